/*
 * Connects HelpActivity to its layout: the constructor looks up three required TextViews in the
 * source view and stores them in the activity's fields, and unbind clears them again.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    public HelpActivity_ViewBinding(HelpActivity target, View source) {
        this.target = target;
        
        target.tv_t_title = Utils.findRequiredViewAsType(source,R.id.tv_t_title,"field 'tv_t_title'", TextView.class);
        target.tv_left = Utils.findRequiredViewAsType(source,R.id.tv_left,"field 'tv_left'", TextView.class);
        target.tv_right = Utils.findRequiredViewAsType(source,R.id.tv_right,"field 'tv_right'", TextView.class);
    }

    @Override
    public void unbind() {
        // Unbinding drops the activity and its three view references; a second call finds target
        // null and throws IllegalStateException.
        HelpActivity target = this.target;
        if(target != null) {
            this.target = null;
            target.tv_t_title = null;
            target.tv_left = null;
            target.tv_right = null;
        }else throw new IllegalStateException("Bindings already cleared.");
    }
}

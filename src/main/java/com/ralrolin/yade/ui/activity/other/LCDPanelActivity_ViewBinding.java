/*
 * Binds LCDPanelActivity to its layout: the constructor looks up the grid, two images, the left
 * layout, the right text and the title field and stores them in the activity's fields, and it
 * routes clicks on six views to the activity's onClick. Each clickable view is kept in its own
 * field so that unbind can detach its listener; unbind then nulls the activity fields and throws
 * if it is called twice.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.fragment.yadeRecyclerView;

public class LCDPanelActivity_ViewBinding implements Unbinder {

    private LCDPanelActivity target;
    /**
     * These references are kept only for unbind, which clears their click listeners.
     */
    private View bedroomView;
    private View bedroomEditView;
    private View rlLeftView;
    private View tvRightView;
    private View ivLeftView;
    private View tvLeftView;

    public LCDPanelActivity_ViewBinding(final LCDPanelActivity target, View source) {
        this.target = target;
        
        // findRequiredViewAsType fails when the id is absent or the view is of another type; the
        // description string names the field in that failure.
        target.mGridRecyclerView = Utils.findRequiredViewAsType(source,R.id.recyclerView,"field 'mGridRecyclerView'", yadeRecyclerView.class);
        
        // Views that are both fields and click targets are looked up once, then cast, so a single
        // lookup serves both the field and the listener.
        View iv_bedroomView = Utils.findRequiredView(source,R.id.iv_bedroom,"field 'iv_bedroom' and method 'onClick'");
        target.iv_bedroom = Utils.castView(iv_bedroomView,R.id.iv_bedroom,"field 'iv_bedroom'", ImageView.class);
        bedroomView = iv_bedroomView;
        // DebouncingOnClickListener skips repeated clicks that arrive in quick succession before
        // forwarding to the activity's onClick.
        iv_bedroomView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View iv_bedroom_editView = Utils.findRequiredView(source,R.id.iv_bedroom_edit,"field 'iv_bedroom_edit' and method 'onClick'");
        target.iv_bedroom_edit = Utils.castView(iv_bedroom_editView,R.id.iv_bedroom_edit,"field 'iv_bedroom_edit'", ImageView.class);
        bedroomEditView = iv_bedroom_editView;
        iv_bedroom_editView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        
        View rl_leftView = Utils.findRequiredView(source,R.id.rl_left,"field 'rl_left' and method 'onClick'");
        target.rl_left = Utils.castView(rl_leftView,R.id.rl_left,"field 'rl_left'", RelativeLayout.class);
        rlLeftView = rl_leftView;
        rl_leftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        
        View tv_rightView = Utils.findRequiredView(source,R.id.tv_right,"field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(tv_rightView,R.id.tv_right,"field 'tv_right'", TextView.class);
        tvRightView = tv_rightView;
        tv_rightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        
        target.ed_title = Utils.findRequiredViewAsType(source,R.id.ed_title,"field 'ed_title'", EditText.class);
        
        // iv_left and tv_left have no field in the activity; they are bound only for clicks,
        // matching the back ids that onClick handles.
        View iv_leftView = Utils.findRequiredView(source,R.id.iv_left,"method 'onClick'");
        ivLeftView = iv_leftView;
        iv_leftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View tv_leftView = Utils.findRequiredView(source,R.id.tv_left,"method 'onClick'");
        tvLeftView = tv_leftView;
        tv_leftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Fields are cleared first, then each listener is removed and its view reference dropped;
        // a second call finds target null and throws.
        LCDPanelActivity target = this.target;
        if(target != null) {
            this.target = null;
            target.mGridRecyclerView = null;
            target.iv_bedroom = null;
            target.iv_bedroom_edit = null;
            target.rl_left = null;
            target.tv_right = null;
            target.ed_title = null;
            bedroomView.setOnClickListener(null);
            bedroomView = null;

            bedroomEditView.setOnClickListener(null);
            bedroomEditView = null;

            rlLeftView.setOnClickListener(null);
            rlLeftView = null;

            tvRightView.setOnClickListener(null);
            tvRightView = null;

            ivLeftView.setOnClickListener(null);
            ivLeftView = null;

            tvLeftView.setOnClickListener(null);
            tvLeftView = null;
        }else throw new IllegalStateException("Bindings already cleared.");
    }
}

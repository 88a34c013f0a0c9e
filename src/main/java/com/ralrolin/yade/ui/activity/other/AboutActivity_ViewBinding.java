/*
 * Connects AboutActivity's four TextView fields to views found by id under the given root view and
 * clears them again on unbind. The stored activity reference doubles as the bound or unbound flag.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity activity;

  /**
   * binding assign target.
   */
  public AboutActivity_ViewBinding(AboutActivity target, View view) {
    this.activity = target;
    // Each lookup throws, naming the field, if the id is missing from the layout or the view there
    // is not a TextView.
    target.tv_t_title = Utils.findRequiredViewAsType(view, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_left = Utils.findRequiredViewAsType(view, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.iv_version = Utils.findRequiredViewAsType(view, R.id.iv_version, "field 'iv_version'", TextView.class);
  }


  @Override
  public void unbind() {
    AboutActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Clearing the activity first means a second unbind call hits the exception above instead of
    // nulling the fields twice.
    this.activity = null;

    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_left = null;
    target.iv_version = null;
  }
}

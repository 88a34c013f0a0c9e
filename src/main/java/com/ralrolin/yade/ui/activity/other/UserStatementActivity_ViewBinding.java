/*
 * Binds the four views of UserStatementActivity to its fields by id and clears them again on
 * unbind.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class UserStatementActivity_ViewBinding implements Unbinder {
  private UserStatementActivity target;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type; no listeners are
   * attached.
   */
  public UserStatementActivity_ViewBinding(UserStatementActivity target, View source) {
    this.target = target;

    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.privacy_webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    UserStatementActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_left = null;
    target.webView = null;
  }
}

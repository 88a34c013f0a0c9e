/*
 * ButterKnife binding for DDSBActivity: the constructor looks up each annotated view by id, stores
 * it in the activity's fields, and routes clicks on six ids to target.onClick. The base-class
 * binding runs first through super. unbind reverses every step and may run only once.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;

public class DDSBActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private DDSBActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View viewIvLeft;

  private View viewTvRight;

  private View viewLlAll;

  private View viewLlAddress;

  private View viewLlGroup;

  private View viewLlScene;

  public DDSBActivity_ViewBinding(final DDSBActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a view of the wrong type fails here; the quoted text names the field in that
    // error.
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.edt_group = Utils.findRequiredViewAsType(source, R.id.edt_group, "field 'edt_group'", TextView.class);
    target.edt_address = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edt_address'", TextView.class);
    target.edt_scene = Utils.findRequiredViewAsType(source, R.id.edt_scene, "field 'edt_scene'", TextView.class);
    target.iv_select_all = Utils.findRequiredViewAsType(source, R.id.iv_select_all, "field 'iv_select_all'", ImageView.class);
    target.iv_select_group = Utils.findRequiredViewAsType(source, R.id.iv_select_group, "field 'iv_select_group'", ImageView.class);
    target.iv_select_address = Utils.findRequiredViewAsType(source, R.id.iv_select_address, "field 'iv_select_address'", ImageView.class);
    target.iv_select_scene = Utils.findRequiredViewAsType(source, R.id.iv_select_scene, "field 'iv_select_scene'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    viewIvLeft = view;
    // DebouncingOnClickListener drops further clicks that arrive before the first one has been
    // handled, so a quick double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    viewTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_all, "method 'onClick'");
    viewLlAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_address, "method 'onClick'");
    viewLlAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group, "method 'onClick'");
    viewLlGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scene, "method 'onClick'");
    viewLlScene = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DDSBActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_t_title = null;
    target.edt_group = null;
    target.edt_address = null;
    target.edt_scene = null;
    target.iv_select_all = null;
    target.iv_select_group = null;
    target.iv_select_address = null;
    target.iv_select_scene = null;

    // The listeners are removed so that the views no longer hold the activity.
    viewIvLeft.setOnClickListener(null);
    viewIvLeft = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewLlAll.setOnClickListener(null);
    viewLlAll = null;
    viewLlAddress.setOnClickListener(null);
    viewLlAddress = null;
    viewLlGroup.setOnClickListener(null);
    viewLlGroup = null;
    viewLlScene.setOnClickListener(null);
    viewLlScene = null;

    // The base-class views are released last, mirroring the constructor's order.
    super.unbind();
  }
}

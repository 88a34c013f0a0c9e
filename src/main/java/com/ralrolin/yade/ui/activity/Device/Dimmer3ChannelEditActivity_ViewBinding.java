/*
 * Wires the dimmer edit screen's views to the fields of a Dimmer3ChannelEditActivity and sends
 * clicks on eight of them to that activity's single onClick, then undoes all of it on unbind. The
 * constructor finds every view by id in the source hierarchy and casts it to the field's type.
 * Clickable views are also kept in private fields so unbind can detach their listeners later.
 * unbind may run only once: it clears the activity's view fields, removes each listener, and only
 * then lets the base binding release its own views.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;
import com.ralrolin.yade.ui.view.yadeSeekbar;

/**
 * The super constructor runs first and binds the shared views that BaseDeviceActivity declares,
 * before any of the fields below are set.
 */
public class Dimmer3ChannelEditActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  /**
   * Held until unbind. A null value marks the binding as already released, and unbind checks for
   * it to reject a second call.
   */
  private Dimmer3ChannelEditActivity target;

  /**
   * Each of these keeps a clicked view so unbind can remove the listener it was given. A view is
   * also stored on the activity only where the activity has a field for it, so iv_left has no
   * activity field.
   */
  private View tvRightView;

  private View ivSwitchView;

  private View ivSwitch2View;

  private View ivSwitch3View;

  private View ivSelect1View;

  private View ivSelect2View;

  private View ivSelect3View;

  private View ivLeftView;

  public Dimmer3ChannelEditActivity_ViewBinding(Dimmer3ChannelEditActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type. A layout missing any of these ids therefore fails here at bind time
    // rather than later with a null.
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    View view;
    // A view that is both a field and a click target is found once and then cast for the field, so
    // the listener goes on the same instance the activity holds.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // Every listener forwards to the activity's one onClick, which must tell the sources apart by
    // view id. The debouncing base class ignores further clicks on any view using it until its
    // posted re-enable runs on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.tv_progress2 = Utils.findRequiredViewAsType(source, R.id.tv_progress2, "field 'tv_progress2'", TextView.class);
    target.tv_progress3 = Utils.findRequiredViewAsType(source, R.id.tv_progress3, "field 'tv_progress3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'iv_switch' and method 'onClick'");
    target.iv_switch = Utils.castView(view, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
    ivSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch2, "field 'iv_switch2' and method 'onClick'");
    target.iv_switch2 = Utils.castView(view, R.id.iv_switch2, "field 'iv_switch2'", ImageView.class);
    ivSwitch2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch3, "field 'iv_switch3' and method 'onClick'");
    target.iv_switch3 = Utils.castView(view, R.id.iv_switch3, "field 'iv_switch3'", ImageView.class);
    ivSwitch3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three seek bars are bound only as fields. No listener is attached here, so their changes
    // reach the activity only through listeners it registers itself.
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", yadeSeekbar.class);
    target.seek_bar2 = Utils.findRequiredViewAsType(source, R.id.seek_bar2, "field 'seek_bar2'", yadeSeekbar.class);
    target.seek_bar3 = Utils.findRequiredViewAsType(source, R.id.seek_bar3, "field 'seek_bar3'", yadeSeekbar.class);
    view = Utils.findRequiredView(source, R.id.iv_select1, "field 'iv_select1' and method 'onClick'");
    target.iv_select1 = Utils.castView(view, R.id.iv_select1, "field 'iv_select1'", ImageView.class);
    ivSelect1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_select2, "field 'iv_select2' and method 'onClick'");
    target.iv_select2 = Utils.castView(view, R.id.iv_select2, "field 'iv_select2'", ImageView.class);
    ivSelect2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_select3, "field 'iv_select3' and method 'onClick'");
    target.iv_select3 = Utils.castView(view, R.id.iv_select3, "field 'iv_select3'", ImageView.class);
    ivSelect3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These containers are bound as plain View with no cast, so any view type in the layout is
    // accepted under these ids.
    target.ll_seekbar = Utils.findRequiredView(source, R.id.ll_seekbar, "field 'll_seekbar'");
    target.ll_seekbar2 = Utils.findRequiredView(source, R.id.ll_seekbar2, "field 'll_seekbar2'");
    target.ll_seekbar3 = Utils.findRequiredView(source, R.id.ll_seekbar3, "field 'll_seekbar3'");
    target.ll_3 = Utils.findRequiredView(source, R.id.ll_3, "field 'll_3'");
    target.ll_2 = Utils.findRequiredView(source, R.id.ll_2, "field 'll_2'");
    // iv_left is needed only for its click, so the description names just the method and nothing
    // is stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local and nulling the field first makes a second unbind fail fast with
    // the exception below, instead of touching views that were already cleared.
    Dimmer3ChannelEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_name = null;
    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_mac = null;
    target.tv_progress = null;
    target.tv_progress2 = null;
    target.tv_progress3 = null;
    target.iv_switch = null;
    target.iv_switch2 = null;
    target.iv_switch3 = null;
    target.seek_bar = null;
    target.seek_bar2 = null;
    target.seek_bar3 = null;
    target.iv_select1 = null;
    target.iv_select2 = null;
    target.iv_select3 = null;
    target.ll_seekbar = null;
    target.ll_seekbar2 = null;
    target.ll_seekbar3 = null;
    target.ll_3 = null;
    target.ll_2 = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that point back at the activity.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivSwitchView.setOnClickListener(null);
    ivSwitchView = null;
    ivSwitch2View.setOnClickListener(null);
    ivSwitch2View = null;
    ivSwitch3View.setOnClickListener(null);
    ivSwitch3View = null;
    ivSelect1View.setOnClickListener(null);
    ivSelect1View = null;
    ivSelect2View.setOnClickListener(null);
    ivSelect2View = null;
    ivSelect3View.setOnClickListener(null);
    ivSelect3View = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;

    // The base binding is released last, after this class has cleared everything it added.
    super.unbind();
  }
}

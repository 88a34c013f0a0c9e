/*
 * Finds MoreActivity's title, right and left text views in a source view and assigns them to its
 * fields, then wires the two row layouts so their clicks call MoreActivity.onClick. Both rows are
 * kept in fields so unbind can remove their listeners after nulling the activity's fields. target
 * doubles as the bound-state flag: unbind nulls it first, so a second call throws
 * IllegalStateException.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class MoreActivity_ViewBinding implements Unbinder {
  private MoreActivity target;

  private View nearbyEquipmentView;

  private View controlOptionsView;

  public MoreActivity_ViewBinding(final MoreActivity target, View source) {
    this.target = target;

    // Each lookup is required; a missing id or a view of another type makes construction fail.
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    View view;
    // The two rows have no fields in MoreActivity; they are bound only for click handling.
    view = Utils.findRequiredView(source, R.id.rl_nearby_equipment, "method 'onClick'");
    nearbyEquipmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_control_options, "method 'onClick'");
    controlOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_left = null;

    // Listeners are removed because each one holds the target activity.
    nearbyEquipmentView.setOnClickListener(null);
    nearbyEquipmentView = null;
    controlOptionsView.setOnClickListener(null);
    controlOptionsView = null;
  }
}

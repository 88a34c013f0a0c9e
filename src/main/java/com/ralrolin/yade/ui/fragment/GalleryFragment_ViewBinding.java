/*
 * Binds GalleryFragment's views from the layout and wires the edit and add-photo areas to its
 * onClick through debouncing listeners. unbind releases every view reference and listener, and may
 * be called only once per binding.
 */
package com.ralrolin.yade.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class GalleryFragment_ViewBinding implements Unbinder {
  private GalleryFragment target;

  private View tvEditView;

  private View rlLeftView;

  public GalleryFragment_ViewBinding(final GalleryFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the view is missing or has
    // the wrong type.
    target.photo_layout = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'photo_layout'", SwipeRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onClick'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    // The clickable views are kept so that unbind can remove their listeners.
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rl_left' and method 'onClick'");
    target.rl_left = Utils.castView(view, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
    rlLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rl_guide = Utils.findRequiredViewAsType(source, R.id.rl_guide, "field 'rl_guide'", RelativeLayout.class);
    target.img_drag = Utils.findRequiredViewAsType(source, R.id.img_drag, "field 'img_drag'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo_layout = null;
    target.mTvEdit = null;
    target.rl_left = null;
    target.rl_guide = null;
    target.img_drag = null;

    // Listeners are removed so the views no longer call back into the fragment.
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
  }
}

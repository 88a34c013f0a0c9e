/*
 * Connects three views in an EditSceneDialog layout to that dialog's single onClick handler, and
 * undoes the wiring on unbind. The constructor looks up each view by id, keeps it in a field, and
 * sets a debouncing listener that passes the tapped view on. The handler therefore tells the
 * actions apart by view id. After unbind the views no longer hold a reference to the dialog.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class EditSceneDialog_ViewBinding implements Unbinder {
  private EditSceneDialog target;

  private View viewEditScene;

  private View viewRename;

  private View viewChangeIcon;

  public EditSceneDialog_ViewBinding(final EditSceneDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, so the layout must contain all
    // three views.
    view = Utils.findRequiredView(source, R.id.tv_editScene, "method 'onClick'");
    viewEditScene = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_Rename, "method 'onClick'");
    viewRename = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_changeIcon, "method 'onClick'");
    viewChangeIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding works once; a second call throws instead of touching views that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewEditScene.setOnClickListener(null);
    viewEditScene = null;
    viewRename.setOnClickListener(null);
    viewRename = null;
    viewChangeIcon.setOnClickListener(null);
    viewChangeIcon = null;
  }
}

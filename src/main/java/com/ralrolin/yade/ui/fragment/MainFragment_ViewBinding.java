/*
 * Connects a MainFragment to the views of its layout and later undoes that link. The constructor
 * looks up seven views under source by id and stores them in the fragment's fields. tv_edit,
 * tv_test and tv_test2 also get a debouncing click listener that forwards the clicked view to the
 * fragment's single onClick, which must tell them apart by id. Those three views are kept here so
 * unbind can detach their listeners after clearing the fragment's fields. Create one per inflated
 * view and call unbind at most once.
 */
package com.ralrolin.yade.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View viewTvEdit;
  private View viewTvTest;
  private View viewTvTest2;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    // A required lookup throws, naming the quoted field, when source lacks the id or the view has
    // another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mGridRecyclerView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onClick'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    viewTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_brigde = Utils.findRequiredViewAsType(source, R.id.tv_brigde, "field 'tv_brigde'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_test, "field 'tv_test' and method 'onClick'");
    target.tv_test = Utils.castView(view, R.id.tv_test, "field 'tv_test'", TextView.class);
    viewTvTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_test2, "field 'tv_test2' and method 'onClick'");
    target.tv_test2 = Utils.castView(view, R.id.tv_test2, "field 'tv_test2'", TextView.class);
    viewTvTest2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fl_main = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'fl_main'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second call fails loudly because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mGridRecyclerView = null;
    target.mTvEdit = null;
    target.tv_brigde = null;
    target.tv_test = null;
    target.tv_test2 = null;
    target.fl_main = null;

    // Listeners are removed through the views kept here, because the fragment's fields are already
    // null and the anonymous listeners capture the fragment.
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
    viewTvTest.setOnClickListener(null);
    viewTvTest = null;
    viewTvTest2.setOnClickListener(null);
    viewTvTest2 = null;
  }
}

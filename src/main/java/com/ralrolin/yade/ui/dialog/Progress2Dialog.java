package com.ralrolin.yade.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrolin.yade.R;

public class Progress2Dialog extends lib.ui.dialog.widget.base.BaseDialog<Progress2Dialog> {

  /**
   * Public mutable statics; any assignment changes the value for every user of the class.
   */
  public static int modeOne = 11;
  public static int modeTwo = 12;

  /**
   * Passes a null context to the base; only subclasses or package code can call it.
   */
  protected Progress2Dialog() {

    super(null);
  }

  RecyclerView mRecyclerView;

  @Override
  public View onCreateView() {
    mRecyclerView = new RecyclerView(getContext());
    mRecyclerView.setId(R.id.gv);
    return mRecyclerView;
  }
}

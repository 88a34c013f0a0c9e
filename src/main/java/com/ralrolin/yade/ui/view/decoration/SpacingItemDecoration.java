/*
 * Abstract RecyclerView decoration that reports its spacing size to callers.
 */
package com.ralrolin.yade.ui.view.decoration;

import android.support.v7.widget.RecyclerView;

public abstract class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public abstract int getSpacing();
}

/*
 * Caps a RecyclerView's height at a dimension read from layout attributes at construction:
 * onMeasure replaces the height spec with an at-most spec of that size.
 */
package com.ralrolin.yade.ui.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import app.attrs.StyleableAttrs;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight = 0;

    public MaxHeightRecyclerView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        applyAttributes(paramContext, paramAttributeSet);
    }

    private void applyAttributes(Context paramContext, AttributeSet paramAttributeSet) {
        TypedArray typedArray = paramContext.obtainStyledAttributes(paramAttributeSet, StyleableAttrs.MAX_HEIGHT_VIEW);
        // Index 0 is the first entry of StyleableAttrs.MAX_HEIGHT_VIEW. When it is absent, the
        // default 0 leaves the cap off, and match_parent or wrap_content return negatives, which
        // also leave it off.
        this.maxHeight = typedArray.getLayoutDimension(0, this.maxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so a 300px cap lets content measure up to
        // 300px and no taller, whatever the parent offered.
        if (this.maxHeight > 0)
            paramInt2 = View.MeasureSpec.makeMeasureSpec(this.maxHeight, Integer.MIN_VALUE);
        super.onMeasure(paramInt1, paramInt2);
    }
}

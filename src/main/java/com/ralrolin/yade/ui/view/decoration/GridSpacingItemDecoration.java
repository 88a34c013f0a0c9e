/*
 * Spaces a RecyclerView grid or list so that each pair of neighbouring cells shares one gap, and
 * paints those gaps with a solid color. getItemOffsets works out each item's row and column from
 * its adapter position and span count, then gives each inner edge half of the spacing and each
 * outer edge none. onDraw paints strips below and to the right of every attached child. Layout
 * managers other than GridLayoutManager are treated as one column, which takes the list branch
 * that uses only the vertical spacing.
 */
package com.ralrolin.yade.ui.view.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends SpacingItemDecoration {



    private int verticalSpacing;
    private int horizontalSpacing;
    private Drawable divider;//分割线
    public GridSpacingItemDecoration(int color,int horizontalSpacing, int verticalSpacing) {
        this.divider = new ColorDrawable(color);
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    //获取列数
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            // Anything other than a GridLayoutManager keeps the default of 1.
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    //判断是否第一列
    private boolean isFirstColumn(int pos, int spanCount) {
        if (spanCount == 1) return true;
        // Each item is counted as one span cell, so the column is simply pos modulo spanCount;
        // e.g. with 3 spans, positions 0, 3 and 6 are first.
        return pos % spanCount == 0;
    }

    //判断是否最后一列
    private boolean isLastColumn(int pos, int spanCount) {
        if (spanCount == 1) return true;
        return (pos + 1) % spanCount == 0;
    }

    //判断是否为最后一行
    private boolean isLastRow(int pos, int spanCount, int childCount) {
        if (spanCount == 1) return (pos + 1) == childCount;
        // rowCount is the ceiling of childCount / spanCount; e.g. 7 items in 3 spans gives
        // remainder 1 and rowCount 2 + 1 = 3.
        int remainder = childCount % spanCount;
        int rowCount = (childCount - remainder) / spanCount + (remainder > 0 ? 1 : 0);//总行数
        // The item's row is the ceiling of (pos + 1) / spanCount; e.g. pos 6 gives count 7 and row
        // (7 - 1) / 3 + 1 = 3, the last row, while pos 5 gives 6 / 3 = 2, which is not.
        int count = pos + 1;
        int posRemainder = count % spanCount;
        if (posRemainder == 0)
            return rowCount == count / spanCount;
        return rowCount == (count - posRemainder) / spanCount + 1;
    }

    //判断是否为第一行
    private boolean isFirstRow(int pos, int spanCount) {
        if (pos < spanCount)
            return true;
        return false;
    }

    //不是第一列的格子都设一个左间距
    //不是第一行的格子都设一个上间距
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        boolean isFirstRow = isFirstRow(pos, spanCount);
        boolean isLastRow = isLastRow(pos, spanCount, childCount);
        boolean isFirstColumn = isFirstColumn(pos, spanCount);
        boolean isLastColumn = isLastColumn(pos, spanCount);


        // Halves use integer division, so an odd spacing loses a pixel: spacing 7 gives 3 above
        // and 3 below, a gap of 6 between rows.
        if (spanCount == 1) { // list view
            int spacing = verticalSpacing;
            if (isFirstRow) {
                outRect.set(0, 0, 0, spacing / 2);
            } else if (isLastRow) {
                outRect.set(0, spacing / 2, 0, 0);
            } else {
                outRect.set(0, spacing / 2, 0, spacing / 2);
            }
        } else { // grid view
            // The branches are checked in order, so corners are handled before plain edges. E.g. 3
            // spans, 7 items, spacing 10 by 20: pos 0 gets (0, 0, 5, 10) and pos 6, first column
            // of the last row, gets (0, 10, 5, 0).
            if (isFirstRow && isFirstColumn)
                outRect.set(0, 0, horizontalSpacing / 2, verticalSpacing / 2);//第一行第一列，右下
            else if (isFirstRow && isLastColumn)
                outRect.set( horizontalSpacing / 2,0, 0, verticalSpacing / 2);//第一行最后一列，左下
            else if(isFirstRow)
                outRect.set(horizontalSpacing / 2,0,horizontalSpacing / 2,verticalSpacing / 2);//第一行，中间的，上面是0，中间，下
            else if (isLastRow&&isFirstColumn)
                outRect.set(0,  verticalSpacing / 2,horizontalSpacing / 2,0);//最后一行第一列，上右
            else if(isLastRow&&isLastColumn)
                outRect.set(horizontalSpacing / 2,verticalSpacing / 2,0,0);//最后一行最后一列，上左
            else if(isLastRow)
                outRect.set(horizontalSpacing / 2, verticalSpacing / 2,horizontalSpacing / 2, 0);
            else if(isFirstColumn)
                outRect.set(0, verticalSpacing / 2,horizontalSpacing / 2,verticalSpacing / 2);
            else if(isLastColumn)
                outRect.set(horizontalSpacing / 2, verticalSpacing / 2,0,verticalSpacing / 2);
            else
                outRect.set(horizontalSpacing / 2, verticalSpacing / 2, horizontalSpacing / 2, verticalSpacing / 2);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVerticalDividers(c, parent);
        drawHorizontalDividers(c, parent);
    }

    /**
     * Only the horizontal spacing is reported to callers of the shared SpacingItemDecoration type.
     */
    @Override
    public int getSpacing() {
        return this.horizontalSpacing;
    }

    /**
     * 绘制垂直方向的分隔线
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        // Drawing is bracketed by save and restore so that the canvas state seen by later
        // decorations is left as it was found.
        c.save();

        int count = parent.getChildCount();

        for (int i = 0; i < count ; i++) {
            View view = parent.getChildAt(i);
            int left = view.getLeft();
            int top = view.getBottom();
            // Each strip runs from the child's bottom edge, is verticalSpacing tall and is widened
            // by horizontalSpacing so that it also fills the corner beside the next column.
            int right = view.getRight() + horizontalSpacing;
            int bottom = top + verticalSpacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        c.restore();
    }

    /**
     * 绘制水平方向的分隔线
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        c.save();
        int count = parent.getChildCount();
        for (int i = 0; i < count ; i++) {
            View view = parent.getChildAt(i);
            // The strip starts at the child's right edge, is horizontalSpacing wide and spans the
            // child's full height.
            int left = view.getRight();
            int top = view.getTop() ;
            int right = left + horizontalSpacing;
            int bottom = view.getBottom() ;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        c.restore();
    }
}

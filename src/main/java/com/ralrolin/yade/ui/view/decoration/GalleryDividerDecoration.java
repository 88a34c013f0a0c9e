/*
 * Spaces and paints the gaps between gallery cells in a RecyclerView. getItemOffsets reserves a
 * dividerSize gap to the right of each cell and, while showDividers is true, below it as well.
 * onDraw then fills those gaps with a ColorDrawable of the given color. Both steps read the
 * Gallery held as each view's tag: type 1 rows get no gap, and only type 0 cells are painted.
 * showDividers is public and is read on each layout and draw pass, so a change shows on the next
 * pass.
 */
package com.ralrolin.yade.ui.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Gallery;

public class GalleryDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;//分割线
    public  int dividerSize=12;
    public GalleryDividerDecoration(Context context, int color) {
        this.divider = new ColorDrawable(color);
        // The dimension resource replaces the field's initial 12, so every gap size comes from
        // main_divider2.
        dividerSize=context.getResources().getDimensionPixelSize(R.dimen.main_divider2);
    }

    //获取列数
    private int getSpanCount(RecyclerView parent) {
        // 列数
        RecyclerView.LayoutManager layoutManager =parent.getLayoutManager();
        // Grid and staggered grid managers report their span count; any other manager yields -1.
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager)layoutManager).getSpanCount();
        }
        else  if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
        }

        return -1;
    }

    //不是最后一列的格子都设一个右间距
    //不是最后一行 的格子都设一个下间距
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        state.getItemCount();
        RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams)view.getLayoutParams();
       int position=layoutParams.getViewLayoutPosition();
        int spanCount=getSpanCount(parent);
        int childCount =parent.getAdapter().getItemCount();


            // The gap sits only on the right and bottom edges, so each cell's own offset is what
            // separates it from the next cell.
            if(this.showDividers)//需要分割线
                outRect.set(0,0,dividerSize,dividerSize);
            else//不需要分割线
                outRect.set(0,0,dividerSize,0);

        // This runs last so that a title row (type 1) overrides either choice above with zero
        // offsets.
        Gallery gallery= getGallery(view);
        if(gallery!=null&&gallery.type== 1)//标题行
            outRect.set(0,0,0,0);
    }



    /*处理分割线*/
    public boolean showDividers  =true;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // Bottom strips follow showDividers, matching the bottom offset given in getItemOffsets,
        // while right strips are drawn on every pass.
        if(showDividers)
        {
            drawVerticalDividers(c, parent);
        }
        drawHorizontalDividers(c, parent);
    }

    /**
     * 绘制垂直方向的分隔线
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount ; i++) {

            View view = parent.getChildAt(i);
            Gallery gallery= getGallery(view);
            if(gallery==null||gallery.type!= 0)//标题栏不需要绘制
                continue;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

            int left = view.getLeft() - layoutParams.leftMargin;

            // The strip is widened by dividerSize so it also covers the corner where a right gap
            // meets a bottom gap; e.g. left 0, right 300, bottom 200, size 12 gives bounds (0,
            // 200, 312, 212).
            int right = view.getRight() + layoutParams.rightMargin + dividerSize;//预留中间间隔dividerSize
            int top = view.getBottom() + layoutParams.bottomMargin;
            int bottom =top+dividerSize;//把中间的边距刷掉
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);


        }
    }

    /**
     * 绘制水平方向的分隔线
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            Gallery gallery= getGallery(view);
            if(gallery==null||gallery.type!= 0)//标题栏不需要绘制
                continue;

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

            int top = view.getTop() - layoutParams.topMargin;
            int bottom = view.getBottom() + layoutParams.bottomMargin;
            // The strip starts at the cell's right edge, is dividerSize wide and spans the cell's
            // full height, filling the right gap reserved in getItemOffsets.
            int left = view.getRight() + layoutParams.rightMargin;
            int right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

        }

    }
    /**
     * Views whose tag is missing or is not a Gallery return null, and both draw loops then skip
     * them.
     */
    Gallery getGallery(View view)
    {
        if(view.getTag() instanceof Gallery)
            return (Gallery)view.getTag();
        return null;
    }

}

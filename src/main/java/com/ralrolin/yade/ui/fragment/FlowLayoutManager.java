/*
 * Lays out RecyclerView children in rows, using the Gallery tag on each view for its row index,
 * type, width and height. onLayoutChildren rebuilds the row model and the child rectangles from
 * scratch on every pass, in content coordinates. layoutRows then attaches the views of rows that
 * overlap the visible frame, shifted up by scrollOffset, and recycles the views of other rows.
 * scrollVerticallyBy clamps the offset to the range 0 to totalHeight minus the visible height,
 * reruns the full layout and reapplies image sizes. Every item view must carry a Gallery tag.
 */
package com.ralrolin.yade.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局管理器：按 {@link Gallery} 的行号把子View分行排列，支持垂直滚动。
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private static final String logTag = "FlowLayoutManager";

    /**
     * 用于代替直接调用{@link #getHeight()}等函数获取高度
     */
    final FlowLayoutManager self = this;
    /**
     * 显示View的区域
     */
    protected int contentWidth, contentHeight;
    /**
     * Captured in onLayoutChildren only when getChildCount() returns 0. Other passes reuse the stored values.
     */
    private int paddingLeft, paddingTop, paddingRight;
    private int availableWidth;
    /**
     * 视图滚动偏移量，自动回收复用判断依据
     */
    private int scrollOffset = 0;
    /**
     * 内容高度
     */
    protected int totalHeight = 0;
    /**
     * 行数据元素
     */
    private Row currentRow = new Row();
    /**
     * Rebuilt on each layout pass and used by both visibility tests, getFirstVisiblePosition and
     * layoutRows.
     */
    private List<Row> rows = new ArrayList<>();
    /**
     * Keyed by the child loop index and cleared at the start of every onLayoutChildren pass.
     */
    private SparseArray<Rect> childRects = new SparseArray<>();


    /**
     * 默认支持垂直滚动
     */
    public boolean scrollEnabled = true;

    /**
     * 是否发生过滚动
     */
    public boolean scrolled = false;

    /**
     * Auto measure lets RecyclerView measure itself from the laid-out children.
     */
    public FlowLayoutManager(Context ctx) {
        setAutoMeasureEnabled(true);
    }

    /**
     * Holds top and height in content coordinates, before scrollOffset is applied; height is the
     * tallest cell in the row.
     */
    public class Row {
        float top;
        float height;
        List<Cell> items = new ArrayList<>();

        public Row() {

        }

        public void addItem(Cell cell) {
            items.add(cell);
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    /**
     * Holds a row item's view and its bounds in content coordinates.
     */
    public class Cell {
        int height;
        View view;
        Rect bounds;

        public Cell(int height, View view, Rect bounds) {
            this.height = height;
            this.view = view;
            this.bounds = bounds;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the number of items in all rows above the first row that overlaps the visible frame.
     * For example, with rows of 3 and 2 items where only the second overlaps, it returns 3. It
     * returns -1 when no row overlaps, including when there are no rows.
     */
    public int getFirstVisiblePosition() {
        int index = 0;
        Rect frameRect = new Rect(getPaddingLeft(), getPaddingTop() + scrollOffset, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() + scrollOffset);

        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            float rowTop = row.top;
            float rowBottom = rowTop + row.height;

            if (rowTop < frameRect.bottom && frameRect.top < rowBottom) {
                return index;
            }

            index += row.items.size();
        }

        return -1;
    }

    /**
     * For each attached child tagged with a Gallery, sizes its flow_img to the Gallery's w and h
     * by replacing its params with new FrameLayout.LayoutParams.
     */
    public void updateImageSizes() {
        for (int i = 0; i < getChildCount() ; i++) {
            View itemView = getChildAt(i);
            if(itemView.getTag() != null) {
                Gallery p = (Gallery) itemView.getTag();
                ImageView imageView = (ImageView)itemView.findViewById(R.id.flow_img);
                if(imageView != null) {
                    imageView.getLayoutParams().height = p.getH();
                    imageView.getLayoutParams().width = p.getW();
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(p.getW() , p.getH()));
                    Log.d("photo", "p.h=" + p.getH() + "p.w=" + p.getW() + "pindex=" + p.index);
                }
            }
        }

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.d(logTag, "onLayoutChildren");
        totalHeight = 0;
        // Uses paddingTop stored by an earlier pass, and is refreshed below when the padding is
        // recaptured.
        int offsetTop = paddingTop;

        // 1. populate a model of the rows
        currentRow = new Row();
        rows.clear();
        childRects.clear();

        int childCount = getItemCount();

        // With an empty adapter, all views are scrapped and the scroll resets, so the next data
        // starts at the top.
        if (childCount == 0) {
            detachAndScrapAttachedViews(recycler);
            scrollOffset = 0;
            return;
        } else if (getChildCount() == 0 && state.isPreLayout()) {
            // don't do anything during dummy layout pass.
            return;
        }

        // All attached views go to scrap here; only the views of visible rows are attached again
        // in layoutRows.
        detachAndScrapAttachedViews(recycler);

        // 2. get width bounds
        if (getChildCount() == 0) {
            contentWidth = getWidth();
            contentHeight = getHeight();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            offsetTop = paddingTop;
            availableWidth = contentWidth - paddingLeft - paddingRight;
        }

        int row_x = 0;
        int rowHeight = 0;
        // -1 marks that no row is open yet, so the first placed item's row index is adopted.
        int currentRows = -1;
        int childWidth;
        int childHeight;
        int left = paddingLeft;
        int top = offsetTop;
        final int maxIndex = getItemCount();

        for (int i = 0; i < maxIndex; i++) {
            View view = recycler.getViewForPosition(i);
            // Views whose getVisibility() returns 8 are skipped, so they get no bounds, no Cell
            // and no placement.
            if (8 == view.getVisibility())
                continue;
            Gallery p = (Gallery) view.getTag();

            if (currentRows == -1){
                currentRows = p.getRow_index();
            }

            View test = view.findViewById(R.id.flow_img);
            // Setting the flow_img params here lets measureChildWithMargins in layoutRows measure
            // at the Gallery size.
            if (test != null ) {
                test.getLayoutParams().width = p.getW();
                test.getLayoutParams().height = p.getH();
            }
            childWidth = p.getW();
            childHeight = p.getH();

            // An item joins the open row only if it has the same row index and type 0; any other
            // item, even one on the same row index, starts a new row. Rows never wrap by width.
            // For example, items on rows 0, 0, 1 with widths 100, 150, 80 and heights 50, 70, 60
            // give lefts of pad, pad+100 and pad, and the third item's top is padTop+70.
            if (currentRows == p.getRow_index() && p.type==0) {
                left = paddingLeft + row_x;

                Rect itemBounds = childRects.get(i);
                if (itemBounds == null) {
                    itemBounds = new Rect();
                }

                itemBounds.set(left, top, left + childWidth, top + childHeight );
                childRects.put(i, itemBounds);
                row_x += childWidth;

                rowHeight = Math.max(rowHeight, childHeight);

                currentRow.addItem(new Cell(childHeight, view, itemBounds));
                // Every cell in a row shares this top, and the row height grows to the tallest
                // cell seen so far.
                currentRow.setTop(top);
                currentRow.setHeight(rowHeight);

            }else{
                currentRows = p.getRow_index();

                //保存当前行，开始新的一行
                rows.add(currentRow);
                currentRow = new Row();
                row_x = 0;
                row_x += childWidth;

                // The next row starts directly below the previous row's tallest item, so rows
                // stack without gaps.
                top += rowHeight;

                totalHeight += rowHeight;
                rowHeight = childHeight;

                left = paddingLeft;

                Rect itemBounds = childRects.get(i);
                if (itemBounds == null) {
                    itemBounds = new Rect();
                }

                itemBounds.set(left, top, left + childWidth, top + childHeight );
                childRects.put(i, itemBounds);

                currentRow.addItem(new Cell(childHeight, view, itemBounds));
                currentRow.setTop(top);
                currentRow.setHeight(rowHeight);
            }
        }

        // The loop adds a row only when a new one starts, so the last row is added here; in the
        // example above, totalHeight ends at 70 + 60 = 130.
        rows.add(currentRow);
        totalHeight += rowHeight;

        // Content is never shorter than the visible area, so the scroll limit in scrollVerticallyBy is never
        // negative.
        totalHeight = Math.max(totalHeight, getVisibleHeight());

        layoutRows(recycler,state);
    }

    /**
     * 获取可视view的高度
     *
     * @return 可视view的高度
     */
    private int getVisibleHeight() {
        return self.getHeight() - self.getPaddingBottom() - self.getPaddingTop(); //height - paddingBottom - paddingTop
    }

    /**
     * 布局显示可见的行，不可见的行回收
     *
     * @param recycler 缓存
     * @param state    布局状态
     */
    private void layoutRows(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The frame is the visible area in content coordinates, shifted down by scrollOffset.
        Rect frameRect = new Rect(getPaddingLeft(), getPaddingTop() + scrollOffset, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() + scrollOffset);

        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            float rowTop = row.top;
            float rowBottom = rowTop + row.height;

            // The overlap test is strict, so a row whose bottom equals the frame's top counts as
            // hidden.
            if (rowTop < frameRect.bottom && frameRect.top < rowBottom) {
                List<Cell> items = row.items;

                for (int j = 0; j < items.size(); j++) {
                    View view = items.get(j).view;
                    measureChildWithMargins(view, 0, 0);
                    addView(view);

                    Rect bounds = items.get(j).bounds;
                    // Subtracting scrollOffset converts to screen coordinates; for example, a
                    // bounds top of 500 with an offset of 300 is laid out at 200.
                    layoutDecoratedWithMargins(view, bounds.left, bounds.top - scrollOffset, bounds.right, bounds.bottom - scrollOffset);
                    Gallery p = (Gallery) view.getTag();
                }
            } else {
                List<Cell> items = row.items;

                for (int j = 0; j < items.size(); j++) {
                    // Views of rows outside the frame are passed to removeAndRecycleView instead of being placed.
                    View view = items.get(j).view;
                    removeAndRecycleView(view, recycler);
                }
            }
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!scrollEnabled) return 0;
        scrolled = true;
        Log.d("TAG","totalHeight:"+totalHeight);
        int delta;

        // With totalHeight 1000, visible height 600 and offset 350, a dy of 100 is clamped to 50
        // (offset reaches 400), and a dy of -500 is clamped to -350 (offset reaches 0).
        if (scrollOffset + dy < 0) {
            delta = -scrollOffset;
        } else if (scrollOffset + dy > totalHeight - getVisibleHeight()) {
            delta = totalHeight - getVisibleHeight() - scrollOffset;
        } else {
            delta = dy;
        }

        scrollOffset += delta;
        // The children are shifted, and then the whole layout is rebuilt at the new offset, which
        // recycles rows that have left the frame.
        offsetChildrenVertical(-delta);
        onLayoutChildren(recycler,state);
        updateImageSizes();
        // Returning less than dy tells RecyclerView that scrolling reached an edge.
        return delta;
    }
}

/*
 * Image view that holds a selected flag, four public PointF fields starting at (0,0) and four
 * public bitmap slots starting null, all read and written by other code; its own drawing is
 * ImageView's.
 */
package com.ralrolin.yade.ui.view.gesturesview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.widget.ImageView;

public class SelectableImageView extends ImageView {
	public PointF anchorPoint = new PointF();// 锚点
	public PointF dragPoint = new PointF();// 拖动点
	public PointF lastPoint = new PointF();// 上一个事件发生的点
	public PointF originPoint = new PointF();// 初点
	private boolean selected = false;// 是否正在选中

	public Bitmap firstBitmap = null;
	public Bitmap secondBitmap = null;
	public Bitmap thirdBitmap = null;
	public Bitmap fourthBitmap = null;

	public SelectableImageView(Context context) {
		super(context);
	}

	public boolean isPicked() {
		return this.selected;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Storing the flag and calling invalidate asks for a redraw; isPicked reads the same flag.
	 */
	public void setSelect(boolean paramBoolean) {
		this.selected = paramBoolean;
		invalidate();
	}
}

/*
 * Fits a centred square to the view's current size and paints a translucent mask outside it, then
 * a 2px white outline. getFramingRect hands out the same rectangle that onDraw uses.
 */
package com.ralrolin.yade.zxing.client.decode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the camera preview: darkens it outside a centred square where the code is to be held,
 * and draws the square's border.
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Rect getFramingRect() {
        // The square's side is 5/8 of the shorter edge, truncated: a 1080x1920 view gives side
        // 675, left 202 and top 622.
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        // The same Rect object is reused on every call, so a caller that keeps it sees it change
        // on the next call.
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Together the four bands (top, left strip, right strip, bottom) cover everything outside
        // the square without overlapping.
        canvas.drawRect(0, 0, width, rect.top, paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
        canvas.drawRect(0, rect.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(rect, paint);
    }

    public void drawViewfinder() {
        invalidate();
    }
}

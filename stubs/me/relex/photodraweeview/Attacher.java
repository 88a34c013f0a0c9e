// Stands in for the zoom attacher of the PhotoDraweeView library (me.relex.photodraweeview), which
// no registry serves. It keeps the zoom/pan matrix of one PhotoDraweeView: pinch zooms between 1x
// and 3x around the fingers, a drag pans, and the image is kept covering the view (or centred when
// smaller). getDisplayRect() is where the image is drawn now, in view pixels.
package me.relex.photodraweeview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Attacher implements View.OnTouchListener {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final PhotoDraweeView draweeView;
    private final Matrix matrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private int imageWidth = -1;
    private int imageHeight = -1;

    public Attacher(PhotoDraweeView draweeView) {
        this.draweeView = draweeView;
        scaleDetector = new ScaleGestureDetector(draweeView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(draweeView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                matrix.postTranslate(-distanceX, -distanceY);
                applyBounds();
                return true;
            }
        });
    }

    /**
     * The image's size became known: the zoom starts over at 1x.
     */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        imageWidth = imageInfoWidth;
        imageHeight = imageInfoHeight;
        matrix.reset();
        draweeView.invalidate();
    }

    Matrix getDrawMatrix() {
        return matrix;
    }

    public float getScale() {
        matrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Where the image is drawn now, in view pixels; null while the image size is unknown.
     */
    public RectF getDisplayRect() {
        if (imageWidth == -1 && imageHeight == -1) {
            return null;
        }
        displayRect.set(0, 0, imageWidth, imageHeight);
        draweeView.getHierarchy().getActualImageBounds(displayRect);
        matrix.mapRect(displayRect);
        return displayRect;
    }

    private void applyBounds() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = draweeView.getWidth();
            int viewHeight = draweeView.getHeight();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            matrix.postTranslate(dx, dy);
        }
        draweeView.invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // While zoomed in, the image keeps the gesture from the views around it.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}

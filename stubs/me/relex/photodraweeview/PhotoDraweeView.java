// Stands in for the zoomable Fresco view of the PhotoDraweeView library
// (me.relex.photodraweeview.PhotoDraweeView), which no registry serves: a SimpleDraweeView drawn
// through its Attacher's zoom/pan matrix.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private Attacher attacher;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        attacher = new Attacher(this);
        setOnTouchListener(attacher);
    }

    public Attacher getAttacher() {
        return attacher;
    }

    /**
     * Tells the attacher the decoded image's size once Fresco has it.
     */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        attacher.update(imageInfoWidth, imageInfoHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(attacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}

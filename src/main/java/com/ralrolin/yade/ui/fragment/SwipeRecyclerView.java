/*
 * Turns touches on gallery rows into one of three gestures, chosen on ACTION_DOWN by
 * findTouchTarget. A press on a visible device button (iv_btn inside a type 0 item) becomes a
 * level slider: horizontal movement sets the channel's brightness, shows it through MainFragment's
 * set-level dialog and sends it through CsrMeshApiWrapper on a repeating timer. A press there that
 * never moves past the touch slop toggles the device instead. Elsewhere on a type 0 item, vertical
 * movement drags a floating copy (galleryFragment.img_drag) that ACTION_UP drops through
 * moveGallery, and a plain tap opens the item's control. On a type 1 row, vertical movement
 * resizes rows through adjustRowHeights; galleryFragment must be assigned before the first touch.
 */
package com.ralrolin.yade.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.ui.adapter.GalleryAdapter;
import com.ralrolin.yade.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SwipeRecyclerView extends RecyclerView {
    /**
     * Set once a button drag passes the touch slop. At ACTION_UP it decides between toggling the
     * device and finishing a level change.
     */
    boolean brightnessChanged;
    Timer brightnessTimer;
    GalleryAdapter adapter;
    /**
     * Channel level captured when the button was pressed; every move computes the new level from
     * this base, not from the previous move.
     */
    int startBrightness;

    /**
     * Press position; dx, dy and the slider offset are all measured from here.
     */
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    /**
     * Y of the previous move, so y minus this is the step since the last event, while dy is the
     * total since the press.
     */
    private int lastDragY;


    public SwipeRecyclerView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    private int swipeOffset = 0;
    private boolean swipeEnabled = true;
    /**
     * Must be set before the first touch, because ACTION_DOWN reaches
     * galleryFragment.layoutManager without a null check.
     */
    public GalleryFragment galleryFragment = null;
    boolean pressHandled = false;


    // Finds the touched gallery item and, for device items, the touched device button
    public void findTouchTarget(int x,int y){

        // Hit rects are in this view's coordinates, the same space as the event's x and y.
        Rect childRect = new Rect();
        int itemCount = this.getChildCount();
        for (int j = 0; j < itemCount; j++) {
            View child = this.getChildAt(j);
            if(child.getVisibility()!=View.VISIBLE) continue;
            child.getHitRect(childRect);
            // The first visible child containing the point wins. The loop stops there even when
            // that child has no tag, which leaves touchedGallery null.
            if (childRect.contains(x, y)) {
                if (child.getTag() != null) {
                    Gallery gallery = (Gallery) child.getTag();
                    this.touchedGallery = gallery;
                    touchedItem =  child;

                    // Only type 0 items are searched for buttons; a type 1 hit sets just
                    // touchedGallery and touchedItem.
                    if (gallery.type == 0) {
                        imageFrame = child.findViewById(R.id.fl_img1);

                        FrameLayout fl_btn = (FrameLayout)imageFrame;
                        Rect childRect2 = new Rect();
                        for (int k = 0; k < fl_btn.getChildCount(); k++) {
                            View btn = fl_btn.getChildAt(k);
                            if (btn.getVisibility() != View.VISIBLE){
                                continue;
                            }
                            if(btn.getId()==R.id.iv_btn) {
                                btn.getHitRect(childRect2);
                                // The button's rect, relative to its parent, is shifted by the
                                // item's origin. Right and bottom equal left and top plus the
                                // button's own edges, because the item's hit rect is getWidth by
                                // getHeight. Example: an item at (0,200) sized 300x150 with a
                                // button at (10,20,60,70) gives (10,220,60,270).
                                childRect2.left =childRect.left + childRect2.left;
                                childRect2.top = childRect.top + childRect2.top;
                                childRect2.right =childRect.right - (child.getWidth() - childRect2.right);
                                childRect2.bottom =childRect.bottom - (child.getHeight() - childRect2.bottom);

                                // A miss leaves touchedButton null, so the press is handled as an
                                // item gesture on touchedGallery.
                                if (childRect2.contains(x,y)) {
                                    touchedButton = btn;
                                    return;
                                }
                            }

                        }

                    }
                }
                break;
            }

        }
    }

    private int touchSlop;
    private int dragThresholdPx;

    public SwipeRecyclerView(Context paramContext, AttributeSet paramAttributeSet,
                             int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.appContext = paramContext;
        // Distance in pixels a finger may wander before movement counts; every gesture check below
        // compares against it.
        touchSlop = ViewConfiguration.get(paramContext).getScaledTouchSlop();

        float f = paramContext.getResources().getDisplayMetrics().density;
        // 180 dp rounded to whole pixels, for example 360 at density 2.0.
        dragThresholdPx = (int) (180 * f + 0.5f);
    }

    /**
     * Per-gesture state: ACTION_DOWN clears it, and findTouchTarget fills in the touched item and
     * button.
     */
    Gallery touchedGallery = null;
    View touchedItem = null;
    View touchedButton = null;
    /**
     * When false, image dragging and row resizing are skipped, but button gestures and the tap
     * that opens an item still work.
     */
    public boolean dragEnabled = true;
    boolean verticalGestureActive = false;
    boolean horizontalGestureActive = false;
    boolean imageDragging =false;
    /**
     * The item's fl_img1 button frame. It is hidden while the floating image is shown and made
     * visible again when the gesture ends.
     */
    View imageFrame = null;


    /**
     * Picks the row to drop the dragged item into and asks galleryFragment to move it there; with
     * no match, nothing moves.
     */
    void moveItemToDropTarget(int x, int y) {
        ImageView img = galleryFragment.img_drag;
        int left = img.getLayoutParams().width / 2;
        // y - h/2 + h is y + h/2, the lower edge of an image centred on the finger: y 400 with
        // height 100 gives 450.
        int top = y-img.getLayoutParams().height / 2 +  img.getLayoutParams().height;
        int right = img.getLayoutParams().width;


        Rect dragRect = new Rect();
        // getHitRect includes translation, so this is where img_drag was left at the last move,
        // even though ACTION_UP has already hidden it.
        img.getHitRect(dragRect);

        Rect itemRect = new Rect();
        int targetIndex = -1;
        boolean bFound = false;

        int itemCount = this.getChildCount();
        for (int j = 0; j < itemCount; j++) {
            View child = this.getChildAt(j);
            if(child.getVisibility()!=View.VISIBLE) continue;

            //test device icon rect first
            child.getHitRect(itemRect);
            // Every visible child must carry a Gallery tag here; unlike findTouchTarget, there is
            // no null check.
            Gallery tagObj = (Gallery) child.getTag();
            // First pass looks for a type 0 item that the dragged image overlaps.
            if (tagObj.type == 0 && Rect.intersects(dragRect, itemRect)) {
                bFound = true;
                targetIndex = j;
                Log.d("findtarget", "xxindex=" + targetIndex);
                break;
            }
        }

        //test device row
        if (!bFound) {
            // Second pass looks for a type 1 row that the dragged image overlaps.
            for (int j = 0; j < itemCount; j++) {
                View child = this.getChildAt(j);
                if(child.getVisibility()!=View.VISIBLE) continue;
                child.getHitRect(itemRect);
                Gallery tagObj = (Gallery) child.getTag();
                if (tagObj.type == 1 && Rect.intersects(dragRect, itemRect)) {
                    bFound = true;
                    targetIndex = j;
                    Log.d("findtarget", "zxxindex=" + targetIndex);
                    break;
                }
            }
        }

        if (!bFound) {

            // Last pass takes the first type 1 row whose top is at or below the image's lower
            // edge, so a drop into a gap lands on the next row down.
            for (int j = 0; j < itemCount; j++) {
                View child = this.getChildAt(j);
                if(child.getVisibility()!=View.VISIBLE) continue;
                child.getHitRect(itemRect);
                Gallery tagObj = (Gallery) child.getTag();
                //test if current device row below target
                if (tagObj.type == 1 && itemRect.top >= top) {
                    bFound = true;
                    targetIndex = j;
                    Log.d("findtarget", "yyindex=" + targetIndex + "itemrect.top=" + itemRect.top + "top=" + top);
                    break;
                }
            }
        }

        if (!bFound) Log.d("findtarget", "zzindex=" + (itemCount - 1));

        if (bFound) {
            Log.d("findtarget", "ffffffffffindex=" + (galleryFragment.layoutManager.getFirstVisiblePosition() + targetIndex));
            // moveGallery receives the child index plus layoutManager.getFirstVisiblePosition(), not the raw child
            // index.
            targetIndex = targetIndex + galleryFragment.layoutManager.getFirstVisiblePosition();
            // touchedGallery.index is the source position. As an example of the target, child 2
            // with adapter position 5 shown first gives 7.
            galleryFragment.moveGallery(touchedGallery.index, targetIndex);
        }

    }

    /**
     * Acts only while a timer runs: it cancels the timer and sends one last level, so the value
     * reached between 500 ms ticks is not lost.
     */
    void stopBrightnessTimerAndApply(Device paramDevice, String paramString) {
        if (this.brightnessTimer != null) {
            this.brightnessTimer.cancel();
            this.brightnessTimer = null;
            applyBrightness(paramDevice, paramString);
        }
    }


    /**
     * Sends the stored level for one channel; a single-channel device goes through restoreBright
     * instead.
     */
    void applyBrightness(Device paramDevice, String paramString) {
        if (paramDevice.get_channel_count() == 1) {
            CsrMeshApiWrapper.getInstance().restoreBright(paramDevice);
            return;
        }
        // The on flag follows the level: 0 sends off with level 0, and 45 sends on with level 45.
        int i = Device.getBright(paramDevice, paramString);
        boolean bool = false;
        if (i > 0)
            bool = true;
        CsrMeshApiWrapper.getInstance().setMultiChannelDevice(paramDevice.getCsrDeviceId(), paramString, CsrMeshApiWrapper.MODE_ONOFF_LEVEL, bool, i);
    }


    /**
     * getAction is not masked, so pointer-down and pointer-up of a second finger match no case and
     * only reach super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                lastX = x;
                lastY = y;
                int dx =x-downX;
                int dy =y-downY;
                // While a device button is held, movement only drives the level slider.
                if(touchedButton != null) {
                    LogUtils.debug("swipe", dx + "=dx");
                    set_level_onactionmove(event);

                } else {

                    if (dragEnabled) {

                        if (verticalGestureActive) {
                            // d_y is the step since the previous move; dy is the total since the
                            // press and decides when the drag starts.
                            int d_y = (y - lastDragY);
                            if (Math.abs(dy) > touchSlop) {
                                if (d_y != 0) {
                                    ImageView img = galleryFragment.img_drag;
                                    // The first qualifying move sizes img_drag to the item and
                                    // fills it with the item's bitmap, if it has one.
                                    if (img.getVisibility() ==View.GONE) {
                                        img.getLayoutParams().width = touchedGallery.getW();
                                        img.getLayoutParams().height = touchedGallery.getH();
                                        if(touchedGallery.bm!=null) {
                                            img.setImageBitmap(touchedGallery.bm);
                                        }
                                        img.setVisibility(View.VISIBLE);
                                    }
                                    if(imageFrame!=null && imageFrame.getVisibility()==View.VISIBLE) {
                                        imageFrame.setVisibility(View.GONE);
                                    }

                                    // The translation centres the image on the finger.
                                    img.setTranslationX(x - touchedGallery.getW() / 2);
                                    img.setTranslationY(y - touchedGallery.getH() / 2);
                                    // List scrolling is switched off until ACTION_UP or
                                    // ACTION_CANCEL switches it back on.
                                    galleryFragment.layoutManager.scrollEnabled = false;
                                    imageDragging = true;

                                }
                                // Once past the slop, parent views may no longer intercept this
                                // gesture.
                                requestDisallowInterceptTouchEvent(true);
                            }
                            lastDragY = lastY;

                        }

                        if (horizontalGestureActive) {
                            int d_y = (y - lastDragY);
                            if (Math.abs(dy) > touchSlop) {
                                if (d_y != 0) {
                                    galleryFragment.layoutManager.scrollEnabled=false;
                                    // The row heights change by this step, for example +8 when
                                    // moving from y 500 to 508; images and view are then refreshed
                                    // to the new sizes.
                                    galleryFragment.adjustRowHeights(touchedGallery.getRow_index(), d_y);
                                    refreshImageSizes();

                                    galleryFragment.refreshView();
                                    Log.d("gesture", "move");
                                }
                                requestDisallowInterceptTouchEvent(true);
                            }
                            lastDragY = lastY;

                        }
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // A new gesture starts, so everything from the previous one is forgotten before
                // the new target is searched.
                downX = x;
                downY = y;
                lastDragY = y;
                horizontalGestureActive = false;
                verticalGestureActive = false;
                imageDragging =false;
                touchedGallery = null;
                imageFrame = null;
                touchedItem = null;
                pressHandled = false;
                touchedButton = null;
                // Cleared here so ACTION_UP can tell a tap from a press that scrolled the list.
                galleryFragment.layoutManager.scrolled =false;
                //1.find touched gallery

                findTouchTarget(x,y);
                if (touchedGallery ==null) {
                    break;
                }

                // A button press starts the level slider and sets neither item gesture flag.
                if(touchedButton !=null) {
                    onDragStart();
                    break;
                }

                // Type 0 items get the image drag, and type 1 rows get the height resize.
                if (touchedGallery.type == 0) {
                    verticalGestureActive= true;
                }

                if (touchedGallery.type == 1) {
                    horizontalGestureActive = true;
                }
                break;


            case MotionEvent.ACTION_UP:
                if(touchedButton !=null) {
                    onDragEnd();
                    break;
                }
                // A type 0 press that neither dragged the image nor scrolled the list is a tap. It
                // opens the item's control and skips the cleanup below.
                if(verticalGestureActive && !imageDragging && touchedGallery !=null) {
                    if (!galleryFragment.layoutManager.scrolled ) {
                        galleryFragment.openGalleryControl(touchedGallery);
                        break;
                    }
                }

                if (dragEnabled) {

                    // Restores the item's buttons, gives scrolling back and tries the drop at the
                    // release point.
                    if (verticalGestureActive  ) {
                        verticalGestureActive = false;
                        galleryFragment.img_drag.setVisibility(View.GONE);
                        if(imageFrame!=null && imageFrame.getVisibility()==View.GONE) {
                            imageFrame.setVisibility(View.VISIBLE);
                        }
                        requestDisallowInterceptTouchEvent(false);
                        galleryFragment.layoutManager.scrollEnabled =true;
                        this.moveItemToDropTarget(x, y);
                    }

                    if (horizontalGestureActive) {
                        horizontalGestureActive = false;
                        galleryFragment.refreshView();
                        galleryFragment.layoutManager.scrollEnabled =true;
                        requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch stops the timer without the final send that
                // stopBrightnessTimerAndApply would make.
                if (this.brightnessTimer != null) {
                    this.brightnessTimer.cancel();
                    this.brightnessTimer = null;
                }
                // The dialog is open only while a level drag is under way.
                if (touchedButton != null && this.brightnessChanged && this.dragState == State.DRAGGING) {
                    this.dragState = State.IDLE;
                    MainFragment.dismissSetLevelDialog();
                }
                if (imageDragging) {
                    galleryFragment.img_drag.setVisibility(View.GONE);
                }
                if(imageFrame!=null && imageFrame.getVisibility()==View.GONE) {
                    imageFrame.setVisibility(View.VISIBLE);
                }
                verticalGestureActive = false;
                horizontalGestureActive = false;
                imageDragging = false;
                // Flags and scrolling are reset here because no ACTION_UP follows a cancel.
                galleryFragment.layoutManager.scrollEnabled =true;
                requestDisallowInterceptTouchEvent(false);
                break;
        }

        // Every event also reaches RecyclerView's own handling, whichever gesture is active.
        return super.onTouchEvent(event);
    }

    /**
     * At most one timer exists. It sends the level at once and then every 500 ms on its own thread
     * until stopBrightnessTimerAndApply or a cancelled touch. Device and channel are fixed when it
     * is created; later calls with other arguments do nothing while it runs.
     */
    void startBrightnessTimer(final Device paramDevice, final String paramString) {
        if (this.brightnessTimer == null) {
            this.brightnessTimer = new Timer();
            this.brightnessTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    applyBrightness(paramDevice, paramString);
                }
            }, 0L, 500L);
            LogUtils.debug("gesturetimer", "create timer");
        }
    }



    private Context appContext;
    /**
     * Null until the first onDragStart. It becomes DRAGGING on a button with a device and goes
     * back to IDLE when the level change ends.
     */
    State dragState;
    private float dragStartX;
    private float dragStartY;
    enum State {
        IDLE, DRAGGING;
    }
    /**
     * Called on ACTION_DOWN over a button. Scrolling is disabled even when the button has no
     * device, but the slider is armed only when it has one.
     */
    void onDragStart() {
        galleryFragment.layoutManager.scrollEnabled =false;

        ParentDevice p = (ParentDevice) touchedButton.getTag();
        if(p==null || p.device==null) return;

        LogUtils.debug("swipe", "ACTION_DOWN");
        this.dragState = State.DRAGGING;
        this.dragStartX = downX;
        this.dragStartY = downY;
        this.brightnessChanged = false;
        // Snapshot of the channel's current level, used as the base for every slider move.
        this.startBrightness = Device.getBright(p.device, p.getChannel());
    }

    /**
     * Called on ACTION_UP over a button. Scrolling comes back before the device check, so it is
     * never left off.
     */
    void onDragEnd() {
        galleryFragment.layoutManager.scrollEnabled =true;
        ParentDevice p = (ParentDevice) touchedButton.getTag();
        if(p==null || p.device==null) return;
        final Device paramDevice = p.device;
        LogUtils.debug("swipe", "ACTION_UP");
        // No move past the slop means a tap, which toggles the device and refreshes its icon.
        if (!this.brightnessChanged) {
            galleryFragment.toggleDevice((ImageView) touchedButton, p);
            GalleryFragment.updateDeviceIcon((ImageView) (touchedButton), paramDevice, p.getChannel());
        } else {
            // After a level drag, this stops the timer with one final send and closes the dialog.
            if (this.dragState == State.DRAGGING) {
                this.dragState = State.IDLE;
                stopBrightnessTimerAndApply(paramDevice, p.getChannel());
                MainFragment.dismissSetLevelDialog();
            }
            requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Resizes each tagged item's flow_img to its Gallery's current width and height after row
     * heights change.
     */
    public void refreshImageSizes() {
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if(child.getTag()==null){
                continue;
            }
            Gallery g = (Gallery) child.getTag();
            ImageView imageView1 = (ImageView) child.findViewById(R.id.flow_img);
            if(imageView1!=null){
                imageView1.getLayoutParams().height = g.getH();
                imageView1.getLayoutParams().width = g.getW();
                // Replacing the params with fresh FrameLayout params requests a new layout;
                // margins or gravity on the old params are not carried over.
                imageView1.setLayoutParams(new FrameLayout.LayoutParams(g.getW(), g.getH()));
                Log.d("photo","p.h="+g.getH()+"p.w="+g.getW()+"pindex="+g.index);
            }

        }
    }

    /**
     * Maps horizontal movement over a held button to a level from 0 to 100. It does nothing unless
     * the device allows level setting and onDragStart set DRAGGING.
     */
    void set_level_onactionmove(MotionEvent event){
        ParentDevice p = (ParentDevice) touchedButton.getTag();
        if(p==null || p.device==null) return;

        final Device paramDevice = p.device;
        if (!paramDevice.is_enabled_set_level_device()) {
            return ;
        }

        final Device d = p.device;
        LogUtils.debug("swipe", "ACTION_MOVE");
        // Horizontal offset from the press; vertical movement is ignored here.
        int x =  (int) ((event.getX() - this.dragStartX));
        event.getY();
        event.getX();

        if (this.dragState == State.DRAGGING) {
            if (Math.abs(x) > touchSlop) {
                this.brightnessChanged = true;
                // The offset is taken as a percentage of the button width, pulled 3 towards zero,
                // then truncated. Example: width 120 and x 60 give 50, then 47; with a start level
                // of 30 the result is 77.
                float d1 = (x * 1.0F) / touchedButton.getLayoutParams().width;
                double d2 = 100.0F * d1;
                // pull the percentage change 3 points towards zero
                if (d2 < 0.0) {
                    d2 += 3;
                } else if (d2 > 0.0) {
                    d2 -= 3;
                }

                int progress = this.startBrightness + (int) d2;

                // Clamped to 0..100. With width 120, x -150 gives -125, then -122, and a start of
                // 30 yields -92, stored as 0.
                if (progress > 100) {
                    progress = 100;
                }
                if (progress < 0) {
                    progress = 0;
                }
                MainFragment.showSetLevelDialog(this, progress);
                // The level is stored on the device first. Each timer tick reads it back through
                // applyBrightness, so a running timer always sends the newest value.
                d.setBrightEx(progress, p.getChannel());
                d.update();

                GalleryFragment.updateDeviceIcon((ImageView) touchedButton, d, p.getChannel());
                // Starts the 500 ms resend only on the first qualifying move; later moves reuse
                // the running timer.
                startBrightnessTimer(d, p.getChannel());
                LogUtils.debug("swipe", progress + "_progress");
                requestDisallowInterceptTouchEvent(true);
            }
        }

    }

}

/*
 * Shows device images as movable SelectableImageViews, each paired with a ViewState whose frame
 * rect is used for hit testing. Every touch is intercepted and handled in onTouchEvent.
 * ACTION_DOWN picks the topmost image whose frame holds the point, then snapshots its matrix and
 * the brightness of the device in its tag. When zoomEnabled is true, later moves drag, scale or
 * rotate that image within contentBounds; when it is false, a horizontal swipe sets the device
 * brightness, which a Timer sends every 500 ms until release. A tap triggers performClick, and a
 * long press triggers performLongClick through a delayed Runnable. Moves rely on the matrices,
 * selectedIndex and device fields that ACTION_DOWN sets.
 */
package com.ralrolin.yade.ui.view.gesturesview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.ui.activity.other.GalleryControlActivity;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.ui.view.gesturesview.model.SelectionRect;
import com.ralrolin.yade.ui.view.gesturesview.model.ViewState;
import com.ralrolin.yade.ui.view.gesturesview.widget.SelectableImageView;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class GesturesView extends FrameLayout {


    /**
     * Codes for touchMode: ACTION_DOWN sets 1, a two-finger move sets stateScale, and release
     * resets to 0.
     */
    private final int stateNone = 0;
    private final int stateDrag = 1;
    private final int statePointerDown = 2;
    private final int stateScale = 3;
    private final int stateExtra = 4;

    /**
     * Reset on each ACTION_DOWN; the first two-finger move stores its distance here as the
     * baseline, and later moves scale against it.
     */
    private float previousDistance;
    private float downX;
    private float downY;


    /**
     * Chooses between moving, scaling and rotating images (true) and swiping to set brightness
     * (false).
     */
    public boolean zoomEnabled = false;
    /**
     * Hit testing runs from the end of the list, so later entries win; bringToFront changes the
     * child view order but not this list.
     */
    public ArrayList<ViewState> items;

    /**
     * Set on every move while an image is selected; nothing in this class clears it.
     */
    public boolean transformChanged = false;
    /**
     * Must be assigned before a drag in zoom mode; while it is empty, the drag refills it from
     * activity.getImageRect().
     */
    public RectF contentBounds = null;

    private SelectableImageView selectedImage;
    private int selectedIndex = -1;
    /**
     * startMatrix is the image matrix at ACTION_DOWN, and each move rebuilds currentMatrix from
     * it, so transforms come from the whole gesture rather than adding up per event.
     */
    private Matrix currentMatrix=new Matrix();
    private Matrix startMatrix=new Matrix();


    private int touchMode = 0;
    private PointF downPoint=new PointF();
    /**
     * Set on each second-finger press to the midpoint of anchorPoint and originPoint, two opposite
     * corners, which puts it at the image center.
     */
    private PointF pivotPoint=null;
    private float startDiagonal=1;
    private float startAngle=0;
    private int defaultSize = 306;
    int screenWidth = 0;
    int screenHeight = 0;

    Context context;
    Handler handler=null;
    boolean moved=false;
    Device currentDevice =null;
    String channel="";
    int startBright=0;
    int viewWidth=0;
    boolean dragging=false;
    int touchSlop;
    public GesturesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GesturesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        int[] screenSize = ScreenUtil.getScreenSize(context);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
        items=new ArrayList<>();
        // Movement within this many pixels of the down point still counts as a tap.
        touchSlop=ViewConfiguration.getWindowTouchSlop();
        // Created on the constructing thread and used only to post and remove the long-press
        // Runnable.
        handler = new Handler();
    }
    private PointF midPoint(PointF p1, PointF p2) {
        PointF pf = new PointF();
        pf.set((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
        return pf;
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, in the range -180 to 180; e.g.
     * pointer 0 at (100, 100) and pointer 1 at (0, 0) gives 45. Needs two pointers.
     */
    private float getAngle(MotionEvent ev)
    {
       double deltaX = (ev.getX(0) - ev.getX(1));
       double deltaY = (ev.getY(0) - ev.getY(1));
        double radius = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radius);
    }
    private  float distance(PointF p1, PointF p2) {
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    //添加一张图片并设为选中
    public SelectableImageView addImage(int width, int height, int x, int y, boolean centered){
        // Clears the first picked item found from the top, so the new image becomes the only
        // selected one.
        for (int i = items.size()-1; i >=0 ; i--) {
            ViewState state=items.get(i);
            if(state.getWidget().isPicked())
            {
                state.getWidget().setSelect(false);
                break;
            }

        }
        selectedImage=new SelectableImageView(this.context);
        // The view is screen-sized and uses a MATRIX scale type, so the matrix alone sets where
        // the image appears inside it.
        selectedImage.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,screenHeight));
        selectedImage.setScaleType(ImageView.ScaleType.MATRIX);

        selectedImage.setSelect(true);
        selectedImage.invalidate();
        this.addView(selectedImage);


        Matrix matrixNew=new Matrix( selectedImage.getImageMatrix());

        int newWidth= screenWidth/ 3 ;
        int newHeight=(int)((float) width/width*height) ;
        // The scale is width / (defaultSizeRate × screenWidth), applied about the origin before
        // the translation, so the image's top-left lands exactly on (x, y).
        float addscale=(float) width/ ((float) AppConstants.defaultSizeRate *screenWidth);
        matrixNew.postScale(addscale,addscale,0f,0f);

        int desX = screenWidth / 3;
        int desY = screenHeight / 3;
        if(centered){
            x = desX;
            y = desY;
        }
        // The corners are anchorPoint top-left, dragPoint top-right, lastPoint bottom-left and
        // originPoint bottom-right, the same order that ACTION_MOVE later derives from the matrix.
        selectedImage.anchorPoint.set((float)x,(float)y);
        selectedImage.dragPoint.set((float)(x+width),(float)(y));
        selectedImage.lastPoint.set((float)x,(float)(y+newHeight));
        selectedImage.originPoint.set((float)(x+width),(float)(y+newHeight));
        //centered为true的时候 x为屏幕宽度的1/3，y为屏幕高度的1/3
        matrixNew.postTranslate((float)x,(float)y);

        SelectionRect selectionRect=new SelectionRect();
        selectionRect.setLeft((float) x);
        selectionRect.setTop((float)y);
        selectionRect.setRight((float)(x+width));
        selectionRect.setBottom((float)(y+newHeight));

        selectedImage.setImageMatrix(matrixNew);
        ViewState  viewState=new ViewState();
        viewState.setWidget(selectedImage);
        viewState.setFrame(selectionRect);

        // The item goes on the end of the list, which makes it topmost for selectImageAt, and
        // selectedIndex points at it. Callers must tag the returned view with a ParentDevice,
        // because ACTION_DOWN casts its tag.
        items.add(viewState);

        selectedIndex=items.size()-1;
        return  selectedImage;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this view's onTouchEvent, so the child images get
        // clicks and long clicks only through performClick and performLongClick.
        return true;
    }
    boolean longPressed=false;
    boolean levelChanging=false;
    /**
     * Posted on ACTION_DOWN with the system long-press timeout. Movement past the slop, scaling or
     * release removes it; if it runs first, longPressed blocks the click on release.
     */
    private Runnable longPressRunnable = new Runnable() {
        public void run() {
            longPressed=true;
            if (selectedIndex!=-1) {
                if(selectedImage!=null)
                selectedImage.performLongClick();
            }

        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Hit testing and drag translation use raw screen coordinates shifted up by the status bar
        // height, while slop checks use view-local getX and getY.
        float localX = event.getRawX();
        float localY = event.getRawY()- getStatusBarHeight();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selectedImage!=null) {
                   // Pivot and starting angle are taken when the second finger lands, so later
                   // rotation is measured from this angle.
                   startDiagonal= distance(pivotPoint=midPoint(selectedImage.anchorPoint, selectedImage.originPoint), selectedImage.originPoint);
                   startAngle = getAngle(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                previousDistance=0;
                downPoint.set(localX,localY);
                selectImageAt(localX, localY);
                // A touch that hits no image is still consumed, but no drag, long press or
                // brightness state is set up.
                if(selectedIndex==-1)
                    return true;
                touchMode = 1;
                dragging=true;
                downX=event.getX();
                downY = event.getY();
                containerWidth=getMeasuredWidth();
                containerHeight=getMeasuredHeight();

                currentMatrix.set(items.get(selectedIndex).getWidget().getImageMatrix());
                startMatrix.set(currentMatrix);
                moved = longPressed = false;
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                // The tag must be a ParentDevice; its device and channel give the starting
                // brightness that the swipe offsets.
                ParentDevice tag = (ParentDevice)selectedImage.getTag();
                this.currentDevice =tag.device;
                channel=tag.getChannel();
                startBright = Device.getBright(tag.device, tag.getChannel());
                // The image's width maps swipe distance to percent: a swipe across the full width
                // moves brightness by 100.
                viewWidth = selectedImage.getMeasuredWidth();

                ViewState bean=items.get(selectedIndex);
                LogUtils.warn("solotiger",bean.getFrame().getTop()+"=top");
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2 && this.selectedImage!=null) {
                    if (this.zoomEnabled) {
                        handler.removeCallbacks(this.longPressRunnable);
                        this.touchMode = this.stateScale;
                        float dx = event.getX(0) - event.getX(1);
                        float dy = event.getY(0) - event.getY(1);
                        float distance = (float) Math.sqrt(dx * dx + dy * dy);
                        float angle = this.getAngle(event) - startAngle;
                        // The first two-finger move only records the baseline. After that, changes
                        // under 10 px are ignored; e.g. baseline 200 and distance 260 give scale
                        // 1.3 about the pivot, plus rotation by the angle change.
                        if (previousDistance == 0) {
                            previousDistance = distance;
                        } else {
                            if (distance - previousDistance >= 10 || distance - previousDistance <= -10) {
                                float scale = distance / previousDistance;
                                currentMatrix.set(startMatrix);
                                currentMatrix.postScale(scale, scale, pivotPoint.x, pivotPoint.y);
                                currentMatrix.postRotate(angle, pivotPoint.x, pivotPoint.y);
                            }
                        }
                    }
                } else if (event.getPointerCount() == 1 && selectedIndex != -1) {
                    if (!zoomEnabled&&dragging) //移动滑动
                    {
                        int slopX = (int) (event.getX() - downX);//移动范围控制
                        int slopY = (int) (event.getY() - downY);
                        if (Math.abs(slopX) > touchSlop || Math.abs(slopY) > touchSlop) {
                            moved = true;
                            handler.removeCallbacks(this.longPressRunnable);

                        }
                        if (Math.abs(slopX) > touchSlop&&currentDevice.is_enabled_set_level_device() ) {
                            if(selectedImage!=null)
                                selectedImage.getParent().requestDisallowInterceptTouchEvent(true);
                              // E.g. startBright 40, viewWidth 500, slopX 150 gives 40 + 30 = 70;
                              // slopX -300 gives -20, which is clamped to 0.
                              int progress = startBright + (int) (1f * slopX / viewWidth * 100);
                            if (progress > 100) progress = 100;
                            if (progress < 0) progress = 0;
                            showLevelProgress(progress);

                            // Each qualifying move updates and saves the device model and starts
                            // the periodic sender if it is not already running; the sender reads
                            // the device when it fires.
                            currentDevice.setBrightEx(progress, channel);
                            currentDevice.update();

                            setlevel(currentDevice);
                            LogUtils.warn("nian",  progress+"_progress");

                        }
                    }
                    if (zoomEnabled && touchMode == this.stateDrag) //移动滑动
                    {
                        int slopX = (int) (event.getX() - downX);//移动范围控制
                        int slopY = (int) (event.getY() - downY);
                        if (Math.abs(slopX) > touchSlop || Math.abs(slopY) > touchSlop) {
                            moved = true;
                            handler.removeCallbacks(this.longPressRunnable);
                            currentMatrix.set(startMatrix);
                            float translateX = localX - downPoint.x;
                            float translateY = localY - downPoint.y;

                            Rect rect = selectedImage.getDrawable().getBounds();
                            int ratioWidth=rect.width();
                            int ratioHeight=rect.height();

                            float[] currentMarixValues = new float[9];
                            startMatrix.getValues(currentMarixValues);

                            float currentX = Math.abs(currentMarixValues[Matrix.MTRANS_X]);//当前图像在范围内的x坐标
                            float currentY = Math.abs(currentMarixValues[Matrix.MTRANS_Y]);//当前图像在范围内的y坐标
                            if (contentBounds.isEmpty())
                                contentBounds = activity.getImageRect();

                            int minX = (int) contentBounds.left;//可视区域的区域
                            // containerWidth - maxX equals contentBounds.right, so the checks
                            // below hold the image's right and bottom edges inside contentBounds,
                            // just as minX and minY hold its top-left.
                            int maxX = containerWidth - (int) contentBounds.right;
                            int minY = (int) contentBounds.top;///可视区域的区域
                            int maxY = containerHeight - (int) contentBounds.bottom;


                            // E.g. contentBounds.left 20, currentX 50 and translateX -40 give 10,
                            // below 20, so translateX becomes -30 and the image stops at the edge.
                            if (translateX + currentX < minX) translateX = minX - currentX;
                            if (translateY + currentY < minY)//如果图片左上角超出左上边界
                                translateY =minY- currentY;
                            float imageRight = currentMarixValues[Matrix.MTRANS_X]
                                    + currentMarixValues[Matrix.MSCALE_X] * ratioWidth;
                            // The skew term adds the vertical drift of the top edge once the image
                            // is rotated, so the bottom clamp follows the rotated height.
                            float imageBottom = currentMarixValues[Matrix.MSKEW_Y] * ratioWidth
                                    + currentMarixValues[Matrix.MSCALE_Y] * ratioHeight//图像变化后的高度
                                    + currentMarixValues[Matrix.MTRANS_Y];
                            if (
                                    translateX + imageRight
                                            > containerWidth - maxX
                            ) //图片宽度超出区域右边界
                                translateX =
                                        containerWidth
                                                - imageRight
                                                - maxX;
                            if (
                                    translateY + imageBottom
                                            > containerHeight - maxY
                            )
                                translateY =
                                        containerHeight -
                                                imageBottom -
                                                maxY;

                            currentMatrix.postTranslate(translateX, translateY);
                        }

                    }
                }
                // Maps the drawable's four corners (0,0), (w,0), (0,h) and (w,h) through
                // currentMatrix, then stores their axis-aligned bounding box as the frame that
                // selectImageAt tests. In brightness mode the matrix is the one captured at
                // ACTION_DOWN, so the frame stays the same.
                if (selectedIndex!=-1) {
                    SelectableImageView widget= items.get(selectedIndex).getWidget();
                    float[] currentMarixValues = new float[9];
                    currentMatrix.getValues(currentMarixValues);

                    Rect rect = widget.getDrawable().getBounds();
                    int ratioWidth=rect.width();
                    int ratioHeight=rect.height();
                    widget.anchorPoint.set(currentMarixValues[Matrix.MTRANS_X], currentMarixValues[Matrix.MTRANS_Y]);
                    widget.dragPoint.set((currentMarixValues[Matrix.MSCALE_X] * ratioWidth + currentMarixValues[Matrix.MTRANS_X]),
                            (currentMarixValues[Matrix.MSKEW_Y] * ratioWidth + currentMarixValues[Matrix.MTRANS_Y]));
                    widget.lastPoint.set((currentMarixValues[Matrix.MSKEW_X] * ratioHeight + currentMarixValues[Matrix.MTRANS_X]),
                            (currentMarixValues[Matrix.MSCALE_Y] * ratioHeight + currentMarixValues[Matrix.MTRANS_Y]));
                    widget.originPoint.set((currentMarixValues[Matrix.MSCALE_X] * ratioWidth + currentMarixValues[Matrix.MSKEW_X] * ratioHeight + currentMarixValues[Matrix.MTRANS_X]),
                            (currentMarixValues[Matrix.MSKEW_Y] * ratioWidth + currentMarixValues[Matrix.MSCALE_Y] * ratioHeight + currentMarixValues[Matrix.MTRANS_Y]));

                    float minX = Math.min(widget.originPoint.x, Math.min(widget.lastPoint.x, Math.min(widget.anchorPoint.x, widget.dragPoint.x)));
                    float maxX = Math.max(widget.originPoint.x, Math.max(widget.lastPoint.x, Math.max(widget.anchorPoint.x, widget.dragPoint.x)));
                    float minY = Math.min(widget.originPoint.y, Math.min(widget.lastPoint.y, Math.min(widget.anchorPoint.y, widget.dragPoint.y)));
                    float maxY = Math.max(widget.originPoint.y, Math.max(widget.lastPoint.y, Math.max(widget.anchorPoint.y, widget.dragPoint.y)));

                    items.get(selectedIndex).getFrame().setLeft(minX);
                    items.get(selectedIndex).getFrame().setTop(minY);
                    items.get(selectedIndex).getFrame().setRight(maxX);
                    items.get(selectedIndex).getFrame().setBottom(maxY);

                    items.get(selectedIndex).getWidget().setImageMatrix(currentMatrix);
                    transformChanged = true;
                    LogUtils.warn("solotiger","minX:"+minX+"minY:"+minY);

                }
                break;
            // Lifting one of two fingers changes nothing, so touchMode stays stateScale until the
            // gesture ends and no click fires.
            case MotionEvent.ACTION_POINTER_UP: {

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selectedIndex!=-1) {
                    handler.removeCallbacks(longPressRunnable);
                    // A click fires only for a plain tap: no scale, no long press, no movement
                    // past the slop and no brightness change.
                    if (touchMode != this.stateScale && !longPressed &&!moved&&!levelChanging)
                        selectedImage.performClick();
                    // The brightness swipe ends by stopping the timer, sending the final value
                    // once and closing the level dialog.
                    if(dragging&&levelChanging){
                        if(currentDevice.is_enabled_set_level_device()) {
                            finishLevelChange(currentDevice);
                            resetLevelState();
                            dragging=false;
                        }
                    }
                    // Restores the ancestors' right to intercept, which the brightness swipe took
                    // away.
                    if(selectedImage!=null)
                        selectedImage.getParent().requestDisallowInterceptTouchEvent(false);

                }
                this.touchMode = 0;
                break;

        }
        return true;
    }


    Timer levelTimer=null;

    void setlevel(Device device) {
        // Only one timer runs at a time; it fires at once and then every 500 ms on its own thread,
        // sending whatever brightness the device holds then.
        if (levelTimer == null) {
            levelTimer = new Timer();
            device.old_bright = 0;
            levelTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendBrightness(device,channel);
                    LogUtils.warn("GesturesView","timer"+" csrMeshHelper.getInstance()."+"setLevel");
                }
            }, 0, 500);
            LogUtils. warn("GesturesView","create timer");
        }
    }

    void finishLevelChange(Device device) {
        // Does nothing when no timer is running; otherwise the last send makes sure the final
        // swipe value reaches the device.
        if (levelTimer != null) {
            levelTimer.cancel();
            levelTimer = null;

            LogUtils. warn("nian", "colse:  "+ device.old_bright + "  " + device.getBright());
            sendBrightness(device,channel);
            device.old_bright = device.getBright();
        }
    }
    public void resetLevelState() {
        MainFragment.dismissSetLevelDialog();
        levelChanging = false;
    }
    void sendBrightness(Device currentDevice,String channel){
        // A single-channel device is restored from its own stored brightness; otherwise the
        // channel's on/off state and level are sent together.
        if (currentDevice.get_channel_count() == 1) {
            CsrMeshApiWrapper.getInstance().restoreBright(currentDevice);
        } else {
            int bright = Device.getBright(currentDevice, channel);
            boolean isOn = Device.isOnOff(currentDevice, channel);
            CsrMeshApiWrapper.getInstance().setMultiChannelDevice(currentDevice.getCsrDeviceId(), channel, CsrMeshApiWrapper.MODE_ONOFF_LEVEL, isOn, bright);
        }
    }

    public GalleryControlActivity activity=null;
    int containerWidth=0;
    public int containerHeight=0;
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, and the height then stays
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 删除当前选中图片
     */
    public void removeSelectedImage() {
        // With nothing selected there is nothing to remove; afterwards no item is selected.
        if (selectedIndex == -1) {
            return;
        }
        removeView(items.get(selectedIndex).getWidget());
        items.remove(selectedIndex);
        this.selectedIndex = -1;
    }

    /**
     * 根据屏幕位置获取要操作的图片
     */
    public void selectImageAt(float x, float y) {

        // The first pass clears the topmost picked item, so a touch that misses every image leaves
        // none selected.
        for (int i = (this.items.size() - 1); i >= 0 ; i--) {
            ViewState state = this.items.get(i);
            if (state.getWidget().isPicked()) {
                state.getWidget().setSelect(false);
                break;
            }
        }
        for (int i = this.items.size() - 1; i >= 0; i--) {
            ViewState state = this.items.get(i);

            Rect rect = new Rect();
                rect.left = (int) state.getFrame().getLeft();
                rect.top = (int) state.getFrame().getTop();
                rect.right = (int) state.getFrame().getRight();
                rect.bottom = (int) state.getFrame().getBottom();
             // The frame is truncated to ints and Rect.contains treats the right and bottom edges
             // as outside; e.g. a right edge of 100.2 becomes 100, and x = 100 misses.
             if (!rect.contains((int) x, (int) y)) {
                 LogUtils.debug("GesturesView","-1:" +
                                 "left:" + rect.left +
                                 ";top:" + rect.top +
                                 "; right:" + rect.right +
                                 ";bottom:" + rect.bottom +
                                 "; x:" + x +
                                 "; y:" + y);
                 selectedIndex = -1;
                 continue;
             }
            // The first hit from the top wins: it is raised above its siblings, marked selected
            // and becomes the target of the rest of the gesture.
            this.items.get(i).getWidget().bringToFront();
            state.getWidget().setSelect(true);
            this.selectedIndex = i;
            this.selectedImage = this.items.get(this.selectedIndex).getWidget();

             LogUtils.debug("GesturesView","1:" +
                             "left:" + rect.left +
                             ";top:" + rect.top +
                             "; right:" + rect.right +
                             ";bottom:" + rect.bottom +
                             "; x:" + x +
                             "; y:" + y);
             this.invalidate();
             break;

        }

    }
    public void showLevelProgress(int progress){
        // The dialog is updated on every move; levelChanging tells release to finish the swipe and
        // blocks the tap click.
        MainFragment.showSetLevelDialog(this,progress);
        if(!levelChanging)
            {
                levelChanging = true;
            }
    }
}

/*
 * A RecyclerView of device tiles that turns touch gestures into mesh commands: a tap toggles a
 * device or group, a horizontal drag on a tile sets its brightness level, and a press held for 800
 * ms opens the device's screen. onTouchEvent drives the flow: ACTION_DOWN hit-tests a child into
 * pressedView, beginDrag records the starting brightness and startLongPress arms the delayed open.
 * ACTION_MOVE feeds set_level_onactionmove, which updates the Device and starts a repeating Timer
 * that pushes the level through CsrMeshApiWrapper; ACTION_UP or ACTION_CANCEL stops that timer
 * through finishLevelChange, which sends one last level. While attached, the view listens on RxBus
 * and as a CsrMeshApiWrapper EventListener, copying incoming device state into the matching
 * adapter entries and refreshing those rows. The adapter is only read in onAttachedToWindow, so it
 * must be set before the view is attached.
 */
package com.ralrolin.yade.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.calterex.csrmesh2.PowerModelApi;
import com.calterex.csrmesh2.PowerState;
import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.CurtainController;
import com.calterex.csrmeshdemo2.EventListener;
import com.calterex.csrmeshdemo2.api.MeshApiGate;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.activity.Device.DeviceMbt1Activity;
import com.ralrolin.yade.ui.activity.Device.ScenePanelActivity;
import com.ralrolin.yade.ui.adapter.DeviceAdapter;
import com.ralrolin.yade.ui.dialog.CurtainDialog;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.functions.Action1;

public class yadeRecyclerView extends RecyclerView implements EventListener {

    enum State {
        IDLE, DRAGGING
    }

    private int unusedCount = 0;
    private int downX;
    private int downY;
    private int startY;
    private int moveX;
    private int moveY;
    /**
     * Scaled system touch slop in pixels; movement beyond it on either axis cancels a pending long
     * press, and vertical movement beyond it during a tile drag marks the gesture as vertical.
     */
    private int touchSlop;
    private boolean enabled = true;
    private Context viewContext;


    /**
     * Portrait screen width minus 10 dp on each side, floored at 5 px; a horizontal step must
     * exceed 1% of it before it changes a level, e.g. a width of 1020 px needs a step of at least
     * 11 px.
     */
    int progressWidth = 0;
    /**
     * Carries the delayed long-press runnable; cancelLongPress removes every callback queued on
     * it.
     */
    Handler longPressHandler = new Handler();
    // -1 until a scroll state change is reported after the last ACTION_DOWN
    int scrollState = -1;
    /**
     * Moves mesh events from onEvent onto the looper of the thread that built the view before
     * adapter data is touched.
     */
    Handler postHandler = new Handler();
    Handler secondaryHandler = new Handler();
    /**
     * Set from getAdapter() when attached; the event handlers and tap logic read adapter.devices
     * and refresh rows through it.
     */
    DeviceAdapter adapter = null;
    /**
     * Tile under the finger at ACTION_DOWN, or null when the touch started outside every visible
     * child; its tag holds the Device the gesture acts on.
     */
    View pressedView = null;
    Subscription busSubscription;

    /**
     * DRAGGING from a DOWN on a tagged tile until endTouch sets it back to IDLE; level changes are
     * only applied while DRAGGING.
     */
    State touchState;
    boolean moved = false;
    /**
     * Set when the delayed long press actually fired, so the following release is not also treated
     * as a tap.
     */
    boolean longPressed = false;
    /**
     * True once a drag in this gesture changed a level; it stops a later vertical move from
     * setting verticalDrag and makes ACTION_UP skip the tap action.
     */
    boolean levelChanged = false;
    /**
     * Anchor point for drag deltas; it moves to the current X, together with startBright, when the
     * drag reverses direction.
     */
    private float lastPointX;
    private float lastPointY;
    private int dpSizePx;

    /**
     * Brightness at the anchor point; the new level is this plus the drag offset scaled so that
     * half a tile width equals 100.
     */
    int startBright = 0;
    /**
     * Repeating sender of the current level during a drag; null otherwise, and finishLevelChange
     * sends a final level only when it is not null.
     */
    Timer                 levelTimer    = null;
    /**
     * Latched for the gesture once vertical movement past touch slop happens before any level
     * change; while set, no level change is applied.
     */
    boolean               verticalDrag  = false;
    int                   lastLevel     = 0;
    /**
     * X of the previous applied move event, used to detect a change of drag direction.
     */
    float lastTouchX = 0;

    public yadeRecyclerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public yadeRecyclerView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
        viewContext = context;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop =  configuration.getScaledTouchSlop();
        final float scale = context.getResources().getDisplayMetrics().density;
        this.dpSizePx = (int) (180 * scale + 0.5f);

        // Width is measured once at construction; the 5 px floor keeps the 1% drag threshold above
        // zero.
        progressWidth = get_progress_width();
        if(progressWidth<5){
            progressWidth = 5;
        }

        LogUtils.warn("devlog", "progress_width:"+progressWidth);

        // Records every scroll state report so endTouch can tell a scroll from a tap.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                yadeRecyclerView.this.scrollState = newState;
                LogUtils.warn("devlog", "onScrollStateChanged: "+yadeRecyclerView.this.scrollState);
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Tap handling for a single device: type 7 goes to the curtain logic and its result is
     * returned; any other type gets refreshDevice and, when it is not a group and supports the
     * disable state, a TAG_set_disable_device_callback bus event, and the method returns true.
     */
    static boolean handleDeviceClick(Device device, Context context){
        if(device.getType() == 7) {
            return handleCurtainClick(device, context);
        }
        CsrMeshApiWrapper.getInstance().refreshDevice(device);

        if(device.getType() != 0 && device.is_suppoert_disable_state()){
            RxBus.INSTANCE.send(new BaseEvent("TAG_set_disable_device_callback", device));
        }
        return true;
    }

    /**
     * Chooses a curtain action in order: a DT82TV device only gets refreshDevice, a curtain_type
     * of 0 opens a CurtainDialog bound to the device, and any other curtain gets a command whose
     * mode depends on its current on state. Returns false for the first two cases and true once a
     * command is sent.
     */
    static boolean handleCurtainClick(Device device, Context context){
        if(device.isDT82TV()) {
            CsrMeshApiWrapper.getInstance().refreshDevice(device);
            return false;
        }
        if(!device.isDT82TV() && device.getCurtain_type() == 0){
            CurtainDialog curtainDialog = new CurtainDialog(context);
            curtainDialog.device = device;
            curtainDialog.onCreateView();
            curtainDialog.setUiBeforeShow();
            curtainDialog.show();
            return false;
        }

        // Multi-curtain devices use MODE_ONE only when channels 1 and 2 are both on and send "03";
        // single curtains pick the mode from isBOnOff and send "01".
        if(device.is_multiple_curtain()){
            if(device.isChanel1_onoff() && device.isChanel2_onoff()) {
                CurtainController.getInstance().sendCurtainCommand(device, CurtainController.MODE_ONE, "03");
            }else{
                CurtainController.getInstance().sendCurtainCommand(device, CurtainController.MODE_TWO, "03");
            }
        }else{
            if(device.isBOnOff()) {
                CurtainController.getInstance().sendCurtainCommand(device, CurtainController.MODE_ONE, "01");
            }else{
                CurtainController.getInstance().sendCurtainCommand(device, CurtainController.MODE_TWO, "01");
            }
        }

        return true;
    }

    /**
     * Subscribes to every RxBus object and handles three BaseEvent keys; each one finds the device
     * in adapter.devices by CSR id and refreshes only that row, with a payload so the adapter can
     * do a partial bind. The subscription is kept in busSubscription and ended in
     * onDetachedFromWindow.
     */
    private void registerRxBus() {
        busSubscription = RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        if (obj instanceof BaseEvent) {
                            BaseEvent eventBus = (BaseEvent) obj;
                            if (eventBus.getKey().equals("event_bus_tag_edit_device")) {
                                // An edit event with no device, or arriving while the adapter has
                                // no list, is ignored.
                                if( eventBus.getObj() == null || adapter.devices == null){
                                    return;
                                }
                                Device changedDevice = ((Device) (eventBus.getObj()));
                                Device editedDevice = null;
                                int position = -1;
                                // The first entry with the same CSR id takes the new name; if no
                                // entry matches, nothing changes.
                                for(int i=0;i<adapter.devices.size();i++) {
                                    Device device = adapter.devices.get(i);
                                    if (device.getCsrDeviceId() == changedDevice.getCsrDeviceId()) {
                                        position = i;
                                        editedDevice = device;
                                        device.setName(changedDevice.getName());
                                        break;
                                    }
                                }
                                if(position == -1){
                                    return;
                                }

                                // Copies brightness of all three channels, the on/off flags,
                                // support, RGB and CW values onto the list entry and runs
                                // cancel_disable_device_callback on it before the row refresh.
                                editedDevice.setBright(changedDevice.getBright());
                                editedDevice.setChanel2_bright(changedDevice.getChanel2_bright());
                                editedDevice.setChanel3_bright(changedDevice.getChanel3_bright());
                                editedDevice.setBOnOff(changedDevice.isBOnOff());
                                editedDevice.setChanel1_onoff(changedDevice.isChanel1_onoff());
                                editedDevice.setChanel2_onoff(changedDevice.isChanel2_onoff());
                                editedDevice.setChanel3_onoff(changedDevice.isChanel3_onoff());
                                editedDevice.cancel_disable_device_callback();
                                editedDevice.setSupport(changedDevice.getSupport());
                                editedDevice.setRgb_color(changedDevice.getRgb_color());
                                editedDevice.setCw_color_temp(changedDevice.getCw_color_temp());
                                adapter.notifyItemChanged(position, "set_device_value");
                            }else if(eventBus.getKey().equals("TAG_set_disable_device")){
                                // The payload of this key is the CSR id as an Integer; the row is
                                // redrawn with the "setdisable" payload only when that id is in
                                // the list.
                                int csrid = (Integer) eventBus.getObj();
                                int pos = -1;
                                for(int i=0;i<adapter.devices.size();i++){
                                    Device device = adapter.devices.get(i);
                                    if(device.getCsrDeviceId() == csrid){
                                        pos = i;
                                        break;
                                    }
                                }

                                if(pos != -1)
                                    adapter.notifyItemChanged(pos,"setdisable");

                            }else if(eventBus.getKey().equals("TAG_UPDATE_DEVICE_PARAMS")){

                                // Same copy as the edit event but without the name; the values
                                // land on the list entry, not on the event's object, so the
                                // adapter sees them.
                                Device device = ((Device) (eventBus.getObj()));
                                int position = -1;

                                if(adapter == null){
                                    return;
                                }

                                for(int i=0;i<adapter.devices.size();i++){
                                    if(adapter.devices.get(i).getCsrDeviceId() == device.getCsrDeviceId()){
                                        device = adapter.devices.get(i);
                                        position = i;
                                        break;
                                    }
                                }

                                if(position == -1){
                                    return;
                                }

                                device.setBright(((Device) (eventBus.getObj())).getBright());
                                device.setChanel2_bright(((Device) (eventBus.getObj())).getChanel2_bright());
                                device.setChanel3_bright(((Device) (eventBus.getObj())).getChanel3_bright());
                                device.setBOnOff(((Device) (eventBus.getObj())).isBOnOff());
                                device.setChanel1_onoff(((Device) (eventBus.getObj())).isChanel1_onoff());
                                device.setChanel2_onoff(((Device) (eventBus.getObj())).isChanel2_onoff());
                                device.setChanel3_onoff(((Device) (eventBus.getObj())).isChanel3_onoff());
                                device.cancel_disable_device_callback();
                                device.setSupport(((Device) (eventBus.getObj())).getSupport());
                                device.setRgb_color(((Device) (eventBus.getObj())).getRgb_color());
                                device.setCw_color_temp(((Device) (eventBus.getObj())).getCw_color_temp());
                                adapter.notifyItemChanged(position, "set_device_value");
                            }
                        }
                    }
                });

    }

    /**
     * Arms the long press, and is only called after hitTestChild set pressedView: after 800 ms, if
     * no cancelLongPress cleared longPressPending, the runnable sets longPressed and opens the
     * device's screen through MainFragment.openDeviceActivity with the adapter's selection mode.
     */
    void startLongPress(){
        longPressPending = true;
        if(pressedView != null ){
            longPressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(longPressPending){
                        longPressed = true;
                        Device device = (Device) pressedView.getTag();
                        MainFragment.openDeviceActivity(viewContext, device, adapter.selectionMode);
                        LogUtils.warn("devlog", "longclick_itemlongclick_item");

                    }
                    // Cleared after running, so a later cancel or release finds no pending press.
                    longPressPending = false;

                }
            }, 800);
        }

    }

    /**
     * Mesh callback from CsrMeshApiWrapper, reposted to postHandler so the list and adapter change
     * on that handler's thread. Only TAG_UPDATE_DEVICE_POWERLEVEL is handled: the device leaves
     * the DAO's disabled set, then its state is copied into its own top-level entry and into the
     * first group (type 0) that lists it as a member.
     */
    @Override
    public void onEvent(final BaseEvent event) {
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                if(event.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")){
                    Device changedDevice = (Device) event.getObj();
                    // Runs before the adapter check, so the disabled set is updated even when no
                    // list is shown.
                    DeviceDao.INSTANCE.remove_disable_device(changedDevice.getCsrDeviceId());

                    if(adapter == null){
                        return;
                    }

                    // First pass updates the device's own row and stops at the first match.
                    for (int i = 0; i < adapter.devices.size(); ++i) {
                        Device device = adapter.devices.get(i);
                        if(device.getCsrDeviceId() == changedDevice.getCsrDeviceId()){
                            device.setBright(changedDevice.getBright());
                            device.setChanel2_bright(changedDevice.getChanel2_bright());
                            device.setChanel3_bright(changedDevice.getChanel3_bright());
                            device.setBOnOff(changedDevice.isBOnOff());
                            device.setChanel1_onoff(changedDevice.isChanel1_onoff());
                            device.setChanel2_onoff(changedDevice.isChanel2_onoff());
                            device.setChanel3_onoff(changedDevice.isChanel3_onoff());
                            device.cancel_disable_device_callback();
                            device.setSupport(changedDevice.getSupport());
                            device.setRgb_color(changedDevice.getRgb_color());
                            device.setCw_color_temp(changedDevice.getCw_color_temp());

                            adapter.notifyItemChanged(i, "set_device_value");
                            break;
                        }
                    }

                    // Second pass searches group members; after the copy, set_group_state and
                    // update are called for the group, its row is refreshed and the method
                    // returns, so only the first group holding the device is touched.
                    for (int i = 0; i < adapter.devices.size(); ++i) {
                        Device group_device = adapter.devices.get(i);
                        if (group_device.getType() == 0) {
                            for (Device device : group_device.deviceList) {
                                if (device.getCsrDeviceId() == changedDevice.getCsrDeviceId() ) {
                                    device.setBright(changedDevice.getBright());
                                    device.setChanel2_bright(changedDevice.getChanel2_bright());
                                    device.setChanel3_bright(changedDevice.getChanel3_bright());
                                    device.setBOnOff(changedDevice.isBOnOff());
                                    device.setChanel1_onoff(changedDevice.isChanel1_onoff());
                                    device.setChanel2_onoff(changedDevice.isChanel2_onoff());
                                    device.setChanel3_onoff(changedDevice.isChanel3_onoff());
                                    device.cancel_disable_device_callback();
                                    device.setSupport(changedDevice.getSupport());
                                    device.setRgb_color(changedDevice.getRgb_color());
                                    device.setCw_color_temp(changedDevice.getCw_color_temp());

                                    DeviceDao.INSTANCE.set_group_state(group_device);
                                    group_device.update();
                                    LogUtils.warn("devlog", "groupname:"+group_device.getName()+
                                            "b="+group_device.isBOnOff()+
                                            "subb="+changedDevice.isBOnOff()+
                                            "gbright="+group_device.getBright());
                                    adapter.notifyItemChanged(i, "set_device_value");
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Portrait width minus twice 10 dp; if dpToPx gives 30 px for 10 dp, a 1080 px screen yields
     * 1080 - 2 * 30 = 1020.
     */
    int get_progress_width(){
        return ScreenUtil.getPortraitWidth(viewContext) - ScreenUtil.dpToPx(viewContext, 10.0f) * 2;
    }

    /**
     * 取消长按事件
     */
    public void cancelLongPress() {
        LogUtils.warn("devlog", "cancel_longpress_callback");
        // A runnable that still fires sees this flag false and does nothing;
        // removeCallbacksAndMessages(null) also drops every runnable queued on longPressHandler.
        longPressPending = false;
        longPressHandler.removeMessages(0);
        longPressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Takes the first visible child whose hit rectangle, in this view's coordinates, contains the
     * point and stores it in pressedView; on no match it returns false and leaves pressedView
     * unchanged, which is why ACTION_DOWN clears it first.
     */
    public boolean hitTestChild(int x, int y) {
        Rect viewRect = new Rect();
        for (int i = 0, size = getChildCount(); i < size; ++i) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                view.getHitRect(viewRect);
                if (viewRect.contains(x, y)) {
                    pressedView = view;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only while a level timer runs: it stops the repeating send and then sends
     * bright_setlevel once more, a group after applying the level to its members and without
     * closing the dialog, a single device with closeDialog true. With no timer nothing is sent, so
     * a release without a drag causes no mesh traffic.
     */
    void finishLevelChange(Device currentDevice){
        LogUtils.warn("closeTimer", "b="+currentDevice.getBright());
        if(levelTimer != null) {
            levelTimer.cancel();
            levelTimer = null;
            if(currentDevice.getType() == 0) {
                applyGroupLevel(currentDevice, currentDevice.bright_setlevel);
                sendLevelToMesh(currentDevice, currentDevice.bright_setlevel, false);
            }else{
                sendDeviceLevel(currentDevice, true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Nothing is registered in edit mode or when no adapter is set; otherwise the adapter is
        // cast to DeviceAdapter, so only that adapter type can be used here.
        if (isInEditMode() || getAdapter() == null)
            return;

        adapter = (DeviceAdapter) getAdapter();
        registerRxBus();

        CsrMeshApiWrapper.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Ends bus delivery to the detached view; a later attach creates a new subscription.
        if(busSubscription != null) busSubscription.unsubscribe();
        CsrMeshApiWrapper.getInstance().removeListener(this);
    }

    /**
     * Runs the gesture logic and then always hands the event to RecyclerView so scrolling keeps
     * working. DOWN resets per-gesture state and, on a tile, starts a drag and the long-press
     * countdown; MOVE feeds the level drag; UP and CANCEL close the level dialog and finish any
     * level change, but only UP can count as a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        int action =  event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Any open level dialog is closed at the start of each gesture.
                MainFragment.dismissSetLevelDialog();
                downX = x;
                downY = y;
                startY = y;
                moved = false;
                pressedView = null;
                verticalDrag = false;
                scrollState = -1;
                longPressed = false;
                if(hitTestChild(x, y)){
                    beginDrag();
                    startLongPress();
                }

                break;
            case MotionEvent.ACTION_UP:
                cancelLongPress();
                MainFragment.dismissSetLevelDialog();

                if(pressedView != null) {
                    endTouch();
                }


                break;
            case MotionEvent.ACTION_MOVE:

                moveX = x;
                moveY = y;

                int moveDx = moveX - downX;
                int moveDy = moveY - downY;


                // Either axis past touchSlop cancels the pending long press, e.g. with a slop of
                // 24 a move of 25 px cancels it and 24 px does not.
                if (Math.abs(moveDx) > touchSlop || Math.abs(moveDy) > touchSlop) {
                    cancelLongPress();
                }


                if(pressedView != null){
                    LogUtils.warn("swipe", moveDx+"=dx");
                    set_level_onactionmove(event);
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                cancelLongPress();
                MainFragment.dismissSetLevelDialog();
                // A cancelled gesture, such as one taken over by a parent, still stops the timer
                // and sends the final level, but never triggers a tap.
                releasePressedLevel();
                LogUtils.warn("devlog", "ACTION_CANCELACTION_CANCELACTION_CANCELACTION_CANCELACTION_CANCELACTION_CANCELACTION_CANCEL");
                break;
        }

        return super.onTouchEvent(event);
    }

    void releasePressedLevel(){
        if(pressedView == null){
            return;
        }
        Device currentDevice = (Device) pressedView.getTag();

        if (currentDevice != null) {
            finishLevelChange(currentDevice);
        }
    }

    /**
     * Tap action for a tile. Without a Bluetooth channel it only shows a toast and returns false.
     * A group (type 0) is toggled as a whole and the method returns false; any other device goes
     * to handleDeviceClick, whose result is returned.
     */
    boolean handleItemTap(Device device, Context context, DeviceAdapter adapter){

        if (!AppConstants.hasBluetoothChannel) {
            ToastUtil.showText(context,  context.getString(R.string.txt_no_bluetooth_channel));
            return false;
        }

        if(device.getType() == 0){
            // The member list is refreshed from the DAO before deciding; an empty group does
            // nothing.
            DeviceDao.INSTANCE.refresh_devicelist(device);
            List<Device> childList = device.deviceList;
            if(childList.size() == 0){
                return false;
            }
            // turn the group on only when none of its members is on
            boolean turnOn = true;
            for( Device subDevice : childList) {
                int channelCount = subDevice.get_channel_count();
                // A single-channel member counts as on from isBOnOff, a multi-channel one from
                // isChannelOnOff; e.g. one lit member among five makes the tap turn the whole
                // group off.
                if ((channelCount == 1 && subDevice.isBOnOff()) ||
                        (channelCount  > 1 && subDevice.isChannelOnOff())) {
                    turnOn = false;
                    break;
                }
            }

            PowerState state = PowerState.OFF;
            if(turnOn){
                state = PowerState.ON;
            }
            // The group command goes out with a retransmit count of 0, and the default count is
            // restored right after, so later commands use the normal setting.
            MeshApiGate.setRetransmitCount(0);

            if(device.deviceList.size() > 0){
                PowerModelApi.setState(device.getCsrDeviceId(),
                        state, false);
            }

            MeshApiGate.setRetransmitCount(AppConstants.DEFAULT_MESH_PARAM);
            // Local state is set to match the command without waiting for a reply: the group and
            // every member channel get the new on flag.
            device.setBOnOff(turnOn);
            for( Device subDevice : childList) {
                subDevice.setchannel_onoff(turnOn);
            }
            DeviceDao.INSTANCE.update_group_bright(device);

            boolean isOnOff =  device.isBOnOff();
            // Turning on a group whose brightness is 0 sets the group and every member channel to
            // 100; a two-channel member gets setChannelBright(100, 1) and setChannelBright(100,
            // 2), since channels are numbered from 1.
            if(isOnOff && device.getBright() == 0){
                device.setBright(100);
                for( Device subDevice : childList) {
                    int channelCount =  subDevice.get_channel_count();
                    if(channelCount == 1){
                        subDevice.setBright(100);
                    }else{
                        for(int i=1;i<=channelCount;i++) {
                            subDevice.setChannelBright(100, i);
                        }
                    }
                }

            }

            // Stores the group and its members, then asks the adapter to reload.
            device.update();
            device.updateSubDevice2DB(true);
            adapter.reload();
            Log.w("devlog", "b="+turnOn+"l="+device.getBright());
        }else {
            return handleDeviceClick(device, context);
        }
        return false;
    }

    /**
     * Sends the device's bright_setlevel; closeDialog is true for the final send from
     * finishLevelChange and false for timer ticks.
     */
    void sendDeviceLevel(Device device, boolean closeDialog){
        CsrMeshApiWrapper.getInstance().setLevel(device.getCsrDeviceId(), device.bright_setlevel, closeDialog);
    }


    /**
     * On every applied move it copies the level onto group members, and once per drag it starts a
     * Timer that sends at once and then every LEVEL_TIMER_PERIOD ms. The task reads
     * bright_setlevel at each tick, so later moves change what is sent without a new timer;
     * finishLevelChange cancels it.
     */
    void set_device_level(Device device){
        LogUtils.warn("timer=", "set_device_level b="+device.getBright());

        applyGroupLevel(device, device.bright_setlevel);

        if (levelTimer == null) {
            final Device dev = device;
            levelTimer = new Timer();
            device.old_bright = 0;
            levelTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the UI thread.
                    if (dev.getType() == 0) {
                        sendLevelToMesh(dev, dev.bright_setlevel, false);

                    } else {
                        sendDeviceLevel(device, false);
                    }
                }
            }, 0, AppConstants.LEVEL_TIMER_PERIOD);

            LogUtils.warn("devlog", "create timer");
        }

    }


    /**
     * Turns a horizontal drag on a tile into a level from 0 to 100. Only devices that allow level
     * setting, or groups that show a level, react, and nothing is applied once the gesture is
     * vertical or outside DRAGGING.
     */
    void set_level_onactionmove(MotionEvent ev){
        final Device currentDevice = (Device) pressedView.getTag();
        if(currentDevice == null){
            return;
        }
        if(!(currentDevice.is_enabled_set_level_device() || currentDevice.checkgroup_show_level())){
            return;
        }
        float x, y;
        y = ev.getY();
        x = ev.getX();

        int deltax = (int)(x - lastPointX);
        int deltay = (int)(y - lastPointY);

        // Vertical movement past slop before any level change latches verticalDrag; after a level
        // change, vertical movement no longer matters.
        if(!levelChanged && Math.abs(deltay)>touchSlop){
            verticalDrag = true;
        }

        Rect pos = new Rect();
        getGlobalVisibleRect(pos);

        LogUtils.warn("setlevel", "deltax="+deltax+"event.getX()="+ev.getX());

        if(!verticalDrag && touchState == State.DRAGGING) {
            // The move must be more than 1% of progressWidth away from the anchor to change the
            // level.
            if (Math.abs(deltax) > progressWidth*0.01) {
                levelChanged = true;
		  
                int w = pressedView.getWidth()/2;
                // Half the tile width maps to 100 levels: with a 500 px tile (w = 250),
                // startBright 40 and deltax +50, d = 40 + 50 / 250 * 100 = 60; the result is then
                // clamped to 0..100.
                double d = startBright + deltax * 1.0f / w * 100.0f;
                LogUtils.warn("setlevel", "d="+d+"deltaX="+deltax+"event.getX()="+ev.getX()+"w="+w+"mLastPointX="+lastPointX);
                int progress = (int) d;
                if (progress > 100) {
                    progress = 100;
                }
                if (progress < 0) {
                    progress = 0;
                }

                // When the finger reverses direction while still on the far side of the anchor,
                // the anchor moves to the current X and startBright to the device's current
                // brightness, so the level continues from its present value instead of jumping
                // back.
                if(ev.getX() > lastTouchX){
                    if(deltax < 0){
                        lastPointX=ev.getX();
                        startBright = currentDevice.getBright();
                    }
                }else if(ev.getX() < lastTouchX){
                    if(deltax > 0){
                        lastPointX=ev.getX();
                        startBright = currentDevice.getBright();
                    }
                }


                lastTouchX = ev.getX();
                lastLevel = progress;
                // Once a level changes the long press is cancelled, the dialog shows the new value
                // and the tile is redrawn directly through applyDeviceState, without an adapter
                // notify.
                cancelLongPress();
                LogUtils.warn("devlog", "show_setlevelshow_setlevel");
                MainFragment.showSetLevelDialog(this, progress);

                currentDevice.setBrightEx(progress);
                currentDevice.bright_setlevel = progress;
                currentDevice.update();
                DeviceAdapter.applyDeviceState(pressedView, currentDevice.isBOnOff(), currentDevice.bright_setlevel, adapter.selectionMode, currentDevice);

                set_device_level(currentDevice);

                LogUtils.warn("setlevel", progress+"_progress_b="+currentDevice.getBright());
                // Keeps parents from intercepting the rest of the drag; endTouch allows
                // interception again after a level change.
                requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Sends an explicit level for a device or group id; it is synchronized on this view like
     * applyGroupLevel, so a Timer-thread send and a UI-thread member update never run at the same
     * time.
     */
    synchronized void sendLevelToMesh(final Device device, final int level, final boolean closeDialog){
        CsrMeshApiWrapper.getInstance().setLevel(device.getCsrDeviceId(), level, closeDialog);
    }

    /**
     * Copies a level onto each member: type 2 members get their on flag set to level > 0 and are
     * saved only when it changes, and members that allow level setting get the level and are
     * saved. E.g. level 0 turns a lit type 2 member off, and level 35 turns it on.
     */
    synchronized void applyGroupLevel(final Device device, final int level){
        for (Device subDevice : device.deviceList) {

            if(subDevice.getType() == 2) {
                if (level > 0) {
                    if (!subDevice.isBOnOff()) {
                        subDevice.setBOnOff(true);
                        subDevice.update();
                    }
                }
                if (level == 0) {
                    if (subDevice.isBOnOff()) {
                        subDevice.setBOnOff(false);
                        subDevice.update();
                    }
                }

                LogUtils.warn("devlog", subDevice.getSubName() + "a设置开关:" + subDevice.isBOnOff());

            }

            if(subDevice.is_enabled_set_level_device()) {
                subDevice.setBrightEx(level);
                subDevice.update();
            }
        }
    }

    /**
     * True when any scroll state was reported since the last ACTION_DOWN, including
     * SCROLL_STATE_IDLE (0).
     */
    boolean isScrolling(){
        return scrollState != -1;
    }

    /**
     * True from startLongPress until its runnable ran or cancelLongPress cleared it; the runnable
     * does nothing unless it is still true.
     */
    boolean longPressPending = true;
    /**
     * Performs a tap on pressedView's device. Group taps closer together than GROUP_CLICK_INTERVAL
     * ms show a toast and are dropped; the timestamp advances only on an accepted tap, so rapid
     * tapping gets through at most once per interval.
     */
    void onItemClickAction(){
        if(pressedView != null) {
            final Device device = (Device) pressedView.getTag();
            if(device.getType() == 0){
                long currentTime = System.currentTimeMillis();
                if(currentTime - device.group_device_time_stamp < AppConstants.GROUP_CLICK_INTERVAL){
                    ToastUtil.showText(getContext(), getContext().getString(R.string.txt_click_too_fast));
                    LogUtils.warn("devlog", "txt_click_too_fast :"+device.getCsrDeviceId());
                    return;
                }

                device.group_device_time_stamp = currentTime;
            }
            // The tile view is updated through applyDt82State before handleItemTap sends any
            // command; the tap's return value is not used here.
            adapter.applyDt82State(pressedView, device);
            handleItemTap(device, getContext(), adapter);
        }
    }

    /**
     * Starts a possible level drag for a tagged tile: anchors lastPointX, lastTouchX and
     * lastPointY at the down point, clears levelChanged and takes the device's current brightness
     * as startBright. An untagged tile returns without entering DRAGGING.
     */
    void beginDrag(){
        if(pressedView != null) {
            Device device = (Device) pressedView.getTag();
            if (device == null) {
                return;
            }
            LogUtils.warn("swipe", "ACTION_DOWN");
            touchState = State.DRAGGING;
            lastTouchX = lastPointX = (float) downX;
            lastPointY = (float) downY;
            levelChanged = false;
            startBright = device.getBright();
        }

    }

    /**
     * Finishes a gesture that began on a tile: chooses between the tap action, opening a panel
     * screen or nothing, returns touchState to IDLE and then finishes any level change.
     */
    void endTouch(){

        Device currentDevice = (Device) pressedView.getTag();
        if (currentDevice != null) {

            if(!levelChanged) {
                // A release counts as a tap only when no level change, no reported scroll and no
                // fired long press happened in this gesture. Disabled non-group devices never get the
                // tap action; a tap on a listed panel type or an MB-T1 opens its own screen.
                if(!isScrolling() && !longPressed) {
                    if (DeviceDao.INSTANCE.is_disable_device(currentDevice.getCsrDeviceId())
                            && currentDevice.getType() != 0) {
                        LogUtils.warn("devlog", "is_disable_device :" + currentDevice.getCsrDeviceId());
                    } else {
                        if (!currentDevice.p_oneKey_scenePanel() && !currentDevice.p_twoKey_scenePanel() &&
                                !currentDevice.p_threeKey_scenePanel() && !currentDevice.p_fourKey_scenePanel()
                                && !currentDevice.p_sixKey_scenePanel() &&
                                !currentDevice.t_oneKey_scenePanel() && !currentDevice.t_twoKey_scenePanel() &&
                                !currentDevice.t_threeKey_scenePanel() && !currentDevice.t_fourKey_scenePanel()
                                && !currentDevice.t_sixKey_scenePanel() &&
                                !currentDevice.m_twelveKey_scenePanel() && !currentDevice.m_eightKey_scenePanel()
                                && !currentDevice.ismbt1_device()) {
                            onItemClickAction();
                        } else {
                            // The device's CSR id travels to the opened screen as the "did" extra.
                            IntentUtil.startActivitySafely(viewContext, new Intent(viewContext, currentDevice.ismbt1_device() ? DeviceMbt1Activity.class : ScenePanelActivity.class).putExtra("did", currentDevice.getCsrDeviceId()));
                        }
                    }
                }

            }else{
                // After a level change the tap is skipped and parents may intercept touches again.
                requestDisallowInterceptTouchEvent(false);
            }
        }

        touchState = State.IDLE;

        // Runs for every release on a tagged tile; a final level is sent only when a drag started
        // the timer.
        if (currentDevice != null) {
            finishLevelChange(currentDevice);
        }
    }


}

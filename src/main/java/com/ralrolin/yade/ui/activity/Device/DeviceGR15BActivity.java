/*
 * Drives the screen of one stored remote with eleven keys and a dial, turning touches into
 * SceneController.controlGrDevice commands: 0 for a counted click, 1 for a long press, 2 for its
 * release and 3 for a dial angle. Key touches go through buttonTouchListener, which arms a shared
 * long-press timer and, on a short release, passes the key to handleButtonClick, which gathers
 * quick taps on one key into a single counted click. Dial touches go through spTouchListener,
 * which keeps the latest angle in a field that a repeating Timer sends every 500 ms. In edit mode
 * keys 7 to 10 open SelectRemoteDialog instead. The chosen device comes back over RxBus, and
 * saveRemoteBinding records it on the remote locally, then on the device from a background thread,
 * while the saving flag blocks a second binding until that finishes.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.SceneController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.dialog.SelectRemoteDialog;
import com.ralrolin.yade.ui.dialog.ValueCallback;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

//遥控器
public class DeviceGR15BActivity extends BaseDeviceActivity implements ValueCallback {
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_mac)
    TextView tv_mac;
    @BindView(R.id.iv_0)
    ImageView iv_0;
    @BindView(R.id.iv_1)
    ImageView iv_1;
    @BindView(R.id.iv_2)
    ImageView iv_2;
    @BindView(R.id.iv_3)
    ImageView iv_3;
    @BindView(R.id.iv_4)
    ImageView iv_4;
    @BindView(R.id.iv_5)
    ImageView iv_5;
    @BindView(R.id.iv_6)
    ImageView iv_6;
    @BindView(R.id.iv_7)
    ImageView iv_7;
    @BindView(R.id.iv_8)
    ImageView iv_8;
    @BindView(R.id.iv_9)
    ImageView iv_9;
    @BindView(R.id.iv_10)
    ImageView iv_10;
    @BindView(R.id.iv_sp)
    ImageView iv_sp;

    static String logTag = "solotiger";
    /**
     * The remote shown on this screen, loaded in onCreate; it stays null when the lookup finds no
     * match.
     */
    Device device8 = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gr15b;
    }

    @Override
    @OnClick({R.id.iv_left, R.id.tv_right})
    public void onClick(final View v) {
        // tv_right toggles between normal and edit mode, and iv_left closes the screen.
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                finish();
                break;

            case R.id.tv_color_reset:
            case R.id.tv_color_change:
                CsrMeshApiWrapper.getInstance().setColorTemperature(device8, (int) v.getTag());
                break;


            case R.id.tv_right: {
                // Entering edit mode only swaps the label and highlights keys 7 to 10, the keys
                // that handleButtonClick then treats as bindable.
                if (mode == BaseActivity.MODE_NORMAL) {
                    tv_right.setText(getString(R.string.txt_done));
                    mode = BaseActivity.MODE_EDIT;
                    iv_7.setBackground(getResources().getDrawable(R.drawable.remotebtn7_highlight));
                    iv_8.setBackground(getResources().getDrawable(R.drawable.remotebtn8_highlight));
                    iv_9.setBackground(getResources().getDrawable(R.drawable.remotebtn9_highlight));
                    iv_10.setBackground(getResources().getDrawable(R.drawable.remotebtn10_highlight));
                } else {
                    iv_7.setBackground(getResources().getDrawable(R.drawable.btn7_gr));
                    iv_8.setBackground(getResources().getDrawable(R.drawable.btn8_gr));
                    iv_9.setBackground(getResources().getDrawable(R.drawable.btn9_gr));
                    iv_10.setBackground(getResources().getDrawable(R.drawable.btn10_gr));
                    tv_right.setText(getString(R.string.txt_edit));
                    mode = BaseActivity.MODE_NORMAL;
                    String name = edt_name.getText().toString().trim();
                    if (name.equals("")) {
                        showToastRes(R.string.tip_edit_device_name);
                        break;
                    }
                    if (device8 == null) {
                        break;
                    }
                    // The new name is stored on the remote and then sent on RxBus under the edit
                    // key with the remote as payload.
                    device8.setName(name);
                    device8.update();
                    RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device8));

                }

                break;
            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_right.setText(getString(R.string.txt_edit));
        // A missing "did" extra gives -1; if no remote matches, device8 stays null and the header
        // views keep their layout text.
        int csr_id = getIntent().getIntExtra("did", -1);
        device8 = DeviceDao.INSTANCE.getGRRemoteByCsrId(csr_id);

        if (device8 != null) {
            tv_t_title.setText(device8.getName());
            edt_name.setText(device8.getName());
            tv_mac.setText(device8.get_mac_address());
        }

        // The plain tag of each key is its index 0 to 10, which getTagIndex reads back; the click
        // counter uses the separate R.id.tag_first tag so it cannot overwrite this index.
        findViewById(R.id.iv_0).setTag(0);
        findViewById(R.id.iv_1).setTag(1);
        findViewById(R.id.iv_2).setTag(2);
        findViewById(R.id.iv_3).setTag(3);
        findViewById(R.id.iv_4).setTag(4);
        findViewById(R.id.iv_5).setTag(5);
        findViewById(R.id.iv_6).setTag(6);
        findViewById(R.id.iv_7).setTag(7);
        findViewById(R.id.iv_8).setTag(8);
        findViewById(R.id.iv_9).setTag(9);
        findViewById(R.id.iv_10).setTag(10);

        iv_sp.setOnTouchListener(spTouchListener);

        iv_0.setOnTouchListener(buttonTouchListener);
        iv_1.setOnTouchListener(buttonTouchListener);
        iv_2.setOnTouchListener(buttonTouchListener);
        iv_3.setOnTouchListener(buttonTouchListener);
        iv_4.setOnTouchListener(buttonTouchListener);
        iv_5.setOnTouchListener(buttonTouchListener);
        iv_6.setOnTouchListener(buttonTouchListener);
        iv_7.setOnTouchListener(buttonTouchListener);
        iv_8.setOnTouchListener(buttonTouchListener);
        iv_9.setOnTouchListener(buttonTouchListener);
        iv_10.setOnTouchListener(buttonTouchListener);
        // Pixel threshold used by the dial's MOVE handling before a drag counts.
        touchSlop = ViewConfiguration.getWindowTouchSlop();

        // The chooser result arrives later as an RxBus event; the subscription is tied to the
        // activity lifecycle.
        subscribeChooseResult();
    }

    // 水平移动超过这个值，认为在移动了，不响应点击
    int touchSlop;

    // Down 事件的坐标
    int downX, downY;
    /**
     * DOWN sends the touched angle at once and starts the 500 ms repeat; MOVE updates the angle
     * only past touchSlop; UP or CANCEL stops the repeat and sends the release angle once more.
     * Example: press at 90, drag to 180 and lift: 90 goes out at once, later ticks carry 180, and
     * 180 is sent again 500 ms after lifting.
     */
    View.OnTouchListener spTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    double angle = computeAngle(v, event);
                    startAngleTimer(angle);
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    angle = computeAngle(v, event);
                    closeTimer(angle);
                    v.setPressed(false);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    int offsetX = (int) (event.getX() - downX);
                    int offsetY = (int) (event.getY() - downY);
                    // Offsets are measured from the DOWN point, not from the previous MOVE, so
                    // once past the slop every later move updates the angle.
                    if (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop) {
                        angle = computeAngle(v, event);
                        startAngleTimer(angle);
                    }
                }
                break;
            }
            // Consuming every event, DOWN included, keeps the MOVE and UP events coming to this
            // view.
            return true;

        }
    };

    /**
     * Set by the first startAngleTimer call and cleared by closeTimer, so only one repeating timer
     * runs while the dial is held.
     */
    Timer angleTimer = null;

    double computeAngle(View v, MotionEvent event) {
        // 事件的坐标点
        float eventX = event.getX();
        float eventY = event.getY();
        Rect rect = new Rect();
        v.getDrawingRect(rect);
        int width = rect.width(), height = rect.height();
        float centerX, centerY;
        // Integer division: an odd width of 201 puts the center at 100. The y difference below is
        // flipped so that up is positive.
        centerX = width / 2;
        centerY = height / 2;

        double angle = calcAngle(eventX - centerX, centerY - eventY);
        return angle;
    }


    /**
     * Returns the key index set in onCreate, or -1 for a null view or a view without a tag.
     */
    int getTagIndex(View v) {
        if (v == null || v.getTag() == null) {
            return -1;
        } else
            return (int) v.getTag();
    }

    /**
     * True from the moment the long-press runnable fires until cancelLongPress sends the release;
     * this flag and the handler are shared by all keys.
     */
    boolean longPressing = false;
    Handler longPressHandler = new Handler();

    /**
     * DOWN arms a 600 ms long press. UP before it fires counts as a click; UP after it sends a
     * long-press release instead. CANCEL is handled like UP but sends no click.
     */
    View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int index = getTagIndex(v);
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startLongPress(index, 600);
                    if (mode == BaseActivity.MODE_NORMAL) {
                        v.setPressed(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancelLongPress(index);
                    if (mode == BaseActivity.MODE_NORMAL) {
                        v.setPressed(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The flag is read before cancelLongPress because cancelLongPress resets it; a
                    // release after 600 ms therefore sends only the long-press release, never a
                    // click.
                    if (!longPressing) {
                        LogUtils.warn(logTag, "click_" + index);
                        handleButtonClick(v);
                    }
                    cancelLongPress(index);

                    if (mode == BaseActivity.MODE_NORMAL) {
                        v.setPressed(false);
                    }
                    break;
            }
            return true;
        }
    };
    /**
     * Device id bound to the key being edited, or -1 when its slot holds 0; it is handed to the
     * device chooser.
     */
    int bindDeviceId = -1;

    void handleButtonClick(View v) {
        int index = getTagIndex(v);
        // Keys 0 to 6 always send counted clicks. Keys 7 to 10 do the same only in normal mode; in
        // edit mode a tap opens the binding dialog.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                scheduleClickCount(v);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                if (mode == BaseActivity.MODE_EDIT) {
                    // Taps are ignored while a binding is still being written, since pendingIndex
                    // and selectedIndex are shared by the whole flow.
                    if (saving) {
                        break;
                    }

                    // Keys 7 to 10 read bind slots 0 to 3; a stored 0 becomes -1 before it reaches
                    // the chooser.
                    bindDeviceId = device8.get_remote_bind_device_id(index - 7 );
                    if (bindDeviceId == 0) {
                        bindDeviceId = -1;
                    }

                    // Remembered because neither the dialog callback nor the chooser result
                    // carries the key to bind.
                    pendingIndex = index;
                    remoteDialog = new SelectRemoteDialog(this, this);
                    remoteDialog.type = SelectRemoteDialog.TYPE_HIDE_SCENE;
                    remoteDialog.show();
                } else {
                    scheduleClickCount(v);
                }
                break;
        }
    }


    void cancelLongPress(int index) {
        LogUtils.warn(logTag, "1cancel_longpress_callback" + index);
        // A null token drops every pending runnable on the shared handler, so a long press armed
        // by any key is disarmed, not just this index.
        longPressHandler.removeCallbacksAndMessages(null);
        // The release is sent only if the long press was reported; a short tap cancels silently.
        if (longPressing) {
            LogUtils.warn(logTag, "2cancel_longpress_callback" + index);
            // 2: 长按松开
            SceneController.getInstance().controlGrDevice(device8, index, 2, 0);
            longPressing = false;
        }
    }

    void startLongPress(final int index, int delayMs) {
        LogUtils.warn(logTag, "1set_longpress_callback"+index);

        // With no cancel within delayMs (600 from the touch listener), this marks the press as
        // long and sends command 1 once; nothing repeats while the key stays held.
        longPressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                longPressing = true;
                LogUtils.warn(logTag, "2set_longpress_callback"+index);
                // 1: 长按
                SceneController.getInstance().controlGrDevice(device8, index, 1, 0);
            }
        }, delayMs);
    }

    /**
     * Set by saveRemoteBinding and released on the UI thread once the device call returns;
     * meanwhile it blocks new dialogs and new saves.
     */
    boolean saving = false;
    /**
     * Which of the two chooser buttons was picked, 0 or 1; stored with the binding and passed to
     * the device as remoteIndex.
     */
    int selectedIndex = 0;

    /**
     * The key, 7 to 10, waiting to be bound, or -1 when none is pending; saveRemoteBinding resets
     * it.
     */
    int pendingIndex = -1;
    SelectRemoteDialog remoteDialog = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog holds this activity as context and callback, so it is dismissed when the
        // activity goes.
        if (remoteDialog != null) {
            remoteDialog.dismiss();
        }
        iv_0.setOnTouchListener(null);
        iv_1.setOnTouchListener(null);
        iv_2.setOnTouchListener(null);
        iv_3.setOnTouchListener(null);
        iv_4.setOnTouchListener(null);
        iv_5.setOnTouchListener(null);
        iv_6.setOnTouchListener(null);
        iv_7.setOnTouchListener(null);
        iv_8.setOnTouchListener(null);
        iv_9.setOnTouchListener(null);
        iv_10.setOnTouchListener(null);
    }

    @Override
    public void onValueSelected(final int id) {
        // Called by SelectRemoteDialog. The first two buttons open the device chooser with choice
        // 0 or 1, this remote's id, the marker 4 that subscribeChooseResult checks in tag2, and
        // the current binding. The third button clears the pending key's binding without the
        // chooser.
        switch (id) {
            case R.id.btn_select1:
                selectedIndex = 0;
                MainFragment.startChooseDeviceWithParams(this, selectedIndex, device8.get_id(), 4, bindDeviceId);
                break;
            case R.id.btn_select2:
                selectedIndex = 1;
                MainFragment.startChooseDeviceWithParams(this, selectedIndex, device8.get_id(), 4, bindDeviceId);
                break;
            case R.id.btn_select3:
                //清空绑定
                saveRemoteBinding(pendingIndex, null);
                break;
        }
    }

    void subscribeChooseResult() {

        // Only BaseEvents with the chooser-result key and tag2 equal to 4 are handled; all other
        // bus traffic is ignored.
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof BaseEvent) {
                    BaseEvent ev = (BaseEvent) o;
                    if (ev.getKey().equals("event_bus_TAG_CHOOSE_DEVICES_RESULT")) {
                        int tag2 = (int) ev.tag2;
                        if (tag2 == 4) {
                            List<Device> devices = (List<Device>) ev.getObj();
                            // A null list, or no key pending, makes the result be dropped.
                            if (devices == null || pendingIndex == -1) {
                                return;
                            }
                            // This local shadows the field, which still holds the remote.
                            Device device8 = null;
                            // An empty selection clears the key; otherwise only the first device
                            // is bound, so picking three binds just the first.
                            if (devices.size() == 0) {
                                saveRemoteBinding(pendingIndex, null);
                            } else {
                                device8 = devices.get(0);
                                saveRemoteBinding(pendingIndex, device8);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * A call made while a save is in flight only shows a toast. Otherwise the binding is recorded
     * on device8, then saveOnPirDevice writes it to the device and persists it.
     */
    void saveRemoteBinding(final int index, final Device device) {
        if (saving) {
            showToast("Saving, please wait.");
            return;
        }

        saving = true;
        if (index == -1) {
            LogUtils.warn(logTag, "未初始化view tag, tag_index == -1");
            return;
        }
        // The clear case, a null device, writes id 0 and an empty name.
        final int csrId = device != null ? device.getCsrDeviceId() : 0;
        final String name = device != null ? device.getName() : "";


        //先保存到本地
        // in the slot that handleButtonClick reads back: key 7 in slot 1 .. key 10 in slot 4
        device8.set_deviceid_by_remote(csrId, selectedIndex, name, index - 6);
        // Cleared before the background save, so a second chooser result that arrives meanwhile is
        // dropped by subscribeChooseResult.
        pendingIndex = -1;
        saveOnPirDevice(index, selectedIndex, device);
    }

    void saveOnPirDevice(final int index, final int remoteIndex, final Device device) {
        // Shows a loading dialog and runs the blocking SceneController.setRemoteDevice on
        // ThreadPools' single thread. It then returns to the UI thread to dismiss the dialog and
        // report.
        getDialogHelper().showLoading(getSupportFragmentManager());

        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.warn("solotiger", "save_on_pirdevice 3");
                final boolean success = SceneController.getInstance().setRemoteDevice(device8, index, remoteIndex, device);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDialogHelper().dismissLoading();
                        LogUtils.warn("solotiger", "save_on_pirdevice 4");
                        // device8 is persisted whether or not the device confirmed, so the binding
                        // recorded in saveRemoteBinding is kept even on timeout.
                        device8.update();
                        if (success) {
                            device8.update();
                            RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_REMOTE"));
                            showToastRes(R.string.txt_save_success);
                        }
                        else
                            showToastRes(R.string.time_out);

                        // This is the only place the saving guard is released, and it runs after
                        // either result.
                        saving = false;
                    }
                });
            }
        });
    }

    /**
     * Always stores the newest angle. Only a call with no timer running starts one, which fires at
     * once and then every 500 ms on the Timer's own thread with whatever angle is current.
     */
    void startAngleTimer(double angle) {
        this.angle = angle;
        if (angleTimer == null) {
            angleTimer = new Timer();
            angleTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    controlOnMove(DeviceGR15BActivity.this.angle);
                }
            }, 0, 500);
            LogUtils.warn("solotiger", "create timer");
        }
    }

    Handler delayHandler = new Handler();
    /**
     * Written by the touch handler on the UI thread and read by the timer thread on each tick.
     */
    double angle = 0;

    /**
     * Does nothing unless a timer is running. Otherwise it stops the repeat and, 500 ms later on
     * the UI thread, sends the release angle once more.
     */
    void closeTimer(final double angle) {
        LogUtils.warn(logTag, "closeTimer: angle=" + angle);
        if (angleTimer != null) {
            angleTimer.cancel();
            angleTimer = null;
            delayHandler.postDelayed(() -> sendAngleDelayed(angle), 500);
        }
    }

    private void sendAngleDelayed(double angle) {
        controlOnMove(angle);
    }

    /**
     * Each tap raises the key's count in tag R.id.tag_first and restarts that key's 500 ms wait.
     * removeMessages(0) also drops the runnable posted by the previous tap, since posted runnables
     * are messages with what 0. Example: taps on key 3 at 0 and 200 ms give one send at 700 ms of
     * command 0 with count 2, and the count goes back to 0.
     */
    void scheduleClickCount(View v) {
        int index = getTagIndex(v);
        Handler clickHandler = null;
        switch (index) {
            case 0: clickHandler = clickHandler0;
                break;
            case 1: clickHandler = clickHandler1;
                break;
            case 2: clickHandler = clickHandler2;
                break;
            case 3: clickHandler = clickHandler3;
                break;
            case 4: clickHandler = clickHandler4;
                break;
            case 5: clickHandler = clickHandler5;
                break;
            case 6: clickHandler = clickHandler6;
                break;
            case 7: clickHandler = clickHandler7;
                break;
            case 8: clickHandler = clickHandler8;
                break;
            case 9: clickHandler = clickHandler9;
                break;
            case 10: clickHandler = clickHandler10;
                break;
        }

        // A key with no count yet starts from 0.
        int count = (int)(v.getTag(R.id.tag_first) != null ? v.getTag(R.id.tag_first) : 0);
        count++;
        v.setTag(R.id.tag_first, count);
        clickHandler.removeMessages(0);
        int finalCount = count;
        clickHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setTag(R.id.tag_first, 0);
                LogUtils.warn(logTag, "clear click_" + index + "_" + finalCount);
                // 0: 点击, 带点击次数
                SceneController.getInstance().controlGrDevice(device8, index, 0, finalCount);
                LogUtils.warn(logTag, "click_index=" + index + "_count=" + finalCount);
            }
        }, 500);
    }

    /**
     * One handler per key, so waiting taps on one key are not cancelled by taps on another.
     */
    Handler clickHandler0 = new Handler();
    Handler clickHandler1 = new Handler();
    Handler clickHandler2 = new Handler();
    Handler clickHandler3 = new Handler();
    Handler clickHandler4 = new Handler();
    Handler clickHandler5 = new Handler();
    Handler clickHandler6 = new Handler();
    Handler clickHandler7 = new Handler();
    Handler clickHandler8 = new Handler();
    Handler clickHandler9 = new Handler();
    Handler clickHandler10 = new Handler();


    /**
     * The dial is sent as index 11, after the eleven keys, with the angle truncated to whole
     * degrees.
     */
    void controlOnMove(double angle) {
        LogUtils.warn(logTag, "control_gr_device_on_move: angle=" + angle);
        // 3: 转盘移动, 带角度
        SceneController.getInstance().controlGrDevice(device8, 11, 3, (int)angle);
    }




    /**
     * atan2 is given (x, y) rather than (y, x), so 0 degrees points up and angles grow clockwise.
     * Right of center gives 90 and below gives 180; left gives -90, which the negative branch
     * turns into 270. Since atan2 stays within -180 to 180 degrees, the result ends up between 0
     * and 360.
     */
    double calcAngle(float x, float y) {
        double hudu = 0;
        double ret_angle = 0;

        double math_angle = 0;
        hudu = Math.atan2(x, y);
        math_angle = hudu * 180 / Math.PI;
        ret_angle = math_angle;

        if (ret_angle > 360) {
            ret_angle -= 360;
        }

        if (ret_angle < 0) {
            ret_angle += 360;
        }
        LogUtils.warn(logTag, "ret_Angle" + "=" + ret_angle);
        return ret_angle;
    }
}

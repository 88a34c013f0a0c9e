/*
 * Shows one switch-style device loaded by the "did" intent extra: its name, MAC address and a
 * panel of 1, 2, 3, 4 or 6 buttons picked by the device's button count. onCreate loads device14
 * and initButtons inflates the matching layout, tags each touch view with its 1-based button
 * number and attaches touchListener. In normal mode a press becomes either a tap count
 * (handleMultiClick) or a long press (startLongPress/stopLongPress), each sent through
 * SceneController.controlGrDevice. In edit mode a tap opens the scene stored for that button.
 * RxBus events rename a button or bind a remote device, and saveOnDevice pushes the binding from a
 * background thread. The `mode`, `longPressed` and `saving` flags are only read and written on the
 * UI thread.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.SceneController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.activity.other.SceneItemsActivity;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.dialog.SelectRemoteDialog;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;

import rx.functions.Action1;

public class DeviceTRNBActivity extends BaseDeviceActivity {
    static String TAG3 = "solotiger";

    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_mac)
    TextView tv_mac;

    @BindView(R.id.rl_trbn)
    RelativeLayout rl_trbn;

    /**
     * Touch targets of the current layout; only those the chosen layout uses are filled, and the
     * button number lives in the view tag, not in the field name (the 2-button layout uses
     * imageView3 and imageView4 as buttons 1 and 2).
     */
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    ImageView imageView5;
    ImageView imageView6;
    /**
     * Labels, where textViewN always shows button number N, so setButtonPressed and setButtonName
     * can pick a label from the tag alone.
     */
    TextView textView1;
    TextView textView2;
    TextView textView3;
    TextView textView4;
    TextView textView5;
    TextView textView6;

    /**
     * Loaded in onCreate; replaced with a fresh copy from DeviceDao after a failed save so that
     * the in-memory binding set before the save is dropped.
     */
    Device device14 = null;

    /**
     * Mirrors the image's pressed state onto its label; the cast assumes a tag is set, which
     * initButtons does for every view it gives touchListener, and tags outside 1..6 change
     * nothing.
     */
    private void setButtonPressed(View view, boolean isPressd) {
        int index = (int) view.getTag();
        TextView tv = null;
        switch (index) {
            case 1:
                tv = textView1;
                break;
            case 2:
                tv = textView2;
                break;
            case 3:
                tv = textView3;
                break;
            case 4:
                tv = textView4;
                break;
            case 5:
                tv = textView5;
                break;
            case 6:
                tv = textView6;
                break;
        }
        if (tv == null) {
            return;
        }
        tv.setPressed(isPressd);
    }


    /**
     * DOWN arms the long-press timer, UP either sends a click or ends a long press, and CANCEL
     * only ends it; returning true consumes the whole gesture, which is what makes this view
     * receive the UP and CANCEL events.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int buttonIndex = getButtonIndex(view);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    view.setPressed(false);
                    setButtonPressed(view, false);
                    stopLongPress(buttonIndex);
                    break;
                case MotionEvent.ACTION_UP:
                    // When the timer has already fired the release ends the hold instead, so one
                    // press never counts as both a click and a long press.
                    if (!longPressed) {
                        LogUtils.warn(TAG3, "click_" + buttonIndex);
                        onButtonClick(view);
                    }
                    // stopLongPress runs after the click check because it resets longPressed;
                    // swapping the order would turn every long press into a click as well.
                    view.setPressed(false);
                    setButtonPressed(view, false);
                    stopLongPress(buttonIndex);
                    break;

                case MotionEvent.ACTION_DOWN:
                    // A button index of 0 has to be held for 3000 ms; every other index needs 600
                    // ms.
                    int longPressTime = 600;
                    if (buttonIndex == 0) {
                        longPressTime = 3000;
                    }
                    startLongPress(buttonIndex, longPressTime);
                    view.setPressed(true);
                    setButtonPressed(view, true);
                    break;
            }
            return true;
        }
    };

    /**
     * A single flag shared by all buttons, set by the delayed runnable and cleared by
     * stopLongPress; this works because only one finger gesture is tracked per view.
     */
    boolean longPressed = false;

    /**
     * In edit mode no timer is armed, so longPressed stays false and the release always reaches
     * onButtonClick's edit path. Otherwise, holding button 2 for one second sends
     * controlGrDevice(device14, 2, 1, 0) at 600 ms and stopLongPress sends action 2 on release.
     */
    void startLongPress(final int buttonIndex, int longPressTime) {
        if (mode == BaseActivity.MODE_EDIT) {
            return;
        }
        longPressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                longPressed = true;
                LogUtils.warn(TAG3, "longclicks_" + buttonIndex);
                SceneController.getInstance().controlGrDevice(device14, buttonIndex, 1, 0);
            }
        }, longPressTime);
    }

    void stopLongPress(int buttonIndex) {
        // Clears every pending post of longPressHandler, so a release before the delay cancels the
        // long press entirely and nothing is sent to the device.
        longPressHandler.removeCallbacksAndMessages(null);
        if (longPressed && (mode != BaseActivity.MODE_EDIT)) {
            LogUtils.warn(TAG3, "longclicke_" + buttonIndex);
            SceneController.getInstance().controlGrDevice(device14, buttonIndex, 2, 0);
            longPressed = false;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its runnables run on the UI
     * thread alongside the touch events that read longPressed.
     */
    Handler longPressHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trnb;
    }

    /**
     * The back ids close the screen; tv_right toggles between normal and edit mode, and leaving
     * edit mode saves the typed device name.
     */
    @Override
    @OnClick({R.id.iv_left, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
            case R.id.tv_left:
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_right:
                if (mode == BaseActivity.MODE_NORMAL) {
                    tv_right.setText(getString(R.string.txt_done));
                    mode = BaseActivity.MODE_EDIT;
                } else {
                    tv_right.setText(getString(R.string.txt_edit));
                    mode = BaseActivity.MODE_NORMAL;
                    String str = edt_name.getText().toString().trim();
                    if (str.equals("")) {
                        showToastRes(R.string.tip_edit_device_name);
                    } else {
                        device14.setName(str);
                        device14.update();
                        // Other RxBus subscribers receive the renamed device under this key.
                        RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device14));
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tv_right is used right after super.onCreate, so the bound views must already exist at
        // this point.
        tv_right.setText(getString(R.string.txt_edit));
        Intent intent = getIntent();
        // A missing extra gives -1; if no device is found the activity closes before initButtons,
        // which dereferences device14.
        int did = intent.getIntExtra("did", -1);
        device14 = DeviceDao.INSTANCE.getDevice(did);
        if (device14 == null) {
            finish();
            return;
        }
        tv_t_title.setText(device14.getName());
        if (device14 != null) {
            tv_t_title.setText(device14.getName());
            edt_name.setText(device14.getName());
            tv_mac.setText(device14.get_mac_address());
        }
        // Buttons are built before subscribing so that a TAG_SET_VALUE event always finds the
        // labels in place.
        initButtons();
        subscribeEvents();
    }

    /**
     * Writes the name to both the label and the device field for selectedIndex; for a value
     * outside 1..6 nothing is renamed, but device14.update() still runs.
     */
    private void setButtonName(String name) {
        switch (selectedIndex) {
            case 1:
                textView1.setText(name);
                device14.setDeviceBtnName1(name);
                break;
            case 2:
                textView2.setText(name);
                device14.setDeviceBtnName2(name);
                break;
            case 3:
                textView3.setText(name);
                device14.setDeviceBtnName3(name);
                break;
            case 4:
                textView4.setText(name);
                device14.setDeviceBtnName4(name);
                break;
            case 5:
                textView5.setText(name);
                device14.setDeviceBtnName5(name);
                break;
            case 6:
                textView6.setText(name);
                device14.setDeviceBtnName6(name);
                break;
        }
        device14.update();
    }

    /**
     * Detaches touchListener from each image view that initButtons filled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageView1 != null) imageView1.setOnTouchListener(null);
        if (imageView2 != null) imageView2.setOnTouchListener(null);
        if (imageView3 != null) imageView3.setOnTouchListener(null);
        if (imageView4 != null) imageView4.setOnTouchListener(null);
        if (imageView5 != null) imageView5.setOnTouchListener(null);
        if (imageView6 != null) imageView6.setOnTouchListener(null);
    }

    private int selectedIndex = -1;

    /**
     * Guard against overlapping saves: set in saveDeviceBinding and cleared on the UI thread once
     * the background save reports back.
     */
    boolean saving = false;
    /**
     * Tag of the button last tapped in edit mode, consumed by a device-choice result; -1 means no
     * button is waiting.
     */
    int pendingTagIndex = -1;
    int bindDeviceId = -1;
    /**
     * Binding mode passed to set_deviceid_by_remote and setRemoteDevice; a device-choice result
     * sets it to 2.
     */
    int saveMode = 0;

    void subscribeEvents() {
        // The subscription is tied to the activity lifecycle through RxTransformers, so events
        // stop arriving once the activity ends.
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.<Object>bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof BaseEvent) {
                    BaseEvent baseEvent = (BaseEvent) o;
                    if (baseEvent.getKey().equals("event_bus_TAG_CHOOSE_DEVICES_RESULT")) {
                        int bindDeviceId = (int) baseEvent.tag3;
                        // A chosen id of 0, or a result with no tapped button waiting, is ignored.
                        if (bindDeviceId == 0 || pendingTagIndex == -1) {
                            return;
                        }
                        // Only the CSR device id and an empty sub-name are set on this temporary
                        // Device; it just carries the chosen id into saveDeviceBinding.
                        Device device = new Device();
                        device.setCsrDeviceId(bindDeviceId);
                        device.setSubName("");
                        saveMode = 2;
                        saveDeviceBinding(pendingTagIndex, device);
                    } else if (baseEvent.getKey().equals("TAG_SET_VALUE")) {
                        String str = (String) baseEvent.tag1;
                        setButtonName(str);
                    }
                }
            }
        });
    }

    SelectRemoteDialog remoteDialog = null;

    /**
     * One handler per button keeps the tap-counting windows independent, so taps on two buttons
     * never merge into one count.
     */
    Handler clickHandler1 = new Handler();
    Handler clickHandler2 = new Handler();
    Handler clickHandler3 = new Handler();
    Handler clickHandler4 = new Handler();
    Handler clickHandler5 = new Handler();
    Handler clickHandler6 = new Handler();

    /**
     * With no device given, the binding is written with id 0 and an empty name. The binding is
     * recorded on device14 first and pendingTagIndex is cleared before the hardware write starts.
     */
    void saveDeviceBinding(int tagIndex, Device device) {
        if (saving) {
            showToast("Saving, please wait.");
            return;
        } else {
            saving = true;
        }
        if (tagIndex == -1) {
            LogUtils.warn(TAG3, "未初始化view tag, tag_index == -1");
            return;
        }
        final int deviceId = device != null ? device.getCsrDeviceId() : 0;
        final String deviceName = device != null ? device.getName() : "";
        device14.set_deviceid_by_remote(deviceId, saveMode, deviceName, tagIndex);
        pendingTagIndex = -1;
        saveOnDevice(tagIndex, saveMode, device);
    }

    /**
     * setRemoteDevice runs on the single-thread pool because it blocks until the device answers;
     * the outcome is handled back on the UI thread.
     */
    void saveOnDevice(final int tagIndex, final int saveMode, final Device device) {
        getDialogHelper().showLoading(getSupportFragmentManager());
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.warn("solotiger", "save_on_pirdevice 3");
                final boolean success = SceneController.getInstance().setRemoteDevice(device14, tagIndex, saveMode, device);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDialogHelper().dismissLoading();
                        LogUtils.warn("solotiger", "save_on_pirdevice 4");
                        // On success device14 is stored and other screens are told to refresh. On
                        // failure device14 is reloaded from DeviceDao to discard the binding set
                        // in saveDeviceBinding. Either way the loading dialog closes and saving is
                        // released.
                        if (success) {
                            device14.update();
                            RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_REMOTE"));
                            showToastRes(R.string.txt_save_success);
                        } else {
                            device14 = DeviceDao.INSTANCE.getDevice(getIntent().getIntExtra("did", -1));
                            showToastRes(R.string.time_out);
                        }
                        saving = false;
                    }
                });
            }
        });
    }

    /**
     * Counts taps per button in view tag R.id.tag_first; each tap restarts a 500 ms wait, and when
     * it expires one command carries the total. For example, three taps 200 ms apart on button 2
     * send controlGrDevice(device14, 2, 0, 3) 500 ms after the third.
     */
    void handleMultiClick(final View view) {
        final int buttonIndex = getButtonIndex(view);
        Handler handler = null;
        switch (buttonIndex) {
            case 1:
                handler = clickHandler1;
                break;
            case 2:
                handler = clickHandler2;
                break;
            case 3:
                handler = clickHandler3;
                break;
            case 4:
                handler = clickHandler4;
                break;
            case 5:
                handler = clickHandler5;
                break;
            case 6:
                handler = clickHandler6;
                break;
        }

        int clickCount = view.getTag(R.id.tag_first) != null ? ((int) view.getTag(R.id.tag_first) + 1) : 1;
        view.setTag(R.id.tag_first, clickCount);

        handler.removeMessages(0);
        final int count = clickCount;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting to 0 makes the next tap count as 0 + 1 = 1, starting a new burst.
                view.setTag(R.id.tag_first, 0);
                LogUtils.warn(TAG3, "clear click_" + buttonIndex + "_" + count);
                SceneController.getInstance().controlGrDevice(device14, buttonIndex, 0, count);
                LogUtils.warn(TAG3, "click_index=" + buttonIndex + "_count=" + count);
            }
        }, 500);
    }

    /**
     * In edit mode a tap does not control the device: it records the button, looks up its binding
     * and opens the scene assigned to it. While a save is running the tap is ignored. In normal
     * mode it goes to tap counting.
     */
    void onButtonClick(View view) {
        if (mode == BaseActivity.MODE_EDIT) {
            if (saving) {
                return;
            }
            pendingTagIndex = (view.getTag() == null) ? (-1) : (int) view.getTag();
            // Tags are 1-based, while the device's binding and scene slots are 0-based, hence the
            // minus one.
            bindDeviceId = device14.get_remote_bind_device_id(pendingTagIndex - 1);
            if (bindDeviceId == 0) {
                bindDeviceId = -1;
            }
            final int index = getButtonIndex(view);
            Log.d(TAG3, "index=" + index);
            int senceid = device14.getDeviceScene(index - 1);
            Log.d(TAG3, "senceid=" + senceid);
            // -1 means no scene is stored for this button, so an error toast is shown instead.
            if (senceid != -1) {
                Intent intent = new Intent(this, SceneItemsActivity.class);
                intent.putExtra("sceneid", senceid);
                IntentUtil.startActivitySafely(this, intent);
            } else {
                showToastRes(R.string.txt_error);
            }
        } else {
            handleMultiClick(view);
        }
    }

    /**
     * Chooses the pr or tr layout family from is_pr_device and the button count (1, 2, 3, 4 or 6);
     * any other count returns null. Passing rl_trbn with attachToRoot false gives the view the
     * container's layout params without adding it; initButtons adds it.
     */
    View inflateButtonLayout(int number) {
        View view = null;
        if (device14.is_pr_device()) {
            switch (number) {
                case 1:
                    view = getLayoutInflater().inflate(R.layout.fragment_pr1b, rl_trbn, false);
                    break;
                case 2:
                    view = getLayoutInflater().inflate(R.layout.fragment_pr2b, rl_trbn, false);
                    break;
                case 3:
                    view = getLayoutInflater().inflate(R.layout.fragment_pr3b, rl_trbn, false);
                    break;
                case 4:
                    view = getLayoutInflater().inflate(R.layout.fragment_pr4b, rl_trbn, false);
                    break;
                case 6:
                    view = getLayoutInflater().inflate(R.layout.fragment_pr6b, rl_trbn, false);
                    break;
            }

        } else {
            switch (number) {
                case 1:
                    view = getLayoutInflater().inflate(R.layout.fragment_tr1b, rl_trbn, false);
                    break;
                case 2:
                    view = getLayoutInflater().inflate(R.layout.fragment_tr2b, rl_trbn, false);
                    break;
                case 3:
                    view = getLayoutInflater().inflate(R.layout.fragment_tr3b, rl_trbn, false);
                    break;
                case 4:
                    view = getLayoutInflater().inflate(R.layout.fragment_tr4b, rl_trbn, false);
                    break;
                case 6:
                    view = getLayoutInflater().inflate(R.layout.fragment_tr6b, rl_trbn, false);
                    break;
            }
        }
        return view;
    }

    /**
     * Returns the 1-based button number from the tag, or -1 for a null or untagged view.
     */
    int getButtonIndex(View view) {
        if (view != null && view.getTag() != null) {
            return (int) view.getTag();
        }
        return -1;
    }

    void initButtons() {
        // The type value is the number of buttons and selects both the layout and the branch
        // below.
        int support_tr_type = device14.get_tr_device_type();

        // A stored name that is null or empty falls back to the default string resource for that
        // button.
        String name1 = "".equals(device14.getDeviceBtnName1()) || device14.getDeviceBtnName1() == null ? getString(R.string.txt_device_btn_name1) : device14.getDeviceBtnName1();
        String name2 = "".equals(device14.getDeviceBtnName2()) || device14.getDeviceBtnName2() == null ? getString(R.string.txt_device_btn_name2) : device14.getDeviceBtnName2();
        String name3 = "".equals(device14.getDeviceBtnName3()) || device14.getDeviceBtnName3() == null ? getString(R.string.txt_device_btn_name3) : device14.getDeviceBtnName3();
        String name4 = "".equals(device14.getDeviceBtnName4()) || device14.getDeviceBtnName4() == null ? getString(R.string.txt_device_btn_name4) : device14.getDeviceBtnName4();
        String name5 = "".equals(device14.getDeviceBtnName5()) || device14.getDeviceBtnName5() == null ? getString(R.string.txt_device_btn_name5) : device14.getDeviceBtnName5();
        String name6 = "".equals(device14.getDeviceBtnName6()) || device14.getDeviceBtnName6() == null ? getString(R.string.txt_device_btn_name6) : device14.getDeviceBtnName6();
        // Each branch tags its images 1..n in display order, fills labels 1..n and attaches
        // touchListener; the tag, not the view id, decides which label, command index and click
        // handler a touch uses.
        View view = inflateButtonLayout(support_tr_type);
        if (support_tr_type == 6) {
            imageView1 = (ImageView) view.findViewById(R.id.iv_1);
            imageView2 = (ImageView) view.findViewById(R.id.iv_2);
            imageView3 = (ImageView) view.findViewById(R.id.iv_3);
            imageView4 = (ImageView) view.findViewById(R.id.iv_4);
            imageView5 = (ImageView) view.findViewById(R.id.iv_5);
            imageView6 = (ImageView) view.findViewById(R.id.iv_6);

            imageView1.setTag(1);
            imageView2.setTag(2);
            imageView3.setTag(3);
            imageView4.setTag(4);
            imageView5.setTag(5);
            imageView6.setTag(6);

            textView1 = (TextView) view.findViewById(R.id.tv_1);
            textView2 = (TextView) view.findViewById(R.id.tv_2);
            textView3 = (TextView) view.findViewById(R.id.tv_3);
            textView4 = (TextView) view.findViewById(R.id.tv_4);
            textView5 = (TextView) view.findViewById(R.id.tv_5);
            textView6 = (TextView) view.findViewById(R.id.tv_6);

            textView1.setText(name1);
            textView2.setText(name2);
            textView3.setText(name3);
            textView4.setText(name4);
            textView5.setText(name5);
            textView6.setText(name6);

            imageView1.setOnTouchListener(touchListener);
            imageView2.setOnTouchListener(touchListener);
            imageView3.setOnTouchListener(touchListener);
            imageView4.setOnTouchListener(touchListener);
            imageView5.setOnTouchListener(touchListener);
            imageView6.setOnTouchListener(touchListener);
        } else if (support_tr_type == 4) {
            imageView1 = (ImageView) view.findViewById(R.id.iv_1);
            imageView2 = (ImageView) view.findViewById(R.id.iv_2);
            imageView5 = (ImageView) view.findViewById(R.id.iv_5);
            imageView6 = (ImageView) view.findViewById(R.id.iv_6);

            // The 4-button layouts place their buttons at iv_1, iv_2, iv_5 and iv_6, which become
            // buttons 1 to 4.
            imageView1.setTag(1);
            imageView2.setTag(2);
            imageView5.setTag(3);
            imageView6.setTag(4);

            textView1 = (TextView) view.findViewById(R.id.tv_1);
            textView2 = (TextView) view.findViewById(R.id.tv_2);
            textView3 = (TextView) view.findViewById(R.id.tv_3);
            textView4 = (TextView) view.findViewById(R.id.tv_4);

            textView1.setText(name1);
            textView2.setText(name2);
            textView3.setText(name3);
            textView4.setText(name4);

            imageView1.setOnTouchListener(touchListener);
            imageView2.setOnTouchListener(touchListener);
            imageView5.setOnTouchListener(touchListener);
            imageView6.setOnTouchListener(touchListener);
        } else if (support_tr_type == 3) {
            imageView1 = (ImageView) view.findViewById(R.id.iv_1);
            imageView2 = (ImageView) view.findViewById(R.id.iv_2);
            imageView3 = (ImageView) view.findViewById(R.id.iv_3);

            imageView1.setTag(1);
            imageView2.setTag(2);
            imageView3.setTag(3);

            textView1 = (TextView) view.findViewById(R.id.tv_1);
            textView2 = (TextView) view.findViewById(R.id.tv_2);
            textView3 = (TextView) view.findViewById(R.id.tv_3);

            textView1.setText(name1);
            textView2.setText(name2);
            textView3.setText(name3);

            imageView1.setOnTouchListener(touchListener);
            imageView2.setOnTouchListener(touchListener);
            imageView3.setOnTouchListener(touchListener);
        } else if (support_tr_type == 2) {
            imageView3 = (ImageView) view.findViewById(R.id.iv_3);
            imageView4 = (ImageView) view.findViewById(R.id.iv_4);

            // The 2-button layouts place their buttons at iv_3 and iv_4, which become buttons 1
            // and 2.
            imageView3.setTag(1);
            imageView4.setTag(2);

            textView1 = (TextView) view.findViewById(R.id.tv_1);
            textView2 = (TextView) view.findViewById(R.id.tv_2);

            textView1.setText(name1);
            textView2.setText(name2);

            imageView3.setOnTouchListener(touchListener);
            imageView4.setOnTouchListener(touchListener);
        } else if (support_tr_type == 1) {
            imageView1 = (ImageView) view.findViewById(R.id.iv_1);
            imageView1.setTag(1);

            textView1 = (TextView) view.findViewById(R.id.tv_1);
            textView1.setText(name1);

            imageView1.setOnTouchListener(touchListener);
        }
        // The panel is attached only after every listener and label is set.
        rl_trbn.addView(view);
    }
}

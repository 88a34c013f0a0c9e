/*
 * Drives the screen for one stored Device with nine image buttons; the device is loaded from the
 * database by the "did" intent extra. In normal mode every button touch goes through
 * buttonTouchListener: holding a button sends a long-press start and end pair through
 * SceneController, while quick taps are counted per button and sent as one click carrying the
 * count. In edit mode, buttons 1 to 8 open the scene stored for that button, and button 9 opens a
 * device picker and then a channel picker. The chosen channel is sent over the mesh, resent on a
 * timer and confirmed by a reply handled in onEvent. Bindings chosen through RxBus events are
 * saved on a background thread by saveRemoteBinding, and the mode field, toggled by the right
 * title button, decides which path each touch takes.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmesh2.DataModelApi;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.SceneController;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.activity.other.SceneItemsActivity;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.MusicSelectDialog;
import com.ralrolin.yade.ui.dialog.SelectRemoteDialog;
import com.ralrolin.yade.ui.fragment.LoadingFragment;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.List;

import rx.functions.Action1;

public class DeviceMRT12BActivity extends BaseDeviceActivity {

    static String TAG = "solotiger";
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_mac)
    TextView tv_mac;
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.rl_trbn)
    RelativeLayout rl_trbn;

    /**
     * The device shown by this screen. It stays null when no stored device matches the "did"
     * extra, and it is replaced from the database when a remote binding fails to save.
     */
    Device device10 = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trnb;
    }

    @Override
    @OnClick({R.id.tv_right, R.id.iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Each press of the right title button toggles between normal and edit mode.
                // Leaving edit mode saves the trimmed name into device10, persists it and
                // broadcasts an edit event carrying the device.
                if (mode == BaseActivity.MODE_NORMAL) {
                    tv_right.setText(getString(R.string.txt_done));
                    mode = BaseActivity.MODE_EDIT;
                } else {
                    tv_right.setText(getString(R.string.txt_edit));
                    mode = BaseActivity.MODE_NORMAL;
                    String name = edt_name.getText().toString().trim();
                    if (name.equals("")) {
                        showToastRes(R.string.tip_edit_device_name);
                        return;
                    }
                    if (device10 == null) {
                        return;
                    }
                    device10.setName(name);
                    device10.update();
                    RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device10));
                }
                break;
        }

    }

    /**
     * One listener is shared by all nine buttons, and the button index is taken from each view's
     * tag. Returning true consumes every event, so the matching ACTION_UP or ACTION_CANCEL is also
     * delivered here.
     */
    View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int index = getButtonIndex(view);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The long-press delay is 3000 ms when the index is 0 and 600 ms for any other
                    // index.
                    startLongPress(index, index == 0 ? 3000 : 600);
                    view.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // if not long pressed then assume user wants to update the button click count
                    if (!longPressed) {
                        LogUtils.warn(TAG, "click_" + index);
                        handleButtonTap(view);
                    }
                    view.setPressed(false);
                    cancelLongPress(index);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    view.setPressed(false);
                    cancelLongPress(index);
                    break;
            }
            return true;
        }

    };

    /**
     * Schedules the long-press start on longPressHandler. If the finger lifts before the delay,
     * cancelLongPress removes the pending runnable and nothing is sent.
     */
    void startLongPress(final int buttonIndex, int delay) {
        // do nothing in edit mode
        if (mode == BaseActivity.MODE_EDIT) {
            return;
        }

        longPressHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Setting this flag makes the later ACTION_UP send the matching long-press end
                // instead of a tap.
                longPressed = true;
                LogUtils.warn(TAG, "longclicks_" + buttonIndex);
                SceneController.getInstance().controlGrDevice(device10, buttonIndex, 1, 0);

            }

        }, delay);
    }

    /**
     * Inflates the nine-button layout and tags the buttons 1 to 9. That tag is the button index
     * used for control commands, scene lookups and binding slots.
     */
    void initButtonViews() {
        View view = createButtonView();
        button1View = (ImageView) view.findViewById(R.id.iv_1);
        button2View = (ImageView) view.findViewById(R.id.iv_2);
        button3View = (ImageView) view.findViewById(R.id.iv_3);
        button4View = (ImageView) view.findViewById(R.id.iv_4);
        button5View = (ImageView) view.findViewById(R.id.iv_5);
        button6View = (ImageView) view.findViewById(R.id.iv_6);
        button7View = (ImageView) view.findViewById(R.id.iv_7);
        button8View = (ImageView) view.findViewById(R.id.iv_8);
        button9View = (ImageView) view.findViewById(R.id.iv_9);

        button1View.setTag(1);
        button2View.setTag(2);
        button3View.setTag(3);
        button4View.setTag(4);
        button5View.setTag(5);
        button6View.setTag(6);
        button7View.setTag(7);
        button8View.setTag(8);
        button9View.setTag(9);

        button1View.setOnTouchListener(buttonTouchListener);
        button2View.setOnTouchListener(buttonTouchListener);
        button3View.setOnTouchListener(buttonTouchListener);
        button4View.setOnTouchListener(buttonTouchListener);
        button5View.setOnTouchListener(buttonTouchListener);
        button6View.setOnTouchListener(buttonTouchListener);
        button7View.setOnTouchListener(buttonTouchListener);
        button8View.setOnTouchListener(buttonTouchListener);
        button9View.setOnTouchListener(buttonTouchListener);

        // The layout is inflated with attachToRoot set to false in createButtonView, so it is
        // attached here explicitly.
        rl_trbn.addView(view);

    }

    /**
     * Listens on RxBus until the activity lifecycle ends and reacts to three event keys: a chosen
     * device to bind, an added device to bind, and a picker dialog selection.
     */
    void subscribeEvents() {
        RxBus.INSTANCE
                .toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof BaseEvent) {
                            BaseEvent e = (BaseEvent) o;
                            if (e.getKey().equals("event_bus_TAG_CHOOSE_DEVICES_RESULT")) {
                                int id = (int) e.tag3;
                                // A result is used only when the id is non-zero and a button is
                                // being bound. remoteBindIndex is -1 otherwise.
                                if (id != 0 && remoteBindIndex != -1) {
                                    // Only the mesh id and an empty sub-name are set on this
                                    // Device, so saveDeviceBinding stores an empty name for it.
                                    Device d = new Device();
                                    d.setCsrDeviceId(id);
                                    d.setSubName("");
                                    bindType = 2;
                                    saveDeviceBinding(d);
                                }
                            } else if (e.getKey().equals("TAG_ADD_MRT12B_DEVICE")) {
                                // This path keeps the current bindType value, which starts at 0
                                // and becomes 2 after the device-result path has run.
                                int id = (int) e.getObj();
                                Device d = DeviceDao.INSTANCE.getDevice(id);
                                if (d == null) {
                                    ToastUtil.showText(DeviceMRT12BActivity.this, "添加失败");
                                    return;
                                }
                                saveDeviceBinding(d);
                            } else if (e.getKey().equals("TAG_MUSIC_DIALOG_SELECT_INDEX")) {
                                int selectType = (Integer) e.tag1;
                                int selectIndex = (int) e.getObj();
                                // The value 4 is the dialogId set in showDevicePicker, and 5 is
                                // the one set in showChannelDialog.
                                if (selectType == 4) {
                                    if (devices.size() > 0) {
                                        // selectIndex indexes the devices list loaded by
                                        // showDevicePicker, which is the list that filled the
                                        // dialog.
                                        Device dev = devices.get(selectIndex);
                                        selectedDeviceId = dev.getCsrDeviceId();
                                        int channels = dev.getDeviceid_1();
                                        if (channels > 0) {
                                            String[] items = new String[channels];
                                            int index = 0;
                                            // The channel stored in DeviceType9 is 1-based. For
                                            // example, a stored 3 preselects item 2; a value
                                            // outside 1 to channels leaves item 0 preselected.
                                            int channel = device10.getDeviceType9();
                                            for (int i = 0; i < channels; i++) {
                                                items[i] = "通道：" + (i + 1);
                                                if (i + 1 == channel)
                                                    index = i;
                                            }
                                            showChannelDialog(items, index);
                                        } else
                                            ToastUtil.showText(DeviceMRT12BActivity.this, "未发现通道");
                                    }
                                } else if (selectType == 5) {
                                    showWaitFragment(getSupportFragmentManager());
                                    // Message 1 starts the resend cycle in ResendHandler. A
                                    // matching reply in onEvent removes it and closes the wait
                                    // screen.
                                    resendHandler.sendEmptyMessageDelayed(1, 5000);
                                    commandBytes = new byte[6];
                                    commandBytes[0] = (byte) 0xb6;
                                    commandBytes[1] = 4;
                                    commandBytes[2] = 41;
                                    // The selected mesh id is split low byte first. For example,
                                    // 0x1234 gives 0x34 in byte 3 and 0x12 in byte 4, and byte 5
                                    // carries the 1-based channel.
                                    commandBytes[3] = (byte) (selectedDeviceId & 0xff);
                                    commandBytes[4] = (byte) ((selectedDeviceId & 0xff00) >> 8);
                                    commandBytes[5] = (byte) (1 + selectIndex);

                                    // commandBytes is kept in a field, and retryCount is reset
                                    // here, so each resend repeats exactly this command.
                                    retryCount = 0;
                                    DataModelApi.sendData(device10.getCsrDeviceId(), commandBytes, false);
                                }
                            }
                        }

                    }
                });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views are already used here, so they must be set during super.onCreate.
        tv_right.setText(getString(R.string.txt_edit));
        int did = getIntent().getIntExtra("did", -1);
        device10 = DeviceDao.INSTANCE.getDevice(did);
        if (device10 != null) {
            tv_t_title.setText(device10.getName());
            edt_name.setText(device10.getName());
            tv_mac.setText(device10.get_mac_address());
        }
        initButtonViews();
        subscribeEvents();
        // Registers this activity with the mainBridge bus, whose @Subscribe method onEvent
        // receives mesh replies. onDestroy unregisters it.
        App.mainBridge.register(this);
    }

    /**
     * Removes every pending long-press runnable. The end command is sent only if the start already
     * fired and the screen is not in edit mode.
     */
    void cancelLongPress(int buttonIndex) {
        longPressHandler.removeCallbacksAndMessages(null);

        if (longPressed && mode != BaseActivity.MODE_EDIT) {
            LogUtils.warn(TAG, "longclicke_" + buttonIndex);
            SceneController.getInstance().controlGrDevice(device10, buttonIndex, 2, 0);
            longPressed = false;
        }

    }

    /**
     * In edit mode, a tap selects the binding slot: remoteBindIndex is the 1-based tag, and
     * remoteDeviceId is read with the 0-based slot index. A stored id of 0 is kept as -1.
     */
    void handleButtonTap(View view) {
        if (mode == BaseActivity.MODE_EDIT) {
            // Taps are ignored while a binding save is still running.
            if (saving) {
                return;
            }

            int pos = view.getTag() == null ? -1 : (int) view.getTag();
            remoteBindIndex = pos;
            remoteDeviceId = device10.get_remote_bind_device_id(remoteBindIndex - 1);
            if (remoteDeviceId == 0) {
                remoteDeviceId = -1;
            }
            int index = getButtonIndex(view);
            Log.d(TAG, "index=" + index);
            // Scenes are stored 0-based, so button 1 reads scene slot 0, and -1 means no scene
            // exists for that slot.
            int senceid = device10.getDeviceScene(index - 1);
            Log.d(TAG, "senceid=" + senceid);
            int pos2 = (int) view.getTag();
            if (pos2 == 9) {
                showDevicePicker();
            } else {
                if (senceid == -1) {
                    showToastRes(R.string.txt_error);
                    return;
                }
                Intent intent = new Intent(this, SceneItemsActivity.class);
                intent.putExtra("sceneid", senceid);
                IntentUtil.startActivitySafely(this, intent);
            }
        } else {
            handleButtonClick(view);
        }
    }

    View createButtonView() {
        return getLayoutInflater().inflate(R.layout.fragment_mrt12b, rl_trbn, false);
    }

    /**
     * Button clicked, send up a click
     */
    // 处理按钮单击
    void handleButtonClick(View view) {
        // Each button has its own handler, so pending clicks on different buttons do not cancel
        // each other.
        final int index = getButtonIndex(view);
        Handler h = null;
        final int mIndex = index;
        switch (index) {
            case 1:
                h = buttonHandler1;
                break;
            case 2:
                h = buttonHandler2;
                break;
            case 3:
                h = buttonHandler3;
                break;
            case 4:
                h = buttonHandler4;
                break;
            case 5:
                h = buttonHandler5;
                break;
            case 6:
                h = buttonHandler6;
                break;
            case 7:
                h = buttonHandler7;
                break;
            case 8:
                h = buttonHandler8;
                break;
            case 9:
                h = buttonHandler9;
                break;
        }
        // The running tap count is stored on the view under tag_first, separate from the plain tag
        // that holds the index.
        int _count = 0;
        if (view.getTag(R.id.tag_first) != null) {
            _count = (int) view.getTag(R.id.tag_first);
        }
        _count++;
        view.setTag(R.id.tag_first, _count);

        // Posted runnables carry what 0, so this call cancels the send posted by the previous tap.
        // Only the last tap of a burst sends. For example, taps at 0, 200 and 400 ms send one
        // click with count 3 at 900 ms.
        h.removeMessages(0);
        final int count = _count;
        final View tagView = view;
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets the count so the next burst starts from 1.
                tagView.setTag(R.id.tag_first, 0);
                LogUtils.warn(TAG, "clear click_" + mIndex + "_" + count);
                SceneController.getInstance().controlGrDevice(device10, mIndex, 0, count);
                LogUtils.warn(TAG, "click_index=" + mIndex + "_count=" + count);
            }
        }, 500);
    }

    /**
     * Returns the integer tag set in initButtonViews, or -1 when the view or its tag is null.
     */
    int getButtonIndex(View view) {
        int index = -1;
        if (view != null) {
            Object obj = view.getTag();
            if (obj != null) {
                index = (Integer) obj;
            }
        }
        return index;
    }

    protected void onDestroy() {
        super.onDestroy();
        App.mainBridge.unregister(this);
        // Removes any pending resend so it does not fire after the screen is gone.
        resendHandler.removeCallbacksAndMessages(null);
        if (button1View != null) {
            button1View.setOnTouchListener(null);
        }
        if (button2View != null) {
            button2View.setOnTouchListener(null);
        }
        if (button3View != null) {
            button3View.setOnTouchListener(null);
        }
        if (button4View != null) {
            button4View.setOnTouchListener(null);
        }
        if (button5View != null) {
            button5View.setOnTouchListener(null);
        }
        if (button6View != null) {
            button6View.setOnTouchListener(null);
        }
        if (button7View != null) {
            button7View.setOnTouchListener(null);
        }
        if (button8View != null) {
            button8View.setOnTouchListener(null);
        }
        if (button9View != null) {
            button9View.setOnTouchListener(null);
        }
    }

    ImageView button1View;
    ImageView button2View;
    ImageView button3View;
    ImageView button4View;
    ImageView button5View;
    ImageView button6View;
    ImageView button7View;
    ImageView button8View;
    ImageView button9View;

    Handler longPressHandler = new Handler();
    boolean longPressed = false;
    /**
     * Guards against a second binding save starting while one is running. It is set in
     * saveDeviceBinding and cleared on the UI thread after the save ends.
     */
    boolean saving = false;
    /**
     * 1-based tag of the button being bound, or -1 when no binding is in progress.
     * saveRemoteBinding resets it to -1 after each save attempt.
     */
    int remoteBindIndex = -1;
    int remoteDeviceId = -1;
    int bindType = 0;

    SelectRemoteDialog remoteDialog = null;

    /**
     * Devices loaded by showDevicePicker, in the same order as the device dialog items.
     */
    private List<Device> devices;
    private byte[] commandBytes;
    /**
     * Number of resends already made for commandBytes. It is reset to 0 before each first send.
     */
    private int retryCount;

    private LoadingFragment waitFragment;
    private int selectedDeviceId;

    Handler buttonHandler1 = new Handler();
    Handler buttonHandler2 = new Handler();
    Handler buttonHandler3 = new Handler();
    Handler buttonHandler4 = new Handler();
    Handler buttonHandler5 = new Handler();
    Handler buttonHandler6 = new Handler();
    Handler buttonHandler7 = new Handler();
    Handler buttonHandler8 = new Handler();
    Handler buttonHandler9 = new Handler();

    ResendHandler resendHandler = new ResendHandler();

    /**
     * The fragment reference is cleared, so the next showWaitFragment creates a new instance.
     */
    protected void dismissWaitFragment() {
        if (waitFragment != null) {
            waitFragment.dismissAllowingStateLoss();
            waitFragment = null;
        }
    }

    /**
     * The binding is first written into device10 under the current bindType and remoteBindIndex. A
     * null device stores id 0 and an empty name. saveRemoteBinding then pushes it to the device.
     */
    void saveDeviceBinding(Device device) {
        if (saving) {
            showToast("Saving, please wait.");
            return;
        }

        saving = true;
        int id = 0;
        if (device != null) {
            id = device.getCsrDeviceId();
        }

        String name = "";
        if (device != null) {
            name = device.getName();
        }

        device10.set_deviceid_by_remote(id, bindType, name, remoteBindIndex);

        saveRemoteBinding(bindType, device);
    }

    /**
     * SceneController.setRemoteDevice runs on the single background thread, and the result is
     * applied on the UI thread. On failure, device10 is reloaded from the database, which drops
     * the binding written in memory by saveDeviceBinding.
     */
    void saveRemoteBinding(int bindType, Device device) {
        getDialogHelper().showLoading(getSupportFragmentManager());
        final int type = bindType;
        final Device d = device;
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.warn(TAG, "save_on_pirdevice 3");
                boolean saved = SceneController.getInstance().setRemoteDevice(device10, remoteBindIndex, type, d);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDialogHelper().dismissLoading();
                        LogUtils.warn(TAG, "save_on_pirdevice 4");
                        remoteBindIndex = -1;
                        if (saved) {
                            device10.update();
                            RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_REMOTE"));
                            showToastRes(R.string.txt_save_success);
                        } else {
                            device10 = DeviceDao.INSTANCE.getDevice(getIntent().getIntExtra("did", -1));
                            showToastRes(R.string.time_out);
                        }
                        saving = false;
                    }
                });
            }
        });
    }

    /**
     * Only DATA_RECEIVE_BLOCK replies from this screen's own device are used. The three header
     * bytes must match the fixed values.
     */
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        if (event == null || (event.data == null)) {
            return;
        }
        // device reply carrying its bound device id and channel
        if (event.type == MeshResponseEvent.ResponseEvent.DATA_RECEIVE_BLOCK) {
            int deviceIdSrc = event.data.getInt("DeviceIdSrc");
            byte[] dataModelBuffer = event.data.getByteArray("DatagramOctets");
            if (deviceIdSrc == device10.getCsrDeviceId()) {
                // Each header byte is accepted either as a signed byte or after adding 256. For
                // example, 0xb6 arrives as -74, and -74 + 256 = 182 = 0xb6.
                if (((dataModelBuffer[0] < 0 ? dataModelBuffer[0] + 256 : dataModelBuffer[0]) == 0xb6 || dataModelBuffer[0] == 0xb6) &&
                        ((dataModelBuffer[1] < 0 ? dataModelBuffer[1] + 256 : dataModelBuffer[1]) == 0x4 || dataModelBuffer[1] == 0x4) &&
                        ((dataModelBuffer[2] < 0 ? dataModelBuffer[2] + 256 : dataModelBuffer[2]) == 0x2b || dataModelBuffer[2] == 0x2b)) {
                    int dataSrcIdLow = dataModelBuffer[3] < 0 ? dataModelBuffer[3] + 256 : dataModelBuffer[3];
                    int dataSrcIdHigh = dataModelBuffer[4] < 0 ? dataModelBuffer[4] + 256 : dataModelBuffer[4];
                    int targetIndex = dataModelBuffer[5] < 0 ? dataModelBuffer[5] + 256 : dataModelBuffer[5];
                    // Rebuilds the id sent low byte first. For example, low 0x34 (52) and high
                    // 0x12 (18) give 52 + 18 * 256 = 4660.
                    int dstDeviceId = dataSrcIdLow + dataSrcIdHigh * 256;
                    device10.setDeviceid_9(dstDeviceId);
                    device10.setDeviceType9(targetIndex);
                    device10.update();
                    // A confirmed reply stops the resend cycle and closes the wait screen.
                    resendHandler.removeMessages(1);
                    dismissWaitFragment();
                }

            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class ResendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (retryCount < 3) {
                    retryCount++;
                    resendHandler.sendEmptyMessageDelayed(1, 5000);
                    DataModelApi.sendData(device10.getCsrDeviceId(), commandBytes, false);
                } else {
                    dismissWaitFragment();
                }
            }
        }
    }

    /**
     * Lists the devices the DAO offers for this screen, preselecting the one whose id is stored in
     * deviceid_9. With no match, the first item is preselected.
     */
    private void showDevicePicker() {
        devices = DeviceDao.INSTANCE.getMR12BSelectDevice();
        int size = devices.size();
        String[] items = new String[size];
        int id = device10.getDeviceid_9();
        int index = 0;
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            items[i] = device.getName();
            if (id == device.getCsrDeviceId()) {
                index = i;
            }
        }
        if (size > 0) {
            MusicSelectDialog dialog = new MusicSelectDialog(this);
            dialog.title = "选择设备";
            dialog.items = items;
            dialog.dialogId = 4;
            dialog.pickedIndex = index;
            dialog.show();
        } else {
            ToastUtil.showText(DeviceMRT12BActivity.this, "未发现可选择的设备。");
        }
    }

    private void showChannelDialog(String[] items, int index) {
        MusicSelectDialog dialog = new MusicSelectDialog(this);
        dialog.title = "选择通道";
        dialog.items = items;
        dialog.dialogId = 5;
        dialog.pickedIndex = index;
        dialog.show();
    }

    /**
     * Reuses any wait fragment that is already held, and commits allowing state loss so a commit
     * after state saving does not throw.
     */
    private void showWaitFragment(FragmentManager fm) {
        if (waitFragment == null) {
            waitFragment = LoadingFragment.newInstance();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(waitFragment, LoadingFragment.TAG);
        ft.commitAllowingStateLoss();
    }

}

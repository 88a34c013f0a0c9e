/*
 * Shows one stored Device with its name, MAC address and six touchable cells, and an edit mode
 * that the right title button switches on and off. onCreate loads the Device from the "did" intent
 * extra, builds the cells and subscribes to RxBus. A touch on a cell goes through
 * cellTouchListener, either to the long-press pair startLongPress/endLongPress or to onCellClick.
 * Outside edit mode, taps on a cell are counted by countClick and sent through SceneController. In
 * edit mode a tap opens a device chooser, whose RxBus reply calls saveChannel, which runs SaveTask
 * on a background thread and SaveResultTask back on the UI thread.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.ralrolin.yade.ui.adapter.LabelItem;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;

import rx.functions.Action1;

public class DeviceTR6BEMActivity extends BaseDeviceActivity {

    /**
     * Log tag also used by SaveTask and SaveResultTask, so all save steps log under one tag.
     */
    static String logTag = "dev_tag";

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
     * Set once in onCreate. Past its null check it is non-null for every other method and for both
     * save tasks, which read it through the activity.
     */
    Device device13 = null;

    ImageView cell1;
    ImageView cell2;
    ImageView cell3;
    ImageView cell4;
    ImageView cell5;
    ImageView cell6;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tr6bem;
    }

    @Override
    @OnClick({R.id.iv_left, R.id.tv_right})
    public void onClick(View view) {

        String strName = "";
        switch (view.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Entering edit mode only relabels the button. Leaving it relabels, switches back
                // to normal and then saves the trimmed name. An empty name shows a tip and skips
                // the save, but the mode has already returned to normal.
                if (mode == BaseActivity.MODE_NORMAL) {
                    tv_right.setText(getString(R.string.txt_done));
                    mode = BaseActivity.MODE_EDIT;
                } else {
                    tv_right.setText(getString(R.string.txt_edit));
                    mode = BaseActivity.MODE_NORMAL;
                    strName = this.edt_name.getText().toString().trim();
                    if (strName.equals("")) {
                        showToastRes(R.string.tip_edit_device_name);
                        break;
                    }
                    device13.setName(strName);
                    device13.update();
                    // Other screens learn of the rename through this event, which carries the
                    // updated Device.
                    RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device13));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tv_right.setText(getString(R.string.txt_edit));

        Intent intent = getIntent();
        // A missing extra gives -1, which is expected to find no device, so the activity closes.
        int deviceId = intent.getIntExtra("did", -1);
        this.device13 = DeviceDao.INSTANCE.getDevice(deviceId);
        if (device13 == null) {
            finish();
            // Returning here skips addCellViews, so the cell fields stay null; onDestroy checks
            // them for that reason.
            return;
        }
        this.tv_t_title.setText(device13.getName());

        if (device13 != null) {
            tv_t_title.setText(device13.getName());
            edt_name.setText(device13.getName());
            tv_mac.setText(device13.get_mac_address());
        }

        this.addCellViews();
        this.registerRxBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the shared touch listener from each cell. Each cell may be null when onCreate
        // finished early.
        if (cell1 != null) {
            cell1.setOnTouchListener(null);
        }
        if (cell2 != null) {
            cell2.setOnTouchListener(null);
        }
        if (cell3 != null) {
            cell3.setOnTouchListener(null);
        }
        if (cell4 != null) {
            cell4.setOnTouchListener(null);
        }
        if (cell5 != null) {
            cell5.setOnTouchListener(null);
        }
        if (cell6 != null) {
            cell6.setOnTouchListener(null);
        }
    }

    /**
     * Set by the delayed runnable once a hold lasts long enough. The touch listener reads it to
     * decide between a tap and a long-press end. The Handler and the listener both run on the main
     * thread, so no locking is used.
     */
    boolean longPressing = false;
    Handler longPressHandler = new Handler();

    // Sends the long-press start command once the cell has been held for the given time.
    void startLongPress(final int index, final int time) {
        // The command's third argument is 1 here, 2 for the matching end and 0 for a counted tap
        // in countClick.
        longPressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                longPressing = true;
                LogUtils.warn(logTag, "longclicks_" + index);
                SceneController.getInstance().controlGrDevice(device13, index, 1, 0);
            }
        }, time);
    }

    void endLongPress(final int index) {
        // Clears every pending start on this handler, so a release before the delay ends means the
        // start command is never sent. The end command goes out only if the start already did,
        // keeping start and end paired.
        longPressHandler.removeCallbacksAndMessages(null);
        if (longPressing) {
            LogUtils.warn(logTag, "longclicke_" + index);
            SceneController.getInstance().controlGrDevice(device13, index, 2, 0);
            longPressing = false;
        }
    }

    View.OnTouchListener cellTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The view tag gives the cell number: 1 to 6 for the cells built in addCellViews, -1
            // if untagged.
            int index = getCellIndex(v);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The hold delay is 3000 ms for index 0 and 600 ms otherwise; cell 2, for
                    // example, fires after 600 ms.
                    startLongPress(index, (index == 0 ? 3000 : 600));
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                // A release before the long press fired counts as a tap, a cancel never. After it
                // fired, only the end command is sent.
                case MotionEvent.ACTION_UP:
                    if (!longPressing) {
                        LogUtils.warn(logTag, "click_" + index);
                        onCellClick(v);
                    }
                    v.setPressed(false);
                    endLongPress(index);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    endLongPress(index);
                    break;

            }
            // Returning true consumes ACTION_DOWN, which is what keeps the later MOVE, UP and
            // CANCEL events of the gesture coming to this listener.
            return true;
        }
    };

    // Counts consecutive taps on a cell and sends them once no further tap follows within 500 ms.
    void countClick(View v) {

        final View view = v;
        final int index = getCellIndex(view);

        // Each cell has its own handler, so a pending send for one cell is never cancelled by taps
        // on another.
        Handler handler = null;
        switch (index) {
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

        int pressCount = 0;
        // The running count lives in the view's tag_first tag. It starts at 0 when the tag is
        // absent.
        if (view.getTag(R.id.tag_first) != null) {
            pressCount = (int) view.getTag(R.id.tag_first);
        }
        pressCount++;
        view.setTag(R.id.tag_first, pressCount);

        final int count = pressCount;
        // Posted runnables are messages with what 0, so this drops the previous pending send and
        // restarts the 500 ms window. For example, three taps 200 ms apart post three times, but
        // only the last runs, sending count 3 and resetting the tag to 0.
        handler.removeMessages(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setTag(R.id.tag_first, 0);
                LogUtils.warn(logTag, "clear click_" + index + "_" + count);
                SceneController.getInstance().controlGrDevice(device13, index, 0, count);
                LogUtils.warn(logTag, "click_index=" + index + "_count=" + count);
            }
        }, 500);
    }

    /**
     * True from saveChannel until SaveResultTask finishes. Meanwhile a new save shows a wait
     * message and edit-mode taps do nothing.
     */
    boolean saving = false;
    int selectedCell = -1;
    int remoteBindDeviceId = -1;
    int pendingIndex = 0;
    /**
     * Zero-based channel of the last cell tapped in edit mode. SaveResultTask adds 1 back when it
     * stores the result.
     */
    int channelIndex = 0;
    /**
     * One handler for each of cells 1 to 6, used only by countClick.
     */
    Handler clickHandler1 = new Handler();
    Handler clickHandler2 = new Handler();
    Handler clickHandler3 = new Handler();
    Handler clickHandler4 = new Handler();
    Handler clickHandler5 = new Handler();
    Handler clickHandler6 = new Handler();

    // In edit mode a tap opens the device chooser for the cell's channel; otherwise it is sent as a click.
    void onCellClick(View view) {

        if (mode != BaseActivity.MODE_EDIT) {
            countClick(view);
        } else {
            if (saving) {
                return;
            }
            int index = -1;
            // Cell 4, for example, gives channelIndex 3, whose stored remote bind id is looked up
            // on the device.
            if (view.getTag() != null) {
                index = (int) view.getTag();
            }
            selectedCell = index;
            channelIndex = selectedCell - 1;
            remoteBindDeviceId = device13.get_remote_bind_device_id(channelIndex);
            // A stored 0 is passed to the chooser as -1.
            if (remoteBindDeviceId == 0) {
                remoteBindDeviceId = -1;
            }
            MainFragment.startChooseDeviceWithParams(this, 0, device13.get_id(), 6, remoteBindDeviceId);
        }
    }

    int getCellIndex(View view) {
        if (view == null || view.getTag() == null) {
            return -1;
        }
        // Tags are set as Integer in addCellViews, so unboxing to int works for these cells.
        return ((int) view.getTag());
    }

    void addCellViews() {

        View view = null;
        // The device type chooses between two layouts. Both must provide iv_1 to iv_6, or the
        // casts and setTag calls below fail.
        if (device13.isPR6BMDevice()) {
            view = getLayoutInflater().inflate(R.layout.fragment_pr6bm, rl_trbn, false);
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_tr6bem, rl_trbn, false);
        }

        cell1 = (ImageView) view.findViewById(R.id.iv_1);
        cell2 = (ImageView) view.findViewById(R.id.iv_2);
        cell3 = (ImageView) view.findViewById(R.id.iv_3);
        cell4 = (ImageView) view.findViewById(R.id.iv_4);
        cell5 = (ImageView) view.findViewById(R.id.iv_5);
        cell6 = (ImageView) view.findViewById(R.id.iv_6);

        // These tags are the cell numbers read by getCellIndex and onCellClick, and passed on as
        // the command index.
        cell1.setTag(1);
        cell2.setTag(2);
        cell3.setTag(3);
        cell4.setTag(4);
        cell5.setTag(5);
        cell6.setTag(6);

        cell1.setOnTouchListener(cellTouchListener);
        cell2.setOnTouchListener(cellTouchListener);
        cell3.setOnTouchListener(cellTouchListener);
        cell4.setOnTouchListener(cellTouchListener);
        cell5.setOnTouchListener(cellTouchListener);
        cell6.setOnTouchListener(cellTouchListener);

        // Inflated with attachToRoot false so the root view is returned, and only then added to
        // rl_trbn.
        rl_trbn.addView(view);
    }

    void registerRxBus() {
        // The stream passes through RxTransformers.bindActivityLifecycle(this) before the handler
        // is subscribed.
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof BaseEvent) {
                            BaseEvent be = (BaseEvent) o;
                            if (be.getKey().equals("TAG_SELECTCHANNELONTR6BEMDIALOG") || be.getKey().equals("TAG_CANCEL_SELECT_SONOS")) {
                                // A channel pick with a non-null payload saves that device id with
                                // the picked label's kind. A pick without a payload, or a cancel,
                                // saves 0 and 0.
                                if (be.getKey().equals("TAG_SELECTCHANNELONTR6BEMDIALOG") && be.getObj() != null) {
                                    int devId = (int) be.getObj();
                                    LabelItem labelItem = (LabelItem) be.tag1;
                                    saveChannel(devId, labelItem.getKind());
                                } else {
                                    saveChannel(0, 0);
                                }
                            }
                        }
                    }
                });
    }

    void saveChannel(int devId, int kind) {
        // A second save while one is running is refused with a message. The flag is cleared only
        // in SaveResultTask.
        if (saving) {
            showToast("Saving, please wait.");
            return;
        }
        saving = true;

        // A kind of -1 is saved as device 0, kind 0, the same values a cancel sends.
        if (kind == -1) {
            saveToDevice(0, 0);
        } else {
            saveToDevice(devId, kind);
        }
    }

    void saveToDevice(int devId, int kind) {
        // The loading dialog shown here is dismissed by SaveResultTask on the UI thread, whatever
        // the result.
        getDialogHelper().showLoading(getSupportFragmentManager());
        ThreadPools.executeOnSingleThread(new SaveTask(this, devId, kind));
    }

}

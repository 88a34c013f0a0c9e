/*
 * Shows and edits one stored device: onCreate loads it by the "did" intent extra through
 * DeviceDao, hosts a DeviceFragment for renaming, and offers four type_dali modes numbered 0 all,
 * 1 address, 2 group and 3 scene. loadCurrentState reads the current mode from
 * DeviceRemoteController on a background thread and applies it on the UI thread through uiHandler.
 * Choosing address, group or scene opens a SetvalueDialog, whose answer comes back as a
 * "TAG_SET_VALUE" RxBus event. sendSetValue then queues a DeviceSetTask, which posts a
 * SetResultTask back to uiHandler. currentType holds the last mode the device confirmed, and the
 * icons revert to it whenever a choice fails or is cancelled.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.DeviceRemoteController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.dialog.SetvalueDialog;
import com.ralrolin.yade.utils.HexUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;

import rx.functions.Action1;

public class DDSBActivity extends BaseDeviceActivity {
    String logTag = "devtag";
    /**
     * Created with the activity on the main thread, so background tasks such as DeviceSetTask post
     * their UI work here.
     */
    Handler uiHandler = new Handler();
    /**
     * Stays null when no stored device matches "did"; then no fragment is added, loading is
     * skipped and Save does nothing.
     */
    Device device = null;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.edt_group)
    TextView edt_group;
    @BindView(R.id.edt_address)
    TextView edt_address;
    @BindView(R.id.edt_scene)
    TextView  edt_scene;

    @BindView(R.id.iv_select_all)
    ImageView iv_select_all;
    @BindView(R.id.iv_select_group)
    ImageView iv_select_group;
    @BindView(R.id.iv_select_address)
    ImageView iv_select_address;
    @BindView(R.id.iv_select_scene)
    ImageView iv_select_scene;

    DeviceFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ddsb_device;
    }

    /**
     * The mode numbers used here are the same ones used by highlightType, the dialog's itemIndex
     * and the index given to sendSetValue. "All" is sent at once with value 0; the other modes
     * send nothing until the dialog answers over the bus.
     */
    @Override
    @OnClick({R.id.iv_left, R.id.tv_right, R.id.ll_all, R.id.ll_address, R.id.ll_group, R.id.ll_scene})
    public void onClick(View view) {
        SetvalueDialog dialog;
        switch (view.getId()) {
            case R.id.rl_left:
            case R.id.iv_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                if (fragment == null || device == null) {
                    return;
                }
                String deviceName = fragment.getEditedName();
                // An empty name shows a hint and keeps the screen open without saving.
                if (deviceName.equals("")) {
                    showToastRes(R.string.tip_edit_name);
                    return;
                }
                // The name is persisted before the bus event is sent, so the event carries the
                // already-updated device.
                device.setName(deviceName);
                device.update();
                RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device));
                finish();
                break;
            case R.id.ll_all:
                // The icon is highlighted before the result is known; SetResultTask restores
                // currentType's icon if the set fails.
                highlightType(0);
                sendSetValue(0, 0);
                break;
            case R.id.ll_group:
                highlightType(2);
                dialog = new SetvalueDialog(activity);
                dialog.minValue = 0;
                dialog.maxValue = 15;
                dialog.itemIndex = 2;
                dialog.unit = "group";
                // The dialog starts from the shown number; an empty or non-numeric field gives 0.
                dialog.defaultValue = parseIntOrZero(edt_group.getText().toString());
                dialog.onCreateView();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
                break;
            case R.id.ll_address:
                highlightType(1);
                dialog = new SetvalueDialog(activity);
                dialog.minValue = 0;
                // Addresses allow 0–63, while groups and scenes allow 0–15.
                dialog.maxValue = 63;
                dialog.itemIndex = 1;
                dialog.unit = "device";
                dialog.defaultValue = parseIntOrZero(edt_address.getText().toString());
                dialog.onCreateView();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
                break;
            case R.id.ll_scene:
                highlightType(3);
                dialog = new SetvalueDialog(activity);
                dialog.minValue = 0;
                dialog.maxValue = 15;
                dialog.itemIndex = 3;
                dialog.unit = "scene";
                dialog.defaultValue = parseIntOrZero(edt_scene.getText().toString());
                dialog.onCreateView();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightText.setText(getString(R.string.save));
        // -1 is used when the extra is missing.
        int did = getIntent().getIntExtra("did", -1);
        device = DeviceDao.INSTANCE.getDevice(did);
        if (device != null) {
            tv_t_title.setText(device.getName());
            fragment = new DeviceFragment();
            fragment.setDevice(device);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_main, fragment);
            transaction.commit();
            loadCurrentState();
        }
        // Subscribed even when no device was found.
        subscribeToBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ensures onStateLoaded is posted only once, even if loadCurrentState runs again.
     */
    boolean initialized = false;

    /**
     * getDaliAddress runs off the UI thread, and the code afterwards reads device.type_dali and
     * value_dali. On success all four icons are cleared and only the one matching the type is
     * selected; its value goes into the text field. For example, type 2 with value 5 selects the
     * group icon, shows "5" and sets currentType to 2. Mode 0 fills no field, and a type outside
     * 0–3 leaves every icon unselected and currentType unchanged.
     */
    void loadCurrentState() {
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                boolean success = DeviceRemoteController.getInstance().getDaliAddress(device);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            iv_select_all.setImageResource(R.drawable.unselected);
                            iv_select_address.setImageResource(R.drawable.unselected);
                            iv_select_group.setImageResource(R.drawable.unselected);
                            iv_select_scene.setImageResource(R.drawable.unselected);
                            if (device.type_dali == 0) {
                                iv_select_all.setImageResource(R.drawable.selected);
                                currentType = 0;
                            } else if (device.type_dali == 1) {
                                iv_select_address.setImageResource(R.drawable.selected);
                                edt_address.setText(String.valueOf(device.value_dali));
                                currentType = 1;
                            } else if (device.type_dali == 2) {
                                iv_select_group.setImageResource(R.drawable.selected);
                                edt_group.setText(String.valueOf(device.value_dali));
                                currentType = 2;
                            }else if(device.type_dali == 3){
                                iv_select_scene.setImageResource(R.drawable.selected);
                                edt_scene.setText(String.valueOf(device.value_dali));
                                currentType = 3;
                            }
                        } else {
                            showToast("get value error");
                        }
                        if (!initialized) {
                            // Posted again rather than called directly, so onStateLoaded runs
                            // after this UI update has finished.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onStateLoaded();
                                }
                            });
                            initialized = true;
                        }
                    }
                });
            }
        });
    }

    void onStateLoaded() {

    }

    /**
     * The subscription is tied to the activity lifecycle by bindActivityLifecycle. A
     * "TAG_SET_VALUE" event carries the item index in obj, the value in tag1, and 0 in tag2 for
     * failure. For example, obj 2, tag1 7 and tag2 1 show "7" in the group field and send group 7.
     */
    void subscribeToBus() {
        RxBus.INSTANCE
                .toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof BaseEvent) {
                            BaseEvent event = (BaseEvent) o;
                            if (event.getKey().equals("TAG_SET_VALUE")) {
                                int index = (int) event.getObj();
                                int value = (int) event.tag1;
                                boolean failed = (int) event.tag2 == 0;
                                // On failure the icon highlighted by onClick is set back to the
                                // confirmed mode.
                                if (failed) {
                                    highlightType(currentType);
                                } else {
                                    showValue(index, value);
                                    sendSetValue(index, value);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Any parse failure gives 0, including empty text, non-digits and values beyond the int range.
     * For example, "12" gives 12 and "abc" gives 0.
     */
    int parseIntOrZero(String str) {
        int value = 0;
        try {
            value = Integer.parseInt(str);
        } catch (Exception ex) {

        }
        return value;
    }

    /**
     * Types 0–3 leave exactly one icon selected; any other value changes no icon.
     */
    void highlightType(int type) {
        switch (type) {
            case 0:
                iv_select_all.setImageResource(R.drawable.selected);
                iv_select_group.setImageResource(R.drawable.unselected);
                iv_select_address.setImageResource(R.drawable.unselected);
                iv_select_scene.setImageResource(R.drawable.unselected);
                break;
            case 1:
                iv_select_all.setImageResource(R.drawable.unselected);
                iv_select_group.setImageResource(R.drawable.unselected);
                iv_select_scene.setImageResource(R.drawable.unselected);
                iv_select_address.setImageResource(R.drawable.selected);
                break;
            case 2:
                iv_select_all.setImageResource(R.drawable.unselected);
                iv_select_group.setImageResource(R.drawable.selected);
                iv_select_scene.setImageResource(R.drawable.unselected);
                iv_select_address.setImageResource(R.drawable.unselected);
                break;
            case 3:
                iv_select_all.setImageResource(R.drawable.unselected);
                iv_select_group.setImageResource(R.drawable.unselected);
                iv_select_address.setImageResource(R.drawable.unselected);
                iv_select_scene.setImageResource(R.drawable.selected);
                break;
        }
    }

    /**
     * Starts at 0 until loadCurrentState or a successful SetResultTask sets it.
     */
    int currentType = 0;

    /**
     * The loading dialog is shown on the UI thread before the task is queued; SetResultTask
     * dismisses it.
     */
    void sendSetValue(int index, int value) {
        getDialogHelper().showLoading(getSupportFragmentManager());
        ThreadPools.executeOnSingleThread(new DeviceSetTask(this, index, value));
    }

    /**
     * Index 0 or an unknown index changes no field.
     */
    void showValue(int index, int value) {
        switch (index) {
            case 1:
                edt_address.setText(value + "");
                break;
            case 2:
                edt_group.setText(value + "");
                break;
            case 3:
                edt_scene.setText(value + "");
                break;
        }
    }

    private Handler sceneHandler = new Handler();
    private Runnable sceneRunnable = new Runnable() {
        @Override
        public void run() {
            String sceneStr = edt_scene.getText().toString();
            LogUtils.warn(logTag, "scene delay:" + sceneStr);
            if (HexUtil.isEmpty(sceneStr)) return;

            int value = Integer.parseInt(sceneStr);
            sendSetValue(3, value);
        }
    };

    private Handler groupHandler = new Handler();
    private Runnable groupRunnable = new Runnable() {
        @Override
        public void run() {
            String groupStr = edt_group.getText().toString();
            LogUtils.warn(logTag, "group delay:" + groupStr);
            if (HexUtil.isEmpty(groupStr)) return;

            int value = Integer.parseInt(groupStr);
            sendSetValue(2, value);
        }
    };

    private Handler addressHandler = new Handler();
    private Runnable addressRunnable = new Runnable() {
        @Override
        public void run() {
            String addrStr = edt_address.getText().toString();
            LogUtils.warn(logTag, "address delay:" + addrStr);
            if (HexUtil.isEmpty(addrStr)) return;

            int value = Integer.parseInt(addrStr);
            sendSetValue(1, value);
        }
    };
}

/*
 * Shows one light sensor device found by the "did" extra and lets the user rename it, read its
 * current lux, learn a target lux and pick the device it controls. A rename is saved on every
 * non-empty text change. Sensor reads run through ThreadPools.executeOnSingleThread and post back
 * through refreshHandler, with busy marking a read in progress, while learning runs in an RxJava
 * Observable composed with RxTransformers.applyIoToMainSchedulers. Choosing the controlled device
 * goes from SelectRemoteDialog to onValueSelected and then to the device chooser with request 106,
 * whose result arrives on the RxBus and replaces device.deviceList.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.LightSensorApi;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.PlaceAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.SelectRemoteDialog;
import com.ralrolin.yade.ui.dialog.ValueCallback;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;

import java.util.List;

import lib.base.ui.listener.OnItemClickListener;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class LightEditActivity extends BaseActivity implements OnItemClickListener, ValueCallback {
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    private PlaceAdapter adapter;
    Handler handler = new Handler();

    Device device = null;
    @BindView(R.id.edt_name)
    EditText edt_name;

    @BindView(R.id.tv_mac)
    TextView tv_mac;

    @BindView(R.id.tv_device)
    TextView tv_device;

    @BindView(R.id.tv_cur_value)
    TextView tv_cur_value;


    @BindView(R.id.tv_dest_value)
    TextView tv_dest_value;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lightsensor_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The right button is given a label but hidden; edits are saved as they are typed.
        tv_right.setText(getString(R.string.txt_done));

        tv_right.setVisibility(View.GONE);

        int did = getIntent().getIntExtra("did", -1);
        // A null result skips the field setup; refreshValues and measureCurrentValue then return
        // early, and studyLight shows a tip.
        device = DeviceDao.INSTANCE.getLightDevice(did);
        if (device != null) {

            tv_t_title.setText(device.getName());
            edt_name.setText(device.getName());
            edt_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Empty text is not saved, so this screen never clears the stored name; every
                    // other change writes the name and updates the title.
                    if (s.length() > 0) {

                        device.setName(s.toString());
                        device.update();
                        tv_t_title.setText(device.getName());
                        tv_t_title.setText(device.getName());

                    }
                }
            });

            tv_mac.setText(device.get_mac_address());

            // The value labels start empty and are filled by refreshValues once the sensor
            // answers.
            tv_cur_value.setText("");
            tv_dest_value.setText("");

            // Shows the subName of the first controlled device only, or nothing when the list is
            // empty.
            tv_device.setText(device.deviceList.size() > 0 ? device.deviceList.get(0).getSubName() : "");
        }

        observeDeviceChanges();

        refreshValues();
    }

    void studyLight() {
        // Learning needs at least one controlled device; the tip asks the user to select one.
        if (device == null || device.deviceList.size() == 0) {
            showToastRes(R.string.light_select_devices_groups_tip);

            return;
        }

        getDialogHelper().showLoading(getSupportFragmentManager());

        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> tSubscriber) {

                // learnLightAndGetTarget runs on the subscribing thread; -1 counts as failure, and
                // any other value is the learned target, kept in destValue for the main-thread
                // callback.
                destValue = LightSensorApi.getInstance().learnLightAndGetTarget(device, device.get_dst_deviceid());

                tSubscriber.onNext(destValue != -1);
                tSubscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean res) {
                getDialogHelper().dismissLoading();

                if (res) {
                    showToastRes(R.string.txt_success);
                } else showToastRes(R.string.txt_failure);

                if (res) {
                    // The label changes only on success; after a failure it keeps its previous
                    // value.
                    tv_dest_value.setText(destValue + "Lux");
                }
            }
        });
    }


    @Override
    @OnClick({R.id.rl_left, R.id.tv_left, R.id.iv_left, R.id.rl_cur_value, R.id.rl_study, R.id.rl_select_devices})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rl_left:
            case R.id.iv_left:
            case R.id.tv_left:
                finish();
                break;

            case R.id.rl_cur_value: {
                measureCurrentValue();
            }
            break;
            case R.id.rl_study: {
                studyLight();

            }
            break;
            case R.id.rl_select_devices: {
                // The activity passes itself as the ValueCallback, so its onValueSelected handles
                // the button picked in the dialog.
                SelectRemoteDialog dialog = new SelectRemoteDialog(this, this);
                dialog.type = SelectRemoteDialog.TYPE_LIGHT_DEVICE;
                dialog.show();
            }
            break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.setSelectedPosition(position);
    }

    Handler refreshHandler = new Handler();
    /**
     * Records which source button was pressed last: 0 for btn_select1, 1 for btn_select2.
     */
    int selectedSource = 0;

    /**
     * The last learned target lux, written by studyLight off the main thread and shown on success.
     */
    int destValue = 0;

    @Override
    public void onValueSelected(int btnId) {
        // Stays -1 for any other button id, so no chooser opens.
        int nextType = -1;
        switch (btnId) {
            case R.id.btn_select1: {
                selectedSource = 0;
                nextType = 0;
            }


            break;
            case R.id.btn_select2: {
                selectedSource = 1;
                nextType = 1;
            }
            break;
        }

        if (nextType >= 0 && device != null) {
            // 106 is the value the RxBus handler in observeDeviceChanges checks in tag2.
            MainFragment.startChooseDeviceWithParams(this, nextType, device.get_id(), 106, device.get_dst_deviceid());
        }
    }

    void observeDeviceChanges() {
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof BaseEvent) {
                    BaseEvent mBaseEvent = ((BaseEvent) o);
                    // Only choose-devices results whose tag2 is 106, the value onValueSelected
                    // passes, are taken.
                    if (mBaseEvent.getKey().equals("event_bus_TAG_CHOOSE_DEVICES_RESULT") && ((Integer) mBaseEvent.tag2) == 106) {
                        final List<Device> devices = (List<Device>) mBaseEvent.getObj();
                        if (devices != null) {

                            // Replaces the contents of device.deviceList in place, so studyLight
                            // sees the new selection.
                            device.deviceList.clear();
                            device.deviceList.addAll(devices);
                            // The label is set on the UI thread because this code does not fix
                            // which thread delivers bus events.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_device.setText(device.deviceList.size() > 0 ? device.deviceList.get(0).getSubName() : "");
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    void refreshValues() {
        if (device == null) return;
        // busy stays true until the posted UI update clears it.
        busy = true;

        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                // The sensor is read off the main thread; refreshHandler, created along with the
                // activity, brings both values back to update the labels.
                final int curValue = LightSensorApi.getInstance().getLux(device);
                final int destValue = LightSensorApi.getInstance().getTargetLux(device);

                refreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_cur_value.setText(curValue + "Lux");
                        tv_dest_value.setText(destValue + "Lux");
                        busy = false;
                    }
                });
            }
        });
    }

    void measureCurrentValue() {
        if (device == null) return;
        // checkNotBusy decides whether to continue; busy is then set and is cleared only by the
        // posted label update.
        if (checkNotBusy() == false) return;

        busy = true;

        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                final int curValue = LightSensorApi.getInstance().getLux(device);

                refreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_cur_value.setText(curValue + "Lux");
                        busy = false;
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

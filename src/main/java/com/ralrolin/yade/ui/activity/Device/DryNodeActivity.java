/*
 * Shows the device chosen by the "did" intent extra, hosts a DeviceFragment for editing its name,
 * and offers a spinner with four node-state entries taken from string resources. On creation, a
 * background read of the device's node state selects the matching entry and reveals the spinner. A
 * later user selection sends the chosen index to the device from the single worker thread while a
 * loading dialog shows. The suppressSelection flag separates a selection made from the device's
 * state from one made by the user, so reading the state never writes it back. Saving renames and
 * stores the device, broadcasts an edit event and closes the screen.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;

import rx.functions.Action1;

public class DryNodeActivity extends BaseDeviceActivity {
    String logTag = "devlog";
    @BindView(value = R.id.tv_t_title)
    TextView tv_t_title;
    DeviceFragment deviceFragment;
    /**
     * Created with the activity on the main thread, so Runnables posted to it from the worker
     * thread run their UI work on the main thread.
     */
    Handler handler = new Handler();
    /**
     * Stays null when no device matches the id. In that case no fragment, spinner setup or state
     * load happens, and saving does nothing.
     */
    Device device = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drynode_device;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightText.setText(getString(R.string.save));


        // -1 is used as the fallback when the extra is absent.
        int did = getIntent().getIntExtra("did", -1);
        device = DeviceDao.INSTANCE.getDevice(did);
        if (device != null) {
            tv_t_title.setText(device.getName());
            deviceFragment = new DeviceFragment();
            deviceFragment.setDevice(device);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_main, deviceFragment);
            transaction.commit();
            // The spinner stays hidden until loadNodeState gets a valid state, so the user cannot
            // choose an entry before the current state is known.
            spinner.setVisibility(View.GONE);
            // The position in this array is the value passed to updateNodeState. For example,
            // choosing the third entry sends 2.
            spinnerItems = new String[4];
            spinnerItems[0] = getString(R.string.txt_switch_type);
            spinnerItems[1] = getString(R.string.txt_pulse_type1);
            spinnerItems[2] = getString(R.string.txt_pulse_type6);
            spinnerItems[3] = getString(R.string.txt_pulse_type9);
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.item_pulse_select, spinnerItems);
            spinner.setAdapter(spinnerAdapter);
            spinnerAdapter.setDropDownViewResource(R.layout.item_pulse);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String s = spinnerItems[position];
                    LogUtils.warn(logTag, s);
                    // A selection caused by loadNodeState only clears the flag. Any other
                    // selection is treated as the user's choice and sent to the device.
                    if (!suppressSelection) {
                        updateNodeState(position);
                    } else {
                        suppressSelection = false;
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            loadNodeState();
        }
        // The bus subscription is made even when no device was found.
        subscribeBus();
    }

    @BindView(value = R.id.spinner)
    Spinner spinner;
    String[] spinnerItems;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick(value = {R.id.iv_left, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
            case R.id.iv_left:
            case R.id.rl_left:
                this.finish();
                break;
            case R.id.tv_right:
                // deviceFragment is null only when the device lookup failed, and then there is
                // nothing to save.
                if (deviceFragment == null) {
                    break;
                }
                String name = deviceFragment.getEditedName();
                // An empty name is refused with a toast and the screen stays open. Any other text,
                // including text made only of spaces, is saved.
                if (name.equals("")) {
                    showToastRes(R.string.tip_edit_name);
                } else {
                    device.setName(name);
                    device.update();
                    // The updated device is broadcast under this key so subscribers can refresh
                    // before this screen finishes.
                    RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device));
                    this.finish();
                }

                break;
        }
    }

    /**
     * Runs the blocking state read on the single worker thread and applies the result on the main
     * thread through handler.
     */
    void loadNodeState() {
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                int curNodeState = DeviceRemoteController.getInstance().getNodeState(device);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A negative state is taken as no answer: the spinner stays hidden and
                        // device keeps its previous node_state.
                        if (curNodeState >= 0) {
                            device.node_state = curNodeState;
                            // the selection below comes from the device, not the user
                            suppressSelection = true;
                            spinner.setSelection(device.get_node_state_index());
                            spinner.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    void updateNodeState(int which) {

        // The loading dialog is shown on the main thread before the write is queued. The Runnable
        // posted after setNodeState returns dismisses it.
        getDialogHelper().showLoading(getSupportFragmentManager());
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                device.set_node_state(which);
                DeviceRemoteController.getInstance().setNodeState(device);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getDialogHelper().dismissLoading();
                        LogUtils.warn(logTag, "设置成功");
                    }
                });

            }
        });
    }

    void subscribeBus() {

        // Events come from the shared bus through the activity-lifecycle transformer and are
        // filtered to BaseEvents carrying the power-level key.
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (obj instanceof BaseEvent) {
                    BaseEvent be = (BaseEvent) obj;
                    if (be.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                        Device dev = (Device) be.getObj();

                    }
                }

            }
        });
    }

    /**
     * Set by loadNodeState just before its setSelection and cleared by the next onItemSelected
     * call.
     */
    boolean suppressSelection = false;
}

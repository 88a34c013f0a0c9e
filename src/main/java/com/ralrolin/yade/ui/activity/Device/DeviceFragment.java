/*
 * Shows one device inside a host screen. The host passes the device in with setDevice;
 * onCreateView then inflates fragment_device, binds the views and fills the name, MAC, switch icon
 * and brightness bar. The switch and seek bar change that Device object, call update() on it and
 * send the change through CsrMeshApiWrapper. A bus subscription applies power-level updates for
 * the same CSR device id, and the host reads the typed name with getEditedName.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.common.FragmentHelper;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import rx.functions.Action1;

public class DeviceFragment extends com.trello.rxlifecycle.components.support.RxFragment {

    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.tv_seekbar)
    TextView tv_seekbar;
    @BindView(R.id.tv_mac)
    TextView tv_mac;
    @BindView(R.id.ll_seekbar)
    LinearLayout ll_seekbar;
    @BindView(R.id.seek_bar)
    yadeSeekbar seek_bar;
    @BindView(R.id.iv_switch)
    ImageView iv_switch;
    protected Unbinder unbinder;
    protected FragmentHelper presenter = null;
    protected View rootView = null;
    /**
     * Held by reference from setDevice, so changes here are seen by the host. It must be set
     * before onCreateView, since the views are filled and the bus subscribed only there.
     */
    Device device;

    /**
     * Progress becomes brightness, and on/off follows from it: 0 means off and any other value
     * means on. The method then redraws the icon, calls update() and sends setLevel with
     * applyToGroup passed through.
     */
    void applyBrightness(int progress, boolean applyToGroup) {
        LogUtils.debug("meshdebug", "onProgressChanged progress=" + progress);

        device.setBright(progress);
        tv_progress.setText(device.getBright() + "%");
        device.setBOnOff(device.getBright() == 0 ? false : true);
        refreshSwitchState();
        device.update();
        CsrMeshApiWrapper.getInstance().setLevel(device.getCsrDeviceId(), device.getBright(), applyToGroup);
    }

    protected int getLayoutId() {
        return R.layout.fragment_device;
    }

    /**
     * Reads the bound field at call time, trimmed, so it needs a bound view and may return an
     * empty string.
     */
    public String getEditedName() {
        return edt_name.getText().toString().trim();
    }

    void subscribeToBus() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindFragmentLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof BaseEvent) {
                            BaseEvent baseEvent = (BaseEvent) event;
                            // Only events for the same CSR device id are used. The switch icon is
                            // redrawn only when the reported on/off differs. Brightness is copied
                            // only for level devices, and their views are skipped while
                            // seek_bar.isTimerRunning() returns true.
                            if (baseEvent.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                                Device device1 = (Device) baseEvent.getObj();
                                if (device != null) {
                                    if (device.getCsrDeviceId() == device1.getCsrDeviceId()) {
                                        if (device.isBOnOff() != device1.isBOnOff()) {
                                            device.setBOnOff(device1.isBOnOff());
                                            refreshSwitchState();
                                        }
                                        if (device.is_enabled_set_level_device()) {
                                            device.setBright(device1.getBright());
                                            if (seek_bar.isTimerRunning() == false)
                                                refreshBrightnessText();
                                        }

                                    }
                                }
                            }
                        }
                    }
                });
    }


    void refreshSwitchState() {
        iv_switch.setImageResource(device.isBOnOff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Does nothing for devices without level control; a device that is off shows 0 on bar and
     * label whatever its stored brightness.
     */
    void refreshBrightnessText() {
        if (device.is_enabled_set_level_device()) {
            if (device.isBOnOff()) {
                seek_bar.setProgress(device.getBright());

                tv_progress.setText(device.getBright() + "%");
            } else {
                seek_bar.setProgress(0);

                tv_progress.setText("0%");
            }
        }
    }


    @OnClick({R.id.iv_switch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_switch:
                // The order matches the activity: the new state is computed, switchDeviceState gets the
                // device with its current state, then bOnOff is set. No tap throttle is applied
                // here.
                boolean curStatus = !device.isBOnOff();
                CsrMeshApiWrapper.getInstance().switchDeviceState(device, true);
                iv_switch.setImageResource(curStatus ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                device.setBOnOff(curStatus);
                device.update();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Without a device, the layout is returned unfilled and no bus subscription is made.
        if (device != null) {
            edt_name.setText(device.getName());
            tv_mac.setText(device.get_mac_address());
            refreshSwitchState();
            if (device.is_enabled_set_level_device()) {
                ll_seekbar.setVisibility(View.VISIBLE);
                tv_seekbar.setVisibility(View.VISIBLE);
                int val = device.getBright();
                if (!device.isBOnOff())
                    val = 0;
                seek_bar.setProgress(val);
                tv_progress.setText(val + "%");
                // During a drag each change is applied with applyToGroup false; on release the
                // final value is applied again with applyToGroup true.
                seek_bar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        applyBrightness(progress, false);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        applyBrightness(seekBar.getProgress(), true);
                    }
                });
            } else {
                ll_seekbar.setVisibility(View.GONE);
                tv_seekbar.setVisibility(View.GONE);
            }
            subscribeToBus();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        // The bindings are released earlier in onDestroyView; only the rootView reference is kept
        // until here.
        rootView = null;

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // unbinder stays null only if onCreateView never ran.
        if (unbinder != null)
            unbinder.unbind();
    }
}

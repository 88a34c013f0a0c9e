/*
 * Edit screen for one device looked up by the "did" intent extra, where the user can rename the
 * device, toggle it on and off, and hold a strip to send a long-press. The touch listener,
 * handler5 and canSend form the long-press path. Touch-down arms an 800 ms timer, the timer sends
 * the start command once, and release sends the stop command only if start was sent. A bus
 * subscription keeps the switch image in step with power-level updates for the same mesh device
 * id.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.SceneController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ToastUtil;

public class DDSB2Activity extends BaseDeviceActivity {
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.tv_mac)
    TextView tv_mac;

    @BindView(R.id.iv_switch)
    ImageView iv_switch;

    @BindView(R.id.ll_long_click)
    LinearLayout mLl;


    /**
     * Loaded in onCreate. It is null when no device matches the id, and then the save and toggle
     * paths change nothing.
     */
    Device device5 = null;

    /**
     * Returns true for every event, so the strip consumes all of its own touches and a tap on it
     * never turns into a click.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onTouchUp();
                    break;

            }

            return true;
        }
    };
    /**
     * True from touch-down until the timer fires or the finger lifts. Setting it false is how an
     * early release cancels the pending send, and how the timer's send happens only once.
     */
    private boolean canSend = true;
    // Fires the long-press command once the finger has been held down long enough
    private Handler handler5 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if (what == 0) {
                // A false flag means the finger was already lifted, so a timer message still
                // queued from that press is ignored rather than removed.
                if (!canSend) {
                    return false;
                } else {
                    // After sending start, clearing the flag tells onTouchUp that a matching stop
                    // is owed.
                    SceneController.getInstance().controlDdsb2LongPress(device5, true);
                    canSend = false;
                }

            }
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ddsb2_device;
    }

    @OnClick({R.id.rl_left, R.id.tv_left, R.id.iv_left, R.id.tv_right, R.id.ll_click})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // The name is trimmed, so an all-space name counts as empty and is refused with a
                // toast.
                String name = edt_name.getText().toString().trim();
                if (name.equals("")) {
                    showToastRes(R.string.tip_edit_name);
                } else if (device5 != null) {
                    device5.setName(name);
                    device5.update();
                    // Announces the renamed device on the bus under this tag before the screen
                    // closes.
                    RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device5));
                    finish();
                }

                break;

            case R.id.ll_click:
                if (device5 == null) {
                    break;
                }
                final long curTime = System.currentTimeMillis();
                int time = AppConstants.delayMedium;
                // The last accepted tap's time is stored on the device, and a tap within
                // AppConstants.delayMedium ms of it is refused. Because the return comes before
                // setTime_stamp, refused taps do not move the window: with a window of d after a
                // tap at t, a tap at t + d/2 is refused and one at t + d is accepted.
                if (curTime - device5.getTime_stamp() < time) {
                    ToastUtil.showText(this, getString(R.string.txt_click_too_fast));
                    LogUtils.warn("solotiger", "txt_click_too_fast :" + device5.getCsrDeviceId());
                    return;
                }

                device5.setTime_stamp(curTime);


                // The new state is the inverse of the stored one, read before refreshDevice is
                // called. It is then stored and persisted.
                boolean isOn = !device5.isBOnOff();

                CsrMeshApiWrapper.getInstance().refreshDevice(device5);

                device5.setBOnOff(isOn);

                device5.update();

                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rightText.setText(getString(R.string.save));
        // Gives -1 when the intent has no "did" extra.
        int n = getIntent().getIntExtra("did", -1);
        device5 = DeviceDao.INSTANCE.getDevice(n);
        // A generic title is shown first and replaced by the device's name when the device is
        // found.
        tv_t_title.setText(getString(R.string.txt_ddsb2));
        if (device5 != null) {
            tv_t_title.setText(device5.getName());
            edt_name.setText(device5.getName());
            tv_mac.setText(device5.get_mac_address());

            updateSwitchImage();
        }

        // The long-press strip uses this raw touch path instead of the click bindings.
        mLl.setOnTouchListener(touchListener);


        subscribeToBus();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * If the timer already sent start, this sends stop; otherwise it clears the flag so the
     * pending message does nothing. For example, a 300 ms hold sends nothing, while a 1 s hold
     * sends start at 800 ms and stop at release.
     */
    void onTouchUp() {
        if (!canSend) {
            SceneController.getInstance().controlDdsb2LongPress(device5, false);
        } else {
            canSend = false;
        }
    }

    void subscribeToBus() {

        RxBus.INSTANCE.toObserverable()//
                .compose(RxTransformers.bindActivityLifecycle(DDSB2Activity.this))//
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof BaseEvent) {
                            BaseEvent event = (BaseEvent) o;

                            // Only power-level updates for this same mesh id are applied: on/off
                            // and brightness are copied, then the switch image is redrawn.
                            if (event.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                                Device dev2 = (Device) event.getObj();

                                if (device5 != null && device5.getCsrDeviceId() == dev2.getCsrDeviceId()) {
                                    device5.setBOnOff(dev2.isBOnOff());
                                    device5.setBright(dev2.getBright());
                                    updateSwitchImage();
                                }
                            }

                        }
                    }

                });
    }

    /**
     * Reads device5 without a check, so callers must ensure it is non-null; both current callers
     * check first.
     */
    void updateSwitchImage(){


        {
            iv_switch.setImageResource(device5.isBOnOff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
        }
    }

    /**
     * Dropping any queued message before arming the timer means only the latest press can fire,
     * and each press is timed 800 ms from its own touch-down.
     */
    void onTouchDown() {
        handler5.removeMessages(0);
        canSend = true;
        handler5.sendEmptyMessageDelayed(0, 800L);
    }

}

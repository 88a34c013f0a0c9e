/*
 * Shows one curtain device, loaded by the "did" intent extra, and lets the user rename it, pick
 * channel 1 or 2 on multi-channel devices, set the position with the seek bar, drive it with three
 * buttons and run a guided calibration. Position and button commands go straight to
 * CurtainCalibrator. Calibration codes are queued by the inner helper on its own thread, so they
 * run one after another. The touch listeners move calibrateStep forward as the user presses and
 * releases the start and stop buttons, and the device's data-block replies, received over RxBus,
 * switch the prompt panels and end the process. The channel field is shared state: it picks which
 * brightness and calibrated fields of the Device are read or written, and which channel code goes
 * out with every command.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.CurtainCalibrator;
import com.calterex.csrmeshdemo2.SceneApiBase;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import rx.functions.Action1;

public class CurtainEditActivity2 extends BaseDeviceActivity {
    String logTag="curtain";
    Handler uiHandler=new Handler();
    /**
     * Set in onCreate and shared by every handler below; each change made here is saved with
     * update().
     */
    Device device4 = null;
    /**
     * Selected channel. getChannelCode, applyBright, setCalibrated and refreshBrightness treat any
     * value other than 1 as channel 2, while updateChannelUi only acts on exactly 1 or 2.
     */
    int channel=1;
    @BindView(R.id.seek_bar)
    yadeSeekbar seekbar;
    @BindView(R.id.rl_calibrate)
    FrameLayout rl_calibrate;
    @BindView(R.id.ll_seek_bar)
    View ll_seek_bar;
    @BindView(R.id.ll_channel)
    LinearLayout ll_channel;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.iv_curtain)
    View iv_curtain;
    @BindView(R.id.tv_mac)
    TextView tv_mac;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_channel1)
    TextView tv_channel1;
    @BindView(R.id.tv_channel2)
    TextView tv_channel2;
    @BindView(R.id.edt_name) EditText edt_name;
    @BindView(R.id.fl_calibrate_left) FrameLayout fl_calibrate_left;
    @BindView(R.id.fl_calibrate_right) FrameLayout fl_calibrate_right;
    @BindView(R.id.rl_close_start)
    RelativeLayout rl_close_start;
    @BindView(R.id.rl_close_stop) RelativeLayout rl_close_stop;
    @BindView(R.id.rl_close_pause)
    RelativeLayout rl_close_pause;
    @BindView(R.id.rl_close) LinearLayout rl_close;
    @BindView(R.id.iv_close_start) ImageView iv_close_start;
    @BindView(R.id.iv_close_stop)
    ImageView iv_close_stop;
    /**
     * Set by the calibrate button and cleared by restoreNormalView or finishCalibration. While it
     * is set, the click actions of the three control buttons are skipped and the touch listeners
     * drive calibration instead.
     */
    boolean calibrating=false;
    CalibrateHelper calibrateHelper=new CalibrateHelper();
    // Sends calibration commands on a background thread; some commands are resent once after a timeout.
    public class CalibrateHelper{
        /**
         * One handler on a dedicated HandlerThread, so posted commands run strictly in order and a
         * command's waits delay every command queued after it.
         */
        Handler calibrateHandler=null;
        public CalibrateHelper()
        {
            HandlerThread ht = new HandlerThread("calibrate_helper", 10);
            ht.start();
            calibrateHandler = new Handler(ht.getLooper());
        }
        /**
         * Used only for timed waits: nothing notifies it, so each wait ends when its timeout runs
         * out or when interruptRetry interrupts the thread.
         */
        Object lock=new Object();
        /**
         * Interrupts the helper thread so that a running retry wait throws InterruptedException
         * and the resend is skipped. Under Java rules, an interrupt raised while the thread is not
         * waiting stays pending, and the next wait on that thread then ends at once.
         */
        public void interruptRetry()
        {
            Log.w(logTag,"rasiseInterruptedRetry 1");
            if(calibrateHandler!=null)
            {
                Thread t=calibrateHandler.getLooper().getThread();
                t.interrupt();
            }
            Log.w(logTag,"rasiseInterruptedRetry 2");
        }
        /**
         * Called from onDestroy. It drops queued commands, quits the looper and clears the
         * handler, so sendControl must not be called afterwards.
         */
        public void release()
        {
            if(calibrateHandler!=null) {
                this.cancelPending();
                try {
                    this.calibrateHandler.getLooper().quit();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                this.calibrateHandler=null;
            }
        }
        /**
         * Interrupts the command now running, then drops every queued one, so only commands posted
         * after this call are sent.
         */
        public void cancelPending()
        {
            this.interruptRetry();
            if(this.calibrateHandler!=null)
            {
                this.calibrateHandler.removeCallbacksAndMessages(null);
                this.calibrateHandler.removeMessages(0);
            }
        }
        public void sendControl(final Device device,final int code)
        {

            Log.w(logTag,"set_curtain_control"+code);
            // The channel code is read on the calling thread when the command is posted, so a
            // later channel switch does not change an already queued command.
            final String channelCode = getChannelCode();
            this.calibrateHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.w(logTag,"post 1"+code);
                    CurtainCalibrator.getInstance().calibrate(device,code,channelCode);
                    // Codes 11, 13 and 15 are sent again after 5 s unless a step reply interrupts
                    // first, and the thread then waits up to 5 s more. For example, code 11 with
                    // no reply is sent twice and holds the queue for 10 s. All other codes hold
                    // the queue for 1 s.
                    if(code==11||code==13||code==15) {
                        try {
                            synchronized (lock) {
                                Log.w(logTag, "wait 5s to set_curtain_calibrate");
                                lock.wait(5 * 1000);
                                CurtainCalibrator.getInstance().calibrate(device, code, channelCode);
                                Log.w(logTag, "retry set_curtain_calibrate");
                                lock.wait(5 * 1000);
                            }
                        } catch (InterruptedException e) {
                            Log.w(logTag,"InterruptedException 1");
                            e.printStackTrace();
                        }
                    }else
                    {
                        SceneApiBase.sleepMs(1000);
                    }
                    Log.w(logTag,"post 2"+code);
                }
            });
        }
    }
    boolean nameEdited=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is used when the extra is missing.
        int did = getIntent().getIntExtra("did", -1);
        device4 = DeviceDao.INSTANCE.getDevice(did);
        tv_right.setText(getString(R.string.edit_curtain_calibrate));
        tv_t_title.setText(device4.getName());
        edt_name.setText(device4.getName());
        // Every edit saves the new name at once and mirrors it in the title.
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                device4.setName(s.toString());
                device4.update();
                tv_t_title.setText(device4.getName());
                nameEdited=true;
            }
        });
        tv_mac.setText(device4.get_mac_address());
        // The calibration panel stays hidden until the device reports step 1.
        rl_calibrate.setVisibility(View.GONE);
        updateCurtainImage();
        // The channel selector is shown only for multi-channel curtains; otherwise the screen
        // stays on channel 1.
        if(device4.is_multiple_curtain()) {
            ll_channel.setVisibility(View.VISIBLE);
        }else
        {
            ll_channel.setVisibility(View.GONE);
        }
        ll_seek_bar.setVisibility(View.VISIBLE);
        updateChannelUi();
        // Each progress change saves and sends the position, including while dragging; on release
        // the final value is sent once more.
        seekbar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyBright(progress, false);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyBright(seekBar.getProgress(), true);
            }
        });
        subscribeRxBus();
        setupTouchListeners();
        // Registered here and unregistered in onDestroy, so it matches the activity's lifetime.
        CurtainCalibrator.getInstance().register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, the helper thread is stopped. The edit event then carries the
        // possibly renamed or recalibrated device to other listeners.
        CurtainCalibrator.getInstance().unregister();
        this.calibrateHelper.release();
        RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", this.device4));
    }

    /**
     * Stores the progress in the selected channel's brightness field, saves it and sends the same
     * value as the curtain position with that channel's code.
     */
    void applyBright(int progress,boolean done) {
        LogUtils.warn("bluefox", "onProgressChanged progress=" + progress);
        if (channel == 1) {
            device4.setBright(progress);
        } else {
            device4.setChanel2_bright(progress);
        }
        device4.update();
        CurtainCalibrator.getInstance().setPosition(device4, progress,getChannelCode());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_curtain2;
    }

    /**
     * finish is true from the back button and false from the channel tabs. Leaving calibration
     * before step 3 asks for confirmation. On confirm, pending commands are cancelled, the current
     * channel is marked uncalibrated, code 0 is sent and the normal view returns. At step 3 the
     * view is restored with no prompt and no command. Outside calibration the screen closes only
     * when finish is true.
     */
    void handleBack(boolean finish)
    {
        if(calibrating) {
            if (calibrateStep < 3) {
                DialogFactory.createConfirmDialog(this, "", getString(R.string.curtain_calibrate_notcompleted), new Runnable() {
                    @Override
                    public void run() {
                        calibrateHelper.cancelPending();
                        CurtainEditActivity2.this.setCalibrated(false);
                        device4.update();
                        CurtainEditActivity2.this.calibrateHelper.sendControl(device4,0);
                        restoreNormalView();
                    }
                }).show();
            }else
            {
                restoreNormalView();
            }
        }else if(finish)
        {
            finish();
        }
    }
    /**
     * Unlike finishCalibration, this leaves the calibrated flag and the left and right prompt
     * panels as they are.
     */
    void restoreNormalView()
    {
        rl_calibrate.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        ll_seek_bar.setVisibility(View.VISIBLE);
        calibrating = false;
    }
    /**
     * Runs when the device reports step 255. It marks only the current channel as calibrated,
     * saves it and hides both prompt panels.
     */
    void finishCalibration()
    {
        rl_calibrate.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        ll_seek_bar.setVisibility(View.VISIBLE);
        calibrating = false;
        CurtainEditActivity2.this.setCalibrated( true);
        device4.update();
        fl_calibrate_left.setVisibility(View.GONE);
        fl_calibrate_right.setVisibility(View.GONE);
        showToast(getString(R.string.curtain_calibrate_completed));
    }
    /**
     * Used after a power-level event to show the stored value of whichever channel is selected.
     */
    void refreshBrightness()
    {
        if (channel == 1) {
            seekbar.setProgress(device4.getBright());
        } else {
            seekbar.setProgress(device4.getChanel2_bright());
        }
    }
    @Override
    @OnClick({R.id.tv_right, R.id.rl_close_pause, R.id.rl_close_start, R.id.rl_close_stop, R.id.tv_channel1, R.id.tv_channel2, R.id.iv_left})
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.tv_channel1:
                // During calibration the channel stays and only the abandon prompt can open.
                if (calibrating) {
                    handleBack(false);
                    break;
                }
                channel = 1;
                updateChannelUi();
                // finish is false, so switching channel never closes the screen.
                handleBack(false);
                break;
            case R.id.tv_channel2:
                if (calibrating) {
                    handleBack(false);
                    break;
                }
                channel = 2;
                updateChannelUi();
                handleBack(false);
                break;
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                handleBack(true);
                break;
            case R.id.tv_right:
                // Resetting the step makes the start button's first press take the step-1 branch.
                calibrateStep = 0;
                calibrating = true;
                startCalibration();
                break;
            case R.id.rl_close_start: {
                // While calibrating, the touch listeners handle this button, so the manual command
                // is skipped.
                if(!calibrating) {
                    CurtainCalibrator.getInstance().sendControl(device4, CurtainCalibrator.MODE_TWO,getChannelCode());
                    device4.update();
                }

            }
            break;
            case R.id.rl_close_stop: {
                if(!calibrating) {
                    CurtainCalibrator.getInstance().sendControl(device4, CurtainCalibrator.MODE_ONE,getChannelCode());
                    device4.update();
                }
            }
            break;
            case R.id.rl_close_pause: {
                if(!calibrating) {
                    // Unlike start and stop, pause sends its command without saving the device.
                    CurtainCalibrator.getInstance().sendControl(device4, CurtainCalibrator.MODE_ZERO,getChannelCode());
                }
            }
            break;
        }
    }

    /**
     * The channel code sent with every command: "01" for channel 1 and "02" for anything else.
     */
    String getChannelCode()
    {
        if (channel == 1) {
            return "01";
        } else {
            return "02";
        }
    }
    void startCalibration() {
        // The loading dialog stays up until the device's step 1 reply dismisses it. Code 11 is
        // resent once after 5 s if no reply has interrupted the helper by then.
        this.getDialogHelper().showLoading(getSupportFragmentManager());
        calibrateHelper.sendControl(this.device4,11);
    }
    void updateCurtainImage(){
        // Types 1 to 4 each choose an image; any other type leaves the current background
        // unchanged.
        if (device4.getCurtain_type() == 1) {
            iv_curtain.setBackgroundResource(R.drawable.curtain_open);
        }else  if (device4.getCurtain_type() == 2) {

            iv_curtain.setBackgroundResource(R.drawable.curtain_close);
        }else  if (device4.getCurtain_type() == 3) {
            iv_curtain.setBackgroundResource(R.drawable.select_curtain_hh);
        }else if(device4.getCurtain_type() == 4 )
        {

            iv_curtain.setBackgroundResource(R.drawable.select_curtain_vv);
        }

    }
    void updateChannelUi()
    {
        if (channel == 1) {
            this.tv_channel1.setBackgroundResource(R.drawable.btn_orag_pressed);
            this.tv_channel2.setBackgroundResource(R.drawable.btn_orag);
            seekbar.setProgress(device4.getBright());
            // Channel 1 uses the open-style start and stop icons for types 1, 3 and 5 and the
            // close-style icons otherwise; channel 2 uses types 1, 3 and 6.
            if (device4.getCurtain_type() == 1 || device4.getCurtain_type() == 3 ||
                    device4.getCurtain_type() == 5) {
                iv_close_start.setBackgroundResource(R.drawable.curtain_open_start);
                iv_close_stop.setBackgroundResource(R.drawable.curtain_open_stop);
            } else {
                iv_close_start.setBackgroundResource(R.drawable.curtain_close_start);
                iv_close_stop.setBackgroundResource(R.drawable.curtain_close_stop);
            }
        }else if (channel == 2){
            this.tv_channel2.setBackgroundResource(R.drawable.btn_right_orag_pressed);
            this.tv_channel1.setBackgroundResource(R.drawable.btn_left_orag);
            seekbar.setProgress(device4.getChanel2_bright());
            if (device4.getCurtain_type() == 1 || device4.getCurtain_type() == 3 ||
                    device4.getCurtain_type() == 6) {
                iv_close_start.setBackgroundResource(R.drawable.curtain_open_start);
                iv_close_stop.setBackgroundResource(R.drawable.curtain_open_stop);
            }else {
                iv_close_start.setBackgroundResource(R.drawable.curtain_close_start);
                iv_close_stop.setBackgroundResource(R.drawable.curtain_close_stop);
            }
        }
    }

    /**
     * Writes only the selected channel's flag; callers persist it with update().
     */
    void setCalibrated(boolean calibrated) {

        if (channel == 1) {
            device4.setCurtain_is_calibrated(calibrated);
        } else {
            device4.setCurtain_is_calibrated2(calibrated);
        }
    }
    View.OnTouchListener closeStartListener=null;
    View.OnTouchListener closeStopListener=null;
    /**
     * Set only when a press is accepted, so the release that follows sends its finishing code
     * once, and a rejected press sends nothing on release.
     */
    boolean startPending=false;
    boolean stopPending=false;
    void setupTouchListeners()
    {
        closeStartListener=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(calibrating) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            logTouch("ACTION_DOWN 1 ");
                            // The step only moves forward. At step 0 or 1 a press sets step 1 and
                            // sends 12, and the release sends 13. Once the stop button has set
                            // step 2, the next press here sets step 3 and sends 16, and the
                            // release sends 17. At step 3 every further press sends 16 again.
                            if (calibrateStep <= 1) {
                                calibrateStep = 1;
                                logTouch("ACTION_DOWN 2");
                                calibrateHelper.sendControl(device4,12);
                                logTouch("ACTION_DOWN 3");
                            } else if (calibrateStep<= 3) {
                                calibrateStep = 3;
                                calibrateHelper.sendControl(device4,16);
                            }else
                            {
                                showToast(getString(R.string.curtain_tipxxx));
                                // Returning here skips setting startPending, so the matching
                                // release sends nothing.
                                return false;
                            }
                            startPending=true;
                        }
                        break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            logTouch("up");
                            if(startPending) {
                                // The release code follows the step chosen on press: 13 after 12,
                                // and 17 after 16.
                                if (calibrateStep == 1) {
                                    calibrateHelper.sendControl(device4,13);
                                } else if (calibrateStep == 3) {
                                    calibrateHelper.sendControl(device4,17);
                                }
                                startPending=false;
                            }
                        }
                    }
                }

                // Returning false lets the click fire too; onClick ignores these buttons while
                // calibrating.
                return false;
            }
        };
        closeStopListener=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(calibrating) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // The stop press is accepted only at step 2 or below. Step 0 or 1
                            // jumps to 2 and sends 14, and the release sends 15, which is retried.
                            // A press at step 3 only shows the tip.
                            if (calibrateStep <= 2) {
                                calibrateStep = 2;
                                calibrateHelper.sendControl(device4,14);
                                stopPending=true;
                            }else
                            {
                                showToast(getString(R.string.curtain_tipxxx));
                            }
                        }
                        LogUtils.warn("curtain", "rl_open_start.stop_touchListener.ACTION_DOWN");
                        break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            if(stopPending) {
                                stopPending = false;
                                calibrateHelper.sendControl(device4,15);
                            }
                        }
                        LogUtils.warn("curtain", "rl_open_start.stop_touchListener.ACTION_UP");
                        break;
                    }
                }

                return false;
            }
        };
        rl_close_start.setOnTouchListener(closeStartListener);
        rl_close_stop.setOnTouchListener(closeStopListener);
    }
    void logTouch(String msg)
    {
        LogUtils.warn("xcurtianx",msg);
    }
    /**
     * 0 when calibration starts, then raised to 1 to 3 by button presses and never lowered;
     * handleBack reads it to decide whether to ask before leaving.
     */
    int calibrateStep=0;
    void subscribeRxBus() {
        // Bound to the activity lifecycle, so events stop arriving once the activity ends.
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof BaseEvent) {
                    BaseEvent baseEvent = (BaseEvent) event;
                    if ((baseEvent.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL"))){
                        Device device = (Device) baseEvent.getObj();
                        // Matches on the CSR id and copies both channels' values, but the seek bar
                        // shows only the selected channel.
                        if(device4!=null&&device.getCsrDeviceId()==device4.getCsrDeviceId())
                        {
                            device4.setBright(device.getBright());
                            device4.setChanel1_onoff(device.isChanel1_onoff());
                            device4.setChanel2_bright(device.getChanel2_bright());
                            device4.setChanel2_onoff(device.isChanel2_onoff());
                            refreshBrightness();
                        }
                    } else if (baseEvent.getKey().equals("TAG_RECEIVE_DATA_BLOCK")) {
                        String data_block_msg = baseEvent.getObj().toString();
                        // tag1 carries the id of the device that sent the block.
                        int group_id_receive = (int)baseEvent.tag1;
                        if(device4!=null&&device4.getCsrDeviceId()==group_id_receive) {
                            final String[] parsedResults = CsrMeshApiWrapper.splitHexPairs(data_block_msg);
                            // Only frames of exactly five hex pairs whose first pair is "79" are
                            // handled. The fourth pair is the device's step in hex, so "FF" gives
                            // 255.
                            if(parsedResults.length!=5||!parsedResults[0].equals("79"))
                                return;
                            int step=Integer.parseInt(parsedResults[3],16);
                            // the last byte is parsed but its value is not used
                            Integer.parseInt(parsedResults[4],16);
                            // Replies for steps 1 to 3 interrupt the helper, so the pending resend
                            // of the previous command is skipped. Step 1 opens the panel with the
                            // left prompt and dismisses loading, 2 shows the right prompt, and 3
                            // shows the left prompt again. 255 finishes, 0 restores the normal
                            // view, and any other value is ignored.
                            if(step==1)
                            {
                                calibrateHelper.interruptRetry();
                                rl_calibrate.setVisibility(View.VISIBLE);
                                fl_calibrate_left.setVisibility(View.VISIBLE);
                                fl_calibrate_right.setVisibility(View.GONE);
                                ll_seek_bar.setVisibility(View.GONE);
                                tv_right.setVisibility(View.GONE);
                                getDialogHelper().dismissLoading();
                            }else if(step==2)
                            {
                                calibrateHelper.interruptRetry();
                                fl_calibrate_left.setVisibility(View.GONE);
                                fl_calibrate_right.setVisibility(View.VISIBLE);
                            }
                            else if(step==3)
                            {
                                calibrateHelper.interruptRetry();
                                fl_calibrate_left.setVisibility(View.VISIBLE);
                                fl_calibrate_right.setVisibility(View.GONE);
                            }else if(step==255)
                            {
                                finishCalibration();

                            }else if(step==0)
                            {
                                restoreNormalView();
                            }
                        }
                    }
                }
            }
        });
    }
}

/*
 * Shows one device's settings and lets the user edit them: wind speed, temperature, model and wind
 * direction are packed into the device's Bright, R and G values, alongside an on/off switch and
 * the device name. onCreate loads the device from the "did" extra, builds the label arrays, and
 * lets updateUi decode the packed values into indices and labels. Tapping a setting row records
 * which setting is pending and opens a selection dialog; the chosen index comes back over RxBus,
 * where onDialogSelect repacks the values and saveDevice sends them. State reports from RxBus are
 * decoded the same way, so device11 and the four indices are the state that every path reads and
 * writes.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.DeviceStateApi;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.dialog.MusicSelectDialog;
import com.ralrolin.yade.utils.HexCodec;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ToastUtil;

import rx.Subscriber;

public class DeviceMbt1Activity extends BaseDeviceActivity {
    static String logTag = "solotiger";
    @BindView(R.id.iv_switch)
    ImageView iv_switch;

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;

    @BindView(R.id.edt_name)
    EditText edt_name;

    @BindView(R.id.tv_mac)
    TextView tv_mac;

    @BindView(R.id.tv_wind_speed)
    TextView mTvWp;
    @BindView(R.id.tv_temperature)
    TextView mTvTemperature;
    @BindView(R.id.tv_model)
    TextView mTvModel;
    @BindView(R.id.tv_wind_direction)
    TextView mTvWd;

    private String[] windSpeedLabels = null;
    private String[] modelLabels = null;
    private String[] windDirectionLabels = null;
    private String[] temperatureLabels;
    /**
     * Current selections as positions in the label arrays, except windDirectionIndex, which is
     * one-based, so its label is windDirectionLabels[windDirectionIndex - 1].
     */
    private int windSpeedIndex;
    private int temperatureIndex;
    private int modelIndex;
    private int windDirectionIndex;

    /**
     * The device being edited; it stays null when no stored device matches the id, and onCreate
     * then skips decoding.
     */
    Device device11 = null;


    /**
     * Which setting the open dialog is choosing: 0 wind speed, 1 temperature, 2 model, 3 wind
     * direction. It is -1 until a row is tapped, and for that value onDialogSelect changes no
     * setting but still repacks and saves.
     */
    private int pendingSelection = -1;
    private void showSelectDialog(String title, String[] items, int selectedIndex) {
        MusicSelectDialog dialog = new MusicSelectDialog(this);
        dialog.title = title;
        dialog.items = items;
        dialog.pickedIndex = selectedIndex;
        dialog.show();
    }

    private void updateUi(){
        // Bright bits 1-3: model, bits 4-6: wind direction; R low 3 bits: wind speed; G low 7 bits: temperature from 16
        String voltage = HexCodec.intToBinary(device11.getBright());
        // The binary digits at offsets 1-3 from the right hold the model and 4-6 the wind
        // direction, so the string must have at least 7 characters or substring throws. Example:
        // on, model 2, direction 2 packs to 1 + 2*2 + 2*0x10 = 37 = ...0100101, which decodes back
        // to model 2 and direction 2.
        modelIndex  = Integer.parseInt(voltage.substring(voltage.length() -4, voltage.length()-1),2);
        windDirectionIndex  = Integer.parseInt(voltage.substring(voltage.length() - 7, voltage.length() -4),2);

        voltage = HexCodec.intToBinary(device11.getR());
        windSpeedIndex = Integer.parseInt(voltage.substring(voltage.length() - 3),2 )   ;

        // Subtracting 0x10 turns a stored temperature of 16-30 into a label index of 0-14; for
        // example G = 25 gives index 9, whose label is "25".
        temperatureIndex  = Integer.parseInt(HexCodec.intToBinary(device11.getG()).substring(voltage.length() - 7),2) - 0x10;

        LogUtils.debug(logTag,"modelIndex=" + modelIndex
                + ";windDirectionIndex=" + windDirectionIndex
                + ";windSpeedIndex=" + windSpeedIndex
                + ";temperatureIndex=" + temperatureIndex);

        // A label is shown only when its index lies inside its array; a 3-bit field can hold 0-7,
        // so values with no label leave the text unchanged.
        if (modelIndex >= 0 && modelIndex < modelLabels.length){
            mTvModel.setText(modelLabels[modelIndex]);
        }

        // Wind direction is stored one-based, so 1-4 map to the four labels and 0 shows nothing.
        if ((windDirectionIndex - 1) >= 0  && (windDirectionIndex -1) < windDirectionLabels.length){
            mTvWd.setText(windDirectionLabels[windDirectionIndex -1]);
        }

        if (windSpeedIndex >= 0  && windSpeedIndex < windSpeedLabels.length){
            mTvWp.setText(windSpeedLabels[windSpeedIndex]);
        }
        if (temperatureIndex >= 0 && temperatureIndex < temperatureLabels.length){
            mTvTemperature.setText(temperatureLabels[temperatureIndex]);
        }

        updateSwitchImage();
    }
    /**
     * Label order fixes what each stored value means: wind speed and model are stored as the array
     * position, wind direction as position + 1, and temperature labels run from "16" to "30", so a
     * label's position is its degrees minus 16. This must run before updateUi, which indexes these
     * arrays.
     */
    private void initLabels(){
        windSpeedLabels = new String[]{
                getString(R.string.txt_wind_speed_lv0),
                getString(R.string.txt_wind_speed_lv1),
                getString(R.string.txt_wind_speed_lv2),
                getString(R.string.txt_wind_speed_lv3),
                getString(R.string.txt_wind_speed_lv4),
                getString(R.string.txt_wind_speed_lv5),
        };
        modelLabels = new String[]{
                getString(R.string.txt_model_lv0),
                getString(R.string.txt_model_lv1),
                getString(R.string.txt_model_lv2),
                getString(R.string.txt_model_lv3),
                getString(R.string.txt_model_lv4),
        };
        windDirectionLabels = new String[]{
                getString(R.string.txt_wind_direction_up),
                getString(R.string.txt_wind_direction_down),
                getString(R.string.txt_wind_direction_left),
                getString(R.string.txt_wind_direction_right),
        };
        temperatureLabels = new String[15];
        for (int index = 0; index < temperatureLabels.length; index ++){
            temperatureLabels[index] = String.valueOf(16 + index);
        }
    }

    /**
     * Sends the current device11 state through DeviceStateApi inside an Observable, so the call
     * runs on the subscription scheduler that RxTransformers.applyIoToMainSchedulers sets, not
     * directly in the caller.
     */
    private void saveDevice(){
        rx.Observable.create(new rx.Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                DeviceStateApi.getInstance().sendDeviceState(device11);
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object obj) {

            }
        });

    }
    /**
     * Applies a dialog choice to the setting named by pendingSelection, then repacks the whole
     * state: Bright = on/off bit + model*2 + direction*0x10, R = wind speed, G = temperature in
     * degrees. Example: off, model 3, direction 4 gives Bright = 0 + 6 + 64 = 70. The index must
     * lie inside the pending setting's array or the label lookup throws.
     */
    private void onDialogSelect(int index){

        switch (pendingSelection) {
            case 0: //WS
                device11.mWindSpeed = index;
                windSpeedIndex = index;
                mTvWp.setText(windSpeedLabels[index]);
                break;
            case 1: //TEMPERATURE
                temperatureIndex = index;
                // Temperature is stored as the degrees parsed from the label, not as the index;
                // the minus 0x10 in updateUi reverses this.
                device11.mTemperature = Integer.parseInt(temperatureLabels[index]);
                mTvTemperature.setText(temperatureLabels[index]);
                break;
            case 2: //MODEL
                modelIndex = index;
                device11.mModel = index;
                mTvModel.setText(modelLabels[index]);
                break;
            case 3: //WIND DIRECTION
                // Direction is kept one-based to match the packed value that updateUi decodes.
                windDirectionIndex = index + 1;
                device11.mWindDirection = index + 1;
                mTvWd.setText(windDirectionLabels[index]);
                break;
            default:
                break;
        }

        int status = device11.isBOnOff()? 1:0;
        device11.setBright(status + device11.mModel* 2 + device11.mWindDirection * 0x10);
        device11.setR(device11.mWindSpeed);
        device11.setG(device11.mTemperature);

        // Persists the repacked values; the event handler then sends them to the device with
        // saveDevice.
        device11.update();
    }
    void updateSwitchImage() {
        iv_switch.setImageResource(device11.isBOnOff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mbt1_device;
    }



    @Override
    @OnClick({R.id.iv_switch, R.id.rl_wind_speed, R.id.rl_model, R.id.rl_wind_direction, R.id.rl_temperature, R.id.tv_right, R.id.iv_left, R.id.tv_left, R.id.rl_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                finish();
                break;
            // Save keeps the name only when it is non-blank after trimming, persists it, and posts
            // an edit event carrying the device before closing.
            case R.id.tv_right: {//保存
                String name = edt_name.getText().toString().trim();
                if (name.equals("")) {
                    showToastRes(R.string.tip_edit_name);
                    return;
                }
                if (device11 == null) {
                    return;
                }
                device11.setName(name);
                device11.update();
                //通知更新列表
                BaseEvent mBaseEvent = new BaseEvent("event_bus_tag_edit_device", device11);
                RxBus.INSTANCE.send(mBaseEvent);
                finish();
                break;
            }
            case R.id.iv_switch:   {
                //当前时间
                long mCurrentTimestamp = System.currentTimeMillis();
                //设备的连接和控制上个状态之间的时间差
                long differTimestamp = mCurrentTimestamp - device11.getTime_stamp();//两次点之间间隔时间
                // Rejects a tap that comes within AppConstants.delayMedium milliseconds of the
                // timestamp stored on the device.
                if (differTimestamp < AppConstants.delayMedium) {
                    ToastUtil.showText(this, getString(R.string.txt_click_too_fast));
                    LogUtils.warn(logTag, "txt_click_too_fast :" + device11.getCsrDeviceId());
                    return;
                }
                // The timestamp is stored before toggling, so the next tap is measured from this
                // accepted one; rejected taps never move the window.
                device11.setTime_stamp(mCurrentTimestamp);

                // The new on/off state is persisted and shown before it is sent; Bright is not
                // repacked here.
                boolean newStatus = !device11.isBOnOff();
                device11.setBOnOff(newStatus);
                device11.update();

                updateSwitchImage();

                saveDevice();
                break;
            }
            case R.id.rl_wind_speed:
                pendingSelection = 0;
                showSelectDialog(getString(R.string.txt_wind_speed), windSpeedLabels, windSpeedIndex);
                break;
            case R.id.rl_temperature:
                pendingSelection = 1;
                showSelectDialog(getString(R.string.txt_temperature_mbt1), temperatureLabels, temperatureIndex);
                break;
            case R.id.rl_model:
                pendingSelection = 2;
                showSelectDialog(getString(R.string.txt_model), modelLabels, modelIndex);
                break;
            case R.id.rl_wind_direction:
                pendingSelection = 3;
                // The dialog takes a zero-based position, hence the minus one on the one-based
                // direction.
                showSelectDialog(getString(R.string.txt_wind_direction), windDirectionLabels, windDirectionIndex -1);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rightText.setText(getString(R.string.save));

        // If the extra is missing, -1 is passed to the lookup; when no device is found, the
        // default title stays and the name, MAC, switch and setting labels are left unset.
        int csrDeviceId = getIntent().getIntExtra("did", -1);
        device11 = DeviceDao.INSTANCE.getDevice(csrDeviceId);
        tv_t_title.setText(getString(R.string.txt_ddsb2));

        if (device11 != null) {
            tv_t_title.setText(device11.getName());
            edt_name.setText(device11.getName());
            tv_mac.setText(device11.get_mac_address());
            updateSwitchImage();
        }

        // Registered here and unregistered in onDestroy, so the pair spans the activity's life.
        DeviceStateApi.getInstance().registerEventBus();

        // The labels must exist before updateUi decodes into them.
        initLabels();

        if (device11 != null) {
            updateUi();
        }
        subscribeEvents();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceStateApi.getInstance().unregisterEventBus();
    }

    /**
     * Listens to RxBus until the activity lifecycle ends and handles three event keys.
     */
    void subscribeEvents(){
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        if (obj instanceof BaseEvent) {
                            BaseEvent baseEvent = (BaseEvent) obj;
                            if (baseEvent.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                                Device rxDevice = (Device) baseEvent.getObj();
                                // Only reports carrying this device's id apply; they refresh the
                                // on/off image but not the setting labels.
                                if (device11 != null && device11.getCsrDeviceId() == rxDevice.getCsrDeviceId()) {
                                    device11.setBOnOff(rxDevice.isBOnOff());
                                    device11.setBright(rxDevice.getBright());
                                    updateSwitchImage();
                                }
                            } else if (baseEvent.getKey().equals("TAG_MUSIC_DIALOG_SELECT_INDEX")) {
                                // The dialog choice is applied using pendingSelection and then
                                // sent to the device.
                                int selectIndex = (Integer) baseEvent.getObj();
                                onDialogSelect(selectIndex);
                                saveDevice();
                            }  else if (baseEvent.getKey().equals("TAG_MTB1_SET_RECEIVE")){
                                byte[] values = (byte[]) baseEvent.getObj();
                                // Bytes 4-6 carry Bright, R and G, so shorter messages are
                                // ignored.
                                if (values.length < 7 ){
                                    return;
                                }
                                device11.setBright(values[4]);
                                device11.setR(values[5]);
                                device11.setG(values[6]);

                                //开关状态
                                device11.setBOnOff(values[4] % 2 == 1? true:false);
                                device11.update();

                                updateUi();
                            }
                        }
                    }
                });
    }
}

/*
 * Builds hex command strings for a remote-control device, sends them with the inherited sendHex,
 * and reads the reply gathered in streamData after waitDefault returns. Each request first sets
 * the shared prefix, deviceId and streamData fields. It registers this object on App.mainBridge so
 * the subscribed onEvent can pass mesh responses to the base class, and unregisters when done.
 * Replies are split into hex tokens, with the final character dropped first, and read by fixed
 * positions. Reads fill the remote's six key slots and save them. Binding writes send either a 73
 * or a 9b command and count as successful when the fourth reply token is 1.
 */
package com.calterex.csrmeshdemo2;

import android.util.Log;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneController extends SceneApiBase {
    /**
     * Makes registerBus and unregisterBus idempotent, so the nested register and unregister pairs
     * in setRemoteDevice do not register this object on the bus twice.
     */
    boolean registered = false;
    String logTag = "solotiger";
    /**
     * Created lazily by getInstance with no locking.
     */
    static SceneController instance;

    SceneController(){
    }

    /**
     * Walks the remote's six scene slots and removes every member device from each scene it finds,
     * then drops the remote's device-scene records. It locks on this, the same monitor the
     * synchronized binding methods use, so a background clear never overlaps a binding write.
     */
    private void clearDeviceScenes(Device remote){
        synchronized (this) {
            remote.get_tr_device_type();
            for (int i=1;i<=6;i++){
                // Slot indices run 0 to 5, and -1 marks an empty slot.
                int _scene_id = remote.getDeviceScene(i-1);
                if (_scene_id!=-1){
                    Scene sc = SceneDao.INSTANCE.getSceneOrDeviceScene(_scene_id);
                    if (sc!=null){
                        // A scene with a null device list is skipped, but the device-scene records
                        // are still removed at the end.
                        if (sc.getDeivceList()!=null)
                            for (Device dd:sc.getDeivceList()){
                                SceneManager.getInstance().deleteSceneDevice(sc, dd.str_choose_channel, dd);
                            }
                    }
                }
            }
            SceneDao.INSTANCE.removeDeviceScene(remote);
        }
    }

    public static SceneController getInstance(){
        if (instance==null){
            instance = new SceneController();
        }
        return instance;
    }

    /**
     * Reloads the member list and flags which categories it holds: type 3, type 0, or any other
     * type. If all members share one category, or the list is empty, the result is 32. Mixed
     * members give 34 when the other category is present and 33 otherwise. For example, types
     * [3,0] give 33 and types [3,5] give 34.
     */
    int getDeviceGroupType(Device remote){
        int res=32;// 按键与设备一一对应
        int res_wifi =0;
        int res_ble=0;
        int res_co=0;
        int sucess_code = 0;
        remote = DeviceDao.INSTANCE.refresh_devicelist(remote);
        for (Device temp:remote.deviceList){
            if (temp.getType()== 3){
                if (res_wifi==0){
                    res_wifi=1;
                }
            }else if (temp.getType()==0){
                if (res_ble==0){
                    res_ble=1;
                }
            }else{
                if (res_co==0){
                    res_co=1;

                }
            }
            // Stops scanning as soon as two categories are seen, because more members cannot
            // change the result.
            sucess_code=res_ble+res_co+res_wifi;
            if (sucess_code>1){
                break;
            }
        }

        if (sucess_code>1){
            if (res_co==1){
                res=34; //按键对应多个设备
            }else{
                res=33; //按键与设备重复对应
            }
        }
        return res;
    }

    /**
     * An empty channel string gives 1. Otherwise 1 is added to the parsed value, so "2" gives 3.
     */
    int getChannelCode(String str_channel){
        int ret = 1;// 默认
        if (!"".equals(str_channel)){
            ret+= DeviceController.parseIntOrOne(str_channel);
        }
        return ret;
    }

    /**
     * Sends EA 54 and expects a reply tagged EB54. The keys are read only when the reply has at
     * least 10 tokens. For example, 12 tokens give indices 2 to 10, which is nine values, and
     * these are then capped at get_keys_count.
     */
    public List<Integer> getRsibhKeys(Device remote){
        List<Integer> result = new ArrayList<>();
        registerBus();
        prefix = "EB54";
        deviceId = remote.getCsrDeviceId();
        streamData="";
        String command = "EA 54";
        sendHex(remote.getCsrDeviceId(), command,false);
        waitDefault();
        if (streamData.length()>0){
            String data = streamData;
            String[] strs = splitHex(data.substring(0, data.length()-1));
            if (strs.length>=10){
                int _count = remote.get_keys_count();
                // Skips the first two tokens and the last one. Tokens are parsed as hex, and the
                // list never grows past the remote's key count.
                for (int _i = 2;_i<strs.length-1;_i++){
                    if (result.size()<_count){
                        result.add(Integer.parseInt(strs[_i], 16));
                    }
                }
            }
        }
        // Logged whether or not a reply arrived, so an empty list means no usable reply.
        LogUtils.warn(logTag, "get_rsibh_keys success");
        unregisterBus();
        return result;
    }

    public void registerBus(){
        if (!registered){
            App.mainBridge.register(this);
            registered = true;
        }
    }

    /**
     * Declaring the subscription on this class lets the bus registration in registerBus deliver
     * MeshResponseEvent to the base-class handler.
     */
    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent cme){
        super.onEvent(cme);
    }

    /**
     * Sends 71 01 00 and expects a reply tagged B3. Token 2 holds the entry count, and each entry
     * is five tokens: slot position, a two-token id r1 and a two-token id r2.
     */
    public void loadDeviceData(Device remote) {
        prefix = "B3";
        deviceId = remote.getCsrDeviceId();
        streamData = "";
        registerBus();

        String command = "71 01 00";
        sendHex(remote.getCsrDeviceId(), command,false);
        waitDefault();

        // The bus is released before parsing, because parsing uses only the text already in
        // streamData.
        unregisterBus();

        boolean b_flag=false;
        if (streamData.length()>0){
            try {
                String str = streamData;
                String[] strs = splitHex(str.substring(0, str.length() - 1));
                int count = Integer.parseInt(strs[2], 16);
                // Clears all six slots only when the reply lists at least one entry, so an empty
                // reply keeps the stored bindings.
                if (count>0){
                    for (int i=1;i<=6;i++){
                        remote.set_deviceid_by_remote(0,0, "",i);
                    }
                }
                for (int i = 1; i <= count; i++) {
                    b_flag=true;
                    // Entry i starts at token 5*i-2, so entry 1 covers tokens 3 to 7 and entry 2
                    // covers tokens 8 to 12.
                    int pos = 5 * i - 2;
                    int scene_pos = Integer.parseInt(strs[pos], 16);
                    int temp_r1 = DeviceDao.format_csrid(strs[pos+1]+strs[pos+2]);
                    int temp_r2 = DeviceDao.format_csrid(strs[pos+3]+strs[pos+4]);
                    // An r1 of 64 or more is a scene id, stored as type 2. An r1 from 32 to 35
                    // binds device r2 as type 1, and an r1 from 0 to 9 binds device r2 as type 0.
                    // Any other r1 leaves that slot cleared.
                    if (temp_r1>=64){
                        remote.set_deviceid_by_remote( temp_r1, 2, getSceneName(temp_r1), scene_pos);
                        remote.tmp_type=2;
                    }else if (temp_r1>=32 &&temp_r1<=35){
                        remote.set_deviceid_by_remote( temp_r2, 1,getDeviceName(temp_r2), scene_pos);
                        remote.tmp_type=1;
                    }else if (temp_r1>=0 &&temp_r1<=9){
                        remote.set_deviceid_by_remote(temp_r2, 0,getDeviceName(temp_r2), scene_pos);
                        remote.tmp_type=0;
                    }
                }
                if (b_flag){
                    remote.update();
                }
            } catch (Exception e) {
                Log.e(logTag, "load_data_by_0x71:", e);
            }
        }
    }

    /**
     * Clears scenes on a new thread only for non-null tr devices. Other devices are ignored.
     */
    public void removeTrDeviceScenesAsync(Device remote) {
        if (remote != null && remote.is_tr_device()) {
            new Thread(() -> clearDeviceScenes(remote)).start();
        }
    }

    public synchronized boolean setRemoteDevice(Device remote,int channel_code, int control_model, Device _device){
        boolean res = false;
        registerBus();
        // 绑定设备
        String _str_channels = "";
        if (_device!=null){
            _str_channels = _device.str_choose_channel;
        }
        // Control model below 1 with a device whose user version is below 18 takes the 73 command
        // path. Every other case uses the 9b command.
        if (control_model<1&&_device!=null&&_device.getUser_version()<18){
            res = set_remote_device_query(remote, channel_code, control_model, _str_channels,_device);
        }else{
            res = set_remote_device(remote,channel_code, control_model, _str_channels,_device);
        }
        unregisterBus();
        return res;
    }

    /**
     * Builds a 73 binding packet for the key channel. A null device sends a fixed length of 6 with
     * zero id bytes. A device packet's length comes from getPacketLength, so a group of 3 members
     * gives 28.
     */
    synchronized boolean set_remote_device_query(Device remote,int channel_code, int control_model,String _str_channels, Device _device){
        boolean res = false;
        prefix = "B0";
        deviceId = remote.getCsrDeviceId();
        streamData = "";
        String command = "";
        if (_device==null){
            command="73 "
                    +normalizeHex(Integer.toHexString(6))+" "
                    +normalizeHex(Integer.toHexString(1))+" "
                    +normalizeHex(Integer.toHexString(channel_code))+" "
                    +"00 "
                    +"00 "
                    +"00 "
                    +"00";
        }else{
            if (control_model==2){//分组模式
                String _group_deviceid=formatId(_device.getCsrDeviceId())+" 00 ";
                int _count = _device.deviceList.size();
                int len_head = getPacketLength(_count);
                command="73 "
                        +normalizeHex(Integer.toHexString(len_head))+" "
                        +normalizeHex(Integer.toHexString(1))+" "
                        +normalizeHex(Integer.toHexString(channel_code))+" "
                        +_group_deviceid
                        +normalizeHex(Integer.toHexString(_count))+" "
                        +normalizeHex(Integer.toHexString(0))+" "
                        +normalizeHex(Integer.toHexString(_count-1))+" ";
                // Each member adds its id followed by its own channel command, using the member's
                // chosen channel.
                for (Device temp:_device.deviceList){
                    command+=formatId(temp.getCsrDeviceId())+" ";
                    command+= SceneManager.getInstance().buildDeviceCommand(temp,temp.str_choose_channel);
                }
            }else{
                // Model 0 sends the channel code, model 1 sends the group type, and any other
                // model sends 1, always followed by 00.
                String _control_model_code =normalizeHex(Integer.toHexString(control_model==0?getChannelCode(_str_channels):
                        (control_model==1?getDeviceGroupType(_device):1))
                )+" 00 ";
                SceneManager.getInstance().buildDeviceCommand(_device,_str_channels);
                int len_head = getPacketLength(1);
                command="73 "
                        +normalizeHex(Integer.toHexString(len_head))+" "
                        +normalizeHex(Integer.toHexString(1))+" "
                        +normalizeHex(Integer.toHexString(channel_code))+" "
                        +_control_model_code
                        +normalizeHex(Integer.toHexString(1))+" "
                        +normalizeHex(Integer.toHexString(0))+" "
                        +normalizeHex(Integer.toHexString(0))+" ";
                command+=formatId(_device.getCsrDeviceId())+" ";
                command+= SceneManager.getInstance().buildDeviceCommand(_device,_str_channels);
            }
        }
        sendHex(remote.getCsrDeviceId(), command,true);
        waitDefault();

        boolean res_flag=false;
        if (streamData.length()>0){
            String data = streamData;
            String[] strs = splitHex(data.substring(0, data.length()-1));
            // Success needs at least four tokens, with the first equal to B0 and the fourth
            // parsing to 1.
            if (strs.length>=4){
                if (strs[0].equals(prefix)){
                    int is_success = Integer.parseInt(strs[3],16);
                    if (is_success==1){
                        res_flag=true;
                    }
                }
            }
        }
        res = res_flag;
        LogUtils.warn(logTag, "set_remote_device success res="+res);
        return res;
    }

    /**
     * Sends a 9b command with a fixed length of 6. The command has three forms: for a non-group
     * device, the control code followed by the device id; for a group, the group id followed by 00
     * 00; and for a null device, zeros that clear the key binding.
     */
    synchronized boolean set_remote_device(Device remote, int channel_code, int control_model, String _str_channels,Device _device){
        prefix = "B0";
        deviceId = remote.getCsrDeviceId();
        streamData = "";
        boolean res = false;
        String tt = "9b "+normalizeHex(Integer.toHexString(6))+" "+normalizeHex(Integer.toHexString(1))+" "+normalizeHex(Integer.toHexString(channel_code));
        // On a 5BCBH remote, channel 5 is sent as channel 0.
        if (remote.is5BCBH()){
            if (channel_code==5){
                tt = "9b "+normalizeHex(Integer.toHexString(6))+" "+normalizeHex(Integer.toHexString(1))+" "+normalizeHex(Integer.toHexString(0));
            }
        }

        if (_device!=null){
            if (control_model!=2) {
                String _control_model_code =normalizeHex(Integer.toHexString(control_model==0?getChannelCode(_str_channels):
                        (control_model==1?getDeviceGroupType(_device):1))
                )+" 00 ";
                tt+=" "+_control_model_code+formatId(_device.getCsrDeviceId())+" ";
            }else{
                tt+=" "+formatId(_device.getCsrDeviceId())+" 00 00";
            }
        }else{
            // 取消配置
            tt+=" "+normalizeHex(Integer.toHexString(0))+" 00 "+formatId(0)+" ";
        }
        sendHex(remote.getCsrDeviceId(), tt,true);
        waitDefault();
        boolean res_flag=false;
        if (streamData.length()>0){
            String data = streamData;
            String[] strs = splitHex(data.substring(0, data.length()-1));
            if (strs.length>=4){
                if (strs[0].equals(prefix)){
                    int is_success = Integer.parseInt(strs[3],16);
                    if (is_success==1){
                        res_flag=true;
                    }
                }
            }
        }
        res = res_flag;
        LogUtils.warn(logTag, "set_remote_device success res="+res);
        return res;
    }

    /**
     * Sends each key value as one hex byte after EA 53 and waits for a reply tagged EB53.
     */
    public void setRsibhKeys(Device remote, List<Integer> result){
        List<Integer> pairs = new ArrayList<>();
        registerBus();
        prefix = "EB53";
        deviceId = remote.getCsrDeviceId();
        streamData = "";
        String command = "EA 53 ";
        for (Integer item:result){
            command+=normalizeHex(Integer.toHexString(item))+" ";
        }
        command.substring(0, command.length()-1);
        sendHex(remote.getCsrDeviceId(), command,false);
        waitDefault();
        if (streamData.length()>0){
            String data = streamData;
            String[] strs = splitHex(data.substring(0, data.length()-1));
            if (strs.length>=10){
                for (int _i = 2;_i<strs.length-1;_i++){
                    pairs.add(Integer.parseInt(strs[_i], 16));
                }

            }
        }
        LogUtils.warn(logTag, "set_rsibh_keys success");
        unregisterBus();
    }

    public void unregisterBus(){
        if (registered){
            App.mainBridge.unregister(this);
            registered = false;
        }
    }

    /**
     * Sends EA 59 with 00 for a press and 01 for a release. It does not wait, so the bus
     * registration lasts only for the send.
     */
    public void controlDdsb2LongPress(Device remote, boolean isPressed){
        LogUtils.warn(logTag, "control_ddsb2_long_press start");
        registerBus();
        prefix = "B6";
        deviceId = remote.getCsrDeviceId();
        streamData = "";
        String com = "EA 59 ";
        if (isPressed) {
            com += "00";
        }else{
            com += "01";
        }
        sendHex(remote.getCsrDeviceId(), com);
        LogUtils.warn(logTag, "control_ddsb2_long_press success isDown="+isPressed);
        unregisterBus();
    }

    public boolean controlGrDevice(Device remote, int group_id, int groud_model, int value){
        boolean res = false;
        LogUtils.warn(logTag, "control_gr_device start");
        registerBus();
        prefix = "B6";
        deviceId = remote.getCsrDeviceId();
        streamData = "";
        // Modes 0 and 3 append the value as an id. Modes 1 and 2 append 00 00, and any other mode
        // appends nothing. No reply is awaited.
        String com = "B6 05 12 "+normalizeHex(Integer.toHexString(group_id))+
                " "+normalizeHex(Integer.toHexString(groud_model))
                +" ";
        if (groud_model ==0) {
            com += formatId(value);
        }else if (groud_model==1||groud_model==2){
            com+="00 00 ";
        }else if (groud_model==3){
            com+=formatId(value);
        }
        sendHex(remote.getCsrDeviceId(), com, false);
        res=false;
        LogUtils.warn(logTag, "control_gr_device success res="+res);
        unregisterBus();
        return res;
    }

    /**
     * For one sub item the length is 6+7+1, which is 14.
     */
    int getPacketLength(int sub_count){
        // 6-byte header, 7 bytes per sub item, plus 1
        return  6+7*sub_count+1;
    }

    /**
     * Returns an empty string when no device has this mesh id.
     */
    String getDeviceName(int _csrmesh_id){
        String res="";
        Device deviceObject = DeviceDao.INSTANCE.getDevice(_csrmesh_id);
        if (deviceObject!=null){
            res = deviceObject.getName();
        }
        return res;
    }

    /**
     * Returns an empty string when no scene has this id.
     */
    String getSceneName(int _scene_id){
        Scene scene = SceneDao.INSTANCE.getSceneByCsrId(_scene_id);
        if (scene!=null){
            return scene.getName();
        }
        return "";
    }
 }

/*
 * Sends request packets to one mesh device and reads its reply to query or set a dry-contact node
 * state, a DALI address and a remote-control enable flag. Each request method follows the same
 * sequence: acquire() registers on App.mainBridge, then the method sets deviceId, clears
 * streamData and sets the expected reply prefix. It then sends the packet with sendHex, blocks in
 * waitDefault(), parses streamData if anything arrived, and calls release() before returning.
 * Because these fields are shared instance state and the class is used as a singleton, one request
 * should finish before the next starts.
 */
package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.utils.LogUtils;

public class DeviceRemoteController extends SceneApiBase {
    /**
     * Shared instance, created lazily by getInstance(); the constructor is package-private, so
     * callers outside the package must go through getInstance().
     */
    static DeviceRemoteController instance;

    String logTag = "solotiger";
    /**
     * True only between a matching acquire() and release(); every request method calls acquire()
     * first and release() just before returning.
     */
    boolean registered = false;

    /*
    该控制器是用来绑定或解绑定是否接查寻广播的
     */
    public void acquire() {

        // The flag keeps repeated acquire() calls from passing this to App.mainBridge.register more than
        // once.
        if(registered==false) {
            App.mainBridge.register(this);
            registered = true;
        }
    }
    /**
     * Unregisters only if acquire() registered this object, so calling it twice, or without a
     * prior acquire(), does nothing.
     */
    public void release() {

        if(registered) {
            App.mainBridge.unregister(this);
            registered = false;
        }

    }

    /*
    设备控制的单例
     */
    DeviceRemoteController(){
    }
    /*
    得到单例
     */
    public static DeviceRemoteController getInstance(){
        // Creates the instance on the first call; later calls return that same object.
        if(instance==null) {
            instance = new DeviceRemoteController();
        }
        return instance;
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent event) {
        super.onEvent(event);
    }

    public int getNodeState(Device mDevice) {
        acquire();

        deviceId = mDevice.getCsrDeviceId();
        // Cleared before sending, so a leftover reply from an earlier request is not parsed as
        // this request's answer.
        streamData = "";
        prefix = "EB71";
        LogUtils.warn(logTag, "发送70数据包查询设备干节点工作状态");
        SceneApiBase.sendHex(mDevice.getCsrDeviceId(), "EA 70", false);

        waitDefault();
        // Stays -1 unless a reply of at least three tokens starting EB 71 is found; for example, a
        // reply of EB 71 01 returns 1.
        int nodeState = -1;
        if (streamData.length() > 0) {
            String p[] = SceneApiBase.splitHex(streamData.substring(0, streamData.length() - 1));
            if (p.length >= 3 && (p[0] + p[1]).equals(prefix)) {
                //EB 71 00
                nodeState = Integer.parseInt(p[2], 16);
                LogUtils.warn(logTag, "drynode_state=" + nodeState);

            }
        }
        release();
        return nodeState;
    }
    /**
     * Sends node_state as the byte after EA 72. The result is true whenever a reply starting EB 71
     * arrives; the state in that reply is only logged and is not written back to mDevice.
     */
    public boolean setNodeState(Device mDevice){
        acquire();

        String header = "EA 72 "+normalizeHex(Integer.toHexString(mDevice.node_state));
        String data = header;
        deviceId = mDevice.getCsrDeviceId();
        streamData = "";
        boolean success = false;
        prefix = "EB71";
        LogUtils.warn(logTag, "发送72数据包设置设备干节点工作状态");
        SceneApiBase.sendHex(mDevice.getCsrDeviceId(), data, false);

        waitDefault();
        if (streamData.length() > 0) {
            String p[] = SceneApiBase.splitHex(streamData.substring(0, streamData.length() - 1));
            if (p.length >= 3 && (p[0] + p[1]).equals(prefix)) {
                //EB 71 00
                int drynode_state = Integer.parseInt(p[2], 16);
                LogUtils.warn(logTag, "drynode_state=" + drynode_state);
                success = true;
            }
        }

        release();
        return success;
    }

    public boolean getDaliAddress(Device mDevice){
        return accessDaliAddress(mDevice,2);
    }

    public boolean setDaliAddress(Device mDevice){
        return accessDaliAddress(mDevice,1);
    }
    /*
    dali操作
    1 设置地址
    其它 查询地址
     */
    boolean accessDaliAddress(Device mDevice,int type){
        acquire();

        deviceId = mDevice.getCsrDeviceId();
        streamData = "";
        prefix = "EB52";

        String header = "EA 52 01 "+normalizeHex(Integer.toHexString(type))+" ";
        String data=header;
        boolean success = false;
        if(type == 1) {
            LogUtils.warn(logTag, "发送52数据包设置设备DALI地址");
            int type_dali =mDevice.type_dali;
            int value_dali = 255;
            // Short addresses are sent unchanged, group addresses are offset by 0x40 and scenes by
            // 0x50; for example, group 5 is sent as 0x45 and scene 2 as 0x52. Any other type_dali
            // sends 0xFF.
            if (type_dali == 1) {// 短地址
                value_dali = mDevice.value_dali;
            } else if (type_dali == 2) {// 组地址
                value_dali = mDevice.value_dali + 0x40;
            } else if (type_dali == 3) {// 场景
                value_dali = mDevice.value_dali + 0x50;
            } else {// 未知
                value_dali = 255;
            }
            data += normalizeHex(Integer.toHexString(value_dali));
        }else {
            LogUtils.warn(logTag, "发送52数据包获取设备DALI地址");
            data += normalizeHex(Integer.toHexString(0));
        }

        SceneApiBase.sendHex(mDevice.getCsrDeviceId(), data, false);

        waitDefault();
        if (streamData.length() > 0) {
            String p[] = SceneApiBase.splitHex(streamData.substring(0, streamData.length() - 1));
            if (p.length >= 5 && (p[0] + p[1]).equals(prefix)) {
                // Decodes the fifth reply token, checking 0xFF first and 0x50 before 0x40, because
                // every scene code is also at least 0x40. For example, 0x45 gives type_dali 2 with
                // value 5, and 0x53 gives type_dali 3 with value 3.
                int get_dali_addr = Integer.parseInt(p[4], 16);

                if (get_dali_addr == 255) {
                    mDevice.type_dali = 0;
                } else if (get_dali_addr >= 0x50) {
                    mDevice.type_dali = 3;
                    // 得到场景，返回值为0x50加上场景
                    get_dali_addr = get_dali_addr - 0x50;
                } else if (get_dali_addr >= 0x40) {
                    mDevice.type_dali = 2;
                    // 得到组地址，返回值为0x40加上组地址
                    get_dali_addr = get_dali_addr - 0x40;
                } else {// 得到短地址，返回值为0x00加上短地址
                    mDevice.type_dali = 1;
                }

                mDevice.value_dali= get_dali_addr;

                LogUtils.warn(logTag, "set_dali_device=" + true);
                success = true;
            }
        }

        release();
        return success;
    }


    /*
    查询或设置遥控器使能
    1 设置当前设备的遥控器使能
    其它 查询当前设备的遥控器使能状态
     */
    boolean accessRemoteState(Device mDevice,int type){
        acquire();

        deviceId = mDevice.getCsrDeviceId();
        streamData = "";
        prefix = "EB50";
        String header = "EA 50 "+normalizeHex(Integer.toHexString(type))+" ";
        String data=header;
        boolean success = false;

        // 版本号
        data += normalizeHex(Integer.toHexString(1))+" ";
        //设置 还是查询
        if(type==1){
            LogUtils.warn(logTag, "发送 50 数据包设置遥控器使能");
            data += normalizeHex(Integer.toHexString(mDevice.state_pir));
        }else {
            LogUtils.warn(logTag, "发送 50 数据包获取遥控器使能状态");
            data += normalizeHex(Integer.toHexString(0));
        }
        SceneApiBase.sendHex(mDevice.getCsrDeviceId(), data, false);
        waitDefault();
        if (streamData.length() > 0) {
            String p[] = SceneApiBase.splitHex(streamData.substring(0, streamData.length() - 1));
            if (p.length >= 5 && (p[0] + p[1]).equals(prefix)) {
                int get_state = Integer.parseInt(p[4], 16);
                mDevice.state_pir = get_state;
                LogUtils.warn(logTag, "set_remote_device=" + true);
                success = true;
            }

        }
        release();
        return success;
    }

    /**
     * Passes 3; accessRemoteState treats every type other than 1 as a query.
     */
    public boolean getRemoteState(Device mDevice){
        return accessRemoteState(mDevice,3);
    }
    public boolean setRemoteState(Device mDevice){
        return accessRemoteState(mDevice,1);
    }

}

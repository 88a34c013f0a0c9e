/*
 * Lazily created singleton that packs a device's power, mode, wind direction, wind speed and
 * temperature into one hex command and sends it to the device's mesh ID. It also watches incoming
 * mesh data blocks. sendDeviceState sets the inherited prefix to "9f06". The first reply whose hex
 * starts with "9F06" then only clears that prefix, and any later 9F06 packet is forwarded on RxBus
 * as TAG_MTB1_SET_RECEIVE. registerEventBus must run before onEvent receives anything.
 */
package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;

public class DeviceStateApi extends SceneApiBase{

    static DeviceStateApi instance;
    /**
     * Tracks whether this object is on App.mainBridge, so that repeated register or unregister
     * calls do nothing.
     */
    boolean registered = false;
    String logTag = "meshlog";
    DeviceStateApi(){}

    public static DeviceStateApi getInstance()
    {
        if(instance==null)
        {
            instance = new DeviceStateApi();
        }
        return instance;
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent responseEvent) {
        if (responseEvent != null) {
            if (responseEvent.data != null) {
                switch (responseEvent.type)
                {
                    case DATA_RECEIVE_BLOCK:
                        int id_src = responseEvent.data.getInt("DeviceIdSrc");
                        byte[] bs_datagram = responseEvent.data.getByteArray("DatagramOctets");
                        DataConverter.getInstance();
                        String s_data = DataConverter.encodeHex(bs_datagram);
                        // encodeHex output is matched in uppercase here, while prefix is held in
                        // lowercase below.
                        if(s_data.startsWith("9F06"))
                        {
                            //本对象发出9f06请求后的应答只清除前缀，其余的9F06包转发出去
                            if("9f06".equals(prefix))
                            {
                                prefix = "";
                            }
                            else
                            {
                                RxBus.INSTANCE.send(new BaseEvent("TAG_MTB1_SET_RECEIVE",bs_datagram));
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Runs for every event with data, including the 9F06 ones handled above, so the
                // base class still sees them.
                super.onEvent(responseEvent);
            }
        }
    }

    public void unregisterEventBus()
    {
        if(registered)
        {
            App.mainBridge.unregister(this);
            registered = false;
        }
    }

    public void registerEventBus()
    {
        if(!registered)
        {
            App.mainBridge.register(this);
            registered = true;
        }
    }
    public void sendDeviceState(Device device)
    {
        streamData = "";
        prefix = "9f06";
        deviceId = device.getCsrDeviceId();
        // Power fills bit 0, mode starts at bit 1 and direction at bit 4, so the fields stay apart
        // while the mode is below 8. For example, on=1, mode=2 and direction=3 give 1+4+48 = 53,
        // hex "35".
        int i_on_off = device.isBOnOff()==true ? 1:0;
        int i_model = device.mModel;
        int i_direction = device.mWindDirection;
        //开关、模式、风向合成一个字节
        String windDirection = normalizeHex(Integer.toHexString(i_on_off+i_model*2+i_direction*16))+" ";
        String s_wind_speed = normalizeHex(Integer.toHexString(device.mWindSpeed))+" ";
        String s_temperature = normalizeHex(Integer.toHexString(device.mTemperature))+" ";
        String cmd = "9e 06 01 01 "+windDirection;
        cmd+=s_wind_speed;
        cmd+=s_temperature;
        cmd+="00";
        // Sent without waiting; any reply is handled asynchronously in onEvent.
        SceneApiBase.sendHex(deviceId,cmd,false);
    }

}

/*
 * Lazily created singleton that reads a light sensor's measured and target illuminance over the
 * mesh and runs its learning step. Each synchronized query registers on App.mainBridge, clears the
 * inherited streamData and sets prefix to "76". It then sends a short hex command, waits via
 * waitDefault, and splits streamData, minus its final character, into hex-byte tokens. The echo, a
 * type token and a status token are checked before a value is read. Any missing or mismatched
 * reply yields the default: 0 for the lux readers, false for learning. learnLightAndGetTarget
 * chains learning, a pause and the target query on the same reentrant lock.
 */
package com.calterex.csrmeshdemo2;

import android.os.Handler;
import android.os.HandlerThread;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.utils.LogUtils;

public class LightSensorApi extends SceneApiBase{

    static LightSensorApi instance;
    String logTag = "meshlog";
    /**
     * Gives the instance its own looper thread at Android priority 10, plus a Handler on it,
     * stored in inherited fields.
     */
    LightSensorApi()
    {
        appContext = App.getInstance().getApplicationContext();
        HandlerThread mHandlerThread = new HandlerThread("csrSocketApi",10);
        mHandlerThread.start();
        handler = new Handler(mHandlerThread.getLooper());
    }

    public static LightSensorApi getInstance()
    {
        if(instance==null)
        {
            instance = new LightSensorApi();
        }
        return instance;
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent responseEvent) {
        super.onEvent(responseEvent);
    }

    synchronized void unregisterEventBus()
    {
        App.mainBridge.unregister(this);
    }

    /**
     * 获取目标照度
     */
    public synchronized int getTargetLux(Device device)
    {
        registerEventBus();
        streamData = "";
        prefix = "76";
        LogUtils.warn(logTag,"发送 76 数据包获取目标照度");
        SceneApiBase.sendHex(device.getCsrDeviceId(),"76 01 02",false);
        waitDefault();
        int value = 0;
        if(streamData.length()>0)
        {
            // A valid reply needs at least eight tokens: the "76" echo, one unchecked token, type
            // "03", status 1, and the target in tokens 6 and 7.
            String[] cmds = SceneApiBase.splitHex(streamData.substring(0,streamData.length()-1));
            if(cmds.length>=8)
            {
                if(cmds[0].equals(prefix))
                {
                    if(cmds[2].equals("03"))
                    {
                        if(Integer.parseInt(cmds[3],16)==1)
                        {
                            // 第7、8字节为低位在前的目标照度
                            value = Integer.parseInt(cmds[7]+cmds[6],16);
                        }

                    }
                }
            }
        }
        unregisterEventBus();
        return value;
    }

    public synchronized int getLux(Device device)
    {
        registerEventBus();
        deviceId = device.getCsrDeviceId();
        streamData = "";
        prefix = "76";
        LogUtils.warn(logTag,"发送 76 数据包获取照度");
        SceneApiBase.sendHex(device.getCsrDeviceId(),"76 01 04",false);
        waitDefault();
        int clear_data = 0;
        if(streamData.length()>0)
        {
            // A reply needs at least five tokens, with type "05" in token 2 and the reading in
            // tokens 3 and 4.
            String[] cmds = SceneApiBase.splitHex(streamData.substring(0,streamData.length()-1));
            if(cmds.length>=5)
            {
                if(cmds[0].equals(prefix))
                {
                    if(cmds[2].equals("05"))
                    {
                        // Same low-byte-first join: tokens "E8" and "03" give 0x03E8 = 1000.
                        clear_data = Integer.parseInt(cmds[4]+cmds[3],16);
                    }
                    // Logged whenever the echo matches, so a reply with another type token logs 0
                    // and returns 0.
                    LogUtils.warn(logTag,"clear_data="+clear_data);
                }
            }
        }
        unregisterEventBus();
        return clear_data;
    }

    synchronized void registerEventBus()
    {
        App.mainBridge.register(this);
    }

    /**
     * 发送数据包--光感学习
     */
    public synchronized boolean startLightLearning(Device device, int lux)
    {
        registerEventBus();
        deviceId = device.getCsrDeviceId();
        // Command is 76 04 00 01 followed by the requested lux as formatted by
        // HexFormatter.toHexBytes.
        String cmd = "76" + " " + "04" + " " + "00" + " " + "01" + " " + HexFormatter.toHexBytes(lux);
        streamData = "";
        prefix = "76";
        LogUtils.warn(logTag,"发送 76 数据包光感学习");
        SceneApiBase.sendHex(device.getCsrDeviceId(),cmd,false);
        waitDefault();
        boolean b = false;
        if(streamData.length()>0)
        {
            String[] cmds = SceneApiBase.splitHex(streamData.substring(0,streamData.length()-1));
            if(cmds.length>=4)
            {
                if(cmds[0].equals(prefix))
                {
                    // Success needs type "01" and a status token equal to 1.
                    if(cmds[2].equals("01"))
                    {
                        if(Integer.parseInt(cmds[3],16)==1)
                        {
                            b = true;
                        }
                    }
                }
            }
        }
        unregisterEventBus();
        return b;
    }

    /**
     * 光感学习
     * @return 成功，返回目标照度；失败，返回-1
     */
    public synchronized int learnLightAndGetTarget(Device device,int lux)
    {
        boolean state = startLightLearning(device,lux);
        if(state)
        {
            // Pause gives the device time to finish learning. The value returned is whatever
            // getTargetLux reads, including 0 when no reply arrives.
            awaitSeconds(2);
            int lux_target = getTargetLux(device);
            return lux_target;
        }
        return -1;
    }
}

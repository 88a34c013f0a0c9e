/*
 * Lazily created singleton that pushes an MCU firmware image to a mesh device page by page and
 * queries its upgrade settings. flashMcu reads the file as hex-byte tokens and sends each page in
 * frames of up to six bytes through sendFirmwareFrame. checkPageAndResend then reads the device's
 * per-frame receipt bitmap and resends gaps, for up to 19 rounds per page. Progress goes out on
 * RxBus as TAG_MCU_UPDATE_PROGRESS events. The queries share the inherited prefix and streamData
 * fields, setting, sending, waiting and parsing in turn, so they must not overlap. acquireEventBus
 * and releaseEventBus guard registration on App.mainBridge.
 */
package com.calterex.csrmeshdemo2;

import android.util.Log;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.FileUtils;
import com.ralrolin.yade.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class McuUpdateApi extends SceneApiBase{

    static McuUpdateApi instance;
    int sendDelayMs = 150;//每个发送命令的间隔，单位毫秒。
    /**
     * Pause after each page-check round in flashMcu before the next round.
     */
    int retryDelayMs = 200;
    boolean registered = false;
    McuUpdateApi(){
    }

    public static McuUpdateApi getInstance()
    {
        if(instance==null)
        {
            instance = new McuUpdateApi();
        }
        return instance;
    }

    /**
     * Builds and sends one "EA 31 page frame data" command, returning how many firmware bytes it
     * carried, or 0 when the frame starts past the file's end. Frames sit six bytes apart, so the
     * offset is page_size*page + frameIndex*6. For example, with 128-byte pages, page 1 frame 3
     * starts at 128+18 = 146.
     */
    public int sendFirmwareFrame(Device device,String[] cmds,int page,int frameIndex, boolean is256)
    {
        //每帧最多发送6个字节的固件数据
        //128字节分页时序号为21的帧只有2个字节有效，256字节分页时序号为42的帧只有4个字节有效
        int max_frames = 21;//本页最后一帧的序号
        if(is256)
        {
            max_frames = 42;
        }
        int page_size = 128;//页字节数
        if(is256)
        {
            page_size = 256;
        }
        int start_pos = page_size*page+frameIndex*6;//本帧有效数据在文件中的开始位置
        if(cmds.length>start_pos)
        {
            String cmd = "EA 31 ";
            cmd = cmd + normalizeHex(Integer.toHexString(page)) + " ";
            cmd = cmd + normalizeHex(Integer.toHexString(frameIndex)) + " ";
            // Counts file bytes left from this frame's start; near the file's end it shortens the
            // frame.
            int left_frames = cmds.length-start_pos;
            int frame_use = 6;//本帧6个字节中实际使用的字节数
            if(left_frames<6)
            {
                frame_use = left_frames;
            }
            if(frame_use>0)
            {
                //本页最后一帧只取剩余的有效字节
                if(frameIndex==max_frames)
                {
                    // By the page's last frame, 21 full frames already fill 126 of 128 bytes (42
                    // fill 252 of 256), leaving only 2 or 4 bytes in the page.
                    if(frame_use>2)
                    {
                        if(is256)
                        {
                            frame_use = 4;
                        }
                        else
                        {
                            frame_use = 2;
                        }
                    }
                }

                // Appends all but the last byte with a trailing space, then the last byte alone,
                // so the command ends without a space.
                for(int j=0;j<=frame_use-2;j++)
                {
                    cmd += cmds[start_pos+j] + " ";
                }
                cmd += cmds[start_pos+frame_use-1];
                // Sent without waiting; receipt is confirmed later per page by checkPageAndResend.
                SceneApiBase.sendHex(device.getCsrDeviceId(),cmd,false);
                return frame_use;
            }
            else
            {
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }


    /**
     * 升级设备的MCU固件
     */
    public boolean flashMcu(Device device,String s_file_path, boolean is256)
    {
        // Starts false, so an unreadable file returns false without sending anything.
        boolean b_upgrade_mcu = false;
        // Registration is held for the whole flash so page-check replies reach onEvent.
        acquireEventBus();
        byte[] bs = FileUtils.readFileBytes(s_file_path);
        if(bs!=null)
        {
            Log.w("meshlog", "bytesToHexString1");
            String s_all_frame = bytesToHex(bs);
            Log.w("meshlog", "len=" + s_all_frame.length() + "str=" + s_all_frame);
            String[] cmds = SceneApiBase.splitHex(s_all_frame);
            // A frame count, with indices 0-21 or 0-42, one more than the last index used in
            // sendFirmwareFrame.
            int max_frames = 22;//每页帧数
            if(is256)
            {
                max_frames = 43;
            }
            int page_size = 128;//页字节数
            if(is256)
            {
                page_size = 256;
            }
            // Rounds up: for example, 300 bytes with 128-byte pages is 2 remainder 44, giving 3
            // pages.
            int total_pages = cmds.length/page_size;//总页数
            if(cmds.length%page_size>0)
            {
                //最后一页不满时，页数加1
                total_pages++;
            }
            // Start event: code 0 with the total page count.
            RxBus.INSTANCE.send(new BaseEvent("TAG_MCU_UPDATE_PROGRESS",0,total_pages,0));
            int all_frame_count = 0;//已发送出去的固件字节数。

            for(int i=0;i<total_pages;i++)//i为页号
            {
                int frame_index = 0;//单页中已发送的固件帧数
                // Stops at the page's frame count or once every file byte is sent. The break after
                // the final byte skips the delay.
                while (all_frame_count<cmds.length&&frame_index<max_frames)
                {
                    int use_frames = this.sendFirmwareFrame(device,cmds,i,frame_index,is256);
                    if(frame_index+1==max_frames)
                    {
                        LogUtils.debug("meshlog","123");
                    }
                    frame_index++;
                    all_frame_count+=use_frames;
                    if(all_frame_count == cmds.length)break;
                    sleepMs(sendDelayMs);
                }
                // Reset per page. Each of up to 19 rounds queries the bitmap, resends gaps and
                // pauses retryDelayMs, stopping at the first passing check.
                b_upgrade_mcu = false;
                for(int times=1;!b_upgrade_mcu&&times<20;times++)
                {
                    LogUtils.warn("meshlog","第"+(times)+"轮检查: d0=" + i + "d1=" + frame_index);
                    b_upgrade_mcu = checkPageAndResend(device,cmds,i,frame_index,is256);
                    sleepMs(retryDelayMs);
                }
                if(b_upgrade_mcu)
                {
                    //本页校验通过，上报进度百分比
                    Double f_proc_rate = (i+1)*1.00*100/total_pages;
                    RxBus.INSTANCE.send(new BaseEvent("TAG_MCU_UPDATE_PROGRESS",1,f_proc_rate.intValue(),0));
                    // Stops early when the image ended inside this page.
                    if(all_frame_count == cmds.length)break;
                }
                else
                {
                    //本页多次校验失败，停止升级
                    break;
                }
            }
            if(b_upgrade_mcu)
            {
                // The end command and the stored MCU version update happen only when every byte
                // was sent and the last page passed its check.
                if(all_frame_count == cmds.length)
                {
                    boolean b = sendUpgradeEnd(device);
                    LogUtils.debug("meshlog","mcu升级成功,old version:"+device.getMcu_s_version()+"; new version:"+device.getMcu_new_version());
                    device.setMcu_s_version(device.getMcu_new_version());
                    device.update();
                }
            }
            //完成
            RxBus.INSTANCE.send(new BaseEvent("TAG_MCU_UPDATE_PROGRESS",2,0,0));
        }

        // Runs even when the file could not be read, undoing the acquire above.
        releaseEventBus();
        return b_upgrade_mcu;
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent responseEvent) {
        super.onEvent(responseEvent);
    }

    /**
     * Asks the device which frames of one page arrived and resends the missing ones. Returns true
     * only when the reply names this page and every frame below last_frame_index is marked
     * received.
     */
    public boolean checkPageAndResend(Device device,String[] cmds,int page,int last_frame_index, boolean is256)
    {
        String cmd = "EA 33 " + normalizeHex(Integer.toHexString(page)) + " 00 00 00 00 00 00 00";
        prefix = "EB33";
        streamData = "";
        SceneApiBase.sendHex(device.getCsrDeviceId(),cmd,false);
        boolean b_checked = false;//收到本页校验应答且各帧都已接收时为true
        String s_page = normalizeHex(Integer.toHexString(page));
        // Fixed five-second wait here, rather than waitDefault.
        awaitSeconds(5);
        if(streamData.length()>0)
        {
            boolean all_received = true;
            String[] cmds_get = SceneApiBase.splitHex(streamData.substring(0,streamData.length()-1));
            try
            {
                if(cmds_get.length>=2)
                {
                    // The echo must be the first two tokens joined, "EB" and "33".
                    if((cmds_get[0]+cmds_get[1]).equals(prefix))
                    {
                        //cmds_get[2]为返回的分页号，其后每个字节按位表示各帧的接收情况
                        if(cmds_get[2].equals(s_page))
                        {
                            List<Integer> ints = new ArrayList<Integer>();
                            // Each status byte is expanded to digits and reversed so the list runs
                            // in ascending frame order. 128-byte pages read three bytes, 256-byte
                            // pages six.
                            String str_8_1 = byteToBits((byte)Integer.parseInt(cmds_get[3],16));
                            LogUtils.warn("meshlog","第"+(page+1)+"页第8-1帧的接收情况反馈="+str_8_1);
                            List<Integer> ints_8_1 = parseDigits(str_8_1);
                            Collections.reverse(ints_8_1);
                            ints.addAll(ints_8_1);

                            String str_16_9 = byteToBits((byte)Integer.parseInt(cmds_get[4],16));
                            LogUtils.warn("meshlog","第"+(page+1)+"页第16-9帧的接收情况反馈="+str_16_9);
                            List<Integer> ints_16_9 = parseDigits(str_16_9);
                            Collections.reverse(ints_16_9);
                            ints.addAll(ints_16_9);

                            String str_22_17 = byteToBits((byte)Integer.parseInt(cmds_get[5],16));
                            LogUtils.warn("meshlog","第"+(page+1)+"页第22-17帧的接收情况反馈="+str_22_17);
                            List<Integer> ints_22_17 = parseDigits(str_22_17);
                            Collections.reverse(ints_22_17);
                            ints.addAll(ints_22_17);
                            if(is256) {
                                String str_32_25 = byteToBits((byte) Integer.parseInt(cmds_get[6], 16));
                                LogUtils.warn("meshlog", "第" + (page + 1) + "页第32-25帧的接收情况反馈=" + str_32_25);
                                List<Integer> ints_32_25 = parseDigits(str_32_25);
                                Collections.reverse(ints_32_25);
                                ints.addAll(ints_32_25);

                                String str_40_33 = byteToBits((byte) Integer.parseInt(cmds_get[7], 16));
                                LogUtils.warn("meshlog", "第" + (page + 1) + "页第40-33帧的接收情况反馈=" + str_40_33);
                                List<Integer> ints_40_33 = parseDigits(str_40_33);
                                Collections.reverse(ints_40_33);
                                ints.addAll(ints_40_33);

                                String str_42_41 = byteToBits((byte) Integer.parseInt(cmds_get[8], 16));
                                LogUtils.warn("meshlog", "第" + (page + 1) + "页第42-41帧的接收情况反馈=" + str_42_41);
                                List<Integer> ints_42_41 = parseDigits(str_42_41);
                                Collections.reverse(ints_42_41);
                                ints.addAll(ints_42_41);
                            }

                            // List index i matches the frame index sent; for example,
                            // last_frame_index 22 checks entries 0 to 21.
                            for(int i=0;i<last_frame_index;i++)
                            {

                                if(ints.get(i)==0)//1为设备已接收，0为设备未接收.
                                {
                                    all_received = false;//只要有一个帧收不到，就得重新再发
                                    //重新发
                                    int frame_use = sendFirmwareFrame(device, cmds, page, i,is256);
                                    sleepMs(sendDelayMs);//留点时间给设备处理
                                }
                            }
                            b_checked = all_received;
                        }
                    }
                }
            } catch (Exception ex) {
                // A reply too short for the bitmap, or a non-hex token, throws into here and the
                // page counts as unchecked.
                LogUtils.error("meshlog",ex.getMessage());
            }
        }
        return b_checked;
    }

    /**
     * 发送报文查询设备是否能升级mcu
     */
    public boolean canUpgradeMcu(Device device)
    {
        acquireEventBus();
        deviceId = device.getCsrDeviceId();
        streamData = "";
        prefix = "EB30";
        LogUtils.warn("meshlog","发送30数据包询问设备是否能升级MCU?");
        String cmd = "EA 30 00 00 00 00 00 00 00 00";
        // Uses sendAndWait instead of sendHex followed by waitDefault.
        sendAndWait(device.getCsrDeviceId(),cmd,false);
        boolean b_can_upgrade = false;
        if(streamData.length()>0)
        {
            String[] cmds = SceneApiBase.splitHex(streamData.substring(0,streamData.length()-1));
            if(cmds.length>=3)
            {
                if((cmds[0]+cmds[1]).equals(prefix))
                {
                    // Permission is a third token of "01" after the EB30 echo.
                    if(cmds[2].equals("01"))
                    {
                        b_can_upgrade = true;
                        LogUtils.warn("meshlog","允许升级");
                    }
                }
            }
        }
        releaseEventBus();
        return b_can_upgrade;
    }

    /**
     * 发送报文查询设备升级时每页是否为256字节
     */
    public boolean isPageSize256(Device device)
    {
        acquireEventBus();
        deviceId = device.getCsrDeviceId();
        streamData = "";
        prefix = "EB36";
        LogUtils.warn("meshlog","发送36数据包询问设备升级每页长度?");
        String cmd = "EA 36 00";
        sendAndWait(device.getCsrDeviceId(),cmd,false);
        boolean b_page_256 = false;
        if(streamData.length()>0)
        {
            String[] cmds = SceneApiBase.splitHex(streamData.substring(0,streamData.length()-1));
            // Requires exactly four tokens and does not check the echo. A third token of "01"
            // means 256-byte pages; anything else is treated as 128.
            if(cmds.length==4)
            {
                if(cmds[2].equals("01"))
                {
                    b_page_256 = true;
                }
            }
        }
        releaseEventBus();
        LogUtils.warn("meshlog","每页字节是否为256："+b_page_256);
        return b_page_256;
    }

    public void releaseEventBus()
    {
        if(registered)
        {
            App.mainBridge.unregister(this);
            registered = false;
        }
    }

    /**
     * 发送结束升级命令
     */
    boolean sendUpgradeEnd(Device device)
    {
        // Fire-and-forget: no streamData reset or wait, and the result is always false, which
        // flashMcu ignores.
        deviceId = device.getCsrDeviceId();
        LogUtils.warn("meshlog","发送32数据包结束升级");
        String cmd = "EA 32 00 00 00 00 00 00 00 00";
        SceneApiBase.sendHex(device.getCsrDeviceId(),cmd,false);
        boolean b = false;
        return b;
    }

    /**
     * 查询设备mcu芯片软件版本
     */
    public int queryMcuVersion(Device device)
    {
        acquireEventBus();
        deviceId = device.getCsrDeviceId();
        streamData = "";
        prefix = "EB35";
        LogUtils.warn("meshlog","发送35数据包查询设备MCU软件版本?");
        String cmd = "EA 35 00 00 00 00 00 00 00 00";
        SceneApiBase.sendHex(device.getCsrDeviceId(),cmd,false);
        waitDefault();
        int i_version = 0;
        if(streamData.length()>0)
        {
            String[] cmds = SceneApiBase.splitHex(streamData.substring(0,streamData.length()-1));
            if(cmds.length>=5)
            {
                if((cmds[0]+cmds[1]).equals(prefix))
                {
                    // Version is the fifth token read as hex, so "0A" gives 10. A result of 0
                    // means no usable reply.
                    i_version = Integer.parseInt(cmds[4],16);
                    LogUtils.warn("meshlog","mcu version="+cmds[4]);
                }
            }
        }
        releaseEventBus();
        return i_version;
    }


    public void acquireEventBus()
    {
        // The flag makes repeated calls register only once, and a single releaseEventBus undoes it
        // whatever the number of acquires.
        if(!registered)
        {
            App.mainBridge.register(this);
            registered = true;
        }
    }

}

/*
 * Connects the app's Device records to the mesh stack in both directions. Outgoing commands are
 * built as space-separated hex byte strings or made as model API calls. Incoming mesh events
 * arrive through onEvent once register has hooked the single instance to App.mainBridge. State and
 * datagram events are posted to one background Handler thread, where they are decoded by their
 * first byte, checked against per-device sequence numbers, saved with Device.update and broadcast
 * to EventListeners and RxBus. Request/response calls such as setFanState set pendingDeviceId and
 * pendingCmd, send, and block on replyCondition until a matching reply has been appended to
 * responseBuffer, so the code tracks one awaited reply at a time.
 */
package com.calterex.csrmeshdemo2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.calterex.csrmesh2.DataModelApi;
import com.calterex.csrmesh2.LightModelApi;
import com.calterex.csrmesh2.PowerModelApi;
import com.calterex.csrmesh2.PowerState;
import com.calterex.csrmeshdemo2.api.MeshApiGate;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CsrMeshApiWrapper {

    /**
     * Log tag for most messages here; some calls log under "meshlog" or "meshdev:" instead.
     */
    static String TAG = "meshdev";


    //region define constants
    public static int SOURCE_LIGHT = 11;
    public static int SOURCE_POWER = 12;
    /**
     * The MODE_ values are written as the mode byte in setMultiChannelDevice and choose whether
     * on/off, level or both are filled in.
     */
    public static int MODE_ONOFF = 1;
    public static int MODE_LEVEL = 2;
    public static int MODE_ONOFF_LEVEL = 3;
    //endregion

    //region define fields
    final Lock replyLock = new ReentrantLock();
    /**
     * Signalled once per reply that lands complete in responseBuffer, from the datagram path or at
     * stream end; setFanState waits on it.
     */
    final Condition replyCondition = replyLock.newCondition();
    /**
     * Signalled by handleDatagram when the A8 collection has no pending devices left.
     */
    final Lock streamLock = new ReentrantLock();
    final Condition streamCondition = streamLock.newCondition();
    /**
     * Bound to the background looper in the constructor; tasks posted here run one at a time in
     * posting order, so decoding and Device writes done through it never overlap.
     */
    Handler handler = null;
    /**
     * Mesh id whose reply is awaited; 0 selects the A8 collection branch in handleDatagram instead
     * of the single-device match.
     */
    int pendingDeviceId = -1;
    /**
     * First command byte a reply must start with to be kept; it is compared with upper-case output
     * of bytesToHex, so it must be written in upper case to match.
     */
    String pendingCmd = "";
    /**
     * Concatenated hex of reply packets; a complete reply ends with separator, which tryMatchAck
     * requires before it parses anything.
     */
    String responseBuffer = "";
    /**
     * True between the first matching DATA_RECEIVE_STREAM packet and the DATA_RECEIVE_STREAM_END
     * that closes it.
     */
    boolean streaming = false;
    String separator = ".";
    long longTimeoutNanos = 10000000000L;   // 10秒
    /**
     * setFanState waits ten times this value, that is ten seconds.
     */
    long timeoutNanos = 1000000000l;        // 1 秒
    /**
     * Last sequence number seen per key; the key is the device id as text, followed by the type or
     * channel pair for 52 and 7A packets.
     */
    ConcurrentHashMap<String, Integer> sequences = new ConcurrentHashMap<>();
    /**
     * Source id of the latest packet on the A8 path; flushPending sets it back to -1 after each
     * packet.
     */
    int responseDeviceId = 0;
    List<Timer> timers = new ArrayList<>();
    /**
     * Devices still awaiting an A8 reply; flushPending removes each as its reply arrives, and an
     * empty list releases streamCondition.
     */
    List<Device> pendingDevices = new ArrayList<>();
    //endregion

    //region define fields
    static CsrMeshApiWrapper instance;
    /**
     * Receives each device's A8 reply from flushPending, which calls it directly, so it must be
     * set whenever pendingDevices can match a reply.
     */
    DeviceUpdateCallback listener = null;
    //endregion

    //region 设备状态
    public int initialStatus = 0;   // 初始状态
    public int activeStatus = 1;    // 活动状态
    //endregion

    //region define fields
    private CopyOnWriteArrayList<EventListener> listeners;
    Context appContext = App.getInstance().getApplicationContext();
    //endregion

    //region define static functions
    public static byte binaryToByte(String bin) {
        // Accepts only 4- or 8-character bit strings; null or any other length yields 0, and
        // characters other than 0 and 1 make Integer.parseInt throw.
        if (bin == null) return 0;

        int len = bin.length();
        if ((len != 4 && len != 8)) return 0;

        // An 8-bit string with a leading 1 is read as two's complement: "11111111" parses to 255,
        // and 255 - 256 gives -1; "0101" gives 5.
        if (len == 8 && bin.charAt(0) != '0') // 负数
        {
            return (byte) (Integer.parseInt(bin, 2) - 256);
        } else // 正数或者控制字符
        {
            return (byte) (Integer.parseInt(bin, 2));
        }
    }

    /**
     * Pads a one-digit hex string to two digits and upper-cases it, e.g. "a" becomes "0A"; longer
     * strings are only upper-cased, so a value over 255 keeps three or more digits.
     */
    public static String padHexByte(String hex) {
        if (hex.length() == 1) {
            return "0" + hex.toUpperCase();
        } else {
            return hex.toUpperCase();
        }
    }

    /**
     * Left-pads with zeros to four digits and upper-cases, e.g. "1f" becomes "001F"; input of four
     * or more characters comes back unchanged and is not upper-cased.
     */
    public static String padHex4(String hex) {
        if (hex.length() >= 4) return hex;

        while (hex.length() < 4) hex = '0' + hex;
        return hex.toUpperCase();
    }

    // int 转换为至少16位的二进制字符串
    public static String intToBinary16(int number) {
        // 5 becomes "0000000000000101"; a negative number already has 32 characters and is
        // returned as is by the length check.
        String value = Integer.toBinaryString(number);
        if (value.length() >= 16) return value;

        while (value.length() < 16) {
            value = '0' + value;
        }
        return value.toUpperCase();
    }

    /**
     * Masks each byte with 0xFF so negative bytes print as two digits, e.g. {0x0A, -1} gives
     * "0AFF"; handleDatagram and the stream cases match command bytes against this upper-case
     * form.
     */
    public static String bytesToHex(byte[] src) {
        String stmp;
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < src.length; n++) {
            stmp = (Integer.toHexString(src[n] & 0xFF));
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }

        return sb.toString().toUpperCase();
    }

    public static int levelToPercent(int level) {
        // Maps a 0–255 mesh level onto 0–100 before SceneApiBase.roundToInt: 255 gives exactly
        // 100.0 and 0 gives 0. The upper clamp is 255, so larger input still scales, e.g. 510
        // gives 200.0.
        double v = level * 1.0 * 100 / 255;
        /* 等于255时, 算出来是100; 结果限制在0到255之间 */
        if (v < 0) v = 0;
        if (v > 255) v = 255;
        int p = SceneApiBase.roundToInt(v);

        return p;
    }

    /**
     * Returns the eight bits most significant first, e.g. (byte) 0x85 gives "10000101";
     * applyColorStatus reads its last two characters as flags.
     */
    public static String byteToBits(byte b) {    //按照从高位到低位的顺序
        byte abyte0 = b;
        return "" + (byte) ((abyte0 >> 7) & 0x1) + (byte) ((abyte0 >> 6) & 0x1) + (byte) ((abyte0 >> 5) & 0x1) + (byte) ((abyte0 >> 4) & 0x1) + (byte) ((abyte0 >> 3) & 0x1) + (byte) ((abyte0 >> 2) & 0x1) + (byte) ((abyte0 >> 1) & 0x1) + (byte) ((abyte0 >> 0) & 0x1);
    }

    /**
     * Cuts a hex string into two-character pieces, e.g. "520A1F" gives ["52","0A","1F"]; a
     * trailing odd character is dropped and an empty string gives an empty array, so the callers'
     * fixed indexes rely on the packet being long enough.
     */
    public static String[] splitHexPairs(String datastr) {
        List<String> list = new ArrayList<>();
        int offset = 0;
        while (offset <= (datastr.length() - 2)) {
            list.add(datastr.substring(offset, offset + 2));
            offset += 2;
        }
        return list.toArray(new String[list.size()]);
    }

    // 获取单例模式对象实例
    public static CsrMeshApiWrapper getInstance() {
        // Created on first call; the constructor starts the background handler thread, so that
        // thread exists from first use onward.
        if (instance == null) {
            instance = new CsrMeshApiWrapper();
        }
        return instance;
    }

    public static int percentToLevel(int percent) {
        // Inverse of levelToPercent: 100 gives exactly 255.0 and 0 gives 0; out-of-range
        // percentages are clamped to 0–255 before rounding, so 150 is sent as 255.
        double v = percent * 1.0 / 100 * 255;
        if (v < 0) v = 0;
        if (v > 255) v = 255;

        int level = SceneApiBase.roundToInt(v);
        return level;
    }

    public static String percentToHexByte(int percent) {
        // E.g. 100 gives level 255, "ff", then "FF"; the result always has two digits because the
        // level is clamped to at most 255.
        String hex = Integer.toHexString(percentToLevel(percent));
        String ret = padHexByte(hex);

        return ret;
    }

    public static String boolToHex(boolean b) {
        String v = "00";
        if (b) {
            v = "01";
        }

        return v;
    }

    /**
     * Fire-and-forget form of sendDataEx that sends with ack false.
     */
    public static int sendData(int deviceId, String dta) {
        return sendDataEx(deviceId, dta, false);
    }

    /**
     * Turns the ASCII text of a command such as "80 06 1A " into raw bytes by splitting on single
     * spaces; String.split drops trailing empty tokens, so a closing space adds no byte. Tokens
     * that are not exactly two characters, or not hex, become 0, so "12C" is sent as 00. Null
     * input returns null.
     */
    static byte[] parseHexBytes(byte[] data) {
        if (data == null) return null;
        int len = data.length;
        String msg = new String(data, 0, len);

        String[] hexstrs = msg.split(" ");
        len = hexstrs.length;

        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            if (hexstrs[i].length() != 2) {
                bytes[i] = 0;
                continue;
            }
            try {
                // Lower-case digits parse as well, so commands written as "8c 01" need no
                // upper-casing.
                int high = Integer.parseInt(hexstrs[i], 16);
                bytes[i] = (byte) high;
            } catch (Exception e) {
                bytes[i] = 0;
            }
        }

        return bytes;
    }

    /**
     * Sends nothing and returns -1 while AppConstants.meshServiceBound is false. A return of 1 means only
     * that DataModelApi.sendData did not throw.
     */
    public static int sendDataEx(int deviceId, String dta, boolean ack) {

        int status;
        if (!AppConstants.meshServiceBound) {
            return -1;
        }

        try {
            // The hex text, not its characters, becomes the payload: "80 06 " turns into the two
            // bytes 0x80 and 0x06.
            byte[] send_bytes = dta.getBytes();
            send_bytes = parseHexBytes(send_bytes);

            LogUtils.warn("meshlog", "send_data: " + deviceId + "_msg=" + dta);

            // No reply is awaited here; callers that need one wait on replyCondition themselves.
            DataModelApi.sendData(deviceId, send_bytes, ack);
            status = 1;
        } catch (Exception e) {
            e.printStackTrace();
            status = -1;
        }
        return status;
    }

    //endregion

    //region define constructors
    CsrMeshApiWrapper() {
        // A background-priority HandlerThread gives all posted decoding and dispatch work one
        // ordered thread, separate from the callers' threads.
        HandlerThread handlerThread = new HandlerThread("csrDataModelApiWrapper", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        listeners = new CopyOnWriteArrayList<EventListener>();
    }
    //endregion

    //region define methods

    //region define private methods

    private void applyDeviceStatus(String head, int did) {
        // Layout read here: pair 2 is the type or channel code, pair 3 the sequence, and pairs 4
        // and 5 on/off and level. The sequence key joins id and type, e.g. device 5 with type "01"
        // gives "501".
        String[] values = splitHexPairs(head);
        String type = values[2];
        if (!checkSequence(String.valueOf(did) + type, values[3])) {
            Log.w(TAG, "发生顺序乱的包， 丢弃掉 cmd=" + did + "_" + head);
            return;
        }

        Device device = DeviceDao.INSTANCE.getDevice(did);
        if (device == null) return;

        // Multi-channel devices store the state under the channel code; single-channel devices
        // take it only when the code is "01", and any other code saves the device unchanged.
        if (device.is_multiple_channel()) {
            //CHNO CHNL CHID CHIS ON BRT
            //0 1 2 3 4 5
            if (values.length >= 6) {
                device.set_value_on_mutiple_channel(type, values[4].equals("01"), levelToPercent(Integer.parseInt(values[5], 16)));
                device.update();
            }
        } else {
            if (values.length >= 6) {
                boolean onoff1 = values[4].equals("01");
                int level = Integer.parseInt(values[5], 16);

                if (type.equals("01")) {
                    device.setBOnOff(onoff1);
                    device.setBright(levelToPercent(level));
                    device.setBrightByOnOff();
                }

                device.update();
            }
        }

        // The event is sent even when fewer than six pairs arrived and nothing was stored, and it
        // carries the type code as its channel.
        dispatchDeviceEvent(device, 0, type);
    }

    /**
     * Handles 7A packets for type-7 devices only: pair 3 is on/off, pair 4 the level, pair 5 the
     * channel and pair 6 the sequence, keyed by id plus channel. Packets under seven pairs are
     * rejected before the sequence check, so they leave the counter untouched.
     */
    void applyCurtainStatus(String head, int did) {

        Device device = DeviceDao.INSTANCE.getDevice(did);
        if (device == null) return;
        if (device.getType() != 7) return;

        String[] values = splitHexPairs(head);
        if (values.length < 7) return;

        String channel = values[5];
        if (!checkSequence(String.valueOf(did) + channel, values[6])) {
            Log.w(TAG, "发生顺序乱的包， 丢弃掉 cmd=" + did + "_" + head);
            return;
        }

        boolean onoff = values[3].equals("01");
        int level = Integer.parseInt(values[4], 16);

        // Multi-curtain devices store the values per channel; others use the main on/off and
        // bright fields.
        if (device.is_multiple_curtain()) {
            device.set_value_on_mutiple_channel(channel, onoff, levelToPercent(level));
        } else {
            device.setBOnOff(onoff);
            device.setBright(levelToPercent(level));
        }

        LogUtils.warn(TAG, "7A update:b1=" + device.getBright() + "on1=" + device.isChanel1_onoff() + "b2=" + device.getChanel2_bright() + "on2=" + device.isChanel2_onoff());
        device.update();
        notifyDeviceChanged(device);
    }

    /**
     * Handles 87 packets: pair 2 is the sequence keyed by the bare id, pair 3 (characters 6–8)
     * means on unless it is "00", and pair 4 (characters 8–10) is the 0–255 level.
     */
    void applyBrightnessStatus(String head, int did) {
        String[] values = splitHexPairs(head);
        if (!checkSequence(String.valueOf(did), values[2])) {
            Log.w(TAG, "发生顺序乱的包， 丢弃掉 csrid=" + did + "cmd=" + head);
            return;
        }

        Device device = DeviceDao.INSTANCE.getDevice(did);
        if (device != null) {

            device.setBOnOff(!head.substring(6, 8).equals("00"));

            int level = Integer.parseInt(head.substring(8, 10), 16);

            // Levels of 240 and above also log the raw packet; they are stored the same way as any
            // other level.
            if (level >= 240) {
                Log.d(TAG, "handle_87_cmd:" + head);
            }

            device.setBright(levelToPercent(level));
            device.setBrightByOnOff();//数据一致处理

            device.update();
            notifyDeviceChanged(device);
        }
    }

    /**
     * Handles 8E packets for type-9 devices with at least ten pairs: pair 3 is a flag byte, pair 4
     * the level, pairs 5–7 RGB and pairs 8–9 a big-endian colour temperature.
     */
    void applyColorStatus(String head, int did) {
        String[] values = splitHexPairs(head);

        Device device = DeviceDao.INSTANCE.getDevice(did);
        if (device == null) return;
        if (device.getType() != 9) return;
        if (values.length < 10) return;

        // With flags 0x03 the bits are "00000011": character 6 gives mode 1 and character 7 means
        // on.
        String onoff = byteToBits((byte) Integer.parseInt(values[3], 16));
        String mode = onoff.substring(6, 7);
        boolean bonoff = onoff.substring(7, 8).equals("1");
        // On/off is set on the in-memory device before the sequence check, but a rejected packet
        // returns without update, so that value is not saved.
        if (bonoff) {
            device.setBOnOff(true);
        } else {
            device.setBOnOff(false);
        }

        if (!checkSequence(String.valueOf(did), values[2])) {
            Log.w(TAG, "设备id" + did + "发生顺序乱的包onoff=" + device.isBOnOff() + "， 丢弃掉 cmd=" + head);
            return;
        }

        int cw_val = Integer.parseInt(mode);
        // Pairs 8 and 9 form one 16-bit value, e.g. "0F" and "A0" give 0x0FA0, which is 4000.
        int c_val = Integer.parseInt(values[8] + values[9], 16);
        int level = Integer.parseInt(values[4], 16);

        int rgb = Color.rgb(Integer.parseInt(values[5], 16), Integer.parseInt(values[6], 16), Integer.parseInt(values[7], 16));
        // Mode 1 stores the colour temperature and leaves the stored RGB alone; mode 0 does the
        // reverse. The mode is also saved through setSupport.
        if (cw_val == 1) {
            device.setCw_color_temp(c_val);
        } else {
            device.setRgb_color(rgb);
        }
        device.setBright(levelToPercent(level));
        device.setBrightByOnOff();
        device.setSupport(cw_val);

        device.update();
        notifyDeviceChanged(device);
    }

    /**
     * Handles 9D packets for type-8 devices from the raw bytes: byte 2 odd means the fan is on,
     * byte 4 odd means the light channel is on, and byte 3 times 50 is the speed, so 2 gives 100.
     */
    void applyFanStatus(byte[] values, int csrid) {

        Device device = DeviceDao.INSTANCE.getDevice(csrid);
        if (device == null) return;
        if (device.getType() != 8) return;
        if (values.length < 6) return;
        boolean onoff1 = values[4] % 2 == 1;
        device.setchannel_onoff(onoff1);
        boolean onoff2 = values[2] % 2 == 1;
        device.setFanbOnOff(onoff2);
        int level = values[3];
        device.setFan_speed(level * 50);
        device.update();
        notifyDeviceChanged(device);
    }

    /**
     * Handles 9F packets for mbt1 devices from raw bytes: byte 4 serves as the brightness and,
     * through its low bit, as on/off, while bytes 5 and 6 are R and G. The device is saved, but no
     * change event is sent.
     */
    void applyMtb1State(byte[] values, int csrid) {
        Device device = DeviceDao.INSTANCE.getDevice(csrid);
        if (device == null) return;
        if (!device.ismbt1_device()) return;
        if (values.length < 7) return;
        device.setBright((int) values[4]);
        device.setR((int) values[5]);
        device.setG((int) values[6]);
        device.setBOnOff((int) values[4] % 2 == 1);
        device.update();
        LogUtils.debug(TAG, "设置mt-b1参数:" + Arrays.toString(values));
    }

    /**
     * Moves block datagrams off the event thread so that decoding and Device writes run in order
     * on the handler thread.
     */
    void queueDatagram(final MeshResponseEvent msg) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                handleDatagram(msg);
            }
        });
    }

    /**
     * Reposts 52 packets to the handler even though handleDatagram already runs there, so the
     * status is applied after any tasks already queued.
     */
    void postApplyStatus(final String head, final int deviceId) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                applyDeviceStatus(head, deviceId);
            }
        });
    }

    /**
     * Succeeds only when responseBuffer holds a complete reply ending in separator, whose pair 0
     * equals pendingCmd and whose pair 1 is "04". Pair 4 "01" then turns the device on; any other
     * value turns it off. For example, "9D0400000100." with pendingCmd "9D" sets the device on and
     * returns true.
     */
    boolean tryMatchAck(Device device) {
        boolean matched = false;
        if (!responseBuffer.isEmpty() && responseBuffer.endsWith(separator)) {
            String result = responseBuffer.substring(0, responseBuffer.length() - 1);
            String[] lines = splitHexPairs(result);
            if (lines[0].equals(pendingCmd)) {
                if (lines[1].equals("04")) {
                    device.setBOnOff(lines[4].equals("01"));

                    device.update();
                    notifyDeviceChanged(device);
                    matched = true;
                }
            }
        }
        return matched;
    }

    /**
     * Dispatches on the first byte of the datagram in upper-case hex. Device-state codes update
     * the store and stop there, except 9D, which also falls into the default branch so that a
     * setFanState waiting on 9D can be woken. AA triggers syncTime addressed to id 0.
     */
    private void handleDatagram(MeshResponseEvent msg) {
        int csrid = msg.data.getInt("DeviceIdSrc");
        int internalId = msg.data.getInt("INTERNALREQUESTID");
        byte[] datagram = msg.data.getByteArray("DatagramOctets");

        String head = bytesToHex(datagram);

        String cmd = head.substring(0, 2);

        switch (cmd) {
            case "87":
                applyBrightnessStatus(head, csrid);
                break;

            case "7A":
                applyCurtainStatus(head, csrid);
                break;

            case "8E":
                applyColorStatus(head, csrid);
                break;

            case "52":
                postApplyStatus(head, csrid);
                break;

            case "9F":
                applyMtb1State(datagram, csrid);
                break;

            case "AA":
                //sync time
                syncTime(0);
                break;

            case "9D":
                applyFanStatus(datagram, csrid);
                // 继续执行 default，应答等待中的请求

            default: {

                // pendingDeviceId 0 means the reply may come from any device. With pendingCmd A8,
                // each packet is appended with a separator and passed by flushPending to the
                // callback for the device that sent it.
                if (pendingDeviceId == 0) {
                    responseDeviceId = csrid;
                    if (pendingCmd.equals("A8")) {
                        responseBuffer += head + separator;

                        flushPending();

                        // Once every pending device has answered, a thread waiting on
                        // streamCondition is woken.
                        if (pendingDevices.isEmpty()) {
                            streamLock.lock();
                            try {
                                streamCondition.signal();
                            } finally {
                                streamLock.unlock();
                            }
                        }
                    }
                } else if (pendingDeviceId == csrid && cmd.equals(pendingCmd)) {
                    // A single-device reply must match both the awaited id and the command byte;
                    // it is closed with separator so that tryMatchAck sees it as complete, and
                    // then the waiting sender is signalled.
                    responseBuffer += head + separator;

                    replyLock.lock();
                    try {
                        replyCondition.signal();
                    } finally {
                        replyLock.unlock();
                    }
                }
            }
        }
    }

    /**
     * Only LIGHT_STATE events are posted; any other type is dropped here.
     */
    void queueLightState(MeshResponseEvent msg) {
        if (msg.type == MeshResponseEvent.ResponseEvent.LIGHT_STATE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleLightState(msg);
                }
            });
        }
    }

    /**
     * Reads the LIGHT_STATE bundle and interprets its fields by device kind, because several kinds
     * reuse the colour fields for other values. The device is looked up by id first and as a light
     * device second; unknown ids are ignored.
     */
    private void handleLightState(MeshResponseEvent msg) {

        LogUtils.warn("meshdev:", msg.data.toString());
        int onoff = msg.data.getInt("Power");
        int level = msg.data.getInt("Level");
        int R = msg.data.getInt("Red");
        int G = msg.data.getInt("Green");
        int B = msg.data.getInt("Blue");
        int color = Color.rgb(R, G, B);
        int cw_val = msg.data.getInt("Supports");
        int c_val = msg.data.getInt("ColorTemperature");
        int did = msg.data.getInt("DeviceIdSrc");
        int requestId = msg.data.getInt("MESHREQUESTID");


        int bright = levelToPercent(level);
        String name = "";

        Device device;
        DeviceDao deviceDao = DeviceDao.INSTANCE;
        device = deviceDao.getDevice(did);
        if (device == null) {
            device = deviceDao.getLightDevice(did);
        }

        if (device != null) {
            name = device.getName();
            LogUtils.warn(TAG, "onEvent" + "did=" + String.valueOf(did) + "dName=" + name + "rq_id=" + requestId + "bright=" + bright + "_level__" + String.valueOf(level) + "cw=" + c_val + "rgb_" + color + "r=" + R + "g=" + G + "b=" + B + "support=" + cw_val);

            //7:窗帘，8:风扇灯，9:彩灯
            device.setSupport(cw_val);
            // For fan lights, Level 171–255 means speed 100, 86–170 means 50 and anything lower
            // means 0; Power drives the fan and Supports == 1 drives the light.
            if (device.getType() == 8) {
                device.setFanbOnOff(onoff == 1);
                int speed = 0;
                if (level >= 171 && level <= 255) {
                    speed = 100;
                }
                if (level >= 86 && level <= 170) {
                    speed = 50;
                }
                device.setFan_speed(speed);
                device.setBOnOff(cw_val == 1);
            } else if (device.is_multiple_channel()) {
                device.setChanel1_onoff(onoff == 1);
                device.setChanel2_onoff(R == 1);
                device.setBright(bright);
                device.setChanel2_bright(levelToPercent(G));
                device.setChanel3_onoff(B == 1);
                device.setChanel3_bright(levelToPercent(c_val));
            } else if (device.ismbt1_device()) {
                device.setBOnOff(onoff == 1);
                // mbt1 brightness is rebuilt from three fields, e.g. Power 1, Level 3 and Blue 2
                // give 1 + 6 + 32 = 39.
                device.setBright(onoff + level * 2 + B * 16);
                device.setR(R);
                device.setB(B);
                device.setG(G);
                LogUtils.debug(TAG, "ismbt1_device:r=" + R + ";g=" + G + ";b=" + B);

            } else {
                device.setCw_color_temp(c_val);
                device.setRgb_color(color);
                device.setBright(bright);
                device.setBOnOff(onoff == 1);
            }
            device.update();
            // Sent with SOURCE_LIGHT so listeners can tell mesh light-state updates apart from
            // datagram updates, which use source 0.
            notifyDeviceChangedWithSource(device, SOURCE_LIGHT);
        }
    }

    /**
     * Applies a POWER_STATE event: the power flag becomes the main on/off and, for multi-channel
     * devices, all three channel flags. Any channel that is on with a stored brightness of 0 is
     * given 5 instead of staying at 0.
     */
    private void handlePowerState(MeshResponseEvent msg) {

        LogUtils.warn("meshdev:", msg.data.toString());
        int onoff = msg.data.getInt("Power");
        int level = msg.data.getInt("Level");
        int R = msg.data.getInt("Red");
        int G = msg.data.getInt("Green");
        int B = msg.data.getInt("Blue");
        int color = Color.rgb(R, G, B);
        int did = msg.data.getInt("DeviceIdSrc");
        int requestId = msg.data.getInt("MESHREQUESTID");

        Device device;
        DeviceDao deviceDao = DeviceDao.INSTANCE;
        device = deviceDao.getDevice(did);
        if (device == null) {
            device = deviceDao.getLightDevice(did);
        }

        if (device != null) {
            device.setBOnOff(onoff == 1);
            if (onoff == 1) {
                if (device.getBright() == 0) {
                    device.setBright(5);
                }
            }

            if (device.is_multiple_channel()) {
                device.setChanel1_onoff(device.isBOnOff());
                device.setChanel2_onoff(device.isBOnOff());
                device.setChanel3_onoff(device.isBOnOff());

                if (device.isChanel2_onoff() && device.getChanel2_bright() == 0) {
                    device.setChanel2_bright(5);
                }

                if (device.isChanel3_onoff() && device.getChanel3_bright() == 0) {
                    device.setChanel3_bright(5);
                }
            }
            device.update();
            notifyDeviceChangedWithSource(device, SOURCE_LIGHT);
        }
    }

    /**
     * Posts every event it receives, with no type check; onEvent calls it only for POWER_STATE.
     */
    void queuePowerState(MeshResponseEvent msg) {
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handlePowerState(msg);
                }
            });
        }
    }

    /**
     * Delivers on the handler thread: each non-null listener gets its own BaseEvent tagged
     * TAG_UPDATE_DEVICE_POWERLEVEL, and one more is sent on RxBus. Because it posts, the event
     * follows any handler work already queued.
     */
    void dispatchDeviceEvent(final Device entity, final int source, final String channel) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    if (listener != null) {
                        listener.onEvent(new BaseEvent("TAG_UPDATE_DEVICE_POWERLEVEL", entity, source, channel));
                    }
                }

                RxBus.INSTANCE.send(new BaseEvent("TAG_UPDATE_DEVICE_POWERLEVEL", entity, source, channel));
            }
        });
    }

    //endregion

    //region define public methods

    public void register() {
        // No mesh events reach onEvent until this hooks the object into App.mainBridge.
        App.mainBridge.register(this);  //register message receiver
    }

    public void unregister() {
        App.mainBridge.unregister(this);  //un-register message receiver
    }

    /**
     * A listener already present, judged by equals, is not added again, so repeated registration
     * does not double its events.
     */
    public void addListener(EventListener listener) {
        if (listeners.indexOf(listener) < 0) {
            listeners.add(listener);
        }
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Source 0 and an empty channel mark updates that are not tied to a light-state event or a
     * channel.
     */
    void notifyDeviceChanged(Device device) {
        dispatchDeviceEvent(device, 0, "");
    }

    void notifyDeviceChangedWithSource(Device device, int source) {
        dispatchDeviceEvent(device, source, "");
    }

    /**
     * Entry point for mesh events. State and block events go to the handler thread, stream packets
     * are handled right here on the calling thread, and TIMEOUT or ERROR events are only logged
     * with their device and request ids.
     */
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent event) {
        if (event != null && event.data != null) {
            int csrid;
            int requestId;
            StringBuilder builder;
            String prefix;
            switch (event.type) {
                case LIGHT_STATE:
                    queueLightState(event);
                    return;
                case POWER_STATE:
                    queuePowerState(event);
                    return;
                case DATA_RECEIVE_STREAM: {
                    int srcId = event.data.getInt("DeviceIdSrc");
                    event.data.getInt("INTERNALREQUESTID");
                    event.data.getInt("EXTRA_MESH_ID");
                    String head = bytesToHex(event.data.getByteArray("DatagramOctets"));
                    // Stream packets count only while their source matches pendingDeviceId.
                    if (pendingDeviceId == srcId) {
                        // The first packet clears the buffer and starts a stream only when its
                        // first byte equals pendingCmd; a mismatched first packet is dropped, and
                        // the next packet is again treated as a first packet.
                        if (!streaming) {
                            // 流的第一包: 命令匹配时开始接收
                            String cmd = head.substring(0, 2);
                            responseBuffer = "";
                            if (pendingCmd.equals(cmd)) {
                                responseBuffer += head;
                                streaming = true;
                            }
                            return;
                        }
                        // Later packets are appended with no separator, so a multi-packet reply
                        // becomes one continuous hex string.
                        responseBuffer += head;
                    }
                    return;
                }
                case DATA_RECEIVE_STREAM_END: {
                    int srcId = event.data.getInt("DeviceIdSrc");
                    event.data.getInt("INTERNALREQUESTID");
                    event.data.getInt("EXTRA_MESH_ID");
                    if (pendingDeviceId == srcId && streaming) {
                        // The separator marks the reply as complete for tryMatchAck before the
                        // waiter is signalled.
                        responseBuffer += separator;
                        streaming = false;
                        replyLock.lock();
                        try {
                            replyCondition.signal();
                        } finally {
                            replyLock.unlock();
                        }
                    }
                    return;
                }
                case DATA_RECEIVE_BLOCK:
                    queueDatagram(event);
                    return;
                case TIMEOUT:
                    csrid = event.data.getInt("DeviceIdSrc");
                    requestId = event.data.getInt("INTERNALREQUESTID");
                    builder = new StringBuilder();
                    prefix = "TIMEOUT = deviceId:";
                    break;
                case ERROR:
                    csrid = event.data.getInt("DeviceIdSrc");
                    requestId = event.data.getInt("INTERNALREQUESTID");
                    builder = new StringBuilder();
                    prefix = "ERROR = deviceId:";
                    break;
                default:
                    return;
            }
            LogUtils.warn("meshdev", builder.append(prefix).append(csrid).append("requestId:").append(requestId).toString());
        }
    }

    //region device operation

    /**
     * 同步时间
     */
    public void syncTime(int deviceId) {
        // Does nothing while the mesh service is unbound.
        if (!AppConstants.meshServiceBound) return;

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR); //获取年份
        int month = cal.get(Calendar.MONTH) + 1;//获取月份
        int day = cal.get(Calendar.DATE);//获取日
        int hour = cal.get(Calendar.HOUR_OF_DAY);//小时
        int minute = cal.get(Calendar.MINUTE);//分
        int second = cal.get(Calendar.SECOND);//秒

        String shour = padHexByte(Integer.toHexString(hour));
        String sminute = padHexByte(Integer.toHexString(minute));
        String ssecond = padHexByte(Integer.toHexString(second));

        String sday = padHexByte(Integer.toHexString(day));
        String smonth = padHexByte(Integer.toHexString(month));
        // Every field is one hex byte, with the year sent as its offset from 2000 and hour 13 as
        // "0D", so the message reads "80 06 YY MM DD hh mm ss "; the +1 above turns Calendar's
        // 0-based month into 1–12.
        String syear = padHexByte(Integer.toHexString(year - 2000));

        String cmd = "80 06 " + syear + " " + smonth + " " + sday + " " + shour + " " + sminute + " " + ssecond + " ";

        // Sent without ack; the id 0 from handleDatagram's AA case is passed through unchanged.
        sendDataEx(deviceId, cmd, false);
    }

    public void restoreBright(Device entity) {
        // The stored brightness is a percentage; setLevel converts it to 0–255.
        int level = entity.getBright();
        setBright(entity, level);
    }


    public void setBright(Device entity, int level) {
        // ack is always true here.
        setLevel(entity.getCsrDeviceId(), level, true);
    }


    /**
     * Passes the gathered reply to the callback for the device that sent it and removes that
     * device from pendingDevices. It then always clears responseBuffer and sets responseDeviceId
     * to -1 for the next packet. While any device is pending it sleeps 100 ms on the calling
     * thread, which in handleDatagram is the handler thread, so queued work waits meanwhile.
     */
    void flushPending() {

        int pendingCount = pendingDevices.size();
        if (pendingCount > 0) {
            if (responseBuffer.length() > 0 && responseDeviceId >= 0) {
                Device device = findDeviceById(pendingDevices, responseDeviceId);
                if (device != null) {
                    pendingDevices.remove(device);

                    listener.onDeviceUpdated(device, responseBuffer);
                }
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
        }
        responseBuffer = "";
        responseDeviceId = -1;
    }

    /**
     * Linear search that returns the first device with the given mesh id, or null.
     */
    Device findDeviceById(List<Device> list, int csrDeviceId) {
        for (Device device : list) {
            if (device.getCsrDeviceId() == csrDeviceId) {
                return device;
            }
        }
        return null;

    }

    // int 转换为16进制表示字节流的字符串,如102转换为 “66 00” 低字节在前
    String toLittleEndianHex(int number) {
        // Pads to four hex digits and swaps the two bytes, e.g. 102 gives "0066" and then "66 00".
        // Values above 0xFFFF, and negatives, which print as eight digits, return an empty string.
        String hex = Integer.toHexString(number);
        if (hex.length() < 4) {
            int len = hex.length();
            for (int i = 0; i < 4 - len; i++) {
                hex = "0" + hex;
            }
        }
        if (hex.length() == 4) {
            return hex.substring(2, 4) + " " + hex.substring(0, 2);
        }
        return "";
    }

    /**
     * Sends "8c 01" plus one hex byte; a temperature above 255 gives three or more digits, which
     * parseHexBytes turns into a 00 byte. Returns true whatever sendData reports.
     */
    synchronized public boolean setColorTemperature(Device entity, int temp) {
        boolean ret = false;

        String cmd = "8c 01 ";
        String hex = Integer.toHexString(temp);
        hex = padHexByte(hex);
        cmd += hex + " ";

        sendData(entity.getCsrDeviceId(), cmd);

        ret = true;
        LogUtils.warn(TAG, "set_color_temperate success");

        return ret;
    }

    /**
     * Sends the fan command and waits for a 9D reply. pendingCmd and pendingDeviceId are set and
     * the buffer is cleared before sending, so a fast reply is already captured when the first
     * tryMatchAck runs.
     */
    synchronized public boolean setFanState(Device entity) {
        String cmd = "";

        responseBuffer = "";
        pendingCmd = "9D";
        pendingDeviceId = entity.getCsrDeviceId();

        // Speed 50 maps to 1, 100 maps to 2, and anything else maps to 0.
        int level = entity.getFan_speed() == 50 ? 1 : 0;
        level = entity.getFan_speed() == 100 ? 2 : level;
        boolean onoff1 = entity.isFanbOnOff();
        boolean onoff = entity.isBOnOff();

        cmd = "9c 05 ";
        cmd += "01 " + (onoff1 ? "01" : "00") + " ";
        cmd += padHexByte(Integer.toHexString(level)) + " ";
        cmd += (onoff ? "01" : "00") + " ";
        // For example, fan on, speed 100 and light off give "9c 05 01 01 02 00 00".
        cmd += "00";

        sendData(entity.getCsrDeviceId(), cmd);

        // The buffer is checked once before waiting because a signal sent while no thread is
        // waiting is lost.
        boolean matched = tryMatchAck(entity);
        if (matched) return true;

        // 等待设备应答
        replyLock.lock();
        try {
            // awaitNanos releases replyLock while it waits, for up to ten seconds; the buffer is
            // checked again whether the thread was woken or timed out.
            replyCondition.awaitNanos(timeoutNanos * 10);
            matched = tryMatchAck(entity);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } finally {
            replyLock.unlock();
        }

        return matched;
    }

    /**
     * Builds "51 05 <type> 00 <mode> <on> <level>" and sends it without ack; e.g.
     * MODE_ONOFF_LEVEL, on and 100% give on "01" and level "FF". Fields a mode does not use stay
     * "00", and an unknown mode sends both as "00".
     */
    synchronized public void setMultiChannelDevice(int csrid, String cmd_type, int mode, boolean onoff, int percent) {
        Log.w(TAG, "set_multiple_channel_device:" + mode + "isonoff=" + onoff + "bright=" + percent);

        String cmd;
        String cmd1, cmd2, cmd3;
        cmd1 = "51 05 " + cmd_type + " ";
        cmd2 = "00 ";
        cmd3 = DeviceController.toHexPadded(mode);

        String onoffValue = "00";
        String levelValue = "00";

        if (mode == MODE_ONOFF) {
            onoffValue = boolToHex(onoff);
        } else if (mode == MODE_LEVEL) {
            levelValue = percentToHexByte(percent);
        } else if (mode == MODE_ONOFF_LEVEL) {// mode == 3
            onoffValue = boolToHex(onoff);
            levelValue = percentToHexByte(percent);
        }

        cmd = cmd1 + cmd2 + cmd3 + " " + onoffValue + " " + levelValue + " ";

        sendDataEx(csrid, cmd, false);

        LogUtils.warn(TAG, "控制多路设备开关 set_device_bychannel success");
    }

    /**
     * Uses the same frame as setMultiChannelDevice, but takes on/off and percent from the entity's
     * fields for the channel the type selects. CMD_TYPE_1 or CMD_TYPE_3 use channel 1 with the
     * main brightness, CMD_TYPE_2 uses channel 2 and CMD_TYPE_4 uses channel 3. Any other type
     * sends 00 00, and the method always returns true.
     */
    synchronized public boolean setChannelDevice(String type, int mode, Device entity) {
        boolean ret = false;

        String cmd;
        String onoffValue = "00";
        String levelValue = "00";
        String cmd1, cmd2, cmd3;
        cmd1 = "51 05 " + type + " ";
        cmd2 = "00 ";
        cmd3 = DeviceController.toHexPadded(mode);

        boolean onoff = false;
        int percent = 0;
        if (type.equals(DeviceController.CMD_TYPE_1) || type.equals(DeviceController.CMD_TYPE_3)) {
            //1路
            if (mode == 1) {
                onoff = entity.isChanel1_onoff();
                onoffValue = boolToHex(onoff);
            } else if (mode == 2) {
                percent = entity.getBright();
                levelValue = percentToHexByte(percent);
            } else if (mode == 3) {
                onoff = entity.isChanel1_onoff();
                onoffValue = boolToHex(onoff);
                percent = entity.getBright();
                levelValue = percentToHexByte(percent);
            }
        } else if (type.equals(DeviceController.CMD_TYPE_2)) {
            //2路
            if (mode == 1) {
                onoff = entity.isChanel2_onoff();
                onoffValue = boolToHex(onoff);
            } else if (mode == 2) {
                percent = entity.getChanel2_bright();
                levelValue = percentToHexByte(percent);
            } else if (mode == 3) {
                onoff = entity.isChanel2_onoff();
                onoffValue = boolToHex(onoff);
                percent = entity.getChanel2_bright();
                levelValue = percentToHexByte(percent);
            }
        } else if (type.equals(DeviceController.CMD_TYPE_4)) {
            //3路
            if (mode == 1) {
                onoff = entity.isChanel3_onoff();
                onoffValue = boolToHex(onoff);
            } else if (mode == 2) {
                percent = entity.getChanel3_bright();
                levelValue = percentToHexByte(percent);
            } else if (mode == 3) {
                onoff = entity.isChanel3_onoff();
                onoffValue = boolToHex(onoff);
                percent = entity.getChanel3_bright();
                levelValue = percentToHexByte(percent);
            }
        }

        cmd = cmd1 + cmd2 + cmd3 + " " + onoffValue + " " + levelValue + " ";

        sendDataEx(entity.getCsrDeviceId(), cmd, false);
        ret = true;
        LogUtils.warn(TAG, "控制多路设备开关 set_device_bychannel success");
        return ret;
    }


    /**
     * The retransmit count is 0 for this one call and is set back to AppConstants.retransmitCount afterward, so
     * setRetransmitCount must come before setLevel.
     */
    public void setLevel(int deviceId, int percent, boolean ack) {
        if (!AppConstants.meshServiceBound) {
            return;
        }
        int level = CsrMeshApiWrapper.percentToLevel(percent);
        LogUtils.warn("meshlog", "set_level:" + deviceId + "_" + percent + "_" + ack);

        MeshApiGate.setRetransmitCount(0);

        LightModelApi.setLevel(deviceId, level, ack);

        MeshApiGate.setRetransmitCount(AppConstants.retransmitCount);
    }

    /**
     * Sends a power state to a raw mesh id; ack is passed on as the waiting flag.
     */
    public void switchById(int deviceId, boolean onoff, boolean ack) {
        sendPowerSwitch(deviceId, onoff, ack);
    }

    /**
     * Sends the entity's current on/off flag.
     */
    public void switchDeviceState(Device entity, boolean waiting) {
        sendDevicePowerSwitch(entity, entity.isBOnOff(), waiting);
    }

    /**
     * Resends the device's stored on/off state with waiting set to true.
     */
    public void refreshDevice(Device entity) {
        switchDeviceState(entity, true);
    }

    /**
     * Queries with a retransmit count of 3, which stays in effect afterwards.
     */
    public void queryDeviceState(int deviceId) {
        queryDeviceStateWithMode(deviceId, 3);
    }

    /**
     * The retransmit count passed here is left in place after the call.
     */
    public void queryDeviceStateWithMode(int deviceId, int retransmitCount) {
        if (!AppConstants.meshServiceBound) {
            return;
        }
        MeshApiGate.setRetransmitCount(retransmitCount);

        LightModelApi.getState(deviceId);
        LogUtils.warn("meshdevSceneMonitorManager", "get_device_state 22:" + deviceId);
    }

    /**
     * Accepts a packet when its sequence is not below the last one stored for the key. A new key
     * is always accepted, and so is sequence 0, which also removes the key. A drop of more than
     * 200 is treated as a wrap and accepted, e.g. 250 then 10, while a smaller drop such as 5 then
     * 3 is rejected. The newest value is stored even when the packet is rejected.
     */
    synchronized public boolean checkSequence(String did, String seq) {
        boolean ok = false;
        int oldSeq;
        int newSeq = Integer.parseInt(seq, 16);

        if (sequences.containsKey(did)) {
            if (newSeq == 0) {
                sequences.remove(did);
                ok = true;
            } else {
                oldSeq = sequences.get(did);
                if ((oldSeq - newSeq) > 200) {
                    oldSeq = newSeq;
                }
                sequences.replace(did, newSeq);
                if (newSeq < oldSeq) {
                    Log.w(TAG, String.format("乱序: did=%s, seq=%s, oldSeq=%s", String.valueOf(did), String.valueOf(newSeq), String.valueOf(oldSeq)));
                } else {
                    ok = true;
                    Log.w(TAG, String.format("ok: did=%s, seq=%s, oldSeq=%s", String.valueOf(did), String.valueOf(newSeq), String.valueOf(oldSeq)));
                }
            }
        } else {
            sequences.put(did, newSeq);
            ok = true;
        }

        return ok;
    }

    /**
     * Negative ids are skipped. The retransmit count is 0 for this call and is then reset to
     * AppConstants.retransmitCount, replacing any count set by queryDeviceStateWithMode.
     */
    void sendPowerSwitch(int deviceId, boolean onoff, boolean waiting) {
        if (!AppConstants.meshServiceBound) return;

        if (deviceId >= 0) {
            LogUtils.warn(TAG, "switch_device_id" + deviceId + "_switch=" + String.valueOf(onoff));
            PowerState state;
            if (onoff) {
                state = PowerState.OFF;
            } else {
                state = PowerState.ON;
            }

            MeshApiGate.setRetransmitCount(0);

            PowerModelApi.setState(deviceId, state, waiting);

            MeshApiGate.setRetransmitCount(AppConstants.retransmitCount);
        }
    }

    void sendDevicePowerSwitch(Device entity, boolean right_now, boolean waiting) {

        sendPowerSwitch(entity.getCsrDeviceId(), right_now, waiting);
    }

    //endregion

    //define callback interface
    public interface DeviceUpdateCallback {
        /**
         * Called from flushPending on the handler thread with the device and the reply hex
         * gathered for it, which ends in separator.
         */
        void onDeviceUpdated(Device entity, String cmd);
    }
    //endregion


}

/*
 * Drives mesh power sockets by building space-separated hex commands, sending them through
 * CsrMeshApiWrapper or SceneApiBase.sendHex, and reading the reply from inherited stream state.
 * Each public request method is synchronized and follows the same order: reset streamData and the
 * expected reply prefix, register on App.mainBridge, send, then read the reply before
 * unregistering. Some methods parse at once and, if that fails, wait on the inherited lock and
 * condition and parse again; others call waitDefault first. A reply is matched by its prefix,
 * where an "EA xx" command expects "EB xx", and parsed values are written back into the Device the
 * caller passed in.
 */
package com.calterex.csrmeshdemo2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PowerSocketApi extends SceneApiBase {

    /**
     * Tag used for every log line written by this class.
     */
    String logTag = "meshlog";
    /**
     * Created lazily by getInstance on its first call and reused after that.
     */
    static PowerSocketApi instance;

    /**
     * History type codes for queryPowerHistory; typeForty and typeFifty pick special block counts
     * and every other value takes the default branch.
     */
    public static int typeTwenty = 20;
    public static int typeThirty = 30;
    public static int typeForty = 40;
    public static int typeFifty = 50;

    int pendingCount = 0;

    PowerSocketApi() {
        appContext = App.getInstance().getApplicationContext();

        // The background looper thread is started before its looper is read, and the resulting
        // Handler goes into the inherited handler field.
        HandlerThread thread = new HandlerThread("csrSocketApi", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static PowerSocketApi getInstance() {
        if (instance == null) {
            instance = new PowerSocketApi();
        }
        return instance;
    }

    /**
     * 获取功率
     */
    public synchronized double getPower(Device device, int channel) {
        // queryPower never returns null because it falls back to the passed device. After a
        // timeout this therefore returns the power value the device already held. Channel 1 reads
        // power1 and any other channel reads power2.
        Device d = queryPower(device, channel);
        if (channel == 1)
            return d.getPower1();
        else
            return d.getPower2();
    }

    /**
     * Redeclared with Otto's Subscribe annotation so that the bus delivers MeshResponseEvents to
     * this instance while it is registered, then hands them to the base handler.
     */
    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent event) {
        super.onEvent(event);
    }

    /**
     * Unregistering after each request means replies are only received while a request is open.
     * Every beginRequest here is paired with one endRequest.
     */
    synchronized void endRequest() {
        App.mainBridge.unregister(this);
    }
    synchronized void beginRequest(){
        App.mainBridge.register(this);
    }

    /**
     * 查询功率
     */
    public synchronized Device queryPower(Device device, int channel) {
        // The shared reply state is cleared before sending, so the parse below cannot see a reply
        // left over from an earlier request.
        streamData = "";
        prefix = "EB44";
        skipBlocks = 0;
        deviceId = device.getCsrDeviceId();
        LogUtils.warn(logTag, "发送44查询功率");
        String hex = "EA 44 ";
        hex += normalizeHex(Integer.toHexString(channel)) + " ";
        hex = hex + "00 00 00 00 00 00 00";
        beginRequest();
        // Acknowledged, the query waits behind a request still open to the device (a switch just
        // sent), so it is answered with the state the switch leaves.
        CsrMeshApiWrapper.sendDataEx(device.getCsrDeviceId(), hex, true);
        LogUtils.warn(logTag, "get_power_ex 1");


        // This first parse only succeeds if the reply has already arrived. Otherwise it waits once
        // on the condition and tries again.
        Device d = parsePowerStatus(device);
        if (d == null) {
            LogUtils.warn(logTag, "get_power_ex 11");
            lock.lock();
            try {
                // Returns early if the condition is signalled, otherwise after ten secondNanos
                // units; an interrupt is only logged.
                condition.awaitNanos(secondNanos * 10L);
                LogUtils.warn(logTag, "get_power_ex 12");
                d = parsePowerStatus(device);
                LogUtils.warn(logTag, "get_power_ex 13");
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
            if (d == null)
                d = device;
        }


        endRequest();
        LogUtils.warn(logTag, "get_power_ex 14");
        return d;
    }

    /**
     * 取得设备power状态
     */
    Device parsePowerStatus(Device device) {
        LogUtils.warn(logTag, "get_power_ex 21" + streamData);
        // A reply counts as complete only once it ends with endMarker. The last character is then
        // dropped and the text is split into blocks.
        if (streamData.isEmpty() == false && streamData.endsWith(endMarker)) {
            String hexStr = streamData.substring(0, streamData.length() - 1);
            String[] lines = hexStr.split(separator);
            for (int i = 0; i < lines.length; ++i) {
                String[] arr = CsrMeshApiWrapper.splitHexPairs(lines[i]);
                String p = arr[0] + arr[1];
                if (p.equals(prefix)) {
                    // Selector 03 carries both channels in one block. For example, pairs
                    // "04","D2","00","64" give 0x04D2 = 1234, so 123.4 goes to power1, and 0x0064
                    // = 100, so 10.0 goes to power2.
                    if (arr[2].equals("03")) {
                        Double power = (Integer.parseInt(arr[3] + arr[4], 16)) * 1.0 / 10.0;
                        Double power2 = (Integer.parseInt(arr[5] + arr[6], 16)) * 1.0 / 10.0;
                        device.setPower1(power);
                        device.setPower2(power2);
                    } else {
                        Double power = (Integer.parseInt(arr[3] + arr[4], 16)) * 1.0 / 10.0;
                        // A single-channel block updates only its own channel. Any selector other
                        // than 01, 02 or 03 changes nothing but still returns the device.
                        if (arr[2].equals("01"))
                            device.setPower1(power);
                        else if (arr[2].equals("02"))
                            device.setPower2(power);
                    }
                    // Only the first block with a matching prefix is used.
                    return device;
                }
            }
        }
        LogUtils.warn(logTag, "get_power_ex 22" + streamData);
        return null;
    }

    /**
     * 查询功率历史记录
     */
    public synchronized List<Double> queryPowerHistory(Device device, int channel, int type) {
        streamData = "";
        prefix = "EB43";
        skipBlocks = 0;
        deviceId = device.getCsrDeviceId();


        String hex = "EA 43 ";

        // The two ints add before the concatenation, so channel 1 with type 20 appends "21".
        hex += channel + type + " ";
        hex = hex + "FF ";
        // The request type sets both the count byte sent, 30, 23 or 11 in hex, and skipBlocks,
        // which is 10, 7 or 3.
        if (type == typeForty) {
            hex = hex + "00 ";
            hex = hex + normalizeHex(Integer.toHexString(30)) + " ";
            skipBlocks = 10;
        } else if (type == typeFifty) {
            hex = hex + "00 ";
            hex = hex + normalizeHex(Integer.toHexString(23)) + " ";
            skipBlocks = 7;
        }
        else {
            hex = hex + "00 ";
            hex = hex + normalizeHex(Integer.toHexString(11)) + " ";
            skipBlocks = 3;
        }

        hex = hex + "00 00 00 00";

        beginRequest();
        // Unlike the other queries, this one is sent through the wrapper instance's sendData and
        // waits up to fifteen secondNanos units.
        CsrMeshApiWrapper.getInstance().sendData(device.getCsrDeviceId(), hex);
        List<Double> values = parsePowerList(type);
        if (values == null) {
            lock.lock();
            try {
                condition.awaitNanos(secondNanos * 15L);
                values = parsePowerList(type);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
        endRequest();

        // Null when no complete reply arrived within the wait.
        return values;
    }

    /**
     * 取得设备功耗历史
     */
    List<Double> parsePowerList(int type) {
        List<Double> values = null;
        if (streamData.isEmpty() == false && streamData.endsWith(endMarker)) {
            List<PowerRecord> records = new ArrayList<PowerRecord>();
            String hexStr = streamData.substring(0, streamData.length() - 1);
            String[] lines = hexStr.split(separator);
            for (int i = 0; i < lines.length; ++i) {
                String[] arr = CsrMeshApiWrapper.splitHexPairs(lines[i]);
                String p = arr[0] + arr[1];
                if (p.equals(prefix)) {
                    try {
                        PowerRecord record = new PowerRecord();
                        // The fourth pair is the block's sequence index, which sets the order of
                        // its values after sorting.
                        record.index = Integer.parseInt(arr[3], 16);
                        // blocks flagged 8x/9x carry hundredths, the others tenths
                        if (arr[2].startsWith("8") || arr[2].startsWith("9")) {
                            // Here 0x04D2 = 1234 becomes 12.34, while the same pair in the else
                            // branch becomes 123.4.
                            int p1 = Integer.parseInt(arr[4] + arr[5], 16);
                            record.values.add(p1 * 1.0 / 100.0);
                            int p2 = Integer.parseInt(arr[6] + arr[7], 16);
                            record.values.add(p2 * 1.0 / 100.0);
                            int p3 = Integer.parseInt(arr[8] + arr[9], 16);
                            record.values.add(p3 * 1.0 / 100.0);
                        } else {
                            int p1 = Integer.parseInt(arr[4] + arr[5], 16);
                            record.values.add(p1 * 1.0 / 10.0);
                            int p2 = Integer.parseInt(arr[6] + arr[7], 16);
                            record.values.add(p2 * 1.0 / 10.0);
                            int p3 = Integer.parseInt(arr[8] + arr[9], 16);
                            record.values.add(p3 * 1.0 / 10.0);
                        }
                        records.add(record);

                    } catch (Exception ex) {
                        LogUtils.warn(logTag, ex.getMessage());
                    }
                }
            }
            // Blocks are ordered by index and flattened three values at a time. For example, index
            // 1 with [a,b,c] and index 0 with [d,e,f] flatten to [d,e,f,a,b,c], which becomes
            // [c,b,a,f,e,d] after the reverse below.
            Collections.sort(records);
            values = new ArrayList<Double>();
            for (PowerRecord r : records) {
                values.addAll(r.values);
            }

            // For typeForty the last two flattened values are dropped before reversing, which
            // needs at least two parsed values.
            if (type == typeForty) {
                values.remove(values.size() - 1);
                values.remove(values.size() - 1);
            }

            Collections.reverse(values);
        }


        return values;
    }

    class PowerRecord implements Comparable<PowerRecord> {
        public int index;
        public List<Double> values = new ArrayList<Double>();

        @Override
        public int compareTo(PowerRecord another) {
            // Sorts ascending by index; equal indices compare as equal.
            return index - another.index;
        }
    }

    public synchronized boolean isSocketOn(Device device) {
        boolean r = false;
        beginRequest();
        String hex = "EA 46 ";
        // A single socket is queried with channel 01, anything else with 03. The reply's channel
        // byte must echo the same value.
        if (device.is_one_socket()) {
            hex += "01 00 00 00 00 00 00 00";
        } else {
            hex += "03 00 00 00 00 00 00 00";
        }
        deviceId = device.getCsrDeviceId();
        streamData = "";
        prefix = "EB46";
        SceneApiBase.sendHex(device.getCsrDeviceId(), hex, false);
        waitDefault();
        // Only a non-empty reply is checked here, with no endMarker test. Its last character is
        // still dropped, so "EB460301" plus a marker means a dual socket is on.
        if (streamData.length() > 0) {
            String hexStr = streamData.substring(0, streamData.length() - 1);
            String[] arr = SceneApiBase.splitHexPairs(hexStr);
            if (arr.length >= 4) {
                String p = arr[0] + arr[1];
                if (p.equals(prefix)) {
                    int channelFlag = Integer.parseInt(arr[2], 16);
                    int stateFlag = Integer.parseInt(arr[3], 16);
                    if (device.is_one_socket()) {
                        r = channelFlag == 1 && stateFlag == 1;
                    } else {
                        r = channelFlag == 3 && stateFlag == 1;
                    }
                }
            }
        }
        endRequest();
        return r;
    }

    public synchronized boolean setChannelSwitch(Device device, int channel, boolean isOn) {
        // Builds "51 05 <channel> 00 01 <state> 00", where the state is 01 for on and 00 for off.
        // It is sent without acknowledgement and no reply is read, so the method returns true on
        // every call.
        String hex = "51 05 ";
        hex += normalizeHex(Integer.toHexString(channel)) + " ";
        hex += "00 ";

        if (isOn) {
            hex += "01 01 ";
        } else {
            hex += "01 00 ";
        }

        hex += "00";

        beginRequest();
        CsrMeshApiWrapper.sendDataEx(device.getCsrDeviceId(), hex, false);
        endRequest();
        LogUtils.warn(logTag, "控制多路设备开关 set_device_bychannel success");
        return true;
    }

    public synchronized void setChildrenMode(Device device, int channel) {
        String hex = "EA 41 ";
        hex += normalizeHex(Integer.toHexString(channel)) + " ";

        // The flag comes from the device's stored mode for that channel. Because && binds tighter
        // than ||, any channel other than 1 or 2 sends 00.
        if ((channel == 1 && device.isChildren_mode1()) || channel == 2 && device.isChildren_mode2()) {
            hex += "01";
        } else {
            hex += "00";
        }
        hex += " 00 00 00 00 00 00";

        beginRequest();
        CsrMeshApiWrapper.sendDataEx(device.getCsrDeviceId(), hex, false);
        endRequest();
        LogUtils.warn(logTag, "set_children_mode success");
    }

    public synchronized void queryChildrenMode(Device device) {
        streamData = "";
        prefix = "EB42";
        skipBlocks = 0;
        deviceId = device.getCsrDeviceId();
        LogUtils.warn(logTag, "发送42查询儿童模式");

        beginRequest();

        // The query always asks for both channels. The answer only reaches the caller through the
        // setters on device.
        CsrMeshApiWrapper.sendDataEx(device.getCsrDeviceId(), "EA 42 00 00 00 00 00 00 00 00", false);
        int ret = parseChildrenModeResponse(device);
        if (ret == -1) {
            lock.lock();
            try {
                condition.awaitNanos(secondNanos * 10L);
                // The return value is ignored. Any mode found is already saved on the device by
                // the parse.
                parseChildrenModeResponse(device);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }

        }

        endRequest();
    }


    // Always returns -1, so the caller waits and parses again.
    int parseChildrenModeResponse(Device device) {
        if (streamData.isEmpty() == false && streamData.endsWith(endMarker)) {
            String hexStr = streamData.substring(0, streamData.length() - 1);
            // The first byte after EB42 is channel 1's mode and the next is channel 2's. For
            // example, "EB420001" sets mode1 false and mode2 true, saving each with update.
            if (hexStr.startsWith("EB4200")) {
                LogUtils.warn("1get_children_mode", streamData);
                device.setChildren_mode1(false);
                device.update();

            } else if (hexStr.startsWith("EB4201")) {
                LogUtils.warn("2get_children_mode", streamData);
                device.setChildren_mode1(true);
                device.update();
            }

            // Channel 2 is only read when channel 1's byte is 00 or 01. Any other first byte
            // leaves both modes unchanged.
            if (hexStr.startsWith("EB420000") || hexStr.startsWith("EB420100")) {
                LogUtils.warn("111get_children_mode", streamData);
                device.setChildren_mode2(false);
                device.update();
            }
            if (hexStr.startsWith("EB420001") || hexStr.startsWith("EB420101")) {
                LogUtils.warn("222get_children_mode", streamData);
                device.setChildren_mode2(true);
                device.update();
            }
        }
        return -1;
    }

    // 设置功率异常门限值和使能状态
    public synchronized boolean setPowerErrorLimit(Device device, int channel) {
        beginRequest();
        boolean r = false;

        deviceId = device.getCsrDeviceId();
        streamData = "";
        prefix = "EB47";

        int enable_power_error = 0;
        int cur_power_pvalue_value = 0;

        // Channel 1 reads the first enable flag and threshold; any other channel reads the second
        // pair.
        if (1 == channel) {
            if (device.enable_power_error1) {
                enable_power_error = 1;
            }
            cur_power_pvalue_value = device.cur_power_pvalue_value1;
        } else {
            if (device.enable_power_error2) {
                enable_power_error = 1;
            }
            cur_power_pvalue_value = device.cur_power_pvalue_value2;
        }

        String hex = "EA 47 ";

        hex += normalizeHex(Integer.toHexString(channel)) + " ";

        hex += normalizeHex(Integer.toHexString(enable_power_error)) + " ";
        // The threshold goes out as a single hex field after the channel and the enable flag.
        hex += normalizeHex(Integer.toHexString(cur_power_pvalue_value)) + " ";

        LogUtils.warn(logTag, "发送 47 数据包设置功率异常门限值和使能状态");
        SceneApiBase.sendHex(device.getCsrDeviceId(), hex, false);
        waitDefault();
        if (streamData.length() > 0) {
            String hexStr = streamData.substring(0, streamData.length() - 1);
            String[] arr = SceneApiBase.splitHexPairs(hexStr);
            if (arr.length >= 5) {
                String p = arr[0] + arr[1];
                if (p.equals(prefix)) {
                    int channelFlag = Integer.parseInt(arr[2], 16);
                    int enableFlag = Integer.parseInt(arr[3], 16);
                    int curMaxValue = Integer.parseInt(arr[4], 16);

                    // The reply echoes the channel, so the fields updated follow the reply, not
                    // the argument. A channel byte other than 1 or 2 still sets r to true without
                    // changing the device.
                    if (channelFlag == 1) {
                        device.enable_power_error1 = (enableFlag == 1);
                        device.cur_power_pvalue_value1 = curMaxValue;
                    } else if (channelFlag == 2) {
                        device.enable_power_error2 = (enableFlag == 1);
                        device.cur_power_pvalue_value2 = curMaxValue;
                    }
                    r = true;
                    LogUtils.warn(logTag, "set_power_error_value=" + r);
                }
            }
        }


        endRequest();
        return r;
    }

    // 获取功率异常门限值和使能状态
    public synchronized boolean queryPowerErrorLimit(Device device, int channel) {
        beginRequest();
        boolean r = false;

        deviceId = device.getCsrDeviceId();
        streamData = "";
        prefix = "EB48";

        String hex = "EA 48 ";

        // The requested channel goes out in the command, but the reply below is parsed as fixed
        // positions.
        hex += normalizeHex(Integer.toHexString(channel)) + " ";

        LogUtils.warn(logTag, "发送 48 数据包获取功率异常门限值和使能状态");
        SceneApiBase.sendHex(device.getCsrDeviceId(), hex, false);
        waitDefault();
        if (streamData.length() > 0) {
            String hexStr = streamData.substring(0, streamData.length() - 1);
            String[] arr = SceneApiBase.splitHexPairs(hexStr);
            if (arr.length >= 5) {
                String p = arr[0] + arr[1];
                if (p.equals(prefix)) {
                    // The third pair is skipped. Pairs four and five always fill channel 1, and
                    // pairs six and seven, when present, fill channel 2.
                    int enableFlag = Integer.parseInt(arr[3], 16);
                    int curMaxValue = Integer.parseInt(arr[4], 16);

                    device.enable_power_error1 = (enableFlag == 1);
                    device.cur_power_pvalue_value1 = curMaxValue;
                    if (arr.length >= 7) {
                        enableFlag = Integer.parseInt(arr[5], 16);
                        curMaxValue = Integer.parseInt(arr[6], 16);
                        device.enable_power_error2 = (enableFlag == 1);
                        device.cur_power_pvalue_value2 = curMaxValue;
                    }
                    r = true;
                    LogUtils.warn(logTag, "get_power_error_value=" + r);
                }
            }
        }


        endRequest();
        return r;
    }

}

/*
 * Watches devices for a few seconds after a scene is applied and checks that each one's reported
 * on/off state matches the state the scene set. Silent or mismatched devices are queried again,
 * and unresponsive ones are finally flagged as disabled. addToMonitor puts the target state into
 * monitoredDevices and wakes the worker thread. onEvent, registered with CsrMeshApiWrapper by
 * ensureStarted, copies each state report for a monitored device into lastStates on the main
 * handler's thread, and the run loop compares the two maps about once a second. ensureStarted must
 * be called before getInstance returns anything but null.
 */
package app.bluetooth;

import android.os.Handler;
import android.util.Log;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.EventListener;
import com.calterex.csrmeshdemo2.SceneApiBase;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance is both the worker thread and the event listener; its own monitor (this) guards
 * wait/notify, the retry check and each query.
 */
public class SceneMonitorManager extends Thread implements EventListener {
    static String TAG = SceneMonitorManager.class.getSimpleName();
    private static SceneMonitorManager sInstance;
    //                              CSR ID           Device
    ConcurrentHashMap<Integer, Device> monitoredDevices = new ConcurrentHashMap<>();
    //                       CSR ID
    ConcurrentHashMap<Integer, Device> lastStates = new ConcurrentHashMap<>();
    Object lock = new Object();

    /**
     * new Handler() binds to the Looper of the thread that builds the instance, so ensureStarted
     * must run on a thread that has one, and onEvent's work runs there.
     */
    Handler mainHandler = new Handler();
    Handler backgroundHandler = new Handler();
    double sceneTimeoutSeconds = 4;   // 开始加入监控时，等待调整结束后，再get设备状态的超时时间
    double getStateTimeoutSeconds = 5; // getstate 后，等待返回超时时间

    /**
     * The first call creates the singleton, registers it for mesh events and starts the thread;
     * later calls see sInstance set and do nothing.
     */
    public static void ensureStarted() {
        if (sInstance == null) {
            sInstance = new SceneMonitorManager();
            CsrMeshApiWrapper.getInstance().addListener(sInstance);
            sInstance.start();
        }
    }

    /**
     * Returns null until ensureStarted has run once.
     */
    public static SceneMonitorManager getInstance() {
        return sInstance;
    }

    @Override
    public void onEvent(final BaseEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {


                if (event.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                    // The source check only decides whether the reply is logged; it does not
                    // change what is recorded.
                    boolean bIs_support_storage = false;
                    if (event.tag1 != null) {
                        if (CsrMeshApiWrapper.SOURCE_LIGHT == (int) event.tag1 || CsrMeshApiWrapper.SOURCE_POWER == (int) event.tag1) {
                            bIs_support_storage = true;
                        }
                    }
                    // The event object is the device as just reported, not the monitored entry;
                    // reports for ids not in monitoredDevices are dropped, so lastStates only
                    // holds monitored ids.
                    Device device = (Device) event.getObj();
                    int csrDeviceId = device.getCsrDeviceId();
                    if (monitoredDevices.containsKey(csrDeviceId)) {
                        if (bIs_support_storage) {
                            Log.w(TAG, "收到设备" + device.getCsrDeviceId() + "返回状态：" + device.isBOnOff());
                        }
                        Device backDevice = monitoredDevices.get(csrDeviceId);
                        // A report counts as the answer to a query only after sendGetState has
                        // stamped a query time; a report arriving before any query updates
                        // lastStates but leaves getStateResult false, which later decides whether
                        // a timed-out device is flagged offline.
                        if (backDevice.time_scene_monitor_get_state > 0) {
                            backDevice.getStateResult = true;
                        }

                        // On the first report a blank Device keyed by the id is created, then
                        // filled by copyOnOffState below.
                        Device last_device = null;
                        if (lastStates.containsKey(csrDeviceId)) {
                            last_device = lastStates.get(csrDeviceId); //获取上次场景时状态数据
                        } else {
                            last_device = new Device();
                            last_device.setSubName(device.getSubName());
                            last_device.setCsrDeviceId(device.getCsrDeviceId());
                            lastStates.put(csrDeviceId, last_device);
                        }

                        copyOnOffState(last_device, device);
                    }

                }
            }
        });
    }

    /**
     * Copies only on/off state: one channel copies the single flag, more copy channels 1 through
     * count (1-based), and a count of 0 copies just the id.
     */
    void copyOnOffState(Device dist, Device src) {
        dist.setCsrDeviceId(src.getCsrDeviceId());

        int count = src.get_channel_count();
        if (count == 1) {
            dist.setBOnOff(src.isBOnOff());
        } else if (count > 1) {
            for (int i = 1; i <= count; i++) {
                dist.setchannel_onoff(i, src.isChannelOnOff(i));
            }
        }
    }

    /**
     * newDevice carries the scene's intended state and is stored as is; its timer fields are reset
     * so the run loop treats it as freshly added.
     */
    public void addToMonitor(int csrid, Device newDevice) {
        if (!newDevice.is_suppoert_disable_state()) {
            LogUtils.warn(TAG, String.format("设备%d不支持监控", csrid));
            return;
        }

        if (DeviceDao.INSTANCE.is_disable_device(csrid)) {
            LogUtils.warn(TAG, String.format("设备%d已经离线， 不再监控", csrid));
            return;
        }

        newDevice.time_scene_monitor = System.currentTimeMillis(); // 设备加入监控的时间
        newDevice.time_scene_monitor_get_state = 0;
        newDevice.count_get_state = 0;
        newDevice.getStateResult = false;       //是否收到查询返回

        // Dropping the old lastStates entry means a re-added device is judged only on reports
        // received after this call, not on one from an earlier scene.
        monitoredDevices.remove(csrid);
        lastStates.remove(csrid);
        monitoredDevices.put(csrid, newDevice);

        // notify needs the monitor held; it wakes run when it waits on an empty map, and if run is
        // mid-pass the entry is seen by the iterator or on a later pass.
        synchronized (this) {
            notify();
        }

        LogUtils.warn(TAG, String.format("设备%d， 加入监控,当前状态%b", csrid, newDevice.isBOnOff()));
    }

    /**
     * Returns false when no report has arrived yet, so a silent device is never taken as matching
     * the scene.
     */
    boolean matchesLastState(Device device) {
        int csrDeviceId = device.getCsrDeviceId();

        Device lastDevice = null;
        if (lastStates.containsKey(csrDeviceId)) {
            lastDevice = lastStates.get(csrDeviceId);
        }

        if (null == lastDevice) {
            return false;
        }

        return statesEqual(device, lastDevice);
    }


    /**
     * Whether channels are compared depends only on a: channels 1 through a's count, otherwise the
     * single flag.
     */
    boolean statesEqual(Device a, Device b) {
        // 比较 <场景数据> 与 <上次收到的查询状态> 数据是否一致
        if (a.is_multiple_channel()) {

            int count = a.get_channel_count();
            for (int i = 1; i <= count; i++) {
                if (a.isChannelOnOff(i) != b.isChannelOnOff(i)) {
                    return false;
                }
            }

            return true;
        } else {
            return a.isBOnOff() == b.isBOnOff();
        }

    }

    /**
     * Counts retries only once a query has been sent (time neither 0 nor -1); the third
     * sendGetState raises count_get_state to 3 and this returns true.
     */
    synchronized boolean hasExceededRetries(Device device) {
        if ((-1 != device.time_scene_monitor_get_state) && (0 != device.time_scene_monitor_get_state)) {
            final int MAX_RETRY = 3;
            if (device.count_get_state >= MAX_RETRY) {
                LogUtils.warn(TAG, "设备" + device.getCsrDeviceId() + "getstate重试次数超过: " + MAX_RETRY + "次");
                return true;
            }

        }
        return false;
    }

    boolean isSceneTimedOut(Device device) {
        // 调节超时
        //不监控未定义状态的设备
        if ((-1 == device.time_scene_monitor) || (0 == device.time_scene_monitor)) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        double timeout = sceneTimeoutSeconds;

        // Elapsed milliseconds become seconds and must strictly exceed the limit: added at 10000
        // ms and checked at 14500 ms gives 4.5 s, over the 4 s default; 14000 ms gives exactly 4.0
        // and waits another pass.
        double secondsSinceStart = currentTime - device.time_scene_monitor;
        secondsSinceStart = secondsSinceStart * 1.0 / 1000;
        if (secondsSinceStart > timeout) {
            LogUtils.warn(TAG, "设备" + device.getCsrDeviceId() + "超时: " + secondsSinceStart + "秒");
            return true;
        }

        return false;
    }

    /**
     * Same test as isSceneTimedOut but measured from the last query against
     * getStateTimeoutSeconds; 0 means no query has been sent, so it returns false.
     */
    boolean isGetStateTimedOut(Device device) {
        // getstate 超时
        if ((-1 == device.time_scene_monitor_get_state) || (0 == device.time_scene_monitor_get_state)) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        double result = currentTime - device.time_scene_monitor_get_state;
        result = result * 1.0 / 1000;
        if (result > getStateTimeoutSeconds) {
            LogUtils.warn(TAG, "设备" + device.getCsrDeviceId() + "getstate超时: " + result + "秒");
            return true;
        }
        return false;
    }

    /**
     * Only unregisters the listener; the worker thread is not interrupted, so it keeps checking
     * devices already monitored while their reports no longer reach lastStates.
     */
    public void stopMonitor() {
        if (null != sInstance) {
            CsrMeshApiWrapper.getInstance().removeListener(sInstance);
        }
    }

    /**
     * Runs on the worker thread and sleeps requestIntervalMs after each query, spacing queries
     * between devices. The monitor is held through the sleep, so addToMonitor's notify waits for
     * it.
     */
    synchronized void sendGetState(Device device) {
        LogUtils.warn(TAG, "getstate: " + device.getCsrDeviceId());
        // The stamp restarts isGetStateTimedOut's window, clearing getStateResult lets only a
        // reply to this query set it, and the count feeds hasExceededRetries.
        device.time_scene_monitor_get_state = System.currentTimeMillis();//getstate 时间
        device.getStateResult = false;
        device.count_get_state++;
        CsrMeshApiWrapper.getInstance().queryDeviceStateWithMode(device.getCsrDeviceId(), 3);
        SceneApiBase.sleepMs(AppConstants.requestIntervalMs);
    }


    /**
     * Adding the id to DeviceDao's disabled list makes later addToMonitor calls skip it; the RxBus
     * event carries the CSR id to subscribers.
     */
    void onMonitorTimeout(Device device) {
        // 调节超时
        DeviceDao.INSTANCE.add_disable_device(device.getCsrDeviceId());
        RxBus.INSTANCE.send(new BaseEvent("TAG_set_disable_device", device.getCsrDeviceId()));

        Log.w(TAG, "设备 " + device.getCsrDeviceId() + " getstate 超时");
    }

    @Override
    public void run() {
        // The loop ends when the thread is interrupted: wait or sleep then throws
        // InterruptedException, caught below.
        try {
            while (!Thread.currentThread().isInterrupted()) {

                // wait runs under the monitor addToMonitor notifies on; since it is an if, not a
                // loop, a wakeup with the map still empty just makes one empty pass and a 1 s
                // sleep.
                synchronized (this) {
                    if (monitoredDevices.size() == 0) {
                        Log.w(TAG, "Thread wait==================================================================");
                        wait();
                    }
                }

                // The ConcurrentHashMap iterator tolerates removals during the pass and puts from
                // addToMonitor without ConcurrentModificationException.
                Iterator<Map.Entry<Integer, Device>> iter = monitoredDevices.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Device> entry = iter.next();
                    Device monitorDevice = entry.getValue();

                    // Checked first, so a device that has used up its queries is dropped, once its
                    // last query has timed out, rather than queried again.
                    if (hasExceededRetries(monitorDevice) && isGetStateTimedOut(monitorDevice)) {
                        monitoredDevices.remove(monitorDevice.getCsrDeviceId());
                        lastStates.remove(monitorDevice.getCsrDeviceId());
                        // true means a reply came after the last query yet the state still
                        // differed, so the device is dropped unflagged; false means no reply, so
                        // it is marked disabled.
                        if (!monitorDevice.getStateResult) {
                            onMonitorTimeout(monitorDevice);
                        } else {
                            Log.w(TAG, "设备" + monitorDevice.getCsrDeviceId() + "直接删除，不通知界面离线处理 getstate有返回， 但是状态与加入时不一致");
                        }
                        continue;
                    }

                    // Nothing happens before the scene timeout. With the defaults, added at 0 s:
                    // after 4 s a matching report removes it, else query 1 goes out; each
                    // unmatched query is repeated once more than 5 s have passed, so queries go
                    // near 4, 10 and 16 s, and once the third times out (about 22 s) the branch
                    // above removes it. The 1 s sleeps and request spacing shift these times.
                    if (isSceneTimedOut(monitorDevice)) {
                        // 调节超时
                        if (matchesLastState(monitorDevice)) { // 调节完成
                            monitoredDevices.remove(monitorDevice.getCsrDeviceId());
                            lastStates.remove(monitorDevice.getCsrDeviceId());
                            Log.w(TAG, "设备 " + monitorDevice.getCsrDeviceId() + "状态正常从监控删除");
                        } else {
                            // 调节超时，但状态与场景数据不一致，查询设备状态
                            if (monitorDevice.time_scene_monitor_get_state == 0) {
                                // 直接发送查询
                                sendGetState(monitorDevice);
                            } else {
                                // 判断 monitorDevice.time_scene_monitor_get_state 有无超时
                                if (isGetStateTimedOut(monitorDevice)) {
                                    Log.w(TAG, "设备 " + monitorDevice.getCsrDeviceId() + "getstate超时，继续尝试getstate");
                                    sendGetState(monitorDevice);
                                }
                            }
                        }
                    }
                }
                // One pass per second sets the granularity of both timeouts.
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            LogUtils.warn(TAG, "Thread killed ================================================================");
        }
    }

}

/*
 * Shows a multi-channel thermostat device on the mesh network as a list and lets the user read and
 * change each channel. On creation it lists name and MAC, shows any channel states cached in the
 * device's special data JSON, then queries channels 1 up to the device's channel count one at a
 * time, with a handler timing out and retrying each query. Mesh replies arrive in onEvent, are
 * decoded, merged by channel into the stored JSON and re-rendered through loadSpecialData, and a
 * reply to the query in flight advances the sweep. Row taps either toggle power at once or open a
 * picker whose choice comes back as an RxBus event to handleEvent, which builds and sends a
 * set-command frame.
 */
package com.ralrolin.yade.ui.activity.Device;

import com.ralrolin.yade.ui.base.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import com.calterex.csrmesh2.DataModelApi;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.dialog.EditTextDialog;
import com.ralrolin.yade.ui.dialog.MusicSelectDialog;
import com.ralrolin.yade.ui.fragment.LoadingFragment;
import com.ralrolin.yade.utils.HexCodec;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * dataList is shared by reference with the adapter, so every change to it reaches the screen only
 * after a notify call on the adapter.
 */
public class ThermoregulatorActivity extends BaseActivity {
    /**
     * Loaded once in onCreate and dereferenced without a null check by every send and reply
     * filter, so the "did" extra must name a stored device.
     */
    private Device device;
    /**
     * Null whenever no overlay is showing; dismissProgressFragment resets it, so the next show
     * creates a fresh instance.
     */
    private LoadingFragment progressFragment;
    /**
     * Layout the casts rely on: index 0 name String, 1 MAC String, then per channel an Integer
     * channel, Boolean power, Integer speed index, Integer temperature index, Integer mode and
     * Integer wind direction.
     */
    private ArrayList<Object> dataList;
    private ThermoregulatorAdapter adapter;

    /**
     * Resends of the current query; requestNextChannel resets it to 0 for each channel.
     */
    private int retryCount;
    /**
     * Queue of channel numbers still to query, whose head is the one in flight; it stays null when
     * the device reports no channels.
     */
    private List<Integer> pendingChannels;
    /**
     * Last query frame sent; byte 3 is the channel, which replies are matched against.
     */
    private byte[] lastCommand;
    /**
     * Decides whether a matching reply may cancel the query timeout and advance the queue.
     */
    private boolean awaitingResponse;

    /**
     * Both back views finish the activity.
     */
    @SuppressLint("NonConstantResourceId")
    View.OnClickListener clickListener = this::handleClick;

    /**
     * Adapter taps are forwarded to onItemSelected with the row position.
     */
    ThermoregulatorAdapter.ItemClickListener itemClickListener = this::onItemSelected;

    /**
     * Created with no Looper argument while the activity is constructed, so its messages run on
     * the main thread.
     */
    CommandHandler handler = new CommandHandler();

    /**
     * what 1 is a query timeout and what 2 a delayed overlay dismissal; nothing else is handled.
     */
    @SuppressLint("HandlerLeak")
    private class CommandHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Query timed out: retry up to three times, then move on to the next channel
                if (retryCount < 3) {
                    // Counts 1, 2 and 3 mean a silent channel gets four frames and is given up
                    // about 20 s after its first send (timeouts at 5, 10, 15 and 20 s).
                    retryCount++;
                    handler.sendEmptyMessageDelayed(1, 5000L);
                    DataModelApi.sendData(device.getCsrDeviceId(), lastCommand, false);
                } else {
                    // Drops the head, which is the channel whose query just timed out.
                    pendingChannels.remove(0);
                    requestNextChannel();
                }
            } else if (msg.what == 2) {
                dismissProgressFragment();
            }
        }
    };

    // flags: bit 0 power, bits 1-3 mode, bits 4-6 wind direction; temperature is the label index plus 16
    private void sendCommand(int channel, int command, int flags, int speed, int temperature) {
        // Dismisses the overlay 5 s after any command whether or not a reply came; this also ends
        // an overlay still shown for the channel sweep.
        handler.sendEmptyMessageDelayed(2, 5000L);
        // The flag stays set only while the channel query sweep is pending, so afterwards replies
        // to this command cannot pop pendingChannels or cancel a query timeout.
        awaitingResponse = pendingChannels != null && pendingChannels.size() > 0;
        // Byte 1 equals the number of bytes after it in both frames sent here (8 here, 2 in the
        // query frame).
        byte reserved = 0;
        // Byte 0 is the same header as the query frame, byte 2 is 38 where queries use 39, then
        // channel, command code, flags, speed index and temperature in degrees; each cast keeps
        // only the low 8 bits, so command 128 goes out as -128.
        byte[] frame = new byte[]{-74, 8, 38, (byte) channel, (byte) command, reserved, (byte) flags, (byte) speed, (byte) temperature, reserved};
        DataModelApi.sendData(device.getCsrDeviceId(), frame, false);
    }

    private void refreshList() {
        // Rebinds every row, as loadSpecialData may change the row count.
        adapter.notifyDataSetChanged();
    }

    private void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left || id == R.id.tv_left) {
            finish();
        }
    }

    // Rows: 0 name, 1 MAC, then six rows per channel (channel, power, speed, temperature, mode, wind direction)
    private void onItemSelected(int index) {
        // Row 0 opens the rename dialog; the entered name comes back as a TAG_SET_VALUE event
        // handled in handleEvent.
        if (index == 0) {
            EditTextDialog dialog = new EditTextDialog(this, "输入新名称", "");
            dialog.show();
        } else {
            // Offset within a six-row block, e.g. index 9 gives (9-2)%6 = 1, the power row of the
            // second block at indices 8 to 13.
            int m = (index - 2) % 6;
            if (m == 1) {
                // Reads the sibling rows of the same block relative to the power row.
                int channel = (Integer) dataList.get(index - 1);
                int open = ((Boolean) dataList.get(index)) ? 1 : 0;
                int speed = (Integer) dataList.get(index + 1);
                int temp = (Integer) dataList.get(index + 2);
                int mode = (Integer) dataList.get(index + 3);
                int wind = (Integer) dataList.get(index + 4);
                // Label index to degrees, e.g. index 8 sends 24.
                int modeV = 16 + temp;
                // Packs flags as sendCommand describes, e.g. power on (toggled to 0), mode 1 and
                // wind 2 give 0 + 2 + 32 = 34.
                int windV = wind << 4;
                int modeV1 = mode << 1;
                // Toggle the power bit
                sendCommand(channel, 1, (open ^ 1) + modeV1 + windV, speed, modeV);
            } else if (m == 2) {
                // The choice arrives later as a separate event without the row, so the tapped
                // position is kept for handleEvent.
                selectedPosition = index;
                MusicSelectDialog dialog = new MusicSelectDialog(this);
                // handleEvent acts only on picker events whose tag1 is 6, the id set here.
                dialog.dialogId = 6;
                dialog.title = "选择风速";
                dialog.items = adapter.speedLabels;
                // Preselects the value currently shown, an index into the label array.
                dialog.pickedIndex = (Integer) dataList.get(index);
                dialog.show();
            } else if (m == 3) {
                selectedPosition = index;
                MusicSelectDialog dialog = new MusicSelectDialog(this);
                dialog.dialogId = 6;
                dialog.title = "选择温度";
                // Indices 0 to 14 stand for 16 to 30 ℃.
                dialog.items = adapter.temperatureLabels;
                dialog.pickedIndex = (Integer) dataList.get(index);
                dialog.show();
            } else if (m == 4) {
                selectedPosition = index;
                MusicSelectDialog dialog = new MusicSelectDialog(this);
                dialog.dialogId = 6;
                dialog.title = "选择模式";
                // Indices 0 to 4; the mode is sent in flag bits 1 to 3.
                dialog.items = adapter.modeLabels;
                dialog.pickedIndex = (Integer) dataList.get(index);
                dialog.show();
            } else if (m == 5) {
                selectedPosition = index;
                MusicSelectDialog dialog = new MusicSelectDialog(this);
                dialog.dialogId = 6;
                dialog.title = "选择风向";
                // Indices 0 to 4; the direction is sent in flag bits 4 to 6.
                dialog.items = adapter.windLabels;
                dialog.pickedIndex = (Integer) dataList.get(index);
                dialog.show();
            }
        }
    }

    /**
     * Meaningful only after a picker row has set it; power taps and renames leave it unchanged.
     */
    private int selectedPosition;

    /**
     * Receives every RxBus event and filters by type and key itself.
     */
    private void handleEvent(Object event) {
        if (event instanceof BaseEvent) {
            BaseEvent baseEvent = (BaseEvent) event;
            if (baseEvent.getKey().equals("TAG_SET_VALUE")) {
                String newName = (String) baseEvent.getObj();
                // An empty name is ignored.
                if (newName.length() > 0) {
                    renameDevice(newName);
                }
            } else if (baseEvent.getKey().equals("TAG_MUSIC_DIALOG_SELECT_INDEX")) {
                // Picker events with other ids belong to other screens and are ignored.
                if ((Integer) baseEvent.tag1 == 6) {
                    // Offsets differ per row so the channel is always read at the block start,
                    // e.g. temperature row 5 reads its channel from 5-3 = 2.
                    int row = (selectedPosition - 2) % 6;
                    if (row == 2) {
                        int channel = (Integer) dataList.get(selectedPosition - 2);
                        int open = ((Boolean) dataList.get(selectedPosition - 1)) ? 1 : 0;
                        // The picked value is only sent; dataList keeps the old value until a
                        // device reply rebuilds the list.
                        int speed = (Integer) baseEvent.getObj();
                        int temp = (Integer) dataList.get(selectedPosition + 1);
                        int mode = (Integer) dataList.get(selectedPosition + 2);
                        int wind = (Integer) dataList.get(selectedPosition + 3);
                        int modeV = 16 + temp;
                        int windV = wind << 4;
                        int modeV1 = mode << 1;
                        // Command code 8 sets the fan speed.
                        sendCommand(channel, 8, open + modeV1 + windV, speed, modeV);
                    } else if (row == 3) {
                        int channel = (Integer) dataList.get(selectedPosition - 3);
                        int open = ((Boolean) dataList.get(selectedPosition - 2)) ? 1 : 0;
                        int speed = (Integer) dataList.get(selectedPosition - 1);
                        int temp = (int) baseEvent.getObj();
                        int mode = (int) dataList.get(selectedPosition + 1);
                        int wind = (int) dataList.get(selectedPosition + 2);
                        int modeV2 = mode << 1;
                        // Command code 128 sets the temperature, sent as 16 plus the label index.
                        sendCommand(channel, 128, open + modeV2 + (wind << 4), speed, 16 + temp);
                    } else if (row == 4) {
                        int channel = (Integer) dataList.get(selectedPosition - 4);
                        int open = ((Boolean) dataList.get(selectedPosition - 3)) ? 1 : 0;
                        int speed = (Integer) dataList.get(selectedPosition - 2);
                        int temp = (int) dataList.get(selectedPosition - 1);
                        int mode = (int) baseEvent.getObj();
                        int wind = (int) dataList.get(selectedPosition + 1);
                        int modeV3 = mode << 1;
                        // Command code 2 sets the mode.
                        sendCommand(channel, 2, open + modeV3 + (wind << 4), speed, 16 + temp);
                    } else if (row == 5) {
                        int channel = (Integer) dataList.get(selectedPosition - 5);
                        int open = ((Boolean) dataList.get(selectedPosition - 4)) ? 1 : 0;
                        int speed = (Integer) dataList.get(selectedPosition - 3);
                        int temp = (int) dataList.get(selectedPosition - 2);
                        int mode = (int) dataList.get(selectedPosition - 1);
                        int wind = (int) baseEvent.getObj();
                        int modeV4 = mode << 1;
                        // Command code 4 sets the wind direction.
                        sendCommand(channel, 4, open + modeV4 + (wind << 4), speed, 16 + temp);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the list from scratch: name, MAC, then six rows per array entry in array order. The
     * channel number that is shown and sent is the stored "channel" value of each entry, so
     * entries need not be channels 1, 2, 3… in order.
     */
    private void loadSpecialData() {
        // Name and MAC are re-read from device, so a rename saved earlier survives the rebuild.
        dataList.clear();
        dataList.add(device.getName());
        dataList.add(device.get_mac_address());
        String special_data_json = device.getSpecial_data_json();
        // With no stored JSON only the two fixed rows remain.
        if (special_data_json != null && special_data_json.length() > 0) {
            try {
                JSONArray array = new JSONArray(special_data_json);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // A missing key throws JSONException, caught below; blocks added before
                        // the bad entry stay in the list.
                        dataList.add(object.getInt("channel"));
                        dataList.add(object.getBoolean("power"));
                        dataList.add(object.getInt("fengsu"));
                        dataList.add(object.getInt("wendu"));
                        dataList.add(object.getInt("moshi"));
                        dataList.add(object.getInt("fengxiang"));
                    }
                    // Notifies only for a non-empty array; runOnUiThread runs at once on the main
                    // thread and posts otherwise.
                    runOnUiThread(this::refreshList);
                }
            } catch (JSONException e) {
                // A parse error is only logged, leaving whatever rows were added.
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the query for the queue head, or ends the sweep when the queue is empty.
     */
    private void requestNextChannel() {
        if (pendingChannels.size() > 0) {
            // Kept in lastCommand so timeouts can resend it and replies can be matched on byte 3.
            lastCommand = new byte[]{-74, 2, 39, (byte) pendingChannels.get(0).intValue()};
            retryCount = 0;
            // The timeout is armed before sending so a fast reply always has a message to cancel.
            handler.sendEmptyMessageDelayed(1, 5000L);
            DataModelApi.sendData(device.getCsrDeviceId(), lastCommand, false);
        } else {
            // End of sweep: final rebuild from the stored JSON, then the overlay goes away.
            loadSpecialData();
            dismissProgressFragment();
        }
    }

    private void subscribeEvents() {
        // The subscription is bound to the activity lifecycle through RxTransformers, so no
        // separate unsubscribe is needed in onDestroy.
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(this::handleEvent);
    }

    private void renameDevice(String newName) {
        // Renaming to the same name does nothing.
        if (!device.getName().contentEquals(newName)) {
            // Row 0 is replaced in place so only that row is rebound.
            dataList.remove(0);
            dataList.add(0, newName);
            adapter.notifyItemChanged(0);
            device.setName(newName);
            device.update();
            // Other screens learn of the change through this event carrying the updated device.
            RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device));
        }
    }

    private void showProgressFragment() {
        // Reuses an existing instance, so calling twice without a dismiss adds the same fragment
        // again.
        if (progressFragment == null) {
            progressFragment = LoadingFragment.newInstance();
        }
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        LogUtils.warn("nian", "\nmanager: " + this.getSupportFragmentManager() + "\nft: " + transaction + "\nthis: " + this);
        transaction.add(progressFragment, LoadingFragment.TAG);
        // commitAllowingStateLoss does not throw after the state was saved, at the cost of the add
        // being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    protected void dismissProgressFragment() {
        if (progressFragment != null) {
            // The state-loss variant keeps dismissals from timeouts safe after
            // onSaveInstanceState.
            progressFragment.dismissAllowingStateLoss();
            progressFragment = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thermoregulator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Yields -1 when the extra is missing.
        int deviceId = this.getIntent().getIntExtra("did", -1);
        device = DeviceDao.INSTANCE.getDevice(deviceId);
        ImageView left = findViewById(R.id.iv_left);
        TextView back = findViewById(R.id.tv_left);
        left.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);

        RecyclerView recyclerView = this.findViewById(R.id.thermoregulator_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Created here and handed to the adapter by reference; both fixed rows exist before the
        // first bind.
        dataList = new ArrayList<>();
        dataList.add(device.getName());
        dataList.add(device.get_mac_address());
        adapter = new ThermoregulatorAdapter(this, dataList);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        // Two buses are used: RxBus carries dialog results to handleEvent, mainBridge delivers
        // mesh replies to the @Subscribe onEvent method.
        subscribeEvents();
        App.mainBridge.register(this);

        // Treated as the number of channels; zero or less skips the sweep and leaves
        // pendingChannels null.
        int channels = device.getDeviceid_1();
        if (channels > 0) {
            boolean hasSpecialData = false;
            String special_data_json = device.getSpecial_data_json();
            // Only checks that the JSON parses to a non-empty array; a parse error is logged and
            // the sweep still runs.
            if (special_data_json != null) {
                try {
                    JSONArray array = new JSONArray(special_data_json);
                    if (array.length() > 0) {
                        hasSpecialData = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (hasSpecialData) {
                loadSpecialData();
            }
            // The overlay covers the sweep and is removed when the queue empties or 5 s after a
            // set command.
            showProgressFragment();
            pendingChannels = new ArrayList<>();
            // For 3 channels the queue is [1, 2, 3], queried in that order.
            for (int i = 1; i <= channels; i++) {
                Integer value = i;
                pendingChannels.add(value);
            }

            // Set before the first query so its reply can advance the queue.
            awaitingResponse = true;
            requestNextChannel();
        }
    }

    /**
     * Called by the mainBridge bus for each mesh response while the activity is registered.
     */
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        // Only data blocks from this activity's device are decoded.
        if (event != null && event.data != null && event.type == MeshResponseEvent.ResponseEvent.DATA_RECEIVE_BLOCK) {
            int deviceId = event.data.getInt("DeviceIdSrc");
            if (deviceId == device.getCsrDeviceId()) {
                byte[] datas = event.data.getByteArray("DatagramOctets");
                // Bytes are compared as unsigned values 182, 7 and 40; 182 is the unsigned form of
                // the -74 header byte in sent frames.
                if ((datas[0] < 0 && datas[0] + 256 == 182 || datas[0] == 182) && ((datas[1] < 0 && datas[1] + 256 == 7 || datas[1] == 7) && (datas[2] < 0 && datas[2] + 256 == 40 || datas[2] == 40))) {
                    LogUtils.warn("nian", ">> " + HexCodec.bytesToHex(datas) + ">> " + lastCommand);
                    // A reply for the channel in flight cancels its timeout; after the sweep
                    // awaitingResponse is false, so replies to set commands leave the handler
                    // alone.
                    if (lastCommand != null && datas[3] == lastCommand[3] && awaitingResponse) {
                        handler.removeMessages(1);
                    }
                    // Negative bytes are mapped to 128 to 255 by adding 256.
                    int channel = datas[3] > 0 ? datas[3] : datas[3] + 256;
                    int power = datas[4] & 1;
                    // Worked example: byte 4 = 37 gives power 37&1 = 1, mode (37&14)>>1 = 2 and
                    // wind (37&112)>>4 = 2.
                    int mode = (datas[4] & 14) >> 1;
                    int windDir = (datas[4] & 112) >> 4;
                    // Low three bits of byte 5.
                    int fanSpeed = datas[5] & 7;
                    // Bit 7 of the temperature byte is the sign
                    int wendu = datas[6] & 127;
                    // Math.pow(-1, bit) is 1 or -1, so 150 gives -(150&127) = -22.
                    wendu = wendu * (int) Math.pow(-1.0D, (datas[6] & 128) >> 7);
                    // Map 16-30 degrees to the label index, clamping outside values
                    if (wendu < 16) {
                        wendu = 0;
                    } else if (wendu <= 30) {
                        // E.g. 24 becomes index 8 (24 ℃); 10 or -22 clamp to 0 and 35 clamps to
                        // 14.
                        wendu -= 16;
                    } else {
                        wendu = 14;
                    }
                    try {
                        // Uses the same keys loadSpecialData reads, so the entry round-trips
                        // through the stored JSON.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("channel", channel);
                        jsonObject.put("power", power == 1);
                        jsonObject.put("moshi", mode);
                        jsonObject.put("fengxiang", windDir);
                        jsonObject.put("fengsu", fanSpeed);
                        jsonObject.put("wendu", wendu);
                        boolean found = false;
                        JSONArray array = null;
                        String special_data_json = device.getSpecial_data_json();
                        if (special_data_json != null && special_data_json.length() > 0) {
                            array = new JSONArray(special_data_json);
                            if (array.equals(null)) {
                                array = null;
                            }
                        }
                        // An entry with the same channel is replaced, else one is appended, so
                        // each channel keeps one entry in first-seen order.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                if (object.getInt("channel") == channel) {
                                    array.put(i, jsonObject);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                array.put(jsonObject);
                            }
                        } else {
                            array = new JSONArray();
                            array.put(jsonObject);
                        }
                        // Persisted before the rebuild so the list and the stored JSON match.
                        device.setSpecial_data_json(array.toString());
                        device.update();
                        loadSpecialData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Advances only for the reply to the current query; once the head is popped,
                    // lastCommand holds the next query, so a late duplicate for the old channel no
                    // longer matches.
                    if (lastCommand != null && datas[3] == lastCommand[3] && awaitingResponse && pendingChannels.size() > 0) {
                        pendingChannels.remove(0);
                        requestNextChannel();
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Only logs; nothing extra is saved.
        LogUtils.warn("nian", "++++++++++++++++");
    }

    @Override
    protected void onDestroy() {
        // Stops mesh replies and clears pending timeouts and dismissals so no frame is sent after
        // destroy.
        App.mainBridge.unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Renders dataList purely by position arithmetic with a single view type, so any change to the
     * six-row block layout must be mirrored in the activity.
     */
    private static class ThermoregulatorAdapter extends RecyclerView.Adapter<ThermoregulatorAdapter.ThermoregulatorViewHolder> {
        private final Context context;

        /**
         * Passed into each holder at creation, so it must be set before the RecyclerView creates
         * holders, as onCreate does by setting it before setAdapter.
         */
        private ThermoregulatorAdapter.ItemClickListener listener;

        public interface ItemClickListener {
            void onItemClick(int i);
        }

        /**
         * The activity's dataList itself, not a copy.
         */
        private final ArrayList<Object> items;

        /**
         * Values stored in dataList index these arrays, so an index outside an array throws at
         * bind time.
         */
        public final String[] speedLabels = new String[]{"自动", "超低速", "中低速", "中速", "中高速", "高速", "超高速"};
        public final String[] temperatureLabels = new String[]{"16 ℃", "17 ℃", "18 ℃", "19 ℃", "20 ℃", "21 ℃", "22 ℃", "23 ℃", "24 ℃", "25 ℃", "26 ℃", "27 ℃", "28 ℃", "29 ℃", "30 ℃"};
        public final String[] modeLabels = new String[]{"自动", "制冷", "制热", "除湿", "送风"};
        public final String[] windLabels = new String[]{"自动", "向上", "向下", "向左", "向右"};

        @Override
        public int getItemCount() {
            return items.size();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(ThermoregulatorAdapter.ThermoregulatorViewHolder holder, int position) {
            // Logged on every bind.
            LogUtils.warn("nian", "mList: " + this.items.size() + " position: " + position);
            Object item = this.items.get(position);
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();

            // Converts the 20dp divider indent to pixels below.
            float density = metrics.density;
            TextView tv_title;
            TextView tv_detail;
            if (position != 0) {
                if (position == 1) {
                    tv_title = holder.titleView;
                    tv_title.setText("MAC");
                    tv_detail = holder.detailView;
                    tv_detail.setText((String) item);
                    holder.indicatorView.setVisibility(View.GONE);
                    holder.switchView.setVisibility(View.GONE);
                    // -1 as an ARGB int is opaque white.
                    holder.itemView.setBackgroundColor(-1);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.dividerView.getLayoutParams();
                    // Full-width divider under the MAC row.
                    layoutParams.leftMargin = 0;
                    return;
                } else {
                    // Same six-row block formula the activity uses.
                    int row = (position - 2) % 6;
                    if (row == 0) {
                        int channel = (int) item;
                        tv_title = holder.titleView;
                        tv_title.setText(String.valueOf(channel));
                        tv_detail = holder.detailView;
                        tv_detail.setText("");
                        holder.indicatorView.setVisibility(View.GONE);
                        holder.switchView.setVisibility(View.GONE);
                        // Transparent background sets channel header rows apart from the white
                        // setting rows.
                        holder.itemView.setBackgroundColor(0);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.dividerView.getLayoutParams();
                        layoutParams.leftMargin = 0;
                        return;
                    } else if (row == 1) {
                        tv_title = holder.titleView;
                        tv_title.setText("温控开关");
                        tv_detail = holder.detailView;
                        tv_detail.setText("");
                        // The switch image reflects the stored power Boolean; tapping the row
                        // sends a toggle instead of flipping it locally.
                        holder.switchView.setImageResource(((boolean) item ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose));
                        holder.indicatorView.setVisibility(View.GONE);
                        holder.switchView.setVisibility(View.VISIBLE);
                    } else if (row == 2) {
                        tv_title = holder.titleView;
                        tv_title.setText("风速");
                        tv_detail = holder.detailView;
                        tv_detail.setText(speedLabels[(int) item]);
                        holder.indicatorView.setVisibility(View.VISIBLE);
                        holder.switchView.setVisibility(View.GONE);
                    } else if (row == 3) {
                        tv_title = holder.titleView;
                        tv_title.setText("温度");
                        tv_detail = holder.detailView;
                        tv_detail.setText(temperatureLabels[(int) item]);
                        holder.indicatorView.setVisibility(View.VISIBLE);
                        holder.switchView.setVisibility(View.GONE);
                    } else if (row == 4) {
                        tv_title = holder.titleView;
                        tv_title.setText("模式");
                        tv_detail = holder.detailView;
                        tv_detail.setText(modeLabels[(int) item]);
                        holder.indicatorView.setVisibility(View.VISIBLE);
                        holder.switchView.setVisibility(View.GONE);
                    } else if (row == 5) {
                        tv_title = holder.titleView;
                        tv_title.setText("风向");
                        tv_detail = holder.detailView;
                        tv_detail.setText(windLabels[(int) item]);
                        holder.indicatorView.setVisibility(View.VISIBLE);
                        holder.switchView.setVisibility(View.GONE);
                        // The wind row ends its block, so its divider spans the full width.
                        holder.itemView.setBackgroundColor(-1);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.dividerView.getLayoutParams();
                        layoutParams.leftMargin = 0;
                        return;
                    } else {
                        return;
                    }
                }
            } else {
                tv_title = holder.titleView;
                tv_title.setText("名称");
                tv_detail = holder.detailView;
                tv_detail.setText((String) item);
                holder.indicatorView.setVisibility(View.GONE);
                holder.switchView.setVisibility(View.GONE);
            }
            // Name and power, speed, temperature and mode rows reach here.
            holder.itemView.setBackgroundColor(-1);
            // Indent the divider by 20dp
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.dividerView.getLayoutParams();
            // Rounds to the nearest pixel, e.g. density 1.5 gives 30.5 and then 30 px.
            layoutParams.leftMargin = ((int) ((20.0F * density) + 0.5F));
        }

        @Override
        public ThermoregulatorAdapter.ThermoregulatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, as RecyclerView attaches the view itself.
            return new ThermoregulatorAdapter.ThermoregulatorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thermoregulator, parent, false), listener);
        }

        private ThermoregulatorAdapter(Context context, ArrayList<Object> items) {
            this.context = context;
            this.items = items;
        }

        public void setOnItemClickListener(ThermoregulatorAdapter.ItemClickListener listener) {
            this.listener = listener;
        }



        private static class ThermoregulatorViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView detailView;
            ImageView indicatorView;
            ImageView switchView;
            View dividerView;

            public ThermoregulatorViewHolder(View itemView, ThermoregulatorAdapter.ItemClickListener clickListener) {
                super(itemView);
                titleView = itemView.findViewById(R.id.item_thermoregulator_text);
                detailView = itemView.findViewById(R.id.item_thermoregulator_detail_text);
                indicatorView = itemView.findViewById(R.id.item_thermoregulator_indicator);
                switchView = itemView.findViewById(R.id.item_thermoregulator_switch);
                dividerView = itemView.findViewById(R.id.item_thermoregulator_dividing);
                // The listener captured here is the one set when this holder was created.
                itemView.setOnClickListener(v -> {
                    // The MAC row and the channel header rows are not clickable
                    int position = getAdapterPosition();
                    // Headers sit at positions 2, 8, 14 and so on, e.g. (8-2)%6 = 0.
                    if (position != 1 && (position - 2) % 6 != 0) {
                        clickListener.onItemClick(position);
                    }
                });
            }
        }
    }
}

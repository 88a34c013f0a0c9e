/*
 * Lets the user view and change the presence or temperature trigger rule stored for one mesh
 * device, and shows the scene actions attached to that rule. onCreate reads the source type and
 * device id from the intent, registers for mesh replies on App.mainBridge, subscribes to RxBus for
 * dialog picks, and calls refreshView. refreshView parses the device's special-data JSON into
 * sensorJson and a flat row list for PirActionAdapter. Picking the first or second presence
 * trigger sends a command through DataModelApi and arms RetryHandler to resend it. onEvent cancels
 * the resends when a matching reply arrives, then saves sensorJson back into the device record or,
 * for the somebody trigger with no actions yet, opens the scene picker; sensorJson, triggerType,
 * commandBytes and retryCount are the state these paths share.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import com.calterex.csrmesh2.DataModelApi;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.dialog.EditTextDialog;
import com.ralrolin.yade.ui.dialog.MusicSelectDialog;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with App.mainBridge and subscribed to RxBus for its whole life, so both must be
 * released in onDestroy or they keep delivering to a finished screen.
 */
public class PirAutoActivity extends AppCompatActivity {
    protected ImageView ivLeft;
    protected TextView tvLeft;
    protected TextView titleText;
    protected RecyclerView recyclerView;
    protected TextView triggerText;
    protected ImageView rightDeleteIcon;
    protected ImageView rightAddIcon;
    /**
     * The adapter and this screen share one list instance: refreshView changes items in place and
     * then notifies the adapter, so items must not be reassigned after onCreate.
     */
    private PirActionAdapter adapter;
    /**
     * Rows of mixed type: a String is a section header, a JSONObject an action, and a Boolean or
     * Integer a repeat flag; PirActionAdapter chooses each row's layout from its runtime class.
     */
    private List<Object> items;
    /**
     * Mesh id from the deviceID extra, 0 if absent; used for DAO lookups, as the target of every
     * sendData call and to filter incoming replies by DeviceIdSrc.
     */
    private int deviceId;
    /**
     * Stays 0 when the sourNumber extra is missing; refreshView then builds no rows and
     * showTriggerDialog shows its dialog without setting items.
     */
    private int sourceType;//1,人体 2，温度
    /**
     * Current trigger rule: 1 somebody, 2 nobody, 3 or 4 both, 5 at or above the temperature
     * limit, 6 below it, following the labels refreshView shows. handleDialogEvent sets it before
     * any reply arrives, and onEvent only acts on a reply that matches this value.
     */
    private int triggerType;

    /**
     * Last command sent; RetryHandler resends this exact array, so it has to be assigned before
     * the first retry message is queued.
     */
    private byte[] commandBytes;
    /**
     * Resends already made for commandBytes; reset to 0 for each new command and capped at 3 by
     * RetryHandler.
     */
    private int retryCount;
    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity, normally the main thread; message what 1 is the only one it acts on.
     */
    RetryHandler retryHandler = new RetryHandler(this);
    /**
     * The body_sensor or temp_sensor object from the device record, chosen by sourceType; null
     * until refreshView parses one or a reply branch creates an empty one. Action objects in items
     * are elements of its arrays, so tagging them edits this object too.
     */
    private JSONObject sensorJson = null;

    /** Ended with the screen, as the registration on App.mainBridge is. */
    private rx.Subscription busSubscription;

    /**
     * Every click on the header bar and the trigger row goes to onViewClick; the lint suppression
     * covers that method's switch on resource ids, which lint flags when ids are not compile-time
     * constants.
     */
    @SuppressLint("NonConstantResourceId")
    View.OnClickListener clickListener = view -> onViewClick(view);

    /**
     * Order matters: views, the list and the adapter must exist before subscribeBus and
     * refreshView, because both the bus handler and the refresh write into triggerText, items and
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pir_auto);
        Intent intent = getIntent();
        // Both extras fall back to 0 when absent; a sourceType of 0 matches neither branch in
        // refreshView.
        sourceType = intent.getIntExtra("sourNumber", 0);
        deviceId = intent.getIntExtra("deviceID", 0);
        // Puts onEvent on the mesh reply bus; undone first thing in onDestroy.
        App.mainBridge.register(this);
        ivLeft = findViewById(R.id.iv_left);
        tvLeft = findViewById(R.id.tv_left);
        rightDeleteIcon = findViewById(R.id.right_delete);
        rightAddIcon = findViewById(R.id.right_add);
        ConstraintLayout constraintLayout = findViewById(R.id.constr_trigger);
        triggerText = findViewById(R.id.pir_trigger_tv);
        titleText = findViewById(R.id.pir_trigge_title_tv);
        ivLeft.setOnClickListener(clickListener);
        tvLeft.setOnClickListener(clickListener);
        rightDeleteIcon.setOnClickListener(clickListener);
        rightAddIcon.setOnClickListener(clickListener);
        constraintLayout.setOnClickListener(clickListener);
        recyclerView = findViewById(R.id.pir_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        items = new ArrayList<>();
        adapter = new PirActionAdapter(this,items);
        recyclerView.setAdapter(adapter);
        subscribeBus();
        // Fills the title, trigger label and rows from the stored device record.
        refreshView();
    }


    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: leave the mesh bus, end the RxBus subscription, and drop any
        // queued retry so RetryHandler cannot resend to the device after the screen is gone.
        App.mainBridge.unregister(this);
        busSubscription.unsubscribe();
        retryHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Add and delete in the header only log; the back icon and text close the screen; the trigger
     * row opens the trigger choice dialog.
     */
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.right_add:
                LogUtils.warn("pirlog","add");
                break;
            case R.id.right_delete:
                LogUtils.warn("pirlog","delete");
                break;
            case R.id.iv_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.constr_trigger:
                showTriggerDialog();
                break;
        }
    }

    private void subscribeBus() {
        // Listens on the app-wide RxBus; each BaseEvent is dispatched by key, picks from a dialog
        // go to handleDialogEvent and TAG_SET_VALUE events are only logged with their tag1, while
        // any other object on the bus is ignored.
        busSubscription = RxBus.INSTANCE.toObserverable().compose(RxTransformers.applyIoToMainSchedulers())
            .subscribe(obj -> {
                if (obj instanceof BaseEvent) {
                    BaseEvent event = (BaseEvent) obj;
                    // handleDialogEvent tells the trigger dialog and the scene dialog apart by the
                    // dialogId carried in tag1, not by this key.
                    if (event.getKey().equals("TAG_MUSIC_DIALOG_SELECT_INDEX")) {
                        handleDialogEvent(event);
                    } else if (event.getKey().equals("TAG_SET_VALUE")) {
                        LogUtils.warn("pirlog", "选到延时时间"+event.tag1);
                    }
                }
            });
    }

    //刷新视图
    private void refreshView() {
        // Rebuilds the screen from the stored device record: clears the label and rows, parses the
        // special-data JSON, keeps the sensor object in sensorJson and sets triggerType from its
        // trigger field. Missing keys and parse errors are caught and printed.
        triggerText.setText("");
        items.clear();
        // Body sensor rows depend on trigger. Example: trigger 3 with two somebody actions and one
        // nobody action gives header, action, action, repeat, header, action, repeat, which is
        // seven rows.
        if (sourceType == 1) {
            titleText.setText("人体感应");
            // The record is read fresh from DeviceDao on every call, so a refresh after onEvent
            // saves shows the just-written data.
            Device device = DeviceDao.INSTANCE.getDevice(deviceId);
            if (device == null) return;
            String special = device.getSpecial_data_json();
            if (special == null) return;
            try {
                JSONObject body_sensor_json = new JSONObject(special).getJSONObject("body_sensor");
                if (body_sensor_json == null) return;
                sensorJson = body_sensor_json;
                // The trigger read here overwrites any value handleDialogEvent set, which is how a
                // refresh discards an unconfirmed choice.
                triggerType = body_sensor_json.getInt("trigger");
                if (triggerType == 1) {
                    triggerText.setText("有人");
                    items.add("有人场景执行动作");
                    JSONArray somebody_actions = sensorJson.getJSONArray("somebody_actions");
                    for (int i = 0; i < somebody_actions.length(); i++) {
                        JSONObject somebody_actions_object = somebody_actions.getJSONObject(i);
                        // Tags each action with 0 for the somebody list, 1 for nobody and 2 for
                        // temperature actions; the tag lands on the object inside sensorJson's
                        // array, so it travels with sensorJson when a reply saves it back.
                        somebody_actions_object.put("atrigger", 0);
                        items.add(somebody_actions_object);
                    }
                    // The repeat flag follows its actions as a row of its own; for the body sensor
                    // it is read as a boolean.
                    boolean somebody_repeat = sensorJson.getBoolean("somebody_repeat");
                    items.add(somebody_repeat);
                } else if (triggerType == 2) {
                    triggerText.setText("无人");
                    items.add("无人场景执行动作");
                    JSONArray nobody_actions = sensorJson.getJSONArray("nobody_actions");
                    for (int i = 0; i < nobody_actions.length(); i++) {
                        JSONObject nobody_actions_object = nobody_actions.getJSONObject(i);
                        nobody_actions_object.put("atrigger", 1);
                        items.add(nobody_actions_object);
                    }
                    boolean nobody_repeat = sensorJson.getBoolean("nobody_repeat");
                    items.add(nobody_repeat);
                } else if (triggerType == 3 || triggerType == 4) {
                    triggerText.setText("有人/无人");
                    items.add("有人场景执行动作");
                    JSONArray somebody_actions = sensorJson.getJSONArray("somebody_actions");
                    for (int i = 0; i < somebody_actions.length(); i++) {
                        JSONObject somebody_actions_object = somebody_actions.getJSONObject(i);
                        somebody_actions_object.put("atrigger", 0);
                        items.add(somebody_actions_object);
                    }
                    boolean somebody_repeat = sensorJson.getBoolean("somebody_repeat");
                    items.add(somebody_repeat);
                    items.add("无人场景执行动作");
                    JSONArray nobody_actions = sensorJson.getJSONArray("nobody_actions");
                    for (int i = 0; i < nobody_actions.length(); i++) {
                        JSONObject nobody_actions_object = nobody_actions.getJSONObject(i);
                        nobody_actions_object.put("atrigger", 1);
                        items.add(nobody_actions_object);
                    }
                    boolean nobody_repeat = sensorJson.getBoolean("nobody_repeat");
                    items.add(nobody_repeat);
                }
                // A single full notify after all rows are added, since the list was rebuilt from
                // scratch.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sourceType == 2) {
            titleText.setText("温度感应");
            Device device = DeviceDao.INSTANCE.getDevice(deviceId);
            if (device == null) return;
            String special = device.getSpecial_data_json();
            // Unlike the body sensor path, an empty string is also turned away here before
            // parsing.
            if (special == null || special.length() <= 0) return;
            try {
                JSONObject temp_sensor_json = new JSONObject(special).getJSONObject("temp_sensor");
                if (temp_sensor_json == null) return;
                sensorJson = temp_sensor_json;
                triggerType = sensorJson.getInt("trigger");
                // A missing temp key throws before any row is added, so the whole temperature view
                // stays empty.
                int degree = sensorJson.getInt("temp");
                // 5 shows at-or-above the limit, 6 below it; for example trigger 5 with temp 30
                // shows ≥30℃. Any other trigger value gets no header, but its actions and repeat
                // row are still listed.
                if (triggerType == 5) {
                    triggerText.setText("≥" + degree + "℃");
                    items.add("温度过高执行动作");
                } else if (triggerType == 6) {
                    triggerText.setText("＜" + degree + "℃");
                    items.add("温度过低执行动作");
                }
                JSONArray actions = sensorJson.getJSONArray("actions");
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject actions_object = actions.getJSONObject(i);
                    // Temperature actions all share tag 2, since this sensor keeps a single
                    // actions list.
                    actions_object.put("atrigger", 2);
                    items.add(actions_object);
                }
                // Temperature stores repeat as an int, unlike the body sensor's boolean; the
                // adapter treats any nonzero number as on.
                int repeat = sensorJson.getInt("repeat");
                items.add(repeat);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers the trigger choices for the current source; handleDialogEvent reads the picked index
     * together with this dialogId, 1 for presence and 2 for temperature.
     */
    private void showTriggerDialog() {
        MusicSelectDialog dialog = new MusicSelectDialog(this);
        dialog.title = "选择：";
        if (sourceType == 1) {
            // Indexes 0, 1 and 2 here map to trigger types 1, 2 and 3 in handleDialogEvent.
            String[] dataarr = {"有人", "无人", "有人/无人"};
            dialog.items = dataarr;
            dialog.dialogId = 1;
        } else if (sourceType == 2) {
            String[] dataarr = {"温度≥", "温度＜"};
            dialog.items = dataarr;
            dialog.dialogId = 2;
        }
        dialog.show();
    }

    private void showNumberInputDialog() {
        // Prompts for a value from 0 to 255 with 5 prefilled; opened after a scene is picked in
        // the scene dialog.
        EditTextDialog dialog = new EditTextDialog(this, "输入一个0~255的数字", "5");
        dialog.show();
    }

    /**
     * Loaded on first use of the scene dialog and reused after that, so the names offered and the
     * index handleDialogEvent resolves come from the same list.
     */
    private List<Scene> scenes = null;
    /**
     * Resource index of the last scene picked; 0 until a pick is made.
     */
    private int selectedResIndex = 0;

    private void showSceneSelectDialog() {
        LogUtils.warn("pirlog", "0000000000000");
        // Opens the scene picker only while the somebody list holds fewer than 5 actions. A null
        // sensorJson or a missing somebody_actions array throws, is caught, and leaves the count
        // at 0, so the picker still opens. Example: 4 actions opens it, 5 does not.
        int somebody_count = 0;
        try {
            LogUtils.warn("pirlog", "1111111111111");
            JSONArray somebody_actions = sensorJson.getJSONArray("somebody_actions");
            somebody_count = somebody_actions.length();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.warn("pirlog", "222222222222222");
        }
        if (somebody_count < 5) {
            // Lazy load: a scene added elsewhere after the first call is not seen until the screen
            // is recreated.
            if (scenes == null) {
                scenes = SceneDao.INSTANCE.getSceneList();
            }
            LogUtils.warn("pirlog", "addSomebodyAction" + scenes.size());
            // With no scenes at all, nothing is shown.
            if (scenes.size() > 0) {
                LogUtils.warn("pirlog", "3333333333");
                MusicSelectDialog dialog = new MusicSelectDialog(this);
                dialog.title = "选择：";
                String[] sceneNames = new String[scenes.size()];
                for (int i = 0; i < scenes.size(); i++) {
                    Scene scene = scenes.get(i);
                    LogUtils.warn("pirlog", scene.getName());
                    sceneNames[i] = scene.getName();
                }
                dialog.items = sceneNames;
                // dialogId 3 routes the chosen index to the scene branch of handleDialogEvent.
                dialog.dialogId = 3;
                dialog.show();
            }
        }
    }

    private void handleDialogEvent(BaseEvent event) {
        // obj carries the chosen index and tag1 the dialogId of the dialog that was shown; both
        // are unboxed to int.
        int index = (int) event.getObj();
        int dialogId = (int) event.tag1;
        if (dialogId == 1) {
            if (index == 0) {
                // Picking the trigger already in effect sends nothing.
                if (triggerType != 1) {
                    triggerType = 1;
                    triggerText.setText("有人");
                    // New command: reset the retry count, queue the first retry 5 seconds out,
                    // then send. With RetryHandler this gives at most four sends, at 0, 5, 10 and
                    // 15 seconds, unless onEvent clears the queue on a reply.
                    retryCount = 0;
                    // The somebody and nobody commands differ only at indexes 3 and 5.
                    commandBytes = new byte[]{(byte) 0xEA, (byte) 0x8B, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
                    retryHandler.sendEmptyMessageDelayed(1, 5000);
                    CsrMeshApiWrapper.getInstance();
                    LogUtils.warn("pirlog", CsrMeshApiWrapper.bytesToHex(commandBytes));
                    // triggerType was already changed above, so the reply check in onEvent
                    // compares against the newly chosen value.
                    DataModelApi.sendData(deviceId, commandBytes, false);
                }
            } else if (index == 1) {
                if (triggerType != 2) {
                    triggerType = 2;
                    triggerText.setText("无人");
                    retryCount = 0;
                    commandBytes = new byte[]{(byte) 0xEA, (byte) 0x8B, (byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
                    retryHandler.sendEmptyMessageDelayed(1, 5000);
                    CsrMeshApiWrapper.getInstance();
                    LogUtils.warn("pirlog", CsrMeshApiWrapper.bytesToHex(commandBytes));
                    DataModelApi.sendData(deviceId, commandBytes, false);
                }
            } else if (index == 2) {
                // The combined choice only updates the label and triggerType; no command is sent
                // and no retry is armed.
                if (triggerType == 3 || triggerType == 4) {
                } else {
                    triggerType = 3;
                    triggerText.setText("有人/无人");
                }
            }
        } else if (dialogId == 2) {

        } else if (dialogId == 3) {
            // Bounds check against the cached scenes list; an index past its end is ignored.
            if (scenes.size() > index) {
                Scene scene = scenes.get(index);
                // Keeps the picked scene's resource index, then asks for the number.
                selectedResIndex = scene.getResIndex();
                showNumberInputDialog();
            }
        }
    }

    /**
     * Binds the mixed items list as header, action and repeat rows, each with its own layout and
     * holder. It holds the activity's own list instance, so it sees every change refreshView
     * makes.
     */
    private static class PirActionAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<Object> items;

        public PirActionAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
        }

        @Override public int getItemCount() {
            return items.size();
        }

        /**
         * Row type comes from the runtime class: String header, JSONObject action, anything else
         * repeat; the enum ordinal is the int onCreateViewHolder matches against.
         */
        @Override public int getItemViewType(int position) {
            Object obj = items.get(position);
            int viewType = 0;
            if (obj instanceof String) {//第一行
                viewType = ITEM_TYPE.ITEM_TYPE_FIRST.ordinal();
            } else if (obj instanceof JSONObject) {//动作
                viewType = ITEM_TYPE.ITEM_TYPE_ACTION.ordinal();
            } else {//重复
                viewType = ITEM_TYPE.ITEM_TYPE_REPEAT.ordinal();
            }
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Re-checks the row object's class instead of the holder, so each cast to a holder
            // class depends on getItemViewType using the same class tests in the same order.
            Object obj = items.get(position);
            if (obj instanceof String) {//第一行
                FirstViewHolder firstViewHolder = (FirstViewHolder) holder;
                firstViewHolder.textView.setText((String) obj);
            } else if (obj instanceof JSONObject) {//动作
                ActionViewHolder actionViewHolder = (ActionViewHolder) holder;
                JSONObject object = (JSONObject) obj;
                try {
                    // An action names its scene by scene_index, looked up as a CSR id; the scene's
                    // resIndex then picks the icon from appIconIdMap, and delay is shown as plain
                    // text.
                    int scene_index = object.getInt("scene_index");
                    Scene scene = SceneDao.INSTANCE.getSceneByCsrId(scene_index);
                    actionViewHolder.sceneText.setText(scene.getName());
                    int resIndex = scene.getResIndex();
                    Integer integer = SceneDao.INSTANCE.appIconIdMap.get(resIndex);
                    actionViewHolder.sceneIcon.setImageResource(integer.intValue());
                    int delay = object.getInt("delay");
                    actionViewHolder.delayText.setText(String.valueOf(delay));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {//重复
                RepeatViewHolder repeatViewHolder = (RepeatViewHolder) holder;
                // Accepts a Boolean from body sensor rows or a Number from temperature rows, where
                // any nonzero value counts as on, and picks the open or closed drawable.
                boolean somebody_repeat = obj instanceof Boolean ? (Boolean) obj : ((Number) obj).intValue() != 0;
                repeatViewHolder.repeatImage.setImageResource(somebody_repeat ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
            }
        }

        /**
         * Inflates the layout matching the view type, with attachToRoot false because RecyclerView
         * attaches the row itself.
         */
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == ITEM_TYPE.ITEM_TYPE_FIRST.ordinal()) {
                holder = new FirstViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_pir_first, parent, false));
            } else if (viewType == ITEM_TYPE.ITEM_TYPE_ACTION.ordinal()) {
                holder = new ActionViewHolder(LayoutInflater.from(this.context)
                    .inflate(R.layout.item_pir_action, parent, false));
            } else {
                holder = new RepeatViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_pir_repeat, parent, false));
            }
            return holder;
        }

        /**
         * Holder for the repeat flag row; its image click goes to onClick1, whose switch matches
         * only that image's id.
         */
        private static class RepeatViewHolder extends RecyclerView.ViewHolder {
            ImageView repeatImage;

            public RepeatViewHolder(View rootView) {
                super(rootView);
                repeatImage =
                    (ImageView) rootView.findViewById(R.id.item_pir_repeat_imageview);
                repeatImage.setOnClickListener(view -> onClick1(view));
            }

            private void onClick1(View view) {
                switch (view.getId()) {
                    case R.id.item_pir_repeat_imageview:
                        break;
                }
            }
        }

        /**
         * Holder for a section header row with its title and add and remove icons; both icons
         * share one listener that dispatches on view id.
         */
        private static class FirstViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView addIcon;
            ImageView removeIcon;
            View.OnClickListener clickListener = view -> onClick(view);

            public FirstViewHolder(View rootView) {
                super(rootView);
                textView = (TextView) rootView.findViewById(R.id.item_pir_first_textview);
                addIcon =
                    (ImageView) rootView.findViewById(R.id.item_pir_action_add);
                removeIcon =
                    (ImageView) rootView.findViewById(R.id.item_pir_first_remove);
                addIcon.setOnClickListener(clickListener);
                removeIcon.setOnClickListener(clickListener);
            }

            private void onClick(View view) {
                switch (view.getId()) {
                    case R.id.item_pir_action_add:
                        break;
                    case R.id.item_pir_first_remove:
                        break;
                }
            }
        }

        /**
         * Holder for one action row: scene icon and name, delay text, and remove, add and reduce
         * icons sharing one click listener.
         */
        private static class ActionViewHolder extends RecyclerView.ViewHolder {
            ImageView sceneIcon;
            TextView sceneText;
            TextView delayText;
            ImageView removeIcon;
            ImageView addIcon;
            ImageView reduceIcon;

            View.OnClickListener clickListener = view -> onClick(view);

            public ActionViewHolder(View rootView) {
                super(rootView);
                sceneIcon =
                    (ImageView) rootView.findViewById(R.id.item_pir_action_sceneicon);
                sceneText =
                    (TextView) rootView.findViewById(R.id.item_pir_action_scenetext);
                delayText =
                    (TextView) rootView.findViewById(R.id.item_pir_action_delaytext);
                removeIcon =
                    (ImageView) rootView.findViewById(R.id.item_pir_action_remove);
                addIcon =
                    (ImageView) rootView.findViewById(R.id.item_pir_action_add);
                reduceIcon =
                    (ImageView) rootView.findViewById(R.id.item_pir_action_reduce);
                removeIcon.setOnClickListener(clickListener);
                addIcon.setOnClickListener(clickListener);
                reduceIcon.setOnClickListener(clickListener);
            }

            private void onClick(View view) {
                switch (view.getId()) {
                    case R.id.item_pir_action_add:
                        break;
                    case R.id.item_pir_action_reduce:
                        break;
                    case R.id.item_pir_action_remove:
                        break;
                }
            }
        }

        /**
         * Both getItemViewType and onCreateViewHolder use ordinal(), so reordering these constants
         * changes the ints but keeps the mapping consistent.
         */
        private enum ITEM_TYPE {
            ITEM_TYPE_FIRST,//首行
            ITEM_TYPE_ACTION,//动作行
            ITEM_TYPE_REPEAT,//重复命令行
        }
    }

    /**
     * Otto subscriber for mesh replies. Only data-block events from this screen's device whose hex
     * starts with EB8B01 are handled, and each one cancels pending retries. With bytes[4] zero,
     * bytes[3] and triggerType pick one branch: 0 with type 1 or 3, 1 with type 2 or 4, 2 with
     * type 5 or 6. A nonzero bytes[4] only rebuilds from the stored record.
     */
    @Subscribe public void onEvent(MeshResponseEvent responseEvent) {
        if (responseEvent != null) {
            Bundle responseBundle = responseEvent.data;
            if (responseBundle != null && responseEvent.type == MeshResponseEvent.ResponseEvent.DATA_RECEIVE_BLOCK) {
                // DeviceIdSrc names the sender; replies from other devices are logged and
                // otherwise ignored.
                int id = responseBundle.getInt("DeviceIdSrc");
                byte[] bytes =
                    responseEvent.data.getByteArray("DatagramOctets");
                String hex = CsrMeshApiWrapper.getInstance().bytesToHex(bytes);
                LogUtils.warn("pirlog", hex + "  " + id);
                if (deviceId == id) {
                    if (hex.startsWith("EB8B01")) {//人体回执
                        // Any matching reply from this device stops the retry chain before its
                        // status is checked, so a failed reply is not resent either.
                        retryHandler.removeMessages(1);
                        if (bytes[4] == (byte) 0x00) {//成功
                            // A reply whose bytes[3] does not fit the current triggerType falls
                            // through every branch and changes nothing.
                            if (bytes[3] == (byte) 0x00 && triggerType == 1) {//有人
                                // True only when sensorJson holds a nonempty somebody_actions
                                // array; a missing array throws, is caught, and counts as none.
                                boolean hasAction = false;
                                if (sensorJson != null) {
                                    try {
                                        if (sensorJson.getJSONArray("somebody_actions").length() > 0) {
                                            hasAction = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // With actions present the trigger is saved: sensorJson gets
                                // trigger 1 and becomes body_sensor in a fresh root object that
                                // keeps the stored temp_sensor, then the record is updated and the
                                // screen rebuilt.
                                if (hasAction) {
                                    try {
                                        sensorJson.put("trigger", 1);
                                        Device device =
                                            DeviceDao.INSTANCE.getDevice(deviceId);
                                        if (device != null) {
                                            // Only body_sensor and temp_sensor are written into
                                            // the new root, so any other top-level keys in the
                                            // stored special data are not carried over.
                                            JSONObject temp_sensor = null;
                                            String special = device.getSpecial_data_json();
                                            if (special.length() > 0) {
                                                JSONObject temp_sensor_json =
                                                    new JSONObject(special).getJSONObject("temp_sensor");
                                                if (temp_sensor_json != null) {
                                                    temp_sensor = temp_sensor_json;
                                                }
                                            }
                                            JSONObject object = new JSONObject();
                                            object.put("body_sensor", sensorJson);
                                            if (temp_sensor != null) {
                                                object.put("temp_sensor", temp_sensor);
                                            }
                                            // The root replaces the stored string wholesale and
                                            // device.update persists it before the refresh reads
                                            // it back.
                                            device.setSpecial_data_json(object.toString());
                                            device.update();
                                            // refreshView touches views, hence the hop to the UI
                                            // thread; it re-reads the record saved just above.
                                            runOnUiThread(this::refreshView);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // With no actions yet, the trigger is set only in memory and
                                    // not saved, and the scene picker opens so an action can be
                                    // chosen first.
                                    try {
                                        if (sensorJson == null) {
                                            sensorJson = new JSONObject();
                                        }
                                        sensorJson.put("trigger", 1);
                                        showSceneSelectDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (bytes[3] == (byte) 0x01 && triggerType == 2) {//无人
                                boolean hasAction = false;
                                if (sensorJson != null) {
                                    try {
                                        if (sensorJson.getJSONArray("nobody_actions").length() > 0) {
                                            hasAction = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (hasAction) {
                                    try {
                                        sensorJson.put("trigger", 2);
                                        Device device =
                                            DeviceDao.INSTANCE.getDevice(deviceId);
                                        if (device != null) {
                                            JSONObject temp_sensor = null;
                                            String special = device.getSpecial_data_json();
                                            if (special.length() > 0) {
                                                JSONObject temp_sensor_json =
                                                    new JSONObject(special).getJSONObject("temp_sensor");
                                                if (temp_sensor_json != null) {
                                                    temp_sensor = temp_sensor_json;
                                                }
                                            }
                                            JSONObject object = new JSONObject();
                                            object.put("body_sensor", sensorJson);
                                            if (temp_sensor != null) {
                                                object.put("temp_sensor", temp_sensor);
                                            }
                                            device.setSpecial_data_json(object.toString());
                                            device.update();
                                            runOnUiThread(this::refreshView);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        if (sensorJson == null) {
                                            sensorJson = new JSONObject();
                                        }
                                        sensorJson.put("trigger", 2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (bytes[3] == (byte) 0x00 && triggerType == 3) {//有人
                                boolean hasAction = false;
                                if (sensorJson != null) {
                                    try {
                                        if (sensorJson.getJSONArray("somebody_actions").length() > 0) {
                                            hasAction = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (hasAction) {
                                    try {
                                        sensorJson.put("trigger", 3);
                                        Device device =
                                            DeviceDao.INSTANCE.getDevice(deviceId);
                                        if (device != null) {
                                            JSONObject temp_sensor = null;
                                            String special = device.getSpecial_data_json();
                                            if (special.length() > 0) {
                                                JSONObject temp_sensor_json =
                                                    new JSONObject(special).getJSONObject("temp_sensor");
                                                if (temp_sensor_json != null) {
                                                    temp_sensor = temp_sensor_json;
                                                }
                                            }
                                            JSONObject object = new JSONObject();
                                            object.put("body_sensor", sensorJson);
                                            if (temp_sensor != null) {
                                                object.put("temp_sensor", temp_sensor);
                                            }
                                            device.setSpecial_data_json(object.toString());
                                            device.update();
                                            runOnUiThread(this::refreshView);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        if (sensorJson == null) {
                                            sensorJson = new JSONObject();
                                        }
                                        sensorJson.put("trigger", 3);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (bytes[3] == (byte) 0x01 && triggerType == 4) {//无人
                                boolean hasAction = false;
                                if (sensorJson != null) {
                                    try {
                                        if (sensorJson.getJSONArray("nobody_actions").length() > 0) {
                                            hasAction = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (hasAction) {
                                    try {
                                        sensorJson.put("trigger", 4);
                                        Device device =
                                            DeviceDao.INSTANCE.getDevice(deviceId);
                                        if (device != null) {
                                            JSONObject temp_sensor = null;
                                            String special = device.getSpecial_data_json();
                                            if (special.length() > 0) {
                                                JSONObject temp_sensor_json =
                                                    new JSONObject(special).getJSONObject("temp_sensor");
                                                if (temp_sensor_json != null) {
                                                    temp_sensor = temp_sensor_json;
                                                }
                                            }
                                            JSONObject object = new JSONObject();
                                            object.put("body_sensor", sensorJson);
                                            if (temp_sensor != null) {
                                                object.put("temp_sensor", temp_sensor);
                                            }
                                            device.setSpecial_data_json(object.toString());
                                            device.update();
                                            runOnUiThread(this::refreshView);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        if (sensorJson == null) {
                                            sensorJson = new JSONObject();
                                        }
                                        sensorJson.put("trigger", 4);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (bytes[3] == (byte) 0x02 && triggerType == 5) {//高温
                                boolean hasAction = false;
                                if (sensorJson != null) {
                                    try {
                                        if (sensorJson.getJSONArray("actions").length() > 0) {
                                            hasAction = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (hasAction) {
                                    try {
                                        sensorJson.put("trigger", 5);
                                        Device device =
                                            DeviceDao.INSTANCE.getDevice(deviceId);
                                        if (device != null) {
                                            JSONObject temp_sensor = null;
                                            String special = device.getSpecial_data_json();
                                            if (special.length() > 0) {
                                                JSONObject temp_sensor_json =
                                                    new JSONObject(special).getJSONObject("body_sensor");
                                                if (temp_sensor_json != null) {
                                                    temp_sensor = temp_sensor_json;
                                                }
                                            }
                                            JSONObject object = new JSONObject();
                                            object.put("temp_sensor", sensorJson);
                                            if (temp_sensor != null) {
                                                object.put("body_sensor", temp_sensor);
                                            }
                                            device.setSpecial_data_json(object.toString());
                                            device.update();
                                            runOnUiThread(this::refreshView);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        if (sensorJson == null) {
                                            sensorJson = new JSONObject();
                                        }
                                        sensorJson.put("trigger", 5);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (bytes[3] == (byte) 0x02 && triggerType == 6) {//低温
                                boolean hasAction = false;
                                if (sensorJson != null) {
                                    try {
                                        if (sensorJson.getJSONArray("actions").length() > 0) {
                                            hasAction = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (hasAction) {
                                    try {
                                        sensorJson.put("trigger", 6);
                                        Device device =
                                            DeviceDao.INSTANCE.getDevice(deviceId);
                                        if (device != null) {
                                            JSONObject temp_sensor = null;
                                            String special = device.getSpecial_data_json();
                                            if (special.length() > 0) {
                                                JSONObject temp_sensor_json =
                                                    new JSONObject(special).getJSONObject("body_sensor");
                                                if (temp_sensor_json != null) {
                                                    temp_sensor = temp_sensor_json;
                                                }
                                            }
                                            JSONObject object = new JSONObject();
                                            object.put("temp_sensor", sensorJson);
                                            if (temp_sensor != null) {
                                                object.put("body_sensor", temp_sensor);
                                            }
                                            device.setSpecial_data_json(object.toString());
                                            device.update();
                                            runOnUiThread(this::refreshView);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        if (sensorJson == null) {
                                            sensorJson = new JSONObject();
                                        }
                                        sensorJson.put("trigger", 6);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {//失败,回复重刷
                            // A nonzero bytes[4] drops the unconfirmed choice by rebuilding from
                            // the stored record, which resets triggerType and the label.
                            runOnUiThread(this::refreshView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resends commandBytes every 5 seconds while retryCount is below 3; handleDialogEvent starts
     * the chain and onEvent or onDestroy ends it by removing message 1. It reads and writes the
     * activity's fields directly on the looper it was built on.
     */
    private static final class RetryHandler extends Handler {
        /**
         * Strong reference to the screen; onDestroy removes queued messages so none run after the
         * screen ends.
         */
        PirAutoActivity activity;

        public RetryHandler(PirAutoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Each pass queues the next check and then resends; once the count reaches 3
                // nothing more is queued, which ends the chain. Example: the third retry sets the
                // count to 3, and the check 5 seconds later does nothing.
                if (activity.retryCount < 3) {
                    activity.retryCount = activity.retryCount + 1;
                    activity.retryHandler.sendEmptyMessageDelayed(1, 5000);
                    DataModelApi.sendData(activity.deviceId, activity.commandBytes, false);
                }
            }
        }
    }

}

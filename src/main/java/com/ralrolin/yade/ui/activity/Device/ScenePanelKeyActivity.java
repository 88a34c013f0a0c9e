/*
 * Lets the user choose which scene one key of a scene panel triggers, and set an optional timer
 * for that key that fires once on a date or repeats weekly. The key's entry in the device's
 * special-data JSON array is loaded into one flat list of mixed objects. The nested adapter
 * renders that list, and both the adapter and the save and send code tell rows apart by object
 * type and by distance from the end of the list. Tapping the right title view sends the scene
 * packet. The device's reply, arriving on the event bus, then leads to the timer packet or to a
 * save, while a handler retries the scene packet and closes the loading dialog.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calterex.csrmesh2.DataModelApi;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.ui.fragment.LoadingFragment;
import com.ralrolin.yade.utils.HexCodec;
import com.ralrolin.yade.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralrolin.yade.ui.base.BaseActivity;

/**
 * Holds the panel device, the key being edited and the row list for the screen. The adapter
 * receives this same list object, so each edit made here is shown once notifyDataSetChanged is
 * called. All state is touched from UI callbacks, bus events and the handler.
 */
public class ScenePanelKeyActivity extends BaseActivity {
    /**
     * Loaded in onCreate from the did extra. Its special-data JSON is an array with objects
     * matched by key_num, holding scene_index, timer_on, time, repeat_on, repeat, date and
     * timer_index.
     */
    private Device device;
    /**
     * Key number from the intent, -1 when absent. It selects the JSON entry and, in
     * sendTimerCommand, the key bit 2^(keyNum-1).
     */
    private int keyNum;
    /**
     * Rows in display order. With a matched scene and the timer on, the list reads: chosen Scene,
     * section title, other scenes, timer title, timer_on true, time string, repeat_on, then a
     * repeat mask Integer or a date string. With the timer off, the list ends at the timer_on
     * Boolean. The switch therefore sits at size-4 or size-1 depending on its state.
     */
    private List<Object> panelItems;
    /**
     * loading框
     */
    private LoadingFragment progressDialog;

    /**
     * Last scene packet, kept so that the timeout handler resends exactly the same bytes.
     */
    private byte[] pendingCommand;
    /**
     * Set to 1 while a scene packet awaits its 0xb0 reply. onEvent ignores that reply unless this
     * is 1, and it resets the value to 0 on receipt.
     */
    private int pendingStep;
    /**
     * Resends of the current scene packet so far. It is reset to 0 for each new send and is capped
     * at 3 by TimeoutHandler.
     */
    private int retryCount;

    @SuppressLint("NonConstantResourceId")
    View.OnClickListener clickListener = view -> onKeyClick(view);

    /**
     * Both left views close the screen without saving anything. Only the right view starts the
     * send path. Other ids fall through and do nothing.
     */
    private void onKeyClick(View v){
        switch (v.getId()){
            case R.id.iv_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                sendSceneCommand();
                break;
        }
    }


    /**
     * 只有下达修改场景
     */
    private void sendSceneCommand(){
        // Index 0 holds a Scene only when the stored scene_index matched a scene or the user
        // picked one. Otherwise index 0 is the section title and the tap sends nothing.
        Object obj = panelItems.get(0);
        if (obj instanceof Scene) {
            Scene s = (Scene) obj;
            // Never null here, because onCreate replaces null with an empty string. An empty
            // string skips everything, so a key without stored settings cannot be sent.
            String extend_json = device.getSpecial_data_json();
            if (extend_json.length() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray(extend_json);
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject item = (JSONObject) jsonArray.get(i);
                        // getInt throws JSONException for an entry without key_num, and the catch
                        // below then ends the whole scan.
                        int k_num = item.getInt("key_num");
                        if (k_num == keyNum) {
                            // Only a changed scene goes to the device; the timer step then follows
                            // from its reply in onEvent. An unchanged scene goes straight to the
                            // timer command if the timer is on.
                            if(item.getInt("scene_index") != s.getCsrsceneid()) {                       //有场景变化
                                // The dialog stays up until onEvent receives the reply or until
                                // TimeoutHandler gives up after its resends.
                                showFragment(getSupportFragmentManager());

                                //查看场景
                                pendingStep = 1;                                                        //修改第1步(场景)
                                retryCount = 0;

                                // Eight bytes in total: command 0x9b, then a length of 6 that
                                // counts the bytes after the length byte, then mask, key and the
                                // scene id split low byte first. For scene id 0x0102 the two id
                                // bytes are 0x02 then 0x01.
                                pendingCommand = new byte[]{(byte) 0x9b,                                //命令
                                        (byte) 6,                                                       //数据长度
                                        (byte) 0x01,                                                    //mask
                                        (byte) keyNum,                                                  //指定场景面板键
                                        (byte) (s.getCsrsceneid() & 0xff),                      //场景下标（低8位）
                                        (byte) (((s.getCsrsceneid() & 0xff00) >> 8)),           //场景下标（高8位）
                                        (byte) 0x00,                                                    //渐变时间（小）
                                        (byte) 0x00                                                     //渐变时间（大）
                                };

                                // Message 1 fires after 5 s unless onEvent removes it on the
                                // reply. TimeoutHandler then resends pendingCommand.
                                timeoutHandler.sendEmptyMessageDelayed(1, 5000);
                                DataModelApi.sendData(device.getCsrDeviceId(), pendingCommand, false);
                            }
                            else {                                                                        //场景没变化，检测定时
                                // A Boolean as the last row means the timer is off. Any other last
                                // row means the timer is on, so the timer packet is sent without
                                // checking isSpecialDataChanged. When the scene is unchanged and
                                // the timer is off, the tap sends and saves nothing.
                                if (!(panelItems.get(panelItems.size() - 1) instanceof Boolean)) {
                                    sendTimerCommand();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds panelItems from the stored entry for keyNum and from the full scene list. If no
     * entry matches, or the JSON is empty, the list holds only the section title. A parse error
     * partway through keeps whatever rows were added before it.
     */
    private void loadPanelItems(){
        panelItems.clear();
        //1. section
        panelItems.add("场景选择");
        //2.0 scene
        //2.1 timer on
        //2.2 time
        //2.3 repeat on
        //2.4 repeat or date
        LogUtils.warn("nian", "<<<<<"+device.getSpecial_data_json());
        String extend_json = device.getSpecial_data_json();
        LogUtils.warn("nian", ">>>>>");
        if (extend_json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(extend_json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    int k_num = item.getInt("key_num");
                    if (k_num == keyNum) {
                        int s_index = item.getInt("scene_index");


                        // Scenes are taken in DAO order. onItemClick relies on this same order to
                        // put an unchosen scene back next to its neighbour.
                        List<Scene> scenes = SceneDao.INSTANCE.getSceneList();                  //所有场景
                        if (scenes.size() > 0) {
                            for (int j = 0; j< scenes.size(); j++) {
                                Scene s = scenes.get(j);
                                // A scene whose id equals scene_index goes to index 0 and later
                                // shows the check icon. If several scenes match, the last one ends
                                // up at index 0. If none matches, index 0 stays the title and no
                                // scene is chosen.
                                if (s.getCsrsceneid() == s_index) {
                                    panelItems.add(0, s);
                                } else {
                                    panelItems.add(s);
                                }
                            }
                        }

                        // From here, rows are appended in a fixed tail order. getItemViewType,
                        // saveSpecialData, isSpecialDataChanged and sendTimerCommand all decode
                        // this tail by its offset from the end.
                        panelItems.add("定时选择");
                        // A missing timer_on field throws, and the list then ends at the timer
                        // title with no switch row.
                        boolean timer_on = item.getBoolean("timer_on");
                        panelItems.add(timer_on);
                        // Time, repeat_on and the last row are added only when the timer is on,
                        // which gives the four-row tail. With the timer off, the timer_on row is
                        // the last one.
                        if (timer_on) {
                            String time = item.getString("time");
                            panelItems.add(time);
                            boolean repeat_on = item.getBoolean("repeat_on");
                            panelItems.add(repeat_on);
                            // Exactly one row follows repeat_on. It is an Integer mask for weekly
                            // repeat or a date String for a single run, and the adapter picks its
                            // view from that type.
                            if (repeat_on) {
                                int repeat = item.getInt("repeat");
                                panelItems.add(repeat);
                            } else {
                                String date = item.getString("date");
                                panelItems.add(date);
                            }
                        }

                        // Stops at the first entry for this key, so any later duplicate entry is
                        // never shown.
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_panel_key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing did gives -1. The device returned here is dereferenced right away, so callers
        // must pass the id of an existing device.
        int did = getIntent().getIntExtra("did", -1);
        device = DeviceDao.INSTANCE.getDevice(did);
        // A panel without key settings yet has none stored; every reader below takes it as "".
        if (device.getSpecial_data_json() == null) device.setSpecial_data_json("");
        // The -1 default matches no entry unless the JSON holds key_num -1. In that case the
        // screen shows only the section title.
        keyNum = getIntent().getIntExtra("keyNum", -1);

        ImageView ivLeft = (ImageView) findViewById(R.id.iv_left);
        TextView tvLeft = (TextView) findViewById(R.id.tv_left);
        TextView tvRight = (TextView) findViewById(R.id.tv_right);

        ivLeft.setOnClickListener(clickListener);
        tvLeft.setOnClickListener(clickListener);
        tvRight.setOnClickListener(clickListener);

        RecyclerView rv = (RecyclerView) findViewById(R.id.scene_panel_key_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(llm);

        // Created before loadPanelItems fills it and before the adapter wraps it. Later code
        // mutates this one list and never replaces it, which keeps the adapter in step.
        panelItems = new ArrayList<>();
        loadPanelItems();

        ScenePanelKeyAdapter adapter = new ScenePanelKeyAdapter(this, panelItems);
        // Each callback below re-parses the stored JSON and edits panelItems only if an entry for
        // keyNum exists. Each also checks the row's type and offset from the end before touching
        // it, so a position that no longer fits that row is ignored.
        adapter.setListener(new ScenePanelKeyAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View v, int p) {
                LogUtils.warn("nian", "onItemClick: "+p);
                // p is never 0 here, because SceneHolder drops taps on the chosen scene.
                Object obj = panelItems.get(p);
                if (obj instanceof Scene) {
                    //进行数据操作，把选中场景放置层级最高（索引为0）
                    panelItems.remove(p);
                    Object item = panelItems.get(0);
                    // A Scene at index 0 is the previous choice. It is swapped out, and the
                    // clicked scene takes its place at the top.
                    if (item instanceof Scene) {
                        panelItems.remove(0);
                        panelItems.add(0, obj);

                        //把未选中的场景放到同下标场景后面，如果小于第一个，则放到第一场景位置
                        List<Scene> scenes = SceneDao.INSTANCE.getSceneList();                  //所有场景，面板下拉列表中含有全部场景
                        // The previous choice goes back among the unchosen scenes, next to its
                        // DAO-order neighbour. Example with DAO order A, B, C and B chosen: the
                        // list starts B, title, A, C. Clicking C gives C, title, A, and B is then
                        // inserted after A, giving C, title, A, B.
                        if (scenes.size() > 0) {
                            int index = 0;
                            Scene o = (Scene) item;
                            // Finds the previous choice's position in DAO order. If it is not in
                            // the DAO list, index stays 0.
                            for (int i = 0; i < scenes.size(); i++) {

                                Scene s = scenes.get(i);
                                if (s.getCsrsceneid() == o.getCsrsceneid()) {                       //取第i个scene的下标
                                    index = i;
                                    break;
                                }
                            }

                            // Steps to the scene just before it in DAO order. If that neighbour is
                            // the newly chosen scene, now at index 0, it steps back one more when
                            // possible.
                            if (index > 0) {
                                index--;
                                Scene s = scenes.get(index);
                                if (s.getCsrsceneid() == ((Scene) obj).getCsrsceneid() && index > 0) {
                                    s = scenes.get(index - 1);
                                }
                                // Searches panelItems from position 1 for that neighbour. If the
                                // neighbour is not found, index stays 1 and the previous choice
                                // lands at index 2, right under the title.
                                index = 1;
                                for (int i = 1; i < panelItems.size(); i++) {
                                    obj = panelItems.get(i);
                                    if (obj instanceof Scene) {
                                        if (((Scene)obj).getCsrsceneid() == s.getCsrsceneid()) {
                                            index = i;
                                            break;
                                        }
                                    }
                                }
                                index++;
                                panelItems.add(index, item);                                        //选中场景的前一个场景的后面
                            } else {
                                // A previous choice that is first in DAO order, or not in the list
                                // at all, goes to index 2, directly under the section title at
                                // index 1.
                                panelItems.add(2, item);
                            }
                        }
                    } else {
                        // Index 0 was the section title, so no scene had been chosen. The clicked
                        // scene simply moves to the top and nothing needs to be put back.
                        panelItems.add(0, obj);
                    }
                    // A full refresh is needed because rows shifted and the check icon depends
                    // only on position 0.
                    adapter.notifyDataSetChanged();
                }
            }

            // Handles the timer switch row. Turning the timer on rebuilds the three timer rows
            // from the stored JSON but saves nothing; those rows are stored after the device
            // acknowledges. Turning it off trims the list and saves at once.
            @Override
            public void onTimerSwitch(View v, int p, boolean o) {
                LogUtils.warn("nian", "onTimerOnSwitchClick: "+p+" "+o);
                String extend_json = device.getSpecial_data_json();
                if (extend_json.length() > 0) {
                    try {
                        JSONArray jsonArray = new JSONArray(extend_json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            int k_num = item.getInt("key_num");
                            if (k_num == keyNum) {
                                if(panelItems.get(p) instanceof Boolean) {
                                    // Only the switch row is handled: size-4 when the timer is on,
                                    // size-1 when it is off.
                                    if(p == panelItems.size() - 4 || p == panelItems.size() - 1 ) {
                                        panelItems.remove(p);
                                        panelItems.add(p, o);
                                        LogUtils.warn("nian", " "+p+" "+o+" "+panelItems.size());
                                        // Turning on assumes the switch is the last row. The three
                                        // timer rows are appended after it, and the switch ends up
                                        // at size-4.
                                        if (o)  {                                                       //开
                                            String s = item.getString("time");
                                            // 24:00 marks a time that was never set, so the
                                            // current hour and minute are used. These are
                                            // unpadded: 9 hours and 5 minutes become 9:5, which
                                            // parseInt still reads back.
                                            if(s.contentEquals("24:00")) {
                                                Calendar calendar = Calendar.getInstance();                 //获取时区指定的日历的实例。()默认当前时间
                                                int h = calendar.get(Calendar.HOUR_OF_DAY);
                                                int m = calendar.get(Calendar.MINUTE);
                                                panelItems.add(h + ":" + m);                             //时刻
                                            } else {
                                                panelItems.add(s);
                                            }
                                            // repeat_on and the last row are restored from the
                                            // JSON. saveSpecialData leaves these fields in place
                                            // while the timer is off.
                                            boolean down = item.getBoolean("repeat_on");
                                            panelItems.add(down);
                                            if (down) {
                                                int r = item.getInt("repeat");
                                                panelItems.add(r);
                                            } else {
                                                String d = item.getString("date");
                                                // 0000:00:00 marks an unset date, so today's date
                                                // with a 1-based month is used instead.
                                                if (d.contentEquals("0000:00:00")) {
                                                    Calendar calendar = Calendar.getInstance();                 //获取时区指定的日历的实例。()默认当前时间
                                                    int Y = calendar.get(Calendar.YEAR);
                                                    int Mon = calendar.get(Calendar.MONTH) + 1;
                                                    int d0 = calendar.get(Calendar.DAY_OF_MONTH);
                                                    panelItems.add(Y + ":" + Mon + ":" + d0);                        //日期
                                                } else {
                                                    panelItems.add(d);
                                                }
                                            }
                                        } else {                                                        //关，从开关之后的数据移除
                                            // Drops every row after the switch, leaving the switch
                                            // last. The save that follows stores timer_on false
                                            // together with whatever scene sits at index 0,
                                            // without any packet being sent.
                                            int t = panelItems.size();
                                            if (t > p + 1) {
                                                panelItems.subList(p + 1, t).clear();
                                            }

                                            saveSpecialData();                                      //保存数据库

                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Handles the repeat-or-date choice. Each tap rebuilds the last row from the stored
            // JSON, not from what is on screen.
            @Override
            public void onRepeatChoice(View v, int p, boolean r) {
                LogUtils.warn("nian", "p: " + p + " r: " + r);
                String extend_json = device.getSpecial_data_json();
                if (extend_json.length() > 0) {
                    try {
                        JSONArray jsonArray = new JSONArray(extend_json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            item.keys();
                            int k_num = item.getInt("key_num");
                            if (k_num == keyNum) {
                                if(panelItems.get(p) instanceof Boolean) {
                                    // Only the repeat_on row is handled. That row exists only
                                    // while the timer is on, at size-2.
                                    if(p == panelItems.size() - 2) {
                                        panelItems.remove(p);
                                        panelItems.add(p, r);
                                        // The last row is always replaced, even when the same
                                        // option is tapped again. An unsaved mask or date is
                                        // therefore reset to its stored value.
                                        panelItems.remove(p + 1);
                                        if (r) {
                                            int repeat = item.getInt("repeat");
                                            panelItems.add(p + 1 , repeat);
                                        } else {
                                            String d = item.getString("date");
                                            if (d.contentEquals("0000:00:00")) {
                                                Calendar calendar = Calendar.getInstance();         //获取时区指定的日历的实例。()默认当前时间
                                                int Y = calendar.get(Calendar.YEAR);
                                                int Mon = calendar.get(Calendar.MONTH) + 1;
                                                int d0 = calendar.get(Calendar.DAY_OF_MONTH);
                                                // After the removal the list ends at p, so this
                                                // plain add lands at p+1, like the indexed add in
                                                // the other branches.
                                                panelItems.add(Y + ":" + Mon + ":" + d0);                        //日期
                                            } else {
                                                panelItems.add(p + 1, d);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRepeatValueChange(View v, int p, int r) {
                LogUtils.warn("nian", "p: " + p + " r: " + r);
                String extend_json = device.getSpecial_data_json();
                if (extend_json.length() > 0) {
                    try {
                        JSONArray jsonArray = new JSONArray(extend_json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            int k_num = item.getInt("key_num");
                            if (k_num == keyNum) {
                                if(panelItems.get(p) instanceof Integer) {
                                    // The mask row is last whenever repeat is on. Any other
                                    // position or type is ignored.
                                    if(p == panelItems.size() - 1) {
                                        panelItems.remove(p);
                                        panelItems.add(p, r);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Stores a date picked in DateHolder as year:month:day. The month arrives already
            // 1-based, so month index 2 is stored as 3.
            @Override
            public void onDateSet(View v, int p, int y, int m, int d) {
                LogUtils.warn("nian", "p: " + p + " y: "+y+" m: "+m+" d: "+d);
                String extend_json = device.getSpecial_data_json();
                if (extend_json.length() > 0) {
                    try {
                        JSONArray jsonArray = new JSONArray(extend_json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            int k_num = item.getInt("key_num");
                            if (k_num == keyNum) {
                                if(panelItems.get(p) instanceof String) {
                                    // The date row is last when the timer is on and repeat is off.
                                    if(p == panelItems.size() - 1) {
                                        panelItems.remove(p);
                                        panelItems.add(p, y + ":" + m + ":" + d);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTimeSet(View v, int p, int h, int m) {
                LogUtils.warn("nian", "p: " + p + " h: "+h+" m: "+m);
                String extend_json = device.getSpecial_data_json();
                if (extend_json.length() > 0) {
                    try {
                        JSONArray jsonArray = new JSONArray(extend_json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            int k_num = item.getInt("key_num");
                            if (k_num == keyNum) {
                                if(panelItems.get(p) instanceof String) {
                                    // The time row sits at size-3, which only exists while the
                                    // timer is on.
                                    if(p == panelItems.size() - 3) {
                                        panelItems.remove(p);
                                        panelItems.add(p, h + ":" + m);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        rv.setAdapter(adapter);


        // Registered last, after device, keyNum and panelItems are set, because onEvent reads all
        // three.
        App.mainBridge.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so that no reply reaches a destroyed screen. It then drops any pending
        // scene resend so the handler does not send again.
        App.mainBridge.unregister(this);
        timeoutHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Renders the mixed row list by object type and position. It keeps the activity's list itself,
     * so it holds no separate data that could go out of sync.
     */
    private static class ScenePanelKeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        /**
         * The same list object as panelItems.
         */
        private final List<Object> items;

        /**
         * Must be set before any row is created, because each holder captures it in its
         * constructor.
         */
        private ItemActionListener listener;

        public ScenePanelKeyAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * getItemViewType returns ordinal() and onCreateViewHolder compares against ordinal(). The
         * enum order only has to stay the same for both.
         */
        private enum ITEM_TYPE {
            ITEM_TYPE_SECTION,
            ITEM_TYPE_SCENE,
            ITEM_TYPE_TIMERON,
            ITEM_TYPE_REPEATON,//周期还是日期
            ITEM_TYPE_TIME,
            ITEM_TYPE_DATE,
            ITEM_TYPE_REPEAT,
        }

        @Override
        public int getItemViewType(int i) {
            Object obj = items.get(i);
            if (obj instanceof String) {
                // Strings are told apart by position and a Boolean row before them: size-3 is the
                // time, size-1 the date, and anything else a section title.
                if(i == items.size() - 3 && i > 0 && items.get(i - 1) instanceof Boolean) {                              //时间
                    return ITEM_TYPE.ITEM_TYPE_TIME.ordinal();
                } else if(i == items.size() - 1 && i > 0 && items.get(i - 1) instanceof Boolean) {                       //日期
                    return ITEM_TYPE.ITEM_TYPE_DATE.ordinal();
                }
                return ITEM_TYPE.ITEM_TYPE_SECTION.ordinal();
            } else if (obj instanceof Scene) {
                return ITEM_TYPE.ITEM_TYPE_SCENE.ordinal();
            } else if (obj instanceof Boolean) {
                // A Boolean at size-4 or size-1 is the timer switch. Any other Boolean is the
                // repeat_on row at size-2.
                if(i == items.size() - 4 || i == items.size() - 1) {    //定时开关
                    return ITEM_TYPE.ITEM_TYPE_TIMERON.ordinal();
                }
                return ITEM_TYPE.ITEM_TYPE_REPEATON.ordinal();
            } else if (obj instanceof Integer) {                        //重复掩码
                return ITEM_TYPE.ITEM_TYPE_REPEAT.ordinal();
            }
            // Unrecognised types fall back to the adapter default of 0, which is the section
            // ordinal.
            return super.getItemViewType(i);
        }

        /**
         * Must apply the same position tests as getItemViewType, or the holder casts below throw
         * ClassCastException.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder b0, int i) {
            Object obj = items.get(i);
            if (obj instanceof String) {
                if(i == items.size() - 3 && i > 0 && items.get(i - 1) instanceof Boolean) {
                    TimeHolder vh = (TimeHolder) b0;
                    String s = (String) obj;
                    // 24:00 means unset, and the picker keeps whatever it last showed.
                    if(!s.contentEquals("24:00")) {
                        String[] ss = s.split("\\:");
                        vh.timePicker.setHour(Integer.parseInt(ss[0]));
                        vh.timePicker.setMinute(Integer.parseInt(ss[1]));
                    }

                } else if(i == items.size() - 1 && i > 0 && items.get(i - 1) instanceof Boolean) {                        //最后一行为日期，否则周期掩码
                    DateHolder vh = (DateHolder) b0;
                    String s = (String) obj;
                    // 0000:00:00 means unset, and the picker keeps whatever it last showed.
                    if(!s.contentEquals("0000:00:00")) {
                        String[] ss = s.split("\\:");
                        LogUtils.warn("nian", s+"  "+ss);
                        // stored month is 1-based, DatePicker expects 0-based
                        vh.datePicker.updateDate(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]) - 1, Integer.parseInt(ss[2]));
                    }
                } else {
                    SectionHolder vh = (SectionHolder) b0;
                    vh.titleView.setText((String) obj);
                }

            } else if (obj instanceof Scene) {
                SceneHolder vh = (SceneHolder) b0;
                Scene scene = (Scene) obj;
                vh.nameView.setText(scene.getName());
                ImageView imageView = vh.checkView;
                // Only row 0, the chosen scene, shows the check icon. Recycled scene rows hide it
                // again.
                if (i == 0) {                                          //添加选择图标
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } else if (obj instanceof Boolean) {
                if(i == items.size() - 4 || i == items.size() - 1) {
                    SwitchHolder vh = (SwitchHolder) b0;
                    boolean b = (Boolean) obj;
                    // The selected state mirrors the value. SwitchHolder reads it back to compute
                    // the state the user asks for.
                    vh.switchView.setImageResource(b ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                    vh.switchView.setSelected(b);
                } else {
                    ChoiceHolder vh = (ChoiceHolder) b0;
                    boolean b = (Boolean) obj;
                    // Yes means weekly repeat and no means a single date. This matches the Integer
                    // or String row that follows.
                    vh.yesView.setSelected(b);
                    vh.noView.setSelected(!b);
                }
            } else if (obj instanceof Integer) {
                RepeatHolder vh = (RepeatHolder) b0;
                int e = (Integer) obj;
                // Bit 0 is Sunday through bit 6 Saturday, the same layout reportRepeatMask builds.
                // A mask of 9 selects Sunday and Wednesday.
                vh.sundayView.setSelected((e & 0x01) == 0x01);
                vh.mondayView.setSelected(((e & 0x02) >> 1) == 0x01);
                vh.tuesdayView.setSelected(((e & 0x04) >> 2) == 0x01);
                vh.wednesdayView.setSelected(((e & 0x08) >> 3) == 0x01);
                vh.thursdayView.setSelected(((e & 0x10) >> 4) == 0x01);
                vh.fridayView.setSelected(((e & 0x20) >> 5) == 0x01);
                vh.saturdayView.setSelected(((e & 0x40) >> 6) == 0x01);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each type inflates its own row layout. Every type except the section title receives
            // the listener.
            if (i == ITEM_TYPE.ITEM_TYPE_SECTION.ordinal()) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_scene_panel_key_section, viewGroup, false);
                return new SectionHolder(v);
            } else if (i == ITEM_TYPE.ITEM_TYPE_SCENE.ordinal()) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_scene_panel_key_scene, viewGroup, false);
                return new SceneHolder(v, listener);
            } else if (i == ITEM_TYPE.ITEM_TYPE_TIMERON.ordinal()) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_scene_panel_key_timer, viewGroup, false);
                return new SwitchHolder(v, listener);
            } else if (i == ITEM_TYPE.ITEM_TYPE_REPEATON.ordinal()) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_scene_panel_key_rdchoose, viewGroup, false);
                return new ChoiceHolder(v, listener);
            } else if (i == ITEM_TYPE.ITEM_TYPE_TIME.ordinal()) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_scene_panel_key_time, viewGroup, false);
                return new TimeHolder(v, listener);
            } else if (i == ITEM_TYPE.ITEM_TYPE_DATE.ordinal()) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_scene_panel_key_date, viewGroup, false);
                return new DateHolder(v, listener);
            } else if (i == ITEM_TYPE.ITEM_TYPE_REPEAT.ordinal()) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_scene_panel_key_repeat, viewGroup, false);
                return new RepeatHolder(v, listener);
            }
            // Reached only for a type value that no branch handles.
            return null;
        }

        public void setListener(ItemActionListener listener) {
            this.listener = listener;
        }

        /**
         * Positions passed to these methods are adapter positions at click time. The activity
         * checks them against the row type before using them.
         */
        public interface ItemActionListener {
            void onItemClick(View v, int p);
            void onTimerSwitch(View v, int p, boolean o);
            void onRepeatChoice(View v, int p, boolean r);
            void onRepeatValueChange(View v, int p, int r);
            void onDateSet(View v, int p, int y, int m, int d);
            void onTimeSet(View v, int p, int h, int m);
        }

        private static class SectionHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public SectionHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_scene_panel_key_section_text);
            }
        }

        private static class SceneHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView checkView;

            public SceneHolder(View itemView, ItemActionListener listener) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.item_scene_panel_key_scene_text);
                checkView = (ImageView) itemView.findViewById(R.id.item_scene_panel_key_scene_imgview);
                itemView.setOnClickListener(v->onSceneClick(listener, v));
            }

            private void onSceneClick(ItemActionListener listener, View v){
                int p = getAdapterPosition();
                if (p != 0) {                                   //第一个item无法修改选中
                    listener.onItemClick(v, p);
                }
            }
        }

        private static class SwitchHolder extends RecyclerView.ViewHolder {
            ImageView switchView;

            public SwitchHolder(View itemView, ItemActionListener listener) {
                super(itemView);
                switchView = (ImageView) itemView.findViewById(R.id.item_scene_panel_key_timer_switch);
                switchView.setOnClickListener(v->onSwitchClick(listener,v));
            }

            /**
             * Reports the opposite of the bound state, that is, the state the user asks for rather
             * than the current one.
             */
            private void onSwitchClick(ItemActionListener listener, View v){
                int p = getAdapterPosition();
                listener.onTimerSwitch(v, p, !switchView.isSelected());
            }
        }

        private static class ChoiceHolder extends RecyclerView.ViewHolder {
            TextView yesView;
            TextView noView;

            public ChoiceHolder(View itemView, ItemActionListener listener) {
                super(itemView);
                yesView = (TextView) itemView.findViewById(R.id.item_scene_panel_key_rdchoose_tv1);
                noView = (TextView) itemView.findViewById(R.id.item_scene_panel_key_rdchoose_tv2);

                yesView.setOnClickListener(v->onYesClick(listener, v));
                noView.setOnClickListener(v->onNoClick(listener, v));
            }

            /**
             * Reports true for the repeat option and false for the date option. The activity
             * decides what the last row becomes.
             */
            private void onYesClick(ItemActionListener listener, View v){
                int p = getAdapterPosition();
                listener.onRepeatChoice(v, p, true);
            }

            private void onNoClick(ItemActionListener listener, View v){
                int p = getAdapterPosition();
                listener.onRepeatChoice(v, p, false);
            }
        }

        private static class TimeHolder extends RecyclerView.ViewHolder {
            TimePicker timePicker;

            public TimeHolder(View itemView, ItemActionListener listener) {
                super(itemView);
                timePicker = (TimePicker) itemView.findViewById(R.id.item_scene_panel_key_timepicker);
                timePicker.setIs24HourView(Boolean.TRUE);                                            //24小时制
                timePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);            //禁止弹出输入法
                // Runs on every spinner change, so the time row is rewritten continuously, not
                // once on confirm.
                timePicker.setOnTimeChangedListener((view, h, m)->onTimeChanged(listener, view, h, m));
            }

            private void onTimeChanged(ItemActionListener listener, TimePicker v,
                                       int h, int m){
                int p = getAdapterPosition();
                listener.onTimeSet(v, p, h, m);
            }
        }

        private static class DateHolder extends RecyclerView.ViewHolder {
            DatePicker datePicker;

            public DateHolder(View itemView, ItemActionListener listener) {
                super(itemView);
                datePicker = (DatePicker) itemView.findViewById(R.id.item_scene_panel_key_datepicker);
                datePicker.setOnDateChangedListener((view, y, m, d)->onDateChanged(listener, view, y, m, d));
            }

            private void onDateChanged(ItemActionListener listener, DatePicker v,
                                       int y, int m, int d){
                int p = getAdapterPosition();
                // DatePicker months are 0-based. Adding 1 makes month index 2 arrive as 3, the
                // form stored in the JSON, and onBindViewHolder subtracts 1 again.
                listener.onDateSet(v, p, y, m + 1, d);
            }
        }

        private static class RepeatHolder extends RecyclerView.ViewHolder {

            TextView sundayView;
            TextView mondayView;
            TextView tuesdayView;
            TextView wednesdayView;
            TextView thursdayView;
            TextView fridayView;
            TextView saturdayView;

            public RepeatHolder(View itemView, ItemActionListener listener) {
                super(itemView);
                sundayView = (TextView) itemView.findViewById(R.id.item_scene_panel_key_sun);
                mondayView = (TextView) itemView.findViewById(R.id.item_scene_panel_key_mon);
                tuesdayView = (TextView) itemView.findViewById(R.id.item_scene_panel_key_tue);
                wednesdayView = (TextView) itemView.findViewById(R.id.item_scene_panel_key_wen);
                thursdayView = (TextView) itemView.findViewById(R.id.item_scene_panel_key_thu);
                fridayView = (TextView) itemView.findViewById(R.id.item_scene_panel_key_fri);
                saturdayView = (TextView) itemView.findViewById(R.id.item_scene_panel_key_sat);

                sundayView.setOnClickListener(v->onSundayClick(itemView, listener, v));
                mondayView.setOnClickListener(v->onMondayClick(itemView, listener, v));
                tuesdayView.setOnClickListener(v->onTuesdayClick(itemView, listener, v));
                wednesdayView.setOnClickListener(v->onWednesdayClick(itemView, listener, v));

                thursdayView.setOnClickListener(v->onThursdayClick(itemView, listener, v));
                fridayView.setOnClickListener(v->onFridayClick(itemView, listener, v));
                saturdayView.setOnClickListener(v->onSaturdayClick(itemView, listener, v));
            }

            private void onSundayClick(View itemView, ItemActionListener listener, View v) {
                // Toggles only this day. The full mask is then rebuilt from all seven views.
                v.setSelected(!v.isSelected());
                reportRepeatMask(itemView, listener);
            }
            private void onMondayClick(View itemView, ItemActionListener listener, View v) {
                v.setSelected(!v.isSelected());
                reportRepeatMask(itemView, listener);
            }
            private void onTuesdayClick(View itemView, ItemActionListener listener, View v) {
                v.setSelected(!v.isSelected());
                reportRepeatMask(itemView, listener);
            }
            private void onWednesdayClick(View itemView, ItemActionListener listener, View v) {
                v.setSelected(!v.isSelected());
                reportRepeatMask(itemView, listener);
            }
            private void onThursdayClick(View itemView, ItemActionListener listener, View v) {
                v.setSelected(!v.isSelected());
                reportRepeatMask(itemView, listener);
            }
            private void onFridayClick(View itemView, ItemActionListener listener, View v) {
                v.setSelected(!v.isSelected());
                reportRepeatMask(itemView, listener);
            }
            private void onSaturdayClick(View itemView, ItemActionListener listener, View v) {
                v.setSelected(!v.isSelected());
                reportRepeatMask(itemView, listener);
            }

            /**
             * Sums 2^n for each selected day, with n from 0 for Sunday to 6 for Saturday. The
             * double from Math.pow is narrowed by the compound assignment. Monday and Friday give
             * 2 + 32 = 34, and no day selected gives 0.
             */
            private void reportRepeatMask(View itemView, ItemActionListener listener) {
                int i = 0;
                if (sundayView.isSelected()) {
                    i += Math.pow(2, 0);
                }
                if (mondayView.isSelected()) {
                    i += Math.pow(2, 1);
                }
                if (tuesdayView.isSelected()) {
                    i += Math.pow(2, 2);
                }
                if (wednesdayView.isSelected()) {
                    i += Math.pow(2, 3);
                }
                if (thursdayView.isSelected()) {
                    i += Math.pow(2, 4);
                }
                if (fridayView.isSelected()) {
                    i += Math.pow(2, 5);
                }
                if (saturdayView.isSelected()) {
                    i += Math.pow(2, 6);
                }
                listener.onRepeatValueChange(itemView, getAdapterPosition(), i);
            }

        }
    }

    /**
     * Builds and sends the add-timer packet for this key from the timer rows. Callers run it only
     * when the timer is on, so size-3 is the time and size-1 is the date or the mask. The reply is
     * handled in onEvent, which then saves the rows.
     */
    private void sendTimerCommand(){
        // One bit per key: key 1 gives 1 and key 3 gives 4.
        int chosen = (int)Math.pow(2,keyNum-1);
        String extend_json = device.getSpecial_data_json();
        // A random timer index from 0x1000 up to below 0x4FFF, so it fits in 16 bits. It is kept
        // only if the entry has no timer_index; a missing field throws inside the try and leaves
        // this value.
        double d = Math.random()*0x3FFF+0x1000;

        // The current date and time are defaults. The row scan below replaces them with the time
        // row and, for a one-shot timer, the date row.
        Calendar calendar = Calendar.getInstance();                 //获取时区指定的日历的实例。()默认当前时间
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth= calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (extend_json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(extend_json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    int k_num = item.getInt("key_num");
                    if (k_num == keyNum) {
                        d = item.getDouble("timer_index");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Stays 0 for a one-shot timer, where the last row is a date.
        int repeat = 0;

        // Only offsets from the end matter here. hour:minute and year:month:day are split on
        // colons and parsed as integers.
        for (int i = 0; i < panelItems.size(); i++){
            Object obj = panelItems.get(i);
            if (obj instanceof String) {
                if(i == panelItems.size() - 3) {
                    String s = (String) obj;
                    String[] ss = s.split("\\:");
                    hour = Integer.parseInt(ss[0]);
                    minute = Integer.parseInt(ss[1]);
                } else if(i == panelItems.size() - 1) {                        //最后一行为日期，否则周期掩码
                    String s = (String) obj;
                    String[] ss = s.split("\\:");
                    year = Integer.parseInt(ss[0]);
                    month = Integer.parseInt(ss[1]);
                    dayOfMonth = Integer.parseInt(ss[2]);
                }
            } else if (obj instanceof Integer) {
                if (i == panelItems.size() - 1) {
                    repeat = (Integer) obj;
                }
            }
        }

        // Read from the same Calendar as the defaults, so these hold the time when the method
        // started. They are sent as the device's reference clock.
        int year1 = calendar.get(Calendar.YEAR);                    //定时相对的时间
        int month1 = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth1= calendar.get(Calendar.DAY_OF_MONTH);
        int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
        int minute1 = calendar.get(Calendar.MINUTE);
        int second1 = calendar.get(Calendar.SECOND);

        //定时下达
        showFragment(getSupportFragmentManager());
        // Message 2 only closes the dialog after 10 s; this step has no resend.
        timeoutHandler.sendEmptyMessageDelayed(2,10 * 1000);
        // 26 bytes: 0x50 and a length of 24 that counts the bytes after those two, as in the 0x9b
        // packet. The timer index goes low byte first, so 0x1234 is sent as 0x34 then 0x12. Years
        // are sent as an offset from 2000.
        byte[] cmd = new byte[]{(byte) 0x50,                //命令
                (byte) 24,                                  //数据长度
                (byte) 1,                                   //mask添加的定时数
                (byte)chosen,                               //场景键codeNum
                (byte)((int)d & 0xFF),                      //定时下标低8位
                (byte)(((int)d & 0xFF00)>>8),               //定时下标高8位
                (byte) 1,
                (byte) (year - 2000),                      //year
                (byte) month,                               //month 1- 12
                (byte) dayOfMonth,                          //day 1 - 31
                (byte) hour,                                //(0 - 23)
                (byte) minute,                              //minute (0 - 59)
                (byte) 0,
                (byte) repeat,                              //repeat mask
                (byte)(0x00),
                (byte)(0x00),
                (byte)(0x00),
                (byte)(0x00),
                (byte)(0x00),
                (byte)(0x00),
                (byte) (year1 - 2000),                     //实际时间year
                (byte) (month1),
                (byte) (dayOfMonth1),
                (byte) (hour1),
                (byte) (minute1),
                (byte) second1,                             //second
        };

        String lg = HexCodec.bytesToHex(cmd);
        LogUtils.warn("nian", lg);
        DataModelApi.sendData(device.getCsrDeviceId(), cmd, true);
    }


    /**
     * Created as a field while the activity is built on the main thread, so its messages run
     * there. Message 1 resends the scene packet up to 3 times at 5 s intervals and then closes the
     * dialog: send at 0 s, resends at 5, 10 and 15 s, close at 20 s. Message 2 closes the dialog
     * right away. Any other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    private class TimeoutHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (retryCount < 3) {
                        retryCount++;
                        // Re-arms itself before resending, so each resend gets its own 5 s
                        // timeout.
                        timeoutHandler.sendEmptyMessageDelayed(1,5 * 1000);
                        DataModelApi.sendData(device.getCsrDeviceId(), pendingCommand, false);
                        return;
                    }
                    break;
                case 2:
                    break;
                default:
                    return;
            }
            dismissProgress();
        }
    }
    private TimeoutHandler timeoutHandler = new TimeoutHandler();

    /**
     * Compares the timer rows with the stored entry: time first, then repeat_on, then the mask or
     * date that repeat_on selects. Returns true at the first difference. Returns false when all
     * match, when no entry exists, or on a parse error. timer_on and the scene are not compared.
     */
    private boolean isSpecialDataChanged() {
        String extend_json = device.getSpecial_data_json();
        if (extend_json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(extend_json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    int k_num = item.getInt("key_num");
                    if (k_num == keyNum) {

                        for (int j = 0; j < panelItems.size(); j++){
                            Object obj = panelItems.get(j);
                            if (obj instanceof String) {
                                // The size-3 string exists only while the timer is on. With the
                                // timer off nothing is compared and the result is false.
                                if(j == panelItems.size() - 3) {
                                    String s = (String) obj;
                                    // An exact string match, so a stored 7:05 and a shown 7:5
                                    // count as different.
                                    if (!s.contentEquals(item.getString("time"))) return true;


                                    for (int j1 = 0; j1 < panelItems.size(); j1++){
                                        obj = panelItems.get(j1);
                                        if (obj instanceof Boolean) {
                                            if(j1 == panelItems.size() - 2) {
                                                boolean b = (boolean) obj;
                                                if (b != item.getBoolean("repeat_on")) return true;
                                                if(b) {
                                                    for (int j2 = 0; j2 < panelItems.size(); j2++) {
                                                        obj = panelItems.get(j2);
                                                        if (obj instanceof Integer) {
                                                            if (j2 == panelItems.size() - 1) {
                                                                int l = (int) obj;
                                                                if (l != item.getInt("repeat")) return true;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    for (int j2 = 0; j2 < panelItems.size(); j2++) {
                                                        obj = panelItems.get(j2);
                                                        if (obj instanceof String) {
                                                            if (j2 == panelItems.size() - 1) {
                                                                String s1 = (String) obj;
                                                                if (!s1.contentEquals(item.getString("date"))) return true;
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }


                                }
                            }
                        }

                        return false;


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 显示对话框
     */
    private void showFragment(FragmentManager fragmentManager) {
        // Reuses the held dialog if there is one. dismissProgress clears it, so each show after a
        // dismissal gets a new instance.
        if (null == progressDialog) {
            progressDialog = LoadingFragment.newInstance();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(progressDialog, LoadingFragment.TAG);
        // Allowing state loss lets the dialog be added even after the activity has saved its
        // state, for example when a reply arrives late.
        ft.commitAllowingStateLoss();
    }

    /**
     * Null-safe, so the handler and onEvent may both call it for the same dialog.
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /**
     * 保存修改配置
     */
    void saveSpecialData() {
        //保存数据库
        String extend_json = device.getSpecial_data_json();
        // Writes the current rows into the entry for keyNum and stores the whole array back. Rows
        // absent in the current state are not written. When the timer is off, the old time,
        // repeat_on, repeat and date stay in the JSON for onTimerSwitch to restore.
        if (extend_json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(extend_json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    int k_num = item.getInt("key_num");
                    if (k_num == keyNum) {
                        // The scene is stored only when index 0 holds a Scene.
                        if (panelItems.get(0) instanceof Scene) {
                            item.put("scene_index", ((Scene)(panelItems.get(0))).getCsrsceneid());
                        }
                        for (int j = 0; j < panelItems.size(); j++){
                            Object obj = panelItems.get(j);
                            if (obj instanceof Boolean) {
                                boolean b = (boolean) obj;
                                // Both switch positions write timer_on. A Boolean at size-2 exists
                                // only while the timer is on.
                                if(j == panelItems.size() - 4) {
                                    item.put("timer_on", b);
                                } else if(j == panelItems.size() - 1) {
                                    item.put("timer_on", b);
                                } else if(j == panelItems.size() - 2) {
                                    item.put("repeat_on", b);
                                }
                            } else if (obj instanceof String) {
                                if(j == panelItems.size() - 3) {
                                    String s = (String) obj;
                                    item.put("time", s);
                                } else if(j == panelItems.size() - 1) {
                                    String s = (String) obj;
                                    item.put("date", s);
                                }
                            } else if (obj instanceof Integer) {
                                int o = (int) obj;
                                if(j == panelItems.size() - 1) {
                                    item.put("repeat", o);
                                }
                            }
                        }
                        // The whole array is serialised again, so entries for other keys are kept
                        // as they were parsed.
                        device.setSpecial_data_json(jsonArray.toString());
                        device.update();
                        // Only the first matching entry is updated.
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Bus callback for mesh replies. Only data blocks from this device are used. The first byte
     * selects a scene reply (0xb0) or an add-timer reply (0x50, 0x05, 0x02).
     */
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent event) {
        if (event == null || event.data == null) {
            return;
        }

        if (event.type == MeshResponseEvent.ResponseEvent.DATA_RECEIVE_BLOCK) {
            int did = event.data.getInt("DeviceIdSrc");
            byte[] rsp = event.data.getByteArray("DatagramOctets");

            if (did == device.getCsrDeviceId()) {

                LogUtils.warn("nian", rsp[0]+" "+rsp[1]+" "+rsp[2]);

                // Java bytes are signed, so 0xb0 arrives as -80. Adding 256 to a negative byte
                // compares its unsigned value.
                if ((rsp[0] < 0 ? (rsp[0] + 256) == 0xb0 : rsp[0] == 0xb0)) {
                    LogUtils.warn("nian", ">>>>>>>>>>>>>>");
                    // A 0xb0 reply outside a pending scene step is ignored.
                    if (pendingStep == 1) {                                         //第1步(场景)
                        timeoutHandler.removeMessages(1);                           //移除超时处理
                        // Closed before any timer send, so the showFragment call in
                        // sendTimerCommand creates a new dialog instead of adding the same
                        // fragment twice.
                        dismissProgress();
                        pendingStep = 0;
                        // Rows are acted on only when the fourth byte is 0x01. Any other value
                        // ends the step with the dialog closed and nothing saved.
                        if (rsp[3] == 0x01) {
                            for (int j = 0; j < panelItems.size(); j++) {
                                Object obj = panelItems.get(j);
                                if (obj instanceof Boolean) {
                                    // With the timer on, the timer packet is sent only if its rows
                                    // differ from the stored ones; otherwise the new scene is
                                    // saved now. With the switch last, meaning the timer is off,
                                    // the scene is saved.
                                    if (j == panelItems.size() - 4) {
                                        boolean b = (boolean) obj;
                                        if (b) {
                                            boolean changed = isSpecialDataChanged();           //与数据库中的对比，判段是否有改变
                                            LogUtils.warn("nian", "changed: " + changed);
                                            if (changed) {
                                                sendTimerCommand();
                                            } else {
                                                saveSpecialData();
                                            }
                                        }
                                    } else if (j == panelItems.size() - 1) {
                                        saveSpecialData();
                                    }
                                }
                            }
                        }
                    }
                } else if (((rsp[0] < 0 ? (rsp[0] + 256) == 0x50 : rsp[0] == 0x50)) &&
                        ((rsp[1] < 0 ? (rsp[1] + 256) == 0x05 : rsp[1] == 0x05)) &&
                        ((rsp[2] < 0 ? (rsp[2] + 256) == 0x02 : rsp[2] == 0x02))) {                                                                       //添加定时 回应
                    // Accepted whatever pendingStep is. It cancels the 10 s close, saves the rows,
                    // then closes the dialog.
                    timeoutHandler.removeMessages(2);
                    saveSpecialData();

                    dismissProgress();
                }
            }
        }
    }
}

/*
 * Creates or edits a timer tied to one scene, then programs that timer into every device of the
 * scene. onCreate takes a Timer from the intent extra "data", or builds a fresh one when there is
 * none, and fills the date and time pickers, the weekday toggles and the scene lists from it.
 * Clicking a scene row makes it the timer's scene and name. Save reads the pickers and weekday
 * tags back into currentTimer, stores it, then creates device timers per channel off the UI path
 * and reports which devices failed. currentTimer, selectedScene and sceneList carry state between
 * these steps, and every handler dereferences currentTimer, so onCreate must run first.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.base.ui.listener.OnItemClickListener;
import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.DeviceController;
import com.calterex.csrmeshdemo2.SceneApiBase;
import com.calterex.csrmeshdemo2.TimerManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.dao.TimerDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.DeviceTimer;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.view.NumberPickerView;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class TimerSceneEditActivity extends BaseActivity implements OnItemClickListener {

    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.btn_day)
    TextView btn_day;
    @BindView(R.id.btn_week)
    TextView btn_week;
    /**
     * Each weekday image keeps its selected state in its own view tag rather than in a field,
     * written only through selectWeekday and deselectWeekday.
     */
    @BindView(R.id.fl_7)
    ImageView fl_7;
    @BindView(R.id.fl_1)
    ImageView fl_1;
    @BindView(R.id.fl_2)
    ImageView fl_2;
    @BindView(R.id.fl_3)
    ImageView fl_3;
    @BindView(R.id.fl_4)
    ImageView fl_4;
    @BindView(R.id.fl_5)
    ImageView fl_5;
    @BindView(R.id.fl_6)
    ImageView fl_6;

    /**
     * ll_top_scenes shows the chosen scene's row with the selected icon; ll_scenes lists every
     * other scene.
     */
    @BindView(R.id.ll_top_scenes)
    LinearLayout ll_top_scenes;
    @BindView(R.id.ll_day)
    LinearLayout ll_day;
    @BindView(R.id.ll_week)
    LinearLayout ll_week;
    @BindView(R.id.ll_scenes)
    LinearLayout ll_scenes;

    @BindView(R.id.picker_year)
    NumberPickerView picker_year;
    @BindView(R.id.picker_month)
    NumberPickerView picker_month;
    @BindView(R.id.picker_day)
    NumberPickerView picker_day;
    @BindView(R.id.picker_hour)
    NumberPickerView picker_hour;
    @BindView(R.id.picker_min)
    NumberPickerView picker_min;

    @BindView(R.id.iv_switch)
    ImageView iv_switch;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;

    /**
     * Null until onCreate assigns it; isNewTimer then decides whether saveTimer calls save() or
     * update() on it.
     */
    Timer currentTimer = null;
    boolean isNewTimer = false;
    List<Scene> sceneList = new ArrayList<>();
    /**
     * saveTimer refuses to run while this is null; it is set by loadScenes when the timer's scene
     * id matches a listed scene, or by a click on a scene row.
     */
    Scene selectedScene = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timer_edit;
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * The row's tag carries the Scene that addSceneView stored. Both lists are rebuilt: the
     * clicked scene becomes the only top row, and ll_scenes is refilled with every scene except
     * the one whose id now matches the timer. The scene that was on top before returns to the
     * lower list this way. Setting the name here overwrites whatever the user typed in edt_name.
     */
    View.OnClickListener sceneClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Scene scene = (Scene) v.getTag();
            if (scene == null) {
                return;
            }

            ll_top_scenes.removeAllViews();
            addSceneView(ll_top_scenes, scene);
            currentTimer.setSceneid(scene.get_id());
            selectedScene = scene;
            currentTimer.setName(scene.getName());
            edt_name.setText(currentTimer.getName());

            ll_scenes.removeAllViews();
            for (Scene scene2 : sceneList) {
                if(scene2.get_id()!=currentTimer.getSceneid()){
                    addSceneView(ll_scenes, scene2);
                }
            }
        }
    };

    /**
     * Inflated without attaching, then added explicitly so the row can be tagged and placed in
     * either list.
     */
    void addSceneView(LinearLayout parent, Scene scene) {
        View item = LayoutInflater.from(this).inflate(R.layout.item_timer_edit, parent, false);
        TextView tv_name = item.findViewById(R.id.tv_name);
        tv_name.setText(scene.getName());
        item.setTag(scene);
        parent.addView(item);
        if(parent.equals(ll_top_scenes)){
            // This local iv_switch is the row's own icon and shadows the field of the same name;
            // the activity's enable switch is not touched.
            ImageView iv_switch = item.findViewById(R.id.iv_switch);
            iv_switch.setImageResource(R.drawable.selected);
        }
        item.setOnClickListener(sceneClickListener);
    }

    /**
     * Runs inside the save Observable, once per scene device, and blocks on sleeps between
     * requests. A device with exactly one channel gets one timer created with the DeviceTimer's
     * channel string. Any other channel count, including 0, takes the loop, which returns true
     * when no request fails, also when no flag is set and nothing is sent. Each timer id above 0
     * is saved as a DeviceTimer row, appended to timer.deviceTimers and marks the device's
     * txtState.
     */
    boolean saveDeviceChannels(Timer timer, DeviceTimer deviceTimer, Device device) {
        int timeId = -1;
        String channel = deviceTimer.getChannel();
        int maxChannel = device.get_channel_count();
        if (maxChannel == 1) {
            timeId = TimerManager.getInstance().createTimer(device, device.getUser_version(), timer, channel);
            // Sleeps for AppConstants.requestIntervalMs after the request, so consecutive mesh
            // requests are spaced by at least that interval.
            SceneApiBase.sleepMs(AppConstants.requestIntervalMs);
            if (timeId > 0) {
                DeviceTimer deviceTimer1 = TimerDao.INSTANCE.save_deviceTimer(timer.get_id(), deviceTimer.getCsrdevice_id(), timeId, timer.isBOnOff(),channel);
                timer.deviceTimers.add(deviceTimer1);
                device.txtState = activity.getString(R.string.txt_success);
                return true;
            }
        } else {
            boolean res = true;
            // Example: maxChannel 3 with flags for channels 1 and 3 sends two requests, with
            // codeForIndex(1) and codeForIndex(3). If only the second returns 0, one DeviceTimer
            // row is saved and the method returns false. The loop keeps going after a failure.
            for (int i = 1; i <= maxChannel; ++i) {
                if (DeviceController.isFlagSet(i, channel)) {
                    String flag = DeviceController.codeForIndex(i);
                    timeId = TimerManager.getInstance().createTimer(device, device.getUser_version(), timer, flag);
                    SceneApiBase.sleepMs(AppConstants.requestIntervalMs+500);
                    if (timeId > 0) {
                        DeviceTimer deviceTimer1 = TimerDao.INSTANCE.save_deviceTimer(timer.get_id(), deviceTimer.getCsrdevice_id(), timeId, timer.isBOnOff(),flag);
                        timer.deviceTimers.add(deviceTimer1);
                        device.txtState = activity.getString(R.string.txt_success);
                    } else {
                        res = false;
                    }
                }
            }
            return res;
        }
        // Reached only when the single-channel request returned an id of 0 or below.
        return false;
    }

    /**
     * Appends to sceneList without clearing it; onCreate calls it once, after currentTimer is set.
     * A new timer carries scene id -1, so normally no scene goes to the top row and saving is
     * refused until one is clicked.
     */
    void loadScenes() {
        List<Scene> list = SceneDao.INSTANCE.getSceneListEx();
        if (list != null && list.size() > 0) {
            sceneList.addAll(list);
        }

        Scene selectedScene_top = null;
        selectedScene = null;
        for (Scene cs : sceneList) {
            if (cs.get_id() == currentTimer.getSceneid()) {
                selectedScene = cs;
                selectedScene_top = cs;
            } else {
                addSceneView(ll_scenes, cs);
            }
        }
        if (selectedScene_top != null) {
            addSceneView(ll_top_scenes, selectedScene_top);
        }
    }

    /**
     * Returns without any message when the mesh service is not bound. The name check comes before
     * the scene check, so an empty name is reported first.
     */
    void saveTimer() {
        if (!AppConstants.meshServiceBound) {
            return;
        }

        String name = edt_name.getText().toString().trim();
        if (name.isEmpty()) {
            showToastRes(R.string.tip_edit_timer_name);
            return;
        }
        if (selectedScene == null) {
            showToastRes(R.string.txt_choose_scene_tip);
            return;
        }

        // The loading dialog shown here is dismissed only in the result callback below.
        getDialogHelper().showLoading(getSupportFragmentManager());

        currentTimer.setName(name);
        currentTimer.setYear(picker_year.getValue());
        currentTimer.setMonth(picker_month.getValue());
        currentTimer.setDay(picker_day.getValue());
        currentTimer.setHour(picker_hour.getValue());
        currentTimer.setMinute(picker_min.getValue());
        // In week mode the picked date is replaced by set_cur_date. Hour and minute are written
        // again after that call, so the time from the pickers is what gets stored.
        if (currentTimer.repeat_type == Timer.REPEAT_WEEK) {
            currentTimer.set_cur_date();

            currentTimer.setHour(picker_hour.getValue());
            currentTimer.setMinute(picker_min.getValue());

            // Week tags hold 1 for selected, as repeat_week does (Sunday first): fl_7 is Sunday,
            // fl_1 to fl_6 Monday to Saturday, the mapping onCreate reads back. The casts rely on
            // onCreate having tagged every weekday view with an Integer.
            currentTimer.repeat_week[0] = ((Integer) fl_7.getTag() == 1) ? 1 : 0;
            currentTimer.repeat_week[1] = ((Integer) fl_1.getTag() == 1) ? 1 : 0;
            currentTimer.repeat_week[2] = ((Integer) fl_2.getTag() == 1) ? 1 : 0;
            currentTimer.repeat_week[3] = ((Integer) fl_3.getTag() == 1) ? 1 : 0;
            currentTimer.repeat_week[4] = ((Integer) fl_4.getTag() == 1) ? 1 : 0;
            currentTimer.repeat_week[5] = ((Integer) fl_5.getTag() == 1) ? 1 : 0;
            currentTimer.repeat_week[6] = ((Integer) fl_6.getTag() == 1) ? 1 : 0;

        }
        // One DeviceTimer per device of the chosen scene, carrying the channel selection held on
        // the Device and a link back to the Device for saveDeviceChannels.
        final List<DeviceTimer> deviceTimers = new ArrayList<>();
        if (selectedScene != null) {
            for (Device device : selectedScene.getDeivceList()) {
                DeviceTimer deviceTimer = new DeviceTimer();
                deviceTimer.setChannel(device.str_choose_channel);
                deviceTimer.setCsrdevice_id(device.getCsrDeviceId());
                deviceTimer.setTimer_id(currentTimer.get_id());
                deviceTimer.device = device;
                deviceTimers.add(deviceTimer);
            }
        }

        // Only shown when some device fails. Example with devices A, B, C where A and C fail: A is
        // appended with no separator because res is still true, then C gets "、" first, giving the
        // success text, "。", "A、C" and then the failure text.
        final StringBuilder failures = new StringBuilder(getString(R.string.txt_save_success));
        failures.append("。");

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The repeat value is computed from repeat_type and repeat_week before the timer
                // row is written, so the stored row carries it.
                currentTimer.setRepeat(TimerManager.getInstance().getRepeatHex(currentTimer));

                // The timer is saved or updated before any device timer is created;
                // saveDeviceChannels reads timer.get_id() for each DeviceTimer row.
                if (isNewTimer) {
                    currentTimer.save();
                } else {
                    currentTimer.update();
                }

                boolean res = true;
                // A failed device does not stop the loop. Every device is still tried, and res
                // only records whether all of them succeeded.
                for (int i = 0; i < deviceTimers.size(); ++i) {
                    boolean result = true;
                    DeviceTimer deviceTimer = deviceTimers.get(i);
                    Device device = deviceTimer.device;
                    if (device != null) {
                        result = saveDeviceChannels(currentTimer, deviceTimer, device);
                        if (!result) {
                            if (!res) {
                                failures.append("、");
                            }
                            failures.append(device.getName());
                        }
                        res = res && result;
                    }
                }
                if (!res) {
                    failures.append(getString(R.string.txt_save_failure));
                }
                subscriber.onNext(res);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<Boolean>() {
            // The refresh event is sent on success and on failure, so listeners see the stored
            // timer either way. The screen closes only on full success, which leaves the form open
            // after a partial failure.
            @Override
            public void call(Boolean result) {
                LogUtils.warn("nian", "res:  " + result);
                if (result) {
                    showToastRes( R.string.txt_save_success);
                } else {
                    showToast( failures.toString());
                }

                getDialogHelper().dismissLoading();

                RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_TIMER", isNewTimer, currentTimer, null));

                if (result) {
                    finish();
                }
            }
        });
    }

    /**
     * Handles back, save, the day/week mode buttons, the seven weekday toggles and the enable
     * switch.
     */
    @Override
    @OnClick({R.id.tv_right, R.id.iv_switch, R.id.btn_week, R.id.btn_day, R.id.fl_7, R.id.fl_1, R.id.fl_2, R.id.fl_3, R.id.fl_4, R.id.fl_5, R.id.fl_6, R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left: {
                finish();
            }
            break;
            case R.id.tv_right: {
                saveTimer();
            }
            break;

            case R.id.btn_day: {
                // Acts only when switching from week to day; tapping the mode already active
                // returns before any view changes.
                if (currentTimer.repeat_type == Timer.REPEAT_WEEK) {
                    currentTimer.repeat_type = Timer.REPEAT_DAY;
                } else {
                    return;
                }

                ll_day.setVisibility(View.VISIBLE);
                ll_week.setVisibility(View.GONE);

                // Date pickers are reset from currentTimer, which only changes on save, so dates
                // picked before switching modes are replaced by the stored date.
                picker_year.setValue(currentTimer.getYear());
                picker_month.setValue(currentTimer.getMonth());
                picker_day.setValue(currentTimer.getDay());

                btn_week.setBackgroundResource(R.drawable.btn_week_oray);
                btn_day.setBackgroundResource(R.drawable.btn_day_orange);
            }
            break;
            case R.id.btn_week: {
                // Switching to week leaves the weekday tags as they were, so earlier toggles
                // survive a day and week round trip.
                if (currentTimer.repeat_type == Timer.REPEAT_DAY) {
                    currentTimer.repeat_type = Timer.REPEAT_WEEK;
                } else {
                    return;
                }

                ll_day.setVisibility(View.GONE);
                ll_week.setVisibility(View.VISIBLE);

                btn_week.setBackgroundResource(R.drawable.btn_week_orange);
                btn_day.setBackgroundResource(R.drawable.btn_day_orag);
            }
            break;

            case R.id.fl_1:
            case R.id.fl_2:
            case R.id.fl_3:
            case R.id.fl_4:
            case R.id.fl_5:
            case R.id.fl_6:
            case R.id.fl_7: {
                ImageView iv_week = (ImageView) v;
                // A tag of 1 deselects, and a null or 0 tag selects, so a toggle never left
                // untagged still flips on its first tap.
                if (iv_week.getTag() != null && (Integer) iv_week.getTag() == 1) {
                    deselectWeekday(iv_week);
                } else if (iv_week.getTag() == null || (Integer) iv_week.getTag() == 0) {
                    selectWeekday(iv_week);
                }
            }
            break;

            case R.id.iv_switch: {
                // Changes the enabled flag in memory only; it reaches storage when saveTimer saves
                // or updates the timer.
                currentTimer.setEnabled(!currentTimer.isEnabled());
                iv_switch.setImageResource(currentTimer.isEnabled() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
            }
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views are used right after this call returns.
        super.onCreate(savedInstanceState);

        ll_scenes.removeAllViews();
        ll_top_scenes.removeAllViews();
        tv_right.setText(getString(R.string.save));

        // A missing "data" extra yields null, which sends the code down the new-timer path below.
        currentTimer = (Timer) getIntent().getSerializableExtra("data");

        // These ranges bound what saveTimer can read back, for example hour 0 to 23 and minute 0
        // to 59.
        picker_year.setMinValue(2018);
        picker_year.setMaxValue(2030);

        picker_month.setMinValue(1);
        picker_month.setMaxValue(12);

        picker_day.setMinValue(1);
        picker_day.setMaxValue(31);

        picker_min.setMinValue(0);
        picker_min.setMaxValue(59);

        picker_hour.setMinValue(0);
        picker_hour.setMaxValue(23);

        // Every weekday starts deselected; only the edit path below selects those set in
        // repeat_week.
        deselectWeekday(fl_1);
        deselectWeekday(fl_2);
        deselectWeekday(fl_3);
        deselectWeekday(fl_4);
        deselectWeekday(fl_5);
        deselectWeekday(fl_6);
        deselectWeekday(fl_7);
        if (currentTimer == null) {
            tv_t_title.setText(getString(R.string.title_addtimer));
            isNewTimer = true;
            // A new timer starts with no scene, the current date, enabled, and with bOnOff set to
            // true.
            currentTimer = TimerDao.INSTANCE.NewTimer();
            currentTimer.setSceneid(-1);
            currentTimer.set_cur_date();
            currentTimer.repeat_type = 1;
            currentTimer.setEnabled(true);
            currentTimer.setBOnOff(true);
            picker_year.setValue(currentTimer.getYear());
            picker_month.setValue(currentTimer.getMonth());
            picker_day.setValue(currentTimer.getDay());
            picker_hour.setValue(currentTimer.getHour());
            picker_min.setValue(currentTimer.getMinute());
            iv_switch.setImageResource(!currentTimer.isEnabled() ? R.drawable.btn_chooseclose : R.drawable.btn_chooseopen);

        } else {
            // Hour and minute are always loaded. The date pickers are filled only in day mode, and
            // in week mode btn_day fills them from the timer when the user switches back.
            tv_t_title.setText(getString(R.string.txt_edit));
            edt_name.setText(currentTimer.getName());
            edt_name.setHint("");
            picker_hour.setValue(currentTimer.getHour());
            picker_min.setValue(currentTimer.getMinute());
            iv_switch.setImageResource(!currentTimer.isEnabled() ? R.drawable.btn_chooseclose : R.drawable.btn_chooseopen);
            if (currentTimer.repeat_type == Timer.REPEAT_DAY) {
                picker_year.setValue(currentTimer.getYear());
                picker_month.setValue(currentTimer.getMonth());
                picker_day.setValue(currentTimer.getDay());
            } else {
                ll_day.setVisibility(View.GONE);
                ll_week.setVisibility(View.VISIBLE);

                btn_week.setBackgroundResource(R.drawable.btn_week_orange);
                btn_day.setBackgroundResource(R.drawable.btn_day_orag);

                // a 1 in repeat_week marks an active weekday
                if (currentTimer.repeat_week[0] == 1) {
                    selectWeekday(fl_7);
                }
                if (currentTimer.repeat_week[1] == 1) {
                    selectWeekday(fl_1);
                }
                if (currentTimer.repeat_week[2] == 1) {
                    selectWeekday(fl_2);
                }
                if (currentTimer.repeat_week[3] == 1) {
                    selectWeekday(fl_3);
                }
                if (currentTimer.repeat_week[4] == 1) {
                    selectWeekday(fl_4);
                }
                if (currentTimer.repeat_week[5] == 1) {
                    selectWeekday(fl_5);
                }
                if (currentTimer.repeat_week[6] == 1) {
                    selectWeekday(fl_6);
                }
            }
        }

        // Scenes are listed last because loadScenes matches them against currentTimer's scene id,
        // set just above.
        loadScenes();

        com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout irlHeader = new com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout(activity);
        irlHeader.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // tag 1 marks a selected weekday, tag 0 an unselected one
    void selectWeekday(ImageView iv_week) {
        iv_week.setImageResource(R.drawable.background_timer_week_orag);
        iv_week.setTag(1);
    }

    void deselectWeekday(ImageView iv_week) {
        iv_week.setImageResource(R.drawable.background_timer_week);
        iv_week.setTag(0);
    }
}

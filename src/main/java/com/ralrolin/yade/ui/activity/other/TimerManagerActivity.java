/*
 * Lists the stored timers and lets the user delete them, switch them on or off, or open an editor
 * for them. onCreate sets up the list, loads the timers with loadTimers and subscribes to bus
 * events. When those events arrive, one updated timer is merged in through refreshTimer, or the
 * whole list is reloaded. editMode is flipped by the right header button, and it decides what the
 * left button does and whether delete icons show. Delete and toggle first send commands to every
 * device that carries the timer on a background scheduler, and only then change the adapter and
 * the local record on the main thread.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.base.ui.listener.OnItemClickListener;
import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.TimerManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.dao.TimerDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.DeviceTimer;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.TimerAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.view.decoration.SpacingItemDecoration;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 计时器管理
 */
public class TimerManagerActivity extends BaseActivity implements OnItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_right)
    TextView tv_right;
    /**
     * Holds the list shown on screen, and its timers list is checked directly to decide when the
     * empty-state view appears.
     */
    private TimerAdapter timerAdapter;
    String TAG = "devtag";
    private int defaultMode = 3;

    /**
     * The bound views are first used right after super.onCreate, so binding has to be done before
     * this body runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_t_title.setText(getString(R.string.title_timer));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        SpacingItemDecoration itemDecoration = ScreenUtil.createItemDecoration(activity.getResources().getColor(R.color.white));
        mRecyclerView.addItemDecoration(itemDecoration);

        timerAdapter = new TimerAdapter(this, this);
        mRecyclerView.setAdapter(timerAdapter);

        // The first load shows the loading dialog, while reloads started by the bus skip it.
        loadTimers(true);

        subscribeToEvents();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time;
    }


    /**
     * In edit mode the left header icon is swapped for an add icon, so the left views then open
     * the editor with no extra to create a timer instead of finishing. iv_remote_msg always opens
     * the editor. Both paths need at least one scene.
     */
    @OnClick({R.id.iv_left, R.id.tv_left, R.id.tv_right, R.id.rl_left, R.id.iv_remote_msg})
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_remote_msg:
                if (!hasScenes()) return;
                intent = new Intent(this, TimerSceneEditActivity.class);
                break;
            case R.id.iv_left://left
            case R.id.rl_left:
            case R.id.tv_left:
                if (!editMode) {
                    finish();
                    return;
                }
                if (!hasScenes()) return;
                intent = new Intent(this, TimerSceneEditActivity.class);
                break;
            // Switches between the two modes by swapping the labels and icons and showing or
            // hiding the adapter's delete buttons, then returns without starting any activity.
            case R.id.tv_right://right
                if (!editMode) {
                    tv_right.setText(R.string.txt_done);
                    iv_left.setImageResource(R.drawable.btn_add);
                    tv_left.setVisibility(View.GONE);
                    editMode = true;
                    timerAdapter.deleteVisible = true;
                    timerAdapter.notifyDataSetChanged();
                } else {
                    tv_right.setText(R.string.txt_edit);
                    iv_left.setImageResource(R.drawable.icon_back_or);
                    tv_left.setVisibility(View.VISIBLE);
                    editMode = false;
                    timerAdapter.deleteVisible = false;
                    timerAdapter.notifyDataSetChanged();
                }
                return;
            default:
                return;
        }
        // This is reached only from the cases that built an intent, and every other branch has
        // already returned.
        IntentUtil.startActivitySafely(this, intent);
    }

    /**
     * Returns false and shows a toast when SceneDao reports zero scenes, which stops the editor
     * from opening with no scenes to choose.
     */
    boolean hasScenes() {
        int size = SceneDao.INSTANCE.getSceneListEx().size();
        if (size == 0) {
            ToastUtil.showText(this, this.getString(R.string.txt_add_timer_tip));
            return false;
        }
        return true;
    }

    /**
     * Reads timers on the io scheduler and delivers them on main. An empty result clears the
     * adapter and shows the empty-state view.
     */
    private void loadTimers(final boolean showProgress) {
        // The dialog is dismissed in the result callback only under the same flag, so the show and
        // dismiss calls always come in pairs.
        if (showProgress) {
            getDialogHelper().showLoading(getSupportFragmentManager());
        }
        Observable.create(new Observable.OnSubscribe<List<Timer>>() {
            @Override
            public void call(Subscriber<? super List<Timer>> subscriber) {
                List<Device> devices = DeviceDao.INSTANCE.getSingleDevices();
                List<Timer> timers_origin = new ArrayList<>();
                List<Timer> timers = TimerDao.INSTANCE.getTimers();
                // Emits the whole timer list once and then completes, so the callback below runs a
                // single time for each load.
                subscriber.onNext(timers);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<List<Timer>>() {
            @Override
            public void call(List<Timer> timers) {
                if (showProgress) {
                    getDialogHelper().dismissLoading();
                }
                if (!timers.isEmpty()) {
                    rl_empty.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    timerAdapter.setTimers(timers);
                } else {
                    rl_empty.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    timerAdapter.setTimers(timers);
                }
                LogUtils.warn(TAG, "loaddata：" + timerAdapter.timers.hashCode());
            }
        });
    }

    Handler handler = new Handler();

    /**
     * Handles two bus keys: a timer refresh merges one timer into the list, and a place change
     * reloads the whole list.
     */
    private void subscribeToEvents() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof BaseEvent) {
                    BaseEvent tag = (BaseEvent) o;
                    if (tag.getKey().equals("event_bus_TAG_REFRESH_TIMER")) {
                        // The refresh event has to carry a Boolean in getObj and a Timer in tag1.
                        // If getObj is null, the cast and unboxing throw.
                        boolean isUpdategroup = (boolean) tag.getObj();
                        Timer p = (Timer) tag.tag1;
                        refreshTimer(p, isUpdategroup);
                    } else if (tag.getKey().equals("event_bus_TAG_CHANGE_PLACE")) {
                        loadTimers(false);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the timer at position and picks the action from the id of the view that was
     * clicked. For iv_del and iv_switch it builds a background job that sends one command per
     * DeviceTimer, skipping any whose device is no longer in DeviceDao, and then builds a
     * main-thread callback that applies the same change locally. Any other view opens the editor
     * with the timer passed as the "data" extra.
     */
    @Override
    public void onItemClick(View v, int position) {
        final Timer selectedTimer = timerAdapter.getTimer(position);
        Observable<Boolean> observer;
        Action1<Boolean> onNext;
        if (v.getId() == R.id.iv_del) {
            getDialogHelper().showLoading(getSupportFragmentManager());
            observer = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    for (DeviceTimer deviceTimer : selectedTimer.deviceTimers) {
                        Device device = DeviceDao.INSTANCE.getDevice(deviceTimer.getCsrdevice_id());
                        if (device == null) {
                            continue;
                        }
                        TimerManager.getInstance().deleteTimer(device, device.getUser_version(), deviceTimer.getDevice_timer_id(), deviceTimer.getChannel(), selectedTimer.getStrIndex());
                    }

                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).compose(RxTransformers.applyIoToMainSchedulers());
            onNext = new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    // The local list and record are removed only after the device commands have
                    // been sent, and the empty-state view appears once the last timer is gone.
                    timerAdapter.removeTimer(selectedTimer);
                    timerAdapter.notifyDataSetChanged();
                    selectedTimer.delete();
                    if (timerAdapter.timers.isEmpty()) {
                        rl_empty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    getDialogHelper().dismissLoading();
                }
            };
        } else if (v.getId() == R.id.iv_switch) {
            getDialogHelper().showLoading(getSupportFragmentManager());
            observer = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    for (DeviceTimer deviceTimer : selectedTimer.deviceTimers) {
                        Device device = DeviceDao.INSTANCE.getDevice(deviceTimer.getCsrdevice_id());
                        if (device == null) {
                            continue;
                        }
                        // Each device is sent the opposite of the current state, so the local flag
                        // must not flip until the callback runs. For example, if the timer is
                        // enabled, the devices get false, and only afterwards is the record set to
                        // false and saved.
                        TimerManager.getInstance().updateTimer(device, device.getUser_version(), deviceTimer.getDevice_timer_id(), !selectedTimer.isEnabled(), deviceTimer.getChannel(), selectedTimer.getStrIndex());
                    }
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).compose(RxTransformers.applyIoToMainSchedulers());
            onNext = new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    selectedTimer.setEnabled(!selectedTimer.isEnabled());
                    selectedTimer.update();
                    timerAdapter.notifyDataSetChanged();
                    getDialogHelper().dismissLoading();
                }
            };
        } else {
            Intent intent = new Intent(this, TimerSceneEditActivity.class);
            intent.putExtra("data", selectedTimer);
            IntentUtil.startActivitySafely(this, intent);
            return;
        }
        // Nothing runs until this subscribe call, and both branches that reach it have assigned
        // observer and onNext.
        observer.subscribe(onNext);
    }

    /**
     * Set only by the right header button, and read by the left-button cases in onClick.
     */
    boolean editMode = false;

    /**
     * Runs on the UI thread so the adapter and view changes happen there whatever thread delivered
     * the bus event. When isUpate is false, any entry with the same id is removed before the timer
     * is added. It only ever shows the list and never switches back to the empty state.
     */
    void refreshTimer(final Timer timer, final boolean isUpate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isUpate) {
                    timerAdapter.removeTimerById(timer.get_id());
                }
                timerAdapter.addTimer(timer);
                timerAdapter.notifyDataSetChanged();
                if (timerAdapter.getItemCount() > 0) {
                    rl_empty.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                LogUtils.warn(TAG, "refresh_" + timer.get_id() + "_" + isUpate);
            }
        });
    }
}

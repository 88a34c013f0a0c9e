/*
 * Lists nearby Bluetooth devices and walks the user through removing or restoring one. onCreate
 * starts a BleClient scan and a pull-to-refresh discovery window that a Handler closes after
 * discoverTimeout milliseconds. Scan hits and connection outcomes come back as RxBus events, which
 * add rows, dismiss the loading dialog and pick a follow-up: a toast, a connected or restore
 * dialog, or a per-second countdown tip. Tapping a row asks for confirmation and then calls
 * connectSelected on the BleClient. resetState and onDestroy share the same teardown of the
 * BleClient, the adapter listener and the countdown Timer.
 */
package com.ralrolin.yade.ui.activity.other;

import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import app.bluetooth.BleClient;
import lib.base.ui.listener.OnItemClickListener;
import android.support.v7.app.AlertDialog;
import rx.functions.Action1;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.DeviceLabels;
import com.ralrolin.yade.ui.adapter.EquipmentAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.Timer;
import java.util.TimerTask;

public class NearbyEquipmentActivity extends BaseActivity implements OnItemClickListener {
    String logTag = "solotiger";
    /**
     * Counts the countdown tip down once per second; it is built in onCreate and handed to
     * countdownTimer only when a result code of 5 arrives.
     */
    TimerTask countdownTask = null;
    Timer countdownTimer = null;
    /**
     * Created in onCreate and shared by the scan, the row-tap connection, the dialog writes and
     * both teardown paths.
     */
    BleClient bleManager = null;
    // discovery is stopped automatically after this many milliseconds
    private static int discoverTimeout = 20000;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    EquipmentAdapter deviceAdapter = null;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.notify_msg)
    TextView mTvNotify;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.rl_tip)
    RelativeLayout rl_tip;
    @BindView(R.id.tv_second)
    TextView tv_second;
    /**
     * Seconds left in the countdown tip; each tick decrements it before showing it, and once it
     * has reached 0 the next tick calls resetState instead.
     */
    int countdownSeconds = 60;
    boolean discovering = false;
    /**
     * Created with no looper argument, so it posts to the thread that builds the activity, which
     * lets stopDiscoverTask touch mRefreshLayout from there.
     */
    private Handler handler = new Handler();
    /**
     * Posted by switchDiscover(true) to close the discovery window when the timeout elapses.
     */
    private Runnable stopDiscoverTask = new Runnable() {
        @Override
        public void run() {
            switchDiscover(false);
        }
    };

    /**
     * Non-BaseEvent objects and unknown keys are ignored. One key carries a found DeviceLabels to
     * append; the other carries an Integer result code for a pending connection, with a
     * characteristic or a String in tag1 for some codes.
     */
    private void registerBusEvents() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof BaseEvent) {
                            BaseEvent bus = (BaseEvent) o;
                            switch (bus.getKey()) {
                                case "TAG_NOTIFY_NEW_BLUETOOTHDEVICE": {
                                    // Only the first arriving device changes the visibility; later
                                    // arrivals find mTvNotify already gone.
                                    if (mTvNotify.getVisibility() == View.VISIBLE)
                                        mTvNotify.setVisibility(View.GONE);
                                    DeviceLabels item = (DeviceLabels) bus.getObj();

                                    deviceAdapter.addItem(item);
                                    break;
                                }
                                case "TAG_NOTIFY_NEW_BLUETOOTHDEVICE_RESULT": {
                                    // Every result code first ends the loading dialog that
                                    // onItemClick opened.
                                    getDialogHelper().dismissLoading();
                                    int result = (Integer) bus.getObj();
                                    switch (result) {
                                        case 1: {
                                            // no feedback for this result
                                            break;
                                        }
                                        case 2: {
                                            ToastUtil.showText(NearbyEquipmentActivity.this, getString(R.string.txt_delete_success));
                                            // tag1 is cast to a String and given to removeItem to
                                            // drop the deleted device's row.
                                            deviceAdapter.removeItem((String) bus.tag1);
                                            resetState();
                                            break;
                                        }
                                        case 3: {
                                            showConnectedDialog((BluetoothGattCharacteristic) bus.tag1);
                                            break;
                                        }
                                        case 4: {
                                            showRestoreDialog((BluetoothGattCharacteristic) bus.tag1);
                                            break;
                                        }
                                        case 5: {
                                            startCountdown();
                                            break;
                                        }
                                        // Any code outside 1 to 5 is reported as a failed delete.
                                        default: {
                                            ToastUtil.showText(NearbyEquipmentActivity.this, getString(R.string.txt_delete_fail));
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Tears down after an operation ends or is cancelled: hides the tip row, releases the BLE
     * client, detaches the adapter listener and cancels the timer. Afterwards countdownTimer is
     * null.
     */
    private void resetState() {
        rl_tip.setVisibility(View.GONE);
        bleManager.release();
        deviceAdapter.clearListener();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Restore writes an empty value to the given characteristic through the BLE client; cancel
     * runs resetState. Dismissing the cancelable dialog with back or an outside touch runs
     * neither.
     */
    private void showRestoreDialog(final BluetoothGattCharacteristic characteristic) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.nearby_alert_after_blink))
                .setPositiveButton(getString(R.string.restore),
                        (dialogInterface, i) -> {
                            bleManager.writeEmptyCharacteristic(characteristic);
                        })
                .setNegativeButton(getString(R.string.cancel),
                        (dialog1, which) -> {
                            resetState();
                        });
        dialog.setCancelable(true);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.create().show();
    }

    /**
     * Same choices as showRestoreDialog plus a blink button, which sends writeCharacteristic
     * instead of the empty write.
     */
    private void showConnectedDialog(final BluetoothGattCharacteristic characteristic) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.nearby_alert_connected))
                .setPositiveButton(getString(R.string.restore),
                        (dialogInterface, i) -> {
                            bleManager.writeEmptyCharacteristic(characteristic);
                        })
                .setNeutralButton(getString(R.string.blink),
                        (dialogInterface, i) -> {
                            bleManager.writeCharacteristic(characteristic);
                        })
                .setNegativeButton(getString(R.string.cancel),
                        (dialog1, which) -> {
                            resetState();
                        });
        dialog.setCancelable(true);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.create().show();
    }

    /**
     * Holds the confirm dialog only while it is open, so onDestroy can dismiss it.
     */
    Dialog deleteDialog = null;

    @Override
    public void onItemClick(View view, int position) {
        // On confirmation the loading dialog stays up until a
        // TAG_NOTIFY_NEW_BLUETOOTHDEVICE_RESULT event dismisses it in registerBusEvents.
        DeviceLabels device = deviceAdapter.getItem(position);
        deleteDialog = DialogFactory.createConfirmDialog(this, getString(R.string.delete_device), getString(R.string.delete_device2), new Runnable() {
            @Override
            public void run() {
                getDialogHelper().showLoading(getSupportFragmentManager());
                bleManager.connectSelected(device);
            }
        });
        deleteDialog.show();
        // Clearing the field on dismiss keeps onDestroy from dismissing a dialog that is already
        // closed.
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                deleteDialog = null;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby_equipment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_t_title.setText(getString(R.string.txt_nearby_equipment));
        tv_right.setVisibility(View.GONE);
        tv_left.setText(getString(R.string.fragment_setting_txtmore));
        rl_tip.setVisibility(View.GONE);
        final String tip = getString(R.string.txt_nearby_equipment_tip);
        // The timer and its task are created once here; startCountdown only schedules them.
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            private void updateCountdown(String tip) {
                // Example: from 60, the first tick shows 59 and the sixtieth shows 0; the 61st
                // tick, one second later, sees 0 and resets, about 60 seconds after
                // startCountdown. Every "60" in the tip is replaced by the new count.
                if (countdownSeconds <= 0) {
                    resetState();
                } else {
                    tv_second.setText(tip.replace("60", String.valueOf(--countdownSeconds)));
                }
            }

            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the view update is posted to
                // the UI thread.
                runOnUiThread(() -> {
                    updateCountdown(tip);
                });
            }
        };
        // Given the application context, so the client is not handed the activity itself.
        bleManager = new BleClient(activity.getApplicationContext());
        bleManager.startScan();

        com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout header = new com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout(activity);
        header.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setHeaderView(header);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The field is static and shared by every instance, so each refresh restores the
                // 20000 ms window before it is used.
                discoverTimeout = 20000;
                super.onRefresh(refreshLayout);
                // The stop timeout is armed only when AppConstants.meshServiceBound is set.
                if (AppConstants.meshServiceBound) {
                    switchDiscover(true);
                }
            }
        });
        // Started after the listener is set, so that onRefresh handles this first refresh.
        mRefreshLayout.startRefresh();
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearlayoutmanager);
        deviceAdapter = new EquipmentAdapter(this, this);
        mRecyclerView.setAdapter(deviceAdapter);
        // Subscribed last, after deviceAdapter exists, because the event handler adds and removes
        // rows on it.
        registerBusEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending stop task so it cannot run against this destroyed activity's layout.
        handler.removeCallbacks(stopDiscoverTask);
        if (deleteDialog != null) {
            // Dismissing a still-open dialog keeps its window from outliving the activity.
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        bleManager.release();
        deviceAdapter.clearListener();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Shows the tip row and runs countdownTask at once, then every 1000 ms.
     */
    void startCountdown() {
        rl_tip.setVisibility(View.VISIBLE);
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Opens or closes the discovery window. Enabling posts stopDiscoverTask after discoverTimeout,
     * 20000 ms by default; disabling, which is also what that task does, ends the refresh
     * animation and removes any pending stop. discovering records the last state.
     */
    void switchDiscover(boolean enable) {
        discovering = enable;
        LogUtils.warn(logTag, "switchDiscover enabled=" + String.valueOf(enable));
        if (enable) {
            this.handler.postDelayed(stopDiscoverTask, discoverTimeout);
        } else {
            mRefreshLayout.finishRefreshing();
            this.handler.removeCallbacks(stopDiscoverTask);
        }
    }
}

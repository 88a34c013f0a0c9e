/*
 * Shows one scene-panel device looked up from the "did" extra, shows or hides its nine key image
 * views and moves them to fit the panel model, and lets the user rename the device, press keys, or
 * configure them in edit mode. Outside edit mode a key press sends a mesh packet carrying the key
 * number. In edit mode keys 1–8 open ScenePanelKeyActivity, and key 9 starts a two-step picker,
 * device first and then channel, whose answers come back as RxBus events. The channel choice sends
 * a binding packet, shows a loading fragment and arms ResendHandler, which resends every 5 seconds
 * up to three times. An Otto MeshResponseEvent with the matching reply header stores the result on
 * the device and stops the retries, while KeyboardWatcher saves an edited name when the soft
 * keyboard closes.
 */
package com.ralrolin.yade.ui.activity.Device;

import com.ralrolin.yade.ui.base.BaseActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.ralrolin.yade.ui.dialog.MusicSelectDialog;
import com.ralrolin.yade.ui.fragment.LoadingFragment;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.List;

public class ScenePanelActivity extends BaseActivity {

    /**
     * Panel being shown, loaded once in onCreate and read by every handler, including the mesh
     * reply filter and the resend handler; it is updated in place when a new name or binding is
     * saved.
     */
    private Device device;

    private TextView tvRight;
    private ImageView ivBg;
    /**
     * Toggled by the right title text; it decides whether keys 1–8 send a press or open
     * ScenePanelKeyActivity, whether key 9 does anything, and which background variant
     * updateBackground picks. It starts false.
     */
    private boolean editMode;
    /**
     * Snapshot taken by the most recent showDeviceDialog; onBusEvent indexes it with the picked
     * row, so it has to be the same list that built the dialog's names.
     */
    private List<Device> devices;
    /**
     * Set when a device is picked and read when a channel is picked, so the device step has to
     * come first; it is 0 until then.
     */
    private int selectedCsrDeviceId;

    /**
     * One listener shared by the title views and all nine keys, routing each click through
     * onViewClick by view id.
     */
    @SuppressLint("NonConstantResourceId")
    View.OnClickListener clickListener = view -> onViewClick(view);

    /**
     * Chooses among five background families by panel model, using the highlight variant in edit
     * mode and the plain one otherwise. The model groups match the ones onCreate uses, so for
     * example a p_fourKey panel shares the vt background with p_twoKey. A device matching none of
     * the checks keeps its current image.
     */
    private void updateBackground(){
        if (editMode) {
            if (device.t_oneKey_scenePanel() || device.t_twoKey_scenePanel() || device.t_threeKey_scenePanel() || device.t_fourKey_scenePanel() || device.t_sixKey_scenePanel() || device.p_oneKey_scenePanel()) {
                ivBg.setImageResource(R.drawable.scene_panel_bg_highlight);
            } else if (device.p_twoKey_scenePanel() || device.p_fourKey_scenePanel()) {
                ivBg.setImageResource(R.drawable.scene_panel_vt_bg_highlight);
            } else if (device.p_threeKey_scenePanel() || device.p_sixKey_scenePanel()) {
                ivBg.setImageResource(R.drawable.scene_panel_vth_bg_highlight);
            } else if (device.m_eightKey_scenePanel()) {
                ivBg.setImageResource(R.drawable.scene_panel_ve_bg_highlight);
            } else if (device.m_twelveKey_scenePanel()) {
                ivBg.setImageResource(R.drawable.scene_panel_vtw_bg_highlight);
            }
        } else {
            if (device.t_oneKey_scenePanel() || device.t_twoKey_scenePanel() || device.t_threeKey_scenePanel() || device.t_fourKey_scenePanel() || device.t_sixKey_scenePanel() || device.p_oneKey_scenePanel()) {
                ivBg.setImageResource(R.drawable.scene_panel_bg);
            } else if (device.p_twoKey_scenePanel() || device.p_fourKey_scenePanel()) {
                ivBg.setImageResource(R.drawable.scene_panel_vt_bg);
            } else if (device.p_threeKey_scenePanel() || device.p_sixKey_scenePanel()) {
                ivBg.setImageResource(R.drawable.scene_panel_vth_bg);
            } else if (device.m_eightKey_scenePanel()) {
                ivBg.setImageResource(R.drawable.scene_panel_ve_bg);
            } else if (device.m_twelveKey_scenePanel()) {
                ivBg.setImageResource(R.drawable.scene_panel_vtw_bg);
            }
        }
    }

    /**
     * Opens the shared selection dialog with request id 5, which onBusEvent handles as the channel
     * answer; index preselects a row, passed in as the channel already stored on the panel.
     */
    private void showChannelDialog(String[] items,int index) {
        MusicSelectDialog dialog = new MusicSelectDialog(this);
        dialog.title = "选择通道";
        dialog.items = items;
        dialog.dialogId = 5;
        dialog.pickedIndex = index;
        dialog.show();
    }

    private void showDeviceDialog() {
        // Fetched fresh on each open, so the list and the names built from it stay in step for
        // this dialog.
        devices = DeviceDao.INSTANCE.getMR12BSelectDevice();
        int size = devices.size();
        String[] deviceNames = new String[size];
        int index=0;
        // Stored bound device id, compared with each candidate's mesh id to preselect its row; if
        // none matches, row 0 is preselected.
        int csrDeviceId = device.getDeviceid_9();
        for (int i = 0; i < devices.size(); i++) {
            Device device1 = devices.get(i);
            deviceNames[i] = device1.getName();
            if (csrDeviceId == device1.getCsrDeviceId()) {
                index=i;
            }
        }
        // With no candidates no dialog opens and only a toast is shown, so the channel step can't
        // be reached either.
        if (size > 0) {
            MusicSelectDialog dialog = new MusicSelectDialog(this);
            dialog.title = "选择设备";
            dialog.items = deviceNames;
            // Id 4 is the value onBusEvent's device branch looks for in the event's tag1.
            dialog.dialogId = 4;
            dialog.pickedIndex = index;
            dialog.show();
        } else {
            ToastUtil.showText(this, "未发现可选择的设备。");
        }
    }

    /**
     * Maps the clicked key view to its number 1–8; any other id leaves keyNum at 0 and nothing
     * happens. Key 9 never reaches this method because onViewClick handles it separately.
     */
    @SuppressLint("NonConstantResourceId")
    private void onKeyClicked(View view) {
        int keyNum = 0;
        switch (view.getId()) {
            case R.id.scene_panel_key1:
                keyNum = 1;
                break;
            case R.id.scene_panel_key2:
                keyNum = 2;
                break;
            case R.id.scene_panel_key3:
                keyNum = 3;
                break;
            case R.id.scene_panel_key4:
                keyNum = 4;
                break;
            case R.id.scene_panel_key5:
                keyNum = 5;
                break;
            case R.id.scene_panel_key6:
                keyNum = 6;
                break;
            case R.id.scene_panel_key7:
                keyNum = 7;
                break;
            case R.id.scene_panel_key8:
                keyNum = 8;
                break;
        }
        if (keyNum != 0) {
            // In edit mode the key is configured on its own screen, which gets the panel's mesh id
            // and the key number as extras.
            if (editMode) {
                Intent intent = new Intent(this, ScenePanelKeyActivity.class);
                intent.putExtra("did", device.getCsrDeviceId());
                intent.putExtra("keyNum", keyNum);
                IntentUtil.startActivitySafely(this, intent);
            } else {
                // Seven-byte packet whose fourth byte carries the key number, so pressing key 3
                // puts 0x03 there; the other six bytes are fixed.
                byte[] SetSwitchSingleSegmentStartNotifyRequest = new byte[]{(byte) 0xB6, 0x05, 0x12, (byte) keyNum,
                        0x00, 0x01, 0x00};
                // Sent to this panel's mesh id; nothing here waits for a reply.
                DataModelApi.sendData(device.getCsrDeviceId(), SetSwitchSingleSegmentStartNotifyRequest, false);
            }
        }
    }

    /**
     * Only ACTION_DOWN is checked, so one tap outside a focused EditText drops its focus and
     * closes the keyboard; the event still goes on to super, so the tapped view still gets its
     * click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // May be null or a view that is not an EditText; isOutsideEditText returns false for
            // both, so v is only used when it is an EditText.
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                v.clearFocus();
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A null token, as from a view not attached to a window, is ignored.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Compares the touch's raw screen coordinates with the view's on-screen bounds. The bounds are
     * exclusive, so a touch exactly on an edge counts as outside: for a view at (100, 300) sized
     * 200 by 50, a touch at x 100 is outside and one at x 101, y 320 is inside.
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * Back icon and back text close the screen; the right text toggles edit mode, relabels itself
     * and redraws the background; keys 1–8 go to onKeyClicked; key 9 opens the device picker only
     * in edit mode and is ignored otherwise.
     */
    private void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_left || id == R.id.tv_left) {
            finish();
        } else if (id == R.id.tv_right) {
            editMode = !editMode;
            tvRight.setText(editMode ? getString(R.string.txt_done) : getString(R.string.txt_edit));
            updateBackground();
        } else if (id == R.id.scene_panel_key1 || id == R.id.scene_panel_key2 || id == R.id.scene_panel_key3
                || id == R.id.scene_panel_key4 || id == R.id.scene_panel_key5 || id == R.id.scene_panel_key6
                || id == R.id.scene_panel_key7 || id == R.id.scene_panel_key8) {
            onKeyClicked(view);
        } else if (id == R.id.scene_panel_key9) {
            if (editMode) {
                showDeviceDialog();
            }
        }

    }

    /**
     * Handles answers from the selection dialogs, recognised by the event key, with the request id
     * in tag1 and the chosen row in obj. Id 4 leads on to the channel picker and id 5 sends the
     * binding packet; any other event is ignored.
     */
    private void onBusEvent(Object obj) {
        if (obj instanceof BaseEvent) {
            BaseEvent event = (BaseEvent) obj;
            if (event.getKey().equals("TAG_MUSIC_DIALOG_SELECT_INDEX")) {
                int requesetId = (Integer) event.tag1;
                int pickedIndex = (Integer) event.getObj();
                if (requesetId == 4) {
                    // Guards the lookup, since pickedIndex is used as a row index into the list
                    // that built the dialog.
                    if (devices.size() > 0) {
                        Device device1 = devices.get(pickedIndex);
                        selectedCsrDeviceId = device1.getCsrDeviceId();
                        // getDeviceid_1 on the chosen device gives how many channels to offer; the
                        // labels number them from 1, and a count of 0 yields an empty list.
                        int channelCout = device1.getDeviceid_1();
                        String[] channelNames = new String[channelCout];
                        // Despite the name, this is the panel's stored channel number; row i is
                        // preselected when i + 1 equals it, so a stored 3 preselects row 2, and a
                        // value out of range leaves row 0.
                        int csrDeviceId = this.device.getDeviceid_8();
                        int index=0;
                        for (int i = 0; i < channelCout; i++) {
                            channelNames[i] = "通道：" + (i + 1);
                            if (i + 1 == csrDeviceId) {
                                index=i;
                            }
                        }
                        showChannelDialog(channelNames,index);
                    }
                } else if (requesetId == 5) {
                    // Loading is shown before the first send, and the first resend is armed for 5
                    // seconds later.
                    showFragment(getSupportFragmentManager());
                    resendHandler.sendEmptyMessageDelayed(1, 5000);
                    // Six bytes: a fixed three-byte header, then the chosen device id low byte
                    // first and high byte second, then the 1-based channel. For id 0x1234 and row
                    // 2 the tail is 0x34, 0x12, 0x03. It is kept in pendingData so ResendHandler
                    // can send the same bytes again.
                    pendingData = new byte[]{(byte) 0xB6, 0x04, 0x29, (byte) (0xff & selectedCsrDeviceId),
                            (byte) ((0xff00 & selectedCsrDeviceId) >> 8),
                            (byte) (pickedIndex + 1)};
                    // Reset so each binding gets the full number of retries.
                    retryCount = 0;
                    DataModelApi.sendData(device.getCsrDeviceId(), pendingData, false);
                }
            }
        }
    }

    /**
     * Listens on the app-wide RxBus through the project's lifecycle binding for this activity and
     * its scheduler transformer; every item goes to onBusEvent, which filters by type and key.
     */
    private void subscribeBus() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this)).compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(obj -> onBusEvent(obj));
    }

    /**
     * Created lazily and cleared by dismissLoading, so each show after a dismiss builds a new
     * instance.
     */
    private LoadingFragment loadingFragment;
    private void showFragment(FragmentManager fragmentManager) {
        if (loadingFragment == null) {
            loadingFragment = LoadingFragment.newInstance();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(loadingFragment, LoadingFragment.TAG);
        // Allowing state loss lets the loading fragment be added even after the activity's state
        // has been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Does nothing when no loading fragment is held, so both the reply handler and the retry limit
     * can call it.
     */
    protected void dismissLoading() {
        if (loadingFragment != null) {
            loadingFragment.dismissAllowingStateLoss();
            loadingFragment = null;
        }
    }

    /**
     * Last binding packet sent; ResendHandler resends it unchanged.
     */
    private byte[] pendingData;

    /**
     * Number of resends already made for the current binding, at most MAX_RETRY_COUNT.
     */
    private int retryCount;
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Created with the activity, so it handles messages on the looper of the thread that built the
     * activity; onDestroy removes its pending what-1 messages.
     */
    ResendHandler resendHandler = new ResendHandler();

    /**
     * Each what-1 message is a timeout: while retries remain it counts one, arms the next 5-second
     * timeout and resends pendingData. With MAX_RETRY_COUNT 3 and no reply, the packet goes out at
     * 0, 5, 10 and 15 seconds, and the check at 20 seconds dismisses the loading fragment. A
     * matching reply in onEvent removes the message, which ends the cycle.
     */
    @SuppressLint("HandlerLeak")
    private class ResendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    // Armed before sending, so the next timeout is set even if this send is
                    // answered quickly; onEvent then removes it.
                    resendHandler.sendEmptyMessageDelayed(1, 5000);
                    DataModelApi.sendData(device.getCsrDeviceId(), pendingData, false);
                } else {
                    dismissLoading();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_panel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives -1, which is passed on to the DAO lookup.
        int did = getIntent().getIntExtra("did", -1);
        device = DeviceDao.INSTANCE.getDevice(did);

        final EditText editName = findViewById(R.id.edt_name);
        // Name and MAC are filled in only when a device was found.
        if (device != null) {
            editName.setText(device.getName());
            ((TextView) findViewById(R.id.tv_mac)).setText(device.get_mac_address());
        }

        ImageView ivLeft = findViewById(R.id.iv_left);
        TextView tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);

        ivLeft.setOnClickListener(clickListener);
        tvLeft.setOnClickListener(clickListener);
        tvRight.setOnClickListener(clickListener);

        // The watcher reports a state on its first layout pass too, usually hidden; with the name
        // unchanged that call saves nothing.
        KeyboardWatcher.attach(this).setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
            }

            @Override
            public void onKeyboardHidden() {
                // save the edited name once the keyboard closes
                if (!device.getName().contentEquals(editName.getText())) {
                    // Only a changed name is written; after the DAO update an
                    // event_bus_tag_edit_device event carrying the device is posted on RxBus.
                    device.setName(editName.getText().toString());
                    device.update();
                    RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device));
                }
            }
        });

        ivBg = findViewById(R.id.scene_panel_bg);
        final ImageView ivKey1 = findViewById(R.id.scene_panel_key1);
        final ImageView ivKey2 = findViewById(R.id.scene_panel_key2);
        final ImageView ivKey3 = findViewById(R.id.scene_panel_key3);
        final ImageView ivKey4 = findViewById(R.id.scene_panel_key4);
        final ImageView ivKey5 = findViewById(R.id.scene_panel_key5);
        final ImageView ivKey6 = findViewById(R.id.scene_panel_key6);
        final ImageView ivKey7 = findViewById(R.id.scene_panel_key7);
        final ImageView ivKey8 = findViewById(R.id.scene_panel_key8);
        final ImageView ivKey9 = findViewById(R.id.scene_panel_key9);


        ivKey1.setOnClickListener(clickListener);
        ivKey2.setOnClickListener(clickListener);
        ivKey3.setOnClickListener(clickListener);
        ivKey4.setOnClickListener(clickListener);
        ivKey5.setOnClickListener(clickListener);
        ivKey6.setOnClickListener(clickListener);
        ivKey7.setOnClickListener(clickListener);
        ivKey8.setOnClickListener(clickListener);
        ivKey9.setOnClickListener(clickListener);

        // Margins below are given in dp and converted to pixels rounded to nearest: 133 dp at
        // density 2.0 gives 266.5, truncated to 266, and at 1.5 gives 200.
        float density = getResources().getDisplayMetrics().density;
        // At most one branch applies, checked in this order, so a device matching two checks gets
        // the first. Each branch hides the key views the model lacks and moves the rest; the p_
        // and m_ branches also swap in their own background and key images.
        if (device.t_oneKey_scenePanel()) {
            ivKey2.setVisibility(View.GONE);
            ivKey3.setVisibility(View.GONE);
            ivKey4.setVisibility(View.GONE);
            ivKey5.setVisibility(View.GONE);
            ivKey6.setVisibility(View.GONE);
            ivKey7.setVisibility(View.GONE);
            ivKey8.setVisibility(View.GONE);
            ivKey9.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKey1.getLayoutParams();
            layoutParams.topMargin = (int) (133 * density + 0.5f);
            layoutParams.leftMargin = (int) (127 * density + 0.5f);
        } else if (device.t_twoKey_scenePanel()) {
            ivKey3.setVisibility(View.GONE);
            ivKey4.setVisibility(View.GONE);
            ivKey5.setVisibility(View.GONE);
            ivKey6.setVisibility(View.GONE);
            ivKey7.setVisibility(View.GONE);
            ivKey8.setVisibility(View.GONE);
            ivKey9.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKey1.getLayoutParams();
            int margin = (int) (127 * density + 0.5f);
            layoutParams.leftMargin = margin;
            layoutParams = (ConstraintLayout.LayoutParams) ivKey2.getLayoutParams();
            layoutParams.topMargin = (int) (212 * density + 0.5f);
            layoutParams.rightMargin = margin;
        } else if (device.t_threeKey_scenePanel()) {
            ivKey4.setVisibility(View.GONE);
            ivKey5.setVisibility(View.GONE);
            ivKey6.setVisibility(View.GONE);
            ivKey7.setVisibility(View.GONE);
            ivKey8.setVisibility(View.GONE);
            ivKey9.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKey1.getLayoutParams();
            int margin = (int) (127 * density + 0.5f);

            layoutParams.leftMargin = margin;
            layoutParams = (ConstraintLayout.LayoutParams) ivKey2.getLayoutParams();
            layoutParams.topMargin = (int) (133 * density + 0.5f);
            layoutParams.rightMargin = margin;
            layoutParams = (ConstraintLayout.LayoutParams) ivKey3.getLayoutParams();
            layoutParams.topMargin = (int) (212 * density + 0.5f);
            layoutParams.leftMargin = margin;
        } else if (device.t_fourKey_scenePanel()) {
            ivKey5.setVisibility(View.GONE);
            ivKey6.setVisibility(View.GONE);
            ivKey7.setVisibility(View.GONE);
            ivKey8.setVisibility(View.GONE);
            ivKey9.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKey3.getLayoutParams();
            int topMargin = (int) (212 * density + 0.5f);
            layoutParams.topMargin = topMargin;
            layoutParams = (ConstraintLayout.LayoutParams) ivKey4.getLayoutParams();
            layoutParams.topMargin = topMargin;
        } else if (device.t_sixKey_scenePanel()) {
            ivKey7.setVisibility(View.GONE);
            ivKey8.setVisibility(View.GONE);
            ivKey9.setVisibility(View.GONE);
        } else if (device.p_oneKey_scenePanel()) {
            ivKey2.setVisibility(View.GONE);
            ivKey3.setVisibility(View.GONE);
            ivKey4.setVisibility(View.GONE);
            ivKey5.setVisibility(View.GONE);
            ivKey6.setVisibility(View.GONE);
            ivKey7.setVisibility(View.GONE);
            ivKey8.setVisibility(View.GONE);
            ivKey9.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKey1.getLayoutParams();
            layoutParams.topMargin = (int) (212 * density + 0.5f);
            layoutParams.leftMargin = (int) (127 * density + 0.5f);
        } else if (device.p_twoKey_scenePanel()) {
            ivBg.setImageResource(R.drawable.scene_panel_vt_bg);
            ivKey3.setVisibility(View.GONE);
            ivKey4.setVisibility(View.GONE);
            ivKey5.setVisibility(View.GONE);
            ivKey6.setVisibility(View.GONE);
            ivKey7.setVisibility(View.GONE);
            ivKey8.setVisibility(View.GONE);
            ivKey9.setVisibility(View.GONE);
            ivKey1.setImageResource(R.drawable.icon_btn1_prnb);
            ivKey2.setImageResource(R.drawable.icon_btn2_prnb);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKey1.getLayoutParams();
            layoutParams.leftMargin = (int) (46 * density + 0.5f);
            layoutParams.topMargin = (int) (212 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey2.getLayoutParams();
            layoutParams.rightMargin = (int) (46 * density + 0.5f);
            layoutParams.topMargin = (int) (212 * density + 0.5f);
        } else if (device.p_threeKey_scenePanel()) {
            ivBg.setImageResource(R.drawable.scene_panel_vth_bg);
            ivKey4.setVisibility(View.GONE);
            ivKey5.setVisibility(View.GONE);
            ivKey6.setVisibility(View.GONE);
            ivKey7.setVisibility(View.GONE);
            ivKey8.setVisibility(View.GONE);
            ivKey9.setVisibility(View.GONE);
            ivKey1.setImageResource(R.drawable.icon_btn1_prnb);
            ivKey2.setImageResource(R.drawable.icon_btn2_prnb);
            ivKey3.setImageResource(R.drawable.icon_btn3_prnb);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKey1.getLayoutParams();
            layoutParams.leftMargin = (int) (20 * density + 0.5f);
            layoutParams.topMargin = (int) (212 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey2.getLayoutParams();
            layoutParams.rightMargin = (int) (126 * density + 0.5f);
            layoutParams.topMargin = (int) (212 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey3.getLayoutParams();
            layoutParams.leftMargin = (int) (233 * density + 0.5f);
            layoutParams.topMargin = (int) (212 * density + 0.5f);
        } else if (device.p_fourKey_scenePanel()) {
            ivBg.setImageResource(R.drawable.scene_panel_vt_bg);
            ivKey5.setVisibility(View.GONE);
            ivKey6.setVisibility(View.GONE);
            ivKey7.setVisibility(View.GONE);
            ivKey8.setVisibility(View.GONE);
            ivKey9.setVisibility(View.GONE);
            ivKey1.setImageResource(R.drawable.icon_btn1_prnb);
            ivKey2.setImageResource(R.drawable.icon_btn2_prnb);
            ivKey3.setImageResource(R.drawable.icon_btn3_prnb);
            ivKey4.setImageResource(R.drawable.icon_btn4_prnb);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKey1.getLayoutParams();
            layoutParams.leftMargin = (int) (46 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey2.getLayoutParams();
            layoutParams.rightMargin = (int) (46 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey3.getLayoutParams();
            layoutParams.leftMargin = (int) (46 * density + 0.5f);
            layoutParams.topMargin = (int) (212 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey4.getLayoutParams();
            layoutParams.topMargin = (int) (212 * density + 0.5f);
            layoutParams.rightMargin = (int) (46 * density + 0.5f);
        } else if (device.p_sixKey_scenePanel()) {
            ivBg.setImageResource(R.drawable.scene_panel_vth_bg);
            ivKey7.setVisibility(View.GONE);
            ivKey8.setVisibility(View.GONE);
            ivKey9.setVisibility(View.GONE);
            ivKey1.setImageResource(R.drawable.icon_btn1_prnb);
            ivKey2.setImageResource(R.drawable.icon_btn2_prnb);
            ivKey3.setImageResource(R.drawable.icon_btn3_prnb);
            ivKey4.setImageResource(R.drawable.icon_btn4_prnb);
            ivKey5.setImageResource(R.drawable.icon_btn5_prnb);
            ivKey6.setImageResource(R.drawable.icon_btn6_prnb);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKey1.getLayoutParams();
            layoutParams.leftMargin = (int) (20 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey2.getLayoutParams();
            layoutParams.rightMargin = (int) (126 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey3.getLayoutParams();
            layoutParams.topMargin = (int) (52 * density + 0.5f);
            layoutParams.leftMargin = (int) (233 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey4.getLayoutParams();
            layoutParams.topMargin = (int) (212 * density + 0.5f);
            layoutParams.rightMargin = (int) (233 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey5.getLayoutParams();
            layoutParams.leftMargin = (int) (126 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey6.getLayoutParams();
            layoutParams.rightMargin = (int) (20 * density + 0.5f);
        } else if (device.m_eightKey_scenePanel()) {
            ivBg.setImageResource(R.drawable.scene_panel_ve_bg);
            ivKey1.setImageResource(R.drawable.icon_btn1_prnb);
            ivKey2.setImageResource(R.drawable.icon_btn2_prnb);
            ivKey3.setImageResource(R.drawable.icon_btn3_prnb);
            ivKey4.setImageResource(R.drawable.icon_btn4_prnb);
            ivKey5.setImageResource(R.drawable.icon_btn5_prnb);
            ivKey6.setImageResource(R.drawable.icon_btn6_prnb);
            ivKey9.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKey1.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams = (ConstraintLayout.LayoutParams) ivKey2.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;

            layoutParams = (ConstraintLayout.LayoutParams) ivKey3.getLayoutParams();
            layoutParams.topMargin = (int) (108 * density + 0.5f);
            layoutParams.leftMargin = 0;
            layoutParams = (ConstraintLayout.LayoutParams) ivKey4.getLayoutParams();
            layoutParams.topMargin = (int) (108 * density + 0.5f);
            layoutParams.rightMargin = 0;
            layoutParams = (ConstraintLayout.LayoutParams) ivKey5.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.bottomMargin = (int) (108 * density + 0.5f);
            layoutParams = (ConstraintLayout.LayoutParams) ivKey6.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = (int) (108 * density + 0.5f);
        } else if (device.m_twelveKey_scenePanel()) {
            ivBg.setImageResource(R.drawable.scene_panel_vtw_bg);
            ivKey1.setImageResource(R.drawable.icon_btn1_prnb);
            ivKey2.setImageResource(R.drawable.icon_btn2_prnb);
            ivKey3.setImageResource(R.drawable.icon_btn3_prnb);
            ivKey4.setImageResource(R.drawable.icon_btn4_prnb);
            ivKey5.setImageResource(R.drawable.icon_btn5_prnb);
            ivKey6.setImageResource(R.drawable.icon_btn6_prnb);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivKey1.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = (int) (80 * density + 0.5f);
            layoutParams.width = (int) (50 * density + 0.5f);
            layoutParams.height = (int) (39 * density + 0.5f);

            layoutParams = (ConstraintLayout.LayoutParams) ivKey2.getLayoutParams();
            layoutParams.rightMargin = (int) (160 * density + 0.5f);
            layoutParams.topMargin = (int) (80 * density + 0.5f);
            layoutParams.width = (int) (50 * density + 0.5f);
            layoutParams.height = (int) (39 * density + 0.5f);

            layoutParams = (ConstraintLayout.LayoutParams) ivKey3.getLayoutParams();
            layoutParams.topMargin = (int) (121 * density + 0.5f);
            layoutParams.leftMargin = 0;
            layoutParams.width = (int) (50 * density + 0.5f);
            layoutParams.height = (int) (39 * density + 0.5f);

            layoutParams = (ConstraintLayout.LayoutParams) ivKey4.getLayoutParams();
            layoutParams.topMargin = (int) (121 * density + 0.5f);
            layoutParams.rightMargin = (int) (160 * density + 0.5f);
            layoutParams.width = (int) (50 * density + 0.5f);
            layoutParams.height = (int) (39 * density + 0.5f);

            layoutParams = (ConstraintLayout.LayoutParams) ivKey5.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.bottomMargin = (int) (121 * density + 0.5f);
            layoutParams.width = (int) (50 * density + 0.5f);
            layoutParams.height = (int) (39 * density + 0.5f);

            layoutParams = (ConstraintLayout.LayoutParams) ivKey6.getLayoutParams();
            layoutParams.rightMargin = (int) (160 * density + 0.5f);
            layoutParams.bottomMargin = (int) (121 * density + 0.5f);
            layoutParams.width = (int) (50 * density + 0.5f);
            layoutParams.height = (int) (39 * density + 0.5f);

            layoutParams = (ConstraintLayout.LayoutParams) ivKey7.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.bottomMargin = (int) (80 * density + 0.5f);
            layoutParams.width = (int) (50 * density + 0.5f);
            layoutParams.height = (int) (39 * density + 0.5f);

            layoutParams = (ConstraintLayout.LayoutParams) ivKey8.getLayoutParams();
            layoutParams.rightMargin = (int) (160 * density + 0.5f);
            layoutParams.bottomMargin = (int) (80 * density + 0.5f);
            layoutParams.width = (int) (50 * density + 0.5f);
            layoutParams.height = (int) (39 * density + 0.5f);
        }

        // Both buses are hooked up last, after the device and views are set, because their
        // handlers use them.
        subscribeBus();

        // Registers this activity with the app's Otto bus so onEvent receives MeshResponseEvent;
        // onDestroy unregisters it.
        App.mainBridge.register(this);
    }

    @Override
    protected void onDestroy() {
        App.mainBridge.unregister(this);
        // Drops any pending timeout so no resend goes out for an activity that is being destroyed.
        resendHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Infers soft-keyboard state from how much of the window is visible, by hooking the first
     * child of the content frame and rechecking on each global layout pass.
     */
    public static class KeyboardWatcher {

        private final View contentView;
        private int lastHeight;
        private KeyboardListener listener;

        private KeyboardWatcher(Activity activity) {
            // Requires the content frame to be a FrameLayout that already has a child, so the
            // activity's content must be set before attach is called.
            this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
            // Every layout pass calls checkKeyboardState, but only a change in visible height
            // leads to a callback.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                checkKeyboardState();
            });
        }

        public static KeyboardWatcher attach(Activity activity) {
            return new KeyboardWatcher(activity);
        }

        /**
         * Counts the keyboard as shown when more than a quarter of the root height is hidden: a
         * 2000 px root with 1200 visible leaves 800, above 500, so shown; 1900 visible leaves 100,
         * so hidden. lastHeight starts at 0, so the first pass always reports one of the two
         * states.
         */
        private void checkKeyboardState() {
            int displayHeight = getVisibleHeight();
            if (displayHeight != lastHeight) {
                int rootHeight = contentView.getRootView().getHeight();
                int keyboardHeight = rootHeight - displayHeight;
                if (keyboardHeight > rootHeight / 4) {
                    if (null != listener) {
                        listener.onKeyboardShown();
                    }
                } else {
                    if (null != listener) {
                        listener.onKeyboardHidden();
                    }
                }
                lastHeight = displayHeight;
            }
        }

        /**
         * Height of the window area left visible, as reported by getWindowVisibleDisplayFrame.
         */
        private int getVisibleHeight() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }

        /**
         * Without a listener, height changes are still tracked but not reported.
         */
        public void setListener(KeyboardListener listener) {
            this.listener = listener;
        }

        public interface KeyboardListener {
            void onKeyboardShown();

            void onKeyboardHidden();
        }
    }

    /**
     * Otto delivers mesh responses here; only data blocks from this panel whose first three bytes
     * are B6 04 2B are used. Bytes 3 and 4 form the bound device id, low byte first, and byte 5
     * the channel, the same layout as the binding packet sent from onBusEvent; both are saved
     * before retries stop and loading closes.
     */
    @Subscribe
    public void onEvent(MeshResponseEvent response) {
        if (response != null) {
            Bundle b = response.data;
            if (b != null) {
                if (response.type == MeshResponseEvent.ResponseEvent.DATA_RECEIVE_BLOCK) {
                    int srcId = b.getInt("DeviceIdSrc");
                    byte[] data = response.data.getByteArray("DatagramOctets");
                    if (srcId == device.getCsrDeviceId()) {
                        // Java bytes are signed, so 0xB6 arrives as -74 and the first test adds
                        // 256 to reach 182; 0x04 and 0x2B are below 128 and match by the plain
                        // comparison.
                        if (((data[0] < 0 && data[0] + 256 == 0xB6) || data[0] == 0xB6)
                                && ((data[1] < 0 && data[1] + 256 == 0x04) || data[1] == 0x04)
                                && ((data[2] < 0 && data[2] + 256 == 0x2B) || data[2] == 0x2B)
                        ) {
                            // Each byte is made unsigned the same way, so -1 becomes 255.
                            int unsignedInt1 = (data[3] < 0) ? data[3] + 256 : data[3];
                            int unsignedInt2 = (data[4] < 0) ? data[4] + 256 : data[4];
                            int unsignedInt3 = (data[5] < 0) ? data[5] + 256 : data[5];
                            // Bytes 0x34 then 0x12 give 52 + 18 * 256 = 4660, which is 0x1234.
                            // This value is what showDeviceDialog later uses to preselect a device
                            // row, and byte 5 is what the channel dialog uses to preselect a
                            // channel.
                            device.setDeviceid_9(unsignedInt1 + unsignedInt2 * 256);
                            device.setDeviceid_8(unsignedInt3);
                            device.update();
                            // Reply received, so the pending timeout is cancelled and no further
                            // resend goes out.
                            resendHandler.removeMessages(1);
                            dismissLoading();
                        }
                    }
                }
            }
        }
    }
}

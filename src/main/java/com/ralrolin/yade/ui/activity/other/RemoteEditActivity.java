/*
 * Screen for editing one remote: renaming it, toggling its PIR switch, choosing RSIBH key types
 * and binding each of its up to six buttons to a device, group or scene. A button tap records
 * pendingButtonId and opens SelectRemoteDialog, whose choice either opens a chooser screen or
 * clears the binding. The chooser's answer returns over RxBus, and onDeviceChosen starts one of
 * two background saves, a countdown-dialog path or a spinner path. Their result tasks call
 * bindDeviceToRemote and refreshButtonLabels. device18 is the shared remote record read and
 * written throughout, and the saving flag gates button taps and bindDeviceToRemote.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import lib.base.ui.listener.OnItemClickListener;

import com.calterex.csrmeshdemo2.DeviceRemoteController;
import com.calterex.csrmeshdemo2.SceneController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.dialog.CountDownDialog;
import com.ralrolin.yade.ui.dialog.SelectKeyTypeDialog;
import com.ralrolin.yade.ui.dialog.SelectRemoteDialog;
import com.ralrolin.yade.ui.dialog.ValueCallback;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Implements ValueCallback so SelectRemoteDialog can report the picked option through
 * onValueSelected.
 */
public class RemoteEditActivity extends BaseDeviceActivity implements OnItemClickListener, ValueCallback {

    String logTag = "remote";
    /**
     * Created with the activity on the main thread, so runnables posted to it from worker threads
     * run on the UI thread.
     */
    Handler mainHandler = new Handler();


    int lastIndex = -1;

    /**
     * The remote being edited, loaded from the did intent extra in onCreate; its per-button ids,
     * types and names drive the labels, and it is written back with update() after each change.
     */
    Device device18 = null;

    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.iv_remote_x1)
    SimpleDraweeView iv_remote_x1;
    @BindView(R.id.iv_switch)
    ImageView iv_switch;
    @BindView(R.id.rl_enable)
    View rl_enable;
    @BindView(R.id.rl_panel)
    RelativeLayout rl_panel;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_select_type)
    TextView tv_select_type;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;


    /**
     * Six button panels and their label pairs, looked up in the inflated layout by
     * initRemotePanel; the top label shows the target kind or an add prompt, the bottom one the
     * bound name.
     */
    RelativeLayout button1Panel;
    RelativeLayout button2Panel;
    RelativeLayout button3Panel;
    RelativeLayout button4Panel;
    RelativeLayout button5Panel;
    RelativeLayout button6Panel;
    TextView topLabel1;
    TextView topLabel2;
    TextView topLabel3;
    TextView topLabel4;
    TextView topLabel5;
    TextView topLabel6;
    TextView bottomLabel1;
    TextView bottomLabel2;
    TextView bottomLabel3;
    TextView bottomLabel4;
    TextView bottomLabel5;
    TextView bottomLabel6;


    /**
     * Source of the pending choice: 0 and 1 for the two device-chooser modes, 2 for a scene;
     * passed on to setRemoteDevice and set_deviceid_by_remote.
     */
    int selectedSource = 0;
    boolean pendingRefresh = false;
    Handler delayHandler = new Handler();

    /**
     * Checked before a button tap is handled and by bindDeviceToRemote; set only inside
     * bindDeviceToRemote and cleared at the end of each save result task.
     */
    boolean saving = false;
    /**
     * Non-null only while a countdown save started by saveDeviceIdAsync waits for its result.
     */
    CountDownDialog countDownDialog = null;
    /**
     * Resource id of the tapped panel (R.id.rl1 to rl6) awaiting a choice, or -1 when none;
     * chooser answers are ignored while it is -1.
     */
    int pendingButtonId = -1;



    /**
     * Current target id of the tapped button, passed to the chooser screens; -1 when the button is
     * unbound.
     */
    int selectedSceneId = -1;

    /**
     * Kept so onDestroy can dismiss it if it is still showing.
     */
    SelectRemoteDialog remoteDialog = null;





    /**
     * Listens to RxBus until the activity's lifecycle ends, through bindActivityLifecycle. Chosen
     * devices or scenes are handed to onDeviceChosen for the button held in pendingButtonId.
     */
    private void subscribeToEvents() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof BaseEvent) {
                            BaseEvent event = (BaseEvent) o;
                            if (event.getKey().equals("event_bus_TAG_CHOOSE_DEVICES_RESULT")) {
                                int resultType = (int) event.tag2;
                                // Only answers to this screen's chooser call, which passes 4 as
                                // its type, are handled.
                                if (resultType != 4) return;

                                List<Device> chooseDevicesList = (List<Device>) event.getObj();
                                if (chooseDevicesList != null && pendingButtonId != -1) {
                                    // An empty selection clears the button by saving a null
                                    // device, which stores id 0 and an empty name.
                                    if (chooseDevicesList.size() == 0) {
                                        // The 50 ms post defers the save; pendingButtonId is read
                                        // when the runnable runs, not when it is posted.
                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onDeviceChosen(pendingButtonId, null);
                                            }
                                        }, 50L);
                                    } else {
                                        // Only the first chosen device is bound; further entries
                                        // are ignored.
                                        Device chosenDevice = chooseDevicesList.get(0);
                                        final Device finalChosenDevice = chosenDevice;
                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onDeviceChosen(pendingButtonId, finalChosenDevice);
                                            }
                                        }, 50L);
                                    }
                                }
                            } else if (event.getKey().equals("TAG_SET_KEYS")) {
                                List keyTypePojos = (List) event.getObj();
                                // Writes the key list carried by the event to device18 through
                                // SceneController.
                                SceneController.getInstance().setRsibhKeys(device18, keyTypePojos);
                            } else if (event.getKey().equals("TAG_COUNTDOWN_REFRESH_END")) {
                                // Only noted while a binding is being applied.
                                if (saving) {
                                    pendingRefresh = true;
                                }
                            } else if (event.getKey().equals(AppConstants.EventTags.selectSceneResultTag)) {
                                List<Scene> chooseDevicesList = (List<Scene>) event.getObj();
                                if (chooseDevicesList != null && pendingButtonId != -1) {
                                    if (chooseDevicesList.size() == 0) {
                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onDeviceChosen(pendingButtonId, null);

                                            }
                                        }, 50L);
                                    } else {
                                        Scene scene = chooseDevicesList.get(0);
                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A scene is bound like a device: a transient Device
                                                // carries the scene's CSR id and name, so
                                                // onDeviceChosen and bindDeviceToRemote need no
                                                // scene case.
                                                Device device = new Device();
                                                device.setCsrDeviceId(scene.getCsrsceneid());
                                                device.setName(scene.getName());
                                                onDeviceChosen(pendingButtonId, device);
                                            }
                                        }, 50L);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_remote;
    }

    /**
     * Makes the base class load the record through DeviceDao.getRemote, the same lookup onCreate
     * uses for device18.
     */
    @Override
    protected Device loadDevice(int did) {
        return DeviceDao.INSTANCE.getRemote(did);
    }


    /**
     * Handles the header buttons, the PIR switch, the key-type entry and the six button panels,
     * whose listeners initRemotePanel sets.
     */
    @OnClick({R.id.tv_right, R.id.rl_enable, R.id.tv_select_type, R.id.iv_left, R.id.iv_refresh})
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.tv_right:
                String name = edt_name.getText().toString().trim();
                // The name is trimmed first, so a name made only of spaces is rejected too.
                if (name.equals("")) {
                    showToastRes(R.string.tip_edit_remote_name);
                    return;
                }
                device18.setName(name);
                device18.update();
                // No break: after the rename is saved and broadcast, control falls through to
                // finish.
                RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_REMOTE"));
            case R.id.iv_left:
            case R.id.tv_left:
            case R.id.rl_left:
                this.finish();
                break;
            case R.id.iv_refresh:
                refreshDeviceState();
                break;
            case R.id.rl_enable:
                // Any value other than 1 becomes 1, and 1 becomes 0; the icon follows at once,
                // before the new state is pushed to the device.
                device18.state_pir = device18.state_pir == 1 ? 0 : 1;
                if (device18.state_pir == 1) {
                    iv_switch.setImageResource(R.drawable.btn_chooseopen);
                } else {
                    iv_switch.setImageResource(R.drawable.btn_chooseclose);
                }
                pushPirStateAsync();
                break;
            case R.id.tv_select_type:
                showKeyTypeDialog();
                break;
            case R.id.rl1:
            case R.id.rl2:
            case R.id.rl3:
            case R.id.rl4:
            case R.id.rl5:
            case R.id.rl6:
                // Taps are ignored while a binding is being applied.
                if (saving) return;
                pendingButtonId = v.getId();
                // Records the button's current binding in selectedSceneId before the dialog opens,
                // so the chooser can start from it.
                selectDeviceIdForButton(pendingButtonId);
                remoteDialog = new SelectRemoteDialog(this, this);
                remoteDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // device18 is loaded before super.onCreate, so it is already set when base-class setup
        // runs.
        int the18InstanceId = getIntent().getIntExtra("did", -1);
        device18 = DeviceDao.INSTANCE.getRemote(the18InstanceId);

        super.onCreate(savedInstanceState);
        // Builds the button panel for this remote's model and fills the labels from device18.
        initRemotePanel();
        tv_right.setText(getString(R.string.txt_done));
        tv_t_title.setText(device18.getName());
        edt_name.setText(device18.getName());

        // The key-type entry is shown only for RSIBH remotes.
        tv_select_type.setVisibility(View.GONE);
        if (device18.is_rsibh_remote()) {
            tv_select_type.setVisibility(View.VISIBLE);
        }

        subscribeToEvents();

        // Has an effect only for PIR remotes, where it reads the switch state from the device.
        syncPirState();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (remoteDialog != null && remoteDialog.isShowing()) {
            remoteDialog.dismiss();
        }
    }

    /**
     * Maps the dialog choice to a source: select1 and select2 open the device chooser with source
     * 0 or 1, the scene option opens SelectSceneActivity with source 2, and select3 clears the
     * binding at once.
     */
    @Override
    public void onValueSelected(int value) {
        if (value == R.id.btn_select1) {
            selectedSource = 0;
            // The 4 here is the value subscribeToEvents requires in tag2 before it accepts the
            // chooser's answer.
            MainFragment.startChooseDeviceWithParams(RemoteEditActivity.this, 0, device18.get_id(), 4, selectedSceneId);
        } else if (value == R.id.btn_select2) {
            selectedSource = 1;
            MainFragment.startChooseDeviceWithParams(RemoteEditActivity.this, 1, device18.get_id(), 4, selectedSceneId);
        } else if (value == R.id.btn_select_scene) {
            selectedSource = 2;
            Intent intent = new Intent(this, SelectSceneActivity.class);
            intent.putExtra("scene_csrid", selectedSceneId);
            IntentUtil.startActivitySafely(this, intent);
        } else if (value == R.id.btn_select3) {
            onDeviceChosen(pendingButtonId, null);
        }
    }

    /**
     * Reloads the remote's data from the mesh on an IO thread, then on the main thread closes the
     * spinner and redraws the labels from device18.
     */
    void refreshDeviceState() {
        getDialogHelper().showLoading(getSupportFragmentManager());
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                SceneController.getInstance().loadDeviceData(device18);
                // The emitted value is only a completion signal; the fresh data is read back from
                // device18.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        getDialogHelper().dismissLoading();
                        refreshButtonLabels();
                        Log.i(logTag, "refresh end");
                    }
                });
    }

    /**
     * Starts the countdown-dialog save. The dialog cannot be cancelled by touch or back, so it
     * stays until DeviceIdSaveResultTask closes it, and while it is non-null bindDeviceToRemote
     * refuses.
     */
    void saveDeviceIdAsync(final int button, final int source, final Device device) {
        this.getApplicationContext().getString(
                R.string.tip_set_remote_device);
        LogUtils.warn("meshtrace", "save_deviceid 2");
        countDownDialog = new CountDownDialog(this);
        countDownDialog.setCanceledOnTouchOutside(false);
        countDownDialog.setCancelable(false);
        countDownDialog.show();
        ThreadPools.executeOnSingleThread(new DeviceIdSaveTask(this, button, source, device));
    }

    /**
     * Sets selectedSceneId to the button's current target id. Example: for R.id.rl2 with
     * getDeviceid_2() equal to 0 the method returns early and selectedSceneId stays -1; with 7 it
     * becomes 7. Unknown ids also leave -1.
     */
    void selectDeviceIdForButton(int id) {
        selectedSceneId = -1;
        int csrId = 0;
        switch (id) {
            case R.id.rl1:
                if (device18.getDeviceid_1() != 0) csrId = device18.getDeviceid_1();
                else return;
                break;
            case R.id.rl2:
                if (device18.getDeviceid_2() != 0) csrId = device18.getDeviceid_2();
                else return;
                break;
            case R.id.rl3:
                if (device18.getDeviceid_3() != 0) csrId = device18.getDeviceid_3();
                else return;
                break;
            case R.id.rl4:
                if (device18.getDeviceid_4() != 0) csrId = device18.getDeviceid_4();
                else return;
                break;
            case R.id.rl5:
                if (device18.getDeviceid_5() != 0) csrId = device18.getDeviceid_5();
                else return;
                break;
            case R.id.rl6:
                if (device18.getDeviceid_6() != 0) csrId = device18.getDeviceid_6();
                else return;
                break;
            default:
                return;
        }
        selectedSceneId = csrId;
    }

    /**
     * Turns the panel id into a button number (rl3 gives 3; any other id defaults to 1) and clears
     * pendingButtonId so later chooser answers are ignored. RB01, RB05, RB02 and 5BCBH remotes
     * save with the countdown dialog, all other remotes with the spinner path.
     */
    void onDeviceChosen(int id, Device chosenDevice) {
        int csrDeviceId = chosenDevice != null ? chosenDevice.getCsrDeviceId() : 0;
        String devicename = chosenDevice != null ? chosenDevice.getName() : "";
        int button = 1;
        switch (id) {
            case R.id.rl1:
                button = 1;
                break;
            case R.id.rl2:
                button = 2;
                break;
            case R.id.rl3:
                button = 3;
                break;
            case R.id.rl4:
                button = 4;
                break;
            case R.id.rl5:
                button = 5;
                break;
            case R.id.rl6:
                button = 6;
                break;
        }
        pendingButtonId = -1;
        if (device18.isRB01() || device18.isRB05() || device18.isRB02() || device18.is5BCBH()) {
            saveDeviceIdAsync(button, selectedSource, chosenDevice);
        } else {
            saveOnPirDevice(button, selectedSource, chosenDevice);
        }
    }

    /**
     * Spinner variant of the save for remotes not routed to saveDeviceIdAsync; PirSaveResultTask
     * closes the spinner.
     */
    void saveOnPirDevice(final int button, final int source, final Device device) {
        getDialogHelper().showLoading(getSupportFragmentManager());
        ThreadPools.executeOnSingleThread(new PirSaveTask(this, button, source, device));
    }

    /**
     * Stores the chosen target in device18 for buttons 1 to 6 and writes the record back. A null
     * device stores id 0 and an empty name, which refreshButtonLabels shows as an unbound button.
     * Refuses with a toast while saving is set or a countdown dialog is open, so the result tasks
     * clear the dialog first.
     */
    void bindDeviceToRemote(int button, Device device) {
        if (saving || this.countDownDialog != null) {
            showToast("Saving, please wait.");
            return;
        }
        // Set here and cleared by the calling result task once it finishes.
        saving = true;

        int csrId = device != null ? device.getCsrDeviceId() : 0;
        String devicename = device != null ? device.getName() : "";
        int source = selectedSource;
        // Button numbers outside 1 to 6 change no slot, but the record is still written back.
        switch (button) {
            case 1:
                device18.set_deviceid_by_remote(csrId, source, devicename, 1);
                break;
            case 2:
                device18.set_deviceid_by_remote(csrId, source, devicename, 2);
                break;
            case 3:
                device18.set_deviceid_by_remote(csrId, source, devicename, 3);
                break;
            case 4:
                device18.set_deviceid_by_remote(csrId, source, devicename, 4);
                break;
            case 5:
                device18.set_deviceid_by_remote(csrId, source, devicename, 5);
                break;
            case 6:
                device18.set_deviceid_by_remote(csrId, source, devicename, 6);
                break;
        }
        pendingButtonId = -1;
        device18.update();
    }





    /**
     * Chooses the picture by model, and the first match wins: isRB05() is tested first, then the
     * exact sub-name RB08, so only remotes for which isRB08() is true with a different sub-name
     * get bg_rb08. A res URI whose path is a drawable id is how Fresco's SimpleDraweeView loads a
     * local resource.
     */
    public void showRemoteImage() {
        if (this.device18.isRB05()) {
            this.iv_remote_x1.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.remote_x5)).build());
        } else if ("RB08".equals(this.device18.getSubName())) {
            this.iv_remote_x1.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.icon_bg_rb08)).build());
        } else if (this.device18.isRB02()) {
            this.iv_remote_x1.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.remote_x2)).build());
        } else if (this.device18.isRB08()) {
            this.iv_remote_x1.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.bg_rb08)).build());
        } else if (this.device18.is_pir_remote() || this.device18.is_rsibh_remote()) {
            this.iv_remote_x1.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.remote_pir_x)).build());
        } else {
            this.iv_remote_x1.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.remote_x1)).build());
        }
    }

    /**
     * Sends the toggled device18.state_pir to the remote in the background and closes the spinner
     * on the main thread through mainHandler; the switch icon was already changed by onClick,
     * whatever the outcome.
     */
    void pushPirStateAsync() {
        getDialogHelper().showLoading(getSupportFragmentManager());
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                DeviceRemoteController.getInstance().setRemoteState(device18);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getDialogHelper().dismissLoading();
                    }
                });
            }
        });
    }

    /**
     * Redraws all six label pairs from device18, including the labels of hidden panels.
     */
    void refreshButtonLabels() {
        bindButtonLabel(topLabel1, bottomLabel1,
                device18.getDeviceid_1(),
                device18.getDeviceType1(),
                device18.getDeviceName1());
        bindButtonLabel(topLabel2, bottomLabel2,
                device18.getDeviceid_2(),
                device18.getDeviceType2(),
                device18.getDeviceName2());
        bindButtonLabel(topLabel3, bottomLabel3,
                device18.getDeviceid_3(),
                device18.getDeviceType3(),
                device18.getDeviceName3());
        bindButtonLabel(topLabel4, bottomLabel4,
                device18.getDeviceid_4(),
                device18.getDeviceType4(),
                device18.getDeviceName4());
        bindButtonLabel(topLabel5, bottomLabel5,
                device18.getDeviceid_5(),
                device18.getDeviceType5(),
                device18.getDeviceName5());
        bindButtonLabel(topLabel6, bottomLabel6,
                device18.getDeviceid_6(),
                device18.getDeviceType6(),
                device18.getDeviceName6());
    }

    /**
     * A deviceId of 0 means unbound: the top label shows the add prompt and the name row is
     * hidden. Otherwise the bottom label shows the name and the top label the target kind.
     */
    void bindButtonLabel(TextView top, TextView bottom, int deviceId, int targetType, String name) {
        if (deviceId != 0) {
            bottom.setVisibility(View.VISIBLE);
            bottom.setText(name);
            top.setText(getTargetTypeLabel(targetType));
        } else {
            top.setText(getString(R.string.ay_add_remote_txt2));
            bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the RSIBH key types in the background. The dialog opens only when at least 5 entries
     * come back; otherwise an error toast is shown. Both happen on the main thread.
     */
    void showKeyTypeDialog() {
        getDialogHelper().showLoading(getSupportFragmentManager());
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                final List pojos = SceneController.getInstance().getRsibhKeys(device18);
                if (pojos.size() < 5) {
                    // A toast needs the main thread; the spinner goes with it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getDialogHelper().dismissLoading();
                            ToastUtil.showText(RemoteEditActivity.this, RemoteEditActivity.this.getString(R.string.txt_error));
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getDialogHelper().dismissLoading();
                            SelectKeyTypeDialog dialog = new SelectKeyTypeDialog(RemoteEditActivity.this, pojos);
                            dialog.show();
                        }
                    });
                }

            }
        });

    }

    /**
     * 1 is a group, 2 a scene, and any other value a device.
     */
    String getTargetTypeLabel(int type) {
        return getString(type == 1 ? R.string.ay_add_remote_control_group : type == 2 ? R.string.ay_add_remote_control_scene : R.string.ay_add_remote_control_device);
    }

    /**
     * Only PIR remotes have a switch state; for others no spinner is shown. The icon is set from
     * state_pir after getRemoteState has filled it.
     */
    void syncPirState() {
        if (device18.is_pir_remote()) {
            getDialogHelper().showLoading(getSupportFragmentManager());
            ThreadPools.executeOnSingleThread(new Runnable() {
                @Override
                public void run() {
                    DeviceRemoteController.getInstance().getRemoteState(device18);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getDialogHelper().dismissLoading();
                            iv_switch.setImageResource(device18.state_pir == 1 ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
    }


    /**
     * Inflates the six-button layout once, then hides the panels the model lacks; only visible
     * panels get this activity as click listener. The checks run in order and the first match
     * wins: six buttons for RB08 or 6RSIBH, five for 5RSIBH or 5BCBH, four for RB01 or RB05, two
     * for PIR remotes, one for RB02. A remote matching none keeps all six panels visible with no
     * listener.
     */
    void initRemotePanel() {

        // attachToRoot is false, so the view is attached by the addView call below; findViewById
        // works on the detached tree as well.
        View panel = getLayoutInflater().inflate(R.layout.fragment_remote6, this.rl_panel, false);

        this.button5Panel = (RelativeLayout) panel.findViewById(R.id.rl5);
        this.button6Panel = (RelativeLayout) panel.findViewById(R.id.rl6);
        this.topLabel5 = (TextView) panel.findViewById(R.id.tv_topname5);
        this.topLabel6 = (TextView) panel.findViewById(R.id.tv_topname6);
        this.bottomLabel5 = (TextView) panel.findViewById(R.id.tv_bottomname5);
        this.bottomLabel6 = (TextView) panel.findViewById(R.id.tv_bottomname6);
        this.rl_panel.addView(panel);

        this.button1Panel = (RelativeLayout) panel.findViewById(R.id.rl1);
        this.button2Panel = (RelativeLayout) panel.findViewById(R.id.rl2);
        this.button3Panel = (RelativeLayout) panel.findViewById(R.id.rl3);
        this.button4Panel = (RelativeLayout) panel.findViewById(R.id.rl4);
        this.topLabel1 = (TextView) panel.findViewById(R.id.tv_topname1);
        this.topLabel2 = (TextView) panel.findViewById(R.id.tv_topname2);
        this.topLabel3 = (TextView) panel.findViewById(R.id.tv_topname3);
        this.topLabel4 = (TextView) panel.findViewById(R.id.tv_topname4);
        this.bottomLabel1 = (TextView) panel.findViewById(R.id.tv_bottomname1);
        this.bottomLabel2 = (TextView) panel.findViewById(R.id.tv_bottomname2);
        this.bottomLabel3 = (TextView) panel.findViewById(R.id.tv_bottomname3);
        this.bottomLabel4 = (TextView) panel.findViewById(R.id.tv_bottomname4);

        if (this.isSixButtonRemote()) {
            this.button1Panel.setOnClickListener(this);
            this.button2Panel.setOnClickListener(this);
            this.button3Panel.setOnClickListener(this);
            this.button4Panel.setOnClickListener(this);
            this.button5Panel.setOnClickListener(this);
            this.button6Panel.setOnClickListener(this);
        } else if (this.isFiveButtonRemote()) {
            this.button1Panel.setOnClickListener(this);
            this.button2Panel.setOnClickListener(this);
            this.button3Panel.setOnClickListener(this);
            this.button4Panel.setOnClickListener(this);
            this.button5Panel.setOnClickListener(this);
            this.button6Panel.setVisibility(View.GONE);
        } else if (this.isRb01OrRb05Remote()) {
            this.button1Panel.setOnClickListener(this);
            this.button2Panel.setOnClickListener(this);
            this.button3Panel.setOnClickListener(this);
            this.button4Panel.setOnClickListener(this);
            this.button5Panel.setVisibility(View.GONE);
            this.button6Panel.setVisibility(View.GONE);
        } else if (this.isPirRemote()) {
            this.button1Panel.setOnClickListener(this);
            this.button2Panel.setOnClickListener(this);
            this.button3Panel.setVisibility(View.GONE);
            this.button4Panel.setVisibility(View.GONE);
            this.button5Panel.setVisibility(View.GONE);
            this.button6Panel.setVisibility(View.GONE);
        } else if (this.isRb02Remote()) {
            this.button1Panel.setOnClickListener(this);
            this.button2Panel.setVisibility(View.GONE);
            this.button3Panel.setVisibility(View.GONE);
            this.button4Panel.setVisibility(View.GONE);
            this.button5Panel.setVisibility(View.GONE);
            this.button6Panel.setVisibility(View.GONE);
        }

        // The PIR on/off row is shown only for PIR remotes.
        this.rl_enable.setVisibility(View.GONE);
        if (this.device18.is_pir_remote()) {
            this.rl_enable.setVisibility(View.VISIBLE);
        }
        this.showRemoteImage();
        this.refreshButtonLabels();
    }

    public boolean isRb02Remote() {
        return this.device18.isRB02();
    }


    public boolean isPirRemote() {
        return this.device18.is_pir_remote();
    }


    public boolean isRb01OrRb05Remote() {
        return this.device18.isRB01() || this.device18.isRB05();
    }


    public boolean isFiveButtonRemote() {
        // Exact, case-sensitive sub-name match.
        return this.device18.getSubName().equals("5RSIBH") || this.device18.getSubName().equals("5BCBH");
    }


    public boolean isSixButtonRemote() {
        return this.device18.isRB08() || this.device18.getSubName().equals("6RSIBH");
    }
}

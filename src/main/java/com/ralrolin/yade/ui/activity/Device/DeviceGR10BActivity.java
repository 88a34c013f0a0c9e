/*
 * Drives a six-key GR10B screen for the device loaded from the "did" extra: each key image reports
 * taps, multi-taps and long presses to SceneController, and in edit mode the user can rename the
 * device or bind a key to another device or a scene. touchListener splits touches into long
 * presses (scheduleLongPress, stopLongPress) and clicks (onSlotClicked). In edit mode a click
 * opens SelectRemoteDialog, its choice returns through onValueSelected, a chooser screen answers
 * over RxBus, and saveRemoteDevice stores the binding on device7 and then sends it through
 * SceneController.setRemoteDevice off the UI thread. selectedSlotId, selectionType and saving
 * carry state between these steps.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.SceneController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.activity.other.SelectSceneActivity;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.dialog.SelectRemoteDialog;
import com.ralrolin.yade.ui.dialog.ValueCallback;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;

import java.util.List;

import rx.functions.Action1;

public class DeviceGR10BActivity extends BaseDeviceActivity implements ValueCallback {
  /**
   * Tag used for every log line this screen writes.
   */
  static String logTag="solotiger";
  @BindView(R.id.edt_name)
  EditText edt_name;
  @BindView(R.id.tv_t_title)
  TextView tv_t_title;
  @BindView(R.id.tv_right)
  TextView tv_right;
  @BindView(R.id.tv_mac)
  TextView tv_mac;
  @BindView(R.id.iv_1)
  ImageView iv_1;
  @BindView(R.id.iv_2)
  ImageView iv_2;
  @BindView(R.id.iv_3)
  ImageView iv_3;
  @BindView(R.id.iv_4)
  ImageView iv_4;
  @BindView(R.id.iv_5)
  ImageView iv_5;
  @BindView(R.id.iv_6)
  ImageView iv_6;

  /**
   * Device whose keys this screen controls; null when the "did" extra matches no stored device.
   */
  Device device7 = null;
  @Override
  protected int getLayoutId() {
    return R.layout.activity_gr10b;
  }

  @Override
  @OnClick({R.id.tv_right, R.id.iv_left})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_left:
      case R.id.rl_left:
      case R.id.tv_left:
        finish();
        break;
      case R.id.tv_right:
        if (mode == BaseActivity.MODE_NORMAL) {
          tv_right.setText(getString(R.string.txt_done));
          mode = BaseActivity.MODE_EDIT;
        } else {
          tv_right.setText(getString(R.string.txt_edit));
          // Mode and button text switch back before the name is checked, so an empty name leaves
          // the screen in normal mode with the old name still stored.
          mode = BaseActivity.MODE_NORMAL;
          String name = edt_name.getText().toString().trim();
          if (name.equals("")) {
            showToastRes(R.string.tip_edit_device_name);
            return;
          }
          if (device7 == null) return;
          device7.setName(name);
          device7.update();
          RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device7));
        }
        break;
      default:
        break;
    }
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tv_right.setText(getString(R.string.txt_edit));
    // -1 is used when no id was passed.
    int deviceId = getIntent().getIntExtra("did", -1);
    device7 = DeviceDao.INSTANCE.getDevice(deviceId);
    if (device7 != null) {
      tv_t_title.setText(device7.getName());
      edt_name.setText(device7.getName());
      tv_mac.setText(device7.get_mac_address());
    }
    // getSlotIndex reads these plain integer tags as the key's slot number for SceneController;
    // the tap counter uses the separate keyed tag R.id.tag_first, so the two values don't collide.
    findViewById(R.id.iv_1).setTag((int)1);
    findViewById(R.id.iv_2).setTag((int)2);
    findViewById(R.id.iv_3).setTag((int)3);
    findViewById(R.id.iv_4).setTag((int)4);
    findViewById(R.id.iv_5).setTag((int)5);
    findViewById(R.id.iv_6).setTag((int)6);

    // A touch listener is used instead of click listeners so that the length of a press can be
    // measured.
    iv_1.setOnTouchListener(touchListener);
    iv_2.setOnTouchListener(touchListener);
    iv_3.setOnTouchListener(touchListener);
    iv_4.setOnTouchListener(touchListener);
    iv_5.setOnTouchListener(touchListener);
    iv_6.setOnTouchListener(touchListener);

    subscribeToRxBus();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  // A press held past the delay is sent as a long press; otherwise it counts as a click.
  View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      int slot = getSlotIndex(v);
      switch (event.getAction()) {

        // ACTION_CANCEL is treated like ACTION_UP but sends no click, so a cancelled gesture still
        // ends any long press and clears the pressed state.
        case MotionEvent.ACTION_UP:
          // This check must come before stopLongPress, which resets longPressed; after a long
          // press the release sends the end action instead of a click.
          if (!longPressed) {
            LogUtils.warn(logTag, "click_"+slot);
            onSlotClicked(v);
          }
          v.setPressed(false);
          stopLongPress(slot);
          break;
        case MotionEvent.ACTION_CANCEL:
          v.setPressed(false);
          stopLongPress(slot);
          break;
        case MotionEvent.ACTION_DOWN:
          // Slot 0 would wait 3000 ms; the keys here carry tags 1 to 6, so each waits 600 ms
          // before the press counts as long.
          int delay = (slot == 0) ? 3000 : 600;
          scheduleLongPress(slot, delay);
          v.setPressed(true);
          break;

      }
      // Returning true consumes ACTION_DOWN, which is what makes the view receive the later UP or
      // CANCEL.
      return true;
    }
  };

  /**
   * Shared by all six keys: set when a long-press runnable fires and cleared on release.
   */
  boolean longPressed = false;
  Handler longPressHandler = new Handler();

  /**
   * Sends the long-press start (action 1, count 0) for the slot after the delay; a release before
   * then cancels it in stopLongPress.
   */
  void scheduleLongPress(int slot, int delay) {
    longPressHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        longPressed = true;
        LogUtils.warn(logTag, "longclicks_"+slot);
        SceneController.getInstance().controlGrDevice(device7, slot, 1, 0);
      }
    }, delay);
  }

  void stopLongPress(int slot) {
    // Passing null removes every pending runnable on this handler, whichever key posted it.
    longPressHandler.removeCallbacksAndMessages(null);
    // Only a press that actually reached the long-press state sends the matching release (action
    // 2).
    if (longPressed) {
      LogUtils.warn(logTag, "longclicke_"+slot);
      SceneController.getInstance().controlGrDevice(device7, slot,2,0);
      longPressed = false;
    }
  }

  /**
   * One handler per key, so cancelling one key's pending tap count leaves the other keys' counts
   * running.
   */
  Handler clickHandler1 = new Handler();
  Handler clickHandler2 = new Handler();
  Handler clickHandler3 = new Handler();
  Handler clickHandler4 = new Handler();
  Handler clickHandler5 = new Handler();
  Handler clickHandler6 = new Handler();
  // Counts taps on a key and sends the count once no further tap arrives within 500 ms.
  void handleSingleClick(final View view) {
    // The running count lives in the view's tag under R.id.tag_first. For example, three taps 200
    // ms apart store 1, 2 and 3, each removing the previous pending send, and 500 ms after the
    // third tap a single call with count 3 goes out and the tag resets to 0.
    int clickCount = 0;
    if (view.getTag(R.id.tag_first) != null) {
      clickCount = (int) view.getTag(R.id.tag_first);
    }
    clickCount++;
    Handler handler = null;
    switch (view.getId()) {
      case R.id.iv_1:
        handler = clickHandler1;
        break;
      case R.id.iv_2:
        handler = clickHandler2;
        break;
      case R.id.iv_3:
        handler = clickHandler3;
        break;
      case R.id.iv_4:
        handler = clickHandler4;
        break;
      case R.id.iv_5:
        handler = clickHandler5;
        break;
      case R.id.iv_6:
        handler = clickHandler6;
        break;

    }
    view.setTag(R.id.tag_first, clickCount);
    // Drops the send posted by the previous tap (posted runnables carry message code 0), which is
    // what restarts the 500 ms wait.
    handler.removeMessages(0);
    final int clickCount2 = clickCount;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        LogUtils.warn(logTag, "click_"+view.getId()+"_"+clickCount2);
        view.setTag(R.id.tag_first, 0);
        int slot = getSlotIndex(view);
        // Action 0 with the tap count is the click form of controlGrDevice, alongside actions 1
        // and 2 for long presses.
        SceneController.getInstance().controlGrDevice(device7,slot,0,clickCount2);
      }
    }, 500);
  }

  /**
   * True from the start of a save until SceneController answers; blocks new edits and saves
   * meanwhile.
   */
  boolean saving = false;
  /**
   * View id of the key being edited, or -1; result events that arrive while it is -1 are ignored.
   */
  int selectedSlotId = -1;
  /**
   * Current binding of the edited key, filled by resolveSlotDeviceId and passed to both choosers;
   * -1 when the key is unbound.
   */
  int selectedSceneCsrId = -1;
  void onSlotClicked(View view) {
    if (mode == BaseActivity.MODE_EDIT) {
      if (saving) return;
      selectedSlotId = view.getId();
      // Looked up before the dialog opens so that the chooser can start from the key's current
      // binding.
      resolveSlotDeviceId(selectedSlotId);
      // This activity is the dialog's ValueCallback, so the user's choice arrives in
      // onValueSelected.
      remoteDialog = new SelectRemoteDialog(this, this);
      remoteDialog.show();
    } else {
      handleSingleClick(view);
    }
  }

  int getSlotIndex(View view) {
    // Reads the plain tag set in onCreate; a view without one gives -1.
    if (view != null && view.getTag() != null) {
      return (int) view.getTag();
    } else {
      return -1;
    }
  }
  void subscribeToRxBus() {
    // The subscription is tied to this activity's lifecycle through compose, and every event on
    // the bus reaches this filter.
    RxBus.INSTANCE.toObserverable()
        .compose(RxTransformers.bindActivityLifecycle(this))
        .subscribe(new Action1<Object>() {
          @Override
          public void call(Object object) {
            if (object instanceof BaseEvent) {
              BaseEvent baseEvent = (BaseEvent)object;
              if (baseEvent.getKey().equals("event_bus_TAG_CHOOSE_DEVICES_RESULT")) {
                // Only device-choice results tagged 4 are handled, the same 4 that onValueSelected
                // passes when it opens the device chooser.
                if ((Integer)(baseEvent.tag2) != 4) return;
                List resultList = (List) baseEvent.getObj();
                if (resultList == null || selectedSlotId == -1) {

                  return;
                }
                // Only the first picked device is used.
                if (resultList.size() != 0) {
                  Device picked = (Device) resultList.get(0);
                  saveRemoteDevice(selectedSlotId, picked);
                  return;
                }
              } else if (baseEvent.getKey().equals(AppConstants.EventTags.selectSceneResultTag)) {
                List resultList = (List) baseEvent.getObj();
                if (resultList == null || selectedSlotId == -1) return;
                if (resultList.size() != 0) {
                  Scene s = (Scene) resultList.get(0);
                  // A scene is wrapped in a new Device that carries the scene's CSR id and, as
                  // subName, its name, so saveRemoteDevice handles devices and scenes alike.
                  Device dummyDevice = new Device();
                  dummyDevice.setCsrDeviceId(s.getCsrsceneid());
                  dummyDevice.setSubName(s.getName());
                  saveRemoteDevice(selectedSlotId, dummyDevice);
                  return;
                }
              } else {
                return;
              }
              // Reached only when a matching result list is empty: slot id 0 with a null device
              // makes saveRemoteDevice clear all six keys.
              saveRemoteDevice(0, null);
            }
          }
        });
  }
  @Override
  public void onValueSelected(int viewId) {
    int selectedType = 0;
    if (viewId == R.id.btn_select1) {
      selectedType = 0;
    } else if (viewId == R.id.btn_select2) {
      selectedType = 1;
    } else if (viewId == R.id.btn_select3) {
      return;
    } else if (viewId == R.id.btn_select_scene) {
      // The scene path sets selectionType here and returns early; its result comes back as
      // selectSceneResultTag.
      selectionType = 2;
      Intent intent = new Intent(this, SelectSceneActivity.class);
      intent.putExtra("scene_csrid", selectedSceneCsrId);
      IntentUtil.startActivitySafely(this, intent);
      return;
    } else {
      return;
    }

    selectionType = selectedType;
    // Types 0 and 1 open the device chooser with the key's current id, and selectionType is kept
    // for saveRemoteDevice.
    MainFragment.startChooseDeviceWithParams(this, selectionType, device7.get_id(),4, selectedSceneCsrId);
  }
  /**
   * Binding type chosen in the dialog (0, 1 or 2), read later when the result is saved.
   */
  int selectionType = 0;
  SelectRemoteDialog remoteDialog = null;
  /**
   * Sets selectedSceneCsrId to the id stored for the slot, or to -1 when that slot holds 0 or the
   * id matches no key view.
   */
  void resolveSlotDeviceId(int slotId) {
    // Reset first so that an unbound key (stored id 0) or an unknown view id gives -1.
    selectedSceneCsrId = -1;
    switch (slotId) {
      case R.id.iv_1:
        if (device7.getDeviceid_1() != 0) {
          selectedSceneCsrId = device7.getDeviceid_1();
        }
        break;
      case R.id.iv_2:
        if (device7.getDeviceid_2() != 0) {
          selectedSceneCsrId = device7.getDeviceid_2();
        }
        break;
      case R.id.iv_3:
        if (device7.getDeviceid_3() != 0) {
          selectedSceneCsrId = device7.getDeviceid_3();
        }
        break;
      case R.id.iv_4:
        if (device7.getDeviceid_4() != 0) {
          selectedSceneCsrId = device7.getDeviceid_4();
        }
        break;
      case R.id.iv_5:
        if (device7.getDeviceid_5() != 0) {
          selectedSceneCsrId = device7.getDeviceid_5();
        }
        break;
      case R.id.iv_6:
        if (device7.getDeviceid_6() != 0) {
          selectedSceneCsrId = device7.getDeviceid_6();
        }
        break;
      default:break;
    }
  }
  /**
   * Maps the key's view id to slot 1 to 6 (0 for any other id), writes the binding into device7,
   * then sends it through SceneController. A null device clears all six keys instead: an empty
   * chooser result arrives as (0, null), so slot stays 0 and every key gets id 0, type 0 and an
   * empty name.
   */
  void saveRemoteDevice(int slotId, Device device) {
    LogUtils.warn(logTag, "save_deviceid 1");
    // A result that arrives while a save is running is rejected with a toast, not queued.
    if (saving) {
      showToast("Saving, please wait.");
      return;
    }
    saving = true;
    //GR10B
    int slot = 0;
    switch (slotId) {
      case R.id.iv_1: slot = 1;break;
      case R.id.iv_2: slot = 2;break;
      case R.id.iv_3: slot = 3;break;
      case R.id.iv_4: slot = 4;break;
      case R.id.iv_5: slot = 5;break;
      case R.id.iv_6: slot = 6;break;
      default:break;
    }
    if (device == null) {
      //GR10B
      device7.set_deviceid_by_remote(0, 0,"",1);
      device7.set_deviceid_by_remote(0, 0,"",2);
      device7.set_deviceid_by_remote(0, 0,"",3);
      device7.set_deviceid_by_remote(0, 0,"",4);
      device7.set_deviceid_by_remote(0, 0,"",5);
      device7.set_deviceid_by_remote(0, 0,"",6);
    } else {
      int deviceId = device.getCsrDeviceId();
      // The device's name becomes the key's image name; the scene wrapper has only subName set.
      String imageName = device.getName();
      switch (slotId) {
        case R.id.iv_1:
          device7.set_deviceid_by_remote(deviceId,selectionType,imageName,1);
          break;
        case R.id.iv_2:
          device7.set_deviceid_by_remote(deviceId,selectionType,imageName, 2);
          break;
        case R.id.iv_3:
          device7.set_deviceid_by_remote(deviceId,selectionType,imageName, 3);
          break;
        case R.id.iv_4:
          device7.set_deviceid_by_remote(deviceId,selectionType,imageName, 4);
          break;
        case R.id.iv_5:
          device7.set_deviceid_by_remote(deviceId,selectionType,imageName, 5);
          break;
        case R.id.iv_6:
          device7.set_deviceid_by_remote(deviceId,selectionType,imageName, 6);
          break;
        default:break;
      }
    }
    // Cleared before the background call so that a late result event cannot rewrite this key.
    selectedSlotId = -1;
    saveOnPirDeviceAsync(slot, selectionType, device);
  }

  /**
   * Shows the loading dialog and runs setRemoteDevice on the single background thread. Back on the
   * UI thread it dismisses the dialog, reports success or timeout, and releases the saving flag.
   */
  void saveOnPirDeviceAsync(final int slotId, final int deviceType, final Device remoteDevice) {
    getDialogHelper().showLoading(getSupportFragmentManager());
    ThreadPools.executeOnSingleThread(new Runnable() {
      @Override
      public void run() {
        LogUtils.warn(logTag, "save_on_pirdevice 3");
        boolean success = SceneController.getInstance().setRemoteDevice(device7, slotId, deviceType, remoteDevice);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            getDialogHelper().dismissLoading();
            LogUtils.warn(logTag, "save_on_pirdevice 4");
            // device7 is stored whether or not the call succeeded, so the local binding written in
            // saveRemoteDevice persists even after a timeout.
            device7.update();
            if (success) {
              device7.update();
              // Tells other screens that the remote bindings changed.
              RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_REMOTE"));
              showToastRes(R.string.txt_save_success);
            } else {
              showToastRes(R.string.time_out);
            }
            // Reset last, on the UI thread, so saves stay one at a time.
            saving = false;
          }
        });
      }
    });
  }
}

/*
 * Shows the stored light-sensor devices, keeps the list current from bus events, and removes
 * devices from the mesh and the database. loadDevices reads the database off the main thread and
 * feeds the adapter, while observeEvents reloads or patches rows on RxBus events for the
 * activity's lifecycle. A delete runs in this order: confirmDelete, then, if the UUID is unknown,
 * a UUID_LOW then UUID_HIGH info request answered in onEvent, then unbindDevice, which resets the
 * device and calls deleteDevice. pendingDevice carries the device through these steps. A 15-second
 * timeoutTask on handler offers a forced delete if no answer arrives.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import lib.base.ui.listener.OnItemClickListener;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmesh2.DeviceInfo;
import com.calterex.csrmesh2.MeshService;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.api.MeshDeviceCommands;
import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.calterex.csrmeshdemo2.api.MeshScanController;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.LightSensorAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.ui.view.decoration.SpacingItemDecoration;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;

import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class LightSensorListActivity extends BaseActivity implements OnItemClickListener {
  /**
   * Runs timeoutTask; deleteDevice and onDestroy remove it from the queue.
   */
  Handler handler = new Handler();

  @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
  @BindView(R.id.rl_empty) RelativeLayout rl_empty;
  @BindView(R.id.tv_t_title) TextView tv_t_title;

  private LightSensorAdapter adapter;

  /**
   * Device being deleted; set in confirmDelete, matched against CONFIG_INFO senders in onEvent,
   * and reset to null at the end of deleteDevice.
   */
  Device pendingDevice = null;

  /**
   * Posted 15000 ms after a delete starts; if it fires, scanning stops and the user is asked
   * whether to force the delete. deleteDevice cancels it when the normal path finishes first.
   */
  private Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      endDeleteWait();
      showForceDeleteDialog();
    }
  };

  /**
   * Info type last requested: UUID_LOW first, then UUID_HIGH once the low half has been stored.
   */
  private DeviceInfo pendingInfo = null;
  Device currentDevice = null;

  /**
   * Reads from the database off the main thread and applies the list on the main thread. An
   * empty result hides the list and shows the empty view.
   */
  private void loadDevices() {
    Observable.create(new Observable.OnSubscribe<List<Device>>() {
      @Override
      public void call(Subscriber<? super List<Device>> subscriber) {
        // Emits one list and completes, so each loadDevices call leads to exactly one adapter
        // update.
        subscriber.onNext(DeviceDao.INSTANCE.getDevices(6,
                                                        106));
        subscriber.onCompleted();
      }
    }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<List<Device>>() {
      @Override
      public void call(List<Device> groups) {
        if (!groups.isEmpty()) {
          rl_empty.setVisibility(View.GONE);
          mRecyclerView.setVisibility(View.VISIBLE);
        } else {
          rl_empty.setVisibility(View.VISIBLE);
          mRecyclerView.setVisibility(View.GONE);
        }
        // The adapter receives the list in both branches, including an empty one.
        adapter.setDevices(groups);
      }
    });
  }

  private void observeEvents() {
    // The subscription is tied to this activity's lifecycle, so events are handled only while the
    // activity lives.
    RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
      @Override
      public void call(Object energy) {
        // The bus carries arbitrary objects; only BaseEvent keys are checked and anything else is
        // ignored.
        if (energy instanceof BaseEvent) {
          BaseEvent event = (BaseEvent) energy;
          // New-light, refresh and place-change events all reload the whole list from the
          // database.
          if (event.getKey().equals("event_bus_tag_new_light") || event.getKey().equals("event_bus_TAG_REFRESH_LIGHT")) {
            loadDevices();
          } else if(event.getKey().equals("event_bus_TAG_CHANGE_PLACE")) {
            loadDevices();
          } else if (event.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
            // A power-level event does not reload the list. It copies the on/off state onto the
            // first row with the same CSR device id, saves that row, and refreshes the adapter
            // only if a match was found.
            boolean needRefresh = false;
            // getObj is cast without a check, so this event must carry a Device.
            Device device = (Device)event.getObj();
            for (Device d : adapter.devices) {
              if (device.getCsrDeviceId() == d.getCsrDeviceId()) {
                d.setBOnOff(device.isBOnOff());
                d.update();
                needRefresh = true;
                break;
              }
            }

            if (needRefresh) {
              adapter.refresh();
            }
          }
        }
      }
    });
  }

  private void resetDevice(Device device) {
    // Sort out which means of disconnect we should use.
    UUID uuid = device.getCsrUuid();
    // With a known UUID, the reset goes through MeshDeviceCommands using the 64-bit hash of that
    // UUID; without one, MeshScanController resets by device id and reset key only.
    if (uuid != null) {
      long hash = MeshService.getDeviceHash64FromUuid(uuid);
      MeshDeviceCommands.resetDevice(device.getCsrDeviceId(), hash,
                                                      device.get_reset_key());
    } else {
      MeshScanController.resetDevice(device.getCsrDeviceId(), device.get_reset_key());
    }
  }

  private void beginDeleteWait() {
    // Starts the 15-second timeout and keeps the mesh scan running while the device is expected to
    // answer.
    handler.postDelayed(timeoutTask, 15000);

    MeshScanController.setContinuousScanning(true);
  }

  private void endDeleteWait() {
    // Only stops scanning; the timeout is cancelled separately, in deleteDevice and onDestroy.
    MeshScanController.setContinuousScanning(false);
  }

  @Override
  public void onItemClick(View itemView, int pos) {
    Device device;
    // One listener serves every row control; the clicked view's id picks the action for the row at
    // pos.
    switch (itemView.getId()) {
      case R.id.rl_light:
        Intent intent = new Intent(this, LightEditActivity.class);
        // LightEditActivity receives the row's CSR device id under the extra key did.
        intent.putExtra("did", adapter.getDevice(pos).getCsrDeviceId());
        IntentUtil.startActivitySafely(this, intent);
        break;
      case R.id.iv_switch:
        device = adapter.getDevice(pos);
        CsrMeshApiWrapper.getInstance().refreshDevice(device);
        break;
      case R.id.iv_del:
        // A delete always starts with a confirmation dialog; nothing is sent to the device before
        // the user agrees.
        confirmDelete(adapter.getDevice(pos));
        break;

      default:
        break;
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_lightsensor;
  }

  @Override
  protected void onRightAction() {
    MainFragment.addDevice(this,-2);
  }

  void unbindDevice(Device device) {
    // The steps run in order: send the reset, stop scanning, then remove the device locally,
    // without waiting for any reply to the reset.
    resetDevice(device);
    endDeleteWait();
    deleteDevice(device);
  }

  @Override
  @OnClick(R.id.iv_remote_msg)
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rl_left:
      case R.id.iv_left:
      case R.id.tv_left:
        // Header back controls fall through to BaseActivity's handling.
        super.onClick(view);
        break;
      case R.id.tv_right:
        // Toggles edit mode. Edit mode shows done on the right, an add icon with no text on the
        // left, and sets adapter.editMode. Normal mode restores the back icon and text.
        if (mode == MODE_NORMAL) {
          rightText.setText(getString(R.string.txt_done));
          leftIcon.setImageResource(R.drawable.btn_add);
          leftText.setText("");
          mode = MODE_EDIT;
          adapter.editMode = true;
        } else {
          rightText.setText(getString(R.string.txt_edit));
          leftIcon.setImageResource(R.drawable.icon_back_or);
          leftText.setText(R.string.txt_back);
          mode = MODE_NORMAL;
          adapter.editMode = false;
        }
        // Redraws every row so each one picks up the new editMode.
        adapter.notifyDataSetChanged();
        break;
      case R.id.iv_remote_msg: // right icon remote msg
        // The remote message icon calls onRightAction, which passes -2 to MainFragment.addDevice.
        onRightAction();

        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    tv_t_title.setText(getString(R.string.fragment_setting_txt9));

    SpacingItemDecoration decoration = ScreenUtil.createItemDecoration(activity.getResources()
                                                                                .getColor(R.color
                                                                                              .common_view_bg));
    mRecyclerView.addItemDecoration(decoration);

    LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(manager);

    // The activity is passed twice to the adapter; because it implements OnItemClickListener, row
    // taps reach onItemClick.
    adapter  = new LightSensorAdapter(this, this);
    mRecyclerView.setAdapter(adapter);

    // The adapter must exist before these calls, since both load and event callbacks write to it.
    loadDevices();
    observeEvents();

    // Registration lets the @Subscribe onEvent receive mesh responses; onDestroy unregisters.
    App.mainBridge.register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels a queued timeout so the force-delete dialog cannot appear after destruction, and
    // stops scanning if a delete was still in progress.
    handler.removeCallbacks(timeoutTask);
    if (pendingDevice != null) {
      endDeleteWait();
    }
    App.mainBridge.unregister(this);
  }

  @Subscribe
  public void onEvent(MeshResponseEvent response) {
    LogUtils.warn("solotiger:", response.type.name());
    switch (response.type) {
      case CONFIG_INFO: {
        // The Bundle holds the responding device id, the info type as a DeviceInfo ordinal, and,
        // for UUID answers, one 64-bit half under Information.
        int address = response.data.getInt("DeviceIdSrc");
        int info = response.data.getInt("Info");
        // An Info value outside the enum's range throws ArrayIndexOutOfBoundsException here.
        DeviceInfo deviceInfo = DeviceInfo.values()[info];

        // Responses from other devices, or any that arrive when no delete is pending, are ignored.
        if (pendingDevice != null && address == pendingDevice.getCsrDeviceId()) {
          if (deviceInfo == DeviceInfo.UUID_LOW) {
            long low = response.data.getLong("Information");
            pendingDevice.setUuidLow(low);
            // The UUID arrives in two halves: once the low half is stored, the high half is
            // requested from the same device.
            pendingInfo = DeviceInfo.UUID_HIGH;
            MeshDeviceCommands.requestInfo(pendingDevice.getCsrDeviceId(), pendingInfo);
          } else if (deviceInfo == DeviceInfo.UUID_HIGH) {
            long high = response.data.getLong("Information");
            pendingDevice.setUuidHigh(high);

            // Only on the Bluetooth channel does the delete continue on its own; on other channels
            // only the timeout's forced-delete dialog ends the wait.
            if (MeshLibraryManager.getInstance().getChannel()
                == MeshLibraryManager.MeshChannel.BLUETOOTH) {
              unbindDevice(pendingDevice);
            }
          }
        }
      }
        break;
      default:
        break;
    }
  }

  void confirmDelete(final Device device) {
    DialogFactory.createConfirmDialog(this, getString(R.string.delete_device),
                                      getString(R.string.delete_device2),
                                      new Runnable() {
                                        @Override
                                        public void run() {
                                          // Stored first so onEvent and the timeout can recognise
                                          // this device.
                                          pendingDevice = device;

                                          // Start the wait
                                          getDialogHelper().showLoading(getSupportFragmentManager());

                                          // The timeout starts before any request is sent, so a
                                          // device that never answers still ends in the
                                          // force-delete dialog.
                                          beginDeleteWait();

                                          // Ask the device for its UUID if it is not known yet.
                                          if (pendingDevice.getCsrUuid() == null) {
                                            pendingInfo = DeviceInfo.UUID_LOW;
                                            MeshDeviceCommands.requestInfo(pendingDevice.getCsrDeviceId(),
                                                                            pendingInfo);
                                          } else if (MeshLibraryManager.getInstance().getChannel()
                                              == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                                            unbindDevice(pendingDevice);
                                          }
                                        }
                                      }).show();
  }

  void showForceDeleteDialog() {
    // runOnUiThread makes the dialog work run on the UI thread, whichever thread this is called
    // from.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        getDialogHelper().dismissLoading();

        // Offer to force the delete after the wait timed out.
        if (pendingDevice != null) {
          DialogFactory.createConfirmDialog(LightSensorListActivity.this,
                                            getString(R.string.delete_device),
                                            getString(R.string.forcing_delete_device)
      ,
                                            new Runnable() {
                                              @Override
                                              public void run() {
                                                // A forced delete removes the device only locally;
                                                // no reset is sent to it.
                                                deleteDevice(pendingDevice);
                                              }
                                            }).show();
        }
      }
    });
  }

  void deleteDevice(final Device device) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        getDialogHelper().dismissLoading();
        // Cancels the timeout so the force-delete dialog cannot appear after the delete has
        // finished.
        handler.removeCallbacks(timeoutTask);
        // A null device only dismisses the loading view and clears the pending state.
        if(device != null) {
          device.delete();
          // Removal from adapter.devices depends on Device equality; the empty view appears once
          // the last row is gone.
          adapter.devices.remove(device);
          adapter.notifyDataSetChanged();

          if(adapter.devices.isEmpty()) {
            rl_empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
          }

          showToastRes(R.string.tip_delete_success);
        }
        // Cleared last, so later CONFIG_INFO responses for this device are ignored.
        pendingDevice = null;
      }
    });
  }
}

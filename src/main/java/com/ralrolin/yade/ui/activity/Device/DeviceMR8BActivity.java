/*
 * Shows one stored device with eight image buttons, so the user can control the device from them
 * or, in edit mode, rename it and reach each button's scene. onCreate loads the device by the
 * "did" extra, fills the header, inflates the button panel and subscribes to the event bus. In
 * normal mode a short tap is counted and sent after a pause, while a held button sends a start
 * call and an end call. In edit mode a tap opens the slot's scene and remembers the slot, so a
 * later device-choice event can bind a device to it and save it off the UI thread. The mode and
 * the saving flag are shared by all these paths.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.SceneController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.activity.other.SceneItemsActivity;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.dialog.SelectRemoteDialog;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;

import rx.functions.Action1;

public class DeviceMR8BActivity extends BaseDeviceActivity {

	@BindView(R.id.tv_t_title)
	TextView tv_t_title;
	@BindView(R.id.edt_name)
	EditText edt_name;
	@BindView(R.id.tv_right)
	TextView tv_right;
	@BindView(R.id.rl_trbn)
	RelativeLayout rl_trbn;
	@BindView(R.id.tv_mac)
	TextView tv_mac;

	/**
	 * Button views, filled by initRemoteButtons with tags 1 to 8; onDestroy uses them to detach
	 * the shared touch listener.
	 */
	ImageView ivSlot1;
	ImageView ivSlot2;
	ImageView ivSlot3;
	ImageView ivSlot4;
	ImageView ivSlot5;
	ImageView ivSlot6;
	ImageView ivSlot7;
	ImageView ivSlot8;

	/**
	 * The device being shown, loaded in onCreate; it is null when no record matches the id, and it
	 * is replaced after a failed remote save.
	 */
	Device device9 = null;

	/**
	 * One listener serves all eight buttons and tells them apart by their integer tag. It always
	 * returns true, so it consumes the whole gesture and the views' own click handling never runs.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int touchIndex = getTagIndex(v);

			switch (event.getAction()) {
			// Arms a delayed long press; if the finger lifts before the delay ends, endLongPress
			// cancels it and the up event is treated as a tap.
			case MotionEvent.ACTION_DOWN: {
				// index 0 needs a longer hold before it counts as a long press
				int delay = 600;
				if(touchIndex == 0){
					delay = 3000;
				}
				postLongPress(touchIndex, delay);
				v.setPressed(true);
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				v.setPressed(false);
				endLongPress(touchIndex);
				break;
			}
			case MotionEvent.ACTION_UP: {
				// longPressed is set only by the delayed runnable, so a release after the delay
				// skips the tap path and only sends the end call.
				if(!longPressed){
					LogUtils.warn(TAG2, "click_"+touchIndex);
					handleItemClick(v);
				}
				v.setPressed(false);
				endLongPress(touchIndex);
				break;
			}
			}
			return true;
		}
	};

	/**
	 * A single flag for all buttons, set by the delayed runnable and cleared in endLongPress.
	 */
	boolean longPressed = false;
	Handler longPressHandler = new Handler();
	private int lastIndex = -1;
	/**
	 * Does nothing in edit mode; otherwise, after the delay, marks the press as long and sends
	 * control action 1 with count 0 for this button.
	 */
	void postLongPress(final int index, int delay){
	    if(mode != BaseActivity.MODE_EDIT) {
            longPressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    longPressed = true;
					LogUtils.warn(TAG2, "longclicks_"+index);
                    SceneController.getInstance().controlGrDevice(device9, index, 1, 0);
                }
            }, delay);
        }
	}

	/**
	 * Removes every pending callback on longPressHandler, not only this button's. If the long
	 * press had fired, it then sends action 2 to close it and clears the flag. Example: holding
	 * button 3 for a second sends (3, 1, 0) at 600 ms and (3, 2, 0) on release.
	 */
	void endLongPress(int index){
		longPressHandler.removeCallbacksAndMessages(null);
		if(longPressed && mode != BaseActivity.MODE_EDIT) {
			LogUtils.warn(TAG2, "longclicke_" + index);
			SceneController.getInstance().controlGrDevice(device9, index, 2, 0);
			longPressed = false;
		}
	}

    static String TAG2 ="solotiger";

	@Override
    protected int getLayoutId() {
        return R.layout.activity_trnb;
    }

    /**
     * The right text view toggles between normal and edit mode; leaving edit mode saves the typed
     * name.
     */
    @Override
	@OnClick({R.id.iv_left, R.id.tv_right})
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
				}
				else {
					tv_right.setText(getString(R.string.txt_edit));
					mode = BaseActivity.MODE_NORMAL;

					String deviceName = edt_name.getText().toString().trim();
					if (deviceName.equals("")) {
						showToastRes(R.string.tip_edit_device_name);
						return;
					}
					if (device9 == null) {
						return;
					}

					// Stores the trimmed name, then sends an edit event carrying the device on the
					// bus.
					device9.setName(deviceName);
					device9.update();

					RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device9));
				}
				break;
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_right.setText(getString(R.string.txt_edit));

		// A missing extra gives -1, which goes to the lookup unchanged; if no device comes back,
		// the header fields keep their layout values.
		int did = getIntent().getIntExtra("did", -1);
		device9 = DeviceDao.INSTANCE.getDevice(did);

		if (device9 != null) {
			tv_t_title.setText(device9.getName());
			edt_name.setText(device9.getName());
			tv_mac.setText(device9.get_mac_address());
		}

		// Buttons and the bus subscription are set up even when the device is null.
		initRemoteButtons();

		observeDeviceChoice();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(ivSlot1 != null) {
			ivSlot1.setOnTouchListener(null);
		}
		if(ivSlot2 != null) {
			ivSlot2.setOnTouchListener(null);
		}
		if(ivSlot3 != null) {
			ivSlot3.setOnTouchListener(null);
		}
		if(ivSlot4 != null) {
			ivSlot4.setOnTouchListener(null);
		}
		if(ivSlot5 != null) {
			ivSlot5.setOnTouchListener(null);
		}
		if(ivSlot6 != null) {
			ivSlot6.setOnTouchListener(null);
		}
		if(ivSlot7 != null) {
			ivSlot7.setOnTouchListener(null);
		}
		if(ivSlot8 != null) {
			ivSlot8.setOnTouchListener(null);
		}
	}

	/**
	 * One handler per button lets each button's tap count and pending send run on their own.
	 */
	Handler clickHandler1 = new Handler();
	Handler clickHandler2 = new Handler();
	Handler clickHandler3 = new Handler();
	Handler clickHandler4 = new Handler();
	Handler clickHandler5 = new Handler();
	Handler clickHandler6 = new Handler();
	Handler clickHandler7 = new Handler();
	Handler clickHandler8 = new Handler();
	// Counts taps per button and sends the total once no further tap arrives within 500 ms.
	void handleMultiClick(final View view){
		final int tag = getTagIndex(view);
		Handler clickHandler = null;
		switch (tag){
			case 1:
				clickHandler = clickHandler1;
				break;
			case 2:
				clickHandler = clickHandler2;
				break;
			case 3:
				clickHandler = clickHandler3;
				break;
			case 4:
				clickHandler = clickHandler4;
				break;
			case 5:
				clickHandler = clickHandler5;
				break;
			case 6:
				clickHandler = clickHandler6;
				break;
			case 7:
				clickHandler = clickHandler7;
				break;
			case 8:
				clickHandler = clickHandler8;
				break;
		}
		int count = 0;
		// The running count lives on the view under tag_first, beside the index tag, so it carries
		// over between taps.
		if(view.getTag(R.id.tag_first) != null){
			count = (int) view.getTag(R.id.tag_first);
		}
		count++;
		view.setTag(R.id.tag_first, count);
		// Drops this button's pending send, since a posted runnable carries message code 0, so
		// each tap within 500 ms restarts the wait. Example: taps at 0, 200 and 400 ms store 1, 2
		// and 3, and a single call with count 3 goes out at 900 ms.
		clickHandler.removeMessages(0);
		final int count2 = count;
		clickHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resets the stored count before sending, so the next tap starts again from 1.
				view.setTag(R.id.tag_first, 0);
				LogUtils.warn(TAG2, "clear click_"+tag+"_"+count2);
				SceneController.getInstance().controlGrDevice(device9, tag, 0, count2);
				LogUtils.warn(TAG2, "click_index="+tag+"_count="+count2);
			}
		}, 500);
	}

	/**
	 * In edit mode a tap selects the slot: its 1-based tag goes into tagIndex for a later device
	 * choice, and the scene at the 0-based position is opened. Taps are ignored while a save runs.
	 * In normal mode taps go to the counter.
	 */
	void handleItemClick(View view) {
		if (mode == BaseActivity.MODE_EDIT) {
			if (saving) {
				return;
			}

			tagIndex = view.getTag() == null ? -1 : (int)view.getTag();

			bindDeviceId = device9.get_remote_bind_device_id(tagIndex - 1);
			if (bindDeviceId == 0) {
				bindDeviceId = -1;
			}

			int index = getTagIndex(view);
			Log.d(TAG2, "index=" + index);
			int senceid = device9.getDeviceScene(index - 1);
			Log.d(TAG2, "senceid=" + senceid);
			// A scene id of -1 shows an error toast instead of opening the scene screen.
			if (senceid == -1) {
				showToastRes(R.string.txt_error);
			} else {

				Intent i = new Intent(this, SceneItemsActivity.class);
				i.putExtra("sceneid", senceid);


				IntentUtil.startActivitySafely(this, i);

			}
		}
		else {
			handleMultiClick(view);
		}
	}

	/**
	 * Inflates the panel with rl_trbn as parent for layout params but does not attach it;
	 * initRemoteButtons adds it after wiring the buttons.
	 */
	View createRemoteView() {
		View rootView = getLayoutInflater().inflate(R.layout.fragment_mr8b, rl_trbn, false);
		return rootView;
	}

	/**
	 * Returns -1 for a null or untagged view; otherwise returns the Integer set in
	 * initRemoteButtons.
	 */
	int getTagIndex(View view) {
		return (view == null || view.getTag() == null) ? -1 : (int) view.getTag();
	}

	void initRemoteButtons() {
		View rootView = createRemoteView();

		ivSlot1 = (ImageView) rootView.findViewById(R.id.iv_1);
		ivSlot2 = (ImageView) rootView.findViewById(R.id.iv_2);
		ivSlot3 = (ImageView) rootView.findViewById(R.id.iv_3);
		ivSlot4 = (ImageView) rootView.findViewById(R.id.iv_4);
		ivSlot5 = (ImageView) rootView.findViewById(R.id.iv_5);
		ivSlot6 = (ImageView) rootView.findViewById(R.id.iv_6);
		ivSlot7 = (ImageView) rootView.findViewById(R.id.iv_7);
		ivSlot8 = (ImageView) rootView.findViewById(R.id.iv_8);

		// These tags are the button indexes sent to the controller and the 1-based slot numbers
		// used in edit mode.
		ivSlot1.setTag(1);
		ivSlot2.setTag(2);
		ivSlot3.setTag(3);
		ivSlot4.setTag(4);
		ivSlot5.setTag(5);
		ivSlot6.setTag(6);
		ivSlot7.setTag(7);
		ivSlot8.setTag(8);

		ivSlot1.setOnTouchListener(touchListener);
		ivSlot2.setOnTouchListener(touchListener);
		ivSlot3.setOnTouchListener(touchListener);
		ivSlot4.setOnTouchListener(touchListener);
		ivSlot5.setOnTouchListener(touchListener);
		ivSlot6.setOnTouchListener(touchListener);
		ivSlot7.setOnTouchListener(touchListener);
		ivSlot8.setOnTouchListener(touchListener);

		rl_trbn.addView(rootView);
	}

	int bindDeviceId = -1;
	int bindType = 0;
	SelectRemoteDialog remoteDialog = null;

	/**
	 * The subscription ends with the activity's lifecycle. A choose-devices result binds the
	 * chosen id to the slot picked in handleItemClick. It is ignored when the id is 0 or no slot
	 * is waiting.
	 */
	void observeDeviceChoice() {
		RxBus.INSTANCE
				.toObserverable()
				.compose(RxTransformers.bindActivityLifecycle(this))
				.subscribe(new Action1<Object>() {
					@Override
					public void call(Object event) {
						if (event instanceof BaseEvent) {
							BaseEvent event2 = (BaseEvent) event;
							if (event2.getKey().equals("event_bus_TAG_CHOOSE_DEVICES_RESULT")) {
								int deviceId = (int)event2.tag3;
								if (deviceId != 0 && tagIndex != -1) {
									// Builds a device holding only the chosen id and an empty sub
									// name, and binds it with type 2.
									Device device = new Device();
									device.setCsrDeviceId(deviceId);
									device.setSubName("");

									bindType = 2;

									bindRemoteDevice(tagIndex, device);
								}
							}
						}
					}
				});
	}

	int tagIndex = -1;
	boolean saving = false;
	/**
	 * The parameter tagIndex shadows the field of the same name. The record is changed in memory
	 * first, then pushed to the remote in the background.
	 */
	void bindRemoteDevice(int tagIndex, Device rd) {
		if (saving) {
			showToast("Saving, please wait.");
			return;
		}

		saving = true;

		int dstIndex = tagIndex;
		if (dstIndex == -1) {
			LogUtils.warn(TAG2, "未初始化view tag, tag_index == -1");
			return;
		}

		// A null device binds id 0 with an empty name.
		int rid = (rd != null) ? rd.getCsrDeviceId() : 0;
		String name = (rd != null) ? rd.getName() : "";
		int btype = bindType;
		device9.set_deviceid_by_remote(rid, btype, name, tagIndex);
		// Clearing the field means a later choice event without a fresh slot tap is dropped.
		this.tagIndex = -1;

		saveDeviceToRemote(tagIndex, bindType, rd);
	}

	/**
	 * Shows a loading dialog and runs the blocking controller call on the single worker thread,
	 * then handles the result back on the UI thread.
	 */
	void saveDeviceToRemote(final int index, final int type, final Device device) {
		getDialogHelper().showLoading(getSupportFragmentManager());
		ThreadPools.executeOnSingleThread(new Runnable() {
			@Override
			public void run() {
				LogUtils.warn("solotiger", "save_on_pirdevice 3");
				final boolean success = SceneController.getInstance().setRemoteDevice(device9, index, type, device);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getDialogHelper().dismissLoading();
						LogUtils.warn("solotiger", "save_on_pirdevice 4");
						// On success the in-memory change is saved and a refresh event is sent. On
						// failure device9 is reloaded from storage by the same "did" extra, which
						// drops the change made in bindRemoteDevice.
						if (success) {
							device9.update();
							RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_REMOTE"));
							showToastRes(R.string.txt_save_success);
						}
						else {
							device9 = DeviceDao.INSTANCE.getDevice(getIntent().getIntExtra("did", -1));
							showToastRes(R.string.time_out);
						}

						// Cleared in both cases so the next edit-mode tap or choice can go ahead.
						saving = false;
					}
				});
			}
		});
	}
}

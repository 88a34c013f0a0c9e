/*
 * Screen for editing one lighting device or a group of devices. It handles renaming, power,
 * brightness, color temperature, hue and saturation (set with sliders or by dragging on a palette
 * image), favorite color scenes and a microphone-driven music mode. onCreate loads the Device from
 * DeviceDao using the "did" extra and classifies it. initControls then wires the listeners. Each
 * change writes the shared device model, persists it, and sends mesh commands; hue and saturation
 * all go through sendColor into colorSender. Palette drags are throttled by a 500 ms Timer that
 * posts back to the main thread. RxBus events reload scenes, stop the microphone, start a scene or
 * merge reported device state, and then refresh the controls on the UI thread.
 */
package com.ralrolin.yade.ui.activity.other;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.DeviceController;
import com.calterex.csrmeshdemo2.api.MeshApiGate;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.RgbSceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.RgbScene;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.RgbSceneAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ToastUtil;

import lib.base.ui.listener.OnItemClickListener;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：
 * Rgb设备页
 */
public class RGBDeviceEditActivity extends BaseActivity implements OnItemClickListener {

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.iv_switch)
    ImageView iv_switch;
    @BindView(R.id.tv_mac)
    TextView tv_mac;
    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.seek_bar)
    yadeSeekbar seek_bar;
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.tv_seekbar)
    TextView tv_seekbar;
    @BindView(R.id.tv_dimming)
    TextView tv_dimming;
    @BindView(R.id.tv_color_temp)
    TextView tv_color_temp;
    @BindView(R.id.tv_Favorites)
    TextView tv_Favorites;
    @BindView(R.id.tv_Music)
    TextView tv_Music;
    @BindView(R.id.tv_color)
    TextView tv_color;
    @BindView(R.id.tv_color_sta)
    TextView tv_color_sta;
    @BindView(R.id.sb_color_temp)
    yadeSeekbar sb_color_temp;
    @BindView(R.id.sb_color_sta)
    yadeSeekbar sb_color_sta;
    @BindView(R.id.ll_color)
    LinearLayout ll_color;
    @BindView(R.id.ll_color_sta)
    LinearLayout ll_color_sta;
    @BindView(R.id.rl_music)
    RelativeLayout rl_music;
    @BindView(R.id.iv_music)
    ImageView iv_music;
    @BindView(R.id.tv_music_name)
    TextView tv_music_name;
    @BindView(R.id.rv_favorite)
    RecyclerView rv_favorite;
    @BindView(R.id.sb_color)
    yadeSeekbar sb_color;
    @BindView(R.id.iv_palette)
    ImageView iv_palette;
    @BindView(R.id.fl_palette)
    FrameLayout fl_palette;
    @BindView(R.id.ll_color_temp)
    LinearLayout ll_color_temp;
    @BindView(R.id.iv_circle)
    ImageView iv_circle;
    @BindView(R.id.ll_top_switch)
    LinearLayout ll_top_switch;
    @BindView(R.id.ll_dimming)
    LinearLayout ll_dimming;
    @BindView(R.id.ll_favorite)
    LinearLayout ll_favorite;

    Matrix matrix = new Matrix();

    /**
     * Loaded in onCreate and read or written by every handler. For a group, its deviceList holds
     * the member devices that events update.
     */
    public Device device = null;

    /**
     * True only when the touch that started the gesture landed inside the circle's hit rect, so
     * only drags that begin on the circle move it.
     */
    boolean inPalette = false;
    RgbSceneAdapter favoriteAdapter = null;
    /**
     * A single runner, so starting one scene always replaces the previous scene's timer.
     */
    SceneRunner sceneRunner = new SceneRunner();
    /**
     * Receives every hue and saturation color through sendColor. Its deviceId is assigned in
     * onCreate before any control can send.
     */
    ProgressTimer colorSender = new ProgressTimer();
    /**
     * Cleared for color-temperature-only devices so refreshControls leaves the hidden hue and
     * saturation sliders alone.
     */
    boolean colorEnabled = true;
    /**
     * Set when the device has type 0. Its negation is passed to switchDeviceState.
     */
    boolean isGroup = false;
    /**
     * Starts from the "device_type" extra. For a single device it is replaced by what the device
     * reports; a group keeps the extra's value.
     */
    int deviceType = 0;
    boolean musicInitialized = false;
    static String logTag = "solotiger";
    MusicLightController musicPlayer = MusicLightController.getInstance();
    /**
     * One-shot flag. After the user's own temperature change it makes the next refreshControls
     * skip resetting the temperature slider, so an incoming report does not snap it back.
     */
    private boolean ignoreTempProgress = false;

    /**
     * Ids that clearPendingSubs cancels through MeshApiGate before emptying the list. This happens
     * when a hue drag starts and on destroy.
     */
    List<Integer> pendingSubIds = new ArrayList<>();
    Handler handler = new Handler();
    /**
     * When false, live hue and saturation drag updates are ignored. The release handlers still
     * apply the final value.
     */
    boolean sliderActive = true;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_rgb_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. The device must be loaded, and for a group refreshed, before
        // initControls reads its state, and colorSender needs its id before any slider can fire.
        super.onCreate(savedInstanceState);

        rightText.setText(getString(R.string.txt_done));

        int did = getIntent().getIntExtra("did", -1);
        deviceType = getIntent().getIntExtra("device_type", 0);

        device = DeviceDao.INSTANCE.getDevice(did);
        // Type 0 marks a group. Its member list and combined color state are rebuilt before the
        // controls read them.
        if (device.getType() == 0) {
            isGroup = true;
            DeviceDao.INSTANCE.refresh_devicelist(device);
            DeviceDao.INSTANCE.set_rgb_group_state(device);
            device.is_set_sub_devices = true;
        } else {
            if (device.is_cw_device()) deviceType = Device.DEVICE_CW;
            else if (device.is_only_rgb_device()) deviceType = Device.DEVICE_RGB;
            else if (device.is_rgbcw_device()) deviceType = Device.DEVICE_RGBCW;
        }
        LogUtils.warn(logTag, "color=" + device.getRgb_color());

        tv_t_title.setText(device.getName());
        colorSender.deviceId = did;
        initControls();
        initFavorites();
        hideMusicName();
        // Opens on the dimming tab. Only a later switch to the music tab triggers the permission
        // request and microphone start.
        switchTab(DIMMING_TAB);
        observeEvents();
    }

    @Override
    protected void onDestroy() {
        // finishColorMove cancels a running drag timer and flushes the last pending palette point.
        // The final device state is then broadcast so other screens pick up changes made here.
        super.onDestroy();
        finishColorMove();
        musicPlayer.releaseMusic();
        sceneRunner.stop();
        clearPendingSubs();
        RxBus.INSTANCE.send(new BaseEvent("TAG_UPDATE_DEVICE_PARAMS", device));
    }

    @Override
    @OnClick({R.id.iv_left, R.id.tv_left, R.id.tv_right, R.id.iv_switch, R.id.tv_dimming, R.id.tv_Favorites, R.id.tv_Music,
            R.id.iv_music, R.id.rl_left})
    public void onClick(View view) {
        switch (view.getId()) {
            // An empty or whitespace-only name shows a hint and stays on the page. A valid name is
            // written to both the in-memory device and a freshly loaded stored copy, and only that
            // copy is saved here.
            case R.id.tv_right: {
                String name = edt_name.getText().toString().trim();
                if (name.equals("")) {
                    showToastRes(R.string.tip_edit_name);
                    break;
                }
                device.setName(name);
                Device dv = DeviceDao.INSTANCE.getDevice(device.getCsrDeviceId());
                dv.setName(name);
                dv.update();
                RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device));
            }
            // after saving the name the page closes as well
            case R.id.iv_left:
            case R.id.tv_left:
            case R.id.rl_left:
                finish();
                break;
            // Music is stopped first so microphone-driven output does not override the manual
            // toggle. The new state is computed from the old one, and the model is flipped only
            // after the command is sent.
            case R.id.iv_switch: {
                stopMusic();
                boolean b_on_off = !device.isBOnOff();
                CsrMeshApiWrapper.getInstance().switchDeviceState(device, !isGroup);
                iv_switch.setImageResource(b_on_off ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                device.setBOnOff(b_on_off);
                // Persists the group brightness and member state, then resets the slider and label
                // to the stored brightness and tells listeners the group state changed.
                DeviceDao.INSTANCE.update_group_bright(device, false);
                device.update();
                device.updateSubDevice2DB();
                tv_progress.setText(device.getBright() + "%");
                seek_bar.setProgress(device.getBright());
                BaseEvent.EventSettings eventSettings = new BaseEvent.EventSettings(device.getCsrDeviceId(), device.isBOnOff(), device.getBright());
                RxBus.INSTANCE.send(new BaseEvent("TAG_UPGRADE_GROUP_STATE", eventSettings));
                break;
            }
            case R.id.tv_dimming:
                switchTab(DIMMING_TAB);
                break;
            case R.id.tv_Favorites:
                switchTab(FAVORITE_TAB);
                break;
            case R.id.tv_Music:
                switchTab(MUSIC_TAB);
                break;
            case R.id.iv_music:
                toggleMusic();
                break;
            default:
                break;
        }
    }

    /**
     * switchTab compares against the literals 0 and 1, and any other value selects the music tab.
     */
    final static int DIMMING_TAB = 0;
    final static int FAVORITE_TAB = 1;
    final static int MUSIC_TAB = 2;

    /**
     * Shows exactly one of the three panels and highlights its tab in orange. The first visit to
     * the music tab also sets up the microphone.
     */
    void switchTab(int tab) {
        if (tab == 0) {
            ll_dimming.setVisibility(View.VISIBLE);
            ll_favorite.setVisibility(View.GONE);
            rl_music.setVisibility(View.GONE);
            tv_Music.setBackgroundColor(getResources().getColor(R.color.set_level_progress_bg_color));
            tv_dimming.setBackgroundColor(getResources().getColor(R.color.common_font_orange_color));
            tv_Favorites.setBackgroundColor(getResources().getColor(R.color.set_level_progress_bg_color));
        } else if (tab == 1) {
            ll_dimming.setVisibility(View.GONE);
            ll_favorite.setVisibility(View.VISIBLE);
            rl_music.setVisibility(View.GONE);
            tv_Music.setBackgroundColor(getResources().getColor(R.color.set_level_progress_bg_color));
            tv_dimming.setBackgroundColor(getResources().getColor(R.color.set_level_progress_bg_color));
            tv_Favorites.setBackgroundColor(getResources().getColor(R.color.common_font_orange_color));
        } else {
            ll_dimming.setVisibility(View.GONE);
            ll_favorite.setVisibility(View.GONE);
            rl_music.setVisibility(View.VISIBLE);
            tv_Music.setBackgroundColor(getResources().getColor(R.color.common_font_orange_color));
            tv_dimming.setBackgroundColor(getResources().getColor(R.color.set_level_progress_bg_color));
            tv_Favorites.setBackgroundColor(getResources().getColor(R.color.set_level_progress_bg_color));
            if (!musicInitialized) {
                // The second load into the same view replaces the animated image, so the button
                // starts out showing the stopped icon.
                Glide.with(this).load(R.drawable.gifmusic).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_music);
                Glide.with(this).load(R.drawable.stopmusic).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_music);
                // If no permission request was needed, music starts at once; otherwise
                // onRequestPermissionsResult starts it. The flag is set either way, so later
                // visits never ask again.
                boolean request_permission = requestAudioPermission();
                if (!request_permission) startMusic();
                musicInitialized = true;
            }
        }
    }

    void hideMusicName() {
        tv_music_name.setVisibility(View.GONE);
    }

    /**
     * Fills the labels and wires every slider. Brightness is always shown. For
     * color-temperature-only devices the color rows, palette and power switch are hidden;
     * otherwise hue, saturation and palette handlers are installed.
     */
    void initControls() {
        tv_mac.setText(device.get_mac_address());
        edt_name.setText(device.getName());

        updateSwitchImage();

        seek_bar.setFocusable(true);
        seek_bar.setFocusableInTouchMode(true);
        seek_bar.requestFocus();
        seek_bar.requestFocusFromTouch();
        tv_seekbar.setVisibility(View.VISIBLE);
        seek_bar.setProgress(device.getBright());
        tv_progress.setText(device.getBright() + "%");
        seek_bar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls, such as those from refreshBrightness, report
                // fromUser false and must not resend the level.
                if (!fromUser) return;
                // Live drag values send the level without moving the slider. The release handler
                // sends the final value again.
                setBrightness(seekBar.getProgress(), false, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                stopMusic();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.warn("solotiger", "progress=" + seekBar.getProgress());
                setBrightness(seekBar.getProgress(), false, true);
            }
        });

        sb_color_temp.setProgress(device.getCW_color_temp_progress());
        tv_color_temp.setText(device.getCw_color_temp() + "K");

        sb_color_temp.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                stopMusic();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A temperature is sent only on release, and only when the new position maps to a
                // different Kelvin value than the current one. Two positions that map to the same
                // temperature send nothing.
                int cw = device.try_get_Cw_color_temp_ex(seekBar.getProgress());
                int old_cw = device.getCw_color_temp();
                if (cw != old_cw) {
                    device.setCw_color_temp_ex(seekBar.getProgress());
                    tv_color_temp.setText(device.getCw_color_temp() + "K");
                    ignoreTempProgress = true;
                    // A nonzero temperature turns the switch image on.
                    if (device.getCw_color_temp() > 0) device.setBOnOff(true);
                    updateSwitchImage();
                    device.update();
                    LogUtils.warn("solotiger", "progress=" + seekBar.getProgress() + "cw=" + device.getCw_color_temp());
                    DeviceController.sendColorTemperature(device.getCsrDeviceId(), device.getCw_color_temp(), 0);
                }
            }
        });

        if (deviceType == Device.DEVICE_CW) {
            colorEnabled = false;
            ll_color.setVisibility(View.GONE);
            ll_color_sta.setVisibility(View.GONE);
            fl_palette.setVisibility(View.GONE);
            ll_top_switch.setVisibility(View.GONE);
        } else {
            ll_top_switch.setVisibility(View.VISIBLE);
            // RGB devices without white channels also hide the temperature row.
            if (device.is_rgb_except_cw_device()) {
                ll_color_temp.setVisibility(View.GONE);
            }
            fl_palette.setVisibility(View.VISIBLE);
            // Called before reading hue and saturation progress so the sliders start from the
            // stored color.
            device.set_hue_sta();
            sb_color.setProgress(device.get_hue_progress());
            tv_color.setText(device.get_int_color_hue() + "");

            sb_color.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
                                            @Override
                                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                // During a drag, colors go out with stop false; the
                                                // release handler repeats the final value with stop
                                                // true. The circle is moved to match after each
                                                // change.
                                                if (!fromUser) return;
                                                if (!sliderActive) return;
                                                setHueProgress(seekBar.getProgress(), false);
                                                moveCircleToColor();
                                            }

                                            @Override
                                            public void onStartTrackingTouch(SeekBar seekBar) {
                                                stopMusic();
                                                // Cancels outstanding gate entries before a new hue
                                                // drag starts.
                                                clearPendingSubs();
                                            }

                                            @Override
                                            public void onStopTrackingTouch(SeekBar seekBar) {
                                                setHueProgress(seekBar.getProgress(), true);
                                                moveCircleToColor();
                                            }
                                        }
            );

            sb_color_sta.setProgress(device.get_sta_progress());
            tv_color_sta.setText(device.get_sta_progress() + "%");

            sb_color_sta.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser) return;
                    if (!sliderActive) return;
                    setSaturation(seekBar.getProgress(), false);
                    moveCircleToColor();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    stopMusic();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    LogUtils.warn(logTag, "sb_color_sta:" + seekBar.getProgress());
                    setSaturation(seekBar.getProgress(), true);
                    moveCircleToColor();
                }
            });

            // Movements smaller than this on both axes count as a tap, not a drag.
            touchSlop = ViewConfiguration.getWindowTouchSlop();
            // Before layout the circle's size may still be zero. The posted moveCircleToColor
            // places it correctly once the palette has been laid out.
            iv_circle.setTranslationX((float) (0.0 - iv_circle.getWidth() / 2.0));
            iv_circle.setTranslationY((float) (0.0 - iv_circle.getHeight() / 2.0));
            setupPaletteTouch();
            iv_palette.post(new Runnable() {
                @Override
                public void run() {
                    moveCircleToColor();
                }
            });
        }
    }

    /**
     * Three-column grid of stored scenes for this device. The list is reloaded the same way when a
     * refresh event arrives.
     */
    void initFavorites() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 3);
        rv_favorite.setLayoutManager(mLayoutManager);
        favoriteAdapter = new RgbSceneAdapter(RGBDeviceEditActivity.this, RGBDeviceEditActivity.this, RGBDeviceEditActivity.this);
        rv_favorite.setAdapter(favoriteAdapter);
        List<RgbScene> rgbscenes = RgbSceneDao.INSTANCE.getdatas(device.getCsrDeviceId());
        favoriteAdapter.scenes.clear();
        favoriteAdapter.scenes.addAll(rgbscenes);
        favoriteAdapter.notifyDataSetChanged();
    }

    /**
     * Gesture handling for the palette. DOWN records the point and whether it hit the circle. MOVE
     * beyond the slop drags the circle, clamped to the drawable bounds. UP or CANCEL flushes a
     * drag, or applies a tap if the finger never moved. It always returns true so the view keeps
     * receiving the gesture.
     */
    private boolean onPaletteTouch(View v, MotionEvent event) {
        float mLastPointX;
        float mLastPointY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                inPalette = false;
                hasMoved = false;
                lastTouchX = (int) (event.getX());
                lastTouchY = (int) (event.getY());
                if (isPointOnCircle(lastTouchX, lastTouchY)) inPalette = true;
                LogUtils.warn("rgb", "mLastPointX=" + lastTouchX + "mLastPointY=" + lastTouchY);
                break;
            case MotionEvent.ACTION_MOVE: {
                int moveX = (int) (event.getX() - lastTouchX);
                int moveY = (int) (event.getY() - lastTouchY);
                // The offset is measured from the DOWN point, since lastTouch is not updated on
                // moves. Once past the slop, every later move counts.
                if (Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop) {
                    hasMoved = true;
                    if (inPalette) {
                        mLastPointX = event.getX();
                        mLastPointY = event.getY();
                        final Rect bounds = iv_palette.getDrawable().getBounds();
                        LogUtils.warn("rgb", "height=" + bounds.height() + "width=" + bounds.width());
                        // Clamping example: with a 300×300 drawable, a touch at (-12, 320) becomes
                        // (0, 300), so the circle stays on the palette edge.
                        if (mLastPointX < 0) mLastPointX = 0;
                        else if (mLastPointX > bounds.width()) mLastPointX = bounds.width();

                        if (mLastPointY < 0) mLastPointY = 0;
                        else if (mLastPointY > bounds.height()) mLastPointY = bounds.height();

                        iv_circle.setTranslationX((float) (mLastPointX - iv_circle.getWidth() / 2.0));
                        iv_circle.setTranslationY((float) (mLastPointY - iv_circle.getHeight() / 2.0));
                        scheduleColorUpdate(mLastPointX, mLastPointY);
                    }
                    // Stops the parent from taking over the gesture, for example for scrolling,
                    // while the finger moves on the palette.
                    fl_palette.requestDisallowInterceptTouchEvent(true);
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                fl_palette.requestDisallowInterceptTouchEvent(false);
                finishColorMove();
                // Tap path. The circle jumps to the DOWN point and the color is sent as final.
                if (!hasMoved) {
                    mLastPointX = lastTouchX;
                    mLastPointY = lastTouchY;
                    final Rect bounds = iv_palette.getDrawable().getBounds();
                    if (mLastPointX < 0) mLastPointX = 0;
                    else if (mLastPointX > bounds.width()) mLastPointX = bounds.width();

                    if (mLastPointY < 0) mLastPointY = 0;
                    else if (mLastPointY > bounds.height()) mLastPointY = bounds.height();
                    iv_circle.setTranslationX((float) (mLastPointX - iv_circle.getWidth() / 2.0));
                    iv_circle.setTranslationY((float) (mLastPointY - iv_circle.getHeight() / 2.0));
                    setColorFromPalette(mLastPointX, mLastPointY, true);
                }

            }
            break;
        }
        return true;
    }

    /**
     * Maps a palette point to percentages by truncation. For example, x = 150 on a 400-wide
     * drawable gives hue 37, and y = 400 on a 400-high drawable gives saturation 100. The sliders
     * are set from code, so their listeners see fromUser false and do not send again.
     */
    void setColorFromPalette(float pointX, float pointY, boolean stop) {
        stopMusic();
        final Rect bounds = iv_palette.getDrawable().getBounds();
        float width = bounds.width();
        float height = bounds.height();

        int hue = (int) (100.0f * pointX / width);
        int sta = (int) (100.0f * pointY / height);

        device.set_hue_progress(hue);
        tv_color.setText(device.get_int_color_hue() + "");
        sb_color.setProgress(hue);

        device.set_sta_progress(sta);
        tv_color_sta.setText(sta + "%");
        sb_color_sta.setProgress(sta);
        device.update();

        sendColor(device.getCsrDeviceId(), device.getRgb_color(), stop);
        LogUtils.warn(logTag, "set_color_and_color_sta_on_touchevent sb_color_sta:" + sb_color_sta.getProgress());
    }

    /**
     * Drag throttle timer. It exists only between the first move of a drag and finishColorMove.
     */
    Timer _timer = null;
    /**
     * The _point fields hold the newest clamped drag point, reset to -1 when nothing is pending.
     * The _lastLastSent fields hold the point last actually sent, so repeats can be skipped.
     */
    float _lastLastSentX = 0, _pointX = 0;
    float _lastLastSentY = 0, _pointY = 0;
    /**
     * Created with the activity on the main thread, so Timer ticks can hand view work back to that
     * thread.
     */
    Handler _jdhandler = new Handler();
    int touchSlop;
    int lastTouchX, lastTouchY;
    boolean hasMoved = false;

    /**
     * Cancels the timer, then sends the pending point with stop true, then marks nothing pending
     * with -1. The reset means a second call, such as from onDestroy after ACTION_UP, does not
     * resend. A pending point of exactly (0, 0) is not flushed.
     */
    void finishColorMove() {

        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
        if (_pointX > 0 || _pointY > 0) {
            setColorFromPalette(_pointX, _pointY, true);
        }
        _pointX = -1;
        _pointY = -1;
    }

    /**
     * Runs on the main thread. A finger held still sends nothing on later ticks because the point
     * matches the last one sent.
     */
    void sendColorOnMove(final float x, final float y) {
        _jdhandler.post(new Runnable() {
            public void run() {

                if ((_lastLastSentX != x) || _lastLastSentY != y) {
                    setColorFromPalette(x, y, false);
                    _lastLastSentX = x;
                    _lastLastSentY = y;
                    LogUtils.warn(logTag, "do_set_color_and_color_sta_on_moveevent:x" + x + "y=" + y);
                }
            }
        });
    }

    /**
     * Each call overwrites the newest point, but only the first call of a drag creates the timer.
     * The timer fires at once and then every 500 ms. Example: moves at 0, 100 and 600 ms are sent
     * at 0 ms, then the 100 ms point at 500 ms, then the 600 ms point at 1000 ms.
     */
    void scheduleColorUpdate(float pointX, float pointY) {
        _pointX = pointX;
        _pointY = pointY;
        if (_timer == null) {
            _timer = new Timer();
            // Resetting the last-sent point lets the first tick send even when the finger lands
            // where the previous drag ended. The exception is a drag starting exactly at (0, 0).
            _lastLastSentX = 0;
            _lastLastSentY = 0;
            _timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendColorOnMove(_pointX, _pointY);
                    LogUtils.warn(logTag, "_timer.schedule");
                }
            }, 0, 500);
            LogUtils.warn(logTag, "create timer");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    void setupPaletteTouch() {
        // The unspecified measure is used only for the log line. Placement and mapping use the
        // drawable bounds instead.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        //测量
        iv_palette.measure(w, h);
        LogUtils.warn("rgb", "height=" + iv_palette.getMeasuredHeight() + "width=" + iv_palette.getMeasuredWidth());
        iv_palette.setOnTouchListener((v, event) -> onPaletteTouch(v, event));
    }

    /**
     * The hit rect includes the circle's current translation, so the test follows the circle to
     * wherever it was last moved.
     */
    boolean isPointOnCircle(int x, int y) {
        Rect r = new Rect();
        iv_circle.getHitRect(r);
        if (r.contains(x, y)) return true;

        return false;
    }

    /**
     * Inverse of setColorFromPalette. For example, hue 50 and saturation 25 on a 400×200 drawable
     * give (200, 50), and the translation subtracts half the circle's size to center it there.
     */
    void moveCircleToColor() {
        double hueProgress = device.get_hue_progress() * 1.0 / 100;
        double staProgress = device.get_sta_progress() * 1.0 / 100;
        final Rect bounds = iv_palette.getDrawable().getBounds();
        float paletteWidth = bounds.width();
        float paletteHeight = bounds.height();
        int x = (int) (paletteWidth * hueProgress);
        int y = (int) (paletteHeight * staProgress);
        iv_circle.setTranslationX((float) (x - iv_circle.getWidth() / 2.0));
        iv_circle.setTranslationY((float) (y - iv_circle.getHeight() / 2.0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches requestAudioPermission. Every result must be granted, and empty
        // result arrays count as granted.
        if (requestCode == 1) {
            boolean granted = true;
            for (int i = 0; i < permissions.length; i++) {
                granted = granted && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            if (!granted) {
                showToast("You Cancel This Permissions!");
            } else {
                startMusic();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The icon and state switch to playing only when the controller reports it is recording after
     * initialization.
     */
    void startMusic() {
        musicPlayer.initRecorder();
        musicPlayer.setDeviceId(device.getCsrDeviceId());
        if (musicPlayer.recording) {
            Glide.with(RGBDeviceEditActivity.this).load(R.drawable.gifmusic).asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_music);
            musicState = MUSIC_STATE_PLAYING;
        }
    }

    /**
     * Called before every manual change. The icon and state are reset even if nothing was playing.
     */
    void stopMusic() {
        Glide.with(RGBDeviceEditActivity.this).load(R.drawable.stopmusic).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_music);
        musicState = MUSIC_STATE_STOP;
        musicPlayer.stopRecording();
    }

    /**
     * Collects missing permissions. It is never cleared, which works because switchTab calls
     * requestAudioPermission at most once per activity.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Returns true when a request was started and the answer will arrive later. It returns false
     * below API M or when recording is already granted, in which case the caller starts music
     * immediately.
     */
    private boolean requestAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.RECORD_AUDIO);
            }

            if (!mPermissionList.isEmpty()) {
                String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
                requestPermissions(permissions, 1);
                return true;
            }
        }
        return false;
    }

    void updateSwitchImage() {
        iv_switch.setImageResource(device.isBOnOff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
    }

    void setBrightnessFromScene(int brightness, boolean updateSeekbar) {
        // Scenes move the slider too, because the user did not drag it.
        setBrightness(brightness, true, updateSeekbar);
    }

    /**
     * Brightness 0 turns the device off and any other value turns it on. For example, dragging to
     * 0 shows the off switch image while still sending level 0.
     */
    void setBrightness(int brightness, boolean setProgress, boolean updateGroup) {
        device.setBright(brightness);
        tv_progress.setText(device.getBright() + "%");
        if (setProgress) {
            seek_bar.setProgress(device.getBright());
        }
        if (device.getBright() == 0) {
            device.setBOnOff(false);
        } else {
            device.setBOnOff(true);
        }
        updateSwitchImage();
        device.update();
        device.updateSubDevice2DB();
        CsrMeshApiWrapper.getInstance().setLevel(device.getCsrDeviceId(), device.getBright(), false);
        BaseEvent.EventSettings eventSettings = new BaseEvent.EventSettings(device.getCsrDeviceId(), device.isBOnOff(), device.getBright());
        RxBus.INSTANCE.send(new BaseEvent("TAG_UPGRADE_GROUP_STATE", eventSettings));
    }

    /**
     * Id of the custom scene currently cycling. Tapping the same scene again stops it and sets -1.
     */
    int playingSceneId = 0;

    @Override
    public void onItemClick(View view, int position) {
        // A null view signals an edit request, which opens the scene editor with the scene and the
        // device id.
        if (view == null) {
            Intent intent = new Intent(this, RgbSceneEditActivity.class);
            RgbScene rs = favoriteAdapter.getScene(position);
            intent.putExtra("data", rs);
            intent.putExtra("did", device.getCsrDeviceId());
            IntentUtil.startActivitySafely(this, intent);
        } else {
            RgbScene scene = favoriteAdapter.getScene(position);
            if (scene.is_custom()) {
                // Custom scenes apply their brightness at once and then start or stop the color
                // cycle.
                setBrightnessFromScene(scene.getBright(), true);
                if (playingSceneId != scene.get_id()) {
                    playingSceneId = scene.get_id();
                    sceneRunner.stop();
                    sceneRunner.start(device, scene);
                    ToastUtil.showText(this, getString(R.string.txt_start));
                } else {
                    sceneRunner.stop();
                    ToastUtil.showText(this, getString(R.string.txt_close));
                    playingSceneId = -1;
                }
            } else {
                // Preset scenes set a callback before stop. stop always runs the callback on the
                // main thread, so the static color is applied after any cycling timer has been
                // cancelled.
                sceneRunner.finishCallback = new Runnable() {
                    @Override
                    public void run() {
                        setBrightnessFromScene(scene.getBright(), true);
                        applySceneColor(scene.getColor(), scene.getColor_sta());
                        LogUtils.warn(logTag, "onItemClick setRgb=" + scene.getColor());
                    }
                };
                sceneRunner.stop();
            }
        }
    }

    private final static int MUSIC_STATE_PLAYING = 1;
    private final static int MUSIC_STATE_STOP = 0;

    int musicState = MUSIC_STATE_STOP;

    /**
     * Synchronized so that cancelling and clearing the list happen as one step.
     */
    synchronized void clearPendingSubs() {
        for (int i = 0; i < pendingSubIds.size(); i++)
            MeshApiGate.cancel(pendingSubIds.get(i));
        pendingSubIds.clear();
    }

    /**
     * Everything is inside the API M check, so below M this button changes nothing. Without the
     * permission it only shows the toast.
     */
    void toggleMusic() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(RGBDeviceEditActivity.this, Manifest.permission.RECORD_AUDIO);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                showToast("You Cancel This Permissions!");
            } else {
                if (musicState == MUSIC_STATE_STOP) {
                    Glide.with(RGBDeviceEditActivity.this).load(R.drawable.gifmusic).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_music);
                    musicState = MUSIC_STATE_PLAYING;
                    musicPlayer.startRecording();
                } else {
                    stopMusic();
                }
            }
        }
    }

    void refreshControls() {
        // While seek_bar reports its timer running, incoming state does not move the brightness
        // slider.
        if (!seek_bar.isTimerRunning()) {
            refreshBrightness();
        }

        updateSwitchImage();

        // Consumes the one-shot flag set by the temperature release handler.
        if (ignoreTempProgress) ignoreTempProgress = false;
        else {
            sb_color_temp.setProgress(device.getCW_color_temp_progress());
        }
        tv_color_temp.setText(device.getCw_color_temp() + "K");
        if (colorEnabled) {
            device.set_hue_sta();

            sb_color.setProgress(device.get_hue_progress());
            tv_color.setText(device.get_int_color_hue() + "");

            sb_color_sta.setProgress(device.get_sta_progress());
            tv_color_sta.setText(device.get_sta_progress() + "%");
        }
    }

    /**
     * Bus events can arrive off the main thread, so view updates are posted to it.
     */
    void refreshOnUiThread() {
        runOnUiThread(() -> refreshControls());
    }

    void refreshBrightness() {
        // An off device shows 0% whatever brightness is stored.
        if (device.isBOnOff()) {
            seek_bar.setProgress(device.getBright());
            tv_progress.setText(device.getBright() + "%");
        } else {
            seek_bar.setProgress(0);
            tv_progress.setText("0%");
        }
    }

    void observeEvents() {
        // The subscription is bound to the activity lifecycle, so events stop after the activity
        // ends.
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof BaseEvent) {
                    BaseEvent event = (BaseEvent) o;
                    if (event.getKey().equals(AppConstants.EventTags.refreshRgbSceneTag)) {
                        List<RgbScene> _scenes = RgbSceneDao.INSTANCE.getdatas(device.getCsrDeviceId());
                        favoriteAdapter.scenes.clear();
                        favoriteAdapter.scenes.addAll(_scenes);
                        favoriteAdapter.notifyDataSetChanged();
                    } else if (event.getKey().equals(AppConstants.EventTags.stopMicTag)) {
                        // The event carries a boxed device id, so it is compared as an Integer.
                        if (Integer.valueOf(device.getCsrDeviceId()).equals(event.getObj())) {
                            stopMusic();
                        }
                    } else if (event.getKey().equals(AppConstants.EventTags.changeRgbSceneInfoTag)) {
                        RgbScene scene = (RgbScene) event.getObj();
                        if (scene != null) {
                            sceneRunner.stop();
                            sceneRunner.start(device, scene);
                            playingSceneId = scene.get_id();
                            ToastUtil.showText(RGBDeviceEditActivity.this, getString(R.string.txt_start));
                        }
                    } else if (event.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                        // For a group, the matching member takes the reported state and the
                        // combined group state is recomputed and saved. A single device only
                        // accepts reports carrying its own id.
                        Device iud = (Device) event.getObj();
                        if (device != null) {
                            if (device.getType() == 0) {
                                Device groupDevice = device;
                                for (Device _device : groupDevice.deviceList) {
                                    if (_device.getCsrDeviceId() == iud.getCsrDeviceId()) {
                                        _device.setBright(iud.getBright());
                                        _device.setBOnOff(iud.isBOnOff());
                                        _device.setRgb_color(iud.getRgb_color());
                                        _device.setCw_color_temp(iud.getCw_color_temp());

                                        DeviceDao.INSTANCE.set_group_state(groupDevice);
                                        groupDevice.update();
                                        refreshOnUiThread();
                                        break;
                                    }
                                }
                            } else {
                                Device _device = device;
                                if (_device.getCsrDeviceId() == iud.getCsrDeviceId()) {
                                    _device.setBright(iud.getBright());
                                    _device.setBOnOff(iud.isBOnOff());
                                    _device.setRgb_color(iud.getRgb_color());
                                    _device.setCw_color_temp(iud.getCw_color_temp());
                                    refreshOnUiThread();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the hue, copies the resulting color to members and persists both. A hue above 0 turns
     * the switch image on, while hue 0 leaves the on/off state as it was.
     */
    void setHueProgress(int progress, boolean stop) {
        device.set_hue_progress(progress);
        device.set_sub_devices_color(device.getRgb_color());
        device.updateSubDevice2DB();
        device.update();

        tv_color.setText(device.get_int_color_hue() + "");
        if (device.get_int_color_hue() > 0) device.setBOnOff(true);
        updateSwitchImage();
        sendColor(device.getCsrDeviceId(), device.getRgb_color(), stop);
    }

    /**
     * Like setHueProgress, but any saturation above 0 marks the device on.
     */
    void setSaturation(int progress, boolean stop) {
        device.set_sta_progress(progress);
        tv_color_sta.setText(device.get_sta_progress() + "%");
        if (device.get_sta_progress() > 0) device.setBOnOff(true);
        updateSwitchImage();
        device.update();
        device.set_sub_devices_color(device.getRgb_color());
        device.updateSubDevice2DB();
        sendColor(device.getCsrDeviceId(), device.getRgb_color(), stop);
    }


    /**
     * Cycles a scene's comma-separated color list on a Timer, sending one color per interval with
     * DeviceController.sendRgb. finishCallback runs at most once on the main thread, after stop or
     * after a tick.
     */
    public class SceneRunner {
        String[] colorArray = null;
        int intervalMs = 0;
        int colorIndex = 0;
        int deviceId = 0;
        int sceneId = -1;
        boolean running = false;

        Timer timer = null;
        /**
         * Created together with the activity on the main thread, so posted callbacks can touch
         * views.
         */
        Handler handler = new Handler();

        public Runnable finishCallback = null;

        /**
         * The finish callback is run whether or not a timer existed, so a preset scene tap applies
         * its color even when nothing was cycling.
         */
        public void stop() {
            running = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
                runFinishCallback();
                LogUtils.warn(logTag, "cancel timer");
            } else {
                runFinishCallback();
            }
        }

        /**
         * The callback is checked again inside the post and cleared after it runs, so several
         * posts still run it at most once.
         */
        void runFinishCallback() {
            if (finishCallback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finishCallback != null) {
                            finishCallback.run();
                            finishCallback = null;
                        }
                    }
                });
            }
        }

        /**
         * Advances before reading. With three colors the ticks send indices 1, 2, 0, 1 and so on.
         * Each entry is parsed as a decimal integer, and -1 is returned when no list is loaded.
         */
        int nextColor() {
            colorIndex++;
            if (colorArray != null) {
                if (colorArray.length <= colorIndex) colorIndex = 0;
                return Integer.parseInt(colorArray[colorIndex]);
            }
            return -1;
        }

        /**
         * The interval is given in seconds, so 1.5 becomes 1500 ms. A non-positive interval logs
         * and returns without starting.
         */
        public void start(Device device, RgbScene scene) {
            colorArray = scene.getColor_array().split(",");
            intervalMs = (int) (scene.get_interval() * 1000.0);
            if (intervalMs <= 0) {
                LogUtils.warn(logTag, "rgb_scene_helper set_value error interval = 0");
                return;
            }
            sceneId = scene.get_id();
            running = true;
            // The color position is kept when the same device restarts a scene and reset to 0 when
            // the device changes.
            if (deviceId != device.getCsrDeviceId()) {
                colorIndex = 0;
                deviceId = device.getCsrDeviceId();
            }
            // A timer is created only when none exists, so callers stop the runner first for a new
            // interval to take effect.
            if (timer == null) {
                timer = new Timer();
                device.old_bright = 0;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Checked because a tick may already be running when stop clears the
                        // timer.
                        if (timer != null) {
                            int color = nextColor();
                            DeviceController.sendRgb(deviceId, color, false);
                            float[] hsv = new float[3];
                            Color.colorToHSV(color, hsv);
                            LogUtils.warn(logTag, "rgb_scene_helper setRgb:" + color + "_" + hsv[0] + "_" + hsv[1] + "_" + hsv[2]);
                        }
                        runFinishCallback();
                    }
                }, 0, intervalMs);
                LogUtils.warn(logTag, "create timer");
            }
        }
    }

    void applySceneColor(int color, int sta) {
        // The scene's saturation value is converted with get_color_sta before being combined with
        // its color. The result is copied to members and persisted.
        device.set_color(color, Device.get_color_sta(sta));
        device.set_sub_devices_color(device.getRgb_color());
        device.updateSubDevice2DB();
        device.update();
        Log.w(logTag, "cw=" + device.getCw_color_temp() + "color=" + device.getRgb_color());
        refreshColorViews();
    }

    /**
     * Sliders set from code report fromUser false, so only the explicit sendColor at the end sends
     * the color, marked final.
     */
    void refreshColorViews() {
        tv_color_sta.setText(device.get_sta_progress() + "%");
        sb_color_sta.setProgress(device.get_sta_progress());
        LogUtils.warn(logTag, "set_color sb_color_sta:" + sb_color_sta.getProgress());
        tv_color.setText(device.get_int_color_hue() + "");
        sb_color.setProgress(device.get_hue_progress());
        moveCircleToColor();
        sendColor(device.getCsrDeviceId(), device.getRgb_color(), true);
        LogUtils.warn("rgb", "setcolor=" + device.getRgb_color());
    }

    /**
     * The deviceId argument is not used; colorSender sends to the id assigned in onCreate.
     * Synchronized because palette ticks and slider handlers can both reach here.
     */
    synchronized void sendColor(int deviceId, int color, boolean stop) {
        colorSender.startTimer(color, stop);
    }
}

/*
 * Shows and controls one music channel of a device whose id, channel and channel validity come
 * from the launching intent. User actions are packed into two integers, mcStatus and mcVoice,
 * which go to the device through MusicController. Incoming RxBus events update this channel's
 * state, and loadDeviceState unpacks the same bit fields back into the flags and indexes that
 * drive the views. onCreate subscribes to the bus and registers the controller before resetViews
 * sends the channel config and asks for the song name.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.MusicController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.MusicSelectDialog;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class DeviceSonosItemActivity extends BaseActivity {
    String logTag="quietowl";
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;

    @BindView(R.id.tv_music_name)
    TextView tv_music_name;
    @BindView(R.id.btn_channel_mode)
    Button btn_channel_mode;

    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.iv_music)
    ImageView iv_music;
    @BindView(R.id.seek_bar)
    yadeSeekbar seek_bar;

    @BindView(R.id.iv_mute)
    ImageView iv_mute;

    Handler handler=new Handler();
    Device device = null;
    boolean initialized = false;
    /**
     * Eight entries, matching the three status bits (values 0-7) that carry sourceIndex.
     */
    public static String[] sourceNames = {"FM", "DVD", "MP3", "AUX", "NET RADIO", "CLOUD MUSIC", "AIRPLAY", "DLNA"};
    int currentIndex = 0;

    String currentSongName = "";
    /**
     * Bit 0 of mcStatus; toggled by tv_right and shown as on or off in rightText by
     * loadDeviceState.
     */
    boolean optionFlag = false;
    boolean playing = false;
    List<Integer> indexList = new ArrayList<>();
    int sourceIndex = 0;
    int channelModeIndex = 0;
    int channelModeValues[]={0,1,3,4};// device channel-mode values, indexed like channelModeNames

    boolean muted = false;
    int volumeLevel = 0;
    String[] channelNames = null;
    String[] channelModeNames = null;
    Handler uiHandler = new Handler();
    /**
     * Set when the user finishes dragging the seek bar; the next loadDeviceState consumes it and
     * skips moving the bar once, so the bar keeps where the user left it instead of being reset
     * from the reported volume.
     */
    private boolean progressFromUser = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sonos_item;
    }

    /**
     * Called only from onStopTrackingTouch, so one volume update is sent per drag rather than one
     * per intermediate step; fromUser is not read.
     */
    void onSeekBarProgress(int progress, boolean fromUser) {
        progressFromUser = true;
        LogUtils.warn("quietowl", "onProgressChanged progress=" + progress);
        volumeLevel = progress;
        sendDeviceState(32);
    }

    /**
     * Queues a song-name query for the current channel on the single worker thread, off the UI
     * thread; it is re-sent whenever a TAG_MUSIC_CHANGE_STATE_EB84 event arrives.
     */
    void requestChannelState() {
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                MusicController.getInstance().queryMusicName(device.getCsrDeviceId(), device.mcCurrentChannel);
            }
        });
    }

    /**
     * Pushes the channel number and the validity value taken from the intent extras, on the same
     * worker thread as requestChannelState.
     */
    void sendChannelConfig() {
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                MusicController.getInstance().setMusicChannel(device.getCsrDeviceId(), device.mcCurrentChannel, device.mcChannelValid);
            }
        });
    }

    /**
     * Which list the open dialog shows: 0 channel modes, 1 channel names, 2 sources; the selection
     * event is acted on only for 0.
     */
    int dialogType = 0;

    @Override
    @OnClick({R.id.btn_channel_mode, R.id.iv_mute, R.id.iv_left, R.id.tv_right, R.id.rl_prev, R.id.rl_next, R.id.rl_play})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_channel_mode:
                dialogType = 0;
                showSelectDialog(this, getString(R.string.txt_music_select_channel), channelModeNames, channelModeIndex);
                break;
            case R.id.btn_channel:
                // Skipped while channelNames is null, so no dialog opens without a list.
                if (channelNames == null) break;
                dialogType = 1;
                showSelectDialog(this, getString(R.string.txt_music_select_channel), channelNames, device.mcCurrentChannel);
                break;
            case R.id.btn_voice:
                dialogType = 2;
                showSelectDialog(this, getString(R.string.txt_music_select_src), sourceNames, sourceIndex);
                break;

            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                optionFlag = !optionFlag;
                sendDeviceState(1);
                break;
            case R.id.rl_play:
                playing = !playing;
                // Icons switch locally before any reply from the device.
                updatePlayIcons();
                sendDeviceState(2);
                break;
            case R.id.rl_prev:
                MusicController.getInstance().stopMusic(device.getCsrDeviceId(), device.mcCurrentChannel);
                break;
            case R.id.iv_mute:
                muted = !muted;
                sendDeviceState(16);
                iv_mute.setBackgroundResource(muted ? R.drawable.mute3 : R.drawable.mute4);
                break;
            case R.id.rl_next:
                MusicController.getInstance().startMusic(device.getCsrDeviceId(), device.mcCurrentChannel);
                break;
            default:
                break;
        }
    }

    /**
     * Static, so it needs only an Activity; the dialog gets the list and the currently picked
     * position, and the subscriber in registerEventBus reads a TAG_MUSIC_DIALOG_SELECT_INDEX event
     * as a picked position.
     */
    public static void showSelectDialog(final Activity context, final String title, final String[] array, final int cur) {
        MusicSelectDialog dialog = new MusicSelectDialog(context);
        dialog.title = title;
        dialog.items = array;
        dialog.pickedIndex = cur;
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Labels for device modes 0, 1, 3 and 4 in the same order as channelModeValues, so one
        // dialog position indexes both arrays.
        channelModeNames=new String[]{
                getString(R.string.txt_music_mode0),
                getString(R.string.txt_music_mode1),
                getString(R.string.txt_music_mode3),
                getString(R.string.txt_music_mode4)};

        // Missing extras default to -1, which then becomes the device id, channel and validity
        // used in every command.
        int did = getIntent().getIntExtra("did", -1);
        int channel = getIntent().getIntExtra("channel", -1);
        int cv = getIntent().getIntExtra("cv", -1);

        device = new Device();
        device.setCsrDeviceId(did);
        device.mcCurrentChannel = channel;
        device.mcChannelValid = cv;

        tv_t_title.setText(device.getName());

        // Only the end of a drag is handled; the other callbacks are left empty.
        seek_bar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSeekBarProgress(seekBar.getProgress(), true);
            }
        });

        // The bus subscription and controller registration come before resetViews, which
        // immediately queues the channel config and the name query.
        registerEventBus();

        MusicController.getInstance().register();
        resetViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bus subscription needs no cleanup here because it is bound to the activity
        // lifecycle.
        MusicController.getInstance().unregister();
    }

    /**
     * Clears the song name and the play and option state, hides rightText, then queues the channel
     * config followed by the name query, in that order.
     */
    void resetViews() {
        tv_music_name.setText("");
        btn_channel_mode.setText("");
        rightText.setText("");
        currentSongName = "";
        currentIndex = 0;
        optionFlag = false;
        playing = false;

        rightText.setVisibility(View.GONE);
        currentSongName = "";
        sendChannelConfig();
        requestChannelState();
    }

    void logDeviceStatus(Device d){
        Log.d(logTag,"channel:"+device.mcCurrentChannel
        +"status:"+device.mcStatus
        +"voice:"+device.mcVoice
        +"song:"+device.mcSong);
    }

    void registerEventBus() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (!(event instanceof BaseEvent)) {
                            return;
                        }
                        BaseEvent baseEvent = (BaseEvent) event;
                        // Events are told apart by key string; any other key is ignored.
                        if (baseEvent.getKey().equals("TAG_MUSIC_LOADDATA")) {
                            loadDeviceState();
                        } else if (baseEvent.getKey().equals("TAG_MUSIC_DIALOG_SELECT_INDEX")) {
                            // The payload is cast to int, so a non-Integer object throws
                            // ClassCastException inside the subscriber.
                            int idx = (int) baseEvent.getObj();
                            if (dialogType == 0) {
                                // channelModeIndex holds the dialog position; sendDeviceState maps
                                // it to the device value through channelModeValues: 0->0, 1->1,
                                // 2->3, 3->4.
                                channelModeIndex = idx;

                                // Only a position inside the label array updates the button text;
                                // sendDeviceState(8) then sends the new mode.
                                if (channelModeIndex >= 0 && channelModeIndex < channelModeNames.length) {
                                    btn_channel_mode.setText(channelModeNames[channelModeIndex]);
                                }
                                sendDeviceState(8);
                            }
                        } else if (baseEvent.getKey().equals("TAG_MUSIC_CHANGE_STATE")) {
                            Device srcDevice = (Device) baseEvent.getObj();
                            // State for other devices or other channels is dropped; only status,
                            // voice and song are copied before the views are rebuilt from them.
                            if (srcDevice.getCsrDeviceId() == device.getCsrDeviceId() && srcDevice.mcCurrentChannel == device.mcCurrentChannel) {
                                device.mcStatus = srcDevice.mcStatus;
                                device.mcVoice = srcDevice.mcVoice;
                                device.mcSong = srcDevice.mcSong;
                                loadDeviceState();
                            }
                        } else if (baseEvent.getKey().equals("TAG_MUSIC_CHANGE_STATE_EB84")) {
                            requestChannelState();
                        } else if (baseEvent.getKey().equals("TAG_MUSIC_CHANGE_NAME")) {
                            Device srcDevice = (Device) baseEvent.getObj();
                            // Same device and channel filter as the state event, so names for
                            // other channels never reach tv_music_name.
                            if (srcDevice.getCsrDeviceId() == device.getCsrDeviceId() && srcDevice.mcCurrentChannel == device.mcCurrentChannel) {
                                currentSongName = srcDevice.getName();
                                tv_music_name.setText(currentSongName);
                                Log.d(logTag,"change mDevice.tv_music_name："+ currentSongName);
                            }
                        }
                    }

                });

    }

    // status bits: 0 option flag, 1 playing, 2-4 source, 5-7 channel mode; voice bits: 0 mute, 1-7 volume
    void sendDeviceState(int cmd) {
        // Example: option on, playing, sourceIndex 2 and channelModeIndex 2 (device mode 3) give 1
        // + 2 + 8 + 96 = 107; channelModeIndex must be 0-3 for the channelModeValues lookup.
        int mcStatus = (optionFlag ? 1 : 0) +
                (playing ? 2 : 0) +
                sourceIndex * 4 +
                channelModeValues[channelModeIndex] * 32;

        // Muted with volumeLevel 10 gives 1 + 20 = 21; loadDeviceState reads back only bits 1-7,
        // so levels 0-127 survive the round trip.
        int mcVoice = (muted ? 1 : 0) + volumeLevel * 2;

        // Stored on device before sending, because sendMusicState receives the Device object
        // rather than the two integers.
        device.mcStatus = mcStatus;
        device.mcVoice = mcVoice;

        logDeviceStatus(device);
        MusicController.getInstance().sendMusicState(device, cmd);
    }

    void updatePlayIcons() {
        if (playing) {
            iv_play.setBackgroundResource(R.drawable.iv_pause);
            iv_music.setBackgroundResource(R.drawable.music_h);
        } else {
            iv_play.setBackgroundResource(R.drawable.iv_play);
            iv_music.setBackgroundResource(R.drawable.music_d);
        }
    }

    /**
     * Reverses sendDeviceState by reading binary digits counted from the right end of the string,
     * lowest bit last. For 107 (1101011): bit 0 is 1 so optionFlag, bit 1 is 1 so playing, bits
     * 2-4 are 010 so sourceIndex 2, bits 5-7 are 011 so device mode 3.
     */
    void loadDeviceState() {
        try {
            String mcStatus = CsrMeshApiWrapper.intToBinary16(device.mcStatus);
            int len = mcStatus.length();
            optionFlag = "1".equals(mcStatus.substring(len - 1, len));
            playing = "1".equals(mcStatus.substring(len - 2, len - 1));
            sourceIndex = Integer.parseInt(mcStatus.substring(len - 5, len - 2), 2);

            int chMode=Integer.parseInt(mcStatus.substring(len - 8, len - 5), 2);


            // Maps the device mode back to a dialog position, so mode 3 gives index 2; a mode not
            // in channelModeValues leaves channelModeIndex unchanged.
            for(int i=0;i<channelModeValues.length;i++){
                if(channelModeValues[i]==chMode){
                    channelModeIndex=i;
                    break;
                }
            }

            String mcVoice = CsrMeshApiWrapper.intToBinary16(device.mcVoice);
            len = mcVoice.length();
            muted = "1".equals(mcVoice.substring(len - 1, len));
            volumeLevel = Integer.parseInt(mcVoice.substring(len - 8, len - 1), 2);
            Log.w("quietowl","mcStatus voice parse ok");
        } catch (Exception e) {
            Log.e(logTag,"loaddata error:",e);
        }

        tv_music_name.setText(currentSongName);
        rightText.setText(optionFlag ? getString(R.string.txt_on) : getString(R.string.txt_off));

        if (channelModeIndex >= 0 && channelModeIndex < channelModeNames.length) {
            btn_channel_mode.setText(channelModeNames[channelModeIndex]);
        }

        iv_mute.setBackgroundResource(muted ? R.drawable.mute3 : R.drawable.mute4);
        updatePlayIcons();

        // A user drag sets the flag, so the first refresh after it leaves the bar alone and clears
        // the flag; later refreshes move the bar to volumeLevel.
        if (progressFromUser) {
            progressFromUser = false;
        } else {
            seek_bar.setProgress(volumeLevel);
        }
    }

}

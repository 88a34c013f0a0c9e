/*
 * Drives a remote-control screen for one music device on a CSR mesh, picked by the "did" intent
 * extra. Device state lives twice: as unpacked fields (on, playing, voiceIndex, channelModeIndex,
 * muted, volume) and as the packed mcStatus and mcVoice integers on mDevice. loadDeviceState
 * unpacks the integers into the fields and views, and sendStatus packs the fields back and hands
 * them to MusicController. A user change toggles or sets a field, refreshes its view and calls
 * sendStatus with a code for that field. Replies from the controller and results from
 * MusicSelectDialog come back as RxBus events, and pendingSelection routes each dialog result.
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
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.dialog.MusicSelectDialog;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class DeviceMusicRemoteActivity extends BaseDeviceActivity {

    /**
     * The position in this array is the 3-bit source value held in mcStatus bits 2 to 4, so its
     * eight entries cover values 0 to 7.
     */
    public static String[] sourceNames = new String[]{"FM", "DVD", "MP3", "AUX", "NET RADIO", "CLOUD MUSIC", "AIRPLAY", "DLNA"};

    String logTag = "solotiger";
    @BindView(R.id.btn_channel)
    Button btn_channel;
    @BindView(R.id.btn_channel_mode)
    Button btn_channel_mode;
    @BindView(R.id.btn_voice)
    Button btn_voice;
    @BindView(R.id.iv_mute)
    ImageView iv_mute;
    @BindView(R.id.iv_music)
    ImageView iv_music;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.seek_bar)
    yadeSeekbar seek_bar;
    @BindView(R.id.tv_music_name)
    TextView tv_music_name;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;


    /**
     * Only shows the dialog; the chosen position is not returned here but arrives later as a
     * TAG_MUSIC_DIALOG_SELECT_INDEX bus event.
     */
    public static void showSelectDialog(Activity act, String title, String[] data, int selectedIndex) {

        MusicSelectDialog dialog = new MusicSelectDialog(act);
        dialog.title = title;
        dialog.items = data;
        dialog.pickedIndex = selectedIndex;
        dialog.show();

    }


    Handler handler = new Handler();

    Device mDevice = null;
    boolean pendingFlag = false;
    int validChannel = 0;
    String musicName = "";
    boolean on = false;
    boolean playing = false;
    /**
     * Channel numbers whose bit is set in the device's valid-channel mask, in ascending order; a
     * position in the channel dialog indexes this list.
     */
    List<Integer> channelList = new ArrayList<Integer>();
    int voiceIndex = 0;
    int channelModeIndex = 0;
    boolean muted = false;
    int volume = 0;
    /**
     * Stays null until a mask with at least one set bit arrives, and the channel button does
     * nothing while it is null.
     */
    String[] channelNames = null;
    String[] channelModeNames = null;
    Handler uiHandler = new Handler();

    /**
     * Reads the fields from the low end of the binary string. Example: mcStatus 43 is binary
     * 101011, giving on true, playing true, source bits "010" = 2 and mode bits "001" = 1. A parse
     * exception is logged, and the views are still refreshed from whatever the fields hold at that
     * point.
     */
    void loadDeviceState() {

        try {
            // mcStatus: bit0 on, bit1 playing, bits2-4 source, bits5-7 channel mode
            {
                String s = CsrMeshApiWrapper.intToBinary16(mDevice.mcStatus);
                on = "1".equals(s.substring(s.length() - 1, s.length()));
                playing = "1".equals(s.substring(s.length() - 2, s.length() - 1));
                voiceIndex = Integer.parseInt(s.substring(s.length() - 5, s.length() - 2), 2);
                channelModeIndex = Integer.parseInt(s.substring(s.length() - 8, s.length() - 5), 2);
            }
            // mcVoice: bit0 muted, bits1-7 volume
            {
                String s = CsrMeshApiWrapper.intToBinary16(mDevice.mcVoice);
                muted = "1".equals(s.substring(s.length() - 1, s.length()));
                // Volume is the 7 bits above the mute bit, so it ranges from 0 to 127; mcVoice 101
                // gives muted true and volume 50.
                volume = Integer.parseInt(s.substring(s.length() - 8, s.length() - 1), 2);
                Log.w(logTag, "mcStatus voice parse ok");
            }
        } catch (Exception e) {
            Log.e(logTag, "loaddata error:", e);
        }

        tv_music_name.setText(musicName);
        tv_right.setText(on ? getString(R.string.txt_on) : getString(R.string.txt_off));
        // Mode names exist only for 0 to 4 while the field holds 3 bits; other values leave the
        // button text as it was.
        if (channelModeIndex >= 0 && channelModeIndex <= 4) {
            btn_channel_mode.setText(channelModeNames[channelModeIndex]);
        }
        btn_channel.setText(getString(R.string.txt_music_channel) + mDevice.mcCurrentChannel);
        if (voiceIndex >= 0 && voiceIndex <= 7) {
            btn_voice.setText(sourceNames[voiceIndex]);
        }
        updatePlayIcon();
        seek_bar.setProgress(volume);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_remote;
    }

    /**
     * Which list the open dialog chooses from: 0 is channel mode, 1 is channel and 2 is source.
     * onClick sets it before showing the dialog, and the result handler reads it.
     */
    int pendingSelection = 0;

    @Override

    @OnClick({R.id.tv_right, R.id.btn_channel_mode, R.id.btn_channel, R.id.btn_voice, R.id.iv_mute, R.id.iv_left, R.id.rl_prev, R.id.rl_next, R.id.rl_play})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_channel_mode:
                pendingSelection = 0;
                showSelectDialog(this, getString(R.string.txt_music_select_channel), channelModeNames, channelModeIndex);
                break;
            case R.id.btn_channel:
                if (channelNames == null) {
                    return;
                }
                pendingSelection = 1;
                // Preselects the current channel's position in channelList; indexOf gives -1 when
                // that channel is not listed.
                showSelectDialog(this, getString(R.string.txt_music_select_channel), channelNames, channelList.indexOf(mDevice.mcCurrentChannel));
                break;
            case R.id.btn_voice:
                pendingSelection = 2;
                showSelectDialog(this, getString(R.string.txt_music_select_src), sourceNames, voiceIndex);
                break;

            case R.id.tv_right:

                // The field is toggled before sendStatus so that the packed value carries the new
                // state.
                on = !on;
                tv_right.setText(on ? getString(R.string.txt_on) : getString(R.string.txt_off));
                sendStatus(0x01);
                break;

            case R.id.iv_mute:
                muted = !muted;
                sendStatus(0x10);
                iv_mute.setBackgroundResource(muted ? R.drawable.mute3 : R.drawable.mute4);

                break;

            case R.id.rl_play:


                playing = !playing;
                updatePlayIcon();

                sendStatus(0x02);

                break;

            case R.id.rl_prev:

                // The previous and next controls call stopMusic and startMusic on this device's
                // current channel.
                MusicController.getInstance().stopMusic(mDevice.getCsrDeviceId(), mDevice.mcCurrentChannel);

                break;

            case R.id.rl_next:

                MusicController.getInstance().startMusic(mDevice.getCsrDeviceId(), mDevice.mcCurrentChannel);

                break;

            case R.id.rl_left:
            case R.id.tv_left:
            case R.id.iv_left:

                finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here because getString needs the activity; entry order matches mode values 0 to 4.
        channelModeNames = new String[]{
                getString(R.string.txt_music_mode0),
                getString(R.string.txt_music_mode1),
                getString(R.string.txt_music_mode2),
                getString(R.string.txt_music_mode3),
                getString(R.string.txt_music_mode4),
        };

        // The device id comes from the "did" extra, with -1 when the extra is missing.
        final int deviceId = getIntent().getIntExtra("did", -1);
        mDevice = DeviceDao.INSTANCE.getDevice(deviceId);
        tv_right.setText(R.string.txt_setting);
        tv_t_title.setText(mDevice.getName());

        // Volume is sent only when the thumb is released, so one drag sends one update and not one
        // per step.
        seek_bar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                onVolumeChanged(seekBar.getProgress(), true);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // Bus events are only handled once this subscription exists, and resetState below already
        // sends the first channel query.
        subscribeEvents();
        MusicController.getInstance().register();
        resetState();
    }

    /**
     * Clears the displayed text, cached name, channel mask and on and playing flags, then asks the
     * controller for the device's channels; it runs on create and again after a new channel is
     * picked.
     */
    void resetState() {
        tv_music_name.setText("");
        btn_channel_mode.setText("");
        btn_channel.setText("");
        btn_voice.setText("");
        tv_right.setText("");
        this.musicName = "";
        validChannel = 0;

        on = false;
        playing = false;
        MusicController.getInstance().queryMusicChannel(mDevice.getCsrDeviceId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate.
        MusicController.getInstance().unregister();
    }

    /**
     * Stores the progress as the volume and sends it under code 0x20.
     */
    void onVolumeChanged(int progress, boolean fromUser) {

        LogUtils.warn(logTag, "onProgressChanged progress=" + progress);
        volume = progress;
        sendStatus(0x20);

    }


    void logDevice(Device device) {
        Log.d(logTag, "channel:" + mDevice.mcCurrentChannel + "status:" + mDevice.mcStatus + "voice:" + mDevice.mcVoice + "song:" + mDevice.mcSong);
    }

    /**
     * The subscription is bound to the activity lifecycle through RxTransformers. Each handler
     * whose event carries a Device first drops events for other CSR device ids, and the state and
     * name handlers also drop events for other channels.
     */
    void subscribeEvents() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof BaseEvent) {
                            BaseEvent rxEvent = (BaseEvent) event;
                            if (rxEvent.getKey().equals("TAG_MUSIC_GET_CHANNEL")) {
                                Device device = (Device) rxEvent.getObj();
                                if (device.getCsrDeviceId() != mDevice.getCsrDeviceId()) {
                                    return;
                                }
                                // updateChannels may move mcCurrentChannel, so the name query and
                                // setMusicChannel below use the updated channel.
                                validChannel = device.mcChannelValid;
                                updateChannels(validChannel);
                                musicName = "";
                                MusicController.getInstance().queryMusicName(device.getCsrDeviceId(), mDevice.mcCurrentChannel);
                                MusicController.getInstance().setMusicChannel(device.getCsrDeviceId(), mDevice.mcCurrentChannel, validChannel);
                            } else if (rxEvent.getKey().equals("TAG_MUSIC_CHANGE_STATE")) {

                                Device d_ = (Device) rxEvent.getObj();
                                if (d_.getCsrDeviceId() != mDevice.getCsrDeviceId()) {
                                    return;
                                }
                                if (d_.mcCurrentChannel != mDevice.mcCurrentChannel) {
                                    return;
                                }
                                // Only the three packed fields are copied into mDevice before they
                                // are unpacked into the views.
                                mDevice.mcStatus = d_.mcStatus;
                                mDevice.mcVoice = d_.mcVoice;
                                mDevice.mcSong = d_.mcSong;
                                loadDeviceState();

                            } else if (rxEvent.getKey().equals("TAG_MUSIC_LOADDATA")) {
                                loadDeviceState();

                            } else if (rxEvent.getKey().equals("TAG_MUSIC_CHANGE_NAME")) {
                                Device d_ = (Device) rxEvent.getObj();
                                if (d_.getCsrDeviceId() != mDevice.getCsrDeviceId()) {
                                    return;
                                }
                                if (d_.mcCurrentChannel != mDevice.mcCurrentChannel) {
                                    return;
                                }
                                musicName = d_.getName();
                                tv_music_name.setText(musicName);
                                Log.d(logTag, "change mDevice.tv_music_name：" + musicName);

                            } else if (rxEvent.getKey().equals("TAG_MUSIC_DIALOG_SELECT_INDEX")) {

                                // Carries a list position from the dialog. For channel mode and
                                // source it is also the field value; a channel is the listed one.
                                int index = (Integer) rxEvent.getObj();

                                switch (pendingSelection) {
                                    case 0:
                                        channelModeIndex = index;

                                        if (channelModeIndex >= 0 && channelModeIndex <= 4) {
                                            btn_channel_mode.setText(channelModeNames[channelModeIndex]);
                                        }

                                        sendStatus(0x08);

                                        break;
                                    case 1:
                                        // The dialog position is mapped to a channel number
                                        // through channelList. That number is also stored as the
                                        // shared default, so updateChannels keeps it as long as
                                        // the mask still contains it.
                                        AppConstants.defaultIndex = channelList.get(index);
                                        mDevice.mcCurrentChannel = AppConstants.defaultIndex;
                                        btn_channel.setText(getString(R.string.txt_music_channel) + mDevice.mcCurrentChannel);
                                        Log.d(logTag, "change mDevice.mcCurrentChannel：" + index);
                                        // Starts the channel query sequence again for the newly
                                        // chosen channel.
                                        resetState();

                                        break;

                                    case 2:
                                        // For sources the list position is also the stored value.
                                        voiceIndex = index;
                                        btn_voice.setText(sourceNames[index]);
                                        sendStatus(0x04);
                                        break;
                                }
                            }

                        }
                    }

                });
    }

    /**
     * Rebuilds both packed integers from every field on each call. Callers pass 0x01 for power,
     * 0x02 play, 0x04 source, 0x08 mode, 0x10 mute and 0x20 volume. Example: on, playing, source 2
     * and mode 1 give 1 + 2 + 8 + 32 = 43; muted with volume 50 gives 1 + 100 = 101.
     */
    void sendStatus(int unit) {
        // Pack the UI state into the device's status and voice bit fields
        mDevice.mcStatus = (on ? 1 : 0) +
                (playing ? 1 : 0) * 2 +
                (voiceIndex) * 4 +
                (channelModeIndex) * 32;
        mDevice.mcVoice = (muted ? 1 : 0) +
                (volume) * 2;
        logDevice(mDevice);
        MusicController.getInstance().sendMusicState(mDevice, unit);
    }

    /**
     * Example: mask 10 is binary 1010, giving channelList [1, 3]. A default of 3 stays, and any
     * other default becomes 1, the lowest set bit. With no bit set the default becomes -1, and the
     * method returns before it touches channelNames or mcCurrentChannel.
     */
    void updateChannels(int validChannel) {

        // Each set bit of validChannel marks an online channel, lowest bit first
        char[] chars = new StringBuilder(CsrMeshApiWrapper.intToBinary16(validChannel)).reverse().toString().toCharArray();
        int flag = -1;
        channelList.clear();
        boolean find = false;
        for (int i = 0; i < chars.length; i++) {
            if (('1' == chars[i])) {
                if (flag == -1) {
                    flag = i;
                }
                if (AppConstants.defaultIndex == i) {
                    find = true;
                }
                channelList.add(i);
            }
        }

        if (!find) {
            AppConstants.defaultIndex = flag;
        }

        if (channelList.size() == 0) {
            return;
        }
        channelNames = new String[channelList.size()];
        for (int i = 0; i < channelList.size(); i++) {
            channelNames[i] = getString(R.string.txt_music_channel) + String.valueOf(channelList.get(i));
        }

        // The current channel follows the shared default chosen above.
        mDevice.mcCurrentChannel = AppConstants.defaultIndex;
        Log.d(logTag, "在线通道: " + mDevice.mcCurrentChannel);

    }

    /**
     * Shows the pause icon and highlighted music image while playing, and the play icon and plain
     * image otherwise.
     */
    void updatePlayIcon() {

        if (playing) {
            iv_play.setBackgroundResource(R.drawable.iv_pause);
            iv_music.setBackgroundResource(R.drawable.music_h);
        } else {
            iv_play.setBackgroundResource(R.drawable.iv_play);
            iv_music.setBackgroundResource(R.drawable.music_d);
        }

    }
}

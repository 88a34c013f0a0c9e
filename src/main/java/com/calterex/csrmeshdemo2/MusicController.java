/*
 * Drives the music player on mesh devices: it starts or stops a channel, queries which channels
 * hold music, fetches a channel's song name in numbered fragments, and sends playback state.
 * Requests go out through sendHex, and the device's replies arrive in onEvent, which filters them
 * by the deviceId and currentChannel fields that the request methods set. onEvent reports decoded
 * results as RxBus BaseEvents rather than returning them. queryMusicName blocks, polling
 * streamData until onEvent marks an EB81 reply as received. Replies onEvent does not handle itself
 * fall through to SceneApiBase.onEvent.
 */
package com.calterex.csrmeshdemo2;

import android.text.TextUtils;
import android.util.Log;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.HexCodec;
import com.ralrolin.yade.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MusicController extends SceneApiBase {

    /**
     * Single shared instance, created lazily by getInstance().
     */
    static MusicController instance;

    String logTag = "solotiger";
    boolean registered = false;

    /*
    该控制器是用来绑定或解绑定是否接查寻广播的
     */
    public void register() {
        // The flag keeps repeated register() calls from passing this to App.mainBridge.register more than
        // once.
        if(registered==false) {
            App.mainBridge.register(this);
            registered = true;
        }
    }

    /**
     * Only an object that register() previously passed in is handed to App.mainBridge.unregister,
     * and only once.
     */
    public void unregister() {
        // Only an object that was passed in by register() is passed to App.mainBridge.unregister, and only
        // once.
        if(registered) {
            App.mainBridge.unregister(this);
            registered = false;
        }
    }

    /*
    设备控制的单例
     */
    MusicController(){
    }

    /*
    得到单例
     */
    public static  MusicController getInstance(){
        if(instance==null) {
            instance = new MusicController();
        }
        return instance;
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent event) {
        // Events with no data bundle are ignored before the switch reads from it.
        if(event==null || event.data ==null )
            return;

        switch (event.type){
            case DATA_RECEIVE_BLOCK: {
                int deviceId = event.data.getInt("DeviceIdSrc");
                byte[] data = event.data.getByteArray("DatagramOctets");
                String str = CsrMeshApiWrapper.getInstance().bytesToHex(data);

                // Blocks from any device other than the one last addressed by a request method
                // leave the switch and go on to the base handler.
                if(this.deviceId!=deviceId  ){
                    break;
                }
                //查询音乐名字的响应包
                if(str.startsWith("EB81")==true) {
                    // Set for every EB81 reply from this device, before the channel and index
                    // checks; it is the value the retry loops in queryMusicName and
                    // requestFragment poll for.
                    streamData = "EB81";
                    String p[] = splitHex(str);
                    int channel = Integer.parseInt(p[2], 16);
                    int package_count = Integer.parseInt(p[3], 16);
                    int package_index = Integer.parseInt(p[4], 16);
                    if (channel == this.currentChannel) {
                        // packetCount is taken from any fragment of the current channel;
                        // requestMissingFragments relies on it.
                        this.packetCount = package_count;
                    }

                    int music_codes = Integer.parseInt(p[5], 16);
                    // str holds unspaced hex, so character 12 skips six bytes: EB, 81, channel,
                    // count, index and the encoding byte; the rest is this fragment's name bytes.
                    String music_name = str.substring(12, str.length());

                    if (package_index > package_count) {
                        return;
                    }
                    //校验通道
                    if (channel != this.currentChannel) {
                        return;
                    }

                    // Only the first copy of each index is kept, so a repeated reply cannot change
                    // a fragment already stored.
                    if (!this.fragments.containsKey(package_index)) {
                        this.fragments.put(package_index, music_name);
                    }

                    // Once the number of stored fragments equals the announced count, the
                    // fragments are joined in keySet order. The result is decoded as GBK when the
                    // encoding byte is 0 and as UTF-8 otherwise, then published as
                    // TAG_MUSIC_CHANGE_NAME.
                    if (this.fragments.size() == package_count) {
                        String musicHex = "";
                        for (Integer index : this.fragments.keySet()) {
                            musicHex += this.fragments.get(index);
                        }

                        if(music_codes==0)
                            music_name =  HexCodec.decodeHexGbk(musicHex);
                        else
                            music_name =  HexCodec.hexToUtf8(musicHex);

                        LogUtils.warn(logTag, "获取到的音乐名：" + music_name);

                        Device device = new Device();
                        device.mcCurrentChannel = channel;
                        device.setName(music_name);
                        device.setCsrDeviceId(deviceId);
                        RxBus.INSTANCE.send(new BaseEvent("TAG_MUSIC_CHANGE_NAME", device, null));
                    }
                    return;
                }

                //查看这个通道有没有歌曲
                if(str.startsWith("EB83")==true) {
                    String p[] = splitHex(str);
                    // Tokens 3 and 4 form a 16-bit channel mask; for example, 00 06 is 6. The
                    // device is reported only if some bit is set, and the event carries the mask
                    // itself, not the bit position.
                    int channel = Integer.parseInt(p[2]+p[3], 16);
                    int saveChannel = findFirstSetChannel(channel);
                    if (saveChannel != -1) {
                        Device device = new Device();
                        device.mcChannelValid = channel;
                        device.setCsrDeviceId(deviceId);
                        RxBus.INSTANCE.send(new BaseEvent("TAG_MUSIC_GET_CHANNEL", device, null));
                    } else {
                        Log.e(logTag, "当前通道不正确!");
                    }
                    // Unlike the EB81, EB84 and B6081F branches, which return, this break lets the
                    // event also reach super.onEvent.
                    break;
                }

                if(str.startsWith("EB84")==true) {
                    RxBus.INSTANCE.send(new BaseEvent("TAG_MUSIC_CHANGE_STATE_EB84"));
                    return;
                }

                if(str.startsWith("B6081F")==true) {
                    //这是订阅会出现的状态
                    //09 B6081F00 0010 06 00 0A 0000
                    String p[] = splitHex(str);
                    // In the sample above, p[3]+p[4] is 0010 (mask 16, so only channel 4). The
                    // event is published only if currentChannel's bit is set, carrying status 06,
                    // volume 00 and song 0A from the next three tokens.
                    if(p.length>=10) {
                        int usableChannel = Integer.parseInt(p[3] + p[4], 16);
                        Device device = new Device();
                        device.setCsrDeviceId(deviceId);
                        if (isChannelBitSet(usableChannel, this.currentChannel)) {
                            device.mcCurrentChannel = this.currentChannel;
                            device.mcStatus = Integer.parseInt(p[5], 16);
                            device.mcVoice = Integer.parseInt(p[6], 16);
                            device.mcSong = Integer.parseInt(p[7], 16);
                            RxBus.INSTANCE.send(new BaseEvent("TAG_MUSIC_CHANGE_STATE", device, null));
                        }
                    }
                    return;
                }

                    break;
            }
        }
        // Reached by other event types, by blocks from other devices, and by unmatched or EB83
        // payloads.
        super.onEvent(event);
    }

    /**
     * Reversing the binary string makes index i count from its right end; for example, value 16
     * gives 10000, so channel 4 is '1'. A channel past the string's length returns false.
     */
    boolean isChannelBitSet(int value, int channel) {
        String bs =  CsrMeshApiWrapper.intToBinary16(value);
        char str[] = new StringBuilder(bs).reverse().toString().toCharArray();
        if(channel<str.length) {
            if ( str[channel] == '1' ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the position of the rightmost '1', or -1 when there is none; for example, 6 gives
     * 110 and so 1.
     */
    int findFirstSetChannel(int channel){
        String bs =  CsrMeshApiWrapper.intToBinary16(channel);
        char str[] = new StringBuilder(bs).reverse().toString().toCharArray();
        for (int i = 0; i < str.length; i++) {
            if ('1' == str[i]) {
                return i;
            }
        }
        return -1;
    }

    /*
    查询该设备中的音乐通道是否存在音乐
     */
    public void queryMusicChannel(int csrdeviceId) {
        reset();
        LogUtils.debug(logTag, "getMusicChannel :"+csrdeviceId);
        deviceId = csrdeviceId;
        streamData = "";
        prefix = "EB83";
        //获取能使用的通道?
        SceneApiBase.sendHex(csrdeviceId, "EA 82 00");
        LogUtils.warn(logTag, "getMusicChannel ");
        onSent();
    }

    /**
     * Announced fragment count for the name being fetched. It stays 0 if no EB81 reply for
     * currentChannel arrives, and then requestMissingFragments requests nothing.
     */
    private int packetCount = 0;
    int currentChannel = 0;
    /**
     * Name fragments keyed by their 1-based index. onEvent fills the map and the query methods
     * clear it, so a new query never sees an old name's parts.
     */
    ConcurrentHashMap<Integer, String> fragments = new ConcurrentHashMap<>();

    /**
     * Blocks for up to 10 attempts of 3 seconds, clearing fragments before each one, until any
     * EB81 reply arrives. It then re-requests each missing index and finally clears the map. The
     * name itself is published by onEvent.
     */
    public void queryMusicName(int csrdeviceId, int channel) {
        this.currentChannel = channel;
        String header = "EA 81 " + normalizeHex(Integer.toHexString(this.currentChannel));
        String data = header + " 00 00";

        deviceId = csrdeviceId;
        streamData = "";
        this.packetCount = 0;
        for(int j=0;j<10;j++) {
            if (streamData.equals("EB81") == false) {
                this.fragments.clear();
                SceneApiBase.sendHex(csrdeviceId, data);
                awaitSeconds(3);
            } else {
                break;
            }
        }
        requestMissingFragments(csrdeviceId, channel);
        LogUtils.warn(logTag, "getMusicName ");

        //在这清理掉
        this.fragments.clear();
    }

    /*
    重新请求还没有收到的音乐名分包
     */
    private void requestMissingFragments(int csrdeviceId, int channel) {
        for (int index = 1; index < packetCount + 1; index++) {
            if (TextUtils.isEmpty(this.fragments.get(index))) {
                requestFragment(csrdeviceId, channel, index);
            }
        }
    }

    /**
     * Requests a single fragment with EA 81, channel, 01, index; any EB81 reply from the device
     * ends the up to 10 retries of 3 seconds each.
     */
    private void requestFragment(int csrdeviceId, int channel, int index) {
        this.currentChannel = channel;
        String header = "EA 81 " + normalizeHex(Integer.toHexString(this.currentChannel));
        String data = header + " 01 " + normalizeHex(Integer.toHexString(index));

        deviceId = csrdeviceId;
        streamData = "";
        for(int j=0;j<10;j++) {
            if (streamData.equals("EB81") == false) {
                LogUtils.debug(logTag, "重新发送第" + index + "包获取音乐名称");
                SceneApiBase.sendHex(csrdeviceId, data);
                awaitSeconds(3);
            } else {
                break;
            }
        }
    }


    public void setMusicChannel(int csrdeviceId, int channel, int useableChannel) {
        reset();

        this.currentChannel = channel;
        // currentChannel set here is what onEvent later checks B6081F status reports against; the
        // packet sends B6 03 20 followed by the usable-channel mask.
        String data = "B6 03 20 " + formatHexPair(Integer.toHexString(useableChannel), false);


        deviceId = csrdeviceId;
        streamData = "";
        prefix = "B608";
        SceneApiBase.sendHex(csrdeviceId, data);
    }


    /**
     * Differs from stopMusic only in the last byte: 01 starts playback and 00 stops it.
     */
    public void startMusic(int csrdeviceId, int channel) {
        reset();

        String header = "EA 80 " + normalizeHex(Integer.toHexString(channel));
        String data = header + " 01";
        deviceId = csrdeviceId;
        streamData = "";
        SceneApiBase.sendHex(csrdeviceId, data);
        onSent();
    }


    public void stopMusic(int csrdeviceId, int channel) {
        reset();
        String header = "EA 80 " + normalizeHex(Integer.toHexString(channel));
        String data = header + " 00";
        deviceId = csrdeviceId;
        streamData = "";
        SceneApiBase.sendHex(csrdeviceId, data);
        onSent();
    }

    /*
     如果需要直接写入自定义的数据通道的，在这里实现，进行占位
     */
    void reset() {

    }

    /*
    发完以后做一些事情
     */
    void onSent() {

    }

    /**
     * Builds B6 08 1E, then a mask with only mcCurrentChannel's bit set, then the sequence number,
     * status, volume and a fixed 00 00; mcSong is not sent. For example, channel 3 gives mask 8.
     */
    public void sendMusicState(Device device,int seqNum) {

        String flag = "B6 08 ";
        String status_name = "1E";
        double a = Math.pow(2,device.mcCurrentChannel);
        int b = (int) a;

        int status = device.mcStatus;
        int voice = device.mcVoice;
        String status_crc = "00 00";

        // 获取一个字节保存可用的通道
        int usableChannel = a>0 ? b : 0;
        String packet = flag + status_name + " " + formatHexPair(Integer.toHexString(usableChannel), false) + " ";
        packet += normalizeHex(Integer.toHexString(seqNum)) + " ";
        packet += normalizeHex(Integer.toHexString(status)) + " ";
        packet += normalizeHex(Integer.toHexString(voice)) + " ";
        packet += status_crc;

        String data = packet;
        SceneApiBase.sendHex(device.getCsrDeviceId(), data);
        onSent();
    }

}

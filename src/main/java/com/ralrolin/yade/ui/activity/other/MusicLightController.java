/*
 * Turns microphone loudness into colour commands for one mesh light. getInstance lazily builds a
 * singleton whose init starts background HandlerThreads and loads a list of hex colours from an
 * asset. startRecording pauses any playback, then loops on the record thread: it reads PCM blocks,
 * turns each into a decibel level, picks a band from level and change, and posts it to
 * colorHandler. colorHandler chooses a random hue for that band and sends it to deviceId.
 * initRecorder must create audioRecord first, otherwise the loop ends at once with the exception
 * logged.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.DeviceController;
import com.calterex.csrmeshdemo2.api.MeshApiGate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrolin.yade.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MusicLightController {
    /**
     * Computed once at class load from 8000 Hz parameters, separately from bufferSize. The
     * returned value is used as the number of samples in each block that startRecording reads.
     */
    private static final int minBufferSize = AudioRecord.getMinBufferSize(8000, 1, 2);
    static MusicLightController instance = null;
    public static Resources resources = null;
    Context context;
    Visualizer visualizer;
    Handler recordHandler = null;
    Handler mainHandler = null;
    Handler musicHandler = null;
    private AudioRecord audioRecord = null;
    String logTag = "RGBColor";
    MediaPlayer mediaPlayer = null;
    int deviceId = -1;
    List<Integer> deviceIds = new ArrayList();
    RgbHelper rgbHelper = new RgbHelper();
    List<String> colorHexes = new ArrayList();
    private int sampleRate = 16000;
    /**
     * 16 is AudioFormat.CHANNEL_IN_MONO and 2 is ENCODING_PCM_16BIT, so each sample fits the short
     * arrays read by the record loop.
     */
    private int channelConfig = 16;
    private int audioFormat = 2;
    /**
     * Recreated by each startRecording. The record loop waits on it between blocks to pace
     * messages.
     */
    private Object waitMonitor = null;
    boolean recording = false;
    private ArrayList<Short> samples = new ArrayList<>();
    int bufferSize = 0;
    private int windowSize = 5;
    public int intervalMs = 200;
    float lastHue = 0.0f;
    int counter = 0;
    /**
     * Created by the default constructor, so messages are handled on the Looper of the thread that
     * built the singleton, not on the record thread.
     */
    Handler colorHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            float f;
            // obj carries the volume change from the record loop and is used only for logging.
            double doubleValue = Double.valueOf(message.obj.toString()).doubleValue();
            int i = message.what;
            int i2 = 0;
            // Each band has its own hue range in degrees at full saturation and value: 1 gives 350
            // to 360, 2 gives 10 to 40, 3 gives 160 to 200, and 4 gives 220 to 250. The value -1
            // and any other code return without sending.
            if (i == 1) {
                f = MusicLightController.randomInRange(350, 360);
                LogUtils.warn(MusicLightController.this.logTag, "低音分贝值变化:" + doubleValue + "hue=" + f);
                i2 = Color.HSVToColor(new float[]{(float) f, 1.0f, 1.0f});
            } else if (i == 2) {
                f = MusicLightController.randomInRange(10, 40);
                LogUtils.warn(MusicLightController.this.logTag, "中音分贝值变化:" + doubleValue + "hue=" + f);
                i2 = Color.HSVToColor(new float[]{(float) f, 1.0f, 1.0f});
            } else if (i == 3) {
                f = MusicLightController.randomInRange(160, 200);
                LogUtils.warn(MusicLightController.this.logTag, "次高音分贝值变化:" + doubleValue + "hue=" + f);
                i2 = Color.HSVToColor(new float[]{(float) f, 1.0f, 1.0f});
            } else if (i == 4) {
                f = MusicLightController.randomInRange(220, 250);
                LogUtils.warn(MusicLightController.this.logTag, "高音分贝值变化:" + doubleValue + "hue=" + f);
                i2 = Color.HSVToColor(new float[]{(float) f, 1.0f, 1.0f});
            } else {
                return;
            }
            if (i2 != 0) {
                DeviceController.sendRgbColor(MusicLightController.this.deviceId, i2, false);
            }
        }
    };
    double lastVolume = 0.0d;
    int quietDelayMs = 100;
    int loudDelayMs = 50;

    public MusicLightController() {
    }

    public static int randomInRange(int i, int i2) {
        // nextInt(i2) gives 0 to i2-1. That value is taken modulo the span width and then shifted.
        // For (10, 40), 0..39 modulo 31 gives 0..30, and adding 10 gives 10..40 inclusive. i2 must
        // be positive, or nextInt throws.
        return (new Random().nextInt(i2) % ((i2 - i) + 1)) + i;
    }

    public void setDeviceId(int i) {
        this.deviceId = i;
        this.rgbHelper.setDeviceId(i);
    }

    public static MusicLightController getInstance() {
        // Not synchronized. The first caller creates Handlers in both the constructor and init, so
        // it must run on a thread with a Looper.
        if (instance == null) {
            instance = new MusicLightController();
            instance.init();
        }
        return instance;
    }

    public String readAsset(String str) {
        String str2 = "";
        BufferedReader bufferedReader = null;
        try {
            try {
                // Reads through the static resources field, which loadColorList sets before
                // calling this. Lines are joined without line breaks. On any exception, whatever
                // was read so far is returned, possibly empty.
                bufferedReader = new BufferedReader(new InputStreamReader(resources.getAssets().open(str)));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        return str2;
                    }
                    str2 = str2 + readLine;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return str2;
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return str2;
    }

    public int randomColor() {
        // A uniform pick prefixed with '#'. If colorHexes is empty this throws, because nextInt
        // rejects zero.
        return Color.parseColor("#" + this.colorHexes.get(new Random().nextInt(this.colorHexes.size())));
    }

    void init() {
        this.context = App.getInstance();
        // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND. The blocking record loop gets its own
        // looper.
        HandlerThread handlerThread = new HandlerThread("music_helper", 10);
        handlerThread.start();
        this.musicHandler = new Handler(handlerThread.getLooper());
        HandlerThread handlerThread2 = new HandlerThread("record_helper", 10);
        handlerThread2.start();
        this.recordHandler = new Handler(handlerThread2.getLooper());
        // Bound to the calling thread. releaseMusic and pauseMusic post their MediaPlayer work to
        // it.
        this.mainHandler = new Handler();
        loadColorList();
    }

    synchronized void initRecorder() {
        // Skipped while a record loop runs, so the AudioRecord in use is not replaced under it.
        if (this.recording) {
            return;
        }
        this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat);
        this.audioRecord = new AudioRecord(1, this.sampleRate, this.channelConfig, this.audioFormat, this.bufferSize);
    }

    void releaseMusic() {
        // The visualizer is released before the player. mediaPlayer is then nulled, so a repeated
        // call does nothing, and MeshApiGate.send is called for each id in deviceIds.
        this.mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (MusicLightController.this.mediaPlayer != null) {
                    MusicLightController.this.visualizer.release();
                    MusicLightController.this.mediaPlayer.release();
                    MusicLightController.this.mediaPlayer = null;
                    Iterator<Integer> it = MusicLightController.this.deviceIds.iterator();
                    while (it.hasNext()) {
                        MeshApiGate.send(it.next());
                    }
                }
            }
        });
    }

    public void pauseMusic() {
        this.mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (MusicLightController.this.mediaPlayer != null) {
                    MusicLightController.this.mediaPlayer.pause();
                    Iterator<Integer> it = MusicLightController.this.deviceIds.iterator();
                    while (it.hasNext()) {
                        MeshApiGate.send(it.next());
                    }
                }
            }
        });
    }

    public void loadColorList() {
        resources = this.context.getResources();
        String readAsset = readAsset("color_touch2.json");
        // An empty or unreadable asset leaves colorHexes as the empty list it started with.
        if (readAsset == null || "".equals(readAsset)) {
            return;
        }
        this.colorHexes = (List) new Gson().fromJson(readAsset, new TypeToken<List<String>>() {
        }.getType());
        // Draws once from the parsed list. An empty JSON array makes this throw.
        randomColor();
    }

    public void postMessage(int i, Object obj) {
        // Message.obtain reuses pooled messages. what carries the band, and -1 reaches
        // colorHandler as a no-op.
        Message obtain = Message.obtain();
        obtain.what = i;
        obtain.obj = obj;
        this.colorHandler.sendMessage(obtain);
    }

    public void startRecording() {
        pauseMusic();
        this.recording = true;
        this.waitMonitor = new Object();
        this.recordHandler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    LogUtils.warn(MusicLightController.this.logTag, "music_helper start record");
                    MusicLightController.this.audioRecord.startRecording();
                    // Message type and delay carry over between samples
                    int i2 = 100;
                    int i = 4;
                    while (MusicLightController.this.recording) {
                        short[] sArr = new short[MusicLightController.minBufferSize];
                        int read = MusicLightController.this.audioRecord.read(sArr, 0, sArr.length);
                        long j = 0;
                        for (short s : sArr) {
                            // s * s is computed in int, which still holds the largest square,
                            // (-32768)² = 1073741824.
                            j += s * s;
                        }
                        // A zero-length read skips both the post and the wait, so the loop reads
                        // again at once.
                        if (read != 0) {
                            double d = j;
                            double d2 = read;
                            // Mean power in decibels. A block whose samples all have magnitude
                            // 1000 gives 10·log10(1,000,000) = 60 dB. All-zero input gives
                            // -Infinity, which lands in the quiet branch.
                            double log10 = 10.0d * Math.log10(d / d2);
                            // The change is measured against the previous block's level.
                            // lastVolume starts at 0.
                            double abs = Math.abs(log10 - MusicLightController.this.lastVolume);
                            MusicLightController.this.lastVolume = log10;
                            Log.e(MusicLightController.this.logTag, "volume=" + log10);
                            Log.e(MusicLightController.this.logTag, "volume_change=" + abs);
                            Log.e(MusicLightController.this.logTag, "------------");
                            // The level picks the band, and the change must beat that band's
                            // threshold: more than 3 up to 50 dB, more than 1.5 up to 60 and up to
                            // 70, and more than 0.5 above 70. For example, 65 dB after 62 dB is a
                            // change of 3, so the block is band 3. Because this branch keeps i, a
                            // quiet first block still posts band 4.
                            if (log10 <= 20.0d) {
                                // Too quiet: keep the previous message type and delay
                            } else if (log10 <= 50.0d) {
                                if (abs > 3.0d) {
                                    i2 = MusicLightController.this.quietDelayMs;
                                    i = 1;
                                } else {
                                    i2 = MusicLightController.this.quietDelayMs;
                                    i = -1;
                                }
                            } else if (log10 <= 60.0d) {
                                if (abs > 1.5d) {
                                    i = 2;
                                    i2 = MusicLightController.this.quietDelayMs;
                                } else {
                                    i2 = MusicLightController.this.quietDelayMs;
                                    i = -1;
                                }
                            } else if (log10 <= 70.0d) {
                                if (abs > 1.5d) {
                                    i = 3;
                                    i2 = MusicLightController.this.quietDelayMs;
                                } else {
                                    i2 = MusicLightController.this.quietDelayMs;
                                    i = -1;
                                }
                            } else if (abs > 0.5d) {
                                i2 = MusicLightController.this.loudDelayMs;
                                i = 4;
                            } else {
                                i2 = MusicLightController.this.quietDelayMs;
                                i = -1;
                            }
                            MusicLightController.this.postMessage(i, Double.valueOf(abs));
                            synchronized (MusicLightController.this.waitMonitor) {
                                try {
                                    // Paces the loop to one block per quietDelayMs (100 ms), or
                                    // per loudDelayMs (50 ms) during loud bursts.
                                    MusicLightController.this.waitMonitor.wait(i2);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e2) {
                    // Any failure, including a missing audioRecord, ends the loop with a log
                    // entry.
                    LogUtils.warn(MusicLightController.this.logTag, "music_helper:" + e2.getMessage());
                }
            }
        }, 10L);
    }

    public void stopRecording() {
        // The loop ends after its current pass. The stop is posted to the same record thread, so
        // it runs only after the loop's runnable has returned.
        this.recording = false;
        this.recordHandler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AudioRecord audioRecord = MusicLightController.this.audioRecord;
                if (audioRecord != null) {
                    audioRecord.stop();
                }
                LogUtils.warn(MusicLightController.this.logTag, "music_helper end record");
            }
        }, 10L);
    }
}

/*
 * Runs a camera barcode scanner and returns the decoded text to its caller. onResume either opens
 * the camera at once, when the preview surface survived a pause, or waits for surfaceCreated.
 * Opening requests the camera permission and then creates a CaptureActivityHandler, which the
 * public getHandler, getViewfinderView and drawViewfinder expose. handleDecode plays the beep and
 * vibration, puts the text in the "result" extra with RESULT_OK, and finishes. onPause quits the
 * handler and closes the camera driver, so each resume starts the camera again.
 */
package com.ralrolin.yade.ui.activity.other;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.zxing.CaptureActivityHandler;
import com.ralrolin.yade.zxing.client.decode.InactivityTimer;
import com.ralrolin.yade.zxing.client.decode.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ralrolin.yade.zxing.device.camera.CameraManager;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;
import java.util.Vector;

import rx.functions.Action1;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Passed to CameraManager.init; it becomes false only on platform versions below 8.
     */
    private boolean allowsFocus = true;

    @BindView(R.id.tv_right)
    TextView tv_right;

    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
     * the camera now or wait for the callback.
     */
    private boolean hasSurface;

    /**
     * Reset to null on every resume and passed, together with characterSet, to
     * CaptureActivityHandler when the handler is created.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private CaptureActivityHandler captureHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Below API 8, the camera runs without autofocus and the screen is locked to landscape.
        if (Build.VERSION.SDK_INT < 8) {
            allowsFocus = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        tv_right.setVisibility(View.INVISIBLE);
        // CameraManager is initialized here, before onResume or a surface callback reaches
        // CameraManager.get().
        CameraManager.init(getApplication(), allowsFocus);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    public boolean isAllowsFocus() {
        return allowsFocus;
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureHandler != null) {
            // The handler is quit and dropped so that the next openCamera builds a fresh one for
            // the reopened camera.
            captureHandler.quit();
            captureHandler = null;
        }
        // 关闭摄像头
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            openCamera(surfaceHolder);
        } else {
            // With no surface yet, registering the callback lets surfaceCreated open the camera
            // once the preview exists.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = "ISO-8859-1";

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // In silent or vibrate ringer mode, playBeep is false, so initBeepSound creates no player
        // and no beep plays.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 以下是处理surface事件的回调函数

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera a second time while a
        // surface is live.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    // 以上是处理surface事件的回调函数


    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * Gives feedback first, then hands obj's text back to the caller under "result" with RESULT_OK
     * and closes the scanner.
     */
    public void handleDecode(Result obj) {
        playBeepAndVibrate();

        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", obj.getText());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    private void openCamera(final SurfaceHolder holder) {
        // The camera opens only when the emitted grant is true. An exception while opening shows a
        // dialog whose OK button finishes the activity.
        RxPermissions.getInstance(activity)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        try {
                            if (aBoolean) {
                                CameraManager.get().openDriver(holder);
                            }
                        } catch (Exception e) {
                            new android.support.v7.app.AlertDialog.Builder(activity)
                                    .setTitle(getString(R.string.app_name))
                                    .setMessage(getString(R.string.camera_open_error))
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    }).show();
                            return;
                        }
                    }
                });

        // The handler is created right after the permission request is issued, whatever the
        // request's outcome, and only if none exists yet.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    // 处理声音
    private void initBeepSound() {
        // The player is built once and reused. It stays null when beeps are off or when loading
        // the raw beep resource throws IOException, and playBeepAndVibrate then skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // 0.1f sets both channels to a tenth of full volume.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding on completion lets the next start() play the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };


    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds whatever the ringer mode, because onResume sets
            // vibrate to true each time.
            vibrator.vibrate(200L);
        }
    }

}

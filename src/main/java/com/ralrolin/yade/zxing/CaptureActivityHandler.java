/*
 * Splits scanning across two threads: the main-thread handler drives the camera, and a worker
 * HandlerThread decodes one frame at a time and posts the outcome back. A miss leads to a request
 * for the next frame, and each focus result leads to a new focus request. The scanning flag gates
 * all of it. quit has to be called to stop the preview and the worker.
 */
package com.ralrolin.yade.zxing;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralrolin.yade.ui.activity.other.CaptureActivity;
import com.ralrolin.yade.zxing.device.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan of CaptureActivity: starts the preview, decodes one preview frame at a time on a
 * worker thread, asks for the next frame after a miss and hands the first result to
 * {@link CaptureActivity#handleDecode(Result)} on the main thread.
 */
public final class CaptureActivityHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int AUTO_FOCUS = 4;

    private final CaptureActivity activity;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean scanning = true;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty list adds no format hint, so the reader keeps its default set of
        // formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        // The worker must be started before getLooper, and binding this handler to it keeps
        // decoding off the main thread.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what != DECODE) return;
                byte[] data = (byte[]) message.obj;
                Result result = null;
                try {
                    // The whole frame is decoded, using the width and height that CameraManager
                    // puts in arg1 and arg2: a 640x480 frame is cropped from (0,0) to (640,480).
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, message.arg1, message.arg2,
                            0, 0, message.arg1, message.arg2, false);
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException | IllegalArgumentException e) {
                    // no code in this frame
                } finally {
                    // Resetting on both hit and miss stops state from decodeWithState from
                    // reaching the next frame.
                    reader.reset();
                }
                if (result != null) {
                    CaptureActivityHandler.this.obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
                } else {
                    CaptureActivityHandler.this.sendEmptyMessage(DECODE_FAILED);
                }
            }
        };
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        // Messages that arrive after a result or after quit are dropped, so handleDecode runs
        // once.
        if (!scanning) return;
        switch (message.what) {
            case AUTO_FOCUS:
                CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                break;
            case DECODE_SUCCEEDED:
                scanning = false;
                activity.handleDecode((Result) message.obj);
                break;
            case DECODE_FAILED:
                // Frame requests are one-shot, so this re-request is what keeps the loop going
                // after a miss.
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
        }
    }

    public void quit() {
        scanning = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most half a second; anything the worker posts later is dropped by the
            // scanning check.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }
}

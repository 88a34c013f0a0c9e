package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import android.os.SystemClock;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The application under Robolectric (robolectric.properties): the host has none of the native
 * libraries Fresco would load, so its loader is told to load none. Each test is one launch: at its
 * end the bridge stand-in stops and the mesh manager is released, as the app's process would end
 * (onCreate starts it once per process, so it would live on into the next test otherwise).
 * While a test runs, the clock goes on with real time whenever the main thread is held up (the
 * app blocks it at times, waiting for a device's answer): the test's own waits move it otherwise.
 */
public class TestApp extends App implements TestLifecycleApplication {
    /** How long the clock may stand still in real time before it is moved on (ms). */
    static final long STALL = 200;

    Thread clock;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        // Without them, the image pipeline keeps images in Java buffers and transcodes in Java.
        ImagePipelineConfig.Builder pipeline = ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        pipeline.experiment().setNativeCodeDisabled(true);
        Fresco.shutDown();
        Fresco.initialize(this, pipeline.build());
    }

    @Override
    public void beforeTest(Method method) {
        clock = new Thread(() -> {
            long last = SystemClock.uptimeMillis();
            long since = System.nanoTime();
            try {
                while (true) {
                    Thread.sleep(50);
                    long stalled = (System.nanoTime() - since) / 1000000;
                    if (SystemClock.uptimeMillis() != last) {
                        last = SystemClock.uptimeMillis();
                        since = System.nanoTime();
                    } else if (stalled >= STALL) {
                        ShadowSystemClock.advanceBy(Duration.ofMillis(stalled));
                        last = SystemClock.uptimeMillis();
                        since = System.nanoTime();
                    }
                }
            } catch (InterruptedException e) {
                // the test has ended
            }
        }, "real-time clock");
        clock.setDaemon(true);
        clock.start();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        clock.interrupt();
        if (MeshBridge.get() != null) {
            MeshBridge.get().stop();
        }
        MeshLibraryManager.release();
    }
}

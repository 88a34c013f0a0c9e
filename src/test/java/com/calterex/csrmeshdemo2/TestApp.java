package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.utils.ThreadPools;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The application under Robolectric (robolectric.properties): the host has none of the native
 * libraries Fresco would load, so its loader is told to load none. Each test is one launch: at its
 * end the bridge stand-in stops and the mesh manager is released, as the app's process would end
 * (onCreate starts it once per process, so it would live on into the next test otherwise). The
 * work that screens left on ThreadPools ends with it: a music screen's queued song-name queries
 * would otherwise go on sending for a minute through the next test's MusicController.
 */
public class TestApp extends App implements TestLifecycleApplication {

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
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        if (MeshBridge.get() != null) {
            MeshBridge.get().stop();
        }
        MeshLibraryManager.release();
        for (String name : new String[] {"singleThreadExecutor", "cachedExecutor"}) {
            try {
                Field field = ThreadPools.class.getDeclaredField(name);
                field.setAccessible(true);
                ExecutorService pool = (ExecutorService) field.get(null);
                field.set(null, null);
                if (pool != null) {
                    pool.shutdownNow();
                    pool.awaitTermination(10, TimeUnit.SECONDS);
                }
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

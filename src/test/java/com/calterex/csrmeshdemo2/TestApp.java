package com.calterex.csrmeshdemo2;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric (robolectric.properties): the host has none of the native
 * libraries Fresco would load, so its loader is told to load none.
 */
public class TestApp extends App {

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
}

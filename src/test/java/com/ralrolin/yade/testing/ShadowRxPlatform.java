package com.ralrolin.yade.testing;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 reads the Android API level through the system class loader, where Android's classes
 * are the plain jar's under Robolectric and cannot start; every scheduler and observeOn then
 * fails. Under test it reads the level of the sandbox's own Build.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatform {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}

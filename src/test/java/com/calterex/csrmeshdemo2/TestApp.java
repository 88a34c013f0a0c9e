package com.calterex.csrmeshdemo2;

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
    }
}

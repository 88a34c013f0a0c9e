package com.calterex.csrmeshdemo2;

import com.facebook.soloader.SoLoader;

/**
 * The application as the test host runs it (robolectric.properties names it): the host gives the
 * app no native-library directory, so Fresco's library loader, which App starts, runs in its test
 * mode.
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

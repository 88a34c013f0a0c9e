package com.ralrolin.yade.common;

import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.utils.ConfigModel;

import java.io.File;

/**
 * App-wide objects. sharedPreferencesUtil is the app's preferences file, set once in
 * App.onCreate.
 */
public enum AppEngine {
    INSTANCE;

    public static final String PREFS_NAME = "yade_config";

    public static ConfigModel sharedPreferencesUtil;

    /**
     * Creates the root and cache folders on external storage, once the storage permission is
     * granted.
     */
    public void fileInit() {
        new File(AppConstants.rootDir).mkdirs();
        new File(AppConstants.cacheDir).mkdirs();
    }
}

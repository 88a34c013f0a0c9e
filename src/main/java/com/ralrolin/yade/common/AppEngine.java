package com.ralrolin.yade.common;

import android.content.Context;

import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.utils.ConfigModel;

import java.io.File;

/**
 * Holds the app's preferences object and makes its folders on storage.
 */
public enum AppEngine {
    INSTANCE;

    public static final String PREFS_NAME = "yade_config";

    public static ConfigModel sharedPreferencesUtil;

    /**
     * Opens the preferences; App.onCreate calls it before anything reads them.
     */
    public void init(Context context) {
        sharedPreferencesUtil = new ConfigModel(context, PREFS_NAME);
    }

    /**
     * Creates the root and cache folders on external storage, once the storage permission is
     * granted.
     */
    public void fileInit() {
        new File(AppConstants.rootDir).mkdirs();
        new File(AppConstants.cacheDir).mkdirs();
    }
}

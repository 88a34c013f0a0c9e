package com.ralrolin.yade.common;

import com.ralrolin.yade.utils.ConfigModel;

/**
 * App-wide objects. sharedPreferencesUtil is the app's preferences file, set once in
 * App.onCreate.
 */
public enum AppEngine {
    INSTANCE;

    public static final String PREFS_NAME = "yade_config";

    public static ConfigModel sharedPreferencesUtil;
}

package com.calterex.csrmeshdemo2;

import android.app.Application;

import app.scene.db.AppDatabase;

import com.ralrolin.yade.common.AppEngine;
import com.ralrolin.yade.utils.ConfigModel;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The application. Holds the bus the mesh replies travel on; objects register on it from any
 * thread, so it enforces none.
 */
public class App extends Application {

    public static Bus mainBridge = new Bus(ThreadEnforcer.ANY);

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FlowManager.init(this, new AppDatabase());
        AppEngine.sharedPreferencesUtil = new ConfigModel(this, AppEngine.PREFS_NAME);
        instance = this;
    }
}

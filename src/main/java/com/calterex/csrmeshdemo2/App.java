package com.calterex.csrmeshdemo2;

import android.app.Application;

import app.scene.db.AppDatabase;

import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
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
        // the image views of the remote, RGB-scene and photo screens
        Fresco.initialize(this);
        FlowManager.init(this, new AppDatabase());
        AppEngine.sharedPreferencesUtil = new ConfigModel(this, AppEngine.PREFS_NAME);
        instance = this;
        DeviceDao.INSTANCE.init();
        SceneDao.INSTANCE.init();
        // the default place ("My Home" and its groups) on the first start
        PlaceDao.INSTANCE.getPlaces();
        CsrMeshApiWrapper.getInstance().register();
        MeshLibraryManager.initInstance(this);
    }

    @Override
    public void onTerminate() {
        MeshLibraryManager.release();
        CsrMeshApiWrapper.getInstance().unregister();
        super.onTerminate();
    }
}

package app.scene.db;

import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.DeviceAdapter;
import com.ralrolin.yade.biz.model.db.DeviceTimer;
import com.ralrolin.yade.biz.model.db.DeviceTimerAdapter;
import com.ralrolin.yade.biz.model.db.GalleryAdapter;
import com.ralrolin.yade.biz.model.db.LanguageAdapter;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.db.ParentDeviceAdapter;
import com.ralrolin.yade.biz.model.db.RgbSceneAdapter;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.db.SceneAdapter;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.biz.model.db.TimerAdapter;
import com.ralrolin.yade.biz.model.db.PlaceAdapter;
import com.ralrolin.yade.biz.model.db.DeviceSceneAdapter;
import com.ralrolin.yade.biz.model.db.SonosItemAdapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * The app's database: every table of biz/model/db, created from its adapter on first start, and
 * the migrations of DbMigrations, which bring an older file up to the current columns.
 * Opened once at start with FlowManager.init(context, new AppDatabase()).
 */
public class AppDatabase extends DatabaseDefinition {

    public static final String NAME = "AppDatabase";

    /**
     * Version 1 is a file from before the DbMigrations columns; version 2 has them all.
     */
    public static final int VERSION = 2;

    public AppDatabase() {
        addModelAdapter(new LanguageAdapter(this));
        addModelAdapter(new PlaceAdapter(this));
        addModelAdapter(new DeviceSceneAdapter(this));
        addModelAdapter(new SonosItemAdapter(this));
        addModelAdapter(new DeviceAdapter(this));
        addModelAdapter(new ParentDeviceAdapter(this));
        addModelAdapter(new SceneAdapter(this));
        addModelAdapter(new TimerAdapter(this));
        addModelAdapter(new DeviceTimerAdapter(this));
        addModelAdapter(new GalleryAdapter(this));
        addModelAdapter(new RgbSceneAdapter(this));
        addMigration(2, new DbMigrations.TimerMigration(Timer.class));
        addMigration(2, new DbMigrations.SceneMigration(Scene.class));
        addMigration(2, new DbMigrations.ParentDeviceMigration(ParentDevice.class));
        addMigration(2, new DbMigrations.DeviceTimerMigration(DeviceTimer.class));
        addMigration(2, new DbMigrations.DeviceMigration(Device.class));
    }

    @Override
    public String getDatabaseName() {
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }
}

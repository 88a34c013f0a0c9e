/*
 * Builds a version-1 database file from the current table definitions with the migrated columns
 * cut out, puts a device row and a timer row in it, then reopens it through FlowManager so that
 * the migrations run. Writing one migrated column on each row and reading it back proves the
 * columns were added.
 */
package com.ralrolin.yade.biz.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Timer;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.scene.db.AppDatabase;

import static org.junit.Assert.assertEquals;

/**
 * A database file from before the migrated columns opens and gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDatabaseTest {

    @Test
    public void anOldDatabaseGetsTheMigratedColumns() {
        Context context = RuntimeEnvironment.getApplication();
        context.deleteDatabase(AppDatabase.NAME);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(AppDatabase.NAME), null);
        // The regex drops a ", `column` TYPE" piece, so "`c_name` TEXT, `c_channel` INTEGER"
        // becomes "`c_name` TEXT".
        for (ModelAdapter<?> adapter : FlowManager.getDatabase().getModelAdapters()) {
            // version 1 lacked some columns that DbMigrations adds
            old.execSQL(adapter.getCreationQuery().replaceAll(
                    ", `(c_mcu_url_bin|c_special_data_json|c_strIndex|c_csrdeviceid|c_channel|c_musicIndex)` [A-Z]+", ""));
        }
        // Only the name, sub-name and type are given; every other column takes its default.
        old.execSQL("INSERT INTO `T_Device`(`c_name`,`c_subName`,`c_type`) VALUES ('Lamp','MD300B',1)");
        // a timer of the current place, which the app's start has made
        old.execSQL("INSERT INTO `T_Timer`(`c_name`,`c_placeid`,`c_repeat`) VALUES ('Night',?,'00')",
                new Object[] {PlaceDao.INSTANCE.get_cur_place_id()});
        // Version 1 is what makes the reopen below run the migrations.
        old.setVersion(1);
        old.close();

        FlowManager.init(context, new AppDatabase());
        Device lamp = DeviceDao.INSTANCE.getDevices().get(0);
        assertEquals("Lamp", lamp.getName());
        lamp.setMcu_url_bin("fw.bin");
        lamp.update();
        assertEquals("fw.bin", DeviceDao.INSTANCE.getDevices().get(0).getMcu_url_bin());
        Timer night = TimerDao.INSTANCE.getTimers().get(0);
        night.setStrIndex("01");
        night.update();
        assertEquals("01", TimerDao.INSTANCE.getTimers().get(0).getStrIndex());
    }
}

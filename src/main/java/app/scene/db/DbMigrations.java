/*
 * Schema upgrades written as DBFlow AlterTableMigration subclasses, one per model table: Timer,
 * Scene, ParentDevice, DeviceTimer and Device. Each constructor passes the table class to the base
 * class, and each onPreMigrate queues column additions through addColumn, which the base migration
 * runs as SQLite ALTER TABLE ADD COLUMN statements. No data is copied or transformed; rows already
 * present get NULL in every new column because no default is given. SQLite refuses to add a column
 * that already exists, so every name listed must be absent from its table when the migration runs.
 */
package app.scene.db;

import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.DeviceTimer;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.db.Timer;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Description:数据库升级迁移类
 */
public class DbMigrations {

    /**
     * Adds one TEXT column to the Timer table; the constructor only hands the table class to
     * AlterTableMigration, which takes the table name from it.
     */
    public static class TimerMigration extends AlterTableMigration<Timer> {

        public TimerMigration(Class<Timer> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "c_strIndex");
        }
    }

    /**
     * Adds one INTEGER column to the Scene table; existing scenes read it as NULL.
     */
    public static class SceneMigration extends AlterTableMigration<Scene> {

        public SceneMigration(Class<Scene> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "c_csrdeviceid");
        }
    }

    /**
     * Adds twelve columns, INTEGER and TEXT, to the ParentDevice table, one ALTER statement each.
     */
    public static class ParentDeviceMigration extends AlterTableMigration<ParentDevice> {

        public ParentDeviceMigration(Class<ParentDevice> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "c_chanel3_onoff");
            addColumn(SQLiteType.INTEGER, "c_chanel2_bright");
            addColumn(SQLiteType.INTEGER, "c_chanel3_bright");
            addColumn(SQLiteType.INTEGER, "c_support");
            addColumn(SQLiteType.INTEGER, "c_resIndex");
            addColumn(SQLiteType.INTEGER, "c_csr_device_id");
            addColumn(SQLiteType.TEXT, "c_name1");
            addColumn(SQLiteType.TEXT, "c_name2");
            addColumn(SQLiteType.TEXT, "c_param1");
            addColumn(SQLiteType.TEXT, "c_param2");
            addColumn(SQLiteType.TEXT, "c_param3");
            addColumn(SQLiteType.INTEGER, "c_musicIndex");
        }
    }

    /**
     * Adds one TEXT column to the DeviceTimer table.
     */
    public static class DeviceTimerMigration extends AlterTableMigration<DeviceTimer> {

        public DeviceTimerMigration(Class<DeviceTimer> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "c_channel");
        }
    }

    /**
     * Adds forty-two columns to the Device table; the blank lines group them by prefix and do not
     * affect order or execution.
     */
    public static class DeviceMigration extends AlterTableMigration<Device> {

        public DeviceMigration(Class<Device> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "c_curtain_is_calibrated2");

            addColumn(SQLiteType.INTEGER, "c_deviceid_1");
            addColumn(SQLiteType.INTEGER, "c_deviceid_2");
            addColumn(SQLiteType.INTEGER, "c_deviceid_3");
            addColumn(SQLiteType.INTEGER, "c_deviceid_4");
            addColumn(SQLiteType.INTEGER, "c_deviceid_5");
            addColumn(SQLiteType.INTEGER, "c_deviceid_6");
            addColumn(SQLiteType.INTEGER, "c_deviceid_7");
            addColumn(SQLiteType.INTEGER, "c_deviceid_8");

            addColumn(SQLiteType.INTEGER, "c_deviceType1");
            addColumn(SQLiteType.INTEGER, "c_deviceType2");
            addColumn(SQLiteType.INTEGER, "c_deviceType3");
            addColumn(SQLiteType.INTEGER, "c_deviceType4");
            addColumn(SQLiteType.INTEGER, "c_deviceType5");
            addColumn(SQLiteType.INTEGER, "c_deviceType6");

            addColumn(SQLiteType.TEXT, "c_deviceName1");
            addColumn(SQLiteType.TEXT, "c_deviceName2");
            addColumn(SQLiteType.TEXT, "c_deviceName3");
            addColumn(SQLiteType.TEXT, "c_deviceName4");
            addColumn(SQLiteType.TEXT, "c_deviceName5");
            addColumn(SQLiteType.TEXT, "c_deviceName6");

            addColumn(SQLiteType.TEXT, "c_deviceBtnName1");
            addColumn(SQLiteType.TEXT, "c_deviceBtnName2");
            addColumn(SQLiteType.TEXT, "c_deviceBtnName3");
            addColumn(SQLiteType.TEXT, "c_deviceBtnName4");
            addColumn(SQLiteType.TEXT, "c_deviceBtnName5");
            addColumn(SQLiteType.TEXT, "c_deviceBtnName6");

            addColumn(SQLiteType.INTEGER, "c_ble_hardware_version");
            addColumn(SQLiteType.INTEGER, "c_fire_version");
            // The same two column names are also added to ParentDevice above; they belong to
            // different tables, so the additions do not clash.
            addColumn(SQLiteType.INTEGER, "c_chanel3_onoff");
            addColumn(SQLiteType.INTEGER, "c_chanel3_bright");

            addColumn(SQLiteType.INTEGER, "c_curtain_switch");
            addColumn(SQLiteType.INTEGER, "c_sonos_wifi_cmd_version");

            addColumn(SQLiteType.INTEGER, "c_mcu_new_version");
            addColumn(SQLiteType.TEXT, "c_mcu_url_bin");

            addColumn(SQLiteType.INTEGER, "c_deviceType9");
            addColumn(SQLiteType.INTEGER, "c_deviceid_9");
            addColumn(SQLiteType.TEXT, "c_deviceName9");

            addColumn(SQLiteType.INTEGER, "c_r");
            addColumn(SQLiteType.INTEGER, "c_g");
            addColumn(SQLiteType.INTEGER, "c_b");
            addColumn(SQLiteType.TEXT, "c_special_data_json");
        }
    }
}

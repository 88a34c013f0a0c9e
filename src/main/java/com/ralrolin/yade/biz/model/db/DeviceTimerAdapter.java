/*
 * Maps DeviceTimer objects to rows of the T_DeviceTimer SQLite table for DBFlow's ModelAdapter. It
 * provides the CREATE TABLE text and the insert, update, delete and full-row insert statements,
 * binds model fields to them by position or into ContentValues, and rebuilds a model from a cursor
 * row. The column order in each SQL string must match the order its bind method uses. exists
 * combines the in-memory _id with a count query built from getPrimaryConditionClause.
 */
package com.ralrolin.yade.biz.model.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DeviceTimerAdapter extends ModelAdapter<DeviceTimer> {

    /**
     * Column handles named as in the CREATE TABLE string; getProperty returns these same instances
     * for a matching column name.
     */
    public static final Property<Integer> ID = new Property<>(DeviceTimer.class, "_id");

    public static final Property<Integer> TIMER_ID = new Property<>(DeviceTimer.class, "c_timer_id");

    public static final Property<Integer> CSR_DEVICE_ID = new Property<>(DeviceTimer.class, "c_csrdevice_id");

    public static final Property<Integer> DEVICE_TIMER_ID = new Property<>(DeviceTimer.class, "c_device_timer_id");

    public static final Property<String> CHANNEL = new Property<>(DeviceTimer.class, "c_channel");

    public static final Property<Boolean> B_ON_OFF = new Property<>(DeviceTimer.class, "c_bOnOff");

    public static final Property<Integer> BRIGHT = new Property<>(DeviceTimer.class, "c_bright");

    /**
     * Kept in table column order; getAllColumnProperties hands out this array itself.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID, TIMER_ID, CSR_DEVICE_ID, DEVICE_TIMER_ID,
        CHANNEL, B_ON_OFF, BRIGHT};

    public DeviceTimerAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DeviceTimer> getModelClass() {
        return DeviceTimer.class;
    }

    @Override
    public final String getTableName() {
        return "`T_DeviceTimer`";
    }

    /**
     * SQLite assigns _id through AUTOINCREMENT; the plain insert omits it and updateAutoIncrement
     * stores the generated value.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final Number getAutoIncrementingId(DeviceTimer model) {
        return model._id;
    }

    @Override
    public final String getCreationQuery() {
        // c_bOnOff holds the boolean as INTEGER 0/1; IF NOT EXISTS lets creation run more than
        // once without error.
        return "CREATE TABLE IF NOT EXISTS `T_DeviceTimer`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `c_timer_id` INTEGER, `c_csrdevice_id` INTEGER, `c_device_timer_id` INTEGER, `c_channel` TEXT, `c_bOnOff` INTEGER, `c_bright` INTEGER)";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
                                            DeviceTimer model, int start) {
        // start is 0 for getInsertStatementQuery (positions 1..6) and 1 when bindToStatement has
        // already bound _id at position 1 (positions 2..7).
        sqLiteStatement.bindLong(start + 1, model.getTimer_id());
        sqLiteStatement.bindLong(start + 2, model.getCsrdevice_id());
        sqLiteStatement.bindLong(start + 3, model.getDevice_timer_id());
        // A null channel is bound as SQL NULL.
        sqLiteStatement.bindStringOrNull(start + 4, model.getChannel());
        // true becomes 1 and false 0; loadFromCursor reverses this.
        sqLiteStatement.bindLong(start + 5, model.isBOnOff() ? 1L : 0L);
        sqLiteStatement.bindLong(start + 6, model.getBright());
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, DeviceTimer model) {
        // Keys are backtick-quoted like the SQL identifiers; _id is added only by
        // bindToContentValues.
        contentValues.put("`c_timer_id`", model.getTimer_id());
        contentValues.put("`c_csrdevice_id`", model.getCsrdevice_id());
        contentValues.put("`c_device_timer_id`", model.getDevice_timer_id());
        // A null channel is put as null, storing SQL NULL.
        contentValues.put("`c_channel`", model.getChannel() != null ? model.getChannel() : null);
        contentValues.put("`c_bOnOff`", model.isBOnOff() ? 1 : 0);
        contentValues.put("`c_bright`", model.getBright());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `T_DeviceTimer`(`c_timer_id`,`c_csrdevice_id`,`c_device_timer_id`,`c_channel`,`c_bOnOff`,`c_bright`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
                                            DeviceTimer model) {
        // Eight placeholders: position 1 is SET `_id` and position 8 is WHERE `_id`, both from
        // model._id, so the key does not change; positions 2..7 follow the SET order.
        sqLiteStatement.bindLong(1, model._id);
        sqLiteStatement.bindLong(2, model.getTimer_id());
        sqLiteStatement.bindLong(3, model.getCsrdevice_id());
        sqLiteStatement.bindLong(4, model.getDevice_timer_id());
        sqLiteStatement.bindStringOrNull(5, model.getChannel());
        sqLiteStatement.bindLong(6, model.isBOnOff() ? 1L : 0L);
        sqLiteStatement.bindLong(7, model.getBright());
        sqLiteStatement.bindLong(8, model._id);
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `T_DeviceTimer` SET `_id`=?,`c_timer_id`=?,`c_csrdevice_id`=?,`c_device_timer_id`=?,`c_channel`=?,`c_bOnOff`=?,`c_bright`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `T_DeviceTimer` WHERE `_id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // This insert includes _id and is bound by bindToStatement with seven values.
        return "INSERT INTO `T_DeviceTimer`(`_id`,`c_timer_id`,`c_csrdevice_id`,`c_device_timer_id`,`c_channel`,`c_bOnOff`,`c_bright`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final void updateAutoIncrement(DeviceTimer model, Number id) {
        // The generated row id is narrowed with intValue to fit the int field.
        model._id = id.intValue();
    }

    @Override
    public final boolean exists(DeviceTimer model, DatabaseWrapper wrapper) {
        // A model with _id of 0 or less counts as not stored, and the query is skipped; a positive
        // _id needs a matching row.
        return model._id > 0 && SQLite.selectCountOf().from(DeviceTimer.class)
            .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DeviceTimer model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The row is identified by _id alone.
        clause.and(ID.eq(model._id));
        return clause;
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues,
                                          DeviceTimer model) {
        // _id first, then the six remaining columns via bindToInsertValues.
        contentValues.put("`_id`", model._id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement sqLiteStatement,
                                      DeviceTimer model) {
        // Starting bindToInsertStatement at 1 moves its six fields to positions 2..7 after _id at
        // position 1.
        sqLiteStatement.bindLong(1, model._id);
        bindToInsertStatement(sqLiteStatement, model, 1);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,
                                            DeviceTimer model) {
        // Fills the one placeholder of getDeleteStatementQuery.
        sqLiteStatement.bindLong(1, model._id);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DeviceTimer model) {
        // The OrDefault getters return a default value when a column is absent or NULL, so a
        // cursor with fewer columns still loads.
        model._id = cursor.getIntOrDefault("_id");
        model.setTimer_id(cursor.getIntOrDefault("c_timer_id"));
        model.setCsrdevice_id(cursor.getIntOrDefault("c_csrdevice_id"));
        model.setDevice_timer_id(cursor.getIntOrDefault("c_device_timer_id"));
        model.setChannel(cursor.getStringOrDefault("c_channel"));
        // A missing column (index -1) or a NULL value makes bOnOff false; any other value is read
        // with getBoolean.
        int index_bOnOff = cursor.getColumnIndex("c_bOnOff");
        if (index_bOnOff != -1 && !cursor.isNull(index_bOnOff)) {
            model.setBOnOff(cursor.getBoolean(index_bOnOff));
        } else {
            model.setBOnOff(false);
        }
        model.setBright(cursor.getIntOrDefault("c_bright"));
    }

    @Override
    public final DeviceTimer newInstance() {
        return new DeviceTimer();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Property getProperty(String columnName) {
        // A bare name gets backticks, so "c_bright" and "`c_bright`" both match; the comparison is
        // case-sensitive, so "C_BRIGHT" throws.
        final String lowerColumn = QueryBuilder.quoteIfNeeded(columnName);
        switch (lowerColumn) {
            case "`c_bright`":
                return BRIGHT;
            case "`c_channel`":
                return CHANNEL;
            case "`c_device_timer_id`":
                return DEVICE_TIMER_ID;
            case "`_id`":
                return ID;
            case "`c_timer_id`":
                return TIMER_ID;
            case "`c_bOnOff`":
                return B_ON_OFF;
            case "`c_csrdevice_id`":
                return CSR_DEVICE_ID;
            default:
                // Reached by any name that is not one of this table's seven columns.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}

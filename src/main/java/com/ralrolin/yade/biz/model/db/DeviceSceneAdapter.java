/*
 * Maps DeviceScene objects to rows of the T_deviceScene SQLite table for DBFlow's ModelAdapter. It
 * supplies the table's DDL and the SQL text for insert, update, delete and full-row insert, binds
 * model fields to those statements or to ContentValues, and reads a cursor row back into a model.
 * Each SQL string and its bind method must keep the same column order, because placeholders are
 * filled by position. The static Property constants let queries name columns in a typed way, as
 * exists does through getPrimaryConditionClause.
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

public final class DeviceSceneAdapter extends ModelAdapter<DeviceScene> {

    /**
     * Typed column handles, each named exactly as the column in the CREATE TABLE string;
     * getProperty maps those names back to these same instances.
     */
    public static final Property<Integer> ID = new Property<>(DeviceScene.class, "_id");

    public static final Property<Integer> PARENT_ID = new Property<>(DeviceScene.class, "c_parentid");

    public static final Property<String> NAME = new Property<>(DeviceScene.class, "c_name");

    public static final Property<Integer> PLACE_ID = new Property<>(DeviceScene.class, "c_placeid");

    public static final Property<Integer> RES_INDEX = new Property<>(DeviceScene.class, "c_resIndex");

    public static final Property<Boolean> IS_CUSTOM = new Property<>(DeviceScene.class, "c_isCustom");

    public static final Property<Integer> CSR_SCENE_ID = new Property<>(DeviceScene.class, "c_csrsceneid");

    public static final Property<Integer> CSR_DEVICE_ID = new Property<>(DeviceScene.class, "c_csrdeviceid");

    /**
     * Listed in table column order; getAllColumnProperties returns this array itself, so every
     * caller gets the same array object.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID,
        PARENT_ID,
        NAME,
        PLACE_ID,
        RES_INDEX,
        IS_CUSTOM,
        CSR_SCENE_ID,
        CSR_DEVICE_ID};


    public DeviceSceneAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DeviceScene> getModelClass() {
        return DeviceScene.class;
    }

    @Override
    public final String getTableName() {
        return "`T_deviceScene`";
    }

    /**
     * _id is filled by SQLite AUTOINCREMENT, so the plain insert statement leaves it out, and the
     * generated value is written back through updateAutoIncrement.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final Number getAutoIncrementingId(DeviceScene model) {
        return model._id;
    }

    @Override
    public final String getCreationQuery() {
        // Booleans are stored as INTEGER 0/1 because SQLite has no boolean type; IF NOT EXISTS
        // makes a repeated creation a no-op.
        return "CREATE TABLE IF NOT EXISTS `T_deviceScene`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `c_parentid` INTEGER, `c_name` TEXT, `c_placeid` INTEGER, `c_resIndex` INTEGER, `c_isCustom` INTEGER, `c_csrsceneid` INTEGER, `c_csrdeviceid` INTEGER)";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
                                            DeviceScene model, int start) {
        // Placeholders are offset by start: with 0 they fill positions 1..7 of
        // getInsertStatementQuery, and with 1, as bindToStatement passes after putting _id at
        // position 1, they fill 2..8.
        sqLiteStatement.bindLong(start + 1, model.getParentid());
        // A null name is bound as SQL NULL.
        sqLiteStatement.bindStringOrNull(start + 2, model.getName());
        sqLiteStatement.bindLong(start + 3, model.getPlaceid());
        sqLiteStatement.bindLong(start + 4, model.getResIndex());
        // true is stored as 1 and false as 0; loadFromCursor turns the stored value back into a
        // boolean.
        sqLiteStatement.bindLong(start + 5, model.isCustom() ? 1L : 0L);
        sqLiteStatement.bindLong(start + 6, model.getCsrsceneid());
        sqLiteStatement.bindLong(start + 7, model.getCsrdeviceid());
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, DeviceScene model) {
        // Keys carry backticks to match the quoted identifiers in the SQL strings; _id is left out
        // here and added only by bindToContentValues.
        contentValues.put("`c_parentid`", model.getParentid());
        // A null name is put as a null value, which stores SQL NULL in the column.
        contentValues.put("`c_name`", model.getName() != null ? model.getName() : null);
        contentValues.put("`c_placeid`", model.getPlaceid());
        contentValues.put("`c_resIndex`", model.getResIndex());
        contentValues.put("`c_isCustom`", model.isCustom() ? 1 : 0);
        contentValues.put("`c_csrsceneid`", model.getCsrsceneid());
        contentValues.put("`c_csrdeviceid`", model.getCsrdeviceid());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `T_deviceScene`(`c_parentid`,`c_name`,`c_placeid`,`c_resIndex`,`c_isCustom`,`c_csrsceneid`,`c_csrdeviceid`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
                                            DeviceScene model) {
        // Nine placeholders: position 1 is SET `_id` and position 9 is WHERE `_id`, both from
        // model._id, so the row keeps its key; positions 2..8 follow the SET column order.
        sqLiteStatement.bindLong(1, model._id);
        sqLiteStatement.bindLong(2, model.getParentid());
        sqLiteStatement.bindStringOrNull(3, model.getName());
        sqLiteStatement.bindLong(4, model.getPlaceid());
        sqLiteStatement.bindLong(5, model.getResIndex());
        sqLiteStatement.bindLong(6, model.isCustom() ? 1L : 0L);
        sqLiteStatement.bindLong(7, model.getCsrsceneid());
        sqLiteStatement.bindLong(8, model.getCsrdeviceid());
        sqLiteStatement.bindLong(9, model._id);
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `T_deviceScene` SET `_id`=?,`c_parentid`=?,`c_name`=?,`c_placeid`=?,`c_resIndex`=?,`c_isCustom`=?,`c_csrsceneid`=?,`c_csrdeviceid`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `T_deviceScene` WHERE `_id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Unlike getInsertStatementQuery, this insert supplies _id itself; it pairs with
        // bindToStatement, which binds all eight values.
        return "INSERT INTO `T_deviceScene`(`_id`,`c_parentid`,`c_name`,`c_placeid`,`c_resIndex`,`c_isCustom`,`c_csrsceneid`,`c_csrdeviceid`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void updateAutoIncrement(DeviceScene model, Number id) {
        // Receives the row id SQLite generated on insert; intValue narrows it to the int field, so
        // bits above the int range are dropped.
        model._id = id.intValue();
    }

    @Override
    public final boolean exists(DeviceScene model, DatabaseWrapper wrapper) {
        // An _id of 0 or less means the model has no row yet, so false is returned without running
        // the count query; otherwise a row with that _id must be present.
        return model._id > 0 && SQLite.selectCountOf().from(DeviceScene.class)
            .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DeviceScene model) {
        OperatorGroup clause = OperatorGroup.clause();
        // _id is the sole primary key, so one equality term identifies the row.
        clause.and(ID.eq(model._id));
        return clause;
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues,
                                          DeviceScene model) {
        // Full row: _id first, then the seven other columns through bindToInsertValues.
        contentValues.put("`_id`", model._id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement sqLiteStatement,
                                      DeviceScene model) {
        // With _id at position 1, passing start 1 shifts the other seven fields to positions 2..8
        // of getCompiledStatementQuery.
        sqLiteStatement.bindLong(1, model._id);
        bindToInsertStatement(sqLiteStatement, model, 1);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,
                                            DeviceScene model) {
        // Fills the single WHERE `_id`=? placeholder of getDeleteStatementQuery.
        sqLiteStatement.bindLong(1, model._id);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DeviceScene model) {
        // getIntOrDefault and getStringOrDefault fall back to a default value when the column is
        // missing from the cursor or NULL, so a partial projection still loads.
        model._id = cursor.getIntOrDefault("_id");
        model.setParentid(cursor.getIntOrDefault("c_parentid"));
        model.setName(cursor.getStringOrDefault("c_name"));
        model.setPlaceid(cursor.getIntOrDefault("c_placeid"));
        model.setResIndex(cursor.getIntOrDefault("c_resIndex"));
        // The boolean is read by index: a missing column (index -1) or a NULL value sets isCustom
        // to false; anything else goes through getBoolean.
        int index_isCustom = cursor.getColumnIndex("c_isCustom");
        if (index_isCustom != -1 && !cursor.isNull(index_isCustom)) {
            model.setCustom(cursor.getBoolean(index_isCustom));
        } else {
            model.setCustom(false);
        }
        model.setCsrsceneid(cursor.getIntOrDefault("c_csrsceneid"));
        model.setCsrdeviceid(cursor.getIntOrDefault("c_csrdeviceid"));
    }

    @Override
    public final DeviceScene newInstance() {
        return new DeviceScene();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "c_name" and "`c_name`" both match;
        // nothing is lowercased, so matching is case-sensitive and "C_NAME" throws.
        final String lowerColumn = QueryBuilder.quoteIfNeeded(columnName);
        switch (lowerColumn) {
            case "`c_parentid`":
                return PARENT_ID;
            case "`c_placeid`":
                return PLACE_ID;
            case "`c_csrsceneid`":
                return CSR_SCENE_ID;
            case "`_id`":
                return ID;
            case "`c_name`":
                return NAME;
            case "`c_csrdeviceid`":
                return CSR_DEVICE_ID;
            case "`c_isCustom`":
                return IS_CUSTOM;
            case "`c_resIndex`":
                return RES_INDEX;
            default:
                // Any name outside this table's eight columns, such as one from another table,
                // ends here.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}

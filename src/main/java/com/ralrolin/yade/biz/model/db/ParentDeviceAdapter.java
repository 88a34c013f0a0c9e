/*
 * Maps ParentDevice objects to and from rows of the SQLite table T_ParentDevice through DBFlow's
 * ModelAdapter contract. Static Property objects name each of the 28 columns: getProperty turns a
 * column name back into one of them, and allColumns lists them in table order. The bind methods
 * copy model fields into prepared insert, update and delete statements or into ContentValues, and
 * loadFromCursor copies a row back into a model. The SQL strings fix the placeholder order that
 * every binder must follow. The auto-increment _id is bound apart from the other 27 columns, so
 * the insert binder takes a start offset and is shared by the statements with and without _id.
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

/**
 * Stateless apart from the static column properties, so one adapter can serve any number of
 * ParentDevice rows; the constructor only hands the database definition to ModelAdapter.
 */
public final class ParentDeviceAdapter extends ModelAdapter<ParentDevice> {
    /**
     * Primary-key column _id; getPrimaryConditionClause and exists both locate a row through this
     * property alone.
     */
    public static final Property<Integer> ID;
    public static final Property<Integer> parentId;
    public static final Property<Integer> deviceId;
    public static final Property<Integer> csrDeviceId;
    public static final Property<Integer> parentType;
    /**
     * Boolean columns are declared INTEGER in the creation query and hold 1 or 0, as the binders
     * write them.
     */
    public static final Property<Boolean> onOff;
    public static final Property<Integer> bright;
    public static final Property<String> channel;

    /**
     * The three rate columns are REAL and are bound with bindDouble, so fractional values survive
     * the round trip.
     */
    public static final Property<Double> leftRate;

    public static final Property<Double> topRate;
    public static final Property<Double> sizeRate;
    /**
     * Fully qualified, but it is the same Property type as the imported one, so it behaves like
     * its neighbours.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> cwColorTemp;
    public static final Property<Integer> rgbColor;
    public static final Property<Integer> fanSpeed;
    public static final Property<Boolean> fanOnOff;
    public static final Property<Boolean> channel1OnOff;
    public static final Property<Boolean> channel2OnOff;
    public static final Property<Boolean> channel3OnOff;
    public static final Property<Integer> channel2Bright;
    public static final Property<Integer> channel3Bright;
    public static final Property<Integer> support;
    public static final Property<String> name1;
    public static final Property<String> name2;
    public static final Property<String> param1;
    public static final Property<String> param2;
    public static final Property<String> param3;
    public static final Property<Integer> resIndex;
    public static final Property<Integer> musicIndex;

    /**
     * Returns the shared static array itself, so a caller that changes an element changes it for
     * every later caller.
     */
    public final IProperty[] getAllColumnProperties() {
        return allColumns;
    }

    /**
     * Order matches the column order of getCreationQuery and getCompiledStatementQuery, with _id
     * first.
     */
    public static final IProperty[] allColumns;

    public final Class<ParentDevice> getModelClass() {
        return ParentDevice.class;
    }

    public final String getTableName() {
        return "`T_ParentDevice`";
    }

    /**
     * Matches on _id only, so a model whose _id is still 0 produces the condition _id = 0.
     */
    public final OperatorGroup getPrimaryConditionClause(ParentDevice model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID.eq(model._id));
        return clause;
    }

    /**
     * quoteIfNeeded backtick-quotes a bare name, so "c_bright" and "`c_bright`" both reach the
     * same case; matching is still case-sensitive, so "C_BRIGHT" falls through to the exception.
     */
    public final Property getProperty(String columnName) {
        String name = QueryBuilder.quoteIfNeeded(columnName);
        switch (name) {
            case "`_id`":
                return ID;
            case "`c_parent_id`":
                return parentId;
            case "`c_device_id`":
                return deviceId;
            case "`c_csr_device_id`":
                return csrDeviceId;
            case "`c_parent_type`":
                return parentType;
            case "`c_bOnOff`":
                return onOff;
            case "`c_bright`":
                return bright;
            case "`c_channel`":
                return channel;
            case "`c_leftrate`":
                return leftRate;
            case "`c_toprate`":
                return topRate;
            case "`c_sizerate`":
                return sizeRate;
            case "`c_cw_color_temp`":
                return cwColorTemp;
            case "`c_rgb_color`":
                return rgbColor;
            case "`c_fan_speed`":
                return fanSpeed;
            case "`c_fanbOnOff`":
                return fanOnOff;
            case "`c_chanel1_onoff`":
                return channel1OnOff;
            case "`c_chanel2_onoff`":
                return channel2OnOff;
            case "`c_chanel3_onoff`":
                return channel3OnOff;
            case "`c_chanel2_bright`":
                return channel2Bright;
            case "`c_chanel3_bright`":
                return channel3Bright;
            case "`c_support`":
                return support;
            case "`c_name1`":
                return name1;
            case "`c_name2`":
                return name2;
            case "`c_param1`":
                return param1;
            case "`c_param2`":
                return param2;
            case "`c_param3`":
                return param3;
            case "`c_resIndex`":
                return resIndex;
            case "`c_musicIndex`":
                return musicIndex;
            default:
                // An unknown name throws instead of returning null, so a misspelt column shows up
                // at the call rather than as a null property later.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public ParentDeviceAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Binds the 27 non-key columns at positions start+1 to start+27. With start 0 this fills
     * getInsertStatementQuery, which leaves _id out. With start 1, as bindToStatement calls it,
     * parent_id lands at 2 and musicIndex at 28, after _id at 1.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, ParentDevice model, int start) {
        statement.bindLong(1 + start, model.getParent_id());
        statement.bindLong(2 + start, model.getDevice_id());
        statement.bindLong(3 + start, model.getCsr_device_id());
        statement.bindLong(4 + start, model.getParent_type());
        // Booleans are written as 1L or 0L, which loadFromCursor reads back with getBoolean.
        statement.bindLong(5 + start, model.isBOnOff() ? 1L : 0L);
        statement.bindLong(6 + start, model.getBright());
        // bindStringOrNull binds SQL NULL for a null string, so optional text columns can stay
        // empty.
        statement.bindStringOrNull(7 + start, model.getChannel());
        statement.bindDouble(8 + start, model.getLeftrate());
        statement.bindDouble(9 + start, model.getToprate());
        statement.bindDouble(10 + start, model.getSizerate());
        statement.bindLong(11 + start, model.getCw_color_temp());
        statement.bindLong(12 + start, model.getRgb_color());
        statement.bindLong(13 + start, model.getFan_speed());
        statement.bindLong(14 + start, model.isFanbOnOff() ? 1L : 0L);
        statement.bindLong(15 + start, model.isChanel1_onoff() ? 1L : 0L);
        statement.bindLong(16 + start, model.isChanel2_onoff() ? 1L : 0L);
        statement.bindLong(17 + start, model.isChanel3_onoff() ? 1L : 0L);
        statement.bindLong(18 + start, model.getChanel2_bright());
        statement.bindLong(19 + start, model.getChanel3_bright());
        statement.bindLong(20 + start, model.getSupport());
        statement.bindStringOrNull(21 + start, model.getName1());
        statement.bindStringOrNull(22 + start, model.getName2());
        statement.bindStringOrNull(23 + start, model.getParam1());
        statement.bindStringOrNull(24 + start, model.getParam2());
        statement.bindStringOrNull(25 + start, model.getParam3());
        statement.bindLong(26 + start, model.getResIndex());
        statement.bindLong(27 + start, model.getMusicIndex());
    }

    /**
     * Puts _id first and then reuses the non-key mapping, so this variant suits writes that must
     * carry an explicit key.
     */
    public final void bindToContentValues(ContentValues contentValues, ParentDevice model) {
        contentValues.put("`_id`", model._id);

        this.bindToInsertValues(contentValues, model);
    }

    /**
     * Keys are backtick-quoted column names; booleans become Integer 1 or 0 to match the INTEGER
     * columns.
     */
    public final void bindToInsertValues(ContentValues values, ParentDevice model) {
        values.put("`c_parent_id`", model.getParent_id());
        values.put("`c_device_id`", model.getDevice_id());
        values.put("`c_csr_device_id`", model.getCsr_device_id());
        values.put("`c_parent_type`", model.getParent_type());
        values.put("`c_bOnOff`", model.isBOnOff() ? 1 : 0);
        values.put("`c_bright`", model.getBright());
        // A null channel is put as a null value, which stores SQL NULL in the column.
        values.put("`c_channel`", model.getChannel() != null ? model.getChannel() : null);
        values.put("`c_leftrate`", model.getLeftrate());
        values.put("`c_toprate`", model.getToprate());
        values.put("`c_sizerate`", model.getSizerate());
        values.put("`c_cw_color_temp`", model.getCw_color_temp());
        values.put("`c_rgb_color`", model.getRgb_color());
        values.put("`c_fan_speed`", model.getFan_speed());
        values.put("`c_fanbOnOff`", model.isFanbOnOff() ? 1 : 0);
        values.put("`c_chanel1_onoff`", model.isChanel1_onoff() ? 1 : 0);
        values.put("`c_chanel2_onoff`", model.isChanel2_onoff() ? 1 : 0);
        values.put("`c_chanel3_onoff`", model.isChanel3_onoff() ? 1 : 0);
        values.put("`c_chanel2_bright`", model.getChanel2_bright());
        values.put("`c_chanel3_bright`", model.getChanel3_bright());
        values.put("`c_support`", model.getSupport());
        values.put("`c_name1`", model.getName1() != null ? model.getName1() : null);
        values.put("`c_name2`", model.getName2() != null ? model.getName2() : null);
        values.put("`c_param1`", model.getParam1() != null ? model.getParam1() : null);
        values.put("`c_param2`", model.getParam2() != null ? model.getParam2() : null);
        values.put("`c_param3`", model.getParam3() != null ? model.getParam3() : null);
        values.put("`c_resIndex`", model.getResIndex());
        values.put("`c_musicIndex`", model.getMusicIndex());
    }

    /**
     * Pairs with getCompiledStatementQuery, whose first of 28 placeholders is _id, so the model's
     * current id is written as the row key.
     */
    public final void bindToStatement(DatabaseStatement statement, ParentDevice model) {
        statement.bindLong(1, model._id);
        this.bindToInsertStatement(statement, model, 1);
    }

    /**
     * Fills the 29 placeholders of getUpdateStatementQuery: 28 SET values in table order, then the
     * WHERE key. Each column sits one position later than in the insert binder with start 0, since
     * _id now comes first.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, ParentDevice model) {
        statement.bindLong(1, model._id);
        statement.bindLong(2, model.getParent_id());
        statement.bindLong(3, model.getDevice_id());
        statement.bindLong(4, model.getCsr_device_id());
        statement.bindLong(5, model.getParent_type());
        statement.bindLong(6, model.isBOnOff() ? 1L : 0L);
        statement.bindLong(7, model.getBright());
        statement.bindStringOrNull(8, model.getChannel());
        statement.bindDouble(9, model.getLeftrate());
        statement.bindDouble(10, model.getToprate());
        statement.bindDouble(11, model.getSizerate());
        statement.bindLong(12, model.getCw_color_temp());
        statement.bindLong(13, model.getRgb_color());
        statement.bindLong(14, model.getFan_speed());
        statement.bindLong(15, model.isFanbOnOff() ? 1L : 0L);
        statement.bindLong(16, model.isChanel1_onoff() ? 1L : 0L);
        statement.bindLong(17, model.isChanel2_onoff() ? 1L : 0L);
        statement.bindLong(18, model.isChanel3_onoff() ? 1L : 0L);
        statement.bindLong(19, model.getChanel2_bright());
        statement.bindLong(20, model.getChanel3_bright());
        statement.bindLong(21, model.getSupport());
        statement.bindStringOrNull(22, model.getName1());
        statement.bindStringOrNull(23, model.getName2());
        statement.bindStringOrNull(24, model.getParam1());
        statement.bindStringOrNull(25, model.getParam2());
        statement.bindStringOrNull(26, model.getParam3());
        statement.bindLong(27, model.getResIndex());
        statement.bindLong(28, model.getMusicIndex());
        // The WHERE placeholder is bound with the same _id as the SET at position 1, so the update
        // leaves the key unchanged and hits only that row.
        statement.bindLong(29, model._id);
    }

    /**
     * The delete query has a single placeholder, the primary key.
     */
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, ParentDevice model) {
        databaseStatement.bindLong(1, model._id);
    }

    /**
     * Stores the generated row id on the model after an insert; intValue truncates an id outside
     * the int range.
     */
    public final void updateAutoIncrement(ParentDevice model, Number number) {
        model._id = number.intValue();
    }

    public final Number getAutoIncrementingId(ParentDevice model) {
        return (model._id);
    }

    /**
     * Returned unquoted, unlike the backtick-quoted keys used in getProperty and ContentValues.
     */
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    /**
     * Reads each column by name, so the cursor's column order does not matter. Typed getters such
     * as getIntOrDefault fall back to a default when the column is absent or NULL. Each boolean
     * column is checked by hand instead, and any missing or NULL flag becomes false.
     */
    public final void loadFromCursor(FlowCursor cursor, ParentDevice model) {
        model._id = cursor.getIntOrDefault("_id");
        model.setParent_id(cursor.getIntOrDefault("c_parent_id"));
        model.setDevice_id(cursor.getIntOrDefault("c_device_id"));
        model.setCsr_device_id(cursor.getIntOrDefault("c_csr_device_id"));
        model.setParent_type(cursor.getIntOrDefault("c_parent_type"));

        // An index of -1 means the query did not select this column, for example a partial
        // projection, so the flag falls back to false.
        int index2c_bOnOff = cursor.getColumnIndex("c_bOnOff");
        if (index2c_bOnOff != -1 && !cursor.isNull(index2c_bOnOff)) {
            model.setBOnOff(cursor.getBoolean(index2c_bOnOff));
        } else {
            model.setBOnOff(false);
        }

        model.setBright(cursor.getIntOrDefault("c_bright"));
        model.setChannel(cursor.getStringOrDefault("c_channel"));
        model.setLeftrate(cursor.getDoubleOrDefault("c_leftrate"));
        model.setToprate(cursor.getDoubleOrDefault("c_toprate"));
        model.setSizerate(cursor.getDoubleOrDefault("c_sizerate"));
        model.setCw_color_temp(cursor.getIntOrDefault("c_cw_color_temp"));
        model.setRgb_color(cursor.getIntOrDefault("c_rgb_color"));
        model.setFan_speed(cursor.getIntOrDefault("c_fan_speed"));
        // Same absent-or-NULL handling as c_bOnOff, repeated for the fan flag and each of the
        // three channel flags below.
        int index_fanbOnOff = cursor.getColumnIndex("c_fanbOnOff");
        if (index_fanbOnOff != -1 && !cursor.isNull(index_fanbOnOff)) {
            model.setFanbOnOff(cursor.getBoolean(index_fanbOnOff));
        } else {
            model.setFanbOnOff(false);
        }

        int index_c_chanel1_onoff = cursor.getColumnIndex("c_chanel1_onoff");
        if (index_c_chanel1_onoff != -1 && !cursor.isNull(index_c_chanel1_onoff)) {
            model.setChanel1_onoff(cursor.getBoolean(index_c_chanel1_onoff));
        } else {
            model.setChanel1_onoff(false);
        }

        int index_c_chanel2_onoff = cursor.getColumnIndex("c_chanel2_onoff");
        if (index_c_chanel2_onoff != -1 && !cursor.isNull(index_c_chanel2_onoff)) {
            model.setChanel2_onoff(cursor.getBoolean(index_c_chanel2_onoff));
        } else {
            model.setChanel2_onoff(false);
        }

        int index_c_chanel3_onoff = cursor.getColumnIndex("c_chanel3_onoff");
        if (index_c_chanel3_onoff != -1 && !cursor.isNull(index_c_chanel3_onoff)) {
            model.setChanel3_onoff(cursor.getBoolean(index_c_chanel3_onoff));
        } else {
            model.setChanel3_onoff(false);
        }

        // The remaining integer and text columns are read with the same default-on-missing getters
        // as the ones above.
        model.setChanel2_bright(cursor.getIntOrDefault("c_chanel2_bright"));
        model.setChanel3_bright(cursor.getIntOrDefault("c_chanel3_bright"));
        model.setSupport(cursor.getIntOrDefault("c_support"));
        model.setName1(cursor.getStringOrDefault("c_name1"));
        model.setName2(cursor.getStringOrDefault("c_name2"));
        model.setParam1(cursor.getStringOrDefault("c_param1"));
        model.setParam2(cursor.getStringOrDefault("c_param2"));
        model.setParam3(cursor.getStringOrDefault("c_param3"));
        model.setResIndex(cursor.getIntOrDefault("c_resIndex"));
        model.setMusicIndex(cursor.getIntOrDefault("c_musicIndex"));
    }

    /**
     * Short-circuits: an _id of 0 or below counts as not stored without touching the database.
     * Otherwise a COUNT query on the primary-key clause decides whether the row exists.
     */
    public final boolean exists(ParentDevice model, DatabaseWrapper wrapper) {
        return model._id > 0 && SQLite.selectCountOf().from(ParentDevice.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
    }

    public final String getCreationQuery() {
        // IF NOT EXISTS lets the statement run on every open without failing. With AUTOINCREMENT,
        // SQLite does not reuse the ids of deleted rows.
        return "CREATE TABLE IF NOT EXISTS `T_ParentDevice`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `c_parent_id` INTEGER, `c_device_id` INTEGER, `c_csr_device_id` INTEGER, `c_parent_type` INTEGER, `c_bOnOff` INTEGER, `c_bright` INTEGER, `c_channel` TEXT, `c_leftrate` REAL, `c_toprate` REAL, `c_sizerate` REAL, `c_cw_color_temp` INTEGER, `c_rgb_color` INTEGER, `c_fan_speed` INTEGER, `c_fanbOnOff` INTEGER, `c_chanel1_onoff` INTEGER, `c_chanel2_onoff` INTEGER, `c_chanel3_onoff` INTEGER, `c_chanel2_bright` INTEGER, `c_chanel3_bright` INTEGER, `c_support` INTEGER, `c_name1` TEXT, `c_name2` TEXT, `c_param1` TEXT, `c_param2` TEXT, `c_param3` TEXT, `c_resIndex` INTEGER, `c_musicIndex` INTEGER)";
    }

    public final String getInsertStatementQuery() {
        // 27 placeholders in the same order as bindToInsertStatement with start 0; _id is left out
        // so SQLite assigns it.
        return "INSERT INTO `T_ParentDevice`(`c_parent_id`,`c_device_id`,`c_csr_device_id`,`c_parent_type`,`c_bOnOff`,`c_bright`,`c_channel`,`c_leftrate`,`c_toprate`,`c_sizerate`,`c_cw_color_temp`,`c_rgb_color`,`c_fan_speed`,`c_fanbOnOff`,`c_chanel1_onoff`,`c_chanel2_onoff`,`c_chanel3_onoff`,`c_chanel2_bright`,`c_chanel3_bright`,`c_support`,`c_name1`,`c_name2`,`c_param1`,`c_param2`,`c_param3`,`c_resIndex`,`c_musicIndex`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public final String getCompiledStatementQuery() {
        // 28 placeholders starting with _id, bound by bindToStatement; it inserts with an explicit
        // key.
        return "INSERT INTO `T_ParentDevice`(`_id`,`c_parent_id`,`c_device_id`,`c_csr_device_id`,`c_parent_type`,`c_bOnOff`,`c_bright`,`c_channel`,`c_leftrate`,`c_toprate`,`c_sizerate`,`c_cw_color_temp`,`c_rgb_color`,`c_fan_speed`,`c_fanbOnOff`,`c_chanel1_onoff`,`c_chanel2_onoff`,`c_chanel3_onoff`,`c_chanel2_bright`,`c_chanel3_bright`,`c_support`,`c_name1`,`c_name2`,`c_param1`,`c_param2`,`c_param3`,`c_resIndex`,`c_musicIndex`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public final String getUpdateStatementQuery() {
        // SET lists all 28 columns including _id, followed by the WHERE placeholder, 29 in total,
        // matching bindToUpdateStatement.
        return "UPDATE `T_ParentDevice` SET `_id`=?,`c_parent_id`=?,`c_device_id`=?,`c_csr_device_id`=?,`c_parent_type`=?,`c_bOnOff`=?,`c_bright`=?,`c_channel`=?,`c_leftrate`=?,`c_toprate`=?,`c_sizerate`=?,`c_cw_color_temp`=?,`c_rgb_color`=?,`c_fan_speed`=?,`c_fanbOnOff`=?,`c_chanel1_onoff`=?,`c_chanel2_onoff`=?,`c_chanel3_onoff`=?,`c_chanel2_bright`=?,`c_chanel3_bright`=?,`c_support`=?,`c_name1`=?,`c_name2`=?,`c_param1`=?,`c_param2`=?,`c_param3`=?,`c_resIndex`=?,`c_musicIndex`=? WHERE `_id`=?";
    }

    public final String getDeleteStatementQuery() {
        // Single _id placeholder, filled by bindToDeleteStatement.
        return "DELETE FROM `T_ParentDevice` WHERE `_id`=?";
    }

    /**
     * Returns an empty model that loadFromCursor then fills field by field.
     */
    public final ParentDevice newInstance() {
        return new ParentDevice();
    }

    static {
        // The properties are created before allColumns in this static block because the array
        // reads them; building the array first would fill it with nulls.
        ID = new Property<>(ParentDevice.class, "_id");
        parentId = new Property<>(ParentDevice.class, "c_parent_id");
        deviceId = new Property<>(ParentDevice.class, "c_device_id");
        csrDeviceId = new Property<>(ParentDevice.class, "c_csr_device_id");
        parentType = new Property<>(ParentDevice.class, "c_parent_type");
        onOff = new Property<>(ParentDevice.class, "c_bOnOff");
        bright = new Property<>(ParentDevice.class, "c_bright");
        channel = new Property<>(ParentDevice.class, "c_channel");
        leftRate = new Property<>(ParentDevice.class, "c_leftrate");
        topRate = new Property<>(ParentDevice.class, "c_toprate");
        sizeRate = new Property<>(ParentDevice.class, "c_sizerate");
        cwColorTemp = new Property<>(ParentDevice.class, "c_cw_color_temp");
        rgbColor = new Property<>(ParentDevice.class, "c_rgb_color");
        fanSpeed = new Property<>(ParentDevice.class, "c_fan_speed");
        fanOnOff = new Property<>(ParentDevice.class, "c_fanbOnOff");
        channel1OnOff = new Property<>(ParentDevice.class, "c_chanel1_onoff");
        channel2OnOff = new Property<>(ParentDevice.class, "c_chanel2_onoff");
        channel3OnOff = new Property<>(ParentDevice.class, "c_chanel3_onoff");
        channel2Bright = new Property<>(ParentDevice.class, "c_chanel2_bright");
        channel3Bright = new Property<>(ParentDevice.class, "c_chanel3_bright");
        support = new Property<>(ParentDevice.class, "c_support");
        name1 = new Property<>(ParentDevice.class, "c_name1");
        name2 = new Property<>(ParentDevice.class, "c_name2");
        param1 = new Property<>(ParentDevice.class, "c_param1");
        param2 = new Property<>(ParentDevice.class, "c_param2");
        param3 = new Property<>(ParentDevice.class, "c_param3");
        resIndex = new Property<>(ParentDevice.class, "c_resIndex");
        musicIndex = new Property<>(ParentDevice.class, "c_musicIndex");

        // Must stay in the same order as the columns in getCreationQuery and
        // getCompiledStatementQuery, and must list each property exactly once.
        allColumns = new IProperty[]{ID, parentId, deviceId, csrDeviceId, parentType, onOff, bright, channel, leftRate, topRate, sizeRate, cwColorTemp, rgbColor, fanSpeed, fanOnOff, channel1OnOff, channel2OnOff, channel3OnOff, channel2Bright, channel3Bright, support, name1, name2, param1, param2, param3, resIndex, musicIndex};
    }
}

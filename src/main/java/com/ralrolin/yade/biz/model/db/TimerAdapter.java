/*
 * Maps Timer objects to rows of the T_Timer SQLite table for DBFlow. The static Property fields
 * name the sixteen columns for typed queries, and getCreationQuery defines the table with _id as
 * the auto-incremented primary key. The bind methods write a model into prepared statements or
 * ContentValues, and loadFromCursor reads a row back. All of these share one column order, so any
 * column change must touch every SQL string, binder, getProperty and loadFromCursor together. The
 * two boolean flags are stored as integers 1 or 0 and get explicit handling when read back, so a
 * missing or NULL flag loads as false.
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
 * DBFlow adapter mapping {@link Timer} to the table T_Timer.
 */
public final class TimerAdapter extends ModelAdapter<Timer> {    public static final Property<Integer> id=new Property<Integer>(Timer.class,"_id");
    /**
     * Some property names differ from their columns: onOff maps to c_bOnOff, and placeId and
     * sceneId map to the lower-case c_placeid and c_sceneid.
     */
    public static final Property<String> name=new Property<String>(Timer.class,"c_name");
    public static final Property<Integer> index=new Property<Integer>(Timer.class,"c_index");
    public static final Property<Integer> hour=new Property<Integer>(Timer.class,"c_hour");
    public static final Property<Integer> minute=new Property<Integer>(Timer.class,"c_minute");
    public static final Property<Integer> year=new Property<Integer>(Timer.class,"c_year");
    public static final Property<Integer> month=new Property<Integer>(Timer.class,"c_month");
    public static final Property<Integer> day=new Property<Integer>(Timer.class,"c_day");
    /**
     * Both Boolean columns are declared INTEGER in the table and hold 1 or 0, as the bind methods
     * write them.
     */
    public static final Property<Boolean> enabled=new Property<Boolean>(Timer.class,"c_enabled");
    public static final Property<Boolean> onOff=new Property<Boolean>(Timer.class,"c_bOnOff");
    public static final Property<Integer> bright=new Property<Integer>(Timer.class,"c_bright");
    public static final Property<String> repeat=new Property<String>(Timer.class,"c_repeat");
    public static final Property<String> key=new Property<String>(Timer.class,"c_key");
    public static final Property<Integer> placeId=new Property<Integer>(Timer.class,"c_placeid");
    public static final Property<Integer> sceneId=new Property<Integer>(Timer.class,"c_sceneid");
    public static final Property<String> strIndex=new Property<String>(Timer.class,"c_strIndex");
    /**
     * Every column in table order, returned by getAllColumnProperties; it must match the creation
     * query.
     */
    public static final IProperty[] allProperties=new IProperty[]{id,name,index,hour,minute,year,month,day,enabled,onOff,bright,repeat,key,placeId,sceneId,strIndex
    };

    public TimerAdapter(DatabaseDefinition databaseDefinition){
        super(databaseDefinition);
    }

    @Override
    public final Class<Timer> getModelClass(){
        return Timer.class;
    }

    @Override
    public final  String getTableName(){
        return "`T_Timer`";
    }

    @Override
    public final Property getProperty(String columnName){
        // Matching is case-sensitive after quoting, so c_placeid matches but the Java-style
        // c_placeId throws IllegalArgumentException, as does any column of another table.
        columnName=QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
        case "`_id`":{
            return id;
        }
        case "`c_name`":{
            return name;
        }
        case "`c_index`":{
            return index;
        }
        case "`c_hour`":{
            return hour;
        }
        case "`c_minute`":{
            return minute;
        }
        case "`c_year`":{
            return year;
        }
        case "`c_month`":{
            return month;
        }
        case "`c_day`":{
            return day;
        }
        case "`c_enabled`":{
            return enabled;
        }
        case "`c_bOnOff`":{
            return onOff;
        }
        case "`c_bright`":{
            return bright;
        }
        case "`c_repeat`":{
            return repeat;
        }
        case "`c_key`":{
            return key;
        }
        case "`c_placeid`":{
            return placeId;
        }
        case "`c_sceneid`":{
            return sceneId;
        }
        case "`c_strIndex`":{
            return strIndex;
        }
        default:{
            throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        }
    }

    @Override
    public final  String getAutoIncrementingColumnName(){
        return "_id";
    }

    @Override
    public final  Number getAutoIncrementingId(Timer model){
        // Returns the row id the model holds; updateAutoIncrement below writes the id SQLite
        // assigned back into the model after an insert.
        return model._id;
    }

    @Override
    public final void updateAutoIncrement(Timer model,Number number) {
        // Keeps the int value of the generated id so that later updates, deletes and exists checks
        // address this row.
        model._id =number.intValue();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Full-row insert with sixteen placeholders; bindToStatement puts _id at 1 and the fifteen
        // other columns at 2 to 16.
        return "INSERT INTO `T_Timer`(`_id`,`c_name`,`c_index`,`c_hour`,`c_minute`,`c_year`,`c_month`,`c_day`,`c_enabled`,`c_bOnOff`,`c_bright`,`c_repeat`,`c_key`,`c_placeid`,`c_sceneid`,`c_strIndex`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final  void bindToInsertStatement(DatabaseStatement statement,Timer model,int start){
        // Binds the fifteen non-id columns after the offset: with start 0 (the insert query below)
        // c_name goes to 1 and c_strIndex to 15, and with start 1 (bindToStatement) they shift to
        // 2 and 16. Strings use bindStringOrNull, so a null field becomes SQL NULL.
        statement.bindStringOrNull(1+ start, model.getName());
        statement.bindLong(2+ start, model.getIndex());
        statement.bindLong(3+ start, model.getHour());
        statement.bindLong(4+ start, model.getMinute());
        statement.bindLong(5+ start, model.getYear());
        statement.bindLong(6+ start, model.getMonth());
        statement.bindLong(7+ start, model.getDay());
        // Booleans are bound as 1L or 0L, the integer form that loadFromCursor reads back.
        statement.bindLong(8+ start,(model.isEnabled()?1L:0L));
        statement.bindLong(9+ start,(model.isBOnOff()?1L:0L));
        statement.bindLong(10+ start, model.getBright());
        statement.bindStringOrNull(11+ start, model.getRepeat());
        statement.bindStringOrNull(12+ start, model.getKey());
        statement.bindLong(13+ start, model.getPlaceid());
        statement.bindLong(14+ start, model.getSceneid());
        statement.bindStringOrNull(15+ start, model.getStrIndex());
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out _id so SQLite assigns it, which gives fifteen placeholders filled by
        // bindToInsertStatement with start 0.
        return "INSERT INTO `T_Timer`(`c_name`,`c_index`,`c_hour`,`c_minute`,`c_year`,`c_month`,`c_day`,`c_enabled`,`c_bOnOff`,`c_bright`,`c_repeat`,`c_key`,`c_placeid`,`c_sceneid`,`c_strIndex`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Seventeen placeholders, sixteen SET values plus the WHERE key, filled by
        // bindToUpdateStatement with _id at both 1 and 17.
        return "UPDATE `T_Timer` SET `_id`=?,`c_name`=?,`c_index`=?,`c_hour`=?,`c_minute`=?,`c_year`=?,`c_month`=?,`c_day`=?,`c_enabled`=?,`c_bOnOff`=?,`c_bright`=?,`c_repeat`=?,`c_key`=?,`c_placeid`=?,`c_sceneid`=?,`c_strIndex`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `T_Timer` WHERE `_id`=?";
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues,Timer model){
        // Adds _id ahead of the shared non-id values so the map covers all sixteen columns;
        // bindToInsertValues alone leaves _id out.
        contentValues.put("`_id`", model._id);
	    bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values,Timer model){
        // A null string is put as NULL in the column.
        values.put("`c_name`", model.getName() !=null?model.getName():null);
        values.put("`c_index`", model.getIndex());
        values.put("`c_hour`", model.getHour());
        values.put("`c_minute`", model.getMinute());
        values.put("`c_year`", model.getYear());
        values.put("`c_month`", model.getMonth());
        values.put("`c_day`", model.getDay());
        // Flags are put as int 1 or 0, matching the statement binders, so both write paths store
        // the same values.
        values.put("`c_enabled`",(model.isEnabled()?1:0));
        values.put("`c_bOnOff`",(model.isBOnOff()?1:0));
        values.put("`c_bright`", model.getBright());
        values.put("`c_repeat`", model.getRepeat() !=null?model.getRepeat():null);
        values.put("`c_key`", model.getKey() !=null?model.getKey():null);
        values.put("`c_placeid`", model.getPlaceid());
        values.put("`c_sceneid`", model.getSceneid());
        values.put("`c_strIndex`", model.getStrIndex() !=null?model.getStrIndex():null);
    }

    @Override
    public final  void bindToStatement(DatabaseStatement statement,Timer model){
        // Position 1 takes _id, then the offset of 1 moves the remaining columns to positions 2 to
        // 16.
        statement.bindLong(1, model._id);
        bindToInsertStatement(statement, model,1);
    }

    @Override
    public final  void bindToUpdateStatement(DatabaseStatement statement,Timer model){
        statement.bindLong(1, model._id);
        statement.bindStringOrNull(2, model.getName());
        statement.bindLong(3, model.getIndex());
        statement.bindLong(4, model.getHour());
        statement.bindLong(5, model.getMinute());
        statement.bindLong(6, model.getYear());
        statement.bindLong(7, model.getMonth());
        statement.bindLong(8, model.getDay());
        // Same 1L or 0L encoding of the flags as in bindToInsertStatement, here at fixed positions
        // 9 and 10.
        statement.bindLong(9,(model.isEnabled()?1L:0L));
        statement.bindLong(10,(model.isBOnOff()?1L:0L));
        statement.bindLong(11, model.getBright());
        statement.bindStringOrNull(12, model.getRepeat());
        statement.bindStringOrNull(13, model.getKey());
        statement.bindLong(14, model.getPlaceid());
        statement.bindLong(15, model.getSceneid());
        statement.bindStringOrNull(16, model.getStrIndex());
        // The trailing _id fills the WHERE clause, so only the row the model already points at is
        // rewritten.
        statement.bindLong(17, model._id);
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation a no-op, and AUTOINCREMENT on _id gives a fresh
        // key to any insert that omits _id.
        return "CREATE TABLE IF NOT EXISTS `T_Timer`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `c_name` TEXT, `c_index` INTEGER, `c_hour` INTEGER, `c_minute` INTEGER, `c_year` INTEGER, `c_month` INTEGER, `c_day` INTEGER, `c_enabled` INTEGER, `c_bOnOff` INTEGER, `c_bright` INTEGER, `c_repeat` TEXT, `c_key` TEXT, `c_placeid` INTEGER, `c_sceneid` INTEGER, `c_strIndex` TEXT)";
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Timer model){
        OperatorGroup clause=OperatorGroup.clause();
        clause.and(id.eq(model._id));
        return clause;
    }

    @Override
    public final  boolean exists(Timer model,DatabaseWrapper wrapper){
        // An id of 0 or less counts as never saved and returns false without querying; otherwise a
        // count query keyed on _id decides.
        return model._id > 0 && SQLite.selectCountOf().from(Timer.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allProperties;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor,Timer model){
        // The OrDefault getters fall back to a default value when a column is absent or NULL,
        // rather than failing.
        model._id=cursor.getIntOrDefault("_id");
        model.setName(cursor.getStringOrDefault("c_name"));
        model.setIndex(cursor.getIntOrDefault("c_index"));
        model.setHour(cursor.getIntOrDefault("c_hour"));
        model.setMinute(cursor.getIntOrDefault("c_minute"));
        model.setYear(cursor.getIntOrDefault("c_year"));
        model.setMonth(cursor.getIntOrDefault("c_month"));
        model.setDay(cursor.getIntOrDefault("c_day"));
        // Flags take an explicit path: a missing column (index -1) or a NULL value loads as false,
        // and otherwise the stored integer is read as a boolean. For example, a row saved with
        // enabled true holds 1 and loads back true.
        int index_enabled=cursor.getColumnIndex("c_enabled");
        if(index_enabled != -1 && !cursor.isNull(index_enabled)) {
            model.setEnabled(cursor.getBoolean(index_enabled));
        } else {
            model.setEnabled(false);
        }
        // Same handling for the on/off flag, which is stored under c_bOnOff and set through
        // setBOnOff.
        int index_bOnOff=cursor.getColumnIndex("c_bOnOff");
        if(index_bOnOff != -1 && !cursor.isNull(index_bOnOff)) {
            model.setBOnOff(cursor.getBoolean(index_bOnOff));
        } else {
            model.setBOnOff(false);
        }
        model.setBright(cursor.getIntOrDefault("c_bright"));
        model.setRepeat(cursor.getStringOrDefault("c_repeat"));
        model.setKey(cursor.getStringOrDefault("c_key"));
        model.setPlaceid(cursor.getIntOrDefault("c_placeid"));
        model.setSceneid(cursor.getIntOrDefault("c_sceneid"));
        model.setStrIndex(cursor.getStringOrDefault("c_strIndex"));
    }

    @Override
    public  final  Timer newInstance(){
        // Gives an empty Timer for loadFromCursor to fill.
        return new Timer();
    }
}

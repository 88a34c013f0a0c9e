/*
 * Maps SonosItem objects to rows of the T_SonosItem SQLite table for DBFlow. The static Property
 * fields name each column for typed queries, and getCreationQuery defines the table. Paired bind
 * and load methods move the ten column values between a model and prepared statements,
 * ContentValues or a cursor. Every SQL string, bind method, getProperty and loadFromCursor uses
 * the same column order as allProperties, so adding or moving a column means changing all of them
 * together. The integer _id column is the auto-incremented primary key: the insert paths leave it
 * out for SQLite to assign, and update, delete and exists all key on it.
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
 * DBFlow adapter mapping {@link SonosItem} to the table T_SonosItem.
 */
public final class SonosItemAdapter extends ModelAdapter<SonosItem> {    public static final Property<Integer> id=new Property<Integer>(SonosItem.class,"_id");
    /**
     * Column handles for building typed conditions; each names a column of T_SonosItem spelled
     * exactly as getCreationQuery spells it.
     */
    public static final Property<Integer> placeId=new Property<Integer>(SonosItem.class,"c_placeId");
    public static final Property<Integer> csrDeviceId=new Property<Integer>(SonosItem.class,"c_csr_deviceId");
    public static final Property<Integer> channel=new Property<Integer>(SonosItem.class,"c_channel");
    public static final Property<String> strModel=new Property<String>(SonosItem.class,"c_strModel");
    public static final Property<String> strName=new Property<String>(SonosItem.class,"c_strName");
    public static final Property<Integer> isPlay=new Property<Integer>(SonosItem.class,"c_isPlay");
    public static final Property<Integer> voice=new Property<Integer>(SonosItem.class,"c_voice");
    public static final Property<Integer> musicIndex=new Property<Integer>(SonosItem.class,"c_musicIndex");
    public static final Property<String> strMusic=new Property<String>(SonosItem.class,"c_strMusic");
    /**
     * Every column in table order, returned by getAllColumnProperties; it must stay in step with
     * the creation query.
     */
    public static final IProperty[] allProperties=new IProperty[]{id,placeId,csrDeviceId,channel,strModel,strName,isPlay,voice,musicIndex,strMusic
    };

    public SonosItemAdapter(DatabaseDefinition databaseDefinition){
        super(databaseDefinition);
    }

    @Override
    public final Class<SonosItem> getModelClass(){
        return SonosItem.class;
    }

    @Override
    public final  String getTableName(){
        return "`T_SonosItem`";
    }

    @Override
    public final Property getProperty(String columnName){
        // Quoting first lets callers pass either c_voice or `c_voice`, and both reach the same
        // case. Matching is case-sensitive, and any other name, including a column of another
        // table, throws IllegalArgumentException.
        columnName=QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
        case "`_id`":{
            return id;
        }
        case "`c_placeId`":{
            return placeId;
        }
        case "`c_csr_deviceId`":{
            return csrDeviceId;
        }
        case "`c_channel`":{
            return channel;
        }
        case "`c_strModel`":{
            return strModel;
        }
        case "`c_strName`":{
            return strName;
        }
        case "`c_isPlay`":{
            return isPlay;
        }
        case "`c_voice`":{
            return voice;
        }
        case "`c_musicIndex`":{
            return musicIndex;
        }
        case "`c_strMusic`":{
            return strMusic;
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
    public final  Number getAutoIncrementingId(SonosItem model){
        // Returns the row id the model holds; after an insert, updateAutoIncrement below writes
        // the id SQLite assigned back into the model.
        return model._id;
    }

    @Override
    public final void updateAutoIncrement(SonosItem model,Number number) {
        // Stores the int value of the generated id so that later updates, deletes and exists
        // checks find this row.
        model._id =number.intValue();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Full-row insert that carries _id explicitly; bindToStatement fills its ten placeholders,
        // with _id at 1 and the other nine columns at 2 to 10.
        return "INSERT INTO `T_SonosItem`(`_id`,`c_placeId`,`c_csr_deviceId`,`c_channel`,`c_strModel`,`c_strName`,`c_isPlay`,`c_voice`,`c_musicIndex`,`c_strMusic`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final  void bindToInsertStatement(DatabaseStatement statement,SonosItem model,int start){
        // Binds the nine non-id columns after the offset: with start 0 (the insert query below)
        // c_placeId goes to 1 and c_strMusic to 9, and with start 1 (bindToStatement) they shift
        // to 2 and 10. Strings go through bindStringOrNull, so a null field becomes SQL NULL.
        statement.bindLong(1+ start, model.getPlaceId());
        statement.bindLong(2+ start, model.getCsrDeviceId());
        statement.bindLong(3+ start, model.getChannel());
        statement.bindStringOrNull(4+ start, model.getStrModel());
        statement.bindStringOrNull(5+ start, model.getStrName());
        statement.bindLong(6+ start, model.getIsPlay());
        statement.bindLong(7+ start, model.getVoice());
        statement.bindLong(8+ start, model.getMusicIndex());
        statement.bindStringOrNull(9+ start, model.getStrMusic());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `T_SonosItem`(`c_placeId`,`c_csr_deviceId`,`c_channel`,`c_strModel`,`c_strName`,`c_isPlay`,`c_voice`,`c_musicIndex`,`c_strMusic`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Eleven placeholders, ten SET values plus the WHERE key, which bindToUpdateStatement
        // fills with the same _id at positions 1 and 11.
        return "UPDATE `T_SonosItem` SET `_id`=?,`c_placeId`=?,`c_csr_deviceId`=?,`c_channel`=?,`c_strModel`=?,`c_strName`=?,`c_isPlay`=?,`c_voice`=?,`c_musicIndex`=?,`c_strMusic`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `T_SonosItem` WHERE `_id`=?";
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues,SonosItem model){
        // Adds _id ahead of the shared non-id values so the map holds all ten columns;
        // bindToInsertValues on its own leaves _id out.
        contentValues.put("`_id`", model._id);
	    bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values,SonosItem model){
        values.put("`c_placeId`", model.getPlaceId());
        values.put("`c_csr_deviceId`", model.getCsrDeviceId());
        values.put("`c_channel`", model.getChannel());
        // A null string is put as NULL in the column.
        values.put("`c_strModel`", model.getStrModel() !=null?model.getStrModel():null);
        values.put("`c_strName`", model.getStrName() !=null?model.getStrName():null);
        values.put("`c_isPlay`", model.getIsPlay());
        values.put("`c_voice`", model.getVoice());
        values.put("`c_musicIndex`", model.getMusicIndex());
        values.put("`c_strMusic`", model.getStrMusic() !=null?model.getStrMusic():null);
    }

    @Override
    public final  void bindToStatement(DatabaseStatement statement,SonosItem model){
        // Position 1 takes _id, then the offset of 1 moves the remaining columns to positions 2 to
        // 10.
        statement.bindLong(1, model._id);
        bindToInsertStatement(statement, model,1);
    }

    @Override
    public final  void bindToUpdateStatement(DatabaseStatement statement,SonosItem model){
        statement.bindLong(1, model._id);
        statement.bindLong(2, model.getPlaceId());
        statement.bindLong(3, model.getCsrDeviceId());
        statement.bindLong(4, model.getChannel());
        statement.bindStringOrNull(5, model.getStrModel());
        statement.bindStringOrNull(6, model.getStrName());
        statement.bindLong(7, model.getIsPlay());
        statement.bindLong(8, model.getVoice());
        statement.bindLong(9, model.getMusicIndex());
        statement.bindStringOrNull(10, model.getStrMusic());
        // The trailing _id fills the WHERE clause, so the row rewritten is the one the model
        // already points at.
        statement.bindLong(11, model._id);
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation a no-op, and AUTOINCREMENT on _id gives a fresh
        // key to any insert that omits _id.
        return "CREATE TABLE IF NOT EXISTS `T_SonosItem`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `c_placeId` INTEGER, `c_csr_deviceId` INTEGER, `c_channel` INTEGER, `c_strModel` TEXT, `c_strName` TEXT, `c_isPlay` INTEGER, `c_voice` INTEGER, `c_musicIndex` INTEGER, `c_strMusic` TEXT)";
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(SonosItem model){
        OperatorGroup clause=OperatorGroup.clause();
        clause.and(id.eq(model._id));
        return clause;
    }

    @Override
    public final  boolean exists(SonosItem model,DatabaseWrapper wrapper){
        // An id of 0 or less counts as never saved and returns false without querying; otherwise a
        // count query keyed on _id decides.
        return model._id > 0 && SQLite.selectCountOf().from(SonosItem.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allProperties;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor,SonosItem model){
        // The OrDefault getters fall back to a default value when a column is absent or NULL,
        // instead of failing.
        model._id=cursor.getIntOrDefault("_id");
        model.setPlaceId(cursor.getIntOrDefault("c_placeId"));
        model.setCsrDeviceId(cursor.getIntOrDefault("c_csr_deviceId"));
        model.setChannel(cursor.getIntOrDefault("c_channel"));
        model.setStrModel(cursor.getStringOrDefault("c_strModel"));
        model.setStrName(cursor.getStringOrDefault("c_strName"));
        model.setIsPlay(cursor.getIntOrDefault("c_isPlay"));
        model.setVoice(cursor.getIntOrDefault("c_voice"));
        model.setMusicIndex(cursor.getIntOrDefault("c_musicIndex"));
        model.setStrMusic(cursor.getStringOrDefault("c_strMusic"));
    }

    @Override
    public  final  SonosItem newInstance(){
        // Gives an empty SonosItem for loadFromCursor to fill.
        return new SonosItem();
    }
}

/*
 * Maps Scene objects to and from the T_Scene SQLite table for DBFlow, using seven columns keyed by
 * the autoincrement `_id`. The custom flag is a boolean in the model but an INTEGER column, so
 * every write path turns it into 1 or 0 and `loadFromCursor` turns it back, treating a missing or
 * NULL column as false. Query strings and binders must agree on column order: six placeholders for
 * the plain insert, seven for the compiled insert and eight for the update, where `_id` is bound a
 * second time for its WHERE clause.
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

public final class SceneAdapter extends ModelAdapter<Scene> {
  public static final Property<Integer> id = new Property<Integer>(Scene.class, "_id");

  public static final Property<String> name = new Property<String>(Scene.class, "c_name");

  public static final Property<Integer> placeId = new Property<Integer>(Scene.class, "c_placeid");

  public static final Property<Integer> resIndex = new Property<Integer>(Scene.class, "c_resIndex");

  public static final Property<Boolean> isCustom = new Property<Boolean>(Scene.class, "c_isCustom");

  public static final Property<Integer> csrSceneId = new Property<Integer>(Scene.class, "c_csrsceneid");

  public static final Property<Integer> csrDeviceId = new Property<Integer>(Scene.class, "c_csrdeviceid");

  /**
   * Follows the column order of `getCreationQuery`; `getAllColumnProperties` hands out this array.
   */
  public static final IProperty[] allColumns = new IProperty[] {id,name,placeId,resIndex,isCustom,csrSceneId,csrDeviceId};

  public SceneAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Scene> getModelClass() {
    return Scene.class;
  }

  @Override
  public final String getTableName() {
    return "`T_Scene`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Either bare or backticked names match; names are compared case-sensitively, so "c_isCustom"
    // must keep its capital C while "c_csrsceneid" and "c_csrdeviceid" stay lower case.
    final String quotedColumnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (quotedColumnName) {
      case "`_id`": {
        return id;
      }
      case "`c_name`": {
        return name;
      }
      case "`c_placeid`": {
        return placeId;
      }
      case "`c_resIndex`": {
        return resIndex;
      }
      case "`c_isCustom`": {
        return isCustom;
      }
      case "`c_csrsceneid`": {
        return csrSceneId;
      }
      case "`c_csrdeviceid`": {
        return csrDeviceId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Scene model, Number id) {
    // The Number is narrowed to int, so a key above Integer.MAX_VALUE would wrap.
    model._id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(Scene model) {
    return model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumns;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Scene model,
      int start) {
    // With start 0 the six values fill ?1 to ?6 of the plain insert; `bindToStatement` passes 1 so
    // they fill ?2 to ?7 after `_id`.
    sqLiteStatement.bindStringOrNull(1 + start, model.getName());
    sqLiteStatement.bindLong(2 + start, model.getPlaceid());
    sqLiteStatement.bindLong(3 + start, model.getResIndex());
    // The boolean is stored as 1 for true and 0 for false, matching the INTEGER type of
    // `c_isCustom`.
    sqLiteStatement.bindLong(4 + start, model.isCustom() ? 1 : 0);
    sqLiteStatement.bindLong(5 + start, model.getCsrsceneid());
    sqLiteStatement.bindLong(6 + start, model.getCsrdeviceid());
  }

  @Override
  public final boolean exists(Scene model, DatabaseWrapper wrapper) {
    // A model whose `_id` is 0 or negative is treated as not yet saved, and no count query runs.
    return model._id > 0 && SQLite.selectCountOf()
        .from(Scene.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Scene model) {
    final OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model._id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `T_Scene`(`c_name`,`c_placeid`,`c_resIndex`,`c_isCustom`,`c_csrsceneid`,`c_csrdeviceid`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Seven columns, `_id` first, filled by `bindToStatement`.
    return "INSERT INTO `T_Scene`(`_id`,`c_name`,`c_placeid`,`c_resIndex`,`c_isCustom`,`c_csrsceneid`,`c_csrdeviceid`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Scene model) {
    contentValues.put("`c_name`", model.getName() != null ? model.getName() : null);
    contentValues.put("`c_placeid`", model.getPlaceid());
    contentValues.put("`c_resIndex`", model.getResIndex());
    // Written as 1 or 0 so the content values match what the statement binders store.
    contentValues.put("`c_isCustom`", model.isCustom() ? 1 : 0);
    contentValues.put("`c_csrsceneid`", model.getCsrsceneid());
    contentValues.put("`c_csrdeviceid`", model.getCsrdeviceid());
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eight placeholders: `_id` at ?1 as the new value and again at ?8 to select the row.
    return "UPDATE `T_Scene` SET `_id`=?,`c_name`=?,`c_placeid`=?,`c_resIndex`=?,`c_isCustom`=?,`c_csrsceneid`=?,`c_csrdeviceid`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `T_Scene` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `T_Scene`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `c_name` TEXT, `c_placeid` INTEGER, `c_resIndex` INTEGER, `c_isCustom` INTEGER, `c_csrsceneid` INTEGER, `c_csrdeviceid` INTEGER)";
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Scene model) {
    // `_id` is added first and the insert values supply the other six columns, covering the whole
    // row.
    contentValues.put("`_id`", model._id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, Scene model) {
    // Positions 2 to 7 must follow the SET list order; the flag at ?5 uses the same 1 or 0
    // encoding as the insert.
    sqLiteStatement.bindLong(1, model._id);
    sqLiteStatement.bindStringOrNull(2, model.getName());
    sqLiteStatement.bindLong(3, model.getPlaceid());
    sqLiteStatement.bindLong(4, model.getResIndex());
    sqLiteStatement.bindLong(5, model.isCustom() ? 1 : 0);
    sqLiteStatement.bindLong(6, model.getCsrsceneid());
    sqLiteStatement.bindLong(7, model.getCsrdeviceid());
    sqLiteStatement.bindLong(8, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, Scene model) {
    sqLiteStatement.bindLong(1, model._id);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, Scene model) {
    // `_id` takes ?1 and the insert binder, started at 1, places the other six values at ?2 to ?7.
    sqLiteStatement.bindLong(1, model._id);
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Scene model) {
    // Integer and text columns are read by name through the OrDefault getters, which fall back to
    // a default when the column is missing or NULL.
    model._id = cursor.getIntOrDefault("_id");
    model.setName(cursor.getStringOrDefault("c_name"));
    model.setPlaceid(cursor.getIntOrDefault("c_placeid"));
    model.setResIndex(cursor.getIntOrDefault("c_resIndex"));
    // `getColumnIndex` returns -1 when the cursor has no such column, so the flag is checked by
    // hand instead of through an OrDefault getter.
    int index_isCustom = cursor.getColumnIndex("c_isCustom");
    // Only a present, non-NULL value is read; for example a stored 1 yields true and a stored 0
    // yields false.
    if(index_isCustom != -1 && !cursor.isNull(index_isCustom)) {
      model.setCustom(cursor.getBoolean(index_isCustom));
    } else {
      // A missing or NULL flag loads as false, so rows written before the column held a value come
      // back as not custom.
      model.setCustom(false);
    }
    model.setCsrsceneid(cursor.getIntOrDefault("c_csrsceneid"));
    model.setCsrdeviceid(cursor.getIntOrDefault("c_csrdeviceid"));
  }

  @Override
  public final Scene newInstance() {
    return new Scene();
  }
}

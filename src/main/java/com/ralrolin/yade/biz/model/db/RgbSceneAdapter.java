/*
 * Maps RgbScene objects to and from the T_RgbScene SQLite table for DBFlow, using eleven columns:
 * the `_id` key, text columns for name, background image and a colour array, and integer columns
 * for the rest. Each query string and its binder must agree on column order: the plain insert has
 * ten placeholders (no `_id`), the compiled insert eleven, and the update twelve because `_id` is
 * bound again for its WHERE clause. `updateAutoIncrement` stores the generated key into the model
 * after a plain insert, and `loadFromCursor` reads each column back by name into the model's
 * setters.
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

public final class RgbSceneAdapter extends ModelAdapter<RgbScene> {
  public static final Property<Integer> id = new Property<Integer>(RgbScene.class, "_id");

  public static final Property<String> name = new Property<String>(RgbScene.class, "c_name");

  public static final Property<Integer> placeId = new Property<Integer>(RgbScene.class, "c_placeid");

  public static final Property<Integer> csrDeviceId = new Property<Integer>(RgbScene.class, "c_csr_deviceId");

  public static final Property<Integer> resIndex = new Property<Integer>(RgbScene.class, "c_resIndex");

  public static final Property<String> bgImage = new Property<String>(RgbScene.class, "c_bgImage");

  public static final Property<String> colorArray = new Property<String>(RgbScene.class, "c_color_array");

  public static final Property<Integer> bright = new Property<Integer>(RgbScene.class, "c_bright");

  public static final Property<Integer> colorSta = new Property<Integer>(RgbScene.class, "c_color_sta");

  public static final Property<Integer> speed = new Property<Integer>(RgbScene.class, "c_speed");

  public static final Property<Integer> color = new Property<Integer>(RgbScene.class, "c_color");

  /**
   * Order matches the table definition in `getCreationQuery`; `getAllColumnProperties` returns
   * this array as is.
   */
  public static final IProperty[] allColumns = new IProperty[] {id,name,placeId,csrDeviceId,resIndex,bgImage,colorArray,bright,colorSta,speed,color};

  public RgbSceneAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RgbScene> getModelClass() {
    return RgbScene.class;
  }

  @Override
  public final String getTableName() {
    return "`T_RgbScene`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Normalising to backticks lets callers pass either "c_speed" or "`c_speed`"; the case labels
    // are case-sensitive, so "c_csr_deviceId" and "c_resIndex" must keep their mixed case.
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
      case "`c_csr_deviceId`": {
        return csrDeviceId;
      }
      case "`c_resIndex`": {
        return resIndex;
      }
      case "`c_bgImage`": {
        return bgImage;
      }
      case "`c_color_array`": {
        return colorArray;
      }
      case "`c_bright`": {
        return bright;
      }
      case "`c_color_sta`": {
        return colorSta;
      }
      case "`c_speed`": {
        return speed;
      }
      case "`c_color`": {
        return color;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(RgbScene model, Number id) {
    // Narrowed to int, so a generated key above Integer.MAX_VALUE would wrap in `_id`.
    model._id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(RgbScene model) {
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
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, RgbScene model,
      int start) {
    // With start 0 the ten values fill ?1 to ?10 of `getInsertStatementQuery`; `bindToStatement`
    // passes 1 so they fill ?2 to ?11 behind `_id`.
    sqLiteStatement.bindStringOrNull(1 + start, model.getName());
    // Integer getters are bound with `bindLong`, widening the int values; only name, bgImage and
    // the colour array use `bindStringOrNull`, so those three may be stored as NULL.
    sqLiteStatement.bindLong(2 + start, model.getPlaceid());
    sqLiteStatement.bindLong(3 + start, model.getCsrDeviceId());
    sqLiteStatement.bindLong(4 + start, model.getResIndex());
    sqLiteStatement.bindStringOrNull(5 + start, model.getBgImage());
    sqLiteStatement.bindStringOrNull(6 + start, model.getColor_array());
    sqLiteStatement.bindLong(7 + start, model.getBright());
    sqLiteStatement.bindLong(8 + start, model.getColor_sta());
    sqLiteStatement.bindLong(9 + start, model.getSpeed());
    sqLiteStatement.bindLong(10 + start, model.getColor());
  }

  @Override
  public final boolean exists(RgbScene model, DatabaseWrapper wrapper) {
    // Models with `_id` of 0 or less are reported as absent without running the count query.
    return model._id > 0 && SQLite.selectCountOf()
        .from(RgbScene.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RgbScene model) {
    final OperatorGroup clause = OperatorGroup.clause();
    // Rows are identified only by `_id`; placeid and the device id are plain columns and play no
    // part in matching.
    clause.and(id.eq(model._id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `T_RgbScene`(`c_name`,`c_placeid`,`c_csr_deviceId`,`c_resIndex`,`c_bgImage`,`c_color_array`,`c_bright`,`c_color_sta`,`c_speed`,`c_color`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eleven columns with `_id` first; `bindToStatement` fills these placeholders.
    return "INSERT INTO `T_RgbScene`(`_id`,`c_name`,`c_placeid`,`c_csr_deviceId`,`c_resIndex`,`c_bgImage`,`c_color_array`,`c_bright`,`c_color_sta`,`c_speed`,`c_color`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, RgbScene model) {
    // The null checks on name, bgImage and the colour array only pass a null through, so those
    // columns receive SQL NULL when unset.
    contentValues.put("`c_name`", model.getName() != null ? model.getName() : null);
    contentValues.put("`c_placeid`", model.getPlaceid());
    contentValues.put("`c_csr_deviceId`", model.getCsrDeviceId());
    contentValues.put("`c_resIndex`", model.getResIndex());
    contentValues.put("`c_bgImage`", model.getBgImage() != null ? model.getBgImage() : null);
    contentValues.put("`c_color_array`", model.getColor_array() != null ? model.getColor_array() : null);
    contentValues.put("`c_bright`", model.getBright());
    contentValues.put("`c_color_sta`", model.getColor_sta());
    contentValues.put("`c_speed`", model.getSpeed());
    contentValues.put("`c_color`", model.getColor());
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Twelve placeholders: `_id` is set at ?1 and matched again at ?12, so the update binder must
    // bind it in both places.
    return "UPDATE `T_RgbScene` SET `_id`=?,`c_name`=?,`c_placeid`=?,`c_csr_deviceId`=?,`c_resIndex`=?,`c_bgImage`=?,`c_color_array`=?,`c_bright`=?,`c_color_sta`=?,`c_speed`=?,`c_color`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `T_RgbScene` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `T_RgbScene`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `c_name` TEXT, `c_placeid` INTEGER, `c_csr_deviceId` INTEGER, `c_resIndex` INTEGER, `c_bgImage` TEXT, `c_color_array` TEXT, `c_bright` INTEGER, `c_color_sta` INTEGER, `c_speed` INTEGER, `c_color` INTEGER)";
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, RgbScene model) {
    // Adds `_id` ahead of the ten insert values so the content holds every column of the table.
    contentValues.put("`_id`", model._id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, RgbScene model) {
    // Positions 2 to 11 follow the SET list in `getUpdateStatementQuery`; reordering either one
    // without the other would write values into the wrong columns.
    sqLiteStatement.bindLong(1, model._id);
    sqLiteStatement.bindStringOrNull(2, model.getName());
    sqLiteStatement.bindLong(3, model.getPlaceid());
    sqLiteStatement.bindLong(4, model.getCsrDeviceId());
    sqLiteStatement.bindLong(5, model.getResIndex());
    sqLiteStatement.bindStringOrNull(6, model.getBgImage());
    sqLiteStatement.bindStringOrNull(7, model.getColor_array());
    sqLiteStatement.bindLong(8, model.getBright());
    sqLiteStatement.bindLong(9, model.getColor_sta());
    sqLiteStatement.bindLong(10, model.getSpeed());
    sqLiteStatement.bindLong(11, model.getColor());
    // Binds the WHERE `_id`; the row is found by the model's current key, which is also the value
    // written at ?1.
    sqLiteStatement.bindLong(12, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, RgbScene model) {
    sqLiteStatement.bindLong(1, model._id);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, RgbScene model) {
    // Binds `_id` at ?1, then reuses the insert binder with start 1 so the remaining ten values
    // shift one place right.
    sqLiteStatement.bindLong(1, model._id);
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, RgbScene model) {
    // Reads by column name, so a projection missing some columns still loads; absent or NULL
    // columns get the cursor's default value.
    model._id = cursor.getIntOrDefault("_id");
    model.setName(cursor.getStringOrDefault("c_name"));
    model.setPlaceid(cursor.getIntOrDefault("c_placeid"));
    model.setCsrDeviceId(cursor.getIntOrDefault("c_csr_deviceId"));
    model.setResIndex(cursor.getIntOrDefault("c_resIndex"));
    model.setBgImage(cursor.getStringOrDefault("c_bgImage"));
    // The colour array comes back as the same string it was stored as; any parsing of it is left
    // to RgbScene.
    model.setColor_array(cursor.getStringOrDefault("c_color_array"));
    model.setBright(cursor.getIntOrDefault("c_bright"));
    model.setColor_sta(cursor.getIntOrDefault("c_color_sta"));
    model.setSpeed(cursor.getIntOrDefault("c_speed"));
    model.setColor(cursor.getIntOrDefault("c_color"));
  }

  @Override
  public final RgbScene newInstance() {
    return new RgbScene();
  }
}

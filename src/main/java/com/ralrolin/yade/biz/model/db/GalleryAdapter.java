/*
 * Maps Gallery objects to rows of the T_Gallery SQLite table for DBFlow. The static Property
 * objects name each column for query building. The bind methods copy model fields into prepared
 * statements or ContentValues, and loadFromCursor copies a row back into a model. The SQL strings
 * here and the bind methods share one column order: _id, image path, place id, row index, width
 * rate, height rate, order index. A placeholder's position therefore decides which field fills it.
 * The _id column autoincrements, so updateAutoIncrement writes a generated key back into the
 * model, and exists relies on that key to tell stored rows from new ones.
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

public final class GalleryAdapter extends ModelAdapter<Gallery> {

  public static final Property<Integer> idProperty = new Property<Integer>(Gallery.class, "_id");

  public static final Property<String> imagePathProperty = new Property<String>(Gallery.class, "c_imagePath");

  public static final Property<Integer> placeIdProperty = new Property<Integer>(Gallery.class, "c_placeid");

  public static final Property<Integer> rowIndexProperty = new Property<Integer>(Gallery.class, "c_row_index");

  public static final Property<Double> widthRateProperty = new Property<Double>(Gallery.class, "c_widthrate");

  public static final Property<Double> heightRateProperty = new Property<Double>(Gallery.class, "c_heightrate");

  public static final Property<Integer> orderIndexProperty = new Property<Integer>(Gallery.class, "c_orderIndex");

  /**
   * Listed in the same column order that getCreationQuery declares, and returned as is by
   * getAllColumnProperties, so every caller shares this one array.
   */
  public static final IProperty[] allProperties = new IProperty[]{idProperty, imagePathProperty, placeIdProperty, rowIndexProperty, widthRateProperty, heightRateProperty, orderIndexProperty};

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "_id" and "`_id`" reach the same case
    // below; that is why every case label is written in backticked form.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return idProperty;
      }
      case "`c_imagePath`": {
        return imagePathProperty;
      }
      case "`c_placeid`": {
        return placeIdProperty;
      }
      case "`c_row_index`": {
        return rowIndexProperty;
      }
      case "`c_widthrate`": {
        return widthRateProperty;
      }
      case "`c_heightrate`": {
        return heightRateProperty;
      }
      case "`c_orderIndex`": {
        return orderIndexProperty;
      }
      default: {
        // Any column name that does not belong to T_Gallery ends here instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  public GalleryAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Number getAutoIncrementingId(Gallery model) {
    // A model whose _id is still 0 or less is treated as not yet stored by exists.
    return model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final String getTableName() {
    return "`T_Gallery`";
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Gallery model) {
    // The key takes slot 1 and the insert binder is shifted by start 1, so the six data columns
    // fill slots 2 to 7, matching the seven placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model._id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Gallery model, int start) {
    // Values go to slots 1 + start onward; with start 0 they fill the six placeholders of
    // getInsertStatementQuery, which leaves out _id so the table generates it.
    statement.bindStringOrNull(1 + start, model.getImagePath());
    statement.bindLong(2 + start, model.getPlaceid());
    statement.bindLong(3 + start, model.getRow_index());
    statement.bindDouble(4 + start, model.getWidthrate());
    statement.bindDouble(5 + start, model.getHeightrate());
    statement.bindLong(6 + start, model.getOrderIndex());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Gallery model) {
    // The key is put first and the shared insert values are added after it, so ContentValues from
    // this method carry all seven columns while bindToInsertValues alone carries six.
    contentValues.put("`_id`", model._id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Gallery model) {
    contentValues.put("`c_imagePath`", model.getImagePath() != null ? model.getImagePath() : null);
    contentValues.put("`c_placeid`", model.getPlaceid());
    contentValues.put("`c_row_index`", model.getRow_index());
    contentValues.put("`c_widthrate`", model.getWidthrate());
    contentValues.put("`c_heightrate`", model.getHeightrate());
    contentValues.put("`c_orderIndex`", model.getOrderIndex());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Gallery model) {
    // Slots 1 to 7 feed the SET list, including _id itself, and slot 8 feeds the WHERE clause;
    // both get the same _id, so the row keeps its key.
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.getImagePath());
    statement.bindLong(3, model.getPlaceid());
    statement.bindLong(4, model.getRow_index());
    statement.bindDouble(5, model.getWidthrate());
    statement.bindDouble(6, model.getHeightrate());
    statement.bindLong(7, model.getOrderIndex());
    statement.bindLong(8, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Gallery model) {
    statement.bindLong(1, model._id);
  }

  @Override
  public final void updateAutoIncrement(Gallery model, Number id) {
    // intValue narrows the Number, so a generated key above Integer.MAX_VALUE would not fit the
    // int field.
    model._id = id.intValue();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Gallery model) {
    OperatorGroup clause = OperatorGroup.clause();
    // _id is the primary key, so this clause matches at most one row; exists reuses it for its
    // count query.
    clause.and(idProperty.eq(model._id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `T_Gallery`(`c_imagePath`,`c_placeid`,`c_row_index`,`c_widthrate`,`c_heightrate`,`c_orderIndex`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `T_Gallery`(`_id`,`c_imagePath`,`c_placeid`,`c_row_index`,`c_widthrate`,`c_heightrate`,`c_orderIndex`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `T_Gallery` SET `_id`=?,`c_imagePath`=?,`c_placeid`=?,`c_row_index`=?,`c_widthrate`=?,`c_heightrate`=?,`c_orderIndex`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `T_Gallery` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table without raising an
    // error.
    return "CREATE TABLE IF NOT EXISTS `T_Gallery`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `c_imagePath` TEXT, `c_placeid` INTEGER, `c_row_index` INTEGER, `c_widthrate` REAL, `c_heightrate` REAL, `c_orderIndex` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Gallery model) {
    // Each OrDefault getter falls back to a default value when its column is missing from the
    // cursor or holds NULL, so a partial projection still loads.
    model._id = cursor.getIntOrDefault("_id");
    model.setImagePath(cursor.getStringOrDefault("c_imagePath"));
    model.setPlaceid(cursor.getIntOrDefault("c_placeid"));
    model.setRow_index(cursor.getIntOrDefault("c_row_index"));
    model.setWidthrate(cursor.getDoubleOrDefault("c_widthrate"));
    model.setHeightrate(cursor.getDoubleOrDefault("c_heightrate"));
    model.setOrderIndex(cursor.getIntOrDefault("c_orderIndex"));
  }

  @Override
  public final boolean exists(Gallery model, DatabaseWrapper wrapper) {
    // The _id check short-circuits, so a model with key 0 or below is reported absent without
    // touching the database; otherwise a COUNT over the primary-key clause decides.
    return model._id > 0 && SQLite.selectCountOf()
        .from(Gallery.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final Class<Gallery> getModelClass() {
    return Gallery.class;
  }

  @Override
  public final Gallery newInstance() {
    return new Gallery();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allProperties;
  }

}

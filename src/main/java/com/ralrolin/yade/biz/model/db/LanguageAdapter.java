/*
 * Maps Language objects to rows of the T_Language SQLite table for DBFlow. It uses the same
 * adapter pattern as the gallery table: Property objects for queries, bind methods for writes and
 * loadFromCursor for reads. All of these share the column order _id, name, name2, local, checked.
 * The checked flag is a Java boolean stored as an INTEGER 1 or 0. On reads it is decoded by column
 * index, with a fallback to false. The autoincrementing _id is written back after insert and gates
 * the exists check.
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

public final class LanguageAdapter extends ModelAdapter<Language> {

  public static final Property<Integer> idProperty = new Property<Integer>(Language.class, "_id");

  public static final Property<String> nameProperty = new Property<String>(Language.class, "c_name");

  public static final Property<String> name2Property = new Property<String>(Language.class, "c_name2");

  public static final Property<String> localProperty = new Property<String>(Language.class, "c_local");

  /**
   * SQLite has no boolean type, so this column is stored as INTEGER, and the bind methods convert
   * true to 1 and false to 0.
   */
  public static final Property<Boolean> checkedProperty = new Property<Boolean>(Language.class, "c_checked");

  public static final IProperty[] allProperties = new IProperty[]{idProperty, nameProperty, name2Property, localProperty, checkedProperty};

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets a bare or a backticked column name reach the same case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return idProperty;
      }
      case "`c_name`": {
        return nameProperty;
      }
      case "`c_name2`": {
        return name2Property;
      }
      case "`c_local`": {
        return localProperty;
      }
      case "`c_checked`": {
        return checkedProperty;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  public LanguageAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Number getAutoIncrementingId(Language model) {
    return model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final String getTableName() {
    return "`T_Language`";
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Language model) {
    // With start 1, the four data columns land in slots 2 to 5 after the key, matching the five
    // placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model._id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Language model, int start) {
    // With start 0, these four values fill the placeholders of getInsertStatementQuery, where _id
    // is left for the table to generate.
    statement.bindStringOrNull(1 + start, model.getName());
    statement.bindStringOrNull(2 + start, model.getName2());
    statement.bindStringOrNull(3 + start, model.getLocal());
    statement.bindLong(4 + start, model.isChecked() ? 1L : 0L);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Language model) {
    // Adds the key ahead of the shared insert values, so only this path puts _id into the
    // ContentValues.
    contentValues.put("`_id`", model._id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Language model) {
    contentValues.put("`c_name`", model.getName() != null ? model.getName() : null);
    contentValues.put("`c_name2`", model.getName2() != null ? model.getName2() : null);
    contentValues.put("`c_local`", model.getLocal() != null ? model.getLocal() : null);
    contentValues.put("`c_checked`", model.isChecked() ? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Language model) {
    // Slots 1 to 5 feed the SET list, including _id itself, and slot 6 feeds the WHERE clause with
    // the same key.
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.getName());
    statement.bindStringOrNull(3, model.getName2());
    statement.bindStringOrNull(4, model.getLocal());
    statement.bindLong(5, model.isChecked() ? 1L : 0L);
    statement.bindLong(6, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Language model) {
    statement.bindLong(1, model._id);
  }

  @Override
  public final void updateAutoIncrement(Language model, Number id) {
    // intValue narrows the generated key to fit the int field.
    model._id = id.intValue();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Language model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Matches at most one row because _id is the primary key; exists reuses this clause.
    clause.and(idProperty.eq(model._id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `T_Language`(`c_name`,`c_name2`,`c_local`,`c_checked`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `T_Language`(`_id`,`c_name`,`c_name2`,`c_local`,`c_checked`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `T_Language` SET `_id`=?,`c_name`=?,`c_name2`=?,`c_local`=?,`c_checked`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `T_Language` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table without raising an
    // error.
    return "CREATE TABLE IF NOT EXISTS `T_Language`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `c_name` TEXT, `c_name2` TEXT, `c_local` TEXT, `c_checked` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Language model) {
    model._id = cursor.getIntOrDefault("_id");
    model.setName(cursor.getStringOrDefault("c_name"));
    model.setName2(cursor.getStringOrDefault("c_name2"));
    model.setLocal(cursor.getStringOrDefault("c_local"));
    // Unlike the string columns, the flag is read by index: getColumnIndex returns -1 when the
    // cursor lacks the column, and both that case and a NULL value fall back to false instead of
    // reading the cell.
    int index_checked = cursor.getColumnIndex("c_checked");
    if (index_checked != -1 && !cursor.isNull(index_checked)) {
      model.setChecked(cursor.getBoolean(index_checked));
    } else {
      model.setChecked(false);
    }
  }

  @Override
  public final boolean exists(Language model, DatabaseWrapper wrapper) {
    // A key of 0 or below short-circuits to false with no query; otherwise a COUNT over the
    // primary-key clause decides.
    return model._id > 0 && SQLite.selectCountOf()
        .from(Language.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final Class<Language> getModelClass() {
    return Language.class;
  }

  @Override
  public final Language newInstance() {
    return new Language();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allProperties;
  }

}

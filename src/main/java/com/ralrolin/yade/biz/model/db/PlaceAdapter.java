/*
 * Maps Place objects to and from the T_Place SQLite table for the DBFlow ModelAdapter machinery.
 * The static Property fields name the three columns, the query methods supply the SQL text, and
 * each bind method fills placeholders in exactly the column order of the matching SQL string.
 * `_id` is an autoincrement key, so the plain insert leaves it out and `updateAutoIncrement`
 * stores the generated key into the model, while the compiled insert and the update carry it
 * explicitly. `loadFromCursor` reads columns by name, so it does not depend on the cursor's column
 * order.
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

public final class PlaceAdapter extends ModelAdapter<Place> {
  public static final Property<Integer> id = new Property<Integer>(Place.class, "_id");

  public static final Property<String> name = new Property<String>(Place.class, "c_name");

  public static final Property<String> passphrase = new Property<String>(Place.class, "c_passphrase");

  /**
   * Listed in table column order and returned by `getAllColumnProperties`, so a column added to
   * the table also needs adding here, to `getProperty` and to every SQL string and binder.
   */
  public static final IProperty[] allColumns = new IProperty[] {id,name,passphrase};

  public PlaceAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Place> getModelClass() {
    return Place.class;
  }

  @Override
  public final String getTableName() {
    return "`T_Place`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Bare names are wrapped in backticks, so both "c_name" and "`c_name`" match the quoted cases
    // below; any name outside this table throws instead of returning null.
    final String quotedColumnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (quotedColumnName) {
      case "`_id`": {
        return id;
      }
      case "`c_name`": {
        return name;
      }
      case "`c_passphrase`": {
        return passphrase;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Place model, Number id) {
    // The key arrives as a Number and is narrowed to int, so a row id above Integer.MAX_VALUE
    // would wrap when stored in `_id`.
    model._id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(Place model) {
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
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Place model,
      int start) {
    // Placeholder positions are shifted by start: with start 0, name goes to ?1 and passphrase to
    // ?2, matching `getInsertStatementQuery`; `bindToStatement` passes 1 so they land on ?2 and ?3
    // after `_id` on ?1.
    sqLiteStatement.bindStringOrNull(1 + start, model.getName());
    sqLiteStatement.bindStringOrNull(2 + start, model.getPassphrase());
  }

  @Override
  public final boolean exists(Place model, DatabaseWrapper wrapper) {
    // An `_id` of 0 or below returns false without querying, so an unsaved model counts as absent;
    // otherwise a count query on the primary-key clause decides.
    return model._id > 0 && SQLite.selectCountOf()
        .from(Place.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Place model) {
    final OperatorGroup clause = OperatorGroup.clause();
    // The primary key is `_id` alone, so update, delete and exists all match on that one value.
    clause.and(id.eq(model._id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `T_Place`(`c_name`,`c_passphrase`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same as the insert query but with `_id` first, for writing a row whose key is already known;
    // bound by `bindToStatement`.
    return "INSERT INTO `T_Place`(`_id`,`c_name`,`c_passphrase`) VALUES (?,?,?)";
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Place model) {
    // A null name or passphrase is put as null and ends up as SQL NULL in the row.
    contentValues.put("`c_name`", model.getName() != null ? model.getName() : null);
    contentValues.put("`c_passphrase`", model.getPassphrase() != null ? model.getPassphrase() : null);
  }

  @Override
  public final String getUpdateStatementQuery() {
    // `_id` appears in both SET and WHERE, so `bindToUpdateStatement` binds it twice: at ?1 for
    // the new value and at ?4 to find the row.
    return "UPDATE `T_Place` SET `_id`=?,`c_name`=?,`c_passphrase`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `T_Place` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `T_Place`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `c_name` TEXT, `c_passphrase` TEXT)";
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Place model) {
    // `_id` is put first, then the insert values add the other two columns, giving all three
    // columns of the row.
    contentValues.put("`_id`", model._id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, Place model) {
    sqLiteStatement.bindLong(1, model._id);
    sqLiteStatement.bindStringOrNull(2, model.getName());
    sqLiteStatement.bindStringOrNull(3, model.getPassphrase());
    sqLiteStatement.bindLong(4, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, Place model) {
    sqLiteStatement.bindLong(1, model._id);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, Place model) {
    sqLiteStatement.bindLong(1, model._id);
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Place model) {
    // Columns are looked up by name; the OrDefault getters fall back to a default when a column is
    // absent or NULL rather than throwing.
    model._id = cursor.getIntOrDefault("_id");
    model.setName(cursor.getStringOrDefault("c_name"));
    model.setPassphrase(cursor.getStringOrDefault("c_passphrase"));
  }

  @Override
  public final Place newInstance() {
    return new Place();
  }
}

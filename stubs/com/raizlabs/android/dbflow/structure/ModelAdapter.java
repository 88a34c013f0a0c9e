// Stands in for DBFlow 4's ModelAdapter (com.raizlabs.android.dbflow, not served by any registry):
// the table description a model's adapter fills in, and the insert/update/delete that use it.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<TModel> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<TModel> getModelClass();

    public abstract String getTableName();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract Number getAutoIncrementingId(TModel model);

    public abstract String getAutoIncrementingColumnName();

    public abstract void updateAutoIncrement(TModel model, Number id);

    public abstract TModel newInstance();

    public abstract void bindToStatement(DatabaseStatement statement, TModel model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

    public abstract void bindToContentValues(ContentValues contentValues, TModel model);

    public abstract void bindToInsertValues(ContentValues contentValues, TModel model);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, TModel model);

    /** Binds the row id to the one placeholder of getDeleteStatementQuery. */
    public void bindToDeleteStatement(DatabaseStatement statement, TModel model) {
        // This stub always binds the auto-incrementing id at position 1, while in DBFlow the
        // generated adapter binds the model's own primary-key columns.
        statement.bindLong(1, getAutoIncrementingId(model).longValue());
    }

    public abstract OperatorGroup getPrimaryConditionClause(TModel model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(FlowCursor cursor, TModel model);

    public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

    public boolean exists(TModel model) {
        return exists(model, databaseDefinition.getWritableDatabase());
    }

    public boolean save(TModel model) {
        if (exists(model)) {
            return update(model);
        }
        return insert(model) > -1;
    }

    /** Inserts without the id column, then writes the generated row id back into the model. */
    public long insert(TModel model) {
        // This stub only runs the insert; DBFlow also saves foreign-key models first and sends a
        // change notification.
        DatabaseStatement statement = databaseDefinition.getWritableDatabase()
                .compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(TModel model) {
        DatabaseStatement statement = databaseDefinition.getWritableDatabase()
                .compileStatement(getUpdateStatementQuery());
        try {
            bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete(TModel model) {
        DatabaseStatement statement = databaseDefinition.getWritableDatabase()
                .compileStatement(getDeleteStatementQuery());
        try {
            bindToDeleteStatement(statement, model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            if (deleted) {
                updateAutoIncrement(model, 0);
            }
            return deleted;
        } finally {
            statement.close();
        }
    }

    /** A new model filled from the cursor's current row. */
    public TModel loadFromCursor(FlowCursor cursor) {
        TModel model = newInstance();
        loadFromCursor(cursor, model);
        return model;
    }
}

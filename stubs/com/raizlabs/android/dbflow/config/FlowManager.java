// Stands in for DBFlow 4's FlowManager (com.raizlabs.android.dbflow, not served by any registry):
// holds the one opened database and finds the ModelAdapter of a model class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FlowManager {

    private static DatabaseDefinition database;

    private FlowManager() {
    }

    /**
     * Opens the given database: creates its tables on first use and runs its migrations when the
     * stored version is older. A database opened before is closed first.
     */
    public static synchronized void init(Context context, DatabaseDefinition definition) {
        if (database != null) {
            database.close();
        }
        definition.open(context);
        database = definition;
    }

    public static synchronized DatabaseDefinition getDatabase() {
        if (database == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return database;
    }

    public static DatabaseWrapper getWritableDatabase() {
        return getDatabase().getWritableDatabase();
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabase().getModelAdapterForTable(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }
}

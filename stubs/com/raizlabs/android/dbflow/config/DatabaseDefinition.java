// Stands in for DBFlow 4's DatabaseDefinition (com.raizlabs.android.dbflow, not served by any
// registry): one SQLite file, its model adapters and its migrations by version.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final TreeMap<Integer, List<AlterTableMigration<?>>> migrations = new TreeMap<>();
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    protected void addMigration(int version, AlterTableMigration<?> migration) {
        List<AlterTableMigration<?>> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        // An adapter registered for a superclass serves its subclasses here, and an unknown class
        // throws; DBFlow's lookup takes only the exact class and gives null.
        for (Class<?> c = table; c != null; c = c.getSuperclass()) {
            ModelAdapter<?> adapter = modelAdapters.get(c);
            if (adapter != null) {
                return (ModelAdapter<T>) adapter;
            }
        }
        throw new IllegalArgumentException("No table for " + table.getName());
    }

    public List<ModelAdapter<?>> getModelAdapters() {
        return new ArrayList<>(modelAdapters.values());
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return wrapper;
    }

    void open(Context context) {
        helper = new SQLiteOpenHelper(context, getDatabaseName(), null, getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only the tables are created here; DBFlow's helper also runs every migration up
                // to the current version when it creates the database.
                DatabaseWrapper w = new DatabaseWrapper(db);
                for (ModelAdapter<?> adapter : modelAdapters.values()) {
                    w.execSQL(adapter.getCreationQuery());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DatabaseWrapper w = new DatabaseWrapper(db);
                // Tables added since the old version are created first, then each migration
                // newer than the old version runs in version order.
                onCreate(db);
                for (Map.Entry<Integer, List<AlterTableMigration<?>>> e
                        : migrations.subMap(oldVersion, false, newVersion, true).entrySet()) {
                    for (AlterTableMigration<?> migration : e.getValue()) {
                        migration.onPreMigrate();
                        migration.migrate(w);
                        migration.onPostMigrate();
                    }
                }
            }
        };
        wrapper = null;
        getWritableDatabase();
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        wrapper = null;
    }
}

// Stands in for DBFlow 4's AlterTableMigration (com.raizlabs.android.dbflow, not served by any
// registry): adds the columns queued in onPreMigrate to the model's table.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlterTableMigration<TModel> {

    private final Class<TModel> table;
    private final List<String> columnDefinitions = new ArrayList<>();
    private final List<String> columnNames = new ArrayList<>();

    public AlterTableMigration(Class<TModel> table) {
        this.table = table;
    }

    public void onPreMigrate() {
    }

    public void onPostMigrate() {
        columnDefinitions.clear();
        columnNames.clear();
    }

    public AlterTableMigration<TModel> addColumn(SQLiteType type, String columnName) {
        columnNames.add(columnName);
        columnDefinitions.add(QueryBuilder.quoteIfNeeded(columnName) + " " + type.name());
        return this;
    }

    /**
     * Adds each queued column the table lacks. The migrations carry no version of their own, so a
     * column an older database already has is left as it is.
     */
    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getTableName(table);
        Set<String> existing = new HashSet<>();
        FlowCursor cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")",
                new ArrayList<Object>());
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (int i = 0; i < columnNames.size(); i++) {
            if (!existing.contains(columnNames.get(i))) {
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnDefinitions.get(i));
            }
        }
    }
}

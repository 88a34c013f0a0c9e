// Stands in for DBFlow 4's DatabaseWrapper (com.raizlabs.android.dbflow, not served by any
// registry): the opened android.database.sqlite database.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.List;

/**
 * A concrete class over one SQLiteDatabase, whereas DBFlow 4 declares DatabaseWrapper as an
 * interface.
 */
public class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    public DatabaseStatement compileStatement(String rawQuery) {
        return new DatabaseStatement(database.compileStatement(rawQuery));
    }

    /** Runs a query whose values are bound with their own types (numbers stay numbers). */
    public FlowCursor rawQuery(String query, final List<Object> args) {
        // DBFlow 4's rawQuery takes String[] arguments bound as text; here each value keeps its
        // type.
        Cursor cursor = database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery q) {
                for (int i = 0; i < args.size(); i++) {
                    DatabaseStatement.bind(q, i + 1, args.get(i));
                }
                return new SQLiteCursor(driver, editTable, q);
            }
        }, query, new String[0], null);
        return FlowCursor.from(cursor);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}

// Stands in for DBFlow 4's SQLiteType (com.raizlabs.android.dbflow, not served by any registry).
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER,
    REAL,
    TEXT,
    BLOB
}

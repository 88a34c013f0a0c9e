// Stands in for DBFlow 4's Delete (com.raizlabs.android.dbflow, not served by any registry).
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>(null, table);
    }
}

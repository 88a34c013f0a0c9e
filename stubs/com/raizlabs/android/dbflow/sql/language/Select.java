// Stands in for DBFlow 4's Select (com.raizlabs.android.dbflow, not served by any registry):
// SELECT [DISTINCT] columns (all when none are given).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    private final String columns;
    private boolean distinct;

    public Select(IProperty... properties) {
        StringBuilder sb = new StringBuilder();
        for (IProperty property : properties) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(property);
        }
        columns = sb.length() > 0 ? sb.toString() : "*";
    }

    Select(String columns) {
        this.columns = columns;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    String getQuery() {
        return "SELECT " + (distinct ? "DISTINCT " : "") + columns;
    }
}

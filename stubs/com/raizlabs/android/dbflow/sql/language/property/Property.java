// Stands in for DBFlow 4's Property (com.raizlabs.android.dbflow, not served by any registry): a
// column of a model's table, giving conditions on it.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    private final Class<?> table;
    private final String columnName;
    private final boolean withTable;

    public Property(Class<?> table, String columnName) {
        this(table, columnName, false);
    }

    private Property(Class<?> table, String columnName, boolean withTable) {
        this.table = table;
        this.columnName = columnName;
        this.withTable = withTable;
    }

    public Class<?> getTable() {
        return table;
    }

    @Override
    public Property<T> withTable() {
        return withTable ? this : new Property<T>(table, columnName, true);
    }

    public Operator<T> eq(T value) {
        return new Operator<>(this, "=", value);
    }

    public Operator<T> eq(IProperty property) {
        return new Operator<>(this, "=", property);
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    @Override
    public String toString() {
        String name = QueryBuilder.quoteIfNeeded(columnName);
        return withTable ? FlowManager.getTableName(table) + "." + name : name;
    }
}

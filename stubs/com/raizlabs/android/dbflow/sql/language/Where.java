// Stands in for DBFlow 4's Where (com.raizlabs.android.dbflow, not served by any registry): the
// conditions (joined by AND) and order of a query, and running it with values bound as
// parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final StringBuilder orderBy = new StringBuilder();

    Where(From<T> from, SQLOperator... conditions) {
        this.from = from;
        for (SQLOperator condition : conditions) {
            this.conditions.and(condition);
        }
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ",")
                .append(property).append(ascending ? " ASC" : " DESC");
        return this;
    }

    /**
     * Values from the joins and then the conditions are collected in args in the order their ?
     * marks appear in the text, and are bound as parameters when the query runs. DBFlow itself
     * writes each value into the SQL text and runs the query with no arguments.
     */
    private String getQuery(List<Object> args, String limit) {
        StringBuilder query = new StringBuilder(from.getQuery());
        args.addAll(from.joinArgs);
        if (conditions.size() > 0) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        return query.append(orderBy).append(limit).toString();
    }

    private List<T> query(String limit) {
        List<Object> args = new ArrayList<>();
        String query = getQuery(args, limit);
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<T> list = new ArrayList<>();
        FlowCursor cursor = FlowManager.getWritableDatabase().rawQuery(query, args);
        try {
            while (cursor.moveToNext()) {
                list.add(adapter.loadFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<T> queryList() {
        return query("");
    }

    /** The first row, or null when none matches. */
    public T querySingle() {
        List<T> list = query(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** True when the query (a SELECT COUNT(*) or any other) finds at least one row. */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String query = getQuery(args, "");
        FlowCursor cursor = wrapper.rawQuery(query, args);
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            return !query.startsWith("SELECT COUNT(*)") || cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs a DELETE. */
    public void execute() {
        List<Object> args = new ArrayList<>();
        DatabaseStatement statement = FlowManager.getWritableDatabase()
                .compileStatement(getQuery(args, ""));
        try {
            statement.bindAll(args);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}

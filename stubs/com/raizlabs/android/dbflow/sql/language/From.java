// Stands in for DBFlow 4's From (com.raizlabs.android.dbflow, not served by any registry): the
// table part of a SELECT or DELETE; runs it with no WHERE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class From<T> {

    final Select select;
    final Class<T> table;
    private final StringBuilder joins = new StringBuilder();
    final List<Object> joinArgs = new ArrayList<>();

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public <J> Join<J, T> innerJoin(Class<J> joinTable) {
        return new Join<>(this, joinTable);
    }

    void addJoin(Class<?> joinTable, OperatorGroup on) {
        joins.append(" INNER JOIN ").append(FlowManager.getTableName(joinTable)).append(" ON ");
        on.appendConditionToQuery(joins, joinArgs);
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    String getQuery() {
        return (select == null ? "DELETE" : select.getQuery()) + " FROM "
                + FlowManager.getTableName(table) + joins;
    }

    public List<T> queryList() {
        return where().queryList();
    }

    public T querySingle() {
        return where().querySingle();
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return where().hasData(wrapper);
    }

    public void execute() {
        where().execute();
    }
}

// Stands in for DBFlow 4's Join (com.raizlabs.android.dbflow, not served by any registry):
// INNER JOIN table ON conditions.
package com.raizlabs.android.dbflow.sql.language;

public class Join<J, T> {

    private final From<T> from;
    private final Class<J> table;

    Join(From<T> from, Class<J> table) {
        this.from = from;
        this.table = table;
    }

    public From<T> on(SQLOperator... conditions) {
        OperatorGroup group = OperatorGroup.clause();
        for (SQLOperator condition : conditions) {
            group.and(condition);
        }
        from.addJoin(table, group);
        return from;
    }
}

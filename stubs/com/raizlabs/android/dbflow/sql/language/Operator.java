// Stands in for DBFlow 4's Operator (com.raizlabs.android.dbflow, not served by any registry):
// column = value (bound as a parameter) or column = other column.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final IProperty column;
    private final String operation;
    private final Object value;

    public Operator(IProperty column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column).append(operation);
        if (value instanceof IProperty) {
            query.append(value);
        } else {
            query.append('?');
            args.add(value);
        }
    }
}

// Stands in for DBFlow 4's SQLOperator (com.raizlabs.android.dbflow, not served by any registry):
// one condition of a WHERE or ON clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends the condition with a ? for each value, and adds the values to args in order. */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}

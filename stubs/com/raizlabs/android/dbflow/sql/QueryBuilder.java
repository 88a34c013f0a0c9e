// Stands in for DBFlow 4's QueryBuilder (com.raizlabs.android.dbflow, not served by any
// registry): only the back-quoting of names.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    public static boolean isQuoted(String name) {
        return name.startsWith("`") && name.endsWith("`") && name.length() > 1;
    }

    /** `name` for name; a name already in back-quotes is kept. */
    public static String quoteIfNeeded(String name) {
        if (name != null && !isQuoted(name)) {
            return "`" + name.replace(".", "`.`") + "`";
        }
        return name;
    }
}

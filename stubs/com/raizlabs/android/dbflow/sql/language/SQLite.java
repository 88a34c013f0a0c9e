// Stands in for DBFlow 4's SQLite entry point (com.raizlabs.android.dbflow, not served by any
// registry).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}

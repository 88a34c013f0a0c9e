// Stands in for DBFlow 4's IProperty (com.raizlabs.android.dbflow, not served by any registry):
// a column; toString() gives its back-quoted name.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /** The same column named with its table, `T_X`.`c_col`; asking again changes nothing. */
    IProperty withTable();
}

/*
 * Base of the database models: DBFlow's BaseModel plus Serializable and an int _id that DAOs use
 * as the row key.
 */
package com.ralrolin.yade.biz.model.base;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class DBBase extends BaseModel implements Serializable {
    public int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }
}

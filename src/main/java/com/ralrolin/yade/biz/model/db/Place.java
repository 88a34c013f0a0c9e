package com.ralrolin.yade.biz.model.db;

import com.ralrolin.yade.biz.model.base.DBBase;

/**
 * A home (place) that devices, groups, scenes and timers belong to. Stored by PlaceAdapter.
 */
public class Place extends DBBase {
    private String name;
    private String passphrase;
    /**
     * Not stored: during an import, the id the place had on the sending phone.
     */
    public transient int placeid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }
}

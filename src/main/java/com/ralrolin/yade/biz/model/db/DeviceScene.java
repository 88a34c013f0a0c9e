/*
 * Holds one scene record through plain getters and setters that store values as given, with no
 * checks: a name, a parent id, a place id, a resIndex, a custom flag and two csr ids. Any rule on
 * ranges or valid ids lies with the callers.
 */
package com.ralrolin.yade.biz.model.db;

import com.ralrolin.yade.biz.model.base.DBBase;

/**
 * A scene stored on a device, under a parent. Stored by DeviceSceneAdapter.
 */
public class DeviceScene extends DBBase {
    /**
     * Until a setter runs, each int field reads 0, custom reads false and name reads null, so a
     * fresh object looks the same as one set to those values.
     */
    private int parentid;
    private String name;
    private int placeid;
    private int resIndex;
    private boolean custom;
    private int csrsceneid;
    private int csrdeviceid;

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlaceid() {
        return placeid;
    }

    public void setPlaceid(int placeid) {
        this.placeid = placeid;
    }

    public int getResIndex() {
        return resIndex;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public int getCsrsceneid() {
        return csrsceneid;
    }

    public void setCsrsceneid(int csrsceneid) {
        this.csrsceneid = csrsceneid;
    }

    public int getCsrdeviceid() {
        return csrdeviceid;
    }

    public void setCsrdeviceid(int csrdeviceid) {
        this.csrdeviceid = csrdeviceid;
    }
}

/*
 * Models a scene in a place with a name, an icon index, a custom flag, a device list and scene
 * ids. Lists sort by the public scene_id field, not by _id or csrsceneid. A scene whose scene_id
 * was never set keeps the default -1 and sorts ahead of every scene with an id of 0 or more.
 */
package com.ralrolin.yade.biz.model.db;

import com.ralrolin.yade.biz.model.base.DBBase;

import java.util.List;

public class Scene extends DBBase implements Comparable<Scene> {
    private int placeid;
    private String name;
    private int resIndex;
    /**
     * Held exactly as passed to setDeivceList and null until that is called.
     */
    private List<Device> deivceList;
    private boolean isCustom;
    private int csrsceneid;
    private int csrdeviceid;
    /**
     * Public working fields outside the accessors; sortindex, rcIndex and time_stamp start at 0
     * and scene_id at -1.
     */
    public boolean isChecked;
    public int sortindex = 0;
    public int scene_id = -1;
    public int rcIndex = 0;
    public long time_stamp = 0;

    /**
     * Ascending by scene_id: ids 2 and 7 give -5, so the scene with id 2 comes first.
     */
    @Override
    public int compareTo(Scene o) {
        return scene_id - o.scene_id;
    }
    public int getCsrdeviceid() {
        return csrdeviceid;
    }

    public int getCsrsceneid() {
        return csrsceneid;
    }

    public List<Device> getDeivceList() {
        return deivceList;
    }

    public String getName() {
        return name;
    }

    public int getPlaceid() {
        return placeid;
    }

    public int getResIndex() {
        return resIndex;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCsrdeviceid(int csrdeviceid) {
        this.csrdeviceid = csrdeviceid;
    }

    public void setCsrsceneid(int csrsceneid) {
        this.csrsceneid = csrsceneid;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public void setDeivceList(List<Device> deivceList) {
        this.deivceList = deivceList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceid(int placeid) {
        this.placeid = placeid;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

}

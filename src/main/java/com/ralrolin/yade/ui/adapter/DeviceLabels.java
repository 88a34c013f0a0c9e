/*
 * Holds three display strings for a device: sub-name, name and type name. Each has a plain getter
 * and setter with no checks, so any of them stays null until it is set.
 */
package com.ralrolin.yade.ui.adapter;

public class DeviceLabels {
    private String subName;
    private String name;
    private String typeName;

    public String getSubName() {
        return subName;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}

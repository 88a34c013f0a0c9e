/*
 * Keeps what association has learnt of one device in plain fields, which hold Java defaults (0,
 * null, false) until a setter runs. getDmKey returns whatever setResetKey stored. getModelIds
 * turns the two 64-bit masks set by setModelLow and setModelHigh into a list of model numbers.
 */
package com.calterex.csrmeshdemo2.data.model.devices;

import java.util.ArrayList;
import java.util.List;

public class DefaultAssociationState implements AssociationState {
    private int deviceId;
    private int uuidHash;
    private byte[] resetKey;
    private int networkId;
    private boolean associated;
    private String name;
    private int appearance;
    private long modelLow;
    private long modelHigh;
    private int maxGroups;
    private int groupCount;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getUuidHash() {
        return uuidHash;
    }

    public void setUuidHash(int uuidHash) {
        this.uuidHash = uuidHash;
    }

    public void setResetKey(byte[] resetKey) {
        this.resetKey = resetKey;
    }

    /**
     * Returns the array reference stored by setResetKey, so later changes to that array by its
     * owner show here.
     */
    public byte[] getDmKey() {
        return resetKey;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setAssociated(boolean associated) {
        this.associated = associated;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAppearance(int appearance) {
        this.appearance = appearance;
    }

    public void setModelLow(long modelLow) {
        this.modelLow = modelLow;
    }

    public void setModelHigh(long modelHigh) {
        this.modelHigh = modelHigh;
    }

    /**
     * Bit n of the low word is model n, bit n of the high word model 64 + n.
     */
    public List<Integer> getModelIds() {
        // Ids come out in ascending order, low word first, and the list is empty when both masks
        // are 0. For example, modelLow = 0b101 and modelHigh = 1 give [0, 2, 64].
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            if (((modelLow >>> i) & 1L) != 0) {
                ids.add(i);
            }
        }
        for (int i = 0; i < 64; i++) {
            if (((modelHigh >>> i) & 1L) != 0) {
                ids.add(64 + i);
            }
        }
        return ids;
    }

    public int getMaxGroups() {
        return maxGroups;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    @Override
    public String toString() {
        // The reset key and maxGroups are left out of this text.
        return "AssociationState{deviceId=" + deviceId + ", uuidHash=" + uuidHash + ", networkId=" + networkId
                + ", associated=" + associated + ", name=" + name + ", appearance=" + appearance
                + ", modelLow=" + modelLow + ", modelHigh=" + modelHigh + ", groupCount=" + groupCount + "}";
    }
}

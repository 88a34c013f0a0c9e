package com.calterex.csrmeshdemo2.data.model.devices;

import java.util.List;

/**
 * What association has learnt of a new device so far.
 */
public interface AssociationState {
    int getDeviceId();

    void setDeviceId(int deviceId);

    int getUuidHash();

    void setUuidHash(int uuidHash);

    void setResetKey(byte[] resetKey);

    /** The device management (reset) key given at association. */
    byte[] getDmKey();

    void setNetworkId(int networkId);

    void setAssociated(boolean associated);

    String getName();

    void setName(String name);

    void setAppearance(int appearance);

    void setModelLow(long modelLow);

    void setModelHigh(long modelHigh);

    /** The model numbers the device supports, from its 128-bit model mask. */
    List<Integer> getModelIds();

    /** The most groups a model may join; 0 for no limit. */
    int getMaxGroups();

    void setGroupCount(int groupCount);
}

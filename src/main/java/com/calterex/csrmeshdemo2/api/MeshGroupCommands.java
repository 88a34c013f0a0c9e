package com.calterex.csrmeshdemo2.api;

import com.calterex.csrmesh2.GroupModelApi;

/**
 * Asks how many groups a model of a device can join; the answer is
 * GROUP_NUMBER_OF_MODEL_GROUPIDS.
 */
public class MeshGroupCommands {
    public static int requestNumGroups(int deviceId, int model) {
        return GroupModelApi.getNumberOfModelGroupIds(deviceId, model);
    }
}

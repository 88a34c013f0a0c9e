package com.calterex.csrmeshdemo2.api;

import com.calterex.csrmesh2.GroupModelApi;

/**
 * Group membership commands. The device answers with GROUP_MODEL_GROUPID.
 */
public class MeshApi {
    public static int sendGroupModel(int deviceId, int model, int groupIndex, int instance, int groupId) {
        return GroupModelApi.setModelGroupId(deviceId, model, groupIndex, instance, groupId);
    }
}

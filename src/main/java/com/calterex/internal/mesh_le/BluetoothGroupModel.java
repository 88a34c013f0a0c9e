package com.calterex.internal.mesh_le;

/**
 * Group model sender. Opcodes (0x0D family): 0x0D get number of group ids of a model (0x0E
 * answers, message 203), 0x0F set a model group id, 0x10 get one (0x11 answers, message 204).
 */
public final class BluetoothGroupModel {
    private BluetoothGroupModel() {
    }

    public static byte[] getNumberOfModelGroupIdsMessage(int model) {
        return MeshCore.message(0x0D, model, 1);
    }

    public static byte[] getModelGroupIdMessage(int model, int groupIndex) {
        return MeshCore.message(0x10, model, 1, groupIndex, 1);
    }

    public static byte[] setModelGroupIdMessage(int model, int groupIndex, int instance, int groupId) {
        return MeshCore.message(0x0F, model, 1, groupIndex, 1, instance, 1, groupId, 2);
    }

    public static int getNumberOfModelGroupIds(int deviceId, int model) {
        return MeshCore.send(deviceId, getNumberOfModelGroupIdsMessage(model), 0x0E);
    }

    public static int getModelGroupId(int deviceId, int model, int groupIndex) {
        return MeshCore.send(deviceId, getModelGroupIdMessage(model, groupIndex), 0x11);
    }

    public static int setModelGroupId(int deviceId, int model, int groupIndex, int instance, int groupId) {
        return MeshCore.send(deviceId, setModelGroupIdMessage(model, groupIndex, instance, groupId), 0x11);
    }
}

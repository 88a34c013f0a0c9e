package com.calterex.csrmeshdemo2.api;

import com.calterex.csrmesh2.ConfigModelApi;
import com.calterex.csrmesh2.DeviceInfo;

/**
 * Config commands to one associated device.
 */
public class MeshDeviceCommands {

    /**
     * Asks the device for one information field; the answer is CONFIG_INFO (Info, Information).
     */
    public static int requestInfo(int deviceId, DeviceInfo info) {
        return ConfigModelApi.getInfo(deviceId, info);
    }

    /**
     * Resets the device out of the network, signed with its UUID hash and reset key.
     */
    public static void resetDevice(int deviceId, long deviceHash64, byte[] resetKey) {
        ConfigModelApi.resetDevice(deviceId, deviceHash64, resetKey);
    }
}

package com.calterex.csrmeshdemo2.api;

import com.calterex.csrmesh2.MeshService;

/**
 * Discovery and association of new devices, and resets without a known UUID.
 */
public class MeshScanController {

    /**
     * Starts associating the device with this UUID hash under deviceId; returns the request id,
     * or -1 without the mesh service.
     */
    public static int associateDevice(int uuidHash, long authCode, boolean authCodeKnown, int deviceId) {
        MeshService service = MeshLibraryManager.getService();
        if (service == null) {
            return -1;
        }
        return service.associateDevice(uuidHash, authCode, authCodeKnown, deviceId);
    }

    /**
     * Reports (DEVICE_UUID, DEVICE_APPEARANCE) of devices waiting for association.
     */
    public static void setDiscoveryEnabled(boolean enabled) {
        MeshService service = MeshLibraryManager.getService();
        if (service != null) {
            service.setDeviceDiscoveryFilterEnabled(enabled);
        }
    }

    /**
     * Keeps the phone listening for mesh adverts while the screen looks for devices.
     */
    public static void setContinuousScanning(boolean enabled) {
        MeshLibraryManager manager = MeshLibraryManager.getInstance();
        if (manager != null) {
            manager.setContinuousScanning(enabled);
        }
    }

    public static void resetDevice(int deviceId, byte[] resetKey) {
        MeshService service = MeshLibraryManager.getService();
        if (service != null) {
            service.resetDevice(deviceId, resetKey);
        }
    }
}

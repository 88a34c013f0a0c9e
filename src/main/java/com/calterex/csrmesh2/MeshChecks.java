package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Argument checks shared by the model APIs, and the posting of a cloud result to the client
 * handler set on MeshService.
 */
final class MeshChecks {

    private MeshChecks() {
    }

    /**
     * Device and group ids are 16-bit; 0 is the broadcast address the app sends scenes, state
     * queries and time to, and MeshAction.DEVICE_ID_ALL addresses every device.
     */
    static void checkDeviceId(int deviceId) {
        if (deviceId != MeshAction.DEVICE_ID_ALL && (deviceId < 0 || deviceId > 0xFFFF)) {
            throw new IllegalArgumentException(String.format("Device id out of range. Must be between 0x%4x and 0x%4x.", 0, 0xFFFF));
        }
    }

    /**
     * The association hash of a device UUID keeps 31 bits, so its top bit is clear.
     */
    static void checkUuidHash(int uuidHash) {
        if (uuidHash < 0) {
            throw new IllegalArgumentException("uuidHash must be a 31-bit value.");
        }
    }

    /**
     * Beacon payload ids travel as 16-bit values.
     */
    static void checkBeaconPayloadId(int payloadId) {
        if (payloadId < 0 || payloadId > 0xFFFF) {
            throw new IllegalArgumentException(String.format("Payload id out of range. Must be between 0x%4x and 0x%4x.", 0, 0xFFFF));
        }
    }

    /**
     * Posts message msgCode with the device id, the mesh request id and the cloud status code.
     */
    static void sendResult(int deviceId, int msgCode, int meshRequestId, Integer status) {
        Handler handler = MeshService.getInstance().getHandler();
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(msgCode);
        Bundle b = new Bundle();
        b.putInt("DeviceIdSrc", deviceId);
        b.putInt("MESHREQUESTID", meshRequestId);
        if (status != null) {
            b.putInt("CLOUDSTATUSCODE", status);
        }
        msg.setData(b);
        msg.sendToTarget();
    }
}

package com.calterex.csrmeshdemo2.api;

import com.calterex.csrmesh2.LightModelApi;
import com.calterex.csrmesh2.MeshService;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.utils.LogUtils;

/**
 * Settings the app changes around single sends: how often the mesh library retransmits each
 * packet, and transactions it gives up.
 */
public class MeshApiGate {

    /**
     * Sets the retransmissions of the packets sent from now on (0..100). Only the Bluetooth bearer
     * has them; with no service or another bearer nothing changes.
     */
    public static void setRetransmitCount(int count) {
        MeshService service = MeshLibraryManager.getService();
        if (service == null || service.getActiveBearer() != MeshService.Bearer.BLUETOOTH) {
            return;
        }
        service.setRetryCount(Math.max(0, Math.min(100, count)));
    }

    /**
     * Asks the device for its light state, so the app shows what the lamp shows now.
     */
    public static void send(Integer deviceId) {
        if (!AppConstants.meshServiceBound || deviceId == null) {
            return;
        }
        try {
            LightModelApi.getState(deviceId);
        } catch (RuntimeException e) {
            LogUtils.warn("meshlog", "get_state " + deviceId + ": " + e.getMessage());
        }
    }

    /**
     * Gives up the transaction with this id.
     */
    public static void cancel(int id) {
        MeshService service = MeshLibraryManager.getService();
        if (service != null) {
            service.cancelTransaction(id);
        }
    }
}

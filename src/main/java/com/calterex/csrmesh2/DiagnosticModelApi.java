package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.DiagnosticCommands;

/**
 * Diagnostic statistics are reachable only over BLUETOOTH; the CLOUD bearer is always refused.
 */
public class DiagnosticModelApi {
    // Define model number.
    // Diagnostic model isn't supported for REST.
    public static final int MODEL_NUMBER = 0;

    /**
     * Sets one of the specific stats.
     * <br>
     *
     * @param deviceId destination device based on its device id
     * @param statsId required field for setting the message
     * @param valueA one byte value
     * @param valueB one byte value
     * @param valueC one byte value
     */
    public static void setStats(final int deviceId, int statsId, byte valueA, byte valueB, byte valueC) {

        // Check the device id parameter is valid.
        MeshChecks.checkDeviceId(deviceId);

        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                // CLOUD is rejected as an argument error, which is distinct from the
                // IllegalStateException raised when no bearer is set.
                throw new IllegalArgumentException("Diagnostic model not supported for REST.");
            case BLUETOOTH:
                // statsId and the three values pass through without any range check here.
                DiagnosticCommands.setStats(deviceId, statsId, valueA, valueB, valueC);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }
    /**
     * This command queries a remote node to return the diagnostic statistics
     * for the specific fields.
     * <br>
     *
     * @param deviceId destination device based on its device id.
     * @param statsId indicates the specific diagnostic stat from the device to get.
     * @return The message id.
     *
     */
    public static int getStats(final int deviceId, int statsId) {

        // Check the device id parameter is valid.
        MeshChecks.checkDeviceId(deviceId);

        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                // CLOUD is refused in the same way as in setStats, before any request is issued.
                throw new IllegalArgumentException("Diagnostic model not supported for REST.");
            case BLUETOOTH:
                // The returned message id comes straight from the BLUETOOTH command.
                return DiagnosticCommands.getStats(deviceId, statsId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

}

/*
 * Sends one datagram of user bytes to a single device over the active bearer. The length checks
 * depend on the reliable flag and run before the bearer is read. On the CLOUD bearer the bytes go,
 * as unsigned integers, into a REST request through the shared DataMessageApi. Send errors,
 * acknowledgement errors and successful acknowledgements are all reported under code 212, either
 * through MeshChecks.sendResult or as a Handler message. On the BLUETOOTH bearer the bytes and the
 * reliable flag go to DataStreamCommands.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.DataMessageApi;
import com.calterex.internal.mesh.client.api.model.DataReceivedResponse;
import com.calterex.internal.mesh.client.api.model.DataReceivedResponseListener;
import com.calterex.internal.mesh.client.api.model.DataSendRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.DataStreamCommands;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides access to the mesh service API functions.
 * <br>
 * <br>Overview:<br>
 * The Data model provides access to the data transfer functionality.
 */
public class DataModelApi {
    // Define model number.
    public static final int MODEL_NUMBER = DataStreamCommands.commandCode;

    // Data model api object to allow access to model functions.
    private static final DataMessageApi api = new DataMessageApi();

    /**
     * Sends a datagram of user data to the device with the specified
     * <code>deviceId</code>.
     *
     * @param deviceId required destination device based on its device id.
     *
     * @param data user data; for unacknowledged sends the max data length is 10
     * @param reliable <code>true</code> if the datagram should be sent
     * reliably.
     *
     * @return The message id.
     *
     */
    public static int sendData(
            final int deviceId,
           byte[] data,
            final boolean reliable) {
        // Check the device id parameter is valid.
        MeshChecks.checkDeviceId(deviceId);
        // Rejected before any length check, since every later check reads data.length.
        if (data == null) {
            throw new IllegalArgumentException("Data can't be null");
        }
        // Unacknowledged sends are capped at 10 bytes before the general check runs. A 20-byte
        // send with reliable false therefore fails here with this message, not the one below.
        if (!reliable) {
            if (data.length > 10) {
                throw new IllegalArgumentException("For unacknowledged data, data length must be between zero and 10");
            }
        }

        // An empty array is rejected in both modes, so the smallest valid datagram is 1 byte. With
        // reliable true, the upper bound is 65535 bytes.
        if (data.length ==0 || data.length > 65535) {
            throw new IllegalArgumentException("Data length must be between zero and 65535");
        }

        switch(MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                DataSendRequest dataRequest = new DataSendRequest();
                List<Integer> list = new ArrayList<Integer>();
                // Masking with 0xFF turns each signed byte into 0 to 255, so (byte) 0xF0 is sent
                // as 240 rather than -16.
                for (int i=0; i<data.length; i++)
                    list.add((int)((int)data[i] & 0xFF));

                dataRequest.setDataOctets(list);

                try {
                    // reliable is passed to the REST call unchanged. The try either returns the
                    // request id or throws CloudApiException, so control never falls through into
                    // the BLUETOOTH case.
                    return api.sendData(
                            MeshService.getInstance().getTenantId(),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            reliable,
                            dataRequest,
                            new RequestSentListener() {

                                @Override
                                public void onRequestSent(int sequenceNumber, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error != null) {
                                        // A failed send is reported under 212, the same code that
                                        // the ack path uses for both its errors and its successes.
                                        MeshChecks.sendResult(deviceId, 212,
                                                meshRequestId, error.getStatusCode());
                                    }

                                }

                            },
                            new DataReceivedResponseListener() {

                                @Override
                                public void onAckReceived(
                                        DataReceivedResponse response,
                                        int sequenceNumber, int meshRequestId,
                                        ErrorResponse error) {
                                    if (error!=null) {
                                        MeshChecks.sendResult(deviceId, 212,
                                                meshRequestId, error.getStatusCode());
                                    }
                                    else if (response!=null) {
                                        Message msg = MeshService.getInstance().getHandler().obtainMessage(212);

                                        Bundle bundle = new Bundle();
                                        bundle.putInt("DeviceIdSrc", deviceId);
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        // "DatagramOctets" holds the caller's data array as given,
                                        // not bytes taken from the reply; the response itself is
                                        // only tested for null. "DeviceIdSrc" is likewise the
                                        // destination id from the call, not a value read from the
                                        // reply.
                                        bundle.putByteArray("DatagramOctets", data);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }

                                }

                            });
                }catch (com.calterex.internal.mesh.client.api.ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // The Bluetooth path gets the original signed bytes and the reliable flag, and its
                // id is returned to the caller.
                return DataStreamCommands.sendDataStream(deviceId, data, reliable);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }
}

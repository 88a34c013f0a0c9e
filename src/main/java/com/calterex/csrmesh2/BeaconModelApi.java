/*
 * Exposes the beacon operations (read a payload, read supported types, read status, write a
 * payload, write status) as static calls, each routed by the active bearer that MeshService
 * reports. For the CLOUD bearer a call checks REST parameters, builds a request body and passes it
 * to one shared BeaconApi client, together with tenant, site, mesh and device identifiers; the int
 * that client returns is returned to the caller. Two callbacks then report asynchronously. The
 * send callback forwards only REST errors through MeshChecks.sendResult. The ack callback packs
 * the response into a Bundle posted as a Message on the MeshService handler, tagged with
 * MESHREQUESTID so a receiver can match it to the returned id. For the BLUETOOTH bearer a call
 * delegates straight to LeBeaconModel, and argument checks run before either path starts.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.BeaconApi;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatus;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconGetBeaconStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAck;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckResponse;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayload;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadResponse;
import com.calterex.internal.mesh.client.api.model.BeaconSetStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconStatusAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconTypes;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponseListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh_le.LeBeaconModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Beacon Model API.
 */
public class BeaconModelApi {

    /**
     * Public compile-time constant, so its value is inlined into any caller that references it.
     */
    public static final int MODEL_NUMBER = 32;
    /**
     * One static client shared by every cloud call in this class; each call passes tenant, site,
     * mesh and device ids as arguments rather than setting them on this instance.
     */
    private static final BeaconApi beaconApi = new BeaconApi();

    /**
     *  Request a beacon payload to be returned.
     *
     * @param deviceId The destination device id.
     * @param payloadType the payload type required
     * @return A non-unique request ID. The actual acknowledgment is received asynchronously
     * with the request id set to this value.
     */
    public static int getBeaconPayload(final int deviceId, final BeaconType payloadType) {

        // The device id is validated before the bearer is consulted, so an invalid id fails the
        // same way on both transports.
        MeshChecks.checkDeviceId(deviceId);
        // The null check comes before the switch because both branches dereference payloadType
        // through getValue().
        if (payloadType == null) {
            throw new IllegalArgumentException("payloadType cannot be null.");
        }

        // The bearer is read once per call. The CLOUD block ends in either a return or a throw, so
        // control never falls through into the BLUETOOTH case even though there is no break.
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD: {
                // Runs before the request is built or sent, so any failure it raises stops the
                // call before beaconApi is reached.
                MeshService.getInstance().validateRestParams();
                BeaconGetPayloadRequest mReq = new BeaconGetPayloadRequest();
                // The cloud enum is indexed by payloadType.getValue(), so that value must be a
                // valid position in PayloadTypeEnum.values(): a value of 1 picks the second
                // constant, and a value past the end throws ArrayIndexOutOfBoundsException.
                mReq.setPayloadType(BeaconGetPayloadRequest.PayloadTypeEnum.values()[payloadType.getValue()]);
                try {
                    // Identifiers travel as decimal strings; for example, device id 32769 becomes
                    // "32769". The value returned here is the request id that the callbacks later
                    // receive as meshRequestId.
                    return beaconApi.getBeaconPayload(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, mReq,
                                new RequestSentListener() {
                            @Override
                            public void onRequestSent(int meshSequenceNumber, int meshRequestId, ErrorResponse restError) {
                                // A send with no error posts nothing, which leaves the ack
                                // callback to report the outcome of the request.
                                if (restError != null) {
                                    // The error result uses 243, the same value as the payload
                                    // message posted from the ack callback, and carries the REST
                                    // status code as its result.
                                    MeshChecks.sendResult(deviceId, 243,
                                            meshRequestId, restError.getStatusCode());
                                }
                            }
                        }, new BeaconSetPayloadAckListener() {

                            @Override
                            public void onAckReceived(BeaconSetPayloadResponse beaconSetPayloadResponse,
                                                      int meshSequenceNumber, int meshRequestId, ErrorResponse restError) {
                                // An error in the ack ends the callback early, so no payload
                                // message is also posted for the same request.
                                if (restError != null) {
                                    MeshChecks.sendResult(deviceId, 243,
                                            meshRequestId, restError.getStatusCode());
                                    return;
                                }
                                // A null response that arrives without an error is dropped, and no
                                // message is posted for it.
                                if (beaconSetPayloadResponse != null) {
                                    // The message is obtained from the MeshService handler, so
                                    // sendToTarget delivers it to that handler.
                                    Message msg = MeshService.getInstance().getHandler().obtainMessage(243);
                                    Bundle params = new Bundle();
                                    params.putInt("MESHREQUESTID", meshRequestId);
                                    // Only the first SetPayload entry is read, so the list must
                                    // hold at least one entry. The beacon type is sent as its enum
                                    // ordinal masked to the low byte; for example, ordinal 3
                                    // becomes byte 3.
                                    params.putByte("BeaconPayloadType", (byte) (beaconSetPayloadResponse.getSetPayload().get(0).getBeaconType().ordinal() & 0x00ff));
                                    // Payload values arrive as a list of Integers and are narrowed
                                    // to bytes. For example, [2, 255] becomes {0x02, (byte) 0xFF},
                                    // which reads back as -1 because Java bytes are signed.
                                    byte[] byteArr = new byte[beaconSetPayloadResponse.getSetPayload().get(0).getPayload().size()];
                                    for (int i = 0; i < beaconSetPayloadResponse.getSetPayload().get(0).getPayload().size(); i++) {
                                        byteArr[i] = (byte) (beaconSetPayloadResponse.getSetPayload().get(0).getPayload().get(i) & 0x00ff);
                                    }
                                    params.putByteArray("DatagramOctets", byteArr);
                                    // The payload id and source device id come from the same first
                                    // entry as the type and bytes, so every field in this Bundle
                                    // describes one entry.
                                    params.putInt("BeaconPayloadID",
                                            beaconSetPayloadResponse.getSetPayload().get(0).getPayloadId());
                                    params.putInt("DeviceIdSrc",
                                            beaconSetPayloadResponse.getSetPayload().get(0).getDeviceId());
                                    msg.setData(params);
                                    // Posting returns at once; the handler reads the Bundle when
                                    // it processes the message, after this callback has returned.
                                    msg.sendToTarget();
                                }
                            }
                        });
                } catch (final ApiException e) {
                    // The ApiException is wrapped in a CloudApiException. Only its message is
                    // carried over; it is not attached as the cause.
                    throw new CloudApiException(e.getMessage());
                }
            }
            case BLUETOOTH: {
                // This path converts the type with LeBeaconType.fromValue instead of indexing an
                // enum array as the cloud path does.
                return LeBeaconModel.getPayload(deviceId, LeBeaconModel.LeBeaconType.fromValue(payloadType.getValue()));
            }
        }

        // Reached only when the active bearer matches neither case of the switch.
        throw new IllegalStateException("No bearer selected.");
    }

    /**
     *        Get the beacon types supported by a device in the beacon service.
     *
     * @param deviceId The destination device id.
     * @return A non-unique request ID. The actual acknowledgment is received asynchronously
     * with the request id set to this value.
     */
    public static int getBeaconTypes(final int deviceId) {

        // No type argument is taken, so the device id is the only input validated.
        MeshChecks.checkDeviceId(deviceId);

        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD: {
                MeshService.getInstance().validateRestParams();
                try {
                    // Unlike the other cloud calls, no request body is passed, and the device path
                    // alone identifies the query.
                    return beaconApi.getBeaconTypes(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
                            new RequestSentListener() {
                                @Override
                                public void onRequestSent(int meshSequenceNumber, int meshRequestId,
                                                          ErrorResponse restError) {
                                    // Send errors are reported under 242, the same value as the
                                    // types message posted from the ack callback.
                                    if (restError != null) {
                                        MeshChecks.sendResult(deviceId, 242, meshRequestId,
                                                restError.getStatusCode());
                                    }
                                }
                            }, new BeaconTypesResponseListener() {

                                @Override
                                public void onAckReceived(BeaconTypesResponse beaconTypesResponse, int meshSequenceNumber,
                                                          int meshRequestId, ErrorResponse restError) {
                                    // The error path returns before any Bundle is built, so a
                                    // request yields an error result or a types message, not both.
                                    if (restError != null) {
                                        MeshChecks.sendResult(deviceId, 242,
                                                meshRequestId, restError.getStatusCode());
                                        return;
                                    }
                                    if (beaconTypesResponse != null) {
                                        Message msg = MeshService.getInstance().getHandler().obtainMessage(242);
                                        Bundle params = new Bundle();
                                        params.putInt("MESHREQUESTID", meshRequestId);
                                        // Accumulator for the type bitmask. It stays 0 when the
                                        // list is null or empty, and that 0 is still put in the
                                        // Bundle.
                                        int i = 0;
                                        List<BeaconTypes> types = beaconTypesResponse.getTypes();
                                        if (types != null) {
                                            for (BeaconTypes b : types) {
                                                // Sets bit n for beaconType n. For example, types 0
                                                // and 2 give 1 | 4 = 5, and a duplicate type sets
                                                // the same bit again with no change. Java masks int
                                                // shift counts to five bits, so a type of 33 would
                                                // set bit 1.
                                                i |= (1 << b.getBeaconType());
                                            }
                                        }
                                        // Within this branch the mask is always put, so BeaconType
                                        // is present even when no types were reported.
                                        params.putInt("BeaconType", i);
                                        // Battery level, time and source device are taken from the
                                        // first entry only, and only when the list has one.
                                        if (types != null && !types.isEmpty()) {
                                            // The battery level is narrowed to its low byte; 90
                                            // stays 90, while 200 becomes -56 when read as a
                                            // signed byte.
                                            params.putByte("BeaconBatteryLevel",
                                                    (byte) (types.get(0).getBatteryLevel() & 0x00ff));
                                            params.putInt("BeaconTypeTime",
                                                    types.get(0).getTimeSinceLastMessage());
                                            params.putInt("DeviceIdSrc",
                                                    types.get(0).getDeviceId());
                                        }
                                        msg.setData(params);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (final ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            }
            case BLUETOOTH: {
                // The Bluetooth path needs only the device id and returns whatever
                // LeBeaconModel.getTypes returns.
                return LeBeaconModel.getTypes(deviceId);
            }
        }

        // Reached only when the active bearer matches neither case of the switch.
        throw new IllegalStateException("No bearer selected.");
    }

    /**
     *        Get the current status of a beacon.
     *
     * @param deviceId The destination device ID.
     * @param beaconType Beacon type.
     * @return A non-unique request ID. The actual acknowledgment is received asynchronously
     * with the request id set to this value.
     */
    public static int getStatus(final int deviceId, final BeaconType beaconType) {
        // Validation happens before the bearer switch, so a bad id or a null type throws without
        // touching either transport.
        MeshChecks.checkDeviceId(deviceId);
        if (beaconType == null) {
            throw new IllegalArgumentException("beaconType cannot be null.");
        }
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD: {
                MeshService.getInstance().validateRestParams();
                BeaconGetBeaconStatusRequest mReq = new BeaconGetBeaconStatusRequest();
                // As with payload types, getValue() is used as a position in the cloud enum's
                // values(), so it must fall inside that array.
                mReq.setBeaconType(BeaconGetBeaconStatusRequest.BeaconTypeEnum.values()[beaconType.getValue()]);

                try {
                    // The body carries only the beacon type; the device is identified through the
                    // path strings.
                    return beaconApi.getBeaconStatus(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, mReq,
                            new RequestSentListener() {
                                @Override
                                public void onRequestSent(int meshSequenceNumber, int meshRequestId,
                                                          ErrorResponse restError) {
                                    // Status send errors use 239. setStatus uses the same value,
                                    // so a failed get and a failed set surface as the same result
                                    // kind.
                                    if (restError != null) {
                                        MeshChecks
                                                .sendResult(
                                                           deviceId, 239, meshRequestId,
                                                           restError.getStatusCode());
                                    }
                                }
                            }, new BeaconStatusAckListener() {

                                @Override
                                public void onAckReceived(BeaconBeaconStatusResponse beaconBeaconStatusResponse,
                                                          int meshSequenceNumber, int meshRequestId, ErrorResponse restError) {
                                    // The error path returns early, so an errored ack never also
                                    // produces a status message.
                                    if (restError != null) {
                                        MeshChecks.sendResult(deviceId, 239,
                                                meshRequestId, restError.getStatusCode());
                                        return;
                                    }
                                    // A null response without an error is dropped, and no status
                                    // message is posted.
                                    if (beaconBeaconStatusResponse != null) {
                                        Message msg = MeshService.getInstance().getHandler().obtainMessage(239);
                                        Bundle params = new Bundle();
                                        params.putInt("MESHREQUESTID", meshRequestId);
                                        // Only the first status entry is used; any further entries
                                        // in the response are ignored.
                                        BeaconBeaconStatus status =
                                                beaconBeaconStatusResponse.getBeaconStatus().get(0);
                                        // Most numeric fields are narrowed with a byte cast that
                                        // keeps the low 8 bits. For example, a mesh time of 300
                                        // becomes (byte) 44, while a txPower of -20 keeps its
                                        // value because it fits a signed byte. The mesh interval,
                                        // payload id and device id stay ints.
                                        params.putByte("BeaconType",
                                                (byte) status.getBeaconType().ordinal());
                                        params.putByte("BeaconInterval",
                                                (byte) status.getBeaconInterval().intValue());
                                        params.putInt("BeaconMeshInterval",
                                                status.getMeshInterval());
                                        params.putByte("BeaconMeshTime",
                                                (byte) status.getMeshTime().intValue());
                                        params.putByte("BeaconTxPower",
                                                (byte) status.getTxPower().intValue());
                                        params.putByte("BeaconBatteryLevel",
                                                (byte) status.getBatteryLevel().intValue());
                                        params.putInt("BeaconPayloadId",
                                                status.getPayloadId());
                                        params.putInt("DeviceIdSrc",
                                                status.getDeviceId());
                                        msg.setData(params);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (final ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            }
            case BLUETOOTH: {
                // Here getValue() indexes LeBeaconType.values(), whereas getBeaconPayload goes
                // through fromValue, so this value must be a valid position in that array.
                int beacon = beaconType.getValue();
                return LeBeaconModel.getStatus(deviceId, LeBeaconModel.LeBeaconType.values()[beacon]);
            }
        }

        // Reached only when the active bearer matches neither case of the switch.
        throw new IllegalStateException("No bearer selected.");
    }

    /**
     *        Set one of the beacon service payloads for a specified beacon type. Several of these
     *  messages may be required to make up the payload, each one with a different offset from the
     *  beginning of the payload.
     *
     * @param deviceId Destination device ID.
     * @param payloadID  Local payload id.
     * @param beaconType The beacon service that will use the payload.
     * @param payloadOffset Offset in the payload of the first byte of this parameter (0-255).
     * @param payload Value of this parameter to write.
     * @return A non-unique request ID, or -1 if payloadOffset is out of range. The actual
     * acknowledgment is received asynchronously with the request id set to this value.
     */
    public static int setPayload(final int deviceId, final int payloadID, final BeaconType beaconType,
                                 final int payloadOffset, final byte[] payload) {
        MeshChecks.checkDeviceId(deviceId);
        // The payload id is checked by MeshChecks before the offset test, so an invalid id throws
        // even when the offset is also out of range.
        MeshChecks.checkBeaconPayloadId(payloadID);
        // An offset outside 0..255 returns -1 instead of throwing. For example, 256 returns -1 and
        // 255 proceeds. Because this test runs before the null check on beaconType, an
        // out-of-range offset with a null type still returns -1.
        if (payloadOffset < 0x0 || payloadOffset > 0x00FF) {
            return -1;
        }
        if (beaconType == null) {
            throw new IllegalArgumentException("type cannot be null.");
        }
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD: {
                MeshService.getInstance().validateRestParams();
                BeaconSetPayloadRequest mReq = new BeaconSetPayloadRequest();
                mReq.setPayloadId(payloadID);
                mReq.setPayloadOffset(payloadOffset);
                // getValue() is used as a position in
                // BeaconSetPayloadRequest.BeaconTypeEnum.values(), the same mapping the other
                // cloud requests use.
                mReq.setBeaconType(BeaconSetPayloadRequest.BeaconTypeEnum.values()[beaconType.getValue()]);
                // Payload bytes are widened to unsigned ints for the REST body; byte -1 becomes
                // 255, and 0x7F stays 127. An empty array yields an empty list.
                List<Integer> mPayload = new ArrayList<>();
                for (int i = 0; i < payload.length; i++) {
                    mPayload.add(payload[i] & 0x00ff);
                }
                mReq.setPayload(mPayload);

                try {
                    // The offset and payload id travel in the body, so a payload split into chunks
                    // needs one call per chunk, each with its own offset.
                    return beaconApi.setBeaconPayload(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, mReq,
                            new RequestSentListener() {
                                @Override
                                public void onRequestSent(int meshSequenceNumber, int meshRequestId,
                                                          ErrorResponse restError) {
                                    // Send errors use 240, the same value as the payload ack
                                    // message posted below.
                                    if (restError != null) {
                                        MeshChecks
                                                .sendResult(
                                                           deviceId, 240, meshRequestId,
                                                           restError.getStatusCode());
                                    }
                                }
                            }, new BeaconPayloadAckListener() {
                                @Override
                                public void onAckReceived(BeaconPayloadAckResponse beaconPayloadAck, int meshSequenceNumber,
                                                          int meshRequestId, ErrorResponse restError) {
                                    // An errored ack returns early, so no ack message is posted
                                    // for it.
                                    if (restError != null) {
                                        MeshChecks.sendResult(deviceId, 240,
                                                meshRequestId, restError.getStatusCode());
                                        return;
                                    }
                                    if (beaconPayloadAck != null) {
                                        Message msg = MeshService.getInstance().getHandler().obtainMessage(240);
                                        Bundle params = new Bundle();
                                        params.putInt("MESHREQUESTID", meshRequestId);
                                        // Only the first PayloadAck entry is read. Its payload
                                        // type ordinal is masked to one byte, and the ack or nack
                                        // value passes through as an int unchanged.
                                        params.putByte("BeaconPayloadType",
                                                (byte) (beaconPayloadAck.getPayloadAck().get(0).getPayloadType().ordinal() & 0x00ff));
                                        params.putInt("BeaconPayloadAck",
                                                beaconPayloadAck.getPayloadAck().get(0).getAckOrNack());
                                        params.putInt("BeaconPayloadID",
                                                beaconPayloadAck.getPayloadAck().get(0).getPayloadId());
                                        // The source device id comes from the ack entry, so it
                                        // reflects the responding device as the response reports
                                        // it.
                                        params.putInt("DeviceIdSrc",
                                                beaconPayloadAck.getPayloadAck().get(0).getDeviceId());
                                        msg.setData(params);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (final ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            }
            case BLUETOOTH: {
                // As in getStatus, getValue() indexes LeBeaconType.values().
                int beacon = beaconType.getValue();
                // The raw byte array is passed on as is, without the unsigned conversion used for
                // the cloud body.
                return LeBeaconModel.setPayload(deviceId, payloadID, LeBeaconModel.LeBeaconType.values()[beacon], payloadOffset, payload);
            }
        }

        // Reached only when the active bearer matches neither case of the switch.
        throw new IllegalStateException("No bearer selected.");
    }

    /**
     *        Set the current beacon status for a beacon.
     * @param deviceId Device ID of the required beacon.
     * @param beaconType Beacon type.
     * @param beaconInterval Beacon interval (in centiseconds).
     * @param meshInterval Mesh interval .
     * @param meshTime Mesh transmission time.
     * @param txPower Transmission power (in dbM).
     * @return A non-unique request ID. The actual acknowledgment is received asynchronously
     * with the request id set to this value.
     */
    public static int setStatus(final int deviceId, final BeaconType beaconType, final int beaconInterval, final int meshInterval, final int meshTime, final int txPower) {
        MeshChecks.checkDeviceId(deviceId);
        // The beacon interval must be 0..100 inclusive; 100 passes and 101 throws
        // IllegalArgumentException. meshInterval and meshTime are not range-checked here and pass
        // through as given.
        if (beaconInterval < 0 || beaconInterval > 100) {
            throw new IllegalArgumentException(String.format("Beacon interval must be in range of 0x%4x and 0x%4x centiseconds.", 0, 100));
        }
        // txPower must lie in -127..127, so it fits a signed byte with -128 excluded; -128 and 128
        // both throw.
        if (txPower < -127 || txPower > 127) {
            throw new IllegalArgumentException(String.format("Beacon TX Power must be in range of 0x%4x and 0x%4x dbM.", -127, 127));
        }
        // Unlike the other methods, this switch ends in a default branch, so the exception for an
        // unmatched bearer is thrown from inside the switch.
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD: {
                MeshService.getInstance().validateRestParams();
                BeaconSetStatusRequest body = new BeaconSetStatusRequest();
                // getValue() is used as a position in
                // BeaconSetStatusRequest.BeaconTypeEnum.values(), like the other cloud requests.
                body.setBeaconType(BeaconSetStatusRequest.BeaconTypeEnum.values()[beaconType.getValue()]);
                body.setBeaconInterval(beaconInterval);
                body.setMeshInterval(meshInterval);
                body.setMeshTime(meshTime);
                body.setTxPower(txPower);

                try {
                    // The response listener is the same BeaconStatusAckListener type used by
                    // getStatus, so a set is answered with a full status record.
                    return beaconApi.setBeaconStatus(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.valueOf(deviceId),
                            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, body,
                            new RequestSentListener() {
                                @Override
                                public void onRequestSent(int meshSequenceNumber, int meshRequestId,
                                                          ErrorResponse restError) {
                                    // This uses 239, like getStatus, so a set and a get both
                                    // surface as the same status result kind.
                                    if (restError != null) {
                                        MeshChecks
                                                .sendResult(
                                                           deviceId, 239, meshRequestId,
                                                           restError.getStatusCode());
                                    }
                                }
                            }, new BeaconStatusAckListener() {

                                @Override
                                public void onAckReceived(BeaconBeaconStatusResponse beaconBeaconStatusResponse,
                                                          int meshSequenceNumber, int meshRequestId, ErrorResponse restError) {
                                    // An errored ack returns early, so no status message is posted
                                    // for it.
                                    if (restError != null) {
                                        MeshChecks.sendResult(deviceId, 239,
                                                meshRequestId, restError.getStatusCode());
                                        return;
                                    }
                                    if (beaconBeaconStatusResponse != null) {
                                        Message msg = MeshService.getInstance().getHandler().obtainMessage(239);
                                        Bundle params = new Bundle();
                                        params.putInt("MESHREQUESTID", meshRequestId);
                                        // Only the first status entry is used, as in getStatus.
                                        BeaconBeaconStatus status = beaconBeaconStatusResponse.getBeaconStatus().get(0);
                                        // The Bundle keys and byte narrowing match getStatus field
                                        // for field, so a set reply carries the same keys as a get
                                        // reply.
                                        params.putByte("BeaconType",
                                                (byte) status.getBeaconType().ordinal());
                                        params.putByte("BeaconInterval",
                                                (byte) status.getBeaconInterval().intValue());
                                        params.putInt("BeaconMeshInterval",
                                                status.getMeshInterval());
                                        params.putByte("BeaconMeshTime",
                                                (byte) status.getMeshTime().intValue());
                                        params.putByte("BeaconTxPower",
                                                (byte) status.getTxPower().intValue());
                                        params.putByte("BeaconBatteryLevel",
                                                (byte) status.getBatteryLevel().intValue());
                                        params.putInt("BeaconPayloadId",
                                                status.getPayloadId());
                                        params.putInt("DeviceIdSrc",
                                                status.getDeviceId());
                                        msg.setData(params);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (final ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            }
            case BLUETOOTH: {
                int beacon = beaconType.getValue();
                // The Bluetooth path narrows beaconInterval and meshTime to bytes. The interval
                // check keeps 0..100 intact, while meshTime is cast without a check; for example,
                // 200 becomes -56. The type goes through fromValue, as in getBeaconPayload.
                return LeBeaconModel.setStatus(deviceId, LeBeaconModel.LeBeaconType.fromValue(beacon), (byte) beaconInterval, meshInterval, (byte) meshTime, txPower);
            }
            default:
                // Reached when the active bearer matches neither the CLOUD nor the BLUETOOTH case.
                throw new IllegalStateException("No bearer selected.");
        }
    }
}

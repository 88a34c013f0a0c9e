/*
 * Routes three actuator requests to the active bearer: listing an actuator's types, reading one
 * actuator value and setting one. On BLUETOOTH each method passes its arguments to ActuatorModel
 * and returns that handle. On CLOUD it builds a REST body, sends it through the one shared
 * ActuatorMessageSender and returns the sender's handle. Results arrive later through two
 * listeners per call. The send listener reports only errors through MeshChecks.sendResult. The ack
 * listener packs the first ack entry into a Bundle and posts it on the MeshService handler as
 * message 220 (types) or 221 (values).
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.csrmesh2.SensorValue.SensorType;
import com.calterex.internal.mesh.client.api.ActuatorMessageSender;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorTypes;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesAckListener;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckListener;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.ActuatorModel;
import com.calterex.internal.mesh_le.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A default instance of the Actuator model.
 */
public class ActuatorModelApi {

    /**
     * Model Number.
     **/
    public static final int MODEL_NUMBER = ActuatorModel.MODEL_NUMBER;


    /**
     * One static sender is shared by the cloud path of all three methods, so requests from every
     * caller go through the same instance.
     */
    private static final ActuatorMessageSender actuatorApi = new ActuatorMessageSender();


    /**
     * Send a message over the Mesh that requests the available actuator
     * types for a given device.
     * @param deviceId device identifier or GroupAddress.
     * @param firstType a descriptor for the category of actuator sensors
     * to fetch the types for.
     * @return the handle of a queued message.
     * @see ActuatorModel
     * @see #getValue(int, com.calterex.csrmesh2.SensorValue.SensorType)
     * @see #setValue(int, com.calterex.csrmesh2.SensorValue, boolean)
     */
    public static int getTypes(final int deviceId, final SensorType firstType) {

        // Argument checks run before the bearer switch, so invalid input throws the same exception
        // on either bearer.
        MeshChecks.checkDeviceId(deviceId);
        if (firstType == null) {
            throw new IllegalArgumentException("firstType cannot be null.");
        }
        if(firstType.ordinal()>SensorType.values().length-1){
            throw new IllegalArgumentException("firstType cannot be bigger than "+ (SensorType.values().length-1));

        }
        // Each case either returns a handle or throws. Only an active bearer that is neither
        // BLUETOOTH nor CLOUD reaches the default case.
        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                // The Bluetooth path returns ActuatorModel's handle directly and registers no
                // listeners here.
                return ActuatorModel.getTypes(deviceId, firstType);

            case CLOUD:
                // This runs before the tenant, site and mesh ids are read for the request below.
                MeshService.getInstance().validateRestParams();
                ActuatorGetTypesRequest body = new ActuatorGetTypesRequest();
                // The request enum is picked by position: the constant at firstType's ordinal
                // (ordinal 3 picks FirstTypeEnum.values()[3]). The two enums must keep matching
                // order, and a shorter FirstTypeEnum would throw ArrayIndexOutOfBoundsException.
                body.setFirstType(ActuatorGetTypesRequest.FirstTypeEnum.values()[firstType.ordinal()]);
                try {
                    // The path values are the tenant, site, mesh and device ids as strings plus
                    // the application code; "csrmesh" and the two 1s are passed unchanged. The
                    // returned handle is available before either listener fires.
                    return actuatorApi.sendGetTypes(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()),String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, body, new RequestSentListener() {
                        @Override
                        public void onRequestSent(int status, int meshRequestId, ErrorResponse err) {
                            // A successful send posts nothing; the result for the caller comes
                            // only through the ack listener.
                            if (err != null) {
                                // Send failures are reported under 220, the same code as the
                                // success message, so a receiver sees both outcomes under one
                                // message code.
                                MeshChecks.sendResult(deviceId, 220, meshRequestId, err.getStatusCode());
                            }
                        }
                    }, new ActuatorTypesAckListener() {
                        @Override
                        public void onAckReceived(ActuatorTypesResponse actuatorTypesAck, int status, int meshttid, ErrorResponse err) {
                            // An error takes precedence over any ack body. A null ack without an
                            // error posts nothing.
                            if (err != null) {
                                MeshChecks.sendResult(deviceId, 220, meshttid, err.getStatusCode());
                            } else if (actuatorTypesAck != null) {
                                // Send broadcast message indicating result
                                Message msg = MeshService.getInstance().getHandler().obtainMessage(220);
                                Bundle data = new Bundle();
                                // Only the first entry of the types list is read, so the list must
                                // hold at least one entry when the ack has no error.
                                data.putInt("DeviceIdSrc", actuatorTypesAck.getTypes().get(0).getDeviceId());
                                data.putInt("MESHREQUESTID", meshttid);
                                ArrayList<Integer> values = new ArrayList<>();
                                // Each type is stored as its enum ordinal, so an ack listing the
                                // constants at positions 2 and 5 yields the list [2, 5].
                                for (ActuatorTypes.TypesEnum temp1 : actuatorTypesAck.getTypes().get(0).getTypes()) {
                                    values.add(temp1.ordinal());
                                }
                                data.putIntegerArrayList("Types", values);
                                msg.setData(data);
                                msg.sendToTarget();
                            }
                        }
                    });
                } catch (ApiException e) {
                    // The ApiException message is kept, but it is rethrown as the unchecked
                    // CloudApiException, so callers need no throws clause.
                    throw new CloudApiException(e.getMessage());
                }
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }



    /**
     * Send a message over the Mesh that queries the value of a specific actuator
     * for a given device
     * @param deviceId device identifier.
     * @param type type to query. Its ordinal must be greater than 0.
     * @return the handle of a queued message.
     * @see ActuatorModel
     * @see #setValue(int, com.calterex.csrmesh2.SensorValue, boolean)
     * @see #getTypes(int, com.calterex.csrmesh2.SensorValue.SensorType)
     */
    public static int getValue(final int deviceId, SensorType type) {

        // Validation order is the device id, then a null type, then the ordinal.
        MeshChecks.checkDeviceId(deviceId);
        if (type == null){
            throw new IllegalArgumentException("type can't be null");
        }
        // Ordinal 0 is rejected, so the first SensorType constant can never be queried, on either
        // bearer.
        if (type.ordinal()<=0){
            throw new IllegalArgumentException("type can't be 0 or less");
        }
        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                return ActuatorModel.getValue(deviceId, type);

            case CLOUD:
                MeshService.getInstance().validateRestParams();
                ActuatorGetValueAckRequest body = new ActuatorGetValueAckRequest();
                // The request enum is chosen by type's ordinal, with the same ordering rule as
                // getTypes.
                body.setType(ActuatorGetValueAckRequest.TypeEnum.values()[type.ordinal()]);
                try {
                    return actuatorApi.sendGetValueAck(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()),String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, body, new RequestSentListener() {
                        @Override
                        public void onRequestSent(int status, int meshRequestId, ErrorResponse err) {
                            if (err != null) {
                                // Send errors use 221, the code of the value result message.
                                MeshChecks.sendResult(deviceId, 221, meshRequestId, err.getStatusCode());
                            }
                        }
                    }, new ActuatorValueAckListener() {
                        @Override
                        public void onAckReceived(ActuatorValueAckResponse actuatorsValueAck, int status, int meshttid, ErrorResponse err) {
                            if (err != null) {
                                MeshChecks.sendResult(deviceId, 221, meshttid, err.getStatusCode());
                            } else if (actuatorsValueAck != null) {
                                // Send broadcast message indicating result
                                Message msg = MeshService.getInstance().getHandler().obtainMessage(221);
                                Bundle data = new Bundle();
                                // The request id is always set. DeviceIdSrc and Type are added
                                // only when the ack list has an entry.
                                data.putInt("MESHREQUESTID", meshttid);
                                // "Value" starts as a zeroed array as long as the ack list, or an
                                // empty one when there is no list. It is replaced by the first
                                // entry's bytes when that entry carries a value.
                                byte []value = new byte[0];
                                // A null ack list leaves Value as the empty array.
                                if (actuatorsValueAck.getValueAck()!= null){
                                    value = new byte[actuatorsValueAck.getValueAck().size()];
                                    if (actuatorsValueAck.getValueAck().size()>0) {
                                        data.putInt("DeviceIdSrc", actuatorsValueAck.getValueAck().get(0).getDeviceId());
                                        // Type is stored as the ordinal of the first entry's enum.
                                        data.putInt("Type", actuatorsValueAck.getValueAck().get(0).getType().ordinal());
                                        if (actuatorsValueAck.getValueAck().get(0).getValue() != null) {
                                            value = new byte[actuatorsValueAck.getValueAck().get(0).getValue().size()];
                                            for (int i = 0; i < actuatorsValueAck.getValueAck().get(0).getValue().size(); i++) {
                                                // byteValue keeps the low 8 bits, so an entry of 200
                                                // is stored as the signed byte -56.
                                                value[i] = actuatorsValueAck.getValueAck().get(0).getValue().get(i).byteValue();
                                            }
                                        }
                                    }
                                }
                                // Value is always present in the bundle, even when DeviceIdSrc and
                                // Type were not added.
                                data.putByteArray("Value",value);
                                msg.setData(data);
                                msg.sendToTarget();
                            }
                        }
                    });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }



    /**
     * Send a message over the Mesh that sets the value of a specific actuator
     * for a given device
     * @param deviceId destination device identifier.
     * @param sensor untyped Sensor object.
     * @param insistent request the message to be resent.
     * @return the handle of a queued message.
     * @see ActuatorModel
     * @see #getValue(int, com.calterex.csrmesh2.SensorValue.SensorType)
     * @see #getTypes(int, com.calterex.csrmesh2.SensorValue.SensorType)
     */
    public static int setValue(final int deviceId, SensorValue sensor, boolean insistent) {

        // The sensor must be non-null and of a type other than UNKNOWN before any bearer is used.
        MeshChecks.checkDeviceId(deviceId);

        if (sensor == null)
        {throw new IllegalArgumentException("Sensor cannot be null.");}

        if (sensor.getType() == SensorType.UNKNOWN)
        {throw new IllegalArgumentException("Invalid sensor type.");}


        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                // Bluetooth receives the sensor's encoded type and value bytes plus the insistent
                // flag unchanged.
                return ActuatorModel.setValue(deviceId, sensor.getEncodedType(), sensor.getEncodedValue(), insistent);

            case CLOUD:
                MeshService.getInstance().validateRestParams();
                ActuatorSetValueRequest body = new ActuatorSetValueRequest();
                // Each signed byte is masked with 0xff so the REST list holds 0..255. For example,
                // byte 0xC8 is -56 in Java and becomes 200.
                byte []temp = sensor.getEncodedValue();
                List<Integer> intValue = new ArrayList<>();
                for(byte b:temp)
                {
                    intValue.add(b&0xff);
                }

                // The REST type is chosen by the ordinal of sensor.getType(), not by the encoded
                // type used on Bluetooth.
                body.setType(ActuatorSetValueRequest.TypeEnum.values()[sensor.getType().ordinal()]);
                body.setValue(intValue);
                try {
                    // Unlike the other two methods, this call also forwards the insistent flag.
                    return actuatorApi.sendSetValue(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()),String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, insistent, body, new RequestSentListener() {
                        @Override
                        public void onRequestSent(int status, int meshRequestId, ErrorResponse err) {
                            if (err != null) {
                                // Set failures are reported under 221, the same code as getValue,
                                // so receivers get both kinds of results under one code.
                                MeshChecks.sendResult(deviceId, 221, meshRequestId, err.getStatusCode());
                            }
                        }
                    }, new ActuatorValueAckListener() {
                        @Override
                        public void onAckReceived(ActuatorValueAckResponse actuatorsValueAck, int status, int meshttid, ErrorResponse err) {
                            if (err != null) {
                                MeshChecks.sendResult(deviceId, 221, meshttid, err.getStatusCode());
                            } else if (actuatorsValueAck != null && actuatorsValueAck.getValueAck() != null && actuatorsValueAck.getValueAck().size() > 0) {
                                // Send broadcast message indicating result
                                Message msg = MeshService.getInstance().getHandler().obtainMessage(221);
                                Bundle data = new Bundle();
                                data.putInt("DeviceIdSrc", actuatorsValueAck.getValueAck().get(0).getDeviceId());

                                data.putInt("MESHREQUESTID", meshttid);
                                data.putInt("Type", actuatorsValueAck.getValueAck().get(0).getType().ordinal());
                                // When the first entry has no value, the bundle is built but the
                                // message is never sent.
                                if (actuatorsValueAck.getValueAck().get(0).getValue() != null) {
                                    // The SensorValue type is the SensorType at the ack type's
                                    // ordinal, so both enums must share their ordering.
                                    SensorValue tempSensor = new SensorValue(SensorType.values()[actuatorsValueAck.getValueAck().get(0).getType().ordinal()]);
                                    tempSensor.setEncodedValue(ByteUtil.toByteArray(actuatorsValueAck.getValueAck().get(0).getValue()));
                                    // Unlike getValue, Value here is a parcelable SensorValue
                                    // holding the returned encoded bytes, not a raw byte array.
                                    data.putParcelable("Value", tempSensor);
                                    msg.setData(data);
                                    msg.sendToTarget();
                                }
                            }
                        }
                    });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }
}

/*
 * Routes sensor-model requests for one mesh device (read state, read supported types, read values,
 * set state, write values) to the bearer MeshService reports as active. Every method checks the
 * device id and its sensor arguments first, then either calls SensorModel directly on the
 * Bluetooth bearer or, on the cloud bearer, validates the REST parameters, converts SensorType
 * arguments to the matching cloud enums by ordinal and calls a shared SensorApi with two
 * listeners. The listeners turn error replies into MeshChecks.sendResult calls and successful
 * replies into handler messages: 219 for state, 218 for types and 217 for values. ApiException is
 * rethrown as CloudApiException.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.csrmesh2.SensorValue.SensorType;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.SensorApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.SensorGetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorSetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorStateCallback;
import com.calterex.internal.mesh.client.api.model.SensorStateResponse;
import com.calterex.internal.mesh.client.api.model.SensorTypes;
import com.calterex.internal.mesh.client.api.model.SensorTypesCallback;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponse;
import com.calterex.internal.mesh.client.api.model.SensorValueCallback;
import com.calterex.internal.mesh.client.api.model.SensorValueResponse;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;
import com.calterex.internal.mesh_le.ByteUtil;
import com.calterex.internal.mesh_le.SensorModel;

import java.util.ArrayList;

/**
 * Has only static members; requests go through the class name and share the single cloud client
 * below.
 */
public class SensorModelApi
{
    /* modelNumbers */
    public static final int MODEL_NUMBER = SensorModel.MODEL_NUMBER;

    /**
     * One static SensorApi serves every cloud call in this class, from any thread.
     */
    private static final SensorApi sensorCloudApi = new SensorApi();

    /**
     * Asks the device for its state for one sensor type and returns whatever the chosen bearer
     * call returns; on the cloud bearer the state itself arrives later as a 219 message holding
     * the device id, the type ordinal and the repeat interval.
     */
    public static int getState(final int deviceId, final SensorType sensorType)
    {
        /* Check the device ID */
        MeshChecks.checkDeviceId(deviceId);
        // A null type is rejected before the bearer is read; UNKNOWN is not filtered here, unlike
        // in getValue.
        if (sensorType == null)
        {
            throw new IllegalArgumentException("sensorType can't be null");
        }
        
        switch (MeshService.getInstance().getActiveBearer())
        {
            // The REST parameters are validated before any listener or request is built, so a
            // failure there starts nothing.
            case CLOUD:
                /* Check the REST parameters */
                MeshService.getInstance().validateRestParams();
                // Only a failed send is reported; success is silent until the ack listener runs.
                final RequestSentListener requestSentListener = new RequestSentListener()
                {
                    @Override
                    public void onRequestSent(final int svcStatus, final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 219, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                    }
                };

                // An error reply wins over a response; when both are null no message is sent.
                final SensorStateCallback responseListener = new SensorStateCallback()
                {
                    @Override
                    public void onAckReceived(final SensorStateResponse response, final int svcStatus,
                                              final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 219, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                        else if (response != null)
                        {
                            final Message message = MeshService.getInstance().getHandler().obtainMessage(
                                    219);
                            final Bundle bundle = new Bundle();
                            // Only the first state entry is read, so the reply must contain at
                            // least one; its type is passed on as the cloud enum's ordinal, not as
                            // a SensorType object.
                            bundle.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
                            bundle.putInt("MESHREQUESTID", sequenceNumber);                            
                            bundle.putInt("Type", response.getState().get(0).getType().ordinal());
                            bundle.putInt("RepeatInterval", response.getState().get(0).getRepeatInterval());
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                    }
                };

                SensorGetStateRequest request = new SensorGetStateRequest();
                // Position-based mapping: SensorType and the cloud TypeEnum must list types in the
                // same order, and an ordinal past the end of TypeEnum throws
                // ArrayIndexOutOfBoundsException; this runs outside the try, so that exception is
                // not turned into CloudApiException.
                request.setType(SensorGetStateRequest.TypeEnum.values()[sensorType.ordinal()]);
                try
                {
                    /*
                     * Get the sensor state of the specified device via the Cloud access
                     * library.
                     */
                    return sensorCloudApi.getState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService
                                    .getInstance().getMeshId()), String.valueOf(deviceId), MeshService
                                    .getInstance().getApplicationCode(), "csrmesh", 1, 1, request,
                            requestSentListener, responseListener);
                }
                catch (final ApiException e)
                {
                    // Only the message is carried over; the case returns or throws, so it never
                    // falls into BLUETOOTH.
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // The SensorType is passed to SensorModel unchanged, with no enum conversion.
                return SensorModel.getState(deviceId, sensorType);
            default:
                // Any bearer other than CLOUD or BLUETOOTH ends here; a null bearer fails earlier
                // in the switch with NullPointerException.
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Asks which sensor types the device supports, passing firstType in the request; on the cloud
     * bearer the answer arrives as a 218 message whose Types entry is a list of type ordinals.
     */
    public static int getTypes(final int deviceId, final SensorType firstType)
    {
        /* Check the device ID */
        MeshChecks.checkDeviceId(deviceId);
        
        // firstType must be non-null; UNKNOWN is allowed through.
        if (firstType == null)
        {
            throw new IllegalArgumentException("firstType cannot be null.");
        }

        switch (MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                /* Check the REST parameters */
                MeshService.getInstance().validateRestParams();
                final RequestSentListener requestSentListener = new RequestSentListener()
                {
                    @Override
                    public void onRequestSent(final int svcStatus, final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 218, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                    }
                };

                // Uses message code 218, so replies here can be told apart from state (219) and
                // value (217) messages on the same handler.
                final SensorTypesCallback responseListener = new SensorTypesCallback()
                {
                    @Override
                    public void onAckReceived(final SensorTypesResponse response, final int svcStatus,
                                              final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 218, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                        else if (response != null)
                        {
                            final Message message = MeshService.getInstance().getHandler().obtainMessage(
                                    218);
                            final Bundle bundle = new Bundle();
                            bundle.putInt("DeviceIdSrc", response.getTypes().get(0).getDeviceId());
                            bundle.putInt("MESHREQUESTID", sequenceNumber);
                            
                            // Each reported cloud type becomes its ordinal, in reply order; for
                            // example a device reporting two types with ordinals 2 and 4 yields
                            // the list [2, 4]. These are SensorTypes.TypesEnum ordinals, which
                            // match SensorType only if both enums list types in the same order.
                            final ArrayList<Integer> types = new ArrayList<Integer>();
                            for (final SensorTypes.TypesEnum type : response.getTypes().get(0).getTypes())
                            {
                                types.add(type.ordinal());
                            }
                            bundle.putIntegerArrayList("Types", types);
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                    }
                };

                final SensorGetTypesRequest request = new SensorGetTypesRequest();
                // Same ordinal mapping as the other requests, into FirstTypeEnum, and it also runs
                // outside the try.
                request.setFirstType(SensorGetTypesRequest.FirstTypeEnum.values()[firstType.ordinal()]);
                try
                {
                    /*
                     * Get the sensor types of the specified device via the Cloud access
                     * library.
                     */
                    return sensorCloudApi.getTypes(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService
                                    .getInstance().getMeshId()), String.valueOf(deviceId), MeshService
                                    .getInstance().getApplicationCode(), "csrmesh", 1, 1, request,
                            requestSentListener, responseListener);
                }
                catch (final ApiException e)
                {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // The Bluetooth path receives firstType unchanged.
                return SensorModel.getTypes(deviceId, firstType);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Reads one or two sensor values in one request, with type2 null for a single read; on the
     * cloud bearer the result arrives as a 217 message whose Value and Value2 entries are
     * SensorValue objects, either of which may be null.
     */
    public static int getValue(final int deviceId, final SensorType type1, final SensorType type2)
    {
        /* Check the device ID */
        MeshChecks.checkDeviceId(deviceId);
        
        /* type1 cannot be null */
        if (type1 == null)
        {
            throw new IllegalArgumentException("type1 cannot be null.");
        }
        /* type1 cannot be UNKNOWN */
        if ((type1 == SensorType.UNKNOWN)
                
                /* type2 cannot be UNKNOWN */
                || ((type2 != null) && (type2 == SensorType.UNKNOWN)))
        {
            // For example, a call with a known type1 and a null type2 passes, while an UNKNOWN
            // type1 or an UNKNOWN type2 throws here before the bearer is read.
            throw new IllegalArgumentException("Invalid sensor type.");
        }
        
        switch (MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                // Check the REST parameters
                MeshService.getInstance().validateRestParams();
                final RequestSentListener requestSentListener = new RequestSentListener()
                {
                    @Override
                    public void onRequestSent(final int svcStatus, final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 217, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                    }
                };

                // Builds each SensorValue only when the matching value field of the first reply
                // entry is present, so a single-value reply leaves Value2 null.
                final SensorValueCallback responseListener = new SensorValueCallback()
                {
                    @Override
                    public void onAckReceived(final SensorValueResponse response, final int svcStatus,
                                              final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 217, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                        else if (response != null)
                        {
                            final Message message = MeshService.getInstance().getHandler().obtainMessage(
                                    217);
                            final Bundle bundle = new Bundle();
                            bundle.putInt("DeviceIdSrc", response.getValue().get(0).getDeviceId());
                            bundle.putInt("MESHREQUESTID", sequenceNumber);
                            SensorValue value = null;
                            SensorValue value2 = null;
                            if (response.getValue().get(0).getValue() != null)
                            {
                                // The cloud type is mapped back into SensorType by ordinal, and
                                // the reply's value list is turned into bytes by ByteUtil before
                                // it becomes the encoded value.
                                value = new SensorValue(SensorType
                                        .values()[response.getValue().get(0).getType().ordinal()]);
                                value.setEncodedValue(ByteUtil.toByteArray(response.getValue().get(0).getValue()));
                            }
                            if (response.getValue().get(0).getValue2() != null)
                            {
                                // The second value takes its type from type2 in the reply, not
                                // from the first type.
                                value2 = new SensorValue(SensorType.values()[response.getValue().get(0).getType2()
                                        .ordinal()]);
                                value2.setEncodedValue(ByteUtil
                                        .toByteArray(response.getValue().get(0).getValue2()));
                            }
                            
                            // Bundle accepts null parcelables, so a receiver must check both Value
                            // and Value2 for null before use.
                            bundle.putParcelable("Value", value);
                            bundle.putParcelable("Value2", value2);
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                    }
                };

                try
                {
                    /*
                     * Read the sensor value of the specified device via the Cloud access
                     * library.
                     */
                    SensorReadValueRequest request = new SensorReadValueRequest();
                    // type1 is mapped by ordinal; type2 is mapped only when present and otherwise
                    // left null in the request. An ordinal out of range throws
                    // ArrayIndexOutOfBoundsException, which the ApiException catch below does not
                    // handle.
                    request.setType(SensorReadValueRequest.TypeEnum.values()[type1.ordinal()]);
                    request.setType2(type2 != null ? SensorReadValueRequest.Type2Enum.values()[type2.ordinal()] : null); 
                    return sensorCloudApi.readValue(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService
                                    .getInstance().getMeshId()), String.valueOf(deviceId), MeshService
                                    .getInstance().getApplicationCode(), "csrmesh", 1, 1, request,
                            requestSentListener, responseListener);
                }
                catch (final ApiException e)
                {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // The Bluetooth read takes the SensorType arguments directly, with type2 still
                // possibly null.
                return SensorModel.getValue(deviceId, type1, type2);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Sets the repeat interval for one sensor type on the device; the cloud reply reuses the 219
     * code and keys of getState, so a handler cannot tell a set reply from a read reply by code
     * alone.
     */
    public static int setState(final int deviceId, final SensorType sensorType, final int repeatInterval)
    {
        /* Check the device ID */
        MeshChecks.checkDeviceId(deviceId);
        
        if (sensorType == null)
        {
            throw new IllegalArgumentException("sensorType can't be null");
        }

        switch (MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                // Check the REST parameters
                MeshService.getInstance().validateRestParams();
                final RequestSentListener requestSentListener = new RequestSentListener()
                {
                    @Override
                    public void onRequestSent(final int svcStatus, final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 219, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                    }
                };

                // Reply handling is the same as in getState, including reading only the first
                // state entry.
                final SensorStateCallback responseListener = new SensorStateCallback()
                {
                    @Override
                    public void onAckReceived(final SensorStateResponse response, final int svcStatus,
                                              final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 219, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                        else if (response != null)
                        {
                            final Message message = MeshService.getInstance().getHandler().obtainMessage(
                                    219);
                            final Bundle bundle = new Bundle();
                            bundle.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
                            bundle.putInt("MESHREQUESTID", sequenceNumber);                            
                            bundle.putInt("Type", response.getState().get(0).getType().ordinal());
                            bundle.putInt("RepeatInterval", response.getState().get(0).getRepeatInterval());
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                    }
                };

                final SensorSetStateRequest request = new SensorSetStateRequest();
                request.setType(SensorSetStateRequest.TypeEnum.values()[sensorType.ordinal()]);
                // repeatInterval is copied as given; no range check is made in this method.
                request.setRepeatInterval(repeatInterval);
                try
                {
                    /*
                     * Set the sensor state of the specified device via the Cloud access
                     * library.
                     */
                    return sensorCloudApi.setState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService
                                    .getInstance().getMeshId()), String.valueOf(deviceId), MeshService
                                    .getInstance().getApplicationCode(), "csrmesh", 1, 1, request,
                            requestSentListener, responseListener);
                }
                catch (final ApiException e)
                {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // The Bluetooth path takes the SensorType and repeat interval unchanged.
                return SensorModel.setState(deviceId, sensorType, repeatInterval);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * This method is used to write a single or a double sensor value to the device.
     */
    public static int setValue(final int deviceId, final SensorValue sensor1, final SensorValue sensor2, final boolean ackRequired)
    {
        /* Check the device ID */
        MeshChecks.checkDeviceId(deviceId);
        
        /* sensor1 cannot be null */
        if (sensor1 == null)
        {
            // A null sensor1 is rejected; sensor2 may be null for a single-value write.
            throw new IllegalArgumentException("sensor1 cannot be null.");
        }
        /* sensor1 type cannot be UNKNOWN */
        if (sensor1.getType() == SensorType.UNKNOWN)
           
        {
            // An UNKNOWN first type is refused before the bearer is read or any request is built.
            throw new IllegalArgumentException("Invalid sensor1 type.");
        }

        // Both bearers receive ackRequired; the cloud path sends each SensorValue as a cloud enum
        // plus an integer list, while the Bluetooth path sends the encoded type and encoded value
        // of each.
        switch (MeshService.getInstance().getActiveBearer())
        {
            case CLOUD:
                // Check the REST parameters
                MeshService.getInstance().validateRestParams();
                final RequestSentListener requestSentListener = new RequestSentListener()
                {
                    @Override
                    public void onRequestSent(final int svcStatus, final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 217, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                    }
                };

                // Reply handling matches getValue, but the value fields are read only when the
                // value list is non-null and non-empty and the first entry carries them; results
                // go out as 217 messages with Value and Value2 entries.
                final SensorValueCallback responseListener = new SensorValueCallback()
                {
                    @Override
                    public void onAckReceived(final SensorValueResponse response, final int svcStatus,
                                              final int sequenceNumber,
                                              final ErrorResponse errorResponse)
                    {
                        if (errorResponse != null)
                        {
                            MeshChecks.sendResult(deviceId, 217, sequenceNumber,
                                    errorResponse.getStatusCode());
                        }
                        else if (response != null)
                        {
                            final Message message = MeshService.getInstance().getHandler().obtainMessage(
                                    217);
                            final Bundle bundle = new Bundle();
                            bundle.putInt("DeviceIdSrc", response.getValue().get(0).getDeviceId());
                            bundle.putInt("MESHREQUESTID", sequenceNumber);
                            SensorValue value = null;
                            SensorValue value2 = null;
                            if (response.getValue() != null && response.getValue().size() > 0 && response.getValue().get(0).getValue() != null)
                            {
                                value = new SensorValue(SensorType
                                        .values()[response.getValue().get(0).getType().ordinal()]);
                                value.setEncodedValue(ByteUtil.toByteArray(response.getValue().get(0).getValue()));
                            }
                            if (response.getValue() != null && response.getValue().size() > 0 && response.getValue().get(0).getValue2() != null)
                            {
                                value2 = new SensorValue(SensorType.values()[response.getValue().get(0).getType2()
                                        .ordinal()]);
                                value2.setEncodedValue(ByteUtil
                                        .toByteArray(response.getValue().get(0).getValue2()));
                            }
                            
                            bundle.putParcelable("Value", value);
                            bundle.putParcelable("Value2", value2);
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                    }

                };

                // The write request carries sensor1's type, mapped by ordinal into the cloud enum,
                // and its encoded bytes converted to an integer list by ByteUtil.
                final SensorWriteValueRequest request = new SensorWriteValueRequest();
                request.setType(SensorWriteValueRequest.TypeEnum.values()[sensor1.getType().ordinal()]);
                request.setValue(ByteUtil.toIntegerList(sensor1.getEncodedValue()));
                // The second type and value are set only when sensor2 is given; otherwise they
                // stay unset in the request, and sensor2's type is mapped by ordinal like the
                // first.
                if (sensor2 != null)
                {
                    request.setType2(SensorWriteValueRequest.Type2Enum.values()[sensor2.getType().ordinal()]);
                    request.setValue2(ByteUtil.toIntegerList(sensor2.getEncodedValue()));
                }
                try
                {
                    /*
                     * Set the sensor value of the specified device via the Cloud access
                     * library.
                     */
                    return sensorCloudApi.writeValue(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService
                                    .getInstance().getMeshId()), String.valueOf(deviceId), MeshService
                                    .getInstance().getApplicationCode(), "csrmesh", 1, 1, ackRequired, request,
                            requestSentListener, responseListener);
                }
                catch (final ApiException e)
                {
                    // Only the message of the ApiException is carried into CloudApiException.
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // When sensor2 is null, both its encoded type and its encoded value are passed to
                // SensorModel as null.
                return SensorModel.setValue(deviceId, sensor1.getEncodedType(), sensor1.getEncodedValue(),
                        sensor2 == null ? null : sensor2.getEncodedType(),
                        sensor2 == null ? null : sensor2.getEncodedValue(), ackRequired);
            default:
                // Reached for any bearer other than CLOUD or BLUETOOTH.
                throw new IllegalStateException("No bearer selected.");
        }
    }
}

package com.calterex.csrmesh2;

import android.graphics.Color;
import android.util.Base64;

import com.calterex.csrmesh2.SensorValue.SensorType;
import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.AssetGetStateRequest;
import com.calterex.internal.mesh.client.api.model.AssetSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BatteryGetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerGetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetBeaconStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyAddRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyGetDevicesRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyRemoveRequest;
import com.calterex.internal.mesh.client.api.model.BeaconSetStatusRequest;
import com.calterex.internal.mesh.client.api.model.ConfigDiscoverDeviceRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetInfoRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetParametersRequest;
import com.calterex.internal.mesh.client.api.model.ConfigResetDeviceRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetDeviceIdentifierRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetParametersRequest;
import com.calterex.internal.mesh.client.api.model.DataSendRequest;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh.client.api.model.FirmwareGetVersionRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetNumberOfModelGroupidsRequest;
import com.calterex.internal.mesh.client.api.model.GroupSetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.IssueExtendedOpcodeMessageRequest;
import com.calterex.internal.mesh.client.api.model.LightGetStateRequest;
import com.calterex.internal.mesh.client.api.model.LightGetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.LightSetColorTempRequest;
import com.calterex.internal.mesh.client.api.model.LightSetLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetPowerLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetRgbRequest;
import com.calterex.internal.mesh.client.api.model.LightSetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PowerGetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerToggleStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorSetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;
import com.calterex.internal.mesh.client.api.model.TimeGetStateRequest;
import com.calterex.internal.mesh.client.api.model.TimeSetStateRequest;
import com.calterex.internal.mesh.client.api.model.TrackerFindRequest;
import com.calterex.internal.mesh.client.api.model.TuningGetStatsRequest;
import com.calterex.internal.mesh.client.api.model.TuningSetConfigRequest;
import com.calterex.internal.mesh.client.api.model.WatchdogSetIntervalRequest;
import com.calterex.internal.mesh_le.ByteUtil;
import com.calterex.internal.mesh_le.KeyStore;

import java.util.Arrays;

/**
 * Provides a standardised way for creating {@link MeshAction meshactions}.
 *
 */
public final class MeshActionFactory {

    /**
     * Get actuator model types.
     *
     * @param deviceId Target device to receive action
     * @param firstType Get the data to the response type starting from firstType
     * @return the action to be run by the mesh service.
     */
    public static MeshAction ActuatorModelApiGetTypes(int deviceId, SensorType firstType) {
            MeshChecks.checkDeviceId(deviceId);

            if (firstType == null)
            {
                throw new IllegalArgumentException ("firstType cannot be null.");
            }
            else if (firstType.ordinal() > SensorType.values ().length - 1)
            {
                throw new IllegalArgumentException ("firstType cannot be bigger than " +  (SensorType.values ().length - 1));
            }


            // Each method here follows the same order: check the arguments, build the REST model
            // request, create the MeshAction from the same arguments, then attach the request.
            // Checking comes first, so no action is built from refused input.
            ActuatorGetTypesRequest request = new ActuatorGetTypesRequest ();
            // The request enum is indexed by the SensorType ordinal, so both enums must declare
            // their constants in the same order. An ordinal past the end of FirstTypeEnum throws
            // ArrayIndexOutOfBoundsException, not IllegalArgumentException.
            request.setFirstType (ActuatorGetTypesRequest.FirstTypeEnum.values()[firstType.ordinal()]);

            MeshAction action = MeshAction.ActuatorModelApiGetTypes (deviceId, firstType);
            // The action and the attached request are built from the same arguments, so both
            // describe one message.
            action.setRestModelMessage (request);

            return action;
    }

    /**
    * Gets the actuator model value of one type.
    *
    * @param deviceId Target device to receive action, or MeshAction.DEVICE_ID_ALL > (0xffff)
    *                 to send to all devices in the mesh network.
    * @param type The type of the value requested
    * @return the action to be run by the mesh service.
    */
    public static MeshAction ActuatorModelApiGetValue(int deviceId, SensorType type) {
            MeshChecks.checkDeviceId(deviceId);

            if (type == null)
            {
                throw new IllegalArgumentException("type can't be null");
            }
            else
            {
                // Ordinal 0, the first constant declared in SensorType, is refused. Every other
                // type is mapped by ordinal into TypeEnum.
                if(type.ordinal() > 0)
                {
                    ActuatorGetValueAckRequest request = new ActuatorGetValueAckRequest ();
                    request.setType(ActuatorGetValueAckRequest.TypeEnum.values ()[type.ordinal()]);

                    MeshAction action = MeshAction.ActuatorModelApiGetValue(deviceId, type);
                    action.setRestModelMessage(request);

                    return action;
                }
                else
                {
                    throw new IllegalArgumentException("type can't be 0 or less");
                }
            }
    }


    /**
     * Sends an Actuator sensor value event to the actuator.
     *
     * @param deviceId Target device to receive action, or MeshAction.DEVICE_ID_ALL > (0xffff)
     *                 to send to all devices in the mesh network.
     * @param sensor the sensor and associated value to send to the actuator
     * @param ackRequired if <code>true</code> then the actuator will acknowledge receipt
     *                    of the message and this will generate a MeshRequestStatusEvent
     * @return the action to be run by the mesh service.
     */
    public static MeshAction ActuatorModelApiSetValue(int deviceId, SensorValue sensor, boolean ackRequired) {
        MeshChecks.checkDeviceId(deviceId);

        if (sensor == null)
            throw new IllegalArgumentException("Sensor cannot be null.");
        // UNKNOWN is refused before its ordinal is used as an index into TypeEnum below.
        if (sensor.getType() == SensorType.UNKNOWN)
            throw new IllegalArgumentException("Invalid sensor type.");

        ActuatorSetValueRequest request = new ActuatorSetValueRequest ();
        request.setType (ActuatorSetValueRequest.TypeEnum.values ()[sensor.getType ().ordinal ()]);

        byte[] sensorBytes = sensor.getEncodedValue();
        Integer[] value = new Integer[sensorBytes.length];
        for(int i = 0; i < sensorBytes.length; i++)
        {
            // new Integer(byte) sign-extends, so encoded bytes of 0x80 and above reach the request
            // as negative values, e.g. 0xFF becomes -1. The list keeps the length and order of
            // getEncodedValue().
            value[i] = new Integer(sensorBytes[i]);
        }
        request.setValue(Arrays.asList(value));

        MeshAction action = MeshAction.ActuatorModelApiSetValue(deviceId, sensor, ackRequired);
        action.setRestModelMessage(request);

        return action;

    }

    /**
     * Gets the state of the tracker asset device
     *
     * @param deviceId The target device.
     * @return the action to be run by the mesh service.
     */
    public static MeshAction AssetModelApiGetState(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);

        AssetGetStateRequest request = new AssetGetStateRequest ();

        MeshAction action = MeshAction.AssetModelApiGetState (deviceId);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Updates the state of the asset device.
     *
     * @param deviceId The target device.
     * @return the action to be run by the mesh service.
     */
    public static MeshAction AssetModelApiSetState(int deviceId, int interval, int sideEffects,
                                                   int toDestinationId, int txPower, int numAnnounces,
                                                   int announceInterval) {
        MeshChecks.checkDeviceId(deviceId);

        // The six asset settings go into the request unchecked, and the same values go to the
        // MeshAction.
        AssetSetStateRequest request = new AssetSetStateRequest ();
        request.setInterval (interval);
        request.setSideEffects (sideEffects);
        request.setToDestinationId (toDestinationId);
        request.setTxPower (txPower);
        request.setNumAnnounces (numAnnounces);
        request.setAnnounceInterval (announceInterval);

        MeshAction action = MeshAction.AssetModelApiSetState (deviceId, interval, sideEffects, toDestinationId,
                txPower, numAnnounces, announceInterval);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sets the attention characteristic defined by the mesh specification.
     *
     * @param deviceId The target device.
     * @param attractAttention Indicates whether the attention of the user is needed or not.
     * @param duration Attract action duration time.
     * @return the action to be run by the mesh service.
     */
    public static MeshAction AttentionModelApiSetState(int deviceId, boolean attractAttention, int duration) {
        MeshChecks.checkDeviceId(deviceId);

        // Only the upper bound is checked, so any duration up to 65535 passes.
        if (duration > 0x0000FFFF)
            throw new IllegalArgumentException("Duration cannot be larger than 65535");

        AttentionSetStateRequest request = new AttentionSetStateRequest ();
        // true picks AttractAttentionEnum.values()[1] and false picks values()[0].
        request.setAttractAttention (AttentionSetStateRequest.AttractAttentionEnum.values ()[boolToInt (attractAttention)]);
        request.setDuration (duration);

        MeshAction action = MeshAction.AttentionModelApiSetState (deviceId, attractAttention, duration);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Gets the state of the battery level.
     *
     * @param deviceId The target device.
     * @return the action to be run by the mesh service.
     */
    public static MeshAction BatteryModelApiGetState(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);


        BatteryGetStateRequest request = new BatteryGetStateRequest ();

        MeshAction action = MeshAction.BatteryModelApiGetState (deviceId);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Gets the current beacon payload.
     *
     * @param deviceId The target device.
     * @param payloadType The beacon type.
     * @return the action to be run by the mesh service.
     */
    public static MeshAction BeaconModelApiGetBeaconPayload(int deviceId, BeaconType payloadType) {
        MeshChecks.checkDeviceId(deviceId);

        if (payloadType == null)
            throw new IllegalArgumentException("payloadType cannot be null.");

        BeaconGetPayloadRequest request = new BeaconGetPayloadRequest ();
        // BeaconType ordinals index PayloadTypeEnum directly, so the two enums must keep the same
        // constant order.
        request.setPayloadType (BeaconGetPayloadRequest.PayloadTypeEnum.values ()[payloadType.ordinal ()]);

        MeshAction action = MeshAction.BeaconModelApiGetBeaconPayload (deviceId, payloadType);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Gets information about what payloads can be transmitted by a device.
     *
     * @param deviceId The target device.
     * @return the action to be run by the mesh service.
     */
    public static MeshAction BeaconModelApiGetBeaconTypes(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);

        BeaconGetTypesRequest request = new BeaconGetTypesRequest ();

        MeshAction action = MeshAction.BeaconModelApiGetBeaconTypes (deviceId);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Gets the beacon status.
     *
     * @param deviceId The target device.
     * @param type The beacon type.
     * @return the action to be run by the mesh service.
     */
    public static MeshAction BeaconModelApiGetStatus(int deviceId, BeaconType type) {
        MeshChecks.checkDeviceId(deviceId);

        if (type == null)
        {
            throw new IllegalArgumentException("type cannot be null.");
        }

        BeaconGetBeaconStatusRequest request = new BeaconGetBeaconStatusRequest ();
        // BeaconType ordinals index BeaconTypeEnum directly, so the two enums must keep the same
        // constant order.
        request.setBeaconType (BeaconGetBeaconStatusRequest.BeaconTypeEnum.values ()[type.ordinal ()]);

        MeshAction action = MeshAction.BeaconModelApiGetStatus (deviceId, type);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Sets the Beacon Configuration State characteristic defined by the mesh specification.
     *
     * @param deviceId The target device.
     * @param type The beacon type.
     * @param beaconInterval Interval between beacon transmissions.
     * @param meshInterval Interval between Mesh Packet Advertisements, during Mesh Service advertisements only.
     * @param meshTime Duration of Mesh Service advertisements per beacon interval.
     * @param txPower Transmit power of the broadcaster.
     * @return the action to be run by the mesh service.
     */
    public static MeshAction BeaconModelApiSetStatus(int deviceId, BeaconType type,
                                                     int beaconInterval, int meshInterval, int meshTime, int txPower) {
        MeshChecks.checkDeviceId(deviceId);

        // 0x64 is 100, so the accepted interval is 0 to 100 inclusive, which in centiseconds is at
        // most 1 second.
        if (beaconInterval < 0 || beaconInterval > 0x64)
        {
            throw new IllegalArgumentException(String.format (
                    "Beacon interval must be in range of 0x%4x and 0x%4x centiseconds.",
                    0, 0x64));
        }

        // The range is signed and symmetric, -127 to 127 inclusive, so -128 is refused.
        if (txPower < -0x7F || txPower > 0x7F)
        {
            throw new IllegalArgumentException(String.format (
                    "Beacon TX Power must be in range of 0x%4x and 0x%4x dbM.",
                    -0x7F, 0x7F));
        }

        BeaconSetStatusRequest request = new BeaconSetStatusRequest ();
        // A null type fails here with NullPointerException from ordinal(). Otherwise BeaconType
        // and BeaconTypeEnum must keep the same constant order.
        request.setBeaconType (BeaconSetStatusRequest.BeaconTypeEnum.values ()[type.ordinal ()]);
        request.setBeaconInterval (beaconInterval);
        request.setMeshInterval (meshInterval);
        request.setMeshTime (meshTime);
        request.setTxPower (txPower);

        MeshAction action = MeshAction.BeaconModelApiSetStatus (deviceId, type,
                beaconInterval, meshInterval, meshTime, txPower);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Requests a beacon server to add devices to a beacon payload.
     *
     * @param deviceId The target device.
     * @param positivePolarity positivePolarity.
     * @param allDevices All devices.
     * @param deviceAddresses Device addresses
     * @return the action which when invoked will send the request.
     */
    public static MeshAction BeaconProxyModelApiAddProxy(
            int deviceId, boolean positivePolarity, boolean allDevices, int[] deviceAddresses) {
        MeshChecks.checkDeviceId(deviceId);

        // Between 1 and 8 addresses are accepted. A null array fails with NullPointerException
        // when its length is read.
        if (deviceAddresses.length < 1 || deviceAddresses.length > 8)
        {
            throw new IllegalArgumentException(String.format (
                    "Device Addresses array is out of range 0x%4x and 0x%4x.",
                    1, 8));
        }

        // The count and two flags share one int: bits 0-3 hold the address count (1 to 8 after the
        // check above), bit 6 marks positive polarity and bit 7 marks all devices. For example, 3
        // addresses with positive polarity give 0x03 | 0x40 = 0x43.
        int numDevices = (byte)deviceAddresses.length;
        if (positivePolarity)
        {
            // Bit 6 cannot collide with the count, which is at most 8 and so uses only bits 0-3.
            numDevices |= (byte)0x40;
        }

        if (allDevices)
        {
            numDevices |= (byte)0x80;
        }

        BeaconProxyAddRequest request = new BeaconProxyAddRequest ();
        request.setNumDevices (numDevices);

        // Addresses are boxed one per entry in the given order. The list length equals the count
        // held in the low bits of numDevices.
        Integer[] address = new Integer[deviceAddresses.length];
        for (int i = 0; i < deviceAddresses.length; i++)
        {
            address [i] = new Integer (deviceAddresses[i]);
        }
        request.setDeviceAddresses (Arrays.asList (address));

        MeshAction action = MeshAction.BeaconProxyModelApiAddProxy (deviceId, positivePolarity,
                allDevices, deviceAddresses);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Requests the devices currently included in beacon payloads of a BPS.
     * The response will be a list of device id's.
     *
     * @param deviceId The target device.
     * @return the action to be run by the mesh service.
     */
    public static MeshAction BeaconProxyModelApiGetProxyDevices(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);

        BeaconProxyGetDevicesRequest request = new BeaconProxyGetDevicesRequest ();

        MeshAction action = MeshAction.BeaconProxyModelApiGetProxyDevices (deviceId);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Requests a Beacon Proxy Server to remove devices to a beacon payload.
     *
     * @param deviceId The target device.
     * @param positivePolarity positivePolarity.
     * @param deviceAddresses Device addresses
     * @return the action which when invoked will send the request.
     */
    public static MeshAction BeaconProxyModelApiRemoveProxy(
            int deviceId, boolean positivePolarity, int[] deviceAddresses) {
        MeshChecks.checkDeviceId(deviceId);

        // This uses the same layout as BeaconProxyModelApiAddProxy: the count in the low bits and
        // bit 6 for positive polarity. There is no all-devices flag for removal.
        int numDevices = (byte)deviceAddresses.length;

        if (positivePolarity)
        {
            numDevices |= (byte)0x40;
        }

        BeaconProxyRemoveRequest request = new BeaconProxyRemoveRequest ();
        request.setNumDevices (numDevices);

        Integer[] address = new Integer[deviceAddresses.length];
        for (int i = 0; i < deviceAddresses.length; i++)
        {
            address [i] = new Integer (deviceAddresses[i]);
        }
        request.setDeviceAddresses (Arrays.asList (address));

        MeshAction action = MeshAction.BeaconProxyModelApiRemoveProxy (deviceId, positivePolarity, deviceAddresses);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Gets the bearer model state.
     *
     * @param deviceId The target device.
     * @return the action to be run by the mesh service.
     */
    public static MeshAction BearerModelApiGetState(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);

        BearerGetStateRequest request = new BearerGetStateRequest ();

        MeshAction action = MeshAction.BearerModelApiGetState (deviceId);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sets the bearer model state.
     *
     * @param deviceId The target device.
     * @param bearerRelayActive Indicates bearers active for transmissions and relays.
     * @param bearerEnabled Indicates enable/disable of bearers per device.
     * @param bearerPromiscuous Promiscuous bearers.
     * @return the action to be run by the mesh service.
     */
    public static MeshAction BearerModelApiSetState(int deviceId, int bearerRelayActive, int bearerEnabled, int bearerPromiscuous) {
        MeshChecks.checkDeviceId(deviceId);

        // Each bearer field is a 16-bit mask, 0 to 0xFFFF (65535). The checks run in field order,
        // so only the first bad field is reported.
        if (bearerRelayActive < 0 || bearerRelayActive > 0xFFFF)
        {
            throw new IllegalArgumentException("bearerRelayActive is a 16-bit field.");
        }

        if (bearerEnabled < 0 || bearerEnabled > 0xFFFF)
        {
            throw new IllegalArgumentException("bearerEnabled is a 16-bit field.");
        }

        if (bearerPromiscuous < 0 || bearerPromiscuous > 0xFFFF)
        {
            throw new IllegalArgumentException("promiscuous is a 16-bit field.");
        }

        BearerSetStateRequest request = new BearerSetStateRequest ();
        request.setBearerRelayActive (bearerRelayActive);
        request.setBearerEnabled (bearerEnabled);
        request.setBearerPromiscuous (bearerPromiscuous);

        MeshAction action = MeshAction.BearerModelApiSetState(
                deviceId, bearerRelayActive, bearerEnabled, bearerPromiscuous);
        action.setRestModelMessage(request);

        return action;
    }

    /**
     * Will discover devices belong to the same mesh network.
     *
     * @param deviceId The target device.
     *                 <strong>Note:</strong> By using {@link MeshAction#DEVICE_ID_ALL} this action will be sent to all devices in the mesh.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction ConfigModelApiDiscoverDevice(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);

        ConfigDiscoverDeviceRequest request = new ConfigDiscoverDeviceRequest ();

        MeshAction action = MeshAction.ConfigModelApiDiscoverDevice (deviceId);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Gets the device information
     *
     * @param deviceId The target device.
     * @param info The info value.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction ConfigModelApiGetInfo(int deviceId, DeviceInfo info) {
        MeshChecks.checkDeviceId(deviceId);

        ConfigGetInfoRequest request = new ConfigGetInfoRequest ();
        // info is mapped by ordinal into InfoEnum, so the two enums must keep the same order. A
        // null info fails with NullPointerException.
        request.setInfo (ConfigGetInfoRequest.InfoEnum.values ()[info.ordinal ()]);

        MeshAction action = MeshAction.ConfigModelApiGetInfo (deviceId, info);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Gets the message parameter settings for a specific device.
     *
     * @param deviceId The target device.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction ConfigModelApiGetMessageParameters(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);


        ConfigGetMessageParamsRequest request = new ConfigGetMessageParamsRequest ();
        MeshAction action = MeshAction.ConfigModelApiGetMessageParameters (deviceId);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Gets the bearer parameter settings for a specific device.
     *
     * @param deviceId The target device.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction ConfigModelApiGetParameters(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);

        ConfigGetParametersRequest request = new ConfigGetParametersRequest ();

        MeshAction action = MeshAction.ConfigModelApiGetParameters (deviceId);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Will reset the target device such that it leaves the current mesh network.
     *
     * @param deviceId The target device.
     * @param address the 48-bit bluetooth address of the device
     * @param resetKey ID for the device reset
     * @return the action which when invoked will send the request.
     */
    public static MeshAction ConfigModelApiResetDevice(int deviceId, long address, byte[] resetKey) {
        ConfigResetDeviceRequest request = new ConfigResetDeviceRequest ();

        byte deviceHash[]=new byte[8];
        // The address is packed into an 8-byte buffer, which is the input to the keyed hash below.
        ByteUtil.putLong(address, deviceHash, 0, 8, true);

        try {
            // Any exception from the keyed hash is rethrown as IllegalArgumentException, and the
            // original is not kept as its cause. Callers therefore see one exception type for a
            // bad key.
            deviceHash=KeyStore.computeKeyedHash(deviceHash,resetKey,8);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Invalid resetKey.");
        }

        // A null result is refused too, so the signature set below always comes from a non-null
        // hash.
        if (deviceHash==null)
        {
            throw new IllegalArgumentException("Invalid deviceHash.");
        }

        //the request needs the data as integers
        Integer[] values=new Integer[deviceHash.length];
        for (int i=0;i<deviceHash .length;i++)
        {
            // Each hash byte is sign-extended, so bytes of 0x80 and above appear as negative
            // Integers.
            values[i]=new Integer(deviceHash[i]);
        }
        // Only the hashed bytes go into the request. The raw address and resetKey go to the
        // MeshAction below instead.
        request.setSignature (Arrays.asList (values));

        MeshAction action = MeshAction.ConfigModelApiResetDevice (deviceId, address,resetKey);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Sets the Device Id for a device.
     *
     * @param deviceId The target device.
     * @param address the 48-bit bluetooth address of the device
     * @param newDeviceId Device id to set
     * @return the action which when invoked will send the request.
     */
    public static MeshAction ConfigModelApiSetDeviceId(int deviceId, long address, int newDeviceId) {
        MeshChecks.checkDeviceId(deviceId);

        // Id 0 is refused, so the new id must lie in 1 to 0xffff (65535).
        if (newDeviceId < 1 || newDeviceId > 0xffff)
        {
            throw new IllegalArgumentException(String.format (
                    "Device id out of range. Must be between 0x%4x and 0x%4x.",
                    1, 0xffff));
        }

        ConfigSetDeviceIdentifierRequest request = new ConfigSetDeviceIdentifierRequest ();

        byte[] deviceHash = new byte[8];
        // Here the packed address itself is sent as the device hash. No keyed hash is applied,
        // unlike ConfigModelApiResetDevice.
        ByteUtil.putLong(address, deviceHash, 0, 8, true);
        Integer[] values=new Integer[deviceHash.length];
        //the request needs the data as integers
        for (int i=0;i<deviceHash .length;i++)
        {
            // Each address byte is sign-extended, so bytes of 0x80 and above appear as negative
            // Integers.
            values[i]=new Integer(deviceHash[i]);
        }

        request.setDeviceHash (Arrays.asList (values));
        request.setDeviceId (newDeviceId);

        MeshAction action = MeshAction.ConfigModelApiSetDeviceId (deviceId, address, newDeviceId);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Sets message parameter settings on a device.
     *
     * @param deviceId The target device.
     * @param txQueueSize Device tx Q size
     * @param relayRepeatCount Device relay repeat count
     * @param deviceRepeatCount Device repeat count
     * @return the action which when invoked will send the request.
     */
    public static MeshAction ConfigModelApiSetMessageParameters(
            int deviceId, int txQueueSize, int relayRepeatCount, int deviceRepeatCount) {
        MeshChecks.checkDeviceId(deviceId);

        // This is one combined check: any of the three values outside 0..255 raises the same
        // exception, without naming which one.
        if (txQueueSize < 0 || relayRepeatCount < 0 || deviceRepeatCount < 0 ||
                txQueueSize > 0xFF || relayRepeatCount > 0xFF || deviceRepeatCount > 0xFF)
        {
            throw new IllegalArgumentException("All parameters must be in range 0-255");
        }

        ConfigSetMessageParamsRequest request = new ConfigSetMessageParamsRequest ();
        request.setTxQueueSize (txQueueSize);
        request.setRelayRepeatCount (relayRepeatCount);
        request.setDeviceRepeatCount (deviceRepeatCount);

        MeshAction action = MeshAction.ConfigModelApiSetMessageParameters (
                deviceId, txQueueSize, relayRepeatCount, deviceRepeatCount);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Sets the bearer parameters
     *
     * @param deviceId The target device.
     * @param txInterval Tx Interval
     * @param txDuration Tx Duration
     * @param rxDutyCycle Rx Duty Cycle
     * @param txPower Tx Power
     * @param timeToLive Time to live
     * @return the action which when invoked will send the request.
     */
    public static MeshAction ConfigModelApiSetParameters(
            int deviceId, int txInterval, int txDuration, int rxDutyCycle, int txPower, int timeToLive) {
        MeshChecks.checkDeviceId(deviceId);

        // txInterval and txDuration are 16-bit (0 to 65535) and the other three values are 8-bit
        // (0 to 255). This includes txPower, which here is unsigned, unlike the -127..127 range in
        // BeaconModelApiSetStatus.
        if (txInterval < 0 || txInterval > 0xffff)
        {
            throw new IllegalArgumentException("txInterval parameter is out of range.");
        }

        if (txDuration < 0 || txDuration > 0xffff)
        {
            throw new IllegalArgumentException("txDuration parameter is out of range.");
        }

        if (rxDutyCycle < 0 || rxDutyCycle > 0xff)
        {
            throw new IllegalArgumentException("rxDutyCycle parameter is out of range.");
        }

        if (txPower < 0 || txPower > 0xff)
        {
            throw new IllegalArgumentException("txPower parameter is out of range.");
        }

        if (timeToLive < 0 || timeToLive > 0xff)
        {
            throw new IllegalArgumentException("timeToLive parameter is out of range.");
        }

        ConfigSetParametersRequest request = new ConfigSetParametersRequest ();
        request.setTxInterval (txInterval);
        request.setTxDuration (txDuration);
        request.setRxDutyCycle (rxDutyCycle);
        request.setTxPower (txPower);
        request.setTimeToLive (timeToLive);

        MeshAction action = MeshAction.ConfigModelApiSetParameters (
                deviceId, txInterval, txDuration, rxDutyCycle, txPower, timeToLive);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * A message to send a chunk of data (or arbitrary bytes) to a device. Up to 10 bytes are allowed.
     *
     * @param deviceId The target device.
     * @param data Data to send
     * @return the action to be run.
     */
    public static MeshAction DataModelApiSendData(int deviceId, byte data[]) {
        MeshChecks.checkDeviceId(deviceId);

        // Up to 10 bytes pass, including an empty array. A null array fails with
        // NullPointerException when its length is read.
        if (data.length > 10)
        {
            throw new IllegalArgumentException("Maximum data length is 10 bytes");
        }

        DataSendRequest request = new DataSendRequest ();

        Integer[] value = new Integer[data.length];
        for (int i = 0; i < data.length; i++)
        {
            value[i] = new Integer (data[i]);
        }
        request.setDataOctets (Arrays.asList (value));

        MeshAction action = MeshAction.DataModelApiSendData (deviceId, data);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Diagnostic Model Api Get Stats.
     *
     * @param deviceId The target device.
     * @param missingReplyParts Missing reply parts
     * @return the action which when invoked will send the request.
     */
    public static MeshAction DiagnosticModelApiGetStats(int deviceId, int missingReplyParts) {
        MeshChecks.checkDeviceId(deviceId);

        // No REST model message is attached. The MeshAction is returned as built, and
        // missingReplyParts is not range-checked here.
        return MeshAction.DiagnosticModelApiGetStats (deviceId, missingReplyParts);
    }

    /**
     * Notifies a Vendor Extension Conflict.
     *
     * @param providerCode Provider code.
     * @param opcode Opcode.
     * @param reason Reason.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction ExtensionModelApiNotifyConflict(String providerCode, int opcode, int reason) {
        if (providerCode == null)
        {
            throw new IllegalArgumentException("providerCode can't be null.");
        }

        // The opcode is a 16-bit field (0 to 0xFFFF) and the reason an 8-bit one (0 to 0xFF).
        if ((opcode < 0) || (opcode > 0xFFFF))
        {
            throw new IllegalArgumentException("proposedOpcode value must be between 0 and 0xFFFF");
        }

        if ((reason < 0) || (reason > 0x000000FF))
        {
            throw new IllegalArgumentException("Reason value must be between 0 and 0xFF");
        }

        // This action takes no device id and gets no REST model message; the MeshAction is
        // returned as built.
        return MeshAction.ExtensionModelApiNotifyConflict (providerCode, opcode, reason);
    }

    /**
     * Requests a Vendor Extension.
     *
     * @param providerCode Provider code.
     * @param opcode Opcode.
     * @param range Range.
     * @return the action which when invoked will send the request, or null if no hash could be
     *         computed for the provider code.
     */
    public static MeshAction ExtensionModelApiRequestExtension(String providerCode, int opcode, int range) {
        if (providerCode == null)
        {
            throw new IllegalArgumentException("providerCode value can't be null.");
        }

        if ((opcode < 0) || (opcode > 0xFFFF))
        {
            throw new IllegalArgumentException("proposedOpcode value must be between 0 and 0xFFFF");
        }

        // range is a 7-bit field, 0 to 127.
        if ((range < 0) || (range > 0x7F))
        {
            throw new IllegalArgumentException("range value must be between 0 and 127");
        }

        // A null hash is not an error here: no action is built and the method returns null, as its
        // javadoc states. Callers must check the result.
        byte deviceHash[] = KeyStore.computeHash (providerCode);

        if (deviceHash != null)
        {

            ExtensionRequestRequest request = new ExtensionRequestRequest ();

            Integer[] values = new Integer[deviceHash.length];

            for (int i = 0; i < deviceHash.length; i++)
            {
                // Hash bytes are boxed in order and sign-extended, so 0xFF becomes -1.
                values[i] = new Integer (deviceHash[i]);
            }

            request.setExtensionHash (Arrays.asList (values));
            request.setProposedOpCode (opcode);
            request.setRange (range);

            MeshAction action = MeshAction.ExtensionModelApiRequestExtension (providerCode, opcode, range);
            action.setRestModelMessage (request);

            return action;

        }
        // Reached only when computeHash returned null. Bad arguments throw above instead.
        return null;
    }

    /**
     * Sends a customised message to a device.
     *
     * NOTE: The length of <code>data</code> must not exceed 10 bytes, or 9 with a 16-bit opcode.
     *
     * @param deviceId The target device.
     * @param opcode Opcode.
     * @param data Data
     * @return the action which when invoked will send the request.
     */
    public static MeshAction ExtensionModelApiSendMessage(int deviceId, int opcode, byte[] data) {
        MeshChecks.checkDeviceId(deviceId);

        if (data == null)
        {
            throw new IllegalArgumentException("data can't be null.");
        }

        // As in ExtensionModelApi.sendMessage: 10 bytes at most with a one-byte opcode and 9 with
        // a two-byte one. An empty array passes.
        int lengthCheck = opcode > 0xFF ? 9 : 10;
        if(data.length > lengthCheck)
        {
            throw new IllegalArgumentException("data length must not be greater than " + lengthCheck);
        }

        // One-byte opcodes as before, and the two-byte range 0x8000 to 0xFFFF that
        // ExtensionModelApi.sendMessage allows.
        if((opcode < 0) || ((opcode > 0XFF) && (opcode < 0x8000)) || opcode > 0xFFFF)
        {
            throw new IllegalArgumentException("Opcode must be between 0x00 and 0xFF or 0x8000 and 0xFFFF");
        }

        IssueExtendedOpcodeMessageRequest request = new IssueExtendedOpcodeMessageRequest ();
        // The mask keeps the low 16 bits. Since opcode was limited to 0..0xFFFF above, the value
        // passes through unchanged, e.g. 0x8042 stays 0x8042.
        request.setOpcode (0x0000FFFF & opcode);
        // The payload is sent as Base64 text. NO_WRAP keeps it on one line with no trailing
        // newline; 10 bytes encode to 16 characters.
        request.setPayload (Base64.encodeToString (data, Base64.NO_WRAP));

        MeshAction action = MeshAction.ExtensionModelApiSendMessage (deviceId, opcode, data);
        action.setRestModelMessage (request);

        return action;

    }


    /**
     * Gets the device's version info.
     *
     * @param deviceId The target device.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction FirmwareModelApiGetVersionInfo(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);

        FirmwareGetVersionRequest request = new FirmwareGetVersionRequest ();

        MeshAction action = MeshAction.FirmwareModelApiGetVersionInfo (deviceId);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Informs the target device that its firmware is out of date.
     *
     * @param deviceId The target device.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction FirmwareModelApiSetUpdateRequired(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);

        // No REST model message is attached; the MeshAction is returned as built.
        return MeshAction.FirmwareModelApiSetUpdateRequired (deviceId);
    }

    /**
     * Gets the group Id for the instance's model specification.
     *
     * @param deviceId The target device.
     * @param model Model.
     * @param groupIndex Group index
     * @return the action which when invoked will send the request.
     */
    public static MeshAction GroupModelApiGetModelGroupId(int deviceId, int model, int groupIndex) {
        MeshChecks.checkDeviceId(deviceId);

        // model, groupIndex and instance each fit in one byte (0 to 255).
        if (model < 0 || model > 255)
        {
            throw new IllegalArgumentException("model field range is 0 to 255");
        }

        if(groupIndex < 0 || groupIndex > 255)
        {
            throw new IllegalArgumentException("groupIndex field range is 0 to 255");
        }


        GroupGetModelGroupidRequest request = new GroupGetModelGroupidRequest ();
        request.setModel (model);
        request.setGroupIndex (groupIndex);

        MeshAction action = MeshAction.GroupModelApiGetModelGroupId (deviceId, model, groupIndex);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Gets the numer of group Ids for a model
     *
     * @param deviceId The target device.
     * @param model Model
     * @return the action which when invoked will send the request.
     */
    public static MeshAction GroupModelApiGetNumberOfModelGroupIds(int deviceId, int model) {
        MeshChecks.checkDeviceId(deviceId);

        if (model < 0 || model > 255)
        {
            throw new IllegalArgumentException("model field range is 0 to 255");
        }

        GroupGetNumberOfModelGroupidsRequest request = new GroupGetNumberOfModelGroupidsRequest ();
        request.setModel (model);

        MeshAction action = MeshAction.GroupModelApiGetNumberOfModelGroupIds (deviceId, model);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sets the group Id for the instance's model specification.
     *
     * @param deviceId The target device.
     * @param model Model
     * @param groupIndex Group index
     * @param instance Instance.
     * @param groupId Group id
     * @return the action which when invoked will send the request.
     */
    public static MeshAction GroupModelApiSetModelGroupId(
            int deviceId, int model, int groupIndex, int instance, int groupId) {
        MeshChecks.checkDeviceId(deviceId);

        if (model < 0 || model > 255)
        {
            throw new IllegalArgumentException("model field range is 0 to 255");
        }

        if (groupIndex < 0 || groupIndex > 255)
        {
            throw new IllegalArgumentException("groupIndex field range is 0 to 255");
        }

        if (instance < 0 || instance > 255)
        {
            throw new IllegalArgumentException("instance field range is 0 to 255");
        }

        // groupId is 16-bit, and 0 is accepted as well as 65535.
        if(groupId < 0 || groupId > 65535)
        {
            throw new IllegalArgumentException("groupId field range is 0 to 65535");
        }

        GroupSetModelGroupidRequest request = new GroupSetModelGroupidRequest ();
        request.setModel (model);
        request.setGroupIndex (groupIndex);
        request.setInstance (instance);
        request.setGroupId (groupId);

        MeshAction action = MeshAction.GroupModelApiSetModelGroupId (deviceId, model, groupIndex, instance, groupId);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Large Object Transfer Model API Announce.
     *
     * @param deviceId The target device.
     * @param transferId Transfer id
     * @param objectSize Object size
     * @param chunkSize Chunk size
     * @param numChunks Number of chunks
     * @param timeout Timout
     * @return the action which when invoked will send the request.
     */
    public static MeshAction LargeObjectTransferModelApiAnnounce(
            int deviceId, int transferId, int objectSize, int chunkSize, int numChunks, int timeout) {
        MeshChecks.checkDeviceId(deviceId);

        // None of the transfer values are checked and no REST model message is attached; the
        // MeshAction is returned as built.
        return MeshAction.LargeObjectTransferModelApiAnnounce (
                deviceId, transferId, objectSize, chunkSize, numChunks, timeout);
    }

    /**
     * Gets the current state of the light model.
     *
     * @param deviceId The target device.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction LightModelApiGetState(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);

        LightGetStateRequest request = new LightGetStateRequest ();

        MeshAction action = MeshAction.LightModelApiGetState (deviceId);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Gets the level of the main light and augmented lights.
     *
     * @param deviceId The target device.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction LightModelApiGetWhite(int deviceId) {
        MeshChecks.checkDeviceId(deviceId);

        LightGetWhiteRequest request = new LightGetWhiteRequest ();

        MeshAction action = MeshAction.LightModelApiGetWhite (deviceId);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sets the light colour temperature
     *
     * @param deviceId The target device.
     * @param colorTemperature Colour temperature
     * @param duration Duration
     * @return the action which when invoked will send the request.
     */
    public static MeshAction LightModelApiSetColorTemperature(int deviceId, int colorTemperature, int duration) {

        // Both values are 16-bit (0 to 65535). Duration is checked first, so it is reported when
        // both are bad.
        if (duration < 0 || duration > 65535)
        {
            throw new IllegalArgumentException("duration field range is 0 to 65535");
        }

        if(colorTemperature < 0 || colorTemperature > 65535)
        {
            throw new IllegalArgumentException("colorTemperature field range is 0 to 65535");
        }

        LightSetColorTempRequest request = new LightSetColorTempRequest ();
        request.setColorTemperature (colorTemperature);
        request.setTempDuration (duration);

        MeshAction action = MeshAction.LightModelApiSetColorTemperature (deviceId, colorTemperature, duration);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Sets the level of the main light.
     *
     * @param deviceId The target device.
     * @param level Brightness
     * @param ackRequired Acknowledge required
     * @return the action which when invoked will send the request.
     */
    public static MeshAction LightModelApiSetLevel(int deviceId, int level, boolean ackRequired) {
        MeshChecks.checkDeviceId(deviceId);

        if ((level < 0) || (level > 255))
        {
            throw new IllegalArgumentException("Level must be between 0 and 255");
        }

        LightSetLevelRequest request = new LightSetLevelRequest ();
        request.setLevel (level);

        // ackRequired goes only to the MeshAction. The request model carries the level alone.
        MeshAction action = MeshAction.LightModelApiSetLevel (deviceId, level, ackRequired);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sets the light's brightness and power state.
     *
     * @param deviceId The target device.
     * @param powerState Power state
     * @param level Brightness
     * @param levelDuration Level duration
     * @param sustain Sustain
     * @param decay Decay
     * @param ackRequired Acknowledge required
     * @return the action which when invoked will send the request.
     */
    public static MeshAction LightModelApiSetPowerLevel
    (
            int deviceId,
            PowerState powerState,
            int level,
            int levelDuration,
            int sustain,
            int decay,
            boolean ackRequired
    ) {
        MeshChecks.checkDeviceId(deviceId);

        if (powerState == null)
        {
            throw new IllegalArgumentException("powerState can't be null.");
        }

        // level is 8-bit, while levelDuration, sustain and decay are 16-bit. They are checked in
        // that order.
        if (level < 0 || level > 255)
        {
            throw new IllegalArgumentException("level field range is 0 to 255");
        }

        if (levelDuration < 0 || levelDuration > 65535)
        {
            throw new IllegalArgumentException("duration field range is 0 to 65535");
        }

        if (sustain < 0 || sustain > 65535)
        {
            throw new IllegalArgumentException("sustain field range is 0 to 65535");
        }

        if(decay < 0 || decay > 65535)
        {
            throw new IllegalArgumentException("decay field range is 0 to 65535");
        }

        LightSetPowerLevelRequest request = new LightSetPowerLevelRequest ();
        // PowerState ordinals index PowerEnum directly, so the two enums must keep the same
        // constant order.
        request.setPower (LightSetPowerLevelRequest.PowerEnum.values ()[powerState.ordinal ()]);
        request.setLevel (level);
        request.setLevelDuration (levelDuration);
        request.setSustain (sustain);
        request.setDecay (decay);

        MeshAction action = MeshAction.LightModelApiSetPowerLevel(
                deviceId, powerState, level, levelDuration, sustain, decay, ackRequired);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sets the RGB light model
     *
     * @param deviceId The target device.
     * @param argb ARGB values
     * @param colorDuration Colour duration
     * @param ackRequired Acknowledge required
     * @return the action which when invoked will send the request.
     */
    public static MeshAction LightModelApiSetRgb(int deviceId, int argb, int colorDuration, boolean ackRequired){
        MeshChecks.checkDeviceId(deviceId);

        // colorDuration is the only value checked here, because every int is a valid ARGB colour.
        if(colorDuration < 0 || colorDuration > 65535)
        {
            throw new IllegalArgumentException("colorDuration field range is 0 to 65535");
        }

        LightSetRgbRequest request = new LightSetRgbRequest ();
        // The alpha byte of the ARGB int is sent as the level. For argb 0x80FF8000 this gives
        // level 128, red 255, green 128 and blue 0. Each Color accessor takes one 8-bit channel,
        // so every int yields values from 0 to 255.
        request.setLevel (Color.alpha (argb));
        request.setRed (Color.red (argb));
        request.setGreen (Color.green (argb));
        request.setBlue (Color.blue (argb));
        request.setColorDuration (colorDuration);

        MeshAction action = MeshAction.LightModelApiSetRgb(deviceId, argb, colorDuration, ackRequired);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sets the level of the main light and augmented lights.
     *
     * @param deviceId The target device.
     * @param level Brightness
     * @param levelDuration Level duration
     * @param ackRequired Acknowledge required
     * @return the action which when invoked will send the request.
     */
    public static MeshAction LightModelApiSetWhite(int deviceId, int level, int levelDuration, boolean ackRequired){
        MeshChecks.checkDeviceId(deviceId);

        if (level < 0 || level > 255)
        {
            throw new IllegalArgumentException("level field range is 0 to 255");
        }

        if (levelDuration < 0 || levelDuration > 65535)
        {
            throw new IllegalArgumentException("duration field range is 0 to 65535");
        }

        LightSetWhiteRequest request = new LightSetWhiteRequest ();
        request.setLevel (level);
        request.setDuration (levelDuration);

        MeshAction action = MeshAction.LightModelApiSetWhite(deviceId, level, levelDuration, ackRequired);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sends a ping request to a remote device.
     *
     * @param deviceId The target device.
     * @param arbitraryData Arbitrary data
     * @param rspTTL Response ttl
     * @return the action which when invoked will send the request.
     */
    public static MeshAction PingModelApiRequest(int deviceId, byte[] arbitraryData, int rspTTL){
        MeshChecks.checkDeviceId(deviceId);

        // Only 1 to 4 bytes are allowed. A null array and an empty one are refused by the same
        // check with the same message.
        if (arbitraryData == null || arbitraryData.length == 0 || arbitraryData.length > 4)
        {
            throw new IllegalArgumentException("Invalid data field. Max data length is 4");
        }

        // rspTTL fits in one byte, 0 to 255.
        if (rspTTL < 0 || rspTTL > 255)
        {
            throw new IllegalArgumentException("rspTTL must be between 0 and 255");
        }

        PingRequestRequest request = new PingRequestRequest ();

        Integer[] values=new Integer[arbitraryData.length];
        for (int i=0;i<arbitraryData.length;i++)
        {
            // Bytes are boxed in order and sign-extended, so 0xFF becomes -1.
            values[i]=new Integer(arbitraryData[i]);
        }
        request.setArbitraryData (Arrays.asList (values));
        request.setRspTtl (rspTTL);

        MeshAction action = MeshAction.PingModelApiRequest(deviceId, arbitraryData, rspTTL);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Gets the power state of the device.
     *
     * @param deviceId The target device.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction PowerModelApiGetState(int deviceId){
        MeshChecks.checkDeviceId(deviceId);

        PowerGetStateRequest request = new PowerGetStateRequest ();

        MeshAction action = MeshAction.PowerModelApiGetState (deviceId);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sets the state of the device e.g. on/off.
     *
     * @param deviceId The target device.
     * @param state Power state
     * @param ackRequired Acknowledge required
     * @return the action which when invoked will send the request.
     */
    public static MeshAction PowerModelApiSetState(int deviceId, PowerState state, boolean ackRequired){
        MeshChecks.checkDeviceId(deviceId);

        if (state == null)
        {
            // A null state is reported with IllegalStateException, so callers that handle bad
            // arguments need to catch that type here.
            throw new IllegalStateException("state can't be null.");
        }

        PowerSetStateRequest request = new PowerSetStateRequest ();
        // PowerState ordinals index StateEnum directly, so the two enums must keep the same
        // constant order.
        request.setState (PowerSetStateRequest.StateEnum.values ()[state.ordinal ()]);

        MeshAction action = MeshAction.PowerModelApiSetState(deviceId, state, ackRequired);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Toggles the device state.
     *
     * @param deviceId The target device.
     * @param ackRequired Acknowledge required
     * @return the action which when invoked will send the request.
     */
    public static MeshAction PowerModelApiToggleState(int deviceId, boolean ackRequired){
        MeshChecks.checkDeviceId(deviceId);

        PowerToggleStateRequest request = new PowerToggleStateRequest ();

        MeshAction action = MeshAction.PowerModelApiToggleState(deviceId, ackRequired);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Gets the sensor state for the sensor type indicated.
     *
     * @param deviceId The target device.
     * @param type The sensor type
     * @return the action which when invoked will send the request.
     */
    public static MeshAction SensorModelApiGetState(int deviceId, SensorType type){
        MeshChecks.checkDeviceId(deviceId);

        if(type == null)
        {
            throw new IllegalArgumentException("sensorType can't be null");
        }

        SensorGetStateRequest request = new SensorGetStateRequest ();
        // SensorType ordinals index TypeEnum directly, so the two enums must keep the same
        // constant order.
        request.setType (SensorGetStateRequest.TypeEnum.values ()[type.ordinal ()]);

        MeshAction action = MeshAction.SensorModelApiGetState(deviceId, type);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Gets the sensor types, starting from the given type.
     *
     * @param deviceId The target device.
     * @param type The sensor type
     * @return the action which when invoked will send the request.
     */
    public static MeshAction SensorModelApiGetTypes(int deviceId, SensorType type){
        MeshChecks.checkDeviceId(deviceId);

        if (type == null)
        {
            throw new IllegalArgumentException("firstType cannot be null.");
        }

        SensorGetTypesRequest request = new SensorGetTypesRequest ();
        // SensorType ordinals index FirstTypeEnum directly, so the two enums must keep the same
        // constant order.
        request.setFirstType (SensorGetTypesRequest.FirstTypeEnum.values ()[type.ordinal ()]);

        MeshAction action = MeshAction.SensorModelApiGetTypes(deviceId, type);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Gets the sensor value for two sensor types as a struct with two
     * sensor values.
     *
     * @param deviceId The target device.
     * @param type1 Sensor 1 type
     * @param type2 Sensor 2 type
     * @return the action which when invoked will send the request.
     */
    public static MeshAction SensorModelApiGetValue(int deviceId, SensorType type1, SensorType type2){
        MeshChecks.checkDeviceId(deviceId);


        if (type1 == null)
        {
            throw new IllegalArgumentException ("type1 cannot be null.");
        }

        // type2 is optional. UNKNOWN is refused for either type, but a null type2 is allowed.
        if (type1 == SensorType.UNKNOWN ||
                (type2 != null && type2 == SensorType.UNKNOWN))
            throw new IllegalArgumentException("Invalid sensor type.");

        SensorReadValueRequest request = new SensorReadValueRequest ();
        request.setType (SensorReadValueRequest.TypeEnum.values ()[type1.ordinal ()]);
        // When type2 is null, setType2 is never called, so the request carries only the first
        // type.
        if (type2 != null)
        {
            request.setType2(SensorReadValueRequest.Type2Enum.values ()[type2.ordinal ()]);
        }

        MeshAction action = MeshAction.SensorModelApiGetValue(deviceId, type1, type2);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sets the state of the sensor model for the specified sensor type.
     *
     * @param deviceId The target device.
     * @param type Sensor type
     * @param repeatInterval Repeat interval
     * @return the action which when invoked will send the request.
     */
    public static MeshAction SensorModelApiSetState(int deviceId, SensorType type, int repeatInterval){
        MeshChecks.checkDeviceId(deviceId);

        if(type == null)
        {
            throw new IllegalArgumentException("sensorType can't be null");
        }

        SensorSetStateRequest request = new SensorSetStateRequest ();
        // SensorType ordinals index TypeEnum directly, so the two enums must keep the same
        // constant order.
        request.setType (SensorSetStateRequest.TypeEnum.values ()[type.ordinal ()]);
        // repeatInterval is passed on without a range check.
        request.setRepeatInterval (repeatInterval);

        MeshAction action = MeshAction.SensorModelApiSetState(deviceId, type, repeatInterval);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sets the value of the sensor.
     *
     * @param deviceId The target device.
     * @param sensor1 Sensor 1 value
     * @param sensor2 Sensor 2 value
     * @param ackRequired Acknowledge required
     * @return the action which when invoked will send the request.
     */
    public static MeshAction SensorModelApiSetValue(int deviceId, SensorValue sensor1, SensorValue sensor2, boolean ackRequired){
        MeshChecks.checkDeviceId(deviceId);

        if (sensor1 == null)
            throw new IllegalArgumentException("sensor1 cannot be null.");
        // UNKNOWN is refused before its ordinal is used as an index into TypeEnum.
        if (sensor1.getType() == SensorType.UNKNOWN)
            throw new IllegalArgumentException("Invalid sensor1 type.");

        SensorWriteValueRequest request = new SensorWriteValueRequest ();
        request.setType (SensorWriteValueRequest.TypeEnum.values ()[sensor1.getType ().ordinal ()]);

        byte[] sensorBytes = sensor1.getEncodedValue();
        Integer[] sensorInteger = new Integer[sensorBytes.length];
        for(int i = 0; i < sensorBytes.length; i++)
        {
            sensorInteger[i] = new Integer(sensorBytes[i]);
        }
        request.setValue(Arrays.asList(sensorInteger));

        // sensor2 is optional, and when it is null neither Type2 nor Value2 is set. The second
        // value is encoded like the first, with each byte sign-extended.
        if(sensor2 != null)
        {
            request.setType2 (SensorWriteValueRequest.Type2Enum.values ()[sensor2.getType ().ordinal ()]);
            sensorBytes = sensor2.getEncodedValue();
            sensorInteger = new Integer[sensorBytes.length];
            for(int i = 0; i < sensorBytes.length; i++)
            {
                sensorInteger[i] = new Integer(sensorBytes[i]);
            }
            request.setValue2(Arrays.asList(sensorInteger));
        }

        MeshAction action = MeshAction.SensorModelApiSetValue(deviceId, sensor1, sensor2, ackRequired);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Retrieves the time state of the target device.
     *
     * @param deviceId The target device.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction TimeModelApiGetState(int deviceId){
        MeshChecks.checkDeviceId(deviceId);

        TimeGetStateRequest request = new TimeGetStateRequest ();

        MeshAction action = MeshAction.TimeModelApiGetState(deviceId);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Sets the time state of the target device.
     *
     * @param deviceId The target device.
     * @param timeInterval Time interval
     * @return the action which when invoked will send the request.
     */
    public static MeshAction TimeModelApiSetState(int deviceId, int timeInterval){
        MeshChecks.checkDeviceId(deviceId);

        // Only negative values are refused; there is no upper bound.
        if (timeInterval < 0)
        {
            throw new IllegalArgumentException("timeInterval can't be negative.");
        }

        TimeSetStateRequest request = new TimeSetStateRequest ();
        request.setInterval (timeInterval);

        MeshAction action = MeshAction.TimeModelApiSetState(deviceId, timeInterval);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Clears the bridge ppoi cache for a tracker instance.
     *
     * @param deviceId The target device.
     * @return the action which when invoked will send the request.
     */
    public static MeshAction TrackerModelApiClearCache(int deviceId){
        MeshChecks.checkDeviceId(deviceId);

        // No REST model message is attached; the MeshAction is returned as built.
        return MeshAction.TrackerModelApiClearCache(deviceId);
    }

    /**
     * Direct a bridge or bridges to find a remote asset
     *
     * @param deviceId The target device.
     * @param assetDeviceId Asset device id
     * @return the action which when invoked will send the request.
     */
    public static MeshAction TrackerModelApiFind(int deviceId, int assetDeviceId){
        MeshChecks.checkDeviceId(deviceId);

        TrackerFindRequest request = new TrackerFindRequest ();
        // assetDeviceId is passed on as given; only deviceId goes through MeshChecks.
        request.setAssetDeviceId (assetDeviceId);

        MeshAction action = MeshAction.TrackerModelApiFind(deviceId, assetDeviceId);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Requests tuning statistics from a device.
     *
     * @param deviceId The target device.
     * @param missingReplyParts Missing reply parts
     * @return the action which when invoked will send the request.
     */
    public static MeshAction TuningModelApiGetStats(int deviceId, int missingReplyParts)
    {
        MeshChecks.checkDeviceId(deviceId);

        // Negative values are refused, so the int's top bit is never set. Any value from 0 to
        // 0x7FFFFFFF is accepted.
        if (missingReplyParts < 0)
            throw new IllegalArgumentException("part cannot be negative.");

        TuningGetStatsRequest request = new TuningGetStatsRequest ();

        byte[] mp = new byte[4];
        // The value is spread over 4 bytes in the order ByteUtil.putInt uses for the false flag.
        // Each byte is then sign-extended into the list, so a byte of 0xFF appears as -1.
        ByteUtil.putInt(missingReplyParts, mp, 0, 4, false);

        // This array has a fixed size of 4 to match mp. The loop fills every slot, so no null
        // Integer reaches the request.
        Integer[] missingParts = new Integer[4];
        for (int i = 0; i < mp.length; i++)
        {
            missingParts[i] = new Integer (mp[i]);
        }

        request.setMissingReplyParts (Arrays.asList (missingParts));

        MeshAction action = MeshAction.TuningModelApiGetStats (deviceId, missingReplyParts);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * Sets tuning configuration parameters within a device.
     *
     * @param deviceId The target device.
     * @param numeratorHighTrafficNeighRatio Deviation from nominal ratio of high traffic neighbours
     * @param numeratorNormalTrafficNeighRatio Deviation from nominal ratio of normal traffic neighbours
     * @param denominatorTrafficNeighRatio Denominator value of ratio of traffic to neighbours
     * @param normalGoalValue Neighbour frequency
     * @param highGoalValue Target ratio at the high traffic level
     * @param currentScanDutyCycle Current scan duty cycle
     * @param ackRequired Acknowledge required
     * @return the action which when invoked will send the request.
     */
    public static MeshAction TuningModelApiSetConfig
    (
            int deviceId,
            int numeratorHighTrafficNeighRatio,
            int numeratorNormalTrafficNeighRatio,
            int denominatorTrafficNeighRatio,
            int normalGoalValue,
            int highGoalValue,
            int currentScanDutyCycle,
            boolean ackRequired
    ) {
        // Only the device id is checked. The six tuning values reach the request and the
        // MeshAction as given.
        MeshChecks.checkDeviceId(deviceId);

        TuningSetConfigRequest request = new TuningSetConfigRequest ();
        request.setNumeratorHighTrafficNeighRatio (numeratorHighTrafficNeighRatio);
        request.setNumeratorNormalTrafficNeighRatio (numeratorNormalTrafficNeighRatio);
        request.setDenominatorTrafficNeighRatio (denominatorTrafficNeighRatio);
        request.setNormalGoalValue (normalGoalValue);
        request.setHighGoalValue (highGoalValue);
        request.setCurrentScanDutyCycle (currentScanDutyCycle);
        // Unlike the light and power setters, the ack flag is also written into the request: true
        // selects index 1 of AckRequestEnum and false selects index 0.
        request.setAckRequest (TuningSetConfigRequest.AckRequestEnum.values ()[boolToInt (ackRequired)]);

        MeshAction action = MeshAction.TuningModelApiSetConfig(
                deviceId, numeratorHighTrafficNeighRatio, numeratorNormalTrafficNeighRatio,
                denominatorTrafficNeighRatio, normalGoalValue, highGoalValue, currentScanDutyCycle,
                ackRequired);
        action.setRestModelMessage (request);

        return action;

    }

    /**
     * Sets the watchdog timer model settings.
     *
     * @param deviceId The target device.
     * @param interval Reset interval
     * @param activeAfterTime Active after time
     * @return the action which when invoked will send the request.
     */
    public static MeshAction WatchdogModelApiSetInterval(int deviceId, int interval, int activeAfterTime){
        MeshChecks.checkDeviceId(deviceId);

        // interval and activeAfterTime are passed on without range checks.
        WatchdogSetIntervalRequest request = new WatchdogSetIntervalRequest ();
        request.setInterval (interval);
        request.setActiveAfterTime (activeAfterTime);

        MeshAction action = MeshAction.WatchdogModelApiSetInterval(deviceId, interval, activeAfterTime);
        action.setRestModelMessage (request);

        return action;
    }

    /**
     * This turns a flag into an enum index, with true at index 1 and false at index 0. Every enum
     * indexed this way must list its "off" constant first.
     */
    private static int boolToInt(boolean b) {
        return b ? 1 : 0;
    }
}

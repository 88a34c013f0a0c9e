/*
 * Builds and carries deferred mesh model commands. Each static factory encodes one model message,
 * either through a model class's builder or through MeshCore.message with (value, byte size) pairs
 * after the opcode, and hands it to create with its arguments as name, value pairs. create wraps
 * the bytes in a MeshAction and turns each non-null argument into an ActionParameter through
 * parameter, which picks the encoding by the value's runtime type. The message bytes are copied in
 * and out, while the parameter map and the REST request model are mutable side state. Only the
 * message bytes go through a Parcel, so an action rebuilt by CREATOR has no parameters and no REST
 * model.
 */
package com.calterex.csrmesh2;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.csrmesh2.SensorValue.SensorType;
import com.calterex.internal.mesh_le.ActuatorModel;
import com.calterex.internal.mesh_le.AssetModel;
import com.calterex.internal.mesh_le.AttentionModel;
import com.calterex.internal.mesh_le.BluetoothExtensionModel;
import com.calterex.internal.mesh_le.BluetoothGroupModel;
import com.calterex.internal.mesh_le.BluetoothPingModel;
import com.calterex.internal.mesh_le.ByteUtil;
import com.calterex.internal.mesh_le.KeyStore;
import com.calterex.internal.mesh_le.LightModel;
import com.calterex.internal.mesh_le.MeshCore;
import com.calterex.internal.mesh_le.PowerModel;
import com.calterex.internal.mesh_le.SensorModel;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A deferred model command: the MCP opcode and parameter bytes of one model message, stored by
 * the action model and sent by the device later.
 */
public class MeshAction implements Parcelable {
    /** Target of an action meant for every device of the mesh; above the 16-bit device ids. */
    public static final int DEVICE_ID_ALL = 0x10000;

    /**
     * Holds the complete message, opcode first; it is the only state written to a Parcel.
     */
    private final byte[] bytes;
    /** The factory's arguments by name; "deviceID" names the target. Kept in this process only. */
    private final Map<String, ActionParameter> parameters = new LinkedHashMap<String, ActionParameter>();
    /** The same message as a REST request model, for the cloud bearer. Kept in this process only. */
    private Object restModelMessage;

    public MeshAction(byte[] bytes) {
        // Copies the caller's array, so later changes to that array do not alter the stored
        // message; null becomes an empty message.
        this.bytes = bytes == null ? new byte[0] : bytes.clone();
    }

    protected MeshAction(Parcel in) {
        // Reads back exactly the one array writeToParcel wrote. parameters stays empty and
        // restModelMessage stays null, so an action that crossed a Parcel reports isRestSupported
        // as false.
        this.bytes = in.createByteArray();
    }

    /** Opcode followed by the parameters. */
    public byte[] getBytes() {
        // Hands out a copy, so callers cannot change the stored message.
        return bytes.clone();
    }

    public Map<String, ActionParameter> getParameters() {
        // Returns the live map, not a copy: entries a caller puts here become part of this
        // action's parameters.
        return parameters;
    }

    public void setRestModelMessage(Object restModelMessage) {
        // No factory in this class calls this, so the REST form stays null until a caller supplies
        // it.
        this.restModelMessage = restModelMessage;
    }

    public Object getRestModelMessage() {
        return restModelMessage;
    }

    /** Only actions with a REST request model can be stored over the cloud bearer. */
    public boolean isRestSupported() {
        return restModelMessage != null;
    }

    // ---- factories: the model message the Bluetooth sender of the same API call writes, and the
    // arguments by name ("deviceID" is the target device). MeshActionFactory checks the arguments.

    public static MeshAction ActuatorModelApiGetTypes(int deviceId, SensorType firstType) {
        // Each factory passes the finished model message first, then alternating argument names
        // and values; create encodes the values into ActionParameters.
        return create(ActuatorModel.getTypesMessage(firstType), "deviceID", deviceId, "firstType", firstType);
    }

    public static MeshAction ActuatorModelApiGetValue(int deviceId, SensorType type) {
        return create(ActuatorModel.getValueMessage(type), "deviceID", deviceId, "type", type);
    }

    public static MeshAction ActuatorModelApiSetValue(int deviceId, SensorValue sensor, boolean ackRequired) {
        // The message carries the sensor's encoded type and value. The stored "sensor" parameter
        // packs those same two values, with a length byte between them.
        return create(ActuatorModel.setValueMessage(sensor.getEncodedType(), sensor.getEncodedValue(), ackRequired),
                "deviceID", deviceId, "sensor", sensor, "ackRequired", ackRequired);
    }

    public static MeshAction AssetModelApiGetState(int deviceId) {
        return create(AssetModel.getStateMessage(), "deviceID", deviceId);
    }

    public static MeshAction AssetModelApiSetState(int deviceId, int interval, int sideEffects, int toDestinationId,
                                                   int txPower, int numAnnounces, int announceInterval) {
        return create(AssetModel.setStateMessage(interval, sideEffects, toDestinationId, txPower, numAnnounces, announceInterval),
                "deviceID", deviceId, "interval", interval, "sideEffects", sideEffects, "toDestinationId", toDestinationId,
                "txPower", txPower, "numAnnounces", numAnnounces, "announceInterval", announceInterval);
    }

    public static MeshAction AttentionModelApiSetState(int deviceId, boolean attractAttention, int duration) {
        // attractAttention is stored as a one-byte parameter and duration as a four-byte one.
        return create(AttentionModel.setStateMessage(attractAttention, duration),
                "deviceID", deviceId, "attractAttention", attractAttention, "duration", duration);
    }

    /** Battery query: opcode 0x8300 (ConnectionCommands). */
    public static MeshAction BatteryModelApiGetState(int deviceId) {
        // MeshCore.message with no value pairs yields the bare opcode.
        return create(MeshCore.message(0x8300), "deviceID", deviceId);
    }

    /** Beacon model (LeBeaconModel): 0x68 get payload, 0x64 get types, 0x62 get status, 0x60 set status. */
    public static MeshAction BeaconModelApiGetBeaconPayload(int deviceId, BeaconType payloadType) {
        // getValue goes out as one byte, so BeaconType's numbering is part of the wire format.
        return create(MeshCore.message(0x68, payloadType.getValue(), 1), "deviceID", deviceId, "payloadType", payloadType);
    }

    public static MeshAction BeaconModelApiGetBeaconTypes(int deviceId) {
        return create(MeshCore.message(0x64), "deviceID", deviceId);
    }

    public static MeshAction BeaconModelApiGetStatus(int deviceId, BeaconType type) {
        return create(MeshCore.message(0x62, type.getValue(), 1), "deviceID", deviceId, "type", type);
    }

    public static MeshAction BeaconModelApiSetStatus(int deviceId, BeaconType type, int beaconInterval, int meshInterval,
                                                     int meshTime, int txPower) {
        // The parameter bytes after the opcode are type 1, beacon interval 1, mesh interval 2,
        // mesh time 1 and tx power 1, six in all.
        return create(MeshCore.message(0x60, type.getValue(), 1, beaconInterval, 1, meshInterval, 2, meshTime, 1, txPower, 1),
                "deviceID", deviceId, "type", type, "beaconInterval", beaconInterval, "meshInterval", meshInterval,
                "meshTime", meshTime, "txPower", txPower);
    }

    /** Beacon proxy (ArrayCommands): the count with flags 0x40 and 0x80, then 2-byte device ids. */
    public static MeshAction BeaconProxyModelApiAddProxy(int deviceId, boolean positivePolarity, boolean allDevices,
                                                         int[] deviceAddresses) {
        // For example, three addresses with both flags set give 3 | 0x40 | 0x80 = 0xC3. A count of
        // 64 or more would set the 0x40 bit by itself.
        int numDevices = deviceAddresses.length | (positivePolarity ? 0x40 : 0) | (allDevices ? 0x80 : 0);
        // Layout is the opcode, the one count byte, then each id as 2 little-endian bytes from
        // addresses.
        return create(MeshCore.append(MeshCore.message(0x69, numDevices, 1), addresses(deviceAddresses)),
                "deviceID", deviceId, "positivePolarity", positivePolarity, "allDevices", allDevices,
                "deviceAddresses", deviceAddresses);
    }

    public static MeshAction BeaconProxyModelApiGetProxyDevices(int deviceId) {
        return create(MeshCore.message(0x6E), "deviceID", deviceId);
    }

    public static MeshAction BeaconProxyModelApiRemoveProxy(int deviceId, boolean positivePolarity, int[] deviceAddresses) {
        // Uses the same count byte as AddProxy, but without the 0x80 all-devices flag.
        int numDevices = deviceAddresses.length | (positivePolarity ? 0x40 : 0);
        return create(MeshCore.append(MeshCore.message(0x6A, numDevices, 1), addresses(deviceAddresses)),
                "deviceID", deviceId, "positivePolarity", positivePolarity, "deviceAddresses", deviceAddresses);
    }

    /** Bearer model (StatusCommands): 0x8101 get state, 0x8100 set state. */
    public static MeshAction BearerModelApiGetState(int deviceId) {
        return create(MeshCore.message(0x8101), "deviceID", deviceId);
    }

    public static MeshAction BearerModelApiSetState(int deviceId, int bearerRelayActive, int bearerEnabled, int bearerPromiscuous) {
        // Sends three 2-byte fields in the order relay active, enabled, promiscuous.
        return create(MeshCore.message(0x8100, bearerRelayActive, 2, bearerEnabled, 2, bearerPromiscuous, 2),
                "deviceID", deviceId, "bearerRelayActive", bearerRelayActive, "bearerEnabled", bearerEnabled,
                "bearerPromiscuous", bearerPromiscuous);
    }

    /** Config model (McpInfo): 0x09 discover, 0x0B get info, 0x13/0x12 message parameters, 0x07/0x06 parameters, 0x03 reset, 0x04 set id. */
    public static MeshAction ConfigModelApiDiscoverDevice(int deviceId) {
        return create(MeshCore.message(0x09), "deviceID", deviceId);
    }

    public static MeshAction ConfigModelApiGetInfo(int deviceId, DeviceInfo info) {
        // info.ordinal() is the one-byte wire code, so reordering DeviceInfo changes what is
        // requested.
        return create(MeshCore.message(0x0B, info.ordinal(), 1), "deviceID", deviceId, "info", info);
    }

    public static MeshAction ConfigModelApiGetMessageParameters(int deviceId) {
        return create(MeshCore.message(0x13), "deviceID", deviceId);
    }

    public static MeshAction ConfigModelApiGetParameters(int deviceId) {
        return create(MeshCore.message(0x07), "deviceID", deviceId);
    }

    /** The signature is the keyed hash of the 8-byte address under the reset key, as the REST request carries it. */
    public static MeshAction ConfigModelApiResetDevice(int deviceId, long address, byte[] resetKey) {
        byte[] addressBytes = new byte[8];
        // The 64-bit address is laid out as 8 little-endian bytes, and that is the input the keyed
        // hash is computed over.
        ByteUtil.putLong(address, addressBytes, 0, 8, true);
        byte[] signature;
        try {
            signature = KeyStore.computeKeyedHash(addressBytes, resetKey, 8);
        } catch (Exception e) {
            // Any exception from the hash becomes this IllegalArgumentException, without its cause
            // attached.
            throw new IllegalArgumentException("Invalid resetKey.");
        }
        // The message is the opcode followed by the signature. The raw resetKey appears only in
        // the parameters, as a copied byte array.
        return create(MeshCore.append(MeshCore.message(0x03), signature),
                "deviceID", deviceId, "address", address, "resetKey", resetKey);
    }

    public static MeshAction ConfigModelApiSetDeviceId(int deviceId, long address, int newDeviceId) {
        // The address takes 8 bytes, then the new id takes 2.
        return create(MeshCore.message(0x04, address, 8, newDeviceId, 2),
                "deviceID", deviceId, "address", address, "newDeviceId", newDeviceId);
    }

    public static MeshAction ConfigModelApiSetMessageParameters(int deviceId, int txQueueSize, int relayRepeatCount,
                                                                int deviceRepeatCount) {
        return create(MeshCore.message(0x12, txQueueSize, 1, relayRepeatCount, 1, deviceRepeatCount, 1),
                "deviceID", deviceId, "txQueueSize", txQueueSize, "relayRepeatCount", relayRepeatCount,
                "deviceRepeatCount", deviceRepeatCount);
    }

    public static MeshAction ConfigModelApiSetParameters(int deviceId, int txInterval, int txDuration, int rxDutyCycle,
                                                         int txPower, int timeToLive) {
        // Seven parameter bytes: txInterval and txDuration take 2 each, and the other three take 1
        // each.
        return create(MeshCore.message(0x06, txInterval, 2, txDuration, 2, rxDutyCycle, 1, txPower, 1, timeToLive, 1),
                "deviceID", deviceId, "txInterval", txInterval, "txDuration", txDuration, "rxDutyCycle", rxDutyCycle,
                "txPower", txPower, "timeToLive", timeToLive);
    }

    /** Data model: the unacknowledged data message 0x73 (DataStreamCommands) with the bytes. */
    public static MeshAction DataModelApiSendData(int deviceId, byte[] data) {
        // The data bytes follow the opcode unchanged, with no length field; the parameter keeps
        // its own copy of them.
        return create(MeshCore.append(MeshCore.message(0x73), data), "deviceID", deviceId, "data", data);
    }

    /** Diagnostic model (DiagnosticCommands): 0xEF41 get statistics. */
    public static MeshAction DiagnosticModelApiGetStats(int deviceId, int missingReplyParts) {
        // missingReplyParts takes 2 bytes here, but 4 in the tuning model's 0xEF02 request.
        return create(MeshCore.message(0xEF41, missingReplyParts, 2), "deviceID", deviceId, "missingReplyParts", missingReplyParts);
    }

    /** Extension model: 0xEF11 conflict, 0xEF10 request, with the last 6 bytes of the provider code's hash. */
    public static MeshAction ExtensionModelApiNotifyConflict(String providerCode, int opcode, int reason) {
        // Builds the opcode, then the 6 hash bytes in reverse order.
        byte[] message = MeshCore.append(MeshCore.message(0xEF11), ByteUtil.reversedCopy(providerHash(providerCode)));
        // Next come the opcode argument as 2 little-endian bytes and the reason as 1. Neither this
        // action nor RequestExtension records a "deviceID" parameter.
        return create(MeshCore.append(message, littleEndian(opcode, 2, reason, 1)),
                "providerCode", providerCode, "opcode", opcode, "reason", reason);
    }

    public static MeshAction ExtensionModelApiRequestExtension(String providerCode, int opcode, int range) {
        // Here the hash is passed to requestMessage unreversed, so its byte order is left to that
        // builder.
        return create(BluetoothExtensionModel.requestMessage(providerHash(providerCode), opcode, range),
                "providerCode", providerCode, "opcode", opcode, "range", range);
    }

    public static MeshAction ExtensionModelApiSendMessage(int deviceId, int opcode, byte[] data) {
        // The opcode is whatever the caller passes, so this can carry any model message; the data
        // follows it with no length field.
        return create(MeshCore.append(MeshCore.message(opcode), data), "deviceID", deviceId, "opcode", opcode, "data", data);
    }

    /** Firmware model (BluetoothFirmwareModel): 0x8401 get version, 0x8400 update required. */
    public static MeshAction FirmwareModelApiGetVersionInfo(int deviceId) {
        return create(MeshCore.message(0x8401), "deviceID", deviceId);
    }

    public static MeshAction FirmwareModelApiSetUpdateRequired(int deviceId) {
        return create(MeshCore.message(0x8400), "deviceID", deviceId);
    }

    public static MeshAction GroupModelApiGetModelGroupId(int deviceId, int model, int groupIndex) {
        return create(BluetoothGroupModel.getModelGroupIdMessage(model, groupIndex),
                "deviceID", deviceId, "model", model, "groupIndex", groupIndex);
    }

    public static MeshAction GroupModelApiGetNumberOfModelGroupIds(int deviceId, int model) {
        return create(BluetoothGroupModel.getNumberOfModelGroupIdsMessage(model), "deviceID", deviceId, "model", model);
    }

    public static MeshAction GroupModelApiSetModelGroupId(int deviceId, int model, int groupIndex, int instance, int groupId) {
        return create(BluetoothGroupModel.setModelGroupIdMessage(model, groupIndex, instance, groupId),
                "deviceID", deviceId, "model", model, "groupIndex", groupIndex, "instance", instance, "groupId", groupId);
    }

    /**
     * Large object announce 0x1A (LargeObjectTransferModel layout): transfer id as the instance,
     * number of chunks as the group, timeout as the result, chunk size as the length, object size
     * as the size; no device index.
     */
    public static MeshAction LargeObjectTransferModelApiAnnounce(int deviceId, int transferId, int objectSize, int chunkSize,
                                                                 int numChunks, int timeout) {
        // After the opcode come transfer id 1 byte, chunk count 2, timeout 1, chunk size 2, object
        // size 3 and a zero byte 1, ten bytes in all. Object sizes above 0xFFFFFF do not fit the
        // 3-byte field.
        return create(MeshCore.message(0x1A, transferId, 1, numChunks, 2, timeout, 1, chunkSize, 2, objectSize, 3, 0, 1),
                "deviceID", deviceId, "transferId", transferId, "objectSize", objectSize, "chunkSize", chunkSize,
                "numChunks", numChunks, "timeout", timeout);
    }

    public static MeshAction LightModelApiGetState(int deviceId) {
        return create(LightModel.getStateMessage(), "deviceID", deviceId);
    }

    public static MeshAction LightModelApiGetWhite(int deviceId) {
        return create(LightModel.getWhiteMessage(), "deviceID", deviceId);
    }

    public static MeshAction LightModelApiSetColorTemperature(int deviceId, int colorTemperature, int duration) {
        return create(LightModel.setColorTemperatureMessage(colorTemperature, duration),
                "deviceID", deviceId, "colorTemperature", colorTemperature, "duration", duration);
    }

    public static MeshAction LightModelApiSetLevel(int deviceId, int level, boolean ackRequired) {
        return create(LightModel.setLevelMessage(level, ackRequired), "deviceID", deviceId, "level", level,
                "ackRequired", ackRequired);
    }

    public static MeshAction LightModelApiSetPowerLevel(int deviceId, PowerState powerState, int level, int levelDuration,
                                                        int sustain, int decay, boolean ackRequired) {
        return create(LightModel.setPowerLevelMessage(powerState, level, levelDuration, sustain, decay, ackRequired),
                "deviceID", deviceId, "powerState", powerState, "level", level, "levelDuration", levelDuration,
                "sustain", sustain, "decay", decay, "ackRequired", ackRequired);
    }

    /** The alpha of the ARGB colour is the level, as LightModelApi.setRgb sends it. */
    public static MeshAction LightModelApiSetRgb(int deviceId, int argb, int colorDuration, boolean ackRequired) {
        // For example, argb 0x80FF0000 sends red 255, green 0, blue 0 and level 128.
        return create(LightModel.setRgbMessage(Color.red(argb), Color.green(argb), Color.blue(argb), Color.alpha(argb),
                colorDuration, ackRequired), "deviceID", deviceId, "argb", argb, "colorDuration", colorDuration,
                "ackRequired", ackRequired);
    }

    public static MeshAction LightModelApiSetWhite(int deviceId, int level, int levelDuration, boolean ackRequired) {
        return create(LightModel.setWhiteMessage(level, levelDuration, ackRequired), "deviceID", deviceId, "level", level,
                "levelDuration", levelDuration, "ackRequired", ackRequired);
    }

    public static MeshAction PingModelApiRequest(int deviceId, byte[] arbitraryData, int rspTTL) {
        // Only the low byte of rspTTL is sent, so 300 goes out as 44, while the stored parameter
        // keeps 300 in 4 bytes.
        return create(BluetoothPingModel.requestMessage(arbitraryData, (byte) (rspTTL & 255)),
                "deviceID", deviceId, "arbitraryData", arbitraryData, "rspTTL", rspTTL);
    }

    public static MeshAction PowerModelApiGetState(int deviceId) {
        return create(PowerModel.getStateMessage(), "deviceID", deviceId);
    }

    public static MeshAction PowerModelApiSetState(int deviceId, PowerState state, boolean ackRequired) {
        return create(PowerModel.setStateMessage(state, ackRequired), "deviceID", deviceId, "state", state,
                "ackRequired", ackRequired);
    }

    public static MeshAction PowerModelApiToggleState(int deviceId, boolean ackRequired) {
        return create(PowerModel.toggleStateMessage(ackRequired), "deviceID", deviceId, "ackRequired", ackRequired);
    }

    public static MeshAction SensorModelApiGetState(int deviceId, SensorType type) {
        return create(SensorModel.getStateMessage(type), "deviceID", deviceId, "type", type);
    }

    public static MeshAction SensorModelApiGetTypes(int deviceId, SensorType type) {
        return create(SensorModel.getTypesMessage(type), "deviceID", deviceId, "type", type);
    }

    public static MeshAction SensorModelApiGetValue(int deviceId, SensorType type1, SensorType type2) {
        return create(SensorModel.getValueMessage(type1, type2), "deviceID", deviceId, "type1", type1, "type2", type2);
    }

    public static MeshAction SensorModelApiSetState(int deviceId, SensorType type, int repeatInterval) {
        return create(SensorModel.setStateMessage(type, repeatInterval), "deviceID", deviceId, "type", type,
                "repeatInterval", repeatInterval);
    }

    public static MeshAction SensorModelApiSetValue(int deviceId, SensorValue sensor1, SensorValue sensor2, boolean ackRequired) {
        // sensor1 must be non-null. A null sensor2 passes a null type and value to the builder,
        // and create then leaves the "sensor2" parameter out.
        return create(SensorModel.setValueMessage(sensor1.getEncodedType(), sensor1.getEncodedValue(),
                sensor2 == null ? null : sensor2.getEncodedType(), sensor2 == null ? null : sensor2.getEncodedValue(), ackRequired),
                "deviceID", deviceId, "sensor1", sensor1, "sensor2", sensor2, "ackRequired", ackRequired);
    }

    /** Time model (ControlCommands): 0x76 read, 0x75 write the interval. */
    public static MeshAction TimeModelApiGetState(int deviceId) {
        return create(MeshCore.message(0x76), "deviceID", deviceId);
    }

    public static MeshAction TimeModelApiSetState(int deviceId, int timeInterval) {
        // The mask keeps 16 bits, so 0x12345 is sent as 0x2345, while the parameter keeps the full
        // int.
        return create(MeshCore.message(0x75, timeInterval & 0xffff, 2), "deviceID", deviceId, "timeInterval", timeInterval);
    }

    /** Tracker model (TrackerCommands): 0x41 clear cache, 0x40 find. */
    public static MeshAction TrackerModelApiClearCache(int deviceId) {
        return create(MeshCore.message(0x41), "deviceID", deviceId);
    }

    public static MeshAction TrackerModelApiFind(int deviceId, int assetDeviceId) {
        return create(MeshCore.message(0x40, assetDeviceId, 2), "deviceID", deviceId, "assetDeviceId", assetDeviceId);
    }

    /** Tuning model (TuningCommands): 0xEF02 get stats, 0xEF04 set configuration. */
    public static MeshAction TuningModelApiGetStats(int deviceId, int missingReplyParts) {
        return create(MeshCore.message(0xEF02, missingReplyParts, 4), "deviceID", deviceId, "missingReplyParts", missingReplyParts);
    }

    public static MeshAction TuningModelApiSetConfig(int deviceId, int numeratorHighTrafficNeighRatio,
                                                     int numeratorNormalTrafficNeighRatio, int denominatorTrafficNeighRatio,
                                                     int normalGoalValue, int highGoalValue, int currentScanDutyCycle,
                                                     boolean ackRequired) {
        // Each of the six tuning values is sent in one byte, in argument order.
        return create(MeshCore.message(0xEF04, numeratorHighTrafficNeighRatio, 1, numeratorNormalTrafficNeighRatio, 1,
                denominatorTrafficNeighRatio, 1, normalGoalValue, 1, highGoalValue, 1, currentScanDutyCycle, 1),
                "deviceID", deviceId, "numeratorHighTrafficNeighRatio", numeratorHighTrafficNeighRatio,
                "numeratorNormalTrafficNeighRatio", numeratorNormalTrafficNeighRatio,
                "denominatorTrafficNeighRatio", denominatorTrafficNeighRatio, "normalGoalValue", normalGoalValue,
                "highGoalValue", highGoalValue, "currentScanDutyCycle", currentScanDutyCycle, "ackRequired", ackRequired);
    }

    /** Watchdog model (WatchdogCommands): 0x01 set interval. */
    public static MeshAction WatchdogModelApiSetInterval(int deviceId, int interval, int activeAfterTime) {
        // Sends the interval, then the active-after time, each as 2 little-endian bytes.
        return create(MeshCore.message(0x01, interval, 2, activeAfterTime, 2), "deviceID", deviceId, "interval", interval,
                "activeAfterTime", activeAfterTime);
    }

    /** The action with its parameters given as name, value pairs; a null value is left out. */
    private static MeshAction create(byte[] message, Object... namesAndValues) {
        // The constructor copies message, so the factories' working arrays are not shared with the
        // action.
        MeshAction action = new MeshAction(message);
        // Walks the pairs two at a time. namesAndValues must have an even length with a String at
        // each even index, otherwise this throws.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value != null) {
                // LinkedHashMap keeps the factory's argument order; a repeated name would replace
                // the earlier value.
                action.parameters.put((String) namesAndValues[i], parameter(value));
            }
        }
        return action;
    }

    /**
     * Little-endian bytes: ints and enum ordinals in 4, longs in 8, a flag in 1; arrays element by
     * element; text as UTF-8; a sensor value as its 2-byte type, its size and its encoded value.
     */
    private static ActionParameter parameter(Object value) {
        // For example, encoded type 5 with value {0x10, 0x20} gives {0x05, 0x00, 0x02, 0x10,
        // 0x20}. The length byte wraps for values longer than 255 bytes.
        if (value instanceof SensorValue) {
            SensorValue sensor = (SensorValue) value;
            byte[] encoded = sensor.getEncodedValue();
            byte[] data = new byte[3 + encoded.length];
            ByteUtil.putInt(sensor.getEncodedType(), data, 0, 2, true);
            data[2] = (byte) encoded.length;
            System.arraycopy(encoded, 0, data, 3, encoded.length);
            return new ActionParameter(data, true);
        } else if (value instanceof byte[]) {
            byte[] data = (byte[]) value;
            // Byte arrays are copied, so a later change to the caller's array does not reach the
            // stored parameter.
            return new ActionParameter(data.clone(), 1, data.length);
        } else if (value instanceof int[]) {
            int[] values = (int[]) value;
            byte[] data = new byte[4 * values.length];
            for (int i = 0; i < values.length; i++) {
                // Each element takes 4 bytes at offset 4 * i, so {1, 0x10000} gives 01 00 00 00 00
                // 00 01 00.
                ByteUtil.putInt(values[i], data, 4 * i, 4, true);
            }
            return new ActionParameter(data, 4, values.length);
        } else if (value instanceof String) {
            return new ActionParameter(((String) value).getBytes(StandardCharsets.UTF_8), false);
        } else if (value instanceof Boolean) {
            return new ActionParameter(new byte[] {(byte) ((Boolean) value ? 1 : 0)}, false);
        }
        // Enum is tested before the cast because an enum is not a Number. Boolean is already
        // handled above, and any other type fails this cast with a ClassCastException.
        long number = value instanceof Enum ? ((Enum<?>) value).ordinal() : ((Number) value).longValue();
        // Only Long gets 8 bytes; Integer and enum ordinals get 4, so DEVICE_ID_ALL is stored as
        // 00 00 01 00.
        int size = value instanceof Long ? 8 : 4;
        byte[] data = new byte[size];
        ByteUtil.putLong(number, data, 0, size, true);
        return new ActionParameter(data, false);
    }

    private static byte[] addresses(int[] deviceAddresses) {
        byte[] out = new byte[2 * deviceAddresses.length];
        for (int i = 0; i < deviceAddresses.length; i++) {
            // Each device id takes 2 little-endian bytes, so {1, 2} gives 01 00 02 00.
            ByteUtil.putInt(deviceAddresses[i], out, 2 * i, 2, true);
        }
        return out;
    }

    /** The last 6 bytes of the provider code's hash, as ExtensionModelApi sends them. */
    private static byte[] providerHash(String providerCode) {
        byte[] hash = KeyStore.computeHash(providerCode);
        // copyOfRange from length - 6 keeps the tail, so the hash must be at least 6 bytes long.
        return Arrays.copyOfRange(hash, hash.length - 6, hash.length);
    }

    /** (value, size) pairs as little-endian bytes. */
    private static byte[] littleEndian(long... valuesAndSizes) {
        // Builds a message with opcode 0 and drops its first byte, which relies on that opcode
        // taking one byte. For example, littleEndian(0x1234, 2, 5, 1) gives 34 12 05.
        byte[] withOpcode = MeshCore.message(0, valuesAndSizes);
        return Arrays.copyOfRange(withOpcode, 1, withOpcode.length);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the message bytes are written; this must stay in step with the Parcel constructor,
        // which reads exactly one byte array.
        dest.writeByteArray(bytes);
    }

    /**
     * Parcelable needs this static field named CREATOR, which the Android runtime uses to rebuild
     * actions from a Parcel.
     */
    public static final Creator<MeshAction> CREATOR = new Creator<MeshAction>() {
        @Override
        public MeshAction createFromParcel(Parcel in) {
            return new MeshAction(in);
        }

        @Override
        public MeshAction[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new MeshAction[size];
        }
    };
}

/*
 * Rebuilds a stored mesh action from the request model it was saved as, by testing the message
 * against each known request type in turn and calling the matching factory method with the
 * request's fields. Most fields pass straight through. REST enums, byte lists and packed fields
 * are first converted to the factory's argument types. Three private helpers do the shared
 * conversions: sensor types by ordinal, sensor values from a type and its stored bytes, and
 * address lists to int arrays. Every enum conversion picks the library constant by position, so
 * each library enum must declare its constants in the same order as the REST enum it is read from.
 */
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
import com.calterex.internal.mesh.client.api.model.ConfigSetDeviceIdentifierRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetParametersRequest;
import com.calterex.internal.mesh.client.api.model.DataSendRequest;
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
import com.calterex.internal.mesh.client.api.model.ModelBase;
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

import java.util.List;

/**
 * Turns the REST model message of a stored action back into a MeshAction, through the same
 * MeshActionFactory method that built it. A REST message carries no ack flag, so the actions are
 * rebuilt unacknowledged. Messages that keep only a hash of their input (device reset, extension
 * request) cannot be rebuilt and give null, as does an unknown message.
 */
final class MeshActionBuilder {

    /**
     * The class offers only static conversion and is never instantiated.
     */
    private MeshActionBuilder() {
    }

    /**
     * Each branch casts once, reads the request's getters and returns at once, so at most one
     * branch runs. deviceId is passed through unchanged as the target of every rebuilt action.
     */
    static MeshAction toMeshAction(int deviceId, ModelBase msg) {
        if (msg instanceof ActuatorGetTypesRequest) {
            // Only the first type of the requested range is stored, so the rebuilt query starts
            // from that type. A null type stays null through sensorType.
            return MeshActionFactory.ActuatorModelApiGetTypes(deviceId, sensorType(((ActuatorGetTypesRequest) msg).getFirstType()));
        } else if (msg instanceof ActuatorGetValueAckRequest) {
            return MeshActionFactory.ActuatorModelApiGetValue(deviceId, sensorType(((ActuatorGetValueAckRequest) msg).getType()));
        } else if (msg instanceof ActuatorSetValueRequest) {
            ActuatorSetValueRequest r = (ActuatorSetValueRequest) msg;
            // The stored type and raw value bytes are wrapped in a fresh SensorValue, so the bytes
            // reach the factory exactly as stored, whatever the type's nominal width.
            return MeshActionFactory.ActuatorModelApiSetValue(deviceId, sensorValue(r.getType(), r.getValue()), false);
        } else if (msg instanceof AssetGetStateRequest) {
            return MeshActionFactory.AssetModelApiGetState(deviceId);
        } else if (msg instanceof AssetSetStateRequest) {
            AssetSetStateRequest r = (AssetSetStateRequest) msg;
            // The six fields go through in the factory's parameter order. Swapping two int getters
            // here would still compile but would rebuild a different action.
            return MeshActionFactory.AssetModelApiSetState(deviceId, r.getInterval(), r.getSideEffects(), r.getToDestinationId(),
                    r.getTxPower(), r.getNumAnnounces(), r.getAnnounceInterval());
        } else if (msg instanceof AttentionSetStateRequest) {
            AttentionSetStateRequest r = (AttentionSetStateRequest) msg;
            // The attention flag is stored as an enum, not a boolean: only the constant with
            // ordinal 1 counts as true, and any other constant counts as false.
            return MeshActionFactory.AttentionModelApiSetState(deviceId, r.getAttractAttention().ordinal() == 1, r.getDuration());
        } else if (msg instanceof BatteryGetStateRequest) {
            return MeshActionFactory.BatteryModelApiGetState(deviceId);
        } else if (msg instanceof BeaconGetPayloadRequest) {
            // BeaconType is picked by position, so it must list its constants in the same order as
            // the REST payload type enum. An ordinal past its last index throws
            // ArrayIndexOutOfBoundsException.
            return MeshActionFactory.BeaconModelApiGetBeaconPayload(deviceId,
                    BeaconType.values()[((BeaconGetPayloadRequest) msg).getPayloadType().ordinal()]);
        } else if (msg instanceof BeaconGetTypesRequest) {
            return MeshActionFactory.BeaconModelApiGetBeaconTypes(deviceId);
        } else if (msg instanceof BeaconGetBeaconStatusRequest) {
            // Uses the same positional mapping to BeaconType, here read from the beacon type
            // field.
            return MeshActionFactory.BeaconModelApiGetStatus(deviceId,
                    BeaconType.values()[((BeaconGetBeaconStatusRequest) msg).getBeaconType().ordinal()]);
        } else if (msg instanceof BeaconSetStatusRequest) {
            BeaconSetStatusRequest r = (BeaconSetStatusRequest) msg;
            // Only the beacon type needs converting. Both intervals, the mesh time and the TX
            // power go through as stored.
            return MeshActionFactory.BeaconModelApiSetStatus(deviceId, BeaconType.values()[r.getBeaconType().ordinal()],
                    r.getBeaconInterval(), r.getMeshInterval(), r.getMeshTime(), r.getTxPower());
        } else if (msg instanceof BeaconProxyAddRequest) {
            // numDevices holds the count in bits 0-3, positive polarity in bit 6, all devices in bit 7.
            BeaconProxyAddRequest r = (BeaconProxyAddRequest) msg;
            // The count in the low bits is not read back, because the factory gets the address
            // list itself, whose length is the count. Example: numDevices 0xC2 gives positive
            // polarity true and all devices true, with 2 addresses in the list.
            return MeshActionFactory.BeaconProxyModelApiAddProxy(deviceId, (r.getNumDevices() & 0x40) != 0,
                    (r.getNumDevices() & 0x80) != 0, toIntArray(r.getDeviceAddresses()));
        } else if (msg instanceof BeaconProxyGetDevicesRequest) {
            return MeshActionFactory.BeaconProxyModelApiGetProxyDevices(deviceId);
        } else if (msg instanceof BeaconProxyRemoveRequest) {
            BeaconProxyRemoveRequest r = (BeaconProxyRemoveRequest) msg;
            // Removal reads only the polarity bit (0x40). Bit 7 and the count bits are ignored
            // here.
            return MeshActionFactory.BeaconProxyModelApiRemoveProxy(deviceId, (r.getNumDevices() & 0x40) != 0,
                    toIntArray(r.getDeviceAddresses()));
        } else if (msg instanceof BearerGetStateRequest) {
            return MeshActionFactory.BearerModelApiGetState(deviceId);
        } else if (msg instanceof BearerSetStateRequest) {
            BearerSetStateRequest r = (BearerSetStateRequest) msg;
            // The three bearer flags go through as relay active, enabled, promiscuous, in that
            // order.
            return MeshActionFactory.BearerModelApiSetState(deviceId, r.getBearerRelayActive(), r.getBearerEnabled(), r.getBearerPromiscuous());
        } else if (msg instanceof ConfigDiscoverDeviceRequest) {
            return MeshActionFactory.ConfigModelApiDiscoverDevice(deviceId);
        } else if (msg instanceof ConfigGetInfoRequest) {
            // DeviceInfo is chosen by the ordinal of the REST info enum, so both enums must keep
            // the same constant order.
            return MeshActionFactory.ConfigModelApiGetInfo(deviceId, DeviceInfo.values()[((ConfigGetInfoRequest) msg).getInfo().ordinal()]);
        } else if (msg instanceof ConfigGetMessageParamsRequest) {
            return MeshActionFactory.ConfigModelApiGetMessageParameters(deviceId);
        } else if (msg instanceof ConfigGetParametersRequest) {
            return MeshActionFactory.ConfigModelApiGetParameters(deviceId);
        } else if (msg instanceof ConfigSetDeviceIdentifierRequest) {
            // The device hash is the 8-byte device address itself.
            ConfigSetDeviceIdentifierRequest r = (ConfigSetDeviceIdentifierRequest) msg;
            // Reads the 8 stored bytes from offset 0 into one long, with the byte-order flag set
            // to true. The factory receives that long as the device address.
            long address = ByteUtil.toLong(ByteUtil.toByteArray(r.getDeviceHash()), 0, 8, true);
            return MeshActionFactory.ConfigModelApiSetDeviceId(deviceId, address, r.getDeviceId());
        } else if (msg instanceof ConfigSetMessageParamsRequest) {
            ConfigSetMessageParamsRequest r = (ConfigSetMessageParamsRequest) msg;
            // The queue size and the two repeat counts go through unchanged.
            return MeshActionFactory.ConfigModelApiSetMessageParameters(deviceId, r.getTxQueueSize(), r.getRelayRepeatCount(),
                    r.getDeviceRepeatCount());
        } else if (msg instanceof ConfigSetParametersRequest) {
            ConfigSetParametersRequest r = (ConfigSetParametersRequest) msg;
            // The five radio parameters go through unchanged, in the factory's parameter order.
            return MeshActionFactory.ConfigModelApiSetParameters(deviceId, r.getTxInterval(), r.getTxDuration(), r.getRxDutyCycle(),
                    r.getTxPower(), r.getTimeToLive());
        } else if (msg instanceof DataSendRequest) {
            // The REST model keeps the data octets as a list, so they are turned back into a byte
            // array for the factory.
            return MeshActionFactory.DataModelApiSendData(deviceId, ByteUtil.toByteArray(((DataSendRequest) msg).getDataOctets()));
        } else if (msg instanceof IssueExtendedOpcodeMessageRequest) {
            IssueExtendedOpcodeMessageRequest r = (IssueExtendedOpcodeMessageRequest) msg;
            // The extension payload is stored as Base64 text. Base64.decode throws
            // IllegalArgumentException on text that is not valid Base64, and that exception leaves
            // this method uncaught.
            return MeshActionFactory.ExtensionModelApiSendMessage(deviceId, r.getOpcode(), Base64.decode(r.getPayload(), Base64.NO_WRAP));
        } else if (msg instanceof FirmwareGetVersionRequest) {
            return MeshActionFactory.FirmwareModelApiGetVersionInfo(deviceId);
        } else if (msg instanceof GroupGetModelGroupidRequest) {
            GroupGetModelGroupidRequest r = (GroupGetModelGroupidRequest) msg;
            return MeshActionFactory.GroupModelApiGetModelGroupId(deviceId, r.getModel(), r.getGroupIndex());
        } else if (msg instanceof GroupGetNumberOfModelGroupidsRequest) {
            return MeshActionFactory.GroupModelApiGetNumberOfModelGroupIds(deviceId, ((GroupGetNumberOfModelGroupidsRequest) msg).getModel());
        } else if (msg instanceof GroupSetModelGroupidRequest) {
            GroupSetModelGroupidRequest r = (GroupSetModelGroupidRequest) msg;
            // Parameter order is model, group index, instance, group id, and all four are plain
            // values taken from the request.
            return MeshActionFactory.GroupModelApiSetModelGroupId(deviceId, r.getModel(), r.getGroupIndex(), r.getInstance(), r.getGroupId());
        } else if (msg instanceof LightGetStateRequest) {
            return MeshActionFactory.LightModelApiGetState(deviceId);
        } else if (msg instanceof LightGetWhiteRequest) {
            return MeshActionFactory.LightModelApiGetWhite(deviceId);
        } else if (msg instanceof LightSetColorTempRequest) {
            LightSetColorTempRequest r = (LightSetColorTempRequest) msg;
            // The colour temperature and its transition duration go through unchanged.
            return MeshActionFactory.LightModelApiSetColorTemperature(deviceId, r.getColorTemperature(), r.getTempDuration());
        } else if (msg instanceof LightSetLevelRequest) {
            return MeshActionFactory.LightModelApiSetLevel(deviceId, ((LightSetLevelRequest) msg).getLevel(), false);
        } else if (msg instanceof LightSetPowerLevelRequest) {
            LightSetPowerLevelRequest r = (LightSetPowerLevelRequest) msg;
            // PowerState comes from the ordinal of the REST power enum. The level, its duration,
            // sustain and decay go through as stored.
            return MeshActionFactory.LightModelApiSetPowerLevel(deviceId, PowerState.values()[r.getPower().ordinal()], r.getLevel(),
                    r.getLevelDuration(), r.getSustain(), r.getDecay(), false);
        } else if (msg instanceof LightSetRgbRequest) {
            LightSetRgbRequest r = (LightSetRgbRequest) msg;
            // Color.argb packs the stored level into the alpha byte, with red, green and blue
            // below it. Example: level 255, red 255, green 0, blue 0 gives 0xFFFF0000.
            return MeshActionFactory.LightModelApiSetRgb(deviceId, Color.argb(r.getLevel(), r.getRed(), r.getGreen(), r.getBlue()),
                    r.getColorDuration(), false);
        } else if (msg instanceof LightSetWhiteRequest) {
            LightSetWhiteRequest r = (LightSetWhiteRequest) msg;
            return MeshActionFactory.LightModelApiSetWhite(deviceId, r.getLevel(), r.getDuration(), false);
        } else if (msg instanceof PingRequestRequest) {
            PingRequestRequest r = (PingRequestRequest) msg;
            // The ping data comes back as a byte array, and the response TTL goes through
            // unchanged.
            return MeshActionFactory.PingModelApiRequest(deviceId, ByteUtil.toByteArray(r.getArbitraryData()), r.getRspTtl());
        } else if (msg instanceof PowerGetStateRequest) {
            return MeshActionFactory.PowerModelApiGetState(deviceId);
        } else if (msg instanceof PowerSetStateRequest) {
            // Uses the same positional mapping to PowerState as the power level request.
            return MeshActionFactory.PowerModelApiSetState(deviceId, PowerState.values()[((PowerSetStateRequest) msg).getState().ordinal()], false);
        } else if (msg instanceof PowerToggleStateRequest) {
            return MeshActionFactory.PowerModelApiToggleState(deviceId, false);
        } else if (msg instanceof SensorGetStateRequest) {
            return MeshActionFactory.SensorModelApiGetState(deviceId, sensorType(((SensorGetStateRequest) msg).getType()));
        } else if (msg instanceof SensorGetTypesRequest) {
            return MeshActionFactory.SensorModelApiGetTypes(deviceId, sensorType(((SensorGetTypesRequest) msg).getFirstType()));
        } else if (msg instanceof SensorReadValueRequest) {
            SensorReadValueRequest r = (SensorReadValueRequest) msg;
            // Both type fields go through sensorType, so a missing second type reaches the factory
            // as null instead of failing.
            return MeshActionFactory.SensorModelApiGetValue(deviceId, sensorType(r.getType()), sensorType(r.getType2()));
        } else if (msg instanceof SensorSetStateRequest) {
            SensorSetStateRequest r = (SensorSetStateRequest) msg;
            // The sensor type is converted, and the repeat interval goes through unchanged.
            return MeshActionFactory.SensorModelApiSetState(deviceId, sensorType(r.getType()), r.getRepeatInterval());
        } else if (msg instanceof SensorWriteValueRequest) {
            SensorWriteValueRequest r = (SensorWriteValueRequest) msg;
            // A second value is built only when a second type is present. Otherwise value2 is
            // ignored and null goes to the factory.
            SensorValue second = r.getType2() == null ? null : sensorValue(r.getType2(), r.getValue2());
            return MeshActionFactory.SensorModelApiSetValue(deviceId, sensorValue(r.getType(), r.getValue()), second, false);
        } else if (msg instanceof TimeGetStateRequest) {
            return MeshActionFactory.TimeModelApiGetState(deviceId);
        } else if (msg instanceof TimeSetStateRequest) {
            return MeshActionFactory.TimeModelApiSetState(deviceId, ((TimeSetStateRequest) msg).getInterval());
        } else if (msg instanceof TrackerFindRequest) {
            return MeshActionFactory.TrackerModelApiFind(deviceId, ((TrackerFindRequest) msg).getAssetDeviceId());
        } else if (msg instanceof TuningGetStatsRequest) {
            // The factory spread the value over four bytes with putInt(..., false).
            byte[] parts = ByteUtil.toByteArray(((TuningGetStatsRequest) msg).getMissingReplyParts());
            // The length passed is the stored byte count rather than a fixed 4, so the whole
            // stored array is read back with the same false flag.
            return MeshActionFactory.TuningModelApiGetStats(deviceId, ByteUtil.toInt(parts, 0, parts.length, false));
        } else if (msg instanceof TuningSetConfigRequest) {
            TuningSetConfigRequest r = (TuningSetConfigRequest) msg;
            // Unlike the other set messages, this request carries its own ack field. A null field
            // counts as false, and otherwise only ordinal 1 means acknowledged.
            return MeshActionFactory.TuningModelApiSetConfig(deviceId, r.getNumeratorHighTrafficNeighRatio(),
                    r.getNumeratorNormalTrafficNeighRatio(), r.getDenominatorTrafficNeighRatio(), r.getNormalGoalValue(),
                    r.getHighGoalValue(), r.getCurrentScanDutyCycle(), r.getAckRequest() != null && r.getAckRequest().ordinal() == 1);
        } else if (msg instanceof WatchdogSetIntervalRequest) {
            WatchdogSetIntervalRequest r = (WatchdogSetIntervalRequest) msg;
            // The interval and the active-after time go through unchanged.
            return MeshActionFactory.WatchdogModelApiSetInterval(deviceId, r.getInterval(), r.getActiveAfterTime());
        }
        // Also reached when msg is null, because instanceof is false for null.
        return null;
    }

    /**
     * Every REST sensor type enum lists the SensorType constants in the same order.
     */
    private static SensorType sensorType(Enum<?> restType) {
        // A null REST type maps to null. Any other type is picked by position, so a REST constant
        // whose ordinal exceeds SensorType's last index throws ArrayIndexOutOfBoundsException.
        return restType == null ? null : SensorType.values()[restType.ordinal()];
    }

    /**
     * Starts from the zero-filled buffer the constructor sizes for the type, then replaces it with
     * the stored bytes. setEncodedValue copies them, so the value shares no array with the
     * request.
     */
    private static SensorValue sensorValue(Enum<?> restType, List<Integer> value) {
        SensorValue sensor = new SensorValue(sensorType(restType));
        sensor.setEncodedValue(ByteUtil.toByteArray(value));
        return sensor;
    }

    /**
     * Unboxes each element in list order. The list length sets the array length, so an empty list
     * yields an empty array.
     */
    private static int[] toIntArray(List<Integer> values) {
        int[] out = new int[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = values.get(i);
        }
        return out;
    }
}

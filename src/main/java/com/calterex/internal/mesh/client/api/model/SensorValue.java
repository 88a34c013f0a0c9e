/*
 * Carries one device's reading as up to two type/value pairs plus its DeviceID, exposed through
 * getters that use the capitalised keys Type, Value, Type2, Value2 and DeviceID. Its type fields
 * reuse the two enums of SensorWriteValueRequest, so the same constant names are used for reads
 * and for writes. Every field starts null and has no setter, so any field left unset is omitted
 * from serialized JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One device's sensor values: a first type and value, and an optional second pair. The types are
 * those of the write request, which carries the same pairs.
 */
public class SensorValue extends ModelBase {

    /**
     * TypeEnum and Type2Enum are distinct types with the same constants, so moving a value from
     * type to type2 needs Type2Enum.valueOf(type.name()).
     */
    private SensorWriteValueRequest.TypeEnum type = null;
    /**
     * Null by default, not empty, unlike the Value list of the write request.
     */
    private List<Integer> value = null;
    private SensorWriteValueRequest.Type2Enum type2 = null;
    private List<Integer> value2 = null;
    private Integer deviceId = null;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Type")
    public SensorWriteValueRequest.TypeEnum getType() {
        return type;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Value")
    public List<Integer> getValue() {
        return value;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Type2")
    public SensorWriteValueRequest.Type2Enum getType2() {
        return type2;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Value2")
    public List<Integer> getValue2() {
        return value2;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorValue {\n");
        sb.append("  Type: ").append(type).append("\n");
        sb.append("  Value: ").append(value).append("\n");
        sb.append("  Type2: ").append(type2).append("\n");
        sb.append("  Value2: ").append(value2).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}

package com.v3d.equalcore.internal.kpi.proto;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper.NetworkGenerationMapper;

import fr.v3d.model.proto.BoolValue;
import fr.v3d.model.proto.DoubleValue;
import fr.v3d.model.proto.FloatValue;
import fr.v3d.model.proto.Int32Value;
import fr.v3d.model.proto.Int64Value;
import fr.v3d.model.proto.StringValue;

/**
 * Converts between Java values and the protobuf wrapper messages; null stays null both ways, so
 * an unset value is not sent.
 */
public final class ProtocolBufferWrapper {

    private ProtocolBufferWrapper() {
    }

    public static Int32Value getValue(Integer value) {
        return value == null ? null : new Int32Value.Builder().value(value).build();
    }

    public static Int64Value getValue(Long value) {
        return value == null ? null : new Int64Value.Builder().value(value).build();
    }

    public static StringValue getValue(String value) {
        return value == null ? null : new StringValue.Builder().value(value).build();
    }

    public static BoolValue getValue(Boolean value) {
        return value == null ? null : new BoolValue.Builder().value(value).build();
    }

    public static FloatValue getValue(Float value) {
        return value == null ? null : new FloatValue.Builder().value(value).build();
    }

    public static DoubleValue getValue(Double value) {
        return value == null ? null : new DoubleValue.Builder().value(value).build();
    }

    /** The key of the network type standing for a generation norm. */
    public static Int32Value getValue(EQNetworkDetailedGeneration norm) {
        return norm == null ? null : getValue(NetworkGenerationMapper.networkGenerationToNetworkType(NetworkGenerationMapper.detailedToNetworkGeneration(norm)).getKey());
    }

    public static Int32Value getInt32Value(Number value) {
        return value == null ? null : getValue(value.intValue());
    }

    /** A boolean sent as 1 (true) or 0 (false). */
    public static Int32Value getInt32Value(Boolean value) {
        return value == null ? null : getValue(value ? 1 : 0);
    }

    public static Int64Value getInt64Value(Number value) {
        return value == null ? null : getValue(value.longValue());
    }

    public static FloatValue getFloatValue(Number value) {
        return value == null ? null : getValue(value.floatValue());
    }

    public static Integer getValue(Int32Value value) {
        return value == null ? null : value.value;
    }

    public static Long getValue(Int64Value value) {
        return value == null ? null : value.value;
    }

    public static String getValue(StringValue value) {
        return value == null ? null : value.value;
    }

    public static Boolean getValue(BoolValue value) {
        return value == null ? null : value.value;
    }

    public static Float getValue(FloatValue value) {
        return value == null ? null : value.value;
    }

    public static Double getValue(DoubleValue value) {
        return value == null ? null : value.value;
    }

    public static Double getDoubleValueFromFloat(FloatValue value) {
        return value == null || value.value == null ? null : value.value.doubleValue();
    }

    public static Double getDoubleValueFromInt32(Int32Value value) {
        return value == null || value.value == null ? null : value.value.doubleValue();
    }

    public static Long getLongValueFromInt32(Int32Value value) {
        return value == null || value.value == null ? null : value.value.longValue();
    }

    /** 1 reads as true, any other number as false. */
    public static Boolean getBooleanValueFromInteger(Int32Value value) {
        return value == null || value.value == null ? null : value.value == 1;
    }
}

package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.kpi.enums.EQIpProtocol;
import com.v3d.equalcore.internal.utils.StringUtils;

/**
 * Private and public IP addresses of a measurement, with their protocols and the ISP, stored by
 * ORMLite in ip_address_kpipart.
 */
@DatabaseTable(tableName = "ip_address_kpipart")
public class EQIpAddressKpiPart extends KpiPart {

    public static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "ip_address_part_id", generatedId = true)
    public int mId;
    @DatabaseField(columnName = "ip_private_address")
    public String mPrivateIpAddress;
    @DatabaseField(columnName = "ip_private_protocol", dataType = DataType.ENUM_INTEGER)
    public EQIpProtocol mProtocolPrivateIpAddress = EQIpProtocol.UNKNOWN;
    @DatabaseField(columnName = "ip_public_address")
    public String mPublicIpAddress;
    @DatabaseField(columnName = "ip_public_protocol", dataType = DataType.ENUM_INTEGER)
    public EQIpProtocol mProtocolPublicIpAddress = EQIpProtocol.UNKNOWN;
    @DatabaseField(columnName = "ip_internet_service_provider")
    public String mInternetServiceProvider;

    @Override
    public int getId() {
        return mId;
    }

    public String getPrivateIpAddress() {
        return mPrivateIpAddress;
    }

    public void setPrivateIpAddress(String address) {
        mPrivateIpAddress = address;
    }

    public EQIpProtocol getProtocolPrivateIpAddress() {
        return mProtocolPrivateIpAddress;
    }

    /** Null is stored as UNKNOWN. */
    public void setProtocolPrivateIpAddress(EQIpProtocol protocol) {
        mProtocolPrivateIpAddress = protocol != null ? protocol : EQIpProtocol.UNKNOWN;
    }

    public String getPublicIpAddress() {
        return mPublicIpAddress;
    }

    public void setPublicIpAddress(String address) {
        mPublicIpAddress = address;
    }

    public EQIpProtocol getProtocolPublicIpAddress() {
        return mProtocolPublicIpAddress;
    }

    public void setProtocolPublicIpAddress(EQIpProtocol protocol) {
        mProtocolPublicIpAddress = protocol != null ? protocol : EQIpProtocol.UNKNOWN;
    }

    public String getInternetServiceProvider() {
        return mInternetServiceProvider;
    }

    public void setInternetServiceProvider(String isp) {
        mInternetServiceProvider = isp;
    }

    public String getProtoPrivateIpAddress() {
        return mPrivateIpAddress;
    }

    public String getProtoPublicIpAddress() {
        return mPublicIpAddress;
    }

    /** The protocol key, or null while it is unknown. */
    public Integer getProtoProtocolPrivateIpAddress() {
        return protoKey(mProtocolPrivateIpAddress);
    }

    public Integer getProtoProtocolPublicIpAddress() {
        return protoKey(mProtocolPublicIpAddress);
    }

    private static Integer protoKey(EQIpProtocol protocol) {
        return protocol == null || protocol == EQIpProtocol.UNKNOWN ? null : protocol.getKey();
    }

    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.toNullableString(mPrivateIpAddress)).append(';');
        sb.append(StringUtils.toNullableString(protoKey(mProtocolPrivateIpAddress))).append(';');
        sb.append(StringUtils.toNullableString(mPublicIpAddress)).append(';');
        sb.append(StringUtils.toNullableString(protoKey(mProtocolPublicIpAddress))).append(';');
        sb.append(StringUtils.toNullableString(mInternetServiceProvider));
        return sb.toString();
    }
}

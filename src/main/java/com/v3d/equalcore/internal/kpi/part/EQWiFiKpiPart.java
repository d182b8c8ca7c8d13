package com.v3d.equalcore.internal.kpi.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.manager.result.data.common.EQWiFi;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.WiFiBand;
import com.v3d.equalcore.internal.kpi.naming.WiFiDatabaseNaming;

import java.net.InetAddress;

/**
 * Stored by ORMLite in table wifi_kpipart and passed between components as a Parcelable.
 * mPrivateIp, mConnectedDevices and mSpectralOccupancy have no column, so they survive a parcel
 * round trip but not a database round trip.
 */
@DatabaseTable(tableName = "wifi_kpipart")
public class EQWiFiKpiPart extends KpiPart implements EQWiFi, WiFiDatabaseNaming {

    public static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "wifi_part_id", generatedId = true)
    public int mId;

    @DatabaseField(columnName = "wifi_timestamp")
    public Long mTimestamp = null;

    /**
     * Stored as the enum ordinal, so reordering EQWiFiStatus constants changes the meaning of rows
     * already saved and of parcels built by another build.
     */
    @DatabaseField(columnName = "wifi_state", dataType = DataType.ENUM_INTEGER)
    public EQWiFiStatus mStatus = EQWiFiStatus.UNKNOWN;

    @DatabaseField(columnName = "wifi_type")
    public Integer mType = null;

    @DatabaseField(columnName = "wifi_security")
    public String mSecurity = null;

    @DatabaseField(columnName = "wifi_speed")
    public Integer mSpeed = null;

    @DatabaseField(columnName = "wifi_bssid")
    public String mBssid = null;

    @DatabaseField(columnName = "wifi_ssid")
    public String mSsid = null;

    @DatabaseField(columnName = "wifi_rssi")
    public Integer mRssi = null;

    @DatabaseField(columnName = "wifi_frequency")
    public Integer mFrequency = null;

    /**
     * Stored as an ordinal like mStatus, so WiFiBand constants must keep their order.
     */
    @DatabaseField(columnName = "wifi_band", dataType = DataType.ENUM_INTEGER)
    public WiFiBand mBand = WiFiBand.UNKNOWN;

    @DatabaseField(columnName = "wifi_5g_compatible")
    public Boolean m5GCompatible = null;

    /**
     * The column name must stay exactly as written to match existing tables.
     */
    @DatabaseField(columnName = "wifi_band_with")
    public Integer mBandWidth = null;

    @DatabaseField(columnName = "wifi_distance")
    public Integer mDistance = null;

    @DatabaseField(columnName = "wifi_channel")
    public Integer mChannel = null;

    @DatabaseField(columnName = "wifi_internet_service_provider")
    public String mInternetServiceProvider = null;

    public InetAddress mPrivateIp = null;

    public Integer mConnectedDevices;

    public Double mSpectralOccupancy;

    public EQWiFiKpiPart() {
    }

    /**
     * Copies only the persisted values. mId stays 0, so saving the copy creates a new row. The
     * private IP, connected devices and spectral occupancy are not copied.
     */
    public EQWiFiKpiPart(EQWiFiKpiPart part) {
        mTimestamp = part.mTimestamp;
        mStatus = part.mStatus;
        mType = part.mType;
        mSecurity = part.mSecurity;
        mSpeed = part.mSpeed;
        mBssid = part.mBssid;
        mSsid = part.mSsid;
        mRssi = part.mRssi;
        mFrequency = part.mFrequency;
        mBand = part.mBand;
        m5GCompatible = part.m5GCompatible;
        mBandWidth = part.mBandWidth;
        mDistance = part.mDistance;
        mChannel = part.mChannel;
        mInternetServiceProvider = part.mInternetServiceProvider;
    }

    /**
     * Constructor setting the status to connected when the network generation is WiFi
     *
     * @param networkType network type
     */
    public EQWiFiKpiPart(EQNetworkGeneration networkType) {
        // Any other generation leaves the status at UNKNOWN.
        if (networkType == EQNetworkGeneration.WIFI) {
            mStatus = EQWiFiStatus.CONNECTED;
        }
    }

    /**
     * Return the status of the connexion between the device and a WiFi hotspot
     * Return null if the result is unknown
     */
    public EQWiFiStatus getProtoStatus() {
        // Both null and UNKNOWN come back as null, so protocol output never carries UNKNOWN.
        return (mStatus == null || mStatus.equals(EQWiFiStatus.UNKNOWN)) ? null : mStatus;
    }

    /**
     * Return the type of the WiFi hotspot
     */
    public Integer getProtoType() {
        return mType;
    }

    /**
     * Return the Basic Service Set Identifier,it is like a mac address identifying the WiFi hotspot
     */
    public String getProtoBssid() {
        return mBssid;
    }

    /**
     * Return the Service Set Identifier, it is the name of the WiFi hotspot associated to the BSSID
     */
    public String getProtoSsid() {
        return mSsid;
    }

    /**
     * Return the Received Signal Strength Indication between the device and the WiFi hotspot
     */
    public Integer getProtoRssi() {
        return mRssi;
    }

    public Integer getProtoFrequency() {
        return mFrequency;
    }

    public Boolean getProto5GCompatible() {
        return m5GCompatible;
    }

    public Integer getProtoBandwidth() {
        return mBandWidth;
    }

    public Integer getProtoDistance() {
        return mDistance;
    }

    public Integer getProtoChannel() {
        return mChannel;
    }

    public String getProtoInternetServiceProvider() {
        return mInternetServiceProvider;
    }

    public Long getTimestamp() {
        // Like the other primitive getters below, this turns a missing value into 0, which looks
        // the same as a real 0. Use the getProto variants to tell the two apart.
        return mTimestamp != null ? mTimestamp : 0L;
    }

    @Override
    public EQWiFiStatus getStatus() {
        return mStatus;
    }

    /**
     * @return Returns the type of the WiFi hotspot, 0 if unknown
     */
    public Integer getType() {
        return mType != null ? mType : 0;
    }

    /**
     * Return true if the WiFi hotspot type is public
     *
     * @return boolean
     */
    public boolean isPublic() {
        // Only type 1 counts as public, and a null type is not public.
        return mType != null && ((Integer) mType == 1);
    }

    public void setType(Integer type) {
        this.mType = type;
    }

    /**
     * Return the link speed of the WiFi hotspot the device is connected with
     */
    public Integer getProtoSpeed() {
        return mSpeed;
    }

    /**
     * Return the security type of the WiFi hotspot
     */
    public String getProtoSecurity() {
        return mSecurity;
    }

    /**
     * Return an identifier for the "Part"
     *
     * @return Return an identifier for the "Part"
     */
    @Override
    public int getId() {
        return mId;
    }

    public void setTimestamp(Long time) {
        this.mTimestamp = time;
    }

    /**
     * Set the status of the "Part"
     *
     * @param value Set the EQWiFiStatus value of the Part
     */
    public void setStatus(EQWiFiStatus value) {
        // A null status is stored as UNKNOWN here. setWifiStatus stores null as given.
        this.mStatus = value == null ? EQWiFiStatus.UNKNOWN : value;
    }

    /**
     * Set the security type of the WiFi hotspot
     *
     * @param security Set the security type of the part
     */
    public void setSecurity(String security) {
        this.mSecurity = security;
    }

    /**
     * Set the bssid of the "Part"
     *
     * @param bssid Set the bssid of the part
     */
    public void setBssid(String bssid) {
        mBssid = bssid;
    }

    /**
     * Set the RSSI value of the "Part"
     *
     * @param rssi Set the RSSI value of the part
     */
    public void setRssi(Integer rssi) {
        mRssi = rssi;
    }

    /**
     * Set the SSID of the "Part"
     *
     * @param ssid Set the SSID of the Part
     */
    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    /**
     * Set the speed of the "Part"
     *
     * @param speed The current speed of the network access Point
     */
    public void setSpeed(Integer speed) {
        mSpeed = speed;
    }

    /**
     * Return the link speed, 0 if unknown
     */
    public int getSpeed() {
        return mSpeed != null ? mSpeed : 0;
    }

    /**
     * Return the Received Signal Strength Indication between the device and the WiFi hotspot
     */
    public int getRssi() {
        return mRssi != null ? mRssi : 0;
    }

    public void setFrequency(Integer frequency) {
        this.mFrequency = frequency;
    }

    public int getFrequency() {
        return mFrequency != null ? mFrequency : 0;
    }

    public WiFiBand getBand() {
        return mBand;
    }

    public void setBand(WiFiBand band) {
        mBand = band;
    }

    public boolean is5GCompatible() {
        return m5GCompatible != null ? m5GCompatible : false;
    }

    public void set5GCompatible(Boolean value) {
        m5GCompatible = value;
    }

    public void setBandWidth(Integer bandwidth) {
        mBandWidth = bandwidth;
    }

    public int getBandwidth() {
        return mBandWidth != null ? mBandWidth : 0;
    }

    public void setDistance(Integer distance) {
        mDistance = distance;
    }

    public int getDistance() {
        return mDistance != null ? mDistance : 0;
    }

    public void setChannel(Integer channel) {
        mChannel = channel;
    }

    public int getChannel() {
        return mChannel != null ? mChannel : 0;
    }

    public InetAddress getPrivateIp() {
        return mPrivateIp;
    }

    public void setPrivateIp(InetAddress privateIp) {
        mPrivateIp = privateIp;
    }

    public Integer getConnectedDevices() {
        return mConnectedDevices;
    }

    public void setConnectedDevices(Integer connectedDevices) {
        this.mConnectedDevices = connectedDevices;
    }

    public Double getSpectralOccupancy() {
        return mSpectralOccupancy;
    }

    public void setSpectralOccupancy(Double spectralOccupancy) {
        this.mSpectralOccupancy = spectralOccupancy;
    }

    public void setInternetServiceProvider(String internetServiceProvider) {
        mInternetServiceProvider = internetServiceProvider;
    }

    public String getBssid() {
        // A missing value comes back as the two-character text backslash-N, never null. The SSID
        // and security getters below do the same.
        return mBssid != null ? mBssid : "\\N";
    }

    public String getSsid() {
        return mSsid != null ? mSsid : "\\N";
    }

    public String getSecurity() {
        return mSecurity != null ? mSecurity : "\\N";
    }

    /**
     * Method state if device is connected to a WiFi hotspot or not
     *
     * @return true if the WiFi status is connected, false otherwise.
     */
    public Boolean isUnderCoverage() {
        // A null or UNKNOWN status gives false, so this never returns null.
        return mStatus == EQWiFiStatus.CONNECTED;
    }

    /**
     * Method reset all values
     */
    public void reset() {
        // mId, mPrivateIp, mConnectedDevices and mSpectralOccupancy keep their values. The 5G flag
        // becomes false, not null, so getProto5GCompatible returns false after a reset.
        mTimestamp = null;
        mStatus = EQWiFiStatus.UNKNOWN;
        mType = null;
        mSecurity = null;
        mSpeed = null;
        mBssid = null;
        mSsid = null;
        mRssi = null;
        mFrequency = null;
        mBand = WiFiBand.UNKNOWN;
        m5GCompatible = false;
        mBandWidth = null;
        mDistance = null;
        mChannel = null;
        mInternetServiceProvider = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "EQWiFiKpiPart{" +
                "mId=" + mId +
                ", mTimestamp=" + mTimestamp +
                ", mStatus=" + mStatus +
                ", mType=" + mType +
                ", mSecurity='" + mSecurity + "\'" +
                ", mSpeed=" + mSpeed +
                ", mBssid='" + mBssid + "\'" +
                ", mSsid='" + mSsid + "\'" +
                ", mRssi=" + mRssi +
                ", mFrequency=" + mFrequency +
                ", mBand=" + mBand +
                ", m5GCompatible=" + m5GCompatible +
                ", mBandWidth=" + mBandWidth +
                ", mDistance=" + mDistance +
                ", mChannel=" + mChannel +
                ", mInternetServiceProvider='" + mInternetServiceProvider + "\'" +
                ", mPrivateIp=" + mPrivateIp +
                ", mConnectedDevices=" + mConnectedDevices +
                ", mSpectralOccupancy=" + mSpectralOccupancy +
                '}';
    }

    /**
     * Set status of Wifi connection
     * @param status
     */
    public void setWifiStatus(EQWiFiStatus status) {
        this.mStatus = status;
    }

    /**
     * Set Wifi status from ordinal
     * @param status
     */
    public void setWifiStatusFromOrdinal(Integer status) {
        // status must be non-null and non-negative. Any index at or beyond the number of constants
        // becomes UNKNOWN, for example 99.
        if (status < EQWiFiStatus.values().length) {
            this.mStatus = EQWiFiStatus.values()[status];
        } else {
            this.mStatus = EQWiFiStatus.UNKNOWN;
        }
    }

    public static final Parcelable.Creator<EQWiFiKpiPart> CREATOR
            = new Parcelable.Creator<EQWiFiKpiPart>() {
        @Override
        public EQWiFiKpiPart createFromParcel(Parcel in) {
            return new EQWiFiKpiPart(in);
        }

        @Override
        public EQWiFiKpiPart[] newArray(int size) {
            return new EQWiFiKpiPart[size];
        }
    };

    /**
     * Must read fields in exactly the order writeToParcel writes them. A different order shifts
     * every later value.
     */
    public EQWiFiKpiPart(Parcel in) {
        mId = in.readInt();
        mTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        int tmpStatus = in.readInt();
        // -1 restores a null status, so a part built from a parcel can hold null where other
        // constructors never do.
        mStatus = tmpStatus == -1 ? null : EQWiFiStatus.values()[tmpStatus];
        mType = (Integer) in.readValue(Integer.class.getClassLoader());
        mSecurity = in.readString();
        mSpeed = (Integer) in.readValue(Integer.class.getClassLoader());
        mBssid = in.readString();
        mSsid = in.readString();
        mRssi = (Integer) in.readValue(Integer.class.getClassLoader());
        mFrequency = (Integer) in.readValue(Integer.class.getClassLoader());
        int tmpBand = in.readInt();
        // -1 restores a null band.
        mBand = tmpBand == -1 ? null : WiFiBand.values()[tmpBand];
        m5GCompatible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mBandWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        mDistance = (Integer) in.readValue(Integer.class.getClassLoader());
        mChannel = (Integer) in.readValue(Integer.class.getClassLoader());
        mInternetServiceProvider = in.readString();
        // Written with writeSerializable, so it must be read back the same way.
        mPrivateIp = (InetAddress) in.readSerializable();
        mConnectedDevices = (Integer) in.readValue(Integer.class.getClassLoader());
        mSpectralOccupancy = (Double) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order and the -1 sentinels must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(mId);
        dest.writeValue(mTimestamp);
        // Ordinals are never negative, so -1 marks a null status without colliding with a real
        // value.
        dest.writeInt(mStatus == null ? -1 : mStatus.ordinal());
        dest.writeValue(mType);
        dest.writeString(mSecurity);
        dest.writeValue(mSpeed);
        dest.writeString(mBssid);
        dest.writeString(mSsid);
        dest.writeValue(mRssi);
        dest.writeValue(mFrequency);
        dest.writeInt(mBand != null ? mBand.ordinal() : -1);
        dest.writeValue(m5GCompatible);
        dest.writeValue(mBandWidth);
        dest.writeValue(mDistance);
        dest.writeValue(mChannel);
        dest.writeString(mInternetServiceProvider);
        dest.writeSerializable(mPrivateIp);
        dest.writeValue(mConnectedDevices);
        dest.writeValue(mSpectralOccupancy);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String formatKpi() {
        // The KPI output is exactly toString, so any change to toString changes this format.
        return this.toString();
    }
}

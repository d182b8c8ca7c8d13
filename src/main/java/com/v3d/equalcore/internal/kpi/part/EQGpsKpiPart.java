package com.v3d.equalcore.internal.kpi.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.manager.result.data.common.EQLocation;
import com.v3d.equalcore.external.manager.result.enums.EQLocationStatus;

/**
 * Location of a KPI, stored by ORMLite in gps_kpipart. Unset values stay null; the primitive
 * getters give 0 for them and the proto getters give null.
 */
@DatabaseTable(tableName = "gps_kpipart")
public class EQGpsKpiPart extends KpiPart implements EQLocation {

    public static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "gps_part_id", generatedId = true)
    public int mId;
    @DatabaseField(columnName = "gps_status", dataType = DataType.ENUM_INTEGER)
    public EQLocationStatus mStatus = EQLocationStatus.UNKNOWN;
    @DatabaseField(columnName = "gps_latitude")
    public Double mLatitude;
    @DatabaseField(columnName = "gps_longitude")
    public Double mLongitude;
    @DatabaseField(columnName = "gps_altitude")
    public Double mAltitude;
    @DatabaseField(columnName = "gps_accuracy")
    public Double mAccuracy;
    @DatabaseField(columnName = "gps_altitude_accuracy")
    public Double mAltitudeAccuracy;
    @DatabaseField(columnName = "gps_speed")
    public Float mSpeed;
    @DatabaseField(columnName = "gps_provider")
    public String mProvider;
    @DatabaseField(columnName = "gps_time")
    public Long mTime;
    @DatabaseField(columnName = "gps_detailed_location")
    public Integer mDetailedLocation;
    @DatabaseField(columnName = "gps_location_confidence")
    public Float mLocationConfidence;
    @DatabaseField(columnName = "gps_address")
    public String mAddress;
    @DatabaseField(columnName = "gps_zip_code")
    public String mZipCode;
    @DatabaseField(columnName = "gps_city")
    public String mCity;
    @DatabaseField(columnName = "gps_country_code")
    public String mCountryCode;

    public EQGpsKpiPart() {
    }

    public EQGpsKpiPart(EQLocationStatus status) {
        mStatus = status;
    }

    public EQGpsKpiPart(EQGpsKpiPart part) {
        if (part == null) {
            return;
        }
        mStatus = part.mStatus;
        mLatitude = part.mLatitude;
        mLongitude = part.mLongitude;
        mAltitude = part.mAltitude;
        mAccuracy = part.mAccuracy;
        mAltitudeAccuracy = part.mAltitudeAccuracy;
        mSpeed = part.mSpeed;
        mProvider = part.mProvider;
        mTime = part.mTime;
        mDetailedLocation = part.mDetailedLocation;
        mLocationConfidence = part.mLocationConfidence;
        mAddress = part.mAddress;
        mZipCode = part.mZipCode;
        mCity = part.mCity;
        mCountryCode = part.mCountryCode;
    }

    /** A part is valid once it holds a position. */
    public boolean isValid() {
        return mLatitude != null && mLongitude != null;
    }

    @Override
    public int getId() {
        return mId;
    }

    public EQLocationStatus getStatus() {
        return mStatus;
    }

    public void setStatus(EQLocationStatus status) {
        mStatus = status;
    }

    public double getLatitude() {
        return mLatitude != null ? mLatitude : 0;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude != null ? mLongitude : 0;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getAltitude() {
        return mAltitude != null ? mAltitude : 0;
    }

    public void setAltitude(double altitude) {
        mAltitude = altitude;
    }

    public double getAccuracy() {
        return mAccuracy != null ? mAccuracy : 0;
    }

    public void setAccuracy(double accuracy) {
        mAccuracy = accuracy;
    }

    public void setAltitudeAccuracy(double altitudeAccuracy) {
        mAltitudeAccuracy = altitudeAccuracy;
    }

    public float getSpeed() {
        return mSpeed != null ? mSpeed : 0;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setProvider(String provider) {
        mProvider = provider;
    }

    public long getTime() {
        return mTime != null ? mTime : 0;
    }

    public void setTime(Long time) {
        mTime = time;
    }

    public void setDetailedLocation(Integer detailedLocation) {
        mDetailedLocation = detailedLocation;
    }

    public void setLocationConfidence(Float locationConfidence) {
        mLocationConfidence = locationConfidence;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public Double getProtoLatitude() {
        return mLatitude;
    }

    public Double getProtoLongitude() {
        return mLongitude;
    }

    public Double getProtoAltitude() {
        return mAltitude;
    }

    public Double getProtoAccuracy() {
        return mAccuracy;
    }

    public Double getProtoAltitudeAccuracy() {
        return mAltitudeAccuracy;
    }

    public Float getProtoSpeed() {
        return mSpeed;
    }

    public String getProtoProvider() {
        return mProvider;
    }

    public Long getProtoTime() {
        return mTime;
    }

    public Integer getProtoDetailedLocation() {
        return mDetailedLocation;
    }

    public Float getProtoLocationConfidence() {
        return mLocationConfidence;
    }

    /** Null and UNKNOWN give null, so no status is sent. */
    public Integer getProtoStatus() {
        return mStatus == null || mStatus == EQLocationStatus.UNKNOWN ? null : mStatus.ordinal();
    }

    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public String toString() {
        return mStatus + ";" + mLatitude + ";" + mLongitude + ";" + mAltitude + ";" + mAccuracy + ";" + mSpeed + ";" + mProvider + ";" + mTime;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<EQGpsKpiPart> CREATOR = new Parcelable.Creator<EQGpsKpiPart>() {
        @Override
        public EQGpsKpiPart createFromParcel(Parcel source) {
            return (EQGpsKpiPart) source.readSerializable();
        }

        @Override
        public EQGpsKpiPart[] newArray(int size) {
            return new EQGpsKpiPart[size];
        }
    };
}

package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;

/**
 * FTP transfer part: server, direction, sizes, phase times (ms), volumes (bytes), latencies and
 * throughputs (kbit/s). Stored by ORMLite in ftp_kpipart; unset values stay null.
 */
@DatabaseTable(tableName = "ftp_kpipart")
public class EQFtpKpiPart extends KpiPart {

    public static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "ftp_part_id", generatedId = true)
    public int mId;
    @DatabaseField(columnName = "ftp_percentile", dataType = DataType.SERIALIZABLE)
    public EQPercentile mPercentile = new EQPercentile();
    @DatabaseField(columnName = "ftp_end_id")
    public Integer mEndId;
    @DatabaseField(columnName = "ftp_extended_code")
    public Integer mExtendedCode;
    @DatabaseField(columnName = "ftp_terminaison_code")
    public String mTerminaisonCode;
    @DatabaseField(columnName = "ftp_direction")
    public Integer mDirection;
    @DatabaseField(columnName = "ftp_server")
    public String mServer;
    @DatabaseField(columnName = "ftp_timeout")
    public Integer mTimeout;
    @DatabaseField(columnName = "ftp_size")
    public Integer mSize;
    @DatabaseField(columnName = "ftp_volume")
    public Long mVolume;
    @DatabaseField(columnName = "ftp_volume_min")
    public Long mVolumeMin;
    @DatabaseField(columnName = "ftp_volume_max")
    public Long mVolumeMax;
    @DatabaseField(columnName = "ftp_dns_resolve_time")
    public Long mDNSResolveTime;
    @DatabaseField(columnName = "ftp_ip_setup_time")
    public Long mIPSetupTime;
    @DatabaseField(columnName = "ftp_login_time")
    public Long mLoginTime;
    @DatabaseField(columnName = "ftp_ip_service_access")
    public Long mIPServiceAccessA;
    @DatabaseField(columnName = "ftp_transfer_time")
    public Long mTransfertTime;
    @DatabaseField(columnName = "ftp_transfer_time_b")
    public Long mTransferTimeB;
    @DatabaseField(columnName = "ftp_transfer_time_min")
    public Long mTransferTimeMin;
    @DatabaseField(columnName = "ftp_transfer_time_max")
    public Long mTransferTimeMax;
    @DatabaseField(columnName = "ftp_release_time")
    public Long mReleaseTime;
    @DatabaseField(columnName = "ftp_session_time")
    public Long mSessionTime;
    @DatabaseField(columnName = "ftp_min_latency")
    public Long mMinLatency;
    @DatabaseField(columnName = "ftp_mean_latency")
    public Long mMeanLatency;
    @DatabaseField(columnName = "ftp_max_latency")
    public Long mMaxLatency;
    @DatabaseField(columnName = "ftp_min_throughput")
    public Float mMinThroughput;
    @DatabaseField(columnName = "ftp_mean_throughput_a")
    public Float mMeanThroughputA;
    @DatabaseField(columnName = "ftp_mean_throughput_b")
    public Float mMeanThroughputB;
    @DatabaseField(columnName = "ftp_max_throughput")
    public Float mMaxThroughput;

    @Override
    public int getId() {
        return mId;
    }

    public EQPercentile getPercentile() {
        return mPercentile;
    }

    public void setPercentile(EQPercentile percentile) {
        mPercentile = percentile;
    }

    public Integer getEndId() {
        return mEndId;
    }

    public void setEndId(Integer value) {
        mEndId = value;
    }

    public Integer getExtendedCode() {
        return mExtendedCode;
    }

    public void setExtendedCode(Integer value) {
        mExtendedCode = value;
    }

    public String getTerminaisonCode() {
        return mTerminaisonCode;
    }

    public void setTerminaisonCode(String value) {
        mTerminaisonCode = value;
    }

    public Integer getDirection() {
        return mDirection;
    }

    public void setDirection(Integer value) {
        mDirection = value;
    }

    public String getServer() {
        return mServer;
    }

    public void setServer(String value) {
        mServer = value;
    }

    public Integer getTimeout() {
        return mTimeout;
    }

    public void setTimeout(Integer value) {
        mTimeout = value;
    }

    public Integer getSize() {
        return mSize;
    }

    public void setSize(Integer value) {
        mSize = value;
    }

    public Long getVolume() {
        return mVolume != null ? mVolume : 0L;
    }

    public void setVolume(Long value) {
        mVolume = value;
    }

    public Long getVolumeMin() {
        return mVolumeMin;
    }

    public void setVolumeMin(Long value) {
        mVolumeMin = value;
    }

    public Long getVolumeMax() {
        return mVolumeMax;
    }

    public void setVolumeMax(Long value) {
        mVolumeMax = value;
    }

    public Long getDNSResolveTime() {
        return mDNSResolveTime;
    }

    public void setDNSResolveTime(Long value) {
        mDNSResolveTime = value;
    }

    public Long getIPSetupTime() {
        return mIPSetupTime;
    }

    public void setIPSetupTime(Long value) {
        mIPSetupTime = value;
    }

    public Long getLoginTime() {
        return mLoginTime;
    }

    public void setLoginTime(Long value) {
        mLoginTime = value;
    }

    public Long getIPServiceAccessA() {
        return mIPServiceAccessA;
    }

    public void setIPServiceAccessA(Long value) {
        mIPServiceAccessA = value;
    }

    public Long getTransfertTime() {
        return mTransfertTime;
    }

    public void setTransfertTime(Long value) {
        mTransfertTime = value;
    }

    public Long getTransferTimeB() {
        return mTransferTimeB;
    }

    public void setTransferTimeB(Long value) {
        mTransferTimeB = value;
    }

    public Long getTransferTimeMin() {
        return mTransferTimeMin;
    }

    public void setTransferTimeMin(Long value) {
        mTransferTimeMin = value;
    }

    public Long getTransferTimeMax() {
        return mTransferTimeMax;
    }

    public void setTransferTimeMax(Long value) {
        mTransferTimeMax = value;
    }

    public Long getReleaseTime() {
        return mReleaseTime;
    }

    public void setReleaseTime(Long value) {
        mReleaseTime = value;
    }

    public Long getSessionTime() {
        return mSessionTime;
    }

    public void setSessionTime(Long value) {
        mSessionTime = value;
    }

    public Long getMinLatency() {
        return mMinLatency;
    }

    public void setMinLatency(Long value) {
        mMinLatency = value;
    }

    public Long getMeanLatency() {
        return mMeanLatency;
    }

    public void setMeanLatency(Long value) {
        mMeanLatency = value;
    }

    public Long getMaxLatency() {
        return mMaxLatency;
    }

    public void setMaxLatency(Long value) {
        mMaxLatency = value;
    }

    public Float getMinThroughput() {
        return mMinThroughput;
    }

    public void setMinThroughput(Float value) {
        mMinThroughput = value;
    }

    public Float getMeanThroughputA() {
        return mMeanThroughputA;
    }

    public void setMeanThroughputA(Float value) {
        mMeanThroughputA = value;
    }

    public Float getMeanThroughputB() {
        return mMeanThroughputB;
    }

    public void setMeanThroughputB(Float value) {
        mMeanThroughputB = value;
    }

    public Float getMaxThroughput() {
        return mMaxThroughput;
    }

    public void setMaxThroughput(Float value) {
        mMaxThroughput = value;
    }

    @Override
    public String formatKpi() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        StringUtils.appendInteger(mEndId, sb, ";");
        StringUtils.appendInteger(mExtendedCode, sb, ";");
        StringUtils.appendString(mTerminaisonCode, sb, ";");
        StringUtils.appendInteger(mDirection, sb, ";");
        StringUtils.appendString(mServer, sb, ";");
        StringUtils.appendInteger(mTimeout, sb, ";");
        StringUtils.appendInteger(mSize, sb, ";");
        StringUtils.appendLong(mVolume, sb, ";");
        StringUtils.appendLong(mVolumeMin, sb, ";");
        StringUtils.appendLong(mVolumeMax, sb, ";");
        StringUtils.appendLong(mDNSResolveTime, sb, ";");
        StringUtils.appendLong(mIPSetupTime, sb, ";");
        StringUtils.appendLong(mLoginTime, sb, ";");
        StringUtils.appendLong(mIPServiceAccessA, sb, ";");
        StringUtils.appendLong(mTransfertTime, sb, ";");
        StringUtils.appendLong(mTransferTimeB, sb, ";");
        StringUtils.appendLong(mTransferTimeMin, sb, ";");
        StringUtils.appendLong(mTransferTimeMax, sb, ";");
        StringUtils.appendLong(mReleaseTime, sb, ";");
        StringUtils.appendLong(mSessionTime, sb, ";");
        StringUtils.appendLong(mMinLatency, sb, ";");
        StringUtils.appendLong(mMeanLatency, sb, ";");
        StringUtils.appendLong(mMaxLatency, sb, ";");
        sb.append(StringUtils.toNullableString(mMinThroughput)).append(";");
        sb.append(StringUtils.toNullableString(mMeanThroughputA)).append(";");
        sb.append(StringUtils.toNullableString(mMeanThroughputB)).append(";");
        sb.append(StringUtils.toNullableString(mMaxThroughput)).append(";");
        return sb.toString();
    }
}

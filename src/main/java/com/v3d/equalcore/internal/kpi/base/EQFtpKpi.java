/*
 * Represents one FTP transfer measurement as an ORMLite row in the ftp_kpi table. It joins the
 * common KPI fields of EQKpiBaseFull with an FTP part and an IP address part, each stored in its
 * own table. Almost every getter reads straight from the FTP part, so that part must not be null
 * when they are called. populateLatency and populateThroughput read the raw samples and the part's
 * volume and transfer times, then write min, max and mean values back into the FTP part, so their
 * results only mean something once those inputs are set. The nested Builder collects every field,
 * and newBuilder(EQFtpKpi) seeds it from an existing instance by sharing references.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQFtpData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQFtpKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQIpAddressKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.rawdata.EQFtpRawData;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

/**
 * FTP EQKpi implementation.
 */
@DatabaseTable(tableName = "ftp_kpi")
public class EQFtpKpi extends EQKpiBaseFull implements EQFtpData {
    public static final long serialVersionUID = 1L;
    /**
     * Database id.
     */
    @DatabaseField(columnName = "ftp_id", generatedId = true)
    public int mId;

    /**
     * FTP Kpi Part.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "ftp_kpipart",
            foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references ftp_kpipart "
            + "(" + "ftp_part_id" + ") on delete cascade")
    public EQFtpKpiPart mFtpKpiPart;

    /**
     * Ip Address Kpi Part.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "ftp_ip_address_kpipart",
            foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references ipaddress_kpipart "
            + "(" + "ipaddress_part_id" + ") on delete cascade")
    public EQIpAddressKpiPart mIpAddressKpiPart;


    /**
     * Constructor.
     */
    @Deprecated
    public EQFtpKpi() {
        //Just to construct database object
        super();
        // ORMLite needs this no-argument constructor to create objects for loaded rows. The empty
        // parts keep getters from failing before the loaded values overwrite these fields. With
        // foreignAutoRefresh, the parts come back filled from their own tables.
        mFtpKpiPart = new EQFtpKpiPart();
        mIpAddressKpiPart = new EQIpAddressKpiPart();
    }

    /**
     * Constructor.
     */
    public EQFtpKpi(EQServiceMode pMode) {
        // Passes the FTP service, the caller's mode and the BEARER_AND_WIFI aggregate priority to
        // the base class.
        super(EQService.FTP, pMode, EQPriorirtyAggregate.BEARER_AND_WIFI);

        // Each new measurement gets fresh, unsaved parts. foreignAutoCreate lets them be inserted
        // along with this row. The on delete cascade clauses in the column definitions delete this
        // row when a referenced part row is deleted.
        mFtpKpiPart = new EQFtpKpiPart();
        mIpAddressKpiPart = new EQIpAddressKpiPart();
    }

    /**
     * @return creates a builder for EQFtpKpi instances from scratch
     */
    public static Builder newBuilder() {
        // The new builder starts with every field null, 0 or false, including both parts, so
        // build() without setters gives a KPI whose getters would dereference a null FTP part.
        return new Builder();
    }

    /**
     * @return creates a builder for EQFtpKpi initialized with the data from the existing instance
     */
    public static Builder newBuilder(EQFtpKpi inputKpi) {
        // Copies every field by reference, not by value. The parts, raw data collection and other
        // objects stay shared between the source and anything built from this builder, so changing
        // one changes the other.
        Builder builder = new Builder();

        builder.mActivity = inputKpi.mActivity;
        builder.mRadioInfoStart = inputKpi.mRadioInfoStart;
        builder.mRadioInfoEnd = inputKpi.mRadioInfoEnd;
        builder.mWifiInfoStart = inputKpi.mWifiInfoStart;
        builder.mWifiInfoEnd = inputKpi.mWifiInfoEnd;
        builder.mTechnologyStart = inputKpi.mTechnologyStart;
        builder.mTechnologyEnd = inputKpi.mTechnologyEnd;
        builder.mSessionId = inputKpi.mSessionId;
        builder.mScenarioId = inputKpi.mScenarioId;
        builder.mBatteryInfoStart = inputKpi.mBatteryInfoStart;
        builder.mBatteryInfoEnd = inputKpi.mBatteryInfoEnd;
        builder.mSimInfos = inputKpi.mSimInfos;
        builder.mGpsInfos = inputKpi.mGpsInfos;
        builder.mCustomKpiPart = inputKpi.mCustomKpiPart;
        builder.mKpiVersion = inputKpi.mKpiVersion;
        builder.mService = inputKpi.mService;
        builder.mServiceName = inputKpi.mServiceName;
        builder.mTimezoneId = inputKpi.mTimezoneId;
        builder.mMode = inputKpi.mMode;
        builder.mConnectionId = inputKpi.mConnectionId;
        builder.mIteration = inputKpi.mIteration;
        builder.mCampaignId = inputKpi.mCampaignId;
        builder.mGroupId = inputKpi.mGroupId;
        builder.mEventId = inputKpi.mEventId;
        builder.mRawData = inputKpi.mRawData;
        builder.mSent = inputKpi.mSent;
        builder.mDeviceInformationKpiPart = inputKpi.mDeviceInformationKpiPart;
        // Copying the database id means a KPI built from this builder has the same mId as its
        // source.
        builder.mId = inputKpi.mId;
        builder.mNetworkInfos = inputKpi.mNetworkInfos;
        builder.mFtpKpiPart = inputKpi.mFtpKpiPart;
        builder.mIpAddressKpiPart = inputKpi.mIpAddressKpiPart;

        return builder;
    }

    /**
     * The base class no-argument constructor runs implicitly first. Its values are then
     * overwritten here. Unlike the public constructors, nothing defaults the two parts, so a null
     * in the builder stays null.
     */
    private EQFtpKpi(Builder builder) {
        setActivity(builder.mActivity);
        setRadioInfoStart(builder.mRadioInfoStart);
        setRadioInfoEnd(builder.mRadioInfoEnd);
        setWifiInfoStart(builder.mWifiInfoStart);
        setWifiInfoEnd(builder.mWifiInfoEnd);
        setTechnologyStart(builder.mTechnologyStart);
        setTechnologyEnd(builder.mTechnologyEnd);
        setSessionId(builder.mSessionId);
        setScenarioId(builder.mScenarioId);
        setBatteryInfoStart(builder.mBatteryInfoStart);
        setBatteryInfoEnd(builder.mBatteryInfoEnd);
        setSimInfos(builder.mSimInfos);
        setGpsInfos(builder.mGpsInfos);
        setCustomKpiPart(builder.mCustomKpiPart);
        // These fields are assigned directly rather than through the base class setters used for
        // the others.
        mKpiVersion = builder.mKpiVersion;
        setService(builder.mService);
        mServiceName = builder.mServiceName;
        mTimezoneId = builder.mTimezoneId;
        setMode(builder.mMode);
        mConnectionId = builder.mConnectionId;
        setIteration(builder.mIteration);
        setCampaignId(builder.mCampaignId);
        setGroupId(builder.mGroupId);
        setEventId(builder.mEventId);
        mRawData = builder.mRawData;
        setSent(builder.mSent);
        setDeviceInformationKpiPart(builder.mDeviceInformationKpiPart);
        setNetworkInfos(builder.mNetworkInfos);

        // mId is 0 when the builder never set it.
        mId = builder.mId;
        mFtpKpiPart = builder.mFtpKpiPart;
        mIpAddressKpiPart = builder.mIpAddressKpiPart;
    }

    /**
     * Get file url.
     */
    public URL getUrl() {
        try {
            // Parses the FTP part's server string as a URL. A string URL rejects, such as one with
            // an unknown protocol, gives null instead of an exception, so callers must handle
            // null.
            return new URL(mFtpKpiPart.getServer());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Get file size.
     */
    public long getSize() {
        return mFtpKpiPart.getSize();
    }

    /**
     * Get average latency value.
     */
    public long getAvgLatency() {
        return mFtpKpiPart.getMeanLatency();
    }

    /**
     * Get average throughput value.
     */
    public double getAvgThroughput() {
        // Returns mean throughput A, which populateThroughput computes from the total volume over
        // getTransfertTime. The B mean, based on getTransferTimeB, is only reachable through the
        // part.
        return mFtpKpiPart.getMeanThroughputA();
    }

    /**
     * Get session time.
     */
    public long getSessionTime() {
        // Returns the same value as getDuration.
        return mFtpKpiPart.getSessionTime();
    }

    /**
     * Get maximum transfer throughput value in FTP connection.
     */
    public double getMaxThroughput() {
        return mFtpKpiPart.getMaxThroughput();
    }

    /**
     * Get minimum transfer throughput value in FTP connection.
     */
    public double getMinThroughput() {
        return mFtpKpiPart.getMinThroughput();
    }

    /**
     * Get maximum Latency value in FTP connection.
     */
    public long getMaxLatency() {
        return mFtpKpiPart.getMaxLatency();
    }

    /**
     * Get minimum Latency value in FTP connection.
     */
    public long getMinLatency() {
        return mFtpKpiPart.getMinLatency();
    }

    /**
     * Getter direction (download or upload)
     */
    public int getDirection() {
        return mFtpKpiPart.getDirection();
    }

    /**
     * Get transferred volume.
     */
    public long getVolume() {
        return mFtpKpiPart.getVolume();
    }

    /**
     * Getter duration
     */
    @Override
    public long getDuration() {
        // Duration is the FTP session time, not a separately measured interval.
        return getFtpKpiPart().getSessionTime();
    }

    /**
     * Getter Ip Address Kpi Part
     */
    public EQIpAddressKpiPart getIpAddressKpiPart() {
        return mIpAddressKpiPart;
    }

    /**
     * Getter Ftp Kpi Part
     */
    public EQFtpKpiPart getFtpKpiPart() {
        return mFtpKpiPart;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getId() {
        return mId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormattedKpi() {
        // Joins the FTP part's formatted text and the IP address part's formatted text with a
        // semicolon. For example, "a" and "b" give "a;b".
        return getFtpKpiPart().formatKpi() + ";" + getIpAddressKpiPart().formatKpi();
    }

    /**
     * Getter active time A
     */
    public long getActivityTimeA() {
        // Time A is the transfer time that populateThroughput divides the volume by for mean
        // throughput A.
        return mFtpKpiPart.getTransfertTime();
    }

    /**
     * Getter active time B
     */
    public long getActivityTimeB() {
        // Time B is the transfer time behind mean throughput B.
        return mFtpKpiPart.getTransferTimeB();
    }

    /**
     * Getter to the termination code
     */
    public int getTerminationCode() {
        // The termination code is the FTP part's end id.
        return mFtpKpiPart.getEndId();
    }

    /**
     * Computes min, max and mean latency from the raw data samples.
     */
    public void populateLatency() {
        // Initializing min and max latency
        mFtpKpiPart.setMinLatency(null);
        // Clearing min and max first stops stale values from an earlier run from surviving when
        // there are no samples. Mean latency is not reset, so with null or empty raw data it keeps
        // whatever value it had.
        mFtpKpiPart.setMaxLatency(null);

        // Total latency counter
        long totalLatency = 0;

        if (getRawData() != null && getRawData().size() != 0) {
            // Count Min and Max values during mean Latency calculation
            long max = 0;
            // Zero means "not yet set". A leading 0 RTT is therefore replaced by the next sample,
            // and a negative RTT can only be taken while the tracked value is still 0.
            long min = 0;

            // Loop through Raw Data samples to find min/max/total latency
            for (EQRawDataBase d : getRawData()) {
                // Every sample must be an EQFtpRawData, otherwise the cast throws
                // ClassCastException.
                EQFtpRawData rawData = (EQFtpRawData) d;

                long sampleLatency = rawData.getRTT();

                // Every sample counts toward the total and the divisor, including zero or negative
                // RTTs, even when min and max skip them.
                totalLatency += sampleLatency;

                // Min Part
                if (min == 0 || (sampleLatency > 0 && min > sampleLatency)) {
                    min = sampleLatency;
                    mFtpKpiPart.setMinLatency(sampleLatency);
                }

                // Max Part
                if (max == 0 || (sampleLatency > 0 && max < sampleLatency)) {
                    max = sampleLatency;
                    mFtpKpiPart.setMaxLatency(sampleLatency);
                }
            }

            // The mean uses integer division, so fractions are dropped. For example, RTTs 0, 40
            // and 25 total 65, and 65 / 3 gives 21.
            mFtpKpiPart.setMeanLatency(totalLatency / getRawData().size());

            // With 3 samples or fewer, min and max are not kept
            if (getRawData().size() <= 3) {
                mFtpKpiPart.setMinLatency(null);
                mFtpKpiPart.setMaxLatency(null);
            }
        }

        //Logs
        EQLog.d("V3D-EQ-FTP-SSM", "Min Latency Value : " + mFtpKpiPart.getMinLatency());
        EQLog.d("V3D-EQ-FTP-SSM", "Max Latency Value : " + mFtpKpiPart.getMaxLatency());
    }

    /**
     * Computes mean, min and max throughput from the volume and the raw data samples.
     */
    public void populateThroughput() {
        // Total bit rate transfer count
        double totalThroughputA;
        double totalThroughputB;

        // The means use the whole-transfer volume over each of the two transfer times, not the
        // per-sample data, so they are set even when there are no raw samples.
        totalThroughputA = NumberFormatUtils.computeBitrateValue(mFtpKpiPart.getVolume(), mFtpKpiPart.getTransfertTime());
        totalThroughputB = NumberFormatUtils.computeBitrateValue(mFtpKpiPart.getVolume(), mFtpKpiPart.getTransferTimeB());

        // Narrowing to float can lose precision for very large bitrates.
        mFtpKpiPart.setMeanThroughputA((float) totalThroughputA);
        mFtpKpiPart.setMeanThroughputB((float) totalThroughputB);

        //Initialize max and min throughput
        mFtpKpiPart.setVolumeMax(null);
        // The min and max sample volume and time are reset, so they stay null unless the loop
        // below finds samples.
        mFtpKpiPart.setTransferTimeMax(null);
        mFtpKpiPart.setVolumeMin(null);
        mFtpKpiPart.setTransferTimeMin(null);

        // ==============================================
        //            Max / Min / Mean Part
        // ==============================================
        double min = 0;
        // As in populateLatency, 0 means "not yet set". These locals become the stored min and max
        // throughput even when no samples are processed.
        double max = 0;
        // Needs at least 3 samples. populateLatency instead discards min and max at 3 samples or
        // fewer, so with exactly 3 samples throughput keeps its extremes while latency does not.
        if (getRawData() != null && getRawData().size() >= 3) {
            double currentThroughput;

            for (EQRawDataBase d : getRawData()) {
                EQFtpRawData rawData = (EQFtpRawData) d;

                // Each sample's rate comes from its own bytes and activity time, using the same
                // conversion as the means.
                currentThroughput = NumberFormatUtils.computeBitrateValue(rawData.getBytesTransfered(), rawData.getActivityTime());

                // Min Part
                if (min == 0 || (currentThroughput > 0 && min > currentThroughput)) {
                    min = currentThroughput;
                    // Stores the sample's bytes and time rather than its rate, so the check below
                    // can recompute the rate and compare it with the whole-transfer rate.
                    mFtpKpiPart.setVolumeMin(rawData.getBytesTransfered());
                    mFtpKpiPart.setTransferTimeMin(rawData.getActivityTime());
                }

                // Max Part
                if (max == 0 || (currentThroughput > 0 && max < currentThroughput)) {
                    max = currentThroughput;
                    mFtpKpiPart.setVolumeMax(rawData.getBytesTransfered());
                    mFtpKpiPart.setTransferTimeMax(rawData.getActivityTime());
                }
            }
        }

        // ==============================================
        //           Check Min/Max Errors Part
        // ==============================================
        if (NumberFormatUtils.computeBitrateValue(mFtpKpiPart.getVolumeMax(), mFtpKpiPart.getTransferTimeMax()) <
                NumberFormatUtils.computeBitrateValue(mFtpKpiPart.getVolume(), mFtpKpiPart.getTransfertTime())) {
            // A "max" sample whose rate is below the whole-transfer rate A is dropped, together
            // with its time.
            mFtpKpiPart.setVolumeMax(null);
            mFtpKpiPart.setTransferTimeMax(null);
        }
        if (NumberFormatUtils.computeBitrateValue(mFtpKpiPart.getVolumeMin(), mFtpKpiPart.getTransferTimeMin()) >
                NumberFormatUtils.computeBitrateValue(mFtpKpiPart.getVolume(), mFtpKpiPart.getTransfertTime())) {
            // A "min" sample whose rate is above the whole-transfer rate A is dropped in the same
            // way.
            mFtpKpiPart.setVolumeMin(null);
            mFtpKpiPart.setTransferTimeMin(null);
        }

        // Min and max throughput come from the loop locals even when the checks above cleared the
        // matching volume and time. With fewer than 3 samples both are stored as 0.
        mFtpKpiPart.setMinThroughput((float) min);
        mFtpKpiPart.setMaxThroughput((float) max);

        //Logs
        EQLog.d("V3D-EQ-FTP-SSM", "Min ThroughPut Value : " + mFtpKpiPart.getMinThroughput());
        EQLog.d("V3D-EQ-FTP-SSM", "Max ThroughPut Value : " + mFtpKpiPart.getMaxThroughput());
    }

    /**
     * Builder for EQFtpKpi instances.
     */
    public static final class Builder {

        // === Kpi specific part === \\
        /**
         * Link to the FTP KPI part in DB.
         */
        public EQFtpKpiPart mFtpKpiPart;


        // === Common part === \\
        /**
         * Link to activity KPI part.
         */
        public EQActivityKpiPart mActivity;

        /**
         * Radio info at the starting time.
         */
        public EQRadioKpiPart mRadioInfoStart;

        /**
         * Radio info at the ending time.
         */
        public EQRadioKpiPart mRadioInfoEnd;

        /**
         * Wifi info.
         */
        public EQWiFiKpiPart mWifiInfoStart;

        /**
         * Wifi info.
         */
        public EQWiFiKpiPart mWifiInfoEnd;

        /**
         * Technology info at the starting time.
         */
        public EQTechnologyKpiPart mTechnologyStart;

        /**
         * Technology info at the ending time.
         */
        public EQTechnologyKpiPart mTechnologyEnd;

        /**
         * The session id.
         */
        public Long mSessionId;

        /**
         * The scenario id.
         */
        public Long mScenarioId;

        /**
         * Battery info at the starting time.
         */
        public EQBatteryKpiPart mBatteryInfoStart;

        /**
         * Battery info at the ending time.
         */
        public EQBatteryKpiPart mBatteryInfoEnd;

        /**
         * GPS info
         */
        public EQGpsKpiPart mGpsInfos;

        /**
         * SIM infos gathered.
         */
        public EQSimKpiPart mSimInfos;

        /**
         * Custom KPI part.
         */
        public EQCustomKpiPart mCustomKpiPart;

        /**
         * Kpi version.
         */
        public String mKpiVersion;

        /**
         * The Service type from which this Kpi was generated
         */
        public EQService mService;

        /**
         * The Service name from which this Kpi was generated
         */
        public String mServiceName;

        /**
         * Timezone id for timestamp
         */
        public String mTimezoneId;

        /**
         * The mode given to this kpi. See {@link EQServiceMode}
         */
        public EQServiceMode mMode;

        /**
         * The connection identifier.
         */
        public Integer mConnectionId;

        /**
         * The iteration identifier.
         */
        public Integer mIteration;

        /**
         * The campaign identifier.
         */
        public Integer mCampaignId;

        /**
         * The group identifier.
         */
        public int mGroupId;

        /**
         * The eventId information
         */
        public EQKpiEvents mEventId;

        /**
         * Raw data samples of this Kpi.
         */
        public Collection<EQRawDataBase> mRawData;

        /**
         * Whether the measure has been sent.
         */
        public boolean mSent;
        /**
         * The device information.
         */
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        /**
         * Network information.
         */
        public EQNetworkKpiPart mNetworkInfos;

        /**
         * Database id.
         */
        public int mId;

        /**
         * IpAdress KPI Part.
         */
        public EQIpAddressKpiPart mIpAddressKpiPart;


        /**
         * Every builder setter stores its argument unchecked, null included, and returns the
         * builder so calls can be chained.
         */
        public Builder setActivity(EQActivityKpiPart activity) {
            this.mActivity = activity;
            return this;
        }

        public Builder setRadioInfoStart(EQRadioKpiPart radioInfoStart) {
            this.mRadioInfoStart = radioInfoStart;
            return this;
        }

        public Builder setRadioInfoEnd(EQRadioKpiPart radioInfoEnd) {
            this.mRadioInfoEnd = radioInfoEnd;
            return this;
        }

        public Builder setWifiInfoStart(EQWiFiKpiPart wifiInfoStart) {
            this.mWifiInfoStart = wifiInfoStart;
            return this;
        }

        public Builder setWifiInfoEnd(EQWiFiKpiPart wifiInfoEnd) {
            this.mWifiInfoEnd = wifiInfoEnd;
            return this;
        }

        public Builder setTechnologyStart(EQTechnologyKpiPart technologyStart) {
            this.mTechnologyStart = technologyStart;
            return this;
        }

        public Builder setTechnologyEnd(EQTechnologyKpiPart technologyEnd) {
            this.mTechnologyEnd = technologyEnd;
            return this;
        }

        public Builder setSessionId(Long sessionId) {
            this.mSessionId = sessionId;
            return this;
        }

        public Builder setScenarioId(Long scenarioId) {
            this.mScenarioId = scenarioId;
            return this;
        }

        public Builder setBatteryInfoStart(EQBatteryKpiPart batteryInfoStart) {
            this.mBatteryInfoStart = batteryInfoStart;
            return this;
        }

        public Builder setBatteryInfoEnd(EQBatteryKpiPart batteryInfoEnd) {
            this.mBatteryInfoEnd = batteryInfoEnd;
            return this;
        }

        public Builder setGpsInfos(EQGpsKpiPart gpsInfos) {
            this.mGpsInfos = gpsInfos;
            return this;
        }

        public Builder setSimInfos(EQSimKpiPart simInfos) {
            this.mSimInfos = simInfos;
            return this;
        }

        public Builder setCustomKpiPart(EQCustomKpiPart customKpiPart) {
            this.mCustomKpiPart = customKpiPart;
            return this;
        }

        public Builder setKpiVersion(String kpiVersion) {
            this.mKpiVersion = kpiVersion;
            return this;
        }

        public Builder setService(EQService service) {
            this.mService = service;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.mServiceName = serviceName;
            return this;
        }

        public Builder setTimezoneId(String timezoneId) {
            this.mTimezoneId = timezoneId;
            return this;
        }

        public Builder setMode(EQServiceMode mode) {
            this.mMode = mode;
            return this;
        }

        public Builder setConnectionId(Integer connectionId) {
            this.mConnectionId = connectionId;
            return this;
        }

        public Builder setIteration(Integer iteration) {
            this.mIteration = iteration;
            return this;
        }

        public Builder setCampaignId(Integer campaignId) {
            this.mCampaignId = campaignId;
            return this;
        }

        public Builder setGroupId(int groupId) {
            this.mGroupId = groupId;
            return this;
        }

        public Builder setEventId(EQKpiEvents eventId) {
            this.mEventId = eventId;
            return this;
        }

        /**
         * The collection is stored by reference. The populate methods later iterate it and cast
         * each element to EQFtpRawData.
         */
        public Builder setRawData(Collection<EQRawDataBase> rawData) {
            this.mRawData = rawData;
            return this;
        }

        public Builder setSent(boolean sent) {
            this.mSent = sent;
            return this;
        }

        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart deviceInformationKpiPart) {
            this.mDeviceInformationKpiPart = deviceInformationKpiPart;
            return this;
        }

        public Builder setNetworkInfos(EQNetworkKpiPart networkInfos) {
            this.mNetworkInfos = networkInfos;
            return this;
        }

        /**
         * Sets the database id the built KPI will report from getId.
         */
        public Builder setId(int id) {
            this.mId = id;
            return this;
        }

        public Builder setFtpKpiPart(EQFtpKpiPart ftpKpiPart) {
            this.mFtpKpiPart = ftpKpiPart;
            return this;
        }

        public Builder setIpAddressKpiPart(EQIpAddressKpiPart ipAddressKpiPart) {
            this.mIpAddressKpiPart = ipAddressKpiPart;
            return this;
        }

        /**
         * Each call creates a new KPI from the builder's current fields. Several builds from one
         * builder share the same part objects and raw data collection.
         */
        public EQFtpKpi build() {
            return new EQFtpKpi(this);
        }

    }
}

/*
 * Holds one coverage-service KPI as an ORMLite row in the coverage_kpi table, built from the
 * shared fields of EQKpiBase plus its own generated coverage_id key. Objects come from several
 * routes: the mode constructor, which fixes the service to COVERAGE; the no-argument constructor
 * that ORMLite uses when loading rows; the copy constructor, which clone() also uses; and the
 * nested Builder, whose build() passes itself to a private constructor that copies each builder
 * field onto the new KPI. newBuilder(kpi) fills a builder from an existing KPI for rebuilding.
 * Coverage KPIs report a duration of 0 and no formatted text.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQCoverageData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * Object for coverage KPI
 *
 */
@DatabaseTable(tableName = "coverage_kpi")
public class EQCoverageKpi extends EQKpiBase implements EQCoverageData {

    /**
     * Serial version UID
     */
    public static final long serialVersionUID = 1L;

    /**
     * Building object for coverage KPI
     */
    public static final class Builder {
        /**
         * Builder fields start at Java defaults and mirror inherited fields of EQKpiBase; unlike
         * the connection builder, there are no network or connection-part fields here.
         */
        public int mId;
        public Integer mCampaignId;
        public int mGroupId;
        public String mServiceName;
        public String mKpiVersion;
        public String mTimezoneId;
        public EQService mService;
        public EQServiceMode mMode;
        public Integer mConnectionId;
        public Integer mIteration;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;
        public EQActivityKpiPart mActivity;
        public EQRadioKpiPart mRadioInfoStart;
        public EQRadioKpiPart mRadioInfoEnd;
        public EQWiFiKpiPart mWifiInfoStart;
        public EQWiFiKpiPart mWifiInfoEnd;
        public EQTechnologyKpiPart mTechnologyStart;
        public EQTechnologyKpiPart mTechnologyEnd;
        public EQBatteryKpiPart mBatteryInfoStart;
        public EQBatteryKpiPart mBatteryInfoEnd;
        public EQSimKpiPart mSimInfos;
        public EQGpsKpiPart mGpsInfos;
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public Long mSessionId;
        public Long mScenarioId;
        public EQCustomKpiPart mCustomKpiPart;

        /**
         * Each call creates a new KPI from the builder's current values; because references are
         * copied, KPIs built from one builder share their part objects and raw-data collection.
         */
        public EQCoverageKpi build() {
            return new EQCoverageKpi(this);
        }

        /**
         * Each setter stores its argument as given and returns this for chaining; none of them
         * checks or copies it, so nulls pass straight through to build().
         */
        public Builder setId(int id) {
            mId = id;
            return this;
        }

        public Builder setCampaignId(Integer campaignId) {
            mCampaignId = campaignId;
            return this;
        }

        /**
         * mGroupId is a primitive int, so a builder that never calls setGroupId passes 0 rather
         * than null, unlike the Integer campaign id.
         */
        public Builder setGroupId(int groupId) {
            mGroupId = groupId;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            mServiceName = serviceName;
            return this;
        }

        public Builder setKpiVersion(String kpiVersion) {
            mKpiVersion = kpiVersion;
            return this;
        }

        public Builder setTimezoneId(String timezoneId) {
            mTimezoneId = timezoneId;
            return this;
        }

        public Builder setService(EQService service) {
            mService = service;
            return this;
        }

        public Builder setMode(EQServiceMode mode) {
            mMode = mode;
            return this;
        }

        public Builder setConnectionId(Integer connectionId) {
            mConnectionId = connectionId;
            return this;
        }

        public Builder setIteration(Integer iteration) {
            mIteration = iteration;
            return this;
        }

        public Builder setEventId(EQKpiEvents eventId) {
            mEventId = eventId;
            return this;
        }

        /**
         * The collection is held by reference, so the built KPI's mRawData is this same
         * collection.
         */
        public Builder setRawData(Collection<EQRawDataBase> rawData) {
            mRawData = rawData;
            return this;
        }

        public Builder setActivity(EQActivityKpiPart activity) {
            mActivity = activity;
            return this;
        }

        public Builder setRadioInfoStart(EQRadioKpiPart radioInfoStart) {
            mRadioInfoStart = radioInfoStart;
            return this;
        }

        public Builder setRadioInfoEnd(EQRadioKpiPart radioInfoEnd) {
            mRadioInfoEnd = radioInfoEnd;
            return this;
        }

        public Builder setWifiInfoStart(EQWiFiKpiPart wifiInfoStart) {
            mWifiInfoStart = wifiInfoStart;
            return this;
        }

        public Builder setWifiInfoEnd(EQWiFiKpiPart wifiInfoEnd) {
            mWifiInfoEnd = wifiInfoEnd;
            return this;
        }

        public Builder setTechnologyStart(EQTechnologyKpiPart technologyStart) {
            mTechnologyStart = technologyStart;
            return this;
        }

        public Builder setTechnologyEnd(EQTechnologyKpiPart technologyEnd) {
            mTechnologyEnd = technologyEnd;
            return this;
        }

        public Builder setBatteryInfoStart(EQBatteryKpiPart batteryInfoStart) {
            mBatteryInfoStart = batteryInfoStart;
            return this;
        }

        public Builder setBatteryInfoEnd(EQBatteryKpiPart batteryInfoEnd) {
            mBatteryInfoEnd = batteryInfoEnd;
            return this;
        }

        public Builder setSimInfos(EQSimKpiPart simInfos) {
            mSimInfos = simInfos;
            return this;
        }

        public Builder setGpsInfos(EQGpsKpiPart gpsInfos) {
            mGpsInfos = gpsInfos;
            return this;
        }

        public Builder setSent(boolean sent) {
            mSent = sent;
            return this;
        }

        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart deviceInformationKpiPart) {
            mDeviceInformationKpiPart = deviceInformationKpiPart;
            return this;
        }

        public Builder setSessionId(Long sessionId) {
            mSessionId = sessionId;
            return this;
        }

        public Builder setScenarioId(Long scenarioId) {
            mScenarioId = scenarioId;
            return this;
        }

        public Builder setCustomKpiPart(EQCustomKpiPart customKpiPart) {
            mCustomKpiPart = customKpiPart;
            return this;
        }
    }

    /**
     * Internal ID of the KPI in database
     */
    @DatabaseField(generatedId = true, columnName = "coverage_id")
    public int mId;

    /**
     * Kpi constructor using parameters
     *
     * @see EQKpiBase#EQKpiBase(EQService, EQServiceMode)
     */
    public EQCoverageKpi(EQServiceMode pServiceMode) {
        // Fixes the service to COVERAGE and passes no aggregate priority, leaving the mode as the
        // only caller choice.
        super(EQService.COVERAGE, pServiceMode);
    }

    /**
     * Empty constructor for ORMLite library compatibility
     *
     * @deprecated
     */
    @Deprecated
    public EQCoverageKpi() {
        // Empty constructor for ORMLite library compatibility
    }

    public EQCoverageKpi(EQCoverageKpi pKpiCoverage) {
        // Copies whatever EQKpiBase's copy constructor copies; mId is declared in this class and
        // is not assigned here, so the copy does not take the source's database key.
        super(pKpiCoverage);
    }

    /**
     * Cloning method
     */
    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public Object clone() {
        // Builds the clone through the copy constructor instead of Object.clone, so the result has
        // the same field coverage as that constructor and does not carry over the source's mId.
        return new EQCoverageKpi(this);
    }

    /**
     * ID key getter
     *
     * @return id in BDD
     */
    @Override
    public int getId() {
        // Returns the generated coverage_id key, which is 0 for an object whose id was never
        // assigned.
        return mId;
    }

    /**
     * With no explicit super call, EQKpiBase's no-argument constructor runs first; the service
     * here is whatever the builder holds and is not forced to COVERAGE as in the mode constructor.
     */
    private EQCoverageKpi(Builder builder) {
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
        // Version, service name, time zone, connection id and raw data go straight into inherited
        // fields; the other values go through the inherited setters.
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
        // Unlike the copy constructor, this path does set mId, so newBuilder(kpi).build() keeps
        // the source's database key.
        mId = builder.mId;
    }

    public static Builder newBuilder() {
        // Starts a builder with every field at its Java default.
        return new Builder();
    }

    public static Builder newBuilder(EQCoverageKpi kpi) {
        // Makes a shallow copy: the builder takes the same part objects and raw-data collection as
        // the source KPI, so any KPI built from it shares them.
        Builder builder = new Builder();
        builder.mActivity = kpi.mActivity;
        builder.mRadioInfoStart = kpi.mRadioInfoStart;
        builder.mRadioInfoEnd = kpi.mRadioInfoEnd;
        builder.mWifiInfoStart = kpi.mWifiInfoStart;
        builder.mWifiInfoEnd = kpi.mWifiInfoEnd;
        builder.mTechnologyStart = kpi.mTechnologyStart;
        builder.mTechnologyEnd = kpi.mTechnologyEnd;
        builder.mSessionId = kpi.mSessionId;
        builder.mScenarioId = kpi.mScenarioId;
        builder.mBatteryInfoStart = kpi.mBatteryInfoStart;
        builder.mBatteryInfoEnd = kpi.mBatteryInfoEnd;
        builder.mSimInfos = kpi.mSimInfos;
        builder.mGpsInfos = kpi.mGpsInfos;
        builder.mCustomKpiPart = kpi.mCustomKpiPart;
        builder.mKpiVersion = kpi.mKpiVersion;
        builder.mService = kpi.mService;
        builder.mServiceName = kpi.mServiceName;
        builder.mTimezoneId = kpi.mTimezoneId;
        builder.mMode = kpi.mMode;
        builder.mConnectionId = kpi.mConnectionId;
        builder.mIteration = kpi.mIteration;
        builder.mCampaignId = kpi.mCampaignId;
        builder.mGroupId = kpi.mGroupId;
        builder.mEventId = kpi.mEventId;
        builder.mRawData = kpi.mRawData;
        builder.mSent = kpi.mSent;
        builder.mDeviceInformationKpiPart = kpi.mDeviceInformationKpiPart;
        builder.mId = kpi.mId;
        return builder;
    }

    @Override
    public long getDuration() {
        // Every coverage KPI reports a duration of 0, whatever its parts hold.
        return 0;
    }

    @Override
    public String getFormattedKpi() {
        // No formatted text is produced for coverage, so callers get null and must handle it.
        return null;
    }
}

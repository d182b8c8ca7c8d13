/*
 * Holds one connection-service KPI as an ORMLite row in the connection_kpi table. It combines the
 * measurement fields inherited from EQKpiBaseFull with one EQConnectionKpiPart, which is stored in
 * its own table and linked by foreign key. Instances come from three routes: the mode constructor,
 * which fixes the service to CONNECTION; the no-argument constructor that ORMLite uses when
 * loading rows; and the nested Builder, whose build() hands itself to a private constructor that
 * copies every builder field onto the new object. newBuilder(kpi) works the other way, loading a
 * builder from an existing KPI so it can be changed and rebuilt. Getters such as getDuration and
 * getApn read from the connection part, so that part must be present before they are called.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQConnectionData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQConnectionKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * KPI object for connection service
 *
 */
@DatabaseTable(tableName = "connection_kpi")
public class EQConnectionKpi extends EQKpiBaseFull implements EQConnectionData {

    /**
     * Serial version UID
     */
    public static final long serialVersionUID = 1l;

    /**
     * Internal ID of the KPI in database
     */
    @DatabaseField(generatedId = true, columnName = "connection_id")
    public int mId;

    /**
     * Connection part
     */
    @DatabaseField(foreign = true, canBeNull = false,
            columnDefinition = "integer references connection_kpipart (connection_part_id) on delete cascade"
            , foreignAutoCreate = true,
            foreignAutoRefresh = true, columnName = "connection_kpipart")
    public EQConnectionKpiPart mConnectionKpiPart = new EQConnectionKpiPart();

    /**
     * Building object for connection KPI
     */
    public static final class Builder {
        /**
         * Builder fields start at Java defaults (0, false or null) and keep them unless a setter
         * or newBuilder(kpi) fills them; build() passes each one on unchanged, nulls included.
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
        public EQNetworkKpiPart mNetworkInfos;
        /**
         * Stays null unless setConnectionKpiPart is called, and the private constructor assigns it
         * over the field initializer's fresh part, so set it before build(): the column is
         * declared canBeNull = false and getters such as getApn dereference it.
         */
        public EQConnectionKpiPart mConnectionKpiPart;

        /**
         * Each call creates a new KPI from the builder's current values and leaves the builder
         * usable; because references are copied, KPIs built from one builder share the same part
         * objects and raw-data collection.
         */
        public EQConnectionKpi build() {
            return new EQConnectionKpi(this);
        }

        /**
         * Every setter stores its argument as given and returns this so calls chain, e.g.
         * newBuilder().setId(5).setSent(true).build(); none of them checks or copies its input.
         */
        public Builder setId(int id) {
            mId = id;
            return this;
        }

        public Builder setCampaignId(Integer campaignId) {
            mCampaignId = campaignId;
            return this;
        }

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
         * The collection is kept by reference, so the built KPI's mRawData is this same collection
         * and later changes to it show through.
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

        public Builder setNetworkInfos(EQNetworkKpiPart networkInfos) {
            mNetworkInfos = networkInfos;
            return this;
        }

        public Builder setConnectionKpiPart(EQConnectionKpiPart connectionKpiPart) {
            mConnectionKpiPart = connectionKpiPart;
            return this;
        }
    }

    /**
     * Kpi constructor using parameters
     *
     * @see EQKpiBaseFull#EQKpiBaseFull(EQService, EQServiceMode, EQPriorirtyAggregate)
     */
    public EQConnectionKpi(EQServiceMode pServiceMode) {
        // Fixes the service to CONNECTION and the aggregate priority to BEARER_AND_WIFI, leaving
        // the mode as the only caller choice; mConnectionKpiPart keeps the fresh part made by its
        // field initializer.
        super(EQService.CONNECTION, pServiceMode, EQPriorirtyAggregate.BEARER_AND_WIFI);
    }

    /**
     * Empty constructor for ORMLite library compatibility
     *
     * @deprecated
     */
    @Deprecated
    public EQConnectionKpi() {
        // Empty constructor for ORMLite library compatibility
    }

    /**
     * With no explicit super call, EQKpiBaseFull's no-argument constructor runs first, then the
     * field initializer creates a new EQConnectionKpiPart, which the last line replaces with the
     * builder's part.
     */
    private EQConnectionKpi(Builder builder) {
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
        // The KPI version, service name, time zone, connection id and raw data are assigned
        // straight to inherited fields, while the other values go through the inherited setters.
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
        // Copying mId lets a KPI rebuilt through newBuilder(kpi) keep the database key of the
        // original.
        mId = builder.mId;
        mConnectionKpiPart = builder.mConnectionKpiPart;
    }

    @Override
    public int getId() {
        // Returns the generated connection_id key, which is 0 for an object whose id was never
        // assigned.
        return mId;
    }

    @Override
    public String getFormattedKpi() {
        // Formatting is delegated entirely to the connection part; the inherited KPI fields play
        // no part in the text.
        return getConnectionKpiPart().formatKpi();
    }

    /**
     * Connection Kpi part getter
     *
     * @return connection kpi part
     */
    public EQConnectionKpiPart getConnectionKpiPart() {
        return mConnectionKpiPart;
    }

    @Override
    public long getDuration() {
        // intValue() narrows the session time to int before it is widened back to long, so the
        // result is limited to int range; a null session time makes this call throw
        // NullPointerException.
        return getConnectionKpiPart().getSessionTime().intValue();
    }

    public int getTerminationCode() {
        // Reports the part's end id as the termination code; like the getters below, it reads the
        // field directly and throws NullPointerException if the KPI has no connection part.
        return mConnectionKpiPart.getEndId();
    }

    public long getContextTime() {
        // Applies the same int narrowing as getDuration, here to the PDP context activation time.
        return mConnectionKpiPart.getPDPContextActivationTime().intValue();
    }

    public String getApn() {
        return mConnectionKpiPart.getApn();
    }

    public long getVolumeUp() {
        return mConnectionKpiPart.getVolumeUploaded();
    }

    public long getVolumeDo() {
        return mConnectionKpiPart.getVolumeDownloaded();
    }

    public long getSessionTime() {
        // Returns the same value as getDuration and computes it the same way.
        return mConnectionKpiPart.getSessionTime().intValue();
    }

    public static Builder newBuilder() {
        // Starts an empty builder whose fields all hold Java defaults.
        return new Builder();
    }

    public static Builder newBuilder(EQConnectionKpi kpi) {
        // Copies references, not objects: the builder and the source KPI share every part, the
        // raw-data collection and the connection part, so changing a part through its own setters
        // shows in both.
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
        // The database key is copied too, so a KPI built from this builder carries the same mId as
        // the source.
        builder.mId = kpi.mId;
        builder.mNetworkInfos = kpi.mNetworkInfos;
        builder.mConnectionKpiPart = kpi.mConnectionKpiPart;
        return builder;
    }
}

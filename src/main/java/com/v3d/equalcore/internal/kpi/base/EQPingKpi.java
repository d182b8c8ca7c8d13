/*
 * Holds one ping measurement as an ORMLite row in the "ping_kpi" table, linked by foreign keys to
 * a ping part and an IP address part that ORMLite creates and refreshes along with it. Latency,
 * termination code, URL and the formatted text are all read from the ping part, while duration is
 * fixed at zero. Instances come either from the mode constructor, which tags the service as PING
 * with bearer-and-WiFi aggregation, or from the Builder, whose values the private constructor
 * pushes into this object and its base class. newBuilder(existing) copies each field reference
 * into a builder, so a changed copy can be built that shares its part objects with the source.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQLatencyData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQIpAddressKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQPingKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

/**
 * KPI peculiar to a PING action resulting in a latency measure.
 */
@DatabaseTable(tableName = "ping_kpi")
public class EQPingKpi extends EQKpiBaseFull implements EQLatencyData {

    /**
     * Fixed serialization version; changing it makes instances serialized with the old value fail
     * to deserialize.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The KPI part that will be used for this class
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true, columnName = "ping_kpipart",
            columnDefinition = "integer references ping_kpipart (ping_part_id) on delete cascade")
    public EQPingKpiPart mPingKpiPart = new EQPingKpiPart();

    /**
     * The KPI part that will be used for this class
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true, columnName = "ping_ip_address_kpipart")
    public EQIpAddressKpiPart mIpAddressKpiPart = new EQIpAddressKpiPart();

    /**
     * Ping ID (internal use only)
     */
    @DatabaseField(generatedId = true, columnName = "ping_id")
    public int mId;

    /*
    ************************************************************************************
     * INTERFACES
     ***********************************************************************************
     */
    @Override
    public int getId() {
        // Returns the generated ping_id key, which is 0 until ORMLite assigns it when the row is
        // created, unless a builder copied an id in.
        return mId;
    }

    /**
     * The text form comes entirely from the ping part, so a KPI built with a null ping part throws
     * NullPointerException here.
     */
    @Override
    public String getFormattedKpi() {
        return getPingKpiPart().formatKpi();
    }

    /**
     * The termination code is the ping part's end id, read through the field rather than the
     * getter.
     */
    public int getTerminationCode() {
        return mPingKpiPart.getEndId();
    }

    /**
     * A ping has no transfer duration, so this always reports 0; the measured time is exposed
     * through getLatency instead.
     */
    @Override
    public long getDuration() {
        return 0;
    }

    /**
     * Latency is taken as-is from the ping part's ping time, in whatever unit that part records.
     */
    public long getLatency() {
        return getPingKpiPart().getPingTime();
    }

    /**
     * @return the pinged URL, or null if it is malformed
     */
    public URL getUrl() {
        // Parses the stored string with java.net.URL; a string with no protocol, for example a
        // bare host name, raises MalformedURLException and yields null instead of an exception.
        try {
            return new URL(mPingKpiPart.getUrl());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /*
    ************************************************************************************
     * CONSTRUCTORS
     ***********************************************************************************
     */
    /**
     * Default constructor
     */
    @Deprecated
    public EQPingKpi() {
    }

    /**
     * @param pInMode  Type of mode
     */
    public EQPingKpi(EQServiceMode pInMode) {
        // Tags the KPI as the PING service with BEARER_AND_WIFI aggregation priority; the ping and
        // IP parts start as the fresh empty parts from the field initializers.
        super(EQService.PING, pInMode, EQPriorirtyAggregate.BEARER_AND_WIFI);
    }

    /**
     * HIDDEN CONSTRUCTOR
     */
    private EQPingKpi(Builder pBuilder) {
        // The implicit no-argument super constructor and the field initializers run first, then
        // every value below overwrites them from the builder.
        this.setActivity(pBuilder.mActivity);

        this.setRadioInfoStart(pBuilder.mRadioInfoStart);
        this.setRadioInfoEnd(pBuilder.mRadioInfoEnd);
        this.setWifiInfoStart(pBuilder.mWifiInfoStart);
        this.setWifiInfoEnd(pBuilder.mWifiInfoEnd);
        this.setTechnologyStart(pBuilder.mTechnologyStart);
        this.setTechnologyEnd(pBuilder.mTechnologyEnd);
        this.setSessionId(pBuilder.mSessionId);
        this.setScenarioId(pBuilder.mScenarioId);
        this.setBatteryInfoStart(pBuilder.mBatteryInfoStart);
        this.setBatteryInfoEnd(pBuilder.mBatteryInfoEnd);
        this.setSimInfos(pBuilder.mSimInfos);
        this.setGpsInfos(pBuilder.mGpsInfos);
        this.setCustomKpiPart(pBuilder.mCustomKpiPart);
        // mKpiVersion, mServiceName, mTimezoneId, mConnectionId and mRawData are written straight
        // into inherited fields, while the other values go through the base-class setters.
        this.mKpiVersion = pBuilder.mKpiVersion;

        this.setService(pBuilder.mService);
        this.mServiceName = pBuilder.mServiceName;
        this.mTimezoneId = pBuilder.mTimezoneId;
        this.setMode(pBuilder.mMode);
        this.mConnectionId = pBuilder.mConnectionId;
        this.setIteration(pBuilder.mIteration);
        this.setCampaignId(pBuilder.mCampaignId);
        this.setGroupId(pBuilder.mGroupId);
        this.setEventId(pBuilder.mEventId);
        this.mRawData = pBuilder.mRawData;
        this.setSent(pBuilder.mSent);

        this.setDeviceInformationKpiPart(pBuilder.mDeviceInformationKpiPart);
        this.setNetworkInfos(pBuilder.mNetworkInfos);

        // Copying the builder's id keeps the primary key of a KPI rebuilt from an existing one; a
        // fresh builder leaves it at 0.
        this.mId = pBuilder.mId;

        // The fresh part from the field initializer is replaced by the builder's value, which is
        // null if setPingKpiPart was never called.
        this.mPingKpiPart = pBuilder.mPingKpiPart;
        // Uses this class's public setter, which also returns this, unlike the ping part, which
        // has no setter.
        this.setIpAddressKpiPart(pBuilder.mIpAddressKpiPart);
    }

    /*
    ************************************************************************************
     * BUILDER
     ***********************************************************************************
     */

    /**
     * @return the default builder
     */
    public static Builder newBuilder() {
        // A new builder has null object fields, 0 for mGroupId and mId, and false for mSent, so
        // building it without setters gives a KPI with no ping or IP part.
        return new Builder();
    }

    /**
     * @return the default builder, but pre-filled with the data of the given KPI
     */
    public static Builder newBuilder(EQPingKpi pExisting) {
        // Only references are copied, so the built KPI shares its part objects and raw data
        // collection with pExisting; changing a part through either one shows in both.
        Builder dBuilder = new Builder();
        dBuilder.mActivity = pExisting.mActivity;
        dBuilder.mRadioInfoStart = pExisting.mRadioInfoStart;
        dBuilder.mRadioInfoEnd = pExisting.mRadioInfoEnd;
        dBuilder.mWifiInfoStart = pExisting.mWifiInfoStart;
        dBuilder.mWifiInfoEnd = pExisting.mWifiInfoEnd;
        dBuilder.mTechnologyStart = pExisting.mTechnologyStart;
        dBuilder.mTechnologyEnd = pExisting.mTechnologyEnd;

        dBuilder.mSessionId = pExisting.mSessionId;
        dBuilder.mScenarioId = pExisting.mScenarioId;

        dBuilder.mBatteryInfoStart = pExisting.mBatteryInfoStart;
        dBuilder.mBatteryInfoEnd = pExisting.mBatteryInfoEnd;

        dBuilder.mSimInfos = pExisting.mSimInfos;
        dBuilder.mGpsInfos = pExisting.mGpsInfos;
        dBuilder.mCustomKpiPart = pExisting.mCustomKpiPart;
        dBuilder.mKpiVersion = pExisting.mKpiVersion;
        dBuilder.mService = pExisting.mService;
        dBuilder.mServiceName = pExisting.mServiceName;
        dBuilder.mTimezoneId = pExisting.mTimezoneId;
        dBuilder.mMode = pExisting.mMode;
        dBuilder.mConnectionId = pExisting.mConnectionId;
        dBuilder.mIteration = pExisting.mIteration;
        dBuilder.mCampaignId = pExisting.mCampaignId;
        dBuilder.mGroupId = pExisting.mGroupId;
        dBuilder.mEventId = pExisting.mEventId;
        dBuilder.mRawData = pExisting.mRawData;

        dBuilder.mSent = pExisting.mSent;

        dBuilder.mDeviceInformationKpiPart = pExisting.mDeviceInformationKpiPart;
        // Carrying the id over means the built copy has the same ping_id as the source.
        dBuilder.mId = pExisting.mId;
        dBuilder.mNetworkInfos = pExisting.mNetworkInfos;

        // The ping and IP parts are copied too, so a copy built without further setters reports
        // the same latency, URL and IP data as the source.
        dBuilder.mPingKpiPart = pExisting.mPingKpiPart;
        dBuilder.mIpAddressKpiPart = pExisting.mIpAddressKpiPart;
        return dBuilder;
    }

    /**
     * Builder used to generate an object
     */
    public static final class Builder {
        /**
         * Public fields mirror what the private constructor reads; they can be set directly or
         * through the chaining setters below.
         */
        public EQActivityKpiPart mActivity;

        public EQRadioKpiPart mRadioInfoStart;
        public EQRadioKpiPart mRadioInfoEnd;
        public EQWiFiKpiPart mWifiInfoStart;
        public EQWiFiKpiPart mWifiInfoEnd;
        public EQTechnologyKpiPart mTechnologyStart;
        public EQTechnologyKpiPart mTechnologyEnd;

        /**
         * Session and scenario ids are boxed, so they stay null until set, unlike mGroupId and
         * mId.
         */
        public Long mSessionId;
        public Long mScenarioId;

        public EQBatteryKpiPart mBatteryInfoStart;
        public EQBatteryKpiPart mBatteryInfoEnd;

        public EQSimKpiPart mSimInfos;
        public EQGpsKpiPart mGpsInfos;
        public EQCustomKpiPart mCustomKpiPart;
        public String mKpiVersion;
        public EQService mService;
        public String mServiceName;
        public String mTimezoneId;
        public EQServiceMode mMode;
        public Integer mConnectionId;
        public Integer mIteration;
        public Integer mCampaignId;
        /**
         * Primitive int, so an unset group id reaches the KPI as 0 rather than null.
         */
        public int mGroupId;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;

        /**
         * Defaults to false, so a fresh builder produces a KPI whose sent flag is false.
         */
        public boolean mSent;

        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public EQNetworkKpiPart mNetworkInfos;

        public int mId;

        public EQPingKpiPart mPingKpiPart;
        public EQIpAddressKpiPart mIpAddressKpiPart;

        /**
         * Each setter stores its argument and returns this, which allows chains such as
         * newBuilder(existing).setId(0).build().
         */
        public Builder setActivity(EQActivityKpiPart pActivity) {
            mActivity = pActivity;
            return this;
        }

        public Builder setRadioInfoStart(EQRadioKpiPart pRadioInfoStart) {
            mRadioInfoStart = pRadioInfoStart;
            return this;
        }

        public Builder setRadioInfoEnd(EQRadioKpiPart pRadioInfoEnd) {
            mRadioInfoEnd = pRadioInfoEnd;
            return this;
        }

        public Builder setWifiInfoStart(EQWiFiKpiPart pWifiInfoStart) {
            mWifiInfoStart = pWifiInfoStart;
            return this;
        }

        public Builder setWifiInfoEnd(EQWiFiKpiPart pWifiInfoEnd) {
            mWifiInfoEnd = pWifiInfoEnd;
            return this;
        }

        public Builder setTechnologyStart(EQTechnologyKpiPart pTechnologyStart) {
            mTechnologyStart = pTechnologyStart;
            return this;
        }

        public Builder setTechnologyEnd(EQTechnologyKpiPart pTechnologyEnd) {
            mTechnologyEnd = pTechnologyEnd;
            return this;
        }

        public Builder setSessionId(Long pSessionId) {
            mSessionId = pSessionId;
            return this;
        }

        public Builder setScenarioId(Long pScenarioId) {
            mScenarioId = pScenarioId;
            return this;
        }

        public Builder setBatteryInfoStart(EQBatteryKpiPart pBatteryInfoStart) {
            mBatteryInfoStart = pBatteryInfoStart;
            return this;
        }

        public Builder setBatteryInfoEnd(EQBatteryKpiPart pBatteryInfoEnd) {
            mBatteryInfoEnd = pBatteryInfoEnd;
            return this;
        }

        public Builder setSimInfos(EQSimKpiPart pSimInfos) {
            mSimInfos = pSimInfos;
            return this;
        }

        public Builder setGpsInfos(EQGpsKpiPart pGpsInfos) {
            mGpsInfos = pGpsInfos;
            return this;
        }

        public Builder setCustomKpiPart(EQCustomKpiPart pCustomKpiPart) {
            mCustomKpiPart = pCustomKpiPart;
            return this;
        }

        public Builder setKpiVersion(String pKpiVersion) {
            mKpiVersion = pKpiVersion;
            return this;
        }

        public Builder setService(EQService pService) {
            mService = pService;
            return this;
        }

        public Builder setServiceName(String pServiceName) {
            mServiceName = pServiceName;
            return this;
        }

        public Builder setTimezoneId(String pTimezoneId) {
            mTimezoneId = pTimezoneId;
            return this;
        }

        public Builder setMode(EQServiceMode pMode) {
            mMode = pMode;
            return this;
        }

        public Builder setConnectionId(Integer pConnectionId) {
            mConnectionId = pConnectionId;
            return this;
        }

        public Builder setIteration(Integer pIteration) {
            mIteration = pIteration;
            return this;
        }

        public Builder setCampaignId(Integer pCampaignId) {
            mCampaignId = pCampaignId;
            return this;
        }

        public Builder setGroupId(int pGroupId) {
            mGroupId = pGroupId;
            return this;
        }

        public Builder setEventId(EQKpiEvents pEventId) {
            mEventId = pEventId;
            return this;
        }

        public Builder setSent(boolean pSent) {
            mSent = pSent;
            return this;
        }

        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart pDeviceInformationKpiPart) {
            mDeviceInformationKpiPart = pDeviceInformationKpiPart;
            return this;
        }

        public Builder setNetworkInfos(EQNetworkKpiPart pNetworkInfos) {
            mNetworkInfos = pNetworkInfos;
            return this;
        }

        /**
         * Stores the given collection itself, so later changes to it are seen by any KPI built
         * afterwards.
         */
        public Builder setRawData(Collection<EQRawDataBase> pRawData) {
            mRawData = pRawData;
            return this;
        }

        /**
         * Setting 0 here, the int default, gives a built copy the same id a fresh builder would
         * give it.
         */
        public Builder setId(int pId) {
            mId = pId;
            return this;
        }

        public Builder setPingKpiPart(EQPingKpiPart pPingKpiPart) {
            mPingKpiPart = pPingKpiPart;
            return this;
        }

        public Builder setIpAddressKpiPart(EQIpAddressKpiPart pIpAddressKpiPart) {
            mIpAddressKpiPart = pIpAddressKpiPart;
            return this;
        }

        /**
         * May be called repeatedly; each call creates a new EQPingKpi that shares the builder's
         * current part references.
         */
        public EQPingKpi build() {
            return new EQPingKpi(this);
        }
    }



    /*
    ************************************************************************************
     * METHODES
     ***********************************************************************************
     */
    /**
     * This method return the KPI part that is used for this class
     */
    public EQPingKpiPart getPingKpiPart() {
        // Returns the live part, not a copy, so changes made to it go straight into this KPI and
        // into whatever it later persists.
        return mPingKpiPart;
    }

    /**
     * This method return the KPI part that is used for this class
     *
     * @return the IP address KPI part
     */
    public EQIpAddressKpiPart getIpAddressKpiPart() {
        // Returns the live IP address part held by this KPI, which may be null if a builder left
        // it unset or the setter was given null.
        return mIpAddressKpiPart;
    }

    /**
     * SETTER: the @{@link EQIpAddressKpiPart}
     */
    public EQPingKpi setIpAddressKpiPart(EQIpAddressKpiPart pIpAddressKpiPart) {
        // Replaces the IP address part and returns this for chaining; a null argument is stored as
        // is.
        mIpAddressKpiPart = pIpAddressKpiPart;
        return this;
    }
}

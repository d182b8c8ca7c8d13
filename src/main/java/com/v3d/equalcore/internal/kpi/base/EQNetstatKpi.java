package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQNetstatData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetstatKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * Netstat KPI, stored in the netstat_kpi table.
 */
@DatabaseTable(tableName = "netstat_kpi")
public class EQNetstatKpi extends EQKpiBaseFull implements EQNetstatData {

    /**
     * Serial version UID.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Database unique ID.
     */
    @DatabaseField(generatedId = true, columnName = "netstat_id")
    public int mId;

    /**
     * Complete part that backup a netstat KPI.
     */
    @DatabaseField(foreign = true, columnName = "netstat_kpipart", foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references netstat_kpipart (netstat_part_id) on delete cascade", canBeNull = false)
    public EQNetstatKpiPart mNetstatKpiPart = new EQNetstatKpiPart();

    /**
     * This method return the session's duration.
     * 
     * @return the session duration
     */
    @Override
    public long getDuration() {
        // The duration is read entirely from the netstat part, so it is only as current as that
        // part's session time.
        return getNetstatKpiPart().getSessionTime();
    }

    @Override
    public String getFormattedKpi() {
        // Formatting is delegated to the part, so the output covers the netstat part only.
        return getNetstatKpiPart().formatKpi();
    }

    @Override
    public int getId() {
        // This holds the Java default of 0 until ORMLite assigns the generated id on insert, or
        // until the builder copies one in.
        return mId;
    }

    /**
     * Return the netstat KPI part.
     * 
     * @return the KPI part
     */
    public EQNetstatKpiPart getNetstatKpiPart() {
        // This returns the live part instance, not a copy, so changes made by the caller are seen
        // by this KPI.
        return mNetstatKpiPart;
    }

    /**
     * Return the end time for this kpi session.
     * 
     * @return the end time
     */
    public long getSessionEnd() {
        // The end time comes from the part's stop value, so it changes only when the part is
        // updated.
        return getNetstatKpiPart().getSessionStop();
    }

    /**
     * Empty constructor, used by ORMLite.
     */
    @Deprecated
    public EQNetstatKpi() {
    }

    /**
     * Build a new netstat KPI.
     * 
     * @param pMode current mode
     * @param pNetstatKpiPart the kpi part
     */
    public EQNetstatKpi(EQServiceMode pMode, EQNetstatKpiPart pNetstatKpiPart) {
        // The public constructor always tags the KPI as a NETSTAT service with BEARER aggregate
        // priority. The builder path sets the service from the builder instead.
        super(EQService.NETSTAT, pMode, EQPriorirtyAggregate.BEARER);

        // This overwrites the default part built by the field initializer. Passing null leaves the
        // KPI without a part, which the non-null foreign column rejects on save. When the KPI row
        // is created, ORMLite also creates the part row (foreignAutoCreate) and reloads it on read
        // (foreignAutoRefresh). The column's cascade rule removes this KPI row when its part row
        // is deleted.
        mNetstatKpiPart = pNetstatKpiPart;
    }

    /**
     * Build a netstat kpi from a builder.
     * 
     * @param pBuilder the builder to use for constructing netstat kpi
     */
    private EQNetstatKpi(Builder pBuilder) {
        // This constructor does not pass the service, mode or aggregate priority to the parent
        // constructor the way the public one does. Every field comes from the builder instead, so
        // an unset builder field keeps its default here: null for objects and boxed numbers, 0 for
        // mGroupId and mId, false for mSent.
        setActivity(pBuilder.mActivity);
        setRadioInfoStart(pBuilder.mRadioInfoStart);
        setRadioInfoEnd(pBuilder.mRadioInfoEnd);
        setWifiInfoStart(pBuilder.mWifiInfoStart);
        setWifiInfoEnd(pBuilder.mWifiInfoEnd);
        setTechnologyStart(pBuilder.mTechnologyStart);
        setTechnologyEnd(pBuilder.mTechnologyEnd);
        setSessionId(pBuilder.mSessionId);
        setScenarioId(pBuilder.mScenarioId);
        setBatteryInfoStart(pBuilder.mBatteryInfoStart);
        setBatteryInfoEnd(pBuilder.mBatteryInfoEnd);
        setSimInfos(pBuilder.mSimInfos);
        setGpsInfos(pBuilder.mGpsInfos);
        setCustomKpiPart(pBuilder.mCustomKpiPart);
        mKpiVersion = pBuilder.mKpiVersion;
        // The service is whatever the builder holds, not forced to EQService.NETSTAT. When
        // building from scratch with newBuilder(), call setService explicitly or it stays null.
        setService(pBuilder.mService);
        mServiceName = pBuilder.mServiceName;
        mTimezoneId = pBuilder.mTimezoneId;
        setMode(pBuilder.mMode);
        mConnectionId = pBuilder.mConnectionId;
        // mIteration, mConnectionId and mCampaignId are boxed in the builder and may be null.
        // mGroupId and mSent are primitives and default to 0 and false.
        setIteration(pBuilder.mIteration);
        setCampaignId(pBuilder.mCampaignId);
        setGroupId(pBuilder.mGroupId);
        setEventId(pBuilder.mEventId);
        // The raw-data collection is assigned by reference, so later changes to the builder's
        // collection show up in this KPI.
        mRawData = pBuilder.mRawData;
        setSent(pBuilder.mSent);
        setDeviceInformationKpiPart(pBuilder.mDeviceInformationKpiPart);
        setNetworkInfos(pBuilder.mNetworkInfos);
        mId = pBuilder.mId;
        // Assigned last, this replaces the fresh part created by the field initializer with the
        // builder's part. A builder that never received setNetstatKpiPart leaves the field null.
        // The column is declared canBeNull = false, so that part must be set before the KPI is
        // persisted, and getDuration, getSessionEnd and getFormattedKpi all read through it.
        mNetstatKpiPart = pBuilder.mNetstatKpiPart;
    }

    /**
     * Create a new {@link Builder} for a {@link EQNetstatKpi}.
     * 
     * @return the builder to use for constructing netstat kpi
     */
    public static Builder newBuilder() {
        // Every field of a fresh builder starts at its Java default. build() does no validation,
        // so the caller must set the service, mode and netstat part.
        return new Builder();
    }

    /**
     * Create a new {@link Builder} from an existing {@link EQNetstatKpi}.
     * 
     * @param p the netstat kpi to use to construct the builder
     * @return the builder to use for constructing netstat kpi
     */
    public static Builder newBuilder(EQNetstatKpi p) {
        // This copy is shallow. The builder receives the same part objects and raw-data collection
        // as the source KPI, so mutating one of those parts affects both KPIs. Only replacing a
        // part through a setter keeps them apart.
        Builder builder = new Builder();

        builder.mActivity = p.mActivity;
        builder.mRadioInfoStart = p.mRadioInfoStart;
        builder.mRadioInfoEnd = p.mRadioInfoEnd;
        builder.mWifiInfoStart = p.mWifiInfoStart;
        builder.mWifiInfoEnd = p.mWifiInfoEnd;
        builder.mTechnologyStart = p.mTechnologyStart;
        builder.mTechnologyEnd = p.mTechnologyEnd;
        builder.mSessionId = p.mSessionId;
        builder.mScenarioId = p.mScenarioId;
        builder.mBatteryInfoStart = p.mBatteryInfoStart;
        builder.mBatteryInfoEnd = p.mBatteryInfoEnd;
        builder.mSimInfos = p.mSimInfos;
        builder.mGpsInfos = p.mGpsInfos;
        builder.mCustomKpiPart = p.mCustomKpiPart;
        builder.mKpiVersion = p.mKpiVersion;
        builder.mService = p.mService;
        builder.mServiceName = p.mServiceName;
        builder.mTimezoneId = p.mTimezoneId;
        builder.mMode = p.mMode;
        builder.mConnectionId = p.mConnectionId;
        builder.mIteration = p.mIteration;
        builder.mCampaignId = p.mCampaignId;
        builder.mGroupId = p.mGroupId;
        builder.mEventId = p.mEventId;
        builder.mRawData = p.mRawData;
        builder.mSent = p.mSent;
        builder.mDeviceInformationKpiPart = p.mDeviceInformationKpiPart;
        // The database id is copied too, so a KPI built from this builder carries the same
        // netstat_id as its source unless setId is called.
        builder.mId = p.mId;
        builder.mNetworkInfos = p.mNetworkInfos;
        // The copy ends with the netstat part, mirroring the constructor, so both paths carry the
        // same set of fields.
        builder.mNetstatKpiPart = p.mNetstatKpiPart;

        return builder;
    }

    /**
     * {@link EQNetstatKpi} builder / mutator. Constructing netstat
     * kpi.
     * 
     */
    public static final class Builder {

        /**
         * Activity KPI part for the netstat KPI.
         */
        public EQActivityKpiPart mActivity;

        /**
         * Radio part at the session start for the netstat KPI.
         */
        public EQRadioKpiPart mRadioInfoStart;

        /**
         * Radio part at the session end for the netstat KPI.
         */
        public EQRadioKpiPart mRadioInfoEnd;

        /**
         * Wi-Fi part at the session start for the netstat KPI.
         */
        public EQWiFiKpiPart mWifiInfoStart;

        /**
         * Wi-Fi part at the session end for the netstat KPI.
         */
        public EQWiFiKpiPart mWifiInfoEnd;

        /**
         * Technology KPI part at the session start for the netstat KPI.
         */
        public EQTechnologyKpiPart mTechnologyStart;

        /**
         * Technology KPI part at the session end for the netstat KPI.
         */
        public EQTechnologyKpiPart mTechnologyEnd;

        /**
         * Global session id for the netstat KPI.
         */
        public Long mSessionId;

        /**
         * Unique scenario id for the netstat KPI.
         */
        public Long mScenarioId;

        /**
         * Complete part about battery statistics at the session start for the netstat KPI.
         */
        public EQBatteryKpiPart mBatteryInfoStart;

        /**
         * Complete part about battery statistics at the session end for the netstat KPI.
         */
        public EQBatteryKpiPart mBatteryInfoEnd;

        /**
         * Complete part about sim information.
         */
        public EQSimKpiPart mSimInfos;

        /**
         * Complete part about gps information.
         */
        public EQGpsKpiPart mGpsInfos;

        /**
         * KPI part for custom user data.
         */
        public EQCustomKpiPart mCustomKpiPart;

        /**
         * Version number for the netstat KPI.
         */
        public String mKpiVersion;

        /**
         * Service used for the netstat KPI.
         */
        public EQService mService;

        /**
         * Service name used for the netstat KPI.
         */
        public String mServiceName;

        /**
         * Timezone ID for the netstat KPI.
         */
        public String mTimezoneId;

        /**
         * Mode for the netstat KPI.
         */
        public EQServiceMode mMode;

        /**
         * Connection ID for the netstat KPI.
         */
        public Integer mConnectionId;

        /**
         * Iteration for the netstat KPI.
         */
        public Integer mIteration;

        /**
         * Campaign ID for the netstat KPI.
         */
        public Integer mCampaignId;

        /**
         * Group ID for the netstat KPI.
         */
        public int mGroupId;

        /**
         * Event ID for the netstat KPI.
         */
        public EQKpiEvents mEventId;

        /**
         * Raw data for the netstat KPI.
         */
        public Collection<EQRawDataBase> mRawData;

        /**
         * The raw complete part for network.
         */
        public EQNetworkKpiPart mNetworkInfos;

        /**
         * Is the netstat KPI sent?
         */
        public boolean mSent;

        /**
         * Complete part for device information of the netstat KPI.
         */
        public DeviceInformationKpiPart mDeviceInformationKpiPart;

        /**
         * Database unique ID for the netstat KPI.
         */
        public int mId;

        /**
         * Netstat KPI part for the netstat KPI.
         */
        public EQNetstatKpiPart mNetstatKpiPart;


        /**
         * Set the activity KPI part for this netstat KPI.
         * 
         * @param pActivity the activity KPI part
         * @return the builder
         */
        public Builder setActivity(EQActivityKpiPart pActivity) {
            mActivity = pActivity;
            return this;
        }

        /**
         * Set the radio part at the session start for this netstat KPI.
         * 
         * @param pRadioInfoStart the radio KPI part
         * @return the builder
         */
        public Builder setRadioInfoStart(EQRadioKpiPart pRadioInfoStart) {
            mRadioInfoStart = pRadioInfoStart;
            return this;
        }

        /**
         * Set the radio part at the session end for this netstat KPI.
         * 
         * @param pRadioInfoEnd the radio KPI part
         * @return the builder
         */
        public Builder setRadioInfoEnd(EQRadioKpiPart pRadioInfoEnd) {
            mRadioInfoEnd = pRadioInfoEnd;
            return this;
        }

        /**
         * Set the Wi-Fi part at the session start for this netstat KPI.
         * 
         * @param pWifiInfoStart the Wi-Fi KPI part
         * @return the builder
         */
        public Builder setWifiInfoStart(EQWiFiKpiPart pWifiInfoStart) {
            mWifiInfoStart = pWifiInfoStart;
            return this;
        }

        /**
         * Set the Wi-Fi part at the session end for this netstat KPI.
         * 
         * @param pWifiInfoEnd the Wi-Fi KPI part
         * @return the builder
         */
        public Builder setWifiInfoEnd(EQWiFiKpiPart pWifiInfoEnd) {
            mWifiInfoEnd = pWifiInfoEnd;
            return this;
        }

        /**
         * Set the technology KPI part at the session start for this netstat KPI.
         * 
         * @param pTechnologyStart the technology KPI part
         * @return the builder
         */
        public Builder setTechnologyStart(EQTechnologyKpiPart pTechnologyStart) {
            mTechnologyStart = pTechnologyStart;
            return this;
        }

        /**
         * Set the technology KPI part at the session end for this netstat KPI.
         * 
         * @param pTechnologyEnd the technology KPI part
         * @return the builder
         */
        public Builder setTechnologyEnd(EQTechnologyKpiPart pTechnologyEnd) {
            mTechnologyEnd = pTechnologyEnd;
            return this;
        }

        /**
         * Set the global session id for this netstat KPI.
         * 
         * @param pSessionId the global session id
         * @return the builder
         */
        public Builder setSessionId(Long pSessionId) {
            mSessionId = pSessionId;
            return this;
        }

        /**
         * Set the unique scenario id for this netstat KPI.
         * 
         * @param pScenarioId the unique scenario id
         * @return the builder
         */
        public Builder setScenarioId(Long pScenarioId) {
            mScenarioId = pScenarioId;
            return this;
        }

        /**
         * Set the battery KPI part at the session start for this netstat KPI.
         * 
         * @param pBatteryInfoStart the battery KPI part
         * @return the builder
         */
        public Builder setBatteryInfoStart(EQBatteryKpiPart pBatteryInfoStart) {
            mBatteryInfoStart = pBatteryInfoStart;
            return this;
        }

        /**
         * Set the battery KPI part at the session end for this netstat KPI.
         * 
         * @param pBatteryInfoEnd the battery KPI part
         * @return the builder
         */
        public Builder setBatteryInfoEnd(EQBatteryKpiPart pBatteryInfoEnd) {
            mBatteryInfoEnd = pBatteryInfoEnd;
            return this;
        }

        /**
         * Set the sim KPI part for this netstat KPI.
         * 
         * @param pSimInfos the sim KPI part
         * @return the builder
         */
        public Builder setSimInfos(EQSimKpiPart pSimInfos) {
            mSimInfos = pSimInfos;
            return this;
        }

        /**
         * Set the gps KPI part for this netstat KPI.
         * 
         * @param pGpsInfos the GPS KPI part
         * @return the builder
         */
        public Builder setGpsInfos(EQGpsKpiPart pGpsInfos) {
            mGpsInfos = pGpsInfos;
            return this;
        }

        /**
         * Set the custom KPI part for this netstat KPI.
         * 
         * @param pCustomKpiPart the custom KPI part
         * @return the builder
         */
        public Builder setCustomKpiPart(EQCustomKpiPart pCustomKpiPart) {
            mCustomKpiPart = pCustomKpiPart;
            return this;
        }

        /**
         * Set the version number of the KPI for this netstat KPI.
         * 
         * @param pKpiVersion the version number of the KPI
         * @return the builder
         */
        public Builder setKpiVersion(String pKpiVersion) {
            mKpiVersion = pKpiVersion;
            return this;
        }

        /**
         * Set the service type used for this netstat KPI.
         * 
         * @param pService the service type
         * @return the builder
         */
        public Builder setService(EQService pService) {
            mService = pService;
            return this;
        }

        /**
         * Set the service name used for this netstat KPI.
         * 
         * @param pServiceName the service name
         * @return the builder
         */
        public Builder setServiceName(String pServiceName) {
            mServiceName = pServiceName;
            return this;
        }

        /**
         * Set the timezone ID for this netstat KPI.
         * 
         * @param pTimezoneId the timezone ID
         * @return the builder
         */
        public Builder setTimezoneId(String pTimezoneId) {
            mTimezoneId = pTimezoneId;
            return this;
        }

        /**
         * Set the mode for this netstat KPI.
         * 
         * @param pMode the mode
         * @return the builder
         */
        public Builder setMode(EQServiceMode pMode) {
            mMode = pMode;
            return this;
        }

        /**
         * Set the connection ID for this netstat KPI.
         * 
         * @param pConnectionId the connection ID
         * @return the builder
         */
        public Builder setConnectionId(Integer pConnectionId) {
            mConnectionId = pConnectionId;
            return this;
        }

        /**
         * Set the iteration for this netstat KPI.
         * 
         * @param pIteration the iteration to set
         * @return the builder
         */
        public Builder setIteration(Integer pIteration) {
            mIteration = pIteration;
            return this;
        }

        /**
         * Set the campaign ID for this netstat KPI.
         * 
         * @param pCampaignId the campaign ID
         * @return the builder
         */
        public Builder setCampaignId(Integer pCampaignId) {
            mCampaignId = pCampaignId;
            return this;
        }

        /**
         * Set the group ID for this netstat KPI.
         * 
         * @param pGroupId the group ID
         * @return the builder
         */
        public Builder setGroupId(int pGroupId) {
            // mGroupId is a primitive, so there is no unset state. An untouched builder yields
            // group 0.
            mGroupId = pGroupId;
            return this;
        }

        /**
         * Set the event ID for this netstat KPI.
         * 
         * @param pEventId the event ID
         * @return the builder
         */
        public Builder setEventId(EQKpiEvents pEventId) {
            mEventId = pEventId;
            return this;
        }

        /**
         * Set the raw data for this netstat KPI.
         * 
         * @param pRawData the raw data
         * @return the builder
         */
        public Builder setRawData(Collection<EQRawDataBase> pRawData) {
            // The collection is stored by reference and handed unchanged to the KPI by build().
            mRawData = pRawData;
            return this;
        }

        /**
         * Set the network KPI part for this netstat KPI.
         * 
         * @param pNetworkInfos the network info
         * @return the builder
         */
        public Builder setNetworkInfos(EQNetworkKpiPart pNetworkInfos) {
            mNetworkInfos = pNetworkInfos;
            return this;
        }

        /**
         * Set if the netstat KPI is sent.
         * 
         * @param pSent the sent state
         * @return the builder
         */
        public Builder setSent(boolean pSent) {
            // This defaults to false, so a KPI built from scratch counts as not sent unless this
            // is called.
            mSent = pSent;
            return this;
        }

        /**
         * Set the device information KPI part for this netstat KPI.
         * 
         * @param pDeviceInformationKpiPart the device information KPI part
         * @return the builder
         */
        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart pDeviceInformationKpiPart) {
            mDeviceInformationKpiPart = pDeviceInformationKpiPart;
            return this;
        }

        /**
         * Set the database ID for this netstat KPI.
         * 
         * @param pId the database ID
         * @return the builder
         */
        public Builder setId(int pId) {
            // Use this to clear or replace an id copied by newBuilder(EQNetstatKpi). Otherwise the
            // built KPI keeps the source's netstat_id.
            mId = pId;
            return this;
        }

        /**
         * Set the netstat KPI part.
         * 
         * @param pNetstatKpiPart the KPI part
         * @return the builder
         */
        public Builder setNetstatKpiPart(EQNetstatKpiPart pNetstatKpiPart) {
            // The part is stored by reference, and build() places this same instance in the KPI.
            mNetstatKpiPart = pNetstatKpiPart;
            return this;
        }

        /**
         * Build the {@link EQNetstatKpi} object.
         * 
         * @return the netstat KPI object
         */
        public EQNetstatKpi build() {
            // Each call returns a new KPI, but all KPIs built from one builder share the same part
            // objects.
            return new EQNetstatKpi(this);
        }

    }
}

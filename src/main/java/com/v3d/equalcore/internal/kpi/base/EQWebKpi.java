package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQWebData;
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
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWebKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

/**
 * This KPI is linked to the Web Service
 */
@DatabaseTable(tableName = "web_kpi")
public class EQWebKpi extends EQKpiBaseFull implements EQWebData {

    /** Serial UID */
    public static final long serialVersionUID = 1L;

    /**
     * Filled in by ORMLite when the row is inserted; it stays 0 until then unless the builder sets
     * it.
     */
    @DatabaseField(columnName = "web_id", generatedId = true)
    public int mId;

    /**
     * Web part row, created along with this row and reloaded on query. The column may not be null,
     * and the cascade deletes this KPI row when its web_kpipart row is deleted. The initializer
     * gives a freshly built KPI a part, so the not-null rule holds before any setter is called.
     */
    @DatabaseField(columnName = "web_kpipart", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, canBeNull = false, columnDefinition = "integer references web_kpipart (web_part_id) on delete cascade")
    public EQWebKpiPart mWebKpiPart = new EQWebKpiPart();

    /**
     * IP address part, with the same rules as the web part: auto-created, auto-refreshed, not
     * null, and this row is deleted with its ipaddress_kpipart row.
     */
    @DatabaseField(columnName = "web_ip_address_kpipart", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, canBeNull = false, columnDefinition = "integer references ipaddress_kpipart (ipaddress_part_id) on delete cascade")
    public EQIpAddressKpiPart mIpAddressKpiPart = new EQIpAddressKpiPart();


    /** {@inheritDoc} */
    public int getContentSize() {
        // Like the other web getters, this needs a non-null web part. Otherwise it throws
        // NullPointerException.
        return getWebKpiPart().getContentSize();
    }

    /**
     * Get session duration
     * @return Duration, in millisecond
     */
    @Override
    public long getDuration() {
        // Duration and session time are the same value, taken from the web part.
        return getSessionTime();
    }

    /**
     * Get formated KPI
     * @return Formated KPI list
     */
    @Override
    public String getFormattedKpi(){
        // The web part fields come first, then the IP address fields, joined by a single ";".
        return getWebKpiPart().formatKpi()+";"+getIpAddressKpiPart().formatKpi();
    }
    
    /**
     * Get KPI ID
     * @return the kpi id
     */
    @Override
    public int getId()
    {
        return mId;
    }

    public EQIpAddressKpiPart getIpAddressKpiPart() {
        return mIpAddressKpiPart;
    }

    public long getSessionTime() {
        return getWebKpiPart().getSessionTime();
    }

    /** {@inheritDoc} */
    public int getTerminationCode() {
        // The termination code is the web part's end id.
        return getWebKpiPart().getEndId();
    }

    /**
     * @return Url of the page
     */
    public URL getUrl() {
        // Returns null instead of throwing when the stored string is not a parseable URL, for
        // example one with no protocol or an unknown protocol. Callers must check for null.
        try {
            return new URL(getWebKpiPart().getHttpUrl());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Get downloaded volume on the session
     * @return Volume, in Bytes
     */
    public long getVolumeDo() {
        return getWebKpiPart().getDownloadedSize();
    }

    /**
     * Get uploaded volume on the session
     * @return Volume, in Bytes
     */
    public long getVolumeUp() {
        return getWebKpiPart().getUploadedSize();
    }

    /**
     * Get web part KPI
     * @return {@link EQWebKpiPart}
     */
    public EQWebKpiPart getWebKpiPart() {
        return mWebKpiPart;
    }

    /**
     * Set web KPI part
     * @param mWebKpiPart {@link EQWebKpiPart}
     */
    public void setWebKpiPart(EQWebKpiPart mWebKpiPart) {
        this.mWebKpiPart = mWebKpiPart;
    }

    /**
     * Default constructor with default aggregate choice
     * @param pServiceMode Service mode
     */
    public EQWebKpi(EQServiceMode pServiceMode){
        // Every KPI built here is fixed to the WEB service with BEARER_AND_WIFI aggregation. Only
        // the mode comes from the caller.
        super(EQService.WEB, pServiceMode, EQPriorirtyAggregate.BEARER_AND_WIFI);
    }

    /**
     * ORMLite needs a no-argument constructor to build rows it reads back. Base fields are left at
     * their defaults here.
     */
    @Deprecated
    public EQWebKpi(){
        // Do nothing
    }


    /**
     * Create a new builder to build a {@link EQWebKpi} object
     * @return a builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Create a <code>Builder</code> to build a <code>EQWebKpi</code> from an existing one.
     *
     * @param existing
     *      contains data to build the object from
     * @return
     *      a builder containing the properties of the existing kpi
     */
    public static Builder newBuilder(EQWebKpi existing) {

        // Copies references only, so the builder and the existing KPI share the same part objects
        // and raw data collection. mId is not copied, so the built KPI has id 0 unless setId is
        // called.
        Builder builder = new Builder();

        builder.mActivity = existing.mActivity;
        builder.mRadioInfoStart = existing.mRadioInfoStart;
        builder.mRadioInfoEnd = existing.mRadioInfoEnd;
        builder.mWifiInfoStart = existing.mWifiInfoStart;
        builder.mWifiInfoEnd = existing.mWifiInfoEnd;
        builder.mTechnologyStart = existing.mTechnologyStart;
        builder.mTechnologyEnd = existing.mTechnologyEnd;
        builder.mSessionId = existing.mSessionId;
        builder.mScenarioId = existing.mScenarioId;
        builder.mBatteryInfoStart = existing.mBatteryInfoStart;
        builder.mBatteryInfoEnd = existing.mBatteryInfoEnd;
        builder.mSimInfos = existing.mSimInfos;
        builder.mGpsInfos = existing.mGpsInfos;
        builder.mCustomKpiPart = existing.mCustomKpiPart;
        builder.mKpiVersion = existing.mKpiVersion;
        builder.mService = existing.mService;
        builder.mServiceName = existing.mServiceName;
        builder.mTimezoneId = existing.mTimezoneId;
        builder.mMode = existing.mMode;
        builder.mConnectionId = existing.mConnectionId;
        builder.mIteration = existing.mIteration;
        builder.mCampaignId = existing.mCampaignId;
        builder.mGroupId = existing.mGroupId;
        builder.mEventId = existing.mEventId;
        builder.mRawData = existing.mRawData;
        builder.mSent = existing.mSent;
        builder.mDeviceInformationKpiPart = existing.mDeviceInformationKpiPart;
        builder.mNetworkInfos = existing.mNetworkInfos;
        builder.mWebKpiPart = existing.mWebKpiPart;
        builder.mIpAddressKpiPart = existing.mIpAddressKpiPart;

        return builder;
    }


    /**
     * Private constructor of a EQWebKpi object.<br>
     * This constructor is used only by the builder to
     * build designated {@link EQWebKpi}.<br>
     * The differents properties of the EQWebKpi are set up
     * with the values attached to the builder.
     * @param builder contains data to built the EQWebKpi from
     */
    private EQWebKpi(Builder builder) {
        // The no-argument base constructor runs first. Service and mode come only from the
        // builder, and no aggregate choice is passed, unlike the public constructor.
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
        // Version, service name, timezone, connection id, raw data, id and IP part are assigned to
        // the fields directly. The other values go through their setters.
        this.mKpiVersion = builder.mKpiVersion;
        setService(builder.mService);
        this.mServiceName = builder.mServiceName;
        this.mTimezoneId = builder.mTimezoneId;
        setMode(builder.mMode);
        this.mConnectionId = builder.mConnectionId;
        setIteration(builder.mIteration);
        setCampaignId(builder.mCampaignId);
        setGroupId(builder.mGroupId);
        setEventId(builder.mEventId);
        this.mRawData = builder.mRawData;
        setSent(builder.mSent);
        setDeviceInformationKpiPart(builder.mDeviceInformationKpiPart);
        setNetworkInfos(builder.mNetworkInfos);
        this.mId = builder.mId;
        // A builder whose setWebKpiPart was never called passes null here. That replaces the
        // default part from the field initializer and breaks the not-null column rule.
        setWebKpiPart(builder.mWebKpiPart);
        // Likewise, an unset IP part leaves this field null.
        this.mIpAddressKpiPart = builder.mIpAddressKpiPart;
    }


    /**
     * Builder to build a new <code>EQWebKpi</code>.
     *
     */
    public static final class Builder {

        /**
         * Unset object fields stay null and are passed on as null by build(). mGroupId and mId
         * default to 0, and mSent defaults to false.
         */
        public EQActivityKpiPart mActivity;
        public EQRadioKpiPart mRadioInfoStart;
        public EQRadioKpiPart mRadioInfoEnd;
        public EQWiFiKpiPart mWifiInfoStart;
        public EQWiFiKpiPart mWifiInfoEnd;
        public EQTechnologyKpiPart mTechnologyStart;
        public EQTechnologyKpiPart mTechnologyEnd;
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
        public int mGroupId;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public EQNetworkKpiPart mNetworkInfos;
        public int mId;
        public EQWebKpiPart mWebKpiPart;
        public EQIpAddressKpiPart mIpAddressKpiPart;

        /** @return an {@link EQWebKpi} object */
        public EQWebKpi build() {
                // Each call returns a new KPI, but part objects held by the builder are shared
                // between all KPIs built from it.
                return new EQWebKpi(this);
        }

        /**
         * Set {@link EQActivityKpiPart}
         * @param pActivity {@link EQActivityKpiPart}
         * @return Builder link
         */
        public Builder setActivity(EQActivityKpiPart pActivity) {
            mActivity = pActivity;
            return this;
        }

        /**
         * Set {@link EQBatteryKpiPart} at end of test
         * @param pBatteryInfoEnd {@link EQBatteryKpiPart}
         * @return Builder link
         */
        public Builder setBatteryInfoEnd(EQBatteryKpiPart pBatteryInfoEnd) {
            mBatteryInfoEnd = pBatteryInfoEnd;
            return this;
        }

        /**
         * Set {@link EQBatteryKpiPart} at beginning of test
         * @param pBatteryInfoStart {@link EQBatteryKpiPart}
         * @return Builder link
         */
        public Builder setBatteryInfoStart(EQBatteryKpiPart pBatteryInfoStart) {
            mBatteryInfoStart = pBatteryInfoStart;
            return this;
        }

        /**
         * Set the campaign id
         * @param pCampaignId Campaign id
         * @return Builder link
         */
        public Builder setCampaignId(Integer pCampaignId) {
            mCampaignId = pCampaignId;
            return this;
        }

        /**
         * Set the connection id
         * @param pConnectionId Connection id
         * @return Builder link
         */
        public Builder setConnectionId(Integer pConnectionId) {
            mConnectionId = pConnectionId;
            return this;
        }

        /**
         * Set the custom Kpi part
         * @param pCustomKpiPart {@link EQCustomKpiPart}
         * @return Builder link
         */
        public Builder setCustomKpiPart(EQCustomKpiPart pCustomKpiPart) {
            mCustomKpiPart = pCustomKpiPart;
            return this;
        }

        /**
         * Set the device information
         * @param pDeviceInformationKpiPart {@link DeviceInformationKpiPart}
         * @return Builder link
         */
        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart pDeviceInformationKpiPart) {
            mDeviceInformationKpiPart = pDeviceInformationKpiPart;
            return this;
        }

        /**
         * Set "fail event" id
         * @param pEventId Event id
         * @return Builder link
         */
        public Builder setEventId(EQKpiEvents pEventId){
            mEventId = pEventId;
            return this;
        }

        /**
         * Set the web part. Leaving it unset gives the built KPI a null web part.
         */
        public Builder setWebKpiPart(EQWebKpiPart pWeb){
            mWebKpiPart = pWeb;
            return this;
        }

        /**
         * Set the IP address part. Leaving it unset gives the built KPI a null IP address part.
         */
        public Builder setIpAddressKpiPart(EQIpAddressKpiPart pIpAddress){
            mIpAddressKpiPart = pIpAddress;
            return this;
        }

        /**
         * Set GPS KPI
         * @param pGpsInfos {@link EQGpsKpiPart}
         * @return Builder link
         */
        public Builder setGpsInfos(EQGpsKpiPart pGpsInfos) {
            mGpsInfos = pGpsInfos;
            return this;
        }

        /**
         * Set group id
         * @param pGroupId Group id
         * @return Builer link
         */
        public Builder setGroupId(int pGroupId) {
            mGroupId = pGroupId;
            return this;
        }

        /**
         * The parameter shadows the field, so the field must be named through this.
         */
        public Builder setId(int mId) {
            this.mId = mId;
            return this;
        }

        /**
         * Set iteration
         * @param pIteration Iteration
         * @return Builder link
         */
        public Builder setIteration(Integer pIteration) {
            mIteration = pIteration;
            return this;
        }

        /**
         * Set KPI version
         * @param pKpiVersion Kpi version
         * @return Builder link
         */
        public Builder setKpiVersion(String pKpiVersion) {
            mKpiVersion = pKpiVersion;
            return this;
        }

        /**
         * Set service mode
         * @param pMode {@link EQServiceMode}
         * @return Builder link
         */
        public Builder setMode(EQServiceMode pMode){
            mMode = pMode;
            return this;
        }

        /**
         * Set the network informations
         * @param pNetworkInfos {@link EQNetworkKpiPart}
         * @return Builder link
         */
        public Builder setNetworkInfos(EQNetworkKpiPart pNetworkInfos) {
            mNetworkInfos = pNetworkInfos;
            return this;
        }

        /**
         * Set {@link EQRadioKpiPart} at the end of test
         * @param pRadioInfoEnd {@link EQRadioKpiPart}
         * @return Builder link
         */
        public Builder setRadioInfoEnd(EQRadioKpiPart pRadioInfoEnd) {
            mRadioInfoEnd = pRadioInfoEnd;
            return this;
        }

        /**
         * Set {@link EQRadioKpiPart} at beginning of test
         * @param pRadioInfoStart {@link EQRadioKpiPart}
         * @return Builder link
         */
        public Builder setRadioInfoStart(EQRadioKpiPart pRadioInfoStart) {
            mRadioInfoStart = pRadioInfoStart;
            return this;
        }

        /**
         * Set the raw data on the KPI
         * @param pRawData {@link Collection} of {@link EQRawDataBase}
         * @return Builder link
         */
        public Builder setRawData(Collection<EQRawDataBase> pRawData){
            mRawData =pRawData;
            return this;
        }

        /**
         * Set scenario id on KPI
         * @param pScenarioId Scenario id
         * @return Builder link
         */
        public Builder setScenarioId(Long pScenarioId) {
            mScenarioId = pScenarioId;
            return this;
        }

        /**
         * Set the "sent" flag
         * @param pSent Sent flag
         * @return Builder link
         */
        public Builder setSent(boolean pSent){
            mSent = pSent;
            return this;
        }

        /**
         * Set the service
         * @param pService Service
         * @return Builder link
         */
        public Builder setService(EQService pService){
            mService = pService;
            return this;
        }

        /**
         * Set the service name
         * @param pServiceName Service name
         * @return Builer link
         */
        public Builder setServiceName(String pServiceName) {
            mServiceName = pServiceName;
            return this;
        }

        /**
         * Set session id
         * @param pSessionId Session id
         * @return Builder link
         */
        public Builder setSessionId(Long pSessionId) {
            mSessionId = pSessionId;
            return this;
        }

        /**
         * Set Sim card informations
         * @param pSimInfos {@link EQSimKpiPart}
         * @return Builder link
         */
        public Builder setSimInfos(EQSimKpiPart pSimInfos) {
            mSimInfos = pSimInfos;
            return this;
        }

        /**
         * Set {@link EQTechnologyKpiPart} at end of test
         * @param pTechnologyEnd {@link EQTechnologyKpiPart}
         * @return Builder link
         */
        public Builder setTechnologyEnd(EQTechnologyKpiPart pTechnologyEnd) {
            mTechnologyEnd = pTechnologyEnd;
            return this;
        }

        /**
         * Set {@link EQTechnologyKpiPart} at beginning of test
         * @param pTechnologyStart {@link EQTechnologyKpiPart}
         * @return Builder link
         */
        public Builder setTechnologyStart(EQTechnologyKpiPart pTechnologyStart) {
            mTechnologyStart = pTechnologyStart;
            return this;
        }

        /**
         * Set timezone id on KPI
         * @param pTimezoneId Timezone id
         * @return Builder link
         */
        public Builder setTimezoneId(String pTimezoneId) {
            mTimezoneId = pTimezoneId;
            return this;
        }

        /**
         * Set {@link EQWiFiKpiPart} at end of test
         * @param pWifiInfoEnd {@link EQWiFiKpiPart}
         * @return Builder link
         */
        public Builder setWifiInfoEnd(EQWiFiKpiPart pWifiInfoEnd) {
            mWifiInfoEnd = pWifiInfoEnd;
            return this;
        }

        /**
         * Set wifi information at the beginning of test
         * @param pWifiInfoStart {@link EQWiFiKpiPart}
         * @return Builder link
         */
        public Builder setWifiInfoStart(EQWiFiKpiPart pWifiInfoStart) {
            mWifiInfoStart = pWifiInfoStart;
            return this;
        }

    } // Builder
}

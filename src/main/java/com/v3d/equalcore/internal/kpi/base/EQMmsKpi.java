package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQMmsData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQMmsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * EQMmsKpi class
 */
@DatabaseTable(tableName = "mms_kpi")
public class EQMmsKpi extends EQKpiBaseFull implements EQMmsData {

    /** Serial ID **/
    public static final long serialVersionUID = 1L;

    // Local id.
    @DatabaseField(columnName = "mms_id", generatedId = true)
    public int mId;

    // MMS KPI part.
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references mms_kpipart (mms_part_id) on delete cascade", columnName = "mms_kpipart")
    public EQMmsKpiPart mMmsKpiPart = new EQMmsKpiPart();


    /**
     * Constructor of the class
     * @param pMode Type of session
     */
    public EQMmsKpi(EQServiceMode pMode) {
        // Every KPI made through this constructor is tagged as an MMS service with BEARER
        // aggregation priority. Only the session mode varies.
        super(EQService.MMS, pMode, EQPriorirtyAggregate.BEARER);
    }

    /**
     * Default constructor used by ormlite
     */
    @Deprecated
    public EQMmsKpi() { }

    /**
     * Getter for id
     * @return local id
     */
    @Override
    public int getId() {
        // mId is a generated key. It keeps its default of 0 until ORMLite assigns a value when the
        // row is created.
        return mId;
    }

    /**
     * This method is used to get the size of the message
     */
    public int getSize() {
        // The message size is the content length recorded in the MMS part. No other source is
        // consulted.
        return getMmsKpiPart().getContentLength();
    }

    /**
     * Method used to get the direction of the message
     * @return an int which corresponds to the direction
     */
    public int getDirection() {
        // The direction is returned as the raw int stored in the MMS part.
        return getMmsKpiPart().getDirection();
    }

    /**
     * This method is used to get the final state of the task
     */
    public int getTerminationCode() {
        // The termination code is the end id recorded in the MMS part.
        return getMmsKpiPart().getEndId();
    }

    /**
     * This method is used to get the session duration
     */
    @Override
    public long getDuration() {
        // This overrides the base duration with the session time held in the MMS part, so it
        // follows that part's timing and not any base class value.
        return getMmsKpiPart().getSessionTime();
    }

    /**
     * This method is used to get the transfer time
     */
    public long getTransferTime() {
        // Calling intValue() on the part's transfer time needs that value to be non-null, or this
        // getter throws a NullPointerException. The result is then widened to long for the return
        // type.
        return getMmsKpiPart().getTransferTime().intValue();
    }

    /**
     * This method is used to get the number of device retries
     */
    public int getDeviceRetry() {
        return getMmsKpiPart().getDeviceRetry();
    }

    /**
     * This method is used to get the phone number of the remote party
     */
    public String getRemotePnum() {
        // The remote number is the phone number stored in the MMS part, and may be whatever that
        // part holds, including null.
        return getMmsKpiPart().getPhoneNumber();
    }

    /**
     * Returns the MmsKpiPart containing main MMS info
     *
     * @return the MmsKpiPart
     */
    public EQMmsKpiPart getMmsKpiPart() {
        // Returns the stored reference itself, so callers that modify it change this KPI's data
        // directly.
        return mMmsKpiPart;
    }

    /**
     * Method used to get the string containing formatted KPI
     * @return a string containing formatted KPI
     */
    @Override
    public String getFormattedKpi() {
        // Only the MMS part is formatted. The radio, battery, GPS and other parts of this KPI do
        // not appear in the result.
        return getMmsKpiPart().formatKpi();
    }



    /**
     * Factory method to get a new builder
     * @return a new builder
     */
    public static Builder newBuilder(){
        // A fresh builder holds null for every object field, 0 for mId and mGroupId, and false for
        // mSent. Set at least the MMS part, service and mode before build().
        return new Builder();
    }

    /**
     * Factory method to create a builder from previous kpi
     * @param pPreviousKpi Previous kpi to use for copy
     * @return the builder with all data copied from previous kpi
     */
    public static Builder newBuilder(EQMmsKpi pPreviousKpi){
        // This is a shallow copy. Every part, and the raw data collection, is the same object as
        // in pPreviousKpi. Changing one through the new KPI also changes it in the previous one.
        Builder lBuilder = new Builder();

        lBuilder.mActivity = pPreviousKpi.mActivity;
        lBuilder.mRadioInfoStart = pPreviousKpi.mRadioInfoStart;
        lBuilder.mRadioInfoEnd = pPreviousKpi.mRadioInfoEnd;
        lBuilder.mWifiInfoStart = pPreviousKpi.mWifiInfoStart;
        lBuilder.mWifiInfoEnd = pPreviousKpi.mWifiInfoEnd;
        lBuilder.mTechnologyStart = pPreviousKpi.mTechnologyStart;
        lBuilder.mTechnologyEnd = pPreviousKpi.mTechnologyEnd;
        lBuilder.mSessionId = pPreviousKpi.mSessionId;
        lBuilder.mScenarioId = pPreviousKpi.mScenarioId;
        lBuilder.mBatteryInfoStart = pPreviousKpi.mBatteryInfoStart;
        lBuilder.mBatteryInfoEnd = pPreviousKpi.mBatteryInfoEnd;
        lBuilder.mSimInfos = pPreviousKpi.mSimInfos;
        lBuilder.mGpsInfos = pPreviousKpi.mGpsInfos;
        lBuilder.mCustomKpiPart = pPreviousKpi.mCustomKpiPart;
        lBuilder.mKpiVersion = pPreviousKpi.mKpiVersion;
        lBuilder.mService = pPreviousKpi.mService;
        lBuilder.mServiceName = pPreviousKpi.mServiceName;
        lBuilder.mTimezoneId = pPreviousKpi.mTimezoneId;
        lBuilder.mMode = pPreviousKpi.mMode;
        lBuilder.mConnectionId = pPreviousKpi.mConnectionId;
        lBuilder.mIteration = pPreviousKpi.mIteration;
        lBuilder.mCampaignId = pPreviousKpi.mCampaignId;
        lBuilder.mGroupId = pPreviousKpi.mGroupId;
        lBuilder.mEventId = pPreviousKpi.mEventId;
        lBuilder.mRawData = pPreviousKpi.mRawData;
        lBuilder.mSent = pPreviousKpi.mSent;
        lBuilder.mNetworkInfos = pPreviousKpi.mNetworkInfos;
        lBuilder.mDeviceInformationKpiPart = pPreviousKpi.mDeviceInformationKpiPart;

        // Keeping the local id makes the copy point at the same "mms_kpi" row as the source. Set a
        // different id on the builder if the copy must not be stored as that row.
        lBuilder.mId = pPreviousKpi.mId;
        // The MMS part is shared with the previous KPI, not duplicated, so the size, direction and
        // timing getters of both KPIs read the same object.
        lBuilder.mMmsKpiPart = pPreviousKpi.mMmsKpiPart;

        return lBuilder;
    }

    /**
     * Builder representing a mms kpi
     */
    public final static class Builder {
        /**
         * Fields are public, so they can be assigned directly as well as through the setters.
         * newBuilder(EQMmsKpi) relies on this.
         */
        public int mId;
        public EQMmsKpiPart mMmsKpiPart;
        public Integer mCampaignId;
        public EQServiceMode mMode;
        /**
         * The collection is stored by reference. Later changes to the passed collection are
         * visible in any KPI built from this builder.
         */
        public Collection<EQRawDataBase> mRawData;
        public EQRadioKpiPart mRadioInfoEnd;
        public EQBatteryKpiPart mBatteryInfoEnd;
        public EQTechnologyKpiPart mTechnologyEnd;
        public EQTechnologyKpiPart mTechnologyStart;
        public EQCustomKpiPart mCustomKpiPart;
        public EQNetworkKpiPart mNetworkInfos;
        public EQSimKpiPart mSimInfos;
        public String mTimezoneId;
        public EQKpiEvents mEventId;
        public String mKpiVersion;
        public EQWiFiKpiPart mWifiInfoStart;
        public EQWiFiKpiPart mWifiInfoEnd;
        public Integer mIteration;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public Long mSessionId;
        public Long mScenarioId;
        public String mServiceName;
        public EQService mService;
        public EQGpsKpiPart mGpsInfos;
        public EQRadioKpiPart mRadioInfoStart;
        /**
         * Defaults to false, so a KPI built without setSent(true) counts as not yet sent.
         */
        public boolean mSent;
        public EQActivityKpiPart mActivity;
        public Integer mConnectionId;
        public EQBatteryKpiPart mBatteryInfoStart;
        /**
         * Defaults to 0 when setGroupId() is never called. The constructor passes that 0 to
         * setGroupId() on the KPI.
         */
        public int mGroupId;

        /**
         * Setter for id
         * @param pId Id in local db
         * @return this builder
         */
        public Builder setId(int pId) {
            mId = pId;
            return this;
        }

        /**
         * Setter for mms kpi part
         * @param pMmsKpiPart part of mms
         * @return this builder
         */
        public Builder setMmsKpiPart(EQMmsKpiPart pMmsKpiPart) {
            mMmsKpiPart = pMmsKpiPart;
            return this;
        }

        /**
         * Set the activity part for the kpi
         * @param pActivity An activity part
         * @return this builder
         */
        public Builder setActivity(EQActivityKpiPart pActivity) {
            this.mActivity = pActivity;
            return this;
        }

        /**
         * Set the start radio part for the kpi
         * @param pRadioInfoStart a radio part at the beginning of the session
         * @return this builder
         */
        public Builder setRadioInfoStart(EQRadioKpiPart pRadioInfoStart) {
            this.mRadioInfoStart = pRadioInfoStart;
            return this;
        }

        /**
         * Set the end radio part for the KPI
         * @param pRadioInfoEnd a radio part at the end of the session
         * @return this builder
         */
        public Builder setRadioInfoEnd(EQRadioKpiPart pRadioInfoEnd) {
            this.mRadioInfoEnd = pRadioInfoEnd;
            return this;
        }

        /**
         * Set the start WiFi part for the KPI
         * @param pWifiInfoStart a WiFi part at the beginning of the session
         * @return this builder
         */
        public Builder setWifiInfoStart(EQWiFiKpiPart pWifiInfoStart) {
            this.mWifiInfoStart = pWifiInfoStart;
            return this;
        }

        /**
         * Set the end WiFi part for the KPI
         * @param pWifiInfoEnd a WiFi part at the end of the session
         * @return this builder
         */
        public Builder setWifiInfoEnd(EQWiFiKpiPart pWifiInfoEnd) {
            this.mWifiInfoEnd = pWifiInfoEnd;
            return this;
        }

        /**
         * Set the start technology part for the KPI
         * @param pTechStart a technology part at the beginning of the session
         * @return this builder
         */
        public Builder setTechnologyStart(EQTechnologyKpiPart pTechStart) {
            this.mTechnologyStart = pTechStart;
            return this;
        }

        /**
         * Set the end technology part for the KPI
         * @param pTechnologyEnd a technology part at the end of the session
         * @return this builder
         */
        public Builder setTechnologyEnd(EQTechnologyKpiPart pTechnologyEnd) {
            this.mTechnologyEnd = pTechnologyEnd;
            return this;
        }

        /**
         * Set the session id to identify the KPI
         * @param pSessionId Session Id
         * @return this builder
         */
        public Builder setSessionId(Long pSessionId) {
            this.mSessionId = pSessionId;
            return this;
        }

        /**
         * Set the scenario id to identify the KPI
         * @param pScenarioId Scenario Id
         * @return this builder
         */
        public Builder setScenarioId(Long pScenarioId) {
            this.mScenarioId = pScenarioId;
            return this;
        }

        /**
         * Set the start battery part for the KPI
         * @param pBatteryInfoStart a battery part at the beginning of the session
         * @return this builder
         */
        public Builder setBatteryInfoStart(EQBatteryKpiPart pBatteryInfoStart) {
            this.mBatteryInfoStart = pBatteryInfoStart;
            return this;
        }

        /**
         * Set the end battery part for the KPI
         * @param pBatteryInfoEnd a battery part at the end of the session
         * @return this builder
         */
        public Builder setBatteryInfoEnd(EQBatteryKpiPart pBatteryInfoEnd) {
            this.mBatteryInfoEnd = pBatteryInfoEnd;
            return this;
        }

        /**
         * Set the sim part for the KPI
         * @param pSimInfos A sim part
         * @return this builder
         */
        public Builder setSimInfos(EQSimKpiPart pSimInfos) {
            this.mSimInfos = pSimInfos;
            return this;
        }

        /**
         * Set the gps info during the session
         * @param pGpsInfos gps info for the session
         * @return this builder
         */
        public Builder setGpsInfos(EQGpsKpiPart pGpsInfos) {
            this.mGpsInfos = pGpsInfos;
            return this;
        }

        /**
         * Set custom kpi part
         * @hide
         * @param pCustomKpiPart A custom kpi part
         * @return this builder
         */
        public Builder setCustomKpiPart(EQCustomKpiPart pCustomKpiPart) {
            this.mCustomKpiPart = pCustomKpiPart;
            return this;
        }

        /**
         * Set the device information part for the KPI
         * @param pDeviceInformationKpiPart a device information part during the session
         * @return this builder
         */
        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart pDeviceInformationKpiPart) {
            this.mDeviceInformationKpiPart = pDeviceInformationKpiPart;
            return this;
        }

        /**
         * Set the kpi version
         * @hide
         * @param pKpiVersion KPI release version
         * @return this builder
         */
        public Builder setKpiVersion(String pKpiVersion) {
            this.mKpiVersion = pKpiVersion;
            return this;
        }

        /**
         * Set the iteration number in the set of tasks
         * @param pIteration Iteration number
         * @return this builder
         */
        public Builder setIteration(Integer pIteration) {
            this.mIteration = pIteration;
            return this;
        }

        /**
         * Set the service
         * @param pService service of the KPI
         * @return this builder
         */
        public Builder setService(EQService pService) {
            this.mService = pService;
            return this;
        }

        /**
         * Set the service name
         * @param pServiceName service name of the KPI
         * @return this builder
         */
        public Builder setServiceName(String pServiceName) {
            this.mServiceName = pServiceName;
            return this;
        }

        /**
         * Set the time zone id
         * @param pTimezoneId time zone id
         * @return this builder
         */
        public Builder setTimezoneId(String pTimezoneId) {
            this.mTimezoneId = pTimezoneId;
            return this;
        }

        /**
         * Set the mode
         * @param pMode The mode
         * @return this builder
         */
        public Builder setMode(EQServiceMode pMode) {
            this.mMode = pMode;
            return this;
        }

        /**
         * Set the connection id
         * @param pConnectionId The connection id
         * @return this builder
         */
        public Builder setConnectionId(Integer pConnectionId) {
            this.mConnectionId = pConnectionId;
            return this;
        }

        /**
         * Set the campaign id
         * @param pCampaignId The campaign id
         * @return this builder
         */
        public Builder setCampaignId(Integer pCampaignId) {
            this.mCampaignId = pCampaignId;
            return this;
        }

        /**
         * Set the group id
         * @param pGroupId Id of the group (see mGroupId)
         * @return this builder
         */
        public Builder setGroupId(int pGroupId) {
            this.mGroupId = pGroupId;
            return this;
        }

        /**
         * Set the event id
         * @param pEventId The event id
         * @return this builder
         */
        public Builder setEventId(EQKpiEvents pEventId) {
            this.mEventId = pEventId;
            return this;
        }

        /**
         * Set the list of raw data
         * @param pRawData The raw data of the session
         * @return this builder
         */
        public Builder setRawData(Collection<EQRawDataBase> pRawData) {
            // The caller's collection is kept as is, without a copy.
            this.mRawData = pRawData;
            return this;
        }

        /**
         * Set the network part for the KPI
         * @param pNetworkInfos a network part during the session
         * @return this builder
         */
        public Builder setNetworkInfos(EQNetworkKpiPart pNetworkInfos) {
            this.mNetworkInfos = pNetworkInfos;
            return this;
        }

        /**
         * With the flag sent indicate if the kpi was already sent
         * @param pSent True if the kpi has already been sent
         * @return this builder
         */
        public Builder setSent(boolean pSent) {
            this.mSent = pSent;
            return this;
        }

        /**
         * Build the final KPI with the builder
         * @return the built KPI
         */
        public EQMmsKpi build(){
            // Each call makes a new KPI, but all KPIs built from one builder share the part
            // objects the builder holds.
            return new EQMmsKpi(this);
        }
    }


    /**
     * Private constructor used by the builder
     * @param pBuilder Builder to make the KPI
     */
    private EQMmsKpi(Builder pBuilder) {
        // This constructor does not chain to EQMmsKpi(EQServiceMode), so service and mode are not
        // forced to MMS here. They come only from the builder's mService and mMode, and are null
        // unless set.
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
        setService(pBuilder.mService);
        mServiceName = pBuilder.mServiceName;
        mTimezoneId = pBuilder.mTimezoneId;
        setMode(pBuilder.mMode);
        mConnectionId = pBuilder.mConnectionId;
        setIteration(pBuilder.mIteration);
        setCampaignId(pBuilder.mCampaignId);
        setGroupId(pBuilder.mGroupId);
        setEventId(pBuilder.mEventId);
        // Raw data, version, service name, time zone and connection id are assigned directly
        // rather than through setters. Their values reach the KPI unchanged.
        mRawData = pBuilder.mRawData;
        setSent(pBuilder.mSent);
        setDeviceInformationKpiPart(pBuilder.mDeviceInformationKpiPart);
        setNetworkInfos(pBuilder.mNetworkInfos);

        mId = pBuilder.mId;
        // This replaces the EQMmsKpiPart created by the field initializer, which runs before this
        // body. A builder from newBuilder() with no setMmsKpiPart() therefore leaves the part
        // null. Every getter that goes through getMmsKpiPart() would then throw, and the
        // "mms_kpipart" column is declared canBeNull = false.
        mMmsKpiPart = pBuilder.mMmsKpiPart;
    }
}

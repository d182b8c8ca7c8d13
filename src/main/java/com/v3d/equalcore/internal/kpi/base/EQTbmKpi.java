package com.v3d.equalcore.internal.kpi.base;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQBearerData;
import com.v3d.equalcore.external.manager.result.data.full.EQTbmBatteryData;
import com.v3d.equalcore.external.manager.result.data.full.EQTbmDATData;
import com.v3d.equalcore.external.manager.result.data.full.EQTbmRATData;
import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiSource;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTbmKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

import java.util.Collection;

/**
 * This class defines a TBM kpi.
 **/
@DatabaseTable(tableName = "tbm_kpi")
public class EQTbmKpi extends EQKpiBase implements EQTbmBatteryData, EQTbmRATData, EQTbmDATData, EQBearerData, Cloneable {
    /**
     * Serial ID
     */
    public static final long serialVersionUID = 1L;

    /**
     * KPI ID
     */
    @DatabaseField(generatedId = true, columnName = "tbm_id")
    public int mId;

    /**
     * KPI information part
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true,
            columnDefinition = "integer references tbm_kpipart (tbm_part_id) on delete cascade",
            columnName = "tbm_kpipart")
    public final EQTbmKpiPart mKpiPart;

    /**
     * Create a builder for this kpi
     * @return the builder
     */
    public static Builder newBuilder() {
        // No part is set here. Unless setTbmKpiPart is called before build(), the kpi is built
        // with a null mKpiPart, while the tbm_kpipart column is declared non-null.
        return new Builder();
    }

    /**
     * Create a builder from a kpi part.
     * @param pPart KPI part used to initialize this builder
     * @return the builder
     */
    public static Builder newBuilder(EQTbmKpiPart pPart) {
        return new Builder(pPart);
    }

    /**
     * Create a builder from a kpi.
     * @param pKpi KPI used to initialize this builder
     * @return the builder
     */
    public static Builder newBuilder(EQTbmKpi pKpi) {
        // The new builder keeps the same part instance as pKpi, not a copy, so a kpi built from it
        // shares its TBM values with pKpi. Compare clone(), which copies the part.
        Builder builder = new Builder(pKpi.mKpiPart);

        //EQKpiBase information
        builder.setActivity(pKpi.mActivity)
                .setRadioInfoStart(pKpi.mRadioInfoStart)
                .setRadioInfoEnd(pKpi.mRadioInfoEnd)
                .setWifiInfoStart(pKpi.mWifiInfoStart)
                .setWifiInfoEnd(pKpi.mWifiInfoEnd)
                .setTechnologyStart(pKpi.mTechnologyStart)
                .setTechnologyEnd(pKpi.mTechnologyEnd)
                .setSessionId(pKpi.mSessionId)
                .setScenarioId(pKpi.mScenarioId)
                .setBatteryInfoStart(pKpi.mBatteryInfoStart)
                .setBatteryInfoEnd(pKpi.mBatteryInfoEnd)
                .setSimInfos(pKpi.mSimInfos)
                .setGpsInfos(pKpi.mGpsInfos)
                .setCustomKpiPart(pKpi.mCustomKpiPart)
                .setKpiVersion(pKpi.mKpiVersion)
                .setService(pKpi.mService)
                .setServiceName(pKpi.mServiceName)
                .setTimezoneId(pKpi.mTimezoneId)
                .setMode(pKpi.mMode)
                .setConnectionId(pKpi.mConnectionId)
                .setIteration(pKpi.mIteration)
                .setCampaignId(pKpi.mCampaignId)
                .setGroupId(pKpi.mGroupId)
                .setEventId(pKpi.mEventId)
                .setRawData(pKpi.mRawData)
                .setSent(pKpi.mSent)
                .setDeviceInformationKpiPart(pKpi.mDeviceInformationKpiPart);

        //EQTbmKpi specific information
        builder.setId(pKpi.mId).setTbmKpiPart(pKpi.mKpiPart);

        // mId is carried over too, so the built kpi holds the same tbm_id as pKpi.
        return builder;
    }

    /**
     * Builder use to create a new instance of this KPI.
     */
    public static final class Builder {
        /** KPI information part **/
        public EQTbmKpiPart mKpiPart;
        /** Activity store in this KPI **/
        public EQActivityKpiPart mActivity;
        /** Radio information when the KPI is started **/
        public EQRadioKpiPart mRadioInfoStart;
        /** Radio information when the KPI is finished **/
        public EQRadioKpiPart mRadioInfoEnd;
        /** WiFi information when the KPI is started **/
        public EQWiFiKpiPart mWifiInfoStart;
        /** WiFi information when the KPI is finished **/
        public EQWiFiKpiPart mWifiInfoEnd;
        /** Technology information when the KPI is started **/
        public EQTechnologyKpiPart mTechnologyStart;
        /** Technology information when the KPI is finished **/
        public EQTechnologyKpiPart mTechnologyEnd;
        /** Session ID **/
        public Long mSessionId;
        /** Scenario ID **/
        public Long mScenarioId;
        /** Battery information when the KPI is started **/
        public EQBatteryKpiPart mBatteryInfoStart;
        /** Battery information when the KPI is finished **/
        public EQBatteryKpiPart mBatteryInfoEnd;
        /** SIM informations **/
        public EQSimKpiPart mSimInfos;
        /** GPS informations **/
        public EQGpsKpiPart mGpsInfos;
        /** Custom kpi informations **/
        public EQCustomKpiPart mCustomKpiPart;
        /** Kpi version **/
        public String mKpiVersion;
        /** Service **/
        public EQService mService;
        /** Service name **/
        public String mServiceName;
        /** TimeZone id **/
        public String mTimezoneId;
        /** Kpi mode **/
        public EQServiceMode mMode;
        /** Connection ID **/
        public Integer mConnectionId;
        /** Iteration ID **/
        public Integer mIteration;
        /** Campaign ID **/
        public Integer mCampaignId;
        /** Group ID **/
        public int mGroupId;
        /** Event ID **/
        public EQKpiEvents mEventId;
        /** Raw data **/
        public Collection<EQRawDataBase> mRawData;
        /** Flag to see if the kpi is already sent **/
        public boolean mSent;
        /** Device Information kpi part **/
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        /** KPI ID **/
        public int mId;

        /**
         * Constructor of a Builder
         */
        private Builder(EQTbmKpiPart pTbmKpi) {
            // Used by newBuilder(EQTbmKpiPart), so the part given there becomes the builder's part
            // without being copied.
            mKpiPart = pTbmKpi;
        }

        /**
         * Constructor of a Builder
         */
        public Builder() {
        }

        /**
         * EQTbmKpiPart setter
         * @param pTbmKpiPart the kpi part
         * @return this builder with the new parameter
         */
        public Builder setTbmKpiPart(EQTbmKpiPart pTbmKpiPart) {
            // Replaces any part set through the constructor. The last value set before build()
            // wins.
            mKpiPart = pTbmKpiPart;
            return this;
        }

        /**
         * Activity setter
         * @param pActivity the activity
         * @return this builder with the new parameter
         */
        public Builder setActivity(EQActivityKpiPart pActivity) {
            mActivity = pActivity;
            return this;
        }

        /**
         * Radio information when the KPI is started setter
         * @param pBradioInfoStart the radio information
         * @return this builder with the new parameter
         */
        public Builder setRadioInfoStart(EQRadioKpiPart pBradioInfoStart) {
            mRadioInfoStart = pBradioInfoStart;
            return this;
        }

        /**
         * Radio information when the KPI is finished setter
         * @param pBradioInfoStartEnd the radio information
         * @return this builder with the new parameter
         */
        public Builder setRadioInfoEnd(EQRadioKpiPart pBradioInfoStartEnd) {
            mRadioInfoEnd = pBradioInfoStartEnd;
            return this;
        }

        /**
         * WiFi information when the KPI is started setter
         * @param pWifiStart wifi information
         * @return this builder with the new parameter
         */
        public Builder setWifiInfoStart(EQWiFiKpiPart pWifiStart) {
            mWifiInfoStart = pWifiStart;
            return this;
        }

        /**
         * WiFi information when the KPI is finished setter
         * @param pWifiEnd wifi information
         * @return this builder with the new parameter
         */
        public Builder setWifiInfoEnd(EQWiFiKpiPart pWifiEnd) {
            mWifiInfoEnd = pWifiEnd;
            return this;
        }

        /**
         * Technology information when the KPI is started setter
         * @param pTechnologyStart technology information
         * @return this builder with the new parameter
         */
        public Builder setTechnologyStart(EQTechnologyKpiPart pTechnologyStart) {
            mTechnologyStart = pTechnologyStart;
            return this;
        }

        /**
         * Technology information when the KPI is finished setter
         * @param pTechnologyEnd technology information
         * @return this builder with the new parameter
         */
        public Builder setTechnologyEnd(EQTechnologyKpiPart pTechnologyEnd) {
            mTechnologyEnd = pTechnologyEnd;
            return this;
        }

        /**
         * Session ID setter
         * @param pSessionId session ID
         * @return this builder with the new parameter
         */
        public Builder setSessionId(Long pSessionId) {
            mSessionId = pSessionId;
            return this;
        }

        /**
         * Scenario ID setter
         * @param pScenarioId scenario ID
         * @return this builder with the new parameter
         */
        public Builder setScenarioId(Long pScenarioId) {
            mScenarioId = pScenarioId;
            return this;
        }

        /**
         * Battery information when the KPI is started setter
         * @param pBatteryInfoStart battery information
         * @return this builder with the new parameter
         */
        public Builder setBatteryInfoStart(EQBatteryKpiPart pBatteryInfoStart) {
            mBatteryInfoStart = pBatteryInfoStart;
            return this;
        }

        /**
         * Battery information when the KPI is finished setter
         * @param pBatteryInfoEnd battery information
         * @return this builder with the new parameter
         */
        public Builder setBatteryInfoEnd(EQBatteryKpiPart pBatteryInfoEnd) {
            mBatteryInfoEnd = pBatteryInfoEnd;
            return this;
        }

        /**
         * Sim information setter
         * @param pSimInfos sim information
         * @return this builder with the new parameter
         */
        public Builder setSimInfos(EQSimKpiPart pSimInfos) {
            mSimInfos = pSimInfos;
            return this;
        }

        /**
         * GPS information setter
         * @param pGpsInfos GPS information
         * @return this builder with the new parameter
         */
        public Builder setGpsInfos(EQGpsKpiPart pGpsInfos) {
            mGpsInfos = pGpsInfos;
            return this;
        }

        /**
         * Custom KPI part setter
         * @param pCustomKpiPart custom KPI part
         * @return this builder with the new parameter
         */
        public Builder setCustomKpiPart(EQCustomKpiPart pCustomKpiPart) {
            mCustomKpiPart = pCustomKpiPart;
            return this;
        }

        /**
         * KPI version setter
         * @param pKpiVersion KPI version
         * @return this builder with the new parameter
         */
        public Builder setKpiVersion(String pKpiVersion) {
            mKpiVersion = pKpiVersion;
            return this;
        }

        /**
         * Service  which generates this KPI.
         * @param pService the service
         * @return this builder with the new parameter
         */
        public Builder setService(EQService pService) {
            mService = pService;
            return this;
        }

        /**
         * Service label setter
         * @param pServiceName service label
         * @return this builder with the new parameter
         */
        public Builder setServiceName(String pServiceName) {
            mServiceName = pServiceName;
            return this;
        }

        /**
         * TimeZone setter
         * @param pTimezoneId timezone
         * @return this builder with the new parameter
         */
        public Builder setTimezoneId(String pTimezoneId) {
            mTimezoneId = pTimezoneId;
            return this;
        }

        /**
         * Kpi mode setter
         * @param pMode KPI mode
         * @return this builder with the new parameter
         */
        public Builder setMode(EQServiceMode pMode) {
            mMode = pMode;
            return this;
        }

        /**
         * Connection ID setter
         * @param pConnectionId connection ID
         * @return this builder with the new parameter
         */
        public Builder setConnectionId(Integer pConnectionId) {
            mConnectionId = pConnectionId;
            return this;
        }

        /**
         * Iteration ID setter
         * @param pIteration iteration ID
         * @return this builder with the new parameter
         */
        public Builder setIteration(Integer pIteration) {
            mIteration = pIteration;
            return this;
        }

        /**
         * Campaign ID setter
         * @param pCampaignId campaign ID
         * @return this builder with the new parameter
         */
        public Builder setCampaignId(Integer pCampaignId) {
            mCampaignId = pCampaignId;
            return this;
        }

        /**
         * Group ID setter
         * @param pGroupId group ID
         * @return this builder with the new parameter
         */
        public Builder setGroupId(int pGroupId) {
            mGroupId = pGroupId;
            return this;
        }

        /**
         * Event ID setter
         * @param pEventId event ID
         * @return this builder with the new parameter
         */
        public Builder setEventId(EQKpiEvents pEventId) {
            mEventId = pEventId;
            return this;
        }

        /**
         * Raw data setter
         * @param pRawData raw data
         * @return this builder with the new parameter
         */
        public Builder setRawData(Collection<EQRawDataBase> pRawData) {
            mRawData = pRawData;
            return this;
        }

        /**
         * Sent setter
         * @param pSent sent
         * @return this builder with the new parameter
         */
        public Builder setSent(boolean pSent) {
            mSent = pSent;
            return this;
        }

        /**
         * DeviceInformationkpiPart setter
         * @param pDeviceInformationKpiPart DeviceInformationkpiPart
         * @return this builder with the new parameter
         */
        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart pDeviceInformationKpiPart) {
            mDeviceInformationKpiPart = pDeviceInformationKpiPart;
            return this;
        }

        /**
         * ID setter
         * @param pId EQTbmKpi ID
         * @return this builder with the new parameter
         */
        public Builder setId(int pId) {
            // The id is passed to the kpi as is, and 0 is left when this is never called.
            mId = pId;
            return this;
        }

        /**
         * Build the result class associate to this builder
         * @return the EQTbmKpi
         */
        public EQTbmKpi build() {
            // Builder values are read once here. Later builder changes do not affect this kpi, but
            // the raw data collection and the TBM part are handed over by reference.
            return new EQTbmKpi(this);
        }
    }

    /**
     * Constructor of a EQTbmKpi
     */
    @Deprecated
    public EQTbmKpi() {
        // Gives the final part field an empty part, so this constructor never leaves mKpiPart
        // null.
        mKpiPart = new EQTbmKpiPart();
    }

    /**
     * Constructor of a EQTbmKpi from a builder
     * @param pBuilder builder of the EQTbmKpi
     */
    private EQTbmKpi(Builder pBuilder) {
        super();

        //Part that contains kpi information
        mKpiPart = pBuilder.mKpiPart;

        //EQKpiBase information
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
        // The collection is assigned directly, so later changes to the builder's collection show
        // up in this kpi.
        mRawData = pBuilder.mRawData;
        setSent(pBuilder.mSent);
        setDeviceInformationKpiPart(pBuilder.mDeviceInformationKpiPart);

        //EQTbmKpi specific information
        mId = pBuilder.mId;
    }

    /**
     * Constructor of this entity from a KpiSource
     * @param pSource KPI source
     */
    public EQTbmKpi(KpiSource pSource) {
        super();
        pSource.getService();
        // Always fails with a NullPointerException
        throw null;
    }

    /**
     * Constructor of this entity from a EQService
     * @param pService service
     */
    public EQTbmKpi(EQService pService) {
        // The service mode is fixed to SLM for every kpi created from a service alone.
        super(pService, EQServiceMode.SLM);
        mKpiPart = new EQTbmKpiPart();
    }

    /**
     * Constructor
     * @param pTbmKpi EQTbmKpi
     */
    public EQTbmKpi(EQTbmKpi pTbmKpi) {
        super(pTbmKpi);

        // The part is copied into a new instance, so the copy and pTbmKpi do not share their TBM
        // values. mId is not carried over and stays 0.
        mKpiPart = new EQTbmKpiPart(pTbmKpi.mKpiPart);
    }

    /**
     * ID getter
     * @return ID
     */
    @Override
    public int getId() {
        return mId;
    }

    /**
     * KPI information part getter
     * @return KPI information part
     */
    public EQTbmKpiPart getTbmKpiPart() {
        // Returns the live part, so changes through it affect this kpi.
        return mKpiPart;
    }

    /**
     * Duration getter
     * @return duration
     */
    @Override
    public long getDuration() {
        return getTbmKpiPart().getDuration().intValue();
    }

    /**
     * Battery status getter
     * @return battery status
     */
    @Override
    public String getBatteryStatus() {
        // Uses the battery state captured at the end of the KPI, rendered as text.
        return String.valueOf(getBatteryInfoEnd().getBatteryStatus());
    }

    /**
     * Battery power getter
     * @return battery power
     */
    public String getBatteryPower() {
        // Like the battery status, this reads the end-of-KPI battery information.
        return String.valueOf(getBatteryInfoEnd().getBatteryPowerMode());
    }

    /**
     * Netstat getter
     * @return Netstat
     */
    @Override
    public int getNetstat() {
        try {
            // A missing entry reaches parseInt as null, which throws NumberFormatException just
            // like a non-numeric value, so both cases return 0.
            return Integer.parseInt(mKpiPart.getValues().get(EQKpiEvents.RADIO_NETSTAT_CHANGED.getServerId()));
        } catch (NumberFormatException e) {
            EQNetworkStatus status = EQNetworkStatus.UNKNOWN;
            return 0;
        }
    }

    /**
     * Data state getter
     * @return Data state
     */
    @Override
    public int getDataState() {
        try {
            // As in getNetstat, a missing or non-numeric aggregate data state value falls into the
            // catch block and returns 0.
            return Integer.parseInt(mKpiPart.getValues().get(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED.getServerId()));
        } catch (NumberFormatException e) {
            EQDataStatus status = EQDataStatus.UNKNOWN;
            return 0;
        }
    }

    /**
     * Aggregate radio bearer getter
     * @return aggregate radio bearer
     */
    @Override
    public EQNetworkGeneration getAggBearerRadio() {
        // Fallback key used whenever the stored bearer value cannot be parsed.
        final int defaultValue = EQNetworkType.UNKNOWN.getKey();
        String valueFromValues;
        // The TBM_BEARER service reads the radio bearer value, and every other service reads the
        // aggregate bearer value, both keyed by the event's server id.
        if(getService() == EQService.TBM_BEARER) {
            valueFromValues = mKpiPart.getValues().get(EQKpiEvents.RADIO_BEARER_CHANGED.getServerId());
        } else {
            valueFromValues = mKpiPart.getValues().get(EQKpiEvents.AGGREGATE_BEARER_CHANGED.getServerId());
        }
        // Only a non-empty, digits-only value is parsed. For example, "4" gives key 4, while null,
        // "", "-1" or "4G" fall back to the UNKNOWN network type key before mapping.
        int key = !TextUtils.isEmpty(valueFromValues) && TextUtils.isDigitsOnly(valueFromValues) ? Integer.parseInt(valueFromValues) : defaultValue;
        return NetworkEnumMapper.NetworkGenerationMapper.networkGenerationFromKey(key);
    }

    /**
     * SIM slot getter
     * @return the sim slot
     */
    @Override
    public int getSimSlotId() {
        // A SIM part without a slot number yields -1.
        return mSimInfos.getSlotNumber()!=null ? mSimInfos.getSlotNumber() : -1;
    }

    /**
     * Code message getter
     * @return code message
     */
    public String getCodeMessage() {
        // The message comes from the termination code message stored in the TBM part.
        return mKpiPart.getTerminaisonCodeMsg();
    }

    /**
     * Bearer label getter
     * @return always null
     */
    @Deprecated
    public String getBearerLabel() {
        // Kept for callers of the old accessor, and always returns null.
        return null;
    }

    /**
     * Duplicate a existing EQTbmKpi
     * @return duplication of EQTbmKpi
     */
    @Override
    public EQTbmKpi clone() {
        // Goes through the copy constructor, so the clone gets its own TBM part and an id of 0
        // rather than this kpi's id.
        return new EQTbmKpi(this);
    }

    /**
     * Format the KPI
     * @return formatted KPI
     */
    @Override
    public String getFormattedKpi() {
        // Formatting is delegated entirely to the TBM part.
        return getTbmKpiPart().formatKpi();
    }

    /**
     * Event ID getter
     * @return Event ID
     */
    @Override
    public int getEventId() {
        // Returns -1 when no event trigger is set, otherwise that event's server id.
        return getEventTriggerId() != null ? getEventTriggerId().getServerId() : -1;
    }
}

/*
 * Models one SMS measurement as a full KPI record stored by ORMLite in the sms_kpi table, with its
 * SMS-specific values kept in a separate EQSmsKpiPart row that is linked by a foreign key. An
 * instance can be made in three ways: the public constructor fixes the service to SMS, the
 * no-argument constructor is used by the ORM, and the private constructor copies every value held
 * by a Builder. newBuilder(EQSmsKpi) loads an existing KPI's values into a Builder so that an
 * edited copy can be built from it. Every SMS getter reads from mSmsKpiPart, so the KPI and its
 * part must stay paired.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQSmsData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSmsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

@DatabaseTable(tableName = "sms_kpi")
public class EQSmsKpi extends EQKpiBaseFull implements EQSmsData {


    /**
     * Keeps the serialized form compatible for as long as the class fields stay compatible.
     */
    public static final long serialVersionUID = 1L;

    // DB id
	@DatabaseField(columnName = "sms_id", generatedId = true)
	public int mId;
	
	// SMS KPI Part object
	@DatabaseField(columnName = "sms_kpipart", columnDefinition = "integer references sms_kpipart (sms_part_id) on delete cascade", foreign = true, canBeNull = false, foreignAutoRefresh = true, foreignAutoCreate = true)
    public EQSmsKpiPart mSmsKpiPart = new EQSmsKpiPart();


    /**
     * Constructor
     * @param pMode service mode of the KPI
     */
    public EQSmsKpi(EQServiceMode pMode) {
        // Each KPI made here is tagged with the SMS service and uses BEARER as its aggregation
        // priority, whatever mode is passed in.
        super(EQService.SMS, pMode, EQPriorirtyAggregate.BEARER);
    }

    /**
     * Private constructor associated to the builder object. Does the same as constructor except that it uses the builder
     *
     * @param builder Builder corresponding to the expected object.
     */
    private EQSmsKpi(Builder builder) {

        // Runs the superclass no-argument constructor implicitly, so the service and mode come
        // only from the builder values. Unset builder fields carry through as null, 0 or false.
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
        // Some values are written straight to fields and others go through setters. Moving a value
        // from one style to the other could change behaviour if a setter does more than assign.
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
        // The builder's collection is stored by reference, so later changes to it also show in
        // this KPI.
        mRawData = builder.mRawData;
        setSent(builder.mSent);
        setDeviceInformationKpiPart(builder.mDeviceInformationKpiPart);
        setNetworkInfos(builder.mNetworkInfos);
        // mSmsKpiPart replaces the empty part made by the field initializer. A builder that never
        // set a part leaves it null, and every SMS getter below then throws NullPointerException.
        mId = builder.mId;
        mSmsKpiPart = builder.mSmsKpiPart;
    }

    /**
     * Creates builder to build {@link EQSmsKpi}.
     * @return created builder
     */
    public static Builder newBuilder() {
        // Starts with every builder field at its Java default: null for objects, 0 for mGroupId
        // and mId, and false for mSent.
        return new Builder();
    }

    /**
     * Builder to create {@link EQSmsKpi}
     */
    public static final class Builder {
        /**
         * The fields are public so that newBuilder(EQSmsKpi) can fill them directly without
         * calling the setters.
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
        /**
         * Unlike the boxed Integer ids above, the group id is a primitive int, so "unset" cannot
         * be told apart from 0.
         */
        public int mGroupId;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public EQNetworkKpiPart mNetworkInfos;
        public int mId;
        public EQSmsKpiPart mSmsKpiPart;

        /**
         * Each setter only stores its argument and returns this so calls can be chained. If a
         * setter is called twice, the last value wins.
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

        public Builder setRawData(Collection<EQRawDataBase> pRawData) {
            mRawData = pRawData;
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

        public Builder setId(int pId) {
            mId = pId;
            return this;
        }

        public Builder setSmsKpiPart(EQSmsKpiPart pSmsKpiPart) {
            mSmsKpiPart = pSmsKpiPart;
            return this;
        }

        public EQSmsKpi build() {
            // Each call makes a new KPI, but every KPI built from the same builder shares the same
            // part objects and raw-data collection.
            return new EQSmsKpi(this);
        }
    }

    /**
     * Creates builder to build {@link EQSmsKpi}, and <b>initialized with the intance values</b>.
     * @return created builder
     */
    public static Builder newBuilder(EQSmsKpi pKpi) {
        // pKpi must not be null. Only references are copied, so for example
        // newBuilder(kpi).setSent(true).build() gives a second KPI whose mSent is true but which
        // shares the same mSmsKpiPart instance and the same mId as kpi.
        Builder builder = new Builder();
        builder.mActivity = pKpi.mActivity;
        builder.mRadioInfoStart = pKpi.mRadioInfoStart;
        builder.mRadioInfoEnd = pKpi.mRadioInfoEnd;
        builder.mWifiInfoStart = pKpi.mWifiInfoStart;
        builder.mWifiInfoEnd = pKpi.mWifiInfoEnd;
        builder.mTechnologyStart = pKpi.mTechnologyStart;
        builder.mTechnologyEnd = pKpi.mTechnologyEnd;
        builder.mSessionId = pKpi.mSessionId;
        builder.mScenarioId = pKpi.mScenarioId;
        builder.mBatteryInfoStart = pKpi.mBatteryInfoStart;
        builder.mBatteryInfoEnd = pKpi.mBatteryInfoEnd;
        builder.mSimInfos = pKpi.mSimInfos;
        builder.mGpsInfos = pKpi.mGpsInfos;
        builder.mCustomKpiPart = pKpi.mCustomKpiPart;
        builder.mKpiVersion = pKpi.mKpiVersion;
        builder.mService = pKpi.mService;
        builder.mServiceName = pKpi.mServiceName;
        builder.mTimezoneId = pKpi.mTimezoneId;
        builder.mMode = pKpi.mMode;
        builder.mConnectionId = pKpi.mConnectionId;
        builder.mIteration = pKpi.mIteration;
        builder.mCampaignId = pKpi.mCampaignId;
        builder.mGroupId = pKpi.mGroupId;
        builder.mEventId = pKpi.mEventId;
        builder.mRawData = pKpi.mRawData;
        builder.mSent = pKpi.mSent;
        builder.mDeviceInformationKpiPart = pKpi.mDeviceInformationKpiPart;
        builder.mId = pKpi.mId;
        builder.mNetworkInfos = pKpi.mNetworkInfos;
        builder.mSmsKpiPart = pKpi.mSmsKpiPart;
        return builder;
    }

    /**
     * No-argument constructor, as needed by the ORM.
     */
    @Deprecated
	public EQSmsKpi() {
		// Sets no service or mode. ORMLite fills the columns after construction, and
		// foreignAutoRefresh loads the linked SMS part in place of the empty initializer part.
		super();
	}


    @Override
    public int getId() {
        // Returns the generated sms_id column of this table, not an id held by the base class.
        return mId;
    }

    public EQSmsKpiPart getSmsKpiPart() {
        return mSmsKpiPart;
    }


	@Override
	public long getDuration() {
		// An SMS KPI keeps no separate timing of its own, so its duration is the part's transfer
		// time.
		return getTransferTime();
	}

    public int getDirection() {
        // Like all the getters below, this reads mSmsKpiPart on every call, so a null part throws
        // NullPointerException.
        return getSmsKpiPart().getDirection();
    }

    public int getParts() {
        return getSmsKpiPart().getParts();
    }

    public int getSize() {
        // The part's size is narrowed with intValue(), so a null size throws NullPointerException.
        return getSmsKpiPart().getSize().intValue();
    }

    public int getTransferredParts() {
        // Counts the parts that succeeded, which can be compared with getParts() to find how many
        // parts were lost.
        return getSmsKpiPart().getPartsSuccess();
    }

    public int getTerminationCode() {
        // The termination code is the part's end id.
        return getSmsKpiPart().getEndId();
    }

    public int getNetworkRetry() {
        // Network retries and device retries are separate counters in the part: this one reads
        // getNetworkRetries(), while getDeviceRetry() reads getRetries().
        return getSmsKpiPart().getNetworkRetries();
    }

    public int getDeviceRetry() {
        return getSmsKpiPart().getRetries();
    }

    public String getRemotePnum() {
        // Returns the remote party's number exactly as stored in the part, with no formatting.
        return getSmsKpiPart().getPhoneNumber();
    }

    /**
	 * @return transfer time of the SMS
	 */
	public long getTransferTime() {
		// The value and its unit come straight from the SMS part. getDuration() returns this same
		// value.
		return getSmsKpiPart().getTransferTime();
	}

    @Override
    public String getFormattedKpi() {
        // The formatted text is built entirely by the SMS part, so fields held only by the base
        // KPI do not appear in it.
        return getSmsKpiPart().formatKpi();
    }
}

/*
 * Holds one voice-call KPI record that ORMLite stores in the voice_kpi table, with the call
 * details kept in a linked EQVoiceKpiPart row. The EQVoiceData getters read that part, so every
 * such getter needs a non-null part. Instances come from the ORMLite no-argument constructor, from
 * the service-mode constructor, or from Builder.build(). Builder.build() copies every builder
 * field into the base-class fields through setters or direct assignment. newBuilder(EQVoiceKpi)
 * fills a builder from an existing record so a modified copy can be built.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQVoiceData;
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
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQVoiceKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

@DatabaseTable(tableName = "voice_kpi")
public class EQVoiceKpi extends EQKpiBaseFull implements EQVoiceData {

    /**
     * Fixed serialization version, so changing the persisted field layout does not by itself
     * change the stream identity.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Primary key that ORMLite generates on insert; it stays 0 on an object that has not been
     * stored and whose builder id was never set.
     */
    @DatabaseField(columnName = "voice_id", generatedId = true)
    public int mId;

    /**
     * ORMLite creates the part row when this row is created and refreshes it when this row is
     * read. The column cannot be null, and the cascade clause deletes this row when its
     * voice_kpipart row is deleted. The initializer gives directly constructed objects an empty
     * part, but the builder constructor overwrites it with whatever the builder holds.
     */
    @DatabaseField(canBeNull = false, columnName = "voice_kpipart", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references voice_kpipart (voice_part_id) on delete cascade")
    public EQVoiceKpiPart mVoiceKpiPart = new EQVoiceKpiPart();

    /**
     * True if EQVoiceData was extra GPS collected.
     */
    public boolean mExtraGpsCollected = false;

    /**
     * True if EQVoiceData was extra radio collected.
     */
    public boolean mExtraRadioCollected = false;

    /**
     * Returns an empty builder whose object fields are all null. If mVoiceKpiPart is not set
     * before build(), every getter that reads the voice part throws NullPointerException.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Used only by the builder constructor, which replaces the part created by the field
     * initializer.
     */
    private void setVoiceKpiPart(EQVoiceKpiPart pVoiceKpiPart) {
        mVoiceKpiPart = pVoiceKpiPart;
    }

    @Override
    public int getCallDirection() {
        return getVoiceKpiPart().getDirection();
    }

    public int getCallType() {
        return getVoiceKpiPart().getCallType();
    }

    public String getDetail() {
        return getVoiceKpiPart().getTerminaisonCode();
    }

    /**
     * Reports the session time, so the direction check in getSessionTime decides which value is
     * returned.
     */
    @Override
    public long getDuration() {
        return getSessionTime();
    }

    @Override
    public String getFormattedKpi() {
        return getVoiceKpiPart().formatKpi();
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getRemotePnum() {
        return getVoiceKpiPart().getPhoneNumber();
    }

    /**
     * Picks the session time from the call direction: a direction of 2 returns the out session
     * time, and any other value returns the in session time. For example, direction 2 with
     * out=1500 and in=900 gives 1500, and direction 1 gives 900. intValue() is called on the
     * direction, so a null direction throws NullPointerException.
     */
    public long getSessionTime() {
        if (getVoiceKpiPart().getDirection().intValue() == 2) {
            return getVoiceKpiPart().getOutSessionTime();
        }
        return getVoiceKpiPart().getInSessionTime();
    }

    /**
     * Always returns the out-side setup time, whatever the direction, unlike getSessionTime.
     */
    public long getSetupTime() {
        return getVoiceKpiPart().getOutSetupTime();
    }

    /**
     * Speech time is the part's aggregated connected time, not the session time.
     */
    @Override
    public long getSpeechTime() {
        return getVoiceKpiPart().getConnectedTimeAgg();
    }

    /**
     * Returns the numeric end id; getDetail gives the termination text from the same part.
     */
    @Override
    public int getTerminationCode() {
        return getVoiceKpiPart().getEndId();
    }

    public EQVoiceKpiPart getVoiceKpiPart() {
        return mVoiceKpiPart;
    }

    /**
     * Getter for mExtraGpsCollected.
     *
     * @return the mExtraGpsCollected
     */
    public boolean isExtraGpsCollected() {
        return mExtraGpsCollected;
    }

    /**
     * Getter for mExtraRadioCollected.
     *
     * @return the mExtraRadioCollected
     */
    public boolean isExtraRadioCollected() {
        return mExtraRadioCollected;
    }

    /**
     * Setter for mExtraGpsCollected.
     *
     * @param pExtraGpsCollected : new value of mExtraGpsCollected
     */
    public void setExtraGpsCollected(boolean pExtraGpsCollected) {
        mExtraGpsCollected = pExtraGpsCollected;
    }

    /**
     * Setter for mExtraRadioCollected.
     *
     * @param pExtraRadioCollected : new value of mExtraRadioCollected
     */
    public void setExtraRadioCollected(boolean pExtraRadioCollected) {
        mExtraRadioCollected = pExtraRadioCollected;
    }

    /**
     * Default constructor
     * Use only for ormlite
     */
    @SuppressWarnings("unused")
    @Deprecated
    public EQVoiceKpi() {
    }

    /**
     * Passes VOICE as the service and BEARER as the aggregation priority to the base, leaving the
     * voice part at its empty default.
     */
    public EQVoiceKpi(final EQServiceMode pServiceMode) {
        super(EQService.VOICE, pServiceMode, EQPriorirtyAggregate.BEARER);
    }

    /**
     * The implicit super() call means service, mode and the other base values come only from the
     * builder. Some base fields are assigned directly rather than through setters. By the time
     * this body runs, the field initializer has already made a fresh voice part, and that part is
     * then discarded in favour of the builder's part.
     */
    private EQVoiceKpi(final Builder pBuilder) {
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
        mRawData = pBuilder.mRawData;
        setSent(pBuilder.mSent);
        setDeviceInformationKpiPart(pBuilder.mDeviceInformationKpiPart);
        setNetworkInfos(pBuilder.mNetworkInfos);
        mId = pBuilder.mId;
        setVoiceKpiPart(pBuilder.mVoiceKpiPart);
        setExtraGpsCollected(pBuilder.mExtraGpsCollected);
        setExtraRadioCollected(pBuilder.mExtraRadioCollected);
    }

    /**
     * Copies references, not contents, so the new builder and the source record share the same
     * part objects, raw-data collection and strings. Changing a part through one of them is seen
     * by the other. mId is not copied, so a rebuilt object has id 0 unless setId is called.
     */
    public static Builder newBuilder(final EQVoiceKpi pCopyVoiceKpi) {
        Builder lBuilder = new Builder();
        lBuilder.mActivity = pCopyVoiceKpi.mActivity;
        lBuilder.mRadioInfoStart = pCopyVoiceKpi.mRadioInfoStart;
        lBuilder.mRadioInfoEnd = pCopyVoiceKpi.mRadioInfoEnd;
        lBuilder.mWifiInfoStart = pCopyVoiceKpi.mWifiInfoStart;
        lBuilder.mWifiInfoEnd = pCopyVoiceKpi.mWifiInfoEnd;
        lBuilder.mTechnologyStart = pCopyVoiceKpi.mTechnologyStart;
        lBuilder.mTechnologyEnd = pCopyVoiceKpi.mTechnologyEnd;
        lBuilder.mSessionId = pCopyVoiceKpi.mSessionId;
        lBuilder.mScenarioId = pCopyVoiceKpi.mScenarioId;
        lBuilder.mBatteryInfoStart = pCopyVoiceKpi.mBatteryInfoStart;
        lBuilder.mBatteryInfoEnd = pCopyVoiceKpi.mBatteryInfoEnd;
        lBuilder.mSimInfos = pCopyVoiceKpi.mSimInfos;
        lBuilder.mGpsInfos = pCopyVoiceKpi.mGpsInfos;
        lBuilder.mCustomKpiPart = pCopyVoiceKpi.mCustomKpiPart;
        lBuilder.mKpiVersion = pCopyVoiceKpi.mKpiVersion;
        lBuilder.mService = pCopyVoiceKpi.mService;
        lBuilder.mServiceName = pCopyVoiceKpi.mServiceName;
        lBuilder.mTimezoneId = pCopyVoiceKpi.mTimezoneId;
        lBuilder.mMode = pCopyVoiceKpi.mMode;
        lBuilder.mConnectionId = pCopyVoiceKpi.mConnectionId;
        lBuilder.mIteration = pCopyVoiceKpi.mIteration;
        lBuilder.mCampaignId = pCopyVoiceKpi.mCampaignId;
        lBuilder.mGroupId = pCopyVoiceKpi.mGroupId;
        lBuilder.mEventId = pCopyVoiceKpi.mEventId;
        lBuilder.mRawData = pCopyVoiceKpi.mRawData;
        lBuilder.mSent = pCopyVoiceKpi.mSent;
        lBuilder.mDeviceInformationKpiPart = pCopyVoiceKpi.mDeviceInformationKpiPart;
        lBuilder.mNetworkInfos = pCopyVoiceKpi.mNetworkInfos;
        lBuilder.mVoiceKpiPart = pCopyVoiceKpi.mVoiceKpiPart;
        lBuilder.mExtraGpsCollected = pCopyVoiceKpi.mExtraGpsCollected;
        lBuilder.mExtraRadioCollected = pCopyVoiceKpi.mExtraRadioCollected;
        return lBuilder;
    }

    /**
     * Mutable holder whose public fields can be set directly or through the chained setters, each
     * of which returns this. Unset object fields stay null and are passed to the record as null.
     */
    public static final class Builder {
        public EQVoiceKpiPart mVoiceKpiPart;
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
         * Primitive fields default to 0 or false when not set, while the Integer and Long fields
         * default to null. A record built without a group id therefore gets 0, not null.
         */
        public int mGroupId;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public EQNetworkKpiPart mNetworkInfos;
        public boolean mExtraGpsCollected;
        public boolean mExtraRadioCollected;
        /**
         * Passed to the record's mId without change; 0 unless setId is called.
         */
        public int mId;

        /**
         * Each call makes a new record from the current field values. Records built from the same
         * builder share every referenced part.
         */
        public EQVoiceKpi build() {
            return new EQVoiceKpi(this);
        }

        public Builder setActivity(EQActivityKpiPart val) {
            mActivity = val;
            return this;
        }

        public Builder setRadioInfoStart(EQRadioKpiPart val) {
            mRadioInfoStart = val;
            return this;
        }

        public Builder setRadioInfoEnd(EQRadioKpiPart val) {
            mRadioInfoEnd = val;
            return this;
        }

        public Builder setWifiInfoStart(EQWiFiKpiPart val) {
            mWifiInfoStart = val;
            return this;
        }

        public Builder setWifiInfoEnd(EQWiFiKpiPart val) {
            mWifiInfoEnd = val;
            return this;
        }

        public Builder setTechnologyStart(EQTechnologyKpiPart val) {
            mTechnologyStart = val;
            return this;
        }

        public Builder setTechnologyEnd(EQTechnologyKpiPart val) {
            mTechnologyEnd = val;
            return this;
        }

        public Builder setSessionId(Long val) {
            mSessionId = val;
            return this;
        }

        public Builder setScenarioId(Long val) {
            mScenarioId = val;
            return this;
        }

        public Builder setBatteryInfoStart(EQBatteryKpiPart val) {
            mBatteryInfoStart = val;
            return this;
        }

        public Builder setBatteryInfoEnd(EQBatteryKpiPart val) {
            mBatteryInfoEnd = val;
            return this;
        }

        public Builder setSimInfos(EQSimKpiPart val) {
            mSimInfos = val;
            return this;
        }

        public Builder setGpsInfos(EQGpsKpiPart val) {
            mGpsInfos = val;
            return this;
        }

        public Builder setCustomKpiPart(EQCustomKpiPart val) {
            mCustomKpiPart = val;
            return this;
        }

        public Builder setKpiVersion(String val) {
            mKpiVersion = val;
            return this;
        }

        public Builder setService(EQService val) {
            mService = val;
            return this;
        }

        public Builder setServiceName(String val) {
            mServiceName = val;
            return this;
        }

        public Builder setTimezoneId(String val) {
            mTimezoneId = val;
            return this;
        }

        public Builder setMode(EQServiceMode val) {
            mMode = val;
            return this;
        }

        public Builder setConnectionId(Integer val) {
            mConnectionId = val;
            return this;
        }

        public Builder setIteration(Integer val) {
            mIteration = val;
            return this;
        }

        public Builder setCampaignId(Integer val) {
            mCampaignId = val;
            return this;
        }

        public Builder setGroupId(int val) {
            mGroupId = val;
            return this;
        }

        public Builder setEventId(EQKpiEvents val) {
            mEventId = val;
            return this;
        }

        /**
         * Keeps the caller's collection itself, so later changes to it show up in every record
         * built from this builder.
         */
        public Builder setRawData(Collection<EQRawDataBase> val) {
            mRawData = val;
            return this;
        }

        public Builder setSent(boolean val) {
            mSent = val;
            return this;
        }

        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart val) {
            mDeviceInformationKpiPart = val;
            return this;
        }

        public Builder setNetworkInfos(EQNetworkKpiPart val) {
            mNetworkInfos = val;
            return this;
        }

        public Builder setExtraGpsCollected(boolean val) {
            mExtraGpsCollected = val;
            return this;
        }

        public Builder setExtraRadioCollected(boolean val) {
            mExtraRadioCollected = val;
            return this;
        }

        /**
         * Needed after newBuilder(EQVoiceKpi) to keep the source id, since the copy builder leaves
         * mId at 0.
         */
        public Builder setId(int val) {
            mId = val;
            return this;
        }

        /**
         * Sets the part that every voice getter reads; leaving it null makes those getters throw.
         */
        public Builder setVoiceKpiPart(EQVoiceKpiPart val) {
            mVoiceKpiPart = val;
            return this;
        }
    }
}

/*
 * Holds one questionnaire occurrence as a row in the ORMLite table event_questionnaire_kpi, with
 * the questionnaire content kept in a separate part row that is linked by a foreign key and
 * deleted with it by cascade. Instances come from the no-argument persistence constructor, the
 * service-mode constructor, or the nested Builder, whose public fields mirror the base KPI state
 * one for one. newBuilder(kpi) loads a builder from an existing instance so a caller can change a
 * few values and build a new object. Text formatting is delegated to the questionnaire part, and
 * the duration is fixed at zero.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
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
import com.v3d.equalcore.internal.kpi.part.EventQuestionnaireKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * This KPI data aims to store questionnaire occurrences
 */
@DatabaseTable (tableName = "event_questionnaire_kpi")
public class EventQuestionnaireKpi extends EQKpiBase {
    
    // Fixed at 1; changing it makes previously serialized instances fail to deserialize with an
    // InvalidClassException.
    public static final long serialVersionUID = 1L;
    
    /**
     * Mandatory unique ID
     */
    @DatabaseField(generatedId =true, columnName = "event_questionnaire_id")
    public int mId;

    /**
     * The content kpi part
     */
    @DatabaseField(columnName = "event_questionnaire_kpipart", canBeNull = false, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true, columnDefinition = "integer references event_questionnaire_kpipart (event_questionnaire_part_id) on delete cascade")
    public EventQuestionnaireKpiPart mEventQuestionnaireKpiPart = new EventQuestionnaireKpiPart();
    
    /**
     * The name of the service
     */
    public final static String SERVICE_NAME = "SURVEY_SERVICE";

    /**
     * Returns a builder with all the parameters imported from this kpi
     *
     * @return a builder instance
     */
    public static Builder newBuilder(EventQuestionnaireKpi kpi) {
        // Each assignment copies a reference, not an object, so the part objects and the raw-data
        // collection are shared between the source kpi and anything built from this builder;
        // mutating a part through one is visible through the other.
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
        // Copying the id means a kpi built from this builder reports the same getId() as the
        // source.
        builder.mId = kpi.mId;
        builder.mEventQuestionnaireKpiPart = kpi.mEventQuestionnaireKpiPart;

        return builder;
    }

    /**
     * Returns a builder instance to be used to construct EventQuestionnaireKpi instances
     *
     * @return a builder instance
     */
    public static Builder newBuilder() {
        // Every field of the returned builder starts at its Java default: null for objects and
        // boxed numbers, 0 for mGroupId and mId, false for mSent; the part field is therefore null
        // until setEventQuestionnaireKpiPart is called.
        return new Builder();
    }

    /**
     * Default empty constructor implemented for object persistence
     */
    @Deprecated
    public EventQuestionnaireKpi() {
        // Nothing to do
    }

    /**
     * Constructor with builder
     */
    private EventQuestionnaireKpi (Builder builder) {
        // Most values go through the inherited setters, while kpi version, service name, timezone,
        // connection id and raw data are written straight to the fields.
        super();
        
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
        // This replaces the part created by the field initializer, so a builder that never set a
        // part leaves it null; the column is declared non-null and getFormattedKpi dereferences
        // it, so callers must set a part before build().
        mEventQuestionnaireKpiPart = builder.mEventQuestionnaireKpiPart;
        // Taken from the builder, which holds 0 unless setId or newBuilder(kpi) supplied a value.
        mId = builder.mId;

    }

    /**
     * Constructor with service mode
     */
    public EventQuestionnaireKpi(EQServiceMode pServiceMode) {
        // Initialize internal super kpi
        super(EQService.EVENT_QUESTIONNAIRE, pServiceMode);
    }

    // Reached only through newBuilder(), because the constructor is private; fields can be
    // assigned directly or through the chained setters, each of which returns this.
    public static final class Builder {
        public EQActivityKpiPart mActivity;
        public EQRadioKpiPart mRadioInfoStart;
        public EQRadioKpiPart mRadioInfoEnd;
        public EQWiFiKpiPart mWifiInfoStart;
        public EQWiFiKpiPart mWifiInfoEnd;
        public EQTechnologyKpiPart mTechnologyStart;
        public EQTechnologyKpiPart mTechnologyEnd;
        /**
         * Boxed types here and below keep null as "not set", unlike the primitive mGroupId, mSent
         * and mId.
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
         * Primitive, so an unset group id reaches the kpi as 0 rather than null.
         */
        public int mGroupId;
        public EQKpiEvents mEventId;
        /**
         * Stored by reference; the built kpi receives this same collection object.
         */
        public Collection<EQRawDataBase> mRawData;
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public EventQuestionnaireKpiPart mEventQuestionnaireKpiPart;
        public int mId;

        /**
         * Each call creates a new kpi from the current field values, so one builder can produce
         * several instances, all sharing the same part objects.
         */
        public EventQuestionnaireKpi build() {
            return new EventQuestionnaireKpi(this);
        }

        /**
         * Each setter stores the value unchanged, with no null check or validation, and returns
         * this for chaining.
         */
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

        /**
         * The service name travels separately from mService and is not derived from it;
         * SERVICE_NAME is not applied automatically.
         */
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

        /**
         * Takes a primitive, so passing a null Integer here throws when it is unboxed.
         */
        public Builder setGroupId(int val) {
            mGroupId = val;
            return this;
        }

        public Builder setEventId(EQKpiEvents val) {
            mEventId = val;
            return this;
        }

        /**
         * Keeps the caller's collection itself, so later changes to it show up in the built kpi.
         */
        public Builder setRawData(Collection<EQRawDataBase> val) {
            mRawData = val;
            return this;
        }

        /**
         * Carries the sent flag across newBuilder(kpi) copies; a fresh builder starts at false.
         */
        public Builder setSent(boolean val) {
            mSent = val;
            return this;
        }

        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart val) {
            mDeviceInformationKpiPart = val;
            return this;
        }

        /**
         * The part passed here becomes the kpi's foreign row; with foreignAutoCreate set, ORMLite
         * inserts it when the kpi is created if it has no id yet.
         */
        public Builder setEventQuestionnaireKpiPart(EventQuestionnaireKpiPart eventQuestionnaireKpiPart) {
            mEventQuestionnaireKpiPart = eventQuestionnaireKpiPart;
            return this;
        }

        /**
         * Normally left at 0 for new rows so ORMLite can generate the id; a nonzero value makes
         * the kpi refer to that existing id.
         */
        public Builder setId(int id) {
            mId = id;
            return this;
        }

        private Builder() {
        }
        
    }

    // Reports zero for every instance, whatever data is stored.
    @Override
    public long getDuration() {
        return 0;
    }

    // Returns the live part object, not a copy, so changes made through it alter this kpi.
    public EventQuestionnaireKpiPart getEventQuestionnaireKpiPart() {
        return mEventQuestionnaireKpiPart;
    }

    // The output is whatever the part's formatKpi produces; a null part, possible after build()
    // without setEventQuestionnaireKpiPart, makes this throw a NullPointerException.
    @Override
    public String getFormattedKpi() {
        return mEventQuestionnaireKpiPart.formatKpi();
    }

    // Returns the primary key ORMLite generated when the row was created, or the value supplied
    // through the builder; it is 0 for an instance that was neither saved nor given an id.
    @Override
    public int getId() {
        return mId;
    }
}

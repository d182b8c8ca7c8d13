/*
 * An ORMLite-persisted record of one data-application KPI: it carries the common KPI fields
 * inherited from EQKpiBaseFull plus one EQDataAppKpiPart, stored as a foreign row in
 * data_app_kpipart. Instances come from three routes: the service-mode constructor, the
 * no-argument constructor ORMLite uses when loading rows, and the nested Builder, whose build()
 * passes its public fields to a private constructor. newBuilder(kpi) copies an existing KPI's
 * field references into a Builder so a caller can change a few fields and build a new instance.
 * Duration and formatted output both come from the data-app part.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQDataAppKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * Data Application KPI.<br/>
 */
@DatabaseTable(tableName = "data_app_kpi")
public class EQDataAppKpi extends EQKpiBaseFull {

    /**
     * Fixed version for Java serialization; changing it makes previously serialized instances fail
     * to deserialize.
     */
    public static final long serialVersionUID = 1L;
    /**
     * Database Id
     */
    @DatabaseField(generatedId = true, columnName = "data_app_id")
    public int mId;
    /**
     * Data Application Events part response
     */
    @DatabaseField(columnName = "data_app_kpipart",
            foreign = true,
            columnDefinition = "integer references data_app_kpipart (data_app_part_id) on delete cascade",
            foreignAutoRefresh = true,
            foreignAutoCreate = true,
            canBeNull = false)
    public EQDataAppKpiPart mDataAppKpiPart = new EQDataAppKpiPart();

    /**
     * Data Application Events part response
     */
    public EQDataAppKpiPart getDataAppKpiPart() {
        // Returns the field itself, so a caller that mutates the part changes this KPI.
        return mDataAppKpiPart;
    }

    @Override
    public long getDuration() {
        // Reads the running time from the part and narrows it with intValue() before it is widened
        // back to the long return type. If the part is null, for example when a builder never set
        // one, this throws NullPointerException.
        return getDataAppKpiPart().getRunningTime().intValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormattedKpi() {
        // Formatting comes entirely from the data-app part. As in getDuration, a null part makes
        // this throw NullPointerException.
        return getDataAppKpiPart().formatKpi();
    }

    /**
     * Database Id<br/>
     * 0 if not used
     */
    @Override
    public int getId() {
        // The column is generatedId, so ORMLite fills this value when the row is inserted. A KPI
        // built from newBuilder(kpi) carries the source's id.
        return mId;
    }

    /**
     * Constructor of the KPI
     *
     * @param serviceMode Service mode when it has been generated
     */
    public EQDataAppKpi(EQServiceMode serviceMode) {
        // Tags the KPI as the DATA_APP service with BEARER_AND_WIFI aggregation priority. The
        // data-app part starts as the fresh instance from the field initializer.
        super(EQService.DATA_APP, serviceMode, EQPriorirtyAggregate.BEARER_AND_WIFI);
    }

    /**
     * Create a new builder
     *
     * @param kpi Kpi value to copy from
     * @return Builder to use
     */
    public static Builder newBuilder(EQDataAppKpi kpi) {
        // A new Builder starts with null references, zero ints and false.
        Builder builder = new Builder();

        // Copies references, not clones, so the builder and the source KPI share every part
        // object. Each Builder field must appear in this list, or its value is dropped when
        // copying.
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
        // These fields are read directly rather than through getters, matching how the private
        // constructor writes them back.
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
        // The builder keeps the source's database id, so a KPI built from it has the same id as
        // the original row.
        builder.mId = kpi.mId;
        builder.mNetworkInfos = kpi.mNetworkInfos;
        // The same part instance is shared, so edits made through either KPI affect both.
        builder.mDataAppKpiPart = kpi.mDataAppKpiPart;

        return builder;
    }

    /**
     * Create a builder
     *
     * @return Builder to use
     */
    public static Builder newBuilder() {
        // Every builder field starts empty. Unless setDataAppKpiPart is called, build() yields a
        // KPI whose data-app part is null, because the private constructor overwrites the field
        // initializer.
        return new Builder();
    }

    /**
     * Empty value
     */
    @Deprecated()
    public EQDataAppKpi() {
        // For OrmLite database usage
    }

    /**
     * Constructor with builder
     *
     * @param builder builder to use
     */
    private EQDataAppKpi(Builder builder) {

        // No explicit super(...) call appears here, so unlike the public constructor no service or
        // aggregation priority is passed to the base class. Service and mode arrive later through
        // setService and setMode, using whatever the builder holds, including null.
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

        // Version, service name, timezone, connection id and raw data are written straight into
        // the inherited fields rather than through setters.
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

        // Assigned last. A null mDataAppKpiPart in the builder replaces the default part created
        // by the field initializer.
        this.mId = builder.mId;
        this.mDataAppKpiPart = builder.mDataAppKpiPart;
    }

    /**
     * Class to use to create Data Application KPI
     */
    public final static class Builder {
        /**
         * The fields are public so that newBuilder and the private constructor can read and write
         * them directly; the setters below are a chainable alternative.
         */
        public EQActivityKpiPart mActivity;
        public EQRadioKpiPart mRadioInfoStart;
        public EQRadioKpiPart mRadioInfoEnd;
        public EQTechnologyKpiPart mTechnologyStart;
        public EQTechnologyKpiPart mTechnologyEnd;
        public EQWiFiKpiPart mWifiInfoStart;
        public EQWiFiKpiPart mWifiInfoEnd;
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
         * mGroupId, mSent and mId are primitives, so a builder that never sets them produces group
         * id 0, sent false and id 0.
         */
        public int mGroupId;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public EQNetworkKpiPart mNetworkInfos;
        public int mId;
        public EQDataAppKpiPart mDataAppKpiPart;

        public Builder setActivity(EQActivityKpiPart activity) {
            // Like every setter in this builder, this stores the argument without validation (null
            // is accepted) and returns this so calls can be chained.
            mActivity = activity;
            return this;
        }

        public Builder setRadioInfoStart(EQRadioKpiPart radioInfo) {
            mRadioInfoStart = radioInfo;
            return this;
        }

        public Builder setRadioInfoEnd(EQRadioKpiPart radioInfo) {
            mRadioInfoEnd = radioInfo;
            return this;
        }

        public Builder setTechnologyStart(EQTechnologyKpiPart mTechnologyStart) {
            this.mTechnologyStart = mTechnologyStart;
            return this;
        }

        public Builder setTechnologyEnd(EQTechnologyKpiPart mTechnologyEnd) {
            this.mTechnologyEnd = mTechnologyEnd;
            return this;
        }

        public Builder setWifiInfoStart(EQWiFiKpiPart mWifiInfo) {
            this.mWifiInfoStart = mWifiInfo;
            return this;
        }

        public Builder setWifiInfoEnd(EQWiFiKpiPart mWifiInfo) {
            this.mWifiInfoEnd = mWifiInfo;
            return this;
        }

        public Builder setSessionId(Long sessionId) {
            this.mSessionId = sessionId;
            return this;
        }

        public Builder setScenarioId(Long scenarioId) {
            this.mScenarioId = scenarioId;
            return this;
        }

        public Builder setBatteryInfoStart(EQBatteryKpiPart mBatteryInfo) {
            this.mBatteryInfoStart = mBatteryInfo;
            return this;
        }

        public Builder setBatteryInfoEnd(EQBatteryKpiPart mBatteryInfo) {
            this.mBatteryInfoEnd = mBatteryInfo;
            return this;
        }

        public Builder setSimInfos(EQSimKpiPart mSimInfos) {
            this.mSimInfos = mSimInfos;
            return this;
        }

        public Builder setGpsInfos(EQGpsKpiPart mGpsInfos) {
            this.mGpsInfos = mGpsInfos;
            return this;
        }

        public Builder setCustomKpiPart(EQCustomKpiPart mCustomKpiPart) {
            this.mCustomKpiPart = mCustomKpiPart;
            return this;
        }

        public Builder setKpiVersion(String mKpiVersion) {
            this.mKpiVersion = mKpiVersion;
            return this;
        }

        public Builder setService(EQService mService) {
            this.mService = mService;
            return this;
        }

        public Builder setServiceName(String mServiceName) {
            this.mServiceName = mServiceName;
            return this;
        }

        public Builder setTimezoneId(String mTimezoneId) {
            this.mTimezoneId = mTimezoneId;
            return this;
        }

        public Builder setMode(EQServiceMode mMode) {
            this.mMode = mMode;
            return this;
        }

        public Builder setConnectionId(Integer mConnectionId) {
            this.mConnectionId = mConnectionId;
            return this;
        }

        public Builder setIteration(Integer mIteration) {
            this.mIteration = mIteration;
            return this;
        }

        public Builder setCampaignId(Integer mCampaignId) {
            this.mCampaignId = mCampaignId;
            return this;
        }

        /**
         * Takes a primitive, so unlike the boxed campaign and connection ids, the group id can
         * never be null.
         */
        public Builder setGroupId(int mGroupId) {
            this.mGroupId = mGroupId;
            return this;
        }

        public Builder setEventId(EQKpiEvents mEventId) {
            this.mEventId = mEventId;
            return this;
        }

        /**
         * The collection reference itself is stored, not a copy, so later changes to it show up in
         * the built KPI.
         */
        public Builder setRawData(Collection<EQRawDataBase> mRawData) {
            this.mRawData = mRawData;
            return this;
        }

        /**
         * Carries the sent flag through to setSent on the built KPI; newBuilder copies the
         * source's value.
         */
        public Builder setSent(boolean mSent) {
            this.mSent = mSent;
            return this;
        }

        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart mDeviceInformationKpiPart) {
            this.mDeviceInformationKpiPart = mDeviceInformationKpiPart;
            return this;
        }

        public Builder setNetworkInfos(EQNetworkKpiPart networkInfos) {
            this.mNetworkInfos = networkInfos;
            return this;
        }

        public Builder setId(int id) {
            // Sets the database id directly. Keep it 0 for a KPI that has no stored row; a nonzero
            // value gives the built KPI that row's id.
            this.mId = id;
            return this;
        }

        /**
         * Set the Data application events part
         *
         * @param dataAppKpiPart the part
         * @return builder to use
         */
        public Builder setDataAppKpiPart(EQDataAppKpiPart dataAppKpiPart) {
            // Apart from copying through newBuilder(kpi), this is the only way to give a
            // builder-made KPI a non-null data-app part.
            this.mDataAppKpiPart = dataAppKpiPart;
            return this;
        }

        /**
         * Build method
         *
         * @return the appropriate object
         */
        public EQDataAppKpi build() {
            // Each call builds a new KPI from the builder's current state. The builder stays
            // usable, and KPIs built from the same builder share the same part references.
            return new EQDataAppKpi(this);
        }

    }
}

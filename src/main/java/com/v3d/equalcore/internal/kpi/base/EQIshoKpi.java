/*
 * Defines a persisted ISHO KPI record. It is an ORMLite table row that extends the shared full KPI
 * base and links by foreign key to one ISHO part row holding the service-specific values.
 * Instances come from three routes: the mode constructor for new measurements, the no-argument
 * constructor when ORMLite loads rows, or the nested Builder, whose build() hands every collected
 * value to a private constructor. newBuilder(kpi) seeds a Builder from an existing KPI, so a
 * caller can change a few values and build a new instance that shares the same part objects.
 * Formatting is delegated to the ISHO part, and the reported duration is zero.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQIshoData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQIshoKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

@DatabaseTable(tableName = "isho_kpi")
public class EQIshoKpi extends EQKpiBaseFull implements EQIshoData {

    /**
     * Fixed serialization version, so serialized instances stay readable while the class layout
     * stays compatible.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The database fills this on insert because generatedId is set. An unsaved KPI holds 0 unless
     * a Builder copied an id in through setId.
     */
    @DatabaseField(columnName = "isho_id", generatedId = true)
    public int mId;

    /**
     * Foreign key to the ISHO part row. foreignAutoCreate lets ORMLite insert the part when the
     * KPI is created and the part has no id yet. foreignAutoRefresh loads the part's columns when
     * the KPI is read. The column definition deletes this KPI row when its part row is deleted.
     * The initializer gives a non-null part to every KPI made by the two public constructors,
     * while the Builder path replaces it with whatever the builder holds.
     */
    @DatabaseField(columnName = "isho_kpipart", canBeNull = false, foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true,
            columnDefinition = "integer references isho_kpipart (isho_part_id) on delete cascade")
    public EQIshoKpiPart mIshoKpiPart = new EQIshoKpiPart();


    /**
     * Creates an ISHO KPI for the given service mode.
     *
     * @param iMode       : the service mode
     */
    public EQIshoKpi(EQServiceMode iMode) {
        // Fixes the service to ISHO and the priority aggregate to BEARER, so only the mode varies
        // per caller.
        super(EQService.ISHO, iMode, EQPriorirtyAggregate.BEARER);
    }

    @Override
    public String getFormattedKpi() {
        // Delegates entirely to the part, so this throws NullPointerException when the part field
        // is null, for example on a Builder-made instance whose builder never received a part.
        return getIshoKpiPart().formatKpi();
    }

    @Override
    public int getId() {
        // Returns the database-generated row id; nothing here comes from the part.
        return mId;
    }

    public EQIshoKpiPart getIshoKpiPart() {
        return mIshoKpiPart;
    }

    /**
     * Starts an empty Builder. Reference fields start null and primitives start at 0 or false, and
     * build() passes them through unchanged.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable holder whose public fields mirror the KPI's values. Each setter stores its argument
     * and returns the same Builder for chaining, with no validation or copying, so a later call to
     * the same setter overwrites an earlier one.
     */
    public static final class Builder {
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
         * Primitive, so an unset group id reaches the KPI as 0 rather than null.
         */
        public int mGroupId;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public EQNetworkKpiPart mNetworkInfos;
        /**
         * Copied straight into the KPI's generated-id field, so a built KPI can carry an id the
         * database already assigned.
         */
        public int mId;
        /**
         * Unlike the KPI's own field, this has no default value. If setIshoKpiPart is never
         * called, build() copies null into the KPI even though the column is declared canBeNull
         * false.
         */
        public EQIshoKpiPart mIshoKpiPart;

        public Builder() {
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

        public Builder setSessionId(Long sessionId) {
            mSessionId = sessionId;
            return this;
        }

        public Builder setScenarioId(Long scenarioId) {
            mScenarioId = scenarioId;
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

        public Builder setCustomKpiPart(EQCustomKpiPart customKpiPart) {
            mCustomKpiPart = customKpiPart;
            return this;
        }

        public Builder setKpiVersion(String kpiVersion) {
            mKpiVersion = kpiVersion;
            return this;
        }

        public Builder setService(EQService service) {
            mService = service;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            mServiceName = serviceName;
            return this;
        }

        public Builder setTimezoneId(String timezoneId) {
            mTimezoneId = timezoneId;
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

        public Builder setCampaignId(Integer campaignId) {
            mCampaignId = campaignId;
            return this;
        }

        public Builder setGroupId(int groupId) {
            mGroupId = groupId;
            return this;
        }

        public Builder setEventId(EQKpiEvents eventId) {
            mEventId = eventId;
            return this;
        }

        public Builder setRawData(Collection<EQRawDataBase> rawData) {
            mRawData = rawData;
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

        public Builder setNetworkInfos(EQNetworkKpiPart networkInfos) {
            mNetworkInfos = networkInfos;
            return this;
        }

        public Builder setId(int id) {
            mId = id;
            return this;
        }

        public Builder setIshoKpiPart(EQIshoKpiPart ishoKpiPart) {
            mIshoKpiPart = ishoKpiPart;
            return this;
        }

        /**
         * Each call creates a new KPI from the current field values. The builder stays usable
         * afterwards, and every KPI built from it shares the same part and collection references.
         */
        public EQIshoKpi build() {
            return new EQIshoKpi(this);
        }
    }

    /**
     * Copies every Builder-tracked value of an existing KPI by reference, not by deep copy. The
     * returned Builder and the source KPI therefore share part objects and the raw-data
     * collection. Building from it without calling setId again yields a KPI with the same id.
     */
    public static Builder newBuilder(EQIshoKpi kpi) {
        return new Builder()
                .setActivity(kpi.mActivity)
                .setRadioInfoStart(kpi.mRadioInfoStart)
                .setRadioInfoEnd(kpi.mRadioInfoEnd)
                .setWifiInfoStart(kpi.mWifiInfoStart)
                .setWifiInfoEnd(kpi.mWifiInfoEnd)
                .setTechnologyStart(kpi.mTechnologyStart)
                .setTechnologyEnd(kpi.mTechnologyEnd)
                .setSessionId(kpi.mSessionId)
                .setScenarioId(kpi.mScenarioId)
                .setBatteryInfoStart(kpi.mBatteryInfoStart)
                .setBatteryInfoEnd(kpi.mBatteryInfoEnd)
                .setSimInfos(kpi.mSimInfos)
                .setGpsInfos(kpi.mGpsInfos)
                .setCustomKpiPart(kpi.mCustomKpiPart)
                .setKpiVersion(kpi.mKpiVersion)
                .setService(kpi.mService)
                .setServiceName(kpi.mServiceName)
                .setTimezoneId(kpi.mTimezoneId)
                .setMode(kpi.mMode)
                .setConnectionId(kpi.mConnectionId)
                .setIteration(kpi.mIteration)
                .setCampaignId(kpi.mCampaignId)
                .setGroupId(kpi.mGroupId)
                .setEventId(kpi.mEventId)
                .setRawData(kpi.mRawData)
                .setSent(kpi.mSent)
                .setNetworkInfos(kpi.mNetworkInfos)
                .setDeviceInformationKpiPart(kpi.mDeviceInformationKpiPart)
                .setId(kpi.mId)
                .setIshoKpiPart(kpi.mIshoKpiPart);
    }

    /**
     * Empty constructor should only be used by the ORMLite framework
     */
    @Deprecated
    @SuppressWarnings("unused")
    public EQIshoKpi() {
    }

    /**
     * Reached only through Builder.build(). The implicit super() runs the base no-argument
     * constructor instead of the mode constructor, so service and mode come from the builder and
     * no priority aggregate is passed here. Most values go through inherited setters, while
     * version, service name, timezone, connection id and raw data are written straight to the
     * fields.
     */
    private EQIshoKpi(Builder builder) {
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
        setNetworkInfos(builder.mNetworkInfos);
        mId = builder.mId;
        // Overwrites the default part created by the field initializer, including with null.
        mIshoKpiPart = builder.mIshoKpiPart;
    }

    @Override
    public long getDuration() {
        // Reports zero whatever the part holds, unlike KPI types that take duration from their
        // part.
        return 0;
    }
}

/*
 * Defines a persisted mail KPI record. It is an ORMLite table row that extends the shared full KPI
 * base and links by foreign key to one mail part row holding the protocol, server, timings, sizes
 * and termination code. The public getters read from that part, so the part must be present before
 * any of them is called. Instances come from the mode constructor, from the no-argument
 * constructor when ORMLite loads rows, or from the nested Builder, whose build() passes all
 * collected values to a private constructor. newBuilder(kpi) seeds a Builder from an existing KPI,
 * sharing its part objects, so a modified instance can be built from it.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQMailData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQMailKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * Mail KPI container.
 */
@DatabaseTable(tableName = "mail_kpi")
public class EQMailKpi extends EQKpiBaseFull implements EQMailData {

    /**
     * Fixed serialization version, so serialized instances stay readable while the class layout
     * stays compatible.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The database assigns this on insert because generatedId is set. It stays 0 on an unsaved KPI
     * unless a Builder copied an id in.
     */
    @DatabaseField(columnName = "mail_id", generatedId = true)
    public int mId;

    /**
     * Foreign key to the mail part row. foreignAutoCreate inserts the part when the KPI is created
     * and the part has no id yet. foreignAutoRefresh loads the part's columns on read. The cascade
     * in the column definition deletes this KPI row when its part row is deleted. The initializer
     * only covers the public constructors, and Builder-made instances take the builder's part,
     * which may be null.
     */
    @DatabaseField(columnName = "mail_kpipart", canBeNull = false, foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true,
            columnDefinition = "integer references mail_kpipart (mail_part_id) on delete cascade")
    public EQMailKpiPart mMailKpiPart = new EQMailKpiPart();


    /**
     * Creates a mail KPI for the given service mode.
     *
     * @param iMode       : the service mode
     */
    public EQMailKpi(EQServiceMode iMode) {
        // Fixes the service to MAIL and the priority aggregate to BEARER_AND_WIFI; the caller
        // chooses only the mode.
        super(EQService.MAIL, iMode, EQPriorirtyAggregate.BEARER_AND_WIFI);
    }

    // PUBLIC METHODS

    @Override
    public long getDuration() {
        // Duration is the part's session time, so it depends entirely on what was recorded there.
        return getMailKpiPart().getSessionTime();
    }

    public String getProtocol() {
        // Converts the part's protocol with toString(), so this throws NullPointerException when
        // the part or its protocol is null.
        return getMailKpiPart().getProtocol().toString();
    }

    public String getServerUrl() {
        // Returns the part's server value as the server URL, with no formatting applied.
        return getMailKpiPart().getServer();
    }

    public long getTransferTime() {
        // Returns the part's data transfer time, which is separate from the session time used by
        // getDuration().
        return getMailKpiPart().getDataTransferTime();
    }

    public int getTransfertSize() {
        // Reports the part's volume as the transfer size, which is a different part value from the
        // one getSize() returns.
        return getMailKpiPart().getVolume();
    }

    public int getTerminationCode() {
        // The termination code is the part's end id, returned as is.
        return getMailKpiPart().getEndId();
    }

    public long getLoginAccessTime() {
        // The part's value passes through intValue() before widening to long, so only values
        // within int range come back unchanged. A null value from the part throws
        // NullPointerException.
        return getMailKpiPart().getLoginAccessTime().intValue();
    }

    public int getSize() {
        // Returns the part's size field, which is distinct from the volume returned by
        // getTransfertSize().
        return getMailKpiPart().getSize();
    }

    public int getMailDirection() {
        // Passes through the part's direction as a plain int, with no mapping applied here.
        return getMailKpiPart().getDirection();
    }

    @Override
    public String getFormattedKpi() {
        // Formatting is done entirely by the part, so a null part makes this throw
        // NullPointerException.
        return getMailKpiPart().formatKpi();
    }

    @Override
    public int getId() {
        // Returns the database-generated row id, not a value from the part.
        return mId;
    }

    public EQMailKpiPart getMailKpiPart() {
        return mMailKpiPart;
    }

    /**
     * Starts an empty Builder. References are null and primitives are 0 or false until set, and
     * build() keeps them that way.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable holder whose public fields mirror the KPI's values. Each setter stores its argument
     * unchecked and uncopied and returns this Builder for chaining, and repeated calls overwrite
     * earlier values.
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
         * Primitive, so an unset group id arrives in the KPI as 0 rather than null.
         */
        public int mGroupId;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public EQNetworkKpiPart mNetworkInfos;
        /**
         * Copied straight into the KPI's generated-id field, so a built KPI can reuse an id the
         * database already assigned.
         */
        public int mId;
        /**
         * Has no default value. Without setMailKpiPart, build() stores null in the KPI, every
         * part-reading getter then throws, and the column is declared canBeNull false.
         */
        public EQMailKpiPart mMailKpiPart;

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

        public Builder setMailKpiPart(EQMailKpiPart mailKpiPart) {
            mMailKpiPart = mailKpiPart;
            return this;
        }

        /**
         * Each call creates a fresh KPI from the current values. The builder remains reusable, and
         * KPIs built from it share the same references.
         */
        public EQMailKpi build() {
            return new EQMailKpi(this);
        }
    }

    /**
     * Copies each Builder-tracked value of an existing KPI by reference. The Builder and the
     * source KPI therefore share the mail part, the other parts and the raw-data collection, and
     * the same id carries over unless setId is called again.
     */
    public static Builder newBuilder(EQMailKpi kpi) {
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
                .setMailKpiPart(kpi.mMailKpiPart);

    }

    /**
     * Empty constructor should only be used by the ORMLite framework
     */
    @Deprecated
    public EQMailKpi() {
    }

    /**
     * Reached only through Builder.build(). The implicit super() runs the base no-argument
     * constructor, so service and mode come from the builder and no priority aggregate is
     * supplied. Most values go through inherited setters, while version, service name, timezone,
     * connection id and raw data are assigned directly to the fields.
     */
    private EQMailKpi(Builder builder) {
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
        // Replaces the default part from the field initializer, even when the builder holds null.
        mMailKpiPart = builder.mMailKpiPart;
    }
}

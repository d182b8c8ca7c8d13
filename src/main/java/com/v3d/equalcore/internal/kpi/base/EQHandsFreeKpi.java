/*
 * Holds one hands-free detection measurement as a database record: ORMLite stores it in the
 * handsfree_kpi table and links it to one EQHandsFreeKpiPart row through a foreign key. The call
 * status, screen state, count, duration, hands-free type, proximity and timestamp live in that
 * part object. WiFi, technology, radio and activity context goes into the fields inherited from
 * EQKpiBase. Instances come from a HandsFreeDetectionModel, from raw values, or from the nested
 * Builder, which can also copy an existing kpi field by field. Most getters read straight through
 * mKpiPart, so every construction path must leave it non-null.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQHandsFreeData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.external.manager.result.enums.ProximityType;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionModel;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQActivityType;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQHandsFreeKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * Class representing a hands-free detection kpi
 *
 */
@DatabaseTable(tableName = "handsfree_kpi")
public class EQHandsFreeKpi extends EQKpiBase implements EQHandsFreeData {

    /**
     * Version tag for Java serialization of this record.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The database primary key.
     **/
    @DatabaseField(columnName = "handsfree_id", generatedId = true)
    public int mId;

    /**
     * Foreign mapping for the hands free kpi part
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true,
            canBeNull = false, columnDefinition = "integer references handsfree_kpipart (handsfree_part_id) on delete cascade",
            columnName = "handsfree_kpipart")
    public EQHandsFreeKpiPart mKpiPart = new EQHandsFreeKpiPart();

    /**
     * Constructor for a given service and mode
     */
    public EQHandsFreeKpi(EQService serviceName, EQServiceMode kpiMode) {
        // Service and mode are passed to the base class unchanged, and no hands-free values are
        // filled in, so mKpiPart keeps the empty part created by the field initializer.
        super(serviceName, kpiMode);
    }

    /**
     * Default constructor.
     */
    public EQHandsFreeKpi() {
    }

    /**
     * Builds every context part object itself and sets each from the detection, with identical
     * start and end values. The base class is built through its no-argument constructor, so
     * service, mode, scenario id and session id are not set here. The boolean argument is not
     * read.
     */
    public EQHandsFreeKpi(HandsFreeDetectionModel detection, boolean invalid) {

        // -- Wifi
        mWifiInfoStart = new EQWiFiKpiPart();
        // Start and end WiFi parts get the same status because a detection is a single snapshot,
        // not an interval.
        mWifiInfoStart.setWifiStatus(detection.getWiFiStatus());
        mWifiInfoEnd = new EQWiFiKpiPart();
        mWifiInfoEnd.setWifiStatus(detection.getWiFiStatus());

        // Technology
        mTechnologyStart = new EQTechnologyKpiPart(detection.getNetworkGeneration());
        // Two separate technology part instances are created from the same generation, so later
        // changes to one do not affect the other.
        mTechnologyEnd = new EQTechnologyKpiPart(detection.getNetworkGeneration());

        // Radio
        mRadioInfoStart = new EQRadioKpiPart();
        mRadioInfoStart.setNetState(detection.getNetstate());
        mRadioInfoEnd = new EQRadioKpiPart();
        mRadioInfoEnd.setNetState(detection.getNetstate());

        // Activity
        mActivity = new EQActivityKpiPart();
        // The activity type goes into a fresh activity part that this constructor creates.
        mActivity.setActivityType(detection.getActivityType());


        // Arguments go in the order the part constructor expects: call status, screen on, count,
        // duration, hands-free type, proximity type, timestamp.
        mKpiPart = new EQHandsFreeKpiPart(detection.getCallStatus(), detection.isScreenOn(), detection.getCount(), detection.getDuration(), detection.getHandsFreeType(), detection.getProximityType(), detection.getTimestamp());

    }

    /**
     * Unlike the (detection, invalid) constructor, this one does not create the WiFi, radio or
     * activity parts. It calls setters on whatever objects the two-argument base constructor left
     * in those fields.
     */
    public EQHandsFreeKpi(HandsFreeDetectionModel detection) {

        // Fixes the service to HANDSFREE_DETECTION and the mode to SLM, whatever the detection
        // holds.
        super(EQService.HANDSFREE_DETECTION, EQServiceMode.SLM);
        // -- Wifi
        mWifiInfoStart.setWifiStatus(detection.getWiFiStatus());
        // Start and end both receive the one WiFi status of the detection.
        mWifiInfoEnd.setWifiStatus(detection.getWiFiStatus());

        // Technology
        mTechnologyStart = new EQTechnologyKpiPart(detection.getNetworkGeneration());
        // The technology parts are replaced outright rather than updated, so start and end are
        // distinct objects holding the same generation.
        mTechnologyEnd = new EQTechnologyKpiPart(detection.getNetworkGeneration());

        // Radio
        mRadioInfoStart.setNetState(detection.getNetstate());
        // Start and end radio parts get the same network state.
        mRadioInfoEnd.setNetState(detection.getNetstate());

        // Activity
        mActivity.setActivityType(detection.getActivityType());


        // Scenario and session ids both take the detection timestamp. For example, a detection
        // stamped 1700 gives mScenarioId = 1700 and mSessionId = 1700, so the two ids of such a
        // kpi are always equal.
        mScenarioId = detection.getTimestamp();
        mSessionId = detection.getTimestamp();

        // Replaces the default part from the field initializer with one carrying the detection's
        // values, in the same argument order as the other constructors.
        mKpiPart = new EQHandsFreeKpiPart(detection.getCallStatus(), detection.isScreenOn(), detection.getCount(), detection.getDuration(), detection.getHandsFreeType(), detection.getProximityType(), detection.getTimestamp());

    }

    /**
     * Constructs a new {@link EQHandsFreeKpi}.
     *
     */
    public EQHandsFreeKpi(HandsFreeVoiceStatus voiceStatus, Boolean isScreenOn, EQActivityType activityType, int count, long duration, HandsFreeType handsFreeType,
                          EQNetworkStatus mNetstate, EQNetworkGeneration networkGenerationStart, ProximityType nearHead, Long timestamp, EQWiFiStatus wifiSate) {
        // -- Invoke super constructor
        super(EQService.HANDSFREE_DETECTION, EQServiceMode.SLM);

        // -- Wifi
        mWifiInfoStart.setWifiStatus(wifiSate);
        // The single wifiSate argument fills both the start and end WiFi parts.
        mWifiInfoEnd.setWifiStatus(wifiSate);
        // -- Technology
        mTechnologyStart = new EQTechnologyKpiPart(networkGenerationStart);
        // One network generation argument feeds both the start and end technology parts.
        mTechnologyEnd = new EQTechnologyKpiPart(networkGenerationStart);

        // -- Radio
        mRadioInfoStart.setNetState(mNetstate);
        // The mNetstate argument here is a parameter, not a field, and it is copied into both
        // radio parts.
        mRadioInfoEnd.setNetState(mNetstate);

        // Writes into the activity part left by the base constructor rather than a new one.
        mActivity.setActivityType(activityType);

        // A null timestamp or isScreenOn is passed through as is, because these parameters are
        // boxed types.
        mKpiPart = new EQHandsFreeKpiPart(voiceStatus, isScreenOn, count, duration, handsFreeType, nearHead, timestamp);
    }

    public static Builder newBuilder() {
        // Starts from an empty builder: all reference fields are null, mGroupId and mId are 0, and
        // mSent is false until set.
        return new Builder();
    }

    public static Builder newBuilder(EQHandsFreeKpi kpi) {
        // Copies every field of kpi into a new builder by reference. Apart from any copying the
        // base setters may do, a kpi built from it shares objects such as mKpiPart and the raw
        // data collection with the source, so changing one changes the other.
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
                .setDeviceInformationKpiPart(kpi.mDeviceInformationKpiPart)
                .setId(kpi.mId)
                .setKpiPart(kpi.mKpiPart);
    }

    /**
     * The base class runs its no-argument constructor, and each field is then overwritten from the
     * builder, including nulls. Fields with base setters go through them, while version, service
     * name, timezone, connection id, raw data, id and part are assigned directly.
     */
    private EQHandsFreeKpi(Builder builder) {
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
        // The database id is copied, so a kpi built from newBuilder(kpi) carries the same primary
        // key as its source.
        mId = builder.mId;
        // Assigned with no null check. If the builder never received a part, the getters below
        // that read mKpiPart would throw.
        mKpiPart = builder.mKpiPart;
    }

    /*
    GETTERS
     */
    public EQHandsFreeKpiPart getKpiPart() {
        // Returns the live part object, not a copy, so changes made through it show up in this
        // kpi.
        return mKpiPart;
    }

    public ProximityType getProximityType() {
        // Delegates to the part with no null guard, unlike getUserActivity.
        return mKpiPart.getProximityType();
    }

    public HandsFreeVoiceStatus getVoiceState() {
        // The voice state is the part's call status.
        return mKpiPart.getCallStatus();
    }

    public HandsFreeType getHandsFreeType() {
        return mKpiPart.getHandsFreeType();
    }

    public Boolean isScreenOn() {
        // Boxed, so it may return null when the part was built with a null screen flag.
        return mKpiPart.getScreenOn();
    }

    public EQActivityType getUserActivity() {
        // Returns null when no activity part is set, instead of throwing.
        return mActivity != null ? mActivity.getActivityType() : null;
    }

    @Override
    public long getDuration() {
        // Duration comes only from the hands-free part.
        return mKpiPart.getDuration();
    }

    public Integer getEventsCount() {
        // The count of detected events as stored in the part.
        return mKpiPart.getCount();
    }

    /*
    TO STRING
     */
    @Override
    public String getFormattedKpi() {
        // The text shows only the hands-free part's toString, so no inherited WiFi, radio or
        // activity data appears in it.
        return mKpiPart.toString();
    }

    @Override
    public int getId() {
        // Returns the constant 0 and does not read mId.
        return 0;
    }

    /**
     * Mutable holder whose public fields mirror the kpi. Setters store references without checks
     * and return the builder for chaining. build() may be called more than once, and each call
     * yields a new kpi that shares the same referenced objects.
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
         * Primitive fields here (mGroupId, mSent, mId) fall back to 0 or false when not set, while
         * the boxed ones stay null.
         */
        public int mGroupId;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public int mId;
        public EQHandsFreeKpiPart mKpiPart;

        public EQHandsFreeKpi build() {
            // Goes through the private constructor, which copies every builder field in turn.
            return new EQHandsFreeKpi(this);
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

        public Builder setRawData(Collection<EQRawDataBase> val) {
            // Keeps the caller's collection itself, so later changes to it are seen by any kpi
            // built afterwards.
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

        public Builder setId(int val) {
            // Setting a nonzero id makes the built kpi point at an existing primary key rather
            // than a fresh one.
            mId = val;
            return this;
        }

        public Builder setKpiPart(EQHandsFreeKpiPart val) {
            // A null value here leaves the built kpi without a part.
            mKpiPart = val;
            return this;
        }
    }
}

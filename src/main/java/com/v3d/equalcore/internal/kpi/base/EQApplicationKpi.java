/*
 * Holds one application usage record (name, package, version, foreground and run time, upload and
 * download activity time and volume) as an ORMLite row in table application_kpi. The row links to
 * a separate application part row. Most getters read through getApplicationKpiPart(), which
 * recreates the part if it is null, so callers always get a non-null part. Instances come from the
 * mode constructor, from the no-argument constructor, or from Builder.
 * newBuilder(EQApplicationKpi) copies every field reference of an existing record into a Builder,
 * and build() then pushes them back through the base-class setters.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQApplicationData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQApplicationKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

@DatabaseTable(tableName = "application_kpi")
public class EQApplicationKpi extends EQKpiBaseFull implements EQApplicationData {

	public static final long serialVersionUID = 1L;

	/**
	 * Generated by the database on insert. Builder.setId and the copy path can also write it, so a
	 * copy built from a stored record carries the same key.
	 */
	@DatabaseField(generatedId = true, columnName = "application_id")
	public int mId;

	/**
	 * foreignAutoCreate inserts the part row when this record is created, and foreignAutoRefresh
	 * loads it back on query. The column definition makes the database delete this row when its
	 * part row is deleted. The initializer runs in every constructor, so a fresh record starts
	 * with an empty part rather than null.
	 */
	@DatabaseField(columnName = "application_kpipart", foreign = true, foreignAutoRefresh = true, canBeNull = false, foreignAutoCreate = true, columnDefinition = "integer references application_kpipart (application_part_id) on delete cascade")
	public EQApplicationKpiPart mApplicationKpiPart = new EQApplicationKpiPart();
	
	@Override
	public int getId() {
		return mId;
	}
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	/**
	 * Lazy repair for a null part, which can come from setApplicationKpiPart(null) or from a
	 * Builder whose part was never set. Every delegating getter below goes through here, so none
	 * of them sees a null part. The replacement is a new empty part that is not yet saved.
	 */
	public EQApplicationKpiPart getApplicationKpiPart() {		
		if(mApplicationKpiPart == null)
			mApplicationKpiPart = new EQApplicationKpiPart();
		
		return mApplicationKpiPart;
	}
	
	public String getAppName() {
		return getApplicationKpiPart().getAppName();
	}
	
	public String getAppPackage() {
		return getApplicationKpiPart().getAppPackage();
	}
	
	public String getAppVersion() {
		return getApplicationKpiPart().getAppVersion();
	}

	/**
	 * Background time is reported from the part's run time, not a dedicated background field. Each
	 * time getter converts its value through intValue() before widening to long.
	 */
	public long getBgTime() {
		return getApplicationKpiPart().getRunTime().intValue();
	}

	public long getDownloadTime() {
		return getApplicationKpiPart().getActivityTimeDo().intValue();
	}

	public long getFgTime() {
		return getApplicationKpiPart().getFgTime().intValue();
	}
	
	/**
	 * Formatting is delegated entirely to the application part; nothing from the base-class fields
	 * is added here.
	 */
	@Override
	public String getFormattedKpi() {
		return getApplicationKpiPart().formatKpi();
	}

	public long getUploadTime() {
		return getApplicationKpiPart().getActivityTimeUp().intValue();
	}

	public long getVolumeDo() {
		return getApplicationKpiPart().getVolDo();
	}

	public long getVolumeUp() {
		return getApplicationKpiPart().getVolUp();
	}
	
	/**
	 * Always returns 0, whatever values the part holds.
	 */
	@Override
	public long getDuration() {
		return 0;
	}

	public boolean isForeground() {
		return getApplicationKpiPart().isForeground();
	}
	
	public void setApplicationKpiPart(EQApplicationKpiPart applicationKpiPart) {
		mApplicationKpiPart = applicationKpiPart;
	}
	
	/**
	 * Fixes the service to APPLICATION and the aggregate priority to BEARER_AND_WIFI; only the
	 * mode varies per caller.
	 */
	public EQApplicationKpi(EQServiceMode mode) {
		super(EQService.APPLICATION, mode, EQPriorirtyAggregate.BEARER_AND_WIFI);
	}

	/**
	 * Copies references, not contents: the Builder receives the same part objects as myKpi.
	 * Because setApplicationKpiPart assigns directly, a record built from this Builder shares its
	 * application part with myKpi, and a change to one shows in the other. The id is copied as
	 * well.
	 */
	public static Builder newBuilder(EQApplicationKpi myKpi) {
        Builder builder = newBuilder();

        builder.setActivity(myKpi.mActivity);
        builder.setRadioInfoStart(myKpi.mRadioInfoStart);
        builder.setRadioInfoEnd(myKpi.mRadioInfoEnd);
        builder.setWifiInfoStart(myKpi.mWifiInfoStart);
        builder.setWifiInfoEnd(myKpi.mWifiInfoEnd);
        builder.setTechnologyStart(myKpi.mTechnologyStart);
        builder.setTechnologyEnd(myKpi.mTechnologyEnd);
        builder.setSessionId(myKpi.mSessionId);
        builder.setScenarioId(myKpi.mScenarioId);
        builder.setBatteryInfoStart(myKpi.mBatteryInfoStart);
        builder.setBatteryInfoEnd(myKpi.mBatteryInfoEnd);
        builder.setSimInfos(myKpi.mSimInfos);
        builder.setGpsInfos(myKpi.mGpsInfos);
        builder.setCustomKpiPart(myKpi.mCustomKpiPart);
        builder.setKpiVersion(myKpi.mKpiVersion);
        builder.setService(myKpi.mService);
        builder.setServiceName(myKpi.mServiceName);
        builder.setTimezoneId(myKpi.mTimezoneId);
        builder.setMode(myKpi.mMode);
        builder.setConnectionId(myKpi.mConnectionId);
        builder.setIteration(myKpi.mIteration);
        builder.setCampaignId(myKpi.mCampaignId);
        builder.setGroupId(myKpi.mGroupId);
        builder.setEventId(myKpi.mEventId);
        builder.setRawData(myKpi.mRawData);
        builder.setSent(myKpi.mSent);
        builder.setDeviceInformationKpiPart(myKpi.mDeviceInformationKpiPart);
        builder.setNetworkInfos(myKpi.mNetworkInfos);
        builder.setId(myKpi.mId);
        // This reads the field directly, not getApplicationKpiPart(), so a null part stays null in
        // the copy until the copy's getter recreates it.
        builder.setApplicationKpiPart(myKpi.mApplicationKpiPart);
        
        return builder;
    }

    /**
     * The no-argument form leaves service, mode and priority unset by this class; the mode
     * constructor or the Builder is needed for those. ORMLite uses a no-argument constructor to
     * build objects from rows.
     */
    @Deprecated
    public EQApplicationKpi() {}

    /**
     * The field initializer creates an empty part before this body runs. The last step then
     * overwrites it with the builder's value, which may be null. Most fields go through base-class
     * setters, while a few are written straight into fields.
     */
    private EQApplicationKpi(Builder builder) {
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
        // Written directly instead of through a setter, as are mServiceName, mTimezoneId,
        // mConnectionId and mRawData below.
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
        // Sets the database key from the builder; it stays 0 unless setId was called or the
        // builder came from newBuilder(EQApplicationKpi).
        mId = builder.mId;
        // Must stay last so the builder's part replaces the empty one from the field initializer.
        setApplicationKpiPart(builder.mApplicationKpiPart);
    }

    /**
     * Builds EQApplicationKpi instances.
     */
    public static final class Builder {
        /**
         * All fields are public and mutable, and each setter returns this for chaining. Unset
         * object fields stay null, while mGroupId and mId default to 0 and mSent to false.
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
         * Primitive, so an unset group id arrives as 0 rather than null, unlike the boxed
         * mConnectionId, mIteration and mCampaignId.
         */
        public int mGroupId;
        public EQKpiEvents mEventId;
        public Collection<EQRawDataBase> mRawData;
        public boolean mSent;
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
        public EQNetworkKpiPart mNetworkInfos;
        public int mId;
        public EQApplicationKpiPart mApplicationKpiPart;

        /**
         * Can be called more than once; each call makes a new record, but all of them hold the
         * same part references stored in this builder.
         */
        public EQApplicationKpi build() {
            return new EQApplicationKpi(this);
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

        /**
         * Stored as given; a null here yields a record whose part is recreated empty on first
         * access through getApplicationKpiPart().
         */
        public Builder setApplicationKpiPart(EQApplicationKpiPart applicationKpiPart) {
            mApplicationKpiPart = applicationKpiPart;
            return this;
        }

        /**
         * Private, so builders come only from the two newBuilder factories.
         */
        private Builder() {}
    }
}

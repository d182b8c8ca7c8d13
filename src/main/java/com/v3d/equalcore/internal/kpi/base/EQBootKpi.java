/*
 * Represents one boot event as a KPI record that ORMLite stores in the boot_kpi table, with a boot
 * flag and a device part linked by foreign key. The device part is created, refreshed and
 * cascade-deleted together with the row. The flag constructor fixes the service to BOOT, the mode
 * to SSM and the aggregation priority to BEARER_AND_WIFI. The nested Builder instead carries every
 * field it lists, and newBuilder(kpi) seeds it from an existing record so an edited copy can be
 * built. getFormattedKpi joins the flag code and the device part's formatted text with a
 * semicolon, and the duration is always zero.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQDeviceKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * BOOT KPI
 * 
 */
@DatabaseTable(tableName = "boot_kpi")
public class EQBootKpi extends EQKpiBaseFull {

	public static final long serialVersionUID = 1L;

	/** Service name. **/
	public static final String SERVICE_NAME = "I";
	
	/** KPI version **/
	public static final String KPI_VERSION = "10.0.9";
	
	/** Device kpi part. **/
	@DatabaseField(columnName = "device_kpipart", canBeNull = false, foreign = true, columnDefinition = "integer references device_kpipart (device_part_id) on delete cascade", foreignAutoCreate = true, foreignAutoRefresh = true)
	public EQDeviceKpiPart mDeviceKpiPart = new EQDeviceKpiPart();

	/** Event of the KPI. **/
	@DatabaseField(columnName = "boot_flag", dataType = DataType.ENUM_STRING)
	public EQBootFlag mEvent = EQBootFlag.UNKNOWN;
	
	/** Used for ORMLite to save the object. **/
	@DatabaseField(columnName = "boot_id", generatedId = true)
	public int mId;

	/** Best customer bearer. **/
	public Integer mBestCustomerBearer = null;

    /**
     * mBestCustomerBearer has no DatabaseField annotation, so ORMLite does not store it. A record
     * reloaded from boot_kpi returns null here until the value is set again.
     */
    public Integer getBestCustomerBearer() {
        return mBestCustomerBearer;
    }

    /**
	 * @return the mDeviceKpiPart
	 */
	public EQDeviceKpiPart getDeviceKpiPart() {
		// Returns the held part object itself, so changes made through it show up in this KPI and
		// in what ORMLite later saves.
		return mDeviceKpiPart;
	}

	/**
	 * @return the mEvent
	 */
	public EQBootFlag getEvent() {
		// Stays UNKNOWN after the no-arg constructor or a null flag passed to the flag
		// constructor. A builder can still leave it null.
		return mEvent;
	}

	@Override
	public String getFormattedKpi() {
		// Both mEvent and the device part must be non-null here. Builder-made records can carry
		// nulls, and that would fail at this call.
		StringBuilder sb = new StringBuilder();
		// Produces "<flag code>;<device part text>". For example, code C and device text "a;b"
		// give "C;a;b", so the flag is always the first field.
		sb.append(mEvent.getCode()).append(";").append(getDeviceKpiPart().formatKpi());
		return sb.toString();
	}

	@Override
	public int getId() {
		// mId is filled by ORMLite on insert because of generatedId. It stays 0 on a record that
		// has not been saved, unless a builder copied an id in.
		return mId;
	}

    /**
     * Only changes memory, since this field is not a column.
     */
    public void setBestCustomerBearer(Integer best_customer_bearer) {
        this.mBestCustomerBearer = best_customer_bearer;
    }

    /**
	 * Default constructor needed by ORMLite.
	 */
	@Deprecated
	public EQBootKpi() {
		// ORMLite calls this by reflection and then fills the columns. Until then the field
		// initializers apply: the flag is UNKNOWN and the device part is a new empty part.
		super();
	}

	/**
	 * Create a new object only referenced by flag parameter.
	 * 
	 * @param event
	 *            flag signaling a boot KPI.
	 */
	public EQBootKpi(EQBootFlag event) {

		// Runs before the null check, so service, mode and priority are set even when the flag is
		// rejected.
		super(EQService.BOOT, EQServiceMode.SSM, EQPriorirtyAggregate.BEARER_AND_WIFI);

		// Check parameter
		if (event == null) {
			// A null flag is logged and not thrown. The object stays usable with the UNKNOWN flag.
			EQLog.e("V3D-EQ-BOOT", "Parameter can't be null (BootFlag)");
			return;
		}

		// Assign values
		mEvent = event;
	}

	/**
	 * Mutable holder with public fields. Each setter returns the same builder so calls can be
	 * chained, and build hands the whole builder to the private constructor.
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
		 * Primitive fields such as mGroupId, mSent and mId default to 0 or false when never set.
		 */
		public int mGroupId;
		public EQKpiEvents mEventId;
		public Collection<EQRawDataBase> mRawData;
		public boolean mSent;
		public DeviceInformationKpiPart mDeviceInformationKpiPart;
		public EQNetworkKpiPart mNetworkInfos;
		public int mId;
		public EQDeviceKpiPart mDeviceKpiPart;
		public EQBootFlag mEvent;
		public Integer mBestCustomerBearer;

		public Builder() {
		}
		
		/**
		 * Each call makes a new KPI. Every KPI built this way shares the same part objects and
		 * raw-data collection held by the builder.
		 */
		public EQBootKpi build() {
			return new EQBootKpi(this);
		}

		public Builder setActivity(EQActivityKpiPart activity) {
			this.mActivity = activity;
			return this;
		}

		public Builder setRadioInfoStart(EQRadioKpiPart radioInfoStart) {
			this.mRadioInfoStart = radioInfoStart;
			return this;
		}

		public Builder setRadioInfoEnd(EQRadioKpiPart radioInfoEnd) {
			this.mRadioInfoEnd = radioInfoEnd;
			return this;
		}

		public Builder setWifiInfoStart(EQWiFiKpiPart wifiInfoStart) {
			this.mWifiInfoStart = wifiInfoStart;
			return this;
		}

		public Builder setWifiInfoEnd(EQWiFiKpiPart wifiInfoEnd) {
			this.mWifiInfoEnd = wifiInfoEnd;
			return this;
		}

		public Builder setTechnologyStart(EQTechnologyKpiPart technologyStart) {
			this.mTechnologyStart = technologyStart;
			return this;
		}

		public Builder setTechnologyEnd(EQTechnologyKpiPart technologyEnd) {
			this.mTechnologyEnd = technologyEnd;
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

		public Builder setBatteryInfoStart(EQBatteryKpiPart batteryInfoStart) {
			this.mBatteryInfoStart = batteryInfoStart;
			return this;
		}

		public Builder setBatteryInfoEnd(EQBatteryKpiPart batteryInfoEnd) {
			this.mBatteryInfoEnd = batteryInfoEnd;
			return this;
		}

		public Builder setSimInfos(EQSimKpiPart simInfos) {
			this.mSimInfos = simInfos;
			return this;
		}

		public Builder setGpsInfos(EQGpsKpiPart gpsInfos) {
			this.mGpsInfos = gpsInfos;
			return this;
		}

		public Builder setCustomKpiPart(EQCustomKpiPart customKpiPart) {
			this.mCustomKpiPart = customKpiPart;
			return this;
		}

		public Builder setKpiVersion(String kpiVersion) {
			this.mKpiVersion = kpiVersion;
			return this;
		}

		public Builder setService(EQService service) {
			this.mService = service;
			return this;
		}

		public Builder setServiceName(String serviceName) {
			this.mServiceName = serviceName;
			return this;
		}

		public Builder setTimezoneId(String timezoneId) {
			this.mTimezoneId = timezoneId;
			return this;
		}

		public Builder setMode(EQServiceMode mode) {
			this.mMode = mode;
			return this;
		}

		public Builder setConnectionId(Integer connectionId) {
			this.mConnectionId = connectionId;
			return this;
		}

		public Builder setIteration(Integer iteration) {
			this.mIteration = iteration;
			return this;
		}

		public Builder setCampaignId(Integer campaignId) {
			this.mCampaignId = campaignId;
			return this;
		}

		public Builder setGroupId(int groupId) {
			this.mGroupId = groupId;
			return this;
		}

		public Builder setEventId(EQKpiEvents eventId) {
			this.mEventId = eventId;
			return this;
		}

		public Builder setRawData(Collection<EQRawDataBase> rawData) {
			this.mRawData = rawData;
			return this;
		}

		public Builder setSent(boolean sent) {
			this.mSent = sent;
			return this;
		}

		public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart deviceInformationKpiPart) {
			this.mDeviceInformationKpiPart = deviceInformationKpiPart;
			return this;
		}

		public Builder setNetworkInfos(EQNetworkKpiPart networkInfos) {
			this.mNetworkInfos = networkInfos;
			return this;
		}

		/**
		 * A null id is ignored, so mId keeps its earlier value, which is 0 for a fresh builder.
		 */
		public Builder setId(Integer id) {
			if (null != id) {
				this.mId = id;
			}
			return this;
		}

		public Builder setDeviceKpiPart(EQDeviceKpiPart deviceKpiPart) {
			this.mDeviceKpiPart = deviceKpiPart;
			return this;
		}

		public Builder setEvent(EQBootFlag event) {
			this.mEvent = event;
			return this;
		}

		public Builder setBestCustomerBearer(Integer bestCustomerBearer) {
			this.mBestCustomerBearer = bestCustomerBearer;
			return this;
		}
	}

	/**
	 * A blank builder leaves every reference field null, including mEvent and mDeviceKpiPart. Set
	 * those before build if getFormattedKpi will be used.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * kpi must be non-null. The copy is shallow: parts, raw data and other references point to the
	 * same objects as in kpi.
	 */
	public static Builder newBuilder(EQBootKpi kpi) {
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
		builder.mNetworkInfos = kpi.mNetworkInfos;
		// The source's database id is copied too, so the built record carries the same boot_id as
		// kpi.
		builder.mId = kpi.mId;
		builder.mDeviceKpiPart = kpi.mDeviceKpiPart;
		builder.mEvent = kpi.mEvent;
		builder.mBestCustomerBearer = kpi.mBestCustomerBearer;
		return builder;
	}

	/**
	 * Calls the superclass no-arg constructor, not the one used by the flag constructor. Service
	 * and mode therefore come only from the builder, and stay null if it never set them.
	 */
	private EQBootKpi(Builder builder) {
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
		// Field initializers have already run, so these two assignments replace the default part
		// and the UNKNOWN flag with the builder's values, which may be null.
		mDeviceKpiPart = builder.mDeviceKpiPart;
		mEvent = builder.mEvent;
		// Goes through the public setter like most fields. mKpiVersion, mServiceName, mTimezoneId,
		// mConnectionId, mRawData, mId, mDeviceKpiPart and mEvent are instead assigned directly.
		setBestCustomerBearer(builder.mBestCustomerBearer);
	}

	@Override
	public long getDuration() {
		// The KPI records a single moment, so zero is returned whatever start and end parts are
		// set.
		return 0;
	}
}

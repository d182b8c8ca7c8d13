package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQHttpData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQHttpKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQIpAddressKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

/**
 * Kpi representing HTTP Transfer measurement<br/>
 * Fill object with new Builder : {@link EQHttpKpi#newBuilder()}
 *
 */
@DatabaseTable(tableName = "http_kpi")
public class EQHttpKpi extends EQKpiBaseFull implements EQHttpData {

	public static final long serialVersionUID = 1L;

	/**
	 * HTTP KPI transfer data : {@link EQHttpKpiPart}
	 */
	@DatabaseField(columnName = "http_kpipart", canBeNull = false, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true, columnDefinition = "integer references http_kpipart (http_part_id) on delete cascade")
	public EQHttpKpiPart mHttpKpiPart = new EQHttpKpiPart();

	/**
	 * IP and operator infos : {@link EQIpAddressKpiPart}
	 */
	@DatabaseField(columnName = "http_ip_address_kpipart", canBeNull = false, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
	public EQIpAddressKpiPart mIpAddressKpiPart = new EQIpAddressKpiPart();

	/**
	 * Kpi id in DB
	 */
	@DatabaseField(columnName = "http_id", generatedId = true)
	public int mId;
	

	// **************************************************************************************************
	//
	//					Constructor Part
	//
	// **************************************************************************************************

	/**
	 * @param serviceMode Service mode for this KPI
	 */
	public EQHttpKpi(EQServiceMode serviceMode)
	{
		// Every KPI made through this constructor is an HTTP service KPI with the BEARER_AND_WIFI
		// aggregate priority. Only the service mode varies.
		super(EQService.HTTP, serviceMode, EQPriorirtyAggregate.BEARER_AND_WIFI);
	}
	
	/**
	 * Create new builder from current object. Used to copy and modify current object
	 * @param initialKpi the initial kpi
	 * @return The builder object to set specific parts of the KPI.
	 */
	public static Builder newBuilder(EQHttpKpi initialKpi)
	{
		Builder b = new Builder();

		// Only references are copied. The part objects are shared between the original KPI, this
		// builder and any KPI built from it, so changing a part through one changes it in all of
		// them.
		b.mActivity 				= initialKpi.mActivity;
		b.mRadioInfoStart 			= initialKpi.mRadioInfoStart;
		b.mRadioInfoEnd 			= initialKpi.mRadioInfoEnd;
		b.mWifiInfoStart 			= initialKpi.mWifiInfoStart;
		b.mWifiInfoEnd 				= initialKpi.mWifiInfoEnd;
		b.mTechnologyStart 			= initialKpi.mTechnologyStart;
		b.mTechnologyEnd 			= initialKpi.mTechnologyEnd;
		b.mSessionId 				= initialKpi.mSessionId;
		b.mScenarioId 				= initialKpi.mScenarioId;
		b.mBatteryInfoStart			= initialKpi.mBatteryInfoStart;
		b.mBatteryInfoEnd			= initialKpi.mBatteryInfoEnd;
		b.mSimInfos 				= initialKpi.mSimInfos;
		b.mGpsInfos 				= initialKpi.mGpsInfos;
		b.mCustomKpiPart			= initialKpi.mCustomKpiPart;

		b.mKpiVersion				= initialKpi.mKpiVersion;
		b.mService 					= initialKpi.mService;
		b.mServiceName 				= initialKpi.mServiceName;
		b.mTimezoneId 				= initialKpi.mTimezoneId;
		b.mMode 					= initialKpi.mMode;
		b.mConnectionId 			= initialKpi.mConnectionId;
		b.mIteration 				= initialKpi.mIteration;
		b.mCampaignId 				= initialKpi.mCampaignId;
		b.mGroupId 					= initialKpi.mGroupId;
		b.mEventId 					= initialKpi.mEventId;
		b.mRawData 					= initialKpi.mRawData;
		b.mSent 					= initialKpi.mSent;
		b.mDeviceInformationKpiPart = initialKpi.mDeviceInformationKpiPart;

		// The copy keeps the database id, so a KPI built from this builder points at the same
		// http_kpi row as the original instead of a new generated one.
		b.mId 						= initialKpi.mId;
		b.mNetworkInfos 			= initialKpi.mNetworkInfos;
		b.mHttpKpiPart 				= initialKpi.mHttpKpiPart;
		b.mIpAddressKpiPart 		= initialKpi.mIpAddressKpiPart;

		return b;
	}
	
	/**
	 * @return The builder object to set specific parts of the KPI. 
	 */
	public static Builder newBuilder()
	{
		return new Builder();
	}

	
	


	@Override
	public long getActivityTimeA() {
		// Reads the part through the getter, so a subclass overriding getHttpKpiPart changes every
		// derived value below.
		EQHttpKpiPart part = getHttpKpiPart();
		// A missing transfer time is reported as 0 rather than null, so callers cannot tell "not
		// measured" from a zero duration.
		if(part.getTransferTime() != null)
		{
			return part.getTransferTime();
		}
		else
		{
			return 0l;
		}
	}



	public long getActivityTimeB() {
		EQHttpKpiPart part = getHttpKpiPart();
		// Same rule as activity time A: a null transfer time B becomes 0.
		if(part.getTransferTimeB() != null)
		{
			return part.getTransferTimeB();
		}
		else
		{
			return 0l;
		}
	}



	public long getAvgLatency() {
		return getHttpKpiPart().getAvgLatency();
	}

	/**
	 * Average throughput.
	 * @return The average throughput (A) specific to the kpi.
	 */
	public double getAvgThroughput() {
		// The value passes through float before widening to double, so it carries only float
		// precision. For example, 0.1 comes back as 0.10000000149011612.
		return getHttpKpiPart().getAvgThA().floatValue();
	}

	/**
	 * Upload or download
	 * @return The direction of the transfer.
	 */
	public int getDirection() {
    	return getHttpKpiPart().getDirection();
	}

	@Override
	public long getDuration() {
		// Duration and session time are the same value, both taken from the HTTP part.
		return getSessionTime();
	}
	
	@Override
	public String getFormattedKpi() {
		// The HTTP part fields always come first, then the IP address part fields, joined by a
		// single ";". Readers of this string rely on that order.
		String formattedKpi = getHttpKpiPart().formatKpi() + ";" + getIpAddressKpiPart().formatKpi();
		return formattedKpi;
	}

	/**
	 * HTTP kpi part for this kpi
	 * @return The part.
	 */
	public EQHttpKpiPart getHttpKpiPart() {
		return mHttpKpiPart;
	}



	@Override
	public int getId() {
		return mId;
	}

	/**
	 * Ip and operator informations
	 * @return The information part.
	 */
	public EQIpAddressKpiPart getIpAddressKpiPart() {
		return mIpAddressKpiPart;
	}

	/**
	 * Max latency value
	 * @return The max latency
	 */
	public long getMaxLatency() {
		return getHttpKpiPart().getMaxLatency();
	}

	/**
	 * Max Throughput
	 * @return The max throughput
	 */
	public double getMaxThroughput() {
		// Narrowed to float and widened back, like the average throughput.
		return getHttpKpiPart().getMaxTh().floatValue();
	}

	/**
	 * Min latency value
	 * @return The min latency
	 */
	public long getMinLatency() {
		return getHttpKpiPart().getMinLatency();
	}

	/**
	 * Min Throughput
	 * @return The min throughput
	 */
	public double getMinThroughput() {
		// Narrowed to float and widened back, like the average throughput.
		return getHttpKpiPart().getMinTh().floatValue();
	}

	/**
	 * Number of sockets active
	 * @return The number of active sockets.
	 */
	public int getNbSocketsActive() {
		return getHttpKpiPart().getNbActiveSockets();
	}

	/**
	 * Number of sockets configured
	 * @return The number of configured sockets.
	 */
	public int getNbSocketsConfig() {
		return getHttpKpiPart().getNbSockets();
	}

	@Override
	public long getSessionTime() {
		return getHttpKpiPart().getSessionTime();
	}

	/**
	 * Size of the transfer
	 * @return The size of the transfer.
	 */
	public long getSize() {
    	return getHttpKpiPart().getAbstractSize().longValue();
	}

	@Override
	public int getTerminationCode() {
		// The termination code is the end id stored in the HTTP part.
		return getHttpKpiPart().getEndId();
	}

	/**
	 * Type of transfer.
	 * @return The type of the data transfer.
	 */
	public int getType() {
		return getHttpKpiPart().getType();
	}

	/**
	 * Get the URL to transfer.
	 * @return The url. Returns null if malformed url.
	 */
	public URL getUrl() {

		// A malformed URL string yields null instead of an exception, so callers must check for
		// null.
		URL url = null;
		try {
			// The URL object is rebuilt from the stored string on every call.
			url = new URL(this.getHttpKpiPart().getUrl());
		} catch (MalformedURLException e) {
			url = null;
		}
		return url;

	}

	/**
	 * Volume of data transfer
	 * @return The volume of the data transfer.
	 */
	public long getVolume() {
		return getHttpKpiPart().getVolume();
	}

	/**
	 * @param mHttpKpiPart the mHttpKpiPart to set
	 */
	public void setHttpKpiPart(EQHttpKpiPart mHttpKpiPart) {
		// This replaces the part reference only. Saving the KPI afterwards links the row to this
		// part instead of the previous one.
		this.mHttpKpiPart = mHttpKpiPart;
	}


	// **************************************************************************************************
	//
	//					DB forced constructor
	//
	// **************************************************************************************************

	/**
	 * Default constructor for OrmLite 
	 */
	@Deprecated
	public EQHttpKpi(){};

	/**
	 * Construct the object from a builder
	 * @param builder Builder
	 */
	private EQHttpKpi(Builder builder)
	{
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

		// Version, service name, timezone, connection id, raw data, id and the IP address part are
		// assigned directly. The other values go through the base class setters.
		mKpiVersion					= builder.mKpiVersion;
		setService(builder.mService);
		mServiceName 				= builder.mServiceName;
		mTimezoneId 				= builder.mTimezoneId;
		setMode(builder.mMode);
		mConnectionId 				= builder.mConnectionId;
		setIteration(builder.mIteration);
		setCampaignId(builder.mCampaignId);
		setGroupId(builder.mGroupId);
		setEventId(builder.mEventId);
		mRawData 					= builder.mRawData;
		setSent(builder.mSent);
		setDeviceInformationKpiPart(builder.mDeviceInformationKpiPart);

		setNetworkInfos(builder.mNetworkInfos);
		mId 						= builder.mId;
		// Field initializers run before this body. A builder that never set the HTTP or IP address
		// part therefore replaces the default empty parts with null.
		setHttpKpiPart(builder.mHttpKpiPart);
		mIpAddressKpiPart 			= builder.mIpAddressKpiPart;
	}

	/**
	 * Builder for HTTP KPI
	 *
	 */
	public static final class Builder
	{
		/**
		 * Builder fields are public and start as null, 0 or false. build() copies them as they
		 * are, with no check that any part was set.
		 */
		public String mKpiVersion;
		public EQService mService;
		public String mServiceName;
		public String mTimezoneId;
		public EQServiceMode mMode;
		public Integer mConnectionId;
		public Integer mIteration;	
		public Integer mCampaignId;
		public int mGroupId;
		public EQKpiEvents mEventId;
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
		public Collection<EQRawDataBase> mRawData;
		public boolean mSent;
		public EQNetworkKpiPart mNetworkInfos;
		public DeviceInformationKpiPart mDeviceInformationKpiPart;
		public int mId;
		public EQHttpKpiPart mHttpKpiPart;
		public EQIpAddressKpiPart mIpAddressKpiPart;

		/**
		 * Generate a {@link EQHttpKpi} using the builder.
		 * @return A full HTTP KPI from current builder.
		 */
		public EQHttpKpi build()
		{
			// Each call creates a new KPI, but all KPIs built from one builder share the same part
			// objects.
			return new EQHttpKpi(this);
		}

		/**
		 * @param activity Activity kpi part
		 * @return Current builder
		 * @see {@link EQActivityKpiPart}
		 */
		public Builder setActivity(EQActivityKpiPart activity) {
			this.mActivity = activity;
			return this;
		}

		/**
		 * @param batteryInfoEnd End Battery part
		 * @return Current builder
		 * @see {@link EQBatteryKpiPart}
		 */
		public Builder setBatteryInfoEnd(EQBatteryKpiPart batteryInfoEnd) {
			this.mBatteryInfoEnd = batteryInfoEnd;
			return this;
		}

		/**
		 * @param batteryInfoStart Start battery part
		 * @return Current builder
		 * @see {@link EQBatteryKpiPart}
		 */
		public Builder setBatteryInfoStart(EQBatteryKpiPart batteryInfoStart) {
			this.mBatteryInfoStart = batteryInfoStart;
			return this;
		}

		/**
		 * @param campaignId Campaign id
		 * @return Current builder
		 */
		public Builder setCampaignId(Integer campaignId) {
			this.mCampaignId = campaignId;
			return this;
		}

		/**
		 * @param connectionId connection id
		 * @return Current builder
		 */
		public Builder setConnectionId(Integer connectionId) {
			this.mConnectionId = connectionId;
			return this;
		}

		/**
		 * @param customKpiPart Custom kpi part
		 * @return Current builder
		 * @see {@link EQCustomKpiPart}
		 */
		public Builder setCustomKpiPart(EQCustomKpiPart customKpiPart) {
			this.mCustomKpiPart = customKpiPart;
			return this;
		}

		/**
		 * @param deviceInformationKpiPart Device part information
		 * @return Current builder
		 * @see {@link DeviceInformationKpiPart}
		 */
		public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart deviceInformationKpiPart) {
			this.mDeviceInformationKpiPart = deviceInformationKpiPart;
			return this;
		}

		/**
		 * @param eventId Event id
		 * @return Current builder
		 * @see {@link EQKpiEvents}
		 */
		public Builder setEventId(EQKpiEvents eventId) {
			this.mEventId = eventId;
			return this;
		}

		/**
		 * @param gpsInfos Gps information part
		 * @return Current builder
		 * @see {@link EQGpsKpiPart}
		 */
		public Builder setGpsInfos(EQGpsKpiPart gpsInfos) {
			this.mGpsInfos = gpsInfos;
			return this;
		}

		/**
		 * @param groupId Campaign group id
		 * @return Current builder
		 */
		public Builder setGroupId(int groupId) {
			this.mGroupId = groupId;
			return this;
		}

		/**
		 * @param htttpKpiPart HTTP Kpi part
		 * @return Current builder
		 * @see {@link EQHttpKpiPart}
		 */
		public Builder setHttpKpiPart(EQHttpKpiPart htttpKpiPart) {
			this.mHttpKpiPart = htttpKpiPart;
			return this;
		}

		/**
		 * @param id Kpi id in DB
		 * @return Current builder
		 * @see {@link EQHttpKpi#getId()}
		 */
		public Builder setId(int id) {
			this.mId = id;
			return this;
		}

		/**
		 * @param ipAddressKpiPart IP Parts and operator parts
		 * @return Current builder
		 * @see {@link EQIpAddressKpiPart}
		 */
		public Builder setIpAddressKpiPart(EQIpAddressKpiPart ipAddressKpiPart) {
			this.mIpAddressKpiPart = ipAddressKpiPart;
			return this;
		}

		/**
		 * @param iteration Iteration number
		 * @return Current builder
		 */
		public Builder setIteration(Integer iteration) {
			this.mIteration = iteration;
			return this;
		}

		/**
		 * @param kpiVersion kpi version
		 * @return Current builder
		 */
		public Builder setKpiVersion(String kpiVersion) {
			this.mKpiVersion = kpiVersion;
			return this;
		}

		/**
		 * @param mode Service mode
		 * @return Current builder
		 * @see {@link EQServiceMode}
		 */
		public Builder setMode(EQServiceMode mode) {
			this.mMode = mode;
			return this;
		}

		/**
		 * @param networkInfos Network part
		 * @return Current builder
		 * @see {@link EQNetworkKpiPart}
		 */
		public Builder setNetworkInfos(EQNetworkKpiPart networkInfos) {
			this.mNetworkInfos = networkInfos;
			return this;
		}

		/**
		 * @param radioInfoEnd Radio part at the End of test
		 * @return Current builder
		 * @see {@link EQRadioKpiPart}
		 */
		public Builder setRadioInfoEnd(EQRadioKpiPart radioInfoEnd) {
			this.mRadioInfoEnd = radioInfoEnd;
			return this;
		}

		/**
		 * @param radioInfoStart Radio part at start of test
		 * @return Current builder
		 * @see {@link EQRadioKpiPart}
		 */
		public Builder setRadioInfoStart(EQRadioKpiPart radioInfoStart) {
			this.mRadioInfoStart = radioInfoStart;
			return this;
		}

		/**
		 * @param rawData Raw data
		 * @return Current builder
		 */
		public Builder setRawData(Collection<EQRawDataBase> rawData) {
			this.mRawData = rawData;
			return this;
		}

		/**
		 * @param scenarioId Scenario id
		 * @return Current builder
		 */
		public Builder setScenarioId(Long scenarioId) {
			this.mScenarioId = scenarioId;
			return this;
		}

		/**
		 * @param sent Is sent or not to server
		 * @return Current builder
		 */
		public Builder setSent(boolean sent) {
			this.mSent = sent;
			return this;
		}

		/**
		 * @param service EQService
		 * @return Current builder
		 */
		public Builder setService(EQService service) {
			this.mService = service;
			return this;
		}

		/**
		 * @param serviceName Service name
		 * @return Current builder
		 */
		public Builder setServiceName(String serviceName) {
			this.mServiceName = serviceName;
			return this;
		}

		/**
		 * @param sessionId Session id
		 * @return Current builder
		 */
		public Builder setSessionId(Long sessionId) {
			this.mSessionId = sessionId;
			return this;
		}

		/**
		 * @param simInfos Sim part
		 * @return Current builder
		 * @see {@link EQSimKpiPart}
		 */
		public Builder setSimInfos(EQSimKpiPart simInfos) {
			this.mSimInfos = simInfos;
			return this;
		}

		/**
		 * @param technologyEnd Technology part at the End of test
		 * @return Current builder
		 * @see {@link EQTechnologyKpiPart}
		 */
		public Builder setTechnologyEnd(EQTechnologyKpiPart technologyEnd) {
			this.mTechnologyEnd = technologyEnd;
			return this;
		}

		/**
		 * @param technologyStart Technology part at the Start of test
		 * @return Current builder
		 * @see {@link EQTechnologyKpiPart}
		 */
		public Builder setTechnologyStart(EQTechnologyKpiPart technologyStart) {
			this.mTechnologyStart = technologyStart;
			return this;
		}

		/**
		 * @param timezoneId Timezone id
		 * @return Current builder
		 */
		public Builder setTimezoneId(String timezoneId) {
			this.mTimezoneId = timezoneId;
			return this;
		}

		/**
		 * @param wifiInfoEnd Wifi part at the End of test
		 * @return Current builder
		 * @see {@link EQWiFiKpiPart}
		 */
		public Builder setWifiInfoEnd(EQWiFiKpiPart wifiInfoEnd) {
			this.mWifiInfoEnd = wifiInfoEnd;
			return this;
		}

		/**
		 * @param wifiInfoStart Wifi part at the Start of test
		 * @return Current builder
		 * @see {@link EQWiFiKpiPart}
		 */
		public Builder setWifiInfoStart(EQWiFiKpiPart wifiInfoStart) {
			this.mWifiInfoStart = wifiInfoStart;
			return this;
		}


	}

}

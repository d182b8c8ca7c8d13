package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQVideoData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQIpAddressKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQVideoKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * Video KPI containing a {@link EQVideoKpiPart} and {@link EQIpAddressKpiPart}
 * 
 */
@DatabaseTable (tableName = "video_kpi")
public class EQVideoKpi extends EQKpiBaseFull implements EQVideoData
{
	/**
	 * Serial version ID used to check for {@link EQVideoKpi} compatibility when serializing
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * Video KPI Part
	 */
	@DatabaseField (columnName = "video_kpipart", canBeNull=false, foreign = true, foreignAutoCreate  = true, foreignAutoRefresh = true,  columnDefinition = "integer references video_kpipart (video_part_id) on delete cascade")
	public EQVideoKpiPart mVideoKpiPart = new EQVideoKpiPart();

	/**
	 * IP Address KPI Part
	 */
	@DatabaseField (columnName = "video_ip_address_kpipart", canBeNull=false, foreign = true, foreignAutoCreate  = true, foreignAutoRefresh = true,  columnDefinition = "integer references ipaddress_kpipart (ipaddress_part_id) on delete cascade")
	public EQIpAddressKpiPart mIpAddressKpiPart = new EQIpAddressKpiPart();

	/**
	 * Internal ID
	 */
	@DatabaseField (columnName = "video_id", generatedId = true)
	public int mId;


	@SuppressWarnings ("javadoc")
	@Override
	public int getId()
	{
		return mId;
	}

	public int getBufferingCount() {
		return getVideoKpiPart().getBufferingCount();
	}

	@Override
	public long getDuration() {
		// This returns the session time, not the clip length; getVideoDuration gives the clip
		// length, so keep the two apart when changing either one.
		return getSessionTime();
	}

	@Override
	public String getFormattedKpi()
	{
		// The output is the video fields first, then ';', then the IP address fields. Anything
		// that splits this string depends on that order.
		return getVideoKpiPart().formatKpi() + ";" + getIpAddressKpiPart().formatKpi();
	}

	public long getInitBufferingTime() {
		return getVideoKpiPart().getInitBufferingTime();
	}

	/**
	 * Get IP Address KPI Part
	 * @return IP Address KPI Part
	 */
	public EQIpAddressKpiPart getIpAddressKpiPart()
	{
		return mIpAddressKpiPart;
	}

	public long getRebufferingTime() {
		return getVideoKpiPart().getRebufferingTime();
	}

	public long getReproductionTime() {
		return getVideoKpiPart().getReproductionTime();
	}

	public long getServiceAccessTime() {
		return getVideoKpiPart().getServiceAccessTime();
	}

	public long getSessionTime() {
		return getVideoKpiPart().getSessionTime();
	}

	public int getTerminationCode() {
		// The termination code is the video part's end id, not a separate field.
		return getVideoKpiPart().getEndId();
	}

	public double getThroughputBuffering() {
		Double lThroughtputBuffering = getVideoKpiPart().getThroughputBuffering();
		// A missing measurement is reported as 0, so callers cannot tell an absent value from a
		// real zero throughput. The other throughput getters below follow the same rule.
		return (lThroughtputBuffering != null) ? lThroughtputBuffering : 0;

	}

	public double getThroughputMaxBuffering() {
		Double lThroughPutMaxBuffering = getVideoKpiPart().getThroughputMaxBuffering();
		return (lThroughPutMaxBuffering != null) ? lThroughPutMaxBuffering : 0;
	}

	public double getThroughputMaxReproduction() {
		Double lThroughPutMaxReproduction = getVideoKpiPart().getThroughputMaxReproduction();
		return (lThroughPutMaxReproduction != null) ? lThroughPutMaxReproduction : 0;
	}

	public double getThroughputMinBuffering() {
		Double lThroughPutMinBuffering = getVideoKpiPart().getThroughputMinBuffering();
		return (lThroughPutMinBuffering != null) ? lThroughPutMinBuffering : 0;
	}

	public double getThroughputMinReproduction() {
		Double lThroughPutMinReproduction = getVideoKpiPart().getThroughputMinReproduction();
		return (lThroughPutMinReproduction != null) ? lThroughPutMinReproduction : 0;
	}

	public double getThroughputReproduction() {
		Double lThroughPutReproduction = getVideoKpiPart().getThroughputReproduction();
		return (lThroughPutReproduction != null) ? lThroughPutReproduction : 0;
	}

	public long getVideoDuration() {
		// The part's duration must be set before this is called, because longValue is called on it
		// with no null check. The throughput and quality getters do have that check.
		return getVideoKpiPart().getDuration().longValue();
	}

	public String getVideoId() {
		return getVideoKpiPart().getVideoId();
	}

	/**
	 * Get Video KPI part
	 *
	 * @return the video kpi part
	 */
	public EQVideoKpiPart getVideoKpiPart() {
		return mVideoKpiPart;
	}

	public String getVideoProtocol() {
		return getVideoKpiPart().getProtocol();
	}

	public String getVideoProvider() {
		// The provider is the video part's service string, not this KPI's EQService.
		return getVideoKpiPart().getService();
	}

	public int getVideoQuality() {
		// A missing end quality is reported as 0. The part getter is read twice, so both reads
		// must return the same value.
		return (getVideoKpiPart().getProtoQualityEnd() != null) ? getVideoKpiPart().getProtoQualityEnd().intValue() : 0;
	}

	public long getVolume() {
		return getVideoKpiPart().getVolume();
	}

	/**
	 * Set the IP address KPI part
	 * @param pIpAddressKpiPart IP address KPI part
	 */
	public void setIpAddressKpiPart(EQIpAddressKpiPart pIpAddressKpiPart)
	{
		// The part is stored as given, with no null check and no copy.
		mIpAddressKpiPart = pIpAddressKpiPart;
	}

	/**
	 * Set video KPI part
	 *
	 * @param pParam : video KPI part
	 */
	public void setVideoKpiPart(EQVideoKpiPart pParam) {
		// The part is stored as given, with no null check and no copy. The column is declared
		// non-null, so a null here breaks persistence.
		this.mVideoKpiPart = pParam;
	}

	/**
	 * Video insertion constructor
	 * @param pMode : the measurement mode
	 */
	public EQVideoKpi(EQServiceMode pMode){
        // Every KPI made here is fixed to VIDEO_STREAMING and BEARER_AND_WIFI aggregation. Only
        // the mode varies between instances.
        super(EQService.VIDEO_STREAMING, pMode, EQPriorirtyAggregate.BEARER_AND_WIFI);
	}

	/**
	 * Static {@link Builder} instantiation method
	 * @return {@link EQVideoKpi.Builder}
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * {@link EQVideoKpi.Builder} instantiation
	 * It will copy all data to construct a new object
	 * @param pObject to copy
	 * @return {@link EQVideoKpi.Builder}
	 */
	public static Builder newBuilder(EQVideoKpi pObject)
	{
		// This is a shallow copy. The copy and pObject share the same part objects, including the
		// video and IP address parts, so changing a part through one also changes the other.
		Builder builder = new Builder();

		/* Activity part */
		builder.mActivity = pObject.mActivity;

		/* Radio part */
		builder.mRadioInfoStart = pObject.mRadioInfoStart;
		builder.mRadioInfoEnd = pObject.mRadioInfoEnd;

		/* Wifi part */
		builder.mWifiInfoStart = pObject.mWifiInfoStart;
		builder.mWifiInfoEnd = pObject.mWifiInfoEnd;

		/* Technology part */
		builder.mTechnologyStart = pObject.mTechnologyStart;
		builder.mTechnologyEnd = pObject.mTechnologyEnd;

		/* Session id */
		builder.mSessionId = pObject.mSessionId;
		builder.mScenarioId = pObject.mScenarioId;

		/* Battery information */
		builder.mBatteryInfoStart = pObject.mBatteryInfoStart;
		builder.mBatteryInfoEnd = pObject.mBatteryInfoEnd;

		/* Sim and Gps infos */
		builder.mSimInfos = pObject.mSimInfos;
		builder.mGpsInfos = pObject.mGpsInfos;

		/* Custom part */
		builder.mCustomKpiPart = pObject.mCustomKpiPart;

		/* Kpi version */
		builder.mKpiVersion = pObject.mKpiVersion;

		/* Service */
		builder.mService = pObject.mService;
		builder.mServiceName = pObject.mServiceName;

		/* Save Timezone also */
		builder.mTimezoneId = pObject.mTimezoneId;

		/* Mode */
		builder.mMode = pObject.mMode;

		/* ConnectionId */
		builder.mConnectionId = pObject.mConnectionId;

		/* Iteration */
		builder.mIteration = pObject.mIteration;

		/* Campaign id */
		builder.mCampaignId = pObject.mCampaignId;

		/* Group id */
		builder.mGroupId = pObject.mGroupId;

		/* Event id */
		builder.mEventId = pObject.mEventId;

		/* Raw Data */
		builder.mRawData = pObject.mRawData;
		// The sent flag is copied too, so a copy of an already sent KPI is also marked as sent.
		builder.mSent = pObject.mSent;

		builder.mDeviceInformationKpiPart = pObject.mDeviceInformationKpiPart;
		builder.mNetworkInfos = pObject.mNetworkInfos;
		
		/* Video Kpi part */
		builder.mVideoKpiPart = pObject.mVideoKpiPart;
		builder.mIpAddressKpiPart = pObject.mIpAddressKpiPart;
		// mId is never copied here, so the builder keeps id 0 unless setId is called. A KPI built
		// from it does not carry the source row's generated id.
		return builder;
	}

	/**
	 * Empty constructor for ORM Lite
	 * @deprecated This is for persistance only
	 */
	@Deprecated
	public EQVideoKpi()
	{
	}

	// This uses the parent's no-argument constructor, unlike the insertion constructor. The
	// service and mode therefore come only from the builder, and both stay unset if the builder
	// never received them.
	private EQVideoKpi(Builder pBuilder) {
		/* Id */
		mId = pBuilder.mId;

		/* Activity part */
		setActivity(pBuilder.mActivity);

		/* Radio part */
		setRadioInfoStart(pBuilder.mRadioInfoStart);
		setRadioInfoEnd(pBuilder.mRadioInfoEnd);

		/* Wifi part */
		setWifiInfoStart(pBuilder.mWifiInfoStart);
		setWifiInfoEnd(pBuilder.mWifiInfoEnd);

		/* Technology part */
		setTechnologyStart(pBuilder.mTechnologyStart);
		setTechnologyEnd(pBuilder.mTechnologyEnd);

		/* Session id */
		setSessionId(pBuilder.mSessionId);
		setScenarioId(pBuilder.mScenarioId);

		/* Battery information */
		setBatteryInfoStart(pBuilder.mBatteryInfoStart);
		setBatteryInfoEnd(pBuilder.mBatteryInfoEnd);

		/* Sim and Gps infos */
		setSimInfos(pBuilder.mSimInfos);
		setGpsInfos(pBuilder.mGpsInfos);

		/* Custom part */
		setCustomKpiPart(pBuilder.mCustomKpiPart);

		/* Kpi version */
		mKpiVersion = pBuilder.mKpiVersion;

		/* Service */
		setService(pBuilder.mService);
		mServiceName = pBuilder.mServiceName;

		/* Save Timezone also */
		mTimezoneId = pBuilder.mTimezoneId;

		/* Mode */
		setMode(pBuilder.mMode);

		/* ConnectionId */
		mConnectionId = pBuilder.mConnectionId;

		/* Iteration */
		setIteration(pBuilder.mIteration);

		/* Campaign id */
		setCampaignId(pBuilder.mCampaignId);

		/* Group id */
		setGroupId(pBuilder.mGroupId);

		/* Event id */
		setEventId(pBuilder.mEventId);

		/* Raw Data */
		mRawData = pBuilder.mRawData;
		// The raw data collection is assigned directly above, while most other values go through
		// setters. The sent flag is set afterwards.
		setSent(pBuilder.mSent);

		setDeviceInformationKpiPart(pBuilder.mDeviceInformationKpiPart);
		setNetworkInfos(pBuilder.mNetworkInfos);
		
        /* Video Kpi part */
        setVideoKpiPart(pBuilder.mVideoKpiPart);
		// The same applies to the IP address part: a null here replaces the default, and
		// getFormattedKpi then dereferences null.
		setIpAddressKpiPart(pBuilder.mIpAddressKpiPart);
	}

	/**
	 * Video KPI Builder
	 *
	 */
	public static final class Builder
	{

		/**
		 * Video Kpi part
		 */
		public EQVideoKpiPart mVideoKpiPart;

		/**
		 * IP address KPI part
		 */
		public EQIpAddressKpiPart mIpAddressKpiPart;

		/**
		 * Session id
		 */
		public Long mSessionId;
		/**
		 * The boxed fields in this builder default to null when unset. The int and boolean fields
		 * default to 0 and false.
		 */
		public Long mScenarioId;
		public EQService mService;
		public String mServiceName;
		public EQServiceMode mMode;
		public String mTimezoneId;
		public String mKpiVersion;

		/**
		 * Gps infos and sim
		 */
		public EQSimKpiPart mSimInfos;
		public EQGpsKpiPart mGpsInfos;

		public DeviceInformationKpiPart mDeviceInformationKpiPart;
		public EQNetworkKpiPart mNetworkInfos;

		/**
		 * {@link com.v3d.equalcore.internal.provider.EQKpiEvents} ID
		 */
		public EQKpiEvents mEventId;
		/**
		 * Group ID
		 */
		public int mGroupId;
		/**
		 * Iteration number
		 */
		public Integer mIteration;

		/**
		 * ConnectionId
		 */
		public Integer mConnectionId;
		/**
		 * CampaignId
		 */

		public Integer mCampaignId;
		/**
		 * This defaults to false, so a builder created by newBuilder() yields an unsent KPI.
		 */
		public boolean mSent;
		public Collection<EQRawDataBase> mRawData;
		/**
		 * This defaults to 0. newBuilder(EQVideoKpi) leaves it there, and the constructor copies
		 * it straight into mId.
		 */
		public int mId;

		/**
		 * KPI Parts
		 */
		public EQActivityKpiPart 	 mActivity;
		public EQRadioKpiPart 		 mRadioInfoStart;
		public EQRadioKpiPart 		 mRadioInfoEnd;
		public EQWiFiKpiPart 	 	 mWifiInfoStart;
		public EQWiFiKpiPart 	 	 mWifiInfoEnd;
		public EQTechnologyKpiPart 	 mTechnologyStart;
		public EQTechnologyKpiPart 	 mTechnologyEnd;
		public EQBatteryKpiPart 	 mBatteryInfoStart;
		public EQBatteryKpiPart 	 mBatteryInfoEnd;
		public EQCustomKpiPart 	 	 mCustomKpiPart;

		/**
		 * Activity KPI Part builder method
		 *
		 * @param pParam : activity part
		 * @return Builder
		 */
		public Builder setActivity(EQActivityKpiPart pParam) {
			this.mActivity = pParam;
			return this;
		}

		/**
		 * Battery Info End KPI Part builder method
		 *
		 * @param pParam : battery info end
		 * @return Builder
		 */
		public Builder setBatteryInfoEnd(EQBatteryKpiPart pParam) {
			this.mBatteryInfoEnd = pParam;
			return this;
		}

		/**
		 * Battery Info Start KPI Part builder method
		 *
		 * @param pParam : battery info start
		 * @return Builder
		 */
		public Builder setBatteryInfoStart(EQBatteryKpiPart pParam) {
			this.mBatteryInfoStart = pParam;
			return this;
		}

		/**
		 * Camapaign Id builder method
		 *
		 * @param pParam : campaign id
		 * @return Builder
		 */
		public Builder setCampaignId(Integer pParam) {
			this.mCampaignId = pParam;
			return this;
		}

		/**
		 * Connection Id builder method
		 *
		 * @param pParam : connection id
		 * @return Builder
		 */
		public Builder setConnectionId(Integer pParam) {
			this.mConnectionId = pParam;
			return this;
		}

		/**
		 * Custom KPI Part builder method
		 *
		 * @param pParam : custom part
		 * @return Builder
		 */
		public Builder setCustomKpiPart(EQCustomKpiPart pParam) {
			this.mCustomKpiPart = pParam;
			return this;
		}

		public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart pDeviceInformationKpiPart)
		{
			mDeviceInformationKpiPart = pDeviceInformationKpiPart;
			return this;
		}

		/**
		 * Event Id builder method
		 *
		 * @param pParam : event id
		 * @return Builder
		 */
		public Builder setEventId(EQKpiEvents pParam) {
			this.mEventId = pParam;
			return this;
		}

		/**
		 * Gps Infos builder method
		 *
		 * @param pParam : gps infos
		 * @return Builder
		 */
		public Builder setGpsInfos(EQGpsKpiPart pParam) {
			this.mGpsInfos = pParam;
			return this;
		}

		/**
		 * Group Id builder method
		 *
		 * @param pParam : group id
		 * @return Builder
		 */
		public Builder setGroupId(int pParam) {
			this.mGroupId = pParam;
			return this;
		}

		/**
		 * Id builder method
		 *
		 * @param pParam : id
		 * @return Builder
		 */
		public Builder setId(int pParam) {
			this.mId = pParam;
			return this;
		}

		/**
		 * IP address KPI Part builder method
		 * @param pParam IP address KPI Part
		 * @return Builder
		 */
		public Builder setIpAddressKpiPart(EQIpAddressKpiPart pParam)
		{
			mIpAddressKpiPart = pParam;
			return this;
		}

		/**
		 * Iteration builder method
		 *
		 * @param pParam : Iteration
		 * @return Builder
		 */
		public Builder setIteration(Integer pParam) {
			this.mIteration = pParam;
			return this;
		}

		/**
		 * Mode builder method
		 *
		 * @param pParam : mode
		 * @return Builder
		 */
		public Builder setMode(EQServiceMode pParam) {
			this.mMode = pParam;
			return this;
		}

		/**
		 * Kpi version builder method
		 *
		 * @param pParam : kpi version
		 * @return Builder
		 */
		public Builder setMpiVersion(String pParam) {
			// Despite its name, this sets the KPI version.
			this.mKpiVersion = pParam;
			return this;
		}

		/**
		 * Network Informations builder method
		 *
		 * @param pParam : Network informations
		 * @return Builder
		 */
		public Builder setNetworkInfos(EQNetworkKpiPart pParam) {
			this.mNetworkInfos = pParam;
			return this;
		}

		/**
		 * Radio Info End KPI Part builder method
		 *
		 * @param pParam : Radio info end
		 * @return Builder
		 */
		public Builder setRadioInfoEnd(EQRadioKpiPart pParam) {
			this.mRadioInfoEnd = pParam;
			return this;
		}

		/**
		 * Radio Info Start KPI Part builder method
		 *
		 * @param pParam : radio info start
		 * @return Builder
		 */
		public Builder setRadioInfoStart(EQRadioKpiPart pParam) {
			this.mRadioInfoStart = pParam;
			return this;
		}

		/**
		 * Raw Data builder method
		 *
		 * @param pParam : raw data
		 * @return Builder
		 */
		public Builder setRawData(Collection<EQRawDataBase> pParam) {
			this.mRawData = pParam;
			return this;
		}

		/**
		 * Scenario Id builder method
		 *
		 * @param pParam : scenario id
		 * @return Builder
		 */
		public Builder setScenarioId(Long pParam) {
			this.mScenarioId = pParam;
			return this;
		}

		/**
		 * Sent builder method
		 *
		 * @param pParam : sent flag
		 * @return Builder
		 */
		public Builder setSent(boolean pParam) {
			this.mSent = pParam;
			return this;
		}

		/**
		 * Service builder method
		 *
		 * @param pParam : service
		 * @return Builder
		 */
		public Builder setService(EQService pParam) {
			this.mService = pParam;
			return this;
		}

		/**
		 * Service name builder method
		 *
		 * @param pParam : service name
		 * @return Builder
		 */
		public Builder setServiceName(String pParam) {
			this.mServiceName = pParam;
			return this;
		}

		/**
		 * Session Id builder method
		 *
		 * @param pParam : session id
		 * @return Builder
		 */
		public Builder setSessionId(Long pParam) {
			this.mSessionId = pParam;
			return this;
		}

		/**
		 * Sim Infos builder method
		 *
		 * @param pParam : sim infos
		 * @return Builder
		 */
		public Builder setSimInfos(EQSimKpiPart pParam) {
			this.mSimInfos = pParam;
			return this;
		}

		/**
		 * Technology End KPI Part builder method
		 *
		 * @param pParam : technology end
		 * @return Builder
		 */
		public Builder setTechnologyEnd(EQTechnologyKpiPart pParam) {
			this.mTechnologyEnd = pParam;
			return this;
		}

		/**
		 * Technology Start KPI Part builder method
		 *
		 * @param pParam : technology start
		 * @return Builder
		 */
		public Builder setTechnologyStart(EQTechnologyKpiPart pParam) {
			this.mTechnologyStart = pParam;
			return this;
		}

		/**
		 * Timezone builder method
		 *
		 * @param pParam : timezone
		 * @return Builder
		 */
		public Builder setTimezoneId(String pParam) {
			this.mTimezoneId = pParam;
			return this;
		}

		/**
		 * Video KPI Part builder method
		 *
		 * @param pParam : video part
		 * @return Builder
		 */
		public Builder setVideoKpiPart(EQVideoKpiPart pParam) {
			this.mVideoKpiPart = pParam;
			return this;
		}

		/**
		 * Wifi Info End KPI Part builder method
		 *
		 * @param pParam : wifi info end
		 * @return Builder
		 */
		public Builder setWifiInfoEnd(EQWiFiKpiPart pParam) {
			this.mWifiInfoEnd = pParam;
			return this;
		}

		/**
		 * Wifi Info Start KPI Part builder method
		 *
		 * @param pParam : wifi info start
		 * @return Builder
		 */
		public Builder setWifiInfoStart(EQWiFiKpiPart pParam) {
			this.mWifiInfoStart = pParam;
			return this;
		}
		/**
		 * Initialize the {@link EQVideoKpi} with Builder parameters
		 *
		 * @return {@link EQVideoKpi}
		 */
		public EQVideoKpi build() {
			// Each call returns a new KPI, but all KPIs built from one builder share the same part
			// objects.
			return new EQVideoKpi(this);
		}

	}
}

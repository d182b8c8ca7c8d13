package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.common.EQWifiAccessPoints;
import com.v3d.equalcore.external.manager.result.data.full.EQScoringData;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.naming.ScoringDataBaseNaming;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQIpAddressKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;
import com.v3d.equalcore.internal.kpi.part.WifiAccessPointsKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.scenario.step.shooter.constants.ShooterUrlParams;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

/**
 * Scoring kpi implementation
 *
 */
@SuppressWarnings("unused")
@DatabaseTable(tableName = "scoring_kpi")
public class ScoringKpi extends EQKpiBaseFull implements EQScoringData, ShooterUrlParams, ScoringDataBaseNaming {

	
	/** Serial version ID */
	public static final long serialVersionUID = 1L;
   
   /**
    * Table ID of this object
    */
	@DatabaseField(columnName = "scoring_id", generatedId = true)
	public int mId;
   
	
	/**
	 * The scoring row references its shooter part through a foreign key with "on delete cascade",
	 * so deleting a shooter_kpipart row also deletes the scoring rows that point to it. The column
	 * cannot be null, so a KPI must always hold a shooter part before it is stored.
	 */
	@DatabaseField(columnDefinition=("integer references shooter_kpipart (shooter_part_id) on delete cascade"), canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnName = "scoring_kpipart")
	public ShooterKpiPart mShooterKpiPart = new ShooterKpiPart();

    /**
     * The IP address part is stored in its own row and must be present. Because foreignAutoCreate
     * is set, ORMLite inserts the part when the KPI is created, and foreignAutoRefresh loads it
     * again when the KPI is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnName = "scoring_ip_address_kpipart")
    public EQIpAddressKpiPart mIpAddressKpiPart = new EQIpAddressKpiPart();
	
	/**
	 * This column holds the access points seen at the start of the test. It is stored in a
	 * separate row from the end snapshot, so both snapshots must be non-null objects.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnName = "scoring_wifi_ap_kpipart")
	public WifiAccessPointsKpiPart mWifiAccessPointKpiPart = new WifiAccessPointsKpiPart();

	/**
	 * This column holds the access points seen at the end of the test. It uses a different column
	 * from the start snapshot, so the two are never merged.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnName = "scoring_wifi_ap_kpipart_end")
	public WifiAccessPointsKpiPart mWifiAccessPointKpiPartEnd = new WifiAccessPointsKpiPart();
	
	/**
	 * Scoring kpi constructor
	 * @param pMode the service mode
	 */
	public ScoringKpi(EQServiceMode pMode){
	   // Every KPI built through this constructor is tagged with the scoring service and the
	   // bearer-and-wifi aggregate, whatever mode is passed in.
	   super(EQService.SCORING, pMode, EQPriorirtyAggregate.BEARER_AND_WIFI);
	}
	
	/**
	 * This is a fixed test type value for scoring KPIs.
	 */
	public int getTypeTest() {
	   return 4;
	}
	


	/* 
	 * @see com.v3d.equalcore.external.manager.result.data.full.EQScoringData#getId()
	 */
	@Override
	public int getId() {
		return mId;
	}

	

	
	
   
	
	
	public ShooterKpiPart getShooterKpiPart() {
		return mShooterKpiPart;
	}

	public void setShooterKpiPart(ShooterKpiPart shooterKpiPart) {
		this.mShooterKpiPart = shooterKpiPart;
	}

	public WifiAccessPointsKpiPart getWifiAccessPointKpiPart() {
		return mWifiAccessPointKpiPart;
	}

	public WifiAccessPointsKpiPart getWifiAccessPointKpiPartEnd() {
		return mWifiAccessPointKpiPartEnd;
	}


	/**
	 * @return a new instance of the builder
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

   /**
    * The copy is shallow: the new builder holds the same part objects and collection as the base,
    * so changing a part through either one changes both. The table id is copied as well, so the
    * built KPI carries the base's mId rather than getting a new one.
    */
   public static Builder newBuilder(ScoringKpi base) {
      Builder builder = new Builder();
      builder.mActivity = base.mActivity;
      builder.mRadioInfoStart = base.mRadioInfoStart;
      builder.mRadioInfoEnd = base.mRadioInfoEnd;
      builder.mWifiInfoStart = base.mWifiInfoStart;
      builder.mWifiInfoEnd = base.mWifiInfoEnd;
      builder.mTechnologyStart = base.mTechnologyStart;
      builder.mTechnologyEnd = base.mTechnologyEnd;
      builder.mSessionId = base.mSessionId;
      builder.mScenarioId = base.mScenarioId;
      builder.mBatteryInfoStart = base.mBatteryInfoStart;
      builder.mBatteryInfoEnd = base.mBatteryInfoEnd;
      builder.mSimInfos = base.mSimInfos;
      builder.mGpsInfos = base.mGpsInfos;
      builder.mCustomKpiPart = base.mCustomKpiPart;
      builder.mKpiVersion = base.mKpiVersion;
      builder.mService = base.mService;
      builder.mServiceName = base.mServiceName;
      builder.mTimezoneId = base.mTimezoneId;
      builder.mMode = base.mMode;
      builder.mConnectionId = base.mConnectionId;
      builder.mIteration = base.mIteration;
      builder.mCampaignId = base.mCampaignId;
      builder.mGroupId = base.mGroupId;
      builder.mEventId = base.mEventId;
      builder.mRawData = base.mRawData;
      builder.mSent = base.mSent;
      builder.mDeviceInformationKpiPart = base.mDeviceInformationKpiPart;
      builder.mId = base.mId;
      builder.mNetworkInfos = base.mNetworkInfos;
      builder.mShooterKpiPart = base.mShooterKpiPart;
      builder.mIpAddressKpiPart = base.mIpAddressKpiPart;
      builder.mWifiAccessPointKpiPart = base.mWifiAccessPointKpiPart;
      builder.mWifiAccessPointKpiPartEnd = base.mWifiAccessPointKpiPartEnd;
      return builder;
   }

	/**
	 * Empty constructor for ormLite
	 */
	@SuppressWarnings("WeakerAccess")
   @Deprecated
	public ScoringKpi(){}
	

	/**
	 * @return the time elapsed of the shooter part, or 0 if unknown
	 */
	@Override
	public long getActivityTimeA() {
		// A missing elapsed time is reported as 0, so callers cannot tell "unknown" apart from a
		// zero-length test.
		return (getShooterKpiPart().getTimeElapsed() != null) ? getShooterKpiPart().getTimeElapsed() : 0;
	}

	/**
	 * @return the average jitter during the test
	 */
	public Integer getAverageJitter() {
		return getShooterKpiPart().getProtoJitterAverage();
	}

	/**
	 * @return the average throughput of the test
	 */
	public double getAvgThroughput() {
		// A missing throughput is reported as 0.
		return (getShooterKpiPart().getProtoThroughput() != null) ? getShooterKpiPart().getProtoThroughput().doubleValue() : 0;
	}

	/**
	 * @see EQScoringData
	 */
	public int getDirection() {
		Integer direction = getShooterKpiPart().getDirection();
		// A missing direction is reported as 0.
		return direction != null ? direction : 0;
	}

	/**
	 * @see EQScoringData
	 */
	@Override
	public long getDuration() {
		// This reads the same shooter field as getActivityTimeA and getSessionTime. A missing
		// value is reported as 0.
		return (getShooterKpiPart().getTimeElapsed() != null) ? getShooterKpiPart().getTimeElapsed() : 0;
	}

	@Override
	public String getFormattedKpi() {
		StringBuilder builder = new StringBuilder();
		builder.append(getShooterKpiPart().formatKpi());
		builder.append(";");
		builder.append(getIpAddressKpiPart().formatKpi());
		builder.append(getWifiAccessPointKpiPart().toString());
		builder.append(getWifiAccessPointKpiPartEnd().toString());
		return builder.toString();
	}

    public EQIpAddressKpiPart getIpAddressKpiPart() {
        return mIpAddressKpiPart;
    }

	/**
	 * @return the 90th percentile throughput, truncated to an integer value
	 */
	public double getMaxThroughput() {

		// The 90th percentile is truncated toward zero before widening back to double, so 12.7
		// becomes 12.0. A missing value gives 0.0.
		return getShooterKpiPart().getProtoPercentile90Throughput() != null ? getShooterKpiPart().getProtoPercentile90Throughput().intValue() : 0.0;
	}

	/**
	 * @return the mean opinion
	 */
	public Float getMeanOpinionScore() {
		return getShooterKpiPart().getMeanOpinionScore();
	}

	/**
	 * @return the 10th percentile throughput, truncated to an integer value
	 */
	public double getMinThroughput() {

		// The 10th percentile is truncated the same way, so 3.9 becomes 3.0. A missing value gives
		// 0.0.
		return getShooterKpiPart().getProtoPercentile10Throughput() != null ? getShooterKpiPart().getProtoPercentile10Throughput().intValue() : 0.0;
	}

	/**
	 * @return the mscore module used in the test
	 */
	public Integer getMscoreModule() {
		return getShooterKpiPart().getProtoMscoreModule();
	}

	/**
	 * @return number of sockets that were active
	 */
	public int getNbSocketsActive() {
		return getShooterKpiPart().getNumberSocketsActive();
	}

	/**
	 * @return number of sockets configured
	 */
	public int getNbSocketsConfig() {
		return getShooterKpiPart().getNumberSocketsConfiguration();
	}

	/**
	 * @return the retransmitted percentage
	 */
	public Double getPacketLoss() {
		return getShooterKpiPart().getProtoRetransmittedPercent();
	}

	/**
	 * @see EQScoringData
	 */
	public Integer getRTTMinimum() {
		return getShooterKpiPart().getProtoRttMinimum();
	}

	public String getResultsUrl() {
		return mShooterKpiPart.getProtoUrlResult();
	}

	/** Fields encapsulation.
	 * @see EQScoringData
	 */
	public String getRootCauseAnalysis1() {
		return getShooterKpiPart().getProtoRcaCause1();
	}

	/** Fields encapsulation.
	 * @see EQScoringData
	 */
	public String getRootCauseAnalysis2() {
		return getShooterKpiPart().getProtoRcaCause2();
	}

	/**
	 * @see EQScoringData
	 */
	@Override
	public long getSessionTime() {
		return (getShooterKpiPart().getTimeElapsed() != null) ? getShooterKpiPart().getTimeElapsed() : 0;
	}

	public long getSize() {
		return getShooterKpiPart().getSize();
	}

	@Override
	public int getTerminationCode() {
		Integer endId = getShooterKpiPart().getEndId();
		// When the shooter part has no end id, the termination code falls back to 5 rather than 0,
		// unlike the other integer getters here.
		return endId != null ? endId : 5;
	}

	/**
	 * @return the protocol time elapsed, or 0 if unknown
	 */
	public int getTimeElapsed() {
		// This reads the protocol-level elapsed time, which is a different field from the shooter
		// time used by getDuration and getSessionTime. A missing value is reported as 0.
		return (mShooterKpiPart.getProtoTimeElapsed() != null) ? mShooterKpiPart.getProtoTimeElapsed() : 0;
	}

	/**
	 *
	 * @return the url of the shooter target
	 */
	public URL getUrl() {
		try {
			return new URL(getShooterKpiPart().getUrl() + ":" + getShooterKpiPart().getPort());
		} catch (MalformedURLException e) { return null; }
	}

	/**
	 * This returns the same object as getWifiAccessPointKpiPart, exposed through the public access
	 * point interface.
	 */
	public EQWifiAccessPoints getWifiAccessPointsBegin() {
		return mWifiAccessPointKpiPart;
	}

	/**
	 * This returns the same object as getWifiAccessPointKpiPartEnd, exposed through the public
	 * access point interface.
	 */
	public EQWifiAccessPoints getWifiAccessPointsEnd() {
		return mWifiAccessPointKpiPartEnd;
	}

	public long getVolume() { return getShooterKpiPart().getVolume(); }


	/**
	 * Holder object for creation of {@link ScoringKpi}
	 *
	 */
	public static final class Builder {

		/**Activity Kpi part*/
		public EQActivityKpiPart mActivity = new EQActivityKpiPart();
		/**Radio Kpi part start*/
		public EQRadioKpiPart mRadioInfoStart = new EQRadioKpiPart();
		/**Radio Kpi part end*/
		public EQRadioKpiPart mRadioInfoEnd = new EQRadioKpiPart();
		/**Wifi Kpi part start*/
		public EQWiFiKpiPart mWifiInfoStart = new EQWiFiKpiPart();
		/**Wifi Kpi part end*/
		public EQWiFiKpiPart mWifiInfoEnd = new EQWiFiKpiPart();
		/**Technologie Kpi part start*/
		public EQTechnologyKpiPart mTechnologyStart = new EQTechnologyKpiPart();
		/**Technologie Kpi part end*/
		public EQTechnologyKpiPart mTechnologyEnd = new EQTechnologyKpiPart();
		/**Session id*/
		public Long mSessionId;
		/**Scenario id*/
		public Long mScenarioId;
		/** Battery Infos Start. */
		public EQBatteryKpiPart mBatteryInfoStart = new EQBatteryKpiPart();
		/** Battery Infos End. */
		public EQBatteryKpiPart mBatteryInfoEnd = new EQBatteryKpiPart();
		/** SIM Info. */
		public EQSimKpiPart mSimInfos = new EQSimKpiPart();
		/** GPS Infos. */
		public EQGpsKpiPart mGpsInfos = new EQGpsKpiPart();
		/** Custom KPI Part. */
		public EQCustomKpiPart mCustomKpiPart = new EQCustomKpiPart();
		/**Kpi version*/
		public String mKpiVersion;
		/**Service*/
		public EQService mService;
		/**Service name*/
		public String mServiceName;
		/** Timezone ID. */
		public String mTimezoneId;
		/** Service mode. */
		public EQServiceMode mMode;
		/**Connection id*/
		public Integer mConnectionId;
		/** Iteration id. */
		public Integer mIteration;
		/** Campaign id. */
		public Integer mCampaignId;
		/**Group id*/
		public int mGroupId;
		/** Custom Kpi Event. */
		public EQKpiEvents mEventId;
		/**Raw data of the KPI*/
		public Collection<EQRawDataBase> mRawData;
		/**Has been sent at least one time*/
		public boolean mSent;
		/** Device information KPI Part. */
		public DeviceInformationKpiPart mDeviceInformationKpiPart = new DeviceInformationKpiPart();
		/**Network info kpi part*/
		public EQNetworkKpiPart mNetworkInfos =  new EQNetworkKpiPart();
		/** Table ID of this object */
		public int mId;
		/**Kpi part of shooter*/
		public ShooterKpiPart mShooterKpiPart = new ShooterKpiPart();

        /**
         * Like the other parts, this starts as a fresh empty object, so build() without the
         * matching setter still satisfies the non-null database columns.
         */
        public EQIpAddressKpiPart mIpAddressKpiPart = new EQIpAddressKpiPart();

		public WifiAccessPointsKpiPart mWifiAccessPointKpiPart = new WifiAccessPointsKpiPart();

		public WifiAccessPointsKpiPart mWifiAccessPointKpiPartEnd = new WifiAccessPointsKpiPart();

		public Builder() {}
		
		/**
		 * Set the activity kpi part of this object
		 * @param activity the activity kpi part
		 * @return this builder instance
		 */
		public Builder setActivity(EQActivityKpiPart activity) {
			mActivity = activity;
			return this;
		}
		
		/**
		 * Set the radio kpi part of this object
		 * @param radioInfoStart the Radio kpi part data
		 * @return this builder instance
		 */
		public Builder setRadioInfoStart(EQRadioKpiPart radioInfoStart){
			mRadioInfoStart = radioInfoStart;
			return this;
		}
		
		/**
		 * Set the radio kpi part of this object
		 * @param radioInfoEnd the Radio kpi part data
		 * @return this builder instance
		 */
		public Builder setRadioInfoEnd(EQRadioKpiPart radioInfoEnd){
			mRadioInfoEnd = radioInfoEnd;
			return this;
		}
		
		/**
		 * Set the wifi kpi part of this object
		 * @param wifiInfoStart the Wifi kpi part data
		 * @return this builder instance
		 */
		public Builder setWifiInfoStart(EQWiFiKpiPart wifiInfoStart){
			mWifiInfoStart = wifiInfoStart;
			return this;
		}
		
		/**
		 * Set the wifi kpi part of this object
		 * @param wifiInfoEnd the Wifi kpi part data
		 * @return this builder instance
		 */
		public Builder setWifiInfoEnd(EQWiFiKpiPart wifiInfoEnd){
			mWifiInfoEnd = wifiInfoEnd;
			return this;
		}
		
		/**
		 * Set the technology kpi part of this object
		 * @param technologyStart the Technology kpi part data
		 * @return this builder instance
		 */
		public Builder setTechnologyStart(EQTechnologyKpiPart technologyStart){
			mTechnologyStart = technologyStart;
			return this;
		}
		
		/**
		 * Set the technology kpi part of this object
		 * @param technologyEnd the Technology kpi part data
		 * @return this builder instance
		 */
		public Builder setTechnologyEnd(EQTechnologyKpiPart technologyEnd){
			mTechnologyEnd = technologyEnd;
			return this;
		}
		
		/**
		 * Set the sessionId of this object
		 * @param sessionId the session id
		 * @return this builder instance
		 */
		public Builder setSessionId(Long sessionId){
			mSessionId = sessionId;
			return this;
		}
		
		/**
		 * Set the scenario id
		 * @param scenarioId the scenario id
		 * @return this builder instance
		 */
		public Builder setScenarioId(Long scenarioId){
			mScenarioId = scenarioId;
			return this;
		}
	   
	    /**
	     * Set the battery kpi part start
	     * @param pBatteryInfoStart the battery kpi part
	     * @return this builder instance
	     */
	    public Builder setBatteryInfoStart(EQBatteryKpiPart pBatteryInfoStart) {
	    	mBatteryInfoStart = pBatteryInfoStart;
	    	return this;
	    }
	    
	    /**
	     * Set the battery kpi part end
	     * @param pBatteryInfoEnd the battery end infos
	     * @return this builder instance
	     */
	    public Builder setBatteryInfoEnd(EQBatteryKpiPart pBatteryInfoEnd) {
	    	mBatteryInfoEnd = pBatteryInfoEnd;
	    	return this;
	    }
	    
	    /**
	     * Set the Sim kpi part
	     * @param pSimInfo the sim kpi part
	     * @return this builder instance
	     */
	    public Builder setSimInfos(EQSimKpiPart pSimInfo) {
	    	mSimInfos = pSimInfo;
	    	return this;
	    }
	    
	    /**
	     * Set the Device Information KPI Part for builder.
	     * @param deviceInformationKpiPart Device information KPI Part for builder.
	     * @return Builder for more edit
	     */
	    public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart deviceInformationKpiPart) {
	    	mDeviceInformationKpiPart = deviceInformationKpiPart;
	    	return this;
	    }
	    
	    /**
	     * Set the GPS Kpi Part for builder
	     * @param pGpsInfo the GPS KPI Part
	     * @return this builder instance
	     */
	    public Builder setGpsInfos(EQGpsKpiPart pGpsInfo) {
	    	mGpsInfos = pGpsInfo;
	    	return this;
	    }
	    /**
	     * Set the custom kpi part
	     * @param pCustomKpiPart the custom kpi part
	     * @return this builder instance
	     */
	    public Builder setCustomKpiPart(EQCustomKpiPart pCustomKpiPart) {
	    	mCustomKpiPart = pCustomKpiPart;
	    	return this;
	    }
	    /**
	     * Set the network infos kpi part
	     * @param pNetworkInfos the network kpi part
	     * @return this builder instance
	     */
	    public Builder setNetworkInfos(EQNetworkKpiPart pNetworkInfos) {
	    	mNetworkInfos = pNetworkInfos;
	    	return this;
	    }
	    
	    /**
	     * Set the current kpi version
	     * @param pKpiVersion the current kpi version
	     * @return this builder instance
	     */
	    public Builder setKpiVersion(String pKpiVersion) {
	    	mKpiVersion = pKpiVersion;
	    	return this;
	    }
	    
	    /**
	     * Set the service
	     * @param pService the service
	     * @return this builder instance
	     */
	    public Builder setService(EQService pService) {
	    	mService = pService;
	    	return this;
	    }
	    
	    /**
	     * Set the name of the service
	     * @param pServiceName the service name
	     * @return this builder instance
	     */
	    public Builder setServiceName(String pServiceName) {
	    	mServiceName = pServiceName;
	    	return this;
	    }
	    
	    /**
	     * Set the time zone id
	     * @param pTimezoneId the time zone id
	     * @return this builder instance
	     */
	    public Builder setTimezoneId(String pTimezoneId) {
	    	mTimezoneId = pTimezoneId;
	    	return this;
	    }
	    
	    /**
	     * Set the service mode
	     * @param pMode the service mode
	     * @return this builder instance
	     */
	    public Builder setMode(EQServiceMode pMode) {
	    	mMode = pMode;
	    	return this;
	    }
	    
	    /**
	     * Set connection id
	     * @param pConnectionId the connection id
	     * @return this builder instance
	     */
	    public Builder setConnectionId(Integer pConnectionId) {
	    	mConnectionId = pConnectionId;
	    	return this;
	    }
	    
	    /**
	     * Set the iteration id
	     * @param pIteration the iteration id
	     * @return this builder instance
	     */
	    public Builder setIteration(Integer pIteration) {
	    	mIteration = pIteration;
	    	return this;
	    }
	    
	    /**
	     * Set the campaign id
	     * @param pCampaignId the campaign id
	     * @return this builder instance
	     */
	    public Builder setCampaignId(Integer pCampaignId) {
	    	mCampaignId = pCampaignId;
	    	return this;
	    }
	    
	    /**
	     * Set the group id
	     * @param pGroupId the group id
	     * @return this builder instance
	     */
	    public Builder setGroupId(int pGroupId) {
	    	mGroupId = pGroupId;
	    	return this;
	    }
	    
	    /**
	     * Set the event id
	     * @param pEventId the event id
	     * @return this builder instance
	     */
	    public Builder setEventId(EQKpiEvents pEventId) {
	    	mEventId = pEventId;
	    	return this;
	    }
	    
	    /**
	     * Set the raw data
	     * @param pRawData collection of raw data
	     * @return this builder instance
	     */
	    public Builder setRawData(Collection<EQRawDataBase> pRawData) {
	    	mRawData = pRawData;
	    	return this;
	    }
	    
	    /**
	     * Set if the kpi has been sent
	     * @param pSent value if the kpi has been sent
	     * @return this builder instance
	     */
	    public Builder setSent(boolean pSent) {
	    	mSent = pSent;
	    	return this;
	    }
	    
	    /**
	     * Set the table id
	     * @param pId the table id
	     * @return this builder instance
	     */
	    public Builder setId(int pId) {
	    	mId = pId;
	    	return this;
	    }
		
		/**
		 * Set the main part of scoring.
		 * @param pShooterKpiPart - shooter kpi.
		 * @return this builder instance.
		 */
		public Builder setShooterKpiPart(ShooterKpiPart pShooterKpiPart) {
			mShooterKpiPart = pShooterKpiPart;
			return this;
		}

        public Builder setIpAddressKpiPart(EQIpAddressKpiPart ipAddressKpiPart) {
            mIpAddressKpiPart = ipAddressKpiPart;
            return this;
        }

		public Builder setWifiAccessPointKpiPart(WifiAccessPointsKpiPart wifiAccessPointKpiPart) {
			mWifiAccessPointKpiPart = wifiAccessPointKpiPart;
			return this;
		}

		public Builder setWifiAccessPointKpiPartEnd(WifiAccessPointsKpiPart wifiAccessPointKpiPartEnd) {
			mWifiAccessPointKpiPartEnd = wifiAccessPointKpiPartEnd;
			return this;
		}

		/**
		 * @return a new instance of the scoring 
		 */
		public ScoringKpi build() {
			// Each call creates a new KPI from the builder's current references. Building twice
			// from one builder gives two KPIs that share the same part objects.
			return new ScoringKpi(this);
		}

		
	}

	/**
	 * Private constructor, use {@link #newBuilder()}
	 * @param builder the builder to be used for creation
	 */
	private ScoringKpi(Builder builder) {
	   // Set base kpi fields
	   setActivity(builder.mActivity);
	   // The base fields are copied by reference from the builder. Objects passed to the builder
	   // stay shared with the built KPI.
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
	   // Set scoring kpi fields

	   mId = builder.mId;
	   // The scoring-specific parts are taken as given, so a null set on the builder is stored as
	   // null here.
	   setShooterKpiPart(builder.mShooterKpiPart);
       mIpAddressKpiPart = builder.mIpAddressKpiPart;
	   mWifiAccessPointKpiPart = builder.mWifiAccessPointKpiPart;
	   mWifiAccessPointKpiPartEnd = builder.mWifiAccessPointKpiPartEnd;

	}

}

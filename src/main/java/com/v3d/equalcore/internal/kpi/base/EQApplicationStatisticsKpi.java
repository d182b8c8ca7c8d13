/*
 * Defines the ORMLite-persisted KPI for application statistics, which wraps an
 * EQApplicationStatisticsKpiPart holding the per-application figures and reuses the common radio,
 * Wi-Fi, battery, GPS and session fields of EQKpiBase. Instances come from the no-argument
 * constructor, which fixes the service and mode and creates an empty part, or from the nested
 * Builder. The Builder collects every field and then passes itself to a private constructor that
 * copies the values across. newBuilder(kpi) loads a Builder from an existing KPI by copying
 * references, so the result shares its parts with the source KPI.
 */
package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQApplicationStatisticsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * Application statistics KPI
 */
@DatabaseTable(tableName = "appstats_kpi")
public class EQApplicationStatisticsKpi extends EQKpiBase
{
	/**
	 * Primary key that ORMLite generates on insert; until then it holds 0, or whatever a Builder
	 * supplied.
	 */
	@DatabaseField(canBeNull = false, generatedId = true, columnName = "applicationvolume_id")
	public int mId;
	
	/**
	 * Application statistics KPI part
	 */
	@DatabaseField(foreign=true, columnName = "applicationstatistics_kpipart", foreignAutoCreate=true, foreignAutoRefresh=true, canBeNull=false, columnDefinition="integer references applicationstatistics_kpipart (applicationstatistics_kpipart_id) on delete cascade")
	public final EQApplicationStatisticsKpiPart mApplicationVolumeKpiPart;
	
	/**
	 * {@link EQNetworkGeneration}
	 */
	public EQNetworkGeneration mNetworkGeneration;
	
   /** 
    * Builder
    * <br />
    * @return new builder
    */
	public static Builder newBuilder()
	{
		return new Builder();
	}
	
	 /**
     * The serial version UID (for java serialization)
     */
    public static final long serialVersionUID = 1L;
    
    /**
	 * Get application statistics KPI part
	 * @return application statistics KPI part
	 */
	public EQApplicationStatisticsKpiPart getApplicationStatisticsKpiPart()
	{
		// Returns the same instance the KPI holds, so changes made through it show in the
		// persisted KPI.
		return mApplicationVolumeKpiPart;
	}
	
	/**
     * Get duration
     * @return duration in milliseconds, or 0 if unknown
     */
    @Override
	public long getDuration()
    {
        // getDurationMillis is compared with null before it is used, so an unknown duration
        // becomes 0 instead of failing on unboxing; for example, null gives 0 and 1500 gives 1500.
        return this.mApplicationVolumeKpiPart.getDurationMillis() != null ? this.mApplicationVolumeKpiPart.getDurationMillis() : 0;
    }
    
    /**
	 * Get formatted string for the application statistics KPI
	 */
	@Override
	public String getFormattedKpi()
	{
		// Formatting is delegated entirely to the part, so the output depends only on the
		// application statistics, not on the radio or battery fields of the base class.
		return getApplicationStatisticsKpiPart().formatKpi();
	}
	
	/**
	 * Get the application statistics id
	 * @return id in base
	 */
	@Override
	public int getId()
	{
		return mId;
	}
	
	/**
	 * Extends the base description with the package and application names, e.g. base text followed
	 * by "[pkg, name]"; the part must be non-null here.
	 */
	@Override
	public String toString()
	{
		return super.toString() + "[" + mApplicationVolumeKpiPart.getPackageName() + ", " + mApplicationVolumeKpiPart.getApplicationName() + "]";
	}


	/**
	 * Default constructor
	 */
	public EQApplicationStatisticsKpi()
	{
        // Fixes this KPI's service and mode; KPIs built through the Builder take both from the
        // builder instead.
        super(EQService.APPLICATIONS_STATISTICS, EQServiceMode.SLM);
        // The final part field must be assigned in every constructor, so a fresh empty part is
        // created here; ORMLite instantiates entities through a no-argument constructor.
        mApplicationVolumeKpiPart = new EQApplicationStatisticsKpiPart();
	}
	
	/**
	 * Get a new builder with an application statistics KPI part
	 * @param applicationVolumeKpiPart - {@link EQApplicationStatisticsKpiPart}
	 * @return new builder
	 */
	public static Builder newBuilder(EQApplicationStatisticsKpiPart applicationVolumeKpiPart)
    {
        return new Builder(applicationVolumeKpiPart);
    }
	
	/**
	 * Create a builder initialized from an existing KPI
	 */
	public static Builder newBuilder(EQApplicationStatisticsKpi kpi)
    {
        // The source KPI's part is passed in by reference, not copied, so the built KPI and the
        // source share one part object.
        Builder builder = new Builder(kpi.mApplicationVolumeKpiPart);
        
        // Every field below is copied by reference, so collections such as mRawData and the part
        // objects stay shared with the source KPI.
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
        // Network generation is not annotated as a column, so this copy is the only thing that
        // carries it from an in-memory KPI to its rebuilt version.
        builder.mNetworkGeneration = kpi.mNetworkGeneration;
        // Copying the id makes the built KPI refer to the same database row as the source, instead
        // of starting at 0 as a fresh builder would.
        builder.mId = kpi.mId;
        
        return builder;
    }
	
	/**
	 * Builder
	 */
	public final static class Builder
	{
		/**
		 * {@link EQApplicationStatisticsKpiPart}
		 */
		public EQApplicationStatisticsKpiPart mApplicationVolumeKpiPart;
		
		/**
	     * {@link EQActivityKpiPart}
	     */
	    public EQActivityKpiPart mActivity;
	    
	    /**
	     * Radio info at starting
	     */
	    public EQRadioKpiPart mRadioInfoStart;
	    
	    /**
	     * Radio info at ending
	     */
	    public EQRadioKpiPart mRadioInfoEnd;
	    
	    /**
	     * Wi-Fi info at starting
	     */
	    public EQWiFiKpiPart mWifiInfoStart;

	    /**
	     * Wi-Fi info at ending
	     */
	    public EQWiFiKpiPart mWifiInfoEnd;
	    
	    /**
	     * Technology info at starting
	     */
	    public EQTechnologyKpiPart mTechnologyStart;
	    
	    /**
	     * Technology info at ending
	     */
	    public EQTechnologyKpiPart mTechnologyEnd;
	    
	    /**
	     * Session id
	     */
	    public Long mSessionId;
	    
	    /**
	     * Scenario id
	     */
	    public Long mScenarioId;
	    
	    /**
	     * Battery info at starting
	     */
	    public EQBatteryKpiPart mBatteryInfoStart;
	    
	    /**
	     * Battery info at ending
	     */
	    public EQBatteryKpiPart mBatteryInfoEnd;

	    /**
	     * SIM info
	     */
	    public EQSimKpiPart mSimInfos;
	    
	    /**
	     * GPS info
	     */
	    public EQGpsKpiPart mGpsInfos;
	    
	    /**
	     * Custom KPI part
	     */
	    public EQCustomKpiPart mCustomKpiPart;
	    
	    /**
	     * KPI version
	     */
	    public String mKpiVersion;
	    
	    /**
	     * Service that produces this KPI
	     */
	    public EQService mService;
	    
	    /**
	     * Service name
	     */
	    public String mServiceName;
		
		/**
	     * Timezone id
	     */
		public String mTimezoneId;
	    
	    /**
         * Service mode
         */
        public EQServiceMode mMode;
        
        /**
         * Connection id
         */
        public Integer mConnectionId;
        
        /**
         * Iteration
         */
        public Integer mIteration;

        /**
         * Campaign id
         */
        public Integer mCampaignId;
        
        /**
         * Group id
         */
        public int mGroupId;
        
        /**
         * Event id
         */
        public EQKpiEvents mEventId;
        
        /**
         * Raw data list
         */
        public Collection<EQRawDataBase> mRawData;
        
        /**
         * Sent or not
         */
        public boolean mSent;
        
        /**
         * Device information
         */
        public DeviceInformationKpiPart mDeviceInformationKpiPart;
		
		/**
		 * Network Generation
		 */
		public EQNetworkGeneration mNetworkGeneration;
		
		/**
		 * Id
		 */
		public int mId;
		
		/**
		 * Set an application statistics KPI part
		 * @param applicationVolumeKpiPart - {@link EQApplicationStatisticsKpiPart}
		 * @return this builder
		 */
		public Builder setApplicationStatisticsKpiPart(EQApplicationStatisticsKpiPart applicationVolumeKpiPart)
		{
			// Replaces any part given to newBuilder; getDuration, getFormattedKpi and toString all
			// dereference the part, so it must be non-null before those are called on the result.
			this.mApplicationVolumeKpiPart = applicationVolumeKpiPart;
			return this;
		}
		
		/**
		 * Constructor
		 * @param applicationVolumeKpiPart : the start part 
		 */
		private Builder(EQApplicationStatisticsKpiPart applicationVolumeKpiPart)
		{
			// Used by the newBuilder overloads that take a part or an existing KPI; the public
			// no-argument constructor leaves the part null until it is set.
			this.mApplicationVolumeKpiPart = applicationVolumeKpiPart;
		}
		
		/**
		 * Default constructor
		 */
		public Builder()
		{
		}
		
		/**
		 * A null id is ignored and the previous value is kept, which is 0 on a fresh builder and
		 * the source id on one made from an existing KPI.
		 */
		public Builder setId(Integer id)
        {
            if(id != null) 
            {
                this.mId = id;
            }
            
            return this;
        }
		
		/**
		 * This setter and the others below store the argument as given, with no null check and no
		 * copy, and return this so calls can be chained.
		 */
		public Builder setActivity(EQActivityKpiPart activity)
        {
            this.mActivity = activity;
            return this;
        }

        public Builder setRadioInfoStart(EQRadioKpiPart radioInfoStart)
        {
            this.mRadioInfoStart = radioInfoStart;
            return this;
        }

        public Builder setRadioInfoEnd(EQRadioKpiPart radioInfoEnd)
        {
            this.mRadioInfoEnd = radioInfoEnd;
            return this;
        }

        public Builder setWifiInfoStart(EQWiFiKpiPart wifiInfoStart)
        {
            this.mWifiInfoStart = wifiInfoStart;
            return this;
        }

        public Builder setWifiInfoEnd(EQWiFiKpiPart wifiInfoEnd)
        {
            this.mWifiInfoEnd = wifiInfoEnd;
            return this;
        }

        public Builder setTechnologyStart(EQTechnologyKpiPart technologyStart)
        {
            this.mTechnologyStart = technologyStart;
            return this;
        }

        public Builder setTechnologyEnd(EQTechnologyKpiPart technologyEnd)
        {
            this.mTechnologyEnd = technologyEnd;
            return this;
        }

        public Builder setSessionId(Long sessionId)
        {
            this.mSessionId = sessionId;
            return this;
        }

        public Builder setScenarioId(Long scenarioId)
        {
            this.mScenarioId = scenarioId;
            return this;
        }

        public Builder setBatteryInfoStart(EQBatteryKpiPart batteryInfoStart)
        {
            this.mBatteryInfoStart = batteryInfoStart;
            return this;
        }

        public Builder setBatteryInfoEnd(EQBatteryKpiPart batteryInfoEnd)
        {
            this.mBatteryInfoEnd = batteryInfoEnd;
            return this;
        }

        public Builder setSimInfos(EQSimKpiPart simInfos)
        {
            this.mSimInfos = simInfos;
            return this;
        }

        public Builder setGpsInfos(EQGpsKpiPart gpsInfos)
        {
            this.mGpsInfos = gpsInfos;
            return this;
        }

        public Builder setCustomKpiPart(EQCustomKpiPart customKpiPart)
        {
            this.mCustomKpiPart = customKpiPart;
            return this;
        }

        public Builder setKpiVersion(String kpiVersion)
        {
            this.mKpiVersion = kpiVersion;
            return this;
        }

        public Builder setService(EQService service)
        {
            this.mService = service;
            return this;
        }

        public Builder setServiceName(String serviceName)
        {
            this.mServiceName = serviceName;
            return this;
        }

		/**
		 * The timezone id is stored as a plain string; nothing here checks that it names a known
		 * zone.
		 */
		public Builder setTimezoneId(String timezoneId) 
		 {
	        this.mTimezoneId = timezoneId;
	        return this;
		 }

        /**
         * Mode has no default in the builder; unless it is set or copied from a KPI, a null mode
         * is passed to the base class.
         */
        public Builder setMode(EQServiceMode mode)
        {
        	this.mMode = mode;
        	return this;
        }
        
        public Builder setConnectionId(Integer connectionId)
        {
        	this.mConnectionId= connectionId;
        	return this;
        }
        
        public Builder setIteration(Integer iteration)
        {
        	this.mIteration = iteration;
        	return this;
        }

        public Builder setCampaignId(Integer campaignId)
        {
        	this.mCampaignId = campaignId;
        	return this;
        }
        
        /**
         * Group id is a primitive int, so a builder that never sets it passes 0 rather than null.
         */
        public Builder setGroupId(int groupId)
        {
        	this.mGroupId = groupId;
        	return this;
        }
        
        public Builder setEventId(EQKpiEvents eventId)
        {
            this.mEventId = eventId;
            return this;
        }
        
        /**
         * The collection reference itself is kept, so later changes to the caller's collection are
         * seen by every KPI built from this builder.
         */
        public Builder setRawData(Collection<EQRawDataBase> rawData)
        {
        	this.mRawData = rawData;
        	return this;
        }
        
        /**
         * A primitive flag that defaults to false, so a fresh builder produces an unsent KPI
         * unless this is called.
         */
        public Builder setSent(boolean sent)
        {
            this.mSent = sent;
            return this;
        }
        
        public Builder setDeviceInformationKpiPart(DeviceInformationKpiPart deviceInformationKpiPart)
        {
            this.mDeviceInformationKpiPart = deviceInformationKpiPart;
            return this;
        }
		
		/**
		 * Set network generation {@link EQNetworkGeneration}
		 * @param networkGeneration {@link EQNetworkGeneration}
		 */
		public Builder setNetworkGeneration(EQNetworkGeneration networkGeneration)
		{
			// This value lives only in memory because the matching KPI field has no column
			// annotation.
			this.mNetworkGeneration = networkGeneration;
			return this;
		}
		
		/**
		 * Build this builder
		 * @return a new EQApplicationStatisticsKpi {@link EQApplicationStatisticsKpi}
		 */
		public EQApplicationStatisticsKpi build()
		{
			// The builder is not reset after building, so calling build again yields another KPI
			// that shares the same part and collection references.
			return new EQApplicationStatisticsKpi(this);
		}
	}

	/**
	 * Constructor
	 * @param builder builder holding the values to copy
	 */
	private EQApplicationStatisticsKpi(Builder builder)
	{
		// Unlike the public constructor, the base is not given a service or mode here; both come
		// from the builder through setService and setMode below.
		super();
		
		this.setActivity(builder.mActivity);
        this.setRadioInfoStart(builder.mRadioInfoStart);
        this.setRadioInfoEnd(builder.mRadioInfoEnd);
        this.setWifiInfoStart(builder.mWifiInfoStart);
        this.setWifiInfoEnd(builder.mWifiInfoEnd);
        this.setTechnologyStart(builder.mTechnologyStart);
        this.setTechnologyEnd(builder.mTechnologyEnd);
        this.setSessionId(builder.mSessionId);
        this.setScenarioId(builder.mScenarioId);
        this.setBatteryInfoStart(builder.mBatteryInfoStart);
        this.setBatteryInfoEnd(builder.mBatteryInfoEnd);
        this.setSimInfos(builder.mSimInfos);
        this.setGpsInfos(builder.mGpsInfos);
        this.setCustomKpiPart(builder.mCustomKpiPart);
        // Version, service name, timezone, connection id and raw data are assigned straight to the
        // fields instead of through setters.
        this.mKpiVersion = builder.mKpiVersion;
        this.setService(builder.mService);
        this.mServiceName = builder.mServiceName;
        this.mTimezoneId = builder.mTimezoneId;
        this.setMode(builder.mMode);
        this.mConnectionId = builder.mConnectionId;
        this.setIteration(builder.mIteration);
        this.setCampaignId(builder.mCampaignId);
        this.setGroupId(builder.mGroupId);
        this.setEventId(builder.mEventId);
        this.mRawData = builder.mRawData;
        this.setSent(builder.mSent);
        this.setDeviceInformationKpiPart(builder.mDeviceInformationKpiPart);
        
		// The final part field is assigned exactly once here, taken from the builder; if the
		// builder's part is null, the KPI holds null even though its column does not allow null.
		this.mApplicationVolumeKpiPart = builder.mApplicationVolumeKpiPart;
		this.mNetworkGeneration = builder.mNetworkGeneration;
		// The id is copied last; when it is 0, ORMLite treats it as unset and generates a new one
		// on insert.
		this.mId = builder.mId;
	}	

}

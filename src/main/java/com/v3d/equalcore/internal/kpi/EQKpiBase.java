package com.v3d.equalcore.internal.kpi;

import android.os.Bundle;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.external.manager.result.data.common.EQBattery;
import com.v3d.equalcore.external.manager.result.data.common.EQGateway;
import com.v3d.equalcore.external.manager.result.data.common.EQLocation;
import com.v3d.equalcore.external.manager.result.data.common.EQRadio;
import com.v3d.equalcore.external.manager.result.data.common.EQSim;
import com.v3d.equalcore.external.manager.result.data.common.EQWiFi;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.enums.EQServiceFactory;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPartExtended;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.part.GatewayKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Base of every persisted KPI. Each part is a separate row referenced by a foreign key; ORMLite
 * creates it with the KPI and refreshes it on load. Because of on delete cascade, deleting a part
 * row deletes the KPI rows that reference it. mRawData carries no DatabaseField, so it is not
 * stored with the KPI row.
 */
public abstract class EQKpiBase implements EQCommonData, EQKpiInterface {

	/**
	 * Fixed so that serialized KPIs, such as those put in a Bundle, can be read back while the
	 * class stays compatible.
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * Activity KPI part.
	 */
	@DatabaseField(canBeNull = false, columnName = "kpibase_activity", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references activity_kpipart (activity_part_id) on delete cascade")
	public EQActivityKpiPart mActivity = new EQActivityKpiPart();
	
	/**
	 * KPI Radio part - beginning.
	 */
	@DatabaseField(canBeNull = false, columnName = "kpibase_radio_start", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references radio_kpipart (radio_part_id) on delete cascade")
	public EQRadioKpiPart mRadioInfoStart = new EQRadioKpiPart();
	
	/**
	 * KPI Radio part - ending.
	 */
	@DatabaseField(canBeNull = false, columnName = "kpibase_radio_end", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references radio_kpipart (radio_part_id) on delete cascade")
	public EQRadioKpiPart mRadioInfoEnd = new EQRadioKpiPart();
	
	/**
	 * KPI WiFi part - beginning.
	 */
    @DatabaseField(canBeNull = false, columnName = "kpibase_wifi_start", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references wifi_kpipart (wifi_part_id) on delete cascade")
    public EQWiFiKpiPart mWifiInfoStart = new EQWiFiKpiPart();
    
    /**
	 * KPI WiFi part - ending.
	 */
    @DatabaseField(canBeNull = false, columnName = "kpibase_wifi_end", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references wifi_kpipart (wifi_part_id) on delete cascade")
    public EQWiFiKpiPart mWifiInfoEnd = new EQWiFiKpiPart();
    
    /**
	 * KPI Technology part - beginning.
	 */
    @DatabaseField(canBeNull = false, columnName = "kpibase_techno_start", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references technology_kpipart (technology_part_id) on delete cascade")
    public EQTechnologyKpiPart mTechnologyStart = new EQTechnologyKpiPart();
	
    /**
	 * KPI Technology part - ending.
	 */
    @DatabaseField(canBeNull = false, columnName = "kpibase_techno_end", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references technology_kpipart (technology_part_id) on delete cascade")
    public EQTechnologyKpiPart mTechnologyEnd = new EQTechnologyKpiPart();
	
	
    /**
	 * KPI Session identifier.
	 */
	@DatabaseField(columnName = "kpibase_session_id")
	public Long mSessionId = null;

	/**
	 * KPI Scenario identifier.
	 */
	@DatabaseField(columnName = "kpibase_scenario_id")
	public Long mScenarioId = null;
	
	/**
	 * KPI Battery part - beginning.
	 */
	@DatabaseField(canBeNull = false, columnName = "kpibase_battery_start", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references battery_kpipart (battery_part_id) on delete cascade")
	public EQBatteryKpiPart mBatteryInfoStart = new EQBatteryKpiPart();
	
	/**
	 * KPI Battery part - ending.
	 */
	@DatabaseField(canBeNull = false, columnName = "kpibase_battery_end", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references battery_kpipart (battery_part_id) on delete cascade")
	public EQBatteryKpiPart mBatteryInfoEnd = new EQBatteryKpiPart();
	
	/**
	 * KPI Sim card information.
	 */
	@DatabaseField(canBeNull = false, columnName = "kpibase_sim", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references sim_kpipart (sim_part_id) on delete cascade")
	public EQSimKpiPart mSimInfos = new EQSimKpiPart();
	
	/**
	 * KPI GPS part.
	 */
	@DatabaseField(canBeNull = false, columnName = "kpibase_gps", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references gps_kpipart (gps_part_id) on delete cascade")
	public EQGpsKpiPart mGpsInfos = new EQGpsKpiPart();
	
	/**
	 * KPI Gateway part.
	 */
	@DatabaseField(canBeNull = false, columnName = "kpibase_gateway", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references gateway_kpipart (gateway_part_id) on delete cascade")
	public GatewayKpiPart mGatewayKpiPart = new GatewayKpiPart();
	
	/**
	 * KPI Custom part.
	 */
	@DatabaseField(canBeNull = false, columnName = "kpibase_custom_field", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references custom_kpipart (custom_kpipart_id) on delete cascade")
	public EQCustomKpiPart mCustomKpiPart = new EQCustomKpiPart();
	
	/**
	 * KPI version.
	 */
	@DatabaseField(columnName = "kpibase_kpi_version")
	public String mKpiVersion = null;
	
	/**
	 * KPI service that creates the KPI.
	 */
	@DatabaseField(columnName = "kpibase_service", dataType = DataType.ENUM_STRING)
	public EQService mService = null;
	
	/**
	 * KPI service name
	 */
	@DatabaseField(columnName = "kpibase_service_name")
	public String mServiceName = null;
	
	/**
	 * KPI time zone identifier.
	 */
	@DatabaseField(columnName = "kpibase_timezone_id")
	public String mTimezoneId = TimeZone.getDefault().getID();
	
	/**
	 * KPI equalcore mode : active inactive?
	 */
	@DatabaseField(columnName = "kpibase_service_mode", dataType = DataType.ENUM_INTEGER)
    public EQServiceMode mMode;

	/**
	 * KPI connection identifier.
	 */
	@DatabaseField(columnName = "kpibase_connection_id")
	public Integer mConnectionId = null;
	
	/**
	 * KPI Iteration index.
	 */
	@DatabaseField(columnName = "kpibase_iteration")
	public Integer mIteration = null;
	
	/**
	 * KPI Campaign identifier.
	 */
	@DatabaseField(columnName = "kpibase_campaign_id")
	public Integer mCampaignId = null;
	
	/**
	 * Group identifier.
	 */
	@DatabaseField(columnName = "kpibase_group_id")
	public int mGroupId = 0;
	
	/**
	 * Trigger identifier.
	 */
	@DatabaseField(columnName = "kpibase_event_id", dataType = DataType.ENUM_INTEGER)
	public EQKpiEvents mEventId = null;
	
	/**
	 * Raw data associated to the KPI.
	 */
	public Collection<EQRawDataBase> mRawData = new ArrayList<EQRawDataBase>();
	
	/**
	 * KPI successfully sent to the server?
	 */
	@DatabaseField(columnName = "kpibase_sent")
	public boolean mSent = false;
	
	/**
	 * Device information KPI part.
	 */
	@DatabaseField(canBeNull = false, columnName = "kpibase_device_information", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references DeviceInformation (device_information_id) on delete cascade")
	public DeviceInformationKpiPart mDeviceInformationKpiPart = new DeviceInformationKpiPart();

    /**
     * Transient map used to keep reference to previously refreshed foreign key related objects
     * and prevent multiple foreign objects refreshes.
     */
    public transient HashMap<Class<? extends EQKpiInterface>, Integer> initalizedData = new HashMap<Class<? extends EQKpiInterface>, Integer>();


    /**
	 * Normal constructor.
	 * @param pService Service.
	 * @param pMode Mode
	 */
	public EQKpiBase(EQService pService,EQServiceMode pMode) {

		// mService has to be assigned before the two factory lookups, because they read the field
		// rather than the parameter.
		mService = pService;
		mServiceName = EQServiceFactory.toInternalService(mService).getServiceName();
		mMode = pMode;
		mKpiVersion = EQServiceFactory.toInternalService(mService).getKpiVersion();

        // Session and scenario identifiers share the creation timestamp
        long timestamp = System.currentTimeMillis();
		// Both ids start out equal. getDate reads the session id as a date, and globalInfoToString
		// writes both in seconds.
		mSessionId = timestamp;
        mScenarioId = timestamp;
	}

    /**
	 * Default constructor used by ORMLite.
	 */
	public EQKpiBase(){}

	/**
	 * KpiBase Copy constructor.
	 * @param kpi Instance to copy.
	 */
	public EQKpiBase(EQKpiBase kpi) {
		// Each part is copied into a new object, so the two KPIs do not share part instances.
		this.mActivity = new EQActivityKpiPart(kpi.mActivity);
		this.mBatteryInfoStart = new EQBatteryKpiPart(kpi.mBatteryInfoStart);
		this.mBatteryInfoEnd = new EQBatteryKpiPart(kpi.mBatteryInfoEnd);
		this.mSimInfos = new EQSimKpiPart(kpi.mSimInfos);
		this.mRadioInfoStart = new EQRadioKpiPart(kpi.mRadioInfoStart);
		this.mRadioInfoEnd = new EQRadioKpiPart(kpi.mRadioInfoEnd);
		this.mWifiInfoStart = new EQWiFiKpiPart(kpi.mWifiInfoStart);
		this.mWifiInfoEnd = new EQWiFiKpiPart(kpi.mWifiInfoEnd);
		this.mGpsInfos = new EQGpsKpiPart(kpi.mGpsInfos);
		this.mTechnologyStart = new EQTechnologyKpiPart(kpi.mTechnologyStart);
		this.mTechnologyEnd = new EQTechnologyKpiPart(kpi.mTechnologyEnd);
		this.mGatewayKpiPart = new GatewayKpiPart(kpi.mGatewayKpiPart);
		this.mCustomKpiPart = new EQCustomKpiPart(kpi.mCustomKpiPart);

		this.mSessionId = kpi.mSessionId;
		this.mKpiVersion = kpi.mKpiVersion;
		this.mService = kpi.mService;
		this.mServiceName = kpi.mServiceName;
		this.mTimezoneId = kpi.mTimezoneId;
		this.mMode = kpi.mMode;

		this.mScenarioId = kpi.mScenarioId;
		this.mConnectionId = kpi.mConnectionId;
		this.mIteration = kpi.mIteration;
		this.mCampaignId = kpi.mCampaignId;
		this.mGroupId = kpi.mGroupId;

		this.mEventId = kpi.mEventId;
		// The raw data collection is shared, not copied, so addRawData on either KPI is visible in
		// both.
		this.mRawData = kpi.mRawData;
		this.mSent = kpi.mSent;
		this.mDeviceInformationKpiPart = new DeviceInformationKpiPart(kpi.mDeviceInformationKpiPart);

		// The copy starts with an empty refresh cache, so update() refreshes its parts again
		// instead of relying on the source's record.
		this.initalizedData = new HashMap<>();
	}
	
	/**
	 * Evaluate the duration of this KPI.
	 * @return Duration in milliseconds.
	 */
	@Override
	public abstract long getDuration();

	/**
	 * Service specific part of the formatted KPI.
	 * @return Formatted service data, or null if none.
	 */
	public abstract String getFormattedKpi();
	
	/**
	 * @return Kpi's aggregated technology, taken from the radio or the technology part depending on the service.
	 */
	private EQNetworkGeneration getAggregatedTechnology(EQRadioKpiPart radio, EQTechnologyKpiPart technology) {

		// Switching on an enum calls ordinal() on it, so a null mService, as the default
		// constructor leaves it, throws NullPointerException. Each branch returns null when its
		// source value is missing.
		switch (mService) {

			case SMS:
			case MMS:
			case ISHO:
                EQNetworkDetailedGeneration protoTechnologyBearerNorm = radio.getProtoTechnologyNorm();
                return protoTechnologyBearerNorm == null ? null : NetworkEnumMapper.NetworkGenerationMapper.detailedToNetworkGeneration(protoTechnologyBearerNorm);

			case COVERAGE:
			case NETSTAT:
				EQNetworkType networkType = radio.getTechnology();
                return networkType == null ? null : NetworkEnumMapper.NetworkTypeMapper.networkTypeToGeneration(networkType);

			case APPLICATIONS_STATISTICS:
                EQNetworkDetailedGeneration protoTechnologyBearerNorm1 = technology.getProtoTechnologyBearerNorm();
                return protoTechnologyBearerNorm1 == null ? null : NetworkEnumMapper.NetworkGenerationMapper.detailedToNetworkGeneration(protoTechnologyBearerNorm1);

			default:
                EQNetworkType networkType1 = technology.getTechnologyBearer();
                return networkType1 == null ? null : NetworkEnumMapper.NetworkTypeMapper.networkTypeToGeneration(networkType1);
		}
	}

	/**
	 * Add a rawData object in KPI.
	 *
	 * @param rawData
	 *            The rawData object.
	 *
	 **/
	public void addRawData(EQRawDataBase rawData) {
		mRawData.add(rawData);
	}

	/**
	 * Add a rawData list in KPI.
	 *
	 * @param rawDataList
	 *            The rawData list.
	 *
	 */
	public void addRawDataList(ArrayList<EQRawDataBase> rawDataList) {
		// Replaces the collection instead of appending to it, and keeps the caller's list itself,
		// so later addRawData calls also change that list.
		this.mRawData = rawDataList;
	}

	/**
	 * Export the KPI in CSV format.
	 * @return Formatted KPI.
	 */
	@Override
	public String formatKpi()
	{
		// Builds one semicolon-separated row. The append order is the column order, so inserting
		// or moving a field shifts every column after it. globalInfoToString already ends with a
		// separator, which is why none comes before the start battery part.
		StringBuilder str = new StringBuilder();
		str.append(this.globalInfoToString());
		str.append(this.getBatteryInfoStart());
		str.append(";");
		str.append(this.getBatteryInfoEnd());
		str.append(";");
		str.append(this.getSimInfos());
		
		//Voice, SMS, MMS and ISHO export the Radio Norm KPI part
		if(mService==EQService.VOICE || mService==EQService.SMS
				|| mService==EQService.MMS || mService==EQService.ISHO){
			str.append(";");
			// VOICE takes the radio norm here, while getAggregatedTechnology sends VOICE to its
			// default branch and reads the technology bearer instead. These branches call
			// getNorm() and getKey() without null checks, so each needs its technology value set.
			str.append(NetworkEnumMapper.NetworkGenerationMapper.networkDetailedGenerationToCode(this.getRadioInfoStart().getTechnology().getNorm()));
			str.append(";");
			str.append(NetworkEnumMapper.NetworkGenerationMapper.networkDetailedGenerationToCode(this.getRadioInfoEnd().getTechnology().getNorm()));
			//Coverage and Netstat export the Radio.Technology instead of the Technology.Bearer.Norm
		} else if(mService==EQService.COVERAGE || mService==EQService.NETSTAT){
			str.append(";");
			str.append(this.getRadioInfoStart().getTechnology().getKey());
			str.append(";");
			str.append(this.getRadioInfoEnd().getTechnology().getKey());
		} else if(mService==EQService.APPLICATIONS_STATISTICS){
			str.append(";");
			str.append(NetworkEnumMapper.NetworkGenerationMapper.networkDetailedGenerationToCode(this.getTechnologyStart().getTechnologyBearer().getNorm()));
			str.append(";");
			str.append(NetworkEnumMapper.NetworkGenerationMapper.networkDetailedGenerationToCode(this.getTechnologyEnd().getTechnologyBearer().getNorm()));
		} else {
			str.append(";");
			str.append(this.getTechnologyStart());
			str.append(";");
			str.append(this.getTechnologyEnd());
		}

		
		str.append(";");
		
		str.append(this.getRadioInfoStart());
		str.append(";");
		str.append(this.getRadioInfoEnd());
		str.append(";");
		//Radio end part could be null
		str.append(( this.getRadioInfoEnd() != null) ?this.getRadioInfoEnd().getRadioKpiPartExtended(): new EQRadioKpiPartExtended());
		str.append(";");
		
		str.append(this.getWifiInfoStart());
		str.append(";");
		str.append(this.getWifiInfoEnd());
		str.append(";");
		str.append(this.getGpsInfos());
		str.append(";");
		str.append(this.getActivity());
		str.append(";");
		str.append(this.getCustomKpiPart());
		str.append(";");
		str.append(this.getGatewayKpiPart());
		
		//Append Kpi Data
		String data = getFormattedKpi();
		// When the service part is null, the row ends after the gateway part with no trailing
		// separator. It then has fewer columns than a row that carries service data.
		if(data!=null){
			str.append(";");
			str.append(data);
		}

		return str.toString();
	}

	/** 
	 * Get bundle containing data of this kpi
	 */
	@Override
	public Bundle generateBundle(){
		Bundle bundle = new Bundle();
		// Serializes the whole KPI under the key DATA, so every part it references must be
		// Serializable. The transient initalizedData is left out and comes back as null.
		bundle.putSerializable("DATA",this);
		return bundle;
	}

	/**
	 * Accessor on activity KPI part.
	 * @return Activity Kpi part.
	 */
	public EQActivityKpiPart getActivity() {
		return mActivity;
	}

	/**
	 * Compute the aggregated KPI's technology at start of capture.
	 * @see EQCommonData#getAggregatedTechnologyBegin()
	 */
	public EQNetworkGeneration getAggregatedTechnologyBegin() {
		return getAggregatedTechnology(getRadioInfoStart(), getTechnologyStart());
	}

	/**
	 * Compute the aggregated KPI's technology at end of capture.
	 * @see EQCommonData#getAggregatedTechnologyEnd()
	 */
	@Override
	public EQNetworkGeneration getAggregatedTechnologyEnd() {
		return getAggregatedTechnology(getRadioInfoEnd(), getTechnologyEnd());
	}
	
	/**
	 * @return Gets kpi's battery information at the beginning of the capture period
	 */
	@Override
	public EQBattery getBatteryBegin() {
		return getBatteryInfoStart();
	}
	
	/**
	 * @return Gets kpi's battery information at the end of the capture period
	 */
	@Override
	public EQBattery getBatteryEnd() {
		return getBatteryInfoEnd();
	}

	/**
	 * Accessor on battery KPI part at end capture.
	 * @return EQBatteryKpiPart.
	 */
	public EQBatteryKpiPart getBatteryInfoEnd() {
		return mBatteryInfoEnd;
	}

	/**
	 * Accessor on battery KPI part at start capture.
	 * @return EQBatteryKpiPart.
	 */
	public EQBatteryKpiPart getBatteryInfoStart() {
		return mBatteryInfoStart;
	}

	public Integer getCampaignId() {
		return mCampaignId;
	}

	/**
	 * Accessor on connection identifier.
	 * @return Connection identifier.
	 */
	public Integer getConnectionId() {
		return mConnectionId;
	}

	/**
	 * Accessor on custom part.
	 * @return Custom part.
	 */
	public EQCustomKpiPart getCustomKpiPart() {
		return mCustomKpiPart;
	}
	
	/* (non-Javadoc)
	 * @see com.v3d.equalcore.external.manager.result.data.EQCommonData#getDate()
	 */
	@Override
	public Date getDate() {
		// When set by the normal constructor, the session id holds epoch milliseconds. A null
		// session id throws NullPointerException on unboxing.
		return new Date(getSessionId());
	}

	/**
	 * Accessor on device information KPI part.
	 * @return Device information Kpi part.
	 */
	public DeviceInformationKpiPart getDeviceInformationKpiPart() {
		return mDeviceInformationKpiPart;
	}

	/**
	 * Accessor on event identifier.
	 * @return Event identifier.
	 */
	public EQKpiEvents getEventTriggerId() {
		return mEventId;
	}
	
	/** 
	 * Gets location where the measurement happened, maps getGpsInfos()
	 */
	@Override
	public EQLocation getLocation() {
		return getGpsInfos();
	}
	
	/**
	 * @return Gets the gateway information, maps getGatewayKpiPart()
	 */
	public EQGateway getGateway() {
		return getGatewayKpiPart();
	}
	
	public GatewayKpiPart getGatewayKpiPart() {
		return mGatewayKpiPart;
	}

	/**
	 * Accessor on GPS KPI part.
	 * @return Gps Kpi part.
	 */
	public EQGpsKpiPart getGpsInfos() {
		return mGpsInfos;
	}
	
	/**
	 * Accessor on group identifier.
	 * @return Group identifier.
	 */
	public int getGroupId() {
		return mGroupId;
	}

	/**
	 * @return Gets measurement index, maps getIteration()
	 */
	public Integer getIterationIndex() {
		return getIteration();
	}
	
	/**
	 * Accessor on Iteration index.
	 * @return Iteration index.
	 */
	public Integer getIteration() {
		return mIteration;
	}

    @Override
    public abstract int getId();

	/**
	 * Accessor on KPI version.
	 * @return KPI version.
	 */
	public String getKpiVersion() {
		return mKpiVersion;
	}

    /**
     * A human readable description of the EQKpi. Can be overridden for more details.
     * @return The human readable description of the EQKpi.
     */
    public String getLabel() {
        return "Unknown kpi type";
    }

    /* (non-Javadoc)
	 * @see com.v3d.equalcore.external.manager.result.data.EQCommonData#getMode()
	 */
	@Override
	public EQServiceMode getMode() {
		return mMode;
	}

	/**
	 * @return Gets kpi's radio information at the beginning of the capture period
	 */
	public EQRadio getRadioBegin() {
		return getRadioInfoStart();
	}
	
	/**
	 * @return Gets kpi's radio information at the end of the capture period
	 */
	@Override
	public EQRadio getRadioEnd() {
		return getRadioInfoEnd();
	}

	/**
	 * Accessor on Radio KPI part at end capture.
	 * @return EQRadioKpiPart.
	 */
	public EQRadioKpiPart getRadioInfoEnd() {
		return mRadioInfoEnd;
	}
	
	/**
	 * Accessor on Radio KPI part at start capture.
	 * @return EQRadioKpiPart.
	 */
	public EQRadioKpiPart getRadioInfoStart() {
		return mRadioInfoStart;
	}

	/**
	 * Accessor on raw data.
	 * @return Collection of raw data.
	 */
	public ArrayList<EQRawDataBase> getRawData() {
		// The cast holds while mRawData is only ever set to an ArrayList, as every assignment in
		// this class does. Any other Collection placed in the public field would throw
		// ClassCastException here.
		return (ArrayList<EQRawDataBase>) mRawData;
	}

	/**
	 * Accessor on KPI Scenario identifier.
	 * @return KPI identifier.
	 */
	public long getScenarioId() {
		// Unboxes mScenarioId, so a null scenario id throws NullPointerException.
		return mScenarioId;
	}


	/* (non-Javadoc)
	 * @see com.v3d.equalcore.external.manager.result.data.EQCommonData#getService()
	 */
	@Override
	public EQService getService() {
		return mService;
	}

	/**
	 * Accessor on service name.
	 * @return Service name.
	 */
	public String getServiceName() {
		return mServiceName;
	}

	/**
	 * Accessor on KPI time identifier.
	 * @return KPI identifier.
	 */
	public Long getSessionId() {
		return mSessionId;
	}

	/* (non-Javadoc)
	 * @see com.v3d.equalcore.external.manager.result.data.EQCommonData#getSim()
	 */
	@Override
	public EQSim getSim() {
		return getSimInfos();
	}
	
	/**
	 * Accessor on SIM KPI part.
	 * @return Sim Kpi part.
	 */
	public EQSimKpiPart getSimInfos() {
		return mSimInfos;
	}
	
	/**
	 * Accessor on Technology KPI part - at end of KPI.
	 * @return Technology Kpi part.
	 */
	public EQTechnologyKpiPart getTechnologyEnd() {
		return mTechnologyEnd;
	}

	/**
	 * Accessor on Technology KPI part - at beginning of KPI.
	 * @return Technology Kpi part.
	 */
	public EQTechnologyKpiPart getTechnologyStart() {
		return mTechnologyStart;
	}
	
	/**
	 * Accessor on time zone identifier.
	 * @return Time zone identifier.
	 */
	public String getTimezone() {
		return mTimezoneId;
	}
	
	/**
	 * @return Gets kpi's wifi information at the beginning of the capture period
	 */
	public EQWiFi getWiFiBegin() {
		return getWifiInfoStart();
	}
	
	/**
	 * @return Gets kpi's wifi information at the end of the capture period
	 */
	public EQWiFi getWiFiEnd() {
		return getWifiInfoEnd();
	}

	/**
	 * Accessor on Wifi KPI part at end capture.
	 * @return EQWiFiKpiPart.
	 */
	public EQWiFiKpiPart getWifiInfoEnd() {
		return mWifiInfoEnd;
	}
	
	/**
	 * Accessor on Wifi KPI part at start capture.
	 * @return EQWiFiKpiPart.
	 */
	public EQWiFiKpiPart getWifiInfoStart() {
		return mWifiInfoStart;
	}

	/**
	 * Convert global data into string.
	 * @return String representing data.
	 */
	public String globalInfoToString()
	{
		String str1, str2;
		// Both identifiers are held in milliseconds and written here in whole seconds by integer
		// division, so 1234567 becomes 1234. A null identifier is written as the \N marker.
		if(mSessionId != null)
			str1 = StringUtils.toNullableString(mSessionId/1000);
		else
			str1 = "\\N";
		if(mScenarioId != null)
			str2 =  StringUtils.toNullableString(mScenarioId/1000);
		else
			str2 = "\\N";
		
		StringBuilder str = new StringBuilder();
		str.append(str1).append(";");
		str.append(mKpiVersion).append(";");
		str.append(mServiceName).append(";");
		str.append(mTimezoneId).append(";");
		str.append(EQServiceFactory.toInternalMode(mMode).getKey()).append(";");
		str.append(str2).append(";");

		// A missing event is written as -1.
		str.append((mEventId != null)?StringUtils.toNullableString(mEventId.getServerId()):StringUtils.toNullableString(-1)).append(";");
		// These nullable Integers are appended directly, so a null prints as the text null rather
		// than \N.
		str.append(mConnectionId).append(";");
		str.append(mIteration).append(";");
		str.append(mCampaignId).append(";");
		// The last global column repeats the session id, this time in milliseconds.
		str.append(StringUtils.toNullableString(mSessionId)).append(";");

		return str.toString();
	}


	/**
	 * Check if KPI is sanitiy checked or not.
	 * @return True if sanitiy checked and false otherwise.
	 */
	public boolean isSanityChecked() {

		// Every part setter below except setGatewayKpiPart ignores a null argument. Through
		// setters, only the gateway part can make this return false. Direct writes to the public
		// fields can null any of them.
		if (	(mBatteryInfoStart != null)
				&& (mBatteryInfoEnd != null)
				&& (mSimInfos != null)
				&& (mRadioInfoStart != null)
				&& (mRadioInfoEnd != null)
				&& (mWifiInfoStart != null)
				&& (mWifiInfoEnd != null)
				&& (mGpsInfos != null)
				&& (mTechnologyStart != null)
				&& (mTechnologyEnd != null)
				&& (mActivity != null)
				&& (mGatewayKpiPart != null)
				&& (mCustomKpiPart != null)) {
			
			return true;
		}

		return false;
	}
	
	/**
	 * Is this KPI sent?
	 * @return True if the KPI is sent and false otherwise.
	 */
	public boolean isSent() {
		return mSent;
	}

	/**
	 * Mutator on activity KPI part.
	 * @param activity Activity KPI part.
	 */
	public void setActivity(EQActivityKpiPart activity) {
		// A null argument is ignored and the current part is kept, so the field stays non-null as
		// its canBeNull = false column expects. The other part setters follow the same rule.
		if(activity != null)
			mActivity = activity;
	}

	/**
	 * Mutator on battery KPI part at end capture.
	 * @param batteryInfoEnd EQBatteryKpiPart.
	 */
	public void setBatteryInfoEnd(EQBatteryKpiPart batteryInfoEnd) {
		if(batteryInfoEnd != null)
			mBatteryInfoEnd = batteryInfoEnd;
	}

	/**
	 * Mutator on battery KPI part at start capture.
	 * @param batteryInfoStart EQBatteryKpiPart.
	 */
	public void setBatteryInfoStart(EQBatteryKpiPart batteryInfoStart) {
		if(batteryInfoStart != null)
			mBatteryInfoStart = batteryInfoStart;
	}

	public void setCampaignId(Integer pCampaignId) {
		mCampaignId = pCampaignId;
	}

	/**
	 * Mutator on custom KPI part.
	 * @param customKpiPart Custom KPI part.
	 */
	public void setCustomKpiPart(EQCustomKpiPart customKpiPart) {
		if(customKpiPart != null)
			mCustomKpiPart = customKpiPart;
	}

	/**
	 * Mutator on device information KPI part.
	 * @param pDeviceInformationKpiPart Device information KPI part.
	 */
	public void setDeviceInformationKpiPart(DeviceInformationKpiPart pDeviceInformationKpiPart){
		if(pDeviceInformationKpiPart != null)
			mDeviceInformationKpiPart = pDeviceInformationKpiPart;
	}

	/**
	 * Mutator on event identifier.
	 * @param eventId Event identifier.
	 */
	public void setEventId(EQKpiEvents eventId) {
		mEventId = eventId;
	}
	
	/**
	 * Unlike the other part setters, this one stores null as given.
	 */
	public void setGatewayKpiPart(GatewayKpiPart gatewayKpiPart) {
		mGatewayKpiPart = gatewayKpiPart;
	}

	/**
	 * Mutator on GPS KPI part.
	 * @param gpsKpiPart GPS KPI part.
	 */
	public void setGpsInfos(EQGpsKpiPart gpsKpiPart) {
		if(gpsKpiPart != null)
			mGpsInfos = gpsKpiPart;
	}

	/**
	 * Mutator on group identifier.
	 * @param groupId Group identifier.
	 */
	public void setGroupId(int groupId) {
		mGroupId = groupId;
	}

	/**
	 * Mutator on Iteration index.
	 * @param iteration Iteration index.
	 */
	public void setIteration(Integer iteration) {
		mIteration = iteration;
	}

	/**
	 * Mutator on equalcore mode : active, inactive...
	 * @param pMode mode : active, inactive...
	 */
	public void setMode(EQServiceMode pMode) {
		mMode = pMode;
	}

	/**
	 * Mutator on Radio KPI part at end capture.
	 * @param radioInfoEnd EQRadioKpiPart.
	 */
	public void setRadioInfoEnd(EQRadioKpiPart radioInfoEnd) {
		if(radioInfoEnd != null)
			mRadioInfoEnd = radioInfoEnd;
	}

	/**
	 * Mutator on Radio KPI part at start capture.
	 * @param radioInfoStart EQRadioKpiPart.
	 */
	public void setRadioInfoStart(EQRadioKpiPart radioInfoStart) {
		if(radioInfoStart != null)
			mRadioInfoStart = radioInfoStart;
	}

	/**
	 * Mutator on KPI scenario identifier.
	 * @param scenarioId KPI scenario identifier.
	 */
	public void setScenarioId(Long scenarioId) {
		mScenarioId = scenarioId;
	}

	/**
	 * Mutator on sent flag.
	 * @param sent Sent flag.
	 */
	public void setSent(boolean sent) {
		mSent = sent;
	}
	
	/**
	 * Mutator on service.
	 * @param service Service.
	 */
	public void setService(EQService service) {
		mService = service;
	}

	/**
	 * Mutator on KPI time identifier.
	 * @param sessionId KPI identifier.
	 */
	public void setSessionId(Long sessionId) {
		this.mSessionId = sessionId;
	}
	
	/**
	 * Mutator on Sim KPI part.
	 * @param simKpiPart Sim KPI part.
	 */
	public void setSimInfos(EQSimKpiPart simKpiPart) {
		if(simKpiPart != null)
			mSimInfos = simKpiPart;
	}
	
	/**
	 * Mutator on Technology KPI part at end of KPI.
	 * @param technologyKpiPart Technology KPI part.
	 */
	public void setTechnologyEnd(EQTechnologyKpiPart technologyKpiPart) {
		if(technologyKpiPart != null)
			mTechnologyEnd = technologyKpiPart;
	}

	/**
	 * Mutator on Technology KPI part at start capture.
	 * @param technologyKpiPart Technology KPI part.
	 */
	public void setTechnologyStart(EQTechnologyKpiPart technologyKpiPart) {
		if(technologyKpiPart != null)
			mTechnologyStart = technologyKpiPart;
	}

	/**
	 * Mutator on Wifi KPI part at end capture.
	 * @param wifiInfoEnd EQWiFiKpiPart.
	 */
	public void setWifiInfoEnd(EQWiFiKpiPart wifiInfoEnd) {
		if(wifiInfoEnd != null)
			mWifiInfoEnd = wifiInfoEnd;
	}
	
	/**
	 * Mutator on Wifi KPI part at start capture.
	 * @param wifiInfoStart EQWiFiKpiPart.
	 */
	public void setWifiInfoStart(EQWiFiKpiPart wifiInfoStart) {
		if(wifiInfoStart != null)
			mWifiInfoStart = wifiInfoStart;
	}

	@Override
	public String toString() {
		return "EQKpiBase{" +
				"mActivity=" + mActivity +
				", mRadioInfoStart=" + mRadioInfoStart +
				", mRadioInfoEnd=" + mRadioInfoEnd +
				", mWifiInfoStart=" + mWifiInfoStart +
				", mWifiInfoEnd=" + mWifiInfoEnd +
				", mTechnologyStart=" + mTechnologyStart +
				", mTechnologyEnd=" + mTechnologyEnd +
				", mSessionId=" + mSessionId +
				", mScenarioId=" + mScenarioId +
				", mBatteryInfoStart=" + mBatteryInfoStart +
				", mBatteryInfoEnd=" + mBatteryInfoEnd +
				", mSimInfos=" + mSimInfos +
				", mGpsInfos=" + mGpsInfos +
				", mGatewayKpiPart=" + mGatewayKpiPart +
				", mCustomKpiPart=" + mCustomKpiPart +
				", mKpiVersion='" + mKpiVersion + '\'' +
				", mService=" + mService +
				", mServiceName='" + mServiceName + '\'' +
				", mTimezoneId='" + mTimezoneId + '\'' +
				", mMode=" + mMode +
				", mConnectionId=" + mConnectionId +
				", mIteration=" + mIteration +
				", mCampaignId=" + mCampaignId +
				", mGroupId=" + mGroupId +
				", mEventId=" + mEventId +
				", mRawData=" + mRawData +
				", mSent=" + mSent +
				", mDeviceInformationKpiPart=" + mDeviceInformationKpiPart +
				", initalizedData=" + initalizedData +
				'}';
	}

	/**
	 * Refreshes a persisted foreign part from its DAO at most once per class and id, and returns
	 * the same object it was given. An id of zero or below means the part was never stored, so it
	 * is returned untouched.
	 */
	public EQKpiInterface update(EQKpiInterface updatedData) {
		if (updatedData.getId() <= 0) return updatedData;

		// The cache holds one id per class, so start and end parts of the same type share one
		// entry. Refreshing radio start (id 4), then radio end (id 5), then radio start again
		// costs three refreshes, because the second call replaced 4 with 5. The Integer against
		// int comparison below unboxes, so it compares values rather than references.
		Class<? extends EQKpiInterface> dataClass = updatedData.getClass();
		//Do not update data twice
		if (initalizedData != null && initalizedData.containsKey(dataClass) && initalizedData.get(dataClass) != null && initalizedData.get(dataClass) == updatedData.getId())
			return updatedData;

		try {
			// On SQLException the id is not recorded, so the next call for this class tries the
			// refresh again.
			DatabaseManager.getInstance().getCacheManager().getKpiDatabase().getCachedDao(dataClass).refresh(updatedData);

			// initalizedData is transient, so it reads back as null after Java deserialization,
			// for example from the Bundle built in generateBundle. The null checks let such an
			// object still refresh its parts, just without caching.
			if (initalizedData != null)
				initalizedData.put(dataClass, updatedData.getId());

		} catch (SQLException e) {
			//Refresh failures are ignored
		}

		return updatedData;
	}

	/**
	 * Appends to the current collection. A null list throws NullPointerException.
	 */
	public void addRawData(ArrayList<EQRawDataBase> list) {
		mRawData.addAll(list);
	}
}

package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.kpi.enums.EQConnectionType;
import com.v3d.equalcore.internal.utils.StringUtils;


/**
 * Connection KPI Part : <br>
 * This object will contain all the necessary data for 
 * Connection network KPIs :
 * <ul>
 * <li>Connection time</li>
 * <li>IP Address</li>
 * <li>Volume UP / DOWN</li>
 * <li>Close reason</li>
 * </ul>
 */
@DatabaseTable(tableName = EQConnectionKpiPart.TABLE_NAME)
public class EQConnectionKpiPart extends KpiPart {
		
    public static final long serialVersionUID = 1L;

	/**
	 * Table name
	 */
	public static final String TABLE_NAME = "connection_kpipart";
	
	/**
	 * Id field name
	 */
	public static final String FIELD_ID = "connection_part_id";
	
	/**
	 * End id SUCCESSFUL
	 */
	public static final int END_ID_SUCCES = 1;
	
	/**
	 * End id CAF
	 */
	public static final int END_ID_CAF = 2;
	
	/**
	 * End id DROP
	 */
	public static final int END_ID_DROP = 3;
	
	
	/**
	 * Internal id
	 */
	@DatabaseField(columnName = FIELD_ID, generatedId = true)
	public int mId;
	
	/**
	 * End type identifier
	 */
	@DatabaseField(columnName = "connection_end_id")
	public Integer mEndId = null;
	
	/**
	 * Extended error code
	 */
	@DatabaseField(columnName = "connection_extended_code")
	public Integer mExtendedCode = null;
	
	/**
	 * Closing message
	 */
	@DatabaseField(columnName = "connection_terminaison_code")
	public String mTerminaisonCode = null;
	
	/**
	 * Session end's timestamp
	 */
	@DatabaseField(columnName = "connection_end_timestamp")
	public Long mEndTimestamp = null;
	
	/**
	 * Downloaded volume
	 */
	@DatabaseField(columnName = "connection_vol_dl")
	public Long mVolumeDownloaded = null;
	
	/**
	 * Uploaded volume
	 */
	@DatabaseField(columnName = "connection_vol_ul")
	public Long mVolumeUploaded = null;
	
	/**
	 * APN
	 */
	@DatabaseField(columnName = "connection_apn")
	public String mApn = null;
	
	/**
	 * IP address kpi part
	 */
	@DatabaseField(columnName = "connection_ip_address_kpipart", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	public EQIpAddressKpiPart mIpAddressKpiPart = new EQIpAddressKpiPart();
	
	/**
	 * Gateway
	 */
	@DatabaseField(columnName = "connection_gateway")
	public String mGateway = null;
	
	/**
	 * DNS
	 */
	@DatabaseField(columnName = "connection_dns")
	public String mDns = null;
	
	/**
	 * GPRS Attach time
	 */
	@DatabaseField(columnName = "connection_gprs_attach_time")
	public Long mGprsAttachTime = null;
	
	/**
	 * PDP context activation time
	 */
	@DatabaseField(columnName = "connection_pdp_context_activationtime")
	public Long mPDPContextActivationTime = null;
	
	/**
	 * Setup time
	 */
	@DatabaseField(columnName = "connection_setup_time")
	public Long mSetupTime = null;
	
	/**
	 * Release time
	 */
	@DatabaseField(columnName = "connection_release_time")
	public Long mReleaseTime = null;
	
	/**
	 * Session time
	 */
	@DatabaseField(columnName = "connection_session_time")
	public Long mSessionTime = null;
	
	/**
	 * Fast dormancy time
	 */
	@DatabaseField(columnName = "connection_fast_dormancy_time")
	public Long mFastDormancyTime = null;
	
	/**
	 * Activity time
	 */
	@DatabaseField(columnName = "connection_activity_time")
	public Long mActivityTime = null;
	
	
	/**
	 * Chipset value
	 */
	@DatabaseField(columnName = "connection_chipset")
	public String mChipset = null;
	
	/**
	 * Connection type
	 */
	@DatabaseField(columnName = "connection_type", dataType = DataType.ENUM_INTEGER)
	public EQConnectionType mType = EQConnectionType.UNKNOWN;
	
	
		
	/**
	 * END ID SUCCESSFUL getter
	 * @return Succesful id
	 */
	public static Integer getEndIdSucces() {
		return END_ID_SUCCES;
	}
	
	/**
	 * END ID CAF getter
	 * @return Caf id
	 */
	public static Integer getEndIdCaf() {
		return END_ID_CAF;
	}
	
	/**
	 * END ID DROP getter
	 * @return Drop id
	 */
	public static Integer getEndIdDrop() {
		return END_ID_DROP;
	}
	
	
	/**
	 * Get activity time
	 * @return activity time, or 0
	 */
	public Integer getActivityTime() {
		// Null becomes 0, so an absent activity time and a zero one look the same here;
		// getProtoActivityTime keeps them apart. intValue keeps only the low 32 bits of the stored
		// Long.
		return mActivityTime != null ? mActivityTime.intValue() : 0;
	}
	
	/**
	 * Get the apn'name value 
	 * @return the apn'name value, or "\N"
	 */
	public String getApn() {
		// Without an APN, the two-character marker backslash-N is returned instead of null, so
		// callers always get a string. getProtoApn returns the null as is. The chipset, DNS and
		// gateway getters follow the same rule.
		return mApn != null ? mApn : "\\N";
	}

	/**
	 * Get chipset information
	 * @return the chipset value, or "\N"
	 */
	public String getChipset() {
		return mChipset != null ? mChipset : "\\N";
	}
	
	/**
	 * Get the dns value 
	 * @return the dns value, or "\N"
	 */
	public String getDns() {
		return mDns != null ? mDns : "\\N";
	}
	
	/**
	 * Get end id information
	 * @return the end id
	 */
	public Integer getEndId() {
		return mEndId;
	}
	
	/**
	 * Get end timestamp informations
	 * @return the end timestamp, or 0
	 */
	public Integer getEndTimestamp() {
		return mEndTimestamp != null ? mEndTimestamp.intValue() : 0;
	}
	
	/**
	 * Get end timestamp in seconds
	 * @return the end timestamp in seconds, or 0
	 */
	public Integer getEndTimestampSeconds() {
		// Milliseconds become whole seconds before narrowing to int. For example, 1500000123456
		// gives 1500000123, which fits an int where the millisecond value does not.
		return mEndTimestamp != null ? (int) (mEndTimestamp / 1000) : 0;
	}
	
	/**
	 * Get extended code informations
	 * @return the extended code
	 */
	public Integer getExtendedCode() {
		return mExtendedCode;
	}
	
	/**
	 * Get fast dormancy time
	 * @return fast dormancy, or 0
	 */
	public Integer getFastDormancyTime() {
		return mFastDormancyTime != null ? mFastDormancyTime.intValue() : 0;
	}
	
	/**
	 * Get the gateway value 
	 * @return the gateway value, or "\N"
	 */
	public String getGateway() {
		return mGateway != null ? mGateway : "\\N";
	}
	
	/**
	 * Get Gprs attach time
	 * @return gprs attach time, or 0
	 */
	public Integer getGprsAttachTime() {
		return mGprsAttachTime != null ? mGprsAttachTime.intValue() : 0;
	}
	
	/**
	 * mId is generated by ORMLite, so it reads 0 until the row has been created.
	 */
	@Override
	public int getId() {
		return mId;
	}
	
	/**
	 * Get ip address informations
	 * @return the ip address kpi part
	 */
	public EQIpAddressKpiPart getIpAddressKpiPart() {
		return mIpAddressKpiPart;
	}
	
	/**
	 * Get PDP Context Activation time
	 * @return PDP Context Activation time, or 0
	 */
	public Integer getPDPContextActivationTime() {
		return mPDPContextActivationTime != null ? mPDPContextActivationTime.intValue() : 0;
	}
	
	/**
	 * Get the protocole buffer activity time value 
	 * @return the activity time value, or null
	 */
	public Integer getProtoActivityTime() {
		// Unlike getActivityTime, an absent value stays null, so absence remains distinguishable
		// from 0. The other getProto time getters follow the same rule.
		return mActivityTime != null ? mActivityTime.intValue() : null;  
	}
	
	/**
	 * Get the protocole buffer apn'name value 
	 * @return the apn'name value
	 */
	public String getProtoApn() {
		return mApn;
	}
	
	/**
	 * Get the protocole buffer chipset value 
	 * @return the chipset value
	 */
	public String getProtoChipset() {
		return mChipset;
	}
	
	/**
	 * Get the protocole buffer dns value 
	 * @return the dns value
	 */
	public String getProtoDns() {
		return mDns;
	}

	/**
	 * Get end id information
	 * @return the end id
	 */
	public Integer getProtoEndId() {
		return mEndId;
	}
	
	
	/**
	 * Get end timestamp in seconds
	 * @return the end timestamp in seconds, or null
	 */
	public Integer getProtoEndTimestamp() {
		// This is the same seconds conversion as getEndTimestampSeconds, but an absent timestamp
		// stays null instead of becoming 0.
		return mEndTimestamp != null ? (int) (mEndTimestamp / 1000) : null;
	}

	
	/**
	 * Get extended code informations
	 * @return the extended code
	 */
	public Integer getProtoExtendedCode() {
		return mExtendedCode;
	}
	
	/**
	 * Get the protocole buffer fast dormancy value 
	 * @return the fast dormancy value, or null
	 */
	public Integer getProtoFastDormancyTime() {
		return mFastDormancyTime != null ? mFastDormancyTime.intValue() : null;
	}

	/**
	 * Get the protocole buffer gateway value 
	 * @return the gateway value
	 */
	public String getProtoGateway() {
		return mGateway;
	}

	/**
	 * Get the protocole buffer gprs attach value 
	 * @return the gprs attach value, or null
	 */
	public Integer getProtoGprsAttachTime() {
		return mGprsAttachTime != null ? mGprsAttachTime.intValue() : null;
	}

	/**
	 * Get the protocole buffer pdp context activation value 
	 * @return the pdp context activation value, or null
	 */
	public Integer getProtoPDPContextActivationTime() {
		return mPDPContextActivationTime != null ? mPDPContextActivationTime.intValue() : null;

	}

	/**
	 * Get the protocole buffer releease value 
	 * @return the release value, or null
	 */
	public Integer getProtoReleaseTime() {
		return mReleaseTime != null ? mReleaseTime.intValue() : null;
	}

	/**
	 * Get the protocole buffer session value 
	 * @return the session value, or null
	 */
	public Integer getProtoSessionTime() {
		return mSessionTime != null ? mSessionTime.intValue() : null;
	}

	/**
	 * Get the protocole buffer setup value 
	 * @return the setup value, or null
	 */
	public Integer getProtoSetupTime() {
		return mSetupTime != null ? mSetupTime.intValue() : null;
	}

	/**
	 * Get terminaison code informations
	 * @return a string
	 */
	public String getProtoTerminaisonCode() {
		return mTerminaisonCode;
	}
	
	/**
	 * Get downloaded volume informations
	 * @return downloaded volume
	 */
	public Long getProtoVolumeDownloaded() {
		return mVolumeDownloaded;
	}

	/**
	 * Get uploaded volume informations
	 * @return uploaded volume
	 */
	public Long getProtoVolumeUploaded() {
		return mVolumeUploaded;
	}

	
	/**
	 * Get release time informations
	 * @return release time, or 0
	 */
	public Integer getReleaseTime() {
		return mReleaseTime != null ? mReleaseTime.intValue() : 0;
	}
	
	/**
	 * Get session time informations
	 * @return session time, or 0
	 */
	public Integer getSessionTime() {
		return mSessionTime != null ? mSessionTime.intValue() : 0;
	}
	
	/**
	 * Get Setup time informations
	 * @return setup time, or 0
	 */
	public Integer getSetupTime() {
		return mSetupTime != null ? mSetupTime.intValue() : 0;
	}
	
	/**
	 * Get terminaison informations
	 * @return a string
	 */
	public String getTerminaisonCode() {
		return mTerminaisonCode;
	}
	
	/**
	 * Get Connection type information
	 * @return connection type
	 * @see EQConnectionType
	 */
	public EQConnectionType getType() {
		return mType;
	}
	
	/**
	 * Get downloaded volume informations
	 * @return downloaded volume, or 0
	 */
	public Long getVolumeDownloaded() {
		// The volume stays a Long, so unlike the time getters it is not narrowed to int; null
		// becomes 0.
		return mVolumeDownloaded != null ? mVolumeDownloaded : 0L;
	}
	
	/**
	 * Get uploaded volume informations
	 * @return uploaded volume, or 0
	 */
	public Long getVolumeUploaded() {
		return mVolumeUploaded != null ? mVolumeUploaded : 0L;
	}
	
	/**
	 * Set activity time information
	 * @param activityTime
	 */
	public void setActivityTime(Long activityTime) {
		mActivityTime = activityTime;
	}
	
	/**
	 * Set apn information
	 * @param apn
	 */
	public void setApn(String apn) {
		this.mApn = apn;
	}
	
	/**
	 * Set chipset information
	 * @param chipset
	 */
	public void setChipset(String chipset) {
		mChipset = chipset;
	}
	
	/**
	 * Set dns information
	 * @param mDns
	 */
	public void setDns(String mDns) {
		this.mDns = mDns;
	}
	
	/**
	 * Set end id information
	 * @param endId
	 */
	public void setEndId(Integer endId) {
		// Any Integer is accepted. Nothing checks it against END_ID_SUCCES, END_ID_CAF or
		// END_ID_DROP, and null clears it.
		this.mEndId = endId;
	}
	
	/**
	 * Set end timestamp information
	 * @param endTimestamp
	 */
	public void setEndTimestamp(Long endTimestamp) {
		mEndTimestamp = endTimestamp;
	}
	
	/**
	 * Set extended code information
	 * @param extendedCode
	 */
	public void setExtendedCode(Integer extendedCode) {
		this.mExtendedCode = extendedCode;
	}
	
	/**
	 * Set fast dormancy time information
	 * @param fastDormancy
	 */
	public void setFastDormancyTime(Long fastDormancy) {
		this.mFastDormancyTime = fastDormancy;
	}
	
	/**
	 * Set gateway information
	 * @param gateway
	 */
	public void setGateway(String gateway) {
		mGateway = gateway;
	}
	
	/**
	 * Set gprs attach time information
	 * @param gprsAttachTime
	 */
	public void setGprsAttachTime(Long gprsAttachTime) {
		mGprsAttachTime = gprsAttachTime;
	}
	
	/**
	 * Set ip address informations
	 * @param addressKpiPart
	 */
	public void setIpAddressKpiPart(EQIpAddressKpiPart addressKpiPart) {
		// toString reads this part directly, so it must be non-null whenever the KPI is formatted.
		// Because the column uses foreignAutoCreate, ORMLite inserts this part along with the row
		// when it has no id yet.
		this.mIpAddressKpiPart = addressKpiPart;
	}
	
	/**
	 * Set PDP Context time information
	 * @param contextActivationTime
	 */
	public void setPDPContextActivationTime(Long contextActivationTime) {
		this.mPDPContextActivationTime = contextActivationTime; 
	}

	/**
	 * Set release time information
	 * @param mReleaseTime
	 */
	public void setReleaseTime(Long mReleaseTime) {
		this.mReleaseTime = mReleaseTime;
	}
	
	/**
	 * Set session time information
	 * @param sessionTime
	 */
	public void setSessionTime(Long sessionTime) {
		this.mSessionTime = sessionTime;
	}
	
	/**
	 * Set setup time information
	 * @param setupTime
	 */
	public void setSetupTime(Long setupTime) {
		this.mSetupTime = setupTime;
	}
	
	/**
	 * Set terminaison code information
	 * @param terminaisonCode
	 */
	public void setTerminaisonCode(String terminaisonCode) {
		this.mTerminaisonCode = terminaisonCode;
	}
	
	/**
	 * Set connection type information
	 * @param type
	 */
	public void setType(EQConnectionType type) {
		// The column uses ENUM_INTEGER, so ORMLite stores the constant's ordinal. Reordering
		// EQConnectionType changes how saved rows read back. A new part starts as UNKNOWN.
		mType = type;
	}
	
	/**
	 * Set downloaded volume information
	 * @param bytesRX
	 */
	public void setVolumeDownloaded(Long bytesRX) {
		this.mVolumeDownloaded = bytesRX;
	}

	/**
	 * Set uploaded volume information
	 * @param bytesTX
	 */
	public void setVolumeUploaded(Long bytesTX) {
		this.mVolumeUploaded = bytesTX;
	}

	/**
	 * The KPI text is exactly the semicolon line built by toString.
	 */
	@Override
	public String formatKpi() {
		return toString();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// The order of the appends below is the record layout: nineteen columns separated by
		// semicolons. Moving, adding or removing one shifts every later column for whoever reads
		// the line.
		StringUtils.appendInteger(mEndId, sb, ";"); 
		StringUtils.appendInteger(mExtendedCode, sb, ";");
		StringUtils.appendString(mTerminaisonCode, sb, ";");

		// The end time is written in whole seconds, not milliseconds: a stored 1500000123456 gives
		// 1500000123. The other columns go through FieldAppender instead.
		sb.append(StringUtils.toNullableString(mEndTimestamp != null ? Long.valueOf(mEndTimestamp / 1000) : null));
		sb.append(";");

		StringUtils.appendLong(mVolumeDownloaded, sb, ";");
		StringUtils.appendLong(mVolumeUploaded, sb, ";");
		StringUtils.appendString(mApn, sb, ";");

		// The private address and the key of its protocol fill two columns. Both are read from
		// mIpAddressKpiPart, so it must be non-null here. The cast to Object picks the Object
		// overload of toNullableString.
		sb.append(StringUtils.toNullableString((Object) mIpAddressKpiPart.getPrivateIpAddress()));
		sb.append(";");
		sb.append(StringUtils.toNullableString(Integer.valueOf(mIpAddressKpiPart.getProtocolPrivateIpAddress().getKey())));
		sb.append(";");

		StringUtils.appendString(mGateway, sb, ";");
		StringUtils.appendString(mDns, sb, ";");

		StringUtils.appendLong(mGprsAttachTime, sb, ";");
		StringUtils.appendLong(mPDPContextActivationTime, sb, ";");

		StringUtils.appendLong(mSetupTime, sb, ";");
		StringUtils.appendLong(mReleaseTime, sb, ";");
		StringUtils.appendLong(mSessionTime, sb, ";");
		StringUtils.appendLong(mFastDormancyTime, sb, ";");

		StringUtils.appendLong(mActivityTime, sb, ";");

		// The chipset is the last column and gets no trailing separator.
		sb.append(StringUtils.toNullableString((Object) mChipset));

		return sb.toString();
	}
}

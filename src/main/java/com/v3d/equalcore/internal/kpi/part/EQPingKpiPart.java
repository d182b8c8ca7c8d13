/*
 * Holds one ping measurement's outcome and parameters as an ORMLite row: end status, extended
 * code, termination code, target URL, IP and port, timeout and measured ping time. Every value
 * starts null, which the plain getters turn into 0 or the literal string backslash-N, while the
 * Proto getters pass null through unchanged. formatKpi and toString write the values as one
 * ';'-separated line in a fixed order.
 */
package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;


@DatabaseTable(tableName = EQPingKpiPart.TABLE_NAME)
public class EQPingKpiPart extends KpiPart{
	
	/**
	 *  Serial ID 
	 */
	public static final long serialVersionUID = 1L;
	
	/**
	 * Table Name 
	 */
	public static final String TABLE_NAME  	= "ping_kpipart";
    public static final String FIELD_ID 		= "ping_part_id";

	
	/**
	 * Data Base Fields
	 */ 
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
	public int     mId;
    
    /**
     * The END_ID_* constants below give the values 1 to 5 used for this column.
     */
    @DatabaseField(columnName = "ping_end_id")
	public  Integer mEndId=null;
	@DatabaseField(columnName = "ping_extended_code")
	public Integer mExtendedCode=null;
	@DatabaseField(columnName = "ping_terminaison_code")
	public String  mTerminaisonCode=null;
	@DatabaseField(columnName = "ping_time")
	public Long        mPingTime=null;
	@DatabaseField(columnName = "ping_timeout")
	public  Integer mTimeout=null;
	@DatabaseField(columnName = "ping_url")
	public String      mUrl=null;
	@DatabaseField(columnName = "ping_ip_address")
	public String      mIpAdress=null;
	@DatabaseField(columnName = "ping_port")
	public Integer     mPort=null;

	/**
	 * CAF Error id
	 */
	public static final int END_ID_CAF = 2;
	/**
	 * Timeout error id
	 */
	public static final int END_ID_TIMEOUT = 4;
	/**
	 * Drop error id
	 */
	public static final int END_ID_DROP = 3;
	/**
	 * SUCCESS id
	 */
	public static final int END_ID_SUCCES = 1;
	/**
	 * CANCEL id
	 */
	public static final int END_ID_CANCEL = 5;
	
	/**
	 * Constructor
	 */
	public EQPingKpiPart(){

	}
	public Integer getEndId() {
		return mEndId;
	}



	public void setEndId(Integer endId) {
		this.mEndId = endId;
	}



	public Integer getExtendedCode() {
		return mExtendedCode;
	}



	public void setExtendedCode(Integer extendedCode) {
		this.mExtendedCode = extendedCode;
	}



	public String getTerminaisonCode() {
		return mTerminaisonCode;
	}



	public void setTerminaisonCode(String terminaisonCode) {
		this.mTerminaisonCode = terminaisonCode;
	}



	public Long getPingTime() {
		// An unset time reads as 0 here, so a caller cannot tell it from a measured 0;
		// getProtoPingTime keeps the null.
		return mPingTime != null ? mPingTime : 0;
	}



	public void setPingTime(Long pingTime) {
		this.mPingTime = pingTime;
	}



	public Integer getTimeout() {
		return mTimeout != null ? mTimeout : 0;
	}



	public void setTimeout(Integer timeout) {
		this.mTimeout = timeout;
	}



	public String getUrl() {
		// An unset URL reads as the two-character string backslash-N rather than null; the IP
		// address getter does the same.
		return mUrl != null ? mUrl : "\\N";
	}



	public void setUrl(String url) {
		this.mUrl = url;
	}



	public String getIpAdress() {
		return mIpAdress != null ? mIpAdress : "\\N";
	}



	public void setIpAdress(String ipAdress) {
		this.mIpAdress = ipAdress;
	}



	public Integer getPort() {
		return mPort != null ? mPort : 0;
	}



	public void setPort(Integer port) {
		this.mPort = port;
	}



	@Override
	public int getId(){
		return mId;
	}
	
	//region Proto access
	public Integer getProtoEndId() {
		// Proto accessors return the stored fields as they are, null included, without the
		// defaults of the plain getters.
		return mEndId;
	}

	public Integer getProtoExtendedCode() {
		return this.mExtendedCode;
	}

	public String getProtoTerminaisonCode() {
		return this.mTerminaisonCode;
	}

	public Long getProtoPingTime() {
		return this.mPingTime;
	}

	public Integer getProtoTimeout() {
		return this.mTimeout;
	}

	public String getProtoUrl() {
		return this.mUrl;
	}

	public String getProtoIpAdress() {
		return this.mIpAdress;
	}

	public Integer getProtoPort() {
		return this.mPort;
	}

	//endregion Proto access
	
	@Override
	public String formatKpi() {
		return this.toString();
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();

        // Output order differs from the column and getter order: the two codes, termination code,
        // URL, IP, port, timeout, and the ping time last, appended without a separator argument.
        // How each null value is written is left to StringUtils.
        StringUtils.appendInteger(mEndId, sb, ";");
        StringUtils.appendInteger(mExtendedCode, sb, ";");

        StringUtils.appendString(mTerminaisonCode, sb, ";");
        StringUtils.appendString(mUrl, sb, ";");
        StringUtils.appendString(mIpAdress, sb, ";");

        StringUtils.appendInteger(mPort, sb, ";");

        StringUtils.appendInteger(mTimeout, sb, ";");
        sb.append(StringUtils.toNullableString(mPingTime));

		return sb.toString();
    }

}

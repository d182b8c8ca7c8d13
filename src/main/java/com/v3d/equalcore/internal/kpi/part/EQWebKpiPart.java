package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;


/**
 * Representation of a kpi web part
 */
@DatabaseTable(tableName = EQWebKpiPart.TABLE_NAME)
public class EQWebKpiPart extends KpiPart {

	/**
	 * Error when no byte are downloaded
	 */
	public static final int ERROR_NO_BYTES_DOWNLOADED = 1;
	/**
	 * Error when the session time is empty
	 */
	public static final int ERROR_EMPTY_SESSION_TIME = 2;

	// *****************************************************************************************//
	// End Ids and Table Names //
	// *****************************************************************************************//

	public static final int END_ID_CAF = 2;
	/**
	 * These end ids are not declared in numeric order (success is 1, caf 2, drop 3, timeout 4,
	 * cancel 5), so compare against the names, never the position.
	 */
	public static final int END_ID_CANCEL = 5;
	public static final int END_ID_DROP = 3;
	public static final int END_ID_SUCCES = 1;
	public static final int END_ID_TIMEOUT = 4;
	/**
	 * Table name
	 */
	public static final String TABLE_NAME = "web_kpipart";
	/**
	 * The DatabaseField annotation on mId uses this constant as its column name, so renaming it
	 * renames the primary-key column.
	 */
	public static final String FIELD_ID = "web_part_id";

	// *****************************************************************************************//
	// Fields //
	// *****************************************************************************************//
	/**
	 * Id for Serializable interface
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * The kpi part Id
	 */
	@DatabaseField(columnName = FIELD_ID, generatedId = true)
	public int mId;
	/**
	 * The final end Id
	 */
	@DatabaseField(columnName = "web_end_id")
	public Integer mEndId = null;
	/**
	 * The termination code for csv column web_terminaison_code
	 */
	@DatabaseField(columnName = "web_terminaison_code")
	public String mTerminationCode = null;
	/**
	 * The extended code
	 */
	@DatabaseField(columnName = "web_extended_code")
	public Integer mExtendedCode = null;
	/**
	 * The detail for csv column web_detail
	 */
	@DatabaseField(columnName = "web_detail")
	public String mDetail = null;
	/**
	 * The contentSize for csv column web_content_size
	 */
	@DatabaseField(columnName = "web_content_size")
	public Integer mContentSize = null;
	/**
	 * The downloadedSize for csv column web_downloaded_size
	 */
	@DatabaseField(columnName = "web_downloaded_size")
	public Long mDownloadedSize = null;
	/**
	 * The uploadedSize for csv column web_uploaded_size
	 */
	@DatabaseField(columnName = "web_uploaded_size")
	public Long mUploadedSize = null;
	/**
	 * The meanDataRateA for csv column web_mean_datarate_A
	 */
	@DatabaseField(columnName = "web_mean_datarate_A")
	public Float mMeanDataRateA = null;
	/**
	 * The meanDataRateB for csv column web_mean_datarate_b
	 */
	@DatabaseField(columnName = "web_mean_datarate_b")
	public Float mMeanDataRateB = null;
	/**
	 * The elementNumber for csv column web_element_number
	 */
	@DatabaseField(columnName = "web_element_number")
	public Integer mElementNumber = null;
	/**
	 * The elementNumberError for csv column web_element_number_error
	 */
	@DatabaseField(columnName = "web_element_number_error")
	public Integer mElementNumberError = null;
	/**
	 * The httpUrl for csv column web_http_url
	 */
	@DatabaseField(columnName = "web_http_url")
	public String mHttpUrl = null;
	/**
	 * The timeout for csv column web_timeout
	 */
	@DatabaseField(columnName = "web_timeout")
	public Integer mTimeout = null;
	/**
	 * The pdpSetupTime for csv column web_pdp_setup_time
	 */
	@DatabaseField(columnName = "web_pdp_setup_time")
	public Long mPdpSetupTime = null;
	/**
	 * The ipServiceAccessB for csv column web_ip_service_access_b
	 */
	@DatabaseField(columnName = "web_ip_service_access_b")
	public Long mIpServiceAccessB = null;
	/**
	 * The httpSetuptime for csv column web_http_setup_time
	 */
	@DatabaseField(columnName = "web_http_setup_time")
	public Long mHttpSetuptime = null;
	/**
	 * The transferTimeA for csv column web_transfer_time_a
	 */
	@DatabaseField(columnName = "web_transfer_time_a")
	public Long mTransferTimeA = null;
	/**
	 * The releaseTime for csv column web_release_time
	 */
	@DatabaseField(columnName = "web_release_time")
	public Long mReleaseTime = null;
	/**
	 * The pdpReleaseTime for csv column web_pdp_release_time
	 */
	@DatabaseField(columnName = "web_pdp_release_time")
	public Long mPdpReleaseTime = null;
	/**
	 * The ipServiceAccessA for csv column web_ip_service_access_a
	 */
	@DatabaseField(columnName = "web_ip_service_access_a")
	public Long mIpServiceAccessA = null;
	/**
	 * The serviceAccessA for csv column web_service_access_a
	 */
	@DatabaseField(columnName = "web_service_access_a")
	public Long mServiceAccessA = null;
	/**
	 * The serviceAccessB for csv column web_service_access_b
	 */
	@DatabaseField(columnName = "web_service_access_b")
	public Long mServiceAccessB = null;
	/**
	 * The transferTimeB for csv column web_transfer_time_b
	 */
	@DatabaseField(columnName = "web_transfer_time_b")
	public Long mTransferTimeB = null;
	/**
	 * The sessionTime for csv column web_session_time
	 */
	@DatabaseField(columnName = "web_session_time")
	public Long mSessionTime = null;

	/**
	 * End timestamp
	 */
	public long mEndTimestamp;

	/**
	 * Formatting the kpi part
	 */
	@Override
	public String formatKpi() {
		// The formatted KPI is exactly the toString output, so any change to the column order or
		// separators in toString also changes what formatKpi returns.
		return toString();
	}

	/**
	 * getContentSize - get Content Size
	 */
	public Integer getContentSize() {
		// Most getX methods turn an unset (null) value into 0 or 0L, so an absent measurement and
		// a real zero look the same. Use the matching getProtoX method when that difference
		// matters.
		return mContentSize != null ? mContentSize : 0;
	}

	/**
	 *
	 * @return Detail
	 */
	public String getDetail() {
		// Unset strings come back as the two characters backslash and N, not null and not an empty
		// string.
		return mDetail != null ? mDetail : "\\N";
	}

	/**
	 * getDownloadedSize - Get the downloaded size
	 */
	public Long getDownloadedSize() {
		return mDownloadedSize != null ? mDownloadedSize : 0L;
	}

	/**
	 * getElementNumber - Get the Element Number
	 */
	public Integer getElementNumber() {
		return mElementNumber != null ? mElementNumber : 0;
	}

	/**
	 *
	 * @return element number in error
	 */
	public Integer getElementNumberError() {
		return mElementNumberError != null ? mElementNumberError : 0;
	}

	/**
	 * @return EndId
	 */
	public Integer getEndId() {
		// An unset end id reads as 0, which equals none of the END_ID_* constants.
		return mEndId != null ? mEndId : 0;
	}

	/**
	 * @return end timestamp
	 */
	public long getEndTimestamp() {
		// mEndTimestamp has no DatabaseField annotation, so ORMLite does not store it. It reads as
		// 0 on a part loaded from the table, and toString never writes it.
		return mEndTimestamp;
	}

	/**
	 * @return Extended code
	 */
	public Integer getExtendedCode() {
		// Unlike the other non-Proto getters, this one applies no default and can return null.
		return mExtendedCode;
	}

	/**
	 *
	 * @return HttpSetuptime
	 */
	public Long getHttpSetuptime() {
		return mHttpSetuptime != null ? mHttpSetuptime : 0L;
	}

	/**
	 *
	 * @return HttpUrl
	 */
	public String getHttpUrl() {
		return mHttpUrl != null ? mHttpUrl : "\\N";
	}

	/**
	 * Get the table id
	 * 
	 */
	@Override
	public int getId() {
		// mId is generatedId, so ORMLite assigns it when the row is created; before that it holds
		// the int default 0.
		return mId;
	}

	/**
	 *
	 * @return IpServiceAccessA
	 */
	public Long getIpServiceAccessA() {
		return mIpServiceAccessA != null ? mIpServiceAccessA : 0L;
	}

	/**
	 *
	 * @return IpServiceAccessB
	 */
	public Long getIpServiceAccessB() {
		return mIpServiceAccessB != null ? mIpServiceAccessB : 0L;
	}

	/**
	 *
	 * @return MeanDataRateA
	 */
	public Float getMeanDataRateA() {
		// The int literal 0 is widened to float, so an unset rate reads as 0.0f.
		return mMeanDataRateA != null ? mMeanDataRateA : 0;
	}

	/**
	 *
	 * @return MeanDataRateB
	 */
	public Float getMeanDataRateB() {
		return mMeanDataRateB != null ? mMeanDataRateB : 0;
	}

	/**
	 *
	 * @return PdpReleaseTime
	 */
	public Long getPdpReleaseTime() {
		return mPdpReleaseTime != null ? mPdpReleaseTime : 0L;
	}

	/**
	 *
	 * @return PdpSetupTime
	 */
	public Long getPdpSetupTime() {
		return mPdpSetupTime != null ? mPdpSetupTime : 0L;
	}

	/**
	 * Service getProto content size
	 * 
	 * @return Integer
	 */
	public Integer getProtoContentSize() {
		// The getProto* methods return the raw field, null when never set, with no default
		// applied.
		return mContentSize;
	}

	/**
	 * Service getProto downloaded size
	 * 
	 * @return Long
	 */
	public Long getProtoDownloadedSize() {
		return mDownloadedSize;
	}

	/**
	 * Service getProto element number
	 * 
	 * @return Integer
	 */
	public Integer getProtoElementNumber() {
		return mElementNumber;
	}

	/**
	 * Service getProto element number error
	 * 
	 * @return Integer
	 */
	public Integer getProtoElementNumberError() {
		return mElementNumberError;
	}

	/**
	 * Service getProto Kpi part's end id
	 * 
	 * @return Integer
	 */
	public Integer getProtoEndId() {
		return mEndId;
	}

	/**
	 * Service getProto Kpi part's extended code
	 * 
	 * @return Integer
	 */
	public Integer getProtoExtendedCode() {
		return mExtendedCode;
	}

	/**
	 * Service getProto Kpi part's http setup time
	 * 
	 * @return Long
	 */
	public Long getProtoHttpSetuptime() {
		return mHttpSetuptime;
	}

	/**
	 * Service getProto Kpi part's http url
	 * 
	 * @return String
	 */
	public String getProtoHttpUrl() {
		return mHttpUrl;
	}

	/**
	 * Service getProto Kpi part's ip service access A
	 * 
	 * @return Long
	 */
	public Long getProtoIpServiceAccessA() {
		return mIpServiceAccessA;
	}

	/**
	 * Service getProto Kpi part's ip service access B
	 * 
	 * @return Long
	 */
	public Long getProtoIpServiceAccessB() {
		return mIpServiceAccessB;
	}

	/**
	 * Service getProto Kpi part's mean data rate A
	 * 
	 * @return Float
	 */
	public Float getProtoMeanDataRateA() {
		return mMeanDataRateA;
	}

	/**
	 * Service getProto Kpi part's mean data rate B
	 * 
	 * @return Float
	 */
	public Float getProtoMeanDataRateB() {
		return mMeanDataRateB;
	}

	/**
	 * Service getProto Kpi part's pdp release time
	 * 
	 * @return Long
	 */
	public Long getProtoPdpReleaseTime() {
		return mPdpReleaseTime;
	}

	/**
	 * Service getProto Kpi part's pdp setup time
	 * 
	 * @return Long
	 */
	public Long getProtoPdpSetupTime() {
		return mPdpSetupTime;
	}

	/**
	 * Service getProto Kpi part's release time
	 * 
	 * @return Long
	 */
	public Long getProtoReleaseTime() {
		return mReleaseTime;
	}

	/**
	 * Service getProto Kpi part's service access A
	 * 
	 * @return Long
	 */
	public Long getProtoServiceAccessA() {
		return mServiceAccessA;
	}

	/**
	 * Service getProto Kpi part's service access B
	 * 
	 * @return Long
	 */
	public Long getProtoServiceAccessB() {
		return mServiceAccessB;
	}

	/**
	 * Service getProto Kpi part's session time
	 * 
	 * @return Long
	 */
	public Long getProtoSessionTime() {
		return mSessionTime;
	}

	/**
	 * Service getProto Kpi part's termination code
	 * 
	 * @return String
	 */
	public String getProtoTerminationCode() {
		return mTerminationCode;
	}

	/**
	 * Service getProto Kpi part's timeout
	 * 
	 * @return Integer
	 */
	public Integer getProtoTimeout() {
		return mTimeout;
	}

	/**
	 * Service getProto Kpi part's transfer time A
	 * 
	 * @return Long
	 */
	public Long getProtoTransferTimeA() {
		return mTransferTimeA;
	}

	/**
	 * Service getProto Kpi part's transfer time B
	 * 
	 * @return Long
	 */
	public Long getProtoTransferTimeB() {
		return mTransferTimeB;
	}

	/**
	 * Service getProto Kpi part's uploaded size
	 * 
	 * @return Long
	 */
	public Long getProtoUploadedSize() {
		return mUploadedSize;
	}

	/**
	 *
	 * @return ReleaseTime
	 */
	public Long getReleaseTime() {
		return mReleaseTime != null ? mReleaseTime : 0L;
	}

	/**
	 *
	 * @return ServiceAccessA
	 */
	public Long getServiceAccessA() {
		return mServiceAccessA != null ? mServiceAccessA : 0L;
	}

	/**
	 *
	 * @return ServiceAccessB
	 */
	public Long getServiceAccessB() {
		return mServiceAccessB != null ? mServiceAccessB : 0L;
	}

	/**
	 *
	 * @return SessionTime
	 */
	public Long getSessionTime() {
		return mSessionTime != null ? mSessionTime : 0L;
	}

	/**
	 * getTerminaisonCode - Get the terminaison code
	 */
	public String getTerminationCode() {
		// Applies no default and can return null, like getProtoTerminationCode.
		return mTerminationCode;
	}

	/**
	 * getTimeout
	 */
	public Integer getTimeout() {
		return mTimeout != null ? mTimeout : 0;
	}

	/**
	 *
	 * @return TransferTimeA
	 */
	public Long getTransferTimeA() {
		return mTransferTimeA != null ? mTransferTimeA : 0L;
	}

	/**
	 *
	 * @return TransferTimeB
	 */
	public Long getTransferTimeB() {
		return mTransferTimeB != null ? mTransferTimeB : 0L;
	}

	/**
	 *
	 * @return uploadedSize
	 */
	public Long getUploadedSize() {
		return mUploadedSize != null ? mUploadedSize : 0L;
	}

	/**
	 * Increment the resource object counter
	 */
	public void incResourceObjectCount() {
		// A null counter is treated as zero, so the first call gives 1. The counter is never reset
		// here, and past Integer.MAX_VALUE it wraps to a negative value.
		if (mElementNumber == null) {
			mElementNumber = 0;
		}
		mElementNumber = mElementNumber + 1;
	}

	/**
	 * Increment the resource object error counter
	 */
	public void incResourceObjectErrorCount() {
		// Same rule as incResourceObjectCount: null starts from zero, so the first error counted
		// gives 1.
		if (mElementNumberError == null) {
			mElementNumberError = 0;
		}
		mElementNumberError = mElementNumberError + 1;
	}

	public void setContentSize(Integer contentSize) {
		mContentSize = contentSize;
	}

	public void setDetail(String detail) {
		mDetail = detail;
	}

	public void setDownloadedSize(Long downloadedSize) {
		mDownloadedSize = downloadedSize;
	}

	/**
	 * Setting null here clears the count. getElementNumber then reads 0, and the next
	 * incResourceObjectCount restarts at 1.
	 */
	public void setElementNumber(Integer elementNumber) {
		mElementNumber = elementNumber;
	}

	/**
	 * Setting null here clears the error count. getElementNumberError then reads 0, and the next
	 * incResourceObjectErrorCount restarts at 1.
	 */
	public void setElementNumberError(Integer nb) {
		mElementNumberError = nb;
	}

	public void setEndId(Integer endId) {
		mEndId = endId;
	}

	public void setEndTimestamp(long endTimestamp) {
		mEndTimestamp = endTimestamp;
	}

	public void setExtendedCode(Integer error) {
		mExtendedCode = error;
	}

	public void setHttpSetuptime(Long httpSetuptime) {
		mHttpSetuptime = httpSetuptime;
	}

	public void setHttpUrl(String httpUrl) {
		mHttpUrl = httpUrl;
	}

	public void setIpServiceAccessA(Long ipServiceAccessA) {
		mIpServiceAccessA = ipServiceAccessA;
	}

	public void setIpServiceAccessB(Long ipServiceAccessB) {
		mIpServiceAccessB = ipServiceAccessB;
	}

	public void setMeanDataRateA(Float meanDataRateA) {
		mMeanDataRateA = meanDataRateA;
	}

	public void setMeanDataRateB(Float meanDataRateB) {
		mMeanDataRateB = meanDataRateB;
	}

	public void setPdpReleaseTime(Long pdpReleaseTime) {
		mPdpReleaseTime = pdpReleaseTime;
	}

	public void setPdpSetupTime(Long pdpSetupTime) {
		mPdpSetupTime = pdpSetupTime;
	}

	public void setReleaseTime(Long releaseTime) {
		mReleaseTime = releaseTime;
	}

	public void setServiceAccessA(Long serviceAccessA) {
		mServiceAccessA = serviceAccessA;
	}

	public void setServiceAccessB(Long serviceAccessB) {
		mServiceAccessB = serviceAccessB;
	}

	public void setSessionTime(Long sessionTime) {
		mSessionTime = sessionTime;
	}

	/**
	 * setTerminaisonCode - Set the terminaison code
	 */
	public void setTerminationCode(String code) {
		mTerminationCode = code;
	}

	public void setTimeout(Integer timeout) {
		mTimeout = timeout;
	}

	public void setTransferTimeA(Long transferTimeA) {
		mTransferTimeA = transferTimeA;
	}

	public void setTransferTimeB(Long transferTimeB) {
		mTransferTimeB = transferTimeB;
	}

	public void setUploadedSize(Long uploadedsize) {
		mUploadedSize = uploadedsize;
	}

	/**
	 * Render the kpi values in string form
	 * 
	 * @return the values separated by ";"
	 */
	@Override
	public String toString() {
		// Creating the csv string
		StringBuilder csv = new StringBuilder();

		// Column order here is the record layout and differs from field declaration order (for
		// example ipServiceAccessB comes before httpSetupTime), so insert or move columns only at
		// the matching position for whatever reads these lines. The record has 23 columns; mId and
		// mEndTimestamp are never written.
		StringUtils.appendInteger(mEndId, csv, ";");
		StringUtils.appendInteger(mExtendedCode, csv, ";");
		StringUtils.appendString(mTerminationCode, csv, ";");
		StringUtils.appendInteger(mContentSize, csv, ";");
		StringUtils.appendLong(mDownloadedSize, csv, ";");
		StringUtils.appendLong(mUploadedSize, csv, ";");
		// The two Float columns go through StringUtils.toNullableString with the ";" added by
		// hand, so moving or removing one of these lines must move its separator with it.
		csv.append(StringUtils.toNullableString(mMeanDataRateA)); // Float
		csv.append(";");
		csv.append(StringUtils.toNullableString(mMeanDataRateB)); // Float
		csv.append(";");
		StringUtils.appendInteger(mElementNumber, csv, ";");
		StringUtils.appendInteger(mElementNumberError, csv, ";");
		StringUtils.appendString(mHttpUrl, csv, ";");
		StringUtils.appendInteger(mTimeout, csv, ";");
		StringUtils.appendLong(mPdpSetupTime, csv, ";");
		StringUtils.appendLong(mIpServiceAccessB, csv, ";");
		StringUtils.appendLong(mHttpSetuptime, csv, ";");
		StringUtils.appendLong(mTransferTimeA, csv, ";");
		StringUtils.appendLong(mReleaseTime, csv, ";");
		StringUtils.appendLong(mPdpReleaseTime, csv, ";");
		StringUtils.appendLong(mIpServiceAccessA, csv, ";");
		StringUtils.appendLong(mServiceAccessA, csv, ";");
		StringUtils.appendLong(mServiceAccessB, csv, ";");
		StringUtils.appendLong(mTransferTimeB, csv, ";");
		// The last column takes no trailing ";", so a column added after sessionTime needs a
		// separator put in before it.
		csv.append(StringUtils.toNullableString(mSessionTime)); // Long

		return csv.toString();
	}
}

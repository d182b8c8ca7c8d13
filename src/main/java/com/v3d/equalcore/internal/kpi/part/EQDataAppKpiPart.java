package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;


/**
 * KPI part describing the data usage of an application.
 */
@DatabaseTable(tableName = EQDataAppKpiPart.TABLE_NAME)
public class EQDataAppKpiPart extends KpiPart
{
	/**
	 * Direction Upload
	 */
	public static final int DIRECTION_UPLOAD = 1;

	/**
	 * Direction Download
	 */
	public static final int DIRECTION_DOWNLOAD = 2;
	
	/**
	 * PDP Context Failed
	 */
	public static final int EXTENDED_CODE_PDP_FAILED = 1;
	/**
	 * Dns Request Failed
	 */
	public static final int EXTENDED_CODE_DNS_FAILED = 2;
	/**
	 * Socket Failed
	 */
	public static final int EXTENDED_CODE_SOCKET_FAILED = 3;
	/**
	 * Http Command Failed
	 */
	public static final int EXTENDED_CODE_HTTP_FAILED = 4;
	/**
	 * Upload or Download Transfer Failed
	 */
	public static final int EXTENDED_CODE_TRANSFER_FAILED = 5;
	/**
	 * Release Command failed
	 */
	public static final int EXTENDED_CODE_RELEASE_FAILED = 6;
	/**
	 * PDP Release Failed
	 */
	public static final int EXTENDED_CODE_PDP_RELEASE_FAILED = 7;
	
	/**
	 * Final status values stored in mEndId. "Not available" is -1, not 0, so 0 is not one of these
	 * codes.
	 */
	public static final int END_ID_SUCCES = 1;
	public static final int END_ID_CAF = 2;
	public static final int END_ID_DROP = 3;
	public static final int END_ID_TIMEOUT = 4;
	public static final int END_ID_CANCEL = 5;
	public static final int END_ID_NA = -1;

	public static final long serialVersionUID = 1L;

	/**
	 * Table Name
	 */
	public static final String TABLE_NAME = "data_app_kpipart";
	
	/**
	 * Primary Key
	 */
	public static final String FIELD_ID = "data_app_part_id";
	
	/**
	 * Primary Key
	 */
	@DatabaseField(columnName=FIELD_ID,generatedId=true)
	public int mId;
	
	/**
	 * Unlike most fields, this one has no default on read: both getEndId and getProtoEndId return
	 * null when it is unset.
	 */
	@DatabaseField(columnName = "data_app_end_id")
	public Integer mEndId = null;

	/**
	 * extended Code
	 */
	@DatabaseField(columnName = "data_app_extended_code")
	public Integer mExtendedCode = null;

	/**
	 * Terminaison Code
	 */
	@DatabaseField(columnName = "data_app_terminaison_code")
	public Integer mTerminaisonCode = null;
	
	
	/**
	 * Ports
	 */
	@DatabaseField(columnName = "data_app_ports")
	public String mPorts = null;
	
	/**
	 * Downloaded Size
	 */
	@DatabaseField(columnName = "data_app_download_size")
	public Long mDownloadedSize = null;
	
	/**
	 * Uploaded Size
	 */
	@DatabaseField(columnName = "data_app_upload_size")
	public Long mUploadSize = null;
	
	/**
	 * Min Download Throughput
	 */
	@DatabaseField(columnName = "data_app_min_dl_th")
	public Float mMinDlThroughput = null;
	
	/**
	 * Download Throughput
	 */
	@DatabaseField(columnName = "data_app_dl_th")
	public Float mDlThroughput = null;
	
	/**
	 * Max Download Throughput
	 */
	@DatabaseField(columnName = "data_app_max_dl_th")
	public Float mMaxDlThroughput = null;
	
	/**
	 * Min Upload Throughput
	 */
	@DatabaseField(columnName = "data_app_min_ul_th")
	public Float mMinUlThroughput = null;
	
	/**
	 * Upload Throughput
	 */
	@DatabaseField(columnName = "data_app_ul_th")
	public Float mUlThroughput = null;
	
	/**
	 * Max Upload Throughput
	 */
	@DatabaseField(columnName = "data_app_max_ul_th")
	public Float mMaxUlThroughput = null;	

	/**
	 * Battery Used
	 */
	@DatabaseField(columnName = "data_app_battery_used")
	public Integer mBatteryUsed = null;	
	
	/**
	 * Application Name
	 */
	@DatabaseField(columnName = "data_app_appname")
	public String mApplicationName = null;
	
	/**
	 * Application Version
	 */
	@DatabaseField(columnName = "data_app_appversion")
	public String mApplicationVersion = null;
	
	
	/**
	 * Application Package Name
	 */
	@DatabaseField(columnName = "data_app_package_name")
	public String mPackageName = null;
	
	/**
	 * Application in Foreground
	 */
	@DatabaseField(columnName = "data_app_isforeground")
	public Boolean mIsForeground = false;
	
	/**
	 * Percentile Download Throughput
	 */
	@DatabaseField(columnName = "data_app_dl_percentile", dataType=DataType.SERIALIZABLE)
	public EQPercentile mDlPercentile = new EQPercentile();
	
	/**
	 * Percentile Upload Throughput
	 */
	@DatabaseField(columnName = "data_app_ul_percentile", dataType=DataType.SERIALIZABLE)	
	public EQPercentile mUlPercentile = new EQPercentile();
	
	/**
	 * Foreground Activity Time
	 */
	@DatabaseField(columnName = "data_app_foreground_time")
	public Long mForegroungTime = null;
	
	/**
	 * Running Activity Time
	 */
	@DatabaseField(columnName = "data_app_running_time")
	public Long mRunningTime = null;
	
	/**
	 * Download Activity Time
	 */
	@DatabaseField(columnName = "data_app_dl_activity_time")
	public Long mDlActivityTime = null;
	
	/**
	 * Upload Activity Time
	 */
	@DatabaseField(columnName = "data_app_ul_activity_time")
	public Long mUlActivityTime = null;
	
	/**
	 * Application UID
	 */
	@DatabaseField(columnName = "data_app_uid")
	public Integer mUid = null;
	
	/**
	 * Direction (Upload or Download)
	 */
	@DatabaseField(columnName = "data_app_direction")
	public Integer mDirection = null;
	
	
	/**
	 * Final Status
	 * @return End Id
	 */
	public static Integer getEndIdSucces() {
		return END_ID_SUCCES;
	}

	/**
	 * Final Status
	 * @return End Id
	 */
	public static Integer getEndIdCaf() {
		return END_ID_CAF;
	}

	/**
	 * Final Status
	 * @return End Id
	 */
	public static Integer getEndIdDrop() {
		return END_ID_DROP;
	}
	
	/**
	 * Final Status
	 * @return End Id
	 */
	public static Integer getEndIdTimeout() {
		return END_ID_TIMEOUT;
	}
	
	/**
	 * Final Status
	 * @return End Id
	 */
	public static Integer getEndIdCancel() {
		return END_ID_CANCEL;
	}
	
	/**
	 * Final Status
	 * @return End Id
	 */
	public static Integer getEndIdNa() {
		return END_ID_NA;
	}
	
	/**
	 * Extended Code
	 * @return Extended Code
	 */
	public static Integer getExtendedCodePdpFailed() {
		return EXTENDED_CODE_PDP_FAILED;
	}

	/**
	 * Extended Code
	 * @return Extended Code
	 */
	public static Integer getExtendedCodeDnsFailed() {
		return EXTENDED_CODE_DNS_FAILED;
	}

	/**
	 * Extended Code
	 * @return Extended Code
	 */
	public static Integer getExtendedCodeSocketFailed() {
		return EXTENDED_CODE_SOCKET_FAILED;
	}

	/**
	 * Extended Code
	 * @return Extended Code
	 */
	public static Integer getExtendedCodeHttpFailed() {
		return EXTENDED_CODE_HTTP_FAILED;
	}

	/**
	 * Extended Code
	 * @return Extended Code
	 */
	public static Integer getExtendedCodeTransferFailed() {
		return EXTENDED_CODE_TRANSFER_FAILED;
	}
	
	/**
	 * Extended Code
	 * @return Extended Code
	 */
	public static Integer getExtendedCodeReleaseFailed() {
		return EXTENDED_CODE_RELEASE_FAILED;
	}
	
	/**
	 * Extended Code
	 * @return Extended Code
	 */
	public static Integer getExtendedCodePdpReleaseFailed() {
		return EXTENDED_CODE_PDP_RELEASE_FAILED;
	}
	
	
	/**
	 * The formatted KPI is exactly the toString() layout, so any change to the column order there
	 * changes this output too.
	 */
	@Override
	public String formatKpi()
	{
		return toString();
	}
	
	
	/**
	 * @return the mDownloadedSize
	 */
	public Long getDownloadedSize()
	{
		// A missing size reads as 0. Use getProtoDownloadedSize when "never measured" must differ
		// from zero bytes.
		if(mDownloadedSize!=null)
		{
			return mDownloadedSize;
		}
		return 0L;
	}

	/**
	 * @return the mUploadSize
	 */
	public Long getUploadSize()
	{
		if(mUploadSize!=null)
		{
			return mUploadSize;
		}
		return 0L;
	}

	
	/**
	 * @return the mMinDlThroughput
	 */
	public Float getMinDlThroughput()
	{
		// A missing throughput reads as 0. The matching Proto getter keeps null.
		if(mMinDlThroughput != null)
		{
			return mMinDlThroughput;
		}
		return 0F;
	}

	
	/**
	 * @return the mMaxDlThroughput
	 */
	public Float getMaxDlThroughput()
	{
		if(mMaxDlThroughput != null)
		{
			return mMaxDlThroughput;
		}
		return 0F;
	}

	
	/**
	 * @return the mMinUlThroughput
	 */
	public Float getMinUlThroughput()
	{
		if(mMinUlThroughput != null)
		{
			return mMinUlThroughput;
		}
		return 0F;
	}

	
	/**
	 * @return the mMaxUlThroughput
	 */
	public Float getMaxUlThroughput()
	{
		
		if(mMaxUlThroughput != null)
		{
			return mMaxUlThroughput;
		}
		return 0F;
	}

	
	
	/**
	 * DLThroughput Accessor
	 * @return the mDLThroughput
	 */
	public Float getDlThroughput()
	{
		if(mDlThroughput != null)
		{
			return mDlThroughput;
		}
		return 0F;
	}
	

	/**
	 * Ul Throughput Accessor
	 * @return the mULThroughput
	 */
	public Float getUlThroughput()
	{
		if(mUlThroughput != null)
		{
			return mUlThroughput;
		}
		return 0F;
	}

	
	
	/**
	 * @return the mBatteryUsed
	 */
	public Integer getBatteryUsed()
	{
		// A missing battery value reads as 0. getProtoBatteryUsed keeps null.
		if(mBatteryUsed != null)
		{
			return mBatteryUsed;
		}
		return 0;
	}

	/**
	 * @return the ApplicationName
	 */
	public String getApplicationName() {
		if(mApplicationName != null)
		{
			return mApplicationName;
		}
		// The text getters return the two-character string backslash-N instead of null, so callers
		// always get a non-null String. getProtoApplicationName returns the raw field instead.
		return "\\N";
	}
	
	
	public String getApplicationVersion() {
		if(mApplicationVersion != null)
		{
			return mApplicationVersion;
		}
		return "\\N";
	}
	
	/**
	 * Ul Percentile Accessor
	 * @return the mULPercentile
	 */
	public EQPercentile getUlPercentile()
	{
		// Returns the live percentile object, so a caller that updates it changes this part's
		// value directly.
		return mUlPercentile;
	}

	
	
	/**
	 * Dl Percentile Accessor
	 * @return the mDLPercentile
	 */
	public EQPercentile getDlPercentile()
	{
		return mDlPercentile;
	}

	/**
	 * Is Foreground Accessor
	 * @return the mIsForeground
	 */
	public Boolean isIsForeground() {
		return mIsForeground;
	}

	/**
	 * @return the mForegroungTime
	 */
	public Integer getForegroungTime() {
		if(mForegroungTime != null)
		{
			// Narrowing from Long keeps only the low 32 bits. For example, 3000000000L becomes
			// -1294967296. The same applies to the other time getters that call intValue().
			return mForegroungTime.intValue();
		}
		return 0;
	}


	/**
	 * Get Application Uid
	 * @return the mUid
	 */
	public Integer getUid() {
		// A missing UID reads as 0, and there is no Proto variant that keeps null.
		if(mUid != null)
		{
			return mUid;
		}
		return 0;
	}


	/**
	 * @return the mRunningTime
	 */
	public Integer getRunningTime() {
		if(mRunningTime != null)
		{
			return mRunningTime.intValue();
		}
		return 0;
	}


	
	
	/**
	 * @return the mPorts
	 */
	public String getPorts()
	{
		if(mPorts != null)
		{
			return mPorts;
		}
		return "\\N";
	}


	
	/**
	 * Setter
	 * @param pDownloadedSize the mDownloadedSize to set
	 */
	public void setDownloadedSize(Long pDownloadedSize) {
		mDownloadedSize = pDownloadedSize;
	}


	
	
	/**
	 * Setter
	 * @param pMinDlThroughput the mMinDlThroughput to set
	 */
	public void setMinDlThroughput(Float pMinDlThroughput)
	{
		mMinDlThroughput = pMinDlThroughput;
	}


	
	
	/**
	 * Setter
	 * @param pMaxDlThroughput the mMaxDlThroughput to set
	 */
	public void setMaxDlThroughput(Float pMaxDlThroughput)
	{
		mMaxDlThroughput = pMaxDlThroughput;
	}


	
	
	/**
	 * Setter
	 * @param pMinUlThroughput the mMinUlThroughput to set
	 */
	public void setMinUlThroughput(Float pMinUlThroughput)
	{
		mMinUlThroughput = pMinUlThroughput;
	}


	
	
	/**
	 * Setter
	 * @param pMaxUlThroughput the mMaxUlThroughput to set
	 */
	public void setMaxUlThroughput(Float pMaxUlThroughput)
	{
		mMaxUlThroughput = pMaxUlThroughput;
	}


	
	
	/**
	 * DlThroughput Setter
	 * @param pDLThroughput the mDLThroughput to set
	 */
	public void setDlThroughput(Float pDLThroughput)
	{
		mDlThroughput = pDLThroughput;
	}


	
	
	/**
	 * UlThroughput Setter
	 * @param pULThroughput the mULThroughput to set
	 */
	public void setUlThroughput(Float pULThroughput)
	{
		mUlThroughput = pULThroughput;
	}


	
	
	/**
	 * UploadSize Setter
	 * @param pUploadSize the mUploadSize to set
	 */
	public void setUploadSize(Long pUploadSize) {
		mUploadSize = pUploadSize;
	}


	/**
	 * Add downloaded Size
	 * @param pDownloadedSize Size to add to totals
	 */
	public void addDownloadedSize(Long pDownloadedSize)
	{
		// A field that was never set starts from zero, so the first add behaves like a set.
		// Example: null + 500 gives 500, then + 200 gives 700.
		if(mDownloadedSize == null)
		{
			mDownloadedSize = 0L;
		}
		// pDownloadedSize must not be null, because unboxing it for the addition throws
		// NullPointerException.
		mDownloadedSize += pDownloadedSize;
	}

	
	
	/**
	 * Add uploaded Size
	 * @param pUploadSize Size to add to totals
	 */
	public void addUploadSize(Long pUploadSize)
	{
		if(mUploadSize == null)
		{
			mUploadSize = 0L;
		}
		// pUploadSize must not be null, because it is unboxed for the addition.
		mUploadSize += pUploadSize;
	}

	/**
	 * Add the Upload Activity Time
	 * @param pUlActivityTime Activity Time
	 */
	public void addUlActivityTime(Long pUlActivityTime)
	{
		if(mUlActivityTime==null)
		{
			mUlActivityTime = 0L;
		}
		// pUlActivityTime must not be null, because it is unboxed for the addition.
		mUlActivityTime+=pUlActivityTime;
	}
	
	/**
	 * Add the Download Activity Time
	 * @param pDlActivityTime Activity Time
	 */
	public void addDlActivityTime(long pDlActivityTime)
	{
		// The parameter is a primitive long here, so a null argument cannot reach the addition.
		if(mDlActivityTime==null)
		{
			mDlActivityTime = 0L;
		}
		mDlActivityTime+=pDlActivityTime;
	}
	
	
	/**
	 * @return the mUlActivityTime
	 */
	public Integer getUlActivityTime() {
		if(mUlActivityTime!=null)
		{
			return mUlActivityTime.intValue();
		}
		return 0;
	}

	/**
	 * @return the mDlActivityTime
	 */
	public Integer getDlActivityTime() {
		if(mDlActivityTime!=null)
		{
			return mDlActivityTime.intValue();
		}
		return 0;
	}

	/**
	 * Upload Activity Time Setter
	 * @param pUlActivityTime Upload Time
	 */
	public void setUlActivityTime(Long pUlActivityTime)
	{
		mUlActivityTime = pUlActivityTime;
	}

	
	/**
	 * Download Activity Time Setter
	 * @param pDlActivityTime Download time
	 */
	public void setDlActivityTime(Long pDlActivityTime) 
	{
		mDlActivityTime = pDlActivityTime;
	}

	
	/**
	 * ForegroungTime Setter
	 * @param pForegroungTime the mForegroungTime to set
	 */
	public void setForegroungTime(Long pForegroungTime) {
		mForegroungTime = pForegroungTime;
	}

	
	
	/**
	 * RunningTime Setter
	 * @param pRunningTime the mRunningTime to set
	 */
	public void setRunningTime(Long pRunningTime) {
		mRunningTime = pRunningTime;
	}

	
	/**
	 * DLPercentile Setter
	 * @param pDLPercentile the mDLPercentile to set
	 */
	public void setDlPercentile(EQPercentile pDLPercentile) {
		// Accepts null, and the Proto getter will then return null. toString writes the text
		// "null" in this column.
		mDlPercentile = pDLPercentile;
	}

	/**
	 * ULPercentile Setter
	 * @param pULPercentile the mULPercentile to set
	 */
	public void setUlPercentile(EQPercentile pULPercentile) {
		mUlPercentile = pULPercentile;
	}

	
	/**
	 * Setter for property boolean: Application in foreground
	 * @param pIsForeground the mIsForeground to set
	 */
	public void setIsForeground(Boolean pIsForeground) {
		// Accepts null, and isProtoForeground then reports unknown.
		mIsForeground = pIsForeground;
	}

	/**
	 * Setter
	 * @param pUid the mUid to set
	 */
	public void setUid(Integer pUid) {
		this.mUid = pUid;
	}


	/**
	 * Setter
	 * @param pApplicationName the mApplicationName to set
	 */
	public void setApplicationName(String pApplicationName) {
		this.mApplicationName = pApplicationName;
	}
	
	public void setPackageName(String pPackageName) {
		this.mPackageName = pPackageName;
	}
	
	/**
	 * Setter
	 * @param pApplicationVersion the mApplicationVersion to set
	 */
	public void setApplicationVersion(String pApplicationVersion) {
		this.mApplicationVersion = pApplicationVersion;
	}


	/**
	 * @return the mEndId
	 */
	public Integer getEndId() {
		return mEndId;
	}


	/**
	 * @param pEndId the mEndId to set
	 */
	public void setEndId(Integer pEndId) {
		this.mEndId = pEndId;
	}


	/**
	 * Get the terminaison Code accessor
	 * @return the mTerminaisonCode
	 */
	public Integer getTerminaisonCode() {
		return mTerminaisonCode;
	}


	/**
	 * Set the terminaison code
	 * @param pTerminaisonCode the mTerminaisonCode to set
	 */
	public void setTerminaisonCode(Integer pTerminaisonCode) {
		this.mTerminaisonCode = pTerminaisonCode;
	}


	/**
	 * Return the ExtendedCode
	 * @return the mExtendedCode
	 */
	public Integer getExtendedCode() {
		return mExtendedCode;
	}

	/**
	 * Set Extended Code
	 * @param pExtendedCode the mExtendedCode to set
	 */
	public void setExtendedCode(Integer pExtendedCode) {
		this.mExtendedCode = pExtendedCode;
	}
	
	
	/**
	 * @param pBatteryUsed the mBatteryUsed to set
	 */
	public void setBatteryUsed(Integer pBatteryUsed)
	{
		mBatteryUsed = pBatteryUsed;
	}


	/**
	 * Set the use port
	 * @param pPorts Port Description
	 */
	public void setPorts(String pPorts)
	{
		mPorts = pPorts;
	}
	
	
	/**
	 * Proto is Foreground
	 * @return 1 when in foreground, 2 otherwise, null when unknown
	 */
	public Integer isProtoForeground() {
		if(mIsForeground != null)
		{
			// The tri-state result lets a receiver tell "not in foreground" (2) apart from
			// "unknown" (null). mIsForeground starts as false, so this returns 2 until it is set
			// otherwise.
			return mIsForeground?1:2;
		}
		return null;
	}

	/**
	 * @return the mForegroungTime
	 */
	public Integer getProtoForegroungTime() {
		// Unlike getForegroungTime, this keeps null when unset, so a missing value is not reported
		// as 0. The value is still narrowed to int.
		if(mForegroungTime != null)
		{
			return mForegroungTime.intValue();
		}
		return null;
	}


	/**
	 * @return the mRunningTime
	 */
	public Integer getProtoRunningTime() {
		// Keeps null when unset. Only values within int range survive the narrowing unchanged.
		if(mRunningTime != null)
		{
			return mRunningTime.intValue();
		}
		return null;
	}

	/**
	 * @return the mDownloadedSize
	 */
	public Long getProtoDownloadedSize()
	{
		// The Proto getters return the raw field, so null means never set. The matching plain
		// getters substitute 0, which cannot be told apart from a real zero.
		return mDownloadedSize;
	}
	
	/**
	 * @return the mUploadSize
	 */
	public Long getProtoUploadSize()
	{
		return mUploadSize;
	}


	/**
	 * @return the mDlThroughput
	 */
	public Float getProtoDlThroughput() {
		return mDlThroughput;
	}


	/**
	 * @return the mUlThroughput
	 */
	public Float getProtoUlThroughput() {
		return mUlThroughput;
	}


	/**
	 * @return the mMaxDlThroughput
	 */
	public Float getProtoMaxDlThroughput() {
		return mMaxDlThroughput;
	}


	/**
	 * @return the mMaxUlThroughput
	 */
	public Float getProtoMaxUlThroughput() {
		return mMaxUlThroughput;
	}


	/**
	 * @return the mMinDlThroughput
	 */
	public Float getProtoMinDlThroughput() {
		return mMinDlThroughput;
	}


	/**
	 * @return the mMinUlThroughput
	 */
	public Float getProtoMinUlThroughput() {
		return mMinUlThroughput;
	}

	/**
	 * Return DL Percentile for protobuffers
	 * @return the DL percentile
	 */
	public EQPercentile getProtoDlPercentile()
	{
		// Returns the stored object itself, not a copy. Changes made through the result affect
		// this part and what is later persisted.
		return mDlPercentile;
	}

	/**
	 * Return UL Percentile for protobuffers
	 * @return the UL percentile
	 */
	public EQPercentile getProtoUlPercentile()
	{
		return mUlPercentile;
	}

	
	/**
	 * Return the Application Name for protobuffer
	 * @return Application Name
	 */
	public String getProtoApplicationName() {
		return mApplicationName;
	}
	
	
	public String getProtoApplicationVersion() {
		return mApplicationVersion;
	}
	
	/**
	 * Return the Package Name for protobuffer
	 * @return Package Name
	 */
	public String getProtoPackageName() {
		return mPackageName;
	}
	
	/**
	 * Return the DLActivity Time for protobufer
	 * @return DL Activity time
	 */
	public Integer getProtoDlActivityTime() {
		// The value is narrowed to int the same way as getDlActivityTime, but null is kept when
		// unset.
		if(mDlActivityTime!=null)
		{
			return mDlActivityTime.intValue();
		}
		return null;
	}
	
	/**
	 * Return the ULActivity Time for protobufer
	 * @return UL Activity Time
	 */
	public Integer getProtoUlActivityTime() {
		// The value is narrowed to int the same way as getUlActivityTime, but null is kept when
		// unset.
		if(mUlActivityTime!=null)
		{
			return mUlActivityTime.intValue();
		}
		return null;
	}

	/**
	 * Return the BatteryUsed for protobufer
	 * @return Battery Used
	 */
	public Integer getProtoBatteryUsed() {
		return mBatteryUsed;
	}
	
	/**
	 * Return the Direction for protobufer
	 * @return Direction
	 */
	public Integer getProtoDirection() {
		return mDirection;
	}

	/**
	 * Return the EndId for protobufer
	 * @return End Id of the session
	 */
	public Integer getProtoEndId() {
		return mEndId;
	}
	
	/**
	 * Return the Extended Code for protobufer
	 * @return the mExtendedCode
	 */
	public Integer getProtoExtendedCode() {
		return mExtendedCode;
	}
	
	/**
	 * Return the Terminaison Code for protobufer
	 * @return the mTerminaisonCode
	 */
	public Integer getProtoTerminaisonCode() {
		return mTerminaisonCode;
	}

	
	/**
	 * @return the mId
	 */
	@Override
	public int getId() {
		// Returns the generated primary key. It stays 0 until the database assigns one on insert.
		return mId;
	}


	/**
	 * @return the mDirection
	 */
	public Integer getDirection() {
		// An unset direction reads as 0, which matches neither DIRECTION_UPLOAD (1) nor
		// DIRECTION_DOWNLOAD (2). getProtoDirection returns null instead.
		if(mDirection!=null)
		{
			return mDirection;
		}
		return 0;
	}


	/**
	 * @param pDirection the mDirection to set
	 */
	public void setDirection(Integer pDirection) {
		mDirection = pDirection;
	}
	
	
	/**
	 * Builds the semicolon-separated line that formatKpi returns. The field order here is the
	 * record layout, so adding, removing or reordering an append shifts every later column. mId,
	 * mUid and mDirection are not written. The last value, mUlActivityTime, is appended without a
	 * trailing separator.
	 */
	@Override
	public String toString()
	{
		StringBuilder lBuilder = new StringBuilder();
		StringUtils.appendInteger(mEndId, lBuilder, ";");
		StringUtils.appendInteger(mExtendedCode, lBuilder, ";");
		StringUtils.appendInteger(mTerminaisonCode, lBuilder, ";");
		StringUtils.appendString(mPorts, lBuilder, ";");
		StringUtils.appendLong(mDownloadedSize, lBuilder, ";");
		StringUtils.appendLong(mUploadSize, lBuilder, ";");
		// The throughput and upload activity columns are written through
		// StringUtils.toNullableString rather than StringBuilderOutline, with ';' appended
		// separately.
		lBuilder.append(StringUtils.toNullableString(mMinDlThroughput)).append(";");
		lBuilder.append(StringUtils.toNullableString(mDlThroughput)).append(";");
		lBuilder.append(StringUtils.toNullableString(mMaxDlThroughput)).append(";");
		lBuilder.append(StringUtils.toNullableString(mMinUlThroughput)).append(";");
		lBuilder.append(StringUtils.toNullableString(mUlThroughput)).append(";");
		lBuilder.append(StringUtils.toNullableString(mMaxUlThroughput)).append(";");
		StringUtils.appendInteger(mBatteryUsed, lBuilder, ";");
		StringUtils.appendString(mApplicationName, lBuilder, ";");
		StringUtils.appendString(mPackageName, lBuilder, ";");
		StringUtils.appendString(mApplicationVersion, lBuilder, ";");
		// Foreground is written as 1 when true and 2 otherwise. This is the same coding that
		// isProtoForeground uses.
		lBuilder.append(Boolean.TRUE.equals(mIsForeground)?1:2).append(";");
		// StringBuilder.append(Object) writes the percentile's toString(). It writes the text
		// "null" if the percentile was replaced with null through its setter.
		lBuilder.append(mDlPercentile).append(";");
		lBuilder.append(mUlPercentile).append(";");
		StringUtils.appendLong(mForegroungTime, lBuilder, ";");
		StringUtils.appendLong(mRunningTime, lBuilder, ";");
		StringUtils.appendLong(mDlActivityTime, lBuilder, ";");
		lBuilder.append(StringUtils.toNullableString(mUlActivityTime));
		return lBuilder.toString();
	}
}

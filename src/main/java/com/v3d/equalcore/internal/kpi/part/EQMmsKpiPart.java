package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.v3d.equalcore.internal.utils.StringUtils;

/**
 * Part implementation associated with MMS data kpi
 * 
 * Used to have detail on a MMS data kpi
 */
@DatabaseTable(tableName = EQMmsKpiPart.TABLE_NAME)
public class EQMmsKpiPart extends KpiPart{
	
	/**
	 * Must match the column name of mId below.
	 */
	public static final String FIELD_ID = "mms_part_id";

	/** Table name for ORM */
	public final static String TABLE_NAME = "mms_kpipart";
	
	/** Used for object serialization */
	public static final long serialVersionUID = 1L;
	
	
	/**
	 * Values for mEndId.
	 */
	public static final int END_ID_SUCCESS 	= 1;
	public static final int END_ID_CAF 		= 2;
	public static final int END_ID_DROP 	= 3;
	public static final int END_ID_TIMEOUT 	= 4;
	public static final int END_ID_CANCEL 	= 5;
	
	/**
	 * Values for mDirection. getDirection reports 0 when unset, which matches neither value.
	 */
	public static final int DIRECTION_INCOMING 	= 0x1;
	public static final int DIRECTION_OUTGOING 	= 0x2;

	@DatabaseField(columnName = "mms_part_id", generatedId = true)
	public int mId;
	@DatabaseField(columnName = "mms_end_id")
	public Integer mEndId = null;
	@DatabaseField(columnName = "mms_extended_code")
	public Integer mExtendedCode = null;		
	@DatabaseField(columnName = "mms_terminaison_code")
	public String mTerminaisonCode = null;
	@DatabaseField(columnName = "mms_direction")
	public Integer mDirection = null;
	@DatabaseField(columnName = "mms_session_time")
	public Long mSessionTime = null;
	@DatabaseField(columnName = "mms_pdp_setup_time")
	public Long mPDPSetupTime = null;
	@DatabaseField(columnName = "mms_transfer_time")
	public Long mTransfertTime = null;
	@DatabaseField(columnName = "mms_network_time")
	public Long mNetworkTime = null;
	@DatabaseField(columnName = "mms_delivery_time")
	public Long mDeliveryTime = null;
	@DatabaseField(columnName = "mms_notification_time")
	public Long mNotificationTime = null;
	@DatabaseField(columnName = "mms_e2e_time")
	public Long mE2ETime = null;
	@DatabaseField(columnName = "mms_pdp_release_time")
	public Long mPDPReleaseTime = null;
	@DatabaseField(columnName = "mms_content_length")
	public Integer mContentLength = null;
	@DatabaseField(columnName = "mms_network_retry")
	public Integer mNetworkRetry = null;
	@DatabaseField(columnName = "mms_device_retry")
	public Integer mDeviceRetry = null;
	@DatabaseField(columnName = "mms_phone_number")
	public String mPhoneNumber = null;
	@DatabaseField(columnName = "mms_phone_number_length")
	public Integer mPhoneNumberLength = null;
			
	/**
	 * Constructor
	 */
	public EQMmsKpiPart()
	{
		super();
	}

	/**
	 * @see com.v3d.equalcore.internal.kpi.part.KpiPart#formatKpi()
	 */
	@Override
	public String formatKpi()
	{
		// The formatted KPI is exactly toString, so changing its field order or separators changes
		// this output too.
		return this.toString();
	}

	/**
	 * @see com.v3d.equalcore.internal.kpi.part.KpiPart#getId()
	 */
	@Override
	public int getId() 
	{
		return mId;
	}
	
	/**
	 * @return the mContentLength
	 */
	public Integer getContentLength() 
	{
		// Unset values read as 0 here, so a stored zero cannot be told apart from a missing one;
		// the getProto* methods keep null instead.
		if(mContentLength != null)
		return mContentLength;
		else
		return 0;
	}

	/**
	 * @return the mDeliveryTime
	 */
	public Integer getDeliveryTime() 
	{
		// The Long is narrowed with intValue, so values past Integer.MAX_VALUE wrap, e.g.
		// 2147483648 becomes -2147483648. The other time getters do the same, except
		// getSessionTime.
		if(mDeliveryTime != null)
		return mDeliveryTime.intValue();
		else
		return 0;
	}

	/**
	 * @return the mDeviceRetry
	 */
	public Integer getDeviceRetry() 
	{
		if(mDeviceRetry != null)
		return mDeviceRetry;
		else
		return 0;
	}

	/**
	 * @return the mEndId
	 */
	public Integer getEndId() 
	{
		return mEndId;
	}

	/**
	 * @return the mExtendedCode
	 */
	public Integer getExtendedCode() 
	{
		return mExtendedCode;
	}

	/**
	 * @return the mDirection
	 */
	public Integer getDirection()
	{
		if(mDirection != null)
		return mDirection;
		else
		return 0;
	}

	/**
	 * @return the mNetworkRetry
	 */
	public Integer getNetworkRetry() 
	{
		if(mNetworkRetry != null)
		return mNetworkRetry;
		else
		return 0;
	}

	/**
	 * @return the mNetworkTime
	 */
	public Integer getNetworkTime() 
	{
		if(mNetworkTime != null)
		return mNetworkTime.intValue();
		else
		return 0;
	}

	/**
	 * @return the mPDPReleaseTime
	 */
	public Integer getPDPReleaseTime() 
	{
		if(mPDPReleaseTime != null)
		return mPDPReleaseTime.intValue();
		else
		return 0;
	}

	/**
	 * @return the mPDPSetupTime
	 */
	public Integer getPDPSetupTime()
	{
		if(mPDPSetupTime != null)
		return mPDPSetupTime.intValue();
		else
		return 0;
	}

	/**
	 * @return the mPhoneNumber
	 */
	public String getPhoneNumber() 
	{
		// When no number is set, this returns the two-character text backslash-N, not null.
		if(mPhoneNumber != null)
		return mPhoneNumber;
		else
		return "\\N";
	}

	/**
	 * @return the mPhoneNumberLength
	 */
	public Integer getPhoneNumberLength() 
	{
		if(mPhoneNumberLength != null)
		return mPhoneNumberLength;
		else
		return 0;
	}

	/**
	 * @return the mSessionTime
	 */
	public Long getSessionTime() 
	{
		// Session time is the only time getter that keeps the full Long.
		if(mSessionTime != null)
			return mSessionTime;
		else
			return 0L;
	}

	/**
	 * @return the mTerminaisonCode
	 */
	public String getTerminaisonCode() 
	{
		return mTerminaisonCode;
	}

	/**
	 * @return the mTransfertTime
	 */
	public Integer getTransferTime() 
	{
		if(mTransfertTime != null)
		return mTransfertTime.intValue();
		else
		return 0;
	}

	/**
	 * @return the mE2ETime
	 */
	public Integer getE2ETime() 
	{
		if(mE2ETime != null)
		return mE2ETime.intValue();
		else
		return 0;
	}

	/**
	 * @return the mNotificationTime
	 */
	public Integer getNotificationTime() 
	{
		if(mNotificationTime != null)
			return mNotificationTime.intValue();
		else
			return 0;
	}

	/**
	 * @param pExtendedCode the pExtendedCode to set
	 */
	public void setpExtendedCode(Integer pExtendedCode) 
	{
		// Has the same effect as setExtendedCode.
		mExtendedCode = pExtendedCode;
	}

	/**
	 * @param mExtendedCode
	 *            the mExtendedCode to set
	 */
	public void setExtendedCode(Integer mExtendedCode) 
	{
		this.mExtendedCode = mExtendedCode;
	}

	/**
	 * @param pDirection the pDirection to set
	 */
	public void setDirection(Integer pDirection) 
	{
		mDirection = pDirection;
	}

	/**
	 * @param pSessionTime the pSessionTime to set
	 */
	public void setSessionTime(Long pSessionTime) 
	{
		mSessionTime = pSessionTime;
	}

	/**
	 * @param pTransferTime the pTransferTime to set
	 */
	public void setTransferTime(Long pTransferTime) 
	{
		mTransfertTime = pTransferTime;
	}

	/**
	 * @param pE2ETime the pE2ETime to set
	 */
	public void setE2ETime(Long pE2ETime) 
	{
		mE2ETime = pE2ETime;
	}

	/**
	 * @param pNotificationTime the pNotificationTime to set
	 */
	public void setNotificationTime(Long pNotificationTime) 
	{
		mNotificationTime = pNotificationTime;
	}
	/**
	 * @param pTerminaisonCode the pTerminaisonCode to set
	 */
	public void setTerminaisonCode(String pTerminaisonCode) 
	{
		mTerminaisonCode = pTerminaisonCode;
	}


	/**
	 * @param mPDPSetupTime
	 *            the mPDPSetupTime to set
	 */
	public void setPDPSetupTime(Long mPDPSetupTime) 
	{
		this.mPDPSetupTime = mPDPSetupTime;
	}

	/**
	 * @param mDeliveryTime
	 *            the mDeliveryTime to set
	 */
	public void setDeliveryTime(Long mDeliveryTime)
	{
		this.mDeliveryTime = mDeliveryTime;
	}
	
	/**
	 * @param mNetworkTime
	 *            the mNetworkTime to set
	 */
	public void setNetworkTime(Long mNetworkTime)
	{
		this.mNetworkTime = mNetworkTime;
	}

	/**
	 * @param mPDPReleaseTime
	 *            the mPDPReleaseTime to set
	 */
	public void setPDPReleaseTime(Long mPDPReleaseTime)
	{
		this.mPDPReleaseTime = mPDPReleaseTime;
	}

	/**
	 * @param mPhoneNumber
	 *            the mPhoneNumber to set
	 */
	public void setPhoneNumber(String mPhoneNumber) 
	{
		// The length is only recomputed for a non-null number, so setting null keeps the previous
		// length and getPhoneNumberLength still reports it.
		this.mPhoneNumber = mPhoneNumber;
		if(mPhoneNumber != null)
			this.mPhoneNumberLength = mPhoneNumber.length();
	}
	
	/**
	 * @param mEndId
	 *            the mEndId to set
	 */
	public void setEndId(Integer mEndId) 
	{
		this.mEndId = mEndId;
	}

	/**
	 * @param mContentLength
	 *            the mContentLength to set
	 */
	public void setContentLength(Integer mContentLength) 
	{
		this.mContentLength = mContentLength;
	}

	/**
	 * @param mNetworkRetry
	 *            the mNetworkRetry to set
	 */
	public void setNetworkRetry(Integer mNetworkRetry)
	{
		this.mNetworkRetry = mNetworkRetry;
	}

	/**
	 * @param mDeviceRetry
	 *            the mDeviceRetry to set
	 */
	public void setDeviceRetry(Integer mDeviceRetry)
	{
		this.mDeviceRetry = mDeviceRetry;
	}
	
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() 
	{
		// The output has 16 fields in this fixed order, which differs from the column order, and
		// session time is not among them. Readers of this text depend on the positions, so any
		// reordering or insertion shifts every later field.
		StringBuilder sb = new StringBuilder();
		StringUtils.appendInteger(mEndId, sb, ";");
		StringUtils.appendInteger(mExtendedCode, sb, ";");
		StringUtils.appendString(mTerminaisonCode, sb, ";");
		StringUtils.appendInteger(mDirection, sb, ";");
		StringUtils.appendInteger(mContentLength, sb, ";");
		StringUtils.appendInteger(mNetworkRetry, sb, ";");
		StringUtils.appendInteger(mDeviceRetry, sb, ";");
		StringUtils.appendString(mPhoneNumber, sb, ";");
		StringUtils.appendInteger(mPhoneNumberLength, sb, ";");
		StringUtils.appendLong(mPDPSetupTime, sb, ";");
		StringUtils.appendLong(mTransfertTime, sb, ";");
		StringUtils.appendLong(mNetworkTime, sb, ";");
		StringUtils.appendLong(mDeliveryTime, sb, ";");
		StringUtils.appendLong(mNotificationTime, sb, ";");
		StringUtils.appendLong(mE2ETime, sb, ";");
		// The last field uses toNullableString with no separator after it, unlike the appender
		// calls above.
		sb.append(com.v3d.equalcore.internal.utils.StringUtils.toNullableString(mPDPReleaseTime));

		return sb.toString();
	}
	
	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoDeliveryTime() 
	{
		// Unlike getDeliveryTime, unset returns null rather than 0. It is still narrowed to int,
		// with the same wrap past Integer.MAX_VALUE.
		if(mDeliveryTime != null)
			return mDeliveryTime.intValue();
		else
			return null;
	}

	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoDeviceRetry() 
	{
		return mDeviceRetry;
	}

	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoEndId() 
	{
		return mEndId;
	}

	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoContentLength() 
	{
		return mContentLength;
	}
	
	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoExtendedCode() 
	{
		return mExtendedCode;
	}
	
	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoDirection() 
	{
		return mDirection;
	}
	
	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoNetworkRetry() 
	{
		return mNetworkRetry;
	}
	
	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoNetworkTime() 
	{
		if(mNetworkTime != null)
		return mNetworkTime.intValue();
		else
		return null;
	}
	
	/**
	 * Get String object for value
	 * @return String
	 */
	public String getProtoTerminaisonCode() 
	{
		return mTerminaisonCode;
	}
	
	/**
	 * Get String object for value
	 * @return String
	 */
	public String getProtoPhoneNumber() 
	{
		return mPhoneNumber;
	}
	
	/**
	 * Get Long object for value
	 * @return Long
	 */
	public Long getProtoSessionTime() 
	{
		return mSessionTime;
	}
	
	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoPhoneNumberLength() 
	{
		return mPhoneNumberLength;
	}
	
	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoNotificationTime() 
	{	
		if(mNotificationTime != null)
			return mNotificationTime.intValue();
		else
			return null;
	}
	
	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoPDPReleaseTime() 
	{
		if(mPDPReleaseTime != null)
			return mPDPReleaseTime.intValue();
		else
			return null;
	}
	
	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoPDPSetupTime() 
	{
		if(mPDPSetupTime != null)
			return mPDPSetupTime.intValue();
		else
			return null;
	}
	
	/**
	 * Get Integer object for value
	 * @return Integer
	 */
	public Integer getProtoTransfertTime() 
	{
		if(mTransfertTime != null)
			return mTransfertTime.intValue();
		else
			return null;
	}
	
    /**
     * Get Integer object for value
     * @return Integer
     */
    public Integer getProtoE2ETime() 
    {
        if(mE2ETime != null)
            return mE2ETime.intValue();
        else
            return null;
    }
}

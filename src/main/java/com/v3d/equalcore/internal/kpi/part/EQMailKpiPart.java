/*
 * Holds one mail KPI measurement as an ORMLite row in the mail_kpipart table, with every measured
 * value kept as a nullable boxed field. Two getter families read the same fields. The plain
 * getters turn null into zero, and most of them narrow Long values to int. The Proto getters keep
 * null, so a caller can tell "not measured" apart from a measured zero. toString, which formatKpi
 * also returns, flattens the fields into one semicolon-separated line in a fixed order.
 */
package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;


@DatabaseTable(tableName = EQMailKpiPart.TABLE_NAME)
public class EQMailKpiPart extends KpiPart {

	/**
	 * Value stored in mDirection for an upload; setDirection accepts any int and does not check it
	 * against this or DIRECTION_DOWNLOAD.
	 */
	public static final int DIRECTION_UPLOAD = 1;
	
	public static final int DIRECTION_DOWNLOAD = 2;

    public static final String TABLE_NAME = "mail_kpipart";
    /**
     * Serial version
     */
    public static final long serialVersionUID = 1L;

    /**
     * Success [1, 1]
     */
    public static final int END_ID_SUCCES = 1;

    /**
     * Caf [2, 2]
     */
    public static final int END_ID_CAF = 2;

    /**
     * Drop [3, 3]
     */
    public static final int END_ID_DROP = 3;

    /**
     * Timeout [4, 4]
     */
    public static final int END_ID_TIMEOUT = 4;

    /**
     * Cancel [5, 5]
     */
    public static final int END_ID_CANCEL = 5;
    
    /**
     * Name of the ID field in the database
     */
    public final static String FIELD_ID = "mail_part_id";

    /**
     * id
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public int mId;

    /**
     * end id, [1,5]
     */
    @DatabaseField(columnName = "mail_end_id")
    public Integer mEndId = null;

    /**
     * extended code
     */
    @DatabaseField(columnName = "mail_extended_code")
    public Integer mExtendedCode = null;

    /**
     * terminaison code
     */
    @DatabaseField(columnName = "mail_terminaison_code")
    public String mTerminaisonCode = null;

    /**
     * direction, UL or dl
     */
    @DatabaseField(columnName = "mail_direction")
    public Integer mDirection = null;

    /**
     * Timing fields are stored as Long but read back as int by their getters, so the column keeps
     * the full value while callers see a narrowed one.
     */
    @DatabaseField(columnName = "mail_data_transfer_time")
    public Long mDataTransferTime = null;

    @DatabaseField(columnName = "mail_login_access_time")
    public Long mLoginAccessTime = null;

    @DatabaseField(columnName = "mail_notification_push_transfer_time")
    public Long mNotificationPushTransferTime = null;

    @DatabaseField(columnName = "mail_time_first_server_received")
    public Long mTimeFirstServerReceived = null;

    @DatabaseField(columnName = "mail_volume")
    public Long mVolume = null;

    /**
     * Throughput bounds are Float; their plain getters return 0f when unset, and the Proto getters
     * return the raw Float, null included.
     */
    @DatabaseField(columnName = "mail_min_th")
    public Float mMinThroughput = null;
    
    @DatabaseField(columnName = "mail_avg_th")
    public Float mAverageThroughput = null;
    
    @DatabaseField(columnName = "mail_max_th")
    public Float mMaxTroughput = null;
    
    /**
     * RTT bounds are stored as Long; both the plain and Proto getters narrow them to int with
     * intValue.
     */
    @DatabaseField(columnName = "mail_min_rtt")
    public Long mMinRTT = null;
    
    @DatabaseField(columnName = "mail_avg_rtt")
    public Long mAverageRTT = null;
    
    @DatabaseField(columnName = "mail_max_rtt")
    public Long mMaxRTT = null;

    /**
     * Percentile
     */
    @DatabaseField(columnName = "mail_percentile", dataType = DataType.SERIALIZABLE)
    public EQPercentile mPercentile = new EQPercentile();

    /**
     * server
     */
    @DatabaseField(columnName = "mail_server")
    public String mServer = null;

    /**
     * protocol code
     */
    @DatabaseField(columnName = "mail_protocol")
    public Integer mProtocol = null;

    /**
     * size of the mail
     */
    @DatabaseField(columnName = "mail_size")
    public Integer mSize = null;

    /**
     * Session time is persisted and has getters, but toString leaves it out, so it never appears
     * in formatKpi output.
     */
    @DatabaseField(columnName = "mail_session_time")
    public Long mSessionTime = null;
    
	/**
	 * Constructor
	 */
	public EQMailKpiPart() {
		// Adds nothing beyond the KpiPart constructor; ORMLite needs a no-argument constructor to
		// build rows it reads back.
		super();
	}

	@Override
	public int getId() {
		// mId is a generated column, so it stays 0 on a new instance until ORMLite assigns a value
		// when the row is created.
		return mId;
	}
	
	@Override
	public String formatKpi() {
		// The KPI text is whatever toString produces, so any change to toString's field order also
		// changes the formatKpi output.
		return toString();
	}

	/**
	 * @return the mEndId
	 */
	public Integer getEndId() {
		return mEndId;
	}

	/**
	 * @param mEndId the mEndId to set
	 */
	public void setEndId(Integer mEndId) {
		this.mEndId = mEndId;
	}

	/**
	 * @return the mExtendedCode
	 */
	public Integer getExtendedCode() {
		return mExtendedCode;
	}

	/**
	 * @param mExtendedCode the mExtendedCode to set
	 */
	public void setExtendedCode(Integer mExtendedCode) {
		this.mExtendedCode = mExtendedCode;
	}

	/**
	 * @return the mTerminaisonCode
	 */
	public String getTerminaisonCode() {
		return mTerminaisonCode;
	}

	/**
	 * @param mTerminaisonCode the mTerminaisonCode to set
	 */
	public void setTerminaisonCode(String mTerminaisonCode) {
		this.mTerminaisonCode = mTerminaisonCode;
	}

	/**
	 * @return the mDirection
	 */
	public Integer getDirection() {
		return mDirection;
	}

	/**
	 * @param direction the mDirection to set
	 */
	public void setDirection(int direction) {
		// Takes a primitive int that is autoboxed, so unlike the other setters this one cannot
		// reset the direction to null.
		mDirection = direction;
	}

	/**
	 * @return the mDataTransferTime
	 */
	public int getDataTransferTime() {
		// Returns a primitive int rather than Integer, unlike the other time getters; null becomes
		// 0 and a non-null Long keeps only its low 32 bits through intValue.
		return mDataTransferTime != null ? mDataTransferTime.intValue() : 0;
	}

	/**
	 * @param mDataTransferTime the mDataTransferTime to set
	 */
	public void setDataTransferTime(Long mDataTransferTime) {
		this.mDataTransferTime = mDataTransferTime;
	}

	/**
	 * @return the mLoginAccessTime
	 */
	public Integer getLoginAccessTime() {
		// Null becomes 0; otherwise the Long is narrowed, e.g. 1500L returns 1500.
		return mLoginAccessTime != null ? mLoginAccessTime.intValue() : 0;
	}

	/**
	 * @param mLoginAccessTime the mLoginAccessTime to set
	 */
	public void setLoginAccessTime(Long mLoginAccessTime) {
		this.mLoginAccessTime = mLoginAccessTime;
	}

	/**
	 * @return the mNotificationPushTransferTime
	 */
	public Integer getNotificationPushTransferTime() {
		return mNotificationPushTransferTime != null ? mNotificationPushTransferTime.intValue() : 0;
	}

	/**
	 * @param mNotificationPushTransferTime the mNotificationPushTransferTime to set
	 */
	public void setNotificationPushTransferTime(Long mNotificationPushTransferTime) {
		this.mNotificationPushTransferTime = mNotificationPushTransferTime;
	}

	/**
	 * @return the mTimeFirstServerReceived
	 */
	public Integer getTimeFirstServerReceived() {
		return mTimeFirstServerReceived != null ? mTimeFirstServerReceived.intValue() : 0;
	}

	/**
	 * @param mTimeFirstServerReceived the mTimeFirstServerReceived to set
	 */
	public void setTimeFirstServerReceived(Long mTimeFirstServerReceived) {
		this.mTimeFirstServerReceived = mTimeFirstServerReceived;
	}

	/**
	 * @return the mVolume
	 */
	public Integer getVolume() {
		// Volume is narrowed the same way, so a stored value above Integer.MAX_VALUE does not come
		// back unchanged here; getProtoVolume narrows in the same way.
		return mVolume != null ? mVolume.intValue() : 0;
	}

	/**
	 * @param mVolume the mVolume to set
	 */
	public void setVolume(Long mVolume) {
		this.mVolume = mVolume;
	}


	/**
	 * @return the mAverageThroughput
	 */
	public Float getAverageThroughput() {
		// Mixing the 0f literal with a Float makes Java unbox mAverageThroughput and box the
		// result again; the null check first keeps that unboxing from failing.
		return mAverageThroughput == null ? 0f : mAverageThroughput;
	}

	/**
	 * @param mAverageThroughput the mAverageThroughput to set
	 */
	public void setAverageThroughput(Float mAverageThroughput) {
		this.mAverageThroughput = mAverageThroughput;
	}

	/**
	 * @return the mMinRTT
	 */
	public Integer getMinRTT() {
		return mMinRTT != null ? mMinRTT.intValue() : 0;
	}

	/**
	 * @param mMinRTT the mMinRTT to set
	 */
	public void setMinRTT(Long mMinRTT) {
		this.mMinRTT = mMinRTT;
	}

	/**
	 * @return the mAverageRTT
	 */
	public Integer getAverageRTT() {
		return mAverageRTT != null ? mAverageRTT.intValue() : 0;
	}

	/**
	 * @param mAverageRTT the mAverageRTT to set
	 */
	public void setAverageRTT(Long mAverageRTT) {
		this.mAverageRTT = mAverageRTT;
	}

	/**
	 * @return the mMaxRTT
	 */
	public Integer getMaxRTT() {
		return mMaxRTT != null ? mMaxRTT.intValue() : 0;
	}

	/**
	 * @param mMaxRTT the mMaxRTT to set
	 */
	public void setMaxRTT(Long mMaxRTT) {
		this.mMaxRTT = mMaxRTT;
	}

	/**
	 * @return the mServer
	 */
	public String getServer() {
		return mServer;
	}

	/**
	 * @param mServer the mServer to set
	 */
	public void setServer(String mServer) {
		this.mServer = mServer;
	}

	/**
	 * @return the mProtocol
	 */
	public Integer getProtocol() {
		return mProtocol;
	}

	/**
	 * @param mProtocol the mProtocol to set
	 */
	public void setProtocol(Integer mProtocol) {
		this.mProtocol = mProtocol;
	}

	/**
	 * @return the mSize
	 */
	public Integer getSize() {
		// Null size becomes 0; callers that need to know the size was never set should use
		// getProtoSize.
		return mSize == null ? 0 : mSize;
	}

	/**
	 * @param mSize the mSize to set
	 */
	public void setSize(Integer mSize) {
		this.mSize = mSize;
	}

	/**
	 * @return the mSessionTime
	 */
	public Long getSessionTime() {
		// Returns a Long that is 0L when unset, unlike the time getters above, which return
		// narrowed ints.
		return (mSessionTime != null) ? mSessionTime : 0l;
	}

	/**
	 * @param mSessionTime the mSessionTime to set
	 */
	public void setSessionTime(Long mSessionTime) {
		this.mSessionTime = mSessionTime;
	}

	/**
	 * @return the mMinThroughput
	 */
	public Float getMinThroughput() {
		return  mMinThroughput == null ? 0f : mMinThroughput;
	}

	/**
	 * @param mMinThroughput the mMinThroughput to set
	 */
	public void setMinThroughput(Float mMinThroughput) {
		this.mMinThroughput = mMinThroughput;
	}

	/**
	 * @return the mMaxTroughput
	 */
	public Float getMaxTroughput() {
		return  mMaxTroughput == null ? 0f : mMaxTroughput;
	}

	/**
	 * @param mMaxTroughput the mMaxTroughput to set
	 */
	public void setMaxTroughput(Float mMaxTroughput) {
		this.mMaxTroughput = mMaxTroughput;
	}

	/**
	 * @return the mPercentile
	 */
	public EQPercentile getPercentile() {
		// Never null unless setPercentile was given null, because the field starts as a new
		// EQPercentile.
		return mPercentile;
	}

	/**
	 * @param mPercentile the mPercentile to set
	 */
	public void setPercentile(EQPercentile mPercentile) {
		this.mPercentile = mPercentile;
	}
	
	/*
	 * SEVERAL METHODS FOR PROTO
	 */
	
	public Integer getProtoEndId() {
		// The Proto getters return stored values without defaults. Absent values stay null, where
		// the plain getters substitute zero.
		return mEndId;
	}
	
	public Integer getProtoExtendedCode() {
		return mExtendedCode;
	}
	
	public Integer getProtoProtocol() {
		return mProtocol;
	}
	
	public Integer getProtoSize() {
		return mSize;
	}
	
	public Long getProtoSessionTime() {
		return mSessionTime;
	}
	
	public EQPercentile getProtoPercentile() {
		return mPercentile;
	}
	
	public String getProtoServer() {
		return mServer;
	}
	
	public Integer getProtoDirection() {
		return mDirection;
	}
	
	public String getProtoTerminaisonCode() {
		return mTerminaisonCode;
	}
	
	public Integer getProtoAverageRTT() {
		// The null check comes first because calling intValue on a null Long would throw. A set
		// value is narrowed, e.g. 42L becomes 42.
		if(mAverageRTT != null) {
			return mAverageRTT.intValue();
		}
		
		return null;
	}
	
	public Float getProtoAverageThroughput() {
		return mAverageThroughput;
	}
	
	public Integer getProtoMinRTT() {
		if(mMinRTT != null) {
			return mMinRTT.intValue();
		}
		
		return null;
	}
	
	public Float getProtoMinThroughput() {
		return mMinThroughput;
	}
	
	public Integer getProtoMaxRTT() {
		if(mMaxRTT != null) {
			return mMaxRTT.intValue();
		}
		
		return null;
	}
	
	public Float getProtoMaxTroughput() {
		return mMaxTroughput;
	}
	
	public Integer getProtoLoginAccessTime() {
		if(mLoginAccessTime != null) {
			return mLoginAccessTime.intValue();
		}
		
		return null;
	}
	
	public Integer getProtoTimeFirstServerReceived() {
		if(mTimeFirstServerReceived != null) {
			return mTimeFirstServerReceived.intValue();
		}
		
		return null;
	}
	
	public Integer getProtoVolume() {
		if(mVolume != null) {
			return mVolume.intValue();
		}
		
		return null;
	}
	
	public Integer getProtoDataTransferTime() {
		if(mDataTransferTime != null) {
			return mDataTransferTime.intValue();
		}
		
		return null;
	}
	
	public Integer getProtoNotificationPushTransferTime() {
		if(mNotificationPushTransferTime != null) {
			return mNotificationPushTransferTime.intValue();
		}
		
		return null;
	}
	
	@Override
	public String toString() {
		// Writes 20 fields in a fixed order: end id, extended code, termination code, direction,
		// volume, three throughputs, three RTTs, percentile, server, protocol, size, then the four
		// timing fields. A ";" follows each field except the last, so readers of this text depend
		// on that position order.
		StringBuilder sb = new StringBuilder();
		StringUtils.appendInteger(mEndId, sb, ";");
		StringUtils.appendInteger(mExtendedCode, sb, ";");
		StringUtils.appendString(mTerminaisonCode, sb, ";");
		StringUtils.appendInteger(mDirection, sb, ";");
		StringUtils.appendLong(mVolume, sb, ";");
		// The Float fields have no append helper here, so each is converted with toNullableString
		// and its separator is appended by hand.
		sb.append(StringUtils.toNullableString(mMinThroughput)).append(";");
		sb.append(StringUtils.toNullableString(mAverageThroughput)).append(";");
		sb.append(StringUtils.toNullableString(mMaxTroughput)).append(";");
		StringUtils.appendLong(mMinRTT, sb, ";");
		StringUtils.appendLong(mAverageRTT, sb, ";");
		StringUtils.appendLong(mMaxRTT, sb, ";");
		
		// String.valueOf prints the percentile's own toString, or the text "null" if the field was
		// set to null.
		sb.append(String.valueOf(mPercentile)).append(";");
		
		StringUtils.appendString(mServer, sb, ";");
		StringUtils.appendInteger(mProtocol, sb, ";");
		StringUtils.appendInteger(mSize, sb, ";");
		StringUtils.appendLong(mDataTransferTime, sb, ";");
		StringUtils.appendLong(mLoginAccessTime, sb, ";");
		StringUtils.appendLong(mNotificationPushTransferTime, sb, ";");
		// Last field, so no trailing separator is appended after it.
		sb.append(StringUtils.toNullableString(mTimeFirstServerReceived));
		return sb.toString();
	}

}

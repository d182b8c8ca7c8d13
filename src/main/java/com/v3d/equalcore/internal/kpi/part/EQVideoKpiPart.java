package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;
import com.v3d.equalcore.internal.utils.StringUtils;


/**
 * This is a kpi video part
 */
@DatabaseTable(tableName = EQVideoKpiPart.TABLE_NAME)
public class EQVideoKpiPart extends KpiPart {

    /**
     * serialVersionUID.
     */
    public static final long serialVersionUID = 1L;

    /**
     * This is the table name used by the ORM mapping. Changing it points reads and writes at a
     * different table, and existing rows are no longer found.
     */
    public final static String TABLE_NAME = "video_kpipart";

    /**
     * Id column name.
     */
    public final static String FIELD_ID = "video_part_id";

    /**
     * Video end part Id
     */
    @DatabaseField(columnName = "video_end_id")
    public Integer mEndId = null;

    /**
     * Video Extended code
     */
    @DatabaseField(columnName = "video_extended_code")
    public Integer mExtendedCode = null;

    /**
     * Video terminaison code
     */
    @DatabaseField(columnName = "video_terminaison_code")
    public String mTerminaisonCode = null;

    /**
     * Video setup time
     */
    @DatabaseField(columnName = "video_setup_time")
    public Long mSetupTime = null;

    /**
     * Video PDP setup time
     */
    @DatabaseField(columnName = "video_pdp_setup_time")
    public Long mPdpSetupTime = null;

    /**
     * Video service access time
     */
    @DatabaseField(columnName = "video_service_access_time")
    public Long mServiceAccessTime = null;

    /**
     * Initial buffering time
     */
    @DatabaseField(columnName = "video_init_buffering_time")
    public Long mInitBufferingTime = null;

    /**
     * Reproduction time
     */
    @DatabaseField(columnName = "video_reproduction_time")
    public Long mReproductionTime = null;

    /**
     * Tiredown time
     */
    @DatabaseField(columnName = "video_tiredown_time")
    public Long mTiredownTime = null;

    /**
     * Pdp release time
     */
    @DatabaseField(columnName = "video_pdp_release_time")
    public Long mPdpReleaseTime = null;

    /**
     * Rebuffering time
     */
    @DatabaseField(columnName = "video_rebuffering_time")
    public Long mRebufferingTime = null;


    /**
     * Video buffering count
     */
    @DatabaseField(columnName = "video_buffering_count")
    public Integer mBufferingCount = null;


    /**
     * minimum throughput in Buffering
     */
    public Float mThroughputMinBuffering;

    /**
     * maximum throughput in Buffering
     */
    public Float mThroughputMaxBuffering;

    /**
     * throughput in Buffering
     */
    public Float mThroughputBuffering;


    /**
     * minimum throughput in Reproduction
     */
    public Float mThroughputMinReproduction;

    /**
     * maximum throughput in Reproduction
     */
    public Float mThroughputMaxReproduction;

    /**
     * throughput in Reproduction
     */
    public Float mThroughputReproduction;


    /**
     * Minimum buffering activity time
     */
    @DatabaseField(columnName = "video_activity_time_min_buff")
    public Long mActivityTimeMinBuffering = null;

    /**
     * Maximum buffering activity time
     */
    @DatabaseField(columnName = "video_activity_time_max_buff")
    public Long mActivityTimeMaxBuffering = null;

    /**
     * Total buffering activity time
     */
    @DatabaseField(columnName = "video_activity_time_buff")
    public Long mActivityTimeBuffering = null;

    /**
     * Minimum buffering total volume
     */
    @DatabaseField(columnName = "video_volume_min_buff")
    public Long mVolumeMinBuffering = null;

    /**
     * Maximum buffering total volume
     */
    @DatabaseField(columnName = "video_volume_max_buff")
    public Long mVolumeMaxBuffering = null;

    /**
     * Total buffering total volume
     */
    @DatabaseField(columnName = "video_volume_buff")
    public Long mVolumeBuffering = null;


    /**
     * Minimum Reproduction activity time
     */
    @DatabaseField(columnName = "video_activity_time_min_reprod")
    public Long mActivityTimeMinReproduction = null;

    /**
     * Maximum Reproduction activity time
     */
    @DatabaseField(columnName = "video_activity_time_max_reprod")
    public Long mActivityTimeMaxReproduction = null;

    /**
     * Total Reproduction activity time
     */
    @DatabaseField(columnName = "video_activity_time_reprod")
    public Long mActivityTimeReproduction = null;


    /**
     * Minimum Reproduction total volume
     */
    @DatabaseField(columnName = "video_volume_min_reprod")
    public Long mVolumeMinReproduction = null;

    /**
     * Maximum Reproduction total volume
     */
    @DatabaseField(columnName = "video_volume_max_reprod")
    public Long mVolumeMaxReproduction = null;

    /**
     * Total Reproduction total volume
     */
    @DatabaseField(columnName = "video_volume_reprod")
    public Long mVolumeReproduction = null;


    /**
     * Minimum buffering RTT
     */
    @DatabaseField(columnName = "video_rtt_min_rebuff")
    public Long mRttMinBuffering = null;

    /**
     * Maximum buffering RTT
     */
    @DatabaseField(columnName = "video_rtt_max_rebuff")
    public Long mRttMaxBuffering = null;

    /**
     * Average buffering RTT
     */
    @DatabaseField(columnName = "video_rtt_avg_buff")
    public Long mRttAverageBuffering = null;


    /**
     * Minimum Reproduction RTT
     */
    @DatabaseField(columnName = "video_rtt_min_reprod")
    public Long mRttMinReproduction = null;

    /**
     * Maximum Reproduction RTT
     */
    @DatabaseField(columnName = "video_rtt_max_reprod")
    public Long mRttMaxReproduction = null;

    /**
     * Average Reproduction RTT
     */
    @DatabaseField(columnName = "video_rtt_avg_reprod")
    public Long mRttAverageReproduction = null;

    /**
     * Activity time
     */
    @DatabaseField(columnName = "video_activity_time")
    public Long mActivityTime = null;


    /**
     * volume
     */
    @DatabaseField(columnName = "video_volume")
    public Long mVolume = null;


    /**
     * Percentile during buffering
     */
    @DatabaseField(columnName = "video_percentile_buff", dataType = DataType.SERIALIZABLE)
    public EQPercentile mPercentileBuffering = new EQPercentile();


    /**
     * Percentile during reproduction
     */
    @DatabaseField(columnName = "video_percentile_reprod", dataType = DataType.SERIALIZABLE)
    public EQPercentile mPercentileReproduction = new EQPercentile();


    /**
     * Service IDE
     */
    @DatabaseField(columnName = "video_service")
    public String mService = null;

    /**
     * Protocol IDE
     */
    @DatabaseField(columnName = "video_protocol")
    public String mProtocol = null;


    /**
     * Current video ID
     */
    @DatabaseField(columnName = "video_id")
    public String mVideoId = null;

    /**
     * Video coding rate
     */
    @DatabaseField(columnName = "video_coding_rate")
    public Float mCodingRate = null;

    /**
     * Encoded protocol
     */
    @DatabaseField(columnName = "video_encoded_protocol")
    public String mEncodedProtocol = null;


    /**
     * Video duration
     */
    @DatabaseField(columnName = "video_duration")
    public Integer mDuration = null;


    /**
     * Session time
     */
    @DatabaseField(columnName = "video_session_time")
    public Long mSessionTime = null;


    /**
     * ADs before
     */
    @DatabaseField(columnName = "video_ad_played")
    public Boolean mAdvertisingPlayed = false;

    /**
     * Starting quality
     */
    @DatabaseField(columnName = "video_quality_start")
    public Integer mQualityStart = null;

    /**
     * Ending quality
     */
    @DatabaseField(columnName = "video_quality_end")
    public Integer mQualityEnd = null;

    /**
     * Quality change number during video session
     */
    @DatabaseField(columnName = "video_quality_change_number")
    public Integer mQualityChangeNumber = null;

    /**
     * 	Percentile QoE
     */
    @DatabaseField(columnName = "video_quality_percentile", dataType = DataType.SERIALIZABLE)
    public VideoQualityPercentile mVideoQualityPercentile = new VideoQualityPercentile();

    /**
     * These are the values expected in mEndId for how the session ended. They are stored as a
     * plain Integer column, so renumbering them changes the meaning of rows already in the table.
     */
    final static public int END_ID_SUCCES = 1;
    final static public int END_ID_CAF = 2;
    final static public int END_ID_DROP = 3;
    final static public int END_ID_TIMEOUT = 4;
    final static public int END_ID_CANCEL = 5;

    public final static String UNKNOWN_PROTOCOL = "UNKNOWN";

    /**
     * The getProto* accessors return the raw field, so null means "not measured". The get*
     * accessors below replace null with 0 or "\\N". Callers that must tell absent apart from zero
     * need the getProto form.
     */
    public Integer getProtoEndId() {
        return mEndId;
    }

    public Integer getProtoExtendedCode() {
        return mExtendedCode;
    }

    public String getProtoTerminaisonCode() {
        return mTerminaisonCode;
    }

    public Long getProtoVolume() {
        return mVolume;
    }

    public Integer getProtoBufferingCount() {
        return mBufferingCount;
    }

    public Float getProtoThroughputMinBuffering() {
        if(mThroughputMinBuffering==null) {
            return NumberFormatUtils.computeBitrate(mVolumeMinBuffering, mActivityTimeMinBuffering);
        }
        else {
            return mThroughputMinBuffering;
        }
    }

    public Float getProtoThroughputBuffering() {
        if(mThroughputBuffering==null) {
            return NumberFormatUtils.computeBitrate(mVolumeBuffering, mActivityTimeBuffering);
        }
        else {
            return mThroughputBuffering;
        }
    }

    public Float getProtoThroughputMaxBuffering() {
        if(mThroughputMaxBuffering==null) {
            return NumberFormatUtils.computeBitrate(mVolumeMaxBuffering, mActivityTimeMaxBuffering);
        }
        else {
            return mThroughputMaxBuffering;
        }
    }

    public Float getProtoThroughputMinReproduction() {
        if(mThroughputMinReproduction==null) {
            return NumberFormatUtils.computeBitrate(mVolumeMinReproduction, mActivityTimeMinReproduction);
        }
        else {
            return mThroughputMinReproduction;
        }
    }

    public Float getProtoThroughputReproduction() {
        if(mThroughputReproduction==null) {
            return NumberFormatUtils.computeBitrate(mVolumeReproduction, mActivityTimeReproduction);
        }
        else {
            return mThroughputReproduction;
        }
    }

    public Float getProtoThroughputMaxReproduction() {
        if(mThroughputMaxReproduction==null) {
            return NumberFormatUtils.computeBitrate(mVolumeMaxReproduction, mActivityTimeMaxReproduction);
        }
        else {
            return mThroughputMaxReproduction;
        }
    }

    public Long getProtoRttMinBuffering() {
        return mRttMinBuffering;
    }

    public Long getProtoRttAverageBuffering() {
        return mRttAverageBuffering;
    }

    public Long getProtoRttMaxBuffering() {
        return mRttMaxBuffering;
    }

    public Long getProtoRttMinReproduction() {
        return mRttMinReproduction;
    }

    public Long getProtoRttAverageReproduction() {
        return mRttAverageReproduction;
    }

    public Long getProtoRttMaxReproduction() {
        return mRttMaxReproduction;
    }

    public EQPercentile getProtoPercentileBuffering() {
        return mPercentileBuffering;
    }

    public EQPercentile getProtoPercentileReproduction() {
        return mPercentileReproduction;
    }

    public String getProtoService() {
        return mService;
    }

    public String getProtoProtocol() {
        return mProtocol;
    }

    public String getProtoVideoId() {
        return mVideoId;
    }

    public Integer getProtoDuration() {
        return mDuration;
    }

    public Long getProtoPdpSetupTime() {
        return mPdpSetupTime;
    }

    public Long getProtoServiceAccessTime() {
        return mServiceAccessTime;
    }

    public Long getProtoInitBufferingTime() {
        return mInitBufferingTime;
    }

    public Long getProtoReproductionTime() {
        return mReproductionTime;
    }

    public Long getProtoTiredownTime() {
        return mTiredownTime;
    }

    public Long getProtoPdpReleaseTime() {
        return mPdpReleaseTime;
    }

    public Long getProtoRebufferingTime() {
        return mRebufferingTime;
    }

    public Long getProtoSessionTime() {
        return mSessionTime;
    }

    public Long getProtoActivityTime() {
        return mActivityTime;
    }




    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Builds the semicolon-separated record for this part. Field order is the record layout,
        // so any added, removed or reordered append shifts every later column for whatever reads
        // the text. Calling this is not read-only: it recomputes and overwrites mSetupTime first,
        // so the value stored in that field changes every time the part is formatted.
        StringBuilder buffer = new StringBuilder();
        // Setup time is derived from service access time and initial buffering time, and a missing
        // side counts as absent rather than zero. Both null gives null, one null gives the other
        // unchanged, and both present gives their sum; for example, 120 and 380 give 500. Any
        // value set on mSetupTime earlier is discarded here.
        if (mServiceAccessTime == null && mInitBufferingTime == null) {
            mSetupTime = null;
        } else if (mServiceAccessTime == null) {
            mSetupTime = mInitBufferingTime;
        } else if (mInitBufferingTime == null) {
            mSetupTime = mServiceAccessTime;
        } else {
            // Both operands are non-null in this branch, so unboxing cannot throw. The sum uses
            // long arithmetic and silently wraps only if the inputs are near Long.MAX_VALUE.
            mSetupTime = mServiceAccessTime + mInitBufferingTime;
        }

        // Each append writes one value followed by ";", so the record ends with a separator on
        // every column except the last one.
        StringUtils.appendInteger(mEndId, buffer, ";");
        StringUtils.appendInteger(mExtendedCode, buffer, ";");
        StringUtils.appendString(mTerminaisonCode, buffer, ";");
        StringUtils.appendLong(mVolume, buffer, ";");
        buffer.append(StringUtils.toNullableString(mBufferingCount)).append(";");
        // The six throughput columns always come from getThroughput*, which recompute from volume
        // and activity time. Values given through setThroughput* never reach this record, unlike
        // getProtoThroughput*. When a volume/time pair yields null, the column is written as the
        // null form produced by toNullableString.
        buffer.append(StringUtils.toNullableString((Object) NumberFormatUtils.formatDouble(getThroughputMinBuffering()))).append(";");
        buffer.append(StringUtils.toNullableString((Object) NumberFormatUtils.formatDouble(getThroughputBuffering()))).append(";");
        buffer.append(StringUtils.toNullableString((Object) NumberFormatUtils.formatDouble(getThroughputMaxBuffering()))).append(";");
        buffer.append(StringUtils.toNullableString((Object) NumberFormatUtils.formatDouble(getThroughputMinReproduction()))).append(";");
        buffer.append(StringUtils.toNullableString((Object) NumberFormatUtils.formatDouble(getThroughputReproduction()))).append(";");
        buffer.append(StringUtils.toNullableString((Object) NumberFormatUtils.formatDouble(getThroughputMaxReproduction()))).append(";");
        StringUtils.appendLong(mRttMinBuffering, buffer, ";");
        StringUtils.appendLong(mRttAverageBuffering, buffer, ";");
        StringUtils.appendLong(mRttMaxBuffering, buffer, ";");
        StringUtils.appendLong(mRttMinReproduction, buffer, ";");
        StringUtils.appendLong(mRttAverageReproduction, buffer, ";");
        StringUtils.appendLong(mRttMaxReproduction, buffer, ";");
        // The percentile objects are written through their own string form in a single column. The
        // fields start non-null, but the setters accept null, so this column can be empty.
        buffer.append(StringUtils.toNullableString(mPercentileBuffering)).append(";");
        buffer.append(StringUtils.toNullableString(mPercentileReproduction)).append(";");
        StringUtils.appendString(mService, buffer, ";");
        StringUtils.appendString(mProtocol, buffer, ";");
        StringUtils.appendString(mVideoId, buffer, ";");
        StringUtils.appendInteger(mDuration, buffer, ";");
        buffer.append(StringUtils.toNullableString(mCodingRate)).append(";");
        StringUtils.appendString(mEncodedProtocol, buffer, ";");

        StringUtils.appendLong(mPdpSetupTime, buffer, ";");
        StringUtils.appendLong(mServiceAccessTime, buffer, ";");

        StringUtils.appendLong(mInitBufferingTime, buffer, ";");
        StringUtils.appendLong(mReproductionTime, buffer, ";");
        StringUtils.appendLong(mTiredownTime, buffer, ";");
        StringUtils.appendLong(mPdpReleaseTime, buffer, ";");
        StringUtils.appendLong(mRebufferingTime, buffer, ";");
        // Setup time is written here, after rebuffering time, and not next to the service access
        // and buffering times it is built from. Its position follows the record layout, not the
        // order of the calculation above.
        StringUtils.appendLong(mSetupTime, buffer, ";");
        StringUtils.appendLong(mSessionTime, buffer, ";");
        StringUtils.appendLong(mActivityTime, buffer, ";");


        // This is the final column and has no trailing ";". The value comes from
        // isProtoAdvertisingPlayed, so a null set through setAdvertisingPlayed is written in the
        // null form instead of being unboxed.
        buffer.append(StringUtils.toNullableString(isProtoAdvertisingPlayed()));

        return buffer.toString();
    }

    /**
     * Returns protocol ID
     *
     * @return video kpi protocol or \N
     */
    public String getProtocol() {
        // When the protocol is unset, the getter returns the two-character text backslash-N
        // instead of null. The same marker is used by getService, getEncodedProtocol and
        // getVideoId, so callers compare against that text rather than checking for null.
        return mProtocol != null ? mProtocol : "\\N";
    }

    /**
     * Returns video Kpi coding rate
     *
     * @return coding rate or 0
     */
    public Float getCodingRate() {
        // A missing coding rate is reported as 0.0, which cannot be told apart from a measured
        // rate of zero.
        return mCodingRate != null ? mCodingRate : 0.0f;
    }

    /**
     * Returns video Kpi duration
     *
     * @return video kpi duration or 0
     */
    public Integer getDuration() {
        return mDuration != null ? mDuration : 0;
    }

    /**
     * Returns video Kpi service
     *
     * @return video kpi service or \N
     */
    public String getService() {
        return mService != null ? mService : "\\N";
    }

    /**
     * Returns video Kpi encoded protocol
     *
     * @return video kpi encoded protocol or \N
     */
    public String getEncodedProtocol() {
        return mEncodedProtocol != null ? mEncodedProtocol : "\\N";
    }

    /**
     * Returns video Kpi percentile buffering
     *
     * @return video kpi percentile buffering or null
     */
    public EQPercentile getPercentileBuffering() {
        return mPercentileBuffering;
    }

    /**
     * Returns video Kpi percentile reproduction
     *
     * @return video kpi percentile reproduction or null
     */
    public EQPercentile getPercentileReproduction() {
        return mPercentileReproduction;
    }

    /**
     * Returns video kpi bufferind count
     *
     * @return video kpi buffering count or 0
     */
    public Integer getBufferingCount() {
        // A null buffering count is reported as 0. getProtoBufferingCount keeps the null.
        return mBufferingCount != null ? mBufferingCount : 0;
    }

    public void setBufferingCount(Integer bufferingCount){
        mBufferingCount = bufferingCount;
    }

    /**
     * Returns buffering min throuput
     *
     * @return buffering min throuput or null
     */
    public Double getThroughputMinBuffering() {
        // Computed on every call from the current volume and activity time, ignoring
        // mThroughputMinBuffering. A null result from the bitrate helper is passed through as null
        // rather than 0.
        Float value = NumberFormatUtils.computeBitrate(mVolumeMinBuffering, mActivityTimeMinBuffering);
        if (value == null) {
            return null;
        }
        // The float is widened to double, so the binary error of the float is kept. For example,
        // 0.1f becomes 0.10000000149011612, and formatDouble in toString receives that value.
        return Double.valueOf(value);
    }

    /**
     * Returns buffering max throughput
     *
     * @return buffering max throughput or null
     */
    public Double getThroughputMaxBuffering() {
        Float value = NumberFormatUtils.computeBitrate(mVolumeMaxBuffering, mActivityTimeMaxBuffering);
        if (value == null) {
            return null;
        }
        return Double.valueOf(value);
    }

    /**
     * Returns buffering throughput
     *
     * @return buffering throughput or null
     */
    public Double getThroughputBuffering() {
        Float value = NumberFormatUtils.computeBitrate(mVolumeBuffering, mActivityTimeBuffering);
        if (value == null) {
            return null;
        }
        return Double.valueOf(value);
    }

    /**
     * Returns reproduction min throughput
     *
     * @return reproduction min throughput or null
     */
    public Double getThroughputMinReproduction() {
        Float value = NumberFormatUtils.computeBitrate(mVolumeMinReproduction, mActivityTimeMinReproduction);
        if (value == null) {
            return null;
        }
        return Double.valueOf(value);
    }

    /**
     * Returns reproduction max throughput
     *
     * @return reproduction max throughput or null
     */
    public Double getThroughputMaxReproduction() {
        Float value = NumberFormatUtils.computeBitrate(mVolumeMaxReproduction, mActivityTimeMaxReproduction);
        if (value == null) {
            return null;
        }
        return Double.valueOf(value);
    }

    /**
     * Returns reproduction throughput
     *
     * @return reproduction throughput or null
     */
    public Double getThroughputReproduction() {
        Float value = NumberFormatUtils.computeBitrate(mVolumeReproduction, mActivityTimeReproduction);
        if (value == null) {
            return null;
        }
        return Double.valueOf(value);
    }

    /**
     * Return buffering min rtt or 0
     *
     * @return buffering min rtt or 0
     */
    public Long getRttMinBuffering() {
        // The ternary mixes Long and int, so the result is a long boxed back to Long. An unset RTT
        // is therefore reported as 0, which cannot be told apart from a measured 0.
        return mRttMinBuffering != null ? mRttMinBuffering : 0;
    }

    /**
     * Returns buffering max rtt or 0
     *
     * @return buffering max rtt or 0
     */
    public Long getRttMaxBuffering() {
        return mRttMaxBuffering != null ? mRttMaxBuffering : 0;
    }

    /**
     * Returns buffering rtt or 0
     *
     * @return buffering rtt or 0
     */
    public Long getRttAverageBuffering() {
        return mRttAverageBuffering != null ? mRttAverageBuffering : 0;
    }

    /**
     * Returns reproduction min rtt or 0
     *
     * @return reproduction min rtt or 0
     */
    public Long getRttMinReproduction() {
        return mRttMinReproduction != null ? mRttMinReproduction : 0;
    }

    /**
     * Returns reproduction max rtt or 0
     *
     * @return reproduction max rtt or 0
     */
    public Long getRttMaxReproduction() {
        return mRttMaxReproduction != null ? mRttMaxReproduction : 0;
    }

    /**
     * Returns reproduction rtt or 0
     *
     * @return reproduction rtt or 0
     */
    public Long getRttAverageReproduction() {
        return mRttAverageReproduction != null ? mRttAverageReproduction : 0;
    }

    /**
     * Returns end part Id
     *
     * @return end part Id or 0
     */
    public Integer getEndId() {
        // An unset end id is reported as 0, which matches none of the END_ID_* constants. Callers
        // can use that to tell "not ended" apart from the listed outcomes.
        return mEndId != null ? mEndId : 0;
    }

    /**
     * Returns video extended code
     *
     * @return extended code or null
     */
    public Integer getExtendedCode() {
        return mExtendedCode;
    }

    /**
     * Returns terminsaion code
     *
     * @return terminaison code or null
     */
    public String getTerminaisonCode() {
        return mTerminaisonCode;
    }

    /**
     * Returns volume
     *
     * @return volume or 0
     */
    public Long getVolume() {
        return mVolume != null ? mVolume : 0;
    }

    /**
     * Returns setup time
     *
     * @return setup time or 0
     */
    public Long getPdpSetupTime() {
        return mPdpSetupTime != null ? mPdpSetupTime : 0;
    }

    /**
     * Returns video service access time
     *
     * @return video service access time or 0
     */
    public Long getServiceAccessTime() {
        return mServiceAccessTime != null ? mServiceAccessTime : 0;
    }

    /**
     * Returns initial buffering time
     *
     * @return initial buffering time or 0
     */
    public Long getInitBufferingTime() {
        return mInitBufferingTime != null ? mInitBufferingTime : 0;
    }

    /**
     * Returns reproduction time
     *
     * @return reproduction time or 0
     */
    public Long getReproductionTime() {
        return mReproductionTime != null ? mReproductionTime : 0;
    }

    /**
     * Returns tiredown time
     *
     * @return tiredownTime
     */
    public Long getTiredownTime() {
        return mTiredownTime != null ? mTiredownTime : 0;
    }

    /**
     * Returns pdp release time
     *
     * @return pdp release time or 0
     */
    public Long getPdpReleaseTime() {
        return mPdpReleaseTime != null ? mPdpReleaseTime : 0;
    }

    /**
     * Returns rebuffering timr
     *
     * @return video rebuffering time or 0
     */
    public Long getRebufferingTime() {
        return mRebufferingTime != null ? mRebufferingTime : 0;
    }

    /**
     * Returns buffering activity time or 0
     *
     * @return buffering activity time or 0
     */
    public Long getActivityTimeBuffering() {
        return mActivityTimeBuffering != null ? mActivityTimeBuffering : 0;
    }

    /**
     * Returns buffering max activity time
     *
     * @return buffering max activity time or 0
     */
    public Long getActivityTimeMaxBuffering() {
        return mActivityTimeMaxBuffering != null ? mActivityTimeMaxBuffering : 0;
    }

    /**
     * Returns buffering min activity time
     *
     * @return  buffering min activity time or 0
     */
    public Long getActivityTimeMinBuffering() {
        return mActivityTimeMinBuffering != null ? mActivityTimeMinBuffering : 0;
    }


    /**
     * Returns reproduction min activity time
     *
     * @return reproduction min activity time or 0
     */
    public Long getActivityTimeMinReproduction() {
        return mActivityTimeMinReproduction != null ? mActivityTimeMinReproduction : 0;
    }

    /**
     * Returns reproduction max activity time
     *
     * @return reproduction max activity time or 0
     */
    public Long getActivityTimeMaxReproduction() {
        return mActivityTimeMaxReproduction != null ? mActivityTimeMaxReproduction : 0;
    }

    /**
     * Returns reproduction activity time
     *
     * @return reproduction activity time or 0
     */
    public Long getActivityTimeReproduction() {
        return mActivityTimeReproduction != null ? mActivityTimeReproduction : 0;
    }

    /**
     * Returns buffering volume
     *
     * @return buffering volume or 0
     */
    public Long getVolumeBuffering() {
        return mVolumeBuffering != null ? mVolumeBuffering : 0;
    }

    /**
     * Return buffering max volume
     *
     * @return buffering max volume or 0
     */
    public Long getVolumeMaxBuffering() {
        return mVolumeMaxBuffering != null ? mVolumeMaxBuffering : 0;
    }

    /**
     * Returns buffering min volume
     *
     * @return buffering min volume or 0
     */
    public Long getVolumeMinBuffering() {
        return mVolumeMinBuffering != null ? mVolumeMinBuffering : 0;
    }

    /**
     * Returns reproduction volume
     *
     * @return reproduction volume or 0
     */
    public Long getVolumeReproduction() {
        return mVolumeReproduction != null ? mVolumeReproduction : 0;
    }

    /**
     * Returns reproduction min volume
     *
     * @return reproduction min volume or 0
     */
    public Long getVolumeMinReproduction() {
        return mVolumeMinReproduction != null ? mVolumeMinReproduction : 0;
    }

    /**
     * Returns reproduction max volume
     *
     * @return reproduction max volume or 0
     */
    public Long getVolumeMaxReproduction() {
        return mVolumeMaxReproduction != null ? mVolumeMaxReproduction : 0;
    }

    /**
     * Returns session time
     *
     * @return session time or 0
     */
    public Long getSessionTime() {
        return mSessionTime != null ? mSessionTime : 0;
    }

    /**
     * Returns acitvity time
     *
     * @return activity time or 0
     */
    public Long getActivityTime() {
        return mActivityTime != null ? mActivityTime : 0;
    }

    /**
     * Returns video id
     *
     * @return video id or \N
     */
    public String getVideoId() {
        return mVideoId != null ? mVideoId : "\\N";
    }

    /**
     * Returns advertising played
     *
     * @return advertising played or false
     */
    public Boolean isAdvertisingPlayed() {
        return mAdvertisingPlayed != null ? mAdvertisingPlayed : false;
    }

    /**
     * Returns advertising played as a number
     *
     * @return 1 if played, 0 if not, or null
     */
    public Integer isProtoAdvertisingPlayed() {
        // Three states are returned here: null when unset, otherwise 1 or 0. This differs from
        // isAdvertisingPlayed, which folds null into false.
        if (mAdvertisingPlayed == null) {
            return null;
        }
        return mAdvertisingPlayed ? 1 : 0;
    }

    /**
     * Set activity time
     *
     * @param activityTime
     */
    public void setActivityTime(Long activityTime) {
        mActivityTime = activityTime;
    }

    /**
     * Set activity time buffering
     *
     * @param activityTimeBuffering
     */
    public void setActivityTimeBuffering(Long activityTimeBuffering) {
        mActivityTimeBuffering = activityTimeBuffering;
    }

    /**
     * Set activity time max buffering
     *
     * @param activityTimeMaxBuffering
     */
    public void setActivityTimeMaxBuffering(Long activityTimeMaxBuffering) {
        mActivityTimeMaxBuffering = activityTimeMaxBuffering;
    }

    /**
     * Set activity time min buffering
     *
     * @param activityTimeMinBuffering
     */
    public void setActivityTimeMinBuffering(Long activityTimeMinBuffering) {
        mActivityTimeMinBuffering = activityTimeMinBuffering;
    }

    /**
     * Set activity time min reproduction
     *
     * @param activityTimeMinReproduction
     */
    public void setActivityTimeMinReproduction(Long activityTimeMinReproduction) {
        mActivityTimeMinReproduction = activityTimeMinReproduction;
    }

    /**
     * Set activity time reproduction
     *
     * @param activityTimeReproduction
     */
    public void setActivityTimeReproduction(Long activityTimeReproduction) {
        mActivityTimeReproduction = activityTimeReproduction;
    }

    /**
     * Set activity time max reproduction
     *
     * @param activityTimeMaxReproduction
     */
    public void setActivityTimeMaxReproduction(Long activityTimeMaxReproduction) {
        mActivityTimeMaxReproduction = activityTimeMaxReproduction;
    }

    /**
     * Set advertising played
     *
     * @param advertisingPlayed
     */
    public void setAdvertisingPlayed(Boolean advertisingPlayed) {
        // Accepts null even though the field starts as false. A null value is kept, is written in
        // the null form by toString at the advertising column, and is stored as a NULL column.
        mAdvertisingPlayed = advertisingPlayed;
    }

    /**
     * Set coding rate
     *
     * @param codingRate
     */
    public void setCodingRate(Float codingRate) {
        mCodingRate = codingRate;
    }

    /**
     * Set video duration
     *
     * @param duration
     */
    public void setDuration(Integer duration) {
        mDuration = duration;
    }

    /**
     * Set encoded protocol
     *
     * @param encodedProtocol
     */
    public void setEncodedProtocol(String encodedProtocol) {
        mEncodedProtocol = encodedProtocol;
    }

    /**
     * Set end id
     *
     * @param endId
     */
    public void setEndId(Integer endId) {
        mEndId = endId;
    }

    /**
     * Set video extended code
     *
     * @param extendedCode
     */
    public void setExtendedCode(Integer extendedCode) {
        mExtendedCode = extendedCode;
    }

    /**
     * Set initial buffering time
     *
     * @param initBufferingTime
     */
    public void setInitBufferingTime(Long initBufferingTime) {
        mInitBufferingTime = initBufferingTime;
    }

    /**
     * Set pdp release time
     *
     * @param pdpReleaseTime
     */
    public void setPdpReleaseTime(Long pdpReleaseTime) {
        mPdpReleaseTime = pdpReleaseTime;
    }

    /**
     * Set video pdp setup time
     *
     * @param pdpSetupTime
     */
    public void setPdpSetupTime(Long pdpSetupTime) {
        mPdpSetupTime = pdpSetupTime;
    }

    /**
     * Set percentile buffering
     *
     * @param percentileBuffering
     */
    public void setPercentileBuffering(EQPercentile percentileBuffering) {
        mPercentileBuffering = percentileBuffering;
    }

    /**
     * Set percentile reproduction
     *
     * @param percentileReproduction
     */
    public void setPercentileReproduction(EQPercentile percentileReproduction) {
        mPercentileReproduction = percentileReproduction;
    }

    /**
     * Set video protocol
     *
     * @param protocol
     */
    public void setProtocol(String protocol) {
        mProtocol = protocol;
    }

    /**
     * Set video rebuffering time
     *
     * @param rebufferingTime
     */
    public void setRebufferingTime(Long rebufferingTime) {
        mRebufferingTime = rebufferingTime;
    }

    /**
     * Set reproduction time
     *
     * @param reproductionTime
     */
    public void setReproductionTime(Long reproductionTime) {
        mReproductionTime = reproductionTime;
    }

    /**
     * Set rtt average buffering
     *
     * @param rttAverageBuffering
     */
    public void setRttAverageBuffering(Long rttAverageBuffering) {
        mRttAverageBuffering = rttAverageBuffering;
    }

    /**
     * Set rtt average reproduction
     *
     * @param rttAverageReproduction
     */
    public void setRttAverageReproduction(Long rttAverageReproduction) {
        mRttAverageReproduction = rttAverageReproduction;
    }

    /**
     * Set rtt max buffering
     *
     * @param rttMaxBuffering
     */
    public void setRttMaxBuffering(Long rttMaxBuffering) {
        mRttMaxBuffering = rttMaxBuffering;
    }

    /**
     * Set rtt max reproduction
     *
     * @param rttMaxReproduction
     */
    public void setRttMaxReproduction(Long rttMaxReproduction) {
        mRttMaxReproduction = rttMaxReproduction;
    }

    /**
     * Set rtt min buffering
     *
     * @param rttMinBuffering
     */
    public void setRttMinBuffering(Long rttMinBuffering) {
        mRttMinBuffering = rttMinBuffering;
    }

    /**
     * Set rtt min reproduction
     *
     * @param rttMinReproduction
     */
    public void setRttMinReproduction(Long rttMinReproduction) {
        mRttMinReproduction = rttMinReproduction;
    }

    /**
     * Set video service
     *
     * @param service
     */
    public void setService(String service) {
        mService = service;
    }

    /**
     * Set video service access time
     *
     * @param serviceAccessTime
     */
    public void setServiceAccessTime(Long serviceAccessTime) {
        mServiceAccessTime = serviceAccessTime;
    }

    /**
     * Set session time
     *
     * @param sessionTime
     */
    public void setSessionTime(Long sessionTime) {
        mSessionTime = sessionTime;
    }

    /**
     * Set terminaison code
     *
     * @param terminaisonCode
     */
    public void setTerminaisonCode(String terminaisonCode) {
        mTerminaisonCode = terminaisonCode;
    }

    /**
     * Set buffering throughput
     *
     * @param throughputBuffering
     */
    public void setThroughputBuffering(float throughputBuffering) {
        // The parameter is a primitive float, so once a throughput is set it cannot be reset to
        // null through this setter. From then on the getProto variant stops falling back to the
        // computed bitrate.
        mThroughputBuffering = throughputBuffering;
    }

    /**
     * Set buffering max throughput
     *
     * @param throughputMaxBuffering
     */
    public void setThroughputMaxBuffering(float throughputMaxBuffering) {
        mThroughputMaxBuffering = throughputMaxBuffering;
    }

    /**
     * Set buffering min throughput
     *
     * @param throughputMinBuffering
     */
    public void setThroughputMinBuffering(float throughputMinBuffering) {
        mThroughputMinBuffering = throughputMinBuffering;
    }

    /**
     * Set reproduction max throughput
     *
     * @param throughputMaxReproduction
     */
    public void setThroughputMaxReproduction(float throughputMaxReproduction) {
        mThroughputMaxReproduction = throughputMaxReproduction;
    }

    /**
     * Set reproduction min throughput
     *
     * @param throughputMinReproduction
     */
    public void setThroughputMinReproduction(float throughputMinReproduction) {
        mThroughputMinReproduction = throughputMinReproduction;
    }

    /**
     * Set reproduction throughput
     *
     * @param throughputReproduction
     */
    public void setThroughputReproduction(float throughputReproduction) {
        mThroughputReproduction = throughputReproduction;
    }

    /**
     * Set tiredown time
     *
     * @param tiredownTime
     */
    public void setTiredownTime(Long tiredownTime) {
        mTiredownTime = tiredownTime;
    }

    /**
     * Set vide Id
     *
     * @param videoId
     */
    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    /**
     * Set buffering volume
     *
     * @param volumeBuffering
     */
    public void setVolumeBuffering(Long volumeBuffering) {
        mVolumeBuffering = volumeBuffering;
    }

    /**
     * Set buffering max volume
     *
     * @param volumeMaxBuffering
     */
    public void setVolumeMaxBuffering(Long volumeMaxBuffering) {
        mVolumeMaxBuffering = volumeMaxBuffering;
    }

    /**
     * Set buffering min volume
     *
     * @param volumeMinBuffering
     */
    public void setVolumeMinBuffering(Long volumeMinBuffering) {
        mVolumeMinBuffering = volumeMinBuffering;
    }

    /**
     * Set reproduction min volume
     *
     * @param volumeMinReproduction
     */
    public void setVolumeMinReproduction(Long volumeMinReproduction) {
        mVolumeMinReproduction = volumeMinReproduction;
    }

    /**
     * Set reproduction max volume
     *
     * @param volumeMaxReproduction
     */
    public void setVolumeMaxReproduction(Long volumeMaxReproduction) {
        mVolumeMaxReproduction = volumeMaxReproduction;
    }

    /**
     * Set reproduction volume
     *
     * @param volumeReproduction
     */
    public void setVolumeReproduction(Long volumeReproduction) {
        mVolumeReproduction = volumeReproduction;
    }

    /**
     * Set volume
     *
     * @param volume
     */
    public void setVolume(Long volume) {
        mVolume = volume;
    }

    /**
     * @return the mQualityStart
     */
    public Integer getProtoQualityStart() {
        return mQualityStart;
    }

    /**
     * @return the mQualityEnd
     */
    public Integer getProtoQualityEnd() {
        return mQualityEnd;
    }

    /**
     * @return the mQualityChangeNumber
     */
    public Integer getProtoQualityChangeNumber() {
        return mQualityChangeNumber;
    }


    /**
     * @param qualityStart the mQualityStart to set
     */
    public void setQualityStart(Integer qualityStart) {
        this.mQualityStart = qualityStart;
    }

    /**
     * @param qualityEnd the mQualityEnd to set
     */
    public void setQualityEnd(Integer qualityEnd) {
        this.mQualityEnd = qualityEnd;
    }

    /**
     * @param qualityChangeNumber the mQualityChangeNumber to set
     */
    public void setQualityChangeNumber(Integer qualityChangeNumber) {
        this.mQualityChangeNumber = qualityChangeNumber;
    }

    /**
     * @return the mVideoQualityPercentile
     */
    public VideoQualityPercentile getProtoVideoQualityPercentile() {
        return mVideoQualityPercentile;
    }


    /**
     * @param videoQualityPercentile the mVideoQualityPercentile to set
     */
    public void setVideoQualityPercentile(VideoQualityPercentile videoQualityPercentile) {
        this.mVideoQualityPercentile = videoQualityPercentile;
    }

    /**
     * Delegates to toString, so formatting a KPI also recomputes mSetupTime as a side effect.
     */
    @Override
    public String formatKpi() {
        return toString();
    }

    /**
     * Returns the generated row id declared just below. The value is 0 for a part that has not yet
     * been inserted.
     */
    @Override
    public int getId() {
        return mId;
    }


    /**
     * ORMLite assigns this id when the row is created. Until then it holds the int default 0, so
     * getId cannot tell apart a part that was never saved.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public int mId;

}

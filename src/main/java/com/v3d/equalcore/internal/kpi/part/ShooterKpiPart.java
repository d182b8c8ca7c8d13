package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;

/**
 * Shooter KPI part
 ***/
@SuppressWarnings("SpellCheckingInspection")
@DatabaseTable(tableName = ShooterKpiPart.TABLE_NAME)
public class ShooterKpiPart extends KpiPart {

    /**
     * Table name
     */
    public static final String TABLE_NAME           = "shooter_kpipart";
    /**
     * Field name
     */
    public static final String FIELD_ID             = "shooter_part_id";

    // End ID
    /**
     * Success
     */
    public static final int                END_ID_SUCCESS          = 1;
    /**
     * TCP CAF
     */
    public static final int                END_ID_CAF              = 2;
    /**
     * Packet dropped because of invalid destination of an out of window
     */
    public static final int                END_ID_DROP             = 3;
    /**
     * Unexpect shutdown before sending the event mscoreStop
     */
    public static final int                END_ID_CANCEL           = 5;


    // UPLOAD & DOWNLOAD
    /**
     * Upload
     */
    public static final int     DIRECTION_UPLOAD = 1;

    /**
     * Download
     */
    public static final int     DIRECTION_DOWNLOAD = 2;

    /**
     * If instances of this type are written with Java serialization, changing this value makes
     * forms written under the old value unreadable.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Shooter test identification
     */
    @DatabaseField(columnName = "shooter_part_id", generatedId = true)
    public int		mId;

    /**
     * Shooter test pass/fail status
     */
    @DatabaseField(columnName = "shooter_end_id")
    public Integer		mEndId 			                = null;

    /**
     * Granular error code
     */
    @DatabaseField(columnName = "shooter_terminaison_code")
    public String		mTerminaisonCode				= null;

    /**
     * Shooter service accessibility score
     */
    @DatabaseField(columnName = "shooter_service_access")
    public Long	mServiceAccess						= null;

    /**
     * Shooter test UTC date
     */
    @DatabaseField(columnName = "shooter_date_mscore")
    public String		mDateMscore						= null;

    /**
     * Session identification
     */
    @DatabaseField(columnName = "shooter_sid")
    public String		mSid								= null;

    /**
     * Shooter throughput Type
     */
    @DatabaseField(columnName = "shooter_throughput_type_id")
    public Integer	mThroughputTypeId						= null;

    /**
     * Volume of data transferred during throughput test
     */
    @DatabaseField(columnName = "shooter_volume")
    public Long mVolume                        = null;

    /**
     * IP:Port source used for throughput test
     */
    @DatabaseField(columnName = "shooter_id_port_source")
    public String		mIpPortSource						= null;

    /**
     * IP:Port destination used for throughput test
     */
    @DatabaseField(columnName = "shooter_id_port_destination")
    public String		mIpPortDestination					= null;

    /**
     * TCP congestion used for throughput test
     */
    @DatabaseField(columnName = "shooter_tcp_congestion")
    public String		mTcpCongestion					= null;

    /**
     * Test time elapsed for throughput test
     */
    @DatabaseField(columnName = "shooter_time_elapsed")
    public Long	mTimeElapsed							= null;

    /**
     * Throughput measured
     */
    @DatabaseField(columnName = "shooter_throughput")
    public Double		mThroughput						= null;

    /**
     * TCP segments out during throughput test
     */
    @DatabaseField(columnName = "shooter_segments_out")
    public Integer		mSegmentsOut					= null;

    /**
     * TCP acknowledgements in during throughput test
     */
    @DatabaseField(columnName = "shooter_acknowledgements_in")
    public Integer		mAcknowledgementsIn					= null;

    /**
     * Total number of TCP retransmitted
     */
    @DatabaseField(columnName = "shooter_retransmitted")
    public Integer		mRetransmitted					= null;

    /**
     * Number of TCP segments retransmitted thanks to a SACK
     */
    @DatabaseField(columnName = "shooter_retransmitted_sacked")
    public Integer		mRetransmittedSack					= null;

    /**
     * Number of TCP segments retransmitted thanks to a RTO
     */
    @DatabaseField(columnName = "shooter_retransmitted_rtoed")
    public Integer		mRetransmittedRto					= null;

    /**
     * GeoIP AS
     **/
    @DatabaseField(columnName = "geo_ip_as")
    public String		mGeoIpAs							= null;

    /**
     * GeoIP Country
     **/
    @DatabaseField(columnName = "geo_ip_country")
    public String		mGeoIpCountry						= null;

    /**
     * GeoIP City
     **/
    @DatabaseField(columnName = "geo_ip_city")
    public String		mGeoIpCity							= null;

    /**
     * Shooter test used User-Agent used during throughput test http/https
     **/
    @DatabaseField(columnName = "shooter_user_agent")
    public String		mUserAgent							= null;

    /**
     * Shooter test URL used during throughput test http/https
     **/
    @DatabaseField(columnName = "shooter_url")
    public String		mUrl							= null;

    /**
     * Shooter test URL result (redirection, http error and so on...)
     **/
    @DatabaseField(columnName = "shooter_url_result")
    public String		mUrlResult						= null;



    /**
     * TCP options used for throughput test
     **/
    @DatabaseField(columnName = "shooter_tcp_options")
    public String		mTcpOptions							= null;

    /**
     * Initial value for the rwin
     **/
    @DatabaseField(columnName = "shooter_initial_receiver_windows_size")
    public Long	mInitialReceiverWindowSize			= null;

    /**
     * Maximun value for the rwin
     **/
    @DatabaseField(columnName = "shooter_maximum_receiver_windows_size")
    public Long	mMaximumReceiverWindowSize			= null;

    /**
     * Number of RTT measured
     **/
    @DatabaseField(columnName = "shooter_number_rtt")
    public Integer		mNumberRtt							= null;

    /**
     * RTT minimum value for throughput test
     **/
    @DatabaseField(columnName = "shooter_rtt_minimum")
    public Long	mRttMinimum							= null;

    /**
     * RTT average value for throughput test
     **/
    @DatabaseField(columnName = "shooter_rtt_average")
    public Long	mRttAverage							= null;

    /**
     * RTT maximum value for throughput test
     **/
    @DatabaseField(columnName = "shooter_rtt_maximum")
    public Long	mRttMaximum							= null;

    /**
     * jitter minimum value for throughput test
     **/
    @DatabaseField(columnName = "shooter_jitter_minimum")
    public Long	mJitterMinimum							= null;

    /**
     * jitter average value for throughput test
     **/
    @DatabaseField(columnName = "shooter_jitter_average")
    public Long	mJitterAverage							= null;

    /**
     * jitter maximum value for throughput test
     **/
    @DatabaseField(columnName = "shooter_jitter_maximum")
    public Long	mJitterMaximum							= null;

    /**
     * Number of SYN packet send
     **/
    @DatabaseField(columnName = "shooter_number_syn")
    public Integer		mNumberSyn							= null;

    /**
     * Number of SYN-ACK packet send
     **/
    @DatabaseField(columnName = "shooter_number_syn_ack")
    public Integer		mNumberSynAck							= null;

    /**
     * RWIN in % for root cause
     **/
    @DatabaseField(columnName = "shooter_root_cause_analysis_rwin_percent")
    public Double
	mRootCauseAnalysisRwinPercent					= null;

    /**
     * Congestion in % for root cause
     **/
    @DatabaseField(columnName = "shooter_root_cause_analysis_congestion_percent")
    public Double
	mRootCauseAnalysisCongestionPercent					= null;

    /**
     * Stall in % for root cause
     **/
    @DatabaseField(columnName = "shooter_root_cause_analysis_stall_percent")
    public Double
	mRootCauseAnalysisStallPercent						= null;

    /**
     * Retransmission in % for root cause
     **/
    @DatabaseField(columnName = "shooter_root_cause_analysis_retrans_percent")
    public Double
	mRootCauseAnalysisRetransPercent						= null;

    /**
     * CWND in % for root cause
     **/
    @DatabaseField(columnName = "shooter_root_cause_analysis_cwnd_percent")
    public Double
	mRootCauseAnalysisCwndPercent						= null;

    /**
     * Target RTT during test
     **/
    @DatabaseField(columnName = "shooter_target_rtt")
    public Long mTargetRtt							= null;

    /**
     * Target throughput during test
     **/
    @DatabaseField(columnName = "shooter_achievable_throughput")
    public Double
	mAchievableThroughput						= null;

    /**
     * 10th percentile Throughput during test
     **/
    @DatabaseField(columnName = "shooter_percentile_10_throughput")
    public Double mPercentile10Throughput						= null;

    /**
     * 50th percentile Throughput during test
     **/
    @DatabaseField(columnName = "shooter_percentile_50_throughput")
    public Double mPercentile50Throughput						= null;

    /**
     * 90th percentile Throughput during test
     **/
    @DatabaseField(columnName = "shooter_percentile_90_throughput")
    public Double mPercentile90Throughput						= null;

    /**
     * 10th percentile RTT during test
     **/
    @DatabaseField(columnName = "shooter_percentile_10_rtt")
    public Long	mPercentile10Rtt						= null;

    /**
     * 50th percentile RTT during test
     **/
    @DatabaseField(columnName = "shooter_percentile_50_rtt")
    public Long	mPercentile50Rtt						= null;

    /**
     * 90th percentile RTT during test
     **/
    @DatabaseField(columnName = "shooter_percentile_90_rtt")
    public Long	mPercentile90Rtt						= null;

    /**
     * 10th percentile RWIN during test
     **/
    @DatabaseField(columnName = "shooter_percentile_10_rwin")
    public Long	mPercentile10Rwin						= null;

    /**
     * 50th percentile RWIN during test
     **/
    @DatabaseField(columnName = "shooter_percentile_50_rwin")
    public Long	mPercentile50Rwin						= null;

    /**
     * 90th percentile RWIN during test
     **/
    @DatabaseField(columnName = "shooter_percentile_90_rwin")
    public Long	mPercentile90Rwin						= null;

    /**
     * 10th percentile BIF during test
     **/
    @DatabaseField(columnName = "shooter_percentile_10_bif")
    public Long	mPercentile10Bif						= null;

    /**
     * 50th percentile BIF during test
     **/
    @DatabaseField(columnName = "shooter_percentile_50_bif")
    public Long	mPercentile50Bif						= null;

    /**
     * 90th percentile BIF during test
     **/
    @DatabaseField(columnName = "shooter_percentile_90_bif")
    public Long	mPercentile90Bif						= null;

    /**
     * 10th percentile inter-ACK during test
     **/
    @DatabaseField(columnName = "shooter_percentile_10_interack")
    public Long	mPercentile10Interack						= null;

    /**
     * 50th percentile inter-ACK during test
     **/
    @DatabaseField(columnName = "shooter_percentile_50_interack")
    public Long	mPercentile50Interack						= null;

    /**
     * 90th percentile  inter-ACK during test
     **/
    @DatabaseField(columnName = "shooter_percentile_90_interack")
    public Long	mPercentile90Interack						= null;

    /**
     * Number of threads measured in background during test
     **/
    @DatabaseField(columnName = "shooter_threads_number")
    public Integer		mThreadsNumber						= null;

    /**
     * ID of a thread present in background during test
     **/
    @DatabaseField(columnName = "shooter_thread_id")
    public Long
	mThreadId							= null;

    /**
     * Memory load in % during test
     **/
    @DatabaseField(columnName = "shooter_memory_load_percent")
    public Double mMemoryLoadPercent							= null;

    /**
     * CPU load in % during test
     **/
    @DatabaseField(columnName = "shooter_cpu_load_percent")
    public Double mCpuLoadPercent							= null;

    /**
     * Network throughput RX in Kbps during test
     **/
    @DatabaseField(columnName = "shooter_net_throughput_rx")
    public Double mNetThroughputRx							= null;

    /**
     * Network throughput TX in Kbps during test
     **/
    @DatabaseField(columnName = "shooter_net_throughput_tx")
    public Double mNetThroughputTx							= null;

    /**
     * Total number of tests already executed by shooter thanks to a daily counter
     **/
    @DatabaseField(columnName = "shooter_number_tests")
    public Integer		mNumberTests						= null;

    /**
     * Working directory space available
     **/
    @DatabaseField(columnName = "shooter_working_directory")
    public Double mWorkingDirectory							= null;

    /**
     * var directory space available
     **/
    @DatabaseField(columnName = "shooter_var_directory")
    public Double mVarDirectory							= null;

    // Shooter test
    /**
     * Mscore version (ex: 51)
     **/
    @DatabaseField(columnName = "shooter_mscore_version")
    public Integer		mMscoreVersion						= null;

    /**
     * Custom string 1 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_1")
    public String		mMscoreCustomString1					= null;

    /**
     * Custom string 2 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_2")
    public String		mMscoreCustomString2					= null;

    /**
     * Custom string 3 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_3")
    public String		mMscoreCustomString3					= null;

    /**
     * Custom string 4 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_4")
    public String		mMscoreCustomString4					= null;

    /**
     * Custom string 5 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_5")
    public String		mMscoreCustomString5					= null;

    /**
     * Custom string 6 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_6")
    public String		mMscoreCustomString6					= null;

    /**
     * Custom string 7 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_7")
    public String		mMscoreCustomString7					= null;

    /**
     * Custom string 8 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_8")
    public String		mMscoreCustomString8					= null;

    /**
     * Custom string 9 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_9")
    public String		mMscoreCustomString9					= null;

    /**
     * Custom string 10 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_10")
    public String		mMscoreCustomString10					= null;

    /**
     * Custom string 11 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_11")
    public String		mMscoreCustomString11					= null;

    /**
     * Custom string 12 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_12")
    public String		mMscoreCustomString12					= null;

    /**
     * Custom string 13 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_13")
    public String		mMscoreCustomString13					= null;

    /**
     * Custom string 14 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_14")
    public String		mMscoreCustomString14					= null;

    /**
     * Custom string 15 reserved for future use forwotth Prober test metrics, set null value by default
     **/
    @DatabaseField(columnName = "shooter_mscore_custom_string_15")
    public String		mMscoreCustomString15					= null;

    /**
     * End state of the TCP socket at the end of the shooter test
     **/
    @DatabaseField(columnName = "shooter_tcp_state")
    public Integer		mTcpState							= null;

    /**
     * TCP congestion avoidance algorithm at the end of the test
     **/
    @DatabaseField(columnName = "shooter_tcp_ca_state")
    public Integer		mTcpCaState							= null;

    /**
     * Reserved for future use purpose
     **/
    @DatabaseField(columnName = "shooter_rca_cause_1")
    public String		mRcaCause1							= null;

    /**
     * Reserved for future use purpose
     **/
    @DatabaseField(columnName = "shooter_rca_cause_2")
    public String		mRcaCause2							= null;

    /**
     * Reserved for future use purpose
     **/
    @DatabaseField(columnName = "shooter_rca_cause_3")
    public String		mRcaCause3							= null;

    /**
     * Indicates the mobility status of the user
     **/
    @DatabaseField(columnName = "shooter_type_test")
    public String		mTypeTest							= null;

    /**
     * Global retransmission rate in % for the entire shooter test
     **/
    @DatabaseField(columnName = "shooter_retrans_percent")
    public Double
	mRetransmittedPercent					= null;

    /**
     * 10th pecentile in bytes of the amount of data sent during an upload burst
     **/
    @DatabaseField(columnName = "shooter_percentile_10_burst_upload_sent")
    public Integer		mPercentile10BurstUploadSentBytes									= null;

    /**
     * 50th pecentile in bytes of the amount of data sent during an upload burst
     **/
    @DatabaseField(columnName = "shooter_percentile_50_burst_upload_sent")
    public Integer		mPercentile50BurstUploadSentBytes									= null;

    /**
     * 90th pecentile in bytes of the amount of data sent during an upload burst
     **/
    @DatabaseField(columnName = "shooter_percentile_90_burst_upload_sent")
    public Integer		mPercentile90BurstUploadSentBytes									= null;

    /**
     * 10th pecentile in bytes of the amount of data received during an upload burst
     **/
    @DatabaseField(columnName = "shooter_percentile_10_burst_upload_received")
    public Integer		mPercentile10BurstUploadReceivedBytes									= null;

    /**
     * 50th pecentile in bytes of the amount of data received during an upload burst
     **/
    @DatabaseField(columnName = "shooter_percentile_50_burst_upload_received")
    public Integer		mPercentile50BurstUploadReceivedBytes									= null;

    /**
     * 90th pecentile in bytes of the amount of data received during an upload burst
     **/
    @DatabaseField(columnName = "shooter_percentile_90_burst_upload_received")
    public Integer		mPercentile90BurstUploadReceivedBytes									= null;

    /**
     * 10th pecentile in bytes of the amount of data sent during a download burst
     **/
    @DatabaseField(columnName = "shooter_percentile_10_burst_download_sent")
    public Integer		mPercentile10BurstDownloadSentBytes									= null;

    /**
     * 50th pecentile in bytes of the amount of data sent during a download burst
     **/
    @DatabaseField(columnName = "shooter_percentile_50_burst_download_sent")
    public Integer		mPercentile50BurstDownloadSentBytes									= null;

    /**
     * 90th pecentile in bytes of the amount of data sent during a download burst
     **/
    @DatabaseField(columnName = "shooter_percentile_90_burst_download_sent")
    public Integer		mPercentile90BurstDownloadSentBytes									= null;

    /**
     * Total session time in milliseconds
     **/
    @DatabaseField(columnName = "shooter_session_time")
    public Long	mSessionTime						= null;

    /**
     * Direction for which the test should be performed
     **/
    @DatabaseField(columnName = "shooter_direction")
    public Integer		mDirection							= null;

    /**
     * Size of the file to download or upload
     **/
    @DatabaseField(columnName = "shooter_size")
    public Long	mSize									= null;

    // Throughput test
    /**
     * Number of sockets asked by the user
     **/
    @DatabaseField(columnName = "shooter_number_sockets_configuration")
    public Integer		mNumberSocketsConfiguration									= null;

    /**
     * Number of sockets currently executing the task given by the user
     **/
    @DatabaseField(columnName = "shooter_number_sockets_active")
    public Integer				mNumberSocketsActive								= null;

    /**
     * Number of sockets currently dropped
     **/
    @DatabaseField(columnName = "shooter_number_sockets_drop")
    public Integer		mNumberSocketsDrop									= null;

    /**
     * Number of sockets that supposed to be performing the task given by the user
     **/
    @DatabaseField(columnName = "shooter_number_sockets_fail")
    public Integer		mNumberSocketsFail									= null;

    /**
     * Number of sockets currently doing anything
     **/
    @DatabaseField(columnName = "shooter_number_sockets_inactive")
    public Integer		mNumberSocketsInactive									= null;

    // ICMP PING TEST
    /**
     * Selected port to perform ping tests
     **/
    @DatabaseField(columnName = "shooter_port")
    public Integer		mPort												= null;

    // VOIP/JITTERBUFFER
    /**
     * Number of samples uderruning during jitterbuffering
     **/
    @DatabaseField(columnName = "shooter_jitter_buffer_underun")
    public Integer		mJitterBufferUnderun									= null;

    /**
     * Number of samples overflow during jitterbuffering
     **/
    @DatabaseField(columnName = "shooter_jitter_buffer_overflow")
    public Integer		mJitterBufferOverflow									= null;

    /**
     * PID at the end of the test
     **/
    @DatabaseField(columnName = "shooter_process_identifier")
    public Integer mProcessIdentifier									= null;

    /**
     * Mean Opinion Score in percent
     **/
    @DatabaseField(columnName = "shooter_mean_opinion_score")
    public Float	mMeanOpinionScore						= null;

    /**
     * Mscore module (WEBPAGE, YOUTUBE Etc..)
     **/
    @DatabaseField(columnName = "shooter_mscore_module")
    public Integer		mScoreModule							= null;

    /**
     * End ID getter
     *
     * @return End ID
     */
    public Integer getEndId() {
        // A null end id is reported as 0. That value matches none of the END_ID constants (1, 2,
        // 3, 5), so 0 reads as "no end id recorded". toString does not apply this default and
        // prints the text "null" instead.
        return mEndId != null ? mEndId : 0;
    }

    /**
     * Terminaison code getter
     *
     * @return Terminaison code
     */
    public String getTerminaisonCode() {
        // A missing code is reported as the two-character text backslash followed by N. The
        // backslash is escaped in the literal, so this is not a newline. Callers never get null
        // here, but they must treat that marker, not an empty string, as "no value".
        // getProtoTerminaisonCode returns the raw null instead.
        return mTerminaisonCode == null ? "\\N" : mTerminaisonCode;
    }

    /**
     * Volume getter
     *
     * @return Volume
     */
    public Long getVolume() {
        // The int literal 0 and the Long field meet in one conditional, so the result is a
        // primitive long boxed back to Long. The null check runs first, so the unboxing cannot
        // throw. A missing volume and a measured volume of 0 look the same through this getter.
        return mVolume == null ? 0 : mVolume;
    }

    /**
     * Throughput Type ID getter
     *
     * @return Throughput Type ID
     */
    public Integer getProtoThroughputTypeId() {
        // Unlike getVolume or getEndId, this getter applies no default and may return null.
        return mThroughputTypeId;
    }

    /**
     * Session ID getter
     *
     *
     * @return Session ID
     */
    public String getSid() {
        // Uses the same null marker as getTerminaisonCode: a missing session id comes back as
        // backslash-N, never null. Code that compares or stores ids must not mistake that marker
        // for a real session id. getProtoSid gives the raw value, which may be null.
        return mSid == null ? "\\N" : mSid;
    }

    /**
     * Throughput getter
     *
     * @return Throughput, 0 when not set
     */
    public Double getThroughput() {
        // Returns 0.0 for a missing throughput. A test that never measured throughput therefore
        // looks the same as one that measured zero. getProtoThroughput keeps null for that case.
        return mThroughput != null ? mThroughput : 0.0;
    }

    /**
     * Time elapsed getter
     *
     * @return Time elapsed, 0 when not set
     */
    public Long getTimeElapsed() {
        // A missing elapsed time reads as 0L, with the same ambiguity as getThroughput.
        // getProtoTimeElapsed keeps null but narrows the value to int.
        return mTimeElapsed != null ? mTimeElapsed : 0L;
    }

    /**
     * URL getter
     *
     * @return URL
     */
    public String getUrl() {
        // A missing URL also comes back as the backslash-N marker. The marker is not a usable URL,
        // so anything that parses this result must check for it first, or use getProtoUrl and
        // handle null itself.
        return mUrl == null ? "\\N" : mUrl;
    }

    @Override
    public int        getId() {
        // The id column is generated, so ORMLite assigns this value when the row is created.
        // Before that, the int field holds Java's default of 0.
        return mId;
    }

    /**
     * Set the shooter end id
     * @param endId
     */
    public void setEndId(Integer endId) {
        // Nothing checks the value against the END_ID constants. Any Integer, including null, is
        // stored as given.
        mEndId = endId;
    }

    /**
     * Set the shooter terminaison code
     * @param mTerminaisonCode
     */
    public void setTerminaisonCode(String mTerminaisonCode) {
        this.mTerminaisonCode = mTerminaisonCode;
    }

    /**
     * Set the shooter service access
     * @param accessibilityScore
     */
    public void setServiceAccess(Long accessibilityScore) {
        this.mServiceAccess = accessibilityScore;
    }

    /**
     * Set the shooter mscore date
     * @param dateMscore
     */
    public void setDateMscore(String dateMscore) {
        this.mDateMscore = dateMscore;
    }

    /**
     * Set the shooter sid
     * @param sid
     */
    public void setSid(String sid) {
        this.mSid = sid;
    }

    /**
     * Set the shooter throughput type ID
     * @param throughputTypeId
     */
    public void setThroughputTypeId(Integer throughputTypeId) {
        this.mThroughputTypeId = throughputTypeId;
    }

    /**
     * Set the shooter volume
     * @param volume
     */
    public void setVolume(Long volume) {
        this.mVolume = volume;
    }

    /**
     * Set the shooter IP port source
     * @param mIpPortSource
     */
    public void setIpPortSource(String mIpPortSource) {
        this.mIpPortSource = mIpPortSource;
    }

    /**
     * Set the shooter IP port destination
     * @param mIpPortDestination
     */
    public void setIpPortDestination(String mIpPortDestination) {
        this.mIpPortDestination = mIpPortDestination;
    }

    /**
     * Set the shooter TCP congestion
     * @param tcpCongestion
     */
    public void setTcpCongestion(String tcpCongestion) {
        this.mTcpCongestion = tcpCongestion;
    }

    /**
     * Set the shooter time elapsed
     * @param timeElapsed
     */
    public void setTimeElapsed(Long timeElapsed) {
        this.mTimeElapsed = timeElapsed;
    }

    /**
     * Set the shooter throughtput
     * @param throughput
     */
    public void setThroughput(Double throughput) {
        this.mThroughput = throughput;
    }

    /**
     * Set the shooter segments out
     * @param segmentsOut
     */
    public void setSegmentsOut(Integer segmentsOut) {
        this.mSegmentsOut = segmentsOut;
    }

    /**
     * Set the shooter acknowledgements in
     * @param acknowledgementsIn
     */
    public void setAcknowledgementsIn(Integer acknowledgementsIn) {
        this.mAcknowledgementsIn = acknowledgementsIn;
    }

    /**
     * Set the shooter retransmitted
     * @param retransmitted
     */
    public void setRetransmitted(Integer retransmitted) {
        this.mRetransmitted = retransmitted;
    }

    /**
     * Set the shooter retransmitted sack
     * @param retransmittedSack
     */
    public void setRetransmittedSack(Integer retransmittedSack) {
        this.mRetransmittedSack = retransmittedSack;
    }

    /**
     * Set the shooter retransmitted rto
     * @param retransmittedRto
     */
    public void setRetransmittedRto(Integer retransmittedRto) {
        this.mRetransmittedRto = retransmittedRto;
    }

    /**
     * Set the shooter geo Ip Country
     * @param mGeoIpCountry
     */
    public void setGeoIpCountry(String mGeoIpCountry) {
        this.mGeoIpCountry = mGeoIpCountry;
    }

    /**
     * Set the shooter geo Ip As
     * @param mGeoIpAs
     */
    public void setGeoIpAs(String mGeoIpAs) {
        this.mGeoIpAs = mGeoIpAs;
    }

    /**
     * Set the shooter geo Ip City
     * @param mGeoIpCity
     */
    public void setGeoIpCity(String mGeoIpCity) {
        this.mGeoIpCity = mGeoIpCity;
    }

    /**
     * Set the shooter user agent
     * @param myUserAgent
     */
    public void setUserAgent(String myUserAgent) {
        this.mUserAgent = myUserAgent;
    }

    /**
     * Set the shooter URL
     * @param url
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Set the shooter URL result
     * @param urlResult
     */
    public void setUrlResult(String urlResult) {
        this.mUrlResult = urlResult;
    }

    /**
     * Set the shooter TCP options
     * @param tcpOptions
     */
    public void setTcpOptions(String tcpOptions) {
        this.mTcpOptions = tcpOptions;
    }

    /**
     * Set the shooter initial receiver wondow seize
     * @param initialReceiverWindowsSize
     */
    public void setInitialReceiverWindowSize(Long initialReceiverWindowsSize) {
        this.mInitialReceiverWindowSize = initialReceiverWindowsSize;
    }

    /**
     * Set the shooter maximum receiver wondow seize
     * @param maximumReceiverWindowsSize
     */
    public void setMaximumReceiverWindowSize(Long maximumReceiverWindowsSize) {
        this.mMaximumReceiverWindowSize = maximumReceiverWindowsSize;
    }

    /**
     * Set the shooter numberRTT
     * @param numberRtt
     */
    public void setNumberRtt(Integer numberRtt) {
        this.mNumberRtt = numberRtt;
    }

    /**
     * Set the shooter RTT min
     * @param rttMinimum
     */
    public void setRttMinimum(Long rttMinimum) {
        this.mRttMinimum = rttMinimum;
    }

    /**
     * Set the shooter RTT average
     * @param rttAverage
     */
    public void setRttAverage(Long rttAverage) {
        this.mRttAverage = rttAverage;
    }

    /**
     * Set the shooter RTT max
     * @param rttMaximum
     */
    public void setRttMaximum(Long rttMaximum) {
        this.mRttMaximum = rttMaximum;
    }

    /**
     * Set the shooter jitter min
     * @param jitterMinimum
     */
    public void setJitterMinimum(Long jitterMinimum) {
        this.mJitterMinimum = jitterMinimum;
    }

    /**
     * Set the shooter jitter average
     * @param jitterAverage
     */
    public void setJitterAverage(Long jitterAverage) {
        this.mJitterAverage = jitterAverage;
    }

    /**
     * Set the shooter jitter max
     * @param jitterMaximum
     */
    public void setJitterMaximum(Long jitterMaximum) {
        this.mJitterMaximum = jitterMaximum;
    }

    /**
     * Set the shooter number SYN
     * @param numberSyn
     */
    public void setNumberSyn(Integer numberSyn) {
        this.mNumberSyn = numberSyn;
    }

    /**
     * Set the shooter number SYN-ACK
     * @param numberSynAck
     */
    public void setNumberSynAck(Integer numberSynAck) {
        this.mNumberSynAck = numberSynAck;
    }

    /**
     * Set the shooter triage RWIN percentage
     * @param rootCauseAnalysisRwinPercent
     */
    public void setRootCauseAnalysisRwinPercent(Double rootCauseAnalysisRwinPercent) {
        this.mRootCauseAnalysisRwinPercent = rootCauseAnalysisRwinPercent;
    }

    /**
     * Set the shooter triage congestion percentage
     * @param rootCauseAnalysisCongestionPercent
     */
    public void setRootCauseAnalysisCongestionPercent(Double rootCauseAnalysisCongestionPercent) {
        this.mRootCauseAnalysisCongestionPercent = rootCauseAnalysisCongestionPercent;
    }

    /**
     * Set the shooter triage stall percentage
     * @param rootCauseAnalysisStallPercent
     */
    public void setRootCauseAnalysisStallPercent(Double rootCauseAnalysisStallPercent) {
        this.mRootCauseAnalysisStallPercent = rootCauseAnalysisStallPercent;
    }

    /**
     * Set the shooter triage retransmission percentage
     * @param rootCauseAnalysisRetransPercent
     */
    public void setRootCauseAnalysisRetransPercent(Double rootCauseAnalysisRetransPercent) {
        this.mRootCauseAnalysisRetransPercent = rootCauseAnalysisRetransPercent;
    }

    /**
     * Set the shooter triage CWND percentage
     * @param rootCauseAnalysisCwndPercent
     */
    public void setRootCauseAnalysisCwndPercent(Double rootCauseAnalysisCwndPercent) {
        this.mRootCauseAnalysisCwndPercent = rootCauseAnalysisCwndPercent;
    }

    /**
     * Set the shooter target RTT
     * @param targetRtt
     */
    public void setTargetRtt(Long targetRtt) {
        this.mTargetRtt = targetRtt;
    }

    /**
     * Set the shooter achievable throughput
     * @param achievableThroughput
     */
    public void setAchievableThroughput(Double achievableThroughput) {
        this.mAchievableThroughput = achievableThroughput;
    }

    /**
     * Set the shooter 10 percentile throughput
     * @param percentile10Throughput
     */
    public void setPercentile10Throughput(Double  percentile10Throughput) {
        this.mPercentile10Throughput = percentile10Throughput;
    }

    /**
     * Set the shooter 50 percentile throughput
     * @param percentile50Throughput
     */
    public void setPercentile50Throughput(Double  percentile50Throughput) {
        this.mPercentile50Throughput = percentile50Throughput;
    }

    /**
     * Set the shooter 90 percentile throughput
     * @param percentile90Throughput
     */
    public void setPercentile90Throughput(Double  percentile90Throughput) {
        this.mPercentile90Throughput = percentile90Throughput;
    }

    /**
     * Set the shooter 10 percentile RTT
     * @param percentile10Rtt
     */
    public void setPercentile10Rtt(Long percentile10Rtt) {
        this.mPercentile10Rtt = percentile10Rtt;
    }

    /**
     * Set the shooter 50 percentile RTT
     * @param percentile50Rtt
     */
    public void setPercentile50Rtt(Long percentile50Rtt) {
        this.mPercentile50Rtt = percentile50Rtt;
    }

    /**
     * Set the shooter 90 percentile RTT
     * @param percentile90Rtt
     */
    public void setPercentile90Rtt(Long percentile90Rtt) {
        this.mPercentile90Rtt = percentile90Rtt;
    }

    /**
     * Set the shooter 10 percentile rwin
     * @param percentile10Rwin
     */
    public void setPercentile10Rwin(Long percentile10Rwin) {
        this.mPercentile10Rwin = percentile10Rwin;
    }

    /**
     * Set the shooter 50 percentile rwin
     * @param percentile50Rwin
     */
    public void setPercentile50Rwin(Long percentile50Rwin) {
        this.mPercentile50Rwin = percentile50Rwin;
    }

    /**
     * Set the shooter 90 percentile rwin
     * @param percentile90Rwin
     */
    public void setPercentile90Rwin(Long percentile90Rwin) {
        this.mPercentile90Rwin = percentile90Rwin;
    }

    /**
     * Set the shooter 10 percentile bif
     * @param percentile10Bif
     */
    public void setPercentile10Bif(Long percentile10Bif) {
        this.mPercentile10Bif = percentile10Bif;
    }

    /**
     * Set the shooter 50 percentile bif
     * @param percentile50Bif
     */
    public void setPercentile50Bif(Long percentile50Bif) {
        this.mPercentile50Bif = percentile50Bif;
    }

    /**
     * Set the shooter 90 percentile bif
     * @param percentile90Bif
     */
    public void setPercentile90Bif(Long percentile90Bif) {
        this.mPercentile90Bif = percentile90Bif;
    }

    /**
     * Set the shooter 10 percentile interack
     * @param percentile10Interack
     */
    public void setPercentile10Interack(Long percentile10Interack) {
        this.mPercentile10Interack = percentile10Interack;
    }

    /**
     * Set the shooter 50 percentile interack
     * @param percentile50Interack
     */
    public void setPercentile50Interack(Long percentile50Interack) {
        this.mPercentile50Interack = percentile50Interack;
    }

    /**
     * Set the shooter 90 percentile interack
     * @param percentile90Interack
     */
    public void setPercentile90Interack(Long percentile90Interack) {
        this.mPercentile90Interack = percentile90Interack;
    }

    /**
     * Set the shooter thread number
     * @param threadsNumber
     */
    public void setThreadsNumber(Integer threadsNumber) {
        this.mThreadsNumber = threadsNumber;
    }

    /**
     * Set the shooter thread ID
     * @param threadId
     */
    public void setThreadId(Long
			    	    threadId) {
        this.mThreadId = threadId;
    }

    /**
     * Set the shooter memory load percentage
     * @param memoryLoadPercent
     */
    public void setMemoryLoadPercent(Double memoryLoadPercent) {
        this.mMemoryLoadPercent = memoryLoadPercent;
    }

    /**
     * Set the shooter CPU load percentage
     * @param cpuLoadPercent
     */
    public void setCpuLoadPercent(Double cpuLoadPercent) {
        this.mCpuLoadPercent = cpuLoadPercent;
    }

    /**
     * Set the shooter network throughput RX
     * @param netThroughputRx
     */
    public void setNetThroughputRx(Double netThroughputRx) {
        this.mNetThroughputRx = netThroughputRx;
    }

    /**
     * Set the shooter network throughput TX
     * @param netThroughputTx
     */
    public void setNetThroughputTx(Double netThroughputTx) {
        this.mNetThroughputTx = netThroughputTx;
    }

    /**
     * Set the shooter number of tests
     * @param numberTests
     */
    public void setNumberTests(Integer numberTests) {
        this.mNumberTests = numberTests;
    }

    /**
     * Set the shooter working directory
     * @param workingDirectory
     */
    public void setWorkingDirectory(Double workingDirectory) {
        this.mWorkingDirectory = workingDirectory;
    }

    /**
     * Set the shooter var directory
     * @param varDirectory
     */
    public void setVarDirectory(Double varDirectory) {
        this.mVarDirectory = varDirectory;
    }

    /**
     * Set the shooter mscore version
     * @param mscoreVersion
     */
    public void setMscoreVersion(Integer mscoreVersion) {
        this.mMscoreVersion = mscoreVersion;
    }

    /**
     * Set the shooter mscore custom string 1
     * @param mscoreCustomString1
     */
    public void setMscoreCustomString1(String mscoreCustomString1) {
        this.mMscoreCustomString1 = mscoreCustomString1;
    }

    /**
     * Set the shooter mscore custom string 2
     * @param mscoreCustomString2
     */
    public void setMscoreCustomString2(String mscoreCustomString2) {
        this.mMscoreCustomString2 = mscoreCustomString2;
    }

    /**
     * Set the shooter mscore custom string 3
     * @param mscoreCustomString3
     */
    public void setMscoreCustomString3(String mscoreCustomString3) {
        this.mMscoreCustomString3 = mscoreCustomString3;
    }

    /**
     * Set the shooter mscore custom string 4
     * @param mscoreCustomString4
     */
    public void setMscoreCustomString4(String mscoreCustomString4) {
        this.mMscoreCustomString4 = mscoreCustomString4;
    }

    /**
     * Set the shooter mscore custom string 5
     * @param mscoreCustomString5
     */
    public void setMscoreCustomString5(String mscoreCustomString5) {
        this.mMscoreCustomString5 = mscoreCustomString5;
    }

    /**
     * Set the shooter mscore custom string 6
     * @param mscoreCustomString6
     */
    public void setMscoreCustomString6(String mscoreCustomString6) {
        this.mMscoreCustomString6 = mscoreCustomString6;
    }

    /**
     * Set the shooter mscore custom string 7
     * @param mscoreCustomString7
     */
    public void setMscoreCustomString7(String mscoreCustomString7) {
        this.mMscoreCustomString7 = mscoreCustomString7;
    }

    /**
     * Set the shooter mscore custom string 8
     * @param mscoreCustomString8
     */
    public void setMscoreCustomString8(String mscoreCustomString8) {
        this.mMscoreCustomString8 = mscoreCustomString8;
    }

    /**
     * Set the shooter mscore custom string 9
     * @param mscoreCustomString9
     */
    public void setMscoreCustomString9(String mscoreCustomString9) {
        this.mMscoreCustomString9 = mscoreCustomString9;
    }

    /**
     * Set the shooter mscore custom string 10
     * @param mscoreCustomString10
     */
    public void setMscoreCustomString10(String mscoreCustomString10) {
        this.mMscoreCustomString10 = mscoreCustomString10;
    }

    /**
     * Set the shooter mscore custom string 11
     * @param mscoreCustomString11
     */
    public void setMscoreCustomString11(String mscoreCustomString11) {
        this.mMscoreCustomString11 = mscoreCustomString11;
    }

    /**
     * Set the shooter mscore custom string 12
     * @param mscoreCustomString12
     */
    public void setMscoreCustomString12(String mscoreCustomString12) {
        this.mMscoreCustomString12 = mscoreCustomString12;
    }

    /**
     * Set the shooter mscore custom string 13
     * @param mscoreCustomString13
     */
    public void setMscoreCustomString13(String mscoreCustomString13) {
        this.mMscoreCustomString13 = mscoreCustomString13;
    }

    /**
     * Set the shooter mscore custom string 14
     * @param mscoreCustomString14
     */
    public void setMscoreCustomString14(String mscoreCustomString14) {
        this.mMscoreCustomString14 = mscoreCustomString14;
    }

    /**
     * Set the shooter mscore custom string 15
     * @param mscoreCustomString15
     */
    public void setMscoreCustomString15(String mscoreCustomString15) {
        this.mMscoreCustomString15 = mscoreCustomString15;
    }

    /**
     * Set the shooter TCP state
     * @param tcpState
     */
    public void setTcpState(Integer tcpState) {
        this.mTcpState = tcpState;
    }

    /**
     * Set the shooter TCP congestion avoidance state
     * @param tcpCaState
     */
    public void setTcpCaState(Integer tcpCaState) {
        this.mTcpCaState = tcpCaState;
    }

    /**
     * Set the shooter RCA cause 1
     * @param rcaCause1
     */
    public void setRcaCause1(String rcaCause1) {
        this.mRcaCause1 = rcaCause1;
    }

    /**
     * Set the shooter RCA cause 2
     * @param rcaCause2
     */
    public void setRcaCause2(String rcaCause2) {
        this.mRcaCause2 = rcaCause2;
    }

    /**
     * Set the shooter RCA cause 3
     * @param rcaCause3
     */
    public void setRcaCause3(String rcaCause3) {
        this.mRcaCause3 = rcaCause3;
    }

    /**
     * Set the shooter test type
     * @param typeTest
     */
    public void setTypeTest(String typeTest) {
        this.mTypeTest = typeTest;
    }

    /**
     * Set the shooter retransmitted percentage
     * @param retransmittedPercent
     */
    public void setRetransmittedPercent(Double retransmittedPercent) {
        this.mRetransmittedPercent = retransmittedPercent;
    }

    /**
     * Set the shooter 10 percentile burst upload sent bytes
     * @param percentile10BurstUploadSentBytes
     */
    public void setPercentile10BurstUploadSentBytes(Integer percentile10BurstUploadSentBytes) {
        this.mPercentile10BurstUploadSentBytes = percentile10BurstUploadSentBytes;
    }

    /**
     * Set the shooter 50 percentile burst upload sent bytes
     * @param percentile50BurstUploadSentBytes
     */
    public void setPercentile50BurstUploadSentBytes(Integer percentile50BurstUploadSentBytes) {
        this.mPercentile50BurstUploadSentBytes = percentile50BurstUploadSentBytes;
    }

    /**
     * Set the shooter 90 percentile burst upload sent bytes
     * @param percentile90BurstUploadSentBytes
     */
    public void setPercentile90BurstUploadSentBytes(Integer percentile90BurstUploadSentBytes) {
        this.mPercentile90BurstUploadSentBytes = percentile90BurstUploadSentBytes;
    }

    /**
     * Set the shooter 10 percentile burst upload received bytes
     * @param percentile10BurstUploadReceivedBytes
     */
    public void setPercentile10BurstUploadReceivedBytes(Integer percentile10BurstUploadReceivedBytes) {
        this.mPercentile10BurstUploadReceivedBytes = percentile10BurstUploadReceivedBytes;
    }

    /**
     * Set the shooter 50 percentile burst upload received bytes
     * @param percentile50BurstUploadReceivedBytes
     */
    public void setPercentile50BurstUploadReceivedBytes(Integer percentile50BurstUploadReceivedBytes) {
        this.mPercentile50BurstUploadReceivedBytes = percentile50BurstUploadReceivedBytes;
    }

    /**
     * Set the shooter 90 percentile burst upload received bytes
     * @param percentile90BurstUploadReceivedBytes
     */
    public void setPercentile90BurstUploadReceivedBytes(Integer percentile90BurstUploadReceivedBytes) {
        this.mPercentile90BurstUploadReceivedBytes = percentile90BurstUploadReceivedBytes;
    }

    /**
     * Set the shooter 10 percentile burst download sent bytes
     * @param percentile10BurstDownloadSentBytes
     */
    public void setPercentile10BurstDownloadSentBytes(Integer percentile10BurstDownloadSentBytes) {
        this.mPercentile10BurstDownloadSentBytes = percentile10BurstDownloadSentBytes;
    }

    /**
     * Set the shooter 50 percentile burst download sent bytes
     * @param percentile50BurstDownloadSentBytes
     */
    public void setPercentile50BurstDownloadSentBytes(Integer percentile50BurstDownloadSentBytes) {
        this.mPercentile50BurstDownloadSentBytes = percentile50BurstDownloadSentBytes;
    }

    /**
     * Set the shooter 90 percentile burst download sent bytes
     * @param percentile90BurstDownloadSentBytes
     */
    public void setPercentile90BurstDownloadSentBytes(Integer percentile90BurstDownloadSentBytes) {
        this.mPercentile90BurstDownloadSentBytes = percentile90BurstDownloadSentBytes;
    }

    /**
     * Set the shooter session time
     * @param sessionTime
     */
    public void setSessionTime(Long sessionTime) {
        this.mSessionTime = sessionTime;
    }

    /**
     * Set the shooter direction
     * @param direction
     */
    public void setDirection(Integer direction) {
        // Any Integer is accepted, including null. Nothing checks it against DIRECTION_UPLOAD (1)
        // or DIRECTION_DOWNLOAD (2).
        this.mDirection = direction;
    }

    /**
     * Set the shooter size
     * @param size
     */
    public void setSize(Long size) {
        this.mSize = size;
    }

    /**
     * Set the shooter number of socket configuration
     * @param numberSocketsConfiguration
     */
    public void setNumberSocketsConfiguration(Integer numberSocketsConfiguration) {
        this.mNumberSocketsConfiguration = numberSocketsConfiguration;
    }

    /**
     * Set the shooter number of socket active
     * @param numberSocketsActive
     */
    public void setNumberSocketsActive(Integer numberSocketsActive) {
        this.mNumberSocketsActive = numberSocketsActive;
    }

    /**
     * Set the shooter number of socket dropped
     * @param numberSocketsDrop
     */
    public void setNumberSocketsDrop(Integer numberSocketsDrop) {
        this.mNumberSocketsDrop = numberSocketsDrop;
    }

    /**
     * Set the shooter number of socket in fail
     * @param numberSocketsFail
     */
    public void setNumberSocketsFail(Integer numberSocketsFail) {
        this.mNumberSocketsFail = numberSocketsFail;
    }

    /**
     * Set the shooter number of socket inactive
     * @param numberSocketsInactive
     */
    public void setNumberSocketsInactive(Integer numberSocketsInactive) {
        this.mNumberSocketsInactive = numberSocketsInactive;
    }

    /**
     * Set the shooter port
     * @param port
     */
    public void setPort(Integer port) {
        // Storing null here makes getPort report 82.
        this.mPort = port;
    }

    /**
     * Set the shooter jitter buffer underun
     * @param jitterBufferUnderun
     */
    public void setJitterBufferUnderun(Integer jitterBufferUnderun) {
        this.mJitterBufferUnderun = jitterBufferUnderun;
    }

    /**
     * Set the shooter jitter buffer overflow
     * @param jitterBufferOverflow
     */
    public void setJitterBufferOverflow(Integer jitterBufferOverflow) {
        this.mJitterBufferOverflow = jitterBufferOverflow;
    }

    /**
     * Set the shooter process identifier
     * @param processIdentifier
     */
    public void setProcessIdentifier(Integer processIdentifier) {
        this.mProcessIdentifier = processIdentifier;
    }

    /**
     * Any Float, including null, is stored as given.
     */
    public void setMeanOpinionScore(Float meanOpinionScore) {
        this.mMeanOpinionScore = meanOpinionScore;
    }

    public void setScoreModule(Integer scoreModule) {
        this.mScoreModule = scoreModule;
    }

    public Long getSessionTime() {
        // No default is applied, so this is null when the session time was never set.
        return mSessionTime;
    }

    public Long getSize() {
        // No default is applied, so this is null when the size was never set.
        return mSize;
    }

    public Integer getDirection() {
        return mDirection;
    }

    public Integer getNumberSocketsConfiguration() {
        return mNumberSocketsConfiguration;
    }

    public Integer getNumberSocketsActive() {
        return mNumberSocketsActive;
    }

    public String getProtoDateMscore() {
        return mDateMscore;
    }

    public Long getProtoServiceAccess() {
        return mServiceAccess;
    }

    public Long getProtoVolume() {
        // Returns the raw volume, null when missing. getVolume maps that case to 0.
        return mVolume;
    }

    public String getProtoSid() {
        // Returns the raw session id, null when missing, without the backslash-N marker used by
        // getSid.
        return mSid;
    }

    public Integer getProtoEndId() {
        // Returns the raw end id, null when missing. getEndId maps that case to 0.
        return mEndId;
    }

    public String getProtoIpPortSource() {
        return mIpPortSource;
    }

    public String getProtoIpPortDestination() {
        return mIpPortDestination;
    }

    public Double getProtoThroughput() {
        if (mThroughput != null) {
        	// Null stays null here. getThroughput is the variant that substitutes 0.0.
        	return Double.valueOf(mThroughput);
        }
        else {
        	return null;
        }
    }

    public Float getProtoThroughputFloat() {
        if (mThroughput != null) {
            // A float keeps only about seven significant digits, so large throughputs lose
            // precision. For example, 123456789.0 becomes 123456792.0.
            return mThroughput.floatValue();
        }
        else {
            return null;
        }
    }

    public Integer getProtoTimeElapsed() {
        // Narrows a long to int by dropping the high-order bits, so values beyond
        // Integer.MAX_VALUE wrap. For example, 3,000,000,000 becomes -1,294,967,296. The
        // conditional yields Integer, so a null field comes back as null rather than throwing.
        return mTimeElapsed != null ? mTimeElapsed.intValue() : null;
    }

    public Integer getProtoSegmentsOut() {
        // Counters already held as Integer are returned as they are, with no narrowing and no
        // default.
        return mSegmentsOut;
    }

    public Integer getProtoAcknowledgementsIn() {
        return mAcknowledgementsIn;
    }

    public Integer getProtoRetransmitted() {
        return mRetransmitted;
    }

    public Integer getProtoRetransmittedSack() {
        return mRetransmittedSack;
    }

    public Integer getProtoRetransmittedRto() {
        return mRetransmittedRto;
    }


    public String getProtoGeoIpAs() {
        return mGeoIpAs;
    }

    public String getProtoGeoIpCountry() {
        return mGeoIpCountry;
    }

    public String getProtoGeoIpCity() {
        return mGeoIpCity;
    }

    public String getProtoTcpCongestion() {
        return mTcpCongestion;
    }

    public Integer getProtoInitialReceiverWindowSize() {
        // Uses the same long-to-int narrowing as getProtoTimeElapsed. A window size above
        // 2,147,483,647 would wrap to a negative number, and null stays null.
        return mInitialReceiverWindowSize != null ? mInitialReceiverWindowSize.intValue() : null;
    }

    public Integer getProtoMaximumReceiverWindowSize() {
        return mMaximumReceiverWindowSize != null ? mMaximumReceiverWindowSize.intValue() : null;
    }

    public Integer getProtoNumberRtt() {
        return mNumberRtt;
    }

    public Integer getProtoRttMinimum() {
        // The Long RTT is narrowed to int, and null stays null. The RTT, jitter, target RTT and
        // RTT, RWIN, BIF and inter-ACK percentile getters below all follow this pattern and can
        // wrap the same way.
        return mRttMinimum != null ? mRttMinimum.intValue() : null;
    }

    public Integer getProtoRttAverage() {
        return mRttAverage != null ? mRttAverage.intValue() : null;
    }

    public Integer getProtoRttMaximum() {
        return mRttMaximum != null ? mRttMaximum.intValue() : null;
    }

    public Integer getProtoJitterMinimum() {
        return mJitterMinimum != null ? mJitterMinimum.intValue() : null;
    }

    public Integer getProtoJitterAverage() {
        return mJitterAverage != null ? mJitterAverage.intValue() : null;
    }

    public Integer getProtoJitterMaximum() {
        return mJitterMaximum != null ? mJitterMaximum.intValue() : null;
    }

    public Integer getProtoNumberSyn() {
        return mNumberSyn;
    }

    public Integer getProtoNumberSynAck() {
        return mNumberSynAck;
    }

    public Integer getProtoRootCauseAnalysisRwinPercent() {
        // The Double percentage becomes an int by truncation toward zero, so 49.9 is returned as
        // 49 and 0.6 as 0. Double-to-int saturates rather than wraps: NaN gives 0, and anything
        // above 2,147,483,647 gives 2,147,483,647. The other four root-cause percentages behave
        // the same.
        return mRootCauseAnalysisRwinPercent != null ? mRootCauseAnalysisRwinPercent.intValue() : null;
    }

    public Integer getProtoRootCauseAnalysisCongestionPercent() {
        return mRootCauseAnalysisCongestionPercent != null ? mRootCauseAnalysisCongestionPercent.intValue() : null;
    }

    public Integer getProtoRootCauseAnalysisStallPercent() {
        return mRootCauseAnalysisStallPercent != null ? mRootCauseAnalysisStallPercent.intValue() : null;
    }

    public Integer getProtoRootCauseAnalysisRetransPercent() {
        return mRootCauseAnalysisRetransPercent != null ? mRootCauseAnalysisRetransPercent.intValue() : null;
    }

    public Integer getProtoRootCauseAnalysisCwndPercent() {
        return mRootCauseAnalysisCwndPercent != null ? mRootCauseAnalysisCwndPercent.intValue() : null;
    }

    public Integer getProtoTargetRtt() {
        return mTargetRtt != null ? mTargetRtt.intValue() : null;
    }

    public Integer getProtoAchievableThroughput() {
        // The fractional part is dropped by truncation, so 1234.99 becomes 1234.
        // getProtoThroughput, by contrast, keeps the full Double.
        return mAchievableThroughput != null ? mAchievableThroughput.intValue() : null;
    }

    public Integer getProtoPercentile10Throughput() {
        // Percentile throughputs are truncated to whole numbers the same way, so a value below 1
        // is returned as 0.
        return mPercentile10Throughput != null ? mPercentile10Throughput.intValue() : null;
    }

    public Integer getProtoPercentile50Throughput() {
        return mPercentile50Throughput != null ? mPercentile50Throughput.intValue() : null;
    }

    public Integer getProtoPercentile90Throughput() {
        return mPercentile90Throughput != null ? mPercentile90Throughput.intValue() : null;
    }

    public Integer getProtoPercentile10Rtt() {
        return mPercentile10Rtt != null ? mPercentile10Rtt.intValue() : null;
    }

    public Integer getProtoPercentile50Rtt() {
        return mPercentile50Rtt != null ? mPercentile50Rtt.intValue() : null;
    }

    public Integer getProtoPercentile90Rtt() {
        return mPercentile90Rtt != null ? mPercentile90Rtt.intValue() : null;
    }

    public Integer getProtoPercentile10Rwin() {
        return mPercentile10Rwin != null ? mPercentile10Rwin.intValue() : null;
    }

    public Integer getProtoPercentile50Rwin() {
        return mPercentile50Rwin != null ? mPercentile50Rwin.intValue() : null;
    }

    public Integer getProtoPercentile90Rwin() {
        return mPercentile90Rwin != null ? mPercentile90Rwin.intValue() : null;
    }

    public Integer getProtoPercentile10Bif() {
        return mPercentile10Bif != null ? mPercentile10Bif.intValue() : null;
    }

    public Integer getProtoPercentile50Bif() {
        return mPercentile50Bif != null ? mPercentile50Bif.intValue() : null;
    }

    public Integer getProtoPercentile90Bif() {
        return mPercentile90Bif != null ? mPercentile90Bif.intValue() : null;
    }

    public Integer getProtoPercentile10Interack() {
        return mPercentile10Interack != null ? mPercentile10Interack.intValue() : null;
    }

    public Integer getProtoPercentile50Interack() {
        return mPercentile50Interack != null ? mPercentile50Interack.intValue() : null;
    }

    public Integer getProtoPercentile90Interack() {
        return mPercentile90Interack != null ? mPercentile90Interack.intValue() : null;
    }

    public Integer getProtoThreadsNumber() {
        return mThreadsNumber;
    }

    public Long getProtoThreadId() {
        // The thread id stays a Long with no narrowing, unlike the RTT and window getters.
        return mThreadId;
    }

    public Double getProtoMemoryLoadPercent() {
        // Kept as Double, unlike the root-cause percentages, which are truncated to Integer.
        return mMemoryLoadPercent;
    }

    public Double getProtoCpuLoadPercent() {
        return mCpuLoadPercent;
    }

    public Integer getProtoNetThroughputRx() {
        // RX throughput is truncated to a whole number, so values below 1 become 0. The TX getter
        // below does the same.
        return mNetThroughputRx != null ? mNetThroughputRx.intValue() : null;
    }

    public Integer getProtoNetThroughputTx() {
        return mNetThroughputTx != null ? mNetThroughputTx.intValue() : null;
    }

    public Integer getProtoNumberTests() {
        return mNumberTests;
    }

    public Double getProtoWorkingDirectory() {
        return mWorkingDirectory;
    }

    public Double getProtoVarDirectory() {
        return mVarDirectory;
    }

    public Integer getProtoMscoreVersion() {
        return mMscoreVersion;
    }

    public String getProtoMscoreCustomString1() {
        return mMscoreCustomString1;
    }

    public String getProtoMscoreCustomString2() {
        return mMscoreCustomString2;
    }

    public String getProtoMscoreCustomString3() {
        return mMscoreCustomString3;
    }

    public String getProtoMscoreCustomString4() {
        return mMscoreCustomString4;
    }

    public String getProtoMscoreCustomString5() {
        return mMscoreCustomString5;
    }

    public String getProtoMscoreCustomString6() {
        return mMscoreCustomString6;
    }

    public String getProtoMscoreCustomString7() {
        return mMscoreCustomString7;
    }

    public String getProtoMscoreCustomString8() {
        return mMscoreCustomString8;
    }

    public String getProtoMscoreCustomString9() {
        return mMscoreCustomString9;
    }

    public String getProtoMscoreCustomString10() {
        return mMscoreCustomString10;
    }

    public String getProtoMscoreCustomString11() {
        return mMscoreCustomString11;
    }

    public String getProtoMscoreCustomString12() {
        return mMscoreCustomString12;
    }

    public String getProtoMscoreCustomString13() {
        return mMscoreCustomString13;
    }

    public String getProtoMscoreCustomString14() {
        return mMscoreCustomString14;
    }

    public String getProtoMscoreCustomString15() {
        return mMscoreCustomString15;
    }

    public Integer getProtoTcpState() {
        return mTcpState;
    }

    public Integer getProtoTcpCaState() {
        return mTcpCaState;
    }

    public String getProtoRcaCause1() {
        return mRcaCause1;
    }

    public String getProtoRcaCause2() {
        return mRcaCause2;
    }

    public String getProtoRcaCause3() {
        return mRcaCause3;
    }

    public String getProtoUserAgent() {
        return mUserAgent;
    }

    public String getProtoUrl() {
        // Returns the raw URL, which may be null. getUrl substitutes the backslash-N marker.
        return mUrl;
    }

    public String getProtoUrlResult() {
        return mUrlResult;
    }

    public String getProtoTerminaisonCode() {
        // Returns the raw terminaison code, which may be null. getTerminaisonCode substitutes
        // backslash-N.
        return mTerminaisonCode;
    }

    public Double getProtoRetransmittedPercent() {
        // The global retransmission percentage stays a Double, while the root-cause percentages
        // are truncated to Integer.
        return mRetransmittedPercent;
    }

    public Integer getProtoPercentile10BurstUploadSentBytes() {
        return mPercentile10BurstUploadSentBytes;
    }

    public Integer getProtoPercentile50BurstUploadSentBytes() {
        return mPercentile50BurstUploadSentBytes;
    }

    public Integer getProtoPercentile90BurstUploadSentBytes() {
        return mPercentile90BurstUploadSentBytes;
    }

    public Integer getProtoPercentile10BurstUploadReceivedBytes() {
        return mPercentile10BurstUploadReceivedBytes;
    }

    public Integer getProtoPercentile50BurstUploadReceivedBytes() {
        return mPercentile50BurstUploadReceivedBytes;
    }

    public Integer getProtoPercentile90BurstUploadReceivedBytes() {
        return mPercentile90BurstUploadReceivedBytes;
    }

    public Integer getProtoPercentile10BurstDownloadSentBytes() {
        return mPercentile10BurstDownloadSentBytes;
    }

    public Integer getProtoPercentile50BurstDownloadSentBytes() {
        return mPercentile50BurstDownloadSentBytes;
    }

    public Integer getProtoPercentile90BurstDownloadSentBytes() {
    return mPercentile90BurstDownloadSentBytes;
}

    public String getProtoTcpOptions() {
        return mTcpOptions;
    }

    public Integer getProtoProcessIdentifier() {
        return mProcessIdentifier;
    }

    public Float getProtoMeanOpinionScore() {
        // The score is returned as the stored Float, with no rounding, and is null when not set.
        return mMeanOpinionScore;
    }

    public Integer getProtoMscoreModule() {
        // Reads mScoreModule, the same field that getScoreModule returns. The method name differs
        // from the field, but both map to the shooter_mscore_module column.
        return mScoreModule;
    }

    public Integer getProtoJitterBufferUnderun() {
        return mJitterBufferUnderun;
    }

    public Integer getProtoJitterBufferOverflow() {
        return mJitterBufferOverflow;
    }

    public String getProtoTypeTest() {
        return mTypeTest;
    }

    public Integer getProtoDirection() {
        // Returns the same field and value as getDirection. Neither applies a default.
        return mDirection;
    }

    /**
     * @return the mJitterBufferUnderun
     */
    public Integer getJitterBufferUnderun() {
        // Returns the same value as getProtoJitterBufferUnderun, null when not set.
        return mJitterBufferUnderun;
    }

    /**
     * @return the mJitterBufferOverflow
     */
    public Integer getJitterBufferOverflow() {
        return mJitterBufferOverflow;
    }

    /**
     * @return the mProcessIdentifier
     */
    public Integer getProcessIdentifier() {
        return mProcessIdentifier;
    }

    /**
     * @return the mMeanOpinionScore
     */
    public Float getMeanOpinionScore() {
        return mMeanOpinionScore;
    }

    /**
     * @return the mScoreModule
     */
    public Integer getScoreModule() {
        return mScoreModule;
    }

    /**
     * @return the mPort, 82 when not set
     */
    public int getPort() {
        // Returns a primitive int, so a missing port can never be passed on as null. It reads as
        // 82 instead. Storing null through setPort brings this default back.
        return mPort != null ? mPort : 82;
    }

	@Override
	public String formatKpi() {
		// The KPI text form is exactly what toString produces, so changing toString also changes
		// the formatted KPI. It holds only the end id and the terminaison code, none of the
		// measurement fields.
		return toString();
	}

	@Override
    public String toString() {
        // The text form is the end id, a semicolon, then the terminaison code after
        // StringUtils.toSafeString. The end id is concatenated raw, so a missing one prints as
        // "null", not the 0 that getEndId would give. The cast to Object fixes which toSafeString
        // overload the compiler picks, regardless of the field's String type.
        return mEndId + ";"
		+ StringUtils.toSafeString((Object) mTerminaisonCode);
    }
}

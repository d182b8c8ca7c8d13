package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * This class is an extension of {@link KpiPart}.
 * It is used to provide detailed information about a HTTP session.
 * It contains details about HTTP, IP layers.
 */
@DatabaseTable(tableName = EQHttpKpiPart.TABLE_NAME)
public class EQHttpKpiPart extends KpiPart {
	
	/**
	 * Value for mRttType; a getter returning 0 for an unset type matches none of these constants.
	 */
	public static final int RTT_PROTOCOL_TCP_HS = 1;
	
	/**
	 * This is the HTTP end ok (200)
	 */
	public static final int END_ID_SUCCESS = 1;
	
	/**
	 * The call has failed
	 */
	public static final int END_ID_CAF = 2;
	
	/**
	 * This is the case when a socket has been droped
	 */
	public static final int END_ID_DROP = 3;
	
	/**
	 * This is the case when the call has timed-out on a HTTP transfer
	 */
	public static final int END_ID_TIMEOUT = 4;
	
	/**
	 * This is the case when the session is cancelled by the user
	 */
	public static final int END_ID_CANCEL = 5;
	
	/**
	 * The extended code field can contain:
	 * - PDP Failed;
	 */
	public static final int EXTENDED_CODE_PDP_FAILED = 1;
	
	/**
	 * The extended code field can contain:
	 * - Dns Failed;
	 */
	public static final int EXTENDED_CODE_DNS_FAILED = 2;
	
	/**
	 * The extended code field can contain:
	 * - Socket Failed;
	 */
	public static final int EXTENDED_CODE_SOCKET_FAILED = 3;
	
	/**
	 * The extended code field can contain:
	 * - Http Query Failed;
	 */
	public static final int EXTENDED_CODE_HTTP_FAILED = 4;
	
	/**
	 * The extended code field can contain:
	 * - HTTP Transfer Failed (HTTP Query OK);
	 */
	public static final int EXTENDED_CODE_TRANSFER_FAILED = 5;
	
	/**
	 * The extended code field can contain:
	 * - Release Failed;
	 */
	public static final int EXTENDED_CODE_RELEASE_FAILED = 6;
	
	/**
	 * The extended code field can contain:
	 * - PDP Release;
	 */
	public static final int EXTENDED_CODE_PDP_RELEASE_FAILED = 7;
	
	
	/**
	 * Values for mDirection; getDirection returns 0 when unset, which is neither direction.
	 */
	public static final int DIRECTION_UPLOAD = 1;
	public static final int DIRECTION_DOWNLOAD = 2;
	
	/**
	 * Values for mType; getType returns 0 when unset, which is neither type.
	 */
	public static final int TYPE_FILE = 1;
	public static final int TYPE_TIME = 2;
	
	/** This UID is required for the serialization */
	public static final long serialVersionUID = 1L;
	/** The http table name for ORMLITE */
	public static final String TABLE_NAME = "http_kpipart";
	/** The field id name for ORMLITE */
	public static final String FIELD_ID = "http_part_id";
	
	//#################################### VARIABLES SECTION ####################################//
	
	/** Key id for SQLite */
	@DatabaseField(generatedId=true, columnName=FIELD_ID)
	public int mId;
	
	/** End ID */
	@DatabaseField(columnName="http_end_id")
	public Integer mEndId = null;
	
	/** Extended code */
	@DatabaseField(columnName="http_extended_code")
	public Integer mExtendedCode = null;
	
	/** Terminaison code */
	@DatabaseField(columnName="http_terminaison_code")
	public String mTerminaisonCode = null;
	
	/** Direction */
	@DatabaseField(columnName="http_direction")
	public Integer mDirection = null;
	
	/** Type */
	@DatabaseField(columnName="http_type")
	public Integer mType = null;
	
	/** Volume */
	@DatabaseField(columnName="http_volume")
	public Long mVolume = null;
	
	/** Min Throughput of session */
	@DatabaseField(columnName="http_min_th")
	public Float mMinTh = null;
	
	/** Arithmetic Throughput for conditions A */
	@DatabaseField(columnName="http_avg_th_a")
	public Float mAvgThA = null;
	
	/** Arithmetic Throughput for conditions B */
	@DatabaseField(columnName="http_avg_th_b")
	public Float mAvgThB = null;
	
	/** Max Throughput of session */
	@DatabaseField(columnName="http_max_th")
	public Float mMaxTh = null;
	
	/** Min request latency in ms */
	@DatabaseField(columnName="http_min_latency")
	public Long mMinLatency = null;
	
	/** Average request latency in ms */
	@DatabaseField(columnName="http_avg_latency")
	public Long mAvgLatency = null;
	
	/** Max request latency in ms */
	@DatabaseField(columnName="http_max_latency")
	public Long mMaxLatency = null;
	
	/** List of different percentile */
	@DatabaseField(columnName="http_percentile", dataType=DataType.SERIALIZABLE)
	public EQHttpPercentile mPercentile = new EQHttpPercentile();
	
	/** Abstract size */
	@DatabaseField(columnName="http_abstract_size")
	public Integer mAbstractSize = null;
	
	/** URL used for the session */
	@DatabaseField(columnName="http_url")
	public String mUrl = null;
	
	/** HTTP Timeout configured */
	@DatabaseField(columnName="http_timeout")
	public Integer mTimeout = null;
	
	/** PDP Setup time in ms */
	@DatabaseField(columnName="http_pdp_setup_time")
	public Long mPdpSetupTime = null;
	
	/** DNS resolve in ms */
	@DatabaseField(columnName="http_resolve_time")
	public Long mDnsResolveTime = null;
	
	/** TCP Setup time (SYN SYN/ACK minus PDP setup and DNS resolve) in ms*/
	@DatabaseField(columnName="http_ip_setup_time")
	public Long mIpSetupTime = null;
	
	/** Http Setup time in ms */
	@DatabaseField(columnName="http_http_setup_time")
	public Long mHttpSetupTime = null;
	
	/** Transfer time (duration of HTTP Response minus HTTP Setup) in ms*/
	@DatabaseField(columnName="http_transfer_time")
	public Long mTransferTime = null;
	
	/** Http response in ms */
	@DatabaseField(columnName="http_http_response_time")
	public Long mHttpResponseTime = null;
	
	/** Release time in ms */
	@DatabaseField(columnName="http_release_time")
	public Long mReleaseTime = null;
	
	/** PDP Release time */
	@DatabaseField(columnName="http_pdp_release_time")
	public Long mPdpReleaseTime = null;
	
	/** IP Service access time (A) in ms (TCP SYN SYN/ACK) */
	@DatabaseField(columnName="http_ip_service_access_a")
	public Long mIpServiceAccessA = null;
	
	/** Service access time (A) in ms (TCP SYN SYN/ACK + HTTP Response) */
	@DatabaseField(columnName="http_service_access_a")
	@Deprecated
	public Long mServiceAccessA = null;
	
	/** Service access time (B) in ms (PDP settings response + DNS + First byte response) */
	@DatabaseField(columnName="http_service_access_b")
	public Long mServiceAccessB = null;
	
	/** Transfer time (B) (TCP SYN SYN/ACK + HTTP Response + Data) */
	@DatabaseField(columnName="http_transfer_time_b")
	public Long mTransferTimeB = null;
	
	/** Session time in ms */
	@DatabaseField(columnName="http_session_time")
	public Long mSessionTime = null;
	
	/** RTT Type like 1 = TCP HS */
	@DatabaseField(columnName="http_rtt_type")
	public Integer mRttType = null;
	
	/** RTT value in ms */
	@DatabaseField(columnName="http_rtt_size")
	public Long mRttSize = null;
	
	/** Nb sockets */
	@DatabaseField(columnName="http_nb_sockets")
	public Integer mNbSockets = null;

	/** Nb active sockets */
	@DatabaseField(columnName="http_nb_active_sockets")
	public Integer mNbActiveSockets = null;
	
	/** Nb inactive sockets */
	@DatabaseField(columnName="http_nb_inactive_sockets")
	public Integer mNbInactiveSockets = null;
	
	/** Nb failed sockets */
	@DatabaseField(columnName="http_nb_fail_sockets")
	public Integer mNbFailSockets = null;
	
	/** Nb dropped sockets */
	@DatabaseField(columnName="http_nb_drop_sockets")
	public Integer mNbDropSockets = null;

    /** Sample period */
    @DatabaseField(columnName="http_sample")
    public Integer mSample = null;
	
	//#################################### PUBLIC METHODS SECTION ####################################//	
	
	@Override
	public int getId() {
		// Stays 0 until ORMLite assigns the generated key on insert.
		return mId;
	}
	
	@Override
	public String formatKpi() {
		// The KPI format is exactly toString, so any change there changes what formatKpi produces.
		return this.toString();
	}
	
	/**
	 * @return the abstractSize
	 */
	public Integer getAbstractSize() {
		// The plain getters replace an unset value with 0, so a caller cannot tell unset from a
		// real 0; the getProto variants return the raw field and keep null.
		return (mAbstractSize != null ? mAbstractSize : 0);
	}

	/**
	 * @return the avgLatency
	 */
	public Long getAvgLatency() {
		return (mAvgLatency != null ? mAvgLatency : 0);
	}

	/**
	 * @return the avgThA
	 */
	public Float getAvgThA() {
		return (mAvgThA != null ? mAvgThA : 0);
	}

	/**
	 * @return the avgThB
	 */
	public Float getAvgThB() {
		return (mAvgThB != null ? mAvgThB : 0);
	}

	/**
	 * @return the direction
	 */
	public Integer getDirection() {
		return (mDirection != null ? mDirection : 0);
	}
	
	/**
	 * @return the dnsResolveTime
	 */
	public Long getDnsResolveTime() {
		return (mDnsResolveTime != null ? mDnsResolveTime : 0);
	}

	/**
	 * @return the endId
	 */
	public Integer getEndId() {
		return (mEndId != null ? mEndId : 0);
	}
	
	/**
	 * @return the extendedCode
	 */
	public Integer getExtendedCode() {
		// Unlike its neighbours this plain getter returns null when unset instead of 0.
		return mExtendedCode;
	}

	/**
	 * @return the httpResponseTime
	 */
	public Long getHttpResponseTime() {
		return (mHttpResponseTime != null ? mHttpResponseTime : 0);
	}
	
	/**
	 * @return the httpSetupTime
	 */
	public Long getHttpSetupTime() {
		return (mHttpSetupTime != null ? mHttpSetupTime : 0);
	}

    /**
     * @return the Ip service access time in ms (A)
     */
    public Long getIpServiceAccessA() {

        // Compute value if possible
        if(mIpSetupTime != null && mHttpSetupTime != null)
            return mIpSetupTime + mHttpSetupTime;

        // Else return correspondent attribute
        if(mIpServiceAccessA != null)
            return mIpServiceAccessA;

        // Unlike most plain getters this returns null rather than 0. The computed sum of IP setup
        // and HTTP setup time wins over the stored value whenever both are set; for 40 ms and 120
        // ms it returns 160 and ignores mIpServiceAccessA.
        return null;
    }
	
	/**
	 * @return the ipSetupTime
	 */
	public Long getIpSetupTime() {
		return (mIpSetupTime != null ? mIpSetupTime : 0);
	}
	
	/**
	 * @return the maxLatency
	 */
	public Long getMaxLatency() {
		return (mMaxLatency != null ? mMaxLatency : 0);
	}

	/**
	 * @return the maxTh
	 */
	public Float getMaxTh() {
		return (mMaxTh != null ? mMaxTh : 0);
	}

	/**
	 * @return the minLatency
	 */
	public Long getMinLatency() {
		return (mMinLatency != null ? mMinLatency : 0);
	}

	/**
	 * @return the minTh
	 */
	public Float getMinTh() {
		return (mMinTh != null ? mMinTh : 0);
	}

	/**
	 * @return the nbActiveSockets
	 */
	public Integer getNbActiveSockets() {
		return (mNbActiveSockets != null ? mNbActiveSockets : 0);
	}

	/**
	 * @return the nbDropSockets
	 */
	public Integer getNbDropSockets() {
		return (mNbDropSockets != null ? mNbDropSockets : 0);
	}

	/**
	 * @return the nbFailSockets
	 */
	public Integer getNbFailSockets() {
		return (mNbFailSockets != null ? mNbFailSockets : 0);
	}

	/**
	 * @return the nbInactiveSockets
	 */
	public Integer getNbInactiveSockets() {
		return (mNbInactiveSockets != null ? mNbInactiveSockets : 0);
	}

	/**
	 * @return the nbSockets
	 */
	public Integer getNbSockets() {
		return (mNbSockets != null ? mNbSockets : 0);
	}

	/**
	 * @return the pdpReleaseTime
	 */
	public Long getPdpReleaseTime() {
		return (mPdpReleaseTime != null ? mPdpReleaseTime : 0);
	}

	/**
	 * @return the pdpSetupTime
	 */
	public Long getPdpSetupTime() {
		return (mPdpSetupTime != null ? mPdpSetupTime : 0);
	}

	/**
	 * @return the percentile
	 */
	public EQHttpPercentile getPercentile() {
		// Returns the live instance, not a copy, so changes through it alter this part's stored
		// percentiles.
		return mPercentile;
	}
	
	/**
	 * @return the Abstract Size
	 */
	public Integer getProtoAbstractSize() {
		return mAbstractSize;
	}
	
	/**
	 * @return the Average HTTP Latency in ms
	 */
	public Long getProtoAvgLatency() {
		return mAvgLatency;
	}
	
	/**
	 * @return the Average throughput (A)
	 */
	public Float getProtoAvgThA() {
		return mAvgThA;
	}

	/**
	 * @return the Average throughput (B)
	 */
	public Float getProtoAvgThB() {
		return mAvgThB;
	}
	
	/**
	 * @return the HTTP direction (Up/Down)
	 */
	public Integer getProtoDirection() {
		return mDirection;
	}
	
	/**
	 * @return the DNS resolve time in ms
	 */
	public Long getProtoDnsResolveTime() {
		return mDnsResolveTime;
	}
	/**
	 * @return the HTTP termination type
	 */
	public Integer getProtoEndId() {
		return mEndId;
	}
	
	/**
	 * @return the session extended code
	 */
	public Integer getProtoExtendedCode() {
		return mExtendedCode;
	}
	
	/**
	 * @return the HTTP response time in ms
	 */
	public Long getProtoHttpResponseTime() {
		return mHttpResponseTime;
	}
	
	/**
	 * @return the HTTP setup time in ms
	 */
	public Long getProtoHttpSetupTime() {
		return mHttpSetupTime;
	}
	
	/**
	 * @return the Ip service access time in ms (A)
	 */
	public Long getProtoIpServiceAccessA() {
		
		// Compute value if possible
		if(mIpSetupTime != null && mHttpSetupTime != null)
			return mIpSetupTime + mHttpSetupTime;
		
		// Else return correspondent attribute
		return mIpServiceAccessA;
	}
	
	/**
	 * @return the IP setup time in ms
	 */
	public Long getProtoIpSetupTime() {
		return mIpSetupTime;
	}
	
	/**
	 * @return the Maximum Latency in ms
	 */
	public Long getProtoMaxLatency() {
		return mMaxLatency;
	}
	
	/**
	 * @return the Maximum throughput
	 */
	public Float getProtoMaxTh() {
		return mMaxTh;
	}
	
	/**
	 * @return the Minimum Latency in ms
	 */
	public Long getProtoMinLatency() {
		return mMinLatency;
	}
	
	/**
	 * @return the Minimum throughput
	 */
	public Float getProtoMinTh() {
		return mMinTh;
	}
	
	/**
	 * @return the Number of Active sockets during session
	 */
	public Integer getProtoNbActiveSockets() {
		return mNbActiveSockets;
	}
	
	/**
	 * @return the Number of Dropped sockets during session
	 */
	public Integer getProtoNbDropSockets() {
		return mNbDropSockets;
	}
	
	/**
	 * @return the Number of Failed sockets during session
	 */
	public Integer getProtoNbFailSockets() {
		return mNbFailSockets;
	}
	
	/**
	 * @return the Number of Inactive sockets during session
	 */
	public Integer getProtoNbInactiveSockets() {
		return mNbInactiveSockets;
	}
	
	/**
	 * @return the PDP release time in ms
	 */
	public Long getProtoPdpReleaseTime() {
		return mPdpReleaseTime;
	}
	
	/**
	 * @return the PDP request time in ms
	 */
	public Long getProtoPdpSetupTime() {
		return mPdpSetupTime;
	}
	
	/**
	 * @return the Percentiles values
	 */
	public EQHttpPercentile getProtoPercentile() {
		return mPercentile;
	}
	
	/**
	 * @return the Socket release time in ms
	 */
	public Long getProtoReleaseTime() {
		return mReleaseTime;
	}
	
	/**
	 * @return the RTT Size in ms
	 */
	public Long getProtoRttSize() {
		return mRttSize;
	}
	
	/**
	 * @return the RTT type (example 1 = TCP_HS)
	 */
	public Integer getProtoRttType() {
		return mRttType;
	}

    /**
     * @return the Sample period
     */
    public Integer getProtoSample() {
        return mSample;
    }

	/**
	 * @return the Service access (A) time in ms
	 */
	public Long getProtoServiceAccessA() {
		
		// Compute value if possible
		if(mServiceAccessB != null && mHttpSetupTime != null)
			return mHttpSetupTime + mServiceAccessB;
		
		// Else not available
		return null;
	}
	
	/**
	 * @return the Service access (B) time in ms
	 */
	public Long getProtoServiceAccessB() {
		return mServiceAccessB;
	}
	
	/**
	 * @return the Session time in ms
	 */
	public Long getProtoSessionTime() {
		return mSessionTime;
	}
	
	/**
	 * @return the Session terminaison code
	 */
	public String getProtoTerminaisonCode() {
		return mTerminaisonCode;
	}
	
	/**
	 * @return the Configured HTTP timeout
	 */
	public Integer getProtoTimeout() {
		return mTimeout;
	}
	
	/**
	 * @return the Transfer time in ms
	 */
	public Long getProtoTransferTime() {
		
		// Use the transfer time if available
		if(mTransferTime != null)
			return mTransferTime;
		
		// Else return correspondent attribute
		return mTransferTimeB;
	}
	
	/**
	 * @return the Transfer time (B) in ms
	 */
	public Long getProtoTransferTimeB() {
		
		// Compute value if possible
		if(mHttpSetupTime != null && mTransferTime != null)
			return mTransferTime + mHttpSetupTime;
		
		// Else return correspondent attribute
		return mTransferTimeB;
	}

	/**
	 * @return the Type used (file/time)
	 */
	public Integer getProtoType() {
		return mType;
	}
	
	/**
	 * @return the HTTP URL
	 */
	public String getProtoUrl() {
		return mUrl;
	}
	
	/**
	 * @return the HTTP session volume in kilobytes, null if not set
	 */
	public Long getProtoVolume() {
		// Converted into kilobytes
		return mVolume != null ? (mVolume / 1000) : null;
	}

	/**
	 * @return the releaseTime
	 */
	public Long getReleaseTime() {
		return (mReleaseTime != null ? mReleaseTime : 0);
	}

	/**
	 * @return the rttSize
	 */
	public Long getRttSize() {
		return (mRttSize != null ? mRttSize : 0);
	}

	/**
	 * @return the rttType
	 */
	public Integer getRttType() {
		return (mRttType != null ? mRttType : 0);
	}

    /**
     * @return the Sample period
     */
    public Integer getSample() {
        return (mSample != null ? mSample : 0);
    }

	/**
	 * @return the Service access time in ms (A)
	 */
	public Long getServiceAccessA() {
		
		// Compute value if possible
		if(mServiceAccessB != null && mHttpSetupTime != null)
			return mHttpSetupTime + mServiceAccessB;
		
		// Else not available
		return null;
	}

	/**
	 * @return the serviceAccessB
	 */
	public Long getServiceAccessB() {
		return (mServiceAccessB != null ? mServiceAccessB : 0);
	}

	/**
	 * @return the sessionTime
	 */
	public Long getSessionTime() {
		return (mSessionTime != null ? mSessionTime : 0);
	}

	/**
	 * @return the terminaisonCode
	 */
	public String getTerminaisonCode() {
		// Returns null when unset, as merge expects when it skips parts without a code.
		return mTerminaisonCode;
	}

	/**
	 * @return the timeout
	 */
	public Integer getTimeout() {
		return (mTimeout != null ? mTimeout : 0);
	}

	/**
	 * @return the transferTime
	 */
	public Long getTransferTime() {
		
		// Use the transfer time if available
		if(mTransferTime != null)
			return mTransferTime;
		
		// Else return correspondent attribute
		if(mTransferTimeB != null)
			return mTransferTimeB;
		
		// The stored transfer time wins over transfer time B; null is returned only when both are
		// unset, which merge relies on to skip a part.
		return null;
	}

	/**
	 * @return the transferTimeB
	 */
	public Long getTransferTimeB() {
		
		// Compute value if possible
		if(mHttpSetupTime != null && mTransferTime != null)
			return mTransferTime + mHttpSetupTime;
		
		// Else return correspondent attribute
		if(mTransferTimeB != null)
			return mTransferTimeB;
		
		// When both are set the computed sum wins over the stored value; a transfer time of 800 ms
		// and HTTP setup of 120 ms give 920 ms. Null only when the sum cannot be computed and no
		// stored value exists.
		return null;
	}

	/**
	 * @return the type
	 */
	public Integer getType() {
		return (mType != null ? mType : 0);
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		// An unset URL is returned as an empty string rather than null.
		return (mUrl != null ? mUrl : "");
	}

	/**
	 * @return the volume
	 */
	public Long getVolume() {
		return (mVolume != null ? mVolume : 0);
	}
	
	/**
	 * This method is used to merge different HTTP KPI part into a generated one.
	 * @param iElementsToMerge The list of element to merge.
	 */
	public void merge(List<EQHttpKpiPart> iElementsToMerge) {
	
		// Make a copy of the array
		List<EQHttpKpiPart> lElementsToMerge = new ArrayList<EQHttpKpiPart>(iElementsToMerge);
		
		// Compute size
		int lSize = lElementsToMerge.size();
		
		// Percentile are not taken into account
		
		// Nothing to merge
        if(lSize < 1)
            return;

        // Used to be able to add at first time!
        Long lMinServiceAccessB = null;
        // Despite their names these locals hold running sums across all parts, not minimums; they
        // start null so the first value is taken as is. Service access B, IP setup, HTTP setup and
        // release time are read raw, so a part without the value is skipped and not counted;
        // getVolume substitutes 0 for an unset volume.
        Long lMinIpSetupTime = null;
        // Only the six fields handled below are touched; the percentiles and every other field
        // keep this instance's own values. This instance's values take part in the averages only
        // if it is itself in the list. An empty list returns before any field changes, and a null
        // list throws from the ArrayList copy.
        Long lMinHttpSetupTime = null;
        Long lMinTransferTime = null;
        Long lMinReleaseTime = null;
        Long lMinVolume = null;
        String lTerminaisonCode = null;
        int lNbServiceAccessB = 0;
        int lNbIpSetupTime = 0;
        int lNbHttpSetupTime = 0;
        int lNbReleaseTime = 0;

        // Add all Eligible KPI
        for(EQHttpKpiPart lKpiPart : lElementsToMerge) {

            // Copy service access (B)
            if(lKpiPart.getProtoServiceAccessB() != null) {
                lMinServiceAccessB = (lMinServiceAccessB == null ? lKpiPart.getProtoServiceAccessB() : lMinServiceAccessB + lKpiPart.getProtoServiceAccessB());
                lNbServiceAccessB++;
            }

            // Copy IP setup time
            if(lKpiPart.getProtoIpSetupTime() != null) {
                lMinIpSetupTime = (lMinIpSetupTime == null ? lKpiPart.getProtoIpSetupTime() : lMinIpSetupTime + lKpiPart.getProtoIpSetupTime());
                lNbIpSetupTime++;
            }

            // Copy HTTP setup time
            if(lKpiPart.getProtoHttpSetupTime() != null) {
                lMinHttpSetupTime = (lMinHttpSetupTime == null ? lKpiPart.getProtoHttpSetupTime() : lMinHttpSetupTime + lKpiPart.getProtoHttpSetupTime());
                lNbHttpSetupTime++;
            }

            // Copy Transfer time
            if(lKpiPart.getTransferTime() != null)
                lMinTransferTime = (lMinTransferTime == null ? lKpiPart.getTransferTime() : lMinTransferTime + lKpiPart.getTransferTime());

            // Copy Release time
            if(lKpiPart.getProtoReleaseTime() != null) {
                lMinReleaseTime = (lMinReleaseTime == null ? lKpiPart.getProtoReleaseTime() : lMinReleaseTime + lKpiPart.getProtoReleaseTime());
                lNbReleaseTime++;
            }

            // Copy Volume
            if(lKpiPart.getVolume() != null)
                lMinVolume = (lMinVolume == null ? lKpiPart.getVolume() : lMinVolume + lKpiPart.getVolume());

            // Copy Terminaison code
            if(lKpiPart.getTerminaisonCode() != null)
                lTerminaisonCode = (lTerminaisonCode == null ? lKpiPart.getTerminaisonCode() : lTerminaisonCode + " / " + lKpiPart.getTerminaisonCode());

        }

        // Divide all counters and copy aggregated result
        if(lMinServiceAccessB != null)
            mServiceAccessB = (long)( (lMinServiceAccessB + 0.5) / lNbServiceAccessB);

        // Each sum becomes an average over the parts that have the value: 0.5 is added to the sum,
        // the result is divided by that part count and then truncated. For setup times of 100, 101
        // and 103 ms the sum is 304, (304 + 0.5) / 3 is about 101.5, and 101 is stored.
        if(lMinIpSetupTime != null)
            mIpSetupTime = (long)( (lMinIpSetupTime + 0.5) / lNbIpSetupTime);

        // This assignment and the ones for service access B, IP setup and release time run only
        // when at least one part has the value; otherwise this instance's value is kept.
        if(lMinHttpSetupTime != null)
            mHttpSetupTime = (long)( (lMinHttpSetupTime + 0.5) / lNbHttpSetupTime);

        // The divisor here is the full list size, although getTransferTime can return null; a
        // part with neither transfer time counts in the divisor but adds nothing to the sum. Only
        // when every part lacks both is the field left unchanged.
        if(lMinTransferTime != null)
            mTransferTime = (long)( (lMinTransferTime + 0.5) / lSize);

        if(lMinReleaseTime != null)
            mReleaseTime = (long)( (lMinReleaseTime + 0.5) / lNbReleaseTime);

        // Set Volume and terminaisonCode
        mVolume = lMinVolume;
        // Volume is the plain sum across parts, not an average. Non-null terminaison codes are
        // joined in list order with " / " between them; when no part has one the field becomes
        // null, replacing this instance's own code.
        mTerminaisonCode = lTerminaisonCode;

	}

	/**
	 * @param abstractSize the new abstractSize to set
	 */
	public void setAbstractSize(Integer abstractSize) {
		this.mAbstractSize = abstractSize;
	}

	/**
	 * @param avgLatency the new avgLatency to set
	 */
	public void setAvgLatency(Long avgLatency) {
		this.mAvgLatency = avgLatency;
	}

	/**
	 * @param avgThA the new avgThA to set
	 */
	public void setAvgThA(Float avgThA) {
		this.mAvgThA = avgThA;
	}

	/**
	 * @param avgThB the new avgThB to set
	 */
	public void setAvgThB(Float avgThB) {
		this.mAvgThB = avgThB;
	}

	/**
	 * @param direction the new direction to set
	 */
	public void setDirection(Integer direction) {
		this.mDirection = direction;
	}

	/**
	 * @param dnsResolveTime the new dnsResolveTime to set
	 */
	public void setDnsResolveTime(Long dnsResolveTime) {
		this.mDnsResolveTime = dnsResolveTime;
	}

	/**
	 * @param endId the new endId to set
	 */
	public void setEndId(Integer endId) {
		this.mEndId = endId;
	}

	/**
	 * @param extendedCode the new extendedCode to set
	 */
	public void setExtendedCode(Integer extendedCode) {
		this.mExtendedCode = extendedCode;
	}

	/**
	 * @param httpResponseTime the new httpResponseTime to set
	 */
	public void setHttpResponseTime(Long httpResponseTime) {
		this.mHttpResponseTime = httpResponseTime;
	}

	/**
	 * @param httpSetupTime the new httpSetupTime to set
	 */
	public void setHttpSetupTime(Long httpSetupTime) {
		// HTTP setup time also feeds the computed IP service access A, service access A and
		// transfer time B, so changing it changes all three.
		this.mHttpSetupTime = httpSetupTime;
	}
	
	/**
	 * @param ipServiceAccessA the new ipServiceAccessA to set
	 */
	public void setIpServiceAccessA(Long ipServiceAccessA) {
		// This stored value is ignored by the getters whenever both IP setup and HTTP setup time
		// are set.
		this.mIpServiceAccessA = ipServiceAccessA;
	}

	/**
	 * @param ipSetupTime the new ipSetupTime to set
	 */
	public void setIpSetupTime(Long ipSetupTime) {
		this.mIpSetupTime = ipSetupTime;
	}

	/**
	 * @param maxLatency the maxLatency to set
	 */
	public void setMaxLatency(Long maxLatency) {
		this.mMaxLatency = maxLatency;
	}

	/**
	 * @param maxTh the new maxTh to set
	 */
	public void setMaxTh(Float maxTh) {
		this.mMaxTh = maxTh;
	}

	/**
	 * @param minLatency the new minLatency to set
	 */
	public void setMinLatency(Long minLatency) {
		this.mMinLatency = minLatency;
	}

	/**
	 * @param minTh the new minTh to set
	 */
	public void setMinTh(Float minTh) {
		this.mMinTh = minTh;
	}

	/**
	 * @param nbActiveSockets the new nbActiveSockets to set
	 */
	public void setNbActiveSockets(Integer nbActiveSockets) {
		this.mNbActiveSockets = nbActiveSockets;
	}

	/**
	 * @param nbDropSockets the new nbDropSockets to set
	 */
	public void setNbDropSockets(Integer nbDropSockets) {
		this.mNbDropSockets = nbDropSockets;
	}

	/**
	 * @param nbFailSockets the new nbFailSockets to set
	 */
	public void setNbFailSockets(Integer nbFailSockets) {
		this.mNbFailSockets = nbFailSockets;
	}

	/**
	 * @param nbInactiveSockets the new nbInactiveSockets to set
	 */
	public void setNbInactiveSockets(Integer nbInactiveSockets) {
		this.mNbInactiveSockets = nbInactiveSockets;
	}

	/**
	 * @param nbSockets the new nbSockets to set
	 */
	public void setNbSockets(Integer nbSockets) {
		this.mNbSockets = nbSockets;
	}

	/**
	 * @param pdpReleaseTime the new pdpReleaseTime to set
	 */
	public void setPdpReleaseTime(Long pdpReleaseTime) {
		this.mPdpReleaseTime = pdpReleaseTime;
	}

	/**
	 * @param pdpSetupTime the new pdpSetupTime to set
	 */
	public void setPdpSetupTime(Long pdpSetupTime) {
		this.mPdpSetupTime = pdpSetupTime;
	}

	/**
	 * @param percentile the new percentile to set
	 */
	public void setPercentile(EQHttpPercentile percentile) {
		// The field starts as a new instance, so null appears only if passed here; toString then
		// writes the text "null" in that position.
		this.mPercentile = percentile;
	}

	/**
	 * @param releaseTime the new releaseTime to set
	 */
	public void setReleaseTime(Long releaseTime) {
		this.mReleaseTime = releaseTime;
	}

	/**
	 * @param rttSize the new rttSize to set
	 */
	public void setRttSize(Long rttSize) {
		this.mRttSize = rttSize;
	}

	/**
	 * @param rttType the new rttType to set
	 */
	public void setRttType(Integer rttType) {
		this.mRttType = rttType;
	}

    /**
     * @param sample the Sample period
     */
    public void setSample(final Integer sample) {
        mSample = sample;
    }

	/**
	 * @param serviceAccessB the serviceAccessB to set
	 */
	public void setServiceAccessB(Long serviceAccessB) {
		// Service access A is computed from this value plus HTTP setup time, so it becomes null
		// again if this is set to null.
		this.mServiceAccessB = serviceAccessB;
	}

	/**
	 * @param sessionTime the new sessionTime to set
	 */
	public void setSessionTime(Long sessionTime) {
		this.mSessionTime = sessionTime;
	}

	/**
	 * @param terminaisonCode the new terminaisonCode to set
	 */
	public void setTerminaisonCode(String terminaisonCode) {
		this.mTerminaisonCode = terminaisonCode;
	}

	/**
	 * @param timeout the new timeout to set
	 */
	public void setTimeout(Integer timeout) {
		this.mTimeout = timeout;
	}

	/**
	 * @param transferTime the new transferTime to set
	 */
	public void setTransferTime(Long transferTime) {
		// A set transfer time takes precedence over transfer time B in getTransferTime and is
		// added to HTTP setup time in getTransferTimeB.
		this.mTransferTime = transferTime;
	}

	/**
	 * @param transferTimeB the transferTimeB to set
	 */
	public void setTransferTimeB(Long transferTimeB) {
		// Read only as a fallback: in getTransferTime when mTransferTime is null, and in
		// getTransferTimeB when either of its two inputs is missing.
		this.mTransferTimeB = transferTimeB;
	}

	/**
	 * @param type the new type to set
	 */
	public void setType(Integer type) {
		this.mType = type;
	}

	/**
	 * @param url the new url to set
	 */
	public void setUrl(String url) {
		this.mUrl = url;
	}

	/**
	 * @param volume the new volume to set
	 */
	public void setVolume(Long volume) {
		// Stored as given; getProtoVolume and toString divide by 1000, and merge sums the raw
		// values.
		this.mVolume = volume;
	}
	
	/**
	 * The output is one semicolon-separated line whose meaning is fixed by position, so fields
	 * must not be reordered, dropped or added without changing every reader. Service access A is
	 * always written from HTTP setup plus service access B, so the deprecated stored column never
	 * reaches the output.
	 */
	@Override
	public String toString() {
		
		// Volume is written in kilobytes by integer division, so 1999 becomes 1, and zero or
		// negative volume is written as null. Average throughputs, max throughput and all three
		// latencies are also written as null when not positive, but min throughput is written even
		// when it is 0.
		StringBuilder lBuilder = new StringBuilder();
		
		// Append EndId
		StringUtils.appendInteger(mEndId, lBuilder,";");
		// Append Extended Code
		StringUtils.appendInteger(mExtendedCode, lBuilder,";");
		// Append Terminaison
		StringUtils.appendString(mTerminaisonCode, lBuilder,";");
		// Append Direction
		StringUtils.appendInteger(mDirection, lBuilder,";");
		// Append Type
		StringUtils.appendInteger(mType, lBuilder,";");
		// Append Volume kilo bytes !
		StringUtils.appendLong((mVolume != null && mVolume > 0 ? mVolume/1000 : null) , lBuilder,";");
		// Append Min TP
		lBuilder.append(StringUtils.toNullableString(mMinTh != null ? mMinTh : null));lBuilder.append(";");
		// Append AVG TP A
		lBuilder.append(StringUtils.toNullableString(mAvgThA != null && mAvgThA > 0 ? mAvgThA : null));lBuilder.append(";");
		// Append AVG TP B
		lBuilder.append(StringUtils.toNullableString(mAvgThB != null && mAvgThB > 0 ? mAvgThB : null));lBuilder.append(";");
		// Append Max TP
		lBuilder.append(StringUtils.toNullableString(mMaxTh != null && mMaxTh > 0 ? mMaxTh : null));lBuilder.append(";");
		// Append Min Latency
		StringUtils.appendLong((mMinLatency != null && mMinLatency > 0 ? mMinLatency : null), lBuilder,";");
		// Append AVG Latency
		StringUtils.appendLong((mAvgLatency != null && mAvgLatency > 0 ? mAvgLatency : null), lBuilder,";");
		// Append Max Latency
		StringUtils.appendLong((mMaxLatency != null && mMaxLatency > 0 ? mMaxLatency : null), lBuilder,";");
		// Append Percentile
		lBuilder.append(mPercentile);lBuilder.append(";");
		// Append Abstract Size
		StringUtils.appendInteger(mAbstractSize, lBuilder,";");
		// Append URL
		StringUtils.appendString(mUrl, lBuilder,";");
		// Append TimeOut
		StringUtils.appendInteger(mTimeout, lBuilder,";");
		// Append Pdp Setup Time
		StringUtils.appendLong(mPdpSetupTime, lBuilder,";");
		// Append DNS resolve Time
		StringUtils.appendLong(mDnsResolveTime, lBuilder,";");
		// Append IP setup Time
		StringUtils.appendLong(mIpSetupTime, lBuilder,";");
		// Append HTTP setup Time
		lBuilder.append(StringUtils.toNullableString(mHttpSetupTime));lBuilder.append(";");
		// Append Transfer time
		lBuilder.append(StringUtils.toNullableString(getTransferTime()));lBuilder.append(";");
		// Append HTTP Response time
		StringUtils.appendLong(mHttpResponseTime, lBuilder,";");
		// Append Release time
		StringUtils.appendLong(mReleaseTime, lBuilder,";");
		// Append PdpRelease time
		lBuilder.append( StringUtils.toNullableString(mPdpReleaseTime));lBuilder.append(";");
		// Append IP Service Access A
		lBuilder.append((StringUtils.toNullableString(getIpServiceAccessA())));lBuilder.append(";");
		// Append Service Access A
		lBuilder.append((StringUtils.toNullableString(getServiceAccessA())));lBuilder.append(";");
        // Append Service Access B
        lBuilder.append((StringUtils.toNullableString(mServiceAccessB)));lBuilder.append(";");
		// Append Transfer Time B
		lBuilder.append((StringUtils.toNullableString(getTransferTimeB())));lBuilder.append(";");
		// Append Session time
		StringUtils.appendLong(mSessionTime, lBuilder,";");
		// Append rtt Type
		StringUtils.appendInteger(mRttType, lBuilder,";");
		// Append rtt Size
		StringUtils.appendLong(mRttSize, lBuilder,";");
		// Append nbSocket
		StringUtils.appendInteger(mNbSockets, lBuilder,";");
		// Append Nb active sockets
		StringUtils.appendInteger(mNbActiveSockets, lBuilder,";");
		// Append Nb inactive sockets
		StringUtils.appendInteger(mNbInactiveSockets, lBuilder,";");
		// Append Nb failed sockets
		StringUtils.appendInteger(mNbFailSockets, lBuilder,";");
		// Append Nb dropped sockets
		StringUtils.appendInteger(mNbDropSockets, lBuilder,";");
        // Append Sample
        lBuilder.append(StringUtils.toNullableString(mSample));

		// The sample field is appended last with no trailing separator, so a reader splitting on
		// ";" gets one field per value.
		return lBuilder.toString();
	}

}

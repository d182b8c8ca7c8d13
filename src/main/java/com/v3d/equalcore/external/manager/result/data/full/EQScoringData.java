package com.v3d.equalcore.external.manager.result.data.full;

import androidx.annotation.IntDef;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Raw MOS bounds are 1 and 4.4 and rescaled bounds are 0 and 5. EQShooterData shares the raw
 * bounds, but its rescaled minimum is 1.
 */
public interface EQScoringData extends EQCommonData {

	/**
	* The minimum MOS value before rescaling (excluded)
	* @hide
	*/
	public static final float RAW_MIN_MOS_VALUE = 1.0F;

	/**
	* The maximum MOS value before rescaling (excluded)
	* @hide
	*/
	public static final float RAW_MAX_MOS_VALUE = 4.4F;

	/**
	* The minimum MOS value (excluded)
	*/
	public static final float RESCALED_MIN_MOS_VALUE = 0.0F;

	/**
	* The maximum MOS value (excluded)
	*/
	public static final float RESCALED_MAX_MOS_VALUE = 5.0F;
	
	/** Elements used to indicate the direction of the scored test (upload or download) */
	/**
	* Direction is unknown
	*/
	public static final int DIRECTION_UNKNOWN = 0;
	
	/**
	* Direction = upload
	*/
	public static final int DIRECTION_UPLOAD = 1;

	
	/**
	* Direction = download
	*/
	public static final int DIRECTION_DOWNLOAD = 2;

	/**
	* Used to identify a scoring from an unknown module
	*/
	public static final int SCORING_MODULE_UNKNOWN = 0;
	/**
	* Used to identify a scoring from a custom module
	*/
	public static final int SCORING_MODULE_CUSTOM = 1;
	/**
	* Used to identify a MOS scoring from a VoIP module
	*/
	public static final int SCORING_MODULE_VOIP = 2;
	/**
	* Used to identify a MOS scoring from an assignment module
	*/
	public static final int SCORING_MODULE_NETWORK = 3;
	/**
	* Used to identify a MOS scoring from a video streaming module
	*/
	public static final int SCORING_MODULE_VIDEO_STREAMING = 4;
	/**
	* Used to identify a MOS scoring from a TV live module
	*/
	public static final int SCORING_MODULE_TV_LIVE = 5;
	/**
	* Used to identify a MOS scoring from a web module
	*/
	public static final int SCORING_MODULE_WEB = 6;

	/**
	* Used to indicate that the scoring session ended with an unknown value
	*/
	public static final int END_ID_UNKNOWN = 0;
	/**
	* Used to indicate that the scoring session ended well
	*/
	public static final int END_ID_SUCCESS = 1;
	/**
	* Used to indicate that the scoring session failed due to a connection error
	*/
	public static final int END_ID_CAF = 2;
	/**
	* Used to indicate that the scoring session ended due to a drop
	*/
	public static final int END_ID_DROP = 3;
	/**
	* Used to indicate that the scoring session ended due to a cancellation on
	* the part of the user
	*/
	public static final int END_ID_CANCEL = 5;
	
	/**
	 * Used to indicate that the scoring session is based on Shooter application on M-Metrix
	 */
	public static final int SHOOTER_TYPE_SHOOTER = 1;
	
	/**
	 * Used to indicate that the scoring session is based on Flashtest application on M-Metrix
	 */
	public static final int SHOOTER_TYPE_FLASHTEST = 2;
	
	/**
	 * Used to indicate that the scoring session is based on Packet loss application on M-Metrix
	 */
	public static final int SHOOTER_TYPE_PACKET_LOSS = 3;
	
	/**
	 * Used to indicate that the scoring session is based on Score application on M-Metrix
	 */
	public static final int SHOOTER_TYPE_SCORE = 4;

    /**
     * @return active time
     * @hide
     */
    long getActivityTimeA();

    /**
     * @return connect time
     * @hide
     */
    long getSessionTime();

    /**
     * @return termination code associated to scoring session termination
     * @hide
     */
    int getTerminationCode();


	/**
	 * Source retention means these annotations only guide lint, so any int passes at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({
			// DIRECTION_UNKNOWN is listed too, so 0 is a legal direction.
			DIRECTION_UPLOAD, DIRECTION_DOWNLOAD, DIRECTION_UNKNOWN
	})
	@interface Direction {
	}
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({
			// Covers every module code from 0 to 6. A new module constant must be added here as
			// well.
			SCORING_MODULE_UNKNOWN,  SCORING_MODULE_CUSTOM, SCORING_MODULE_VOIP, SCORING_MODULE_NETWORK, SCORING_MODULE_VIDEO_STREAMING, SCORING_MODULE_TV_LIVE, SCORING_MODULE_WEB
	})
	@interface ScoringModule {
	}

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({
			// There is no code 4, and END_ID_CANCEL is 5, so termination codes here are not
			// contiguous.
			END_ID_UNKNOWN, END_ID_SUCCESS,END_ID_CAF, END_ID_DROP,END_ID_CANCEL
	})
	@interface TerminationCode {
	}


	@Retention(RetentionPolicy.SOURCE)
	@IntDef({
			// Values run from 1 to 4 with no zero, so a default int of 0 matches no shooter type.
			SHOOTER_TYPE_SHOOTER, SHOOTER_TYPE_FLASHTEST, SHOOTER_TYPE_PACKET_LOSS, SHOOTER_TYPE_SCORE
	})
	@interface ShooterType {
	}
}

package com.v3d.equalcore.external.manager.result.data.full;

import androidx.annotation.IntDef;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Rescaled MOS bounds here are 1 and 5, unlike the 0 and 5 in EQScoringData. Both share the raw
 * bounds 1 and 4.4, and the other constant values mirror EQScoringData.
 */
public interface EQShooterData extends EQCommonData {

	/**
	* The minimum MOS value before rescaling (excluded)
	* @hide
	*/
	public static final float RAW_MIN_MOS_VALUE = 1F;

	/**
	* The maximum MOS value before rescaling (excluded)
	* @hide
	*/
	public static final float RAW_MAX_MOS_VALUE = 4.4F;

	/**
	* The minimum MOS value (excluded)
	*/
	public static final float RESCALED_MIN_MOS_VALUE = 1F;

	/**
	* The maximum MOS value (excluded)
	*/
	public static final float RESCALED_MAX_MOS_VALUE = 5F;
	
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
    @TerminationCode int getTerminationCode();

	/**
	 * Source-only like the other annotations. DIRECTION_UNKNOWN makes 0 a legal direction.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({
			DIRECTION_UPLOAD, DIRECTION_DOWNLOAD, DIRECTION_UNKNOWN
	})
	@interface Direction {
	}

	/**
	 * Applied to getTerminationCode. It skips 4, because END_ID_CANCEL is 5.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({
			END_ID_UNKNOWN, END_ID_SUCCESS,END_ID_CAF, END_ID_DROP,END_ID_CANCEL
	})
	@interface TerminationCode {
	}

	/**
	 * Shooter type codes run from 1 to 4. Unlike EQScoringData, this interface has no module-code
	 * annotation.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({
			SHOOTER_TYPE_SHOOTER, SHOOTER_TYPE_FLASHTEST, SHOOTER_TYPE_PACKET_LOSS, SHOOTER_TYPE_SCORE
	})
	@interface ShooterType {
	}
}

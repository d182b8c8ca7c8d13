package com.v3d.equalcore.internal.scenario.step.ftp;

/**
 * Exception raised by {@link FtpStepTask} methods 
 */
public class EQFtpException extends Exception {

	/**
	 * Identifies the stage of the FTP step where the failure happened. It is carried alongside the
	 * underlying cause.
	 */
	public enum EQExtendedCode
	{
		/**
		 * Unknwon error
		 */
		UNKNWON,
		/**
		 * PDP Activation failed
		 */
		PDP_FAILED,
		/**
		 * DNS Resolution failed
		 */
		DNS_FAILED,
		/**
		 * Socket creation failed
		 */
		SOCKET_FAILED,
		/**
		 * FTP server could not be reached
		 */
		HTTP_FAILED,
		
		/**
		 * A problem occured during transfer
		 */
		TRANSFER_FAILED,
		
		/**
		 * We could not stop correctly (response was received correctly but maybe a shutdown failed)
		 */
		RELEASE_FAILED,
		
		/**
		 * All transfers where done but PDP could not be released 
		 */
		PDP_RELEASE_FAILED
		
	}
	
	/**
	 * Holds whatever reason was passed to the constructor, including null.
	 */
	public EQExtendedCode mExtendedReason;
	
	/**
	 * Constructor
	 * @param pReason extended reason
	 * @param pCause cause
	 */
	public EQFtpException(EQExtendedCode pReason, 
			              Throwable pCause)
	{
		// The cause is chained, so getCause and the default message come from it.
		super(pCause);
		
		mExtendedReason = pReason;
	}
	
	/**
	 * Get extended reason
	 * @return extended reason
	 */
	public EQExtendedCode getExtendedReason()
	{
		return mExtendedReason;
	}
	

}

package com.v3d.equalcore.internal.scenario.step.http.socket;

/**
 * Exception raised by the HTTP socket tasks; the extended code tells at which stage the transfer failed.
 */
public class EQSocketHttpException extends Exception {

	/**
	 * Stage of the HTTP transfer where the failure happened. Its ordinal is stored as the KPI extended code.
	 */
	public enum ExtendedCode {
		UNKNOWN,
		PDP_FAILED,
		DNS_FAILED,
		SOCKET_FAILED,
		HTTP_FAILED,
		TRANSFER_FAILED,
		RELEASE_FAILED,
		PDP_RELEASE_FAILED
	}

	public final ExtendedCode mExtendedReason;

	public EQSocketHttpException(ExtendedCode reason, Throwable cause) {
		super(cause);
		mExtendedReason = reason;
	}

	public ExtendedCode getExtendedReason() {
		return mExtendedReason;
	}
}

package com.v3d.equalcore.internal.scenario.step.shooter.socket;

/**
 * Failure of a shooter socket task: the stage that failed and, for HTTP failures, the status code and message.
 */
public class ShooterSocketException extends Exception {

    /**
     * Stage of the socket task where the failure happened.
     */
    public enum ExtendedCode {
        RESOLVE_DNS_EXCEPTION,
        RESOLVE_DNS_TIMEOUT,
        OPEN_SOCKET_EXCEPTION,
        OPEN_SOCKET_TIMEOUT,
        HTTP_SETUP_EXCEPTION,
        MSCORE_HEADER_NOT_FOUND,
        TRANSFER_FAILED_EXCEPTION
    }

    public final int httpCode;
    public final String httpMessage;
    public final ExtendedCode extendedReason;

    public ShooterSocketException(ExtendedCode reason, Throwable cause) {
        this(-1, "", reason, cause);
    }

    public ShooterSocketException(int httpCode, String httpMessage, ExtendedCode reason, Throwable cause) {
        super(reason + (httpCode != -1 ? " (" + httpCode + " " + httpMessage + ")" : ""), cause);
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
        this.extendedReason = reason;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getHttpMessage() {
        return httpMessage;
    }

    public ExtendedCode getExtendedReason() {
        return extendedReason;
    }
}

package com.v3d.equalcore.internal.scenario.step.shooter.socket;

/**
 * Outcome of one shooter socket: its final state, the HTTP code and message, the bytes it moved,
 * its connection time and the exception that ended it, if any.
 */
public class ShooterSocketInformation {

    /**
     * Final state of a socket, from the best to the worst (a summary keeps the highest ordinal).
     */
    public enum TransferState {
        TRANSFER_FINISHED,
        ABORTED,
        TRANSFER_EXCEPTION,
        HTTP_SETUP_EXCEPTION,
        MSCORE_HEADER_NOT_FOUND,
        CONNECTION_FAILED_TIMEOUT,
        CONNECTION_FAILED_EXCEPTION,
        DNS_FAILED_TIMEOUT,
        DNS_FAILED_EXCEPTION,
        INVALID_PARAMETERS
    }

    public final TransferState transferState;
    public final int code;
    public final String description;
    public final long duration;
    public final long time;
    public final Throwable exception;

    public ShooterSocketInformation(TransferState transferState, int code, String description, long duration, long time, Throwable exception) {
        this.transferState = transferState;
        this.code = code;
        this.description = description;
        this.duration = duration;
        this.time = time;
        this.exception = exception;
    }

    public TransferState getTransferState() {
        return transferState;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /** The bytes moved by the socket (0: no data activity). */
    public long getDuration() {
        return duration;
    }

    /** When the socket got connected (-1: never). */
    public long getTime() {
        return time;
    }

    public Throwable getException() {
        return exception;
    }
}

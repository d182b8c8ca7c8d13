package com.v3d.equalcore.internal.exception;

/**
 * Failure of an SDK database request.
 */
public class EQEqualSQLException extends EQException {

    public enum EQError {
        WRONG_PARAMETERS,
        FATAL_ERROR,
        MORE_THAN_ONE_RESULT
    }

    public final EQError error;

    public EQEqualSQLException(EQError error, String message) {
        super(message);
        this.error = error;
    }

    public EQEqualSQLException(String message) {
        this(EQError.FATAL_ERROR, message);
    }
}

package com.v3d.equalcore.internal.exception;

/**
 * Functional failure (a rule or a state refuses the call) carrying an error code.
 */
public class EQFunctionalException extends EQException {

    public EQFunctionalException(int code, String message) {
        super(message);
        mCodeError = code;
    }

    public EQFunctionalException(int code, Throwable cause) {
        super(cause);
        mCodeError = code;
    }

    public EQFunctionalException(int code, String message, Throwable cause) {
        super(message, cause);
        mCodeError = code;
    }
}

package com.v3d.equalcore.internal.exception;

/**
 * Technical failure (storage, network, database...) carrying an error code.
 */
public class EQTechnicalException extends EQException {

    public EQTechnicalException(int code, String message) {
        super(message);
        mCodeError = code;
    }

    public EQTechnicalException(int code, Throwable cause) {
        super(cause);
        mCodeError = code;
    }

    public EQTechnicalException(int code, String message, Throwable cause) {
        super(message, cause);
        mCodeError = code;
    }
}

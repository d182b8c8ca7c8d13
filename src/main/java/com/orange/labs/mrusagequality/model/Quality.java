package com.orange.labs.mrusagequality.model;

/**
 * Enum to hold the usage quality
 */
public enum Quality {
    /**
     * Gson matches JSON values to these constant names, so UNKNOW must keep this spelling.
     */
    UNKNOW,
    NOT_COMPUTED,
    BAD,
    MEDIUM,
    GOOD
}

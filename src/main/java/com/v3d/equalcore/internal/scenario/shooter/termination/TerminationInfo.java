/*
 * Immutable pair of a termination code and message; the evaluators here use 1 only with "OK", and
 * 2, 3 or 5 otherwise.
 */
package com.v3d.equalcore.internal.scenario.shooter.termination;

public final class TerminationInfo {

    public final int code;
    public final String message;

    public TerminationInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Enumerates four NR states, each with a fixed integer code (NONE is -1, the others 1 to 3) and an
 * "nrState=NAME" label returned by getTextValue.
 */
package com.orange.labs.mrnetworkcore.tools;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum NrState {
    NONE(-1),
    RESTRICTED(1),
    NOT_RESTRICTED(2),
    CONNECTED(3);

    public static final Companion Companion = new Companion(null);
    public final int value;

    NrState(int value) {
        this.value = value;
    }

    /**
     * All four constants are covered, so the default branch, which throws Kotlin's
     * no-branch-matched error, is never reached.
     */
    public final String getTextValue() {
        switch (this) {
            case NONE:
                return "nrState=NONE";
            case RESTRICTED:
                return "nrState=RESTRICTED";
            case NOT_RESTRICTED:
                return "nrState=NOT_RESTRICTED";
            case CONNECTED:
                return "nrState=CONNECTED";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}

/*
 * Lists the same four NR states and integer codes as NrState, without labels.
 */
package com.orange.labs.mrnetworkcore.tools;

public enum NrStatus {

    NONE(-1),
    RESTRICTED(1),
    NOT_RESTRICTED(2),
    CONNECTED(3);

    public final int value;

    NrStatus(int value) {
        this.value = value;
    }

}

package com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2;

/**
 * Radio readings as collected by the radio monitors.
 */
public final class RawRadio {

    /** Android API the cell was read from; the ordinal is stored and sent. */
    public enum Source {
        NOT_AVAILABLE, CELL_INFO, CELL_LOCATION, CELL_LOCATION_SIGNAL_STRENGTH, MULTIPLE
    }

    private RawRadio() {
    }
}

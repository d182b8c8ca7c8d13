/*
 * Accepts LTE RSSI readings from -113 to -51 dBm, bounds included. The Object overload converts
 * any Number with intValue(), and the session argument is ignored.
 */
package com.v3d.android.library.radio.radio.processing.validators.lte;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LteRssiDbmValidator<S> implements IndicatorValidator {

    public static final int MIN_RSSI = -113;
    public static final int MAX_RSSI = -51;

    /**
     * The companion holds no state; its marker constructor only delegates to the no-argument one.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isValid(Object value, Object session) {
        // A null value throws NullPointerException and a non-Number throws ClassCastException;
        // neither returns false.
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        return MIN_RSSI <= value && MAX_RSSI >= value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

}

/*
 * Validates a WCDMA RSSI reading in dBm against an inclusive range that depends on the text of its
 * source. The range is -113 to -51 normally, or the parent's wider -113 to -44 when that text
 * contains "gw".
 */
package com.v3d.android.library.radio.radio.processing.validators.wcdma;

import com.v3d.android.library.radio.radio.processing.validators.wcdma.exceptions.WcdmaRssiDbmGwHuaweiValidator;

/**
 * Input range [minRssi, MAX_RSSI]; sources containing "gw" use the range of the parent validator.
 */
public final class WcdmaRssiDbmValidator<S> extends WcdmaRssiDbmGwHuaweiValidator {
    public static final int MAX_RSSI = -51;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }
    }

    @Override
    public boolean isValid(Object value, Object source) {
        return isValid(((Number) value).intValue(), (S) source);
    }

    @Override
    public boolean isValid(int value, Object source) {
        String text = String.valueOf(source);
        boolean valid = false;
        // A null source becomes the text "null", so it takes the narrower range.
        if (!text.contains("gw")) {
            // For example, -48 fails here but passes for a "gw" source.
            if (getMinRssi() <= value && MAX_RSSI >= value) {
                valid = true;
            }
        } else {
            valid = super.isValid(value, source);
        }
        return valid;
    }

}

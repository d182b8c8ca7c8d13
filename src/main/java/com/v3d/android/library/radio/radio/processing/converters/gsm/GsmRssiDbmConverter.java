/*
 * Maps GSM-style readings to negative values. 99 and negative values become null, 0..31 follow
 * -113 + 2n, and any other value falls back to the parent's division by -10.
 */
package com.v3d.android.library.radio.radio.processing.converters.gsm;

public class GsmRssiDbmConverter<S> extends GsmRssiDbmNegativeConverter<S> {
    @Override
    public Integer convert(int initialValue, S source) {
        if (initialValue == 99 || initialValue < 0)
            return null;
        // For example, 15 gives -113 + 30 = -83, and 31 gives -51.
        if (initialValue <= 31)
            return -113 + initialValue * 2;
        // The parent divides by -10, so 850 gives -85.
        return super.convert(initialValue, source);
    }
}

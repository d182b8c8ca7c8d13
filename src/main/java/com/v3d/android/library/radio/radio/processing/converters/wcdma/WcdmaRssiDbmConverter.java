/*
 * Turns a raw RSSI reading into dBm, and falls back to the parent's divide-by-minus-ten rule above
 * 31.
 */
package com.v3d.android.library.radio.radio.processing.converters.wcdma;

/**
 * WCDMA RSSI indicator converter.
 */
public class WcdmaRssiDbmConverter<S> extends WcdmaRssiDbmNegativeConverter<S> {

    @Override
    public Integer convert(int value, S source) {
        // 99 and negatives give null; 0-31 map linearly, so 10 gives 2*10-113 = -93.
        if (value != 99 && value >= 0) {
            return ((value <= 31) ? Integer.valueOf(2 * value - 113) : super.convert(value, source));
        } else {
            return null;
        }


    }
}

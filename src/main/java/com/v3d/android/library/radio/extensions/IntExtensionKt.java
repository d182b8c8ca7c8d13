/*
 * Zero-pads a non-negative int to a minimum width, for example pad(42, 5) gives "00042"; negative
 * values come back unpadded.
 */
package com.v3d.android.library.radio.extensions;

import java.util.Arrays;

public final class IntExtensionKt {
    public static final String pad(int value, int length) {
        if (value >= 0) {
            String format = String.format("%1$" + length + "s", Arrays.copyOf(new Object[]{Integer.valueOf(value)}, 1));
            return format.replace(' ', '0');
        }
        return String.valueOf(value);
    }
}

/*
 * Divides a reading that comes with a SignalStrength source by 10 and truncates toward zero. The
 * boxed convert unboxes the value and forwards it to the int overload.
 */
package com.v3d.android.library.radio.radio.processing.converters.lte;

import android.telephony.SignalStrength;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

public final class LteSignalStrengthSnrConverter implements IndicatorConverter<SignalStrength, Integer, Integer> {

    // Boxed entry point; delegates to the primitive overload
    @Override
    public Integer convert(Integer initialValue, SignalStrength source) {
        return convert(initialValue.intValue(), source);
    }

    public Integer convert(int initialValue, SignalStrength source) {
        // Integer division after the cast: 125 gives 12, and -35 gives -3.
        return (int) (initialValue / 10.0);
    }
}

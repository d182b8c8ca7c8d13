/*
 * Turns a CharSequence indicator into a String by calling toString(). The source argument is not
 * read, and a null value throws NullPointerException.
 */
package com.v3d.android.library.radio.radio.processing.converters.abstracts;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;

public final class CharSequenceToStringConverter<S> implements IndicatorConverter<S, CharSequence, String> {
    @Override
    public String convert(CharSequence initialValue, S source) {
        return initialValue.toString();
    }
}

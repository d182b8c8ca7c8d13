/*
 * Accepts a String indicator only when it is non-empty and ignores the source argument; a null
 * string would throw on length().
 */
package com.v3d.android.library.radio.radio.processing.validators;

import androidx.annotation.NonNull;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

public final class AutoStringValidator<S> implements IndicatorValidator<S, String> {

    @Override
    public boolean isValid(@NonNull String data, S source) {
        return data.length() > 0;
    }
}

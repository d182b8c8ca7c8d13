/*
 * Accepts every int except Integer.MAX_VALUE, with no range bounds. Unboxing uses intValue(), so a
 * Long of 2147483647 fails, but 2147483648 wraps to Integer.MIN_VALUE and passes.
 */
package com.v3d.android.library.radio.radio.processing.validators.tdscdma;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

public final class TdscdmaUarfcnValidator<S> implements IndicatorValidator {

    @Override
    public boolean isValid(Object value, Object session) {
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        return value != Integer.MAX_VALUE;
    }
}

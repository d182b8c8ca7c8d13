/*
 * Adapts the untyped validator interface to an int check on numeric values; every value passes.
 */
package com.v3d.android.library.core.provider.extractor.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class AutoIntegerValidator<S> implements IndicatorValidator {

    @Override
    @SuppressWarnings("unchecked")
    public boolean isValid(Object value, Object source) {

        // A non-Number value throws ClassCastException and a null value throws
        // NullPointerException before the int overload runs.
        return isValid(((Number) value).intValue(), (S) source);
    }

    public boolean isValid(int value, S source) {

        // Always true.
        return true;
    }
}

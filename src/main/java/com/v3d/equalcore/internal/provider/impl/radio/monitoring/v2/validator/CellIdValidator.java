/*
 * Accepts a cell id only when it lies strictly between 0 and 65535; the parent is ignored.
 */
package com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.validator;

import com.v3d.equalcore.internal.indicator.IndicatorValidator2;

/**
 * Cell Id Validator
 *
 */
public class CellIdValidator<S> implements IndicatorValidator2<S, Integer> {

    @Override
    public boolean validate(Integer value, S parent) {
        // Both bounds are excluded, so 0 and 65535 fail.
        return (value < 65535 && value > 0);
    }
}

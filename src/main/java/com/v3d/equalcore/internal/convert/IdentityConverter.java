package com.v3d.equalcore.internal.convert;

import com.v3d.equalcore.internal.indicator.IndicatorConverter2;

/**
 * Converter that hands the extracted value on unchanged (a value not of the output type gives
 * null).
 */
public class IdentityConverter<S, I, O> implements IndicatorConverter2<S, I, O> {

    @SuppressWarnings("unchecked")
    @Override
    public O convert(I rawValue, S from) {
        try {
            return (O) rawValue;
        } catch (ClassCastException e) {
            return null;
        }
    }
}

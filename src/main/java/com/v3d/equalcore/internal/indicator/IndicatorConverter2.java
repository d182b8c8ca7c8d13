package com.v3d.equalcore.internal.indicator;

/**
 * Interface which provide a way to convert a raw system value to our library value
 * @param <S> type of subject
 * @param <I> Raw value from System
 * @param <O> Handled value from our sdk
 */
public interface IndicatorConverter2<S, I, O> {
    /**
     * Indicator calls this only with a non-null rawValue. Returning null makes it move on to the
     * next extractor.
     */
    O convert(I rawValue, S from);
}

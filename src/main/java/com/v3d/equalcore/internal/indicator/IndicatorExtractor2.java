package com.v3d.equalcore.internal.indicator;

/**
 *
 * Interface which provide way to extract information from our object and give back
 * system raw value to our parser
 * @param <S> type of subject
 * @param <O> Raw value which come from system
 */
public interface IndicatorExtractor2<S, O> {
    /**
     * Returning null skips conversion and validation for this strategy, and the next extractor is
     * tried.
     */
    O extract(S from);
}

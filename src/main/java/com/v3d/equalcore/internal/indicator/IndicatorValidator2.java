package com.v3d.equalcore.internal.indicator;

/**
 * Interface use for validating converted value against our object.
 * Used in specification see {@link Indicator#Indicator(java.util.List, java.util.List, IndicatorValidator2)}
 * @param <S> type of subject
 * @param <O> type of converted value
 */
public interface IndicatorValidator2<S, O> {
    /**
     * Called for every non-null converted value, so an Indicator needs a non-null validator.
     * Returning false drops the value.
     */
    boolean validate(O value, S from);
}

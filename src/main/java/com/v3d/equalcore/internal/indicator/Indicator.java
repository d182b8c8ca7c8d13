package com.v3d.equalcore.internal.indicator;

import com.v3d.equalcore.internal.convert.IdentityConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Indicator which holds all strategies to get a field for an object
 *
 * Strategies are tried in order, so the first is more "valuable", that is to say
 * more focused on relevant value for us than any other following. The first one
 * whose extracted value converts and validates to a non-null result is kept.
 *
 * @param <S> type of subject
 * @param <I> type of raw extracted value
 * @param <O> type of result
 */
@SuppressWarnings("unused")
public abstract class Indicator<S, I, O> {

    /**
     * All extractors extract an I value from the subject
     */
    public final List<? extends IndicatorExtractor2<S,I>> extractors;
    /**
     * All converters convert I feature to O
     */
    public final List<? extends IndicatorConverter2<S, I, O>> converters;
    /**
     * Validates the converted result
     */
    public final IndicatorValidator2<S, O> validator;
    /**
     * Result of evaluation
     */
    public O result;


    /**
     * Converter i pairs with extractor i by index. A null converters list means an
     * IdentityConverter is used for every extractor. The lists are kept by reference, not copied.
     */
    public Indicator(final List<? extends IndicatorExtractor2<S,I>> extractors, final List<? extends IndicatorConverter2<S, I, O>> converters, final IndicatorValidator2<S, O> validator) {
        new ArrayList<>();
        if(converters != null && converters.size() != extractors.size()) {
            throw new IllegalArgumentException("You must provide as many IndicatorConverter as IndicatorExtractor or pass null");
        }
        this.extractors = extractors;
        this.converters = converters;
        this.validator = validator;
    }


    /**
     * Synchronized so only one evaluation writes result at a time. A null subject or a skipped
     * indicator returns the previous result unchanged.
     */
    public synchronized O evaluate(final S from) {
        if(from == null || isSkipped()) {
            return result;
        }

        O temp = null;
        for (int i = 0; i < extractors.size(); i++) {

            IndicatorExtractor2<S, I> extractor = extractors.get(i);
            IndicatorConverter2<S, I, O> converter = (converters != null) ? converters.get(i) : new IdentityConverter<S, I, O>();

            I input = extractInput(extractor, from);
            // A null extracted value or a null converter result becomes null here, and validation
            // is then skipped.
            temp = convertValue(converter, from, input);
            temp = validateResult(validator, from, temp);

            // If we have a valid one stop here
            if (temp != null) {
                break;
            }

        }

        // Affect the result
        result = temp;

        return result;
    }

    private I extractInput(IndicatorExtractor2<S, I> extractor, S from) {
        return (from != null && extractor != null) ? extractor.extract(from) : null;
    }

    private O convertValue(IndicatorConverter2<S, I, O> converter, S from, I toConvert) {
        return (toConvert != null && converter != null) ? converter.convert(toConvert, from) : null;
    }

    private O validateResult(IndicatorValidator2<S, O> validator, S from, O result) {
        return (result != null && validator.validate(result, from)) ? result : null;
    }

    /**
     * Returns the last evaluation without running a new one. It is null before the first evaluate.
     */
    public O getResult() {
        return result;
    }

    /**
     * Method to know if the Indicator has to be skipped.
     * If it has to be skipped it does not performs the evaluation but returns only the
     * result which is kept in memory. This result should be null in order to preserve consistency
     *
     * Note that deriving classes should override this method in order to customize the
     * implementation
     *
     * @return {@code true} if the indicator must be skipped. {@code false} otherwise.
     */
    public boolean isSkipped() {

        return false;
    }
}

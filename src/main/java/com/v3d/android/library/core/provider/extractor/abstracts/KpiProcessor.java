package com.v3d.android.library.core.provider.extractor.abstracts;

import com.v3d.android.library.core.provider.extractor.converter.AutoIndicatorConverter;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class KpiProcessor<S, I, O> {

    /**
     * Tried in list order; the extractor at index i is paired with the converter at index i.
     */
    public final List<IndicatorExtractor<S, I>> indicatorExtractors;
    /**
     * Either null, so that every extractor uses the automatic converter, or one entry per
     * extractor; a null entry also falls back to the automatic converter.
     */
    public final List<IndicatorConverter<S, I, O>> indicatorConverters;
    public final IndicatorValidator<S, O> indicatorValidator;

    /**
     * Last processed result; null before the first process call and after a call in which no
     * attempt succeeded.
     */
    public O value;

    /**
     * When true, process skips extraction and returns the cached value unchanged.
     */
    public boolean isAnonymous;

    public List<? extends KpiProcessor<S, ?, ?>> dependencies;

    public KpiProcessor(IndicatorExtractor<S, I> indicatorExtractor,
                        IndicatorConverter<S, I, O> indicatorConverter,
                        IndicatorValidator<S, O> indicatorValidator) {
        // A null converter becomes a null list here, so the single extractor uses the automatic
        // converter.
        this(CollectionsKt.listOf(checkNotNull(indicatorExtractor, "indicatorExtractor")),
                indicatorConverter != null ? CollectionsKt.listOf(indicatorConverter) : null,
                checkNotNull(indicatorValidator, "indicatorValidator"));
    }

    public KpiProcessor(IndicatorExtractor<S, I> indicatorExtractor,
                        IndicatorValidator<S, O> indicatorValidator) {
        this(CollectionsKt.listOf(checkNotNull(indicatorExtractor, "indicatorExtractor")),
                null,
                checkNotNull(indicatorValidator, "indicatorValidator"));
    }

    public KpiProcessor(List<? extends IndicatorExtractor<S, I>> indicatorExtractor,
                        IndicatorValidator<S, O> indicatorValidator) {
        this(checkNotNull(indicatorExtractor, "indicatorExtractors"),
                null,
                checkNotNull(indicatorValidator, "indicatorValidator"));
    }

    public KpiProcessor(List<? extends IndicatorExtractor<S, I>> indicatorExtractors, List<? extends IndicatorConverter<S, I, O>> indicatorConverters, IndicatorValidator<S, O> indicatorValidator) {
        if (indicatorExtractors == null) {
            Intrinsics.checkNotNullParameter(null, "indicatorExtractors");
            throw null;
        }
        if (indicatorValidator == null) {
            Intrinsics.checkNotNullParameter(null, "indicatorValidator");
            throw null;
        }
        // Unchecked casts store the caller's lists as they are, without copying them.
        this.indicatorExtractors = (List<IndicatorExtractor<S, I>>) (List) indicatorExtractors;
        this.indicatorConverters = (List<IndicatorConverter<S, I, O>>) (List) indicatorConverters;
        this.indicatorValidator = indicatorValidator;
        this.dependencies = new ArrayList<>();
        List<IndicatorConverter<S, I, O>> converters = this.indicatorConverters;
        // Throws only when converters is non-null and its size differs from the number of
        // extractors, for example 2 extractors with 1 converter; a null converter list or equal
        // sizes pass.
        if ((!(converters != null && converters.size() != this.indicatorExtractors.size())) == false) {
            throw new IllegalArgumentException("You must provide as many IndicatorConverter as IndicatorExtractor or pass null".toString());
        }
    }

    /**
     * Skips the converter and yields null when extraction produced nothing.
     */
    private final O convert(IndicatorConverter<S, I, O> indicatorConverter, S source, I extracted) {
        if (extracted == null || indicatorConverter == null) {
            return null;
        }
        return indicatorConverter.convert(extracted, source);
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public final List<KpiProcessor<S, ?, ?>> getDependencies() {
        return (List<KpiProcessor<S, ?, ?>>) (List) this.dependencies;
    }

    public final List<IndicatorConverter<S, I, O>> getIndicatorConverters() {
        return this.indicatorConverters;
    }

    public final List<IndicatorExtractor<S, I>> getIndicatorExtractors() {
        return this.indicatorExtractors;
    }

    public final IndicatorValidator<S, O> getIndicatorValidator() {
        return this.indicatorValidator;
    }

    public final O getValue() {
        return this.value;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    /**
     * A null source gives null without calling the extractor.
     */
    private final I extract(IndicatorExtractor<S, I> indicatorExtractor, S source) {
        if (source == null || indicatorExtractor == null) {
            return null;
        }
        return indicatorExtractor.extract(source);
    }

    /**
     * Synchronized, so concurrent calls on one processor run one at a time. Example: with
     * extractors A and B, if A's converted value is rejected by the validator, B is tried; if B's
     * value is valid it is stored and returned, and if not, value becomes null.
     */
    public final synchronized O process(S source) {
        if (source != null && !isAnonymous()) {
            O result = null;
            int size = this.indicatorExtractors.size();
            for (int i = 0; i < size; i++) {
                IndicatorExtractor<S, I> indicatorExtractor = this.indicatorExtractors.get(i);
                List<IndicatorConverter<S, I, O>> indicatorConverters = this.indicatorConverters;
                IndicatorConverter<S, I, O> indicatorConverter;
                // Fall back to automatic conversion when no converter is given for this extractor
                if (indicatorConverters == null || (indicatorConverter = indicatorConverters.get(i)) == null) {
                    indicatorConverter = new AutoIndicatorConverter<>();
                }
                result = validate(this.indicatorValidator, source, convert(indicatorConverter, source, extract(indicatorExtractor, source)));
                if(result != null) {
                    break;
                }
            }
            // Reached only for a non-null source when the processor is not anonymous, so a run in
            // which every attempt fails replaces any earlier value with null.
            this.value = result;
        }
        return this.value;
    }

    /**
     * The validator is called only for non-null converted values.
     */
    private final O validate(IndicatorValidator<S, O> indicatorValidator, S source, O converted) {
        if (converted == null) {
            return null;
        }
        return indicatorValidator.isValid(converted, source) ? converted : null;
    }

    /**
     * Replaces the list reference, so the default empty list is discarded.
     */
    public final void setDependencies(List<? extends KpiProcessor<S, ?, ?>> list) {
        if (list == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.dependencies = list;
    }

    public final void setValue(O o) {
        this.value = o;
    }

    private static <T> T checkNotNull(T value, String msg) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(null, msg);
            throw null;
        }
        return value;
    }
}

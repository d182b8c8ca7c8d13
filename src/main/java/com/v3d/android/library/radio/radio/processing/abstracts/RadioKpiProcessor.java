package com.v3d.android.library.radio.radio.processing.abstracts;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.core.provider.extractor.abstracts.KpiProcessor;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A thin subclass of KpiProcessor that null-checks the required arguments before delegating.
 * Converters are the only optional part.
 */
public final class RadioKpiProcessor<S, I, O> extends KpiProcessor<S, I, O> {

  public RadioKpiProcessor(IndicatorExtractor<S, I> indicatorExtractor, IndicatorConverter<S, I, O> indicatorConverter, IndicatorValidator<S, O> indicatorValidator) {
    // Both null checks run before the delegating call. A null converter is passed on as a null
    // list rather than wrapped by CollectionsKt.listOf.
    this(CollectionsKt.listOf(requireNonNullParam(indicatorExtractor, "indicatorExtractor")), indicatorConverter != null ? CollectionsKt.listOf(indicatorConverter) : null, requireNonNullParam(indicatorValidator, "indicatorValidator"));
  }

  public RadioKpiProcessor(List<? extends IndicatorExtractor<S, I>> indicatorExtractors, List<? extends IndicatorConverter<S, I, O>> indicatorConverters, IndicatorValidator<S, O> indicatorValidator) {
    super((List)requireNonNullParam(indicatorExtractors, "indicatorExtractors"), indicatorConverters, (IndicatorValidator)requireNonNullParam(indicatorValidator, "indicatorValidator"));
  }

  public RadioKpiProcessor(IndicatorExtractor<S, I> indicatorExtractor, IndicatorValidator<S, O> indicatorValidator) {
    this(indicatorExtractor, null, indicatorValidator);
  }

  public RadioKpiProcessor(List<? extends IndicatorExtractor<S, I>> indicatorExtractors, IndicatorValidator<S, O> indicatorValidator) {
    this(indicatorExtractors, null, indicatorValidator);
  }

  // Default-argument constructor: bit 2 of the mask replaces the converter with null.
  public RadioKpiProcessor(IndicatorExtractor indicatorExtractor, IndicatorConverter indicatorConverter, IndicatorValidator indicatorValidator, int mask, DefaultConstructorMarker defaultConstructorMarker) {
    this(indicatorExtractor, (mask & 2) != 0 ? null : indicatorConverter, indicatorValidator);
  }

  // Default-argument constructor: bit 2 of the mask replaces the converter list with null.
  public RadioKpiProcessor(List indicatorExtractors, List indicatorConverters, IndicatorValidator indicatorValidator, int mask, DefaultConstructorMarker defaultConstructorMarker) {
    this(indicatorExtractors, (mask & 2) != 0 ? null : indicatorConverters, indicatorValidator);
  }

  /**
   * Returns value unchanged when it is non-null, so it never yields null. Otherwise throw null ends
   * the call with a NullPointerException if the call before it returns.
   */
  private static <V> V requireNonNullParam(V value, String paramName) {
    if (value != null) {
      return value;
    }
    Intrinsics.checkNotNullParameter(null, paramName);
    throw null;
  }
}

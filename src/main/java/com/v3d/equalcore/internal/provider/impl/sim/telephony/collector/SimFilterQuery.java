package com.v3d.equalcore.internal.provider.impl.sim.telephony.collector;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.indicator.Indicator;
import com.v3d.equalcore.internal.indicator.IndicatorConverter2;
import com.v3d.equalcore.internal.indicator.IndicatorExtractor2;
import com.v3d.equalcore.internal.indicator.IndicatorValidator2;

import java.util.List;

/**
 * This class describe an enhancement for {@link Indicator}.<br/>
 * The {@link SimFilterQuery} add the anonymous filter to object.<br/>
 * a <b>S</b> is the record class.<br/>
 * a <b>I</b> is the intermediate result.<br/>
 * a <b>O</b> is the result class.
 */
public class SimFilterQuery<S, I, O> extends Indicator<S, I, O> {

    /**
     * Filter for anonymous Sim
     */
    public final KpiAnonymousFilter filter;

    /**
     * Constructor
     *
     * @param extractors The extractors
     * @param validator  The validator
     */
    public SimFilterQuery(List<? extends IndicatorExtractor2<S, I>> extractors, IndicatorValidator2<S, O> validator) {
        // Neither converters nor a filter: both reach the four-argument constructor as null.
        this(extractors, null, validator, null);
    }

    /**
     * Constructor
     *
     * @param extractors The extractors
     * @param converters The converters
     * @param validator  The validator
     */
    public SimFilterQuery(List<? extends IndicatorExtractor2<S, I>> extractors, List<? extends IndicatorConverter2<S, I, O>> converters, IndicatorValidator2<S, O> validator) {
        // No anonymous filter is given, so filter stays null.
        this(extractors, converters, validator, null);
    }

    /**
     * Constructor
     *
     * @param extractors The extractors
     * @param validator  The validator
     * @param filter     Anonymous Filter
     */
    public SimFilterQuery(List<? extends IndicatorExtractor2<S, I>> extractors, IndicatorValidator2<S, O> validator, KpiAnonymousFilter filter) {
        // No converters: null is passed on to the base Indicator.
        this(extractors, null, validator, filter);
    }

    /**
     * Constructor
     *
     * @param extractors The extractors
     * @param converters The converters
     * @param validator  The validator
     * @param filter     Anonymous Filter
     */
    public SimFilterQuery(List<? extends IndicatorExtractor2<S, I>> extractors, List<? extends IndicatorConverter2<S, I, O>> converters, IndicatorValidator2<S, O> validator, KpiAnonymousFilter filter) {
        // Every other constructor funnels here, so filter is the only state this class adds to
        // Indicator. It is final, set once, and may be null.
        super(extractors, converters, validator);
        this.filter = filter;
    }
}

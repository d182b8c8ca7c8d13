package com.v3d.equalcore.internal.indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which hold all indicator which is Linked to objectClass
 *
 * @param <T> Which object will be evaluated
 * @param <P> evaluator
 *
 */
public abstract class IndicatorContainer<P extends Indicator<T, ?, ?>, T> {

    /** All indicators*/
    public final List<P> items;

    public IndicatorContainer() {
        items = new ArrayList<>();
    }

    /**
     * Null indicators are ignored. Duplicates are kept, in insertion order.
     */
    public void addIndicator(P indicator) {
        if(indicator != null) {
            items.add(indicator);
        }
    }

    /**
     * Returns the live list, so changes made through it affect the container.
     */
    public List<P> getIndicators() {
        return items;
    }
}

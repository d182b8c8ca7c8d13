/*
 * Holds an ordered list of KPI processors for one source type and counts how many of them
 * currently have a value; add ignores null.
 */
package com.v3d.android.library.core.provider.extractor.abstracts;

import java.util.ArrayList;
import java.util.List;

public abstract class SourceExtractor<P extends KpiProcessor<T, ?, ?>, T> {
    public final List<P> processors = new ArrayList<>();

    public final void add(P processor) {
        if (processor != null) {
            processors.add(processor);
        }
    }

    /**
     * Counts processors whose cached value is non-null; for example, three processors with one
     * still unset give 2.
     */
    public final int countAvailableKPIs() {
        int i = 0;
        for (P processor : processors) {
            i += processor.getValue() != null ? 1 : 0;
        }
        return i;
    }

    public final List<P> getProcessors() {
        return processors;
    }
}

/*
 * Accepts NR PCI values using the private MIN_PCI and MAX_PCI bounds. The Object overload unboxes
 * any Number with intValue(), and the session is not consulted.
 */
package com.v3d.android.library.radio.radio.processing.validators.nr;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NrPciValidator<S> implements IndicatorValidator {

    public static final int MIN_TAC = 0;
    public static final long MAX_TAC = 65535L;

    private static final int MIN_PCI = 0;
    private static final int MAX_PCI = 1007;

    /**
     * This companion is built by passing a bare null, which resolves to the marker constructor
     * because it is the only one-argument constructor.
     */
    public static final Companion Companion = new Companion(null);

    @Override
    public boolean isValid(Object value, Object session) {
        // A Double of 1007.9 truncates to 1007 and passes.
        return isValid(((Number) value).intValue(), (S) session);
    }

    public boolean isValid(int value, S session) {
        // Accepts 0 to 1007 inclusive, using the MIN_PCI and MAX_PCI constants declared in this
        // class. Negative values and 1008 fail.
        return MIN_PCI <= value && MAX_PCI >= value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

/*
 * Abstract base for SIM extractors like SimReflectionExtractor, but its ReflectionHelper is
 * wildcard-typed, so it is not tied to TelephonyManager. Subclasses still implement extract on a
 * TelephonyManagerWrapper.
 */
package com.v3d.android.library.radio.sim.processing.extractors.reflection;

import android.content.Context;

import com.v3d.android.library.core.reflection.ReflectionHelper;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimExtractor;

public abstract class SimReflectionSubscriptionExtractor<O> extends SimExtractor<O> {

    public static final Companion Companion = new Companion();
    public static final Class<?>[] PARAMETERS_SINGLE_INT = {int.class};
    public static final Class<?>[] PARAMETERS_SINGLE_LONG = {long.class};

    /**
     * Wildcard type: callers may pass a helper for any reflected class, and each subclass must
     * work with the class its helper targets.
     */
    public final ReflectionHelper<?> reflectionHelper;

    public SimReflectionSubscriptionExtractor(Context context, ReflectionHelper<?> reflectionHelper) {
        super(context);
        this.reflectionHelper = reflectionHelper;
    }

    public final ReflectionHelper<?> getReflectionHelper() {
        return this.reflectionHelper;
    }

    @Override
    public abstract O extract(TelephonyManagerWrapper source);

    /**
     * Static accessor holder whose getters return the same outer arrays, not copies.
     */
    public static final class Companion {
        public Companion() {
        }

        public final Class<?>[] getPARAMETERS_SINGLE_INT() {
            return SimReflectionSubscriptionExtractor.PARAMETERS_SINGLE_INT;
        }

        public final Class<?>[] getPARAMETERS_SINGLE_LONG() {
            return SimReflectionSubscriptionExtractor.PARAMETERS_SINGLE_LONG;
        }
    }
}

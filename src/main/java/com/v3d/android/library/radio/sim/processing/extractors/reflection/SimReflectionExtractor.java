/*
 * Abstract base for SIM extractors that read values through a ReflectionHelper typed to
 * TelephonyManager. Subclasses implement extract on a TelephonyManagerWrapper and hold the helper
 * given at construction. Shared parameter-type arrays are available for one-argument lookups.
 */
package com.v3d.android.library.radio.sim.processing.extractors.reflection;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.reflection.ReflectionHelper;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimExtractor;

public abstract class SimReflectionExtractor<O> extends SimExtractor<O> {

    public static final Companion Companion = new Companion();
    /**
     * Parameter-type arrays for a method taking one int or one long; they are static and shared by
     * every subclass.
     */
    public static final Class<?>[] PARAMETERS_SINGLE_INT = {int.class};
    public static final Class<?>[] PARAMETERS_SINGLE_LONG = {long.class};

    public final ReflectionHelper<TelephonyManager> reflectionHelper;

    public SimReflectionExtractor(Context context, ReflectionHelper<TelephonyManager> reflectionHelper) {
        super(context);
        this.reflectionHelper = reflectionHelper;
    }

    public final ReflectionHelper<TelephonyManager> getReflectionHelper() {
        return this.reflectionHelper;
    }

    @Override
    public abstract O extract(TelephonyManagerWrapper source);

    /**
     * Static accessor holder whose getters return the very same arrays held by the outer class,
     * not copies.
     */
    public static final class Companion {
        public Companion() {
        }

        public final Class<?>[] getPARAMETERS_SINGLE_INT() {
            return SimReflectionExtractor.PARAMETERS_SINGLE_INT;
        }

        public final Class<?>[] getPARAMETERS_SINGLE_LONG() {
            return SimReflectionExtractor.PARAMETERS_SINGLE_LONG;
        }
    }
}

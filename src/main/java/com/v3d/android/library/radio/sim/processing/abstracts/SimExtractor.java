/*
 * Base for extractors that read one indicator of type O from a TelephonyManagerWrapper. It holds
 * the Context and a helper that picks which TelephonyManager to query.
 */
package com.v3d.android.library.radio.sim.processing.abstracts;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

public abstract class SimExtractor<O> implements IndicatorExtractor<TelephonyManagerWrapper, O> {
    public final Context context;

    public final Context getContext() {
        return this.context;
    }

    public SimExtractor(Context context) {
        this.context = context;
    }

    /**
     * Prefers the manager tied to the wrapper's subscription, otherwise returns the default
     * manager or null. For example, with two slots, SimInformation present and no per-subscription
     * manager, the result is null, which callers must handle.
     */
    public final TelephonyManager getTelephonyManager(TelephonyManagerWrapper telephonyManagerWrapper) {
        TelephonyManager telephonyManager = telephonyManagerWrapper.getTelephonyManagerForSubId();
        if (telephonyManager != null) {
            return telephonyManager;
        }
        // The default manager is used only when it cannot belong to another SIM
        return (telephonyManagerWrapper.getSimSlotCount() == 1 || telephonyManagerWrapper.getSimInformation() == null) ? telephonyManagerWrapper.getTelephonyManager() : null;
    }

    @Override
    public abstract O extract(TelephonyManagerWrapper source);
}

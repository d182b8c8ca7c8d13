/*
 * Builds and holds the SIM and radio information providers, the radio provider being created with
 * the SIM provider, together with an InformationEventDetector that reports to the given listener.
 * register attaches the detector to both providers and unregister detaches it in reverse order,
 * both synchronized on this instance. RadioEventRegistry reaches the providers directly through
 * the getters.
 */
package com.v3d.equalcore.internal.provider;

import android.content.Context;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.radio.radio.RadioInformationProvider;
import com.v3d.android.library.radio.sim.SimInformationProvider;

public class RadioSimProviders {
    public final RadioInformationProvider radioProvider;
    public final SimInformationProvider simProvider;
    public final InformationEventDetector eventDetector;

    public RadioSimProviders(Context context, KpiAnonymousFilter anonymousFilter, InformationEventDetector.DetectorListener detectorListener) {
        this.simProvider = new SimInformationProvider(context, anonymousFilter);
        this.radioProvider = new RadioInformationProvider(context, simProvider);
        this.eventDetector = new InformationEventDetector(detectorListener);
    }

    public RadioInformationProvider getRadioProvider() {
        return radioProvider;
    }

    public SimInformationProvider getSimProvider() {
        return simProvider;
    }

    public synchronized void register() {
        simProvider.addCallback(eventDetector);
        radioProvider.addCallback(eventDetector);
    }

    public synchronized void unregister() {
        radioProvider.removeCallback(eventDetector);
        simProvider.removeCallback(eventDetector);
    }
}

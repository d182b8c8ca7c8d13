/*
 * Callback through which a provider delivers changed SIM information as two lists, the second
 * named otherSimInformations.
 */
package com.v3d.android.library.radio.sim;

import com.v3d.android.library.core.provider.InformationProviderCallback;

import java.util.List;

public interface SimInformationProviderCallback extends InformationProviderCallback {
    void onSimInformationsChanged(List<? extends SimInformation> simInformations, List<? extends SimInformation> otherSimInformations);
}

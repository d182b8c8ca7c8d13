/*
 * Observer contract for radio information changes, given both the list before the change and the
 * list after it.
 */
package com.v3d.android.library.radio.radio;

import com.v3d.android.library.core.provider.InformationProviderCallback;
import com.v3d.android.library.radio.radio.model.RadioInformation;

import java.util.List;

public interface RadioInformationProviderCallback extends InformationProviderCallback {
    void onRadioInformationsChanged(List<RadioInformation> previousRadioInformations, List<RadioInformation> currentRadioInformations);
}

/*
 * Feeds radio snapshots into a set of registered radio event parts while at least one part is
 * registered. Adding the first part looks up the SIM in the requested slot and subscribes this
 * registry to the radio provider for it, and removing the last part unsubscribes. Each radio
 * change maps the first current radio entry into a new EQRadioKpiPart and appends it to every
 * registered part. Access to the part set is synchronized on this instance.
 */
package com.v3d.equalcore.internal.provider;

import com.v3d.android.library.radio.radio.RadioInformationProviderCallback;
import com.v3d.android.library.radio.radio.model.RadioInformation;
import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.SimInformationExtended;
import com.v3d.equalcore.internal.kpi.part.EQRadioEventKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.provider.radio.convert.RadioKpiMapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RadioEventRegistry implements RadioInformationProviderCallback {

    public final RadioSimProviders providers;
    public final RadioKpiMapper radioMapper;
    public Set<EQRadioEventKpiPart> radioEventParts = new HashSet<>();

    public RadioEventRegistry(RadioSimProviders providers, RadioKpiMapper radioMapper) {
        this.providers = providers;
        this.radioMapper = radioMapper;
    }

    @Override
    public synchronized void onRadioInformationsChanged(List<RadioInformation> previousInformations, List<RadioInformation> informations) {
        for (EQRadioEventKpiPart radioKpiPart : radioEventParts) {
            // A fresh part is mapped for each registered part, so parts never share a mapped
            // instance.
            radioKpiPart.addRadioEvent(radioMapper.map(new EQRadioKpiPart(), informations.get(0)));
        }
    }

    public void addPartForSlot(int slotIdx, EQRadioEventKpiPart part) {
        synchronized (this) {
            boolean added = radioEventParts.add(part);
            // Later parts, whatever slot they pass, reuse the subscription made for the first one.
            if (added && radioEventParts.size() == 1) {
                List<SimInformationExtended> informations = providers.getSimProvider().getSimInformations();
                // First part requested, start callback
                for (SimInformation info : informations) {
                    Integer simSlotIndex = info.getSlotIndex();
                    if (simSlotIndex != null && simSlotIndex == slotIdx) {
                        providers.getRadioProvider().addCallback(this, info);
                    }
                }
            }
        }
    }

    public synchronized void removePart(EQRadioEventKpiPart part) {
        if (radioEventParts.remove(part) && radioEventParts.size() == 0) {
            providers.getRadioProvider().removeCallback(this);
        }
    }

}

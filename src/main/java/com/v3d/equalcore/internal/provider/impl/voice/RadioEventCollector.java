/*
 * Keeps one radio event part per SIM slot, keyed by slot index, and asks the provider service to
 * fill each part between startCollecting and stopCollecting. Parts stay in the array after
 * stopping, so getPart still returns the collected data.
 */
package com.v3d.equalcore.internal.provider.impl.voice;

import android.util.SparseArray;

import com.v3d.equalcore.internal.kpi.part.EQRadioEventKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.utils.OptionalValue;

import java.util.List;

/**
 * Aggregates {@link EQRadioEventKpiPart}s for all SIM slots
 *
 */
public class RadioEventCollector {

  public final ProviderService provider;
  public final List<SimIdentifier> simIdentifiers;
  public final SparseArray<EQRadioEventKpiPart> radioEventParts = new SparseArray<>();

  public RadioEventCollector(ProviderService provider, List<SimIdentifier> simIdentifiers) {
    this.provider = provider;
    this.simIdentifiers = simIdentifiers;
  }

  public void startCollecting() {
    // Each start replaces any earlier part for the slot with a fresh, empty one before registering
    // it with the provider.
    for (SimIdentifier sim : simIdentifiers) {
      EQRadioEventKpiPart radioPart = new EQRadioEventKpiPart();
      radioEventParts.put(sim.getSlotIndex(), radioPart);
      provider.startCollectingForSlot(sim.getSlotIndex(), radioPart);
    }
  }

  public void stopCollecting() {
    for (SimIdentifier sim : simIdentifiers) {
      // Passes back the exact part registered at start. If start was never called, the lookup
      // yields null, and that null is what gets passed.
      provider.stopCollectingForSlot(sim.getSlotIndex(), radioEventParts.get(sim.getSlotIndex()));
    }
  }

  /**
   * Get part for sim
   *
   * @param slot the SIM slot
   * @return an empty value if no part is registered for the slot, the part otherwise
   */
  public OptionalValue<EQRadioEventKpiPart> getPart(int slot) {
    return findPart(slot, radioEventParts);
  }

  public OptionalValue<EQRadioEventKpiPart> findPart(int slot, SparseArray<EQRadioEventKpiPart> array) {
    // A slot with no stored part gives an empty OptionalValue rather than null.
    return (array.get(slot) != null) ? new OptionalValue<>(array.get(slot)) : new OptionalValue<EQRadioEventKpiPart>();
  }
}

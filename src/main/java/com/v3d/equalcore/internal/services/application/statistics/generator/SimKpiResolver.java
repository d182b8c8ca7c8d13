package com.v3d.equalcore.internal.services.application.statistics.generator;

import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;

/**
 * Gives the SIM part of an application statistics KPI: the SIM in the slot that holds the
 * subscription of the record, or the default SIM when no slot holds it.
 */
public class SimKpiResolver {

    public final ProviderService provider;
    public final SimInfoManager simInfoManager;

    public SimKpiResolver(ProviderService provider, SimInfoManager simInfoManager) {
        this.provider = provider;
        this.simInfoManager = simInfoManager;
    }

    public EQSimKpiPart resolve(int subscriptionId) {
        for (SimIdentifier identifier : simInfoManager.getSimIdentifiers()) {
            if (identifier.getSubscriptionId() == subscriptionId) {
                return provider.fillKpiForSlot(identifier.getSlotIndex(), new EQSimKpiPart());
            }
        }
        return provider.fillKpi(new EQSimKpiPart());
    }
}

package com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers;

import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQAggregateDataStateChanged;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerListener;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.utils.OptionalValue;

/**
 * Reports the mobile data state with the SIM that carries it: whether it is the default data
 * SIM and its subscriber id.
 */
public class DataTrigger extends EventTrigger {

    private final SimInfoManager simInfoManager;
    private final boolean activeOnly;

    public DataTrigger(ProviderService provider, SimInfoManager simInfoManager, boolean activeOnly, TriggerListener listener) {
        super(provider, listener, EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED);
        this.simInfoManager = simInfoManager;
        this.activeOnly = activeOnly;
    }

    @Override
    void onEvent(EQKpiEventInterface event) {
        EQAggregateDataStateChanged data = (EQAggregateDataStateChanged) event;
        boolean connected = data.mDataState == EQDataStatus.CONNECTED;
        if (activeOnly && !connected && data.mDataState != EQDataStatus.DISCONNECTED) {
            return;
        }
        SimIdentifier sim = data.getSimIdentifier();
        OptionalValue<SimIdentifier> defaultSim = simInfoManager.getDefaultSim();
        OptionalValue<Boolean> isDefault = sim != null && defaultSim.isPresent() ? new OptionalValue<>(sim.equals(defaultSim.getValue())) : new OptionalValue<Boolean>();
        listener.onDataChanged(connected, isDefault, sim != null ? simInfoManager.getSubscriberIdOf(sim) : new OptionalValue<String>());
    }
}

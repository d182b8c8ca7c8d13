package com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers;

import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.TetheringStatusChanged;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerListener;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;

/**
 * Reports whether tethering is on (1) or off (0).
 */
public class TetheringStatusTrigger extends EventTrigger {

    public TetheringStatusTrigger(ProviderService provider, SimInfoManager simInfoManager, TriggerListener listener) {
        super(provider, listener, EQKpiEvents.TETHERING_STATUS_CHANGED);
    }

    @Override
    void onEvent(EQKpiEventInterface event) {
        listener.onTetheringChanged(((TetheringStatusChanged) event).isEnabled() ? 1 : 0);
    }
}

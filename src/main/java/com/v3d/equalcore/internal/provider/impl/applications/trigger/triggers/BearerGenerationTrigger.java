package com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers;

import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQAggregateBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerListener;

/**
 * Reports the generation of the aggregated bearer (2G...5G, Wi-Fi).
 */
public class BearerGenerationTrigger extends EventTrigger {

    public BearerGenerationTrigger(ProviderService provider, TriggerListener listener) {
        super(provider, listener, EQKpiEvents.AGGREGATE_BEARER_CHANGED);
    }

    @Override
    void onEvent(EQKpiEventInterface event) {
        EQAggregateBearerChanged bearer = (EQAggregateBearerChanged) event;
        if (bearer.getNetworkType() != null) {
            listener.onGenerationChanged(bearer.getNetworkType().getGeneration());
        }
    }
}

package com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQRadioNetstatChanged;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerListener;

/**
 * Reports the roaming coverage from the radio network status: 2 roaming, 1 home, -1 unknown.
 */
public class RoamingTrigger extends EventTrigger {

    public RoamingTrigger(ProviderService provider, TriggerListener listener) {
        super(provider, listener, EQKpiEvents.RADIO_NETSTAT_CHANGED);
    }

    @Override
    void onEvent(EQKpiEventInterface event) {
        EQNetworkStatus status = ((EQRadioNetstatChanged) event).getCurrentNetworkStatus();
        if (status == EQNetworkStatus.ROAMING || status == EQNetworkStatus.ROAMING_NATIONAL || status == EQNetworkStatus.ROAMING_INTERNATIONAL) {
            listener.onRoamingChanged(2);
        } else if (status == EQNetworkStatus.HOME_NETWORK) {
            listener.onRoamingChanged(1);
        } else {
            listener.onRoamingChanged(-1);
        }
    }
}

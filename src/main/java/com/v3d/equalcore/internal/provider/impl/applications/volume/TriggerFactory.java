/*
 * Builds the triggers for the application volume feature from flags fixed at construction. Each
 * call to createTriggers returns a new list of new trigger objects, all reporting to the listener
 * it receives. The usage-stats permission trigger is always included; the others are added only
 * when their flag or mode allows.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume;

import android.content.Context;

import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerLifecycle;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerListener;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers.BearerGenerationTrigger;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers.DataTrigger;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers.RoamingTrigger;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers.TetheringStatusTrigger;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers.UsageStatsPermissionTrigger;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;

import java.util.ArrayList;

public class TriggerFactory implements com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerFactory {

    public final Context context;
    public final ProviderService provider;
    public final SimInfoManager simInfoProvider;
    public final boolean bearerEnabled;
    public final boolean tetheringEnabled;
    public final boolean roamingEnabled;
    public final int dataTriggerMode;

    /**
     * The parameter order (bearer, tethering, roaming, mode, SIM manager) differs from the field
     * assignment order below, so callers must pass the flags by this signature.
     */
    public TriggerFactory(Context context, ProviderService provider, boolean bearerEnabled,
                          boolean tetheringEnabled, boolean roamingEnabled, int dataTriggerMode, SimInfoManager simInfoProvider) {
        this.context = context;
        this.provider = provider;
        this.bearerEnabled = bearerEnabled;
        this.roamingEnabled = roamingEnabled;
        this.tetheringEnabled = tetheringEnabled;
        this.dataTriggerMode = dataTriggerMode;
        this.simInfoProvider = simInfoProvider;
    }

    @Override
    public ArrayList<TriggerLifecycle> createTriggers(TriggerListener triggerListener) {
        ArrayList<TriggerLifecycle> triggers = new ArrayList<>();

        // The list order is permission, bearer, tethering, roaming, data, for whichever of these
        // are enabled.
        triggers.add(new UsageStatsPermissionTrigger(context, triggerListener));

        if (bearerEnabled) {
            triggers.add(new BearerGenerationTrigger(provider, triggerListener));
        }

        if (tetheringEnabled) {
            triggers.add(new TetheringStatusTrigger(provider, simInfoProvider, triggerListener));
        }

        if (roamingEnabled) {
            triggers.add(new RoamingTrigger(provider, triggerListener));
        }

        // A dataTriggerMode of -1 leaves the data trigger out. A value of 1 passes true to
        // DataTrigger, and any other value passes false; for example, 0 and 2 both give false.
        if (dataTriggerMode != -1) {
            triggers.add(new DataTrigger(provider, simInfoProvider, dataTriggerMode == 1, triggerListener));
        }

        return triggers;
    }
}

/*
 * Answers device-information requests by having the shared ProviderService fill a new, empty
 * device KPI part. The SIM slot count it reports is wrapped in a parcelable SimSlotInfo. Nothing
 * is cached, so each call reads the provider anew.
 */
package com.v3d.equalcore.internal.device;

import android.content.Context;

import com.v3d.equalcore.external.manager.device.EQDevice;
import com.v3d.equalcore.internal.api.DeviceManager;
import com.v3d.equalcore.internal.configuration.model.rule.ActiveRejectRule;
import com.v3d.equalcore.internal.kpi.part.EQDeviceKpiPart;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;

public class DeviceInfoProvider extends AbstractManager<ActiveRejectRule> implements DeviceManager {

    /**
     * Source of all device data returned here; it is given to the constructor and never replaced.
     */
    public final ProviderService kpiHelper;

    public DeviceInfoProvider(Context context, ActiveRejectRule configuration, ProviderService kpiHelper) {
        super(context, configuration);
        this.kpiHelper = kpiHelper;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop(EQKpiEvents previousEvent) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public EQDevice getDeviceInformation() {
        // The part passed in is new on every call, so the result holds the provider's current
        // values; the slot count may be null, which SimSlotInfo reports as 0.
        EQDeviceKpiPart devicePart = kpiHelper.fillKpi(new EQDeviceKpiPart());
        return new SimSlotInfo(devicePart.getProtoDeviceNumberOfSimSlot());
    }
}

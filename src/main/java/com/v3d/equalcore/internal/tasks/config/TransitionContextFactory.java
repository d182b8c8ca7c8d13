/*
 * Gathers the device state that transition filters are checked against into one RequestContext:
 * roaming state from the radio part, last-modified time of the configuration file, MCC/MNC pairs
 * of each SIM, device and agent details, license state and the held GPS reading. Each call fills
 * the parts from the provider again, so the snapshot reflects the moment of the call.
 */
package com.v3d.equalcore.internal.tasks.config;

import android.content.Context;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.internal.configuration.server.BaseConfigLoader;
import com.v3d.equalcore.internal.configuration.server.RequestContext;
import com.v3d.equalcore.internal.kpi.part.EQDeviceKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.MultiSimKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.api.ManagerRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransitionContextFactory {
    public final ManagerRegistry licenseHolder;
    public final ProviderService provider;
    public final Context context;

    public TransitionContextFactory(Context context, ProviderService provider, ManagerRegistry licenseHolder) {
        this.context = context;
        this.provider = provider;
        this.licenseHolder = licenseHolder;
    }

    public RequestContext createConfiguration(GpsPositionHolder gpsHolder) {
        EQRadioKpiPart radioKpiPart= new EQRadioKpiPart();
        provider.fillKpi(radioKpiPart);

        // Any of the three roaming states counts as roaming, and the checker compares this flag
        // with a roaming tag of "1" or "0".
        boolean isIdle = radioKpiPart.getNetState() == EQNetworkStatus.ROAMING || radioKpiPart.getNetState() == EQNetworkStatus.ROAMING_INTERNATIONAL || radioKpiPart.getNetState() == EQNetworkStatus.ROAMING_NATIONAL;

        File configFile = BaseConfigLoader.getConfigFile(context);
        // lastModified returns 0 when the file does not exist, and the checker's duration filter
        // then never reports the time as elapsed.
        long endOfTask = configFile.lastModified();

        MultiSimKpiPart multiSimKpiPart = new MultiSimKpiPart();
        multiSimKpiPart = provider.fillKpi(multiSimKpiPart);

        List<EQSimKpiPart> simKpiPartList = multiSimKpiPart.getSimKpiParts();
        List<androidx.core.util.Pair<Integer, Integer>> simOperator = new ArrayList<>();

        for (EQSimKpiPart simKpi:simKpiPartList) {

            // The checker joins each pair as first:second: MCC 208 with MNC 10 gives "208:10", and
            // a tag matches only when every SIM gives that string.
            simOperator.add(new androidx.core.util.Pair<>(Integer.valueOf(simKpi.getMcc()), Integer.valueOf(simKpi.getMnc())));
        }

        EQDeviceKpiPart deviceKpiPart = new EQDeviceKpiPart();
        provider.fillKpi(deviceKpiPart);

        // This feeds the license_revocation filter, which fires when the license is not active.
        boolean active = licenseHolder.getAgentInfoManager().isLicenseActive();

        // Arguments are positional; the GPS part is null until a valid reading has been stored.
        return new RequestContext(gpsHolder.getGpsKpiPart(), endOfTask, deviceKpiPart.getManufacturer(), deviceKpiPart.getModel(), deviceKpiPart.getOsVersion(), isIdle, simOperator, deviceKpiPart.getDqaVersionName(), deviceKpiPart.getDqaType(), active);
    }
}

/*
 * Picks the sample filters that apply from the active network's trigger data, the next network
 * type and the screen and cellular flags. The filters are returned in a fixed order: network type,
 * tethering, generation, roaming, activity.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.filter;

import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerData;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.impl.ActivityFilter;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.impl.GenerationFilter;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.impl.NetworkTypeFilter;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.impl.RoamingFilter;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.impl.TetheringFilter;

import java.util.ArrayList;

public class FilterBuilder {

    public ArrayList<Filter> buildFilters(TriggerData activeNetworkTrigger, TriggerData otherTriggerData, boolean screenOn, int nextNetworkType , boolean onCellular) {
        ArrayList<Filter> filters = new ArrayList<>();

        // A missing default-data-SIM value counts as false, so the network type filter is added
        // unless the value is present and true.
        if (!activeNetworkTrigger.isDefaultDataSim().orElse(false)) {
            filters.add(new NetworkTypeFilter(nextNetworkType));
        }

        boolean isTethering = activeNetworkTrigger.getTetheringState() == 1;

        // Tethering needs the tethering state to equal 1 and the next network type to be anything
        // but 3.
        if (isTethering && nextNetworkType != 3) {
            filters.add(new TetheringFilter());
        }

        if (activeNetworkTrigger.getGeneration() != null && onCellular) {
            filters.add(new GenerationFilter(activeNetworkTrigger.getGeneration()));
        }

        // A coverage of -1 or below adds no filter; exactly 2 marks samples roaming, any other
        // non-negative value marks them not roaming.
        if (activeNetworkTrigger.getRoamingCoverage() > -1) {
            filters.add(new RoamingFilter((activeNetworkTrigger.getRoamingCoverage() == 2)));
        }

        if (activeNetworkTrigger.isDataActivity()) {
            filters.add(new ActivityFilter(true, screenOn));
        }

        return filters;
    }
}

/*
 * Keeps only samples whose generation is not WIFI, and keeps none when the network type given at
 * construction is 2 or 4.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.filter.impl;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.Filter;

import java.util.ArrayList;

public class NetworkTypeFilter implements Filter {

    public final int networkType;

    public NetworkTypeFilter(int networkType) {
        this.networkType = networkType;
    }

    @Override
    public ArrayList<ApplicationVolumeSample> apply(ArrayList<ApplicationVolumeSample> samples) {
        ArrayList<ApplicationVolumeSample> res = new ArrayList<>();

        for (ApplicationVolumeSample sample : samples) {
            if (accepts(sample)) {
                res.add(sample);
            }
        }

        return res;
    }

    public boolean accepts(ApplicationVolumeSample sample) {
        // The network type test does not depend on the sample, so type 2 or 4 yields an empty
        // list; with type 1, a WIFI sample is dropped and a NORM_4G one is kept.
        return sample.getGeneration() != EQNetworkGeneration.WIFI && networkType != 2 && networkType != 4;
    }
}

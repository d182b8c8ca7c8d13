/*
 * Sets the roaming value of every sample to one fixed code chosen at construction: 2 when roaming
 * is true, 1 when it is false.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.filter.impl;

import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.Filter;

import java.util.ArrayList;

public class RoamingFilter implements Filter {

    public final boolean roaming;

    public RoamingFilter(boolean roaming) {
        this.roaming = roaming;
    }

    @Override
    public ArrayList<ApplicationVolumeSample> apply(ArrayList<ApplicationVolumeSample> samples) {
        return applyRoaming(samples, roaming);
    }

    /**
     * The result is sized to the input and holds a rebuilt copy of each sample in the same order,
     * with all other fields carried over.
     */
    private ArrayList<ApplicationVolumeSample> applyRoaming(ArrayList<ApplicationVolumeSample> samples, boolean roamingState) {
        ArrayList<ApplicationVolumeSample> res = new ArrayList<>(samples.size());

        for (ApplicationVolumeSample sample : samples) {
            res.add(new ApplicationVolumeSample(sample.getParsingMethod(), sample.getPackageName(), sample.getAppVersion(),
                    sample.getAppName(), sample.getState(), roamingValue(roamingState), sample.getGeneration(),
                    sample.getStartTime(), sample.getEndTime(), sample.getDownloadedBytes(), sample.getUploadedBytes(), sample.isDataActivity(), sample.isScreenOn(),
                    sample.getSubscriberId(), sample.getSubscriptionId()));
        }

        return res;
    }

    /**
     * FilterBuilder passes true only for a roaming coverage of exactly 2, so coverage 2 gives code
     * 2 while coverage 0 or 1 gives code 1.
     */
    private int roamingValue(boolean roamingState) {
        return roamingState ? 2 : 1;
    }
}

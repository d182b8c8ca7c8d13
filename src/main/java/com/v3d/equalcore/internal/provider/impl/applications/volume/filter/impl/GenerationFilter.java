/*
 * Gives samples recorded as NORM_GSM the generation passed at construction, and leaves other
 * samples as they are.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.filter.impl;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.Filter;

import java.util.ArrayList;

public class GenerationFilter implements Filter {

    public final EQNetworkGeneration generation;

    public GenerationFilter(EQNetworkGeneration generation) {
        this.generation = generation;
    }

    @Override
    public ArrayList<ApplicationVolumeSample> apply(ArrayList<ApplicationVolumeSample> samples) {
        ArrayList<ApplicationVolumeSample> res = new ArrayList<>();

        // With UNKNOWN the input list itself is returned, not a copy; otherwise a new list of the
        // same size and order is built.
        if (generation != EQNetworkGeneration.UNKNOWN) {
            for (ApplicationVolumeSample sample : samples) {
                // Only NORM_GSM samples are rebuilt: with generation NORM_4G, a NORM_GSM sample
                // becomes NORM_4G, while a WIFI sample is added as the same object.
                if (sample.getGeneration() == EQNetworkGeneration.NORM_GSM) {
                    res.add(new ApplicationVolumeSample(sample.getParsingMethod(), sample.getPackageName(), sample.getAppVersion(),
                            sample.getAppName(), sample.getState(), sample.getRoaming(), generation, sample.getStartTime(), sample.getEndTime(), sample.getDownloadedBytes(),
                            sample.getUploadedBytes(), sample.isDataActivity(), sample.isScreenOn(), sample.getSubscriberId(), sample.getSubscriptionId()));
                } else {
                    res.add(sample);
                }
            }

            return res;
        } else {
            return samples;
        }
    }
}

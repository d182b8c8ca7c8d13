/*
 * Rebuilds every sample with its data-activity and screen-on flags replaced by the values given at
 * construction, keeping all other fields.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.filter.impl;

import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.Filter;

import java.util.ArrayList;

public class ActivityFilter implements Filter {

    public final boolean dataEnabled;
    public final boolean screenOn;

    /**
     * FilterBuilder always passes true for dataEnabled, with the current screen state.
     */
    public ActivityFilter(boolean dataEnabled, boolean screenOn) {
        this.dataEnabled = dataEnabled;
        this.screenOn = screenOn;
    }

    @Override
    public ArrayList<ApplicationVolumeSample> apply(ArrayList<ApplicationVolumeSample> samples) {
        ArrayList<ApplicationVolumeSample> res = new ArrayList<>();

        // A new sample is built for each input, so the result has the same size and order as the
        // input list.
        for (ApplicationVolumeSample sample : samples) {
            res.add(new ApplicationVolumeSample(sample.getParsingMethod(), sample.getPackageName(), sample.getAppVersion(), sample.getAppName(), sample.getState(), sample.getRoaming(),
                    sample.getGeneration(), sample.getStartTime(), sample.getEndTime(), sample.getDownloadedBytes(), sample.getUploadedBytes(), dataEnabled, screenOn,
                    sample.getSubscriberId(), sample.getSubscriptionId()));
        }

        return res;
    }

}

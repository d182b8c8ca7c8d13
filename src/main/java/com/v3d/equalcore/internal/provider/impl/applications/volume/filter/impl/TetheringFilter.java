/*
 * Decides whether traffic from the com.android.os package is tethering and, if it is, replaces
 * those samples with samples named tethering. The decision is made once for the whole list. When
 * tethering is found, cellular system samples are dropped and Wifi ones are recast as NORM_GSM
 * tethering samples; otherwise the input list is returned as is.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.filter.impl;

import android.os.Build;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.Filter;

import java.util.ArrayList;

public class TetheringFilter implements Filter {

    /**
     * The constant is compared first, so a sample with a null package name simply fails the match.
     */
    private ArrayList<ApplicationVolumeSample> filterSystemApps(ArrayList<ApplicationVolumeSample> samples) {
        ArrayList<ApplicationVolumeSample> system = new ArrayList<>();

        for (ApplicationVolumeSample sample : samples) {
            if ("com.android.os".equals(sample.getPackageName())) {
                system.add(sample);
            }
        }

        return system;
    }

    @Override
    public ArrayList<ApplicationVolumeSample> apply(ArrayList<ApplicationVolumeSample> samples) {
        ArrayList<ApplicationVolumeSample> systemApps = filterSystemApps(samples);

        //From Android 8 the system samples are always taken as tethering.
        //Before, tethering is estimated from the gap between cellular and Wifi volumes
        boolean shouldTether = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

        if (!shouldTether) {
            long cellularDown = 0;
            long cellularUp = 0;
            long wifiDown = 0;
            long wifiUp = 0;

            // Generations other than the five cellular norms and WIFI match no case and are not
            // counted.
            for (ApplicationVolumeSample sample : systemApps) {
                switch (sample.getGeneration()) {
                    case NORM_GSM:
                    case NORM_2G:
                    case NORM_3G:
                    case NORM_4G:
                    case NORM_5G:
                        cellularDown += sample.getDownloadedBytes();
                        cellularUp += sample.getUploadedBytes();
                        break;
                    case WIFI:
                        wifiDown += sample.getDownloadedBytes();
                        wifiUp += sample.getUploadedBytes();
                        break;

                }
            }

            // Cellular download is compared with Wifi upload, and cellular upload with Wifi
            // download: cellularDown 1000 and wifiUp 970 give 30 / 1000 = 0.03.
            double diffDown = cellularDown == 0 ? 0 : (double) Math.abs(cellularDown - wifiUp) / (double) cellularDown;
            double diffUp = cellularUp == 0 ? 0 : (double) Math.abs(cellularUp - wifiDown) / (double) cellularUp;

            // Both gaps must be above 0 and at most 0.05; a zero cellular total or exactly
            // matching volumes give 0, so no tethering is found.
            shouldTether = diffDown > 0 && diffDown <= 0.05 && diffUp > 0 && diffUp <= 0.05;
        }

        if (shouldTether) {
            // The input list is copied, and removeAll drops all system samples from the copy, the
            // cellular ones included.
            ArrayList<ApplicationVolumeSample> res = new ArrayList<>(samples);
            res.removeAll(systemApps);

            for (ApplicationVolumeSample sample : systemApps) {
                // Only Wifi system samples are added back, as NORM_GSM with package and app name
                // tethering and an empty version.
                if (sample.getGeneration() == EQNetworkGeneration.WIFI) {
                    res.add(new ApplicationVolumeSample(sample.getParsingMethod(), "tethering", "", "tethering", sample.getState(), sample.getRoaming(),
                            EQNetworkGeneration.NORM_GSM, sample.getStartTime(), sample.getEndTime(), sample.getDownloadedBytes(), sample.getUploadedBytes(), sample.isDataActivity(), sample.isScreenOn(),
                            sample.getSubscriberId(), sample.getSubscriptionId()));
                }
            }

            return res;
        } else {
            return samples;
        }
    }
}

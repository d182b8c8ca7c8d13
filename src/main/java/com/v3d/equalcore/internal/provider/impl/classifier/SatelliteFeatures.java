package com.v3d.equalcore.internal.provider.impl.classifier;

import android.location.GpsSatellite;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * An Object builds model features  from a list of {@link GpsSatellite} and a {@link Location}
 */

public class SatelliteFeatures {

    public HashMap<String, Double> features = new HashMap<>();
    public SatelliteFeatures(Iterable<GpsSatellite> satellites, Location lastLoc)
    {
        // Get SNR and Elevation
        int count = 0;
        ArrayList<Double> visibleSatSNR = new ArrayList<>(6);
        double elevationCountFeatures [] = new double[7];
        double elevationMaxFeatures [] = new double[7];

        for(int i = 0; i < 7; ++i)
        {
            elevationCountFeatures[i] = 0;
            elevationMaxFeatures[i] = 0;
        }

        // Satellites with an SNR of 0 or below are skipped entirely and add to no count, bin or
        // SNR list.
        for (GpsSatellite sat : satellites) {
            // Get SNR
            if(sat.getSnr() > 0)
            {
                ++count;
                visibleSatSNR.add((double)sat.getSnr());
            }
            else
            {
                continue;
            }

            // Get elevation bin feature
            boolean inserted = false;
            // Bin i takes elevations below BIN_ELEVATION[i] and at or above the previous bound, so
            // 25 degrees lands in bin 3 (20 to 30). An elevation of 90 or more fits no bin but
            // still counts.
            int [] BIN_ELEVATION = {5, 10, 20, 30, 40, 50, 90};

            for(int i = 0; i < BIN_ELEVATION.length && !inserted; ++i)
            {
                if(sat.getElevation() < BIN_ELEVATION[i])
                {
                    elevationCountFeatures[i] += 1;
                    // Each bin keeps the highest SNR seen, starting from 0.
                    if (sat.getSnr() > elevationMaxFeatures[i]) {
                        elevationMaxFeatures[i] = sat.getSnr();
                    }

                    inserted = true;
                }
            }
        }

        // Sort SNR descendingly and fill vector with 0 if needed (padding)
        for(int i = visibleSatSNR.size(); i < 6; ++i)
        {
            visibleSatSNR.add(0.);
        }
        // SNRs 30, 42 and 18 become 42, 30, 18, 0, 0, 0. With more than six, only the six highest
        // are used below.
        Collections.sort(visibleSatSNR, Collections.reverseOrder());

        //  Set accuracy and speed
        features.put("gps_accuracy", lastLoc == null ? 0 : (double)lastLoc.getAccuracy());
        // Without a last location, accuracy and speed are both 0.
        features.put("speed", lastLoc == null ? 0 : (double)lastLoc.getSpeed());

        // Six highest SNR values
        features.put("all_snr_0", new Double(visibleSatSNR.get(0)));
        features.put("all_snr_1", new Double(visibleSatSNR.get(1)));
        features.put("all_snr_2", new Double(visibleSatSNR.get(2)));
        features.put("all_snr_3", new Double(visibleSatSNR.get(3)));
        features.put("all_snr_4", new Double(visibleSatSNR.get(4)));
        features.put("all_snr_5", new Double(visibleSatSNR.get(5)));

        // Add useful products features to models
        features.put("product_n0", new Double(visibleSatSNR.get(0)) * count);
        // Each product_n value multiplies by the count of all visible satellites, not only the top
        // six: 3 visible with a top SNR of 42 give product_n0 = 126.
        features.put("product_n1", new Double(visibleSatSNR.get(1)) * count);
        features.put("product_n2", new Double(visibleSatSNR.get(2)) * count);
        features.put("product_n3", new Double(visibleSatSNR.get(3)) * count);
        features.put("product_n4", new Double(visibleSatSNR.get(4)) * count);
        features.put("product_n5", new Double(visibleSatSNR.get(5)) * count);

        // Product of the five highest SNRs, indices 0 to 4. It is 0 whenever fewer than five
        // satellites are visible.
        features.put("product_4", new Double(visibleSatSNR.get(0)) * new Double(visibleSatSNR.get(1)) * new Double(visibleSatSNR.get(2)) * new Double(visibleSatSNR.get(3)) * new Double(visibleSatSNR.get(4)));

        // Set elevation fatures
        features.put("n_sat_all", (double)count);

        features.put("elevation_0_n", elevationCountFeatures[0]);
        features.put("elevation_1_n", elevationCountFeatures[1]);
        features.put("elevation_2_n", elevationCountFeatures[2]);
        features.put("elevation_3_n", elevationCountFeatures[3]);
        features.put("elevation_4_n", elevationCountFeatures[4]);
        features.put("elevation_5_n", elevationCountFeatures[5]);
        features.put("elevation_6_n", elevationCountFeatures[6]);

        features.put("elevation_0_max", elevationMaxFeatures[0]);
        features.put("elevation_1_max", elevationMaxFeatures[1]);
        features.put("elevation_2_max", elevationMaxFeatures[2]);
        features.put("elevation_3_max", elevationMaxFeatures[3]);
        features.put("elevation_4_max", elevationMaxFeatures[4]);
        features.put("elevation_5_max", elevationMaxFeatures[5]);
        features.put("elevation_6_max", elevationMaxFeatures[6]);
    }

    /**
     * Get a feature with it's name from the features list
     * @param featureName
     * @return (Double)The feature value or null
     */
    public Double getFeature(String featureName)
    {
        return features.get(featureName);
    }

    /**
     * Add a new features to features list or override existing feature
     * @param featureName (String) Feature name
     * @param value (Double) Feature value
     */
    public void putFeature(String featureName, Double value)
    {
        features.put(featureName, value);
    }

    /**
     * Create a vectors for features which are in {@link SatelliteFeatures#features} and are present in the {@param featureNames}
     * The order in the output vector respect the one in featureNames list
     * @param featureNames List of features to extract
     * @return A double array of size featureNames.size() sorted as the featureNames list
     */
    public double[] toVector(List<String> featureNames) {
        double outputVector[] = new double[featureNames.size()];

        for (int i = 0; i < featureNames.size(); ++i)
        {
            // Every name must be present in features, since a missing one unboxes null and throws
            // NullPointerException.
            outputVector[i] = features.get(featureNames.get(i));
        }

        return outputVector;
    }
}

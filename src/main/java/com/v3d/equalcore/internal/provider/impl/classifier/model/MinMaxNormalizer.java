/*
 * Rescales selected features in place to the 0–1 range using per-attribute minimum and maximum
 * values read from the "min_max" array. Each pair at index i applies to the attribute at the same
 * index in the attribute list, so the two JSON arrays must be in the same order.
 */
package com.v3d.equalcore.internal.provider.impl.classifier.model;

import com.v3d.equalcore.internal.provider.impl.classifier.SatelliteFeatures;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Normalize the input with a min/max range
 */
public class MinMaxNormalizer extends AttributeClassifier {

    public double[][] bounds;

    public MinMaxNormalizer(JSONObject obj) throws JSONException {
        super(obj);

        JSONArray minMaxArray = obj.getJSONArray("min_max");
        bounds = new double[minMaxArray.length()][];
        for (int i=0; i<minMaxArray.length(); ++i) {
            JSONArray feature = minMaxArray.getJSONArray(i);
            // Each row always holds exactly two slots, minimum then maximum; a JSON pair with
            // fewer values leaves the rest at zero, and one with more throws
            // ArrayIndexOutOfBoundsException.
            bounds[i] = new double[2];
            for(int j=0; j<feature.length(); ++j) {
                bounds[i][j] = feature.getDouble(j);
            }
        }
    }

    /**
     * Normalize the input features
     * @param src Source features
     * @return A normalized version of the source
     */
    public SatelliteFeatures normalize(SatelliteFeatures src) {

        // Features missing from the source are skipped and keep their absence; the same instance
        // is changed and returned.
        for (int i=0; i<attributes.size(); ++i) {
            Double val = src.getFeature(attributes.get(i));
            if (val != null) {
                // With bounds [2, 10] and a value of 6, this gives (6 - 2) / (10 - 2) = 0.5; equal
                // bounds make the double division produce infinity or NaN.
                src.putFeature(attributes.get(i), (val - bounds[i][0]) / (bounds[i][1] - bounds[i][0]));
            }
        }
        return src;
    }
}

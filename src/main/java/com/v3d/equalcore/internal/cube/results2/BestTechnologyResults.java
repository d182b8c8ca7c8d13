/*
 * Holds the best technology found for each latitude/longitude bounds area, keyed by
 * EQLatLngBounds. The getter hands back the same public map instance, so whatever is written into
 * mBestTechnologies is exactly what callers of the interface read.
 */
package com.v3d.equalcore.internal.cube.results2;

import com.v3d.equalcore.external.manager.result.data.cube.EQBestTechnologyResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQLatLngBounds;
import com.v3d.equalcore.external.manager.result.data.cube.EQTechnology;

import java.util.HashMap;
import java.util.Map;

public class BestTechnologyResults implements EQBestTechnologyResults {

    public final Map<EQLatLngBounds, EQTechnology> mBestTechnologies = new HashMap<>(25);

    @Override
    public Map<EQLatLngBounds, EQTechnology> getBestTechnologyAtLatLngBound() {
        return mBestTechnologies;
    }
}

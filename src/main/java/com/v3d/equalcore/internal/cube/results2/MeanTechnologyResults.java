/*
 * Holds per-area technology counts, keyed by EQLatLngBounds, behind the EQMeanTechnologyResults
 * interface. The getter returns the public meanTechnologies map itself, so entries put into that
 * field are exactly what callers see.
 */
package com.v3d.equalcore.internal.cube.results2;

import com.v3d.equalcore.external.manager.result.data.cube.EQLatLngBounds;
import com.v3d.equalcore.external.manager.result.data.cube.EQMeanTechnologyResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQTechnologyCounts;

import java.util.HashMap;
import java.util.Map;

public class MeanTechnologyResults implements EQMeanTechnologyResults {

    public final Map<EQLatLngBounds, EQTechnologyCounts> meanTechnologies = new HashMap<>(25);

    @Override
    public Map<EQLatLngBounds, EQTechnologyCounts> getMeanTechnologyAtLatLngBound() {
        return meanTechnologies;
    }
}

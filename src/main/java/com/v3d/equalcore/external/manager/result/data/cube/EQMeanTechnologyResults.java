/*
 * Maps each EQLatLngBounds area to its EQTechnologyCounts.
 */
package com.v3d.equalcore.external.manager.result.data.cube;

import java.util.Map;

public interface EQMeanTechnologyResults {
    Map<EQLatLngBounds, EQTechnologyCounts> getMeanTechnologyAtLatLngBound();
}

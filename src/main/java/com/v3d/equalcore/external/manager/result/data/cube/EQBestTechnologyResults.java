/*
 * Maps each EQLatLngBounds area to its best EQTechnology.
 */
package com.v3d.equalcore.external.manager.result.data.cube;

import java.util.Map;

public interface EQBestTechnologyResults {
    Map<EQLatLngBounds, EQTechnology> getBestTechnologyAtLatLngBound();
}

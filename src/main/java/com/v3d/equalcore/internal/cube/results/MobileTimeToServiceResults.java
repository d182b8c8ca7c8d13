/*
 * Holds mobile time-to-service values per map bounds; the getter returns the public map itself, so
 * writes through either path are shared.
 */
package com.v3d.equalcore.internal.cube.results;

import com.v3d.equalcore.external.manager.result.data.cube.EQLatLngBounds;
import com.v3d.equalcore.external.manager.result.data.cube.EQMobilePerfResults;

import java.util.HashMap;
import java.util.Map;

public class MobileTimeToServiceResults implements EQMobilePerfResults
{
    public Map<EQLatLngBounds, Double> timeToService = new HashMap<>();

    public Map<EQLatLngBounds, Double> getTimeToService() {
        return timeToService;
    }
}

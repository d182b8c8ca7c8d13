/*
 * Holds success-rate values per map bounds as data-access results; the getter returns the public
 * map itself, so writes through either path are shared.
 */
package com.v3d.equalcore.internal.cube.results;

import com.v3d.equalcore.external.manager.result.data.cube.EQDataAccessResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQLatLngBounds;

import java.util.HashMap;
import java.util.Map;

public class SuccessRateResults implements EQDataAccessResults
{
    public Map<EQLatLngBounds, Double> successRate = new HashMap<>();

    public Map<EQLatLngBounds, Double> getSuccessRate() {
        return successRate;
    }
}

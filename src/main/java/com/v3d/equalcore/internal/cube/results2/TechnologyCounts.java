/*
 * Value holder for how many samples fell into each technology class (2G through 5G, plus NC)
 * together with one mean technology for them. Fields are public and mutable, so producers fill
 * them directly while readers go through the EQTechnologyCounts getters.
 */
package com.v3d.equalcore.internal.cube.results2;

import com.v3d.equalcore.external.manager.result.data.cube.EQTechnology;
import com.v3d.equalcore.external.manager.result.data.cube.EQTechnologyCounts;

public class TechnologyCounts implements EQTechnologyCounts {
    public int total2G;
    public int total3G;
    public int total4G;
    public int total5G;
    public int totalNC;
    public EQTechnology meanTechnology;

    /**
     * Starts every count at zero with technoNC as the mean, so an area with no samples still
     * reports a defined technology rather than null.
     */
    public TechnologyCounts() {
        this(0, 0, 0, 0, 0, EQTechnology.technoNC);
    }

    @Override
    public int getTotal2G() {
        return total2G;
    }

    @Override
    public int getTotal3G() {
        return total3G;
    }

    @Override
    public int getTotal4G() {
        return total4G;
    }

    @Override
    public int getTotal5G() {
        return total5G;
    }

    @Override
    public int getTotalNC() {
        return totalNC;
    }

    @Override
    public EQTechnology getMeanTechnology() {
        return meanTechnology;
    }


    public TechnologyCounts(int total2G, int total3G, int total4G, int total5G, int totalNC, EQTechnology meanTechnology) {
        this.total2G = total2G;
        this.total3G = total3G;
        this.total4G = total4G;
        this.total5G = total5G;
        this.totalNC = totalNC;
        this.meanTechnology = meanTechnology;
    }
}

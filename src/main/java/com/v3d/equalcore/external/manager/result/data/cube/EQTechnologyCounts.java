package com.v3d.equalcore.external.manager.result.data.cube;

/**
 * Counts cover every EQTechnology value including NC. getMeanTechnology returns one of those
 * constants, never a fractional average.
 */
public interface EQTechnologyCounts {

    /**
     *
     * @return count of 2G {@link EQTechnology}
     */
    int getTotal2G();

    /**
     *
     * @return count of 3G {@link EQTechnology}
     */
    int getTotal3G();

    /**
     *
     * @return count of 4G {@link EQTechnology}
     */
    int getTotal4G();

    /**
     *
     * @return count of 5G {@link EQTechnology}
     */
    int getTotal5G();

    /**
     *
     * @return count of NC {@link EQTechnology}
     */
    int getTotalNC();

    /**
     *
     * @return the mean technology
     */
    EQTechnology getMeanTechnology();

}

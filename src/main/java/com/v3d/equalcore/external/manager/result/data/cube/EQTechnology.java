/*
 * Generations from techno5G down to technoNC, each holding an int that getValue returns; technoNC
 * holds 0.
 */
package com.v3d.equalcore.external.manager.result.data.cube;

public enum EQTechnology {
    techno5G(5),
    techno4G(4),
    techno3G(3),
    techno2G(2),
    technoNC(0);

    public final int mValue;

    EQTechnology(int theValue) {
        mValue = theValue;
    }

    public int getValue() {
        return mValue;
    }
}

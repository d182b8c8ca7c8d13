/*
 * Exposes one integer size; EQOnClickThroughputStepDetail returns one per network generation.
 */
package com.v3d.equalcore.external.manager.onclick.stepdetails;

public interface EQOnClickThroughputStepDetailTechnology {

    int getSize();

}

package com.v3d.equalcore.external.manager.onclick;

import java.io.Serializable;

/**
 * external interface for a test script
 *
 */
public interface EQOnClickScenario extends Serializable {

}

/*
 * Download settings holding exactly the inherited ULDL fields, typed separately so "dl" and "ul"
 * map to distinct classes.
 */
package com.orange.evdalor.common.model.config;

import java.io.Serializable;

public class SpeedTestSettingsStructureDL extends SpeedTestSettingsGenericStructureULDL implements Serializable {

    public static final long serialVersionUID = 1L;

    // Constructor
    public SpeedTestSettingsStructureDL() {
    }

}

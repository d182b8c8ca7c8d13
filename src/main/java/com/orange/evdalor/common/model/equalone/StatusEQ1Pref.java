package com.orange.evdalor.common.model.equalone;

/**
 * Three-state value in which NA is kept apart from ENABLED and DISABLED.
 */
public enum StatusEQ1Pref {
    NA, ENABLED, DISABLED;
    StatusEQ1Pref() {
        /* Nothing to do */
    }
}

/*
 * Holds one mutable int, 15 by default, which BatteryProtectionRule reads through getLevel as its
 * restart delay in seconds.
 */
package com.v3d.equalcore.internal.guard.rules;

/**
 *
 * Wrapper object for battery protection delay.
 *
 */
public class BatteryThreshold {

    public int level;

    public BatteryThreshold() {
        this(15);
    }

    public BatteryThreshold(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}

/*
 * Has no members and acts purely as a result type.
 */
package com.v3d.equalcore.external.manager.result.data.cube;

public interface EQLostBatteryLevels {
}

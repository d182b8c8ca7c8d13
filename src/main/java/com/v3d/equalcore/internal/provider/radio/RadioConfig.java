/*
 * Declares no members; the radio provider passes its instance to each slot collector.
 */
package com.v3d.equalcore.internal.provider.radio;

public class RadioConfig {
}

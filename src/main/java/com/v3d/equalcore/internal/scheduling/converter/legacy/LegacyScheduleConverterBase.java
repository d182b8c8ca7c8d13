/*
 * Empty abstract base extended by the legacy daily and delayed converters.
 */
package com.v3d.equalcore.internal.scheduling.converter.legacy;

public abstract class LegacyScheduleConverterBase {
}

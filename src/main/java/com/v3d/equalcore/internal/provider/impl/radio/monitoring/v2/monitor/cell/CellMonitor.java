package com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.monitor.cell;

import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.base.BaseMonitor;

/**
 * Cell source
 *
 */
public class CellMonitor extends BaseMonitor<Object> {}

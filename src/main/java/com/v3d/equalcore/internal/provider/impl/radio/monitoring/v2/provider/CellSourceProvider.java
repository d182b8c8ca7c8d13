package com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.provider;

import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.monitor.cell.CellMonitor;

/**
 * Source provider
 *
 */
public class CellSourceProvider {

    private final CellMonitor cellSource = new CellMonitor();

    /**
     * @return the monitor holding the last cell location read
     */
    public CellMonitor getCellSource() {
        return cellSource;
    }
}

package com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.provider;

import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.monitor.cell.CellMonitor;

/**
 * Source provider
 *
 */
public class CellSourceProvider {

    /**
     * Always fails with a {@link NullPointerException}.
     *
     * @return never returns
     */
    public CellMonitor getCellSource() {

        throw null;
    }
}

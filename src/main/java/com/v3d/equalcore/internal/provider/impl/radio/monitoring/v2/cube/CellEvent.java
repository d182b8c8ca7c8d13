package com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.cube;

import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.equalcore.internal.cube.Criteria;

/**
 * One observation of a cell for the cell code lookup: identity (cell id, LAC or TAC) and the
 * scrambling/physical code it was seen with.
 */
public class CellEvent implements Criteria {

    public final long timestamp = System.currentTimeMillis();
    public final Integer cid;
    public final Integer area;
    public final Integer code;

    public CellEvent(CellInformation cell) {
        cid = cell.getCid();
        area = cell.getLac() != null ? cell.getLac() : cell.getTac();
        code = cell.getPsc() != null ? cell.getPsc() : cell.getPci();
    }
}

/*
 * Bundles a CellInfo, an optional ServiceState and the NetworkType it was reported under into one
 * immutable Source, so extraction code can read them together. getSource always tags this holder
 * as CELL_INFO. The public final fields and the getters return the same stored references.
 */
package com.v3d.android.library.radio.radio.processing.sources;

import android.telephony.CellInfo;
import android.telephony.ServiceState;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.model.NetworkType;
import com.v3d.android.library.radio.radio.processing.abstracts.Source;

/**
 * Source model for extraction from CellInfo.
 */
public final class CellInfoSource implements Source {

    public final CellInfo cellInfo;

    /**
     * May be null, because the constructor accepts a null ServiceState, so readers must check it
     * before use.
     */
    public final ServiceState serviceState;

    @NonNull
    public final NetworkType networkType;

    public CellInfoSource(@NonNull CellInfo cellInfo, @Nullable ServiceState serviceState, @NonNull NetworkType networkType) {
        this.cellInfo = cellInfo;
        this.serviceState = serviceState;
        this.networkType = networkType;
    }

    public final CellInfo getCellInfo() {
        return this.cellInfo;
    }

    public final NetworkType getNetworkType() {
        return this.networkType;
    }

    public final ServiceState getServiceState() {
        return serviceState;
    }

    public CellInformation.Source getSource() {
        return CellInformation.Source.CELL_INFO;
    }

    @NonNull
    @Override
    public String toString() {
        // Only the CellInfo is printed; serviceState and networkType are left out of the text.
        return "CellInfoSource{" +
                "mCellInfo=" + this.cellInfo +
                '}';
    }
}

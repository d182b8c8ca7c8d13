/*
 * Bundles a CellLocation with the readings taken alongside it (an optional SignalStrength,
 * ServiceState and operator string, plus the required Generation) into one immutable Source for
 * extraction. getSource chooses its tag from whether a signal strength was supplied, so one holder
 * serves both the location-only case and the location-plus-signal case. Getters return the stored
 * references unchanged.
 */
package com.v3d.android.library.radio.radio.processing.sources;

import android.telephony.CellLocation;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.model.Generation;
import com.v3d.android.library.radio.radio.processing.abstracts.Source;

/**
 * Provider source for extraction from CellLocation.
 */
public final class CellLocationSource implements Source {

    public final CellLocation cellLocation;
    /**
     * Null when no signal reading came with the location; this null check alone decides what
     * getSource returns.
     */
    public final SignalStrength signalStrength;
    public final ServiceState serviceState;
    /**
     * Taken from the constructor's operator argument and may be null.
     */
    public final String networkOperator;
    public final Generation networkGeneration;

    public CellLocationSource(@NonNull CellLocation cellLocation, @Nullable SignalStrength signalStrength, @Nullable ServiceState serviceState, @Nullable String operator, @NonNull Generation networkGeneration) {
        this.cellLocation = cellLocation;
        this.signalStrength = signalStrength;
        this.serviceState = serviceState;
        this.networkOperator = operator;
        this.networkGeneration = networkGeneration;
    }

    public final CellLocation getCellLocation() {
        return this.cellLocation;
    }

    public final Generation getNetworkGeneration() {
        return this.networkGeneration;
    }

    public final String getNetworkOperator() {
        return this.networkOperator;
    }

    public final ServiceState getServiceState() {
        return this.serviceState;
    }

    public final SignalStrength getSignalStrength() {
        return signalStrength;
    }

    public CellInformation.Source getSource() {
        // A non-null signalStrength gives CELL_LOCATION_SIGNAL_STRENGTH, otherwise CELL_LOCATION;
        // serviceState and the operator have no effect on the choice.
        return (this.signalStrength != null) ? CellInformation.Source.CELL_LOCATION_SIGNAL_STRENGTH : CellInformation.Source.CELL_LOCATION;
    }

    @NonNull
    @Override
    public String toString() {
        // serviceState is not printed; any null field is appended as the text null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CellLocationSource{");
        stringBuilder.append("mCellLocation=");
        stringBuilder.append(this.cellLocation);
        stringBuilder.append(", mSignalStrength=");
        stringBuilder.append(this.signalStrength);
        stringBuilder.append(", mNetworkOperator='");
        stringBuilder.append(this.networkOperator);
        stringBuilder.append('\'');
        stringBuilder.append(", mNetworkGeneration=");
        stringBuilder.append(this.networkGeneration);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}

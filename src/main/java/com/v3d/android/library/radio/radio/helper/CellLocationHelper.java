/*
 * Converts a legacy CellLocation, together with signal strength, service state, generation and a
 * network type string, into a validated CellInformation through the repository's
 * CellLocationSourceProcessor. The result is null rather than an exception whenever data is
 * missing or the processor yields nothing usable.
 */
package com.v3d.android.library.radio.radio.helper;

import android.telephony.CellLocation;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.model.Generation;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.CellLocationSourceProcessor;
import com.v3d.android.library.radio.radio.processing.factory.RadioProcessorRepository;
import com.v3d.android.library.radio.radio.processing.sources.CellLocationSource;

import kotlin.jvm.internal.Intrinsics;

public final class CellLocationHelper {

    /**
     * Singleton instance. Holds methods to instantiate [CellInformation] from [CellLocation].
     *
     */
    public static final CellLocationHelper INSTANCE = new CellLocationHelper();

    public final CellInformation convertCellLocation(
            CellLocation cellLocation,
            SignalStrength signalStrength,
            ServiceState serviceState,
            Generation generation,
            String networkType,
            RadioProcessorRepository radioProcessorRepository
    ) {

        // Only generation and the repository are mandatory; the other inputs may be null and are
        // either handled below or passed into the CellLocationSource as they are.
        if (generation == null) {
            Intrinsics.checkNotNullParameter(null, "generation");
            throw null;
        }
        if (radioProcessorRepository == null) {
            Intrinsics.checkNotNullParameter(null, "radioProcessorRepository");
            throw null;
        }

        CellInformation cellInformation = null;

        // Without both a location and a signal strength, no source is built and null is returned.
        if (cellLocation != null && signalStrength != null) {

            final CellLocationSource cellInfoSource =
                    new CellLocationSource(cellLocation, signalStrength, serviceState, networkType, generation);

            CellLocationSourceProcessor cellLocationSourceProcessor =
                    radioProcessorRepository.getCellLocationSourceProcessor();

            if (cellLocationSourceProcessor != null) {
                CellInformation cellInformationCellLocation =
                        cellLocationSourceProcessor.getCellInformation(cellInfoSource);

                // A missing processor, a null result, or one that fails isValid all leave the
                // return value null.
                if (cellInformationCellLocation != null && cellInformationCellLocation.isValid()) {
                    cellInformation = cellInformationCellLocation;
                }
            }
        }
        return cellInformation;
    }
}

/*
 * Turns Android CellInfo records into CellInformation models and narrows lists of them.
 * convertCellInformations wraps each CellInfo, together with the shared ServiceState and
 * NetworkType, in a CellInfoSource and hands it to the repository's CellInfoSourceProcessor; it
 * keeps only the results that report themselves valid. getFilteredCellInformations then uses
 * getRegisteredCellInformations to find the serving cells and drops registered cells whose
 * operator codes disagree with the SIM. The class holds no state beyond the singleton and the log
 * tag.
 */
package com.v3d.android.library.radio.radio.helper;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.ServiceState;

import com.v3d.android.library.logger.EQLog;
import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.model.NetworkType;
import com.v3d.android.library.radio.radio.processing.factory.RadioProcessorRepository;
import com.v3d.android.library.radio.radio.processing.sources.CellInfoSource;
import com.v3d.android.library.radio.sim.SimInformation;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Helper class which allows to manipulate [CellInfo] objects.
 *
 */
public final class CellInfoHelper {

    public static final String TAG = "CellInfoHelper";

    /**
     * Singleton instance, holds methods to get [CellInformation] from [CellInfoSource] with
     * the help of the [RadioProcessorRepository].
     */
    public static final CellInfoHelper INSTANCE = new CellInfoHelper();

    /**
     * Builds one CellInfoSource per CellInfo and returns the processor's result, or null when that
     * result is not valid, which is how convertCellInformations knows to skip the entry.
     */
    private final CellInformation convertCellInformation(
            CellInfo cellInfo,
            ServiceState serviceState,
            NetworkType networkType,
            RadioProcessorRepository radioProcessorRepository
    ) {

        final CellInfoSource cellInfoSource =
                new CellInfoSource(cellInfo, serviceState,
                        networkType);

        final CellInformation cellInformationCellInfo = radioProcessorRepository.getCellInfoSourceProcessor().getCellInformation(cellInfoSource);
        final CellInformation convertedCellInfo = cellInformationCellInfo.isValid() ? cellInformationCellInfo : null;

        // Logs the inputs and the outcome at verbose level; an invalid conversion appears as "to
        // null".
        EQLog.v(TAG,"From " + cellInfo + ", " + serviceState + ", " + networkType + " to " + convertedCellInfo);

        return convertedCellInfo;
    }

    /**
     * Gets the connection status of the cell. `null` if Android < v9
     */
    private final Integer getConnectionStatus(CellInfo cellInfo) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Integer.valueOf(cellInfo.getCellConnectionStatus())
                : null;
    }

    /**
     * Converts a list of [CellInfo]s to [CellInformation]s.
     */
    public final List<CellInformation> convertCellInformations(
            List<? extends CellInfo> cellInfos,
            ServiceState serviceState,
            NetworkType networkType,
            RadioProcessorRepository radioProcessorRepository
    ) {
        // A null list, network type or repository is rejected with an exception naming the
        // parameter, while serviceState alone may be null and is passed on to each CellInfoSource.
        if (cellInfos == null) {
            Intrinsics.checkNotNullParameter(null, "cellInfos");
            throw null;
        }
        if (networkType == null) {
            Intrinsics.checkNotNullParameter(null, "networkType");
            throw null;
        }
        if (radioProcessorRepository == null) {
            Intrinsics.checkNotNullParameter(null, "radioProcessorRepository");
            throw null;
        }
        List<CellInformation> result = new ArrayList<>();

        // Input order is kept and invalid entries are dropped, so an empty input, or one with no
        // valid cells, yields an empty list rather than null.
        for(CellInfo cellInfo : cellInfos) {
            CellInformation convertedCellInfo =
                    convertCellInformation(cellInfo, serviceState, networkType, radioProcessorRepository);
            if (convertedCellInfo != null) {
                result.add(convertedCellInfo);
            }
        }
        return result;
    }
    /**
     * Use SimInformation to filter out the list of CellInformation.
     */
    public final List<CellInformation> getFilteredCellInformations( List<CellInformation> cellInformations, SimInformation simInformation) {
        if (cellInformations == null) {
            Intrinsics.checkNotNullParameter(null, "cellInformations");
            throw null;
        }
        // Works on a new mutable copy so the removals below never touch the caller's list; with a
        // null SIM the copy is returned unchanged.
        List<CellInformation> cellInformationsFiltered = CollectionsKt.toMutableList(cellInformations);

        if (simInformation != null) {
            List<CellInformation> registeredCellInformations = getRegisteredCellInformations(cellInformationsFiltered);
            // With zero or one registered cell nothing is removed, so a lone serving cell survives
            // even when its codes differ from the SIM's.
            if (registeredCellInformations.size() > 1) {
                // On met des conditions sur mcc/mnc uniquement si on a plus d'une cellule criblée.
                for(CellInformation cellInfo: registeredCellInformations) {
                    String mcc = cellInfo.getMcc();
                    String mnc = cellInfo.getMnc();

                    // A registered cell is removed only if both its MCC and MNC are known and the
                    // pair differs from the SIM's, and remove drops the first element equal to it.
                    // For example, a SIM of 208/01 with registered cells 208/01 and 208/10 loses
                    // the 208/10 cell, while unregistered cells and cells lacking either code
                    // stay.
                    if (mcc != null && mnc != null && !(Intrinsics.areEqual(mcc, simInformation.getMcc()) && Intrinsics.areEqual(mnc, simInformation.getMnc()))) {
                        cellInformationsFiltered.remove(cellInfo);
                    }
                }
            }
        }

        return cellInformationsFiltered;
    }

    /**
     * Retrieves registered [CellInformation]s. If a [CellInformation] is registered that means it is
     * used in communication with device.
     */
    public final List<CellInformation> getRegisteredCellInformations( List<CellInformation> cellInformations) {
        if (cellInformations == null) {
            Intrinsics.checkNotNullParameter(null, "cellInformations");
            throw null;
        }
        List<CellInformation> result = new ArrayList<>();

        // Iterates a snapshot of the input and keeps, in order, only the cells whose registered
        // flag is set.
        for (Object element : CollectionsKt.toList(cellInformations)) {
            if (((CellInformation)element).getRegistered()) {
                result.add((CellInformation) element);
            }
        }

        return result;
    }

    /**
     * Retrieves registered [CellInfo]s. If a [CellInfo] is registered that means it is
     * used in communication with device.
     */
    public final List<CellInfo> getRegisteredCellInfos( List<? extends CellInfo> cellInfos) {
        if (cellInfos == null) {
            Intrinsics.checkNotNullParameter(null, "cellInfos");
            throw null;
        }

        List<CellInfo> result = new ArrayList<>();

        for (Object element : CollectionsKt.toList(cellInfos)) {
            // Relies on Android's CellInfo.isRegistered flag, making the same selection as
            // getRegisteredCellInformations but on raw platform objects.
            if (((CellInfo)element).isRegistered()) {
                result.add((CellInfo) element);
            }
        }
        return result;
    }

}

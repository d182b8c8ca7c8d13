/*
 * Turns one CellLocationSource snapshot into a CellInformation by running the processors of eight
 * injected extractors and copying their getter results into a CellInformation.Builder. Operator
 * fields (MCC and MNC from the network operator string, the operator name from the service state)
 * and the technology are filled on every call. Then, only for a GsmCellLocation, one of three
 * build methods is chosen by the network generation's ordinal to add cell identity and signal
 * values. Each step runs an extractor's processors before reading its getters, and every result is
 * marked registered.
 */
package com.v3d.android.library.radio.radio.processing.extractors.celllocation;

import android.telephony.CellLocation;
import android.telephony.SignalStrength;
import android.telephony.gsm.GsmCellLocation;

import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.processing.abstracts.Processor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.sources.CellLocationSource;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class CellLocationSourceProcessor extends Processor<CellLocationSource> {
    /**
     * The cell-location and signal-strength extractors come in GSM, WCDMA and LTE pairs. Each pair
     * is used by exactly one build method and is reused across every getCellInformation call.
     */
    public final CellLocationGsmRadioSourceExtractor cellLocationGsmSourceExtractor;

    public final CellLocationWcdmaRadioSourceExtractor cellLocationWcdmaSourceExtractor;

    public final CellLocationLteRadioSourceExtractor cellLocationLteSourceExtractor;

    public final SignalStrengthGsmRadioSourceExtractor signalStrengthGsmSourceExtractor;

    public final SignalStrengthWcdmaRadioSourceExtractor signalStrengthWcdmaSourceExtractor;

    public final SignalStrengthLteRadioSourceExtractor signalStrengthLteSourceExtractor;

    /**
     * Both of these extractors run on every call, whatever the cell location type: this one for
     * MCC and MNC, the next for the operator name.
     */
    public final TelephonyManagerRadioSourceExtractor telephonyManagerSourceExtractor;

    public final ServiceStateRadioSourceExtractor serviceStateRadioSourceExtractor;

    /**
     * Every extractor is required. A null one makes Intrinsics.checkNotNullParameter throw a
     * NullPointerException carrying the given label, so the trailing throw null is never reached.
     * The checks run in parameter order and no field is assigned until all eight pass.
     */
    public CellLocationSourceProcessor(CellLocationGsmRadioSourceExtractor cellLocationGsmRadioSourceExtractor, CellLocationWcdmaRadioSourceExtractor cellLocationWcdmaRadioSourceExtractor, CellLocationLteRadioSourceExtractor cellLocationLteRadioSourceExtractor, SignalStrengthGsmRadioSourceExtractor signalStrengthGsmRadioSourceExtractor, SignalStrengthWcdmaRadioSourceExtractor signalStrengthWcdmaRadioSourceExtractor, SignalStrengthLteRadioSourceExtractor signalStrengthLteRadioSourceExtractor, TelephonyManagerRadioSourceExtractor telephonyManagerRadioSourceExtractor, ServiceStateRadioSourceExtractor serviceStateRadioSourceExtractor) {
        if (cellLocationGsmRadioSourceExtractor == null) {
            Intrinsics.checkNotNullParameter(null, "cellLocationGsmSourceExtractor");
            throw null;
        }
        if (cellLocationWcdmaRadioSourceExtractor == null) {
            Intrinsics.checkNotNullParameter(null, "cellLocationWcdmaSourceExtractor");
            throw null;
        }
        if (cellLocationLteRadioSourceExtractor == null) {
            Intrinsics.checkNotNullParameter(null, "cellLocationLteSourceExtractor");
            throw null;
        }
        if (signalStrengthGsmRadioSourceExtractor == null) {
            Intrinsics.checkNotNullParameter(null, "signalStrengthGsmSourceExtractor");
            throw null;
        }
        if (signalStrengthWcdmaRadioSourceExtractor == null) {
            Intrinsics.checkNotNullParameter(null, "signalStrengthWcdmaSourceExtractor");
            throw null;
        }
        if (signalStrengthLteRadioSourceExtractor == null) {
            Intrinsics.checkNotNullParameter(null, "signalStrengthLteSourceExtractor");
            throw null;
        }
        if (telephonyManagerRadioSourceExtractor == null) {
            Intrinsics.checkNotNullParameter(null, "telephonyManagerSourceExtractor");
            throw null;
        }
        if (serviceStateRadioSourceExtractor == null) {
            Intrinsics.checkNotNullParameter(null, "serviceStateRadioSourceExtractor");
            throw null;
        }
        this.cellLocationGsmSourceExtractor = cellLocationGsmRadioSourceExtractor;
        this.cellLocationWcdmaSourceExtractor = cellLocationWcdmaRadioSourceExtractor;
        this.cellLocationLteSourceExtractor = cellLocationLteRadioSourceExtractor;
        this.signalStrengthGsmSourceExtractor = signalStrengthGsmRadioSourceExtractor;
        this.signalStrengthWcdmaSourceExtractor = signalStrengthWcdmaRadioSourceExtractor;
        this.signalStrengthLteSourceExtractor = signalStrengthLteRadioSourceExtractor;
        this.telephonyManagerSourceExtractor = telephonyManagerRadioSourceExtractor;
        this.serviceStateRadioSourceExtractor = serviceStateRadioSourceExtractor;
    }

    /**
     * Handles ordinal 2 with the WCDMA pair and sets CID, LAC, PSC, RNC, RSSI, served signal and
     * served quality. The timestamp is the wall-clock time of this call.
     */
    private final void buildCdma(CellInformation.Builder builder, GsmCellLocation gsmCellLocation, SignalStrength signalStrength) {
        // Each processor receives the same GsmCellLocation in turn. With an empty processor list
        // nothing runs, and the getters are still read.
        Iterator it = this.cellLocationWcdmaSourceExtractor.getProcessors().iterator();
        while (it.hasNext()) {
            ((RadioKpiProcessor) it.next()).process(gsmCellLocation);
        }
        Iterator it2 = this.signalStrengthWcdmaSourceExtractor.getProcessors().iterator();
        while (it2.hasNext()) {
            ((RadioKpiProcessor) it2.next()).process(signalStrength);
        }
        builder.setTimestamp(System.currentTimeMillis()).setCid(this.cellLocationWcdmaSourceExtractor.getCid()).setLac(this.cellLocationWcdmaSourceExtractor.getLac()).setPsc(this.cellLocationWcdmaSourceExtractor.getPsc()).setRnc(this.cellLocationWcdmaSourceExtractor.getRnc()).setRssiDbm(this.signalStrengthWcdmaSourceExtractor.getRssiDbm()).setServedSignal(this.signalStrengthWcdmaSourceExtractor.getServedSignal()).setServedQuality(this.signalStrengthWcdmaSourceExtractor.getServedQuality());
    }

    /**
     * Handles ordinal 1 and sets only CID, LAC, RSSI and served signal. Served quality, PSC and
     * RNC stay at the builder's defaults.
     */
    private final void buildGsm(CellInformation.Builder builder, GsmCellLocation gsmCellLocation, SignalStrength signalStrength) {
        Iterator it = this.cellLocationGsmSourceExtractor.getProcessors().iterator();
        while (it.hasNext()) {
            ((RadioKpiProcessor) it.next()).process(gsmCellLocation);
        }
        Iterator it2 = this.signalStrengthGsmSourceExtractor.getProcessors().iterator();
        while (it2.hasNext()) {
            ((RadioKpiProcessor) it2.next()).process(signalStrength);
        }
        builder.setTimestamp(System.currentTimeMillis()).setCid(this.cellLocationGsmSourceExtractor.getCid()).setLac(this.cellLocationGsmSourceExtractor.getLac()).setRssiDbm(this.signalStrengthGsmSourceExtractor.getRssiDbm()).setServedSignal(this.signalStrengthGsmSourceExtractor.getServedSignal());
    }

    /**
     * Handles ordinal 3 and sets the LTE identity fields (CID, TAC, eNodeB, 4G CID) and five
     * signal fields. LAC is never set on this path.
     */
    private final void buildLte(CellInformation.Builder builder, GsmCellLocation gsmCellLocation, SignalStrength signalStrength) {
        Iterator it = this.cellLocationLteSourceExtractor.getProcessors().iterator();
        while (it.hasNext()) {
            ((RadioKpiProcessor) it.next()).process(gsmCellLocation);
        }
        Iterator it2 = this.signalStrengthLteSourceExtractor.getProcessors().iterator();
        while (it2.hasNext()) {
            ((RadioKpiProcessor) it2.next()).process(signalStrength);
        }
        builder.setTimestamp(System.currentTimeMillis()).setCid(this.cellLocationLteSourceExtractor.getCid()).setTac(this.cellLocationLteSourceExtractor.getTac()).setENodeB(this.cellLocationLteSourceExtractor.getENodeB()).setCid4G(this.cellLocationLteSourceExtractor.getCid4G()).setRssiDbm(this.signalStrengthLteSourceExtractor.getRssiDbm()).setServedSignal(this.signalStrengthLteSourceExtractor.getServedSignal()).setServedQuality(this.signalStrengthLteSourceExtractor.getServedQuality()).setCqi(this.signalStrengthLteSourceExtractor.getCqi()).setSnr(this.signalStrengthLteSourceExtractor.getSnr());
    }

    /**
     * Example: a GsmCellLocation with generation ordinal 3 yields MCC, MNC, technology, operator
     * name and the nine LTE fields. The same source with ordinal 0 yields only the first four,
     * with no timestamp set here.
     */
    @Override
    public CellInformation getCellInformation(CellLocationSource cellLocationSource) {
        if (cellLocationSource == null) {
            Intrinsics.checkNotNullParameter(null, "source");
            throw null;
        }

        // The builder starts from the source's getSource() value with the other arguments at
        // defaults. setRegistered(true) then applies to every result, whichever branch follows.
        CellInformation.Builder radioRegistered = new CellInformation.Builder(cellLocationSource.getSource(), false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0L, 0, 2147483646, null).setRegistered(true);
        String networkOperator = cellLocationSource.getNetworkOperator();
        Iterator it = this.telephonyManagerSourceExtractor.getProcessors().iterator();
        while (it.hasNext()) {
            ((RadioKpiProcessor) it.next()).process(networkOperator);
        }
        // The technology is set before any branch, so it is present even when no build method
        // runs.
        radioRegistered.setMcc(this.telephonyManagerSourceExtractor.getMcc()).setMnc(this.telephonyManagerSourceExtractor.getMnc()).setTechnology(cellLocationSource.getNetworkGeneration());
        Iterator it2 = this.serviceStateRadioSourceExtractor.getProcessors().iterator();
        while (it2.hasNext()) {
            ((RadioKpiProcessor) it2.next()).process(cellLocationSource.getServiceState());
        }
        radioRegistered.setOperatorName(this.serviceStateRadioSourceExtractor.getOperatorName());
        // instanceof is false for null, so a null or non-GSM cell location skips every build
        // method.
        CellLocation cellLocation = cellLocationSource.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            SignalStrength signalStrength = cellLocationSource.getSignalStrength();
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            // Ordinals 1, 2 and 3 are 2G, 3G and 4G
            int i = cellLocationSource.getNetworkGeneration().ordinal();
            // An ordinal outside 1 to 3 matches nothing, leaving cell identity, signal fields and
            // the timestamp unset by this method.
            if (i == 1) {
                buildGsm(radioRegistered, gsmCellLocation, signalStrength);
            } else if (i == 2) {
                buildCdma(radioRegistered, gsmCellLocation, signalStrength);
            } else if (i == 3) {
                buildLte(radioRegistered, gsmCellLocation, signalStrength);
            }
        }
        // build() runs on every path, so a CellInformation is returned even when only the operator
        // fields are filled.
        return radioRegistered.build();
    }
}

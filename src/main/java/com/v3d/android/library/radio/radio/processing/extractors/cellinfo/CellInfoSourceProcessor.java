/*
 * Turns one CellInfoSource into a CellInformation record by finding the extractor that matches the
 * concrete CellInfo subtype, running that extractor's KPI processors on the cell, and copying the
 * extractor's results into a CellInformation.Builder. Each build method runs every processor
 * before it reads any getter, so the values it copies come from the cell just processed. After
 * that step, getCellInformation keeps the source's network type only when the generations agree,
 * and takes the operator name from the ServiceState extractor if none came out.
 * getRawRadioNRCompatibility is a separate entry point: for an NR network type with an LTE cell,
 * it labels the LTE data as 5G.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo;

import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.model.Generation;
import com.v3d.android.library.radio.radio.processing.abstracts.Processor;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.ServiceStateRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.sources.CellInfoSource;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

public final class CellInfoSourceProcessor extends Processor<CellInfoSource> {
    /**
     * There is one extractor per radio technology plus one for the service state, and each holds
     * the processors whose results the matching build method reads.
     */
    public final CellInfoGsmRadioSourceExtractor cellInfoGsmSourceExtractor;
    public final CellInfoLteRadioSourceExtractor cellInfoLteSourceExtractor;
    public final CellInfoNrRadioSourceExtractor cellInfoNrRadioSourceExtractor;
    public final CellInfoTdscdmaRadioSourceExtractor cellInfoTdscdmaSourceExtractor;
    public final CellInfoWcdmaRadioSourceExtractor cellInfoWcdmaSourceExtractor;
    public final ServiceStateRadioSourceExtractor serviceStateRadioSourceExtractor;

    /**
     * Parameters come in the order GSM, WCDMA, TD-SCDMA, LTE, NR, service state, which differs
     * from the order the fields are declared in, so callers must follow the parameter list.
     */
    public CellInfoSourceProcessor(CellInfoGsmRadioSourceExtractor cellInfoGsmSourceExtractor, CellInfoWcdmaRadioSourceExtractor cellInfoWcdmaSourceExtractor, CellInfoTdscdmaRadioSourceExtractor cellInfoTdscdmaSourceExtractor, CellInfoLteRadioSourceExtractor cellInfoLteSourceExtractor, CellInfoNrRadioSourceExtractor cellInfoNrRadioSourceExtractor, ServiceStateRadioSourceExtractor serviceStateRadioSourceExtractor) {
        this.cellInfoGsmSourceExtractor = cellInfoGsmSourceExtractor;
        this.cellInfoWcdmaSourceExtractor = cellInfoWcdmaSourceExtractor;
        this.cellInfoTdscdmaSourceExtractor = cellInfoTdscdmaSourceExtractor;
        this.cellInfoLteSourceExtractor = cellInfoLteSourceExtractor;
        this.cellInfoNrRadioSourceExtractor = cellInfoNrRadioSourceExtractor;
        this.serviceStateRadioSourceExtractor = serviceStateRadioSourceExtractor;
    }

    @Override // com.v3d.android.library.radio.radio.processing.abstracts.Processor
    public CellInformation getCellInformation(CellInfoSource cellInfoSource) {
        // The lock covers both the processing and the reading because the extractors are instance
        // fields shared across calls; otherwise two concurrent calls on this instance could
        // interleave one cell's processing with another cell's reads.
        synchronized (this) {
            CellInfo cellInfo = cellInfoSource.getCellInfo();
            // The builder starts with only the source set, and every other field keeps its
            // constructor default until a build method sets it.
            CellInformation.Builder builder = new CellInformation.Builder(cellInfoSource.getSource(), false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0L, 0, 2147483646, null);
            // Subtypes are tested in order, and TD-SCDMA and NR are only checked from API 29 (Q).
            // A cell that matches no branch leaves the builder with just the source before the
            // steps below.
            if (cellInfo instanceof CellInfoGsm) {
                buildGsm(builder, (CellInfoGsm) cellInfo);
            } else if (cellInfo instanceof CellInfoWcdma) {
                buildWcdma(builder, (CellInfoWcdma) cellInfo);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (cellInfo instanceof CellInfoTdscdma)) {
                buildTdscdma(builder, (CellInfoTdscdma) cellInfo);
            } else if (cellInfo instanceof CellInfoLte) {
                buildLte(builder, (CellInfoLte) cellInfo);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (cellInfo instanceof CellInfoNr)) {
                buildNr(builder, (CellInfoNr) cellInfo);
            }
            // The network type is copied only when its generation equals the builder's. For
            // example, an LTE cell read while the source reports a network type of another
            // generation ends up with no network type.
            if (builder.getGeneration() == cellInfoSource.getNetworkType().getGeneration()) {
                builder.setNetworkType(cellInfoSource.getNetworkType());
            }
            String operatorAlphaLong = builder.getOperatorAlphaLong();
            boolean hasOperatorName = true;
            // A null, empty or whitespace-only name counts as missing, and isBlank is only reached
            // after the null check.
            if (operatorAlphaLong == null || StringsKt.isBlank(operatorAlphaLong)) {
                hasOperatorName = false;
            }
            // The builder's long alphabetic name is checked after the build step; TD-SCDMA cells,
            // whose build step sets no operator name, depend on this ServiceState fallback for
            // one.
            if (!hasOperatorName) {
                buildOperatorName(builder, cellInfoSource.getServiceState());
            }
            return builder.build();
        }
    }

    /**
     * When the reported type is not NR, this simply delegates to getCellInformation. For NR it
     * handles only an LTE CellInfo, and any other CellInfo yields a record with just the source.
     * Unlike getCellInformation, it does not synchronize, does not copy the network type, and does
     * not fall back to the service state for the operator name.
     */
    public final CellInformation getRawRadioNRCompatibility(CellInfoSource source, int networkType) {
        if (networkType != TelephonyManager.NETWORK_TYPE_NR) {
            return getCellInformation(source);
        }
        CellInfo cellInfo = source.getCellInfo();
        CellInformation.Builder builder = new CellInformation.Builder(source.getSource(), false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0L, 0, 2147483646, null);
        if (cellInfo instanceof CellInfoLte) {
            buildNrCompatibility(builder, (CellInfoLte) cellInfo);
        }
        return builder.build();
    }

    /**
     * Runs every WCDMA processor on the cell before reading the getters. It adds the
     * WCDMA-specific PSC and RNC on top of the shared identity and signal fields, and labels the
     * result 3G.
     */
    private final void buildWcdma(CellInformation.Builder builder, CellInfoWcdma cellInfoWcdma) {
        Iterator it = this.cellInfoWcdmaSourceExtractor.getProcessors().iterator();
        while (it.hasNext()) {
            ((RadioKpiProcessor) it.next()).process(cellInfoWcdma);
        }
        builder.setRegistered(cellInfoWcdma.isRegistered()).setTimestamp(getTimestampMillisFrocellInfo(cellInfoWcdma)).setTechnology(Generation.GENERATION_3G).setOperatorName(this.cellInfoWcdmaSourceExtractor.getOperatorName()).setMcc(this.cellInfoWcdmaSourceExtractor.getMcc()).setMnc(this.cellInfoWcdmaSourceExtractor.getMnc()).setCid(this.cellInfoWcdmaSourceExtractor.getCid()).setLac(this.cellInfoWcdmaSourceExtractor.getLac()).setRssiDbm(this.cellInfoWcdmaSourceExtractor.getRssiDbm()).setPsc(this.cellInfoWcdmaSourceExtractor.getPsc()).setRnc(this.cellInfoWcdmaSourceExtractor.getRnc()).setServedSignal(this.cellInfoWcdmaSourceExtractor.getServedSignal()).setAvailableKPIs(this.cellInfoWcdmaSourceExtractor.countAvailableKPIs());
    }

    /**
     * Runs the TD-SCDMA processors but copies only registration, timestamp and the 3G label; no
     * identity, signal or operator fields are set here.
     */
    private final void buildTdscdma(CellInformation.Builder builder, CellInfoTdscdma cellInfoTdscdma) {
        Iterator it = this.cellInfoTdscdmaSourceExtractor.getProcessors().iterator();
        while (it.hasNext()) {
            ((RadioKpiProcessor) it.next()).process(cellInfoTdscdma);
        }
        builder.setRegistered(cellInfoTdscdma.isRegistered()).setTimestamp(getTimestampMillisFrocellInfo(cellInfoTdscdma)).setTechnology(Generation.GENERATION_3G);
    }

    /**
     * Follows the same process-then-read order as WCDMA, copying timing advance in place of PSC
     * and RNC and labelling the result 2G.
     */
    private final void buildGsm(CellInformation.Builder builder, CellInfoGsm cellInfoGsm) {
        Iterator it = this.cellInfoGsmSourceExtractor.getProcessors().iterator();
        while (it.hasNext()) {
            ((RadioKpiProcessor) it.next()).process(cellInfoGsm);
        }
        builder.setTimestamp(getTimestampMillisFrocellInfo(cellInfoGsm)).setRegistered(cellInfoGsm.isRegistered()).setTechnology(Generation.GENERATION_2G).setOperatorName(this.cellInfoGsmSourceExtractor.getOperatorName()).setMcc(this.cellInfoGsmSourceExtractor.getMcc()).setMnc(this.cellInfoGsmSourceExtractor.getMnc()).setCid(this.cellInfoGsmSourceExtractor.getCid()).setLac(this.cellInfoGsmSourceExtractor.getLac()).setRssiDbm(this.cellInfoGsmSourceExtractor.getRssiDbm()).setServedSignal(this.cellInfoGsmSourceExtractor.getServedSignal()).setTimingAdvance(this.cellInfoGsmSourceExtractor.getTimingAdvance()).setAvailableKPIs(this.cellInfoGsmSourceExtractor.countAvailableKPIs());
    }

    /**
     * Copies the widest set of fields: identity (MCC, MNC, CID, TAC, PCI, eNodeB, CID4G), signal
     * and quality KPIs, CQI and SNR, channel data (EARFCN, band, bandwidth), timing advance and
     * distance, then the count of available KPIs.
     */
    private final void buildLte(CellInformation.Builder builder, CellInfoLte cellInfoLte) {
        Iterator it = this.cellInfoLteSourceExtractor.getProcessors().iterator();
        while (it.hasNext()) {
            ((RadioKpiProcessor) it.next()).process(cellInfoLte);
        }
        builder.setTimestamp(getTimestampMillisFrocellInfo(cellInfoLte)).setRegistered(cellInfoLte.isRegistered()).setTechnology(Generation.GENERATION_4G).setOperatorName(this.cellInfoLteSourceExtractor.getOperatorName()).setMcc(this.cellInfoLteSourceExtractor.getMcc()).setMnc(this.cellInfoLteSourceExtractor.getMnc()).setCid(this.cellInfoLteSourceExtractor.getCid()).setTac(this.cellInfoLteSourceExtractor.getTac()).setRssiDbm(this.cellInfoLteSourceExtractor.getRssiDbm()).setServedSignal(this.cellInfoLteSourceExtractor.getServedSignal()).setServedQuality(this.cellInfoLteSourceExtractor.getServedQuality()).setCqi(this.cellInfoLteSourceExtractor.getCqi()).setSnr(this.cellInfoLteSourceExtractor.getSnr()).setPci(this.cellInfoLteSourceExtractor.getPci()).setENodeB(this.cellInfoLteSourceExtractor.getENodeB()).setCid4G(this.cellInfoLteSourceExtractor.getCid4G()).setTimingAdvance(this.cellInfoLteSourceExtractor.getTimingAdvance()).setEarfcn(this.cellInfoLteSourceExtractor.getEarfcn()).setBand(this.cellInfoLteSourceExtractor.getBand()).setBandwidth(this.cellInfoLteSourceExtractor.getBandwidth()).setDistanceFromCell(this.cellInfoLteSourceExtractor.getDistanceFromCell()).setAvailableKPIs(this.cellInfoLteSourceExtractor.countAvailableKPIs());
    }

    private final void buildNr(CellInformation.Builder builder, CellInfoNr cellInfoNr) {
        Iterator it = this.cellInfoNrRadioSourceExtractor.getProcessors().iterator();
        while (it.hasNext()) {
            ((RadioKpiProcessor) it.next()).process(cellInfoNr);
        }
        // The NCI is read once and reused for both setNci and the CID assignment below.
        Long nci = this.cellInfoNrRadioSourceExtractor.getNci();
        builder.setTimestamp(getTimestampMillisFrocellInfo(cellInfoNr)).setRegistered(cellInfoNr.isRegistered()).setTechnology(Generation.GENERATION_5G).setOperatorName(this.cellInfoNrRadioSourceExtractor.getOperatorName()).setMcc(this.cellInfoNrRadioSourceExtractor.getMcc()).setMnc(this.cellInfoNrRadioSourceExtractor.getMnc()).setNci(nci).setTac(this.cellInfoNrRadioSourceExtractor.getTac()).setPci(this.cellInfoNrRadioSourceExtractor.getPci()).setEarfcn(this.cellInfoNrRadioSourceExtractor.getEarfcn()).setServedSignal(this.cellInfoNrRadioSourceExtractor.getServedSignal()).setServedQuality(this.cellInfoNrRadioSourceExtractor.getServedQuality()).setSsRsrp(this.cellInfoNrRadioSourceExtractor.getSsRsrp()).setSsRsrq(this.cellInfoNrRadioSourceExtractor.getSsRsrq()).setSsSinr(this.cellInfoNrRadioSourceExtractor.getSsSinr()).setSnr(this.cellInfoNrRadioSourceExtractor.getSnr());
        // The CID is an int, so the cast keeps only the low 32 bits of the NCI; for example, an
        // NCI of 0x100000005 becomes CID 5. When the NCI is null, the CID keeps its default.
        if (nci != null) {
            builder.setCid((int) nci.longValue());
        }
    }

    /**
     * Reads an LTE cell through the LTE extractor but labels the result 5G. Unlike buildLte, it
     * does not copy the registration flag.
     */
    private final void buildNrCompatibility(CellInformation.Builder builder, CellInfoLte cellInfoLte) {
        Iterator it = this.cellInfoLteSourceExtractor.getProcessors().iterator();
        while (it.hasNext()) {
            ((RadioKpiProcessor) it.next()).process(cellInfoLte);
        }
        builder.setTimestamp(getTimestampMillisFrocellInfo(cellInfoLte));
        builder.setTechnology(Generation.GENERATION_5G).setOperatorName(this.cellInfoLteSourceExtractor.getOperatorName()).setMcc(this.cellInfoLteSourceExtractor.getMcc()).setMnc(this.cellInfoLteSourceExtractor.getMnc()).setCid(this.cellInfoLteSourceExtractor.getCid()).setTac(this.cellInfoLteSourceExtractor.getTac()).setRssiDbm(this.cellInfoLteSourceExtractor.getRssiDbm()).setServedSignal(this.cellInfoLteSourceExtractor.getServedSignal()).setServedQuality(this.cellInfoLteSourceExtractor.getServedQuality()).setCqi(this.cellInfoLteSourceExtractor.getCqi()).setSnr(this.cellInfoLteSourceExtractor.getSnr()).setPci(this.cellInfoLteSourceExtractor.getPci()).setENodeB(this.cellInfoLteSourceExtractor.getENodeB()).setCid4G(this.cellInfoLteSourceExtractor.getCid4G()).setTimingAdvance(this.cellInfoLteSourceExtractor.getTimingAdvance()).setEarfcn(this.cellInfoLteSourceExtractor.getEarfcn()).setBand(this.cellInfoLteSourceExtractor.getBand()).setBandwidth(this.cellInfoLteSourceExtractor.getBandwidth()).setDistanceFromCell(this.cellInfoLteSourceExtractor.getDistanceFromCell()).setAvailableKPIs(this.cellInfoLteSourceExtractor.countAvailableKPIs());
    }

    /**
     * Runs the service-state processors on the given ServiceState and copies only the operator
     * name they produce.
     */
    private final void buildOperatorName(CellInformation.Builder builder, ServiceState serviceState) {
        Iterator it = this.serviceStateRadioSourceExtractor.getProcessors().iterator();
        while (it.hasNext()) {
            ((RadioKpiProcessor) it.next()).process(serviceState);
        }
        builder.setOperatorName(this.serviceStateRadioSourceExtractor.getOperatorName());
    }

    // Converts the cell info's boot-relative timestamp into wall-clock milliseconds
    private final long getTimestampMillisFrocellInfo(CellInfo cellInfo) {
        // The age is the boot clock now minus the cell's timestamp. For example,
        // elapsedRealtimeNanos of 10,000,000,000 and a timestamp of 8,000,000,000 give an age of
        // 2,000 ms, so with currentTimeMillis at 1,000,000 the result is 998,000.
        return System.currentTimeMillis() - TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - cellInfo.getTimeStamp());
    }
}

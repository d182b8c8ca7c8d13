/*
 * Builds, once per instance, the two radio source processors used to read cell KPIs. One is fed by
 * per-technology CellInfo extractors for GSM, WCDMA, LTE, TD-SCDMA and NR, and the other by cell
 * location, signal strength and telephony manager extractors. Every KPI is a RadioKpiProcessor
 * that pairs one or more indicator extractors with a validator and, where given, a converter;
 * private builder methods assemble these per technology, and the constructor hands the results to
 * CellInfoSourceProcessor and CellLocationSourceProcessor. Which extractors are chosen depends on
 * Build.VERSION.SDK_INT at construction time, split at P (API 28) and Q (API 29). A single
 * ServiceStateRadioSourceExtractor instance is shared by both processors, and the
 * ReflectionFactory is only used during construction and is never stored.
 */
package com.v3d.android.library.radio.radio.processing.factory;

import android.os.Build;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.ServiceState;
import android.telephony.gsm.GsmCellLocation;
import android.telephony.SignalStrength;

import com.v3d.android.library.core.OpenForTesting;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.validators.AutoIntegerValidator;
import com.v3d.android.library.core.reflection.ReflectionFactory;
import com.v3d.android.library.core.reflection.ReflectionHelper;
import com.v3d.android.library.radio.radio.processing.abstracts.RadioKpiProcessor;
import com.v3d.android.library.radio.radio.processing.converters.abstracts.CharSequenceToStringConverter;
import com.v3d.android.library.radio.radio.processing.converters.abstracts.RadioMccConverter;
import com.v3d.android.library.radio.radio.processing.converters.abstracts.RadioMncConverter;
import com.v3d.android.library.radio.radio.processing.converters.gsm.GsmCidConverter;
import com.v3d.android.library.radio.radio.processing.converters.gsm.GsmDistanceFromCellConverter;
import com.v3d.android.library.radio.radio.processing.converters.gsm.GsmRadioMccConverter;
import com.v3d.android.library.radio.radio.processing.converters.gsm.GsmRadioMncConverter;
import com.v3d.android.library.radio.radio.processing.converters.gsm.GsmRssiDbmConverter;
import com.v3d.android.library.radio.radio.processing.converters.gsm.GsmServedSignalConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.LteCid4GConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.LteENodeBConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.LteRadioMccConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.LteRadioMncConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.LteServedQualityConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.LteServedSignalConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.LteSignalStrengthSnrConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.exceptions.LteCellInfoBandConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.exceptions.LteCellInfoDistanceFromCellConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.exceptions.LteCellInfoServedQualityConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.exceptions.LteCellInfoServedSignalConverter;
import com.v3d.android.library.radio.radio.processing.converters.tdscdma.TdscdmaCidConverter;
import com.v3d.android.library.radio.radio.processing.converters.wcdma.WcdmaCidConverter;
import com.v3d.android.library.radio.radio.processing.converters.wcdma.WcdmaRadioMccConverter;
import com.v3d.android.library.radio.radio.processing.converters.wcdma.WcdmaRadioMncConverter;
import com.v3d.android.library.radio.radio.processing.converters.wcdma.WcdmaRncConverter;
import com.v3d.android.library.radio.radio.processing.converters.wcdma.WcdmaRssiDbmConverter;
import com.v3d.android.library.radio.radio.processing.converters.wcdma.WcdmaServedQualityConverter;
import com.v3d.android.library.radio.radio.processing.converters.wcdma.WcdmaServedSignalConverter;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.CellInfoGsmRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.CellInfoLteRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.CellInfoNrRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.CellInfoSourceProcessor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.CellInfoTdscdmaRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.CellInfoWcdmaRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm.CellInfoGsmCidIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm.CellInfoGsmDistanceFromCellIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm.CellInfoGsmLacIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm.CellInfoGsmMccIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm.CellInfoGsmMccStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm.CellInfoGsmMncIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm.CellInfoGsmMncStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm.CellInfoGsmOperatorAlphaLongIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm.CellInfoGsmRssiDbmIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm.CellInfoGsmServedSignalIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm.CellInfoGsmTimingAdvanceIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteBandIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteBandwidthIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteCidIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteCqiIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteDistanceFromCellIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteEarfcnIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteMccIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteMccStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteMncIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteMncStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteOperatorAlphaLongIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLtePciIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteRssiDbmIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteServedQualityIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteServedSignalIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteSnrIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteTacIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte.CellInfoLteTimingAdvanceIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrCsiRsrpIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrCsiRsrqIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrCsiSinrIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrMccIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrMncIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrNciIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrNrarfcnIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrOperatorAlphaLongIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrPciIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrSsRsrpIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrSsRsrqIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrSsSinrIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.nr.CellInfoNrTacIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma.CellInfoTdscdmaAsuLevelIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma.CellInfoTdscdmaCidIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma.CellInfoTdscdmaCpidIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma.CellInfoTdscdmaDbmIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma.CellInfoTdscdmaLacIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma.CellInfoTdscdmaLevelIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma.CellInfoTdscdmaMccStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma.CellInfoTdscdmaMncStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma.CellInfoTdscdmaOperatorAlphaLongIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma.CellInfoTdscdmaRscpIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.tdscdma.CellInfoTdscdmaUarfcnIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma.CellInfoWcdmaCidIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma.CellInfoWcdmaLacIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma.CellInfoWcdmaMccIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma.CellInfoWcdmaMccStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma.CellInfoWcdmaMncIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma.CellInfoWcdmaMncStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma.CellInfoWcdmaOperatorAlphaLongIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma.CellInfoWcdmaPscIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma.CellInfoWcdmaRssiDbmIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma.CellInfoWcdmaServedSignalIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.CellLocationGsmRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.CellLocationLteRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.CellLocationSourceProcessor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.CellLocationWcdmaRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.ServiceStateRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.SignalStrengthGsmRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.SignalStrengthLteRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.SignalStrengthWcdmaRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.TelephonyManagerRadioSourceExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.CellLocationCidIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.CellLocationLacIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.OperatorNameIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.TelephonyManagerMccIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.TelephonyManagerMncIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.gsm.SignalStrengthGsmRssiDbmIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.SignalStrengthLteCqiReflectionIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.SignalStrengthLteRssiDbmReflectionIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.SignalStrengthLteServedQualityReflectionIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.SignalStrengthLteServedSignalReflectionIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.SignalStrengthLteSnrExctrator;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.SignalStrengthLteSnrReflectionIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions.SignalStrengthLteRssiDbmTCTReflectionIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma.CellLocationPscIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma.SignalStrengthWcdmaServedQualityCdmaEcioIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma.SignalStrengthWcdmaServedQualityWcdmaEcioIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.validators.AutoStringValidator;
import com.v3d.android.library.radio.radio.processing.validators.BandValidator;
import com.v3d.android.library.radio.radio.processing.validators.BandwidthValidator;
import com.v3d.android.library.radio.radio.processing.validators.Cid4GValidator;
import com.v3d.android.library.radio.radio.processing.validators.CidValidator;
import com.v3d.android.library.radio.radio.processing.validators.CqiValidator;
import com.v3d.android.library.radio.radio.processing.validators.DistanceFromCellValidator;
import com.v3d.android.library.radio.radio.processing.validators.EarfcnValidator;
import com.v3d.android.library.radio.radio.processing.validators.LacValidator;
import com.v3d.android.library.radio.radio.processing.validators.PciValidator;
import com.v3d.android.library.radio.radio.processing.validators.PscValidator;
import com.v3d.android.library.radio.radio.processing.validators.RncValidator;
import com.v3d.android.library.radio.radio.processing.validators.RsrpValidator;
import com.v3d.android.library.radio.radio.processing.validators.RsrqValidator;
import com.v3d.android.library.radio.radio.processing.validators.SnrValidator;
import com.v3d.android.library.radio.radio.processing.validators.TacValidator;
import com.v3d.android.library.radio.radio.processing.validators.TimingAdvanceValidator;
import com.v3d.android.library.radio.radio.processing.validators.gsm.GsmRssiDbmValidator;
import com.v3d.android.library.radio.radio.processing.validators.gsm.GsmServedSignalValidator;
import com.v3d.android.library.radio.radio.processing.validators.lte.LteRssiDbmValidator;
import com.v3d.android.library.radio.radio.processing.validators.nr.NrCsiRsrpValidator;
import com.v3d.android.library.radio.radio.processing.validators.nr.NrCsiRsrqValidator;
import com.v3d.android.library.radio.radio.processing.validators.nr.NrCsiSinrValidator;
import com.v3d.android.library.radio.radio.processing.validators.nr.NrNciValidator;
import com.v3d.android.library.radio.radio.processing.validators.nr.NrNrarfcnValidator;
import com.v3d.android.library.radio.radio.processing.validators.nr.NrPciValidator;
import com.v3d.android.library.radio.radio.processing.validators.nr.NrSsRsrpValidator;
import com.v3d.android.library.radio.radio.processing.validators.nr.NrSsRsrqValidator;
import com.v3d.android.library.radio.radio.processing.validators.nr.NrSsSinrValidator;
import com.v3d.android.library.radio.radio.processing.validators.nr.NrTacValidator;
import com.v3d.android.library.radio.radio.processing.validators.tdscdma.TdscdmaAsuLevelValidator;
import com.v3d.android.library.radio.radio.processing.validators.tdscdma.TdscdmaCidValidator;
import com.v3d.android.library.radio.radio.processing.validators.tdscdma.TdscdmaCpidValidator;
import com.v3d.android.library.radio.radio.processing.validators.tdscdma.TdscdmaDbmValidator;
import com.v3d.android.library.radio.radio.processing.validators.tdscdma.TdscdmaLacValidator;
import com.v3d.android.library.radio.radio.processing.validators.tdscdma.TdscdmaLevelValidator;
import com.v3d.android.library.radio.radio.processing.validators.tdscdma.TdscdmaRscpValidator;
import com.v3d.android.library.radio.radio.processing.validators.tdscdma.TdscdmaUarfcnValidator;
import com.v3d.android.library.radio.radio.processing.validators.wcdma.WcdmaServedQualityValidator;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@OpenForTesting
public final class RadioProcessorRepository {

    /**
     * Built from six extractors: GSM, WCDMA, TD-SCDMA, LTE, NR and service state.
     * getCellInfoSourceProcessor returns this same reference.
     */
    public final CellInfoSourceProcessor cellInfoSourceProcessor;
    /**
     * Built from seven location and signal strength extractors plus the service state extractor
     * that is also given to cellInfoSourceProcessor.
     */
    public final CellLocationSourceProcessor cellLocationSourceProcessor;

    /**
     * Everything is constructed eagerly here. reflectionFactory is consulted only by the LTE cell
     * info builder, which asks for a helper on CellSignalStrengthLte, and by the WCDMA and LTE
     * signal strength builders, which each ask for a helper on SignalStrength. An exception thrown
     * by any builder or processor constructor propagates out of this constructor, so no partly
     * built repository is returned.
     */
    public RadioProcessorRepository(@NotNull ReflectionFactory reflectionFactory) {
        // This is created first and only once, because both processors receive this same instance
        // as their last constructor argument.
        final ServiceStateRadioSourceExtractor serviceStateSourceExtractor = getServiceStateRadioSourceExtractor();
        final CellInfoGsmRadioSourceExtractor cellInfoGsmSourceExtractor = getCellInfoGsmSourceExtractor();
        final CellInfoWcdmaRadioSourceExtractor cellInfoWcdmaSourceExtractor = getCellInfoWcdmaSourceExtractor();
        final CellInfoLteRadioSourceExtractor cellInfoLteSourceExtractor = getCellInfoLteSourceExtractor(reflectionFactory);
        final CellInfoTdscdmaRadioSourceExtractor cellInfoTdscdmaSourceExtractor = getCellInfoTdscdmaSourceExtractor();
        final CellInfoNrRadioSourceExtractor cellInfoNrSourceExtractor = getCellInfoNrSourceExtractor();
        // The locals above are built in a different order (LTE before TD-SCDMA). Only the
        // positions here matter: GSM, WCDMA, TD-SCDMA, LTE, NR, then service state.
        cellInfoSourceProcessor = new CellInfoSourceProcessor(cellInfoGsmSourceExtractor,
                cellInfoWcdmaSourceExtractor,
                cellInfoTdscdmaSourceExtractor,
                cellInfoLteSourceExtractor,
                cellInfoNrSourceExtractor,
                serviceStateSourceExtractor);
        // On this side, cell identity comes from CellLocation-based extractors and signal levels
        // from SignalStrength-based ones. Of these builders, only the LTE signal strength builder
        // checks the API level.
        final CellLocationGsmRadioSourceExtractor cellLocationGsmSourceExtractor = getCellLocationGsmSourceExtractor();
        final CellLocationWcdmaRadioSourceExtractor cellLocationWcdmaSourceExtractor = getCellLocationWcdmaSourceExtractor();
        final CellLocationLteRadioSourceExtractor cellLocationLteSourceExtractor = getCellLocationLteSourceExtractor();
        final SignalStrengthGsmRadioSourceExtractor signalStrengthGsmSourceExtractor = getSignalStrengthGsmSourceExtractor();
        // Needs reflectionFactory for its two reflection-based served quality extractors. The
        // WCDMA signal builder is called before the LTE one, but neither depends on the other.
        final SignalStrengthWcdmaRadioSourceExtractor signalStrengthWcdmaSourceExtractor = getSignalStrengthWcdmaSourceExtractor(reflectionFactory);
        final SignalStrengthLteRadioSourceExtractor signalStrengthLteSourceExtractor = getSignalStrengthLteSourceExtractor(reflectionFactory);
        final TelephonyManagerRadioSourceExtractor telephonyManagerSourceExtractor = getTelephonyManagerSourceExtractor();
        // The last argument is the same serviceStateSourceExtractor object passed to
        // cellInfoSourceProcessor, so state held inside it is seen by both processors.
        cellLocationSourceProcessor = new CellLocationSourceProcessor(cellLocationGsmSourceExtractor,
                cellLocationWcdmaSourceExtractor,
                cellLocationLteSourceExtractor,
                signalStrengthGsmSourceExtractor,
                signalStrengthWcdmaSourceExtractor,
                signalStrengthLteSourceExtractor,
                telephonyManagerSourceExtractor,
                serviceStateSourceExtractor);
    }

    /**
     * Assembles nine GSM KPIs from CellInfo indicator extractors. From P (API 28), MCC and MNC use
     * the String extractors and go to AutoStringValidator with no converter. Below P, they use the
     * other MCC and MNC extractors and are passed through GsmRadioMccConverter and
     * GsmRadioMncConverter before that same validator.
     */
    @NotNull
    private CellInfoGsmRadioSourceExtractor getCellInfoGsmSourceExtractor() {
        final RadioKpiProcessor mcc; // Needs compatibility
        final RadioKpiProcessor mnc; // Needs compatibility

        // Exactly one branch assigns each of mcc and mnc, which lets them be final without
        // initializers. A device on API 28 takes the first branch; one on API 27 takes the
        // converter branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mcc = new RadioKpiProcessor(
                    new CellInfoGsmMccStringIndicatorExtractor(),
                    new AutoStringValidator());
            mnc = new RadioKpiProcessor(
                    new CellInfoGsmMncStringIndicatorExtractor(),
                    new AutoStringValidator());
        } else {
            mcc = new RadioKpiProcessor(
                    new CellInfoGsmMccIndicatorExtractor(),
                    new GsmRadioMccConverter(),
                    new AutoStringValidator());
            mnc = new RadioKpiProcessor(
                    new CellInfoGsmMncIndicatorExtractor(),
                    new GsmRadioMncConverter(),
                    new AutoStringValidator());
        }

        // The operator long name is paired with CharSequenceToStringConverter and
        // AutoStringValidator. Every networkName processor in this class uses this same pairing.
        final RadioKpiProcessor networkName = new RadioKpiProcessor(
                new CellInfoGsmOperatorAlphaLongIndicatorExtractor(),
                new CharSequenceToStringConverter(),
                new AutoStringValidator());
        // CID has a GsmCidConverter, while LAC below is paired only with LacValidator. The
        // location-based GSM builder reuses both of these pairings.
        final RadioKpiProcessor cid = new RadioKpiProcessor(
                new CellInfoGsmCidIndicatorExtractor(),
                new GsmCidConverter(),
                new CidValidator());
        final RadioKpiProcessor lac = new RadioKpiProcessor(
                new CellInfoGsmLacIndicatorExtractor(),
                new LacValidator());
        // RSSI and served signal each use GSM-specific converters and validators, unlike CID and
        // LAC, which use the shared CidValidator and LacValidator.
        final RadioKpiProcessor rssiDbm = new RadioKpiProcessor(
                new CellInfoGsmRssiDbmIndicatorExtractor(),
                new GsmRssiDbmConverter(),
                new GsmRssiDbmValidator());
        final RadioKpiProcessor servedSignal = new RadioKpiProcessor(
                new CellInfoGsmServedSignalIndicatorExtractor(),
                new GsmServedSignalConverter(),
                new GsmServedSignalValidator());
        // Timing advance has no converter and shares TimingAdvanceValidator with LTE. Distance
        // from cell has its own extractor, converted by GsmDistanceFromCellConverter and checked
        // by the shared DistanceFromCellValidator.
        final RadioKpiProcessor timingAdvance = new RadioKpiProcessor(
                new CellInfoGsmTimingAdvanceIndicatorExtractor(),
                new TimingAdvanceValidator());
        final RadioKpiProcessor distanceFromCell = new RadioKpiProcessor(
                new CellInfoGsmDistanceFromCellIndicatorExtractor(),
                new GsmDistanceFromCellConverter(),
                new DistanceFromCellValidator());

        // The arguments are positional and all of type RadioKpiProcessor: networkName, mcc, mnc,
        // cid, lac, rssiDbm, servedSignal, timingAdvance, distanceFromCell. Reordering them still
        // compiles, but values end up under the wrong KPI.
        return new CellInfoGsmRadioSourceExtractor(
                networkName,
                mcc,
                mnc,
                cid,
                lac,
                rssiDbm,
                servedSignal,
                timingAdvance,
                distanceFromCell);
    }

    /**
     * Uses the same MCC and MNC API-level split as GSM, with WCDMA converters below P. CID and RNC
     * both read through separate CellInfoWcdmaCidIndicatorExtractor instances and differ only in
     * converter (WcdmaCidConverter versus WcdmaRncConverter) and validator. Both values are
     * therefore derived from the same extracted cell identity.
     */
    @NotNull
    private CellInfoWcdmaRadioSourceExtractor getCellInfoWcdmaSourceExtractor() {

        final RadioKpiProcessor mcc; // Needs compatibility
        final RadioKpiProcessor mnc; // Needs compatibility

        // API 28 and above uses the String extractors; API 27 and below uses
        // WcdmaRadioMccConverter and WcdmaRadioMncConverter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mcc = new RadioKpiProcessor(
                    new CellInfoWcdmaMccStringIndicatorExtractor(),
                    new AutoStringValidator());
            mnc = new RadioKpiProcessor(
                    new CellInfoWcdmaMncStringIndicatorExtractor(),
                    new AutoStringValidator());
        } else {
            mcc = new RadioKpiProcessor(
                    new CellInfoWcdmaMccIndicatorExtractor(),
                    new WcdmaRadioMccConverter(),
                    new AutoStringValidator());
            mnc = new RadioKpiProcessor(
                    new CellInfoWcdmaMncIndicatorExtractor(),
                    new WcdmaRadioMncConverter(),
                    new AutoStringValidator());
        }

        final RadioKpiProcessor networkName = new RadioKpiProcessor(
                new CellInfoWcdmaOperatorAlphaLongIndicatorExtractor(),
                new CharSequenceToStringConverter(),
                new AutoStringValidator());
        final RadioKpiProcessor cid = new RadioKpiProcessor(
                new CellInfoWcdmaCidIndicatorExtractor(),
                new WcdmaCidConverter(),
                new CidValidator());
        final RadioKpiProcessor lac = new RadioKpiProcessor(
                new CellInfoWcdmaLacIndicatorExtractor(),
                new LacValidator());
        // PSC has no converter and is validated with PscValidator, the same validator used by the
        // location-based WCDMA builder.
        final RadioKpiProcessor psc = new RadioKpiProcessor(
                new CellInfoWcdmaPscIndicatorExtractor(),
                new PscValidator());
        // This reads the same indicator as cid above; only WcdmaRncConverter and RncValidator make
        // it the RNC KPI.
        final RadioKpiProcessor rnc = new RadioKpiProcessor(
                new CellInfoWcdmaCidIndicatorExtractor(),
                new WcdmaRncConverter(),
                new RncValidator());
        // The RSSI and served signal validators come from ExceptionExtractorFactory.INSTANCE
        // instead of being constructed here, so their concrete type is decided there.
        final RadioKpiProcessor rssiDbm = new RadioKpiProcessor(
                new CellInfoWcdmaRssiDbmIndicatorExtractor(),
                new WcdmaRssiDbmConverter(),
                ExceptionExtractorFactory.INSTANCE.getCellInfoWcdmaRssiDbmValidator());
        final RadioKpiProcessor servedSignal = new RadioKpiProcessor(
                new CellInfoWcdmaServedSignalIndicatorExtractor(),
                new WcdmaServedSignalConverter(),
                ExceptionExtractorFactory.INSTANCE.getCellInfoWcdmaServedSignalValidator());

        // The argument order differs from the order of the locals: rssiDbm comes before psc and
        // rnc, and servedSignal is last. All arguments are RadioKpiProcessor, so a swap compiles.
        return new CellInfoWcdmaRadioSourceExtractor(networkName,
                mcc,
                mnc,
                cid,
                lac,
                rssiDbm,
                psc,
                rnc,
                servedSignal);
    }

    /**
     * Builds eighteen LTE KPIs, using the same MCC and MNC API-level split as GSM and WCDMA. One
     * ReflectionHelper for CellSignalStrengthLte is fetched and passed to the CQI, RSRQ and SNR
     * extractors. No other extractor here takes it.
     */
    @NotNull
    private CellInfoLteRadioSourceExtractor getCellInfoLteSourceExtractor(@NotNull ReflectionFactory reflectionFactory) {
        final RadioKpiProcessor mcc; // Needs compatibility
        final RadioKpiProcessor mnc; // Needs compatibility

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mcc = new RadioKpiProcessor(
                    new CellInfoLteMccStringIndicatorExtractor(),
                    new AutoStringValidator());
            mnc = new RadioKpiProcessor(
                    new CellInfoLteMncStringIndicatorExtractor(),
                    new AutoStringValidator());
        } else {
            mcc = new RadioKpiProcessor(
                    new CellInfoLteMccIndicatorExtractor(),
                    new LteRadioMccConverter(),
                    new AutoStringValidator());
            mnc = new RadioKpiProcessor(
                    new CellInfoLteMncIndicatorExtractor(),
                    new LteRadioMncConverter(),
                    new AutoStringValidator());
        }

        final RadioKpiProcessor networkName = new RadioKpiProcessor(
                new CellInfoLteOperatorAlphaLongIndicatorExtractor(),
                new CharSequenceToStringConverter(),
                new AutoStringValidator());
        // Fetched once and shared. It is requested even though only three of the eighteen
        // processors use it.
        final ReflectionHelper reflectionHelper = reflectionFactory.getReflectionHelper(CellSignalStrengthLte.class);
        // cid, cid4G and eNodeb each read the cell identity through their own
        // CellInfoLteCidIndicatorExtractor. cid applies LteCid4GConverter, cid4G has no converter,
        // and eNodeb applies LteENodeBConverter. cid and cid4G are both checked by Cid4GValidator,
        // while eNodeb only gets the generic AutoIntegerValidator.
        final RadioKpiProcessor cid = new RadioKpiProcessor(
                new CellInfoLteCidIndicatorExtractor(),
                new LteCid4GConverter(),
                new Cid4GValidator());
        final RadioKpiProcessor cid4G = new RadioKpiProcessor(
                new CellInfoLteCidIndicatorExtractor(),
                new Cid4GValidator());
        final RadioKpiProcessor cqi = new RadioKpiProcessor(
                new CellInfoLteCqiIndicatorExtractor(reflectionHelper),
                new CqiValidator());
        final RadioKpiProcessor eNodeb = new RadioKpiProcessor(
                new CellInfoLteCidIndicatorExtractor(),
                new LteENodeBConverter(),
                new AutoIntegerValidator());
        final RadioKpiProcessor pci = new RadioKpiProcessor(
                new CellInfoLtePciIndicatorExtractor(),
                new PciValidator());
        // RSRQ and RSRP below use converters from the lte.exceptions package. RSSI has no
        // converter and is checked only by LteRssiDbmValidator.
        final RadioKpiProcessor rsrq = new RadioKpiProcessor(
                new CellInfoLteServedQualityIndicatorExtractor(reflectionHelper),
                new LteCellInfoServedQualityConverter(),
                new RsrqValidator());
        final RadioKpiProcessor rssiDbm = new RadioKpiProcessor(
                new CellInfoLteRssiDbmIndicatorExtractor(),
                new LteRssiDbmValidator());
        // The served signal extractor feeds the rsrp KPI and is checked by RsrpValidator, the same
        // validator used for the SignalStrength-based served signal.
        final RadioKpiProcessor rsrp = new RadioKpiProcessor(
                new CellInfoLteServedSignalIndicatorExtractor(),
                new LteCellInfoServedSignalConverter(),
                new RsrpValidator());
        // SNR takes the shared reflection helper but has no converter, unlike the
        // SignalStrength-based SNR, which uses LteSignalStrengthSnrConverter.
        final RadioKpiProcessor snr = new RadioKpiProcessor(
                new CellInfoLteSnrIndicatorExtractor(reflectionHelper),
                new SnrValidator());
        final RadioKpiProcessor tac = new RadioKpiProcessor(
                new CellInfoLteTacIndicatorExtractor(),
                new TacValidator());
        // Timing advance, EARFCN and bandwidth are all paired directly with their validators,
        // without converters.
        final RadioKpiProcessor timingAdvance = new RadioKpiProcessor(
                new CellInfoLteTimingAdvanceIndicatorExtractor(),
                new TimingAdvanceValidator());
        final RadioKpiProcessor earfcn = new RadioKpiProcessor(
                new CellInfoLteEarfcnIndicatorExtractor(),
                new EarfcnValidator());
        final RadioKpiProcessor bandWidth = new RadioKpiProcessor(
                new CellInfoLteBandwidthIndicatorExtractor(),
                new BandwidthValidator());
        // Distance from cell and operating band are both derived through lte.exceptions converters
        // before DistanceFromCellValidator and BandValidator.
        final RadioKpiProcessor distanceFromCell = new RadioKpiProcessor(
                new CellInfoLteDistanceFromCellIndicatorExtractor(),
                new LteCellInfoDistanceFromCellConverter(),
                new DistanceFromCellValidator());
        final RadioKpiProcessor operatingBand = new RadioKpiProcessor(
                new CellInfoLteBandIndicatorExtractor(),
                new LteCellInfoBandConverter(),
                new BandValidator());

        // The constructor takes cid4G fourth and cid thirteenth, and eNodeb twelfth. All are
        // RadioKpiProcessor, so a swapped argument still compiles and only shows up as
        // wrong values.
        return new CellInfoLteRadioSourceExtractor(networkName,
                mcc,
                mnc,
                cid4G,
                tac,
                rssiDbm,
                rsrp,
                rsrq,
                cqi,
                snr,
                pci,
                eNodeb,
                cid,
                timingAdvance,
                earfcn,
                bandWidth,
                distanceFromCell,
                operatingBand);
    }

    /**
     * Returns an extractor from both branches. The local has no initializer and each branch
     * assigns it once, so the compiler proves it is set before the return. Unlike GSM, WCDMA and
     * LTE, there is no pre-P fallback: inside the Q branch, MCC and MNC use only the String
     * extractors.
     */
    @NotNull
    private CellInfoTdscdmaRadioSourceExtractor getCellInfoTdscdmaSourceExtractor() {

        CellInfoTdscdmaRadioSourceExtractor cellInfoTdscdmaRadioSourceExtractor;

        // Q is API level 29, the level after P (28). Below 29 none of the processors in this
        // branch is built, and the extractor comes from the no-argument constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RadioKpiProcessor networkName = new RadioKpiProcessor(
                    new CellInfoTdscdmaOperatorAlphaLongIndicatorExtractor(),
                    new CharSequenceToStringConverter(),
                    new AutoStringValidator());

            // Apart from the network name, CID is the only TD-SCDMA KPI with a converter. Every
            // other KPI in this branch is paired directly with its TD-SCDMA validator.
            RadioKpiProcessor cid = new RadioKpiProcessor(
                    new CellInfoTdscdmaCidIndicatorExtractor(),
                    new TdscdmaCidConverter(),
                    new TdscdmaCidValidator());

            RadioKpiProcessor cpid = new RadioKpiProcessor(
                    new CellInfoTdscdmaCpidIndicatorExtractor(),
                    new TdscdmaCpidValidator());

            RadioKpiProcessor lac = new RadioKpiProcessor(
                    new CellInfoTdscdmaLacIndicatorExtractor(),
                    new TdscdmaLacValidator());

            // A String extractor is used alone for MCC and MNC, since this branch already requires
            // API 29, above the P threshold used by the other builders.
            RadioKpiProcessor mcc = new RadioKpiProcessor(
                    new CellInfoTdscdmaMccStringIndicatorExtractor(),
                    new AutoStringValidator());

            RadioKpiProcessor mnc = new RadioKpiProcessor(
                    new CellInfoTdscdmaMncStringIndicatorExtractor(),
                    new AutoStringValidator());

            RadioKpiProcessor uarfcn = new RadioKpiProcessor(
                    new CellInfoTdscdmaUarfcnIndicatorExtractor(),
                    new TdscdmaUarfcnValidator());

            // ASU level, dBm, level and RSCP are four separate signal KPIs, each with its own
            // TD-SCDMA validator.
            RadioKpiProcessor asuLevel = new RadioKpiProcessor(
                    new CellInfoTdscdmaAsuLevelIndicatorExtractor(),
                    new TdscdmaAsuLevelValidator());

            RadioKpiProcessor dbm = new RadioKpiProcessor(
                    new CellInfoTdscdmaDbmIndicatorExtractor(),
                    new TdscdmaDbmValidator());

            RadioKpiProcessor level = new RadioKpiProcessor(
                    new CellInfoTdscdmaLevelIndicatorExtractor(),
                    new TdscdmaLevelValidator());

            RadioKpiProcessor rscp = new RadioKpiProcessor(
                    new CellInfoTdscdmaRscpIndicatorExtractor(),
                    new TdscdmaRscpValidator());

            // There are eleven arguments in the order networkName, mcc, mnc, cid, lac, cpid,
            // uarfcn, asuLevel, dbm, level, rscp. This differs from declaration order, where cid,
            // cpid and lac precede mcc.
            cellInfoTdscdmaRadioSourceExtractor = new CellInfoTdscdmaRadioSourceExtractor(networkName,
                    mcc,
                    mnc,
                    cid,
                    lac,
                    cpid,
                    uarfcn,
                    asuLevel,
                    dbm,
                    level,
                    rscp);
        } else {
            cellInfoTdscdmaRadioSourceExtractor = new CellInfoTdscdmaRadioSourceExtractor();
        }

        return cellInfoTdscdmaRadioSourceExtractor;
    }


    /**
     * Has the same shape as TD-SCDMA: from Q, thirteen NR KPIs go to the full constructor;
     * otherwise the no-argument constructor is used. MCC and MNC have no String/non-String split
     * and each uses a single extractor.
     */
    @NotNull
    private CellInfoNrRadioSourceExtractor getCellInfoNrSourceExtractor() {

        CellInfoNrRadioSourceExtractor cellInfoNrRadioSourceExtractor;

        // Uses the same Q threshold as TD-SCDMA. A device on API 28 takes the else branch and
        // builds no NR processors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RadioKpiProcessor networkName = new RadioKpiProcessor(
                    new CellInfoNrOperatorAlphaLongIndicatorExtractor(),
                    new CharSequenceToStringConverter(),
                    new AutoStringValidator());

            // MCC and MNC each use one extractor, with no converter, straight into
            // AutoStringValidator.
            RadioKpiProcessor mcc = new RadioKpiProcessor(
                    new CellInfoNrMccIndicatorExtractor(),
                    new AutoStringValidator());

            RadioKpiProcessor mnc = new RadioKpiProcessor(
                    new CellInfoNrMncIndicatorExtractor(),
                    new AutoStringValidator());

            // Every NR KPI except the network name is paired directly with an Nr-specific
            // validator rather than the shared LTE ones such as PciValidator or TacValidator.
            RadioKpiProcessor nci = new RadioKpiProcessor(
                    new CellInfoNrNciIndicatorExtractor(),
                    new NrNciValidator());

            RadioKpiProcessor tac = new RadioKpiProcessor(
                    new CellInfoNrTacIndicatorExtractor(),
                    new NrTacValidator());

            RadioKpiProcessor pci = new RadioKpiProcessor(
                    new CellInfoNrPciIndicatorExtractor(),
                    new NrPciValidator());

            RadioKpiProcessor nrarfcn = new RadioKpiProcessor(
                    new CellInfoNrNrarfcnIndicatorExtractor(),
                    new NrNrarfcnValidator());

            // CSI and SS measurements are kept as separate KPIs, three of each (RSRP, RSRQ, SINR),
            // each with its own validator.
            RadioKpiProcessor csiRsrp = new RadioKpiProcessor(
                    new CellInfoNrCsiRsrpIndicatorExtractor(),
                    new NrCsiRsrpValidator());

            RadioKpiProcessor csiRsrq = new RadioKpiProcessor(
                    new CellInfoNrCsiRsrqIndicatorExtractor(),
                    new NrCsiRsrqValidator());

            RadioKpiProcessor csiSinr = new RadioKpiProcessor(
                    new CellInfoNrCsiSinrIndicatorExtractor(),
                    new NrCsiSinrValidator());

            RadioKpiProcessor ssRsrp = new RadioKpiProcessor(
                    new CellInfoNrSsRsrpIndicatorExtractor(),
                    new NrSsRsrpValidator());

            RadioKpiProcessor ssRsrq = new RadioKpiProcessor(
                    new CellInfoNrSsRsrqIndicatorExtractor(),
                    new NrSsRsrqValidator());

            RadioKpiProcessor ssSinr = new RadioKpiProcessor(
                    new CellInfoNrSsSinrIndicatorExtractor(),
                    new NrSsSinrValidator());

            // The argument order matches the declaration order above, with all thirteen arguments
            // typed RadioKpiProcessor.
            cellInfoNrRadioSourceExtractor = new CellInfoNrRadioSourceExtractor(networkName,
                    mcc,
                    mnc,
                    nci,
                    tac,
                    pci,
                    nrarfcn,
                    csiRsrp,
                    csiRsrq,
                    csiSinr,
                    ssRsrp,
                    ssRsrq,
                    ssSinr);

        } else {
            cellInfoNrRadioSourceExtractor = new CellInfoNrRadioSourceExtractor();
        }

        return cellInfoNrRadioSourceExtractor;
    }

    /**
     * Holds a single operator-name KPI with no converter. The constructor calls this once, and the
     * result is shared by both source processors.
     */
    @NotNull
    private ServiceStateRadioSourceExtractor getServiceStateRadioSourceExtractor() {
        final RadioKpiProcessor operatorName = new RadioKpiProcessor(
                new OperatorNameIndicatorExtractor(),
                new AutoStringValidator());

        return new ServiceStateRadioSourceExtractor(operatorName);
    }

    /**
     * CID and LAC come from the common CellLocation extractors. They reuse the pairings from the
     * GSM cell info builder: GsmCidConverter with CidValidator, and LacValidator alone.
     */
    @NotNull
    private CellLocationGsmRadioSourceExtractor getCellLocationGsmSourceExtractor() {
        final RadioKpiProcessor cid = new RadioKpiProcessor(
                new CellLocationCidIndicatorExtractor(),
                new GsmCidConverter(),
                new CidValidator());
        final RadioKpiProcessor lac = new RadioKpiProcessor(
                new CellLocationLacIndicatorExtractor(),
                new LacValidator());

        return new CellLocationGsmRadioSourceExtractor(cid, lac);
    }

    /**
     * As in the WCDMA cell info builder, CID and RNC both read the cell identity through separate
     * CellLocationCidIndicatorExtractor instances and are told apart by WcdmaCidConverter versus
     * WcdmaRncConverter. PSC has its own WCDMA extractor.
     */
    @NotNull
    private CellLocationWcdmaRadioSourceExtractor getCellLocationWcdmaSourceExtractor() {
        final RadioKpiProcessor cid = new RadioKpiProcessor(
                new CellLocationCidIndicatorExtractor(),
                new WcdmaCidConverter(),
                new CidValidator());
        final RadioKpiProcessor lac = new RadioKpiProcessor(
                new CellLocationLacIndicatorExtractor(),
                new LacValidator());
        final RadioKpiProcessor psc = new RadioKpiProcessor(
                new CellLocationPscIndicatorExtractor(),
                new PscValidator());
        final RadioKpiProcessor rnc = new RadioKpiProcessor(
                new CellLocationCidIndicatorExtractor(),
                new WcdmaRncConverter(),
                new RncValidator());

        return new CellLocationWcdmaRadioSourceExtractor(cid, lac, psc, rnc);
    }

    /**
     * All four KPIs come from the two common CellLocation extractors. TAC is read through
     * CellLocationLacIndicatorExtractor but checked by TacValidator. cid4G, cid and eNodeB all
     * read the cell identity through the CID extractor, using the same converter and validator
     * choices as the LTE cell info builder.
     */
    @NotNull
    private CellLocationLteRadioSourceExtractor getCellLocationLteSourceExtractor() {

        final RadioKpiProcessor cid4G = new RadioKpiProcessor(
                new CellLocationCidIndicatorExtractor(),
                new Cid4GValidator());

        final RadioKpiProcessor tac = new RadioKpiProcessor(
                new CellLocationLacIndicatorExtractor(),
                new TacValidator());

        final RadioKpiProcessor cid = new RadioKpiProcessor(
                new CellLocationCidIndicatorExtractor(),
                new LteCid4GConverter(),
                new Cid4GValidator());

        final RadioKpiProcessor eNodeB = new RadioKpiProcessor(
                new CellLocationCidIndicatorExtractor(),
                new LteENodeBConverter(),
                new AutoIntegerValidator());

        // The constructor takes cid4G, tac, eNodeB, cid, which differs from declaration order,
        // where cid is declared before eNodeB. Swapping them would still compile.
        return new CellLocationLteRadioSourceExtractor(cid4G, tac, eNodeB, cid);
    }

    /**
     * The converter comes from ExceptionExtractorFactory.INSTANCE, while the extractor and
     * GsmRssiDbmValidator are constructed here.
     */
    @NotNull
    private SignalStrengthGsmRadioSourceExtractor getSignalStrengthGsmSourceExtractor() {
        final RadioKpiProcessor rssiDbm = new RadioKpiProcessor(
                new SignalStrengthGsmRssiDbmIndicatorExtractor(),
                ExceptionExtractorFactory.INSTANCE.getSignalStrengthGsmRssiDbmIndicatorConverter(),
                new GsmRssiDbmValidator());

        // The one rssiDbm processor is passed for both constructor parameters, so both slots share
        // the same instance.
        return new SignalStrengthGsmRadioSourceExtractor(rssiDbm, rssiDbm);
    }

    /**
     * Builds five LTE KPIs, each from a list of extractors whose contents depend on the API level.
     * On P (API 28) and below, a SignalStrength reflection extractor leads each list. RSSI is the
     * exception: its reflection extractor always leads and gains a second TCT-named reflection
     * extractor on P and below. Each list ends with or includes an extractor supplied by
     * ExceptionExtractorFactory.INSTANCE.
     */
    @NotNull
    private SignalStrengthLteRadioSourceExtractor getSignalStrengthLteSourceExtractor(@NotNull ReflectionFactory reflectionFactory) {

        // This one helper for SignalStrength is passed to every reflection extractor built in this
        // method.
        final ReflectionHelper reflectionHelperSignalStrength = reflectionFactory.getReflectionHelper(SignalStrength.class);

        // On API 28 this list is [reflection CQI, factory CQI string]; on API 29 it is only
        // [factory CQI string]. No converter is given for CQI.
        List<IndicatorExtractor> cqiExtractor = new ArrayList<>();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            cqiExtractor.add(new SignalStrengthLteCqiReflectionIndicatorExtractor(reflectionHelperSignalStrength));

        cqiExtractor.add(ExceptionExtractorFactory.INSTANCE.getSignalStrengthLteCqiStringIndicatorExtractor());


        final RadioKpiProcessor cqi = new RadioKpiProcessor(cqiExtractor, new CqiValidator());

        // Wrapped in a new ArrayList because Collections.singletonList is immutable and more
        // entries are added below. The list ends with three entries on API 28 and two on API 29.
        List<IndicatorExtractor> rssiDbmExtractor = new ArrayList<>(Collections.singletonList(new SignalStrengthLteRssiDbmReflectionIndicatorExtractor(reflectionHelperSignalStrength)));

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            rssiDbmExtractor.add(new SignalStrengthLteRssiDbmTCTReflectionIndicatorExtractor(reflectionHelperSignalStrength));

        rssiDbmExtractor.add(ExceptionExtractorFactory.INSTANCE.getSignalStrengthLteRssiDbmStringIndicatorExtractor());
        final RadioKpiProcessor rssiDbm = new RadioKpiProcessor(rssiDbmExtractor, new LteRssiDbmValidator());

        // Holds two extractors on API 28 and one on API 29.
        List<IndicatorExtractor> servedQualityExtractor = new ArrayList<>();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            servedQualityExtractor.add(new SignalStrengthLteServedQualityReflectionIndicatorExtractor(reflectionHelperSignalStrength));

        servedQualityExtractor.add(ExceptionExtractorFactory.INSTANCE.getSignalStrengthLteServedQualityStringIndicatorExtractor());
        // Collections.nCopies makes a read-only list of servedQualityExtractor.size() references
        // to one shared LteServedQualityConverter. The size is fixed at this call, so the
        // extractor list must be complete before this line, or an extractor would have no
        // converter slot.
        final RadioKpiProcessor servedQuality = new RadioKpiProcessor(
                servedQualityExtractor,
                Collections.nCopies(servedQualityExtractor.size(), new LteServedQualityConverter<>())
                , new RsrqValidator());

        // Holds three extractors on API 28 and two on API 29. The middle entry is a
        // SignalStrengthGsmRssiDbmIndicatorExtractor, the same class used by the GSM signal
        // strength builder.
        List<IndicatorExtractor> servedSignalExtractor = new ArrayList<>();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            servedSignalExtractor.add(new SignalStrengthLteServedSignalReflectionIndicatorExtractor(reflectionHelperSignalStrength));

        servedSignalExtractor.addAll(Arrays.asList(
                new SignalStrengthGsmRssiDbmIndicatorExtractor(),
                ExceptionExtractorFactory.INSTANCE.getSignalStrengthLteServedSignalStringIndicatorExtractor()));

        // Built after addAll so the converter list length matches: three copies of one
        // LteServedSignalConverter on API 28, two on API 29.
        final RadioKpiProcessor servedSignal = new RadioKpiProcessor(
                servedSignalExtractor,
                Collections.nCopies(servedSignalExtractor.size(), new LteServedSignalConverter<>())
                , new RsrpValidator());

        // The two API checks below are complementary (P is 28, Q is 29), so this list always holds
        // exactly two extractors. Up to 28 it is reflection then factory string; from 29 it is
        // factory string then SignalStrengthLteSnrExctrator.
        List<IndicatorExtractor> snrExtractor = new ArrayList<>();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            snrExtractor.add(new SignalStrengthLteSnrReflectionIndicatorExtractor(reflectionHelperSignalStrength));

        snrExtractor.add(ExceptionExtractorFactory.INSTANCE.getSignalStrengthLteSnrStringIndicatorExtractor());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            snrExtractor.add(new SignalStrengthLteSnrExctrator());

        // The converter list is sized after the last add. Adding an extractor after this line
        // would leave it without a matching converter entry.
        final RadioKpiProcessor snr = new RadioKpiProcessor(snrExtractor, Collections.nCopies(snrExtractor.size(), new LteSignalStrengthSnrConverter()), new SnrValidator());

        // The argument order is rssiDbm, servedSignal, servedQuality, cqi, snr, not the order in
        // which they were built.
        return new SignalStrengthLteRadioSourceExtractor(
                rssiDbm,
                servedSignal,
                servedQuality,
                cqi,
                snr);
    }

    /**
     * Has no API-level checks. The signal processor's extractor, converter and validator all come
     * from ExceptionExtractorFactory.INSTANCE. The quality processor lists three extractors, two
     * using reflection on SignalStrength and one from the factory, each matched with a
     * WcdmaServedQualityConverter.
     */
    @NotNull
    private SignalStrengthWcdmaRadioSourceExtractor getSignalStrengthWcdmaSourceExtractor(@NotNull ReflectionFactory reflectionFactory) {

        // This is a separate request to reflectionFactory for SignalStrength from the one in the
        // LTE builder.
        final ReflectionHelper reflectionHelperSignalStrength = reflectionFactory.getReflectionHelper(SignalStrength.class);

        final RadioKpiProcessor signalProcessor = new RadioKpiProcessor(
                ExceptionExtractorFactory.INSTANCE.getSignalStrengthWcdmaRssiDbmIndicatorExtractor(),
                ExceptionExtractorFactory.INSTANCE.getSignalStrengthWcdmaRssiDbmIndicatorConverter(),
                ExceptionExtractorFactory.INSTANCE.getSignalStrengthWcdmaRssiDbmValidator());
        // The converter list is written out by hand as three separate instances. Keep it the same
        // length as the three-entry extractor list if either is edited, as the nCopies calls in
        // the LTE builder do.
        final RadioKpiProcessor qualityProcessor = new RadioKpiProcessor(
                Arrays.asList(
                        new SignalStrengthWcdmaServedQualityWcdmaEcioIndicatorExtractor(reflectionHelperSignalStrength),
                        new SignalStrengthWcdmaServedQualityCdmaEcioIndicatorExtractor(reflectionHelperSignalStrength),
                        ExceptionExtractorFactory.INSTANCE.getSignalStrengthWcdmaServedQualityCdmaEcioStringIndicatorExtractor()),
                Arrays.asList(
                        new WcdmaServedQualityConverter<>(),
                        new WcdmaServedQualityConverter<>(),
                        new WcdmaServedQualityConverter<>()),
                new WcdmaServedQualityValidator());
        // signalProcessor fills both of the first two parameters, so they share one processor
        // instance; qualityProcessor is last.
        return new SignalStrengthWcdmaRadioSourceExtractor(signalProcessor, signalProcessor, qualityProcessor);
    }

    /**
     * MCC and MNC come from the telephony manager extractors and pass through RadioMccConverter
     * and RadioMncConverter from the converters.abstracts package, before the same
     * AutoStringValidator used by every MCC and MNC here.
     */
    @NotNull
    private TelephonyManagerRadioSourceExtractor getTelephonyManagerSourceExtractor() {
        final RadioKpiProcessor mcc = new RadioKpiProcessor(
                new TelephonyManagerMccIndicatorExtractor(),
                new RadioMccConverter(),
                new AutoStringValidator());
        final RadioKpiProcessor mnc = new RadioKpiProcessor(
                new TelephonyManagerMncIndicatorExtractor(),
                new RadioMncConverter(),
                new AutoStringValidator());

        return new TelephonyManagerRadioSourceExtractor(mcc, mnc);
    }

    /**
     * Returns the same reference as the public field, which is never reassigned after
     * construction.
     */
    @NotNull
    public CellInfoSourceProcessor getCellInfoSourceProcessor() {
        return cellInfoSourceProcessor;
    }

    /**
     * Returns the same reference as the public field, set once in the constructor.
     */
    @NotNull
    public CellLocationSourceProcessor getCellLocationSourceProcessor() {
        return cellLocationSourceProcessor;
    }
}

/*
 * Chooses, per device, which validator, converter or extractor implementation handles each GSM,
 * WCDMA and LTE signal indicator, by testing manufacturer and model strings. Each no-argument
 * getter reads Build.MANUFACTURER and/or Build.MODEL and hands them to an overload taking plain
 * strings. That overload runs a chain of private substring tests and builds a new instance on
 * every call. Several overloads return null for some devices, so callers must treat null as
 * meaning no handler for that indicator. The order of tests in each chain decides the result when
 * a device matches more than one test.
 */
package com.v3d.android.library.radio.radio.processing.factory;

import android.os.Build;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.SignalStrength;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorConverter;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.radio.processing.converters.gsm.GsmRssiDbmConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.LteRssiDbmConverter;
import com.v3d.android.library.radio.radio.processing.converters.lte.exceptions.LteRssiDbmS7Converter;
import com.v3d.android.library.radio.radio.processing.converters.wcdma.WcdmaRssiDbmConverter;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.commons.SignalStrengthIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.SignalStrengthLteCqiStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.SignalStrengthLteRssiDbmStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.SignalStrengthLteServedQualityStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.SignalStrengthLteServedSignalStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.SignalStrengthLteSnrStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions.SignalStrengthLteCqiGwHuaweiStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions.SignalStrengthLteRssiDbmGwHuaweiStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions.SignalStrengthLteRssiDbmSamsungS8StringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions.SignalStrengthLteServedQualityGwHuaweiStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions.SignalStrengthLteServedSignalGwHuaweiStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.lte.exceptions.SignalStrengthLteSnrGwHuaweiStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma.SignalStrengthWcdmaCdmaDbmIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma.SignalStrengthWcdmaRssiDbmIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma.SignalStrengthWcdmaServedQualityCdmaEcioSonyM5DualStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.extractors.celllocation.indicators.wcdma.SignalStrengthWcdmaServedQualityCdmaEcioStringIndicatorExtractor;
import com.v3d.android.library.radio.radio.processing.validators.gsm.GsmRssiDbmValidator;
import com.v3d.android.library.radio.radio.processing.validators.gsm.GsmServedSignalValidator;
import com.v3d.android.library.radio.radio.processing.validators.gsm.exceptions.GsmRssiDbmSamsungValidator;
import com.v3d.android.library.radio.radio.processing.validators.gsm.exceptions.GsmServedSignalSamsungValidator;
import com.v3d.android.library.radio.radio.processing.validators.wcdma.WcdmaRssiDbmValidator;
import com.v3d.android.library.radio.radio.processing.validators.wcdma.exceptions.WcdmaRssiDbmGwHuaweiValidator;
import com.v3d.android.library.radio.radio.processing.validators.wcdma.exceptions.WcdmaRssiDbmS7Validator;

import java.util.Locale;

/**
 * The only field is the INSTANCE constant, so each overload's result depends only on its string
 * arguments, and any manufacturer/model pair can be fed to the overloads directly.
 */
public final class ExceptionExtractorFactory {

    /**
     * Shared instance; with no mutable state, using it from several threads needs no coordination.
     */
    public static final ExceptionExtractorFactory INSTANCE = new ExceptionExtractorFactory();

    /**
     * Lowercases with Locale.ROOT and accepts the token anywhere in the string, so mixed-case
     * manufacturers and ones with extra words still match; null gives false.
     */
    private final boolean isHuaweiDevice(String deviceManufacturer) {

        boolean isHuaweiDevice = false;
        if (deviceManufacturer != null) {
            Locale locale = Locale.ROOT;
            String lowerCase = deviceManufacturer.toLowerCase(locale);
            isHuaweiDevice = lowerCase.contains("huawei");
        }

        return isHuaweiDevice;
    }

    /**
     * Lowercases in the default locale, then accepts any model containing "sm-" anywhere; for
     * example "SM-X1" becomes "sm-x1" and gives true, and null gives false.
     */
    private final boolean isSamsung(String deviceModel) {

        boolean isSamsungModel = false;
        if (deviceModel != null) {
            Locale locale = Locale.getDefault();
            String lowerCase = deviceModel.toLowerCase(locale);
            isSamsungModel = lowerCase.contains("sm-");
        }

        return isSamsungModel;
    }

    /**
     * Narrower than isSamsung because it needs "sm-g93": "xSM-G9312" becomes "xsm-g9312" and
     * matches, while "SM-G95" does not.
     */
    private final boolean isSamsungS7(String deviceModel) {
        boolean isSamsungModel = false;
        if (deviceModel != null) {
            Locale locale = Locale.getDefault();
            String lowerCase = deviceModel.toLowerCase(locale);
            isSamsungModel = lowerCase.contains("sm-g93");
        }

        return isSamsungModel;

    }

    /**
     * Either prefix is enough, so "SM-G960" gives true, while an "sm-g93" model gives false, which
     * keeps this test disjoint from isSamsungS7.
     */
    private final boolean isSamsungS8orS9(String deviceModel) {
        boolean isSamsungModel = false;
        if (deviceModel != null) {
            Locale locale = Locale.getDefault();
            String lowerCase = deviceModel.toLowerCase(locale);
            isSamsungModel = lowerCase.contains("sm-g95") || lowerCase.contains("sm-g96");
        }

        return isSamsungModel;
    }

    /**
     * regionMatches with ignoreCase true compares only the first four characters of the
     * manufacturer to the literal, so it is a case-insensitive prefix test. The model check is a
     * case-sensitive contains, so "e5633" in lowercase fails.
     */
    private final boolean isSonyM5Dual(String deviceManufacturer, String deviceModel) {
        return deviceManufacturer != null
                && deviceManufacturer.regionMatches(true, 0, "SONY", 0, "SONY".length())
                && deviceModel != null
                && deviceModel.contains("E5633");
    }

    /**
     * Same manufacturer prefix test as isSonyM5Dual; the model only needs "F83" anywhere, compared
     * case-sensitively.
     */
    private final boolean isSonyXperiaXZ(String deviceManufacturer, String deviceModel) {
        return deviceManufacturer != null
                && deviceManufacturer.regionMatches(true, 0, "SONY", 0, "SONY".length())
                && deviceModel != null
                && deviceModel.contains("F83");
    }

    /**
     * This getter and the no-argument getters after it pass the running device's Build values to
     * the matching overload. Some pass only one value because their overload reads only the
     * manufacturer or only the model.
     */
    public final IndicatorValidator<CellInfoGsm, Integer> getCellInfoGsmRssiValidator() {
        return getCellInfoGsmRssiValidator(Build.MANUFACTURER, Build.MODEL);
    }

    public final IndicatorValidator<CellInfoGsm, Integer> getCellInfoGsmServedSignalValidator() {
        return getCellInfoGsmServedSignalValidator(Build.MANUFACTURER, Build.MODEL);
    }

    public final IndicatorValidator<CellInfoWcdma, Integer> getCellInfoWcdmaRssiDbmValidator() {
        return getCellInfoWcdmaRssiDbmValidator(Build.MANUFACTURER, Build.MODEL);
    }

    public final IndicatorValidator<CellInfoWcdma, Integer> getCellInfoWcdmaServedSignalValidator() {
        return getCellInfoWcdmaRssiDbmValidator(Build.MANUFACTURER, Build.MODEL);
    }

    /**
     * Only the model decides the LTE RSSI converter, so Build.MANUFACTURER is not read here.
     */
    public final LteRssiDbmConverter<CellInfoLte> getLteRssiDbmConverter() {
        return getLteRssiDbmConverter(Build.MODEL);
    }

    /**
     * Can return null on devices matched by isHuaweiDevice; see the overload.
     */
    public final IndicatorConverter<SignalStrength, Integer, Integer> getSignalStrengthGsmRssiDbmIndicatorConverter() {
        return getSignalStrengthGsmRssiDbmIndicatorConverter(Build.MANUFACTURER);
    }

    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthLteCqiStringIndicatorExtractor() {
        return getSignalStrengthLteCqiStringIndicatorExtractor(Build.MANUFACTURER);
    }

    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthLteRssiDbmStringIndicatorExtractor() {
        return getSignalStrengthLteRssiDbmStringIndicatorExtractor(Build.MANUFACTURER, Build.MODEL);
    }

    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthLteServedQualityStringIndicatorExtractor() {
        return getSignalStrengthLteServedQualityStringIndicatorExtractor(Build.MANUFACTURER);
    }

    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthLteServedSignalStringIndicatorExtractor() {
        return getSignalStrengthLteServedSignalStringIndicatorExtractor(Build.MANUFACTURER);
    }

    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthLteSnrStringIndicatorExtractor() {
        return getSignalStrengthLteSnrStringIndicatorExtractor(Build.MANUFACTURER, Build.MODEL);
    }

    public final IndicatorConverter<SignalStrength, Integer, Integer> getSignalStrengthWcdmaRssiDbmIndicatorConverter() {
        return getSignalStrengthWcdmaRssiDbmIndicatorConverter(Build.MANUFACTURER);
    }

    public final IndicatorExtractor<SignalStrength, Integer> getSignalStrengthWcdmaRssiDbmIndicatorExtractor() {
        return getSignalStrengthWcdmaRssiDbmIndicatorExtractor(Build.MANUFACTURER);
    }

    public final IndicatorValidator<SignalStrength, Integer> getSignalStrengthWcdmaRssiDbmValidator() {
        return getSignalStrengthWcdmaRssiDbmValidator(Build.MANUFACTURER, Build.MODEL);
    }

    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthWcdmaServedQualityCdmaEcioStringIndicatorExtractor() {
        return getSignalStrengthWcdmaServedQualityCdmaEcioStringIndicatorExtractor(
                Build.MANUFACTURER, Build.MODEL);
    }

    /**
     * The manufacturer argument is not read; any model containing "sm-" gets the alternate
     * validator.
     */
    public final IndicatorValidator<CellInfoGsm, Integer> getCellInfoGsmRssiValidator(String deviceManufacturer, String deviceModel) {
        return isSamsung(deviceModel) ? new GsmRssiDbmSamsungValidator<>() :new GsmRssiDbmValidator<>();
    }

    public final IndicatorValidator<CellInfoGsm, Integer> getCellInfoGsmServedSignalValidator(String deviceManufacturer, String deviceModel) {
        return isSamsung(deviceModel) ? new GsmServedSignalSamsungValidator<>() : new GsmServedSignalValidator<>();
    }

    /**
     * The manufacturer test runs first, so a device matching both isHuaweiDevice and isSamsungS7
     * gets the GwHuawei validator. Only when neither matches does the default validator come back.
     */
    public final IndicatorValidator<CellInfoWcdma, Integer> getCellInfoWcdmaRssiDbmValidator(String deviceManufacturer, String deviceModel) {
        return isHuaweiDevice(deviceManufacturer) ?
                new WcdmaRssiDbmGwHuaweiValidator<>()
                : isSamsungS7(deviceModel) ?
                new WcdmaRssiDbmS7Validator<>()
                : new WcdmaRssiDbmValidator<>();
    }

    /**
     * An "sm-g93" model gets the S7 converter subclass; every other model, null included, gets the
     * base converter.
     */
    public final LteRssiDbmConverter<CellInfoLte> getLteRssiDbmConverter(String deviceModel) {
        return  isSamsungS7 (deviceModel) ? new LteRssiDbmS7Converter<>() : new LteRssiDbmConverter<>();
    }

    /**
     * For matched manufacturers no GSM RSSI converter is supplied at all; the null reaches the
     * caller, which must check for it before converting.
     */
    public final IndicatorConverter<SignalStrength, Integer, Integer> getSignalStrengthGsmRssiDbmIndicatorConverter(String deviceManufacturer) {
        return isHuaweiDevice(deviceManufacturer) ? null : new GsmRssiDbmConverter<>();
    }

    /**
     * Two-way choice on the manufacturer alone; neither branch returns null.
     */
    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthLteCqiStringIndicatorExtractor(String deviceManufacturer) {
        return isHuaweiDevice(deviceManufacturer) ? new SignalStrengthLteCqiGwHuaweiStringIndicatorExtractor() : new SignalStrengthLteCqiStringIndicatorExtractor();
    }

    /**
     * Three-way chain: manufacturer first, then the model prefixes, else the default. Example:
     * manufacturer "acme" with model "SM-G960" fails isHuaweiDevice, passes isSamsungS8orS9, and
     * yields the SamsungS8 extractor.
     */
    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthLteRssiDbmStringIndicatorExtractor(String deviceManufacturer, String deviceModel) {
        return isHuaweiDevice(deviceManufacturer) ? new SignalStrengthLteRssiDbmGwHuaweiStringIndicatorExtractor()
                : isSamsungS8orS9(deviceModel) ? new SignalStrengthLteRssiDbmSamsungS8StringIndicatorExtractor()
                : new SignalStrengthLteRssiDbmStringIndicatorExtractor();
    }

    /**
     * Manufacturer-only choice; the default extractor covers null manufacturers, since
     * isHuaweiDevice returns false for null.
     */
    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthLteServedQualityStringIndicatorExtractor(String deviceManufacturer) {
        return isHuaweiDevice(deviceManufacturer) ? new SignalStrengthLteServedQualityGwHuaweiStringIndicatorExtractor(
        ) : new SignalStrengthLteServedQualityStringIndicatorExtractor();
    }

    /**
     * Same shape as the served-quality choice above: the matched manufacturer gets its GwHuawei
     * variant, and every other device gets the default.
     */
    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthLteServedSignalStringIndicatorExtractor(String deviceManufacturer) {
        return isHuaweiDevice(deviceManufacturer) ? new SignalStrengthLteServedSignalGwHuaweiStringIndicatorExtractor(
        ) : new SignalStrengthLteServedSignalStringIndicatorExtractor();
    }

    /**
     * The isSonyXperiaXZ test comes before the manufacturer test and yields null, meaning no SNR
     * extractor. Example: a manufacturer starting with the four-letter literal and model "F8331"
     * returns null even though a later branch could apply.
     */
    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthLteSnrStringIndicatorExtractor(String deviceManufacturer, String deviceModel) {
        return isSonyXperiaXZ(deviceManufacturer, deviceModel) ? null : isHuaweiDevice(deviceManufacturer) ? new SignalStrengthLteSnrGwHuaweiStringIndicatorExtractor() : new SignalStrengthLteSnrStringIndicatorExtractor();
    }

    /**
     * Null for matched manufacturers, like the GSM converter; callers get a converter only on
     * other devices.
     */
    public final IndicatorConverter<SignalStrength, Integer, Integer> getSignalStrengthWcdmaRssiDbmIndicatorConverter(String deviceManufacturer) {
        return isHuaweiDevice(deviceManufacturer) ? null : new WcdmaRssiDbmConverter<>();
    }

    /**
     * Matched manufacturers read WCDMA RSSI through the CdmaDbm extractor instead of the RssiDbm
     * one; never null.
     */
    public final IndicatorExtractor<SignalStrength, Integer> getSignalStrengthWcdmaRssiDbmIndicatorExtractor(String deviceManufacturer) {
        return isHuaweiDevice(deviceManufacturer) ? new SignalStrengthWcdmaCdmaDbmIndicatorExtractor()
                : new SignalStrengthWcdmaRssiDbmIndicatorExtractor();
    }

    /**
     * Same order of tests as the CellInfoWcdma RSSI validator, but typed for SignalStrength input.
     */
    public final IndicatorValidator<SignalStrength, Integer> getSignalStrengthWcdmaRssiDbmValidator(String deviceManufacturer, String deviceModel) {
        return isHuaweiDevice(deviceManufacturer) ? new WcdmaRssiDbmGwHuaweiValidator<>() : isSamsungS7(deviceModel) ? new WcdmaRssiDbmS7Validator<>() : new WcdmaRssiDbmValidator<>();
    }

    /**
     * Unlike the other choices, the default here is null: only the two model tests produce an
     * extractor. The isSonyXperiaXZ test runs first, then isSonyM5Dual. A model "E5633" with a
     * matching manufacturer prefix gets the M5Dual extractor, and any other device gets null.
     */
    public final SignalStrengthIndicatorExtractor<Integer> getSignalStrengthWcdmaServedQualityCdmaEcioStringIndicatorExtractor(String deviceManufacturer, String deviceModel) {
        return isSonyXperiaXZ(deviceManufacturer, deviceModel) ?  new SignalStrengthWcdmaServedQualityCdmaEcioStringIndicatorExtractor()
                : isSonyM5Dual(deviceManufacturer, deviceModel) ? new SignalStrengthWcdmaServedQualityCdmaEcioSonyM5DualStringIndicatorExtractor()
                : null;
    }
}

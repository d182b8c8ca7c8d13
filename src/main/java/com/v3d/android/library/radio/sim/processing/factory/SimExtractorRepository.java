/*
 * Builds, once per construction, the chain that turns a TelephonyManagerWrapper into SIM
 * indicators. For each indicator it assembles an ordered list of extractors (standard, reflection,
 * or both, depending on API level and slot count), pairs the list with converters where values
 * need formatting, and wraps them in a processor with a validator. All twelve processors go to a
 * TelephonyManagerWrapperSimSourceExtractor. Reflection extractors for TelephonyManager are built
 * only when the ReflectionFactory yields a helper, and the IMSI and MSISDN processors also receive
 * the anonymity filter. Callers read the result through getSimSourceExtractor.
 */
package com.v3d.android.library.radio.sim.processing.factory;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorExtractor;
import com.v3d.android.library.core.provider.extractor.validators.AutoIntegerValidator;
import com.v3d.android.library.core.reflection.ReflectionFactory;
import com.v3d.android.library.core.reflection.ReflectionHelper;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapperSimSourceExtractor;
import com.v3d.android.library.radio.sim.processing.abstracts.SimKpiProcessor;
import com.v3d.android.library.radio.sim.processing.abstracts.SimSourceExtractor;
import com.v3d.android.library.radio.sim.processing.converters.MccConverter;
import com.v3d.android.library.radio.sim.processing.converters.MncConverter;
import com.v3d.android.library.radio.sim.processing.converters.SimStatusConverter;
import com.v3d.android.library.radio.sim.processing.extractors.DefaultDataSubscriptionIdSimExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.DefaultSmsSubscriptionIdSimExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.DefaultVoiceSubscriptionIdSimExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.ImsiSimExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.MsisdnSimExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.OperatorLabelSimExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.OperatorNumericCodeSimExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.PhoneCountSimExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.SimStatusSimExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.SlotIndexSimExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.SubscriptionIdentifierSimExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.reflection.DefaultDataSubscriptionIdSimReflectionExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.reflection.DefaultSmsSubscriptionIdSimReflectionExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.reflection.DefaultVoiceSubscriptionIdSimReflectionExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.reflection.ImsiReflectionExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.reflection.MsisdnReflectionExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.reflection.OperatorLabelReflectionExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.reflection.OperatorNumericCodeReflectionExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.reflection.PhoneCountReflectionExtractor;
import com.v3d.android.library.radio.sim.processing.extractors.reflection.SimStatusReflectionExtractor;
import com.v3d.android.library.radio.sim.processing.processors.DefaultDataSubscriptionIdSimProcessor;
import com.v3d.android.library.radio.sim.processing.processors.DefaultSmsSubscriptionIdSimProcessor;
import com.v3d.android.library.radio.sim.processing.processors.DefaultVoiceSubscriptionIdSimProcessor;
import com.v3d.android.library.radio.sim.processing.processors.ImsiSimProcessor;
import com.v3d.android.library.radio.sim.processing.processors.MccSimProcessor;
import com.v3d.android.library.radio.sim.processing.processors.MncSimProcessor;
import com.v3d.android.library.radio.sim.processing.processors.MsisdnSimProcessor;
import com.v3d.android.library.radio.sim.processing.processors.PhoneCountSimProcessor;
import com.v3d.android.library.radio.sim.processing.processors.SimStatusSimProcessor;
import com.v3d.android.library.radio.sim.processing.processors.SlotIndexSimProcessor;
import com.v3d.android.library.radio.sim.processing.processors.SubscriptionIdentifierSimProcessor;
import com.v3d.android.library.radio.sim.processing.validators.DefaultDataSubscriptionIdIndicatorValidator;
import com.v3d.android.library.radio.sim.processing.validators.DefaultIndicatorValidator;
import com.v3d.android.library.radio.sim.processing.validators.DefaultSmsSubscriptionIdIndicatorValidator;
import com.v3d.android.library.radio.sim.processing.validators.DefaultVoiceSubscriptionIdIndicatorValidator;
import com.v3d.android.library.radio.sim.processing.validators.ImsiIndicatorValidator;
import com.v3d.android.library.radio.sim.processing.validators.MccIndicatorValidator;
import com.v3d.android.library.radio.sim.processing.validators.MncIndicatorValidator;
import com.v3d.android.library.radio.sim.processing.validators.MsisdnIndicatorValidator;
import com.v3d.android.library.radio.sim.processing.validators.PhoneCountIndicatorValidator;
import com.v3d.android.library.radio.sim.processing.validators.SimStatusIndicatorValidator;
import com.v3d.android.library.radio.sim.processing.validators.SlotIndexIndicatorValidator;

import common.util.internal.collections.helpers.ListHelper;

import java.util.ArrayList;
import java.util.List;

public final class SimExtractorRepository {
    /**
     * Assembled entirely in the constructor and never reassigned; it is the only state this class
     * holds.
     */
    public final SimSourceExtractor<TelephonyManagerWrapper> simSourceExtractor;

    /**
     * slotCount matters only in getExtractorsList. A value of 1 or less forces a single standard
     * extractor for SIM status, operator code, IMSI, operator label and MSISDN.
     */
    public SimExtractorRepository(Context context, int slotCount, KpiAnonymousFilter pKpiAnonymousFilter, ReflectionFactory pReflectionFactory) {
        // May be null. Every TelephonyManager reflection extractor below is then passed as null,
        // so the list builders fall back to standard extractors only.
        ReflectionHelper telephonyManagerReflectionHelper = pReflectionFactory.getReflectionHelper(TelephonyManager.class);
        // Created directly rather than from the factory, so it is never null and the three
        // default-subscription reflection extractors are always built.
        ReflectionHelper subscriptionManagerReflectionHelper = new ReflectionHelper<>();
        List simStateExtractors = getExtractorsList(slotCount, new SimStatusSimExtractor(context),
                telephonyManagerReflectionHelper != null ? new SimStatusReflectionExtractor(context, telephonyManagerReflectionHelper) : null);
        // One SimStatusConverter per extractor, so converters and extractors have equal length
        // whatever the list builder returned. For example, API 26 with two slots and a helper
        // gives two extractors and two converters.
        List simStateFormatters = new ArrayList<>();
        int nbSimProcessor = simStateExtractors.size();
        for (int si = 0; si < nbSimProcessor; si++) {
            simStateFormatters.add(new SimStatusConverter());
        }
        // This same extractor list feeds both the MCC and MNC processors, which differ only in
        // their converters and validators.
        List mccExtractors = getExtractorsList(slotCount, new OperatorNumericCodeSimExtractor(context),
                telephonyManagerReflectionHelper != null ? new OperatorNumericCodeReflectionExtractor(context, telephonyManagerReflectionHelper) : null);
        // Both converter lists are filled in one loop, so each matches the extractor count.
        List mccFormatters = new ArrayList<>();
        List mncFormatters = new ArrayList<>();
        int nbNumericProcessor = mccExtractors.size();
        for (int i = 0; i < nbNumericProcessor; i++) {
            mccFormatters.add(new MccConverter());
            mncFormatters.add(new MncConverter());
        }
        // Subscription ID and slot index each use a single standard extractor, with no reflection
        // fallback and no slot-count or API gating.
        SubscriptionIdentifierSimProcessor subscriptionIdentifierProcessor = new SubscriptionIdentifierSimProcessor(new SubscriptionIdentifierSimExtractor(context), new AutoIntegerValidator<>());
        SlotIndexSimProcessor slotIndexProcessor = new SlotIndexSimProcessor(new SlotIndexSimExtractor(context), new SlotIndexIndicatorValidator());
        SimStatusSimProcessor simStatusProcessor = new SimStatusSimProcessor(simStateExtractors, simStateFormatters, new SimStatusIndicatorValidator());
        List imsiExtractors = getExtractorsList(slotCount, new ImsiSimExtractor(context),
                telephonyManagerReflectionHelper != null ? new ImsiReflectionExtractor(context, telephonyManagerReflectionHelper) : null);
        ImsiIndicatorValidator imsiValidator = new ImsiIndicatorValidator();
        // IMSI and MSISDN are the two processors given the anonymity filter.
        ImsiSimProcessor imsiProcessor = new ImsiSimProcessor(imsiExtractors, imsiValidator, pKpiAnonymousFilter);
        List operatorExtractors = getExtractorsList(slotCount, new OperatorLabelSimExtractor(context),
                telephonyManagerReflectionHelper != null ? new OperatorLabelReflectionExtractor(context, telephonyManagerReflectionHelper) : null);
        // Operator label goes to the generic SimKpiProcessor with no converter list.
        SimKpiProcessor simKpiProcessor = new SimKpiProcessor<>(operatorExtractors, new DefaultIndicatorValidator());
        MccSimProcessor mccProcessor = new MccSimProcessor(mccExtractors, mccFormatters, new MccIndicatorValidator());
        // Receives mccExtractors rather than a separate list, paired with the MNC converters.
        MncSimProcessor mncProcessor = new MncSimProcessor(mccExtractors, mncFormatters, new MncIndicatorValidator());
        List msisdnExtractors = getExtractorsList(slotCount, new MsisdnSimExtractor(context),
                telephonyManagerReflectionHelper != null ? new MsisdnReflectionExtractor(context, telephonyManagerReflectionHelper) : null);
        MsisdnIndicatorValidator msisdnValidator = new MsisdnIndicatorValidator();
        MsisdnSimProcessor msisdnProcessor = new MsisdnSimProcessor(msisdnExtractors, msisdnValidator, pKpiAnonymousFilter);
        // Default voice, data and SMS subscription IDs ignore slotCount; their lists depend only
        // on the API level, as built by getDefaultSubscriptionIdExtractorsList.
        DefaultVoiceSubscriptionIdSimProcessor defaultVoiceSubscriptionIdProcessor = new DefaultVoiceSubscriptionIdSimProcessor(getDefaultSubscriptionIdExtractorsList(new DefaultVoiceSubscriptionIdSimExtractor(context), new DefaultVoiceSubscriptionIdSimReflectionExtractor(context, subscriptionManagerReflectionHelper)), new DefaultVoiceSubscriptionIdIndicatorValidator());
        DefaultDataSubscriptionIdSimProcessor defaultDataSubscriptionIdProcessor = new DefaultDataSubscriptionIdSimProcessor(getDefaultSubscriptionIdExtractorsList(new DefaultDataSubscriptionIdSimExtractor(context), new DefaultDataSubscriptionIdSimReflectionExtractor(context, subscriptionManagerReflectionHelper)), new DefaultDataSubscriptionIdIndicatorValidator());
        DefaultSmsSubscriptionIdSimProcessor defaultSmsSubscriptionIdProcessor = new DefaultSmsSubscriptionIdSimProcessor(getDefaultSubscriptionIdExtractorsList(new DefaultSmsSubscriptionIdSimExtractor(context), new DefaultSmsSubscriptionIdSimReflectionExtractor(context, subscriptionManagerReflectionHelper)), new DefaultSmsSubscriptionIdIndicatorValidator());
        // Phone count is not gated by API level or slot count: the standard extractor always comes
        // first, and the reflection one follows when the helper exists.
        List phoneCountExtractors = getPhoneCountExtractorsList(new PhoneCountSimExtractor(context),
                telephonyManagerReflectionHelper != null ? new PhoneCountReflectionExtractor(context, telephonyManagerReflectionHelper) : null);
        PhoneCountIndicatorValidator phoneCountValidator = new PhoneCountIndicatorValidator();
        PhoneCountSimProcessor phoneCountSimProcessor = new PhoneCountSimProcessor(phoneCountExtractors, phoneCountValidator);
        // Positional arguments: the order must match the TelephonyManagerWrapperSimSourceExtractor
        // constructor.
        this.simSourceExtractor = new TelephonyManagerWrapperSimSourceExtractor(subscriptionIdentifierProcessor, slotIndexProcessor, simStatusProcessor,
                imsiProcessor, simKpiProcessor, mccProcessor, mncProcessor, msisdnProcessor, defaultVoiceSubscriptionIdProcessor,
                defaultDataSubscriptionIdProcessor, defaultSmsSubscriptionIdProcessor, phoneCountSimProcessor);
    }

    /**
     * Integer.MAX_VALUE as slot count means the slot test in getExtractorsList never limits, so
     * the choice rests on the API level alone. A fresh ReflectionFactory supplies the
     * TelephonyManager helper.
     */
    public SimExtractorRepository(Context context, KpiAnonymousFilter pKpiAnonymousFilter) {
        this(context, Integer.MAX_VALUE, pKpiAnonymousFilter, new ReflectionFactory());
    }

    // Multi-slot: reflection only below API 24, standard then reflection below API 28; otherwise the standard extractor alone.
    private final <T> List<IndicatorExtractor<TelephonyManagerWrapper, T>> getExtractorsList(int slotCount, IndicatorExtractor<TelephonyManagerWrapper, T> sim2Extractor, IndicatorExtractor<TelephonyManagerWrapper, T> sim2Reflector) {
        // Example: slotCount 2 on API 29 returns only the standard extractor, as does slotCount 1
        // on any API level. The reflection extractor is then unused.
        if (slotCount <= 1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ListHelper.listOf(sim2Extractor);
        }
        // Below API 24 the standard extractor is used only when no reflection extractor was built,
        // so the returned list never has more than one entry here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return sim2Reflector != null ? ListHelper.listOf(sim2Reflector) : ListHelper.listOf(sim2Extractor);
        }
        // API 24 to 27 with several slots: a mutable list with the standard extractor first and
        // the reflection extractor second, when present.
        List extractorsList = new ArrayList();
        extractorsList.add(sim2Extractor);
        if (sim2Reflector != null) {
            extractorsList.add(sim2Reflector);
        }
        return extractorsList;
    }

    /**
     * No API or slot checks, unlike getExtractorsList; the list holds one or two entries, with
     * sim1Extractor first.
     */
    private final <T> List<IndicatorExtractor<TelephonyManagerWrapper, T>> getPhoneCountExtractorsList(IndicatorExtractor<TelephonyManagerWrapper, T> sim1Extractor, IndicatorExtractor<TelephonyManagerWrapper, T> sim2Reflector) {
        List<IndicatorExtractor<TelephonyManagerWrapper, T>> pInListExtractor = new ArrayList<>();
        pInListExtractor.add(sim1Extractor);
        if (sim2Reflector != null) {
            pInListExtractor.add(sim2Reflector);
        }
        return pInListExtractor;
    }

    /**
     * From API 24 the list is pLollipopExtractor then pPreLollipopExtractor. Below API 24 it holds
     * pPreLollipopExtractor alone, which the constructor always fills with a reflection extractor.
     */
    private final <T> List<IndicatorExtractor<TelephonyManagerWrapper, T>> getDefaultSubscriptionIdExtractorsList(IndicatorExtractor<TelephonyManagerWrapper, T> pLollipopExtractor, IndicatorExtractor<TelephonyManagerWrapper, T> pPreLollipopExtractor) {
        List indicatorHolders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            indicatorHolders = new ArrayList();
            indicatorHolders.add(pLollipopExtractor);
            indicatorHolders.add(pPreLollipopExtractor);
        } else {
            indicatorHolders = ListHelper.listOf(pPreLollipopExtractor);
        }
        return indicatorHolders;
    }

    /**
     * Returns the instance built in the constructor, so every call yields the same object.
     */
    public final SimSourceExtractor<TelephonyManagerWrapper> getSimSourceExtractor() {
        return simSourceExtractor;
    }
}

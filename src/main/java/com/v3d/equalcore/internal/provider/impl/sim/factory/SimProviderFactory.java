/*
 * Builds the SimInfoCollector that gathers SIM values, wiring for each value a list of extractors,
 * optional converters and one validator. Which extractors go in each list depends on the running
 * Android API level, on the minVersion argument and on whether the registry returned a
 * TelephonyManager reflector. Queries that need that reflector become null when it is missing and
 * are then left out of the lists. All wiring happens once in the constructor and is stored in
 * providers, which getProviders returns.
 */
package com.v3d.equalcore.internal.provider.impl.sim.factory;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.collector.SimFilterQuery;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.collector.SimInfoCollector;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.converter.MccExtractor;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.converter.MncExtractor;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.converter.SimStatusMapper;
import com.v3d.equalcore.internal.provider.impl.sim.collector.DataSubIdProvider;
import com.v3d.equalcore.internal.provider.impl.sim.collector.ImsiSimProvider;
import com.v3d.equalcore.internal.provider.impl.sim.collector.MsisdnSimProvider;
import com.v3d.equalcore.internal.provider.impl.sim.collector.PhoneCountProvider;
import com.v3d.equalcore.internal.provider.impl.sim.collector.SimMccProvider;
import com.v3d.equalcore.internal.provider.impl.sim.collector.SimMncProvider;
import com.v3d.equalcore.internal.provider.impl.sim.collector.SimStatusProvider;
import com.v3d.equalcore.internal.provider.impl.sim.collector.SmsSubIdProvider;
import com.v3d.equalcore.internal.provider.impl.sim.collector.VoiceSubIdProvider;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.reader.DefaultDataSubIdReader;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.reader.DefaultSmsSubIdReader;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.reader.DefaultVoiceSubIdReader;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.reader.Line1NumberReader;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.reader.NetworkOperatorNameReader;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.reader.PhoneCountReader;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.reader.SimOperatorReader;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.reader.SimStateReader;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.reader.SubscriberIdReader;
import com.v3d.equalcore.internal.provider.impl.sim.reflect.DefaultDataSubIdQuery;
import com.v3d.equalcore.internal.provider.impl.sim.reflect.DefaultSmsSubIdQuery;
import com.v3d.equalcore.internal.provider.impl.sim.reflect.DefaultVoiceSubIdQuery;
import com.v3d.equalcore.internal.provider.impl.sim.reflect.Line1NumberQuery;
import com.v3d.equalcore.internal.provider.impl.sim.reflect.PhoneCountQuery;
import com.v3d.equalcore.internal.provider.impl.sim.reflect.SimOperatorNameQuery;
import com.v3d.equalcore.internal.provider.impl.sim.reflect.SimOperatorNumericQuery;
import com.v3d.equalcore.internal.provider.impl.sim.reflect.SimStateQuery;
import com.v3d.equalcore.internal.provider.impl.sim.reflect.SubscriberIdQuery;
import com.v3d.equalcore.internal.provider.impl.sim.validation.AnyIntegerValidator;
import com.v3d.equalcore.internal.provider.impl.sim.validation.AnyStringValidator;
import com.v3d.equalcore.internal.provider.impl.sim.validation.ImeiLengthValidator;
import com.v3d.equalcore.internal.provider.impl.sim.validation.NonAlphabeticStringValidator;
import com.v3d.equalcore.internal.provider.impl.sim.validation.NonNegativeIntegerValidator;
import com.v3d.equalcore.internal.provider.impl.sim.validation.ShortStringValidator;
import com.v3d.equalcore.internal.provider.impl.sim.validation.SimStatusValidator;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.validation.SmsSubIdValidator;
import com.v3d.equalcore.internal.provider.impl.sim.validation.StringBelowThreeValidator;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.validation.VoiceSubIdValidator;
import com.v3d.equalcore.internal.reflect.Reflector;
import com.v3d.equalcore.internal.reflect.ReflectorRegistry;
import com.v3d.equalcore.internal.indicator.IndicatorConverter2;
import com.v3d.equalcore.internal.indicator.IndicatorExtractor2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimProviderFactory {

    /**
     * Assigned once in the constructor and never replaced; getProviders returns this same
     * instance.
     */
    public final SimInfoCollector<SimTelephonyInfo> providers;

    /**
     * The unchecked warnings come from passing the raw Reflector variables into generic query
     * constructors. tmReflector may be null. Every query built from it is guarded, so a null
     * reflector yields a null override that selectProviders or makeProviderList then leaves out.
     */
    @SuppressWarnings("unchecked")
    public SimProviderFactory(
            int minVersion,
            KpiAnonymousFilter anonymousFilter,
            ReflectorRegistry reflectorRegistry) {
        final Reflector tmReflector = reflectorRegistry.reflectorFor(TelephonyManager.class);
        // Created directly rather than looked up, so it is never null. The subscription-id queries
        // below are therefore built without a null guard.
        final Reflector smReflector = new Reflector<>();

        // Example: with minVersion 2 and a reflector, API 26 gives [SimStateReader,
        // SimStateQuery]. API 23 gives only [SimStateQuery]. API 28, or minVersion 1, gives only
        // [SimStateReader].
        final List<? extends IndicatorExtractor2<SimTelephonyInfo, Integer>> stateProviders =
                selectProviders(minVersion, new SimStateReader(),
                        tmReflector != null ? new SimStateQuery(tmReflector): null);

        final List<IndicatorConverter2<SimTelephonyInfo, Integer, EQSimStatus>> stateMappers = new ArrayList<>();
        // Adds one SimStatusMapper per extractor, so the converter list always has the same length
        // as stateProviders. That is two in the API 26 example and one otherwise.
        for (int i = 0; i < stateProviders.size(); i++) {
            stateMappers.add(new SimStatusMapper());
        }

        // The same list is shared by the MCC and MNC providers, so both read the operator numeric
        // value through identical extractors.
        final List<? extends IndicatorExtractor2<SimTelephonyInfo, String>> numericProviders =
                selectProviders(minVersion, new SimOperatorReader(),
                        tmReflector != null ? new SimOperatorNumericQuery(tmReflector): null);

        final List<IndicatorConverter2<SimTelephonyInfo, String, String>> mncMappers = new ArrayList<>();
        final List<IndicatorConverter2<SimTelephonyInfo, String, String>> mccMappers = new ArrayList<>();
        // Gives each extractor its own MncExtractor and MccExtractor, keeping both mapper lists
        // the same length as numericProviders.
        for (int i = 0; i < numericProviders.size(); i++) {
            mncMappers.add(new MncExtractor());
            mccMappers.add(new MccExtractor());
        }

        // Arguments are positional. Several providers share the type
        // SimFilterQuery<SimTelephonyInfo, String, String>, so swapping operator name, MCC, MNC,
        // IMSI or MSISDN would still compile. Only the IMSI and MSISDN providers receive
        // anonymousFilter. The operator name uses a plain SimFilterQuery with no subclass.
        providers = new SimInfoCollector<>(
                new SimStatusProvider(stateProviders, stateMappers, new SimStatusValidator()),
                new ImsiSimProvider(selectProviders(minVersion, new SubscriberIdReader(),
                        tmReflector != null ? new SubscriberIdQuery(tmReflector) : null),
                        new ImeiLengthValidator(), anonymousFilter),
                new SimFilterQuery<>(selectProviders(minVersion, new NetworkOperatorNameReader(),
                        tmReflector != null ? new SimOperatorNameQuery(tmReflector): null), new AnyStringValidator()),
                new SimMccProvider(numericProviders, mccMappers, new ShortStringValidator()),
                new SimMncProvider(numericProviders, mncMappers, new StringBelowThreeValidator()),
                new MsisdnSimProvider( selectProviders(minVersion, new Line1NumberReader(),
                        tmReflector != null ? new Line1NumberQuery(tmReflector) : null),
                        new NonAlphabeticStringValidator(), anonymousFilter),
                new VoiceSubIdProvider(
                        selectProvidersByApi(new DefaultVoiceSubIdReader(),
                                new DefaultVoiceSubIdQuery(smReflector)),
                        new VoiceSubIdValidator()),
                new DataSubIdProvider(
                        selectProvidersByApi(new DefaultDataSubIdReader(),
                                new DefaultDataSubIdQuery(smReflector)),
                                new AnyIntegerValidator()),
                new SmsSubIdProvider(
                        selectProvidersByApi(new DefaultSmsSubIdReader(),
                                new DefaultSmsSubIdQuery(smReflector)),
                                new SmsSubIdValidator()),
                new PhoneCountProvider(
                        makeProviderList(new PhoneCountReader(),
                                tmReflector != null ? new PhoneCountQuery(tmReflector) : null),
                                new NonNegativeIntegerValidator())
        );
    }

    /**
     * Integer.MAX_VALUE keeps minVersion above 1, so selectProviders always takes its API-level
     * branches. A fresh ReflectorRegistry is used only to look up the TelephonyManager reflector.
     */
    public SimProviderFactory(KpiAnonymousFilter anonymousFilter){
        this(Integer.MAX_VALUE, anonymousFilter, new ReflectorRegistry());
    }

    /**
     * Picks the extractors to use for a value depending on the requested SIM count and the API level.
     * The override implementation is only used when it is not null.
     */
    private <T> List<? extends IndicatorExtractor2<SimTelephonyInfo, T>> selectProviders(int minVersion,
                                                                      IndicatorExtractor2<SimTelephonyInfo, T> normalImplementation,
                                                                      IndicatorExtractor2<SimTelephonyInfo, T> overrideImplementation){

        if(minVersion > 1) {
            // Below API 24 (N), the override is used alone when present. A null override falls
            // through to the normal implementation at the end.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if(overrideImplementation != null)
                    return Collections.singletonList(overrideImplementation);
            }
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                // From API 24 to 27, the normal implementation comes first, then the override if
                // present. The result is [reader, query], or just [reader] when no reflector
                // exists.
                List<IndicatorExtractor2<SimTelephonyInfo, T>> unifiedImplementation = new ArrayList<>();
                unifiedImplementation.add(normalImplementation);
                if(overrideImplementation != null)
                    unifiedImplementation.add(overrideImplementation);
                return unifiedImplementation;
            }
        }
        // Reached when minVersion is 1 or less, on API 28 (P) and above, and on a pre-N device
        // with no override.
        return Collections.singletonList(normalImplementation);
    }

    /**
     * Chooses the subscription-id extractors from the API level alone, ignoring minVersion. From
     * API 24 (N) the list is [normal, newer]. Below that only the newer implementation is
     * returned, so API 23 gets just the DefaultVoiceSubIdQuery for voice.
     */
    private <T> List<? extends IndicatorExtractor2<SimTelephonyInfo, T>> selectProvidersByApi(IndicatorExtractor2<SimTelephonyInfo, T> normalImplementation,
                                                                                IndicatorExtractor2<SimTelephonyInfo, T> newerImplementation){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<IndicatorExtractor2<SimTelephonyInfo, T>> list = new ArrayList<>();
            list.add(normalImplementation);
            list.add(newerImplementation);
            return list;
        }
        return Collections.singletonList(newerImplementation);
    }


    /**
     * Always adds the main extractor and appends the fallback only when it is non-null, whatever
     * the API level or minVersion. For the phone count this gives [PhoneCountReader,
     * PhoneCountQuery] when a TelephonyManager reflector exists, otherwise [PhoneCountReader].
     */
    private <T> List<? extends IndicatorExtractor2<SimTelephonyInfo, T>> makeProviderList(IndicatorExtractor2<SimTelephonyInfo, T> mainExtractor,
                                                                         IndicatorExtractor2<SimTelephonyInfo, T> fallbackExtractor){
        List<IndicatorExtractor2<SimTelephonyInfo, T>> list  = new ArrayList<>();
        list.add(mainExtractor);
        if(fallbackExtractor != null)
            list.add(fallbackExtractor);
        return list;
    }


    /**
     * Returns the collector built in the constructor; no new collector is created per call.
     */
    public SimInfoCollector<SimTelephonyInfo> getProviders() {
        return providers;
    }
}

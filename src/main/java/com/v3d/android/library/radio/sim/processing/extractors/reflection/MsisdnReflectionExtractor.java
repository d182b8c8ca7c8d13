package com.v3d.android.library.radio.sim.processing.extractors.reflection;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.reflection.ReflectionHelper;
import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extract the MSISDN using reflection.
 * [TelephonyManager.getLine1Number] and getLine1NumberForSubscriber are used with their overloads.
 */
public final class MsisdnReflectionExtractor extends SimReflectionExtractor<String> {

    /**
     * Constructor
     * @param context: the context
     * @param reflectionHelper: the Reflection helper to be used.
     */
    public MsisdnReflectionExtractor(@NotNull Context context, @NotNull ReflectionHelper<TelephonyManager> reflectionHelper) {
        super(context, reflectionHelper);
    }

    /**
     * Fetch the sim information from the [TelephonyManagerWrapper] and attempt to fetch MSISDN
     * @param source: The TelephonyWrapper to extract the information from
     * @return The MSISDN or null if is not possible to fetch the information or is not set.
     */
    @Nullable
    @Override
    public String extract(@NotNull TelephonyManagerWrapper source) {
        String msisdn = null;
        SimInformation simInformation = source.getSimInformation();
        // Every lookup needs the subscription id. Without SimInformation or an id, null is
        // returned without reflection.
        if (simInformation != null) {
            Integer subscriptionId = simInformation.getSubscriptionIdentifier();
            if (subscriptionId != null) {
                // Lookups run in a fixed order and the first non-null result wins: getLine1Number
                // with an int, then with a long, then getLine1NumberForSubscriber with an int,
                // then with a long.
                msisdn = (String) getReflectionHelper().getValue(source.getTelephonyManager(),
                        "getLine1Number", "getLine1NumberInt",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_INT(), new Object[]{subscriptionId});
                if (msisdn != null) {
                    return msisdn;
                }
                // The same id is widened to long, e.g. 2 becomes 2L, for a long-parameter
                // overload.
                msisdn = (String) getReflectionHelper().getValue(source.getTelephonyManager(),
                        "getLine1Number", "getLine1NumberLong",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_LONG(), new Object[]{subscriptionId.longValue()});
                if (msisdn != null) {
                    return msisdn;
                }
                msisdn = (String) getReflectionHelper().getValue(source.getTelephonyManager(),
                        "getLine1NumberForSubscriber", "getLine1NumberForSubscriberInt",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_INT(), new Object[]{subscriptionId});
                if (msisdn != null) {
                    return msisdn;
                }
                // The last attempt is returned as it is, so null here means all four lookups
                // missed.
                msisdn = (String) getReflectionHelper().getValue(source.getTelephonyManager(),
                        "getLine1NumberForSubscriber", "getLine1NumberForSubscriberLong",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_LONG(), new Object[]{subscriptionId.longValue()});

            }
        }
        return msisdn;
    }
}

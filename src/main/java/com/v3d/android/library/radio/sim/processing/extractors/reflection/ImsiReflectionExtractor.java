package com.v3d.android.library.radio.sim.processing.extractors.reflection;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.reflection.ReflectionHelper;
import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extract the IMSI using reflection.
 * [TelephonyManager.getSubscriberId] is used and its overloads.
 */
public final class ImsiReflectionExtractor extends SimReflectionExtractor<String> {

    /**
     * Constructor
     * @param context: the context
     * @param reflectionHelper: the Reflection helper to be used.
     */
    public ImsiReflectionExtractor(@NotNull Context context, @NotNull ReflectionHelper<TelephonyManager> reflectionHelper) {
        super(context, reflectionHelper);
    }

    /**
     * Execute the extraction. Using [TelephonyManager.getSubscriberId] and its overloads.
     * @param  source: The TelephonyWrapper to extract the information from
     * @return the IMSI code or null if couldn't be found or its not set.
     */
    @Nullable
    @Override
    public String extract(@NotNull TelephonyManagerWrapper source) {
        String imsi = null;
        SimInformation simInformation = source.getSimInformation();
        // Without SimInformation and a subscription id there is nothing to pass to the
        // per-subscription overloads, so null is returned without any reflective call.
        if (simInformation != null) {
            Integer subscriptionId = simInformation.getSubscriptionIdentifier();
            if (subscriptionId != null) {
                // The int overload is tried first, with the id as given.
                imsi = (String) getReflectionHelper().getValue(
                        source.getTelephonyManager(),
                        "getSubscriberId", "getSubscriberIdInt",
                        SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_INT(), new Object[]{subscriptionId});
                // A null result counts as a miss. The same id is then retried widened to long,
                // e.g. 3 becomes 3L, to match an overload declared with a long parameter.
                if (imsi == null) {
                    imsi = (String) getReflectionHelper().getValue(
                            source.getTelephonyManager(),
                            "getSubscriberId", "getSubscriberIdLong",
                            SimReflectionExtractor.Companion.getPARAMETERS_SINGLE_LONG(), new Object[]{subscriptionId.longValue()});
                }
            }
        }
        // Null if both overloads miss. No parameterless getSubscriberId() fallback is tried here.
        return imsi;
    }
}

package com.v3d.android.library.radio.sim.processing.extractors.reflection;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.reflection.ReflectionHelper;
import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extractor to retrieve the PhoneCount using reflection.
 * [TelephonyManager.getPhoneCount] is called with the subscription id as a single int parameter.
 */
public final class PhoneCountReflectionExtractor extends SimReflectionExtractor<Integer> {

    /**
     * Constructor.
     * @param context: the context
     * @param reflectionHelper: the Reflection helper to be used.
     */
    public PhoneCountReflectionExtractor(@NotNull Context context, @NotNull ReflectionHelper<TelephonyManager> reflectionHelper) {
        super(context, reflectionHelper);
    }

    /**
     * Process the information extraction from the [source] by firing [TelephonyManager.getPhoneCount].
     * @param source: The TelephonyWrapper to extract the information from
     * @return the phone count numeric code or null if is not possible to fetch.
     */
    @Nullable
    @Override
    public Integer extract(@NotNull TelephonyManagerWrapper source) {
        Integer phoneCount = null;
        SimInformation simInformation = source.getSimInformation();
        // A missing SimInformation and a missing identifier are treated alike: no reflective call
        // is made and null is returned.
        Integer subscriptionId = simInformation != null ? simInformation.getSubscriptionIdentifier() : null;
        if (subscriptionId != null) {
            // getPhoneCount takes no argument; a null from the helper is returned directly.
            phoneCount = (Integer) getReflectionHelper().getValue(
                    source.getTelephonyManager(),
                    "getPhoneCount", "getPhoneCount",
                    new Class[0], new Object[0]);
        }
        return phoneCount;
    }
}

package com.v3d.android.library.radio.sim.processing.extractors;

import android.content.Context;

import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimExtractor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetch the subscriptionId from the [SimInformation.getSubscriptionIdentifier].
 */
public final class SubscriptionIdentifierSimExtractor extends SimExtractor<Integer> {

    /**
     * Constructor
     * @param context: the context
     */
    public SubscriptionIdentifierSimExtractor(@NotNull Context context) {
        super(context);
    }

    /**
     * Fetch the Subscription ID from [TelephonyManagerWrapper.getSimInformation].
     * @param source: The TelephonyWrapper to extract the information from
     * @return The Subscription ID for this SIM, or null if the SIM information is not available.
     */
    @Nullable
    @Override
    public Integer extract(@NotNull TelephonyManagerWrapper source) {
        SimInformation simInformation = source.getSimInformation();
        // Null when SimInformation is absent or holds no identifier. No platform call is made, and
        // the stored value is returned as it is.
        return simInformation != null ? simInformation.getSubscriptionIdentifier() : null;
    }
}

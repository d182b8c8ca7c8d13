package com.v3d.android.library.radio.sim.processing.extractors;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;

import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimExtractor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Extractor to retrieve the default [SubscriptionManager.getDefaultVoiceSubscriptionId]
 *
 */
public final class DefaultVoiceSubscriptionIdSimExtractor extends SimExtractor<Integer> {

    /**
     * Constructor
     * @param context: the context
     */
    public DefaultVoiceSubscriptionIdSimExtractor(@NotNull Context context) {
        super(context);
    }

    /**
     * Fetch the Default Voice Subscription ID from [SubscriptionManager]
     * @return The subscription ID if could be retrieved, else null for SDK < [Build.VERSION_CODES.N]
     */
    @Nullable
    @Override
    public Integer extract(@NotNull TelephonyManagerWrapper source) {
        Integer subscriptionId = null;
        // getDefaultVoiceSubscriptionId exists only from API 24 (N). Below that the call is
        // skipped and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subscriptionId = SubscriptionManager.getDefaultVoiceSubscriptionId();
        }
        // On N and above, no default voice SIM gives INVALID_SUBSCRIPTION_ID (-1) rather than
        // null, so both values mean unknown.
        return subscriptionId;
    }
}

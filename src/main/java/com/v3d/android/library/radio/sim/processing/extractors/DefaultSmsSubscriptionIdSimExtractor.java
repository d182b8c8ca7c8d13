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
 * Extractor to retrieve the default [SubscriptionManager.getDefaultSmsSubscriptionId]
 *
 */
public final class DefaultSmsSubscriptionIdSimExtractor extends SimExtractor<Integer> {

    /**
     * Constructor
     * @param context: the context
     */
    public DefaultSmsSubscriptionIdSimExtractor(@NotNull Context context) {
        super(context);
    }

    /**
     * Fetch the Default SMS Subscription ID from [SubscriptionManager]
     * @return The subscription ID if could be retrieved, else null for SDK < [Build.VERSION_CODES.N]
     */
    @Nullable
    @Override
    public Integer extract(@NotNull TelephonyManagerWrapper source) {
        Integer subscriptionId = null;
        // getDefaultSmsSubscriptionId exists only from API 24 (N). Older releases skip the call
        // and get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subscriptionId = SubscriptionManager.getDefaultSmsSubscriptionId();
        }
        // On N and above, a device with no default SMS SIM yields INVALID_SUBSCRIPTION_ID (-1),
        // not null, so callers must check both.
        return subscriptionId;
    }
}

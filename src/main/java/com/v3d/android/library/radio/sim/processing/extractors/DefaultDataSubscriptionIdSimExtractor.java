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
 * Extractor to retrieve the default [SubscriptionManager.getDefaultDataSubscriptionId]
 *
 */
public final class DefaultDataSubscriptionIdSimExtractor extends SimExtractor<Integer> {

    /**
     *
     * Constructor
     * @param context: the context
     */
    public DefaultDataSubscriptionIdSimExtractor(@NotNull Context context) {
        super(context);
    }

    /**
     * Fetch the Default Data Subscription ID from [SubscriptionManager]
     * @return The subscription ID if could be retrieved, else null for SDK < [Build.VERSION_CODES.N]
     */
    @Override
    @Nullable
    public Integer extract(@NotNull TelephonyManagerWrapper source) {
        Integer subscriptionId = null;
        // getDefaultDataSubscriptionId exists only from API 24 (N). On older releases the call is
        // skipped and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
        }
        // On N and above the platform returns INVALID_SUBSCRIPTION_ID (-1) when no default data
        // SIM is set, so callers must treat both null and -1 as unknown.
        return subscriptionId;
    }
}

/*
 * Resolves a SIM slot index to a subscription id by calling SubscriptionManager.getSubId through a
 * StaticInvoker, first expecting an int array and then a long array.
 */
package com.v3d.equalcore.internal.utils.telephony;

import com.v3d.equalcore.internal.utils.OptionalValue;
import com.v3d.equalcore.internal.utils.reflection.StaticInvoker;

/**
 * Helper class to resolve SIM subscription id
 */
public class SubscriptionIdResolver {

    public final StaticInvoker subscriptionManager = new StaticInvoker("android.telephony.SubscriptionManager");

    public OptionalValue<Integer> getSubIdForSlot(int slot) {

        OptionalValue<int[]> intSubIds = subscriptionManager.<int[]>invokeIntArray("getSubId", slot);
        if (intSubIds.isPresent() && intSubIds.getValue() != null) {
            // Only the first element of the returned array is used.
            return new OptionalValue(intSubIds.getValue()[0]);
        }

        OptionalValue<long[]> longSubIds = subscriptionManager.<long[]>invokeLongArray("getSubId", slot);
        if (longSubIds.isPresent() && longSubIds.getValue() != null) {
            // The long id is narrowed to int, e.g. 7L becomes 7.
            return new OptionalValue(Long.valueOf(longSubIds.getValue()[0]).intValue());
        }

        // Empty when neither call gives a present, non-null array.
        return new OptionalValue<>();

    }
}

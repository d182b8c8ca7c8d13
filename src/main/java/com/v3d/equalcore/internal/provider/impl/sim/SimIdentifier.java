/*
 * Immutable, serializable pair of a SIM slot index and a subscription id, compared and hashed by
 * both values together.
 */
package com.v3d.equalcore.internal.provider.impl.sim;

import java.io.Serializable;

public class SimIdentifier implements Serializable {

    /**
     * Shared instance with both values set to -1; equals also matches any other instance built
     * with (-1, -1).
     */
    public static final SimIdentifier empty = new SimIdentifier(-1, -1);

    public final int mSlotIndex;

    public final int mSubscriptionId;

    public SimIdentifier(int slotIndex, int subscriptionId) {
        mSlotIndex = slotIndex;
        mSubscriptionId = subscriptionId;
    }

    public int getSlotIndex() {
        return mSlotIndex;
    }

    public int getSubscriptionId() {
        return mSubscriptionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so an instance of a subclass never equals a
        // SimIdentifier.
        if (o == null || SimIdentifier.class != o.getClass()) return false;

        SimIdentifier that = (SimIdentifier) o;

        if (mSlotIndex != that.mSlotIndex) return false;
        return mSubscriptionId == that.mSubscriptionId;
    }

    @Override
    public int hashCode() {
        int result = mSlotIndex;
        // Example: slot 1 with subscription 3 hashes to 31*1+3 = 34.
        result = 31 * result + mSubscriptionId;
        return result;
    }

    @Override
    public String toString() {
        return "SimIdentifier{" +
                "mSlotIndex=" + mSlotIndex +
                ", mSubscriptionId=" + mSubscriptionId +
                '}';
    }
}

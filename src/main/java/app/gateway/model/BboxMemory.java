/*
 * Holds total and free memory figures from the gateway as primitive longs, set once and never
 * null.
 */
package app.gateway.model;

import com.v3d.android.library.gateway.model.abstracts.APIData;

public class BboxMemory implements APIData {
    public final long mTotal;
    public final long mFree;

    public BboxMemory(long total, long free) {
        mTotal = total;
        mFree = free;
    }

    @Override
    public String toString() {
        return "BboxMemory{" +
                "mTotal=" + mTotal +
                ", mFree=" + mFree +
                '}';
    }
}

/*
 * Holds the minimum, maximum and average DNS response times reported by the gateway.
 */
package app.gateway.model;

import com.v3d.android.library.gateway.model.abstracts.APIData;

public class BboxDnsStats implements APIData {
    /**
     * Unlike most records here, these fields are neither final nor boxed. They can be changed
     * after construction, and they can never be null.
     */
    public int mMinResponseTime;
    public int mMaxResponseTime;
    public int mAverageResponseTime;

    public BboxDnsStats(int minResponseTime, int maxResponseTime, int averageResponseTime) {
        mMinResponseTime = minResponseTime;
        mMaxResponseTime = maxResponseTime;
        mAverageResponseTime = averageResponseTime;
    }

    @Override
    public String toString() {
        return "BboxDnsStats{" +
                "mMinResponseTime=" + mMinResponseTime +
                ", mMaxResponseTime=" + mMaxResponseTime +
                ", mAverageResponseTime=" + mAverageResponseTime +
                '}';
    }
}

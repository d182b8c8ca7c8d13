/*
 * Copies every field of an ApplicationUsageBucket into an EQUsagePerApplicationChanged in
 * constructor order, inserting the fixed value 2 as the fourth argument. The histogram array is
 * passed on as the same reference.
 */
package com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.session;

import com.v3d.equalcore.internal.provider.events.EQUsagePerApplicationChanged;
import com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.ApplicationUsageBucket;

public class UsageChangedEventMapper {


    public EQUsagePerApplicationChanged toEvent(ApplicationUsageBucket bucket) {

        return new EQUsagePerApplicationChanged(bucket.getPackageName(),
                                                bucket.getAppName(),
            bucket.getAppVersion(),
            2,
            bucket.getRoaming(),
            bucket.getNetworkGeneration(),
            bucket.getStartTime(),
            bucket.getEndTime(),
            bucket.getLaunches(),
            bucket.getUseDuration(),
            bucket.getDurationHistogram(),
            bucket.getSubscriberId());
    }
}

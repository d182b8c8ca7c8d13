/*
 * Turns an ApplicationVolumeSample into an EQVolumePerApplicationChanged event by copying the app
 * identity, state, roaming, generation, interval, byte counts and subscriber. Parsing method, data
 * activity and screen state are not carried over. When the sample has no subscription id, the
 * SubscriptionIdResolver given at construction supplies one from the subscriber id.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.events.EQVolumePerApplicationChanged;
import com.v3d.equalcore.internal.provider.impl.applications.volume.SubscriptionIdResolver;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;

/**
 * Mapper EQVolumePerApplicationChanged from ApplicationVolumeSample
 */
public class PerApplicationChangeMapper {

    /**
     * Public and not final, so the resolver can be replaced after construction; toChangedEvent
     * reads it at call time.
     */
    public SubscriptionIdResolver volumeSource;

    public PerApplicationChangeMapper(final SubscriptionIdResolver source) {
        volumeSource = source;
    }

    /**
     * The resolver is queried only when the sample's subscription id is null: a sample with id 3
     * keeps 3, while a sample with null takes whatever getSubscriptionIdForSubscriberId returns
     * for its subscriber.
     */
    public EQVolumePerApplicationChanged toChangedEvent(final ApplicationVolumeSample sample) {
        final String subscriberId = sample.getSubscriberId();
        final Integer subscriptionId = sample.getSubscriptionId();

        final String packageName = sample.getPackageName();
        final String appName = sample.getAppName();
        final String appVersion = sample.getAppVersion();
        final int state = sample.getState();
        final int roaming = sample.getRoaming();
        final EQNetworkGeneration generation = sample.getGeneration();
        final long beginTimeStamp = sample.getStartTime();
        final long endTimeStamp = sample.getEndTime();
        final long downloadedBytes = sample.getDownloadedBytes();
        final long uploadedBytes = sample.getUploadedBytes();

        // Falls back on the subscription id known for the subscriber
        return new EQVolumePerApplicationChanged(
                packageName,
                appName,
                appVersion,
                state,
                roaming,
                generation,
                beginTimeStamp,
                endTimeStamp,
                downloadedBytes,
                uploadedBytes,
                subscriberId,
                subscriptionId != null ? subscriptionId : volumeSource.getSubscriptionIdForSubscriberId(subscriberId)
        );
    }
}

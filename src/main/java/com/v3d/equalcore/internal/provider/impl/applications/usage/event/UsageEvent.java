/*
 * Immutable record of one application usage event: when it happened, its type code, the
 * application, and the network generation, roaming and subscriber state at that moment.
 * UsageEventParser creates it from stored rows or live Android events.
 * UsageBucketBuilder.buildSessions branches on its type code to open, split and close sessions.
 */
package com.v3d.equalcore.internal.provider.impl.applications.usage.event;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.Locale;

public class UsageEvent {

    public final long timestamp;
    /**
     * buildSessions reads 1 and 6 as session starts, 2 and 5 as ends, 3 as a generation change and
     * 4 as a roaming change. Any other value, such as the -1 from toEventType, is skipped.
     */
    public final int eventType;
    public final ApplicationInfo application;
    public final EQNetworkGeneration networkGeneration;
    public final int roaming;
    /**
     * Empty for events read from the database, and the Android class name for live events.
     */
    public final String className;
    public final String subscriberId;
    public final Integer subscriptionId;

    public UsageEvent(long timestamp,
                      int eventType,
                      ApplicationInfo application,
                      EQNetworkGeneration generation,
                      int roaming,
                      String className,
                      String subscriberId,
                      Integer subscriptionId) {
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.application = application;
        this.networkGeneration = generation;
        this.roaming = roaming;
        this.className = className;
        this.subscriberId = subscriberId;
        this.subscriptionId = subscriptionId;
    }

    public ApplicationInfo getApplication() {
        return application;
    }

    public String getClassName() {
        return className;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getEventType() {
        return eventType;
    }

    public EQNetworkGeneration getNetworkGeneration() {
        return networkGeneration;
    }

    public int getRoaming() {
        return roaming;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public Integer getSubscriptionId() {
        return subscriptionId;
    }

    @Override
    public String toString() {
        // Dereferences application, so application must not be null when printing.
        return "Event{" +
                "Date=" + DateUtils.formatTimestamp(timestamp, Locale.FRENCH) +
                ", Event=" + eventType +
                ", Application=" + application.getPackageName() + "-" + application.getApplicationName() +
                ", techno=" + networkGeneration +
                ", roaming=" + roaming +
                ", class=" + className +
            ", mSubscriberId=" + subscriberId +
                ", mSubscriptionId=" + subscriptionId +
                '}';
    }
}

/*
 * Describes one continuous stretch of an application's use under a single network generation and
 * roaming state. The nested ApplicationSessionBuilder builds it up step by step while
 * UsageBucketBuilder.buildSessions walks usage events. The builder's mutable fields start at -1,
 * null or false, its setters return the builder for chaining, and build copies the current values
 * into an immutable ApplicationSession. toBuilder goes the other way, so a running session can be
 * split when the generation or roaming changes.
 */
package com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.session;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.Locale;

public class ApplicationSession {


    public final ApplicationInfo application;
    public final long beginTimestamp;
    public final long endTimestamp;
    public final int roaming;
    public final EQNetworkGeneration networkGeneration;
    /**
     * Time of the event that opened the session, or of the last known event for a session carried
     * in from before the window. UsageBucketBuilder measures the duration histogram from here to
     * endTimestamp, not from beginTimestamp.
     */
    public final long eventTimestamp;
    public final String subscriberId;
    /**
     * True only for sessions opened by a start event (type 1 or 6). toBucket turns it into a
     * launch count of 1.
     */
    public final boolean sessionStart;
    /**
     * Set only when an end event (type 2 or 5) closes the session. Without it, the bucket's
     * histogram is all zeros.
     */
    public final boolean hasBeenLaunched;



    public  ApplicationSession(ApplicationInfo application, int roaming, EQNetworkGeneration generation,
                               long eventTimestamp, long begin, long end, boolean isStarted, boolean hasBeenLaunched, String subscriberId)
    {
        this.beginTimestamp = begin;
        this.endTimestamp = end;
        this.application = application;
        this.roaming = roaming;
        this.networkGeneration = generation;
        this.eventTimestamp = eventTimestamp;
        this.hasBeenLaunched = hasBeenLaunched;
        this.sessionStart = isStarted;
        this.subscriberId = subscriberId;
    }

    public static final class ApplicationSessionBuilder {

        public long eventTimestamp = -1;
        public int roaming = -1;
        public EQNetworkGeneration networkGeneration = null;
        public long beginTimestamp = -1;
        public long endTimestamp = -1;
        public boolean sessionStart = false;
        public final ApplicationInfo application;
        public final String subscriberId;
        public boolean hasBeenLaunched = false;
        /**
         * Event type that opened the session, or -1 when none was set. buildSessions uses it to
         * drop sessions opened by type 6 that last under two seconds.
         */
        public int lastEventType = -1;

        public ApplicationSessionBuilder(ApplicationInfo info, String subscriberId) {
            this.application = info;
            this.subscriberId = subscriberId;
        }

        public ApplicationSessionBuilder setRoaming(int roaming) {
            this.roaming = roaming;
            return  this;
        }

        public ApplicationSessionBuilder setEndTimestamp(long eventTimestamp) {
            this.endTimestamp = eventTimestamp;
            return this;
        }

        public ApplicationSessionBuilder setEventTimestamp(long eventTimestamp) {
            this.eventTimestamp = eventTimestamp;
            return  this;
        }

        public ApplicationSessionBuilder setNetworkGeneration(EQNetworkGeneration networkGeneration) {
            this.networkGeneration = networkGeneration;
            return this;
        }

        public ApplicationSessionBuilder setSessionStart(boolean isStarted) {
            this.sessionStart = isStarted;
            return this;
        }

        public int getLastEventType() {
            return lastEventType;
        }

        public ApplicationSessionBuilder setBeginTimestamp(long beginTimestamp) {
            this.beginTimestamp = beginTimestamp;
            return this;
        }

        public ApplicationSessionBuilder setLastEventType(int eventType) {
            lastEventType = eventType;
            return  this;
        }

        public ApplicationSessionBuilder setHasBeenLaunched(boolean value) {
            this.hasBeenLaunched = value;
            return  this;
        }

        /**
         * Difference of the two timestamps as they stand: begin 1000 and end 2500 give 1500. If
         * either is still -1, the result is computed from that default.
         */
        public  long getDuration() {
            return endTimestamp - beginTimestamp;
        }

        public ApplicationSession build() {

            return
                    new ApplicationSession(application, roaming, networkGeneration, eventTimestamp, beginTimestamp, endTimestamp, sessionStart, hasBeenLaunched, subscriberId);
        }


    }

    /**
     * Copies only the generation, roaming, event, begin and end timestamps. sessionStart,
     * hasBeenLaunched and lastEventType fall back to their defaults, so a segment split off by
     * buildSessions reports no launch and is never dropped by the two-second rule.
     */
    public ApplicationSessionBuilder toBuilder() {

        return new ApplicationSessionBuilder(application, subscriberId).setNetworkGeneration(networkGeneration).setRoaming(roaming).setEventTimestamp(eventTimestamp).setBeginTimestamp(beginTimestamp).setEndTimestamp(endTimestamp);

    }

    public ApplicationInfo getApplication() {
        return application;
    }

    public long getBeginTimestamp() {
        return beginTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public long getEventTimestamp() {
        return eventTimestamp;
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

    public boolean isSessionStart() {
        return sessionStart;
    }

    public boolean hasBeenLaunched() {
        return hasBeenLaunched;
    }

    @Override
    public String toString() {
        // Reads the application's package name, so application must not be null when printing.
        return "ApplicationSession{" +
                "app=" + application.getPackageName() +
                ", roaming=" + roaming +
                ", techno=" + networkGeneration +
                ", Begin=" + DateUtils.formatTimestamp(beginTimestamp, Locale.FRENCH) +
                ", end=" + DateUtils.formatTimestamp(endTimestamp, Locale.FRENCH) +
                ", hasBeenLaunched=" + sessionStart +
                ", mSubscriberId=" + subscriberId +
                '}';
    }
}

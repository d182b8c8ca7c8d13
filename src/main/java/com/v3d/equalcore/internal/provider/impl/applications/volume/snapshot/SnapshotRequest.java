/*
 * An immutable description of one snapshot query: which applications, which time window in
 * milliseconds, which subscriber and which parsing method code. The Builder fixes the
 * applications, subscriber and method up front and lets the time bounds be adjusted before build
 * copies all five values into a new request.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot;

import androidx.annotation.NonNull;

import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;

import java.util.ArrayList;

public class SnapshotRequest {

    @NonNull
    public final ArrayList<ApplicationInfo> applications;

    public final long beginTime;

    public final long endTime;

    @NonNull
    public final String subscriberId;

    public final int parsingMethod;

    /**
     * Values are stored as given: callers must keep beginTime at or before endTime, and later
     * changes to the applications list show through this request.
     */
    public SnapshotRequest(@NonNull ArrayList<ApplicationInfo> applications, long beginTime, long endTime, @NonNull String subscriberId, int parsingMethod) {
        this.applications = applications;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.subscriberId = subscriberId;
        this.parsingMethod = parsingMethod;
    }

    @NonNull
    public ArrayList<ApplicationInfo> getApplications() {
        return applications;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @NonNull
    public String getSubscriberId() {
        return subscriberId;
    }

    public int getParsingMethod() {
        return parsingMethod;
    }

    public static final class Builder {
        @NonNull
        public final ArrayList<ApplicationInfo> applications;

        /**
         * Zero makes the window start at the epoch unless setBeginTime narrows it.
         */
        public long beginTime = 0;

        /**
         * Captured when the Builder is created, not when build runs, so a Builder kept around
         * holds an old end time unless setEndTime is called.
         */
        public long endTime = System.currentTimeMillis();

        @NonNull
        public final String subscriberId;

        public final int parsingMethod;

        public Builder(@NonNull ArrayList<ApplicationInfo> applications, @NonNull String subscriberId, int parsingMethod) {
            this.applications = applications;
            this.subscriberId = subscriberId;
            this.parsingMethod = parsingMethod;
        }


        public Builder setBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public SnapshotRequest build(){
            return new SnapshotRequest(applications, beginTime, endTime, subscriberId, parsingMethod);

        }
    }
}

/*
 * Immutable record of one app's usage over a time window: package, name and version, state,
 * roaming code, network generation, begin and end timestamps, launch count, use duration,
 * per-percentile usage and subscriber id. The constructor sets every field once, and the getters
 * read them back. getDate reports the window's start, and the event id is 30, the same id the
 * volume event in this package returns. Callers must not use formatString or getIntValue, because
 * both throw.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.Locale;

public class EQUsagePerApplicationChanged implements EQKpiEventInterface {

    public final String mPackageName;

    public final String mAppName;

    public final String mAppVersion;

    /**
     * mState is stored and printed by toString but has no getter here, so other code must read the
     * public field directly.
     */
    public final int mState;

    public final int mRoaming;

    public final EQNetworkGeneration mGeneration;

    public final long mBeginTimeStamp;

    public final long mEndTimeStamp;

    public final int mLaunches;

    public final int mUseDuration;

    public final String mSubscriberId;

    /**
     * final fixes only the reference: the array passed in is stored as is, so later writes to it
     * by the caller or by a reader of getUsagePercentile show up in this event.
     */
    public final int[] mUsagePercentile;

    public EQUsagePerApplicationChanged(String pPackageName,
                                        String pAppName,
                                        String pAppVersion,
                                        int pState,
                                        int pRoaming,
                                        EQNetworkGeneration generation,
                                        long pBeginTimeStamp,
                                        long pEndTimeStamp,
                                        int pLaunches,
                                        int pUseDuration,
                                        int[] usagePercentile,
                                        String pSubscriberId){
        mPackageName = pPackageName;
        mAppName = pAppName;
        mAppVersion = pAppVersion;
        mState = pState;
        mRoaming = pRoaming;
        mGeneration = generation;
        mBeginTimeStamp = pBeginTimeStamp;
        mEndTimeStamp = pEndTimeStamp;
        mLaunches = pLaunches;
        mUseDuration = pUseDuration;
        mUsagePercentile = usagePercentile;
        mSubscriberId = pSubscriberId;
    }

    /**
     * Fixed id for this event kind: every instance returns 30, whatever its fields hold.
     */
    public int getEventId() {
        return 30;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getApplicationName() {
        return mAppName;
    }

    public String getApplicationVersion() {
        return mAppVersion;
    }

    public int getRoaming() {
        return mRoaming;
    }

    public EQNetworkGeneration getGeneration() {
        return mGeneration;
    }

    public long getBeginTimestampInMillis() {
        return mBeginTimeStamp;
    }

    public long getEndTimestampInMillis() {
        return mEndTimeStamp;
    }

    public int getLaunches() {
        return mLaunches;
    }

    public int getUseDuration() {
        return mUseDuration;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it alter the event.
     */
    public int[] getUsagePercentile() {
        return mUsagePercentile;
    }

    public String getSubscriberId() {
        return mSubscriberId;
    }

    @Override
    public String toString() {
        // Timestamps are rendered through DateUtils.formatTimestamp with the French locale rather
        // than as raw numbers, and mUsagePercentile is not part of this text.
        return "EQUsagePerApplicationChanged{" +
                "mPackageName='" + mPackageName + '\'' +
                ", mAppName='" + mAppName + '\'' +
                ", mAppVersion='" + mAppVersion + '\'' +
                ", mState=" + mState +
                ", mRoaming=" + mRoaming +
                ", mGeneration=" + mGeneration +
                ", mBeginTimeStamp=" + DateUtils.formatTimestamp(mBeginTimeStamp, Locale.FRENCH) +
                ", mEndTimeStamp=" + DateUtils.formatTimestamp(mEndTimeStamp, Locale.FRENCH) +
                ", mLaunches=" + mLaunches +
                ", mUseDuration=" + mUseDuration +
                ", mSubscriberId=" + mSubscriberId +
                '}';
    }

    @Override
    public long getDate() {
        // The event is dated by the start of its usage window, not by the time the object was
        // built.
        return mBeginTimeStamp;
    }

    @Override
    public String formatString() {
        // Unsupported for this event: any call throws UnsupportedOperationException, and
        // getIntValue below does the same.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getIntValue() {
        throw new UnsupportedOperationException();
    }
}

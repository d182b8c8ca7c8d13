/*
 * Immutable record of one app's data volume over a time window, serving both as a KPI event and as
 * the light volume view that EQApplicationVolumeDataLight exposes. The constructor sets every
 * field once, and the interface methods derive roaming, duration and the up and down volumes from
 * those fields. getDate gives the window start, and the event id is 30, the same as the usage
 * event. formatString and getIntValue throw UnsupportedOperationException.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.external.manager.result.data.light.EQApplicationVolumeDataLight;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.Locale;

public class EQVolumePerApplicationChanged implements EQKpiEventInterface,
        EQApplicationVolumeDataLight {

    public final String mPackageName;

    public final String mAppName;

    public final String mAppVersion;

    public final int mState;

    public final int mRoaming;

    public final EQNetworkGeneration mGeneration;

    public final long mBeginTimeStamp;

    public final long mEndTimeStamp;

    public final long mDownloadedBytes;

    public final long mUploadedBytes;

    public final String mSubscriberId;

    /**
     * Boxed Integer, so unlike the int fields it may hold null. getSubscriptionId returns it, but
     * toString leaves it out.
     */
    public final Integer mSubscriptionId;


    public EQVolumePerApplicationChanged(String pPackageName,
                                         String pAppName,
                                         String pAppVersion,
                                         int pState,
                                         int pRoaming,
                                         EQNetworkGeneration generation,
                                         long pBeginTimeStamp,
                                         long pEndTimeStamp,
                                         long downloadedBytes,
                                         long uploadedBytes,
                                         String pSubscriberId,
                                         Integer pSubscriptionId){
        mPackageName = pPackageName;
        mAppName = pAppName;
        mAppVersion = pAppVersion;
        mState = pState;
        mRoaming = pRoaming;
        mGeneration = generation;
        mBeginTimeStamp = pBeginTimeStamp;
        mEndTimeStamp = pEndTimeStamp;
        mDownloadedBytes = downloadedBytes;
        mUploadedBytes = uploadedBytes;
        mSubscriberId = pSubscriberId;
        mSubscriptionId = pSubscriptionId;
    }

    public int getEventId() {
        return 30;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    public String getApplicationName() {
        return mAppName;
    }

    public String getApplicationVersion() {
        return mAppVersion;
    }

    /**
     * Any other code, such as 0 or 1, yields false. The raw code stays available through
     * getRoaming.
     */
    @Override
    public boolean isRoaming() {
        // roaming status 2 means the device is roaming
        return mRoaming == 2;
    }

    public int getRoaming() {
        return mRoaming;
    }

    @Override
    public EQNetworkGeneration getGeneration() {
        return mGeneration;
    }

    @Override
    public  long getDuration() {
        // Window length as end minus begin, in the timestamps' unit. For example, begin 1000 and
        // end 4500 give 3500, and an end before the begin gives a negative value.
        return (mEndTimeStamp - mBeginTimeStamp);
    }

    public long getBeginTimestampInMillis() {
        return mBeginTimeStamp;
    }

    public long getEndTimestampInMillis() {
        return mEndTimeStamp;
    }

    @Override
    public long  getDownloadVolume() {
        return mDownloadedBytes;
    }

    @Override
    public long  getUploadVolume() {
        return mUploadedBytes;
    }

    public String getSubscriberId() {
        return mSubscriberId;
    }

    public int getState() {
        return mState;
    }

    public Integer getSubscriptionId() {
        return mSubscriptionId;
    }

    @Override
    public String toString() {
        // Timestamps are formatted through DateUtils.formatTimestamp with the French locale, and
        // mSubscriptionId does not appear in this text.
        return "EQVolumePerApplicationChanged{" +
                "mPackageName='" + mPackageName + '\'' +
                ", mAppName='" + mAppName + '\'' +
                ", mAppVersion='" + mAppVersion + '\'' +
                ", mState=" + mState +
                ", mRoaming=" + mRoaming +
                ", mGeneration=" + mGeneration +
                ", mBeginTimeStamp=" + DateUtils.formatTimestamp(mBeginTimeStamp, Locale.FRENCH) +
                ", mEndTimeStamp=" + DateUtils.formatTimestamp(mEndTimeStamp, Locale.FRENCH)+
                ", mDownloadedBytes=" + mDownloadedBytes +
                ", mUploadedBytes=" + mUploadedBytes +
                ", mSubscriberId=" + mSubscriberId +
                '}';
    }

    @Override
    public String formatString() {
        // Unsupported here: calling it throws UnsupportedOperationException, and getIntValue below
        // does the same.
        throw new UnsupportedOperationException();
    }

    @Override
    public long getDate() {
        // Dated by the start of the volume window, so getDate returns the same value as
        // getBeginTimestampInMillis.
        return mBeginTimeStamp;
    }

    @Override
    public int getIntValue() {
        throw new UnsupportedOperationException();
    }
}

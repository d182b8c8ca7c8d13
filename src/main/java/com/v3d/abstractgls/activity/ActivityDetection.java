package com.v3d.abstractgls.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class to indicate the Activity Detection Result.
 */
@SuppressWarnings("unused")
public class ActivityDetection implements Parcelable {
    /**
     * Type of Activities supported.
     */
    public enum ActivityType {
        /**
         * Constants travel through a Parcel as serialized values. Renaming one breaks reading
         * parcels written with the old name.
         */
        IN_VEHICLE, ON_BICYCLE, ON_FOOT, STILL, UNKNOWN, TILTING, WALKING, RUNNING
    }

    /**
     * Activity Detect (Walking, Still, In Vehicle, etc)
     */
    public final ActivityType mActivityType;

    /**
     * The confidence level.
     */
    public final int mConfidence;

    /**
     * The Timestamp when the Activity was recognized.
     */
    public final long mTime;

    /**
     * Default constructor.
     *
     * @param activityType The Activity Type
     * @param confidence   The Confidence
     * @param time         The Timestamp
     */
    public ActivityDetection(ActivityType activityType, int confidence, long time) {
        mActivityType = activityType;
        mConfidence = confidence;
        mTime = time;
    }

    /**
     * Activity Detection Getter. (Walking, Still, In Vehicle, etc)
     *
     * @return The Activity Type
     */
    public ActivityType getActivityType() {
        return mActivityType;
    }

    /**
     * The confidence level.
     *
     * @return The confidence
     */
    public int getConfidence() {
        return mConfidence;
    }

    /**
     * The Timestamp when the Activity was recognized.
     *
     * @return the time of activity
     */
    public long getTime() {
        return mTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor reads the fields back in exactly this order: type, confidence,
        // time. A change on one side must be matched on the other.
        out.writeValue(mActivityType);
        out.writeInt(mConfidence);
        out.writeLong(mTime);
    }

    public ActivityDetection(Parcel in) {
        // If a null type was written, readValue gives null back, so a detection built with a null
        // type keeps a null type after unparcelling.
        mActivityType = (ActivityType) in.readValue(ActivityType.class.getClassLoader());
        mConfidence = in.readInt();
        mTime = in.readLong();
    }

    public static final Parcelable.Creator<ActivityDetection> CREATOR
            = new Parcelable.Creator<ActivityDetection>() {
        @Override
        public ActivityDetection createFromParcel(Parcel in) {
            return new ActivityDetection(in);
        }

        @Override
        public ActivityDetection[] newArray(int size) {
            return new ActivityDetection[size];
        }
    };
}

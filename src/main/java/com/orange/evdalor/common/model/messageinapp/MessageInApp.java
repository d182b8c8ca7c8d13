package com.orange.evdalor.common.model.messageinapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model. serialVersionUID plays no part in parcelling. The field order in writeToParcel
 * and in the Parcel constructor must match exactly.
 */
public class MessageInApp implements Parcelable {

    public static final long serialVersionUID = 1L;

    /**
     * Latitude of the messageInApp
     */
    public float mLatitude;

    /**
     * Longitude of the messageInApp
     */
    public float mLongitude;

    /**
     * Title of the messageInApp
     */
    public String mTitle;

    /**
     * Text of the messageInApp
     */
    public String mText;

    /**
     * Code of the messageInApp
     */
    public String mCode;

    /**
     * Action of the messageInApp
     */
    public String mAction;

    /**
     * Adv tracker of the messageInApp
     */
    public String mAdvTracker;

    /**
     * Displayable of the messageInApp
     */
    public boolean mDisplayable;

    /**
     * Link type of the messageInApp
     */
    public String mLinkType;

    /**
     * URL web of the messageInApp
     */
    public String mUrlWeb;

    /**
     * Get this messageInApp action
     *
     * @return a {@link String}
     */
    public String getAction() {
        // Returned upper-cased so callers compare against upper-case values. A null field stays
        // null. The raw value is kept in the field.
        return mAction != null ? mAction.toUpperCase() : null;
    }

    /**
     * Get this messageInApp adv tracker
     *
     * @return a {@link String}
     */
    public String getAdvTracker() {
        return mAdvTracker;
    }

    /**
     * Get this messageInApp code
     *
     * @return a {@link String}
     */
    public String getCode() {
        // Upper-cased the same way as getAction; null is passed through.
        return mCode != null ? mCode.toUpperCase() : null;
    }

    /**
     * Get the latitude of the messageInApp
     *
     * @return a float
     */
    public float getLatitude() {
        // Defaults to 0 when never set, which cannot be told apart from a real 0 coordinate.
        return mLatitude;
    }

    /**
     * Get this messageInApp link type
     *
     * @return a {@link String}
     */
    public String getLinkType() {
        // Upper-cased like action and code; null is passed through.
        return mLinkType != null ? mLinkType.toUpperCase() : null;
    }

    /**
     * Get the longitude of the messageInApp
     *
     * @return a float
     */
    public float getLongitude() {
        return mLongitude;
    }

    /**
     * Get this messageInApp text
     *
     * @return a {@link String}
     */
    public String getText() {
        return mText;
    }

    /**
     * Get this messageInApp title
     *
     * @return a {@link String}
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Get this messageInApp url web
     *
     * @return a {@link String}
     */
    public String getUrlWeb() {
        return mUrlWeb;
    }

    /**
     * Check if this messageInApp is displayable
     *
     * @return a boolean
     */
    public boolean isDisplayable() {
        // False unless set, including after parcelling an instance that was never set.
        return mDisplayable;
    }

    /**
     * Set action of the messageInApp
     *
     * @param pAction used to define action of the messageInApp
     */
    public void setAction(String pAction) {
        this.mAction = pAction;
    }

    /**
     * Set adv tracker of the messageInApp
     *
     * @param pAdvTracker used to define adv tracker of the messageInApp
     */
    public void setAdvTracker(String pAdvTracker) {
        this.mAdvTracker = pAdvTracker;
    }

    /**
     * Set code of the messageInApp
     *
     * @param pCode used to define code of the messageInApp
     */
    public void setCode(String pCode) {
        this.mCode = pCode;
    }

    /**
     * Set displayable of the messageInApp
     *
     * @param pDisplayable used to define displayable of the messageInApp
     */
    public void setDisplayable(boolean pDisplayable) {
        this.mDisplayable = pDisplayable;
    }

    /**
     * Set latitude of the messageInApp
     *
     * @param pLatitude used to define latitude of the messageInApp
     */
    public void setLatitude(float pLatitude) {
        this.mLatitude = pLatitude;
    }

    /**
     * Set linkType of the messageInApp
     *
     * @param pLinkType used to define linkType of the messageInApp
     */
    public void setLinkType(String pLinkType) {
        this.mLinkType = pLinkType;
    }

    /**
     * Set longitude of the messageInApp
     *
     * @param pLongitude used to define longitude of the messageInApp
     */
    public void setLongitude(float pLongitude) {
        this.mLongitude = pLongitude;
    }

    /**
     * Set text of the messageInApp
     *
     * @param pText used to define text of the messageInApp
     */
    public void setText(String pText) {
        this.mText = pText;
    }

    /**
     * Set title of the messageInApp
     *
     * @param pTitle used to define title of the messageInApp
     */
    public void setTitle(String pTitle) {
        this.mTitle = pTitle;
    }

    /**
     * Set urlWeb of the messageInApp
     *
     * @param pUrlWeb used to define urlWeb of the messageInApp
     */
    public void setUrlWeb(String pUrlWeb) {
        this.mUrlWeb = pUrlWeb;
    }

    /**
     * Prints the raw fields, not the upper-cased getter values.
     */
    @Override
    public String toString() {
        return "MessageInApp{" +
                "mLongitude=" + this.mLongitude +
                ", mLatitude=" + this.mLatitude +
                ", mTitle='" + this.mTitle + '\'' +
                ", mText='" + this.mText + '\'' +
                ", mCode='" + this.mCode + '\'' +
                ", mAction='" + this.mAction + '\'' +
                ", mAdvTracker='" + this.mAdvTracker + '\'' +
                ", mLinkType='" + this.mLinkType + '\'' +
                ", mUrlWeb='" + this.mUrlWeb + '\'' +
                ", mDisplayable=" + this.mDisplayable +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Writes longitude before latitude and puts the boolean between the adv tracker and the link
     * type. The constructor reads in this same sequence, so any new field must go at the same
     * position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.mLongitude);
        dest.writeFloat(this.mLatitude);
        dest.writeString(this.mTitle);
        dest.writeString(this.mText);
        dest.writeString(this.mCode);
        dest.writeString(this.mAction);
        dest.writeString(this.mAdvTracker);
        // Stored as a single byte, 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.mDisplayable ? 1 : 0));
        dest.writeString(this.mLinkType);
        dest.writeString(this.mUrlWeb);
    }

    public MessageInApp() {
    }

    /**
     * Mirror of writeToParcel. A field read out of order shifts every later read and fills the
     * fields with the wrong values.
     */
    private MessageInApp(Parcel in) {
        this.mLongitude = in.readFloat();
        this.mLatitude = in.readFloat();
        this.mTitle = in.readString();
        this.mText = in.readString();
        this.mCode = in.readString();
        this.mAction = in.readString();
        this.mAdvTracker = in.readString();
        this.mDisplayable = in.readByte() != 0;
        this.mLinkType = in.readString();
        this.mUrlWeb = in.readString();
    }

    /**
     * Returns the constant only. Parcelling does not use it.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, so it
     * cannot be renamed.
     */
    public static final Creator<MessageInApp> CREATOR = new Creator<MessageInApp>() {
        @Override
        public MessageInApp createFromParcel(Parcel source) {
            return new MessageInApp(source);
        }

        @Override
        public MessageInApp[] newArray(int size) {
            // The array has the requested size, and every slot starts as null.
            return new MessageInApp[size];
        }
    };
}

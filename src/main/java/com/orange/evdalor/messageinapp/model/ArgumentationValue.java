/*
 * Gson model for the content of an argumentation: title, subtitle, body text, a priority kept as a
 * string, a Target describing the link to follow, and a tracker string. It is reached through
 * Argumentation, and its Target leads on to the link Params; toString nests the Target's text.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

public class ArgumentationValue {

    @SerializedName("title")
    public String mTitle;

    @SerializedName("subtitle")
    public String mSubtitle;

    @SerializedName("text")
    public String mText;

    /**
     * Priority is a JSON string here, unlike the Integer priority in LSMR, so any numeric ordering
     * by it must parse the value first.
     */
    @SerializedName("priority")
    public String mPriority;

    @SerializedName("target")
    public Target mTarget;

    /**
     * The key is snake_case "adv_tracker", while Message reads its tracker from camelCase
     * "advTracker".
     */
    @SerializedName("adv_tracker")
    public String mAdvTracker;

    public String getAdvTracker() {
        return mAdvTracker;
    }

    public String getPriority() {
        return mPriority;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public Target getTarget() {
        return mTarget;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setAdvTracker(String advTracker) {
        this.mAdvTracker = advTracker;
    }

    public void setPriority(String priority) {
        this.mPriority = priority;
    }

    public void setSubtitle(String subtitle) {
        this.mSubtitle = subtitle;
    }

    public void setTarget(Target target) {
        this.mTarget = target;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public String toString() {
        return "ArgumentationValue{" +
                "mTitle='" + mTitle + '\'' +
                ", mSubtitle='" + mSubtitle + '\'' +
                ", mText='" + mText + '\'' +
                ", mPriority='" + mPriority + '\'' +
                ", mTarget=" + mTarget +
                ", mAdvTracker='" + mAdvTracker + '\'' +
                '}';
    }
}

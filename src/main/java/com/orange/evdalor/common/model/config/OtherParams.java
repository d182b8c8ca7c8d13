/*
 * Gson-mapped "other_params" section of Config: a list of excluded tag strings, a diag-mobile
 * activation flag and five integer timer and level settings. Every serialized field carries
 * JsonRequired. Even so, JSONValidator can reject this section only when the tag list is absent or
 * null, because boolean and int fields read back as boxed non-null values. When their keys are
 * absent, those fields keep false or 0. The getters and setters pass values and the list reference
 * through unchanged.
 */
package com.orange.evdalor.common.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OtherParams implements Serializable {

    /**
     * Fixed version id for Java serialization; a stream written under a different id is rejected
     * when read back.
     */
    public static final long serialVersionUID = 1L;

    /**
     * An empty JSON array passes validation; the validator checks only that the list exists and
     * never looks at its elements.
     */
    @JSONValidator.JsonRequired
    @SerializedName("azme_excluded_tags")
    public List<String> mAzmeExcludedTags = null;

    @JSONValidator.JsonRequired
    @SerializedName("diagmobile_activation")
    public boolean mDiagMobileProfileActivation;

    @JSONValidator.JsonRequired
    @SerializedName("hotspot_db_min_level")
    public int mHotspotDbMinLevel;

    /**
     * Gson binds this field to "fair_use_timer" through the annotation, so the Java name can
     * differ without affecting parsing.
     */
    @JSONValidator.JsonRequired
    @SerializedName("fair_use_timer")
    public int mSelriFenTimer;

    @JSONValidator.JsonRequired
    @SerializedName("message_in_app_timer")
    public int mMessageInAppTimer;

    @JSONValidator.JsonRequired
    @SerializedName("profile_app_timer")
    public int mProfileAppTimer;

    @JSONValidator.JsonRequired
    @SerializedName("refresh_usages_delay")
    public int mRefreshUsagesDelay;


    // Constructor
    public OtherParams() {
    }

    // Getters
    public List<String> getAzmeExcludedTags() {
        return mAzmeExcludedTags;
    }

    public int getSelriFenTimer() {
        return mSelriFenTimer;
    }

    public int getHotspotDbMinLevel() {
        return mHotspotDbMinLevel;
    }

    public int getMessageInAppTimer() {
        return mMessageInAppTimer;
    }

    public int getProfileAppTimer() {
        return mProfileAppTimer;
    }

    public int getRefreshUsagesDelay() {
        return mRefreshUsagesDelay;
    }

    /**
     * Boolean getter uses the "is" form and a name different from the field's.
     */
    public boolean isDiagMobileProfileActivated() {
        return mDiagMobileProfileActivation;
    }

    // Setters
    public void setAzmeExcludedTags(List<String> azmeExcludedTags) {
        this.mAzmeExcludedTags = azmeExcludedTags;
    }

    public void setDiagMobileProfileActivation(boolean diagMobileProfileActivation) {
        this.mDiagMobileProfileActivation = diagMobileProfileActivation;
    }

    public void setSelriFenTimer(int selriFenTimer) {
        this.mSelriFenTimer = selriFenTimer;
    }

    /**
     * Each setter writes the field its method name states, whatever its parameter is called.
     */
    public void setHotspotDbMinLevel(int hotspotHistoMaxDB) {
        this.mHotspotDbMinLevel = hotspotHistoMaxDB;
    }

    public void setMessageInAppTimer(int messageInAppTimer) {
        this.mMessageInAppTimer = messageInAppTimer;
    }

    public void setProfileAppTimer(int profileBAppTimer) {
        this.mProfileAppTimer = profileBAppTimer;
    }

    public void setRefreshUsagesDelay(int refreshUsagesDelay) {
        this.mRefreshUsagesDelay = refreshUsagesDelay;
    }

    @Override
    public String toString() {
        // The excluded tag list is left out of this text.
        return new StringBuilder("OtherParams{")
                .append("mDiagMobileProfileActivation=").append(mDiagMobileProfileActivation)
                .append(", mSelriFenTimer=").append(mSelriFenTimer)
                .append(", mMessageInAppTimer=").append(mMessageInAppTimer)
                .append(", mProfileAppTimer").append(mProfileAppTimer)
                .append(", mRefreshUsagesDelay=").append(mRefreshUsagesDelay)
                .append(", mHotspotDbMinLevel=").append(mHotspotDbMinLevel)
                .append('}')
                .toString();
    }
}

package com.v3d.equalcore.internal.configuration.server.model.slm.voice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * voice observation tag group
 *
 */
public class VoiceObservation {

    /**
     * Boxed Long: 1 when absent, but null if the JSON gives null, so unboxing getPeriod() can
     * throw.
     */
    @SerializedName("period")
    @Expose
    public Long mPeriod = 1L;

    /**
     * Get period
     *
     * @return period
     */
    public Long getPeriod() {
        return mPeriod;
    }

}

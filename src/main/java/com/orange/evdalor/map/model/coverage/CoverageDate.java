/*
 * Gson model holding a single string read from the "maj" JSON key, with a getter and setter.
 */
package com.orange.evdalor.map.model.coverage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoverageDate {
    @Expose
    @SerializedName("maj")
    public String maj;

    public String getMaj() {
        return maj;
    }

    public void setMaj(String maj) {
        this.maj = maj;
    }
}

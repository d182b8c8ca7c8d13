package com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
* Application statistics volume tag
*
*/
public class ApplicationStatisticsVolume {

    /**
     * A missing "others" key leaves this at 0.
     */
    @SerializedName("others")
    @Expose
    public int others;

    /**
     * Get others
     *
     * @return others
     */
    public int getOthers() {
        return others;
    }

    /**
     * Set others
     *
     * @param others others
     */
    public void setOthers(int others) {
        this.others = others;
    }

}

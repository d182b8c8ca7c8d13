package com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
* Application statistics throughput configuration tag
*
*/
public class ApplicationStatisticsThroughput {

    /**
     * Both values are read as plain ints. A missing key gives 0, and no range is enforced here.
     */
    @SerializedName("others")
    @Expose
    public int others;
    @SerializedName("screen")
    @Expose
    public int screen;

    /**
     * Get others
     *
     * @return others
     */
    public int getOthers() {
        return others;
    }

    /**
     * Get screen
     *
     * @return screen
     */
    public int getScreen() {
        return screen;
    }

    /**
     * Set the others
     *
     * @param others others
     */
    public void setOthers(int others) {
        this.others = others;
    }

    /**
     * Set the screen
     *
     * @param screen screen
     */
    public void setScreen(int screen) {
        this.screen = screen;
    }

}

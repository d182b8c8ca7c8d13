package com.v3d.equalcore.internal.configuration.server.model.mscore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link Mscore} represents Mscore part of parameters into configuration file.
 * Contains all subset items
 */
public class Mscore {

    /**
     * Parsed as an int flag. isLauncher treats only 1 as true.
     */
    @SerializedName("launcher")
    @Expose
    public int launcher;

    @SerializedName("launchport")
    @Expose
    public int launchport;

    @SerializedName("posttimeout")
    @Expose
    public int posttimeout;


    /**
     * To get the Launch port Associated to MScore
     * @return The Launch port
     */
    public int getLaunchport() {
        return launchport;
    }

    /**
     * To get the Post timeout Associated to MScore
     * @return The Post timeout
     */
    public int getPosttimeout() {
        return posttimeout;
    }

    /**
     * @return True if the launcher value is 1, false else
     */
    public boolean isLauncher() {
        // Strict equality: 0, 2 or -1 all give false.
        return launcher == 1;
    }
}

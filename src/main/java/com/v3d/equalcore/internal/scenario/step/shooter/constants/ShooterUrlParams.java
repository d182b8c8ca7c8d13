package com.v3d.equalcore.internal.scenario.step.shooter.constants;

import java.util.ArrayList;

/**
 * List of server's url parameters
 */
public interface ShooterUrlParams {

    /**
     * Allowed params name getting from the shooter's configuration's url
     */
    ArrayList<String> paramNames = new ArrayList<String>() {
        {
            // This list is mutable and shared by every user of the interface, since interface
            // fields are implicitly static.
            add("port");
            add("posttimeout");
            add("nbsocket");
            add("logsextratime");
            add("wifichannels");
            add("cpelist");
        }
    };
}

/*
 * Lists host and type, the query parameter names that a request is expected to carry.
 */
package com.v3d.equalcore.internal.anite.client;

import java.util.ArrayList;

/**
 * Param Interface
 *
 *
 */
public interface AniteServerParams  {

    //Define all available param
    public static final ArrayList<String> REQUIRED_PARAMS = new ArrayList<String>() {
        {
            add("host");
            add("type");
        }
    };
}

/*
 * Collects request parameters for the services in one map that mixes strings and files, which
 * services read through getPostInfos. Adding the same key again replaces the earlier value.
 */
package com.v3d.equalcore.internal.request.params;

import java.io.File;
import java.util.HashMap;

public abstract class BaseParams implements ParamsSource {

    public final HashMap<String, Object> postInfos = new HashMap<>();
    public final HashMap<String, String> headerInfos = new HashMap<>();

    public BaseParams addParam(String key, String value) {
        postInfos.put(key, value);
        return this;
    }

    public BaseParams addFile(String key, File file){
        postInfos.put(key, file);
        return this;
    }

    @Override
    public HashMap<String, Object> getPostInfos() {
        // Returns the instance's own map, so later additions are visible to anyone holding the
        // reference.
        return postInfos;
    }

    @Override
    public String toString() {
        return "Parameter{" +
                "mPostInfos=" + postInfos +
                ", mHeaderInfos=" + headerInfos +
                '}';
    }
}

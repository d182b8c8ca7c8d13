package com.v3d.equalcore.internal.request.params;

import java.util.HashMap;

/**
 * Common interface implemented by all params source
 */
public interface ParamsSource {
    /**
     * Values are the Strings and Files added through BaseParams, keyed by form field name.
     */
    HashMap<String, Object> getPostInfos();
}

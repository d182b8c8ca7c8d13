package com.v3d.equalcore.service.binding;

import android.content.Context;

/**
 * This object holds a reference to "context"
 */
public abstract class ContextHolder {

    /**
     * The local context
     */
    public Context mContext;

    /**
     * Simple constructor
     * @param context The context to hold
     */
    public ContextHolder(Context context) {
        // Stored as given. BoundServiceConnector builds its Intent and binds with it.
        mContext = context;
    }
}

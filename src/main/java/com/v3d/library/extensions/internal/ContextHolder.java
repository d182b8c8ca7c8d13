/*
 * Holds one Context, fixed at construction, in a public final field.
 */
package com.v3d.library.extensions.internal;

import android.content.Context;

/**
 * Holds a context
 */
public final class ContextHolder {

    public final Context context;

    public ContextHolder(final Context context) {
        this.context = context;
    }

}

/*
 * Single-method source of an Android Context for its callers.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;

public interface ContextProvider {
    /**
     * @return The context
     */
    Context getContext();
}

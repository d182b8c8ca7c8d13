package com.orange.authentication.manager.ui;

/**
 * Listener notified when the back key is released while a field has the keyboard
 */
public interface BackKeyListener {

    /**
     * Called when the back key is released
     */
    void onBackKey();

}

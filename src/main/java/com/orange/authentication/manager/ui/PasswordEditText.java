/*
 * Text field that reports releases of the back key to an optional BackKeyListener before the input
 * method handles them, then lets the key take its normal path.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Specific {@link TextInputEditText} which intercept back key code
 */
public class PasswordEditText extends TextInputEditText {
    public BackKeyListener backKeyListener;

    public PasswordEditText(final Context context) {
        super(context);
    }

    public PasswordEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditText(final Context context, final AttributeSet attrs,
                            final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half of a back press triggers the listener, so one press notifies once.
        if ((event.getKeyCode() ==  KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            if(backKeyListener != null) {
                backKeyListener.onBackKey();
            }
        }
        // The event then goes through the normal key dispatch, and that outcome is returned as
        // whether it was handled.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Replaces any earlier listener; null turns notification off.
     */
    public void setKeyCodeListeners(BackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }
}

package com.orange.authentication.manager.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * {@link TextInputEditText} used for the login field.
 */
public final class LoginEditText extends TextInputEditText {

    public LoginEditText(final Context context) {
        super(context);
    }

    public LoginEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginEditText(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the input type of the field
     * @param isDoneIme true for a phone input type, false to add text flags to the current type
     */
    public final void setKeyCodeListeners(boolean isDoneIme) {
        // true makes it a phone field; false adds the text class to the current type and sets the
        // IME options (no fullscreen, action "next") where they belong.
        setInputType(isDoneIme ? 3 : getInputType() | 1);
        if (!isDoneIme) {
            setImeOptions(0x2000000 | 5);
        }
    }
}

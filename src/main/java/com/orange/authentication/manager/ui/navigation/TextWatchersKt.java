package com.orange.authentication.manager.ui.navigation;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Helpers to add lambda-based text listeners.
 */
public final class TextWatchersKt {

    /**
     * Add a TextWatcher for text changed after changes using Kotlin lambdas.
     *
     * @param listener a lambda to define which method to process in afterTextChanged.
     */
    public static final void addAfterTextChangedListener(TextInputEditText $this$afterTextChanged, final Function1<? super String, Unit> listener) {
        if ($this$afterTextChanged == null) {
            Intrinsics.checkNotNullParameter(null, "$this$afterTextChanged");
            throw null;
        }
        if (listener == null) {
            Intrinsics.checkNotNullParameter(null, "afterTextChanged");
            throw null;
        }
        // Each call adds another watcher and earlier ones stay registered, so calling this twice
        // runs both lambdas on every change.
        $this$afterTextChanged.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // String.valueOf turns a null Editable into the text "null" instead of failing.
                listener.invoke(String.valueOf(s));
            }

            // Only the after-change event is forwarded; the other two callbacks do nothing.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
}

/*
 * Provides the single direction out of the password screen, to the biometrics screen, as an action
 * id with no arguments.
 */
package com.orange.authentication.manager.ui.fragment;

import com.orange.authentication.manager.R;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PasswordFragmentDirections {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final NavDirections actionToBiometricsFragment() {
            // A new direction on each call that carries only the action id.
            return new ActionOnlyNavDirections(R.id.action_password_fragment_to_biometrics_fragment);
        }
    }
}

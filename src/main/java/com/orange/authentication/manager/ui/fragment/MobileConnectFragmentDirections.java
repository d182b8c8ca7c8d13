/*
 * Builds the navigation direction from the mobile connect screen to the password screen, carrying
 * the login in its Bundle under "login". The companion factory and the direction's constructor
 * both refuse null. The stored argument is therefore a non-null string that
 * PasswordFragmentArgs.fromBundle accepts.
 */
package com.orange.authentication.manager.ui.fragment;

import android.os.Bundle;

import com.orange.authentication.manager.R;

import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MobileConnectFragmentDirections {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Example: passing "nologin" yields a direction whose action id is the mc-to-password
         * action and whose getArguments() holds login = "nologin".
         */
        public final NavDirections actionMcFragmentToPasswordFragment(String login) {
            if (login != null) {
                return new ActionMcFragmentToPasswordFragment(login);
            }
            Intrinsics.checkParameterIsNotNull(login, "login");
            throw null;
        }
    }

    public static final class ActionMcFragmentToPasswordFragment implements NavDirections {

        public final String login;

        /**
         * Throws through the Kotlin runtime check on null, so login is non-null from here on.
         */
        public ActionMcFragmentToPasswordFragment(String login2) {
            if (login2 != null) {
                this.login = login2;
            } else {
                Intrinsics.checkParameterIsNotNull(login2, "login");
                throw null;
            }
        }

        @Override
        public int getActionId() {
            return R.id.action_mc_fragment_to_password_fragment;
        }

        @Override
        public Bundle getArguments() {
            // Rebuilt fresh from the stored login on each call.
            Bundle result = new Bundle();
            result.putString("login", this.login);
            return result;
        }

        @Override
        public String toString() {
            return "ActionMcFragmentToPasswordFragment(login=" + this.login + ")";
        }

        @Override
        public int hashCode() {
            String str = this.login;
            if (str != null) {
                return str.hashCode();
            }
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ActionMcFragmentToPasswordFragment) {
                    String str = this.login;
                    String str2 = ((ActionMcFragmentToPasswordFragment) obj).login;
                    // Returns the comparison directly; for a non-null login this is
                    // login.equals(other.login).
                    return str != null ? str.equals(str2) : str2 == null;
                }
                return false;
            }
            return true;
        }
    }
}

/*
 * Defines the direction from the account list screen to the mobile connect screen, passing a login
 * string under the "login" Bundle key. The outer class also creates an empty companion once when
 * it loads. Direction objects are values whose equality and hash come from login alone.
 */
package com.orange.authentication.manager.ui.fragment;

import android.os.Bundle;

import com.orange.authentication.manager.R;

import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SsoAccountListFragmentDirections {

    static {
        // The companion is created and dropped; it exposes nothing.
        new Companion(null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final class ActionSsoFragmentToMcFragment implements NavDirections {

        /**
         * Public and mutable with no constructor that sets it, so it stays null until assigned. If
         * the destination reads it through MobileConnectFragmentArgs.fromBundle, it must be
         * non-null before navigating.
         */
        public String login;

        @Override
        public int getActionId() {
            return R.id.action_sso_fragment_to_mc_fragment;
        }

        @Override
        public Bundle getArguments() {
            Bundle result = new Bundle();
            result.putString("login", this.login);
            return result;
        }

        @Override
        public String toString() {
            return "ActionSsoFragmentToMcFragment(login=" + this.login + ")";
        }

        @Override
        public int hashCode() {
            String str = this.login;
            return str != null ? str.hashCode() : 0;
        }

        @Override
        public boolean equals(Object obj) {
            // The same instance matches at once; otherwise only another instance of this class
            // with an equal, or equally null, login matches.
            if (this != obj) {
                if (obj instanceof ActionSsoFragmentToMcFragment) {
                    ActionSsoFragmentToMcFragment actionSsoFragmentToMcFragment = (ActionSsoFragmentToMcFragment) obj;
                    String str = this.login;
                    String str2 = actionSsoFragmentToMcFragment.login;
                    if (str != null ? str.equals(str2) : str2 == null) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }
}

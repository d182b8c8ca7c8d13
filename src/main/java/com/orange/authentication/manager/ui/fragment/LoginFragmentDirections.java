/*
 * Provides navigation directions out of the login screen. The companion builds an action that
 * carries only its id. The nested direction instead carries a login string in its Bundle under the
 * "login" key. Direction objects are values, compared and hashed by their login alone.
 */
package com.orange.authentication.manager.ui.fragment;

import android.os.Bundle;

import com.orange.authentication.manager.R;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LoginFragmentDirections {

    /**
     * The one shared companion; its marker-taking constructor only delegates to the no-argument
     * one.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns a fresh direction with only an action id, so the first screen receives no
         * arguments.
         */
        public final NavDirections actionToFirstFragment() {
            return new ActionOnlyNavDirections(R.id.action_login_fragment_to_first_fragment);
        }
    }

    public static final class ActionLoginFragmentToMcFragment implements NavDirections {

        /**
         * Public, mutable and set by no constructor, so it is null until assigned; if the
         * destination reads it through MobileConnectFragmentArgs.fromBundle, a null login is
         * rejected there.
         */
        public String login;

        @Override
        public int getActionId() {
            return R.id.action_login_fragment_to_mc_fragment;
        }

        @Override
        public Bundle getArguments() {
            // A new Bundle on each call, so callers never share one argument set.
            Bundle result = new Bundle();
            result.putString("login", this.login);
            return result;
        }

        @Override
        public String toString() {
            return "ActionLoginFragmentToMcFragment(login=" + this.login + ")";
        }

        @Override
        public int hashCode() {
            String str = this.login;
            // A null login hashes to 0, matching equals, where two null logins count as equal.
            return str != null ? str.hashCode() : 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ActionLoginFragmentToMcFragment) {
                    ActionLoginFragmentToMcFragment actionLoginFragmentToMcFragment = (ActionLoginFragmentToMcFragment) obj;
                    String str = this.login;
                    String str2 = actionLoginFragmentToMcFragment.login;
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

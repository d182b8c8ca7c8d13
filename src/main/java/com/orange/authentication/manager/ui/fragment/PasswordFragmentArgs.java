/*
 * Turns a navigation Bundle into an immutable holder for the password screen's required "login"
 * string. fromBundle throws IllegalArgumentException when the key is absent or maps to null, and
 * the constructor refuses null, so each instance carries a non-null login. equals and hashCode use
 * that field alone.
 */
package com.orange.authentication.manager.ui.fragment;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordFragmentArgs {

    public static final Companion companion = new Companion(null);

    public final String login;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final PasswordFragmentArgs fromBundle(Bundle bundle) {
            String str;
            if (bundle != null) {
                // The class loader must be set before getString so the Bundle unparcels with
                // classes visible to this package.
                bundle.setClassLoader(PasswordFragmentArgs.class.getClassLoader());
                // A missing key and a key stored as null both fail, each with its own message. A
                // Bundle from MobileConnectFragmentDirections always passes, since it stores a
                // non-null login.
                if (bundle.containsKey("login")) {
                    str = bundle.getString("login");
                    if (str == null) {
                        throw new IllegalArgumentException("Argument \"login\" is marked as non-null but was passed a null value.");
                    }
                } else {
                    throw new IllegalArgumentException("Required argument \"login\" is missing and does not have an android:defaultValue");
                }
            } else {
                // For a null bundle the Kotlin runtime check throws, so the throw null after it is
                // not reached.
                Intrinsics.checkParameterIsNotNull(bundle, "bundle");
                throw null;
            }
            return new PasswordFragmentArgs(str);
        }
    }

    public PasswordFragmentArgs(String login2) {
        if (login2 != null) {
            this.login = login2;
        } else {
            Intrinsics.checkParameterIsNotNull(login2, "login");
            throw null;
        }
    }

    /**
     * Static entry point that forwards to the companion, so callers need not reference it.
     */
    public static final PasswordFragmentArgs fromBundle(Bundle bundle) {
        return companion.fromBundle(bundle);
    }

    @Override
    public String toString() {
        return "PasswordFragmentArgs(login=" + this.login + ")";
    }

    @Override
    public int hashCode() {
        String str = this.login;
        // Zero for null keeps hashing consistent with equals, though a constructed instance never
        // holds null.
        return str != null ? str.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PasswordFragmentArgs) {
                String str = this.login;
                String str2 = ((PasswordFragmentArgs) obj).login;
                if (str != null ? str.equals(str2) : str2 == null) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}

/*
 * Reads the required, non-null "login" argument from a navigation Bundle into an immutable value
 * object. fromBundle throws IllegalArgumentException for a missing key or a null value, and the
 * constructor also refuses null. As a result, every instance holds a non-null login. Equality and
 * hashing depend on login alone.
 */
package com.orange.authentication.manager.ui.fragment;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MobileConnectFragmentArgs {

    public static final Companion companion = new Companion(null);

    /**
     * Never null after construction, since the constructor throws on null.
     */
    public final String login;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final MobileConnectFragmentArgs fromBundle(Bundle bundle) {
            String str;
            if (bundle != null) {
                // The class loader is set before any read so the Bundle can unparcel its contents
                // with classes from this package.
                bundle.setClassLoader(MobileConnectFragmentArgs.class.getClassLoader());
                // containsKey separates an absent key from one stored as null; both fail, with
                // different messages. For example, a Bundle built with putString("login", null)
                // fails with the non-null message.
                if (bundle.containsKey("login")) {
                    str = bundle.getString("login");
                    if (str == null) {
                        throw new IllegalArgumentException("Argument \"login\" is marked as non-null but was passed a null value.");
                    }
                } else {
                    throw new IllegalArgumentException("Required argument \"login\" is missing and does not have an android:defaultValue");
                }
            } else {
                // A null bundle throws through the Kotlin runtime check before any read.
                Intrinsics.checkParameterIsNotNull(bundle, "bundle");
                throw null;
            }
            return new MobileConnectFragmentArgs(str);
        }
    }

    public MobileConnectFragmentArgs(String login2) {
        if (login2 != null) {
            this.login = login2;
        } else {
            Intrinsics.checkParameterIsNotNull(login2, "login");
            throw null;
        }
    }

    /**
     * Static shortcut that forwards to the companion.
     */
    public static final MobileConnectFragmentArgs fromBundle(Bundle bundle) {
        return companion.fromBundle(bundle);
    }

    @Override
    public String toString() {
        return "MobileConnectFragmentArgs(login=" + this.login + ")";
    }

    @Override
    public int hashCode() {
        String str = this.login;
        // The null branch is never taken for a constructed instance, but it keeps hashCode
        // consistent with equals.
        return str != null ? str.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MobileConnectFragmentArgs) {
                String str = this.login;
                String str2 = ((MobileConnectFragmentArgs) obj).login;
                if (str != null ? str.equals(str2) : str2 == null) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}

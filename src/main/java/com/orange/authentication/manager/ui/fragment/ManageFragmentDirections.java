/*
 * Holds only an empty companion, created once when the class loads and then dropped; it offers no
 * directions.
 */
package com.orange.authentication.manager.ui.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ManageFragmentDirections {

    static {
        new Companion(null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

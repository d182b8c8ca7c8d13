package com.v3d.equalcore.internal.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Simple class to position some object in a bundle.
 * <p/>
 * Chainable put methods make it very simple to create a bundle
 */
public class BundleBuilder {

    /**
     * Android Bundle
     */
    public final Bundle bundle = new Bundle();

    /**
     * Associate a boolean to a key.
     */
    public BundleBuilder put(String key, boolean value) {
        // Each put returns this, so calls can chain. Putting an existing key again replaces its
        // value.
        bundle.putBoolean(key, value);
        return this;
    }

    /**
     * Associate an Integer to a key.
     */
    public BundleBuilder put(String key, int value) {
        // A plain int such as 5 resolves here; pass 5L to store a long.
        bundle.putInt(key, value);
        return this;
    }

    /**
     * Associate a long to a key.
     */
    public BundleBuilder put(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    /**
     * Associate a String to a key.
     */
    public BundleBuilder put(String key, String value) {
        // A String resolves here rather than to put(Serializable) because it is the more specific
        // type. A bare null matches several overloads and does not compile.
        bundle.putString(key, value);
        return this;
    }

    /**
     * Associate a Parcelable to a key
     */
    public BundleBuilder put(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    /**
     * Associate a Parcelable ArrayList to a key
     */
    public BundleBuilder put(String key, ArrayList<? extends Parcelable> list) {
        // An ArrayList of Parcelables resolves here rather than to put(Serializable).
        bundle.putParcelableArrayList(key, list);
        return this;
    }

    /**
     * Associate a Serializable to a key.
     */
    public BundleBuilder put(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public Bundle getBundle() {
        // This returns the same bundle, so puts made afterwards still show up in it.
        return bundle;
    }
}

// Stand-in for Google Play services tag manager internals (byte string), not served here.
package com.google.android.gms.internal.gtm;

/** Immutable byte string. */
public class zzps {
    public final byte[] bytes;

    public zzps(byte[] bytes) {
        this.bytes = bytes;
    }
}

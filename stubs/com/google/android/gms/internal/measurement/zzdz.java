// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

/** Null-safe equality. */
public final class zzdz {
    public static boolean zza(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}

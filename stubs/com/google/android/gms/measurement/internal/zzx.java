// Stand-in for Google Play services measurement internals (logger type), not served here.
package com.google.android.gms.measurement.internal;

/** Logger of the measurement service; only held by reference here. */
public class zzx {
}

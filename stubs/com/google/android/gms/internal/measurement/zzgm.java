// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

/** Out-values of the wire readers: last int, last long and last decoded object. */
public final class zzgm {
    public int zza;
    public long zzb;
    public Object zzc;
}

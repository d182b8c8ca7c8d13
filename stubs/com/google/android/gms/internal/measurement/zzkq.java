// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

/** Byte access over a byte string, for escaping. */
public class zzkq {
    public final zzgr string;

    public zzkq(zzgr string) {
        this.string = string;
    }

    public int zza() {
        return string.bytes.length;
    }

    public byte zza(int index) {
        return string.bytes[index];
    }
}

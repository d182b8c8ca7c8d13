// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

import java.util.Arrays;

/** Immutable byte string. */
public class zzgr {
    public static final zzgr zza = new zzgr(new byte[0]);

    public final byte[] bytes;

    public zzgr(byte[] bytes) {
        this.bytes = bytes;
    }

    public static zzgr zza(byte[] data, int offset, int length) {
        return new zzgr(Arrays.copyOfRange(data, offset, offset + length));
    }
}

// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

import java.nio.charset.StandardCharsets;

/** UTF-8 decoder of string fields. */
public class zzla {
    public static final zzla zza = new zzla();

    public String c(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }
}

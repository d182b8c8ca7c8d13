// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

import java.io.IOException;

/** Message schema that can also read a group up to its end tag; returns the offset after it. */
public interface zzjl<T> extends zzjz<T> {
    int a(T message, byte[] data, int offset, int limit, int endTag, zzgm registers) throws IOException;
}

// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

import java.io.IOException;

/** Schema of one message type: creates, fills from bytes and freezes instances. */
public interface zzjz<T> {
    T zza();

    void zza(T message, byte[] data, int offset, int limit, zzgm registers) throws IOException;

    void zzc(T message);
}

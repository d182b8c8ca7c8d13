// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

import java.io.IOException;

/** Malformed protocol buffer input. */
public class zzih extends IOException {
    public zzih(String message) {
        super(message);
    }

    public static zzih zza() {
        return new zzih("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }

    public static zzih zzb() {
        return new zzih("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
    }

    public static zzih zzd() {
        return new zzih("Protocol message contained an invalid tag (zero).");
    }

    public static zzih zzg() {
        return new zzih("Protocol message tag had invalid wire type.");
    }
}

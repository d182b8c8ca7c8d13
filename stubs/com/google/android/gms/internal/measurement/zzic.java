// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Charsets of the wire format. */
public final class zzic {
    public static final Charset a = StandardCharsets.UTF_8;
}

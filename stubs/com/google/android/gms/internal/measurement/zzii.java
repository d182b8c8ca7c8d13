// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

import java.util.List;

/** Repeated field list. */
public interface zzii<E> extends List<E> {
}

// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

/** Repeated int field list. */
public class zzia extends ArrayList<Integer> implements zzii<Integer> {
    public void zzd(int value) {
        add(value);
    }
}

// Stand-in for Google Play services measurement internals (protobuf runtime), not served here.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

/** Fields of a message that its schema does not know, kept by tag in arrival order. */
public class zzku {
    public final List<Integer> tags = new ArrayList<>();
    public final List<Object> values = new ArrayList<>();

    public void a(int tag, Object value) {
        tags.add(tag);
        values.add(value);
    }
}

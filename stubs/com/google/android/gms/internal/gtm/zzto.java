// Stand-in for Google Play services tag manager internals (byte string access), not served here.
package com.google.android.gms.internal.gtm;

/** Byte access over a byte string, for escaping. */
public class zzto {
    public final zzps string;

    public zzto(zzps string) {
        this.string = string;
    }

    public int size() {
        return string.bytes.length;
    }

    public byte zzak(int index) {
        return string.bytes[index];
    }
}

package app.antenna.data.realm;

import m.d.f0;
import m.d.u;

/**
 * Value that stores a String entry.
 */
public class RealmStringValue extends u implements f0 {
    public String value;

    /**
     * b() writes and a() reads the same field, with no conversion.
     */
    @Override
    public void b(String value) {
        this.value = value;
    }

    @Override
    public String a() {
        return value;
    }
}

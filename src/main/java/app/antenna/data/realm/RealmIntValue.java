package app.antenna.data.realm;

import m.d.d0;
import m.d.u;

/**
 * Value that stores a int entry.
 */
public class RealmIntValue extends u implements d0 {
    public int value;

    /**
     * c() writes and a() reads the same field, with no conversion.
     */
    @Override
    public void c(int value) {
        this.value = value;
    }

    @Override
    public int a() {
        return value;
    }
}

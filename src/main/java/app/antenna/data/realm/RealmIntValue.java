package app.antenna.data.realm;

import io.realm.RealmObject;

/**
 * Value that stores a int entry.
 */
public class RealmIntValue extends RealmObject {
    public int value;

    /**
     * c() writes and a() reads the same field, with no conversion.
     */
    public void c(int value) {
        this.value = value;
    }

    public int a() {
        return value;
    }
}

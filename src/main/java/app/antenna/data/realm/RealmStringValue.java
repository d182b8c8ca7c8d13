package app.antenna.data.realm;

import io.realm.RealmObject;

/**
 * Value that stores a String entry.
 */
public class RealmStringValue extends RealmObject {
    public String value;

    /**
     * b() writes and a() reads the same field, with no conversion.
     */
    public void b(String value) {
        this.value = value;
    }

    public String a() {
        return value;
    }
}

// Stand-in for SQLCipher's net.sqlcipher.SQLException.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

    public SQLException() {
    }

    public SQLException(String message) {
        super(message);
    }
}

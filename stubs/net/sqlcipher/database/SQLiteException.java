// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException.
package net.sqlcipher.database;

public class SQLiteException extends net.sqlcipher.SQLException {

    public SQLiteException() {
    }

    public SQLiteException(String message) {
        super(message);
    }
}

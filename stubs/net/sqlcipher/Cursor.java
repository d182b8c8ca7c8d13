// Stand-in for SQLCipher's net.sqlcipher.Cursor: the plain android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}

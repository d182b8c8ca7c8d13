// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteQueryBuilder: hands on to android.database.sqlite.SQLiteQueryBuilder.
package net.sqlcipher.database;

import net.sqlcipher.CursorWrapper;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String tables) {
        builder.setTables(tables);
    }

    public net.sqlcipher.Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder, String limit) {
        return new CursorWrapper(builder.query(db.getDatabase(), columns, selection, selectionArgs, groupBy, having, sortOrder, limit));
    }

    public net.sqlcipher.Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return query(db, columns, selection, selectionArgs, groupBy, having, sortOrder, null);
    }
}

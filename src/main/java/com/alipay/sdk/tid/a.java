/*
 * Keeps a tid and its seed in the SQLite table tb_tid of tid.db, one row for each name, where a
 * name is the two keys joined. Reads query one column by that name and give null when no row
 * matches. Writes use replace, so writing the same keys again overwrites the row instead of adding
 * a second one. The write that takes a database, and the static delete, work in a database the
 * caller already holds open.
 */
package com.alipay.sdk.tid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the tid and its seed, one row per pair of install keys.
 */
public final class a extends SQLiteOpenHelper {
    private static final String TABLE = "tb_tid";

    public a(Context context) {
        super(context, "tid.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, which is what lets the replace in the write swap out an older
        // row for the same keys.
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, tid TEXT, seed TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Key of the row kept for the key pair
    static String c(String firstKey, String secondKey) {
        // The keys are joined as they are, with no separator; for example "com.x" and "id1" give
        // the row name "com.xid1".
        return firstKey + secondKey;
    }

    // Stored tid
    public String a(String firstKey, String secondKey) {
        return read(firstKey, secondKey, "tid");
    }

    // Stored seed
    public String b(String firstKey, String secondKey) {
        return read(firstKey, secondKey, "seed");
    }

    private String read(String firstKey, String secondKey, String column) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{column}, "name=?",
                new String[]{c(firstKey, secondKey)}, null, null, null)) {
            // Since name is the primary key, at most one row can match. The result is null when no
            // row matches, and also when the stored column is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void a(String firstKey, String secondKey, String tid, String seed) {
        a(getWritableDatabase(), firstKey, secondKey, tid, seed);
    }

    public void a(SQLiteDatabase db, String firstKey, String secondKey, String tid, String seed) {
        ContentValues values = new ContentValues();
        values.put("name", c(firstKey, secondKey));
        values.put("tid", tid);
        values.put("seed", seed);
        // replace removes any row that has the same name before it inserts this one.
        db.replace(TABLE, null, values);
    }

    // Deletes the rows of every key but this one
    static void a(SQLiteDatabase db, String key) {
        // key is a full row name, as c builds it, not one of the two keys; every row with another
        // name is removed.
        db.delete(TABLE, "name!=?", new String[]{key});
    }
}

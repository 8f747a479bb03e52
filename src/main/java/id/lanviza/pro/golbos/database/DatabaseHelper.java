/*
 * Keeps a local SQLite table of the users known to the app, in version 1 of golbos.db with an
 * empty onUpgrade. insertUsername writes through its own writable handle. getUser reads through
 * the handle stored by openDatabase, so openDatabase must run first or getUser fails on a null
 * field.
 */
package id.lanviza.pro.golbos.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "golbos.db";
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // fingerprint ("enable" turns the fingerprint login on) and device (the model it was
        // enabled on) are written by the app's settings
        db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY, username TEXT UNIQUE, "
                + "created TEXT DEFAULT CURRENT_TIMESTAMP, fingerprint TEXT NOT NULL DEFAULT 'disable', "
                + "device TEXT NOT NULL DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertUsername(Context context, String username) {
        // A username that already exists breaks the UNIQUE constraint and is skipped, so its
        // fingerprint and device columns are kept.
        getWritableDatabase().execSQL("INSERT OR IGNORE INTO users (username) VALUES (?)",
                new Object[]{username});
    }

    public void openDatabase() {
        database = getReadableDatabase();
    }

    public Cursor getUser(String username) {
        // The returned cursor belongs to the caller, who must close it.
        return database.rawQuery("SELECT * FROM users WHERE username = ?", new String[]{username});
    }

    public void closeDatabase() {
        close();
    }
}

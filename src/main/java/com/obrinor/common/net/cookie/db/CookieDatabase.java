/*
 * Stores OkHttp cookies in SQLite, one row per name, domain and path, for the cookie jar to save
 * and load. saveCookies writes a batch in one transaction, replacing rows with the same key and
 * deleting those the server sends already expired; loadCookies purges expired rows, rebuilds every
 * remaining row as a Cookie and keeps those matching the URL. Opening the store deletes the rows
 * of session cookies.
 */
package com.obrinor.common.net.cookie.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The cookie jar's store: one row per cookie name, domain and path. Session cookies last until the
 * process ends, so they are dropped when the store is opened again.
 */
public class CookieDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "cookies.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "cookies";

    public CookieDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Each construction deletes the rows with persistent 0, so a new instance starts without
        // the session cookies saved through an earlier one.
        getWritableDatabase().delete(TABLE, "persistent = ?", new String[]{"0"});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on name, domain and path lets the REPLACE insert overwrite a cookie when
        // it is set again.
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT NOT NULL, value TEXT NOT NULL,"
                + " expires_at INTEGER NOT NULL, domain TEXT NOT NULL, path TEXT NOT NULL,"
                + " secure INTEGER NOT NULL, http_only INTEGER NOT NULL, host_only INTEGER NOT NULL,"
                + " persistent INTEGER NOT NULL, PRIMARY KEY (name, domain, path))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored cookie and recreates the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void saveCookies(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = getWritableDatabase();
        long now = System.currentTimeMillis();
        // One transaction per batch: either all of a response's cookies are written or, when a
        // step throws, none are.
        db.beginTransaction();
        try {
            for (Cookie cookie : cookies) {
                if (cookie.expiresAt() <= now) {
                    // A cookie sent already expired deletes the stored one.
                    db.delete(TABLE, "name = ? AND domain = ? AND path = ?",
                            new String[]{cookie.name(), cookie.domain(), cookie.path()});
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("name", cookie.name());
                values.put("value", cookie.value());
                values.put("expires_at", cookie.expiresAt());
                values.put("domain", cookie.domain());
                values.put("path", cookie.path());
                // Booleans are stored as 1 or 0, read back by comparing with 1.
                values.put("secure", cookie.secure() ? 1 : 0);
                values.put("http_only", cookie.httpOnly() ? 1 : 0);
                values.put("host_only", cookie.hostOnly() ? 1 : 0);
                values.put("persistent", cookie.persistent() ? 1 : 0);
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored cookies that match the URL; expired ones are deleted on the way. */
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        SQLiteDatabase db = getWritableDatabase();
        long now = System.currentTimeMillis();
        // Expired rows are purged before reading, so they are neither returned nor kept.
        db.delete(TABLE, "expires_at <= ?", new String[]{String.valueOf(now)});
        List<Cookie> result = new ArrayList<>();
        // Every row is read and then filtered by Cookie.matches; the getters below use the
        // positions in this column list, e.g. 3 domain, 7 host_only, 8 persistent.
        Cursor cursor = db.query(TABLE, new String[]{"name", "value", "expires_at", "domain", "path",
                "secure", "http_only", "host_only", "persistent"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Cookie.Builder builder = new Cookie.Builder()
                        .name(cursor.getString(0))
                        .value(cursor.getString(1))
                        .path(cursor.getString(4));
                // Only persistent cookies get an expiry; the others are rebuilt without one, so
                // OkHttp treats them as session cookies again.
                if (cursor.getInt(8) == 1) {
                    builder.expiresAt(cursor.getLong(2));
                }
                // host_only 1 restores a cookie limited to exactly that host; otherwise domain()
                // also lets it match subdomains.
                if (cursor.getInt(7) == 1) {
                    builder.hostOnlyDomain(cursor.getString(3));
                } else {
                    builder.domain(cursor.getString(3));
                }
                if (cursor.getInt(5) == 1) {
                    builder.secure();
                }
                if (cursor.getInt(6) == 1) {
                    builder.httpOnly();
                }
                Cookie cookie = builder.build();
                if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}

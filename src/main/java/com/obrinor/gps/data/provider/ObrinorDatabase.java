/*
 * Opens the app's SQLite database through DatabaseHelper and runs queries, inserts, bulk inserts,
 * updates and deletes on a table named by the caller. The file name comes from the
 * obrinor.database config property, and the schema version is fixed at 11. Every operation calls
 * getWritableDatabase, so the first call opens the file and runs any pending onCreate or
 * onUpgrade.
 */
package com.obrinor.gps.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.obrinor.common.utils.ConfigLoader;

public class ObrinorDatabase {
    private DatabaseHelper helper;

    private String databaseName;

    public ObrinorDatabase(Context context) {
        databaseName = ConfigLoader.getProperty(context, "obrinor.database");
        // DatabaseHelper's upgrade steps go up to version 11; raising this number is what triggers
        // onUpgrade on existing files.
        helper = new DatabaseHelper(context, databaseName, null, 11);
    }

    public Cursor query(Context context, String tableName, String[] projection,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String sortOrder) {

        SQLiteDatabase database = helper.getWritableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tableName);
        // The table name goes into the FROM clause as given; the returned cursor is left open for
        // the caller to close.
        return builder.query(database, projection, selection, selectionArgs, groupBy, having,
                sortOrder);
    }

    public int delete2(String tableName, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().delete(tableName, whereClause, whereArgs);
    }

    public long insert2(String tableName, Object obj, ContentValues values) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails, which it reports without
        // throwing.
        return helper.getWritableDatabase().insert(tableName, null, values);
    }

    public int bulkInsert(String tableName, Object obj, ContentValues[] valuess) throws SQLException {

        SQLiteDatabase db = helper.getWritableDatabase();
        // All rows share one transaction. If any insert throws, nothing is committed, the
        // exception is only printed, and 0 is returned.
        db.beginTransaction();
        int count = 0;
        try {
            // A null array throws inside the try and also yields 0; an empty array commits an
            // empty transaction and returns 0.
            for (ContentValues cv : valuess) {
                long rowId = db.insertOrThrow(tableName, null, cv);
                if (rowId >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            count = 0;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return count;
    }

    public int update2(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.update(tableName, values, whereClause, whereArgs);
    }

}

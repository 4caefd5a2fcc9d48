package com.obrinor.gps.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.obrinor.common.utils.ConfigLoader;

public class ObrinorProvider extends ContentProvider {
    private Context context;
    private ObrinorDatabase database;

    /**
     * uri匹配器
     */
    private final UriMatcher uriMatcher = new UriMatcher(0);

    private String authority;

    @Override
    public boolean onCreate() {
        // Must be read before registerUris, which builds every pattern from this authority.
        authority = ConfigLoader.getProperty(getContext(), "obrinor.authority");
        registerUris();
        this.context = getContext();
        database = new ObrinorDatabase(this.context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = getTableName(uri);
        Cursor cursor = database.query(this.context, tableName, projection, selection, selectionArgs,
                null, null, sortOrder);

        // Cursors register for descendants of this URI as well, so the row URI that insert
        // notifies also reaches them.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) throws SQLException {
        Uri reUri = null;
        String tableName = getTableName(uri);
        long id = database.insert2(tableName, null, values);
        if (id >= 0) {
            reUri = ContentUris.withAppendedId(uri, id);
            this.context.getContentResolver().notifyChange(reUri, null);
        }
        return reUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuess) {
        String tableName = getTableName(uri);
        // Observers are notified only when at least one row was inserted.
        int count = database.bulkInsert(tableName, null, valuess);
        if (count > 0) {
            this.context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        int reId = database.delete2(tableName, selection, selectionArgs);
        if (reId > 0) {
            this.context.getContentResolver().notifyChange(uri, null);
        }
        return reId;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        // update2 returns the number of rows changed, so observers are notified only when at least
        // one row matched.
        int id = database.update2(tableName, values, selection, selectionArgs);
        if (id > 0) {
            this.context.getContentResolver().notifyChange(uri, null);
        }
        return id;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private String getTableName(Uri uri) {
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "record_points";
                break;
            case 4:
                tableName = "record_details";
                break;
            case 7:
                tableName = "chat_friends";
                break;
            case 8:
                //个人最好成绩表
                tableName = "record_best";
                break;
            default:
                throw new IllegalArgumentException("Could not match Uri:\t" + uri);
        }
        return tableName;
    }

    private void registerUris() {
        // None of the patterns has a wildcard segment, so each code matches exactly one path under
        // the authority.
        uriMatcher.addURI(authority, "record_points", 1);
        uriMatcher.addURI(authority, "record_details", 4);
        uriMatcher.addURI(authority, "chat_friends", 7);
        uriMatcher.addURI(authority, "record_best", 8);
    }

}

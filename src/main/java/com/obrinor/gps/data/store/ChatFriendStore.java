/*
 * Stores chat-friend rows through a content provider under the chat_friends path of the authority
 * read from config. A single lazily created instance keeps the context and its ContentResolver for
 * every call. insert and insertOrUpdate write all eight columns, while update changes only
 * recent_time and content for a matching uName, and insertOrUpdate chooses between the two by
 * calling findByUname first. findByUname and findAll map the same eight columns back into
 * Privately objects, and findAll orders them by recent_time with the newest first.
 */
package com.obrinor.gps.data.store;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obrinor.common.utils.ConfigLoader;
import com.obrinor.gps.model.Privately;

import java.util.LinkedList;
import java.util.List;

public class ChatFriendStore {
    /**
     * Shared instance, which stays null until getInstance first runs.
     */
    private static ChatFriendStore instance;
    private ContentResolver resolver;
    private Context context;

    private ChatFriendStore(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static ChatFriendStore getInstance(Context context) {
        if (instance == null) {
            instance = new ChatFriendStore(context);
        }
        return instance;
    }

    /**
     * Writes all eight columns without checking for an existing uName, and returns the new row id
     * parsed from the returned Uri, or -1 when the resolver returns null.
     */
    public long insert(Privately privately) {
        ContentValues values = new ContentValues();
        values.put("uName", privately.getUname());
        values.put("sex", privately.getSex());
        values.put("zone", privately.getZone());
        values.put("nickName", privately.getNickName());
        values.put("pic", privately.getPic());
        values.put("index_", privately.getIndex());
        values.put("recent_time", privately.getTime());
        values.put("content", privately.getContent());
        Uri uri = resolver.insert(getUri(), values);
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     * On a miss this inserts all columns and returns the new row id or -1; on a hit it calls
     * update and returns 0, so an existing friend's row id is never returned. A query that throws
     * inside findByUname also yields null, which sends the call down the insert path.
     */
    public long insertOrUpdate(Privately privately) {
        Privately existing = findByUname(privately.getUname());
        if (existing == null) {
            ContentValues values = new ContentValues();
            values.put("uName", privately.getUname());
            values.put("sex", privately.getSex());
            values.put("zone", privately.getZone());
            values.put("nickName", privately.getNickName());
            values.put("pic", privately.getPic());
            values.put("index_", privately.getIndex());
            values.put("recent_time", privately.getTime());
            values.put("content", privately.getContent());
            Uri uri = resolver.insert(getUri(), values);
            return uri == null ? -1 : ContentUris.parseId(uri);
        } else {
            update(privately);
            return 0;
        }
    }

    /**
     * Touches only recent_time and content, so sex, zone, nickName, pic and index_ keep their
     * inserted values; returns the number of rows matched by uName, which is 0 when there is no
     * match.
     */
    public int update(Privately privately) {
        ContentValues values = new ContentValues();
        values.put("recent_time", privately.getTime());
        values.put("content", privately.getContent());
        return resolver.update(getUri(), values, "uName=?", new String[]{privately.getUname()});
    }

    /**
     * Deletes every row under the chat_friends Uri and returns the count removed.
     */
    public int clear() {
        return resolver.delete(getUri(), null, null);
    }

    /**
     * Returns the first matching row as a Privately, or null when the cursor is null or empty or
     * the query throws; the finally block closes the cursor on every path.
     */
    public Privately findByUname(String uname) {
        String[] strs = new String[]{"sex", "zone", "uName", "nickName", "pic", "index_", "recent_time", "content"};
        Cursor cursor = null;
        try {
            cursor = resolver.query(getUri(), strs, "uName=?", new String[]{uname}, null);
            Privately privately = new Privately();
            if (cursor != null && cursor.moveToFirst()) {
                privately.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                privately.setZone(cursor.getString(cursor.getColumnIndex("zone")));
                privately.setUname(cursor.getString(cursor.getColumnIndex("uName")));
                privately.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                privately.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                privately.setIndex(cursor.getInt(cursor.getColumnIndex("index_")));
                privately.setTime(cursor.getLong(cursor.getColumnIndex("recent_time")));
                privately.setContent(cursor.getString(cursor.getColumnIndex("content")));
                return privately;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns null rather than an empty list when the cursor is null or has no rows; otherwise
     * returns a LinkedList sorted by recent_time, newest first.
     */
    public List<Privately> findAll() {
        String[] strs = new String[]{"sex", "zone", "uName", "nickName", "pic", "index_", "recent_time", "content"};
        Cursor cursor = resolver.query(getUri(), strs, null, null, " recent_time desc ");
        List<Privately> privateList = null;
        if (cursor != null && cursor.moveToFirst()) {
            privateList = new LinkedList<>();
            do {
                Privately privately = new Privately();
                privately.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                privately.setZone(cursor.getString(cursor.getColumnIndex("zone")));
                privately.setUname(cursor.getString(cursor.getColumnIndex("uName")));
                privately.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                privately.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                privately.setIndex(cursor.getInt(cursor.getColumnIndex("index_")));
                privately.setTime(cursor.getLong(cursor.getColumnIndex("recent_time")));
                privately.setContent(cursor.getString(cursor.getColumnIndex("content")));
                privateList.add(privately);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return privateList;
    }

    /**
     * Built on each call from the obrinor.authority config property.
     */
    private Uri getUri() {
        return Uri.withAppendedPath(Uri.parse("content://" + ConfigLoader.getProperty(context, "obrinor.authority")), "chat_friends");
    }
}

/*
 * Reads and writes location points for one record detail through a content provider, whose Uri
 * comes from RecordPointsUri and the obrinor.authority config value. All methods are static and
 * share one thirteen-column projection. queryPoints turns rows into RecordDetailPoint objects and
 * stamps the caller's map offsets onto each one, while queryCursor hands back the raw cursor.
 * insertPoint and bulkInsertPoints write eleven point columns plus recorddetail_id. updateTime
 * retimes points matched by record and old time, and updateInterruptTypes pairs a caller's list
 * with the stored rows by position.
 */
package com.obrinor.gps.data.store;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obrinor.common.utils.ConfigLoader;
import com.obrinor.gps.data.uri.RecordPointsUri;
import com.obrinor.gps.model.RecordDetailPoint;

import java.util.ArrayList;
import java.util.List;

public class RecordPointStore {

    /**
     * Column order here does not matter to queryPoints, because it looks up each index by name.
     */
    private static final String[] projection = new String[]{"_id", "accuracy", "altitude", "distance",
            "latitude", "longitude", "speed", "time", "used_time", "recorddetail_id", "heart_rate", "slope",
            "interrupt_type"};

    /**
     * The offsets are not read from the database; the same two values are copied onto every
     * returned point. Any exception, including the one a null cursor causes at the first
     * getColumnIndex, is printed, and the points collected so far are returned, so the list is
     * never null.
     */
    public static List<RecordDetailPoint> queryPoints(Context context, long recordDetailId, double latitudeOffset,
                                                      double longitudeOffset) {
        Cursor cursor = null;
        List<RecordDetailPoint> points = new ArrayList<RecordDetailPoint>();
        try {
            cursor = context.getContentResolver().query(
                    RecordPointsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")),
                    projection, "recorddetail_id = ?",
                    new String[]{String.valueOf(recordDetailId)}, null);
            // Indices are resolved once, before the loop, instead of once per row.
            int idIndex = cursor.getColumnIndex("_id");
            int recordDetailIdIndex = cursor.getColumnIndex("recorddetail_id");
            int timeIndex = cursor.getColumnIndex("time");
            int usedTimeIndex = cursor.getColumnIndex("used_time");
            int distanceIndex = cursor.getColumnIndex("distance");
            int accuracyIndex = cursor.getColumnIndex("accuracy");
            int altitudeIndex = cursor.getColumnIndex("altitude");
            int latitudeIndex = cursor.getColumnIndex("latitude");
            int longitudeIndex = cursor.getColumnIndex("longitude");
            int speedIndex = cursor.getColumnIndex("speed");
            int heartRateIndex = cursor.getColumnIndex("heart_rate");
            int slopeIndex = cursor.getColumnIndex("slope");
            int interruptType = cursor.getColumnIndex("interrupt_type");
            if (cursor.moveToFirst()) {
                do {
                    RecordDetailPoint point = new RecordDetailPoint();
                    point.setId(cursor.getLong(idIndex));
                    point.setRecordDetailId(cursor.getLong(recordDetailIdIndex));
                    point.setTime(cursor.getLong(timeIndex));
                    point.setDistance(cursor.getFloat(distanceIndex));
                    point.setSpeed(cursor.getFloat(speedIndex));
                    point.setUsedTime(cursor.getLong(usedTimeIndex));
                    point.setAccuracy(cursor.getFloat(accuracyIndex));
                    point.setAltitude(cursor.getDouble(altitudeIndex));
                    point.setLatitude(cursor.getDouble(latitudeIndex));
                    point.setLongitude(cursor.getDouble(longitudeIndex));
                    point.setLatitudeOffset(latitudeOffset);
                    point.setLongitudeOffset(longitudeOffset);
                    point.setHeartRate(cursor.getInt(heartRateIndex));
                    point.setSlope(cursor.getInt(slopeIndex));
                    point.setInterruptType(cursor.getInt(interruptType));
                    points.add(point);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return points;
    }

    /**
     * Stored rows are queried again with zero offsets because only their ids are used. The loop
     * stops at the shorter list, so with 5 given points and 3 stored rows only the first 3 rows
     * are updated, with one update call per row.
     */
    public static void updateInterruptTypes(Context context, long recordDetailId, List<RecordDetailPoint> recordDetailPoints) {
        Uri uri = RecordPointsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority"));
        // The points carry no row id; the i-th one belongs to the record's i-th stored point.
        List<RecordDetailPoint> storedPoints = queryPoints(context, recordDetailId, 0.0, 0.0);
        for (int i = 0; i < recordDetailPoints.size() && i < storedPoints.size(); i++) {
            RecordDetailPoint recordDetailPoint = recordDetailPoints.get(i);
            ContentValues values = new ContentValues();
            values.put("interrupt_type", recordDetailPoint.getInterruptType());
            // Matches on the stored row's _id, so any id carried by the given point is ignored.
            context.getContentResolver().update(uri, values, "_id = ? ", new String[]{String.valueOf(storedPoints.get(i).getId())});
        }
    }

    /**
     * Overwrites the point's recordDetailId with the argument before building the values, so the
     * caller's object changes as well. Returns the new row id, or -1 when insert yields no Uri.
     */
    public static long insertPoint(Context context, long recordDetailId, RecordDetailPoint point) {
        ContentValues values = new ContentValues();
        point.setRecordDetailId(recordDetailId);
        values.put("recorddetail_id", point.getRecordDetailId());
        values.put("latitude", point.getLatitude());
        values.put("longitude", point.getLongitude());
        values.put("altitude", point.getAltitude());
        values.put("speed", point.getSpeed());
        values.put("distance", point.getDistance());
        values.put("accuracy", point.getAccuracy());
        values.put("time", point.getTime());
        values.put("used_time", point.getUsedTime());
        values.put("heart_rate", point.getHeartRate());
        values.put("slope", point.getSlope());
        values.put("interrupt_type", point.getInterruptType());
        Uri uri = context.getContentResolver().insert(
                RecordPointsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")), values);
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     * Unlike insertPoint, a recordDetailId of -1 or less keeps each point's own recordDetailId.
     * Passing -1 writes every point under its existing record id, and passing 7 stamps 7 onto all
     * of them. Returns the bulkInsert count; an empty list sends an empty array.
     */
    public static long bulkInsertPoints(Context context, long recordDetailId, List<RecordDetailPoint> points) {
        ContentValues[] valueses = new ContentValues[points.size()];
        for (int i = 0; i < points.size(); ++i) {
            RecordDetailPoint point = points.get(i);
            valueses[i] = new ContentValues();
            if (recordDetailId > -1) {
                point.setRecordDetailId(recordDetailId);
            }
            valueses[i].put("recorddetail_id", point.getRecordDetailId());
            valueses[i].put("latitude", point.getLatitude());
            valueses[i].put("longitude", point.getLongitude());
            valueses[i].put("altitude", point.getAltitude());
            valueses[i].put("speed", point.getSpeed());
            valueses[i].put("distance", point.getDistance());
            valueses[i].put("accuracy", point.getAccuracy());
            valueses[i].put("time", point.getTime());
            valueses[i].put("used_time", point.getUsedTime());
            valueses[i].put("heart_rate", point.getHeartRate());
            valueses[i].put("slope", point.getSlope());
            valueses[i].put("interrupt_type", point.getInterruptType());
        }
        return context.getContentResolver().bulkInsert(
                RecordPointsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")), valueses);
    }

    /**
     * Returns the provider cursor unread and possibly null; the caller owns it and has to close
     * it.
     */
    public static Cursor queryCursor(Context context, long recordDetailId) {
        return context.getContentResolver().query(
                RecordPointsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")),
                projection,
                "recorddetail_id = ?",
                new String[]{String.valueOf(recordDetailId)},
                null);
    }

    /**
     * Matches rows by record and exact old time, so every point in the record that shares that
     * timestamp is retimed; returns the number of rows updated.
     */
    public static int updateTime(Context context, long recordDetailId, long oldTime, long time) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        Uri uri = RecordPointsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority"));
        return context.getContentResolver().update(uri, values,
                "recorddetail_id = ? and time = ? ",
                new String[]{String.valueOf(recordDetailId),
                        String.valueOf(oldTime)});
    }
}

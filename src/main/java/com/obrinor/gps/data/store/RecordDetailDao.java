/*
 * Reads and writes sport records through a content provider. Models become ContentValues for
 * inserts and updates, and cursor rows become models for queries. Single-row queries go through
 * readModel, and list queries go through readList or readListWithPoints; each can optionally
 * attach track points from RecordPointStore. saveRecords and saveAndMapIds first look up an
 * existing row, by server id or by start time, and then call an update method or insertRecord.
 * Read methods close their cursors in finally blocks and print and swallow exceptions, returning
 * zeroed, empty, null or -1 results.
 */
package com.obrinor.gps.data.store;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;

import com.obrinor.common.utils.ConfigLoader;
import com.obrinor.gps.data.uri.RecordDetailsUri;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the record-details content provider. Every call builds its Uri from the
 * "obrinor.authority" config property, so all methods address the same table.
 */
public class RecordDetailDao {

    /**
     * Column list passed to every single-record and list query. readModelFromCursor looks each
     * column up by name, so the order here does not matter. Every name it reads must be listed
     * here, or getColumnIndex gives -1 and that read fails.
     */
    private static final String[] PROJECTION = new String[] {
            "_id",
            "avg_speed",
            "calorie",
            "distance",
            "duration",
            "end_time",
            "is_from_server",
            "last_pause_time",
            "lat_offset",
            "lon_offset",
            "max_altitude",
            "max_speed",
            "min_altitude",
            "min_speed",
            "server_id",
            "sport_type",
            "start_time",
            "status",
            "step_count",
            "total_pause_time",
            "user_id",
            "recordpoints_count",
            "last_km_time",
            "source",
            "device_brand",
            "device_type",
            "device_sn",
            "brand_link",
            "brand_image",
            "avg_heart_rate",
            "max_heart_rate",
            "min_heart_rate",
            "avg_slope",
            "state",
            "gps_type",
            "goal_distance",
            "goal_time",
            "goal_continue",
            "locationPrivacy"
    };

    /**
     * Returns count, summed distance, summed duration and summed calories of the user's records
     * started after the given time. A sport type of -1 matches every sport type.
     */
    public static double[] querySummary(Context context, int sportType, String userId, long startTime) {
        Cursor cursor = null;
        // Fixed slots: 0 is the count, 1 the distance sum, 2 the duration sum and 3 the calorie
        // sum. The array stays all zeros if the query throws or returns no row.
        double[] summary = new double[4];
        try {
            // Both branches drop rows whose status is -2 or 2, but only this branch filters by
            // sport type, so -1 takes the else branch and sums over all types. The aggregate
            // expression is passed as a single projection string, which ends up in the SELECT list
            // and produces the aliases num, sumd, sumt and sumc.
            if (sportType != -1) {
                cursor = context.getContentResolver().query(
                        RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")),
                        new String[]{"count(_id) as num,sum(distance) as sumd,sum(duration) as sumt,sum(calorie) as sumc"},
                        "user_id = ? and start_time > ? and sport_type = ? and status <> ? and status <> ? ",
                        new String[]{userId, String.valueOf(startTime), String.valueOf(sportType),
                                String.valueOf(-2), String.valueOf(2)}, null);
            } else {
                cursor = context.getContentResolver().query(
                        RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")),
                        new String[]{"count(_id) as num,sum(distance) as sumd,sum(duration) as sumt,sum(calorie) as sumc"},
                        "user_id = ? and start_time > ? and status <> ? and status <> ? ",
                        new String[]{userId, String.valueOf(startTime), String.valueOf(-2), String.valueOf(2)}, null);
            }
            // An aggregate without GROUP BY yields one row, so the loop runs once; if more rows
            // came back, the last one would win. Example: two matching records with distances 3000
            // and 5000 give summary[0] = 2 and summary[1] = 8000.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    summary[0] = cursor.getDouble(cursor.getColumnIndex("num"));
                    summary[1] = cursor.getDouble(cursor.getColumnIndex("sumd"));
                    summary[2] = cursor.getDouble(cursor.getColumnIndex("sumt"));
                    summary[3] = cursor.getDouble(cursor.getColumnIndex("sumc"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // The error is only printed; the caller gets whichever slots were filled before it
            // happened.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return summary;
    }

    /**
     * Writes the model's mapped fields to the row whose _id equals model.getId() and returns the
     * number of rows changed, which is 0 when no row has that id. Unlike updateRecordById, it
     * writes the goal columns and does not write gps_type.
     */
    public static int updateRecord(final Context context, final RecordDetailModel model) {
        ContentValues values = new ContentValues();
        values.put("start_time", model.getStartTime());
        values.put("end_time", model.getEndTime());
        values.put("calorie", model.getCalories());
        values.put("lat_offset", model.getLatitudeOffset());
        values.put("lon_offset", model.getLongitudeOffset());
        values.put("distance", model.getDistance());
        values.put("avg_speed", model.getaSpeed());
        values.put("max_speed", model.getMaxSpeed());
        values.put("min_speed", model.getMinSpeed());
        values.put("min_altitude", model.getMinHeight());
        values.put("max_altitude", model.getMaxHeight());
        values.put("status", model.getStatus());
        values.put("server_id", model.getServiceid());
        values.put("last_km_time", model.getLastKmTime());
        values.put("last_pause_time", model.getLastPauseTime());
        values.put("total_pause_time", model.getTotalPauseTime());
        values.put("duration", model.getSportTime());
        values.put("sport_type", model.getSportType());
        // Both branches store the point list size: an empty list gives 0 and twelve points give
        // 12. getRecordPointList() must not return null here, because size() is called on it
        // directly.
        if (model.getRecordPointList().size() == 0) {
            values.put("recordpoints_count", 0);
        } else {
            values.put("recordpoints_count", model.getRecordPointList().size());
        }
        // A server id of -1 marks a record with no server copy and stores 0; any other id stores
        // 1. insertRecord stores -1 for the same case.
        values.put("is_from_server", model.getServiceid() == -1 ? 0 : 1);
        values.put("step_count", model.getStepcount());
        values.put("user_id", model.getUserid());
        values.put("source", model.getSource());
        values.put("device_brand", model.getBrand());

        values.put("brand_link", model.getBrandLink());
        values.put("brand_image", model.getBrandImage());
        values.put("device_type", model.getDeviceType());
        values.put("device_sn", model.getSerialNumber());


        values.put("avg_heart_rate", model.getHeartRateAvg());
        values.put("max_heart_rate", model.getHeartRateMax());
        values.put("min_heart_rate", model.getHeartRateMin());
        values.put("avg_slope", model.getSlopeAvg());
        values.put("state", model.getState());

        values.put("goal_distance", model.getGoalDistance());
        values.put("goal_time", model.getGoalTime());
        values.put("goal_continue", model.getGoalContinue());
        values.put("locationPrivacy", model.getLocationPrivacy());


        Uri uri = RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority"));
        // The update matches only by _id and not by user, so the model's id must be the local row
        // id, not its server id.
        return context.getContentResolver().update(uri, values, "_id = ?",
                new String[]{String.valueOf(model.getId())});
    }

    /**
     * Uses the same column mapping as updateRecord, but the target row comes from the id argument
     * instead of the model's own id. That lets saveRecords write a server model over the local row
     * it matched. It writes gps_type and leaves the goal columns as stored.
     */
    public static int updateRecordById(final Context context, final RecordDetailModel model, final long id) {
        ContentValues values = new ContentValues();
        values.put("start_time", model.getStartTime());
        values.put("end_time", model.getEndTime());
        values.put("calorie", model.getCalories());
        values.put("lat_offset", model.getLatitudeOffset());
        values.put("lon_offset", model.getLongitudeOffset());
        values.put("distance", model.getDistance());
        values.put("avg_speed", model.getaSpeed());
        values.put("max_speed", model.getMaxSpeed());
        values.put("min_speed", model.getMinSpeed());
        values.put("min_altitude", model.getMinHeight());
        values.put("max_altitude", model.getMaxHeight());
        values.put("status", model.getStatus());
        values.put("server_id", model.getServiceid());
        values.put("last_km_time", model.getLastKmTime());
        values.put("last_pause_time", model.getLastPauseTime());
        values.put("total_pause_time", model.getTotalPauseTime());
        values.put("duration", model.getSportTime());
        values.put("sport_type", model.getSportType());
        if (model.getRecordPointList().size() == 0) {
            values.put("recordpoints_count", 0);
        } else {
            values.put("recordpoints_count", model.getRecordPointList().size());
        }
        values.put("is_from_server", model.getServiceid() == -1 ? 0 : 1);
        values.put("step_count", model.getStepcount());
        values.put("user_id", model.getUserid());
        values.put("source", model.getSource());
        values.put("device_brand", model.getBrand());

        values.put("brand_link", model.getBrandLink());
        values.put("brand_image", model.getBrandImage());
        values.put("device_type", model.getDeviceType());
        values.put("device_sn", model.getSerialNumber());


        values.put("avg_heart_rate", model.getHeartRateAvg());
        values.put("max_heart_rate", model.getHeartRateMax());
        values.put("min_heart_rate", model.getHeartRateMin());
        values.put("avg_slope", model.getSlopeAvg());
        values.put("state", model.getState());
        values.put("gps_type", model.getGpsType());
        values.put("locationPrivacy", model.getLocationPrivacy());

        Uri uri = RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority"));
        return context.getContentResolver().update(uri, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Changes only sport_type on the row with the given _id, keeping every other column. Returns
     * the number of rows changed.
     */
    public static int updateSportType(final Context context, int sportType, final long id) {
        ContentValues values = new ContentValues();
        values.put("sport_type", sportType);

        Uri uri = RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority"));
        return context.getContentResolver().update(uri, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Same single-column pattern as updateSportType, applied to locationPrivacy.
     */
    public static int updateLocationPrivacy(final Context context, int locationPrivacy, final long id) {
        ContentValues values = new ContentValues();
        values.put("locationPrivacy", locationPrivacy);

        Uri uri = RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority"));
        return context.getContentResolver().update(uri, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns the smallest server_id stored for the user, read from the first column of the
     * aggregate row. The -1 result comes only from the fallback when no row is returned or the
     * query throws.
     */
    public static int queryMinServerId(Context context, String myUserId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")),
                    new String[]{"min(server_id)"}, "user_id=?", new String[]{myUserId}, null);
            if (cursor.moveToFirst()) {
                int serverId = cursor.getInt(0);

                return serverId;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Inserts a new row from the model and returns its local id, parsed from the last path segment
     * of the Uri the provider returns. Returns -1 when the provider returns null. last_km_time and
     * the goal columns are not written by this method.
     */
    public static long insertRecord(Context context, RecordDetailModel model) {
        ContentValues values = new ContentValues();
        values.put("start_time", model.getStartTime());
        values.put("end_time", model.getEndTime());
        values.put("calorie", model.getCalories());
        values.put("lat_offset", model.getLatitudeOffset());
        values.put("lon_offset", model.getLongitudeOffset());
        values.put("distance", model.getDistance());
        values.put("avg_speed", model.getaSpeed());
        values.put("max_speed", model.getMaxSpeed());
        values.put("min_speed", model.getMinSpeed());
        values.put("min_altitude", model.getMinHeight());
        values.put("max_altitude", model.getMaxHeight());
        values.put("status", model.getStatus());
        values.put("server_id", model.getServiceid());
        values.put("last_pause_time", model.getLastPauseTime());
        values.put("total_pause_time", model.getTotalPauseTime());
        values.put("duration", model.getSportTime());
        values.put("sport_type", model.getSportType());
        // The point count here comes from getLocation(), not getRecordPointList() as in the update
        // methods, and a null location list is stored as 0.
        if (model.getLocation() == null) {
            values.put("recordpoints_count", 0);
        } else {
            values.put("recordpoints_count", model.getLocation().size());
        }
        // A server id of -1 stores -1 here; any other value stores 1.
        values.put("is_from_server", model.getServiceid() == -1 ? -1 : 1);
        values.put("step_count", model.getStepcount());
        values.put("user_id", model.getUserid());
        values.put("source", model.getSource());
        values.put("device_brand", model.getBrand());
        values.put("device_type", model.getDeviceType());
        values.put("device_sn", model.getSerialNumber());
        values.put("brand_link", model.getBrandLink());
        values.put("brand_image", model.getBrandImage());


        values.put("avg_heart_rate", model.getHeartRateAvg());
        values.put("max_heart_rate", model.getHeartRateMax());
        values.put("min_heart_rate", model.getHeartRateMin());
        values.put("avg_slope", model.getSlopeAvg());
        values.put("state", model.getState());
        values.put("gps_type", model.getGpsType());
        values.put("locationPrivacy", model.getLocationPrivacy());

        Uri uri = context.getContentResolver().insert(RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")), values);
        if (uri == null) {
            return -1L;
        }
        return ContentUris.parseId(uri);
    }

    /**
     * Stores the records for the user, updating rows that already exist with the same server id.
     * Returns the smallest server id among the records.
     */
    public static synchronized long saveRecords(Context context, List<RecordDetailModel> records,
                                                String myUserId, int isFromServer) {
        // The list must not be empty, because get(0) throws on an empty list. Seeding with the
        // first record's server id starts the minimum from a real value. Example: server ids 40,
        // 35 and 52 give 35.
        long minServerId = records.get(0).getServiceid();
        for (RecordDetailModel model : records) {

            minServerId = Math.min(minServerId, model.getServiceid());


            // Each model is changed in place before saving. It takes the caller's user id, its
            // status becomes the isFromServer argument, and a sport type of -1 becomes 0. Callers
            // see these changes in their own list afterwards.
            model.setUserid(myUserId);


            model.setStatus(isFromServer);
            if (model.getSportType() == -1) {
                model.setSportType(0);

            }
            // Lookup is by server id and this user, without points. A match is overwritten through
            // its local id; otherwise a new row is inserted. The method is synchronized on the
            // class, so two saveRecords calls never interleave their lookups and inserts.
            RecordDetailModel localRecord = queryByServerIdAndUser(context, model.getServiceid(), myUserId, false);
            if (localRecord != null) {
                updateRecordById(context, model, localRecord.getId());

            } else {


                insertRecord(context, model);

            }
        }

        // The minimum covers every record in the list, whether it was updated or inserted.
        return minServerId;
    }


    /**
     * Stores the records matched by start time and maps each record's former id to its local row id.
     */
    public static LongSparseArray<Long> saveAndMapIds(Context context, List<RecordDetailModel> list, String myUserId) {
        LongSparseArray<Long> map = new LongSparseArray<>();
        for (RecordDetailModel model : list) {
            // The map key is the model's id as received, captured before setId below overwrites it
            // with the local id.
            long serverId = model.getId();
            model.setUserid(myUserId);
            long localId = 0;
            // A row with the same start time for this user counts as the same record. Its id is
            // copied into the model so that updateRecord targets that row.
            RecordDetailModel localRecord = queryByStartTime(context, model.getStartTime(), myUserId, false);
            if (localRecord != null && localRecord.getStartTime() == model.getStartTime()) {
                localId = localRecord.getId();
                model.setId(localRecord.getId());

                updateRecord(context, model);

            } else {

                // insertRecord's return value is not used; the new local id is found by querying
                // the start time again. A failed insert leaves localId at 0. Example: an incoming
                // id 7 inserted as local row 31 maps 7 to 31.
                insertRecord(context, model);
                localRecord = queryByStartTime(context, model.getStartTime(), myUserId, false);
                localId = localRecord == null ? 0 : localRecord.getId();

            }
            // Records whose local id stayed 0 are left out of the map.
            if (localId > 0) {
                map.append(serverId, localId);
            }
        }

        return map;
    }


    /**
     * Returns the user's first row with exactly this start_time, or null when none matches or the
     * query throws. saveAndMapIds uses start time as the record's identity.
     */
    public static RecordDetailModel queryByStartTime(Context context, long startTime, String userId, boolean loadPoints) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")), PROJECTION,
                    "start_time = ? and user_id = ?",
                    new String[]{String.valueOf(startTime), userId}, null);

            return readModel(context, cursor, loadPoints);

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
     * Looks up by server id alone across all users; if several rows share that server id, only the
     * first returned row is used.
     */
    public static RecordDetailModel queryByServerId(Context context, long serverId, boolean loadPoints) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")),
                    PROJECTION, "server_id = ?",
                    new String[]{String.valueOf(serverId)}, null);

            return readModel(context, cursor, loadPoints);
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
     * Same as queryByServerId but limited to one user. saveRecords relies on this lookup to choose
     * between update and insert.
     */
    public static RecordDetailModel queryByServerIdAndUser(Context context, long serverId, String userId, boolean loadPoints) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")),
                    PROJECTION, "server_id = ? and user_id = ?",
                    new String[]{String.valueOf(serverId), userId}, null);

            return readModel(context, cursor, loadPoints);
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
     * Fetches by local _id, the same key every update method matches on.
     */
    public static RecordDetailModel queryById(Context context, long id, boolean loadPoints) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")),
                    PROJECTION, "_id = ?",
                    new String[]{String.valueOf(id)}, null);

            return readModel(context, cursor, loadPoints);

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
     * Only the first row is read and any further rows are ignored; returns null when the cursor
     * has no row. With loadPoints, the record's own id and offsets are passed to
     * RecordPointStore.queryPoints, and its result becomes the point list.
     */
    private static RecordDetailModel readModel(Context context, Cursor cursor, boolean loadPoints) {
        RecordDetailModel recordDetail = null;
        if (cursor.moveToFirst()) {
            recordDetail = readModelFromCursor(cursor);
            if (loadPoints) {
                recordDetail.setRecordPointList(RecordPointStore.queryPoints(context, recordDetail.getId(),
                        recordDetail.getLatitudeOffset(), recordDetail.getLongitudeOffset()));
            }

        }
        return recordDetail;
    }

    /**
     * Reads the row at the cursor's current position without moving the cursor, so the caller must
     * position it first.
     */
    private static RecordDetailModel readModelFromCursor(Cursor cursor) {
        RecordDetailModel record = new RecordDetailModel();
        record.setaSpeed(cursor.getFloat(cursor.getColumnIndex("avg_speed")));
        record.setCalories(cursor.getInt(cursor.getColumnIndex("calorie")));
        record.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
        record.setSportTime(cursor.getLong(cursor.getColumnIndex("duration")));
        record.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
        record.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        record.setLastPauseTime(cursor.getLong(cursor.getColumnIndex("last_pause_time")));
        record.setLatitudeOffset(cursor.getDouble(cursor.getColumnIndex("lat_offset")));
        record.setLongitudeOffset(cursor.getDouble(cursor.getColumnIndex("lon_offset")));
        record.setMaxHeight(cursor.getFloat(cursor.getColumnIndex("max_altitude")));
        record.setMaxSpeed(cursor.getFloat(cursor.getColumnIndex("max_speed")));
        record.setMinHeight(cursor.getFloat(cursor.getColumnIndex("min_altitude")));
        record.setMinSpeed(cursor.getFloat(cursor.getColumnIndex("min_speed")));
        record.setServiceid(cursor.getLong(cursor.getColumnIndex("server_id")));
        record.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
        record.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        record.setStepcount(cursor.getInt(cursor.getColumnIndex("step_count")));
        record.setTotalPauseTime(cursor.getLong(cursor.getColumnIndex("total_pause_time")));
        record.setSportType(cursor.getInt(cursor.getColumnIndex("sport_type")));
        record.setUserid(cursor.getString(cursor.getColumnIndex("user_id")));
        record.setLastKmTime(cursor.getLong(cursor.getColumnIndex("last_km_time")));
        record.setSource(cursor.getInt(cursor.getColumnIndex("source")));
        record.setBrand(cursor.getString(cursor.getColumnIndex("device_brand")));
        record.setDeviceType(cursor.getString(cursor.getColumnIndex("device_type")));
        record.setSerialNumber(cursor.getString(cursor.getColumnIndex("device_sn")));
        record.setBrandLink(cursor.getString(cursor.getColumnIndex("brand_link")));
        record.setBrandImage(cursor.getString(cursor.getColumnIndex("brand_image")));

        record.setHeartRateAvg(cursor.getInt(cursor.getColumnIndex("avg_heart_rate")));
        record.setHeartRateMax(cursor.getInt(cursor.getColumnIndex("max_heart_rate")));
        record.setHeartRateMin(cursor.getInt(cursor.getColumnIndex("min_heart_rate")));
        record.setSlopeAvg(cursor.getInt(cursor.getColumnIndex("avg_slope")));
        record.setState(cursor.getInt(cursor.getColumnIndex("state")));
        record.setGpsType(cursor.getInt(cursor.getColumnIndex("gps_type")));
        record.setLocationPrivacy( cursor.getInt(cursor.getColumnIndex("locationPrivacy")));

        return record;
    }

    /**
     * Returns the user's records, excluding status 2 and -2, whose distance is at least 200,
     * newest start time first. The list is empty when nothing matches or the query fails.
     */
    public static ArrayList<RecordDetailModel> queryValidRecords(Context context, String userId) {
        Cursor cursor = null;
        ArrayList<RecordDetailModel> list = new ArrayList<RecordDetailModel>();
        try {
            cursor = context.getContentResolver().query(
                    RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")),
                    PROJECTION, "user_id = ? and (status <> ? and status <> ? ) and distance >= ? ",
                    new String[]{userId, String.valueOf(2), String.valueOf(-2), String.valueOf(200)},
                    "start_time DESC");

            // readList also closes the cursor it is given.
            list = readList(context, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Like queryValidRecords, but for one sport type and without the distance limit.
     */
    public static ArrayList<RecordDetailModel> queryRecordsBySportType(Context context, String userId, int sportType) {
        Cursor cursor = null;
        ArrayList<RecordDetailModel> list = new ArrayList<RecordDetailModel>();
        try {
            cursor = context.getContentResolver().query(
                    RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")),
                    PROJECTION, "user_id = ? and sport_type = ? and (status<>? and status<>?  )",
                    new String[]{userId, String.valueOf(sportType), String.valueOf(2), String.valueOf(-2)},
                    "start_time DESC");

            list = readList(context, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Builds one model per row, in cursor order, using the RecordDetailModel cursor constructor.
     * If an exception occurs partway, the rows read so far are returned.
     */
    private static ArrayList<RecordDetailModel> readList(Context context, Cursor cursor) {
        ArrayList<RecordDetailModel> list = new ArrayList<RecordDetailModel>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    RecordDetailModel model = new RecordDetailModel(cursor);
                    list.add(model);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Only status -1 or 0 qualifies, together with distance of at least 200 and duration of at
     * least 60. queryValidRecords, by contrast, excludes by status. Results come oldest first. The
     * distance and duration limits are written into the SQL rather than bound as arguments.
     */
    public static ArrayList<RecordDetailModel> queryQualifiedRecords(Context context, String userId, boolean loadPoints) {
        Cursor cursor = null;
        ArrayList<RecordDetailModel> list = new ArrayList<RecordDetailModel>();
        try {
            cursor = context.getContentResolver().query(
                    RecordDetailsUri.buildUri(ConfigLoader.getProperty(context, "obrinor.authority")),
                    PROJECTION,
                    "user_id = ? and (status = ? or status = ? )and distance>= 200 and duration>=60",
                    new String[]{userId, String.valueOf(-1), String.valueOf(0)},
                    "start_time ASC");

            list = readListWithPoints(context, cursor, loadPoints);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reads every row into a model; when isLoadPoints is set, it also reads that record's points
     * through RecordPointStore.queryCursor. At most one point cursor is open at a time, and the
     * last one is closed in the finally block along with the record cursor.
     */
    private static ArrayList<RecordDetailModel> readListWithPoints(Context context, Cursor cursor, boolean isLoadPoints) {
        ArrayList<RecordDetailModel> list = new ArrayList<RecordDetailModel>();
        Cursor pointCursor = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    RecordDetailModel model = new RecordDetailModel(cursor);
                    if (isLoadPoints) {
                        // A fresh list per record, so a record with no points gets an empty list
                        // and never the previous record's points.
                        ArrayList<RecordDetailPoint> points = new ArrayList<RecordDetailPoint>();
                        // release the previous record's point cursor before opening the next one
                        if (pointCursor != null) {
                            pointCursor.close();
                        }
                        // Called with the local record id. moveToFirst is called directly on the
                        // result, so a null cursor ends the whole read through the catch block.
                        pointCursor = RecordPointStore.queryCursor(context, model.getId());
                        if (pointCursor.moveToFirst()) {
                            do {
                                RecordDetailPoint point = new RecordDetailPoint();
                                point.setRecordDetailId(pointCursor.getLong(pointCursor
                                        .getColumnIndex("recorddetail_id")));
                                point.setAccuracy(pointCursor.getFloat(pointCursor
                                        .getColumnIndex("accuracy")));
                                point.setAltitude(pointCursor.getDouble(pointCursor
                                        .getColumnIndex("altitude")));
                                point.setDistance(pointCursor.getFloat(pointCursor
                                        .getColumnIndex("distance")));
                                point.setId(pointCursor.getLong(pointCursor
                                        .getColumnIndex("_id")));
                                point.setLatitude(pointCursor.getDouble(pointCursor
                                        .getColumnIndex("latitude")));
                                point.setLongitude(pointCursor.getDouble(pointCursor
                                        .getColumnIndex("longitude")));
                                // The offsets come from the parent record, not from the point row.
                                point.setLatitudeOffset(model.getLatitudeOffset());
                                point.setLongitudeOffset(model.getLongitudeOffset());
                                point.setSpeed(pointCursor.getFloat(pointCursor
                                        .getColumnIndex("speed")));
                                point.setUsedTime(pointCursor.getLong(pointCursor
                                        .getColumnIndex("used_time")));
                                point.setTime(pointCursor.getLong(pointCursor
                                        .getColumnIndex("time")));
                                point.setHeartRate(pointCursor.getInt(pointCursor.getColumnIndex("heart_rate")));
                                point.setInterruptType(pointCursor.getInt(pointCursor.getColumnIndex("interrupt_type")));
                                point.setSlope(pointCursor.getInt(pointCursor.getColumnIndex("slope")));
                                points.add(point);
                            } while (pointCursor.moveToNext());
                        }

                        model.setRecordPointList(points);
                    }
                    list.add(model);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception ends the loop; records already added are returned, and the record being
            // read is dropped.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (pointCursor != null) {
                pointCursor.close();
            }
        }
        return list;
    }
}

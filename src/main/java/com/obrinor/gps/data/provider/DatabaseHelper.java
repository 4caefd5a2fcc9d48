/*
 * Creates and upgrades the SQLite schema behind the provider. It holds record_details for workout
 * records, record_points for their track points, chat_friends, and record_best, which refers to
 * record_details. onCreate builds all four tables in their latest form. onUpgrade runs a chain of
 * steps that each check tableExists or columnExists first, so they only create what is absent.
 * Upgrades from version 6 or lower also copy rows from the legacy recorddetail and recordpoints
 * tables into the new ones. The column-adding steps each run in their own transaction and print,
 * rather than rethrow, any SQLException.
 */
package com.obrinor.gps.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrinor.common.utils.LogUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this version with the one stored in the file. A new file gets
     * onCreate, and a file with a lower version gets onUpgrade with both numbers.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Builds every table at its latest shape, so all columns that later upgrade steps add with
     * ALTER TABLE are already present; if those steps run later, columnExists finds the columns
     * and they change nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // These DEFAULT clauses match the ones in addGoalColumns and addLocationPrivacyColumn.
            // Rows inserted without these values read 0 whether the table came from onCreate or
            // from an upgrade.
            db.execSQL("CREATE TABLE record_details (_id INTEGER PRIMARY KEY AUTOINCREMENT,start_time INTEGER,end_time INTEGER,calorie INTEGER,lat_offset DOUBLE,lon_offset DOUBLE,distance REAL,avg_speed REAL,max_speed REAL,min_speed REAL,min_altitude DOUBLE,max_altitude DOUBLE,status INTEGER,server_id INTEGER,last_pause_time INTEGER,total_pause_time INTEGER,duration INTEGER,sport_type INTEGER,recordpoints_count INTEGER,last_km_time INTEGER,is_from_server INTEGER,source INTEGER,device_brand TEXT,device_type TEXT,device_sn TEXT,brand_link TEXT,brand_image TEXT,avg_heart_rate INTEGER,max_heart_rate INTEGER,min_heart_rate INTEGER,avg_slope INTEGER,step_count INTEGER,state INTEGER,gps_type INTEGER,goal_distance REAL DEFAULT 0.0,goal_time INTEGER DEFAULT 0,goal_continue INTEGER DEFAULT 0,locationPrivacy INTEGER DEFAULT 0,user_id TEXT);");
            db.execSQL("CREATE TABLE record_points (_id INTEGER PRIMARY KEY AUTOINCREMENT,recorddetail_id INTEGER,latitude DOUBLE,longitude DOUBLE,altitude DOUBLE,speed REAL,accuracy REAL,distance REAL,time INTEGER,heart_rate INTEGER,slope INTEGER,used_time INTEGER,interrupt_type INTEGER,FOREIGN KEY(recorddetail_id) REFERENCES record_details(_id));");
            db.execSQL("CREATE TABLE chat_friends(_id INTEGER PRIMARY KEY AUTOINCREMENT,sex INTEGER,index_ INTEGER,nickName TEXT,uName TEXT,pic TEXT,recent_time REAL,zone TEXT,content TEXT);");
            // Created after record_details, which its foreign key names; its columns use
            // camel-case names such as recorddetailId and userId, unlike record_details.
            db.execSQL("CREATE TABLE record_best (_id INTEGER PRIMARY KEY AUTOINCREMENT,recorddetailId INTEGER, userId TEXT,sportType INTEGER,source INTEGER,threeKm INTEGER, fiveKm INTEGER, tenKm INTEGER, fifteenKm INTEGER, twentyKm INTEGER, marathonHalf INTEGER, marathon INTEGER, fiftyKm INTEGER, hundredKm INTEGER, FOREIGN KEY(recorddetailId) REFERENCES record_details(_id));");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates record_details and record_points if they are missing, then fills them from the
     * legacy recorddetail and recordpoints tables. A table that already existed is never refilled,
     * so running this again does not duplicate rows. Nothing is copied unless both legacy tables
     * exist.
     */
    private void migrateRecordTables(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        // Captured before the CREATE below, because afterwards tableExists would report true and
        // the copy step could no longer tell a fresh table from one that already held data.
        boolean recordDetailsNotExists = !tableExists(db, "record_details");
        if (recordDetailsNotExists) {
            db.execSQL("CREATE TABLE record_details (_id INTEGER PRIMARY KEY AUTOINCREMENT,start_time INTEGER,end_time INTEGER,calorie INTEGER,lat_offset DOUBLE,lon_offset DOUBLE,distance REAL,avg_speed REAL,max_speed REAL,min_speed REAL,min_altitude DOUBLE,max_altitude DOUBLE,status INTEGER,server_id INTEGER,last_pause_time INTEGER,total_pause_time INTEGER,duration INTEGER,sport_type INTEGER,recordpoints_count INTEGER,last_km_time INTEGER,is_from_server INTEGER,source INTEGER,device_brand TEXT,device_type TEXT,device_sn TEXT,brand_link TEXT,brand_image TEXT,avg_heart_rate INTEGER,max_heart_rate INTEGER,min_heart_rate INTEGER,avg_slope INTEGER,step_count INTEGER,state INTEGER,gps_type INTEGER,goal_distance REAL DEFAULT 0.0,goal_time INTEGER DEFAULT 0,goal_continue INTEGER DEFAULT 0,locationPrivacy INTEGER DEFAULT 0,user_id TEXT);");
        }
        boolean recordPointsNotExists = !tableExists(db, "record_points");
        if (recordPointsNotExists) {
            db.execSQL("CREATE TABLE record_points (_id INTEGER PRIMARY KEY AUTOINCREMENT,recorddetail_id INTEGER,latitude DOUBLE,longitude DOUBLE,altitude DOUBLE,speed REAL,accuracy REAL,distance REAL,time INTEGER,heart_rate INTEGER,slope INTEGER,used_time INTEGER,interrupt_type INTEGER,FOREIGN KEY(recorddetail_id) REFERENCES record_details(_id));");
        }
        boolean recordDetailNotExists = !tableExists(db, "recorddetail");
        boolean recordPointNotExists = !tableExists(db, "recordpoints");
        // Example: a database with recorddetail but no recordpoints returns here with the new
        // empty tables in place and no rows moved.
        if (recordDetailNotExists || recordPointNotExists)
            return;

        // Both copies share one transaction, so a failing statement leaves neither table partly
        // filled; the exception is printed and the method returns normally.
        db.beginTransaction();
        try {
            if (recordDetailsNotExists) {
                //表record_details刚刚创建，需要迁移旧的数据
                String copyDetailDataSql = "insert into record_details(_id,start_time,end_time,calorie,lat_offset,lon_offset,distance,"
                        + "avg_speed,max_speed,min_speed,min_altitude,max_altitude,status,server_id,last_pause_time,total_pause_time,"
                        + "duration,sport_type,recordpoints_count,last_km_time,is_from_server,step_count,user_id)"
                        + " select _id,start_time,end_time,calorie,lat_offset,lon_offset,distance,"
                        + "avg_speed,max_speed,min_speed,min_altitude,max_altitude,status,server_id,last_pause_time,total_pause_time,"
                        + "duration,sport_type,recordpoints_count,last_km_time,is_from_server,step_count,user_id"
                        + " from recorddetail  where recorddetail.server_id < 1;";
                // _id values are copied unchanged so that recorddetail_id in the copied points
                // still refers to the same detail rows. Only rows with server_id < 1 are taken; a
                // NULL server_id does not satisfy the comparison and is left behind too. Columns
                // not listed, such as source and the device fields, stay NULL, and the goal and
                // privacy columns take their default of 0.
                db.execSQL(copyDetailDataSql);

            }
            if (recordPointsNotExists) {
                //表record_points刚刚创建，需要迁移旧的数据
                String copyPointDataSql = "insert into record_points(recorddetail_id,latitude,longitude,altitude,speed,accuracy,"
                        + "distance,time,used_time)"
                        + " select recorddetail_id,latitude,longitude,altitude,speed,accuracy,distance,time,used_time"
                        + " from recordpoints where recorddetail_id in (select _id from recorddetail where recorddetail.server_id < 1);";
                // Point _id values are not copied, so record_points assigns new ones; the subquery
                // repeats the server_id < 1 filter so only points whose detail row was moved are
                // taken.
                db.execSQL(copyPointDataSql);
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Uses the same statement as onCreate; there is no try block here, so a SQLException
     * propagates out of onUpgrade.
     */
    private void createChatFriendsTable(SQLiteDatabase db) {
        if (!tableExists(db, "chat_friends")) {
            db.execSQL("CREATE TABLE chat_friends(_id INTEGER PRIMARY KEY AUTOINCREMENT,sex INTEGER,index_ INTEGER,nickName TEXT,uName TEXT,pic TEXT,recent_time REAL,zone TEXT,content TEXT);");
        }
    }

    /**
     * Adds each missing device and heart-rate column to record_details, and heart_rate and slope
     * to record_points. Each column is checked on its own, so a database that has some of them
     * only gets the rest. Tables that migrateRecordTables has just created already have every
     * column, so nothing is added to them.
     */
    private void addDeviceColumns(SQLiteDatabase db) {

        try {
            // If one ALTER throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back the earlier ALTERs in this block as well.
            db.beginTransaction();
            boolean bExists = columnExists(db, "record_details", "source");
            if (!bExists) {
                //数据来源
                db.execSQL("ALTER TABLE record_details ADD COLUMN source INTEGER");
            }
            bExists = columnExists(db, "record_details", "device_brand");
            if (!bExists) {
                //设备品牌
                db.execSQL("ALTER TABLE record_details ADD COLUMN device_brand TEXT");
            }
            bExists = columnExists(db, "record_details", "device_type");
            if (!bExists) {
                //设备型号
                db.execSQL("ALTER TABLE record_details ADD COLUMN device_type TEXT");
            }
            bExists = columnExists(db, "record_details", "brand_link");
            if (!bExists) {
                //品牌连接
                db.execSQL("ALTER TABLE record_details ADD COLUMN brand_link TEXT");
            }
            bExists = columnExists(db, "record_details", "brand_image");
            if (!bExists) {
                //品牌图片
                db.execSQL("ALTER TABLE record_details ADD COLUMN brand_image TEXT");
            }
            bExists = columnExists(db, "record_details", "device_sn");
            if (!bExists) {
                //设备sn码
                db.execSQL("ALTER TABLE record_details ADD COLUMN device_sn TEXT");
            }
            bExists = columnExists(db, "record_details", "avg_heart_rate");
            if (!bExists) {
                //平均心跳频率
                db.execSQL("ALTER TABLE record_details ADD COLUMN avg_heart_rate INTEGER");
            }
            bExists = columnExists(db, "record_details", "max_heart_rate");
            if (!bExists) {
                //最大心跳频率
                db.execSQL("ALTER TABLE record_details ADD COLUMN max_heart_rate INTEGER");
            }
            bExists = columnExists(db, "record_details", "min_heart_rate");
            if (!bExists) {
                //最小心跳频率
                db.execSQL("ALTER TABLE record_details ADD COLUMN min_heart_rate INTEGER");
            }
            bExists = columnExists(db, "record_details", "avg_slope");
            if (!bExists) {
                //平均坡度
                db.execSQL("ALTER TABLE record_details ADD COLUMN avg_slope INTEGER");
            }
            bExists = columnExists(db, "record_points", "heart_rate");
            if (!bExists) {
                //心跳频率
                db.execSQL("ALTER TABLE record_points ADD COLUMN heart_rate  INTEGER");
            }
            bExists = columnExists(db, "record_points", "slope");
            if (!bExists) {
                //坡度
                db.execSQL("ALTER TABLE record_points ADD COLUMN slope  INTEGER");
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }

    }

    /**
     * Adds interrupt_type to record_points in its own transaction; an error is printed and the
     * upgrade goes on with the next step.
     */
    private void addInterruptTypeColumn(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            boolean bExists = columnExists(db, "record_points", "interrupt_type");
            if (!bExists) {
                //中断类型
                db.execSQL("ALTER TABLE record_points ADD COLUMN interrupt_type INTEGER");
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Same pattern as addInterruptTypeColumn, for the state column of record_details.
     */
    private void addStateColumn(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            boolean bExists = columnExists(db, "record_details", "state");
            if (!bExists) {
                //当前记录的状态
                db.execSQL("ALTER TABLE record_details ADD COLUMN state INTEGER");
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Same pattern for gps_type; onUpgrade runs it right after addGoalColumns when upgrading to
     * version 11 or later.
     */
    private void addGpsTypeColumn(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            boolean bExists = columnExists(db, "record_details", "gps_type");
            if (!bExists) {
                // 跑步过程中使用的GPS模式
                db.execSQL("ALTER TABLE record_details ADD COLUMN gps_type INTEGER");
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }


    /**
     * With DEFAULT 0, rows that already exist read 0 after the ALTER without a separate UPDATE.
     * The second log line is written only if nothing threw before it.
     */
    private void addLocationPrivacyColumn(SQLiteDatabase db) {
        try {
            LogUtils.log("SqlHelper", "addRecordPrivacyColumn>>>添加记录隐私状态字段");
            db.beginTransaction();
            boolean bExists = columnExists(db, "record_details", "locationPrivacy");
            if (!bExists) {
                //位置隐私状态
                db.execSQL("ALTER TABLE record_details ADD COLUMN locationPrivacy INTEGER DEFAULT 0");
            }
            db.setTransactionSuccessful();
            LogUtils.log("SqlHelper", "addRecordPrivacyColumn>>>添加记录隐私状态字段成功！");
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * All three goal columns are added in one transaction, each with a default, so existing rows
     * read 0 or 0.0.
     */
    private void addGoalColumns(SQLiteDatabase db) {
        try {
            LogUtils.log("SqlHelper", "addRecordGoalColumn>>>添加记录运动目标字段");
            db.beginTransaction();
            boolean bExists = columnExists(db, "record_details", "goal_distance");
            if (!bExists) {
                // 公里数目标
                db.execSQL("ALTER TABLE record_details ADD COLUMN goal_distance REAL DEFAULT 0.0");
            }
            bExists = columnExists(db, "record_details", "goal_time");
            if (!bExists) {
                // 时间目标
                db.execSQL("ALTER TABLE record_details ADD COLUMN goal_time INTEGER DEFAULT 0");
            }
            bExists = columnExists(db, "record_details", "goal_continue");
            if (!bExists) {
                // 连续目标
                db.execSQL("ALTER TABLE record_details ADD COLUMN goal_continue INTEGER DEFAULT 0");
            }
            db.setTransactionSuccessful();
            LogUtils.log("SqlHelper", "addRecordGoalColumn>>>添加记录运动目标字段成功！");
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * 个人最好成绩数据表
     */
    private void createRecordBestTable(SQLiteDatabase db) {
        // The existence check lets every upgrade to version 8 or later call this without failing
        // on a table that is already there.
        if (!tableExists(db, "record_best")) {
            db.execSQL("CREATE TABLE record_best (_id INTEGER PRIMARY KEY AUTOINCREMENT,recorddetailId INTEGER, userId TEXT,sportType INTEGER,source INTEGER,threeKm INTEGER, fiveKm INTEGER, tenKm INTEGER, fifteenKm INTEGER, twentyKm INTEGER, marathonHalf INTEGER, marathon INTEGER, fiftyKm INTEGER, hundredKm INTEGER, FOREIGN KEY(recorddetailId) REFERENCES record_details(_id));");
        }
    }


    /**
     * Counts sqlite_master entries of type 'table' whose name equals the trimmed tableName, and
     * returns true for any count above zero. A null name, an empty cursor or a failing query all
     * give false. The cursor is closed in every case.
     */
    public boolean tableExists(SQLiteDatabase database, String tableName) {
        Cursor c = null;
        boolean result = false;
        if (tableName != null) {
            try {
                c = database.rawQuery("select count(*) as c from Sqlite_master  where type ='table' and name ='" + tableName.trim() + "' ", null);
                if (c.moveToNext()) {
                    if (c.getInt(0) > 0) {
                        result = true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return result;
    }

    /**
     * SELECT * with LIMIT 0 returns no rows but still carries the table's column names, and
     * getColumnIndex gives -1 when colname is not among them. If the table is missing, the query
     * throws and the result is false.
     */
    boolean columnExists(SQLiteDatabase db, String tablename, String colname) {
        boolean exists = false;
        Cursor cursor = null;
        String sql = "SELECT * FROM " + tablename + " LIMIT 0";
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && (cursor.getColumnIndex(colname) != -1)) {
                exists = true;
            }
        } catch (Exception e) {
            // 查询失败时视为字段不存在
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return exists;
    }

    /**
     * Only databases at version 6 or lower get the migration and device columns. Each later step
     * is keyed on newVersion alone, so it runs on every upgrade that reaches that version and
     * relies on its own existence checks. Example: 9 to 11 runs every step from
     * createChatFriendsTable through addGpsTypeColumn; steps whose table or column is already
     * there change nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            if (oldVersion <= 6) {
                // Runs first because addDeviceColumns alters record_details and record_points,
                // which this may have just created.
                migrateRecordTables(db);

                addDeviceColumns(db);
            }

            if (newVersion >= 7)
                createChatFriendsTable(db);

            if (newVersion >= 8) {
                addInterruptTypeColumn(db);

                //创建个人最好成绩表
                createRecordBestTable(db);
            }
            if (newVersion >= 9) {
                addStateColumn(db);
            }
            if (newVersion >= 10) {
                addLocationPrivacyColumn(db);
            }
            if (newVersion >= 11) {
                addGoalColumns(db);

                addGpsTypeColumn(db);
            }

        }
    }


}

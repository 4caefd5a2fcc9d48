/*
 * Holds one sport record's summary, including times, speeds, altitudes, heart rate, goals, device
 * source, sync flags and an optional list of track points. It is built in one of five ways: for a
 * named user with zeroed values and empty lists, bare, copied from another model, read from a
 * positioned database cursor row, or from a ranked friend entry. Track points are not read by any
 * constructor; `getRecordPointList` loads them once from `RecordPointStore` by `id` and caches the
 * list. `getDataStrings` and `toString` dump fields as text without touching the store, and
 * `clone` gives a shallow copy.
 */
package com.obrinor.gps.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.obrinor.common.utils.DateUtil;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.data.store.RecordPointStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both interfaces are in play. `clone` relies on `Cloneable`, and `serialVersionUID` governs
 * `Serializable` compatibility. List fields are shared, not copied, by `clone`.
 */
public class RecordDetailModel implements Serializable,Cloneable {
    /**
     * Keep this value fixed, because changing it makes instances serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 100001l;
    /**
     * Codes stored in `source` are not contiguous: 1, 2, 3, 5, 6 and 12. Compare against the
     * constants rather than testing ranges.
     */
    public static final int SOURCE_GPS_IOS = 1;//本软件采点（ios）
    public static final int SOURCE_GPS_ANDROID = 2;//本软件采点(安卓)
    public static final int SOURCE_GPS_WP = 3;//其他软件同步
    public static final int SOURCE_TREADMILL = 5;
    public static final int SOURCE_WATCH = 6;//手表同步
    public static final int SOURCE_GARMIN = 12;//佳明同步

    /**
     * Local row id, read from the `_id` column. `getRecordPointList` uses it as the key when it
     * queries the store for points.
     */
    private long id;
    private long startTime;
    private long endTime;
    private int sportType;
    /**
     * Live value only. It is not filled by the copy or cursor constructors, so it resets to 0
     * there.
     */
    private float currentSpeed=0.0f;
    private float aSpeed=0.0f;
    private float maxSpeed=0.0f;
    private float minSpeed=0.0f;
    private double maxHeight=0.0;
    private double minHeight=0.0;

    private double longitudeOffset;
    private double latitudeOffset;
    private int calories;
    private float distance=0.0f;
    private float monthDistance=0.0f;//本月跑步总距离（只有当获取本月切记录才有用）
    private double currentAltitude=0.0;
    /**
     * Read from the `duration` column, and separate from `totalPauseTime`.
     */
    private long sportTime;
    private int source;
    private String brand;//手表型号
    private String brandLink;
    private String brandImage;

    private String deviceType;//手表的设备类型
    private String serialNumber;
    private int heartRateAvg;
    private int heartRateMax;
    private int heartRateMin;

    private int slopeAvg;
    private int down;
    private int rise;
    private float goalDistance;
    private long goalTime;
    private int goalContinue;//阶段目标的id
    /**
     * Counted by `getDataStrings` as the local point count. Only the user-id constructor creates
     * it; every other constructor leaves it null.
     */
    private List<String> location;
    /**
     * Set false explicitly only by the ranked-friend constructor. Otherwise it keeps its default
     * and is never copied.
     */
    private boolean isHistoryLabel=false;
    private String userid;
    private long lastPauseTime;//当前暂停开始的时间
    private float lastKmTime;//计算前半段的
    private long totalPauseTime;//总共暂停的时间
    /**
     * The user-id constructor sets this to -1. The ranked-friend constructor takes the friend
     * entry's id.
     */
    private long serviceid;//网络存储的id
    /**
     * The two negative codes equal `STATE_NOT_FINISHED` and `STATE_PAUSED`, but the other codes
     * here differ from the `STATE_` constants. This field and `state` are separate.
     */
    private int status=-1;//具体看跑步记录的状态，-1未完成，1 结束成功，2 服务器不存在，-2 暂停，
    private int stepcount = 0;//计步
    /**
     * A null value means the points have not been loaded yet. `getRecordPointList` fills it on
     * first call, so read it through the getter and not directly.
     */
    private List<RecordDetailPoint> recordPointList;
    /**
     * Public and settable directly. It is also never filled by any constructor.
     */
    public List<TreadMillPointModel> treadmillItems;
    /**
     * Public free-form text that only `toString` prints.
     */
    public String exception;
    /**
     * 0 for a new user record, and forced to 1 for any record read from a cursor. The copy
     * constructor carries it over.
     */
    private int syncPhoneFlag=0;
    /**
     * Stored independently of the point list's size. No constructor sets it, and the copy
     * constructor does not copy it.
     */
    private int pointCount;
    /**
     * Starts as `STATE_NOT_SYNC`. The cursor and copy constructors overwrite it.
     */
    private int state = STATE_NOT_SYNC;
    private int gpsType;
    /**
     * The copy and cursor constructors carry this; the ranked-friend constructor leaves it at 0.
     */
    private int locationPrivacy=0;//0公开，非0保密


    /**
     * Values held by `state`. The two negative ones share numbers with the matching `status`
     * codes.
     */
    public static final int STATE_NOT_SYNC = 0;
    public static final int STATE_SYNCED = 1;
    public static final int STATE_TO_DELETE = 2;
    public static final int STATE_NOT_FINISHED = -1;
    public static final int STATE_PAUSED = -2;

    /**
     * The constructor for a new record. It zeroes the stats, sets `serviceid` to -1 and `status`
     * to -1, and gives non-null empty lists. Because the point list is non-null,
     * `getRecordPointList` will never query the store for this instance unless
     * `setRecordPointList(null)` is called.
     */
    public RecordDetailModel(String userid) {
        endTime=0;
        calories=0;
        latitudeOffset=0;
        longitudeOffset=0;
        distance=0.0f;
        aSpeed=0.0f;
        maxSpeed=0.0f;
        minSpeed=0.0f;
        minHeight=0.0;
        maxHeight=0.0;
        status=-1;
        serviceid=-1;
        lastPauseTime=0;
        totalPauseTime=0;
        sportTime=0;
        recordPointList=new ArrayList<>();
        location=new ArrayList<>();
        stepcount = 0;
        // `TextUtils.isEmpty` treats both null and "" as empty. For example, passing null stores
        // "111111", while "42" is kept as is.
        this.userid=TextUtils.isEmpty(userid)? "111111":userid;
        syncPhoneFlag = 0;
    }

    /**
     * The bare constructor relies only on field initializers. `status` is -1, `state` is
     * `STATE_NOT_SYNC`, `serviceid` is 0 and `recordPointList` is null. A later
     * `getRecordPointList` call therefore queries the store with `id` 0 unless `setId` runs first.
     */
    public RecordDetailModel() {
    }

    /**
     * Copies scalar and string fields through the source's getters. It does not copy
     * `currentSpeed`, `monthDistance`, `currentAltitude`, `down`, `rise`, `goalContinue`,
     * `location`, `isHistoryLabel`, `pointCount`, `treadmillItems`, `exception` or the point list.
     * The new `recordPointList` is null, so this copy loads its own points from the store by the
     * copied `id` when first asked.
     */
    public RecordDetailModel(RecordDetailModel m){
        aSpeed = m.getaSpeed();
        calories = m.getCalories();
        distance = m.getDistance();
        sportTime = m.getSportTime();
        endTime = m.getEndTime();
        id = m.getId();
        lastPauseTime = m.getLastPauseTime();
        latitudeOffset = m.getLatitudeOffset();
        longitudeOffset = m.getLongitudeOffset();
        maxHeight = m.getMaxHeight();
        maxSpeed = m.getMaxSpeed();
        minHeight = m.getMinHeight();
        minSpeed = m.getMinSpeed();
        serviceid = m.getServiceid();
        startTime = m.getStartTime();
        status = m.getStatus();
        stepcount = m.getStepcount();
        totalPauseTime = m.getTotalPauseTime();
        sportType = m.getSportType();
        userid =m.getUserid();
        lastKmTime = m.getLastKmTime();
        source = m.getSource();
        brand = m.getBrand();
        brandLink= m.getBrandLink();
        brandImage = m.getBrandImage();
        deviceType = m.getDeviceType();
        serialNumber = m.getSerialNumber();
        heartRateAvg = m.getHeartRateAvg();
        heartRateMax= m.getHeartRateMax();
        heartRateMin = m.getHeartRateMin();
        slopeAvg = m.getSlopeAvg();
        state = m.getState();
        gpsType=m.getGpsType();
        locationPrivacy = m.getLocationPrivacy();
        syncPhoneFlag = m.getSyncPhoneFlag();
        goalDistance=m.getGoalDistance();
        goalTime=m.getGoalTime();
    }
    /**
     * The cursor must already be positioned on a row and must expose every column named below.
     * Values are read by column name, so column order does not matter.
     */
    public RecordDetailModel(Cursor cursor){
        aSpeed = cursor.getFloat(cursor.getColumnIndex("avg_speed"));
        calories = cursor.getInt(cursor.getColumnIndex("calorie"));
        distance = cursor.getFloat(cursor.getColumnIndex("distance"));
        sportTime = cursor.getLong(cursor.getColumnIndex("duration"));
        endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        lastPauseTime = cursor.getLong(cursor.getColumnIndex("last_pause_time"));
        latitudeOffset = cursor.getDouble(cursor.getColumnIndex("lat_offset"));
        longitudeOffset = cursor.getDouble(cursor.getColumnIndex("lon_offset"));
        // Altitudes are read with `getFloat`, so the double fields carry only float precision.
        maxHeight = cursor.getFloat(cursor.getColumnIndex("max_altitude"));
        maxSpeed = cursor.getFloat(cursor.getColumnIndex("max_speed"));
        minHeight = cursor.getFloat(cursor.getColumnIndex("min_altitude"));
        minSpeed = cursor.getFloat(cursor.getColumnIndex("min_speed"));
        serviceid = cursor.getLong(cursor.getColumnIndex("server_id"));
        startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        stepcount = cursor.getInt(cursor.getColumnIndex("step_count"));
        totalPauseTime = cursor.getLong(cursor.getColumnIndex("total_pause_time"));
        sportType = cursor.getInt(cursor.getColumnIndex("sport_type"));
        userid =cursor.getString(cursor.getColumnIndex("user_id"));
        // The column is read as a long and then stored in a float field, which is a widening
        // conversion.
        lastKmTime = cursor.getLong(cursor.getColumnIndex("last_km_time"));
        source = cursor.getInt(cursor.getColumnIndex("source"));
        brand = cursor.getString(cursor.getColumnIndex("device_brand"));
        brandLink= cursor.getString(cursor.getColumnIndex("brand_link"));
        brandImage = cursor.getString(cursor.getColumnIndex("brand_image"));
        deviceType = cursor.getString(cursor.getColumnIndex("device_type"));
        serialNumber = cursor.getString(cursor.getColumnIndex("device_sn"));
        heartRateAvg = cursor.getInt(cursor.getColumnIndex("avg_heart_rate"));
        heartRateMax= cursor.getInt(cursor.getColumnIndex("max_heart_rate"));
        heartRateMin = cursor.getInt(cursor.getColumnIndex("min_heart_rate"));
        slopeAvg = cursor.getInt(cursor.getColumnIndex("avg_slope"));
        state = cursor.getInt(cursor.getColumnIndex("state"));
        gpsType=cursor.getInt(cursor.getColumnIndex("gps_type"));
        locationPrivacy = cursor.getInt(cursor.getColumnIndex("locationPrivacy"));
        goalDistance =cursor.getFloat(cursor.getColumnIndex("goal_distance"));
        goalTime=cursor.getLong(cursor.getColumnIndex("goal_time"));
        goalContinue=cursor.getInt(cursor.getColumnIndex("goal_continue"));
        // Marks every row-backed record with 1, whatever the row holds. New records created with a
        // user id start at 0.
        syncPhoneFlag = 1;
    }

    /**
     * Builds a display-only record from a ranked friend entry. `status` is 1, a finished record
     * per the status comment, and `serviceid` takes the entry's id. `id` stays 0, so a later
     * `getRecordPointList` queries the store with id 0.
     */
    public RecordDetailModel(RankFriendModel.RankFriend f) {
        status = 1;
        // The cast to int drops any fractional calories; for example, 123.9 becomes 123.
        calories = (int) f.getCalories();
        serviceid = f.getId();
        distance = f.getDistance();
        // The cast truncates toward zero, so a start time of 1500.7 is stored as 1500.
        startTime = (long) f.getStartTime();
        endTime = f.getEndTime();
        sportType = f.getSportType();
        sportTime = f.getSportTime();
        source = f.getSource();
        brand = f.getBrand();
        deviceType=f.getDeviceType();
        isHistoryLabel=false;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }



    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }


    public float getaSpeed() {
        return aSpeed;
    }

    public void setaSpeed(float aSpeed) {
        this.aSpeed = aSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public double getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(double maxHeight) {
        this.maxHeight = maxHeight;
    }

    public double getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(double minHeight) {
        this.minHeight = minHeight;
    }

    public double getLongitudeOffset() {
        return longitudeOffset;
    }

    public void setLongitudeOffset(double longitudeOffset) {
        this.longitudeOffset = longitudeOffset;
    }

    public double getLatitudeOffset() {
        return latitudeOffset;
    }

    public void setLatitudeOffset(double latitudeOffset) {
        this.latitudeOffset = latitudeOffset;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
    public float getMonthDistance() {
        return monthDistance;
    }

    public void setMonthDistance(float monthDistance) {
        this.monthDistance = monthDistance;
    }

    public double getCurrentAltitiude() {
        return currentAltitude;
    }

    public void setCurrentAltitude(double currentAltitude) {
        this.currentAltitude = currentAltitude;
    }

    public long  getSportTime() {
        return sportTime;
    }

    public void setSportTime(long sportTime) {
        this.sportTime = sportTime;
    }


    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getBrand() {
        return brand;
    }
    public void setBrand(String brand){
        this.brand =brand;
    }

    public String getBrandLink() {
        return brandLink;
    }

    public void setBrandLink(String brandLink) {
        this.brandLink = brandLink;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    public void setHeartRateAvg(int heartRateAvg) {
        this.heartRateAvg = heartRateAvg;
    }

    public int getHeartRateMax() {
        return heartRateMax;
    }

    public void setHeartRateMax(int heartRateMax) {
        this.heartRateMax = heartRateMax;
    }

    public int getHeartRateMin() {
        return heartRateMin;
    }

    public void setHeartRateMin(int heartRateMin) {
        this.heartRateMin = heartRateMin;
    }

    public int getSlopeAvg() {
        return slopeAvg;
    }

    public void setSlopeAvg(int slopeAvg) {
        this.slopeAvg = slopeAvg;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public int getRise() {
        return rise;
    }

    public void setRise(int rise) {
        this.rise = rise;
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(float currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public List<String> getLocation() {
        return location;
    }

    public void setLocation(List<String> location) {
        this.location = location;
    }

    public boolean isHistoryLabel() {
        return isHistoryLabel;
    }

    public void setHistoryLabel(boolean historyLabel) {
        isHistoryLabel = historyLabel;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public long getLastPauseTime() {
        return lastPauseTime;
    }

    public void setLastPauseTime(long lastPauseTime) {
        this.lastPauseTime = lastPauseTime;
    }

    public float getLastKmTime() {
        return lastKmTime;
    }

    public void setLastKmTime(float lastKmTime) {
        this.lastKmTime = lastKmTime;
    }

    public long getTotalPauseTime() {
        return totalPauseTime;
    }

    public void setTotalPauseTime(long totalPauseTime) {
        this.totalPauseTime = totalPauseTime;
    }

    public long getServiceid() {
        return serviceid;
    }

    public void setServiceid(long serviceid) {
        this.serviceid = serviceid;
    }

    public int getStatus() {
        return status;
    }
    public void setStatus(int status){
        this.status =status;
    }

    public int getStepcount() {
        return stepcount;
    }

    public void setStepcount(int stepcount) {
        this.stepcount = stepcount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getGpsType() {
        return gpsType;
    }

    public void setGpsType(int gpsType) {
        this.gpsType = gpsType;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public int getLocationPrivacy() {
        return locationPrivacy;
    }

    public void setLocationPrivacy(int locationPrivacy) {
        this.locationPrivacy = locationPrivacy;
    }

    /**
     * Loads points from `RecordPointStore` by `id` only while the cached list is null, then keeps
     * the result. An empty result is cached too, so the store is not asked again. The second check
     * means callers never receive null.
     */
    public  List<RecordDetailPoint> getRecordPointList(){
        if(recordPointList == null){
             recordPointList = RecordPointStore.queryPoints(MyApplication.getInstance(),id , 0.0, 0.0);
        }
        if(recordPointList == null){
            recordPointList = new ArrayList<>();
        }
        return recordPointList;
    }

    /**
     * Passing null re-arms lazy loading, so the next `getRecordPointList` call queries the store
     * again.
     */
    public void setRecordPointList(List<RecordDetailPoint> l){
        recordPointList = l;
    }

    public List<TreadMillPointModel> getTreadmillItems() {
        return treadmillItems;
    }

    public void setTreadmillItems(List<TreadMillPointModel> treadmillItems) {
        this.treadmillItems = treadmillItems;
    }

    public int getSyncPhoneFlag() {
        return syncPhoneFlag;
    }

    public void setSyncPhoneFlag(int syncPhoneFlag) {
        this.syncPhoneFlag = syncPhoneFlag;
    }

    /**
     * Builds a multi-line summary with Chinese labels. It reads fields directly, so it never
     * triggers the lazy point load.
     */
    public String getDataStrings(){
        StringBuffer sb = new StringBuffer();
        sb.append("数据记录 \n");
        sb.append("[用户ID=").append(userid).append(" \n");
        sb.append(" id=").append(id);
        // `startTime` and `endTime` are multiplied by 1000 before formatting, so they are held
        // here as seconds. For example, 1,600,000 becomes 1,600,000,000. The pattern gives minute
        // precision.
        sb.append(", 起始时间：").append(DateUtil.formatSmart(startTime*1000, "yyyy-MM-dd HH:mm"));
        sb.append("\n结束时间：").append(DateUtil.formatSmart(endTime*1000, "yyyy-MM-dd HH:mm"));
        sb.append("\n运动类型：").append(sportType);
        sb.append(", 平均速度：").append(aSpeed);
        sb.append(", 最大速度：").append(maxSpeed);
        sb.append(", 最小速度：").append(minSpeed);
        sb.append(", 卡里路：").append(calories);
        sb.append(", 距离：").append(distance);
        sb.append(", 海拔：").append(currentAltitude);
        sb.append(", 运动时间：").append(sportTime);
        sb.append(", 速度：").append(currentSpeed);
        sb.append(", lastPauseTime=").append(lastPauseTime);
        sb.append(", lastKmTime=").append(lastKmTime);
        sb.append(", 总暂停时间").append(totalPauseTime);
        sb.append(", 服务ID：").append(serviceid);
        sb.append(", 状态：").append(status);
        // The point count comes from `location`, not `recordPointList`, and a null list shows "0".
        // The ternary mixes a String and an int, so the result is boxed and appended as an Object.
        sb.append(", 本地记录点数：").append(location==null? "0":location.size()).append("]");
        return sb.toString();

    }

    public long getGoalTime() {
        return goalTime;
    }

    public void setGoalTime(long goalTime) {
        this.goalTime = goalTime;
    }

    public float getGoalDistance() {
        return goalDistance;
    }

    public void setGoalDistance(float goalDistance) {
        this.goalDistance = goalDistance;
    }
    public int getGoalContinue() {
        return goalContinue;
    }

    public void setGoalContinue(int goalContinue) {
        this.goalContinue = goalContinue;
    }

    /**
     * Prints `recordPointList` straight from the field, so it shows null rather than loading from
     * the store. It leaves out `goalDistance`, `goalTime`, `goalContinue` and `locationPrivacy`.
     */
    @Override
    public String toString() {
        return "RecordDetailModel{" +
                "id=" + id +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", sportType=" + sportType +
                ", currentSpeed=" + currentSpeed +
                ", aSpeed=" + aSpeed +
                ", maxSpeed=" + maxSpeed +
                ", minSpeed=" + minSpeed +
                ", maxHeight=" + maxHeight +
                ", minHeight=" + minHeight +
                ", longitudeOffset=" + longitudeOffset +
                ", latitudeOffset=" + latitudeOffset +
                ", calories=" + calories +
                ", distance=" + distance +
                ", monthDistance=" + monthDistance +
                ", currentAltitude=" + currentAltitude +
                ", sportTime=" + sportTime +
                ", source=" + source +
                ", brand='" + brand + '\'' +
                ", brandLink='" + brandLink + '\'' +
                ", brandImage='" + brandImage + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", heartRateAvg=" + heartRateAvg +
                ", heartRateMax=" + heartRateMax +
                ", heartRateMin=" + heartRateMin +
                ", slopeAvg=" + slopeAvg +
                ", down=" + down +
                ", rise=" + rise +
                ", location=" + location +
                ", isHistoryLabel=" + isHistoryLabel +
                ", userid='" + userid + '\'' +
                ", lastPauseTime=" + lastPauseTime +
                ", lastKmTime=" + lastKmTime +
                ", totalPauseTime=" + totalPauseTime +
                ", serviceid=" + serviceid +
                ", status=" + status +
                ", stepcount=" + stepcount +
                ", recordPointList=" + recordPointList +
                ", treadmillItems=" + treadmillItems +
                ", exception='" + exception + '\'' +
                ", syncPhoneFlag=" + syncPhoneFlag +
                ", pointCount=" + pointCount +
                ", state=" + state +
                ", gpsType=" + gpsType +
                '}';
    }

    /**
     * Produces a field-for-field shallow copy. The clone shares the same point list, location list
     * and treadmill list objects as the original, so changing list contents through one is seen
     * through the other. Because the class implements `Cloneable`, `super.clone()` does not throw
     * here, so the catch path and the null return are not reached.
     */
    @Override
    public RecordDetailModel clone(){
        RecordDetailModel m = null;
        try{
            m= (RecordDetailModel) super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return m;
    }
}

/*
 * Decodes framed treadmill replies into one shared TreadmillData, posts that object to a Handler
 * after each change, and saves a run as a record row plus a series of points. Outgoing frames wait
 * in a queue: requestStatus resends the head, and a valid reply (or repeated bad-length replies)
 * removes it. The first real-time status frame with no run in progress starts a record. Later
 * status frames add a point whenever distance has grown by at least 5, and a stop or end frame
 * finishes the record and clears the run state. setListener must run before frames can be sent and
 * before a record is created, because it loads the user name.
 */
package com.obrinor.gps.treadmill;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.common.utils.DecimalMath;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 跑步机数据记录
 */

public class TreadmillRecorder implements TreadmillProtocol {
    private Context context;
    private Handler handler;
    /**
     * Counts consecutive rejected replies and returns to 0 on any valid frame.
     */
    private int errorCount = 0;
    /**
     * A FIFO of encoded frames; the head is the one currently awaiting a reply.
     */
    private List<byte[]> pendingFrames = new ArrayList<byte[]>();
    /**
     * A single instance reused for every message, so a receiver that reads msg.obj late sees
     * whatever later frames wrote into it.
     */
    private TreadmillData data;
    /** How many heart rate readings the average in data is taken over. */
    private int heartRateReadings = 0;

    // 跑步记录
    private int lastStepCount = 0;
    /**
     * Epoch seconds of the last saved point; 0 when nothing has been saved in this run.
     */
    private long lastSaveTime = 0;
    /**
     * Non-null exactly while a run is being recorded; its null state is what decides between
     * starting and updating a record.
     */
    public RecordDetailModel record;
    /**
     * The database id from insertRecord; it is set back to 0 when a run ends.
     */
    private long recordId;
    private RecordDetailPoint currentPoint;
    private BltService.LocalBinder listener;
    private SharedPreferences prefs;
    private String userName;

    public TreadmillRecorder(Context context, Handler messageHandler) {
        this.context = context;
        handler = messageHandler;
        data = new TreadmillData();
        if (prefs == null) {
            prefs = this.context.getSharedPreferences("user_info",
                    Context.MODE_PRIVATE);
        }

    }

    /**
     * The I/O thread is ignored; frames go out through the listener in requestStatus instead.
     */
    @Override
    public void attachIoThread(TreadmillBluetoothClient.IoThread ioThread) {

    }

    /**
     * Loads the stored user name, with a fixed fallback, so that startRecord can stamp the new
     * record with it.
     */
    public void setListener(BltService.LocalBinder listener) {
        this.listener = listener;
        if (prefs == null) {
            prefs = this.context.getSharedPreferences("user_info",
                    Context.MODE_PRIVATE);
        }
        userName = prefs.getString("uName", "111111");
    }

    /**
     * Queues the buffer as is, without the framing that encodeCommand adds; null or empty buffers
     * are dropped.
     */
    @Override
    public void writeData(byte[] buffer) {
        if (buffer != null && buffer.length > 0) {
            pendingFrames.add(buffer);
        }
    }

    /**
     * Frames the payload as 0x02, the payload, an XOR of the payload bytes, then 0x03. For
     * example, payload 51 03 gives 02 51 03 52 03. The frame is queued and also returned, and an
     * empty or null payload returns null without queuing anything.
     */
    @Override
    public synchronized byte[] encodeCommand(byte[] data) {
        byte[] resultData = null;
        if (data != null && data.length > 0) {
            int dataLength = data.length;
            byte[] sourceData = new byte[dataLength + 3];
            sourceData[0] = 0x02;
            byte LRC = 0;
            for (int i = 0; i < data.length; i++) {
                sourceData[i + 1] = data[i];
                LRC ^= data[i];
            }
            sourceData[dataLength + 1] = LRC;
            sourceData[dataLength + 2] = 0x03;

            resultData = sourceData;
            pendingFrames.add(sourceData);
        }
        return resultData;
    }

    /**
     * Posts what=273 with the mode in arg2, so the receiver can branch on arg2 without reading
     * obj.
     */
    public void notifyRecord(TreadmillData data) {
        Message message = handler.obtainMessage(273);
        message.obj = data;
        message.arg1 = 257;
        message.arg2 = data.getMode();
        handler.sendMessage(message);
    }

    /**
     * Used only after a run ends, with status 0.
     */
    private void notifyStatus(int status) {
        Message message = handler.obtainMessage(272);
        message.arg1 = status;
        handler.sendMessage(message);
    }

    /**
     * Accepts frames of 4 to 20 bytes with 0x02 first, 0x03 last, and a second-to-last byte equal
     * to the XOR of everything between them. For 02 51 02 07 54 03, 51^02^07 = 54, so the frame
     * passes. A bad length counts as an error, and from the third one on, each further one drops
     * the queue head. Bad markers are ignored without being counted. A checksum mismatch counts
     * but drops nothing. A valid frame drops the head whatever command it answers.
     */
    @Override
    public synchronized void onDataReceived(byte[] bytes, int length) {
        if (length <= 3 || length > 20) {
            errorCount++;
            if (errorCount >= 3) {
                if (pendingFrames.size() > 0) {
                    pendingFrames.remove(0);
                }
            }
            return;
        }
        byte start = bytes[0];
        byte LRC = bytes[length - 2];
        byte end = bytes[length - 1];
        if (start != 0x02 || end != 0x03) {
            return;
        }
        byte val = 0;
        for (int i = 0; i < length - 3; i++) {
            val ^= bytes[i + 1];
        }
        if (LRC != val) {
            errorCount++;
            return;
        }
        errorCount = 0;
        if (pendingFrames.size() > 0) {
            pendingFrames.remove(0);
        }
        switch (bytes[1]) {
            case 0x50: // 机器基本信息
                switch (bytes[2]) {
                    case 0x00: // 机器型号信息
                        int type = bytes[3] & 0xff;//跑步机类型
                        // Little-endian: bytes 34 12 give 0x1234, so deviceType is "4660", while
                        // the hex text in the code keeps wire order as "3412".
                        int deviceTypeValue = ((bytes[4] & 0xff) + ((bytes[5] & 0xff) << 8));// 序列号(高，低)字节的合并数据。
                        // A little-endian 32-bit value held in a signed int, so a set top bit
                        // produces a negative number in the text.
                        int serialNumber = ((bytes[9] & 0xff) << 24)
                                | ((bytes[8] & 0xff) << 16)
                                | ((bytes[7] & 0xff) << 8) | (bytes[6] & 0xff);// 系列号的详细数据。
                        String byteSrc = toHexString(new byte[]{bytes[4], bytes[5]}, 2);
                        // Type values outside 1 to 40 give "UN".
                        String str = getSportTypeCode(type);
                        String deviceType = String.valueOf(deviceTypeValue);
                        //brand deviceType serialNumber code
                        String codePrefix = str + byteSrc;//品牌＋字节前两位
                        data.setBrand(str);
                        data.setDeviceType(deviceType);
                        data.setSerialNumber(String.valueOf(serialNumber));
                        // The code is made as brand, then hex, then "-" and the value of serialNumber.
                        data.setCode(codePrefix + "-" + serialNumber);
                        data.setMode(256);
                        notifyRecord(data);
                        break;
                    case 0x01: // 跑台日期和时期
                        int year = bytes[3] & 0xff;
                        int month = bytes[4] & 0xff;
                        int day = bytes[5] & 0xff;
                        // Month and day are zero-padded through /10 and %10, while the year is the
                        // raw byte: 23, 5, 9 gives "23年05月09日".
                        String text = year + "年" + (month / 10) + (month % 10)
                                + "月" + (day / 10) + (day % 10) + "日";
                        data.setDate(text);
                        data.setMode(257);
                        notifyRecord(data);
                        break;
                    case 0x02: // 跑台环境参数（供功能屏使用）
                        int temperature = bytes[3] & 0xff;
                        int humidity = bytes[4] & 0xff;
                        // The raw bytes are tenths, so 235 becomes 23.5; one byte limits the range
                        // to 0 to 25.5.
                        data.setTemperature(temperature * 0.1f);
                        data.setHumidity(humidity * 0.1f);
                        data.setMode(258);
                        notifyRecord(data);
                        break;
                    case 0x03:// 跑步速度（数字数值）//阻力（跑台的挡位）
                        // Frames of other lengths leave the previous values in place but still
                        // send a 259 notification.
                        if (length == 7) {
                            int cadence = bytes[3] & 0xff;//速度
                            int resistance = bytes[4] & 0xff; // 跑台的挡位
                            data.setCadence(cadence);
                            data.setResistance(resistance);
                        }
                        data.setMode(259);
                        notifyRecord(data);
                        break;
                    case 0x04:// 跑台的海拔高度
                        int altitude = ((bytes[6] & 0xff) << 24)
                                | ((bytes[5] & 0xff) << 16)
                                | ((bytes[4] & 0xff) << 8) | (bytes[3] & 0xff);
                        data.setAltitude(altitude);
                        data.setMode(260);
                        notifyRecord(data);
                        break;
                }
                break;
            case 0x51: {    //跑步实时状态
                switch (bytes[2]) {
                    case 0x04: // 停止运动，此时可选择保存记录
                    case 0x06: // 结束一次运动
                        // Both stop codes act only while a run is being recorded. The run state is
                        // cleared after saving, so the next status frame starts a new record.
                        if (record != null) {
                            boolean saved = finishRecord();
                            if (saved) {
                                data.setMode(265);
                            } else {
                                data.setMode(272);
                            }
                            notifyRecord(data);
                            notifyStatus(0);
                            record = null;
                            recordId = 0;
                            lastStepCount = 0;
                            lastSaveTime = 0;
                        }
                        break;
                    case 0x02: // 步数
                        int stepCount = bytes[3] & 0xff;//总步数
                        // Notifies only when the one-byte count changes, so repeated identical
                        // frames stay silent.
                        if (data.getStepCount() != stepCount) {
                            data.setStepCount(stepCount);
                            data.setMode(261);
                            notifyRecord(data);
                        }
                        break;
                    case 0x03:
                        int pace = bytes[3] & 0xff;	//速度
                        int slope = bytes[4] & 0xff;	//坡度
                        // Duration is in seconds, and duration, distance, calories and steps are
                        // all 16-bit little-endian values, so each is at most 65535.
                        int duration = (bytes[5] & 0xff) + ((bytes[6] & 0xff) << 8);	//运动时间
                        int distance = (bytes[7] & 0xff) + (bytes[8] & 0xff) * 256;	//里程
                        int calories = (bytes[9] & 0xff) + (bytes[10] & 0xff) * 256;	//卡路里
                        int totalSteps = (bytes[11] & 0xff) + (bytes[12] & 0xff) * 256;	//总计步数
                        int bpm = bytes[13] & 0xff;	//心跳次数
                        float slopeRate = 0;	//坡频
                        // The guard against zero avoids dividing by zero on the first frame of a
                        // run.
                        if (duration > 0) {
                            slopeRate = (float) DecimalMath.divide2(totalSteps * 60f, duration);
                        }
                        data.setDuration((long) (duration * 1000));
                        // Clears the previous run's minimums, maximums and averages before this
                        // frame's values are folded in, but only when no record is in progress.
                        if (record == null) {
                            data.resetRunStats();
                        }
                        updateSlope(slope);
                        updateSpeedAndPace(pace, duration, distance);
                        updateHeartRate(bpm);

                        data.setSlope(slope);
                        data.setDistance((float) DecimalMath.multiply2(distance, 0.001f));
                        data.setCalories((float) DecimalMath.multiply2(calories, 0.1f));
                        data.setTotalStepCount(totalSteps);
                        data.setSlopeRate(slopeRate);
                        data.setMode(262);
                        if (bytes[2] == 0x04) {
                            data.setMode(264);
                        }
                        notifyRecord(data);
                        // The first frame of a run creates the record and sets the distance
                        // baseline. After that, a point is saved once distance has grown by 5 or
                        // more: from a baseline of 100, a reading of 104 does not save and 105
                        // does.
                        if (record == null) {
                            startRecord();
                            lastStepCount = distance;
                        } else {
                            if ((distance - lastStepCount >= 5 || bytes[2] == 0x04)) {
                                updateRecord();
                                lastStepCount = distance;
                            }
                        }
                        break;
                }
            }
            break;
        }
    }

    /**
     * 开始记录
     */
    private void startRecord() {

        // Each point is keyed by elapsed seconds, with speed and distance multiplied by 1000 to
        // match the record's units.
        currentPoint = new RecordDetailPoint(
                data.getDuration() / 1000);
        currentPoint.setSpeed(data.getSpeed() * 1000);
        currentPoint.setDistance(data.getDistance() *1000);
        currentPoint.setHeartRate(data.getHeartRate());
        if (lastSaveTime != 0) {
            currentPoint.setUsedTime(System.currentTimeMillis()
                    / 1000 - lastSaveTime);
        }
        currentPoint.setSlope(data.getSlope());

        record = new RecordDetailModel(userName);
        record.setStartTime(System.currentTimeMillis() / 1000);
        record.setSportType(0);
        record.setSource(5);

        record.setBrand(data.getBrand());
        record.setDeviceType(data.getDeviceType());
        record.setSerialNumber(data.getSerialNumber());
        //心率相关数据
        record.setHeartRateAvg(data.getHeartRateAvg());
        record.setHeartRateMax(data.getHeartRateMax());
        record.setHeartRateMin(data.getHeartRateMin());
        record.setStepcount(data.getStepCount());
        //速度相关数据
        record.setCurrentSpeed(data.getSpeed() * 1000);
        record.setaSpeed(data.getAverageSpeed() * 1000);
        record.setMaxSpeed(data.getMaxSpeed() * 1000);
        record.setMinSpeed(data.getMinSpeed() * 1000);
        //其他
        record.setDistance(data.getDistance() * 1000);
        record.setSportTime(data.getDuration() / 1000);
        record.setCalories((int) data.getCalories());
        record.setSlopeAvg(data.getSlopeAvg());
        record.getRecordPointList().add(currentPoint);
        // 存入数据库
        long id = RecordDetailDao.insertRecord(context,
                record);
        if (id != -1) {
            recordId = id;
        }
        RecordPointStore
                .insertPoint(context, recordId, currentPoint);
        if (record.getId() != recordId) {
            record.setId(recordId);
        }

        // This starting time is what the next point's usedTime is measured from.
        lastSaveTime = System.currentTimeMillis()
                / 1000;

    }

    /**
     * 更新记录
     */
    public void updateRecord() {
        // Dereferences record, so it may only be called while a run is being recorded. Each call
        // appends and stores one point, whose usedTime is the seconds since the previous save, and
        // then rewrites the whole record row.
        currentPoint = new RecordDetailPoint(
                data.getDuration() / 1000);
        currentPoint.setSpeed(data.getSpeed() * 1000);
        currentPoint.setDistance(data.getDistance() * 1000);
        currentPoint.setHeartRate(data.getHeartRate());
        currentPoint.setSlope(data.getSlope());
        currentPoint.setUsedTime(System.currentTimeMillis()
                / 1000 - lastSaveTime);
        lastSaveTime = System.currentTimeMillis()
                / 1000;

        record.setCurrentSpeed(data.getSpeed() * 1000);
        record.setaSpeed(data.getAverageSpeed() * 1000);
        record.setMaxSpeed(data.getMaxSpeed() * 1000);
        record.setMinSpeed(data.getMinSpeed() * 1000);
        //心率相关数据
        record.setHeartRateAvg(data.getHeartRateAvg());
        record.setHeartRateMax(data.getHeartRateMax());
        record.setHeartRateMin(data.getHeartRateMin());

        record.setDistance(data.getDistance() * 1000);
        record.setSportTime(data.getDuration() / 1000);
        record.setStepcount(data.getTotalStepCount());
        record.setCalories((int) data.getCalories());
        record.setSlopeAvg(data.getSlopeAvg());
        record.getRecordPointList().add(currentPoint);
        record.setEndTime(System.currentTimeMillis()
                / 1000);
        RecordPointStore
                .insertPoint(context, recordId, currentPoint);
        RecordDetailDao.updateRecord(context,
                record);
    }

    /**
     * 结束记录
     */
    private boolean finishRecord() {
        boolean result = false;
        currentPoint = new RecordDetailPoint(
                data.getDuration() / 1000);
        currentPoint.setSpeed(data.getSpeed() * 1000);
        currentPoint.setDistance(data.getDistance() * 1000);
        currentPoint.setHeartRate(data.getHeartRate());
        currentPoint.setSlope(data.getSlope());
        currentPoint.setUsedTime(System.currentTimeMillis()
                / 1000 - lastSaveTime);
        lastSaveTime = System.currentTimeMillis()
                / 1000;

        record.setCurrentSpeed(data.getSpeed() * 1000);
        record.setaSpeed(data.getAverageSpeed() * 1000);
        record.setMaxSpeed(data.getMaxSpeed() * 1000);
        record.setMinSpeed(data.getMinSpeed() * 1000);
        //心率相关数据
        record.setHeartRateAvg(data.getHeartRateAvg());
        record.setHeartRateMax(data.getHeartRateMax());
        record.setHeartRateMin(data.getHeartRateMin());

        record.setDistance(data.getDistance() * 1000);
        record.setSportTime(data.getDuration() / 1000);
        record.setStepcount(data.getTotalStepCount());
        record.setCalories((int) data.getCalories());
        record.setSlopeAvg(data.getSlopeAvg());
        record.getRecordPointList().add(currentPoint);
        record.setEndTime(System.currentTimeMillis()
                / 1000);
        // The record is attached before the validity check, so the receiver gets it whichever way
        // the check goes.
        data.setRecord(record);

        if (record.getRecordPointList().size() > 3
                && record.getSportTime() >= 60
                && !(record.getDistance() < 200)) {
            result = true;
            record.setStatus(0);
            RecordPointStore.insertPoint(context, recordId,
                    currentPoint);
            RecordDetailDao.updateRecord(context,
                    record);

        } else {
            record.setStatus(2);
            record.setEndTime(System.currentTimeMillis() / 1000);
            RecordDetailDao.updateRecord(context,
                    record);

        }
        return result;
    }

    /**
     * Marks an in-progress record with status 2, as an unsaved finish does, but leaves record and
     * the other run state as they are.
     */
    @Override
    public void reset() {
        if (record != null) {
            record.setStatus(2);
            RecordDetailDao.updateRecord(context, record);
        }
    }

    /**
     * Zero slopes are skipped. Each non-zero reading is averaged with the previous average, so the
     * latest reading always weighs half: an average of 4 and a reading of 7 give round(5.5) = 6.
     */
    private void updateSlope(int slope) {
        data.setSlope(slope);
        if (slope > 0) {
            if (data.getSlopeAvg() == 0) {
                data.setSlopeAvg(slope);
            } else {
                int avgSplp = data.getSlopeAvg();
                int slopeAv = Math.round((avgSplp + slope) / 2f);
                data.setSlopeAvg(slopeAv);
            }
        }
    }

    /**
     * The raw speed is in tenths of km/h, so 85 means 8.5 km/h and a pace of about 423.5 s/km. The
     * average speed is metres times 3.6 over seconds, so 1000 m in 300 s gives 12 km/h and an
     * average pace of 300 s/km.
     */
    private void updateSpeedAndPace(int speed, int duration, int distance) {
        float speedAverage = 0;
        if (duration > 0) {
            speedAverage =
                    (float) DecimalMath.divide4(
                            (double) (distance * 3.6f)
                            , (double) duration
                            , 3);
        }
        float speedF = speed * 0.1f;
        float pace = 0;
        if (speedF > 0) {
            pace = (float) DecimalMath.divide4(3600.0, speedF, 3);
        }
        float paceAverage = 0;
        if (speedAverage > 0) {
            paceAverage = (float) DecimalMath.divide4(3600.0, speedAverage, 3);
        }
        data.setSpeed(speedF);
        data.setAverageSpeed(speedAverage);
        data.setMaxSpeed(Math.max(data.getMaxSpeed(), speedF));
        // A minimum of 0 counts as unset, so once a stopped belt records 0, the next reading
        // replaces it.
        if (data.getMinSpeed() == 0) {
            data.setMinSpeed(speedF);
        } else {
            data.setMinSpeed(Math.min(data.getMinSpeed(), speedF));
        }
        data.setPace(pace);
        data.setAverageSpeedKmh(paceAverage);
    }

    /**
     * Keeps an incremental mean of the non-zero readings, rounded at each step: an average of 100,
     * then 110 as the second reading, gives 105; then 90 as the third gives 100. A reading of 0 is
     * stored as the current value but left out of the statistics.
     */
    private void updateHeartRate(int bpm) {
        data.setHeartRate(bpm);
        if (bpm > 0) {
            if (data.getHeartRateAvg() == 0) {
                data.setHeartRateAvg(bpm);
                heartRateReadings = 1;
            } else {
                int avg = data.getHeartRateAvg();
                heartRateReadings++;
                int hrAvg = Math.round(avg + (bpm - avg) / (float) heartRateReadings);
                data.setHeartRateAvg(hrAvg);
            }
            data.setHeartRateMax(Math.max(data.getHeartRateMax(), bpm));
            if (data.getHeartRateMin() == 0) {
                data.setHeartRateMin(bpm);
            } else {
                data.setHeartRateMin(Math.min(data.getHeartRateMin(), bpm));
            }
        }
    }

    /**
     * Resends the head frame without removing it; only a reply removes it, and nothing is sent
     * before setListener has supplied a listener.
     */
    @Override
    public synchronized void requestStatus() {
        if (pendingFrames.size() > 0) {
            if (listener != null) {
                listener.sendBytes(pendingFrames.get(0));
            }
        }
    }

    /**
     * 单字节转为两位十六进制字符
     */
    public String toHex(byte src) {
        char[] chars = new char[2];
        chars[0] = Character.forDigit((src >>> 4) & 0x0F, 16);
        chars[1] = Character.forDigit(src & 0x0F, 16);
        return new String(chars);
    }

    /**
     * Converts the first length bytes; a length larger than the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String toHexString(byte[] data, int length) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(toHex(data[i]));
        }
        return sb.toString();
    }

    /**
     * 品牌编码
     */
    private String getSportTypeCode(int code) {
        String result = "";
        switch (code) {
            case 1:
                result = "SH";
                break;
            case 2:
                result = "MD";
                break;
            case 3:
                result = "KXD";
                break;
            case 4:
                result = "AM";
                break;
            case 5:
                result = "DK";
                break;
            case 6:
                result = "JHN";
                break;
            case 7:
            case 8:
                result = "YB";
                break;
            case 9:
                result = "JX";
                break;
            case 10:
                result = "RH";
                break;
            case 11:
                result = "HK";
                break;
            case 12:
                result = "KL";
                break;
            case 13:
                result = "ZX";
                break;
            case 14:
                result = "SBA";
                break;
            case 15:
                result = "GEP";
                break;
            case 16:
                result = "YKL";
                break;
            case 17:
                result = "FH";
                break;
            case 18:
                result = "BLH";
                break;
            case 19:
                result = "KLJ";
                break;
            case 20:
                result = "YS";
                break;
            case 21:
                result = "TK";
                break;
            case 22:
                result = "YJ";
                break;
            case 23:
                result = "JD";
                break;
            case 24:
                result = "ZD";
                break;
            case 25:
                result = "RD";
                break;
            case 26:
                result = "XGM";
                break;
            case 27:
                result = "TR";
                break;
            case 28:
                result = "AL";
                break;
            case 29:
                result = "GY";
                break;
            case 30:
                result = "SEM";
                break;
            case 31:
                result = "DS";
                break;
            case 32:
                result = "JD";
                break;
            case 33:
                result = "QS";
                break;
            case 34:
                result = "MY";
                break;
            case 35:
                result = "KY";
                break;
            case 36:
                result = "BQ";
                break;
            case 37:
                result = "HY";
                break;
            case 38:
                result = "YJD";
                break;
            case 39:
                result = "DF";
                break;
            case 40:
                result = "YBT";
                break;
            default:
                result = "UN";
        }
        return result;
    }
}

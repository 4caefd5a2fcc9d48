/*
 * Runs one sport-recording session on the device and keeps it able to resume. A session starts in
 * startSport, which creates and stores a RecordDetailModel, saves its id and starts a Stopwatch.
 * Each GPS fix then passes through onGpsLocation, which runs LocationValidator and TrackRecorder,
 * checks the goal, and broadcasts a UI update. Two TimerHelper timers run checkGpsTimeout and
 * checkAutoClose, which flag GPS loss, save progress to SharedPreferences and drive automatic
 * pause and resume. Static ServiceState flags are shared with the UI and listeners. A saved
 * session is reloaded with restoreLastRecord, then continueSport; stopSport either stores or
 * interrupts the record, then clearSportState restores idle positioning.
 */
package com.obrinor.gps.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.TimeUtils;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obrinor.common.permission.PermissionUtils;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.bradcast.LocationReceiver;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.MapLatLong;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.service.chain.LocationValidator;
import com.obrinor.gps.service.chain.RecordSaver;
import com.obrinor.gps.service.chain.TrackRecorder;
import com.obrinor.gps.support.ConvertedPoint;
import com.obrinor.gps.support.CoordTransform;
import com.obrinor.gps.support.Stopwatch;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.StepCounter;
import com.obrinor.gps.view.FloatingTextView;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.toolbox.android.util.TimerHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide holder of all session state; most fields are public or package-visible because the
 * listener classes, timer tasks and screens read and write them directly.
 */
public class SportRecorder {

    /**
     * Created lazily under the class lock in getInstance; release() sets it to null, so the next
     * getInstance builds a fresh object with a new StepCounter.
     */
    private static SportRecorder instance;
    /**
     * Application context taken in the constructor; release() sets it to null, and
     * broadcastUiUpdate and SportTimeListener fetch it again if it is missing.
     */
    Context context;

    /**
     * Static switch: sendAudioBroadcast and the announcement branch of updateVoicePrompt act only
     * when it is 0.
     */
    public static int mode = 0;
    /**
     * Minimum time in milliseconds between GPS updates, used for both the listener request and the
     * PendingIntent request.
     */
    private final int locationIntervalMs = 3000;
    /**
     * Minimum movement in meters between GPS updates, passed together with locationIntervalMs.
     */
    private final float minDistanceMeters = 5;
    /**
     * Milliseconds without a GPS fix after which checkGpsTimeout treats GPS as lost, unless at
     * least three satellites are in the fix.
     */
    private final long gpsTimeoutMs = 15000;
    /**
     * Minimum gap between two GPS-lost voice alerts: 300000 ms, which is five minutes.
     */
    private final long voiceRepeatMs = 300000L;
    /**
     * Baidu scan interval in milliseconds, set on the LocationClientOption in startBaiduLocation.
     */
    private final int scanSpanMs = 5000;
    /**
     * Fallback position returned by getLastLocation when no usable fix or saved coordinates exist,
     * or when the saved ones fail to parse.
     */
    public final MapLatLong defaultLatLng = new MapLatLong(39.91517, 116.403882, 18);

    /**
     * The record being made; null when no session is active, and set to null again by
     * clearSportState and by the start of restoreLastRecord.
     */
    public RecordDetailModel currentRecord = null;
    public long recordId;
    /**
     * Elapsed sport time in milliseconds, fed by SportTimeListener and persisted by saveSportInfo;
     * record fields hold the same value in seconds.
     */
    public long sportDurationMs = 0L;
    /**
     * Route for display, rebuilt from stored points in loadRecordPoints; addInterruptPoint marks
     * its last entry.
     */
    public List<MapLatLong> routePoints = new ArrayList<>();
    /**
     * Last raw GPS Location, written only through setLastLocation so that it is also persisted to
     * preferences.
     */
    public Location lastLocation = null;
    public MapLatLong lastGpsPoint = null;
    public MapLatLong lastBaiduPoint;

    /**
     * Distance in meters at the last per-kilometre split, used by updateVoicePrompt to time split
     * announcements.
     */
    private long lastKmDistance = 0L;
    private String voiceRate;
    private long lastVoiceTime;
    /**
     * Sport time in seconds at the last announcement; the time-based voice rates measure from it.
     */
    public long lastAnnounceSportTime = 0L;

    /**
     * Last location state sent as a UI type: -999 after a reset, 0 for a fix outside a session, 1
     * for a recorded fix and 2 for a fix while paused.
     */
    protected int locationState = -999;
    /**
     * elapsedRealtime of the last GPS fix; checkGpsTimeout compares it with gpsTimeoutMs and sets
     * it again once it declares GPS lost.
     */
    protected long lastGpsFixTime = 0L;
    /**
     * Consecutive auto-close ticks without speed; volatile because the ticks run on a timer
     * thread.
     */
    private volatile int idleCounter = 0;
    /**
     * Consecutive auto-close ticks with speed; checkAutoClose sets both counters to zero whenever
     * either one trips.
     */
    private volatile int activeCounter = 0;
    /**
     * elapsedRealtime of the last GPS-lost voice alert; 0 means no alert has been sent yet.
     */
    private long lastVoiceTriggerTime = 0L;

    private LocationManager locationManager;
    private GpsLocationListener gpsListener;
    private GpsStatusMonitor gpsStatusListener;
    private BaiduLocationReceiver baiduListener;
    private LocationClient baiduClient;

    private long lastAnnounceDistance = 0L;
    private Stopwatch sportTimer;
    private SportTimeListener timerListener;

    private Timer autoCloseTimer;
    private Runnable autoCloseTask;
    private boolean autoCloseEnabled = false;

    private Timer gpsCheckTimer;
    private Runnable gpsCheckTask;

    private StepCounter stepCounter = null;
    private SharedPreferences mapPrefs, voicePrefs;
    private SharedPreferences autoClosePrefs;
    private SharedPreferences sportInfoPrefs;
    private SharedPreferences userPrefs;

    /**
     * Coordinate type requested from the Baidu client, so its fixes arrive in bd09 coordinates and
     * must be converted before use as GPS points.
     */
    private final String coordType = "bd09ll";
    private final LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;

    /**
     * When true, onGpsLocation keeps processing fixes but stops replacing lastLocation.
     */
    public boolean locationFrozen = false;
    /**
     * Set by prepareResume when it reads the duration from the map_gps preferences, so
     * restoreStepCounter takes the step count from that same file and then clears the flag.
     */
    private boolean stepsFromMapPrefs = false;
    /**
     * Enables the simulated location timer and the background movement thread in startSport,
     * continueSport and startGpsLocation.
     */
    public boolean simulateMode = false;

    /**
     * Private so getInstance is the only way to create it; the step counter starts at zero steps.
     */
    private SportRecorder() {
        context = MyApplication.getInstance().getApplicationContext();
        if (stepCounter == null) {
            stepCounter = new StepCounter(context, 0);
        }

    }

    /**
     * Checks and creates the instance inside the class lock, so concurrent first calls share one
     * object.
     */
    public static SportRecorder getInstance() {
        synchronized (SportRecorder.class) {
            if (instance == null) {
                instance = new SportRecorder();
            }
            return instance;
        }
    }

    /**
     * Returns null once release() has cleared the context; callers that chain a call on it rely on
     * their own exception handling.
     */
    public LocationManager getLocationManager() {
        if (locationManager == null) {
            if (context == null) {
                return null;
            }
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    /**
     * Registers the GPS location and status listeners; the matching toast is shown only when both
     * fine and coarse location permission are missing.
     */
    public void startGpsLocation() {
        try {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.getInstance().show("运动助手需要打开定位服务来确定你的位置，请开启定位服务");
            } else {
                if (simulateMode) {
                    // In simulation mode, a StartupTask is posted to the application handler three
                    // seconds after GPS starts.
                    MyApplication.getInstance().getHandler().postDelayed(new StartupTask(this), 3000);
                }

                // Registration happens only when a listener is missing; stopGpsLocation sets both
                // to null, so a second start without a stop does not register twice.
                if (gpsListener == null || gpsStatusListener == null) {
                    if (gpsListener == null) {
                        gpsListener = new GpsLocationListener();
                    }
                    if (gpsStatusListener == null) {
                        gpsStatusListener = new GpsStatusMonitor();
                    }
                    // The listener delivers its fixes to onGpsLocation; the 3000 ms and 5 m limits
                    // apply.
                    getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, locationIntervalMs, minDistanceMeters, gpsListener);
                    // The loss-check timer starts only when the provider is already on; otherwise
                    // onProviderEnabled starts it later.
                    if (isGpsEnabled()) {
                        scheduleGpsCheck(true);
                    }
                    // Last: on hosts that have dropped the GpsStatus API (target S and up) this
                    // call throws, and the location updates above must be in place by then.
                    getLocationManager().addGpsStatusListener(gpsStatusListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes both listeners and sets locationManager to null. If permission is now missing, it
     * returns early, so no listener is removed and the manager is kept.
     */
    public void stopGpsLocation() {
        try {
            if(gpsListener != null){
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.getInstance().show("运动助手需要打开定位服务来确定你的位置，请开启定位服务");
                return;
            }
                getLocationManager().removeUpdates(gpsListener);
                gpsListener = null;

        }

            if(gpsStatusListener != null){
                getLocationManager().removeGpsStatusListener(gpsStatusListener);
                gpsStatusListener = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setting the manager to null makes the next getLocationManager fetch the system service
        // again.
        locationManager = null;
    }

    /**
     * Returns at once if the client is already running; otherwise it creates the client and
     * listener as needed.
     */
    public void startBaiduLocation() {
        if (baiduClient != null && baiduClient.isStarted()) {
            return;
        }

        try {
            if (baiduClient == null) {
                baiduClient = new LocationClient(MyApplication.getInstance());
            }
            if (baiduListener == null) {
                baiduListener = new BaiduLocationReceiver();
            } else {
                // An existing listener is unregistered before it is registered again, so it is
                // never attached twice.
                baiduClient.unRegisterLocationListener(baiduListener);
            }
            baiduClient.registerLocationListener(baiduListener);
            // Options are set only before the first start; a client that is already started is
            // asked for one immediate location instead.
            if (!baiduClient.isStarted()) {
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setLocationMode(locationMode);
                option.setCoorType(coordType);
                option.setScanSpan(scanSpanMs);
                option.setProdName("YOUR_PRODUCT_NAME");
                baiduClient.setLocOption(option);
                baiduClient.start();
            } else {
                baiduClient.requestLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregisters the listener, stops the client, and sets both to null, so the next
     * startBaiduLocation builds them again.
     */
    public void stopBaiduLocation() {
        if (baiduClient != null) {
            if (baiduListener != null) {
                baiduClient.unRegisterLocationListener(baiduListener);
            }
            baiduClient.stop();
            baiduListener = null;
            baiduClient = null;
        }
    }

    /**
     * Refreshes the shared ServiceState.gpsEnabled flag; if the query throws, the previously
     * cached value is returned.
     */
    public boolean isGpsEnabled() {
        try {
            ServiceState.gpsEnabled = getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ServiceState.gpsEnabled;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT gives an intent that matches the one looked up in
     * hasLocationPendingIntent and removed in stopPendingIntentUpdates.
     */
    private PendingIntent createLocationPendingIntent() {
        Intent intent = new Intent(context, LocationReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent, so this only
     * reports whether one is already registered.
     */
    private boolean hasLocationPendingIntent(Context context) {
        Intent intent = new Intent(context, LocationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    /**
     * Adds a second GPS request whose fixes go to LocationReceiver as broadcasts, alongside the
     * listener from startGpsLocation; startSport and pauseSport call it.
     */
    private void startPendingIntentUpdates() {
        try {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.getInstance().show("运动助手需要打开定位服务来确定你的位置，请开启定位服务");
                    return;
            }

                    getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, locationIntervalMs, minDistanceMeters, createLocationPendingIntent());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removeUpdates with a new but matching PendingIntent cancels the registered request, since
     * PendingIntents that match on component and request code are treated as equal.
     */
    private void stopPendingIntentUpdates() {
        if (hasLocationPendingIntent(context)) {
            getLocationManager().removeUpdates(createLocationPendingIntent());
        }
    }

    /**
     * Runs after each saveSportInfo. For 1k and 5k, every new whole kilometre stores a split; for
     * example, 2350 m against lastKmDistance 1000 gives 2.35 - 1 = 1.35, and the next split is at
     * 3000 m because 2350/1000 becomes 2. Time rates compare whole minutes: with 125000 ms and
     * lastAnnounceSportTime 60, (125 - 60)/60 = 1 fires the 1m rate.
     */
    private void updateVoicePrompt() {
        // Reset on every call, so only a split in this same call sends a non-zero lasttime with
        // the announcement.
        lastVoiceTime = 0L;
        if (voicePrefs == null) {
            voicePrefs = context.getSharedPreferences("sp_voice", Context.MODE_PRIVATE);
        }
        voiceRate = voicePrefs.getString("voice_rate", "");
        boolean shouldAnnounce = false;

        if ((voiceRate.equals("1k") || voiceRate.equals("5k"))
                && (currentRecord.getDistance() / 1000f - lastKmDistance / 1000l) >= 1) {
            lastKmDistance = (long) currentRecord.getDistance();
            // Split duration in seconds: current sport time minus sport time at the previous
            // split; it is also persisted for resume.
            lastVoiceTime = currentRecord.getSportTime() - lastAnnounceSportTime;
            saveSportDuration(lastVoiceTime);
            lastAnnounceSportTime = currentRecord.getSportTime();
        }

        // Only one rate branch can match; each one moves the distance baseline, and the time
        // branches also move the time baseline, so the next announcement counts from this one.
        if (mode == 0) {
            if (voiceRate.equals("1k") && (currentRecord.getDistance() / 1000f - lastAnnounceDistance / 1000l) >= 1) {
                lastAnnounceDistance = (long) currentRecord.getDistance();
                shouldAnnounce = true;
            } else if (voiceRate.equals("5k") && (currentRecord.getDistance() / 1000f - lastAnnounceDistance / 1000l) >= 5) {
                lastAnnounceDistance = (long) currentRecord.getDistance();
                shouldAnnounce = true;
            } else if (voiceRate.equals("1m") && ((sportDurationMs / 1000l - lastAnnounceSportTime) / 60) >= 1) {
                lastAnnounceSportTime = currentRecord.getSportTime();
                lastAnnounceDistance = (long) currentRecord.getDistance();
                saveSportDuration(lastAnnounceSportTime);
                shouldAnnounce = true;
            } else if (voiceRate.equals("5m") && ((sportDurationMs / 1000l - lastAnnounceSportTime) / 60) >= 5) {
                lastAnnounceSportTime = currentRecord.getSportTime();
                lastAnnounceDistance = (long) currentRecord.getDistance();
                saveSportDuration(lastAnnounceSportTime);
                shouldAnnounce = true;
            } else if (voiceRate.equals("10m") && ((sportDurationMs / 1000l - lastAnnounceSportTime) / 60) >= 10) {
                lastAnnounceSportTime = currentRecord.getSportTime();
                lastAnnounceDistance = (long) currentRecord.getDistance();
                saveSportDuration(lastAnnounceSportTime);
                shouldAnnounce = true;
            }

            if (shouldAnnounce) {
                sendAudioBroadcast(4);
            }
        }
    }

    /**
     * Order matters: state is reset and updates are requested before the record exists; the record
     * id is persisted before the timer starts, so a restart can find the session.
     */
    public void startSport(int sportType, float distance, long time) {
        if (!PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            ToastUtil.getInstance().show("运动助手需要访问手机通话状态权限，保证来电通话前后GPS定位正常，请在设置中允许访问");
        }

        resetSportState();
        startPendingIntentUpdates();

        long dateTime = System.currentTimeMillis();
        if (userPrefs == null) {
            userPrefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        }
        String userName = userPrefs.getString("uName", "111111");
        currentRecord = new RecordDetailModel(userName);
        currentRecord.setSource(2);
        currentRecord.setStartTime(dateTime / 1000);
        currentRecord.setSportType(sportType);

        if (0 < distance) {
            currentRecord.setGoalDistance(distance);
        }
        if (0 < time) {
            currentRecord.setGoalTime(time);
        }

        // A failed insert returns -1, and recordId then keeps its previous value, which is also
        // applied to the model just below.
        long newId = RecordDetailDao.insertRecord(context, currentRecord);
        if (newId != -1) {
            recordId = newId;
        }

        if (currentRecord.getId() != recordId) {
            currentRecord.setId(recordId);
        }

        // Persisting the id lets hasUnfinishedRecord and restoreLastRecord find this session after
        // the process restarts.
        saveRecordId(String.valueOf(recordId));
        startTimer();

        if (simulateMode) {
            startFakeLocation();
            startBackgroundTask();
        }

        sendAudioBroadcast(1);
        stepCounter.start();
        setHeartrateWarning();

        if (PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtils.writeGpsLog(buildLocationLog(null), true);
        }

        // If GPS is lost but the Baidu listener has left a converted fix, it is pushed through
        // onGpsLocation once as the first point. RecordSaver's skipCheck is set around that call,
        // which buildLocationLog also reads to label the point as a Baidu point.
        if (ServiceState.gpsLost && filteredLocation != null && !simulateMode) {
            RecordSaver.getInstance().skipCheck = true;
            onGpsLocation(filteredLocation);
            RecordSaver.getInstance().pendingResume = true;
        }
    }

    /**
     * Pauses the stopwatch, sets ServiceState.paused and stores status -2 with an end time. It
     * adds interrupt point 1 when the user paused and 2 otherwise. It is called on goal completion
     * and when automatic pause trips with the screen hidden.
     */
    public void finishSport() {
        stopPendingIntentUpdates();
        ensureHelpers();
        sportTimer.pause();
        ServiceState.paused = true;

        // Auto-close is rescheduled, which also zeroes its counters, so motion detection restarts
        // from a clean state.
        scheduleAutoClose(true);
        if (currentRecord != null) {
            currentRecord.setStatus(-2);
            currentRecord.setEndTime(System.currentTimeMillis() / 1000);
            if(ServiceState.userPaused){
                addInterruptPoint(1);
                stepCounter.setPaused(true);
            }else{
                addInterruptPoint(2);
                stepCounter.setPaused(false);
            }
            RecordDetailDao.updateRecord(MyApplication.getInstance(), currentRecord);
        }

        sendAudioBroadcast(2);
    }


    /**
     * Resumes the stopwatch and clears ServiceState.paused while storing status -1. When
     * continueGoal is true, goalContinue becomes 1, which turns off the goal check in
     * onGpsLocation for the rest of the session.
     */
    public void pauseSport(boolean continueGoal) {
        startPendingIntentUpdates();
        ensureHelpers();
        sportTimer.resume();
        ServiceState.paused = false;
        scheduleAutoClose(true);

        if (currentRecord != null) {
            currentRecord.setStatus(-1);
            currentRecord.setEndTime(System.currentTimeMillis() / 1000);
            if (continueGoal) {
                currentRecord.setGoalContinue(1);
            }
            RecordDetailDao.updateRecord(MyApplication.getInstance(), currentRecord);
        }

        sendAudioBroadcast(3);
        stepCounter.setPaused(false);
    }

    /**
     * Ends the session. Buffered points are written first. The record is kept only if it has more
     * than 3 points, at least 60 s of sport time and at least 200 m; otherwise it is marked
     * interrupted. Either way, clearSportState runs afterwards.
     */
    public void stopSport() {
        stopPendingIntentUpdates();
        if (simulateMode) {
            stopFakeLocation();
        }

        if (RecordSaver.getInstance().pointBuffer != null && RecordSaver.getInstance().pointBuffer.size() > 0) {
            // 等待轨迹点写入完成后再保存剩余的点
            while (!RecordSaver.getInstance().ready) {
            }
            // The points still held in RecordSaver's buffer are written in one bulk insert under
            // this record id, and the buffer is then emptied so they are not written again.
            RecordPointStore.bulkInsertPoints(MyApplication.getInstance(), recordId, RecordSaver.getInstance().pointBuffer);
            RecordSaver.getInstance().pointBuffer.clear();
        }

        releaseTimer();
        if (ServiceState.useHeartrateDevice) {
            ServiceState.useHeartrateDevice = false;
            // The heart-rate device setting is turned off both in memory and in the sp_blt_cfg
            // preferences.
            new PrefsHelper(context, "sp_blt_cfg", Context.MODE_PRIVATE).put("is_use_heartrate_device", Boolean.valueOf(false));
        }
        stepCounter.stop();
        stepCounter.reset();

        // Example: 180 m with 400 points and 10 minutes fails the 200 m rule, so the record is
        // marked with status 2 and a toast is shown.
        if (currentRecord != null && currentRecord.getRecordPointList().size() > 3 && currentRecord.getSportTime() >= 60L
                && !(currentRecord.getDistance() < 200.0F)) {
            currentRecord.setEndTime(System.currentTimeMillis() / 1000);
            currentRecord.setSportTime(sportDurationMs / 1000L);
            // Average speed is distance over sport time in seconds, times 3600; for example, 5000
            // m over 1500 s gives 3.333 x 3600 = 12000.
            currentRecord.setaSpeed(Math.abs(currentRecord.getDistance() / currentRecord.getSportTime()) * 3600.0F);
            currentRecord.setStatus(0);
            MobclickAgent.onEvent(context, "create_record");
            RecordDetailDao.updateRecord(MyApplication.getInstance(), currentRecord);

            List<RecordDetailPoint> pointList = currentRecord.getRecordPointList();
            RecordDetailPoint lastPoint = pointList.get(pointList.size() - 1);
            // The stored time of the last point is set to the final sport time, so the stored
            // track ends at the recorded duration.
            RecordPointStore.updateTime(MyApplication.getInstance(), lastPoint.getRecordDetailId(), lastPoint.getTime(), currentRecord.getSportTime());

            Intent detailIntent = new Intent(context, RecordDetailTabActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context is the application context, not
            // an activity.
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            detailIntent.putExtra("sport_finish", true);
            detailIntent.putExtra("delay_time_sync", 500L);
            if (currentRecord == null) {
                currentRecord = new RecordDetailModel();
            }
            detailIntent.putExtra("record_id", currentRecord.getId());
            context.startActivity(detailIntent);
            clearSportState();
        } else {
            markRecordInterrupted();
            clearSportState();
            ToastUtil.getInstance().show("距离过短，无法获取运动路线");
        }
    }

    /**
     * Resumes a record loaded by restoreLastRecord and does nothing when none is loaded.
     * prepareResume restores the duration and restoreStepCounter the steps. The voice baselines
     * are set to the current distance so resuming does not trigger an announcement at once.
     */
    public void continueSport(boolean addInterrupt) {
        if (currentRecord != null) {
            ServiceState.useHeartrateDevice = new PrefsHelper(context, "sp_blt_cfg", Context.MODE_PRIVATE).getBoolean("is_use_heartrate_device", false);
            startHeartrateService();
            setHeartrateWarning();
            ServiceState.isRecording = true;
            ServiceState.paused = false;
            startGpsLocation();
            prepareResume();
            restoreStepCounter();

            if (addInterrupt) {
                addInterruptPoint(4);
            }

            lastAnnounceDistance = (long) currentRecord.getDistance();
            lastKmDistance = (long) currentRecord.getDistance();
            if (voicePrefs == null) {
                voicePrefs = context.getSharedPreferences("sp_voice", Context.MODE_PRIVATE);
            }
            String resumeRate = voicePrefs.getString("voice_rate", "");
            // Distance rates count split time from the record's sport time, while time rates start
            // from the duration saved by saveSportDuration.
            lastAnnounceSportTime = (resumeRate.equals("1k") || resumeRate.equals("5k"))
                    ? currentRecord.getSportTime() : getSavedSportDuration();
            recordId = currentRecord.getId();
            scheduleAutoClose(true);
            broadcastUiUpdate(8);

            if (simulateMode) {
                startFakeLocation();
            }
        }
    }

    /**
     * True while an id saved by startSport has not yet been removed by clearSportState.
     */
    public boolean hasUnfinishedRecord() {
        String lastId = getRecordId();
        return !TextUtils.isEmpty(lastId);
    }

    /**
     * Loads the record whose id was saved last. A non-numeric id parses to 0 and is rejected. Only
     * status -1 or -2, as set by pauseSport or finishSport, is accepted. currentRecord is cleared
     * even when nothing is restored.
     */
    public boolean restoreLastRecord() {
        boolean restored = false;
        String lastRecordId = getRecordId();

        if (!TextUtils.isEmpty(lastRecordId)) {
            currentRecord = null;
            long recordId = 0L;

            try {
                recordId = Long.parseLong(lastRecordId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (recordId != 0) {
                RecordDetailModel record = RecordDetailDao.queryById(MyApplication.getInstance(), recordId, true);
                if (record != null && (record.getStatus() == -1 || record.getStatus() == -2)) {
                    currentRecord = record;

                    // Sport type 0 is replaced by the type saved in saveSportInfo; with no saved
                    // value it stays 0.
                    if (currentRecord.getSportType() == 0) {
                        if (sportInfoPrefs == null) {
                            sportInfoPrefs = context.getSharedPreferences("sport_last_info", Context.MODE_PRIVATE);
                        }
                        int lastSportType = sportInfoPrefs.getInt("last_sport_type", 0);
                        currentRecord.setSportType(lastSportType);
                    }

                    loadRecordPoints();
                    restored = true;
                }
            }
        }
        return restored;
    }

    /**
     * Rebuilds routePoints from the stored points. The last point also becomes lastGpsPoint and
     * lastLocation, stamped with the current time, so distance and timeout logic continue from
     * where the session stopped.
     */
    private void loadRecordPoints() {
        List<RecordDetailPoint> points = currentRecord.getRecordPointList();
        int pointCount = points.size();

        if (points != null && pointCount > 0) {
            if (routePoints != null) {
                routePoints.clear();
            } else {
                routePoints = new ArrayList();
            }

            for (int i = 0; i < pointCount; i++) {
                RecordDetailPoint point = points.get(i);
                double baiduLat = point.getLatitude();
                double baiduLng = point.getLongitude();
                // Stored coordinates are wrapped with 16 and then passed through convert(18), the
                // same conversion getLastLocation and saveLastGpsLocation apply to raw fixes.
                MapLatLong gpsLocation = new MapLatLong(baiduLat, baiduLng, 16);
                gpsLocation.setInterruptType(point.getInterruptType());
                gpsLocation.convert(18);
                routePoints.add(gpsLocation);

                if (i == pointCount - 1) {
                    lastGpsPoint = new MapLatLong(baiduLat, baiduLng, 16);
                    Location lastLoc = new Location("gps");
                    lastLoc.setLatitude(baiduLat);
                    lastLoc.setLongitude(baiduLng);
                    lastLoc.setTime(System.currentTimeMillis());
                    setLastLocation(lastLoc);
                }
            }
        }
    }

    /**
     * Zeroes the per-session counters, marks recording as active and not paused, and reads the
     * voice rate for the new session.
     */
    private void resetSportState() {
        sportDurationMs = 0L;
        lastAnnounceDistance = 0L;
        lastKmDistance = 0L;
        lastLocation = null;

        if (routePoints == null) {
            routePoints = new ArrayList();
        } else {
            routePoints.clear();
        }

        locationState = -999;
        ServiceState.isRecording = true;
        ServiceState.paused = false;
        scheduleAutoClose(true);

        if (voicePrefs == null) {
            voicePrefs = context.getSharedPreferences("sp_voice", Context.MODE_PRIVATE);
        }
        voiceRate = voicePrefs.getString("voice_rate", "");
    }

    /**
     * saveLastGpsLocation runs before lastLocation is cleared, so the final fix is persisted.
     * Baidu and GPS restart for idle positioning. The three chain singletons are set to null, so
     * the next session gets new instances.
     */
    private void clearSportState() {
        ServiceState.isRecording = false;
        voiceRate = null;
        sportDurationMs = 0L;
        currentRecord = null;
        filteredLocation = null;
        recordId = 0;
        routePoints.clear();
        lastAnnounceSportTime = 0L;
        locationState = -999;
        saveLastGpsLocation();
        lastLocation = null;
        clearRecordId();
        lastGpsFixTime = 0L;
        startBaiduLocation();
        startGpsLocation();
        ServiceState.userPaused = false;
        ServiceState.autoPaused = false;
        LocationValidator.instance = null;
        TrackRecorder.instance = null;
        RecordSaver.instance = null;

        scheduleAutoClose(false);
    }


    /**
     * Status 2 marks the record as too short, as used by stopSport; the end time is stamped in
     * seconds.
     */
    public void markRecordInterrupted() {
        if (currentRecord != null) {
            currentRecord.setStatus(2);
            currentRecord.setEndTime(System.currentTimeMillis() / 1000);
            RecordDetailDao.updateRecord(MyApplication.getInstance(), currentRecord);
        }
    }

    /**
     * Types sent from this class: 1 start, 2 finishSport, 3 pauseSport, 4 voice prompt, 5 GPS
     * lost. It reads currentRecord, so it needs an active record; time is sent in seconds.
     */
    public void sendAudioBroadcast(int playType) {
        if (mode == 0) {
            Intent audioIntent = new Intent();
            audioIntent.setAction("com.obrinor.OBRINOR_AUDIO_SEVICE");
            audioIntent.putExtra("audio_play_type", playType);
            audioIntent.putExtra("audio_sport_type", currentRecord.getSportType());
            audioIntent.putExtra("com.obrinor.gps.sound.distance", currentRecord.getDistance());
            audioIntent.putExtra("com.obrinor.gps.sound.time", sportDurationMs / 1000L);
            audioIntent.putExtra("com.obrinor.gps.currentspeed", 100.0f);
            audioIntent.putExtra("com.obrinor.gps.sound.lasttime", lastVoiceTime);
            context.sendBroadcast(audioIntent);
        }
    }

    /**
     * Creates the stopwatch and its listener lazily, so finishSport and pauseSport work even
     * before startTimer has run.
     */
    private void ensureHelpers() {
        if (sportTimer == null) {
            sportTimer = new Stopwatch();
        }
        if (timerListener == null) {
            timerListener = new SportTimeListener();
        }
    }

    /**
     * The stopwatch is started before the listener is attached, so a tick fired at the very start
     * may not reach the listener.
     */
    private void startTimer() {
        ensureHelpers();
        sportTimer.start();
        sportTimer.setListener(timerListener);
    }

    /**
     * Persists the duration in milliseconds, the step count for sport types 0, 2 and 5, and the
     * sport type for resume, then runs the voice check. When steps are supported and no record
     * exists, it returns before commit and nothing is saved.
     */
    private synchronized void saveSportInfo() {
        if (sportInfoPrefs == null) {
            sportInfoPrefs = context.getSharedPreferences("sport_last_info", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = sportInfoPrefs.edit();
        editor.putLong("sport_last_duration", sportDurationMs);

        if (stepCounter.isSupported()) {
            if (currentRecord == null) {
                return;
            }
            if (currentRecord.getSportType() == 0 || currentRecord.getSportType() == 2 || currentRecord.getSportType() == 5) {
                editor.putInt("sport_last_step_count", (int)stepCounter.getSteps());
            }
        }
        editor.putInt("last_sport_type", currentRecord.getSportType());
        editor.commit();

        updateVoicePrompt();
    }

    private void releaseTimer() {
        if (sportTimer != null) {
            sportTimer.reset();
            sportTimer = null;
        }
    }

    /**
     * Restores the duration in three steps: sport_last_info, then map_gps (which also switches the
     * step source), then the last point's time. Example: a last point with time 754 gives -754000,
     * so the duration becomes 754000 ms. With no points, -1 gives 1 ms.
     */
    private void prepareResume() {
        releaseTimer();
        startTimer();

        if (sportInfoPrefs == null) {
            sportInfoPrefs = context.getSharedPreferences("sport_last_info", Context.MODE_PRIVATE);
        }
        sportDurationMs = sportInfoPrefs.getLong("sport_last_duration", 0L);

        if (sportDurationMs == 0L) {
            if (mapPrefs == null) {
                mapPrefs = context.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
            }
            sportDurationMs = mapPrefs.getLong("sport_last_duration", 0L);
            stepsFromMapPrefs = true;
        }

        if (sportDurationMs == 0L) {
            int lastIndex = currentRecord.getRecordPointList().size() - 1;
            long timeValue = 0L;
            if (lastIndex >= 0) {
                timeValue = -currentRecord.getRecordPointList().get(lastIndex).getTime() * 1000L;
            } else {
                timeValue = -1L;
            }
            if (timeValue < 0) {
                sportDurationMs = -timeValue;
                LogUtils.logError("双重保证时间 : " + sportDurationMs);
            }
        }

        // The stopwatch continues from the restored duration, and the record's sport time is
        // brought back in line in seconds.
        sportTimer.setElapsed(sportDurationMs);
        currentRecord.setSportTime(sportDurationMs / 1000L);
    }

    /**
     * The old counter is stopped and replaced by a new one seeded with the saved count, so steps
     * continue from that number.
     */
    private void restoreStepCounter() {
        if (sportInfoPrefs == null) {
            sportInfoPrefs = context.getSharedPreferences("sport_last_info", Context.MODE_PRIVATE);
        }
        int stepCount = sportInfoPrefs.getInt("sport_last_step_count", 0);

        if (stepsFromMapPrefs) {
            if (mapPrefs == null) {
                mapPrefs = context.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
            }
            stepCount = mapPrefs.getInt("sport_last_step_count", 0);
            stepsFromMapPrefs = false;
        }

        currentRecord.setStepcount(stepCount);
        stepCounter.stop();
        stepCounter = new StepCounter(context, stepCount);
        stepCounter.start();
    }

    /**
     * If the BLE service is already running, it is stopped and a reconnect task is posted 10 s
     * later; otherwise it is started directly with the reconnect flag.
     */
    private void startHeartrateService() {
        if (ServiceState.useHeartrateDevice) {
            Intent bleIntent = new Intent(context, BluetoothLeService.class);
            if (SystemUtils.isServiceRunning(context, BluetoothLeService.class.getName())) {
                context.stopService(bleIntent);
                new Handler().postDelayed(new ReconnectHeartRateTask(this, bleIntent), 10000L);
            } else {
                bleIntent.putExtra("reconnect_heartrate_device", true);
                context.startService(bleIntent);
            }
        }
    }

    /**
     * Asks BluetoothLeService to apply the warning setting; this does nothing unless a heart-rate
     * device is in use.
     */
    public void setHeartrateWarning() {
        if (ServiceState.useHeartrateDevice) {
            Intent warningIntent = new Intent(context, BluetoothLeService.class);
            warningIntent.putExtra("set_warning", true);
            MyApplication.getInstance().startService(warningIntent);
        }
    }

    /**
     * Written synchronously with commit, so the id is on disk before the timer starts in
     * startSport.
     */
    public void saveRecordId(String recordId) {
        if (mapPrefs == null) {
            mapPrefs = context.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
        }
        mapPrefs.edit().putString(PrefKeys.lastRecordIdKey, recordId).commit();
    }

    public void clearRecordId() {
        if (mapPrefs == null) {
            mapPrefs = context.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
        }
        mapPrefs.edit().remove(PrefKeys.lastRecordIdKey).commit();
    }

    public String getRecordId() {
        if (mapPrefs == null) {
            mapPrefs = context.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
        }
        return mapPrefs.getString(PrefKeys.lastRecordIdKey, "");
    }

    /**
     * Uses lastLocation only when both latitude and longitude are positive; other values fall back
     * to the saved lat and lng strings, which hold converted coordinates already.
     */
    public MapLatLong getLastLocation() {
        MapLatLong result;

        if (lastLocation != null && lastLocation.getLatitude() > 0.0 && lastLocation.getLongitude() > 0.0) {
            result = new MapLatLong(lastLocation);
            result.convert(18);
        } else {
            double latitude;
            double longitude;
            try {
                if (mapPrefs == null) {
                    mapPrefs = context.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
                }
                // The saved strings default to the fallback point; a value that cannot be parsed
                // makes the method return defaultLatLng itself.
                latitude = Double.valueOf(mapPrefs.getString("lat", Double.toString(defaultLatLng.lat)));
                longitude = Double.valueOf(mapPrefs.getString("lng", Double.toString(defaultLatLng.lng)));
            } catch (Exception e) {
                e.printStackTrace();
                return defaultLatLng;
            }
            result = new MapLatLong(latitude, longitude, 18);
        }
        return result;
    }

    /**
     * 保存百度定位的位置
     */
    public void saveBaiduLocation(BDLocation location) {
        if (mapPrefs == null) {
            mapPrefs = context.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mapPrefs.edit();
        editor.putString("lat", Double.toString(location.getLatitude()));
        editor.putString("lng", Double.toString(location.getLongitude()));
        editor.commit();
    }

    /**
     * Stores the raw fix with six decimals under last_gps_* and the converted point under lat and
     * lng; Locale.US keeps a dot as the decimal separator on every device locale.
     */
    public void saveLastGpsLocation() {
        if (lastLocation != null) {
            if (mapPrefs == null) {
                mapPrefs = context.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = mapPrefs.edit();
            editor.putString("last_gps_lat", String.format(Locale.US, "%.6f", lastLocation.getLatitude()));
            editor.putString("last_gps_lng", String.format(Locale.US, "%.6f", lastLocation.getLongitude()));
            editor.putLong("last_gps_time", System.currentTimeMillis());

            MapLatLong mapPoint = new MapLatLong(lastLocation);
            mapPoint.convert(18);
            editor.putString("lat", Double.toString(mapPoint.lat));
            editor.putString("lng", Double.toString(mapPoint.lng));
            editor.commit();
        }
    }

    /**
     * Stores a duration in seconds under lastKmTimeKey; continueSport reads it back for the
     * time-based voice rates.
     */
    public void saveSportDuration(long duration) {
        if (mapPrefs == null) {
            mapPrefs = context.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
        }

        mapPrefs.edit().putLong(PrefKeys.lastKmTimeKey, duration).commit();
    }

    private long getSavedSportDuration() {
        if (mapPrefs == null) {
            mapPrefs = context.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
        }

        return mapPrefs.getLong(PrefKeys.lastKmTimeKey, 0L);
    }

    /**
     * Synchronized because GPS listener callbacks and startSport both call it. It returns early
     * with no UI update when the validator or the track recorder rejects a fix; paused fixes skip
     * the track recorder.
     */
    synchronized void onGpsLocation(Location rawLocation) {
        if (!ServiceState.isRecording && rawLocation != null) {
            // Outside a session GPS is turned off on the first fix, but that fix is still handled
            // as an idle position below.
            stopGpsLocation();
        }

        if (rawLocation != null) {
            LogUtils.logDebug("lzzz", "位置  :  " + rawLocation.getLatitude() + "------" + rawLocation.getLongitude());
            // Only GPS-provider fixes are handled; the converted Baidu fix passed in by startSport
            // carries the provider name gps, so it also gets through.
            if (rawLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                if (FloatingTextView.getByTag("float_tag_gps") != null) {
                    MyApplication.getInstance().getHandler().post(new LocationTagTask(this, rawLocation));
                }

                lastGpsPoint = null;
                lastGpsPoint = new MapLatLong(rawLocation);
                // Provides the time base for checkGpsTimeout's 15 s loss rule.
                lastGpsFixTime = SystemClock.elapsedRealtime();

                // A fix outside a session clears the lost and stopped flags, so the map shows GPS
                // as available.
                if (!ServiceState.isRecording) {
                    ServiceState.gpsLost = false;
                    ServiceState.gpsStopped = false;
                    locationState = 0;
                } else {
                    if (PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        LogUtils.writeGpsLog(buildLocationLog(rawLocation), false);
                    }

                    Location validatedLocation = LocationValidator.getInstance().validateLocation(rawLocation);

                    if (validatedLocation == null) {
                        return;
                    }

                    Location trackedLocation;
                    if (ServiceState.paused) {
                        locationState = 2;
                    } else {
                        trackedLocation = TrackRecorder.getInstance().recordLocation(validatedLocation);
                        if (trackedLocation == null) {
                            return;
                        }
                        locationState = 1;
                    }

                    if (!locationFrozen) {
                        setLastLocation(rawLocation);
                    }
                    LogUtils.logError("time : " + sportDurationMs);

                    float goalDistance = currentRecord.getGoalDistance();
                    long goalTime = currentRecord.getGoalTime();
                    // The goal check applies only when not paused, a goal is set and goalContinue is 0. A
                    // distance goal clamps the distance to the goal exactly; otherwise the time
                    // goal sets both the duration (ms) and the sport time (s) to the goal before
                    // finishSport.
                    if (!ServiceState.paused && (goalDistance > 0.0F || goalTime > 0L) && currentRecord.getGoalContinue() == 0 &&
                            ((goalDistance > 0.0F && currentRecord.getDistance() >= goalDistance) ||
                                    (goalTime > 0L && currentRecord.getSportTime() >= currentRecord.getGoalTime()))) {
                        // Example: a 5000 m goal with 5012 m covered sets the distance to exactly
                        // 5000, then finishes; UI type 11 is broadcast even when no screen is
                        // visible.
                        if (goalDistance > 0.0F) {
                            currentRecord.setDistance(currentRecord.getGoalDistance());
                        } else {
                            sportDurationMs = currentRecord.getGoalTime() * 1000L;
                            currentRecord.setSportTime(currentRecord.getGoalTime());
                        }
                        finishSport();
                        broadcastUiUpdate(11);
                    }
                }
                broadcastUiUpdate(locationState);
            }
        }
    }

    /**
     * Returns null for a null location, which startSport passes in when it writes its first log
     * entry.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected String buildLocationLog(Location location) {
        if (location == null) {
            return null;
        }

        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("Location[");
        logBuilder.append(location.getProvider()).append(" : ");
        // Longitude comes before latitude here, for both the raw and the converted pair.
        logBuilder.append(String.format("%.8f", location.getLongitude())).append(",").append(String.format("%.8f", location.getLatitude()));

        MapLatLong mapPoint = new MapLatLong(location);
        mapPoint.convert(18);
        logBuilder.append(" batLoc:" + String.format("%.8f", mapPoint.lng)).append(",").append(String.format("%.8f", mapPoint.lat));

        if (location.hasAccuracy()) {
            logBuilder.append(String.format(" acc=%.0f", location.getAccuracy()));
        } else {
            logBuilder.append(" acc=notfound");
        }
        logBuilder.append(" tempDistance=").append(TrackRecorder.getInstance().segmentDistance + "m");

        if (location.getTime() == 0) {
            logBuilder.append(" time=0");
        } else {
            logBuilder.append(" time=").append(location.getTime());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (location.getElapsedRealtimeNanos() == 0) {
                logBuilder.append(" et=0");
            } else {
                logBuilder.append(" et=");
                TimeUtils.formatDuration(location.getElapsedRealtimeNanos() / 1000000, logBuilder);
            }
        }

        if (location.hasAltitude()) {
            logBuilder.append(" alt=").append(location.getAltitude());
        } else {
            logBuilder.append(" alt=notfound");
        }

        if (location.hasSpeed()) {
            logBuilder.append(" vel=").append(location.getSpeed());
        } else {
            logBuilder.append(" vel=notfound");
        }

        if (location.hasBearing()) {
            logBuilder.append(" bear=").append(location.getBearing());
        } else {
            logBuilder.append(" bear=notfound");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location.isFromMockProvider()) {
            logBuilder.append(" mock");
        }

        // When skipCheck is set, the point came from the Baidu path in startSport, so the label
        // shows that instead of TrackRecorder's segmentStart flag.
        if (!RecordSaver.getInstance().skipCheck) {
            logBuilder.append(" isNeedAddDistance=").append(TrackRecorder.getInstance().segmentStart);
        } else {
            logBuilder.append(" isNeedAddDistance=").append("百度坐标点");
        }
        logBuilder.append(']');

        String result = logBuilder.toString();
        logBuilder.delete(0, logBuilder.length());
        return result;
    }


    /**
     * 保存最后一次定位的位置，并写入本地存储
     * @param location
     */
    public void setLastLocation(Location location) {
        // Each new fix is saved to preferences at once, so getLastLocation and a later restart see
        // it.
        lastLocation = null;
        lastLocation = location;
        saveLastGpsLocation();
    }

    /**
     * Any existing timer is cancelled first, so at most one loss-check timer runs. Disabling it
     * marks GPS as lost and sets the speed to zero, and vibrates only during a session.
     */
    private void scheduleGpsCheck(boolean enable) {
        if (gpsCheckTask == null) {
            gpsCheckTask = new FirstTickTask(this);
        }

        if (gpsCheckTimer != null) {
            gpsCheckTimer.cancel();
            gpsCheckTimer = null;
        }

        if (enable) {
            gpsCheckTimer = TimerHelper.schedule(gpsCheckTask, 1500L, 3000);
        } else {
            if (ServiceState.isRecording && context != null) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(new long[]{200, 400, 200, 400, 200, 400}, -1);
            }
            ServiceState.gpsLost = true;
            ServiceState.locationSpeed = 0.0F;
        }
    }

    /**
     * Example: a last fix at 100000 ms and now 116000 ms gives 16000 > 15000, so GPS is declared
     * lost unless three satellites are in the fix. Every call still broadcasts type 3 and, while
     * recording, saves progress.
     */
    final void checkGpsTimeout() {
        if (!ServiceState.gpsLost && SystemClock.elapsedRealtime() - lastGpsFixTime > gpsTimeoutMs && !ServiceState.satellitesFixed) {
            lastGpsFixTime = SystemClock.elapsedRealtime();

            // The voice and vibration alert is limited to once every five minutes; the first loss
            // always alerts because the trigger time starts at 0.
            if (ServiceState.isRecording && context != null &&
                    (lastVoiceTriggerTime == 0L || SystemClock.elapsedRealtime() - lastVoiceTriggerTime >= voiceRepeatMs)) {
                lastVoiceTriggerTime = SystemClock.elapsedRealtime();
                sendAudioBroadcast(5);
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(new long[]{200, 400, 200, 400, 200, 400}, -1);
            }

            ServiceState.gpsLost = true;
            // The validator's skipped count is reset, so fixes after the gap are counted from
            // zero.
            LocationValidator.getInstance().skippedCount = 0;

            // An interrupt point of type 3 marks the gap in the track unless the session is
            // already paused.
            if (!ServiceState.paused) {
                addInterruptPoint(3);
            }

            ServiceState.locationSpeed = 0.0F;
            MyApplication.getInstance().getHandler().post(new EmptyLocationTagTask(this));
        }

        broadcastUiUpdate(3);
        if (ServiceState.isRecording) {
            saveSportInfo();
        }
    }

    /**
     * Reads the preference on every call, so a changed setting takes effect at the next
     * scheduling; the counters are zeroed and any running timer is cancelled before a new one may
     * start.
     */
    public void scheduleAutoClose(boolean enable) {
        if (autoClosePrefs == null) {
            autoClosePrefs = context.getSharedPreferences("automatic_close", Context.MODE_PRIVATE);
        }
        autoCloseEnabled = autoClosePrefs.getBoolean("sp_automatic_type", false);
        activeCounter = 0;
        idleCounter = 0;

        if (autoCloseTask == null) {
            autoCloseTask = new SecondTickTask(this);
        }

        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTimer = null;
        }

        if (enable && autoCloseEnabled) {
            autoCloseTimer = TimerHelper.schedule(autoCloseTask, 1500L, 3000);
        }
    }

    /**
     * Does nothing while userPaused is set. Two moving ticks in a row end an automatic pause:
     * pauseSport resumes directly when the sport screen is hidden, otherwise UI type 7 leaves it
     * to the screen.
     */
    final void checkAutoClose() {
        if (!autoCloseEnabled) {
            scheduleAutoClose(false);
        } else if (!ServiceState.isRecording) {
            scheduleAutoClose(false);
        } else if (!ServiceState.userPaused) {
            if (ServiceState.locationSpeed > 0.0F) {
                // A moving tick sets the idle count back to zero, so only an unbroken run of still
                // ticks can trigger the automatic pause.
                activeCounter++;
                idleCounter = 0;
                if (activeCounter >= 2) {
                    idleCounter = 0;
                    activeCounter = 0;

                    if (ServiceState.autoPaused) {
                        ServiceState.autoPaused = false;
                        if (!ServiceState.pageVisible) {
                            pauseSport(false);
                        } else {
                            broadcastUiUpdate(7);
                        }
                    }
                }
            } else if (!ServiceState.autoPaused) {
                idleCounter++;
                activeCounter = 0;
                // Trips on the fourth consecutive tick with zero speed. It then sets autoPaused,
                // clears userPaused, and either calls finishSport directly when the sport screen
                // is hidden or leaves it to the UI through type 6.
                if (idleCounter * 3 >= 12) {
                    idleCounter = 0;
                    ServiceState.autoPaused = true;
                    ServiceState.userPaused = false;

                    if (!ServiceState.pageVisible) {
                        finishSport();
                    } else {
                        broadcastUiUpdate(6);
                    }
                }
            }
        }
    }

    /**
     * Each branch sends the same action and extra; only the visibility rule differs. Types sent
     * from this class: -2 Baidu fix, -1 clock tick, 0 to 2 location state, 3 GPS check, 4 and 5
     * provider off and on, 6 and 7 auto pause and resume, 8 resume, 11 goal reached.
     */
    public void broadcastUiUpdate(int uiType) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }

        // Types 3, -2 and 0 are sent only if the sport, map, widget or clock screen is visible.
        // Types 4, 5 and 2 are always sent. Every other type is sent only if it is 11 or the
        // sport, clock or goal screen is visible.
        if (uiType != 3 && uiType != -2 && uiType != 0) {
            if (uiType != 4 && uiType != 5 && uiType != 2) {
                if (11 == uiType || ServiceState.pageVisible || ServiceState.clockVisible || ServiceState.goalUiVisible) {
                    Intent intent = new Intent();
                    intent.setAction("COM.OBRINOR.GPS.EDOOONLOCATION.UPDATE_UI");
                    intent.putExtra("edooonlocation_uitype", uiType);
                    context.sendBroadcast(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setAction("COM.OBRINOR.GPS.EDOOONLOCATION.UPDATE_UI");
                intent.putExtra("edooonlocation_uitype", uiType);
                context.sendBroadcast(intent);
            }
        } else if (ServiceState.pageVisible || ServiceState.mapVisible || ServiceState.widgetUiVisible || ServiceState.clockVisible) {
            Intent intent = new Intent();
            intent.setAction("COM.OBRINOR.GPS.EDOOONLOCATION.UPDATE_UI");
            intent.putExtra("edooonlocation_uitype", uiType);
            context.sendBroadcast(intent);
        }
    }


    /**
     * Interrupt types used: 1 user-paused finish, 2 automatic finish, 3 GPS lost, 4 resume.
     * Nothing is added without a recording session and at least one point.
     */
    private void addInterruptPoint(int interruptType) {
        if (currentRecord != null && ServiceState.isRecording) {
            List<RecordDetailPoint> pointList = currentRecord.getRecordPointList();
            int listSize = pointList.size();
            if (listSize < 1) {
                return;
            }

            // A copy of the last point is marked with the interrupt type and the current duration
            // in seconds, so the stored track and the route show a break at that position.
            RecordDetailPoint lastPoint = new RecordDetailPoint(pointList.get(listSize - 1));
            if (lastPoint != null) {
                lastPoint.setInterruptType(interruptType);
                lastPoint.setTime(sportDurationMs / 1000L);
                lastPoint.setUsedTime((System.currentTimeMillis() - lastPoint.getTime()) / 1000L);

                RecordSaver.getInstance().submitPoint(lastPoint);
                pointList.add(lastPoint);
                // Only the last route entry is marked; no new route entry is added.
                routePoints.get(routePoints.size() - 1).setInterruptType(interruptType);
            }
        }
    }

    /**
     * Cancels every timer and location source, then clears the instance and context so that
     * getInstance builds a new recorder.
     */
    public void release() {
        releaseTimer();
        stopGpsLocation();
        stopBaiduLocation();

        if (gpsCheckTimer != null) {
            gpsCheckTimer.cancel();
            gpsCheckTimer = null;
        }

        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTimer = null;
        }

        instance = null;
        context = null;
    }

    /**
     * Without location permission it returns a fixed pair of coordinates. Otherwise it takes the
     * newest fix from the passive, network and GPS providers and saves it as the last GPS
     * location. If no provider has a fix, it falls back to getLastLocation.
     */
    public float[] getLastKnownCoords() {
        float[] coords = null;

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            coords = new float[]{39.91517F, 116.403885F};
        } else {
            float latitude;
            float longitude;
            Location passiveLoc = getLocationManager().getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            Location networkLoc = getLocationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location gpsLoc = getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (passiveLoc != null) {
                if (networkLoc != null) {
                    // A passive fix wins when the network fix is not newer; for example, passive
                    // at time 100 replaces network at 90.
                    if (networkLoc.getTime() <= passiveLoc.getTime()) {
                        networkLoc = passiveLoc;
                    }
                } else {
                    networkLoc = passiveLoc;
                }
            }

            if (networkLoc != null) {
                if (gpsLoc != null) {
                    // GPS wins only when it is strictly newer; with the numbers above, GPS at 95
                    // loses to passive at 100.
                    gpsLoc = gpsLoc.getTime() > networkLoc.getTime() ? gpsLoc : networkLoc;
                } else {
                    gpsLoc = networkLoc;
                }
            }

            if (gpsLoc != null) {
                latitude = (float) gpsLoc.getLatitude();
                longitude = (float) gpsLoc.getLongitude();

                if (mapPrefs == null) {
                    mapPrefs = context.getSharedPreferences("map_gps", Context.MODE_PRIVATE);
                }
                SharedPreferences.Editor editor = mapPrefs.edit();
                editor.putString("last_gps_lat", String.format(Locale.US, "%.6f", latitude));
                editor.putString("last_gps_lng", String.format(Locale.US, "%.6f", longitude));
                editor.putLong("last_gps_time", System.currentTimeMillis());
                editor.commit();
            } else {
                latitude = (float)getLastLocation().lat;
                longitude = (float)getLastLocation().lng;
            }

            coords = new float[]{latitude, longitude};
        }

        return coords;
    }

    /**
     * Maintains ServiceState.gpsStopped and ServiceState.satellitesFixed; checkGpsTimeout will not
     * declare GPS lost while satellitesFixed is true.
     */
    private class GpsStatusMonitor implements GpsStatus.Listener {

        private GpsStatus gpsStatus;

        @Override
        public void onGpsStatusChanged(int event) {
            try {
                LocationManager lm = getLocationManager();
                if (lm != null) {
                    gpsStatus = lm.getGpsStatus(null);

                    if (gpsStatus != null) {
                        switch (event) {
                            case GpsStatus.GPS_EVENT_FIRST_FIX:
                                ServiceState.gpsStopped = false;
                                break;
                            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                                ServiceState.gpsStopped = false;
                                Iterator<GpsSatellite> satelliteIterator = gpsStatus.getSatellites().iterator();
                                List<GpsSatellite> satellites = new ArrayList();
                                int maxSatellites = gpsStatus.getMaxSatellites();
                                int fixCount = 0;
                                // The loop stops at the iterator's end or after maxSatellites + 1
                                // entries, whichever comes first.
                                for (int i = 0; satelliteIterator.hasNext() && i <= maxSatellites; i++) {
                                    GpsSatellite satellite = satelliteIterator.next();
                                    if (satellite.usedInFix()) {
                                        fixCount++;
                                    }
                                    satellites.add(satellite);
                                }
                                // Three or more satellites in the fix count as a usable fix,
                                // regardless of how long ago the last location arrived.
                                ServiceState.satellitesFixed = fixCount >= 3;
                                break;
                            case GpsStatus.GPS_EVENT_STARTED:
                                ServiceState.gpsStopped = false;
                                break;
                            case GpsStatus.GPS_EVENT_STOPPED:
                                ServiceState.gpsStopped = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes fixes to onGpsLocation; provider changes start or stop the loss-check timer and send
     * UI types 5 and 4.
     */
    class GpsLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            onGpsLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            scheduleGpsCheck(true);
            broadcastUiUpdate(5);
        }

        @Override
        public void onProviderDisabled(String provider) {
            scheduleGpsCheck(false);
            broadcastUiUpdate(4);
        }
    }

    /**
     * During a session, any callback stops the client. A fix is used only while GPS is lost and
     * its coordinates are neither 0 nor Double.MIN_VALUE; it is saved, converted from bd09 to
     * WGS84 into filteredLocation, and the client stops after this single valid fix.
     */
    class BaiduLocationReceiver implements BDLocationListener {
        @Override
        public synchronized void onReceiveLocation(BDLocation bdLocation) {
            if (ServiceState.isRecording) {
                stopBaiduLocation();
            }

            if (ServiceState.gpsLost && bdLocation != null &&
                    bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.getLongitude() != Double.MIN_VALUE &&
                    bdLocation.getLatitude() != 0.0 && bdLocation.getLongitude() != 0.0) {

                saveBaiduLocation(bdLocation);

                // The converted point gets the provider name gps, so startSport can pass it
                // through onGpsLocation, which accepts only GPS-provider fixes.
                ConvertedPoint wgsPoint = CoordTransform.bd09ToWgs84(bdLocation.getLatitude(), bdLocation.getLongitude());
                filteredLocation = new Location("gps");
                filteredLocation.setLatitude(wgsPoint.getLatitude());
                filteredLocation.setLongitude(wgsPoint.getLongitude());
                filteredLocation.setSpeed(bdLocation.getSpeed());
                filteredLocation.setAltitude(bdLocation.getAltitude());

                lastBaiduPoint = null;
                // lastBaiduPoint keeps the fix in bd09 coordinates, while filteredLocation holds
                // the WGS84 version.
                lastBaiduPoint = new MapLatLong(bdLocation);
                broadcastUiUpdate(-2);

                if (bdLocation != null && bdLocation.getLatitude() != 0.0 && bdLocation.getLongitude() != 0.0 &&
                        bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.getLongitude() != Double.MIN_VALUE) {
                    stopBaiduLocation();
                }
            }
        }
    }

    /**
     * On each stopwatch tick it updates the duration in milliseconds and the sport time in
     * seconds. Steps are copied for sport types 0, 2 and 5, then UI type -1 is sent. Ticks are
     * ignored while paused or with no record.
     */
    private class SportTimeListener implements Stopwatch.StopwatchListener {
        @Override
        public void onElapsed(long elapsedMs) {
            if (currentRecord != null && !ServiceState.paused) {
                if (context == null) {
                    context = MyApplication.getInstance();
                }
                sportDurationMs = elapsedMs;
                currentRecord.setSportTime(sportDurationMs / 1000L);

                if (stepCounter.isSupported() &&
                        (currentRecord.getSportType() == 0 || currentRecord.getSportType() == 2 || currentRecord.getSportType() == 5)) {
                    int steps = (int)stepCounter.getSteps();
                    currentRecord.setStepcount(steps);
                }

                broadcastUiUpdate(-1);
            }
        }

        @Override
        public void onInterval(int interval) {
        }
    }

    /**
     * Last Baidu fix converted to WGS84, kept only while GPS is lost; clearSportState sets it to
     * null between sessions.
     */
    private Location filteredLocation;

    /**
     * State for simulation mode: the base coordinates and the timer that drives the simulated
     * fixes.
     */
    double fakeLat = 39.91517, fakeLng = 116.403882;
    Location fakeLocation;
    TimerTask fakeTask;
    Timer fakeTimer = null;
    boolean fakeActive = false;
    public boolean fakeStarted = false;

    /**
     * Cancels any earlier simulation timer. It leaves fakeLocation as a GPS-provider fix at
     * fakeLat and fakeLng, with accuracy 50, speed 5.5, bearing 66.6 and the current time. A
     * FakeLocationTimerTask then runs after 1000 ms and every 3000 ms after that.
     */
    public void startFakeLocation() {
        if (fakeTimer != null)
            fakeTimer.cancel();


        List<Location> fakeLocations = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            fakeLocation = new Location(LocationManager.GPS_PROVIDER);
            fakeLocation.setAccuracy(50f);
            fakeLocation.setLatitude(fakeLat);
            fakeLocation.setLongitude(fakeLng);
            fakeLocation.setTime(System.currentTimeMillis());
            fakeLocation.setSpeed(5.5f);
            fakeLocation.setBearing(66.6f);
        }

        fakeTimer = new Timer();
        fakeTask = new FakeLocationTimerTask(this);
        fakeTimer.schedule(fakeTask, 1000, 3000);
    }

    /**
     * Clears fakeActive and cancels the simulation timer; a later startFakeLocation creates a new
     * Timer.
     */
    public void stopFakeLocation() {
        fakeActive = false;
        if (fakeTimer != null) {
            fakeTimer.cancel();
            fakeTimer = null;
        }
    }

    /**
     * Runs SimulatedMovementTask on a new, unmanaged thread each time it is called; startSport
     * calls it in simulation mode.
     */
    public void startBackgroundTask() {
        new Thread(new SimulatedMovementTask(this)).start();
    }
}

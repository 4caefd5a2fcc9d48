/*
 * Keeps a workout going in the background. A foreground service holds a partial wake lock, turns
 * start intents into SportRecorder calls, and starts and binds TimeTickerSrv while a workout runs.
 * The static helpers send start intents that each carry an extra_cmd code; onStartCommand posts
 * them to CommandHandler, which calls dispatchCommand on the main thread. On creation the service
 * registers the audio and screen receivers and schedules wake job 18. If SportRecorder still holds
 * a record id, it also restores that record and resumes it. Code 3 undoes the workout setup and
 * stops the service.
 */
package com.obrinor.gps.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obrinor.common.KeepAliveService;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.IServiceAidl;
import com.obrinor.gps.R;
import com.obrinor.gps.broadcast.AudioCuesRcv;
import com.obrinor.gps.broadcast.ScreenRcv;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.sport.StatisticsActivity;

public class ObrinorService extends KeepAliveService {

    /**
     * Created once in initServices and reused to start and stop TimeTickerSrv; it exists before
     * any command, because onCreate runs before onStartCommand.
     */
    private Intent timerIntent;
    private volatile CommandHandler messageHandler;

    private PowerManager.WakeLock wakeLock = null;
    /**
     * A single connection object for bind and unbind, so code 3 can unbind what codes 0 and 4
     * bound.
     */
    ServiceConnection timerConnection = new ObrinorServiceConnection(this);


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log("Edoooonservice start");
        // Shared flag, true from here until onDestroy.
        ServiceState.isRunning = true;
        initServices();
    }

    private void initServices() {

        // A partial wake lock keeps the CPU running while the screen is off.
        acquireWakeLock();
        messageHandler = new CommandHandler();
        if (timerIntent == null) {   //时间定位服务
            timerIntent = new Intent(this, TimeTickerSrv.class);
        }

        registerAudioReceiver();
        registerScreenReceiver();
        // 18 is the wakeType that WakeJobReceiver answers by starting this service when it is not
        // running.
        scheduleKeepAlive(this);

        String recordId = SportRecorder.getInstance().getRecordId();

        // A non-empty record id means a workout was never stopped before the service died. The
        // foreground notification is restored before continueSport, and nothing resumes when the
        // restored record is null or its id is 0 or less.
        if (!TextUtils.isEmpty(recordId)) {   //如果context意外销毁，采用断点续传的方式
            LogUtils.log("ObrinorService is restart, try to recover the sport record!");
            SportRecorder.getInstance().restoreLastRecord();
            RecordDetailModel record = SportRecorder.getInstance().currentRecord;
            if (record != null && record.getId() > 0) {

                showForegroundNotification();

                SportRecorder.getInstance().continueSport(true);
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {

        // A new binder for each bind; clients can only ask it for this service's name.
        return new ServiceNameBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which is skipped; initServices handles recovery
        // for that case.
        if (intent != null) {
            Message msg = Message.obtain();
            msg.arg1 = startId;
            msg.obj = intent;
            // Posting defers the command to the main looper until after onStartCommand returns,
            // and commands are handled one at a time in arrival order. arg1 carries startId, but
            // handleMessage does not read it.
            messageHandler.sendMessage(msg);
        }

        // After a kill, the system recreates the service and calls onStartCommand with a null
        // intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The wake lock, both receivers and wake job 18 are released here; TimeTickerSrv is
        // stopped only by command 3.
        super.onDestroy();
        ServiceState.isRunning = false;
        releaseWakeLock();
        unregisterAudioReceiver();
        unregisterScreenReceiver();
        cancelKeepAlive(this);
    }

    /**
     * 获取电源锁
     */
    private void acquireWakeLock() {

        // Created once and reused; the isHeld check avoids a second acquire, which a
        // reference-counted lock would need a second release to undo.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * 释放电源锁
     */
    private void releaseWakeLock() {
        // Nulling the field after release makes the next acquireWakeLock build a new lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }


    public void scheduleKeepAlive(Context context) {  //定时唤醒服务
        // The arguments go to WakeScheduler unchanged; cancelKeepAlive has to use the same id 18.
        WakeScheduler
                .getInstance(context)
                .schedule(true, 6000L, 30000L, 18);
    }

    public void cancelKeepAlive(Context context) {
        WakeScheduler.getInstance(context).cancel(18);
    }


    /**
     * 显示通知栏
     */
    public void showForegroundNotification() {

        // Called by code 0, code 4 and crash recovery; startForeground turns this into a
        // foreground service.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ObrinorService.this);

        Intent resultIntent = new Intent(ObrinorService.this, StatisticsActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("from_cover", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras; tapping opens StatisticsActivity with from_cover true.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                ObrinorService.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder
                .setTicker(getString(R.string.notification_ongoing_workout_ticker))
                .setContentTitle(getString(R.string.notification_ongoing_workout_title))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon))
                .setContentText(getString(R.string.notification_ongoing_workout_message))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(resultPendingIntent)
                .setOngoing(true)
                .setSmallIcon(AppHelper.getNotificationIconRes())
                .setPriority(Notification.PRIORITY_MAX);

        // Lock-screen visibility exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= 21)
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);

        Notification notification = notificationBuilder.build();
        // Together with setOngoing, this keeps clear-all from removing the notification.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // The string resource id doubles as the notification id; resource ids are non-zero, as
        // startForeground requires.
        startForeground(R.string.notification_ongoing_workout_title, notification);
    }

    public void stopForegroundNotification() {
        // true also removes the notification.
        stopForeground(true);
    }

    /**
     * 开始运动,开启定位服务
     */
    public static void startSportService(Context ct, int sportType, float goalDistance, long goalTime) {

        // startService creates the service when it is not running, so onCreate and its recovery
        // run before this command is handled.
        Intent startIntent = new Intent(ct, ObrinorService.class);
        startIntent.putExtra("extra_cmd", 0);
        startIntent.putExtra("extra_sport_type", sportType);
        startIntent.putExtra("extra_goal_distance", goalDistance);
        startIntent.putExtra("extra_goal_time", goalTime);
        ct.startService(startIntent);
    }

    /**
     * 暂停运动
     */
    public static void pauseSportService(Context ct) {

        Intent pauseIntent = new Intent(ct, ObrinorService.class);
        // dispatchCommand routes code 1 to SportRecorder.finishSport.
        pauseIntent.putExtra("extra_cmd", 1);
        ct.startService(pauseIntent);
    }

    /**
     * 设置目标
     */
    public static void setGoalContinue(Context ct, boolean isContinue) {

        Intent pauseIntent = new Intent(ct, ObrinorService.class);
        // Code 2 reaches SportRecorder.pauseSport with the goal-continue flag.
        pauseIntent.putExtra("extra_cmd", 2);
        pauseIntent.putExtra("extra_goal_continue", isContinue);
        ct.startService(pauseIntent);
    }

    /**
     * 结束运动,关闭定位服务
     */
    public static void stopSportService(Context ct) {

        Intent pauseIntent = new Intent(ct, ObrinorService.class);
        // Code 3 ends the workout, the timer service and this service.
        pauseIntent.putExtra("extra_cmd", 3);
        ct.startService(pauseIntent);
    }

    /**
     * 恢复运动
     */
    public static void resumeSportService(Context ct) {

        Intent pauseIntent = new Intent(ct, ObrinorService.class);
        // Code 4 shows the notification again, continues the recorded workout, and restarts the
        // timer service.
        pauseIntent.putExtra("extra_cmd", 4);
        ct.startService(pauseIntent);
    }


    /**
     * extras is never null here, because CommandHandler calls this only when extra_cmd is present;
     * unknown codes match no case and are ignored.
     */
    private void dispatchCommand(int cmd, Bundle extras) {

        switch (cmd) {
            case 0: {
                int sportType = extras.getInt("extra_sport_type", 0);
                float goalDistance = extras.getFloat("extra_goal_distance", 0);
                long goalTime = extras.getLong("extra_goal_time", 0);

                showForegroundNotification();

                    SportRecorder.getInstance().startSport(sportType, goalDistance, goalTime);

                // TimeTickerSrv is started as well as bound, so it keeps running if the binding
                // drops; code 3 therefore both unbinds it and stops it.
                startService(timerIntent);
                bindTimerService();

            }
            break;

            case 1:
                SportRecorder.getInstance().finishSport();
                break;

            case 2: {
                boolean isContinue = extras.getBoolean("extra_goal_continue", false);
                SportRecorder.getInstance().pauseSport(isContinue);
            }
            break;

            case 4: {
                showForegroundNotification();

                SportRecorder.getInstance().continueSport(true);

                startService(timerIntent);
                bindTimerService();

            }
            break;

            case 3: {
                SportRecorder.getInstance().stopSport();
                stopForegroundNotification();

                // A bind comes from case 0 or 4; unbindService throws
                // IllegalArgumentException when nothing is bound, so it is caught.
                try {
                    unbindService(timerConnection);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                stopService(timerIntent);

                // onDestroy then releases the wake lock, the receivers and wake job 18.
                stopSelf();
            }
            break;
        }
    }

    /**
     * 绑定TimeTickerSrv
     */
    private void bindTimerService() {

        Intent intent = new Intent(this, TimeTickerSrv.class);
        // BIND_AUTO_CREATE creates TimeTickerSrv if it is not already running.
        bindService(intent, timerConnection, Context.BIND_AUTO_CREATE);
    }

    private AudioCuesRcv audioCuesReceiver;
    private ScreenRcv screenReceiver;

    /**
     * 注册AudioReceiver
     */
    public void registerAudioReceiver() {

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.obrinor.OBRINOR_AUDIO_SEVICE");

        // The receiver object is reused when present; registration pairs with onCreate, and
        // unregistration with onDestroy.
        if (audioCuesReceiver == null)
            audioCuesReceiver = new AudioCuesRcv();

        registerReceiver(audioCuesReceiver, filter);
    }

    /**
     * 注销注册AudioReceiver
     */
    public void unregisterAudioReceiver() {

        try {
            // unregisterReceiver throws when the receiver is not registered; the exception is
            // caught, so onDestroy still finishes its other cleanup.
            unregisterReceiver(audioCuesReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        audioCuesReceiver = null;
    }

    /**
     * 注册ScreenRecever
     */
    public void registerScreenReceiver() {

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.setPriority(1000);

        if (screenReceiver == null) {
            screenReceiver = new ScreenRcv();
        }
        registerReceiver(screenReceiver, screenFilter);


    }

    /**
     * 注销注册ScreenReceiver
     */
    public void unregisterScreenReceiver() {

        try {
            // Caught for the same reason as in unregisterAudioReceiver.
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        screenReceiver = null;
    }


    class ServiceNameBinder extends IServiceAidl.Stub {

        @Override
        public String getServiceInfo() throws RemoteException {
            // Lets a binder client tell which service it reached; TimeTickerSrv's binder returns
            // its own name.
            return ObrinorService.class.getSimpleName();
        }
    }

    /**
     * Created on the main thread in initServices, so every command runs on the main thread.
     */
    private final class CommandHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            Intent intent = (Intent) msg.obj;

            // Intents without extra_cmd are dropped.
            if (intent != null && intent.hasExtra("extra_cmd")) {
                int cmd = intent.getIntExtra("extra_cmd", -1);
                dispatchCommand(cmd, intent.getExtras());
            }
        }
    }
}

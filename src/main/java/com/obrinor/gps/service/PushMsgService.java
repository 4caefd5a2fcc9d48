/*
 * Background polling service: while the user is logged in and AppState does not suspend polling,
 * onStartCommand schedules a periodic TimerManager task whose ticks call fetchNewMessages, which
 * posts to the new-message endpoint with the stored auth code. A 200 response body is wrapped in a
 * ResponseRunnable together with a MessageResponseListener for this service and posted to a
 * main-thread Handler. Settings and the auth code are reloaded from preferences on every start
 * command, while the last-seen counts are loaded in onCreate and saved back on destroy.
 * buildTabIntent and showNotification build the notifications that open MessageActivity with the
 * current counts.
 */
package com.obrinor.gps.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.UiCallback;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.DateUtil;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.PeriodicTask;
import com.obrinor.gps.common.TimerManager;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.notification.MessageActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 轮询服务
 */
public class PushMsgService extends Service implements UiCallback, StateDispatcher.StateListener {

    /**
     * Shared last-seen counts; initPrefs loads the first four from the sp_push_lastnum
     * preferences, defaulting to 0.
     */
    public static int lastResNum;
    public static int lastLikeNum;
    public static int lastNoteNum;
    public static int lastPmNum;
    public static int lastInviteNum;
    public static int lastCircleRequestNum;
    public static int lastSuggestNum;
    private static PushMsgService instance;
    Gson gson;
    /**
     * Current counts: saveCounts persists them as the next run's last-seen values, and
     * buildTabIntent copies them into the MessageActivity intent.
     */
    int likeNum = 0, noteNum = 0, pmNum = 0, resNum = 0;
    int reservedCountN = 0, reservedCountO = 0, reservedCountP = 0;
    /**
     * Notification switches, reloaded from push_message_setting by loadSettings on every start
     * command and true when a key is absent.
     */
    boolean supportEnabled, commentEnabled, disturbModeEnabled, friendRequestEnabled, privateLetterEnabled,
            inviteEnabled, circleRequestEnabled;
    private boolean suggestEnabled;
    private Handler handler;
    /**
     * NotificationManager
     */
    private NotificationManager notificationManager;
    /**
     * Created by the first toggleTask call and kept, so later start and stop calls act on the same
     * scheduled object.
     */
    private PeriodicTask pollTask;
    private PrefsHelper userPrefs, settingPrefs, lastNumPrefs;
    /**
     * Editor for sp_push_lastnum, taken once in initPrefs and reused by saveCounts.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Empty when user_info holds no code; it is still sent as the AuthCode header.
     */
    private String authCode;


    /**
     * 构建跳转tab的intent
     */
    final PendingIntent buildTabIntent(int tabNumber, int requestCode) {
        // The extra keys, including the spelling likennum, are what the receiving activity must
        // read. FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the
        // same requestCode, so distinct requestCodes keep notifications from sharing one set of
        // extras.
        Intent tabIntent = new Intent(getApplicationContext(),
                MessageActivity.class);
        tabIntent.putExtra("likennum", likeNum);
        tabIntent.putExtra("noteNum", noteNum);
        tabIntent.putExtra("pmNum", pmNum);
        tabIntent.putExtra("resNum", resNum);
        tabIntent.putExtra("switchTabNum", tabNumber);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TOP brings an
        // existing MessageActivity forward by closing the activities above it.
        tabIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(getApplicationContext(), requestCode,
                tabIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void toggleTask(boolean start, PeriodicTask task,
                            TickListener listener) {
        // With no task yet, a TickTask is made with the given listener and stored in pollTask; a
        // stop request before any start therefore creates a task just to cancel it.
        if (task == null)
            task = pollTask = new TickTask(this, 5, 30, TimeUnit.SECONDS, listener);

        if (start) {
            // The isScheduled check keeps repeated start commands from scheduling the same task
            // twice.
            if (!TimerManager.getInstance().isScheduled(task))
                TimerManager.getInstance().scheduleTimer(task);
        } else
            TimerManager.getInstance().cancelTimer(task);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The Handler binds to the thread running onCreate, the main thread, so posted responses run
     * there. Android calls onCreate before onStartCommand, which relies on settingPrefs and the
     * poller created here.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        StateDispatcher.getInstance().addListener(this);
        gson = new GsonBuilder().create();
        handler = new Handler();
        instance = this;
        notificationManager = MyApplication.getInstance().getNotificationManager();
        ensureListener();
        initPrefs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shutdown();
    }

    /**
     * START_NOT_STICKY: if the system kills the service it is not recreated, so polling resumes
     * only when something starts the service again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadSettings();

        if (UserShareHelper.isLoggedIn(getApplicationContext())) {
            if (!AppState.pollSuspended) {
                toggleTask(true, pollTask, poller);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * The like key is spelled lastLikenNum here and in saveCounts; changing only one would lose
     * the saved value.
     */
    private void initPrefs() {
        userPrefs = new PrefsHelper(this, "user_info", 0);
        settingPrefs = new PrefsHelper(this, "push_message_setting", 0);
        lastNumPrefs = new PrefsHelper(this, "sp_push_lastnum", 0);
        prefsEditor = lastNumPrefs.getEditor();

        lastResNum = lastNumPrefs.getInt("lastResNum", 0);
        lastLikeNum = lastNumPrefs.getInt("lastLikenNum", 0);
        lastNoteNum = lastNumPrefs.getInt("lastNoteNum", 0);
        lastPmNum = lastNumPrefs.getInt("lastPmNum", 0);
    }

    private void loadSettings() {
        suggestEnabled = settingPrefs.getBoolean(
                "obrinor_suggest", true);
        friendRequestEnabled = settingPrefs.getBoolean(
                "friend_request", true);
        supportEnabled = settingPrefs.getBoolean("get_support",
                true);
        privateLetterEnabled = settingPrefs.getBoolean(
                "private_letter", true);
        // commont is the stored key spelling; renaming it would ignore existing saved settings.
        commentEnabled = settingPrefs.getBoolean("commont",
                true);
        inviteEnabled = settingPrefs.getBoolean(
                "invite", true);
        circleRequestEnabled = settingPrefs.getBoolean(
                "circle_request", true);
        disturbModeEnabled = settingPrefs.getBoolean(
                "disturb_mode", true);
        authCode = userPrefs.getString("authCode", "");
    }


    private MessagePoller poller;

    private void ensureListener() {
        if (poller == null)
            poller = new MessagePoller();
    }

    /**
     * 判断是否为免打扰时间 返回true为免通知时间 返回false为通知时间
     */
    final boolean isQuietHours() {
        // Only the hour counts: quiet when it is 22 or later or before 10. At 21:59 the hour is
        // 21, so false; at 09:30 it is 9, so true.
        String str = DateUtil.formatNow("HH:mm");
        String str_time[] = str.split(":");
        int time = Integer.parseInt(str_time[0]);
        return time >= 22 || time < 10;
    }

    private void shutdown() {
        // saveCounts needs prefsEditor from initPrefs, so shutdown relies on onCreate having run.
        saveCounts();
        resetMessageFlags();
        unregisterPoll();
    }

    private void unregisterPoll() {
        toggleTask(false, pollTask, poller);
    }

    private void resetMessageFlags() {
        AppState.likeNotified = false;
        AppState.pmNotified = false;
        AppState.noteNotified = false;
        AppState.resNotified = false;
    }

    private void saveCounts() {
        prefsEditor.putInt("lastResNum", resNum);
        prefsEditor.putInt("lastNoteNum", noteNum);
        prefsEditor.putInt("lastPmNum", pmNum);
        prefsEditor.putInt("lastLikenNum", likeNum);
        prefsEditor.commit();
    }

    private void fetchNewMessages() {
        // Sends an empty JSON body with the auth code from the latest loadSettings.
        postRequest("https://sports.example/commInterface/v1/user/newmsg",
                "", authCode, new MessageResponseListener(this));
    }

    /**
     * These state and UI callbacks only log or do nothing; polling depends solely on start
     * commands and onDestroy.
     */
    @Override
    public void onStart2() {
        LogUtils.log("Logout");
    }

    @Override
    public void onProgress(int type) {
        LogUtils.log("LoginSuccess");
    }

    @Override
    public void onPause2(int type) {

    }

    @Override
    public void onStop(int type) {

    }

    @Override
    public void onResume2(int type) {

    }

    private void postRequest(String url, String json, String authCode, final ResponseListener listener) {
        // Blocking network I/O on the calling thread, so it must not run on the main thread.
        // Without a network it returns at once; non-200 statuses and exceptions (only printed)
        // post nothing, so only a 200 body reaches handler, wrapped with the listener in a
        // ResponseRunnable.
        boolean isnet = AppHelper.isNetworkAvailable(getApplicationContext());
        if (isnet) {
            HttpClient httpClient = null;
            try {
                HttpPost postRequest = new HttpPost(url);
                postRequest.addHeader("Content-Type", "application/json; charset=utf-8");
                StringEntity reqEntity = new StringEntity(json, "utf-8");
                postRequest.addHeader("PhoneType", "2");
                postRequest.addHeader("AuthCode", authCode);
                //获取客户端版本
                PackageInfo pinfo = MyApplication.getInstance().getPackageManager().
                        getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
                String versionName = pinfo.versionName;
                postRequest.addHeader("AppVersion", versionName);
                postRequest.addHeader("App", ImageUrls.version);
                postRequest.setEntity(reqEntity);
                httpClient = new DefaultHttpClient();
                // 20000 ms, that is 20 seconds, for connecting and likewise for waiting on socket
                // data.
                httpClient.getParams().setParameter("http.connection.timeout",
                        20000);
                httpClient.getParams().setParameter("http.socket.timeout",
                        20000);
                HttpResponse responsePost = httpClient.execute(postRequest);
                if (responsePost.getStatusLine().getStatusCode() == 200) {
                    String response = EntityUtils.toString(responsePost.getEntity());
                    handler.post(new ResponseRunnable(this, response, listener));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Frees the client's connections whether the request succeeded or threw.
                if (httpClient != null)
                    httpClient.getConnectionManager().shutdown();
            }
        }
    }

    @Override
    public void netException(String error) {
    }

    @Override
    public void runOnactivity(Runnable runnable) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public void showMessage() {
    }

    @Override
    public void showTip(String tip) {
    }

    private class MessagePoller implements TickListener {
        @Override
        public void onTick() {
            fetchNewMessages();
        }
    }

    /**
     * Notification提醒方法
     */
    public void showNotification(int tabNumber, PendingIntent buildTabIntent,
                                 PendingIntent deleteIntent, String tickerText, String title, String content) {
        // tabNumber doubles as the notification id, so a later call with the same number replaces
        // the shown notification instead of adding one.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setTicker(tickerText).setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(buildTabIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));

        if (deleteIntent != null) {
            mBuilder.setDeleteIntent(deleteIntent);
        }

        Notification n = mBuilder.build();

        // Adds the system default sound and vibration; AUTO_CANCEL removes the notification once
        // tapped.
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(tabNumber, n);
    }

    /**
     * Receives the body of a successful response from postRequest.
     */
    interface ResponseListener {
        void onResponse(String response);
    }

    interface TickListener {
        void onTick();
    }
}

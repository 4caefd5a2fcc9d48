/*
 * Application entry point that initializes crash handling, maps, push, networking, analytics and
 * feedback only in the main process, and registers BackgroundMonitor and MemoryTrimCallbacks. It
 * also acts as a shared registry: a list of activities kept through addActivity and
 * removeActivity, with helpers to find or finish them. It also provides a main-thread Handler, one
 * reused Toast, and lazily created system services and window params.
 */
package com.obrinor.gps.application;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.baidu.mapapi.SDKInitializer;
import com.obrinor.common.AppConfig;
import com.obrinor.common.AppConfig2;
import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.config.RequestConfig;
import com.obrinor.common.permission.PermissionUtils;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.CrashHandler;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    /**
     * Set only by initApp in the main process, so getInstance() returns null in any other process
     * of the app.
     */
    private static MyApplication instance = null;
    private KeyguardManager.KeyguardLock keyguardLock;
    private NotificationManager notificationManager;
    private List<Activity> activities;
    private Handler handler;
    private Toast toast;
    private WindowManager.LayoutParams params;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(Process.myPid());
        // A process whose name differs from the package name, or cannot be resolved, returns here
        // without any initialization.
        if (processName == null || !processName.equalsIgnoreCase(this.getPackageName())) {
            LogUtils.log("Myapplication Enter the remote service process!");
            return;
        }
        initApp();
        // Old logs are pruned only in log modes 2 or 3, and only when external-storage write
        // permission is granted.
        if ((AppConfig.logMode == 2 || AppConfig.logMode == 3) && PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtils.deleteLogsBefore7Days(StorageUtils.getLogPath());
        }
    }

    private void initApp() {
        // Assigned first because later steps read it: initNetwork uses instance, FeedbackAPI gets
        // getInstance(), and BackgroundMonitor builds its preferences from it.
        instance = MyApplication.this;
        //删除安全相关so
        try {
            // Any failure while deleting this file is ignored so startup continues.
            File oldSoFile = new File(this.getFilesDir() + "/lib/libsecuritysdk-3.1.27.so");
            if (oldSoFile.exists()) {
                oldSoFile.delete();
            }
        } catch (Exception e) {

        }
        CrashHandler.getInstance().init(this.getApplicationContext());
        com.zalvelio.sportwatch.ble.BleManager2.init(this);
        SDKInitializer.initialize(this);
        JPushInterface.init(this);
        initNetwork();
        //bugly bug 收集
        CrashReport.initCrashReport(getApplicationContext(), AppConfig2.buglyAppId, false);
        FeedbackAPI.init(getInstance(), AppConfig2.feedbackAppKey);

        a.a.a.a_2.a(this);
        initKeyguard();
        initDebugMode();
        // The list starts as a LinkedList. After a finish-all call drops it, addActivity recreates
        // it as an ArrayList.
        if (activities == null) {
            activities = new LinkedList<Activity>();
        }
        if (handler == null) {
            // Created in onCreate on the main thread, so it posts to the main looper.
            handler = new Handler();
        }

        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, AnalyticsConfig.getAppkey(this), UserShareHelper.getChannelName(this)));

        // Activity lifecycle callbacks and ComponentCallbacks2 exist from API 14 on, so older
        // systems get neither background detection nor trim handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            BackgroundMonitor.getInstance().registerLifecycleCallbacks();
            registerComponentCallbacks(new MemoryTrimCallbacks(this));
        }
    }

    private void initNetwork() {
        RequestConfig headers = new RequestConfig();
        headers.addHeader("Content-Type", "application/json; charset=utf-8");
        headers.addHeader("PhoneType", "2");
        headers.addHeader("App", ImageUrls.version);
        String versionName = String.valueOf(AppHelper.getVersionName(instance));
        headers.addHeader("AppVersion", versionName);
        // The MAC header carries an MD5 digest of the stored user name.
        headers.addHeader("MAC", UserShareHelper.md5(UserShareHelper.getUserName(instance)));
        // Client info has the form versionName/OS release/device model.
        RequestConfig.setClientInfo(versionName + "/" + Build.VERSION.RELEASE + "/" + Build.MODEL);
        HttpClient2.init(this);
        // The connect, read and write timeouts are each 20000 ms, which is 20 seconds.
        HttpClient2.getInstance()
                .setConnectTimeout(20000)
                .setReadTimeout(20000)
                .setWriteTimeout(20000)
                .setRequestConfig(headers);
    }

    private void initDebugMode() {
        if (AppConfig.traceMethods) {
            Debug.startMethodTracing(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Obrinor/performanceAnalysis");
        }
        if (AppConfig.strictMode) {
            // Thread checks log every violation and also show a dialog. VM checks only log.
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder();
            threadPolicyBuilder.detectAll().penaltyLog().penaltyDialog();
            StrictMode.ThreadPolicy mTP = threadPolicyBuilder.build();
            StrictMode.setThreadPolicy(mTP);

            StrictMode.VmPolicy.Builder vmpolicybuilder = new StrictMode.VmPolicy.Builder();
            vmpolicybuilder.detectAll().penaltyLog();
            StrictMode.setVmPolicy(vmpolicybuilder.build());
        }
    }

    public Handler getHandler() {
        // Created here if initApp never ran, as in a non-main process. The Handler binds to the
        // looper of the thread that first calls this.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private void initKeyguard() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // This only creates the lock object. Nothing here disables the keyguard.
        keyguardLock = keyguardManager.newKeyguardLock("Lock");
    }

    public KeyguardManager.KeyguardLock getKeyguardLock() {
        return keyguardLock;
    }

    @Override
    public void onLowMemory() {
        LogUtils.log("onLowMemory()");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        LogUtils.log("onTerminate()");
        super.onTerminate();
    }

    public void addActivity(Activity activity) {
        // Recreated after finishAllActivities or finishActivitiesExcept has set the list to null.
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    public void finishActivity(String name) {
        Activity activity = getActivity(name);
        if (activity != null) {
            activity.finish();
        }
    }

    public List<Activity> getActivities() {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        return activities;
    }

    public Activity getActivity(String name) {
        // Returns the first tracked activity whose fully qualified class name contains name as a
        // substring, or null. For example, "Main" matches com.x.MainActivity. isActivityOpen, by
        // contrast, needs an exact simple name.
        Activity currentActivity = null;

        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                currentActivity = activities.get(i);
                if (currentActivity != null && currentActivity.getClass().getName().contains(name)) {
                    break;
                }
                // Reset on each miss so a loop that ends without a match returns null.
                currentActivity = null;
            }
        }
        return currentActivity;
    }

    /**
     * 结束所有activity
     */
    public void finishAllActivities() {
        if (activities != null && activities.size() > 0) {
            // Finishes from the most recently added to the oldest, then clears and nulls the list.
            // An empty list is left in place.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (null != activity) {
                    activity.finish();
                }
            }
            activities.clear();
            activities = null;
        }
    }

    /**
     * 除了某个activity，关掉其它所有activity
     */
    public void finishActivitiesExcept(String... filters) {
        // Filters are exact simple class names. A null list, an empty list or null filters changes
        // nothing.
        if (null == activities || activities.size() <= 0 || filters == null) {
            return;
        }
        List<String> filterList = Arrays.asList(filters);
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (null != activity && !filterList.contains(activity.getClass().getSimpleName())) {
                activity.finish();
            }
        }
        // The list is cleared even of the activities kept, so they stay open but are no longer
        // tracked by getActivity or isActivityOpen until they are added again.
        activities.clear();
        activities = null;
    }

    /**
     * 显示简短的Toast
     */
    public void showToast(String text) {
        // One Toast is reused, so a new message replaces the current one instead of queueing. The
        // duration is set each time because the long variants share the same Toast.
        if (null == toast) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(text);
        }
        toast.show();
    }

    public void showToastRes(int textId) {
        if (null == toast) {
            toast = Toast.makeText(this, textId, Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(textId);
        }
        toast.show();
    }


    /**
     * 显示长时间的Toast
     */
    public void showLongToast(String text) {
        if (null == toast) {
            toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(text);
        }
        toast.show();
    }

    public void showLongToastRes(int textId) {
        if (null == toast) {
            toast = Toast.makeText(this, textId, Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(textId);
        }
        toast.show();
    }

    public void exitApp() {
        // Cleared before finishing activities, so the stop callbacks that follow do not schedule
        // the background task, and memory trimming stops acting.
        ServiceState.isRunning = false;
        finishAllActivities();
    }

    protected String getProcessName(int pid) {
        String processName = null;
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        // Walks the running processes looking for the one with the given pid.
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == pid) {
                    // If getApplicationInfo throws, as it does for a process name that is not a
                    // package name, the error is printed and the result stays null. On success,
                    // the raw process name is returned.
                    processName = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA)).toString();
                    processName = info.processName;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    public boolean isActivityOpen(String activityName) {
        // Compares exact simple class names. A null or empty name gives false.
        if (activities == null) return false;
        if (!TextUtils.isEmpty(activityName)) {
            for (Activity activity : activities) {
                if (activity != null && TextUtils.equals(activity.getClass().getSimpleName(), activityName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public WindowManager.LayoutParams getWindowParams() {
        // One shared instance, so a change made by one caller is seen by every other caller.
        if (params == null) {
            params = new WindowManager.LayoutParams();
        }
        return params;
    }
}

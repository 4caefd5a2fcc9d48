/*
 * Companion service that ObrinorService starts and binds during a workout. It runs in the
 * foreground, binds back to ObrinorService, schedules wake job 19, and records the phone call
 * state in the static lastCallState. WakeJobReceiver reads that field and restarts services only
 * while it equals CALL_STATE_IDLE. GrayInnerService is a short-lived helper that calls
 * startForeground with the same id 666 and then stops at once.
 */
package com.obrinor.gps.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.obrinor.common.permission.PermissionUtils;
import com.obrinor.gps.IServiceAidl;
import com.obrinor.gps.support.ToastUtil;

public class TimeTickerSrv extends Service {

    /**
     * Static so WakeJobReceiver can read it. It holds TelephonyManager's idle, ringing or offhook
     * value, or 3 after an outgoing call, and it starts as idle.
     */
    public static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    private PhoneStateReceiver phoneStateReceiver;
    private TelephonyManager telephonyManager;

    @Override
    public void onCreate() {
        super.onCreate();
        registerPhoneReceiver();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Both branches post an empty Notification under id 666. On API 18 and above,
        // GrayInnerService is also started; it calls startForeground with the same id and then
        // stops itself.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(666, new Notification());
        } else {

            startService(new Intent(this, GrayInnerService.class));
            startForeground(666, new Notification());
        }

        // 19 is the wakeType that WakeJobReceiver answers by restarting GPS and this service.
        scheduleKeepAlive(this);
        // It binds to ObrinorService on every start command, not just the first.
        bindObrinorService();
        return Service.START_STICKY;
    }

    private void bindObrinorService() {

        try {
            // With BIND_AUTO_CREATE, the binding creates ObrinorService if needed, and the
            // platform does not destroy it while the binding stands; failures are printed and
            // ignored.
            bindService(new Intent(this, ObrinorService.class), obrinorConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return new TimeTickerNameBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (obrinorConnection != null){
            // Dropping this binding lets ObrinorService finish stopping after its own stopSelf.
            unbindService(obrinorConnection);
        }

        stopForeground(true);
        cancelKeepAlive(this);
        unregisterPhoneReceiver();
    }

    final ServiceConnection obrinorConnection = new ServiceKeeperConnection(this);

    public void scheduleKeepAlive(Context context) {
        WakeScheduler
                .getInstance(context)
                .schedule(true, 6000L, 30000L, 19);
    }

    public void cancelKeepAlive(Context context) {
        WakeScheduler.getInstance(context).cancel(19);
    }

    /**
     * 注册PhoneReceiver
     */
    public void registerPhoneReceiver() {

        // A new receiver on each call. PHONE_STATE covers ringing, answering and hanging up;
        // NEW_OUTGOING_CALL marks outgoing calls.
        phoneStateReceiver = new PhoneStateReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * 注销PhoneReceiver
     */
    public void unregisterPhoneReceiver() {
        // Pairs with registerPhoneReceiver, which runs in onCreate.
        unregisterReceiver(phoneStateReceiver);
    }

    class TimeTickerNameBinder extends IServiceAidl.Stub {

        @Override
        public String getServiceInfo() throws RemoteException {
            return TimeTickerSrv.class.getSimpleName();
        }

    }

    class PhoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing READ_PHONE_STATE permission only shows a toast; the state is still handled
            // below.
            if (!PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")){
                ToastUtil.getInstance().show("星跑需要访问手机通话状态权限，" + "保证来电通话前后GPS定位正常，请在设置中允许访问");
            }

            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                // 3 is outside TelephonyManager's 0 to 2 call states, so an outgoing call stays
                // distinct; the next PHONE_STATE broadcast replaces it.
                lastCallState = 3;  //去电
            } else {
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                }
                // The current call state is read from TelephonyManager rather than from the
                // intent's extras.
                int state = telephonyManager.getCallState();
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:  //接听
                        lastCallState = TelephonyManager.CALL_STATE_OFFHOOK;
                        break;

                    case TelephonyManager.CALL_STATE_IDLE:  //挂机
                        lastCallState = TelephonyManager.CALL_STATE_IDLE;
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:  //来电
                        lastCallState = TelephonyManager.CALL_STATE_RINGING;
                        break;
                }
            }
        }
    }

    /**
     * Calls startForeground with id 666 and stops itself in the same call; binding to it throws.
     */
    public static class GrayInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(666, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }
    }

}

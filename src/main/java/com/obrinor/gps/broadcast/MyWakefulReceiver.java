package com.obrinor.gps.broadcast;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.obrinor.gps.service.ObrinorService;

/**
 * Starts ObrinorService while holding a wake lock; the lock is released only when
 * completeWakefulIntent is called with the same intent.
 */
public class MyWakefulReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 运行服务后同时要保持手机的锁定
        startWakefulService(context, new Intent(context, ObrinorService.class));
    }

    public class MyIntentService extends IntentService {

        @Override
        protected void onHandleIntent(Intent intent) {
            // The wake lock must be released once the work of the IntentService
            // is done.
            completeWakefulIntent(intent);
        }

        protected MyIntentService() {
            super(null);
        }
    }
}

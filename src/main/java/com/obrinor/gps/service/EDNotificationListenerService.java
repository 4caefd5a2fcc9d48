/*
 * Receives posted and removed status-bar notifications from the system and ignores them, as both
 * callbacks are empty.
 */
package com.obrinor.gps.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class EDNotificationListenerService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
}

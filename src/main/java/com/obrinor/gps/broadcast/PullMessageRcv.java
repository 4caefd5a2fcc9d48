/*
 * Handles local reminder intents and JPush broadcasts. Reminders are recognised by a "remind_name"
 * extra and become a notification whose text depends on the action. For JPush, a registration id
 * is saved to shared preferences. A custom message is checked for a competition type and then
 * parsed into PushInfo, which can refresh the badge or post a notification. An opened notification
 * launches HomeActivity. parsePushInfo copies the parsed values into instance fields that
 * buildLaunchIntent and launchHomeActivity read afterwards, so it must run before them.
 */
package com.obrinor.gps.broadcast;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.PullMsg;
import com.obrinor.gps.model.PushInfo;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.BadgeHelper;
import com.obrinor.gps.view.home.HomeActivity;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PullMessageRcv extends BroadcastReceiver {

    /**
     * These mirror the last PushInfo that parsed successfully. A failed parse leaves the old
     * values in place.
     */
    private String pushId;
    private String type;
    private int groupId;
    private String friendName;
    private int pageType;
    private String title;
    private String content;

    /**
     * Null when the last parse failed. handleCustomMessage and launchHomeActivity both test it
     * before using the fields.
     */
    private PushInfo pushInfo;
    /**
     * Created lazily and seeded from the thread's CPU time. It supplies notification ids and
     * PendingIntent request codes.
     */
    private Random random;
    private Bitmap largeIcon;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Decoded on every broadcast, before any branching, so both notification paths have a
        // large icon.
        largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        // The extra is checked before the action, so any intent with "remind_name" becomes a
        // reminder whatever else it carries.
        if (intent.hasExtra("remind_name")) {
            showReminder(intent.getAction(), intent.getStringExtra("remind_name"));
        } else {
            if (random == null) {
                random = new Random(SystemClock.currentThreadTimeMillis());
            }
            Bundle bundle = intent.getExtras();
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // JPush注册后获取RegistrationId并保存
                String regid = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUtils.log("regid====>" + regid);
                saveRegistrationId(context, regid);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                // The same string goes to both handlers. The competition handler parses it with
                // JSONObject, and the custom handler parses it with AppHelper.fromJson.
                String msgJson = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                LogUtils.log("服务器push过来的消息" + msgJson);
                //竞赛相关消息
                handleCompeteMessage(context, msgJson);
                //自定义消息
                handleCustomMessage(context, msgJson);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                LogUtils.log("服务器推送过来的" + extra);
                // Parsing must come first. launchHomeActivity reads the fields it fills in.
                parsePushInfo(extra);
                launchHomeActivity(context);
            } else if (!JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())
                    && JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            }
        }
    }

    //报名和比赛日期提醒通知
    private void showReminder(String action, String reminderName) {
        // An action outside these four leaves the text empty, but the notification is still posted
        // with the name as its title.
        String contentText = "";
        if ("com.obrinor.gps.intent.action.sign.reminder".equals(action)) {
            contentText = "今天是" + reminderName + "的报名日期，别忘了去报名哦！";
        } else if ("com.obrinor.gps.intent.action.compete.reminder".equals(action)) {
            contentText = "今天是" + reminderName + "的比赛日期，祝你顺利完赛！";
        } else if ("com.obrinor.gps.intent.action.early.sign.reminder".equals(action)) {
            contentText = "明天是" + reminderName + "的报名日期，别忘了去报名哦！";
        } else if ("com.obrinor.gps.intent.action.early.compete.reminder".equals(action)) {
            contentText = "明天是" + reminderName + "的比赛日期，祝你顺利完赛！";
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getInstance());
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(contentText);// 第一次你拉出来的提示文字
        builder.setContentTitle(reminderName);// 第一行标题
        // The text is set as content info, not as content text.
        builder.setContentInfo(contentText);// 附加信息
        builder.setSmallIcon(AppHelper.getNotificationIconRes());// 小图片
        builder.setLargeIcon(largeIcon);// 大图片
        builder.setPriority(Notification.PRIORITY_MAX);// 优先级最高
        builder.setAutoCancel(true);// 点击自动消失
        Notification n = builder.build();
        // DEFAULT_ALL is applied after build, which turns on the default sound, vibration and
        // lights.
        n.defaults = Notification.DEFAULT_ALL;// 全部的效果
        // The id is the current time cast to int, so it keeps only the low 32 bits. Reminders
        // posted at different milliseconds get different ids and don't replace each other.
        MyApplication.getInstance().getNotificationManager().notify((int) System.currentTimeMillis(), n);
    }

    //自定义消息json解析
    private void handleCustomMessage(Context context, String msgJson) {
        LogUtils.log("badge收到自定义消息" + msgJson);

        // Overwrites the fields with this message's values. If parsing yields null, the method
        // does nothing more.
        parsePushInfo(msgJson);

        if (pushInfo != null) {
            //通知刷新角标
            if (pushInfo.getPageType() == 3) {
                context.sendBroadcast(new Intent("com.obrinor.receiver.badge"));
            }
            // 如果正在运动中不显示通知
            if (!ServiceState.isRecording) {
                // 当本用户已经处于登录状态
                if (UserShareHelper.isLoggedIn(context)) {
                    // A notification is posted when the app is in the background, or when it is in
                    // the foreground while ScreenRcv.screenOn is false.
                    if (!AppHelper.isAppInForeground(context)) {
                        // There are two separate draws. The first is the notification id and the
                        // second is the PendingIntent request code. Different request codes keep
                        // FLAG_UPDATE_CURRENT from overwriting the extras of an earlier
                        // notification's intent.
                        showNotification(random.nextInt(), buildLaunchIntent(random.nextInt()), null, title, content);
                    } else {
                        // 应用在前台但屏幕已关闭时
                        if (!ScreenRcv.screenOn) {
                            showNotification(random.nextInt(), buildLaunchIntent(random.nextInt()), null, title, content);
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示通知<br>
     * 设置通知的图标
     *
     * @param notificationID 通知id
     * @param contentIntent  点击通知时的intent
     * @param deleteIntent   删除通知时的intent，可为null
     * @param title          标题
     * @param content        内容
     */
    public void showNotification(int notificationID, PendingIntent contentIntent,
                                 PendingIntent deleteIntent, String title, String content) {

        // 使用兼容版本
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApplication.getInstance());
        mBuilder.setContentTitle(title)// 设置通知栏标题
                .setContentText(content).setWhen(System.currentTimeMillis()) // 通知产生的时间，会在通知信息里展示
                .setContentIntent(contentIntent)
                .setSmallIcon(AppHelper.getNotificationIconRes())
                        //优先级，低于小于0的不会在通知栏显示，只能在拉开通知栏的全部通知中看到
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLargeIcon(largeIcon);

        if (deleteIntent != null) {
            mBuilder.setDeleteIntent(deleteIntent);
        }

        Notification notification = mBuilder.build();
        // Sound and vibration are OR'd into the defaults. FLAG_AUTO_CANCEL removes the
        // notification once it is tapped.
        notification.defaults |= Notification.DEFAULT_SOUND; // 声音
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 发出通知
        MyApplication.getInstance().getNotificationManager().notify(notificationID, notification);
    }

    /**
     * The parameter is used only as the PendingIntent request code.
     */
    private PendingIntent buildLaunchIntent(int notificationId) {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setClass(MyApplication.getInstance(), HomeActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra("pushid", pushId);
        launchIntent.putExtra("pageType", pageType);
        launchIntent.putExtra("type", type);
        launchIntent.putExtra("uName", friendName);
        launchIntent.putExtra("groupid", groupId);
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
        // request code and an equal intent.
        return PendingIntent.getActivity(MyApplication.getInstance(), notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void parsePushInfo(String msgJson) {
        // A null result leaves the previous field values untouched.
        pushInfo = AppHelper.fromJson(msgJson, PushInfo.class);
        if (pushInfo != null) {
            LogUtils.log(pushInfo.toString());
            pageType = pushInfo.getPageType();
            pushId = pushInfo.getId();
            type = pushInfo.getType();
            friendName = pushInfo.getFriendUname();
            groupId = pushInfo.getGroupid();
            content = pushInfo.getContent();
            title = pushInfo.getTitle();
        }
    }

    private void launchHomeActivity(Context context) {
        // Nothing is launched when parsing failed or pageType is 0.
        if (pushInfo != null && pageType != 0) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(context, HomeActivity.class);
            // NEW_TASK is required because the activity is started from a receiver context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("pushid", pushId);
            intent.putExtra("pageType", pageType);
            intent.putExtra("type", type);
            intent.putExtra("uName", friendName);
            intent.putExtra("groupid", groupId);
            context.startActivity(intent);
        }
    }

    //比赛相关的消息json解析
    private void handleCompeteMessage(Context context, String msgJson) {
        PullMsg pullMsg = null;
        try {
            JSONObject jsonObject = new JSONObject(msgJson);
            pullMsg = new PullMsg(jsonObject);
        } catch (JSONException e) {
            // A JSONException leaves pullMsg null, so the message is skipped below.
            e.printStackTrace();
        }
        if (pullMsg != null && pullMsg.getType().equals("compete")) {
            // The treasure count is updated only when no new treasure is already flagged.
            if (!BadgeHelper.hasNewTreasure(context)) {
                BadgeHelper.updateTreasureCount(context, false);
            }
        }
    }

    private void saveRegistrationId(Context context, String regid) {
        SharedPreferences preferences = context.getSharedPreferences("jpush_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("jpush_id", regid);
        // commit writes synchronously. Its success result is not checked.
        edit.commit();
    }
}

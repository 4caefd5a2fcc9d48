/*
 * Tests the path of a push message. The stub push library delivers or opens a message, the app
 * posts a notification, and tapping it opens HomeActivity, which then starts the screen for the
 * message's page type. A setup step makes the shadow ActivityManager report this app's process as
 * running in the background before each test. Other tests cover the polling service that home
 * starts, which notifies of new likes, and the race reminder broadcast. They also cover the rule
 * that nothing is shown when signed out, and that the push registration id stored at start is sent
 * to the server at sign-in.
 */
package com.obrinor.gps.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.widget.EditText;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.google.gson.JsonObject;
import com.obrinor.gps.service.PushMsgService;
import com.obrinor.stubserver.SettingsEndpoints;
import com.obrinor.stubserver.SocialEndpoints;
import com.obrinor.stubserver.Store;
import com.obrinor.gps.view.circlefriend.CircleTabActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.notification.MessageActivity;
import com.obrinor.gps.view.weal.WealActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Push messages: what the push service hands the app's receiver, shown and opened. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    Application app;

    @Before
    public void inTheBackground() {
        app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /**
     * Lists every notification posted through the shadow NotificationManager, in order.
     */
    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Pushes a message, takes the notification it shows and opens the home screen as tapping it would. */
    Intent tapNotificationOf(String json, String title) throws Exception {
        // The message is handed to the app's receiver as the push library would; the third
        // argument is left null.
        JPushInterface.deliverMessage(app, json, null);
        // Other notifications may already be present, so the notification is found by its title
        // and not by position.
        TestSupport.waitFor(() -> notifications().stream().anyMatch(m -> title.equals(m.extras.getString(Notification.EXTRA_TITLE))));
        Notification n = notifications().stream()
                .filter(m -> title.equals(m.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        // The saved intent is the one inside the notification's PendingIntent, which must target
        // HomeActivity.
        Intent home = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity screen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Returns what home starts for the page, or null if it starts nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachKindOfMessageIsShownAndOpensItsScreen() throws Exception {
        TestSupport.signIn("push1@mail.example", "secret1");
        // The id arrives as the string '12' and is expected as the int extra 12.
        Intent weal = tapNotificationOf("{pageType:1,id:'12',title:'New perk',content:'A free cap'}", "New perk");
        assertEquals(WealActivity.class.getName(), weal.getComponent().getClassName());
        assertEquals(12, weal.getIntExtra("pushid", 0));

        // A friend-request message is expected to open messages on tab 3.
        Intent request = tapNotificationOf("{pageType:3,type:'applyfriend',title:'Friend request',content:'Bo'}", "Friend request");
        assertEquals(MessageActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(3, request.getIntExtra("switchTabNum", 0));

        Intent circle = tapNotificationOf("{pageType:6,id:'77',title:'Circle',content:'News'}", "Circle");
        assertEquals(CircleTabActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(77, circle.getIntExtra("circledetail_id", 0));
    }

    @Test
    public void theHomeScreenStartsThePollingServiceWhichNotifiesOfNewLikes() throws Exception {
        Store.User me = TestSupport.signIn("push3@mail.example", "secret3");
        Store.User fan = TestSupport.server().addUser("fan3@mail.example", "x");
        SocialEndpoints.like(me, fan, new JsonObject());
        // Do-not-disturb is turned off so the polling service is free to post its notification.
        app.getSharedPreferences("push_message_setting", Context.MODE_PRIVATE).edit().putBoolean("disturb_mode", false).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Only the first started service is taken, and it must be the polling service.
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(PushMsgService.class.getName(), started.getComponent().getClassName());

        // The service is created and started with flags 0 and start id 1, as the system would for
        // a first start.
        ServiceController<PushMsgService> service = Robolectric.buildService(PushMsgService.class, started).create().startCommand(0, 1);
        // The home screen's record sync may post its own notification first.
        String likes = app.getString(R.string.message_zan) + "：1条新消息";
        TestSupport.waitFor(() -> notifications().stream().anyMatch(x -> likes.equals(x.extras.getString(Notification.EXTRA_TEXT))));
        Notification n = notifications().stream().filter(x -> likes.equals(x.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
        Intent tab = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), tab.getComponent().getClassName());
        // A likes notification is expected to open messages on tab 0.
        assertEquals(0, tab.getIntExtra("switchTabNum", -1));
        service.destroy();
        // The last seen like count, 1, is expected in the preferences after the service is
        // destroyed, so that the same like is not announced again.
        assertEquals(1, app.getSharedPreferences("sp_push_lastnum", Context.MODE_PRIVATE).getInt("lastLikenNum", 0));
    }

    @Test
    public void openingAPushNotificationStartsTheHomeScreenWithItsPage() throws Exception {
        TestSupport.server();
        // Opening sends id 1, a title, a text and the message extras, and the page type and id
        // from those extras are expected on the home intent.
        JPushInterface.openNotification(app, 1, "Run", "Your run", "{pageType:4,id:'31'}");
        TestSupport.waitFor(() -> true);
        // The home intent is started from the application and not from an activity, so it is read
        // from the application's shadow.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(4, home.getIntExtra("pageType", 0));
        assertEquals("31", home.getStringExtra("pushid"));
    }

    @Test
    public void aRaceReminderAlarmIsShownWithItsDayText() throws Exception {
        TestSupport.server();
        // Setting the package makes the broadcast explicit, so it reaches the app's own receiver
        // for the reminder action.
        app.sendBroadcast(new Intent("com.obrinor.gps.intent.action.early.compete.reminder")
                .setPackage(app.getPackageName()).putExtra("remind_name", "City Marathon"));
        TestSupport.waitFor(() -> !notifications().isEmpty());
        Notification n = notifications().get(0);
        assertEquals("City Marathon", n.extras.getString(Notification.EXTRA_TITLE));
        // The race name from the extra is expected inside the day text under the notification.
        assertEquals("明天是City Marathon的比赛日期，祝你顺利完赛！", n.extras.getString(Notification.EXTRA_INFO_TEXT));
    }

    @Test
    public void signedOutNoNotificationIsShown() throws Exception {
        TestSupport.server();
        // The server runs but no one is signed in, so the message must not produce any
        // notification.
        JPushInterface.deliverMessage(app, "{pageType:1,id:'5',title:'Perk',content:'x'}", null);
        TestSupport.waitFor(() -> true);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theRegistrationIdKeptAtStartIsRegisteredWithTheServerAtSignIn() throws Exception {
        // The stub account stores the md5 of the password, the form in which the test expects the
        // login screen to send it.
        Store.User user = TestSupport.server().addUser("push2@mail.example", UserShareHelper.md5("secret2"));
        TestSupport.waitFor(() -> true);
        String id = app.getSharedPreferences("jpush_id", Context.MODE_PRIVATE).getString("jpush_id", "");
        // The registration id is expected to be stored at start under the jpush_id key, before
        // anyone signs in.
        assertEquals(JPushInterface.getRegistrationID(app), id);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mail)).setText("push2@mail.example");
        ((EditText) login.findViewById(R.id.login_passwd)).setText("secret2");
        login.findViewById(R.id.login_login).performClick();
        // The server's registration map must link the stored id to this user's id after sign-in.
        TestSupport.waitFor(() -> String.valueOf(user.id).equals(SettingsEndpoints.pushRegistrations.get(id)));
        // The success flag is stored once the server has accepted the registration.
        TestSupport.waitFor(() -> app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("sp_registepushok", false));
    }
}

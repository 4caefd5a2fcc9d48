/*
 * Drives the home activity end to end against the stub server through Robolectric controllers, for
 * both signed-in and signed-out users. It follows the launcher through the welcome screen into
 * home and checks the five tab titles and the Me tab. It also checks unread badges, a profile
 * refetch on sign-in, and caching of the avatar over Wi-Fi. Each push extra is checked to open its
 * own screen. Finally it checks the one-time power tip and the quit dialog behind Back. Each test
 * prepares the server with TestSupport.signIn or TestSupport.server before building any activity,
 * and polls with TestSupport.waitFor wherever the activity loads in the background.
 */
package com.obrinor.gps.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.StartActivity;
import com.obrinor.gps.view.WelcomeActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.weal.WealActivity;
import com.obrinor.gps.view.web.WebActivity;
import com.obrinor.stubserver.SocialEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The home shell: its five tabs, signed in and out, and the screens a push opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Reads the label of the i-th child of the tab bar; each child is expected to hold a view with
     * the tab name id.
     */
    static String tabTitle(HomeActivity home, int i) {
        ViewGroup bar = home.findViewById(R.id.home_activity_tab_bar);
        return ((TextView) bar.getChildAt(i).findViewById(R.id.home_activity_tab_bar_name)).getText().toString();
    }

    @Test
    public void signedInTheLauncherOpensFiveTabsAndTheMeTabShowsTheProfile() throws Exception {
        TestSupport.signIn("home1@mail.example", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before launch, because the test expects the welcome screen
        // to move on to home by itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Four seconds of main-looper time let the welcome screen's delayed work run, after which
        // its next started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the captured intent, so any extras the welcome screen put on it reach
        // home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        String[] titles = {"运动", "我的", "好友", "发现", "更多"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabTitle(home, i));
        }
        ViewGroup bar = home.findViewById(R.id.home_activity_tab_bar);
        // Index 1 is the Me tab; a click must both change the current index and mark that child
        // selected.
        bar.getChildAt(1).performClick();
        assertEquals(1, home.getCurrentTabIndex());
        assertTrue(bar.getChildAt(1).isSelected());
        // The profile loads in the background, so the test polls until the nickname view shows the
        // account's email.
        TestSupport.waitFor(() -> "home1@mail.example".contentEquals(((TextView) home.findViewById(R.id.user_nickname)).getText()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_page_header).getVisibility());
    }

    @Test
    public void unreadMessagesShowOnTheMeTabAndASignInRefreshesTheProfile() throws Exception {
        Store.User me = TestSupport.signIn("home2@mail.example", "secret2");
        // Two different users like this account, which is why both badges below are expected to
        // read 2.
        SocialEndpoints.like(me, TestSupport.server().addUser("fan@mail.example", "x"), new JsonObject());
        SocialEndpoints.like(me, TestSupport.server().addUser("fan2@mail.example", "x"), new JsonObject());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup bar = home.findViewById(R.id.home_activity_tab_bar);
        TextView dot = bar.getChildAt(1).findViewById(R.id.home_activity_tab_bar_dot);
        TestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals("2", dot.getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.mine_message_badge)).getText().toString());

        // A sign-in (the dispatcher's progress) fetches the account's profile into the preferences.
        me.nickName = "Runner";
        // The server-side profile changes only after home is up, so only the refetch triggered
        // below can bring these values into the preferences.
        me.height = 182;
        StateDispatcher.getInstance().notifyProgress(1);
        SharedPreferences prefs = home.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        TestSupport.waitFor(() -> "Runner".equals(prefs.getString("nickName", "")));
        assertEquals(182, prefs.getInt("height", 0));
        // This test never sets a weight, yet 60 is expected in the preferences after the refetch.
        assertEquals(60, prefs.getInt("weight", 0));
    }

    @Test
    public void onWifiTheUploadedAvatarIsCached() throws Exception {
        Store.User me = TestSupport.signIn("home3@mail.example", "secret3");
        // Seven bytes of fixed content; the cached file is later compared with them byte for byte.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The upload is stored under the same path that the headPhoto URL below ends with.
        TestSupport.server().uploads.put("/upload/" + me.id + "-900.jpg", picture);
        me.headPhoto = "http://img1.sportsapp.example/upload/" + me.id + "-900.jpg";
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the stored avatar URL is there before the activity reads
        // the preferences.
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("headPic", me.headPhoto).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected Wi-Fi network as the active one, which is the condition
        // this test names for caching.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // External storage is reported as mounted so the avatar cache path can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(StorageUtils.getAvatarCachePath());
        // Any file left from an earlier run is removed, so a matching length can only come from
        // this download; deleting a missing file just returns false.
        cached.delete();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The download runs in the background, so the test polls until the file holds all 7 bytes.
        TestSupport.waitFor(() -> cached.length() == picture.length);
        assertArrayEquals(picture, Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void signedOutTheMeTabOffersSignIn() throws Exception {
        // Starting the stub server without signing in leaves the app signed out.
        TestSupport.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup bar = home.findViewById(R.id.home_activity_tab_bar);
        // The bar still has five tabs when no one is signed in.
        assertEquals(5, bar.getChildCount());
        bar.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.un_login_layout).getVisibility());
        home.findViewById(R.id.login_bt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushOpensItsScreenAndAsksForSignInWhereNeeded() throws Exception {
        TestSupport.server();
        // pushid is passed as the string "42", and WealActivity is expected to receive it as the
        // int 42.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("pageType", 1).putExtra("pushid", "42")).setup().get();
        Intent weal = shadowOf(home).getNextStartedActivity();
        assertEquals(WealActivity.class.getName(), weal.getComponent().getClassName());
        assertEquals(42, weal.getIntExtra("pushid", 0));

        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("pageType", 11).putExtra("pushid", "http://sportsapp.example/news/7")).setup().get();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://sportsapp.example/news/7", web.getDataString());

        // A record push needs a signed-in user: signed out, it asks for sign-in first.
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("pageType", 4).putExtra("pushid", "9")).setup().get();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries loginfrom_notify as true, marking that a notification led to
        // it.
        assertTrue(login.getBooleanExtra("loginfrom_notify", false));
    }

    @Test
    public void theFirstHomeScreenShowsThePowerTipOnceAndBackOffersToLeaveTheApp() throws Exception {
        TestSupport.server();
        // The maker value set here is the one for which the test expects the power tip to appear.
        ShadowBuild.setManufacturer("Meizu");
        // StartActivity is built first so that leaving the app through the quit dialog can be seen
        // to finish it too.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(tip).getMessage().toString().contains("待机耗电管理"));
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal from the negative button take effect before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!tip.isShowing());
        Robolectric.buildActivity(HomeActivity.class).setup();
        // No new alert is created by a second home screen, so the latest alert dialog is still the
        // same object.
        assertEquals("the tip is shown once", tip, ShadowAlertDialog.getLatestAlertDialog());

        home.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.quit_title), ((TextView) leave.findViewById(R.id.delete_message)).getText().toString());
        // The quit dialog's ok button is expected to finish both home and the earlier
        // StartActivity and to close the dialog.
        leave.findViewById(R.id.ok).performClick();
        assertTrue(home.isFinishing());
        assertTrue(start.isFinishing());
        assertTrue(!leave.isShowing());
    }
}

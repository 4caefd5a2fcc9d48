/*
 * Robolectric tests of the launch path: AppServer is started before each test, runtime permissions
 * are granted or withheld, WelcomeActivity is built with setup(), and the main looper's clock is
 * advanced so the splash's delayed work runs. Each test then pops the intents the splash started
 * from its shadow, newest first, to see which screens opened and in which order.
 */
package com.obrinor.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obrinor.gps.view.StartActivity;
import com.obrinor.gps.view.WelcomeActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.web.WebActivity;

import com.obrinor.stubserver.AppServer;
import com.obrinor.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as Android would: the Application, then the activity that the manifest names
 * MAIN/LAUNCHER, and follows the screens it opens. Run alone, it is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs before every test; the ad test calls AppServer.start() again only to reach the store it
     * adds an ad to.
     */
    @Before
    public void startServer() throws Exception {
        AppServer.start();
    }

    @Test
    public void firstStartShowsTheSplashThenTheSignInChoices() {
        Application app = RuntimeEnvironment.getApplication();
        // With these three granted, the splash skips its permission request, which the third test
        // shows it makes otherwise.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Asking the package manager for the launch intent ties the test to the manifest's
        // launcher entry rather than to a class named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        System.out.println("Screen: " + welcome.getClass().getSimpleName());
        // idleFor moves the paused main looper's clock four seconds ahead and runs every task that
        // falls due, including the splash's delayed move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Pops the newest started intent; null would mean the splash opened nothing.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("the splash opens the next screen", next);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        System.out.println("Screen: " + start.getClass().getSimpleName());
        // The sign-in button's view existing shows that StartActivity inflated its choices layout.
        assertNotNull(start.findViewById(R.id.start_login_obrinor));
    }

    @Test
    public void backOnTheSplashOpensNothingAfterwards() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Back is pressed before any delay elapses; five further seconds must still start nothing.
        welcome.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void theSplashAsksForItsPermissionsAndGoesOnOnceWhenTheyAreGranted() {
        // No permissions are granted here, so building the splash records a permission request on
        // its shadow.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        assertEquals(100, shadowOf(welcome).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // An all-zero results array reads as PERMISSION_GRANTED for each entry, since that
        // constant is 0.
        welcome.onRequestPermissionsResult(100, asked, new int[asked.length]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(StartActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Below it, the permission request: the sign-in choices open once.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());
    }

    @Test
    public void aTapOnTheSplashAdCountsItAndOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The returned Ad record changes as the app reports to the server, which is what the waits
        // on its shows and clicks counters rely on.
        Store.Ad ad = AppServer.start().store().putAd("http://img1.sportsapp.example/ad/run.jpg", "http://sportsapp.example/run", 3);
        SharedPreferences adPrefs = app.getSharedPreferences("open-ad", Context.MODE_PRIVATE);
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waits until the first splash has written the "open-ad" key, then ends that splash's
        // lifecycle.
        TestSupport.waitFor(() -> adPrefs.contains("open-ad"));
        first.pause().stop().destroy();
        // The home screen clears the first-start flag; from then on the splash shows the kept ad.
        app.getSharedPreferences("sp_firsttrytotry", Context.MODE_PRIVATE).edit().putBoolean("sp_firsttrytotry", false).commit();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // One show counted by the server proves the second splash displayed the ad before it is
        // tapped.
        TestSupport.waitFor(() -> ad.shows == 1);
        welcome.findViewById(R.id.imgV_PublishFirst).performClick();
        TestSupport.waitFor(() -> ad.clicks == 1);
        // The latest screen first: the ad's page above the home screen that the tap moved on to.
        Intent web = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ad.link, web.getDataString());
        assertTrue(web.getBooleanExtra("from_ad", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself after the tap, so back from the home screen cannot return to
        // it.
        assertTrue(welcome.isFinishing());
    }
}

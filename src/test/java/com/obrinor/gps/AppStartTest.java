package com.obrinor.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obrinor.gps.view.StartActivity;
import com.obrinor.gps.view.WelcomeActivity;

import com.obrinor.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as Android would: the Application, then the activity that the manifest names
 * MAIN/LAUNCHER, and follows the screens it opens. Run alone, it is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startServer() throws Exception {
        AppServer.start();
    }

    @Test
    public void firstStartShowsTheSplashThenTheSignInChoices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        System.out.println("Screen: " + welcome.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("the splash opens the next screen", next);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        System.out.println("Screen: " + start.getClass().getSimpleName());
        assertNotNull(start.findViewById(R.id.start_login_obrinor));
    }
}

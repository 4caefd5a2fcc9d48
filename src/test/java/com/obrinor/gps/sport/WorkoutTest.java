package com.obrinor.gps.sport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    @Test
    public void probe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        TestSupport.signIn("walker@mail.example", "secret1");
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("first_sport", false).commit();
        app.getSharedPreferences("countdown_number", Context.MODE_PRIVATE).edit().putInt("share_countdown", 3).commit();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("tab " + home.getCurrentTabIndex());
        long t = System.currentTimeMillis();
        Location l0 = new Location(LocationManager.GPS_PROVIDER);
        l0.setLatitude(31.2); l0.setLongitude(121.4); l0.setAccuracy(10); l0.setTime(t);
        shadowOf(lm).simulateLocation(l0);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.sport_status).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        System.out.println("next " + next);
        android.app.Activity stats = Robolectric.buildActivity(com.obrinor.gps.view.sport.StatisticsActivity.class, next).setup().get();
        Intent svc = shadowOf(app).getNextStartedService();
        System.out.println("svc " + svc);
        org.robolectric.android.controller.ServiceController<com.obrinor.gps.service.ObrinorService> sc = Robolectric.buildService(com.obrinor.gps.service.ObrinorService.class, svc).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i < 10; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(31.2 + i * 0.0005); l.setLongitude(121.4); l.setAccuracy(10); l.setSpeed(3); l.setTime(t + i * 10000);
            shadowOf(lm).simulateLocation(l);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        com.obrinor.gps.service.SportRecorder r = com.obrinor.gps.service.SportRecorder.getInstance();
        System.out.println("rec " + r.currentRecord + " pts " + (r.currentRecord == null ? -1 : r.currentRecord.getRecordPointList().size()) + " dist " + (r.currentRecord == null ? -1 : r.currentRecord.getDistance()));
    }
}

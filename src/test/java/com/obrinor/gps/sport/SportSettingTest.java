package com.obrinor.gps.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.FloatingTextView;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.view.EngineeringAty;
import com.obrinor.gps.view.custome.Switch;
import com.obrinor.gps.view.sport.SportSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import com.obrinor.stubserver.Store;

import java.time.Duration;

/** The hidden engineering screen behind the sport settings, and its fake GPS. */
@RunWith(RobolectricTestRunner.class)
public class SportSettingTest {

    @Test
    public void fiveQuickTapsOpenTheEngineeringScreenWhoseSwitchFakesTheGps() {
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            settings.findViewById(R.id.engineering_mode).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.engineering_mode).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(EngineeringAty.class.getName(), open.getComponent().getClassName());

        EngineeringAty engineering = Robolectric.buildActivity(EngineeringAty.class, open).setup().get();
        ((Switch) engineering.findViewById(R.id.mSimualtion_switch)).setChecked(true);
        assertTrue(SportRecorder.getInstance().simulateMode);
        SportRecorder.getInstance().simulateMode = false;
    }

    @Test
    public void thePrivacyChosenIsStoredOnTheServerAndShown() throws Exception {
        Store.User user = TestSupport.signIn("private@mail.example", "secret1");
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
        TextView value = settings.findViewById(R.id.sport_setting_private_value);
        assertEquals("完全公开", value.getText().toString());
        settings.findViewById(R.id.sport_setting_private).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_myself).performClick();

        TestSupport.waitFor(() -> value.getText().toString().equals("仅自己可见"));
        assertEquals(0, user.showScope);
        assertEquals(0, settings.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("showscope", 2));
    }

    private static java.util.List<View> views(WindowManager windows) {
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    @Test
    public void theFloatingWindowShowsEachGpsFixUntilItIsSwitchedOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        EngineeringAty engineering = Robolectric.buildActivity(EngineeringAty.class).setup().get();
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ((Switch) engineering.findViewById(R.id.gps_info_switch)).setChecked(true);
        FloatingTextView floating = FloatingTextView.getByTag("float_tag_gps");
        assertTrue(views(windows).contains(floating));

        // The Sport tab starts the GPS; each fix is written into the window.
        SportRecorder.getInstance().startGpsLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floating.getText().toString().contains("纬度：31.25"));

        ((Switch) engineering.findViewById(R.id.gps_info_switch)).setChecked(false);
        assertTrue(!views(windows).contains(floating));
        assertNull(FloatingTextView.getByTag("float_tag_gps"));
    }
}

/*
 * Drives the sport settings screen under Robolectric and follows each choice to where it ends up.
 * Five clicks on the engineering entry open EngineeringAty, whose switches either turn on
 * simulated fixes in the SportRecorder singleton or attach a floating GPS text window. A privacy
 * pick reaches the server user and the "user_info" preferences only when the server accepts it.
 * Countdown, voice rate, heart-rate warning and map type land in shared preferences or on screens
 * read later. The tests share no fields, and each one that changes SportRecorder state undoes it
 * before returning.
 */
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
import android.widget.ListView;
import android.view.ViewGroup;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.obrinor.gps.view.sport.LocationActivity;
import android.app.Dialog;
import com.obrinor.gps.view.home.HomeActivity;
import org.robolectric.shadows.ShadowToast;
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
        // Each of the four clicks is followed by 300 ms of main-looper time, so the clicks stay
        // close together; none of them may start an activity yet.
        for (int i = 0; i < 4; i++) {
            settings.findViewById(R.id.engineering_mode).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // The assertion shows the fourth click is not enough, so the fifth click below is the one
        // that starts EngineeringAty.
        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.engineering_mode).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(EngineeringAty.class.getName(), open.getComponent().getClassName());

        // The engineering screen is built from the very intent the settings screen started, as
        // Android would launch it.
        EngineeringAty engineering = Robolectric.buildActivity(EngineeringAty.class, open).setup().get();
        ((Switch) engineering.findViewById(R.id.mSimualtion_switch)).setChecked(true);
        // The flag is read right after setChecked with no looper idle, so the switch's listener
        // sets it synchronously.
        assertTrue(SportRecorder.getInstance().simulateMode);

        // The Sport tab starts the GPS; 3 s later made-up fixes (near Beijing) come in place of it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Four seconds of looper time passes the 3 s delay, so the first simulated fix is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        try {
            // No location is simulated through LocationManager here, so a point above 39.9 degrees
            // latitude can only come from the simulated feed.
            TestSupport.waitFor(() -> SportRecorder.getInstance().lastGpsPoint != null && SportRecorder.getInstance().lastGpsPoint.lat > 39.9);
        } catch (InterruptedException e) {
            // The method declares no checked exceptions, so an interrupted wait is turned into a
            // failure.
            throw new AssertionError(e);
        } finally {
            // Runs whether or not the wait succeeded, leaving the singleton with the fake feed
            // stopped and simulate mode off.
            SportRecorder.getInstance().stopFakeLocation();
            SportRecorder.getInstance().simulateMode = false;
        }
    }

    @Test
    public void thePrivacyChosenIsStoredOnTheServerAndShown() throws Exception {
        // signIn returns the server-side user whose showScope is checked after the pick.
        Store.User user = TestSupport.signIn("private@mail.example", "secret1");
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
        TextView value = settings.findViewById(R.id.sport_setting_private_value);
        // Before any pick the label shows the fully public text, the state the refusal test also
        // expects to remain.
        assertEquals("完全公开", value.getText().toString());
        settings.findViewById(R.id.sport_setting_private).performClick();
        // The dialog's "myself" option is the one that maps to scope 0 in the assertions below.
        ShadowDialog.getLatestDialog().findViewById(R.id.user_myself).performClick();

        // The label changes only after the server round-trip, so it is polled instead of read at
        // once.
        TestSupport.waitFor(() -> value.getText().toString().equals("仅自己可见"));
        // The server user and the cached "showscope" preference must both hold 0; the default 2
        // passed to getInt would show through if nothing had been written.
        assertEquals(0, user.showScope);
        assertEquals(0, settings.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("showscope", 2));
    }

    @Test
    public void aPrivacyTheServerRefusesIsNotKept() throws Exception {
        TestSupport.signIn("stale@mail.example", "secret1");
        // The session has run out on the server.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("authCode", "run-out-session").commit();
        // The stored auth code is replaced with an expired one before the screen is built, so the
        // change request fails on the server.
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
        settings.findViewById(R.id.sport_setting_private).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_myself).performClick();

        // The failure toast is polled because it appears only after the server answer.
        TestSupport.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("完全公开", ((TextView) settings.findViewById(R.id.sport_setting_private_value)).getText().toString());
        // A 2 here means the refused pick did not write 0 under "showscope".
        assertEquals(2, settings.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("showscope", 2));
    }

    /**
     * Clicks a dialog list row as a tap would: the row view is taken from the adapter and handed
     * to performItemClick with its position and id 0, so the list's item-click listener runs. The
     * list id must exist in the dialog, or findViewById returns null and the call fails.
     */
    private static void pickRow(Dialog dialog, int list, int position) {
        ListView rows = dialog.findViewById(list);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
    }

    @Test
    public void theCountdownVoiceRateAndHeartRateWarningChosenAreKept() {
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
        settings.findViewById(R.id.sport_setting_countdown).performClick();
        // Row 5 of the countdown list is stored as 5, so here the row position equals the stored
        // value; the default 10 in the read would show if nothing were stored.
        pickRow(ShadowDialog.getLatestDialog(), R.id.sift_item, 5);
        assertEquals(5, settings.getSharedPreferences("countdown_number", Context.MODE_PRIVATE).getInt("share_countdown", 10));

        settings.findViewById(R.id.sport_setting_feq).performClick();
        // The five-kilometre option is stored as "5k" under "voice_rate" and shown as the per-5-km
        // label.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate_five_kilometers).performClick();
        assertEquals("5k", settings.getSharedPreferences("sp_voice", Context.MODE_PRIVATE).getString("voice_rate", null));
        assertEquals("每5公里", ((TextView) settings.findViewById(R.id.sport_setting_feq_value)).getText().toString());

        // The warning's maximum must stay above its minimum (50).
        ((Switch) settings.findViewById(R.id.user_info_match)).setChecked(true);
        settings.findViewById(R.id.user_info_match_max).performClick();
        Dialog rates = ShadowDialog.getLatestDialog();
        // Row 39 stands for 40 (row 159 below gives "160", so row p means p + 1), which is under
        // the minimum of 50, so the dialog stays open.
        pickRow(rates, R.id.list, 39);
        assertTrue(rates.isShowing());
        // Row 159 means 160, above the minimum, so the dialog closes and the value is shown.
        pickRow(rates, R.id.list, 159);
        assertTrue(!rates.isShowing());
        assertEquals("160", ((TextView) settings.findViewById(R.id.user_info_match_max_value)).getText().toString());

        // The map type chosen here is the one the map screen shows.
        settings.findViewById(R.id.sport_setting_map_type).performClick();
        // The map-type dialog's list is reached through its decor view, since no list id is looked
        // up for it.
        ListView types = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Row 1 is the satellite map, clicked with id 1.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        assertEquals("卫星地图", ((TextView) settings.findViewById(R.id.sport_setting_map_type_value)).getText().toString());
        // A fresh map screen reads the stored choice, and its Baidu map must report the satellite
        // type.
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, ((MapView) map.findViewById(R.id.location_map)).getMap().getMapType());
    }

    /**
     * Depth-first search that returns the first ListView in pre-order, checking the view itself
     * before its children. A view that is not a ViewGroup ends the loop at once through the loop
     * condition, and null comes back when no ListView is found.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the views Robolectric's window-manager shadow holds, used to see whether the
     * floating window is attached.
     */
    private static java.util.List<View> views(WindowManager windows) {
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    @Test
    public void theFloatingWindowShowsEachGpsFixUntilItIsSwitchedOff() {
        // Location permission is granted before the engineering screen starts, so the GPS work
        // below may run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        EngineeringAty engineering = Robolectric.buildActivity(EngineeringAty.class).setup().get();
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ((Switch) engineering.findViewById(R.id.gps_info_switch)).setChecked(true);
        // The window is found by its tag; the same lookup must return null once the switch is off.
        FloatingTextView floating = FloatingTextView.getByTag("float_tag_gps");
        // Checking the switch attaches the floating view to the window manager.
        assertTrue(views(windows).contains(floating));

        // The Sport tab starts the GPS; each fix is written into the window.
        SportRecorder.getInstance().startGpsLocation();
        // A fix at 31.25 N, 121.5 E, whose latitude must then appear in the window text.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated; simulateLocation delivers the fix
        // to the listeners registered by startGpsLocation.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        // Idling runs the queued location callback, which writes the text.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floating.getText().toString().contains("纬度：31.25"));

        ((Switch) engineering.findViewById(R.id.gps_info_switch)).setChecked(false);
        // Switching off both removes the view from the window manager and drops it from the tag
        // lookup.
        assertTrue(!views(windows).contains(floating));
        assertNull(FloatingTextView.getByTag("float_tag_gps"));
    }
}

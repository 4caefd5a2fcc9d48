/*
 * Exercises the settings screen and checks where each switch ends up, in the app's private
 * preference files and in the stub server's maps. Push switches are written only when the dialog's
 * cancel button closes it. For a signed-in user they are also sent to the server, which hands them
 * back on the next push registration. Share switches are written on every tap. Signing out is
 * checked against the stored auth code, the cached linked-app list and the server's push
 * registrations.
 */
package com.obrinor.gps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Checkable;

import com.obrinor.common.utils.RegisterTask;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.BoundAppActivity;
import com.obrinor.gps.view.settings.SettingActivity;
import com.obrinor.stubserver.SettingsEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen: the share and push switches, and signing out with its caches. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Opens the named file in private mode, the same file the screen writes, so the test reads
     * what was saved.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns the latest dialog shown, so the row's click must show its dialog before this
     * returns.
     */
    private static Dialog openDialog(SettingActivity screen, int row) {
        screen.findViewById(row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pushSwitchesAreSavedOnConfirmAndKeptByTheServer() throws Exception {
        Store.User user = TestSupport.signIn("push@mail.example", "secret1");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Dialog dialog = openDialog(screen, R.id.setting_push);
        dialog.findViewById(R.id.push_message_friend_request).performClick();
        dialog.findViewById(R.id.push_message_disturb_mode).performClick();
        assertFalse("nothing is saved before confirming", prefs("push_message_setting").contains("friend_request"));

        // The button with id cancel is the one that stores the switches: afterwards friend_request
        // reads false even against a default of true.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(prefs("push_message_setting").getBoolean("friend_request", true));
        // The upload finishes later, so the test waits for this user's entry; entries 1 and 7 then
        // hold 1 and entry 3 holds 0.
        TestSupport.waitFor(() -> SettingsEndpoints.privacy.containsKey(user.id));
        assertEquals(1, (int) SettingsEndpoints.privacy.get(user.id).get(1));
        assertEquals(1, (int) SettingsEndpoints.privacy.get(user.id).get(7));
        assertEquals(0, (int) SettingsEndpoints.privacy.get(user.id).get(3));

        // The next push registration of this account (a new sign-in) brings the switches back.
        prefs("push_message_setting").edit().clear().commit();
        new RegisterTask(screen).execute("reg-push-1", String.valueOf(user.id));
        // Waits on disturb_mode, one of the keys written back; the two toggled switches return
        // off, while private_letter, never touched, returns on.
        TestSupport.waitFor(() -> prefs("push_message_setting").contains("disturb_mode"));
        assertFalse(prefs("push_message_setting").getBoolean("friend_request", true));
        assertFalse(prefs("push_message_setting").getBoolean("disturb_mode", true));
        assertTrue(prefs("push_message_setting").getBoolean("private_letter", false));
    }

    @Test
    public void shareSwitchesAreSavedAtOnceAndShownNextTime() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Dialog dialog = openDialog(screen, R.id.setting_share);
        assertFalse(((Checkable) dialog.findViewById(R.id.share_max_speed)).isChecked());
        dialog.findViewById(R.id.share_max_speed).performClick();
        dialog.findViewById(R.id.share_map_switch).performClick();
        // Each tap is written to local_user_info at once, with the dialog still open, and a second
        // dialog reads those stored values back.
        assertTrue(prefs("local_user_info").getBoolean("share_maxspeed", false));
        assertFalse(prefs("local_user_info").getBoolean("share_map", true));
        dialog.findViewById(R.id.cancel).performClick();

        Dialog again = openDialog(screen, R.id.setting_share);
        assertTrue(((Checkable) again.findViewById(R.id.share_max_speed)).isChecked());
        assertFalse(((Checkable) again.findViewById(R.id.share_map_switch)).isChecked());
    }

    @Test
    public void signingOutClearsTheAccountAndItsCachesAndDropsThePushRegistration() throws Exception {
        Store.User user = TestSupport.signIn("leave@mail.example", "secret1");
        // Opening the linked-apps screen fills the bound_app_info cache, which sign-out must
        // clear; the wait covers its background load.
        Robolectric.buildActivity(BoundAppActivity.class).setup();
        TestSupport.waitFor(() -> prefs("bound_app_info").contains("bound-info"));
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The push id that the app's receiver keeps, registered for this user as a sign-in does.
        String pushId = prefs("jpush_id").getString("jpush_id", "");
        SettingsEndpoints.pushRegistrations.put(pushId, String.valueOf(user.id));
        // The logout row is shown to this signed-in user; the last check of the test expects it
        // hidden once signed out.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.setting_logout).getVisibility());

        screen.findViewById(R.id.setting_logout).performClick();
        // The screen closes and authCode is emptied at once, but the server drops the push id
        // later, hence the wait.
        assertTrue(screen.isFinishing());
        assertEquals("", prefs("user_info").getString("authCode", ""));
        assertFalse("the cached list of linked apps goes", prefs("bound_app_info").contains("bound-info"));
        TestSupport.waitFor(() -> !SettingsEndpoints.pushRegistrations.containsKey(pushId));

        SettingActivity signedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, signedOut.findViewById(R.id.setting_logout).getVisibility());
    }

    @Test
    public void signedOutPushSwitchesStayOnThePhone() throws Exception {
        // No one signs in here, so the switches below belong to a signed-out phone.
        TestSupport.server();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Dialog left = openDialog(screen, R.id.setting_push);
        left.findViewById(R.id.push_message_commont).performClick();
        left.onBackPressed();   // closed with back, so that switch is not saved by a later confirm
        assertFalse(left.isShowing());
        Dialog dialog = openDialog(screen, R.id.setting_push);
        dialog.findViewById(R.id.push_message_invite).performClick();
        int before = SettingsEndpoints.privacy.size();
        dialog.findViewById(R.id.cancel).performClick();
        // invite, toggled in the second dialog, is saved off, while commont keeps its default of
        // true because its dialog was closed with back.
        assertFalse(prefs("push_message_setting").getBoolean("invite", true));
        assertTrue(prefs("push_message_setting").getBoolean("commont", true));
        // After 300 ms of real time the server's privacy map has gained no entry: a signed-out
        // phone keeps its switches local.
        Thread.sleep(300);
        assertEquals(before, SettingsEndpoints.privacy.size());
    }
}

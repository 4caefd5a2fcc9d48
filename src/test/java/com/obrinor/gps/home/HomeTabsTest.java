/*
 * Tests the Discover tab (index 3) and the More tab (index 4) of the home screen against the stub
 * server. Each test builds a fresh HomeActivity, switches tabs by clicking children of the tab
 * bar, clicks entries and reads the activity that each click starts through the shadow. It checks
 * the treasure, perks and feedback badges and how they clear, and sign-in gating when signed out.
 * It also checks the profile on More, sending feedback, both outcomes of the update check, and the
 * count of perks that started since the last visit. StandInSettings values and FeedbackAPI replies
 * are set before the clicks that read them.
 */
package com.obrinor.gps.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.AboutActivity;
import com.obrinor.gps.view.MoreHelpActivity;
import com.obrinor.gps.view.NearPersionActivity;
import com.obrinor.gps.view.circlefriend.CircleTabActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.match.MatchActivity;
import com.obrinor.gps.view.obtion.ObtionTable;
import com.obrinor.gps.view.settings.BoundAccountActivity;
import com.obrinor.gps.view.weal.WealActivity;
import com.obrinor.stubserver.RaceEndpoints;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInSettings;

/** The Discover and More tabs of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Builds a fully set-up home screen and clicks the tab at the given index of the tab bar.
     */
    static HomeActivity homeAt(int tab) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_activity_tab_bar)).getChildAt(tab).performClick();
        return home;
    }

    /**
     * getNextStartedActivity takes the started intent off the shadow's queue, so each call sees
     * only what its own click started; if the click starts nothing, the null intent throws here.
     */
    static String opened(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void discoverOpensEachFeatureAndClearsTheTreasureBadge() throws Exception {
        TestSupport.signIn("find1@mail.example", "secret1");
        // Signed in, Discover is expected to show both badge dots and the tab's feature marker at
        // once.
        HomeActivity home = homeAt(3);
        View feature = ((ViewGroup) home.findViewById(R.id.home_activity_tab_bar)).getChildAt(3)
                .findViewById(R.id.home_activity_tab_bar_feature);
        // An unseen treasure and the first perks check show their dots, and the tab shows that
        // Discover has news until both are seen.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_treasure_badge_dot).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.weal_badge_dot).getVisibility());
        assertEquals(View.VISIBLE, feature.getVisibility());

        assertEquals(ObtionTable.class.getName(), opened(home, R.id.find_treasure));
        // Opening the treasure clears its own dot, but the tab marker stays while the perks dot is
        // still unseen.
        assertEquals(View.GONE, home.findViewById(R.id.iv_treasure_badge_dot).getVisibility());
        assertEquals(View.VISIBLE, feature.getVisibility());
        assertEquals(WealActivity.class.getName(), opened(home, R.id.find_weal));
        assertEquals(View.GONE, home.findViewById(R.id.weal_badge_dot).getVisibility());
        // With both dots seen, the tab's feature marker is hidden too.
        assertEquals(View.GONE, feature.getVisibility());
        assertEquals(CircleTabActivity.class.getName(), opened(home, R.id.find_circle));
        assertEquals(MatchActivity.class.getName(), opened(home, R.id.find_match));
        assertEquals(NearPersionActivity.class.getName(), opened(home, R.id.find_near));
    }

    @Test
    public void signedOutDiscoverAndMoreAskForSignIn() throws Exception {
        // The server runs, but no one is signed in.
        TestSupport.server();
        HomeActivity home = homeAt(3);
        assertEquals(LoginActivity.class.getName(), opened(home, R.id.find_near));
        ((ViewGroup) home.findViewById(R.id.home_activity_tab_bar)).getChildAt(4).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.more_unlogin).getVisibility());
        // Signed out, More shows its sign-in block and hides the user info block.
        assertEquals(View.GONE, home.findViewById(R.id.more_userinfo).getVisibility());
        assertEquals(LoginActivity.class.getName(), opened(home, R.id.more_bound_account));
    }

    @Test
    public void moreShowsTheProfileFeedbackUpdateAndItsScreens() throws Exception {
        TestSupport.signIn("more1@mail.example", "secret1");
        // A reply is queued before home is built, so More can show an unread feedback badge.
        FeedbackAPI.addReply("thanks, fixed");
        HomeActivity home = homeAt(4);
        // The wait and then the switch away to tab 0 and back to tab 4 give More a fresh showing,
        // so the nickname and badge are read after its loading.
        TestSupport.waitFor(() -> true);
        ((ViewGroup) home.findViewById(R.id.home_activity_tab_bar)).getChildAt(0).performClick();
        ((ViewGroup) home.findViewById(R.id.home_activity_tab_bar)).getChildAt(4).performClick();
        assertEquals("more1@mail.example", ((TextView) home.findViewById(R.id.more_nickname)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_morefragment_badge).getVisibility());

        // Opening feedback reads the replies and opens the service's screen, where the message
        // written is sent with who is writing.
        assertEquals(FeedbackActivity.class.getName(), opened(home, R.id.more_feedback));
        assertEquals(View.GONE, home.findViewById(R.id.tv_morefragment_badge).getVisibility());
        // opened only returns the intent, so the feedback screen is built separately to type and
        // send a message.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.getWindow().getDecorView().findViewWithTag("content")).setText("轨迹偶尔断开");
        feedback.getWindow().getDecorView().findViewWithTag("send").performClick();
        // The last entry in the sent list is the message just sent.
        JSONObject sent = FeedbackAPI.getSent().get(FeedbackAPI.getSent().size() - 1);
        assertEquals("轨迹偶尔断开", sent.getString("content"));
        assertEquals("more1@mail.example", sent.getJSONObject("appExtInfo").getString("nickname"));

        // The update check finds this version current, as an older published one is, and says so.
        StandInSettings.set("autoupdate", "versionCode", "53");
        home.findViewById(R.id.more_update).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sift_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前版本 V2.8.2", ((TextView) dialog.findViewById(R.id.sift_title)).getText().toString());
        // The dialog is dismissed so that the next update check's dialog can be told apart by its
        // showing state.
        dialog.dismiss();
        // A newer published version that is already downloaded goes to the installer.
        StandInSettings.set("autoupdate", "versionCode", "55");
        // A higher published code plus a stored install path is the case expected to skip
        // downloading and go to the installer.
        StandInSettings.set("autoupdate", "installPath", "/sdcard/update/app-2.9.0.apk");
        home.findViewById(R.id.more_update).performClick();
        // The dialog hides before the installer intent is started, so the test waits for that
        // first.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent install = shadowOf(home).getNextStartedActivity();
        // This is the standard MIME type of an Android package archive, which the platform
        // installer handles.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("/sdcard/update/app-2.9.0.apk", install.getData().getPath());

        assertEquals(BoundAccountActivity.class.getName(), opened(home, R.id.more_bound_account));
        assertEquals(MoreHelpActivity.class.getName(), opened(home, R.id.more_help));
        assertEquals(AboutActivity.class.getName(), opened(home, R.id.more_about));
    }

    @Test
    public void perksStartedSinceTheLastVisitAreCountedOnDiscover() throws Exception {
        TestSupport.signIn("find2@mail.example", "secret1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ((ViewGroup) home.findViewById(R.id.home_activity_tab_bar)).getChildAt(3).performClick();
        // The badge preferences hold the server time of the last perks visit and the count of new
        // perks.
        SharedPreferences badge = home.getSharedPreferences("sp_badge", Context.MODE_PRIVATE);
        // The perks check runs in the background, so the test waits for the stored server time
        // before visiting perks.
        TestSupport.waitFor(() -> badge.contains("new_weal_server_time"));
        home.findViewById(R.id.find_weal).performClick();
        // The perk's start is given in whole seconds, so waiting over a second puts that start in
        // a later second than the visit just recorded.
        Thread.sleep(1100);
        RaceEndpoints.addPerk("Spring run", "http://sportsapp.example/weal/9", System.currentTimeMillis() / 1000);
        // Back on the home screen it asks how many perks started since the visit, then shows them.
        controller.pause().resume();
        TestSupport.waitFor(() -> badge.getInt("new_weal_count", 0) == 1);
        // The first resume fetches and stores the count; the second one shows it, with the number
        // replacing the plain dot.
        controller.pause().resume();
        TextView count = home.findViewById(R.id.weal_badge_num);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.weal_badge_dot).getVisibility());
    }
}

/*
 * Tests the Me tab of the home screen (tab index 1) and the user screens it opens, against the
 * stub server. One test changes the profile background through the header and checks both the
 * server's user and the stored preferences. Another uploads two saved workouts through the sync
 * manager, then follows best records and friends into UserInfoActivity and the record detail
 * screen, and checks that each fragment survives recreation. The last test checks the record
 * detail for a deleted record and for a kept one. Tests poll with TestSupport.waitFor wherever a
 * screen loads in the background.
 */
package com.obrinor.gps.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.service.SportSyncManager;
import com.obrinor.gps.sport.SportSyncTest;
import com.obrinor.gps.view.HistoryChangeBackGround;
import com.obrinor.gps.view.UserBestRecordDetailActivity;
import com.obrinor.gps.view.UserInfoActivity;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Me tab: counts, the profile background, best records and friends. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Builds a set-up home screen and switches it to the Me tab, at index 1.
     */
    static HomeActivity meTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_activity_tab_bar)).getChildAt(1).performClick();
        return home;
    }

    @Test
    public void theHeaderChangesTheBackgroundOnTheServerAndInTheProfile() throws Exception {
        Store.User me = TestSupport.signIn("me1@mail.example", "secret1");
        HomeActivity home = meTab();
        // Waiting for the friends subtitle to show its zero-friends text makes sure the profile
        // has loaded before the header is clicked.
        TestSupport.waitFor(() -> "0人".equals(((TextView) home.findViewById(R.id.home_page_friend_sub_title)).getText().toString()));
        home.findViewById(R.id.home_page_header).performClick();
        Intent change = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryChangeBackGround.class.getName(), change.getComponent().getClassName());

        HistoryChangeBackGround screen = Robolectric.buildActivity(HistoryChangeBackGround.class, change).setup().get();
        // The background option with id bg_a5 is expected to set background 5 both on the server's
        // user and in the stored preferences.
        screen.findViewById(R.id.bg_a5).performClick();
        // The save happens in the background and the screen finishes once it is done, so finishing
        // marks the point at which both values can be checked.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(5, me.backgroundId);
        assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("backgroundid", 0));
    }

    @Test
    public void bestRecordsAndFriendsOpenTheUserScreenWithTheirFragment() throws Exception {
        Store.User me = TestSupport.signIn("me2@mail.example", "secret2");
        // Two runs of 400 s, uploaded by the app's sync: the bests come from the 3.2 km one.
        SportSyncTest.savedWorkout(RuntimeEnvironment.getApplication(), String.valueOf(me.id), 1700001000L, 1200);
        SportSyncTest.savedWorkout(RuntimeEnvironment.getApplication(), String.valueOf(me.id), 1700002000L, 3200);
        List<Integer> details = new CopyOnWriteArrayList<>();
        // The handler records each message's arg2, and the test waits for a message carrying 260
        // before opening the tab.
        SportSyncManager.getInstance().startSync(new Handler(Looper.getMainLooper(), m -> details.add(m.arg2)), true);
        TestSupport.waitFor(() -> details.contains(260));
        HomeActivity home = meTab();
        home.findViewById(R.id.home_page_best_record_group).performClick();
        Intent best = shadowOf(home).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), best.getComponent().getClassName());
        assertEquals(String.valueOf(me.id), best.getStringExtra("uName"));
        UserInfoActivity bestScreen = Robolectric.buildActivity(UserInfoActivity.class, best).setup().get();
        assertTrue(bestScreen.getSupportFragmentManager().findFragmentByTag("fragment_user_best_record") != null);
        ListView bests = bestScreen.findViewById(R.id.best_record_list_view);
        // The list fills in the background; four rows are expected, and row 1 is the distance
        // best.
        TestSupport.waitFor(() -> bests.getChildCount() == 4);
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++) {
            shown[i] = ((TextView) bests.getChildAt(i).findViewById(R.id.best_record_info)).getText().toString();
        }
        assertEquals("3.20 km", shown[1]);
        // The speed is 3.2 km in 400 s: 3.2 / 400 × 3600 = 28.8 km/h, shown with two decimals; the
        // 1.2 km run gives only 10.8 km/h.
        assertEquals("28.80 km/h", shown[2]);
        // Clicking row 1 opens the detail screen for the furthest run.
        bests.performItemClick(bests.getChildAt(1), 1, 1);
        Intent furthest = shadowOf(bestScreen).getNextStartedActivity();
        UserBestRecordDetailActivity detail = Robolectric.buildActivity(UserBestRecordDetailActivity.class, furthest).setup().get();
        // The detail loads its rank in the background; as the only user with records, this account
        // is expected to rank 1.
        TestSupport.waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.whole_rank)).getText().toString()));
        assertEquals("3.20", ((TextView) detail.findViewById(R.id.record_sport_top)).getText().toString());
        assertEquals("28.80", ((TextView) detail.findViewById(R.id.best_record_middle)).getText().toString());

        home.findViewById(R.id.home_page_friends_group).performClick();
        Intent friends = shadowOf(home).getNextStartedActivity();
        // The friends entry marks the source as the user's own friends through this extra.
        assertEquals("friend_myself_source", friends.getStringExtra("friend_source"));
        UserInfoActivity friendsScreen = Robolectric.buildActivity(UserInfoActivity.class, friends).setup().get();
        assertTrue(friendsScreen.getSupportFragmentManager().findFragmentByTag("fragment_user_friends") != null);

        // Turned, both screens are made again with their fragment.
        for (Intent opened : new Intent[]{best, friends}) {
            ActivityController<UserInfoActivity> turned = Robolectric.buildActivity(UserInfoActivity.class, opened).setup();
            // Recreation rebuilds the activity from the same intent, and the fragment is looked up
            // by its container id, whether it was restored or added again.
            turned.recreate();
            assertTrue(turned.get().getSupportFragmentManager().findFragmentById(R.id.user_framelayout) != null);
        }
    }

    @Test
    public void aBestRecordOpensItsRecordUnlessItWasDeleted() throws Exception {
        Store.User me = TestSupport.signIn("me3@mail.example", "secret3");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), UserBestRecordDetailActivity.class)
                .putExtra("best_record_label", "Fastest").putExtra("service_id", 88)
                .putExtra("uname", String.valueOf(me.id)).putExtra("record_status", -1);
        UserBestRecordDetailActivity deleted = Robolectric.buildActivity(UserBestRecordDetailActivity.class, detail).setup().get();
        assertEquals("Fastest", ((TextView) deleted.findViewById(R.id.title)).getText().toString());
        deleted.findViewById(R.id.check_detail_bt).performClick();
        assertEquals("记录已被删除", ShadowToast.getTextOfLatestToast());

        UserBestRecordDetailActivity kept = Robolectric.buildActivity(UserBestRecordDetailActivity.class,
                detail.putExtra("record_status", 1)).setup().get();
        kept.findViewById(R.id.check_detail_bt).performClick();
        Intent record = shadowOf(kept).getNextStartedActivity();
        assertEquals(RecordDetailTabActivity.class.getName(), record.getComponent().getClassName());
        // The record belongs to the signed-in user, so the record screen is opened with isfriend
        // set to false.
        assertEquals(false, record.getBooleanExtra("isfriend", true));
    }
}

package com.obrinor.gps.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.HistoryChangeBackGround;
import com.obrinor.gps.view.UserBestRecordDetailActivity;
import com.obrinor.gps.view.UserInfoActivity;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Me tab: counts, the profile background, best records and friends. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    static HomeActivity meTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_activity_tab_bar)).getChildAt(1).performClick();
        return home;
    }

    @Test
    public void theHeaderChangesTheBackgroundOnTheServerAndInTheProfile() throws Exception {
        Store.User me = TestSupport.signIn("me1@mail.example", "secret1");
        HomeActivity home = meTab();
        TestSupport.waitFor(() -> "0人".equals(((TextView) home.findViewById(R.id.home_page_friend_sub_title)).getText().toString()));
        home.findViewById(R.id.home_page_header).performClick();
        Intent change = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryChangeBackGround.class.getName(), change.getComponent().getClassName());

        HistoryChangeBackGround screen = Robolectric.buildActivity(HistoryChangeBackGround.class, change).setup().get();
        screen.findViewById(R.id.bg_a5).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(5, me.backgroundId);
        assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("backgroundid", 0));
    }

    @Test
    public void bestRecordsAndFriendsOpenTheUserScreenWithTheirFragment() throws Exception {
        Store.User me = TestSupport.signIn("me2@mail.example", "secret2");
        HomeActivity home = meTab();
        home.findViewById(R.id.home_page_best_record_group).performClick();
        Intent best = shadowOf(home).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), best.getComponent().getClassName());
        assertEquals(String.valueOf(me.id), best.getStringExtra("uName"));
        UserInfoActivity bestScreen = Robolectric.buildActivity(UserInfoActivity.class, best).setup().get();
        assertTrue(bestScreen.getSupportFragmentManager().findFragmentByTag("fragment_user_best_record") != null);

        home.findViewById(R.id.home_page_friends_group).performClick();
        Intent friends = shadowOf(home).getNextStartedActivity();
        assertEquals("friend_myself_source", friends.getStringExtra("friend_source"));
        UserInfoActivity friendsScreen = Robolectric.buildActivity(UserInfoActivity.class, friends).setup().get();
        assertTrue(friendsScreen.getSupportFragmentManager().findFragmentByTag("fragment_user_friends") != null);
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
        assertEquals(false, record.getBooleanExtra("isfriend", true));
    }
}

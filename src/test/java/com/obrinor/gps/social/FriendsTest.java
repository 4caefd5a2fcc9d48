/*
 * Robolectric tests drive the app's social screens against an in-process stub server (Store,
 * SocialEndpoints), acting as two or more users in turn. Each test creates users with
 * TestSupport.signIn, and the user signed in last is the one the app acts as. It sets up server
 * state through befriend, report, uploads or MessagesTest.as, opens activities and clicks their
 * views. It then polls with TestSupport.waitFor until the asynchronous work settles, and checks
 * both the views and the server's friendship and request state. The items and row helpers read
 * list contents past any header rows, and StandInSettings, which records shares, is reset in
 * finally blocks.
 */
package com.obrinor.gps.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrinor.common.utils.ConfigLoader;
import com.obrinor.gps.data.uri.RecordDetailsUri;
import com.obrinor.gps.service.SportSyncManager;
import com.obrinor.gps.sport.SportSyncTest;
import com.obrinor.gps.view.FriendHistoryActivity;
import com.obrinor.gps.view.UserInfoActivity;
import com.obrinor.gps.view.recorddetail.RecordDetailMap;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.obrinor.gps.view.sortlistview.SideBar;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TabHost;
import org.robolectric.android.controller.ActivityController;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.obrinor.gps.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.AddFriendActivity;
import com.obrinor.gps.view.BoundActivity;
import com.obrinor.gps.view.FriendHomePageActivity;
import com.obrinor.gps.view.NearPersionActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.rank.FriendRankTabActivity;
import com.obrinor.gps.view.rank.RankWeekActivity;
import com.obrinor.gps.view.notification.RequestActivity;
import com.obrinor.stubserver.SocialEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInSettings;

/** Finding a user, asking to be friends, and answering the request, as two users. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTabActivity.class)
public class FriendsTest {

    /**
     * Counts only the adapter's data rows by subtracting header and footer views from the adapter
     * count; for example, a count of 3 with one pull-to-refresh header and no footer gives 2. A
     * list with no adapter yet gives 0, so waitFor can poll a list before its first load finishes.
     */
    static int items(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view of the adapter's item at position (after the list's header rows). */
    static View row(ListView list, int position) {
        // Forces a measure and layout pass into a 480x4000 box so child views exist for the
        // adapter's current contents; the tall box lets many rows be attached at once.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // getChildAt indexes only attached children, so the header count is added and the first
        // visible position is subtracted; with one header and nothing scrolled, position 0 is
        // child 1.
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    /** A searches B's nickname in AddFriendActivity, taps the row (B's page) and "add"; B accepts in RequestActivity. */
    @Test
    public void searchAddAndAccept() throws Exception {
        // B is created first and A signed in last, so the search and the friend request are made
        // as A while B already exists on the server.
        Store.User b = TestSupport.signIn("bea@mail.example", "secret2");
        // The nickname is set directly on the stored user so that the partial search text below
        // matches it.
        b.nickName = "Bea Runner";
        Store.User a = TestSupport.signIn("ann@mail.example", "secret1");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.search_et)).setText("Bea Run");
        add.findViewById(R.id.search_im).performClick();
        ListView list = (ListView) add.findViewById(R.id.add_friend_lv);
        TestSupport.waitFor(() -> items(list) == 1);
        // Clicking the row opens B's home page, and the extra "uName" carries B's numeric id as a
        // string.
        list.performItemClick(row(list, 0), 0, list.getItemIdAtPosition(0));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FriendHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(String.valueOf(b.id), page.getStringExtra("uName"));
        TextView action = row(list, 0).findViewById(R.id.user_item_sportinfo);
        // The row's action label starts as the add-friend text and switches to the waiting text
        // right on click; the server request is then checked separately by polling.
        assertEquals("加为好友", action.getText().toString());
        action.performClick();
        assertEquals("等待验证", action.getText().toString());
        TestSupport.waitFor(() -> SocialEndpoints.isRequested(a, b));

        // Signing in as B again makes B the app's current user, so the request screen lists
        // requests sent to B.
        TestSupport.signIn("bea@mail.example", "secret2");
        RequestActivity requests = Robolectric.buildActivity(RequestActivity.class).setup().get();
        // Runs the main looper a second ahead so the screen's delayed tasks, such as its first
        // refresh, get posted and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView rows = ((PullToRefreshListView) requests.findViewById(R.id.message_common)).getRefreshableView();
        TestSupport.waitFor(() -> items(rows) == 1);
        // tv_pass is the accept button; after it, the friendship must hold from both sides.
        row(rows, 0).findViewById(R.id.tv_pass).performClick();
        TestSupport.waitFor(() -> SocialEndpoints.areFriends(a, b));
        assertTrue(SocialEndpoints.areFriends(b, a));
    }

    /** Inviting someone to the app through WeChat and QQ sends the app's page. */
    @Test
    public void invitesThroughWeChatAndQq() throws Exception {
        TestSupport.signIn("xia@mail.example", "secret25");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // The finally block clears the recorded WeChat and QQ shares even when an assertion fails,
        // so later tests start with none.
        try {
            add.findViewById(R.id.addfriend_weixin).performClick();
            // The WeChat request is read straight after the click, while the QQ share below is
            // polled for, because it is recorded later.
            SendMessageToWX.Req wx = (SendMessageToWX.Req) StandInSettings.lastShare("wechat");
            assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.obrinor.gps", ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
            add.findViewById(R.id.addfriend_qq).performClick();
            TestSupport.waitFor(() -> StandInSettings.lastShare("qq") != null);
            assertEquals("http://company.example/app/gps/", ((Bundle) StandInSettings.lastShare("qq")).getString("targetUrl"));
        } finally {
            StandInSettings.reset("wechat");
            StandInSettings.reset("qq");
        }
    }

    /** A search that finds nobody says so and shows no rows. */
    @Test
    public void anEmptySearch() throws Exception {
        TestSupport.signIn("cid@mail.example", "secret3");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.search_et)).setText("nobody by this name");
        add.findViewById(R.id.search_im).performClick();
        // An empty result shows a toast; the test waits for any toast and then compares its text
        // to the string resource.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(add.getString(R.string.add_friend_toast_null), ShadowToast.getTextOfLatestToast());
        // Unlike items, this reads the raw adapter count, which also relies on the adapter having
        // been set.
        assertEquals(0, ((ListView) add.findViewById(R.id.add_friend_lv)).getAdapter().getCount());
    }
    /**
     * Posts one workout record for the user: it starts now, in seconds since the epoch, has type
     * 0, lasts 1800 seconds and covers the given metres. For example, report(max, 12000) is what
     * later makes the ranking show "12km".
     */
    static String report(Store.User user, int metres) throws Exception {
        return MessagesTest.as(user, "https://sports.example/clientInterface/v1_1/sport/x/report",
                "{\"reportHistory\":[{\"startTime\":" + System.currentTimeMillis() / 1000 + ",\"sportType\":0,\"distance\":"
                        + metres + ",\"sportTime\":1800}]}");
    }

    /** Makes two users friends as the app does: one asks, the other accepts. */
    static void befriend(Store.User a, Store.User b) throws Exception {
        // The request has to exist on the server before the second call answers it, so the order
        // of these two calls matters.
        MessagesTest.as(a, "addFriend", "{\"uname\":\"" + b.id + "\"}");
        MessagesTest.as(b, "processRequest", "{\"uname\":\"" + a.id + "\",\"op\":1,\"type\":\"addfriend\"}");
    }

    /** A refused request makes no friendship and leaves the list; the home page then offers "add" again. */
    @Test
    public void aRefusedRequest() throws Exception {
        // ivy is signed in last, so the request screen opened below shows hal's request to ivy.
        Store.User hal = TestSupport.signIn("hal@mail.example", "secret12");
        Store.User ivy = TestSupport.signIn("ivy@mail.example", "secret13");
        MessagesTest.as(hal, "addFriend", "{\"uname\":\"" + ivy.id + "\"}");
        RequestActivity requests = Robolectric.buildActivity(RequestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView rows = ((PullToRefreshListView) requests.findViewById(R.id.message_common)).getRefreshableView();
        TestSupport.waitFor(() -> items(rows) == 1);
        // tv_refuse declines the request, and the row must then leave the list.
        row(rows, 0).findViewById(R.id.tv_refuse).performClick();
        TestSupport.waitFor(() -> items(rows) == 0);
        // A refusal must leave neither a friendship nor a pending request behind.
        assertFalse(SocialEndpoints.areFriends(hal, ivy) || SocialEndpoints.isRequested(hal, ivy));

        // Back as hal, ivy's home page shows the add button again because the two are not friends.
        TestSupport.signIn("hal@mail.example", "secret12");
        FriendHomePageActivity page = Robolectric.buildActivity(FriendHomePageActivity.class,
                new Intent().putExtra("uName", String.valueOf(ivy.id))).setup().get();
        View add = page.findViewById(R.id.history_addfriend);
        TestSupport.waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        TestSupport.waitFor(() -> SocialEndpoints.isRequested(hal, ivy));
    }

    /** People nearby: each sees the other; the "men only" filter; clearing one's position. */
    @Test
    public void peopleNearby() throws Exception {
        Store.User jon = TestSupport.signIn("jon@mail.example", "secret14");
        jon.sex = 1;
        // The two positions differ by 0.001 degrees in each coordinate, so the two users are close
        // together when the second one looks.
        CirclesTest.at(39.9150, 116.4040);
        NearPersionActivity first = Robolectric.buildActivity(NearPersionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waiting for jon's first refresh to end means his screen has finished loading before the
        // app switches to kay.
        TestSupport.waitFor(() -> !((PullToRefreshListView) first.findViewById(R.id.friends_lv)).isRefreshing());
        Store.User kay = TestSupport.signIn("kay@mail.example", "secret15");
        kay.sex = 2;
        CirclesTest.at(39.9160, 116.4050);
        NearPersionActivity near = Robolectric.buildActivity(NearPersionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView people = ((PullToRefreshListView) near.findViewById(R.id.friends_lv)).getRefreshableView();
        TestSupport.waitFor(() -> items(people) >= 1);
        // kay, who signed in second, sees jon in the first row.
        assertEquals("jon@mail.example", ((TextView) row(people, 0).findViewById(R.id.friends_username)).getText().toString());

        // title_rank opens a dialog whose clear_position button clears the position, shows the
        // confirmation toast and finishes the screen.
        near.findViewById(R.id.title_rank).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_position).performClick();
        TestSupport.waitFor(near::isFinishing);
        assertEquals("位置清除成功", ShadowToast.getTextOfLatestToast());
        // jon looks again after kay cleared her position, and no row may show kay; if the list is
        // empty, the loop checks nothing and passes.
        TestSupport.signIn("jon@mail.example", "secret14");
        NearPersionActivity again = Robolectric.buildActivity(NearPersionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> !((PullToRefreshListView) again.findViewById(R.id.friends_lv)).isRefreshing());
        ListView seen = ((PullToRefreshListView) again.findViewById(R.id.friends_lv)).getRefreshableView();
        for (int i = 0; i < items(seen); i++) {
            assertFalse("kay@mail.example".contentEquals(((TextView) row(seen, i).findViewById(R.id.friends_username)).getText()));
        }
    }

    /** The Friends tab lists the friends' records; the friends' ranking puts the longer distance first. */
    @Test
    public void friendsFeedAndRanking() throws Exception {
        Store.User lou = TestSupport.signIn("lou@mail.example", "secret16");
        Store.User max = TestSupport.signIn("max@mail.example", "secret17");
        // lou and max become friends before either reports, so each record is made while the
        // friendship already exists.
        befriend(lou, max);
        report(max, 12000);
        report(lou, 3000);
        TestSupport.signIn("lou@mail.example", "secret16");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_activity_tab_bar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.friend_listview)).getRefreshableView();
        // Exactly one row is expected: max's record, while lou's own 3000 m report does not appear
        // in this feed.
        TestSupport.waitFor(() -> items(feed) == 1);
        assertEquals("max@mail.example", ((TextView) row(feed, 0).findViewById(R.id.friends_username)).getText().toString());

        // The rank tab container is set up first; the week page is then built as its own activity,
        // so its list can be read directly.
        Robolectric.buildActivity(FriendRankTabActivity.class).setup();
        RankWeekActivity week = Robolectric.buildActivity(RankWeekActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView ranks = ((PullToRefreshListView) week.findViewById(R.id.friends_lv)).getRefreshableView();
        // Both friends are ranked, and max's 12000 m puts him above lou's 3000 m, shown as "12km".
        TestSupport.waitFor(() -> items(ranks) == 2);
        assertEquals("max@mail.example", ((TextView) row(ranks, 0).findViewById(R.id.rank_ite_uname)).getText().toString());
        assertEquals("12km", ((TextView) row(ranks, 0).findViewById(R.id.rank_item_sportinfo)).getText().toString());
    }
    /** Weibo friends: the one with an account here can be added, the other invited. */
    @Test
    public void weiboFriends() throws Exception {
        Store.User vic = TestSupport.signIn("vic@mail.example", "secret23");
        // Links vic on the server to the external id "5001", so exactly one of the two Weibo ids
        // set below belongs to an account here.
        TestSupport.server().bind(vic, 2, "5001");
        Store.User wes = TestSupport.signIn("wes@mail.example", "secret24");
        // The saved Weibo session expires 3600000 ms from now, which is the same one hour as the
        // 3600 seconds passed to configure below.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_sina", Context.MODE_PRIVATE).edit()
                .putString("sina_uid", "7001").putString("STRING_SINA_TOKEN", "weibo-token")
                .putLong("sina_expiring", System.currentTimeMillis() + 3600000).commit();
        StandInSettings.configure("sina", "7001", "weibo-token", 3600);
        // Of the two friend ids, only 5001 is bound, so the bound row can be added and the other
        // gets the invite label.
        StandInSettings.set("sina", "friendIds", "5001,5002");
        try {
            BoundActivity bound = Robolectric.buildActivity(BoundActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ListView rows = ((PullToRefreshListView) bound.findViewById(R.id.lv_friend)).getRefreshableView();
            TestSupport.waitFor(() -> items(rows) == 2);
            // Row 1 holds the unbound id and shows the invite text, while row 0 is vic's account
            // and sends a friend request when clicked.
            assertEquals("邀 请", ((TextView) row(rows, 1).findViewById(R.id.user_item_sportinfo)).getText().toString());
            row(rows, 0).findViewById(R.id.user_item_sportinfo).performClick();
            TestSupport.waitFor(() -> SocialEndpoints.isRequested(wes, vic));
            row(rows, 1).findViewById(R.id.user_item_sportinfo).performClick();
            // Inviting the unbound friend shares a text that mentions the handle built from id
            // 5002.
            assertEquals("@weibo_5002 一起来运动吧！", ((Bundle) StandInSettings.lastShare("sina")).getString("text"));
            AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
            TextView count = add.findViewById(R.id.addfriend_sina_count);
            // The add screen's Weibo count reaches one friend, vic, the only bound id; the wait
            // covers its asynchronous load.
            TestSupport.waitFor(() -> "1位新浪微博好友在这里".equals(count.getText().toString()));
        } finally {
            StandInSettings.reset("sina");
        }
    }

    /** B's workout as B's app uploads it (another phone: nothing of it stays on this one). */
    static void uploads(Store.User user, String password, long startTime, float metres) throws Exception {
        // Signs in as the user, saves a local workout and syncs it to the server, then deletes the
        // local record details so this device keeps none of that user's track.
        android.app.Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(user.userName, password);
        SportSyncTest.savedWorkout(app, String.valueOf(user.id), startTime, metres);
        // The handler callback appends while the waitFor lambda reads, and a copy-on-write list
        // allows that without a ConcurrentModificationException.
        List<Integer> details = new CopyOnWriteArrayList<>();
        SportSyncManager.getInstance().startSync(new Handler(Looper.getMainLooper(), m -> details.add(m.arg2)), true);
        // The sync reports its progress through arg2 of each handler message, and the helper
        // returns only after a message with arg2 260 arrives.
        TestSupport.waitFor(() -> details.contains(260));
        // A null selection deletes every row at the record-details URI, which is built from the
        // configured authority.
        app.getContentResolver().delete(RecordDetailsUri.buildUri(ConfigLoader.getProperty(app, "obrinor.authority")), null, null);
    }

    /** Tapping a friend's record on the Friends tab opens it with B's uploaded track; the tab's badge counts B's new records. */
    @Test
    public void aFriendsRecordOpensFromTheFriendsTab() throws Exception {
        Store.User pam = TestSupport.signIn("pam@mail.example", "secret26");
        Store.User rex = TestSupport.signIn("rex@mail.example", "secret27");
        befriend(pam, rex);
        // rex uploads 4321 metres, which the map page later shows as "4.32" km, rounded to two
        // places.
        uploads(rex, "secret27", 1700100000L, 4321);
        TestSupport.signIn("pam@mail.example", "secret26");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup bar = home.findViewById(R.id.home_activity_tab_bar);
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.friend_listview)).getRefreshableView();
        TestSupport.waitFor(() -> items(feed) == 1);
        // performItemClick positions count header rows, so the first data row is passed as the
        // header count.
        feed.performItemClick(row(feed, 0), feed.getHeaderViewsCount(), 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(RecordDetailTabActivity.class.getName(), open.getComponent().getClassName());
        RecordDetailTabActivity detail = Robolectric.buildActivity(RecordDetailTabActivity.class, open).setup().get();
        TabHost tabs = detail.findViewById(R.id.record_detail_tab);
        // The map tab's content is an intent, taken from the tab spec tagged "map" and used to
        // build that tab's activity by hand.
        Intent mapTab = shadowOf(shadowOf(tabs).getSpecByTag("map")).getContentAsIntent();
        ActivityController<RecordDetailMap> map = Robolectric.buildActivity(RecordDetailMap.class, mapTab);
        // The parent is set before setup so that the map activity already has its record-detail
        // parent while it is created.
        shadowOf(map.get()).setParent(detail);
        map.setup();
        TestSupport.waitFor(() -> "4.32".contentEquals(((TextView) map.get().findViewById(R.id.recorddetail_distance)).getText()));

        // The next start counts the friends' records added since: one, until the tab is opened.
        uploads(rex, "secret27", 1700200000L, 2000);
        TestSupport.signIn("pam@mail.example", "secret26");
        // A fresh home screen after rex's second upload counts one new friend record on the
        // Friends tab's badge.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup bar2 = again.findViewById(R.id.home_activity_tab_bar);
        TextView dot = bar2.getChildAt(2).findViewById(R.id.home_activity_tab_bar_dot);
        TestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals("1", dot.getText().toString());
        bar2.getChildAt(2).performClick();
        // Clicking the tab hides the badge at once, with no wait.
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** From a friend's home page, "records" opens the friend's history as the server keeps it. */
    @Test
    public void aFriendsHistory() throws Exception {
        Store.User sue = TestSupport.signIn("sue@mail.example", "secret28");
        Store.User tom = TestSupport.signIn("tom@mail.example", "secret29");
        tom.nickName = "Tom Trail";
        befriend(sue, tom);
        // The two uploads of 3000 m and 5000 m have different start times, so the history lists
        // them in a fixed order.
        uploads(tom, "secret29", 1700000000L, 3000);
        uploads(tom, "secret29", 1700200000L, 5000);
        TestSupport.signIn("sue@mail.example", "secret28");
        FriendHomePageActivity page = Robolectric.buildActivity(FriendHomePageActivity.class,
                new Intent().putExtra("rank", true).putExtra("uName", String.valueOf(tom.id))).setup().get();
        View records = page.findViewById(R.id.home_page_record_group);
        TestSupport.waitFor(() -> records.getVisibility() == View.VISIBLE
                && "Tom Trail".contentEquals(((TextView) page.findViewById(R.id.user_nickname)).getText()));
        records.performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendHistoryActivity.class.getName(), open.getComponent().getClassName());
        FriendHistoryActivity history = Robolectric.buildActivity(FriendHistoryActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.history_list)).getRefreshableView();
        // a month label, then the records newest first
        TestSupport.waitFor(() -> items(list) == 3);
        // Row 1 is the newer 5000 m record, shown as "5.00"; row 2 is the older 3000 m one.
        assertEquals("5.00", ((TextView) row(list, 1).findViewById(R.id.history_sport_distance)).getText().toString());
        assertEquals("3.00", ((TextView) row(list, 2).findViewById(R.id.history_sport_distance)).getText().toString());
        // The total is 3 + 5 = 8 km, shown as "8".
        assertEquals("8", ((TextView) history.findViewById(R.id.history_distance_all)).getText().toString());
    }

    /** Touching a letter on the A–Z bar scrolls the friend list to the first friend under it. */
    @Test
    public void theLetterBarScrollsTheFriendList() throws Exception {
        Store.User ula = TestSupport.signIn("ula@mail.example", "secret30");
        // Stepping by 2 gives the 13 letters A, C, E, ..., Y, one friend each, and each friend
        // adds a letter row and a friend row, hence the 26 rows waited for below.
        for (char c = 'A'; c <= 'Z'; c += 2) {
            Store.User friend = TestSupport.server().addUser(c + "bar@mail.example", "x");
            friend.nickName = c + "bar";
            befriend(ula, friend);
        }
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, new Intent()
                .putExtra("fragment_current", "fragment_user_friends").putExtra("uName", String.valueOf(ula.id))
                .putExtra("friend_source", "friend_myself_source")).setup().get();
        ListView list = screen.findViewById(R.id.friends_list);
        TestSupport.waitFor(() -> items(list) == 26);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SideBar bar = screen.findViewById(R.id.side_bar);
        // Targets the middle of Q's band: 'Q' - 'A' = 16, plus 0.5, over the bar's height split
        // evenly among SideBar.LETTERS.
        float y = bar.getHeight() * ('Q' - 'A' + 0.5f) / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Idling the looper lets the scroll triggered by the touch run before the position is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // the label "Q" is row 16: the labels and friends A, C, ... O come first
        assertEquals(16, list.getFirstVisiblePosition());
        // After the scroll, the first attached child is the Q label row, and the overlay letter
        // also shows Q.
        assertEquals("Q", ((TextView) list.getChildAt(0).findViewById(R.id.alphabet_tv)).getText().toString());
        assertEquals("Q", ((TextView) screen.findViewById(R.id.current_alphabet)).getText().toString());
    }

    /** A friend who has not chosen a nickname yet is listed under "#". */
    @Test
    public void aFriendWithNoNicknameIsListedUnderHash() throws Exception {
        Store.User vera = TestSupport.signIn("vera@mail.example", "secret34");
        Store.User nameless = TestSupport.server().addUser("nameless@mail.example", "x");
        // An empty nickname puts the friend under the "#" label, so the list has two rows: the
        // label and the friend.
        nameless.nickName = "";
        befriend(vera, nameless);
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, new Intent()
                .putExtra("fragment_current", "fragment_user_friends").putExtra("uName", String.valueOf(vera.id))
                .putExtra("friend_source", "friend_myself_source")).setup().get();
        ListView list = screen.findViewById(R.id.friends_list);
        TestSupport.waitFor(() -> items(list) == 2);
        assertEquals("#", ((TextView) row(list, 0).findViewById(R.id.alphabet_tv)).getText().toString());
    }

    /** A friend removed on their home page, opened from the Friends tab, takes their records off the tab. */
    @Test
    public void aFriendRemovedOnTheirPageLeavesTheFriendsTab() throws Exception {
        Store.User ned = TestSupport.signIn("ned@mail.example", "secret31");
        Store.User ola = TestSupport.signIn("ola@mail.example", "secret32");
        Store.User pia = TestSupport.signIn("pia@mail.example", "secret33");
        befriend(ned, ola);
        befriend(ned, pia);
        report(ola, 3000);
        report(pia, 4000);
        TestSupport.signIn("ned@mail.example", "secret31");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_activity_tab_bar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.friend_listview)).getRefreshableView();
        TestSupport.waitFor(() -> items(feed) == 2);
        // The feed order of the two friends isn't fixed, so ola's row index is looked up as 0 or
        // 1.
        int olas = "ola@mail.example".contentEquals(((TextView) row(feed, 0).findViewById(R.id.friends_username)).getText()) ? 0 : 1;
        row(feed, olas).findViewById(R.id.friends_avatar).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        FriendHomePageActivity page = Robolectric.buildActivity(FriendHomePageActivity.class, open).setup().get();
        View more = page.findViewById(R.id.v_more);
        TestSupport.waitFor(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        // The more button opens a popup whose delete item raises a confirmation dialog, and its ok
        // button removes the friend.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.v_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Waits until the server drops the friendship and the page hides its more button.
        TestSupport.waitFor(() -> !SocialEndpoints.areFriends(ned, ola) && more.getVisibility() == View.GONE);
        page.findViewById(R.id.title_leftrl).performClick();
        assertTrue(page.isFinishing());
        // The page's result is handed to the home screen by hand, and the feed updates from it
        // synchronously, so the count is asserted without waiting.
        shadowOf(home).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(1, items(feed));
        assertEquals("pia@mail.example", ((TextView) row(feed, 0).findViewById(R.id.friends_username)).getText().toString());

        // Pia removed Ned on her side; he asks again from her page, so the tab asks isFriend and drops her.
        MessagesTest.as(pia, "removeFriend", "{\"uname\":\"" + ned.id + "\"}");
        row(feed, 0).findViewById(R.id.friends_avatar).performClick();
        Intent again = shadowOf(home).getNextStartedActivity();
        FriendHomePageActivity asked = Robolectric.buildActivity(FriendHomePageActivity.class, again).setup().get();
        ImageView add = asked.findViewById(R.id.history_addfriend);
        TestSupport.waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // The request is confirmed once the add button's image comes from the state_verify
        // drawable resource.
        TestSupport.waitFor(() -> add.getDrawable() != null && shadowOf(add.getDrawable()).getCreatedFromResId() == R.drawable.state_verify);
        asked.findViewById(R.id.title_leftrl).performClick();
        // Handing this page's result back makes the tab drop pia, whose friendship was already
        // ended on her side.
        shadowOf(home).receiveResult(again, shadowOf(asked).getResultCode(), shadowOf(asked).getResultIntent());
        TestSupport.waitFor(() -> items(feed) == 0);
    }
}

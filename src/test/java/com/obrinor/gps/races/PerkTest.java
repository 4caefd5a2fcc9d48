/*
 * Drives the perk screens and the treasure-hunt contest screens under Robolectric against perks,
 * contests and contributions placed in RaceEndpoints. Robolectric records each tab's intent
 * without starting it. With the ContentTabHost shadow in place, tab() pulls that intent out so the
 * test can build the tab activity itself. A before-each step starts the server and clears a static
 * field that would otherwise carry one test's activity into the next. Web pages are checked
 * through ShadowWebView, including a JavaScript interface invoked by reflection to simulate a page
 * sharing content.
 */
package com.obrinor.gps.races;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.service.SportSyncManager;
import com.obrinor.gps.sport.SportSyncTest;
import com.obrinor.gps.view.obtion.ObtionDetailContributeActivity;
import com.obrinor.gps.view.obtion.ObtionDetailExplainActivity;
import com.obrinor.gps.view.obtion.ObtionDetailTable;
import com.obrinor.gps.view.obtion.ObtionFinishedGoodsActivity;
import com.obrinor.gps.view.obtion.ObtionGoingExerciseActivity;
import com.obrinor.gps.view.obtion.ObtionJoinActivity;
import com.obrinor.gps.view.obtion.ObtionTable;
import com.obrinor.gps.view.weal.WealActivity;
import com.obrinor.gps.view.weal.WealDetailActivity;
import com.obrinor.gps.wxapi.WXEntryActivity;
import com.obrinor.stubserver.RaceEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Perks and the treasure hunt. */
@RunWith(RobolectricTestRunner.class)
public class PerkTest {

    /**
     * Runs before every test, so each test starts with a running server and an empty wxApi field.
     */
    @Before
    public void startServer() throws Exception {
        TestSupport.server();
        // Each test is a fresh start of the app, but statics outlive it in the JVM: the WeChat
        // API that an earlier test made still holds that test's activity.
        java.lang.reflect.Field wxApi = com.obrinor.common.utils.UserShareHelper.class.getDeclaredField("wxApi");
        // The field is reached by reflection and made accessible. null is passed as the target
        // because the field is static.
        wxApi.setAccessible(true);
        wxApi.set(null, null);
    }

    /** Robolectric's TabActivity shadow hands out a TabHost of its own, outside the content; this one gives the content's. */
    @Implements(TabActivity.class)
    public static class ContentTabHost extends ShadowTabActivity {
        @RealObject TabActivity activity;

        @Implementation
        protected TabHost getTabHost() {
            // Finds the content view's TabHost by the framework id android.R.id.tabhost, so the
            // tabs the activity added are the ones tab() sees.
            return activity.findViewById(android.R.id.tabhost);
        }
    }

    /** The intent of a host's tab; Robolectric's TabHost keeps it without starting the tab. */
    private static Intent tab(TabActivity host, String tag) {
        // getSpecByTag gives null for a tag the host never added, and the extract then fails. The
        // tags passed below therefore have to match the host's.
        TabHost.TabSpec spec = shadowOf(host.getTabHost()).getSpecByTag(tag);
        return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
    }

    /**
     * Epoch seconds, the unit used for the start times given to perks.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void thePerkListShowsTheStartedPerksAndOpensOneWhenSignedIn() throws Exception {
        // One perk started a minute ago and one starts a day from now; only the started one is
        // expected in the list.
        RaceEndpoints.Perk perk = RaceEndpoints.addPerk("跑鞋八折", "weal/shoes.jsp?id=1", now() - 60);
        RaceEndpoints.addPerk("明日福利", "weal/later.jsp?id=2", now() + 86400);
        TestSupport.signIn("perks@mail.example", "secret1");
        WealActivity screen = Robolectric.buildActivity(WealActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.weal_lv);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        // row stays -1 until the wanted title is seen. Each row is built with getView so its title
        // can be read.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            String title = ((TextView) item.findViewById(R.id.weal_title)).getText().toString();
            // Any row showing the future perk fails the test.
            assertTrue(!title.equals("明日福利"));
            row = title.equals("跑鞋八折") ? i : row;
        }
        list.performItemClick(null, row, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WealDetailActivity.class.getName(), opened.getComponent().getClassName());

        WealDetailActivity detail = Robolectric.buildActivity(WealDetailActivity.class, opened).setup().get();
        ShadowWebView page = shadowOf((WebView) detail.findViewById(R.id.weal_detail_page));
        // The URL is the perk's path on the app host with the user name appended after &uname=.
        // Only the prefix is checked because the name depends on the signed-in user.
        assertTrue(page.getLastLoadedUrl().startsWith("https://app.example/weal/shoes.jsp?id=1&uname="));
        // The perk id travels as a wealid header, next to a platform header of Android.
        assertEquals(String.valueOf(perk.id), page.getLastAdditionalHttpHeaders().get("wealid"));
        assertEquals("Android", page.getLastAdditionalHttpHeaders().get("platform"));
        // The title bar's left area closes the page.
        detail.findViewById(R.id.title_leftrl).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void thePagesShareInfoGoesToWeChatAndTheAnswerIsCalledBackIntoThePage() throws Exception {
        RaceEndpoints.Perk perk = RaceEndpoints.addPerk("骑行福利", "weal/ride.jsp?id=3", now() - 60);
        TestSupport.signIn("sharer@mail.example", "secret1");
        // Opening by pushid makes the screen load the perk itself, so the title comes from the
        // server's perk rather than from a list row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WealDetailActivity.class).putExtra("pushid", perk.id);
        WealDetailActivity detail = Robolectric.buildActivity(WealDetailActivity.class, intent).setup().get();
        WebView webView = detail.findViewById(R.id.weal_detail_page);
        // Waits for the first page load before using the bridge.
        TestSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("骑行福利", ((TextView) detail.findViewById(R.id.weal_detail_title)).getText().toString());

        // ObrinorGPSAndroid is the name the page's JavaScript interface is registered under.
        // jsMethod is looked up by reflection because the test holds the bridge only as Object.
        Object bridge = shadowOf(webView).getJavascriptInterface("ObrinorGPSAndroid");
        Method jsMethod = bridge.getClass().getMethod("jsMethod", String.class, String.class);
        // The JSON is the share info a page would pass. The second argument, timeline, names the
        // callback that later receives the result.
        jsMethod.invoke(bridge, "{\"title\":\"一起骑\",\"desc\":\"骑行福利\",\"link\":\"http://app.example/r\",\"imgUrl\":\"\"}", "timeline");
        detail.findViewById(R.id.weal_detail_share).performClick();
        // Choosing the moments target starts WXEntryActivity, which the test then runs with the
        // same intent to deliver the share result.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_moments).performClick();
        Intent answer = shadowOf(detail).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After 600 ms of idling, the page is expected to be called back through
        // ObrinorGPSCallBack.timeline.success(), where timeline comes from the jsMethod call.
        assertEquals("javascript:ObrinorGPSCallBack.timeline.success()", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * ContentTabHost replaces the TabActivity shadow for this test only, so tab() can find the
     * tabs the host activity set up.
     */
    @Test
    @Config(shadows = ContentTabHost.class)
    public void theTreasureHuntListsOngoingJoinedAndFinishedContests() throws Exception {
        Store.User me = TestSupport.signIn("hunter@mail.example", "secret1");
        RaceEndpoints.Contest going = RaceEndpoints.addContest("运动手表", 100, 999);
        RaceEndpoints.Contest done = RaceEndpoints.addContest("跑步机", 10, 3999);
        // The user joins only done, so the joined page is expected to hold exactly one page, and
        // done.winner is later expected to be this user.
        done.joined.put(me.id, 0f);
        RaceEndpoints.contribute(me, 12);
        ObtionTable table = Robolectric.buildActivity(ObtionTable.class).setup().get();
        ObtionGoingExerciseActivity ongoing = Robolectric.buildActivity(ObtionGoingExerciseActivity.class, tab(table, "going")).setup().get();
        ViewPager pager = ongoing.findViewById(R.id.obtion_common_viewPager);
        // The null check covers the time before the pager has an adapter.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);

        ObtionJoinActivity joined = Robolectric.buildActivity(ObtionJoinActivity.class, tab(table, "join")).setup().get();
        ViewPager mine = joined.findViewById(R.id.obtion_common_viewPager);
        TestSupport.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);

        ObtionFinishedGoodsActivity finished = Robolectric.buildActivity(ObtionFinishedGoodsActivity.class, tab(table, "good")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The finished list sits inside a PullToRefreshListView; getRefreshableView gives the
        // ListView whose adapter is counted.
        ListView list = ((PullToRefreshListView) finished.findViewById(R.id.friends_lv)).getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertEquals(me.id, done.winner);
    }

    @Test
    @Config(shadows = ContentTabHost.class)
    public void aRunTheAppUploadsCountsOnTheJoinedContestsPage() throws Exception {
        Store.User me = TestSupport.signIn("digger@mail.example", "secret1");
        RaceEndpoints.Contest contest = RaceEndpoints.addContest("运动耳机", 50, 299);
        contest.joined.put(me.id, 0f);
        // A workout saved for this user is what the sync is expected to upload.
        SportSyncTest.savedWorkout(RuntimeEnvironment.getApplication(), String.valueOf(me.id), 1700020000L, 9000);
        List<Integer> details = new CopyOnWriteArrayList<>();
        // Each message the sync posts adds its arg2 to details. The list is copy-on-write because
        // the test thread polls it while the main-thread handler adds to it.
        SportSyncManager.getInstance().startSync(new Handler(Looper.getMainLooper(), msg -> details.add(msg.arg2)), true);
        // The wait ends once a message with arg2 260 has arrived.
        TestSupport.waitFor(() -> details.contains(260));

        ObtionDetailTable host = Robolectric.buildActivity(ObtionDetailTable.class,
                new Intent(RuntimeEnvironment.getApplication(), ObtionDetailTable.class).putExtra("obtion_id", contest.id)).setup().get();
        ObtionDetailExplainActivity explain = Robolectric.buildActivity(ObtionDetailExplainActivity.class, tab(host, "explain")).setup().get();
        TextView progress = explain.findViewById(R.id.item_progress_text);
        // The target of 50 given to addContest shows as 50.0 in the progress text.
        TestSupport.waitFor(() -> "9/50.0公里".equals(progress.getText().toString()));
    }

    @Test
    @Config(shadows = ContentTabHost.class)
    public void joiningAContestFromItsDetailIsKeptAndSignedOutItAsksToSignIn() throws Exception {
        RaceEndpoints.Contest contest = RaceEndpoints.addContest("智能跳绳", 50, 199);
        // The contest carries HTML info, yet the page's web view is expected to load the bundled
        // blank.html asset.
        contest.info = "<p>跑满 50 公里</p>";
        ObtionDetailTable host = Robolectric.buildActivity(ObtionDetailTable.class,
                new Intent(RuntimeEnvironment.getApplication(), ObtionDetailTable.class).putExtra("obtion_id", contest.id)).setup().get();
        ObtionDetailExplainActivity explain = Robolectric.buildActivity(ObtionDetailExplainActivity.class, tab(host, "explain")).setup().get();
        TextView join = explain.findViewById(R.id.obtion_detail_join);
        TestSupport.waitFor(() -> "我要参加".equals(join.getText().toString()));
        assertEquals("file:///android_asset/blank.html", shadowOf((WebView) explain.findViewById(R.id.obtion_detail_wb)).getLastLoadedUrl());
        // Signed out, the join button starts the sign-in screen instead of joining.
        join.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(explain).getNextStartedActivity().getComponent().getClassName());

        Store.User me = TestSupport.signIn("joiner@mail.example", "secret1");
        // After signing in on the same screen, a second click joins, and the server's joined map
        // then holds the user.
        join.performClick();
        TestSupport.waitFor(() -> "已经参加".equals(join.getText().toString()));
        assertTrue(contest.joined.containsKey(me.id));

        // The contribution ranking tab is built from the same host and is expected to list at
        // least one row after its delayed load.
        ObtionDetailContributeActivity rank = Robolectric.buildActivity(ObtionDetailContributeActivity.class, tab(host, "contribute")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = ((PullToRefreshListView) rank.findViewById(R.id.friends_lv)).getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
    }
}

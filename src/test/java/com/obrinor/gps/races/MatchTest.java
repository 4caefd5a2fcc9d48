/*
 * Drives the race screens under Robolectric against races, groups, scores and users placed in
 * RaceEndpoints and the Store before each screen is built. A test seeds a race and builds the
 * list, filter, detail or ranking activity. It waits with TestSupport.waitFor until the
 * asynchronous load shows up in a view, then clicks and reads the intent that click started from
 * the activity shadow. Captured intents are replayed with Robolectric.buildActivity to follow a
 * path across screens, since Robolectric only records started activities. Changes such as sign-ups
 * are checked both in the on-screen text and in the race's registered map.
 */
package com.obrinor.gps.races;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.widget.ListDialog;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.web.WebActivity;
import com.obrinor.gps.view.match.GroupDetailActivity;
import com.obrinor.gps.view.match.ImagePreviewActivity;
import com.obrinor.gps.view.match.MatchActivity;
import com.obrinor.gps.view.match.MatchDetailActivity;
import com.obrinor.gps.view.match.MatchFilterActivity;
import com.obrinor.gps.view.match.MatchFilterResultActivity;
import com.obrinor.gps.view.match.MatchLocationActivity;
import com.obrinor.gps.view.match.MatchRankActivity;
import com.obrinor.gps.view.match.SignedUpListActivity;
import com.obrinor.stubserver.RaceEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Races: browsing, filtering, detail and sign-up, runners, groups, ranking. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    /**
     * Starts the server before any screen is built, since the screens under test load their data
     * from it.
     */
    @Before
    public void startServer() throws Exception {
        TestSupport.server();
    }

    /**
     * Epoch seconds, the unit race times are given in. 86400 is one day, so now() + 86400 * 60 is
     * sixty days ahead.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Builds the detail intent from the race's own yearid and applyStatus, so a status changed on
     * the race before this call travels with the intent.
     */
    private static Intent detail(RaceEndpoints.Race race) {
        return new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class)
                .putExtra("yearid", race.yearid).putExtra("applyStatus", race.applyStatus);
    }

    /**
     * Casts the found view to TextView; an id that is missing or not a TextView fails with an
     * exception rather than an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theRaceListLoadsSearchesAndOpensARace() throws Exception {
        RaceEndpoints.Race race = RaceEndpoints.addRace(9101, "海滨国际马拉松", "2026", now() + 86400 * 60);
        MatchActivity screen = Robolectric.buildActivity(MatchActivity.class).setup().get();
        // Advances the main looper clock by 600 ms so delayed work posted during setup runs before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = RaceRecordTest.list(screen, R.id.lv_match);
        // The adapter count includes header views, so the wait ends only when at least one real
        // row is present.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());

        ((EditText) screen.findViewById(R.id.search_et_input)).setText("海滨国际");
        // Moves the clock 1100 ms past the text change so delayed work triggered by typing can run
        // and fill the results list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ListView results = screen.findViewById(R.id.search_lv_results);
        // Only one seeded race matches the typed text, so exactly one result is expected.
        TestSupport.waitFor(() -> results.getAdapter().getCount() == 1);
        // Position 0 with a null view opens the first result; the search list is read with no
        // header offset.
        results.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(race.yearid, opened.getIntExtra("yearid", 0));

        screen.findViewById(R.id.iv_match_ranking).performClick();
        assertEquals(MatchRankActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFilterFindsTheRacesOfTheChosenDistanceAndLevel() throws Exception {
        // gold and plain share distance type "1", but only gold has level 1. A filter with a level
        // chosen should therefore keep gold and drop plain.
        RaceEndpoints.Race gold = RaceEndpoints.addRace(9102, "金牌半程赛", "2026", now() + 86400 * 20);
        gold.types.add("1");
        gold.levels.add(1);
        RaceEndpoints.Race plain = RaceEndpoints.addRace(9103, "普通半程赛", "2026", now() + 86400 * 20);
        plain.types.add("1");
        MatchFilterActivity filter = Robolectric.buildActivity(MatchFilterActivity.class).setup().get();
        android.view.ViewGroup distances = filter.findViewById(R.id.ll_filter_distance);
        // Options are picked by child position inside each option row, so the meaning of each
        // index depends on the layout's order.
        distances.getChildAt(1).performClick();
        ((android.view.ViewGroup) filter.findViewById(R.id.ll_filter_level)).getChildAt(0).performClick();
        ((android.view.ViewGroup) filter.findViewById(R.id.ll_filter_time)).getChildAt(1).performClick();
        filter.findViewById(R.id.tv_filter).performClick();
        // The filter's search finishes asynchronously. peekNextStartedActivity waits without
        // consuming the intent, leaving it queued for getNextStartedActivity.
        TestSupport.waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null);
        Intent found = shadowOf(filter).getNextStartedActivity();
        assertEquals(MatchFilterResultActivity.class.getName(), found.getComponent().getClassName());
        // Replays the result intent so the result screen loads with the filter's choices.
        MatchFilterResultActivity result = Robolectric.buildActivity(MatchFilterResultActivity.class, found).setup().get();
        ListView list = RaceRecordTest.list(result, R.id.lv_matchfilterresult);
        java.util.List<String> names = new java.util.ArrayList<>();
        // Starts after the header views so each index is a race row. getView is passed no recycled
        // view, so each row is built afresh for reading.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.tv_matchname));
        }
        assertTrue(names.contains("金牌半程赛"));
        assertFalse(names.contains("普通半程赛"));
        // Adds the header count back, since performItemClick counts headers while names does not.
        list.performItemClick(null, list.getHeaderViewsCount() + names.indexOf("金牌半程赛"), 0);
        assertEquals(gold.yearid, shadowOf(result).getNextStartedActivity().getIntExtra("yearid", 0));
    }

    @Test
    public void signingUpInAGroupAndCancellingAreKeptByTheServer() throws Exception {
        // Signing in first gives the user id under which the race records the chosen group.
        Store.User me = TestSupport.signIn("signup@mail.example", "secret1");
        RaceEndpoints.Race race = RaceEndpoints.addRace(9104, "山城马拉松", "2026", now() + 86400 * 30);
        race.addGroup("全程", 150, 20000, 42.195);
        // The groups are added in order, so row 1 of the group picker is the second one, 半程.
        race.addGroup("半程", 100, 10000, 21.0975);
        MatchDetailActivity screen = Robolectric.buildActivity(MatchDetailActivity.class, detail(race)).setup().get();
        // Waiting on the race name orders the click after the detail has loaded.
        TestSupport.waitFor(() -> "山城马拉松".equals(text(screen.getWindow().getDecorView(), R.id.tv_matchname)));
        screen.findViewById(R.id.tv_signup_status).performClick();
        // The sign-up button opens a ListDialog of groups; find returns the first ListView inside
        // its window.
        ListDialog groups = (ListDialog) ShadowDialog.getLatestDialog();
        ListView rows = (ListView) find(groups.getWindow().getDecorView(), ListView.class);
        // Picking row 1 should leave 半程 in the server's registered map for this user.
        rows.performItemClick(null, 1, 0);
        TestSupport.waitFor(() -> "已报名".equals(text(screen.getWindow().getDecorView(), R.id.tv_signup)));
        assertEquals("半程", race.registered.get(me.id));

        screen.findViewById(R.id.tv_signup_status).performClick();
        // With the user signed up, the same button opens a confirm dialog, and its ok button
        // cancels the sign-up.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestSupport.waitFor(() -> "我已报名".equals(text(screen.getWindow().getDecorView(), R.id.tv_signup)));
        assertFalse(race.registered.containsKey(me.id));
    }

    @Test
    public void signingUpWhileSignedOutAsksToSignInAndAnOutsideSignUpOpensItsPage() throws Exception {
        RaceEndpoints.Race race = RaceEndpoints.addRace(9105, "外站报名赛", "2026", now() + 86400 * 30);
        // A registerUrl moves sign-up outside the app, into the in-app browser.
        race.registerUrl = "http://sports.example/signup/9105";
        MatchDetailActivity screen = Robolectric.buildActivity(MatchDetailActivity.class, detail(race)).setup().get();
        TestSupport.waitFor(() -> "立即报名".equals(text(screen.getWindow().getDecorView(), R.id.tv_signup)));
        screen.findViewById(R.id.tv_signup_status).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The screen is not rebuilt after signing in, so the second click relies on the sign-in
        // state being read when the button is clicked.
        TestSupport.signIn("outside@mail.example", "secret1");
        screen.findViewById(R.id.tv_signup_status).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(race.registerUrl, web.getDataString());
        Bundle headers = web.getBundleExtra("additional_http_headers");
        // The yearid header is the race's yearid as a string, and authCode has to be non-empty.
        // getString returns null for a missing key, which would throw on isEmpty.
        assertEquals(String.valueOf(race.yearid), headers.getString("yearid"));
        assertFalse(headers.getString("authCode").isEmpty());
    }

    @Test
    public void aRaceWhoseSignUpIsOverCannotBeSignedUpFor() throws Exception {
        Store.User me = TestSupport.signIn("late@mail.example", "secret1");
        RaceEndpoints.Race race = RaceEndpoints.addRace(9108, "已结束报名赛", "2026", now() + 86400 * 5);
        // Set before detail(race) builds the intent, so both the intent extra and the server's
        // race carry status 3.
        race.applyStatus = 3;
        MatchDetailActivity screen = Robolectric.buildActivity(MatchDetailActivity.class, detail(race)).setup().get();
        TestSupport.waitFor(() -> "已结束报名赛".equals(text(screen.getWindow().getDecorView(), R.id.tv_matchname)));
        View signUp = screen.findViewById(R.id.tv_signup_status);
        // The button is expected to be disabled. The forced click plus 600 ms of idling must still
        // leave the user unregistered.
        assertFalse(signUp.isEnabled());
        signUp.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(race.registered.containsKey(me.id));
    }

    @Test
    public void theReminderOfARaceWithoutSignUpDatesGetsTheRaceTime() throws Exception {
        RaceEndpoints.Race race = RaceEndpoints.addRace(9109, "城市夜跑", "2026", now() + 86400 * 20);
        MatchDetailActivity screen = Robolectric.buildActivity(MatchDetailActivity.class, detail(race)).setup().get();
        TestSupport.waitFor(() -> "城市夜跑".equals(text(screen.getWindow().getDecorView(), R.id.tv_matchname)));
        screen.findViewById(R.id.tv_signup_setting).performClick();
        Intent remind = shadowOf(screen).getNextStartedActivity();
        // With no sign-up dates on the race, only the race time goes to the reminder, and it must
        // equal race.time exactly.
        assertEquals(race.time, remind.getLongExtra("remind_time_compete", 0));
        assertFalse(remind.hasExtra("remind_time_sign"));
    }

    @Test
    public void theDetailOpensTheRunnersTheGroupItsRouteAndTheMap() throws Exception {
        Store.User runner = TestSupport.signIn("runner-list@mail.example", "secret1");
        RaceEndpoints.Race race = RaceEndpoints.addRace(9106, "古镇马拉松", "2026", now() + 86400 * 30);
        race.latitude = 30.25;
        race.longitude = 120.16;
        java.io.ByteArrayOutputStream route = new java.io.ByteArrayOutputStream();
        // Writes a blank 64 by 48 PNG and serves it at /upload/route.png, so the preview's bitmap
        // width can later be checked against 64.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", route);
        TestSupport.server().uploads.put("/upload/route.png", route.toByteArray());
        // The group's group_locations_url points at the uploaded image.
        race.addGroup("全程", 150, 20000, 42.195).addProperty("group_locations_url", "http://img1.sportsapp.example/upload/route.png");
        // Registering this user in the group gives the runner list exactly one row.
        race.registered.put(runner.id, "全程");
        MatchDetailActivity screen = Robolectric.buildActivity(MatchDetailActivity.class, detail(race)).setup().get();
        // The runners row becomes visible only after the detail loads, so its visibility is the
        // wait condition.
        TestSupport.waitFor(() -> screen.findViewById(R.id.ll_signup_peoples).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.ll_signup_peoples).performClick();
        Intent runners = shadowOf(screen).getNextStartedActivity();
        SignedUpListActivity list = Robolectric.buildActivity(SignedUpListActivity.class, runners).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView rows = RaceRecordTest.list(list, R.id.lv_signedup);
        // The wait ends when there is exactly one runner row beyond the header views.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1);

        ListView groups = screen.findViewById(R.id.lv_groupsdetail);
        // Position 0 opens the only group; its intent is then replayed to build the group detail.
        groups.performItemClick(null, 0, 0);
        GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The 150 given to addGroup appears here as the fee text.
        assertEquals("报名费用: 150元/人", text(group.getWindow().getDecorView(), R.id.tv_group_registerFee));
        group.findViewById(R.id.iv_group_locations_url).performClick();
        Intent preview = shadowOf(group).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        uk.co.senab.photoview.PhotoView photo = shown.findViewById(R.id.images);
        TestSupport.waitFor(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(64, ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // A tap on the shown route closes the preview.
        android.graphics.RectF shownRect = photo.getDisplayRect();
        long t = android.os.SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, shownRect.centerX(), shownRect.centerY(), 0));
        // Down and up at the same point 50 ms apart form a tap. The following second of idling
        // lets any delayed tap handling run before the finishing check.
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, shownRect.centerX(), shownRect.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown.isFinishing());

        screen.findViewById(R.id.ll_place_location).performClick();
        MatchLocationActivity map = Robolectric.buildActivity(MatchLocationActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The map is expected to centre on the race's latitude, 30.25, to within 1e-6.
        assertEquals(30.25, ((MapView) map.findViewById(R.id.matchlocation_map)).getMap().getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void theRankingListsTheFastestFullMarathonFirst() throws Exception {
        Store store = TestSupport.server();
        Store.User fast = store.addUser("fast@mail.example", "x");
        fast.nickName = "快跑者";
        Store.User slow = store.addUser("slow@mail.example", "x");
        slow.nickName = "慢跑者";
        RaceEndpoints.Race race = RaceEndpoints.addRace(9107, "排名马拉松", "2025", now() - 86400 * 30);
        // Worked example: 9000 seconds is 2 h 30 min, shown as 2:30:00, while 15000 seconds would
        // be 4:10:00. The faster user must therefore be the first row after the headers.
        RaceEndpoints.addScore(slow, race, 2, 15000);
        RaceEndpoints.addScore(fast, race, 2, 9000);
        MatchRankActivity screen = Robolectric.buildActivity(MatchRankActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = RaceRecordTest.list(screen, R.id.lv_match_rank);
        TestSupport.waitFor(() -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2);
        // Builds the first row after the headers so its name and time can be read.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("快跑者", text(first, R.id.tv_username));
        assertEquals("2:30:00", text(first, R.id.tv_query));
    }

    /**
     * Returns the first view of the given type in root's tree, as collected by
     * RaceRecordTest.find; an empty result makes get(0) throw IndexOutOfBoundsException.
     */
    static View find(View root, Class<?> type) {
        return RaceRecordTest.find(root, type, new java.util.ArrayList<>()).get(0);
    }
}

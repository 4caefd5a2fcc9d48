/*
 * Robolectric tests for the race-record screens, run against a stub server whose users, races and
 * scores each test seeds through static stub classes before it builds any screen. Each test builds
 * real activities, drives them with clicks, picker wheels and delivered results, and waits with
 * TestSupport.waitFor wherever a screen loads or saves over the network. The checks cover view
 * text, the intents a screen starts, the scores the stub then holds, and the alarms and
 * notifications that reminders leave. Robolectric only records the activities a screen starts, so
 * a test that follows one builds it by hand from the recorded intent and hands its result back
 * with receiveResult.
 */
package com.obrinor.gps.races;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrinor.common.widget.picker.WheelView;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.model.EventHistory;
import com.obrinor.gps.view.event.AddEventHistoryActivity;
import com.obrinor.gps.view.event.CreateRemindActivity;
import com.obrinor.gps.view.event.EventGradeActivity;
import com.obrinor.gps.view.event.EventHistoryActivity;
import com.obrinor.gps.view.event.SearchEventListActivity;
import com.obrinor.gps.wxapi.WXEntryActivity;
import com.obrinor.stubserver.RaceEndpoints;
import com.obrinor.stubserver.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Race records: one's results, adding one, one result, reminders. */
@RunWith(RobolectricTestRunner.class)
public class RaceRecordTest {

    /**
     * Called before every test, ahead of any sign-in or seeding, so each test reaches the stub
     * server the same way.
     */
    @Before
    public void startServer() throws Exception {
        TestSupport.server();
    }

    /**
     * Walks the tree depth-first in pre-order and tests the root itself, so found holds matches in
     * layout order. Leaves that are not ViewGroups end the recursion. The list passed in is filled
     * and returned, which lets a caller start from a fresh ArrayList in one expression.
     */
    static List<View> find(View root, Class<?> type, List<View> found) {
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** Turns the wheels of the open picker to the given rows and presses its OK. */
    static void pick(int... rows) {
        // The latest dialog is the picker that the click just before this call opened, so a caller
        // must open a picker first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Wheels come back in layout order, so rows[i] turns the i-th wheel; pick(1, 5, 38) sets
        // three wheels. More rows than wheels throws IndexOutOfBoundsException, and fewer leaves
        // the rest as they were.
        List<View> wheels = find(dialog.getWindow().getDecorView(), WheelView.class, new ArrayList<>());
        for (int i = 0; i < rows.length; i++) {
            ((WheelView) wheels.get(i)).setSelectedIndex(rows[i]);
        }
        // Runs the work posted to the main looper by the selections before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.ok).performClick();
    }

    static ListView list(Activity activity, int id) {
        // The ids name pull-to-refresh wrappers, and the inner ListView carries header views, so
        // the tests offset adapter positions by getHeaderViewsCount.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if root does
     * not contain it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ownRecordShowsStatisticsAndResultsAndALongPressDeletes() throws Exception {
        // Two results are seeded: race 9001 with type 2, and race 9002 with type 1, which is kept
        // as half so it can be deleted later.
        Store.User me = TestSupport.signIn("records@mail.example", "secret1");
        RaceEndpoints.Race race = RaceEndpoints.addRace(9001, "滨江马拉松", "2025", 1740000000L);
        RaceEndpoints.addScore(me, race, 2, 12000);
        RaceEndpoints.Score half = RaceEndpoints.addScore(me, RaceEndpoints.addRace(9002, "湖畔半程", "2024", 1710000000L), 1, 5400);
        EventHistoryActivity screen = Robolectric.buildActivity(EventHistoryActivity.class).setup().get();
        ListView list = list(screen, R.id.event_scroll);
        // Adapter counts include the headers, so h + 2 below means both results have loaded.
        int h = list.getHeaderViewsCount();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == h + 2);
        // Position h - 1 is the last header, which holds the statistics; one type-2 and one type-1
        // result give a count of 1 in each.
        View header = list.getAdapter().getView(h - 1, null, list);
        assertEquals("1", text(header, R.id.event_history_num_full));
        assertEquals("1", text(header, R.id.event_history_num_half));
        // Position h is the first result row.
        View first = list.getAdapter().getView(h, null, list);
        assertEquals("滨江马拉松", text(first, R.id.event_item_name));

        // A tap opens the single-result screen and passes the race as a Serializable EventHistory
        // extra named event.
        list.performItemClick(first, h, 0);
        Intent grade = shadowOf(screen).getNextStartedActivity();
        assertEquals(EventGradeActivity.class.getName(), grade.getComponent().getClassName());
        assertEquals("滨江马拉松", ((EventHistory) grade.getSerializableExtra("event")).getName());

        // Sharing opens a dialog, and its Weixin option starts WXEntryActivity.
        screen.findViewById(R.id.event_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_weixin).performClick();
        assertEquals(WXEntryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The listener is called directly, with a null view, for position h + 1: the second row,
        // the half result.
        list.getOnItemLongClickListener().onItemLongClick(list, null, h + 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The wait needs both conditions: the stub has dropped the score and the list has shrunk
        // to one row. Only then is the half count read again.
        TestSupport.waitFor(() -> !RaceEndpoints.scores.containsKey(half.scoreid) && list.getAdapter().getCount() == h + 1);
        assertEquals("0", text(list.getAdapter().getView(h - 1, null, list), R.id.event_history_num_half));
    }

    @Test
    public void addingAResultTellsTheListItWasEmptied() throws Exception {
        Store.User me = TestSupport.signIn("list-adder@mail.example", "secret1");
        RaceEndpoints.addScore(me, RaceEndpoints.addRace(9012, "钱塘江马拉松", "2025", 1740000000L), 2, 12000);
        EventHistoryActivity screen = Robolectric.buildActivity(EventHistoryActivity.class).setup().get();
        ListView list = list(screen, R.id.event_scroll);
        int h = list.getHeaderViewsCount();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == h + 1);
        screen.findViewById(R.id.event_add_btn).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddEventHistoryActivity.class.getName(), add.getComponent().getClassName());
        // Hands back RESULT_OK with no data, as the add screen does after saving.
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, null);
        // Uses list.getCount() right after the result, without waiting, so only the h header rows
        // may remain at this point.
        assertEquals("no stale row to tap", h, list.getCount());
    }

    @Test
    public void aFriendsRecordIsReadOnly() throws Exception {
        // The friend is added straight to the server and never signs in, so the viewer who signs
        // in next is the current user.
        Store.User friend = TestSupport.server().addUser("friend-records@mail.example", "x");
        RaceEndpoints.addScore(friend, RaceEndpoints.addRace(9003, "山地越野", "2025", 1750000000L), 2, 15000);
        TestSupport.signIn("viewer@mail.example", "secret1");
        // friend=true and uname, the friend's id as a string, select the friend's record; nickname
        // and avatar only fill in the header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventHistoryActivity.class)
                .putExtra("friend", true).putExtra("uname", String.valueOf(friend.id))
                .putExtra("nickname", "跑友").putExtra("avatar", "/head/1.jpg");
        EventHistoryActivity screen = Robolectric.buildActivity(EventHistoryActivity.class, intent).setup().get();
        ListView list = list(screen, R.id.event_scroll);
        int h = list.getHeaderViewsCount();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == h + 1);
        // A friend's record must be read-only: no add button, no result screen on tap, and no
        // long-press listener to delete.
        assertEquals(View.GONE, screen.findViewById(R.id.event_add_btn).getVisibility());
        assertEquals("1", text(list.getAdapter().getView(h - 1, null, list), R.id.event_history_num_full));
        list.performItemClick(list.getAdapter().getView(h, null, list), h, 0);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(null, list.getOnItemLongClickListener());
    }

    /** Opens the add-result screen and picks the race in the race list it opens. */
    static AddEventHistoryActivity chooseRace(String name) throws Exception {
        // The search screen is built by hand from the recorded intent, and its result is handed
        // back below with the same intent.
        AddEventHistoryActivity add = Robolectric.buildActivity(AddEventHistoryActivity.class).setup().get();
        add.findViewById(R.id.add_event_name_vg).performClick();
        Intent searchIntent = shadowOf(add).getNextStartedActivity();
        SearchEventListActivity search = Robolectric.buildActivity(SearchEventListActivity.class, searchIntent).setup().get();
        ListView races = list(search, R.id.search_event_search_view_events);
        // Waits until at least one race row appears past the headers.
        TestSupport.waitFor(() -> races.getAdapter().getCount() > races.getHeaderViewsCount());
        // Every row is scanned and the last match wins, so the caller must seed a race with this
        // exact name first.
        int row = -1;
        for (int i = races.getHeaderViewsCount(); i < races.getAdapter().getCount(); i++) {
            if (text(races.getAdapter().getView(i, null, races), R.id.search_relult_item_name).equals(name)) {
                row = i;
            }
        }
        // The row index counts the headers, because races was scanned from getHeaderViewsCount
        // onward.
        races.performItemClick(null, row, 0);
        assertTrue(search.isFinishing());
        shadowOf(add).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        return add;
    }

    @Test
    public void addingAResultPicksTheRaceFromTheListAndRejectsATooFastTime() throws Exception {
        Store.User me = TestSupport.signIn("adder@mail.example", "secret1");
        RaceEndpoints.Race race = RaceEndpoints.addRace(9010, "古城半程马拉松", "2025", 1760000000L);
        // Adds type 1 to the race before it is listed, so the type picker offers it as row 0,
        // shown as 半马 below.
        race.types.add("1");
        AddEventHistoryActivity add = chooseRace("古城半程马拉松");
        assertEquals("古城半程马拉松", text(add.getWindow().getDecorView(), R.id.add_event_name_tv));

        add.findViewById(R.id.add_event_year_vg).performClick();
        pick(0);
        add.findViewById(R.id.add_event_type_vg).performClick();
        pick(0);
        add.findViewById(R.id.add_event_state_vg).performClick();
        pick(0);
        add.findViewById(R.id.add_event_grade_vg).performClick();
        // Hours, minutes, seconds: 1:05:38 must be turned down with the toast, while one second
        // more, 1:05:39, is kept.
        pick(1, 5, 38);
        assertEquals("半马", text(add.getWindow().getDecorView(), R.id.add_event_type_tv));
        add.findViewById(R.id.add_event_add_btn).performClick();
        assertEquals("请选择合理的赛事成绩", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.add_event_grade_vg).performClick();
        pick(1, 5, 39);
        add.findViewById(R.id.add_event_add_btn).performClick();
        TestSupport.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        RaceEndpoints.Score kept = RaceEndpoints.scoresOf(me.id).get(0);
        // 1 h 5 min 39 s is 3600 + 300 + 39 = 3939 seconds.
        assertEquals(3939, kept.finishTime);
        assertEquals(race.yearid, kept.race.yearid);
        assertEquals(1, kept.type);
    }

    @Test
    public void aTrailResultTakesADistanceAndFiftyKilometresNeedAtLeastTwoAndAHalfHours() throws Exception {
        Store.User me = TestSupport.signIn("trail@mail.example", "secret1");
        RaceEndpoints.Race race = RaceEndpoints.addRace(9011, "雪山越野赛", "2025", 1760000000L);
        // Runtype 1 makes the screen hide the type row and ask for a distance instead, as the
        // assertions below show.
        race.runtype = 1;
        // found by typing part of its name into the race list's search box
        AddEventHistoryActivity add = Robolectric.buildActivity(AddEventHistoryActivity.class).setup().get();
        add.findViewById(R.id.add_event_name_vg).performClick();
        Intent searchIntent = shadowOf(add).getNextStartedActivity();
        SearchEventListActivity search = Robolectric.buildActivity(SearchEventListActivity.class, searchIntent).setup().get();
        ((TextView) search.findViewById(R.id.search_et_input)).setText("雪山");
        // Advances looper time by a second so that the delayed search after typing can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Search matches go to a separate list with no headers, so position 0 is the only match.
        ListView matches = search.findViewById(R.id.search_lv_results);
        TestSupport.waitFor(() -> matches.getAdapter().getCount() == 1);
        matches.performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("雪山越野赛", text(add.getWindow().getDecorView(), R.id.add_event_name_tv));
        assertEquals(View.GONE, add.findViewById(R.id.add_event_type_vg).getVisibility());
        add.findViewById(R.id.add_event_year_vg).performClick();
        pick(0);
        add.findViewById(R.id.add_event_distance_vg).performClick();
        // Distance row 50 is stored as the distance of 60 asserted below.
        pick(50);
        add.findViewById(R.id.add_event_state_vg).performClick();
        pick(0);
        add.findViewById(R.id.add_event_grade_vg).performClick();
        // 2:29:59 is 8999 seconds and is refused, while 2:30:00 is 2 × 3600 + 30 × 60 = 9000 and
        // is accepted.
        pick(2, 29, 59);
        add.findViewById(R.id.add_event_add_btn).performClick();
        assertEquals("请选择合理的赛事成绩", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.add_event_grade_vg).performClick();
        pick(2, 30, 0);
        add.findViewById(R.id.add_event_add_btn).performClick();
        TestSupport.waitFor(add::isFinishing);
        RaceEndpoints.Score kept = RaceEndpoints.scoresOf(me.id).get(0);
        assertEquals(60, kept.distance);
        assertEquals(9000, kept.finishTime);
    }

    @Test
    public void oneResultShowsItsRaceDistanceAndState() throws Exception {
        // A result built from JSON alone, with no server: runtype 1 and status 1 each pick a fixed
        // label, distance gets a unit suffix, and no is shown as the bib number.
        JSONObject json = new JSONObject().put("name", "百公里越野").put("year", "2024").put("runtype", 1)
                .put("distance", 100).put("status", 1).put("finishTime", 50000).put("no", "A123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventGradeActivity.class)
                .putExtra("event", new EventHistory(json));
        Activity screen = Robolectric.buildActivity(EventGradeActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("百公里越野", text(root, R.id.event_grade_name_tv));
        assertEquals("100公里", text(root, R.id.event_grade_distance_tv));
        assertEquals("越野跑", text(root, R.id.event_grade_type_tv));
        assertEquals("退赛", text(root, R.id.event_grade_state_tv));
        assertEquals("A123", text(root, R.id.event_grade_num_et));
    }

    /** Reminders of race {@code id}: sign-up in 10 days, race day in 40. */
    private static Intent remind(int id) {
        // Times are in epoch seconds, not milliseconds: one day is 86400, sign-up is now + 864000
        // and race day is now + 3456000.
        long day = 24 * 3600;
        long now = System.currentTimeMillis() / 1000;
        return new Intent(RuntimeEnvironment.getApplication(), CreateRemindActivity.class)
                .putExtra("remind_id", id).putExtra("remind_name", "滨江马拉松")
                .putExtra("remind_time_sign", now + 10 * day).putExtra("remind_time_compete", now + 40 * day);
    }

    @Test
    public void aReminderSetsAnAlarmWhoseBroadcastNotifiesAndIsKept() throws Exception {
        // Reminders are kept per remind_id; this test uses 77 and the next one uses 78.
        Intent intent = remind(77);
        CreateRemindActivity screen = Robolectric.buildActivity(CreateRemindActivity.class, intent).setup().get();
        CompoundButton early = screen.findViewById(R.id.create_remind_early_switch);
        // The early switch stays disabled until the sign-up switch is on.
        assertFalse(early.isEnabled());
        ((CompoundButton) screen.findViewById(R.id.create_remind_sign_switch)).setChecked(true);
        assertTrue(early.isEnabled());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        // Turning sign-up on schedules one alarm; sending its PendingIntent and idling the looper
        // delivers the broadcast, which must post exactly one notification.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("今天是滨江马拉松的报名日期，别忘了去报名哦！",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentInfo());

        // A second screen built from the same intent must read back the saved switches: sign-up
        // on, race day off.
        CreateRemindActivity again = Robolectric.buildActivity(CreateRemindActivity.class, intent).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.create_remind_sign_switch)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.create_remind_compete_switch)).isChecked());
    }

    @Test
    public void raceDayOffKeepsTheEarlySignUpReminderAndCancelsItsRaceDayAlarm() throws Exception {
        Intent intent = remind(78);
        CreateRemindActivity screen = Robolectric.buildActivity(CreateRemindActivity.class, intent).setup().get();
        CompoundButton compete = screen.findViewById(R.id.create_remind_compete_switch);
        CompoundButton early = screen.findViewById(R.id.create_remind_early_switch);
        ((CompoundButton) screen.findViewById(R.id.create_remind_sign_switch)).setChecked(true);
        compete.setChecked(true);
        early.setChecked(true);
        // Turning race day off after early was set must leave early checked and cancel only the
        // race-day early alarm.
        compete.setChecked(false);

        assertTrue(early.isChecked());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        List<String> actions = new ArrayList<>();
        // The action of each scheduled alarm's saved intent shows which early reminders are still
        // pending.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertTrue(actions.toString(), actions.contains("com.obrinor.gps.intent.action.early.sign.reminder"));
        assertFalse(actions.toString(), actions.contains("com.obrinor.gps.intent.action.early.compete.reminder"));
    }
}

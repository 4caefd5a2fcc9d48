/*
 * Checks SportSyncManager's upload, download and incremental sync against the server-side records
 * in SportEndpoints.RECORDS. savedWorkout writes a finished workout and its five points straight
 * into local storage, as the recorder would leave it. sync starts a sync with a handler that
 * collects each message's arg2 and waits until a given end value arrives. The tests then read
 * local records through RecordDetailDao and server records through SportEndpoints to compare the
 * two sides. Clearing local records and sync preferences stands for a new install on the same
 * account.
 */
package com.obrinor.gps.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.obrinor.common.utils.ConfigLoader;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.data.uri.RecordDetailsUri;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.service.SportSyncManager;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.obrinor.stubserver.SportEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** SportSyncManager against the server stand-in: upload, paged download, incremental sync. */
@RunWith(RobolectricTestRunner.class)
public class SportSyncTest {

    /**
     * The Robolectric application that every test reads and writes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, since the handler callback adds to it while the test polls it.
     */
    private final List<Integer> details = new CopyOnWriteArrayList<>();
    /**
     * Records arg2 of every message SportSyncManager posts. The callback returns the result of
     * add, which is true, so each message counts as handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> details.add(msg.arg2));

    /** A finished workout as SportRecorder leaves it: a record and its points, not yet uploaded. */
    static long savedWorkout(Context context, String user, long startTime) {
        // A default distance of 1200 m.
        return savedWorkout(context, user, startTime, 1200);
    }

    /**
     * Inserts a record with source 2, a 400 s span and status 0, which is the not-uploaded status
     * the tests expect before a sync and see turn to 1 after. The five points then follow the
     * record's distance.
     */
    public static long savedWorkout(Context context, String user, long startTime, float distance) {
        RecordDetailModel record = new RecordDetailModel(user);
        record.setSource(2);
        record.setStartTime(startTime);
        record.setEndTime(startTime + 400);
        record.setSportTime(400);
        record.setDistance(distance);
        record.setCalories(75);
        record.setStatus(0);
        long id = RecordDetailDao.insertRecord(context, record);
        List<RecordDetailPoint> points = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // 444780 is four times 111195 m per degree of latitude, so each step north is a
            // quarter of the distance. For 1200 m, each step is about 0.002698 degrees, or 300 m,
            // and the four steps span 1200 m.
            fix.setLatitude(31.2 + i * distance / 444780);
            fix.setLongitude(121.4);
            RecordDetailPoint point = new RecordDetailPoint(fix);
            // Point times run 0, 100, 200, 300, 400, matching the 400 s sport time. Cumulative
            // distances run 0, 300, 600, 900, 1200 for 1200 m.
            point.setTime(i * 100);
            point.setDistance(i * distance / 4);
            points.add(point);
        }
        // The points are stored under the id that insertRecord returned.
        RecordPointStore.bulkInsertPoints(context, id, points);
        return id;
    }

    /**
     * Clearing first keeps an end value from an earlier sync from satisfying this wait. 260 ends
     * the successful syncs here and 264 the failed upload.
     */
    private void sync(int lastDetail) throws Exception {
        details.clear();
        SportSyncManager.getInstance().startSync(handler, true);
        TestSupport.waitFor(() -> details.contains(lastDetail));
    }

    @Test
    public void aRecordMadeOnOneInstallAppearsOnAnotherAndFollowsItsChanges() throws Exception {
        Store.User user = TestSupport.signIn("syncer@mail.example", "secret1");
        String uName = String.valueOf(user.id);
        long local = savedWorkout(app, uName, 1700000000L);
        // Uploads the local workout.
        sync(260);
        RecordDetailModel uploaded = RecordDetailDao.queryById(app, local, false);
        // After upload the status becomes 1 and the service id links to the server record.
        assertEquals(1, uploaded.getStatus());
        SportEndpoints.Record onServer = SportEndpoints.RECORDS.get(uploaded.getServiceid());
        assertEquals(user.id, onServer.owner);
        // The server record carries all five points under "location".
        assertEquals(5, onServer.data.getAsJsonArray("location").size());

        // Another install: no local records, no sync state.
        app.getContentResolver().delete(RecordDetailsUri.buildUri(ConfigLoader.getProperty(app, "obrinor.authority")), null, null);
        // Clearing "user_infoExa" drops the sync state, so the next sync downloads from scratch.
        app.getSharedPreferences("user_infoExa", Context.MODE_PRIVATE).edit().clear().commit();
        sync(260);
        // A downloaded record is looked up by server id and user, since its local id is new.
        RecordDetailModel downloaded = RecordDetailDao.queryByServerIdAndUser(app, onServer.id, uName, false);
        assertNotNull(downloaded);
        // Distance and start time survive the round trip.
        assertEquals(1200, downloaded.getDistance(), 0.1);
        assertEquals(1700000000L, downloaded.getStartTime());

        // A change and a deletion made elsewhere reach this install through the incremental sync.
        onServer.data.addProperty("sportType", 2);
        onServer.changed = System.currentTimeMillis();
        Thread.sleep(5);
        sync(260);
        assertEquals(2, RecordDetailDao.queryByServerIdAndUser(app, onServer.id, uName, false).getSportType());
        onServer.deleted = true;
        onServer.changed = System.currentTimeMillis();
        Thread.sleep(5);
        sync(260);
        // A deletion on the server keeps the local row but sets its status to 2.
        assertEquals(2, RecordDetailDao.queryByServerIdAndUser(app, onServer.id, uName, false).getStatus());
    }

    @Test
    public void aFailedUploadStaysPending() throws Exception {
        Store.User user = TestSupport.signIn("offline@mail.example", "secret1");
        // An expired auth code makes the upload fail.
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("authCode", "stale-code").commit();
        long local = savedWorkout(app, String.valueOf(user.id), 1700001000L);
        // 264 is the value that ends this failed sync.
        sync(264);
        RecordDetailModel pending = RecordDetailDao.queryById(app, local, false);
        // The record stays pending: status 0, no positive service id, nothing on the server, and
        // it is still listed once by queryQualifiedRecords.
        assertEquals(0, pending.getStatus());
        assertTrue(pending.getServiceid() <= 0);
        assertTrue(SportEndpoints.recordsOf(user.id).isEmpty());
        assertEquals(1, RecordDetailDao.queryQualifiedRecords(app, String.valueOf(user.id), false).size());
    }

    @Test
    public void theSportTabShowsTheTotalsKeptOnTheServer() throws Exception {
        Store.User user = TestSupport.signIn("totals@mail.example", "secret1");
        savedWorkout(app, String.valueOf(user.id), 1700004000L);
        // The workout is uploaded first, so the server holds the totals.
        sync(260);
        // A fresh install: nothing local, so the totals can only come from userSportInfo.
        app.getContentResolver().delete(RecordDetailsUri.buildUri(ConfigLoader.getProperty(app, "obrinor.authority")), null, null);
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("first_sport", false).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView count = home.findViewById(R.id.sport_count);
        // The count is polled because it arrives from the server.
        TestSupport.waitFor(() -> "1".equals(count.getText().toString()));
        // 1200 m shows as "1".
        assertEquals("1", ((TextView) home.findViewById(R.id.sport_distance)).getText().toString());
    }

    /** The detail that SportRecorder opens on a saved workout uploads it; back on the Sport tab the totals count it. */
    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.RealActivityGroup.class,
            RealTabHost.RealLocalActivityManager.class})
    public void theDetailOfAFinishedWorkoutUploadsItAndTheSportTabCountsIt() throws Exception {
        Store.User user = TestSupport.signIn("finisher@mail.example", "secret1");
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("first_sport", false).commit();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TextView count = home.get().findViewById(R.id.sport_count);
        // Home first shows zero workouts before the new one exists; pausing it lets the detail
        // screen take over.
        TestSupport.waitFor(() -> "0".equals(count.getText().toString()));
        home.pause();

        // A 2400 m workout, so the shown distance differs from the count.
        long id = savedWorkout(app, String.valueOf(user.id), 1700010000L, 2400);
        // The extras mark the screen as opened at the end of a workout, ask for a sync delay of
        // 500 ms and name the saved record.
        Intent finish = new Intent(app, RecordDetailTabActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("sport_finish", true).putExtra("delay_time_sync", 500L).putExtra("record_id", id);
        ActivityController<RecordDetailTabActivity> detail = Robolectric.buildActivity(RecordDetailTabActivity.class, finish).setup();
        // 500 ms of looper time covers the requested sync delay.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The upload is done once the local status turns 1.
        TestSupport.waitFor(() -> RecordDetailDao.queryById(app, id, false).getStatus() == 1);
        SportEndpoints.Record onServer = SportEndpoints.RECORDS.get(RecordDetailDao.queryById(app, id, false).getServiceid());
        assertEquals(user.id, onServer.owner);
        // The server copy carries the local distance.
        assertEquals(2400, onServer.data.get("distance").getAsFloat(), 0.1);

        // The detail is closed and home resumed, which refreshes the totals.
        detail.pause().stop().destroy();
        home.resume();
        TestSupport.waitFor(() -> "1".equals(count.getText().toString()));
        // 2400 m shows as "2".
        assertEquals("2", ((TextView) home.get().findViewById(R.id.sport_distance)).getText().toString());
    }
}

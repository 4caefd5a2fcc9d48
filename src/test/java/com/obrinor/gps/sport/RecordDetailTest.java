/*
 * Robolectric tests drive the record detail screen, an ActivityGroup whose tabs run as real child
 * activities through the RealTabHost shadows named in @Config, so each tab's activity can be
 * fetched with getLocalActivityManager().getActivity(tag). Most tests sign in, save a workout and
 * run SportSyncManager's sync through uploadedWorkout(), then open the detail with open() and
 * compare its views with the stub server's SportEndpoints.RECORDS. Activities the screens start
 * are only recorded by Robolectric, so a test reads each Intent with getNextStartedActivity() and
 * builds the next activity itself. Asynchronous results are awaited with TestSupport.waitFor
 * rather than asserted at once. The account signed in last is the one the screens act as.
 */
package com.obrinor.gps.sport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.obrinor.common.utils.ConfigLoader;
import com.obrinor.common.utils.StorageUtils;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.data.uri.RecordDetailsUri;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.service.SportSyncManager;
import com.obrinor.gps.social.MessagesTest;
import com.obrinor.gps.view.AppealActivity;
import com.obrinor.gps.view.RecordShareDialog;
import com.obrinor.gps.view.recorddetail.RecordDetailCommentActivity;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.obrinor.stubserver.SportEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A record's detail screen and what it sends to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.RealActivityGroup.class,
        RealTabHost.RealLocalActivityManager.class})
public class RecordDetailTest {

    // Robolectric's application, used as the context for intents, DAO and store calls, the content
    // resolver and the shadows that record started activities.
    private final Application app = RuntimeEnvironment.getApplication();

    /** A workout of a freshly signed-in user, uploaded by the app's sync. */
    private RecordDetailModel uploadedWorkout(String account, long startTime, float distance) throws Exception {
        // Signing in makes this account the one the sync uploads as, and its id owns the saved
        // workout.
        Store.User user = TestSupport.signIn(account, "secret1");
        // savedWorkout returns the local row id, which is used below to read the synced row back.
        long id = SportSyncTest.savedWorkout(app, String.valueOf(user.id), startTime, distance);
        List<Integer> details = new CopyOnWriteArrayList<>();
        // The handler runs on the main looper and collects the arg2 of each message the sync
        // sends.
        SportSyncManager.getInstance().startSync(new Handler(Looper.getMainLooper(), m -> details.add(m.arg2)), true);
        // The sync is treated as done once some message has carried arg2 260.
        TestSupport.waitFor(() -> details.contains(260));
        // The row is read again after the sync, so the returned model holds what the sync stored;
        // tests use its getServiceid() to find the server copy in SportEndpoints.RECORDS.
        return RecordDetailDao.queryById(app, id, false);
    }

    // Writes a comment from the detail screen and checks that the server's record holds exactly
    // that one comment.
    @Test
    public void aCommentWrittenOnTheDetailIsKeptOnTheRecord() throws Exception {
        RecordDetailModel record = uploadedWorkout("commenter@mail.example", 1700003000L, 1200);

        Intent open = new Intent(app, RecordDetailTabActivity.class).putExtra("record_model", record);
        // setup() runs the whole create-to-resume sequence, and with the shadows the group's
        // resume also resumes its current tab's child.
        Activity detail = Robolectric.buildActivity(RecordDetailTabActivity.class, open).setup().get();
        detail.findViewById(R.id.recorddetail_comment).performClick();
        // The click only records the comment screen's Intent; it must carry the record's server id
        // as "sport_id".
        Intent write = shadowOf(detail).getNextStartedActivity();
        assertEquals(record.getServiceid(), write.getLongExtra("sport_id", 0));
        Activity comment = Robolectric.buildActivity(RecordDetailCommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.et_comment)).setText("Nice pace");
        comment.findViewById(R.id.title_finish).performClick();
        // The comment screen finishes only after its work is done, so the test waits on
        // isFinishing before it reads the server.
        TestSupport.waitFor(comment::isFinishing);

        SportEndpoints.Record onServer = SportEndpoints.RECORDS.get(record.getServiceid());
        assertEquals(1, onServer.comments.size());
        assertEquals("Nice pace", onServer.comments.get(0).get("content").getAsString());
        assertTrue(shadowOf(comment).getResultCode() == Activity.RESULT_OK);
    }

    // A friend opens the owner's record, likes it, and then takes the like back.
    @Test
    public void aFriendLikesARecordAndTakesTheLikeBack() throws Exception {
        RecordDetailModel record = uploadedWorkout("liked@mail.example", 1700005000L, 1200);
        SportEndpoints.Record onServer = SportEndpoints.RECORDS.get(record.getServiceid());
        // Signed in after the upload, the friend is the user whose id the server must add to
        // likes.
        Store.User friend = TestSupport.signIn("liker@mail.example", "secret1");

        Intent open = new Intent(app, RecordDetailTabActivity.class).putExtra("record_model", record).putExtra("isfriend", true);
        Activity detail = Robolectric.buildActivity(RecordDetailTabActivity.class, open).setup().get();
        // The islike answer sets the like icon.
        TestSupport.waitFor(() -> detail.findViewById(R.id.recorddetail_suppost_iv).getBackground() != null);
        View icon = detail.findViewById(R.id.recorddetail_suppost_iv);
        // The background object from before the click is kept so that a change can be detected by
        // identity.
        Drawable notLiked = icon.getBackground();
        detail.findViewById(R.id.recorddetail_suppost).performClick();
        // The like counts as done only when the server lists the friend and the icon's background
        // has been replaced.
        TestSupport.waitFor(() -> onServer.likes.contains(friend.id) && icon.getBackground() != notLiked);
        // A second click on the same control removes the like, which empties the server's set.
        detail.findViewById(R.id.recorddetail_suppost).performClick();
        TestSupport.waitFor(() -> onServer.likes.isEmpty());
    }

    // A record the server flags leads to a dialog offering an appeal; the appeal form's reason
    // reaches the server and the dialog goes away.
    @Test
    public void aRecordFlaggedAsTooFastOffersAnAppealOnItsMap() throws Exception {
        // 12 km in 400 s: faster than anyone runs, so the server flags it.
        RecordDetailModel record = uploadedWorkout("driver@mail.example", 1700006000L, 12000);
        // After the sync the local row carries state 1.
        assertEquals(1, record.getState());
        open(record, false);
        // Of the shown dialogs, the loop keeps the last one, in getShownDialogs order, that has an
        // R.id.ok view.
        Dialog offer = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            offer = shown.findViewById(R.id.ok) != null ? shown : offer;
        }
        offer.findViewById(R.id.ok).performClick();
        // Confirming the offer starts AppealActivity, which the test then builds from the recorded
        // Intent.
        Intent appeal = shadowOf(app).getNextStartedActivity();
        assertEquals(AppealActivity.class.getName(), appeal.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(AppealActivity.class, appeal).setup().get();
        ((EditText) form.findViewById(R.id.et_appeal_reason)).setText("I was on a bike");
        form.findViewById(R.id.v_right).performClick();

        SportEndpoints.Record onServer = SportEndpoints.RECORDS.get(record.getServiceid());
        // After the reason is sent, the server moves the record from state 1 to state 2.
        TestSupport.waitFor(() -> onServer.state == 2);
        assertEquals("I was on a bike", onServer.appeal);
        assertFalse(offer.isShowing());
    }

    // For a GPS record, a treadmill record and a record of source 4 with gpsType 1, checks which
    // tabs open and what a chosen tab shows.
    @Test
    public void eachKindOfRecordOpensTheTabsThatShowIt() throws Exception {
        String user = String.valueOf(TestSupport.signIn("tabs@mail.example", "secret1").id);
        RecordDetailModel gps = RecordDetailDao.queryById(app, SportSyncTest.savedWorkout(app, user, 1700007000L), false);
        // The treadmill and no-point records exist only as models, never stored; the detail is
        // opened straight from them.
        RecordDetailModel treadmill = new RecordDetailModel(user);
        treadmill.setSource(5);
        // As TreadmillRecorder keeps it: km/h times 1000.
        treadmill.setaSpeed(10800);
        RecordDetailModel noPoints = new RecordDetailModel(user);
        noPoints.setSource(4);
        noPoints.setGpsType(1);
        // Both get the same start, 400 s and 1200 m, so their distance reads 1.20 like the GPS
        // workout's.
        for (RecordDetailModel r : new RecordDetailModel[] {treadmill, noPoints}) {
            r.setStartTime(1700007500L);
            r.setSportTime(400);
            r.setDistance(1200);
        }
        // Each case holds the record, its expected tab tags in order, the tag of the tab to
        // inspect, and the view in that tab to check.
        Object[][] cases = {
                {gps, "map,record_gps,post,message", "post", R.id.recorddetail_mileinfo},
                {treadmill, "record_treadmill,post,message", "record_treadmill", R.id.treadmill_sport_distance},
                {noPoints, "record_gps,message", "record_gps", R.id.recorddetail_no_point_distance}};
        for (Object[] c : cases) {
            // A new detail group is opened for each case, so tabs from one case do not carry into
            // the next.
            ActivityGroup detail = open((RecordDetailModel) c[0], false);
            TabHost tabs = detail.findViewById(R.id.record_detail_tab);
            List<String> tags = new ArrayList<>();
            // Clicking each indicator in turn makes its tab current, which makes the shadowed
            // LocalActivityManager create that tab's child, so every tag is started by the end of
            // the loop.
            for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
                tabs.getTabWidget().getChildTabViewAt(i).performClick();
                tags.add(tabs.getCurrentTabTag());
            }
            assertEquals(c[1], String.join(",", tags));
            // getActivity returns null for a tag never started; the loop above started all of
            // them.
            View shown = detail.getLocalActivityManager().getActivity((String) c[2]).findViewById((int) c[3]);
            // For the GPS case the inspected view is the pace list; for the other two it is a
            // distance TextView.
            if (shown instanceof ListView) {
                // The header row, the first kilometre and the last 200 m of the 1.2 km run.
                assertEquals(3, ((ListView) shown).getAdapter().getCount());
            } else {
                assertEquals("1.20", ((TextView) shown).getText().toString());
            }
        }
    }

    // A type changed on the server is taken over on Wi-Fi, and making the route's location private
    // from the map tab reaches both the server and the local row.
    @Test
    public void makingARecordsRouteUnlistedIsKeptOnTheServer() throws Exception {
        RecordDetailModel record = uploadedWorkout("private@mail.example", 1700008000L, 1200);
        // Its type was changed on another install; on Wi-Fi the detail takes it from the server.
        MessagesTest.as(TestSupport.server().findUser("private@mail.example"), "changeSportType",
                "{\"id\":" + record.getServiceid() + ",\"sportType\":3}");
        // Reports an active, connected Wi-Fi network before the detail opens.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityGroup detail = open(record, false);
        // The local row's sport type must become 3, the value the server was given.
        TestSupport.waitFor(() -> RecordDetailDao.queryById(app, record.getId(), false).getSportType() == 3);
        Activity map = detail.getLocalActivityManager().getActivity("map");
        TextView distance = map.findViewById(R.id.recorddetail_distance);
        // The summary is filled once the track is drawn on the loaded map.
        TestSupport.waitFor(() -> "1.20".equals(distance.getText().toString()));
        map.findViewById(R.id.iv_map_private_set).performClick();
        SportEndpoints.Record onServer = SportEndpoints.RECORDS.get(record.getServiceid());
        // Both copies must end with locationPrivacy -1 before the wait ends.
        TestSupport.waitFor(() -> onServer.locationPrivacy == -1
                && RecordDetailDao.queryById(app, record.getId(), false).getLocationPrivacy() == -1);
    }

    // A friend with an empty local table opens the runner's record and gets its summary and track
    // from the server.
    @Test
    public void aFriendsRecordIsDownloadedForItsDetail() throws Exception {
        RecordDetailModel mine = uploadedWorkout("runner@mail.example", 1700009000L, 1200);
        // The friend's install holds none of the runner's records.
        app.getContentResolver().delete(RecordDetailsUri.buildUri(ConfigLoader.getProperty(app, "obrinor.authority")), null, null);
        TestSupport.signIn("watcher@mail.example", "secret1");
        // The runner keeps the route's location private: the track still comes, drawn without the map.
        SportEndpoints.RECORDS.get(mine.getServiceid()).locationPrivacy = -1;
        // As the Friends tab opens a record of its feed.
        RecordDetailModel record = new RecordDetailModel(mine.getUserid());
        // The model carries only the owner, status 1, the server id and the source, and every
        // other field must come from the download.
        record.setStatus(1);
        record.setServiceid(mine.getServiceid());
        record.setSource(mine.getSource());
        ActivityGroup detail = open(record, true);
        Activity map = detail.getLocalActivityManager().getActivity("map");
        TextView distance = map.findViewById(R.id.recorddetail_distance);
        TestSupport.waitFor(() -> "1.20".equals(distance.getText().toString()));
        // The downloaded row, read with its points, holds five track points.
        RecordDetailModel downloaded = RecordDetailDao.queryByServerId(app, mine.getServiceid(), true);
        assertEquals(5, downloaded.getRecordPointList().size());
        // With the location private the map-type control ends up INVISIBLE.
        TestSupport.waitFor(() -> map.findViewById(R.id.iv_map_type_set).getVisibility() == View.INVISIBLE);
    }

    // A treadmill run uploaded by one user is opened by another, whose treadmill tab shows the
    // run's distance, steps, average speed and device.
    @Test
    public void aFriendsTreadmillRecordShowsTheFriendsNumbers() throws Exception {
        Store.User runner = TestSupport.signIn("belt@mail.example", "secret1");
        RecordDetailModel run = new RecordDetailModel(String.valueOf(runner.id));
        run.setSource(5);
        run.setStartTime(1700011000L);
        run.setSportTime(1800);
        run.setDistance(5040);
        // Kept as km/h times 1000, as in the earlier test, so 10080 should read 10.08.
        run.setaSpeed(10080);
        run.setStepcount(4321);
        run.setBrand("KingSmith");
        run.setDeviceType("40000");
        run.setStatus(0);
        // The run is inserted only locally; the sync below uploads it.
        RecordDetailDao.insertRecord(app, run);
        List<Integer> details = new CopyOnWriteArrayList<>();
        SportSyncManager.getInstance().startSync(new Handler(Looper.getMainLooper(), m -> details.add(m.arg2)), true);
        TestSupport.waitFor(() -> details.contains(260));
        // The runner is a fresh account with this one record, so the first server record is its
        // upload.
        long serviceId = SportEndpoints.recordsOf(runner.id).get(0).id;
        // Emptying the local table makes the friend's view depend on the server's copy.
        app.getContentResolver().delete(RecordDetailsUri.buildUri(ConfigLoader.getProperty(app, "obrinor.authority")), null, null);
        TestSupport.signIn("beltwatcher@mail.example", "secret1");
        // As the Friends tab opens a record of its feed: only the owner, the server id and the source.
        RecordDetailModel record = new RecordDetailModel(String.valueOf(runner.id));
        record.setStatus(1);
        record.setServiceid(serviceId);
        record.setSource(5);
        ActivityGroup detail = open(record, true);
        // For a friend's treadmill record the tab's tag is "record_treadmill_friend", not the
        // owner's "record_treadmill".
        Activity tab = detail.getLocalActivityManager().getActivity("record_treadmill_friend");
        TextView distance = tab.findViewById(R.id.treadmill_sport_distance);
        // 5040 m shown in km with two decimals is "5.04".
        TestSupport.waitFor(() -> "5.04".equals(distance.getText().toString()));
        assertEquals("4321", ((TextView) tab.findViewById(R.id.treadmill_step)).getText().toString());
        assertEquals("10.08", ((TextView) tab.findViewById(R.id.treadmill_detail_av_speed)).getText().toString());
        // The expected text is the brand followed by a model name taken from the device type.
        assertEquals("KingSmith T120", ((TextView) tab.findViewById(R.id.treadmill_brand_model)).getText().toString());
    }

    /** The owner's message tab shows a friend's like and comment; a reply goes to that comment; faces open their pages. */
    @Test
    public void theMessageTabShowsLikesAndCommentsAndTakesAReply() throws Exception {
        // The record is uploaded by its owner, then the friend signs in to comment and like it.
        RecordDetailModel record = uploadedWorkout("talked@mail.example", 1700012000L, 1200);
        SportEndpoints.Record onServer = SportEndpoints.RECORDS.get(record.getServiceid());
        Store.User friend = TestSupport.signIn("talker@mail.example", "secret1");
        String sport = "https://sports.example/clientInterface/v1_1/sport/x/";
        // The comment and like are sent straight to the server as the friend, not through a
        // screen.
        MessagesTest.as(friend, sport + "postComment", "{\"id\":" + record.getServiceid() + ",\"comment\":\"Fast!\"}");
        MessagesTest.as(friend, "https://sports.example/commInterface/v1/user/like", "{\"id\":" + record.getServiceid() + ",\"op\":0}");
        // Signing back in as the owner makes the detail show the message tab as the owner sees it.
        TestSupport.signIn("talked@mail.example", "secret1");

        // As the comment and like lists open it: on the message tab.
        Intent open = new Intent(app, RecordDetailTabActivity.class).putExtra("record_model", record).putExtra("current_tab", 3);
        ActivityGroup detail = Robolectric.buildActivity(RecordDetailTabActivity.class, open).setup().get();
        Activity message = detail.getLocalActivityManager().getActivity("message");
        TextView likes = message.findViewById(R.id.recorddtail_suppest_person_number);
        // The like and comment counts are shown as a number followed by a unit character.
        TestSupport.waitFor(() -> "1人".contentEquals(likes.getText()));
        assertEquals("1条", ((TextView) message.findViewById(R.id.recorddtail__comm_person_number)).getText().toString());
        ((ViewGroup) message.findViewById(R.id.recorddetail_suppest_avatar_ll)).getChildAt(0).performClick();
        assertEquals(String.valueOf(friend.id), shadowOf(app).getNextStartedActivity().getStringExtra("uName"));
        View comment = ((ViewGroup) message.findViewById(R.id.recorddetail_comm_lv)).getChildAt(0);
        comment.findViewById(R.id.comment_person_avatar).performClick();
        assertEquals(String.valueOf(friend.id), shadowOf(app).getNextStartedActivity().getStringExtra("uName"));

        // Tapping the comment text opens the comment screen as a reply to that comment.
        comment.findViewById(R.id.comment_person_comm).performClick();
        Activity reply = Robolectric.buildActivity(RecordDetailCommentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs main-looper tasks due within 300 ms of simulated time before the reply is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) reply.findViewById(R.id.et_comment)).setText("Thanks");
        reply.findViewById(R.id.title_finish).performClick();
        TestSupport.waitFor(reply::isFinishing);
        // The reply sits inside the friend's comment under "reply", so the server still has one
        // top-level comment.
        assertEquals(1, onServer.comments.size());
        assertEquals("Thanks", onServer.comments.get(0).getAsJsonArray("reply").get(0).getAsJsonObject().get("content").getAsString());
    }

    /** A record synced from another install comes without its track: opened offline the map can't fetch it, so the pace tab does. */
    @Test
    public void thePaceTabFetchesTheTrackTheMapCouldNot() throws Exception {
        // Deleting the local rows and syncing again stores the record as it comes from the server,
        // without its track.
        RecordDetailModel mine = uploadedWorkout("splits@mail.example", 1700013000L, 1200);
        app.getContentResolver().delete(RecordDetailsUri.buildUri(ConfigLoader.getProperty(app, "obrinor.authority")), null, null);
        // The "user_infoExa" preferences file is cleared before that second sync.
        app.getSharedPreferences("user_infoExa", Application.MODE_PRIVATE).edit().clear().commit();
        List<Integer> details = new CopyOnWriteArrayList<>();
        SportSyncManager.getInstance().startSync(new Handler(Looper.getMainLooper(), m -> details.add(m.arg2)), true);
        TestSupport.waitFor(() -> details.contains(260));
        // Read without its points: the freshly synced row is what the detail is opened with.
        RecordDetailModel synced = RecordDetailDao.queryByServerId(app, mine.getServiceid(), false);

        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // No active network while the detail opens, so the map cannot fetch the track.
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityGroup detail = open(synced, false);
        // The network is restored before the pace tab opens, so its fetch can reach the server.
        shadowOf(network).setActiveNetworkInfo(online);
        ((TabHost) detail.findViewById(R.id.record_detail_tab)).setCurrentTabByTag("post");
        ListView splits = detail.getLocalActivityManager().getActivity("post").findViewById(R.id.recorddetail_mileinfo);
        // Three rows mean the track arrived and was split into a header, the kilometre and the
        // last 200 m.
        TestSupport.waitFor(() -> splits.getAdapter() != null && splits.getAdapter().getCount() == 3);
        // The fetched track is also stored: five local points.
        assertEquals(5, RecordPointStore.queryPoints(app, synced.getId(), synced.getLatitudeOffset(), synced.getLongitudeOffset()).size());
    }

    /** A treadmill run of 1.2 km at a steady 10.8 km/h: the pace tab's last, partial kilometre shows that speed too. */
    @Test
    public void aTreadmillRunsLastPartialKilometreShowsItsOwnSpeed() throws Exception {
        // The run is stored locally with its own points and never synced; the pace tab works only
        // from those points.
        String user = String.valueOf(TestSupport.signIn("belt2@mail.example", "secret1").id);
        RecordDetailModel run = new RecordDetailModel(user);
        run.setSource(5);
        run.setStartTime(1700016500L);
        run.setSportTime(400);
        run.setDistance(1200);
        run.setaSpeed(10800);
        // insertRecord returns the local id that the points are stored under.
        long id = RecordDetailDao.insertRecord(app, run);
        // As TreadmillRecorder keeps it: a point every 10 s, seconds and metres from the start.
        for (int i = 0; i <= 40; i++) {
            RecordDetailPoint point = new RecordDetailPoint(i * 10L);
            point.setDistance(i * 30);
            RecordPointStore.insertPoint(app, id, point);
        }
        ActivityGroup detail = open(RecordDetailDao.queryById(app, id, false), false);
        ((TabHost) detail.findViewById(R.id.record_detail_tab)).setCurrentTabByTag("post");
        ListView splits = detail.getLocalActivityManager().getActivity("post").findViewById(R.id.recorddetail_mileinfo);
        // The header, the kilometre (passed at 1020 m, 340 s) and the last 180 m in 60 s: 3 m/s, rounded down.
        assertEquals(3, splits.getAdapter().getCount());
        // Position 2 is the last row, the partial kilometre.
        TextView lastSpeed = splits.getAdapter().getView(2, null, splits).findViewById(R.id.every_mile_speed);
        assertEquals("10.79", lastSpeed.getText().toString());
    }

    /** The track on the server marks a pause and an automatic stop: opened on Wi-Fi, the record's own points take them. */
    @Test
    public void aRecordOpenedOnWifiTakesThePauseMarksOfItsTrackOnTheServer() throws Exception {
        // An earlier record of the same user is uploaded first; its points must stay unmarked.
        RecordDetailModel earlier = uploadedWorkout("pauser@mail.example", 1700015000L, 1200);
        RecordDetailModel record = uploadedWorkout("pauser@mail.example", 1700016000L, 1200);
        // The server keeps the track as an array of strings, one per point.
        JsonArray track = SportEndpoints.RECORDS.get(record.getServiceid()).data.getAsJsonArray("location");
        // One mark for each of the first five points; zero leaves a point without a mark.
        int[] marks = {0, 0, RecordDetailPoint.INTERRUPT_TYPE_MANUAL_PAUSE, 0, RecordDetailPoint.INTERRUPT_TYPE_AUTO_PAUSE};
        for (int i = 0; i < marks.length; i++) {
            String point = track.get(i).getAsString();
            // Keeps each string up to and including its last comma and appends the mark, so only
            // the final field changes.
            track.set(i, new JsonPrimitive(point.substring(0, point.lastIndexOf(',') + 1) + marks[i]));
        }
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        open(record, false);
        // Opening on Wi-Fi must rewrite the local points' interrupt types to exactly these marks.
        TestSupport.waitFor(() -> Arrays.equals(marks, interruptTypes(record)));
        // new int[5] is five zeros: the earlier record's points keep no mark.
        assertArrayEquals(new int[5], interruptTypes(earlier));
    }

    // Reads a record's stored points, queried with offsets 0 and 0, and lists each one's interrupt
    // type in stored order.
    private int[] interruptTypes(RecordDetailModel record) {
        return RecordPointStore.queryPoints(app, record.getId(), 0, 0).stream().mapToInt(RecordDetailPoint::getInterruptType).toArray();
    }

    /** On a phone's screen, sharing a record from its map: the map fills the room left to it, and its picture, which the share sheet takes, has its size. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSharedRecordsMapPictureHasTheMapsSize() throws Exception {
        // Reports external storage as mounted, since the test reads the share picture from
        // StorageUtils' image cache path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecordDetailModel record = uploadedWorkout("shared@mail.example", 1700014000L, 1200);
        ActivityGroup detail = open(record, false);
        Activity map = detail.getLocalActivityManager().getActivity("map");
        TextView distance = map.findViewById(R.id.recorddetail_distance);
        TestSupport.waitFor(() -> "1.20".equals(distance.getText().toString()));
        detail.findViewById(R.id.recorddetail_share).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecordShareDialog);
        // Of the cached files, only those whose names start with "share" are taken as the share
        // picture.
        File[] pictures = new File(StorageUtils.getImageCachePath()).listFiles((dir, name) -> name.startsWith("share"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds only the picture's width and height are read into size, not its
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pictures[0].getPath(), size);
        View mapView = map.findViewById(R.id.recorddetail_map);
        // A height above 1 shows the map was laid out with room; the message reports the height
        // when it fails.
        assertTrue("the map has room: " + mapView.getHeight(), mapView.getHeight() > 1);
        // Comparing "WxH" strings makes a failure show both sizes at once.
        assertEquals(mapView.getWidth() + "x" + mapView.getHeight(), size.outWidth + "x" + size.outHeight);
    }

    // Builds the detail group with the record and the "isfriend" flag and runs setup(), so the
    // first tab's child is created and resumed; callers reach other tabs through
    // getLocalActivityManager().
    private ActivityGroup open(RecordDetailModel record, boolean friend) {
        Intent open = new Intent(app, RecordDetailTabActivity.class).putExtra("record_model", record).putExtra("isfriend", friend);
        return Robolectric.buildActivity(RecordDetailTabActivity.class, open).setup().get();
    }
}

/*
 * Runs GPS workouts from the Sport tab end to end under Robolectric. setUp signs in, grants
 * permissions, sets a 3-count countdown and enables the GPS provider. startWorkout taps start and
 * builds the live StatisticsActivity, walk feeds fixes north through the shadow LocationManager
 * while advancing the main looper, and deliverCommands turns every ObrinorService start intent
 * into a service start command. The fields hold the shared service controller, start id, fix clock
 * and latitude across these helpers, and tearDown destroys the service and resets SportRecorder
 * and ServiceState. open, pick and answer replay the start-for-result flow between the goal and
 * type screens.
 */
package com.obrinor.gps.sport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.content.DialogInterface;
import android.widget.ListView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.view.sport.ChooseInfoActivity;
import com.obrinor.gps.view.sport.ChooseTypeActivity;
import com.obrinor.gps.view.sport.LocationActivity;
import com.obrinor.gps.view.sport.SportSettingActivity;
import com.obrinor.gps.view.sport.model.SportStatItem;
import com.obrinor.gps.view.sport.model.SportTypeIcon;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.obrinor.gps.view.sport.ChooseDistanceActivity;
import com.obrinor.gps.view.sport.ChooseGoalActivity;
import com.obrinor.gps.view.sport.ChooseModeActivity;
import com.obrinor.gps.view.sport.ChooseTimeActivity;
import com.obrinor.gps.view.sport.StatisticsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

/** A GPS workout from the Sport tab, with a track fed through Android's location service. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    /**
     * Set in setUp to the Robolectric application.
     */
    private Application app;
    /**
     * The location service whose shadow receives simulated fixes.
     */
    private LocationManager locations;
    /**
     * Created lazily by deliverCommands on the first ObrinorService command; null until then, and
     * set back to null where a test rebuilds it.
     */
    private ServiceController<ObrinorService> service;
    /**
     * Increases once per delivered command, so each onStartCommand gets a new start id.
     */
    private int startId;
    /**
     * Starts at the current wall-clock time and moves 10 s per fix.
     */
    private long fixTime = System.currentTimeMillis();
    /**
     * Starts at 31.2 and grows with each fix; the map test compares the marker with its latest
     * value.
     */
    private double latitude = 31.2;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Location, storage and phone-state permissions are granted so the start is not held up by
        // permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        TestSupport.signIn("walker@mail.example", "secret1");
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("first_sport", false).commit();
        // The countdown before a start is set to 3.
        app.getSharedPreferences("countdown_number", Context.MODE_PRIVATE).edit().putInt("share_countdown", 3).commit();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on by default; the settings test turns it off itself.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Only a service that deliverCommands or a test built is destroyed.
        if (service != null) {
            service.destroy();
        }
        // Releasing the singleton drops the recording state of this test.
        SportRecorder.getInstance().release();
        // The next test is a new process, where no workout is being recorded.
        ServiceState.isRecording = false;
        ServiceState.heartRate = 0;
    }

    /** Moves north by {@code metres} in 10 s and reports the fix as the GPS would. */
    private void walk(int fixes, double metres) {
        // Each iteration moves north by metres / 111195 degrees; for 60 m that is about 0.00054
        // degrees.
        for (int i = 0; i < fixes; i++) {
            latitude += metres / 111195.0;
            fixTime += 10000;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(121.4);
            fix.setAccuracy(10);
            // Speed is the step over 10 s, so 60 m gives 6 m/s.
            fix.setSpeed((float) (metres / 10));
            fix.setTime(fixTime);
            // The elapsed-realtime stamp comes from Robolectric's clock, which the idle below
            // advances.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            // Ten seconds of looper time match the fix spacing; then any commands the fix caused
            // are run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            deliverCommands();
        }
    }

    /** Runs the commands that the screens sent to ObrinorService, as Android would. */
    private void deliverCommands() {
        // Drains every service intent started so far. Intents for other services are skipped, the
        // first ObrinorService intent creates the service, and each one then gets onStartCommand
        // with flags 0 and the next start id. The final idle runs whatever those commands posted.
        Intent command;
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            if (!command.getComponent().getClassName().equals(ObrinorService.class.getName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(ObrinorService.class, command).create();
            }
            service.withIntent(command).startCommand(0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the Sport tab: tap start, wait for the countdown, open the live screen. */
    private StatisticsActivity startWorkout() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One second lets home finish its start-up work before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.sport_status).performClick();
        // The countdown ends with StatisticsActivity started. peek waits without taking the
        // intent, which getNextStartedActivity then takes.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), next.getComponent().getClassName());
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class, next).setup().get();
        // The live screen's service commands are run, so recording really begins.
        deliverCommands();
        return stats;
    }

    /**
     * Sums Baidu distances between consecutive points from index from to index to, both included.
     * from == to gives 0, and trackLength(points, 0, 3) adds three segments.
     */
    private static float trackLength(List<RecordDetailPoint> points, int from, int to) {
        float sum = 0;
        for (int i = from + 1; i <= to; i++) {
            sum += DistanceUtil.getDistance(new LatLng(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude()),
                    new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude()));
        }
        return sum;
    }

    @Test
    public void aWorkoutIsRecordedPausedResumedAndSaved() throws Exception {
        StatisticsActivity stats = startWorkout();
        // A positive id means the recorder has inserted the record.
        long recordId = SportRecorder.getInstance().recordId;
        assertTrue(recordId > 0);
        ServiceState.heartRate = 100;   // a strap's reading, kept where BluetoothLeService keeps it
        // Five fixes of 60 m before the pause.
        walk(5, 60);
        stats.findViewById(R.id.statistics_pause).performClick();
        deliverCommands();
        // Two fixes while paused.
        walk(2, 60);
        // The count after the paused walk marks where the resumed part begins.
        int beforePause = SportRecorder.getInstance().currentRecord.getRecordPointList().size();
        stats.findViewById(R.id.statistics_resume).performClick();
        deliverCommands();
        ServiceState.heartRate = 160;
        walk(4, 60);
        // Completing stops the workout and opens its detail.
        stats.findViewById(R.id.statistics_complete).performClick();
        deliverCommands();

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(recordId, detail.getLongExtra("record_id", 0));
        // The recorder's id is cleared to an empty string once the workout is done.
        assertEquals("", SportRecorder.getInstance().getRecordId());
        // Points are saved asynchronously, so the wait is for at least ten of them.
        TestSupport.waitFor(() -> RecordDetailDao.queryById(app, recordId, true).getRecordPointList().size() >= 10);
        RecordDetailModel saved = RecordDetailDao.queryById(app, recordId, true);
        // Status 0: saved locally, not yet uploaded.
        assertEquals(0, saved.getStatus());
        assertTrue(saved.getSportTime() >= 60);
        // The walk while paused is kept out of the distance: 5 + 4 fixes of 60 m, less the first
        // fix (the start) and the first one after the pause.
        List<RecordDetailPoint> points = saved.getRecordPointList();
        // The point at beforePause - 1 is the pause marker, so the sum skips the two segments that
        // touch it and joins the part before the pause with the part after.
        float expected = trackLength(points, 0, beforePause - 2) + trackLength(points, beforePause, points.size() - 1);
        assertEquals(expected, saved.getDistance(), 3f);
        // 420 m is seven 60 m steps.
        assertEquals(420, saved.getDistance(), 5f);
        // The pause button's pause is kept as a manual one, not an automatic one.
        assertEquals(RecordDetailPoint.INTERRUPT_TYPE_MANUAL_PAUSE, points.get(beforePause - 1).getInterruptType());
        // The average heart rate is the mean of the readings that the track's points took.
        int sum = 0;
        int readings = 0;
        for (RecordDetailPoint point : points) {
            // Only points with a reading and no interruption count.
            if (point.getHeartRate() > 0 && point.getInterruptType() == RecordDetailPoint.INTERRUPT_TYPE_NONE) {
                sum += point.getHeartRate();
                readings++;
            }
        }
        // At least nine readings must have been taken along the track.
        assertTrue(readings >= 9);
        // For example, five readings of 100 and four of 160 would give a mean of about 126.7.
        assertEquals(sum / (float) readings, saved.getHeartRateAvg(), 1f);
    }

    @Test
    public void aRunPastOneKilometreIsAnnounced() throws Exception {
        // External storage is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<DataSource> played = new ArrayList<>();
        // Every data source a MediaPlayer loads is recorded, so the joined file can be found among
        // them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(800, 0);
        });
        // The male voice, every kilometre, as picked in the sport settings.
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
        settings.findViewById(R.id.sport_setting_voice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_vs_male).performClick();
        settings.findViewById(R.id.sport_setting_feq).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate_one_kilometers).performClick();

        startWorkout();
        // Twenty fixes of 60 m give 1200 m, past the first kilometre.
        walk(20, 60);

        // Past the kilometre, at the recorder's next check, its clips are joined into one file,
        // "distance" first, and played.
        String joined = StorageUtils.getAudioPath() + "prompt_audio.mp3";
        // The cue has played once MediaPlayer has loaded the joined file.
        TestSupport.waitFor(() -> played.contains(DataSource.toDataSource(joined)));
        byte[] distance;
        // The male "distance" clip from the assets is the first part of the cue.
        try (InputStream clip = app.getAssets().open("audio3/audiomale/distance.mp3")) {
            distance = clip.readAllBytes();
        }
        byte[] cue = Files.readAllBytes(Paths.get(joined));
        // The joined cue is longer than three trimmed clips of this size.
        assertTrue(cue.length > 3 * (distance.length - 10));
        // The cue starts with the distance clip minus its first 10 bytes, so clips are joined
        // without those bytes.
        assertArrayEquals(Arrays.copyOfRange(distance, 10, distance.length), Arrays.copyOf(cue, distance.length - 10));
    }

    @Test
    public void aTooShortWorkoutIsNotKept() throws Exception {
        StatisticsActivity stats = startWorkout();
        long recordId = SportRecorder.getInstance().recordId;
        // Three fixes of 30 m, 90 m in all.
        walk(3, 30);
        // Back asks first: cancel stays; "keep running in the background" leaves the workout going.
        stats.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // After cancel neither the dialog stays open nor does the task move back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || shadowOf(stats).isTaskMovedToBack());
        stats.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Ok moves the task to the back while recording goes on.
        assertTrue(shadowOf(stats).isTaskMovedToBack() && ServiceState.isRecording);
        // Unlocked, a stat slot shows the item chosen for it on the info screen, from then on.
        stats.findViewById(R.id.statistics_lock).performClick();
        stats.findViewById(R.id.statistics_left_one).performClick();
        // Row 6 on the info screen is item 7, so row p gives item p + 1, and the choice is stored
        // under "left_one".
        answer(stats, pick(stats, ChooseInfoActivity.class, R.id.choose_info_listview, 6));
        assertEquals(new SportStatItem(7).getTitle(), ((TextView) stats.findViewById(R.id.statistics_left_one_info)).getText().toString());
        assertEquals(7, app.getSharedPreferences("obrinor_confing_new", Context.MODE_PRIVATE).getInt("left_one", -1));
        // Completing this short workout starts no detail screen.
        stats.findViewById(R.id.statistics_complete).performClick();
        deliverCommands();

        assertNull(shadowOf(app).getNextStartedActivity());
        // Status 2 marks the record as not kept.
        assertEquals(2, RecordDetailDao.queryById(app, recordId, false).getStatus());
        assertEquals("", SportRecorder.getInstance().getRecordId());
    }

    @Test
    public void aWorkoutGoesOnAfterTheProcessIsKilled() throws Exception {
        startWorkout();
        long recordId = SportRecorder.getInstance().recordId;
        // Four fixes are walked and the wait makes sure all four points are stored before the
        // kill.
        walk(4, 60);
        TestSupport.waitFor(() -> RecordDetailDao.queryById(app, recordId, true).getRecordPointList().size() == 4);
        // The process dies; the system restarts the sticky service, which finds map_gps/last_record_id.
        service.destroy();
        SportRecorder.getInstance().release();
        // The service is built with no command, as a restart would create it.
        service = Robolectric.buildService(ObrinorService.class).create();
        // The stopwatch resumes from the time saved before the kill; the record keeps it in seconds.
        SportRecorder restored = SportRecorder.getInstance();
        // Forty seconds of looper time have passed, so at least 20 s of stopwatch time was saved.
        assertTrue(restored.sportDurationMs >= 20000);
        // For example, 40500 ms is kept as 40 s on the record.
        assertEquals(restored.sportDurationMs / 1000, restored.currentRecord.getSportTime());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the restored recorder finish restoring before three more fixes.
        walk(3, 60);

        RecordDetailModel resumed = SportRecorder.getInstance().currentRecord;
        assertEquals(recordId, resumed.getId());
        // Index 4, the first point after the restart, is marked as following an app kill.
        assertEquals(RecordDetailPoint.INTERRUPT_TYPE_APP_KILLED, resumed.getRecordPointList().get(4).getInterruptType());
        // 360 m is all six 60 m gaps between the seven fixes, including the gap across the
        // restart.
        assertEquals(360, resumed.getDistance(), 5f);
    }

    /** Opens the screen that {@code from} started for a result and taps {@code item} there. */
    private static Activity open(Activity from, Class<? extends Activity> screen, int item) {
        // Asserts the next started activity is the expected screen, builds it from that intent and
        // clicks the given view.
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(screen, open).setup().get();
        next.findViewById(item).performClick();
        return next;
    }

    /** Hands the answer of a finished screen back to the one that opened it, as Android does. */
    private static void answer(Activity to, Activity from) {
        // The screen must have finished before its result is handed back; its own intent serves as
        // the original request.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens the screen that {@code from} started for a result and taps row {@code position} of its list. */
    private static Activity pick(Activity from, Class<? extends Activity> screen, int list, int position) {
        // Same as open, but taps a list row through the adapter, as pickRow does in the settings
        // tests.
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(screen, open).setup().get();
        ListView rows = next.findViewById(list);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
        return next;
    }

    private ChooseModeActivity openChooseMode() {
        // Opens the goal picker by default.
        return openChooseMode(R.id.choose_goal);
    }

    private ChooseModeActivity openChooseMode(int button) {
        // From home, the type button opens ChooseModeActivity, which is then built from that
        // intent. The button clicked there starts the next screen, which open or pick takes.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.sport_type_choose).performClick();
        ChooseModeActivity mode = Robolectric.buildActivity(ChooseModeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        mode.findViewById(button).performClick();
        return mode;
    }

    @Test
    public void aSportTypePickedComesFirstAmongTheRecentOnes() {
        ChooseModeActivity mode = openChooseMode(R.id.choose_mode);
        // Row 2 of the full list is type 2, whose name the mode screen shows.
        answer(mode, pick(mode, ChooseTypeActivity.class, R.id.choose_type_all, 2));
        assertEquals(new SportTypeIcon(2).getName(), ((TextView) mode.findViewById(R.id.choose_mode_type)).getText().toString());
        // The recent list now holds the type just picked, then the default one.
        mode.findViewById(R.id.choose_mode).performClick();
        // After the first pick the recent list is [2, 0], so row 1 is type 0; picking it moves 0
        // to the front, giving [0, 2] and storing 0 as the last type.
        answer(mode, pick(mode, ChooseTypeActivity.class, R.id.choose_type_always, 1));
        assertEquals(0, app.getSharedPreferences("last_sport", Context.MODE_PRIVATE).getInt("last_type", -1));
        // The recent types are read back from the "history" file.
        List<SportTypeIcon> recent = UserShareHelper.loadObjectFromFile(app, "history");
        assertEquals(Arrays.asList(new SportTypeIcon(0), new SportTypeIcon(2)), recent);
    }

    @Test
    public void customGoalsArePickedOnTheWheels() {
        ChooseModeActivity mode = openChooseMode();
        // The distance goal path: goal screen, then distance screen with the custom wheels.
        Activity goal = open(mode, ChooseGoalActivity.class, R.id.choose_goal_distance);
        Activity distance = open(goal, ChooseDistanceActivity.class, R.id.choose_distance_custom);
        // Ok on the wheel dialog without moving the wheels gives 0.2 km.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        answer(goal, distance);
        // Results pass back one step at a time: distance to goal, then goal to mode.
        answer(mode, goal);
        assertEquals("0.2公里", ((TextView) mode.findViewById(R.id.choose_goal_type)).getText().toString());

        // A time goal under a minute is refused, and the wheels open again.
        mode.findViewById(R.id.choose_goal).performClick();
        goal = open(mode, ChooseGoalActivity.class, R.id.choose_goal_time);
        Activity time = open(goal, ChooseTimeActivity.class, R.id.choose_time_custom);
        // Ok on the time wheels without moving them picks under a minute.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The time screen stays open, the wheel dialog is shown again, and a toast gives the
        // reason.
        assertTrue(!time.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("不能小于一分钟", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWorkoutCutOffByAKillIsTakenUpFromTheSportTab() throws Exception {
        startWorkout();
        long recordId = SportRecorder.getInstance().recordId;
        walk(4, 60);
        TestSupport.waitFor(() -> RecordDetailDao.queryById(app, recordId, true).getRecordPointList().size() == 4);
        // The process dies; the user opens the app again.
        service.destroy();
        // With no service left, the next command builds a new one.
        service = null;
        SportRecorder.getInstance().release();
        // The static flag is cleared, as a new process would start.
        ServiceState.isRecording = false;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home shows a dialog on opening; its clear button leads back to the live screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(StatisticsActivity.class, next).setup();
        // The live screen's commands restart the service.
        deliverCommands();
        walk(2, 60);

        RecordDetailModel resumed = SportRecorder.getInstance().currentRecord;
        assertEquals(recordId, resumed.getId());
        // The earlier record id comes back, recording is on again, and new points follow the four
        // already stored.
        assertTrue(ServiceState.isRecording);
        assertTrue(resumed.getRecordPointList().size() > 4);
    }

    @Test
    public void theStartLeadsToTheSettingsThatKeepItFromRunning() {
        // With "don't keep activities" on, the start leads to the developer settings instead.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        // With GPS off, start leads to the dialogs below.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.sport_status).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With finishing always on, the positive button opens the developer settings.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        // With finishing off, the same dialog sends the user to the location settings instead.
        home.findViewById(R.id.sport_status).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        ChooseModeActivity mode = openChooseMode(R.id.choose_mode_start);
        // The mode screen's start behaves the same with GPS off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mode).getNextStartedActivity().getAction());

        // Both refused once before: the reason is asked for again; turned down, what is missing is told.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only storage reports that its reason should be shown.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        mode.findViewById(R.id.choose_mode_start).performClick();
        // The negative button turns the request down, and a dialog then lists both missing
        // permissions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog told = ShadowDialog.getLatestDialog();
        // The message joins the location part and the storage part with a blank line between them.
        assertEquals("示例运动需要打开定位服务来确定你的位置，请开启定位服务\n\n示例运动需要访问你的设备以保存记录数据，请在设置中允许访问",
                ((TextView) told.findViewById(R.id.dialog_no_permission_message)).getText().toString());
        told.findViewById(R.id.ok).performClick();
        assertFalse(told.isShowing());

        // Granted in the system's dialog, the start goes on: with the GPS off, to its settings.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Request code 100 and two results of 0, which is PERMISSION_GRANTED, as the system would
        // report them.
        mode.onRequestPermissionsResult(100, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0, 0});
        // A new alert dialog appears, so the start went on to the GPS check.
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mode).getNextStartedActivity().getAction());
    }

    @Test
    public void theMapFromTheSportTabMarksWhereTheGpsPutsTheRunner() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One second of idle lets home settle before the map button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.sport_map).performClick();
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The locate button starts the location updates that the fix below feeds.
        map.findViewById(R.id.location_btn).performClick();
        walk(1, 60);

        Marker here = null;
        // The last marker titled "Current Location" is kept.
        for (Overlay overlay : ((MapView) map.findViewById(R.id.location_map)).getMap().getOverlays()) {
            if (overlay instanceof Marker && "Current Location".equals(((Marker) overlay).getTitle())) {
                here = (Marker) overlay;
            }
        }
        // The fix is drawn in the map's own coordinates, a few hundred metres off the GPS ones.
        assertEquals(latitude, here.getPosition().latitude, 0.02);
        assertEquals(121.4, here.getPosition().longitude, 0.02);
    }

    @Test
    public void aTimeGoalCanBeDroppedAgainBeforeTheStart() throws Exception {
        ChooseModeActivity mode = openChooseMode();
        Activity goal = open(mode, ChooseGoalActivity.class, R.id.choose_goal_time);
        // Fifteen minutes is picked on the time screen and handed back through the goal screen.
        answer(goal, open(goal, ChooseTimeActivity.class, R.id.choose_time_15min));
        answer(mode, goal);
        TextView label = mode.findViewById(R.id.choose_goal_type);
        assertEquals("15分钟", label.getText().toString());
        mode.findViewById(R.id.choose_goal).performClick();
        // Choosing no goal resets the label to the default string.
        answer(mode, open(mode, ChooseGoalActivity.class, R.id.choose_goal_none));
        assertEquals(mode.getString(R.string.choose_goal_default), label.getText().toString());

        // A GPS fix 250 m rough asks first: cancel starts nothing, ok starts all the same.
        Location rough = new Location(LocationManager.GPS_PROVIDER);
        rough.setLatitude(latitude);
        rough.setLongitude(121.4);
        rough.setAccuracy(250);
        // A second of idle comes before the rough fix, which is then delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(locations).simulateLocation(rough);
        shadowOf(Looper.getMainLooper()).idle();
        mode.findViewById(R.id.choose_mode_start).performClick();
        // After cancel, 5 s pass and no screen is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(mode).peekNextStartedActivity());
        mode.findViewById(R.id.choose_mode_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // After ok the live screen starts all the same.
        TestSupport.waitFor(() -> shadowOf(mode).peekNextStartedActivity() != null);
        Intent stats = shadowOf(mode).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), stats.getComponent().getClassName());
        // The dropped goal reaches the live screen as 0 distance and 0 time.
        assertEquals(0f, stats.getFloatExtra("extra_goal_distance", -1), 0f);
        assertEquals(0L, stats.getLongExtra("extra_goal_time", -1));
    }

    @Test
    public void aDistanceGoalChosenOnTheSportTabEndsTheRunThere() throws Exception {
        ChooseModeActivity mode = openChooseMode();
        // The goal screen hands the distance screen's answer on to the mode screen.
        Activity goal = open(mode, ChooseGoalActivity.class, R.id.choose_goal_distance);
        // The 1 km button answers the distance screen, and the goal screen hands that answer on.
        answer(goal, open(goal, ChooseDistanceActivity.class, R.id.choose_distance_1km));
        answer(mode, goal);
        assertEquals("1.0公里", ((TextView) mode.findViewById(R.id.choose_goal_type)).getText().toString());

        // Start waits until the live screen is started and builds it from that intent.
        mode.findViewById(R.id.choose_mode_start).performClick();
        TestSupport.waitFor(() -> shadowOf(mode).peekNextStartedActivity() != null);
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(mode).getNextStartedActivity()).setup().get();
        deliverCommands();
        // Twenty fixes of 60 m, 1200 m in all, go past the 1000 m goal.
        walk(20, 60);

        RecordDetailModel record = SportRecorder.getInstance().currentRecord;
        assertEquals(1000f, record.getGoalDistance(), 0f);
        // The distance stops exactly at the 1000 m goal.
        assertEquals(1000f, record.getDistance(), 0f);
        // Status -2 marks the end at the goal.
        assertEquals(-2, record.getStatus());
        // The resume button is shown once the run has ended at the goal.
        assertEquals(View.VISIBLE, stats.findViewById(R.id.statistics_resume).getVisibility());
    }
}

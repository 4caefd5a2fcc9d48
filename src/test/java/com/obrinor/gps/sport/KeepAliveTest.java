/*
 * Robolectric tests of what keeps a workout recording: the clock screen on screen off, handling of
 * phone calls, the timer service with its foreground notification and wake-up jobs, the alarm
 * receiver and the three-minute background limit. A workout starts by queuing the ObrinorService
 * start command and running each queued command by hand, because Robolectric does not start
 * services itself. GPS fixes and screen and phone broadcasts are then fed in, and the paused main
 * looper is advanced by the needed time. Static state in ServiceState, SportRecorder and the
 * WakeScheduler singleton is reset around each test, and the service controller is shared by
 * deliverCommands and tearDown.
 */
package com.obrinor.gps.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.obrinor.common.utils.DurationFormatter;
import com.obrinor.gps.R;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.service.TimeTickerSrv;
import com.obrinor.gps.service.WakeJobReceiver;
import com.obrinor.gps.service.WakeJobService;
import com.obrinor.gps.service.WakeScheduler;
import com.obrinor.gps.view.ClockShowSportInfo;
import com.obrinor.gps.view.sport.StatisticsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What keeps a workout going: the screen, calls, the timer service, the wake-up jobs, the background. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private Application app;
    private LocationManager locations;
    private TelephonyManager phone;
    /**
     * Created by the first delivered command and reused after; tearDown destroys it, so a test
     * that destroys it itself sets it to null.
     */
    private ServiceController<ObrinorService> service;
    /**
     * Counts start ids across delivered commands, so each startCommand gets a new one, as Android
     * gives.
     */
    private int startId;
    /**
     * Starting latitude of the simulated walk; each fix moves it north.
     */
    private double latitude = 31.2;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Location, storage and phone state permissions are granted up front so the workout and
        // call handling run without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so simulated fixes for it reach listeners.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A new process: the scheduler singleton holds the application context of its first caller.
        ReflectionHelpers.setStaticField(WakeScheduler.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Null when no workout was started or the test destroyed the service itself.
        if (service != null) {
            service.destroy();
        }
        // Releasing the recorder singleton and clearing the flag make the next test start with no
        // workout.
        SportRecorder.getInstance().release();
        // The next test is a new process, where no workout is being recorded.
        ServiceState.isRecording = false;
    }

    /** Starts a workout the way StatisticsActivity does, and runs the commands as Android would. */
    private void startWorkout() {
        // The sport tab has the GPS on before a workout starts.
        SportRecorder.getInstance().startGpsLocation();
        // Queues the start command; it runs only when deliverCommands hands it to the service.
        ObrinorService.startSportService(app, 0, 0, 0);
        deliverCommands();
    }

    private void deliverCommands() {
        Intent command;
        // Commands are taken only while the next queued service intent names ObrinorService; the
        // loop stops at another service's intent, such as TimeTickerSrv, and leaves it queued for
        // the test to read.
        while ((command = shadowOf(app).peekNextStartedService()) != null
                && command.getComponent().getClassName().equals(ObrinorService.class.getName())) {
            shadowOf(app).getNextStartedService();
            if (service == null) {
                // The service is created once, from the first command; later commands reuse the
                // instance, as with a running service.
                service = Robolectric.buildService(ObrinorService.class, command).create();
            }
            service.withIntent(command).startCommand(0, ++startId);
        }
        // Runs what the commands posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void walk(int fixes) {
        for (int i = 0; i < fixes; i++) {
            // 111195 m is about one degree of latitude, so each fix is about 60 m further north;
            // four fixes make about 240 m.
            latitude += 60 / 111195.0;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(121.4);
            fix.setAccuracy(10);
            fix.setSpeed(6);
            // Fixes are 10 s apart in their own time and the looper also moves 10 s per fix, so 60
            // m per 10 s matches the 6 m/s speed set on each fix.
            fix.setTime(System.currentTimeMillis() + i * 10000L);
            // SystemClock follows the paused looper's clock, so elapsed time moves on with each
            // idleFor.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        // Three seconds of looper time let any delayed handling of the screen broadcast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void call(int state) {
        // The shadow phone reports the new state; the broadcast tells listeners to read it.
        shadowOf(phone).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextActivity(Class<?> screen) {
        Intent next;
        // Drains started activities until one of the given class; those before it are discarded,
        // and null means none was started.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void theScreenGoingOffDuringAWorkoutOpensTheClockScreenWithItsData() {
        startWorkout();
        walk(4);
        // Screen off during a workout must start the clock screen, whose intent carries the data
        // it shows.
        screen(Intent.ACTION_SCREEN_OFF);
        Intent clock = nextActivity(ClockShowSportInfo.class);
        ActivityController<ClockShowSportInfo> info = Robolectric.buildActivity(ClockShowSportInfo.class, clock).setup();
        String before = ((TextView) info.get().findViewById(R.id.tv_distance)).getText().toString();
        // One more fix must change the shown distance while the clock screen is visible.
        walk(1);
        assertTrue(ServiceState.clockVisible);
        // The distance is kilometres cut to two decimals: 247.3 m gives floor(24.73) = 24, then
        // 0.24, shown as "0.24"; the time is sportDurationMs through DurationFormatter.
        assertNotEquals(before, ((TextView) info.get().findViewById(R.id.tv_distance)).getText().toString());
        // It follows the run: the distance and the time as the recorder has them now.
        assertEquals(String.format("%.2f", (float) Math.floor(SportRecorder.getInstance().currentRecord.getDistance() / 10) / 100),
                ((TextView) info.get().findViewById(R.id.tv_distance)).getText().toString());
        assertEquals(new DurationFormatter().formatDuration(SportRecorder.getInstance().sportDurationMs),
                ((TextView) info.get().findViewById(R.id.tv_sporttime)).getText().toString());
        // The clock screen is taken through pause, stop and destroy so it does not outlive the
        // test.
        info.pause().stop().destroy();
    }

    @Test
    public void aCallDuringAWorkoutKeepsTheClockScreenAwayUntilItEnds() {
        startWorkout();
        // A ringing call sets the recorder's mode to 1, and in that mode screen off starts no
        // clock screen.
        call(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(1, SportRecorder.mode);
        screen(Intent.ACTION_SCREEN_OFF);
        assertNull(nextActivity(ClockShowSportInfo.class));

        // Once the call goes idle the mode is 0 again, and the screen coming on starts the clock
        // screen.
        call(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(0, SportRecorder.mode);
        screen(Intent.ACTION_SCREEN_ON);
        assertTrue(nextActivity(ClockShowSportInfo.class) != null);
    }

    /**
     * Builds JobParameters through its constructor with only the job id set; the other fields are
     * empty or false.
     */
    private static JobParameters job(int id) {
        return new JobParameters(null, null, id, null, null, null, 0, false, false, false, null, null, null);
    }

    @Test
    public void theTimerServiceAndTheJobsBringTheWorkoutServiceBackButNotDuringACall() {
        startWorkout();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Starting the workout scheduled job 18, run by WakeJobService.
        assertEquals(WakeJobService.class.getName(), jobs.getPendingJob(18).getService().getClassName());
        // The workout service started the timer service, which goes foreground and schedules its own job.
        Intent timerStart = null;
        // Reads every started service and keeps the last TimeTickerSrv intent, which
        // deliverCommands left queued.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(TimeTickerSrv.class.getName())) {
                timerStart = started;
            }
        }
        // Starting the timer service puts it in the foreground with notification id 666 and
        // schedules job 19.
        ServiceController<TimeTickerSrv> timer = Robolectric.buildService(TimeTickerSrv.class, timerStart).create().startCommand(0, 1);
        assertEquals(666, shadowOf(timer.get()).getLastForegroundNotificationId());
        assertEquals(WakeJobService.class.getName(), jobs.getPendingJob(19).getService().getClassName());

        // An outgoing call broadcast sets the timer's last call state to 3; with that state job 18
        // starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, TimeTickerSrv.lastCallState);
        // Clearing the started services lets the null check below see only what the job started.
        shadowOf(app).clearStartedServices();
        WakeJobService wake = Robolectric.buildService(WakeJobService.class).create().get();
        wake.onStartJob(job(18));
        assertNull(shadowOf(app).getNextStartedService());

        // The call ends; the system lists no running workout service (as after a kill), so its job starts it.
        call(TelephonyManager.CALL_STATE_IDLE);
        // Once lastCallState is idle, the same job start brings up ObrinorService and marks the
        // job finished.
        assertEquals(TelephonyManager.CALL_STATE_IDLE, TimeTickerSrv.lastCallState);
        wake.onStartJob(job(18));
        assertEquals(ObrinorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(wake).getIsJobFinished());
        // Destroying the timer service cancels its job 19.
        timer.destroy();
        assertNull(jobs.getPendingJob(19));
    }

    @Test
    public void theWakeUpAlarmRestartsTheServiceThatItNames() {
        // An explicit broadcast to the receiver with wakeType 19, the id of the timer's job, makes
        // it start TimeTickerSrv.
        Intent alarm = new Intent(app, WakeJobReceiver.class).setAction("com.obrinor.gps.WakeJobRv").putExtra("wakeType", 19);
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TimeTickerSrv.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void leftInTheBackgroundForThreeMinutesTheWorkoutKeepsOnlyTheClockScreen() {
        startWorkout();
        ActivityController<StatisticsActivity> stats = Robolectric.buildActivity(StatisticsActivity.class).setup();
        // Setting up StatisticsActivity may queue more commands, so they are delivered before the
        // screen is stopped.
        deliverCommands();
        stats.pause().stop();
        // At 179 s the stopped screen is still open; 2 s more make 181 s, past three minutes, when
        // the app counts as in the background and finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertTrue(!stats.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ServiceState.isBackground);
        assertTrue(stats.get().isFinishing());
    }

    @Test
    public void aWorkoutEndedInTheBackgroundLeavesTheScreensTheUserReturnsTo() {
        startWorkout();
        ActivityController<StatisticsActivity> stats = Robolectric.buildActivity(StatisticsActivity.class).setup();
        deliverCommands();
        stats.pause().stop();
        // The workout ends while the app is in the background, and Android destroys the stopped service.
        shadowOf(app).clearStartedServices();
        // The stop command, once delivered, makes the service stop itself; it is then destroyed
        // and set to null so tearDown does not destroy it again and a later delivery would build a
        // new one.
        ObrinorService.stopSportService(app);
        deliverCommands();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        service = null;
        // The user comes back within three minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The screen comes back after 60 s and then sits 121 s more, 181 s since it stopped, yet
        // is not finished because the workout has ended.
        stats.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertFalse(stats.get().isFinishing());
    }
}

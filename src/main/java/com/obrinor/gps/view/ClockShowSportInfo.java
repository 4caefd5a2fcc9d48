/*
 * Shows the running sport record on top of the lock screen: GPS signal quality, distance, pace and
 * elapsed time. Values come from the SportRecorder singleton and ServiceState flags and are
 * redrawn when UI broadcasts arrive. ServiceState.clockVisible is set true in onResume and false
 * in onPause and onDestroy, and the receiver ignores update broadcasts while it is false. A
 * partial wake lock is taken in onPause and released in onDestroy. The base class's initAll drives
 * initViews, initData2 and initListeners, so the views must be found before listeners attach.
 */
package com.obrinor.gps.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.common.utils.DurationFormatter;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.MapLatLong;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.view.sport.StatisticsActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ClockShowSportInfo extends BaseActivity {
    /**
     * Created on first use in updateStat and reused afterwards.
     */
    private DecimalFormat distanceFormat;

    private TextView gpsStatusText;

    private TextView paceText;

    private TextView distanceText;

    private TextView sportTimeText;

    private ImageView finishButton;

    private SportInfoReceiver receiver;

    private String sportTime;

    private ImageView gpsIcon;

    private String searchingText;

    private String badSignalText;

    private String goodSignalText;

    private String bestSignalText;

    private int redColor;

    private int yellowColor;

    private int blueColor;

    private int greenColor;

    private PowerManager.WakeLock wakeLock;

    private Handler handler;

    private RelativeLayout rootLayout;

    Toast toast = null;

    long[] timestamps = new long[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the screen appear over the keyguard, dismiss it, wake the display and
        // keep it on while shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_clockshowsportinfo);
        initAll();
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Tagged with the class name. The same lock object is reused until releaseWakeLock
            // clears it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
        }
        // Repeated onPause calls acquire only once, so the non-counting path stays balanced with
        // one release.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            // Cleared so the next acquire builds a fresh lock.
            wakeLock = null;
        }
    }

    /**
     * Listens for UI updates and for the request to close this screen. The existing receiver is
     * reused if one is already set.
     */
    public void registerSportReceiver() { // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("COM.OBRINOR.GPS.EDOOONLOCATION.UPDATE_UI");
        filter.addAction("finish_lock_screen_activity");
        if (receiver == null) {
            receiver = new SportInfoReceiver();
        }
        registerReceiver(receiver, filter);
    }

    public void unregisterSportReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and logged.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiver = null;
    }

    @Override
    public void initViews() {
        // Strings and colors are looked up once here, so the frequent GPS redraws avoid resource
        // lookups.
        Resources resource = getResources();
        searchingText = resource.getString(R.string.gps_signal_searching);
        badSignalText = resource.getString(R.string.gps_signal_bad);
        goodSignalText = resource.getString(R.string.gps_signal_good);
        bestSignalText = resource.getString(R.string.gps_signal_best);

        redColor = resource.getColor(R.color.red);
        yellowColor = resource.getColor(R.color.yellow);
        blueColor = resource.getColor(R.color.blue);
        greenColor = resource.getColor(R.color.green);

        registerSportReceiver();
    }

    @Override
    public void initData2() {
        gpsIcon = (ImageView) findViewById(R.id.iv_gpsstat);
        gpsStatusText = (TextView) findViewById(R.id.tv_gpsstat);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        sportTimeText = (TextView) findViewById(R.id.tv_sporttime);
        paceText = (TextView) findViewById(R.id.tv_pace);
        rootLayout = (RelativeLayout) findViewById(R.id.rootview);
        finishButton = (ImageView) findViewById(R.id.iv_finish);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no active recording, the screen closes.
        if (!ServiceState.isRecording) {
            finish();
        }
        ServiceState.clockVisible = true;
        refreshSportStats();
        if (ServiceState.isRecording) {
            // Any earlier pending task is cancelled before ClockStopRunnable is scheduled after
            // 100 ms.
            runDelayed(new ClockStopRunnable(this), 100L);
        }
    }

    public void refreshSportStats() {
        updateGpsStatus();
        updateStat(6, distanceText);
        updateStat(4, paceText);
    }

    // type 6: total distance in km, type 4: current pace
    private void updateStat(int type, TextView text) {
        if (distanceFormat == null) {
            distanceFormat = new DecimalFormat();
            distanceFormat.setMaximumFractionDigits(2);
            distanceFormat.setMinimumFractionDigits(2);
            distanceFormat.setGroupingSize(0);
            distanceFormat.setRoundingMode(RoundingMode.FLOOR);
        }
        if (SportRecorder.getInstance().currentRecord != null) {
            switch (type) {
                case 6:
                    float distance = SportRecorder.getInstance().currentRecord.getDistance()
                            / 1000.0F;
                    text.setText(distanceFormat.format(distance));
                    break;
                case 4:
                    if (SportRecorder.getInstance().currentRecord.getCurrentSpeed() == 0.0F) {
                        text.setText("00'00''");
                    } else {
                        // If speed is in km per hour, 3.6e6 divided by it gives milliseconds per
                        // kilometre; a speed of 12 gives 300000 ms, which is five minutes. A speed
                        // of zero is caught above, so this division never runs on it.
                        long milis = (long) (3.6E06F
                                / SportRecorder.getInstance().currentRecord.getCurrentSpeed());
                        text.setText(TimeFormatUtils.formatPaceCapped(milis));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows no signal when GPS is stopped, in simulate mode, when locType is not 16, or when
     * accuracy is not positive. Otherwise accuracy picks the level: above 100 is weak, above 60 is
     * ordinary, and the rest is strong. For example, 80 gives ordinary and 60 gives strong. With
     * no point yet, the current display stays.
     */
    private void updateGpsStatus() { // 更新GPS信号状态
        MapLatLong point = SportRecorder.getInstance().lastGpsPoint;
        if (point != null) {
            if (ServiceState.gpsStopped || SportRecorder.getInstance().simulateMode || point.locType != 16
                    || point.accuracy <= 0.0f) {
                showGpsNone();
            } else {
                if (point.accuracy > 100) {
                    showGpsWeak();
                } else if (point.accuracy > 60) {
                    showGpsOrdinary();
                } else {
                    showGpsStrong();
                }
            }
        }
    }

    private void showGpsNone() {
        gpsIcon.setImageResource(R.drawable.gpsnone);
        gpsStatusText.setText(searchingText);
        gpsStatusText.setTextColor(redColor);
    }

    private void showGpsWeak() {
        gpsIcon.setImageResource(R.drawable.gpsweak);
        gpsStatusText.setText(badSignalText);
        gpsStatusText.setTextColor(yellowColor);
    }

    private void showGpsOrdinary() {
        gpsIcon.setImageResource(R.drawable.gpsordinary);
        gpsStatusText.setText(goodSignalText);
        gpsStatusText.setTextColor(blueColor);
    }

    private void showGpsStrong() {
        gpsIcon.setImageResource(R.drawable.gpsstrong);
        gpsStatusText.setText(bestSignalText);
        gpsStatusText.setTextColor(greenColor);
    }

    private void runDelayed(Runnable task, long delays) {
        if (handler == null) {
            handler = new Handler();
        }
        // Clears every pending task on this handler, so at most one delayed task is waiting at a
        // time.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(task, delays);
    }

    @Override
    protected void onPause() {
        // A partial wake lock keeps the CPU running after the screen goes off, so broadcasts can
        // still update this screen.
        acquireWakeLock();
        super.onPause();
        ServiceState.clockVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceState.clockVisible = false;
        // Runs after super.onDestroy. The receiver is dropped here, so a new one with a new
        // formatter is made on the next register.
        unregisterSportReceiver();
        releaseWakeLock();
    }

    class SportInfoReceiver extends BroadcastReceiver {

        private DurationFormatter timeFormatter;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The close action finishes the screen whether or not it is visible.
                if (intent.getAction().equals("finish_lock_screen_activity")) {
                    finish();
                } else {
                    // Without the extra, -999 matches no case below and nothing is redrawn.
                    int uitype = intent.getIntExtra("edooonlocation_uitype", -999);
                    if (ServiceState.clockVisible) {
                        switch (uitype) {
                            case 3:
                            case 4:
                            case 5:
                                updateGpsStatus();
                                break;
                            case 1:
                                refreshSportStats();
                                break;
                            case -1:
                                if (ServiceState.clockVisible) {
                                    if (timeFormatter == null) {
                                        timeFormatter = new DurationFormatter();
                                    }
                                    // Elapsed time is reformatted on every -1 broadcast, but shown
                                    // only while recording is active.
                                    sportTime = timeFormatter.formatDuration(
                                            SportRecorder.getInstance().sportDurationMs);
                                    if (ServiceState.isRecording) {
                                        sportTimeText.setText(sportTime);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initListeners() {
        finishButton.setOnClickListener(new ClockBackClickListener(this));
        rootLayout.setOnClickListener(new ClockDoubleTapListener(this));
    }

    @Override
    public void onBackPressed() {
        // When running in the background, back opens the statistics screen instead of the previous
        // one and closes this screen.
        if (ServiceState.isBackground) {
            openStatistics();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    final void openStatistics() {
        MyApplication mApp = MyApplication.getInstance();
        // Turns off the system keyguard through the application's lock before launching.
        mApp.getKeyguardLock().disableKeyguard(); // 关闭系统锁
        // Starts StatisticsActivity with a main/launcher intent and sets from_cover to true.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(getApplicationContext(), StatisticsActivity.class);
        intent.putExtra("from_cover", true);
        startActivity(intent);
    }

}

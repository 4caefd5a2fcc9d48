/*
 * Drives the main sport screen: it shows live session figures, a route map and GPS quality, and
 * lets the user start, pause, resume and stop a session that ObrinorService runs. Session data
 * lives in the SportManager singleton and the shared AppState flags. LocationReceiver turns the
 * service's UI broadcasts into calls such as onLocationRefresh, which redraw the info slots and
 * extend the route incrementally through lastPointCount. Three info slots and a sport-type slot
 * are picked in a selection panel, staged in pendingKey and pendingMode, and saved to configPrefs
 * only when the user confirms. Receivers and map state are set up and torn down in pairs
 * (onCreate/onDestroy, onResume/onPause), and push-notification intents are routed by pageType
 * with a login round trip replayed in onActivityResult.
 */
package com.obrinor.gps.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.obrinor.common.permission.PermissionHelper;
import com.obrinor.common.permission.PermissionRequest;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginState;
import com.obrinor.common.utils.CalcUtils;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.LoginUtils;
import com.obrinor.common.utils.Logger;
import com.obrinor.common.utils.PrefsStore;
import com.obrinor.common.utils.TimeFormatter;
import com.obrinor.common.utils.TimeUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.bean.NewMsgModel;
import com.obrinor.gps.broadcast.ScreenRcv;
import com.obrinor.gps.common.ScheduledTask;
import com.obrinor.gps.common.TaskManager;
import com.obrinor.gps.core.ApiClient;
import com.obrinor.gps.core.AppConstants;
import com.obrinor.gps.data.db.RecordQuery;
import com.obrinor.gps.model.MapLatLong;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.request.ApiRequest;
import com.obrinor.gps.service.AppState;
import com.obrinor.gps.service.BluetoothLeService;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.RecordManager;
import com.obrinor.gps.service.SportManager;
import com.obrinor.gps.util.DensityUtil;
import com.obrinor.gps.util.MsgUtils;
import com.obrinor.gps.util.SettingUtils;
import com.obrinor.gps.util.ToastUtil;
import com.obrinor.gps.view.circlefriend.CircleTabActivity;
import com.obrinor.gps.view.custome.AutoResizeTextView;
import com.obrinor.gps.view.custome.LeftArrowDrawable;
import com.obrinor.gps.view.custome.LockScreenView;
import com.obrinor.gps.view.fragment.BluetoothConnectDialog;
import com.obrinor.gps.view.adapter.RouteOverlay;
import com.obrinor.gps.view.notification.SportRightTopInfor;
import com.obrinor.gps.view.obtion.ObtionTable;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.obrinor.gps.view.weal.WealActivity;
import com.obrinor.gps.view.web.WebActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Relies on inherited members (slidingMenu, appPrefs, toggleDrawer, setSlidingEnabled) for the
 * drawer and preferences. PermissionHelper reports the outcome of requestLocationPermission
 * through the two PermissionCallback methods.
 */
@SuppressLint({ "DefaultLocale", "InflateParams", })
public class SportActivity extends BaseActivity implements
        View.OnClickListener, PermissionHelper.PermissionCallback {

    // Pending request counts behind the title badge. setBadgeCounts writes all four and then calls
    // updateBadge; code that changes one of them directly must also call updateBadge, or the title
    // keeps showing the old sum.
    public static int friendRequestCount = 0;
    public static int groupRequestCount = 0;
    public static int circleReplyCount = 0;
    public static int inviteCount = 0;

    // Assigned in onCreate. onDestroy clears it only while it still points at the activity being
    // destroyed, so an older instance going away does not wipe a newer one. getInstance returns
    // null when no instance exists.
    private static SportActivity instance = null;

    private MapView mapView = null;
    private BaiduMap baiduMap;
    private BaiduMap.OnMapLoadedCallback mapLoadedCallback;
    private BaiduMap.OnMapClickListener mapClickListener;

    // Built in setupMap. Every route-drawing method here also checks mapReady, so nothing is drawn
    // on the overlay until that flag has been set.
    RouteOverlay routeOverlay;
    boolean mapReady = false;

    private RelativeLayout sportTitleLayout;
    private RelativeLayout titleMapLayout;
    private RelativeLayout levelMapLayout;
    private RelativeLayout levelClickLayout;

    PopupWindow mapLevelPopup;

    private TextView mapTimeText;
    private TextView mapDistanceText;
    private TextView mapCalorieText;
    private RelativeLayout selectTypeLayout;
    private RelativeLayout selectCompleteLayout;
    private RelativeLayout bmapLayout;

    private LinearLayout dataTypeWidthLayout;
    private TextView gpsStatusText;

    private ImageView startMapButton;
    private LinearLayout sportAllView;
    private FrameLayout sportMapLayout;
    private ImageView closeMapButton;

    private Button stopSportButton;
    private Button startSportButton;
    private Button pauseSportButton;
    private Button resumeSportButton;
    private LinearLayout sportStatusLayout;

    private TextView selectTitleText;
    FrameLayout lockLayout;
    LinearLayout lockContent;
    private LockScreenView lockScreenView;

    private LockScreenView.LockListener lockListener;

    // Slot positions used by getInfoPositions and applyInfoColors: 1 is left one, 2 is left two, 3
    // is right one and 4 is the sport-type slot.
    private final int typeLeftOne = 1;
    private final int typeLeftTwo = 2;
    private final int typeRightOne = 3;
    private final int typeRightTwo = 4;

    // configPrefs keys that persist each slot's chosen mode. While the selection panel is open,
    // pendingKey holds one of these keys. The rightTwoKey entry stores the sport type, not a data
    // type.
    private final String leftOneKey = "leftontinfor";
    private final String leftTwoKey = "lefttwoinfor";
    private final String rightOneKey = "rightoneinfor";
    private final String rightTwoKey = "righttwoinfor";

    // Status strings and colours for the GPS label, loaded once in initData. The unopen and
    // searching states share one colour, and so do the good and best states.
    private String gpsUnopenText;
    private String gpsSearchingText;
    private String gpsBadText;
    private String gpsGoodText;
    private String gpsBestText;
    private int gpsUnopenColor;
    private int gpsSearchingColor;
    private int gpsBadColor;
    private int gpsGoodColor;
    private int gpsBestColor;

    private HorizontalScrollView dataTypeScroll;
    RelativeLayout dataTypeItem1;
    RelativeLayout dataTypeItem2;
    RelativeLayout dataTypeItem3;
    RelativeLayout dataTypeItem4;
    RelativeLayout dataTypeItem5;
    RelativeLayout dataTypeItem6;
    RelativeLayout dataTypeItem7;
    RelativeLayout dataTypeItem8;
    RelativeLayout dataTypeItem9;
    RelativeLayout dataTypeItem10;
    private RelativeLayout dataTypeItem11;
    private RelativeLayout dataTypeItem12;

    private HorizontalScrollView sportTypeScroll;
    LinearLayout sportTypeItem1;
    LinearLayout sportTypeItem2;
    LinearLayout sportTypeItem3;
    LinearLayout sportTypeItem4;
    LinearLayout sportTypeItem5;
    LinearLayout sportTypeItem6;
    LinearLayout sportTypeItem7;
    LinearLayout sportTypeItem8;
    LinearLayout sportTypeItem9;
    LinearLayout sportTypeItem10;
    LinearLayout sportTypeItem11;
    LinearLayout sportTypeItem12;
    LinearLayout sportTypeItem13;

    // configPrefs keeps the slot modes. mapPrefs keeps the "map_set" flag, which is true for the
    // satellite map and false for the standard map.
    private PrefsStore configPrefs;
    private PrefsStore mapPrefs;

    private SharedPreferences autoScreenClockPrefs;
    private SharedPreferences screenLightPrefs;

    // initWakeLock creates the lock. releaseWakeLock sets it to null after releasing it, which is
    // why startSport creates it again when it finds it null.
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    private View divider0;
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;

    private BadgeReceiver badgeReceiver;

    // Values taken from the launching intent by handleIntent. They are kept in fields so that
    // onActivityResult can replay the same navigation after a login round trip.
    private int pageType;
    private String pushId;
    private String notifyType;
    private String notifyUserName;
    private int notifyGroupId;

    private LocationReceiver locationReceiver;

    private View.OnClickListener itemClickListener;

    private int sdkVersion;

    // Height measured once by measureMapOffset. Zero means it has not been measured yet, and
    // dispatchTouchEvent forwards nothing to the map while it is zero.
    private float statusBarOffset = 0.0F;
    // Number of route points already drawn on the overlay. drawRoute draws only the points from
    // this index on, and a value of zero forces the whole route to be redrawn.
    private int lastPointCount = 0;

    int leftOneMode;
    int leftTwoMode;
    int rightOneMode;
    private int rightTwoMode;
    // Mode picked in the selection panel but not yet saved. pendingKey is "" after a confirm and
    // null after a back-press cancel; in both cases nothing is pending.
    int pendingMode;
    private String pendingKey = "";

    // True while the selection panel is open. The slot click handlers ignore taps while it is set,
    // and restoreInfoColors clears it.
    boolean selecting = false;
    private boolean mapMode = false;

    private LeftArrowDrawable titleDrawable;
    private TimeFormatter timeFormatter;

    private ScheduledTask scheduledTask;
    private String sportTimeText;

    private DecimalFormat distanceFormat;

    Dialog recoverDialog;

    private TextView titleLeftText;
    TextView titleBadgeText;
    private ImageView titleInfoIcon;
    private ImageView titleRunIcon;
    private ImageView titleRunBadge;
    private RelativeLayout sportTimeLayer;
    private AutoResizeTextView sportTimeView;
    private TextView hourTagText;
    private TextView minTagText;
    private TextView secTagText;
    TextView heartRateText;
    private LinearLayout infoOneLayout;
    private LinearLayout infoTwoLayout;
    private RelativeLayout leftOneLayout;
    TextView leftOneValue;
    private TextView leftOneUnit;
    private RelativeLayout rightOneLayout;
    TextView rightOneValue;
    private TextView rightOneUnit;
    private RelativeLayout leftTwoLayout;
    TextView leftTwoValue;
    private TextView leftTwoUnit;
    private RelativeLayout sportTypeLayout;
    private ImageView sportTypeIcon;
    private TextView sportTypeText;

    NoGpsSignalDialog noGpsDialog = null;
    // Set only in onDestroy. showCountDown and the Bluetooth dialog check it so they skip
    // committing fragment transactions after destruction.
    private boolean stateSaved = false;
    private int sportType = 0; //运动类型
    // Starts true so that the first onResume resumes and shows the map view. onPause sets it
    // again.
    private boolean pausedFlag = true;
    private Handler handler = new Handler();
    // Stops showNoGpsDialog from stacking dialogs. setNoGpsDialogShown lets the dialog's callbacks
    // allow it to be shown again.
    boolean noGpsDialogShown = false;
    private boolean hasStepSensor = false; //是否有计步传感器
    // Receiver for the Bluetooth data and state broadcasts. receiverRegistered makes
    // registerDataReceiver idempotent, and unregisterDataReceiver clears the flag so the next
    // resume registers it again.
    private final BroadcastReceiver dataReceiver = new BluetoothDataReceiver(this);
    private boolean receiverRegistered = false;

    // Reads each slot's saved mode, using 100 as a "never chosen" sentinel. The first time, it
    // writes the default for that slot back to configPrefs. setInfoType then repaints both the
    // label and the value.
    private void loadInfoModes() {
        leftOneMode = configPrefs.getInt(leftOneKey, 100);
        if (leftOneMode == 100) {
            leftOneMode = 6; //默认为距离
            configPrefs.save(leftOneKey, Integer.valueOf(leftOneMode));
        }
        setInfoType(leftOneMode, leftOneValue, leftOneUnit);
        leftTwoMode = configPrefs.getInt(leftTwoKey, 100);
        if (leftTwoMode == 100) {
            leftTwoMode = 1; //默认为热量
            configPrefs.save(leftTwoKey, Integer.valueOf(leftTwoMode));
        }
        setInfoType(leftTwoMode, leftTwoValue, leftTwoUnit);
        rightOneMode = configPrefs.getInt(rightOneKey, 100);
        if (rightOneMode == 100) {
            rightOneMode = 7; //默认为平均时速
            configPrefs.save(rightOneKey, Integer.valueOf(rightOneMode));
        }
        setInfoType(rightOneMode, rightOneValue, rightOneUnit);
        rightTwoMode = configPrefs.getInt(rightTwoKey, 100);
        // Unlike the other slots, this one is never written back on the sentinel. setSportType
        // maps 100 to sportType 0, but its switch has no case for 100, so the icon and text stay
        // as the layout defines them.
        setSportType(rightTwoMode);
    }

    // Refreshes the time, distance and calorie overlay on the map. This happens only while in map
    // mode with a running session and existing stats. The time text is the last string built by
    // the -1 branch of LocationReceiver.
    private void updateMapStats() {
        if (mapMode && SportManager.getInstance().sportStats != null 
        		&& AppState.running) {
            if (sportTimeText != null) {
                mapTimeText.setText(sportTimeText);
            }
            // Built lazily and shared with updateInfoValue. It shows exactly two decimals, rounds
            // down and uses no grouping. For example, 1239 m becomes 1.239 km and is shown as
            // "1.23", never "1.24".
            if (distanceFormat == null) {
                distanceFormat = new DecimalFormat();
                distanceFormat.setMaximumFractionDigits(2);
                distanceFormat.setMinimumFractionDigits(2);
            	distanceFormat.setGroupingSize(0);
                distanceFormat.setRoundingMode(RoundingMode.FLOOR);
            }
            mapDistanceText.setText(distanceFormat.format(SportManager
            		.getInstance().sportStats.getDistance() / 1000.0F));
            mapCalorieText.setText(String.valueOf(SportManager.getInstance()
            		.sportStats.getCalories()));
        }
    }

    private void initLockListener() {
        lockListener = new SportLockListener(this);
    }

    private void initItemClickListener() {
        itemClickListener = new ItemClickListener(this);
    }

    // Called from onResume. It marks the page visible and re-registers the Bluetooth receiver. It
    // then picks one of three paths: a running session restores its UI, stats left from an
    // unfinished session offer recovery, and otherwise the idle screen refreshes GPS and may start
    // the message poll.
    private void refreshState() {
        AppConstants.pageSource = "sport";
        AppState.activityVisible = true;
        if (mapMode) {
        	setSlidingEnabled(false);
        }

        // Registered before the branch so heart-rate data flows in every path. The second call
        // inside the running branch does nothing because the receiverRegistered flag is already
        // set.
        registerDataReceiver();

        if (AppState.running) { //在运动中
            scheduleReload();
            restoreSportState();
            registerDataReceiver();
            // The 100 ms delay lets the restored views settle before ResumeTask runs.
            postDelayed(new ResumeTask(this), 100L);

        } else {
            if (SportManager.getInstance().sportStats != null) { //没在运动中，但可恢复
                scheduleReload();
                showRecoverDialog();
            } else { //没的恢复
                scheduleReload();
                updateGpsStatus();
                // The periodic message poll needs both a logged-in user and a network connection.
                if (LoginUtils.isLogin(getApplicationContext()) && DensityUtil
                		.isNetworkAvailable(getApplicationContext())) {
                    scheduleSportTask();
                }
            }
        }
    }

    // Posts ReloadTask 500 ms later through the shared handler. Each branch of refreshState calls
    // this.
    private void scheduleReload() {
        postDelayed(new ReloadTask(this), 500L);
    }

    // Shows the lock overlay and swaps the start button for the pause/stop bar. It is used when
    // auto screen lock is on, both at start and when the activity pauses mid-session.
    private void showLockScreen() {
        lockContent.setVisibility(View.VISIBLE);
        lockLayout.setVisibility(View.VISIBLE);
        lockScreenView.setVisibility(View.VISIBLE);
        startSportButton.setVisibility(View.GONE);
        sportStatusLayout.setVisibility(View.VISIBLE);
    }

    // Repaints the running view. It shows the lock when auto-lock is on and the map is closed,
    // then refreshes GPS, the three data slots and the map overlay, and catches the route up with
    // drawRoute.
    private void refreshSportViews() {
        boolean autoScreenOn = isAutoScreenLock();
        if (!mapMode && autoScreenOn) {
            showLockScreen();
        }
        updateGpsStatus();
        updateInfoValue(leftOneMode, leftOneValue);
        updateInfoValue(leftTwoMode, leftTwoValue);
        updateInfoValue(rightOneMode, rightOneValue);
        updateMapStats();

        drawRoute();
    }

    // Draws only the route points added since the last draw. For example, with 5 points and
    // lastPointCount 2, it redraws the start marker, draws the range from index 2, moves the end
    // marker to index 4 and stores 5. A single point gets only a start marker.
    final void drawRoute() {
        if (SportManager.getInstance().routePoints.size() > lastPointCount 
        		&& AppState.activityVisible) {
            if (mapView != null && mapReady) {
                if (SportManager.getInstance().routePoints.size() >= 2) {
                    routeOverlay.drawStart(SportManager.getInstance().routePoints
                            .get(0), false, true);
                    routeOverlay.drawRange(SportManager.getInstance()
                    		.routePoints, lastPointCount, true);
                    routeOverlay.drawEnd(SportManager.getInstance().routePoints
                            .get(SportManager.getInstance().routePoints.size() - 1), 
                            false, true);
                    lastPointCount = SportManager.getInstance().routePoints.size();
                } else if (SportManager.getInstance().routePoints.size() == 1) {
                    routeOverlay.drawStart(SportManager.getInstance().routePoints
                            .get(0), false, true);
                    lastPointCount = 1;
                }
            } else {
                // The map is not usable yet. Resetting to zero makes the next successful call draw
                // the whole route from the first point.
                lastPointCount = 0;
            }
        }
    }

    // Fast path for each location refresh. It draws only the segment between the last two points
    // and moves the end marker, instead of re-walking the range the way drawRoute does.
    private void drawLatestSegment() {
        if (mapView != null && mapReady && AppState.activityVisible) {
            if (SportManager.getInstance().routePoints.size() >= 2) {
                routeOverlay.drawSegment(
                        SportManager.getInstance().routePoints
                                .get(SportManager.getInstance()
                                .routePoints.size() - 2),
                        SportManager.getInstance().routePoints
                                .get(SportManager.getInstance()
                                .routePoints.size() - 1), false);
                routeOverlay.drawEnd(SportManager.getInstance().routePoints
                        .get(SportManager.getInstance().routePoints.size() - 1),
                        false, true);
                lastPointCount = SportManager.getInstance().routePoints.size();
            } else if (SportManager.getInstance().routePoints.size() == 1) {
                routeOverlay.drawEnd(SportManager.getInstance().routePoints
                        .get(0), false, true);
                routeOverlay.drawStart(SportManager.getInstance().routePoints
                        .get(0), false, true);
                lastPointCount = 1;
            }
        } else {
            // Same reset as in drawRoute: the next draw after the map becomes usable starts over
            // from the first point.
            lastPointCount = 0;
        }
    }

    // Rebuilds the in-session UI after the activity comes back or the service asks for it (code 8
    // in LocationReceiver). It locks the drawer, hides the lock layer when auto-lock is off,
    // refreshes every slot including step slots, and matches the pause/resume buttons to
    // AppState.paused.
    private void restoreSportState() {
        boolean autoScreenOn = isAutoScreenLock();

        lockMenu();

        if (!autoScreenOn) {
            lockLayout.setVisibility(View.GONE);
        }
        refreshSportViews();
        updateStepInfo();

        // 暂停和运动状态要一致
        if (AppState.paused) {
            showResumeButton();
        } else {
            showPauseButton();
        }
    }

    // Stops heart-rate tracking before the application-wide exit so the Bluetooth service and
    // receiver do not outlive the screen.
    final void exitApp() {
        stopHeartRate();
        MyApplication.getInstance().exit();
        finish();
    }

    // Teardown for onDestroy. It frees the map view and the wake lock, marks the session stopped
    // and re-enables the keyguard. It then releases SportManager, cancels every scheduled task,
    // stops the service and unregisters both global receivers.
    private void releaseResources() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (noGpsDialog != null) {
            noGpsDialog = null;
        }
        releaseWakeLock();
        AppState.running = false;
        MyApplication.getInstance().getKeyguardLock().reenableKeyguard();
        SportManager.getInstance().release();
        TaskManager.getInstance().removeAll();

        MobclickAgent.onKillProcess(this);
        stopService(new Intent(this, ObrinorService.class));
        unregisterBadgeReceiver();
        unregisterLocationReceiver();
    }

    // Does nothing unless the lock is currently held. A lock that exists but is not held keeps its
    // reference.
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    // Starts a session, with or without a countdown. Any earlier countdown fragment is removed
    // first so only one is attached. If the saved countdown setting is zero, it skips the dialog
    // and calls startSport directly; otherwise CountDownCallback takes over when the dialog
    // finishes.
    final void showCountDown() {
        // 开始倒计时
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("CountDownDialog");
        if (prev != null) {
            ft.remove(prev);
        }

        PrefsStore countDown = new PrefsStore(SportActivity.this,
        		"countdown_number", Context.MODE_PRIVATE);
        // The "share_countdown" value defaults to 10 when it was never set, so the dialog is shown
        // unless the user has explicitly stored 0.
        if (countDown.getInt("share_countdown", 10) != 0) {
            // 显示倒计时dialog
            CountDownDialog dialog = CountDownDialog
                    .newInstance(new CountDownCallback(this));
            try {
                ft.add(dialog, "CountDownDialog");
                // After onDestroy has set stateSaved, the transaction is built but never
                // committed, so no dialog appears.
                if (!stateSaved) {
                    ft.commitAllowingStateLoss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else { //不倒计时，直接开始
            startSport();
        }
    }

    private void showDividers() {
        divider0.setVisibility(View.VISIBLE);
        divider1.setVisibility(View.VISIBLE);
        divider2.setVisibility(View.VISIBLE);
        divider3.setVisibility(View.VISIBLE);
        divider4.setVisibility(View.VISIBLE);
        divider5.setVisibility(View.VISIBLE);
        divider6.setVisibility(View.VISIBLE);
    }

    private void hideDividers() {
        divider0.setVisibility(View.GONE);
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
        divider3.setVisibility(View.GONE);
        divider4.setVisibility(View.GONE);
        divider5.setVisibility(View.GONE);
        divider6.setVisibility(View.GONE);
    }

    // Measures once how far the content area sits below the window's visible top; for example, a
    // content top of 120 minus a visible top of 48 gives 72. dispatchTouchEvent forwards to the
    // map only touches below this offset. The analytics event is sent only when a network is
    // available.
    private void measureMapOffset() {
        if (statusBarOffset == 0.0F) {
            Rect rect = new Rect();
            Window window = getWindow();
            sportAllView.getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;

            int contentTop = window.findViewById(android.R.id.content).getTop();
            int titleBarHeight = contentTop - statusBarHeight;

            statusBarOffset = titleBarHeight;
        }

        if (DensityUtil.isNetworkAvailable(getApplicationContext())) {
            MobclickAgent.onEvent(getApplicationContext(), "look_all_map");
        }
    }

    // Applies the staged selection to the live views without saving it; the caller in onClick
    // saves it afterwards. The rightTwoKey changes the sport type, leftOneKey and leftTwoKey
    // change their slots, and any other non-null key updates the right-one slot.
    final void applyPendingMode() {
        if (pendingKey != null) { //有待处理的
            if (pendingKey.equals(rightTwoKey)) {
                setSportType(pendingMode);
                rightTwoMode = pendingMode;
            } else {
                TextView valueView;
                TextView unitView;
                if (pendingKey.equals(leftOneKey)) {
                    valueView = leftOneValue;
                    unitView = leftOneUnit;
                    leftOneMode = pendingMode;
                } else if (pendingKey.equals(leftTwoKey)) {
                    valueView = leftTwoValue;
                    unitView = leftTwoUnit;
                    leftTwoMode = pendingMode;
                } else {
                    valueView = rightOneValue;
                    unitView = rightOneUnit;
                    rightOneMode = pendingMode;
                }
                setInfoType(pendingMode, valueView, unitView);
            }
        }
    }

    // Pre-start check run once permissions are granted. If no fix is cached, it loads the last
    // saved location. If GPS is off, it offers to open the settings; otherwise it decides between
    // the no-signal dialog and the countdown based on the fix type.
    final void checkGpsAndStart() {
        if (SportManager.getInstance().lastLocation == null) {
            SportManager.getInstance().lastLocation = SportManager.getInstance()
            		.loadLastLocation();
            new RadioGroup(getApplicationContext());
        }
        if (!SportManager.getInstance().isGpsEnabled()) {
            showGpsUnopenDialog();
        } else {
            // For locType 16, the accuracy must be strictly between 0 and 200 and the signal must
            // not be flagged lost. For locType 18, only the lost-signal flag matters. Any other
            // locType starts nothing and shows nothing.
            switch (SportManager.getInstance().lastLocation.locType) {
                case 16:
                	if (AppState.gpsSignalLost 
                			|| SportManager.getInstance().lastLocation.accuracy <= 0.0F
							|| SportManager.getInstance().lastLocation.accuracy >= 200.0F) {
                		showNoGpsDialog();
					} else {
						showCountDown();
					}
                	break;
                case 18:
                    if (AppState.gpsSignalLost) {
                        showNoGpsDialog();
                    } else {
                        showCountDown();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Saves the current records, then starts the service with the selected sportType. It
    // optionally holds the screen on and switches the UI to running mode. showPauseButton is the
    // call that sets AppState.running.
    final void startSport() {
        RecordManager.getInstance().saveRecords(); //保存record
        if (!LoginUtils.isLogin(this)) {
            MobclickAgent.onEvent(getApplicationContext(), "sport_unlogin");
        }
        // 启动运动service
        ObrinorService.start(getApplicationContext(), sportType);
        
        // The wake lock is taken only when the always-on setting is enabled; stopSport releases it
        // under the same condition.
        if( isScreenAlwaysOn() ) {
        	if (wakeLock == null) {
        		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
        				getClass().getCanonicalName()); 
        	}
        	wakeLock.acquire();
        }
        	
        lockMenu();
        showPauseButton();
        if (isAutoScreenLock()) {
            showLockScreen();
        } else {
            startSportButton.setVisibility(View.GONE);
            sportStatusLayout.setVisibility(View.VISIBLE);
        }
        // A new session starts with an empty route, so the next drawRoute draws from the first
        // point.
        lastPointCount = 0;
    }

    // Auto screen lock defaults to on when the preference was never written. The SharedPreferences
    // handle is cached after the first call.
    private boolean isAutoScreenLock() {
        if (autoScreenClockPrefs == null) {
            autoScreenClockPrefs = getSharedPreferences(
            		"autoscreenclock_close", Context.MODE_PRIVATE);
        }
        return autoScreenClockPrefs.getBoolean("sp_autoscreenclock_type", true);
    }
    
    // Keeping the screen on defaults to off when the preference was never written.
    private boolean isScreenAlwaysOn() {
        if (screenLightPrefs == null) {
        	screenLightPrefs = getSharedPreferences("screenalllight_close", 
        			Context.MODE_PRIVATE);
        }
        return screenLightPrefs.getBoolean("sp_screenalllight_type", false);
    }

    // Pause and resume tell the service first and then swap the buttons. LocationReceiver codes 6
    // and 7 call them too, so the service can drive the same UI change.
    private void pauseSport() {
        ObrinorService.pause(getApplicationContext());
        showResumeButton();
    }

    private void showResumeButton() {
        pauseSportButton.setVisibility(View.GONE);
        resumeSportButton.setVisibility(View.VISIBLE);
    }

    private void resumeSport() {
        ObrinorService.resume(getApplicationContext());
        showPauseButton();
    }

    // Opens the message/notification screen on a given tab. The tab index is taken from
    // handleNotifyType's mapping.
    private void openInfoTab(int infoType) {
        Intent intent = new Intent(this, SportRightTopInfor.class);
        intent.putExtra("switchTabNum", infoType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void setBadgeCounts(int friend, int group, int circle, int invite) {
        friendRequestCount = friend;
        groupRequestCount = group;
        circleReplyCount = circle;
        inviteCount = invite;
        updateBadge();
    }

    // Writes the live value for one data mode into a slot. Heart rate (mode 10) comes from
    // AppState and is shown even without stats. All other modes need SportManager stats. Step
    // modes 8 and 9 are handled by updateStepValue instead, so they fall to default here.
    private void updateInfoValue(int infoType, TextView valueView) {
        if (distanceFormat == null) {
            distanceFormat = new DecimalFormat();
            distanceFormat.setMaximumFractionDigits(2);
            distanceFormat.setMinimumFractionDigits(2);
            distanceFormat.setGroupingSize(0);
            distanceFormat.setRoundingMode(RoundingMode.FLOOR);
        }
        
        if( infoType == 10 ) { // 心率
        	valueView.setText( String.valueOf( AppState.heartRate ) );
        } else if (SportManager.getInstance().sportStats != null) {
            switch (infoType) {
                case 1: // 热量
                    valueView.setText(String.valueOf(SportManager
                    		.getInstance().sportStats.getCalories()));
                    break;
                case 2: { // 当前时速
                    // Divides the stored speed by 1000 and formats it with two decimals, so 12000
                    // is shown as "12.00".
                    String speed = String.format( "%.2f" , SportManager
                            .getInstance().sportStats.getCurrentSpeed() / 1000.0F);
                    if (TextUtils.isEmpty(speed)) {
                        valueView.setText(R.string.txt_float_2);
                    } else {
                        valueView.setText(speed);
                    }
                    break;
                }
                case 3: { // 平均配速
                    // The pace is 3.6e6 divided by the speed, so a speed of 10000 gives 360 before
                    // formatting. At zero speed the float division gives Infinity, and the cast
                    // turns it into Long.MAX_VALUE. The zero check below is what keeps that value
                    // off the screen.
                    String averagePace = TimeUtils
                            .formatDuration((long) (3.6E06F / SportManager
                                    .getInstance().sportStats.getaSpeed()));
                    if (!TextUtils.isEmpty(averagePace)
                            && SportManager.getInstance().sportStats
                                    .getaSpeed() != 0.0F) {
                        valueView.setText(averagePace);
                    } else {
                        valueView.setText(R.string.txt_2_float_2);
                    }
                    break;
                }
                case 4: { // 当前配速
                    String currentPace = TimeUtils
                            .formatDuration((long) (3.6E06F / SportManager
                                    .getInstance().sportStats.getCurrentSpeed()));
                    if (!TextUtils.isEmpty(currentPace)
                            && SportManager.getInstance().sportStats
                                    .getCurrentSpeed() != 0.0F) {
                        valueView.setText(currentPace);
                    } else {
                        valueView.setText(R.string.txt_2_float_2);
                    }
                    break;
                }
                case 5: // 海拔
                	valueView.setText( String.format("%.2f", SportManager
                			.getInstance().sportStats.getCurrentAltitiude()) );
                	break;
                case 6: // 距离
                    valueView.setText(distanceFormat.format(SportManager
                    		.getInstance().sportStats.getDistance() / 1000.0F));
                    break;
                case 7: { // 平均时速
                    String averageSpeed = String.format( "%.2f" , 
                    		SportManager.getInstance().sportStats.getaSpeed() / 1000.0F);
                    // When the average speed is 0/0 or x/0, formatting the float gives the words
                    // "NaN" or "Infinity". Those texts are replaced by the zero placeholder.
                    if (!averageSpeed.equalsIgnoreCase("NaN")
                            && !averageSpeed.equalsIgnoreCase("Infinity")) {
                        valueView.setText(averageSpeed);
                    } else {
                        valueView.setText(R.string.txt_float_2);
                    }
                    break;
                }
                default:
                    break;
            }
            // Keeps the map overlay in step with any slot refresh. updateMapStats itself does
            // nothing outside map mode.
            updateMapStats();
        }
    }

    // Resets a slot's value to a zero placeholder and sets its label for the mode. The modes are:
    // 1 calories, 2 current speed, 3 average pace, 4 current pace, 5 altitude, 6 distance, 7
    // average speed, 8 steps, 9 cadence and 10 heart rate. An unknown mode leaves both texts
    // unchanged.
    private void setInfoType(int infoType, TextView valueView, TextView unitView) {
        switch (infoType) {
            case 1:
                valueView.setText("0");
                unitView.setText("热量");
                break;
            case 2:
                valueView.setText("0.00");
                unitView.setText("当前时速");
                break;
            case 3:
                valueView.setText("00:00");
                unitView.setText("平均配速");
                break;
            case 4:
                valueView.setText("00:00");
                unitView.setText("当前配速");
                break;
            case 5:
            	valueView.setText("0.0");
            	unitView.setText("海拔(米)");
            	break;
            case 6:
                valueView.setText("0.00");
                unitView.setText("距离");
                break;
            case 7:
                valueView.setText("0.00");
                unitView.setText("平均时速");
                break;
            case 8:
            	valueView.setText("0");
            	unitView.setText("步数");
            	break;
            case 9:
            	valueView.setText("0");
            	unitView.setText("步频");
            	break;
            case 10:
            	valueView.setText("0");
            	unitView.setText("心率");
            	break;
            default:
                break;
        }

        // During a session the placeholder is replaced at once. Both updaters are called because
        // step modes are filled only by updateStepValue and the others only by updateInfoValue.
        if (AppState.running) {
            updateInfoValue(infoType, valueView);
            updateStepValue(infoType, valueView);
        }
    }

    // isDataTab picks the data-type scroller or the sport-type scroller. The map area is hidden
    // while the panel is open. Setting selecting blocks the other slot taps until
    // restoreInfoColors clears it.
    private void showSelectPanel(int dataType, boolean isDataTab) {
        if (isDataTab) {
            dataTypeScroll.setVisibility(View.VISIBLE);
            sportTypeScroll.setVisibility(View.GONE);
        } else {
            dataTypeScroll.setVisibility(View.GONE);
            sportTypeScroll.setVisibility(View.VISIBLE);
        }
        selectTypeLayout.setVisibility(View.VISIBLE);
        bmapLayout.setVisibility(View.GONE);

        selecting = true;
    }

    // Routes a notification or launch intent by pageType: 1 and 2 open prize pages, 3 to 10 open
    // social or record pages, 9 opens the more page and 11 opens a web page. Non-numeric ids show
    // a toast and stop. Most social targets first pass requireLogin; if login is needed,
    // onActivityResult finishes the job.
    private void handleIntent(Intent intent) {
        if (intent != null) {
            pageType = intent.getIntExtra("pageType", 0);
            pushId = intent.getStringExtra("pushid");
            notifyType = intent.getStringExtra("type");
            notifyUserName = intent.getStringExtra("uName");
            notifyGroupId = intent.getIntExtra("groupid", -1);
            if (pageType != 0) {
                if (pageType == 1) {
                    // An empty pushId gives id 0. A non-numeric one aborts with a toast instead of
                    // opening the page with a wrong id.
                    int wealId = 0;
                    if (!TextUtils.isEmpty(pushId)) {
                        try {
                            wealId = Integer.parseInt(pushId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().show("加载福利失败");
                            return;
                        }
                    }
                    Intent intent2 = new Intent(MyApplication.getInstance(),
                    		WealActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("pushid", wealId);
                    startActivity(intent2);
                } else if (pageType == 2) {
                    int indexId = 0;
                    if (!TextUtils.isEmpty(pushId)) {
                        try {
                            indexId = Integer.parseInt(pushId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().show("加载夺宝失败");
                            return;
                        }
                    }

                    Intent intent2 = new Intent(MyApplication.getInstance(), 
                    		ObtionTable.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("pushtreasureid", indexId);
                    startActivity(intent2);
                } else if (pageType == 3) {
                    if (!TextUtils.isEmpty(notifyType)) { // 个人消息不为空
                        // requireLogin returns true after launching the login screen. The
                        // navigation is then skipped here and replayed with the same stored fields
                        // when the login result comes back.
                        if (!requireLogin()) {
                            handleNotifyType();
                        }

                    }
                } else if (pageType == 4) { // 运动记录详情
                    if (!requireLogin()) {
                        openRecordDetail();
                    }
                } else if (pageType == 5) { // 跳转个人详情页
                    if (!requireLogin()) {
                        openFriendHome();
                    }
                } else if (pageType == 6) { // 圈子
                    if (!requireLogin()) {
                        openCircle();
                    }
                } else if (pageType == 7) {
                    // 不处理
                } else if (pageType == 8) { // 附近的人
                    if (!requireLogin()) {
                        openNearPeople();
                    }
                } else if (pageType == 9) { // 更多页面
                    startActivity(new Intent(this, MoreActivity.class));
                	// Opening the more page also clears its red-dot tip and resets the inherited
                	// flag, so the tip is not shown again.
                	MsgUtils.clearRedDot( this , Integer.valueOf(R.id.iv_more_upgrade) );
                	upgradeTipShown = false;
                } else if (pageType == 10) { // 授权
                    if (!requireLogin()) {
                        openBoundApp();
                    }
                } else if (pageType == 11) {
                    // A fixed default page is used unless the notification carries its own address
                    // in pushId. Without a network, only a toast is shown.
                    String url = "http://app.example";
                    if (DensityUtil.isNetworkAvailable(this)) {
                        if (!TextUtils.isEmpty(pushId)) {
                            url = pushId;
                        }
                        Intent intent2 = new Intent(this, WebActivity.class);
                        intent2.addCategory(Intent.CATEGORY_DEFAULT);
                        intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent2.setData(Uri.parse(url));
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2);
                    } else {
                        ToastUtil.getInstance().show("请检查网络");
                    }
                }
            }
        }
    }

    // Opens or closes the standard/satellite popup under the tapped view. Each open re-inflates
    // the rows and marks the saved map type. The PopupWindow is created only the first time, and
    // close_map nulls it after dismissing it.
    private void toggleMapLevelPopup(View clickView) {
        if (mapLevelPopup != null && mapLevelPopup.isShowing()) {
        	mapLevelPopup.dismiss();
        } else {
            LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.map_level_pop, null);
            final TextView standardLevel = (TextView) popupLayout
                    .findViewById(R.id.map_type_standard);
            final TextView satelliteLevel = (TextView) popupLayout
                    .findViewById(R.id.map_type_satellite);

            updateMapTypeViews(standardLevel, satelliteLevel, null);

            if (mapLevelPopup == null) {
                mapLevelPopup = new PopupWindow(popupLayout, 
                		DensityUtil.dpToPx(this, 192.0F),
                		ViewGroup.LayoutParams.WRAP_CONTENT, false);
            }

            standardLevel.setOnClickListener( //标准地图
            		new MapTypeStandardClick(this, standardLevel, satelliteLevel));
            satelliteLevel.setOnClickListener( //卫星地图
            		new MapTypeSatelliteClick(this, standardLevel, satelliteLevel));

            if (mapLevelPopup != null) {
                mapLevelPopup.showAsDropDown(clickView);
            }
        }
    }

    // Marks a row as chosen with blue text and a check icon on the right. The explicit setBounds
    // is needed because setCompoundDrawables does not size the drawable itself.
    private void markSelected(TextView levelView) {
        levelView.setTextColor(getResources().getColor(R.color.blue));

        Drawable drawable = getResources().getDrawable(R.drawable.mode_sel);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		levelView.setCompoundDrawables(null, null, drawable, null);
    }

    // With a null flag it only shows the saved choice. With a value it treats the call as a user
    // pick: it updates both rows, saves the flag to mapPrefs, switches the live map and posts
    // MapTypeTask 100 ms later.
    private void updateMapTypeViews(TextView standardLevel, TextView satelliteLevel
    		, Boolean isSatellite) {
        if (isSatellite == null) {
            if (mapPrefs.getBoolean("map_set", false)) {
                markSelected(satelliteLevel); // 卫星模式
                standardLevel.setCompoundDrawables(null, null, null, null);
                standardLevel.setTextColor(Color.BLACK);
            } else {
                markSelected(standardLevel);
                satelliteLevel.setCompoundDrawables(null, null, null, null);
                satelliteLevel.setTextColor(Color.BLACK);
            }
        } else {
            if (isSatellite) {
            	markSelected(satelliteLevel);
                standardLevel.setCompoundDrawables(null, null, null, null);
                standardLevel.setTextColor(Color.BLACK);
            } else {
                markSelected(standardLevel);
                satelliteLevel.setCompoundDrawables(null, null, null, null);
                satelliteLevel.setTextColor(Color.BLACK);
            }
            mapPrefs.save("map_set", isSatellite);
            applyMapType(baiduMap, isSatellite);
            postDelayed(new MapTypeTask(this), 100L);
        }
    }

    // A null flag falls back to the saved preference. initViews uses this to apply the stored map
    // type at startup. A null map is ignored.
    private void applyMapType(BaiduMap bmap, Boolean isSatellite) {
        if (isSatellite == null) {
            isSatellite = mapPrefs.getBoolean("map_set", false);
        }

        if (bmap != null) {
            if (isSatellite) {
            	bmap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            } else {
            	bmap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }
        }
    }

    // All delayed UI work goes through one Handler. It is recreated if it was ever null, so posts
    // cannot fail on a missing handler.
    private void postDelayed(Runnable runnable, long delay) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(runnable, delay);
    }

    // Shows the no-signal dialog at most once until the flag is reset. Any stale fragment with the
    // same tag is removed first. Unlike the countdown, this transaction is committed even when
    // stateSaved is set.
    private void showNoGpsDialog() {
        if (!noGpsDialogShown) {
            noGpsDialogShown = true;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("NoGPSSignalDialog");
            if (prev != null) {
                ft.remove(prev);
            }

            noGpsDialog = NoGpsSignalDialog
                    .newInstance(new NoGpsCallback(this));
            try {
                ft.add(noGpsDialog, "NoGPSSignalDialog");
                ft.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Listens through LocalBroadcastManager for in-app data and state actions from the Bluetooth
    // service. The flag makes repeated calls from onResume and refreshState register the receiver
    // only once.
    final void registerDataReceiver() {
        if (!receiverRegistered) {
            IntentFilter gattFilter = new IntentFilter();
            gattFilter.addAction( "com.obrinor.gps.ACTION_DATA_AVAILABLE" );
            gattFilter.addAction( "com.obrinor.gps.ACTION_STATE_CHANGED" );
            LocalBroadcastManager.getInstance( this ).registerReceiver(
            		dataReceiver, gattFilter);
            receiverRegistered = true;
        }
    }

    // The flag is cleared before unregistering, and failures are only logged. This keeps the pair
    // balanced even when the receiver was never registered.
    private void unregisterDataReceiver() {
        receiverRegistered = false;
        if( dataReceiver != null ) {
            try {
            	LocalBroadcastManager.getInstance( this ).unregisterReceiver(dataReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Tears down heart-rate tracking: it stops listening, stops the Bluetooth service, hides the
    // rate and zeroes AppState.heartRate. Each slot that shows heart rate is refreshed so it reads
    // 0 instead of the last value.
    private void stopHeartRate() {
        unregisterDataReceiver();
        stopService( new Intent( this , BluetoothLeService.class ) );
        heartRateText.setVisibility(View.GONE);
        AppState.heartRate = 0;
        if( leftOneMode == 10 ) {
        	updateInfoValue( leftOneMode , leftOneValue );
        }
        if( leftTwoMode == 10 ) {
        	updateInfoValue( leftTwoMode , leftTwoValue );
        }
        if( rightOneMode == 10 ) {
        	updateInfoValue( rightOneMode , rightOneValue );
        }
    }

    // Fills the drawer's totals for the stored user name. Index 0 of the query result is used as
    // the count and index 1 as the distance. The totals are written to appPrefs and the drawer
    // only when the user is logged in.
    final void updateMenuTotals() {
        String uname = appPrefs.getString("uName", "");
        if (!uname.equals("")) {

            double[] d = RecordQuery.queryDayTotals(
            		getApplicationContext(), -1, uname, 0L);
            double count = d[0];
            double dist = d[1];

            if (LoginUtils.isLogin(this)) {
                // The cast binds before the division, so this is integer kilometres rounded down;
                // for example, 12345.6 becomes 12345 and then 12.
                String jl = String.valueOf((int) dist / 1000);
                String ss = String.valueOf((int) count);
                appPrefs.put(AppConstants.distanceKey, jl);
                appPrefs.put(AppConstants.countKey, ss);
                appPrefs.commit();

                TextView leftmenu_distance = (TextView) slidingMenu
                        .findViewById(R.id.tv_leftmenu_distance);
                ((TextView) slidingMenu.findViewById(R.id.tv_leftmenu_count))
                        .setText(ss + "次");
                leftmenu_distance.setText(jl + "公里");
            }
        }
    }

    // Refreshes only the step-based modes (8 and 9) in the three data slots. The -1 timer
    // broadcast calls it every tick, because cadence depends on the elapsed time.
    private void updateStepInfo() {
        updateStepValue(leftOneMode, leftOneValue);
        updateStepValue(leftTwoMode, leftTwoValue);
        updateStepValue(rightOneMode, rightOneValue);
    }

    // Besides swapping the buttons, this sets AppState.running when it was false and logs an
    // analytics event. startSport and restoreSportState rely on it to mark the session as running.
    private void showPauseButton() {
        resumeSportButton.setVisibility(View.GONE);
        pauseSportButton.setVisibility(View.VISIBLE);

        if (!AppState.running) {
            AppState.running = true;
            MobclickAgent.onEvent(this, "sport_pause_start_false");
        }
    }

    // Ends the session. It releases the screen lock if it was taken, clears running before the
    // service stops, ends heart-rate tracking and returns the screen to its idle layout.
    private void stopSport() {
    	if( isScreenAlwaysOn() ) {
        	releaseWakeLock();
        }
        AppState.running = false;
        stopHeartRate();
        ObrinorService.stop(getApplicationContext());
        resetSportViews();
    }

    // Returns every view to the idle state. It shows the start button, zeroes the timer and heart
    // rate, re-reads the slot modes and unlocks the drawer. It then resets the map to a single
    // marker at the last saved location and restarts the message poll.
    private void resetSportViews() {
        startSportButton.setVisibility(View.VISIBLE);
        sportStatusLayout.setVisibility(View.GONE);

        sportTimeText = "00:00:00";
        heartRateText.setText("00");
        sportTimeView.setText(R.string.txt_format_time);
        initSelectViews(false);
        unlockMenu();

        // The overlay is cleared and re-centred on the stored last location, so the finished route
        // disappears and the idle position marker is shown.
        if (routeOverlay != null) {
            routeOverlay.clear();
            MapLatLong lastLocation = SportManager.getInstance().loadLastLocation();
            routeOverlay.setCenter(lastLocation);
            routeOverlay.drawEnd(lastLocation, true, true);
        }
        
        lastPointCount = 0;
        scheduleSportTask();
        postDelayed(new ResetTask(this), 100L);
        resetMapStats();

        loadInfoModes();
    }

    private void resetMapStats() {
        mapTimeText.setText(R.string.txt_format_time);
        mapDistanceText.setText(R.string.txt_float_2);
        mapCalorieText.setText(R.string.txt_int_1);
    }

    // lockMenu and unlockMenu are used as a pair: touch mode 0 with a non-clickable title while a
    // session runs, and touch mode 1 with the title restored afterwards.
    private void lockMenu() {
        slidingMenu.setTouchMode(0);
        titleLeftText.setClickable(false);

        sportTitleLayout.setVisibility(View.GONE);
        titleLeftText.setBackgroundResource(R.color.transparent);
    }

    private void unlockMenu() {
        slidingMenu.setTouchMode(1);
        titleLeftText.setClickable( true );

        sportTitleLayout.setVisibility(View.VISIBLE);
        titleLeftText.setBackgroundResource( R.color.titlemsg );
    }

    // Picks the GPS label from the cached fix. GPS off shows the unopen state. A usable fix
    // (locType 16, positive accuracy, signal neither lost nor paused) is graded by accuracy: 150
    // is bad, 75 is good and 30 is best. Anything else shows searching. With no cached fix the
    // label is left alone.
    private void updateGpsStatus() {
        MapLatLong location = SportManager.getInstance().lastLocation;
        if (location != null) {
            if (!SportManager.getInstance().isGpsEnabled()) {
                showGpsUnopen();
            } else if (!AppState.gpsSignalLost && !AppState.gpsPaused
                    && location.locType == 16
                    && !(location.accuracy <= 0.0F)) {
                if (location.accuracy > 100.0F) {
                    showGpsBad();
                } else if (location.accuracy > 60.0F) {
                    showGpsGood();
                } else {
                    showGpsBest();
                }
            } else {
                showGpsSearching();
            }
        }
    }

    private void showGpsUnopen() {
        gpsStatusText.setText(gpsUnopenText);
        gpsStatusText.setTextColor(gpsUnopenColor);
    }

    private void showGpsSearching() {
        gpsStatusText.setText(gpsSearchingText);
        gpsStatusText.setTextColor(gpsSearchingColor);
    }

    private void showGpsBad() {
        gpsStatusText.setText(gpsBadText);
        gpsStatusText.setTextColor(gpsBadColor);
    }

    private void showGpsGood() {
        gpsStatusText.setText(gpsGoodText);
        gpsStatusText.setTextColor(gpsGoodColor);
    }

    private void showGpsBest() {
        gpsStatusText.setText(gpsBestText);
        gpsStatusText.setTextColor(gpsBestColor);
    }

    // Clears the highlight on both pickers at once. clearItemSelection clears only one of them.
    // Data items 11 and 12 are not touched here.
    final void clearSelections() {
        dataTypeItem1.setSelected(false);
        dataTypeItem2.setSelected(false);
        dataTypeItem3.setSelected(false);
        dataTypeItem4.setSelected(false);
        dataTypeItem5.setSelected(false);
        dataTypeItem6.setSelected(false);
        dataTypeItem7.setSelected(false);
        dataTypeItem8.setSelected(false);
        dataTypeItem9.setSelected(false);
        dataTypeItem10.setSelected(false);

        sportTypeItem1.setSelected(false);
        sportTypeItem2.setSelected(false);
        sportTypeItem3.setSelected(false);
        sportTypeItem4.setSelected(false);
        sportTypeItem5.setSelected(false);
        sportTypeItem6.setSelected(false);
        sportTypeItem7.setSelected(false);
        sportTypeItem8.setSelected(false);
        sportTypeItem9.setSelected(false);
        sportTypeItem10.setSelected(false);
        sportTypeItem11.setSelected(false);
        sportTypeItem12.setSelected(false);
        sportTypeItem13.setSelected(false);
    }

    // Undoes dimOtherInfos by returning the timer, all three slots and the sport-type slot to full
    // colour. It also clears selecting, so the slots react to taps again.
    @SuppressLint("NewApi")
	final void restoreInfoColors() {
    	setStatsColors(false);
    	
        leftOneValue.setTextColor(getResources().getColor(R.color.blue));
        leftOneUnit.setTextColor(getResources()
        		.getColor(R.color.black_white));

        leftTwoValue
                .setTextColor(getResources().getColor(R.color.blue));
        leftTwoUnit.setTextColor(getResources()
        		.getColor(R.color.black_white));

        rightOneValue.setTextColor(getResources()
        		.getColor(R.color.blue));
        rightOneUnit.setTextColor(getResources()
        		.getColor(R.color.black_white));

        // View.setAlpha exists only from Honeycomb on, so older devices keep the icon at full
        // opacity.
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            sportTypeIcon.setAlpha(1.0F);
        }

        sportTypeText.setTextColor(getResources().getColor(
        		R.color.black_white));

        selecting = false;
    }

    // Shown instead of starting when the developer option to always finish activities is on. The
    // two listeners handle opening the settings or cancelling.
    private void showAlwaysFinishDialog() {
        DialogUtils.showDialog(this,
                null,
                getString(R.string.setting_always_finish_activities),
                getString(R.string.setting_to_close),
                getString(R.string.cancel),
                new ConfirmYesListener(this),
                new ConfirmNoListener(this) );
    }

    // Shown when the sport-type slot is tapped during a session, because the type is fixed once
    // the service has started.
    @TargetApi(11)
	private void showCannotChangeDialog() {
        DialogUtils.showDialog(this, null, "运动过程中不能选择运动类型", getString(R.string.ok),
                null, new CannotChangeListener(this), null);
    }

    // Offers to clear stats left from an unfinished session. The dialog is built once and reused,
    // and it cannot be dismissed with back, so only its clear button leaves it. The start button
    // is hidden meanwhile so no new session can start on top of the old data.
    @TargetApi(11)
	private void showRecoverDialog() {
        if (recoverDialog == null) {
            recoverDialog = new Dialog(SportActivity.this,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                            ? android.R.style.Theme_Holo_Dialog
                            : android.R.style.Theme_Dialog);
            recoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            recoverDialog.setCancelable(false);
            View v = getLayoutInflater().inflate(
                    R.layout.dialog_recover_sport, null);
            recoverDialog.setContentView(v);
            TextView clear = (TextView) v.findViewById(R.id.clear);
            clear.setOnClickListener(new ClearClickListener(SportActivity.this));
            recoverDialog.show();
        } else {
            if (!recoverDialog.isShowing()) {
                recoverDialog.show();
            }
        }

        startSportButton.setVisibility(View.GONE);
        sportStatusLayout.setVisibility(View.VISIBLE);
    }

    // Asks the server for new-message counts with the stored auth code. NewMsgListener handles the
    // reply. The progress indicator is dismissed right after the request is issued, and any
    // exception is only logged.
    private void requestNewMessages() {
        try {
            NewMsgModel personModel = new NewMsgModel();
            ApiRequest request = new ApiRequest(this, personModel,
                    new NewMsgListener(this, personModel), false);
            Bundle bundle = new Bundle();
            String authCode = appPrefs.getString("authCode", "");
            ApiClient.getInstance().request(
					"https://app.example/commInterface/v1/user/newmsg", 
					bundle, request, "", true, authCode);
            dismissProgress();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMap() {
        initMapListeners();
        setupMap();
    }

    // Configures the map once the view exists. It hides the zoom buttons, disables rotation and
    // tilt, creates the route overlay and attaches the load and click callbacks. initMapListeners
    // must run first, or null callbacks are attached.
    private void setupMap() {
        if (mapView != null) {
            // 隐藏地图上默认的缩放控件
        	mapView.showZoomControls(false);
        	
        	if( baiduMap == null ) {
        		baiduMap = mapView.getMap();
        	}
        	
        	// 取消地图旋转和俯视
        	baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        	baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        	
            routeOverlay = new RouteOverlay(this, mapView, null);
            
            baiduMap.setOnMapLoadedCallback(mapLoadedCallback);
            baiduMap.setOnMapClickListener(mapClickListener);
        }
    }

    private void initMapListeners() {
        mapLoadedCallback = new MapLoadedCallback(this);
        mapClickListener = new MapClickCallback(this);
    }

    // Creates the periodic message task once and adds it to TaskManager. If the same task is
    // already registered, it runs the handler at once instead of adding it twice. onPause removes
    // the task and nulls the field, so the next call builds a fresh one.
    private void scheduleSportTask() {
        if (scheduledTask == null) {
            scheduledTask = new SportScheduledTask(this, 1L,
            		180L, TimeUnit.SECONDS);
        }

        if (!TaskManager.getInstance().hasTask(scheduledTask)) {
            TaskManager.getInstance().addTask(scheduledTask);
        } else {
            onScheduledTask();
        }
    }

    // Run by the scheduled task. During a session it cancels itself and drops the reference;
    // otherwise it polls for new messages.
    final void onScheduledTask() {
        if (AppState.running) {
            TaskManager.getInstance().removeTask(scheduledTask);
            scheduledTask = null;
        } else {
            requestNewMessages();
        }
    }

    // Redraws the position markers from the route or, if there is no route yet, from the cached
    // last fix. The "current position" marker is added only while idle. This needs lastLocation to
    // be non-null when the route is empty.
    private void drawLastLocation() {
        if (mapReady) {
            if ( SportManager.getInstance().routePoints.size() > 0) {
            	routeOverlay.drawStart(SportManager.getInstance().routePoints
                        .get(0), false, true);
            	routeOverlay.drawEnd(SportManager.getInstance().routePoints
                        .get(SportManager.getInstance().routePoints.size() - 1), 
                        false, true);
            } else {
            	MapLatLong lll = new MapLatLong(SportManager.getInstance().lastLocation.lat,
                        SportManager.getInstance().lastLocation.lng,
                        SportManager.getInstance().lastLocation.locType);
            	routeOverlay.drawEnd( lll , false , true );

                if (!AppState.running) {
                	routeOverlay.drawCurrent(lll);
                }
            }
        }
    }

    // Same as drawLastLocation but uses SportManager.currentLocation. LocationReceiver code -2
    // triggers it.
    private void drawCurrentLocation() {
        if (mapReady) {
            if (SportManager.getInstance().routePoints.size() > 0) {
            	routeOverlay.drawStart(SportManager.getInstance()
                        .routePoints.get(0), false, true);
            	routeOverlay.drawEnd(SportManager.getInstance().routePoints
                        .get(SportManager.getInstance().routePoints.size() - 1), 
                        false, true);
            } else {
                MapLatLong cll = new MapLatLong(
                		SportManager.getInstance().currentLocation.lat,
                        SportManager.getInstance().currentLocation.lng,
                        SportManager.getInstance().currentLocation.locType);
                routeOverlay.drawEnd( cll, false, true);

                if (!AppState.running) { //没运动
                	routeOverlay.drawCurrent( cll );
                }
            }
        }
    }

    // Fills voice settings that are still "default" the first time they are read. The voice style
    // is set only when the sound switch is on (default true), while the rate and encouragement
    // values are always filled. Everything is committed once, and only if something changed.
    private void initVoiceSettings() {
        // 判断voice
        boolean change = false;
        PrefsStore settings1 = new PrefsStore(this, "sp_voice",
        		Context.MODE_PRIVATE);
        PrefsStore settings2 = new PrefsStore(this, 
        		"sp_sound_switch_type", Context.MODE_PRIVATE);
        String voiceStyle = settings1.getString("voice_style", "default");
        if (voiceStyle.equals("default")) {
            if (settings2.getBoolean("sp_sound_switch_type", true)) {
                voiceStyle = "audiofemale/";
                settings1.put("voice_style", voiceStyle);
                settings1.put("voice_style_description", 
                		this.getString(R.string.voice_style_audiofemale));
                change = true;
            }
        }
        String voiceRate = settings1.getString("voice_rate", "default");
        if (voiceRate.equals("default")) {
            voiceRate = "1k";
            settings1.put("voice_rate", voiceRate);

            settings1.put("voice_rate_description",
                    this.getString(R.string.voice_rate_one_kilometers));
            change = true;
        }
        String voiceInspire = settings1.getString("voice_inspire", "default");
        if (voiceInspire.equals("default")) {
            voiceInspire = "1";
            settings1.put("voice_inspire", voiceInspire);
            change = true;
        }
        if (change) {
            settings1.commit();
        }
    }

    // Stores the type passed to ObrinorService.start, mapping the 100 sentinel to 0, and shows its
    // icon and name. Values 0 to 12 have visuals; any other value changes sportType but leaves the
    // icon and text as they were.
    private void setSportType(int sportMode) {
    	if( sportMode == 100 ) {
    		sportType = 0; //默认为跑步
    	} else {
    		sportType = sportMode;
    	}

        switch (sportMode) {
            case 0:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon0);
                sportTypeText.setText("跑步");
                break;
            case 1:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon1);
                sportTypeText.setText("骑行");
                break;
            case 2:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon2);
                sportTypeText.setText("步行");
                break;
            case 3:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon3);
                sportTypeText.setText("轮滑");
                break;
            case 4:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon4);
                sportTypeText.setText("长板");
                break;
            case 5:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon5);
                sportTypeText.setText("徒步");
                break;
            case 6:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon6);
                sportTypeText.setText("骑马");
                break;
            case 7:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon7);
                sportTypeText.setText("双板滑雪");
                break;
            case 8:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon8);
                sportTypeText.setText("单板滑雪");
                break;
            case 9:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon9);
                sportTypeText.setText("帆板");
                break;
            case 10:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon10);
                sportTypeText.setText("游泳");
                break;
            case 11:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon11);
                sportTypeText.setText("划船");
                break;
            case 12:
                sportTypeIcon
                        .setBackgroundResource(R.drawable.sporticon12);
                sportTypeText.setText("皮划艇");
                break;
            default:
                break;
        }
    }

    // Fills the step modes from SportManager stats. Steps are shown raw. Cadence passes steps
    // times 60 and the sport time in milliseconds to CalcUtils.calcCadence and truncates the
    // result. It shows "0" until some time has passed, which avoids a zero divisor.
    private void updateStepValue(int infoType, TextView valueView) {
        if (SportManager.getInstance().sportStats != null) {
            switch (infoType) {
                case 8: // 步数
                	valueView.setText(String.valueOf(SportManager.getInstance()
                			.sportStats.getStepcount()));
                	break;
                case 9: { // 步频
                    String result = String.valueOf(0);
                    long runningTime = SportManager.getInstance().sportStats
                    		.getSportTime(); // time用毫秒作为单位
                    valueView.setText(runningTime > 0L
                            ? String.valueOf((int) CalcUtils.calcCadence(
                            		SportManager.getInstance().sportStats
                            		.getStepcount() * 60.0F, runningTime))
                            : result);
                    break;
                }
                default:
                    break;
            }
        }
    }

    // Highlights the picker item for a sport type. Types 0 to 12 map to items 1 to 13, and the
    // sentinel 100 highlights nothing.
    private void selectSportItem(int itemIndex) {
        switch (itemIndex) { //0-12
            case 0:
                sportTypeItem1.setSelected(true);
                break;
            case 1:
                sportTypeItem2.setSelected(true);
                break;
            case 2:
                sportTypeItem3.setSelected(true);
                break;
            case 3:
                sportTypeItem4.setSelected(true);
                break;
            case 4:
                sportTypeItem5.setSelected(true);
                break;
            case 5:
                sportTypeItem6.setSelected(true);
                break;
            case 6:
                sportTypeItem7.setSelected(true);
                break;
            case 7:
                sportTypeItem8.setSelected(true);
                break;
            case 8:
                sportTypeItem9.setSelected(true);
                break;
            case 9:
                sportTypeItem10.setSelected(true);
                break;
            case 10:
                sportTypeItem11.setSelected(true);
                break;
            case 11:
                sportTypeItem12.setSelected(true);
                break;
            case 12:
                sportTypeItem13.setSelected(true);
                break;
            default:
                break;
        }
    }

    // Highlights the picker item for a data mode. Modes 1 to 10 map to the item with the same
    // number, and the sentinel 100 or any other value highlights nothing.
    private void selectDataItem(int itemIndex) {
        switch (itemIndex) { //1-10
            case 1:
                dataTypeItem1.setSelected(true);
                break;
            case 2:
                dataTypeItem2.setSelected(true);
                break;
            case 3:
                dataTypeItem3.setSelected(true);
                break;
            case 4:
                dataTypeItem4.setSelected(true);
                break;
            case 5:
                dataTypeItem5.setSelected(true);
                break;
            case 6:
                dataTypeItem6.setSelected(true);
                break;
            case 7:
                dataTypeItem7.setSelected(true);
                break;
            case 8:
                dataTypeItem8.setSelected(true);
                break;
            case 9:
                dataTypeItem9.setSelected(true);
                break;
            case 10:
                dataTypeItem10.setSelected(true);
                break;
            default:
                break;
        }
    }

    // Dims every slot except the one being edited. Integer.valueOf makes this call remove(Object)
    // rather than remove(index): for slot 3 the list [1,2,3,4] becomes [1,2,4], not [1,2,3]. It
    // works only because getInfoPositions returns a fresh list each time.
    private void dimOtherInfos(int selectType) {
        List<Integer> list = getInfoPositions();
        list.remove(Integer.valueOf(selectType));
        applyInfoColors(list);
    }

    // With true it looks up all picker views once; with false it only reloads the slot modes.
    // Because the item fields are assigned here, bindListeners and clearSelections need initViews
    // to have run first.
    private void initSelectViews(boolean isFirstGet) {
        if (isFirstGet) {
            // 初始化控件
            selectTypeLayout = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_selecte_type);
            selectCompleteLayout = (RelativeLayout) slidingMenu
                    .findViewById(R.id.selected_complish);
            dataTypeWidthLayout = (LinearLayout) slidingMenu
                    .findViewById(R.id.data_type_width);
            dataTypeScroll = (HorizontalScrollView) slidingMenu
                    .findViewById(R.id.show_data_type);
            dataTypeItem1 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type1);
            dataTypeItem2 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type2);
            dataTypeItem3 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type3);
            dataTypeItem4 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type4);
            dataTypeItem5 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type5);
            dataTypeItem6 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type6);
            dataTypeItem7 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type7);
            dataTypeItem8 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type8);
            dataTypeItem9 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type9);
            dataTypeItem10 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type10);
            dataTypeItem11 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type11);
            dataTypeItem12 = (RelativeLayout) slidingMenu
                    .findViewById(R.id.show_data_type12);

            // Without a step sensor the picker strip is narrowed to 360dp and the step-related
            // items are hidden. bindListeners also leaves items 8 and 9 without a click listener
            // in that case, so they cannot be chosen.
            if (!hasStepSensor) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dataTypeWidthLayout
                        .getLayoutParams();
                params.width = DensityUtil.dpToPx(this, 360.0F);
                dataTypeWidthLayout.setLayoutParams(params);
                dataTypeItem8.findViewById(R.id.tv_show_data_type8).setVisibility(View.GONE);
                dataTypeItem9.setVisibility(View.GONE);
                dataTypeItem11.setVisibility(View.GONE);
                dataTypeItem12.setVisibility(View.GONE);
            } else {
            	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dataTypeWidthLayout
            			.getLayoutParams();
            	params.width = DensityUtil.dpToPx( this , 480.0F );
            	dataTypeWidthLayout.setLayoutParams( params );
            	dataTypeItem8.findViewById(R.id.tv_show_data_type8).setVisibility(View.VISIBLE);
                dataTypeItem9.findViewById(R.id.tv_show_data_type9).setVisibility(View.VISIBLE);
            }

            sportTypeScroll = (HorizontalScrollView) slidingMenu
                    .findViewById(R.id.show_sport_type);
            sportTypeItem1 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type1);
            sportTypeItem2 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type2);
            sportTypeItem3 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type3);
            sportTypeItem4 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type4);
            sportTypeItem5 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type5);
            sportTypeItem6 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type6);
            sportTypeItem7 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type7);
            sportTypeItem8 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type8);
            sportTypeItem9 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type9);
            sportTypeItem10 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type10);
            sportTypeItem11 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type11);
            sportTypeItem12 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type12);
            sportTypeItem13 = (LinearLayout) slidingMenu
                    .findViewById(R.id.show_sport_type13);
        }
        loadInfoModes();
    }

    // Clears only the picker about to be shown (true for data, false for sport) before
    // selectDataItem or selectSportItem highlights the current choice.
    private void clearItemSelection(boolean typeIsData) {
        if (typeIsData) {
            dataTypeItem1.setSelected(false);
            dataTypeItem2.setSelected(false);
            dataTypeItem3.setSelected(false);
            dataTypeItem4.setSelected(false);
            dataTypeItem5.setSelected(false);
            dataTypeItem6.setSelected(false);
            dataTypeItem7.setSelected(false);
            dataTypeItem8.setSelected(false);
            dataTypeItem9.setSelected(false);
            dataTypeItem10.setSelected(false);
        } else {
            sportTypeItem1.setSelected(false);
            sportTypeItem2.setSelected(false);
            sportTypeItem3.setSelected(false);
            sportTypeItem4.setSelected(false);
            sportTypeItem5.setSelected(false);
            sportTypeItem6.setSelected(false);
            sportTypeItem7.setSelected(false);
            sportTypeItem8.setSelected(false);
            sportTypeItem9.setSelected(false);
            sportTypeItem10.setSelected(false);
            sportTypeItem11.setSelected(false);
            sportTypeItem12.setSelected(false);
            sportTypeItem13.setSelected(false);
        }
    }

    public static SportActivity getInstance() {
        return instance;
    }

    // Uses a global receiver for the badge action, unlike the local Bluetooth receiver. It is
    // registered in onCreate and undone in releaseResources; each broadcast re-triggers the
    // message poll.
    private void registerBadgeReceiver() {
        if (badgeReceiver == null) {
            badgeReceiver = new BadgeReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obrinor.receiver.badge");
        registerReceiver(badgeReceiver, intentFilter);
    }

    private void unregisterBadgeReceiver() {
        if (badgeReceiver != null) {
            unregisterReceiver(badgeReceiver);
            badgeReceiver = null;
        }
    }

    // Caches the PowerManager that startSport uses to recreate the lock after releaseWakeLock has
    // nulled it.
    private void initWakeLock() {
    	powerManager = ( ( PowerManager ) getSystemService( Context.POWER_SERVICE ) );
        if( wakeLock == null ) {
        	wakeLock = powerManager.newWakeLock( 
        			PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName() );
        }
    }

    private void openBoundApp() {
        Intent intent = new Intent(this, BoundAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void openNearPeople() {
        Intent intent = new Intent(getApplicationContext(),
        		NearPersionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 跳转圈子
     */
    private void openCircle() {
        // Same id parsing as the pageType 1 and 2 branches: empty gives 0, and non-numeric shows a
        // toast and aborts.
        int id = 0;
        if (!TextUtils.isEmpty(pushId)) {
            try {
                id = Integer.parseInt(pushId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.getInstance().show("加载圈子失败");
                return;
            }
        }

        Intent intent = new Intent(MyApplication.getInstance(), 
        		CircleTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("circledetail_id", id);
        startActivity(intent);
    }

    /**
     * 跳转个人详情页
     */
    private void openFriendHome() {
        // The user name is passed as-is; only an empty pushId is rejected.
        if (!TextUtils.isEmpty(pushId)) {
            Intent intent = new Intent(
            		MyApplication.getInstance(), FriendHomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("uNameBynotify", pushId);
            startActivity(intent);
        } else {
            ToastUtil.getInstance().show("用户不存在");
        }

    }

    // Opens a record by its server id. It uses the local copy when the database has one; otherwise
    // it sends a stub with only the server id and a local id of -1. Comparing the record's owner
    // with the stored user name sets the other-user flag, and ids of 0 or less are rejected.
    private void openRecordDetail() {
        int recordId = 0;
        if (!TextUtils.isEmpty(pushId)) {
            try {
                recordId = Integer.parseInt(pushId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.getInstance().show("加载记录失败");
                return;
            }
        }
        if (recordId > 0) {
            String user = appPrefs.getString("uName", AppConstants.defaultUserName);
            Intent intent = new Intent(this, RecordDetailTabActivity.class);
            RecordDetailModel model = RecordQuery.queryRecord(this, recordId, false);
            if (model == null) {
                model = new RecordDetailModel();
                model.setServiceid(recordId);
                model.setId(-1L);
            }

            if (user.equalsIgnoreCase(model.getUserid())) {
                intent.putExtra(AppConstants.isOtherUserKey, false);
            } else {
                intent.putExtra(AppConstants.isOtherUserKey, true);
            }
            intent.putExtra(AppConstants.recordModelKey, model);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            ToastUtil.getInstance().show("运动记录不存在");
        }
    }

    // Maps the notification type case-insensitively to a destination. Friend, join and invite
    // requests open tab 3, comment types open tab 0 and messages open tab 2. Approvals open the
    // friend's page or the circle. Unknown types do nothing.
    private void handleNotifyType() {
        if (notifyType.equalsIgnoreCase("applyfriend")) {
            openInfoTab(3);
        } else if (notifyType.equalsIgnoreCase("passapplyfriend")) {
            if (!TextUtils.isEmpty(notifyUserName)) {
                Intent intent = new Intent(
                		MyApplication.getInstance(), 
                		FriendHomePageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("uNameBynotify", notifyUserName);
                startActivity(intent);
            }
        } else if (notifyType.equalsIgnoreCase("applyjoin")) {
            openInfoTab(3);
        } else if (notifyType.equalsIgnoreCase("passapplygroup")) {
            Intent intent = new Intent(
            		MyApplication.getInstance(), CircleTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("circledetail_id", notifyGroupId);
            startActivity(intent);
        } else if (notifyType.equalsIgnoreCase("inviteuser")) {
            openInfoTab(3);
        } else if (notifyType.equalsIgnoreCase("comgps")) {
            openInfoTab(0);
        } else if (notifyType.equalsIgnoreCase("comgpshf")) {
            openInfoTab(0);
        } else if (notifyType.equalsIgnoreCase("message")) {
            openInfoTab(2);
        }
    }

    /**
     * 未登录时跳转登录页
     * 
     * @return 需要登录时返回true
     */
    private boolean requireLogin() {
        // Request code 5 matches the login branch in onActivityResult. needRedirect is cleared so
        // the login flow returns here instead of redirecting elsewhere.
        if (!LoginUtils.isLogin(this)) {
            LoginState.needRedirect = false;
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("loginfrom_notify", true);

            startActivityForResult(intent, 5);
            return true;
        }

        return false;
    }

    // Pauses and hides the map as soon as the drawer starts to open or is dragged, and resumes it
    // only when the drawer is fully closed. This assumes mapView has been initialised.
    @Override
    public void onSlide(float percentOpen, int direction) {
        if (percentOpen > 0.0F || direction > 0) {
            if (titleDrawable != null) {
            	titleDrawable.setProgress(percentOpen);
            	titleLeftText.invalidate();
            }

            mapView.onPause();
            mapView.setVisibility(View.INVISIBLE);
            startMapButton.setVisibility(View.GONE);
        } else {
            mapView.onResume();
            mapView.setVisibility(View.VISIBLE);
            startMapButton.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		
	}

    // Dims each listed slot position (1 to 4, as in getInfoPositions) with the transparent
    // colours, then dims the timer too. restoreInfoColors reverses both.
    @SuppressLint("NewApi")
    public void applyInfoColors(List<Integer> curModes) {
        for (int i = 0; i < curModes.size(); i++) {
            Integer curMode = curModes.get(i);
            if (curMode.intValue() == 1) {
                leftOneValue.setTextColor(getResources().getColor(
                		R.color.transparent_blue));
                leftOneUnit.setTextColor(getResources().getColor(
                		R.color.transparent_black_white));
            } else if (curMode.intValue() == 2) {
                leftTwoValue.setTextColor(getResources().getColor(
                		R.color.transparent_blue));
                leftTwoUnit.setTextColor(getResources().getColor(
                		R.color.transparent_black_white));
            } else if (curMode.intValue() == 3) {
                rightOneValue.setTextColor(getResources().getColor(
                		R.color.transparent_blue));
                rightOneUnit.setTextColor(getResources().getColor(
                		R.color.transparent_black_white));
            } else if (curMode.intValue() == 4) {
                if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    sportTypeIcon.setAlpha(0.5F);
                }
                sportTypeText.setTextColor(getResources().getColor(
                		R.color.transparent_black_white));
            }
        }

        setStatsColors(true);
    }

    // Wires every tap on the screen to onClick, except picker items, which share
    // itemClickListener. Data items 11 and 12 get no listener, and items 8 and 9 get one only with
    // a step sensor. All fields used here must already be set by initViews.
    @Override
    public void bindListeners() {
        // Title listeners
        titleLeftText.setOnClickListener(this);
        titleInfoIcon.setOnClickListener(this);
        titleRunIcon.setOnClickListener(this);

        // Content listeners
        leftOneLayout.setOnClickListener(this);
        leftTwoLayout.setOnClickListener(this);
        rightOneLayout.setOnClickListener(this);
        sportTypeLayout.setOnClickListener(this);

        // Map
        startMapButton.setOnClickListener(this);
        closeMapButton.setOnClickListener(this);
        levelClickLayout.setOnClickListener(this);
        titleMapLayout.setOnClickListener(this);

        // Selected data
        initItemClickListener();
        dataTypeItem1.setOnClickListener(itemClickListener);
        dataTypeItem2.setOnClickListener(itemClickListener);
        dataTypeItem3.setOnClickListener(itemClickListener);
        dataTypeItem4.setOnClickListener(itemClickListener);
        dataTypeItem5.setOnClickListener(itemClickListener);
        dataTypeItem6.setOnClickListener(itemClickListener);
        dataTypeItem7.setOnClickListener(itemClickListener);
        dataTypeItem10.setOnClickListener(itemClickListener);
        if (hasStepSensor) {
            dataTypeItem8.setOnClickListener(itemClickListener);
            dataTypeItem9.setOnClickListener(itemClickListener);
        }

        // Selected sport type
        sportTypeItem1.setOnClickListener(itemClickListener);
        sportTypeItem2.setOnClickListener(itemClickListener);
        sportTypeItem3.setOnClickListener(itemClickListener);
        sportTypeItem4.setOnClickListener(itemClickListener);
        sportTypeItem5.setOnClickListener(itemClickListener);
        sportTypeItem6.setOnClickListener(itemClickListener);
        sportTypeItem7.setOnClickListener(itemClickListener);
        sportTypeItem8.setOnClickListener(itemClickListener);
        sportTypeItem9.setOnClickListener(itemClickListener);
        sportTypeItem10.setOnClickListener(itemClickListener);
        sportTypeItem11.setOnClickListener(itemClickListener);
        sportTypeItem12.setOnClickListener(itemClickListener);
        sportTypeItem13.setOnClickListener(itemClickListener);

        selectCompleteLayout.setOnClickListener(this);
        startSportButton.setOnClickListener(this);
        stopSportButton.setOnClickListener(this);
        pauseSportButton.setOnClickListener(this);
        resumeSportButton.setOnClickListener(this);

        // lockScreen
        initLockListener();
        lockScreenView.setOnLockListener(lockListener);
    }

    // Looks up every view and prepares preference stores, the picker and the map. The title arrow
    // drawable is sized to the drawer padding so it lines up with the title text.
    // initSelectViews(true) runs before the map setup; it also loads the saved slot modes, which
    // need configPrefs to exist first.
    @Override
    public void initViews() {
    	configPrefs = new PrefsStore( this , "obrinor_confing" , Context.MODE_PRIVATE );
    	mapPrefs = new PrefsStore(this, "map_gps", Context.MODE_PRIVATE);
    	
        sdkVersion = Build.VERSION.SDK_INT;

        // Initialize title controls
        sportTitleLayout = (RelativeLayout) findViewById(R.id.sport_title);
        sportTitleLayout.setVisibility(View.VISIBLE);
        allTitleView = findViewById(R.id.all_title);
        titleLeftText = (TextView) findViewById(R.id.title_leftrl);
        titleLeftText.setText(R.string.app_name);
        titleDrawable = new TitleArrowDrawable(this, this);
        titleDrawable.setBounds(0, 0, (int) (getResources()
        		.getDimension(R.dimen.ldrawer_padding_left)), 0);
        titleLeftText.setCompoundDrawables(titleDrawable, null, null, null);
        titleBadgeText = (TextView) findViewById(R.id.title_information_number);
        titleInfoIcon = (ImageView) findViewById(R.id.title_information_iv);
        titleRunIcon = (ImageView) findViewById(R.id.title_run_iv);
        titleRunBadge = ( ImageView ) findViewById(R.id.title_run_iv_badge);

        titleMapLayout = (RelativeLayout) findViewById(R.id.title_left_map);
        titleMapLayout.setVisibility(View.GONE);

        levelMapLayout = (RelativeLayout) findViewById(R.id.level_map);
        levelMapLayout.setVisibility(View.GONE);

        levelClickLayout = (RelativeLayout) findViewById(R.id.level_click);

        // Initialize content controls
        sportAllView = (LinearLayout) slidingMenu
                .findViewById(R.id.sport_all_view);
        sportTimeLayer = (RelativeLayout) findViewById(R.id.sport_time_layer);
        sportTimeView = (AutoResizeTextView) slidingMenu
                .findViewById(R.id.sport_used_time);
        hourTagText = (TextView) slidingMenu
                .findViewById(R.id.sport_used_hour_tag);
        minTagText = (TextView) slidingMenu
                .findViewById(R.id.sport_used_min_tag);
        secTagText = (TextView) slidingMenu
                .findViewById(R.id.sport_used_sec_tag);

        heartRateText = ( TextView ) slidingMenu.findViewById(R.id.sport_heart_rate);
        leftOneLayout = (RelativeLayout) slidingMenu
                .findViewById(R.id.sport_infor_leftone);
        leftOneValue = (TextView) slidingMenu.findViewById(R.id.tv_leftone);
        leftOneUnit = (TextView) slidingMenu
                .findViewById(R.id.tv_leftone_unit);

        rightOneLayout = (RelativeLayout) slidingMenu
                .findViewById(R.id.sport_infor_rightone);
        rightOneValue = (TextView) slidingMenu.findViewById(R.id.tv_rightone);
        rightOneUnit = (TextView) slidingMenu
                .findViewById(R.id.tv_rightone_unit);

        leftTwoLayout = (RelativeLayout) slidingMenu
                .findViewById(R.id.sport_infor_lefttwo);
        leftTwoUnit = (TextView) slidingMenu
                .findViewById(R.id.tv_lefttwo_unit);
        leftTwoValue = (TextView) slidingMenu.findViewById(R.id.tv_lefttwo);

        infoOneLayout = (LinearLayout) slidingMenu
                .findViewById(R.id.sport_info_one);
        infoTwoLayout = (LinearLayout) slidingMenu
                .findViewById(R.id.sport_info_two);
        sportTypeLayout = (RelativeLayout) slidingMenu
                .findViewById(R.id.sport_type);
        sportTypeIcon = (ImageView) slidingMenu
                .findViewById(R.id.iv_sport_type);
        sportTypeText = (TextView) slidingMenu
                .findViewById(R.id.tv_sport_type);
        gpsStatusText = (TextView) slidingMenu.findViewById(R.id.gps_single);

        startSportButton = (Button) slidingMenu.findViewById(R.id.bt_start_sport);
        sportStatusLayout = (LinearLayout) slidingMenu.findViewById(R.id.ll_sport_status);
        stopSportButton = (Button) slidingMenu.findViewById(R.id.bt_stop_sport);
        pauseSportButton = (Button) slidingMenu.findViewById(R.id.bt_pause_sport);
        resumeSportButton = (Button) slidingMenu.findViewById(R.id.bt_resume_sport);

        bmapLayout = (RelativeLayout) slidingMenu.findViewById(R.id.show_bmap);
        selectTitleText = (TextView) slidingMenu
                .findViewById(R.id.seleceted_content_title);

        heartRateText.setText("00");
        heartRateText.setVisibility(View.GONE);
        initSelectViews(true);
        // Initialize texts
        sportTimeText = "00:00:00";

        // Initialize map
        mapView = (MapView) slidingMenu.findViewById(R.id.zoommap);
        baiduMap = mapView.getMap();
        // Applies the saved standard or satellite choice before the overlay is created, so the
        // first frame already shows the chosen map type.
        applyMapType(baiduMap, null);
        
        startMapButton = (ImageView) slidingMenu.findViewById(R.id.start_map);
        sportMapLayout = (FrameLayout) slidingMenu
                .findViewById(R.id.sport_all_map);
        closeMapButton = (ImageView) slidingMenu.findViewById(R.id.close_map);
        mapTimeText = (TextView) slidingMenu.findViewById(R.id.map_sport_time);
        mapDistanceText = (TextView) slidingMenu
                .findViewById(R.id.map_sport_distance);
        mapCalorieText = (TextView) slidingMenu
                .findViewById(R.id.map_sport_calorie);

        // Initialize other controls
        lockLayout = (FrameLayout) slidingMenu.findViewById(R.id.lock_layout);
        lockContent = (LinearLayout) slidingMenu
                .findViewById(R.id.locak_content);
        lockScreenView = (LockScreenView) slidingMenu.findViewById(R.id.lock);

        divider0 = slidingMenu.findViewById(R.id.view_divider);
        divider1 = slidingMenu.findViewById(R.id.view_divider1);
        divider2 = slidingMenu.findViewById(R.id.view_divider2);
        divider3 = slidingMenu.findViewById(R.id.view_divider3);
        divider4 = slidingMenu.findViewById(R.id.view_divider4);
        divider5 = slidingMenu.findViewById(R.id.view_divider5);
        divider6 = slidingMenu.findViewById(R.id.view_divider6);

        initMap();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_check_auto_stop");
    }

    // offsetType 0 re-enables sliding and shows the arrow at progress 0, while 8 disables sliding
    // and hides the arrow at progress 1. Other values are ignored.
    @Override
    public void onDrawerStateChanged(int newState, int offsetType) {
        switch (offsetType) {
            case 0:
                setSlidingEnabled(true);
                titleDrawable.setProgress(0.0F);
                titleDrawable.setVisible(true);
                break;
            case 8:
                setSlidingEnabled(false);
                titleDrawable.setProgress(1.0F);
                titleDrawable.setVisible(false);
                break;
            default:
                break;
        }
    }

	// Explains which of the two requested permissions was refused, with one message for location,
	// one for storage and a combined one for both. If neither is in the list, the layout's own
	// text stays.
	@Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        final Dialog mDialog = new Dialog(this,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                        ? android.R.style.Theme_Holo_Dialog
                        : android.R.style.Theme_Dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = View.inflate(this, R.layout.dialog_no_permission, null);

        v.findViewById(R.id.ok).setOnClickListener(new NoPermissionOkClick(this, mDialog));
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                && !perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ((TextView) v.findViewById(R.id.dialog_no_permission_message))
                    .setText("示例GPS需要打开定位服务来确定你的位置，请开启定位服务");
        } else if (!perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ((TextView) v.findViewById(R.id.dialog_no_permission_message))
                    .setText("示例GPS需要访问你的设备以保存记录数据，请在设置中允许访问");
        } else if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ((TextView) v.findViewById(R.id.dialog_no_permission_message))
                    .setText("示例GPS需要打开定位服务来确定你的位置，请开启定位服务\n\n示例GPS需要访问你的设备以保存记录数据，请在设置中允许访问");
        }

        mDialog.setContentView(v);

        mDialog.show();
    }

    // Loads the GPS label texts and colours and makes sure a last fix is cached. It fills voice
    // defaults, triggers the update check and feedback sync, and finally routes the intent that
    // launched the activity.
    @Override
    public void initData() {
        Resources rs = getResources();
        gpsUnopenText = rs.getString(R.string.gps_unopen);
        gpsSearchingText = rs.getString(R.string.gps_signal_searching);
        gpsBadText = rs.getString(R.string.gps_signal_bad);
        gpsGoodText = rs.getString(R.string.gps_signal_good);
        gpsBestText = rs.getString(R.string.gps_signal_best);

        gpsUnopenColor = rs.getColor(R.color.red);
        gpsSearchingColor = gpsUnopenColor;
        gpsBadColor = rs.getColor(R.color.yellow);
        gpsGoodColor = rs.getColor(R.color.green);
        gpsBestColor = gpsGoodColor;

        if (SportManager.getInstance().lastLocation == null) {
            SportManager.getInstance().lastLocation = SportManager
            		.getInstance().loadLastLocation();
        }

        initVoiceSettings();

        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.update(this);

        FeedbackAgent agent = new FeedbackAgent(this);
        agent.sync();

        handleIntent(getIntent());
        Logger.d( "width===" + getResources().getDisplayMetrics().widthPixels + "===height==" + getResources().getDisplayMetrics().heightPixels );
    }

    // true dims the timer digits and their hour, minute and second tags; false restores them.
    // applyInfoColors and restoreInfoColors use it so the timer follows the slot dimming.
    public void setStatsColors( boolean transparent ) {
    	if( transparent ) {
    		sportTimeView.setTextColor( getResources().getColor(R.color.transparent_blue) );
        	hourTagText.setTextColor(getResources().getColor(
        			R.color.transparent_black_white));
        	minTagText.setTextColor(getResources().getColor(
        			R.color.transparent_black_white));
        	secTagText.setTextColor(getResources().getColor(
        			R.color.transparent_black_white));
    	} else {
    		sportTimeView.setTextColor( getResources().getColor(R.color.blue) );
        	hourTagText.setTextColor(getResources().getColor(
        			R.color.black_white));
        	minTagText.setTextColor(getResources().getColor(
        			R.color.black_white));
        	secTagText.setTextColor(getResources().getColor(
        			R.color.black_white));
    	}
    }
    
    // In map mode, touches below the measured offset are also sent straight to the map view, and
    // then every touch goes through the normal dispatch. An exception while forwarding is logged
    // and does not block the normal path.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // 地图模式下把标题栏以下的触摸事件交给地图
            if (mapMode && event.getRawY() > statusBarOffset
                    && statusBarOffset != 0.0F) {
                mapView.dispatchTouchEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.dispatchTouchEvent(event);
    }

    public void setNoGpsDialogShown(boolean noGpsDialogShown) {
        this.noGpsDialogShown = noGpsDialogShown;
    }

    // Listens globally for the service's UI-update action and for system-dialog closes, which
    // report the home key. The receiver object is reused across registrations.
    public void registerLocationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("COM.OBRINOR.GPS.EDOOONLOCATION.UPDATE_UI");
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
        }
        registerReceiver(locationReceiver, intentFilter);
    }

    // Unregistering a receiver that is not registered throws, so the failure is only logged. The
    // field is always nulled, so the next register creates a new one.
    public void unregisterLocationReceiver() {
        try {
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        locationReceiver = null;
    }

    // Needs both location and storage permission before the GPS check. If either is missing,
    // PermissionHelper asks for both with request code 100 and reports through the callback
    // methods.
    @PermissionRequest(requestCode = 100)
    public void requestLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(this, perms)) {
            checkGpsAndStart();
        } else {
            PermissionHelper.requestPermissions(this,
                    "允许“GPS定位\"权限确定你的位置\n\n允许”示例GPS“访问和写入你的设备", 100, perms);
        }
    }

    // Returns a new list of all four slot positions on each call, because dimOtherInfos removes an
    // element from it.
    public List<Integer> getInfoPositions() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(Integer.valueOf(1));
        list.add(Integer.valueOf(2));
        list.add(Integer.valueOf(3));
        list.add(Integer.valueOf(4));
        return list;
    }

    void showGpsUnopenDialog() {
        DialogUtils.showDialog(this, null, getString(R.string.gps_unopen_prompt),
                getString(R.string.ok), getString(R.string.cancel),
                new OpenGpsListener(this), new CancelGpsListener(this));
    }

    // Sums all four pending counts, so for example 2 friend requests and 1 invite show "3". The
    // badge is hidden at zero or less.
    public void updateBadge() {
        int newCount = friendRequestCount + groupRequestCount + inviteCount + circleReplyCount;
        if (newCount > 0) {
            titleBadgeText.setVisibility(View.VISIBLE);
            titleBadgeText.setText(String.valueOf(newCount));
        } else {
            titleBadgeText.setVisibility(View.GONE);
        }
    }

    // Handles LocationReceiver codes 0 and 2 by refreshing the GPS label and the position markers,
    // without touching the data slots.
    public void onLocationUpdate() {
        updateGpsStatus();
        drawLastLocation();
    }

	// Code 5 replays the navigation for the pageType stored by handleIntent once login succeeds; a
	// failed login does nothing. Code 2457 only reports the Bluetooth enable result and returns
	// without calling super.
	@Override
    public void onActivityResult(int requestCode, int resultCode, 
    		Intent data) {
        switch (requestCode) {
            case 5: // 登录
                if (resultCode == RESULT_OK) {
                    if (pageType == 3) {
                        handleNotifyType();
                    } else if (pageType == 4) {
                        openRecordDetail();
                    } else if (pageType == 5) {
                        openFriendHome();
                    } else if (pageType == 6) {
                        openCircle();
                    } else if (pageType == 8) {
                        openNearPeople();
                    } else if (pageType == 10) {
                        openBoundApp();
                    }
                }
                break;
            case 2457:
                if (resultCode == RESULT_OK) {
					ToastUtil.getInstance().showRes(R.string.bluetooth_start_successed);
					return;
				}
				ToastUtil.getInstance().showRes(R.string.bluetooth_start_failed);
				return;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Back closes the innermost state first. It cancels an open picker, discarding the staged
    // choice and reloading the saved modes, then it closes the map and then the drawer. Otherwise
    // it shows a quit dialog, which offers going to the background during a session, or killing
    // the process or going to the background when idle.
    @Override
    @TargetApi(11)
    public void onBackPressed() {
    	if (!TextUtils.isEmpty(pendingKey)) { //处理中
    		selectTypeLayout.setVisibility(View.GONE);
    		bmapLayout.setVisibility(View.VISIBLE);
    		restoreInfoColors();
    		pendingKey = null;
    		loadInfoModes();
    	} else if( mapMode ) {
    		onClick( closeMapButton );
		} else if (drawerOpen && slidingMenu.isOpened()) {
			toggleDrawer();
		} else if( AppState.running ) { //运动中
            Dialog delete_dialog = new Dialog(SportActivity.this,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog );
            delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View v2 = getLayoutInflater().inflate(R.layout.dialog_delete, null);
            TextView delete_message = (TextView) v2.findViewById(R.id.delete_message);
            delete_message.setText( getResources().getString(R.string.quit_title) );
            delete_dialog.setContentView(v2);
            TextView okView = (TextView) v2.findViewById(R.id.ok);
            okView.setText( getResources().getString(R.string.quit_background) );
            v2.findViewById(R.id.ok).setOnClickListener(new QuitBackgroundClick(SportActivity.this, delete_dialog));
            v2.findViewById(R.id.cancel).setOnClickListener(new CancelClick(SportActivity.this, delete_dialog));
            if (delete_dialog != null) {
                delete_dialog.show();
            }
		} else { //非运动中
			Dialog delete_dialog = new Dialog(SportActivity.this,
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog );
			delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View v3 = getLayoutInflater().inflate(R.layout.dialog_delete, null);
			TextView delete_message = (TextView) v3.findViewById(R.id.delete_message);
			delete_message.setText( getResources().getString(R.string.quit_title) );
			delete_dialog.setContentView(v3);
			TextView kill = (TextView) v3.findViewById(R.id.ok);
			kill.setText(getResources().getString(R.string.quit_killProcess));
			kill.setOnClickListener(new KillProcessClick(SportActivity.this,delete_dialog));
			TextView background = (TextView) v3.findViewById(R.id.cancel);
			background.setText(getResources().getString(R.string.quit_background));
			background.setOnClickListener(new BackgroundClick(SportActivity.this, delete_dialog));
			if (delete_dialog != null) {
				delete_dialog.show();
			}
		}
    }

    // One handler for every direct tap. Slot taps open the picker for their slot, and the map
    // buttons switch layouts. The session buttons set the pause and stop request flags before
    // talking to the service, and confirm applies and saves the staged mode.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_leftrl: //拉出菜单
            	toggleDrawer();
                break;
            case R.id.sport_infor_leftone: //选择左一数据类型
                // Opening a picker stages the slot's saved mode as pendingMode and highlights it,
                // so confirming without a new pick saves the same value again.
                if (!selecting) {
                    dimOtherInfos(1);
                    showSelectPanel(1, true);
                    pendingKey = leftOneKey;
                    clearItemSelection(true);
                    pendingMode = configPrefs.getInt(leftOneKey, 100);
                    selectDataItem(pendingMode);
                    selectTitleText.setText("选择内容");
                }
                break;
            case R.id.sport_infor_rightone: //选择右一数据类型
                if (!selecting) {
                    dimOtherInfos(3);
                    showSelectPanel(1, true);
                    pendingKey = rightOneKey;
                    clearItemSelection(true);
                    pendingMode = configPrefs.getInt(rightOneKey, 100);
                    selectDataItem(pendingMode);
                    selectTitleText.setText("选择内容");
                }
                break;
            case R.id.sport_infor_lefttwo: //选择左二数据类型
                if (!selecting) {
                    dimOtherInfos(2);
                    showSelectPanel(1, true);
                    pendingKey = leftTwoKey;
                    clearItemSelection(true);
                    pendingMode = configPrefs.getInt(leftTwoKey, 100);
                    selectDataItem(pendingMode);
                    selectTitleText.setText("选择内容");
                }
                break;
            case R.id.sport_type: //选择运动类型
                if (!selecting) {
                    dimOtherInfos(4);
                    // During a session only the warning dialog is shown and pendingKey is not set.
                    // The picker lines below still run.
                    if (AppState.running) { //运动中
                        showCannotChangeDialog();
                    } else { //非运动态
                        showSelectPanel(4, false);
                        pendingKey = rightTwoKey;
                    }
                    clearItemSelection(false);
                    pendingMode = configPrefs.getInt(rightTwoKey, 100);
                    selectSportItem(pendingMode);
                    selectTitleText.setText("选择运动类型");
                }
                break;
            case R.id.start_map: //进入地图模式
                // Map mode hides every non-map panel and shows the map title, level switch and
                // stats overlay. It then measures the touch offset and fills the overlay at once.
                setSlidingEnabled(false);
                sportAllView.setVisibility(View.VISIBLE);
                sportTimeLayer.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                mapView.setFocusable(true); // 地图获得焦点
                titleLeftText.setVisibility(View.GONE);
                hideDividers();
                sportTitleLayout.setVisibility(View.GONE);
                infoOneLayout.setVisibility(View.GONE);
                infoTwoLayout.setVisibility(View.GONE);
                if (AppState.running) {
                    sportStatusLayout.setVisibility(View.GONE);
                } else {
                    startSportButton.setVisibility(View.GONE);
                }
                startMapButton.setVisibility(View.GONE);
                titleMapLayout.setVisibility(View.VISIBLE);
                levelMapLayout.setVisibility(View.VISIBLE);
                sportMapLayout.setVisibility(View.VISIBLE);

                mapMode = true;
                gpsStatusText.setVisibility(View.GONE);

                measureMapOffset();
                updateMapStats();
                
                //地图模式禁用手势
                slidingMenu.setTouchMode(0);
                break;
            case R.id.bt_start_sport: //开始运动
                if (SettingUtils.isAlwaysFinish(this)) {
                    showAlwaysFinishDialog();
                } else {
                	// Starting always passes through the permission check. That check leads to
                	// checkGpsAndStart and then the countdown.
                	requestLocationPermission();
                }
                break;
            case R.id.bt_stop_sport: //停止运动
                stopSport();
                break;
            case R.id.bt_pause_sport: //暂停运动
                // The request flags tell other code whether the change came from the user. Both
                // are cleared on resume, and only the pause flag is set here.
                AppState.stopRequested = false;
                AppState.pauseRequested = true;
                pauseSport();
                break;
            case R.id.bt_resume_sport: //恢复运动
                AppState.stopRequested = false;
                AppState.pauseRequested = false;
                resumeSport();
                break;
            case R.id.selected_complish: //选择完成
                selectTypeLayout.setVisibility(View.GONE);
                bmapLayout.setVisibility(View.VISIBLE);
                restoreInfoColors();
                applyPendingMode();
                // The key is saved even when it is the rightTwoKey, so the sport type persists
                // like the data slots. Resetting pendingKey to "" marks that nothing is pending.
                configPrefs.save(pendingKey, Integer.valueOf(pendingMode));
                pendingKey = "";
                break;
            // Reverses map mode. During a session the pause/stop bar is shown again and the title
            // bar stays hidden. The level popup is dropped so it is rebuilt next time, and drawer
            // gestures come back only when idle.
            case R.id.close_map:
            	setSlidingEnabled(true);
            	
            	sportAllView.setVisibility(View.VISIBLE);
                sportTimeLayer.setVisibility( View.VISIBLE );
                mapView.setVisibility(View.VISIBLE);
                infoOneLayout.setVisibility( View.VISIBLE );
                infoTwoLayout.setVisibility( View.VISIBLE );

                showDividers();
                
                if( AppState.running ) {
                	sportStatusLayout.setVisibility( View.VISIBLE );
                } else {
                	startSportButton.setVisibility( View.VISIBLE );
                }
                startMapButton.setVisibility( View.VISIBLE );
                titleLeftText.setVisibility( View.VISIBLE );

                if( AppState.running ) {
                	sportTitleLayout.setVisibility(View.GONE);
                } else {
                	sportTitleLayout.setVisibility( View.VISIBLE );
                }
                titleMapLayout.setVisibility(View.GONE);
                levelMapLayout.setVisibility(View.GONE);
                sportMapLayout.setVisibility(View.GONE);

                gpsStatusText.setVisibility(View.VISIBLE);

                if (mapLevelPopup != null && mapLevelPopup.isShowing()) {
                    mapLevelPopup.dismiss();
                    mapLevelPopup = null;
                }
                mapMode = false;

                //关闭地图恢复手势
                if (!AppState.running) {
                    slidingMenu.setTouchMode(1);
                }
                break;
            case R.id.title_left_map:
                onClick(closeMapButton);
                break;
            case R.id.level_click:
                toggleMapLevelPopup(v);
                break;
        	case R.id.title_information_iv: //查看运动消息提醒
                if (!requireLogin()) {
                    startActivity( new Intent( this , SportRightTopInfor.class ) );
                }
                break;
        	case R.id.title_run_iv: //连接蓝牙设备
        	{ //提示用户已经使用过title_run_iv 按钮
        		String uname = appPrefs.getString( "uName" , AppConstants.defaultUserName );
        		if( !getPrefs().getBoolean(AppConstants.badgeKeyPrefix + uname , false ) ) {
        			getPrefs().save(AppConstants.badgeKeyPrefix + uname , Boolean.valueOf(true) );
        			titleRunBadge.setVisibility( View.GONE );
        		}
        		
        		stopHeartRate();
        		
        		FragmentManager fm = getSupportFragmentManager();
            	FragmentTransaction ft = fm.beginTransaction();
            	Fragment prev = fm.findFragmentByTag("ConnectBluetoothDevice");
            	if (prev != null) {
            		ft.remove(prev);
            	}
            	
            	BluetoothConnectDialog connectBluetoothDialog = BluetoothConnectDialog
            			.newInstance( new BluetoothCallback( this ) );
            	try {
            		ft.add(connectBluetoothDialog, "ConnectBluetoothDevice");
            		if (!stateSaved) {
            			ft.commitAllowingStateLoss();
            		}
            	} catch (Exception ex) {
            		ex.printStackTrace();
            	}
        		break;
        	}
            default:
                break;
        }
    }

    // Detects a step sensor and loads saved records when idle with no cached data. It claims the
    // singleton slot, then builds the layout through the inherited initialize. Only after that
    // does it register the badge and location receivers that onDestroy releases.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 19: 计步传感器
        if (((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getSensorList(19).size() > 0) {
            hasStepSensor = true;
        }
        if (!AppState.running && !SportManager.getInstance().hasCachedData()) {
            try {
                RecordManager.getInstance().loadRecords(null, true);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        if (instance != this) {
            instance = this;
        }
        setContentLayouts(R.layout.activity_sport, R.layout.all_title);
        initialize();
        initWakeLock();
        appPrefs.edit().putBoolean("sp_firsttrytotry", false).commit();
        registerBadgeReceiver();
        registerLocationReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting stateSaved here makes pending dialog code skip fragment commits during and after
        // teardown.
        stateSaved = true;
        releaseResources();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("新intent");
        handleIntent(intent);
    }

    // Pauses and hides the map and marks the page invisible, so route drawing stops. It shows the
    // lock screen for an active, unpaused session outside map mode. It cancels the message poll
    // and stops Bluetooth data; refreshState restores both on resume.
    @Override
    protected void onPause() {
        super.onPause();
        pausedFlag = true;
        
        if( mapView != null ) {
        	mapView.onPause();
        	mapView.setVisibility( View.INVISIBLE );
        }
        
        AppState.activityVisible = false;

        if (AppState.running && !AppState.paused && !mapMode && isAutoScreenLock()) {
            showLockScreen();
        }

        if (scheduledTask != null) {
            TaskManager.getInstance().removeTask(scheduledTask);
            scheduledTask = null;
        }

        unregisterDataReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // Closes an open drawer, and resumes the map only if onPause paused it. refreshState then
    // rebuilds the screen for the current session state.
    @Override
    protected void onResume() {
        super.onResume();
        updateBadge();
        
        if (slidingMenu.isOpened()) {
        	toggleDrawer();
        }

        if (mapView != null && pausedFlag) {
    		mapView.onResume();
            mapView.setVisibility( View.VISIBLE );
            pausedFlag = false;
        }

        updateGpsStatus();
        
        refreshState();
    }

    // Tells any lock-screen activity to finish. Location updates are started only when no session
    // is running, since the service supplies them during one.
    @Override
    protected void onStart() {
        sendBroadcast(new Intent("finish_lock_screen_activity"));
        MyApplication.getInstance().addActivityName(
        		WelcomeActivity.class.getSimpleName());

        if (!AppState.running) {
            SportManager.getInstance().startLocation();
        }

        super.onStart();
    }

	// Handles LocationReceiver code 1 during a session by refreshing the GPS label, the three data
	// slots and the map overlay, then extending the route by its newest segment.
	public void onLocationRefresh() {
        updateGpsStatus();

        updateInfoValue( leftOneMode , leftOneValue );
		updateInfoValue( leftTwoMode , leftTwoValue );
		updateInfoValue( rightOneMode , rightOneValue );
        updateMapStats();

        drawLatestSegment();
    }

    // Any badge broadcast restarts or immediately runs the message poll, so the counts are fetched
    // again.
    private class BadgeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                scheduleSportTask();
            }
        }
    }

    // Bridges the service's UI broadcasts to this activity. A home-key press closes the
    // lock-screen activity and clears ScreenRcv's recent-home flag. Every other action is
    // dispatched on its integer ui-type extra.
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                    String reason = intent.getStringExtra("reason");

                    if (reason != null) {
                        if (reason.equals("homekey")) {
                            SportActivity.this
                                    .sendBroadcast(new Intent(
                                    		"finish_lock_screen_activity"));

                            ScreenRcv.recentHomeKey = false;

                        } else if (reason.equals("recentapps")) {
                            // 长按Home键 或者 activity切换键
                        }
                    }
                } else {
                    // Dispatch by code: -2 draws the current position, and -1 ticks the timer. 0
                    // and 2 refresh the markers, 1 refreshes the full data, and 3 to 5 update only
                    // the GPS label. 6 pauses, 7 resumes and 8 restores the session UI. A missing
                    // extra (-999) does nothing.
                    switch (intent.getIntExtra("edooonlocation_uitype", -999)) {
                        case -2:
                            drawCurrentLocation();
                            break;
                        case -1:
                            // Timer ticks are formatted only while the page is visible. The
                            // formatter is built once and reused, and the text is shown only
                            // during a session, on the main timer and, in map mode, on the overlay
                            // as well.
                            if (AppState.activityVisible) {
                                if (timeFormatter == null) {
                                    timeFormatter = new TimeFormatter();
                                }

                                sportTimeText = timeFormatter
                                        .format(SportManager.getInstance().elapsedTime);
                                if (AppState.running) {
                                    sportTimeView.setText(sportTimeText);
                                    if( mapMode ) {
                                    	mapTimeText.setText(sportTimeText);
                                    }
                                    
                                    updateStepInfo();
                                }
                            }
                            break;
                        case 0:
                        case 2:
                            onLocationUpdate();
                            break;
                        case 1:
                            onLocationRefresh();
                            break;
                        case 3:
                        case 4:
                        case 5:
                            updateGpsStatus();
                            break;
                        case 6:
                            pauseSport();
                            break;
                        case 7:
                            resumeSport();
                            break;
                        case 8:
                            restoreSportState();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

}

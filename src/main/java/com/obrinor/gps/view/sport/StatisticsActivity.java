/*
 * Runs the live sport screen, a two-page pager whose index 0 is the StatisticsFragment data page
 * and index 1 the MapFragment map page, and fills both from the shared SportRecorder singleton and
 * the ServiceState flags. onCreate builds the pages and registers a global receiver for UI-update
 * and close-system-dialogs broadcasts. It then starts the sport service, resumes it or leaves it
 * alone, depending on ServiceState and on whether an unfinished record exists. Each update
 * broadcast carries an integer uitype, and UiUpdateReceiver maps it to one refresh method. Those
 * methods fill six configurable stat slots, each tagged with a SportStatItem type, or draw the
 * route on a lazily created RouteOverlay. onResume registers the local data receiver and sets
 * ServiceState.pageVisible, onPause undoes both, and that flag stops most drawing while the screen
 * is hidden.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.common.utils.DecimalMath;
import com.obrinor.common.utils.DurationFormatter;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.common.widget.CustomPageTransformer;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.broadcast.ScreenRcv;
import com.obrinor.gps.model.MapLatLong;
import com.obrinor.gps.service.BluetoothLeService;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.RouteOverlay;
import com.obrinor.gps.view.sport.model.SportStatItem;
import com.obrinor.gps.view.sport.util.GpsSignalIndicator;
import com.obrinor.gps.view.sport.map.MapFragment;
import com.obrinor.gps.view.sport.map.StatisticsFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class StatisticsActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * 与运动相关的广播接收器
     * <p/>
     * 1、用户按下home键时关闭锁屏界面
     */
    class UiUpdateReceiver extends BroadcastReceiver {
        /**
         * Handles two kinds of broadcast: close-system-dialogs, which is dealt with and returns at
         * once, and sport UI updates, whose uitype extra picks one refresh action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            // A home-key press dismisses the lock screen by broadcasting
            // finish_lock_screen_activity and clears ScreenRcv.clockEnabled; a recent-apps press
            // or any other reason does nothing, and the return keeps these intents out of the
            // uitype switch.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // 按home键
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        sendBroadcast(new Intent(
                                "finish_lock_screen_activity"));
                        ScreenRcv.clockEnabled = false;
                    }
                    // 按最近程序键
                    else if (reason.equals("recentapps")) {
                    }
                }
                return;
            }

            // Every branch below touches fragment views, so updates that arrive before both
            // fragments report isCreated() are dropped, not queued.
            if (dataFragment == null || !dataFragment.isCreated() || mapFragment == null || !mapFragment.isCreated())
                return;

            // A missing uitype reads as -999, which matches no case and is ignored.
            switch (intent.getIntExtra("edooonlocation_uitype", -999)) {
                case 8: //刷新所有值的显示
                    refreshSportPage();
                    break;

                case 0:
                case 2://刷新GPS状态并绘制位置
                    refreshTrackDisplay();
                    break;

                case 3:
                case 4:
                case 5:// 绘制GPS状态
                    // Codes 3, 4 and 5 only redraw the GPS signal icon and text.
                    GpsSignalIndicator.getInstance().updateSignalView(
                            StatisticsActivity.this, gpsStatusIcon,
                            gpsStatusText);
                    break;

                case 9:
                    dataFragment.applyScreenPolicy();
                    break;

                case 1:// 只刷新数据显示
                    refreshDisplayItems();
                    break;
                case -1:// 更新时间
                    updateElapsedTime();
                    break;
                case -2:// 绘制当前位置
                    drawCurrentLocation();
                    break;
                // Code 11 refreshes the elapsed time, calls pauseWithLock on the data page and
                // sets its auto-resume flag; code 7 later reads that flag back and hands it to
                // ObrinorService.setGoalContinue before resuming.
                case 11:
                    updateElapsedTime();
                    dataFragment.pauseWithLock();
                    dataFragment.setAutoResume(true);
                    break;
                // Code 6 pauses the service first, then the data page's recording state.
                case 6:
                    ObrinorService.pauseSportService(getApplicationContext());
                    dataFragment.pauseRecording();
                    break;
                case 7:
                    boolean autoResume = dataFragment.isAutoResume();
                    ObrinorService.setGoalContinue(getApplicationContext(),autoResume);
                    dataFragment.resumeRecording();
                    break;
                case 10:
                    mapFragment.updateMapType();
                    break;
            }
        }
    }

    /**
     * 消息广播接收
     */
    private final BroadcastReceiver localReceiver = new SportDataBroadcastReceiver(this);
    public static final String TAG = StatisticsActivity.class.getSimpleName();
    private UiUpdateReceiver receiver;// 界面更新广播
    private IntentFilter intentFilter;
    /**
     * 标记是否已经对消息进行注册了
     */
    private boolean receiverRegistered;
    /**
     * Also held at fragments index 0; code reaches the data page both through this field and
     * through the list.
     */
    private StatisticsFragment dataFragment;
    private MapFragment mapFragment;
    private SlidingTabLayout tabLayout;
    private ViewPager pager;
    /**
     * Tab titles matched by index to fragments: the pager adapter reads tabTitles[position] for
     * every position below fragments.size(), so both must keep the same length.
     */
    private String[] tabTitles = new String[]{"数据",
            "地图"};
    /**
     * Page order is fixed, with index 0 the data page and index 1 the map page; getCurrentPage
     * comparisons, onActivityResult and every RouteOverlay construction rely on it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Created lazily by whichever drawing method first finds it null, always on the map fragment's
     * MapView, then reused for the life of the activity.
     */
    private RouteOverlay trackOverlay;
    public ImageView settingButton;
    private ImageView gpsStatusIcon;
    private TextView gpsStatusText;

    /**
     * 是否从首页进入
     */
    private boolean fromCover;

    /**
     * 已绘制的轨迹点个数
     */
    private int lastPointCount = 0;
    private DurationFormatter timeFormatter;
    /**
     * Last formatted duration; it stays null until updateElapsedTime runs, which is why
     * refreshMapFragmentStats checks it before setting the map time.
     */
    private String elapsedText;
    /**
     * Shared formatter with exactly two decimals, FLOOR rounding and grouping size 0, built by
     * whichever of bindItemValue or refreshMapFragmentStats runs first; a distance of 12345 /
     * 1000f = 12.345 shows as 12.34.
     */
    private DecimalFormat decimalFormat;

    /**
     * Required by OnPageChangeListener; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and the no-title feature before setContentView,
        // the order Android needs for both to take effect.
        setTheme(R.style.title_style);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_statistics);
        tabLayout = (SlidingTabLayout) findViewById(R.id.statistics_tab);
        pager = (ViewPager) findViewById(R.id.statistics_pager);
        gpsStatusIcon = (ImageView) findViewById(R.id.statistics_gps_status);
        gpsStatusText = (TextView) findViewById(R.id.statistics_gps_status_text);
        settingButton = (ImageView) findViewById(R.id.statistics_setting);

        Intent intent = getIntent();
        if (intent != null) {
            // fromCover stays false unless the launching intent carries from_cover.
            if (intent.hasExtra("from_cover")) {
                fromCover = intent.getBooleanExtra("from_cover", false);
            }
        }
        dataFragment = new StatisticsFragment();
        mapFragment = new MapFragment();
        fragments.add(dataFragment);
        fragments.add(mapFragment);
        // The fragments list is filled before the adapter is attached, because the adapter takes
        // its count and items straight from that list.
        pager.setPageTransformer(true, new CustomPageTransformer());
        pager.setAdapter(new SportPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(pager, tabTitles);
        pager.setOnPageChangeListener(this);
        // 设置按钮点击事件
        settingButton.setOnClickListener(this);

        // 界面更新广播接收器
        receiver = new UiUpdateReceiver();
        // Registered globally, not locally, so system close-dialogs broadcasts reach it; it stays
        // registered until onDestroy, through paused periods too.
        intentFilter = new IntentFilter();
        intentFilter.addAction("COM.OBRINOR.GPS.EDOOONLOCATION.UPDATE_UI");
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(receiver, intentFilter);

        // Start policy: with the service running, an unfinished record is resumed, otherwise a new
        // session starts. With it stopped and not recording, a launch that isn't from the cover
        // starts fresh, and a cover launch resumes an unfinished record or else starts fresh.
        // Stopped but still recording leaves the service untouched.
        if (ServiceState.isRunning) {
            if (SportRecorder.getInstance().hasUnfinishedRecord()) {
                ObrinorService.resumeSportService(MyApplication.getInstance());
                if (ServiceState.userPaused) {
                    // Pauses again right after the resume when ServiceState.userPaused is set.
                    ObrinorService.pauseSportService(MyApplication.getInstance());
                }
            } else {
                // Missing extras fall back to sport type 0, goal distance 0 and goal time 0.
                ObrinorService.startSportService(this, intent.getIntExtra("sport_type", 0),
                        intent.getFloatExtra("extra_goal_distance", 0),
                        intent.getLongExtra("extra_goal_time", 0));
            }
        } else if (!ServiceState.isRecording) {
            if (!fromCover) {// 不是从首页进入则直接启动服务
                ObrinorService.startSportService(this, intent.getIntExtra("sport_type", 0),
                        intent.getFloatExtra("extra_goal_distance", 0),
                        intent.getLongExtra("extra_goal_time", 0));
            } else if (SportRecorder.getInstance().hasUnfinishedRecord()) {
                ObrinorService.resumeSportService(MyApplication.getInstance());
            } else {
                ObrinorService.startSportService(this, intent.getIntExtra("sport_type", 0),
                        intent.getFloatExtra("extra_goal_distance", 0),
                        intent.getLongExtra("extra_goal_time", 0));
            }
        }
    }

    /**
     * Returns null until a drawing method has created the overlay.
     */
    public RouteOverlay getTrackOverlay() {
        return trackOverlay;
    }

    /**
     * Lets other code reset the count of points already drawn; drawTrackPoints draws only when
     * routePoints.size() exceeds this count.
     */
    public void setLastPointCount(int lastPointCount) {
        this.lastPointCount = lastPointCount;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing pageVisible makes refreshDisplayItems, drawTrackPoints and drawLatestSegment
        // return early while hidden; the global UI receiver stays registered.
        ServiceState.pageVisible = false;
        unregisterLocalReceiver();
    }

    private void registerLocalReceiver() {
        // The flag stops a second registration of the same receiver when onResume runs again
        // without an onPause between.
        if (!receiverRegistered) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.obrinor.gps.ACTION_DATA_AVAILABLE");
            intentFilter.addAction("com.obrinor.gps.ACTION_STATE_CHANGED");
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    localReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterLocalReceiver() {
        // The flag is cleared before unregistering, and any exception from LocalBroadcastManager
        // is caught and printed, so both onPause and stopBluetoothService can call this.
        receiverRegistered = false;
        if (localReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(
                        localReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onDestroy when the sport service is not running: it drops local updates, stops
     * BluetoothLeService and zeroes the band step count.
     */
    private void stopBluetoothService() {
        unregisterLocalReceiver();
        Intent intent = new Intent(StatisticsActivity.this,
                BluetoothLeService.class);
        stopService(intent);
        ServiceState.sportCount = 0;
        // onDestroy has already cleared isRecording by this point, so updateStatusValues returns
        // without writing the slots.
        updateStatusValues(String.valueOf(0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Besides the default handling, each result is forwarded by hand to the data page at index
        // 0.
        fragments.get(0).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly. It shows a confirm dialog built from
        // dialog_delete, with its message and OK label replaced, using the Holo dialog theme from
        // API 11 on. Both listeners receive the dialog.
        final Dialog dialog = new Dialog(StatisticsActivity.this,
                Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog
                        : android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View container = getLayoutInflater().inflate(
                R.layout.dialog_delete, null);
        ((TextView) container.findViewById(R.id.delete_message)).setText(getResources().getString(R.string.quit_title));
        dialog.setContentView(container);
        ((TextView) container.findViewById(R.id.ok)).setText(getResources().getString(R.string.quit_background));
        container.findViewById(R.id.ok).setOnClickListener(new StatisticsDialogConfirmListener(this, dialog));
        container.findViewById(R.id.cancel).setOnClickListener(new StatisticsDialogCloseListener(this, dialog));
        if (dialog != null) {
            dialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While the sport service still runs, only the UI receiver is released and service state
        // is left as is. Otherwise the screen may sleep again, the recording and visibility flags
        // are cleared and the Bluetooth side is stopped.
        if (ServiceState.isRunning) {
            unregisterReceiver(receiver);
        } else {
            dataFragment.allowScreenSleep();
            ServiceState.isRecording = false;
            ServiceState.pageVisible = false;
            unregisterReceiver(receiver);
            stopBluetoothService();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statistics_setting:
                // Settings open only when the data page reports unlocked; while it is locked a
                // toast asks the user to unlock.
                if (!dataFragment.isUnlocked()) {// 如果当前处于锁屏状态，则提示请解锁
                    ToastUtil.getInstance().show(R.string.statistics_toast_lock);
                } else {
                    startActivity(new Intent(this, SportSettingActivity.class));
                }
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Switching pages refreshes the GPS indicator, then repaints only the page now shown,
        // since the update methods skip whichever page isn't current.
        GpsSignalIndicator.getInstance().updateSignalView(this, gpsStatusIcon,
                gpsStatusText);
        if (position == 0) {
            bindItemValue(dataFragment.getLeftOneLayout(), dataFragment.getLeftOneText());
            bindItemValue(dataFragment.getLeftTwoLayout(), dataFragment.getLeftTwoText());
            bindItemValue(dataFragment.getLeftThreeLayout(), dataFragment.getLeftThreeText());
            bindItemValue(dataFragment.getRightOneLayout(), dataFragment.getRightOneText());
            bindItemValue(dataFragment.getRightTwoLayout(), dataFragment.getRightTwoText());
            bindItemValue(dataFragment.getRightThreeLayout(), dataFragment.getRightThreeText());
        } else if (1 == position) {
            // On the map page the pending route is drawn before the stats, so the
            // drawLatestSegment call inside refreshMapFragmentStats only adds the newest segment.
            drawTrackPoints();
            refreshMapFragmentStats();// 更新地图页面信息
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Backed directly by the fragments list, so getItem hands back the same two instances held by
     * the activity for every position.
     */
    private class SportPagerAdapter extends FragmentStatePagerAdapter {
        public SportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * 刷新数据页和地图页，并按暂停状态切换暂停/继续按钮
     */
    private void refreshSportPage() {
        // Skipped until the data page exists; it refreshes slots and steps, then shows exactly one
        // of the pause and resume buttons according to ServiceState.paused.
        if (dataFragment != null && dataFragment.isCreated()) {
            syncFragments();
            updateStepDisplays();
            if (ServiceState.paused) {
                dataFragment.getPauseButton().setVisibility(View.INVISIBLE);
                dataFragment.getResumeButton().setVisibility(View.VISIBLE);
            } else {
                dataFragment.getPauseButton().setVisibility(View.VISIBLE);
                dataFragment.getResumeButton().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * onResume时刷新
     */
    private void refreshOnResume() {
        // pageVisible is set first because refreshDisplayItems and the drawing methods called
        // below return early while it is false.
        ServiceState.pageVisible = true;
        postDelayedUiUpdate();
        GpsSignalIndicator.getInstance().updateSignalView(this, gpsStatusIcon,
                gpsStatusText);
        registerLocalReceiver();
        // Only a live recording repaints here. When paused, a -1 update is requested, the uitype
        // the receiver answers with updateElapsedTime, so the time text is redrawn while paused.
        if (ServiceState.isRecording) {
            refreshSportPage();
            if (ServiceState.paused) {
                SportRecorder.getInstance().broadcastUiUpdate(-1);
            }
        }
    }

    /**
     * 延迟500毫秒执行任务
     */
    private void postDelayedUiUpdate() {
        // Posts a StatisticsServiceStopTask to the application's handler to run 500 ms later,
        // after this method has returned.
        MyApplication.getInstance().getHandler()
                .postDelayed(new StatisticsServiceStopTask(this), 500);
    }

    /**
     * 刷新两个fragment页面使相应数值同步
     */
    private void syncFragments() {
        // The data page's locked state follows its auto screen-clock setting on every sync.
        if (dataFragment.isAutoScreenClock()) {
            dataFragment.setLocked(true);
        } else {
            dataFragment.setLocked(false);
        }
        // Route drawing comes before the value refresh; both return early unless the page is
        // visible, and drawing also needs the map page to be current.
        drawTrackPoints();
        refreshDisplayItems();
    }

    /**
     * 刷新步数和步频显示
     */
    private void updateStepDisplays() {
        // Needs a current record and a created data page. Each block runs only when the data page
        // reports a slot of that type, then writes the value into every slot whose SportStatItem
        // tag matches, so one value can appear in several slots.
        if (SportRecorder.getInstance().currentRecord != null
                && dataFragment != null && dataFragment.isCreated()) {
            if (dataFragment.isTypeEightSelected()) {// 步数
                final String stepcount = String.valueOf(SportRecorder.getInstance().currentRecord.getStepcount());
                if (((SportStatItem) dataFragment.getLeftOneLayout()
                        .getTag()).getType() == 8) {
                    dataFragment.getLeftOneText().setText(stepcount);
                }
                if (((SportStatItem) dataFragment.getLeftTwoLayout()
                        .getTag()).getType() == 8) {
                    dataFragment.getLeftTwoText().setText(stepcount);
                }
                if (((SportStatItem) dataFragment.getLeftThreeLayout()
                        .getTag()).getType() == 8) {
                    dataFragment.getLeftThreeText().setText(stepcount);
                }
                if (((SportStatItem) dataFragment.getRightOneLayout()
                        .getTag()).getType() == 8) {
                    dataFragment.getRightOneText().setText(stepcount);
                }
                if (((SportStatItem) dataFragment.getRightTwoLayout()
                        .getTag()).getType() == 8) {
                    dataFragment.getRightTwoText().setText(stepcount);
                }
                if (((SportStatItem) dataFragment.getRightThreeLayout()
                        .getTag()).getType() == 8) {
                    dataFragment.getRightThreeText().setText(stepcount);
                }
            }

            if (dataFragment.isTypeNineSelected()) {// 步频
                String stepRange = String.valueOf(0);
                long sportTime = SportRecorder.getInstance().currentRecord.getSportTime();
                // With no sport time yet the cadence stays "0", and no division happens. Otherwise
                // step count × 60 (300 steps gives 18000) and the sport time go to
                // DecimalMath.divide2, and the result is truncated to int.
                if (sportTime > 0) {
                    stepRange = String.valueOf((int) DecimalMath.divide2(SportRecorder.getInstance().currentRecord.getStepcount() * 60f, sportTime));
                }
                if (((SportStatItem) dataFragment.getLeftOneLayout()
                        .getTag()).getType() == 9) {
                    dataFragment.getLeftOneText().setText(stepRange);
                }
                if (((SportStatItem) dataFragment.getLeftTwoLayout()
                        .getTag()).getType() == 9) {
                    dataFragment.getLeftTwoText().setText(stepRange);
                }
                if (((SportStatItem) dataFragment.getLeftThreeLayout()
                        .getTag()).getType() == 9) {
                    dataFragment.getLeftThreeText().setText(stepRange);
                }
                if (((SportStatItem) dataFragment.getRightOneLayout()
                        .getTag()).getType() == 9) {
                    dataFragment.getRightOneText().setText(stepRange);
                }
                if (((SportStatItem) dataFragment.getRightTwoLayout()
                        .getTag()).getType() == 9) {
                    dataFragment.getRightTwoText().setText(stepRange);
                }
                if (((SportStatItem) dataFragment.getRightThreeLayout()
                        .getTag()).getType() == 9) {
                    dataFragment.getRightThreeText().setText(stepRange);
                }
            }
        }
    }

    public void refreshDisplayItems() {
        // Handles uitype 1 and is called from syncFragments; it does nothing while hidden,
        // otherwise refreshes the GPS indicator and only the current page.
        if (!ServiceState.pageVisible) {
            return;
        }
        GpsSignalIndicator.getInstance().updateSignalView(this, gpsStatusIcon, gpsStatusText);
        if (getCurrentPage() == 0) {// 表示当前位于数据页
            bindItemValue(dataFragment.getLeftOneLayout(), dataFragment.getLeftOneText());
            bindItemValue(dataFragment.getLeftTwoLayout(), dataFragment.getLeftTwoText());
            bindItemValue(dataFragment.getLeftThreeLayout(), dataFragment.getLeftThreeText());
            bindItemValue(dataFragment.getRightOneLayout(), dataFragment.getRightOneText());
            bindItemValue(dataFragment.getRightTwoLayout(), dataFragment.getRightTwoText());
            bindItemValue(dataFragment.getRightThreeLayout(), dataFragment.getRightThreeText());
        } else if (1 == getCurrentPage()) {
            refreshMapFragmentStats();
        }
    }

    /**
     * Pager index: 0 is the data page and 1 the map page, following the fragments order.
     */
    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    private void bindItemValue(LinearLayout linearLayout, TextView textView) {
        // Returns quietly when a slot view or the data page's distance text is null.
        if (linearLayout == null || textView == null) return;
        if (dataFragment.getDistanceText() == null)
            return;
        // Built on first use. The headline distance below is then rewritten on every call, before
        // the slot itself, whenever a record exists.
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat();
            decimalFormat.setMinimumFractionDigits(2);
            decimalFormat.setMaximumFractionDigits(2);
            decimalFormat.setGroupingSize(0);
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        }

        /**
         * 刷新距离显示
         */
        if (SportRecorder.getInstance().currentRecord != null)
            dataFragment.getDistanceText().setText(decimalFormat.format(SportRecorder.getInstance().currentRecord.getDistance() / 1000f));
        // Fills this one slot by its SportStatItem type. Type 10 reads the band count from
        // ServiceState and so works with no current record; every other type needs one.
        int statItemType = ((SportStatItem) linearLayout.getTag()).getType();
        if (statItemType == 10) {// 手环步数
            textView.setText(String.valueOf(ServiceState.sportCount));
        } else {
            if (SportRecorder.getInstance().currentRecord != null) {
                switch (statItemType) {
                    case 1:// 卡路里
                        textView.setText(String.valueOf(SportRecorder.getInstance().currentRecord.getCalories()));
                        break;
                    case 2:// 当前速度
                        // A zero speed shows the txt_float_2 resource. Otherwise speed / 1000 is
                        // cut to two decimals, so 12500 shows as 12.50.
                        if (SportRecorder.getInstance().currentRecord.getCurrentSpeed() == 0) {
                            textView.setText(R.string.txt_float_2);
                        } else {
                            textView.setText(decimalFormat.format(SportRecorder.getInstance().currentRecord.getCurrentSpeed() / 1000f));
                        }
                        break;
                    case 3:// 平均配速
                        if (SportRecorder.getInstance().currentRecord.getaSpeed() == 0) {
                            textView.setText("00'00''");// 默认值
                        } else {
                            // Pace is 3,600,000 divided by the average speed, passed to
                            // formatPaceCapped; a speed of 12000 gives 300. The zero check above
                            // guards this division.
                            textView.setText(TimeFormatUtils.formatPaceCapped((long) (3600f * 1000f / SportRecorder.getInstance().currentRecord.getaSpeed())));
                        }
                        break;
                    case 4:// 实时配速 3600000除以当前速度
                        if (SportRecorder.getInstance().currentRecord.getCurrentSpeed() == 0) {
                            textView.setText("00'00''");// 默认值
                        } else {
                            // Same formula with the current speed: 3,600,000 / 10000 = 360 is
                            // passed on.
                            textView.setText(TimeFormatUtils.formatPaceCapped((long) (3600f * 1000f / SportRecorder.getInstance().currentRecord.getCurrentSpeed())));
                        }
                        break;
                    case 5:// 当前海拔
                        // Altitude is formatted as is, without the /1000 scaling used for distance
                        // and speeds.
                        textView.setText(decimalFormat.format(SportRecorder.getInstance().currentRecord.getCurrentAltitiude()));
                        break;
                    case 6:// 公里
                        textView.setText(decimalFormat.format(SportRecorder.getInstance().currentRecord.getDistance() / 1000f));
                        break;
                    case 7:
                        // Shown like case 2: zero uses txt_float_2, otherwise aSpeed / 1000 to two
                        // decimals.
                        if (SportRecorder.getInstance().currentRecord.getaSpeed() == 0) {
                            textView.setText(R.string.txt_float_2);
                        } else {
                            textView.setText(decimalFormat.format(SportRecorder.getInstance().currentRecord.getaSpeed() / 1000f));
                        }
                        break;
                }
            }
        }
    }

    private void refreshMapFragmentStats() {
        // Repeats the formatter setup in case this runs before bindItemValue.
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat();
            decimalFormat.setMaximumFractionDigits(2);
            decimalFormat.setMinimumFractionDigits(2);
            decimalFormat.setGroupingSize(0);
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        }
        // Nothing is shown on the map page without a current record and an active recording.
        if (SportRecorder.getInstance().currentRecord == null || !ServiceState.isRecording)
            return;

        // elapsedText is empty until updateElapsedTime has run, so the map time is left unchanged
        // until then.
        if (!TextUtils.isEmpty(elapsedText)) {
            mapFragment.setTime(elapsedText);
        }
        mapFragment.setDistance(decimalFormat.format(SportRecorder.getInstance().currentRecord
                .getDistance() / 1000f));
        mapFragment.setCalories(String.valueOf(SportRecorder.getInstance().currentRecord
                .getCalories()));
        // Only the newest segment is added here; catching up on missed points is left to
        // drawTrackPoints.
        drawLatestSegment();
    }

    public void drawTrackPoints() {
        // Runs only while the map page is current and visible.
        if (1 != getCurrentPage() || !ServiceState.pageVisible)
            return;
        // Whenever any point exists, markers go on the first and last points, even before the map
        // reports loaded; the overlay is created here if needed.
        if (SportRecorder.getInstance().routePoints.size() > 0) {
            if (trackOverlay == null) {
                trackOverlay = new RouteOverlay(this,
                        ((MapFragment) fragments.get(1)).getMapView(), null);
            }
            trackOverlay.showStartMarker(
                    SportRecorder.getInstance().routePoints.get(0), false,
                    true);
            trackOverlay.showLocationMarker(
                    SportRecorder.getInstance().routePoints
                            .get(SportRecorder.getInstance().routePoints
                                    .size() - 1), true, true);
        }
        // Draws only when points arrived since the last draw. With 3 drawn and 7 recorded,
        // drawRoute gets the list with start count 3, and lastPointCount becomes 7.
        if (SportRecorder.getInstance().routePoints.size() > lastPointCount) {
            if (mapFragment.getMapView() != null
                    && mapFragment.isMapLoaded()) {
                if (trackOverlay == null) {
                    trackOverlay = new RouteOverlay(this,
                            ((MapFragment) fragments.get(1)).getMapView(), null);
                }
                if (SportRecorder.getInstance().routePoints.size() >= 2) {
                    trackOverlay.showStartMarker(SportRecorder.getInstance().routePoints.get(0), false, true);
                    trackOverlay.drawRoute(SportRecorder.getInstance().routePoints, lastPointCount, true);
                    trackOverlay.showLocationMarker(
                            SportRecorder.getInstance().routePoints
                                    .get(SportRecorder.getInstance().routePoints
                                            .size() - 1), true, true);
                    lastPointCount = SportRecorder.getInstance().routePoints
                            .size();
                } else if (SportRecorder.getInstance().routePoints.size() == 1) {
                    trackOverlay.showStartMarker(
                            SportRecorder.getInstance().routePoints.get(0),
                            false, true);
                    trackOverlay.showLocationMarker(
                            SportRecorder.getInstance().routePoints.get(0),
                            false, true);
                    // A single point gets both the start and the location marker on the same spot
                    // and counts as one drawn point.
                    lastPointCount = 1;
                }
            } else {
                // If the map isn't ready the counter resets to 0, so the next successful call
                // passes the route with start count 0.
                lastPointCount = 0;
            }
        }
    }

    private void drawLatestSegment() {
        // Same page and visibility gate as drawTrackPoints.
        if (1 != getCurrentPage() || !ServiceState.pageVisible)
            return;
        if (mapFragment.getMapView() != null && mapFragment.isMapLoaded()) {
            if (trackOverlay == null)
                trackOverlay = new RouteOverlay(this, ((MapFragment) fragments.get(1)).getMapView(), null);
            if (SportRecorder.getInstance().routePoints.size() >= 2) {
                // Connects only the last two points, with 7 points those at index 5 and 6, then
                // sets lastPointCount to the full size, so drawTrackPoints treats every point as
                // drawn.
                trackOverlay.drawLine(SportRecorder.getInstance().routePoints.get(SportRecorder.getInstance().routePoints.size() - 2), SportRecorder.getInstance().routePoints.get(SportRecorder.getInstance().routePoints.size() - 1), false);
                trackOverlay.showLocationMarker(SportRecorder.getInstance().routePoints.get(SportRecorder.getInstance().routePoints.size() - 1), false, true);
                lastPointCount = SportRecorder.getInstance().routePoints.size();
            } else if (SportRecorder.getInstance().routePoints.size() == 1) {
                trackOverlay.showLocationMarker(SportRecorder.getInstance().routePoints.get(0), false, true);
                trackOverlay.showStartMarker(SportRecorder.getInstance().routePoints.get(0), false, true);
                lastPointCount = 1;
            }
        } else {
            // An unloaded map resets the counter so drawTrackPoints later passes the route with
            // start count 0.
            lastPointCount = 0;
        }

    }

    /**
     * 绘制当前用户位置
     */
    private void drawCurrentLocation() {
        // Handles uitype -2; needs a loaded map and the map page current, but doesn't check
        // pageVisible.
        if (!mapFragment.isMapLoaded() || 1 != getCurrentPage()) {
            return;
        }
        MapLatLong mll;
        if (trackOverlay == null) {
            trackOverlay = new RouteOverlay(this, ((MapFragment) fragments.get(1)).getMapView(), null);
        }
        // With a route, the markers sit on its first and last points. Without one, the location
        // marker uses SportRecorder.lastBaiduPoint, and the camera moves there only when not
        // recording.
        if (SportRecorder.getInstance().routePoints.size() > 0) {
            trackOverlay.showStartMarker(SportRecorder.getInstance().routePoints.get(0), false, true);
            trackOverlay.showLocationMarker(SportRecorder.getInstance().routePoints.get(SportRecorder.getInstance().routePoints.size() - 1), false, true);
        } else {
            mll = new MapLatLong(SportRecorder.getInstance().lastBaiduPoint.lat, SportRecorder.getInstance().lastBaiduPoint.lng, SportRecorder.getInstance().lastBaiduPoint.locType);
            trackOverlay.showLocationMarker(mll, false, true);
            if (!ServiceState.isRecording)
                trackOverlay.moveToLocation(mll);
        }
    }

    /**
     * Handles uitypes 0 and 2: GPS indicator first, then the position markers.
     */
    public void refreshTrackDisplay() {
        GpsSignalIndicator.getInstance().updateSignalView(this, gpsStatusIcon,
                gpsStatusText);
        drawInitialLocation();
    }

    private void drawInitialLocation() {
        // Checks only that the map is loaded, not which page is current, and falls back to
        // lastGpsPoint rather than lastBaiduPoint.
        if (!mapFragment.isMapLoaded()) {// 判断地图是否加载完成
            return;
        }
        MapLatLong mll;

        if (trackOverlay == null) {
            trackOverlay = new RouteOverlay(this,
                    ((MapFragment) fragments.get(1)).getMapView(), null);
        }
        if (SportRecorder.getInstance().routePoints.size() > 0) {
            trackOverlay.showStartMarker(
                    SportRecorder.getInstance().routePoints.get(0), false, true);
            trackOverlay.showLocationMarker(SportRecorder.getInstance().routePoints
                    .get(SportRecorder.getInstance().routePoints.size() - 1), false,
                    true);
        } else {
            mll = new MapLatLong(SportRecorder.getInstance().lastGpsPoint.lat,
                    SportRecorder.getInstance().lastGpsPoint.lng,
                    SportRecorder.getInstance().lastGpsPoint.locType);

            trackOverlay.showLocationMarker(mll, false, true);
            if (!ServiceState.isRecording) {
                trackOverlay.moveToLocation(mll);
            }
        }
    }

    private void updateElapsedTime() {
        // The duration text is recomputed on every call so refreshMapFragmentStats can reuse it,
        // but views are written only while recording.
        if (timeFormatter == null) {
            timeFormatter = new DurationFormatter();
        }
        elapsedText = timeFormatter.formatDuration(SportRecorder.getInstance()
                .sportDurationMs);
        if (ServiceState.isRecording) {
            mapFragment.setTime(elapsedText);
            // The type-0 scan runs only when isLeftOneSelected is true; inside it, every slot
            // tagged type 0 receives the elapsed text.
            if (dataFragment.isLeftOneSelected()) {
                // 数据页面需要更新
                if (((SportStatItem) dataFragment.getLeftOneLayout().getTag())
                        .getType() == 0) {
                    dataFragment.getLeftOneText().setText(elapsedText);
                }
                if (((SportStatItem) dataFragment.getLeftTwoLayout().getTag())
                        .getType() == 0) {
                    dataFragment.getLeftTwoText().setText(elapsedText);
                }
                if (((SportStatItem) dataFragment.getLeftThreeLayout().getTag())
                        .getType() == 0) {
                    dataFragment.getLeftThreeText().setText(elapsedText);
                }
                if (((SportStatItem) dataFragment.getRightOneLayout().getTag())
                        .getType() == 0) {
                    dataFragment.getRightOneText().setText(elapsedText);
                }
                if (((SportStatItem) dataFragment.getRightTwoLayout().getTag())
                        .getType() == 0) {
                    dataFragment.getRightTwoText().setText(elapsedText);
                }
                if (((SportStatItem) dataFragment.getRightThreeLayout().getTag())
                        .getType() == 0) {
                    dataFragment.getRightThreeText().setText(elapsedText);
                }
            }
            // Step count and cadence are refreshed on each time tick as well.
            updateStepDisplays();
        }
    }

    /**
     * Package-private writer for band step counts (type 10); does nothing unless recording, and
     * scans slots only when the data page reports a type-10 slot.
     */
    void updateStatusValues(String value) {
        if (!ServiceState.isRecording) {
            return;
        }
        if (dataFragment.isTypeTenSelected()) {// 手环步数
            final String stepcount = value;
            if (((SportStatItem) dataFragment.getLeftOneLayout().getTag())
                    .getType() == 10) {
                dataFragment.getLeftOneText().setText(stepcount);
            }
            if (((SportStatItem) dataFragment.getLeftTwoLayout().getTag())
                    .getType() == 10) {
                dataFragment.getLeftTwoText().setText(stepcount);
            }
            if (((SportStatItem) dataFragment.getLeftThreeLayout().getTag())
                    .getType() == 10) {
                dataFragment.getLeftThreeText().setText(stepcount);
            }
            if (((SportStatItem) dataFragment.getRightOneLayout().getTag())
                    .getType() == 10) {
                dataFragment.getRightOneText().setText(stepcount);
            }
            if (((SportStatItem) dataFragment.getRightTwoLayout().getTag())
                    .getType() == 10) {
                dataFragment.getRightTwoText().setText(stepcount);
            }
            if (((SportStatItem) dataFragment.getRightThreeLayout().getTag())
                    .getType() == 10) {
                dataFragment.getRightThreeText().setText(stepcount);
            }
        }
    }

}

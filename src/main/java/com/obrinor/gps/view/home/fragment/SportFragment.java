/*
 * Home sport tab that shows workout totals, the GPS signal and the chosen sport type, and starts a
 * workout. refreshPage runs from onResume, when the host is not a HomeActivity or its tab index is
 * 0, and from onSelected. It reloads the sport type from preferences, gets totals from the server
 * or the local database, posts a delayed location task and offers to recover an unfinished record.
 * A tap on the start area goes through the always-finish-activities check, runtime permissions,
 * the GPS-on check and a signal check, and ends in a countdown dialog or a direct launch of
 * StatisticsActivity. The canStart flag blocks repeat starts until the next refresh, and
 * ServiceState.pageVisible is set while the page is shown.
 */
package com.obrinor.gps.view.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obrinor.common.permission.PermissionRequest;
import com.obrinor.common.permission.PermissionUtils;
import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.widget.CommonTitle;
import com.obrinor.common.widget.TitleClickListener;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.DisAndCountParam;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.DiastanceAndCountResponse;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.SystemUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.CountdownDialogFragment;
import com.obrinor.gps.view.WelcomeActivity;
import com.obrinor.gps.view.custome.AutoResizeTextView;
import com.obrinor.gps.view.fragment.BaseFragment;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.sport.ChooseModeActivity;
import com.obrinor.gps.view.sport.GPSStatusReceiver;
import com.obrinor.gps.view.sport.LocationActivity;
import com.obrinor.gps.view.sport.StatisticsActivity;
import com.obrinor.gps.view.sport.model.SportTypeIcon;
import com.obrinor.gps.view.sport.util.GpsSignalIndicator;
import com.google.gson.Gson;

import java.util.List;

@com.obrinor.gps.view.home.annotation.IconRes(iconRes = R.drawable.ic_sport)
@com.obrinor.gps.view.home.annotation.TitleRes(titleRes = R.string.home_tab_sport)
@com.obrinor.gps.view.home.annotation.FragmentClassName(className = "com.obrinor.gps.view.home.fragment.SportFragment")
public class SportFragment extends BaseFragment implements View.OnClickListener, PermissionUtils.PermissionCallback, TitleClickListener {


    @BindView(R.id.sport_title)
    CommonTitle title;


    /**
     * The receiver is registered on the application context in initView and unregistered in
     * onDestroyView, and those two calls must stay paired.
     */
    private GPSStatusReceiver.GpsStatusListener gpsStatusListener;

    private GPSStatusReceiver gpsStatusReceiver;

    private UpdateListener updateListener;

    /**
     * Rebuilt by every refreshPage from the saved last_type; it is read when opening
     * ChooseModeActivity, when launching StatisticsActivity and by CancelStatisticsListener.
     */
    SportTypeIcon sportMode;

    /**
     * Full-screen, non-focusable popups built in initView; firstSettingPopup is shown from onStart
     * for as long as the first_sport preference is still true.
     */
    PopupWindow firstSettingPopup, chooseModePopup;


    @BindView(R.id.sport_distance)
    AutoResizeTextView distance;

    @BindView(R.id.sport_count)
    TextView count;

    @BindView(R.id.sport_calories)
    TextView calories;


    @BindView(R.id.sport_gps_status)
    ImageView gpsStatus;

    @BindView(R.id.sport_gps_status_text)
    TextView gpsStatusText;

    @BindView(R.id.sport_type_choose)
    ImageView typeChoose;

    @BindView(R.id.sport_status_type)
    TextView sportStatusType;

    @BindView(R.id.sport_status)
    FrameLayout sportStatus;

    @BindView(R.id.sport_map)
    ImageView sportMap;


    /**
     * spref supplies the user name and auth code for the stats request, and lastSportSpref reads
     * the last_sport file that holds last_type; both are set in initView and re-created by
     * refreshPage if null.
     */
    private PrefsHelper spref;

    private PrefsHelper lastSportSpref;

    private static final String TAG = SportFragment.class.getSimpleName();


    private Unbinder unbinder;

    private String userName;

    private boolean sportRunning = false;
    //是否可以开始运动，开始倒计时后为false，页面刷新时恢复为true
    private boolean canStart = true;

    /**
     * The block runs only when mContext is not a HomeActivity or its current tab index is 0. It
     * broadcasts finish_lock_screen_activity, finishes WelcomeActivity by its simple class name
     * and, while user_info's first_sport is true (the default when unset), lays firstSettingPopup
     * over the whole window at 0,0.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mContext == null || !(mContext instanceof HomeActivity) || ((HomeActivity) mContext).getCurrentTabIndex() == 0) {
            mContext.sendBroadcast(new Intent("finish_lock_screen_activity"));
            MyApplication.getInstance().finishActivity(WelcomeActivity.class.getSimpleName());
            Activity activity = getActivity();
            SharedPreferences preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            if (preferences.getBoolean("first_sport", true))
                firstSettingPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Uses the same tab test as onStart; when another tab is current, onSelected runs the refresh
     * once this tab is picked.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null || !(mContext instanceof HomeActivity) || ((HomeActivity) mContext).getCurrentTabIndex() == 0)
            refreshPage();
    }


    /**
     * Re-enables start after a countdown set canStart false, and marks the page visible. onPause
     * and onDeselected clear that flag again.
     */
    private void refreshPage() {
        canStart = true;
        ServiceState.pageVisible = true;

        // These null checks let refreshPage build its preference helpers itself if it runs before
        // initView has set them.
        if (lastSportSpref == null)
            lastSportSpref = new PrefsHelper(getActivity(), "last_sport", Context.MODE_PRIVATE);

        if (spref == null)
            spref = Spref();

        // last_type falls back to 0 when no sport type has been saved.
        sportMode = new SportTypeIcon(lastSportSpref.getInt("last_type", 0));

        typeChoose.setImageResource(sportMode.getIconSmall());
        sportStatusType.setText(sportMode.getName());

        loadSportStats();
        startLocationDelayed();
        //更新GPS信号状态
        GpsSignalIndicator.getInstance().updateSignalView(MyApplication.getInstance(), gpsStatus, gpsStatusText);

        // A record left unfinished, for example after the process was killed mid-workout, clears
        // needsRestore and brings up the non-cancelable recovery dialog.
        sportRunning = SportRecorder.getInstance().hasUnfinishedRecord();
        if (sportRunning) {
            LogUtils.log("------应用被Kill，恢复运动------");
            ServiceState.needsRestore = false;
            showRecoverSportDialog();
        }
    }

    /**
     * Only count is null-checked, which covers all three because they are bound and unbound
     * together; totals that arrive after onDestroyView are dropped.
     */
    public void showStats(String countStr, String distanceStr, String caloriesStr) {
        if (count != null) {
            count.setText(countStr);
            distance.setText(distanceStr);
            calories.setText(caloriesStr);
        }
    }

    /**
     * Chooses where the totals come from. A logged-out user gets the local summary under a fixed
     * key, a logged-in user with network asks the server, and a logged-in user offline gets the
     * local summary under the user name. Index 0 is shown as count, 1 as distance and 3 as
     * calories; the cast binds before the division, so a distance of 2500.7 becomes 2500 and then
     * 2 after integer division.
     */
    private void loadSportStats() {

        if (!UserShareHelper.isLoggedIn(MyApplication.getInstance())) {
            double[] stats = RecordDetailDao.querySummary(MyApplication.getInstance(), -1, "111111", 0L);
            showStats(String.valueOf((int) stats[0]), String.valueOf((int) stats[1] / 1000), String.valueOf((int) stats[3]));
        } else {

            // Kept in a field because queryLocalStats reads it later.
            userName = spref.getString("uName", "");
            if (AppHelper.isNetworkAvailable(mContext))
                requestSportInfo();
            else {
                double[] stats = queryLocalStats();
                showStats(String.valueOf((int) stats[0]), String.valueOf((int) stats[1] / 1000), String.valueOf((int) stats[3]));
            }
        }

    }

    /**
     * Sends the user name as a JSON body, with the auth code both in the path and as the last
     * argument, plus an empty Bundle. The reply comes back asynchronously, and SportStatsCallback
     * and the handler share one DiastanceAndCountResponse instance.
     */
    private void requestSportInfo() {

        DiastanceAndCountResponse response = new DiastanceAndCountResponse();
        ResponseHandler handler = new ResponseHandler(this, response, new SportStatsCallback(this, response), false);
        DisAndCountParam param = new DisAndCountParam();
        Bundle bundle = new Bundle();
        String authCode = spref.getString("authCode", "");
        String content = toJsonParam(param, userName);

        GlobalHolder.get().request(
                "https://sport-api.example/clientInterface/v1_1/sport/" + authCode + "/userSportInfo",
                bundle,
                handler,
                content,
                true,
                authCode);


    }


    /**
     * Writes uName into the given param before Gson serializes it, so the caller's object is
     * changed.
     */
    private String toJsonParam(DisAndCountParam param, String uName) {
        param.uName = uName;
        Gson gson = new Gson();
        String jsonParam = gson.toJson(param);
        return jsonParam;
    }

    /**
     * Same summary query as the logged-out path with the same -1 and 0L arguments, but keyed by
     * userName, which loadSportStats must have set first.
     */
    final double[] queryLocalStats() {
        double[] stats = RecordDetailDao.querySummary(MyApplication.getInstance(), -1, userName, 0L);

        return stats;
    }

    /**
     * pageVisible goes false here and in onDeselected, and becomes true again only in refreshPage.
     */
    @Override
    public void onPause() {
        super.onPause();
        ServiceState.pageVisible = false;
    }


    @Override
    public void onSelected() {
        refreshPage();
    }


    @Override
    public void onDeselected() {
        ServiceState.pageVisible = false;
    }

    @Override
    protected void initData() {

    }


    /**
     * Posts to the application's handler, so the runnable is not tied to this view and runs 500 ms
     * later even if the page has been left by then.
     */
    private void startLocationDelayed() {
        MyApplication.getInstance().getHandler().postDelayed(new LocationServiceRunnable(this), 500);
    }

    /**
     * Binds the views, wires the title's right and left buttons to the settings and Bluetooth
     * listeners and the three views to onClick. It also registers for the UPDATE_UI action and
     * adds a StateDispatcher listener, and builds the two full-screen popups, which the false
     * argument makes non-focusable.
     */
    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_sport, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        lastSportSpref = new PrefsHelper(getActivity(), "last_sport", Context.MODE_PRIVATE);
        spref = Spref();
        title.setRightOnClickListener(new OpenSportSettingsListener(this));
        title.setLeftOnClickListener(new ConnectBluetoothClickListener(this));
        typeChoose.setOnClickListener(this);
        sportMap.setOnClickListener(this);
        sportStatus.setOnClickListener(this);

        gpsStatusListener = new GpsStatusChangeListener(this);
        gpsStatusReceiver = new GPSStatusReceiver(gpsStatusListener);
        IntentFilter isFilter = new IntentFilter();
        isFilter.addAction("COM.OBRINOR.GPS.EDOOONLOCATION.UPDATE_UI");
        MyApplication.getInstance().registerReceiver(gpsStatusReceiver, isFilter);

        updateListener = new UpdateListener();
        StateDispatcher.getInstance().addListener(updateListener);

        View firstSettingView = inflater.inflate(R.layout.sport_first_setting, null);
        firstSettingView.setOnClickListener(new FirstSportTipClickListener(this));
        View firstChooseView = inflater.inflate(R.layout.sport_first_choose, null);
        firstChooseView.setOnClickListener(new DismissPopupClickListener(this));
        firstSettingPopup = new PopupWindow(firstSettingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        chooseModePopup = new PopupWindow(firstChooseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
    }


    /**
     * Shown instead of the permission check when SystemUtil reports the always-finish-activities
     * setting as on; DevelopmentSettingsDialogListener handles the positive button and
     * SportDialogCancelListener the negative one.
     */
    private void showAlwaysFinishDialog() {
        DialogUtils.showAlertDialog(mContext, null, getString(R.string.setting_always_finish_activities), getString(R.string.setting_to_close), getString(R.string.cancel), new DevelopmentSettingsDialogListener(this), new SportDialogCancelListener(this));
    }

    /**
     * The annotation's code 100 is the same one passed to requestPermissions below. If both
     * permissions are already held the GPS check runs at once; otherwise the outcome comes back
     * through onRequestPermissionsResult.
     */
    @PermissionRequest(requestCode = 100)
    public void checkPermissions() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermissions(mContext, permissions)) {
            checkGpsAndStart();
        } else {
            PermissionUtils.requestPermissions(this, "允许“GPS定位\"权限确定你的位置\n\n允许”运动助手“访问和写入你的设备", 100, permissions);
        }
    }

    /**
     * A missing last point is filled from getLastLocation before any check, and with GPS off the
     * settings dialog opens. For locType 16 the start needs the weak-signal flag clear and an
     * accuracy strictly between 0 and 200, so 35 starts the countdown while 0 or 250 opens the
     * weak-signal dialog. For 18 only the flag is checked, and any other locType does nothing.
     */
    final void checkGpsAndStart() {
        if (SportRecorder.getInstance().lastGpsPoint == null)
            SportRecorder.getInstance().lastGpsPoint = SportRecorder.getInstance().getLastLocation();

        if (!SportRecorder.getInstance().isGpsEnabled())
            showGpsClosedDialog();
        else {
            // 按定位类型和信号情况决定直接开始还是提示信号弱
            switch (SportRecorder.getInstance().lastGpsPoint.locType) {
                case 16:
                    if (ServiceState.weakSignal || SportRecorder.getInstance().lastGpsPoint.accuracy <= 0 || SportRecorder.getInstance().lastGpsPoint.accuracy >= 200) {
                        showWeakGpsDialog();
                    } else {
                        startCountDown();
                    }
                    break;
                case 18:
                    if (ServiceState.weakSignal) {
                        showWeakGpsDialog();
                    } else {
                        startCountDown();
                    }
                    break;
            }
        }
    }


    /**
     * canStart goes false first, so taps on the start area are ignored until the next refreshPage;
     * a dialog already tagged CountDownDialog is removed in the same transaction, so only one
     * stays added.
     */
    final void startCountDown() {
        canStart = false;
        FragmentManager fragmentManager = mContext.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prevCD = fragmentManager.findFragmentByTag("CountDownDialog");
        if (prevCD != null) {
            ft.remove(prevCD);
        }

        PrefsHelper prefsHelper = new PrefsHelper(MyApplication.getInstance(), "countdown_number", Context.MODE_PRIVATE);
        // share_countdown defaults to 10 when unset; a stored 0 skips the dialog and opens
        // StatisticsActivity at once with the sport type.
        int countDownNumber = prefsHelper.getInt("share_countdown", 10);

        if (countDownNumber != 0) {

            CountdownDialogFragment countDownDialog = CountdownDialogFragment.newInstance(new CancelStatisticsListener(this));

            // commitAllowingStateLoss lets the commit go through after the activity state is
            // saved; any other exception is printed and no countdown appears.
            try {
                ft.add(countDownDialog, "CountDownDialog");
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Intent statsIntent = new Intent(MyApplication.getInstance(), StatisticsActivity.class);
            statsIntent.putExtra("sport_type", sportMode.getType());
            startActivity(statsIntent);
        }
    }


    private void showGpsClosedDialog() {
        DialogUtils.showAlertDialog(mContext, null, getString(R.string.gps_unopen_prompt), getString(R.string.ok), getString(R.string.cancel), new LocationSettingsClickListener(this), new CancelClickListener(this));
    }

    private void showRecoverSportDialog() {
        // Uses the Holo dialog theme on API 11 and later and Theme_Dialog below that.
        Dialog dialog = new Dialog(mContext, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        View view = View.inflate(MyApplication.getInstance(), R.layout.dialog_recover_sport, null);
        View btn = view.findViewById(R.id.clear);
        btn.setOnClickListener(new RecoverStatisticsClickListener(this, dialog));
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Unlike the recovery dialog this one stays cancelable; its cancel and ok buttons each get a
     * listener that holds both the fragment and the dialog.
     */
    private void showWeakGpsDialog() {
        Dialog dialog = new Dialog(mContext, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(MyApplication.getInstance(), R.layout.dialog_gps_weak, null);
        View cancelBtn = view.findViewById(R.id.cancel);

        cancelBtn.setOnClickListener(new CancelDialogClickListener(this, dialog));

        View okBtn = view.findViewById(R.id.ok);
        okBtn.setOnClickListener(new ConfirmDismissClickListener(this, dialog));

        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Taps on the start area are ignored while canStart is false, but the map and type icons
     * always respond; the type icon passes sportMode under current_type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sport_type_choose:
                Intent it = new Intent(MyApplication.getInstance(),
                        ChooseModeActivity.class);
                it.putExtra("current_type", sportMode);
                startActivity(it);
                break;

            case R.id.sport_status:

                if (canStart) {

                    if (SystemUtil.isAlwaysFinishActivities(mContext)) {
                        showAlwaysFinishDialog();
                    } else {
                        checkPermissions();
                    }

                }
                break;

            case R.id.sport_map:
                startActivity(new Intent(MyApplication.getInstance(), LocationActivity.class));
                break;

        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Hands the result to PermissionUtils with this fragment as the callback, so it ends in
     * onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Unbind must run only once, because the binding throws IllegalStateException on a second
     * call; both branches release the receiver and the dispatcher listener registered in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ServiceState.isBackground) {
            unbinder.unbind();
            if (gpsStatusReceiver != null) {
                MyApplication.getInstance().unregisterReceiver(gpsStatusReceiver);
            }
            StateDispatcher.getInstance().removeListener(updateListener);
        } else {
            unbinder.unbind();
            if (gpsStatusReceiver != null) {
                MyApplication.getInstance().unregisterReceiver(gpsStatusReceiver);
            }
            StateDispatcher.getInstance().removeListener(updateListener);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * The message follows which permissions were denied: location only, storage only, or both. If
     * neither is listed the layout's own text stays, and the ok button gets
     * CloseDialogClickListener.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Dialog dialog = new Dialog(mContext, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(MyApplication.getInstance(), R.layout.dialog_no_permission, null);
        View okBtn = view.findViewById(R.id.ok);
        okBtn.setOnClickListener(new CloseDialogClickListener(this, dialog));
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) && !perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ((TextView) view.findViewById(R.id.dialog_no_permission_message)).setText("运动助手需要打开定位服务来确定你的位置，请开启定位服务");
        } else if (!perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ((TextView) view.findViewById(R.id.dialog_no_permission_message)).setText("运动助手需要访问你的设备以保存记录数据，请在设置中允许访问");
        } else if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ((TextView) view.findViewById(R.id.dialog_no_permission_message)).setText("运动助手需要打开定位服务来确定你的位置，请开启定位服务\n\n运动助手需要访问你的设备以保存记录数据，请在设置中允许访问");
        }
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Registered with StateDispatcher in initView; only onStart2 acts, resetting the three totals
     * to "0" through showStats, which does nothing once the views are unbound.
     */
    private class UpdateListener implements StateDispatcher.StateListener {


        @Override
        public void onStart2() {
            showStats("0", "0", "0");
        }

        @Override
        public void onResume2(int restoreType) {

        }

        @Override
        public void onProgress(int code) {

        }

        @Override
        public void onPause2(int stopType) {

        }

        @Override
        public void onStop(int reason) {

        }

    }

}

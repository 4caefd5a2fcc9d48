/*
 * Screen where the user confirms a sport type and an optional goal before starting a workout. The
 * type starts from the saved "last_type" preference, is overridden by a "current_type" extra, and
 * can be changed through ChooseTypeActivity (request 1). The goal is picked through
 * ChooseGoalActivity (request 2), and both results come back in onActivityResult. The start button
 * runs a permission check, then GPS checks on the SportRecorder singleton, and then either shows a
 * countdown dialog or opens StatisticsActivity with the type and goal extras.
 */
package com.obrinor.gps.view.sport;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.permission.PermissionRequest;
import com.obrinor.common.permission.PermissionUtils;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.CountdownDialogFragment;
import com.obrinor.gps.view.sport.model.SportTypeIcon;
import com.obrinor.gps.view.sport.model.WorkoutSummary;

import java.util.List;

public class ChooseModeActivity extends BaseActivity implements View.OnClickListener,
        PermissionUtils.PermissionCallback{

    private TextView titleView;
    /**
     * Preferences file "last_sport"; onCreate reads the type saved under "last_type", and the type
     * result from ChooseTypeActivity writes it back.
     */
    private PrefsHelper prefs;

    @BindView(R.id.choose_mode_icon)
    ImageView sportIcon;
    @BindView(R.id.choose_mode_type)
    TextView sportType;
    @BindView(R.id.choose_goal_type)
    TextView sportGoal;
    @BindView(R.id.choose_mode_start)
    TextView start;

    @BindView(R.id.choose_mode)
    View chooseType;
    @BindView(R.id.choose_goal)
    View chooseGoal;

    SportTypeIcon currentMode;
    /**
     * Stays null until ChooseGoalActivity returns a goal; a null goal is sent on as distance 0 and
     * duration 0.
     */
    WorkoutSummary goal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_choose_mode);
        ButterKnife.bind(this);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);

        prefs = new PrefsHelper(this, "last_sport", MODE_PRIVATE);

        // The saved type, with default 0, is loaded first, so the intent extra below only
        // overrides it when the extra is present.
        currentMode = new SportTypeIcon(prefs.getInt("last_type", 0));
        titleView = (TextView) findViewById(R.id.tv_information);
        titleView.setText(R.string.choose_mode_title);
        titleView.setOnClickListener(new ModeBackClickListener(this));

        final Intent intent = getIntent();
        if (null != intent && intent.hasExtra("current_type")){
            currentMode = (SportTypeIcon) intent.getSerializableExtra("current_type");
        }

        // Only a null "current_type" extra gets here; returning stops the view setup below from
        // dereferencing null.
        if (null == currentMode){
            finish();
            return;
        }

        sportIcon.setImageResource(currentMode.getIconLarger());
        sportType.setText(currentMode.getName());
        start.setText(getString(R.string.choose_mode_start, currentMode.getName()));

        start.setOnClickListener(this);
        chooseType.setOnClickListener(this);
        chooseGoal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The request codes 1 and 2 used here are the ones onActivityResult tells apart.
        switch (v.getId()){
            case R.id.choose_mode:
                final Intent chooseModeIntent = new Intent(this, ChooseTypeActivity.class);
                chooseModeIntent.putExtra("current_type", currentMode);
                startActivityForResult(chooseModeIntent, 1);
                break;
            case R.id.choose_goal:
                final Intent chooseGoalIntent = new Intent(this, ChooseGoalActivity.class);
                chooseGoalIntent.putExtra("goal", goal);
                startActivityForResult(chooseGoalIntent, 2);
                break;
            case R.id.choose_mode_start:
                checkPermissionsAndStart();
                break;
        }
    }

    /**
     * The code 100 here is the same request code that is passed to requestPermissions below.
     */
    @PermissionRequest(requestCode = 100)
    public void checkPermissionsAndStart() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both permissions are checked together, so if either one is missing the request goes out
        // for the array.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            startSportWithGpsCheck();
        } else {
            PermissionUtils.requestPermissions(this, "允许“GPS定位\"权限确定你的位置\n\n允许”示例运动“访问和写入你的设备",
                    100, permissions);
        }
    }

    private void startSportWithGpsCheck(){

        // When no fix has been recorded yet, the last known location is read, so that the switch
        // below has a point to inspect.
        if (null == SportRecorder.getInstance().lastGpsPoint){
            SportRecorder.getInstance().lastGpsPoint = SportRecorder.getInstance().getLastLocation();
        }

        if (!SportRecorder.getInstance().isGpsEnabled()){
            //让用户开启GPS传感器
            showGpsNotOpenedDialog();
        }else{
            // For locType 16, the signal counts as weak when the weak flag is set or the accuracy
            // is at most 0 or at least 200. For example, accuracy 250 shows the weak dialog and
            // accuracy 35 starts the workout. For 18, only the weak flag is checked. Any other
            // locType does nothing.
            switch (SportRecorder.getInstance().lastGpsPoint.locType){
                case 16:
                    if (ServiceState.weakSignal ||
                            SportRecorder.getInstance().lastGpsPoint.accuracy <= 0
                            || SportRecorder.getInstance().lastGpsPoint.accuracy >= 200){
                        showGpsWeakDialog();
                    }else
                        startCountDownOrStatistics();
                    break;
                case 18:
                    if (ServiceState.weakSignal){
                        showGpsWeakDialog();
                    }else{
                        startCountDownOrStatistics();
                    }
                    break;
            }
        }

    }

    /**
     * Removes any earlier "CountDownDialog" fragment so that at most one is added. It then reads
     * the countdown setting (default 10): a nonzero value shows the countdown dialog with a
     * ModeCancelListener, and zero opens StatisticsActivity at once and closes this screen.
     */
    final void startCountDownOrStatistics(){
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction trans = fm.beginTransaction();
        final Fragment prev = fm.findFragmentByTag("CountDownDialog");
        if (null != prev){
            trans.remove(prev);
        }
        int countDownNum = new PrefsHelper(MyApplication.getInstance(), "countdown_number", MODE_PRIVATE)
                .getInt("share_countdown", 10);
        if (countDownNum != 0){
            final CountdownDialogFragment newFragment = CountdownDialogFragment.newInstance(new ModeCancelListener(this));
            try {
                trans.add(newFragment, "CountDownDialog");
                // commitAllowingStateLoss does not throw when the activity state is already saved;
                // any other exception is printed and ignored.
                trans.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            final Intent stats2StartIntent = new Intent(this, StatisticsActivity.class);
            stats2StartIntent.putExtra("sport_type", currentMode.getType());
            // With no goal set, distance 0f and duration 0L are sent.
            stats2StartIntent.putExtra("extra_goal_distance", goal == null ? 0f : goal.getDistance());
            stats2StartIntent.putExtra("extra_goal_time", goal == null ? 0L : goal.getDuration());
            startActivity(stats2StartIntent);
            this.finish();
        }
    }

    //没有开启GPS， 让用户开启传感器
    private void showGpsNotOpenedDialog() {
        // OK goes to LocationSettingsClickListener and cancel goes to
        // ModeDialogCancelClickListener, both built with this activity.
        DialogUtils.showAlertDialog(this, null, getString(R.string.gps_unopen_prompt),
                getString(R.string.ok), getString(R.string.cancel),
                new LocationSettingsClickListener(this), new ModeDialogCancelClickListener(this));
    }

    //GPS信号弱
    private void showGpsWeakDialog(){
        // Uses the Holo dialog theme from API 11 onward and the plain dialog theme below that.
        final Dialog dialog = new Dialog(this, Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog :
                android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View dialogView = View.inflate(MyApplication.getInstance(), R.layout.dialog_gps_weak, null);
        // Cancel dismisses through ModeDismissClickListener and OK starts through
        // ModeStartClickListener; both get the dialog so they can act on it.
        dialogView.findViewById(R.id.cancel).setOnClickListener(new ModeDismissClickListener(this, dialog));
        dialogView.findViewById(R.id.ok).setOnClickListener(new ModeStartClickListener(this, dialog));
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so other result codes leave the screen unchanged.
        if (-1 == resultCode){
            if (1 == requestCode){
                currentMode = (SportTypeIcon) data.getSerializableExtra("current_type");
                sportIcon.setImageResource(currentMode.getIconLarger());
                sportType.setText(currentMode.getName());
                start.setText(getString(R.string.choose_mode_start, currentMode.getName()));
                // The chosen type is stored so that the next launch starts with it.
                prefs.put("last_type", currentMode.getType()).commit();
            }else if (2 == requestCode){
                goal = (WorkoutSummary) data.getSerializableExtra("goal");
                // A null goal coming back puts the label back to the default text.
                if (null == goal){
                    sportGoal.setText(R.string.choose_goal_default);
                }else{
                    sportGoal.setText(goal.getLabel());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to PermissionUtils with this activity as the callback, which
        // leads to onPermissionsGranted or onPermissionsDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // The message depends on which of the two permissions are in the denied list; if neither
        // one is, the layout's own text stays. The OK button goes to ModeCloseClickListener
        // together with the dialog.
        final Dialog dialog = new Dialog(this, Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog :
                android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View dialogView = View.inflate(MyApplication.getInstance(), R.layout.dialog_no_permission, null);
        dialogView.findViewById(R.id.ok).setOnClickListener(new ModeCloseClickListener(this, dialog));
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
                !perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ((TextView)dialogView.findViewById(R.id.dialog_no_permission_message)).setText("示例运动需要打开定位服务来确定你的位置，请开启定位服务");
        }else if (!perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
                perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ((TextView)dialogView.findViewById(R.id.dialog_no_permission_message)).setText("示例运动需要访问你的设备以保存记录数据，请在设置中允许访问");
        }else if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
                perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ((TextView)dialogView.findViewById(R.id.dialog_no_permission_message)).setText("示例运动需要打开定位服务来确定你的位置，请开启定位服务\n\n"+
                    "示例运动需要访问你的设备以保存记录数据，请在设置中允许访问");
        }
        dialog.setContentView(dialogView);
        dialog.show();
    }
}

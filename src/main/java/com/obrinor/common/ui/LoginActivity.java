/*
 * Hosts login and registration. onCreate registers a receiver for "go_to_try" that sets
 * tryRequested. onResumeFragments sends a logged-in user who has stored user state to
 * UserInfoSettingActivity. Otherwise it shows RegisterFragment while LoginFragment.loginPending is
 * set, or else LoginFragment. onActivityResult finishes with RESULT_OK after a successful login
 * when the screen was opened from a notification. Once tryRequested is set, it clears third-party
 * login data and opens FirstSetInfoActivity. onDestroy unregisters the receiver.
 */
package com.obrinor.common.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.view.FirstSetInfoActivity;
import com.obrinor.gps.view.settings.UserInfoSettingActivity;

public class LoginActivity extends FragmentActivity {

    public static boolean registerFlag = false;
    private boolean backOnExit;
    private boolean fromNotify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实现沉浸式状态栏
        setContentView(R.layout.activity_account);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so older versions keep the normal
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        fromNotify = getIntent().getBooleanExtra("loginfrom_notify", false);
        backOnExit = getIntent().getBooleanExtra("back", false);
        tryReceiver = new GoToTryReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("go_to_try");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(tryReceiver, intentFilter);
    }

    public Boolean isFromNotify() {
        return fromNotify;
    }

    /**
     * 用于改变状态栏背景
     *
     * @param on true 为透明bar ，false 为非透明bar
     */
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; other window flags are left as
            // they are.
            winParams.flags |= bits;

        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private boolean loginSucceeded = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: a successful result, a stored login, and a launch from a
        // notification.
        if (resultCode == RESULT_OK && UserShareHelper.isLoggedIn(this) && fromNotify) {
            loginSucceeded = true;
            LogUtils.log("第三方登录成功");
            setResult(RESULT_OK);
            finish();
        }

        // 收到 go_to_try 广播后清除第三方登录信息并进入资料设置
        if (tryRequested) {
            // tryRequested is only ever set to true, so once the broadcast arrives every later
            // activity result takes this path.
            UserShareHelper.clearWxPrefs(this);
            UserShareHelper.clearSinaPrefs(this);
            UserShareHelper.clearQqPrefs(this);
            SharedPreferences sharedPreferences = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            sharedPreferences.edit().remove("userType").commit();
            Intent intent = new Intent(this, FirstSetInfoActivity.class);
            intent.putExtra("not_go_back", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // After a notification login the activity is already finishing, so no fragment is set up.
        if (loginSucceeded && fromNotify) return;
        // A logged-in user with stored state skips both fragments.
        if (UserShareHelper.isLoggedIn(this) && UserShareHelper.hasUserState(this)) {
            startActivity(new Intent(this, UserInfoSettingActivity.class));
            finish();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // loginPending is static and shared with LoginFragment, so its value decides which
        // fragment appears on resume.
        if (LoginFragment.loginPending) {
            // The tag lookup keeps a second fragment from being added on every resume.
            Fragment f = fm.findFragmentByTag("regist");
            if (f == null) {
                f = new RegisterFragment();
                Bundle fromLastActivity = new Bundle();
                fromLastActivity.putBoolean("back", backOnExit);
                f.setArguments(fromLastActivity);
                ft.replace(R.id.setting_framelayout, f, "regist");
                // commitAllowingStateLoss avoids the exception that a normal commit throws after
                // the state has been saved.
                ft.commitAllowingStateLoss();
            }
        } else {
            Fragment f = fm.findFragmentByTag("login");
            if (f == null) {
                f = new LoginFragment();
                ft.replace(R.id.setting_framelayout, f, "login");
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // Back leaves the screen unless the register fragment is shown with no pending login and
        // no stored login; in that one case it swaps back to login.
        if (fm.findFragmentByTag("regist") == null ||
                LoginFragment.loginPending ||
                UserShareHelper.isLoggedIn(this)) {
            LoginFragment.loginPending = false;
            // Inside a TabActivity, back switches to the first tab instead of closing this
            // activity.
            if (getParent() instanceof TabActivity) {
                ((TabActivity) getParent()).getTabHost().setCurrentTab(0);
            } else {
                super.onBackPressed();
            }
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment is added without the "login" tag, so a later onResumeFragments tag
            // lookup does not find it.
            ft.replace(R.id.setting_framelayout, new LoginFragment());
            ft.commitAllowingStateLoss();
        }
    }

    private boolean tryRequested;
    private GoToTryReceiver tryReceiver;

    private class GoToTryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("go_to_try".equals(intent.getAction())) {
                tryRequested = true;
                // For an ordered broadcast this stops delivery to receivers of lower priority.
                abortBroadcast();
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(tryReceiver);
        super.onDestroy();
    }

}

/*
 * Shared base for the app's activities. It registers each instance with MyApplication and builds
 * the "user_info" prefs and their aliases. It also forwards lifecycle events to the JPush and
 * Umeng SDKs and owns one reusable progress dialog. finish() is overridden so that leaving a
 * screen can land on the parent or home screen.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.UiCallback;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.view.home.HomeActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Activity的基类(包含其他功能)
 */
@SuppressLint("InflateParams")
public abstract class BaseActivity extends FragmentActivity implements
        UiCallback
{
    private Dialog progressDialog;

    /**
     * Set in onCreate and cleared in onDestroy; the five alias fields point to the same object.
     */
    public PrefsHelper userInfo;
    /** Other names the subclasses use for userInfo; all refer to the same object. */
    public PrefsHelper prefs, prefsHelper, preferences, userPrefs, userProfile;

    /**
     * Text view inside the progress dialog, created along with the dialog on first show and reused
     * after that.
     */
    private TextView progressText;

    /**
     * Lazily built by getUserInfoPrefs and separate from userInfo, though both read the same
     * "user_info" file.
     */
    private PrefsHelper userInfoPrefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, so subclasses can use userInfo and its aliases once they
        // call super.onCreate.
        userInfo = new PrefsHelper(this, "user_info", Context.MODE_PRIVATE);
        prefs = prefsHelper = preferences = userPrefs = userProfile = userInfo;
        MyApplication.getInstance().addActivity(this); // 所有Activity统一管理
        // 4.4及以上设置透明状态栏
        if (Build.VERSION.SDK_INT >= 19)
        {
            // The translucent-status flag exists only from API 19, hence the version check.
            setTranslucentStatus(true);
        }
    }

    public void setTranslucentStatus(boolean on)
    {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
        {
            // Sets or clears only this bit and leaves the window's other flags as they were;
            // setAttributes then applies the change.
            winParams.flags |= bits;
        } else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void initViews()
    {

    }

    protected void initData2()
    {

    }

    protected void initListeners()
    {

    }

    protected void initCommonViews()
    {

    }

    /**
     * Template order for subclasses: views first, then data, then listeners, so listeners can
     * refer to built views. initCommonViews is not part of this sequence.
     */
    protected void initAll()
    {
        initViews();
        initData2();
        initListeners();
    }

    @Override
    public Resources getResources()
    {
        // Every lookup applies a fresh default Configuration, so values such as font scale resolve
        // against defaults rather than the device's settings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void showProgress()
    {
        showTitledProgress("Please wait", getString(R.string.data_loading));
    }

    public void showProgressMessage(String message)
    {
        // Cancelable by default; the two-argument overload lets callers block cancel.
        showProgressDialog(message, true);
    }

    public void showProgressMessage(String message, boolean cancelable)
    {
        showProgressDialog(message, cancelable);
    }

    public void showTitledProgress(String title, String message)
    {
        // Goes to the same single dialog as the other show methods; the title is not shown.
        showProgressDialog(message, true);
    }

    @Override
    public void netException(String msg)
    {

    }

    @Override
    public void showMessage()
    {

    }

    @Override
    public void dismissProgress()
    {
        hideProgressDialog();
    }

    @Override
    public void showTip(String tip)
    {

    }

    @Override
    public void runOnactivity(Runnable run)
    {
        // Lets UiCallback users post work to the main thread without holding an Activity
        // reference.
        runOnUiThread(run);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isFinish = true;
        switch (item.getItemId())
        {
            // The home/up item is consumed by returning true without calling super, so it does
            // nothing here.
            case android.R.id.home:
                break;
            default:
                isFinish = super.onOptionsItemSelected(item);
                break;
        }
        return isFinish;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters from the application's activity list, which finish() consults through
        // isActivityOpen.
        MyApplication.getInstance().removeActivity(this);
        if (null != userInfo)
        {
            userInfo = null;
        }
        userInfoPrefs = null;
        super.onDestroy();
    }

    protected void showProgressDialog(String message, boolean isClose)
    {
        try
        {
            // Reuse path: only cancelability and text change. An empty message here shows empty
            // text, whereas the first build falls back to data_loading.
            if (progressDialog != null)
            {
                progressDialog.setCancelable(isClose);
                progressText.setText(message);
                if (!progressDialog.isShowing())// 当没有显示的时候显示
                    progressDialog.show();
            } else
            {
                LayoutInflater inflater = LayoutInflater.from(this);
                View logon = inflater.inflate(R.layout.myprogress_dialog, null);
                progressText = (TextView) logon
                        .findViewById(R.id.myprogess_content);
                if (!TextUtils.isEmpty(message))
                    progressText.setText(message);
                else
                    progressText.setText(R.string.data_loading);
                progressDialog = new AlertDialog.Builder(this).create();
                progressDialog.setCancelable(isClose);
                // Touches outside never close the dialog, even when isClose makes back-press
                // cancel it.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // Content is set after show(), once the AlertDialog has built its window, so the
                // custom layout replaces the default one.
                progressDialog.setContentView(logon);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * showProgressDialog下关闭对话框的方法
     * */
    protected void hideProgressDialog()
    {
        try
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息Prefs，首次调用时创建
     */
    protected PrefsHelper getUserInfoPrefs()
    {
        if (userInfoPrefs == null)
        {
            // Created on the first call only; later calls return the same instance until onDestroy
            // clears it.
            userInfoPrefs = createPrefs("user_info");
        }
        return userInfoPrefs;
    }

    /**
     * 创建Prefs
     */
    protected PrefsHelper createPrefs(String shareName)
    {
        return new PrefsHelper(this, shareName, Context.MODE_PRIVATE);
    }

    /**
     * 方法重写，返回的界面，是首页界面，如果跟失效了，返回首页，如果界面还存在，直接finish。
     */
    @Override
    public void finish()
    {
        // Static flag that skips all navigation logic and closes just this screen.
        if (ServiceState.directFinish)
        {
            super.finish();
        } else
        {
            // Reads the parent declared for this activity; with none declared the activity simply
            // finishes.
            Intent upIntent = NavUtils.getParentActivityIntent(BaseActivity.this);

            if (upIntent == null)
            {
                super.finish();
            } else if (NavUtils.shouldUpRecreateTask(BaseActivity.this,
                    upIntent))
            {
                TaskStackBuilder.create(BaseActivity.this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
                super.finish();
            } else
            {
                // If HomeActivity is not among the registered open activities, it is started first
                // so closing this screen does not leave the app empty.
                if (!MyApplication.getInstance().isActivityOpen(
                        HomeActivity.class.getSimpleName()))
                {
                    startActivity(new Intent(this, HomeActivity.class));
                    super.finish();
                } else
                    super.finish();
            }

        }

    }

}

package com.obrinor.gps.view.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.UiCallback;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.common.PeriodicTask;
import com.obrinor.gps.common.TimerManager;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.HandlerMessageResponse;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.task.StringCallback;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.PrivatelyActivity;
import com.obrinor.gps.view.home.HomeActivity;

import java.util.concurrent.TimeUnit;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, UiCallback {

    public static int likeNum;
    public static int commentNum;
    public static int privateMsgNum;
    public static int applyNum;

    private TextView commentNumView;
    private TextView likeNumView;
    private TextView privateMsgNumView;
    private TextView applyNumView;
    private PrefsHelper userPrefs;
    private BadgeReceiver badgeReceiver;
    private PeriodicTask refreshTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        if (!UserShareHelper.isLoggedIn(this)) {
            finish();
        } else {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.activity_message);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);

            commentNumView = (TextView) findViewById(R.id.message_comment_num);
            likeNumView = (TextView) findViewById(R.id.message_zan_num);
            privateMsgNumView = (TextView) findViewById(R.id.message_pm_num);
            applyNumView = (TextView) findViewById(R.id.message_apply_num);
            findViewById(R.id.message_comment).setOnClickListener(this);
            findViewById(R.id.message_zan).setOnClickListener(this);
            findViewById(R.id.message_pm).setOnClickListener(this);
            findViewById(R.id.message_apply).setOnClickListener(this);

            likeNum = HomeActivity.likeNum;
            commentNum = HomeActivity.noteNum;
            privateMsgNum = HomeActivity.pmNum;
            applyNum = HomeActivity.requestNum;

            updateBadges(commentNum, likeNum, privateMsgNum, applyNum);

            TextView titleView = (TextView) findViewById(R.id.tv_information);
            titleView.setText("消息");
            findViewById(R.id.title_finish).setVisibility(View.GONE);
            findViewById(R.id.title_leftrl).setOnClickListener(this);
            titleView.setOnClickListener(this);

            // 注册更新Badge广播接收器
            registerBadgeReceiver();
        }
    }

    @Override
    public void setTranslucentStatus(boolean on) {
        // 透明状态栏
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    final void updateBadges(int noteNum, int likeNum, int pmNum, int requestNum) {
        showBadgeCount(noteNum, commentNumView);
        showBadgeCount(likeNum, likeNumView);
        showBadgeCount(pmNum, privateMsgNumView);
        showBadgeCount(requestNum, applyNumView);
    }

    public void showBadgeCount(int badgeCount, TextView countView) {
        if (badgeCount == 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(badgeCount));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_leftrl:
            case R.id.tv_information:
                finish();
                break;
            case R.id.message_comment:
                startActivity(new Intent(this, CommentActivity.class));
                showBadgeCount(0, commentNumView);
                HomeActivity.noteNum = 0;
                break;
            case R.id.message_zan:
                startActivity(new Intent(this, SuppportActivity.class));
                showBadgeCount(0, likeNumView);
                HomeActivity.likeNum = 0;
                break;
            case R.id.message_pm:
                startActivity(new Intent(this, PrivatelyActivity.class));
                showBadgeCount(0, privateMsgNumView);
                HomeActivity.pmNum = 0;
                break;
            case R.id.message_apply:
                startActivity(new Intent(this, RequestActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                showBadgeCount(0, applyNumView);
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /////////////////////////////// Badge广播相关  /////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 注册badge更新
     */
    private void registerBadgeReceiver() {
        if (badgeReceiver == null) {
            badgeReceiver = new BadgeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obrinor.receiver.badge");
        registerReceiver(badgeReceiver, filter);
    }

    /**
     * 解除注册监听
     */
    private void unregisterBadgeReceiver() {
        if (badgeReceiver != null) {
            unregisterReceiver(badgeReceiver);
            badgeReceiver = null;
        }
    }

    /**
     * badge更新广播
     */
    private class BadgeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log("sporttighttopinfo，更新ui");
            if (intent != null) {
                startRefreshTimer();
            }
        }
    }

    private void startRefreshTimer() {

        if (refreshTimer == null) {
            refreshTimer = new MessageRefreshTimer(this, 0, 30 * 6 * 1000, TimeUnit.SECONDS);
        }
        LogUtils.log(TimerManager.getInstance().isScheduled(refreshTimer) + "");
        if (!TimerManager.getInstance().isScheduled(refreshTimer)) {
            TimerManager.getInstance().scheduleTimer(refreshTimer);
        } else {
            LogUtils.log("防止重复提交");
            refreshBadgeCounts();
        }
    }

    /**
     * 刷新未读数量
     */
    final void refreshBadgeCounts() {
        // 如果界面处于活动状态，则取消计时器
        if (ServiceState.messageOpen == true) {
            TimerManager.getInstance().cancelTimer(refreshTimer);
            refreshTimer = null;
        } else {
            requestUnreadMessages();
        }

    }

    private void requestUnreadMessages() {
        HandlerMessageResponse msgResponse;
        try {
            msgResponse = new HandlerMessageResponse();
            StringCallback callback = new MessageCountCallback(this, msgResponse);
            ResponseHandler handler = new ResponseHandler(this, msgResponse, callback, false);
            Bundle params = new Bundle();
            userPrefs = new PrefsHelper(this, "user_info", MODE_PRIVATE);
            String authCode = userPrefs.getString("authCode", "");
            GlobalHolder.get().post("https://sportsapp.example/commInterface/v1/user/newmsg", params, handler, "", true, authCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBadgeReceiver();

        if (refreshTimer != null) {
            TimerManager.getInstance().cancelTimer(refreshTimer);
        }
    }
}

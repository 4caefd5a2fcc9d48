/*
 * Shows the settings screen, where four rows open a share-options dialog, a push-options dialog or
 * the offline map manager, or log the user out. The dialogs read their switch states from two
 * preference files, local_user_info and push_message_setting. Each dialog hands every toggle to
 * one listener that is built once in onCreate and shared by all switches of that dialog. When a
 * user is logged in, logout reads the stored account values, may start a background task with
 * them, then clears the user data. In both cases it then notifies StateDispatcher and closes the
 * screen. onResume shows or hides the logout row by login state.
 */
package com.obrinor.gps.view.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.OfflineMapDownloadManagerActivity;
import com.obrinor.gps.view.custome.Switch;

/**
 * The activity is its own click listener, so one onClick dispatches on view id for all four rows.
 */
public class SettingActivity extends BaseActivity  implements View.OnClickListener{
    @BindView(R.id.setting_share) RelativeLayout share;
    @BindView(R.id.setting_push) RelativeLayout push;
    @BindView(R.id.setting_offline_map) RelativeLayout offlineMap;
    @BindView(R.id.setting_logout) RelativeLayout logout;
    /**
     * Opened in onCreate. showShareDialog reads the share_* keys from this file.
     */
    SharedPreferences localUserPrefs;
    SharedPreferences.Editor pushEditor;
    private SharedPreferences pushPrefs;

    private TextView titleView;

    private CompoundButton.OnCheckedChangeListener shareSwitchListener;
    private CompoundButton.OnCheckedChangeListener pushSwitchListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so it applies to the window being created.
        setTheme(R.style.title_style);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; calling requestWindowFeature
        // after content has been added throws.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_setting);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);
        // Binding has to follow setContentView because it looks the annotated rows up in the
        // inflated content. The setOnClickListener calls below rely on those fields being
        // non-null.
        ButterKnife.bind(this);

        localUserPrefs = getSharedPreferences("local_user_info", Context.MODE_PRIVATE);
        pushPrefs = getSharedPreferences("push_message_setting",Context.MODE_PRIVATE);
        // Both switch listeners are made once here and reused by every dialog opened later, so
        // they exist before any row can be clicked.
        initShareListener();
        initPushListener();
        titleView = (TextView) findViewById(R.id.tv_information);
        titleView.setText(R.string.settings);
        // The title text also serves as a tap target, handled by a SettingBackListener given this
        // activity.
        titleView.setOnClickListener(new SettingBackListener(this));
        share.setOnClickListener(this);
        push.setOnClickListener(this);
        offlineMap.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This is checked on every resume rather than once in onCreate. That way the logout row
        // and its two border lines appear or vanish if login state changed while another screen
        // was on top.
        if (UserShareHelper.isLoggedIn(this))
        {
            this.logout.setVisibility(View.VISIBLE);
            findViewById(R.id.setting_logout_top_border).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_logout_bottom_border).setVisibility(View.VISIBLE);
        }
        else
        {
            this.logout.setVisibility(View.GONE);
            findViewById(R.id.setting_logout_top_border).setVisibility(View.GONE);
            findViewById(R.id.setting_logout_bottom_border).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_share:
            showShareDialog();
            break;
        case R.id.setting_push:
            showPushDialog();
            break;
        case R.id.setting_offline_map:
            startActivity(new Intent(this, OfflineMapDownloadManagerActivity.class));
            break;
        case R.id.setting_logout:
            // If no user is logged in, nothing is cleared, but the dispatcher is still notified
            // and the screen still finishes.
            if (UserShareHelper.isLoggedIn(this)) {
                // This reads the "user_info" file, which is not the
                // "local_user_info" file held in localUserPrefs.
                SharedPreferences userPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);

                SharedPreferences jpushPreferences = getSharedPreferences("jpush_id", Context.MODE_PRIVATE);
                String jpushId = jpushPreferences.getString("jpush_id", "");

                // Missing keys give "0" for the user name and an empty token, so the task can
                // receive these defaults.
                String deviceId = userPreferences.getString("uName", "0");
                String token = userPreferences.getString("authCode", "");
                // 存在推送ID时执行后台任务
                if (!TextUtils.isEmpty(jpushId))
                    new SettingContextTask(this,this).execute(new String[]{jpushId, deviceId, token});

                // The three values were copied into local strings before this call, so clearing
                // the user data does not change what the task was given.
                UserShareHelper.clearAll(this, userPreferences);
            }
            // Runs whether or not a user was logged in.
            StateDispatcher.getInstance().notifyStart();
            finish();
            break;
        default:
            break;
        }
    }

    // 显示分享设置对话
    private void showShareDialog()
    {
        // Holo themes exist from API level 11. Older devices fall back to the plain dialog theme.
        Dialog dialog = new Dialog(this, (Build.VERSION.SDK_INT >= 11) ? android.R.style.Theme_Holo_Dialog
                : android.R.style.Theme_Dialog);

        // The dialog's window feature is requested before setContentView at the end of this
        // method, as features must be.
        dialog.requestWindowFeature(1);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.more_share_dialog, null);

        Switch shareAVSpeedSwitch, shareMapSwitch, shareMaxSpeedSwitch, shareAvDistributeSwitch, shareCalSwitch;

        shareMapSwitch = (Switch) dialogView.findViewById(R.id.share_map_switch);
        shareAVSpeedSwitch = (Switch) dialogView.findViewById(R.id.share_av_speed);
        shareMaxSpeedSwitch = (Switch) dialogView.findViewById(R.id.share_max_speed);
        shareAvDistributeSwitch = (Switch) dialogView.findViewById(R.id.share_av_distribute);
        shareCalSwitch = (Switch) dialogView.findViewById(R.id.share_cla_custume);
        // When a key was never stored, every option defaults to on except maximum speed, which
        // starts off.
        boolean isShowMap = localUserPrefs.getBoolean("share_map", true);
        boolean isShowAV = localUserPrefs.getBoolean("share_aspeed", true);
        boolean isShowMax =  localUserPrefs.getBoolean("share_maxspeed", false);
        boolean isShowDistribute = localUserPrefs.getBoolean("share_timeperkm", true);
        boolean isShowCal =  localUserPrefs.getBoolean("share_calories", true);
        // States are set before the listeners are attached, so filling in the switches cannot
        // reach shareSwitchListener.
        shareMapSwitch.setChecked(isShowMap);
        shareAVSpeedSwitch.setChecked(isShowAV);
        shareMaxSpeedSwitch.setChecked(isShowMax);
        shareAvDistributeSwitch.setChecked(isShowDistribute);
        shareCalSwitch.setChecked(isShowCal);
        shareMapSwitch.setOnCheckedChangeListener(shareSwitchListener);
        shareAVSpeedSwitch.setOnCheckedChangeListener(shareSwitchListener);
        shareMaxSpeedSwitch.setOnCheckedChangeListener(shareSwitchListener);
        shareAvDistributeSwitch.setOnCheckedChangeListener(shareSwitchListener);
        shareCalSwitch.setOnCheckedChangeListener(shareSwitchListener);

        // In this dialog the cancel button only gets a DialogDismissListener; no save listener is
        // attached.
        dialogView.findViewById(R.id.cancel).setOnClickListener(
                new DialogDismissListener(this, dialog));

        dialog.setContentView(dialogView);
        dialog.show();
    }

    private void showPushDialog() {
        // Each opening of the dialog gets a new editor, so edits left by a dialog closed with back
        // are dropped.
        pushEditor = pushPrefs.edit();

        Dialog dialog = new Dialog(this, (Build.VERSION.SDK_INT >= 11) ? android.R.style.Theme_Holo_Dialog
                : android.R.style.Theme_Dialog);

        dialog.requestWindowFeature(1);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.push_message_dialog, null);

        Switch shareFriendRequest = (Switch) dialogView.findViewById(R.id.push_message_friend_request);
        Switch shareLetter = (Switch) dialogView.findViewById(R.id.push_message_private_letter);
        Switch shareCommont = (Switch) dialogView.findViewById(R.id.push_message_commont);
        Switch shareInvite = (Switch) dialogView.findViewById(R.id.push_message_invite);
        Switch shareCircleRequest = (Switch) dialogView.findViewById(R.id.push_message_circle_request);
        Switch disturb = (Switch) dialogView.findViewById(R.id.push_message_disturb_mode);

        // Every push option defaults to on when the file holds no value yet, including
        // disturb_mode.
        boolean friendRequestSetting = pushPrefs.getBoolean("friend_request", true);
        pushPrefs.getBoolean("get_support", true);
        boolean privateLetterSetting = pushPrefs.getBoolean("private_letter", true);
        boolean commontSetting = pushPrefs.getBoolean("commont", true);
        boolean inviteSetting = pushPrefs.getBoolean("invite", true);
        boolean requestCircleSetting = pushPrefs.getBoolean("circle_request", true);
        boolean disturbSetting = pushPrefs.getBoolean("disturb_mode", true);

        // As in the share dialog, initial states go in before pushSwitchListener is attached.
        shareFriendRequest.setChecked(friendRequestSetting);
        shareLetter.setChecked(privateLetterSetting);
        shareCommont.setChecked(commontSetting);
        shareInvite.setChecked(inviteSetting);
        shareCircleRequest.setChecked(requestCircleSetting);
        disturb.setChecked(disturbSetting);
        shareFriendRequest.setOnCheckedChangeListener(pushSwitchListener);
        shareLetter.setOnCheckedChangeListener(pushSwitchListener);
        shareCommont.setOnCheckedChangeListener(pushSwitchListener);
        shareInvite.setOnCheckedChangeListener(pushSwitchListener);
        shareCircleRequest.setOnCheckedChangeListener(pushSwitchListener);
        disturb.setOnCheckedChangeListener(pushSwitchListener);
        // Unlike the share dialog, the cancel button here gets a SaveAndSyncListener holding the
        // dialog.
        dialogView.findViewById(R.id.cancel).setOnClickListener(
                new SaveAndSyncListener(this, dialog));

        dialog.setContentView(dialogView);
        dialog.show();
    }

    private void initPushListener()
    {
        // Both listeners receive this activity rather than a dialog, so one instance can serve
        // every dialog opened during the activity's life.
        pushSwitchListener = new PushMessageSwitchListener(this);
    }

    private void initShareListener()
    {
        shareSwitchListener = new ShareSettingSwitchListener(this);
    }
}

package com.obrinor.gps.view.home.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.widget.TitleClickListener;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.AboutActivity;
import com.obrinor.gps.view.BoundAppActivity;
import com.obrinor.gps.view.MoreHelpActivity;
import com.obrinor.gps.view.fragment.BaseFragment;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.home.annotation.FragmentClassName;
import com.obrinor.gps.view.home.annotation.IconRes;
import com.obrinor.gps.view.home.annotation.TitleRes;
import com.obrinor.gps.view.settings.BoundAccountActivity;
import com.obrinor.gps.view.settings.SettingActivity;
import com.obrinor.gps.view.settings.UserInfoSettingActivity;
import com.obrinor.gps.view.widget.CircleImageView;

import org.json.JSONObject;

/**
 * Home tab with the user's profile summary and entry rows for settings, bound accounts and
 * devices, help, update check, feedback and about.
 */
@TitleRes(titleRes = R.string.home_tab_more)
@IconRes(iconRes = R.drawable.ic_more)
@FragmentClassName(className = "com.obrinor.gps.view.home.fragment.MoreFragment")
public class MoreFragment extends BaseFragment implements View.OnClickListener, TitleClickListener {
    private View unloginLayout;
    private View loginLayout, registerView;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView sexView;
    private TextView heightView;
    private TextView weightView;

    private View userInfoView;
    private View settingView;
    private View boundAccountView;
    private View boundDeviceView;
    private View helpView;
    private View updateView;
    private View feedbackView;
    private View aboutView;

    private PrefsHelper prefs;

    /**
     * Created once in initView and reused for every avatar load, so each load is delivered to
     * avatarView.
     */
    private ViewTarget<CircleImageView, GlideDrawable> avatarTarget;
    ProgressDialog updateDialog;
    String versionName;

    private TextView badgeView;

    /**
     * Set by FeedbackUnreadCallback and read only by updateLoginState. It is reset to 0 when
     * feedback is opened.
     */
    int unreadCount;

    @Override
    public void onResume() {
        super.onResume();
        // Inside HomeActivity, refresh only while the current tab index is 4. With no context or
        // another host, always refresh.
        if (mContext != null && mContext instanceof HomeActivity) {
            if( ((HomeActivity)mContext).getCurrentTabIndex() == 4 ){
                updateLoginState();
            }
        } else {
            updateLoginState();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_more, container, false);
        try {
            // Falls back to "1.0" if the package lookup fails. versionName is shown in the "no
            // update" dialog.
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1.0";
        }

        unloginLayout = mRootView.findViewById(R.id.more_unlogin);
        loginLayout = mRootView.findViewById(R.id.more_login);
        registerView = mRootView.findViewById(R.id.more_regiest);

        avatarView = (CircleImageView) mRootView.findViewById(R.id.more_avatar);
        nicknameView = (TextView) mRootView.findViewById(R.id.more_nickname);
        heightView = (TextView) mRootView.findViewById(R.id.more_height);
        weightView = (TextView) mRootView.findViewById(R.id.more_weight);
        sexView = (TextView) mRootView.findViewById(R.id.more_sex);

        badgeView = (TextView) mRootView.findViewById(R.id.tv_morefragment_badge);

        userInfoView = mRootView.findViewById(R.id.more_userinfo);
        settingView = mRootView.findViewById(R.id.more_setting);
        boundAccountView = mRootView.findViewById(R.id.more_bound_account);
        boundDeviceView = mRootView.findViewById(R.id.more_bound_appdevice);
        helpView = mRootView.findViewById(R.id.more_help);
        updateView = mRootView.findViewById(R.id.more_update);
        feedbackView = mRootView.findViewById(R.id.more_feedback);
        aboutView = mRootView.findViewById(R.id.more_about);

        // Must come after avatarView is found, because the target binds to that view.
        avatarTarget = new AvatarTarget(this, avatarView);

        loginLayout.setOnClickListener(this);
        registerView.setOnClickListener(this);
        userInfoView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        boundDeviceView.setOnClickListener(this);
        boundAccountView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        updateView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
    }

    private void refreshUserInfo() {
        // prefs is taken from Spref() on the first refresh and kept afterwards.
        if (prefs == null) {
            prefs = Spref();
        }
        String headPic = prefs.getString("headPic", "");
        // A default-avatar marker or an empty path shows the bundled placeholder, and no load or
        // decode is attempted.
        if (UserShareHelper.isDefaultAvatar(headPic) || TextUtils.isEmpty(headPic)) {
            avatarView.setImageResource(R.drawable.default_avatar);
        } else {
            // Offline: fall back to the locally cached avatar file
            if (!AppHelper.isNetworkAvailable(getActivity())) {
                // decodeFile returns null for a missing or undecodable file. In that case the view
                // keeps whatever image it already had.
                Bitmap bmp = BitmapFactory.decodeFile(StorageUtils.getAvatarCachePath());
                if (bmp != null)
                    avatarView.setImageBitmap(bmp);
            } else {
                ImageLoader.getInstance().load(getActivity(), UserShareHelper.getHeadPicUrl(getActivity(), "headPic"), avatarTarget);
            }
        }
        // Units are appended as text, e.g. a height of 175 shows as "175厘米" and a weight of 60 as
        // "60公斤".
        heightView.setText(UserShareHelper.getHeight(getActivity()) + "厘米");
        sexView.setText(UserShareHelper.getSexText(getActivity()));
        weightView.setText(UserShareHelper.getWeight(getActivity()) + "公斤");
        nicknameView.setText(UserShareHelper.getNickName(getActivity()));
    }

    private void updateLoginState() {
        // Logged in shows the info row and refreshes the profile. Logged out only swaps the
        // layouts and leaves the old profile text in place.
        if (UserShareHelper.isLoggedIn(mContext)) {
            userInfoView.setVisibility(View.VISIBLE);
            unloginLayout.setVisibility(View.GONE);
            refreshUserInfo();
        } else {
            userInfoView.setVisibility(View.GONE);
            unloginLayout.setVisibility(View.VISIBLE);
        }

        // Shows the last stored count. The feedback callback only stores it, so the badge catches
        // up on the next call here.
        if (unreadCount > 0) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {
        // Queried once per initListener. The result is stored but not pushed to the badge
        // directly.
        FeedbackAPI.getFeedbackUnreadCount(new FeedbackUnreadCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_login:
                if (!AppHelper.isNetworkAvailable(MyApplication.getInstance())) {
                    MyApplication.getInstance().showToast("请检查网络");
                } else {
                    // Plain login clears loginPending. Register sets it and also passes the "back"
                    // extra.
                    LoginFragment.loginPending = false;
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.more_regiest:
                if (!AppHelper.isNetworkAvailable(MyApplication.getInstance())) {
                    MyApplication.getInstance().showToast("请检查网络");
                } else {
                    LoginFragment.loginPending = true;
                    startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("back", true));
                }
                break;
            case R.id.more_userinfo:
                startActivity(new Intent(getActivity(), UserInfoSettingActivity.class));
                break;
            case R.id.more_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.more_bound_account:
                // Bound accounts and bound devices both require login. Otherwise LoginActivity
                // opens instead.
                if (!UserShareHelper.isLoggedIn(mContext)) {
                    LoginFragment.loginPending = false;
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), BoundAccountActivity.class));
                }
                break;
            case R.id.more_bound_appdevice:
                if (!UserShareHelper.isLoggedIn(mContext)) {
                    LoginFragment.loginPending = false;
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), BoundAppActivity.class));
                }
                break;
            case R.id.more_help:
                startActivity(new Intent(getActivity(), MoreHelpActivity.class));
                break;
            case R.id.more_update:
                checkUpdate();
                break;
            case R.id.more_feedback:
                // Opening feedback clears the badge locally. unreadCount stays 0 until another
                // query result arrives.
                unreadCount = 0;
                badgeView.setVisibility(View.GONE);
                // Missing prefs keys default to "111111". nickname and uName are always sent,
                // while email and mobile are sent only when non-empty.
                String uName = Spref().getString("uName", "111111");
                String nickName = Spref().getString("nickName", "111111");
                String email = Spref().getString("email", "111111");
                String mobile = UserShareHelper.getMobile(getActivity());

                JSONObject jsonObject = new JSONObject();
                // Any exception from put is ignored, and whatever fields were added are still
                // passed on.
                try {
                    if (!TextUtils.isEmpty(email))
                        jsonObject.put("email", email);
                    if (!TextUtils.isEmpty(mobile))
                        jsonObject.put("mobile", mobile);

                    jsonObject.put("nickname", nickName);
                    jsonObject.put("uName", uName);
                } catch (Exception e) {
                }
                // Extra info must be set before the feedback screen opens for it to apply to that
                // session.
                FeedbackAPI.setAppExtInfo(jsonObject);
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.more_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;

        }
    }

    private void checkUpdate() {
        // UpdateCheckCallback shows the progress dialog and the "current version" dialog.
        AppHelper.checkAppUpdate(getActivity(), false, new UpdateCheckCallback(this));

    }

    @Override
    public void onSelected() {
        // 刷新时
        updateLoginState();
    }

    @Override
    public void onDeselected() {
    }
}

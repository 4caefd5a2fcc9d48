/*
 * Entry screen offering Sina, QQ or WeChat login, account login, or skipping login. A logged-in
 * user is sent to HomeActivity from onCreate and again from onResume, which can instead open the
 * add-friend screen or let onActivityResult route the user. Login screens started for a result
 * lead through onActivityResult to profile setup. A receiver for the go_to_try action is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.obrinor.gps.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.settings.UserInfoSettingActivity;

public class StartActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView sinaLoginTv, qqLoginTv, wxLoginTv;
	private Button accountLoginBtn, skipBtn;
	private BroadcastReceiver goToTryReceiver;

	/**
	 * needAddFriend makes onResume open AddFriendActivity instead of home. When goHomeOnResult is
	 * true, onResume returns early and onActivityResult always opens FirstSetInfoActivity.
	 */
	private boolean needAddFriend = false;
	boolean goHomeOnResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Even after finishing here, onCreate goes on to set up the views and register the
		// receiver, so onDestroy always has a receiver to unregister.
		if (UserShareHelper.isLoggedIn(this)) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
		setContentView(R.layout.activity_start);
		sinaLoginTv = (TextView) findViewById(R.id.start_login_sina);
		qqLoginTv = (TextView) findViewById(R.id.start_login_qq);
		wxLoginTv = (TextView) findViewById(R.id.start_login_wx);
		accountLoginBtn = (Button) findViewById(R.id.start_login_obrinor);
		skipBtn = (Button) findViewById(R.id.start_login_skip);
		sinaLoginTv.setOnClickListener(this);
		qqLoginTv.setOnClickListener(this);
		wxLoginTv.setOnClickListener(this);
		accountLoginBtn.setOnClickListener(this);
		skipBtn.setOnClickListener(this);
		initAll();
		
		goToTryReceiver = new StartTryBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("go_to_try");
		registerReceiver(goToTryReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every return a logged-in user without stored user state is treated like a back press
		// and the app exits. With user state, the user goes to AddFriend if it was requested and a
		// Sina token exists, and to Home otherwise, unless goHomeOnResult keeps this screen open.
		if (UserShareHelper.isLoggedIn(this)) {
			if (!UserShareHelper.hasUserState(this)) {
				onBackPressed();
			} else {
				if (needAddFriend && UserShareHelper.hasSinaToken(this)) {
					
					startActivity(new Intent(this, AddFriendActivity.class));
				} else {
					if (goHomeOnResult) {
						return;
					}
					Intent intent = new Intent(this, HomeActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}
	}
	
	 @Override
    public void onBackPressed() {
        // Back exits the whole application through MyApplication before finishing this screen.
        MyApplication.getInstance().exitApp();
        finish();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// goHomeOnResult overrides the result code and opens first setup with not_go_back set.
		// Otherwise only RESULT_OK opens user settings with go_home.
		if (goHomeOnResult) {
			Intent intent = new Intent(this, FirstSetInfoActivity.class);
			intent.putExtra("not_go_back", true);
			startActivity(intent);
			finish();
		} else if (Activity.RESULT_OK == resultCode) {
			Intent intent = new Intent(this, UserInfoSettingActivity.class);
			intent.putExtra("go_home", true);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_login_sina:
			if (!AppHelper.isNetworkAvailable(this)) {
				MyApplication.getInstance().showToast(getText(R.string.network_check).toString());
			} else {
				Intent intent = new Intent(this, ThirdPartyLoginActivity.class);
				// Sina uses user_type 2 with request 2, QQ uses user_type 5 with request 4, and
				// WeChat uses request 3. onActivityResult ignores the request code, so all three
				// are handled alike.
				intent.putExtra("user_type", 2);
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.start_login_qq:
			if (!AppHelper.isNetworkAvailable(this)) {
				MyApplication.getInstance().showToast(getText(R.string.network_check).toString());
			} else {
				Intent intent = new Intent(this, ThirdPartyLoginActivity.class);
				intent.putExtra("user_type", 5);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.start_login_wx:
			if (!SystemUtils.isNetworkAvailable(this)) {
				ToastUtil.getInstance().show(R.string.network_check);
			} else {
				if (!UserShareHelper.isWxInstalled(this)) {
					ToastUtil.getInstance().show(String.format(getString(R.string.app_not_installed), getString(R.string.weixin)));
				} else if (!UserShareHelper.isWxAppSupportApi(this)) {
					ToastUtil.getInstance().show(R.string.weixin_not_supported);
				} else {
					try {
						// The WeChat entry activity is loaded by name; if that class cannot be
						// found, the click does nothing.
						Intent intent = new Intent(this, Class.forName("com.obrinor.gps.wxapi.WXEntryActivity"));
						intent.putExtra("action", "login");
						startActivityForResult(intent, 3);
					} catch (ClassNotFoundException e) {
					}
				}
			}
			break;
		case R.id.start_login_obrinor:
			if (!AppHelper.isNetworkAvailable(this)) {
				MyApplication.getInstance().showToast(getText(R.string.network_check).toString());
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				// Started without a result, so the return is handled only by onResume.
				startActivity(intent);
			}
			break;
		case R.id.start_login_skip:
			// When nothing is stored (height 0, weight 0, sex -1), the first setup screen opens
			// and this screen stays. Any stored value goes straight home and finishes this screen.
			int height = prefsHelper.getInt("height", 0);
			int weight = prefsHelper.getInt("weight", 0);
			int sex = prefsHelper.getInt("sex", -1);
			if (height == 0 && weight == 0 && sex == -1) {
				Intent intent = new Intent(this, FirstSetInfoActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, HomeActivity.class));
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, undoing the registration made in onCreate.
		unregisterReceiver(goToTryReceiver);
		super.onDestroy();
	}

}

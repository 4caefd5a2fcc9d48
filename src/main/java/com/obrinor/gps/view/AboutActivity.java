/*
 * Shows the about screen: an app name and version label plus four tappable rows that open the
 * company site in the in-app web view, copy a WeChat public account name to the clipboard, follow
 * an official Weibo account, or compose an email. onCreate wires every row and the title-bar back
 * area to the single onClick dispatcher. Following on Weibo needs a stored, unexpired Weibo token;
 * without one a bind prompt is shown instead, and any RESULT_OK reaching onActivityResult calls
 * followWeibo.
 */
package com.obrinor.gps.view;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrinor.common.AppConfig2;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.web.WebActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private View obrinorProductView;
	private View weixinFollowView;
	private View weiboFollowView;
	private View contactEmailView;
	private TextView infoText;
	private TextView titleText;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_about);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.sportrighttop_title);
		infoText = (TextView) findViewById(R.id.tv_information);
		infoText.setText(getString(R.string.connect_external_title));
		titleText = (TextView) findViewById(R.id.tv_information);
		titleText.setText("关于我们");

		obrinorProductView = findViewById(R.id.obrinor_product);
		weixinFollowView = findViewById(R.id.follow_weixin_public_account);
		weiboFollowView = findViewById(R.id.follow_weibo_public_account);
		contactEmailView = findViewById(R.id.contact_email);
		versionText = (TextView) findViewById(R.id.about_version);
		// versionName is read from the installed package's own info; if the lookup throws
		// NameNotFoundException, the label falls back to a fixed version string instead of staying
		// empty.
		try {
			String version = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			versionText.setText(getString(R.string.app_name) + " V" + version);
		} catch (PackageManager.NameNotFoundException e) {
			versionText.setText(getString(R.string.app_name) + " V3.0.0");
		}

		obrinorProductView.setOnClickListener(this);
		weixinFollowView.setOnClickListener(this);
		weiboFollowView.setOnClickListener(this);
		contactEmailView.setOnClickListener(this);
		// The left title area belongs to the custom title layout applied by setFeatureInt above,
		// so it is looked up only after that call.
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		initAll();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; an id not listed reaches default and does nothing.
		switch (v.getId()) {
		case R.id.obrinor_product:
			// 打开官网
			openWebsite();
			break;
		case R.id.follow_weixin_public_account:
			copyWeixinAccount();
			break;
		case R.id.follow_weibo_public_account:
			// 关注微博
			if (!UserShareHelper.hasSinaToken(getApplicationContext())
					|| UserShareHelper
							.isSinaTokenExpired(getApplicationContext())) {
				DialogUtils.showAlertDialog(this, null,
						getString(R.string.bound_sina_weibo_notice),
						getString(R.string.ok), getString(R.string.cancel),
						new AboutBindClickListener(this), new AboutDialogDismissListener(
								this));
			} else {
				followWeibo();
			}
			break;
		case R.id.contact_email:
			// 打开邮箱
			sendEmail();
			break;
		case R.id.title_leftrl:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void openWebsite() {
		try {
			// Without a network this only shows a toast and starts nothing; any exception while
			// building or starting the intent, such as no activity to handle it, is caught and
			// shown as a toast.
			if (AppHelper.isNetworkAvailable(this)) {
				Intent intent = new Intent(this, WebActivity.class);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				Uri content_url = Uri.parse("http://company.example");
				intent.setData(content_url);
				// If a WebActivity is already in this task, FLAG_ACTIVITY_CLEAR_TOP closes the
				// activities above it rather than stacking a second copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				ToastUtil.getInstance().show("请检查网络");
			}
		} catch (Exception e) {
			ToastUtil.getInstance().show("未找到浏览器应用，下载一个才可以访问");
			e.printStackTrace();
		}
	}

	@TargetApi(11)
	private void copyWeixinAccount() {
		String weixin = "sample_account";
		// From API 11 the clipboard service is an android.content.ClipboardManager, while older
		// releases only offer android.text.ClipboardManager, so each branch casts to the class its
		// level supports; both replace the clipboard with the plain-text account name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(weixin);
		} else {
			android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(weixin);
		}
		MyApplication.getInstance().showToast("已复制微信公众号，请在微信中搜索添加");
	}

	private void followWeibo() {
		SharedPreferences preferences = getSharedPreferences(
				"sp_sina", Context.MODE_PRIVATE);
		String token = preferences.getString("STRING_SINA_TOKEN", "");
		long expiringTime = preferences.getLong("sina_expiring",
				0);
		com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = new com.sina.weibo.sdk.auth.Oauth2AccessToken(token,
				String.valueOf(expiringTime));
		com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI weiboApi = new com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI(this,
				AppConfig2.SINA_APP_KEY, accessToken);
		// Follows a fixed account id and screen name; the outcome reaches FollowWeiboCallback
		// asynchronously, so nothing here waits for it.
		weiboApi.create(Long.parseLong("1000000000"), "SampleGPS",
				new FollowWeiboCallback(this));
	}
	
	private void sendEmail() {
		try {
			// ACTION_SENDTO with a mailto URI targets email apps only; when none is installed
			// startActivity throws, and the catch shows a toast instead.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:contact@company.example"));
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.getInstance().show("未找到手机邮件应用，下载一个才可访问");
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so a RESULT_OK from any request code triggers followWeibo
		// with whatever token is stored at that moment.
		if (resultCode == RESULT_OK) {
			// 授权成功
			followWeibo();
		}
	}

}

/*
 * Shows which sign-in identities the current account has and lets the user change them: email and
 * mobile verification, plus WeChat, Tencent Weibo, QQ and Sina Weibo links. Each onResume runs
 * refreshBoundStatus, which reads the verified-state code and stored ids from UserShareHelper and
 * userInfo and paints every row through three shared state helpers. Row clicks start
 * VerifyActivity, AccountOperateActivity or ThirdPartyLoginActivity, or post an unbind request
 * whose reply goes to UnbindAccountHandler. onCreate may also start a QQ profile request and a
 * bound-email fetch. The mailbox dialog works with validateFields, buildEmailBody and
 * UpdateEmailTask to change the email.
 */
package com.obrinor.gps.view.settings;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.AppConfig2;
import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.DeviceInfo;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.HttpClientFactory;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BoundAccountActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * ButterKnife.bind in onCreate fills these. The email and mobile rows are plain Views used
	 * only as click targets. Each third-party account has a status label and a button, and
	 * refreshBoundStatus sets both together.
	 */
	@BindView(R.id.bound_account_mail) View mailVg;
	@BindView(R.id.bound_account_mail_status) TextView mailStatus;
	@BindView(R.id.bound_account_mobile) View mobileVg;
	@BindView(R.id.bound_account_mobile_status) TextView mobileStatus;
	@BindView(R.id.bound_account_pwd_label) View changePwd;
	@BindView(R.id.bound_account_wx_status) TextView wxStatus;
	@BindView(R.id.bound_account_wx_bound) Button wxBound;
	@BindView(R.id.account_tencent_status) TextView tencentStatus;
	@BindView(R.id.account_tencent_bound) Button tencentBound;
	@BindView(R.id.bound_account_qq_status) TextView qqStatus;
	@BindView(R.id.bound_account_qq_bound) Button qqBound;
	@BindView(R.id.bound_account_sina_status) TextView sinaStatus;
	@BindView(R.id.bound_account_sina_bound) Button sinaBound;
    /**
     * Lives in the custom title layout, so it is found by id rather than bound; a click on it goes
     * to BoundAccountBackListener.
     */
    private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
        // the custom title layout to apply; ButterKnife.bind can only run once the content views
        // exist.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_bound_account);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
        ButterKnife.bind(this);
        titleView = (TextView) findViewById(R.id.tv_information);
		titleView.setText(R.string.more_bound_account);
		titleView.setOnClickListener(new BoundAccountBackListener(this));
		mailVg.setOnClickListener(this);
		mobileVg.setOnClickListener(this);
		changePwd.setOnClickListener(this);
        // The stored QQ token and open id are sent in a profile request that QqAuthCheckCallback
        // answers.
        if (UserShareHelper.hasQqOpenId(this)) {
            fetchQqUserInfo();
        }
        // contains only checks for the key, so a stored empty email counts as present and the
        // server fetch is skipped.
        if (!userInfo.contains("email")) {   // 判断邮箱是否已绑定
            fetchBoundEmail();
        }
	}


	@Override
	public void onClick(View v) {
		// Read once per click; refreshBoundStatus treats 0 as nothing verified, 1 as mobile
		// verified, 2 as email verified and 4 as both.
		int states = UserShareHelper.getVerifiedState(this);
		switch (v.getId()) {
		case R.id.bound_account_mail:
			// 验证邮箱
			if (2 == states || 4 == states) {   // 已验证绑定邮箱， 不能修改
				
			} else {	// 未绑定
				// Special user types default to AccountOperateActivity with operate 2. Once the
				// mobile is verified, the intent is swapped for the VerifyActivity route that
				// other users get. For example, states 0 opens AccountOperateActivity, while
				// states 1 opens VerifyActivity with verify_type 2 and operate 4.
				if (UserShareHelper.isSpecialUserType(this)) {
					Intent toBoundMail = new Intent(this, AccountOperateActivity.class);
					toBoundMail.putExtra("operate", 2);
					if (1 == states) {		//手机号已验证绑定
						toBoundMail = new Intent(this, VerifyActivity.class);
						toBoundMail.putExtra("verify_type", 2);
						toBoundMail.putExtra("operate", 4);
						// has_email and verify_email are added only when an email is stored, so
						// the receiving screen gets neither extra for an empty one.
						String boundEmail = userInfo.getString("email", "");
						if (!TextUtils.isEmpty(boundEmail)) {
							toBoundMail.putExtra("has_email", true);
							toBoundMail.putExtra("verify_email", boundEmail);
						}
					} 
					startActivity(toBoundMail);
				} else {
					// Other users always get VerifyActivity with verify_type 2 and operate 4,
					// whatever their unverified state.
					Intent toBoundMail = new Intent(this, VerifyActivity.class);
					toBoundMail.putExtra("verify_type", 2);
					toBoundMail.putExtra("operate", 4);
					String boundEmail = userInfo.getString("email", "");
					if (!TextUtils.isEmpty(boundEmail)) {
						toBoundMail.putExtra("has_email", true);
						toBoundMail.putExtra("verify_email", boundEmail);
					}
					startActivity(toBoundMail);
				}
			}
			break;
		case R.id.bound_account_mobile:
			// 验证手机
			if (1 == states || 4 == states) {   // 已验证绑定手机号， 不能修改

			} else {
				// Mirrors the email branch. Special users get AccountOperateActivity with operate
				// 3 unless the email is verified (states 2), in which case they get VerifyActivity
				// with operate 5. The stored mobile is attached as has_mobile and verify_mobile
				// when it is non-empty.
				if (UserShareHelper.isSpecialUserType(this)) {
					Intent toBoundMobile = new Intent(this, AccountOperateActivity.class);
					toBoundMobile.putExtra("operate", 3);
					if (2 == states) {		//邮箱已验证绑定
						toBoundMobile = new Intent(this, VerifyActivity.class);
						toBoundMobile.putExtra("verify_type", 2);
						toBoundMobile.putExtra("operate", 5);
						String boundMobile = UserShareHelper.getMobile(this);
						if (!TextUtils.isEmpty(boundMobile)) {
							toBoundMobile.putExtra("has_mobile", true);
							toBoundMobile.putExtra("verify_mobile", boundMobile);
						}
					} 
					startActivity(toBoundMobile);
				} else {
					Intent toBoundMobile = new Intent(this, VerifyActivity.class);
					toBoundMobile.putExtra("verify_type", 2);
					toBoundMobile.putExtra("operate", 5);
					String boundMobile = UserShareHelper.getMobile(this);
					if (!TextUtils.isEmpty(boundMobile)) {
						toBoundMobile.putExtra("has_mobile", true);
						toBoundMobile.putExtra("verify_mobile", boundMobile);
					}
					startActivity(toBoundMobile);
				}
			}
			break;
		case R.id.bound_account_pwd_label:
			// Changing the password needs at least one verified contact. States 0 only shows a
			// toast; any other value opens VerifyActivity with verify_type 2 and no operate extra.
			if (0 == states) {
				ToastUtil.getInstance().show("\u8bf7\u5148\u7ed1\u5b9a\u90ae\u7bb1\u6216\u624b\u673a\u53f7");
			} else {
				Intent intent = new Intent(this, VerifyActivity.class);
				intent.putExtra("verify_type", 2);
				startActivity(intent);
			}
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		// Runs on every resume, so changes made in the screens started from here show when the
		// user comes back.
		super.onResume();
		refreshBoundStatus();
	}
	
	/**
	 * The email and mobile labels follow one rule each. An empty value shows a fixed prompt, a
	 * stored but unverified value gets a fixed suffix, and a verified value is shown bare. For
	 * example, states 1 with both values stored shows the mobile bare and the email with the
	 * suffix. Any states value other than 0, 1, 2 or 4 leaves both labels unchanged.
	 */
	final void refreshBoundStatus() {
		Resources res = getResources();
		// account verify state refresh
		int states = UserShareHelper.getVerifiedState(this);
		String email = userInfo.getString("email", "");
		String mobile = UserShareHelper.getMobile(this);
		if (0 == states) {	// not verified
			if (TextUtils.isEmpty(email)) {
				mailStatus.setText("\u5b8c\u5584\u90ae\u7bb1");
			} else {
				String text = email + "(\u672a\u9a8c\u8bc1)";
				mailStatus.setText(text);
			}
			if (TextUtils.isEmpty(mobile)) {
				mobileStatus.setText("\u5b8c\u5584\u624b\u673a");
			} else {
				String text = mobile + "(\u672a\u9a8c\u8bc1)";
				mobileStatus.setText(text);
			}
		} else if (1 == states) { // mobile verified
			if (TextUtils.isEmpty(email)) {
				mailStatus.setText("\u5b8c\u5584\u90ae\u7bb1");
			} else {
				String text = email + "(\u672a\u9a8c\u8bc1)";
				mailStatus.setText(text);
			}
			if (TextUtils.isEmpty(mobile)) {
				mobileStatus.setText("\u5b8c\u5584\u624b\u673a");
			} else {
				String text = mobile;
				mobileStatus.setText(text);
			}
		} else if (2 == states) {	// email verified
			if (TextUtils.isEmpty(email)) {
				mailStatus.setText("\u5b8c\u5584\u90ae\u7bb1");
			} else {
				String text = email;
				mailStatus.setText(text);
			}
			if (TextUtils.isEmpty(mobile)) {
				mobileStatus.setText("\u5b8c\u5584\u624b\u673a");
			} else {
				String text = mobile + "(\u672a\u9a8c\u8bc1)";
				mobileStatus.setText(text);
			}
		} else if (4 == states) {	// both verified
			if (TextUtils.isEmpty(email)) {
				mailStatus.setText("\u5b8c\u5584\u90ae\u7bb1");
			} else {
				String text = email;
				mailStatus.setText(text);
			}
			if (TextUtils.isEmpty(mobile)) {
				mobileStatus.setText("\u5b8c\u5584\u624b\u673a");
			} else {
				String text = mobile;
				mobileStatus.setText(text);
			}
		}
		// weixin bound state refresh
		if (UserShareHelper.hasWxUnionId(this)) {  // weixin bound
			showBoundState(res, wxBound, wxStatus);
		} else {
			showUnboundState(wxBound, wxStatus);
		}
		// tencent bound state refresh
		boolean weiboBound = UserShareHelper.isTencentWeiboBound(this);
		// Tencent Weibo only has bound and unbound states; no expiry is checked for it.
		if (weiboBound) {  // tencent bound
			showBoundState(res, tencentBound, tencentStatus);
		} else {
			showUnboundState(tencentBound, tencentStatus);
		}
		// qq bound state refresh
		if (UserShareHelper.hasQqOpenId(this)) {  // qq  bound
			// A QQ link counts as expired when the token has expired or the qq_is_auth_invalid
			// flag in the sp_qq preferences is set. onQQConnect repeats the same test, so the two
			// must change together to keep the label and the click behaviour in step.
			PrefsHelper prefsHelper = new PrefsHelper(this, "sp_qq", MODE_PRIVATE);
			if (UserShareHelper.isQqTokenExpired(this) || prefsHelper.getBoolean("qq_is_auth_invalid", false)) {
				showExpiredState(res, qqBound, qqStatus);
			} else {
				showBoundState(res, qqBound, qqStatus);
			}
		} else {
			showUnboundState(qqBound, qqStatus);
		}
		// sina weibo bound state refresh
		if (UserShareHelper.hasSinaUid(this)) {
			if (UserShareHelper.isSinaTokenExpired(this)) {     // 过期
				showExpiredState(res, sinaBound, sinaStatus);
			} else {
				showBoundState(res, sinaBound, sinaStatus);
			}
		}  else {
			showUnboundState(sinaBound, sinaStatus);
		}
	}
	
	
	/**
	 * Builds the GET URL by joining format=json, the configured consumer key, the stored access
	 * token and the open id; the reply goes to QqAuthCheckCallback, which is given this activity.
	 */
	private void fetchQqUserInfo() {
		String userToken = UserShareHelper.getQqToken(this);
		String userOpenId = UserShareHelper.getQqOpenId(this);
		StringBuilder url = new StringBuilder();
		url.append("https://openmobile.qq.com/user/get_simple_userinfo?format=json");
		url.append("&oauth_consumer_key=").append(AppConfig2.oauthConsumerKey);
		url.append("&access_token=").append(userToken).append("&openid=").append(userOpenId);
		HttpClient2.get(url.toString()).execute(new QqAuthCheckCallback(this));
	}

	
	/**
	 * For a bound account: shows a toast when isSingleBinding reports it as the only binding,
	 * unbinds with user type 2 while the token is valid, and once the token has expired
	 * reauthorizes through ThirdPartyLoginActivity with bound_type 2 and is_bound true. For an
	 * unbound account it opens ThirdPartyLoginActivity with bound_type 1. user_type 2 stands for
	 * Sina in both intents and in the unbind body.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onSinaConnect(View v) {
		if (UserShareHelper.hasSinaUid(this)) {
			// 判断是否是单一绑定关系
			if (UserShareHelper.isSingleBinding(this)) {
				ToastUtil.getInstance().show("\u8bf7\u5148\u5b8c\u5584\u90ae\u7bb1\u6216\u624b\u673a\u53f7\u6216\u5176\u4ed6\u5e10\u53f7");
			} else if (!UserShareHelper.isSinaTokenExpired(this)) {
				unbindAccount(2); 
			} else {	// 授权已过期
				Intent sinaBoundIntent = new Intent(this, ThirdPartyLoginActivity.class);
				sinaBoundIntent.putExtra("bound_type", 2);
				sinaBoundIntent.putExtra("user_type", 2);
				sinaBoundIntent.putExtra("is_bound", true);
				startActivity(sinaBoundIntent);
			}
		} else { // not bound
			Intent intent = new Intent(this, ThirdPartyLoginActivity.class);
			intent.putExtra("bound_type", 1);
			intent.putExtra("user_type", 2);
			startActivity(intent);
		}
	}


	/**
	 * Same scheme as onSinaConnect with user type 5, except that expiry also counts the sp_qq
	 * qq_is_auth_invalid flag and the reauthorization intent carries no is_bound extra.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onQQConnect(View v) {
		if (UserShareHelper.hasQqOpenId(this)) {
			// 判断是否是单一绑定关系
			if (UserShareHelper.isSingleBinding(this)) {
				ToastUtil.getInstance().show("\u8bf7\u5148\u5b8c\u5584\u90ae\u7bb1\u6216\u624b\u673a\u53f7\u6216\u5176\u4ed6\u5e10\u53f7");
			} else { 
				PrefsHelper prefsHelper = new PrefsHelper(this, "sp_qq", MODE_PRIVATE);
				if (UserShareHelper.isQqTokenExpired(this) || prefsHelper.getBoolean("qq_is_auth_invalid", false)) { // 过期
					Intent intent = new Intent(this, ThirdPartyLoginActivity.class);
					intent.putExtra("bound_type", 2);
					intent.putExtra("user_type", 5);
					startActivity(intent);
				} else { // 未过期
					unbindAccount(5);  
				}
			}
		} else { // not bound
			Intent intent = new Intent(this, ThirdPartyLoginActivity.class);
			intent.putExtra("bound_type", 1);
			intent.putExtra("user_type", 5);
			startActivity(intent);
		}
	}
	
	/**
	 * With no expired state, a bound account (user type 3) is either stopped by the single-binding
	 * check or unbound directly; an unbound one goes to ThirdPartyLoginActivity with bound_type 1.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onTencentWeiboConnect(View v) {
		if (UserShareHelper.isTencentWeiboBound(this)) {  // bound
			// 判断是否是单一绑定关系
			if (UserShareHelper.isSingleBinding(this)) {
				ToastUtil.getInstance().show("\u8bf7\u5148\u5b8c\u5584\u90ae\u7bb1\u6216\u624b\u673a\u53f7\u6216\u5176\u4ed6\u5e10\u53f7");
			} else {
				unbindAccount(3);
			}
		} else { // not bound
			Intent intent = new Intent(this, ThirdPartyLoginActivity.class);
			intent.putExtra("bound_type", 1);
			intent.putExtra("user_type", 3);
			startActivity(intent);
		}
	}
	
	/**
	 * Posts {"userType": type}, where type is the account code used by the connect methods: 2
	 * Sina, 3 Tencent Weibo, 5 QQ, 6 WeChat. UnbindAccountHandler is given this activity twice,
	 * String as the response type, and the same code.
	 */
	private void unbindAccount(int type) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("userType", type);
		} catch (JSONException e) {
            e.printStackTrace();
        }
		JsonRequest jsonRequest = HttpClient2.post("https://api.fitness.example/v3/user/unbound")
				.setJsonBody(jObj.toString());
		jsonRequest.execute(new UnbindAccountHandler(this, this, String.class, type));
	}

	/**
	 * A bound WeChat link (user type 6) goes through the single-binding check and the unbind path.
	 * Binding needs the WeChat app to be installed and to support the API; each failed check shows
	 * its own toast and returns.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onWXConnect(View v) {
		if (UserShareHelper.hasWxUnionId(this)) { // bound
			// 判断是否是单一绑定关系
			if (UserShareHelper.isSingleBinding(this)) {
				ToastUtil.getInstance().show("\u8bf7\u5148\u5b8c\u5584\u90ae\u7bb1\u6216\u624b\u673a\u53f7\u6216\u5176\u4ed6\u5e10\u53f7");
			} else {
				unbindAccount(6);
			}
		} else { // not bound
	        if (!UserShareHelper.isWxInstalled(this)) {
	        	ToastUtil.getInstance().show(R.string.weixin_not_installed);
	            return;
	        }
	        if (!UserShareHelper.isWxAppSupportApi(this)) {
	            ToastUtil.getInstance().show(R.string.weixin_not_supported);
	            return;
	        }
	        try {
				// The entry activity is looked up by class name at runtime. Any exception from the
				// lookup or from startActivity lands in the catch and shows the not-supported
				// toast.
				Intent intent = new Intent(this, Class.forName("com.obrinor.gps.wxapi.WXEntryActivity"));
				intent.putExtra("action", "bound");
				startActivity(intent);
	        } catch (Exception ex) {
	            ToastUtil.getInstance().show(R.string.weixin_not_supported);
	        }
		}
	}
	
	/**
	 * Unbound row: green bind button, and the status label is GONE, so it takes no space.
	 */
	private void showUnboundState(Button button, TextView status) {
		button.setText(R.string.account_set_bound);
		button.setBackgroundResource(R.drawable.btn_bg_green);
		status.setVisibility(View.GONE);
	}
	
	
	/**
	 * Bound row: grey unbind button and a visible grey bound label; res is used only to resolve
	 * the colour.
	 */
	private void showBoundState(Resources res, Button button, TextView status) {
		button.setText(R.string.account_set_unbound);
		button.setBackgroundResource(R.drawable.btn_bg_gray);
		status.setVisibility(View.VISIBLE);
		status.setText(R.string.account_status_bound);
		status.setTextColor(res.getColor(R.color.text_grey));
	}
	
	/**
	 * Expired row: green authorize button as in the unbound state, but the label stays visible, in
	 * orange.
	 */
	final void showExpiredState(Resources res, Button button, TextView status) {
		button.setText(R.string.account_set_authronize);
		button.setBackgroundResource(R.drawable.btn_bg_green);
		status.setVisibility(View.VISIBLE);
		status.setText(R.string.account_status_expired);
		status.setTextColor(res.getColor(R.color.text_orange));
	}
	
	
	/**
	 * The clicked Button's current text picks the mode. Matching account_set_add hides the
	 * current-mailbox line. Matching account_set_modify hides the password field, shows the stored
	 * email and sets a new-mail hint. Any other text leaves the layout as inflated. The ok and
	 * cancel buttons get their listeners with the dialog view and the dialog.
	 */
	public void onAddMailBox(View v) {
		final String tag = ((Button)v).getText().toString();
		Resources res = getResources();
		int style = Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog;
		final Dialog dialog = new Dialog(this, style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_mailbox_edit, null);
		TextView dialogTitle = (TextView) view.findViewById(R.id.sift_title);
		view.findViewById(R.id.cancel).setOnClickListener(new CancelDialogClickListener(this, view, dialog));
		view.findViewById(R.id.ok).setOnClickListener(new BindDialogClickListener(this, view, dialog));
		if (tag.equals(res.getString(R.string.account_set_add))) {
        	view.findViewById(R.id.current_mailbox).setVisibility(View.GONE);
        	dialogTitle.setText(R.string.add_mail_box);
        } else if (tag.equals(res.getString(R.string.account_set_modify))) {
        	// validateFields treats a GONE password field as filled, so modify mode passes
        	// validation without a password.
        	view.findViewById(R.id.passwd_et).setVisibility(View.GONE);
        	dialogTitle.setText(R.string.modify_mail_box);
        	TextView textView = (TextView) view.findViewById(R.id.current_mailbox);
        	textView.setText(String.format(getString(R.string.current_mail_box), userInfo.getString("email", "")));
        	EditText editText = (EditText) view.findViewById(R.id.mailbox_et);
        	editText.setHint(R.string.hint_input_new_mail);
        }
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Posts an email change off the UI thread and reports failures by toast. The constructor shows
	 * a progress dialog at once, so the task must be created on the UI thread; showResult
	 * dismisses the dialog. resultCode starts empty and is filled from the reply's code field.
	 */
	public class UpdateEmailTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog progressDialog;
		private String email;
		private String password;
		public String resultCode = "";
		public UpdateEmailTask(Context context, String email, String password) {
			this.email = email;
			this.password = password;
			progressDialog = DialogUtils.createProgressDialog(BoundAccountActivity.this, context.getString(R.string.data_loading), null);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return updateEmail(params);
		}

		/**
		 * Sends the body from buildEmailBody with the PhoneType, App, AuthCode and AppVersion
		 * headers. Only a code of "0" counts as success. Any exception, whether from the network,
		 * the JSON parse or a missing code field, is printed and leaves the result false, with
		 * resultCode holding whatever it had before the failure.
		 */
		protected Boolean updateEmail(Void... params) {
			HttpPost request = new HttpPost("https://fitness.example/commInterface/v1/user/updateEmail");
			request.addHeader("PhoneType", "2");
			request.addHeader("App", ImageUrls.version);
			request.addHeader("AuthCode", UserShareHelper.getAuthCode(BoundAccountActivity.this));
			request.addHeader("AppVersion", DeviceInfo.getInstance(getApplicationContext()).getAppVersion());
			boolean compeleted = false;
			try {
				String subs = buildEmailBody(email, password);
				request.setEntity(new ByteArrayEntity(subs.getBytes()));
				HttpResponse response = HttpClientFactory.createHttpClient().execute(request);
				String responseContent = EntityUtils.toString(response.getEntity());

				JSONObject jo = new JSONObject(responseContent);
				if (jo != null) {
					resultCode = jo.getString("code");
				}
				
				compeleted = resultCode.equals("0") ? true : false;
			} catch(Exception e) {
				e.printStackTrace();
			}
			return compeleted ? true : false;
		}
		

		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}

		/**
		 * Runs via onPostExecute. A reply with code "6" gives the already-existed message, and
		 * "38" gives the password error. An empty resultCode after an exception, or any unlisted
		 * code, gives the generic update failure. On success only the dialog is dismissed.
		 */
		protected void showResult(Boolean result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (!result) {
				String msg = getString(R.string.update_mail_fail);
				if (resultCode.equals("5")) {
					msg = getString(R.string.mail_format_error);
				} else if (resultCode.equals("6")) {
					msg = getString(R.string.mail_already_existed_error);
				} else if (resultCode.equals("38")) {
					msg = getString(R.string.mail_password_error);
				}
				ToastUtil.getInstance().show(msg);
			}
		}
	};
	
	private String buildEmailBody(String email, String password) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("email", email);
		// The password goes into this body only as UserShareHelper.md5 of the typed text.
		obj.put("password", UserShareHelper.md5(password));
		return obj.toString();
	}

	/**
	 * Returns the first error message found, or "" when every check passes, so callers test for
	 * the empty string. The checks run in order: empty email, empty password, email format, then a
	 * password shorter than six characters. For example, a valid email with password "abc" passes
	 * the first three checks and returns password_more_length.
	 */
	String validateFields(EditText email, EditText password) {
		String emailStr = email.getEditableText().toString();
		String passwordStr;
		// hidden password field: use a value that passes the password checks
		if (password.getVisibility() == View.GONE) {
			passwordStr = "1234567";
		} else {
			passwordStr = password.getEditableText().toString();
		}
		if (emailStr == null || emailStr.equals("")) {
			return getResources().getString(R.string.email_not_null);
		}
		if (passwordStr == null || passwordStr.equals("")) {
			return getResources().getString(R.string.password_not_null);
		} 
		if (!UserShareHelper.isValidEmail(emailStr)) {
			return getResources().getString(R.string.mail_is_wrong);
		} 
		if (passwordStr.length() < 6) {
			return getResources().getString(R.string.password_more_length);
		}
		return "";
	}

	
	/**
	 * POST with no body; the reply goes to BindEmailHandler, which is given this activity twice
	 * and String as the response type.
	 */
	private void fetchBoundEmail() {
		HttpClient2.post("https://fitness.example/commInterface/v1/user/fetchEmail").execute(new BindEmailHandler(this, this, String.class));
	}
	
}

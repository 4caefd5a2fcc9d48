/*
 * Shows the login screen and turns its clicks into actions: account login, moving to registration
 * or password recovery, and launching third-party sign-in screens for a result. onClick dispatches
 * by view id. The login branch checks the network, hides the keyboard and runs validateInput,
 * which fills the account, password and emailValid fields. login then posts those fields and hands
 * the reply to LoginResponseCallback with this fragment as owner. The fragment is retained, and
 * onAttach keeps context current so callbacks can reach preferences and system services.
 */
package com.obrinor.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.settings.ForgetPasswordActivity;
import com.obrinor.gps.view.widget.AutoCompleteEmailView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录碎片
 * 
 */
public class LoginFragment extends Fragment implements OnClickListener {
	/**
	 * Shared across fragments; RegisterFragment sets it back to false before it replaces itself
	 * with a new LoginFragment.
	 */
	public static volatile boolean loginPending = false;
	/**
	 * Package-visible so LoginResponseCallback can open its preferences through owner.context.
	 */
	Context context;
	/**
	 * Filled by validateInput on each login click and read by login to build the request body.
	 */
	private String account;
	private String password;
	private boolean emailValid;
	private boolean passwordVisible = false;

	private ImageView wxIcon, qqIcon, sinaIcon, passwordToggle;
	private RelativeLayout backLayout;
	private AutoCompleteEmailView emailInput;
	private EditText passwordInput;
	private TextView loginView, registerView, forgetView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	/**
	 * The instance is retained across configuration changes, so this method runs once per
	 * instance; the context is refreshed in onAttach.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		setRetainInstance(true);
	}

	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);

		backLayout = (RelativeLayout) view.findViewById(R.id.login_back);

		registerView = (TextView) view.findViewById(R.id.login_register);
		loginView = (TextView) view.findViewById(R.id.login_login);
		forgetView = (TextView) view.findViewById(R.id.login_forget);

		sinaIcon = (ImageView) view.findViewById(R.id.login_sina);
		qqIcon = (ImageView) view.findViewById(R.id.login_qq);
		wxIcon = (ImageView) view.findViewById(R.id.login_wx);

		emailInput = (AutoCompleteEmailView) view.findViewById(R.id.login_mail);
		passwordInput = (EditText) view.findViewById(R.id.login_passwd);

		passwordToggle = (ImageView) view.findViewById(R.id.login_pwd_control);

		passwordToggle.setOnClickListener(this);
		registerView.setOnClickListener(this);
		loginView.setOnClickListener(this);
		sinaIcon.setOnClickListener(this);
		forgetView.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		wxIcon.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		return view;
	}

	/**
	 * Reads both inputs into the fields, then returns the message of the first check that fails,
	 * or an empty string when all pass. The order decides which message wins: with an empty
	 * account and an empty password only email_mobile_not_null is shown. An account passes the
	 * format check if it is either a valid email or a valid phone number.
	 */
	private String validateInput() {
		account = emailInput.getText().toString();
		password = passwordInput.getText().toString();

		emailValid = UserShareHelper.isValidEmail(account);

		if (account == null || account.equals("")) {
			return getString(R.string.email_mobile_not_null);
		}
		if (password == null || password.equals("")) {
			return getString(R.string.password_not_null);
		}

		if (!emailValid && !UserShareHelper.isValidPhone(account)) {
			return getString(R.string.mail_is_wrong);
		}

		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			getActivity().finish();
			break;
		case R.id.login_pwd_control:
			passwordVisible = !passwordVisible ? true : false;

			if (passwordVisible) {
				passwordToggle.setImageResource(R.drawable.pw_show);
				passwordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				passwordToggle.setImageResource(R.drawable.pw_hidden);
				passwordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}

			// Places the cursor after the last character so typing continues at the end once the
			// display mode has changed.
			String strPassword = passwordInput.getText().toString();
			passwordInput.setSelection(strPassword.length());
			break;
		case R.id.login_login:
			if (!SystemUtils.isNetworkAvailable(context)) {
				ToastUtil.getInstance().show(R.string.network_check);
				return;
			}

			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputMethodManager
					.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);

			String message = validateInput();

			if (TextUtils.isEmpty(message)) {
				login();
			} else {
				ToastUtil.getInstance().show(message);
			}

			break;
		case R.id.login_register:
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// No arguments are set on the new RegisterFragment, so its fromLogin stays false and
			// its back button swaps a fresh LoginFragment back in instead of finishing the
			// activity. commitAllowingStateLoss lets the swap run even after the activity state
			// has been saved, but the change is lost if that state is restored.
			transaction.replace(R.id.setting_framelayout,
					new RegisterFragment(), "regist");
			transaction.commitAllowingStateLoss();
			break;
		case R.id.login_forget:
			Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_wx:
			if (!SystemUtils.isNetworkAvailable(context)) {
				ToastUtil.getInstance().show(R.string.network_check);
				return;
			}

			if (!UserShareHelper.isWxInstalled(context)) {
				// 未安装微信应用
				ToastUtil.getInstance().show(String.format(context.getString(R.string.app_not_installed), context.getString(R.string.weixin)));
				break;
			}

			if (!UserShareHelper.isWxAppSupportApi(context)) {
				// 微信版本不支持
				ToastUtil.getInstance().show(R.string.weixin_not_supported);
				break;
			}

			// The sign-in activity is looked up by class name at run time; request code 3
			// identifies its result.
			try {
				Intent intentWx = new Intent(context, Class.forName(
						"com.obrinor.gps.wxapi.WXEntryActivity"));
				intentWx.putExtra("action", "login");
				startActivityForResult(intentWx, 3);
			} catch (ClassNotFoundException e) {
			}

			break;
		case R.id.login_qq:
			if (!SystemUtils.isNetworkAvailable(context)) {
				ToastUtil.getInstance().show(R.string.network_check);
				return;
			}

			Intent intentQq = new Intent(context,
					ThirdPartyLoginActivity.class);
			// user_type 5 selects the provider in ThirdPartyLoginActivity. The same value appears
			// as a bound account type in LoginResponseCallback and as the type
			// ThirdPartyLoginListener passes to finishAuthorization. Request code 4 tells this
			// result apart.
			intentQq.putExtra("user_type", 5);
			startActivityForResult(intentQq, 4);

			break;
		case R.id.login_sina:
			if (!SystemUtils.isNetworkAvailable(context)) {
				Toast.makeText(context, R.string.network_check,
						Toast.LENGTH_SHORT).show();
				return;
			}

			Intent intentSIna = new Intent(context,
					ThirdPartyLoginActivity.class);
			// user_type 2 with request code 2; type 2 is also the bound account type that
			// LoginResponseCallback stores under sp_sina.
			intentSIna.putExtra("user_type", 2);
			startActivityForResult(intentSIna, 2);

			break;
		}
	}

	/**
	 * Builds the body from userType 1, the account as name and the md5 of the password, then posts
	 * it. The reply goes to LoginResponseCallback, which does nothing unless this fragment is
	 * still added.
	 */
	private void login() {
		JSONObject json = new JSONObject();

		try {
			json.put("userType", 1);
			json.put("name", account);
			json.put("passwd", UserShareHelper.md5(password));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonRequest request = HttpClient2
				.post("https://api.sportsapp.example/v3/user/login")
				.jsonBody(json.toString());
		request.execute(
				new LoginResponseCallback(this, getActivity(),
						JSONObject.class));
	}
}

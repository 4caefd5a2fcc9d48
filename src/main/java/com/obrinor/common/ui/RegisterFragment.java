/*
 * Shows the registration screen: it checks the account, nickname and password, sends them to the
 * server and offers third-party sign-in screens for a result. validateInput both produces the
 * error message and leaves the email, nickname, password and emailValid fields set.
 * submitRegistration then reads those fields to build one request body and to choose between the
 * validate and register calls. The back button either finishes the activity or swaps in a new
 * LoginFragment, depending on the back argument read in onCreate.
 */
package com.obrinor.common.ui;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.widget.AutoCompleteEmailView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements OnClickListener {
	/**
	 * Package-visible because EmailValidateCallback and RegisterResponseCallback read it through
	 * their owner reference.
	 */
	Context context;
	private RelativeLayout backLayout;
	private TextView registerView;

	private ImageView sinaIcon, qqIcon, wxIcon, passwordToggle;

	private AutoCompleteEmailView emailInput;
	private EditText passwordInput, nicknameInput;

	/**
	 * Kept after validation so RegisterResponseCallback can store it as the user's email; the
	 * register reply is not read for it.
	 */
	String email;
	private String password, nickname;

	private boolean emailValid;

	private boolean passwordVisible = false;
	/**
	 * True only when the arguments carry back=true; LoginFragment creates this fragment without
	 * arguments, which leaves it false.
	 */
	private boolean fromLogin = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		setRetainInstance(true);

		if (getArguments() != null) {
			fromLogin = getArguments().getBoolean("back");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register, container,
				false);

		backLayout = (RelativeLayout) view.findViewById(R.id.regist_back);
		registerView = (TextView) view.findViewById(R.id.regist_regist);
		emailInput = (AutoCompleteEmailView) view.findViewById(R.id.regist_mail);
		nicknameInput = (EditText) view.findViewById(R.id.regist_nickname);
		passwordInput = (EditText) view.findViewById(R.id.regist_passwd);
		passwordToggle = (ImageView) view.findViewById(R.id.regist_pwd_control);

		sinaIcon = (ImageView) view.findViewById(R.id.regist_sina);
		qqIcon = (ImageView) view.findViewById(R.id.regist_qq);
		wxIcon = (ImageView) view.findViewById(R.id.regist_wx);

		backLayout.setOnClickListener(this);
		registerView.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);
		sinaIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		wxIcon.setOnClickListener(this);

		return view;
	}

	/**
	 * Checks run in a fixed order and the first failure's message is returned; an empty string
	 * means all passed. The empty account, nickname and password checks come first, then the
	 * account format, then the nickname rules, then password length and spaces.
	 */
	private String validateInput() {
		email = emailInput.getEditableText().toString();
		nickname = nicknameInput.getEditableText().toString();
		password = passwordInput.getEditableText().toString();

		// Stored for submitRegistration. Once validation passes, false here means the account is a
		// valid phone number rather than an email.
		emailValid = UserShareHelper.isValidEmail(email);

		// The nickname length is measured by getDisplayLength, not String.length().
		int nickNameLength = UserShareHelper.getDisplayLength(nickname);

		if (!(email != null && !email.equals(""))) {
			return getString(R.string.email_mobile_not_null);
		}

		// 判断用户昵称是否为空
		if (TextUtils.isEmpty(nickname)) {
			return getString(R.string.nick_name_not_null);
		}

		// 判断用户密码是否为空
		if (TextUtils.isEmpty(password)) {
			return getString(R.string.password_not_null);
		}

		if (!emailValid && !UserShareHelper.isValidPhone(email)) {
			return getString(R.string.mail_is_wrong);
		}

		// Nickname display length must be 4 to 14, and a nickname whose display length is 3 fails
		// here before its characters are checked. Password length is counted in chars and must be
		// 6 to 16: a 5-character password such as abc12 gets password_more_length, and a
		// 17-character one gets password_less_length. A password containing a space is rejected
		// last.
		if (!(nickNameLength >= 4 && nickNameLength <= 14)) {
			return getString(R.string.nick_name_max_tips);
		} else if (!UserShareHelper.isValidUserName(nickname)) {
			// 昵称格式不对
			return getString(R.string.nick_name_match_tips);
		} else if (UserShareHelper.isDigitsOnly(nickname)) {
			// 昵称不能都为数字
			return getString(R.string.nick_name_num_tips);
		} else if (!(password.length() >= 6)) {
			return getString(R.string.password_more_length);
		} else if (!(password.length() <= 16)) {
			return getString(R.string.password_less_length);
		} else if (password.contains(" ")) {
			return getString(R.string.password_can_not_be_null);
		}

		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_back:
			if (fromLogin) {
				getActivity().finish();
			} else {
				// Clears the shared login flag before the new LoginFragment is added.
				LoginFragment.loginPending = false;
				FragmentManager fm = getFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.replace(R.id.setting_framelayout,
						new LoginFragment());
				transaction.commitAllowingStateLoss();
			}
			break;
		case R.id.regist_pwd_control:
			// Same toggle as the login screen: the icon and the transformation method switch
			// together, and the cursor is moved to the end.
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

			String strPassword = passwordInput.getText().toString();
			passwordInput.setSelection(strPassword.length());
			break;

		case R.id.regist_regist:
			String msg = validateInput();

			if (!TextUtils.isEmpty(msg)) {
				ToastUtil.getInstance().show(msg);
			} else {
				submitRegistration();
			}
			break;

		case R.id.regist_wx:
			// 第三方微信注册
			if (!UserShareHelper.isWxInstalled(context)) {
				// 未安装微信应用
				ToastUtil.getInstance().show(R.string.weixin_not_installed);
				break;
			}

			if (!UserShareHelper.isWxAppSupportApi(context)) {
				// 微信版本不支持
				ToastUtil.getInstance().show(R.string.weixin_not_supported);
				break;
			}

			try {
				// Request code 3, as on the login screen; here a missing class is reported as
				// unsupported.
				Intent intentWx = new Intent(context, Class.forName(
						"com.obrinor.gps.wxapi.WXEntryActivity"));
				intentWx.putExtra("action", "login");
				startActivityForResult(intentWx, 3);
			} catch (ClassNotFoundException e) {
				// 微信版本不支持
				ToastUtil.getInstance().show(R.string.weixin_not_supported);
			}

			break;
		case R.id.regist_qq:
			// Request codes 4 and 2 go with user_type 5 and 2; unlike the login screen, no network
			// check runs first.
			Intent intentQq = new Intent(context,
					ThirdPartyLoginActivity.class);
			intentQq.putExtra("user_type", 5);
			startActivityForResult(intentQq, 4);

			break;
		case R.id.regist_sina:

			Intent intentsina = new Intent(context,
					ThirdPartyLoginActivity.class);
			intentsina.putExtra("user_type", 2);
			startActivityForResult(intentsina, 2);
			break;
		}
	}

	/**
	 * A mobile account is first sent to validate, and verification by SMS then continues in
	 * VerifyActivity with the same body. An email account posts straight to register.
	 */
	private void submitRegistration() {
		// The same body feeds either request, and EmailValidateCallback keeps the object so
		// VerifyActivity later receives its string form.
		JSONObject json = new JSONObject();

		try {

			json.put("userName", email);
			json.put("nickname", nickname);
			json.put("passwd", UserShareHelper.md5(password));
			json.put("userType", 1);// 1为本应用账号类型
		} catch (JSONException e) {
		}

		if (!emailValid) {
			EmailValidateCallback callback = new EmailValidateCallback(this,
					getActivity(), JSONObject.class, json);
			JsonRequest request = HttpClient2
					.post("https://api.sportsapp.example/v3/user/validate")
					.jsonBody(json.toString());
			request.execute(callback);
		} else {
			RegisterResponseCallback callback = new RegisterResponseCallback(
					this, getActivity(), JSONObject.class);
			JsonRequest request = HttpClient2
					.post("https://api.sportsapp.example/v3/user/register")
					.jsonBody(json.toString());
			request.execute(callback);
		}
	}
}

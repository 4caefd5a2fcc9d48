/*
 * Starts password recovery from an email address or a mobile number. checkAccount rejects empty or
 * malformed input with a toast. Otherwise it posts the entry to the user-exists endpoint and hands
 * the entry to ForgetPasswordHandler. The screen closes when a screen it started with request code
 * 1 returns RESULT_OK.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.widget.AutoCompleteEmailView;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
	
	@BindView(R.id.title_leftrl) View backBtn;
	@BindView(R.id.verify_submit) TextView submit;
	@BindView(R.id.forget_password_email_or_mobile) AutoCompleteEmailView emailOrMobile;
	
	boolean isEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme comes before super.onCreate so the theme is in place before the window is set
		// up; the custom title is requested before setContentView.
		setTheme(R.style.title_style);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_forget_password);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
		ButterKnife.bind(this);
		
		// The title text is a child of the bound back-button view, so it is searched for under
		// backBtn.
		TextView textView = (TextView) backBtn.findViewById(R.id.tv_information);
		textView.setText(R.string.forget_password);
		backBtn.setOnClickListener(new ForgetPasswordBackListener(this));
		
		submit.setOnClickListener(new ForgetPasswordSubmitListener(this));
	}
	
	final void checkAccount() {
		String s = emailOrMobile.getText().toString();
		if (TextUtils.isEmpty(s)) {
			ToastUtil.getInstance().show(R.string.email_mobile_not_null);
			return;
		}
		// isEmail holds the isValidPhone result. Input passes if either the phone check or the
		// email check accepts it; otherwise a toast is shown and no request is sent.
		isEmail = UserShareHelper.isValidPhone(s);
		if (!isEmail && !UserShareHelper.isValidEmail(s)) {
			ToastUtil.getInstance().show(R.string.mail_is_wrong);
			return;
		}
		
	    JSONObject jobj = new JSONObject();
	    try {
	    	jobj.put("userName", s);
        } catch (JSONException e) {
	        e.printStackTrace();
        }
		JsonRequest request = HttpClient2.post("https://api.fitness.example/v3/user/exist").setJsonBody(jobj.toString());
		request.execute(new ForgetPasswordHandler(this, this, JSONObject.class, s));
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result leaves the screen open.
		if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
			finish();
		}
    }
	
}

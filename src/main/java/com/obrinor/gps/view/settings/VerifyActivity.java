/*
 * Screen that asks for one piece of input and sends it to the account service for checking.
 * verifyType from the launching intent chooses the mode: email code, current password, SMS code,
 * or the code that completes a registration. onCreate reads the extras, fits the prompt and input
 * type to the mode, and for code modes triggers the countdown button, which sends a code at once.
 * The submit button routes through submitVerify to the request that matches the mode, and the
 * response handlers react to the server's answer. A result with request code 1 and RESULT_OK
 * finishes this screen with RESULT_OK.
 */
package com.obrinor.gps.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.widget.CountDownButton;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.verify_content)
    TextView content;

    @BindView(R.id.verify_input)
    EditText input;

    @BindView(R.id.verify_conut_down)
    CountDownButton countDown;

    @BindView(R.id.verify_submit)
    TextView submit;

    @BindView(R.id.title_leftrl)
    View backBtn;

    /**
     * Phone number that codes are sent to. It comes from the intent, or from registJson's userName
     * in register mode.
     */
    String mobile;
    String email;
    boolean hasEmail;
    boolean hasMobile;

    // 1 => 邮箱.
    // 2 => 密码.
    // 3 => 手机.
    // 其他 => 注册.
    private int verifyType;

    /**
     * Password value taken from the verify_md5 extra and sent as passwd when verifying a contact
     * code.
     */
    private String md5Password;
    private boolean forgetPwd;
    int operate;
    /**
     * Registration payload parsed from the verify_regist extra. In register mode the code is added
     * to it and the whole object is posted.
     */
    private JSONObject registJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the inflated layout.
        // requestWindowFeature must come before setContentView, or Android throws.
        setTheme(R.style.title_style);

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_verify);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without a verify_type extra, setup stops here: the click listeners are never set, so the
        // screen does not respond.
        if (intent == null || !intent.hasExtra("verify_type")) {
            return;
        }
        verifyType = intent.getIntExtra("verify_type", 0);
        operate = intent.getIntExtra("operate", 1);
        email = intent.getStringExtra("verify_email");
        mobile = intent.getStringExtra("verify_mobile");
        md5Password = intent.getStringExtra("verify_md5");
        hasEmail = intent.getBooleanExtra("has_email",false);
        hasMobile = intent.getBooleanExtra("has_mobile",false);
        forgetPwd = intent.getBooleanExtra("is_forget_pwd", false);
        // Restores the countdown's progress from the saved state. saveState in onDestroy is its
        // counterpart.
        countDown.restoreState(savedInstanceState);
        countDown.setOnClickListener(this);

        submit.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        TextView titleTv = (TextView) backBtn.findViewById(R.id.tv_information);

        if (1 == verifyType) {
            content.setText(String.format(getString(R.string.verify_content_email_or_mobile), email));
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setHint(R.string.verify_input_hint_verify);
            countDown.setVisibility(View.VISIBLE);
            // performClick fires onClick and therefore sendCode(1), so the email code goes out as
            // soon as the screen opens.
            countDown.performClick();  // 发送验证码
            submit.setText(R.string.finish);
            titleTv.setText(R.string.verify_title_email);

        } else if (2 == verifyType) {
            content.setText(R.string.verify_content_passwd);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setHint(R.string.verify_input_pwd_hint);
            // Password mode has no code to send, so the countdown button is hidden and sendCode is
            // never reached for type 2.
            countDown.setVisibility(View.GONE);
            submit.setText(R.string.ok);
            titleTv.setText(R.string.verify_title_pwd);

        } else if (3 == verifyType) {
            content.setText(String.format(getString(R.string.verify_content_email_or_mobile), mobile));
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setHint(R.string.verify_input_hint_verify);
            countDown.setVisibility(View.VISIBLE);
            countDown.performClick();
            submit.setText(R.string.finish);
            titleTv.setText(R.string.verify_title_sms);

        } else {
            try {
                // On a parse error the exception is ignored, and mobile and the prompt text keep
                // their earlier values.
                registJson = new JSONObject(intent.getStringExtra("verify_regist"));
                LogUtils.logError(registJson.toString());
                mobile = registJson.optString("userName");
                content.setText(String.format(getString(R.string.verify_content_email_or_mobile), mobile));
            } catch (JSONException e) {
                // ignore
            }
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setHint(R.string.verify_input_hint_verify);
            countDown.setVisibility(View.VISIBLE);
            // Because the type is not 1, this click makes sendCode send an SMS to the mobile taken
            // from the registration JSON.
            countDown.performClick();
            submit.setText(R.string.finish);
            titleTv.setText(R.string.verify_title_sms);
        }

        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        input.postDelayed(new ShowKeyboardRunnable(this), 800);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Back closes the screen, submit verifies what was typed, and the
        // countdown button requests a new code.
        switch (v.getId()) {
            case R.id.title_leftrl:
                onBackPressed();
                break;

            case R.id.verify_submit:
                submitVerify(verifyType);
                break;

            case R.id.verify_conut_down:
                sendCode(verifyType);
                break;
        }
    }

    /**
     * Type 1 sends an email code to email. Every other type sends an SMS code to mobile. Errors
     * while building or sending the request are ignored, and the callbacks do nothing with the
     * reply.
     */
    private void sendCode(int type) {
        try {
            JSONObject request = new JSONObject();
            if (1 == type) {
                request.put("email",email);
                HttpClient2.post("https://api.service.example/v3/user/sendemail").jsonBody(request.toString())
                        .execute(new SendEmailCallback(this));
            } else {
                request.put("mobile",mobile);
                HttpClient2.post("https://api.service.example/v3/user/sendSms").jsonBody(request.toString())
                        .execute(new SendSmsCallback(this));
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Posts the email, the code and md5Password to verifyContact. With org.json, a null
     * md5Password removes the passwd key rather than sending null. VerifyEmailHandler handles the
     * reply.
     */
    private void verifyEmailCode(String code) {
        JSONObject request = new JSONObject();
        try {
            request.put("name", email);
            request.put("code", code);
            request.put("passwd", md5Password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient2.post("https://api.service.example/v3/user/verifyContact").jsonBody(request.toString())
                .execute(new VerifyEmailHandler(this, this, JSONObject.class));
    }

    /**
     * Same request as verifyEmailCode, but with mobile as the name and VerifyMobileHandler
     * handling the reply.
     */
    private void verifyMobileCode(String code) {
        JSONObject request = new JSONObject();
        try {
            request.put("name", mobile);
            request.put("code", code);
            request.put("passwd", md5Password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient2.post("https://api.service.example/v3/user/verifyContact").jsonBody(request.toString())
                .execute(new VerifyMobileHandler(this, this, JSONObject.class));
    }

    /**
     * The typed password goes through UserShareHelper.md5 before sending. The same value is passed
     * to PasswordCheckHandler so it can use it after a successful check.
     */
    private void checkPassword(String password) {
        JSONObject request = new JSONObject();
        String md5 = UserShareHelper.md5(password);
        try {
            request.put("passwd", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient2.post("https://api.service.example/v3/user/checkPower").jsonBody(request.toString())
                .execute(new PasswordCheckHandler(this, this, JSONObject.class, md5));
    }

    /**
     * Adds the typed code to registJson as validateCode and posts the whole registration object.
     */
    private void submitRegister(String code) {
        try {
            registJson.put("validateCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient2.post("https://api.service.example/v3/user/register").jsonBody(registJson.toString())
                .execute(new RegisterHandler(this, this, JSONObject.class)) ;
    }

    /**
     * Used on the forgot-password path. The endpoint depends on whether email is non-empty, not on
     * verifyType. For example, type 3 with an email extra still calls checkemail. The code is also
     * passed to the handler.
     */
    private void checkVerifyCode(String code) {
        JSONObject request = new JSONObject();
        if (!TextUtils.isEmpty(email)) {
            try {
                request.put("email", email);
                request.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient2.post("https://api.service.example/v3/user/checkemail").jsonBody(request.toString())
                    .execute(new EmailCodeHandler(this, this, JSONObject.class, code));
        } else {
            try {
                request.put("mobile", mobile);
                request.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient2.post("https://api.service.example/v3/user/checkSms").jsonBody(request.toString())
                    .execute(new MobileCodeHandler(this, this, JSONObject.class, code));
        }
    }

    /**
     * Each mode rejects empty input with a toast before any request. Modes 1 and 3 split on
     * forgetPwd: a plain code check for recovery, or contact verification otherwise.
     */
    private void submitVerify(int type) {
        if (1 == type) {
            String code = input.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.getInstance().show("验证码不能为空");
            } else {
                if (forgetPwd) {
                    checkVerifyCode(code);
                } else {
                    verifyEmailCode(code);
                }
            }

        } else if (2 == type) {
            String password = input.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtil.getInstance().show(R.string.password_not_null);
            } else {
                checkPassword(password);
            }

        } else if (3 == type) {
            String code = input.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.getInstance().show("验证码不能为空");
            } else {
                if (forgetPwd) {
                    checkVerifyCode(code);
                } else {
                    verifyMobileCode(code);
                }
            }

        } else {
            String code = input.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.getInstance().show("验证码不能为空");
            } else {
                submitRegister(code);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is acted on. It passes success back to this screen's
        // caller and closes it; any other result is ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the countdown before teardown so a recreated screen can resume it via
        // restoreState.
        countDown.saveState();
        super.onDestroy();
    }
}

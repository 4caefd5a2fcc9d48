/*
 * Runs one of six account operations chosen by the integer "operate" intent extra. Types 1 and 6
 * take a new password pair, types 2 and 3 take an email or mobile number plus a new password pair,
 * and types 4 and 5 take only an email or mobile number. onCreate reads the extras, shows the
 * matching input group, sets the title and focuses the first field. dispatchOperate maps the same
 * codes to one submit method each, which checks the input, builds a JSON body and posts it through
 * HttpClient2 with a handler built from this activity. The codes must therefore mean the same
 * thing in onCreate and dispatchOperate.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.RequestCall;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.widget.AutoCompleteEmailView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  note：账号相关信息修改
 *  1，修改密码
 *  2，邮箱修改
 *  3，手机修改
 *  4，第三方邮箱
 *  5，第三方手机
 *  6，重置密码
 */
public class AccountOperateActivity extends BaseActivity {

    /**
     * onCreate toggles the six containers (changePwdVg, emailVg, mobileVg, monileNo3rdVg,
     * emailNo3rdVg, resetPwdVg). Types 2 to 6 set their own container VISIBLE and the other five
     * GONE, while type 1 leaves every container as the layout inflates it.
     */
    @BindView(R.id.account_operate_change_pwd)
    View changePwdVg;
    @BindView(R.id.account_operate_change_pwd_input)
    EditText changePwdEt;
    @BindView(R.id.account_operate_change_pwd_input_twice)
    EditText changePwdTwiceEt;

    @BindView(R.id.account_operate_email)
    LinearLayout emailVg;
    @BindView(R.id.account_operate_email_input)
    AutoCompleteEmailView emailEt;
    @BindView(R.id.account_operate_email_pwd_input)
    EditText emialPwdEt;
    @BindView(R.id.account_operate_email_pwd_input_twice)
    EditText emailPwdTwiceEt;

    @BindView(R.id.account_operate_mobile)
    LinearLayout mobileVg;
    @BindView(R.id.account_operate_mobile_input)
    EditText mobileEt;
    @BindView(R.id.account_operate_mobile_pwd_input)
    EditText mobilePwdEt;
    @BindView(R.id.account_operate_mobile_pwd_input_twice)
    EditText mobilePwdTwiceEt;

    /**
     * These two groups have no password pair, so for types 4 and 5 the address is the only input
     * read.
     */
    @BindView(R.id.account_operate_mobile_no_3rd)
    View monileNo3rdVg;
    @BindView(R.id.account_operate_mobile_input_no_3rd)
    EditText mobileNo3rdEt;

    @BindView(R.id.account_operate_email_no_3rd)
    View emailNo3rdVg;
    @BindView(R.id.account_operate_email_input_no_3rd)
    AutoCompleteEmailView emailNo3rdEt;

    @BindView(R.id.account_operate_reset_pwd)
    View resetPwdVg;
    @BindView(R.id.account_operate_reset_pwd_input)
    EditText resetPwdEt;
    @BindView(R.id.account_operate_reset_pwd_input_twice)
    EditText resetPwdTwiceEt;


    /**
     * Its text is set only for type 1; the other types keep the text from the layout.
     */
    @BindView(R.id.account_operate_submit)
    TextView submit;
    /**
     * The title TextView is looked up inside this view, so both the back handler and the title
     * depend on it.
     */
    @BindView(R.id.title_leftrl)View backBtn;

    /**
     * Holds the code from the "operate" extra. Values 1 to 6 select a screen and a submit path;
     * any other value matches no case in onCreate or dispatchOperate.
     */
    int operateType;

    String oldPassword; // 老密码
    private String validateCode;// 验证码
    private String userName;// 手机或邮箱


    @SuppressWarnings("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is created with it. The custom
        // title feature must be requested before setContentView or Android rejects it, and
        // setFeatureInt installs the title layout only after the content is set.
        this.setTheme(R.style.title_style);
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_account_operate);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
        // Binding has to follow setContentView so the id lookups find the inflated views.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Without an intent carrying "operate" the screen closes. The return matters because
        // finish does not stop onCreate, and it also skips attaching both listeners.
        boolean valid = (null != intent && intent.hasExtra("operate"));
        if(!valid){
            finish();
            return;
        }
        // oldPassword and userName are filled from the same "info" extra. Only type 1 reads
        // oldPassword, and only type 6 reads userName and validateCode.
        oldPassword = intent.getStringExtra("info");
        userName = intent.getStringExtra("info");
        validateCode = intent.getStringExtra("verify_code");

        // 绑定返回
        backBtn.setOnClickListener(new AccountBackClickListener(AccountOperateActivity.this));
        TextView title = (TextView) backBtn.findViewById(R.id.tv_information);

        // A value outside 1 to 6 leaves the title and containers as inflated, but the submit
        // listener is still attached below.
        operateType = intent.getIntExtra("operate", 0);
        switch(operateType){
            case 1: // 修改密码
                title.setText(R.string.account_operate_title_pwd);
                submit.setText(R.string.account_operate_pwd_submit);
                focusInput(changePwdEt);
                break;
            case 2: // 邮箱
                title.setText(R.string.account_operate_title_emial);
                emailVg.setVisibility(View.VISIBLE);
                changePwdVg.setVisibility(View.GONE);
                mobileVg.setVisibility(View.GONE);
                monileNo3rdVg.setVisibility(View.GONE);
                emailNo3rdVg.setVisibility(View.GONE);
                resetPwdVg.setVisibility(View.GONE);
                focusInput(emailEt);
                break;
            case 3: // 手机
                title.setText(R.string.account_operate_title_mobile);
                mobileVg.setVisibility(View.VISIBLE);
                emailVg.setVisibility(View.GONE);
                changePwdVg.setVisibility(View.GONE);
                monileNo3rdVg.setVisibility(View.GONE);
                emailNo3rdVg.setVisibility(View.GONE);
                resetPwdVg.setVisibility(View.GONE);
                focusInput(mobileEt);
                break;
            case 4: // 邮箱第三方
                title.setText(R.string.account_operate_title_emial);
                emailNo3rdVg.setVisibility(View.VISIBLE);
                monileNo3rdVg.setVisibility(View.GONE);
                emailVg.setVisibility(View.GONE);
                changePwdVg.setVisibility(View.GONE);
                mobileVg.setVisibility(View.GONE);
                resetPwdVg.setVisibility(View.GONE);
                focusInput(emailNo3rdEt);
                break;
            case 5: // 手机第三方
                title.setText(R.string.account_operate_title_mobile);
                monileNo3rdVg.setVisibility(View.VISIBLE);
                emailNo3rdVg.setVisibility(View.GONE);
                emailVg.setVisibility(View.GONE);
                changePwdVg.setVisibility(View.GONE);
                mobileVg.setVisibility(View.GONE);
                resetPwdVg.setVisibility(View.GONE);
                break;
            case 6: // 重置密码
                title.setText(R.string.account_operate_title_pwd);
                resetPwdVg.setVisibility(View.VISIBLE);
                monileNo3rdVg.setVisibility(View.GONE);
                emailNo3rdVg.setVisibility(View.GONE);
                emailVg.setVisibility(View.GONE);
                changePwdVg.setVisibility(View.GONE);
                mobileVg.setVisibility(View.GONE);
                focusInput(resetPwdEt);
                break;
        }
        // 绑定提交
        submit.setOnClickListener(new AccountOperateClickListener(AccountOperateActivity.this));
    }

    /**
     * 检查密码输入
     */
    private boolean checkPasswordInput(String newPwd, String confirmPwd){
        // The checks run in order, and the first failure shows its toast and returns false: both
        // fields non-empty, new length 6 to 16 inclusive, no space, then equal to the
        // confirmation. Length and spaces are checked on newPwd only, so confirmPwd is limited
        // just by having to equal it. Example: "abc" fails at the length step, "abc defg" (8
        // characters) fails at the space step, and "abcdef" with "abcdeg" fails at the last step.
        if(TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)){
            ToastUtil.getInstance().show(R.string.password_not_null);
            return false;
        }else if(6 > newPwd.length() ){
            ToastUtil.getInstance().show(R.string. password_more_length);
            return false;
        }else if(16 < newPwd.length() ){
            ToastUtil.getInstance().show(R.string. password_less_length);
            return false;
        }else if(newPwd.contains(" ")){
            ToastUtil.getInstance().show(R.string. password_can_not_be_null);
            return false;
        }else if( ! newPwd.equals(confirmPwd)){
            ToastUtil.getInstance().show(R.string. account_operate_pwd_not_same);
            return false;
        }else{
            return true;
        }
    }

    /**
     * Package-private, so other classes in this package can call it. Any code other than 1 to 6
     * does nothing.
     */
    void dispatchOperate(int type){
        switch(type){
            case 1:
                submitChangePassword();
                break;
            case 2:
                submitEmailValidate();
                break;
            case 3:
                submitMobileValidate();
                break;
            case 4:
                submitEmailNo3rdValidate();
                break;
            case 5:
                submitMobileNo3rdValidate();
                break;
            case 6:
                submitResetPassword();
                break;
        }
    }

    /**
     * 修改密码
     */
    private void submitChangePassword(){
        String newPwd = changePwdEt.getText().toString();
        String confirmPwd = changePwdTwiceEt.getText().toString();
        boolean result = checkPasswordInput(newPwd, confirmPwd);
        if(result){
            // The old password is sent exactly as received in the "info" extra, while the new one
            // is hashed with UserShareHelper.md5 first. The response goes to an AuthCodeHandler
            // built with this activity.
            String url = "https://api.sportapp.example/v3/user/changePassWd";
            JSONObject json = new JSONObject();
            try {
                json.put("oldPasswd", oldPassword);
                json.put("newPasswd", UserShareHelper.md5(newPwd));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestCall req = (RequestCall) HttpClient2.post(url).content(json.toString());
            AuthCodeHandler requestCallback = new AuthCodeHandler(AccountOperateActivity.this, this, JSONObject.class);
            req.execute(requestCallback);
        }
    }

    /**
     * Type 2 requires a non-empty email that passes isValidEmail before the password pair is
     * checked, so an address error is reported first. Only the address goes into the request body;
     * the email and the plain, unhashed new password are handed to EmailVerifyHandler instead.
     */
    private void submitEmailValidate(){
        // 检查邮箱
        String email = emailEt.getText().toString();
        if(TextUtils.isEmpty(email)){
            ToastUtil.getInstance().show(R.string.email_not_null);
            return;
        }else if( ! UserShareHelper.isValidEmail(email)){
            ToastUtil.getInstance().show(R.string.mail_is_wrong);
            return;
        }
        // 检查密码
        String newPwd = emialPwdEt.getText().toString();
        String confirmPwd = emailPwdTwiceEt.getText().toString();
        boolean result = checkPasswordInput(newPwd, confirmPwd);
        if(result){
            String url = "https://api.sportapp.example/v3/user/validate";
            JSONObject json = new JSONObject();
            try {
                json.put("userName", email);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestCall req = (RequestCall) HttpClient2.post(url).content(json.toString());
            EmailVerifyHandler requestCallback = new EmailVerifyHandler(AccountOperateActivity.this, this, JSONObject.class, email, newPwd);
            req.execute(requestCallback);
        }
    }

    /**
     * Type 3 follows the same steps as type 2, using isValidPhone and MobileVerifyHandler. It also
     * posts only the number and passes the unhashed password to the handler.
     */
    private void submitMobileValidate(){
        // 检查手机
        String mobile = mobileEt.getText().toString();
        if(TextUtils.isEmpty(mobile)){
            ToastUtil.getInstance().show(R.string.mobile_not_null);
            return;
        }else if( ! UserShareHelper.isValidPhone(mobile)){
            ToastUtil.getInstance().show(R.string.mobile_is_wrong);
            return;
        }
        // 检查密码
        String newPwd = mobilePwdEt.getText().toString();
        String confirmPwd = mobilePwdTwiceEt.getText().toString();
        boolean result = checkPasswordInput(newPwd, confirmPwd);
        if(result){
            String url = "https://api.sportapp.example/v3/user/validate";
            JSONObject json = new JSONObject();
            try {
                json.put("userName", mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestCall req = (RequestCall) HttpClient2.post(url).content(json.toString());
            MobileVerifyHandler requestCallback = new MobileVerifyHandler(AccountOperateActivity.this, this, JSONObject.class, mobile, newPwd);
            req.execute(requestCallback);
        }
    }

    /**
     * Type 4 validates and posts only the email, with no password check, and EmailCodeSendHandler
     * receives the address.
     */
    private void submitEmailNo3rdValidate(){
        // 检查邮箱
        String email = emailNo3rdEt.getText().toString();
        if(TextUtils.isEmpty(email)){
            ToastUtil.getInstance().show(R.string.email_not_null);
            return;
        }else if( ! UserShareHelper.isValidEmail(email)){
            ToastUtil.getInstance().show(R.string.mail_is_wrong);
            return;
        }

        String url = "https://api.sportapp.example/v3/user/validate";
        JSONObject json = new JSONObject();
        try {
            json.put("userName", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCall req = (RequestCall) HttpClient2.post(url).content(json.toString());
        EmailCodeSendHandler requestCallback = new EmailCodeSendHandler(AccountOperateActivity.this, this, JSONObject.class, email);
        req.execute(requestCallback);
    }

    /**
     * Type 5 does the same as type 4 for a mobile number, using MobileCodeSendHandler.
     */
    private void submitMobileNo3rdValidate(){
        // 检查手机
        String mobile = mobileNo3rdEt.getText().toString();
        if(TextUtils.isEmpty(mobile)){
            ToastUtil.getInstance().show(R.string.mobile_not_null);
            return;
        }else if( ! UserShareHelper.isValidPhone(mobile)){
            ToastUtil.getInstance().show(R.string.mobile_is_wrong);
            return;
        }

        String url = "https://api.sportapp.example/v3/user/validate";
        JSONObject json = new JSONObject();
        try {
            json.put("userName", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCall req = (RequestCall) HttpClient2.post(url).content(json.toString());
        MobileCodeSendHandler requestCallback = new MobileCodeSendHandler(AccountOperateActivity.this, this, JSONObject.class, mobile);
        req.execute(requestCallback);
    }

    /**
     * Type 6 sends the account name and code from the intent extras together with the md5 of the
     * new password, once the pair passes. If an extra was absent its field is null, and
     * JSONObject.put with a null value removes the key, so that field is left out of the body.
     */
    private void submitResetPassword(){
        // 检查密码
        String newPwd = resetPwdEt.getText().toString();
        String confirmPwd = resetPwdTwiceEt.getText().toString();
        boolean result = checkPasswordInput(newPwd, confirmPwd);
        if(result){
            String url = "https://api.sportapp.example/v3/user/forgetPassWd";
            JSONObject json = new JSONObject();
            try {
                json.put("userName", userName);
                json.put("validateCode", validateCode);
                json.put("passwd", UserShareHelper.md5(newPwd));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestCall req = (RequestCall) HttpClient2.post(url).content(json.toString());
            ChangePasswordHandler requestCallback = new ChangePasswordHandler(AccountOperateActivity.this, this, JSONObject.class);
            req.execute(requestCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK closes this screen, and it passes RESULT_OK on to the
        // caller. Any other result is ignored and the screen stays open.
        if(Activity.RESULT_OK == resultCode && 1 == requestCode){
            setResult(Activity.RESULT_OK);
            AccountOperateActivity.this.finish();
        }
    }

    private void focusInput(EditText et){
        // Focusable is set before requestFocus because requestFocus fails on a view that cannot
        // take focus. The keyboard runnable is posted 800 ms later on the view's queue, so it runs
        // after onCreate has returned.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.postDelayed(new ShowAccountKeyboardRunnable(this, et), 800);
    }
}

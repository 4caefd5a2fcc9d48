/*
 * Runs two password flows against the stub server. The reset starts at the sign-in screen's
 * forgotten-password link, types the email on the forgot screen, reads the code the server
 * recorded in sentCodes, types it on the verify screen, and sets a new password that must be typed
 * the same twice. The change starts from the connected-accounts screen, checks the old password on
 * the verify screen, sets a new one, and expects a new authCode that the server maps to the same
 * user. Both compare the stored password with UserShareHelper.md5 of the typed text.
 */
package com.obrinor.gps.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.settings.AccountOperateActivity;
import com.obrinor.gps.view.settings.BoundAccountActivity;
import com.obrinor.gps.view.settings.ForgetPasswordActivity;
import com.obrinor.gps.view.settings.VerifyActivity;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password reset by the emailed code, and a password changed from the settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {


    @Test
    public void aForgottenPasswordIsResetWithTheEmailedCode() throws Exception {
        Store store = TestSupport.server();
        // Stored passwords are compared as md5 of the plain text, so the user is added with the
        // hash of the password typed later.
        Store.User user = store.addUser("ivy@mail.example", UserShareHelper.md5("oldpass"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                Screens.waitForStart(ForgetPasswordActivity.class)).setup().get();
        Screens.type(forget, R.id.forget_password_email_or_mobile, "ivy@mail.example");
        forget.findViewById(R.id.verify_submit).performClick();

        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class,
                Screens.waitForStart(VerifyActivity.class)).setup().get();
        // The code may not be in sentCodes yet when the verify screen opens; reading it before
        // this wait could give null.
        TestSupport.waitFor(() -> store.sentCodes.containsKey("ivy@mail.example"));
        Screens.type(verify, R.id.verify_input, store.sentCodes.get("ivy@mail.example"));
        verify.findViewById(R.id.verify_submit).performClick();

        AccountOperateActivity reset = Robolectric.buildActivity(AccountOperateActivity.class,
                Screens.waitForStart(AccountOperateActivity.class)).setup().get();
        Screens.type(reset, R.id.account_operate_reset_pwd_input, "newpass1");
        // The two entries differ first, so the submit shows the not-same toast; the second field
        // is then retyped to match and submitted again.
        Screens.type(reset, R.id.account_operate_reset_pwd_input_twice, "newpass2");
        reset.findViewById(R.id.account_operate_submit).performClick();
        assertEquals(reset.getString(R.string.account_operate_pwd_not_same), ShadowToast.getTextOfLatestToast());
        Screens.type(reset, R.id.account_operate_reset_pwd_input_twice, "newpass1");
        reset.findViewById(R.id.account_operate_submit).performClick();
        TestSupport.waitFor(reset::isFinishing);
        // The store's user object is read directly, so the new hash is visible without another
        // request.
        assertEquals(UserShareHelper.md5("newpass1"), user.password);
    }

    @Test
    public void thePasswordIsChangedAfterTheOldOneIsChecked() throws Exception {
        Store.User user = TestSupport.signIn("jon@mail.example", "oldpass");
        SharedPreferences userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Written with commit before the screen is built, so the values are on disk when it
        // starts.
        userInfo.edit().putString("email", "jon@mail.example").putInt("verifiedState", 2).commit();
        // The authCode from the sign-in is kept to show later that the change replaces it.
        String oldCode = userInfo.getString("authCode", "");
        BoundAccountActivity bound = Robolectric.buildActivity(BoundAccountActivity.class).setup().get();
        bound.findViewById(R.id.bound_account_pwd_label).performClick();
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class,
                Screens.waitForStart(VerifyActivity.class)).setup().get();
        Screens.type(verify, R.id.verify_input, "wrongpass");
        verify.findViewById(R.id.verify_submit).performClick();
        // A wrong old password only brings the toast; the same verify screen then takes the right
        // one.
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Screens.type(verify, R.id.verify_input, "oldpass");
        verify.findViewById(R.id.verify_submit).performClick();

        Intent operate = Screens.waitForStart(AccountOperateActivity.class);
        AccountOperateActivity change = Robolectric.buildActivity(AccountOperateActivity.class, operate).setup().get();
        Screens.type(change, R.id.account_operate_change_pwd_input, "newpass9");
        Screens.type(change, R.id.account_operate_change_pwd_input_twice, "newpass9");
        change.findViewById(R.id.account_operate_submit).performClick();
        TestSupport.waitFor(change::isFinishing);
        assertEquals(UserShareHelper.md5("newpass9"), user.password);
        // The change issues a new authCode, and the server's session for it must still be the same
        // user, so the app stays signed in.
        assertNotEquals(oldCode, userInfo.getString("authCode", ""));
        assertEquals(user, TestSupport.server().session(userInfo.getString("authCode", "")));
    }
}

/*
 * Robolectric tests of binding and proving an email or phone from BoundAccountActivity. Each test
 * signs in through TestSupport, then edits the server's user record and the "user_info"
 * preferences to set the starting state. It walks the screens by hand: a row tap starts an
 * activity, Screens.waitForStart yields its intent, and the test builds that activity itself.
 * Results travel back only through explicit receiveResult calls, and the assertions check both the
 * server record and the stored verifiedState.
 */
package com.obrinor.gps.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.settings.AccountOperateActivity;
import com.obrinor.gps.view.settings.BoundAccountActivity;
import com.obrinor.gps.view.settings.VerifyActivity;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** An email and a phone bound from the bound-accounts screen, proven by the codes the server sends. */
@RunWith(RobolectricTestRunner.class)
public class AccountOperateTest {

    /**
     * The same preferences file that TestSupport.signIn fills and the screens update.
     */
    private static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    @Test
    public void aPlatformUserBindsAnEmailWithANewPassword() throws Exception {
        Store store = TestSupport.server();
        Store.User user = TestSupport.signIn("WeChatKim", "unused1");
        // A null password plus userType 6 makes this an account without a password, so the email
        // form also asks for a new one.
        user.password = null;
        userInfo().edit().putInt("userType", 6).commit();
        BoundAccountActivity bound = Robolectric.buildActivity(BoundAccountActivity.class).setup().get();
        bound.findViewById(R.id.bound_account_mail).performClick();
        AccountOperateActivity screen = Robolectric.buildActivity(AccountOperateActivity.class,
                Screens.waitForStart(AccountOperateActivity.class)).setup().get();
        Screens.type(screen, R.id.account_operate_email_input, "kim@mail");
        screen.findViewById(R.id.account_operate_submit).performClick();
        // The incomplete first address must produce the mail_is_wrong toast.
        assertEquals(screen.getString(R.string.mail_is_wrong), ShadowToast.getTextOfLatestToast());
        Screens.type(screen, R.id.account_operate_email_input, "kim@mail.example");
        Screens.type(screen, R.id.account_operate_email_pwd_input, "kimpass1");
        Screens.type(screen, R.id.account_operate_email_pwd_input_twice, "kimpass1");
        screen.findViewById(R.id.account_operate_submit).performClick();

        // Submitting a valid form must start VerifyActivity; its intent is kept so the result can
        // later be fed back to the form.
        Intent toVerify = Screens.waitForStart(VerifyActivity.class);
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, toVerify).setup().get();
        TestSupport.waitFor(() -> store.sentCodes.containsKey("kim@mail.example"));
        // Picks a code certain to differ from the one sent: 111111 if the server sent 000000, else
        // 000000.
        Screens.type(verify, R.id.verify_input, "000000".equals(store.sentCodes.get("kim@mail.example")) ? "111111" : "000000");
        verify.findViewById(R.id.verify_submit).performClick();
        // The server's rejection arrives asynchronously, so the toast is polled rather than read
        // at once.
        TestSupport.waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        Screens.type(verify, R.id.verify_input, store.sentCodes.get("kim@mail.example"));
        verify.findViewById(R.id.verify_submit).performClick();
        // isFinishing is polled because the server's answer to the code arrives on another thread.
        TestSupport.waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // Delivers the verify screen's result to the form as the system would; on RESULT_OK the
        // form must finish.
        shadowOf(screen).receiveResult(toVerify, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals("kim@mail.example", user.email);
        assertEquals(UserShareHelper.md5("kimpass1"), user.password);
        // Email proof alone gives verifiedState 2; the phone test expects 4 once a phone is added
        // to a proven email.
        assertEquals(2, userInfo().getInt("verifiedState", 0));
        assertEquals("kim@mail.example", userInfo().getString("email", ""));
    }

    @Test
    public void aPasswordUserBindsAPhoneAfterThePasswordCheck() throws Exception {
        Store store = TestSupport.server();
        Store.User user = TestSupport.signIn("lee@mail.example", "leepass1");
        // The email is marked proven on the server and in preferences, so the phone flow starts
        // from verifiedState 2.
        user.emailVerified = true;
        userInfo().edit().putString("email", "lee@mail.example").putInt("verifiedState", 2).commit();
        BoundAccountActivity bound = Robolectric.buildActivity(BoundAccountActivity.class).setup().get();
        bound.findViewById(R.id.bound_account_mobile).performClick();
        VerifyActivity check = Robolectric.buildActivity(VerifyActivity.class,
                Screens.waitForStart(VerifyActivity.class)).setup().get();
        // This first VerifyActivity checks the account password, not a sent code.
        Screens.type(check, R.id.verify_input, "leepass1");
        check.findViewById(R.id.verify_submit).performClick();

        AccountOperateActivity operate = Robolectric.buildActivity(AccountOperateActivity.class,
                Screens.waitForStart(AccountOperateActivity.class)).setup().get();
        // The phone field used for this password account is the no_3rd one.
        Screens.type(operate, R.id.account_operate_mobile_input_no_3rd, "13800138000");
        operate.findViewById(R.id.account_operate_submit).performClick();
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class,
                Screens.waitForStart(VerifyActivity.class)).setup().get();
        TestSupport.waitFor(() -> store.sentCodes.containsKey("13800138000"));
        Screens.type(verify, R.id.verify_input, store.sentCodes.get("13800138000"));
        verify.findViewById(R.id.verify_submit).performClick();
        TestSupport.waitFor(verify::isFinishing);
        assertEquals("13800138000", user.phone);
        // Binding the phone must leave the password unchanged.
        assertEquals(UserShareHelper.md5("leepass1"), user.password);
        assertEquals(4, userInfo().getInt("verifiedState", 0));
        assertEquals("13800138000", userInfo().getString("mobile", ""));
    }

    @Test
    public void contactsOnFileAreProvedByACodeSentThereAndStayOnceVerified() throws Exception {
        Store store = TestSupport.server();
        Store.User user = TestSupport.signIn("ray@mail.example", "raypass1");
        user.email = "ray@mail.example";
        user.phone = "13900139000";
        // Both contacts are on file but unproven (verifiedState 0), so each row leads to proof of
        // the stored value.
        userInfo().edit().putString("email", user.email).putString("mobile", user.phone).putInt("verifiedState", 0).commit();
        BoundAccountActivity bound = Robolectric.buildActivity(BoundAccountActivity.class).setup().get();
        proveOnFile(store, bound, R.id.bound_account_mail, "ray@mail.example");
        // Proving the email moves verifiedState from 0 to 2; proving the phone next moves it to 4.
        assertEquals(2, userInfo().getInt("verifiedState", 0));
        proveOnFile(store, bound, R.id.bound_account_mobile, "13900139000");
        assertEquals(4, userInfo().getInt("verifiedState", 0));
        assertTrue(user.emailVerified && user.mobileVerified);
        // Once both are proven, taps on the two rows must open nothing; the application shadow's
        // queue catches a start from any context.
        bound.findViewById(R.id.bound_account_mail).performClick();
        bound.findViewById(R.id.bound_account_mobile).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The password check, then the code sent to the address on file (not to a new one). */
    private static void proveOnFile(Store store, BoundAccountActivity bound, int row, String address) throws Exception {
        bound.findViewById(row).performClick();
        VerifyActivity check = Robolectric.buildActivity(VerifyActivity.class,
                Screens.waitForStart(VerifyActivity.class)).setup().get();
        Screens.type(check, R.id.verify_input, "raypass1");
        check.findViewById(R.id.verify_submit).performClick();
        Intent toCode = Screens.waitForStart(VerifyActivity.class);
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, toCode).setup().get();
        // The code must go to the stored address passed in, which is what the waitFor key checks.
        TestSupport.waitFor(() -> store.sentCodes.containsKey(address));
        Screens.type(verify, R.id.verify_input, store.sentCodes.get(address));
        verify.findViewById(R.id.verify_submit).performClick();
        TestSupport.waitFor(verify::isFinishing);
        // Feeds the code screen's actual result code back to the password check screen, which must
        // then finish.
        shadowOf(check).receiveResult(toCode, shadowOf(verify).getResultCode(), null);
        assertTrue(check.isFinishing());
    }
}

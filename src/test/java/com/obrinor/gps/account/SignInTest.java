/*
 * Runs the account path from the start screen to the sign-in screen and on. A correct sign-in
 * stores authCode, nickname and user id and opens the profile settings. The mail field's
 * suggestions narrow as letters are typed. An empty or wrong password leaves no authCode. A mobile
 * number registers after the SMS code is typed on the verify screen, while an email registers
 * straight away but is refused a second time. A signed-in start goes home until sign-out from the
 * settings. openLogin builds each sign-in screen from the intent the start screen actually sent.
 */
package com.obrinor.gps.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.StartActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.settings.SettingActivity;
import com.obrinor.gps.view.settings.UserInfoSettingActivity;
import com.obrinor.gps.view.settings.VerifyActivity;
import com.obrinor.gps.view.widget.AutoCompleteEmailView;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-in and registration from the start screen's "account" choice. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {


    /**
     * The preference file the tests read to see whether, and as whom, the app is signed in.
     */
    private SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    private LoginActivity openLogin() throws Exception {
        // The returned store is unused; the call comes before any screen is built.
        TestSupport.server();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.start_login_obrinor).performClick();
        // The sign-in screen is built from the intent the start button sent, so any extras it
        // carries reach the screen.
        return Robolectric.buildActivity(LoginActivity.class, Screens.waitForStart(LoginActivity.class)).setup().get();
    }

    @Test
    public void signInKeepsTheUserAndOpensTheProfile() throws Exception {
        Store.User user = TestSupport.server().addUser("anna@mail.example", UserShareHelper.md5("pass123"));
        user.nickName = "Anna";
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_mail)).setText("anna@mail.example");
        ((EditText) login.findViewById(R.id.login_passwd)).setText("pass123");
        login.findViewById(R.id.login_login).performClick();
        // authCode appears only once the sign-in finished, so the checks below run after the
        // response is stored.
        TestSupport.waitFor(() -> userInfo().contains("authCode"));
        assertEquals("Anna", userInfo().getString("nickName", ""));
        // uName holds the server's numeric id as text.
        assertEquals(String.valueOf(user.id), userInfo().getString("uName", ""));
        Screens.waitForStart(UserInfoSettingActivity.class);
    }


    @Test
    public void theMailFieldSuggestsAddressesAndNarrowsThemAsTheUserTypes() throws Exception {
        AutoCompleteEmailView mail = openLogin().findViewById(R.id.login_mail);
        mail.setText("anna");
        // The cursor is put at the end of the four letters before more text is appended.
        mail.setSelection(4);
        mail.append("@");
        ListAdapter suggestions = mail.getAdapter();
        TestSupport.waitFor(() -> suggestions.getCount() == 13);
        mail.append("q");
        TestSupport.waitFor(() -> suggestions.getCount() == 1);
        assertEquals("anna@qq.com", suggestions.getItem(0));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldKeepsTheUserSignedOut() throws Exception {
        TestSupport.server().addUser("ben@mail.example", UserShareHelper.md5("right1"));
        LoginActivity login = openLogin();
        Screens.type(login, R.id.login_mail, "ben@mail.example");
        login.findViewById(R.id.login_login).performClick();
        // An empty password is refused at once: the toast is checked without any wait.
        assertEquals(login.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
        Screens.type(login, R.id.login_passwd, "wrong1");
        login.findViewById(R.id.login_login).performClick();
        // The failure toast is the string resource followed by a space and the server's message.
        String failed = login.getString(R.string.login_failed_reason) + " wrong password";
        TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // An empty default means no authCode was ever stored.
        assertEquals("", userInfo().getString("authCode", ""));
    }

    @Test
    public void aMobileAccountRegistersWithTheCodeSentBySms() throws Exception {
        Store store = TestSupport.server();
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_register).performClick();
        // Idles the main looper so that whatever the register click posted has run before the form
        // is filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A digit-only account goes through an SMS code, while an email registers directly, as the
        // next test shows.
        Screens.type(login, R.id.regist_mail, "13812345678");
        Screens.type(login, R.id.regist_nickname, "Carla");
        Screens.type(login, R.id.regist_passwd, "secret1");
        login.findViewById(R.id.regist_regist).performClick();
        Intent verify = Screens.waitForStart(VerifyActivity.class);

        VerifyActivity screen = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
        // The code is keyed by the number in sentCodes and appears only once sent.
        TestSupport.waitFor(() -> store.sentCodes.containsKey("13812345678"));
        Screens.type(screen, R.id.verify_input, store.sentCodes.get("13812345678"));
        screen.findViewById(R.id.verify_submit).performClick();
        TestSupport.waitFor(() -> userInfo().contains("authCode"));
        Store.User user = store.findUser("13812345678");
        assertEquals("Carla", user.nickName);
        assertEquals(UserShareHelper.md5("secret1"), user.password);
        // The number is stored as mobile rather than email.
        assertEquals("13812345678", userInfo().getString("mobile", ""));
        Screens.waitForStart(UserInfoSettingActivity.class);
    }

    @Test
    public void anEmailAccountRegistersAtOnceButNotTwice() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_register).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.type(login, R.id.regist_mail, "dora@mail.example");
        Screens.type(login, R.id.regist_nickname, "Dora");
        Screens.type(login, R.id.regist_passwd, "secret2");
        login.findViewById(R.id.regist_regist).performClick();
        TestSupport.waitFor(() -> userInfo().contains("authCode"));
        assertEquals("Dora", TestSupport.server().findUser("dora@mail.example").nickName);
        assertEquals("dora@mail.example", userInfo().getString("email", ""));

        // Clears the first registration's saved state, authCode included, before the second
        // attempt.
        userInfo().edit().clear().commit();
        LoginActivity again = openLogin();
        again.findViewById(R.id.login_register).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.type(again, R.id.regist_mail, "dora@mail.example");
        Screens.type(again, R.id.regist_nickname, "Dora2");
        // A short password is refused at once, checked without any wait.
        Screens.type(again, R.id.regist_passwd, "short");
        again.findViewById(R.id.regist_regist).performClick();
        assertEquals(again.getString(R.string.password_more_length), ShadowToast.getTextOfLatestToast());
        Screens.type(again, R.id.regist_passwd, "secret2");
        again.findViewById(R.id.regist_regist).performClick();
        // With a valid password the attempt reaches the server, whose refusal follows the
        // registering-failed text.
        String failed = again.getString(R.string.registing_failed) + " account already registered";
        TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSignedInStartGoesHomeUntilSignOutFromTheSettings() throws Exception {
        TestSupport.signIn("kim@mail.example", "secret1");
        // With a user signed in, the start screen goes straight to home.
        Robolectric.buildActivity(StartActivity.class).setup();
        Screens.waitForStart(HomeActivity.class);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_logout).performClick();
        // Sign-out finishes the settings screen and removes authCode from user_info.
        assertTrue(settings.isFinishing());
        assertFalse(userInfo().contains("authCode"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // After sign-out a new start screen stays open instead of moving on.
        assertFalse(start.isFinishing());
    }
}

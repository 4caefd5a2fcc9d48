package com.obrinor.gps.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obrinor.common.ui.CompleteNicknameActivity;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.StartActivity;
import com.obrinor.gps.view.WelcomeActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.wxapi.WXEntryActivity;
import com.obrinor.stubserver.AccountEndpoints;
import com.obrinor.stubserver.Store;
import com.tencent.weibo.sdk.android.component.Authorize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInSettings;

/** Signing in through QQ, Sina Weibo, Tencent Weibo and WeChat from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so the stub server that TestSupport.server() returns is in place
        // before any activity makes a request.
        TestSupport.server();
    }


    /**
     * The preferences where sign-in results land; these tests read uName, userType, state,
     * nickName and authCode from them.
     */
    private SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** QQ Health opens the app with its QQ account, as the splash's new intent. */
    private static void openFromQqHealth(String openId, String token) {
        // The three permissions are granted before the welcome screen is built, so the QQ Health
        // flow runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        // The expiry is passed as a string, as the other extras are.
        Intent health = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("from", "qqhealth")
                .putExtra("openid", openId).putExtra("accesstoken", token).putExtra("accesstokenexpiretime", "1999999999");
        // The welcome screen is fully set up first, and only then receives QQ Health's extras
        // through newIntent, so they arrive as a new intent and not as its launch intent.
        Robolectric.buildActivity(WelcomeActivity.class).setup().newIntent(health);
    }

    /** The platform account that signs in through the SDK stand-in, known to the platform's API on the server. */
    static AccountEndpoints.OuterAccount platformAccount(String sdk, String id, String token, String nickname) {
        // Reset comes first, so a setting left by an earlier call (for example "installed" set to
        // "false") does not carry into this sign-in.
        StandInSettings.reset(sdk);
        StandInSettings.configure(sdk, id, token, 7200);
        // Returns the server's record of the account, so callers can set further profile fields
        // such as sex before the flow reads them.
        return AccountEndpoints.outerAccount(sdk, id, token, nickname);
    }

    /**
     * A fresh StartActivity is built on every call, so a test can click twice and get two
     * independent screens, as the WeChat test does.
     */
    private Activity clickOnStart(int button) throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(button).performClick();
        return start;
    }

    @Test
    public void qqSignInMakesAnAccountFromTheQqProfile() throws Exception {
        platformAccount("qq", "qq-open-1", "qq-token-1", "QqRunner").sex = 2;
        clickOnStart(R.id.start_login_qq);
        // Screens.waitForStart returns the intent the start screen launched, so the login screen
        // is built with whatever extras the app put on it.
        ThirdPartyLoginActivity screen = Robolectric.buildActivity(ThirdPartyLoginActivity.class,
                Screens.waitForStart(ThirdPartyLoginActivity.class)).setup().get();
        TestSupport.waitFor(screen::isFinishing);
        // Bindings are looked up by type and open id; in this suite QQ is 5, Sina 2, Tencent Weibo
        // 3 and WeChat 6, matching the userType each test expects.
        Store.Binding binding = TestSupport.server().binding(5, "qq-open-1");
        Store.User user = TestSupport.server().users.get(binding.userId);
        assertEquals("QqRunner", user.nickName);
        assertEquals(2, user.sex);
        assertEquals(String.valueOf(user.id), userInfo().getString("uName", ""));
        assertEquals(5, userInfo().getInt("userType", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Polled rather than asserted, because the binding's token is only expected to match
        // eventually and not necessarily by the time the screen finishes.
        TestSupport.waitFor(() -> "qq-token-1".equals(binding.accessToken));
    }

    @Test
    public void aCancelledSignInSignsNobodyIn() throws Exception {
        platformAccount("sina", "sina-9", "sina-token-9", "Quitter");
        StandInSettings.set("sina", "auth", "cancel");
        clickOnStart(R.id.start_login_sina);
        ThirdPartyLoginActivity screen = Robolectric.buildActivity(ThirdPartyLoginActivity.class,
                Screens.waitForStart(ThirdPartyLoginActivity.class)).setup().get();
        TestSupport.waitFor(screen::isFinishing);
        // A cancel must leave no trace: no auth code in preferences and no binding for "sina-9" on
        // the server.
        assertFalse(userInfo().contains("authCode"));
        assertEquals(null, TestSupport.server().binding(2, "sina-9"));
    }

    @Test
    public void aSinaNicknameInUseIsCompletedWithANewOne() throws Exception {
        // A server user already holds the nickname "Runner", so the Sina profile's own nickname
        // collides.
        TestSupport.server().addUser("taken@mail.example", "x").nickName = "Runner";
        platformAccount("sina", "sina-1", "sina-token-1", "Runner");
        clickOnStart(R.id.start_login_sina);
        ThirdPartyLoginActivity screen = Robolectric.buildActivity(ThirdPartyLoginActivity.class,
                Screens.waitForStart(ThirdPartyLoginActivity.class)).setup().get();
        Intent complete = Screens.waitForStart(CompleteNicknameActivity.class);
        // While the nickname is pending, state reads 5; once it is completed, the test expects 4.
        assertEquals(5, userInfo().getInt("state", 0));
        CompleteNicknameActivity nick = Robolectric.buildActivity(CompleteNicknameActivity.class, complete).setup().get();
        // The first submit happens before any typing and is rejected as in use, which shows the
        // field starts with the taken platform nickname.
        nick.findViewById(R.id.complete_nickname_submit).performClick();
        TestSupport.waitFor(() -> "nickname already in use".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        Screens.type(nick, R.id.complete_nickname, "Runner2");
        nick.findViewById(R.id.complete_nickname_submit).performClick();
        TestSupport.waitFor(nick::isFinishing);
        assertEquals(4, userInfo().getInt("state", 0));
        assertEquals("Runner2", userInfo().getString("nickName", ""));
        Store.User user = TestSupport.server().users.get(TestSupport.server().binding(2, "sina-1").userId);
        assertEquals("Runner2", user.nickName);
        // The login screen stays open until it is given the nickname screen's result; handing that
        // result over finishes it with RESULT_OK.
        assertFalse(screen.isFinishing());
        shadowOf(screen).receiveResult(complete, shadowOf(nick).getResultCode(), null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void tencentWeiboSignsInWithItsOpenIdAndTheServerTakesItsProfile() throws Exception {
        platformAccount("tweibo", "tw-open-1", "tw-token-1", "TwRunner").sex = 2;
        // Opened directly with user_type 3 instead of through a start-screen button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPartyLoginActivity.class).putExtra("user_type", 3);
        ThirdPartyLoginActivity screen = Robolectric.buildActivity(ThirdPartyLoginActivity.class, intent).setup().get();
        Intent authorize = Screens.waitForStart(Authorize.class);
        Activity sdk = Robolectric.buildActivity(Authorize.class, authorize).setup().get();
        shadowOf(screen).receiveResult(authorize, shadowOf(sdk).getResultCode(), null);
        TestSupport.waitFor(screen::isFinishing);
        Store.Binding binding = TestSupport.server().binding(3, "tw-open-1");
        assertEquals(String.valueOf(binding.userId), userInfo().getString("uName", ""));
        assertEquals(3, userInfo().getInt("userType", 0));
        Store.User user = TestSupport.server().users.get(binding.userId);
        assertEquals("TwRunner", user.nickName);
        assertEquals(2, user.sex);
        // The nickname comes from the server's profile of the Tencent account, and the same name
        // is stored in preferences.
        assertEquals("TwRunner", userInfo().getString("nickName", ""));
    }

    @Test
    public void weChatSignInTradesTheCodeForTheProfile() throws Exception {
        // With WeChat reported as not installed, the first click only shows a toast;
        // platformAccount resets the wechat settings before the second click.
        StandInSettings.set("wechat", "installed", "false");
        clickOnStart(R.id.start_login_wx);
        assertEquals("微信未安装", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        platformAccount("wechat", "wx-open-1", "wx-token-1", "WxRunner");
        clickOnStart(R.id.start_login_wx);
        // The first waitForStart returns the launch of WXEntryActivity; the second returns the
        // callback intent, which is delivered to that same activity through newIntent.
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class,
                Screens.waitForStart(WXEntryActivity.class)).setup();
        wx.newIntent(Screens.waitForStart(WXEntryActivity.class));
        TestSupport.waitFor(() -> wx.get().isFinishing());
        Store.Binding binding = TestSupport.server().binding(6, "wx-open-1");
        assertEquals("WxRunner", TestSupport.server().users.get(binding.userId).nickName);
        // The server derives the union id "union-wx-open-1" from the open id, and the app keeps it
        // in the "sp_wx" preferences.
        assertEquals("union-wx-open-1", binding.unionId);
        assertEquals(6, userInfo().getInt("userType", 0));
        assertEquals("union-wx-open-1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_wx", Context.MODE_PRIVATE).getString("wx_unionid", ""));
    }

    @Test
    public void theQqHealthEntrySignsInTheBoundQqUser() throws Exception {
        Store store = TestSupport.server();
        Store.User user = store.addUser("lea@mail.example", "x");
        // The QQ open id is bound to an existing user up front, so no platform account is
        // configured for this test.
        store.bind(user, 5, "qq-open-lea");
        openFromQqHealth("qq-open-lea", "qq-token-lea");
        Screens.waitForStart(HomeActivity.class);
        assertEquals(String.valueOf(user.id), userInfo().getString("uName", ""));
        // The token that QQ Health passed in ends up on the existing binding.
        TestSupport.waitFor(() -> "qq-token-lea".equals(store.binding(5, "qq-open-lea").accessToken));
    }

    @Test
    public void qqHealthSwitchRegistersAnUnknownQqAccount() throws Exception {
        Store store = TestSupport.server();
        TestSupport.signIn("pat@mail.example", "secret1");
        // Stores an old QQ open id for the signed-in user, different from the one QQ Health sends,
        // which is what triggers the switch dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_qq", Context.MODE_PRIVATE).edit().putString("qq_openid", "qq-open-old").commit();
        AccountEndpoints.outerAccount("qq", "qq-open-new", "qq-token-new", "HealthRunner").sex = 2;
        openFromQqHealth("qq-open-new", "qq-token-new");
        // The signed-in user's QQ differs from QQ Health's: the dialog offers to switch.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        // Confirming the switch leads to the login screen and registers the unknown QQ account as
        // a new user.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Screens.waitForStart(LoginActivity.class);
        Store.User user = store.users.get(store.binding(5, "qq-open-new").userId);
        assertEquals("HealthRunner", user.nickName);
        assertEquals(2, user.sex);
        assertEquals(String.valueOf(user.id), userInfo().getString("uName", ""));
        assertEquals("HealthRunner", userInfo().getString("nickName", ""));
    }

    @Test
    public void qqHealthSwitchClosedOpensHomeWithTheProfileKept() throws Exception {
        TestSupport.signIn("kim@mail.example", "secret1");
        // Profile values written before the launch; cancelling the switch must leave all three
        // unchanged.
        userInfo().edit().putInt("height", 182).putInt("weight", 75).putInt("sex", 2).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_qq", Context.MODE_PRIVATE).edit().putString("qq_openid", "qq-open-old").commit();
        openFromQqHealth("qq-open-kim", "qq-token-kim");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        Screens.waitForStart(HomeActivity.class);
        assertEquals(182, userInfo().getInt("height", 0));
        assertEquals(75, userInfo().getInt("weight", 0));
        assertEquals(2, userInfo().getInt("sex", 0));
    }
}

/*
 * Drives the connected-accounts screen under Robolectric against the stub server. A sina account
 * is connected through the third-party sign-in screen, shown as bound after a pause and resume,
 * then disconnected. A sina token whose expiry time has already passed shows the expired status
 * and asks to authorize again. A WeChat account is connected through the WeChat entry screen. Each
 * test signs a user in, registers the platform account with ThirdPartySignInTest.platformAccount,
 * follows the screens the app starts with Screens.waitForStart, then checks both the server's
 * bindings and the local preference files.
 */
package com.obrinor.gps.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.settings.BoundAccountActivity;
import com.obrinor.gps.wxapi.WXEntryActivity;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings' connected accounts: connect, show, disconnect, and a token that ran out. */
@RunWith(RobolectricTestRunner.class)
public class BoundAccountTest {


    /**
     * Opens one of the app's private preference files by name; the tests use it to seed state
     * before a screen is built and to wait on what the app writes.
     */
    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void sinaIsConnectedShownAndDisconnected() throws Exception {
        Store.User user = TestSupport.signIn("gina@mail.example", "secret1");
        // The stored user gets an email so that the wait below can pass once the screen's profile
        // load has written it into user_info.
        user.email = "gina@mail.example";
        ThirdPartySignInTest.platformAccount("sina", "sina-g", "sina-token-g", "GinaWeibo");
        ActivityController<BoundAccountActivity> controller = Robolectric.buildActivity(BoundAccountActivity.class).setup();
        BoundAccountActivity screen = controller.get();
        TestSupport.waitFor(() -> "gina@mail.example".equals(prefs("user_info").getString("email", null)));

        screen.findViewById(R.id.bound_account_sina_bound).performClick();
        Intent connect = Screens.waitForStart(ThirdPartyLoginActivity.class);
        // The extra is 1 for a first connection, while the expired-token test expects 2 for a
        // second authorization.
        assertEquals(1, connect.getIntExtra("bound_type", 0));
        ThirdPartyLoginActivity signIn = Robolectric.buildActivity(ThirdPartyLoginActivity.class, connect).setup().get();
        // The sign-in screen finishes only after its work is done, so the server's binding is
        // checked only after this wait.
        TestSupport.waitFor(signIn::isFinishing);
        Store.Binding binding = TestSupport.server().binding(2, "sina-g");
        assertEquals(user.id, binding.userId);
        assertEquals("sina-token-g", binding.accessToken);

        // Pausing and resuming makes the screen read its state again, so the status label reflects
        // the new binding.
        controller.pause().resume();
        TextView status = screen.findViewById(R.id.bound_account_sina_status);
        assertEquals(screen.getString(R.string.account_status_bound), status.getText().toString());

        // The same row, now bound, disconnects on a second click; the wait ends when the local
        // sina uid has been removed.
        screen.findViewById(R.id.bound_account_sina_bound).performClick();
        TestSupport.waitFor(() -> !prefs("sp_sina").contains("sina_uid"));
        assertNull(TestSupport.server().binding(2, "sina-g"));
    }

    @Test
    public void anExpiredSinaTokenAsksToAuthorizeAgain() throws Exception {
        TestSupport.signIn("hugo@mail.example", "secret1");
        prefs("user_info").edit().putString("email", "hugo@mail.example").commit();
        prefs("sp_sina").edit().putString("sina_uid", "sina-h").putString("STRING_SINA_TOKEN", "old")
                .putLong("sina_expiring", System.currentTimeMillis() - 1000).commit();
        BoundAccountActivity screen = Robolectric.buildActivity(BoundAccountActivity.class).setup().get();
        TextView status = screen.findViewById(R.id.bound_account_sina_status);
        assertEquals(screen.getString(R.string.account_status_expired), status.getText().toString());
        screen.findViewById(R.id.bound_account_sina_bound).performClick();
        Intent again = Screens.waitForStart(ThirdPartyLoginActivity.class);
        assertEquals(2, again.getIntExtra("bound_type", 0));
        // Asking to authorize again leaves the stored uid in place, unlike a disconnect.
        assertNotNull(prefs("sp_sina").getString("sina_uid", null));
    }

    @Test
    public void weChatIsConnectedToTheSignedInUser() throws Exception {
        Store.User user = TestSupport.signIn("mia@mail.example", "secret1");
        ThirdPartySignInTest.platformAccount("wechat", "wx-open-m", "wx-token-m", "MiaWx");
        BoundAccountActivity screen = Robolectric.buildActivity(BoundAccountActivity.class).setup().get();
        screen.findViewById(R.id.bound_account_wx_bound).performClick();
        Intent connect = Screens.waitForStart(WXEntryActivity.class);
        assertEquals("bound", connect.getStringExtra("action"));
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, connect).setup();
        // The next intent the app starts for the WeChat screen is delivered to the existing
        // instance with newIntent, so the second step runs in the same activity.
        wx.newIntent(Screens.waitForStart(WXEntryActivity.class));
        TestSupport.waitFor(() -> wx.get().isFinishing());
        assertEquals(user.id, TestSupport.server().binding(6, "wx-open-m").userId);
        // The stored union id follows from the open id: wx-open-m becomes union-wx-open-m.
        assertEquals("union-wx-open-m", prefs("sp_wx").getString("wx_unionid", ""));
    }
}

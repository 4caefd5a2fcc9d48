/*
 * Robolectric tests for the linked apps and devices screens, run against stub settings endpoints
 * whose links map is keyed by user id and then by a numbered slot. openDetail copies a tap on a
 * list row by passing the started intent to a new detail screen, and the connect button's label
 * shows the link state. A device links through an account dialog. An app links through a web
 * sign-in page, which the test loads over HTTP with the headers the web screen gives, then passes
 * the page's alert to the screen's chrome client. Other tests check the cached list when there is
 * no network, and a refusal when the slot was taken meanwhile.
 */
package com.obrinor.gps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.BoundAppActivity;
import com.obrinor.gps.view.BoundAppDetailActivity;
import com.obrinor.gps.view.web.WebActivity;
import com.obrinor.stubserver.SettingsEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Linked apps and devices: the list, linking with an account, linking by the app's sign-in page, unlinking. */
@RunWith(RobolectricTestRunner.class)
public class BoundAppTest {

    /** Opens the list and then the detail of one row, as a tap on it does. */
    private static BoundAppDetailActivity openDetail(int listId, int position) throws Exception {
        // Positions here have no header offset; the wait makes sure position is a valid row before
        // the tap.
        BoundAppActivity list = Robolectric.buildActivity(BoundAppActivity.class).setup().get();
        ListView rows = list.findViewById(listId);
        TestSupport.waitFor(() -> rows.getAdapter().getCount() > position);
        rows.performItemClick(null, position, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(BoundAppDetailActivity.class, next).setup().get();
    }

    private static String button(Activity detail) {
        // The same button reads 连接 while unlinked and 断开连接 while linked, and clicking it either
        // links or unlinks.
        return ((TextView) detail.findViewById(R.id.bound_app_btn_connect)).getText().toString();
    }

    @Test
    public void aDeviceIsLinkedWithItsAccountAndUnlinked() throws Exception {
        Store.User user = TestSupport.signIn("band@mail.example", "secret1");
        // Row 0 of the device list is the PulseBand device, which is kept in slot 3 of the links
        // map.
        BoundAppDetailActivity detail = openDetail(R.id.connect_device_list, 0);
        assertEquals("PulseBand", ((TextView) detail.findViewById(R.id.tv_information)).getText().toString());
        assertEquals("连接", button(detail));

        detail.findViewById(R.id.bound_app_btn_connect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing OK with both fields empty shows a toast and leaves the dialog open for the
        // retry below.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialog_bound_app_account_et)).setText("band-owner");
        ((EditText) dialog.findViewById(R.id.dialog_bound_app_pwd_et)).setText("pw");
        dialog.findViewById(R.id.ok).performClick();
        TestSupport.waitFor(() -> "断开连接".equals(button(detail)));
        assertEquals("band-owner", SettingsEndpoints.links.get(user.id).get(3));

        // The list read again shows it linked.
        BoundAppActivity list = Robolectric.buildActivity(BoundAppActivity.class).setup().get();
        TestSupport.waitFor(() -> ((ListView) list.findViewById(R.id.connect_device_list)).getAdapter().getCount() == 1);

        // Unlinking needs no dialog: one click clears slot 3 and shows the success toast.
        detail.findViewById(R.id.bound_app_btn_connect).performClick();
        TestSupport.waitFor(() -> "连接".equals(button(detail)));
        assertNull(SettingsEndpoints.links.get(user.id).get(3));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAppIsLinkedThroughItsSignInPage() throws Exception {
        Store.User user = TestSupport.signIn("oauth@mail.example", "secret1");
        BoundAppDetailActivity detail = openDetail(R.id.connect_app_list, 0);
        detail.findViewById(R.id.bound_app_btn_connect).performClick();
        // Linking an app starts the web screen for a result instead of showing a dialog.
        Intent page = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

        ActivityController<WebActivity> browser = Robolectric.buildActivity(WebActivity.class, page).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = browser.get().findViewById(R.id.activity_web_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // The sign-in URL carries the current user's id as uname, and the stub later stores that
        // id in slot 1.
        assertTrue(url.endsWith("&uname=" + user.id));

        // The browser's part: load the page with the headers the screen gives, and run its alert.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(c::setRequestProperty);
        String html;
        try (InputStream in = c.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the text between the first alert(' and the first '); 7 is the length of alert('.
        String alert = html.substring(html.indexOf("alert('") + 7, html.indexOf("')"));
        // The JsResult subclass has a no-op receiver. The alert is what makes the web screen
        // finish with RESULT_OK.
        shadowOf(web).getWebChromeClient().onJsAlert(web, url, alert, new JsResult(done -> { }) { });
        assertTrue(browser.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser.get()).getResultCode());

        // The detail screen must show the linked label as soon as it receives RESULT_OK.
        shadowOf(detail).receiveResult(page, Activity.RESULT_OK, null);
        assertEquals("断开连接", button(detail));
        assertEquals(String.valueOf(user.id), SettingsEndpoints.links.get(user.id).get(1));
    }

    @Test
    public void withoutNetworkTheLastListIsShown() throws Exception {
        TestSupport.signIn("cache@mail.example", "secret1");
        BoundAppActivity online = Robolectric.buildActivity(BoundAppActivity.class).setup().get();
        TestSupport.waitFor(() -> ((ListView) online.findViewById(R.id.connect_app_list)).getAdapter().getCount() == 2);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline for every screen built after this.
        shadowOf(cm).setActiveNetworkInfo(null);
        BoundAppActivity offline = Robolectric.buildActivity(BoundAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The offline screen must show the two apps and one device from the earlier load, and also
        // the network toast.
        assertEquals(2, ((ListView) offline.findViewById(R.id.connect_app_list)).getAdapter().getCount());
        assertEquals(1, ((ListView) offline.findViewById(R.id.connect_device_list)).getAdapter().getCount());
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAppLinkedMeanwhileElsewhereIsRefused() throws Exception {
        Store.User user = TestSupport.signIn("twice@mail.example", "secret1");
        BoundAppDetailActivity detail = openDetail(R.id.connect_app_list, 1);
        // Slot 2, which app row 1 uses, is taken before the dialog is sent, as if another phone
        // had linked it meanwhile.
        SettingsEndpoints.links.computeIfAbsent(user.id, k -> new ConcurrentHashMap<>()).put(2, "other-phone");
        detail.findViewById(R.id.bound_app_btn_connect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_bound_app_account_et)).setText("steps");
        ((EditText) dialog.findViewById(R.id.dialog_bound_app_pwd_et)).setText("pw");
        dialog.findViewById(R.id.ok).performClick();
        // The refusal must leave the button on 连接 and must not overwrite the other phone's link.
        TestSupport.waitFor(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("连接", button(detail));
        assertEquals("other-phone", SettingsEndpoints.links.get(user.id).get(2));
    }
}

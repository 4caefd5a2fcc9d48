/*
 * Drives the About, in-app browser and Help screens under Robolectric and checks what they start,
 * load and show. Each test clicks a view and then pops the intent that click produced from the
 * activity shadow with getNextStartedActivity. An intent captured from About is fed back into
 * Robolectric.buildActivity so the browser itself runs. ShadowWebView records the last URL and
 * headers loaded. The tests call the page's WebViewClient and WebChromeClient callbacks directly
 * to simulate page events.
 */
package com.obrinor.gps.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.AboutActivity;
import com.obrinor.gps.view.MoreHelpActivity;
import com.obrinor.gps.view.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser, About and Help. */
@RunWith(RobolectricTestRunner.class)
public class WebAndAboutTest {

    /**
     * Clicks the view with this id and returns the class name of the activity that click started.
     * getNextStartedActivity returns null when nothing was started, so a click that starts nothing
     * fails here with a NullPointerException rather than an assertion.
     */
    static String opened(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aboutOpensTheWebsiteInTheBrowserWithItsTitleAndHeaders() throws Exception {
        // Only the server's start-up matters here; the returned Store is not used in this test.
        TestSupport.server();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.obrinor_product).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The extras are added to the captured intent before it is replayed, so the browser
        // receives a title and a header bundle. The size-1 assertion below shows that an entry
        // with an empty value is dropped, leaving only AuthCode.
        Bundle headers = new Bundle();
        headers.putString("AuthCode", "abc");
        headers.putString("Empty", "");
        web.putExtra("title", "Company").putExtra("additional_http_headers", headers);

        // Replays About's intent to run the browser, since Robolectric records started activities
        // without launching them.
        WebActivity browser = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        TestSupport.waitFor(() -> true);
        ShadowWebView page = shadowOf((WebView) browser.findViewById(R.id.activity_web_webview));
        assertEquals("http://company.example", page.getLastLoadedUrl());
        assertEquals("abc", page.getLastAdditionalHttpHeaders().get("AuthCode"));
        assertEquals(1, page.getLastAdditionalHttpHeaders().size());
        assertEquals("Company", ((TextView) browser.findViewById(R.id.tv_information)).getText().toString());

        // A link followed inside the page keeps the headers; the page's title is cut to 15 characters.
        WebView view = browser.findViewById(R.id.activity_web_webview);
        // Calling shouldOverrideUrlLoading directly simulates a link tap. The browser is expected
        // to load the new URL itself with the same headers, which the next two assertions read
        // from the shadow.
        page.getWebViewClient().shouldOverrideUrlLoading(view, "http://company.example/jobs");
        assertEquals("http://company.example/jobs", page.getLastLoadedUrl());
        assertEquals("abc", page.getLastAdditionalHttpHeaders().get("AuthCode"));
        // Worked example: "Company careers and openings" cut to 15 characters is "Company careers"
        // (7 letters, a space and 7 letters). A null WebView is passed, so the title callback is
        // expected to work without its view argument.
        page.getWebChromeClient().onReceivedTitle(null, "Company careers and openings");
        assertEquals("Company careers", ((TextView) browser.findViewById(R.id.tv_information)).getText().toString());
    }

    @Test
    public void aPageAlertOfSuccessClosesTheBrowserWithOk() {
        // The URL goes in as the intent's data with no title or header extras, so the browser has
        // to cope with both being absent.
        WebActivity browser = Robolectric.buildActivity(WebActivity.class,
                new Intent().setData(android.net.Uri.parse("http://bind.example/app"))).setup().get();
        ShadowWebView page = shadowOf((WebView) browser.findViewById(R.id.activity_web_webview));
        // An alert whose message is "bind success" is expected to finish the browser with
        // RESULT_OK. The JsResult wraps an empty receiver because the test checks the activity
        // result, not the page's reply.
        page.getWebChromeClient().onJsAlert(null, "http://bind.example/app", "bind success", new JsResult(r -> { }) {
        });
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
    }

    @Test
    public void aboutCopiesTheAccountOpensMailAndAsksToBindWeiboBeforeFollowing() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.follow_weixin_public_account).performClick();
        // Clicking the account row is expected to put the account name on the system clipboard,
        // which the shadow clipboard keeps for this read.
        assertEquals("sample_account", ((ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        about.findViewById(R.id.contact_email).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        // The mail row uses ACTION_SENDTO with a mailto: data URI, which restricts handlers to
        // mail apps.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@company.example", mail.getDataString());

        about.findViewById(R.id.follow_weibo_public_account).performClick();
        // The follow row shows a confirm dialog first; only its positive button leads on to the
        // binding screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any work posted by the button click runs before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent bind = shadowOf(about).getNextStartedActivity();
        assertEquals(ThirdPartyLoginActivity.class.getName(), bind.getComponent().getClassName());
        // The binding screen is expected to receive user_type 2. getIntExtra falls back to 0, so a
        // missing extra fails this assertion.
        assertEquals(2, bind.getIntExtra("user_type", 0));
    }

    @Test
    public void helpFallsBackToTheBundledPageAndOpensTheAskedSection() {
        // Index 3 is the section the help page is asked to open once it has loaded.
        MoreHelpActivity help = Robolectric.buildActivity(MoreHelpActivity.class,
                new Intent().putExtra("help_tips_open_index", 3)).setup().get();
        WebView view = help.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(view);
        assertEquals("https://sportapp.example/app/gps/help_android.html", page.getLastLoadedUrl());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. Reporting it for the remote help URL is expected
        // to make the screen load the copy bundled in assets instead.
        page.getWebViewClient().onReceivedError(view, -2, "offline", page.getLastLoadedUrl());
        assertEquals("file:///android_asset/help_android.html", page.getLastLoadedUrl());
        // The section is opened only once the page finishes, by loading javascript:show(3), so the
        // intent's index reaches the page as a script call.
        page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
        assertEquals("javascript:show(3)", page.getLastLoadedUrl());
    }
}

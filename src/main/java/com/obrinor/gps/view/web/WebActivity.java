/*
 * Shows a web page in a WebView under a custom title bar, taking the URL, title, transition
 * animations and extra HTTP headers from the launching Intent. onCreate sets up the views, handler
 * and progress timeout task. initWebView then configures settings, wires in WebPageClient and
 * WebChromeHandler, builds the header map and posts a UrlLoadTask. Those helper classes reach back
 * into the package-visible fields webView, handler, headers, progressTimeout and titleView, so
 * these must be set before the first load. Back steps through WebView history before leaving, and
 * downloads are handed to AppHelper.openLink.
 */
package com.obrinor.gps.view.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.BaseActivity;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebActivity extends BaseActivity implements DownloadListener {

    WebView webView;
    Handler handler;
    /**
     * A read-only map built once in initWebView; it is sent with the first load and with every
     * navigation that WebPageClient intercepts.
     */
    Map<String, String> headers;
    /**
     * Dismisses the progress indicator if a page has not finished within the delay that
     * WebPageClient posts it with.
     */
    ProgressTimeoutTask progressTimeout;

    private int enterAnim;
    private int exitAnim;
    private int noneAnim;
    private boolean fromAd;

    private Intent intent;

    TextView titleView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_web);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);

        Intent intent = getIntent();
        // Without a launching Intent there is nothing to show, so the activity closes before any
        // view is touched.
        if (intent == null) {
            this.finish();
            return;
        }

        titleView = (TextView)findViewById(R.id.tv_information);
        titleView.setText(intent.getStringExtra("title"));
        // Tapping the title closes the page with a cancelled result.
        titleView.setOnClickListener(new CancelClickListener(this));

        webView = (WebView)findViewById(R.id.activity_web_webview);

        handler = new Handler();
        // Created before initWebView, since the page callbacks post and remove this task as soon
        // as loading starts.
        progressTimeout = new ProgressTimeoutTask();

        this.initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Plays the exit animation from the Intent on every close; a value of 0 means no animation.
     */
    @Override
    public void finish() {
        super.finish();
        super.overridePendingTransition(0, exitAnim);
    }

    protected void initWebView() {
        // Stored in the field before getAdditionalHeaders runs, because that method reads this
        // field and returns an empty map while it is null.
        intent = this.getIntent();

        WebSettings ws = webView.getSettings();
        ws.setAppCacheEnabled(true);
        ws.setAppCachePath(this.getCacheDir().getAbsolutePath());
        ws.setBuiltInZoomControls(false);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        // From API 11 the zoom buttons are hidden through settings; older versions need the
        // reflective workaround in initZoomControls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ws.setDisplayZoomControls(false);
        } else {
            initZoomControls(webView);
        }
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);

        enterAnim = intent.getIntExtra("enter_animation", 0);
        exitAnim = intent.getIntExtra("exit_animation", 0);
        noneAnim = intent.getIntExtra("none_animation", 0);
        fromAd = intent.getBooleanExtra("from_ad", false);

        // Applies the opening transition, pairing the enter animation with none_animation for the
        // screen being left.
        super.overridePendingTransition(enterAnim, noneAnim);

        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            this.setTitle(title);
        }

        webView.setDownloadListener(this);
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebChromeHandler(this));

        headers = this.getAdditionalHeaders();

        // The page URL is the Intent's data string; when there is none, the WebView stays empty.
        String url = intent.getDataString();
        if (!TextUtils.isEmpty(url)) {
            webView.post(new UrlLoadTask(this ,url));
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Copies only string entries with non-empty values from the additional_http_headers bundle; a
     * value of another type reads as null and is skipped. The result is unmodifiable, so callers
     * can share it without copying.
     */
    public Map<String, String> getAdditionalHeaders() {
        Map<String, String> rt = new HashMap<String, String>();
        if (intent != null) {
            Bundle b = intent.getBundleExtra("additional_http_headers");
            if (b != null && b.size() > 0) {
                Set<String> keys = b.keySet();
                for (String k : keys) {
                    String v = b.getString(k);
                    if (!TextUtils.isEmpty(v)) {
                        rt.put(k, v);
                    }
                }
            }
        }
        return Collections.unmodifiableMap(rt);
    }

    // workaround when below API < 11
    private ZoomButtonsController zoomController = null;

    /**
     * Fetches the WebView's zoom button controller by reflection and hides its container; any
     * failure is printed and the buttons stay as they were.
     */
    private void initZoomControls(View v) {
        try {
            Class clazz = Class.forName("android.webkit.WebView");
            Method method = clazz.getMethod("getZoomButtonsController");
            zoomController = (ZoomButtonsController) method.invoke(v);
            if (zoomController != null) {
                zoomController.getContainer().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads are not handled in the WebView; the URL is passed to AppHelper.openLink instead.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        AppHelper.openLink(this, Uri.parse(url));
    }

    /**
     * Posted by WebPageClient when a page starts and removed when it finishes, so it only fires
     * for loads still running after the delay.
     */
    class ProgressTimeoutTask implements Runnable {
        private ProgressTimeoutTask() {}

        @Override
        public void run() {
            WebActivity.this.dismissProgress();
        }
    }

}

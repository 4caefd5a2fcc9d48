package com.obrinor.gps.view.match;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrinor.gps.support.AppHelper;

/**
 * The match detail page is shown inside the screen; a link tapped in it opens in the browser.
 */
class MatchWebViewClient extends WebViewClient {
    final MatchDetailActivity activity;

    MatchWebViewClient(MatchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppHelper.openLink(activity, Uri.parse(url));
        return true;
    }
}

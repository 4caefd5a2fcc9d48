package com.obrinor.gps.view.match;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app can open this link
        }
        return true;
    }
}

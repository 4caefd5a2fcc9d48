/*
 * Keeps all navigation inside WebActivity's WebView and drives its progress indicator and error
 * toast.
 */
package com.obrinor.gps.view.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrinor.gps.support.ToastUtil;

class WebPageClient extends WebViewClient {
	final WebActivity activity;
	
	WebPageClient (WebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url, activity.headers);
		return true;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The progress is shown when a page starts, and the timeout task dismisses it after 3000
		// ms if onPageFinished has not come first.
		this.activity.showProgress();
		
		this.activity.handler.postDelayed(this.activity.progressTimeout, 3000L);	
		
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Dismisses the progress and cancels the pending timeout, so a stale timeout cannot cut
		// short the progress of a later page.
		this.activity.dismissProgress();
		
		this.activity.handler.removeCallbacks(this.activity.progressTimeout);
		
		super.onPageFinished(view, url);
	}

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	// The WebView's error description is shown to the user unchanged.
    	ToastUtil.getInstance().show(description);
    	super.onReceivedError(view, errorCode, description, failingUrl);
    }
	
	
}

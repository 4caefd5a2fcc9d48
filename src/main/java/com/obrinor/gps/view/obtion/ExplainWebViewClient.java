/*
 * WebView client for the detail page: when the page finishes loading, the item's info HTML is
 * injected into it, and every link the page tries to open is sent to AppHelper.openLink instead of
 * loading in the WebView.
 */
package com.obrinor.gps.view.obtion;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrinor.common.utils.TextUtil;
import com.obrinor.gps.model.GoodsDetailModel;
import com.obrinor.gps.support.AppHelper;

/**
 * 让WebView加载内容，跳转指定网页
 * 
 */
class ExplainWebViewClient extends WebViewClient {
	final GoodsDetailModel.GoodsDetail detail;
	final ObtionDetailExplainActivity activity;

	ExplainWebViewClient(ObtionDetailExplainActivity activity,
			GoodsDetailModel.GoodsDetail detail) {
		this.activity = activity;
		this.detail = detail;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		String body;
		// Line breaks are stripped and every img tag gets an onload hook calling the page's
		// resizeImg script, so each image is resized as it loads.
		body = TextUtil.stripLineBreaks(detail.getInfo()).replace("<img",
				"<img onload=\"resizeImg(this);\" ");
		activity.loadContent("myBody", body);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AppHelper.openLink(activity, Uri.parse(url));
		// Returning true tells the WebView the app has handled the URL, so the WebView does not
		// navigate itself.
		return true;
	}
}

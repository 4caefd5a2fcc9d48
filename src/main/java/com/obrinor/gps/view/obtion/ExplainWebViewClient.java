package com.obrinor.gps.view.obtion;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrinor.common.utils.TextUtil;
import com.obrinor.gps.model.GoodsDetailModel;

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
		body = TextUtil.stripLineBreaks(detail.getInfo()).replace("<img",
				"<img onload=\"resizeImg(this);\" ");
		activity.loadContent("myBody", body);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no installed app can open this link
		}
		return true;
	}
}

/*
 * Handles page events for WebActivity: a JavaScript alert ends the activity with a result, and
 * page titles are shown shortened in its title bar.
 */
package com.obrinor.gps.view.web;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class WebChromeHandler extends WebChromeClient {

	final WebActivity activity;

	WebChromeHandler(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		LogUtils.log("jsMessage========" + message);
		if(message.contains("success")){
			ToastUtil.getInstance().show(R.string.conncet_detail_toast_bound_success);
			this.activity.setResult(Activity.RESULT_OK);
		}else{
			ToastUtil.getInstance().show(R.string.conncet_detail_toast_bound_fail);
			this.activity.setResult(Activity.RESULT_CANCELED);
		}
		this.activity.finish();
		result.confirm();
		return true;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {

		String rtTitle = title;
		if (title.length() > 15) {
			rtTitle = title.substring(0, 15);
		}
		this.activity.titleView.setText(rtTitle);
	}

}

/*
 * Shows one weal's web page in a WebView and lets the user share it. The weal arrives as a
 * serialized intent extra, loaded at once with auth headers, or as a push id, fetched on an
 * AsyncTask whose HTTP result goes to WealDetailDataListener. Share entries come from the page's
 * script bridge object and feed a WealShareDialog; a local SHARE_FINISH broadcast reports the
 * outcome, which becomes a delayed JavaScript callback into the page.
 */
package com.obrinor.gps.view.weal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.widget.ScrollAlwaysTextView;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.WealModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利详情.
 */
public class WealDetailActivity extends BaseActivity implements View.OnClickListener, DownloadListener {

	/**
	 * Static, so one value is shared by every instance; the finish receiver reads it to pick which
	 * share entry's type names the callback.
	 */
	public static int currentShareIndex = 0;

	WebView webView;
	private RelativeLayout shareButton;
	private TextView loadFailedView;
	ScrollAlwaysTextView titleView;

	WealModel.WealInfo wealInfo;
	private int source;
	String url;
	private String userName;
	private int pushId;

	/**
	 * Extra HTTP headers sent with the first load and every retry; only loadWealPage fills it.
	 */
	private Map<String, String> authParams;

	/**
	 * Exposed to page scripts as ObrinorGPSAndroid; the share dialog and the finish receiver both
	 * read share entries from it.
	 */
	private final ShareInfoJsObj jsObject = new ShareInfoJsObj();
	private final IntentFilter shareFilter = new IntentFilter("com.obrinor.SHARE_FINISH");

	private WealShareDialog shareDialog;
	private ShareFinishReceiver shareReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.weal_detail);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.weal_detail_title);
        source = getIntent().getIntExtra("source", 0);

		Intent intent = getIntent();
		authParams = new HashMap<String, String>();
		wealInfo = (WealModel.WealInfo) intent.getSerializableExtra("weal_info");
		pushId = intent.getIntExtra("pushid", 0);
		// Only a toast: onCreate carries on, and the last load branch below stores a fallback URL.
		if (wealInfo == null && pushId == 0) {
			MyApplication.getInstance().showToastRes(R.string.data_load_error);
		}

		shareButton = (RelativeLayout) findViewById(R.id.weal_detail_share);
		titleView = (ScrollAlwaysTextView) findViewById(R.id.weal_detail_title);
		titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// When a push id is present the title is not set here.
		if (pushId == 0) {
			if (wealInfo != null) {
				titleView.setText(wealInfo.getName());
			} else {
				titleView.setText(R.string.weal_detail);
			}
		}

		webView = (WebView) findViewById(R.id.weal_detail_page);
		loadFailedView = (TextView) findViewById(R.id.load_failed);
		WebSettings webSettings = webView.getSettings();
		// JavaScript must stay enabled for the ObrinorGPSAndroid bridge and for the javascript:
		// callbacks the finish receiver loads.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultZoom(ZoomDensity.FAR);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setTextSize(TextSize.NORMAL);
		// Downloads started in the page are not saved here; onDownloadStart passes their URL to
		// AppHelper.openLink.
		webView.setDownloadListener(this);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new PageWebViewClient());
		webView.addJavascriptInterface(jsObject, "ObrinorGPSAndroid");

		// A weal extra wins over a push id; with neither, a fallback URL is stored but no page is
		// loaded.
		if (wealInfo != null) {
			loadWealPage();
		} else if (pushId != 0) {
			new WealDetailLoader().execute(pushId);
		} else {
			url = "https://app.example";
			MyApplication.getInstance().showToast("出错了，请重新刷新下福利页再进来");
		}

		findViewById(R.id.title_leftrl).setOnClickListener(this);
		titleView.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		loadFailedView.setOnClickListener(this);
		initAll();
	}

	@Override
	public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		AppHelper.openLink(this, Uri.parse(downloadUrl));
	}

	final void loadWealPage() {
		url = wealInfo.getUrl();
		if (TextUtils.isEmpty(url)) {
			MyApplication.getInstance().showToast("未找到福利的链接地址，请反馈给我们");
		} else {
			if (!url.startsWith("/")) {
				url = "/" + url;
			}
			// Sent as the version header when the package lookup fails.
			String versionName = "error";
			try {
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String authCode = PrefsHelper.getString("authCode", "");
			userName = PrefsHelper.getString("uName", "111111");
			authParams.put("authCode", authCode);
			authParams.put("platform", "Android");
			authParams.put("source", "weal");
			authParams.put("version", versionName);
			authParams.put("wealid", String.valueOf(wealInfo.getId()));
			// The user name is joined with & directly, so the weal url is expected to carry its
			// own query string.
			url = "https://app.example" + url + "&uname=" + userName;
			webView.loadUrl(url, authParams);
		}
	}

	/**
	 * Sends the id and a sportType of -1 as a JSON body to the fetchWeal endpoint, handing the
	 * response to a WealDetailDataListener bound to this activity.
	 */
	private void fetchWeal(final Integer id) {
		JSONObject object = new JSONObject();
		try {
			object.put("id", id);
			object.put("sportType", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient2.get("https://app.example/commInterface/v1_1/weal/authCode/fetchWeal")
				.setBody(object.toString()).execute(new WealDetailDataListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.weal_detail_share:
				showShareDialog();
				break;
			case R.id.title_leftrl:
			// The back arrow and the title both close the activity outright, skipping WebView
			// history, unlike the back key.
			case R.id.weal_detail_title:
				finish();
				break;
			case R.id.load_failed:
				webView.loadUrl(url, authParams);
				break;
		}
	}

	/**
	 * Registers the finish receiver anew on each call, unregistering first so it is never
	 * registered twice, then reuses one dialog and refreshes its entries.
	 */
	private void showShareDialog() {
		if (shareReceiver == null) {
			shareReceiver = new ShareFinishReceiver();
		} else {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, shareFilter);
		if (shareDialog == null) {
			shareDialog = new WealShareDialog(this);
		}
		if (wealInfo != null) {
			shareDialog.setWealInfo(wealInfo);
		}
		SparseArray<ShareInfo> infos = jsObject.getShareInfos();
		shareDialog.setShareItems(infos);
		shareDialog.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		dismissProgress();
	}

	@Override
	public void onBackPressed() {
		// Back steps through page history first and leaves the activity only from the first page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		if (shareReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
			shareReceiver = null;
		}
		super.onDestroy();
	}

	public class PageWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// With a push id, WealDetailLoader.onPreExecute has already shown progress, so it is
			// not shown again here.
			if (pushId == 0) {
				showProgress();
			}
			// Each new load hides the retry view that a previous error exposed.
			loadFailedView.setVisibility(View.GONE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			MyApplication.getInstance().showToast("网页加载失败");
			// Shows the tap-to-retry view; onClick reloads url with authParams from it.
			loadFailedView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view,String url) {
			dismissProgress();
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Maps share_finish_code to a page callback: -1 fail, 0 cancel, 1 success; a missing extra
	 * reads -2 and yields nothing. Example: type share1 with code 1 gives
	 * javascript:ObrinorGPSCallBack.share1.success().
	 */
	class ShareFinishReceiver extends BroadcastReceiver {
		private String callbackScript = null;
		final WealDetailActivity activity = WealDetailActivity.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || !intent.getAction().equals("com.obrinor.SHARE_FINISH")) {
				return;
			}
			String script = null;
			// Reset per broadcast so a script from an earlier share is never replayed.
			callbackScript = null;
			SparseArray<ShareInfo> shareInfos = jsObject.getShareInfos();
			// No callback when the page supplied no entry at currentShareIndex.
			if (shareInfos != null && shareInfos.get(currentShareIndex) != null) {
				ShareInfo info = shareInfos.get(currentShareIndex);
				int code = intent.getIntExtra("share_finish_code", -2);
				switch (code) {
					case -1:
						callbackScript = "javascript:ObrinorGPSCallBack." + info.getType() + ".fail()";
						break;
					case 0:
						callbackScript = "javascript:ObrinorGPSCallBack." + info.getType() + ".cancel()";
						break;
					case 1:
						callbackScript = "javascript:ObrinorGPSCallBack." + info.getType() + ".success()";
						break;
				}
			}
			if (!TextUtils.isEmpty(callbackScript)) {
				script = callbackScript;
				// LocalBroadcastManager delivers on the main thread, so this Handler posts there;
				// the script goes to WealDetailLoadUrlRunnable after 500 ms.
				new Handler().postDelayed(new WealDetailLoadUrlRunnable(this, script), 500);
			}
		}
	}

	/**
	 * Shows progress on the UI thread, then runs fetchWeal for the first id on a worker thread;
	 * further ids are ignored.
	 */
	private class WealDetailLoader extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		protected Void fetchInBackground(Integer... ids) {
			fetchWeal(ids[0]);
			return null;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			return fetchInBackground(params);
		}
	}
}

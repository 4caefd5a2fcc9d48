/*
 * Shows usage help in a WebView. onCreate reads the section index from the intent, configures the
 * WebView with no cache, UTF-8 and JavaScript, and loads the remote help page. If that load fails,
 * PageWebViewClient switches to the bundled asset copy. When any page finishes loading, it clears
 * the history if the asset copy is shown, then calls showHelpIndex to open the requested section.
 * Back steps through web history before closing the screen, and onDestroy releases the WebView.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obrinor.gps.R;

/**
 * ## 显示软件使用帮助的Activity
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class MoreHelpActivity extends BaseActivity {

	/**
	 *  显示使用帮助的网页容器.
	 */
	private WebView webView;
	
	/**
	 * ## 帮助信息的网页资源的网址URL.
	 */
	private final String helpUrl = "file:///android_asset/help_android.html";
	
	/**
	 * ## 帮助页面展开对应的索引.
	 */
	private int helpIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 设置自定义标题
		setContentView(R.layout.more_help);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);

		// Index 0 is the default and means no section is opened (see showHelpIndex).
		helpIndex = getIntent().getIntExtra("help_tips_open_index", 0);

		/**
		 * ## setup the back button.
		 */
		findViewById(R.id.title_leftrl).setOnClickListener(new MoreHelpCloseListener(this));

		((TextView) findViewById(R.id.tv_information)).setText("使用帮助");

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("https://sportapp.example/app/gps/help_android.html");
		
		initAll();
	}

	/**
	 * ## Navigate to the index of the help tips page
	 */
	private void showHelpIndex() {
		if (helpIndex != 0) {
			// Calls the page's JavaScript show function with the index, so index 3 becomes
			// "javascript:show(3)". This needs the JavaScript setting from onCreate and a loaded
			// page, which is why onPageFinished calls it.
			webView.loadUrl("javascript:show(" + helpIndex + ")");
		}
	}

	/**
	 * ## 处理返回键.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * ## 网页资源加载的支持类.
	 */
	public class PageWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Falls back to the bundled asset; helpUrl holds the same address, and onPageFinished
			// compares against it.
			view.loadUrl("file:///android_asset/help_android.html");
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (helpUrl.equals(url)) {
				// Drop the failed remote entry so back leaves the asset copy.
				view.clearHistory();
			}
			// Runs after every finished page, including the fallback, so the section opens
			// whichever copy loaded.
			showHelpIndex();
		}
	}

	@Override
	protected void onDestroy() {
		if(webView != null){
			// Set to null after destroy so no later call reaches a destroyed view.
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}

/*
 * Description tab of the detail tab host. onCreate sizes the ImageLoader to the screen and calls
 * loadDetail, which posts the current obtionId to the competeItemDetail endpoint with
 * ExplainDetailCallback as the reply handler. bindDetail fills the views from a detail: type
 * label, counts, join-button state, product image, a weighted progress bar and a WebView. The
 * WebView loads a blank asset page and gets an ExplainWebViewClient holding the detail, and
 * loadContent pushes title and HTML into that page's setContent function. joinCompetition posts a
 * join request using the id of the static obtionDetail.
 */
package com.obrinor.gps.view.obtion;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.GoodsDetailParam;
import com.obrinor.gps.common.postparam.JoinAcParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.GoodsDetailModel;
import com.obrinor.gps.response.GoodsDetailResponse;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.custome.DynamicImageView;
import com.obrinor.gps.view.loader.ImageLoader;
import com.google.gson.Gson;

public class ObtionDetailExplainActivity extends BaseActivity {
	private ImageLoader screenHelper;
	private TextView nameView, milesView, personCountView, consumeTimeView,
			optionView;// 活动详情
	private DynamicImageView productImage;
	/**
	 * Ratio of contributed to total mileage, used as a layout weight for the progress bar.
	 */
	float progressRatio;// 进度
	View progressTop;
	TextView progressText, joinButton;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.obtion_detail_explain);

		screenHelper = ImageLoader.getInstance(this);
		Display display = getWindowManager().getDefaultDisplay();
		screenHelper.setReqHeight(display.getHeight());
		screenHelper.setReqWidth(display.getWidth());
		loadDetail();
		initAll();

	}

	private void loadDetail() {
		GoodsDetailResponse response = new GoodsDetailResponse();
		ResponseHandler handler = new ResponseHandler(this, response,
				new ExplainDetailCallback(this,response));
		Bundle params = new Bundle();
		String reqData = buildRankParam(new GoodsDetailParam());
		String authCode = prefs.getString("authCode","");
		GlobalHolder
				.get()
				.post(
						"https://sports.example/clientInterface/v1_1/compete/"
								+ authCode + "/competeItemDetail",
						params, handler, reqData);
	}

	private String buildRankParam(GoodsDetailParam param) {
		param.id = ObtionDetailTable.obtionId;
		Gson gson = new Gson();
		return gson.toJson(param);
	}


	@SuppressLint("SetJavaScriptEnabled")
	protected void bindDetail(GoodsDetailModel.GoodsDetail detail) {

		nameView = (TextView) findViewById(R.id.obtion_detail_name);
		productImage = (DynamicImageView) findViewById(R.id.obtion_detail_product_iv);

		milesView = (TextView) findViewById(R.id.obtion_detail_miles);
		personCountView = (TextView) findViewById(R.id.obtion_detail_cperson);
		consumeTimeView = (TextView) findViewById(R.id.obtion_detail_consume_time);
		optionView = (TextView) findViewById(R.id.obtion_detail_obtion);

		joinButton = (TextView) findViewById(R.id.obtion_detail_join);

		// Type -1 shows the unrestricted label. Any other value is used as an index into
		// R.array.sift, so it must lie within that array.
		switch (detail.getType()) {
		case -1:
			optionView.setText("不限");
			break;
		default:
			optionView.setText(getResources()
					.getStringArray(R.array.sift)[detail.getType()]);
			break;
		}
		// Concatenating with an empty string turns the number into text.
		personCountView.setText("" + detail.getCpeople());
		nameView.setText(detail.getName());
		milesView.setText(String.valueOf(detail.getMileage()));
		consumeTimeView.setText(TimeFormatUtils.formatDaysHours(detail
				.getUsetime()));
		// 1 参加
		if (detail.getJoin() != 0) {
			// Any nonzero join value counts as joined: the button turns grey and gets no listener.
			// Zero shows the green join button wired to ExplainClickListener.
			joinButton.setText("已经参加");
			joinButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.grey_button));
			joinButton.setTextColor(getResources().getColor(R.color.black_white));
		} else {
			joinButton.setText("我要参加");
			joinButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.green_selected_corner));
			joinButton.setTextColor(getResources().getColor(R.color.white));
			joinButton.setVisibility(View.VISIBLE);
			joinButton.setClickable(true);
			joinButton.setOnClickListener(new ExplainClickListener(this));
		}
		// 设置图片
		productImage.setImageResource(R.drawable.competition_default);
		// A placeholder is set first, then the resolved picture URL is loaded over it at
		// screen-sized dimensions.
		String picPath = ImageUrls.resolveImageUrl(detail.getPic());
		screenHelper.display(picPath, productImage, false,
				"ObtionDetailExplainActivity->initViewData");

		// 百分数
		progressRatio = detail.getCmileage() / detail.getMileage();
		View progressBottom = findViewById(R.id.item_progress_green);
		View progressRest = findViewById(R.id.item_progress_grey);
		// Zero widths with weights make the LinearLayout split the row by ratio. With a ratio of
		// 0.45, green gets weight 0.45 and grey gets 0.55.
		progressBottom.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, progressRatio));
		progressRest.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1 - progressRatio));
		progressTop = findViewById(R.id.item_progress_top);
		progressText = (TextView) findViewById(R.id.item_progress_text);

		// Three bands apply. Above 0.8 and at least 1 means the item is finished. Above 0.8 but
		// below 1 shows the in-progress label. At 0.8 or below the text shows the contributed
		// kilometres, cast to int, over the total.
		if (progressRatio > 0.8) {
			// A finished item overrides the earlier join state: whether or not the user joined,
			// the button becomes a grey, unclickable end label and the progress text is hidden.
			if (progressRatio >= 1.00f) {
				progressText.setText("100%");
				progressText.setVisibility(View.GONE);
				progressTop.setVisibility(View.GONE);

				joinButton.setText("活动结束");
				joinButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.grey_button));
				joinButton.setTextColor(getResources().getColor(R.color.black_white));
				joinButton.setOnClickListener(null);
				joinButton.setClickable(false);
			} else {
				// 显示正在夺宝
				progressText.setText("正在夺宝");
			}
		} else {
			progressText.setText((int) detail.getCmileage() + "/"
					+ detail.getMileage() + "公里");
		}
		// ExplainLayoutListener receives the grey rest view and is registered on the text's tree
		// observer, so it runs on layout passes after the weights are applied.
		progressText.getViewTreeObserver().addOnGlobalLayoutListener(
				new ExplainLayoutListener(this, progressRest));

		webView = (WebView) findViewById(R.id.obtion_detail_wb);

		WebSettings settings = webView.getSettings();
		settings.setTextSize(WebSettings.TextSize.LARGER);
		// Caching is off, so each load fetches fresh content.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setNeedInitialFocus(false);
		settings.setAppCacheEnabled(false);
		settings.setLoadsImagesAutomatically(true);
		// JavaScript must be on because loadContent calls setContent through a javascript: URL.
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new ExplainWebViewClient(this, detail));
		// The blank asset page hosts the content; nothing is shown until setContent is invoked on
		// it.
		webView.loadUrl("file:///android_asset/blank.html");
	}

	void loadContent(String title, String content) {

		// Sizes written as 16px become 1em, so body text scales with the WebView's LARGER text
		// size instead of a fixed pixel size.
		String newContent = content.replace("16px", "1em");
		// Both values are escaped because they are embedded in single-quoted JavaScript string
		// literals.
		webView.loadUrl("javascript:setContent('" + escapeJs(title) + "','"
				+ escapeJs(newContent) + "')");
	}

	// 转义为单引号包裹的 JS 字符串字面量
	private static String escapeJs(String text) {
		// A null title comes back as null, and concatenation turns it into the text null in the
		// page.
		if (text == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again. Example: it's becomes it\'s.
		return text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView exists only after bindDetail has run.
		if (webView != null) {
			webView.destroy();
		}
	}

	// --dispatchTouchEvent设置左右切换
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ObtionDetailTable.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Posts a join request to the joinCompete endpoint; ExplainJoinCallback handles the reply.
	 */
	void joinCompetition(View view) {
		TextResponse response = new TextResponse();
		ResponseHandler handler = new ResponseHandler(this, response,
				new ExplainJoinCallback(this));
		Bundle params = new Bundle();
		String reqData = buildJoinParam(new JoinAcParam());
		String authCode = prefs.getString("authCode","");
		GlobalHolder
				.get()
				.post(
						"https://sports.example/clientInterface/v1_1/compete/"
								+ authCode + "/joinCompete", params,
						handler, reqData);
	}

	private String buildJoinParam(JoinAcParam param) {
		// Unlike buildRankParam, this takes the id from the static obtionDetail, which must
		// already be set.
		param.id = ObtionDetailTable.obtionDetail.getId();
		Gson gson = new Gson();
		return gson.toJson(param);
	}

	@Override
	public void showTip(String text) {
		MyApplication.getInstance().showToast(text);
	}
}

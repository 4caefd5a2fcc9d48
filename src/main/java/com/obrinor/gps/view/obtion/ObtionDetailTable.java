/*
 * Tab host for one item's detail screen, with explain, contribute-ranking and soldier tabs.
 * onCreate copies obtion_id and obtion_finish from the launching intent into static fields before
 * adding the tabs, and the child activities read those fields; obtionDetail is also static and is
 * read here for sharing. A static GestureDetector using TabFlingListener gets touches from this
 * class and from each child. nextTab and previousTab move one step at a time by running a
 * TabSwitchPoster on a new thread. The static tabHost is cleared in onDestroy only if it still
 * belongs to this instance.
 */
package com.obrinor.gps.view.obtion;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.GoodsDetailModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.TabSwitchAnimator;
import com.obrinor.gps.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;

public class ObtionDetailTable extends TabActivity implements View.OnClickListener,
		TabHost.OnTabChangeListener {
	protected SharedPreferences userPrefs;

	/**
	 * Static so the static navigation methods can reach it; it holds the host of the latest
	 * created instance.
	 */
	static TabHost tabHost;

	public static int obtionId;// 活动id
	public static boolean obtionFinished = false;
	public static GoodsDetailModel.GoodsDetail obtionDetail;// 详情

	private TabSwitchAnimator tabChangeHelper;

	/**
	 * Created once when the class loads and shared by all tabs.
	 */
	public static GestureDetector gestureDetector = new GestureDetector( new TabFlingListener());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// Defaults to 0 and false when the extras are missing.
		obtionId = getIntent().getIntExtra("obtion_id", 0);
		obtionFinished = getIntent().getBooleanExtra("obtion_finish", false);
		
		
		setContentView(R.layout.obtion_tab_host);
		tabHost = getTabHost();
		TabWidget tabWidget = tabHost.getTabWidget();

		View view = View.inflate(getApplicationContext(),
				R.layout.week_title, null);
		((TextView) view.findViewById(R.id.week)).setText("宝贝说明");
		tabHost.addTab(tabHost
				.newTabSpec("explain")
				.setIndicator(view)
				.setContent(new Intent(this, ObtionDetailExplainActivity.class)));
		view = View.inflate(getApplicationContext(), R.layout.week_title, null);
		((TextView) view.findViewById(R.id.week)).setText("贡献排行");
		tabHost.addTab(tabHost
				.newTabSpec("contribute")
				.setIndicator(view)
				.setContent(
						new Intent(this, ObtionDetailContributeActivity.class)));
		view = View.inflate(getApplicationContext(), R.layout.week_title, null);
		((TextView) view.findViewById(R.id.week)).setText("夺宝奇兵");
		tabHost.addTab(tabHost
				.newTabSpec("obtion")
				.setIndicator(view)
				.setContent(
						new Intent(this, ObtionDetailSoldierActivity.class)));
		
		// The custom title layout is applied after the content view, as FEATURE_CUSTOM_TITLE
		// requires.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.sportrighttop_title);
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			// Each tab indicator's height is forced to 48dp, converted to pixels for this device.
			tabWidget.getChildAt(i).getLayoutParams().height = AppHelper.dipToPx(getApplicationContext(), 48.0f);
		}
		// The translucent status flag exists only from API level 19.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		} 
		initViews();
		
	}
	
	public void setTranslucentStatus(boolean on) {
        Window win = getWindow();  
        WindowManager.LayoutParams winParams = win.getAttributes();  
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
        if (on) {  
            // On sets the bit and off clears it with a mask; other window flags are kept.
            winParams.flags |= bits;  
        } else {  
        	winParams.flags &= ~bits;  
        } 
        win.setAttributes(winParams);
    }

	private void initViews() {
		userPrefs = getSharedPreferences("user_info", MODE_PRIVATE);
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_information)).setText(getResources()
				.getString(R.string.obtion_detail));

		View share = findViewById(R.id.title_obtion_detail);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(this);

		tabHost.setOnTabChangedListener(this);
		tabChangeHelper = new TabSwitchAnimator(tabHost);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the static host, so it is cleared only if it
		// is still this instance's own.
		if (tabHost == getTabHost())
			tabHost = null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_leftrl:
			onBackPressed();
			break;
		case R.id.title_obtion_detail:
			// Sharing needs a loaded detail; the price is turned into text by concatenation.
			if (obtionDetail != null) {
				ShareDialog shareDialog = new ShareDialog(
						this,
						obtionDetail.getName(),
						"" + obtionDetail.getPrice(),
						ImageUrls.resolveImageUrl(obtionDetail.getPic()),
						obtionDetail.getShare());
				shareDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that reach this activity also go to the swipe detector.
		gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	protected static void nextTab() {
		int currentTab = tabHost.getCurrentTab();
		int size = tabHost.getTabWidget().getChildCount();
		// The last tab is a hard stop: with three tabs, nothing happens at index 2.
		if (currentTab != size - 1) {
			currentTab++;
			switchToTab(currentTab);
		}

	}

	protected static void previousTab() {
		int currentTab = tabHost.getCurrentTab();
		// The first tab is a hard stop in the other direction.
		if (currentTab != 0) {
			currentTab--;
			switchToTab(currentTab);
		}
	}

	private static void switchToTab(int index) {
		TabSwitchPoster tab = new TabSwitchPoster(index);
		// Each switch starts a new thread that runs TabSwitchPoster with the target index.
		new Thread(tab).start();
	}

	@Override
	public void onTabChanged(String tabId) {
		// Tab changes are handed to the TabSwitchAnimator built in initViews.
		tabChangeHelper.onTabChanged(tabId);
	}

}

/*
 * Hosts the circle screens as two tabs under a custom title bar with back, search and
 * create-circle buttons: "join" at index 0 (MyCircleActivity) and "going" at index 1
 * (FindCircleActivity). The TabHost is held in a static field, so the static selectNextTab and
 * selectPreviousTab can switch tabs without an instance. Touches from this activity and
 * FindCircleActivity are fed to the shared static gestureDetector. Logged-out users start on tab
 * 1. Choosing "join" while logged out opens login for result, and a failed login switches back to
 * tab 1. An intent with a positive "circledetail_id" also opens that circle's
 * CircleGroupRankTable.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.TabSwitchAnimator;
import com.umeng.analytics.MobclickAgent;

public class CircleTabActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener {
	
	/**
	 * Static and shared: FindCircleActivity forwards its touches here too, so one detector sees
	 * gestures across the tab contents.
	 */
	public static GestureDetector gestureDetector = new GestureDetector(new CircleTabSwipeListener());
    static TabHost tabHost;
	protected SharedPreferences userPrefs;
	private TextView titleText;
	private TabSwitchAnimator tabHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before any content is set, so this call comes first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatusBar(true);
		}

		tabHost = getTabHost();

		PrefKeys.sportKey = "cricle";

		TabWidget tabWidget = tabHost.getTabWidget();

		View view = View.inflate(this, R.layout.week_title, null);
		
		TextView txt = (TextView) view.findViewById(R.id.week);
		txt.setText("我的圈子");

		tabHost.addTab(tabHost
				.newTabSpec("join")
				.setIndicator(view)
				.setContent(new Intent(this, MyCircleActivity.class)));

		view = View.inflate(this, R.layout.week_title, null);
		txt = (TextView) view.findViewById(R.id.week);
		txt.setText("发现圈子");

		tabHost.addTab(tabHost
				.newTabSpec("going")
				.setIndicator(view)
				.setContent(new Intent(this, FindCircleActivity.class)));


		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.circle_title);

		// Forces each tab indicator to 48dp tall, converted to pixels for the current screen
		// density.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).getLayoutParams().height = AppHelper.dipToPx(
							this, 48);

		}

		setContentView(tabHost);

		initViews();

	}
	

	
	private void setTranslucentStatusBar(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status bit and leaves the other window flags
			// unchanged.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	
	private void initViews() {
		Intent intent = getIntent();
		openCircleDetailFromIntent(intent);
		
		userPrefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		
		titleText = (TextView) findViewById(R.id.title_leftrl);
		titleText.setOnClickListener(this);
		titleText.setText("圈子");

		View titleIcon = findViewById(R.id.circle_title);
		titleIcon.setVisibility(View.VISIBLE);
		titleIcon.setOnClickListener(this);

		View icon = findViewById(R.id.circle_add);
		icon.setVisibility(View.VISIBLE);
		icon.setOnClickListener(this);
		
		// This runs before the tab-change listener is registered, so the switch neither triggers
		// the login prompt nor reaches tabHelper while it is still null.
		if (!UserShareHelper.isLoggedIn(this)) {
			tabHost.setCurrentTab(1);
		}

		tabHost.setOnTabChangedListener(this);
		tabHelper = new TabSwitchAnimator(tabHost);

	}
	
	/** 打开圈子详情*/
	private void openCircleDetailFromIntent(Intent intent) {
		// The default -1 and any id of 0 or below are ignored; only a positive id opens
		// CircleGroupRankTable.
		int groupid = intent.getIntExtra("circledetail_id", -1);
		if (groupid > 0) {
			Intent brandIntent = new Intent(MyApplication.getInstance(),
					CircleGroupRankTable.class); 
			brandIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			brandIntent.putExtra("circledetail_id", groupid);
			startActivity(brandIntent);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			finish();
			break;
		case R.id.circle_title:
			startActivity(new Intent(this, SearchGroupActivity.class));
			break;
		case R.id.circle_add:
			// 假如用户未登陆去创建圈子，跳转登陆页面。
			if (UserShareHelper.isLoggedIn(getApplicationContext())) {
				startActivity(new Intent(getApplicationContext(),
						CircleAddActivity.class));
			} else {
				// 如果用户没有登陆跳转到登陆页面
				LoginFragment.loginPending = false;
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			}
			break;
	
		}
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points at this activity's host, so a newer
		// instance's host is not wiped.
		if (tabHost == getTabHost())
			tabHost = null;
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// 按下键盘上返回按钮
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		}

		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	
		// The detector's result is ignored and the event is always passed on, so gestures are
		// observed without taking touches away from the tabs.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onTabChanged(String tabId) {
		tabHelper.onTabChanged(tabId);
		
		// Selecting "join" while logged out opens login with request code 5, which
		// onActivityResult handles.
		if (!UserShareHelper.isLoggedIn(this) && TextUtils.equals(tabId, "join")) {
			LoginFragment.loginPending = false;
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("loginfrom_notify", true);
			startActivityForResult(intent, 5);
			
		}

	}
	
	/**
	 * The do-while(false) acts as a breakable block, and nothing happens on the last tab. With two
	 * tabs, index 0 posts a switch to 1, and index 1 stays put.
	 */
	protected static void selectNextTab() {
		int chosenTab = tabHost.getCurrentTab();

		do {
			if (chosenTab == tabHost.getTabWidget().getChildCount() - 1) {
				break;
			}
			chosenTab += 1;
			postTabSelection(chosenTab);
			
		} while (false);
	}
	
	/**
	 * Mirror of selectNextTab: index 0 stays, and any higher index posts a switch one tab to the
	 * left.
	 */
	protected static void selectPreviousTab() {
		int chosenTab = tabHost.getCurrentTab();

		do {
			if (chosenTab == 0) {
				break;
			}
			chosenTab -= 1;
			postTabSelection(chosenTab);
		} while (false);
	}
	
	private static void postTabSelection(final int tabIndex) {
		// Posting defers the switch to the TabHost's message queue, so it runs after the current
		// touch or result callback has finished.
		tabHost.post(new Runnable() {
			
			@Override
			public void run() {
				tabHost.setCurrentTab(tabIndex);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 5:
			if (resultCode == RESULT_OK) {
				// A successful login is announced with the "gps.login_notify_my_circle" broadcast.
				// Any other result switches back to tab 1, away from the login-only tab.
				sendBroadcast(new Intent("gps.login_notify_my_circle"));
			} else {
				postTabSelection(1);
			}
			break;
		}
		
	}

	
}

/*
 * Hosts four ranking tabs (week, month, year, all), each backed by its own activity, under a
 * custom title bar whose left control goes back. Swipes reach the shared static gesture detector,
 * whose listener calls showNextTab or showPreviousTab. These read the static tabHost and change
 * tabs through a short-lived thread that posts the selection back onto the tab host. Every tab
 * change is passed to a TabSwitchAnimator. The static tabHost is set in onCreate and cleared in
 * onDestroy only while it still belongs to this instance.
 */
package com.obrinor.gps.view.rank;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.TabSwitchAnimator;
import com.umeng.analytics.MobclickAgent;

public class FriendRankTabActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener
{
	protected SharedPreferences sharedPrefs;
	
	/**
	 * Static so the child rank activities can feed their touches into it and its listener can
	 * reach the static tab-switch methods.
	 */
	public static GestureDetector gestureDetector = new GestureDetector(new RankFlingGestureListener());
	/**
	 * Shared with the gesture and runnable classes. It is null before onCreate and after
	 * onDestroy, which the tab-switch methods check.
	 */
	static TabHost tabHost;
	private TabSwitchAnimator tabChangeHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested before getTabHost sets up the content; the title layout itself is supplied
		// later by setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		//使状态栏透明
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		tabHost = getTabHost();
		TabWidget tabWidget = tabHost.getTabWidget();
		
		// Every tab reuses the same indicator layout with its own label. The tab tags are
		// this_week, this_month, this_year and all.
		View v = View.inflate(getApplicationContext(), R.layout.week_title, null);
		TextView textView = (TextView) v.findViewById(R.id.week);
		textView.setText("本周");
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("this_week").setIndicator(v)
				.setContent(new Intent(this, RankWeekActivity.class));
		tabHost.addTab(tabSpec);
		v = View.inflate(getApplicationContext(), R.layout.week_title, null);
		textView = (TextView) v.findViewById(R.id.week);
		textView.setText("本月");
		tabSpec = tabHost.newTabSpec("this_month").setIndicator(v).setContent(new Intent(this, RankMonthActivity.class));
		tabHost.addTab(tabSpec);
		v = View.inflate(getApplicationContext(), R.layout.week_title, null);
		textView = (TextView) v.findViewById(R.id.week);
		textView.setText("本年");
		tabSpec = tabHost.newTabSpec("this_year").setIndicator(v).setContent(new Intent(this, RankYearActivity.class));
		tabHost.addTab(tabSpec);
		v = View.inflate(getApplicationContext(), R.layout.week_title, null);
		textView = (TextView) v.findViewById(R.id.week);
		textView.setText("全部");
		tabSpec = tabHost.newTabSpec("all").setIndicator(v).setContent(new Intent(this, RankAllActivity.class));
		tabHost.addTab(tabSpec);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
		for (int i = 0; i < tabWidget.getChildCount(); i++) {

			// Sets each indicator to 48dp, converted to pixels for the current screen density.
			tabWidget.getChildAt(i).getLayoutParams().height = AppHelper.dipToPx(getApplicationContext(), 48);
		}
		initViews();
	}
	
	// 状态栏透明
			public void setTranslucentStatus(boolean on) {
				Window win = getWindow();
				WindowManager.LayoutParams winParams = win.getAttributes();
				final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				if (on) {
					winParams.flags |= bits;
				} else {
					winParams.flags &= ~bits;
				}
				win.setAttributes(winParams);
			}
	
	private void initViews()
	{
		sharedPrefs = getSharedPreferences("user_info", MODE_PRIVATE);
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_information);
		title.setText(getResources().getString(R.string.friend_rank));
		
		tabHost.setOnTabChangedListener(this);
		// onTabChanged relies on this being non-null. That holds because the listener is
		// registered just above, in the same call.
		tabChangeHelper = new TabSwitchAnimator(tabHost);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onEvent(this, "rank");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.title_leftrl:
			onBackPressed();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The detector's result is ignored, so every touch still goes through the default
		// handling.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Stops at the last tab. For example, with four tabs, index 3 returns at once and index 1
	 * selects 2.
	 */
	protected static void showNextTab() {
		if (tabHost == null)
			return;
		int current = tabHost.getCurrentTab();
		if (current == tabHost.getTabWidget().getChildCount() - 1)
			return;
		int next = ++current;
		selectTabDelayed(next);
	}

	/**
	 * Stops at the first tab: index 0 returns, index 2 selects 1.
	 */
	protected static void showPreviousTab() {
		if (tabHost == null)
			return;
		int current = tabHost.getCurrentTab();
		if (current == 0)
			return;
		int previous = --current;
		selectTabDelayed(previous);
	}

	/**
	 * The new thread only posts back to the tab host, so setCurrentTab itself runs through the
	 * view's message queue.
	 */
	private static void selectTabDelayed(final int position) {
		new Thread(new RankTabSwitchRunnable(position)).start();
	}

	@Override
	public void onTabChanged(String tabId)
	{
		tabChangeHelper.onTabChanged(tabId);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Only clears the reference if it points to this activity's host, so a newer instance's
		// host stays reachable.
		if (tabHost == getTabHost())
			tabHost = null;
	}
}

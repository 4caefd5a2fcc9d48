/*
 * Shows a ranking screen as a tab host of four child activities (this week, this month, this year,
 * all) under a custom title bar whose left area acts as Back. The host is kept in a static field
 * so that static methods can move one tab forward or back without an instance. Each such move
 * starts a TabSwitchTask on a new thread, and every tab change is passed to a TabSwitchAnimator
 * built in init.
 */
package com.obrinor.gps.view.rank;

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

import com.obrinor.gps.R;
import com.obrinor.gps.task.TabSwitchAnimator;
import com.obrinor.gps.support.AppHelper;
import com.umeng.analytics.MobclickAgent;

public class RankTable extends TabActivity implements View.OnClickListener,TabHost.OnTabChangeListener{
	
	/**
	 * Static so the static tab-switch methods can reach it; it is set in onCreate and cleared in
	 * onDestroy, so it can be null outside an activity's lifetime.
	 */
	static TabHost tabHost;
	protected SharedPreferences prefs;
	private TabSwitchAnimator tabChangeHandler;
	/**
	 * Shared by all instances; this class feeds it from onTouchEvent.
	 */
	public static GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener());//滑动监听

	// 向下选一个tab
	protected static void selectNextTab() {
		int index = tabHost.getCurrentTab();
		// With four tabs, index 2 moves to 3, while index 3 fails 3 < 3 and stays put.
		if (index < tabHost.getTabWidget().getChildCount() - 1) {
			index = index + 1;
			switchToTab(index);
		}
	}

	private static void switchToTab(int index) {
		// The switch is not done here; a fresh thread is started for each call.
		new Thread(new TabSwitchTask(index)).start();
	}
	protected static void selectPreviousTab() {
		// Guards against being called before onCreate or after onDestroy cleared the field.
		if(tabHost!=null){
			int index = tabHost.getCurrentTab();
			// Index 0 is the first tab, so nothing lies before it; from index 2 it moves to 1.
			if (index != 0) {
				index = index - 1;
				switchToTab(index);
			}
		}
		
	}
	private void init(){
		prefs = getSharedPreferences("user_info", MODE_PRIVATE);
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_information)).setText(getResources().getString(R.string.friend_rank));
		// init must run after onCreate assigns tabHost, because both the listener and the animator
		// use it.
		tabHost.setOnTabChangedListener(this);
		tabChangeHandler=new TabSwitchAnimator(tabHost);
	}
	public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Setting ORs the bit in and clearing ANDs with its complement, leaving the other window
        // flags untouched.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is added, which is why this comes
        // before getTabHost and the tabs.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        // The translucent status flag exists only from API 19 on.
        if (Build.VERSION.SDK_INT >= 19) {
        	setTranslucentStatus(true);	
		}
		tabHost = getTabHost();
		TabWidget tabWidget = tabHost.getTabWidget();
		TabHost.TabSpec myTabSpec = null;

		// Each tab indicator inflates the same week_title layout and differs only in its label
		// text.
		View tabview_thisweek = View.inflate(getApplicationContext(), R.layout.week_title, null);
		TextView week1 = (TextView) tabview_thisweek.findViewById(R.id.week);
		week1.setText("本周");
		// 创建要显示的Intent对象，并指定跳转的Activity对象
		Intent week_intent = new Intent(this, RankWeekActivity.class);
		// 创建一个TabSpec对象
		myTabSpec = tabHost.newTabSpec("this_week").setIndicator(tabview_thisweek).setContent(week_intent);
		// 添加TabSpec
		tabHost.addTab(myTabSpec);

		View tabview_thismonth = View.inflate(getApplicationContext(), R.layout.week_title, null);
		TextView month = (TextView) tabview_thismonth.findViewById(R.id.week);
		month.setText("本月");
		// 创建要显示的Intent对象，并指定跳转的Activity对象
		Intent month_intent = new Intent(this, RankMonthActivity.class);
		// 创建一个TabSpec对象
		myTabSpec = tabHost.newTabSpec("this_month").setIndicator(tabview_thismonth).setContent(month_intent);
		// 添加TabSpec
		tabHost.addTab(myTabSpec);

		View tabview_thisyear = View.inflate(getApplicationContext(), R.layout.week_title, null);
		TextView year = (TextView) tabview_thisyear.findViewById(R.id.week);
		year.setText("本年");
		// 创建要显示的Intent对象，并指定跳转的Activity对象
		Intent year_intent = new Intent(this, RankYearActivity.class);
		// 创建一个TabSpec对象
		myTabSpec = tabHost.newTabSpec("this_year").setIndicator(tabview_thisyear).setContent(year_intent);
		// 添加TabSpec
		tabHost.addTab(myTabSpec);

		View tabview_all = View.inflate(getApplicationContext(), R.layout.week_title, null);
		TextView all = (TextView) tabview_all.findViewById(R.id.week);
		all.setText("全部");
		// 创建要显示的Intent对象，并指定跳转的Activity对象

		Intent all_intent = new Intent(this, RankAllActivity.class);
		myTabSpec = tabHost.newTabSpec("all").setIndicator(tabview_all).setContent(all_intent);
		// 添加TabSpec
		tabHost.addTab(myTabSpec);
		// Applies the custom title layout for the feature requested above.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
		
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			// Converts 48 dip to pixels for this screen's density and applies it to each
			// indicator.
			tabWidget.getChildAt(i).getLayoutParams().height = AppHelper.dipToPx(getApplicationContext(), 48.0F);// 设置标签的高度
		}
		init();
	}


	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points at this instance's host, so a newer
		// RankTable's host is not wiped.
		if (tabHost == getTabHost())
			tabHost = null;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "rank");
		
	}

	@Override
	public void onTabChanged(final String tabid) {
		tabChangeHandler.onTabChanged(tabid);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored; the event always goes on to default handling.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}

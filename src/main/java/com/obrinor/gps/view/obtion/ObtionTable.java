/*
 * Hosts three tabs, for ongoing, joined and finished items, each backed by its own activity inside
 * a TabHost under a custom title bar. Every tab change goes through TabSwitchAnimator. Selecting
 * the joined tab reloads ObtionJoinActivity when a successful join has raised joinRefreshFlag. A
 * launch intent that carries a push treasure id opens that item's detail screen straight away.
 */
package com.obrinor.gps.view.obtion;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.TabSwitchAnimator;
import com.umeng.analytics.MobclickAgent;

/**
 * 夺宝tab切换
 */
public class ObtionTable extends TabActivity implements View.OnClickListener,
		TabHost.OnTabChangeListener {

	protected SharedPreferences preferences;
	private TabHost tabHost;
	private TabSwitchAnimator tabHelper;
	private boolean tabsReady = true;
	private boolean joinPending = false;
	private boolean goodsPending = false;

	/**
	 * Static flag shared across screens: ExplainJoinCallback sets it to 1, and onTabChanged resets
	 * it to 0 only after the joined tab's activity exists and has reloaded.
	 */
	public static int joinRefreshFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		setContentView(R.layout.obtion_tab_host);
		tabHost = getTabHost();

		PrefKeys.sportKey = "treasure";

		TabWidget tabWidget = tabHost.getTabWidget();

		View viewGoing = View.inflate(getApplicationContext(),
				R.layout.week_title, null);
		TextView week = (TextView) viewGoing.findViewById(R.id.week);
		week.setText("正在进行");
		// The tab tags "going", "join" and "good" are the ids passed to onTabChanged, which
		// matches "join" to trigger the reload.
		tabHost.addTab(tabHost
				.newTabSpec("going")
				.setIndicator(viewGoing)
				.setContent(
						new Intent(ObtionTable.this,
								ObtionGoingExerciseActivity.class)));

		View viewJoin = View.inflate(getApplicationContext(),
				R.layout.week_title, null);
		TextView key = (TextView) viewJoin.findViewById(R.id.week);
		key.setText("我在参与");
		tabHost.addTab(tabHost.newTabSpec("join").setIndicator(viewJoin)
				.setContent(new Intent(this, ObtionJoinActivity.class)));

		// 名宝有主层次
		View viewOwner = View.inflate(getApplicationContext(),
				R.layout.week_title, null);
		TextView owner = (TextView) viewOwner.findViewById(R.id.week);
		owner.setText("名宝有主");
		tabHost.addTab(tabHost
				.newTabSpec("good")
				.setIndicator(viewOwner)
				.setContent(
						new Intent(ObtionTable.this,
								ObtionFinishedGoodsActivity.class)));

		// title的设置
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.sportrighttop_title);
		// Forces each tab indicator to 48 dp high; its layout params exist because addTab has
		// already attached the indicator to the widget.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View tv = tabWidget.getChildAt(i);
			tv.getLayoutParams().height = AppHelper.dipToPx(
					getApplicationContext(), 48);
		}
		setContentView(tabHost);
		initViews();
		// 用户点击通知栏过来的处理
		handlePushIntent(getIntent());
	}

	private void handlePushIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		// 0 is the default when the extra is absent, so an id of 0 never opens a detail screen.
		int treasureId = intent.getIntExtra("pushtreasureid", 0);
		if (treasureId != 0) {
			Intent comeIntent = new Intent(getApplicationContext(),
					ObtionDetailTable.class);
			comeIntent.putExtra("obtion_id", treasureId);
			startActivity(comeIntent);
		}
	}

	/**
	 * Translucent Status Bar 4.4半透明
	 */
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status bit and leaves the other window flags as
			// they are; setAttributes then applies the change.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	// title布局设置
	private void initViews() {
		preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		TextView textInformation = (TextView) findViewById(R.id.tv_information);
		textInformation.setText("夺宝");
		View mCallRl = findViewById(R.id.title_leftrl);
		// The left area of the title bar gets its own click listener, ObtionBackClickListener.
		mCallRl.setOnClickListener(new ObtionBackClickListener(this));
		tabHost.setOnTabChangedListener(this);
		tabHelper = new TabSwitchAnimator(tabHost);
	}

	@Override
	public void onClick(View view) {
		// Only the title_done view finishes the screen; any other id is ignored.
		switch (view.getId()) {
		case R.id.title_done:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent needs matching onResume and onPause calls to track the session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
		}
		return super.dispatchKeyEvent(event);
	}

	/* 切换tab事件 */
	@Override
	public void onTabChanged(final String tabId) {
		// The animator is told first, so the switch animates whether or not a reload follows.
		tabHelper.onTabChanged(tabId);
		if (tabId.equals("join")) {
			if (joinRefreshFlag == 1) {
				// If the joined tab's activity has never been created, the flag stays 1 and the
				// reload waits for a later selection.
				if (ObtionJoinActivity.instance != null) {
					ObtionJoinActivity.instance.initData2();
					joinRefreshFlag = 0;
				}
			}
		}
	}
}

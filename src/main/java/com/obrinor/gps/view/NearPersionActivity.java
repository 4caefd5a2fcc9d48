/*
 * Lists nearby users in a pull-to-refresh list. onCreate first resolves a location from the
 * "map_gps" preferences, falling back to SportRecorder's last known coordinates when the saved one
 * is stale or zero. It then sets up the adapter, which schedules a delayed first load on the
 * application handler. loadNearPersons posts a JSON request built from the coordinates, pageSize
 * and the sex filter, with NearPersonLoadCallback receiving the response; pulling down reloads
 * from offset 0. The title's rank button opens a dialog whose female, male, all, clear-position
 * and cancel buttons each get their own listener. onDestroy removes the pending load.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.ClearPositionParam;
import com.obrinor.gps.common.postparam.NearPersionParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.NearPersonModel;
import com.obrinor.gps.response.NearPersonResponse;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.adapter.NearPersonAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NearPersionActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private RelativeLayout leftTitleLayout;

	private RelativeLayout rankLayout;

	/**
	 * ## 附近的人页面构成一个List（ListView）组件来显示附近的（跑步）用户.
	 */
	protected PullToRefreshListView refreshListView;

	private ListView listView;

	/**
	 * The adapter is given this same list instance, and onItemClick indexes into it by row
	 * position.
	 */
	List<NearPersonModel.NearPerson> nearPersons;

	NearPersonAdapter nearPersonAdapter;

	private SharedPreferences prefs;

	/**
	 * ## 纬度，默认为北京.
	 */
	private float latitude = 39.915f;

	/**
	 * ## 经度.
	 */
	private float longitude = 116.404f;

	/**
	 * ## 每一次加载的最大数目限制.
	 */
	private int pageSize = 20;

	/**
	 * ## 人群筛选的条件，3 表示全部.
	 */
	int sexFilter = 3;

	/**
	 * Kept so onDestroy can remove it from the application handler if the 500 ms delay has not yet
	 * passed.
	 */
	private Runnable refreshTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 设置自定义标题
		setContentView(R.layout.common_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);

		// Runs before the first load is scheduled, so buildNearPersonRequest sees the resolved
		// coordinates.
		loadLastLocation();

		((TextView) findViewById(R.id.tv_information)).setText("附近的人");
		leftTitleLayout = (RelativeLayout) findViewById(R.id.title_leftrl);
		rankLayout = (RelativeLayout) findViewById(R.id.title_rank);
		rankLayout.setVisibility(View.VISIBLE);

		refreshListView = (PullToRefreshListView) findViewById(R.id.friends_lv);
		refreshListView.setScrollingWhileRefreshingEnabled(false);// 刷新的时候禁止滚动
		listView = refreshListView.getRefreshableView();
		setupAdapter();

		// 事件统计
		MobclickAgent.onEvent(getApplicationContext(), "nearby");

		refreshListView.setOnRefreshListener(this);
		leftTitleLayout.setOnClickListener(this);
		rankLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new NearPersonScrollListener(this));
	}

	@Override
	protected void onDestroy() {
		if (refreshTask != null) {
			// The handler belongs to the application and outlives this activity, so without this a
			// pending load would still run after the screen is destroyed.
			MyApplication.getInstance().getHandler().removeCallbacks(refreshTask);
		}
		super.onDestroy();
	}

	private void setupAdapter() {
		nearPersons = new ArrayList<>();
		// The adapter gets the same list instance that onItemClick reads.
		nearPersonAdapter = new NearPersonAdapter(this, nearPersons, getWindowManager().getDefaultDisplay());
		listView.setAdapter(nearPersonAdapter);

		// 延迟刷新
		refreshTask = new NearPersonRefreshTask(this);
		// The first load is posted with a 500 ms delay on the application handler instead of
		// running inline.
		MyApplication.getInstance().getHandler().postDelayed(refreshTask, 500);
	}

	/**
	 * ## 加载上次上传地理位置.
	 */
	private void loadLastLocation() {
		prefs = getSharedPreferences("map_gps", Context.MODE_PRIVATE);

		// A missing time defaults to now, so the elapsed time is about 0 and the stale branch is
		// skipped. The coordinates then default to "0" and are replaced through the zero check
		// below.
		long lastTime = prefs.getLong("last_gps_time",
				System.currentTimeMillis());

		try {
			// A saved string that is not a number throws NumberFormatException. The catch block
			// then sets both values to 0f, and the zero check below replaces them.
			latitude = Float.valueOf(prefs.getString("last_gps_lat", "0"));
			longitude = Float.valueOf(prefs.getString("last_gps_lng", "0"));
		} catch (Exception e) {
			if (e != null) {
				LogUtils.logAtLevel(getClass().getSimpleName(),
						android.util.Log.ERROR, e.toString());
			}
			latitude = 0f;
			longitude = 0f;
		}

		// 8 * 60 * 60 * 1000 = 28,800,000 ms, which is eight hours. Older saved positions are
		// replaced by SportRecorder's coordinates, with index 0 as latitude and index 1 as
		// longitude.
		if (((System.currentTimeMillis() - lastTime) > (8 * 60 * 60 * 1000))) {
			// 上次位置已超过八小时，重新获取经纬度
			float[] coords = SportRecorder.getInstance().getLastKnownCoords();
			latitude = coords[0];
			longitude = coords[1];
		} else {
			// If either coordinate is exactly 0, the position counts as invalid, including the 0f
			// set by the catch block.
			if (latitude == 0 || longitude == 0) {
				// 上次位置无效，重新获取经纬度
				float[] coords = SportRecorder.getInstance().getLastKnownCoords();
				latitude = coords[0];
				longitude = coords[1];
			}
		}
	}

	/**
	 * ## 加载附近的人.
	 *
	 * @param sex
	 *            筛选的人群，3 表示全部.
	 * @param start
	 *            start表示从查找的结果start开始.
	 */
	protected void loadNearPersons(int sex, int start) {
		final NearPersonResponse nearPersionResponse = new NearPersonResponse();
		
		// The handler and the callback share one response object, and the callback also receives
		// start.
		ResponseHandler handler = new ResponseHandler(this, nearPersionResponse,
				new NearPersonLoadCallback(this, nearPersionResponse, start), false);

		Bundle extras = new Bundle();

		NearPersionParam nearPersionParam = new NearPersionParam();

		// 封装参数JSON字符串
		String jsonString = buildNearPersonRequest(nearPersionParam, sex, start);
		// The auth code is read from prefsHelper and is an empty string when none is stored.
		String authCode = prefsHelper.getString("authCode", "");

		GlobalHolder.get().postJson("https://sportapp.example/commInterface/v1/lbs/friends", 
				extras, handler, jsonString, true, authCode);
	}

	protected String buildNearPersonRequest(NearPersionParam nearPersionParam,
			int sex, int start) {
		// 封装参数JSON字符串
		nearPersionParam.start = start;
		// direction is always 1 and size is pageSize, so start 0 asks for the first 20 people.
		nearPersionParam.direction = 1;
		nearPersionParam.size = pageSize;
		nearPersionParam.longitude = longitude;
		nearPersionParam.latitude = latitude;
		// For 3 (all), sex keeps whatever default NearPersionParam gives it.
		if (sex != 3) {
			nearPersionParam.sex = sex;
		}

		return new Gson().toJson(nearPersionParam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			onBackPressed();
			break;
		case R.id.title_rank:
			showSiftDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * ## 选择筛选人群的对话框.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showSiftDialog() {
		// Uses the Holo dialog theme from API 11 (HONEYCOMB) and plain Theme_Dialog below it.
		Dialog siftDialog = new Dialog(this, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? android.R.style.Theme_Holo_Dialog
				: android.R.style.Theme_Dialog);

		/** 去掉Dialog默认的TitleBar */
		siftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		// Inflated with a null root because the dialog supplies the parent; this is what the
		// class-level InflateParams suppression covers.
		View dialoguView = inflater.inflate(R.layout.near_sift, null);
		dialoguView.findViewById(R.id.only_female).setOnClickListener(new NearPersonFemaleFilterListener(this, siftDialog));
		dialoguView.findViewById(R.id.only_man).setOnClickListener(new NearPersonMaleFilterListener(this, siftDialog));
		dialoguView.findViewById(R.id.all_person).setOnClickListener(new NearPersonAllFilterListener(this, siftDialog));
		dialoguView.findViewById(R.id.clear_position).setOnClickListener(new NearPersonClearListener(this, siftDialog));
		dialoguView.findViewById(R.id.sift_cancel).setOnClickListener(new NearPersonDismissListener(this, siftDialog));

		siftDialog.setContentView(dialoguView);
		siftDialog.show();
	}

	/**
	 * ## 清除地理位置.
	 */
	protected void clearPosition() {
		final NearPersonResponse clearResponse = new NearPersonResponse();

		ResponseHandler handler = new ResponseHandler(this, clearResponse,
				new NearPersonClearLocationCallback(this, clearResponse));

		Bundle extras = new Bundle();

		ClearPositionParam param = new ClearPositionParam();

		// 封装参数JSON字符串
		String jsonString = buildClearPositionRequest(param);
		String authCode = prefsHelper.getString("authCode", "");
		GlobalHolder.get().postJson("https://sportapp.example/commInterface/v1/lbs/stateReport", extras,
				handler, jsonString, true, authCode);
		showProgress();
	}

	protected String buildClearPositionRequest(ClearPositionParam param){
		// Sends state 0 as the report to the stateReport endpoint.
		param.state = 0;
		return new Gson().toJson(param);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps made before any people are loaded.
		if (nearPersons == null || nearPersons.size() == 0) {
			return;
		}
		// List positions include header rows, so they are shifted. With one header, tapping
		// position 1 opens nearPersons[0], and tapping the header gives -1, which is ignored.
		position = position - listView.getHeaderViewsCount();
		if (position >= 0) {
			NearPersonModel.NearPerson nearPerson = nearPersons.get(position);

			Intent intent = new Intent(getApplicationContext(),
					FriendHomePageActivity.class);
			// FriendHomePageActivity is opened with "rank" set to true and the person's user name.
			intent.putExtra("rank", true);
			intent.putExtra("uName", nearPerson.getUname());
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always reloads from offset 0 with the current sexFilter.
		loadNearPersons(sexFilter, 0);
	}

	/**
	 * Pull-up does nothing here; the only other list hook set in onCreate is
	 * NearPersonScrollListener.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}

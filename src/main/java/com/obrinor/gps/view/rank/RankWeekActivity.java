/*
 * Shows a paged friend ranking list with pull-down reload and pull-up paging; the subclasses
 * change only the time range. pageOffset is the shared cursor. A pull-down or a new type from
 * onValue resets it to 0, and it is sent as start in each request. RankDataCallback sets it to the
 * list size, and that value decides whether a reply replaces or extends rankList. Touches are also
 * fed to the tab activity's gesture detector so swipes switch tabs.
 */
package com.obrinor.gps.view.rank;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.RankWeekParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.RankModel;
import com.obrinor.gps.response.RankResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.task.ValueListener;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.RankAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RankWeekActivity extends BaseActivity implements
		ValueListener, PullToRefreshBase.OnRefreshListener2<ListView>
{
	protected RankAdapter adapter;
	protected List<RankModel.RankInfo> rankList;
	protected PullToRefreshListView refreshListView;
	protected ListView listView;
	private TextView noNetworkView;
	TextView noDataView;

	/**
	 * Start index of the next request. It equals the rankList size after each reply and is 0 to
	 * reload from the top.
	 */
	int pageOffset;

	/**
	 * Time-range code sent with the request: 4 here, 3 month, 2 year, 1 all.
	 */
	protected int timeRange;

	/**
	 * Ranking type received through onValue. It is 0 until then and is sent as type.
	 */
	private int timeType;

	/**
	 * Stored nickname. The adapter receives it, and the click listener skips rows with this name.
	 */
	String nickName;

	private Runnable refreshTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_layout);
		refreshListView = (PullToRefreshListView) findViewById(R.id.friends_lv);
		refreshListView.setScrollingWhileRefreshingEnabled(false);
		listView = refreshListView.getRefreshableView();
		noNetworkView = (TextView) findViewById(R.id.no_networker);
		noDataView = (TextView) findViewById(R.id.no_data);
		rankList = new ArrayList<RankModel.RankInfo>();
		nickName = preferences.getString("nickName", "");
		adapter = new RankAdapter(RankWeekActivity.this, rankList, nickName, false);
		adapter.setModeListener(RankWeekActivity.this);
		listView.setAdapter(adapter);

		// 刷新列表
		refreshTask = new RankDelayedRefreshRunnable(this);
		// The runnable is kept so onDestroy can cancel it if it has not yet run after the 500 ms
		// delay.
		MyApplication.getInstance().getHandler()
				.postDelayed(refreshTask, 500);

		refreshListView.setOnRefreshListener(this);
		listView.setClickable(true);
		listView.setOnItemClickListener(new RankItemClickListener(this));
		initAll();
	}

	@Override
	protected void onDestroy()
	{
		if (refreshTask != null)
		{
			MyApplication.getInstance().getHandler().removeCallbacks(refreshTask);
		}
		super.onDestroy();
	}

	private void loadCurrentPage() {
		if (!AppHelper.isNetworkAvailable(getApplicationContext()))
		{
			noNetworkView.setVisibility(View.VISIBLE);
			// Ends the refresh right away, since no reply callback will come to end it.
			refreshListView.onRefreshComplete();
			return;
		}
		requestRank(timeType);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Lets swipes anywhere in this child activity switch tabs, while the event still follows
		// normal dispatch.
		FriendRankTabActivity.gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * This version alone checks the network and shows a toast. The no-network view is hidden only
	 * after the request is sent.
	 */
	public void requestRank(final int rankType)
	{
		if (!AppHelper.isNetworkAvailable(getApplicationContext()))
		{
			MyApplication.getInstance().showToast("请检查网络");
			noNetworkView.setVisibility(View.VISIBLE);
			return;
		}
		timeRange = 4;
		fetchRank(rankType, timeRange);
		noNetworkView.setVisibility(View.GONE);
	}

	protected void fetchRank(final int rankType, final int time)
	{
		// The same response object goes to the handler and the callback, so the callback reads its
		// result from the object the handler was given.
		final RankResponse response = new RankResponse();
		ResponseHandler handler = new ResponseHandler(this, response,
				new RankDataCallback(this, response), false);
		Bundle params = new Bundle();
		String jsonParam = buildRequestJson(new RankWeekParam(), rankType, time);
		String authCode = preferences.getString("authCode", "");

		// The stored authCode is a path segment; the empty params Bundle and the JSON body are
		// posted.
		GlobalHolder.get().postRequest(
				"https://api.example/clientInterface/v1_1/sport/" + authCode + "/friendsRank", params, handler, jsonParam);
	}

	protected String buildRequestJson(RankWeekParam param,
			final int rankType, final int time)
	{
		// Pages hold 20 rows, so the third page sends start 40.
		param.start = pageOffset;
		param.size = 20;
		param.type = rankType;
		param.time = time;
		param.sportType = -1;
		return new Gson().toJson(param);
	}

	@Override
	public void onValue(int arg)
	{
		timeType = arg;
		// A new type restarts at offset 0, so its reply replaces the list instead of appending to
		// it.
		pageOffset = 0;
		requestRank(timeType);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		pageOffset = 0;
		loadCurrentPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Keeps the offset, so the reply is appended after the existing rows.
		loadCurrentPage();
	}
}

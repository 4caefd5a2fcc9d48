/*
 * Lists upcoming matches with pull-to-refresh paging and a search box, and opens a match's detail
 * screen on tap. At creation it sets the shared PrefKeys.sportKey to "match". If the network is
 * up, it posts a MatchRefreshRunnable to the application handler after 500 ms; otherwise it shows
 * a no-network layout. Pull-down and pull-up both set loadMode and then call requestMatchList,
 * which posts a paged JSON body and hands the reply to MatchSearchCallback. Searches post the
 * typed name to a separate search endpoint, and MatchSearchAppendCallback handles the reply.
 */
package com.obrinor.gps.view.match;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.widget.SearchView;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.MatchSearchModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.MatchListAdapter;
import com.obrinor.gps.view.adapter.MatchSearchAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SearchView.SearchStateListener, SearchView.SearchListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView titleView;
	private RelativeLayout noNetworkLayout;
	PullToRefreshListView refreshList;
	SearchView searchView;
	private ListView listView;
	private ImageView rankingButton;
	private ImageView filterButton;
	MatchListAdapter matchAdapter;
	MatchSearchAdapter searchAdapter;

	/**
	 * Offset of the first match to fetch. It is recomputed from loadMode on each list request.
	 */
	private int requestStart;
	private final int REFRESH_MODE = 0;
	private final int LOAD_MORE_MODE = 1;
	/**
	 * Must be set before requestMatchList runs, because that method picks the offset from it.
	 */
	int loadMode;
	/**
	 * Kept so onDestroy can cancel the delayed first refresh. It stays null when there was no
	 * network at creation.
	 */
	private Runnable refreshTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_match);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.match_title);
		PrefKeys.sportKey = "match";

		// Found by the same id that onClick treats as the back action, so tapping the title goes
		// back.
		titleView = (TextView) findViewById(R.id.title_leftrl);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_networker);
		titleView.setText("赛事");
		refreshList = (PullToRefreshListView) findViewById(R.id.lv_match);
		// Stops the user from scrolling the list while a refresh is running.
		refreshList.setScrollingWhileRefreshingEnabled(false);
		listView = refreshList.getRefreshableView();

		rankingButton = (ImageView) findViewById(R.id.iv_match_ranking);
		filterButton = (ImageView) findViewById(R.id.iv_filter_match);
		searchView = (SearchView) findViewById(R.id.sv_search_match);
		searchView.getViewTreeObserver().addOnGlobalLayoutListener(new TopMarginLayoutListener(this));

		initContent();
		refreshList.setOnRefreshListener(this);
		titleView.setOnClickListener(this);
		rankingButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		filterButton.setOnClickListener(this);
		searchView.setSearchViewListener(this);
		searchView.setOnResultItemClickListener(this);
		searchView.setEditTextListener(this);
		initAll();
	}

	@Override
	protected void onDestroy() {
		// The task is posted on the application's handler, which lives longer than this activity.
		// Removing it keeps a pending refresh from running after the screen is destroyed.
		if (refreshTask != null) {
			MyApplication.getInstance().getHandler().removeCallbacks(refreshTask);
		}
		super.onDestroy();
	}

	private void initContent(){
		matchAdapter = new MatchListAdapter(getApplicationContext());
		listView.setAdapter(matchAdapter);
		searchAdapter = new MatchSearchAdapter(MyApplication.getInstance());
		searchView.setResultAdapter(searchAdapter);
		// Network is checked only here. Without it, the list and search box stay hidden and no
		// refresh is scheduled.
		if (AppHelper.isNetworkAvailable(getApplicationContext())) {
			noNetworkLayout.setVisibility(View.GONE);
			refreshList.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.VISIBLE);
			refreshTask = new MatchRefreshRunnable(this);
			MyApplication.getInstance().getHandler().postDelayed(refreshTask, 500);
		} else {
			noNetworkLayout.setVisibility(View.VISIBLE);
			refreshList.setVisibility(View.GONE);
			searchView.setVisibility(View.GONE);
		}
	}


	/**
	 * Refresh always asks for the first page. Load-more uses the number of items already in the
	 * adapter as the offset: with 40 items shown, it asks for start 40, size 20.
	 */
	private void requestMatchList() {
		if( loadMode== REFRESH_MODE ) {
			requestStart = 0;
		}else{
			requestStart = matchAdapter.getItems().size();
		}
		
		JSONObject content = new JSONObject();
		try {
			content.put("start", requestStart);
			content.put("size", 20);
			LogUtils.log("sta=="+requestStart);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonRequest request = HttpClient2
				.post("https://sports.example/commInterface/v1/marathon/recentList").body(content.toString());
		request.execute(new MatchSearchCallback(this));
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Compares the clicked view with listView to tell the main list from the search results,
		// which share this listener.
		if (adapter.equals(listView)) {
			// The position counts any header views, so they are subtracted to get the adapter
			// index. With one header, position 1 maps to item 0, and a header tap gives a negative
			// value that is ignored.
			int pos = position - listView.getHeaderViewsCount();
			if (pos >= 0) {
				MatchSearchModel.MessageEntity.MatchsEntity matchEntity = matchAdapter.getItem(pos);
				if(matchEntity != null) {
					Intent intent = new Intent(this, MatchDetailActivity.class);
					intent.putExtra("yearid",matchEntity.getMatch_year_id());
					intent.putExtra("applyStatus", matchEntity.getAdditionalInfo().getApplyStatus());
					startActivity(intent);
				}
			}	
		} else {
			// Search result positions index the search adapter directly, with no header offset.
			Intent intent = new Intent(this, MatchDetailActivity.class);
			intent.putExtra("yearid",searchAdapter.getItem(position).getMatch_year_id());
			intent.putExtra("applyStatus", searchAdapter.getItem(position).getAdditionalInfo().getApplyStatus());
			startActivity(intent);
		}
	}

	@Override
	public void onSearch(String key) {
		JSONObject content = new JSONObject();
		try {
			content.put("start", 0);
			content.put("size", 1000);
			content.put("matchName", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonRequest request = HttpClient2
				.post("https://sports.example/commInterface/v1/marathon/search").body(content.toString());
		request.execute(new MatchSearchAppendCallback(this));
	}

	@Override
	public void onSearchStart() {
		refreshList.setVisibility(View.GONE);
	}

	@Override
	public void onSearchClear() {
		refreshList.setVisibility(View.VISIBLE);
		searchView.clearInput();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMode = REFRESH_MODE;
		requestMatchList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMode = LOAD_MORE_MODE;
		requestMatchList();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_leftrl:
			this.onBackPressed();
			break;
		case R.id.iv_match_ranking:
			intent = new Intent(this, MatchRankActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_filter_match:
			intent = new Intent(this, MatchFilterActivity.class);
			startActivity(intent);
			break;
		default:break;
		}
	}
}

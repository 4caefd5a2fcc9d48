/*
 * Shows the races a filter search returned and loads further pages of them. onCreate copies the
 * filter (type, distance, period in seconds, levels) from intent extras into fields, then fills
 * the adapter from the JSON in the "matchfilterlist" extra. Each pull at the list's end posts that
 * same filter to the shared filter URL, with the adapter's current row count as the start offset,
 * and MatchFilterResultCallback handles the reply. Tapping a race opens MatchDetailActivity with
 * its year id and apply status.
 */
package com.obrinor.gps.view.match;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.gps.R;
import com.obrinor.gps.model.MatchSearchModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.MatchListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The races a MatchFilterActivity search found. The first page comes in the "matchfilterlist"
 * extra; pulling up asks for the next page with the same filter, and MatchFilterResultCallback
 * appends it.
 */
public class MatchFilterResultActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	PullToRefreshListView refreshList;
	MatchListAdapter adapter;
	private ListView listView;
	private int type;
	private int distance;
	/**
	 * The period keeps the values computed for the first search, so later pages are not moved to a
	 * new current time.
	 */
	private long startTime;
	private long endTime;
	private ArrayList<Integer> levels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_matchfilterresult);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.match_detailtitle);
		findViewById(R.id.title_leftrl).setOnClickListener(this);

		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		distance = intent.getIntExtra("distance", 0);
		startTime = intent.getLongExtra("startTime", 0);
		endTime = intent.getLongExtra("endTime", 0);
		levels = intent.getIntegerArrayListExtra("levels");
		// A missing levels extra becomes an empty list, which buildFilterJson sends as an empty
		// array, meaning every level.
		if (levels == null) {
			levels = new ArrayList<Integer>();
		}

		refreshList = (PullToRefreshListView) findViewById(R.id.lv_matchfilterresult);
		// Only the pull at the list's end loads pages; a pull down just closes the indicator in
		// onPullDownToRefresh.
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshList.setOnRefreshListener(this);
		listView = refreshList.getRefreshableView();
		adapter = new MatchListAdapter(getApplicationContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		MatchSearchModel model = AppHelper.fromJson(intent.getStringExtra("matchfilterlist"), MatchSearchModel.class);
		if (model != null && model.getMessage() != null && model.getMessage().getMatchs() != null) {
			adapter.addItems(model.getMessage().getMatchs());
		}
		// This also fires when the extra is missing or holds no matchs, since the adapter is then
		// still empty.
		if (adapter.getCount() == 0) {
			ToastUtil.getInstance().show("没有符合条件的赛事");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page starts after the rows already shown.
		String body = MatchFilterActivity.buildFilterJson(adapter.getItems().size(), type, distance,
				startTime, endTime, levels);
		// For example, after one full page, start is 20 and size is 20, so rows 20 to 39 are
		// requested.
		JsonRequest request = HttpClient2.post(MatchFilterActivity.FILTER_URL).body(body);
		request.execute(new MatchFilterResultCallback(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows count in position, so with one header, position 1 is item 0; the range check
		// ignores taps on header or footer rows.
		int pos = position - listView.getHeaderViewsCount();
		if (pos >= 0 && pos < adapter.getCount()) {
			MatchSearchModel.MessageEntity.MatchsEntity match = adapter.getItem(pos);
			Intent intent = new Intent(this, MatchDetailActivity.class);
			intent.putExtra("yearid", match.getMatch_year_id());
			intent.putExtra("applyStatus", match.getAdditionalInfo().getApplyStatus());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_leftrl) {
			onBackPressed();
		}
	}
}

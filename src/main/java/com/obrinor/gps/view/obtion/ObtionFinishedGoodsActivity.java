/*
 * Shows finished treasure items in a pull-to-refresh list. onCreate gives the adapter a list that
 * this class and its response callback share, then posts a delayed refresh runnable. A pull-down
 * calls refreshData, which requests the first page of 30 items or shows a network message. A row
 * tap opens ObtionDetailTable for that item marked as finished, and onDestroy removes the runnable
 * if it is still pending.
 */
package com.obrinor.gps.view.obtion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.ObtionFinishedParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.FinishedGoodsModel;
import com.obrinor.gps.response.FinishedGoodsResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.FinishedGoodsAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 名宝有主界面
 */
public class ObtionFinishedGoodsActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	protected PullToRefreshListView refreshList;
	private ListView listView;
	/**
	 * Backing list given to the adapter in setupList; package access lets the callback and other
	 * classes in this package reach it.
	 */
	List<FinishedGoodsModel.FinishedInner> finishedGoods;
	FinishedGoodsAdapter adapter;
	private TextView emptyText;
	private Runnable refreshTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_layout);

		refreshList = (PullToRefreshListView) findViewById(R.id.friends_lv);
		refreshList.setScrollingWhileRefreshingEnabled(false);
		listView = refreshList.getRefreshableView();
		emptyText = (TextView) findViewById(R.id.no_friends);

		setupList();
		refreshList.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new ObtionListScrollListener(this));

	}

	@Override
	protected void onDestroy() {
		// refreshTask is null only if setupList never ran; removing it stops a pending refresh
		// from running after the activity is gone.
		if (refreshTask != null) {
			MyApplication.getInstance().getHandler().removeCallbacks(refreshTask);
		}
		super.onDestroy();
	}

	/**
	 * 数据刷新
	 */
	private void refreshData() {
		if (AppHelper.isNetworkAvailable(getApplicationContext())) {
			loadPage(0);
		} else {
			// With no network no request is sent, so no callback will end the refresh, and it is
			// ended here instead.
			emptyText.setText("请检查网络");
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setTextColor(getResources().getColor(R.color.text_grey));
			refreshList.onRefreshComplete();
		}
	}

	/**
	 * 设置列表适配器
	 */
	private void setupList() {
		finishedGoods = new ArrayList<FinishedGoodsModel.FinishedInner>();
		adapter = new FinishedGoodsAdapter(this, finishedGoods,
				getWindowManager().getDefaultDisplay());
		listView.setAdapter(adapter);
		// Posted on the application handler with a 500 ms delay instead of run directly; onDestroy
		// removes it if it has not run yet.
		refreshTask = new ObtionRefreshRunnable(this);
		MyApplication.getInstance().getHandler()
				.postDelayed(refreshTask, 500);
	}

	/**
	 * @param start
	 *            分页加载数据
	 */
	void loadPage(int start) {
		FinishedGoodsResponse response = new FinishedGoodsResponse();
		ResponseHandler handler = new ResponseHandler(this, response,
				new ObtionFinishedGoodsCallback(this, response), false);
		Bundle params = new Bundle();
		ObtionFinishedParam bean = new ObtionFinishedParam();
		String postData = buildRequestJson(bean, start);
		// The auth code saved in preferences becomes a path segment of the request URL.
		String auth = prefsHelper.getString("authCode", "");
		GlobalHolder
				.get()
				.post("https://api.sports.example/clientInterface/v1_1/compete/" + auth
						+ "/finishItemList", params, handler, postData);
	}

	/**
	 * 封装请求参数
	 */
	private String buildRequestJson(ObtionFinishedParam param, int start) {
		// start is the paging offset, and refreshData always passes 0. Direction 1 and a page size
		// of 30 are fixed, and Gson turns the bean's fields into the POST body.
		param.start = start;
		param.direction = 1;
		param.size = 30;
		Gson gson = new Gson();
		String json = gson.toJson(param);
		return json;
	}

	/**
	 * listview item点击事件，跳转到详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 位置修正：减去header的数量
		position -= listView.getHeaderViewsCount();
		// Taps on header rows give a negative index after the subtraction and are ignored. With
		// one header, a tap on the first item gives 1 - 1 = 0.
		if (position >= 0) {
			FinishedGoodsModel.FinishedInner goods = finishedGoods.get(position);
			Intent i = new Intent(getApplicationContext(),
					ObtionDetailTable.class);
			i.putExtra("obtion_id", goods.getId());
			// Marks the opened item as finished, alongside its id, for the detail screen.
			i.putExtra("obtion_finish", true);
			startActivity(i);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}

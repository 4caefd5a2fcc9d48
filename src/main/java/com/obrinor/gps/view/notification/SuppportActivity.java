/*
 * Shows entries from the like-list endpoint in a pull-to-refresh list and opens the home page of
 * the tapped entry's user. With network and login, creation posts a RefreshRunnable on the
 * application handler with a 500 ms delay. A pull-down clears the list and calls loadLikes, which
 * POSTs the first 50 entries and sends the reply to a LikesCallback holding the response object.
 * onResume and onPause set and clear the shared message-open flag.
 */
package com.obrinor.gps.view.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.CommentParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.LikesLst;
import com.obrinor.gps.response.LikesLstResponse;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.task.StringCallback;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.FriendHomePageActivity;
import com.obrinor.gps.view.adapter.LikesListAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SuppportActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Protected, so other classes in this package such as the callback can reach the list view.
	 */
	protected PullToRefreshListView pullRefreshList;
	private ListView refreshableList;
	/**
	 * Created once in onCreate and given to the adapter, then emptied in place on each pull-down.
	 */
	protected List<LikesLst.ListInfo> likes;
	protected LikesListAdapter adapter;

	private TextView titleView;
	/**
	 * Kept so onDestroy can remove it from the application handler if the screen closes before it
	 * runs.
	 */
	private Runnable refreshTask;
	TextView emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title feature to be requested before setContentView; the
		// title layout is then set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.message_common);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.sportrighttop_title);
		
		titleView = (TextView) findViewById(R.id.tv_information);
		titleView.setText(R.string.message_zan);
		titleView.setOnClickListener(new FinishClickListener(this));
		likes = new ArrayList<LikesLst.ListInfo>();
		adapter = new LikesListAdapter(this, likes);
		emptyView = (TextView) findViewById(R.id.tv_no_infor);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.message_common);
		// Blocks scrolling while a refresh runs, the period during which the list has been
		// cleared.
		pullRefreshList.setScrollingWhileRefreshingEnabled(false);
		refreshableList = pullRefreshList.getRefreshableView();
		refreshableList.setAdapter(adapter);
		refreshableList.setOnItemClickListener(this);
		pullRefreshList.setOnRefreshListener(SuppportActivity.this);

		// Three outcomes: no network shows a network hint, network without login shows the
		// no-likes text, and only network plus login schedules the delayed task.
		if(AppHelper.isNetworkAvailable(SuppportActivity.this)){
			if(UserShareHelper.isLoggedIn(getApplicationContext())){
				refreshTask = new RefreshRunnable(this);
				MyApplication.getInstance().getHandler().postDelayed(refreshTask, 500);
			}else{
				emptyView.setText("还没有人赞你哦");
				emptyView.setVisibility(View.VISIBLE);
			}
		}else{
			emptyView.setText("请检查网络设置");
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks a message screen as open while this one is in the foreground; onPause clears it.
		ServiceState.messageOpen=true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ServiceState.messageOpen =false;
	}

	@Override
	protected void onDestroy() {
		// Null when nothing was scheduled, meaning no network or no login.
		if (refreshTask != null) {
			MyApplication.getInstance().getHandler().removeCallbacks(refreshTask);
		}
		super.onDestroy();
	}

	/**
	 * 点赞列表
	 */
	protected void loadLikes() {
		LikesLstResponse response = new LikesLstResponse();
		StringCallback callback = new LikesCallback(this, response);
		ResponseHandler handler = new ResponseHandler(this, response, callback, false);
		Bundle params = new Bundle();
		// Reuses the comment paging parameters: offset 0 and size 50, with no further paging
		// because pull-up does nothing.
		String json = buildRequestBody(new CommentParam());
		// The stored auth code, or an empty string when none is saved, is sent with the POST.
		String authCode= userInfo.getString("authCode","");
		GlobalHolder.get().post("https://sportsapp.example/commInterface/v1/user/likelist",params,handler,json,true,authCode);
	}

	protected String buildRequestBody(CommentParam param) {
		param.start = 0;param.size = 50;
		return new Gson().toJson(param);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list index is the row position minus 1 because the pull-to-refresh list places a
		// header row before the data; position 3 reads likes index 2.
		LikesLst.ListInfo lst =  likes.get(position - 1);
		// This intent sets no task flags and is started from this activity.
		Intent intent = new Intent(getApplicationContext(), FriendHomePageActivity.class);
		intent.putExtra("rank", true);
		intent.putExtra("uName", lst.getUname());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing first makes the reply replace the current entries instead of adding to them.
		likes.clear();
		loadLikes();
	}

	/**
	 * Pull-up is a no-op; only a pull-down reloads.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}

/*
 * Shows the signed-in user's comment notifications in a pull-to-refresh list and opens the
 * commenter's home page when a row is tapped. With network and login, creation posts a runnable on
 * the application handler that, after 500 ms, puts the list into refreshing state. That fires
 * onPullDownToRefresh, which clears the shared list and calls loadComments.
 * CommentResponseCallback then appends the returned notes to that same list, refreshes the adapter
 * and toggles the empty-state text.
 */
package com.obrinor.gps.view.notification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.obrinor.gps.model.CommontModel;
import com.obrinor.gps.response.CommontResponse;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.task.StringCallback;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.FriendHomePageActivity;
import com.obrinor.gps.view.adapter.CommentAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论界面
 */
public class CommentActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Protected so the response callback can end the refresh and the delayed loader can start it.
	 */
	protected PullToRefreshListView pullRefreshList;
	private ListView refreshableList;
	/**
	 * Single list passed to the adapter at creation and again through refresh; a pull-down empties
	 * it before each request so replies do not pile up.
	 */
	protected List<CommontModel.CommonUser> comments;
	protected CommentAdapter adapter;
	private Handler handler;
	/**
	 * Kept so onDestroy can remove it from the application handler if the screen closes before the
	 * 500 ms delay runs out.
	 */
	private Runnable commentLoader;
	/**
	 * Package-visible so the response callback can show or hide the empty-state text.
	 */
	TextView emptyView;

	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title feature to be requested before setContentView; the
		// title layout is then set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.message_common);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.sportrighttop_title);

		titleView = (TextView) findViewById(R.id.tv_information);
		titleView.setText(R.string.message_comment);
		titleView.setOnClickListener(new CommentCloseListener(this));
		emptyView = (TextView) findViewById(R.id.tv_no_infor);
		comments = new ArrayList<CommontModel.CommonUser>();
		adapter = new CommentAdapter(getApplicationContext(), comments);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.message_common);
		// Blocks scrolling while a refresh runs, the period during which the shared list has been
		// cleared.
		pullRefreshList.setScrollingWhileRefreshingEnabled(false);
		refreshableList = pullRefreshList.getRefreshableView();
		refreshableList.setAdapter(adapter);
		refreshableList.setOnItemClickListener(this);
		pullRefreshList.setOnRefreshListener(CommentActivity.this);

		// Three outcomes: no network shows a network hint, network without login shows the
		// no-comments text, and only network plus login schedules a load.
		if(AppHelper.isNetworkAvailable(CommentActivity.this)){
			if(UserShareHelper.isLoggedIn(getApplicationContext())){
				commentLoader = new DelayedCommentLoader(this);
				// Posted on the application-wide handler rather than this activity's, which is why
				// onDestroy removes it explicitly.
				MyApplication.getInstance().getHandler().postDelayed(commentLoader, 500);
			}else{
				emptyView.setText("暂无评论!");
				emptyView.setVisibility(View.VISIBLE);
			}
		}else{
			emptyView.setText("请检查网络设置");
			emptyView.setVisibility(View.VISIBLE);
		}

		handler =new Handler();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ServiceState.messageOpen =false;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		// Null when no load was scheduled, meaning no network or no login.
		if (commentLoader != null) {
			MyApplication.getInstance().getHandler().removeCallbacks(commentLoader);
		}
		super.onDestroy();
	}

	/**
	 * 请求评论数据
	 */
	protected void loadComments() {
		CommontResponse response = new CommontResponse();
		StringCallback callback = new CommentResponseCallback(this, response);
		ResponseHandler handler = new ResponseHandler(this, response, callback, false);
		Bundle params = new Bundle();
		// The body always asks for 50 entries from offset 0; pull-up does nothing, so later pages
		// are never requested.
		String json = buildRequestBody(new CommentParam());
		// The stored auth code, or an empty string when none is saved, is sent with the POST.
		String authCode= userInfo.getString("authCode","");
		// The callback later reads the parsed notes from the same response object handed to the
		// handler here.
		GlobalHolder.get().post("https://sportsapp.example/commInterface/v1/user/notelist",params,handler,json,true,authCode);
	}
	
	protected String buildRequestBody(CommentParam param) {
		param.start = 0;param.size = 50;

		return new Gson().toJson(param);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list index is the row position minus 1 because the pull-to-refresh list places a
		// header row before the data; tapping the first comment gives position 1 and index 0.
		CommontModel.CommonUser lst =  comments.get(position - 1);

		Intent intent= new Intent(getApplicationContext(), FriendHomePageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("rank",true);
		intent.putExtra("uName", lst.getUname());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (comments != null) {
			// Emptying the list before the request makes the reply replace the old entries instead
			// of adding to them.
			comments.clear();
		}else {
			comments = new ArrayList<CommontModel.CommonUser>();
		}
		
		loadComments();
		
	}

	/**
	 * Pull-up is a no-op; only a pull-down reloads.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
}

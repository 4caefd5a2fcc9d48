/*
 * Contribution-ranking tab of the detail tab host, showing rank entries in a pull-to-refresh list.
 * After creation a ContributeRefreshTask is posted on the application handler, and onDestroy
 * removes it. Pulling down calls requestRank, which posts the current obtionId as JSON to the
 * competeRank endpoint; ContributeRankCallback handles the reply. Tapping an entry opens that
 * user's home page, or the login screen when nobody is signed in. Every touch also feeds the
 * shared tab-swipe gesture detector.
 */
package com.obrinor.gps.view.obtion;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.GoodsDetailParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.ObtionDetailRankModel;
import com.obrinor.gps.response.ObtionDetailRankResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.FriendHomePageActivity;
import com.obrinor.gps.view.adapter.ObtionRankAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ObtionDetailContributeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	// 刷新列表
	protected PullToRefreshListView rankList;
	private ListView listView;
	ObtionRankAdapter rankAdapter;
	/**
	 * The same list instance is handed to the adapter, and onItemClick reads entries from it by
	 * adjusted position.
	 */
	List< ObtionDetailRankModel.ObtionDetailRanl> rankItems;
	private Runnable refreshTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_layout);

		rankList = (PullToRefreshListView) findViewById(R.id.friends_lv);
		rankList.setScrollingWhileRefreshingEnabled(false);
		listView = rankList.getRefreshableView();

		rankItems = new ArrayList<ObtionDetailRankModel.ObtionDetailRanl>();
		// The stored nickname is passed to the adapter together with the display.
		String uName = prefs.getString("nickName","");
		rankAdapter = new ObtionRankAdapter(this, rankItems,
				getWindowManager().getDefaultDisplay(), uName);
		listView.setAdapter(rankAdapter);

		refreshTask = new ContributeRefreshTask(this);
		// The task runs 500 ms later on the application-wide handler, so it must be removed in
		// onDestroy or it may run after the activity is gone.
		MyApplication.getInstance()
				.getHandler()
				.postDelayed(refreshTask, 500);

		listView.setOnItemClickListener(this);
		
		rankList.setOnRefreshListener(this);

	}

	@Override
	protected void onDestroy() {
		if (refreshTask != null) {
			MyApplication.getInstance().getHandler().removeCallbacks(refreshTask);
		}
		super.onDestroy();
	}

	private void requestRank() {
		ObtionDetailRankResponse obtionDetailRankResponse = new ObtionDetailRankResponse();
		ResponseHandler handler = new ResponseHandler(this,
				obtionDetailRankResponse, new ContributeRankCallback(this,obtionDetailRankResponse), false);
		// The params bundle stays empty; the request data is sent as the JSON string reqData.
		Bundle params = new Bundle();
		String reqData = buildRankParam(new GoodsDetailParam());
		String authCode =  prefs.getString("authCode","");
		// The auth code is placed in the URL path, between the compete prefix and the competeRank
		// segment.
		GlobalHolder
				.get()
				.post(
						"https://sports.example/clientInterface/v1_1/compete/"
								+ authCode + "/competeRank",
						params, handler, reqData);
	}

	private String buildRankParam(GoodsDetailParam param) {
		// The id comes from the static field that ObtionDetailTable fills from its launching
		// intent, so the tab host must be created before this request.
		param.id = ObtionDetailTable.obtionId;
		Gson gson = new Gson();
		return gson.toJson(param);
	}

	// --dispatchTouchEvent设置左右切换
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the shared detector before normal dispatch, so horizontal swipes can
		// switch tabs even when the list handles the event.
		ObtionDetailTable.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (!UserShareHelper.isLoggedIn(FeedbackAPI.mContext)) {
			// A signed-out user gets the login screen with loginPending cleared, instead of the
			// profile.
			LoginFragment.loginPending = false;
        	Intent intent = new Intent(FeedbackAPI.mContext, LoginActivity.class);
    		startActivity(intent);
		} else {
			// List positions include header views. With one header, position 1 maps to rankItems
			// index 0, and a negative result means a header was tapped, which is ignored.
			position = position - listView.getHeaderViewsCount();
			if (position >= 0) {
				ObtionDetailRankModel.ObtionDetailRanl item = rankItems
						.get(position);
				Intent intent = new Intent(getApplicationContext(),
						FriendHomePageActivity.class);

				// The profile screen receives a rank flag and the tapped entry's user name.
				intent.putExtra("rank", true);
				intent.putExtra("uName", item.getuName());
				startActivity(intent);
			}
		}
	}
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestRank();
	}
	
	/**
	 * Pulling up does nothing; only pull-down reloads the ranking.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}

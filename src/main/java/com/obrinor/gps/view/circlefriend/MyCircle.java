/*
 * Lists circles from an authenticated group/list request sent with the stored authCode and handled
 * by MyCircleResponseHandler. The flow matches FindCircle: onResume picks between the no-network,
 * not-logged-in and list states, and only calls loadGroups when online and signed in. initViews
 * creates the groups list and shares that instance with the adapter. Touches are also passed to
 * CircleTabActivity's gesture detector.
 */
package com.obrinor.gps.view.circlefriend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.SearchGroupParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.CricleGroupModel;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.response.GroupListResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.CircleGroupAdapter;
import com.obrinor.gps.view.helper.ScreenHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建的组列表
 *
 *
 */
public class MyCircle extends BaseActivity {
	protected ListView groupList;
	protected List<CricleGroupModel.GroupDetail> groups;
	CircleGroupAdapter groupAdapter;
	private ScreenHelper screenHelper;
	private TextView noFriendsView;
	TextView noNetworkView;

	/**
	 * 参数的封装
	 */
	protected String buildSearchParam(SearchGroupParam params) {
		// Writes the same values as FindCircle into the caller's object: start 0, size 1000, type
		// 1 and an empty query.
		params.start = 0;
		params.size = 1000;
		params.type = 1;
		params.query = "";
		String json = new Gson().toJson(params);
		return json;
	}

	/**
	 * 加载组
	 */
	protected void loadGroups() {
		final GroupListResponse response = new GroupListResponse();
		ResponseHandler request = new ResponseHandler(this, response,
				new MyCircleResponseHandler( this, response));
		Bundle bundle = new Bundle();
		SearchGroupParam param = new SearchGroupParam();

		String json = buildSearchParam(param);
		// An empty authCode only shows a toast; the request below is still posted with the empty
		// code.
		String authCode = userPrefs.getString(
				"authCode", "");
		if(TextUtils.isEmpty(authCode)){
			MyApplication.getInstance().showToast("您还没有登录");
		}
		GlobalHolder.get().postWithAuth(
				"https://service.example/commInterface/v1/group/list", bundle,
				request, json, false, authCode);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches go to the shared static detector first. Its result is ignored, and normal
		// dispatch always follows.
		CircleTabActivity.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void initListeners() {
		groupList.setOnItemClickListener(new MyCircleItemClickListener(this));
	}

	@Override
	public void initViews() {
		groupList = (ListView) findViewById(R.id.friends_lv);
		noNetworkView = (TextView) findViewById(R.id.no_networker);
		noFriendsView = (TextView) findViewById(R.id.no_friends);
		Display display = null;
		screenHelper = ScreenHelper.getInstance(this);
		display = getWindowManager().getDefaultDisplay();
		screenHelper.setScreenHeight(display.getHeight());
		screenHelper.setScreenWidth(display.getWidth());

		// The adapter receives this same list instance, so items added to groups are what it
		// displays.
		groups = new ArrayList<CricleGroupModel.GroupDetail>();
		groupAdapter = new CircleGroupAdapter(this, groups,
				screenHelper);

		groupList.setAdapter(groupAdapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_layout);
		initAll();
		
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Online but signed out shows the grey not-logged-in text. Offline hides both the list and
		// that text and shows the network_check message. A new request is posted on every resume
		// while online and signed in.
		if(AppHelper.isNetworkAvailable(getApplicationContext())){// 若检测到网络正常
			noNetworkView.setVisibility(View.GONE);
			if(UserShareHelper.isLoggedIn(getApplicationContext())){
				loadGroups();
				groupList.setVisibility(View.VISIBLE);
				noFriendsView.setVisibility(View.GONE);
			} else {
				noFriendsView.setText("您还没有登录");
				noFriendsView.setTextColor(getResources().getColor(R.color.text_grey));
				noFriendsView.setVisibility(View.VISIBLE);
				groupList.setVisibility(View.GONE);
			}

		} else {// 若检测到无网络
			groupList.setVisibility(View.GONE);
			noNetworkView.setText(getResources().getString(R.string.network_check));
			noNetworkView.setVisibility(View.VISIBLE);
			noFriendsView.setVisibility(View.GONE);

		}
	}
}

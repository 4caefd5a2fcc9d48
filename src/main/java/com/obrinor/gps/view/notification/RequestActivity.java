/*
 * Shows pending requests in a pull-to-refresh list loaded with a GET to the request-list endpoint.
 * With network and login, creation schedules a refresh on the application handler after 500 ms.
 * The refresh clears the list and calls loadRequests, and RequestResponseCallback appends the
 * reply to that list. The adapter reports each handled request through RequestRemovedCallback,
 * which removes it from the same list. onResume and onPause set and clear the shared message-open
 * flag.
 */
package com.obrinor.gps.view.notification;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.RequestMessageModel;
import com.obrinor.gps.response.RequestMessageResponse;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.task.StringCallback;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.RequestMessageAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RequestActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	protected PullToRefreshListView pullRefreshList;
	private ListView refreshableList;
	/**
	 * One list shared by the adapter, the response callback and the removal callback, all of which
	 * read or change it in place.
	 */
	protected List<RequestMessageModel.RequestMsg> requests;
	protected RequestMessageAdapter adapter;
	private TextView titleView;
	/**
	 * Kept so onDestroy can cancel the delayed refresh if the screen closes within 500 ms.
	 */
	private Runnable requestLoader;
	/**
	 * Package-visible so both callbacks can switch the empty-state text.
	 */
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
		titleView.setText(R.string.message_apply);
		titleView.setOnClickListener(new RequestCloseListener(this));
		emptyView = (TextView) findViewById(R.id.tv_no_infor);
		requests = new ArrayList<RequestMessageModel.RequestMsg>();
		adapter = new RequestMessageAdapter(RequestActivity.this, requests, this);
        
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.message_common);
		pullRefreshList.setScrollingWhileRefreshingEnabled(false);
		refreshableList = pullRefreshList.getRefreshableView();
		pullRefreshList.setOnRefreshListener(this);
		refreshableList.setAdapter(adapter);
		// Each request the adapter reports back is removed from the list by this callback.
		adapter.setRequestListener(new RequestRemovedCallback(this));

		// Three outcomes: no network shows a network hint, network without login shows the
		// no-requests text, and only network plus login schedules a load.
		if(AppHelper.isNetworkAvailable(RequestActivity.this)){
			if(UserShareHelper.isLoggedIn(getApplicationContext())){
				requestLoader = new DelayedRequestLoader(this);
				// Posted on the application-wide handler, so it outlives the activity unless
				// onDestroy removes it.
				MyApplication.getInstance().getHandler().postDelayed(requestLoader, 500);
			}else{
				emptyView.setText("暂无请求");
				emptyView.setVisibility(View.VISIBLE);
			}
		}else{
			emptyView.setText("请检查网络设置");
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	protected void loadRequests() {
		RequestMessageResponse response = new RequestMessageResponse();
		StringCallback callback = new RequestResponseCallback(this, response);
		ResponseHandler handler = new ResponseHandler(RequestActivity.this, response, callback, false);
		
		Bundle params = new Bundle();
		// The GET carries an empty JSON string and no auth code argument.
		String json = "";
		GlobalHolder.get().requestGet("https://sportsapp.example/commInterface/v1/user/requestlist",params,handler, json);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks a message screen as open while this one is in the foreground; onPause clears it.
		ServiceState.messageOpen = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ServiceState.messageOpen =false;
	}

	@Override
	protected void onDestroy() {
		// Null when no load was scheduled, meaning no network or no login.
		if (requestLoader != null) {
			MyApplication.getInstance().getHandler().removeCallbacks(requestLoader);
		}
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing first makes the reply replace the current entries instead of adding to them.
		requests.clear();
		loadRequests();
	}
	/**
	 * Pull-up is a no-op; only a pull-down reloads.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

}

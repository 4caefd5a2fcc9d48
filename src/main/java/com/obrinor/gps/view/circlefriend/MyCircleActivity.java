/*
 * Lists the circle groups of the logged-in user in a pull-to-refresh list. The first load is
 * posted 500 ms after onCreate. Later loads come from pull-down, from broadcasts about circle
 * creation or login, and from onResume once a user who was logged out at creation has logged in.
 * refreshData chooses between a network message, a not-logged-in message and requestCircles, which
 * posts an authenticated list request answered through MyCircleCallback.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.obrinor.gps.response.CricleGroupResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.CircleGroupAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyCircleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    protected PullToRefreshListView refreshList;	
	protected ListView listView;
	protected List<CricleGroupModel.GroupDetail> circleList;
    CircleGroupAdapter adapter;
    TextView noNetworkView;
    private TextView noFriendsView;
    private CircleStateReceiver receiver;
    /**
     * True when the screen opened without a login; onResume rechecks it until a login is seen,
     * then triggers one reload.
     */
    private boolean needLoginCheck = false;
    /**
     * Pending delayed loads, kept so that onDestroy can cancel them.
     */
    private Runnable refreshTask;
    private Runnable reloadTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout);
        needLoginCheck = !UserShareHelper.isLoggedIn(this) ;
        refreshList=(PullToRefreshListView) findViewById(R.id.friends_lv);
        refreshList.setScrollingWhileRefreshingEnabled(false);
        listView=refreshList.getRefreshableView();
        noNetworkView=(TextView) findViewById(R.id.no_networker);
        noFriendsView=(TextView)findViewById(R.id.no_friends);
        circleList=new ArrayList<CricleGroupModel.GroupDetail>(); 
        adapter=new CircleGroupAdapter(this, circleList);
        listView.setAdapter(adapter);
        Handler handler=MyApplication.getInstance().getHandler();
        refreshTask=new MyCircleRefreshTask(this);
        handler.postDelayed(refreshTask, 500);
        registerChangeReceiver();
        listView.setOnItemClickListener(new MyCircleItemClickListener(this));
        refreshList.setOnRefreshListener(this);
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches go first to the static detector of CircleTabActivity so flings can switch tabs,
		// and then dispatch normally.
		CircleTabActivity.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
		if (needLoginCheck) {
			needLoginCheck = !UserShareHelper.isLoggedIn(this) ;
			if (!needLoginCheck) {//登录完成
				// needLoginCheck is now false, so this delayed reload is scheduled only once after
				// login.
				reloadTask = new MyCircleReloadTask(this);
				MyApplication.getInstance().getHandler().postDelayed(reloadTask, 500);
			}
		}
    }
    
    private void refreshData(){
    	Context context=getApplicationContext();
	    if(AppHelper.isNetworkAvailable(context)){
	    	noNetworkView.setVisibility(View.GONE);
	    	//已经登陆
	    	if (UserShareHelper.isLoggedIn(getApplicationContext())) {
	    		// When logged in, the empty-state text is hidden before requesting the list.
	    		listView.setVisibility(View.VISIBLE);
	    		noFriendsView.setVisibility(View.GONE);
	    		requestCircles();
			} else {//未登录
				// No request is made in this branch, so the pull spinner is stopped here.
				refreshList.onRefreshComplete();
				noFriendsView.setText("您还没有登录");
				noFriendsView.setTextColor(getResources().getColor(R.color.text_grey));
				noFriendsView.setVisibility(View.VISIBLE);
			}
	    }else {
	    	// When offline, the network text replaces any not-logged-in text, which is hidden.
	    	refreshList.onRefreshComplete();
	    	noNetworkView.setText(getResources().getString(
					R.string.network_check));
	    	noNetworkView.setVisibility(View.VISIBLE);
	    	noFriendsView.setVisibility(View.GONE);
	    }
    }
    
    private class CircleStateReceiver extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context, Intent intent){
    		// The broadcast is ignored while a pull refresh is running, so it cannot start a
    		// second request on top of it; a null list lets it through.
    		if(refreshList == null || !refreshList.isRefreshing()){
    			refreshData();
    		}
    	} 
    }
    
    private void registerChangeReceiver(){
    	receiver = new CircleStateReceiver();
    	IntentFilter filter = new IntentFilter();
    	// Reloads on two custom actions: a finished circle creation and a login notice for this
    	// screen.
    	filter.addAction("circle_create_complete");
    	filter.addAction("gps.login_notify_my_circle");
    	registerReceiver(receiver, filter);
    }
    
    private void unregisterChangeReceiver(){
    	// Must pair with the registration in onCreate; Android throws IllegalArgumentException for
    	// a receiver that is not registered.
    	unregisterReceiver(receiver);
    }
    
    @Override
    protected void onDestroy() {
    	// Cancels loads still queued on the shared application handler, which outlives this
    	// activity.
    	if (refreshTask != null) {
    		MyApplication.getInstance().getHandler().removeCallbacks(refreshTask);
    	}
    	if (reloadTask != null) {
    		MyApplication.getInstance().getHandler().removeCallbacks(reloadTask);
    	}
    	super.onDestroy();
    	unregisterChangeReceiver();
    }

	protected void requestCircles() {
        CricleGroupResponse response = new CricleGroupResponse();
        ResponseHandler handler = new ResponseHandler(this, response, new MyCircleCallback(this,response),false);
        Bundle headers = new Bundle();
        SearchGroupParam params=new SearchGroupParam();
        String json = toSearchJson(params);
        // The authCode preference is the token sent with the request; when it is empty a toast
        // appears and the request still goes out with the empty token.
        String token = preferences.getString("authCode", "");
        if(TextUtils.isEmpty(token)){
        	MyApplication.getInstance().showToast("您还没有登录");
        }
        GlobalHolder.get().requestWithAuth("https://app.example/commInterface/v1/group/list", headers, handler, json,false,token);
    }
	
	protected String toSearchJson(SearchGroupParam params) {
		// The list is fetched in one page of up to 1000 groups, with type 1 and an empty query.
		params.start=0;
		params.size=1000;
		params.type=1;
		params.query="";
		Gson gson=new Gson();
		return gson.toJson(params);
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}

	/**
	 * Pull-up starts no load, because pull-down already fetches the whole list in one page.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
}

/*
 * Shows one tab of a circle group's ranking as a pull-to-refresh list, with week as the period;
 * subclasses override setTimeAndLoad to pick another period. The first load is posted 500 ms after
 * onCreate. Later loads come from pull gestures, the adapter's mode listener through onValue,
 * refresh calls from JoinQuitCallback, or onResume after setNeedRefresh(true). Every load goes
 * through reloadRanks, which checks the network and then posts the JSON built by toRankJson, with
 * WeekRankCallback handling the reply. The group id is read from the static
 * CircleGroupRankTable.groupDetail.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.RankParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.RankModel;
import com.obrinor.gps.response.RankResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.task.ValueListener;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.RankAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GroupWeekActivity extends BaseActivity implements ValueListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	protected PullToRefreshListView refreshList;
	protected ListView listView;
	protected List<RankModel.RankInfo> rankList;
	protected RankAdapter adapter;
	protected int timeType;
	TextView noNetworkView;
	String nickName;
	/**
	 * Paging offset sent as start; it is reset to 0 here on pull-down and on a mode change.
	 */
	int start;
	/**
	 * typeDay is the starting rank type sent as type, while typeYear, typeMonth and typeWeek are
	 * the period codes sent as time.
	 */
	protected final int typeDay=1;
	protected final int typeYear=2;
	protected final int typeMonth=3;
	protected final int typeWeek=4;
	private int currentType = typeDay;
	/**
	 * Set by JoinQuitCallback on tabs that were not visible when membership changed, so they
	 * reload once on their next resume.
	 */
	private boolean needRefresh = false;
	private Runnable refreshTask;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout);
        refreshList=(PullToRefreshListView) findViewById(R.id.friends_lv);
        refreshList.setScrollingWhileRefreshingEnabled(false);
        listView=refreshList.getRefreshableView();
        noNetworkView=(TextView) findViewById(R.id.no_networker);
        rankList=new ArrayList<RankModel.RankInfo>(); 
        nickName=preferences.getString("nickName", "");
        adapter=new RankAdapter(this, rankList,nickName,true);
        adapter.setModeListener(this);
        listView.setAdapter(adapter);
        Handler handler=MyApplication.getInstance().getHandler();
        // Kept in a field so onDestroy can cancel it if the activity dies within the 500 ms delay.
        refreshTask=new WeekRefreshTask(this);
        handler.postDelayed(refreshTask, 500);
        listView.setClickable(true);
        listView.setOnItemClickListener(new WeekRankItemClickListener(this));
        refreshList.setOnRefreshListener(this);
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch first goes to the static detector held by CircleGroupRankTable so flings can
		// switch tabs, and then dispatches normally so the list still receives it.
		CircleGroupRankTable.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	public void reloadRanks(int type) {
        Context context = getApplicationContext();
        if (AppHelper.isNetworkAvailable(context)) {
            listView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            setTimeAndLoad(type);
        } else {
            // With no network no request is made, so the pull spinner is stopped here directly.
            refreshList.onRefreshComplete();
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }
	
	public void setTimeAndLoad(int type){
		timeType=typeWeek;
		requestRankList(type,timeType);
	}
	
	protected void requestRankList(int t,int time) {
        RankResponse response = new RankResponse();
        ResponseHandler handler = new ResponseHandler(this, response, new WeekRankCallback(this,response),false);
        Bundle headers = new Bundle();
        RankParam params=new RankParam();
        String json = toRankJson(params,t,time);
        GlobalHolder.get().post("https://app.example/commInterface/v1/group/rank", headers, handler, json);
    }
	
	/**
	 * The period and the rank type are sent in separate fields.
	 */
	protected String toRankJson(RankParam param,int t,int time) {
		param.start=start;
		// Page size is fixed at 20; a first week load of type 1 sends start 0, size 20, type 1,
		// time 4.
		param.size=20;
		param.type=t;
		param.time=time;
		// groupid falls back to 0 when no group detail is loaded, and the long id is narrowed to
		// int.
		if (CircleGroupRankTable.groupDetail!=null) {
			param.groupid=(int) CircleGroupRankTable.groupDetail.getId();
		}else{
			param.groupid=0;
		}		
		Gson gson=new Gson();
		return gson.toJson(param);
	}

	@Override
	public void onValue(int value) {
		// A new rank type restarts paging at 0 and becomes the type used by later refreshes and
		// resumes.
		start=0;
		currentType = value;
		reloadRanks(value);
	}
	
	public void refresh(){
		reloadRanks(currentType);
	}

	public void setNeedRefresh(boolean needRefresh){
		this.needRefresh=needRefresh;
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one request causes exactly one reload.
		if(needRefresh){
			needRefresh=false;
			reloadRanks(currentType);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the delayed first load from the shared application handler, which outlives this
		// activity.
		if (refreshTask != null) {
			MyApplication.getInstance().getHandler().removeCallbacks(refreshTask);
		}
		super.onDestroy();
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		start=0;
		reloadRanks(currentType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up leaves start unchanged and reloads with whatever offset is current.
		reloadRanks(currentType);
	}
}

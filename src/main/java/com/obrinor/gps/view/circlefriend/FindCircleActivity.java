/*
 * Lists circles returned by the group search endpoint in a pull-to-refresh list, scoped by the
 * province and area fields. On creation it picks a position from stored GPS preferences or
 * SportRecorder and starts a Baidu reverse geocode, whose result goes to CityGeocodeListener.
 * requestGroupList posts a JSON body built from pageStart, province and area, and
 * FindCircleGroupsCallback receives the response. groups is the list the adapter shows. Pull-down
 * resets pageStart to 0, pull-up fetches only while hasMoreData is true, and the GeoCoder created
 * here is destroyed in onDestroy.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.SearchGroupParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.CricleGroupModel;
import com.obrinor.gps.response.CricleGroupResponse;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.CircleGroupAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FindCircleActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	protected PullToRefreshListView refreshListView;
	private TextView noNetworkText;
	private TextView noFriendsText;
	
	ListView contentListView;
	private SharedPreferences mapPrefs;

	private GeoCoder geoCoder = null;
	/**
	 * Overwritten by loadLastLocation before the geocode runs; either the parse or its fallback
	 * always assigns both coordinates.
	 */
	private float latitude = 39.915f;
	private float longitude = 116.404f;


	protected List<CricleGroupModel.GroupDetail> groups;
	
	com.obrinor.gps.view.adapter.CircleGroupAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_layout);

		refreshListView = (PullToRefreshListView) findViewById(R.id.friends_lv);

		// Stops the list from scrolling while a refresh runs.
		refreshListView.setScrollingWhileRefreshingEnabled(false);

		contentListView = refreshListView.getRefreshableView();

		noNetworkText = (TextView) findViewById(R.id.no_networker);

		noFriendsText = (TextView) findViewById(R.id.no_friends);
		
		groups = new ArrayList<CricleGroupModel.GroupDetail>();
		adapter = new CircleGroupAdapter(this,groups);

		contentListView.setAdapter(adapter);

		// Starts the location lookup; onCreate itself does not send the group list request.
		requestReverseGeocode();
		
		contentListView.setOnItemClickListener(new FindCircleItemClickListener(this));
		
		refreshListView.setOnRefreshListener(this);

	}	

	private void loadLastLocation() {

		mapPrefs = getSharedPreferences("map_gps", Context.MODE_PRIVATE);

		// A missing timestamp defaults to now, so with no saved fix the age check below passes and
		// only the zero test applies.
		long lastGpsTime = mapPrefs.getLong("last_gps_time",
				System.currentTimeMillis());

		try {
			latitude = Float
					.valueOf(mapPrefs.getString("last_gps_lat", "0"));
			longitude = Float
					.valueOf(mapPrefs.getString("last_gps_lng", "0"));
		} catch (Exception e) {
			// On any parse failure both coordinates fall back to 0, which the zero test below then
			// replaces.
			if (e != null) {
				LogUtils.logAtLevel(this.getClass().getSimpleName(),
						Log.ERROR, e.toString());
			}

			latitude = 0;
			longitude = 0;
		}

		// A saved fix older than eight hours (28,800,000 ms) is replaced by SportRecorder's last
		// known coordinates. For example, a fix from nine hours ago is discarded even if both
		// values parsed.
		if (System.currentTimeMillis() - lastGpsTime > 8 * 60 * 60 * 1000) {

			float lastLatLon[] = SportRecorder.getInstance()
					.getLastKnownCoords();

			latitude = lastLatLon[0];
			longitude = lastLatLon[1];
		} else {
			// A zero in either coordinate counts as no fix, which covers the parse fallback and
			// the "0" default.
			if (latitude == 0 || longitude == 0) {

				float lastLatLon[] = SportRecorder.getInstance()
						.getLastKnownCoords();

				latitude = lastLatLon[0];
				longitude = lastLatLon[1];
			}

		}
	}
	 private void requestReverseGeocode() {
		 loadLastLocation();
	        LatLng ptCenter = new LatLng(latitude, longitude);

	        OnGetGeoCoderResultListener listener = new CityGeocodeListener(this);

	        geoCoder = GeoCoder.newInstance();
	        // 设置查询结果监听者
	        geoCoder.setOnGetGeoCodeResultListener(listener);
		    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	 }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeds the tab host's shared swipe detector before normal dispatch, without consuming the
		// event.
		CircleTabActivity.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	String province;
	String area;
	/**
	 * Builds a fresh response and handler on each call. The URL parameters are empty, and all
	 * search fields travel in the JSON body.
	 */
	protected void requestGroupList(){
		CricleGroupResponse brand = new CricleGroupResponse();
		ResponseHandler brandHandler = new ResponseHandler(this, brand,
				new FindCircleGroupsCallback(this,brand), false);
		Bundle params = new Bundle();
		
		SearchGroupParam searchParam = new SearchGroupParam();
		
		String postBodyStr = buildSearchJson(searchParam);
	
		GlobalHolder.get().postJson(
				"https://sportsite.example/commInterface/v1/group/searchGroup",
				params, brandHandler, postBodyStr);
	}
	
	int pageStart = 0;
	boolean hasMoreData;
	
	protected String buildSearchJson(SearchGroupParam searchParam){
		
		// Sends the page offset from pageStart, 20 items per page, type 1 and an empty query.
		// province and area go as they are, and null fields are left out by Gson's default
		// settings.
		searchParam.start = pageStart;
		searchParam.size = 20;
		searchParam.type = 1;
		searchParam.query ="";
		
		searchParam.province = province;
		searchParam.area = area;
			
		return new Gson().toJson(searchParam);
	}
	
	private void refreshGroupList(){
		if (AppHelper.isNetworkAvailable(getApplicationContext())) {
			noNetworkText.setVisibility(View.GONE);

			contentListView.setVisibility(View.VISIBLE);

			noFriendsText.setVisibility(View.GONE);
			
			requestGroupList();
			
		} else {
			// Ends the refresh indicator at once, since no request will complete it.
			refreshListView.onRefreshComplete();
			noNetworkText.setText(getResources().getString(R.string.network_check));

			noNetworkText.setVisibility(View.VISIBLE);

			noFriendsText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		// 刷新
		pageStart = 0;
		
		refreshGroupList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		// Without more data the indicator is stopped and no request is made. Otherwise the request
		// uses pageStart as it currently stands.
		if (hasMoreData) {
			refreshGroupList();
		} else {
			refreshListView.onRefreshComplete();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		geoCoder.destroy();
	}
}

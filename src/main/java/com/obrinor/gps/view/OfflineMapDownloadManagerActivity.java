/*
 * Manages Baidu offline city maps. onCreate creates an MKOfflineMap and initialises it with this
 * activity as its listener. refreshDownloadList then fills the downloaded list and
 * downloadedCityIds, and setupCityList builds the expandable list of all cities, giving those ids
 * to its adapter. Download progress arrives in onGetOfflineMapState, which updates progressBar and
 * percentText and, at 100 percent, calls onDownloadFinished to rebuild the lists and dismiss
 * downloadDialog. Deleting a map goes through the dialog from confirmDelete, and the MapView
 * follows the activity's pause, resume and destroy.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.adapter.CityExpandableAdapter;
import com.obrinor.gps.view.adapter.OfflineMapAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class OfflineMapDownloadManagerActivity extends BaseActivity implements
		View.OnClickListener, MKOfflineMapListener {

	private MapView mapView;

	/**
	 * Initialised in onCreate before either list is built, since both lists read from it.
	 */
	MKOfflineMap offlineMap;

	private OfflineMapAdapter downloadAdapter;

	private TextView emptyHint;

	ArrayList<MKOLSearchRecord> cityRecords;

	CityExpandableAdapter cityAdapter;

	ProgressBar progressBar;

	TextView statusText;

	TextView percentText;

	// 已经下载的城市列表的ListView
	private ListView downloadList;

	// 全部城市列表的ExpandableListView
	ExpandableListView cityList;

	/**
	 * After refreshDownloadList it holds only fully downloaded entries; confirmDelete indexes into
	 * it by list position.
	 */
	ArrayList<MKOLUpdateElement> updateElements = null;

	/**
	 * This list instance is handed to cityAdapter and refilled in place by refreshDownloadList.
	 */
	List<Integer> downloadedCityIds = new ArrayList<Integer>();

	/**
	 * Maps each top-level city name either to its child cities or, when it has none, to a
	 * one-element list holding the record itself.
	 */
	Map<String, ArrayList<MKOLSearchRecord>> cityMap = new HashMap<String, ArrayList<MKOLSearchRecord>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 设置自定义标题
		setContentView(R.layout.activity_offlinemap);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);

		// Created in code rather than from the layout; it is used only for the lifecycle calls
		// below.
		mapView = new MapView(this);
		offlineMap = new MKOfflineMap();
		offlineMap.init(this);

		// 返回键
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_information)).setText("地图选择");

		this.emptyHint = (TextView) this
				.findViewById(R.id.tv_downloadcity_title);
		this.downloadList = (ListView) this
				.findViewById(R.id.lv_downloadcity_list);
		this.cityList = (ExpandableListView) this
				.findViewById(R.id.el_allcity_list);

		// Runs before setupCityList so that downloadedCityIds is filled when the city adapter
		// receives it.
		refreshDownloadList();
		setupCityList();
		
		initAll();
	}

	private void setupCityList() {
		cityRecords = offlineMap.getOfflineCityList();
		for (MKOLSearchRecord record : cityRecords) {
			if (null != record.childCities
					&& record.childCities.size() != 0) {
				// A record with children maps to them, and a record without children maps to a
				// list containing itself, so every name maps to a non-empty list.
				cityMap.put(record.cityName, record.childCities);
			} else {
				ArrayList<MKOLSearchRecord> childRecords = new ArrayList<MKOLSearchRecord>();
				childRecords.add(record);
				cityMap.put(record.cityName, childRecords);
			}
		}

		// A null indicator removes the default group arrow.
		cityList.setGroupIndicator(null);

		cityAdapter = new CityExpandableAdapter(getApplicationContext(),
				cityRecords, cityMap);

		cityAdapter.setDownloadedCityIds(downloadedCityIds);
		cityList.setAdapter(cityAdapter);
		AppHelper.setExpandableListViewHeight(cityList);

		cityList.setOnChildClickListener(new OfflineMapChildClickListener(this));

		cityList.setOnGroupExpandListener(new OfflineMapGroupExpandListener(this));

		cityList.setOnGroupCollapseListener(new OfflineMapGroupCollapseListener(this));
	}

	final void refreshDownloadList() {
		downloadAdapter = new OfflineMapAdapter(getApplicationContext(), true);
		updateElements = offlineMap.getAllUpdateInfo();
		// A null from getAllUpdateInfo becomes an empty list, so the id loop below still runs,
		// just with nothing to add.
		if (updateElements == null) {
			updateElements = new ArrayList<MKOLUpdateElement>();
			emptyHint.setVisibility(View.GONE);
		} else {
			if(updateElements.size() > 0){
				// 去掉未下载完成的城市
				Iterator<MKOLUpdateElement> iterator = updateElements.iterator();
				while (iterator.hasNext()) {
					MKOLUpdateElement mkol = iterator.next();
					// A size below serversize means the map is not fully downloaded; for example,
					// 3 MB of 10 MB is dropped.
					if(mkol.size < mkol.serversize){
						iterator.remove();
					}
				}
			}
			
			// emptyHint is hidden when nothing is fully downloaded and shown otherwise.
			if(updateElements.size() <= 0){
				emptyHint.setVisibility(View.GONE);
			}else{
				emptyHint.setVisibility(View.VISIBLE);
			}
			downloadAdapter.setUpdateElements(updateElements);
		}

		// The list is cleared and refilled rather than replaced, so cityAdapter keeps holding the
		// same instance.
		downloadedCityIds.clear();
		for (MKOLUpdateElement e : updateElements) {
			int cityID = e.cityID;
			downloadedCityIds.add(cityID);
		}

		downloadList.setAdapter(downloadAdapter);
		AppHelper.setListViewHeightByItems(downloadList);
		downloadAdapter.setUpdateElements(updateElements);

		downloadList.setOnItemLongClickListener(new OfflineMapItemLongClickListener(this));
		downloadList.setOnItemClickListener(new OfflineMapItemClickListener(this));
	}

	public void onDownloadFinished() {
		refreshDownloadList();
		// The event is logged and the city list refreshed only while the dialog is showing.
		if (downloadDialog.isShowing()) {
			downloadDialog.dismiss();
			
			MobclickAgent.onEvent(getApplicationContext(), "download_map");
			
			/*
			 * 同时刷新全部列表的下载状态
			 */
			cityAdapter.setDownloadedCityIds(downloadedCityIds);
			cityAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case 0: { // 下载进度更新
			// For type 0, state is passed to getUpdateInfo as the city id whose progress changed.
			MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
			if (update != null) {
				progressBar.setProgress(update.ratio);
				percentText.setText(String.valueOf(update.ratio) + "%");

				// ratio is a percentage, and 100 means the download is complete.
				if (update.ratio == 100) {
					onDownloadFinished();
				}
			}
		}
			break;
		default:
			break;
		}
	}

	Dialog downloadDialog;
	String pendingCityName;
	long pendingSize;

	/**
	 * ## 删除确认对话框.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	boolean confirmDelete(int position) {
		// position indexes updateElements, the same filtered list the download adapter shows.
		final MKOLUpdateElement e = updateElements.get(position);

		Dialog siftDialog = new Dialog(
				this,
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? android.R.style.Theme_Holo_Dialog
						: android.R.style.Theme_Dialog);

		/** 去掉Dialog默认的TitleBar */
		siftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View dialoguView = getLayoutInflater().inflate(R.layout.dialog_delete, null);
		siftDialog.setContentView(dialoguView);
		((TextView) dialoguView.findViewById(R.id.delete_message)).setText("确定删除" + e.cityName + "的离线地图吗？");
		
		dialoguView.findViewById(R.id.ok).setOnClickListener(
				new OfflineMapDeleteListener(this, e, siftDialog));

		dialoguView.findViewById(R.id.cancel).setOnClickListener(
				new OfflineMapDismissListener(this, siftDialog));

		siftDialog.show();
		// Returns false whatever the user picks, since the dialog's buttons act only later.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			onBackPressed();
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the offline map engine and then the MapView, both before super.onDestroy.
		offlineMap.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}
}

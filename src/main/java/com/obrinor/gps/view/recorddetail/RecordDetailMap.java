/*
 * Shows one recorded sport track on a Baidu map inside a tab hosted by RecordDetailTabActivity,
 * with a summary of time, distance, average speed or pace, sport type and start date. onCreate
 * takes the record from the parent activity. initData2 binds the views and calls loadRecordData,
 * which reads the record's stored points and configures the map. When the map reports it has
 * loaded, a message to MapDataHandler draws the track, the km labels and the summary, then applies
 * the location privacy mode. If no points are stored, the report is requested from the server
 * instead. Zoom gestures recompute how sparse the km labels are, and a map snapshot is saved as a
 * JPEG for the share dialog.
 */
package com.obrinor.gps.view.recorddetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.common.utils.DateUtil;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.SportParam;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.view.PrefsHelper;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.MapLatLong;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.model.RecordKmPoint;
import com.obrinor.gps.response.SingleRecordResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.RecordShareDialog;
import com.obrinor.gps.view.adapter.RouteOverlay;
import com.obrinor.gps.view.custome.AutoResizeTextView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map callbacks itself: load completion triggers the track draw, status changes
 * drive the km label spacing, and snapshot readiness writes the share image.
 */
public class RecordDetailMap extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback,
		BaiduMap.OnMapStatusChangeListener, BaiduMap.SnapshotReadyCallback {
	/**
	 * The record being shown; reassigned after database lookups in loadRecordData and in
	 * RecordUpdateReceiver.
	 */
	RecordDetailModel recordModel;
	
	/**
	 * Reassigned to the same object as recordModel at each point in this class where recordModel
	 * is set from a lookup.
	 */
	RecordDetailModel recordModelCopy;
	
	private RecordUpdateReceiver updateReceiver;
	/**
	 * Configured in initViews to print exactly two decimals, rounding down.
	 */
	private DecimalFormat decimalFormat;
	
	String userName;
	/**
	 * Read from the "isfriend" extra. When true, the parent's current record is used, the privacy
	 * icon is hidden, the record is looked up by server id, and the appeal dialog is skipped.
	 */
	boolean isFriend;
	
	private ImageView privateIcon;
	/**
	 * Time of the last accepted privacy tap; mapPrivate ignores taps that come within 500 ms of
	 * it.
	 */
	private long lastClickTime;

	private MapView mapView;
	
	private BaiduMap baiduMap;

	private RouteOverlay trackOverlay;
	/**
	 * Set in onMapLoaded; until then showMapOrToast refuses to share and mapPrivate does nothing.
	 */
	private boolean mapLoaded = false;

	/**
	 * All km markers built from detailPoints by AppHelper.buildKmPoints; updateKmMarkers filters
	 * this list by kmInterval.
	 */
	private List<RecordKmPoint> kmPoints;
	private List<RecordKmPoint> shownKmPoints;
	/**
	 * Spacing in km between visible labels. -1 means it is not yet computed or could not be
	 * computed, and then no labels are drawn.
	 */
	private int kmInterval = -1;
	
	private List<RecordDetailPoint> detailPoints;
	private List<RecordDetailPoint> detailPointsCopy;
	private boolean dataLoaded = false;
	/**
	 * Set by DataLoadTask so that loadRecordData triggers the draw itself; cleared by
	 * MapDataHandler after drawing.
	 */
	private boolean pendingLoad = false;
	
	private MapRefreshTask mapRefreshTask;
	private MapDataHandler handler;

	/**
	 * Zoom level captured when a map gesture starts, so onMapStatusChangeFinish can skip gestures
	 * that only panned.
	 */
	float zoom;

	private boolean mapTypeOpen;
	private ImageView mapTypeToggle;
	private View mapTypeLayout;
	private View standardTypeView;
	private FrameLayout standardIcon;
	private TextView standardText;
	private View satelliteTypeView;
	private FrameLayout satelliteIcon;
	private TextView satelliteText;
	
	private LinearLayout sportInfoLayout;
	private ImageView sportTypeIcon;
	private TextView sportTypeText;
	private TextView dateText;
	
	private SharedPreferences mapPrefs;
	/**
	 * True while a snapshot is pending that should open the share dialog with the saved image.
	 */
	private boolean waitingShare = false;
	private File shareFile;
	private RecordShareDialog shareDialog;
	
	AutoResizeTextView timeText;
	TextView distanceText;
	TextView avgSpeedText;
	private TextView speedLabelText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent is cast to RecordDetailTabActivity, so this activity only works as a child of
		// that tab host.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorddetail_map);
		
		Intent intent = getIntent();
		if (intent != null) {
			LogUtils.logError(String.valueOf(getParent()
					instanceof RecordDetailTabActivity));
			mapPrefs = getSharedPreferences("map_gps", Activity.MODE_PRIVATE);
			recordModel = ((RecordDetailTabActivity) getParent()).getRecordModel();
			
			isFriend = intent.getBooleanExtra("isfriend", false);
			// For a friend's record, the parent's current record replaces the default one before
			// any loading starts.
			if(isFriend){
				recordModel = ((RecordDetailTabActivity) getParent()).getCurrentRecord();
			}
			
			recordModelCopy = recordModel;
			
			registerUpdateReceiver();
			initAll();

			// A full-screen popup whose click is handled by MapDismissListener. It is stored in
			// the static hintPopup, and onDestroy closes it only if its content belongs to this
			// activity.
			View height0View = getLayoutInflater().inflate(R.layout.recorddetail_map_hide, null);
			height0View.setOnClickListener(new MapDismissListener(this));
			hintPopup = new PopupWindow(height0View, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, false);
		}
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
	}

	public static PopupWindow hintPopup;

	/**
	 * Listens for "upload_record_complete" so the record is reloaded from the database after an
	 * upload; it is unregistered in onDestroy.
	 */
	private void registerUpdateReceiver(){
		updateReceiver = new RecordUpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("upload_record_complete");
		registerReceiver(updateReceiver, intentFilter);
	}
	
	private void unregisterUpdateReceiver(){
		unregisterReceiver(updateReceiver);
	}
	
	@Override
	public void initListeners() {
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Falls back to "111111" when no user name is stored.
		userName = PrefsHelper.getString("uName","111111");
		decimalFormat = new DecimalFormat();
		decimalFormat.setMinimumFractionDigits(2);
		decimalFormat.setMaximumFractionDigits(2);
		// A grouping size of 0 prints large values without separators. FLOOR rounding gives 12.349
		// as "12.34".
		decimalFormat.setGroupingSize(0);
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
	}
	
	@Override
	public void initData2() {
		// The views must be bound and the handler created before loadRecordData runs, because that
		// method may call onMapLoaded, which sends a message to the handler.
		mapView = (MapView) findViewById(R.id.recorddetail_map);
		
		timeText = (AutoResizeTextView) findViewById(R.id.recorddetail_time);
		distanceText = (TextView) findViewById(R.id.recorddetail_distance);
		avgSpeedText = (TextView) findViewById(R.id.recorddetail_avg_speed);
		speedLabelText = (TextView) findViewById(R.id.tv_record_detail_map);
		
		ViewTreeObserver vto = timeText.getViewTreeObserver();
	    vto.addOnGlobalLayoutListener (new MapLayoutListener(this));
		
		sportTypeIcon = (ImageView) findViewById(R.id.rd_map_sporttype_IV);
		privateIcon = (ImageView) findViewById(R.id.iv_map_private_set);
		if(isFriend){
			privateIcon.setVisibility(View.GONE);
		}else{
			privateIcon.setVisibility(View.VISIBLE);
		}
		sportTypeText = (TextView) findViewById(R.id.rd_map_sporttype_TV);
		dateText = (TextView) findViewById(R.id.rd_map_dateTV);
		sportInfoLayout = (LinearLayout) findViewById(R.id.ll_bottom_sportdatashow);
		
		// 地图类型设置
		mapTypeToggle = (ImageView) findViewById(R.id.iv_map_type_set);

		mapTypeLayout = findViewById(R.id.record_detail_map_type);
		standardTypeView = findViewById(R.id.record_detail_map_type_standard);
		standardIcon = (FrameLayout) findViewById(R.id.record_detail_map_type_standard_iv);
		standardText = (TextView) findViewById(R.id.record_detail_map_type_standard_tv);

		satelliteTypeView = findViewById(R.id.record_detail_map_type_satellite);
		satelliteIcon = (FrameLayout) findViewById(R.id.record_detail_map_type_satellite_iv);
		satelliteText = (TextView) findViewById(R.id.record_detail_map_type_satellite_tv);

		// "map_set" true means satellite. Here only the selector highlight is set; setupMap
		// applies the map type itself.
		boolean isSatelliteMap = mapPrefs.getBoolean("map_set", false);
		if (isSatelliteMap) {
			standardText.setSelected(false);
			standardIcon.setSelected(false);

			satelliteText.setSelected(true);
			satelliteIcon.setSelected(true);
		} else {
			standardText.setSelected(true);
			standardIcon.setSelected(true);
			
			satelliteText.setSelected(false);
			satelliteIcon.setSelected(false);
		}

		mapTypeToggle.setOnClickListener(this);
		standardTypeView.setOnClickListener(this);
		satelliteTypeView.setOnClickListener(this);
		
		handler = new MapDataHandler(this);
		loadRecordData(false);
	}
	
	@Override
	public void onClick(View v) {
		// The toggle opens or closes the map type panel. Picking a type saves it and switches the
		// map. It then clicks the toggle to close the panel, but only when the map exists, so
		// before setup the panel stays open.
		switch (v.getId()) {
		case R.id.iv_map_type_set:
			mapTypeOpen = !mapTypeOpen;
			if (mapTypeOpen) {
				mapTypeToggle
						.setImageResource(R.drawable.map_type_close);
				mapTypeLayout.setVisibility(View.VISIBLE);
			} else {
				mapTypeToggle
						.setImageResource(R.drawable.map_type_unfold);
				mapTypeLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.record_detail_map_type_standard:
			standardText.setSelected(true);
			standardIcon.setSelected(true);

			satelliteText.setSelected(false);
			satelliteIcon.setSelected(false);
			mapPrefs.edit().putBoolean("map_set", false).commit();
			if (baiduMap != null) {
				baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				mapTypeToggle.performClick();
			}
			break;
		case R.id.record_detail_map_type_satellite:
			standardText.setSelected(false);
			standardIcon.setSelected(false);

			satelliteText.setSelected(true);
			satelliteIcon.setSelected(true);
			mapPrefs.edit().putBoolean("map_set", true).commit();
			if (baiduMap != null) {
				baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				mapTypeToggle.performClick();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sharing needs the map drawn, because it starts from a map snapshot.
	 */
	public void showMapOrToast() {
		if (mapLoaded) {
			shareMapSnapshot();
		} else {
			ToastUtil.getInstance().show("请等待地图加载完毕");
		}
	}

	private void refreshSummary() {
		// Distance is formatted to three decimals and then cut to two, so no rounding up occurs:
		// 12345.6 becomes "12.346" and is shown as "12.34".
		timeText.setText(TimeFormatUtils.formatHms(recordModel.getSportTime()));
	    
		String distance = String.format(Locale.US, "%.3f", recordModel.getDistance()/1000);
		distanceText.setText(distance.substring(0, distance.indexOf(".")+3));

		// Seconds per km when distance and time are positive, else 0. For distance 5000 and time
		// 1500, 1000/(5000/1500) gives a pace of 300. For other sports the speed is 5000/1500*3.6,
		// shown as "12.00".
		float avgSpeed = recordModel.getDistance() > 0 && recordModel.getSportTime() > 0 ? 1000/(recordModel.getDistance()/recordModel.getSportTime()) : 0;
		
		// Sport type 0 shows pace; every other type shows average speed.
		if(recordModel.getSportType() == 0){
			avgSpeedText.setText(TimeFormatUtils.formatPaceShort((long)avgSpeed));
			speedLabelText.setText("平均配速");
		}else{
			avgSpeedText.setText(decimalFormat.format(recordModel.getSportTime() > 0 ? recordModel.getDistance()/recordModel.getSportTime()*3.6 : 0));
			speedLabelText.setText(getResources().getString(R.string.sport_avg_speed_record));
		}
		
		showSportType(recordModel.getSportType());

		long startTime = recordModel.getStartTime();
		// The start time is multiplied by 1000 before formatting; a zero start time hides the
		// date.
		if (startTime != 0) {
			dateText.setVisibility(View.VISIBLE);
			dateText.setText(DateUtil.formatSmart(startTime * 1000,
					"yyyy-MM-dd HH:mm"));
		}else{
			dateText.setVisibility(View.GONE);
		}
	}

	private void showSportType(int sportType) {
		// Any type outside 0 to 12 keeps the running label and icon 0.
		String sportTypeStr = "跑步";
		int drawableResId = R.drawable.rd_map_sporticon0;
		switch (sportType) {
		case 0:
			sportTypeStr = "跑步";
			break;
		case 1:
			sportTypeStr = "骑行";
			drawableResId = R.drawable.rd_map_sporticon1;
			break;
		case 2:
			drawableResId = R.drawable.rd_map_sporticon2;
			sportTypeStr = "步行";
			break;
		case 3:
			drawableResId = R.drawable.rd_map_sporticon3;
			sportTypeStr = "轮滑";
			break;
		case 4:
			drawableResId = R.drawable.rd_map_sporticon4;
			sportTypeStr = "长板";
			break;
		case 5:
			drawableResId = R.drawable.rd_map_sporticon5;
			sportTypeStr = "徒步";
			break;
		case 6:
			drawableResId = R.drawable.rd_map_sporticon6;
			sportTypeStr = "骑马";
			break;
		case 7:
			drawableResId = R.drawable.rd_map_sporticon7;
			sportTypeStr = "双板滑雪";
			break;
		case 8:
			drawableResId = R.drawable.rd_map_sporticon8;
			sportTypeStr = "单板滑雪";
			break;
		case 9:
			drawableResId = R.drawable.rd_map_sporticon9;
			sportTypeStr = "帆板";
			break;
		case 10:
			drawableResId = R.drawable.rd_map_sporticon10;
			sportTypeStr = "游泳";
			break;
		case 11:
			drawableResId = R.drawable.rd_map_sporticon11;
			sportTypeStr = "划船";
			break;
		case 12:
			drawableResId = R.drawable.rd_map_sporticon12;
			sportTypeStr = "皮划艇";
			break;
		default:
			break;
		}
		sportInfoLayout.setVisibility(View.VISIBLE);
		sportTypeIcon.setVisibility(View.VISIBLE);
		sportTypeText.setVisibility(View.VISIBLE);
		sportTypeIcon.setImageResource(drawableResId);
		sportTypeText.setText(sportTypeStr);
	}

	/**
	 * Parses the model's location strings into points, which parseLocationPoints also stores. It
	 * then posts DataLoadTask to the UI thread so loadRecordData rereads the stored points.
	 */
	class ParseTrackTask implements Runnable {

		private RecordDetailModel model;

		public ParseTrackTask(RecordDetailModel model) {
			this.model = model;
		}

		@Override
		public void run() {
			parseLocationPoints(model);
			

			RecordDetailMap.this.runOnUiThread(new DataLoadTask());
		}
	}
	
	/**
	 * refresh is false on the first load and true from DataLoadTask. With refresh true an empty
	 * store does not trigger another server fetch. Any exception is printed and the screen stays
	 * as it is.
	 */
	private void loadRecordData(final boolean refresh) {
		try {
			if (isFriend) {
				// A friend's record is looked up locally by server id. If found, it is marked with
				// status 1, its points are read with the record's offsets, and the parent is given
				// the new model.
				RecordDetailModel model = RecordDetailDao.queryByServerId(getApplicationContext(),recordModel.getServiceid(),false);
				if (model != null) {
					recordModel = model;
					recordModel.setStatus(1);
					detailPoints = RecordPointStore.queryPoints(
							getApplicationContext(), recordModel.getId(),recordModel.getLatitudeOffset(),recordModel.getLongitudeOffset());
					detailPointsCopy = detailPoints;
					((RecordDetailTabActivity) getParent()).setRecord(recordModel);
					recordModelCopy = recordModel;
				}
			}else{
				if(recordModel != null){
					detailPoints = RecordPointStore.queryPoints(getApplicationContext(), recordModel.getId(),recordModel.getLatitudeOffset(),recordModel.getLongitudeOffset());
					detailPointsCopy = detailPoints;
					recordModelCopy = recordModel;
				}
			}
			
			// With points present: on Wi-Fi, for a record with status 1, the report is fetched
			// again; then the map is configured. With pendingLoad set, onMapLoaded is called
			// directly so the track is drawn without waiting for the map's callback.
			if(detailPoints != null && detailPoints.size() > 0){
				if (AppHelper.isWifiConnected(this)
						&& (recordModel.getStatus() == 1)) {
					loadSportReport(recordModel.getServiceid());
				}
				if(!isFriend){
					showAppealDialog(recordModel);
				}
				setupMap();
				mapView.refreshDrawableState();
				if (pendingLoad) {
					onMapLoaded();
				}
			}else{
				// Without points, and only on the first load: offline, the summary is filled from
				// the model alone and a toast explains; online, the friend report is requested.
				if (!refresh) {
					if (!AppHelper.isNetworkAvailable(this)) {
						refreshSummary();
						ToastUtil.getInstance().show(
								R.string.record_map_sync_no_net);
					}else{
						loadFriendReport(recordModel.getServiceid());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateLocationPrivacy(final String op) {
		// "update" flips the privacy between -1 (hidden) and 0, while "info" keeps the current
		// value. The change goes to the server when online for a record with status 1; otherwise
		// it is applied to the map only.
		if (op.equalsIgnoreCase("update")) {
			recordModel
					.setLocationPrivacy(recordModel.getLocationPrivacy() == -1 ? 0
							: -1);
		}
		if (AppHelper.isNetworkAvailable(this)
				&& recordModel.getStatus() == 1) {
			uploadPrivacy(op);
		} else {
			applyPrivacyMode(recordModel.getLocationPrivacy());
		}
	}
	
	/**
	 * Disables the compass, rotation and overlook gestures, then applies the saved map type. It
	 * creates a fresh RouteOverlay, registers this activity for map status and load callbacks, and
	 * builds the km markers from detailPoints.
	 */
	private void setupMap() {
		if (mapView == null) {
			mapView = (MapView) findViewById(R.id.recorddetail_map);
		}
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		baiduMap.getUiSettings().setCompassEnabled(false);
		baiduMap.getUiSettings().setRotateGesturesEnabled(false);
		baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

		
		boolean isSatelliteMap = getSharedPreferences("map_gps", Activity.MODE_PRIVATE).getBoolean("map_set", false);
		if (isSatelliteMap) {
			baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		} else {
			baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		}

		trackOverlay = new RouteOverlay(this, mapView, null);
		// 地图状态变更监听
		baiduMap.setOnMapStatusChangeListener(this);
		baiduMap.setOnMapLoadedCallback(this);
		
		kmPoints = AppHelper.buildKmPoints(detailPoints, true);
		shownKmPoints = kmPoints;
	}
	
	public void mapPrivate(View v) {
		// Acts only after the map has loaded and the track has been shown, and at most once per
		// 500 ms.
		if (mapLoaded && RecordDetailTabActivity.isGpsRecordShown) {
			long time = System.currentTimeMillis();
			if (time - lastClickTime > 500) {
				lastClickTime = time;
				updateLocationPrivacy("update");
			}
		}
	}
	
	private void uploadPrivacy(String op) {
		// Sends op, serviceid and locationPrivacy as a JSON body. The auth token is put in the
		// request path, and LocationPrivacyCallback receives the response.
		JSONObject json = new JSONObject();
		try {
			json.put("op", op);
			json.put("serviceid", recordModel.getServiceid());
			json.put("locationPrivacy", recordModel.getLocationPrivacy());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonStr = json.toString();
		LogUtils.log("/sportPrivacy"+"==="+jsonStr);
		
		String token = PrefsHelper.getString("authCode", "");
		JsonRequest request = HttpClient2
				.post("https://sports.example/clientInterface/v1_1/sport/"+token+"/sportPrivacy")
				.body(jsonStr);
		request.execute(new LocationPrivacyCallback(this));
	}
	
	void applyPrivacyMode(int locationPrivacy) {
		// Hidden mode turns off POIs, caps zoom at 18, locks zoom and scroll gestures, draws the
		// overlay grid and hides the map type toggle. Public mode reverses each of these and
		// allows zoom up to 21.
		if (locationPrivacy == -1) {
			if (!AppHelper.isNetworkAvailable(this)) {
				ToastUtil.getInstance().show("当前无网络连接，仅本地隐藏，请分享时注意。");
			}
			privateIcon.setImageResource(R.drawable.map_private_mode);
			baiduMap.showMapIndoorPoi(false);
			baiduMap.showMapPoi(false);
			baiduMap.setMaxAndMinZoomLevel(18, 3);
			baiduMap.getUiSettings().setZoomGesturesEnabled(false);
			baiduMap.getUiSettings().setScrollGesturesEnabled(false);
			trackOverlay.showGrid();
			mapTypeToggle.setVisibility(View.INVISIBLE);
		} else {// 公开
			privateIcon.setImageResource(R.drawable.map_unprivate_mode);
			baiduMap.showMapIndoorPoi(true);
			baiduMap.showMapPoi(true);
			baiduMap.setMaxAndMinZoomLevel(21, 3);
			baiduMap.getUiSettings().setZoomGesturesEnabled(true);
			baiduMap.getUiSettings().setScrollGesturesEnabled(true);
			trackOverlay.resetGrid();
			mapTypeToggle.setVisibility(View.VISIBLE);
		}
	}

	// Picks the km marker spacing from the ground width currently shown on the map
	private int computeKmInterval() {
		// Converts two screen points on the same row to map coordinates and measures the metres
		// between them. The interval stays 1 below 8000 m and is -1 when there are no points or
		// the projection throws.
		int interval = 1;
		if (kmPoints != null && kmPoints.size() > 0
				&& detailPoints != null && detailPoints.size() > 0) {
			try {
				Rect rect = new Rect();
				mapView.getDrawingRect(rect);
				int[] locations = new int[2];
				mapView.getLocationOnScreen(locations);
				int displayWidth = mapView.getLeft();
				int displayHeight = mapView.getRight();
				Point left = new Point(displayWidth, locations[1]);
				Point right = new Point(displayHeight, locations[1]);
				Projection projection = baiduMap.getProjection();
				LatLng leftBottomLL = projection.fromScreenLocation(left);
				LatLng rightTopLL = projection.fromScreenLocation(right);
				double distance = DistanceUtil.getDistance(leftBottomLL,
						rightTopLL);
				// For example, a span of 30000 m passes only the 25000 check, giving 10, so only
				// every tenth km label is drawn.
				if(distance > 400000){
					interval = 100;
				}else if(distance > 200000){
					interval = 80;
				}else if(distance > 100000){
					interval = 40;
				}else if(distance > 50000){
					interval = 20;
				}else if(distance > 25000){
					interval = 10;
				}else if(distance > 8000){
					interval = 5;
				}
			} catch (Exception e) {
				e.printStackTrace();
				interval = -1;
			}
		} else {
			interval = -1;
		}
		return interval;
	}
	private void loadFriendReport(long serviceid) throws ParseException {
		// A server id of 0 sends no request. Otherwise the response fills a SingleRecordResponse
		// and is handed to ReportFetchCallback along with the id.
		if(0 != serviceid){
			SingleRecordResponse model = new SingleRecordResponse();
			ResponseHandler responseHandler = new ResponseHandler(this, model,
					new ReportFetchCallback(this, model, serviceid), true);
			Bundle params = new Bundle();
			SportParam param = new SportParam();
			String json = buildSportParamJson(param, serviceid);
			LogUtils.log("/friendSportReport参数===="+json);
			String token = PrefsHelper.getString("authCode", "");
			GlobalHolder.get().post("https://sports.example/clientInterface/v1_1/sport/"+token+"/friendSportReport", params, responseHandler,
					json);
		}
	}

	private void loadSportReport(long serviceid) throws ParseException {
		// Uses the same endpoint and parameters as loadFriendReport, but routes the result to
		// SportTypeCallback.
		if(0 != serviceid){
			SingleRecordResponse model = new SingleRecordResponse();
			ResponseHandler handler = new ResponseHandler(this, model,
					new SportTypeCallback(this, model), false);
			Bundle params = new Bundle();
			SportParam param = new SportParam();
			String json = buildSportParamJson(param, serviceid);
			String token = PrefsHelper.getString("authCode", "");
			GlobalHolder.get().post("https://sports.example/clientInterface/v1_1/sport/"+token+"/friendSportReport", params, handler,
					json);
		}
	}

	private void showAppealDialog(RecordDetailModel model) {
		// Any nonzero state shows a title-less dialog with cancel, appeal and edit-sport-type
		// buttons, using the Holo dialog theme on API 11 and later.
		if (model.getState() != 0) {
			Dialog dialog = new Dialog(this,
					Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog
							: android.R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View contentView = View.inflate(this, R.layout.dialog_appeal, null);
			contentView.findViewById(R.id.cancel).setOnClickListener(
					new DialogDismissListener(this, dialog));
			contentView.findViewById(R.id.ok).setOnClickListener(
					new AppealClickListener(this, model, dialog));
			contentView.findViewById(R.id.edit).setOnClickListener(
					new EditSportTypeClickListener(this, model, dialog));
			dialog.setContentView(contentView);
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 10 reacts: it broadcasts "need_refresh" and
		// closes this screen.
		if(Activity.RESULT_OK != resultCode) {
			return;
		}
		if(10 == requestCode) {
			sendBroadcast(new Intent().setAction("need_refresh"));
			finish();
		}
	}
	
	private String buildSportParamJson(SportParam param, long serviceid) {
		// Writes the server id into sportId and serialises the whole param object with Gson.
		param.sportId = serviceid;
		Gson gson = new Gson();
		String json = gson.toJson(param);

		return json;
	}

	public ArrayList<MapLatLong> buildMapLatLongs() {
		ArrayList<MapLatLong> latLongs = new ArrayList<MapLatLong>();
		// Produces one MapLatLong per detail point in the same order, carrying each point's
		// interrupt type into the list the overlay draws.
		for (int i = 0; i < detailPoints.size(); i++) {
			RecordDetailPoint point = detailPoints.get(i);
			MapLatLong mapLatLong = new MapLatLong(point.getLatitude(),
					point.getLongitude(), 16);
			mapLatLong.convert(18);
			mapLatLong.setInterruptType(point.getInterruptType());
			latLongs.add(mapLatLong);
		}
		return latLongs;
	}


	/**
	 * Posted 600 ms after each onResume. It recreates the overlay if missing and fits the view to
	 * the route bounds.
	 */
	private class MapRefreshTask implements Runnable {
		@Override
		public void run() {
			if (trackOverlay == null) {
				trackOverlay = new RouteOverlay(RecordDetailMap.this, mapView,
						null);
			}
			trackOverlay.zoomToRouteBounds();
		}
	}
	
	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed activity alive. The
	 * handled flag limits drawing to once per handler, so later load messages are ignored.
	 */
	static class MapDataHandler extends Handler {

		private WeakReference<RecordDetailMap> mapRef;
		private boolean handled = false;

		public MapDataHandler(RecordDetailMap activity) {
			this.mapRef = new WeakReference<RecordDetailMap>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RecordDetailMap map = mapRef.get();
			if (map == null) {
				return;
			}
			try {
				if (!handled) {
					map.showProgress();
					ArrayList<MapLatLong> points = map
							.buildMapLatLongs();
					// An empty point list shows a toast and leaves handled false, so a later
					// message can retry the draw.
					if (points != null && points.size() > 0) {
						map.trackOverlay.drawTrack(points, true);
						// Rebuilds the km markers if setupMap left none.
						if (map.kmPoints == null || map.kmPoints.size() <= 0) {
							map.kmPoints = AppHelper.buildKmPoints(
									map.detailPoints, true);
							map.shownKmPoints = map.kmPoints;
						}
						handled = true;
						RecordDetailTabActivity.isGpsRecordShown = true;
						map.refreshSummary();
						map.pendingLoad = false;
						map.dismissProgress();
						
						// "info" applies the current privacy without flipping it, and uploads it
						// when online for a record with status 1.
						map.updateLocationPrivacy("info");
					} else {
						ToastUtil.getInstance().show("没有获取到数据");
					}
				}
			} catch (Exception e) {
				// The progress indicator is closed on failure too, so it does not stay on screen.
				e.printStackTrace();
				map.dismissProgress();
			}
		}
	}
	
	private class DataLoadTask implements Runnable {
		@Override
		public void run() {
			// Marks the load as pending before reloading, so loadRecordData calls onMapLoaded once
			// the stored points are found.
			pendingLoad = true;
			loadRecordData(true);
			dismissProgress();
		}
	}

	@Override
	public void onMapLoaded() {
		// The message is sent before mapLoaded is set; on API 10 and lower a broadcast also
		// announces the load.
		handler.sendEmptyMessage(0);
		mapLoaded = true;
		if(Build.VERSION.SDK_INT <= 10){
			sendBroadcast(new Intent("action_map_load_finished"));
		}
	}

	@Override
	public void onSnapshotReady(Bitmap snapshot) {
		OutputStream fout = null;
		try {
			// Deletes older files with "share" in their name from the image cache before writing
			// the new snapshot, so each share leaves one file.
			File file = new File(StorageUtils.getImageCachePath());
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if(files[i].getName().contains("share")){
					files[i].delete();
				}
			}
			
			String fileName = StorageUtils.getImageCachePath() + "/share"
					+ SystemClock.currentThreadTimeMillis() + ".jpg";
			shareFile = new File(fileName);
			fout = new FileOutputStream(shareFile);
			snapshot.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(shareFile.getPath(), opts);
			// Finds the smallest scale whose area/scale² is at most 200000, then steps back one.
			// For 1080×1920 (2,073,600 px), scale 4 gives 129,600, so inSampleSize becomes 3; the
			// decoder rounds it down to 2, giving 540×960.
			int scale = 1;
			double dis = (double) (opts.outWidth * opts.outHeight);
			double factor = 1/Math.pow(scale,2);
			while (dis * factor > 200000 ) {
				scale++;
				factor = 1/Math.pow(scale,2);
			}
			opts.inJustDecodeBounds = false;
			if (scale > 1) {
				scale--;
				opts.inSampleSize = scale;
				snapshot = BitmapFactory.decodeFile(shareFile.getPath(), opts);
				int divideHeight = snapshot.getHeight();
				int divideWidth = snapshot.getWidth();
				// Rescales to about 200000 px while keeping the aspect ratio. For 540×960:
				// sqrt(200000/0.5625) is about 596 for the height, and 540*596/960 is 335 for the
				// width.
				double sqrtZoom = Math.sqrt(200000 / ((double) divideWidth / divideHeight));
				double zoom = sqrtZoom / divideHeight;
				snapshot = Bitmap.createScaledBitmap(snapshot, (int) (divideWidth * zoom),
						(int) (sqrtZoom), true);
				fout.close();
				fout = new FileOutputStream(shareFile);
				snapshot.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fout != null) {
					fout.flush();
					fout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The bitmap last assigned is recycled once written; the file on disk is what the
			// share dialog uses.
			if (snapshot != null) {
				snapshot.recycle();
			}
			System.gc();
		}
		// Only a share started in shareMapSnapshot opens the dialog here; it falls back to a
		// dialog without an image when no file was made.
		if (waitingShare) {
			waitingShare = false;
			dismissProgress();
			if (shareFile != null) {
				shareDialog = new RecordShareDialog(this, recordModel,
						Uri.fromFile(shareFile).toString());
			} else {
				shareDialog = new RecordShareDialog(this, recordModel);
			}
			shareDialog.show();
		}
	}

	private void shareMapSnapshot() {
		// A snapshot is always requested. "share_map" (default true) decides whether the dialog
		// waits for the image or opens at once without it.
		boolean shareMap = getSharedPreferences("local_user_info",
				MODE_PRIVATE).getBoolean("share_map", true);
		baiduMap.snapshot(this);
		if (shareMap) {
			waitingShare = true;
			showProgressDialog(getString(R.string.map_share), true);
		} else {
			shareDialog = new RecordShareDialog(this, recordModel);
			shareDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The task is reused across resumes; onPause removes it so it does not run while paused.
		if (mapRefreshTask == null) {
			mapRefreshTask = new MapRefreshTask();
		}
		mapView.postDelayed(mapRefreshTask, 600);
	}

	@Override
	protected void onPause() {
		if (mapRefreshTask != null) {
			mapView.removeCallbacks(mapRefreshTask);
		}
		super.onPause();
	}
    
	@Override
	protected void onDestroy() {
		// The map view is destroyed and cleared, and the receiver is unregistered, before the
		// superclass teardown.
		mapView.onDestroy();
		mapView = null;
		unregisterUpdateReceiver();
		if (hintPopup != null && hintPopup.getContentView().getContext() == this) {
			hintPopup.dismiss();
			hintPopup = null;
		}
		super.onDestroy();
	}

	
	@Override
	public void onMapStatusChange(MapStatus status) {
		
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {

		// Records the starting zoom. The first gesture computes the km interval if it is still
		// unknown and draws the labels.
		zoom = status.zoom;
		if (kmInterval <= 0) {
			kmInterval = computeKmInterval();
			LogUtils.log("onMapStatusChangeStart", "当前需要显示的公里数间隔："
					+ kmInterval);
			trackOverlay.clearKmLabels();
			updateKmMarkers();
		}
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// A gesture that ends at the starting zoom only panned, so the labels are left as they
		// are.
		if (zoom == status.zoom) {
			return;
		}
		int interval = computeKmInterval();
		// Labels are redrawn only when the interval actually changes.
		if (interval != this.kmInterval) {
			this.kmInterval = interval;
			trackOverlay.clearKmLabels();
			updateKmMarkers();
		}
	}

	private void updateKmMarkers() {
		// Keeps the markers whose km count is a multiple of the interval; with interval 5, km 5,
		// 10 and 15 are drawn.
		if (kmInterval == -1) {
			return;
		}
		List<RecordKmPoint> newKmPoints = new ArrayList<RecordKmPoint>();
		for (RecordKmPoint recordKmPoint : kmPoints) {
			if (recordKmPoint.getKmCount() % kmInterval == 0) {
				newKmPoints.add(recordKmPoint);
			}
		}
		trackOverlay.drawKmLabels(newKmPoints);
	}
	
	private List<RecordDetailPoint> parseLocationPoints(
			RecordDetailModel recordModel) {
		// Each entry is comma-separated: latitude, longitude, altitude, time, speed and distance,
		// then an optional heart rate (7th field) and an optional interrupt type (8th). A
		// malformed entry throws and stops parsing.
		List<String> locations = recordModel.getLocation();
		List<RecordDetailPoint> points = new ArrayList<RecordDetailPoint>();
		if (locations != null) {
			String[] mLog = null;
			long startTime = 0;
			for (String string : locations) {
				mLog = string.split(",");
				RecordDetailPoint point = new RecordDetailPoint();
				// Points are filed under this activity's record id, not the id of the model passed
				// in.
				point.setRecordDetailId(RecordDetailMap.this.recordModel.getId());
				point.setLatitude(Float.parseFloat(mLog[0]));
				point.setLongitude(Float.parseFloat(mLog[1]));
				point.setAltitude(Float.parseFloat(mLog[2]));
				point.setTime(Long.parseLong(mLog[3]));
				point.setSpeed(Float.parseFloat(mLog[4]));
				point.setDistance(Float.parseFloat(mLog[5]));
				if(mLog.length >= 8){
					point.setInterruptType(Integer.parseInt(mLog[7]));	
				}
				if(mLog.length >= 7){
					point.setHeartRate(Integer.parseInt(mLog[6]));
				}
				// usedTime is the gap from the previous point's time; the first point is measured
				// from 0, so it equals its own time.
				point.setUsedTime(Long.parseLong(mLog[3]) - startTime);
				startTime = Long.parseLong(mLog[3]);
				points.add(point);
			}
			RecordPointStore.bulkInsertPoints(getApplicationContext(), RecordDetailMap.this.recordModel.getId(),
					points);
		}
		return points;
	}
	
	private List<RecordDetailPoint> parseInterruptTypes(
			RecordDetailModel recordModel) {
		// Builds one point per entry carrying only the interrupt type, which is left unset when an
		// entry has fewer than 8 fields. It then updates the stored points for this record in the
		// same order.
		List<String> locations = recordModel.getLocation();
		List<RecordDetailPoint> points = new ArrayList<RecordDetailPoint>();
		if (locations != null) {
			String[] mLog = null;
			for (String string : locations) {
				mLog = string.split(",");
				RecordDetailPoint point = new RecordDetailPoint();
				if(mLog.length >= 8){
					point.setInterruptType(Integer.parseInt(mLog[7]));	
				}
				points.add(point);
			}
			RecordPointStore.updateInterruptTypes(getApplicationContext(), RecordDetailMap.this.recordModel.getId(),
					points);
		}
		return points;
	}
	
	/**
	 * Runs parseInterruptTypes for a model, updating interrupt types on already stored points.
	 */
	class SavePointsTask implements Runnable {

		private RecordDetailModel model;

		public SavePointsTask(RecordDetailModel model) {
			this.model = model;
		}

		@Override
		public void run() {
			parseInterruptTypes(model);
		}
	}
	
	@Override
	public void onBackPressed() {
        RecordDetailTabActivity parent = (RecordDetailTabActivity)getParent();
		PopupWindow tipsPopup = parent.getTipsPopup();
		// While the parent's tips popup is showing, back closes it and records that the first
		// visit to sport records is done, instead of leaving the screen.
		if (tipsPopup != null && (tipsPopup == null || tipsPopup.isShowing())) {
			tipsPopup.dismiss();
            SharedPreferences userPref = getSharedPreferences(
                    "user_info", MODE_PRIVATE);
            SharedPreferences.Editor editor = userPref.edit();
            editor.putBoolean("first_access_sport_record", false);
            editor.commit();
            return;
		}
		finish();
	}
	
	private class RecordUpdateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the record by its local id after an upload completes, so fields changed by
			// the upload show up in this screen.
			recordModel = RecordDetailDao.queryById(RecordDetailMap.this,recordModel.getId(),true);
			recordModelCopy = recordModel;
		}
	}
}

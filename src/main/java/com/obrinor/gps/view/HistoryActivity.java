/*
 * Shows the current user's locally stored sport records in a pull-to-refresh list, with a month
 * label row inserted before each month's records and a header summarising total distance, count,
 * calories and time. Records come from RecordDetailDao, either all of them or one sport type when
 * siftType is not 15, and are grouped by groupRecordsByMonth, which also computes the totals that
 * updateSummary displays. A pull-down, the sync button, a request-code-5 result or a pending
 * "need_refresh" broadcast starts SportSyncManager with a SyncHandler, whose messages close the
 * refresh and reload the list. initViews must run before initData2, which reads userName, and
 * initData2 before initListeners, which uses the views it finds.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.DeleteParam;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.service.SportSyncManager;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.adapter.RecordListAdapter;
import com.obrinor.gps.view.adapter.SiftAdapter;
import com.obrinor.gps.view.loader.ImageLoader;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 运动记录主页
 */
@SuppressLint("InflateParams")
public class HistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	private TextView titleView;

	private RelativeLayout syncDataLayout;

	private RelativeLayout siftLayout;

	private TextView noSportView;
	private TextView distanceView;
	private TextView sportCountView;
	private TextView calorieView;
	private TextView sportTimeView;
	private TextView timeLabelView;
	
	/**
	 * Backing list for the adapter; after grouping it holds month label rows interleaved with
	 * records, so a list position minus the header count indexes straight into it.
	 */
	ArrayList<RecordDetailModel> records;

	private RecordListAdapter adapter;
	private ListView listView;
	private View headerView;
	private PullToRefreshListView refreshListView;
	SyncHandler syncHandler;
	/**
	 * Filled by groupRecordsByMonth and zeroed whenever a query returns nothing; updateSummary
	 * only displays them.
	 */
	private float totalDistance = 0,totalCalories = 0;
	private int sportCount = 0;
	private long totalSportTime = 0;
	// 15：不按运动类型筛选
	int siftType = 15;
	/**
	 * Image loader singleton; it is given the full screen size as its requested image size.
	 */
	private ImageLoader screenSize;
	private int screenHeight;
	private int screenWidth;
	/**
	 * Full-screen, non-focusable popup whose content view click goes to HistoryOpCloseListener.
	 */
	PopupWindow popupWindow;
	SharedPreferences historyPrefs;
	private View loginView,registerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the window, and
		// requestWindowFeature must precede setContentView or Android throws; setFeatureInt
		// afterwards installs the custom title layout.
		setTheme(R.style.title_style);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_history);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.sportrighttop_title);
		initAll();
		
	}
	@Override
	public void initListeners() {
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		syncDataLayout.setOnClickListener(this);
		siftLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		loginView.setOnClickListener(this);
		registerView.setOnClickListener(this);
	}
	
	private String userName;
	
	@Override
	protected void initViews() {
		syncHandler = new SyncHandler(this);
		// An absent "uName" gives an empty user name, which then becomes the user id used by every
		// record query.
		userName = prefs.getString("uName", "");
	}
	
	@Override
	public void initData2() {
		findViewById(R.id.history_title).setVisibility(View.VISIBLE);
		findViewById(R.id.history_addfriend).setVisibility(View.GONE);
		titleView = ((TextView) findViewById(R.id.tv_information));
		titleView.setText("记录");
		syncDataLayout = (RelativeLayout) findViewById(R.id.history_synchronize_data);
		siftLayout = (RelativeLayout) findViewById(R.id.history_sift);
		noSportView = (TextView) findViewById(R.id.history_no_sport_infov);
		refreshListView = (PullToRefreshListView) findViewById(R.id.history_list);
		// Blocks list scrolling while a refresh is running.
		refreshListView.setScrollingWhileRefreshingEnabled(false);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		/**
	    * 关闭提示
	    */
		findViewById(R.id.history_list_header_close).setOnClickListener(new HistoryHeaderDismissListener(this));
		
		loginView = findViewById(R.id.history_login);
		registerView = findViewById(R.id.history_regiest);
		
		syncDataLayout.setVisibility(View.VISIBLE);
		screenSize = ImageLoader.getInstance(this.getApplicationContext());
		
		Display dis = getWindowManager().getDefaultDisplay();
		screenHeight = dis.getHeight();
		screenWidth = dis.getWidth();
		screenSize.setReqHeight(screenHeight);
		screenSize.setReqWidth(screenWidth);
		
		// The header is added before loadSiftedRecords below sets the adapter, the order older
		// ListView versions require for addHeaderView.
		headerView = View.inflate(this.getApplicationContext(), R.layout.history_record_header, null);
		timeLabelView = (TextView) headerView.findViewById(R.id.time_label);
		distanceView = ((TextView) headerView.findViewById(R.id.history_distance_all));
		sportCountView = ((TextView) headerView.findViewById(R.id.history_sport_count));
		calorieView = ((TextView) headerView.findViewById(R.id.history_consume_calorie));
		sportTimeView = ((TextView) headerView.findViewById(R.id.history_sport_time));
		listView.addHeaderView(headerView);
		
		// siftType is still 15 here, so this first load goes through loadRecords and covers every
		// sport type.
		loadSiftedRecords(siftType);
		
		historyPrefs = getSharedPreferences("history_op", Context.MODE_PRIVATE);
		View contentView = getLayoutInflater().inflate(R.layout.history_popup, null);
		contentView.setOnClickListener(new HistoryOpCloseListener(this));
		popupWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,false);
		
		// Registered here and unregistered in onDestroy; the receiver only sets a flag that
		// onResume consumes.
		refreshReceiver = new NeedRefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("need_refresh");
		registerReceiver(refreshReceiver, filter);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 5 returning RESULT_OK triggers a sync; other results leave the list
		// untouched.
		if(Activity.RESULT_OK == resultCode && 5 == requestCode) {
			onPullDownToRefresh(refreshListView);
		}
	}
	
	/**
	 * Moves every valid record stored under the placeholder id "111111" to the current user and
	 * saves it, then queries that user's valid records. An empty result shows an empty list with
	 * zeroed totals; otherwise the sync reminder header is shown if any record has a non-zero
	 * state and "recoed_state" has no entry for the user, the list is grouped by month, and the
	 * popup task is posted 500 ms later.
	 */
	private void loadRecords(boolean isAnyUser) {
		if(records != null) {
			records.clear();
		}
		
		// 把用户 id 为 111111 的记录归到当前用户
		records = RecordDetailDao.queryValidRecords(this.getApplicationContext(),"111111");
		if(records.size()>0){
			for (RecordDetailModel model : records){
				model.setUserid(userName);
				
				RecordDetailDao.updateRecord(this.getApplicationContext(), model);
			}
		}
		records = RecordDetailDao.queryValidRecords(this.getApplicationContext(),userName);
		LogUtils.log("history从本地查的记录数=="+records.size());
		if(records == null || records.size() == 0) {
			findViewById(R.id.history_list_header).setVisibility(View.GONE);
			adapter = new RecordListAdapter(this,records);
			refreshListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
			
			totalDistance = 0;
			totalCalories = 0;
			totalSportTime = 0;
			sportCount = 0;
			
		}else{

			SharedPreferences recoedStatePreferences = this.getSharedPreferences("recoed_state", Context.MODE_PRIVATE);
			for (RecordDetailModel model : records) {
				// The loop stops at the first record that qualifies, since one is enough to show
				// the header.
				if (model.getState()!=0&&!recoedStatePreferences.contains(prefs.getString("uName", ""))) {
					//判断records里面是否有未同步成功的，如果有就显示头部提醒，没有就不显示
					findViewById(R.id.history_list_header).setVisibility(View.VISIBLE);
					break;
				}
			}
			records = groupRecordsByMonth(records);
			// Label rows are counted too, so the header is hidden only when every row, label or
			// record, reports state 0.
			int nums = 0 ;
			for (RecordDetailModel model : records) {
				if (model.getState()==0) {
					nums++;
				}
			}
			if (nums==records.size()) {
				findViewById(R.id.history_list_header).setVisibility(View.GONE);
			}
			adapter = new RecordListAdapter(this,records);
			listView.setAdapter(adapter);
			
			refreshListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			noSportView.setVisibility(View.GONE);
			
			listView.postDelayed(new HistoryShowPopupTask(this), 500);
		}
	}
	
	/**
	 * The branch depends on the field siftType, while type is used only as the sport-type query
	 * argument. The filtered path reuses the existing adapter through setRecords when the list is
	 * non-empty and replaces it only when the list is empty; both paths end by redrawing the
	 * summary.
	 */
	void loadSiftedRecords(int type) {
		if(siftType == 15) {
			loadRecords(true);
		} else {
			if(records != null) {
				records.clear();
			}
			records = RecordDetailDao.queryRecordsBySportType(getApplicationContext(),userName, type);
			if(records == null || records.size() == 0) {
				findViewById(R.id.history_list_header).setVisibility(View.GONE);
				adapter = new RecordListAdapter(this,records);
				refreshListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(adapter);
				
				totalDistance = 0;
				totalCalories = 0;
				totalSportTime = 0;
				sportCount = 0;
				ToastUtil.getInstance().show("此分类下暂无数据");
			} else {
				records = groupRecordsByMonth(records);
				refreshListView.setVisibility(View.VISIBLE);
				int nums = 0 ;
				for (RecordDetailModel model : records) {
					if (model.getState()==0) {
						nums++;
					}
				}
				if (nums==records.size()) {
					findViewById(R.id.history_list_header).setVisibility(View.GONE);
				}

				if(adapter != null) {
					adapter.setRecords(records);
				}
			}
		}
		updateSummary();
		
		// Because nothing here clears refreshPosted, HistoryLoadTask is posted at most once per
		// activity instance; posting through a new Handler runs it after the current message
		// finishes.
		if (!refreshPosted) {
			refreshPosted = true;
			Handler handler = new Handler();
			handler.post(pendingRefresh);
		}
	}
	
	private boolean refreshPosted = false;

	private Runnable pendingRefresh = new HistoryLoadTask(this);

	private void updateSummary() {
		// The cast applies before the division, so integer division truncates to whole kilometres:
		// 12345.6 m gives 12345 / 1000 = 12.
		distanceView.setText(String.valueOf((int)totalDistance/1000));
		calorieView.setText(String.valueOf((int)totalCalories));
		sportCountView.setText(String.valueOf(sportCount));
		// totalSportTime is treated as seconds (it is divided by 3600 for hours), so below 100
		// hours it shows h:m:s; 400000 shows 111 with the hour label.
		if(totalSportTime < 360000) {
			String format = TimeFormatUtils.formatHms(totalSportTime);
			sportTimeView.setText(format);
			timeLabelView.setText("时:分:秒");
		} else {
			sportTimeView.setText(""+totalSportTime/3600);
			timeLabelView.setText("小时");
		}
	}
	
	/**
	 * Walks the records in their given order and inserts a new label whenever the year-month of
	 * the start time changes, so same-month records must be contiguous or a month gets two labels.
	 * Each label sums its month's sport time and distance, and takes the start time of the last
	 * record added under it. A second pass gives each record monthDistance, the total distance of
	 * its own sport type within its month. Unfiltered totals are also saved to prefs.
	 */
	private ArrayList<RecordDetailModel> groupRecordsByMonth(ArrayList<RecordDetailModel> recordList) {
		RecordDetailModel model = null;
		ArrayList<RecordDetailModel> newList = new ArrayList<RecordDetailModel>();
		String curTime="",month="";
		totalDistance = 0;
		totalCalories = 0;
		totalSportTime = 0;
		sportCount = 0;
		for (RecordDetailModel record:recordList) {
			// Start times are in seconds; the 1000L multiplier makes the millisecond product long,
			// so it cannot overflow int.
			curTime = TimeFormatUtils.formatYearMonth(record.getStartTime()*1000L);
			if(!month.equals(curTime)) {
				model = new RecordDetailModel();
				model.setHistoryLabel(true);
				newList.add(model);
				month = curTime;
				
			}
			
			totalDistance += record.getDistance();
			totalCalories += (float) record.getCalories();
			totalSportTime += record.getSportTime();
			sportCount++;
			
			model.setStartTime(record.getStartTime());
			model.setSportTime(model.getSportTime()+record.getSportTime());
			model.setDistance(model.getDistance()+record.getDistance());
			newList.add(record);
		}
		
		// One slot per sport type, so sportType must be below 13; negative types are skipped.
		float[] distances = new float[13];
		int preIndex = 0,i = 0;
		for(i = 0;i< newList.size();i++) {
			RecordDetailModel temp = newList.get(i);
			// A type of -1 is normalised to 0 and written back to the database.
			if(temp.getSportType()==-1) {
				temp.setSportType(0);
				RecordDetailDao.updateRecord(getApplicationContext(), temp);
			}
			
			// Reaching a label closes the previous month. For [L1, run 3000, run 2000, ride 10000,
			// L2, run 1000], at L2 (i = 4) indices 1..3 receive 5000, 5000 and 10000. At the first
			// label the inner loop runs from 0 to -1 and does nothing.
			if(temp.isHistoryLabel()) {
				temp.setMonthDistance(temp.getDistance());
				
				for(int j = preIndex;j <= i-1;j++) {
					RecordDetailModel tempModel = newList.get(j);
					if(!tempModel.isHistoryLabel() ) {
						int sportType = tempModel.getSportType();
						if(sportType>=0){
							tempModel.setMonthDistance(distances[sportType]);
						}
					}
				}
				
				for(int k = 0;k<distances.length;k++) {
					distances[k] = 0;
				}
				
				preIndex = i + 1;
				
			} else {
				if(temp.getSportType()>=0){
					distances[temp.getSportType()] = distances[temp.getSportType()] + temp.getDistance();
				}
			}
		}
		
		// The last month has no following label, so its records are assigned here; in the example,
		// i ends at 6 and index 5 receives 1000.
		if(newList != null && newList.size() > 0){//遍历到最后一条
			for(int j = preIndex;j <= i-1;j++) {
				RecordDetailModel tempModel = newList.get(j);
				if(!tempModel.isHistoryLabel() ) {
					if(tempModel.getSportType()>=0){
						tempModel.setMonthDistance(distances[tempModel.getSportType()]);
					}
				}
			}
		} 
		if(siftType == 15) {//运动参数
			// Distance is stored as whole kilometres, the same truncation updateSummary uses,
			// while calories keep their float text.
			prefs.put(PrefKeys.distanceKey, String.valueOf((int)totalDistance/1000));
			prefs.put(PrefKeys.countKey, String.valueOf(sportCount));
			prefs.put(PrefKeys.calorieKey, String.valueOf(totalCalories));
			prefs.commit();
		}
		return newList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			finish();
			break;
		case R.id.history_login:
			// Both buttons open LoginActivity; only the static loginPending flag differs, false
			// for login and true for register.
			LoginFragment.loginPending = false;
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			break;
		case R.id.history_regiest:
			LoginFragment.loginPending = true;
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			break;
			
		case R.id.history_synchronize_data:
			// The handler is recreated if null so sync messages always have a receiver.
			if(syncHandler == null) {
				syncHandler = new SyncHandler(this);
			}
			SportSyncManager.getInstance().startSync(syncHandler,true);
			break;

		case R.id.history_sift:
			showSiftDialog();
			break;

		default:
			break;
		}
	}

	private boolean needRefresh;
	private NeedRefreshReceiver refreshReceiver;
	@Override
	protected void onResume() {
		super.onResume();
		// A broadcast received while the activity was away causes one sync on return, and the flag
		// is cleared either way.
		if(needRefresh) {
			onPullDownToRefresh(refreshListView);
		}
		needRefresh = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
	
	private final class NeedRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("need_refresh")) {
				needRefresh = true;
			}
		}
	}
	
	/**
	 * Static with a weak reference so pending messages do not keep a finished activity alive;
	 * messages arriving after it is collected are dropped. Every message first ends the
	 * pull-to-refresh animation. arg1 145 shows the syncing dialog for arg2 257 or 258; 146 with
	 * 260 dismisses it, shows the synced toast and reloads; 147 reloads with a network or failure
	 * toast for 262, 264 and 265, but for 272 shows a toast and finishes the activity.
	 */
	static class SyncHandler extends Handler {
		private WeakReference<HistoryActivity> activityRef;
		public SyncHandler(HistoryActivity activity) {
			activityRef = new WeakReference<HistoryActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			HistoryActivity activity = activityRef.get();
			if(activity != null) {
				activity.refreshListView.onRefreshComplete();
				
				switch (msg.arg1) {
				case 145:
					switch (msg.arg2) {
					case 257:
						activity.showProgressMessage(activity.getString(R.string.record_syncing), true);
						break;
					case 258:
						activity.showProgressMessage(activity.getString(R.string.record_syncing), true);
						break;
					default:
						break;
					}
					break;
					
				case 146:
					switch (msg.arg2) {
					case 260:
						activity.dismissProgress();
						MyApplication.getInstance().showToast(activity.getString(R.string.record_synced));
						activity.loadSiftedRecords(activity.siftType);
						
						break;
					default:
						break;
					}
					break;
				case 147:
					switch (msg.arg2) {
					case 262:
						activity.dismissProgress();
						ToastUtil.getInstance().show(R.string.network_check);
						activity.loadSiftedRecords(activity.siftType);
						break;
					case 264:
					case 265:
						ToastUtil.getInstance().show(R.string.record_sync_failed);
						activity.loadSiftedRecords(activity.siftType);
						activity.dismissProgress();
						break;
					case 272:
						ToastUtil.getInstance().show(activity.getString(R.string.record_sync_failed_has_not_finished));
						activity.dismissProgress();
						activity.finish();
						break;
				
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showSiftDialog() {
		List<String> siftLists = toStringList(getResources().getStringArray(R.array.sift)); 
		
		Dialog dialog = new Dialog(this,Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.history_sift_dialog,null);
		
		ListView listView = (ListView)view.findViewById(R.id.sift_item);
		view.findViewById(R.id.sift_cancel).setOnClickListener(new HistoryDismissDialogListener(this,dialog));
		
		listView.setOnItemClickListener(new HistorySportTypeItemListener(this,dialog));
		listView.setAdapter(new SiftAdapter(getApplicationContext(), siftLists));
		
		dialog.setContentView(view);
		dialog.show();
	}
	
	private List<String> toStringList(String[] stringArray) {
		List<String> siftItems = new ArrayList<String>();
		int len = stringArray.length;
		for (int i = 0; i < len; i++) {
			siftItems.add(stringArray[i]);
		}
		return siftItems;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(syncHandler == null) {
			syncHandler = new SyncHandler(this);
		}
		SportSyncManager.getInstance().startSync(syncHandler,true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows come first, so a tap on the summary header gives a negative index and is
		// ignored.
		position = position - listView.getHeaderViewsCount();
		if(position >= 0) {
			RecordDetailModel model = records.get(position);
			if ((model != null)&&!model.isHistoryLabel()) {
				// Status -1 marks a record still in progress: it only produces a toast, although
				// the analytics event below is still sent.
				if ( model.getStatus() !=-1) {
					Intent intent = new Intent(this,RecordDetailTabActivity.class);
					intent.putExtra("record_model", model);
					startActivity(intent);
				}else {
					ToastUtil.getInstance().show("您还没结束运动哦");
				}
				MobclickAgent.onEvent(getApplicationContext(),"open_record_detail");
			}
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View listItem,
			int itemPosition, long id) {
		// Index 0 is excluded here (the click handler accepts it); after grouping that row is the
		// first month label.
		int position = itemPosition - listView.getHeaderViewsCount();
		if(position > 0){
			RecordDetailModel model = records.get(position);
			if(model==null || model.isHistoryLabel())return true;
			String[] items = {"编辑","删除"};
			DialogUtils.showCheckableListDialog(this, "", items, new HistoryItemActionListener(this, model));

			return true;
		}
		// Returning true on every path consumes the long press, so no item click follows it.
		return true;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void showDeleteDialog(RecordDetailModel model){
		// A record still in progress (status -1) cannot be deleted; otherwise a confirm dialog
		// passes the model to HistoryRecordClickListener on OK.
		if(model.getStatus() == -1){
			ToastUtil.getInstance().show("您还没结束运动哦");
		}else{
			Dialog dialog = new Dialog(this,Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
			dialog.setContentView(view);
			view.findViewById(R.id.ok).setOnClickListener(new HistoryRecordClickListener(this, dialog, model));
			view.findViewById(R.id.cancel).setOnClickListener(new HistoryCancelDialogListener(this,dialog));
			dialog.show();
		}
	}
	/**
	 * 在本地把记录标记为已删除并刷新列表
	 */
	void deleteRecord(RecordDetailModel model) {
	    	// After removing it from the in-memory list and saving status 2, the list and totals
	    	// are rebuilt from the database by loadSiftedRecords with the current filter.
	    	records.remove(model);
	    	model.setStatus(2);
			RecordDetailDao.updateRecord(getApplicationContext(), model);
			if(records.size() >= 0) {
				loadSiftedRecords(siftType);
			}
			ToastUtil.getInstance().show(R.string.record_delete_success);
	    }
	/**
	 * Shows a progress dialog, then posts the record's service id as a JSON delete request, with
	 * the stored auth code in the URL path; the result goes to HistoryDeleteCallback with the same
	 * model through ResponseHandler.
	 */
	void deleteRecordOnServer(RecordDetailModel model) {
		showProgressMessage("记录删除中", true);
		TextResponse resp = new TextResponse();
		ResponseHandler handler = new ResponseHandler(this, resp, new HistoryDeleteCallback(this, model),false);
		Bundle bundle = new Bundle();
		String json = buildDeleteJson(new DeleteParam(), model.getServiceid());
		String authCode = prefs.getString("authCode", "");
		GlobalHolder.get().post("https://api.example/clientInterface/v1_1/sport/"+authCode+"/deleteReport", bundle,handler, json);
	}
	
	/**
	 * Fills ids with the single service id before Gson serialises the whole param, so 42 yields an
	 * ids array of [42].
	 */
	private String buildDeleteJson(DeleteParam param, long serviceId) {
		param.ids = new long[]{serviceId};
		Gson gson = new Gson();
		String jsonStr = gson.toJson(param);
		
		return jsonStr;
	}

}

/*
 * Shows one user's sport history as a header of totals above a pull-to-refresh list of records
 * grouped by month. onCreate reads the nick name and user name from the intent: a blank nick name
 * opens a blocking dialog, otherwise the user's sport summary is requested. updateUserSportInfo
 * takes that summary, builds the header and adapter, and asks for the first page of records.
 * Pulling the list requests more pages using the stored direction and start id. refreshRecordList
 * regroups the shared records map through buildRecordMap and hands the result to the adapter.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.AddFriendParam;
import com.obrinor.gps.common.postparam.FriendRecordsParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.RankFriendModel;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.UserSportInfoModel;
import com.obrinor.gps.response.RankFriendResponse;
import com.obrinor.gps.response.UserSportInfoResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.adapter.RecordListAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 查看好友历史运动记录
 */
@SuppressLint("InflateParams")
public class FriendHistoryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private TextView distanceAllText;
	private TextView sportCountText;

	private TextView calorieText;
	private TextView sportTimeText;
	private TextView informationText;
	private RelativeLayout friendsTitle;

	/**
	 * Set from the "isfriend" intent extra; only when true is the nick name shown in the title.
	 */
	public boolean isFriend = false;
	private TextView timeLabel;
	private String userName;
	private RelativeLayout titleLeft;

	private String nickName;

	private RecordListAdapter adapter;
	private ListView listView;
	PullToRefreshListView refreshListView;
	/**
	 * Direction of the last page request: 1 reloads from the start, 0 continues. refreshRecordList
	 * reads it to decide whether to trim leading entries.
	 */
	int direction = 1;
	long startServiceId = 0;
	UserSportInfoModel userSportInfo;
	Dialog noUserDialog;
	/**
	 * Holds both month labels (keyed 1, 2, 3…) and records (keyed by service id); insertion order
	 * is the display order.
	 */
	LinkedHashMap<Long, RecordDetailModel> records;
	/**
	 * Number of month labels the last buildRecordMap call produced; refreshRecordList uses it when
	 * trimming.
	 */
	private long labelCount = 0;
	View privacyGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history2);
		// Defaults to false when the extra is absent.
		isFriend = getIntent().getBooleanExtra("isfriend", false);

		titleLeft = (RelativeLayout)findViewById(R.id.title_leftrl);
		informationText = (TextView)findViewById(R.id.tv_information);
		friendsTitle = (RelativeLayout)findViewById(R.id.friends_title);
		privacyGroup = findViewById(R.id.privacy_setting_group);

		nickName = getIntent().getStringExtra("nickName");
		if (isFriend)
		informationText.setText(nickName);

		refreshListView = (PullToRefreshListView)findViewById(R.id.history_list);
		refreshListView.setOnRefreshListener(this);

		listView = refreshListView.getRefreshableView();
		// loadHistory needs listView, because the summary it requests later adds a header to it.
		loadHistory();

		titleLeft.setOnClickListener(this);
		friendsTitle.setOnClickListener(this);
		initAll();
	}

	private void setupAdapter() {
		// Starting from an empty map lets the adapter be created before any record has arrived.
		if (records == null)
			records = new LinkedHashMap<Long, RecordDetailModel>();

		adapter = new RecordListAdapter(getApplicationContext(),
				this.toRecordList(this.records), false);

		listView.setAdapter(adapter);

		// Listeners are set on listView, not on the pull-to-refresh wrapper.
		setItemClickListener();
	}

	/**
	 * 加载第一次历史记录
	 */
	private void loadHistory() {
		// userName is read before the nick-name check, so it is set even when the dialog is shown
		// instead of a request.
		userName = this.getIntent().getStringExtra("uName");

		// A null or all-whitespace nick name ends loading: no request is made and the blocking
		// dialog is shown.
		if (nickName == null || nickName.trim().length() == 0) {
			showNoUserDialog();
			return;
		}
		if (AppHelper.isNetworkAvailable(this))
			requestUserSportInfo();
		else
			MyApplication.getInstance().showToast("请检查网络");
	}

	private void setItemClickListener() {
		listView.setOnItemClickListener(new FriendHistoryItemClickListener(this));
	}

	/**
	 * Works on whatever the records field holds at call time; an empty or null map only hides the
	 * progress indicator.
	 */
	final void refreshRecordList() {
		if (records == null || records.size() <= 0) {
			if (isFriend) {
			}
			dismissProgress();
			return;
		}

		// Regrouping from the flat value list rebuilds the month labels and also resets
		// labelCount.
		records = buildRecordMap(toRecordList(records));

		if (records.size() == 0) {
			if (isFriend) {
			}
		} else {
			Set<Map.Entry<Long, RecordDetailModel>> set = records.entrySet();
			// The entries are copied into an array first, so keys can be removed from the map
			// without iterating over it.
			Map.Entry<Long, RecordDetailModel>[] entires = new Map.Entry[set.size()];
			set.toArray(entires);

			// Only a continuation load (direction 0) with more than two entries and at least one
			// label trims the map. One or two labels remove the first entry; three or more remove
			// the first two entries in display order.
			if (direction == 0) {

				if (records != null && records.size() > 2) {

					if (labelCount > 0) {

						if (labelCount < 3) {

							Map.Entry<Long, RecordDetailModel> e = entires[0];
							records.remove(e.getKey());
						} else {
							for (int m = 0; m < 2; m++) {

								Map.Entry<Long, RecordDetailModel> e = entires[m];
								records.remove(e.getKey());
							}
						}
					}
				}
			}

			adapter.setRecords(toRecordList(records));
		}

		try {
			// Pauses 200 ms before the progress indicator is dismissed.
			Thread.sleep(200);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		dismissProgress();
	}

	/**
	 * 按月分组,每组加一个标签记录
	 */
	private LinkedHashMap<Long, RecordDetailModel> buildRecordMap(
			List<RecordDetailModel> list) {

		// A new map is built each call, so labels from an earlier grouping never carry over.
		LinkedHashMap<Long, RecordDetailModel> map = new LinkedHashMap<Long, RecordDetailModel>();
		labelCount = 0;

		try {
			long labelId = 0;
			String month = "";
			RecordDetailModel md = null;

			for (RecordDetailModel record : list) {

				// Start times are multiplied by 1000 before formatting, treating them as seconds.
				// A change in the formatted year-month starts a new label.
				String start = TimeFormatUtils.formatYearMonth(record
						.getStartTime() * 1000);

				if (!month.equals(start)) {

					md = new RecordDetailModel();
					md.setHistoryLabel(true);
					labelId++;
					labelCount++;
					map.put(labelId, md);
					month = start;
				}

				// The label takes the start time of the latest record in its month and running
				// totals of sport time and distance. For example, records of 3000 and 2000 in one
				// month give the label a distance of 5000.
				md.setStartTime(record.getStartTime());
				md.setSportTime(md.getSportTime() + record.getSportTime());
				md.setDistance(md.getDistance() + record.getDistance());

				map.put(record.getServiceid(), record);
			}

			// 每个月按运动类型累计距离,运动类型为下标
			int[] tmp = new int[13];
			int monthIndex = 0;
			int mapIndex = 0;
			List<RecordDetailModel> values = toRecordList(map);

			for (int index = 0; index < map.size(); index++) {

				RecordDetailModel model = values.get(index);
				if (model == null)
					continue;
				if (model.getSportType() == -1) {

					model.setSportType(0);
				}

				// When a label is reached, the per-type sums gathered since the previous label are
				// written to the records in that span. The sums are then cleared for the new
				// month.
				if (model.isHistoryLabel()) {

					model.setMonthDistance(model.getDistance());

					for (int i = monthIndex; i <= mapIndex; i++) {

						RecordDetailModel e = values.get(i);
						if (!e.isHistoryLabel()) {
							// Each record gets the month's total for its own type. For example,
							// two counted running records of 3000 and 2000 both get 5000.
							e.setMonthDistance(tmp[e.getSportType()]);
						}
					}

					for (int j = 0; j < tmp.length; j++)
						tmp[j] = 0;

					monthIndex = index;
					// 标签后的一条不参与统计
					index++;
				} else {

					int type = model.getSportType();
					tmp[type] += model.getDistance();

					mapIndex = index;
				}
			}

			// The loop writes sums only when the next label appears, so the last month's records
			// are filled here.
			if (map != null && map.size() > 0) {
				for (int i = monthIndex; i <= mapIndex; i++) {

					RecordDetailModel value = values.get(i);
					if (value != null) {
						if (!value.isHistoryLabel()) {
							value.setMonthDistance(tmp[value.getSportType()]);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	private void requestUserSportInfo() {
		UserSportInfoResponse response = new UserSportInfoResponse();
		ResponseHandler rh = new ResponseHandler(this, response,
				new FriendHistoryLoadCallback(this, response), false);
		Bundle hh = new Bundle();

		AddFriendParam param = new AddFriendParam();
		param.uName = this.userName;
		Gson gson = new Gson();
		String paras = gson.toJson(param);

		// The auth code from preferences goes into the URL path. The log line below shows "***" in
		// its place, so the code itself is not logged.
		String authCode = PrefsHelper.getString("authCode", "");
		LogUtils.log("FriendHistoryActivity", "loadUserInfo=> https://sportapp.example/clientInterface/v1_1/sport/"
				+ "***" + "/userSportInfo");
		showProgress();
		try {
			GlobalHolder.get().requestWithAuth(
					"https://sportapp.example/clientInterface/v1_1/sport/" + authCode
							+ "/userSportInfo", hh, rh, paras, true,
					authCode);
		} catch (Exception e) {
			e.printStackTrace();
			// Dismissing here keeps the indicator from staying up when the request cannot be sent.
			dismissProgress();
		}
	}

	void updateUserSportInfo(UserSportInfoModel user) {
		this.userSportInfo = user;

		// use inflater
		View header = View.inflate(getApplicationContext(),
				R.layout.history_record_header, null);
		distanceAllText = (TextView) header
				.findViewById(R.id.history_distance_all);
		sportCountText = (TextView) header
				.findViewById(R.id.history_sport_count);
		calorieText = (TextView) header
				.findViewById(R.id.history_consume_calorie);
		sportTimeText = (TextView) header.findViewById(R.id.history_sport_time);
		timeLabel = (TextView) header.findViewById(R.id.time_label);

		fillSportStats(user);
		// The header is added before setupAdapter sets the adapter, the order older ListView
		// versions require for header views.
		listView.addHeaderView(header);
		setupAdapter();
		if (UserShareHelper.isLoggedIn(getApplicationContext())) {
			// The "rank" extra defaults to true, so the first page of records (direction 1, start
			// 0) is requested unless the caller turns it off.
			boolean isRank = getIntent().getBooleanExtra("rank", true);
			if (isRank)
				this.loadFriendRecords(1, 0);
			else
				dismissProgress();
		} else
			dismissProgress();
	}

	private void fillSportStats(UserSportInfoModel user) {
		try {
			// The cast applies before the integer division, e.g. 12345.6 becomes 12345 and is
			// shown as 12.
			String distance = String.valueOf((int) user.getSportDistance()
					/ 1000);

			distanceAllText.setText(distance);
			calorieText.setText(String.valueOf(user.getSportCalories()));
			sportCountText.setText(String.valueOf(user.getSportSize()));

			int sportTime = user.getSportTime();

			// Values below 360000 are shown as hours:minutes:seconds; larger ones as whole hours
			// only, e.g. 400000 / 3600 shows 111.
			if (sportTime < 360000) {
				sportTimeText.setText(TimeFormatUtils.formatHms(sportTime));
				timeLabel.setText("时:分:秒");
			} else {
				sportTimeText.setText("" + sportTime / 3600);
				timeLabel.setText("小时");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// Only the back area is handled; clicks on the friends title reach the default branch and
		// do nothing.
		switch (v.getId()) {
		case R.id.title_leftrl:
			this.onBackPressed();
			break;

		default:
			break;
		}

	}

	private void loadFriendRecords(int direction, long startServiceId) {
		try {
			RankFriendResponse rfr = new RankFriendResponse();
			ResponseHandler rh = new ResponseHandler(this, rfr,
					new FriendHistorySportCallback(this,
							startServiceId, rfr), false);
			Bundle hrb = new Bundle();
			FriendRecordsParam param = new FriendRecordsParam();
			String paras = buildRecordsParam(param, direction, startServiceId);

			String authCode = PrefsHelper.getString("authCode", "");

			LogUtils.log("FriendHistoryActivity", "loadFriendRecords=> https://sportapp.example/clientInterface/v1_1/sport/"
					+ "***" + "/friendSports paras= " + paras);
			GlobalHolder.get().request(
					"https://sportapp.example/clientInterface/v1_1/sport/" + authCode
							+ "/friendSports", hrb, rh, paras);
		} catch (Exception e) {
			dismissProgress();
			// Ends the pull animation as well, since no reply will arrive to end it.
			refreshListView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	List<RecordDetailModel> toRecordList(
			LinkedHashMap<Long, RecordDetailModel> map) {
		// Returns a new list in the map's insertion order, so callers can index it without
		// touching the map.
		return new ArrayList<RecordDetailModel>(map.values());
	}

	private String buildRecordsParam(FriendRecordsParam param, int direction,
			long startServiceId) {
		param.uName = userName;
		param.start = startServiceId;
		param.direction = direction;
		// Each request asks for at most 25 records.
		param.size = 25;

		Gson gson = new Gson();
		return gson.toJson(param);
	}

	List<RecordDetailModel> convertRankFriends(
			List<RankFriendModel.RankFriend> rankFriends) {
		List<RecordDetailModel> list = new ArrayList<RecordDetailModel>();
		// A null list from the server becomes an empty list rather than an error.
		if (rankFriends == null) {
			return list;
		}
		for (RankFriendModel.RankFriend r : rankFriends) {
			list.add(new RecordDetailModel(r));
		}
		return list;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// When the pull came from the start, the list reloads from the start (direction 1, id 0); otherwise
		// direction 0 continues from the stored startServiceId.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			direction = 1;
			startServiceId = 0;
			loadFriendRecords(direction, startServiceId);
		} else {
			direction = 0;
			loadFriendRecords(direction, startServiceId);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void showNoUserDialog() {
		// The dialog is built once and reused; later calls only show it again if it is hidden.
		if (noUserDialog == null) {
			noUserDialog = new Dialog(this,
					Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog
							: android.R.style.Theme_Dialog);
			noUserDialog.requestWindowFeature(1);
			// Back cannot dismiss it; only the clear button's listener can.
			noUserDialog.setCancelable(false);

			View layout = getLayoutInflater().inflate(
					R.layout.dialog_no_user_warning, null);
			noUserDialog.setContentView(layout);

			TextView clear = (TextView) layout.findViewById(R.id.clear);
			clear.setOnClickListener(new FriendHistoryCloseListener(this));

			noUserDialog.show();
		} else if (!noUserDialog.isShowing()) {
			noUserDialog.show();
		}
	}

	boolean checkResponseResult(String response) {

		// Returns false only when the reply has a non-zero code and a result equal to the "该用户不存在"
		// message. Any other reply, including one that fails to parse, returns true.
		boolean noUser = true;
		JSONTokener jsonParser = new JSONTokener(response);

		try {
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject json = new JSONObject(jsonParser);

			// 得到代码
			int code = json.getInt("code");

			// getString throws if "result" is missing; the catch below then leaves the default
			// true.
			String result = json.getString("result");

			if (code != 0) {
				if (result.equals("该用户不存在"))
					noUser = false;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return noUser;
	}
}

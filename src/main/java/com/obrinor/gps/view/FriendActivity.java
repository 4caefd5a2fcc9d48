/*
 * Shows the signed-in user's friends' sports records in a pull-to-refresh list, with entry points
 * to adding friends, the ranking table and nearby people, plus signed-out and no-network states.
 * Loading is driven by the lifecycle: onStart calls loadFriends(0) while loadOnStart is set, and
 * onResume switches the visible layouts by login state. loadFriends checks login and network, then
 * requestFriendSports posts a Gson-serialized FriendParam with paging fields and hands the
 * response object to a FriendSportsCallback. The records on screen live in friends, keyed by
 * record id, and are copied into the adapter after every change.
 */
package com.obrinor.gps.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginState;
import com.obrinor.common.utils.LoginUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.FriendParam;
import com.obrinor.gps.common.postparam.IsFriendParam;
import com.obrinor.gps.core.ApiClient;
import com.obrinor.gps.core.AppConstants;
import com.obrinor.gps.model.FriendModel;
import com.obrinor.gps.model.FriendModel.FriendInfo;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.request.ApiRequest;
import com.obrinor.gps.response.FriendSportsResponse;
import com.obrinor.gps.response.IsFriendResponse;
import com.obrinor.gps.util.DensityUtil;
import com.obrinor.gps.view.adapter.FriendListAdapter;
import com.obrinor.gps.view.custome.LeftArrowDrawable;
import com.obrinor.gps.view.rank.RankTable;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class FriendActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private TextView titleView;

	private LeftArrowDrawable drawerArrow;

	PullToRefreshListView refreshList;
	private ListView listView;
	/**
	 * Keyed by record id and kept in insertion order, so the list order follows the order records
	 * were put in; it is emptied when the stored user name changes.
	 */
	LinkedHashMap<Long, FriendInfo> friends;
	FriendListAdapter adapter;

	/** 添加好友、好友榜、发现周围好友 */
	private RelativeLayout addFriendLayout, rankLayout, nearLayout;

	/** 无好友状态 */
	View noFriendsView;
	
	/** 未登录状态 */
	private View unloginLayout, loginView, registerView;
	
	/** 无网络提示、刷新 */
	private TextView noNetworkView, refreshView;
	
	/**
	 * Start id for paging in direction 0; removeFriend sets it to the last remaining record's id,
	 * or to 0 when none remain.
	 */
	long lastId;
	/**
	 * User name the current list belongs to, compared with the stored "uName" to detect an account
	 * switch.
	 */
	private String lastUserName;
	/**
	 * 每页加载的好友记录个数
	 */
	private int pageSize = 20;
	/**
	 * While false, loadFriends sends no request; onItemClick clears it, and onRefresh and the
	 * signed-out branch of onResume set it again.
	 */
	boolean reloadOnResult = true;
	/**
	 * Sent with every request: 1 for a reload from id 0, 0 for loading more after lastId.
	 */
	int direction = 1;

	/**
	 * Cleared by onActivityResult once it has handled a friend change; onStart reloads only while
	 * it is set, and onResume sets it again.
	 */
	private boolean loadOnStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.friend_record, R.layout.all_title);
		
		initPage();
	}

	@Override
	public void showMessage() {
        refreshView.setVisibility(View.VISIBLE);

		MyApplication.getInstance().showToast("网络超时，好友列表加载失败");

	}

	/**
	 * 构建搜索json
	 * 
	 * @param friendParam
	 * @param longid
	 *            first request use '0' , else use last item's ID
	 */
	private String buildFriendParamJson(FriendParam friendParam, long longid) {
		// Fills the paging fields before serializing; a first load writes start 0, direction 1 and
		// size 20.
		friendParam.start = longid;
		friendParam.direction = direction;
		friendParam.size = pageSize;

		Gson gson = new Gson();
		return gson.toJson(friendParam);
	}

	private String buildIsFriendJson(IsFriendParam isFriendParam, String uname) {
		// Only uname is set on the param before it is serialized with Gson.
		isFriendParam.uname = uname;
		Gson gson = new Gson();
		return gson.toJson(isFriendParam);
	}

	/**
	 * Map转化为List
	 */
	private List<FriendInfo> mapToList(
			LinkedHashMap<Long, FriendInfo> lhash) {
		// Builds a new ArrayList in map iteration order, so the adapter's list does not change
		// when the map is later cleared or refilled.
		return new ArrayList<FriendModel.FriendInfo>(lhash.values());
	}

	private void loadFriends(long initId) {
		// When signed out, no view is touched and no request is made.
		if (!LoginUtils.isLoggedIn(this))
			return;
		// Without network only the notice is shown; otherwise the notice is hidden even when the
		// request throws, because the exception is printed and swallowed.
		if (!DensityUtil.isNetworkAvailable(this)) {
			noNetworkView.setVisibility(View.VISIBLE);
		} else {
			if (reloadOnResult) {
				try {
                    requestFriendSports(initId);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			noNetworkView.setVisibility(View.GONE);
		}
	}

	private void checkIsFriend(String uname) {

		// The user name is passed to IsFriendCallback along with the activity, so the result can
		// be matched to that friend.
		IsFriendResponse isFriendResponse = new IsFriendResponse();
		ApiRequest apiRequest = new ApiRequest(this, isFriendResponse,
				new IsFriendCallback(this, uname));

		Bundle bundle = new Bundle();
		IsFriendParam isFriendParam = new IsFriendParam();
		String isFriendString = buildIsFriendJson(isFriendParam, uname);
		ApiClient.getInstance().post("https://api.example/commInterface/v1/user/isFriend", bundle, apiRequest,
				isFriendString);

	}

	/**
	 * request for friends' sports.
	 * 
	 * @param longid
	 *            first request use '0' , else use last item's ID
	 */
	private void requestFriendSports(long longid) {
		// 切换了账号时清空旧列表
		String name = PrefsUtils.getString("uName", "");
		// On an account switch the old user's records are cleared from the screen before the new
		// request goes out.
		if (!name.equals(lastUserName)) {
			friends.clear();
			adapter.setData(mapToList(friends));
			adapter.notifyDataSetChanged();
			lastUserName = name;
		}

		// The progress indicator is shown only for an empty list, so a refresh over existing rows
		// does not cover them.
		if (friends.size() < 1) {
			showProgress();
		}
		FriendSportsResponse friendSportsResponse = new FriendSportsResponse();
		ApiRequest apiRequest = new ApiRequest(this, friendSportsResponse,
				new FriendSportsCallback(this, friendSportsResponse), false);

		Bundle bundle = new Bundle();
		FriendParam friendParam = new FriendParam();
		
		String friendParamString = buildFriendParamJson(friendParam, longid);
		// The stored auth code becomes a path segment of the request URL, not part of the JSON
		// body.
		String token = PrefsUtils.getString("authCode", "");
		ApiClient.getInstance()
				.post("https://api.example/clientInterface/v1_1/sport/" + token + "/friendsSports", bundle, apiRequest,
						friendParamString);
	}

	/**
	 * remove the friend in friends list
	 * 
	 * @param deletedUName
	 */
	final void removeFriend(String deletedUName) {
		// Works on a linked copy, then rebuilds the map from the survivors.
		List<FriendInfo> iuyuy = mapToList(friends);
		LinkedList<FriendInfo> mFriends = new LinkedList<FriendInfo>(iuyuy);
		for (int i = 0; i < mFriends.size(); i++) {
			FriendInfo friendInfo = mFriends.get(i);
			// Every record with that user name is removed; i-- keeps the element that shifts into
			// index i from being skipped. For [A, A, B] and A: remove at 0 gives [A, B], i returns
			// to 0, remove again gives [B].
			if (friendInfo.getuName().equals(deletedUName)) {
				mFriends.remove(i);
				i--;
			}
		}
		// Paging resumes after the last remaining record.
		if (mFriends.size() > 0) {
			lastId = mFriends.get(mFriends.size() - 1).getId();
		} else {
			lastId = 0;
		}
		friends.clear();
		for (FriendInfo friendInfo : mFriends) {
			friends.put(friendInfo.getId(), friendInfo);
		}
		adapter.setData(mapToList(friends));
		adapter.notifyDataSetChanged();
	}

	private void initList() {
		// Needs listView, so initViews calls this only after the list views are found.
		friends = new LinkedHashMap<Long, FriendModel.FriendInfo>();
		adapter = new FriendListAdapter(this, mapToList(friends),
				getWindowManager().getDefaultDisplay());
		listView.setAdapter(adapter);
		adapter.setListener(new DrawerStateListener(this));
		// The analytics event is sent only when the network is available.
		if (DensityUtil.isNetworkAvailable(getApplicationContext())) {
			MobclickAgent.onEvent(getApplicationContext(), "look_friend");
		}
		// Seeds the account check in requestFriendSports, so the first load does not clear the
		// list.
		lastUserName = PrefsUtils.getString("uName", "");
	}

	@Override
	public void onSlide(float percent, int offset) {
		// A zero slide with zero offset leaves the arrow unchanged.
		if (percent > 0 || offset > 0) {
			if (drawerArrow != null) {
				drawerArrow.setProgress(percent);
				titleView.invalidate();
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		reloadOnResult = true;

		// The current mode decides between a full reload from id 0 (direction 1) and loading more
		// after lastId (direction 0).
		if (refreshView.getCurrentMode().c()) {
			direction = 1;
			loadFriends(0);
		} else {
			direction = 0;
			loadFriends(lastId);
		}

	}

	@Override
	public void bindListeners() {
		titleView.setOnClickListener(this);
		addFriendLayout.setOnClickListener(this);
		rankLayout.setOnClickListener(this);
		nearLayout.setOnClickListener(this);
		loginView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		refreshView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initViews() {

		AppConstants.currentPage = "friends";
		findViewById(R.id.friends_title).setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.title_leftrl);
		titleView.setText("好友");
		drawerArrow = new DrawerArrowDrawable(this, this);
		drawerArrow.setBounds(0, 0, (int) getResources().getDimension(
				R.dimen.ldrawer_padding_left), 0);
		titleView.setCompoundDrawables(drawerArrow, null, null, null);

		addFriendLayout = (RelativeLayout) findViewById(R.id.friends_addfriend);
		rankLayout = (RelativeLayout) findViewById(R.id.friends_rank);
		nearLayout = (RelativeLayout) findViewById(R.id.friends_near);

		refreshList = (PullToRefreshListView) contentView
				.findViewById(R.id.lv_friend);
		refreshList.setOnRefreshListener(this);
		listView = refreshList.getRefreshableView();
		noFriendsView = contentView.findViewById(R.id.no_friends);

		unloginLayout = contentView.findViewById(R.id.unlogin_layout);
		loginView = contentView.findViewById(R.id.friends_login);
		registerView = contentView.findViewById(R.id.friends_regiest);
		noNetworkView = (TextView) contentView.findViewById(R.id.no_networker);
		refreshView = (TextView) contentView.findViewById(R.id.network_failed_refresh);

		initList();
	}

	@Override
	public void onDrawerStateChanged(int oldState, int newState) {
		// State 0 marks the drawer closed with the arrow at progress 0 and flipped; state 8 marks
		// it open at progress 1; any other state is ignored.
		switch (newState) {
		case 0:
			setDrawerClosed(true);
			drawerArrow.setProgress(0);
			drawerArrow.setFlipped(true);
			break;

		case 8:
			setDrawerClosed(false);
			drawerArrow.setProgress(1);
			drawerArrow.setFlipped(false);
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for request code 1 is handled.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			if (data != null) {
				String deletedFriend = data.getStringExtra("deleted_friend");
				// A missing extra reads as 0, so a result carrying only a name removes that
				// friend.
				int friendState = data.getIntExtra("friend_state", 0);
				if (deletedFriend != null) {
					loadOnStart = false;
					// 2: 重新确认好友关系，0: 从列表中移除
					if (friendState == 2) {
						checkIsFriend(deletedFriend);
					} else if (friendState == 0) {
						removeFriend(deletedFriend);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			toggleDrawer();
			break;
		case R.id.network_failed_refresh:
			try {
				// The retry view hides itself and reloads from id 0, keeping whatever direction
				// the last refresh set.
				refreshView.setVisibility(View.GONE);
                requestFriendSports(0);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		
		case R.id.friends_addfriend:
			// Signed-out users go to the login screen with loginRequested false, the same as the
			// login button; only the register button sets it true.
			if (!LoginUtils.isLoggedIn(getApplicationContext())) {
				LoginState.loginRequested = false;
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
			} else {
				// Storing false hides the add-friend badge on the next onStart.
				getPrefs("new_feature_notice")
						.putValue("new_feature_add_friend", false);
				startActivity(new Intent(getApplicationContext(),
						AddFriendActivity.class));
			}
			break;
		case R.id.friends_rank:
			if (!LoginUtils.isLoggedIn(getApplicationContext())) {
				LoginState.loginRequested = false;
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
			} else {
				startActivity(new Intent(getApplicationContext(),
						RankTable.class));
			}
			break;
		// Ranking and nearby people use the same login gate as adding a friend.
		case R.id.friends_near:
			if (!LoginUtils.isLoggedIn(getApplicationContext())) {
				LoginState.loginRequested = false;
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
			} else {
				startActivity(new Intent(getApplicationContext(),
						NearPersionActivity.class));
			}
			break;
		case R.id.friends_login:
			// Login and register both require network and show a toast instead of opening the
			// screen.
			if (!DensityUtil.isNetworkAvailable(getApplicationContext())) {
				MyApplication.getInstance().showToast("请检查网络");
			} else {
				LoginState.loginRequested = false;
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
			}
			break;
		case R.id.friends_regiest:
			if (!DensityUtil.isNetworkAvailable(getApplicationContext())) {
				MyApplication.getInstance().showToast("请检查网络");
			} else {
				LoginState.loginRequested = true;
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stops the next loadFriends from requesting, so returning from the detail screen keeps
		// the current list until a refresh or sign-out sets the flag again.
		reloadOnResult = false;

		// 下拉刷新头部占据第一个位置
		FriendInfo friendInfo = (FriendInfo) adapter.getItem(position - 1);
		RecordDetailModel recordDetailModel = new RecordDetailModel(
				friendInfo.getuName());
		// The detail screen gets the friend's user name, record id and source, with status 1 and a
		// flag saying it was opened from friends.
		recordDetailModel.setStatus(1);
		recordDetailModel.setServiceid(friendInfo.getId());
		recordDetailModel.setSource(friendInfo.getSource());

		Intent intent = new Intent(this, RecordDetailTabActivity.class);
		intent.putExtra(AppConstants.recordDetailKey, recordDetailModel);
		intent.putExtra(AppConstants.fromFriendsKey, true);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadOnStart = true;

		// Signed in shows the list; signed out also sets reloadOnResult, so the first load after
		// logging in is not skipped.
		if (LoginUtils.isLoggedIn(this)) {
			refreshList.setVisibility(View.VISIBLE);
			noFriendsView.setVisibility(View.GONE);
			unloginLayout.setVisibility(View.GONE);
		} else {
			reloadOnResult = true;
			refreshList.setVisibility(View.GONE);
			noFriendsView.setVisibility(View.GONE);
			noNetworkView.setVisibility(View.GONE);
			unloginLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		// The badge stays visible until the flag is stored as false, because it defaults to true.
		if (!getPrefs("new_feature_notice")
				.getBoolean("new_feature_add_friend", true)) {
			findViewById(R.id.new_feature_add_friend).setVisibility(
					View.GONE);
		} else {
			findViewById(R.id.new_feature_add_friend).setVisibility(
					View.VISIBLE);
		}
		// Always reloads from id 0 while the flag is set, regardless of lastId.
		if (loadOnStart) {
			loadFriends(0);
		}
		super.onStart();
	}

}

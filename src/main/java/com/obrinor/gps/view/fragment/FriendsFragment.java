/*
 * Shows one user's friends, grouped under initial letters and indexed by a side bar. On each
 * onResume while online, loadFriends posts the user name with start 1 and size 5000 and passes the
 * reply to FriendsLoadCallback. That callback calls groupFriendsByAlphabet and feeds the adapter.
 * Grouping gives each friend the upper-cased first pinyin letter or #, sorts with
 * FriendAlphabetComparator and inserts label rows, so the list mixes headers and friends. The side
 * bar and scroll listeners keep the list and the bar in step, and the source argument only chooses
 * the title.
 */
package com.obrinor.gps.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.common.postparam.UserFriendsParam;
import com.obrinor.gps.model.UserFriend;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.UserFriendsResponse;
import com.obrinor.gps.view.FriendHomePageActivity;
import com.obrinor.gps.view.adapter.FriendListAdapter;
import com.obrinor.gps.view.sortlistview.PinyinHelper;
import com.obrinor.gps.view.sortlistview.SideBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class FriendsFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	SideBar sideBar;
	ListView friendsListView;

	TextView emptyTextView;
	View friendsListLayout;
	FriendListAdapter friendsAdapter;

	/**
	 * Full reply list after grouping, label rows included, and null until the first reply.
	 * onItemClick indexes it, so it must keep the adapter's row order.
	 */
	List<UserFriend> friends;

	private String uname;
	/**
	 * Copy of friends handed to the adapter. It is cleared and refilled on each reply, so the same
	 * list object is passed to setFriends every time.
	 */
	List<UserFriend> displayedFriends = new ArrayList<UserFriend>();

	// 用来生成中文拼音字母
	private PinyinHelper pinyinHelper;

	// 显示当前正在浏览的拼音字母组
	private TextView currentAlphabetView;

	private TextView sourceTextView;
	private String title;
	/**
	 * friend_myself_source or friend_friend_source picks the title; any other value leaves it
	 * empty.
	 */
	private String source;

	public FriendsFragment() {
	}

	public FriendsFragment(String uname, String source) {
		this.uname = uname;
		this.source = source;
		Bundle args = new Bundle();
		args.putString("uname", uname);
		args.putString("source", source);
		setArguments(args);
	}
	
	public void setTranslucentStatus(boolean on) {
		Window win = mContext.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The arguments hold the user and source again when the system makes the fragment anew.
		if (getArguments() != null) {
			uname = getArguments().getString("uname");
			source = getArguments().getString("source");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
	}
	
	/**
	 * Reloads on every resume, so coming back from a friend's page refreshes the list. The
	 * visibility is set after loadFriends returns, and the callback may change it again.
	 */
	@Override
	public void onResume() {

		super.onResume();
		if (com.obrinor.gps.support.AppHelper.isNetworkAvailable(mContext)) {
			loadFriends();

			emptyTextView.setVisibility(View.GONE);
			friendsListLayout.setVisibility(View.VISIBLE);
		} else {
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(mContext.getResources().getString(
					R.string.check_net_work_warning));
			friendsListLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// source must be set through the constructor or the arguments, or equals throws. initView
		// reads title, so this must run before initView.
		title = "";
		if (source.equals("friend_myself_source")) { //自己好友
			title = getResources().getString(R.string.my_friends_title);
		} else if (source.equals("friend_friend_source")) { //他人的好友
			title = getResources().getString(R.string.ta_friends_title);
		}
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_user_friends, container,
				false);
		friendsListView = (ListView) mRootView.findViewById(R.id.friends_list);
		sideBar = (SideBar) mRootView.findViewById(R.id.side_bar);
		currentAlphabetView = (TextView) mRootView
				.findViewById(R.id.current_alphabet);
		// The side bar shows the touched letter in this overlay text view.
		sideBar.setTextView(currentAlphabetView);

		friendsListLayout = mRootView.findViewById(R.id.friends_list_layout);
		emptyTextView = (TextView) mRootView.findViewById(R.id.un_normal_tv);
		
		sourceTextView = (TextView) mRootView.findViewById(R.id.tv_friend_source);
		sourceTextView.setText(title);

		pinyinHelper = PinyinHelper.getInstance();

		friendsAdapter = new FriendListAdapter(this.mContext);
		friendsListView.setAdapter(friendsAdapter);
		friendsListView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {

		// Touching a side-bar letter jumps the list, and scrolling the list moves the bar's
		// highlight back.
		sideBar.setOnTouchingLetterChangedListener(new FriendsSideBarListener(
				this));

		mRootView.findViewById(R.id.title_leftrl).setOnClickListener(this);

		friendsListView.setOnScrollListener(new FriendsScrollListener(this));

		emptyTextView.setOnClickListener(this);
	}

	private void loadFriends() {
		try {
			UserFriendsResponse response = new UserFriendsResponse();
			ResponseHandler handler = new ResponseHandler(this, response,
					new FriendsLoadCallback(this, response));
			Bundle params = new Bundle();

			UserFriendsParam param = new UserFriendsParam();
			// Asks for everything in one page, from 1 with size 5000; no further pages are
			// requested.
			String jsonParam = toRequestJson(param, 1, 5000, uname);

			String authCode = Spref().getString(
					"authCode", "");
			GlobalHolder.get().request(
					"https://service.example/commInterface/v1/user/friendList", params,
					handler, jsonParam, true, authCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String toRequestJson(UserFriendsParam param, int start, int size,
			String uname) {
		param.start = start;
		param.size = size;
		param.uname = uname;
		return new Gson().toJson(param);
	}

	// 对friends进行字母分组
	void groupFriendsByAlphabet(List<UserFriend> friends) {

		for (UserFriend friend : friends) {
			// An empty pinyin gives an empty string, which fails the [A-Z] match and so becomes #.
			String pinyin = pinyinHelper.toPinyin(friend.getNickname());
			String nickname = pinyin.isEmpty() ? "" : pinyin.substring(0, 1)
					.toUpperCase();
			// Only a single letter A–Z passes; digits, symbols and other characters go under #.
			if (nickname.matches("[A-Z]")) {
				friend.setAlphabet(nickname);
			} else {
				// 非字母开头的放在最后
				friend.setAlphabet("#");
			}
		}
		// 排序
		Collections.sort(friends, new FriendAlphabetComparator(this));

		// 产生按字母分组的分界行
		String firstChar = "";
		// Label rows are inserted while walking the list. For B, B, C: label B goes in at 0, the
		// next two steps land on the two Bs, which match, and label C goes in at 3. The result is
		// [label B, B, B, label C, C]. The size grows as the loop runs, so the bound is re-read on
		// each pass.
		for (int i = 0; i < friends.size(); i++) {
			UserFriend friend = friends.get(i);
			if (!friend.getAlphabet().equalsIgnoreCase(firstChar)) {
				firstChar = friend.getAlphabet();
				UserFriend label = new UserFriend();
				label.setIsLabel(true);
				label.setAlphabet(firstChar);
				friends.add(i, label);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			mContext.finish();
			break;
		case R.id.un_normal_tv:
			// Reloads only while the timeout text set by showMessage is showing.
			if (emptyTextView.getText().toString()
					.equalsIgnoreCase(
							mContext.getResources().getString(
									R.string.network_timeout_retry))) {
				if (com.obrinor.gps.support.AppHelper
						.isNetworkAvailable(mContext.getApplicationContext())) {
					loadFriends();
					emptyTextView.setVisibility(View.GONE);
					friendsListLayout.setVisibility(View.VISIBLE);
				} else {
					emptyTextView.setVisibility(View.VISIBLE);
					emptyTextView.setText(mContext.getResources().getString(
							R.string.check_net_work_warning));
					friendsListLayout.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void showMessage() {
		// After the base handling, hides the list and shows the timeout text, which enables the
		// retry tap in onClick.
		super.showMessage();

		friendsListLayout.setVisibility(View.GONE);
		emptyTextView.setVisibility(View.VISIBLE);
		emptyTextView.setText(mContext.getResources().getString(
				R.string.network_timeout_retry));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes friends, which also holds label rows; a tap on a label does nothing.
		UserFriend friend = friends.get(position);
		if (!friend.getIsLabel()) {
			Intent intent = new Intent(mContext, FriendHomePageActivity.class);
			intent.putExtra("rank", true);
			intent.putExtra("uName", friend.getUname());
			mContext.startActivity(intent);
		}
	}
}

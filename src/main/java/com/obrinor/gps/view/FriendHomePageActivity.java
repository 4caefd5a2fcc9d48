/*
 * Shows another user's home page: it reads the target user name from the launching intent, fetches
 * that user's sport summary and friend list, and once the summary arrives fills in the header,
 * loads the user's records and checks whether the viewer is already a friend. The relationship is
 * kept in friendState (0 not a friend, 1 friend, 2 awaiting verification). That value drives the
 * add and more buttons, the add-button click, the choice of add or remove endpoint, and the result
 * returned on exit. Every request goes through GlobalHolder with a ResponseHandler wrapping a
 * response object and a callback, and all of them share the user name held in uName.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.AddFriendParam;
import com.obrinor.gps.common.postparam.FriendRecordsParam;
import com.obrinor.gps.common.postparam.IsFriendParam;
import com.obrinor.gps.common.postparam.UserFriendsParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.UserSportInfoModel;
import com.obrinor.gps.response.RankFriendResponse;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.response.UserFriendsResponse;
import com.obrinor.gps.response.UserSportInfoResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.event.EventHistoryActivity;
import com.obrinor.gps.view.widget.CircleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("InflateParams")
public class FriendHomePageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView leftTitleButton;
	ImageView moreButton;
	private ImageView addFriendButton;
	TextView friendSubTitle;

	View privacySettingGroup;
	private View userInfoView;
	/**
	 * 用于运动记录
	 */
	View recordGroup;
	View bestRecordGroup;
	View friendsGroup;
	View friendEventGroup;

	private TextView recordSubTitle;

	private CircleImageView avatarView;
	private TextView nicknameView;
	private ImageView sexView;
	private TextView locationView;

	ArrayList<String> tagList;

	String uName;
	String nickName;
	String zone;
	String headPic;
	/**
	 * Head picture URL with its size markers stripped; derived in updateUserSportInfo.
	 */
	String trimmedPicUrl;
	/**
	 * Glide view target built in onCreate around avatarView; updateUserSportInfo loads the
	 * resolved head picture through it.
	 */
	private com.bumptech.glide.request.target.ViewTarget<CircleImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> avatarTarget;
	int sex;

	/**
	 * Created lazily by showNoUserDialog and reused on later calls.
	 */
	Dialog noUserDialog;

	private final int defaultLimit = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_home_page);
		leftTitleButton = (ImageView) findViewById(R.id.title_leftrl);
		moreButton = (ImageView) findViewById(R.id.v_more);

		addFriendButton = (ImageView) findViewById(R.id.history_addfriend);
		addFriendButton.setOnClickListener(this);

		privacySettingGroup = findViewById(R.id.privacy_setting_group);
		userInfoView = findViewById(R.id.history_user_info);

		recordGroup = findViewById(R.id.home_page_record_group);
		bestRecordGroup = findViewById(R.id.home_page_best_record_group);
		friendsGroup = findViewById(R.id.home_page_friends_group);
		friendEventGroup = findViewById(R.id.home_page_firend_event_group);

		// text
		recordSubTitle = (TextView) findViewById(R.id.home_page_record_sub_title);
		// Shows a zero count until the sport summary reaches showRecordSummary.
		recordSubTitle.setText(buildZeroRecordText());
		friendSubTitle = (TextView) findViewById(R.id.home_page_friend_sub_title);

		// user info
		avatarView = (CircleImageView) findViewById(R.id.user_avatar);
		avatarTarget = new FriendAvatarTarget(this, avatarView);
		nicknameView = (TextView) findViewById(R.id.user_nickname);
		sexView = (ImageView) findViewById(R.id.user_sex);
		locationView = (TextView) findViewById(R.id.user_location);

		tagList = new ArrayList<String>();

		// Must run after every view above is looked up, since the requests it starts fill these
		// views; with no user name it only shows the blocking dialog.
		loadUserFromIntent();

		leftTitleButton.setOnClickListener(this);
		// The more button has its own listener class and does not go through this activity's
		// onClick.
		moreButton.setOnClickListener(new FriendHomeRefreshListener(this));

		recordGroup.setOnClickListener(this);
		bestRecordGroup.setOnClickListener(this);
		friendsGroup.setOnClickListener(this);
		friendEventGroup.setOnClickListener(this);
	}

	/** 更多按钮弹出框 */
	PopupWindow deletePopup;

	void showDeletePopup(View targetView) {
		View popupView = getLayoutInflater().inflate(R.layout.pop_delete_friend, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the popup
		// focusable.
		deletePopup = new PopupWindow(popupView, -1, -2, true);
		deletePopup.setTouchable(true);
		deletePopup.setOutsideTouchable(true);
		// A transparent background is set so that outside-touch dismissal works on platform
		// versions that need a background drawable for it.
		deletePopup.setBackgroundDrawable(new ColorDrawable(0));

		deletePopup.showAsDropDown(targetView);

		popupView.findViewById(R.id.v_delete).setOnClickListener(new FriendHomeMoreClickListener(this));
		popupView.findViewById(R.id.v_pm).setOnClickListener(new FriendChatClickListener(this));
	}

	private void loadUserFromIntent() {
		Intent intent = getIntent();
		uName = intent.getStringExtra("uName");
		// A missing extra and an empty one both count as no user, and nothing is requested in that
		// case.
		if (TextUtils.isEmpty(uName)) {
			showNoUserDialog();
		} else {
			requestUserInfo();
		}
	}

	private void requestUserInfo() {
		// Without a connection only a toast is shown and nothing is retried; otherwise the summary
		// and friend-list requests go out together, with no ordering between their replies.
		if (AppHelper.isNetworkAvailable(this)) {

			loadUserSportInfo();
			loadFriendList();

		} else {
			ToastUtil.getInstance().show("请检查网络");
		}
	}

	private void loadUserSportInfo() {

		UserSportInfoResponse response = new UserSportInfoResponse();
		ResponseHandler handler = new ResponseHandler(this, response,
				new FriendHomeLoadCallback(this,response),false);

		Bundle paras = new Bundle();
		AddFriendParam param = new AddFriendParam();
		param.uName = uName;

		String requestJson = new Gson().toJson(param);

		// Falls back to an empty string when no auth code is stored; the request is still sent.
		String authCode = userPrefs.getString("authCode", "");

		// The auth code is part of the path, so the log line below prints a placeholder in its
		// place.
		String url = "https://api.example/clientInterface/v1_1/sport/" + authCode + "/userSportInfo";

		LogUtils.log("FriendHomePageActivity",
				"loadUserInfo=> https://api.example/clientInterface/v1_1/sport/{authCode}/userSportInfo");
		showProgress();
		try {
			GlobalHolder.get().requestWithAuth(url, paras, handler, requestJson, true, authCode);
		}catch (Exception e) {
			e.printStackTrace();
			// The progress shown above is dismissed here only if the request cannot be started;
			// otherwise it stays up for the response handling.
			dismissProgress();
		}


	}

	/**
	 * Always updates the record count first. The header, avatar, records and friendship check run
	 * only when the viewer is logged in and the intent did not pass rank=false (the default is
	 * true). On either early exit the progress is dismissed here; on the full path it is left
	 * showing while loadFriendRecords and checkFriend are in flight.
	 */
	void updateUserSportInfo(UserSportInfoModel userInfo) {

		showRecordSummary(userInfo);

		if (!UserShareHelper.isLoggedIn(getApplicationContext())) {
			dismissProgress();
			return;
		}
		boolean showUserRank = getIntent().getBooleanExtra("rank", true);
		headPic = userInfo.getHeadPic();
		nickName = userInfo.getNickName();
		zone = userInfo.getZone();
		sex = userInfo.getSex();
		if (showUserRank) {
			// Background id 0 falls back to 2, ids 1 to 9 pick drawables a1 to a9, and any other
			// id leaves the current background; e.g. id 0 shows a2 and id 10 changes nothing.
			switch (userInfo!= null?userInfo.getBackgroundid()==0?2:userInfo.getBackgroundid():2) {
			case 1:
				userInfoView.setBackgroundResource(R.drawable.a1);
				break;
			case 2:
				userInfoView.setBackgroundResource(R.drawable.a2);
				break;
			case 3:
				userInfoView.setBackgroundResource(R.drawable.a3);
				break;
			case 4:
				userInfoView.setBackgroundResource(R.drawable.a4);
				break;
			case 5:
				userInfoView.setBackgroundResource(R.drawable.a5);
				break;
			case 6:
				userInfoView.setBackgroundResource(R.drawable.a6);
				break;
			case 7:
				userInfoView.setBackgroundResource(R.drawable.a7);
				break;
			case 8:
				userInfoView.setBackgroundResource(R.drawable.a8);
				break;
			case 9:
				userInfoView.setBackgroundResource(R.drawable.a9);
				break;
			}
			headPic = ImageUrls.resolveImageUrl(headPic);
			trimmedPicUrl = headPic;
			// Strips both size markers from the resolved URL; e.g. "a/m_x_M.jpg" loses "m_" to
			// give "a/x_M.jpg", then "_M" to give "a/x.jpg".
			if (headPic.contains("m_")) {
				trimmedPicUrl = headPic.replace("m_", "").trim();
			}
			if (headPic.contains("_M.")) {
				trimmedPicUrl = trimmedPicUrl.replace("_M", "").trim();
			}

			ImageLoader.getInstance().loadImage(this, headPic, avatarTarget);
			avatarView.setOnClickListener(new FriendPicPreviewListener(this));

			nicknameView.setText(nickName);
			locationView.setText(zone);

			// 1 selects the male icon and 2 the female one; any other value hides the icon.
			if (sex == 1) {
				sexView.setImageResource(R.drawable.mane);
				sexView.setVisibility(View.VISIBLE);
			} else if (sex == 2) {
				sexView.setImageResource(R.drawable.femalee);
				sexView.setVisibility(View.VISIBLE);
			} else {
				sexView.setVisibility(View.GONE);
			}

			// Direction 1 from start time 0 asks for the first page of 25 records; see
			// buildRecordsParam.
			loadFriendRecords(1, 0);

			checkFriend();

		} else {
			dismissProgress();
		}
	}

	/**
	 * Formats the label resource with the sport count and styles all but its last character. An
	 * exception from formatting or a null model is caught and logged, and the previous text stays.
	 */
	private void showRecordSummary(UserSportInfoModel userinfo) {
		try {
			String recordText = String.format(getResources().getString(R.string.home_page_record_sub_label), String.valueOf(userinfo.getSportSize()));
			SpannableStringBuilder ssb = new SpannableStringBuilder(recordText);
			StyleSpan fontStyle = new StyleSpan(Typeface.BOLD);
			AbsoluteSizeSpan fontSize = new AbsoluteSizeSpan(AppHelper.spToPx(this, 20));
			ForegroundColorSpan fontColor = new ForegroundColorSpan(getResources().getColor(R.color.black));
			// The span ends at length - 1, so the last character of the formatted label keeps the
			// view's default style.
			ssb.setSpan(fontStyle, 0, recordText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(fontSize, 0, recordText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(fontColor, 0, recordText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			recordSubTitle.setText(ssb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SpannableStringBuilder buildZeroRecordText() {
		String recordText = "0次";
		SpannableStringBuilder ssb = new SpannableStringBuilder(recordText);
		try {

			StyleSpan fontStyle = new StyleSpan(Typeface.BOLD);
			AbsoluteSizeSpan fontSize = new AbsoluteSizeSpan(AppHelper.spToPx(this, 20));
			ForegroundColorSpan fontColor = new ForegroundColorSpan(getResources().getColor(R.color.black));
			// For "0次" (length 2) the spans cover index 0 up to 1, so only "0" is bold, 20sp and
			// black, while the trailing character stays plain.
			ssb.setSpan(fontStyle, 0, recordText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(fontSize, 0, recordText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(fontColor, 0, recordText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ssb;
	}

	/**
	 * Handles back, add-friend and the four section groups; the more button and the popup entries
	 * use their own listeners.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		// Built on every click but used only by the best-record and friends groups, which open
		// UserInfoActivity on different fragments.
		Intent rank = new Intent(this, UserInfoActivity.class);
		switch (v.getId()) {
		case R.id.title_leftrl:
			onBackPressed();
			break;
		case R.id.history_addfriend:
			// State 2 only shows an information dialog about waiting for verification, state 1
			// asks for confirmation before removal, and state 0 sends the add request at once.
			if(friendState == 2) {
				Dialog dialog = new Dialog(FriendHomePageActivity.this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog_NoActionBar :
					android.R.style.Theme_Dialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View contentView = getLayoutInflater().inflate(R.layout.most_update_version, null);

				TextView title = (TextView)contentView.findViewById(R.id.sift_title);
				title.setText("提示");
				TextView version = (TextView)contentView.findViewById(R.id.more_app_version);
				version.setText("正在等待对方验证，请耐心等候");
				contentView.findViewById(R.id.cancel).setOnClickListener(
						new CloseDialogListener(this,dialog));
				dialog.setContentView(contentView);
				dialog.show();
			}else if (friendState == 1) {
				Dialog dialog = new Dialog(FriendHomePageActivity.this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog :
					android.R.style.Theme_Dialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View contentView = getLayoutInflater().inflate(R.layout.dialog_delete, null);

				((TextView)contentView.findViewById(R.id.delete_message)).setText("确定要删除好友？");
				dialog.setContentView(contentView);

				contentView.findViewById(R.id.ok).setOnClickListener(
						new ConfirmRemoveListener(this,dialog));
				contentView.findViewById(R.id.cancel).setOnClickListener(
						new DialogDismissListener(this,dialog));

				dialog.show();
			} else if (friendState == 0) {
				addFriend();
			}

			break;

		case R.id.home_page_record_group:
			// Passes the profile fields gathered in updateUserSportInfo; before that response they
			// are null and sex is 0.
			Intent countnum = new Intent(this, FriendHistoryActivity.class);
			countnum.putExtra("rank", true);
			countnum.putExtra("isfriend", true);
			countnum.putExtra("addfriend", true);
			countnum.putExtra("uName", uName);
			countnum.putExtra("nickName", nickName);
			countnum.putExtra("sex", sex);
			countnum.putExtra("zone", zone);
			countnum.putExtra("pic", headPic);
			startActivity(countnum);

			break;

		case R.id.home_page_best_record_group:
			rank.putExtra("fragment_current", "fragment_user_best_record");
			rank.putExtra("uName", uName);
			startActivity(rank);
			break;

		case R.id.home_page_friends_group:
			rank.putExtra("fragment_current", "fragment_user_friends");
			rank.putExtra("uName", uName);
			rank.putExtra("friend_source", "friend_friend_source");
			startActivity(rank);
			break;
		case R.id.home_page_firend_event_group:
			// This screen takes the user name under the lowercase key "uname", unlike the other
			// targets.
			Intent eventHisIntent = new Intent(FriendHomePageActivity.this, EventHistoryActivity.class);
			eventHisIntent.putExtra("friend", true);
			eventHisIntent.putExtra("uname", uName);
			eventHisIntent.putExtra("avatar", headPic);
			eventHisIntent.putExtra("nickname", nickName);
			startActivity(eventHisIntent);
			break;
		default:

		}
	}

	/**
	 * Sends an add or a remove request for uName, chosen by friendState at call time, and hands
	 * the text reply to FriendHomeStateCallback. It fills the lowercase uname field of
	 * AddFriendParam, while loadUserSportInfo fills uName.
	 */
	final void addFriend() {
		TextResponse response = new TextResponse();
		ResponseHandler handler = new ResponseHandler(this, response,
			new FriendHomeStateCallback(this, response));

		Bundle paras = new Bundle();
		AddFriendParam param = new AddFriendParam();
		param.uname = uName;
		String requestJson = new Gson().toJson(param);
		String authCode = userPrefs.getString("authCode", "");
		String url = null;

		// State 0 selects the add endpoint; any other state, including 2, selects the remove
		// endpoint.
		if(friendState == 0)
			url = "https://api.example/commInterface/v1/user/addFriend";
		else url = "https://api.example/commInterface/v1/user/removeFriend";
		GlobalHolder.get().requestWithAuth(url, paras, handler, requestJson, true, authCode);
	}

	/**
	 * Requests one page of the user's sports. If building or sending the request throws, the
	 * progress left showing by the summary path is dismissed.
	 */
	private void loadFriendRecords(int direction, long startTime) {
		try{
			RankFriendResponse response = new RankFriendResponse();
			ResponseHandler handler = new ResponseHandler(this, response,
					new FriendHomeRankCallback(this,response),false);

			Bundle paras = new Bundle();
			FriendRecordsParam param = new FriendRecordsParam();
			String requestJson = buildRecordsParam(param, direction, startTime);
			String authCode = userPrefs.getString("authCode", "");
			String url = "https://api.example/clientInterface/v1_1/sport/" + authCode + "/friendSports";

			LogUtils.log("FriendHomePageActivity",
					"loadFriendRecords=> https://api.example/clientInterface/v1_1/sport/{authCode}/friendSports paras= " + requestJson);
			// Unlike the summary request this uses request() without the auth arguments, so the
			// auth code travels only in the URL path.
			GlobalHolder.get().request(url, paras, handler, requestJson);

		}catch(Exception e){
			dismissProgress();
			e.printStackTrace();
		}

	}

	/**
	 * Page size is fixed at 25; the start time and direction come from the caller.
	 */
	private String buildRecordsParam(FriendRecordsParam param, int direction, long startTime) {
		param.uName = uName;
		param.start = startTime;
		param.direction = direction;
		param.size = 25;
		return new Gson().toJson(param);
	}
	/**
	 * 用于判断是够好友
	  */
	final void checkFriend() {

		// FriendHomeStateParser handles the reply; the request body carries only the target user
		// name.
		TextResponse response = new TextResponse();
		ResponseHandler handler = new ResponseHandler(this, response,
				new FriendHomeStateParser(this),false);

		Bundle paras = new Bundle();
		IsFriendParam param = new IsFriendParam();

		String requestJson = buildIsFriendParam(param);
		GlobalHolder.get().request("https://api.example/commInterface/v1/user/isFriend",
		paras, handler, requestJson);

	}

	/**
	 * On the viewer's own profile both buttons are hidden, whatever the state. Otherwise state 0
	 * shows only add, state 1 only more, and state 2 shows add with the verify image; any other
	 * value leaves visibility unchanged.
	 */
	protected void updateFriendControls() {
		String uname = userPrefs.getString("uName", "");
		if (uname != null && uname.equals(uName)) {
			addFriendButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
			return;
		}

		switch (friendState) {
		// 不是好友
		case 0:
			moreButton.setVisibility(View.GONE);
			addFriendButton.setVisibility(View.VISIBLE);
			break;

		case 1:
		// 是好友
			moreButton.setVisibility(View.VISIBLE);
			addFriendButton.setVisibility(View.GONE);
			break;

		case 2:
		// 等待对方验证
			moreButton.setVisibility(View.GONE);
			addFriendButton.setImageResource(R.drawable.state_verify);
			addFriendButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Starts at 0, so until an answer arrives the page treats the user as not a friend.
	 */
	int friendState = 0;

	private String buildIsFriendParam(IsFriendParam isFriendParam) {
		isFriendParam.uname = uName;
		return new Gson().toJson(isFriendParam);
	}

	@Override
	public void onBackPressed() {
		// While still a friend, the default back handling runs and no result is set. In any other
		// state the caller gets RESULT_OK with the user name under "deleted_friend" and the
		// current state under "friend_state".
		if (friendState != 1) {
			Intent refresh = new Intent();
			refresh.putExtra("deleted_friend", uName);
			refresh.putExtra("friend_state", friendState);
			setResult(Activity.RESULT_OK, refresh);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The dialog is not cancelable, so back presses and outside taps leave it open and only the
	 * clear button's listener acts on it. Repeated calls reuse the first instance and show it only
	 * if it is hidden.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void showNoUserDialog() {
		if (noUserDialog == null) {
			noUserDialog = new Dialog(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog :
																									 android.R.style.Theme_Dialog);
			noUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			noUserDialog.setCancelable(false);
			View contentView = getLayoutInflater().inflate(R.layout.dialog_no_user_warning, null);
			noUserDialog.setContentView(contentView);
			((TextView) contentView.findViewById(R.id.clear)).setOnClickListener(new FriendHomeCloseListener(this));
			noUserDialog.show();
		} else {
			if (!noUserDialog.isShowing()) {
				noUserDialog.show();
			}
		}

	}

	/**
	 * Returns false only when the JSON has a non-zero code and its result equals the no-such-user
	 * message. A zero code, any other message, a missing key or unparsable text all give true; the
	 * last two do so because the JSONException is caught.
	 */
	boolean checkResponseResult(String result) {
		JSONTokener jsonParser = new JSONTokener(result);
		try {
			JSONObject baseObject = new JSONObject(jsonParser);
			int code = baseObject.getInt("code");
			String retmsg = baseObject.getString("result");
			if (code != 0 && retmsg.equals("该用户不存在")) {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	// 请求用户好友列表
	private void loadFriendList() {
		try{
			UserFriendsResponse response = new UserFriendsResponse();
			ResponseHandler handler = new ResponseHandler(this, response,
					new FriendCountCallback(this,response),false);

			Bundle paras = new Bundle();
			UserFriendsParam param = new UserFriendsParam();
			// Start 1 and size 5000 fetch up to 5000 friends in one request; a failure is only
			// logged, since this path shows no progress.
			String requestJson = buildFriendsParam(param, 1, 5000);
			// Here the auth code comes from getUserInfoPrefs(), while the other requests read it
			// from userPrefs.
			String authCode = getUserInfoPrefs().getString("authCode", "");
			String url = "https://api.example/commInterface/v1/user/friendList";

			GlobalHolder.get().requestWithAuth(url, paras, handler, requestJson, true, authCode);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private String buildFriendsParam(UserFriendsParam param, int start, int size) {
		param.start = start;
		param.size = size;
		param.uname = uName;
		return new Gson().toJson(param);
	}
}

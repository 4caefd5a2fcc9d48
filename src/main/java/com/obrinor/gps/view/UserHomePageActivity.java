/*
 * Shows the signed-in user's home page: a header with background, avatar, nickname, sex icon and
 * location, all read from the inherited userPrefs, plus tiles that open run history, best records,
 * friends and events. onResume chooses between this page and a login/register panel. When the user
 * is signed in and online, it posts the sport-info and friend-list requests, and separate handler
 * classes receive the results. When offline, it fills the friend and record labels from cached
 * preference values. initViews must run before onResume, because every refresh method writes into
 * the views it looks up.
 */
package com.obrinor.gps.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginState;
import com.obrinor.common.utils.BitmapUtils;
import com.obrinor.common.utils.LoginUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.DisAndCountParam;
import com.obrinor.gps.common.postparam.UserFriendsParam;
import com.obrinor.gps.core.ApiClient;
import com.obrinor.gps.core.AppConstants;
import com.obrinor.gps.net.ApiRequest;
import com.obrinor.gps.response.FriendsResponse;
import com.obrinor.gps.response.SportInfoResponse;
import com.obrinor.gps.util.DensityUtil;
import com.obrinor.gps.view.custome.DynamicImageView;
import com.obrinor.gps.view.custome.LeftArrowDrawable;
import com.obrinor.gps.view.event.EventHistoryActivity;
import com.obrinor.gps.view.helper.ScreenHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心个人首页
 *
 */
public class UserHomePageActivity extends BaseActivity implements OnClickListener {
	
	private View recordGroup;
	private View bestRecordGroup;
	private View friendsGroup;
	private View eventGroup;
	private View headerView;
	private TextView recordSubTitle;
	private TextView nicknameView;
	private ImageView avatarView;
	private ImageView sexView;
	private TextView locationView;
	public static int recordCount = 0;
	private final int pageLimit = 20;
	
	TextView friendSubTitle;
	
	ScreenHelper screenHelper;
	private LeftArrowDrawable progressDrawable;
	private TextView titleLeftText;
	private View unLoginLayout;
	private Button loginButton;
	private Button registerButton;
	/**
	 * Set again on each onResume from LoginUtils and read only there.
	 */
	private boolean loggedIn = false;
	
	DynamicImageView dynamicImage;
	
	/**
	 * Writes the user name into the caller's param object, so the argument is changed as a side
	 * effect, then serialises it with Gson as the request body.
	 */
	private String buildSportInfoParam(DisAndCountParam param, String userName){
		param.uName = userName;
		return new Gson().toJson(param);
	}
/**
 * 获取用户跑步的数据
 */
	private void loadSportInfo() {
		// The same response instance is passed to both the request and SportInfoResponseHandler,
		// so the two share one object.
		final SportInfoResponse response = new SportInfoResponse();
		ApiRequest request = new ApiRequest(this, response, new SportInfoResponseHandler(this, response),false);

		Bundle bundle = new Bundle();
		DisAndCountParam param = new DisAndCountParam();
		// A missing authCode or uName falls back to an empty string, and the request is still
		// sent.
		String authCode = userPrefs.getString("authCode", "");
		String uName = userPrefs.getString("uName", "");
		String paramJson = buildSportInfoParam(param, uName);
		
		// The auth code goes into the URL path and is also passed separately to postWithAuth
		// below.
		String url = "https://service.example/clientInterface/v1_1/sport/" + authCode + "/userSportInfo";

		ApiClient apiClient = ApiClient.getInstance();
		
		// The bundle stays empty; the user data travels only in paramJson.
		apiClient.postWithAuth(url, bundle, request, paramJson,true,authCode);
	}
	/**
	 * Reads the count string from the "user_info" preference file and reports whether it differs
	 * from "0". As a side effect it redraws the record label from userPrefs. Example: a stored
	 * "12" gives true, while a missing key defaults to "0" and gives false.
	 */
	final boolean hasRecords(){
		boolean hasRecords;
		SharedPreferences pref=getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String recordString = pref.getString(AppConstants.KEY_RECORD_COUNT, "0");
		refreshRecordCount();
		hasRecords = !recordString.equals("0");
		return hasRecords;
	}
	private void refreshProfile(){
		// A missing key gives background 2, and a stored 0 is also mapped to 2. Ids 1 to 9 select
		// drawables a1 to a9, and any other value leaves the header's current background in place.
		int bgId = userPrefs.getInt("backgroundid", 2);
		if(bgId==0){
			bgId=2;
		}
		switch(bgId){
		case 1:
			headerView.setBackgroundResource(R.drawable.a1);
			break;
		case 2:
			headerView.setBackgroundResource(R.drawable.a2);
			break;
		case 3:
			headerView.setBackgroundResource(R.drawable.a3);
			break;
		case 4:
			headerView.setBackgroundResource(R.drawable.a4);
			break;
		case 5:
			headerView.setBackgroundResource(R.drawable.a5);
			break;
		case 6:
			headerView.setBackgroundResource(R.drawable.a6);
			break;
		case 7:
			headerView.setBackgroundResource(R.drawable.a7);
			break;
		case 8:
			headerView.setBackgroundResource(R.drawable.a8);
			break;
		case 9:
			headerView.setBackgroundResource(R.drawable.a9);
			break;
		default:
			break;
		}
	

		DensityUtil.loadAvatar(getApplicationContext(),avatarView);
		// Each refresh attaches a fresh AvatarClickListener, replacing the one set on the previous
		// resume.
		avatarView.setOnClickListener(new AvatarClickListener(this));
		String nickName = userPrefs.getString("nickName", "");
		nicknameView.setText(nickName);
		// 1 shows the male icon and 2 the female icon; any other value, including the default 0,
		// leaves the sex view unchanged.
		int sex = userPrefs.getInt("sex", 0);
		if (sex == 1) {
			sexView.setBackgroundResource(R.drawable.mane);
		} else if (sex == 2){
			sexView.setBackgroundResource(R.drawable.femalee);
		}
		List<Integer> areaIds = new ArrayList<Integer>();
		// getCityName is handed an empty list. If the call left any ids in it, the first one is
		// used to look up the area name; otherwise the area stays null.
		String str_city = LoginUtils.getCityName(this, "areaid", areaIds);
		String str_area = null;
		if(areaIds.size()>0){
			 str_area = LoginUtils.getAreaName(this, areaIds.get(0));
		}
	
		areaIds.clear();
		// Each missing part is replaced by the unknown string, with area first, then city,
		// separated by two spaces. Example: no area and city "A" gives the unknown text, two
		// spaces, then "A".
		if(str_area==null&&str_city==null){
			locationView.setText(getString(R.string.unknown));
		}else if(str_area==null){
			locationView.setText(getString(R.string.unknown) +"  "+ str_city);
		}else if(str_city==null){
			locationView.setText(str_area +"  "+ getString(R.string.unknown));
		}else{
			locationView.setText(str_area + "  " + str_city);
		}
	}
	private void refreshRecordCount(){
		// The count is stored as a string, defaulting to "0", and is inserted into the
		// home_page_record_sub_label format.
		String count = userPrefs.getString(AppConstants.KEY_RECORD_COUNT, "0");
		String text = String.format(getResources().getString(R.string.home_page_record_sub_label), count);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		StyleSpan sp = new StyleSpan(Typeface.BOLD);
		AbsoluteSizeSpan ap = new AbsoluteSizeSpan(DensityUtil.dipToPx(this, 20));
		ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.black));
		// The spans end at length - 1, so bold, 20dp size and black colour cover every character
		// except the last one of the formatted text.
		ssb.setSpan(sp, 0, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(ap, 0, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(fcs, 0, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		recordSubTitle.setText(ssb);
	}
	
	@Override
	public void setProgress(float progress, int sec) {
	
		// Nothing is drawn while both values are zero or before initViews creates the drawable.
		// titleLeftText is invalidated because the drawable is painted as its left compound
		// drawable.
		if ((progress > 0 || sec > 0) && progressDrawable != null) {
			progressDrawable.setProgress(progress);
			titleLeftText.invalidate();
		}
	}

	private SpannableStringBuilder buildZeroRecordText(){
		// Placeholder shown until refreshRecordCount runs. "0次" has length 2, so the spans cover
		// only index 0, styling the digit and leaving the last character plain.
		SpannableStringBuilder ssb = new SpannableStringBuilder("0次");
		try{
			StyleSpan sp = new StyleSpan(Typeface.BOLD);
			AbsoluteSizeSpan ap = new AbsoluteSizeSpan(DensityUtil.dipToPx(this, 20));
			ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.black));
			ssb.setSpan(sp, 0, "0次".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(ap, 0, "0次".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(fcs, 0, "0次".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}catch (Exception e){
				e.printStackTrace();
		}
		return ssb;
	}
	/**
	 * Mutates the passed param with the paging values and the stored user name before serialising
	 * it.
	 */
	private String buildFriendsParam(UserFriendsParam param,int start,int size) {
		param.start = start;
		param.size = size;
		param.uname =  getUserPrefs().getString("uName", "");
		return new Gson().toJson(param);
	}
	
	private void loadFriends() {

	    // Any exception while building or posting the request is printed and not rethrown, so
	    // onResume still goes on to refreshProfile.
	    try {
			final FriendsResponse response = new FriendsResponse();
			ApiRequest request = new ApiRequest(this, response, new FriendsResponseHandler(this, response));

			Bundle bundle = new Bundle();
			UserFriendsParam param = new UserFriendsParam();
			// Start 1 with size 5000 asks for the friend list in one page.
			String paramJson = buildFriendsParam(param, 1, 5000);
			String authCode = getUserPrefs().getString(
					"authCode", "");
			ApiClient apiClient = ApiClient.getInstance();
			apiClient.postWithAuth("https://service.example/commInterface/v1/user/friendList", bundle, request,paramJson,true,authCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void bindClickListeners() {
		// All eight views share this activity as their listener, so each id needs a case in
		// onClick to have any effect. initViews must already have assigned them.
		recordGroup.setOnClickListener(this);
		bestRecordGroup.setOnClickListener(this);
		friendsGroup.setOnClickListener(this);
		eventGroup.setOnClickListener(this);
	    titleLeftText.setOnClickListener(this);
		headerView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

	}
	
	@Override
	public void initViews() {
		// Records this page as current in a shared static field.
		AppConstants.currentPage = "home_page";
		recordGroup = findViewById(R.id.home_page_record_group);
		bestRecordGroup = findViewById(R.id.home_page_best_record_group);
		friendsGroup = findViewById(R.id.home_page_friends_group);
		eventGroup = findViewById(R.id.home_page_event_group);
		recordSubTitle = (TextView) findViewById(R.id.home_page_record_sub_title);
		recordSubTitle.setText(buildZeroRecordText());
		friendSubTitle = (TextView) findViewById(R.id.home_page_friend_sub_title);
		titleLeftText = (TextView)findViewById(R.id.title_leftrl);
		headerView = findViewById(R.id.home_page_header);
		avatarView  = (ImageView) findViewById(R.id.user_avatar);
		// The default avatar is decoded, passed through toAvatarBitmap, and set as the avatar
		// view's background.
		Bitmap bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_avatar);
		bg = BitmapUtils.toAvatarBitmap(bg);
		BitmapDrawable bd = new BitmapDrawable(bg);
		avatarView.setBackgroundDrawable(bd);
		nicknameView  = (TextView) findViewById(R.id.user_nickname);
		sexView  = (ImageView) findViewById(R.id.user_sex);
		unLoginLayout = findViewById(R.id.un_login_layout);
		loginButton = (Button) findViewById(R.id.login_bt);
		registerButton = (Button) findViewById(R.id.register_bt);
		locationView  = (TextView) findViewById(R.id.user_location);
		Display display = null;
		
		// Screen size is stored in the ScreenHelper singleton, which FindCircle and MyCircle also
		// fill.
		screenHelper = ScreenHelper.getInstance(getApplicationContext());
		display = getWindowManager().getDefaultDisplay();
		screenHelper.setScreenHeight(display.getHeight());
		screenHelper.setScreenWidth(display.getWidth());
		
	    titleLeftText.setText(getResources().getString(R.string.menu_my));
		// The bounds are as wide as ldrawer_padding_left and zero high; setCompoundDrawables uses
		// these bounds exactly as set.
		progressDrawable = new HomeTitleDrawable(this, this);
		progressDrawable.setBounds(
				0,
				0,
				(int) getResources().getDimension(
						R.dimen.ldrawer_padding_left), 0);
		titleLeftText.setCompoundDrawables(progressDrawable, null, null, null);
		
	}

	@Override
	public void onClick(View v) {
		// This UserInfoActivity intent is built on every click but started only in the best-record
		// and friends cases. Each of those picks a fragment via fragment_current and passes the
		// stored user name.
		Intent intent = new Intent(this, UserInfoActivity.class);
		String uName = userPrefs.getString("uName", "");
		switch(v.getId()) {
		case R.id.home_page_record_group:
			startActivity(new Intent(this, HistoryActivity.class));
			break;
		case R.id.home_page_best_record_group:
			intent.putExtra("fragment_current", "fragment_user_best_record");		
			intent.putExtra("uName", uName);
			startActivity(intent);
			break;
		case R.id.home_page_friends_group:
			intent.putExtra("fragment_current", "fragment_user_friends");		
			intent.putExtra("uName", uName);
			intent.putExtra("friend_source", "friend_myself_source");		
			startActivity(intent);
			break;
		case R.id.title_leftrl:
			toggleMenu();
			break;
		case R.id.home_page_header:
			// Started for a result with request code 0. When the user comes back, onResume runs
			// refreshProfile, which reads backgroundid again.
			startActivityForResult(new Intent(getApplicationContext(), HistoryChangeBackGround.class), 0);
			break;
		case R.id.home_page_event_group:
			startActivity(new Intent(this, EventHistoryActivity.class));
			break;
		case R.id.login_bt:
			// LoginState.isRegister is a static flag set just before LoginActivity starts, so the
			// login and register buttons open the same activity with different flag values.
			LoginState.isRegister = false;
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.register_bt:
			LoginState.isRegister = true;
			startActivity(new Intent(this, LoginActivity.class));
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.activity_user_home_page,
				R.layout.all_title);
		setupViews();
	
	}

	@Override
	protected void onResume() {
	
		super.onResume();
		// Checked on every resume, so signing in or out elsewhere changes this page when the user
		// returns.
		loggedIn = LoginUtils.isLoggedIn(getApplicationContext());
		if (loggedIn) {
			headerView.setVisibility(View.VISIBLE);
			findViewById(R.id.home_page_below_layout).setVisibility(View.VISIBLE);
			unLoginLayout.setVisibility(View.GONE);
			// Online: both requests are posted, and their handler classes receive the results.
			if(DensityUtil.isNetworkAvailable(getApplicationContext())){
					loadSportInfo();
		      //若有网络则从网上加载
					loadFriends();
			} else {
				// Offline: the friend label uses the cached KEY_FRIEND_COUNT (default 0), and
				// hasRecords is called only for its side effect of redrawing the record label.
				int count = userPrefs.getInt(AppConstants.KEY_FRIEND_COUNT, 0);
				String text = String.format(getResources().getString(R.string.home_page_friend_sub_label), count);
				friendSubTitle.setText(text);
				hasRecords();
			}
			// Runs in both the online and offline branches, since profile data comes only from
			// local preferences.
			refreshProfile();
		} else {
			// Signed out: the header and lower layout are hidden and only the login/register panel
			// shows.
			headerView.setVisibility(View.GONE);
			findViewById(R.id.home_page_below_layout).setVisibility(View.GONE);
			unLoginLayout.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Runs the add-friend screen: searching the app's users by text, listing the results, sending
 * friend requests, inviting through WeChat or QQ, and routing to Weibo binding. A search posts
 * JSON through GlobalHolder with a ResponseHandler whose callback class handles the reply. Tapping
 * a row opens that user's home page, and the adapter calls back into showText to send a friend
 * request. The searching flag decides in onResume whether the result list is shown, and in
 * onBackPressed whether back restores the invite controls or finishes. On each resume, a valid
 * Weibo token triggers a fetch of the user's Weibo follow ids.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.AppConfig2;
import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.AddFriendParam;
import com.obrinor.gps.common.postparam.QueryParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.UserModel;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.response.UserResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.task.TextShowListener;
import com.obrinor.gps.view.adapter.UserListAdapter;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AddFriendActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextShowListener {

	private RelativeLayout leftTitleLayout;
	/**
	 * Read by onResume to show or hide the result list and by onBackPressed to choose between
	 * leaving search mode and finishing; within this class only onBackPressed writes it, resetting
	 * it to false.
	 */
	boolean searching = false;
	private EditText searchEdit;
	ListView friendListView;
	UserListAdapter friendAdapter;
	TextView sinaCountText;
	Button weixinButton, qqButton;
	View groupView, sinaAddView;
	private TextView titleText;
	/**
	 * Shared with friendAdapter: onItemClick indexes this list by row position, so the adapter and
	 * the activity must keep referring to the same instance.
	 */
	List<UserModel.User> users;
	/**
	 * Sender's nickname from preferences, filled into the WeChat and QQ invitation text; it is an
	 * empty string when nothing is stored.
	 */
	private String nickName;

	Handler handler = new AddFriendHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.add_friend_new);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.sportrighttop_title);
		nickName = prefsHelper.getString("nickName", "");
		// The icon copy runs at creation, before any share, so that the QQ share parameters can
		// point at a local image file.
		copyAppIconToSdcard();
		leftTitleLayout = (RelativeLayout) findViewById(R.id.title_leftrl);
		titleText = (TextView) findViewById(R.id.tv_information);
		titleText.setText("添加好友");
		findViewById(R.id.search_friend).setVisibility(View.VISIBLE);
		searchEdit = (EditText) findViewById(R.id.search_et);
		sinaAddView = findViewById(R.id.addfriend_sina);
		friendListView = (ListView) findViewById(R.id.add_friend_lv);
		weixinButton = (Button) findViewById(R.id.addfriend_weixin);
		qqButton = (Button) findViewById(R.id.addfriend_qq);
		sinaCountText = (TextView) findViewById(R.id.addfriend_sina_count);
		groupView = findViewById(R.id.add_friend_group);
		initFriendList();
		leftTitleLayout.setOnClickListener(this);
		// Needs initFriendList to have created friendAdapter first; the callback routes the
		// adapter's add-friend taps into showText.
		friendAdapter.setCallback(this);
		sinaAddView.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(this);
		findViewById(R.id.search_im).setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		initAll();
		MobclickAgent.onEvent(getApplicationContext(), "add_friends");
	}
	
	/**
	 * 将默认的icon保存到本地，以供微信或QQ分享
	 */
	private void copyAppIconToSdcard() {
		// Skipped when external storage is not mounted or the file already exists, so the asset is
		// copied at most once per cache location.
		if (StorageUtils.isExternalStorageMounted()) {
			String path = StorageUtils.getImageCachePath();
			String fileName = "appicon.jpg";
			File imageFile = new File(path + "/" + fileName);
			if (!imageFile.exists()) {
				FileOutputStream outputStream = null;
				try {
					InputStream inputStream = getAssets().open("app_icon.png");
					outputStream = new FileOutputStream(
							imageFile);
					// The asset's bytes are written unchanged; the .jpg file name does not
					// re-encode the image.
					byte[] b = readStream(inputStream);
					BufferedOutputStream bos = new BufferedOutputStream(
							outputStream);
					bos.write(b);
					bos.flush();
					bos.close();
					outputStream.close();
					// Nulling the stream after a successful close marks success: the finally block
					// sees a non-null stream only when writing failed, and then closes it and
					// deletes the partial file, so the exists() check does not keep a broken icon.
					outputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						imageFile.delete();
					}
				}
			}
		}
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1, then closes both streams and returns every
	 * byte; for example, a 2500-byte asset arrives as 1024, 1024 and 452 bytes. A read error
	 * propagates to the caller.
	 */
	private byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * 初始化用户列表
	 */
	private void initFriendList() {
		// The list starts empty and the result list view stays hidden until search mode is
		// entered.
		users = new ArrayList<UserModel.User>();
		friendAdapter = new UserListAdapter(this, users);
		friendListView.setAdapter(friendAdapter);
		friendListView.setOnItemClickListener(this);
	}

	/**
	 * 搜索新浪微博用户关系链
	 */
	private void searchSinaFriends() {
		SharedPreferences preferences = getSharedPreferences(
				"sp_sina", Context.MODE_PRIVATE);
		// The uid, token and expiry come from the Weibo preferences; onResume only calls this
		// after confirming a token exists and has not expired.
		String uid = preferences.getString("sina_uid", "11111");
		String token = preferences.getString("STRING_SINA_TOKEN", "");
		long expiringTime = preferences.getLong("sina_expiring",
				0);
		com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = new com.sina.weibo.sdk.auth.Oauth2AccessToken(token,
				String.valueOf(expiringTime));
		com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI weiboApi = new com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI(this,
				AppConfig2.SINA_APP_KEY, accessToken);
		// Passes 200 as the page size and 0 as the cursor, so a single page of follow ids is
		// requested; the reply reaches AddFriendIdsCallback asynchronously.
		weiboApi.friendsIds(Long.parseLong(uid), 200, 0,
				new AddFriendIdsCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			onBackPressed();
			break;
		case R.id.search_im:
			performSearch();
			break;
		case R.id.addfriend_sina:
			// 新浪关注
			openSinaBinding();
			break;
		case R.id.addfriend_weixin:
			// 微信邀请
			inviteFromWeixin();
			break;
		case R.id.addfriend_qq:
			// qq邀请
			inviteFromQq();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Search, unspecified and done actions are treated alike. A hardware Enter sends
		// ACTION_DOWN then ACTION_UP: the down event searches and the up event is consumed without
		// a second search, while a null event searches once.
		if (EditorInfo.IME_ACTION_SEARCH == actionId
				|| EditorInfo.IME_ACTION_UNSPECIFIED == actionId
				|| EditorInfo.IME_ACTION_DONE == actionId) {
			if (event == null || event.getAction() != KeyEvent.ACTION_UP) performSearch();
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the direct call from onBackPressed, so the Weibo ids
		// fetch repeats each time a valid token is present.
		MobclickAgent.onEvent(getApplicationContext(), "find_friends");
		if (!UserShareHelper.hasSinaToken(getApplicationContext())
				|| UserShareHelper.isSinaTokenExpired(getApplicationContext())) {
			sinaCountText.setVisibility(View.GONE);
		} else {
			searchSinaFriends();
			sinaCountText.setVisibility(View.VISIBLE);
		}
		if (searching) {
			friendListView.setVisibility(View.VISIBLE);
		} else {
			friendListView.setVisibility(View.GONE);
		}
	}

	private void performSearch() {
		UserShareHelper.hideKeyboard(searchEdit);
		String textString = searchEdit.getText().toString();
		// Empty input only shows a toast; whitespace-only text has a non-zero length and is
		// searched.
		if (TextUtils.isEmpty(textString)) {
			MyApplication.getInstance().showToast("请输入搜索内容");
		} else {
			requestSearch(textString, false);
		}
	}

	/**
	 * With sina_search true, the raw text is posted unchanged to the Weibo user-check endpoint;
	 * otherwise it is wrapped as QueryParam JSON and posted to the user-search endpoint. Both use
	 * the stored authCode (empty when absent), and the reply is parsed into userResponse for
	 * AddFriendLoadCallback, which also receives the flag.
	 */
	protected void requestSearch(String textString, boolean sina_search) {
		// 获取数据
		UserResponse userResponse = new UserResponse();
		ResponseHandler handler = new ResponseHandler(this, userResponse,
				new AddFriendLoadCallback( this,userResponse, sina_search));
		Bundle bundle = new Bundle();
		String host = "https://company.example/commInterface/v1/user/checkSinaUsers";
		String param = textString;
		if (!sina_search) {
			param = buildSearchParam(new QueryParam(), textString);
			host = "https://company.example/commInterface/v1/user/searchUser";
		}

		String authCode = prefsHelper.getString("authCode", "");
		GlobalHolder.get().request(host, bundle, handler, param, true, authCode);
	}

	private String buildSearchParam(QueryParam param, String queryText) {
		// Fixed paging: start 0 and size 1000 ask for up to the first 1000 matches in one
		// response; type is always 2.
		param.type = 2;
		param.query = queryText;
		param.start = 0;
		param.size = 1000;
		return new Gson().toJson(param);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserModel.User user = users.get(position);
		Intent intent = new Intent(getApplicationContext(),
				FriendHomePageActivity.class);
		intent.putExtra("rank", true);
		String uName = user.getUname();
		// The name can sit behind either getter: getUname is preferred, and getuName is used only
		// when the first is null or empty.
		if (TextUtils.isEmpty(uName)) {
			uName = user.getuName();
		}
		intent.putExtra("uName", uName);
		startActivity(intent);
	}

	/**
	 * Posts the target name as AddFriendParam JSON with the stored authCode; the outcome reaches
	 * AddFriendCallback through textResponse.
	 */
	private void addFriend(String uName) {
		TextResponse textResponse = new TextResponse();
		ResponseHandler handler = new ResponseHandler(this, textResponse,
				new AddFriendCallback(this,textResponse));
		Bundle bundle = new Bundle();
		AddFriendParam addFriendParam = new AddFriendParam();
		addFriendParam.uname = uName;
		String param = new Gson().toJson(addFriendParam);
		String authCode = prefsHelper.getString("authCode", "");
		GlobalHolder.get().request("https://company.example/commInterface/v1/user/addFriend",
				bundle, handler, param, true, authCode);
	}

	@Override
	public void showText(String content, TextView view) {
		view.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.grey_button));
		view.setText("等待验证");
		view.setTextColor(getResources().getColor(R.color.black_white));
		addFriend(content);
		view.setClickable(false);

	}

	@Override
	public void showHint(String hint, TextView view) {

	}

	@Override
	public void onBackPressed() {
		// Leaving search mode restores the invite controls, empties the shared users list and
		// re-runs onResume so the list is hidden and the Weibo state refreshed; back outside
		// search mode closes the screen.
		if (searching) {
			groupView.setVisibility(View.VISIBLE);
			sinaAddView.setVisibility(View.VISIBLE);
			weixinButton.setVisibility(View.VISIBLE);
			qqButton.setVisibility(View.VISIBLE);
			users.clear();
			friendAdapter.setUsers(users);
			searching = false;
			onResume();
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Dismisses any progress indicator, such as the one shown while a QQ share starts, before
		// the activity pauses.
		dismissProgress();
		super.onPause();
	}

	/**
	 * 微信好友邀请
	 */
	private void inviteFromWeixin() {
		MobclickAgent.onEvent(getApplicationContext(),
				"invite_join_in_obrinor_from_weixin");
		// Three outcomes: WeChat is missing, WeChat is too old for the share API, or the share
		// proceeds with the localized title, the invitation text filled with nickName, and a
		// download link.
		if (UserShareHelper.isWxInstalled(this)) {
			if (UserShareHelper.isWxAppSupportApi(this)) {
				UserShareHelper.shareAppIconWebpageToWx(
						this,
						getResources().getString(
								R.string.add_friend_from_weixin_qq_title),
						String.format(
								getString(R.string.add_friend_from_weixin_qq_content),
								nickName),
						"http://a.app.qq.com/o/simple.jsp?pkgname=com.obrinor.gps");
			} else {
				DialogUtils.showAlertDialog(this, null,
						getString(R.string.weixin_not_supported),
						getString(R.string.ok), null, new AddFriendDismissListener(
								this), null);
			}
		} else {
			DialogUtils.showAlertDialog(this, null,
					getString(R.string.weixin_not_installed),
					getString(R.string.ok), null,
					new AddFriendNotInstalledDismissListener(this), null);
		}
	}

	/**
	 * Held in a field so that every QQ share call receives the same listener instance.
	 */
	IUiListener qqShareListener = new AddFriendQqListener(this);

	/**
	 * qq好友邀请
	 */
	private void inviteFromQq() {
		MobclickAgent.onEvent(getApplicationContext(),
				"invite_join_in_obrinor_from_QQ");
		// The progress indicator shown here stays up until something dismisses it, at the latest
		// onPause.
		showProgressMessage(getString(R.string.data_loading), true);
		Bundle params = buildQqShareParams();
		UserShareHelper.shareToQqDefault(this, params, qqShareListener);
	}

	private Bundle buildQqShareParams() {
		// Any exception is logged as an analytics event named by its message; the method then
		// returns null if the failure came before the bundle was created, or otherwise the keys
		// put so far.
		Bundle bundle = null;
		try {
			String appIconPath = null;
			if (StorageUtils.isExternalStorageMounted()) {
				String path = StorageUtils.getImageCachePath();
				// Only checks that storage is mounted, not that copyAppIconToSdcard actually
				// produced the file.
				appIconPath = path + "/appicon.jpg";
			}
			Resources resources = getResources();
			String summary = String.format(
					getString(R.string.add_friend_from_weixin_qq_content),
					nickName);
			
			bundle = new Bundle();
			bundle.putString("targetUrl",
					"http://company.example/app/gps/");
			bundle.putString("title", resources.getString(R.string.add_friend_from_weixin_qq_title));
			bundle.putString("summary", summary);
			bundle.putInt("req_type", 1);
			if (!TextUtils.isEmpty(appIconPath)) {
				bundle.putString("imageLocalUrl",
						appIconPath);
			}
			bundle.putString("appName", getString(R.string.app_name));
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.onEvent(getApplicationContext(), e.getMessage());
		}
		return bundle;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void openSinaBinding() {
		boolean hasSinaUid = UserShareHelper
				.hasSinaUid(getApplicationContext());
		// Three routes: with no Weibo uid a bind prompt is shown; with a uid and a live token
		// BoundActivity opens; with a uid and an expired token third-party login opens, flagged as
		// a binding.
		if (hasSinaUid) {
			boolean isSinaTokenExpired = UserShareHelper
					.isSinaTokenExpired(getApplicationContext());
			if (!isSinaTokenExpired) {
				Intent intent = new Intent(this, BoundActivity.class);
				startActivity(intent);
			} else {
				// 还未授权或未绑定
				Intent intent = new Intent(getApplicationContext(),
						ThirdPartyLoginActivity.class);
				intent.putExtra("bound_type", 2);
				intent.putExtra("user_type", 2);
				intent.putExtra("is_bound", true);
				startActivity(intent);
			}
		} else {
			DialogUtils.showAlertDialog(this, null,
					getString(R.string.bound_sina_weibo_notice),
					getString(R.string.ok), getString(android.R.string.cancel),
					new ThirdPartyLoginClickListener(this),
					new DismissDialogClickListener(this));
		}
	}

	/**
	 * Kept across calls: it is replaced only when a result carries data, so a RESULT_OK without
	 * data is checked against the previous value.
	 */
	private String reauthResult;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String qqBoundResult = null;
		if (data != null) {
			qqBoundResult = data
					.getStringExtra("third_party_result");
			reauthResult = data.getStringExtra("REAUTHORIZATION");
		}
		// A third_party_result of "0" or "13", or else a REAUTHORIZATION value of
		// "reauthorization", leads to BoundActivity; any other result does nothing.
		if (resultCode == Activity.RESULT_OK) {
			// 跳到绑定页面
			if (qqBoundResult != null
					&& (qqBoundResult.equals("0") || qqBoundResult.equals("13"))) {
				Intent intent = new Intent(this, BoundActivity.class);
				startActivity(intent);
			} else {
				if (reauthResult != null
						&& reauthResult.equals("reauthorization")) {
					Intent intent = new Intent(this, BoundActivity.class);
					startActivity(intent);
				}
			}
		}
	}

}

/*
 * Runs the add-friend screen, which has two paths. The first is a text search, sent when the
 * keyboard action fires, whose matches fill a list. The second is a friend list loaded from the
 * bound Weibo account on each resume, or a prompt to bind that account if it is missing or
 * expired. Tapping a row's add button posts an add request and greys the button. Tapping the row
 * itself opens that user's profile. Every request carries the stored auth code, and each response
 * is parsed into a response object that its callback class then reads.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.obrinor.common.Constants;
import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.CommonUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.callback.AddFriendClickListener;
import com.obrinor.gps.callback.RequestCallback;
import com.obrinor.gps.common.postparam.AddFriendParam;
import com.obrinor.gps.common.postparam.QueryParam;
import com.obrinor.gps.model.UserModel;
import com.obrinor.gps.net.ApiClient;
import com.obrinor.gps.net.IntentExtraKeys;
import com.obrinor.gps.response.AddFriendResponse;
import com.obrinor.gps.response.SearchUserResponse;
import com.obrinor.gps.view.adapter.FriendListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak") public class AddFriendAcitvity extends BaseActivity implements OnClickListener,OnItemClickListener,OnEditorActionListener,AddFriendClickListener{

	private RelativeLayout leftTitleLayout;
	private TextView tvTitle;
	private EditText searchEditText;
	private ImageView deleteTextButton;
	TextView addFriendHintView;
	Button sinaLoginButton;
	private LinearLayout addFriendLayout;
	private ListView resultListView;
	List<UserModel.User>users;
	FriendListAdapter adapter;
	/**
	 * User names that already had an add request sent from this screen instance. The list is never
	 * cleared, so the duplicate check lasts as long as the activity does.
	 */
	private List<String> requestedUnames = new ArrayList<String>();
	
	Handler handler = new AddFriendHandler(this);

	/**
	 * requestWindowFeature must come before setContentView, and Android throws if it comes later.
	 * setFeatureInt must come after it to install the custom title layout. initialize runs last so
	 * that the views it looks up exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.add_friend);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
		initialize();
	}

	/**
	 * Fills the caller's QueryParam in place and serialises it with Gson: the query text, type 2,
	 * and the first page (start 0) of at most 1000 results. For example, name "tom" gives JSON
	 * carrying query "tom", start 0 and size 1000.
	 */
	private String buildSearchParam(QueryParam param, final String name){
		param.type=2;
		param.query=name;
		param.start=0;
		param.size=1000;
		String json = new Gson().toJson(param);
		return json;
	}


	/**
	 * The same AddFriendResponse instance goes to RequestCallback and to AddFriendCallback, so the
	 * callback reads what the request filled in. The body holds only uname, and authCode falls
	 * back to an empty string when none is stored.
	 */
	private void addFriend(String uname) {
		
		AddFriendResponse response = new AddFriendResponse();
		RequestCallback callback = new RequestCallback(this,response, new AddFriendCallback(this, response));
		Bundle bundle = new Bundle();
		
		AddFriendParam addFriendParam = new AddFriendParam();
		addFriendParam.uname=uname;
		String param = new Gson().toJson(addFriendParam);
		
		String authCode = sharedPrefs.getString("authCode", "");
		ApiClient.getInstance().post("https://app.example/commInterface/v1/user/addFriend", bundle, callback, param, true,authCode);
		
	}


	/**
	 * The adapter is given the very list held in users, so onItemClick's users.get(position) lines
	 * up with the rows only while that list is updated in place.
	 */
	private void initAdapter() {
		users = new ArrayList<UserModel.User>();
		adapter = new FriendListAdapter(this,users,getWindowManager().getDefaultDisplay());
		resultListView.setAdapter(adapter);
	}


	/**
	 * Creates the adapter through initAdapter, and bindListeners dereferences that adapter, so
	 * this method has to run first.
	 */
	@Override
	public void initViews() {
		leftTitleLayout = (RelativeLayout) findViewById(R.id.title_leftrl);
		tvTitle = (TextView) findViewById(R.id.tv_information);
		tvTitle.setText("添加好友");
		findViewById(R.id.search_friend).setVisibility(View.VISIBLE);
		deleteTextButton=(ImageView)findViewById(R.id.delete_text);
		searchEditText = (EditText)findViewById(R.id.search_et);
		addFriendHintView = (TextView)findViewById(R.id.addfriend_can);
		sinaLoginButton = (Button)findViewById(R.id.addfriend_sina);
		addFriendLayout = (LinearLayout)findViewById(R.id.addfriend_ll);
		resultListView = (ListView)findViewById(R.id.add_friend_lv);
		initAdapter();
	}


	@Override
	public void bindListeners() {
		leftTitleLayout.setOnClickListener(this);
		adapter.setOnAddFriendClickListener(this);
		sinaLoginButton.setOnClickListener(this);
		deleteTextButton.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(this);
		resultListView.setOnItemClickListener(this);
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.title_leftrl://返回
			onBackPressed();
			break;
		case R.id.delete_text:
			// Clears the box only when it has text.
			if(!TextUtils.isEmpty(searchEditText.getText().toString()))searchEditText.setText("");
			break;
		// Opens the third-party login with user_type 2. When the user returns, onResume checks the
		// binding again and swaps the layout.
		case R.id.addfriend_sina:
			Intent intent = new Intent(this,ThirdPartyLoginActivity.class);
			intent.putExtra("user_type", 2);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Has two request shapes. With isMobileContact set, key is posted as the raw body to the check
	 * endpoint. Otherwise key is wrapped in QueryParam JSON by buildSearchParam and posted to the
	 * search endpoint. Both shapes use CheckSinaCallback with the same response instance.
	 */
	protected void searchUser(String key,boolean isMobileContact){
		SearchUserResponse response = new SearchUserResponse();
		RequestCallback callback = new RequestCallback(this,response, new CheckSinaCallback(this, response));
		Bundle bundle = new Bundle();
		String param = "";
		String url= "";
		if(isMobileContact){
			param=key;
			url="https://app.example/commInterface/v1/user/checkSinaUsers";
		}else{
			QueryParam openLogParam = new QueryParam();
			param = buildSearchParam(openLogParam,key);
			url="https://app.example/commInterface/v1/user/searchUser";	
		}
		String authCode = sharedPrefs.getString("authCode", "");
		ApiClient.getInstance().post(url, bundle, callback, param, true,authCode);
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean keyHandled = false;  
        // 3, 0 and 6 are the EditorInfo values IME_ACTION_SEARCH, IME_NULL and IME_ACTION_DONE. A
        // hardware Enter key arrives as IME_NULL, once for key down and once for key up.
        if(3 == actionId || actionId==0 || 6 == actionId){  
            String searchText = searchEditText.getText().toString();  
            if(TextUtils.isEmpty(searchText)){
            	MyApplication.getInstance().showToast("请输入搜索内容");
            	keyHandled = true;
            }else{
            	//搜索用户名
            	if(event == null || event.getAction() != KeyEvent.ACTION_UP)searchUser(searchText,false);
            	keyHandled = true; 
            }
        }  
        // Returns true for each handled action, empty text included, so the keyboard does not act
        // on it further.
        return keyHandled; 
	}


	/**
	 * The button is greyed and relabelled before the request goes out. The name is recorded when
	 * the request is sent, not when it succeeds, so a later tap on the same user on this screen
	 * only shows the repeat toast.
	 */
	@Override
	public void onAddFriendClick(String uname, TextView button) {
		if(requestedUnames.contains(uname)){
			MyApplication.getInstance().showToast("请不要重复添加");
		}else{
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button));
			button.setText("等待验证");
			button.setTextColor(getResources().getColor(R.color.black_white));
			addFriend(uname);
			requestedUnames.add(uname);
		}
	}


	/**
	 * The list position indexes users directly. The name falls back to the nickname when empty,
	 * and the user name falls back to the second getter when empty. The flags rank, EXTRA_FLAG and
	 * addfriend are always sent as true.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		UserModel.User user = users.get(position);
		Intent toFriendInfoIntent = new Intent(getApplicationContext(), FriendHistoryActivity.class);
		toFriendInfoIntent.putExtra("rank", true);
		toFriendInfoIntent.putExtra(IntentExtraKeys.EXTRA_FLAG, true);
		toFriendInfoIntent.putExtra("addfriend", true);
		String name = user.getName();
		if(TextUtils.isEmpty(name))name=user.getNickName();
		String uName = user.getUname();
		if(TextUtils.isEmpty(uName))uName=user.getuName();
		toFriendInfoIntent.putExtra("uName", uName);
		toFriendInfoIntent.putExtra("nickName",name);
		toFriendInfoIntent.putExtra("sex", user.getSex());
		toFriendInfoIntent.putExtra("zone", user.getZone());
		toFriendInfoIntent.putExtra("pic", user.getPic());
		startActivity(toFriendInfoIntent);
	}
	
	

	/**
	 * Runs on every return to the screen, including coming back from the login screen. If the
	 * account is unbound or its token has expired, the hint and bind button are shown and the
	 * friend layout is hidden. Otherwise the layout flips the other way and the friend list is
	 * reloaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.b_2.b(getApplicationContext(), "find_friends");
		//判断是否绑定微博没有，没有则需要让用户绑定
		if (!CommonUtils.isSinaBound(getApplicationContext())
				|| CommonUtils.isSinaTokenExpired(getApplicationContext())) {
			addFriendHintView.setVisibility(View.VISIBLE);
			sinaLoginButton.setVisibility(View.VISIBLE);
			addFriendLayout.setVisibility(View.GONE);
		} else {
			addFriendHintView.setVisibility(View.GONE);
			sinaLoginButton.setVisibility(View.GONE);
			addFriendLayout.setVisibility(View.VISIBLE);
			loadSinaFriends();
		}
	}
	
	/**
	 * Reads the stored uid, token and expiry time from the "sp_sina" preferences, and turns the
	 * expiry long into a string for the token object. The uid goes through Long.parseLong, which
	 * throws NumberFormatException if the stored value is not numeric. The "11111" default is used
	 * when no uid is stored. Results reach SinaFriendCallback.
	 */
	private void loadSinaFriends() {
		SharedPreferences sp = this.getSharedPreferences("sp_sina", Activity.MODE_PRIVATE);
		// 获取sp信息
		String uid = sp.getString("sina_uid", "11111");
		String token = sp.getString("STRING_SINA_TOKEN", "");
		long time = sp.getLong("sina_expiring", 0);
		com.sina.weibo.sdk.a.b token2 = new com.sina.weibo.sdk.a.b(token,String.valueOf(time));
		com.sina.weibo.sdk.c.a.a_2 sinaUserService = new com.sina.weibo.sdk.c.a.a_2(this, Constants.SINA_APP_ID, token2);
		sinaUserService.a(Long.parseLong(uid), 200, 0, new SinaFriendCallback(this));
	}

}

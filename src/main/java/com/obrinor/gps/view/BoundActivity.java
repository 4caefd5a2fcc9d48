/*
 * Lists the user's Sina Weibo friends and lets the user add those who are registered here as
 * friends, or invite the others through a Weibo post. A pull-to-refresh list drives loading. The
 * first refresh fetches the Weibo friend ids through the Weibo SDK and then asks the server which
 * friends are registered. Later refreshes repeat only the server query. Both reads take the Weibo
 * token and expiry from the "sp_sina" preferences. The adapter reports row button taps through
 * showText and showHint, and two in-memory name lists keep each add or invite from being sent
 * twice.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.AppConfig;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.AddFriendParam;
import com.obrinor.gps.common.postparam.SinaFriendParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.UserModel;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.response.UserResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.task.TextShowListener;
import com.obrinor.gps.view.adapter.UserListAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 微博好友
 * </p>
 */
@SuppressLint("HandlerLeak")
public class BoundActivity extends BaseActivity implements View.OnClickListener, TextShowListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private RelativeLayout titleLeftLayout;
    private TextView informationText;

    PullToRefreshListView friendListView;
    private ListView listView;
    TextView noFriendsText;
    private TextView noNetworkText;
    private TextView networkFailedText;

    List<UserModel.User> users;
    UserListAdapter friendAdapter;

    /**
     * Posts the delayed start task from onCreate; the null check there creates it once, on the
     * main thread.
     */
    private Handler handler;
    /**
     * First friend index sent as start in each checkRegByWeiboToken request; it begins at 1.
     */
    long start = 1;

    /**
     * Sent as size in every checkRegByWeiboToken request.
     */
    private final int pageSize = 50;//一次分页请求50人
    /**
     * Names already sent an add request or an invite on this screen; they live only in memory, so
     * reopening the screen clears them.
     */
    private List<String> addedNames = new ArrayList<>();
    private List<String> invitedNames = new ArrayList<>();

    boolean loading = false;
    boolean busy = false;
    Object lock = new Object();
    /**
     * False until the first pull-to-refresh; it makes only that first refresh also fetch the Weibo
     * friend ids.
     */
    private boolean firstLoad = false;
    Handler friendsHandler = new BoundMessageHandler(this);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView; the title layout is
        // then set with setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.bound_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
        if (null == handler) {
            handler = new Handler();
        }
        titleLeftLayout = (RelativeLayout) findViewById(R.id.title_leftrl);
        informationText = (TextView) findViewById(R.id.tv_information);
        informationText.setText("新浪微博好友");

        friendListView = (PullToRefreshListView) findViewById(R.id.lv_friend);
        friendListView.setOnRefreshListener(this);
        // initAdapter sets the adapter on this inner ListView, so it must run after this line.
        listView = friendListView.getRefreshableView();

        noFriendsText = (TextView) findViewById(R.id.no_friends);
        noNetworkText = (TextView) findViewById(R.id.no_networker);
        networkFailedText = (TextView) findViewById(R.id.network_failed_refresh);

        initAdapter();

        // When offline, only the notice is shown and the back button is wired. No refresh task,
        // request or other click listeners are set up.
        titleLeftLayout.setOnClickListener(this);
        if (!AppHelper.isNetworkAvailable(BoundActivity.this)) {
            noNetworkText.setVisibility(View.VISIBLE);
        } else {
            // A BoundRefreshTask is posted to run 500 ms later on the main thread.
            handler.postDelayed(new BoundRefreshTask(this), 500);

            // The adapter gets this activity as its TextShowListener only on the online path.
            friendAdapter.setCallback(this);
            networkFailedText.setOnClickListener(this);

            initAll();
        }
    }

    /**
     * Builds an empty users list and the adapter over it; it needs listView to be found first.
     */
    private void initAdapter() {
        users = new ArrayList<>();
        friendAdapter = new UserListAdapter(BoundActivity.this, users);
        friendAdapter.setShowHeaders(true);
        listView.setAdapter(friendAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_leftrl:
                onBackPressed();
                break;
            case R.id.network_failed_refresh:
                try {
                    // Hides the retry text and does a full reload, including the Weibo id fetch;
                    // showMessage makes the text visible again.
                    networkFailedText.setVisibility(View.GONE);
                    loadFriends(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Example: the first pull calls loadFriends(true) and sets firstLoad; every pull after
        // that calls loadFriends(false), which skips the Weibo id fetch.
        if (!firstLoad) {
            loadFriends(true);
            firstLoad = true;
        } else {
            loadFriends(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * A true flag fetches the Weibo friend ids before the server query. Both calls sit in one try
     * block. An exception from fetchSinaFriends, such as a NumberFormatException from a stored uid
     * that is not a number, also skips checkRegByWeiboToken and is only printed.
     */
    private void loadFriends(boolean flag) {
        try {
            if (flag) {
                fetchSinaFriends();
            }
            checkRegByWeiboToken();//向服务器请求
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //利用id获取用户信息
    protected void checkSinaUsers(String sid) {
        // Posts sid as the request body to the checkSinaUsers endpoint with the stored authCode;
        // BoundUsersCallback receives the filled UserResponse.
        UserResponse resp = new UserResponse();
        ResponseHandler respHandler = new ResponseHandler(this, resp, new BoundUsersCallback(this, resp), true);
        String apiPath = "https://sportsapp.example/commInterface/v1/user/checkSinaUsers";
        Bundle bundle = new Bundle();
        String authCode = PrefsHelper.getString("authCode", "");
        GlobalHolder.get().requestWithAuth(apiPath, bundle, respHandler, sid, true, authCode);
    }

    //从新浪微博获取好友
    private void fetchSinaFriends() {
        // Reads the Weibo uid, token and expiry saved in sp_sina; with no saved token the SDK gets
        // an empty token string and expiry 0.
        SharedPreferences sharedPreferences = getSharedPreferences("sp_sina", MODE_PRIVATE);
        String uid = sharedPreferences.getString("sina_uid", "11111");
        String token = sharedPreferences.getString("STRING_SINA_TOKEN", "");
        long expires = sharedPreferences.getLong("sina_expiring", 0);
        com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = new com.sina.weibo.sdk.auth.Oauth2AccessToken(token, String.valueOf(expires));

        com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI weiboApi = new com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI(this, AppConfig.SINA_APP_KEY, accessToken);
        // Asks the Weibo friendships API for the uid's friend ids, passing 200 and 0 as count and
        // cursor; BoundIdsCallback receives the reply.
        weiboApi.friendsIds(Long.parseLong(uid), 200, 0, new BoundIdsCallback(this));
    }

    @Override
    public void showText(String imgurl, TextView textView) {
        // The string the adapter passes as imgurl is used as the friend's user name: it is both
        // the duplicate key and the uname sent to the server. It is recorded as soon as the
        // request is sent, whatever the reply, so a second tap on that name only shows a toast.
        if (addedNames.contains(imgurl)) {
            MyApplication.getInstance().showToast("请不要重复添加");
        } else {
            MobclickAgent.onEvent(this.getApplicationContext(), "add_friend_from_weibo");
            // The row button is greyed and relabelled before the request goes out.
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button));
            textView.setText("等待验证");
            textView.setTextColor(getResources().getColor(R.color.black_white));

            addFriend(imgurl);
            addedNames.add(imgurl);
        }
    }

    /**
     * Serializes an AddFriendParam holding only uname with Gson and posts it with the stored
     * authCode; BoundReplyCallback receives the TextResponse.
     */
    private void addFriend(String uname) {
        TextResponse resp = new TextResponse();
        ResponseHandler respHandler = new ResponseHandler(this, resp, new BoundReplyCallback(this, resp));
        String apiPath = "https://sportsapp.example/commInterface/v1/user/addFriend";
        Bundle bundle = new Bundle();
        AddFriendParam param = new AddFriendParam();
        param.uname = uname;
        String requestJson = new Gson().toJson(param);
        String authCode = PrefsHelper.getString("authCode", "");
        GlobalHolder.get().requestWithAuth(apiPath, bundle, respHandler, requestJson, true, authCode);
    }

    @Override
    public void showHint(String hinttext, TextView textView) {
        // The name is recorded and the row marked as invited only when a valid Sina token is
        // stored.
        if (invitedNames.contains(hinttext)) {
            MyApplication.getInstance().showToast("请不要重复邀请");
        } else if (UserShareHelper.hasSinaToken(this) && !UserShareHelper.isSinaTokenExpired(this)) {
            MobclickAgent.onEvent(this.getApplicationContext(), "invite_join_in_obrinor_from_weibo");
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button));
            textView.setText("已邀请");
            textView.setTextColor(getResources().getColor(R.color.black_white));

            inviteFriend(hinttext);
            invitedNames.add(hinttext);
        }
    }

    /**
     * Repeats the token check from showHint and returns silently without a valid token. Otherwise
     * it formats the invite_sina_friend text with the name and shares it to Weibo with the
     * share_sina_after_login_url link; BoundEmptyWeiboCallback receives the result.
     */
    private void inviteFriend(String name) {
        //检查新浪Authtoken
        if (!UserShareHelper.hasSinaToken(this) || UserShareHelper.isSinaTokenExpired(this))
            return;

        UserShareHelper.shareTextWithLinkToSina(this, String.format(
                        getString(R.string.invite_sina_friend), name),
                getString(R.string.share_sina_after_login_url), new BoundEmptyWeiboCallback(this));
    }

    /**
     * Fills the paging fields of param in place and returns it as JSON. Example: fromIndex 1 and
     * token t give start 1, size 50, isPro 0 and accessToken t.
     */
    private String toFriendParamJson(SinaFriendParam param, long fromIndex, String accessToken) {
        param.accessToken = accessToken;
        param.start = fromIndex;
        param.size = pageSize;
        param.isPro = 0;
        return new Gson().toJson(param);
    }

    /**
     * Asks the server which of the user's Weibo friends are registered, one page of pageSize
     * starting at start. Unlike the other server calls here it uses request, not requestWithAuth,
     * so no authCode is sent. The Weibo token from sp_sina goes in the body and is empty if none
     * is saved. BoundUsersSecondCallback receives the UserResponse.
     */
    private void checkRegByWeiboToken() {
        UserResponse resp = new UserResponse();
        ResponseHandler respHandler = new ResponseHandler(this, resp, new BoundUsersSecondCallback(this, resp), true);
        String apiPath = "https://sportsapp.example/commInterface/v1/user/checkRegByWeiboToken";
        Bundle bundle = new Bundle();
        SinaFriendParam param = new SinaFriendParam();
        SharedPreferences sharedPreferences = getSharedPreferences("sp_sina", MODE_PRIVATE);
        String token = sharedPreferences.getString("STRING_SINA_TOKEN", "");
        long expires = sharedPreferences.getLong("sina_expiring", 0);
        com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = new com.sina.weibo.sdk.auth.Oauth2AccessToken(token, String.valueOf(expires));
        String requestJson = toFriendParamJson(param, start, accessToken.getToken());
        GlobalHolder.get().request(apiPath, bundle, respHandler, requestJson);
    }

    @Override
    public void showMessage() {
        // Makes the retry text visible so the user can reload through onClick.
        networkFailedText.setVisibility(View.VISIBLE);
        MyApplication.getInstance().showToast("网络超时，好友列表加载失败");
    }
}

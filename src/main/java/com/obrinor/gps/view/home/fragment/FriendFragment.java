/*
 * Shows the signed-in user's friends in a pull-to-refresh list, or login and register buttons when
 * signed out. Resume and tab selection both call refreshLoginState, which switches between the two
 * layouts and, while the list is not yet loaded, posts a delayed refresh task on the application
 * handler. Pulling down requests friends from the start with direction 1, and pulling up requests
 * those after lastFriendId with direction 0. The request body carries start, direction and page
 * size, and the callback gets the start id. Friends are kept in friendInfos by id, and each change
 * hands the adapter a fresh list copied from it.
 */
package com.obrinor.gps.view.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.widget.CommonTitle;
import com.obrinor.common.widget.TitleClickListener;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.FriendParam;
import com.obrinor.gps.common.postparam.IsFriendParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.FriendModel;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.adapter.FriendsAdapter;
import com.obrinor.gps.view.fragment.BaseFragment;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.home.annotation.FragmentClassName;
import com.obrinor.gps.view.home.annotation.IconRes;
import com.obrinor.gps.view.home.annotation.TitleRes;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 好友
 */
@IconRes(iconRes = R.drawable.ic_friend)
@TitleRes(titleRes = R.string.home_tab_friend)
@FragmentClassName(className = "com.obrinor.gps.view.home.fragment.FriendFragment")
public class FriendFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TitleClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The view fields below are filled by the ButterKnife bind call in initView and stay null
     * before it runs.
     */
    @BindView(R.id.friend_title)
    CommonTitle title;
    @BindView(R.id.friend_listview)
    PullToRefreshListView refreshListView;
    @BindView(R.id.friends_empty)
    TextView empty;
    @BindView(R.id.friend_login)
    Button login;
    @BindView(R.id.friend_regiest)
    Button regiest;
    @BindView(R.id.fienrd_unlogin_layout)
    View unloginLayout;
    @BindView(R.id.rl_login)
    RelativeLayout rlLogin;
    private ListView listView;
    private PrefsHelper prefs;
    private SessionListener listener;
    /**
     * Friends keyed by id; insertion order is kept, so copies made by toFriendList keep the list
     * order, and a repeated id replaces the earlier entry.
     */
    LinkedHashMap<Long, FriendModel.FriendInfo> friendInfos;
    FriendsAdapter adapter;
    /**
     * Blocks refreshLoginState from posting another refresh; it is cleared on logout, on session
     * start and when onSelected resets the friend count.
     */
    boolean loaded;
    /**
     * Id of the last friend in the list, used as the start of the next pull-up page; 0 when the
     * list is empty.
     */
    long lastFriendId;
    private int pageSize = 20;
    /**
     * 1 for pull-down from the start, 0 for pull-up paging. buildFriendsJson reads it, so it must
     * be set before loadFriends.
     */
    int direction = 1;
    /**
     * Kept so onDestroyView can cancel a refresh that was posted but has not run yet.
     */
    private Runnable refreshTask;

    /**
     * When hosted by HomeActivity, it refreshes only if tab index 2 is the current tab; under any
     * other host it always refreshes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mContext != null && mContext instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) (mContext);
            if (homeActivity.getCurrentTabIndex() != 2) {
                return;
            }
        }
        refreshLoginState();
    }

    /**
     * Signed in: fetches prefs if needed, shows the list layout and, if not loaded, posts the
     * refresh with a 500 ms delay. Signed out: clears loaded so the next sign-in reloads, and
     * shows the login layout.
     */
    private void refreshLoginState() {
        if (UserShareHelper.isLoggedIn(mContext)) {
            if (prefs == null) {
                prefs = Spref();
            }
            rlLogin.setVisibility(View.VISIBLE);
            unloginLayout.setVisibility(View.GONE);
            if (!loaded) {
                refreshTask = new FriendListRefreshRunnable(this);
                MyApplication.getInstance().getHandler().postDelayed(refreshTask, 500);
            }
        } else {
            loaded = false;
            rlLogin.setVisibility(View.GONE);
            unloginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses prefs without a null check, so it relies on initView having run first. A nonzero
     * pending friend count is reset to 0, and loaded is cleared so refreshLoginState reloads the
     * list; then the badge is refreshed.
     */
    @Override
    public void onSelected() {
        prefs.put("home_first", false).commit();
        if (HomeActivity.friendNum > 0) {
            HomeActivity.friendNum = 0;
            loaded = false;
            ((HomeActivity) getActivity()).refreshFriendBadge();
        }
        refreshLoginState();
    }

    @Override
    public void onDeselected() {
    }

    @Override
    protected void initData() {

    }

    /**
     * The adapter starts from a copy of the empty map, so later map changes reach it only through
     * setFriends.
     */
    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_friend, container, false);
        ButterKnife.bind(this, mRootView);
        prefs = Spref();
        title.setLeftOnClickListener(new AddFriendMenuClickListener(this));
        title.setRightOnClickListener(new FriendRankMenuClickListener(this));
        listView = refreshListView.getRefreshableView();
        friendInfos = new LinkedHashMap<>();
        adapter = new FriendsAdapter(mContext, toFriendList(friendInfos));
        listView.setAdapter(adapter);

        if (AppHelper.isNetworkAvailable(mContext)) {
            MobclickAgent.onEvent(mContext, "look_friend");
        }

        refreshListView.setOnRefreshListener(this);
        login.setOnClickListener(this);
        regiest.setOnClickListener(this);
        refreshListView.setOnItemClickListener(this);
    }

    /**
     * Returns a new list of the map's values in insertion order; later changes to the map do not
     * affect it.
     */
    List<FriendModel.FriendInfo> toFriendList(LinkedHashMap<Long, FriendModel.FriendInfo> map) {
        return new ArrayList<>(map.values());
    }

    @Override
    protected void initListener() {
        // Registered here and removed in onDestroyView.
        listener = new SessionListener();
        StateDispatcher.getInstance().addListener(listener);
    }

    /**
     * With no network it stops the refresh spinner and shows a toast without sending a request.
     */
    private void loadFriends(long startFriendId) {
        if (!AppHelper.isNetworkAvailable(mContext)) {
            refreshListView.onRefreshComplete();
            ToastUtil.getInstance().show("\u8bf7\u68c0\u67e5\u7f51\u7edc");
            return;
        }
        requestFriends(startFriendId);
    }

    /**
     * Synchronized on the fragment. The URL embeds the stored authCode, or an empty string if none
     * is stored, and the callback is given startFriendId.
     */
    private synchronized void requestFriends(long startFriendId) {
        FriendParam param = new FriendParam();
        String requstUrl = "https://api.example/clientInterface/v1_1/sport/"
                + prefs.getString("authCode", "") + "/friendsSports";
        HttpClient2.get(requstUrl).setBody(buildFriendsJson(param, startFriendId)).execute(new FriendListLoadCallback(this, startFriendId));
    }

    /**
     * Example: a pull-up with lastFriendId 57 fills start 57, direction 0, size 20, and Gson
     * serializes the param's fields.
     */
    private String buildFriendsJson(FriendParam param, long startFriendId) {
        param.start = startFriendId;
        param.direction = this.direction;
        param.size = this.pageSize;
        return new Gson().toJson(param);
    }

    /**
     * Both buttons check the network first and show a toast if it is missing. Login clears
     * LoginFragment.loginPending; register sets it and adds the "back" extra.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.friend_login:
                if (!AppHelper.isNetworkAvailable(MyApplication.getInstance())) {
                    MyApplication.getInstance().showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc");
                } else {
                    LoginFragment.loginPending = false;
                    startActivity(new Intent(MyApplication.getInstance(), LoginActivity.class));
                }
                break;
            case R.id.friend_regiest:
                if (!AppHelper.isNetworkAvailable(MyApplication.getInstance())) {
                    MyApplication.getInstance().showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc");
                } else {
                    LoginFragment.loginPending = true;
                    startActivity(new Intent(MyApplication.getInstance(), LoginActivity.class).putExtra("back", true));
                }
                break;
        }
    }

    /**
     * On session start, clears loaded and empties the list and adapter, with the empty text
     * hidden. On progress, asks HomeActivity to request account info.
     */
    private class SessionListener implements StateDispatcher.StateListener {

        @Override
        public void onStart2() {
            loaded = false;
            friendInfos.clear();
            adapter.setFriends(toFriendList(friendInfos));
            adapter.notifyDataSetChanged();
            empty.setVisibility(View.GONE);
        }

        @Override
        public void onResume2(int curMode) {
        }

        @Override
        public void onPause2(int curMode) {

        }

        @Override
        public void onStop(int curMode) {
        }

        @Override
        public void onProgress(int curMode) {
            ((HomeActivity) getActivity()).requestAccountInfo();
        }
    }

    /**
     * The position counts the list's header rows, so the header count is subtracted. With one
     * header, position 1 maps to item 0, and a tap on a header gives a negative index, which is
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        i -= listView.getHeaderViewsCount();
        if (i >= 0) {
            FriendModel.FriendInfo friend = (FriendModel.FriendInfo) adapter.getItem(i);
            if (friend != null) {
                // Opens the friend's record detail with status 1, the friend's id as service id
                // and the friend's source, flagged with isfriend.
                RecordDetailModel model = new RecordDetailModel(friend.getuName());
                model.setStatus(1);
                model.setServiceid(friend.getId());
                model.setSource(friend.getSource());

                Intent intent = new Intent(mContext, RecordDetailTabActivity.class);
                intent.putExtra("record_model", model);
                intent.putExtra("isfriend", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Acts only on RESULT_OK for request code 1 with data and a deleted_friend name. State 2
     * checks with the server whether the name is still a friend; state 0 removes it locally; other
     * states are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            String deletedFriend = data.getStringExtra("deleted_friend");
            int friendState = data.getIntExtra("friend_state", 0);
            if (deletedFriend != null) {
                if (friendState == 2) {
                    checkIsFriend(deletedFriend);
                } else if (friendState == 0) {
                    removeFriend(deletedFriend);
                }
            }
        }
    }

    /**
     * Posts the name as JSON with an empty Bundle; the result goes to FriendActionCallback, which
     * is given the same name.
     */
    private void checkIsFriend(final String friend) {
        TextResponse resp = new TextResponse();
        ResponseHandler handler = new ResponseHandler(this, resp, new FriendActionCallback(this, friend));
        Bundle params = new Bundle();

        IsFriendParam param = new IsFriendParam();
        String encryption = buildIsFriendJson(param, friend);
        GlobalHolder.get().post("https://api.example/commInterface/v1/user/isFriend", params, handler, encryption);
    }

    private String buildIsFriendJson(IsFriendParam param, String friend) {
        param.uname = friend;
        return new Gson().toJson(param);
    }

    /**
     * Removes every entry with the given name; i-- keeps the element that shifts into slot i from
     * being skipped. Example: [a,b,b,c] removing b gives [a,c]. Afterwards lastFriendId becomes
     * the last remaining id, or 0 with the empty text shown, and the map is rebuilt in the same
     * order.
     */
    void removeFriend(String friend) {
        LinkedList<FriendModel.FriendInfo> friends = new LinkedList<>(toFriendList(friendInfos));
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).getuName().equals(friend)) {
                friends.remove(i);
                i--;
            }
        }
        if (friends.size() > 0) {
            empty.setVisibility(View.GONE);
            lastFriendId = friends.get(friends.size() - 1).getId();
        } else {
            empty.setVisibility(View.VISIBLE);
            lastFriendId = 0;
        }
        friendInfos.clear();
        for (FriendModel.FriendInfo info : friends) {
            friendInfos.put(info.getId(), info);
        }
        adapter.setFriends(toFriendList(friendInfos));
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Removing the pending refresh keeps it from running after the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (refreshTask != null) {
            MyApplication.getInstance().getHandler().removeCallbacks(refreshTask);
        }
        super.onDestroyView();
        StateDispatcher.getInstance().removeListener(listener);
    }

    /**
     * A pull-down always restarts from id 0.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        direction = 1;
        loadFriends(0);
    }

    /**
     * A pull-up continues after the last loaded friend.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        direction = 0;
        loadFriends(lastFriendId);
    }
}

/*
 * Shows one match ranking as a pull-to-refresh list, fetched 20 rows per page from a POST
 * endpoint. onViewCreated finds the views, builds the adapter and binds listeners; with a network,
 * a DelayedRefreshTask posted 500 ms later sets the list refreshing, which leads into
 * onPullDownToRefresh. Pull down and pull up set requestMode before requestRankList, and
 * RankListCallback reads requestMode, refreshList and adapter here to replace or append rows.
 * Tapping the sort control reloads with the other sort; tapping a row opens that user's profile,
 * going through login first when needed.
 */
package com.obrinor.gps.view.match;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.MatchRankModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.FriendHomePageActivity;
import com.obrinor.gps.view.adapter.RankListAdapter;
import com.obrinor.gps.view.adapter2.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchRankFragment extends Fragment implements AdapterView.OnItemClickListener, OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    //赛事排名类型
    private int rankType;

    private RelativeLayout noNetworkView;
    /**
     * Sort values sent as "query" and passed to the adapter; onItemClick2 toggles between time and
     * num.
     */
    private final String timeSortType = "time";
    private final String distanceSortType = "distance";
    private final String numSortType = "num";
    private String sortType = timeSortType;
    /**
     * Null unless the host is a BaseActivity; RankListCallback dismisses its progress on every
     * reply.
     */
    BaseActivity progressHost;
    private PrefsHelper userInfoPrefs;
    PullToRefreshListView refreshList;
    private ListView listView;
    RankListAdapter adapter;
    /**
     * Holds refreshMode (0) or loadMoreMode (1); RankListCallback compares it with 0 when the
     * reply arrives.
     */
    int requestMode;
    private final int refreshMode = 0;
    private final int loadMoreMode = 1;

    private int listStart;

    private Runnable refreshTask;

    public static MatchRankFragment newInstance(Bundle bundle) {
        MatchRankFragment fragment = new MatchRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BaseActivity) {
            progressHost = (BaseActivity) getActivity();
        }
        userInfoPrefs = new PrefsHelper(getActivity(), "user_info", getActivity().MODE_PRIVATE);
        Bundle args = getArguments();
        if (args != null) {
            rankType = args.getInt("ranktype");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = View.inflate(MyApplication.getInstance(),
                R.layout.base_rank_fragment, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAdapter needs the views found by initViews, and bindListeners needs the adapter, so
        // this order is required.
        initViews(view);
        initAdapter();
        bindListeners();
    }

    protected void bindListeners() {
        refreshList.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);
    }

    protected void initAdapter() {
        adapter = new RankListAdapter(MyApplication.getInstance(), sortType);
        listView.setAdapter(adapter);
        if (AppHelper.isNetworkAvailable(getActivity())) {
            noNetworkView.setVisibility(View.GONE);
            refreshList.setVisibility(View.VISIBLE);
            // Posting with a delay lets bindListeners attach the refresh listener before the task
            // fires.
            postDelayedRefresh();
        } else {

            // Offline, only the placeholder shows and no request is made.
            noNetworkView.setVisibility(View.VISIBLE);
            refreshList.setVisibility(View.GONE);
        }
    }

    private void postDelayedRefresh() {
        refreshTask = new DelayedRefreshTask(this);
        MyApplication.getInstance().getHandler().postDelayed(refreshTask, 500);
    }

    @Override
    public void onDestroy() {
        // refreshTask is null when setup found no network; removing a pending task keeps it from
        // touching refreshList after destruction.
        if (refreshTask != null) {
            MyApplication.getInstance().getHandler().removeCallbacks(refreshTask);
        }
        super.onDestroy();
    }

    protected void initViews(View view) {
        refreshList = (PullToRefreshListView) view.findViewById(R.id.lv_match_rank);
        refreshList.setScrollingWhileRefreshingEnabled(false);
        listView = refreshList.getRefreshableView();
        noNetworkView = (RelativeLayout) view.findViewById(R.id.rl_no_networker);
    }

    /**
     * A refresh starts at 0, a load-more after the rows the adapter already holds: with 40 rows
     * loaded, a pull-up sends start 40, size 20. A JSONException is only printed and the request
     * still goes out.
     */
    private void requestRankList() {
        if (requestMode == refreshMode) {
            listStart = 0;
        } else {
            listStart = adapter.getItems().size();
        }
        JSONObject param = new JSONObject();
        try {
            param.put("start", listStart);
            param.put("size", 20);
            param.put("type", rankType);
            param.put("query", sortType);
            LogUtils.log("rank请求参数==" + rankType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest request = HttpClient2.post("https://sports.example/commInterface/v1/marathon/rankList")
                .content(param.toString());
        // The callback acts on whatever requestMode holds when the reply comes back, not when the
        // request was sent.
        request.execute(new RankListCallback(this));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestMode = refreshMode;
        requestRankList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestMode = loadMoreMode;
        requestRankList();
    }

    @Override
    public void onItemClick2(ViewGroup parent, View view, int position) {
        // Only the in-row sort control (tv_query) reacts: the sort flips, and the list reloads
        // from the first page behind the progress.
        switch (view.getId()) {
            case R.id.tv_query:
                if (sortType.equals(timeSortType)) {
                    sortType = numSortType;
                } else if (sortType.equals(numSortType)) {
                    sortType = timeSortType;
                }
                adapter.setScoreType(sortType);
                requestMode = refreshMode;
                progressHost.showProgress();
                requestRankList();
                break;
            default:
                break;
        }
    }

    /**
     * Kept so onActivityResult can open the same profile after a login begun from a row tap.
     */
    private String selectedUserName;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count headers; with one header, position 1 maps to item 0 and a
        // header tap gives -1, which is ignored.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0) {
            MatchRankModel.MessageEntity.ScoresEntity item = adapter.getItem(position);
            if (item != null) {
                selectedUserName = item.getUName();
                // When checkLogin launched the login screen, the profile opens later from
                // onActivityResult instead.
                if (!checkLogin()) {
                    openUserProfile(selectedUserName);
                }
            }
        }
    }

    /**
     * Starts LoginActivity under request code 5, clearing LoginFragment.loginPending first, when
     * the user is not logged in; returns whether it did.
     */
    private boolean checkLogin() {
        boolean loginRequested = true;
        if (!UserShareHelper.isLoggedIn(getActivity())) {
            LoginFragment.loginPending = false;
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("loginfrom_notify", true);
            startActivityForResult(intent, 5);
        } else {
            loginRequested = false;
        }
        return loginRequested;

    }

    private void openUserProfile(String uName) {
        // A null or empty name shows a toast instead.
        if (!TextUtils.isEmpty(uName)) {
            Intent intent = new Intent(MyApplication.getInstance(), FriendHomePageActivity.class);
            intent.putExtra("uName", uName);
            startActivity(intent);
        } else {
            ToastUtil.getInstance().show("用户不存在");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 5 is the login from checkLogin; only RESULT_OK continues to the profile.
                case 5:
                    openUserProfile(selectedUserName);
                    break;
            }
        }
    }

}

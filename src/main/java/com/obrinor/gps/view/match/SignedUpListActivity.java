/*
 * Screen listing the registrations for one event, selected by the "yearid" intent extra. Pulling
 * down reloads from index 0, and pulling up asks for the next 20 rows after those already shown.
 * SignedUpListCallback then reads loadMode to replace or append the adapter's items. Tapping a row
 * opens that user's profile, sending the user through login first when not logged in and
 * continuing on the login result.
 */
package com.obrinor.gps.view.match;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.PostRequest;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.SignUpModel;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.FriendHomePageActivity;
import com.obrinor.gps.view.adapter.SignUpAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SignedUpListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView titleView;
    private RelativeLayout titleLeftLayout;
    private ImageView shareView;
    private ListView listView;
    /**
     * Package-private because SignedUpListCallback and SignedUpRefreshRunnable read it to end and
     * start the refresh.
     */
    PullToRefreshListView refreshListView;
    SignUpAdapter adapter;
    /**
     * Set by the pull handlers before each request and read by SignedUpListCallback when the
     * response arrives: 0 replaces the list, and any other value appends.
     */
    int loadMode;
    /**
     * Offset sent as "start": 0 on refresh, otherwise the number of items already in the adapter.
     */
    private int startIndex;
    private final int modeRefresh = 0;
    private final int modeLoadMore = 1;
    /**
     * Kept across the login round trip so onActivityResult can open the profile of the row that
     * was tapped.
     */
    private String selectedUserName;

    /**
     * Event id from the "yearid" extra, or -1 when the extra is absent; it is sent unchanged with
     * every page request.
     */
    private int yearId;

    /**
     * Kept so onDestroy can remove the delayed first refresh if the screen closes before it runs.
     */
    private Runnable refreshTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and setFeatureInt after it, for
        // the custom title layout to take effect.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_signedup_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.match_detailtitle);

        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_signedup);
        // Scrolling is disabled during a refresh so the list can't be moved while a page request
        // is pending.
        refreshListView.setScrollingWhileRefreshingEnabled(false);
        listView = refreshListView.getRefreshableView();

        titleLeftLayout = (RelativeLayout) findViewById(R.id.title_leftrl);
        shareView = (ImageView) findViewById(R.id.iv_share);
        // The shared title layout includes a share icon, which this screen hides.
        shareView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("已报名");

        // setupList sets the adapter on listView, so it must run after getRefreshableView has
        // assigned it.
        setupList();

        titleLeftLayout.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        initAll();
    }

    private void setupList() {
        // yearId is read here, before the delayed refresh leads to the first request that sends
        // it.
        yearId = getIntent().getIntExtra("yearid", -1);
        adapter = new SignUpAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        refreshTask = new SignedUpRefreshRunnable(this);
        // setRefreshing in the pull-to-refresh library fires the refresh listener registered in
        // onCreate, so the first page is requested about 500 ms after creation.
        MyApplication.getInstance().getHandler().postDelayed(refreshTask, 500);
    }

    @Override
    protected void onDestroy() {
        if (refreshTask != null) {
            // Removing the pending task keeps setRefreshing from running against the list after
            // the activity is destroyed.
            MyApplication.getInstance().getHandler().removeCallbacks(refreshTask);
        }
        super.onDestroy();
    }

    private void loadRegistrations() {
        if (loadMode == modeRefresh) {
            startIndex = 0;
        } else {
            List<SignUpModel.MessageEntity.RegistrationListEntity> items = adapter.getItems();
            // Example: with 40 rows shown, pulling up sends start 40 and size 20, asking for rows
            // 40 to 59.
            startIndex = items.size();
        }

        // The body carries yearid, start and size. Once posted, SignedUpListCallback applies the
        // page using loadMode as it stands when the response arrives.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yearid", yearId);
            jsonObject.put("start", startIndex);
            jsonObject.put("size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((PostRequest) HttpClient2.post("https://api.example/commInterface/v1/marathon/registrationList")
                .body(jsonObject.toString()))
                .execute(new SignedUpListCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift positions, so subtracting the header count maps the click to an
        // adapter index. A negative result means a header was tapped, and the click is ignored.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0) {
            SignUpModel.MessageEntity.RegistrationListEntity item = adapter.getItem(position);
            if (item != null) {
                selectedUserName = item.getUName();
                // redirectIfNotLoggedIn returns true when it has launched login; the profile then
                // opens from onActivityResult instead.
                if (!redirectIfNotLoggedIn()) {
                    openUserProfile(selectedUserName);
                }
            }
        }
    }

    private void openUserProfile(String uName) {
        // A null or empty name shows a user-not-found toast instead of opening a profile.
        if (!TextUtils.isEmpty(uName)) {
            Intent intent = new Intent(MyApplication.getInstance(), FriendHomePageActivity.class);
            intent.putExtra("uName", uName);
            startActivity(intent);
        } else {
            ToastUtil.getInstance().show("用户不存在");
        }
    }

    private boolean redirectIfNotLoggedIn() {
        if (!UserShareHelper.isLoggedIn(this)) {
            // Clears LoginFragment's static loginPending flag, then launches LoginActivity with
            // request code 5, which onActivityResult matches.
            LoginFragment.loginPending = false;
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("loginfrom_notify", true);
            startActivityForResult(intent, 5);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 5 reopens the saved profile; a cancelled login leaves
        // the user on this list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    openUserProfile(selectedUserName);
                    break;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // loadMode is set before the request so the callback replaces the list instead of
        // appending.
        loadMode = modeRefresh;
        loadRegistrations();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载更多
        loadMode = modeLoadMore;
        loadRegistrations();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title's back area is handled; any other view id is ignored.
            case R.id.title_leftrl:
                onBackPressed();
                break;
        }
    }
}

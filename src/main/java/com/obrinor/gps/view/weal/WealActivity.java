/*
 * Shows the welfare list. onCreate wires the list, its adapter and the retry views, and onStart
 * fetches the list from the server when the network is up and nothing is loaded yet. Results go to
 * WealListCallback through a ResponseHandler, and showMessage swaps the list for a refresh prompt.
 * A push intent carrying a pushid opens the detail screen directly, detouring through login with
 * request code 5 when the user is signed out. Tapping a row opens that entry's detail, again only
 * when logged in.
 */
package com.obrinor.gps.view.weal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.WealParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.WealModel;
import com.obrinor.gps.response.WealResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利首页
 */
public class WealActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * onItemClick reads this list by row position, so it must stay in the order the adapter shows;
     * the same instance is passed to the adapter.
     */
    List<WealModel.WealInfo> wealList;
    WealInfoAdapter adapter;
    ListView listView;
    View emptyView;
    TextView networkFailedView;
    private TextView titleView;
    private TextView noNetworkView;

    /**
     * Every request asks for page 1 with this size; no other page number is requested here.
     */
    private int pageSize = 1000;
    private int pushId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title feature must be requested before setContentView and its layout set
        // after it, or the window rejects it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_weal);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
        wealList = new ArrayList<>();
        adapter = new WealInfoAdapter(this, wealList, getWindowManager().getDefaultDisplay());

        if (AppHelper.isNetworkAvailable(getApplicationContext()))
            MobclickAgent.onEvent(getApplicationContext(), "look_weal");

        // Runs before the views are looked up; it only starts other activities, so it does not
        // need them.
        handlePushIntent(getIntent());
        PrefKeys.sportKey = "weal";
        titleView = (TextView) findViewById(R.id.tv_information);
        titleView.setText(R.string.menu_weal);
        findViewById(R.id.title_leftrl).setOnClickListener(new BackClickListener(this));

        listView = (ListView) findViewById(R.id.weal_lv);
        emptyView = findViewById(R.id.no_weal);
        noNetworkView = (TextView)findViewById(R.id.no_networker);
        networkFailedView = (TextView) findViewById(R.id.network_failed_refresh);

        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        networkFailedView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        initAll();
    }

    private void handlePushIntent(Intent intent) {
        if (intent != null) {
            // 0 doubles as absent, so a pushid of 0 is treated as no push.
            pushId = intent.getIntExtra("pushid", 0);
            if (pushId != 0) {
                if (UserShareHelper.isLoggedIn(MyApplication.getInstance())) {
                    openDetail();
                } else {
                    // Cleared before launching login from a notification; the register button sets
                    // it to true instead.
                    LoginFragment.loginPending = false;
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    intentLogin.putExtra("loginfrom_notify", true);
                    startActivityForResult(intentLogin, 5);
                }
            }
        }
    }

    private void openDetail() {
        Intent intent = new Intent(MyApplication.getInstance(), WealDetailActivity.class);
        intent.putExtra("pushid", pushId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started by handlePushIntent opens the detail; a
        // cancelled login leaves this list showing.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            openDetail();
        }
    }

    @Override
    protected void onStart() {
        // When offline, nothing happens here and the list keeps whatever it showed. Once data
        // exists, returning to the screen only refreshes rows instead of refetching.
        if (AppHelper.isNetworkAvailable(this)) {
            if (wealList != null && wealList.size() > 0) {
                adapter.notifyDataSetChanged();
            } else {
                noNetworkView.setVisibility(View.GONE);
                loadPage(1);
            }
        }
        super.onStart();
    }

    /**
     * 点击事件 重新加载、登录、注册
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_weal:
            case R.id.network_failed_refresh:
                networkFailedView.setVisibility(View.GONE);
                loadPage(1); break;
            case R.id.weal_login:
                if (!AppHelper.isNetworkAvailable(getApplicationContext())) {
                    MyApplication.getInstance().showToastRes(R.string.network_check);
                    break;
                }
                LoginFragment.loginPending = false;
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                break;
            case R.id.weal_regiest:
                if (!AppHelper.isNetworkAvailable(this)) {
                    MyApplication.getInstance().showToastRes(R.string.network_check);
                    break;
                }
                LoginFragment.loginPending = true;
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    /**
     * 加载福利列表
     */
    private void loadPage(int i) {
        try {
            this.showProgress();
            WealResponse response = new WealResponse();
            ResponseHandler handler = new ResponseHandler(this, response,
                    new WealListCallback(this, response), false);

            Bundle headers = new Bundle();
            String param = buildRequestJson(new WealParam(), i);
            // The auth code is part of the URL path and falls back to no_login, so signed-out
            // requests still form a complete path. Any exception while building or posting is only
            // printed.
            String authCode = prefs.getString("authCode", "no_login");
            GlobalHolder.get().post("https://sports-app.example/commInterface/v1_1/weal/" + authCode + "/fetchWealList", headers, handler, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the list and shows the refresh view, whose click reloads page 1.
     */
    @Override
    public void showMessage() {
        listView.setVisibility(View.GONE);
        networkFailedView.setVisibility(View.VISIBLE);
        MyApplication.getInstance().showToastRes(R.string.network_timeout_hint);
    }

    /**
     * 构建请求参数
     */
    private String buildRequestJson(WealParam param, int i) {
        // For page 1 the JSON carries currentPage 1, size 1000 and sportType -1, alongside
        // whatever else WealParam holds.
        param.currentPage = i;
        param.size = pageSize;
        param.sportType = -1;
        Gson gson = new Gson();
        return gson.toJson(param);
    }

    /**
     * 进入福利详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Signed-out taps open login directly, without setting loginPending. A null entry at the
        // position shows a toast asking the user to reopen the screen.
        if (UserShareHelper.isLoggedIn(this)) {
            WealModel.WealInfo info = wealList.get(position);
            if (info != null) {
                Intent intent = new Intent(this, WealDetailActivity.class);
                LogUtils.log(info.toString());
                intent.putExtra("weal_info", info);
                startActivity(intent);
            } else {
                MyApplication.getInstance().showToast("请重新进入福利");
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}

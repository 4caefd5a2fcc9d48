/*
 * Shows one sports event fetched from a server: header image, name, address, sign-up window, event
 * date, run type, an HTML description, its groups and avatars of up to eight registrants. onCreate
 * finds the views and calls initData, which reads the event id and apply status from the intent
 * and, when online, posts the detail request. The static helpers forward parsed models to
 * bindMatchDetail, which fills the views and then requests the registrant list that bindSignUpList
 * draws. The sign-up button first checks login, then either registers or cancels through the
 * in-app API, with a group chooser when groups exist, or opens the event's external registration
 * page. onActivityResult reloads the details after login or after returning from that page, and
 * finishes the share flows.
 */
package com.obrinor.gps.view.match;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.DateUtil;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.widget.ListDialog;
import com.obrinor.common.widget.NonScrollListView;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.MatchDetailModel;
import com.obrinor.gps.model.SignUpModel;
import com.obrinor.gps.model.TabEntity;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.MatchGroupAdapter;
import com.obrinor.gps.view.event.CreateRemindActivity;
import com.obrinor.gps.view.web.WebActivity;
import com.obrinor.gps.view.widget.CircleImageView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sina.weibo.sdk.net.RequestListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 赛事详情页面
 */
public class MatchDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnTabSelectListener {

    /**
     * Index 0 is treated by onTabSelect as the HTML detail tab; every other index shows the group
     * list.
     */
    private String[] tabTitles = {"详情", "组别"};
    /**
     * The registrant request asks for 20 rows, but bindSignUpList draws avatars only for the first
     * 8.
     */
    private final int maxShowPeople = 8;
    /**
     * Values of getIs_register(); updateSignUpStatus, onSignUpAction and submitSignUp each switch
     * on these two. Any other value matches no case.
     */
    private final int statusRegistered = 1;
    private final int statusUnregistered = 0;
    private final int maxVisibleGroups = 3;

    /**
     * Read from the "yearid" extra, defaulting to -1. It is sent in every request and passed on to
     * SignedUpListActivity.
     */
    private int yearId;
    /**
     * When this is 2 or 3, updateSignUpStatus greys out and disables the sign-up button whatever
     * registerStatus holds.
     */
    private int applyStatus;
    /**
     * Starts as unregistered and is overwritten each time bindMatchDetail runs.
     */
    int registerStatus = statusUnregistered;
    /**
     * Only 0 shows the sign-up window on screen and lets the sign-up start time be passed to the
     * reminder screen.
     */
    private int isShowTime;
    /**
     * Scroll offset of the detail tab, saved when the group tab opens and restored when the detail
     * tab returns.
     */
    private int savedScrollY;

    /**
     * bindMatchDetail runs again on every reload, after login or after the registration page. This
     * flag keeps groupNames and groupIds from being filled twice, which would list each group
     * twice in the chooser.
     */
    private boolean groupsLoaded = false;
    /**
     * Set false when the event has a registration URL; the sign-up click then opens that page
     * instead of calling the register API.
     */
    private boolean canSignUpInApp = true;
    /**
     * Zero in startTime or endTime is treated as no sign-up window.
     */
    private long startTime;
    private long endTime;
    /**
     * Compared in onClick against currentTimeMillis() divided by 1000, so the event time is read
     * in seconds.
     */
    private long matchTime;

    private ImageView shareView;
    private ImageView headPicView;
    private ImageView signUpBgView;

    private RelativeLayout titleBackLayout;
    private RelativeLayout matchTimeLayout;
    private RelativeLayout noNetworkLayout;
    private RelativeLayout tabContainer;

    private LinearLayout signUpContainer;
    LinearLayout rootView;
    private LinearLayout signUpPeoplesLayout;
    private LinearLayout placeLocationLayout;
    private LinearLayout signUpStatusLayout;
    private LinearLayout signUpSettingLayout;

    private TextView matchNameText;
    private TextView addressText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView matchTimeText;
    private TextView runTypeText;
    private TextView signUpText;
    private TextView emptyText;

    private WebView detailWebView;
    private ScrollView scrollView;

    private NonScrollListView groupsListView;

    private CommonTabLayout tabLayout;
    private ViewTarget<CircleImageView, GlideDrawable> headPicTarget;

    /**
     * Read by onClick and the share code, each of which checks it and its message for null first.
     */
    MatchDetailModel matchDetailModel;
    private MatchShareDialog shareDialog;
    private MatchGroupAdapter groupsAdapter;

    /**
     * Path of the app icon. It is also decoded into shareBitmap, and the share button does nothing
     * while the path is empty.
     */
    private String shareImagePath;
    /**
     * HTML of the event description; when it is empty, the detail tab shows the placeholder text.
     */
    private String detailInfo;
    private String registerUrl;
    private List<MatchDetailModel.MessageEntity.MatchDetailEntity.
            AdditionalInfoEntity.GroupsEntity> groups;
    private Bitmap shareBitmap;

    /**
     * Filled in step with groupIds, so index i in each list refers to the same group. The chooser
     * shows these names.
     */
    ArrayList<String> groupNames = new ArrayList<>();
    ArrayList<Integer> groupIds = new ArrayList<>();

    /**
     * The chosen group. submitSignUp sends it only when the name is non-empty and the id is
     * non-zero.
     */
    String groupName;
    int groupId;

    /**
     * Set only on API levels below Honeycomb, through reflection in initZoomButtons; otherwise it
     * stays null.
     */
    private ZoomButtonsController zoomController = null;

    //延时加载工具类
    private Handler handler = new Handler();
    /**
     * Filled from tabTitles in initData before setTabData is called.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * Forwards a parsed registrant list to bindSignUpList.
     */
    static void showSignUpList(MatchDetailActivity activity, SignUpModel signUpModel) {
        activity.bindSignUpList(signUpModel);
    }

    /**
     * Forwards a parsed detail model to bindMatchDetail.
     */
    static void showMatchDetail(MatchDetailActivity activity, MatchDetailModel matchDetailModel) {
        activity.bindMatchDetail(matchDetailModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and setFeatureInt after it, for
        // the custom title layout to apply.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_match_detail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.match_detailtitle);

        //初始化控件
        shareView = (ImageView) findViewById(R.id.iv_share);
        // The share icon starts hidden.
        shareView.setVisibility(View.GONE);
        headPicView = (ImageView) findViewById(R.id.iv_match_headpic);
        titleBackLayout = (RelativeLayout) findViewById(R.id.title_leftrl);
        signUpBgView = (ImageView) findViewById(R.id.iv_signup_bg);
        detailWebView = (WebView) findViewById(R.id.tv_matchdetail);
        // Configured before any HTML is loaded, so JavaScript and the web view client are in place
        // when bindMatchDetail loads the description.
        setupWebView(detailWebView);
        matchNameText = (TextView) findViewById(R.id.tv_matchname);
        addressText = (TextView) findViewById(R.id.tv_matchaddress);
        startTimeText = (TextView) findViewById(R.id.tv_match_starttime);
        endTimeText = (TextView) findViewById(R.id.tv_match_endtime);
        matchTimeText = (TextView) findViewById(R.id.tv_matchtime);
        runTypeText = (TextView) findViewById(R.id.tv_runtype);
        signUpText = (TextView) findViewById(R.id.tv_signup);
        emptyText = (TextView) findViewById(R.id.tv_nodata);
        dividerTop = findViewById(R.id.divider2);
        dividerBottom = findViewById(R.id.divider5);
        matchTimeLayout = (RelativeLayout) findViewById(R.id.rl_all_matchtime);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_networker);
        tabContainer = (RelativeLayout) findViewById(R.id.rl_tabcontainer);
        signUpContainer = (LinearLayout) findViewById(R.id.ll_signup_container);
        rootView = (LinearLayout) findViewById(R.id.ll_rootview);
        signUpPeoplesLayout = (LinearLayout) findViewById(R.id.ll_signup_peoples);
        placeLocationLayout = (LinearLayout) findViewById(R.id.ll_place_location);
        signUpStatusLayout = (LinearLayout) findViewById(R.id.tv_signup_status);
        signUpSettingLayout = (LinearLayout) findViewById(R.id.tv_signup_setting);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_commontablayout);
        groupsListView = (NonScrollListView) findViewById(R.id.lv_groupsdetail);
        scrollView = (ScrollView) findViewById(R.id.sv_scroll_view);

        //初始化基本数据
        initData();

        //设置监听器
        tabLayout.setOnTabSelectListener(this);
        shareView.setOnClickListener(this);
        titleBackLayout.setOnClickListener(this);
        groupsListView.setOnItemClickListener(this);
        signUpPeoplesLayout.setOnClickListener(this);
        placeLocationLayout.setOnClickListener(this);
        signUpStatusLayout.setOnClickListener(this);
        signUpSettingLayout.setOnClickListener(this);

        initAll();
    }

    /**
     * Enables JavaScript, DOM storage, database storage and the app cache in the cache directory,
     * turns off zoom and scrollbars, and routes page loads through MatchWebViewClient. Zoom
     * controls are hidden through settings from Honeycomb on, and through the reflected controller
     * on older systems.
     */
    private void setupWebView(WebView webView) {
        WebSettings ws = webView.getSettings();
        ws.setAppCacheEnabled(true);
        ws.setAppCachePath(getCacheDir().getAbsolutePath());
        ws.setBuiltInZoomControls(false);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //设置缩放控件隐藏
            ws.setDisplayZoomControls(false);
        } else {
            initZoomButtons(webView);
        }
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);
        webView.setHorizontalScrollBarEnabled(false); //隐藏水平滚动条
        webView.setVerticalScrollBarEnabled(false); //隐藏垂直滚动条
        webView.setWebViewClient(new MatchWebViewClient(this));
    }

    /**
     * Looks up WebView.getZoomButtonsController by reflection and calls it with no arguments. Any
     * exception is printed and zoomController stays null.
     */
    private void initZoomButtons(View webView) {
        try {
            Class[] classArray = new Class[]{};
            Method webviewCtr = Class.forName("android.webkit.WebView")
                    .getMethod("getZoomButtonsController", classArray);
            Object[] arguments = new Object[]{};
            zoomController = (ZoomButtonsController) webviewCtr.invoke(webView, arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without network only the no-network layout is shown; no request is made, so the bind methods
     * never run.
     */
    private void initData() {
        yearId = getIntent().getIntExtra("yearid", -1);
        applyStatus = getIntent().getIntExtra("applyStatus", -1);
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }
        tabLayout.setTabData(tabEntities);
        //获取分组适配器
        groupsAdapter = new MatchGroupAdapter(MyApplication.getInstance());
        groupsListView.setAdapter(groupsAdapter);
        //获取本地icon用于分享
        shareImagePath = AppHelper.getAppIconPath(this);
        shareBitmap = BitmapFactory.decodeFile(shareImagePath);
        if (AppHelper.isNetworkAvailable(getApplicationContext())) {
            //加载赛事详情
            loadMatchDetail();
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps visibility of the web view and the group list instead of changing layouts, so both
     * keep their content. The empty text is re-checked against the data loaded so far.
     */
    @Override
    public void onTabSelect(int i) {
        if (i == 0) {
            detailWebView.setVisibility(View.VISIBLE);
            groupsListView.setVisibility(View.INVISIBLE);
            // Restores the offset saved when the group tab was opened.
            scrollView.scrollTo(20, savedScrollY);
            if (TextUtils.isEmpty(detailInfo)) {
                emptyText.setText("暂无详情");
                emptyText.setVisibility(View.VISIBLE);
            } else
                emptyText.setVisibility(View.GONE);
        } else {
            // Saved before hiding the web view, so that returning to the detail tab comes back to
            // the same place.
            savedScrollY = scrollView.getScrollY();
            detailWebView.setVisibility(View.INVISIBLE);
            groupsListView.setVisibility(View.VISIBLE);
            // A null list and an empty list both show the no-groups placeholder.
            if (groups == null || (groups != null && groups.size() == 0)) {
                emptyText.setText("暂无组别");
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTabReselect(int i) {

    }

    /**
     * Posts a JSON body holding only the event id; MatchDetailCallback handles the reply. It is
     * also called again after login and after the registration page returns.
     */
    private void loadMatchDetail() {
        JSONObject params = new JSONObject();
        try {
            params.put("yearid", yearId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest jsonRequest = HttpClient2.post("https://sports.example/commInterface/v1/marathon/detailInfo")
                .content(params.toString());
        jsonRequest.execute(new MatchDetailCallback(this));
    }

    /**
     * Passes the tapped group to GroupDetailActivity as the "GroupsEntity" extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MatchDetailModel.MessageEntity.MatchDetailEntity.
                AdditionalInfoEntity.GroupsEntity groupsEntity = groupsAdapter.getItem(position);
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("GroupsEntity", groupsEntity);
        startActivity(intent);
    }

    /**
     * A null model is ignored. A null message skips all view binding, but the registrant list is
     * still requested. matchDetail and its additional info are read without null checks.
     */
    void bindMatchDetail(MatchDetailModel matchDetailModel) {
        if (matchDetailModel != null) {
            MatchDetailModel.MessageEntity message = matchDetailModel.getMessage();
            if (message != null) {
                MatchDetailModel.MessageEntity.
                        MatchDetailEntity matchDetail = message.getMatchDetail();
                String headPicUrl = matchDetail.getAdditionalInfo().getHead_pic_url();
                if (!TextUtils.isEmpty(headPicUrl)) {
                    //加载赛事详情头图片
                    ImageLoader.getInstance().displayImage(this, headPicView, headPicUrl);
                } else {
                    //隐藏headPicView
                    headPicView.setVisibility(View.GONE);
                }
                matchNameText.setText(matchDetail.getName());
                addressText.setText(matchDetail.getAddress());
                startTime = matchDetail.getAdditionalInfo().getStart_time();
                endTime = matchDetail.getAdditionalInfo().getEnd_time();
                isShowTime = matchDetail.getAdditionalInfo().getIsshowtime();
                // The sign-up window appears only when isShowTime is 0 and both times are
                // non-zero; otherwise the layout keeps the visibility it was given.
                if (isShowTime == 0 && startTime != 0 && endTime != 0) {
                    matchTimeLayout.setVisibility(View.VISIBLE);
                    dividerTop.setVisibility(View.VISIBLE);
                    startTimeText.setText("报名开始: " +
                            DateUtil.formatTimestamp(startTime, "yyyy-MM-dd HH:mm"));
                    endTimeText.setText("报名结束: " +
                            DateUtil.formatTimestamp(endTime, "yyyy-MM-dd HH:mm"));
                }
                matchTime = matchDetail.getTime();
                matchTimeText.setText("比赛时间: " +
                        DateUtil.formatTimestamp(matchTime, "yyyy-MM-dd"));
                //设置赛事类型
                String runTypeName = "";
                // Run types 0, 1 and 2 map to names; any other value leaves the label empty.
                switch (matchDetail.getRuntype()) {
                    case 0:
                        runTypeName = "马拉松";
                        break;
                    case 1:
                        runTypeName = "越野跑";
                        break;
                    case 2:
                        runTypeName = "健康跑";
                        break;
                }
                runTypeText.setText(runTypeName);

                detailInfo = matchDetail.getAdditionalInfo().getDetailinfo();
                if (!TextUtils.isEmpty(detailInfo) && detailWebView != null) {
                    // Loads the HTML string directly with an empty base URL as UTF-8 text.
                    detailWebView.loadDataWithBaseURL("", detailInfo,
                            "text/html", "UTF-8", "");
                    LogUtils.log(detailInfo);
                } else {
                    emptyText.setText("暂无详情");
                    emptyText.setVisibility(View.VISIBLE);
                }
                // The adapter receives the list as is, even when it is null.
                groups = matchDetail.getAdditionalInfo().getGroups();
                groupsAdapter.setData(groups);
                if (!groupsLoaded && groups != null && groups.size() > 0) {
                    //设置组别名称列表
                    for (MatchDetailModel.MessageEntity.MatchDetailEntity.
                            AdditionalInfoEntity.GroupsEntity groupsEntity : groups) {
                        groupNames.add(groupsEntity.getGroup_cname());
                        groupIds.add(groupsEntity.getGroup_id());
                    }
                    groupsLoaded = true;
                }
                registerUrl = matchDetail.getAdditionalInfo().getRegister_url();
                // A non-empty registration URL switches the flow to the external page and to that
                // page's button image.
                if (!TextUtils.isEmpty(registerUrl)) {
                    canSignUpInApp = false;
                    signUpText.setText("立即报名");
                    signUpBgView.setImageResource(R.drawable.match_detail_signup_myself);
                } else {
                    signUpText.setText("我已报名");
                    signUpBgView.setImageResource(R.drawable.match_detail_signup);
                }
                //设置报名按钮状态
                registerStatus = matchDetail.getIs_register();
                updateSignUpStatus();
            }
            //加载报名跑友列表
            loadSignUpList();
        }
    }

    /**
     * Example: registerStatus 1 with canSignUpInApp false gives the registered text, a grey
     * background and a disabled button. With canSignUpInApp true the button stays enabled, so a
     * click can cancel. Status 0 gives a green button whose text depends on the sign-up mode.
     */
    final void updateSignUpStatus() {
        switch (registerStatus) {
            case statusUnregistered:
                if (canSignUpInApp)
                    signUpText.setText("我已报名");
                else
                    signUpText.setText("立即报名");
                signUpStatusLayout.setBackgroundColor(
                        getResources().getColor(R.color.green));
                break;
            case statusRegistered:
                signUpText.setText("已报名");
                signUpStatusLayout.setBackgroundColor(
                        getResources().getColor(R.color.gray_white));
                if (!canSignUpInApp)
                    signUpStatusLayout.setEnabled(false);
                break;
        }
        // Checked after the switch, so it wins over the green background set for an unregistered
        // user.
        if (applyStatus == 2 || applyStatus == 3) {
            signUpStatusLayout.setBackgroundColor(
                    getResources().getColor(R.color.gray_white));
            signUpStatusLayout.setEnabled(false);
        }
    }

    /**
     * Requests the first page of registrants, start 0 and size 20, for this event;
     * MatchSignUpCallback handles the reply.
     */
    final void loadSignUpList() {
        JSONObject params = new JSONObject();
        try {
            params.put("yearid", yearId);
            params.put("start", 0);
            params.put("size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest jsonRequest = HttpClient2.post("https://sports.example/commInterface/v1/marathon/registrationList")
                .content(params.toString());
        jsonRequest.execute(new MatchSignUpCallback(this));
    }

    void bindSignUpList(SignUpModel signUpModel) {
        // A null model or message leaves the current avatars as they are.
        if (signUpModel == null || signUpModel.getMessage() == null) {
            return;
        }
        List<SignUpModel.MessageEntity.RegistrationListEntity> registrationList =
                signUpModel.getMessage().getRegistrationList();
        if (registrationList != null && registrationList.size() > 0) {
            signUpPeoplesLayout.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.VISIBLE);
            // Cleared first, so a reload replaces the avatars instead of appending a second row.
            signUpContainer.removeAllViews();
            int size = registrationList.size();
            //如果数据大于显示数量，显示固定的头像数量
            if (size > maxShowPeople) {
                size = maxShowPeople;
            }
            for (int i = 0; i < size; i++) {
                SignUpModel.MessageEntity.RegistrationListEntity registrationListEntity = registrationList.get(i);
                // Each avatar is 24 dp square; every avatar but the first gets a 7 dp left margin
                // as spacing.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        AppHelper.dipToPx(MyApplication.getInstance(), 24.0F),
                        AppHelper.dipToPx(MyApplication.getInstance(), 24.0F));
                if (i != 0) {
                    layoutParams.leftMargin = AppHelper.dipToPx(MyApplication.getInstance(), 7.0F);
                }
                CircleImageView imageView = new CircleImageView(MyApplication.getInstance());
                // Overwritten on each pass, so the field keeps only the target of the last avatar.
                headPicTarget = new MatchAvatarTarget(this, imageView);
                ImageLoader.getInstance().loadImage(this, registrationListEntity.getPic(), headPicTarget);
                signUpContainer.addView(imageView, layoutParams);
            }
        } else {
            signUpPeoplesLayout.setVisibility(View.GONE);
        }
    }

    private View dividerTop;
    private View dividerBottom;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_leftrl:
                onBackPressed();
                break;
            case R.id.ll_place_location:
                if (matchDetailModel != null && matchDetailModel.getMessage() != null) {
                    Intent locationIntent = new Intent(this, MatchLocationActivity.class);
                    locationIntent.putExtra("longitude", matchDetailModel.getMessage().getMatchDetail().getLongitude());
                    locationIntent.putExtra("latitude", matchDetailModel.getMessage().getMatchDetail().getLatitude());
                    startActivity(locationIntent);
                }
                break;
            case R.id.ll_signup_peoples:
                Intent intent = new Intent(this, SignedUpListActivity.class);
                intent.putExtra("yearid", yearId);
                startActivity(intent);
                break;
            case R.id.tv_signup_status:
                // checkLogin returns true when it has just opened the login screen; sign-up goes
                // on only for a user who is already logged in.
                if (!checkLogin()) {
                    onSignUpClick();
                }
                break;
            case R.id.tv_signup_setting:
                if (matchDetailModel != null && matchDetailModel.getMessage() != null) {
                    //判断比赛时间
                    long nowMillis = System.currentTimeMillis() / 1000;
                    long matchTime = matchDetailModel.getMessage().getMatchDetail().getTime();
                    // Example: with now at 500 and an event time of 400, the ended toast shows and
                    // no reminder screen opens.
                    if (nowMillis > matchTime) {
                        ToastUtil.getInstance().show("当前赛事已结束");
                        return;
                    }
                    Intent toRemind = new Intent(this, CreateRemindActivity.class);
                    // The sign-up start is passed only when it is non-zero and the window is
                    // shown, which is when isShowTime is 0.
                    if (startTime != 0 && isShowTime == 0)
                        toRemind.putExtra("remind_time_sign", startTime);
                    // The local matchTime above hides the field, so "this." is needed to read the
                    // value saved by bindMatchDetail.
                    if (this.matchTime != 0)
                        toRemind.putExtra("remind_time_compete", this.matchTime);
                    toRemind.putExtra("remind_id", matchDetailModel.getMessage()
                            .getMatchDetail().getMatchid());
                    toRemind.putExtra("remind_name", matchDetailModel.getMessage()
                            .getMatchDetail().getName());
                    startActivity(toRemind);
                }
                break;
            case R.id.iv_share:
                // Sharing needs the loaded model and the icon path; otherwise the tap does
                // nothing.
                if (matchDetailModel != null && matchDetailModel.getMessage() != null && !TextUtils.isEmpty(shareImagePath)) {
                    shareDialog = new MatchShareDialog(this);
                    shareDialog.setShareData(matchDetailModel, shareImagePath);
                    shareDialog.show();
                }
                break;
        }
    }

    /**
     * Returns true after starting LoginActivity with request code 5, whose OK result reloads the
     * details in onActivityResult. The login fragment's pending flag is cleared before the launch.
     */
    private boolean checkLogin() {
        boolean show = false;
        if (!UserShareHelper.isLoggedIn(this)) {
            show = true;
            LoginFragment.loginPending = false;
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("loginfrom_notify", true);
            startActivityForResult(intent, 5);
        } else {
            show = false;
        }
        return show;
    }

    /**
     * Chooses between the in-app register or cancel flow and the external registration page, based
     * on canSignUpInApp.
     */
    private void onSignUpClick() {
        if (canSignUpInApp) {
            onSignUpAction();
        } else {
            openRegisterWeb();
        }
    }

    /**
     * Opens the registration URL in WebActivity with a header bundle holding the event's
     * match_year_id and the stored authCode, which is an empty string when unset. Request code 3
     * makes onActivityResult reload the details when it closes.
     */
    private void openRegisterWeb() {
        if (!TextUtils.isEmpty(registerUrl)) {
            String authCode = preferences.getString("authCode", "");
            Intent intentWeb = new Intent(this, WebActivity.class);
            intentWeb.addCategory(Intent.CATEGORY_DEFAULT);
            intentWeb.addCategory(Intent.CATEGORY_BROWSABLE);
            intentWeb.setData(Uri.parse(registerUrl));
            Bundle header = new Bundle();
            header.putString("yearid", String.valueOf(matchDetailModel.getMessage().getMatchDetail().getMatch_year_id()));
            header.putString("authCode", authCode);
            intentWeb.putExtra("additional_http_headers", header);
            startActivityForResult(intentWeb, 3);
        }
    }

    /**
     * An unregistered user with groups picks one first; without groups the request goes straight
     * out. A registered user is asked to confirm cancelling.
     */
    private void onSignUpAction() {
        if (registerStatus == statusUnregistered) {
            if (groups != null && groups.size() > 0) {
                showGroupChooser();
            } else {
                submitSignUp();
            }
        } else if (registerStatus == statusRegistered) {
            showCancelSignUpDialog();
        }
    }

    /**
     * One method serves both register and cancel, chosen by registerStatus. Only registration
     * sends the source and the chosen group. If registerStatus matches neither case, the URL stays
     * empty.
     */
    final void submitSignUp() {
        JSONObject params = new JSONObject();
        try {
            params.put("yearid", yearId);
            if (registerStatus == 0) {
                params.put("source", "ed_app");
                if (!TextUtils.isEmpty(groupName) && groupId != 0) {
                    params.put("group_cname", groupName);
                    params.put("group_id", groupId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String httpUrl = "";
        switch (registerStatus) {
            case statusUnregistered:
                httpUrl = "https://sports.example/commInterface/v1/marathon/registerCompetition";
                break;
            case statusRegistered:
                httpUrl = "https://sports.example/commInterface/v1/marathon/cancelRegistration";
                break;
        }
        JsonRequest jsonRequest = HttpClient2.post(httpUrl).content(params.toString());
        jsonRequest.execute(new MatchToggleCallback(this));
    }

    private void showCancelSignUpDialog() {
        // Uses the Holo dialog theme from API 11 on, and the older dialog theme below it.
        final Dialog cancelDialog = new Dialog(this, Build.VERSION.SDK_INT >= 11 ?
                android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        cancelDialog.setContentView(dialogView);
        TextView deleteMsg = (TextView) dialogView.findViewById(R.id.delete_message);
        deleteMsg.setText("确定取消报名?");
        // The confirm listener receives this activity and the dialog; the cancel button's listener
        // receives the same pair.
        dialogView.findViewById(R.id.ok).setOnClickListener(
                new MatchDialogConfirmListener(this, cancelDialog));
        dialogView.findViewById(R.id.cancel).setOnClickListener(
                new DialogDismissListener(this, cancelDialog));
        cancelDialog.show();
    }

    /**
     * Lists groupNames, whose order matches groupIds, so a chosen index maps to both name and id.
     */
    private void showGroupChooser() {
        ListDialog groupChoose = new ListDialog(this);
        groupChoose.setHeader("选择组别");
        groupChoose.setItems(groupNames, new MatchOptionSelectListener(this, groupChoose));
        groupChoose.show();
    }

    /**
     * Posts MatchInitRunnable on the handler to run 500 ms later.
     */
    final void hideProgressDelayed() {
        handler.postDelayed(new MatchInitRunnable(this), 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("结果码" + resultCode);
        // Request code 5 is login, 1 and 2 are the two share flows, and 3 is the external
        // registration page.
        switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK) {
                    loadMatchDetail();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    showSharingProgress();
                    UserShareHelper.shareImagePathToSina(this, buildShareText(),
                            shareImagePath, weiboListener);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    showSharingProgress();
                    shareWithImage();
                }
                break;
            case 3:
                // 0 is RESULT_CANCELED, so leaving the page either way triggers a reload; the root
                // view is hidden while the details are fetched again.
                if (resultCode == 0 || resultCode == RESULT_OK) {
                    rootView.setVisibility(View.GONE);
                    loadMatchDetail();
                }
                break;
        }
    }

    /**
     * Receives the result of the image share started for request code 1.
     */
    private final RequestListener weiboListener = new MatchDetailWeiboListener(this);

    /**
     * When the icon could not be decoded, shareBitmap is null and nothing is posted.
     */
    private void shareWithImage() {
        if (shareBitmap != null) {
            UserShareHelper.postTencentWeiboWithPic(this, buildShareText(),
                    shareBitmap, new TencentShareCallback(this));
        }
    }

    /**
     * Example: is_show_time of -1, or a zero sign-up start or end, picks the no-time template
     * filled with the event date and the registration count. Otherwise the template also gets the
     * sign-up start, formatted as month, day and time. It assumes the model and its message are
     * non-null.
     */
    private String buildShareText() {
        String shareText;
        MatchDetailModel.MessageEntity.MatchDetailEntity matchDetailEntity =
                matchDetailModel.getMessage().getMatchDetail();
        long sign_start_time = matchDetailEntity.getAdditionalInfo().getStart_time();
        long sign_end_time = matchDetailEntity.getAdditionalInfo().getEnd_time();
        int is_show_time = matchDetailEntity.getAdditionalInfo().getIsshowtime();
        String match_time = DateUtil.formatTimestamp(
                matchDetailEntity.getTime(), "MM月dd日");
        int registrations = matchDetailEntity.getRegistrationNum();
        if (is_show_time == -1 || sign_start_time == 0 || sign_end_time == 0) {
            shareText = String.format(getString(R.string.match_detail_share_notime),
                    match_time, registrations);
        } else {
            String sign_start_time_str = DateUtil.formatTimestamp(
                    sign_start_time, "MM月dd日 HH:mm");
            shareText = String.format(getString(R.string.match_detail_share_havetime),
                    sign_start_time_str, match_time, registrations);
        }
        return shareText;
    }

    private void showSharingProgress() {
        showProgressMessage(getString(R.string.sharing), true);
    }

    final void hideSharingProgress() {
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy() so the web view is torn down while the activity still
        // exists.
        releaseWebView();
        super.onDestroy();
    }

    /**
     * Hides the view, removes its children, destroys it and nulls the field, so the null check in
     * bindMatchDetail skips it afterwards.
     */
    private void releaseWebView() {
        if (detailWebView != null) {
            detailWebView.setVisibility(View.GONE);
            detailWebView.removeAllViews();
            detailWebView.destroy();
            detailWebView = null;
        }
    }
}

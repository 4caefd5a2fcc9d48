package com.obrinor.gps.view.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.cache.CachePolicy;
import com.obrinor.common.net.request.DownloadRequest;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.widget.ScrollableViewPager;
import com.obrinor.common.widget.TitleClickListener;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.broadcast.ScreenRcv;
import com.obrinor.gps.common.TimerManager;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.HandlerMessageModel;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.HandlerMessageResponse;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.PushMsgService;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.service.SportSyncManager;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.BadgeHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.BoundAppActivity;
import com.obrinor.gps.view.FriendHomePageActivity;
import com.obrinor.gps.view.NearPersionActivity;
import com.obrinor.gps.view.circlefriend.CircleTabActivity;
import com.obrinor.gps.view.home.annotation.FragmentClassName;
import com.obrinor.gps.view.home.annotation.IconRes;
import com.obrinor.gps.view.home.annotation.TitleRes;
import com.obrinor.gps.view.home.fragment.FindFragment;
import com.obrinor.gps.view.home.fragment.FriendFragment;
import com.obrinor.gps.view.home.fragment.MineFragment;
import com.obrinor.gps.view.home.fragment.MoreFragment;
import com.obrinor.gps.view.home.fragment.SportFragment;
import com.obrinor.gps.view.notification.MessageActivity;
import com.obrinor.gps.view.obtion.ObtionTable;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.obrinor.gps.view.settings.SettingActivity;
import com.obrinor.gps.view.weal.WealActivity;
import com.obrinor.gps.view.web.WebActivity;
import com.umeng.analytics.MobclickAgent;
import com.toolbox.android.util.TimerHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, FindFragment.BadgeListener {

	@BindView(R.id.home_activity_tab_bar)
    LinearLayout tabBar;
	@BindView(R.id.home_activity_tab_content)
    ScrollableViewPager tabContent;
	private HomePagerAdapter pagerAdapter;
	private Class<?>[] fragmentClasses;

	private int pageType;
	private String pushId;
	private String pushType;
	private int groupId;
	private String userName;

	private BadgeReceiver badgeReceiver;
	public static int likeNum = 0;// 未读赞
	public static int noteNum = 0;// 未读评论
	public static int pmNum = 0;// 未读站内信
	public static int requestNum = 0;// 未读请求
	public static int friendNum = 0; // 好友动态未读数量

	private TextView mineDot;
	private ImageView findFeatureIcon;
	private TextView friendDot;
	private ScreenRcv screenReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.title_style);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		ButterKnife.bind(this);
        //自动同步保证服务未运行，且无未完成记录，尝试一次
        if (!ServiceState.isRunning && !SportRecorder.getInstance().hasUnfinishedRecord()) {
            try {
                SportSyncManager.getInstance().startSync(null, true);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

		SharedPreferences prefe = getSharedPreferences("sp_firsttrytotry",
				MODE_PRIVATE);
		// Clears the first-try flag each time the home screen is created.
		prefe.edit().putBoolean("sp_firsttrytotry", false).commit();

		firstRun = prefs.getBoolean("home_first", true);

		fragmentClasses = new Class[] { SportFragment.class,
				MineFragment.class, FriendFragment.class, FindFragment.class,
				MoreFragment.class };

		Resources res = getResources();
		LayoutInflater layoutInflater = getLayoutInflater();

		FragmentManager fragmentManager = getSupportFragmentManager();

		pagerAdapter = new HomePagerAdapter(this, fragmentManager, savedInstanceState);
		tabContent.setAdapter(pagerAdapter); // 设定ViewPager的适配器
		tabContent.addOnPageChangeListener(this);
		// A limit equal to the tab count keeps all five fragments attached at once. The badge and
		// listener calls by index rely on every fragment staying alive.
		tabContent.setOffscreenPageLimit(fragmentClasses.length);

		int size = fragmentClasses.length;
		for (int i = 0; i < size; i++) {
			Class<?> fragmentCls = fragmentClasses[i];
			// 获取图标注解
			IconRes iconVal = fragmentCls.getAnnotation(IconRes.class);
			// 获取标题注解
			TitleRes titleVal = fragmentCls.getAnnotation(TitleRes.class);

			ViewGroup tabItem = (ViewGroup) layoutInflater.inflate(
					R.layout.home_activity_tab_bar_item, null);
			TextView tabItemName = (TextView) tabItem
					.findViewById(R.id.home_activity_tab_bar_name);

			LinearLayout.LayoutParams tabItemLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

            //获取annotation
            FragmentClassName className = fragmentCls
                    .getAnnotation(FragmentClassName.class);

            // mineDot, friendDot and findFeatureIcon are only assigned when the tab class carries
            // FragmentClassName with the matching name. The badge methods and BadgeClearListener
            // use them without a null check.
            if (className != null) {
                String name = className.className();
                if (name.equals("com.obrinor.gps.view.home.fragment.MineFragment")) {
                    mineDot = (TextView) tabItem.findViewById(R.id.home_activity_tab_bar_dot);
                } else if (name.equals("com.obrinor.gps.view.home.fragment.FriendFragment")) {
                    friendDot = (TextView) tabItem.findViewById(R.id.home_activity_tab_bar_dot);
                } else if (name.equals("com.obrinor.gps.view.home.fragment.FindFragment")) {
                    findFeatureIcon = ((ImageView) tabItem.findViewById(R.id.home_activity_tab_bar_feature));
                }
                tabItem.setTag(className.className());
            }

			TabClickListener tabClickListener = new TabClickListener(this,
					tabItemName, i);

			// Every class in fragmentClasses must carry IconRes and TitleRes, otherwise this line
			// dereferences null.
			tabItemName.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(iconVal.iconRes()), null, null);
			tabItemName.setText(res.getString(titleVal.titleRes()));
			tabItemName.setOnClickListener(tabClickListener);
			tabItem.setOnClickListener(tabClickListener);
			tabItem.setOnFocusChangeListener(new TabFocusListener(this,
					tabItemName));

			tabBar.addView(tabItem, tabItemLayoutParams);
		}

		// Starts on the first tab and marks its tab item selected.
		tabContent.setCurrentItem(0);
		tabBar.getChildAt(0).setSelected(true);

		// Index 3 must stay FindFragment because the badge listener is wired by position.
		// Reordering fragmentClasses silently skips this wiring, and the class at that index must
		// carry FragmentClassName or this lookup throws.
		Fragment fragment = pagerAdapter.fragments.get(3);
		// 获取annotation
		FragmentClassName fragmentClassName = fragment.getClass()
				.getAnnotation(FragmentClassName.class);
		String name = fragmentClassName.className();
		if (name
				.equals("com.obrinor.gps.view.home.fragment.FindFragment")) {
			((FindFragment) fragment).setBadgeListener(this);
		}

		badgeReceiver = new BadgeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obrinor.receiver.badge");
		registerReceiver(badgeReceiver, intentFilter);

        //注册屏幕事件
        registerScreenReceiver();
        // 未读消息轮询服务（未登录时不轮询）
        startService(new Intent(this, PushMsgService.class));
        // 为空时用最后位置初始化
        if (null == SportRecorder.getInstance().lastGpsPoint) {
            SportRecorder.getInstance().lastGpsPoint = SportRecorder.getInstance().getLastLocation();
        }

		// 初始化默认语音设置
        initVoiceSettings();

		AppHelper.checkAppUpdate(this, true, null);
        handleIntent(getIntent());

		if (AppHelper.isNetworkAvailable(this)) {
			if (UserShareHelper.isLoggedIn(this)) {
				requestFriendSportBadge();
			}
		}

        //stateListening
        badgeListener = new BadgeClearListener();
        StateDispatcher.getInstance().addListener(badgeListener);

        //WiFi下缓存头像
        if (AppHelper.isWifiConnected(this)) {
            // The avatar is cached only on Wi‑Fi and only when a URL is stored. A failed request
            // falls back to the cache.
            String headPicUrl = UserShareHelper.getHeadPicUrl(this, "headPic");
            if (!TextUtils.isEmpty(headPicUrl)) {
                ((DownloadRequest) HttpClient2.download(headPicUrl)
                        .cachePolicy(CachePolicy.REQUEST_FAILED_READ_CACHE))
                        .enqueue(new AvatarDownloadCallback(this, StorageUtils.getImageCachePath(), "avatarCache.jpg"));
            }
        }
	}

    @Override
    protected void onStart() {
        super.onStart();
		showPowerSavingTip();
    }

    private void showPowerSavingTip() {
        String manu = Build.MANUFACTURER;
        LogUtils.logError(Build.MODEL);
        LogUtils.logError(Build.MANUFACTURER);

        //只提示一次
        SharedPreferences prefs = getSharedPreferences("opt_setting", MODE_PRIVATE);
        boolean firstTipTime = prefs.getBoolean("opt_setting", true);

        // The tip is shown once per install. The flag is written after the branch even when no
        // dialog appears, as for Huawei devices whose EMUI is not 4.0.
        if (firstTipTime) {
            String pkgName = "com.obrinor.gps";
            String appName = "示例GPS";
            // The same package name goes under several extra keys, so whichever key the vendor
            // settings screen reads finds it.
            Intent intent = new Intent();
            intent.putExtra("extra_pkgname", pkgName);
            intent.putExtra("packageName", pkgName);
            intent.putExtra("packagename", pkgName);
            intent.putExtra("package_name", pkgName);
            intent.putExtra("package_label", appName);
            intent.putExtra("package", pkgName);
            intent.putExtra("pkgName", pkgName);
            intent.putExtra("title", appName);

            if ("Xiaomi".equalsIgnoreCase(manu)) {
                String miui = getSystemProperty("ro.miui.ui.version.name");
                // Version names containing "8" get the dialog with a settings button, and all
                // others get a plain notice.
                if (!miui.contains("8") && !miui.contains("8")) {
                    DialogUtils.showAlertDialog(this, "提示", "为保证正常记录运动轨迹,建议在\"设置—全部设置\"电量功能中,关闭\"精简后台任务\"功能。", null, "知道了", null
                            , new CloseDialogListener(this));
                } else {
                    DialogUtils.showAlertDialog(this, "提示", "为保证正常记录运动轨迹,建议在\"安全中心\"APP中,点击\"电量\",选择\"应用智能省电\",在已安装应用列表中选中\"示例GPS\",并设置为\"无限制,允许定位\"。", "去设置", "知道了"
                            , new MiuiPowerClickListener(this, intent)
                            , new LaterDialogListener(this));
                }
            } else if ("OPPO".equalsIgnoreCase(manu)) {
                String modelProduct = getSystemProperty("ro.product.name");
                // OPPO R9
                if (modelProduct.contains("R9")) {
                    DialogUtils.showAlertDialog(this, "提示", "为保证正常记录运动轨迹,建议在手机系统\"设置-电池\"中选中示例GPS,并关闭\"后台冻结\"和\"检测到异常自动优化\"两个开关。", "去设置", "知道了"
                            , new OppoPowerClickListener(this, intent)
                            , new CancelDialogListener(this));
                } else {
                    DialogUtils.showAlertDialog(this, "提示", "为保证正常记录运动轨迹,建议在手机系统\"纯净后台\"功能中,选择\"添加程序\",将示例GPS设置为允许后台运行的应用。", null, "知道了", null
                            , new NotNowDialogListener(this));
                }
            } else if ("huawei".equalsIgnoreCase(manu)) {
                String emui = getSystemProperty("ro.build.version.emui");
                if ("EmotionUI_4.0".equalsIgnoreCase(emui)) {
                    DialogUtils.showAlertDialog(this, "提示", "为保证正常记录运动轨迹,建议在\"手机管家\"APP中,点击\"省电管理\",选择\"耗电详情\",继续点击\"锁屏后继续运行\"功能,选择示例GPS并设置为允许后台运行。","去设置", "知道了"
                            , new HuaweiProtectClickListener(this, intent)
                            , new ExitDialogListener(this));
                }
            } else if ("Meizu".equalsIgnoreCase(manu)) {
                DialogUtils.showAlertDialog(this, "提示", "为保证正常记录运动轨迹,建议在\"安全中心\"APP中,点击\"省电模式\",选择\"待机耗电管理\",将示例GPS设置为待机时保持运行。", null, "知道了", null, new RetryDialogListener(this));
            } else {
                DialogUtils.showAlertDialog(this, "提示", "为保证正常记录运动轨迹,建议在手机系统设置,安全中心,省电管理等设置中将示例GPS设置为允许后台运行的应用。"
                        , null, "知道了", null, new SkipDialogListener(this));
            }
            prefs.edit().putBoolean("opt_setting", false).commit();
        }
    }

    // 获取SystemProperty
    private String getSystemProperty(String key) {
        String line;
        BufferedReader input = null;
        try {
            // Reads one system property through the getprop command. It returns the first output
            // line, null when the command prints nothing, or null on IOException.
            Process p = Runtime.getRuntime().exec("getprop " + key);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * 初始化默认语音设置
     */
    private void initVoiceSettings() {
        final SharedPreferences voiceSetting = getSharedPreferences("sp_voice", MODE_PRIVATE);
        String voiceStype = voiceSetting.getString("voice_style", "default");
        String voiceRate = voiceSetting.getString("voice_rate", "");
        // Defaults are written when the style is still "default" or no rate is stored. This covers
        // a first run and a store that is only partly filled.
        if ("default".equals(voiceStype) || TextUtils.isEmpty(voiceRate)) {
            final SharedPreferences.Editor editor = voiceSetting.edit();
            editor.putString("voice_inspire", "1");
            editor.putString("voice_style", "audiofemale/");
            editor.putString("voice_style_description", getString(R.string.voice_style_audiofemale));
            editor.putString("voice_rate", "1k");
            editor.putString("voice_rate_description", getString(R.string.voice_rate_one_kilometers));
            editor.commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null)
            return;

        // These values are kept in fields so onActivityResult can finish the same push after
        // login. pageType 0 means no push to handle.
        pageType = intent.getIntExtra("pageType", 0);
        pushId = intent.getStringExtra("pushid");
        pushType = intent.getStringExtra("type");
        userName = intent.getStringExtra("uName");
        groupId = intent.getIntExtra("groupid", -1);

        if (pageType == 0) {
            return;
        }

        // When pushId is empty the target opens with id 0. A pushId that is not a number shows a
        // toast and opens nothing.
        int _id = 0;
        //福利推送
        if (pageType == 1) {
            if (!TextUtils.isEmpty(pushId)) {
                try {
                    _id = Integer.parseInt(pushId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().show("加载福利失败");
                    return;
                }
            }
            Intent wealIntent = new Intent(MyApplication.getInstance(), WealActivity.class);
            wealIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            wealIntent.putExtra("pushid", _id);
            startActivity(wealIntent);
            //夺宝推送
        } else if (pageType == 2) {
            if (!TextUtils.isEmpty(pushId)) {
                try {
                    _id = Integer.parseInt(pushId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().show("加载夺宝失败");
                    return;
                }
            }
            Intent treasureIntent = new Intent(MyApplication.getInstance(), ObtionTable.class);
            treasureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            treasureIntent.putExtra("pushtreasureid", _id);
            startActivity(treasureIntent);
            //消息推送
        } else if (pageType == 3) {
            if (!TextUtils.isEmpty(pushType)) {
                if (!checkLoginOrRedirect()) {
                    handleMessagePush();
                }
            }
            //运动记录推送
        } else if (pageType == 4) {
            if (!checkLoginOrRedirect()) {
                openRecordDetail();
            }
            //用户推送
        } else if (pageType == 5) {
            if (!checkLoginOrRedirect()) {
                openFriendHomePage();
            }
            //圈子推送
        } else if (pageType == 6) {
            if (!checkLoginOrRedirect()) {
                openCircle();
            }
            //动态推送
        } else if (pageType == 7) {

            //周边推送
        } else if (pageType == 8) {
            if (!checkLoginOrRedirect()) {
                openNearPerson();
            }
            //系统推送（直接跳转设置页）
        } else if (pageType == 9) {
            Intent settingIntent = new Intent(this, SettingActivity.class);
            startActivity(settingIntent);
            //如果有升级提醒，则隐藏掉
            BadgeHelper.hideVisitedWidgets(this, new Integer[]{R.id.iv_more_upgrade});
            //硬件绑定
        } else if (pageType == 10) {
            if (!checkLoginOrRedirect()) {
                openBoundApp();
            }
            //WEB推送
        } else if (pageType == 11) {
            // pushId holds the target URL for this type, and this address is only used when pushId
            // is empty.
            String url = "http://sportsapp.example";
            if (AppHelper.isNetworkAvailable(this)) {
                if (!TextUtils.isEmpty(pushId)) {
                    url = pushId;
                }
                Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.addCategory(Intent.CATEGORY_DEFAULT);
                webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                webIntent.setData(Uri.parse(url));
                webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(webIntent);
            } else {
                ToastUtil.getInstance().show("请检查网络");
            }
        }
    }

    private void openBoundApp() {
        Intent intent = new Intent(this, BoundAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void openNearPerson() {
        Intent NearPeoIntent = new Intent(getApplicationContext(), NearPersionActivity.class);
        NearPeoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(NearPeoIntent);
    }

    private void openCircle() {
        int _id = 0;
        if (!TextUtils.isEmpty(pushId)) {
            try {
                _id = Integer.parseInt(pushId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.getInstance().show("加载圈子失败");
                return;
            }
        }
        Intent intent = new Intent(MyApplication.getInstance(), CircleTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("circledetail_id", _id);
        startActivity(intent);
    }

    private void openFriendHomePage() {
        if (!TextUtils.isEmpty(pushId)) {
            Intent intent = new Intent(MyApplication.getInstance(), FriendHomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("uName", pushId);
            startActivity(intent);
        } else {
            ToastUtil.getInstance().show("用户不存在");
        }
    }

    private void openRecordDetail() {
        int serviceId = 0;
        if (!TextUtils.isEmpty(pushId)) {
            try {
                serviceId = Integer.parseInt(pushId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.getInstance().show("加载记录失败");
                return;
            }
        }
        // Only a positive server id opens the record. When the record is not in the local
        // database, a placeholder with local id -1 and status 1 is passed instead.
        if (serviceId > 0) {
            String userId = prefs.getString("uName", "111111");
            Intent intent = new Intent(this, RecordDetailTabActivity.class);
            RecordDetailModel model = RecordDetailDao.queryByServerId(this, serviceId, false);
            if (model == null) {
                model = new RecordDetailModel();
                model.setServiceid(serviceId);
                model.setStatus(1);
                model.setId(-1L);
            }
            // The record counts as a friend's unless its user id matches the stored uName, which
            // falls back to "111111".
            if (userId.equalsIgnoreCase(model.getUserid())) {
                intent.putExtra("isfriend", false);
            } else {
                intent.putExtra("isfriend", true);
            }
            intent.putExtra("record_model", model);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            ToastUtil.getInstance().show("运动记录不存在");
        }

    }

    /**
     * pushType is matched ignoring case. Types not listed here do nothing. The number passed
     * selects the MessageActivity tab: 3 for requests, 0 for comments and replies, 2 for private
     * messages.
     */
    private void handleMessagePush() {
        // applyfriend:好友请求
        if (pushType.equalsIgnoreCase("applyfriend")) {
            openMessageActivity(3);
            // passapplyfriend:好友请求成功
        } else if (pushType.equalsIgnoreCase("passapplyfriend")) {
            if (!TextUtils.isEmpty(userName)) {
                Intent intent = new Intent(MyApplication.getInstance(), FriendHomePageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("uName", userName);
                startActivity(intent);
            }
            // applyjoin:加入圈子请求
        } else if (pushType.equalsIgnoreCase("applyjoin")) {
            openMessageActivity(3);
            // passapplygroup:加入圈子请求成功
        } else if (pushType.equalsIgnoreCase("passapplygroup")) {
            Intent intent = new Intent(MyApplication.getInstance(), CircleTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("circledetail_id", groupId);
            startActivity(intent);
            // inviteuser:邀请好友请求
        } else if (pushType.equalsIgnoreCase("inviteuser")) {
            openMessageActivity(3);
            // comgps:评论
        } else if (pushType.equalsIgnoreCase("comgps")) {
            openMessageActivity(0);
            // comgpshf:回复
        } else if (pushType.equalsIgnoreCase("comgpshf")) {
            openMessageActivity(0);
            // message:站内信
        } else if (pushType.equalsIgnoreCase("message")) {
            openMessageActivity(2);
        }
    }


    private void openMessageActivity(int num) {
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("switchTabNum", num);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

	/**
	 * Returns true when login was required and LoginActivity was started instead. The caller then
	 * waits for request code 5 in onActivityResult.
	 */
	private boolean checkLoginOrRedirect() {
		boolean rejected = false;
		if (!UserShareHelper.isLoggedIn(this)) {
			// Cleared before starting login from a notification.
			LoginFragment.loginPending = false;
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("loginfrom_notify", true);// 标志：此次登录来自通知
			startActivityForResult(intent, 5);
			rejected = true;
		}
		return rejected;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				// This mirrors the login-gated page types of handleIntent, using the fields stored
				// there. Types 1, 2, 9 and 11 never reach this point because they do not require
				// login.
				if (pageType == 3) {
					handleMessagePush();
				} else if (pageType == 4) {
					openRecordDetail();
					// 用户推送
				} else if (pageType == 5) {
					openFriendHomePage();
					// 圈子推送
				} else if (pageType == 6) {
					openCircle();
					// 周边推送
				} else if (pageType == 8) {
					openNearPerson();
					// 硬件绑定
				} else if (pageType == 10) {
					openBoundApp();
				}
			}
			// 蓝牙请求返回
		} else if (requestCode == 2457) {
			if (resultCode == RESULT_OK) {
				ToastUtil.getInstance().show(
						R.string.bluetooth_start_successed);
			} else {
				ToastUtil.getInstance().show(R.string.bluetooth_start_failed);
			}
		} else {
			pagerAdapter.fragments.get(2).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserShareHelper.isLoggedIn(getApplicationContext())) {
			if (AppHelper.isNetworkAvailable(getApplicationContext())) {
				startPolling();
			}
        }

		if (AppHelper.isNetworkAvailable(this)) {
			if (UserShareHelper.isLoggedIn(this)) {
				requestWealCount();
			}
		}
	}

	private boolean firstRun;

	@Override
	protected void onPause() {
		super.onPause();
		// Polling stops whenever the activity leaves the foreground, and onResume starts it again.
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	private BadgeClearListener badgeListener;
	@Override
	protected void onDestroy() {
        super.onDestroy();

        // When BackgroundMonitor finishes the screens of a workout left in the background, the
        // activity only drops its receivers and listener. The recorder, timers, service and
        // process are left running.
        if (ServiceState.isBackground) {
            //只注销接收器和监听
            unregisterReceiver(badgeReceiver);
            unregisterScreenReceiver();
            //注意取消监听
            StateDispatcher.getInstance().removeListener(badgeListener);
            return;
        }

		//更新运动状态
		ServiceState.isRunning = false;

		unregisterReceiver(badgeReceiver);
        unregisterScreenReceiver();
		//注意取消监听
		StateDispatcher.getInstance().removeListener(badgeListener);

        //释放
        SportRecorder.getInstance().release();
        //关闭
        TimerManager.getInstance().shutdown();

		MobclickAgent.onKillProcess(this);
        // enabled keyguard
        MyApplication.getInstance().getKeyguardLock().reenableKeyguard();
		//stop service
		Intent intent = new Intent(this, ObrinorService.class);
		stopService(intent);

        //结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
	}

    private final class HomePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments;

        /**
         * Fragments are created in fragmentClasses order. After a restore they are looked up by
         * class name, which must match the keys written in onSaveInstanceState.
         */
        public HomePagerAdapter(Context context, FragmentManager fm, Bundle savedInstanceState) {
            super(fm);
            fragments = new ArrayList<>(5);
            for (int i = 0; i < fragmentClasses.length; i++) {
                if (savedInstanceState != null) {
                    fragments.add(i, fm.getFragment(savedInstanceState, fragmentClasses[i].getName()));
                } else {
                    fragments.add(Fragment.instantiate(context, fragmentClasses[i].getName()));
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public List<Fragment> getFragments() {
            return fragments;
        }
    }

    @Override
    public void onBackPressed() {

        // Holo dialogs exist from API 11, and older devices use the plain dialog theme.
        Dialog dialog = new Dialog(this, Build.VERSION.SDK_INT >= 11 ?
                android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);

        TextView btnMessage = ((TextView) view.findViewById(R.id.delete_message));
        String content = getResources().getString(R.string.quit_title);
        btnMessage.setText(content);
        dialog.setContentView(view);

        TextView btnKillProcess = (TextView) view.findViewById(R.id.ok);
        String textKillProcess = getResources().getString(R.string.quit_killProcess);
        btnKillProcess.setText(textKillProcess);
        btnKillProcess.setOnClickListener(new ExitAppClickListener(this, dialog));

        TextView btnDispatchKey = (TextView) view.findViewById(R.id.cancel);
        String textDispatchKey = getResources().getString(R.string.quit_background);
        btnDispatchKey.setText(textDispatchKey);
        btnDispatchKey.setOnClickListener(new BackgroundClickListener(this, dialog));
        if (dialog != null) {
            dialog.show();
        }
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		int childCount = tabBar.getChildCount();

		for (int i = 0; i < childCount; i++) {
			tabBar.getChildAt(i).setSelected(i == position);
			// A restored fragment can be missing, so only present fragments implementing
			// TitleClickListener get selection callbacks.
			Fragment fragment = pagerAdapter.getFragments().get(i);
			if (fragment != null && fragment instanceof TitleClickListener) {
				if (i == position) {
					((TitleClickListener) fragment).onSelected();
				} else {
					((TitleClickListener) fragment).onDeselected();
				}
			}
		}
	}

	public void requestAccountInfo() {
		HttpClient2.get("https://api.sportsapp.example/v3/user/accountInfo")
				.enqueue(new UserInfoHandler(this, this, JSONObject.class));
	}

	public int getCurrentTabIndex() {
		return tabContent.getCurrentItem();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onBadgeChanged(boolean needShow) {
		setFeatureVisible(needShow);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each fragment is saved under its class name so the adapter can find the same instance
		// after recreation.
		for (int i = 0; i < fragmentClasses.length; i++) {
			getSupportFragmentManager().putFragment(outState, fragmentClasses[i].getName(), pagerAdapter.fragments.get(i));
		}
	}

	private Timer pollTimer;

	private void startPolling() {
		// If a timer already exists, one refresh runs at once instead of scheduling a second
		// timer. onPause sets pollTimer to null, so each resume creates a fresh schedule.
		if (refreshTask == null) {
            refreshTask = new HomeRefreshTask(this);
		}
		if (pollTimer == null) {
			// Runs refreshTask first after 200 ms, then every 180000 ms (3 minutes).
			pollTimer = TimerHelper.schedule(refreshTask, 200L, 180000L);
		} else {
			refreshPolling();
		}
	}

    private Runnable refreshTask;

    public void updateBadgeNums(HandlerMessageModel model) {
        if (model != null) {
            likeNum = model.getLikenum();
            noteNum = model.getNotenum();
            pmNum = model.getPmnum();
            requestNum = model.getRequestnum();
            // The total is the sum of four static counters shared across the app, for example 3
            // likes + 2 notes + 0 messages + 1 request = 6.
            totalBadge = likeNum + noteNum + pmNum + requestNum;

            // Above 99 the dot shows "99+". For example 60 + 50 = 110 shows "99+", and a total of
            // 0 or below hides the dot.
            if (totalBadge > 99) {
                mineDot.setVisibility(View.VISIBLE);
                mineDot.setText("99+");
            } else if (totalBadge <= 0) {
                mineDot.setVisibility(View.GONE);
            } else {
                mineDot.setVisibility(View.VISIBLE);
                mineDot.setText("" + totalBadge);
            }
            //消息计数transfer to MineFragment
            ((MineFragment)pagerAdapter.fragments.get(1)).setMessageBadge(totalBadge);
        }
    }

	public void refreshFriendBadge() {
		// Friend badges stay hidden while firstRun holds. firstRun is read from "home_first" in
		// the inherited prefs, and nothing here writes it.
		if (firstRun) {
			return;
		}
		if (friendNum > 0) {
			friendDot.setVisibility(View.VISIBLE);
			// The same cap applies here: 120 shows "99+" and 7 shows "7".
			if (friendNum > 99) {
				friendDot.setText("99+");
			} else {
				friendDot.setText(String.valueOf(friendNum));
			}
		} else {
			friendDot.setVisibility(View.GONE);
		}
	}

	private int totalBadge;

	public void setFeatureVisible(boolean visible) {
		if (visible) {
			findFeatureIcon.setVisibility(View.VISIBLE);
		} else {
			findFeatureIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新新消息轮询，运动中或未登录时停止
	 */
	final void refreshPolling() {
        // Polling stops itself while a sport is being recorded or once the user is logged out. It
        // only restarts through startPolling.
        boolean restart = ServiceState.isRunning;
		final boolean isLogin = UserShareHelper.isLoggedIn(this);
        if (!restart && isLogin) {
		    // 拉取新消息数
			requestNewMsgCount();
		} else {
			if (pollTimer != null) {
				pollTimer.cancel();
				pollTimer = null;
			}
		}
	}

	/**
	 * 定时拉取新消息数
	 * 
	 */
	private void requestNewMsgCount() {
		try {
			final HandlerMessageResponse resp = new HandlerMessageResponse();
			final ResponseHandler handler = new ResponseHandler(this,
					resp, new HandlerMessageListener(this, resp), false);
			Bundle params = new Bundle();
            String authCode = prefs.getString("authCode", "");
			GlobalHolder.get().request("https://sportsapp.example/commInterface/v1/user/newmsg", params,
                    handler, "", true, authCode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 拉取福利红点
     */
    private void requestWealCount() {
        PrefsHelper prefsBadge = new PrefsHelper(this, "sp_badge", MODE_PRIVATE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uName", prefs.getString("uName", "0"));
            // A stored time of 0 means the weal count was never fetched, and that case is flagged
            // as the first request.
            long lastTime = prefsBadge.getLong("new_weal_last_time", 0);
            if (lastTime == 0) {
                //第一次请求
                prefsBadge.putAndCommit("new_weal_req_first", true);
            }
            jsonObject.put("lastTime", lastTime);//福利上次访问时间
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient2.get("https://sportsapp.example/commInterface/v1_1/weal/countNewWeal")
                .body(jsonObject.toString())
                .enqueue(new WealCountHandler(this, prefsBadge));
    }

	private void requestFriendSportBadge() {
		JSONObject param = new JSONObject();
		try {
			param.put("start", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PrefsHelper prefsFriendSportBadge = new PrefsHelper(this, "sp_friend_sport_badge", MODE_PRIVATE);
		HttpClient2.get("https://sportsapp.example/clientInterface/v1_1/sport/"
                + UserShareHelper.getUserName(this) + "/sportsSize")
                .body(param.toString())
				.enqueue(new UnreadCountHandler(this, prefsFriendSportBadge));
	}

    //配置ACTION_SCREEN_ON和ACTION_SCREEN_OFF并注册
    public void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        //设置优先级
        filter.setPriority(1000);
        //实例化BroadcastReceiver子类
        screenReceiver = new ScreenRcv();
        //注册
        registerReceiver(screenReceiver, filter);
    }

    //反注册
    public void unregisterScreenReceiver() {
        // Wrapped because unregistering a receiver that is not registered throws, for example on a
        // second call.
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        screenReceiver = null;
    }

    private class BadgeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// Any broadcast on the badge action starts polling, or refreshes it at once when a
			// timer already exists.
			startPolling();
		}
	}

    private class BadgeClearListener implements StateDispatcher.StateListener {

        /**
         * Stops polling and hides every badge dot. This relies on all three badge views having
         * been found in onCreate.
         */
        @Override
        public void onStart2() {
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            totalBadge = 0; //主标
            mineDot.setVisibility(View.GONE);
            friendDot.setVisibility(View.GONE);
            findFeatureIcon.setVisibility(View.GONE);
        }

        @Override
        public void onStop(int totalCount) {}

        @Override
        public void onPause2(int response) {
        }

        @Override
        public void onProgress(int distance) {
        }

        @Override
        public void onResume2(int code) {

        }
    }
}

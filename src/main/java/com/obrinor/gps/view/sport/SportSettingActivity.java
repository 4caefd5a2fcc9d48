/*
 * Builds the sport settings screen: initViews reads every stored setting into its row, and each
 * click in onClick either flips a toggle or opens a picker dialog. Voice style, voice rate,
 * countdown, map type and heart-rate picks are handled by listener classes that receive the
 * dialog, and for the voice pickers a shared preferences editor. A privacy change goes through
 * submitScope to PrivacyUploadTask, which posts the profile with the new scope and stores the
 * scope locally only when the server answers code "0". Heart-rate thresholds are picked from a 1
 * to 300 list whose visible rows follow the warning switch.
 */
package com.obrinor.gps.view.sport;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.AppConfig;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.EngineeringAty;
import com.obrinor.gps.view.adapter.CountdownAdapter;
import com.obrinor.gps.view.custome.Switch;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sport settings screen. Each toggle is stored in its own preferences file and written with
 * commit() as soon as it is tapped. Changes that a running session must see right away are also
 * pushed to SportRecorder or the service, but only while ServiceState.isRecording is true.
 */
public class SportSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Custom title bar text; set in initData2 and used by initListeners, so initData2 must run
     * first or initListeners throws on a null view.
     */
    private TextView tvtile;
    /**
     * Voice preferences file "sp_voice"; booleans in it are stored as the strings "1" and "0", not
     * as boolean entries.
     */
    private SharedPreferences sp;
    private SharedPreferences sp_autoclock;
    private SharedPreferences sp_showclock;
    private SharedPreferences sp_automatic;
    private SharedPreferences sp_keeplight;
    SharedPreferences sp_countdown;
    /**
     * Assigned inside getPrivacyText, not in initViews directly; showPrivacyDialog edits it, so
     * getPrivacyText must have run before that dialog opens.
     */
    private SharedPreferences userinfo;
    String privacyText;
    SharedPreferences mapTypeSP;// 存地图的类型
    SharedPreferences spHeartrate;
    /**
     * Cached copy of the stored switch so onCheckedChanged and refreshHeartrateViews agree without
     * rereading preferences.
     */
    private boolean heartrateWarnning;
    /**
     * Current thresholds in beats per minute; showHeartrateDialog uses them to scroll its 1-based
     * list to the stored value.
     */
    int maxHeartrate, minHeartrate;

    @BindView(R.id.engineering_mode)
    View engineeringModeView;
    /** 连续快速点击五次进入工程模式 */
    private long engineeringClickTime;
    /**
     * Clicks counted so far in the current fast series; reset to 0 when a gap is too long or after
     * the fifth click opens the screen.
     */
    private int engineeringClickTimes;

    @BindView(R.id.user_info_match)
    Switch userInfoMatch;
    /**
     * Read from prefs and appended to the heart-rate preferences file name, so each user name gets
     * its own thresholds; "111111" is the fallback when no name is stored.
     */
    private String userName;

    @BindView(R.id.user_info_match_max)
    RelativeLayout userInfoMatchMax;
    @BindView(R.id.user_info_match_min)
    RelativeLayout userInfoMatchMin;
    @BindView(R.id.user_info_match_max_value)
    TextView userInfoMatchMaxValue;
    @BindView(R.id.user_info_match_min_value)
    TextView userInfoMatchMinValue;
    @BindView(R.id.sport_setting_lock)
    LinearLayout sportSettingLock;
    @BindView(R.id.sport_setting_gps_lost)
    LinearLayout sportSettingGpsLost;
    @BindView(R.id.sport_setting_lock_info)
    LinearLayout sportSettingLockInfo;
    @BindView(R.id.sport_setting_pause)
    LinearLayout sportSettingPause;
    @BindView(R.id.sport_setting_keep_screen)
    LinearLayout sportSettingKeepScreen;
    @BindView(R.id.sport_setting_encourage)
    LinearLayout sportSettingEncourage;
    @BindView(R.id.user_info_match_max_divider)
    View userInfoMatchMaxDivider;
    @BindView(R.id.user_info_match_min_divider)
    View userInfoMatchMinDivider;
    @BindView(R.id.sport_setting_lock_iv)
    ImageView sportSettingLockIv;
    @BindView(R.id.sport_setting_lock_info_iv)
    ImageView sportSettingLockInfoIv;
    @BindView(R.id.sport_setting_pause_iv)
    ImageView sportSettingPauseIv;
    @BindView(R.id.sport_setting_keep_screen_iv)
    ImageView sportSettingKeepScreenIv;
    @BindView(R.id.sport_setting_gps_lost_iv)
    ImageView sportSettingGpsLostIv;
    @BindView(R.id.sport_setting_encourage_iv)
    ImageView sportSettingEncourageIv;
    @BindView(R.id.sport_setting_countdown)
    RelativeLayout sportSettingCountdown;
    @BindView(R.id.sport_setting_countdown_value)
    TextView sportSettingCountdownValue;
    @BindView(R.id.sport_setting_voice)
    RelativeLayout sportSettingVoice;
    @BindView(R.id.sport_setting_voice_value)
    TextView sportSettingVoiceValue;
    @BindView(R.id.sport_setting_feq)
    RelativeLayout sportSettingFeq;
    @BindView(R.id.sport_setting_feq_value)
    TextView sportSettingFeqValue;
    @BindView(R.id.sport_setting_map_type)
    RelativeLayout sportSettingMapType;
    @BindView(R.id.sport_setting_map_type_value)
    TextView sportSettingMapTypeValue;
    @BindView(R.id.sport_setting_private)
    RelativeLayout sportSettingPrivate;
    @BindView(R.id.sport_setting_private_value)
    TextView sportSettingPrivateValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_sport_setting);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);
        ButterKnife.bind(this);
        initAll();
    }

    /**打开窗口运动设置改变状态*/
    @Override
    protected void initViews() {
        super.initViews();

        // prefs comes from BaseActivity; the name read here decides which heart-rate file is
        // opened below.
        userName = prefs.getString("uName", "111111");

        sp = getSharedPreferences("sp_voice", Context.MODE_PRIVATE);
        // A missing key reads as "0", so voice encouragement and GPS-lost voice both start off on
        // a fresh install.
        String value = sp.getString("voice_inspire", "0");
        sportSettingEncourageIv.setSelected(value.equals("1") ? true : false);
        value = sp.getString("GPS_VOICE", "0");
        sportSettingGpsLostIv.setSelected(value.equals("1") ? true : false);
        // Style and rate are stored as display text, so the label is shown as saved; the default
        // strings apply until a choice is made.
        value = sp.getString("voice_style_description", getString(R.string.voice_style_audiofemale));
        sportSettingVoiceValue.setText(value);
        value = sp.getString("voice_rate_description", getString(R.string.voice_rate_one_kilometers));
        sportSettingFeqValue.setText(value);

        sp_autoclock = getSharedPreferences("autoscreenclock_close",
                Context.MODE_PRIVATE);
        // Auto lock and lock-screen info default to on (true); auto pause and keep-screen default
        // to off (false).
        boolean b = sp_autoclock.getBoolean("sp_autoscreenclock_type", true);
        sportSettingLockIv.setSelected(b);

        sp_showclock = getSharedPreferences("showsportinfo", Context.MODE_PRIVATE);
        b = sp_showclock.getBoolean("sp_showsportinfo_type", true);
        sportSettingLockInfoIv.setSelected(b);

        sp_automatic = getSharedPreferences("automatic_close",
                Context.MODE_PRIVATE);
        b = sp_automatic.getBoolean("sp_automatic_type", false);
        sportSettingPauseIv.setSelected(b);
        sp_keeplight = getSharedPreferences("screenalllight_close",
                Context.MODE_PRIVATE);
        b = sp_keeplight.getBoolean("sp_screenalllight_type", false);
        sportSettingKeepScreenIv.setSelected(b);

        sp_countdown = getSharedPreferences("countdown_number", Context.MODE_PRIVATE);
        // Countdown defaults to 10 and is shown with a seconds suffix, so a fresh install displays
        // "10秒".
        int i = sp_countdown.getInt("share_countdown", 10);
        sportSettingCountdownValue.setText(String.valueOf(i) + "秒");

        mapTypeSP = getSharedPreferences("map_gps", Context.MODE_PRIVATE);
        boolean set = mapTypeSP.getBoolean("map_set", false);
        // map_set true means satellite; absent or false shows the standard map label.
        sportSettingMapTypeValue.setText(set ? getResources().getString(R.string.sport_setting_map_type_satellite)
                : getResources().getString(R.string.sport_setting_map_type_standard));
        sportSettingPrivateValue.setText(getPrivacyText(this));

        // With userName "111111" the file is "sp_heartrate_cfgs111111"; defaults are switch off,
        // max 140 and min 50.
        spHeartrate = getSharedPreferences("sp_heartrate_cfgs" + userName, Context.MODE_PRIVATE);
        heartrateWarnning = spHeartrate.getBoolean("heartrate_warning_switch", false);
        maxHeartrate = spHeartrate.getInt("heartrate_warning_max", 140);
        minHeartrate = spHeartrate.getInt("heartrate_warning_min", 50);
        refreshHeartrateViews();
    }

    /**
     * Pushes the cached heart-rate state into the views. When the warning is off it hides both
     * threshold rows and their dividers; when on it leaves their visibility as it is.
     */
    private void refreshHeartrateViews() {
        userInfoMatch.setChecked(heartrateWarnning);
        userInfoMatchMaxValue.setText(maxHeartrate + "");
        userInfoMatchMinValue.setText(minHeartrate + "");
        if (!heartrateWarnning) {
            userInfoMatchMax.setVisibility(View.GONE);
            userInfoMatchMin.setVisibility(View.GONE);
            userInfoMatchMaxDivider.setVisibility(View.GONE);
            userInfoMatchMinDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the custom title text view, which is not a bound field, and sets its caption.
     */
    @Override
    protected void initData2() {
        super.initData2();
        tvtile = (TextView) findViewById(R.id.tv_information);
        tvtile.setText(R.string.sport_setting_title);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Tapping the title text closes the screen, as handled in onClick.
        tvtile.setOnClickListener(this);

        sportSettingEncourage.setOnClickListener(this);
        sportSettingGpsLost.setOnClickListener(this);

        sportSettingVoice.setOnClickListener(this);
        sportSettingFeq.setOnClickListener(this);
        sportSettingLock.setOnClickListener(this);
        sportSettingLockInfo.setOnClickListener(this);
        sportSettingPause.setOnClickListener(this);
        sportSettingKeepScreen.setOnClickListener(this);
        sportSettingCountdown.setOnClickListener(this);
        sportSettingMapType.setOnClickListener(this);
        sportSettingPrivate.setOnClickListener(this);

        userInfoMatchMax.setOnClickListener(this);
        userInfoMatchMin.setOnClickListener(this);

        engineeringModeView.setOnClickListener(this);
        // The switch uses the checked-change callback rather than a click, so any change of its
        // checked state reaches onCheckedChanged.
        userInfoMatch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ServiceState.foreground is true only between onResume and onPause of this screen.
        ServiceState.foreground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ServiceState.foreground = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_information:
                finish();
                break;
            case R.id.sport_setting_voice:
                showLayoutDialog(R.layout.set_voice_style);
                break;
            case R.id.sport_setting_feq:
                showLayoutDialog(R.layout.set_voice_rate);
                break;
            case R.id.sport_setting_countdown:
                showCountdownDialog();
                break;

            // 自动锁屏开关
            case R.id.sport_setting_lock:
                // Flip the icon first, then persist its new selected state, so the stored value
                // and the icon always match after the tap.
                sportSettingLockIv.setSelected(!sportSettingLockIv.isSelected());
                Editor clockEditor = sp_autoclock.edit();
                clockEditor.putBoolean("sp_autoscreenclock_type", sportSettingLockIv.isSelected());
                clockEditor.commit();
                // 开启
                if (sportSettingLockIv.isSelected()) {
                    // Analytics events are sent only when a toggle is switched on, never when it
                    // is switched off.
                    MobclickAgent.onEvent(getApplicationContext(),
                            "auto_screenclock");
                }
                break;

            // 自动锁屏运动信息显示开关，打点：clock_showsportinfo
            case R.id.sport_setting_lock_info:
                sportSettingLockInfoIv.setSelected(!sportSettingLockInfoIv.isSelected());
                Editor showclockeditor = sp_showclock.edit();
                showclockeditor.putBoolean("sp_showsportinfo_type", sportSettingLockInfoIv.isSelected());
                showclockeditor.commit();
                if (sportSettingLockInfoIv.isSelected()) {
                    MobclickAgent.onEvent(getApplicationContext(),
                            "clock_showsportinfo");
                }
                break;

            // 运动暂停自动结束开关
            case R.id.sport_setting_pause:
                sportSettingPauseIv.setSelected(!sportSettingPauseIv.isSelected());
                Editor automaticEditor = sp_automatic.edit();
                automaticEditor.putBoolean("sp_automatic_type", sportSettingPauseIv.isSelected());
                automaticEditor.commit();
                // Auto pause is committed in every case; the running recorder is told only during
                // a recording, and a later session reads the stored value instead.
                if (ServiceState.isRecording) {
                    SportRecorder.getInstance().scheduleAutoClose(sportSettingPauseIv.isSelected());
                }

                // 打点
                if (sportSettingPauseIv.isSelected()) {
                    MobclickAgent.onEvent(getApplicationContext(),
                            "auto_pause");
                }
                break;
            // 语音GPS开启的情况
            case R.id.sport_setting_gps_lost:
                // GPS-lost voice and encouragement write "1" or "0" strings into the shared voice
                // file and notify nothing, even during a recording.
                sportSettingGpsLostIv.setSelected(!sportSettingGpsLostIv.isSelected());
                sp.edit()
                        .putString("GPS_VOICE", sportSettingGpsLostIv.isSelected() ? "1" : "0")
                        .commit();
                break;
            // 语音激励开启的情况
            case R.id.sport_setting_encourage:
                sportSettingEncourageIv.setSelected(!sportSettingEncourageIv.isSelected());
                sp.edit()
                        .putString("voice_inspire", sportSettingEncourageIv.isSelected() ? "1" : "0")
                        .commit();
                break;
            // 自动屏幕常亮开启的情况
            case R.id.sport_setting_keep_screen:
                sportSettingKeepScreenIv.setSelected(!sportSettingKeepScreenIv.isSelected());
                Editor screenalllightEditor = sp_keeplight.edit();
                screenalllightEditor.putBoolean("sp_screenalllight_type", sportSettingKeepScreenIv.isSelected());
                screenalllightEditor.commit();
                // The keep-screen value is already committed; the broadcast is sent only while a
                // recording runs.
                if (ServiceState.isRecording) {
                    // 需要向服务发送消息
                    Intent screenIntent = new Intent();
                    screenIntent.setAction("COM.OBRINOR.GPS.EDOOONLOCATION.UPDATE_UI");
                    screenIntent.putExtra("edooonlocation_uitype", 9);
                    sendBroadcast(screenIntent);
                }

                // 打点
                if (sportSettingKeepScreenIv.isSelected()) {
                    MobclickAgent.onEvent(getApplicationContext(),
                            "auto_screenalllight");
                }
                break;
            case R.id.sport_setting_map_type:

                // Offers two options, standard then satellite; MapTypeSelectListener receives the
                // chosen index and the activity.
                DialogUtils.showListDialog(SportSettingActivity.this, "请选择地图类型", new String[]{"标准地图", "卫星地图"}, new MapTypeSelectListener(this));

                break;

            case R.id.sport_setting_private:
                showPrivacyDialog();
                break;

            // Both threshold rows share one dialog; the view id tells showHeartrateDialog which
            // value to edit.
            case R.id.user_info_match_min:
            case R.id.user_info_match_max:
                showHeartrateDialog(v.getId());
                break;

            // Hidden entry to EngineeringAty. It needs five clicks, each within 800 ms of the last
            // counted click. A click arriving later than that restarts the count. The first click stamps
            // the time, so its gap is 0 and it counts.
            case R.id.engineering_mode:
                // A zero stamp means no series is running, so the first click stamps now and its
                // gap below is 0; elapsedRealtime is monotonic, so clock changes cannot break the
                // timing.
                if (engineeringClickTime == 0L) {
                    engineeringClickTime = SystemClock.elapsedRealtime();
                }
                if ((SystemClock.elapsedRealtime() - engineeringClickTime) > 800L) {
                    engineeringClickTime = SystemClock.elapsedRealtime();
                    engineeringClickTimes = 0;
                    break;
                }
                engineeringClickTime = SystemClock.elapsedRealtime();
                engineeringClickTimes++;
                if (engineeringClickTimes >= 5) {
                    engineeringClickTimes = 0;
                    // Clearing the stamp as well as the count makes the next click after returning
                    // start a new series.
                    engineeringClickTime = 0L;
                    startActivity(new Intent(this, EngineeringAty.class));
                }
                break;
        }
    }

    @TargetApi(11)
    private void showPrivacyDialog() {
        Dialog dialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new Dialog(this, android.R.style.Theme_Holo_Dialog);
        } else {
            dialog = new Dialog(this, android.R.style.Theme_Dialog);
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // One editor on user_info is shared by the three option listeners; userinfo was set
        // earlier by getPrivacyText.
        Editor editor = userinfo.edit();
        View view = inflater.inflate(R.layout.set_user_pricacy, null);

        TextView userTitle = (TextView) view.findViewById(R.id.user_title);
        userTitle.setText(R.string.privacy_title);

        // 完全公开
        view.findViewById(R.id.user_all).setOnClickListener(new PrivacyPrivateClickListener(this, editor, dialog));

        // 社区公开
        view.findViewById(R.id.user_friends).setOnClickListener(new PrivacyLevelOneClickListener(this, editor, dialog));

        // 仅自己可见
        view.findViewById(R.id.user_myself).setOnClickListener(new PrivacyLevelZeroClickListener(this, editor, dialog));

        // The dialog is passed to each option listener so a choice can close it.
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Uploads only when the network is up and the user is logged in; otherwise it shows a toast,
     * and neither the stored scope nor the label changes.
     */
    void submitScope(int scope) {
        if (AppHelper.isNetworkAvailable(getApplicationContext())) {
            if (UserShareHelper.isLoggedIn(getApplicationContext())) {
                startUpload(scope);
            } else {
                MyApplication.getInstance().showToast("请先登录");
            }
        } else {
            MyApplication.getInstance().showToast("请检查网络");
        }
    }

    /**
     * Always runs with showProgress true, which is what lets handleResult show its result and save
     * the scope.
     */
    private void startUpload(int scope) {
        new PrivacyUploadTask(this, true).execute(scope);
    }
    /**
     * Runs the privacy upload off the UI thread; UI work from the background goes through
     * runOnUiThread with small task classes.
     */
    class PrivacyUploadTask extends AsyncTask<Integer, Object, Void> {
        /**
         * Holds the server's "code" field; stays "" when the status is not 200 or parsing fails,
         * which counts as failure.
         */
        public String resultCode = "";

        Context context;
        private boolean showProgress;
        int scope;
        /**
         * Explicit reference to the enclosing screen for helper task classes.
         */
        final SportSettingActivity activity = SportSettingActivity.this;

        @Override
        protected Void doInBackground(Integer... params) {
            // Delegates all network work to upload; the task returns nothing and reports through
            // handleResult.
            return upload(params);
        }

        public PrivacyUploadTask(Context context, boolean showProgress) {
            this.showProgress = showProgress;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Progress is shown on the UI thread before doInBackground starts.
            if (showProgress) {
                showProgress();
            }
            super.onPreExecute();
        }
        /**
         * Stores the requested scope in the field first so handleResult can save it after a
         * success; params[0] is the scope from submitScope.
         */
        protected Void upload(Integer... params) {

            scope = params[0];
            boolean b = false;
            // Headers carry the phone type, the app header constant and the user's auth code; the
            // body is the profile JSON with the new scope.
            final HttpPost httpPost = new HttpPost("https://sports.example/commInterface/v1/user/userUpdate");
            httpPost.addHeader("PhoneType", "2");
            httpPost.addHeader("App", AppConfig.APP_HEADER);
            httpPost.addHeader("AuthCode", UserShareHelper.getAuthCode(context));
            final HttpClient httpClient = new DefaultHttpClient();
            try {
                // 用户个人信息进行修改上传
                String  json = UserShareHelper.buildProfileJsonWithScope(context, params[0]).toString();

                // The JSON is turned into bytes with the platform default charset.
                httpPost.setEntity(new ByteArrayEntity(json.getBytes()));
                // 网络连接的超时的时间
                httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
                // Connect and read timeouts are both 20000 ms, so a stalled request fails after
                // about 20 seconds and lands in the catch block.
                httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
                final HttpResponse httpResponse = httpClient.execute(httpPost);
                // Only HTTP 200 is parsed; any other status shows a toast and skips handleResult.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject jo = new JSONObject(result);
                    if (jo != null) {
                        // getString throws if "code" is missing, which the catch turns into
                        // handleResult(false).
                        resultCode = jo.getString("code");
                    }
                    // 判断服务器返回的参数
                    if (resultCode.equals("0")) {
                        b = true;
                    } else {
                        b = false;
                    }
                    // Example: a 200 reply with code "0" gives b true and saves the scope; code
                    // "1" gives b false and the failure toast.
                    handleResult(b);
                } else {
                    // Non-200 replies show a toast through the UI thread, since this runs on the
                    // background thread.
                    runOnUiThread(new ConnectionTimeoutToastTask(this));
                }

            }catch (Exception e) {
                // Any exception, including timeouts, malformed JSON or a missing field, reports
                // failure.
                handleResult(false);
            } finally {
                // Shuts down the connection manager on every path, success or failure, releasing
                // the client's connections.
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }
        /**
         * Acts only when showProgress is true: dismisses progress, posts a success or failure
         * task, and on success commits showscope to user_info so getPrivacyText reads it later.
         */
        private void handleResult(boolean result) {
            if (showProgress) {
                dismissProgress();
                if (result) {
                    runOnUiThread(new PrivacyUpdateSuccessTask(this));
                    // The scope is saved only after the server accepted it, so local state never
                    // gets ahead of the server.
                    Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                    editor.putInt("showscope", scope);
                    editor.commit();
                } else {
                    runOnUiThread(new PrivacyUpdateFailTask(this));
                }
            }

        }
    }

    /**
     * Persists the heart-rate switch, shows or hides both threshold rows with their dividers, and
     * asks the recorder to reload the warning while a recording runs.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.user_info_match:
                // Committed before the recorder is notified, so setHeartrateWarning sees the new
                // value if it reads preferences.
                spHeartrate.edit().putBoolean("heartrate_warning_switch", isChecked).commit();
                heartrateWarnning = isChecked;
                if (!heartrateWarnning) {
                    userInfoMatchMax.setVisibility(View.GONE);
                    userInfoMatchMin.setVisibility(View.GONE);
                    userInfoMatchMaxDivider.setVisibility(View.GONE);
                    userInfoMatchMinDivider.setVisibility(View.GONE);
                } else {
                    userInfoMatchMax.setVisibility(View.VISIBLE);
                    userInfoMatchMin.setVisibility(View.VISIBLE);
                    userInfoMatchMaxDivider.setVisibility(View.VISIBLE);
                    userInfoMatchMinDivider.setVisibility(View.VISIBLE);
                }

                // Outside a recording only the stored value changes; a later session picks it up
                // from the preferences file.
                if (ServiceState.isRecording) {
                    SportRecorder.getInstance().setHeartrateWarning();
                }
                break;
        }
    }

    /**获取隐私的值，并根据值返回其相应的文字描述*/
    public String getPrivacyText(Context context) {
        // Side effect: opens user_info and keeps it in userinfo for showPrivacyDialog.
        userinfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return scopeText(userinfo.getInt("showscope", 2));
    }
    /**
     * Maps 0 to myself, 1 to friends and 2 to all; any other value yields "", so the label shows
     * empty. The stored default is 2.
     */
    String scopeText(int scope) {
        String str = "";
        switch (scope) {
            case 0:
                str = getString(R.string.privacy_value_myself);
                break;
            case 1:
                str = getString(R.string.privacy_value_friends);
                break;
            case 2:
                str = getString(R.string.privacy_value_all);
                break;

        }
        return str;
    }

    /**
     * Countdown picker: a list dialog fed by CountdownAdapter, with a cancel button and an item
     * listener that both get the dialog to close it.
     */
    @TargetApi(11)
    private void showCountdownDialog() {
        Dialog dialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new Dialog(this, android.R.style.Theme_Holo_Dialog);
        } else {
            dialog = new Dialog(this, android.R.style.Theme_Dialog);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Reuses the history filter layout and retitles it for the countdown choice.
        View view = inflater.inflate(R.layout.history_sift_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.sift_title);
        tvTitle.setText("选择倒计时");
        ListView listView = (ListView) (view.findViewById(R.id.sift_item));
        CountdownAdapter adapter = new CountdownAdapter(getApplicationContext());
        view.findViewById(R.id.sift_cancel).setOnClickListener(new DismissDialogClickListener(this, dialog));
        listView.setOnItemClickListener(new CountdownItemClickListener(this, dialog));
        listView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Threshold picker: a 1 to 300 list scrolled to the current value; the item listener gets the
     * view id to tell max from min.
     */
    @TargetApi(11)
    private void showHeartrateDialog(int viewId) {
        Dialog dialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new Dialog(this, android.R.style.Theme_Holo_Dialog);
        } else {
            dialog = new Dialog(this, android.R.style.Theme_Dialog);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_heartrate_waring_set, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        ListView listView = (ListView) view.findViewById(R.id.list);
        // The adapter is set before setSelection so the scroll has rows to target.
        listView.setAdapter(new NumberAdapter(this));
        // Stays 1, scrolling to the top, only if viewId matches neither case.
        int index = 1;
        switch (viewId) {
            case R.id.user_info_match_max:
                titleView.setText("最大预警心率");
                index = maxHeartrate;
                // Row p shows p + 1, so the row for a value is value - 1; max 140 scrolls to
                // position 139, labelled "140".
                listView.setSelection(index - 1);
                break;
            case R.id.user_info_match_min:
                titleView.setText("最小预警心率");
                index = minHeartrate;
                listView.setSelection(index - 1);
                break;
        }
        // The listener gets the view id and dialog so it can update the right threshold and close
        // the picker.
        listView.setOnItemClickListener(new HeartRateWarningItemClickListener(this, viewId, dialog));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Supplies 300 rows labelled 1 to 300 for the heart-rate picker.
     */
    private class NumberAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        public NumberAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // Fixed count; selectable values are 1 to 300 bpm.
            return 300;
        }

        @Override
        public Object getItem(int i) {
            // Item and id are the 0-based position, one less than the number shown in that row.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;// 缓存容器
            // Inflates and tags a holder only for new rows; recycled rows reuse the cached text
            // view to avoid another findViewById.
            if ((view == null)) {
                view = inflater.inflate(R.layout.user_date_item, null);
                viewHolder = new ViewHolder();
                viewHolder.countdownText = (TextView) view.findViewById(R.id.countdown_text);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();// 取出缓存容器
            }
            // Converts the 0-based position to the 1-based label.
            viewHolder.countdownText.setText(String.valueOf(position + 1));
            return view;
        }

        /**
         * Caches the row's text view across recycling.
         */
        class ViewHolder {
            private TextView countdownText;
        }
    }

    /**
     * Shared dialog for the voice style and voice rate layouts; both must contain a view with id
     * cancel, cast to TextView.
     */
    @TargetApi(11)
    private void showLayoutDialog(int resId) {
        Dialog dialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new Dialog(this, android.R.style.Theme_Holo_Dialog);
        } else {
            dialog = new Dialog(this, android.R.style.Theme_Dialog);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(resId, null);

        ((TextView) view.findViewById(R.id.cancel)).setOnClickListener(
                new CloseDialogClickListener(this, dialog));

        // Only these two layouts get option listeners; any other resId would show a dialog whose
        // only action is cancel.
        if (resId == R.layout.set_voice_style) {
            setupVoiceStyleOptions(view, dialog);
        } else if (resId == R.layout.set_voice_rate) {
            setupVoiceRateOptions(view, dialog);
        }
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * All five rate listeners share one editor on sp_voice and the dialog, so a pick can store its
     * value and close.
     */
    private void setupVoiceRateOptions(View view, Dialog dialog) {
        // A fresh editor per dialog; nothing is written until a listener commits.
        Editor editor = sp.edit();
        View tvKiloRate1 = view.findViewById(R.id.tv_rate_one_kilometers);
        View tvKiloRate5 = view.findViewById(R.id.tv_rate_five_kilometers);
        View tvMinRate1 = view.findViewById(R.id.tv_rate_one_minutes);
        View tvMinRate5 = view.findViewById(R.id.tv_rate_five_minutes);
        View tvMinRate10 = view.findViewById(R.id.tv_rate_ten_minutes);
        tvKiloRate1.setOnClickListener(new VoiceRateOneKmClickListener(this, editor, dialog));
        tvKiloRate5.setOnClickListener(new VoiceRateFiveKmClickListener(this, editor, dialog));
        tvMinRate1.setOnClickListener(new VoiceRateOneMinClickListener(this, editor, dialog));
        tvMinRate5.setOnClickListener(new VoiceRateFiveMinClickListener(this, editor, dialog));
        tvMinRate10.setOnClickListener(new VoiceRateTenMinClickListener(this, editor, dialog));
    }

    /**
     * Same pattern for voice style, but the inflated view is also passed to each listener along
     * with the editor and dialog.
     */
    private void setupVoiceStyleOptions(View view, Dialog dialog) {
        Editor editor = sp.edit();
        View tvVsNone = view.findViewById(R.id.tv_vs_none);
        View tvVsFemale = view.findViewById(R.id.tv_vs_female);
        View tvFemaleFunny = view.findViewById(R.id.tv_vs_female_funny);
        View tvFemaleLively = view.findViewById(R.id.tv_vs_female_lively);
        View tvMale = view.findViewById(R.id.tv_vs_male);

        // Five choices, from no voice through three female styles to male, each with its own
        // listener class.
        tvVsNone.setOnClickListener(new VoiceNoneClickListener(this, editor, view, dialog));
        tvVsFemale.setOnClickListener(new VoiceFemaleClickListener(this, editor, view, dialog));
        tvFemaleFunny.setOnClickListener(new VoiceFemaleFunnyClickListener(this, editor, view, dialog));
        tvFemaleLively.setOnClickListener(new VoiceFemaleLivelyClickListener(this, editor, view, dialog));
        tvMale.setOnClickListener(new VoiceMaleClickListener(this, editor, view, dialog));
    }
}

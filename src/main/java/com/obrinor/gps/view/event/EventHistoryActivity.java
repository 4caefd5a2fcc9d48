/*
 * Shows the race history of either the signed-in user or a friend, depending on the "friend"
 * intent extra. The list header and a separate empty-state view both show the avatar, nickname and
 * statistic labels. HistoryAdapter draws one row per EventHistory and switches between the list
 * and the empty view on every notifyDataSetChanged. onResume requests statistics. loadHistoryPage
 * requests pages of 20 rows, using the current list size as the offset. In own mode the screen
 * also offers adding a record (request code 9), deleting one by long-press through a confirmation
 * dialog, and sharing through the lazily created ShareDialog, whose account-binding round trips
 * come back through onActivityResult with request codes 1 and 2.
 */
package com.obrinor.gps.view.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.common.GlobalData;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.EventHistory;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.open.utils.Util;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventHistoryActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView avatar;
    private TextView nickname;
    /**
     * Header statistic labels are package-private so other classes in this package can reach them;
     * this class sets no text on them.
     */
    TextView bestHalf;
    TextView bestFull;
    TextView numHalf;
    TextView numFull;
    TextView num50km;
    TextView num100km;
    private TextView addButton;
    /**
     * Glide target for the header avatar. onCreate later overwrites it with the empty-view avatar
     * target, so after onCreate the field refers to that second target.
     */
    private ViewTarget<CircleImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> avatarTarget;
    /**
     * The pull-to-refresh wrapper. notifyDataSetChanged hides it when there are no rows and shows
     * emptyView in its place.
     */
    PullToRefreshListView refreshList;
    ListView list;
    HistoryAdapter adapter;
    /**
     * The same list instance the adapter holds, so clearing or filling it and then calling
     * adapter.notifyDataSetChanged updates what is shown.
     */
    List<EventHistory> histories;
    /**
     * True when offset was 0 at the last loadStatistics call. Both request methods pass it to
     * their ResponseHandler.
     */
    private boolean firstPage;
    int pageSize;
    /**
     * Number of rows already loaded when the last page was requested. It is reset to 0 after a
     * record is added.
     */
    int offset;
    private LinearLayout emptyView;
    private CircleImageView emptyAvatar;

    /**
     * True only when the intent carries "friend" set to true. It selects the friend endpoints,
     * hides share and add, and leaves long-click delete unset.
     */
    boolean isFriend;
    private String friendUserName;
    private String friendNickname;
    private String friendAvatar;
    /**
     * Only assigned in own mode, from the stored "uName". ShareDialog builds its share URL from
     * it.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_event);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("friend")) {
            isFriend = intent.getBooleanExtra("friend", false);
            friendUserName = intent.getStringExtra("uname");
            friendNickname = intent.getStringExtra("nickname");
            friendAvatar = intent.getStringExtra("avatar");
            // Relative avatar paths are prefixed with the image host so the loader gets an
            // absolute URL. A path such as "/a.jpg" gets the host in front; a value starting with
            // "http" is kept as is.
            if (!friendAvatar.startsWith("http")) {
                friendAvatar = "http://img1.runapp.example" + intent.getStringExtra("avatar");
            }
        }
        // The header is inflated on its own and later added as a list header, so it scrolls with
        // the rows and counts as position 0 in the ListView.
        View header = View.inflate(this, R.layout.event_history_header, null);
        avatar = (CircleImageView) header.findViewById(R.id.event_history_avatar);
        nickname = (TextView) header.findViewById(R.id.event_history_nickname);
        bestHalf = (TextView) header.findViewById(R.id.event_history_best_half);
        bestFull = (TextView) header.findViewById(R.id.event_history_best_full);
        numHalf = (TextView) header.findViewById(R.id.event_history_num_half);
        numFull = (TextView) header.findViewById(R.id.event_history_num_full);
        num50km = (TextView) header.findViewById(R.id.event_history_num_50km);
        num100km = (TextView) header.findViewById(R.id.event_history_num_100km);
        findViewById(R.id.event_close).setOnClickListener(new EventHistoryBackClickListener(this));
        addButton = (TextView) findViewById(R.id.event_add_btn);
        addButton.setOnClickListener(this);
        avatarTarget = new ListHeaderAvatarTarget(this, avatar);
        // Friend mode hides sharing and adding and shows the friend's name and avatar from the
        // intent. Own mode reads them from the stored user info.
        if (isFriend) {
            findViewById(R.id.event_share).setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.GONE);
            nickname.setText(friendNickname);
            ImageLoader.getInstance().loadImage(this, friendAvatar, avatarTarget);
        } else {
            findViewById(R.id.event_share).setOnClickListener(new ActivityClickListener(this));
            // Missing preferences default to empty strings, so an empty headPic becomes just the
            // host prefix.
            userName = userInfo.getString("uName", "");
            nickname.setText(userInfo.getString("nickName", ""));
            String url = userInfo.getString("headPic", "");
            if (!url.startsWith("http")) {
                url = "http://img1.runapp.example" + url;
            }
            ImageLoader.getInstance().loadImage(this, url, avatarTarget);
        }
        refreshList = (PullToRefreshListView) findViewById(R.id.event_scroll);
        refreshList.setOnRefreshListener(new RefreshListener(this));
        list = refreshList.getRefreshableView();
        // The header is added before setAdapter below; on older Android versions addHeaderView
        // after setAdapter throws.
        list.addHeaderView(header);
        // setOnClickListener marks the view clickable even for a null listener. The header then
        // consumes its own taps instead of passing them on as list item clicks.
        header.setOnClickListener(null);
        avatar.setOnClickListener(new EmptyClickListener(this));
        histories = new ArrayList<>();
        adapter = new HistoryAdapter(histories);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new EventItemClickListener(this));
        // Deletion by long-press is offered only for the user's own records.
        if (!isFriend) {
            list.setOnItemLongClickListener(new EventHistoryLongClickListener(this));
        }
        // The empty view contains its own copy of the header layout, so its avatar and name are
        // filled separately from the list header.
        emptyView = (LinearLayout) findViewById(R.id.event_empty);
        emptyAvatar = (CircleImageView) emptyView.findViewById(R.id.event_history_header).
                findViewById(R.id.event_history_avatar);
        avatarTarget = new AvatarImageTarget(this, emptyAvatar);
        TextView emptyName = (TextView) emptyView.findViewById(R.id.event_history_header).
                findViewById(R.id.event_history_nickname);
        // In friend mode both the list and the empty view get a top margin of 40 dp, converted to
        // pixels by AppHelper.dipToPx.
        if (isFriend) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, AppHelper.dipToPx(this, 40.0F), 0, 0);
            refreshList.setLayoutParams(params);
            ImageLoader.getInstance().loadImage(this, friendAvatar, avatarTarget);
            emptyName.setText(friendNickname);

            FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            emptyParams.setMargins(0, AppHelper.dipToPx(this, 40.0F), 0, 0);
            emptyView.setLayoutParams(emptyParams);
        } else {
            String url = userInfo.getString("headPic", "");
            if (!url.startsWith("http")) {
                url = "http://img1.runapp.example" + url;
            }
            ImageLoader.getInstance().loadImage(this, url, avatarTarget);
            emptyName.setText(userInfo.getString("nickName", ""));
        }
        // ShareDialog copies photoPath into its imagePath when it is constructed, so this must be
        // set before the first showShareDialog call.
        photoPath = AppHelper.getAppIconPath(this);
    }

    /**
     * Empty override, so calls to it do nothing on this screen.
     */
    @Override
    public void setTranslucentStatus(boolean b) {
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate and each return from the
        // add screen, so statistics are refreshed each time.
        loadStatistics();
        super.onResume();
    }

    private String photoPath;
    private ShareDialog shareDialog;
    /**
     * ShareDialog reads this as the share summary and as the prefix of the shared URL text.
     * Nothing in this class assigns it.
     */
    String shareText;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_add_btn:
                // Request code 9 is matched by case 9 in onActivityResult.
                startActivityForResult(new Intent(this, AddEventHistoryActivity.class), 9);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled binding or add, is ignored.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // Code 1 comes only from ShareDialog's Weibo login launch, so shareDialog is already
            // set when this runs. The share then continues with the app icon image and the
            // summary.
            case 1:
                // After Sina Weibo binding
                showProgressMessage(getString(R.string.sharing), true);
                UserShareHelper.shareLocalImageToSina(this, shareDialog.getShareSummary(),
                        AppHelper.getAppIconPath(this), new EventHistoryWeiboShareListener(this));
                break;

            // Code 2 comes from ShareDialog's Tencent Weibo login launch; the post is sent with
            // the app icon decoded from resources.
            case 2:
                // After Tencent Weibo binding
                showProgressMessage(getString(R.string.sharing), true);
                UserShareHelper.postTencentWeiboWithPic(this, shareDialog.getShareSummary(),
                        BitmapFactory.decodeResource(getResources(), R.drawable.app_icon),
                        new EventHistoryShareCallback(this));
                break;

            // Resets paging and empties the list; notifyDataSetChanged then shows the empty view.
            // Because onResume follows, loadStatistics next runs with offset 0, so firstPage is
            // true.
            case 9:
                // After adding a history
                offset = 0;
                histories.clear();
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Opens a confirmation dialog for one record, using the Holo dialog theme on API 11 and later
     * and the plain dialog theme below that. The actual deletion is left to
     * DeleteEventClickListener on the OK button.
     */
    void deleteHistory(EventHistory item) {
        Dialog dialog = new Dialog(EventHistoryActivity.this, (Build.VERSION.SDK_INT >= 11) ?
                android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_delete, null);
        dialog.setContentView(layout);

        layout.findViewById(R.id.ok).setOnClickListener(new DeleteEventClickListener(this, dialog, item));
        layout.findViewById(R.id.cancel).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Renders EventHistory rows from the shared histories list and keeps the list/empty-view
     * visibility in step with its size.
     */
    final class HistoryAdapter extends BaseAdapter {
        private List<EventHistory> items;

        public HistoryAdapter(List<EventHistory> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers cannot tell rows apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows cache their child views in an ItemViewHolder stored as the tag; recycled
            // rows reuse it through getTag below.
            if (convertView == null) {
                convertView = View.inflate(EventHistoryActivity.this, R.layout.event_history_item, null);
                ItemViewHolder holder = new ItemViewHolder();
                holder.yearText = (TextView) convertView.findViewById(R.id.event_item_time_year);
                holder.dateText = (TextView) convertView.findViewById(R.id.event_item_time_date);
                holder.nameText = (TextView) convertView.findViewById(R.id.event_item_name);
                holder.medalImage = (ImageView) convertView.findViewById(R.id.event_item_medal);
                holder.gradeText = (TextView) convertView.findViewById(R.id.event_item_grade);
                holder.typeText = (TextView) convertView.findViewById(R.id.event_item_type);
                convertView.setTag(holder);
            }
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            EventHistory item = items.get(position);

            holder.yearText.setText(item.getYear());
            // getTime is in seconds and the formatter takes milliseconds, so 1000 seconds becomes
            // 1,000,000 ms. The 1000L literal makes the product a long.
            holder.dateText.setText(TimeFormatUtils.formatMonthDay(item.getTime() * 1000L));
            holder.nameText.setText(item.getName());
            holder.gradeText.setText(TimeFormatUtils.formatClockNoPad(item.getFinishTime()));
            // Rows are recycled, so every branch sets the medal visibility explicitly. runtype 0
            // chooses by type, runtype 1 is a trail row, and any other runtype is a health row;
            // the last two hide the medal with GONE.
            int runtype = item.getRuntype();
            if (runtype == 0) {
                int type = item.getType();
                // For a half (type 1): best and first flags both set shows the first icon, best
                // alone shows the fast icon, first alone shows the first icon, and neither leaves
                // the medal INVISIBLE, which keeps its space. For example, besthalf 1 and
                // firsthalf 0 gives the fast icon.
                if (1 == type) {
                    holder.typeText.setText(getText(R.string.event_label_half));
                    if (item.getBesthalf() != 0 && item.getFirsthalf() != 0) {
                        holder.medalImage.setVisibility(View.VISIBLE);
                        holder.medalImage.setImageResource(R.drawable.ic_event_first);
                    } else if (item.getBesthalf() != 0){
                        holder.medalImage.setVisibility(View.VISIBLE);
                        holder.medalImage.setImageResource(R.drawable.ic_event_fast);
                    } else if (item.getFirsthalf() != 0){
                        holder.medalImage.setVisibility(View.VISIBLE);
                        holder.medalImage.setImageResource(R.drawable.ic_event_first);
                    } else {
                        holder.medalImage.setVisibility(View.INVISIBLE);
                    }
                } else if (2 == type){
                    holder.typeText.setText(getText(R.string.event_label_full));
                    if (item.getBestfull() != 0 && item.getFirstfull() != 0) {
                        holder.medalImage.setVisibility(View.VISIBLE);
                        holder.medalImage.setImageResource(R.drawable.ic_event_first);
                    } else if (item.getBestfull() != 0) {
                        holder.medalImage.setVisibility(View.VISIBLE);
                        holder.medalImage.setImageResource(R.drawable.ic_event_fast);
                    } else if (item.getFirstfull() != 0) {
                        holder.medalImage.setVisibility(View.VISIBLE);
                        holder.medalImage.setImageResource(R.drawable.ic_event_first);
                    } else {
                        holder.medalImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Any runtype-0 type other than 1 or 2 gets the super label and no medal.
                    holder.typeText.setText(getText(R.string.event_label_super));
                    holder.medalImage.setVisibility(View.INVISIBLE);
                }
            } else if (1 == runtype){
                holder.medalImage.setVisibility(View.GONE);
                holder.typeText.setText(R.string.event_label_trail);
            } else {
                holder.medalImage.setVisibility(View.GONE);
                holder.typeText.setText(R.string.event_label_health);
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (items.size() <= 0) {
                refreshList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                refreshList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the statistics for the header. Own mode calls the self endpoint with isShare 1;
     * friend mode calls the match endpoint with the friend's uname.
     */
    final void loadStatistics() {
        GlobalData holder = GlobalHolder.get();
        String url = isFriend ? "https://runapp.example/commInterface/v1/marathon/matchStatistics"
                : "https://runapp.example/commInterface/v1/marathon/selfStatistics";
        Bundle param = new Bundle();
        TextResponse response = new TextResponse();
        // firstPage is recomputed only here: it is true on the first load and after an add resets
        // offset to 0.
        firstPage = (offset == 0);
        JSONObject object = new JSONObject();
        try {
            if (isFriend) {
                object.put("uname", friendUserName);
            } else {
                object.put("isShare", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.request(url, param, new ResponseHandler(this, response, new EventStatisticsCallback(this), firstPage),
                object.toString(), true, userInfo.getString("authCode", ""));
    }

    /**
     * Requests the next page of 20 records, using the loaded row count as start; with 40 rows
     * loaded the body has start 40 and size 20. It reuses the firstPage value last set by
     * loadStatistics.
     */
    final void loadHistoryPage() {
        offset = histories.size();
        GlobalData holder = GlobalHolder.get();
        String url = isFriend ? "https://runapp.example/commInterface/v1/marathon/matchScoreList"
                : "https://runapp.example/commInterface/v1/marathon/selfList";
        Bundle param = new Bundle();
        TextResponse response = new TextResponse();
        JSONObject object = new JSONObject();
        try {
            if (isFriend) {
                object.put("uname", friendUserName);
            }
            object.put("start", offset);
            object.put("size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.request(url, param, new ResponseHandler(this, response, new EventHistoryListCallback(this), firstPage),
                object.toString(), true, userInfo.getString("authCode", ""));
    }

    /**
     * Creates the dialog once and reuses it. onActivityResult cases 1 and 2 rely on it being set.
     */
    final void showShareDialog() {
        if (null == shareDialog) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.show();
    }

    // 分享的对话框
    class ShareDialog extends AlertDialog implements View.OnClickListener {
        /**
         * The activity that hosts the dialog. eventActivity below is set only when that activity
         * is an EventHistoryActivity, which showShareDialog always passes.
         */
        Activity activity;
        private LinearLayout sinaWeiboButton;
        private LinearLayout qzoneButton;
        private LinearLayout tencentWeiboButton;
        private LinearLayout qqButton;
        private LinearLayout weixinButton;
        private LinearLayout momentsButton;
        private TextView cancelButton;
        private Bitmap shareBitmap;
        /**
         * Built once at construction from userName; later changes to userName do not reach an
         * existing dialog.
         */
        private final String shareUrl = "http://runapp.example/zt/marathon/usermap.jsp?uname=" + userName;
        /**
         * Copied from photoPath at construction time.
         */
        private String imagePath = photoPath;
        private boolean qqPending = false;
        private boolean qzonePending = false;
        private final RequestListener weiboListener = new WeiboShareListener(this);
        IUiListener qqListener = new QqShareListener(this);
        EventHistoryActivity eventActivity;

        /**
         * The share text followed by the user page URL, used for text-only posts.
         */
        public String getShareUrl() {
            return shareText + shareUrl;
        }

        public String getShareSummary() {
            return shareText;
        }

        public String getShareTitle() {
            return "我的赛事成绩";
        }

        public ShareDialog(Activity activity) {
            super(activity);
            this.activity = activity;
            // BitmapFactory.decodeFile returns null if the icon file is missing or cannot be
            // decoded. In that case shareToSinaWeibo posts nothing.
            shareBitmap = BitmapFactory.decodeFile(AppHelper.getAppIconPath(EventHistoryActivity.this));
            if (activity instanceof EventHistoryActivity) {
                eventActivity = (EventHistoryActivity) activity;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_share);
            sinaWeiboButton = (LinearLayout) this.findViewById(R.id.share_to_sina_weibo);
            qzoneButton = (LinearLayout) this.findViewById(R.id.share_to_qzone);
            tencentWeiboButton = (LinearLayout) this.findViewById(R.id.share_to_tencent_weibo);
            qqButton = (LinearLayout) this.findViewById(R.id.share_to_qq);
            weixinButton = (LinearLayout) this.findViewById(R.id.share_to_weixin);
            momentsButton = (LinearLayout) this.findViewById(R.id.share_to_moments);
            cancelButton = (TextView) this.findViewById(R.id.cancel);
            sinaWeiboButton.setOnClickListener(this);
            qzoneButton.setOnClickListener(this);
            tencentWeiboButton.setOnClickListener(this);
            qqButton.setOnClickListener(this);
            weixinButton.setOnClickListener(this);
            momentsButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before any branch runs, so it is closed even when a branch
            // only shows a toast or starts a login.
            dismiss();
            switch (v.getId()) {
                case R.id.share_to_sina_weibo:
                    // Without a stored Weibo token, the login screen is opened with request code
                    // 1, and sharing resumes in onActivityResult case 1. With a token, the text is
                    // shared at once.
                    if (!UserShareHelper.hasSinaToken(activity)) {
                        Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
                        intent.putExtra("user_type", 2);
                        intent.putExtra("bound_type", 1);
                        eventActivity.startActivityForResult(intent, 1);
                        break;
                    }
                    showSharingProgress();
                    UserShareHelper.shareTextToSina(activity, getShareUrl(), weiboListener);
                    break;

                case R.id.share_to_tencent_weibo:
                    // A bound, unexpired account posts at once through shareToSinaWeibo. Otherwise
                    // the login is started with request code 2, and the post happens in
                    // onActivityResult case 2.
                    if (UserShareHelper.isTencentWeiboBound(activity)
                            && !UserShareHelper.isTencentWeiboTokenExpired(activity)) {
                        shareToSinaWeibo();
                        break;
                    }
                    // Not bound or token expired
                    Intent intent = new Intent(eventActivity, ThirdPartyLoginActivity.class);
                    intent.putExtra("user_type", 3);
                    intent.putExtra("bound_type", 1);
                    eventActivity.startActivityForResult(intent, 2);
                    break;

                case R.id.share_to_qq:
                    // CHECK QQ INSTALLED
                    if (!SystemUtils.isPackageInstalled(EventHistoryActivity.this, "com.tencent.mobileqq")) {
                        Toast.makeText(EventHistoryActivity.this, String.format(getString(R.string.app_not_installed), getString(R.string.qq)),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    // buildQqBundle always returns a bundle, so only the SDK support check can
                    // skip this share, and it does so without any message.
                    Bundle params = buildQqBundle();
                    if (null != params && Util.isMobileQQSupportShare(eventActivity)) {
                        showSharingProgress();
                        UserShareHelper.shareToQq(eventActivity, params, qqListener);
                    }
                    break;

                case R.id.share_to_qzone:
                    if (!SystemUtils.isPackageInstalled(EventHistoryActivity.this, "com.tencent.mobileqq")) {
                        Toast.makeText(EventHistoryActivity.this, String.format(getString(R.string.app_not_installed), getString(R.string.qq)),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Qzone reuses the params variable declared in the QQ case, with a bundle that
                    // carries the image as a list.
                    params = buildQzoneBundle();
                    if (null != params && Util.isMobileQQSupportShare(eventActivity)) {
                        showSharingProgress();
                        UserShareHelper.shareToQqAsync(eventActivity, params, qqListener);
                    }
                    break;

                case R.id.share_to_weixin:
                    shareToWeixin();
                    break;

                case R.id.share_to_moments:
                    shareToMoments();
                    break;

                default:
                    break;
            }
        }

        /**
         * Checks that the app is installed, then that its API is supported. Each failed check
         * shows an alert and returns without sharing.
         */
        private void shareToMoments() { // CHECK WEIXIN INSTALLED
            if (!UserShareHelper.isWxInstalled(activity)) {
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.weixin_not_installed), activity.getString(R.string.ok),
                        null, new HistoryDialogDismissListener(this), null);
                return;
            }
            // CHECK WEIXIN SUPPORT WEIXIN ACTIVITY MOMENTS SHARE
            if (!UserShareHelper.isWxAppSupportApi(activity)) {
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.weixin_not_supported), activity.getString(R.string.ok),
                        null, new HistoryDialogCancelListener(this), null);
                return;
            }
            UserShareHelper.shareWebpageToWxTimeline(activity, getShareSummary(), imagePath, shareUrl);
        }

        private void shareToWeixin() { // CHECK WEIXIN INSTALLED
            if (!UserShareHelper.isWxInstalled(activity)) {
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.weixin_not_installed), activity.getString(R.string.ok),
                        null, new HistoryDialogOkListener(this), null);
                return;
            }
            // CHECK WEIXIN API SUPPORTED
            if (!UserShareHelper.isWxAppSupportApi(activity)) {
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.weixin_not_supported), activity.getString(R.string.ok),
                        null, new HistoryDialogCloseListener(this), null);
                return;
            }
            // Unlike the moments share, the chat share also sends the fixed title.
            UserShareHelper.shareWebpageToWx(activity, getShareTitle(), getShareSummary(), imagePath, shareUrl);
        }

        /**
         * Posts the share URL text with the icon bitmap through the Tencent Weibo helper. It does
         * nothing when the icon failed to decode.
         */
        private void shareToSinaWeibo() {
            if (null != shareBitmap) {
                UserShareHelper.postTencentWeiboWithPic(activity, getShareUrl(), shareBitmap, new TencentWeiboShareCallback(this));
            }
        }

        /**
         * Casts to BaseActivity, so the hosting activity must extend it.
         */
        private void showSharingProgress() {
            ((BaseActivity) activity).showProgressMessage(activity.getString(R.string.sharing), true);
        }

        public void hideProgress() {
            ((BaseActivity) activity).dismissProgress();
        }

        // Map target error code
        final int mapErrorCode(int code) {
            // Maps each listed code to 1 or 2 and any other code to 0; for example, 10009 gives 1,
            // 21316 gives 2 and 500 gives 0.
            switch  (code) {
                case 10001:
                case 10002:
                case 10003:
                case 10009:
                case 10010:
                    return 1;

                case 21315:
                case 21316:
                case 21317:
                case 21327:
                    return 2;

                default:
                    break;
            }
            return 0;
        }

        /**
         * Builds the QQ share parameters from the title, the user page URL, the local icon path
         * and the summary, with req_type 1.
         */
        private Bundle buildQqBundle() {
            Bundle params = new Bundle();
            params.putString("title", getShareTitle());
            params.putString("targetUrl", shareUrl);
            params.putString("imageLocalUrl", imagePath);
            params.putInt("req_type", 1);
            params.putString("summary",  getShareSummary());
            params.putString("appName", activity.getString(R.string.app_name));
            return params;
        }

        /**
         * Same as the QQ bundle, except the image path goes in as a one-element list under
         * "imageUrl".
         */
        private Bundle buildQzoneBundle() {
            Bundle params = new Bundle();
            params.putString("title", getShareTitle());
            params.putString("targetUrl", shareUrl);
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(imagePath);
            params.putStringArrayList("imageUrl", imageUrls);
            params.putInt("req_type", 1);
            params.putString("summary", getShareSummary());
            params.putString("appName", activity.getString(R.string.app_name));
            return params;
        }
    }

    /**
     * Holds the child views of one history row so getView avoids repeated findViewById calls on
     * recycled rows.
     */
    private static class ItemViewHolder {
        private TextView yearText;
        private TextView dateText;
        private TextView nameText;
        private TextView gradeText;
        private TextView typeText;
        private ImageView medalImage;
    }
}

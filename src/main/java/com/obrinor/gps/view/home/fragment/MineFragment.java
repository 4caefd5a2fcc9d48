/*
 * Builds the "mine" home tab. For a logged-in user it shows a header with avatar, nickname, sex
 * icon, location and a stored background, plus sport and friend counts; for a guest it lists
 * locally stored records grouped by month, or a login prompt when there are none. refreshContent
 * is the central step, run from onResume while this tab is current and from onSelected; it
 * switches layouts and, when online, starts the sport-info and friend-list requests whose
 * callbacks write back into the subtitles. The package-private fields picUrls, avatarUrl, records,
 * unLoginList, friendSubTitle and prefs are shared with the listener and callback classes in this
 * package. refreshContent relies on the views and the avatar target that initView creates.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.common.utils.ImageUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.widget.TitleClickListener;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.DisAndCountParam;
import com.obrinor.gps.common.postparam.UserFriendsParam;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.DiastanceAndCountResponse;
import com.obrinor.gps.response.UserFriendsResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.HistoryActivity;
import com.obrinor.gps.view.HistoryChangeBackGround;
import com.obrinor.gps.view.UserInfoActivity;
import com.obrinor.gps.view.adapter.RecordListAdapter;
import com.obrinor.gps.view.event.EventHistoryActivity;
import com.obrinor.gps.view.fragment.BaseFragment;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.home.annotation.FragmentClassName;
import com.obrinor.gps.view.home.annotation.IconRes;
import com.obrinor.gps.view.home.annotation.TitleRes;
import com.obrinor.gps.view.notification.MessageActivity;
import com.obrinor.gps.view.settings.UserInfoSettingActivity;
import com.obrinor.gps.view.widget.CircleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;

@IconRes(iconRes = R.drawable.ic_mine)
@TitleRes(titleRes = R.string.home_tab_my)
@FragmentClassName(className = "com.obrinor.gps.view.home.fragment.MineFragment")
public class MineFragment extends BaseFragment implements View.OnClickListener, TitleClickListener {
    /**
     * Clickable rows of the logged-in layout; each is routed to onClick, which picks the target
     * screen by view id.
     */
    private View recordGroup, bestRecordGroup, friendsGroup, eventGroup;
    private TextView recordSubTitle;

    /**
     * Package-private so FriendListCallback can write the friend count into it.
     */
    TextView friendSubTitle;

    private View headerView;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private ImageView sexView;
    private TextView locationView;

    private View unLoginLayout;
    private Button loginButton;
    private Button registerButton;
    private View unLoginLayoutWithRecord;
    private Button loginButtonWithRecord;
    private Button registerButtonWithRecord;
    private ImageView messageIcon,editIcon;
    private TextView messageBadge;

    /**
     * Set in initView, set again in refreshContent if null, and written to by FriendListCallback.
     */
    PrefsHelper prefs;

    /**
     * Read from preferences in refreshContent before loadSportInfo and getSportCount send it.
     */
    private String uName;
    ListView unLoginList;

    /**
     * Rows of the guest list with the month labels included, so list positions index straight into
     * it; read by the item click listeners and changed by deleteRecord.
     */
    ArrayList<RecordDetailModel> records;
    private final int pageSize = 20;

    /**
     * Created once in initView and reused for every avatar load.
     */
    private AvatarImageTarget avatarTarget;
    /**
     * AvatarClickListener clears and refills this list on each tap, so it has to exist before the
     * avatar is clicked.
     */
    ArrayList<String> picUrls;
    /**
     * Set only on the online avatar path of refreshContent.
     */
    String avatarUrl;

    private RecordListAdapter recordAdapter;
    /**
     * Added to StateDispatcher in initListener and removed in onDestroyView, so the registration
     * is tied to the view's lifetime.
     */
    private RefreshListener refreshListener;

    // Entry point for the delete dialog, which lives outside this class.
    static void removeRecord(MineFragment fragment, RecordDetailModel model) {
        fragment.deleteRecord(model);
    }

    /**
     * Receives taps from every view registered in initView and dispatches on the view id; ids not
     * listed do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent i = null;
        // One UserInfoActivity intent serves both the best-record and friends cases, which differ
        // in the fragment_current extra and the friend_source flag.
        i = new Intent(mContext, UserInfoActivity.class);
        // This local shadows the uName field and is read fresh from preferences on every click.
        String uName = prefs.getString("uName", "");
        switch (v.getId()) {
            case R.id.home_page_record_group:
                startActivity(new Intent(mContext, HistoryActivity.class));
                break;
            case R.id.home_page_best_record_group:
                i.putExtra("fragment_current", "fragment_user_best_record");
                i.putExtra("uName", uName);
                startActivity(i);
                break;
            case R.id.home_page_friends_group:
                i.putExtra("fragment_current", "fragment_user_friends");
                i.putExtra("uName", uName);
                i.putExtra("friend_source", "friend_myself_source");
                startActivity(i);
                break;
            case R.id.home_page_event_group:
                startActivity(new Intent(mContext, EventHistoryActivity.class));
                break;
            case R.id.home_page_header:
                startActivityForResult(new Intent(mContext, HistoryChangeBackGround.class), 0);
                break;
            case R.id.login_bt:
            case R.id.login_bt_with_record:
                // Login and register both open LoginActivity; they differ in the static
                // loginPending flag set just before, and register also passes back=true.
                LoginFragment.loginPending = false;
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.register_bt:
            case R.id.register_bt_with_record:
                LoginFragment.loginPending = true;
                startActivity(new Intent(mContext, LoginActivity.class).putExtra("back", true));
                break;
            case R.id.mine_message:
                startActivity(new Intent(mContext, MessageActivity.class));
                break;
            case R.id.mine_edit:
                startActivity(new Intent(mContext,UserInfoSettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes when the host is not a HomeActivity or when tab index 1 is current; a hidden
        // tab inside HomeActivity skips the work until onSelected calls refreshContent.
        HomeActivity homeActivity = (mContext instanceof HomeActivity) ? (HomeActivity)mContext : null;
        if(mContext == null || !(mContext instanceof HomeActivity) || (homeActivity != null && homeActivity.getCurrentTabIndex() == 1)){
            refreshContent();
        }
    }

    @SuppressWarnings("unchecked")
    private void refreshContent() {
        // Nothing can be refreshed before initView has inflated the layout.
        if (mRootView == null)
            return;
        // Looked up again only if the fields are still null; initView normally sets both.
        if (headerView == null)
            headerView = mRootView.findViewById(R.id.home_page_header);
        if (unLoginLayout == null)
            unLoginLayout = mRootView.findViewById(R.id.un_login_layout);
        // The logged-in branch shows the header and lower layout; the guest branch below hides
        // them and shows either the record list or the plain prompt.
        if (UserShareHelper.isLoggedIn(mContext)) {
            if(prefs == null)
                prefs = Spref();
            // The badge sums four static counters held by HomeActivity; setMessageBadge caps the
            // text at 99+.
            setMessageBadge(HomeActivity.likeNum+HomeActivity.pmNum+HomeActivity.noteNum+HomeActivity.requestNum);

            String headPic =  prefs.getString("headPic", "");

            // Only a non-empty, non-default avatar is loaded; otherwise the bundled default image
            // is shown.
            if (!UserShareHelper.isDefaultAvatar(headPic) && !TextUtils.isEmpty(headPic)) {
                if(!AppHelper.isNetworkAvailable(getActivity())){
                    // Offline: show the locally cached avatar.
                    Bitmap bm = BitmapFactory.decodeFile(StorageUtils.getAvatarCachePath());
                    // A missing or unreadable cache file gives null, and the view keeps whatever
                    // it showed before.
                    if (null != bm){
                        avatarView.setImageBitmap(bm);
                    }
                }else{
                    // Relative paths stored in preferences are prefixed with the image host to
                    // form a full URL.
                    if(!headPic.startsWith("http"))
                        headPic =  "http://img1.fitness.example/"+headPic;

                    // Full-size URL for the preview, without the thumbnail markers.
                    avatarUrl = headPic;
                    // Each replace removes every occurrence anywhere in the URL; for example
                    // ".../m_abc_M.jpg" becomes ".../abc_M.jpg" and then ".../abc.jpg".
                    if(headPic.contains("m_"))
                        avatarUrl = headPic.replace("m_","").trim();
                    if(headPic.contains("_M."))
                        avatarUrl = avatarUrl.replace("_M","").trim();
                    // The view gets headPic, not the reduced avatarUrl; refreshProfile then starts
                    // a second load from UserShareHelper's URL.
                    ImageLoader.getInstance().load(getActivity(),headPic,avatarTarget);
                }
            }else{
                avatarView.setImageResource(R.drawable.default_avatar);
            }
            // Must be set before loadSportInfo and getSportCount below, which both use it.
            uName = prefs.getString("uName", "");
            headerView.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.home_page_below_layout).setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);

            refreshProfile();
            // Online, both counts come from the server callbacks. Offline, the friend count is the
            // value FriendListCallback last cached and the sport count comes from the local
            // database summary.
            if (AppHelper.isNetworkAvailable(mContext)) {
                loadSportInfo();
                loadFriends();
            } else {
                int friendCount = prefs.getInt(PrefKeys.friendCountKey, 0);
                String subLabel = String.format(getResources().getString(R.string.home_page_friend_sub_label), friendCount);
                friendSubTitle.setText(subLabel);
                int sportCount = getSportCount();
                showRecordSubLabel(sportCount);
            }

            unLoginLayout.setVisibility(View.GONE);
            unLoginLayoutWithRecord.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.GONE);
            mRootView.findViewById(R.id.home_page_below_layout).setVisibility(View.GONE);
            // Guest mode lists the valid records stored under the fixed key passed here.
            records = RecordDetailDao.queryValidRecords(getActivity(), "111111");
            if(records.size() > 0) {
                // Labels are inserted before the adapter sees the list, so adapter positions and
                // records stay aligned for the click listeners.
                records = insertDateLabels(records);
                // The adapter is created once; later refreshes hand it the new list through
                // setRecords once the ListView already has it.
                if(recordAdapter == null){
                    recordAdapter = new RecordListAdapter(getActivity(), records);
                }
                if (unLoginList.getAdapter() == null) {
                    unLoginList.setAdapter(recordAdapter);
                } else {
                    recordAdapter.setRecords(records);
                }

                unLoginLayoutWithRecord.setVisibility(View.VISIBLE);
                unLoginLayout.setVisibility(View.GONE);
            }else{
                // No local records: show the plain login prompt instead of the list.
                unLoginLayout.setVisibility(View.VISIBLE);
                unLoginLayoutWithRecord.setVisibility(View.GONE);
            }
        }
    }

    // Groups records by month: each group is preceded by a label item that sums its time and distance.
    private ArrayList<RecordDetailModel> insertDateLabels(ArrayList<RecordDetailModel> list){
        ArrayList<RecordDetailModel> items = new ArrayList<>();
        RecordDetailModel monthHistoryItem = null;
		String label = "";
        for (RecordDetailModel item : list){
            // 1000L makes the start-time multiplication run in long arithmetic.
            String itemLabel = TimeFormatUtils.formatYearMonth(item.getStartTime() * 1000L);
            // A new label starts whenever the month changes, so input must already be grouped by
            // month; for records from March, March, April the output is label(March), r1, r2,
            // label(April), r3.
            if (!label.equals(itemLabel)) {
                monthHistoryItem = new RecordDetailModel();
                monthHistoryItem.setHistoryLabel(true);
                items.add(monthHistoryItem);
                label = itemLabel;
            }
            // The label ends with the start time of the last record in its group, and sport time
            // and distance add onto it; two March records with sport times 1800 and 1200 add 3000
            // to the label.
            monthHistoryItem.setStartTime(item.getStartTime());
            monthHistoryItem.setSportTime(monthHistoryItem.getSportTime() + item.getSportTime());
            monthHistoryItem.setDistance(monthHistoryItem.getDistance() + item.getDistance());
            items.add(item);
        }
        return items;
    }

    /**
     * Queries the local summary for uName; slot 0 of the returned array is the record count,
     * truncated to int.
     */
    final int getSportCount() {
        double util[] = RecordDetailDao.querySummary(MyApplication.getInstance(), -1, uName, 0L);
        double count = util[0];
        double distance = util[1];
        double calories = util[2];
        double sportTime = util[3];
        return (int) count;
    }

    @Override
    public void onSelected(){
        refreshContent();
    }

    @Override
    public void onDeselected() {

    }

    @Override
    protected void initData() {
        picUrls = new ArrayList<>();
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        prefs = Spref();
        mRootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // Sets a static key shared through PrefKeys to "home_page".
        PrefKeys.sportKey = "home_page";

        recordGroup = mRootView.findViewById(R.id.home_page_record_group);
        bestRecordGroup = mRootView.findViewById(R.id.home_page_best_record_group);
        friendsGroup = mRootView.findViewById(R.id.home_page_friends_group);
        eventGroup = mRootView.findViewById(R.id.home_page_event_group);

        recordSubTitle = (TextView) mRootView.findViewById(R.id.home_page_record_sub_title);
        // Shows a styled zero count until refreshContent or SportInfoCallback supplies the real
        // one.
        recordSubTitle.setText(buildRecordCountLabel());

        friendSubTitle = (TextView) mRootView.findViewById(R.id.home_page_friend_sub_title);

        headerView = mRootView.findViewById(R.id.home_page_header);
        avatarView = (CircleImageView) mRootView.findViewById(R.id.user_avatar);
        // The circular default avatar is set as the background, so it shows behind the view until
        // an image is set on top of it.
        Bitmap avatarPreview = ImageUtils.toCircleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar));
        final BitmapDrawable avatarDrawablePreview = new BitmapDrawable(avatarPreview);
        avatarView.setBackgroundDrawable(avatarDrawablePreview);
        avatarTarget = new AvatarImageTarget(this,avatarView);
        nicknameView = (TextView) mRootView.findViewById(R.id.user_nickname);
        sexView = (ImageView) mRootView.findViewById(R.id.user_sex);
        unLoginLayout =  mRootView.findViewById(R.id.un_login_layout);
        loginButton =  (Button) mRootView.findViewById(R.id.login_bt);
        registerButton =  (Button) mRootView.findViewById(R.id.register_bt);
        unLoginLayoutWithRecord = mRootView.findViewById(R.id.un_login_layout_with_record);
        loginButtonWithRecord = (Button) mRootView.findViewById(R.id.login_bt_with_record);
        registerButtonWithRecord = (Button) mRootView.findViewById(R.id.register_bt_with_record);
        unLoginList = (ListView) mRootView.findViewById(R.id.mine_unlogin_list);

        locationView = (TextView) mRootView.findViewById(R.id.user_location);

        messageIcon = (ImageView) mRootView.findViewById(R.id.mine_message);
        editIcon = (ImageView) mRootView.findViewById(R.id.mine_edit);
        messageBadge = (TextView) mRootView.findViewById(R.id.mine_message_badge);

        recordGroup.setOnClickListener(this);
        bestRecordGroup.setOnClickListener(this);
        friendsGroup.setOnClickListener(this);
        eventGroup.setOnClickListener(this);
        headerView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButtonWithRecord.setOnClickListener(this);
        registerButtonWithRecord.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);

        // Both listeners read records and unLoginList from this fragment to map the positions they
        // receive.
        unLoginList.setOnItemClickListener(new RecordItemClickListener(this));
        unLoginList.setOnItemLongClickListener(new RecordItemLongClickListener(this));
    }

    /**
     * Drops the record from the in-memory list, stores it with status 2 through RecordDetailDao,
     * then rebuilds the view through refreshContent, which queries the database again.
     */
    private void deleteRecord(RecordDetailModel item) {
        records.remove(item);
        item.setStatus(2);
        RecordDetailDao.updateRecord(getActivity(), item);
        if (records.size() >= 0) {
            refreshContent();
        }
        ToastUtil.getInstance().show(R.string.record_delete_success);
    }

    @Override
    protected void initListener() {
        refreshListener = new RefreshListener();
        StateDispatcher.getInstance().addListener(refreshListener);
    }

    /**
     * Zero or negative counts hide the badge, 1 to 99 show the number, and larger values show
     * "99+" (150 shows 99+); does nothing before initView has found the badge view.
     */
    public void setMessageBadge(int size){
        if(messageBadge != null){
            if(size<=0){
                messageBadge.setVisibility(View.GONE);
            }else if(size>99){
                messageBadge.setVisibility(View.VISIBLE);
                messageBadge.setText("99+");
            }else {
                messageBadge.setVisibility(View.VISIBLE);
                messageBadge.setText(String.valueOf(size));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void loadSportInfo() {
        DisAndCountParam param = new DisAndCountParam();
        DiastanceAndCountResponse response = new DiastanceAndCountResponse();
        boolean progress = false;
        ResponseHandler handler = new ResponseHandler(MineFragment.this, response, new SportInfoCallback(this, response), progress);
        Bundle bundle = new Bundle();
        String authCode = prefs.getString("authCode", "");
        String postParam = buildSportParam(param, uName);
        GlobalHolder.get().request("https://fitness.example/clientInterface/v1_1/sport/" + authCode + "/userSportInfo", bundle, handler, postParam, true, authCode);
    }

    /**
     * Writes the user name into the caller's param object and serialises it with Gson.
     */
    private String buildSportParam(DisAndCountParam sportParam, String uName) {
        sportParam.uName = uName;
        String json = new Gson().toJson(sportParam);
        return json;
    }

    /**
     * Package-private so SportInfoCallback can call it. Every character except the last is styled
     * bold, 20sp and black: for a 3-character label, the spans cover indices 0 and 1.
     */
    final void showRecordSubLabel(int sportCount) {
        String label = String.format(getResources().getString(R.string.home_page_record_sub_label), sportCount);
        SpannableStringBuilder ssb = new SpannableStringBuilder(label);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AppHelper.spToPx(mContext, 20.0F));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
        ssb.setSpan(boldSpan, 0, label.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(sizeSpan, 0, label.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(colorSpan, 0, label.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        recordSubTitle.setText(ssb);
    }

    private void refreshProfile() {
        // refresh background.
        int backgroundResId = 2;
        // Stored ids 1 to 9 pick backgrounds a1 to a9. A missing value or 0 becomes 2, and any
        // other value leaves the current background unchanged.
        backgroundResId = prefs.getInt("backgroundid", 2);
        if (backgroundResId == 0) {
            backgroundResId = 2;
        }
        switch (backgroundResId) {
            case 1:
                headerView.setBackgroundResource(R.drawable.a1);
                break;
            case 2:
                headerView.setBackgroundResource(R.drawable.a2);
                break;
            case 3:
                headerView.setBackgroundResource(R.drawable.a3);
                break;

            case 4:
                headerView.setBackgroundResource(R.drawable.a4);
                break;
            case 5:
                headerView.setBackgroundResource(R.drawable.a5);
                break;
            case 6:
                headerView.setBackgroundResource(R.drawable.a6);
                break;
            case 7:
                headerView.setBackgroundResource(R.drawable.a7);
                break;
            case 8:
                headerView.setBackgroundResource(R.drawable.a8);
                break;
            case 9:
                headerView.setBackgroundResource(R.drawable.a9);
                break;
            default:
                break;
        }

        // Reloads the avatar through the same target from the URL that UserShareHelper builds for
        // the headPic key.
        ImageLoader.getInstance().load(getActivity(), UserShareHelper.getHeadPicUrl(getActivity(), "headPic"), avatarTarget);
        // A new click listener is attached on every refresh; it reads avatarUrl only when tapped.
        avatarView.setOnClickListener(new AvatarClickListener(this));

        String nickname = prefs.getString("nickName", "");
        nicknameView.setText(nickname);

        int sex = prefs.getInt("sex", 0);
        // Only 2 selects the femalee drawable; every other value, including the default 0, uses
        // mane.
        if (sex == 2) {
            sexView.setBackgroundResource(R.drawable.femalee);
        } else {
            sexView.setBackgroundResource(R.drawable.mane);
        }

        String zoneName = Spref().getString("zoneName", "");
        // An empty or missing zone name shows the unknown string instead.
        if (TextUtils.isEmpty(zoneName)) {
            locationView.setText(getString(R.string.unknown));
        } else {
            locationView.setText(zoneName);
        }
    }

    /**
     * Builds the zero-count placeholder with the same styling as showRecordSubLabel; the literal
     * has two characters, so the spans cover index 0 only, the digit.
     */
    private SpannableStringBuilder buildRecordCountLabel() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("0次");
        // If building the spans fails, the exception is printed and the unstyled text is returned.
        try {
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AppHelper.spToPx(mContext, 20.0F));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
            ssb.setSpan(boldSpan, 0, "0次".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(sizeSpan, 0, "0次".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(colorSpan, 0, "0次".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssb;
    }

    /**
     * Asks for up to 5000 friends starting at 1 in one call, and FriendListCallback writes the
     * count; exceptions while building or sending are printed, and the subtitle keeps its current
     * text.
     */
    private void loadFriends() {
        try {
            UserFriendsResponse friendListInfo = new UserFriendsResponse();
            boolean progress = false;
            ResponseHandler handler = new ResponseHandler(MineFragment.this, friendListInfo, new FriendListCallback(this, friendListInfo), progress);
            Bundle bundle = new Bundle();
            UserFriendsParam param = new UserFriendsParam();
            int start = 1;
            int size = 5000;
            String postParam = buildFriendsParam(param, start, size);
            String authCode = Spref().getString("authCode", "");
            GlobalHolder.get().request("https://fitness.example/commInterface/v1/user/friendList", bundle, handler,
                    postParam, true, authCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildFriendsParam(UserFriendsParam friendsParam, int start, int size) {
        friendsParam.start = start;
        friendsParam.size = size;
        // Takes the user name straight from preferences rather than from the uName field.
        friendsParam.uname = Spref().getString("uName", "");
        String json = new Gson().toJson(friendsParam);
        return json;
    }

    /**
     * onProgress casts the host to HomeActivity and asks it to reload account info; onStart2
     * resets both subtitles to zero. The other callbacks do nothing.
     */
    private class RefreshListener implements StateDispatcher.StateListener {
        @Override
        public void onProgress(int progress) {
            ((HomeActivity)getActivity()).requestAccountInfo();
        }

        @Override
        public void onPause2(int currentPage) {

        }

        @Override
        public void onStart2() {
            recordSubTitle.setText(buildRecordCountLabel());
            String friendSubLabel = String.format(getResources().getString(R.string.home_page_friend_sub_label), 0);
            friendSubTitle.setText(friendSubLabel);
        }

        @Override
        public void onStop(int currentPage) {

        }

        @Override
        public void onResume2(int currentPage) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from initListener, so dispatcher callbacks stop reaching this
        // fragment's destroyed views.
        StateDispatcher.getInstance().removeListener(refreshListener);
    }
}

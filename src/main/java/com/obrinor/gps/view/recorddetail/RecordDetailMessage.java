/*
 * Shows the comments, with their replies, and the "suppest" users of one sport record inside the
 * record detail tab host. onCreate takes the record from the parent RecordDetailTabActivity, or
 * its current record when "isfriend" is true, looks up the views and registers itself through
 * setDetailCallback. onResume and execute both go through requestComments, which posts the
 * record's server id and leaves the reply to LikeListCallback. showComments and showSuppestUsers
 * draw whatever commInfos and suppestUsers hold, and dispatchTouchEvent feeds touches to the
 * parent's shared gesture detector.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.utils.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.SportParam;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.CommAndLikeModel;
import com.obrinor.gps.model.CommSingle;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.response.CommAndLikeResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.Action;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.widget.CircleImageView;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecordDetailMessage extends BaseActivity
implements Action{

    private TextView commentCountView;
    RelativeLayout suppestMessageLayout;
    TextView suppestCountView;
    LinearLayout suppestAvatarLayout;
    private LinearLayout commentListLayout;
    List<CommAndLikeModel.SuppestUser> suppestUsers;
    private List<CommSingle> commSingles;
    private RecordDetailModel recordDetail;
    /**
     * Server id read once in onCreate; stays 0 when there is no record, and execute() reuses it.
     */
    long serviceId;
    /**
     * While true, dispatchTouchEvent passes the next move event on without showing it to the tab
     * gesture detector; this class itself only clears it.
     */
    boolean touchIntercepted;

    /**
     * Comments drawn by showComments; it starts empty, so until it is filled showComments draws no
     * rows and a count of 0.
     */
    List<CommAndLikeModel.CommInfo> commInfos = new ArrayList<>();
    private boolean isFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorddetail_message);

        Intent intent = getIntent();
        if (intent != null) {
            // getParent() must be a RecordDetailTabActivity, or this cast throws.
            recordDetail = ((RecordDetailTabActivity) getParent()).getRecordModel();
            isFriend = intent.getBooleanExtra("isfriend", false);
            if (isFriend) {
                recordDetail = ((RecordDetailTabActivity) getParent()).getCurrentRecord();
            }
            suppestMessageLayout = (RelativeLayout) findViewById(R.id.recorddetail_suppest_message_rl);

            suppestCountView = (TextView) findViewById(R.id.recorddtail_suppest_person_number);
            suppestAvatarLayout = (LinearLayout) findViewById(R.id.recorddetail_suppest_avatar_ll);
            commentCountView = (TextView) findViewById(R.id.recorddtail__comm_person_number);
            commentListLayout = (LinearLayout) findViewById(R.id.recorddetail_comm_lv);

            if (recordDetail != null) {
                serviceId = recordDetail.getServiceid();
            }
            commSingles = new ArrayList<>();

            // Registers this activity as the Action the tab host can call; execute() then repeats
            // the comment request.
            RecordDetailTabActivity.setDetailCallback(this);

            initAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // All network and database work is wrapped, so any exception is printed instead of
            // ending onResume.
            if (AppHelper.isNetworkAvailable(getApplicationContext())) {
                // Friend records are requested straight by server id, with no local sync check.
                if (isFriend) {
                    requestComments(serviceId);
                } else {
                    // Refreshes the record from the local store, first by server id and then by
                    // local id; each lookup replaces recordDetail only when it finds a row, so the
                    // later lookup wins.
                    RecordDetailModel recordDetailModel = recordDetail == null ? null : RecordDetailDao.queryByServerId(RecordDetailMessage.this, recordDetail.getServiceid(), false);
                    if (recordDetailModel != null) {
                        recordDetail = recordDetailModel;
                    }
                    RecordDetailModel localRecord = recordDetail == null ? null : RecordDetailDao.queryById(RecordDetailMessage.this, recordDetail.getId(), false);
                    if (localRecord != null) {
                        recordDetail = localRecord;
                    }
                    // Comments are requested only for a record found locally with status 1;
                    // anything else, a missing record included, shows the "数据未同步" toast instead.
                    if (localRecord == null || recordDetail.getStatus() != 1) {
                        MyApplication.getInstance().showToast("数据未同步");
                    } else {
                        requestComments(recordDetail.getServiceid());
                    }
                }
            } else {
                MyApplication.getInstance().showToast("请检查网络");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestComments(long sportID) {
        CommAndLikeResponse commAndLikeCmd = new CommAndLikeResponse();
        // The same response object is handed to LikeListCallback, so the callback reads what the
        // handler fills.
        ResponseHandler responseHandler = new ResponseHandler(this, commAndLikeCmd, new LikeListCallback(this, commAndLikeCmd));
        Bundle params = new Bundle();
        SportParam sportParam = new SportParam();
        String commJsonParams = buildSportParamJson(sportParam, sportID);
        String authCode = prefs.getString("authCode", "");
        // The body is SportParam JSON carrying only sportId, and the path embeds the auth code
        // saved in prefs; the progress dialog is shown after the request is queued.
        GlobalHolder.get().postJson("https://sports.example/clientInterface/v1_1/sport/" + authCode + "/sportComments", params, responseHandler, commJsonParams);
        showProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A cancel ends the gesture, so the flag is reset and a stale value cannot hide the next
        // gesture's first move.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touchIntercepted = false;
        }
        // Only one move after the flag is set skips the shared detector, because the flag is
        // cleared at once; every other event reaches RecordDetailTabActivity.gestureDetector
        // before normal dispatch.
        if (touchIntercepted && ev.getAction() == MotionEvent.ACTION_MOVE) {
            touchIntercepted = false;
            return super.dispatchTouchEvent(ev);
        }
        RecordDetailTabActivity.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private String buildSportParamJson(SportParam sportParam, long serviceId) {
        sportParam.sportId = serviceId;
        Gson gson = new Gson();
        String json = gson.toJson(sportParam);
        return json;
    }

    /**
     * Rebuilds the list from scratch: removes old rows, inflates one row per entry in commInfos
     * with avatar, poster, content and relative time, nests each reply inside its row, and writes
     * the total as "N条". It declares Exception because getPackageInfo can throw a checked
     * exception.
     */
    protected void showComments() throws Exception {
        if (commentListLayout != null) {
            commentListLayout.removeAllViews();
        }
        for (final CommAndLikeModel.CommInfo commInfo : commInfos) {
            View view = View.inflate(getApplicationContext(), R.layout.recorddeteail_comm, null);
            CircleImageView headerView = (CircleImageView) view.findViewById(R.id.comment_person_avatar);
            TextView userNameTv = (TextView) view.findViewById(R.id.comment_person_name);
            TextView commTv = (TextView) view.findViewById(R.id.comment_person_context);
            TextView timeTv = (TextView) view.findViewById(R.id.comment_person_time);
            ImageView commentBtn = (ImageView) view.findViewById(R.id.comment_person_comm);

            LinearLayout	replyLayout = (LinearLayout) view.findViewById(R.id.comm_reply);

            String avatarUrl = ImageUrls.resolveImageUrl(commInfo.getPic());
            // A cached bitmap is shown at once; otherwise the loader fetches the avatar later,
            // holding the view only through a WeakReference and given the app's version name.
            Bitmap cachedAvatar = StorageUtils.loadCachedBitmap(avatarUrl);
            if (cachedAvatar != null) {
                headerView.setImageBitmap(cachedAvatar);
            } else {
                String versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                ImageLoader.loadCircleImage(new
                        WeakReference<CircleImageView>(headerView), avatarUrl, versionCode);
            }

            headerView.setOnClickListener(new UserClickListener(this, commInfo));
            userNameTv.setText(commInfo.getPoster());
            commTv.setText(commInfo.getContent());
            // Times are multiplied by 1000 before formatting, so the stored value is taken as
            // seconds: 90 becomes 90,000 ms.
            timeTv.setText(TimeFormatUtils.timeAgo(commInfo.getTime()*1000L));

            // A null or empty reply list hides the reply area; otherwise each reply gets its own
            // inflated row with the same avatar and time handling as its comment.
            if (commInfo.getReply() != null && commInfo.getReply().size() > 0){
                replyLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < commInfo.getReply().size(); i++){
                    View replyView = View.inflate(getApplicationContext(), R.layout.recorddetail_reply, null);
                    CircleImageView	replyAvatarView = (CircleImageView)replyView.findViewById(R.id.comment_person_avatar);
                    TextView replyNameTv = (TextView) replyView.findViewById(R.id.comment_person_name);
                    TextView replyContentTv = (TextView) replyView.findViewById(R.id.comment_person_context);
                    TextView replyTimeTv = (TextView) replyView.findViewById(R.id.comment_person_time);

                    CommAndLikeModel.CommInfo.Reply reply = commInfo.getReply().get(i);

                    String replyAvatarUrl = ImageUrls.resolveImageUrl(reply.getPic());
                    Bitmap avatarBitmap = StorageUtils.loadCachedBitmap(replyAvatarUrl);
                    if (avatarBitmap != null) {
                        replyAvatarView.setImageBitmap(avatarBitmap);
                    } else {
                        String versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        ImageLoader.loadCircleImage(new
                                WeakReference<CircleImageView>(replyAvatarView), replyAvatarUrl, versionCode);
                    }

                    replyNameTv.setText(reply.getPoster());
                    replyContentTv.setText(reply.getContent());
                    replyTimeTv.setText(TimeFormatUtils.timeAgo(reply.getTime()*1000L));

                    replyLayout.addView(replyView);
                }
            } else {
                replyLayout.setVisibility(View.GONE);
            }

            // ReplyClickListener and UserClickListener are built with this row's comment, so taps
            // on a row act on that comment.
            commentBtn.setOnClickListener(new ReplyClickListener(this, commInfo));
            commentListLayout.addView(view);
        }
        commentCountView.setText(commInfos.size() + "条");
    }

    /**
     * Requires suppestUsers to be non-null. Clears the avatar strip, shows the count as "N人", and
     * adds one 41 dp avatar per user with a 10 dp left margin and a SuppestUserClickListener bound
     * to that user; the strip's parent must be a HorizontalScrollView, which then gets a
     * MessageTouchListener.
     */
    protected void showSuppestUsers() {
        suppestAvatarLayout.removeAllViews();
        suppestCountView.setText(suppestUsers.size() + "人");
        for (final Object obj : suppestUsers) {
            // Created as a CircleImageView so the cast passed to the loader below holds.
            ImageView headerView = new CircleImageView(getApplicationContext());
            LinearLayout.LayoutParams partParams = new LinearLayout.LayoutParams(
                    AppHelper.dipToPx(getApplicationContext(), 41),
                    AppHelper.dipToPx(getApplicationContext(), 41));
            partParams.leftMargin = AppHelper.dipToPx(getApplicationContext(), 10);
            headerView.setLayoutParams(partParams);

            String avatarImageUrl = ImageUrls.resolveImageUrl(((CommAndLikeModel.SuppestUser) obj).getPic());
            Bitmap cachedAvatar = StorageUtils.loadCachedBitmap(avatarImageUrl);
            if (cachedAvatar != null) {
                headerView.setImageBitmap(cachedAvatar);
            } else {
                try {
                    String versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    ImageLoader.loadCircleImage(new
                            WeakReference<CircleImageView>((CircleImageView) headerView), avatarImageUrl, versionCode);
                } catch (Exception e) {
                    // A failure to read the package info only skips this avatar's download; the
                    // rest of the strip is still built.
                    e.printStackTrace();
                }

            }
            headerView.setOnClickListener(new SuppestUserClickListener(this, (CommAndLikeModel.SuppestUser) obj));
            suppestAvatarLayout.addView(headerView);
        }

        ((HorizontalScrollView) suppestAvatarLayout.getParent()).setOnTouchListener(new MessageTouchListener(this));

    }

    @Override
    public void execute() {
        try {
            requestComments(serviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

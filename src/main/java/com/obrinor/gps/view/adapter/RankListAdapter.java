/*
 * Binds ranking entries to baserank_item rows: a 0-based index shown as a medal or a number, the
 * user's avatar, name and zone, and a score whose format depends on scoreType. onPrepareHolder
 * saves the rank view's layout params and the avatar's layout drawable in view tags the first time
 * a view is seen. bindItem restores them for top-three rows and for users without a picture.
 * AvatarTarget delivers loaded avatars into the row's CircleImageView.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.MatchRankModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.adapter.base.BaseHelperAdapter;
import com.obrinor.gps.view.adapter2.ViewHolderHelper;
import com.obrinor.gps.view.widget.CircleImageView;

/**
 * 排行榜适配器
 */
public class RankListAdapter extends BaseHelperAdapter<MatchRankModel.MessageEntity.ScoresEntity> {

    /**
     * Selects the score format; setScoreType changes it for rows bound afterwards.
     */
    private String scoreType;
    private Context context2;

    /**
     * The three scoreType values bindItem formats: time as a clock string, distance with "KM", num
     * with "次".
     */
    private final String timeKey = "time";
    private final String distanceKey = "distance";
    private final String numKey = "num";

    public RankListAdapter(Context context, String scoreType) {
        super(context, R.layout.baserank_item);
        // Kept separately for dp conversion and for the image loader.
        this.context2 = context;
        this.scoreType = scoreType;
    }


    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    @Override
    protected void onPrepareHolder(ViewHolderHelper holder) {
        super.onPrepareHolder(holder);
        holder.setClickable(R.id.tv_query);
        // This hook runs on every bind, so the layout's own params and image are kept only once.
        View rankView = holder.findView(R.id.tv_rank);
        if (rankView.getTag(R.id.tv_rank) == null) {
            rankView.setTag(R.id.tv_rank, rankView.getLayoutParams());
        }
        View headView = holder.findView(R.id.iv_headpic);
        if (headView.getTag(R.id.iv_headpic) == null) {
            headView.setTag(R.id.iv_headpic, ((CircleImageView) headView).getDrawable());
        }
    }

    @Override
    protected void bindItem(ViewHolderHelper holder, int position, MatchRankModel.MessageEntity.ScoresEntity scoresEntity) {

        int rank = scoresEntity.getIndex();
        // Index 0–2 show a medal background instead of text; e.g. index 7 shows "8" on a white
        // background.
        if (rank == 0 || rank == 1 || rank == 2) {
            holder.setText2(R.id.tv_rank, "");
            switch (rank) {
                case 0://金牌
                    holder.setBackgroundRes(R.id.tv_rank, R.drawable.gold);
                    break;
                case 1://银牌
                    holder.setBackgroundRes(R.id.tv_rank, R.drawable.silver);
                    break;
                case 2://铜牌
                    holder.setBackgroundRes(R.id.tv_rank, R.drawable.copper);
                    break;
            }
        } else {
            holder.setBackgroundColor2(R.id.tv_rank, R.color.white);
            holder.setText2(R.id.tv_rank, (rank + 1) + "");
        }

        //前三名以外调整序号的布局
        if (rank > 2) {
            // Numbered rows get a 40dp-wide slot with 16dp left and 2dp right margins, centred
            // vertically.
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(AppHelper.dipToPx(context2, 40), RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.setMargins(AppHelper.dipToPx(context2, 16), 0, AppHelper.dipToPx(context2, 2), 0);
            mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            View rankView = holder.findView(R.id.tv_rank);
            rankView.setLayoutParams(mLayoutParams);
        } else {
            // Medal rows go back to the params saved from the layout, undoing the numbered layout
            // a recycled row may carry.
            View rankView = holder.findView(R.id.tv_rank);
            rankView.setLayoutParams((ViewGroup.LayoutParams) rankView.getTag(R.id.tv_rank));
        }

        //排名用户的头像
        CircleImageView ivHeadpic = (CircleImageView) holder.findView(R.id.iv_headpic);

        String imagePathTmp = scoresEntity.getPic();
        // With no picture URL, no load starts and the view shows the layout's original image.
        if (!TextUtils.isEmpty(imagePathTmp)) {

            String imagePath = ImageUrls.resolveImageUrl(imagePathTmp);

            // A new target on each bind sets the loaded drawable on this row's avatar view.
            AvatarTarget mAvatarTarget = new AvatarTarget(this, ivHeadpic, ivHeadpic);
            ImageLoader.getInstance().loadInto(context2, imagePath, mAvatarTarget);
        } else {
            ivHeadpic.setImageDrawable((Drawable) ivHeadpic.getTag(R.id.iv_headpic));
        }

        holder.setText2(R.id.tv_username, scoresEntity.getNickName());
        holder.setText2(R.id.tv_userarea, scoresEntity.getZone());

        // equals is called on scoreType, so it must be set before rows are bound.
        if (scoreType.equals(timeKey)) {
            holder.setText2(R.id.tv_query, TimeFormatUtils.formatClockNoPad(scoresEntity.getScore()));
        } else if (scoreType.equals(distanceKey)) {
            holder.setText2(R.id.tv_query, scoresEntity.getScore() + "KM");
        } else if (scoreType.equals(numKey)) {
            holder.setText2(R.id.tv_query, scoresEntity.getScore() + "次");
        }

    }


}

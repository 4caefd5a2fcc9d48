/*
 * Binds one match search result per match_item row: a date block, the name, an application status
 * badge, a group list and a row of level icons. Each optional part is shown or hidden per item
 * because rows are reused. The name is centred in its parent only when the status badge, the
 * groups and the level icons are all absent. The noLevels field carries the level result from the
 * icon section to the centring check within one bindItem call.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.utils.DateUtil;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.MatchSearchModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.adapter.base.BaseHelperAdapter;
import com.obrinor.gps.view.adapter2.ViewHolderHelper;

import java.util.List;

/**
 * 赛事列表数据适配器
 */
public class MatchListAdapter extends BaseHelperAdapter<MatchSearchModel.MessageEntity.MatchsEntity> {

    /**
     * Shared across rows and reset on every bind. A row with null info counts as having no levels.
     */
    private boolean noLevels = false;

    public MatchListAdapter(Context context) {
        super(context, R.layout.match_item);
    }

    @Override
    protected void onPrepareHolder(ViewHolderHelper holder) {


    }


    @Override
    protected void bindItem(ViewHolderHelper holder, int position, MatchSearchModel.MessageEntity.MatchsEntity matchsEntity) {

        int matchTime = matchsEntity.getTime();
        // The timestamp is formatted as month with 月, a hyphen, then day, and split on the hyphen,
        // e.g. "03月-15" gives "03月" and "15". The pattern must keep exactly one hyphen.
        String[] timeStr = DateUtil.formatTimestamp(matchTime, "MM月-dd").split("-");
        holder.setText2(R.id.tv_matchmonth, timeStr[0]);
        holder.setText2(R.id.tv_matchdate, timeStr[1]);
        holder.setText2(R.id.tv_matchweek, DateUtil.getWeekday(matchTime));
        TextView tvMatchName = (TextView) holder.findView(R.id.tv_matchname);
        tvMatchName.setText(matchsEntity.getName());

        MatchSearchModel.MessageEntity.MatchsEntity.AdditionalInfoEntity additionalInfoEntity = matchsEntity.getAdditionalInfo();
        // The same null check guards the status, groups and levels sections; a null additionalInfo
        // hides both the status badge and the group line.
        if (additionalInfoEntity != null) {
            String title = "";
            int resId = 0;
            // Only status 1 (recruiting) and 3 (ended) have a badge; any other value leaves title
            // empty and hides the badge.
            switch (additionalInfoEntity.getApplyStatus()) {
                case 1://正在报名（招募中）
                    title = "报名中";
                    resId = R.drawable.match_item_tv_status;
                    break;
                case 3://赛事结束
                    title = "已结束";
                    resId = R.drawable.match_item_tv_status2;
                    break;
            }
            if (!TextUtils.isEmpty(title)) {
                holder.setVisibility2(R.id.tv_matchstatus, View.VISIBLE);
                holder.setText2(R.id.tv_matchstatus, title);
                holder.setBackgroundRes(R.id.tv_matchstatus, resId);
            }else {
                holder.setVisibility2(R.id.tv_matchstatus, View.GONE);
            }
        } else {
            holder.setVisibility2(R.id.tv_matchstatus, View.GONE);
        }

        TextView tvGroups = (TextView) holder.findView(R.id.tv_groups);
        if (additionalInfoEntity != null) {//组别的处理
            List<String> groups = additionalInfoEntity.getGroups();
            if (groups != null && groups.size() > 0) {
                tvGroups.setVisibility(View.VISIBLE);
                // setText replaces whatever a recycled row showed before the names are appended,
                // so ["A","B"] yields "组别: A B".
                tvGroups.setText("组别:");
                for (String group : groups) {
                    tvGroups.append(" " + group);
                }
            } else {
                tvGroups.setVisibility(View.GONE);
            }
        } else {
            tvGroups.setVisibility(View.GONE);
        }


        LinearLayout llMatchLevelContainer = (LinearLayout) holder.findView(R.id.ll_matchlevel_container);
        // Level icons are added dynamically, so the old ones from a recycled row must be removed
        // first.
        llMatchLevelContainer.removeAllViews();
        // Reset for this row; it stays true when additionalInfo is null or has no levels.
        noLevels = true;
        if (additionalInfoEntity != null) {
            List<Integer> levels = additionalInfoEntity.getLevels();
            if (levels != null && levels.size() > 0) {//显示赛事级别
                noLevels = false;
                llMatchLevelContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < levels.size(); i++) {
                    Integer level = levels.get(i);
                    // Icons are built with the application context and sized to their images;
                    // every icon after the first gets a 5dp left margin.
                    ImageView ivLevel = new ImageView(MyApplication.getInstance());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i != 0) {
                        layoutParams.leftMargin = AppHelper.dipToPx(MyApplication.getInstance(), 5);
                    }
                    // gold_h is the fallback, so a level outside 1–9 shows the same icon as level
                    // 1.
                    int res = R.drawable.gold_h;
                    switch (level) {
                        case 1:
                            res = R.drawable.gold_h;
                            break;
                        case 2:
                            res = R.drawable.silver_h;
                            break;
                        case 3:
                            res = R.drawable.copper_h;
                            break;
                        case 4:
                            res = R.drawable.iaaf_h;
                            break;
                        case 5:
                            res = R.drawable.aims_h;
                            break;
                        case 6:
                            res = R.drawable.caa_h;
                            break;
                        case 7:
                            res = R.drawable.a_h;
                            break;
                        case 8:
                            res = R.drawable.b_h;
                            break;
                        case 9:
                            res = R.drawable.road_h;
                            break;
                    }
                    ivLevel.setImageResource(res);
                    llMatchLevelContainer.addView(ivLevel, layoutParams);
                }
            } else {//没有赛事级别
                noLevels = true;
                llMatchLevelContainer.setVisibility(View.GONE);
            }
        }

        //赛事名称居中显示
        if (holder.findView(R.id.tv_matchstatus).getVisibility() != View.VISIBLE
                && holder.findView(R.id.tv_groups).getVisibility() != View.VISIBLE) {

            // Reached only when both the status badge and the group line are hidden; the level
            // icons then decide whether the name is centred.
            if (noLevels) {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) tvMatchName.getLayoutParams();
                // -1 turns the CENTER_IN_PARENT rule on. The other branches pass 0, which removes
                // it; this is needed because a recycled row's params may still carry the rule.
                mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                tvMatchName.setLayoutParams(mLayoutParams);
            } else {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) tvMatchName.getLayoutParams();
                mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                tvMatchName.setLayoutParams(mLayoutParams);
            }
        } else {
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) tvMatchName.getLayoutParams();
            mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            tvMatchName.setLayoutParams(mLayoutParams);
        }
    }


}

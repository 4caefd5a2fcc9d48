/*
 * Discovery tab fragment with five menu entries, each opened by its own click listener, plus
 * welfare and treasure badge views. On each resume it asks BadgeHelper to show the welfare and
 * treasure badges and keeps whether each one is present. It then mirrors their union onto the
 * title's left badge and tells an optional BadgeListener whether any badge view is visible.
 */
package com.obrinor.gps.view.home.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrinor.common.widget.TitleClickListener;
import com.obrinor.gps.R;
import com.obrinor.gps.support.BadgeHelper;
import com.obrinor.gps.view.fragment.BaseFragment;

@com.obrinor.gps.view.home.annotation.IconRes(iconRes = R.drawable.ic_find)
@com.obrinor.gps.view.home.annotation.TitleRes(titleRes = R.string.home_tab_discovery)
@com.obrinor.gps.view.home.annotation.FragmentClassName(className = "com.obrinor.gps.view.home.fragment.FindFragment")
public class FindFragment extends BaseFragment implements TitleClickListener {

    /**
     * Receives true when at least one of the four badge views is VISIBLE after a resume; the host
     * sets it through setBadgeListener, and while it is null nobody is told.
     */
    public interface BadgeListener {
        void onBadgeChanged(boolean hasAny);
    }

    BadgeListener badgeListener;
    public void setBadgeListener(BadgeListener l) {
        this.badgeListener = l;
    }

    private View wealBadgeDot;      //福利红点
    private View treasureBadgeDot;  //寻宝红点
    private View wealBadgeNum;      //福利数字角标
    private View treasureBadgeNum;  //寻宝数字角标

    /**
     * Results of the last BadgeHelper calls, read by updateLeftBadge; hasAnyBadge looks at the
     * views' visibility rather than at these flags.
     */
    boolean hasWealBadge = false;
    boolean hasTreasureBadge = false;

    @Override
    public void onSelected() {

    }

    @Override
    public void onDeselected() {

    }



    @Override
    protected void initData() {
    }

    /**
     * Needs initView to have run, since all four views are looked up there; GONE and INVISIBLE
     * both count as no badge.
     */
    final boolean hasAnyBadge() {
        return wealBadgeNum.getVisibility() == View.VISIBLE
                || wealBadgeDot.getVisibility() == View.VISIBLE
                || treasureBadgeNum.getVisibility() == View.VISIBLE
                || treasureBadgeDot.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_find, container, false);

        wealBadgeDot = mRootView.findViewById(R.id.weal_badge_dot);
        treasureBadgeDot = mRootView.findViewById(R.id.iv_treasure_badge_dot);

        wealBadgeNum = mRootView.findViewById(R.id.weal_badge_num);
        treasureBadgeNum = mRootView.findViewById(R.id.txt_treasure_badge_num);


        mRootView.findViewById(R.id.find_treasure).setOnClickListener(new TreasureMenuClickListener(this));
        mRootView.findViewById(R.id.find_circle).setOnClickListener(new CircleMenuClickListener(this));
        mRootView.findViewById(R.id.find_weal).setOnClickListener(new WealMenuClickListener(this));
        mRootView.findViewById(R.id.find_match).setOnClickListener(new MatchMenuClickListener(this));
        mRootView.findViewById(R.id.find_near).setOnClickListener(new NearPersonMenuClickListener(this));

    }

    /**
     * The refresh runs before the listener is told, so hasAnyBadge reads the views after
     * BadgeHelper's calls have been made.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshBadges(true);
        if (badgeListener != null) badgeListener.onBadgeChanged(this.hasAnyBadge());
    }

    @Override
    protected void initListener() {

    }

    /**
     * With isFind true the title badge is shown when either flag is set, so welfare false and
     * treasure true shows it; with isFind false it is asked to hide.
     */
    private void updateLeftBadge(boolean isFind) {
        if (isFind) {
            BadgeHelper.setTitleBadgeVisible(getActivity(), R.id.title_left_badge, hasWealBadge || hasTreasureBadge);
        } else {
            BadgeHelper.setTitleBadgeVisible(getActivity(), R.id.title_left_badge, false);
        }

    }



    /**
     * Ids rather than views are passed, so BadgeHelper finds the views through the activity; both
     * results are stored before updateLeftBadge reads them.
     */
    protected void refreshBadges(boolean isFind) {
        hasWealBadge = BadgeHelper.showWealBadge(getActivity(), R.id.weal_badge_dot, R.id.weal_badge_num) ;
        hasTreasureBadge = BadgeHelper.showTreasureBadge(getActivity(), R.id.iv_treasure_badge_dot, R.id.txt_treasure_badge_num);
        updateLeftBadge(isFind);
    }
}

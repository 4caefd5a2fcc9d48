/*
 * Builds the tab strip from TAB_TITLES and keeps one fragment per tab, creating each only when its
 * tab is first shown. Each switch is one transaction that hides every other existing fragment and
 * adds or shows the chosen one. Fragments are tagged with their tab title, so onCreate can pick up
 * fragments the manager restored after recreation instead of adding a second copy.
 */
package com.obrinor.gps.view.match;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obrinor.gps.R;
import com.obrinor.gps.model.TabEntity;
import com.obrinor.gps.view.BaseActivity;

import java.util.ArrayList;

/**
 * 赛事排名: one MatchRankFragment per marathon type, switched by the tabs. Tab i shows the
 * ranking of "ranktype" RANK_TYPES[i], the race-result type codes (2 full marathon, 1 half marathon).
 */
public class MatchRankActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {
	private static final String[] TAB_TITLES = {"全马", "半马"};
	private static final int[] RANK_TYPES = {2, 1};
	/**
	 * Indexed like TAB_TITLES and RANK_TYPES; a null slot means that tab's fragment does not exist
	 * yet.
	 */
	private Fragment[] fragments = new Fragment[TAB_TITLES.length];
	/**
	 * -1 means no tab shown yet, so the showTab(0) in onCreate is never skipped by the equality
	 * check.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_match_rank);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.match_detailtitle);
		findViewById(R.id.title_leftrl).setOnClickListener(this);

		CommonTabLayout tabLayout = (CommonTabLayout) findViewById(R.id.tl_matchrank);
		ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
		for (String title : TAB_TITLES) {
			tabEntities.add(new TabEntity(title));
		}
		tabLayout.setTabData(tabEntities);
		tabLayout.setOnTabSelectListener(this);
		for (int i = 0; i < fragments.length; i++) {
			// Finds fragments restored after recreation by their tag. If the activity was on tab
			// 1, its restored fragment lands in slot 1 and showTab(0) then hides it.
			fragments[i] = getSupportFragmentManager().findFragmentByTag(TAB_TITLES[i]);
		}
		showTab(0);
	}

	private void showTab(int position) {
		// Selecting the tab already shown does nothing, so no empty transaction is committed.
		if (position == currentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != position && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		// On a first visit the fragment is created with its ranktype and added under its title
		// tag, the same tag onCreate looks up. For example, first selecting tab 1 creates a
		// fragment with ranktype 1.
		if (fragments[position] == null) {
			Bundle bundle = new Bundle();
			bundle.putInt("ranktype", RANK_TYPES[position]);
			fragments[position] = MatchRankFragment.newInstance(bundle);
			transaction.add(R.id.fl_matchrank, fragments[position], TAB_TITLES[position]);
		} else {
			transaction.show(fragments[position]);
		}
		transaction.commit();
		currentTab = position;
	}

	@Override
	public void onTabSelect(int position) {
		showTab(position);
	}

	/**
	 * Reselecting needs no action; showTab would return at once anyway.
	 */
	@Override
	public void onTabReselect(int position) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_leftrl) {
			onBackPressed();
		}
	}
}

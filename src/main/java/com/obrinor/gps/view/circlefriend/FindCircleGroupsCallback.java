/*
 * Handles one page of nearby circles for the circle-finding screen. It ends the pull-to-refresh,
 * then either replaces or extends the screen's group list. It also updates the paging fields
 * pageStart and hasMoreData.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.model.CricleGroupModel;
import com.obrinor.gps.response.CricleGroupResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据地理位置信息查找圈子响应回调。
 *
 */
class FindCircleGroupsCallback implements StringCallback {

    final FindCircleActivity activity;
    final CricleGroupResponse response;

    FindCircleGroupsCallback(FindCircleActivity activity, CricleGroupResponse response) {
        super();
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onResult(String content) {
        activity.refreshListView.onRefreshComplete();
        CricleGroupModel model = this.response.getCricleGroup();
        // A null model ends paging.
        if (model == null) {
            activity.hasMoreData = false;
        } else {
            List<CricleGroupModel.GroupDetail> groups = model.getGroups();
            if (groups != null && !groups.isEmpty()) {
                // pageStart 0 marks a first or refreshed load, so the received list replaces the
                // old one; otherwise the page is appended.
                if (activity.pageStart == 0) {
                    activity.groups = groups;
                    activity.adapter.setData(activity.groups);
                } else {
                    if (activity.groups == null) {
                        activity.groups = new ArrayList<CricleGroupModel.GroupDetail>();
                    }
                    activity.groups.addAll(groups);
                    activity.adapter.setData(activity.groups);
                }
                // Paging continues only after a full page of at least 20: a page of 20 gives true,
                // a page of 13 gives false.
                activity.hasMoreData = groups.size() >= 20;
                // The next offset is the total held, for example 20 after the first page and 40
                // after the second.
                activity.pageStart = activity.groups.size();
            } else {
                activity.hasMoreData = false;
            }
        }
    }

}

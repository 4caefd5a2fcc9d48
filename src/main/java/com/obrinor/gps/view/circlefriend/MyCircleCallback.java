/*
 * Shows the user's joined circles. After ending the pull-to-refresh, it either fills the list from
 * the parsed response or hides the list and shows a message in its place.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

import com.obrinor.gps.model.CricleGroupModel;
import com.obrinor.gps.response.CricleGroupResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.List;

/**
 * 获取圈子列表结果。
 *
 */
class MyCircleCallback implements StringCallback {

    final MyCircleActivity activity;
    final CricleGroupResponse request;

    MyCircleCallback(MyCircleActivity activity, CricleGroupResponse request) {
        super();
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onResult(String content) {
        activity.refreshList.onRefreshComplete();
        CricleGroupModel model = request.getCricleGroup();
        // A null model is treated as a network failure and shows the retry message.
        if (model == null) {
            activity.listView.setVisibility(View.GONE);
            activity.noNetworkView.setText("网络有问题，请重试");
            activity.noNetworkView.setVisibility(View.VISIBLE);
        } else {
            List<CricleGroupModel.GroupDetail> groups = model.getGroups();
            // A missing or empty group list shows the not-joined message instead of the list.
            if (groups != null && groups.size() > 0) {
                // circleList is the list the item click listener indexes, so it is replaced
                // together with the adapter data.
                activity.circleList = groups;
                activity.adapter.setData(activity.circleList);
                activity.listView.setVisibility(View.VISIBLE);
                activity.noNetworkView.setVisibility(View.GONE);
            } else {
                activity.listView.setVisibility(View.GONE);
                activity.noNetworkView.setText("您还没有加入圈子");
                activity.noNetworkView.setVisibility(View.VISIBLE);
            }
        }
    }

}

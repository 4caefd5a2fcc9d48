/*
 * Handles the group detail response. It hides the progress indicator, stores the parsed detail on
 * the screen and binds the views only when a detail was parsed.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.response.GroupDetailInfoResponse;
import com.obrinor.gps.task.StringCallback;

/**
 * 获取圈子详情回调函数。
 *
 */
class GroupDetailCallback implements StringCallback {

    final GroupDetailActivity activity;
    final GroupDetailInfoResponse response;

    GroupDetailCallback(GroupDetailActivity activity, GroupDetailInfoResponse response) {
        super();
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onResult(String content) {
        activity.dismissProgress();
        // groupInfo is overwritten even with null, so a failed fetch clears the earlier detail
        // while the views keep their old content.
        activity.groupInfo = response.getGroupDetailInfo();
        if (activity.groupInfo != null) {
            activity.bindGroupViews();
        }
    }

}

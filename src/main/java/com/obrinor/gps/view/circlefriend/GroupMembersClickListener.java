/*
 * Opens the member list for the current circle and passes its id and its creator's user name.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;

/**
 * 群成员部分点击监听器。
 *
 */
class GroupMembersClickListener implements View.OnClickListener {

    final GroupDetailActivity activity;

    GroupMembersClickListener(GroupDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CircleMemberActivity.class);
        // The id is cast to int for the extra. groupInfo must be loaded before a click, or the
        // next line throws.
        intent.putExtra("gid", (int)activity.groupDetail.getId());
        intent.putExtra("uname", activity.groupInfo.getCreate_uname());
        activity.startActivity(intent);
    }

}

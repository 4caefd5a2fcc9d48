/*
 * Opens the rank table screen for the circle tapped in the circle-finding list and passes the
 * chosen group detail in the intent.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.CricleGroupModel;

/**
 * 圈子列表项点击监听器。
 *
 */
class FindCircleItemClickListener implements AdapterView.OnItemClickListener {

    final FindCircleActivity activity;

    FindCircleItemClickListener(FindCircleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts header views, so subtracting them gives the index in groups. With
        // one header, position 1 is item 0, and a tap on the header becomes negative and is
        // skipped.
        position -= activity.contentListView.getHeaderViewsCount();
        if (position >= 0) {
            // 跳转到圈子详情页面，显示圈子排行榜
            CricleGroupModel.GroupDetail detail = activity.groups.get(position);
            if (detail != null) {
                LogUtils.log("circleid"+detail.getId());
                Intent intent = new Intent(activity.getApplicationContext(), CircleGroupRankTable.class);
                intent.putExtra(PrefKeys.circleDetailKey, detail);
                activity.startActivity(intent);
            }
        }
    }

}

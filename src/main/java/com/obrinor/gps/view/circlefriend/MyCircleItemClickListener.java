/*
 * Opens the rank table screen for the circle tapped in the user's circle list.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.CricleGroupModel;

/**
 * 圈子列表项点击事件监听器。
 *
 */
class MyCircleItemClickListener implements AdapterView.OnItemClickListener {

    final MyCircleActivity activity;

    MyCircleItemClickListener(MyCircleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views count toward position, so subtracting them gives the index in circleList.
        // Position 2 with one header is item 1, and header taps become negative and are skipped.
        position -= activity.listView.getHeaderViewsCount();
        if (position >= 0) {
            // 跳转到圈子详情页面，显示圈子排行榜
            CricleGroupModel.GroupDetail detailInfo = activity.circleList.get(position);
            // A null entry opens nothing.
            if (detailInfo != null) {
                Intent intent = new Intent(activity.getApplicationContext(), CircleGroupRankTable.class);
                intent.putExtra(PrefKeys.circleDetailKey, detailInfo);
                activity.startActivity(intent);

            }
        }
    }

}

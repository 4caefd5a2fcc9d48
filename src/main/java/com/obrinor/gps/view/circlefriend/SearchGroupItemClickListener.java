/*
 * Opens the rank table screen for the tapped search result and passes its group detail.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.CricleGroupModel;

/**
 * 圈子搜索结果列表条目点击监听器。
 *
 */
class SearchGroupItemClickListener implements AdapterView.OnItemClickListener {

    final SearchGroupActivity activity;

    SearchGroupItemClickListener(SearchGroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes resultList directly with no header offset, so this relies on the list
        // having no header views.
        CricleGroupModel.GroupDetail detail = activity.resultList.get(position);
        Intent intent = new Intent(activity.getApplicationContext(), CircleGroupRankTable.class);
        intent.putExtra(PrefKeys.circleDetailKey, detail);
        activity.startActivity(intent);
    }

}

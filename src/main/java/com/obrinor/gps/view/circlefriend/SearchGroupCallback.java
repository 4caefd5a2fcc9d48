/*
 * Handles a circle search response. It hides the progress dialog, drops results with id 0 or no
 * members, and gives the rest to the search screen's list and adapter.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.model.CricleGroupModel;
import com.obrinor.gps.response.CricleGroupResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子搜索结果回调数据处理。
 *
 */
class SearchGroupCallback implements StringCallback {

    final SearchGroupActivity activity;
    final CricleGroupResponse request;

    SearchGroupCallback(SearchGroupActivity activity, CricleGroupResponse request) {
        super();
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onResult(String result) {
        activity.dismissProgress();
        LogUtils.log("圈子搜索结果=="+result);
        CricleGroupModel model = request.getCricleGroup();
        // A null model leaves the previous results shown.
        if(model != null){
            List<CricleGroupModel.GroupDetail> groups = model.getGroups();
            for(int i = 0;groups != null && i < groups.size();i++){
                CricleGroupModel.GroupDetail detail = groups.get(i);
                // For ids [5, 0, 7], removing the 0 at i=1 moves 7 to index 1, and the decrement
                // makes the loop check that index again instead of skipping 7.
                if(detail.getId() == 0 || detail.getMember() == 0){
                    groups.remove(detail);
                    // 删除后下一项前移到当前位置
                    i--;
                }
            }
            // The new results replace the previous ones, even when every result is filtered out.
            if(groups == null){
                groups = new ArrayList<CricleGroupModel.GroupDetail>();
            }
            // resultList is what the item click listener indexes, so it is kept the same as the
            // adapter data.
            activity.resultList = groups;
            activity.adapter.setData(activity.resultList);
        }
    }

}

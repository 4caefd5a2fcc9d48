/*
 * Opens the detail screen for a tapped record in the guest list, mapping the ListView position
 * onto MineFragment.records after subtracting header rows. Month label rows are ignored. A record
 * whose sport is still running only gets a toast, and every real record tap logs an analytics
 * event.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.umeng.analytics.MobclickAgent;

class RecordItemClickListener implements AdapterView.OnItemClickListener{

    final  MineFragment fragment;

    RecordItemClickListener(MineFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header row, list position 3 becomes index 2 in records; taps on header rows
        // give a negative index and are skipped.
        position = position - fragment.unLoginList.getHeaderViewsCount();
        if(position >= 0){
            RecordDetailModel item = fragment.records.get(position);
            if(item!=null && !item.isHistoryLabel()){
                // Status -1 marks a sport that has not been finished yet.
                if (item.getStatus() != -1) {
                    Intent intent = new Intent(fragment.getActivity(), RecordDetailTabActivity.class);
                    intent.putExtra("record_model", item);
                    fragment.startActivity(intent);
                }else{
                    ToastUtil.getInstance().show("您还没结束运动哦");
                }
                // Logged for finished and unfinished records alike, but never for label rows.
                MobclickAgent.onEvent(fragment.getActivity(), "open_record_detail");
            }
        }
    }
}

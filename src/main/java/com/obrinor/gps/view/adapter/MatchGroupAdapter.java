/*
 * Shows the groups of a match detail, one matchdetail_group_item row per GroupsEntity, binding
 * getGroup_cname() into tv_groupname; holder preparation is left to the base class.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;

import com.obrinor.gps.R;
import com.obrinor.gps.model.MatchDetailModel;
import com.obrinor.gps.view.adapter.base.BaseHelperAdapter;
import com.obrinor.gps.view.adapter2.ViewHolderHelper;

public class MatchGroupAdapter extends BaseHelperAdapter<MatchDetailModel.MessageEntity.MatchDetailEntity.AdditionalInfoEntity.GroupsEntity> {


    public MatchGroupAdapter(Context context) {
        super(context, R.layout.matchdetail_group_item);
    }


    @Override
    protected void onPrepareHolder(ViewHolderHelper holder) {
        // No per-holder setup is added beyond the base class.
        super.onPrepareHolder(holder);


    }


    @Override
    protected void bindItem(ViewHolderHelper holder, int position, MatchDetailModel.MessageEntity.MatchDetailEntity.AdditionalInfoEntity.GroupsEntity groupsEntity) {

        holder.setText2(R.id.tv_groupname, groupsEntity.getGroup_cname());

    }
}

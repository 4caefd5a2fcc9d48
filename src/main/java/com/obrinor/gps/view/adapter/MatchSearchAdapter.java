/*
 * Search suggestion list for matches: each match_search_item row shows only the match name, and no
 * extra holder setup is done.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;

import com.obrinor.gps.R;
import com.obrinor.gps.model.MatchSearchModel;
import com.obrinor.gps.view.adapter.base.BaseHelperAdapter;
import com.obrinor.gps.view.adapter2.ViewHolderHelper;

/**
 * 赛事搜索列表数据适配器
 */
public class MatchSearchAdapter extends BaseHelperAdapter<MatchSearchModel.MessageEntity.MatchsEntity> {


    public MatchSearchAdapter(Context context) {
        super(context, R.layout.match_search_item);
    }

    @Override
    protected void onPrepareHolder(ViewHolderHelper holder) {
    }


    @Override
    protected void bindItem(ViewHolderHelper holder, int position, MatchSearchModel.MessageEntity.MatchsEntity matchsEntity) {
        // The name is the only field read from the entity.
        holder.setText2(R.id.tv_search_matchname, matchsEntity.getName());
    }


}

/*
 * Click handler on a request row's avatar. It uses the adapter's context to open
 * FriendHomePageActivity, passing the requester's user name under "uName" and a "rank" flag set to
 * true.
 */
package com.obrinor.gps.view.adapter;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.RequestMessageModel;
import com.obrinor.gps.view.FriendHomePageActivity;

class OpenProfileListener implements View.OnClickListener {
    final RequestMessageAdapter adapter;
    final RequestMessageModel.RequestMsg request;

    OpenProfileListener(RequestMessageAdapter adapter,
                               RequestMessageModel.RequestMsg request) {
        this.adapter = adapter;
        this.request = request;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context,
                FriendHomePageActivity.class);
        intent.putExtra("rank", true);
        intent.putExtra("uName", request.getUname());

        adapter.context.startActivity(intent);

    }

}

/*
 * Click handler for the refuse button on a request row. It sends the refusal through
 * RequestMessageAdapter.handleRequest with yes set to false, then zeroes HomeActivity.requestNum.
 */
package com.obrinor.gps.view.adapter;

import android.view.View;

import com.obrinor.gps.model.RequestMessageModel;
import com.obrinor.gps.view.home.HomeActivity;

class RefuseRequestListener implements View.OnClickListener {
    final RequestMessageAdapter adapter;
    final RequestMessageModel.RequestMsg request;

    RefuseRequestListener(RequestMessageAdapter adapter,
                                 RequestMessageModel.RequestMsg request) {
        this.adapter = adapter;
        this.request = request;
    }
    @Override
    public void onClick(View v) {
        adapter.handleRequest(request, false);
        // The reset happens whatever the outcome, including when handleRequest returned early for
        // lack of a network.
        HomeActivity.requestNum = 0;

    }

}

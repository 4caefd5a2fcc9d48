/*
 * Click handler for the accept button on a request row. It sends the acceptance through
 * RequestMessageAdapter.handleRequest with yes set to true, then clears the home screen's
 * pending-request counter.
 */
package com.obrinor.gps.view.adapter;

import android.view.View;

import com.obrinor.gps.model.RequestMessageModel;
import com.obrinor.gps.view.home.HomeActivity;

class AcceptRequestListener implements View.OnClickListener {
    final RequestMessageAdapter adapter;
    final RequestMessageModel.RequestMsg request;

    AcceptRequestListener(RequestMessageAdapter adapter,
                                 RequestMessageModel.RequestMsg request) {
        this.adapter = adapter;
        this.request = request;
    }

    @Override
    public void onClick(View v) {
        adapter.handleRequest(request, true);
        // The counter is reset as soon as the call returns, even when handleRequest returned early
        // because no network was available.
        HomeActivity.requestNum = 0;

    }

}

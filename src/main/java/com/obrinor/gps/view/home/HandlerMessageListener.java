/*
 * Callback that runs when a request finishes. It reads the handler-message model from the response
 * object captured at construction and, when the model is present, passes it to the home activity
 * to update badge counts. The result string is not used.
 */
package com.obrinor.gps.view.home;

import com.obrinor.gps.model.HandlerMessageModel;
import com.obrinor.gps.response.HandlerMessageResponse;
import com.obrinor.gps.task.StringCallback;

class HandlerMessageListener implements StringCallback {

    final HomeActivity activity;

    final HandlerMessageResponse response;

    HandlerMessageListener(HomeActivity activity, HandlerMessageResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onResult(String s) {
        HandlerMessageModel messageModel = response.getHandlerMessage();
        if (messageModel != null) {
            activity.updateBadgeNums(messageModel);
        }
    }

}

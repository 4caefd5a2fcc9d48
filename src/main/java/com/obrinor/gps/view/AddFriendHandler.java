/*
 * Runs on the looper that created it and turns message 10000 into a search on the activity. That
 * message's obj must be a String; any other message code is ignored.
 */
package com.obrinor.gps.view;

import android.os.Handler;
import android.os.Message;

class AddFriendHandler extends Handler {
    final AddFriendActivity activity;

    AddFriendHandler(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10000:
                String para = (String) message.obj;
                this.activity.requestSearch(para, true);
                break;
        }
    }
}

/*
 * Handler owned by BoundActivity. It receives the JSON id list that BoundIdsCallback posts under
 * code 10000 and passes it to checkSinaUsers. Every other message code is ignored.
 */
package com.obrinor.gps.view;

import android.os.Handler;
import android.os.Message;

import com.obrinor.common.utils.LogUtils;

class BoundMessageHandler extends Handler
{
    final BoundActivity activity;

    BoundMessageHandler(BoundActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // The code must match the msg.what that BoundIdsCallback sets.
            case 10000:
                String jsonString = (String) msg.obj;
                LogUtils.log("从sina拿到的json串:" + jsonString);
                activity.checkSinaUsers(jsonString);
                break;

            default:
                break;
        }
    }
}

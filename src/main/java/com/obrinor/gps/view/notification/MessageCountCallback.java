/*
 * Takes a parsed count reply and passes its four counts to the message screen's updateBadges in
 * the order notenum, likenum, pmnum, requestnum. When the response object holds no model, nothing
 * is logged or updated.
 */
package com.obrinor.gps.view.notification;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.model.HandlerMessageModel;
import com.obrinor.gps.response.HandlerMessageResponse;
import com.obrinor.gps.task.StringCallback;

class MessageCountCallback implements StringCallback {
	final MessageActivity activity;
	final HandlerMessageResponse requestHolder;

	MessageCountCallback(MessageActivity activity, HandlerMessageResponse requestHolder) {
		this.activity = activity;
		this.requestHolder = requestHolder;
	}

	@Override
	public void onResult(String response) {
		HandlerMessageModel model = requestHolder.getHandlerMessage();
		if (model != null) {
			LogUtils.log("sportrighttop刷新啦");
			activity.updateBadges(model.getNotenum(), model.getLikenum(), model.getPmnum(), model.getRequestnum());
		}
	}
}

/*
 * Turns each polled reply into notifications, one check per message type. onResponse parses the
 * reply and copies the four counts into the service. It then calls notifyIfNew once per type,
 * passing the count from the previous poll (held in PushMsgService static fields) and the notified
 * flag kept in AppState. After each call it stores the new count as the previous one, so the next
 * poll compares against this poll.
 */
package com.obrinor.gps.service;

import com.obrinor.gps.R;
import com.obrinor.gps.model.HandlerMessageModel;
import com.obrinor.gps.response.HandlerMessageResponse;

/**
 * 解析新消息数。数量比上次通知时增加且对应开关打开时发通知；免打扰打开时夜间不通知
 */
class MessageResponseListener implements PushMsgService.ResponseListener {
    /**
     * Tab indexes passed to showNotification and buildTabIntent, one per message type.
     */
    static final int TAB_LIKE = 0;
    static final int TAB_NOTE = 1;
    static final int TAB_PM = 2;
    static final int TAB_REQUEST = 3;

    final PushMsgService service;

    MessageResponseListener(PushMsgService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        HandlerMessageResponse messageResponse = new HandlerMessageResponse();
        messageResponse.parseResponse(response);
        HandlerMessageModel model = messageResponse.getHandlerMessage();
        // A failed or empty reply changes no count, flag or notification.
        if (!messageResponse.isSuccess() || model == null) {
            return;
        }
        service.likeNum = model.getLikenum();
        service.noteNum = model.getNotenum();
        service.pmNum = model.getPmnum();
        service.resNum = model.getRequestnum();

        // While quiet, allowed is false for all four types. The counts and previous values still
        // update, but every notified flag stays as it was.
        boolean quiet = service.disturbModeEnabled && service.isQuietHours();

        // notifyIfNew must see the previous count, so the last-seen value is overwritten only
        // after the call returns.
        AppState.likeNotified = notifyIfNew(TAB_LIKE, service.likeNum, PushMsgService.lastLikeNum,
                AppState.likeNotified, service.supportEnabled && !quiet, R.string.message_zan);
        PushMsgService.lastLikeNum = service.likeNum;

        AppState.noteNotified = notifyIfNew(TAB_NOTE, service.noteNum, PushMsgService.lastNoteNum,
                AppState.noteNotified, service.commentEnabled && !quiet, R.string.message_comment);
        PushMsgService.lastNoteNum = service.noteNum;

        AppState.pmNotified = notifyIfNew(TAB_PM, service.pmNum, PushMsgService.lastPmNum,
                AppState.pmNotified, service.privateLetterEnabled && !quiet, R.string.message_pm);
        PushMsgService.lastPmNum = service.pmNum;

        AppState.resNotified = notifyIfNew(TAB_REQUEST, service.resNum, PushMsgService.lastResNum,
                AppState.resNotified, service.friendRequestEnabled && !quiet, R.string.message_apply);
        PushMsgService.lastResNum = service.resNum;
    }

    /**
     * 返回该类消息现在是否处于已通知状态
     */
    private boolean notifyIfNew(int tab, int count, int lastCount, boolean notified, boolean allowed, int titleRes) {
        // A zero or negative count clears the notified flag, so the next rise above zero notifies
        // again.
        if (count <= 0) {
            return false;
        }
        // Example: with a previous count of 3 and the flag already set, a count of 3 or 2 returns
        // true without a new notification, while 5 notifies again. A disabled type keeps its flag
        // unchanged.
        if (!allowed || (notified && count <= lastCount)) {
            return notified;
        }
        String title = service.getString(titleRes);
        String content = title + "：" + count + "条新消息";
        service.showNotification(tab, service.buildTabIntent(tab, tab), null, content,
                service.getString(R.string.app_name), content);
        return true;
    }
}

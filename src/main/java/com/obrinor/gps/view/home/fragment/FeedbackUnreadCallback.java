package com.obrinor.gps.view.home.fragment;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.obrinor.common.utils.LogUtils;

/**
 * Stores the unread feedback count on the fragment. It does not touch the badge, which updates on
 * the next updateLoginState.
 */
class FeedbackUnreadCallback implements IUnreadCountCallback {
    final MoreFragment outerFragment;

    FeedbackUnreadCallback(MoreFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onSuccess(final int count) {
        // 查询成功
        outerFragment.unreadCount = count;
        LogUtils.log("反馈未读消息===" + outerFragment.unreadCount);
    }

    @Override
    public void onError(final int code, final String msg) {
        // 查询失败
    }
}

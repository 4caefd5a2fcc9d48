/*
 * Handles the HTTP response carrying the weal details for WealDetailActivity. The JSON becomes a
 * WealInfoByid, and its message.weal is stored on the activity. When that value is present, the
 * title is set and loadWealPage runs; otherwise the activity's url is set to a fixed fallback
 * address and a refresh hint is toasted.
 */
package com.obrinor.gps.view.weal;

import okhttp3.Response;
import okhttp3.Call;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.WealInfoByid;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

class WealDetailDataListener extends StringResponseCallback {
    final WealDetailActivity activity;

    WealDetailDataListener(WealDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String responseData, Call call, Response response) {
        WealInfoByid wealInfoByid = AppHelper.fromJson(responseData, WealInfoByid.class);
        // Both levels are checked, so JSON that fails to parse or a missing message leaves
        // wealInfo null instead of throwing.
        activity.wealInfo = (wealInfoByid != null && wealInfoByid.message != null) ? wealInfoByid.message.weal : null;

        if (activity.wealInfo != null) {
            activity.titleView.setText(activity.wealInfo.getName());
            activity.loadWealPage();

        } else {
            activity.url = "https://www.sportsapp.example";
            MyApplication.getInstance().showToast("出错了，请重新刷新下福利页再进来");
        }
    }

    @Override
    public void onError(Call call, Response response, Exception exception) {
        super.onError(call, response, exception);
        ToastUtil.getInstance().show("数据加载失败");
    }
}

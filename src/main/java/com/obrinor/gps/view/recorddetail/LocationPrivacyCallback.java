/*
 * Handles the server reply to a location-privacy change on the map page. onStart shows progress.
 * When "code" is "0", onResponse stores the returned "locationPrivacy" in the in-memory model and
 * in the database row for the model's local id. Every outcome, including parse failures and
 * network errors, ends by reapplying the model's current value, so the map shows the stored
 * setting whenever the update fails.
 */
package com.obrinor.gps.view.recorddetail;

import okhttp3.Response;
import okhttp3.Call;

import com.obrinor.common.net.request.RequestInfo;
import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.support.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LocationPrivacyCallback extends StringResponseCallback {

    final RecordDetailMap map;

    LocationPrivacyCallback(
            RecordDetailMap detailMap) {

        this.map = detailMap;
    }

    @Override
    public void onStart(RequestInfo requestInfo) {

        super.onStart(requestInfo);
        map.showProgress();
    }

    @Override
    public void onResponse(String response, Call call, Response httpResponse) {

        map.dismissProgress();

        try {
            LogUtils.log("????===" + response);
            JSONObject resObj = new JSONObject(response);
            // optString gives an empty string when "code" is absent, which leads to the error
            // toast.
            if (resObj.optString("code").equals("0")) {
                JSONObject mObj = resObj.getJSONObject("message");
                // optInt yields 0 when the field is missing, and that 0 is then saved.
                int locationPrivacy = mObj.optInt("locationPrivacy");

                map.recordModel.setLocationPrivacy(locationPrivacy);
                RecordDetailDao.updateLocationPrivacy(map, locationPrivacy, map.recordModel.getId());
            } else {
                ToastUtil.getInstance().show("网络错误，请稍后重试。");
            }
            // This runs in both branches so that the map display always matches recordModel.
            map.applyPrivacyMode(map.recordModel.getLocationPrivacy());
        } catch (JSONException e) {
            e.printStackTrace();
            map.applyPrivacyMode(map.recordModel.getLocationPrivacy());
        }
    }

    @Override
    public void onError(Call call, Response response, Exception exception) {

        // The base callback's error handling runs before progress is hidden and the toast is
        // shown.
        super.onError(call, response, exception);

        map.dismissProgress();
        ToastUtil.getInstance().show("网络错误，请稍后重试。");
        map.applyPrivacyMode(map.recordModel.getLocationPrivacy());

    }

}

/*
 * Applies the weal list response to WealActivity's views. The response string decides success only
 * through its code field; the list itself is taken from the WealModel inside the WealResponse
 * given at construction. A non-empty list replaces the activity's list and adapter data and shows
 * the list view; an empty list or a non-zero code shows the empty view, the latter with a toast.
 * Malformed JSON calls showMessage.
 */
package com.obrinor.gps.view.weal;

import android.os.Handler;
import android.view.View;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.WealModel;
import com.obrinor.gps.response.WealResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class WealListCallback implements StringCallback {
    final WealActivity activity;
    final WealResponse modelHolder;

    WealListCallback(WealActivity activity, WealResponse modelHolder){
        this.activity = activity;
        this.modelHolder = modelHolder;
    }

    @Override
    public void onResult(String response) {
        try {
            WealModel model = modelHolder.getWeal();
            JSONObject responseJson = new JSONObject(response);
            if(responseJson == null) {
                return;
            }
            // A missing code field throws JSONException and lands in the catch below.
            if (responseJson.getInt("code") == 0) {
                List<WealModel.WealInfo> wealList = model.getWealList();
                if (wealList != null && wealList.size() > 0) {
                    activity.wealList.clear();
                    activity.wealList = wealList;
                    activity.emptyView.setVisibility(View.GONE);
                    activity.networkFailedView.setVisibility(View.GONE);
                    activity.adapter.setData(activity.wealList);
                    activity.listView.setVisibility(View.VISIBLE);
                }else{
                    activity.listView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                MyApplication.getInstance().showLongToastRes(R.string.data_load_error);
                activity.listView.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            activity.showMessage();
            e.printStackTrace();
        } finally {
            // In finally, so progress is hidden 500 ms later on every path, including the early
            // return and a JSON error.
            new Handler().postDelayed(new DismissProgressRunnable(this), 500);
        }
    }
}

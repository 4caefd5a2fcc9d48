/*
 * Submit handler for the account dialog of BoundAppDetailActivity. It checks the account and
 * password fields, then builds a JSON body for the bind or unbind operation chosen from the
 * model's bound flag. It posts that body with the user's auth code, and the reply passes through
 * ResponseHandler to BoundAppResponseHandler, which updates the activity.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obrinor.gps.R;
import com.obrinor.gps.model.BoundInfoModel;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.http.GlobalHolder;

import org.json.JSONException;
import org.json.JSONObject;

class BoundAppSubmitListener implements View.OnClickListener {
    final BoundAppDetailActivity activity;
    final View view;
    final Dialog dialog;
    final BoundInfoModel model;

    BoundAppSubmitListener(BoundAppDetailActivity activity, View view, Dialog dialog, BoundInfoModel model) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        EditText accountEditText = (EditText) this.view.findViewById(R.id.dialog_bound_app_account_et);
        EditText pwdEditText = (EditText) this.view.findViewById(R.id.dialog_bound_app_pwd_et);
        String account = accountEditText.getText().toString().trim();
        String pwd = pwdEditText.getText().toString().trim();
        // The fields are trimmed only for this check, and on failure the dialog stays open so the
        // user can correct them.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtil.getInstance().show(R.string.conncet_detail_toast_error);
            return;
        }
        this.dialog.dismiss();
        TextResponse response = new TextResponse();
        String authCode = this.activity.userInfo.getString("authCode", "");
        JSONObject bindJson = new JSONObject();
        try {
            bindJson.put("appType", this.model.getAppType());
            // The body reads the field text again without trimming, so "  bob " is sent with its
            // spaces.
            bindJson.put("accountName", accountEditText.getText().toString());
            bindJson.put("password", pwdEditText.getText().toString());
            // A flag of -1 requests "bound" and 1 requests "unbound"; any other value leaves "op"
            // out of the body.
            if (this.model.getIsBound() == -1) {
                bindJson.put("op", "bound");
            } else if (this.model.getIsBound() == 1) {
                bindJson.put("op", "unbound");
            }
        } catch (JSONException e) {
            // A put failure is only logged, and the request still goes out with whatever was
            // added.
            e.printStackTrace();
        }
        GlobalHolder.get().post("https://sports.example/commInterface/v1/user/boundAppOperate", new Bundle(), new ResponseHandler(this.activity, response, new BoundAppResponseHandler(this)), bindJson.toString(), true, authCode);
    }
}

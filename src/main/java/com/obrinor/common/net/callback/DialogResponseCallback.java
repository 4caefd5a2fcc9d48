/*
 * Shows a progress dialog while a JSON request runs and handles a response code of 12 by sending
 * the user to the login screen. The constructor builds and shows the dialog right away. onStart
 * shows it again if it is hidden, and onResult dismisses it. onResponse checks for code 12 only
 * when the URL contains "v3", and it always ends by calling onSuccess. onResult checks for code 12
 * on any result, clears the stored user info and exits the app. The activity given to the
 * constructor is kept so these steps can start the login screen and read preferences.
 */
package com.obrinor.common.net.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.obrinor.common.net.request.RequestInfo;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 弹出等待对话框
 */
public abstract class DialogResponseCallback<T> extends JsonResponseCallback<T> {
    /**
     * Each callback instance owns one dialog, bound to the activity given to its constructor.
     */
    private Dialog progressDialog;
    private Activity activity;

    private void showProgressDialog(Activity activity, boolean cancelable) {
        this.activity = activity;
        LayoutInflater mInflater = null;
        progressDialog = new AlertDialog.Builder(activity).create();
        mInflater = LayoutInflater.from(activity);

        View view = mInflater.inflate(R.layout.myprogress_dialog, null);

        TextView textView = (TextView) view.findViewById(R.id.myprogess_content);
        textView.setText(R.string.data_loading);

        progressDialog.setCancelable(cancelable);
        // Touching outside the dialog never closes it; only the cancelable flag decides whether
        // the back key can.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The content view is set after show(), because an AlertDialog installs its own layout
        // when it is first shown and would replace a view set earlier.
        progressDialog.setContentView(view);
    }

    public DialogResponseCallback(Activity activity, Class<T> clazz) {
        super(clazz);
        // The dialog appears as soon as the callback is built, before any request starts, and the
        // back key can cancel it.
        showProgressDialog(activity, true);
    }

    @Override
    public void onStart(RequestInfo requestInfo) {
        super.onStart(requestInfo);
        // The isShowing guard keeps a dialog that is already visible from being shown a second
        // time.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onResponse(T object, Call call, Response response) {
        JSONObject obj = toJson(object);
        // Only URLs containing "v3" are checked; a code of 12 there shows the message and opens the
        // login screen.
        if (obj != null && response.request().url().toString().contains("v3")) {
            // 如果为新接口,判读code了
            int code = -1;
            // A missing or non-numeric code gives -1, so it never matches 12.
            code = obj.optInt("code", -1);
            if (code == 12) {
                ToastUtil.getInstance().show(obj.optString("message"));
                LoginFragment.loginPending = false;
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);

            }
        }

        // onSuccess runs even after the login screen has been started for code 12.
        onSuccess(object, call, response);
    }

    /**
     * This three-argument hook is separate from the base class's two-argument onSuccess and does
     * nothing unless a subclass overrides it.
     */
    public void onSuccess(T object, Call call, Response response) {
    }

    /**
     * Only String or JSONObject results are expected; any other non-null type throws
     * ClassCastException on the cast. A String that is not JSON gives null.
     */
    private static JSONObject toJson(Object result) {
        if (result instanceof String) {
            try {
                return new JSONObject((String) result);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return (JSONObject) result;
    }

    @Override
    public void onResult(@Nullable T result, @Nullable Exception e) {
        super.onResult(result, e);
        // The dialog is dismissed before the code check, so it closes even when parsing gave null.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        JSONObject obj = toJson(result);
        if (obj != null) {
            // This catches a code of 12 whether it is stored as a number or as a string.
            if (obj.optInt("code", -1) == 12 || obj.optString("code").equals("12")) {
                ToastUtil.getInstance().show("授权过期,请重新登录");
                SharedPreferences sp = activity.getSharedPreferences(
                        "user_info", activity.MODE_PRIVATE);
                // The "user_info" preferences are cleared before the login screen opens and the
                // app exits.
                UserShareHelper.clearAll(activity, sp);
                LoginFragment.loginPending = false;
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                MyApplication.getInstance().exitApp();
            }
        }

    }
}

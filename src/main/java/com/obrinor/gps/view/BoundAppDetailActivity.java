/*
 * Shows one app's details and lets the user bind or unbind it. The BoundInfoModel arrives as the
 * Serializable "model" extra and is kept in info; without it the screen finishes. Binding opens
 * WebActivity on a login page that wraps the app's OAuth URL. When the app has no such URL,
 * binding instead shows a dialog whose OK button goes to BoundAppSubmitListener. A RESULT_OK from
 * the web page marks info as bound, and refreshButtonState sets the button from info's bound flag.
 */
package com.obrinor.gps.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.BoundInfoModel;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.web.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用详情页
 */
public class BoundAppDetailActivity extends BaseActivity {

    private TextView titleText;
    private ImageView iconView;
    private TextView detailTitleView;
    private TextView descView;
    private TextView connectButton;

    // data
    BoundInfoModel info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_bound_app_detail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);

        // data
        Intent intent = getIntent();
        // finish does not end onCreate, so the else branch keeps the view setup from using a null
        // info.
        if (intent == null || !intent.hasExtra("model")) {
            finish();
        } else {
            info = (BoundInfoModel) intent.getSerializableExtra("model");

            // titlebar
            titleText = (TextView) findViewById(R.id.tv_information);
            titleText.setText(info.getAppName());

            // detail
            detailTitleView = (TextView) findViewById(R.id.bound_app_detail_title);
            detailTitleView.setText(info.getAppTitle());
            descView = (TextView) findViewById(R.id.bound_app_detail_desp);
            descView.setText(info.getAppDescription());

            connectButton = (TextView) findViewById(R.id.bound_app_btn_connect);
            iconView = (ImageView) findViewById(R.id.bound_app_detail_icon);
            ImageLoader.getInstance().displayImage(this,iconView, info.getAppLogo());

            // listener
            titleText.setOnClickListener(new BoundAppDetailBackListener(this));
            connectButton.setOnClickListener(new BoundAppDetailBindListener(this));

            refreshButtonState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the requestCode, sets isBound to 1; the button is refreshed for
        // every result.
        if (Activity.RESULT_OK == resultCode) {
            // bound success
            info.setIsBound(1);
        }
        refreshButtonState();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows progress, then posts {"appType": ..., "op": "unbound"} with the stored authCode;
     * BoundAppUnbindCallback handles the reply. A null model sends nothing.
     */
    void unbindApp(BoundInfoModel model) {
        if (model != null) {
            String url = "https://sportsapp.example/commInterface/v1/user/boundAppOperate";
            TextResponse resp = new TextResponse();
            String authCode = PrefsHelper.getString("authCode", "");

            JSONObject param = new JSONObject();
            try {
                param.put("appType", model.getAppType());
                param.put("op", "unbound");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showProgress();
            GlobalHolder.get().requestWithAuth(url, new Bundle(),
                    new ResponseHandler(this, resp, new BoundAppUnbindCallback(this)),
                    param.toString(), true, authCode);
        }
    }

    /**
     * model only gates the call and is passed to the dialog's submit listener; the OAuth check,
     * the URL and the page title come from the field info.
     */
    void bindApp(BoundInfoModel model) {
        if (model != null) {
            if (!TextUtils.isEmpty(info.getAppOauthUrl())) {
                StringBuilder url = new StringBuilder("https://sportsapp.example");
                url.append("/import/login/index.jsp").append("?url=")
                        .append(Uri.encode(info.getAppOauthUrl()));
                url.append("&uname=").append(Uri.encode(PrefsHelper.getString("uName", "")));
                LogUtils.log("boundurl===" + url.toString());
                Intent intent = new Intent(BoundAppDetailActivity.this, WebActivity.class);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.putExtra("title", info.getAppName());
                intent.setData(Uri.parse(url.toString()));

                // The header bundle goes to WebActivity under additional_http_headers. If the
                // package lookup fails, AppVersion is left out and the other headers are still
                // set.
                Bundle header = new Bundle();
                header.putString("platform", "Android");
                header.putString("source", "bound");
                header.putString("App", ImageUrls.version);
                try {
                    PackageManager manager = MyApplication.getInstance()
                            .getPackageManager();
                    // This local PackageInfo named info hides the info field until the try block
                    // ends.
                    PackageInfo info = manager.getPackageInfo(MyApplication
                            .getInstance().getPackageName(), 0);
                    String version = info.versionName;
                    header.putString("AppVersion", version);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                header.putString("AuthCode", PrefsHelper.getString("authCode", ""));
                intent.putExtra("additional_http_headers", header);

                // Request code 1; onActivityResult handles the result without checking the code.
                startActivityForResult(intent, 1);
            } else {
                // Uses the Holo dialog theme from API 11 (HONEYCOMB) on, and the older dialog
                // theme below it.
                Dialog dialog = new Dialog(BoundAppDetailActivity.this,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog
                                : android.R.style.Theme_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
                // 加载视图
                View view = View.inflate(BoundAppDetailActivity.this,
                        R.layout.dialog_bound_app, null);

                view.findViewById(R.id.cancel).setOnClickListener(
                        new BoundAppCancelListener(BoundAppDetailActivity.this, dialog));

                // The submit listener gets the inflated view as well as the dialog and model.
                view.findViewById(R.id.ok).setOnClickListener(
                        new BoundAppSubmitListener(BoundAppDetailActivity.this, view,
                                dialog, model));

                dialog.setContentView(view);

                // 弹框
                dialog.show();
            }

        }
    }

    /**
     * 刷新按钮状态
     */
    final void refreshButtonState() {
        // Any isBound other than -1, 0 included, shows the disconnect label on the light grey
        // button; only -1 shows the green connect button.
        if (info.getIsBound() != -1) {
            connectButton.setBackgroundResource(R.drawable.light_grey_button_corner);
            connectButton.setText(R.string.conncet_detail_label_disconnect);
        } else {
            connectButton.setBackgroundResource(R.drawable.green_selected_corner);
            connectButton.setText(R.string.conncet_detail_label_connect);
        }
    }

}

/*
 * Share sheet for a circle group. The constructor builds the title, image URL and target URL from
 * the group detail and the stored user name, and onCreate wires one click listener per share row.
 * The listeners read those package-private fields and call getShareContent, getShareParams or
 * getQzoneShareParams to build what they send. The Sina and Tencent Weibo rows hand the data to
 * CircleShareActivity, the QQ and Qzone rows go through UserShareHelper with qqListener, and the
 * Wx rows share the web page directly.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obrinor.gps.R;
import com.obrinor.gps.model.CricleGroupModel;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

public class ShareDialog extends AlertDialog {
    /**
     * The context the dialog was created with; the QQ listeners cast it to TabActivity, so callers
     * that offer QQ sharing must pass one.
     */
    Context context;
    private String userName;
    /**
     * These fields start non-null. With a null group, the constructor replaces title and imageUrl
     * but targetUrl stays empty.
     */
    private String title = "";
    String imageUrl = "";
    String targetUrl = "";
    private CricleGroupModel.GroupDetail group;
    /**
     * A single QQ result listener passed to both the QQ and Qzone share calls; it posts its toasts
     * on the context's UI thread.
     */
    IUiListener qqListener = new QqShareDialogListener(this);

    public ShareDialog(Context context, CricleGroupModel.GroupDetail groupDetail) {
        super(context);
        this.context = context;
        // The user name is read from the "user_info" preferences key "uName", with a fixed
        // fallback when absent. It is URL-encoded into targetUrl and compared with the group name
        // in getShareContent.
        this.userName = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("uName", "111111");
        if (groupDetail != null) {
            this.group = groupDetail;
            this.title = groupDetail.getName();
            if (groupDetail.getLogo().contains("http://")) {
                this.imageUrl = groupDetail.getLogo();
            } else {
                this.imageUrl = "http://img1.circles.example" + groupDetail.getLogo();
            }
            if (groupDetail.getDomain().contains("http://")) {
                this.targetUrl = groupDetail.getDomain() + "?fromuser=" + Uri.encode(this.userName);
            } else {
                this.targetUrl = ("http://circles.example/group/" + groupDetail.getDomain() + "?fromuser=" + Uri.encode(this.userName));
            }
        } else {
            // With no group, the title falls back to the menu_circle string and imageUrl becomes
            // the literal text "null". That text is non-empty, so getShareParams still adds it as
            // the image URL.
            this.title = context.getString(R.string.menu_circle);
            this.imageUrl = "null";
            dismiss();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached only after setContentView, because findViewById on the dialog
        // finds views only once the dialog_share layout is set.
        setContentView(R.layout.dialog_share);
        findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        ((LinearLayout) findViewById(R.id.share_to_sina_weibo)).setOnClickListener(new SinaShareClickListener(this));
        ((LinearLayout) findViewById(R.id.share_to_qzone)).setOnClickListener(new QzoneClickListener(this));
        ((LinearLayout) findViewById(R.id.share_to_tencent_weibo)).setOnClickListener(new TencentWeiboClickListener(this));
        ((LinearLayout) findViewById(R.id.share_to_qq)).setOnClickListener(new QqClickListener(this));
        LinearLayout weixinRow = (LinearLayout) findViewById(R.id.share_to_weixin);
        // Both Wx rows are forced visible here, whatever visibility the layout gives them.
        weixinRow.setVisibility(View.VISIBLE);
        weixinRow.setOnClickListener(new WeixinClickListener(this));
        LinearLayout momentsRow = (LinearLayout) findViewById(R.id.share_to_moments);
        momentsRow.setVisibility(View.VISIBLE);
        momentsRow.setOnClickListener(new MomentsClickListener(this));

    }

    /**
     * Fills the circle_share_detail template with three values: one of two fixed verbs, the title
     * and the target URL. The first verb is used only when a group exists and the stored user name
     * equals the group's name; otherwise the second is used.
     */
    final String getShareContent() {
        String str = context.getResources().getString(R.string.circle_share_detail);
        return String.format(str, (this.group != null && this.userName.equals(this.group.getName()) ? "创建" : "加入"), this.title, this.targetUrl);
    }

    /**
     * Builds the bundle for shareToQq: title, target URL, req_type 1, a summary from
     * getShareContent and the app name. imageUrl is added only when it is non-empty.
     */
    final Bundle getShareParams() {
        Bundle mBundle = new Bundle();
        mBundle.putString("title", this.title);
        mBundle.putString("targetUrl", this.targetUrl);
        if (!TextUtils.isEmpty(this.imageUrl))
            mBundle.putString("imageUrl", this.imageUrl);
        mBundle.putInt("req_type", 1);
        mBundle.putString("summary", getShareContent());
        mBundle.putString("appName", this.context.getString(R.string.app_name));
        return mBundle;
    }

    /**
     * Uses the same keys as getShareParams, except that imageUrl is a string list for the Qzone
     * call. The list holds the one URL or nothing, and it is put even when empty.
     */
    final Bundle getQzoneShareParams() {
        Bundle mBundle = new Bundle();
        mBundle.putString("title", this.title);
        mBundle.putString("targetUrl", this.targetUrl);
        ArrayList<String> mList = new ArrayList<>();
        if (!TextUtils.isEmpty(this.imageUrl))
            mList.add(this.imageUrl);
        mBundle.putStringArrayList("imageUrl", mList);
        mBundle.putInt("req_type", 1);
        mBundle.putString("summary", getShareContent());
        mBundle.putString("appName", this.context.getString(R.string.app_name));
        return mBundle;
    }

}

/*
 * Share dialog offering several targets for a competition. It keeps the title, description,
 * picture URL and share URL, wires one click listener per target button in onCreate, and formats
 * the shared text through getShareInfo. The listeners read context, picUrl and shareUrl directly,
 * which is why those fields are package-private.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obrinor.gps.R;

public class ShareDialog extends AlertDialog {
    private LinearLayout momentsButton;
    private LinearLayout qqButton;
    private LinearLayout qzoneButton;
    /**
     * The listeners use this to build intents, start activities and read resources.
     */
    Context context;
    private String description;
    private LinearLayout sinaWeiboButton;
    private String title;
    private LinearLayout tencentWeiboButton;
    String picUrl;
    String shareUrl;
    private LinearLayout weixinButton;

    /**
     * Fields are only stored here; the buttons exist once onCreate runs, when the dialog is first
     * shown.
     */
    public ShareDialog(Context context, String description, String title, String picUrl, String shareUrl) {
        super(context);
        this.context = context;
        this.description = description;
        this.title = title;
        this.picUrl = picUrl;
        this.shareUrl = shareUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.cancel).setOnClickListener(new ShareDialogCancelListener(this));
        this.sinaWeiboButton = (LinearLayout) findViewById(R.id.share_to_sina_weibo);
        this.sinaWeiboButton.setOnClickListener(new ShareSinaWeiboListener(this));
        this.qzoneButton = (LinearLayout) findViewById(R.id.share_to_qzone);
        this.qzoneButton.setOnClickListener(new ShareQzoneListener(this));
        this.tencentWeiboButton = (LinearLayout) findViewById(R.id.share_to_tencent_weibo);
        this.tencentWeiboButton.setOnClickListener(new ShareTencentWeiboListener(this));
        this.qqButton = (LinearLayout) findViewById(R.id.share_to_qq);
        this.qqButton.setOnClickListener(new ShareQqListener(this));
        this.weixinButton = (LinearLayout) findViewById(R.id.share_to_weixin);
        // These two buttons are made visible here, whatever visibility the layout gives them.
        this.weixinButton.setVisibility(View.VISIBLE);
        this.weixinButton.setOnClickListener(new ShareWeixinListener(this));
        this.momentsButton = (LinearLayout) findViewById(R.id.share_to_moments);
        this.momentsButton.setVisibility(View.VISIBLE);
        this.momentsButton.setOnClickListener(new WeixinShareClickListener(this));
    }

    /**
     * Fills the competition_share_info format with title as its first argument and description as
     * its second.
     */
    @SuppressLint({"StringFormatMatches"})
    final String getShareInfo() {
        return String.format(this.context.getResources().getString(R.string.competition_share_info), new Object[]{this.title, this.description});
    }
}

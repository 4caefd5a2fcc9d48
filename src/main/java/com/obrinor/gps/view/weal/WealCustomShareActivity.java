/*
 * Lets the user add a comment to a welfare share and post it to a chosen channel. onCreate reads
 * the channel code, title, text, link and picture URL from the intent and shows a preview. The
 * Sina and Tencent Weibo posts are sent from onActivityResult once an activity returns OK.
 * Package-level helpers build the share text and the QQ or Qzone parameters, toggle the sharing
 * progress, map error codes and broadcast the result; the listener fields are each built with this
 * activity.
 */
package com.obrinor.gps.view.weal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.utils.MaxLengthTextWatcher;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.loader.ImageLoader;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

/**
 *  自定义分享
 */
public class WealCustomShareActivity extends BaseActivity {
    /**
     * Channel code from the intent_share extra, 0 when absent; onActivityResult posts only for 1
     * (Sina) and 2 (Tencent Weibo).
     */
    int shareType;
    String picUrl;
    /**
     * Non-null only when the picture was already cached at onCreate. A picture fetched later by
     * ImageLoader does not set it, so Tencent Weibo then posts text only.
     */
    Bitmap bitmap;
    Context context;
    private String title;
    private String content;
    private String targetUrl;
    private ImageView shareImage = null;
    private TextView shareText = null;
    EditText commentEdit = null;

    /**
     * Field initialisers run at construction, before onCreate, so these objects receive the
     * activity before any view exists.
     */
    private View.OnClickListener finishClickListener = new WealCustomShareClickListener(this);

    final IUiListener qqListener = new WealCustomShareQqListener(this);

    final com.sina.weibo.sdk.net.RequestListener weiboListener = new WealCustomShareSinaListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_weal_share);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.wealdetailshare_title);
        findViewById(R.id.title_leftrl).setOnClickListener(new FinishClickListener(this));
        ((TextView)findViewById(R.id.tv_information)).setText(R.string.weal_share_detail_title);
        View finish = findViewById(R.id.title_finish);
        finish.setVisibility(View.VISIBLE);
        finish.setOnClickListener(finishClickListener);

        context = this;
        Intent intent = getIntent();
        shareType = intent.getIntExtra("intent_share", 0);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        targetUrl = intent.getStringExtra("share");
        picUrl = intent.getStringExtra("pic");

        shareImage = (ImageView) findViewById(R.id.share_image);
        shareText = (TextView) findViewById(R.id.share_text);

        // Uses the cached copy first; otherwise the loader fetches the picture into the view.
        bitmap = StorageUtils.loadCachedBitmap(picUrl);
        if (bitmap != null) {
            shareImage.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance(context).display(picUrl, shareImage, false, "WealDetailShareActivity->onCreate");
        }

        shareText.setText(content);
        commentEdit = (EditText) findViewById(R.id.third_party_comments_ed);
        // The comment box gets a MaxLengthTextWatcher with a limit of 70, and the comment is
        // appended to every share text built below.
        commentEdit.addTextChangedListener(new MaxLengthTextWatcher(70, commentEdit));
    }

    /**
     * This empty override means the base class's version never runs for this screen.
     */
    @Override
    public void setTranslucentStatus(boolean cIfEnable) {
        //not translucent
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the progress dialog is closed while the activity is still alive.
        dismissSharingProgress();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any activity returning OK triggers the post. start
        // reports whether the SDK call began, which decides between showing and dismissing
        // progress.
        if (resultCode == Activity.RESULT_OK) {
            boolean start = false;
            switch (shareType) {
                case 1:
                    start = UserShareHelper.shareTextWithLinkToSina(context, buildShareText(), picUrl, weiboListener);
                    break;
                case 2:
                    if (bitmap != null) {
                        start = UserShareHelper.postTencentWeiboWithPic(context, buildShareText(),
                                bitmap, new WeiboResultCallback(WealCustomShareActivity.this));
                    } else {
                        start = UserShareHelper.postTencentWeibo(context, buildShareText(), new TextWeiboResultCallback(WealCustomShareActivity.this));
                    }
                    break;
            }
            if (start)
                showSharingProgress();
            else
                dismissSharingProgress();
        }
    }

    final String buildShareText() {
        // Content and link are joined with no separator, and the comment follows a space: content
        // A, link B and comment C give AB C.
        return content + targetUrl + " " + commentEdit.getEditableText().toString();
    }

    final Bundle buildQqShareParams() {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        // The image key is added only for a non-empty picture URL, while the Qzone builder below
        // always sends a list, empty when there is no picture.
        if (!TextUtils.isEmpty(picUrl)) {
            params.putString("imageUrl", picUrl);
        }
        params.putInt("req_type", 1);
        params.putString("summary", content + "  " + commentEdit.getEditableText().toString());
        params.putString("appName", getString(R.string.app_name));
        return params;
    }

    final Bundle buildQzoneShareParams() {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrlList = new ArrayList<>();
        if (!TextUtils.isEmpty(picUrl)) {
            imageUrlList.add(picUrl);
        }
        params.putStringArrayList("imageUrl", imageUrlList);
        params.putInt("req_type", 1);
        params.putString("summary", content + "  " + commentEdit.getEditableText().toString());
        params.putString("appName", getString(R.string.app_name));
        return params;
    }

    final void showSharingProgress() {
        showProgressMessage(getString(R.string.sharing), true);
    }

    final void dismissSharingProgress() {
        dismissProgress();
    }

    // 腾讯微博错误码映射为 1，新浪微博错误码映射为 2，其余为 0
    int mapErrorCode(int origCode) {
        // Any other code maps to 0.
        int result = 0;
        switch (origCode) {
            case 10001:
            case 10002:
            case 10003:
            case 10009:
            case 10010:
                result = 1;
                break;
            case 21315:
            case 21316:
            case 21317:
            case 21327:
                result = 2;
                break;
        }
        return result;
    }

    void sendShareFinishBroadcast(int success) {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // hear it; the code travels as share_finish_code.
        Intent intent = new Intent("com.obrinor.SHARE_FINISH");
        intent.putExtra("share_finish_code", success);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}

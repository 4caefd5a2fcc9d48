/*
 * Offers a sheet of share targets for one weal item and sends the chosen target down its share
 * path. Callers set the item and optional per-target ShareInfo overrides before the dialog is
 * clicked. On each click, loadShareItem fills the shared title, content, picture and URL fields
 * and the launchAfterClick flag, and onClick then reads them. Sina Weibo and Tencent Weibo go
 * through a share activity started at the end of onClick. QQ and Qzone go through UserShareHelper
 * with a progress message and qqListener as callback, while Weixin and Moments share directly or
 * show an alert. The host activity must be a BaseActivity for the progress calls.
 */
package com.obrinor.gps.view.weal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.model.WealModel;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

public class WealShareDialog extends AlertDialog implements View.OnClickListener {

    Activity activity;

    /**
     * Reads the user name once from the user_info preferences, falling back to "111111". It is
     * appended to every share URL built from wealInfo, and it is only set here, so a changed name
     * needs a new dialog.
     */
    public WealShareDialog(final Activity activity) {
        super(activity);

        this.activity = activity;
        userName = new PrefsHelper
                (this.activity, "user_info", 0)
                .getString("uName", "111111");
        if (handler == null){
            handler = new Handler();
        }
    }

    private String userName;
    private Handler handler;

    private LinearLayout sinaWeiboLayout;
    private LinearLayout qzoneLayout;
    private LinearLayout tencentWeiboLayout;
    private LinearLayout qqLayout;
    private LinearLayout weixinLayout;
    private LinearLayout momentsLayout;
    private TextView cancelView;

    private WealModel.WealInfo wealInfo;
    /**
     * Optional per-target overrides keyed by the type number passed to loadShareItem (1 Sina
     * Weibo, 2 QQ, 3 Qzone, 4 Tencent Weibo, 5 Moments, 6 Weixin); a present entry wins over
     * wealInfo.
     */
    private SparseArray<ShareInfo> shareItems;

    /**
     * Working values rewritten by loadShareItem on each click; every share path reads them after
     * that call, so the call must come first.
     */
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";
    private String sharePicUrl = "";
    /**
     * The QQ and Qzone texts are held in fields because buildQqParams and buildQzoneParams read
     * them from here rather than from arguments.
     */
    private String qqShareTitle;
    private String qqShareSummary;
    private String qzoneShareTitle;
    private String qzoneShareSummary;

    private boolean pendingFlag = false;
    /**
     * Decides whether onClick starts the activity set on its Intent at the end; loadShareItem sets
     * it, and the Weixin and Moments cases force it back to false.
     */
    private boolean launchAfterClick = false;
    private boolean useCustomShare = false;

    /**
     * Must be set before a target is clicked; without it and without a matching share item,
     * loadShareItem takes its error branch.
     */
    public void setWealInfo(WealModel.WealInfo info){
        this.wealInfo = info;
    }

    public void setShareItems(SparseArray<ShareInfo> data){
        this.shareItems = data;
    }

    /**
     * Binds each target row and the cancel text to this dialog, so every tap is handled in onClick
     * and told apart by view id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        sinaWeiboLayout = (LinearLayout) findViewById(R.id.share_to_sina_weibo);
        qzoneLayout = (LinearLayout) findViewById(R.id.share_to_qzone);
        tencentWeiboLayout = (LinearLayout) findViewById(R.id.share_to_tencent_weibo);
        qqLayout = (LinearLayout) findViewById(R.id.share_to_qq);
        weixinLayout = (LinearLayout) findViewById(R.id.share_to_weixin);
        momentsLayout = (LinearLayout) findViewById(R.id.share_to_moments);
        cancelView = (TextView) findViewById(R.id.cancel);

        sinaWeiboLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        tencentWeiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        momentsLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Dismisses first so the sheet is gone whatever path follows, and resets launchAfterClick so a
     * tap on cancel, which has no case, only closes the dialog.
     */
    @Override
    public void onClick(View v) {

        this.dismiss();
        launchAfterClick = false;
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.share_to_sina_weibo:
                // A custom item gives the share activity its own title and content; otherwise the
                // activity gets the formatted detail text.
                useCustomShare = loadShareItem(1);
                if (useCustomShare){
                    intent.setClass(activity, WealCustomShareActivity.class);
                    intent.putExtra("title", shareTitle);
                    intent.putExtra("content", shareContent);
                }else {
                    intent.setClass(activity, WealDetailShareActivity.class);
                    intent.putExtra("content", buildDetailMessage());
                }
                // Sina Weibo is marked by intent_share 1 and Tencent Weibo by 2; both cases also
                // pass the share URL and the picture URL.
                intent.putExtra("intent_share", 1);
                intent.putExtra("share", shareUrl);
                intent.putExtra("pic", sharePicUrl);
                break;
            case R.id.share_to_qq:
                // QQ and Qzone both need the QQ app; without it a toast names the missing app and
                // the method returns before loadShareItem changes any share state.
                if (!UserShareHelper.isQqInstalled(activity)){
                    ToastUtil.getInstance().show(String.format(
                            activity.getString(R.string.app_not_installed), activity.getString(R.string.qq)));
                    return;
                }

                useCustomShare = loadShareItem(2);
                // Cleared first so no text from an earlier click survives; a custom item uses its
                // own title and content, otherwise the fixed weal menu title and the detail text
                // are used.
                qqShareTitle = null;
                qqShareSummary = null;
                if (useCustomShare){
                    qqShareTitle = shareTitle;
                    qqShareSummary = shareContent;
                }else {
                    qqShareTitle = activity.getString(R.string.menu_weal);
                    qqShareSummary = buildDetailContent();
                }
                // Shows a progress message that dismissProgress2 can close; the QQ SDK reports
                // back through qqListener, and the return means no activity is started.
                showSharingProgress();
                UserShareHelper.shareToQq(activity, buildQqParams(), qqListener);
                return;
            case R.id.share_to_qzone:
                if (!UserShareHelper.isQqInstalled(activity)){
                    ToastUtil.getInstance().show(String.format(
                            activity.getString(R.string.app_not_installed), activity.getString(R.string.qq)));
                    return;
                }

                useCustomShare = loadShareItem(3);
                qzoneShareTitle = null;
                qzoneShareSummary = null;
                if (useCustomShare){
                    qzoneShareTitle = shareTitle;
                    qzoneShareSummary = shareContent;
                }else {
                    qzoneShareTitle = activity.getString(R.string.menu_weal);
                    qzoneShareSummary = buildDetailContent();
                }
                showSharingProgress();
                // Qzone uses the asynchronous helper and the list-form image parameter from
                // buildQzoneParams.
                UserShareHelper.shareToQqAsync(activity, buildQzoneParams(), qqListener);
                return;
            case R.id.share_to_tencent_weibo:
                // Set before loadShareItem so the final check starts the share activity unless
                // loadShareItem's error branch clears it.
                launchAfterClick = true;
                useCustomShare = loadShareItem(4);
                if (useCustomShare){
                    intent.setClass(activity, WealCustomShareActivity.class);
                    intent.putExtra("title", shareTitle);
                    intent.putExtra("content", shareContent);
                }else {
                    intent.setClass(activity, WealDetailShareActivity.class);
                    intent.putExtra("content", buildDetailContent());
                }
                intent.putExtra("intent_share", 2);
                intent.putExtra("share", shareUrl);
                intent.putExtra("pic", sharePicUrl);
                break;
            case R.id.share_to_weixin:
                useCustomShare = loadShareItem(6);
                // Weixin shares go straight through UserShareHelper; if the app is missing or its
                // API is unsupported, an alert is shown with a listener that is given this dialog.
                if (UserShareHelper.isWxInstalled(activity)){
                    if (UserShareHelper.isWxAppSupportApi(activity)){
                        if (useCustomShare){
                            UserShareHelper.shareWebpageToWx(activity, shareTitle, shareContent,
                                    sharePicUrl, shareUrl);
                        }else {
                            UserShareHelper.shareWebpageToWx(activity, activity.getString(R.string.weal_share_weixin_title),
                                    buildDetailContent(), sharePicUrl, shareUrl);
                        }
                    }else {
                        DialogUtils.showAlertDialog(activity, null,
                                activity.getString(R.string.weixin_not_supported), activity.getString(R.string.ok),
                                null, new DialogDismissListener(this), null);
                    }
                }else {
                    DialogUtils.showAlertDialog(activity, null,
                            activity.getString(R.string.weixin_not_installed), activity.getString(R.string.ok),
                            null, new DialogDismissAltListener(this), null);
                }
                // Forced false so the empty Intent is never started for Weixin, whatever
                // loadShareItem set.
                launchAfterClick = false;
                break;
            case R.id.share_to_moments:
                useCustomShare = loadShareItem(5);
                if (UserShareHelper.isWxInstalled(activity)){
                    // Moments needs timeline support, which is a separate check from the Weixin
                    // API check; the timeline share takes no title, only the content text.
                    if (UserShareHelper.isWxTimelineSupported(activity)){
                        if (useCustomShare){
                            UserShareHelper.shareWebpageToWxTimeline(activity, shareContent,
                                    sharePicUrl, shareUrl);
                        }else {
                            UserShareHelper.shareWebpageToWxTimeline(activity, buildDetailContent(),
                                    sharePicUrl, shareUrl);
                        }
                    }else {
                        DialogUtils.showAlertDialog(activity, null,
                                activity.getString(R.string.weixin_not_supported), activity.getString(R.string.ok),
                                null, new DialogDismissExtraListener(this), null);
                    }
                }else {
                    DialogUtils.showAlertDialog(activity, null,
                            activity.getString(R.string.weixin_not_installed), activity.getString(R.string.ok),
                            null, new DialogDismissLastListener(this), null);
                }
                launchAfterClick = false;
                break;
        }
        // Only the two Weibo cases can reach here with the flag still true and a class set on the
        // Intent.
        if (launchAfterClick) {
            activity.startActivity(intent);
        }
    }

    /**
     * Casts the host to BaseActivity, so a dialog built on any other Activity throws
     * ClassCastException here.
     */
    private void showSharingProgress() {
        ((BaseActivity) activity).showProgressMessage(activity.getString(R.string.sharing), true);
    }

    public void dismissProgress2() {
        ((BaseActivity) activity).dismissProgress();
    }

    /**
     * Builds the QQ SDK parameters from the fields set in onClick. imageUrl is added only when a
     * picture URL exists, and req_type is fixed at 1.
     */
    private Bundle buildQqParams() {
        Bundle params = new Bundle();
        params.putString("title", qqShareTitle);
        params.putString("targetUrl", shareUrl);
        if (!TextUtils.isEmpty(sharePicUrl)) {
            params.putString("imageUrl", sharePicUrl);
        }
        params.putInt("req_type", 1);
        params.putString("summary", qqShareSummary);
        params.putString("appName", activity.getString(R.string.app_name));

        return params;
    }

    /**
     * Uses the same keys as buildQqParams, but imageUrl is a string list, which stays empty when
     * there is no picture.
     */
    private Bundle buildQzoneParams() {
        Bundle params = new Bundle();
        params.putString("title", qzoneShareTitle);
        params.putString("targetUrl", shareUrl);
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(sharePicUrl)) {
            list.add(sharePicUrl);
        }
        params.putStringArrayList("imageUrl",
                list);
        params.putInt("req_type", 1);
        params.putString("summary", qzoneShareSummary);
        params.putString("appName", activity.getString(R.string.app_name));

        return params;
    }

    private boolean loadShareItem(int type){
        WealDetailActivity.currentShareIndex = type;
        boolean useCustomShare = false;
        if (shareItems != null && shareItems.get(type) != null){
            ShareInfo info = shareItems.get(type);
            shareTitle = info.getTitle();
            shareContent = info.getContent();
            sharePicUrl = info.getImgUrl();
            shareUrl = info.getUrl();
            useCustomShare = true;
            launchAfterClick = true;
        }else if (wealInfo != null){
            shareTitle = wealInfo.getName();
            sharePicUrl = "http://img1.sportsapp.example" + wealInfo.getPicture();
            if (wealInfo.getOriginalURL().contains("http://")) {
                shareUrl = wealInfo.getOriginalURL() + "?fromuser=" + userName;
            }else {
                shareUrl = "http://sportsapp.example" + wealInfo.getOriginalURL() + "?fromuser=" + userName;
            }
            launchAfterClick = true;
        }else {
            shareTitle = activity.getString(R.string.menu_weal);
            ToastUtil.getInstance().show("分享数据有误，请重新打开页面");
            sharePicUrl = "null";
            this.dismiss();
            launchAfterClick = false;
        }
        return useCustomShare;
    }

    /**
     * Formats the weal_share_detail template with the current title and URL, so it must run after
     * loadShareItem.
     */
    private String buildDetailContent() {
        String template = activity.getString(R.string.weal_share_detail);
        String weal = activity.getString(R.string.menu_weal);

        return String.format(template, shareTitle, shareUrl);
    }

    /**
     * Produces the same text as buildDetailContent; only the Sina Weibo path calls this one.
     */
    private String buildDetailMessage() {
        String template = activity.getString(R.string.weal_share_detail);
        String weal = activity.getString(R.string.menu_weal);

        return String.format(template, shareTitle, shareUrl);
    }

    /**
     * A single callback shared by the QQ and Qzone shares; it is given this dialog.
     */
    IUiListener qqListener = new ShareUiListener(this);
}

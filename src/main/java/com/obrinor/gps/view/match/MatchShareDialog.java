/*
 * Offers a share sheet for a match, sending text built from the match detail plus a local image to
 * Sina Weibo, Tencent Weibo, QQ, Qzone, WeChat and WeChat Moments. setShareData must be called
 * before any target is tapped, because the share text, title and Tencent Weibo image all come from
 * what it stores. Each tap first dismisses the sheet, then either shares through UserShareHelper
 * or, when an account is unbound or expired, starts ThirdPartyLoginActivity from
 * MatchDetailActivity so the result goes to that activity. hideProgress is the public hook through
 * which share callbacks such as TencentWeiboShareCallback clear the progress.
 */
package com.obrinor.gps.view.match;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.DateUtil;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.model.MatchDetailModel;
import com.obrinor.gps.view.BaseActivity;
import com.tencent.open.utils.Util;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

public class MatchShareDialog extends AlertDialog implements View.OnClickListener {
    private MatchDetailModel matchDetail;
    /**
     * Link target for WeChat, Moments, QQ and Qzone shares; the Weibo shares send only text and
     * image.
     */
    private final String shareUrl = "http://sports.example/app/gps/";
    /**
     * Path of the local image; empty until setShareData.
     */
    private String imagePath = "";
    /**
     * Decoded from imagePath; null when decoding fails, in which case a Tencent Weibo share does
     * nothing.
     */
    private Bitmap shareImage;
    private LinearLayout shareWeiboLayout;
    private LinearLayout qzoneLayout;
    private LinearLayout tencentWeiboLayout;
    private LinearLayout qqLayout;
    private LinearLayout weixinLayout;
    private LinearLayout momentsLayout;
    private TextView cancelButton;
    /**
     * Both listeners are built with this dialog at construction and receive the Sina and QQ/Qzone
     * results.
     */
    private final com.sina.weibo.sdk.net.RequestListener weiboRequestListener = new UShareWeiboListener(this);
    Activity activity;

    IUiListener qqListener = new QqShareListener(this);
    /**
     * Set only when the dialog is built from MatchDetailActivity; binding intents, the QQ checks
     * and the share-text strings go through it.
     */
    MatchDetailActivity matchDetailActivity;

    public MatchShareDialog(Activity context) {
        super(context);
        this.activity = context;
        if (context instanceof MatchDetailActivity) {
            matchDetailActivity = (MatchDetailActivity) context;
        }
    }


    public void setShareData(MatchDetailModel matchDetail, String imagePath) {
        this.matchDetail = matchDetail;
        this.imagePath = imagePath;
        this.shareImage = BitmapFactory.decodeFile(imagePath);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        shareWeiboLayout = (LinearLayout) findViewById(R.id.share_to_sina_weibo);
        qzoneLayout = (LinearLayout) findViewById(R.id.share_to_qzone);
        tencentWeiboLayout = (LinearLayout) findViewById(R.id.share_to_tencent_weibo);
        qqLayout = (LinearLayout) findViewById(R.id.share_to_qq);
        weixinLayout = (LinearLayout) findViewById(R.id.share_to_weixin);
        momentsLayout = (LinearLayout) findViewById(R.id.share_to_moments);
        cancelButton = (TextView) findViewById(R.id.cancel);
        shareWeiboLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        tencentWeiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        momentsLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // The sheet closes before any branch runs, so cancel needs no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.share_to_sina_weibo:
                // Without a Sina token, the binding screen starts with user_type 2 under request
                // code 1 on MatchDetailActivity, and no share happens on this tap.
                if (UserShareHelper.hasSinaToken(activity)) {
                    showSharingProgress();
                    UserShareHelper.shareImagePathToSina(activity, getShareText(),
                            imagePath, weiboRequestListener);
                } else {
                    Intent bindIntent = new Intent(activity, ThirdPartyLoginActivity.class);
                    bindIntent.putExtra("user_type", 2);
                    bindIntent.putExtra("bound_type", 1);
                    matchDetailActivity.startActivityForResult(bindIntent, 1);
                }
                break;
            case R.id.share_to_tencent_weibo:
                // An unbound account and an expired token both lead to the same binding intent
                // (user_type 3, request code 2); only a bound, valid one posts directly.
                if (UserShareHelper.isTencentWeiboBound(activity)) {
                    if (UserShareHelper.isTencentWeiboTokenExpired(activity)) {
                        Intent bindIntent = new Intent(matchDetailActivity, ThirdPartyLoginActivity.class);
                        bindIntent.putExtra("user_type", 3);
                        bindIntent.putExtra("bound_type", 1);
                        matchDetailActivity.startActivityForResult(bindIntent, 2);
                    } else {
                        shareToTencentWeibo();
                    }
                } else {
                    Intent bindIntent = new Intent(matchDetailActivity, ThirdPartyLoginActivity.class);
                    bindIntent.putExtra("user_type", 3);
                    bindIntent.putExtra("bound_type", 1);
                    matchDetailActivity.startActivityForResult(bindIntent, 2);
                }

                break;
            case R.id.share_to_qq:
                // QQ shares need the mobile QQ package; without it a toast names the missing app.
                // When the installed QQ cannot share, the tap does nothing further.
                if (SystemUtils.isPackageInstalled(activity, "com.tencent.mobileqq")) {
                    Bundle  bundle = buildQqBundle();
                    if (bundle != null) {
                        if (Util.isMobileQQSupportShare(matchDetailActivity)) {
                            showSharingProgress();
                            UserShareHelper.shareToQq(matchDetailActivity, bundle, qqListener);
                        }
                    }
                } else {
                    Toast.makeText(activity, String.format(activity.getString(R.string.app_not_installed),
                            activity.getString(R.string.qq)), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.share_to_qzone:
                if (SystemUtils.isPackageInstalled(activity, "com.tencent.mobileqq")) {
                    // Qzone uses the async share call and the image-list bundle, but the same
                    // install and support checks as QQ.
                    Bundle bundle = buildQzoneBundle();
                    if (bundle != null) {
                        if (Util.isMobileQQSupportShare(matchDetailActivity)) {
                            showSharingProgress();
                            UserShareHelper.shareToQqAsync(matchDetailActivity, bundle, qqListener);
                        }
                    }
                } else {
                    Toast.makeText(activity, String.format(activity.getString(R.string.app_not_installed),
                            activity.getString(R.string.qq)), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.share_to_weixin:
                shareToWeixin();
                break;
            case R.id.share_to_moments:
                shareToMoments();
                break;
        }
    }

    /**
     * Moments receives only the text, image and link, with no title; an old or missing WeChat gets
     * an alert closed by its own listener.
     */
    private void shareToMoments() {
        if (UserShareHelper.isWxInstalled(activity)) {
            if (UserShareHelper.isWxAppSupportApi(activity)) {
                UserShareHelper.shareWebpageToWxTimeline(activity, getShareText(),
                        imagePath, shareUrl);
            } else {
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.weixin_not_supported),
                        activity.getString(R.string.ok), null,
                        new MomentsNotSupportedListener(this), null);
            }
        } else {
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.weixin_not_installed),
                    activity.getString(R.string.ok), null, new MomentsNotInstalledListener(this), null);
        }
    }

    /**
     * WeChat chat shares also carry the match name as title; no progress is shown for either
     * WeChat target.
     */
    private void shareToWeixin() {
        if (UserShareHelper.isWxInstalled(activity)) {
            if (UserShareHelper.isWxAppSupportApi(activity)) {
                UserShareHelper.shareWebpageToWx(activity, getShareTitle(), getShareText(), imagePath, shareUrl);
            } else {
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.weixin_not_supported),
                        activity.getString(R.string.ok), null,
                        new WeixinNotSupportedListener(this), null);
            }
        } else {
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.weixin_not_installed),
                    activity.getString(R.string.ok), null, new WeixinNotInstalledListener(this), null);
        }
    }

    /**
     * Posts the text plus the decoded bitmap; TencentWeiboShareCallback reports the outcome.
     */
    private void shareToTencentWeibo() {
        if (shareImage != null) {
            UserShareHelper.postTencentWeiboWithPic(activity, getShareText(), shareImage, new TencentWeiboShareCallback(this));
        }
    }

    /**
     * Chooses between two string templates. The with-time one (start date-time, match date,
     * registration count) is used only when isshowtime is not -1 and both start and end times are
     * non-zero; for example isshowtime -1 with both times set still uses the no-time one (match
     * date, registration count). Dates use a month-day pattern, and the start time adds hours and
     * minutes.
     */
    private String getShareText() {
        MatchDetailModel.MessageEntity.MatchDetailEntity detailEntity = matchDetail.getMessage().getMatchDetail();

        long startTime = detailEntity.getAdditionalInfo().getStart_time();
        long endTime = detailEntity.getAdditionalInfo().getEnd_time();
        int isShowTime = detailEntity.getAdditionalInfo().getIsshowtime();
        String time = DateUtil.formatTimestamp(detailEntity.getTime(), "MM月dd日");
        int regNum = detailEntity.getRegistrationNum();
        String text = "";
        if (isShowTime != -1 && startTime != 0 && endTime != 0) {
            String st = DateUtil.formatTimestamp(startTime, "MM月dd日 HH:mm");
            text = String.format(matchDetailActivity.getString(R.string.match_detail_share_havetime), st, time, regNum);
        } else {
            text = String.format(matchDetailActivity.getString(R.string.match_detail_share_notime), time, regNum);
        }
        return text;
    }

    private String getShareTitle() {
        MatchDetailModel.MessageEntity.MatchDetailEntity detailEntity = matchDetail.getMessage().getMatchDetail();
        return detailEntity.getName();
    }

    /**
     * The host activity must be a BaseActivity for this cast to succeed.
     */
    private void showSharingProgress() {
        ((BaseActivity) activity).showProgressMessage(activity.getString(R.string.sharing), true);
    }

    public void hideProgress() {
        ((BaseActivity) activity).dismissProgress();
    }
    /**
     * Sorts a status code into three groups: 10001, 10002, 10003, 10009 and 10010 give 1; 21315,
     * 21316, 21317 and 21327 give 2; any other code, for example 200, gives 0.
     */
    final int getErrorCategory(int status) {
        int category = 0;
        switch (status)
        {
            case 10009:
            case 10001:
            case 10002:
            case 10003:
            case 10010:
                category = 1;
                break;
            case 21315:
            case 21316:
            case 21317:
            case 21327:
                category = 2;
                break;
            default:
                break;
        }
        return category;
    }


    /**
     * 构建QQ好友分享bundle
     */
    private Bundle buildQqBundle() {
        // QQ friend share: req_type 1 with a single local image path under imageLocalUrl.
        Bundle bundle = new Bundle();
        bundle.putString("title", getShareTitle());
        bundle.putString("targetUrl", shareUrl);
        bundle.putString("imageLocalUrl", imagePath);
        bundle.putInt("req_type", 1);
        bundle.putString("summary", getShareText());
        bundle.putString("appName", activity.getString(R.string.app_name));
        return bundle;
    }

    /**
     * 构建QQ空间分享bundle
     */
    private Bundle buildQzoneBundle() {
        // Qzone takes images as a list under imageUrl, here holding only the local path.
        Bundle bundle = new Bundle();
        bundle.putString("title", getShareTitle());
        bundle.putString("targetUrl", shareUrl);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imagePath);
        bundle.putStringArrayList("imageUrl", imageUrls);
        bundle.putInt("req_type", 1);
        bundle.putString("summary", getShareText());
        bundle.putString("appName", activity.getString(R.string.app_name));
        return bundle;
    }
}

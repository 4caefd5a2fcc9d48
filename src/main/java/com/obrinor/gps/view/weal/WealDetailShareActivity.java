/*
 * Lets the user add a comment to a weal share and post it to Sina Weibo or Tencent Weibo. onCreate
 * reads the share type, text, link and picture URL from the intent and previews them, preferring a
 * cached bitmap. Posting happens in onActivityResult after RESULT_OK: type 1 goes to Sina and type
 * 2 to Tencent Weibo, each with the picture URL when present. Progress shows only while the helper
 * call returned true.
 */
package com.obrinor.gps.view.weal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
 * 福利分享.
 */
public class WealDetailShareActivity extends BaseActivity{
	
	private ImageView shareImage = null;
	private TextView shareText = null;
	/**
	 * Comment appended to the shared text; onCreate gives it a MaxLengthTextWatcher with a limit
	 * of 70.
	 */
	EditText commentsEdit = null;

	private String content;
    private String targetUrl;
	private Bitmap imageBitmap;
	Context context;
	String picUrl;
	int shareType;
	
	private View.OnClickListener finishListener = new WealDetailShareClickListener(this);
	IUiListener qqListener = new WealDetailShareQqListener(this);
	com.sina.weibo.sdk.net.RequestListener weiboListener = new WealDetailShareSinaListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_weal_share);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.wealdetailshare_title);
		findViewById(R.id.title_leftrl).setOnClickListener(new WealDetailCloseListener(this));
        ((TextView)findViewById(R.id.tv_information)).setText(R.string.weal_share_detail_title);
        View finish = findViewById(R.id.title_finish);
        finish.setVisibility(View.VISIBLE);
        finish.setOnClickListener(finishListener);

		context = this;
		Intent intent = getIntent();
		// Any type other than 1 or 2, including the default 0, posts nothing in onActivityResult.
		shareType = intent.getIntExtra("intent_share", 0);
        content = intent.getStringExtra("content");
        targetUrl = intent.getStringExtra("share");
        picUrl = intent.getStringExtra("pic");
        shareImage = (ImageView) findViewById(R.id.share_image);
		shareText = (TextView) findViewById(R.id.share_text);
        // Tries the bitmap cache first; only a cache miss goes through ImageLoader.
        imageBitmap = StorageUtils.loadCachedBitmap(picUrl);
        if(imageBitmap != null){
            shareImage.setImageBitmap(imageBitmap);
        }else{
            ImageLoader.getInstance(context).display(picUrl, shareImage, false, "WealDetailShareActivity->onCreate");
        }
        shareText.setText(content);
		
		commentsEdit = (EditText) findViewById(R.id.third_party_comments_ed);
		commentsEdit.addTextChangedListener(new MaxLengthTextWatcher(70, commentsEdit));
	}
	
	/**
	 * Left empty, so the base translucent-status setup is skipped for this screen.
	 */
	@Override
	public void setTranslucentStatus(boolean on) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		hideSharing();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave the screen and progress unchanged.
		if(resultCode == RESULT_OK){
            boolean succeeded = false;
            switch (shareType){
                case 1:
                    succeeded = picUrl != null ?
                            UserShareHelper.shareTextWithLinkToSina(context, getShareText(), picUrl, weiboListener) :
                            UserShareHelper.shareTextToSina(context, getShareText(), weiboListener);
                    break;
                case 2:
                    succeeded = shareToWeibo();
                    break;
            }
            // A false helper result hides any progress, so a refused post does not leave it
            // spinning.
            if (succeeded){
                showSharing();
            } else {
                hideSharing();
            }
        }
	}

    /**
     * Text body for both Weibo paths: content, one space, then the typed comment; a null content
     * becomes the text null.
     */
    final String getShareText(){
        return content + " " + commentsEdit.getEditableText().toString();
	}

    /**
     * Bundle for a Tencent QQ share: title and app name from resources, link, optional image URL,
     * req_type 1, and a summary joining content and comment with two spaces.
     */
    final Bundle buildQqParams(){
		Bundle params = new Bundle();
        params.putString("title", getString(R.string.menu_weal));
        params.putString("targetUrl", targetUrl);
        if(!TextUtils.isEmpty(picUrl)){
        	params.putString("imageUrl", picUrl);
        }
        params.putInt("req_type", 1);
        params.putString("summary", content + "  " + commentsEdit.getEditableText().toString());
        params.putString("appName", getString(R.string.app_name));
        return params;
	}

    /**
     * Same as buildQqParams but puts the image URL in a list, which stays empty when picUrl is
     * empty.
     */
    final Bundle buildQzoneParams(){
		Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.menu_weal));
		bundle.putString("targetUrl", targetUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
        if(!TextUtils.isEmpty(picUrl)){
        	imageUrls.add(picUrl);
        }
		bundle.putStringArrayList("imageUrl", imageUrls);
		bundle.putInt("req_type", 1);
		bundle.putString("summary", content + "  " + commentsEdit.getEditableText().toString());
		bundle.putString("appName", getString(R.string.app_name));
		return bundle;
	}

    final void showSharing(){
        showProgressMessage(getString(R.string.sharing), true);
	}

    final void hideSharing(){
        dismissProgress();
	}

    /**
     * Tencent Weibo post, with the picture URL when present; each branch uses its own callback
     * class and the helper's result is returned.
     */
    final boolean shareToWeibo(){
        return picUrl != null ?
				UserShareHelper.postTencentWeiboWithPicUrl(context, getShareText(), picUrl, new WealDetailShareWeiboCallback(this)) :
				UserShareHelper.postTencentWeibo(context, getShareText(), new WealDetailShareTencentCallback(this));
	}

	/**
	 * Buckets provider error codes: the five 100xx codes listed give 1, the four 213xx codes give
	 * 2, all others 0. Example: 10002 gives 1, 21327 gives 2, 500 gives 0.
	 */
	int classifyErrorCode(int code){
		int result = 0;
		switch (code){
			case 10003:
			case 10009:
			case 10002:
			case 10001:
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

}

/*
 * Shows a preview of the item being shared, using the image and text from the launching intent,
 * with a comment box, and posts it to Sina or Tencent Weibo once onActivityResult reports
 * RESULT_OK. onCreate fills content, shareImageUrl, shareType and shareBitmap. onActivityResult
 * reads shareType and shareBitmap to pick the posting call, and getShareContent joins the preview
 * text with the user's comment. A progress dialog is shown while a post is under way and is
 * dismissed if no post was started or the activity is destroyed.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

public class CircleShareActivity extends BaseActivity {

	private ImageView shareImage = null;
	private TextView shareText = null;
	EditText commentEdit = null;
	Bitmap shareBitmap;
	String shareImageUrl;
	int shareType;//1新浪微博分享;2腾讯微博分享
	Context context;
	private String content, shareSource;
	
	private View.OnClickListener finishClickListener = new ShareClickListener(this);
	IUiListener qqListener = new QqShareListener (this);
	com.sina.weibo.sdk.net.RequestListener weiboListener = new SinaShareListener(this);
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_circle_share);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.sportrighttop_title);

		findViewById(R.id.title_leftrl).setOnClickListener(new CloseClickListener(this));
		
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_information);
		tvTitle.setText(R.string.circle_share_left_title);

		View finishIcon = findViewById(R.id.title_finish);
		finishIcon.setVisibility(View.VISIBLE);
		finishIcon.setOnClickListener(finishClickListener);
		this.context = this;

		Intent intent = getIntent();
		// With no "intent_share" extra the type is 0, which matches neither case in
		// onActivityResult, so nothing is posted.
		shareType= intent.getIntExtra("intent_share", 0);
		content = intent.getStringExtra("content");
		shareSource = intent.getStringExtra("share");
		shareImageUrl = intent.getStringExtra("pic");
		shareImage = (ImageView) this.findViewById(R.id.share_image);
		shareText = (TextView)this.findViewById(R.id.share_text);
		// A cached bitmap is kept in shareBitmap for posting. When only the loader displays the
		// image, shareBitmap stays null and a Tencent post goes out as text only.
		shareBitmap = StorageUtils.loadCachedBitmap(shareImageUrl);
		if(shareBitmap != null) {
			shareImage.setImageBitmap(shareBitmap);
		} else {
			ImageLoader.getInstance(context)
			.display(shareImageUrl, shareImage, false, "WealDetailShareActivity->onCreate");	
		}
		shareText.setText(content);
		commentEdit = (EditText)findViewById(R.id.third_party_comments_ed);
		// Caps the user's comment at 70 characters through the shared watcher.
		commentEdit.addTextChangedListener(new MaxLengthTextWatcher(70, commentEdit));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		hideProgress();
		super.onDestroy();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the progress state as it is.
		if (resultCode == RESULT_OK) {
			boolean posted = false;

			switch (shareType) {
				case CircleShareActivity.SHARE_TYPE_TENCENT_BLOG:
					posted = shareBitmap != null ? UserShareHelper.postTencentWeiboWithPic(context, getShareContent(), 
							shareBitmap, new ShareResultCallback(this)): 
							UserShareHelper.postTencentWeibo(context, getShareContent(), new TextShareResultCallback(this));
					break;
				case CircleShareActivity.SHARE_TYPE_SINA_BLOG:
					posted = UserShareHelper.shareTextWithLinkToSina(context,
							getShareContent(), shareImageUrl, weiboListener);
					break;
			
			}

			// A false return means the helper did not start a post, so any progress dialog is
			// dismissed rather than left spinning.
			if (posted) {
				showSharingProgress();
			} else {
				hideProgress();
			}
		}

	}
	
	private static final int SHARE_TYPE_TENCENT_BLOG = 2;
	private static final int SHARE_TYPE_SINA_BLOG = 1;

	/**
	 * Joins the preview text and the comment with one space. For example, content "Ran 5 km" and
	 * comment "great" give "Ran 5 km great", and an empty comment leaves a trailing space.
	 */
	final String getShareContent() {
		return content+" "+commentEdit.getEditableText().toString();
	}
	
	final void showSharingProgress() {
		showProgressMessage(getString(R.string.sharing), true);
	}

	final void hideProgress() {
		dismissProgress();
	}

	/**
	 * Groups numeric codes: 21315, 21316, 21317 and 21327 map to 2, and 10001, 10002, 10003, 10009
	 * and 10010 map to 1. Every other code, including 0, maps to 0.
	 */
	int classifyErrorCode(int errorCode) {
		int retCode = 0;
		switch (errorCode) {
			case 21315:
				retCode = 2;
				break;
			case 21327:
			case 21316:
				retCode = 2;
				break;
			case 10002:
			case 10010:
				retCode = 1;
				break;
			case 10003:
			case 10001:
				retCode = 1;
				break;
			case 10009:
				retCode = 1;
				break;
			case 21317:
				retCode = 2;
				break;

		}

		return retCode;
	}

	
}

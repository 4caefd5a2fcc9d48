/*
 * Shows a share preview built from the launching Intent's text, link and picture, and lets the
 * user add a comment. When an activity it launched returns RESULT_OK, it posts the combined text
 * through UserShareHelper. onCreate copies the extras into fields that buildShareText,
 * buildQqParams and buildQzoneParams later read together with the comment box, so onCreate must
 * run before any of them. The listener fields are built with this activity so they can report
 * share results back to it. showSharingProgress and hideProgress wrap the base class's progress
 * dialog.
 */
package com.obrinor.gps.view;

import android.app.Activity;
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

import com.obrinor.common.utils.ImageLoader;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.tencent.tauth.IUiListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 使用SDK进行分享的页面
 */
public class CompetitionShareActivity extends BaseActivity{

	private ImageView shareImage = null;
	private TextView shareText = null;
	EditText commentEdit = null;
	/**
	 * Chooses the posting path in onActivityResult: 1 uses the Sina helper, 2 the Tencent helpers,
	 * and any other value posts nothing. That includes 0, which is used when the extra is missing.
	 */
	int shareType;
	/**
	 * Stays null when picPath is not in the cache, and a null bitmap makes type 2 post text only.
	 */
	Bitmap shareBitmap;
	TextView commentMaxView;
	Context context;
	private String shareContent;
	private String shareUrl;
	String picPath;

	private View.OnClickListener shareClickListener = new ShareButtonClickListener(this);

	// 接收分享结果的回调接口
	IUiListener uiListener = new TencentShareListener(this);
	com.sina.weibo.sdk.net.RequestListener weiboListener = new WeiboShareListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_competition_share);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.sportrighttop_title);

		//显示返回按钮
		View left = this.findViewById(R.id.title_leftrl);
		left.setOnClickListener(new CloseActivityClickListener(this));

		//设置标题
		TextView title = (TextView) this.findViewById(R.id.tv_information);
		title.setText("分享宝贝");

		//分享按钮
		View share = this.findViewById(R.id.title_finish);
		share.setVisibility(View.VISIBLE);

		context = this;

		Intent intent = this.getIntent();
		shareType = intent.getIntExtra("intent_share",0);
		shareContent = intent.getStringExtra("content");
		shareUrl = intent.getStringExtra("share");
		picPath = intent.getStringExtra("pic");
		// A missing "content" extra makes this throw a NullPointerException. The length is also
		// handed to CommentLengthWatcher and subtracted from the 140-character budget.
		int commentLength = shareContent.length();

		shareImage = (ImageView) this.findViewById(R.id.share_image);
		shareText = (TextView) this.findViewById(R.id.share_text);
		shareBitmap = StorageUtils.loadCachedBitmap(picPath);
		// A cached bitmap is shown at once; otherwise ImageLoader fills the view, which it holds
		// only weakly. In that case shareBitmap stays null.
		if(shareBitmap != null) {
			shareImage.setImageBitmap(shareBitmap);
		} else {
			ImageLoader.loadImage(new WeakReference<ImageView>(shareImage),picPath,"");
		}
		shareText.setText(shareContent);

		commentEdit = (EditText) findViewById(R.id.third_party_comments_ed);
		commentEdit.addTextChangedListener(new CommentLengthWatcher(this,commentLength));

		commentMaxView = (TextView) this.findViewById(R.id.third_party_comments_max);
		// Example: 40 characters of content make the label show 100 remaining (140 - 40).
		commentMaxView.setText(String.format(getResources().getString(R.string.share_comment_max), (140-commentLength)));

		share.setOnClickListener(shareClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideProgress();
	}

	@Override
	protected void onDestroy() {
		hideProgress();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK leaves the progress dialog and fields as they are.
		if(resultCode == Activity.RESULT_OK){
			boolean success = false;
			switch (shareType) {
				case 1:	//新浪微博
					success = UserShareHelper.shareTextWithLinkToSina(context,
							buildShareText(),picPath,weiboListener);
					break;
				case 2:	//腾讯微博
					if(shareBitmap != null) {
						success = UserShareHelper.postTencentWeiboWithPic(context,
								buildShareText(),shareBitmap,new WeiboShareResultCallback(this));
					} else {
						success = UserShareHelper.postTencentWeibo(context,
								buildShareText(),new TencentShareResultCallback(this));
					}//发送腾讯微博
					break;
				default:
					break;
			}
			// A true return from a helper shows the sharing dialog. False, which also covers the
			// default branch, dismisses it.
			if(success) {
				showSharingProgress();
			} else {
				hideProgress();
			}
		}
	}

	final String buildShareText() {
		// Joins content, link and the typed comment with four spaces between each. A null shareUrl
		// appears as the text "null".
		return shareContent + "    " + shareUrl + "    " + commentEdit.getEditableText().toString();
	}

	final Bundle buildQqParams() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		if(!TextUtils.isEmpty(picPath)) {
			if(picPath.startsWith("http://")) {
				params.putString("imageUrl", picPath);
			} else {
				params.putString("imageLocalUrl", picPath);
			}
		}
		params.putString("title", "夺宝");
		params.putString("targetUrl", shareUrl);
		params.putString("summary", shareContent + "  " + commentEdit.getEditableText().toString());
		params.putString("appName", getString(R.string.app_name));
		return params;
	}

	final Bundle buildQzoneParams() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		ArrayList<String> uris = new ArrayList<String>();
		// Qzone takes a list of images, so an empty picPath still sends the key, with an empty
		// list.
		if(!TextUtils.isEmpty(picPath)) {
			uris.add(picPath);
		}
		params.putStringArrayList("imageUrl", uris);
		params.putString("title", "夺宝");
		params.putString("targetUrl", shareUrl);
		params.putString("summary", shareContent + "  " + commentEdit.getEditableText().toString());
		params.putString("appName", getString(R.string.app_name));
		return params;
	}

	final void showSharingProgress() {
		showProgressMessage(this.getString(R.string.sharing), true);
	}

	final void hideProgress() {
		dismissProgress();
	}

	// 将微博错误码归为两类，其余返回 0
	int toErrorCategory(int errorCode) {
		// Each listed code maps to category 1 or 2; every other code, including 0, falls to the
		// default and gives 0.
		switch (errorCode) {
			case 10001:
			case 10002:
			case 10003:
			case 10009:
			case 10010:
				return 1;
			case 21315:
			case 21316:
			case 21317:
			case 21327:
				return 2;
			default:
				return 0;
		}
	}

}

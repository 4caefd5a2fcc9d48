/*
 * Third tab of the detail tab host. It shows a picture, name and mileage, driven entirely by
 * static state in ObtionDetailTable. For a finished item it shows the detail's user, with the
 * picture loaded by URL. While the item runs, a user who has joined sees their own picture, stored
 * nickname, own mileage and the minimum contribution; anyone else sees these views hidden. If
 * obtionDetail is still null at creation, nothing is bound, not even the help link. Touches also
 * feed the shared tab-swipe detector.
 */
package com.obrinor.gps.view.obtion;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.UserInforModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.MoreHelpActivity;
import com.obrinor.gps.view.custome.DynamicImageView;
import com.obrinor.gps.view.loader.ImageLoader;

import java.lang.ref.WeakReference;

public class ObtionDetailSoldierActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageLoader loadingDialog;
	private TextView instructionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obtion_detail_soldier);

		DynamicImageView productImage = (DynamicImageView) findViewById(R.id.obtion_detail_product_iv);
		instructionView = (TextView) findViewById(R.id.obtion_detail_instru);
		TextView nameView = (TextView) findViewById(R.id.obtion_detail_soldier_name);
		TextView milesView = (TextView) findViewById(R.id.obtion_detail_soldier_miles);
		TextView minMilesView = (TextView) findViewById(R.id.obtion_detail_soldier_miles_min);

		String url = "";

		loadingDialog = ImageLoader.getInstance(this);
		Display display = getWindowManager().getDefaultDisplay();
		loadingDialog.setReqWidth(display.getWidth());
		loadingDialog.setReqHeight(display.getHeight());

		if (ObtionDetailTable.obtionDetail != null) {
			// The finished flag comes from the tab host's launching intent.
			if (ObtionDetailTable.obtionFinished) {
				// 完成
				UserInforModel uim = ObtionDetailTable.obtionDetail.getUser();
				if (uim != null) {
					nameView.setText(uim.getNickName());
					// The cast drops the fraction, so 12.7 shows as 12公里.
					milesView.setText(String.valueOf((int) uim.getMileage())
							+ "公里");

					url = ImageUrls.resolveImageUrl(uim.getPic());
				}
				// The app's version name is passed to the image loader. It stays empty if the
				// package lookup fails.
				String app_ver = "";
				try {
					app_ver = this.getPackageManager().getPackageInfo(
							this.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// The image view is wrapped in a WeakReference before it is handed to the loader.
				com.obrinor.common.utils.ImageLoader.loadImage(new WeakReference<ImageView>(
						productImage), url, app_ver);
				productImage.setVisibility(View.VISIBLE);
				nameView.setVisibility(View.VISIBLE);
				milesView.setVisibility(View.VISIBLE);
				minMilesView.setVisibility(View.GONE);
			} else {
				// 正在进行中
				if (ObtionDetailTable.obtionDetail.getJoin() == 1) {
					// 加载头像
					AppHelper.loadHeadPic(getApplicationContext(),
							productImage);
					// This branch applies only to a join value of exactly 1. The name comes from
					// the stored nickname, not from the detail.
					nameView.setText(prefs.getString("nickName",""));
					milesView.setText(String.valueOf((int) ObtionDetailTable.obtionDetail
							.getMymileage()) + "公里");
					// Shows the minimum contribution, cast to int, with a label prefix.
					minMilesView.setText("最低贡献:"
							+ String.valueOf((int) ObtionDetailTable.obtionDetail
									.getMinmileage()) + "公里");

					minMilesView.setVisibility(View.VISIBLE);
					productImage.setVisibility(View.VISIBLE);
					nameView.setVisibility(View.VISIBLE);
					milesView.setVisibility(View.VISIBLE);
				} else {
					productImage.setVisibility(View.GONE);
					nameView.setVisibility(View.GONE);
					milesView.setVisibility(View.GONE);
					minMilesView.setVisibility(View.GONE);
				}

			}
			// The help link and initAll are set up only when a detail is present.
			instructionView.setOnClickListener(this);
			
			initAll();
		}

	}

	// --dispatchTouchEvent设置左右切换
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ObtionDetailTable.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// Only the instruction view is handled; it opens the help screen with a fixed index extra.
		switch (v.getId()) {
		case R.id.obtion_detail_instru:
			Intent intent = new Intent(getApplicationContext(),
					MoreHelpActivity.class);
			intent.putExtra("help_tips_open_index", 8);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}

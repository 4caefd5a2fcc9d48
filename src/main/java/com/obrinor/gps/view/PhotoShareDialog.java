/*
 * A share sheet for an existing image of a workout record. onCreate turns the record's stats into
 * display strings. It then gives each of six share buttons and the cancel button its own listener,
 * and all share listeners hold this dialog and one shared analytics map. The QQ, Qzone, WeChat and
 * moments listeners read activity, imagePath and uiListener directly; the QQ and Qzone ones also
 * build their payloads with buildQqImageBundle or buildQzoneBundle. Results from QQ come back
 * through uiListener.
 */
package com.obrinor.gps.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.treadmill.DeviceModelResolver;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoShareDialog extends AlertDialog {
	
	private LinearLayout sinaWeiboLayout;
	private LinearLayout qzoneLayout;
	private LinearLayout tencentWeiboLayout;
	private LinearLayout qqLayout;
	private LinearLayout weixinLayout;
	private LinearLayout momentsLayout;
	private String distanceText;
	private String sportTimeText;
	private String avgSpeedText;
	private String maxSpeedText;
	private String paceText;
	private String caloriesText;
	String imagePath = null;
	/**
	 * Supplied by the caller and never reloaded. buildQzoneBundle queries a separate copy by
	 * server id for its source and status checks.
	 */
	RecordDetailModel record = null;

	/**
	 * This must be an Activity and not just a Context: the WeChat listeners call finish on it and
	 * PhotoQqShareListener calls runOnUiThread on it.
	 */
	Activity activity;
	
	public PhotoShareDialog(Activity context, String imagePath, RecordDetailModel record) {
		super(context);
		this.activity = context;
		this.imagePath = imagePath;
		this.record = record;
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_share);
		
		// The stats are formatted once here, so any later change to record is not reflected in the
		// share text.
		distanceText = TimeFormatUtils.formatFloat(record.getDistance() / 1000.0F, 2);
		sportTimeText = TimeFormatUtils.formatClock(record.getSportTime());
		// String.format with %.2f follows the default locale, so the decimal separator can differ
		// by device.
		avgSpeedText = String.format("%.2f", record.getDistance() / record.getSportTime() * 3.6);
		maxSpeedText = TimeFormatUtils.formatFloat(record.getMaxSpeed() / 1000.0F, 2);
		// Pace is sportTime*1000/distance computed in long arithmetic. For example, 1500 and 5000
		// give 300. A distance of 0 yields 0 instead of dividing by zero.
		paceText = TimeFormatUtils.formatPaceShort(record.getDistance() > 0 ? (int) (record.getSportTime() * 1000L / record.getDistance()) : 0);
		caloriesText = String.valueOf(record.getCalories());

		// One map is shared by all listeners; each listener writes water_mark_share_key before
		// logging its event.
		final HashMap<String, String> eventParams = new HashMap<String,String>();
		
		// share to Sina Weibo
		sinaWeiboLayout = (LinearLayout) findViewById(R.id.share_to_sina_weibo);
		sinaWeiboLayout.setOnClickListener(new SinaShareClickListener(this, eventParams));

		// share to Qzone
		qzoneLayout = (LinearLayout) findViewById(R.id.share_to_qzone);
		qzoneLayout.setOnClickListener(new PhotoQzoneShareClickListener(this, eventParams));

		// share to Tencent Weibo
		tencentWeiboLayout = (LinearLayout) findViewById(R.id.share_to_tencent_weibo);
		tencentWeiboLayout.setOnClickListener(new PhotoTencentWeiboShareClickListener(this, eventParams));
		
		// share to QQ
		qqLayout = (LinearLayout) findViewById(R.id.share_to_qq);
		qqLayout.setOnClickListener(new PhotoQqShareClickListener(this, eventParams));

		// share to WeChat
		weixinLayout = (LinearLayout) findViewById(R.id.share_to_weixin);
		weixinLayout.setVisibility(View.VISIBLE);
		weixinLayout.setOnClickListener(new PhotoWeixinShareClickListener(this, eventParams));
		
		// share to moments
		momentsLayout = (LinearLayout) findViewById(R.id.share_to_moments);
		momentsLayout.setVisibility(View.VISIBLE);
		momentsLayout.setOnClickListener(new PhotoMomentsShareClickListener(this, eventParams));
		
		findViewById(R.id.cancel).setOnClickListener(new ShareCancelListener(this));
	}

	final Bundle buildQqImageBundle(){
		Bundle bundle = new Bundle();
		// Puts req_type 5 with only the local image path and the app name; no summary, title or
		// target URL goes into this bundle.
		int shareType = 5;
		bundle.putInt("req_type", shareType);
		bundle.putString("imageLocalUrl", imagePath);
		bundle.putString("appName", activity.getString(R.string.app_name));
		return bundle;
	}
	final Bundle buildQzoneBundle(){
		Bundle bundle = new Bundle();
		try{
			String targetUrl = "http://sportshare.example";
			String title = "";
			String desc = "";
			
			Resources res = activity.getResources();
			desc = res.getString(R.string.share_sport_info);
			String sportName = AppHelper.getSportTypeName(record.getSportType());
			
			String s = "";
			// Fresh copy looked up by server id. If none is found, the label falls back to "@"
			// plus the app name and the target URL stays at the site root.
			RecordDetailModel recordDetailModel = RecordDetailDao.queryByServerId(activity, record.getServiceid(),false);
			if(recordDetailModel != null){
				switch(recordDetailModel.getSource()){
				// The label is the resolved brand and model joined by a space, followed by
				// share_treadmill for source 5 or share_watch for source 6.
				case 5://跑步机
					String[] arr = DeviceModelResolver.resolveBrandModel(recordDetailModel.getSource(), recordDetailModel.getBrand(),recordDetailModel.getDeviceType());
					s += arr[0] + " " + arr[1] + activity.getString(R.string.share_treadmill);
					break;
				case 6://手表
					String[] array = DeviceModelResolver.resolveBrandModel(recordDetailModel.getSource(), recordDetailModel.getBrand(),recordDetailModel.getDeviceType());
					s += array[0] + " " + array[1] + activity.getString(R.string.share_watch);
					break;
				default:
					s = "@" + res.getString(R.string.app_name) + " ";
					break;
				}
			}else{
				s = "@" + res.getString(R.string.app_name) + " ";
			}
			// share_sport_info takes eight arguments in this order: label, sport name, distance,
			// time, average speed, max speed, pace and calories.
			desc = String.format(desc, s, sportName, distanceText, sportTimeText, avgSpeedText, maxSpeedText, paceText, caloriesText);
			desc = desc.trim();
			title = res.getString(R.string.share_sport_title);
			
			
			int shareType = 1;
			bundle.putInt("req_type", shareType);
			// Only a stored status of 1 switches to getShareUrl, and that method still returns an
			// empty string when record's id is below 1.
			if(recordDetailModel!=null&&recordDetailModel.getStatus() ==1){
				targetUrl = getShareUrl();
			}
			bundle.putString("targetUrl", targetUrl);
			bundle.putString("title", title);
			bundle.putString("summary", desc);
			bundle.putString("appName", activity.getString(R.string.app_name));
			ArrayList<String> list = new ArrayList<String>();
			if(!TextUtils.isEmpty(imagePath)){
				String url = imagePath;
				if(imagePath.contains("file://"))
					url = imagePath.substring(7);
				list.add(url);
			}
			// For source 5 with no local image, the brand image is used; if brandImage is empty or
			// the literal text null, a fixed fallback image is used instead.
			if(recordDetailModel != null && 5 == recordDetailModel.getSource() && list.size() <=0) {
				String brandImg = recordDetailModel.getBrandImage();
				if(TextUtils.isEmpty(brandImg) || brandImg.equalsIgnoreCase("null")){
					list.add("http://i4.tietuku.com/0fe8b48748cacc35.png");
				}else{
					list.add("http://img1.sportshare.example" + brandImg);
				}
			}
			bundle.putStringArrayList("imageUrl", list);
		}catch(Exception e){
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * Builds the feed URL from record's server id, but only when record is non-null and its local
	 * id is at least 1; otherwise it returns an empty string.
	 */
	private String getShareUrl(){
		String url = "";
		if(record!=null&&record.getId()>=1){
			activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("uName", "");
			url = "http://sportshare.example/feedgps/" + record.getServiceid();
		}
		return url;
	}
	/**
	 * Created once when the dialog is constructed and shared by the QQ and Qzone click listeners,
	 * so both report their results through PhotoQqShareListener.
	 */
	IUiListener uiListener = new PhotoQqShareListener(this);
}

/*
 * Shows the details of one race group that the launching screen passes in as a serialized entity
 * under the "GroupsEntity" extra. onCreate sets up a custom title bar, finds the views, fills them
 * through bindGroupData and then registers the click handlers. The group's location image is shown
 * only when it has a non-empty URL. Tapping that image opens ImagePreviewActivity with a one-item
 * URL list.
 */
package com.obrinor.gps.view.match;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.DateUtil;
import com.obrinor.gps.R;
import com.obrinor.gps.model.MatchDetailModel;
import com.obrinor.gps.view.BaseActivity;

import java.util.ArrayList;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titleLeftLayout;
	private ImageView shareButton;
	private TextView titleView;
	private TextView cnameView,startTimeView,registerFeeView,limitNumView,
					  limitTimeView,requirementView,locationsView;
	
	private ImageView locationsImage;
	private String locationsUrl;
	private ArrayList<String> picUrls = new ArrayList<String>();
	/**
	 * Never changed, so the preview always opens at the first and only URL.
	 */
	private int picIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set. The custom title
		// layout can only be applied by setFeatureInt after setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_group_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.match_detailtitle);
		
		titleLeftLayout = (RelativeLayout)findViewById(R.id.title_leftrl);
		shareButton = (ImageView)findViewById(R.id.iv_share);shareButton.setVisibility(View.GONE);
		titleView = (TextView)findViewById(R.id.tv_title);titleView.setText("组别详情");
		
		cnameView = (TextView)findViewById(R.id.tv_group_cname);
		startTimeView = (TextView)findViewById(R.id.tv_group_startTime);
		registerFeeView = (TextView)findViewById(R.id.tv_group_registerFee);
		limitNumView = (TextView)findViewById(R.id.tv_group_limitNum);
		limitTimeView = (TextView)findViewById(R.id.tv_group_limitTime);
		requirementView = (TextView)findViewById(R.id.tv_group_requirement);
		locationsView = (TextView)findViewById(R.id.tv_group_locations);
		
		locationsImage  = (ImageView)findViewById(R.id.iv_group_locations_url);
		
		
		bindGroupData();
		titleLeftLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		locationsImage.setOnClickListener(this);
		initAll();
	}

	/**
	 * Expects the launching intent to carry the group entity. Each text line is its label joined
	 * with the entity's value.
	 */
	private void bindGroupData(){
		MatchDetailModel.MessageEntity.MatchDetailEntity.AdditionalInfoEntity.GroupsEntity entity = 
		(MatchDetailModel.MessageEntity.MatchDetailEntity.AdditionalInfoEntity.GroupsEntity)getIntent().getSerializableExtra("GroupsEntity");
		cnameView.setText(entity.getGroup_cname());
		startTimeView.setText("起跑时间: "+DateUtil.formatTimestamp(entity.getGroup_startTime(), "yyyy年MM月dd日 HH:mm"));
		registerFeeView.setText("报名费用: "+entity.getGroup_registerFee()+"元/人");
		limitNumView.setText("人数限额: "+entity.getGroup_limitNum());
		// The limit value is split by 60 into whole hours and leftover minutes. For example, 330
		// gives hour 5 and min 30, and 300 gives 5 and 0.
		int hour = entity.getGroup_limitTime()/60;
		int min = entity.getGroup_limitTime()%60;
		
		// A zero remainder leaves the minute part out, so 300 shows only the hour text.
		if(min == 0){
			limitTimeView.setText("关门限时: "+hour+"小时");
		}else{
			limitTimeView.setText("关门限时: "+hour+"小时"+min+"分钟");
		}
		
		requirementView.setText("报名资格: "+entity.getGroup_requirement());
		
		locationsUrl = entity.getGroup_locations_url();
		// picUrls gets at most this one URL. An empty URL hides both the location label and the
		// image instead of showing a blank image.
		if( !TextUtils.isEmpty(locationsUrl) ) {
			picUrls.add(locationsUrl);
			ImageLoader.getInstance().displayImage(this, locationsImage, locationsUrl);
		}else{
			locationsView.setVisibility(View.GONE);
			locationsImage.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			this.onBackPressed();
			break;
		case R.id.iv_share:
			Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_group_locations_url:
			// picUrls is set when the field is created, so it is never null here. The size check
			// skips the preview when no URL was added.
			if( picUrls!=null && picUrls.size()>0 ) {
				Intent intent = new Intent(GroupDetailActivity.this,ImagePreviewActivity.class);
				intent.putStringArrayListExtra("pic_url_array", picUrls);
				intent.putExtra("pic_index", picIndex);
				startActivity(intent);
			}
			break;
		default:break;	
		}
	}

}

/*
 * Shows one circle's details: name, logo, creation time, creator, introduction, type, a row of
 * member avatars and a join/quit button. groupDetail must arrive in the intent, and groupInfo may
 * as well. If groupInfo is absent, bindGroupViews requests it with the user's auth code, and the
 * response goes to GroupDetailCallback. joined decides whether the button posts a join or a quit,
 * or opens GroupJoinTest for approval-only circles. The member list is requested separately, its
 * response goes to MembersCallback, and showMemberAvatars draws from members. On back, a nonzero
 * memberChangeCount is returned to the caller.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.JoinQuitParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.CricleGroupModel;
import com.obrinor.gps.model.GroupDetailInfoModel;
import com.obrinor.gps.model.Members;
import com.obrinor.gps.response.GroupDetailInfoResponse;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.widget.CircleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Required: onCreate reads its name without a null check, and its id keys every request.
	 */
	CricleGroupModel.GroupDetail groupDetail;
	GroupDetailInfoModel groupInfo;

	private TextView typeText;

	private TextView joinButton;
	boolean joined;

	List<Members> members;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.group_detail);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.sportrighttop_title);

		Intent intent = getIntent();

		groupDetail = (CricleGroupModel.GroupDetail) intent
				.getSerializableExtra(PrefKeys.circleDetailKey);

		groupInfo = (GroupDetailInfoModel) intent.getSerializableExtra(CircleGroupRankTable.groupDetailKey);

		findViewById(R.id.title_leftrl).setOnClickListener(this);

		TextView tvTitle = (TextView) this.findViewById(R.id.tv_information);
		tvTitle.setText(groupDetail.getName());

		typeText = (TextView) findViewById(R.id.txt_circle_type);

		// Must run before showOwnerEditHint, which hides joinButton, a view looked up only inside
		// bindGroupViews. When groupInfo is null, both skip it.
		bindGroupViews();

		showOwnerEditHint();
		
		showGroupType();
		
		findViewById(R.id.v_circle_owner).setOnClickListener(new GroupCreatorClickListener(this));
		findViewById(R.id.v_member).setOnClickListener(new GroupMembersClickListener(this));
	
		initCommonViews();
		
		members = new ArrayList<Members>();

		requestMemberList();


	}
	
	private void showGroupType() {
		// With no groupInfo, or a type of 0 or below, the label is left untouched.
		if (groupInfo != null && groupInfo.getType() > 0) {

			typeText.setVisibility(View.VISIBLE);

			if (groupInfo.getType() == 69) {// 69 跑步，70骑行,71步行。

				typeText.setText("跑步");
			} else if (groupInfo.getType() == 70) {
				typeText.setText("骑行");

			} else if (groupInfo.getType() == 71) {
				typeText.setText("步行");
			} else {
				typeText.setText("其他");

			}
		}
	}


	private void showOwnerEditHint() {

		// When the stored "uName" equals the creator's name, the creator sees an edit hint in
		// place of the join button.
		if (groupInfo != null && userInfo.getString("uName", "")
				.equals(groupInfo.getCreate_uname())) {

			joinButton.setVisibility(View.GONE);
			findViewById(R.id.txt_edit_hint)
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_edit_hint))
					.setText("请登录官网(sportsite.example)修改圈子资料");
		}
	}
	
	private void requestGroupDetail(){
		GroupDetailInfoResponse infoResp = new GroupDetailInfoResponse();
		ResponseHandler infoHandler = new ResponseHandler(this, infoResp,
				new GroupDetailCallback(this,infoResp));
		Bundle params = new Bundle();
		params.putString("groupid", String.valueOf(groupDetail.getId()));

		String authCode = userInfo.getString("authCode", "");
		GlobalHolder.get()
				.requestWithAuth("https://sportsite.example/commInterface/v1/group/view",
						params, infoHandler, authCode);

	}
	
	private CircleImageView avatarView;
	private com.bumptech.glide.request.target.ViewTarget<CircleImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> avatarTarget;


	/**
	 * With groupInfo present it fills the views directly; without it, only the detail request is
	 * sent from here.
	 */
	final void bindGroupViews() {

		if (groupInfo == null) {
			requestGroupDetail();
		} else {
			avatarView = (CircleImageView) findViewById(R.id.circle_avatar);
			avatarTarget = new GroupAvatarTarget(this,avatarView);
			
			if (groupDetail != null) {

				// Logo and creator picture paths become full URLs through
				// ImageUrls.resolveImageUrl. create_time is multiplied by 1000L into milliseconds,
				// e.g. 1,500,000,000 becomes 1,500,000,000,000, and the long literal keeps that
				// product from overflowing int.
				String avatarUrl = ImageUrls.resolveImageUrl(groupDetail.getLogo());		

				// 显示圈子头像
				ImageLoader.getInstance().load(this, avatarUrl, avatarTarget);

				((TextView) findViewById(R.id.circle_username))
						.setText(groupDetail.getName());
				((TextView) findViewById(R.id.circle_number))
						.setText("创建时间:"+ TimeFormatUtils.formatDateTime(groupInfo.getCreate_time() * 1000L));

				// 显示圈主头像
				CircleImageView headImg = (CircleImageView) findViewById(R.id.circle_avatar_host);

				if (groupInfo != null) {

					loadHostAvatar(
							ImageUrls.resolveImageUrl(groupInfo.getCreate_pic()),
							headImg);

					((TextView) findViewById(R.id.circle_username_host))
							.setText(groupInfo.getCreate_name());

					// 显示圈子介绍

					TextView introduceTxt = (TextView) findViewById(R.id.group_introduce_content);

					// A null or empty introduction shows the placeholder "暂无".
					if (TextUtils.isEmpty(groupInfo.getInfo())) {
						introduceTxt.setText("暂无");
					} else {
						introduceTxt.setText(groupInfo.getInfo());
					}

					// 加入圈子
					joinButton = (TextView) findViewById(R.id.join_group);
					joinButton.setOnClickListener(this);

					updateJoinButton(groupInfo.getJoin());

				}

			}

		}
	}
	

	/**
	 * Used for the creator avatar and for each member avatar, with a new GroupAvatarTargetTwo per
	 * image view.
	 */
	private void loadHostAvatar(String url, CircleImageView imageView) {

		GroupAvatarTargetTwo target = new GroupAvatarTargetTwo(this,imageView);
		ImageLoader.getInstance().load(this, url, target);
	}


	/**
	 * 0 means not joined, and 1 means joined, which is also recorded on groupInfo. Any other value
	 * shows a pending, unclickable button and leaves joined unchanged.
	 */
	void updateJoinButton(int isJoin) {
		if (isJoin==0) {
			joined = false;
			joinButton.setText("加入圈子");
			joinButton.setClickable(true);
			joinButton
					.setBackgroundResource(R.drawable.green_selected_corner);

		} else if (isJoin==1) {
			joined = true;
			joinButton.setText("退出圈子");
			joinButton.setClickable(true);
			joinButton.setBackgroundResource(R.drawable.red_selected_corner);
			groupInfo.setJoin(1);
			
		} else {
			joinButton.setText("待审批");
			joinButton.setClickable(false);
			joinButton.setBackgroundResource(R.drawable.red_selected_corner);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			onBackPressed();
			break;
		case R.id.join_group:

			// Network is checked before login, so an offline user gets the toast even when logged
			// out.
			if (!AppHelper.isNetworkAvailable(this)) {
				MyApplication.getInstance().showToast(
						this.getText(R.string.network_check).toString());
				break;
			}
			if (!UserShareHelper.isLoggedIn(this)) {

				LoginFragment.loginPending = false;
				startActivity(new Intent(this, LoginActivity.class));

			} else {
				if(groupInfo.getJoin_type()==0){//0直接加入;1需要群主审批
					requestJoinOrQuit();
				} else if (groupInfo.getJoin_type()==1) {
					// On approval circles only joining goes through GroupJoinTest, and quitting is
					// posted directly. A join_type other than 0 or 1 does nothing.
					if (!joined) {
						Intent intent = new Intent(getApplicationContext(),
								GroupJoinTest.class);

						intent.putExtra(PrefKeys.circleDetailKey, groupDetail);

						startActivity(intent);

					} else {
						requestJoinOrQuit();
					}
				}
				
			}

			break;
		}
	}
	
	/**
	 * request the http to join or quit group
	 */
	private void requestJoinOrQuit() {
		TextResponse response = new TextResponse();
		
		ResponseHandler handler = new ResponseHandler(this,
				response, new GroupJoinQuitCallback(this));
		Bundle params = new Bundle();
		params.putString("groupid", String.valueOf(groupDetail.getId()));

		String json = "";
		// The current joined flag picks the endpoint. A join also carries join_type "0" as both a
		// URL parameter and in the JSON body; a quit sends neither.
		if (!joined) {
			String url = "https://sportsite.example/commInterface/v1/group/join";

			json = buildJoinQuitJson(new JoinQuitParam(), true);

			params.putString("join_type",String.valueOf(0));
			
			GlobalHolder.get().postJson(
					url, params, handler, json);
		} else {
			
			String url = "https://sportsite.example/commInterface/v1/group/quit";

			json = buildJoinQuitJson(new JoinQuitParam(), false);

			
			GlobalHolder.get().postJson(
					url, params, handler, json);
		}

	}
	
	private  String buildJoinQuitJson(JoinQuitParam joinParam, boolean isJoin) {
	
		// join_type is set only for joins, so a quit body keeps whatever value JoinQuitParam
		// starts with.
		if (isJoin) {
			joinParam.join_type = String.valueOf(0);
		}
		
		joinParam.groupid = String.valueOf(groupDetail.getId());
		joinParam.info = "";
		Gson gson = new Gson();

		return gson.toJson(joinParam);
	}
	
	
	private void requestMemberList(){
		TextResponse response = new TextResponse();
		Bundle params = new Bundle();

		String url = "https://sportsite.example/commInterface/v1/group/userList";

		// Requests the first page of 10 members.
		String postBody = buildMemberListJson(1, 10);
		GlobalHolder.get().postJson(url, params,new ResponseHandler(this,
				response, new MembersCallback(this)), postBody);
	}
	
	private String buildMemberListJson(int currentPage,int size) {
		JSONObject json = new JSONObject();
		// All three values are sent as strings. If a put throws, the error is only printed and the
		// JSON built so far is returned.
		try {
			json.put("groupid", String.valueOf(groupDetail.getId()));
			json.put("currentPage", String.valueOf(currentPage));
			json.put("size", String.valueOf(size));

		} catch (JSONException e) {
			JSONException jsonException = e;
			jsonException.printStackTrace();
		}

		return json.toString();
	}
	
	final void showMemberAvatars() {
		
		Resources resources = getResources();
		if (members == null)
			return;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		if (members != null && members.size() > 0) {

			// Shows at most 9 avatars on screens 480 px wide or narrower and 10 otherwise. For
			// example, 15 members on a 720 px screen fill avatars 0 to 9, and the rest are
			// skipped.
			int rel = metrics.widthPixels <= 480 ? 9 : 10;

			int dp = AppHelper.dipToPx(this, 25f);
			// One params object is shared by every avatar view.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dp, dp);
			params.setMargins(10, 0, 0, 0);
			for (int i = 0; i < members.size(); i++) {
				if (i < rel) {
					// The layout must define ids circle_member_avatar0 up to the cap minus one.
					// Each is resolved by name at runtime, made visible, sized 25dp square with a
					// 10px left margin, given the default avatar, then loaded asynchronously.
					Members member = members.get(i);
					((CircleImageView) findViewById(resources.getIdentifier(
							"circle_member_avatar" + i, "id",
							getPackageName())))
							.setVisibility(View.VISIBLE);

					CircleImageView dogImage = (CircleImageView) findViewById(resources
							.getIdentifier(
									"circle_member_avatar" + i,
									"id",
									getPackageName()));		
					
					dogImage.setLayoutParams(params);
					dogImage.setImageResource(R.drawable.default_avatar);

					loadHostAvatar(
							ImageUrls.resolveImageUrl(member.getPic()),
							dogImage);
						
				}
			}
		}

	}
	
	/**
	 * A nonzero value makes back return RESULT_OK with this count under "group_member_changed";
	 * zero leaves back behaving normally.
	 */
	int memberChangeCount = 0;

	@Override
	public void onBackPressed() {
		switch (memberChangeCount) {
		case 0:
			super.onBackPressed();
			break;

		default:
			Intent data = new Intent();
			data.putExtra("group_member_changed",
					memberChangeCount);

			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		}
	}
	

	

}

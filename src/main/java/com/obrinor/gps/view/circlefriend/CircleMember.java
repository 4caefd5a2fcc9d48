/*
 * Lists the members of one circle. onCreate sets up the custom title bar, then initHeader reads
 * the owner name and group id from the launching intent. loadMembers then posts one request for up
 * to 1000 members, and CircleMemberResponseHandler receives the result. showMembers turns a JSON
 * array into Members and fills the list.
 */
package com.obrinor.gps.view.circlefriend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.Members;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.response.FriendListResponse;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.CircleMemberAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子成员
 *
 */

public class CircleMember extends BaseActivity {

	private ListView memberList;
	/**
	 * Never null. showMembers appends to it and never clears it, so each call adds to the entries
	 * already present.
	 */
	private List<Members> members = new ArrayList<Members>();
	private CircleMemberAdapter memberAdapter;
	String userName;
	int groupId;
	
	
	/**
	 * Every value, including page and size, is sent as a JSON string. A JSONException is printed,
	 * and whatever was put so far is returned.
	 */
	private String buildMemberListJson(int currentPage, int size, String groupId){
		// 请求圈子对应的成员的参数
		JSONObject object = new JSONObject();
		try {
			object.put("groupid", groupId);
			object.put("currentPage", String.valueOf(currentPage));
			object.put("size", String.valueOf(size));
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * 将数据显示在列表上 *
	 */
	void showMembers(JSONArray ary) {
		
		for (int i = 0; i < ary.length(); i++) {
			try {
				// Each element is reparsed from its string form. An element that fails to parse is
				// printed and skipped, while the rest still load.
				JSONObject obj = new JSONObject(ary.get(i).toString());
				Members member = new Members(obj);
				this.members.add(member);
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		// The adapter and list settings are applied only when at least one member exists; an empty
		// result leaves the list without a new adapter.
		if( members != null && members.size() >= 1 ){
			memberAdapter = new CircleMemberAdapter(CircleMember.this, this.members,getWindowManager().getDefaultDisplay());
		
		
		memberList.setItemsCanFocus(false);
		memberList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		memberList.setAdapter(memberAdapter);
		}
	}
	
	private void initHeader(){
		// A missing or empty uname extra leaves userName as it was, and a missing gid gives 0.
		if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("uname"))) {
			userName = getIntent().getStringExtra("uname");
		} 
		if(getIntent() != null){
			groupId = getIntent().getIntExtra("gid", 0);
		}
		
		TextView leftText = (TextView) findViewById(R.id.txt_left);//屏幕左上角的返回
		leftText.setText("圈子成员");
		String uname = userPrefs.getString("uName", "");
		// The right button reads 邀请好友 and opens invitations only when the signed-in user equals
		// the circle's uname; otherwise it is hidden. A null userName never matches.
		if (uname.equals(userName)){
			((TextView) findViewById(R.id.txt_right)).setText("邀请好友");
			findViewById(R.id.v_right).setOnClickListener(new InviteFriendsClickListener(this));

		}else{
			findViewById(R.id.v_right).setVisibility(View.GONE);
		}
		
	}
	
	// 获取圈子对应的成员的方法
	private void loadMembers() {
		FriendListResponse response = new FriendListResponse();
		Bundle bundle = new Bundle();
			int currentPage = 1;
			int size = 1000;
			String groupid = String.valueOf(groupId);
			
			
			String paraJson = buildMemberListJson(currentPage, size, groupid);
			GlobalHolder.get().post("https://service.example/commInterface/v1/group/userList", bundle,
					new ResponseHandler(this, response, new CircleMemberResponseHandler(this)), paraJson);
	}
	

	@Override
	public void initListeners() {
		// 绑定左边返回按钮一类的控件的监听事件
		findViewById(R.id.v_left).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CircleMember.this.finish();
					}
				});

	}

	@Override
	public void initViews() {
		// 控件的初始化操作，findviewbyid一类的操作
		memberList = (ListView) findViewById(R.id.lv_circle_friend);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title layout to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.circle_member);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.circle_member_header);
		initAll();
		// initHeader must run before loadMembers because it sets the groupId used in the request.
		initHeader();
		loadMembers();
		
	}
}

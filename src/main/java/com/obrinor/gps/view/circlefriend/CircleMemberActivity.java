/*
 * Shows the members of one group in a list. readIntentExtras takes the "uname" and "gid" extras,
 * sets the header and shows the "邀请好友" action only when the stored "uName" equals the passed
 * uname. loadMembers then asks for page 1 with up to 1000 members. MembersResultListener passes
 * the reply to showMembers, which builds the adapter.
 */
package com.obrinor.gps.view.circlefriend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.model.Members;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.MembersAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//圈成员activity
public class CircleMemberActivity extends BaseActivity {
	private ListView memberList;
	private MembersAdapter memberAdapter;
	/**
	 * Stays null without a non-empty "uname" extra; the equals test in readIntentExtras then fails
	 * and the invite action is hidden.
	 */
	String userName;
	private List<Members> members=new ArrayList<Members>();
	/**
	 * 0 when the "gid" extra is missing.
	 */
	int groupId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.circle_member);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.circle_member_header);
		memberList = (ListView)findViewById(R.id.lv_circle_friend);
		findViewById(R.id.v_left).setOnClickListener(new MemberFinishListener(this));
		initAll();
		readIntentExtras();
		loadMembers();
	}
	private void readIntentExtras() {
		if (getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("uname"))) {
			userName=getIntent().getStringExtra("uname");
		}
		if (getIntent()!=null) {
            groupId=getIntent().getIntExtra("gid",0);
        }
		TextView headLeftView=(TextView)findViewById(R.id.txt_left);
		headLeftView.setText("圈子成员");
		// userPrefs is inherited from BaseActivity; a stored "uName" equal to the passed uname
		// marks the viewer as the creator.
		if (userPrefs.getString("uName", "").equals(userName)) {
			TextView headRightView=(TextView)findViewById(R.id.txt_right);
			headRightView.setText("邀请好友");
			findViewById(R.id.v_right).setOnClickListener(new CircleMemberInviteListener(this));
		}else {
			findViewById(R.id.v_right).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Every value is sent as a string: group 7 gives groupid "7", currentPage "1" and size "1000".
	 */
	private String buildMembersParams(int curPage,int size,String groupId) {
		JSONObject  jo=new JSONObject();
		try {
			jo.put("groupid", groupId);
			jo.put("currentPage", String.valueOf(curPage));
			jo.put("size", String.valueOf(size));
				} catch (JSONException e) {
					e.printStackTrace();
				}
		return jo.toString();
	}

	private void loadMembers() {
		TextResponse qtr = new TextResponse();
		 Bundle headers = new Bundle();
		 String postData=buildMembersParams(1, 1000,""+groupId);
		 String url="https://sport.example/commInterface/v1/group/userList";
		 GlobalHolder.get().post(url, headers,
	                new ResponseHandler(this, qtr,new MembersResultListener(this)),postData);
	}
	

	/**
	 * Rows that fail to parse are skipped. If none remain, it returns before any adapter is set,
	 * so the list stays empty.
	 */
	void showMembers(JSONArray response) {
		for (int i = 0; i < response.length(); i++) {
			try {
				JSONObject m=new JSONObject(response.get(i).toString());
				Members member=new Members(m);
				members.add(member);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (members==null||members.size()<1)return;
		memberAdapter = new MembersAdapter(this, members);
		memberList.setItemsCanFocus(false);
		memberList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		memberList.setAdapter(memberAdapter);
	}

	
	
}

/*
 * Lets the group creator choose friends and send them group invitations. onCreate builds the
 * custom title, wires the two header areas and the invite button, reads the intent extras and then
 * requests the friend list. readIntentExtras must run before loadFriends, because the request body
 * uses inviterName and groupId. FriendsListCallback hands the reply to showFriends, which fills
 * friends and the adapter. inviteSelected later reads the selection back from the adapter and
 * posts it while a progress dialog shows.
 */
package com.obrinor.gps.view.circlefriend;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.gps.R;
import com.obrinor.gps.model.CircleFriend;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.CircleFriendAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class CircleInviteFriend extends BaseActivity {
	/**
	 * Stays null without a non-empty "uname" extra; JSONObject.put then drops the key, so the
	 * request carries no "uname".
	 */
	private String inviterName;
	/**
	 * 0 when the "gid" extra is missing.
	 */
	private int groupId;
	private ListView friendList;
	private CircleFriendAdapter friendAdapter;
	private TextView progressText;
	/**
	 * Only appended to, so a second showFriends call would add its rows after the existing ones.
	 */
	private List<CircleFriend> friends=new ArrayList<CircleFriend>();
	private Dialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.circle_invite_friend);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.circle_invite_header);
		TextView headLeftView=(TextView)findViewById(R.id.txt_left);
		headLeftView.setText("邀请好友");
		TextView headrightView=(TextView)findViewById(R.id.txt_right);
		headrightView.setText("跳过");
		
		friendList = (ListView)findViewById(R.id.lv_circle_friend);
		findViewById(R.id.v_left).setOnClickListener(new InviteFinishListener(this));
		// The right header area, labelled "跳过", goes to InviteBackListener; readIntentExtras
		// decides whether it is visible.
		findViewById(R.id.v_right).setOnClickListener(new InviteBackListener(this));
		findViewById(R.id.btn_invite).setOnClickListener(new InviteSubmitListener(this));
		initAll();
		readIntentExtras();
		loadFriends();
	}
	private void readIntentExtras() {//Creater.uname
		if (getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("uname"))) {
			inviterName=getIntent().getStringExtra("uname");
		}
		if (getIntent()!=null) {
		    groupId=getIntent().getIntExtra("gid",0);
        }
        // The skip area is shown only when a non-empty "add" extra is present.
        if (getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("add"))) {
            findViewById(R.id.v_right).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.v_right).setVisibility(View.GONE);
        }
    }
	private void loadFriends() {
		TextResponse qtr = new TextResponse();
		 Bundle headers = new Bundle();
		 // Asks for page 1 with up to 1000 friends in a single request.
		 String postData=buildFriendsParams(1, 1000);
		 String url="https://sport.example/commInterface/v1/group/friendsList";
		 GlobalHolder.get().post(url, headers,
	                new ResponseHandler(this, qtr,new FriendsListCallback(this)),postData);
	}
	
	/**
	 * Each array element is re-parsed from its string form; an element that fails to parse is
	 * skipped. The list uses multiple-choice mode so several friends can be selected.
	 */
	void showFriends(JSONArray response) {

		for (int i = 0; i < response.length(); i++) {
			try {
				JSONObject m=new JSONObject(response.get(i).toString());
				CircleFriend circleFriend=new CircleFriend(m);
				friends.add(circleFriend);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//配置listview
		friendAdapter = new CircleFriendAdapter(this, friends,getWindowManager().getDefaultDisplay());
		friendList.setItemsCanFocus(false);
		friendList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		friendList.setAdapter(friendAdapter);
	}

	private String buildFriendsParams(int curPage,int size) {
		JSONObject  jo=new JSONObject();
		try {
					jo.put("currentPage", curPage);
					jo.put("size",size);
					jo.put("uname", inviterName);
					jo.put("gid",groupId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		return jo.toString();
	}

	final void  inviteSelected() {
		// An empty friends list means showFriends added nothing, so the adapter is never read
		// before it exists.
		if (!hasFriends())return;
		String postData=buildInviteParams();
		if (TextUtils.isEmpty(postData)) return;
		TextResponse qtr = new TextResponse();
		 Bundle headers = new Bundle();
		 showProgressDialog("正在邀请", false);
		 try {
			 GlobalHolder.get().post("https://sport.example/commInterface/v1/group/invite", headers,
		                new ResponseHandler(this, qtr,new InviteResultCallback(this)),postData);
		} catch (Exception e) {
			// If the post throws, the dialog is hidden again so it does not stay on screen.
			hideProgressDialog();
			e.printStackTrace();
		}
		
	}

    private boolean hasFriends() {
        boolean hasFri=true;
		if (friends.size()<1) {
			hasFri=false;
			Toast.makeText(this, "无好友记录!", Toast.LENGTH_SHORT).show();
		}
		return hasFri;
	}

	/**
	 * Reads the adapter's list, which the local name friends shadows, and keeps the uname of each
	 * friend marked isInvite. For example, three friends with two marked send two names. With none
	 * marked it shows a toast and returns null, so inviteSelected stops.
	 */
	private String buildInviteParams() {
		JSONObject jo=new JSONObject();
		List<CircleFriend> friends=friendAdapter.getFriends();
		JSONArray unames=new JSONArray();
		for (CircleFriend circleFriend : friends) {
			if (circleFriend.isInvite()) {
				unames.put(circleFriend.getUname());
			}
		}
		if (unames.length()<1) {
			Toast.makeText(this, "请选中好友!", Toast.LENGTH_SHORT).show();
			return null;
		}
		try {
			jo.put("groupid", groupId);
			jo.put("unames", unames);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	@Override
    protected void showProgressDialog(String message, boolean isCancelable) {
        try {
            if (progressDialog != null) {
            	progressDialog.setCancelable(isCancelable);
            	progressText.setText(message);
                if (!progressDialog.isShowing()) {
                	progressDialog.show();
                }
            } else {
                View customView = LayoutInflater.from(this).inflate(R.layout.myprogress_dialog, null);
                progressText = (TextView)customView.findViewById(R.id.myprogess_content);
                if (!TextUtils.isEmpty(message)) {
                	progressText.setText(message);
                } else {
                	progressText.setText(R.string.data_loading);
                }
                progressDialog = new AlertDialog.Builder(this).create();
                progressDialog.setCancelable(isCancelable);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                progressDialog.setContentView(customView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	@Override
    protected  void hideProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
}

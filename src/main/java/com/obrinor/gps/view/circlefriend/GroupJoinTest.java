/*
 * Screen where the user types a reason for joining a circle group and submits it. onCreate reads
 * the group from the intent extra, sets up a custom title bar whose finish button reads "加入", and
 * asks for the keyboard on the reason field. A finish click with a non-empty reason posts a join
 * request whose JSON comes from toJoinJson, and JoinApplyCallback receives the reply.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.JoinQuitParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.CricleGroupModel;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.google.gson.Gson;

public class GroupJoinTest extends BaseActivity implements View.OnClickListener {
	private CricleGroupModel.GroupDetail group;
	
	private EditText reasonInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, otherwise the window
		// throws; setFeatureInt then installs the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.recorddetail_comment);
		 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                 R.layout.sportrighttop_title);
		// toJoinJson later dereferences group, so the starting intent must carry this extra.
		group = (CricleGroupModel.GroupDetail) getIntent().getSerializableExtra(PrefKeys.circleDetailKey);
		View back=findViewById(R.id.title_leftrl);
		back.setOnClickListener(this);
		TextView inputTitle=(TextView) findViewById(R.id.tv_information);
		View finish=findViewById(R.id.title_finish);
		finish.setVisibility(View.VISIBLE);
		finish.setOnClickListener(this);
		TextView done=(TextView) findViewById(R.id.title_done);
		done.setText("加入");
		inputTitle.setText("加入理由");
		reasonInput = (EditText) findViewById(R.id.et_comment);
        reasonInput.setHint("在此输入加入理由");
        InputMethodManager imm = (InputMethodManager) reasonInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(reasonInput, 0);
		initAll();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
            onBackPressed();
			break;
		case R.id.title_finish:
			String reason = reasonInput.getText().toString();
			// An empty reason only shows a toast; nothing is sent.
			if (TextUtils.isEmpty(reason)) {
				MyApplication.getInstance().showToast("请输入加入理由");
				break;
			}
			submitJoin(reason);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The headers bundle is left empty and the whole request is the JSON body.
	 */
	private void submitJoin(String reason) {
        TextResponse response = new TextResponse();
        ResponseHandler handler = new ResponseHandler(this, response,
                new JoinApplyCallback(this));
        Bundle headers = new Bundle();
        JoinQuitParam params=new JoinQuitParam();
        String json = toJoinJson(params,reason);
        GlobalHolder.get().post("https://app.example/commInterface/v1/group/join", headers, handler, json);
    }
	
	private String toJoinJson(JoinQuitParam params,String info) {
		// join_type goes out as the string "1" and groupid as the group id rendered as text; for
		// id 42 the body holds join_type "1", groupid "42" and info set to the typed reason.
		params.join_type=String.valueOf(1);
		params.groupid=String.valueOf(group.getId());
		params.info=info;
		Gson gson = new Gson();
        return gson.toJson(params);
    }
}

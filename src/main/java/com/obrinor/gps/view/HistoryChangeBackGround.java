/*
 * Lets the user choose one of nine backgrounds: each tile's click maps to an id from 1 to 9, which
 * is sent to the server as JSON after a network check and a login check. A progress dialog is
 * shown before the checks and dismissed here only when one fails; after a successful post,
 * BackgroundChangeCallback receives the chosen id with the response.
 */
package com.obrinor.gps.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.BackGroundParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.google.gson.Gson;

/**
 * 更换背景
 */
public class HistoryChangeBackGround extends BaseActivity implements View.OnClickListener {
	SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede setContentView; setFeatureInt afterwards installs the
		// custom title bar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.changebg);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.sportrighttop_title);

		preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_information)).setText("更换背景");
		findViewById(R.id.bg_a1).setOnClickListener(this);
		findViewById(R.id.bg_a2).setOnClickListener(this);
		findViewById(R.id.bg_a3).setOnClickListener(this);
		findViewById(R.id.bg_a4).setOnClickListener(this);
		findViewById(R.id.bg_a5).setOnClickListener(this);
		findViewById(R.id.bg_a6).setOnClickListener(this);
		findViewById(R.id.bg_a7).setOnClickListener(this);
		findViewById(R.id.bg_a8).setOnClickListener(this);
		findViewById(R.id.bg_a9).setOnClickListener(this);
		initAll();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			finish();
			break;
		case R.id.bg_a1:
			checkAndUpdateBackground(1);
			break;
		case R.id.bg_a2:
			checkAndUpdateBackground(2);
			break;
		case R.id.bg_a3:
			checkAndUpdateBackground(3);
			break;
		case R.id.bg_a4:
			checkAndUpdateBackground(4);
			break;
		case R.id.bg_a5:
			checkAndUpdateBackground(5);
			break;
		case R.id.bg_a6:
			checkAndUpdateBackground(6);
			break;
		case R.id.bg_a7:
			checkAndUpdateBackground(7);
			break;
		case R.id.bg_a8:
			checkAndUpdateBackground(8);
			break;
		case R.id.bg_a9:
			checkAndUpdateBackground(9);
			break;
		default:
			break;
		}
	}

	private void checkAndUpdateBackground(int choice) {
		// Progress appears first, so each failing branch dismisses it and shows its own toast:
		// "please check the network" when offline, "please log in first" when not logged in.
		showProgress();
		if (AppHelper.isNetworkAvailable(getApplicationContext())) {
			if (UserShareHelper.isLoggedIn(getApplicationContext())) {
				updateBackground(choice);
			} else {
				dismissProgress();
				MyApplication.getInstance().showToast("请先登录");
			}
		} else {
			MyApplication.getInstance().showToast("请检查网络");
			dismissProgress();
		}
	}

	private void updateBackground(int backgroundid) {
		TextResponse resp = new TextResponse();
		ResponseHandler handler = new ResponseHandler(this, resp,new BackgroundChangeCallback(this,backgroundid));
		Bundle bundle = new Bundle();
		// Only backgroundid is set before serialising, so choosing the third tile posts a body
		// whose backgroundid is 3.
		BackGroundParam p = new BackGroundParam();
		p.backgroundid = backgroundid;
		Gson gson = new Gson();
		String json = gson.toJson(p);
		GlobalHolder.get().post("https://api.example/commInterface/v1/user/userUpdate", bundle,handler, json);
	}
}

/*
 * Runs the first-time profile screen. Tapping the height, weight or sex row opens a picker dialog,
 * and the picked value is written to the "user_info" preferences through an editor handed to the
 * dialog's listeners. On entry, default values are seeded when nothing is stored. The complete
 * button, the title back area and the back key all open SportActivity and close this screen.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.common.ui.HeightWeightAdapter;
import com.obrinor.gps.R;

@SuppressLint("InflateParams")
public class FristSetInfo extends BaseActivity implements OnClickListener{

	private LinearLayout heightLayout;
	TextView heightValueView = null;
	private LinearLayout weightLayout;
	TextView weightValueView = null;
	private LinearLayout sexLayout;
	TextView sexValueView = null;
	private TextView completeButton;
	String userHeightText = null;
	String userWeightText = null;
	String userSexText = null;
	/**
	 * The "user_info" preferences, opened in initViews. loadUserInfo and showPickerDialog both
	 * need it set first.
	 */
	SharedPreferences userPrefs;
	/**
	 * Set to this in initViews and passed to HeightWeightAdapter, so the pickers need initViews to
	 * have run.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_set);
		initialize();
	}

	/***
	 * @param pickDialogIndex 调用显示对话选择框的类型索引
	 * */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showPickerDialog(final int pickDialogIndex){
		final Dialog dialog;
		dialog = new Dialog(this,  
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?  
						android.R.style.Theme_Holo_Dialog:android.R.style.Theme_Dialog);  
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater flater = LayoutInflater.from(getApplicationContext());
		// One editor per dialog, shared with that dialog's listeners, which receive the dialog
		// along with it.
		final SharedPreferences.Editor editor = userPrefs.edit();
		switch (pickDialogIndex) {
		case 1: // 选择性别
			View view1 = flater.inflate(R.layout.set_user_sex, null);
			TextView user_title = (TextView) view1.findViewById(R.id.user_title);
			user_title.setText("请选择性别");
			//按钮控件
			view1.findViewById(R.id.user_man).setOnClickListener(new ManClickListener(this, editor, dialog));
			//按钮控件
			view1.findViewById(R.id.user_woman).setOnClickListener(new WomanClickListener(this, editor, dialog));
			dialog.setContentView(view1);
			dialog.show();
			break;
		case 2: // 选择身高
			View view2 =  flater.inflate(R.layout.set_user_height, null);
			TextView user_title1 = (TextView) view2.findViewById(R.id.user_title);
			user_title1.setText("请选择身高");
			//设置adapter适配器
			ListView mlist = (ListView) view2.findViewById(R.id.user_list);
			HeightWeightAdapter myAdapter = new HeightWeightAdapter(context, true);
			mlist.setAdapter(myAdapter);
			// Opens the list scrolled so row 60 is first. The weight list below starts at row 50.
			mlist.setSelection(60);
			mlist.setOnItemClickListener(new HeightPickListener(this, editor, dialog));
			dialog.setContentView(view2);
			dialog.show();
			break;
		case 3: // 选择体重
			// Weight reuses the height layout. The adapter's false flag makes it list weight
			// values instead of heights.
			View view3 =  flater.inflate(R.layout.set_user_height, null);
			TextView user_title2 = (TextView) view3.findViewById(R.id.user_title);
			user_title2.setText("请选择体重");
			//设置adapter适配器
			ListView mlist1 = (ListView) view3.findViewById(R.id.user_list);
			HeightWeightAdapter myAdapter1 = new HeightWeightAdapter(context, false);
			mlist1.setAdapter(myAdapter1);
			mlist1.setSelection(50);
			mlist1.setOnItemClickListener(new WeightPickListener(this, editor, dialog));
			dialog.setContentView(view3);
			dialog.show();
			break;
		}

	}

	@Override
	public void bindListeners() {
		//高度，重量，性别选择的监听
		heightLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		userPrefs =  getSharedPreferences("user_info", Context.MODE_PRIVATE);
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		context=this;
		heightLayout = (LinearLayout) findViewById(R.id.settings_user_info_height_ll);
		heightValueView = (TextView) findViewById(R.id.settings_user_info_height_ll_right_tv);
		weightLayout = (LinearLayout) findViewById(R.id.settings_user_info_weight_ll);
		weightValueView = (TextView) findViewById(R.id.settings_user_info_weight_ll_right_tv);
		sexLayout = (LinearLayout) findViewById(R.id.settings_user_info_sex_ll);
		sexValueView = (TextView) findViewById(R.id.settings_user_info_sex_ll_right_tv);
		completeButton = (TextView) findViewById(R.id.complish_set);
		loadUserInfo();
	}

	/**
	 * 初始化用户信息
	 */
	private void loadUserInfo() {
		// Defaults are written only when all three values are 0. If any one is set, the saved
		// height and weight are shown.
		int height = userPrefs.getInt("height", 0);
		int weight = userPrefs.getInt("weight", 0);
		int sex = userPrefs.getInt("sex", 0);
		// All three are 0 only when nothing has been saved. The code then writes 170, 60 and 1,
		// commits them at once, and shows "170 厘米" and "60 公斤".
		if (height == 0 && weight == 0 && sex == 0) {
			SharedPreferences.Editor editor = userPrefs.edit();
			editor.putInt("height", 170);
			editor.putInt("weight", 60);
			editor.putInt("sex", 1);
			editor.commit();
			heightValueView.setText("170 厘米");
			weightValueView.setText("60 公斤");
			sexValueView.setText(getString(R.string.unknown));
		} else {
			// A value of 0 leaves that view with its layout text.
			if (height != 0) {
				heightValueView.setText(height + " 厘米");
			}
			if (weight != 0) {
				weightValueView.setText(weight + " 公斤");
			}
		}
	}

	//按钮控件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// There is no break here, so the title back area falls through and acts exactly like the
		// complete button.
		case R.id.title_leftrl:
			//退回到运动首页
		case R.id.complish_set:
			startActivity(new Intent(this, SportActivity.class));
			finish();
			break;
		case R.id.settings_user_info_height_ll:
			showPickerDialog(2);
			break;
		case R.id.settings_user_info_weight_ll:
			showPickerDialog(3);
			break;
		case R.id.settings_user_info_sex_ll:
			showPickerDialog(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Back also leads to SportActivity instead of the previous screen.
	 */
	public void onBackPressed() {
		startActivity(new Intent(this, SportActivity.class));
		finish();
	}
}

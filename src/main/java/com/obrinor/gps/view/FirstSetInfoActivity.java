/*
 * First-run profile screen. It shows a default height of 170 and weight of 60 with male
 * pre-selected, and opens list dialogs for picking height or weight. Completing writes defaults
 * into userInfo for any value still unset, asks MyApplication to finish StartActivity, opens
 * HomeActivity and finishes. The "not_go_back" extra hides the back control and makes the back key
 * do nothing. The sex buttons and the picker dialogs report through listener objects built with
 * this activity.
 */
package com.obrinor.gps.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrinor.common.ui.HeightWeightAdapter;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.view.home.HomeActivity;

/**
 * 首次进入APP设置基本资料的页面
 */
public class FirstSetInfoActivity extends BaseActivity implements View.OnClickListener {
	private View titleBack;
	private RadioButton maleButton;
	private RadioButton femaleButton;
	private View heightItem;
	private View weightItem;

	private TextView completeButton;

	TextView heightValue;
	TextView weightValue;

	String textFirst;
	String textSecond;
	private boolean notGoBack;

	// 第一次接触到活动时调用此方法
	// 在本方法中进行窗口的相应初始化，将窗口设置为指定的布局文件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_set);

		Intent intent = getIntent();
		// Without the extra, notGoBack keeps its false default and back works normally.
		if(intent != null && intent.hasExtra("not_go_back")) {
			notGoBack = intent.getBooleanExtra("not_go_back",false);
		}

		titleBack = findViewById(R.id.title_leftrl);
		titleBack.setOnClickListener(this);
		if(notGoBack){
			titleBack.setVisibility(View.INVISIBLE);
		}

		maleButton = (RadioButton) findViewById(R.id.first_set_male);
		femaleButton = (RadioButton) findViewById(R.id.first_set_female);
		heightItem = findViewById(R.id.first_set_height);
		heightValue = (TextView) findViewById(R.id.first_set_height_value);
		weightItem = findViewById(R.id.first_set_weight);
		weightValue = (TextView) findViewById(R.id.first_set_weight_value);
		completeButton = (TextView) findViewById(R.id.first_set_complish);

		// These labels match the defaults saveDefaultProfile writes.
		heightValue.setText("170 厘米");
		weightValue.setText("60 公斤");

		maleButton.setChecked(true);
		maleButton.setOnCheckedChangeListener(new SexMaleCheckedListener(this));
		femaleButton.setOnCheckedChangeListener(new SexFemaleCheckedListener(this));

		heightItem.setOnClickListener(this);
		weightItem.setOnClickListener(this);

		completeButton.setOnClickListener(this);
	}

	private void saveDefaultProfile() {
		// Fills only unset values: height or weight read as 0 become 170 and 60, and a stored sex
		// of -1 becomes 1. An absent sex already reads as 1 and is not written. Example: stored
		// height 0 and weight 55 change only height, to 170.
		int height = userInfo.getInt("height", 0);
		int weight = userInfo.getInt("weight", 0);
		int sex = userInfo.getInt("sex", 1);
		if(height == 0) {
			userInfo.put("height",170);
		}
		if(weight == 0) {
			userInfo.put("weight", 60);
		}
		if(sex == -1) {
			userInfo.put("sex", 1);
		}
		userInfo.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			this.onBackPressed();
			break;
		case R.id.first_set_height:
			showValuePicker(1);
			break;
		case R.id.first_set_weight:
			showValuePicker(2);
			break;
		case R.id.first_set_complish:
			// 保存默认的身高、体重和性别
			saveDefaultProfile();
			// 直接跳转到主界面中
			MyApplication.getInstance().finishActivity(StartActivity.class.getSimpleName());
			startActivity(new Intent(this, HomeActivity.class));
			finish();

			break;
		}

	}

	/**
	 * @param type
	 *            1-身高选择;2-体重选择
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showValuePicker(int type) {
		int theme;
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		switch (type) {
		case 1:
			// SDK 11 is Honeycomb, the first level with Holo themes; older devices use
			// Theme_Dialog.
			theme = android.os.Build.VERSION.SDK_INT < 11 ? android.R.style.Theme_Dialog
					: android.R.style.Theme_Holo_Dialog;

			// 创建自定义样式dialog
			final Dialog heightPick = new Dialog(this, theme);
			heightPick.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 加载dialog布局view
			View heightDialog = inflater.inflate(R.layout.set_user_height, null);
			((TextView) heightDialog.findViewById(R.id.user_title)).setText("请选择身高");

			ListView heightItems = (ListView) heightDialog.findViewById(R.id.user_list);

			// The boolean selects the adapter's mode: true here for height, false below for
			// weight.
			HeightWeightAdapter heightAdapter = new HeightWeightAdapter(this, true);
			heightItems.setAdapter(heightAdapter);
			// 选中
			heightItems.setSelection(60);
			heightItems.setOnItemClickListener(new HeightPickListener(this,heightPick));
			heightPick.setContentView(heightDialog);
			heightPick.show();
			break;
		case 2:
			theme = android.os.Build.VERSION.SDK_INT < 11 ? android.R.style.Theme_Dialog
					: android.R.style.Theme_Holo_Dialog;

			final Dialog weightPick = new Dialog(this, theme);
			weightPick.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Reuses the height dialog layout; only the title, adapter mode and starting row
			// differ.
			View weightDialog = inflater.inflate(R.layout.set_user_height, null);
			((TextView) weightDialog.findViewById(R.id.user_title)).setText("请选择体重");
			ListView weightItems = (ListView) weightDialog.findViewById(R.id.user_list);

			HeightWeightAdapter weightAdapter = new HeightWeightAdapter(this, false);
			weightItems.setAdapter(weightAdapter);
			weightItems.setSelection(50);

			weightItems.setOnItemClickListener(new WeightPickListener(this,weightPick));
			weightPick.setContentView(weightDialog);
			weightPick.show();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// With notGoBack set the back key does nothing, so the complete button is the way forward.
		if(!notGoBack) {
			super.onBackPressed();
		}
	}
}

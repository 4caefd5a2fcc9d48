/*
 * First-time setup screen for height, weight and sex. Tapping a row calls showPickerDialog with a
 * type code (1 sex, 2 height, 3 weight), which shows a titleless dialog whose choices go to
 * listener objects given this activity and the dialog. The complete button stores defaults for
 * whatever is still unset, closes StartActivity, opens SportActivity and finishes; back simply
 * finishes. The initial texts show the same height and weight defaults that get stored.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.common.ui.HeightWeightAdapter;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;

/**
 * The dialog layouts are inflated with a null parent, which this annotation silences.
 */
@SuppressLint("InflateParams")
public class FirstSetInfo extends BaseActivity implements View.OnClickListener {
	TextView heightText = null, weightText = null, sexText = null;
	String heightValue = null, weightValue = null, sexValue = null;
	private LinearLayout heightLayout,weightLayout,sexLayout;
	private TextView completeButton;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.first_set);
		initialize();
	}
	
	/**
	 * These layouts are found in initViews, so initViews must run first or these calls hit null.
	 */
	@Override
	public void initListeners() {
		heightLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		
		heightLayout=(LinearLayout) findViewById(R.id.settings_user_info_height_ll);
		heightText = (TextView) findViewById(R.id.settings_user_info_height_ll_right_tv);
		weightLayout=(LinearLayout) findViewById(R.id.settings_user_info_weight_ll);
		weightText = (TextView) findViewById(R.id.settings_user_info_weight_ll_right_tv);
		sexLayout=(LinearLayout) findViewById(R.id.settings_user_info_sex_ll);
		sexText = (TextView) findViewById(R.id.settings_user_info_sex_ll_right_tv);
		completeButton=(TextView) findViewById(R.id.complish_set);
		
		// 170 and 60 match what saveDefaultsIfMissing stores when no height or weight is saved.
		heightText.setText("170 厘米");
		weightText.setText("60 公斤");
		sexText.setText(getString(R.string.unknown));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showPickerDialog(int type) {
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		switch (type) {
		// 设置性别
		case 1:
			// Theme_Holo_Dialog exists only from API 11, so older devices get Theme_Dialog;
			// @TargetApi above only quiets the lint check for this guarded reference.
			final Dialog dialogSex = new Dialog(this, Build.VERSION.SDK_INT < 11 ? android.R.style.Theme_Dialog
					: android.R.style.Theme_Holo_Dialog);
			// requestWindowFeature has to come before setContentView, or the framework throws.
			dialogSex.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View viewSex = inflater.inflate(R.layout.set_user_sex, null);
			TextView titleSex = (TextView) viewSex.findViewById(R.id.user_title);
			titleSex.setText("请选择性别");
			viewSex.findViewById(R.id.user_man).setOnClickListener(new ManClickListener(FirstSetInfo.this, dialogSex));
			viewSex.findViewById(R.id.user_woman).setOnClickListener(
					new WomanClickListener(FirstSetInfo.this, dialogSex));
			dialogSex.setContentView(viewSex);
			dialogSex.show();
			break;
		// 设置身高
		case 2:
			final Dialog dialogHeight = new Dialog(this, Build.VERSION.SDK_INT < 11 ? android.R.style.Theme_Dialog
					: android.R.style.Theme_Holo_Dialog);
			dialogHeight.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View viewHeight = inflater.inflate(R.layout.set_user_height, null);
			TextView titleHeight = (TextView) viewHeight.findViewById(R.id.user_title);
			titleHeight.setText("请选择身高");
			ListView lvHeight = (ListView) viewHeight.findViewById(R.id.user_list);
			lvHeight.setAdapter(new HeightWeightAdapter(this, true));
			// Opens the list scrolled to position 60 instead of the top; the value shown there
			// depends on HeightWeightAdapter.
			lvHeight.setSelection(60);
			lvHeight.setOnItemClickListener(new HeightItemListener(FirstSetInfo.this, dialogHeight));
			dialogHeight.setContentView(viewHeight);
			dialogHeight.show();
			break;
		// 设置体重
		case 3:
			final Dialog dialogWeight = new Dialog(this, Build.VERSION.SDK_INT < 11 ? android.R.style.Theme_Dialog
					: android.R.style.Theme_Holo_Dialog);
			dialogWeight.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Weight reuses the height layout; only the adapter flag (false here, true for
			// height), the title and the start position 50 differ.
			View viewWeight = inflater.inflate(R.layout.set_user_height, null);
			TextView titleWeight = (TextView) viewWeight.findViewById(R.id.user_title);
			titleWeight.setText("请选择体重");
			ListView lvWeight = (ListView) viewWeight.findViewById(R.id.user_list);
			lvWeight.setAdapter(new HeightWeightAdapter(this, false));
			lvWeight.setSelection(50);
			lvWeight.setOnItemClickListener(new WeightItemListener(FirstSetInfo.this, dialogWeight));
			dialogWeight.setContentView(viewWeight);
			dialogWeight.show();

			break;
		// Any other type shows nothing.
		default:
			break;
		}
	}

	/**
	 * Finishes without saving, so leaving by back keeps the stored values unchanged.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_leftrl:// 头标题栏返回按钮事件
			onBackPressed();
			break;
		case R.id.settings_user_info_height_ll:// 修改身高
			showPickerDialog(2);
			break;
		case R.id.settings_user_info_weight_ll:// 修改体重
			showPickerDialog(3);
			break;
		case R.id.settings_user_info_sex_ll:// 修改性别
			showPickerDialog(1);
			break;
		case R.id.complish_set:
			// Finishing this screen after starting SportActivity takes it off the back stack, so
			// back from SportActivity does not return here.
			saveDefaultsIfMissing();

			MyApplication.getInstance().finishActivity(StartActivity.class.getSimpleName());
			startActivity(new Intent(this, SportActivity.class));
			finish();
			break;
		}

	}

	/**
	 * 0 means unset for height and weight and -1 for sex, matching the getInt defaults. With
	 * nothing saved it stores 170, 60 and 1; a saved height of 180 stays 180, and a saved sex of 0
	 * is kept since only -1 is replaced.
	 */
	private void saveDefaultsIfMissing() {
		int heightDefault = prefs.getInt("height", 0);
		int weightDefault = prefs.getInt("weight", 0);
		int sexDefault = prefs.getInt("sex", -1);
		if (heightDefault == 0) {
			prefs.put("height", 170);
		}
		if (weightDefault == 0) {
			prefs.put("weight", 60);
		}
		if (sexDefault == -1) {
			prefs.put("sex", 1);
		}
		// A single commit writes every put, and runs even when nothing changed.
		prefs.commit();
	}

}

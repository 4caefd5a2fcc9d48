/*
 * Voice settings screen backed by the private "sp_voice" preferences. onCreate binds the title,
 * the two option rows and two switches, then loads the stored values into them. The switches write
 * "1" or "0" as soon as they are toggled. The style and rate rows open a dialog whose option views
 * get listeners, and each listener receives one shared Editor plus the dialog. The row texts show
 * the stored descriptions, falling back to string resources.
 */
package com.obrinor.gps.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.view.custome.Switch;

public class VoiceSettingActivity extends BaseActivity {
	private View styleView;
	private View rateView;
	TextView styleText;
	TextView rateText;

	private Switch voiceSwitch;
	private Switch gpsVoiceSwitch;

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_voice);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.sportrighttop_title);

		findViewById(R.id.title_leftrl).setOnClickListener(
				new VoiceSettingCloseListener(this));

		TextView titleTextView = (TextView) findViewById(R.id.tv_information);
		titleTextView.setText("语音设置");

		styleView = findViewById(R.id.v_voice_style);
		styleText = (TextView) findViewById(R.id.tv_voice_style);

		rateView = findViewById(R.id.v_voice_rate);
		rateText = (TextView) findViewById(R.id.tv_voice_rate);

		rateView.setOnClickListener(new RateClickListener());
		styleView.setOnClickListener(new StyleClickListener());

		// prefs must be assigned before loadSettings and before any listener fires, since all of
		// them read or edit it.
		prefs = getSharedPreferences("sp_voice", MODE_PRIVATE);

		voiceSwitch = (Switch) findViewById(R.id.voice_switch);
		voiceSwitch.setOnCheckedChangeListener(new VoiceSwitchListener());

		gpsVoiceSwitch = (Switch) findViewById(R.id.gps_voice_switch);
		gpsVoiceSwitch.setOnCheckedChangeListener(new GpsVoiceSwitchListener());
		// loadSettings runs last because it needs prefs and all four views; calling it earlier
		// would throw a NullPointerException.
		loadSettings();
		initAll();
	}

	/**
	 * Stored as the string "1" or "0", not a boolean, and loadSettings reads it back the same way;
	 * commit() writes synchronously.
	 */
	private void saveInspireEnabled(boolean isChecked) {
		Editor editor = prefs.edit();
		editor.putString("voice_inspire", isChecked ? "1" : "0");
		editor.commit();
	}

	private void saveGpsVoice(boolean isChecked) {
		Editor editor = prefs.edit();
		editor.putString("GPS_VOICE", isChecked ? "1" : "0");
		editor.commit();
	}

	/**
	 * Builds a title-less dialog from the given layout and wires its cancel view. Option listeners
	 * are bound only for the style and rate layouts, so any other layout gets cancel alone. API 11
	 * and above use the Holo dialog theme.
	 */
	@TargetApi(11)
	private void showOptionDialog(int layoutResId) {
		final Dialog dialog = new Dialog(this, Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog
				: android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		View viewStyle = inflater.inflate(layoutResId, null);
		TextView cancelText = (TextView) viewStyle.findViewById(R.id.cancel);
		cancelText.setOnClickListener(new VoiceDialogCancelListener(this,
				dialog));

		if (layoutResId == R.layout.set_voice_style) {
			bindStyleOptions(viewStyle, dialog);
		} else if (layoutResId == R.layout.set_voice_rate) {
			bindRateOptions(viewStyle, dialog);
		}

		dialog.setContentView(viewStyle);
		dialog.show();
	}

	/**
	 * With nothing stored, the rows show the female-voice and one-kilometre texts and both
	 * switches start off. Only the exact string "1" turns a switch on, so "0", a missing key or
	 * any other value reads as off.
	 */
	private void loadSettings() {
		styleText.setText(prefs.getString("voice_style_description",
				getString(R.string.voice_style_audiofemale)));
		rateText.setText(prefs.getString("voice_rate_description",
				getString(R.string.voice_rate_one_kilometers)));
		voiceSwitch.setChecked(prefs.getString("voice_inspire", "0").equals(
				"1"));
		gpsVoiceSwitch.setChecked(prefs.getString("GPS_VOICE", "0").equals("1"));
	}

	/**
	 * A new Editor is created each time the dialog opens, and all five style listeners share it
	 * along with the inflated view and the dialog.
	 */
	private void bindStyleOptions(View viewStyle, final Dialog dialog) {
		final Editor editor = prefs.edit();
		viewStyle.findViewById(R.id.tv_vs_none).setOnClickListener(
				new VoiceStyleNoneListener(this, editor, viewStyle, dialog));
		viewStyle.findViewById(R.id.tv_vs_female).setOnClickListener(
				new VoiceStyleFemaleListener(this, editor, viewStyle, dialog));
		viewStyle
				.findViewById(R.id.tv_vs_female_funny)
				.setOnClickListener(
						new VoiceStyleFemaleFunnyListener(this, editor,
								viewStyle, dialog));
		viewStyle
				.findViewById(R.id.tv_vs_female_lively)
				.setOnClickListener(
						new VoiceStyleFemaleLivelyListener(this, editor,
								viewStyle, dialog));
		viewStyle.findViewById(R.id.tv_vs_male).setOnClickListener(
				new VoiceStyleMaleListener(this, editor, viewStyle, dialog));
	}

	/**
	 * Like the style options, but with five distance and time intervals, and the listeners receive
	 * no view.
	 */
	private void bindRateOptions(View viewStyle, final Dialog dialog) {
		final Editor editor = prefs.edit();
		viewStyle.findViewById(R.id.tv_rate_one_kilometers)
				.setOnClickListener(
						new VoiceRateOneKmListener(this, editor, dialog));
		viewStyle
				.findViewById(R.id.tv_rate_five_kilometers)
				.setOnClickListener(
						new VoiceRateFiveKmListener(this, editor, dialog));
		viewStyle
				.findViewById(R.id.tv_rate_one_minutes)
				.setOnClickListener(
						new VoiceRateOneMinuteListener(this, editor, dialog));
		viewStyle
				.findViewById(R.id.tv_rate_five_minutes)
				.setOnClickListener(
						new VoiceRateFiveMinutesListener(this, editor, dialog));
		viewStyle
				.findViewById(R.id.tv_rate_ten_minutes)
				.setOnClickListener(
						new VoiceRateTenMinutesListener(this, editor, dialog));
	}

	private class RateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			showOptionDialog(R.layout.set_voice_rate);
		}
	}

	private class StyleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			showOptionDialog(R.layout.set_voice_style);
		}
	}

	/**
	 * Persists on every change, so no save step is needed when leaving the screen.
	 */
	private class VoiceSwitchListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			saveInspireEnabled(isChecked);
		}

	}
	private class GpsVoiceSwitchListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			saveGpsVoice(isChecked);
		}

	}
}

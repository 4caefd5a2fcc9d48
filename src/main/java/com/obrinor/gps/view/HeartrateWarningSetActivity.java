/*
 * Edits per-user heart-rate warning settings: an on/off switch plus maximum and minimum bpm
 * values, stored in a preference file named after the logged-in user. onCreate reads the stored
 * values, binds them to the views and hides the two value rows while warnings are off. Toggling
 * the switch saves the new state at once and shows or hides the rows. Tapping a row opens a list
 * dialog of values 1 to 300 scrolled to the current value, and HeartrateWarningItemListener
 * receives the tap.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.view.custome.Switch;

@SuppressLint("InflateParams")
public class HeartrateWarningSetActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/** 开关 */
	private Switch warningSwitch;
	/** 是否开启预警 */
	private boolean warningEnabled;
	/** 最大预警心率 */
	private RelativeLayout maxLayout;
	/** 最小预警心率 */
	private RelativeLayout minLayout;

	TextView maxText;
	TextView minText;

	private View divider2;
	private View divider3;
	int maxBpm;
	int minBpm;
	private String userName;
	PrefsHelper prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_heartrate_warning_set);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.sportrighttop_title);
		// Without a stored user name the fixed default "111111" is used, so every such session
		// shares one settings file.
		userName = userPrefs.getString("uName", "111111");
		prefs = new PrefsHelper(this, "sp_heartrate_cfgs" + userName, Context.MODE_PRIVATE);
		warningEnabled = prefs.getBoolean("heartrate_warning_switch", false);
		// The 140 and 50 bpm defaults apply until values have been stored.
		maxBpm = prefs.getInt("heartrate_warning_max", 140);
		minBpm = prefs.getInt("heartrate_warning_min", 50);

		findViewById(R.id.title_leftrl).setOnClickListener(new HeartrateWarningCloseListener(this));
		((TextView)findViewById(R.id.tv_information)).setText("心率预警设置");

		warningSwitch = (Switch) findViewById(R.id.heartrate_warning_switch);
		warningSwitch.setOnCheckedChangeListener(this);

		maxLayout = (RelativeLayout) findViewById(R.id.rl_heartrate_warning_max);
		maxLayout.setOnClickListener(this);

		minLayout = (RelativeLayout) findViewById(R.id.rl_heartrate_warning_min);
		minLayout.setOnClickListener(this);

		maxText = (TextView) findViewById(R.id.heartrate_warning_max);
		minText = (TextView) findViewById(R.id.heartrate_warning_min);
		divider2 = findViewById(R.id.dividerLine2);
		divider3 = findViewById(R.id.dividerLine3);

		refreshViews();
		initAll();
	}

	/**
	 * Only hides the rows when warnings are disabled; when enabled it leaves the layout's own
	 * visibility, which the switch handler later sets to VISIBLE.
	 */
	private void refreshViews() {
		warningSwitch.setChecked(warningEnabled);
		maxText.setText("" + maxBpm);
		minText.setText("" + minBpm);

		if (!warningEnabled) {
			maxLayout.setVisibility(View.GONE);
			minLayout.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showValuePicker(int target) {
		Dialog dialog = new Dialog(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog :
                			android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.item_heartrate_waring_set, null);
		TextView title  = (TextView)contentView.findViewById(R.id.title);
		ListView list   = (ListView)contentView.findViewById(R.id.list);

		list.setAdapter(new ValueAdapter(this));

		switch(target) {
			case R.id.rl_heartrate_warning_max:
				title.setText("最大预警心率");
				// List position p shows value p+1, so position bpm-1 holds the current value; e.g.
				// maxBpm 140 selects position 139, labelled "140".
				list.setSelection(maxBpm - 1);
			break;

			case R.id.rl_heartrate_warning_min:
				title.setText("最小预警心率");
				list.setSelection(minBpm - 1);
			break;
		}

		list.setOnItemClickListener(new HeartrateWarningItemListener(this,target,dialog));

		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * Supplies 300 fixed rows; getItem and getItemId both return the position, not the displayed
	 * value.
	 */
	private class ValueAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ValueAdapter(Context context) {
			this.context = context;
            inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 300;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder holder = null;
			 // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only once
			 // for each inflated row.
			 if (convertView == null)
			 {
				convertView = inflater.inflate(R.layout.user_date_item, null);
 	            holder = new ViewHolder();
 	           holder.label = (TextView)convertView.findViewById(R.id.countdown_text);
                convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			 holder.label.setText(String.valueOf(position+1));
			return convertView;
		}

		class ViewHolder {
			private  TextView label;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()) {
		case R.id.heartrate_warning_switch:
			// The new value is committed on every toggle rather than when the user leaves the
			// screen.
			prefs.putAndCommit("heartrate_warning_switch", Boolean.valueOf(isChecked));
			warningEnabled = isChecked;
			if(!warningEnabled){
				maxLayout.setVisibility(View.GONE);
				minLayout.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);
			}
			else {
				maxLayout.setVisibility(View.VISIBLE);
				minLayout.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_heartrate_warning_max:
		// Both rows share one picker; the clicked id selects its title and starting position.
		case R.id.rl_heartrate_warning_min:
			showValuePicker(v.getId());
			break;
		}
	}
}

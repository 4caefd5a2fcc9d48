/*
 * Runs the treadmill screen. It starts and binds TreadmillBTService on resume, unbinds on pause,
 * and stops the service on destroy. The connected flag and the two Bluetooth layouts are switched
 * together by setConnected. Tapping the not-connected layout asks the service to check Bluetooth
 * and may open the device search screen for a result. Leaving while connected needs confirmation
 * in a dialog.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.treadmill.TreadmillBTService;
import com.obrinor.gps.treadmill.TreadmillDevice;
import com.obrinor.gps.treadmill.TreadmillEventListener;

public class TreadMillActivity extends BaseActivity implements
		OnClickListener {

	private TextView titleView; 
	private RelativeLayout noConnectionLayout;
	private RelativeLayout connectedLayout;
	/**
	 * Decides whether onBackPressed asks for confirmation. Change it through setConnected so the
	 * layouts follow.
	 */
	boolean connected = false;
	int connectionState;
	 
	TextView timeView; //运动时间
	TextView distanceView; //跑步距离
	TextView avgSpeedView; //平均速度
	TextView avgPaceView; //平均配速
	TextView currentSpeedView; //当前速度
	TextView currentPaceView; //当前配速
	TextView stepView; //步数
	TextView frequencyView;//频率
	TextView calView; //消耗
	TextView bpmView; //心跳
	TextView slopeView; //坡度
	int selectedMode;
	 /**
	  * Set from bindService's return value. onResume binds only while this is false, and onPause
	  * resets it.
	  */
	 private boolean serviceBound = false;
	boolean autoConnect = true;
	
	TreadmillBTService btService;
	TreadmillDevice device;
	public static String deviceKey = "device_obj";
	
	/**
	 * Keeps the flag and the layouts in step, with exactly one of the two layouts visible.
	 */
	final void setConnected(boolean connect) {
		connected = connect;
		if (connect) {
			noConnectionLayout.setVisibility(View.GONE);
			connectedLayout.setVisibility(View.VISIBLE);
			
		} else {
			noConnectionLayout.setVisibility(View.VISIBLE);
			connectedLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sport_treadmill);
		// Keeps the screen on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.sportrighttop_title);
		initialize();
	}
	public void setSelectedMode(int mode) {
		selectedMode = mode;
	}
	/**
	 * Both objects are built when the activity is constructed and are handed this activity.
	 */
	TreadmillEventListener deviceListener = new TreadmillDeviceListener(this);
	private ServiceConnection serviceConnection = new TreadmillServiceConnection(this);

	
	@Override
	public void bindListeners() {
		noConnectionLayout.setOnClickListener(this);

	}

	 /**
	  * The service was started with startService in onResume, so unbinding alone would leave it
	  * running. It is released first and then stopped explicitly.
	  */
	 @Override
	protected void onDestroy(){
		 if(btService!=null){
			 btService.release();
			btService=null;
		 }
		 stopService(new Intent(this, TreadmillBTService.class));
		 super.onDestroy(); 
	 }

	@Override
	public void initViews() {
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_information);
		titleView.setText(R.string.treadmill_title);
		noConnectionLayout = (RelativeLayout) findViewById(R.id.treadmill_blue_tooth_no_connection);
		connectedLayout = (RelativeLayout) findViewById(R.id.treadmill_blue_tooth_connectioned);
		timeView = (TextView) findViewById(R.id.treadmill_time);
		distanceView = (TextView) findViewById(R.id.treadmill_distance);
		avgSpeedView = (TextView) findViewById(R.id.treadmill_av_speed);
		avgPaceView = (TextView) findViewById(R.id.treadmill_av_pace);
		currentSpeedView = (TextView) findViewById(R.id.treadmill_current_speed);
		currentPaceView = (TextView) findViewById(R.id.treadmill_current_pace);
		stepView = (TextView) findViewById(R.id.treadmill_step);
		frequencyView = (TextView) findViewById(R.id.treadmill_frequency);
		calView = (TextView) findViewById(R.id.treadmill_cal);
		bpmView = (TextView) findViewById(R.id.treadmill_bpm);
		slopeView = (TextView) findViewById(R.id.treadmill_slope);
		

	}

	/**
	 * Request 2457 reports the Bluetooth start result with a toast and drops to the disconnected
	 * state on failure. Request 4 comes back from the search screen opened in onClick.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.debug("onActivityResult " + resultCode);
		switch (requestCode) {
		case 2457:
			if (resultCode == Activity.RESULT_OK) {
				MyApplication.getInstance().showToast(R.string.bluetooth_start_successed);
			} else {
				setConnected(false);
				MyApplication.getInstance().showToast(R.string.bluetooth_start_failed);
			}
			break;
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				// Only the layouts are swapped here. Unlike setConnected, the connected flag keeps
				// its earlier value.
				noConnectionLayout.setVisibility(View.GONE);
				connectedLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBackPressed() {
		// While connected, a confirm dialog appears, and its ok and cancel listeners are given the
		// dialog. Otherwise the screen closes at once.
		if (connected) {
			final Dialog dialog;
			dialog = new Dialog(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog
					: android.R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
			((TextView) view.findViewById(R.id.delete_message)).setText(R.string.treadmill_moving_exit);

			dialog.setContentView(view);
			view.findViewById(R.id.ok).setOnClickListener(new ExitConfirmClickListener(this, dialog));
			view.findViewById(R.id.cancel).setOnClickListener(new ExitCancelClickListener(this, dialog));
			dialog.show();
		} else {
			finish();
		}
	}


	    @Override
	protected void onPause() {
		// Unbinds on every pause to pair with the bind in onResume.
		unbindService(serviceConnection);
		serviceBound = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!serviceBound) {
			Intent intent = new Intent(this, TreadmillBTService.class);
			// The service is started before it is bound, so it keeps running across the unbind in
			// onPause until onDestroy stops it.
			startService(intent);
			serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		super.onResume();
	}
	@Override
	public void onReset() {
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			// The title back area goes through onBackPressed, so it gets the same exit
			// confirmation.
			onBackPressed();
			break;
		case R.id.treadmill_blue_tooth_no_connection:
			 // A result of -1 shows a failure toast and the disconnected layout. A result of 0
			 // opens the search screen with request code 4, handled in onActivityResult. A result
			 // of 1 does nothing here.
			 switch(btService.checkBluetooth(this)){ 
	            case -1: 
	            	MyApplication.getInstance().showToast(R.string.bluetooth_failed);
	            	 setConnected(false); 
	            	 break; 
	            case 0: 
	            	Intent intent = new Intent(this, TreadmillSearchActivity.class); 
	            	intent.putExtra("from", "TreadmillActivity");
	            	 startActivityForResult(intent, 4); 
	            	 break; 
	            case 1:break; 
			 } 
			break;
		}
	}
	

}

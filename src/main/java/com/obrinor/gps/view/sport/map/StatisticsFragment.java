/*
 * Drives the live workout stats screen: initView builds six stat slots from stored type codes,
 * wires every control to onClick, and applies the screen-on and lock preferences. Tapping a slot
 * opens ChooseInfoActivity with that slot's current item, and onActivityResult writes the returned
 * item back into the slot's tag, texts, stored preference and the infoTypes list. Pause, resume
 * and complete update the static ServiceState flags and call ObrinorService, while pauseRecording,
 * resumeRecording and setLocked swap which buttons are visible. The public getters expose the
 * views so other code can write live values into them.
 */
package com.obrinor.gps.view.sport.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.MapLatLong;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.service.SportSyncManager;
import com.obrinor.gps.view.adapter.RouteOverlay;
import com.obrinor.gps.view.custome.AutoResizeTextView;
import com.obrinor.gps.view.fragment.BaseFragment;
import com.obrinor.gps.view.sport.ChooseInfoActivity;
import com.obrinor.gps.view.sport.StatisticsActivity;
import com.obrinor.gps.view.sport.model.SportStatItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Live workout screen: one large distance figure and six configurable stat slots, each showing a
 * value and a title, plus pause, resume, complete and lock controls. Chosen slot types are kept in
 * the "obrinor_confing_new" preferences.
 */
public class StatisticsFragment extends BaseFragment implements OnClickListener{
	private AutoResizeTextView distanceText;//主要数据

	private TextView leftOneText;
	private TextView leftOneInfo;

	private TextView rightOneText;
	private TextView rightOneInfo;

	private TextView leftTwoText;
	private TextView leftTwoInfo;

	private TextView rightTwoText;
	private TextView rightTwoInfo;

	private TextView leftThreeText;
	private TextView leftThreeInfo;

	private TextView rightThreeText;
	private TextView rightThreeInfo;

	private LinearLayout leftOneLayout;
	private LinearLayout rightOneLayout;
	private LinearLayout leftTwoLayout;
	private LinearLayout rightTwoLayout;
	private LinearLayout leftThreeLayout;
	private LinearLayout rightThreeLayout;
	
	private PrefsHelper settingsStore;
	/**
	 * Six slot type codes in the fixed order left one, left two, left three, right one, right two,
	 * right three; the index equals requestCode / 10 - 1 in onActivityResult, and the
	 * isType*Selected checks search this list.
	 */
	private List<Integer> infoTypes;

	/**
	 * Follows the last setLocked call; stays false if setLocked never ran with views present.
	 */
	private boolean unlocked;
	/**
	 * Set to true by pauseWithLock; the next resume tap passes it to
	 * ObrinorService.setGoalContinue and then clears it.
	 */
	private boolean autoResume;

	private ImageView pauseButton;
	private ImageView resumeButton;
	private ImageView completeButton;
	private ImageView lockButton;
	
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;
	
	private SharedPreferences autoClockPrefs;
	private SharedPreferences screenLightPrefs;
	
	@Override
	protected void initView(LayoutInflater inflater,ViewGroup contain) {
		mRootView = inflater.inflate(R.layout.fragment_statistics, contain, false);	
		
		distanceText = (AutoResizeTextView) mRootView.findViewById(R.id.statistics_distance);

		pauseButton = (ImageView) mRootView.findViewById(R.id.statistics_pause);
		resumeButton = (ImageView) mRootView.findViewById(R.id.statistics_resume);
		completeButton = (ImageView) mRootView.findViewById(R.id.statistics_complete);

		leftOneText = (TextView) mRootView.findViewById(R.id.statistics_left_one_text);
		leftOneInfo = (TextView) mRootView.findViewById(R.id.statistics_left_one_info);
		rightOneText = (TextView) mRootView.findViewById(R.id.statistics_right_one_text);
		rightOneInfo = (TextView) mRootView.findViewById(R.id.statistics_right_one_info);

		leftTwoText = (TextView) mRootView.findViewById(R.id.statistics_left_two_text);
		leftTwoInfo = (TextView) mRootView.findViewById(R.id.statistics_left_two_info);
		rightTwoText = (TextView) mRootView.findViewById(R.id.statistics_right_two_text);
		rightTwoInfo = (TextView) mRootView.findViewById(R.id.statistics_right_two_info);

		leftThreeText = (TextView) mRootView.findViewById(R.id.statistics_left_three_text);
		leftThreeInfo = (TextView) mRootView.findViewById(R.id.statistics_left_three_info);
		rightThreeText = (TextView) mRootView.findViewById(R.id.statistics_right_three_text);
		rightThreeInfo = (TextView) mRootView.findViewById(R.id.statistics_right_three_info);

		leftOneLayout = (LinearLayout) mRootView.findViewById(R.id.statistics_left_one);
		rightOneLayout = (LinearLayout) mRootView.findViewById(R.id.statistics_right_one);
		leftTwoLayout = (LinearLayout) mRootView.findViewById(R.id.statistics_left_two);
		rightTwoLayout = (LinearLayout) mRootView.findViewById(R.id.statistics_right_two);
		leftThreeLayout = (LinearLayout) mRootView.findViewById(R.id.statistics_left_three);
		rightThreeLayout = (LinearLayout) mRootView.findViewById(R.id.statistics_right_three);

		lockButton = (ImageView) mRootView.findViewById(R.id.statistics_lock);
		
		// Stores each slot's chosen type under the keys left_one through right_three.
		settingsStore = new PrefsHelper(getActivity(), "obrinor_confing_new", Context.MODE_PRIVATE);
		
		powerManager = (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
		if(wakeLock == null) {
		}
		
		// The sync manager is reset each time this view is built.
		SportSyncManager.getInstance().reset();
		// Records a Umeng analytics event when the user is not logged in.
		if(!UserShareHelper.isLoggedIn(getActivity())){
			MobclickAgent.onEvent(getActivity(), "sport_unlogin");
		}
		
		//控制屏幕信息
		if(isScreenAllLight()){
			keepScreenOn();
		}
		// The lock preference defaults to true, so the screen starts locked unless it was switched
		// off; this must run after the views are assigned, because setLocked does nothing while
		// leftOneLayout is null.
		if(isAutoScreenClock()){
			setLocked(true);
		}else{
			setLocked(false);
		}
		
		lockButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		resumeButton.setOnClickListener(this);
		leftOneLayout.setOnClickListener(this);
		leftTwoLayout.setOnClickListener(this);
		leftThreeLayout.setOnClickListener(this);
		rightOneLayout.setOnClickListener(this);
		rightTwoLayout.setOnClickListener(this);
		rightThreeLayout.setOnClickListener(this);

		infoTypes = new ArrayList<Integer>(6);

		// Defaults apply when no type is stored: on a first run the slots get 0, 7, 4, 2, 1, 3 in
		// the order left one, two, three, right one, two, three.
		SportStatItem leftOneItem = new SportStatItem(settingsStore.getInt("left_one", 0));
		SportStatItem leftTwoItem = new SportStatItem(settingsStore.getInt("left_two", 7));
		SportStatItem leftThreeItem = new SportStatItem(settingsStore.getInt("left_three", 4));
		SportStatItem rightOneItem = new SportStatItem(settingsStore.getInt("right_one", 2));
		SportStatItem rightTwoItem = new SportStatItem(settingsStore.getInt("right_two", 1));
		SportStatItem rightThreeItem = new SportStatItem(settingsStore.getInt("right_three", 3));

		infoTypes.add(leftOneItem.getType());
		infoTypes.add(leftTwoItem.getType());
		infoTypes.add(leftThreeItem.getType());
		infoTypes.add(rightOneItem.getType());
		infoTypes.add(rightTwoItem.getType());
		infoTypes.add(rightThreeItem.getType());

		// Each slot's tag holds its current item; openInfoChooser sends it to the chooser and
		// onActivityResult replaces it.
		leftOneLayout.setTag(leftOneItem);
		leftTwoLayout.setTag(leftTwoItem);
		leftThreeLayout.setTag(leftThreeItem);
		rightOneLayout.setTag(rightOneItem);
		rightTwoLayout.setTag(rightTwoItem);
		rightThreeLayout.setTag(rightThreeItem);

		// These are only the starting texts; later values go through the getters below.
		leftOneText.setText(leftOneItem.getValue());
		leftOneInfo.setText(leftOneItem.getTitle());
		leftTwoText.setText(leftTwoItem.getValue());
		leftTwoInfo.setText(leftTwoItem.getTitle());
		leftThreeText.setText(leftThreeItem.getValue());
		leftThreeInfo.setText(leftThreeItem.getTitle());
		rightOneText.setText(rightOneItem.getValue());
		rightOneInfo.setText(rightOneItem.getTitle());
		rightTwoText.setText(rightTwoItem.getValue());
		rightTwoInfo.setText(rightTwoItem.getTitle());
		rightThreeText.setText(rightThreeItem.getValue());
		rightThreeInfo.setText(rightThreeItem.getTitle());		
	}
	
	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		
	}

	/**
	 * Turns off both enabled and clickable on all six slots when locked, so slot taps cannot open
	 * the chooser; before initView this is a no-op.
	 */
	public void setLocked(boolean locked){ // 控制是否可锁屏
		if (leftOneLayout != null){
			leftOneLayout.setEnabled(!locked);
			leftTwoLayout.setEnabled(!locked);
			leftThreeLayout.setEnabled(!locked);
			rightOneLayout.setEnabled(!locked);
			rightTwoLayout.setEnabled(!locked);
			rightThreeLayout.setEnabled(!locked);
			
			leftOneLayout.setClickable(!locked);
			leftTwoLayout.setClickable(!locked);
			leftThreeLayout.setClickable(!locked);
			rightOneLayout.setClickable(!locked);
			rightTwoLayout.setClickable(!locked);
			rightThreeLayout.setClickable(!locked);

			// Locked shows only the lock button, whose tap unlocks; the resume button is left as
			// it is.
			if (locked) {
				pauseButton.setVisibility(View.INVISIBLE);
				completeButton.setVisibility(View.INVISIBLE);
				lockButton.setVisibility(View.VISIBLE);
				unlocked = false;
			} else {
				pauseButton.setVisibility(View.VISIBLE);
				completeButton.setVisibility(View.VISIBLE);
				lockButton.setVisibility(View.INVISIBLE);
				unlocked = true;
			}
		}
	}
	
	public void allowScreenSleep() {//取消屏幕常亮，允许进入休眠状态
		if(mContext != null){
			mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	private void keepScreenOn() { //保持屏幕不灭屏状态
		if(mContext != null) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * Reads "sp_autoscreenclock_type", true when the key is absent; the prefs object is cached,
	 * but the value is read on each call.
	 */
	public boolean isAutoScreenClock(){
		if(autoClockPrefs == null)
			autoClockPrefs = MyApplication.getInstance().getSharedPreferences("autoscreenclock_close", Context.MODE_PRIVATE);
		return autoClockPrefs.getBoolean("sp_autoscreenclock_type", true);
	}
	
	/**
	 * Reads "sp_screenalllight_type", false when the key is absent.
	 */
	private boolean isScreenAllLight(){
		if(screenLightPrefs == null)
			screenLightPrefs = MyApplication.getInstance().getSharedPreferences("screenalllight_close", Context.MODE_PRIVATE);
		return screenLightPrefs.getBoolean("sp_screenalllight_type", false);
	}
	
	/**
	 * True when any of the six slots holds type 0, not only the left one slot.
	 */
	public boolean isLeftOneSelected() {
		return infoTypes.contains(0);
	}
	
	/**
	 * Returns false while infoTypes has not been built, that is, before initView.
	 */
	public boolean isTypeEightSelected() { 
		if(infoTypes == null) {
			return false;
		}
		return infoTypes.contains(Integer.valueOf(8));
	}
	
	/**
	 * The int is autoboxed to Integer, so contains compares by value.
	 */
	public boolean isTypeNineSelected() { 
		return infoTypes.contains(9);
	}
	
	public boolean isTypeTenSelected() { 
		return infoTypes.contains(10);
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { // 选择数据的事件
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the slot unchanged; a RESULT_OK result needs data holding a
		// SportStatItem under "info".
		if (Activity.RESULT_OK == resultCode) {
			SportStatItem item = (SportStatItem) data.getSerializableExtra("info");
			// Each case updates tag, title, value, the stored key and the matching infoTypes
			// index; for example, code 50 is the right two slot and writes index 4. commit saves
			// the preference synchronously.
			switch (requestCode) {
			case 10:
				leftOneLayout.setTag(item);
				leftOneInfo.setText(item.getTitle());
				leftOneText.setText(item.getValue());
				this.settingsStore.put("left_one", Integer.valueOf(item.getType())).commit();
				infoTypes.set(0, Integer.valueOf(item.getType()));
				break;
			case 20:
				leftTwoLayout.setTag(item);
				leftTwoInfo.setText(item.getTitle());
				leftTwoText.setText(item.getValue());
				this.settingsStore.put("left_two", Integer.valueOf(item.getType())).commit();
				infoTypes.set(1, Integer.valueOf(item.getType()));
				break;
			case 30:
				leftThreeLayout.setTag(item);
				leftThreeInfo.setText(item.getTitle());
				leftThreeText.setText(item.getValue());
				LogUtils.logError("---------"+item.getValue());
				this.settingsStore.put("left_three", Integer.valueOf(item.getType())).commit();
				infoTypes.set(2, Integer.valueOf(item.getType()));
				break;
			case 40:
				rightOneLayout.setTag(item);
				rightOneInfo.setText(item.getTitle());
				rightOneText.setText(item.getValue());
				this.settingsStore.put("right_one", Integer.valueOf(item.getType())).commit();
				infoTypes.set(3, Integer.valueOf(item.getType()));
				break;
			case 50:
				rightTwoLayout.setTag(item);
				rightTwoInfo.setText(item.getTitle());
				rightTwoText.setText(item.getValue());
				this.settingsStore.put("right_two", Integer.valueOf(item.getType())).commit();
				infoTypes.set(4, Integer.valueOf(item.getType()));
				break;
			case 60:
				rightThreeLayout.setTag(item);
				rightThreeInfo.setText(item.getTitle());
				rightThreeText.setText(item.getValue());
				this.settingsStore.put("right_three", Integer.valueOf(item.getType())).commit();
				infoTypes.set(5, Integer.valueOf(item.getType()));
				break;
			// Unknown request codes are ignored.
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The slot request codes 10 to 60 must match the cases in onActivityResult.
		switch (v.getId()) { // 数据监听
		case R.id.statistics_left_one:
			openInfoChooser(leftOneLayout, 10);
			break;
		case R.id.statistics_right_one:
			openInfoChooser(rightOneLayout, 40);
			break;
		case R.id.statistics_left_two:
			openInfoChooser(leftTwoLayout, 20);
			break;
		case R.id.statistics_right_two:
			openInfoChooser(rightTwoLayout, 50);
			break;
		case R.id.statistics_left_three:
			openInfoChooser(leftThreeLayout, 30); 
			break;
		case R.id.statistics_right_three:
			openInfoChooser(rightThreeLayout, 60);
			break;
		// Marks the pause as user-made rather than automatic before telling the service, then
		// shows the resume button.
		case R.id.statistics_pause: //暂停功能
			ServiceState.autoPaused = false;
			ServiceState.userPaused = true;
			ObrinorService.pauseSportService(getActivity().getApplicationContext());
			pauseRecording();
			break;
		// autoResume is read before setAutoResume(false); clearing it first would always send
		// false to the service.
		case R.id.statistics_resume: // 开始功能
			ServiceState.autoPaused = false;
			ServiceState.userPaused = false;
			ObrinorService.setGoalContinue(getActivity().getApplicationContext(), autoResume);
			setAutoResume(false);
			resumeRecording();			
			break;
		case R.id.statistics_lock:
			setLocked(false);
			break;
		case R.id.statistics_complete: // 完成
			// Removes keep-screen-on only when the preference had turned it on.
			if(isScreenAllLight()){ //运动完成后，无需保持手机屏幕不灭屏
				allowScreenSleep();
			}

			// Clears the sporting flag and stops the service, then resets the host's map; the host
			// must be a StatisticsActivity for the casts below.
			ServiceState.sporting = false;
			ObrinorService.stopSportService(getActivity().getApplicationContext());
			// When an overlay exists it is cleared and recentred on the recorder's last location
			// with a marker shown there.
			RouteOverlay rOverlay = ((StatisticsActivity)getActivity()).getTrackOverlay();
			if(rOverlay!=null){
				rOverlay.clearAll();
				MapLatLong llk=SportRecorder.getInstance().getLastLocation();
				rOverlay.setCenter(llk);
				rOverlay.showLocationMarker(llk, true, true);
			}
			((StatisticsActivity)getActivity()).setLastPointCount(0);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows pause and hides resume; it only ever sets sporting to true.
	 */
	public void resumeRecording() {
		pauseButton.setVisibility(View.VISIBLE);
		resumeButton.setVisibility(View.INVISIBLE);
		if (ServiceState.sporting == false) {
			ServiceState.sporting = true;
		}
	}

	/**
	 * Only swaps the button visibility; the service is not called here.
	 */
	public void pauseRecording() {
		pauseButton.setVisibility(View.INVISIBLE);
		resumeButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Used for a pause made outside the pause button: it shows resume, marks autoResume so the
	 * next resume tap passes true to setGoalContinue, and locks the slots when the auto-lock
	 * preference is on.
	 */
	public void pauseWithLock() {
		pauseRecording(); 
		setAutoResume(true);
		if(isAutoScreenClock()){
			setLocked(true);
		}
	}
	
	/**
	 * Re-reads the preference and either adds or clears the keep-screen-on flag, so it can be
	 * called again after settings change.
	 */
	public void applyScreenPolicy(){
		if(isScreenAllLight()){
			keepScreenOn();
		}else{
			allowScreenSleep();
		}
	}

	/**
	 * The chooser gets the slot's current item under "info" and must return its choice under the
	 * same key; the request code tells onActivityResult which slot to update.
	 */
	private void openInfoChooser(LinearLayout linearLayout, int request) {
		Intent intent = new Intent(getActivity(), ChooseInfoActivity.class);
		intent.putExtra("info", (SportStatItem) linearLayout.getTag());
		startActivityForResult(intent, request);
	}

	/**
	 * Gives outside code access to the main distance view for live updates.
	 */
	public AutoResizeTextView getDistanceText() {
		return distanceText;
	}

	public TextView getLeftOneText() {
		return leftOneText;
	}

	public TextView getRightOneText() {
		return rightOneText;
	}

	public TextView getLeftTwoText() {
		return leftTwoText;
	}

	public TextView getRightTwoText() {
		return rightTwoText;
	}
	
	public TextView getLeftThreeText() {
		return leftThreeText;
	}
	
	public TextView getRightThreeText() {
		return rightThreeText;
	}
	
	public LinearLayout getLeftOneLayout() {
		return leftOneLayout;
	}

	public LinearLayout getRightOneLayout() {
		return rightOneLayout;
	}

	public LinearLayout getLeftTwoLayout() {
		return leftTwoLayout;
	}

	public LinearLayout getRightTwoLayout() {
		return rightTwoLayout;
	}

	public LinearLayout getLeftThreeLayout() {
		return leftThreeLayout;
	}

	public LinearLayout getRightThreeLayout() {
		return rightThreeLayout;
	}

	public ImageView getPauseButton() {
		return pauseButton;
	}

	public ImageView getResumeButton() {
		return resumeButton;
	}

	/**
	 * True between pauseWithLock and the next resume tap.
	 */
	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

}

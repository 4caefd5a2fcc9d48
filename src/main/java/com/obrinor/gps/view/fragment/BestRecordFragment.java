/*
 * Shows one user's best records for a chosen sport type, with a horizontal grid of sport types
 * above a list of records. initView builds the grid and the list and, when the network is up,
 * calls loadBestRecords. That method posts the user name and the selected type index as JSON and
 * passes the reply to BestRecordLoadCallback, which fills bestRecordTypes and the adapter. Picking
 * another grid cell stores its index in selectedSportType and reloads. Tapping a record opens a
 * detail screen built from tags on the row view. The empty text view also serves as a status line:
 * showMessage puts the timeout text in it, and a tap on it reloads only while that text is
 * showing.
 */
package com.obrinor.gps.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.common.postparam.BestRecordParam;
import com.obrinor.gps.model.BestRecordType;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.BestRecordResponse;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.UserBestRecordDetailActivity;
import com.obrinor.gps.view.adapter.SportTypeAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * ValidFragment lint flags the constructor that takes uname. The no-argument constructor lets the
 * system recreate the fragment, and onCreate then reads the user back from the arguments.
 */
@SuppressLint("ValidFragment")
public class BestRecordFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Left package-private because BestRecordLoadCallback reads and writes the list view, adapter,
	 * empty view, record list and selected type directly.
	 */
	ListView bestRecordListView;
	com.obrinor.gps.view.adapter.BestRecordAdapter bestRecordAdapter;
	
	private GridView sportTypeGridView; 
	private SportTypeAdapter sportTypeAdapter;
	
	TextView emptyTextView;
	
	/**
	 * One cell per sport type. The grid gets this many columns and a width sized to fit them, and
	 * the indices 0 to 12 are the values sent as the request type.
	 */
	private final int SPORT_TYPE_COUNT = 13;
	/**
	 * Grid position of the chosen sport. It is also the type sent in the request and the
	 * sport_type extra, and it starts at 0.
	 */
	int selectedSportType = 0;
	/**
	 * Records backing the list, in row order. BestRecordLoadCallback replaces this list on each
	 * reply, and the item click listener indexes it by position.
	 */
	List<BestRecordType> bestRecordTypes = new ArrayList<BestRecordType>();
	
	private com.obrinor.common.utils.PrefsHelper userInfoPrefs;
	
	/**
	 * User whose records are shown. Null means the signed-in user, whose name loadBestRecords
	 * reads from prefs and stores here.
	 */
	private String uname;
	
	public BestRecordFragment(){
	}

	/**
	 * Call before the fragment is attached, because setArguments is refused once the fragment is
	 * added and its state is saved.
	 */
	public BestRecordFragment(String uname){
		this.uname = uname;
		Bundle args = new Bundle();
		args.putString("uname", uname);
		setArguments(args);
		LogUtils.log("uname"+uname);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The arguments hold the user again when the system makes the fragment anew.
		if (getArguments() != null) {
			uname = getArguments().getString("uname");
		}
		// The translucent status flag exists from API 19 (KITKAT) on; on older versions the window
		// is left unchanged.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
	}
	
	/**
	 * Reads the host activity's window attributes, sets or clears only the translucent-status bit
	 * with OR or AND-NOT, and writes them back. The change takes effect through setAttributes, and
	 * mContext must already be the attached activity.
	 */
	public void setTranslucentStatus(boolean on) {  
	    Window win = mContext.getWindow();  
	    WindowManager.LayoutParams winParams = win.getAttributes();  
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
	    if (on) {  
	        winParams.flags |= bits;  
	    } else {  
	        winParams.flags &= ~bits;  
	    }  
	    win.setAttributes(winParams);  
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_best_record, container, false);
		
		bestRecordListView = (ListView) mRootView.findViewById(R.id.best_record_list_view);
		bestRecordAdapter = new com.obrinor.gps.view.adapter.BestRecordAdapter(this.mContext);
		
		bestRecordListView.setAdapter(bestRecordAdapter);
		bestRecordListView.setOnItemClickListener(new BestRecordItemClickListener());
		
		sportTypeGridView = (GridView) mRootView.findViewById(R.id.sport_type_grid_view);
		// The grid must be looked up first, because initSportTypeGrid reads and replaces its
		// layout params.
		initSportTypeGrid();
		sportTypeGridView.setOnItemClickListener(new SportTypeClickListener());
		
		// Created before the network check below, because loadBestRecords reads the user name from
		// these prefs when uname is null.
		userInfoPrefs = new com.obrinor.common.utils.PrefsHelper(this.mContext, 
				"user_info", 0);
		
		// Must be looked up before the network check, which writes the offline warning into it.
		emptyTextView = (TextView) mRootView.findViewById(R.id.un_normal_tv);
		
		// When offline, the list is hidden and the warning is shown. A tap on the view reloads
		// only if its text equals the timeout text.
		if(com.obrinor.gps.support.AppHelper.isNetworkAvailable(mContext.getApplicationContext())){
			bestRecordListView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
			loadBestRecords();
		} else {
			bestRecordListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(mContext.getResources().getString(R.string.check_net_work_warning));
		}
	}

	@Override
	protected void initListener() {
		View backView = mRootView.findViewById(R.id.title_leftrl);
		backView.setOnClickListener(this);
		
		emptyTextView.setOnClickListener(this);
	}
	
	private class SportTypeClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap on the cell that is already chosen is ignored, so it sends no second request.
			if (selectedSportType != position) {
				// The highlight and the stored index change even when offline, so the next reload
				// uses the new type.
				sportTypeAdapter.setSelectedPosition(position);
				selectedSportType = position;
				if(com.obrinor.gps.support.AppHelper.isNetworkAvailable(mContext.getApplicationContext())){
					bestRecordListView.setVisibility(View.VISIBLE);
					emptyTextView.setVisibility(View.GONE);
					loadBestRecords();
				} else {
					bestRecordListView.setVisibility(View.GONE);
					emptyTextView.setVisibility(View.VISIBLE);
					emptyTextView.setText(mContext.getResources().getString(R.string.check_net_work_warning));
				}
			}
			
		}
		
	}
	
	/**
	 * Builds the type array 0..12 and widens the grid so all cells fit in one row. The width is 13
	 * × px(75 dp) + px(10 dp), about 985 dp in total.
	 */
	private void initSportTypeGrid(){
		int[] sportTypes = new int[SPORT_TYPE_COUNT];
		for(int i = 0; i < SPORT_TYPE_COUNT; i++){
			sportTypes[i] = i;
		}
		
		sportTypeAdapter = new SportTypeAdapter(mContext, sportTypes);
		
		 ViewGroup.LayoutParams params = sportTypeGridView.getLayoutParams();  
		 params.width = SPORT_TYPE_COUNT * com.obrinor.gps.support.AppHelper.dipToPx(mContext, 75) + com.obrinor.gps.support.AppHelper.dipToPx(mContext, 10);  
		 sportTypeGridView.setLayoutParams(params);  
	
	    // One column per type keeps every cell on a single row.
	    sportTypeGridView.setNumColumns(SPORT_TYPE_COUNT);
	    sportTypeGridView.setAdapter(sportTypeAdapter);
	    sportTypeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 加载最好记录列表
	 */
	private void loadBestRecords(){
		// Any exception while building or sending the request is printed and swallowed, so the
		// view keeps the state the caller set.
		try {
			BestRecordResponse response = new BestRecordResponse();
			// The handler fills this response and then calls BestRecordLoadCallback, which reads
			// the same object. Both must share this instance.
			ResponseHandler handler = new ResponseHandler(this, response, new BestRecordLoadCallback(this, response));
			Bundle params = new Bundle();
			
			// Falls back to the uName entry in the user_info prefs, or a fixed default if that
			// entry is missing. The result is kept in the field, so later loads and the detail
			// intent reuse it.
			if (uname == null) {
				uname = userInfoPrefs.getString("uName", "111111");
			}
			
			BestRecordParam param = new BestRecordParam();
			// The request body is the param object carrying uname and the selected grid index as
			// type.
			String jsonParam = toRequestJson(param,uname, selectedSportType);
			LogUtils.log("/user/best请求参数=="+jsonParam);
			
			//为请求头部header添加验证
			String authCode = this.Spref().getString("authCode", "");
			
			// The Bundle stays empty; the data travels in the JSON body, together with the
			// authCode read from the shared prefs.
			GlobalHolder.get().request("https://service.example/commInterface/v1/user/best", params, handler, jsonParam,true,authCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the given param object in place and serializes it with Gson.
	 */
	private String toRequestJson(BestRecordParam param, String uname,int type){
		param.uname = uname;
		param.type = type;
		return new Gson().toJson(param);
	}
	
	private class BestRecordItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes bestRecordTypes directly, so that list must match the adapter's
			// rows. A record whose service id is 0 only shows a toast and opens nothing.
			BestRecordType bestRecordType = bestRecordTypes.get(position);
			if(bestRecordType.getRecordServiceId() == 0){
				ToastUtil.getInstance().show("此记录不存在");
				return;
			}
			
			// The adapter must set these four tags on every row with these types, or the casts
			// fail.
			int bestRecordTypeI = (Integer)view.getTag(R.id.best_record_type);
			int serviceId = (Integer)view.getTag(R.id.best_record_service_id);
			String bestRecordLabelS = (String)view.getTag(R.id.best_record_label);
			int status = (Integer)view.getTag(R.id.best_record_status);
			
			LogUtils.log("bestRecordType======="+bestRecordTypeI+"serviceId======"+serviceId+"bestRecordLabel"+bestRecordLabelS+"mCurrentSelectedSportType==="+selectedSportType+"status====="+status);
			
			// The detail screen receives the record kind, sport, service id, status, label and
			// user, plus the record info under the time key.
			Intent intent = new Intent(mContext, UserBestRecordDetailActivity.class);
			intent.putExtra("best_record_type", bestRecordTypeI);
			intent.putExtra("sport_type", selectedSportType);
			intent.putExtra("service_id", serviceId);
			intent.putExtra("record_status", status);
			intent.putExtra("best_record_label", bestRecordLabelS);
			intent.putExtra("uname", uname);
			intent.putExtra("time", bestRecordType.getBestRecordInfo());
			mContext.startActivity(intent);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back area finishes the host activity.
		case R.id.title_leftrl:
			mContext.finish();
			break;
		case R.id.un_normal_tv:
			// Reloads only while the timeout text from showMessage is showing. With the offline
			// warning or the no-record text, the tap does nothing.
			if(emptyTextView.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.network_timeout_retry))){
				if(com.obrinor.gps.support.AppHelper.isNetworkAvailable(mContext.getApplicationContext())){
					bestRecordListView.setVisibility(View.VISIBLE);
					emptyTextView.setVisibility(View.GONE);
					loadBestRecords();
				} else {
					bestRecordListView.setVisibility(View.GONE);
					emptyTextView.setVisibility(View.VISIBLE);
					emptyTextView.setText(mContext.getResources().getString(R.string.check_net_work_warning));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void showMessage() {
		super.showMessage();
		bestRecordListView.setVisibility(View.GONE);
		emptyTextView.setVisibility(View.VISIBLE);
		emptyTextView.setText(mContext.getResources().getString(R.string.network_timeout_retry));
	}
}

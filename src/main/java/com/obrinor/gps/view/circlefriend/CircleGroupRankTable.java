/*
 * A ranking screen for one group: a TabActivity whose four tabs (week, month, year, all) each host
 * their own child activity, under a custom title bar with the group header and join, invite and
 * share actions. onCreate takes the group from the intent, or builds a bare one from an id, adds
 * the tabs and calls initViews. initViews then fills the header or asks the server for the group
 * by id. The static groupDetail and tabHost are shared with the static swipe helpers and other
 * screens; onPause saves and onResume restores this instance's group. Server replies come back
 * through callback objects that hold this activity, and the UiCallback methods drive one lazily
 * created progress dialog.
 */
package com.obrinor.gps.view.circlefriend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.UiCallback;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.JoinQuitParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.CricleGroupModel;
import com.obrinor.gps.model.GroupDetailInfoModel;
import com.obrinor.gps.response.GroupDetailInfoResponse;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.task.TabSwitchAnimator;
import com.obrinor.gps.view.widget.CircleImageView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each title action depends on groupInfo being set and on the join state kept in joined.
 */
@SuppressLint("InflateParams")
public class CircleGroupRankTable extends TabActivity implements View.OnClickListener,TabHost.OnTabChangeListener,UiCallback{
    
    /**
     * Extra key under which groupInfo is handed to GroupDetailActivity.
     */
    public static String groupDetailKey="group_detail";
    private View shareButton;
    private View finishButton;
    private CircleImageView avatarView;
    /**
     * The "user_info" preferences, read for the stored "uName"; loadGroupDetail and
     * joinOrQuitGroup reassign it.
     */
    protected SharedPreferences preferences;
    private TextView progressText;
    private TextView titleDoneView;
    /**
     * Nothing in this class assigns it, so the circle_detail and title_finish clicks refuse to act
     * while it is null, and updateJoinState dereferences it without a check.
     */
    GroupDetailInfoModel groupInfo;
    private ShareDialog shareDialog;
    /**
     * Static so the static tab helpers and other screens can reach it. Every onCreate overwrites
     * it, and onResume puts back the group of the instance that is resuming.
     */
    public static CricleGroupModel.GroupDetail groupDetail;
    /**
     * Per-instance copy of the static groupDetail, so that a second instance overwriting the
     * static field cannot leave this one showing another group after it resumes.
     */
    private CricleGroupModel.GroupDetail ownGroupDetail;
    /**
     * Static for the same reason. onCreate and onResume assign it, so nextTab() and previousTab()
     * act on the instance that resumed last.
     */
    static TabHost tabHost;
    private TabSwitchAnimator tabChangeListener;
    TextView circleNumberView;
    private Dialog progressDialog = null;
    /**
     * -1 when the "circledetail_id" extra is absent, which onCreate treats as having no id.
     */
    private int circleId;
    /**
     * Read by the title_finish click and joinOrQuitGroup to choose between join and quit; only
     * updateJoinState changes it.
     */
    boolean joined=false;
    /**
     * True when only an id arrived. The header then comes from loadGroupInfo, and onResume skips
     * loadGroupDetail.
     */
    private boolean loadById=false;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A custom title must be requested before the content exists; getTabHost below creates the
		// content, so this has to come first, and setFeatureInt can only follow it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// FLAG_TRANSLUCENT_STATUS exists from API 19 on, so older devices keep an opaque status
		// bar.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		} 
		 
		
		tabHost = getTabHost();
		groupDetail =(CricleGroupModel.GroupDetail)getIntent().getSerializableExtra(PrefKeys.circleDetailKey);
		circleId = getIntent().getIntExtra("circledetail_id",-1);
		// For example, an intent carrying only circledetail_id=42 yields a GroupDetail whose id is
		// 42 and whose other fields are unset, with loadById set to true.
		if (groupDetail == null) {//没有传来圈子信息时按id新建
			if (circleId!=-1) {
				CricleGroupModel model = new CricleGroupModel();
				groupDetail = model.new GroupDetail();
				groupDetail.setId(circleId);
				loadById=true;
			}else{
				ToastUtil.getInstance().show("圈子不存在");
				this.finish();
				
			}
		}
		final TabWidget tabWidget = tabHost.getTabWidget();
		
		// Each indicator is a separate week_title inflation with its own label; the tab tags
		// "this_week", "this_month", "this_year" and "all" are the ids passed to onTabChanged.
		View weekTab = View.inflate(getApplicationContext(), R.layout.week_title, null);
		 TextView weekLabel=(TextView)weekTab.findViewById(R.id.week);
		 weekLabel.setText("本周");
		 tabHost.addTab(tabHost.newTabSpec("this_week").setIndicator(weekTab).setContent(new Intent(this, GroupWeekActivity.class)));
		
		View monthTab = View.inflate(getApplicationContext(), R.layout.week_title, null);
		 TextView monthLabel=(TextView)monthTab.findViewById(R.id.week);
		 monthLabel.setText("本月");
		tabHost.addTab(tabHost.newTabSpec("this_month").setIndicator(monthTab).setContent(new Intent(this, GroupMonthActivity.class)));
		
		View yearTab= View.inflate(getApplicationContext(), R.layout.week_title, null);
		 TextView yearLabel=(TextView)yearTab.findViewById(R.id.week);
		 yearLabel.setText("本年");
		 tabHost.addTab(tabHost.newTabSpec("this_year").setIndicator(yearTab).setContent(new Intent(this, GroupYearActivity.class)));
		
		View allTab= View.inflate(getApplicationContext(), R.layout.week_title, null);
		 TextView allLabel=(TextView)allTab.findViewById(R.id.week);
		 allLabel.setText("全部");
		tabHost.addTab(tabHost.newTabSpec("all").setIndicator(allTab).setContent(new Intent(this, GroupAllActivity.class)));
		
		// Installs the title layout now that the content exists; initViews looks up its views, so
		// it must run after this.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.groupfriends_title);
		// Forces each tab indicator to 48 dp, converted to pixels for this screen's density.
		for(int i=0; i<tabWidget.getChildCount(); ++i){
			View tabIndicator = tabWidget.getChildAt(i);
			ViewGroup.LayoutParams lp=tabIndicator.getLayoutParams();
			lp.height=AppHelper.dipToPx(this, 48.0F);
		}
		initViews();
	}
    
    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags as they
     * were.
     */
    private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}

	@SuppressWarnings("deprecation")
	private void initViews() {

		// The stored "uName" is compared with the group creator to decide
		// which title action to show.
		preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		
        View backButton=findViewById(R.id.title_leftrl);
        backButton.setOnClickListener(this);
        TextView titleText=(TextView)findViewById(R.id.tv_information);
        titleText.setText("圈子排行");
        finishButton=findViewById(R.id.title_finish);
        finishButton.setOnClickListener(this);
        titleDoneView=(TextView)findViewById(R.id.title_done);
        shareButton=findViewById(R.id.circle_detail_share);
        shareButton.setOnClickListener(this);
        findViewById(R.id.circle_detail).setOnClickListener(this);
		circleNumberView = (TextView)findViewById(R.id.circle_number);
		
		// A group passed in the intent can be drawn at once; with only an id, the header waits for
		// the server's reply.
		if (!loadById) {
			bindGroupHeader();
		}else{
			 // Without a network only a toast appears, and the header stays unbound until another
			 // load succeeds.
			 if (AppHelper.isNetworkAvailable(MyApplication.getInstance())) {
				 loadGroupInfo(circleId);
			 }else{
				 MyApplication.getInstance().showToast("请检查网络"); 
			 }
		}
		
		// Tab changes reach TabSwitchAnimator through onTabChanged, so tabChangeListener must
		// exist before the user switches tabs.
		tabHost.setOnTabChangedListener(this);
		tabChangeListener = new TabSwitchAnimator(tabHost);
	}
	/**
	 * Posts {"groupid": id} to the group info endpoint; the reply goes to a
	 * CircleInfoRequestCallback that holds this activity.
	 */
	private void loadGroupInfo(int id) {
		 JSONObject jo=new JSONObject(); 
          try {
               jo.put("groupid", id);
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          JsonRequest jsonRequest = HttpClient2.post("https://sport.example/commInterface/v1/group/infoGroup")
				.params(jo.toString());
		 jsonRequest.execute(new CircleInfoRequestCallback(this));
	}

	 /**
	  * Creates a fresh avatar target on each call, resolves the logo path into a full URL and
	  * loads it into the round avatar. It then sets the name and the "成员:" member count. The area
	  * line is hidden when the area is null or empty and shown as "地区:" plus the area otherwise.
	  * If groupDetail is null, only the views are looked up.
	  */
	 final void bindGroupHeader() {
		 avatarView = (CircleImageView) findViewById(R.id.circle_avatar);
		 avatarTarget=new CircleImageTarget(this, avatarView);
		 TextView nameView = (TextView)findViewById(R.id.circle_username);
			TextView areaView = (TextView)findViewById(R.id.circle_area);
			if (groupDetail != null) {
	             String logurl= ImageUrls.resolveImageUrl(groupDetail.getLogo());
	              ImageLoader.getInstance().load(this, logurl, avatarTarget);
	              nameView.setText(groupDetail.getName());
	              circleNumberView.setText("成员:" + groupDetail.getMember());
	              if (TextUtils.isEmpty(groupDetail.getArea())) {
	                  areaView.setVisibility(View.GONE);
	              } else {
	                  areaView.setVisibility(View.VISIBLE);
	                  if (groupDetail != null) {
	                      areaView.setText("地区:" + groupDetail.getArea());
	                  } else {
	                      areaView.setText("地区: 未知");
	                  }
	              }
			}
	}
	/**
	 * Glide target for the avatar image; bindGroupHeader assigns it.
	 */
	private com.bumptech.glide.request.target.ViewTarget<CircleImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> avatarTarget;
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			this.onBackPressed();
			break;
        case R.id.circle_detail://圈子详情
            // Opening the detail screen needs the server's groupInfo as well as groupDetail, so
            // the click is refused until groupInfo has arrived.
            if (groupInfo == null) {
                MyApplication.getInstance().showToast("未获取到圈子信息，请稍候");
                break;
            }
            Intent intent=new Intent(getApplicationContext(), GroupDetailActivity.class);
			intent.putExtra(groupDetailKey, groupInfo);
			intent.putExtra(PrefKeys.circleDetailKey, groupDetail);
			// Request code 123 is the one onActivityResult handles to pick up member-count
			// changes.
			startActivityForResult(intent, 123);
			break;
        case R.id.title_finish://加入/退出圈子 或邀请好友
            // A logged-out user is sent to login with loginPending cleared, and no group action
            // runs.
            if (!UserShareHelper.isLoggedIn(this)) {
                LoginFragment.loginPending=false;
                startActivity(new Intent(this, LoginActivity.class));
                break;
            }
            
            if (groupInfo == null) {
                MyApplication.getInstance().showToast("未获取到圈子信息，请稍候");
                break;
            }
            // The creator is found by comparing the stored "uName" (default "") with the group's
            // creator name; the creator gets the invite screen instead of join or quit.
            if (preferences.getString("uName", "").equals(groupInfo.getCreate_uname())) {
				Intent inviteIntent = new Intent(this, CircleInviteFriend.class);
				inviteIntent.putExtra("gid", (int)groupDetail.getId());
				inviteIntent.putExtra("uname", preferences.getString("uName", ""));
				startActivity(inviteIntent);
				break;
			}
            // join_type 0 joins directly, or asks for confirmation before quitting. join_type 1
            // opens the join test only while not joined. Any other combination, such as join_type
            // 1 while joined, does nothing.
            if (groupInfo.getJoin_type() == 0) {
                if (joined) {
                    showQuitDialog();
                }else{
                	joinOrQuitGroup();
				}
				}else if (groupInfo.getJoin_type() == 1&&!joined) {
					Intent GroupJointest = new Intent(getApplicationContext(), GroupJoinTest.class);
					GroupJointest.putExtra(PrefKeys.circleDetailKey, groupDetail);
					startActivity(GroupJointest);
				}
            break;
            
        case  R.id.circle_detail_share:
            if (groupDetail != null) {
                // A new dialog is built for each click, bound to the current static groupDetail.
                shareDialog=new ShareDialog(this, groupDetail);
                shareDialog.show();
            }else{
                MyApplication.getInstance().showToast("出错了，请退出后再进来");
            }
            break;
		}
	}
	 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@SuppressWarnings("deprecation")
		private void showQuitDialog() {
			// Holo dialog theme from API 11 on, the older Theme_Dialog below that.
			Dialog dialog = new Dialog(this, Build.VERSION.SDK_INT>=11? android.R.style.Theme_Holo_Dialog:  android.R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_delete, null);
			TextView title = (TextView)dialogView.findViewById(R.id.delete_message);
			title.setText("您确定要退出圈子");
			dialog.setContentView(dialogView);
			// OK goes to DismissAndReloadListener and Cancel to DialogDismissListener, both given
			// this activity and the dialog.
			dialogView.findViewById(R.id.ok).setOnClickListener(new DismissAndReloadListener(this,dialog));
			dialogView.findViewById(R.id.cancel).setOnClickListener(new DialogDismissListener(this,dialog));
			dialog.show();
		}

	 
	 /**
	  * Static and built when the class loads, so every instance shares one detector and one
	  * SwipeGestureListener.
	  */
	 public static GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener());

	 @Override
	 public boolean onTouchEvent(MotionEvent touchEvent) { 
		 // The detector's result is ignored, so the event still reaches the default handling.
		 gestureDetector.onTouchEvent(touchEvent);
		 return super.onTouchEvent(touchEvent); 
	 }

		/**
		 * Works on the static tabHost, so it moves the tabs of the most recently resumed instance.
		 */
		protected static void nextTab() {
			// With four tabs, current tab 3 is the last and nothing moves; current tab 1 asks for
			// tab 2.
			int currentTab = tabHost.getCurrentTab();
			if (currentTab != tabHost.getTabWidget().getChildCount() - 1) {
				switchTabAsync(currentTab+1);
			}
		}

		protected static void previousTab() {
			int currentTab = tabHost.getCurrentTab();
			// At tab 0 nothing moves; at tab 2, tab 1 is requested.
			if (currentTab != 0) {
				switchTabAsync(currentTab-1);
		
			}
		}

		/**
		 * Despite its name, the argument is the target tab index, not a step. Selection is handed
		 * to TabSelectTask on a new thread instead of being done directly.
		 */
		private static void switchTabAsync(int offset) {
			Thread tabSelectThread = new Thread(new TabSelectTask(offset));
			tabSelectThread.start();
		}

    //切换标签事件
	@Override
	public void onTabChanged(String tabId) {
		tabChangeListener.onTabChanged(tabId);
	}


	/**
	 * Posts {"groupid": "<id as text>"} to the group view endpoint with empty headers; the reply
	 * goes to RankDetailCallback. groupDetail must be non-null here, because its id is read
	 * unguarded.
	 */
	final void loadGroupDetail() {
	    
        GroupDetailInfoResponse qtr = new GroupDetailInfoResponse();
        ResponseHandler qth = new ResponseHandler(this, qtr,new RankDetailCallback(this),false);
        Bundle headers = new Bundle();
        preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        try {
        	GlobalHolder.get().post("https://sport.example/commInterface/v1/group/view", headers, qth,
        			(new RankTableJsonObject(this)).put("groupid", String.valueOf(groupDetail.getId())).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
    }
	
	
	@Override
	protected void onResume() {
		// Takes back this instance's group in case another instance replaced the static field
		// while this one was paused.
		if (ownGroupDetail != null) {
			groupDetail = ownGroupDetail;
		}
		// Re-points the static tabHost at this instance so that the swipe helpers move its tabs.
		tabHost = getTabHost();
		super.onResume();
	    MobclickAgent.onResume(this);
		// The group is fetched again on every resume unless the screen was opened by id or the
		// network is down.
		if(!loadById&&AppHelper.isNetworkAvailable(getApplicationContext())){
		loadGroupDetail();
		}
	}
	
	@Override
	public void onPause() {
		    super.onPause();
		    MobclickAgent.onPause(this);
		    // Saves what the static field holds now; onResume last set it to this instance's
		    // group.
		    ownGroupDetail = groupDetail;
		}
	/**
	 * Chooses the join or the quit endpoint from joined and always sends the groupid header. A
	 * join also sends join_type "0", both as a header and in the body. The reply goes to
	 * JoinQuitCallback.
	 */
	final void joinOrQuitGroup() {
        TextResponse qtr = new TextResponse();
        ResponseHandler qth = new ResponseHandler(this, qtr,new JoinQuitCallback(this));
        Bundle headers = new Bundle();
        headers.putString("groupid", String.valueOf(groupDetail.getId()));
        preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String url,postData;
        if (!joined) {
              url="https://sport.example/commInterface/v1/group/join";;
              JoinQuitParam jqp=new JoinQuitParam();
              postData=buildJoinParam(jqp,true);
              headers.putString("join_type", String.valueOf(0));
        }else{
             url="https://sport.example/commInterface/v1/group/quit";
             JoinQuitParam jqp=new JoinQuitParam();
             postData=buildJoinParam(jqp,false);
        }
        GlobalHolder.get().post(url, headers, qth,postData);
    }
	private String buildJoinParam(JoinQuitParam jqp,boolean join) {
        //传进去的 一定是join_type()==0的情况下
		if (join) {
		    // Only joins carry join_type; for a quit it keeps JoinQuitParam's default. For group
		    // 42, a join body holds join_type "0", groupid "42" and info "".
		    jqp.join_type=String.valueOf(0);
		}
        jqp.groupid=String.valueOf(groupDetail.getId());
        jqp.info="";
        return new Gson().toJson(jqp);
    }
    
    /**
     * Status 0 means not joined: the button shows "加入" and share is hidden. Status 1 means joined:
     * the creator sees "邀请好友", others see only the share button. Any other status, for example 5,
     * shows "待审批", disables the button and records join state 2. groupInfo must be non-null.
     */
    protected void updateJoinState(int status) {
        if (status==0) {
              joined=false;
            titleDoneView.setText("加入");
            finishButton.setClickable(true);
            groupInfo.setJoin(0);
            finishButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        }else if (status==1) {
              joined=true;
            finishButton.setClickable(true);
            groupInfo.setJoin(1);
            if (preferences.getString("uName", "").equals(groupInfo.getCreate_uname())) {
				finishButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.GONE);
				titleDoneView.setText("邀请好友");
			}else {
				// Pins the share button to the right edge, where the now hidden action button was.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)shareButton.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				shareButton.setVisibility(View.VISIBLE);
				finishButton.setVisibility(View.GONE);
			}
        }else{
            titleDoneView.setText("待审批");
            finishButton.setClickable(false);
            groupInfo.setJoin(2);
        }
    }

	@Override
	public void showProgress() {
		// The first argument is ignored by showLoadingProgress; only the message is shown.
		showLoadingProgress("Please wait", getString(R.string.data_loading));
	}

	@Override
	public void netException(String value) {
		
	}

	public void showLoadingProgress(String value, String message) {
        // The title value is dropped, and the dialog cannot be cancelled by the user.
        showProgressDialog(message, false);
    }

	@Override
	public void showMessage() {
		
	}

	@Override
	public void dismissProgress() {
		hideProgressDialog();
	}

	@Override
	public void showTip(String value) {
		
	}

	@Override
	public void runOnactivity(Runnable mRun) {
		// Lets callers on other threads run UI work on this activity's main thread.
		runOnUiThread(mRun);
	}
    
	/**
	 * The dialog is created once and reused. On reuse the message is set as given, so "" shows
	 * blank text; only the first creation falls back to data_loading. setContentView comes after
	 * show() because the AlertDialog builds its own layout on first show, which would otherwise
	 * replace the custom view. Any exception is printed and swallowed.
	 */
	protected void showProgressDialog(String message, boolean isCancelable) {
		try {
	        if (progressDialog != null) {
	        	progressDialog.setCancelable(isCancelable);
	        	progressText.setText(message);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} else {
				View customView = LayoutInflater.from(this).inflate(R.layout.myprogress_dialog, null);
				progressText = (TextView)customView.findViewById(R.id.myprogess_content);
				if (!TextUtils.isEmpty(message)) {
					progressText.setText(message);
				} else {
					progressText.setText(R.string.data_loading);
				}
				progressDialog = new AlertDialog.Builder(this).create();
				progressDialog.setCancelable(isCancelable);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				progressDialog.setContentView(customView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected  void hideProgressDialog() {
		try {
			// Dismisses only a dialog that exists and is showing, so calling this before any show
			// does nothing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are read, and data is used without a null check.
		if (resultCode  ==  Activity.RESULT_OK ) {
			switch (requestCode) {
			case 123://从GroupDetailActivity返回
				// "group_member_changed" is a signed delta: with 10 members and -1 the header
				// shows "成员:9"; 0 leaves everything as it is.
				int changed=data.getIntExtra("group_member_changed", 0);
				if (changed!=0) {//如果成员数改变了 更新本地显示
					groupDetail.setMember(groupDetail.getMember()+changed);
					circleNumberView.setText("成员:"+groupDetail.getMember());
					//并且标记GroupWeekActivity需要重新加载数据
					FrameLayout frame=tabHost.getTabContentView();
					int count=frame.getChildCount();
					for(int i=0;i<count;i++){
						View v=frame.getChildAt(i);
						if (v.getContext() instanceof GroupWeekActivity) {
							((GroupWeekActivity)v.getContext()).setNeedRefresh(true);
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}


}

/*
 * Lets the user pick a marathon race, either by keeping the currently selected one shown in a
 * header or by tapping a row in a race list, then returns the race name and begin time as the
 * result. The list is filled from the server in pages of 20 with pull-to-refresh, or from a
 * keyword search capped at 1000 results; when offline it comes from a locally cached race history
 * instead. raceName and raceBeginTime hold the current choice and are updated by header or row
 * clicks; the adapter's selected position is -1 when the header is the choice. Pressing back in
 * search mode restores the normal list instead of leaving the screen.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.RaceParam;
import com.obrinor.gps.common.postparam.RaceQueryParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.RaceResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.adapter.RaceListAdapter;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 马拉松赛事
 */
public class MarathonRaceActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    // 当前选中的比赛的名称和时间
	private TextView raceNameView;
    private TextView raceTimeView;
    // 当前选择的比赛前面的对号标记
    private ImageView selectedIcon;
    // 编辑完成按钮
    private TextView doneView;
    // 马拉松历史比赛列表
    private ListView listView;
    // 马拉松历史比赛列表 adapter
    RaceListAdapter raceAdapter;
    // 搜索框
    private EditText searchField;
    // 刷新控制
    PullToRefreshListView refreshList;
    // 查看历史赛事
    View aboveView, noRaceView;

    // 目前选择的赛事的名称、开始时间
    private String raceName = null ;
    /**
     * -1 means no begin time is known; the header time view is then left untouched.
     */
    private long raceBeginTime;

    // 搜索确认请求code
    private final int searchRequestCode = 10000;

    /**
     * Start index sent with non-search requests; onBackPressed resets it to 0 before reloading the
     * first page.
     */
    int startIndex = 0;
    // 每次刷新加载的个数
    private final int pageSize = 20;
    /**
     * When true, back leaves search and reloads the full list, and "done" requires a row to be
     * selected.
     */
    boolean searchMode = false;


    @Override
    public void setTranslucentStatus(boolean on) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_marathon_race);
        Intent intent = getIntent();
        if(intent != null){
            raceName = intent.getStringExtra("current_race_name");
            // Absent extras give null and -1, which the checks below treat as "nothing selected
            // yet".
            raceBeginTime = intent.getLongExtra("current_race_begin_time",-1);
        }
        // 当前选中的比赛名称和时间
        raceNameView = (TextView) findViewById(R.id.current_race_name);
        raceTimeView = (TextView) findViewById(R.id.current_race_time);
        selectedIcon = (ImageView) findViewById(R.id.current_race_selected);
        doneView = (TextView) findViewById(R.id.edit_done);
        searchField = (EditText) findViewById(R.id.search_et);
        aboveView = findViewById(R.id.above_view);
        aboveView.setVisibility(View.VISIBLE);
        noRaceView = findViewById(R.id.no_race);
        raceAdapter = new RaceListAdapter(this);
        refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
        listView = refreshList.getRefreshableView();

        //显示之前选择的赛事名称、时间
        if(raceName != null){
            raceNameView.setText(raceName);
        }
        if(raceBeginTime != -1){
            raceTimeView.setText(TimeFormatUtils.formatDate(raceBeginTime));
        }
        listView.setAdapter(raceAdapter);

        // Offline: show the cached history and disable pull-to-refresh, since a refresh could not
        // reach the server.
        if (!AppHelper.isNetworkAvailable(this)) {
            // 加载本地历史赛事
            loadHistoryRaces();
            //无网络情况下,不使用下来刷新
            refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
        	// Online: load the first page from startIndex, not a keyword search.
        	searchRaces(null,false);
        	 // 刷新监听器
            refreshList.setOnRefreshListener(this);
        }
        // 搜索监听器
        searchField.setOnEditorActionListener(this);
        // 设置编辑完成事件
        doneView.setOnClickListener(this);
        // 设置返回事件
        findViewById(R.id.title_leftrl).setOnClickListener(this);
        // listview Item点击事件
        listView.setOnItemClickListener(this);
        // Tapping the header row makes the previously chosen race the selection again.
        findViewById(R.id.current_race_group).setOnClickListener(this);
        //搜索确认图标
        findViewById(R.id.search_im).setOnClickListener(this);
        // 查看历史赛事
        TextView view = (TextView) findViewById(R.id.choose_race_recent_empty);
        // The empty view is shown by the ListView whenever the adapter has no rows.
        listView.setEmptyView(view);
    }


    /**
     * 加载本地历史赛事
     */
    @SuppressWarnings("unchecked")
	private void loadHistoryRaces() {
        // The history file holds a serialised List; the unchecked cast assumes its elements suit
        // the adapter.
        List races = (List) UserShareHelper.loadObjectFromFile(this, "race_history");
        // With no cached races there is nothing to choose from offline, so the screen shows a
        // toast and closes itself.
        if (races != null && races.size() != 0) {
            raceAdapter.addRaces(races);
            raceAdapter.notifyDataSetChanged();
        } else {
        	ToastUtil.getInstance().show("暂无赛事");
            finish();
        }

    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_leftrl:
                onBackPressed();
                break;
            case R.id.edit_done:
            	// In search mode the header does not count as a choice, so "done" is refused until
            	// a list row is selected.
            	if(searchMode && raceAdapter.getSelectedPosition()==-1){
            		ToastUtil.getInstance().show("你还未选择比赛");
            		break;
            	}
                // Returns whatever raceName and raceBeginTime currently hold, which may still be
                // null and -1 if nothing was ever chosen.
                Intent intent = new Intent();
                intent.putExtra("current_race_name",raceName);
                intent.putExtra("current_race_begin_time",raceBeginTime);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.search_im:
                startSearch();
                break;
            //当前选中的比赛要加上 勾号
            case R.id.current_race_group:
            	// Takes the choice from the header's displayed text, converting the formatted date
            	// back into milliseconds.
            	raceName = raceNameView.getText().toString();
                raceBeginTime = AppHelper.parseDateToMillis(raceTimeView.getText().toString());
                selectedIcon.setVisibility(View.VISIBLE);
                // -1 clears any row highlight so only the header's check mark is shown.
                raceAdapter.setSelectedPosition(-1);
                raceAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Offline, the refresh spinner is stopped at once; searchRaces is still called and shows
        // the network toast.
        if (!AppHelper.isNetworkAvailable(this)) {
            // 无网络情况下,不使用刷新
            refreshList.onRefreshComplete();
        }
        //重新刷新赛事信息
        searchRaces(null,false);
    }

    /**
     * listview 条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int selectedPosition, long l) {
    	// Reads the race from the clicked row's ViewHolder text, converting the shown date back to
    	// milliseconds.
    	RaceListAdapter.ViewHolder viewHolder = (RaceListAdapter.ViewHolder) view.getTag();
    	raceName = viewHolder.nameView.getText().toString();
        raceBeginTime = AppHelper.parseDateToMillis(viewHolder.timeView.getText().toString());
        selectedIcon.setVisibility(View.GONE);
        // The adapter index is one less than the clicked list position, e.g. clicking position 3
        // highlights adapter row 2.
        raceAdapter.setSelectedPosition(selectedPosition -1);
        raceAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the JSON for a paged "getall" request: start is the given index and size is pageSize
     * (20).
     */
    private String buildRaceParam(RaceParam param, int startIndex) {
        param.start = startIndex;
        // 每次加载pageSize个赛事
        param.size = pageSize;
        param.op = "getall";
        Gson gson = new Gson();
        return gson.toJson(param);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handle = false;
        // Keyboard search, done and plain enter all count as submit.
        if (EditorInfo.IME_ACTION_SEARCH == actionId
                || EditorInfo.IME_NULL == actionId
                || EditorInfo.IME_ACTION_DONE == actionId) {
            // A key event triggers the search only when it is not ACTION_UP, so a hardware enter
            // searches once on key down; soft-keyboard actions arrive with a null event and search
            // directly. The action is consumed in both cases.
            if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_UP) startSearch();
            handle = true;
        }
        return handle;
    }

    // 根据搜索内容向服务器请求匹配的赛事
    private void startSearch() {
        // An empty keyword only shows a toast and sends no request.
        String keyword = searchField.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            MyApplication.getInstance().showToast("请输入搜索内容");
        } else {
        	searchRaces(keyword,true);
        }
    }

    /**
     * 请求赛事信息
     * @param searchKey 搜索内容
     * @param isSearchMode 是否是搜索模式
     */
    private void searchRaces(String searchKey,boolean isSearchMode){
    	// Offline, no request is sent and only a toast is shown.
    	if (!AppHelper.isNetworkAvailable(this)) {
            ToastUtil.getInstance().show("网络不给力");
        } else {
            // 请求赛事名称
            RaceResponse response = new RaceResponse();
            // The callback is told whether this was a search so it can handle the results for that
            // mode.
            MarathonRaceLoadCallback success = new MarathonRaceLoadCallback(this,response,isSearchMode);
            ResponseHandler handler = new ResponseHandler(this, response, success);
            // url,请求马拉松赛事名称
            String url = "https://api.example/commInterface/v1/watermark/getMarathonInfo";
            Bundle args = new Bundle();
            String json="";
            // Search mode uses the query endpoint with a keyword body; otherwise the paged list
            // endpoint is used with startIndex.
            if(isSearchMode){
               url = "https://api.example/commInterface/v1/watermark/queryMarathonInfo";
               json = buildQueryParam(new RaceQueryParam(), searchKey);
            }else{
               json = buildRaceParam(new RaceParam(), startIndex);
            }
            String authCode = PrefsHelper.getString("authCode", "");
            GlobalHolder.get().post(url, args, handler, json, true, authCode);
        }
    }
    
    /*
     * 搜索请求参数
     */
    private String buildQueryParam(RaceQueryParam param,String keyword) {
    	// Search always starts at 0 and asks for up to 1000 races in one request, so search
    	// results are not paged.
    	param.start = 0;
        // 搜索最多返回1000个赛事
        param.size = 1000;
        param.query = keyword;
        Gson gson = new Gson();
        return gson.toJson(param);
    }

    @Override
    public void onBackPressed() {
    	// Leaving search mode restores the normal layout, re-shows the stored choice in the header
    	// and reloads the first page of the full list.
    	if(searchMode){
    		searchMode = false;
			aboveView.setVisibility(View.VISIBLE);
			noRaceView.setVisibility(View.GONE);
			refreshList.setVisibility(View.VISIBLE);
			//显示之前选择的赛事名称、时间
	        if(raceName != null){
	        	raceNameView.setText(raceName);
	        }
	        if(raceBeginTime != -1){
	        	raceTimeView.setText(TimeFormatUtils.formatDate(raceBeginTime));
	        }
			selectedIcon.setVisibility(View.VISIBLE);
			//获取原始数据
			raceAdapter.setSelectedPosition(-1);
			raceAdapter.clearRaces();
			startIndex = 0;
			searchRaces(null,false);
			
		}else{
			// Outside search mode back closes the screen without setting a result, so the caller
			// does not receive this screen's race extras.
			super.onBackPressed();
		}
    }
}

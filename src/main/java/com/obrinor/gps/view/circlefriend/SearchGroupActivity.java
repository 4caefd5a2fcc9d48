/*
 * Searches circle groups by free text and lists the results. onCreate reuses the add-friend
 * layout, hides its friend sections, and shows the group search bar and a network tip. Pressing
 * search, done or enter in the field hides the keyboard, shows progress and posts the query, with
 * SearchGroupCallback handling the reply. The clear button empties the field, and result taps go
 * to SearchGroupItemClickListener.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.SearchGroupParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.CricleGroupModel;
import com.obrinor.gps.response.CricleGroupResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.CircleGroupAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener{
	private TextView titleView;
	private RelativeLayout backLayout;
	private EditText searchInput;
	private ImageView deleteButton;
    protected List<CricleGroupModel.GroupDetail> resultList;
    CircleGroupAdapter adapter;
    private ListView resultListView;
    private TextView networkTipView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title has to be requested before setContentView, and the title layout is set
		// right after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.add_friend);
		 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                 R.layout.sportrighttop_title);
		backLayout = (RelativeLayout)findViewById(R.id.title_leftrl);
		titleView = (TextView)findViewById(R.id.tv_information);
		titleView.setText("搜索圈子");
		findViewById(R.id.search_group).setVisibility(View.VISIBLE);
		deleteButton = (ImageView)findViewById(R.id.delete_text_group);
		resultListView=(ListView) findViewById(R.id.add_friend_lv);
		resultList=new ArrayList<CricleGroupModel.GroupDetail>(); 
		adapter=new CircleGroupAdapter(this, resultList);
        resultListView.setAdapter(adapter);
		networkTipView=(TextView) findViewById(R.id.addfriend_can);
		findViewById(R.id.addfriend_sina).setVisibility(View.GONE);
		findViewById(R.id.addfriend_sina_group).setVisibility(View.GONE);
		findViewById(R.id.addfriend_ll).setVisibility(View.GONE);
		findViewById(R.id.search_friend).setVisibility(View.GONE);
		searchInput=(EditText)findViewById(R.id.search_et_group);
		// The network state is checked once here for the tip; onEditorAction checks it again
		// before each search.
		if (!AppHelper.isNetworkAvailable(getApplicationContext())) {
			networkTipView.setText("请检查网络");
			networkTipView.setVisibility(View.VISIBLE);
		}else{
			networkTipView.setVisibility(View.GONE);
		}
		backLayout.setOnClickListener(this);
		deleteButton.setOnClickListener(this);	
		searchInput.setOnEditorActionListener(this);
		resultListView.setOnItemClickListener(new SearchGroupItemClickListener(this));
		initAll();
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event){
			// UNSPECIFIED is accepted as well, because a hardware enter key reports that actionId
			// along with its key events.
			if (EditorInfo.IME_ACTION_SEARCH == actionId
	                || EditorInfo.IME_ACTION_UNSPECIFIED == actionId
	                || EditorInfo.IME_ACTION_DONE == actionId) {
	            // Hardware enter arrives as a key down and a key up; the up is consumed without
	            // work, so one press searches once.
	            if (event != null && event.getAction() == KeyEvent.ACTION_UP) return true;
	            String key = searchInput.getText().toString();
	            // Empty text only shows a toast, and the action is still consumed by the return
	            // below.
	            if (TextUtils.isEmpty(key)) {
	                MyApplication.getInstance().showToast("请输入搜索内容");
	            } else {
	            	// Without a network the tip is shown, but the search is still posted.
	            	if (!AppHelper.isNetworkAvailable(getApplicationContext())) {
	        			networkTipView.setText("请检查网络");
	        			networkTipView.setVisibility(View.VISIBLE);
	        		}else{
	        			networkTipView.setVisibility(View.GONE);
	        		}
	                showProgress();
		            // The keyboard is hidden before the request is posted.
		            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	                searchGroups(key);
	            }
	            return true;
	        }
		// Other editor actions are not consumed, so the default handling runs.
		return false;
	    }
	
	protected void searchGroups(String query) {
        CricleGroupResponse response = new CricleGroupResponse();
        ResponseHandler handler = new ResponseHandler(this, response, new SearchGroupCallback(this,response));
        Bundle headers = new Bundle();
        SearchGroupParam params=new SearchGroupParam();
        String json = toSearchJson(params,query);
        GlobalHolder.get().post("https://app.example/commInterface/v1/group/searchGroup", headers, handler, json);
    }
	
	protected String toSearchJson(SearchGroupParam params,String query) {
		params.start=0;
		// Searches return at most 1000 groups in one page; typing "run" sends start 0, size 1000,
		// type 1, query "run".
		params.size=1000;
		params.type=1;
		params.query=query;
		Gson gson=new Gson();
		return gson.toJson(params);
    }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_leftrl:
            onBackPressed();
			break;
		case R.id.delete_text_group:
			String key = searchInput.getText().toString();
			// Only the input is cleared; the current results stay in the list.
			if (!TextUtils.isEmpty(key)) {
				searchInput.setText("");
			}
			break;
		}
	}
}

/*
 * Shows the private-message list: on creation and on pull-to-refresh it posts a paging request for
 * the first 100 messages when the network is up, and otherwise falls back to messages cached in
 * ChatFriendStore. The header row and item clicks go to listeners, a chat opens through openChat,
 * and a chat returning RESULT_OK reloads the list from the cache. ServiceState.messageOpen is true
 * only while the screen is resumed.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.gps.R;
import com.obrinor.gps.data.store.ChatFriendStore;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.Privately;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.adapter.PrivatelyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivatelyActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>{

	PullToRefreshListView listView;
	private ListView list;
	private TextView titleView;
	PrivatelyAdapter adapter;
	private ChatFriendStore dataStore;
	List<Privately> messages = new LinkedList<Privately>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_privately);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
		titleView = (TextView) findViewById(R.id.tv_information);
		titleView.setText(R.string.message_pm);	
		titleView.setOnClickListener(new PrivatelyBackListener(this));
		listView = (PullToRefreshListView) findViewById(R.id.lvPrivately);
		listView.setOnRefreshListener(this);
		list = listView.getRefreshableView();
		addWriteHeader();
		adapter = new PrivatelyAdapter(messages, this);
		list.setAdapter(adapter);
		requestMessages(true);
		list.setOnItemClickListener(new PrivatelyItemClickListener(this));	
		initAll();
		// dataStore is assigned after the first request, so loadCachedMessages looks it up on its
		// own when the offline path runs first.
		dataStore =  ChatFriendStore.getInstance(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ServiceState.messageOpen = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ServiceState.messageOpen = false;
	}
	
	/**
	 * findAll's result is cast to LinkedList; any failure, a bad cast included, is printed and
	 * leaves messages unchanged. The clone is shallow, so the adapter's list is separate from the
	 * store's but shares its items.
	 */
	final void loadCachedMessages() {
		if (dataStore == null) {
			dataStore = ChatFriendStore.getInstance(this);
		}
		LinkedList<Privately> cached = null;
		try {
			cached = (LinkedList<Privately>) dataStore.findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cached != null) {
			messages = (List<Privately>) cached.clone();
			adapter.setItems(messages);
		}
	}
	
	private void requestMessages(boolean refresh) {
		TextResponse response = new TextResponse();
		Bundle params = new Bundle();
		// buildPageJson(0, 100) yields {"start":0,"size":100}, so only the first page is
		// requested; refresh is true from onCreate and false from pull-to-refresh, and is handed
		// to ResponseHandler.
		String entity = buildPageJson(0, 100);
		if (AppHelper.isNetworkAvailable(this)) {
			GlobalHolder.get().post("https://api.example/commInterface/v1/user/pmlist", params, new ResponseHandler(this, response,
					new PrivatelyListCallback(this), refresh), entity);
		} else {
			loadCachedMessages();
		}
	}
	
	/**
	 * Replaces the whole cache by clearing it and inserting each current message in list order;
	 * dataStore must already be set.
	 */
	final void saveMessages() {
		dataStore.clear();
		for (Privately item : messages) {
			dataStore.insert(item);
		}
	}
	
	/**
	 * 构建分页请求的JSON（起始位置和条数）。
	 */
	private String buildPageJson(int start, int size) {
		JSONObject json = new JSONObject();
		try {
			json.put("start", start);
			json.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	private void addWriteHeader() {
		View view = View.inflate(this, R.layout.privately_write, null);
		list.addHeaderView(view);
		view.setOnClickListener(new PrivatelyRefreshListener(this));
	}

	void openChat(Privately chat) {
		if (AppHelper.isNetworkAvailable(this)) {
			Intent it = new Intent(this, ChatActivity.class);
			it.putExtra("chat", chat);
			// Request code 1 ties the result back to onActivityResult.
			startActivityForResult(it, 1);
		} else {
			Toast.makeText(this, getResources().getString(R.string.network_check), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful return the list is reloaded from the cache, not from the server.
		if(requestCode == 1 && resultCode == RESULT_OK){
			loadCachedMessages();
		}
	}

	final void openInviteFriends() {
		Intent it = new Intent(this, ChatInviteFriendActivity.class);
		startActivity(it);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (AppHelper.isNetworkAvailable(this)) {
			requestMessages(false);
		} else {
			// Offline, the runnable is posted to a new Handler on the calling thread, so it runs
			// after onRefresh returns.
			new Handler().post(new PrivatelyRefreshRunnable(this));
		}
	}
}

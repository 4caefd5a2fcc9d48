/*
 * Lets the user pick a chat partner. It first lists the friends held in ChatFriendStore under the
 * recent section, and a submitted search swaps in results from the server. A search entered from
 * the field or either button ends in onSearchSubmit, which validates input and network before
 * posting. InviteSearchResponseHandler receives the server reply with this activity. Returning
 * from request code 1 with RESULT_OK reloads the local list through loadFriends.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.gps.R;
import com.obrinor.gps.data.store.ChatFriendStore;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.Privately;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.adapter.FriendAdapter;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatInviteFriendActivity extends BaseActivity {
    EditText searchInput;

    private ListView friendList;

    FriendAdapter friendAdapter;

    /**
     * List shown by friendAdapter. loadFriends never leaves it null.
     */
    List<Privately> friends;

    private ChatFriendStore dataStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_invitefriend);
        dataStore = ChatFriendStore.getInstance(this);
        ((TextView) findViewById(R.id.txt_left)).setText("选择好友");
        findViewById(R.id.v_right).setVisibility(View.GONE);
        findViewById(R.id.v_right_img).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.img_right)).setImageResource(R.drawable.refresh);
        friendList = (ListView) findViewById(R.id.lv_friend);
        searchInput = (EditText) findViewById(R.id.et_search);
        loadFriends();
        findViewById(R.id.v_left).setOnClickListener(new InviteCloseListener(this));
        findViewById(R.id.v_right_img).setOnClickListener(new InviteSearchClickListener(this));
        searchInput.setOnEditorActionListener(new InviteSearchEditorListener(this));
        friendList.setOnItemClickListener(new InviteItemClickListener(this));
        findViewById(R.id.iv_search).setOnClickListener(new InviteSearchButtonListener(this));
        initAll();
    }

    @Override
    public void setTranslucentStatus(boolean on) {
    }

    private void searchFriends(String query) {
        TextResponse responseToken = new TextResponse();
        Bundle param = new Bundle();
        // Asks for the first page with up to 1000 results and the fixed type value 2.
        String data = buildSearchParams(0, 1000, query);
        GlobalHolder.get().post("https://api.example/commInterface/v1/user/searchUser",
                param, new ResponseHandler(this, responseToken,
                        new InviteSearchResponseHandler(this)), data);
    }

    private String buildSearchParams(final int page, final int size, final String query) {
        final JSONObject params = new JSONObject();
        try {
            params.put("start", page);
            params.put("size", size);
            params.put("type", 2);
            params.put("query", query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 returning RESULT_OK refreshes the list. Other results leave it as
        // is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadFriends();
        }
    }

    /**
     * Empty input and missing network each show a toast and stop. Otherwise the recent section is
     * hidden before the search starts.
     */
    final void onSearchSubmit(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
        } else if (!AppHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_check),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Hidden here and shown again by loadFriends, so the section is visible only while
            // local friends are listed.
            findViewById(R.id.v_recent).setVisibility(View.GONE);
            searchFriends(content);
        }
    }

    /**
     * Rereads all stored friends and uses an empty list when the store returns null. The adapter
     * is created on the first call and only given the new list after that, so the ListView keeps
     * one adapter.
     */
    final void loadFriends() {
        friends = dataStore.findAll();
        findViewById(R.id.v_recent).setVisibility(View.VISIBLE);
        if (friends == null) {
            friends = new LinkedList<Privately>();
        }
        if (friendAdapter == null) {
            friendAdapter = new FriendAdapter(this, friends);
            friendList.setAdapter(friendAdapter);
        } else {
            friendAdapter.setFriends(friends);
        }
    }
}

/*
 * Shows a private-message conversation with one partner, whose Privately record arrives in the
 * intent extra "chat", and talks to the server for history, sending, deleting and clearing. Each
 * server call builds a small JSON body in a helper, wraps a handler class from this package in a
 * ResponseHandler, and posts it through GlobalHolder. Those handler classes receive this activity,
 * so they can reach its package-visible and public methods. The messages list backs ChatAdapter,
 * and after every local change it is handed back through setMessages. onCreate must run
 * loadPartner before loadHistory, because history loading reads the partner's uname.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.gps.R;
import com.obrinor.gps.data.store.ChatFriendStore;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.Privately;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.adapter.ChatAdapter;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen for one partner. Dialogs inflate their layout with a null parent, and the dialog
 * theme depends on the running SDK level.
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChatActivity extends BaseActivity {
    ListView chatList;

    EditText contentInput;

    ChatAdapter chatAdapter;

    /**
     * Backing list for ChatAdapter. removeMessageLocally swaps in a new list, so code must read
     * this field again rather than keep an old reference.
     */
    LinkedList<Privately> messages = new LinkedList<Privately>();

    /**
     * Conversation partner taken from the intent. It stays null when the extra is missing, and the
     * history, send and clear paths check it before use.
     */
    Privately friend;

    private String userName;

    ChatFriendStore dataStore;

    /**
     * Last message that could not be sent because the network was unavailable
     */
    private Privately lastMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataStore = ChatFriendStore.getInstance(this);
        setContentView(R.layout.activity_chat);
        findViewById(R.id.v_right).setVisibility(View.GONE);
        findViewById(R.id.v_right_img).setVisibility(View.VISIBLE);
        chatList = (ListView) findViewById(R.id.lv_chat);
        contentInput = (EditText) findViewById(R.id.et_chat_content);
        // Every typed or pasted chunk goes through EmojiFilter before it reaches the field.
        contentInput.setFilters(new InputFilter[] { new EmojiFilter() });

        // Falls back to a fixed default when no name is stored. The value goes to the adapter and
        // is stamped as sender on outgoing messages.
        userName = PrefsHelper.getString("uName", "111111");
        chatAdapter = new ChatAdapter(messages, this, userName);
        chatList.setAdapter(chatAdapter);
        // An EditText keeps only one editor-action listener, so initListeners replaces the
        // listener set here with ChatSendEditorListener.
        bindEditorAction();
        // Must come before loadHistory, which needs friend to be set.
        loadPartner();
        loadHistory();
        showKeyboard();
        initListeners();
        initAll();
    }

    /**
     * Left empty, so calls here make no change to the status bar.
     */
    @Override
    public void setTranslucentStatus(boolean on) {
    }

    @Override
    public void initListeners() {
        findViewById(R.id.v_left).setOnClickListener(new ChatCloseListener(this));
        findViewById(R.id.v_right_img).setOnClickListener(new ChatClearAllClickListener(this));
        findViewById(R.id.iv_send).setOnClickListener(new ChatSendClickListener(this));
        contentInput.setOnEditorActionListener(new ChatSendEditorListener(this));
        contentInput.addTextChangedListener(new ChatTextWatcher(this));
    }

    /**
     * SHOW_IMPLICIT is a soft request, and the input method may decline to open the keyboard.
     */
    private void showKeyboard() {
        contentInput.setCursorVisible(true);
        contentInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Without a "chat" extra, friend stays null and the title is cleared, so later sends only show
     * the missing-partner toast.
     */
    private void loadPartner() {
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("chat") != null) {
                friend = (Privately) getIntent().getSerializableExtra("chat");
                TextView titleText = (TextView) findViewById(R.id.txt_left);
                titleText.setText(friend.getNickName());
            } else {
                TextView titleText = (TextView) findViewById(R.id.txt_left);
                titleText.setText("");
            }
        }
    }

    /**
     * Builds a titleless dialog. OK passes the listener and dialog to ChatConfirmDialogListener,
     * and Cancel hands the dialog to ChatDialogDismissListener.
     */
    public void showDeleteDialog(String title, final ConfirmListener listener) {
        final Dialog deleteDialog = new Dialog(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog
                : android.R.style.Theme_Dialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        ((TextView) view.findViewById(R.id.delete_message)).setText(title);
        deleteDialog.setContentView(view);
        view.findViewById(R.id.ok).setOnClickListener(new ChatConfirmDialogListener(this, listener, deleteDialog));
        view.findViewById(R.id.cancel).setOnClickListener(new ChatDialogDismissListener(this, deleteDialog));
        deleteDialog.show();
    }

    /**
     * Requests the first page, starting at 0 with up to 50 entries. ChatHistoryResponseHandler
     * gets the response.
     */
    private void loadHistory() {
        if (friend == null || TextUtils.isEmpty(friend.getUname())) {
            Toast.makeText(this,
                    getString(R.string.pm_friend_info_not_null), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        TextResponse responseToken = new TextResponse();
        Bundle param = new Bundle();
        String data = buildPageParams(0, 50);
        GlobalHolder.get().post("https://api.example/commInterface/v1/user/chatlist",
                param, new ResponseHandler(this, responseToken,
                        new ChatHistoryResponseHandler(this)), data);
    }

    /**
     * For page 0, size 50 and partner "abc", this yields a JSON object with start 0, size 50 and
     * uName "abc". A JSONException is only logged, and whatever was already put is still returned.
     */
    private String buildPageParams(final int page, final int size) {
        final JSONObject params = new JSONObject();
        try {
            params.put("start", page);
            params.put("size", size);
            params.put("uName", friend.getUname());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * The checks run in a fixed order: missing partner first, then empty content flagged as an
     * expression, then plain empty content. Each failing check shows its own toast and sends
     * nothing.
     */
    public void sendMessage(final String content, boolean resend,
            boolean expression) {
        if (friend == null || TextUtils.isEmpty(friend.getUname())) {
            Toast.makeText(this,
                    getString(R.string.pm_friend_info_not_null), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (TextUtils.isEmpty(content) && expression) {
            Toast.makeText(this,
                    getString(R.string.pm_not_suport_expression), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, getString(R.string.pm_input_send), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        TextResponse responseToken = new TextResponse();
        Bundle param = new Bundle();
        String data = buildMessageParams(content);

        final Privately message = new Privately();
        message.setNickName(PrefsHelper.getString("nickName", ""));
        message.setUname(userName);
        message.setContent(content);
        message.setPic(PrefsHelper.getString("headPic", ""));
        // Time is kept in whole seconds; for example 12345 ms becomes 12.
        message.setTime(System.currentTimeMillis() / 1000L);

        // When online, the message and resend flag go to ChatSendResponseHandler, and the list
        // here is not touched.
        if (AppHelper.isNetworkAvailable(getApplicationContext())) {
            GlobalHolder.get().post("https://api.example/commInterface/v1/user/postPm",
                    param,
                    new ResponseHandler(this, responseToken,
                            new ChatSendResponseHandler(this, message, resend)),
                    data);
        } else {
            Toast.makeText(this, getResources().getString(R.string.network_check),
                    Toast.LENGTH_SHORT).show();
            // Offline, a message whose content equals lastMessage is dropped. Sending "hi" twice
            // while offline therefore adds only one entry.
            if (lastMessage == null
                    || !lastMessage.getContent().equals(message.getContent())) {
                // Status 0 marks the entry as unsent.
                message.setSendStatus(0);
                // On a resend the message is already in the list, so only lastMessage is updated.
                if (!resend) {
                    messages.add(message);
                    chatAdapter.setMessages(messages);
                }
                lastMessage = message;
            }
        }

    }

    private String buildMessageParams(String content) {
        final JSONObject params = new JSONObject();
        try {
            params.put("uName", friend.getUname());
            params.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Posts the id alone. ChatDeleteResponseHandler receives the same messageId to act on the
     * result.
     */
    public void deleteMessage(final int messageId) {
        TextResponse responseToken = new TextResponse();
        Bundle param = new Bundle();
        String data = buildDeleteParams(messageId);
        GlobalHolder.get().post(
                "https://api.example/commInterface/v1/user/delPm", param,
                new ResponseHandler(this, responseToken, new ChatDeleteResponseHandler(this,
                        messageId), false), data);
    }

    private String buildDeleteParams(final int messageId) {
        final JSONObject params = new JSONObject();
        try {
            params.put("id", messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Does nothing without a partner, because the body needs friend's uname.
     */
    public void clearChat() {
        if (friend == null) return;
        TextResponse responseToken = new TextResponse();
        Bundle param = new Bundle();
        String data = buildClearParams();
        GlobalHolder.get().post("https://api.example/commInterface/v1/user/delChat",
                param, new ResponseHandler(this, responseToken,
                        new ChatClearResponseHandler(this), false), data);
    }

    private String buildClearParams() {
        final JSONObject params = new JSONObject();
        try {
            params.put("uName", friend.getUname());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Removes the first message whose pmid equals id from a clone, then publishes the clone to the
     * adapter. If nothing matches, the contents stay the same.
     */
    void removeMessageLocally(int id) {
        LinkedList<Privately> mutableClone = (LinkedList<Privately>) messages.clone();
        for (Privately message : mutableClone) {
            if (message.getPmid() == id) {
                mutableClone.remove(message);
                // Removing inside a for-each and then looping again would throw
                // ConcurrentModificationException. Leaving the loop straight away avoids that.
                break;
            }
        }
        messages = mutableClone;
        chatAdapter.setMessages(messages);
    }

    /**
     * Rejects input containing emoji (surrogate or other symbol characters).
     */
    private class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    ToastUtil.getInstance().show("不支持发送表情内容");
                    // An empty result drops the insertion, while null at the end keeps the input
                    // unchanged.
                    return "";
                }
            }
            return null;
        }
    }

    /**
     * Callback handed to showDeleteDialog and passed on to the OK button's listener.
     */
    public static interface ConfirmListener {
        void onConfirm();
    }

    private void bindEditorAction() {
        contentInput.setOnEditorActionListener(new ChatEditorActionListener(this));
    }

    /**
     * Inflates every row afresh through getView with no convertView and measures it unconstrained,
     * summing heights in pixels. Both totals are compared in dp. With density 2 and heightPixels
     * 1600, the screen is 800 dp and the limit is 697. Rows of 1500 px give 750 dp, which exceeds
     * the limit, so a scroll is posted.
     */
    public void scrollToBottom() {
        // Decide to scroll to bottom
        int itemCount = chatAdapter.getCount();
        int contentHeight = 0;
        for (int index = 0; index < itemCount; index++) {
            View item = chatAdapter.getView(index, null, chatList);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            contentHeight += item.getMeasuredHeight();
        }
        // list visible region height
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = (int) (dm.heightPixels / dm.density);
        if (contentHeight / dm.density > screenHeight - 103) {
            // Wait for listview draw completely
            chatList.post(new ChatScrollRunnable(this, itemCount));
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super so the caller sees RESULT_OK when this activity closes.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

}

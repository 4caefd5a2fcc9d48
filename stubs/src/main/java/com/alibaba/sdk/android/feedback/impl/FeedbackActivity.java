// Stand-in for the Alibaba feedback SDK's feedback screen (FeedbackActivity, declared in the
// manifest as the SDK's own manifest does; FeedbackAPI.openFeedbackActivity opens it): a plain
// screen built in code that shows the conversation and sends what the user writes to the
// stand-in's feedback service (FeedbackAPI.send, read back through FeedbackAPI.getSent).
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class FeedbackActivity extends Activity {

	private TextView conversationView;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("意见反馈");
		title.setTextSize(18);
		root.addView(title);
		ScrollView scroll = new ScrollView(this);
		conversationView = new TextView(this);
		scroll.addView(conversationView);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		input = new EditText(this);
		input.setHint("请写下您的意见或建议");
		input.setTag("content");
		root.addView(input);
		Button send = new Button(this);
		send.setText("发送");
		send.setTag("send");
		send.setOnClickListener(v -> send());
		root.addView(send);
		setContentView(root);
		showConversation();
	}

	private void send() {
		String text = input.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		FeedbackAPI.send(text);
		input.setText("");
		showConversation();
		Toast.makeText(this, "反馈已发送", Toast.LENGTH_SHORT).show();
	}

	private void showConversation() {
		conversationView.setText(FeedbackAPI.conversationText());
	}
}

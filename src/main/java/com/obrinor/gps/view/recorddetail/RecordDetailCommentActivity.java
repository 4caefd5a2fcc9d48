/*
 * Lets the user type a comment on one sport record, or a reply when isReply is set, and posts it
 * to the server. onCreate reads the record id, wires the back and finish buttons and posts a
 * delayed message to CommentFocusHandler. Tapping finish checks the text, then sendComment
 * serialises it through buildCommentJson and posts it, with CommentSubmitCallback receiving the
 * response.
 */
package com.obrinor.gps.view.recorddetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.CommentParams;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.google.gson.Gson;

import java.text.ParseException;

public class RecordDetailCommentActivity extends BaseActivity
		implements View.OnClickListener {
	/**
	 * Server id of the record being commented on; 0 when the starting intent has no "sport_id"
	 * extra.
	 */
	private long sportId;
	EditText commentInput;
	boolean isReply;//是否要评回复
	@SuppressLint("HandlerLeak")
	private Handler handler = new CommentFocusHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.recorddetail_comment);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.sportrighttop_title);
		Intent intent = getIntent();
		sportId = intent.getLongExtra("sport_id", 0);
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_information);
		View finishBtn = findViewById(R.id.title_finish);
		finishBtn.setVisibility(View.VISIBLE);
		finishBtn.setOnClickListener(this);
		title.setText("评论");
		commentInput = (EditText)findViewById(R.id.et_comment);
		// Sends message 0 to the handler 200 ms after setup, once the layout and the comment field
		// exist.
		handler.sendEmptyMessageDelayed(0, 200);
		initAll();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_leftrl:
				onBackPressed();
				break;
			case R.id.title_finish:
				String comment = commentInput.getText().toString();
				// TextUtils.isEmpty rejects only null or zero-length text, so a comment made only
				// of spaces is still sent; an empty one shows a toast and sends nothing.
				if (TextUtils.isEmpty(comment)) {
					MyApplication.getInstance().showToastRes(R.string.comment_enter_content);
					break;
				}
				try {
					sendComment(comment);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Posts the JSON body to the postComment endpoint, whose path embeds the stored auth code,
	 * then replaces any open progress dialog with a titled loading one.
	 */
	private void sendComment(String comment) throws ParseException {
		TextResponse	cmd = new TextResponse();

		ResponseHandler responseHandler = new ResponseHandler(this, cmd, new CommentSubmitCallback(this));
		Bundle params = new Bundle();
		CommentParams commParams = new CommentParams();
		String commParamJson = buildCommentJson(commParams, comment);
		String authCode = prefs.getString("authCode", "");
		GlobalHolder.get().postJson("https://sports.example/clientInterface/v1_1/sport/" + authCode + "/postComment", params, responseHandler
				, commParamJson);
		dismissProgress();
		showTitledProgress(getString(R.string.comment), getString(R.string.data_loading));
	}

	private String buildCommentJson(CommentParams params, String comment){
		// Fills the params object in place: feedbackid takes the "comm_id" extra when isReply is
		// true (0 if that extra is missing), else 0; a reply to comment 42 on record 7 sends the
		// text, feedbackid 42 and id 7.
		params.comment = comment;
		if (isReply){
			Intent intent = getIntent();
			long commId = intent.getLongExtra("comm_id", 0);
			params.feedbackid = commId;
		} else {
			params.feedbackid = 0;
		}
		params.id = sportId;
		Gson gson = new Gson();
		String json = gson.toJson(params);
		return json;
	}

}

/*
 * Feedback form that requires both a suggestion and a contact, then posts them as JSON to the
 * feedback endpoint. A contact containing both "@" and "." is sent as an email, anything else as a
 * mobile number. onClick stores both field values in members before submitFeedback runs, and
 * buildFeedbackJson reads them from there.
 */
package com.obrinor.gps.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.SuggestParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.google.gson.Gson;

/**
 * 意见反馈页面
 */
public class MoreFeedBack extends BaseActivity implements View.OnClickListener {

	private EditText suggestField, contactField;
	private View backButton;
	View finishButton;
	private String suggestion, contact;
	private TextWatcher textWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, and the custom title layout
		// is set only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.suggest_feedback);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
		backButton = findViewById(R.id.title_leftrl);
		TextView titleText = (TextView) findViewById(R.id.tv_information);
		titleText.setText("意见反馈");
		finishButton = findViewById(R.id.title_finish);
		// The finish button starts hidden; it is the only view that triggers submission.
		finishButton.setVisibility(View.GONE);

		suggestField = (EditText) findViewById(R.id.feedback_suggest);
		contactField = (EditText) findViewById(R.id.feedback_connect);

		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);

		// The watcher must exist before it is attached to the suggestion field.
		initTextWatcher();
		suggestField.addTextChangedListener(textWatcher);
		initAll();
	}

	private void initTextWatcher() {

		textWatcher = new FeedbackTextWatcher(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			onBackPressed();
			break;
		case R.id.title_finish:

			// The suggestion is checked first, so with both fields empty only the suggestion toast
			// appears.
			suggestion = suggestField.getText().toString();
			if (TextUtils.isEmpty(suggestion)) {
				MyApplication.getInstance().showToast("请填写意见");
			} else {
				// contact is only assigned here, after the suggestion check passes, and
				// buildFeedbackJson depends on it being non-null.
				contact = contactField.getText().toString();
				if (TextUtils.isEmpty(contact)) {
					MyApplication.getInstance().showToast("请填写联系方式");
				} else {
					// 提交意见
					submitFeedback();
				}
			}
			break;
		}
	}

	/**
	 * 提交意见
	 */
	protected void submitFeedback() {
		// 返回类接口
		TextResponse response = new TextResponse();
		// The callback receives this activity to act on the result when the post completes.
		FeedbackSubmitCallback callback = new FeedbackSubmitCallback(this);
		ResponseHandler handler = new ResponseHandler(this, response, callback);
		Bundle args = new Bundle();
		SuggestParam param = new SuggestParam();
		String json = buildFeedbackJson(param);
		String authCode = PrefsHelper.getString("authCode", "");
		GlobalHolder.get().post("https://api.example/clientInterface/v1_1/system/feedback", args,
				handler, json, true, authCode);
	}

	protected String buildFeedbackJson(SuggestParam param) {
		if (contact.contains("@") && contact.contains(".")) {
			param.email = contact;
		} else {
			param.mobile = contact;
		}
		// The suggestion is sent exactly as typed, without trimming.
		param.suggestion = suggestion;
		Gson gson = new Gson();
		return gson.toJson(param);
	}
}

/*
 * Lets the user submit a written appeal for a track record, identified by the launching intent's
 * id extra. onCreate finishes at once when the extra is absent; otherwise it wires the title bar's
 * back text and submit area to listener classes. submitAppeal checks the network, the id and a
 * non-empty reason, then posts the id and message as JSON with the stored authCode and hands the
 * reply to AppealResultCallback.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹申诉
 *
 */
public class AppealActivity extends BaseActivity {
	private ViewGroup titleBar;
	private TextView leftText;
	private View rightView;
	private TextView reasonEdit;
	private long appealId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal);

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("id")) {
			// getLongExtra yields -1 when the value is not a long, and submitAppeal treats -1 as a
			// reason not to send.
			this.appealId = intent.getLongExtra("id", -1L);
			this.titleBar = (ViewGroup) this.findViewById(R.id.title_appeal);
			this.leftText = (TextView) titleBar.findViewById(R.id.txt_left);
			this.leftText.setText(R.string.appeal_title);
			this.rightView = titleBar.findViewById(R.id.v_right);
			((TextView) this.rightView.findViewById(R.id.txt_right)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
			this.reasonEdit = (EditText) this
					.findViewById(R.id.et_appeal_reason);
			this.leftText.setOnClickListener(new AppealBackClickListener(this));
			this.rightView.setOnClickListener(new AppealSubmitClickListener(this));
		} else {
			finish();
		}
	}

	/**
	 * Left empty, so the base class's status bar handling is not applied on this screen.
	 */
	@Override
	public void setTranslucentStatus(boolean isTranslucent) {
		// do nothing
	}

	/**
	 * 向服务器提交申诉请求
	 */
	final void submitAppeal() {
		if (!AppHelper.isNetworkAvailable(AppealActivity.this)) {
			ToastUtil.getInstance().show(R.string.check_net_work_warning);
		} else {
			if (this.appealId != -1L) {
				String reasonString = this.reasonEdit.getText().toString();
				// An empty reason returns silently, with no toast and no request.
				if (!TextUtils.isEmpty(reasonString)) {
					// 提交申诉
					showProgress();
					TextResponse textResponse = new TextResponse();
					ResponseHandler handler = new ResponseHandler(
							AppealActivity.this, textResponse,
							new AppealResultCallback(this));
					Bundle bundle = new Bundle();
					JSONObject json = new JSONObject();
					// A JSONException here would only leave fields out; the request is still sent
					// with whatever the object holds.
					try {
						json.put("id", this.appealId);
						json.put("appealMessage",
								reasonString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String param = json.toString();
					String authCode = prefsHelper.getString(
							"authCode", "");
					GlobalHolder.get().request("https://company.example/commInterface/v1/user/locationsAppeal",
							bundle, handler, param, true, authCode);
				}
			}
		}
	}
}

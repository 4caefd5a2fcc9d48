/*
 * Edits a short mood text, limited to 42 characters with certain characters stripped, and returns
 * the trimmed text to the caller. Templates come from a local string array first and then from the
 * server in pages of 20, with pull-to-refresh fetching more. Tapping a template replaces the edit
 * text, which then passes through the same filter and length limit as typing. "Done" returns the
 * text unless it is blank; back returns RESULT_CANCELED.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.MoodParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.MoodResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.adapter.MoodTextAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 心情编辑
 */
public class MoodEditActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	// 调用Activity传进来的初始文字
	private String initialText;
	// 编辑框
	private EditText moodEdit;
	// 剩余字数
	private TextView countView;
	// 剩余字数格式
	private String countFormat;
	// 完成编辑，保存并返回上个页面
	private TextView doneView;
	// 预设模板
	private ListView listView;
	// 预设模板
	MoodTextAdapter moodAdapter;
	// 预设模板刷新控制
	PullToRefreshListView refreshList;
	// 请求起始位置
	long offset = 0;
	// 每次刷新加载的个数
	private final int pageSize = 20;
	// 心情最大长度（字数）
	private final int maxLength = 42;
	/**
	 * Main-thread handler used to post the refresh task when offline.
	 */
	private Handler handler = new Handler();

	@Override
	public void setTranslucentStatus(boolean on) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mood_edit);
		Intent intent = getIntent();
		if (intent != null) {
			initialText = intent.getStringExtra("mood_text");
		}
		moodEdit = (EditText) findViewById(R.id.mood_et);
		countView = (TextView) findViewById(R.id.mood_count);
		doneView = (TextView) findViewById(R.id.edit_done);
		// 模板列表
		moodAdapter = new MoodTextAdapter(this);
		refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
		listView = refreshList.getRefreshableView();
		listView.setAdapter(moodAdapter);

		countFormat = getResources().getString(R.string.left_text_count);
		// 初始的心情文字
		if (initialText != null) {
			// The watcher is attached later, so this initial text is not filtered or truncated;
			// the remaining count is computed directly, e.g. 30 characters shows 12 left.
			moodEdit.setText(initialText);
			// Puts the cursor at the end of the initial text.
			moodEdit.setSelection(moodEdit.length());
			countView.setText(String.format(countFormat, maxLength - moodEdit.length()));
		}
		// 默认的预设模板
		loadTemplates();
		// 网络模板
		requestTemplates(true);
		// 刷新监听器
		refreshList.setOnRefreshListener(this);
		// 设置编辑完成事件
		doneView.setOnClickListener(this);
		// 监听文字长度
		moodEdit.addTextChangedListener(new MoodTextWatcher());
		// 设置返回事件
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		// listview Item点击事件
		listView.setOnItemClickListener(this);

		initAll();
	}

	/**
	 * 加载编辑模板
	 */
	private void loadTemplates() {
		// Built-in templates are added before the network request so the list is never empty while
		// waiting or offline.
		String[] texts = getResources().getStringArray(R.array.mood_texts);
		for (String text : texts) {
			moodAdapter.addItem(text);
		}
		moodAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Offline, a refresh task is posted to the handler; requestTemplates below then only shows
		// the network toast.
		if (!AppHelper.isNetworkAvailable(this)) {
			// 无网络情况下,不使用刷新
			handler.post(new MoodEditRefreshTask(this));
		}
		// Pull-to-refresh requests with force false, while the first load from onCreate uses true.
		requestTemplates(false);
	}

	/**
	 * start is the template offset and size is pageSize (20).
	 */
	private String buildMoodParam(MoodParam param, long offset) {
		param.start = offset;
		// 每次加载pageSize个模板
		param.size = pageSize;
		Gson gson = new Gson();
		return gson.toJson(param);
	}

	/**
	 * 选择加入模板
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The template text is stored on the row view under R.id.mood_content; setting it runs the
		// watcher, so long templates are cut to 42 characters.
		String moodContent = (String) view.getTag(R.id.mood_content);
		moodEdit.setText(moodContent);
	}

	/**
	 * 心情文字长度监听
	 */
	private class MoodTextWatcher implements TextWatcher {

		/**
		 * Both values are recomputed in afterTextChanged from the final text and cursor.
		 */
		private int textLength = 0;
		private int selectionEnd = 0;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			textLength = before + count;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher removes itself while editing s so its own deletions do not call it
			// again.
			moodEdit.removeTextChangedListener(this);
			// 过滤非法字符
			for (int i = s.length() - 1; i >= 0; i--) {
				// Each character is tested alone; an empty result means it is one of the filtered
				// characters. Scanning from the end keeps the indexes not yet visited valid after
				// a delete.
				if (filterInvalidChars(String.valueOf(s.charAt(i))).length() == 0) {
					s.delete(i, i + 1);
				}
			}
			textLength = s.length();
			// Over the limit, the excess is removed just before the cursor, i.e. from what was
			// just typed or pasted: 40 characters plus 5 pasted at the end gives 45, cursor 45,
			// excess 3, so characters 42 to 45 are deleted.
			if (textLength > maxLength) {
				selectionEnd = moodEdit.getSelectionEnd();
				int excess = textLength - maxLength;
				if (selectionEnd >= excess) {
					s.delete(selectionEnd - excess, selectionEnd);
				} else {
					// If the cursor is closer to the start than the excess, e.g. cursor 2 with
					// excess 3, the tail beyond 42 is cut instead.
					s.delete(maxLength, textLength);
				}
				textLength = maxLength;
			}
			// 实时显示剩余的字数
			countView.setText(String.format(countFormat, maxLength - textLength));
			// Re-attached only after all edits so later user typing is watched again.
			moodEdit.addTextChangedListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			// Back returns no text, so the caller keeps its old mood.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.edit_done:
			// Surrounding whitespace is trimmed before checking and returning, so a text of only
			// spaces is rejected.
			String mood = moodEdit.getText().toString().trim();
			if (mood.length() == 0) {
				ToastUtil.getInstance().show("心情文字不能为空");
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("mood_text", mood);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	// 过滤特殊字符
	public String filterInvalidChars(String str) throws PatternSyntaxException {
		// Removes slash, colon, asterisk, question mark, angle brackets, pipe, double quote,
		// newline and tab; in the character class the escaped colon is just a colon.
		String regex = "[/\\:*?<>|\"\n\t]"; // 要过滤掉的字符
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.replaceAll(""); // 将非法字符移除
	}

	/**
	 * 获取网络模板
	 * 
	 * @param force 是否强制刷新
	 */
	private void requestTemplates(boolean force) {
		if (!AppHelper.isNetworkAvailable(this)) {
			// 无网络情况下,不使用刷新
			ToastUtil.getInstance().show("网络不给力");
		} else {
			// 请求心情模板
			MoodResponse response = new MoodResponse();
			// force is handed to the callback together with the shared response object.
			MoodLoadCallback callback = new MoodLoadCallback(this, response, force);
			ResponseHandler handler = new ResponseHandler(this, response, callback);
			// url
			String url = "https://api.example/commInterface/v1/watermark/getTextTemplateInfo";
			Bundle args = new Bundle();
			String json = buildMoodParam(new MoodParam(), offset);
			String authCode = PrefsHelper.getString("authCode", "");
			GlobalHolder.get().post(url, args, handler, json, true, authCode);
		}
	}
}

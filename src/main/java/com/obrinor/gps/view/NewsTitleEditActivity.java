/*
 * Edits one or two titles and returns them as the activity result. Intent extras set the mode (1
 * for a single title with the second group hidden, default 2), the starting texts and the
 * per-field limit maxCount (default 12). Each EditText gets a TextLimitWatcher, which strips
 * characters matched by stripIllegalChars, cuts text above maxCount and shows the remaining count.
 * Done checks that the trimmed titles are not empty and returns them under the same extra keys
 * with RESULT_OK; the back area returns RESULT_CANCELED.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * ## 支持输入两个标题的输入界面.
 */
public class NewsTitleEditActivity extends BaseActivity implements
		View.OnClickListener {

	private String title1, title2;

	private TextView count1View, count2View, doneButton, label1;

	private EditText titleEdit1, titleEdit2;

	// 最大输入字数设定.
	private int maxCount = 12;

	/**
	 * 1 shows one field and 2 shows both. onClick handles only these two values, so with any other
	 * value, done does nothing.
	 */
	private int mode;
	
	/**
	 * Takes one integer argument: maxCount minus the current length.
	 */
	private String countFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_edit);

		Intent intent = getIntent();
		if (intent != null) {
			title1 = intent.getStringExtra("news_title1");
			title2 = intent.getStringExtra("news_title2");
			mode = intent.getIntExtra("news_title_mode", 2);
			maxCount = intent.getIntExtra("max_text_count", 12);
		}

		label1 = (TextView) findViewById(R.id.label_title1);
		count1View = (TextView) findViewById(R.id.title1_left_count);
		count2View = (TextView) findViewById(R.id.title2_left_count);
		titleEdit1 = (EditText) findViewById(R.id.title_et1);
		titleEdit2 = (EditText) findViewById(R.id.title_et2);
		doneButton = (TextView) findViewById(R.id.edit_done);
		
		countFormat = getResources().getString(R.string.left_text_count);

		if (mode == 1) {
			findViewById(R.id.title2_group).setVisibility(View.INVISIBLE);
			label1.setText("标题");
		} else {
			if (title2 != null) {
				titleEdit2.setText(title2);
				titleEdit2.setSelection(titleEdit2.length());
				// With maxCount 12 and a 5-character title, the label is filled with 7.
				count2View.setText(String.format(countFormat, maxCount - titleEdit2.length()));
			}
		}

		if (title1 != null) {
			titleEdit1.setText(title1);
			titleEdit1.setSelection(titleEdit1.length());
			count1View.setText(String.format(countFormat, maxCount - titleEdit1.length()));
		}

		doneButton.setOnClickListener(this);
		titleEdit1.addTextChangedListener(new TextLimitWatcher(titleEdit1, count1View));
		titleEdit2.addTextChangedListener(new TextLimitWatcher(titleEdit2, count2View));

		findViewById(R.id.title_leftrl).setOnClickListener(this);
		
		initAll();
	}
	
	/**
	 * The empty body means calls to this method have no effect on this screen.
	 */
	@Override
	public void setTranslucentStatus(boolean on) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_done:
			if (mode == 1) {
				// The text is trimmed, so a title of only spaces is rejected as empty.
				String title = titleEdit1.getText().toString().trim();
				if (title.length() == 0) {
					ToastUtil.getInstance().show("标题不能为空");
				} else {
					Intent intent = new Intent();
					intent.putExtra("news_title1", title);
					setResult(RESULT_OK, intent);
					finish();
				}

			} else if (mode == 2) {
				String title1 = titleEdit1.getText().toString().trim();
				String title2 = titleEdit2.getText().toString().trim();
				if (title1.length() == 0) {
					ToastUtil.getInstance().show("标题1不能为空");
				} else if (title2.length() == 0) {
					ToastUtil.getInstance().show("标题2不能为空");
				} else {
					Intent intent = new Intent();
					intent.putExtra("news_title1", title1);
					intent.putExtra("news_title2", title2);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		case R.id.title_leftrl:
			this.setResult(RESULT_CANCELED);
			this.finish();
			break;
		}
	}

	/**
	 * @param input : <b>the string which be input</b>
	 * @return String: <b>the input without illegal characters, trimmed</b>
	 * @throws PatternSyntaxException : <b>specify the regular expression</b>
	 */
	private String stripIllegalChars(final String input)
			throws PatternSyntaxException {
		final String regEx = "[/\\:*?<>|\"\n\t]"; // 斜杠、冒号、星号、问号、尖括号、竖线、引号、换行和制表符
		final Pattern p = Pattern.compile(regEx);
		final Matcher m = p.matcher(input); // 操作的字符串
		// The trim means a space typed at either end is also removed while editing.
		return m.replaceAll("").trim();
	}

	private class TextLimitWatcher implements TextWatcher {

		private EditText editText;
		private TextView countView;
		private int lastLength = 0, selectionEnd = 0;

		public TextLimitWatcher(EditText editText, TextView countView) {
			this.editText = editText;
			this.countView = countView;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// This is a provisional value; it is replaced below with the real length after
			// filtering.
			lastLength = before + count;

			// 筛选非法字符
			String inputString = editText.getText().toString();

			String checkedString = stripIllegalChars(inputString);

			// 填充输入框
			if (!inputString.equals(checkedString)) {
				// setText triggers this watcher again. On that pass the text is already stripped
				// and equals its filtered form, so it is not set again and the calls do not loop.
				editText.setText(checkedString);
			}

			// The caret moves to the end after every change, including edits made in the middle.
			editText.setSelection(editText.length());
			lastLength = editText.length();
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (lastLength > maxCount) {
				selectionEnd = editText.getSelectionEnd();
				// Deletes from maxCount up to the caret, which onTextChanged placed at the end.
				// With limit 12 and 14 characters, the characters at indexes 12 and 13 are
				// removed.
				s.delete(maxCount, selectionEnd);
				lastLength = maxCount;
			}
			// Shows the remaining count; with limit 12 and 9 characters it shows 3.
			countView.setText(String.format(countFormat, maxCount - lastLength));
		}
	};

}

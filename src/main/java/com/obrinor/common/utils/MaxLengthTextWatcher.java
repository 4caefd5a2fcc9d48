/*
 * Keeps an EditText to at most maxLength characters by trimming the text after each change and
 * putting the cursor back inside the shortened text.
 */
package com.obrinor.common.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxLengthTextWatcher implements TextWatcher{
	private int maxLength = 0;
	private EditText editText = null;
	public MaxLengthTextWatcher(int maxLength,EditText editText){
		this.maxLength = maxLength;
		this.editText = editText;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = editText.getText();
		int len = editable.length();
		if (len > maxLength) {
			// For example, with maxLength 10 and 13 characters pasted and the cursor at 13, the
			// text becomes the first 10 characters and the cursor moves to 10.
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			// 截取新字符串
			String newStr = str.substring(0, maxLength);
			// setText fires this watcher again, but the text is then exactly maxLength long, so
			// the check above stops further recursion.
			editText.setText(newStr);
			editable = editText.getText();
			// 新字符串的长度
			int newLen = editable.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);

		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}

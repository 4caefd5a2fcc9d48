/*
 * Wraps one named SharedPreferences file with typed getters and a single Editor, created in the
 * constructor and reused for every write. put and remove only stage changes on that editor, and
 * nothing is saved until commit, apply or an AndCommit variant runs. Those calls also write any
 * changes staged earlier. A null context falls back to the application instance.
 */
package com.obrinor.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrinor.gps.application.MyApplication;

public class PrefsHelper {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	@SuppressLint("CommitPrefEdits")
	public PrefsHelper(Context context, String name, int mode) {
		if (context == null) {
			context = MyApplication.getInstance();
		}
		prefs = context.getSharedPreferences(name, mode);
		editor = prefs.edit();
	}

	public SharedPreferences.Editor getEditor() {
		return editor;
	}
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}
	
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	// editor
	public PrefsHelper put(String key, Object value) {
		// A null value or an empty key stages nothing. Byte is widened to int, while Double and
		// other types are stored by toString, so 1.5d is saved as the string "1.5".
		if (null != value) {
			if (TextUtils.isEmpty(key))
				return this;
			if (value instanceof Boolean) {
				editor.putBoolean(key, ((Boolean) value).booleanValue());
			} else if ((value instanceof Integer) || (value instanceof Byte)) {
				editor.putInt(key, ((Number) value).intValue());
			}  else if (value instanceof Long) {
				editor.putLong(key, ((Long) value).longValue());
			}  else if (value instanceof Float) {
				editor.putFloat(key, ((Float) value).floatValue());
			}  else if (value instanceof String) {
				editor.putString(key, (String) value);
			} else {
				editor.putString(key, value.toString());
			}
		}
		return this;
	}
	
	public boolean putAndCommit(String key, Object value) {
		// commit writes synchronously and returns whether the write succeeded, while apply writes
		// in the background and reports nothing.
		return put(key, value).commit();
	}

	public PrefsHelper remove(String key) {
		editor.remove(key);
		return this;
	}
	
	public boolean removeAndCommit(String key) {
		return remove(key).commit();
	}
	
	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public boolean commit() {
		return editor.commit();
	}

	public void apply() {
		editor.apply();
	}
}

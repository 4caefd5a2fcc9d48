/*
 * A single shared instance keeps the Context from the first getInstance call. Each getInstance
 * call clears extra and sets the tag, both static and shared by all callers. The report reads the
 * nickname and collects device details with the last known coordinates, then sends one line of
 * nickname, tab and tag. After that come tab-separated [key:value] entries, with extra on its own
 * line at the end.
 */
package com.obrinor.gps.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrinor.common.utils.DeviceInfo;
import com.obrinor.gps.service.SportRecorder;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Reports error information, together with the user's nickname and device
 * details, to Umeng analytics.
 */
public class ErrorReporter {
	private Context context;
	private static ErrorReporter instance;
	private static String extra;
	private static String tag;

	/**
	 * Later Context arguments are ignored once the instance exists.
	 */
	public static ErrorReporter getInstance(Context context, String tag) {
		if (instance == null) {
			instance = new ErrorReporter(context);
		}
		extra = null;
		ErrorReporter.tag = tag;
		return instance;
	}

	private ErrorReporter(Context context) {
		this.context = context;
	}

	/**
	 * Sends a report at once with the given extra text.
	 */
	public void setExtra(String str) {
		extra = str;
		sendReport();
	}

	public void sendReport() {
		LinkedHashMap<String, String> variables = new LinkedHashMap<String, String>();
		String nickname;
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			nickname = sharedPreferences.getString("nickName", "");
		} catch (Exception e) {
			e.printStackTrace();
			// If reading the preferences throws, no report is sent.
			return;
		}
		DeviceInfo.getInstance(context).collectInfo(variables, SportRecorder.getInstance().getLastKnownCoords());
		StringBuilder msg = new StringBuilder();
		msg.append(nickname).append("\t").append(tag).append("\n");
		int index = 0;
		Set<String> tmpKeys = variables.keySet();
		for (String keyName : tmpKeys) {
			index++;
			msg.append("[").append(keyName).append(":").append(variables.get(keyName)).append("]");
			if (index == tmpKeys.size()) {
				// Extra is only appended after the last entry, so it is dropped when no device
				// details were collected.
				if (!TextUtils.isEmpty(extra)) {
					msg.append("\n");
					msg.append(extra);
				}
			} else {
				msg.append("\t");
			}
		}

		MobclickAgent.reportError(context, msg.toString());
		// Extra is cleared so the next report does not repeat it.
		extra = null;
	}

}

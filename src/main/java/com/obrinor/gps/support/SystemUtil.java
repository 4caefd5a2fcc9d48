/*
 * Reads one global Android setting as a flag: any nonzero value means on, and a missing value
 * counts as 0, meaning off.
 */
package com.obrinor.gps.support;

import android.content.Context;
import android.provider.Settings;

/**
 * 系统设置相关
 */
public class SystemUtil {

	/**
	 * 开发者选项中的“不保留活动”是否打开
	 */
	public static boolean isAlwaysFinishActivities(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
	}
}

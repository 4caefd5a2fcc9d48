// Stand-in for the QQ SDK's open.utils.Util: whether the installed QQ app (package
// com.tencent.mobileqq, version 4.1 or later) can take a share.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Util {

	public static boolean isMobileQQSupportShare(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			String[] v = info.versionName == null ? new String[0] : info.versionName.split("\\.");
			int major = v.length > 0 ? Integer.parseInt(v[0].replaceAll("\\D", "")) : 0;
			int minor = v.length > 1 ? Integer.parseInt(v[1].replaceAll("\\D", "").isEmpty() ? "0" : v[1].replaceAll("\\D", "")) : 0;
			return major > 4 || (major == 4 && minor >= 1);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}

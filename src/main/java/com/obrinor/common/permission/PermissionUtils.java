package com.obrinor.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helpers. A host (an Activity or a support Fragment) asks with
 * requestPermissions and forwards its onRequestPermissionsResult here; the result goes to the
 * host's PermissionCallback, and when every permission was granted the host's method annotated
 * with {@link PermissionRequest} for that request code runs again.
 */
public class PermissionUtils {

	public interface PermissionCallback {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermission(Context context, String perm) {
		// Before Android 6.0 permissions are granted at install time.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (!hasPermission(context, perm)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks for the permissions. When the system says a rationale should be shown for any of
	 * them, the rationale text is shown first and the request follows its OK button; its cancel
	 * button reports all of them as denied.
	 */
	public static void requestPermissions(final Object host, String rationale, final int requestCode,
			final String... perms) {
		boolean showRationale = false;
		for (String perm : perms) {
			showRationale = showRationale || shouldShowRationale(host, perm);
		}
		if (!showRationale) {
			executeRequest(host, requestCode, perms);
			return;
		}
		Activity activity = getActivity(host);
		if (activity == null) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(rationale)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						executeRequest(host, requestCode, perms);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (host instanceof PermissionCallback) {
							List<String> denied = new ArrayList<String>();
							for (String perm : perms) {
								denied.add(perm);
							}
							((PermissionCallback) host).onPermissionsDenied(requestCode, denied);
						}
					}
				})
				.show();
	}

	/**
	 * Passes a permission result to each receiver: PermissionCallback receivers hear of the
	 * granted and the denied permissions, and when nothing was denied each receiver's method
	 * annotated for this request code runs.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallback) {
				if (!granted.isEmpty()) {
					((PermissionCallback) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallback) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
			if (!granted.isEmpty() && denied.isEmpty()) {
				runAnnotatedMethods(receiver, requestCode);
			}
		}
	}

	public static void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
	}

	public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
	}

	private static void runAnnotatedMethods(Object receiver, int requestCode) {
		Class<?> clazz = receiver.getClass();
		while (clazz != null && clazz != Object.class) {
			for (Method method : clazz.getDeclaredMethods()) {
				PermissionRequest ann = method.getAnnotation(PermissionRequest.class);
				if (ann == null || (ann.value() != requestCode && ann.requestCode() != requestCode)) {
					continue;
				}
				if (method.getParameterTypes().length > 0) {
					throw new RuntimeException("Cannot execute method " + method.getName()
							+ " because it is non-void method and/or has input parameters.");
				}
				try {
					method.setAccessible(true);
					method.invoke(receiver);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			clazz = clazz.getSuperclass();
		}
	}

	private static boolean shouldShowRationale(Object host, String perm) {
		if (host instanceof Activity) {
			return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
		} else if (host instanceof Fragment) {
			return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
		} else if (host instanceof android.app.Fragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ((android.app.Fragment) host).shouldShowRequestPermissionRationale(perm);
		}
		return false;
	}

	private static void executeRequest(Object host, int requestCode, String... perms) {
		if (host instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
		} else if (host instanceof Fragment) {
			((Fragment) host).requestPermissions(perms, requestCode);
		} else if (host instanceof android.app.Fragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			((android.app.Fragment) host).requestPermissions(perms, requestCode);
		}
	}

	private static Activity getActivity(Object host) {
		if (host instanceof Activity) {
			return (Activity) host;
		} else if (host instanceof Fragment) {
			return ((Fragment) host).getActivity();
		} else if (host instanceof android.app.Fragment) {
			return ((android.app.Fragment) host).getActivity();
		}
		return null;
	}
}

// Stand-in for the JPush SDK's JPushInterface. init() registers the device: its registration id is
// the "registrationId" setting (standin.StandInSettings, sdk "jpush") or one made once and kept in
// the stand-in's preferences, announced to the app by the ACTION_REGISTRATION_ID broadcast.
// deliverMessage/deliverNotification/openNotification/changeConnection hand the app's receivers
// the broadcasts a push would bring.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

import standin.StandInSettings;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String PREFS = "cn.jpush.android.standin";

	private static boolean stopped;
	private static int nextNotificationId = 1;
	private static Context lastResumed;

	public static void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		stopped = false;
		String id = getRegistrationID(app);
		Bundle extras = new Bundle();
		extras.putString(EXTRA_REGISTRATION_ID, id);
		send(app, ACTION_REGISTRATION_ID, extras);
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = StandInSettings.get("jpush", "registrationId");
		if (id == null || id.length() == 0) {
			id = prefs.getString("registration_id", "");
			if (id.length() == 0) {
				// A missing id is made up here at once and kept, unlike JPush, where the id is
				// given by its servers once the device registers, and getRegistrationID gives an
				// empty string until then.
				id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
			}
		}
		prefs.edit().putString("registration_id", id).commit();
		return id;
	}

	public static void stopPush(Context context) {
		// Only sets the flag that deliverMessage and deliverNotification check, whereas JPush's
		// stopPush stops its push service.
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void onResume(Context context) {
		lastResumed = context;
	}

	public static void onPause(Context context) {
		if (lastResumed == context) {
			lastResumed = null;
		}
	}

	/** A custom message push: ACTION_MESSAGE_RECEIVED with the message and its extras (JSON). */
	public static void deliverMessage(Context context, String message, String extrasJson) {
		if (stopped) {
			return;
		}
		Bundle extras = new Bundle();
		extras.putString(EXTRA_MESSAGE, message);
		extras.putString(EXTRA_EXTRA, extrasJson == null ? "{}" : extrasJson);
		extras.putString(EXTRA_MSG_ID, String.valueOf(System.currentTimeMillis()));
		send(context, ACTION_MESSAGE_RECEIVED, extras);
	}

	/** A notification push: ACTION_NOTIFICATION_RECEIVED; returns the notification's id. */
	public static int deliverNotification(Context context, String title, String alert, String extrasJson) {
		if (stopped) {
			return 0;
		}
		int id = nextNotificationId++;
		send(context, ACTION_NOTIFICATION_RECEIVED, notification(id, title, alert, extrasJson));
		return id;
	}

	/** The user opening a notification: ACTION_NOTIFICATION_OPENED. */
	public static void openNotification(Context context, int id, String title, String alert, String extrasJson) {
		send(context, ACTION_NOTIFICATION_OPENED, notification(id, title, alert, extrasJson));
	}

	/** The push connection coming up or going down: ACTION_CONNECTION_CHANGE. */
	public static void changeConnection(Context context, boolean connected) {
		Intent intent = new Intent(ACTION_CONNECTION_CHANGE);
		intent.putExtra(EXTRA_CONNECTION_CHANGE, connected);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private static Bundle notification(int id, String title, String alert, String extrasJson) {
		Bundle extras = new Bundle();
		extras.putInt(EXTRA_NOTIFICATION_ID, id);
		extras.putString(EXTRA_NOTIFICATION_TITLE, title);
		extras.putString(EXTRA_ALERT, alert);
		extras.putString(EXTRA_EXTRA, extrasJson == null ? "{}" : extrasJson);
		return extras;
	}

	private static void send(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action);
		intent.putExtras(extras);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}

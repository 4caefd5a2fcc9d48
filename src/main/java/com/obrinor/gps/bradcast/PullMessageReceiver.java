/*
 * Handles JPush broadcasts by branching on the intent action, after first logging every extra. A
 * registration id is sent to a RegisterIdTask together with "0" and saved in the "user_info"
 * preferences under "jpush_id". A custom message is parsed as JSON, and a "compete" type marks the
 * user as competing through CompeteHelper. Notification, notification-opened, rich-push and
 * connection-change actions are only logged.
 */
package com.obrinor.gps.bradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obrinor.gps.helper.CompeteHelper;
import com.obrinor.gps.model.PullMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class PullMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// dumpExtras runs for every action, before any branch is chosen.
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(bundle));

		if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
			RegisterIdTask registerIdTask = new RegisterIdTask(this, context);
			registerIdTask.execute(regId, "0");
			saveRegistrationId(context, regId);
		} else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			handleMessage(context, bundle);
		} else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
		} else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Each key is read with a fixed type: EXTRA_NOTIFICATION_ID as int, EXTRA_CONNECTION_CHANGE as boolean, all others as string. A
	 * new non-string key needs its own branch here.
	 */
	private static String dumpExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for(String str: bundle.keySet()) {
			if(str.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
				sb.append("\nkey:" + str + ", value:" + bundle.getInt(str));
			else if(str.equals(JPushInterface.EXTRA_CONNECTION_CHANGE))
				sb.append("\nkey:" + str + ", value:" + bundle.getBoolean(str));
			else
				sb.append("\nkey:" + str + ", value:" + bundle.getString(str));
		}

		return sb.toString();
	}

	private void handleMessage(Context context, Bundle bundle) {
		JSONObject msg = null;
		try {
			// If the message is not valid JSON, the error is printed and the message is dropped
			// with no state change.
			msg = new JSONObject(bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		PullMsg pullMsg = new PullMsg(msg);
		if(pullMsg != null){
			// Only a "compete" message changes state. setCompeting(true) is called only when the
			// user is not already competing, so a repeated invitation does nothing.
			if(pullMsg.getType().equals("compete")){// 是竞赛邀请
				if(!CompeteHelper.isCompeting(context))
					CompeteHelper.setCompeting(context, true);
			}
		}
	}

	/**
	 * The value is written with commit, which completes the write before this method returns, so
	 * the id is stored by the time onReceive ends.
	 */
	private void saveRegistrationId(Context context, String regId){

		// Save JPush registration id to preference
		SharedPreferences prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("jpush_id", regId);
		editor.commit();
	}
}

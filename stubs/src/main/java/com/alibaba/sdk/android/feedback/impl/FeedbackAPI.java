// Stand-in for the Alibaba feedback SDK's FeedbackAPI, playing the feedback service: it holds the
// conversation's replies (addReply, from a test or run, or the "unread" setting of
// standin.StandInSettings, sdk "feedback", at init), counts those unread, and marks them read when
// the feedback screen (FeedbackActivity) is opened; the messages the user sends there are kept with
// the extra user info set for that screen (getSent).
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInSettings;

public class FeedbackAPI {

	public static Context mContext;

	private static String appKey;
	private static JSONObject appExtInfo;
	private static final List<String> replies = new ArrayList<String>();
	private static int readCount;
	/** The conversation as the feedback screen shows it: replies and sent messages, in order. */
	private static final List<String> conversation = new ArrayList<String>();
	private static final List<JSONObject> sent = new ArrayList<JSONObject>();

	public static void init(Application application, String key) {
		mContext = application;
		appKey = key;
		long unread = StandInSettings.getLong("feedback", "unread", 0);
		for (long i = 0; i < unread; i++) {
			addReply("reply " + (i + 1));
		}
	}

	public static void setAppExtInfo(JSONObject info) {
		appExtInfo = info;
	}

	public static JSONObject getAppExtInfo() {
		return appExtInfo;
	}

	public static void getFeedbackUnreadCount(final IUnreadCountCallback callback) {
		final boolean ready = mContext != null && appKey != null && appKey.length() > 0;
		final int unread;
		synchronized (replies) {
			unread = replies.size() - readCount;
		}
		StandInSettings.answerLater(new Runnable() {
			@Override
			public void run() {
				if (ready) {
					callback.onSuccess(unread);
				} else {
					callback.onError(-1, "FeedbackAPI not initialised with an app key");
				}
			}
		});
	}

	/** Opening the feedback screen shows the conversation, so every reply counts as read. */
	public static void openFeedbackActivity() {
		synchronized (replies) {
			readCount = replies.size();
		}
		mContext.startActivity(new Intent(mContext, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** A message the user sent from the feedback screen, kept with who sent it (the extra user info). */
	static void send(String text) {
		JSONObject message = new JSONObject();
		try {
			message.put("content", text);
			message.put("appExtInfo", appExtInfo);
		} catch (Exception e) {
		}
		synchronized (replies) {
			sent.add(message);
			conversation.add("我：" + text);
		}
	}

	/** The conversation as text, a line a message. */
	static String conversationText() {
		synchronized (replies) {
			return android.text.TextUtils.join("\n", conversation);
		}
	}

	/** What the users sent: {content, appExtInfo}, oldest first. */
	public static List<JSONObject> getSent() {
		synchronized (replies) {
			return new ArrayList<JSONObject>(sent);
		}
	}

	/** A reply from the app's support staff arriving in the conversation. */
	public static void addReply(String text) {
		synchronized (replies) {
			replies.add(text);
			conversation.add("客服：" + text);
		}
	}
}

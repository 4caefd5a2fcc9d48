// Stand-in settings shared by the plain stand-ins of the sign-in, share and push SDKs (QQ, Sina Weibo,
// Tencent Weibo, WeChat, JPush, feedback, auto-update). Not vendor code. Each setting is read from a value set
// by a test or run through configure(...)/set(...), else from the system property
// "standin.<sdk>.<key>" (for example -Dstandin.sina.uid=...), else it is absent.
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInSettings {

	/** How a stand-in answers a sign-in or a share. */
	public enum Answer { OK, CANCEL, ERROR }

	private static final Map<String, String> values = new ConcurrentHashMap<String, String>();
	private static final Map<String, Object> shares = new ConcurrentHashMap<String, Object>();

	private StandInSettings() {
	}

	public static String get(String sdk, String key) {
		String v = values.get(sdk + "." + key);
		if (v == null) {
			v = System.getProperty("standin." + sdk + "." + key);
		}
		return v;
	}

	public static String get(String sdk, String key, String def) {
		String v = get(sdk, key);
		return v == null ? def : v;
	}

	public static long getLong(String sdk, String key, long def) {
		String v = get(sdk, key);
		if (v == null || v.trim().length() == 0) {
			return def;
		}
		return Long.parseLong(v.trim());
	}

	public static void set(String sdk, String key, String value) {
		if (value == null) {
			values.remove(sdk + "." + key);
		} else {
			values.put(sdk + "." + key, value);
		}
	}

	/** Sets the account that signs in through the SDK: its id, access token and lifetime in seconds. */
	public static void configure(String sdk, String id, String token, long expiresInSeconds) {
		set(sdk, "id", id);
		set(sdk, "token", token);
		set(sdk, "expiresIn", String.valueOf(expiresInSeconds));
	}

	/** Drops every value set for the SDK and its noted share (system properties stay). */
	public static void reset(String sdk) {
		shares.remove(sdk);
		for (String k : values.keySet()) {
			if (k.startsWith(sdk + ".")) {
				values.remove(k);
			}
		}
	}

	public static boolean hasAccount(String sdk) {
		return notEmpty(get(sdk, "id")) && notEmpty(get(sdk, "token"));
	}

	/** The answer to a sign-in: the "auth" setting, else OK when an account is set and ERROR when none is. */
	public static Answer authAnswer(String sdk) {
		Answer a = parse(get(sdk, "auth"));
		if (a == null) {
			a = Answer.OK;
		}
		if (a == Answer.OK && !hasAccount(sdk)) {
			return Answer.ERROR;
		}
		return a;
	}

	/** The answer to a share: the "share" setting, OK when unset. */
	public static Answer shareAnswer(String sdk) {
		Answer a = parse(get(sdk, "share"));
		return a == null ? Answer.OK : a;
	}

	/**
	 * True when the token is the set account's token and the account's lifetime, counted from
	 * the "authTime" setting (seconds since 1970, set when the stand-in signs the account in),
	 * has not run out.
	 */
	public static boolean isTokenValid(String sdk, String token) {
		String accountToken = get(sdk, "token");
		if (!notEmpty(token) || !token.equals(accountToken)) {
			return false;
		}
		long authTime = getLong(sdk, "authTime", 0);
		long expiresIn = getLong(sdk, "expiresIn", 0);
		if (authTime == 0) {
			return expiresIn > 0;
		}
		return authTime + expiresIn > System.currentTimeMillis() / 1000;
	}

	/** Notes the time of a sign-in so that the token's lifetime counts from it. */
	public static void markSignedIn(String sdk) {
		values.put(sdk + ".authTime", String.valueOf(System.currentTimeMillis() / 1000));
	}

	/** Notes what the app handed the SDK to share (a Bundle or a request), for a run or test to read. */
	public static void noteShare(String sdk, Object content) {
		if (content == null) {
			shares.remove(sdk);
		} else {
			shares.put(sdk, content);
		}
	}

	/** What the app last handed the SDK to share, or null. */
	public static Object lastShare(String sdk) {
		return shares.get(sdk);
	}

	/** Runs the SDK's answer on the main thread, after the call that asked for it has returned. */
	public static void answerLater(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static Answer parse(String v) {
		if (v == null) {
			return null;
		}
		v = v.trim().toLowerCase();
		if (v.startsWith("cancel")) {
			return Answer.CANCEL;
		}
		if (v.startsWith("error") || v.startsWith("fail")) {
			return Answer.ERROR;
		}
		if (v.equals("ok") || v.equals("success")) {
			return Answer.OK;
		}
		return null;
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}

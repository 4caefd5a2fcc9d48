/*
 * Reads, resets and clears the user's locally stored profile and third-party binding state, and
 * sends shares to QQ, WeChat, Sina Weibo and Tencent Weibo. Most methods take a Context, fall back
 * to the application instance when it is null, and then read or write a named SharedPreferences
 * file: "user_info" for the profile, plus one file for each platform. The share methods first look
 * for a usable token, trying the SDK's own store before the local prefs, and return false when
 * none is found. The WeChat methods share one lazily created IWXAPI and shrink thumbnails until
 * they are at most 32000 bytes. The file also has input validators, MD5 hex, channel lookup from
 * APK entry names and object file serialization.
 */
package com.obrinor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obrinor.common.AppConfig;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class UserShareHelper {

	/**
	 * Lazily filled cache from an area id string to its display name, built by pairing
	 * R.array.area_id and R.array.area by array position. It is shared by all callers and is never
	 * cleared here.
	 */
	private static final HashMap<String, String> areaNames = new HashMap<String, String>();
	/**
	 * Lazily filled cache from an area id string to its region text, built the same way from
	 * R.array.area_id and R.array.area_region.
	 */
	private static final HashMap<String, String> areaRegions = new HashMap<String, String>();
	
	/**
	 * A stored authCode counts as a login only when it is longer than 5 characters. A missing key
	 * yields "", so the method returns false.
	 */
	public static boolean isLoggedIn(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		String authCode = prefs.getString("authCode", "");
		return authCode != null && authCode.length() > 5;
	}
	
	/**
	 * Returns false both when the "state" key is absent, because the default is 5, and when the
	 * stored value is 5. Any other stored value returns true.
	 */
	public static boolean hasUserState(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		int state = prefs.getInt("state", 5);
		if (state == 5) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns an empty string, not null, when no mobile number is stored. isSingleBinding relies
	 * on this when it counts bindings.
	 */
	public static String getMobile(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		
		return prefs.getString("mobile", "");
				
	}
	
	/**
	 * Returns the stored authCode, or an empty string when none is stored.
	 */
	public static String getAuthCode(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		String authCode = prefs.getString("authCode", "");
		authCode.replace("/", "");
		authCode.replace(" ", "");
		
		return authCode;
	}
	
	/**
	 * 获取地区
	 */
	public static String getAreaRegion(Context ctx, int areaId) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		
		// Double-checked fill: the outer size test avoids locking once the cache is populated, and
		// the inner test under the lock stops two threads from filling it twice.
		if (areaRegions.size() == 0){
			synchronized (ctx) {
				
				if (areaRegions.size() == 0){
					String[] regionArray = ctx.getResources().getStringArray(R.array.area_region);
					String[] areaIds = ctx.getResources().getStringArray(R.array.area_id);
					
					// The loop runs over the id array, so area_region must have at least as many
					// entries. For example, the id at index 2 maps to the region at index 2.
					for (int i = 0; i < areaIds.length; i++) {
						areaRegions.put(areaIds[i], regionArray[i]);
					}
				}
			}
		}
		
		// An id with no entry in the arrays yields null.
		return areaRegions.get(String.valueOf(areaId));
	}
	
	public static String getNickName(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		String nickName = prefs.getString("nickName", "");
		
		return nickName;
	}
	
	public static int getHeight(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// A height of 170 is used when the key is absent. resetUserDefaults writes the same value.
		int height = prefs.getInt("height", 170);
		
		return height;
	}
	
	public static int getWeight(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// A weight of 60 is used when the key is absent, matching the value resetUserDefaults
		// writes.
		int weight = prefs.getInt("weight", 60);
		
		return weight;
	}
	
	/**
	 * Returns null unless "headPic" is non-empty. The URL itself is then read from the caller's
	 * key, which need not be "headPic". Values that already start with "http" are returned
	 * unchanged. Other values get the fixed host prefix, with one leading slash dropped, so
	 * "/img/a.png" and "img/a.png" give the same URL. An empty value under the key yields the bare
	 * prefix.
	 */
	public static String getHeadPicUrl(Context ctx, String key) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		String result = null;
		String headPath = prefs.getString("headPic", "");
		if (headPath.length() != 0) {
			headPath = prefs.getString(key, "");
			if (!headPath.startsWith("http")) {
				if (headPath.startsWith("/")) {
					headPath = "http://app.example/"
							+ headPath.substring(1);
				} else {
					headPath = "http://app.example/" + headPath;
				}
				result = headPath;
			} else {
				result = headPath;
			}
		}
		
		return result;
	}
	
	
	/**
	 * 统计已绑定的账号数量(第三方账号, 手机, 邮箱)
	 * @return true - 最多只有一个绑定 , false - 最少有两个绑定
	 */
	public static boolean isSingleBinding(Context ctx) {
		
		// Counts six binding sources and needs a non-null ctx, because it has no fallback. The
		// four platform files count when the key merely exists, even with an empty value, while
		// the mobile number and email count only when non-empty. For example, QQ plus a mobile
		// number gives 2, and the method returns false.
		SharedPreferences spQq = ctx.getSharedPreferences("sp_qq", Context.MODE_PRIVATE);
		SharedPreferences spWx = ctx.getSharedPreferences("sp_wx", Context.MODE_PRIVATE);
		SharedPreferences spSinaWeibo = ctx.getSharedPreferences("sp_sina", Context.MODE_PRIVATE);
		SharedPreferences spTencentWeibo = ctx.getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE);
		SharedPreferences userInfo = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		
		int bindingNum = 0;
		if(spQq.contains("qq_openid")){
			bindingNum++;
		}
		if(spWx.contains("wx_openid")){
			bindingNum++;
		}
		if(spSinaWeibo.contains("sina_uid")){
			bindingNum++;
		}
		if(spTencentWeibo.contains("tencent_weibo_openid")){
			bindingNum++;
		}
		if(!TextUtils.isEmpty(getMobile(ctx))){
			bindingNum++;
		}
		if(!TextUtils.isEmpty(userInfo.getString("email", ""))){
			bindingNum++;
		}
		
		if(bindingNum > 1){
			return false;
		}else{
			return true;
		}
	}
	
	public static String getSexText(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Only a stored value of 2 gives the female text. The default 0, 1 and any other value all
		// give the male text.
		int sex = prefs.getInt("sex", 0);
		return sex == 2 ? ctx.getResources().getString(R.string.female) : ctx.getResources().getString(R.string.male);
	}
	
	
	/**
	 * 获取地区
	 */
	public static String getAreaName(Context ctx, String key,  List<Integer> areaId) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		
		// Reads the area id under the caller's key, with 0 when absent. It is looked up in the
		// name cache after the cache is filled.
		int areaTmpId =  prefs.getInt(key, 0);	
		
		if (areaNames.size() == 0){
			synchronized (ctx) {
				
				if (areaNames.size() == 0){
					String[] regionArray = ctx.getResources().getStringArray(R.array.area);
					String[] areaIds = ctx.getResources().getStringArray(R.array.area_id);
					
					// Unlike getAreaRegion, this loop runs over the name array, so area_id must be
					// at least as long as area.
					for (int i = 0; i < regionArray.length; i++) {
						areaNames.put(areaIds[i], regionArray[i]);
					}
				}
			}
		}
		
		// The id is appended to the caller's list as a second output even when no name is found.
		// The list must therefore be mutable, and the return value is then null.
		areaId.add(areaTmpId);
		String name = areaNames.get(String.valueOf(areaTmpId));
		
		return name;
	}
	
	public static String getUserName(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// "1234" is returned when no user name is stored.
		String userName = prefs.getString("uName", "1234");
		
		return userName;
	}
	
	/**
	 * Clears the caller's settings and every platform and app pref file, then the local user info,
	 * and finally writes the profile defaults back. Because resetUserDefaults runs last, passing
	 * the "user_info" prefs as settings still leaves sex, height and weight at their defaults
	 * afterwards.
	 */
	public static void clearAll(Context ctx, SharedPreferences settings) {
		// commit() writes synchronously, so the following clears see the emptied file.
		settings.edit().clear().commit();
		clearQqPrefs(ctx);
		clearWxPrefs(ctx);
		clearSinaPrefs(ctx);
		clearTencentWeiboPrefs(ctx);

		clearBoundAppInfo(ctx);
		clearOpenAd(ctx);

		UserShareHelper.clearLocalUserInfo(ctx);
		
		UserShareHelper.resetUserDefaults(ctx);
	}
	
	/*
	 * 清空本地保存的用户信息
	 */
	public static void clearLocalUserInfo(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences sp = ctx.getSharedPreferences("local_user_info",
				Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	
	/*
	 * 清空广告
	 */
	public static void clearOpenAd(Context context) {
		if (context == null) {
			context = MyApplication .getInstance();
		}
		SharedPreferences sp = context.getSharedPreferences("open-ad", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	
	/*
	 * 清空其它应用授权信息
	 */
	public static void clearBoundAppInfo(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences sp = ctx.getSharedPreferences("bound_app_info",
				Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	
	/*
	 * 清空sina本地授权信息
	 */
	public static void clearSinaPrefs(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences mSinaPrefs = ctx.getSharedPreferences(
				"sp_sina", Context.MODE_PRIVATE);
		mSinaPrefs.edit().clear().commit();
	}
	
	/*
	 * 清空QQ本地授权信息
	 */
	public static void clearQqPrefs(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences mQqPrefs = ctx.getSharedPreferences(
				"sp_qq", Context.MODE_PRIVATE);
		mQqPrefs.edit().clear().commit();		
	}
	
	/*
	 * 清空wx本地授权信息
	 */
	public static void clearWxPrefs(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences mWxPrefs = ctx.getSharedPreferences(
				"sp_wx", Context.MODE_PRIVATE);
		mWxPrefs.edit().clear().commit();		
	}
	
	/*
	 * 清空tencentweibo本地授权信息
	 */
	public static void clearTencentWeiboPrefs(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences mWxPrefs = ctx.getSharedPreferences(
				"sp_tencent_weibo", Context.MODE_PRIVATE);
		mWxPrefs.edit().clear().commit();
		// Also calls the Tencent Weibo SDK's clearSharePersistent. This comes from the same Util
		// class whose getSharePersistent supplies the token that the Tencent Weibo post methods
		// try first.
		Util.clearSharePersistent(ctx);
	}
	
	/**
	 * Writes the same defaults the getters use: sex 0, height 170 and weight 60. Removing
	 * "headPic" makes getHeadPicUrl return null afterwards.
	 */
	public static void resetUserDefaults(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences.Editor editor = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE).edit();
		editor.putInt("sex", 0);
		editor.putInt("height", 170);
		editor.putInt("weight", 60);
		editor.remove("headPic");
		editor.commit();
	}
	
	/**
	 * 获取用户配置信息, 身高体重为0时使用默认值
	 * 
	 * @return 包含用户信息的json
	 */
	public static JSONObject buildUserProfileJson(Context ctx)
			throws JSONException {
		// Builds the profile JSON. A stored height or weight of 0 is replaced by 170 or 60, so a
		// stored weight of 0 is sent as 60. showscope defaults to 2 and area comes from the
		// "areaid" key.
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		JSONObject json = new JSONObject();
		SharedPreferences prefs = ctx.getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);

		json.put("sex", prefs.getInt("sex", 0));
		json.put("nickName", prefs.getString("nickName", ""));
		json.put("area", prefs.getInt("areaid", 0));
		int height = prefs.getInt("height", 170);
		int weight = prefs.getInt("weight", 60);
		if(weight == 0){
			weight = 60;
		}
		json.put("height", height != 0 ? height : 170);
				
		json.put("weight", weight);
		json.put("showscope", prefs.getInt("showscope", 2));

		return json;
	}
	
	/**
	 * 获取用户配置信息
	 * 
	 * @return 包含用户信息的json
	 * @throws JSONException
	 */
	public static JSONObject buildProfileJsonWithScope(Context ctx, int scope)
			throws JSONException {
		// Same fields as buildUserProfileJson, except that stored zeros are sent as they are and
		// showscope comes from the argument instead of prefs.
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		JSONObject json = new JSONObject();
		SharedPreferences prefs = ctx.getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);

		json.put("sex", prefs.getInt("sex", 0));
		json.put("nickName", prefs.getString("nickName", ""));
		json.put("area", prefs.getInt("areaid", 0));
		json.put("height", prefs.getInt("height", 170));
		json.put("weight", prefs.getInt("weight", 60));
		json.put("showscope", scope);

		return json;
	}
	
	
	/**
	 * md5加密
	 */
	public static String md5(String text) {
		// Hashes the UTF-8 bytes of the text and writes each of the 16 digest bytes as two
		// lowercase hex digits, giving 32 characters.
		byte[] result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			result = md.digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuilder sb = new StringBuilder(result.length * 2);
		for (byte b : result) {
			// b & 0xFF turns the signed byte into 0 to 255. Values below 0x10 get a leading "0",
			// so the byte 0x0A becomes "0a" rather than "a" and the output keeps its fixed width.
			if ((b & 0xFF) < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString(b & 0xFF));
		}
		return sb.toString();
	}
	
	/**
	 * 验证邮箱
	 */
	public static boolean isValidEmail(String str) {
		return str
				.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	}
	
	
	/**
	 * 验证手机号码(可能包含多个)
	 */
	public static boolean isValidPhone(String mobiles) {
		// Accepts one or more numbers separated by commas and returns false for an empty string. A
		// single number must be 11 digits with one of the listed prefixes: 13x, 145/147/149, 15x
		// except 154, 170/171/173/175-178 or 18x. With several numbers, each is checked
		// recursively and the check stops at the first failure.
		boolean value = false;
		
		if (mobiles.length() != 0) {
			String phones[] = mobiles.split(",");
			int count = phones.length;
			// split drops trailing empty strings, so "13800000000," yields one part. The whole
			// input, comma included, is then matched against the regex and fails.
			if (count == 1) {
				String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4,\\D])|(17[0,1,3,5-8])|(18[0-9]))\\d{8}$";
				value = Pattern.matches(telRegex, mobiles);
			} else {
				for (int i = 0; i < count; i++) {
					value = isValidPhone(phones[i]);
					if (!value) {
						break;
					}
				}
			}
		}

		return value;
	}
	
	public static boolean isSpecialUserType(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// An absent userType defaults to 1, which counts as not special.
		return prefs.getInt("userType", 1) != 1;
	}
	
	public static int getVerifiedState(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences prefs = ctx.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		return prefs.getInt("verifiedState", 0);		
	}
	
	
	/**
	 * 新浪是否授权
	 */
	public static boolean hasSinaToken(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences sp = ctx.getSharedPreferences(
				"sp_sina", Context.MODE_PRIVATE);		
		String token = sp.getString("STRING_SINA_TOKEN", "");
		// Returns true only when a non-empty Sina token is stored.
		if (token.length() == 0 || TextUtils.isEmpty(token)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 新浪是否有uid
	 */
	public static boolean hasSinaUid(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences sp = ctx.getSharedPreferences(
				"sp_sina", Context.MODE_PRIVATE);		
		String uid = sp.getString("sina_uid", "");
		if (uid.length() == 0 || TextUtils.isEmpty(uid)) {
			return false;
		}
		return true;
	}
	
	/**
	 * weixin是否有 unionid
	 */
	public static boolean hasWxUnionId(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences sp = ctx.getSharedPreferences(
				"sp_wx", Context.MODE_PRIVATE);		
		String uid = sp.getString("wx_unionid", "");
		if (uid.length() == 0 || TextUtils.isEmpty(uid)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sina是否过期
	 */
	public static boolean isSinaTokenExpired(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences sp = ctx.getSharedPreferences(
				"sp_sina", Context.MODE_PRIVATE);		
		String token = sp.getString("STRING_SINA_TOKEN", "");
		// The expiry is compared directly with currentTimeMillis, so it is stored in milliseconds.
		// An absent expiry of 0 makes any stored token count as expired.
		long expires = sp.getLong("sina_expiring", 0);
		
		if (token.length() == 0) {
			return true;
		}
		
		if (System.currentTimeMillis() > expires) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 判断是否是默认的头像
	 */
	public static boolean isDefaultAvatar(String photoStr) {
		boolean valid;
		if (photoStr.equals("/img/m_l_person.png") || photoStr.equals("/img/l_person.png")
				|| photoStr.equals("/img/s_l_person.png")) {
			valid = true;
		} else {
			valid = false;
		}
		return valid;
	}
	
	/**
	 * 微博分享文字
	 */
	public static boolean shareTextToSina(Context ctx, String text, com.sina.weibo.sdk.net.RequestListener listener) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		// Tries the SDK keeper's token first and rebuilds one from the local "sp_sina" token and
		// expiry only when that is invalid. It returns false if neither is valid. A true result
		// only means the update was handed to StatusesAPI, and the outcome arrives through the
		// listener.
		com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = com.sina.weibo.sdk.auth.AccessTokenKeeper.readAccessToken(ctx.getApplicationContext());
		if (!accessToken.isSessionValid()) {
			SharedPreferences sina = ctx.getSharedPreferences(
					"sp_sina", Context.MODE_PRIVATE);
			String sinaToken = sina.getString("STRING_SINA_TOKEN", "");
			long sinaExpires = sina.getLong("sina_expiring", 0);
			accessToken = new com.sina.weibo.sdk.auth.Oauth2AccessToken(sinaToken, String.valueOf(sinaExpires));
		}
		
		if (!accessToken.isSessionValid()) {
			return false;
		}
		
		com.sina.weibo.sdk.openapi.StatusesAPI sApi = new com.sina.weibo.sdk.openapi.StatusesAPI(ctx, AppConfig.SINA_APP_KEY, accessToken);
		sApi.update(text,  "", "", listener);
		return true;		
	}
	
	/**
	 * 微博分享图片和文字
	 */
	public static boolean shareLocalImageToSina(Context ctx, String text, String path, com.sina.weibo.sdk.net.RequestListener listener) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		
		
		path = path.substring(7);
		
		com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = com.sina.weibo.sdk.auth.AccessTokenKeeper.readAccessToken(ctx.getApplicationContext());
		if (!accessToken.isSessionValid()) {
			SharedPreferences sina = ctx.getSharedPreferences(
					"sp_sina", Context.MODE_PRIVATE);
			String sinaToken = sina.getString("STRING_SINA_TOKEN", "");
			long sinaExpires = sina.getLong("sina_expiring", 0);
			accessToken = new com.sina.weibo.sdk.auth.Oauth2AccessToken(sinaToken, String.valueOf(sinaExpires));
		}
		
		if (!accessToken.isSessionValid()) {
			return false;
		}
		
		com.sina.weibo.sdk.openapi.StatusesAPI sApi = new com.sina.weibo.sdk.openapi.StatusesAPI(ctx, AppConfig.SINA_APP_KEY, accessToken);
		sApi.upload(text, BitmapFactory.decodeFile(path), "", "", listener);
		return true;		
	}
	
	/**
	 * 微博分享图片路径和文字
	 */
	public static boolean shareImagePathToSina(Context ctx, String text, String path, com.sina.weibo.sdk.net.RequestListener listener) {
		// Same token fallback as shareLocalImageToSina, but the path is decoded as it is, with no
		// prefix removed.
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}

		com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = com.sina.weibo.sdk.auth.AccessTokenKeeper.readAccessToken(ctx.getApplicationContext());
		if (!accessToken.isSessionValid()) {
			SharedPreferences sina = ctx.getSharedPreferences(
					"sp_sina", Context.MODE_PRIVATE);
			String sinaToken = sina.getString("STRING_SINA_TOKEN", "");
			long sinaExpires = sina.getLong("sina_expiring", 0);
			accessToken = new com.sina.weibo.sdk.auth.Oauth2AccessToken(sinaToken, String.valueOf(sinaExpires));
		}
		
		if (!accessToken.isSessionValid()) {
			return false;
		}
		
		com.sina.weibo.sdk.openapi.StatusesAPI sApi = new com.sina.weibo.sdk.openapi.StatusesAPI(ctx, AppConfig.SINA_APP_KEY, accessToken);
		sApi.upload(text, BitmapFactory.decodeFile(path), "", "", listener);
		return true;		
	}
	
	/**
	 * 微博分享文字和网络链接
	 */
	public static boolean shareTextWithLinkToSina(Context ctx, String text, String path, com.sina.weibo.sdk.net.RequestListener listener) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}

		com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = com.sina.weibo.sdk.auth.AccessTokenKeeper.readAccessToken(ctx.getApplicationContext());
		if (!accessToken.isSessionValid()) {
			SharedPreferences sina = ctx.getSharedPreferences(
					"sp_sina", Context.MODE_PRIVATE);
			String sinaToken = sina.getString("STRING_SINA_TOKEN", "");
			long sinaExpires = sina.getLong("sina_expiring", 0);
			accessToken = new com.sina.weibo.sdk.auth.Oauth2AccessToken(sinaToken, String.valueOf(sinaExpires));
		}
		
		if (!accessToken.isSessionValid()) {
			return false;
		}
		
		com.sina.weibo.sdk.openapi.StatusesAPI sApi = new com.sina.weibo.sdk.openapi.StatusesAPI(ctx, AppConfig.SINA_APP_KEY, accessToken);
		sApi.uploadUrlText(text, path, "", "", "", listener);
		return true;		
	}
	
	/**
	 * 腾讯微博是否绑定
	 * @return true - 绑定
	 */
	public static boolean isTencentWeiboBound(Context ctx) {
		// Bound means a non-empty open id is stored. The token itself is not checked.
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		
		SharedPreferences prefs = ctx.getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE);
		String token = prefs.getString("tencent_weibo_openid", "");
		if (token.length() == 0) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * token 是否过期
	 */
	public static boolean isTencentWeiboTokenExpired(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		
		SharedPreferences prefs = ctx.getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE);
		// Both the auth time and the expiry are in seconds, and the sum is compared with the
		// current time divided by 1000.
		String time = prefs.getString("tencent_weibo_auth_time", "");	
		String expires = null;
		// The expiry may have been stored as a string or as a long. The string read is tried
		// first, and the long read is the fallback when it throws.
		try {
			expires = prefs.getString("tencent_weibo_expiring", "");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				expires = String.valueOf(prefs.getLong("tencent_weibo_expiring", 0));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		if (TextUtils.isEmpty(time)) {
			time = "0";
		}
		
		if (TextUtils.isEmpty(expires)) {
			expires = "0";
		}
		
		boolean isExpired = false;
		try {
			// For example, an auth time of 1000 and an expiry of 7200 count as expired once the
			// current time in seconds reaches 8200. With both values missing, 0 + 0 is always in
			// the past, so the result is true. A non-numeric value leaves the result false.
			isExpired = Long.parseLong(time) + Long.parseLong(expires) <= System.currentTimeMillis() / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isExpired;
	}
	
	/**
	 * 腾讯微博,分享文字
	 */
	public static boolean postTencentWeibo(Context ctx, String text, HttpCallback callback) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}		
		
		// The token comes from the SDK's persisted "ACCESS_TOKEN" first and from the local
		// "tencent_weibo_token" second. The method returns true only when a token was found and
		// the post was handed to WeiboAPI.
		String oAuthToken = Util.getSharePersistent(ctx, "ACCESS_TOKEN");
		if (TextUtils.isEmpty(oAuthToken)) {
			SharedPreferences prefs = ctx.getSharedPreferences(
					"sp_tencent_weibo", Context.MODE_PRIVATE);		
			oAuthToken = prefs.getString("tencent_weibo_token", "");
		}
		
		if (!TextUtils.isEmpty(oAuthToken)) {
			AccountModel account=new AccountModel(oAuthToken);
			WeiboAPI weiboAPI = new WeiboAPI(account);
			weiboAPI.addWeibo(ctx, text, "json", 0, 0, 0, 0, callback, null, 4);
			return true;
		}
		
		return false;
	}
	
	/**
	 * 腾讯微博,分享文字和图片
	 */
	
	public static boolean postTencentWeiboWithPic(Context ctx, String text, Bitmap bm, HttpCallback callback) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}		
		
		// Uses the same token lookup as postTencentWeibo. After a token is found the method
		// returns true even if addPic throws, because the exception is only logged.
		String oAuthToken = Util.getSharePersistent(ctx, "ACCESS_TOKEN");
		if (TextUtils.isEmpty(oAuthToken)) {
			SharedPreferences prefs = ctx.getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE);		
			oAuthToken = prefs.getString("tencent_weibo_token", "");
		}
		
		if (TextUtils.isEmpty(oAuthToken)) {
			return false;
		}
		
		AccountModel account=new AccountModel(oAuthToken);
		WeiboAPI weiboAPI = new WeiboAPI(account);
		
		try {
			// Writes "0" under AUTHORIZETIME in the SDK store when that key is empty, before the
			// picture post is made.
			if(TextUtils.isEmpty(Util.getSharePersistent(ctx,"AUTHORIZETIME"))) {
				Util.saveSharePersistent(ctx, "AUTHORIZETIME","0");
			}							
			
			weiboAPI.addPic(ctx, text, "json", 0, 0, bm, 0, 0, callback, null, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * 腾讯微博,分享文字和图片地址
	 */
	public static boolean postTencentWeiboWithPicUrl(Context ctx, String text, String dataUrl, HttpCallback callback) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}		
		
		// Uses the same token lookup and the same AUTHORIZETIME step as postTencentWeiboWithPic,
		// but passes an image URL. It returns true whenever a token exists.
		String oAuthToken = Util.getSharePersistent(ctx, "ACCESS_TOKEN");
		if (TextUtils.isEmpty(oAuthToken)) {
			SharedPreferences prefs = ctx.getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE);		
			oAuthToken = prefs.getString("tencent_weibo_token", "");
		}
		
		if (TextUtils.isEmpty(oAuthToken)) {
			return false;
		}
		
		AccountModel account=new AccountModel(oAuthToken);
		WeiboAPI weiboAPI = new WeiboAPI(account);
		try {
			if(TextUtils.isEmpty(Util.getSharePersistent(ctx,"AUTHORIZETIME"))) {
				Util.saveSharePersistent(ctx, "AUTHORIZETIME","0");
			}			
			
			weiboAPI.addPicUrl(ctx, text, "jsom", 0, 0, dataUrl, 0, 0, callback, null, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * 是否安装QQ
	 */
	public static boolean isQqInstalled(Context ctx) {
		// ctx must be non-null here, because there is no fallback. A NameNotFoundException from
		// the package lookup is the only signal for "not installed".
		PackageManager pm = ctx.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo("com.tencent.mobileqq",
					PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	/**
	 * 从本地读取qq授权id
	 */
	public static String getQqOpenId(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences sp = ctx.getSharedPreferences("sp_qq",
				Context.MODE_PRIVATE);
		return sp.getString("qq_openid", "");
	}
	
	/**
	 * 从本地读取qq授权token
	 */
	public static String getQqToken(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences sp = ctx.getSharedPreferences("sp_qq",
				Context.MODE_PRIVATE);
		return sp.getString("qq_token", "");
	}
	
	/**
	 * qq是否绑定
	 */
	public static boolean hasQqOpenId(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences sp = ctx.getSharedPreferences("sp_qq",
				Context.MODE_PRIVATE);
		String openId = sp.getString("qq_openid", "");
		if (openId.length() == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * qq的token是否过期
	 */
	public static boolean isQqTokenExpired(Context ctx) {
		if (ctx == null) {
			ctx = MyApplication .getInstance();
		}
		SharedPreferences sp = ctx.getSharedPreferences("sp_qq",
				Context.MODE_PRIVATE);
		// The expiry is stored in seconds and multiplied by 1000 for comparison, so 1700000000
		// becomes 1700000000000 ms. A missing value of 0 counts as not expired, which is the
		// opposite of the Sina check.
		long expires = sp.getLong("qq_expire_time", 0);	
		if (expires == 0) {
			return false;
		}
		if (expires * 1000 < System.currentTimeMillis()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Created on the first QQ share with whatever Activity that call supplied. Later shares reuse
	 * it regardless of which Activity they pass.
	 */
	static Tencent tencent;
	public static Tencent shareToQq(Activity ctx, Bundle params, IUiListener listener) {
		if (tencent == null) {
			tencent = Tencent.createInstance(AppConfig.QQ_APP_ID, ctx);
		} 
    	// Writes into the caller's Bundle, so the caller's object is changed before shareToQQ
    	// reads it.
    	params.putInt("cflag", 2);
    	tencent.shareToQQ(ctx, params, listener);
    	return tencent;
	}
	
	/**
	* 开启线程执行分享
	*/
	public static Tencent shareToQqAsync(Activity ctx, Bundle params, IUiListener listener) {
		if (tencent == null) {
			tencent = Tencent.createInstance(AppConfig.QQ_APP_ID, ctx);
		} 
		
		// The share runs in QzoneShareTask on a new thread and the Tencent instance is returned at
		// once. Unlike the synchronous variants, no cflag is added to params here.
		new  Thread(new QzoneShareTask(ctx, params, listener)).start();
		return tencent;
	}

	/**
	 * Created by whichever WeChat method runs first. The check methods pass true as the third
	 * createWXAPI argument and the share methods pass false, so the first caller decides the flag
	 * for the rest of the process.
	 */
	private static IWXAPI wxApi;
	
	/**
	 * wx是否安装
	 */
	public static boolean isWxInstalled(Context context) {
		if(context == null){
			context = MyApplication.getInstance();
		}
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, true);
			wxApi.registerApp(AppConfig.WECHAT_APP_ID);
		}

		return wxApi.isWXAppInstalled();
	}
	
	/**
	 * 判断 微信版本是否支持 API
	 */
	public static boolean isWxAppSupportApi(Context context) {
		if(context == null){
			context = MyApplication.getInstance();
		}
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, true);
			wxApi.registerApp(AppConfig.WECHAT_APP_ID);
		}		
		
		return wxApi.isWXAppSupportAPI();
	}
	
	/**
	 * 微信朋友圈是否支持
	 */
	public static boolean isWxTimelineSupported(Context context) {
		if(context == null){
			context = MyApplication.getInstance();
		}
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, true);
			wxApi.registerApp(AppConfig.WECHAT_APP_ID);
		}
		
		// Supported only when the reported API level is strictly greater than the fixed threshold.
		if (wxApi.getWXAppSupportAPI() > 0x21020001) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * 微信分享网页链接
	 */
	public static void shareWebpageToWx(Context context, String title, String description, String picPath, String url) {
		// Sends a web page link to a WeChat chat. The thumbnail is optional: when picPath is
		// empty, or no bitmap can be obtained, the link is sent without one.
		if(context == null){
			context = MyApplication.getInstance();
		}
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, false);
			wxApi.registerApp(AppConfig.WECHAT_APP_ID);
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
			
		Bitmap thumbBmp = null;
		boolean deletable = false; //本地文件是否可以删除吗
		String tmpFileName = null;
		if (!TextUtils.isEmpty(picPath)) {
			//图片获取	
			long startTime = System.currentTimeMillis();
			// Checked in this order: a leading "file" means a 7-character scheme prefix to strip,
			// "http" anywhere means download, and anything else is used as a plain path.
			if (picPath.startsWith("file")) {//本地文件
				thumbBmp = BitmapFactory.decodeFile(picPath.substring(7));
			} else if (picPath.contains("http")) {
				deletable = true; 
				
				// The download runs in a FutureTask on a new thread. The string it yields is
				// decoded as a local image file path. The loop below spins on this thread until
				// the task finishes or 3000 ms have passed since startTime.
				ShareStringCallable callable = new ShareStringCallable(picPath);
				FutureTask<String> futuretask = new FutureTask<String>(callable);  
				new Thread(futuretask).start();
				
				//最多等待3秒
				while (!futuretask.isDone() && System.currentTimeMillis() - startTime < 3000) {
				}	
				
				// If the task is still running after the wait it is cancelled and no thumbnail is
				// used. get() is reached only after isDone(), so it returns without blocking.
				try {
					if (!futuretask.isDone()) { 
						futuretask.cancel(true);	
					} else {	
						if (futuretask.isDone()) {							
							if (futuretask.get() != null) {
								tmpFileName = futuretask.get(); 
								thumbBmp = BitmapFactory.decodeFile(tmpFileName);
							}
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}	
								
			} else {
				thumbBmp = BitmapFactory.decodeFile(picPath);
			}
							
			if (thumbBmp != null) {
				// The thumbnail starts at 150x150 and shrinks to 80% of its side, truncated, until
				// StorageUtils.getBitmapByteSize reports 32000 or less: 150, 120, 96, 76, 60 and
				// so on. Each pass rescales the original bitmap, not the previous result. The
				// output is always square.
				int size = 150;
				Bitmap tmpBmp = Bitmap.createScaledBitmap(thumbBmp, size, size, true);  
				while (StorageUtils.getBitmapByteSize(tmpBmp) > 32*1000) { // 不能大于32k
					size = (int) (size * 0.8);
					tmpBmp = Bitmap.createScaledBitmap(thumbBmp, size, size, true);				
				} 
				
				// The source bitmap is recycled here. tmpBmp is recycled inside bitmapToPngBytes,
				// so neither can be used afterwards.
				thumbBmp.recycle();
				msg.thumbData = bitmapToPngBytes(tmpBmp);
				
				// The downloaded file is removed once its thumbnail bytes are built. Local files,
				// which leave deletable false, are never removed.
				if (deletable && tmpFileName != null && new File(tmpFileName).exists()) {
					new File(tmpFileName).delete();
				}
			}								
		}
		
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The "webpage" prefix plus the current time in milliseconds labels this request.
		// WXSceneSession sends it to a chat rather than the timeline.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
			
	}
	
	/**
	 * 微信分享网页链接到朋友圈 
	 */
	public static void shareWebpageToWxTimeline(Context context, String title, String picPath, String url) {
		// Follows the same path as shareWebpageToWx, but uses ShareStringTaskCallable for the
		// download, sets no description and sends to WXSceneTimeline.
		if(context == null){
			context = MyApplication.getInstance();
		}
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, false);
			wxApi.registerApp(AppConfig.WECHAT_APP_ID);
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
			
		Bitmap thumbBmp = null;
		String tmpFileName = null;
		boolean deleteable = false;
		if (!TextUtils.isEmpty(picPath)) {
			//图片获取		
			long startTime = System.currentTimeMillis();
			if (picPath.startsWith("file")) {//本地文件
				thumbBmp = BitmapFactory.decodeFile(picPath.substring(7));
			} else if (picPath.contains("http")) {
				deleteable = true; 
				ShareStringTaskCallable callable = new ShareStringTaskCallable(picPath);
				FutureTask<String> futuretask = new FutureTask<String>(callable);  
				new Thread(futuretask).start();
				
				//最多等待3秒
				while (!futuretask.isDone() && System.currentTimeMillis() - startTime < 3000) {
				}	
				
				try {
					if (!futuretask.isDone()) { 
						futuretask.cancel(true);	
					} else {					
						if (futuretask.isDone() && futuretask.get() != null) {
							
							tmpFileName = futuretask.get();
							thumbBmp = BitmapFactory.decodeFile(tmpFileName);
						}
					}	
					
				}  catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				thumbBmp = BitmapFactory.decodeFile(picPath);
			}
							
			if (thumbBmp != null) {
				// Same square 150-pixel start and 0.8 shrink loop as shareWebpageToWx, with the
				// same 32000-byte limit.
				int size = 150;
				Bitmap tmpBmp = Bitmap.createScaledBitmap(thumbBmp, size, size, true);  
				while (StorageUtils.getBitmapByteSize(tmpBmp) > 32*1000) { // 不能大于32k
					size = (int) (size * 0.8);
					tmpBmp = Bitmap.createScaledBitmap(thumbBmp, size, size, true);				
				} 
				
				thumbBmp.recycle();
				msg.thumbData = bitmapToPngBytes(tmpBmp);
				
				if(deleteable && tmpFileName != null && new File(tmpFileName).exists()){
					new File(tmpFileName).delete();
				}
			}								
		}
		
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);				
	}
	
	// 将图片转为PNG字节数组并回收图片
    public static byte[] bitmapToPngBytes(Bitmap bm) {
    	// Quality is ignored for lossless PNG. The input bitmap is recycled, so the caller must
    	// not draw or reuse bm after this call.
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	bm.compress(Bitmap.CompressFormat.PNG, 100, out);
    	bm.recycle();
    	byte[] arrays = out.toByteArray();
    	try {
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrays;
    }
    
	public static boolean isDigitsOnly(String str) {
		// The pattern must match the whole string, and * allows zero digits, so "" returns true.
		// Only ASCII 0-9 count.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		return pattern.matcher(str).matches();		
	}
	
	/**
	 * 判断用户名是否有效
	 */
	public static boolean isValidUserName(String name) {
		// The character class allows word characters, ASCII and fullwidth hyphens and underscores,
		// fullwidth digits and letters, and CJK ideographs. The display length must then be
		// between 4 and 14 inclusive. "ab" (2) fails, two CJK characters (4) pass and eight CJK
		// characters (16) fail.
		boolean valid = matchesPattern("^[\\w\\-\uff0d\uff3f[\uff10-\uff19]\u4e00-\u9fa5\uff21-\uff3a\uff41-\uff5a]+$", name);
		if (valid) {
			int length = getDisplayLength(name);
			if (length < 4 || length > 14) {
				valid = false;
			}
		}
		
		return valid;
	}
	
	/**
	 * 输入的字符长度, 非ASCII字符按2计算
	 */
	public static int getDisplayLength(String value) {
		// Each char adds 1 and each non-ASCII char adds another 1, so "ab中" gives 4. Null or empty
		// input gives 0. Length is counted in UTF-16 chars, so a surrogate pair counts 4.
		int totalLength = 0;
		
		if (!TextUtils.isEmpty(value)) {
			char[] chars = value.toCharArray();
			for (char c : chars) {
				totalLength++;
				if (!isAsciiChar(c)) {
					totalLength++;
				}
			}
		}
		return totalLength;
	}
	
	/**
	 * 输入是否匹配正则
	 */
	private static boolean matchesPattern(String pattern, String input) {
		Pattern regex = Pattern.compile(pattern); 
		return regex.matcher(input).matches();		
	}
	
	/**
	 * 是否为ASCII码
	 */
	public static boolean isAsciiChar(char c) {
		// char is unsigned, so c / 128 is 0 exactly when c is below 128.
		return c / 128 == 0;
	}
	
	/**
	 * Scans the installed APK's zip entries for the first name containing "channel" and returns
	 * everything after its first underscore. For example, "META-INF/channel_abc_1" gives "abc_1".
	 * A match with no underscore, no match at all or an IOException all give "". The zip is closed
	 * in finally on every path.
	 */
	public static String getChannelName(Context context) {
		if(context == null){
			context = MyApplication.getInstance();
		}
		ZipFile zipfile = null;
		try {
			String resultString="";
			zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				if (entry.getName().contains("channel")) {
					resultString = entry.getName();
					break;
				}
			}
			String[]  array = resultString.split("_");
			return array!=null&&array.length>=2? resultString.substring(array[0].length() + 1): "";
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zipfile != null) {
					zipfile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
		return "";
	}
	
	/**
	 * 微信分享网页，用app的icon做分享的预览图
	 */
	public static void shareAppIconWebpageToWx(Context context, String title, String description, String url) {
		// Same link share as shareWebpageToWx, but the thumbnail comes from the app_icon drawable
		// and no download or file cleanup takes place.
		if(context == null){
			context = MyApplication.getInstance();
		}
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, false);
			wxApi.registerApp(AppConfig.WECHAT_APP_ID);
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
		if (thumbBmp != null) {
			int size = 150;
			Bitmap tmpBmp = Bitmap.createScaledBitmap(thumbBmp, size, size, true);
			while (StorageUtils.getBitmapByteSize(tmpBmp) > 32 * 1000) { // 不能大于32k
				size = (int) (size * 0.8);
				tmpBmp = Bitmap.createScaledBitmap(thumbBmp, size, size, true);
			}
			thumbBmp.recycle();
			msg.thumbData = bitmapToPngBytes(tmpBmp);
		}
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}
	
	/**
	 *用户点击qq,弹框显示不让空间转发
	 */
	public static Tencent shareToQqDefault(Activity ctx, Bundle params, IUiListener listener) {
		// Same steps as shareToQq: the instance is lazily created, cflag 2 is written into the
		// caller's Bundle and the share runs synchronously.
		if (tencent == null) {
			tencent = Tencent.createInstance(AppConfig.QQ_APP_ID, ctx);
		} 
    	params.putInt("cflag", 2);   	
    	tencent.shareToQQ(ctx, params, listener);  
    	return tencent;
	}
	
	
	/**
	 * 微信分享本地图片
	 * @param isTimeline	若为true，就图片放在朋友圈，否则放在朋友列表。默认放朋友列表
	 */
	public static void shareImageToWx(Context context, String imagePath, boolean isTimeline) {
		// Shares a local image file by path. isTimeline chooses the timeline over a chat.
		if(context == null){
			context = MyApplication.getInstance();
		}
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, false);
			boolean result=wxApi.registerApp(AppConfig.WECHAT_APP_ID);
			System.out.println(result);
		}
		
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(imagePath);	

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		if (imagePath != null) {
			Bitmap tempBmp = BitmapFactory.decodeFile(imagePath);
			if (tempBmp != null) {
				// The thumbnail is square, sized from half the image width with the height
				// ignored, and shrinks by 0.8 until it is at most 32000 bytes. An 800-pixel-wide
				// image gives 400, then 320, then 256.
				int imgWid = tempBmp.getWidth() / 2;
				Bitmap thumbBmp = Bitmap.createScaledBitmap(tempBmp, imgWid, imgWid, true);
				while (StorageUtils.getBitmapByteSize(thumbBmp) > 32 * 1000) { // 微信要求大小不能超过32K
					imgWid = (int) (imgWid * 0.8);
					thumbBmp = Bitmap.createScaledBitmap(tempBmp, imgWid, imgWid, true);			
				}
				tempBmp.recycle();
				msg.thumbData = bitmapToPngBytes(thumbBmp);
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Uses "img" plus the current time in milliseconds as the transaction label.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		if (isTimeline) {
		    //放到朋友圈 
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {//放到微信列表
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		wxApi.sendReq(req);
	}
	
	/**
	 * 下载网络的图片然后存储在本地
	 * @param url 图片网络地址 
	 * @return String
	 */
	static String downloadImage(String url) {
		// 保存SD本地时，返回的文件地址,失败则返回空：
		String fileName = null;
		// Returns the saved file path, or null on any non-200 status, network exception or failure
		// while copying. The connect timeout is 5 s, the read timeout is 3 s and redirects are
		// followed.
		int code;
		HttpURLConnection conn = null;
		try {
			URL location = new URL(url);
			conn = (HttpURLConnection) location.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(3000);
			conn.setInstanceFollowRedirects(true);
			code = conn.getResponseCode(); // 可能抛异常
			if (code == 200) {
				// Saves into the public DCIM directory under a name made from the current time in
				// milliseconds plus ".jpg", whatever the actual image format.
				File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File file = new File(storageDir, System.currentTimeMillis() + ".jpg");
				FileOutputStream fos = new FileOutputStream(file);
				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len;
				try {
					while ((len = is.read(buffer, 0, buffer.length)) != -1) {
						fos.write(buffer, 0, len);
					}					
				} catch (Exception e) {
					e.printStackTrace();
					file = null;
				}				
				try {
					is.close();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				fileName = file == null ? null : file.toString();// 保存SD本地时，返回的文件地址					
			}
		} catch (Exception e) {
			// 当网络异常时，代码执行跳转到这里。
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return fileName;
	}
	
	/**
	 * 将错误码映射为类型
	 * @return 0表示 默认 , 其余错误码映射为1或2
	 */
	public static int mapErrorCodeToType(int errorCode) {
		// Five specific codes map to 1 and four others map to 2. Every other code, including 0,
		// maps to 0.
		int type = 0;
		
		switch (errorCode) {
		case 10001:
		case 10002:
		case 10003:
		case 10009:
		case 10010:
			type = 1;
			break;
		case 21315:
		case 21316:
		case 21317:
		case 21327:
			type = 2;
			break;		
		}
		
		return type;
	}

	/**
	 * Hides the soft keyboard for the window the given view is attached to, and only when the
	 * input method manager reports it is active.
	 */
	public static void hideKeyboard(View token) {
	     InputMethodManager imm = (InputMethodManager)token.getContext().getSystemService(
	     Context.INPUT_METHOD_SERVICE);
	     if (imm.isActive()){
	        imm.hideSoftInputFromWindow(token.getApplicationWindowToken(), 0);
	     }
	}
	
	/**
	 * 将传入的参数序列化为对象保存到文件中
	 */
	public static <T> void saveObjectToFile(Context context, String filename, T obj) {
		// Writes obj with Java serialization into an app-private file, replacing any earlier
		// content. A non-Serializable object raises NotSerializableException, an IOException,
		// which is only logged.
		if(context == null){
			context = MyApplication.getInstance();
		}
		try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.flush();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载文件中的对象
	 */
	public static <T> T loadObjectFromFile(Context context, String filename){
		// Returns null when the file is missing, unreadable or names an unknown class. The cast to
		// T is unchecked, so a wrong type only fails with ClassCastException where the caller
		// assigns the result.
		if(context == null){
			context = MyApplication.getInstance();
		}
		T result = null;
		try (FileInputStream fis = context.openFileInput(filename)) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			result = (T)ois.readObject();
			ois.close();
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
}

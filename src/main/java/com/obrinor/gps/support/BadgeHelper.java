/*
 * Keeps "new feature" and reward badge markers in SharedPreferences and shows or hides the
 * matching views. The "sp_features" file holds one JSON object with a versionCode and a list of
 * widget ids, each with an isVisit flag. initFeatures seeds that list for an app version, and
 * hideVisitedWidgets flags listed widgets as visited and hides them. The "sp_badge" file holds
 * flags and counters for the weal and treasure badges, which the show and clear methods read and
 * reset. In every resId array, index 0 is the dot view and index 1 is the TextView that shows the
 * count.
 */
package com.obrinor.gps.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.model.Features;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgeHelper {
	
	/**
	 * Compares each stored widget with the passed view ids. On a match it sets isVisit to 1, hides
	 * the view with that id and moves on to the next stored widget. The JSON is written back only
	 * when at least one id matched, and nothing happens when no feature JSON is stored.
	 */
	public static void hideVisitedWidgets(Activity act, Integer ... widgets){
		SharedPreferences preferences = act.getSharedPreferences("sp_features", Context.MODE_PRIVATE);
		String json = preferences.getString("sp_features", "");
		if(TextUtils.isEmpty(json)){
			return;
		}
		Gson gson = new Gson();
		Features features = gson.fromJson(json, new FeaturesToken().getType());
		if(features != null && features.getWidgets() != null && widgets != null && widgets.length >= 1){
			boolean isDiff = false;
			for(Features.Widget w : features.getWidgets()){
				for(Integer id : widgets){
					if(id.intValue() == w.getWidgetId()){
						w.setIsVisit(1);
						isDiff = true;
						act.findViewById(id).setVisibility(View.GONE);
						break;
					}
				}
			}
			// isDiff skips the write when none of the passed ids is in the stored list.
			if(isDiff){
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("sp_features",gson.toJson(features));
				editor.apply();
			}
		}
	}
	
	/**
	 * Does nothing unless versionCode equals the installed versionCode, so a call made for one
	 * release is a no-op after an upgrade. The list is rebuilt with every widget unvisited unless
	 * the stored JSON already has the same versionCode. Example: stored 12, installed 13, call
	 * with 13, and the list is overwritten with isVisit 0 for each passed id.
	 */
	public static void initFeatures(int versionCode, Activity act, Integer ... widgets){
		PackageInfo packageInfo = null;
		try {
			packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(packageInfo == null || versionCode != packageInfo.versionCode || widgets == null || widgets.length < 1){
			return;
		}
		
		SharedPreferences preferences = act.getSharedPreferences("sp_features", Context.MODE_PRIVATE);
		// The "-1" default tells a missing key apart from stored JSON.
		String json = preferences.getString("sp_features","-1");
		if(!TextUtils.isEmpty(json) && !json.equals("-1")){
			Gson gson = new Gson();
			Features features = gson.fromJson(json, new FeaturesVersionToken().getType());
			if(features != null && features.getVersionCode() == versionCode){
				return;
			}
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		JSONObject root = new JSONObject();
		try {
			JSONArray arr = new JSONArray();
			for(int i=0;i<widgets.length;i++){
				JSONObject item = new JSONObject();
				item.put("widgetId", widgets[i]);
				item.put("isVisit", 0);
				// Items keep the order of the widgets argument.
				arr.put(i,item);
			}
			root.put("widgets", arr);
			// This equals versionCode, because the guard above returned otherwise.
			root.put("versionCode", packageInfo.versionCode);
		} catch (JSONException e) {
			e.printStackTrace();
			// If building the JSON fails, nothing is written.
			return;
		}
		
		editor.putString("sp_features",root.toString());
		editor.apply();
	}
	
	/**
	 * When isClosed is true the title dot is shown, and when false it is hidden. A missing view is
	 * ignored.
	 */
	public static void setTitleBadgeVisible(Activity act, Integer iconId,boolean isClosed){
		if(isClosed){
			View dot = act.findViewById(R.id.title_left_badge);
			if(dot != null){
				dot.setVisibility(View.VISIBLE);
			}
		}else{
			View dot = act.findViewById(R.id.title_left_badge);
			if(dot != null){
				dot.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Needs at least two ids. Hides both views, then clears the first-time flag and marks the weal
	 * badge as read.
	 */
	public static void clearWealBadge(Activity act,Integer ... resId){
		act.findViewById(resId[0]).setVisibility(View.GONE);
		act.findViewById(resId[1]).setVisibility(View.GONE);
		
		//如果没有阅读过红点,标记为已经阅读了
		SharedPreferences preferences = act.getSharedPreferences("sp_badge", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// A missing key defaults to true here, so it is written as false even if it was never
		// stored.
		if(preferences.getBoolean("new_weal_req_first", true)){
			editor.putBoolean("new_weal_req_first", false);
			editor.apply();
		}
		
		// Only the first clear after an unread state resets the count and copies the server time,
		// or 0 if none is stored, into new_weal_last_time.
		if(!preferences.getBoolean("new_weal_is_read", false)){
			editor.putBoolean("new_weal_is_read", true);	
			editor.putInt("new_weal_count", 0);
			editor.putLong("new_weal_last_time",preferences.getLong("new_weal_server_time", 0));	
			
			editor.commit();
		}
	}
	
	/**
	 * The treasure counterpart of clearWealBadge: it hides both views, clears the new-treasure
	 * flag and sets the stored count to 0.
	 */
	public static void clearBadges(Activity act,Integer ... resId){
		act.findViewById(resId[0]).setVisibility(View.GONE);
		act.findViewById(resId[1]).setVisibility(View.GONE);
		clearNewTreasure(act);
		updateTreasureCount(act, true);
	}
	
	/**
	 * Checks in order: first-time flag, then read flag, then count. It returns true when the dot
	 * or the count is left visible. With no keys stored, first-time reads false and read reads
	 * true, so both views are hidden and it returns false.
	 */
	public static boolean showWealBadge(Activity act,Integer ... resId){
		View dot = act.findViewById(resId[0]);
		if(dot == null){
			return false;
		}
		TextView badge = (TextView)act.findViewById(resId[1]);
		SharedPreferences preferences = act.getSharedPreferences("sp_badge", Context.MODE_PRIVATE);
		if(preferences.getBoolean("new_weal_req_first", false)){
			//第一次获得红点
			dot.setVisibility(View.VISIBLE);
			badge.setVisibility(View.GONE);
			return true;
		}else if(preferences.getBoolean("new_weal_is_read", true)){
			//红点已经阅读
			dot.setVisibility(View.GONE);
			badge.setVisibility(View.GONE);
			return false;
		}
		
		//标准情况
		int count = preferences.getInt("new_weal_count", 0);
		// For example, a count of 5 hides the dot and shows "5" in the badge.
		if(count > 0){
			dot.setVisibility(View.GONE);
			badge.setText(String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
			return true; 
		}else{
			dot.setVisibility(View.GONE);
			badge.setVisibility(View.GONE);
			return false;
		}
	}
	
	public static boolean hasNewTreasure(Context context){
		SharedPreferences preferences = context.getSharedPreferences("sp_badge", Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports new treasure until clearNewTreasure runs.
		return preferences.getBoolean("new_treasure", true);
	}
	
	/**
	 * Adds one to the stored count, or writes 0 when resetZero is true. Example: stored 3,
	 * resetZero false, so 4 is written.
	 */
	public static void updateTreasureCount(Context context,boolean resetZero){
		SharedPreferences preferences = context.getSharedPreferences("sp_badge", Context.MODE_PRIVATE);
		int count = preferences.getInt("new_treasure_count", 0);
		count ++;
		
		SharedPreferences.Editor editor = preferences.edit();
		if(resetZero){
			editor.putInt("new_treasure_count", 0);
		}else{
			editor.putInt("new_treasure_count", count);
		}
		editor.commit();
	}
	
	public static void clearNewTreasure(Context context){
		SharedPreferences preferences = context.getSharedPreferences("sp_badge", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("new_treasure", false);
		editor.commit();
	}
	
	/**
	 * The unseen-treasure flag, which defaults to true, takes priority and shows only the dot.
	 * Otherwise a positive count is shown as text. It returns whether either view is left visible.
	 */
	public static boolean showTreasureBadge(Activity act,Integer ... resId){
		View dot = act.findViewById(resId[0]);
		if(dot == null){
			return false;
		}
		TextView badge = (TextView)act.findViewById(resId[1]);
		SharedPreferences preferences = act.getSharedPreferences("sp_badge", Context.MODE_PRIVATE);
		if(preferences.getBoolean("new_treasure", true)){
			//新宝藏尚未查看时只显示红点
			dot.setVisibility(View.VISIBLE);
			badge.setVisibility(View.GONE);
			return true;
		}
		
		//标准情况
		int count = preferences.getInt("new_treasure_count", 0);
		if(count > 0){
			dot.setVisibility(View.GONE);
			badge.setText(String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
			return true; 
		}else{
			dot.setVisibility(View.GONE);
			badge.setVisibility(View.GONE);
			return false;
		}
	}
}

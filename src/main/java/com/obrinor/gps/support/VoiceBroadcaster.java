/*
 * Turns run events from the player callback into queues of MP3 asset paths and hands them to the
 * PromptAudioPlayer singleton. Each style-dependent announcement first reloads voice_style from
 * the sp_voice preferences, which sets the asset directory. An empty style silences everything
 * except the GPS lost and found prompts, which have their own flag and use the base directory.
 * style and dir are static, so all instances share the style read last.
 */
package com.obrinor.gps.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrinor.common.utils.PlayerCallback;
import com.obrinor.gps.application.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoiceBroadcaster implements PlayerCallback {
	/**
	 * Rewritten by refreshStyle; for example, style "audiofemale/" makes dir
	 * "audio3/audiofemale/".
	 */
	private static String style = "audiofemale/"; //语音风格
	private static String dir = "audio3/"; //语音资源所在根目录
	/**
	 * Fixed when the class loads, before any refreshStyle runs, so GPS prompts ignore the chosen
	 * style.
	 */
	private static final String defaultDir = dir;
	private PromptAudioPlayer player;
	private Context context;
	private ArrayList<String> queue;
	private SharedPreferences prefs;
	
	/**
	 * Falls back to the application instance when no context is given.
	 */
	public VoiceBroadcaster(Context context) {
		this.context = context;
		if(context == null){
			this.context = MyApplication.getInstance();
		}
		player = PromptAudioPlayer.getInstance();
		queue = new ArrayList<String>();
	}

	@Override
	public void onPrepared() {
		refreshStyle();
		//区分语音是否为无声。style为空表示无声。
		if(!TextUtils.isEmpty(style)){
			player.init(context);
			player.play(context, new String[]{dir+"start.mp3"});
		}
	}

	@Override
	public void setBuffering(boolean buffering) {
		refreshStyle();
		//区分语音是否为无声。style为空表示无声。
		if(!TextUtils.isEmpty(style)){
			player.init(context);
			if(buffering){
				player.play(context, new String[]{dir+"pause.mp3"});
			}else{
				player.play(context, new String[]{dir+"resumed.mp3"});
			}
		}
	}

	@Override
	public void onProgress(int km, int unit, long lastKmSeconds, long totalSeconds, int inspireType) {
		refreshStyle();
		//区分语音是否为无声。style为空表示无声。
		if(TextUtils.isEmpty(style) || km < 0) return;
		// init runs before each play because play needs the AudioManager and an idle player.
		player.init(context);
		queue.clear();
		
		if(prefs == null){
			prefs = context.getSharedPreferences("sp_voice", Context.MODE_PRIVATE);
		}
		
		String voice_rate = prefs.getString("voice_rate", "");
		
		// For km > 0 the order is distance, the number, kilometre, and then lastkilometre with its
		// duration when voice_rate is "1k" or "5k". Total duration and an inspire clip may follow.
		// If nothing is added, play gets an empty array and returns silently.
		if (km > 0) {
			//"距离"
			queue.add(dir + "distance.mp3");
			//距离数值
			addNumber(km, km, queue);
			//"公里"
			queue.add(dir + "kilometre.mp3");
			
			//最近一公里
			if((voice_rate.equals("1k") || voice_rate.equals("5k")) && lastKmSeconds > 0){
				//最近一公里
				queue.add(dir + "lastkilometre.mp3");
				//最近一公里用时数值
				addDuration(lastKmSeconds, queue);
			}
		}
		
		if(totalSeconds > 0){
			//总用时
			queue.add(dir + "totalduration.mp3");
			//总用时数值
			addDuration(totalSeconds, queue);
		}
		
		if(prefs == null){
			prefs = context.getSharedPreferences("sp_voice", Context.MODE_PRIVATE);
		}
		//是否添加语音鼓励
		if("1".equals(prefs.getString("voice_inspire", "1"))){
			// The inspire clip is on by default: a missing voice_inspire key reads as "1".
			addInspirePrompt(inspireType, km, queue);
		}

		player.play(context, queue.toArray(new String[queue.size()]));
	}

	@Override
	public void setPaused(boolean gpsLost) {
		if(isGpsVoiceEnabled()){
			player.init(context);
			if(gpsLost){
				player.play(context, new String[]{defaultDir+"lostgps.mp3"});
			}else{
				player.play(context, new String[]{defaultDir+"findgps.mp3"});
			}
		}
	}

	/**
	 * Reports whether a non-empty voice_style is stored, without asking the player.
	 */
	@Override
	public boolean isPlaying() {
		if(prefs == null){
			prefs = context.getSharedPreferences("sp_voice", Context.MODE_PRIVATE);
		}
		
		String prompt_voice = prefs.getString("voice_style", "");
		if(!TextUtils.isEmpty(prompt_voice)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Must run before dir is used, because dir is rebuilt from the current preference each time.
	 */
	private void refreshStyle(){
		if(prefs == null){
			prefs = context.getSharedPreferences("sp_voice", Context.MODE_PRIVATE);
		}
		
		style = prefs.getString("voice_style", "");
		
		dir = "audio3/" + style;
	}

	/**
	 * @param duration 传入单位为：秒
	 */
	private void addDuration(long duration, ArrayList<String> queue){
		// Splits the seconds into hours, minutes and seconds and queues only the non-zero parts;
		// for example, 3725 gives 1 hour, 2 minutes, 5 seconds. A zero duration queues nothing.
		int hour = 0;
		int minute = 0;
		int second = 0;
		
		hour = (int)duration/3600;
		minute = (int)(duration%3600)/60;
		second = (int)(duration%3600)%60;
		
		// Hours outside 1 to 260 are left out.
		if(hour > 0 && hour <= 260){
			addNumber(hour, hour, queue);
			queue.add(dir + "hour.mp3");
		}
		
		if(minute > 0){
			addNumber(minute, minute, queue);
			queue.add(dir + "minute.mp3");
		}
		
		if(second > 0) {
			addNumber(second, second, queue);
			queue.add(dir + "second.mp3");
		}
	}
	
	/**
	 * 将数字加入音频播放队列
	 * 
	 * @param value 数字转换为字符串，根据字符串长度和值组装音频文件名称
	 * @param originalValue 原始传入值，主要用户生成类似“十二”中的“十”值
	 */
	public void addNumber(int value, int originalValue, ArrayList<String> queue) {
		// Recursive: it queues the leading digit and a place-value clip, then recurses on the
		// remainder, passing on originalValue. For example, 25 gives 2, tens, 5; 110 gives 1,
		// hundreds, 1, tens; 0 gives 0, while an inner zero adds nothing.
		String num = String.valueOf(value);

		if (num.length() == 1) {
			if (Integer.parseInt(num) != 0) {
				queue.add(dir + num + ".mp3");
			} else {
				//“零”可以单独说
				// 从百以上数字中间的“零”直接跳过
				if(originalValue == 0){
					queue.add(dir + "0.mp3");
				}
			}
		} else {
			// The leading digit is dropped only when originalValue is 10 to 19, so 12 gives tens,
			// 2. Inside 112 the test sees 112, so the tens digit is kept: 1, hundreds, 1, tens, 2.
			int first = value / (int)Math.pow(10, num.length() - 1);
			//包括0-9的情况
			if(originalValue <= 9 || originalValue >= 20){
				queue.add(dir + String.valueOf(first) + ".mp3");
			}
			queue.add(getPlaceValueFile(num.length()));
			// 十位以上的有0情况添加
			int next = value % (int)Math.pow(10, num.length() - 1);
			
			// A zero clip goes between hundreds and a lone final digit: 105 gives 1, hundreds, 0,
			// 5.
			if (next > 0 && next < 10 && value > 100){
				queue.add(dir + "0.mp3");
			}
			
			addNumber(next, originalValue, queue);
		}
	}

	/**
	 * Has clips for two- and three-digit lengths only; any other length returns an empty string.
	 */
	private String getPlaceValueFile(int length){
		String placeValue = "";
		switch (length) {
		case 2:
			placeValue = dir + "tens.mp3";
			break;
		case 3:
			placeValue = dir + "hundreds.mp3";
			break;
		
		}
		
		return placeValue;
	}
	
	/**
	 * Picks a random firstlevel clip when the kilometres are at or below the threshold, and a
	 * secondlevel clip otherwise. Nothing is added when no file matches.
	 */
	private void addLevelPrompt(int levelValue, int compareValue, ArrayList<String> list){
		String levelPrompt = "";
		if(levelValue <= compareValue){
			levelPrompt = pickRandomFile(context, "firstlevel");
		}else{
			levelPrompt = pickRandomFile(context, "secondlevel");
		}		
		
		if(!TextUtils.isEmpty(levelPrompt)){
			list.add(dir + levelPrompt);
		} 
	}
	
	/**
	 * Maps inspireType to a kilometre threshold, and types outside 0 to 12 add nothing. For
	 * example, type 1 at 10 km picks firstlevel because 10 ≤ 15.
	 */
	private void addInspirePrompt(int inspireType, int kilometers, ArrayList<String> list){
		switch (inspireType) {
		case 0:
			addLevelPrompt(kilometers, 5, list);
			break;
		case 1:
			addLevelPrompt(kilometers, 15, list);
			break;
		case 2:
			addLevelPrompt(kilometers, 3, list);
			break;
		case 3:
			addLevelPrompt(kilometers, 5, list);
			break;
		case 4:
			addLevelPrompt(kilometers, 5, list);
			break;
		case 5:
			addLevelPrompt(kilometers, 3, list);
			break;
		case 6:
			addLevelPrompt(kilometers, 5, list);
			break;
		case 7:
			addLevelPrompt(kilometers, 10, list);
			break;
		case 8:
			addLevelPrompt(kilometers, 10, list);
			break;
		case 9:
			addLevelPrompt(kilometers, 5, list);
			break;
		case 10:
			addLevelPrompt(kilometers, 1, list);
			break;
		case 11:
			addLevelPrompt(kilometers, 5, list);
			break;
		case 12:
			addLevelPrompt(kilometers, 5, list);
			break;

		}
	}
	
	/**
	 * Returns the name of a random asset in the style directory whose name contains matchStr. It
	 * returns an empty string when none match or listing fails. The name is relative, and the
	 * caller adds dir in front.
	 */
	private String pickRandomFile(Context context, String matchStr){
		String dirStr = dir;
		String columnFile = "";
		List<String> listFiles = new ArrayList<String>();
		// Drops dir's last character before listing, so "audio3/audiofemale/" is listed as
		// "audio3/audiofemale".
		dirStr = dirStr.substring(0, dirStr.length()-1);
		try {
			String[] arrayFiles = context.getAssets().list(dirStr);
			for (int i = 0; i < arrayFiles.length; i++) {
				if (arrayFiles[i].contains(matchStr)) {
					listFiles.add(arrayFiles[i]);
				}
			}
			if (!listFiles.isEmpty()) {
				columnFile = listFiles.get(new Random().nextInt(listFiles.size()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return columnFile;
	}
	
	/**
	 * GPS prompts play only when GPS_VOICE is "1"; a missing key reads as "0".
	 */
	private boolean isGpsVoiceEnabled(){
		if(prefs == null){
			prefs = context.getSharedPreferences("sp_voice", Context.MODE_PRIVATE);
		}
		return prefs.getString("GPS_VOICE", "0").equals("1");
	}
	
}
